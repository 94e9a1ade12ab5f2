package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * Écriture des fichiers CSV de l'export de la carte (une ligne déjà formatée par élément, en UTF-8).
 */
public class CSVUtil {

    private CSVUtil() {
    }

    /**
     * @param append true pour ajouter à la fin du fichier, false pour le remplacer
     */
    public static void writeStringsToCSVFile(File file, List<String> lines, boolean append) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Impossible de créer le dossier " + parent);
        }
        if (append) {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } else {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
    }
}
