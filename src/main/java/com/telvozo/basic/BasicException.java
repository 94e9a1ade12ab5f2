package com.telvozo.basic;

/**
 * The checked exception of the data layer and of the program's operations.
 */
public class BasicException extends Exception {

    public BasicException() {
        super();
    }

    public BasicException(String msg) {
        super(msg);
    }

    public BasicException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public BasicException(Throwable cause) {
        super(cause);
    }
}
