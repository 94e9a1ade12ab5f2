package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes a DataParams by letting it write its own values. */
public class SerializerWriteParams implements SerializerWrite<DataParams> {

    public static final SerializerWrite INSTANCE = new SerializerWriteParams();

    private SerializerWriteParams() {
    }

    @Override
    public void writeValues(DataWrite dp, DataParams obj) throws BasicException {
        obj.setDataWrite(dp);
        obj.writeValues();
        obj.setDataWrite(null);
    }
}
