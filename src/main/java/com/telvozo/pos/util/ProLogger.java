package com.telvozo.pos.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trace courte et horodatée (erreurs graves, flux envoyés aux imprimantes) dans
 * procaisse-properties/procaisse_trace.log.
 */
public class ProLogger {

    public static String traceFile = System.getProperty("user.home") + File.separator + "procaisse-properties"
            + File.separator + "procaisse_trace.log";

    private ProLogger() {
    }

    public static synchronized void log(String message) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message;
        File file = new File(traceFile);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))) {
            out.println(line);
        } catch (IOException ex) {
            // pas de LogToFile ici : il rappelle ProLogger
            System.err.println("ProLogger : " + ex.getMessage() + " ; " + line);
        }
    }
}
