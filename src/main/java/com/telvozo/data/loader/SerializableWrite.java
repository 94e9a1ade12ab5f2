package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** A bean that writes itself as the parameters of a statement. */
public interface SerializableWrite {

    void writeValues(DataWrite dp) throws BasicException;
}
