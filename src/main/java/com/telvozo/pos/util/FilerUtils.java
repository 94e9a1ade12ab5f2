package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppConfig;

import java.io.File;

/**
 * Accès aux fichiers de la caisse rangés dans le dossier procaisse-properties de l'utilisateur
 * (images des produits, des catégories, des options, photos de la borne...).
 */
public class FilerUtils {


    private static FilerUtils instance;

    private final File baseDirectory;

    private FilerUtils(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public static synchronized FilerUtils getInstance() {
        if (instance == null) {
            instance = new FilerUtils(AppConfig.getHome());
        }
        return instance;
    }

    /**
     * @param name chemin relatif au dossier procaisse-properties, avec des '/' ("images/products/pizza.png")
     * @return le fichier correspondant (il peut ne pas exister)
     */
    public File getFileFullPath(String name) {
        return new File(baseDirectory, name.replace('/', File.separatorChar));
    }
}
