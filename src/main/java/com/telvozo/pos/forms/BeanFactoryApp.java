package com.telvozo.pos.forms;

/**
 * A bean that is initialised with the application view (the tasks of the user view).
 */
public interface BeanFactoryApp {

    /**
     * @param app the application: settings, data logic beans, current user view
     */
    public void init(AppView app) throws BeanFactoryException;

    /**
     * @return the bean itself
     */
    public Object getBean();
}
