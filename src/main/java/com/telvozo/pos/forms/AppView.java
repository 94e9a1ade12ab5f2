package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.PrinterInfo;

/**
 * What the screens and tasks use from the application.
 */
public interface AppView {

    /**
     * @return the settings of procaisse.properties
     */
    public AppProperties getProperties();

    /**
     * @param beanfactory the class name of a data logic class
     * @return the single instance of that class, initialised with the database session
     */
    public Object getBean(String beanfactory) throws BeanFactoryException;

    /**
     * @return the id of the caisse the tickets are recorded on
     */
    public String getActiveCashIndex();

    /**
     * @return the stock location the sales are taken from
     */
    public String getInventoryLocation();

    /**
     * @return the printer of the caisse (tickets and customer display)
     */
    public PrinterInfo getDeviceTicket();

    /**
     * @return the view of the logged user (its tasks), or null when nobody is logged
     */
    public JPrincipalApp getAppUserView();

    /**
     * Leaves the view of the logged user and goes back to the home screen.
     *
     * @return false when the current task refuses to be left
     */
    public boolean closeAppView();
}
