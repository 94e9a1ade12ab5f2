package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Journal des événements techniques (JET) : un fichier CSV (AppLocal.JOURNAL_FILE,
 * procaisse-properties/JET.csv) où chaque événement ajoute une ligne numérotée, horodatée et chaînée :
 * la dernière colonne est l'empreinte SHA-256 de la ligne et de l'empreinte de la ligne précédente,
 * si bien qu'une ligne modifiée ou supprimée se voit.
 */
public class Journal {

    public static final String HEADER = "id,code,libelle,horodatage,operateur,information,valeur,empreinte";

    private Journal() {
    }

    public static void writeToJET(Event event) throws IOException {
        writeToJET(new File(AppConfig.getHome(), new File(AppLocal.JOURNAL_FILE).getName()), event);
    }

    static synchronized void writeToJET(File file, Event event) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Impossible de créer le dossier " + parent);
        }

        String last = lastLine(file);
        boolean isNew = last == null;
        long lastId = 0;
        String previousPrint = "";
        if (last != null && !last.equals(HEADER)) {
            try {
                lastId = Long.parseLong(last.substring(0, last.indexOf(',')));
            } catch (RuntimeException ex) {
                throw new IOException("Dernière ligne du journal illisible : " + last, ex);
            }
            previousPrint = last.substring(last.lastIndexOf(',') + 1);
        }

        String content = (lastId + 1) + "," + event.getCode()
                + "," + csv(event.getLabel())
                + "," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(event.getTimestamp()))
                + "," + csv(event.getUserId())
                + "," + csv(event.getInformation())
                + "," + csv(event.getValue());
        String line = content + "," + sha256(previousPrint + content) + System.lineSeparator();

        if (isNew) {
            line = HEADER + System.lineSeparator() + line;
        }
        Files.write(file.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Dernière ligne non vide du fichier, lue depuis la fin ; null si le fichier est absent ou vide. */
    private static String lastLine(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long pos = raf.length() - 1;
            // sauter les fins de ligne finales
            while (pos >= 0) {
                raf.seek(pos);
                int c = raf.read();
                if (c != '\n' && c != '\r') {
                    break;
                }
                pos--;
            }
            if (pos < 0) {
                return null;
            }
            long end = pos;
            while (pos >= 0) {
                raf.seek(pos);
                int c = raf.read();
                if (c == '\n' || c == '\r') {
                    break;
                }
                pos--;
            }
            byte[] bytes = new byte[(int) (end - pos)];
            raf.seek(pos + 1);
            raf.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** Champ CSV sur une ligne : retours à la ligne remplacés, guillemets si virgule ou guillemet. */
    private static String csv(String value) {
        if (value == null) {
            return "";
        }
        String s = value.trim().replace("\r", " ").replace("\n", " ");
        if (s.contains(",") || s.contains("\"")) {
            s = "\"" + s.replace("\"", "\"\"") + "\"";
        }
        return s;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
