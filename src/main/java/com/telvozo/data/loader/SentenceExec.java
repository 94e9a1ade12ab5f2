package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** A statement that is executed for its update count. */
public interface SentenceExec {

    int exec() throws BasicException;

    int exec(Object params) throws BasicException;
}
