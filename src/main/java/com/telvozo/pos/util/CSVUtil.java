package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Les fichiers CSV de l'export de la carte : une ligne par élément, en UTF-8, colonnes séparées par des virgules.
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

    /** A value holding a comma or a quote is written between quotes, inner quotes doubled. */
    public static String toCSV(String value) {
        if (value == null) {
            return "";
        }
        // Une ligne par élément : les retours à la ligne deviennent des espaces.
        value = value.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
        if (value.contains(",") || value.contains("\"")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    public static List<String> splitCSV(String line) {
        List<String> columns = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        current.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    current.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                columns.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        columns.add(current.toString());
        return columns;
    }

    public static String column(List<String> columns, int index) {
        return index < columns.size() ? columns.get(index) : "";
    }

    /** Empty and "null" columns are read as null. */
    public static String text(String column) {
        return column.isEmpty() || "null".equals(column) ? null : column;
    }
}
