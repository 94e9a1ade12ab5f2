package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;

import java.awt.Component;

/**
 * A page of the settings screen (JPanelConfiguration): it shows the settings of procaisse.properties
 * that it owns, and puts them back in the AppConfig when the settings are saved.
 */
public interface PanelConfig {

    /**
     * Shows the values of the settings.
     *
     * @param config the settings of procaisse.properties
     */
    public void loadProperties(AppConfig config);

    /**
     * Puts the values shown back in the settings (the caller writes the file).
     *
     * @param config the settings of procaisse.properties
     */
    public void saveProperties(AppConfig config);

    /**
     * @return true when a value was changed since the last load or save
     */
    public boolean hasChanged();

    /**
     * @return the component of the page
     */
    public Component getConfigComponent();
}
