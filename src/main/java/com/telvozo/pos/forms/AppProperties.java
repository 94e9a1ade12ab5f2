package com.telvozo.pos.forms;

/**
 * The settings of the application, as read from the file procaisse.properties.
 */
public interface AppProperties {

    /**
     * @param sKey name of the setting
     * @return its value, or null when the setting is not defined
     */
    public String getProperty(String sKey);
}
