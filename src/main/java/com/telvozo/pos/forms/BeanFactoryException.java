package com.telvozo.pos.forms;

/**
 * Thrown when a bean (a data logic class or a task) can not be created or initialised.
 */
public class BeanFactoryException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BeanFactoryException() {
        super();
    }

    public BeanFactoryException(String msg) {
        super(msg);
    }

    public BeanFactoryException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
