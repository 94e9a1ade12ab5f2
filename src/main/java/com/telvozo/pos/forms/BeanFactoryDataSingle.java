package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

/**
 * A data logic class: created once by {@link JRootApp#getBean(String)} and initialised with the database session.
 */
public abstract class BeanFactoryDataSingle {

    /**
     * @param s the session on the database
     */
    public abstract void init(Session s);
}
