package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes a single String parameter. */
public class SerializerWriteString implements SerializerWrite<String> {

    public static final SerializerWrite INSTANCE = new SerializerWriteString();

    private SerializerWriteString() {
    }

    @Override
    public void writeValues(DataWrite dp, String obj) throws BasicException {
        dp.setString(1, obj);
    }
}
