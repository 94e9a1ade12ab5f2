package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** One row being read; columns are numbered from 1. SQL NULL reads as null. */
public interface DataRead {

    Integer getInt(int columnIndex) throws BasicException;

    String getString(int columnIndex) throws BasicException;

    Double getDouble(int columnIndex) throws BasicException;

    Boolean getBoolean(int columnIndex) throws BasicException;

    java.util.Date getTimestamp(int columnIndex) throws BasicException;

    byte[] getBytes(int columnIndex) throws BasicException;

    Object getObject(int columnIndex) throws BasicException;
}
