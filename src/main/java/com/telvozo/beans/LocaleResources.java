package com.telvozo.beans;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Textes de l'interface, lus dans les bundles ajoutés (pos_messages, erp_messages), dans l'ordre d'ajout.
 * Un dossier "locales" à côté du programme (user.dir) passe avant le classpath, pour surcharger des textes.
 * Une clé absente de tous les bundles est rendue telle quelle.
 */
public class LocaleResources {

    private static final Logger LOGGER = Logger.getLogger(LocaleResources.class.getName());

    private final List<ResourceBundle> m_resources = new ArrayList<>();
    private final ClassLoader m_localeloader;

    public LocaleResources() {
        ClassLoader parent = Thread.currentThread().getContextClassLoader();
        if (parent == null) {
            parent = LocaleResources.class.getClassLoader();
        }
        ClassLoader loader = parent;
        File localesDirectory = new File(System.getProperty("user.dir"), "locales");
        if (localesDirectory.isDirectory()) {
            try {
                loader = URLClassLoader.newInstance(new URL[]{localesDirectory.toURI().toURL()}, parent);
            } catch (MalformedURLException ex) {
                LOGGER.log(Level.WARNING, "Dossier locales ignoré : " + localesDirectory, ex);
            }
        }
        m_localeloader = loader;
    }

    public ResourceBundle getBundle(String bundlename) {
        return ResourceBundle.getBundle(bundlename, Locale.getDefault(), m_localeloader);
    }

    public void addBundleName(String bundlename) {
        try {
            m_resources.add(getBundle(bundlename));
        } catch (MissingResourceException ex) {
            LOGGER.log(Level.WARNING, "Bundle introuvable : " + bundlename, ex);
        }
    }

    public InputStream getRessourceAsStream(String name) {
        String path = name.startsWith("/") ? name.substring(1) : name;
        return m_localeloader.getResourceAsStream(path);
    }

    public String getString(String sKey) {
        if (sKey == null) {
            return null;
        }
        String value = find(sKey);
        return value == null ? sKey : value;
    }

    public String getString(String sKey, Object... sValues) {
        if (sKey == null) {
            return null;
        }
        String value = find(sKey);
        return value == null ? sKey : MessageFormat.format(value, sValues);
    }

    private String find(String sKey) {
        for (ResourceBundle bundle : m_resources) {
            if (bundle.containsKey(sKey)) {
                return bundle.getString(sKey);
            }
        }
        return null;
    }
}
