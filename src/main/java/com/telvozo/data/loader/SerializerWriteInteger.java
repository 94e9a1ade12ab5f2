package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes a single Integer parameter. */
public class SerializerWriteInteger implements SerializerWrite<Integer> {

    public static final SerializerWrite INSTANCE = new SerializerWriteInteger();

    private SerializerWriteInteger() {
    }

    @Override
    public void writeValues(DataWrite dp, Integer obj) throws BasicException {
        dp.setInt(1, obj);
    }
}
