package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** The column types that SerializerReadBasic reads. */
public enum Datas {
    INT {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getInt(i);
        }
    },
    STRING {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getString(i);
        }
    },
    DOUBLE {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getDouble(i);
        }
    },
    BOOLEAN {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getBoolean(i);
        }
    },
    TIMESTAMP {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getTimestamp(i);
        }
    },
    BYTES {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getBytes(i);
        }
    };

    public abstract Object getValue(DataRead dr, int i) throws BasicException;
}
