package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** The parameters of a statement being written; parameters are numbered from 1. */
public interface DataWrite {

    void setInt(int paramIndex, Integer iValue) throws BasicException;

    void setString(int paramIndex, String sValue) throws BasicException;

    void setDouble(int paramIndex, Double dValue) throws BasicException;

    void setBoolean(int paramIndex, Boolean bValue) throws BasicException;

    void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException;

    void setBytes(int paramIndex, byte[] value) throws BasicException;

    void setObject(int paramIndex, Object value) throws BasicException;
}
