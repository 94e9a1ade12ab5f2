package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import javax.swing.JComponent;

/**
 * A task shown by the user view (JPrincipalApp).
 */
public interface JPanelView {

    /**
     * @return the title shown above the task
     */
    public String getTitle();

    /**
     * Loads the data of the task each time it is shown.
     */
    public void activate() throws BasicException;

    /**
     * @return true when the task can be left
     */
    public boolean deactivate();

    /**
     * @return the Swing component of the task
     */
    public JComponent getComponent();
}
