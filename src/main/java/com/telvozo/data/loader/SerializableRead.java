package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** A bean that reads itself from a row. */
public interface SerializableRead {

    void readValues(DataRead dr) throws BasicException;
}
