package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes an object as the parameters of a statement. */
public interface SerializerWrite<T> {

    void writeValues(DataWrite dp, T obj) throws BasicException;
}
