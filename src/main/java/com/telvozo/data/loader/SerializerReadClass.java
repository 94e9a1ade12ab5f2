package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads a row into a new instance of a SerializableRead class. */
public class SerializerReadClass implements SerializerRead {

    private final Class<?> m_clazz;

    public SerializerReadClass(Class<?> clazz) {
        m_clazz = clazz;
    }

    @Override
    public Object readValues(DataRead dr) throws BasicException {
        try {
            SerializableRead sr = (SerializableRead) m_clazz.getDeclaredConstructor().newInstance();
            sr.readValues(dr);
            return sr;
        } catch (ReflectiveOperationException e) {
            throw new BasicException("Cannot create " + m_clazz.getName(), e);
        }
    }
}
