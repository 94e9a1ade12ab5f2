package com.telvozo.basic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objets partagés de l'application, rangés sous un nom : la fenêtre racine y dépose son AppView
 * (APP_ROOT_INSTANCE) pour les services qui n'en reçoivent pas (CleanerService).
 */
public class BasicStorage {

    public static final String APP_ROOT_INSTANCE = "APP_ROOT_INSTANCE";

    private static final Map<String, Object> STORAGE = new ConcurrentHashMap<>();

    private BasicStorage() {
    }

    /** Range l'objet sous le nom donné ; null retire l'entrée. */
    public static void putObject(String key, Object value) {
        if (value == null) {
            STORAGE.remove(key);
        } else {
            STORAGE.put(key, value);
        }
    }

    /** L'objet rangé sous ce nom, ou null. */
    public static Object getObject(String key) {
        return STORAGE.get(key);
    }
}
