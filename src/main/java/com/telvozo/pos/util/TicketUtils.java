package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Logo imprime en tete des tickets : l'image AppLocal.pic_ticket du dossier images/logos.
 */
public class TicketUtils {

    private static File loadedFile;
    private static long loadedModified;
    private static BufferedImage picTicket;

    private TicketUtils() {
    }

    /**
     * @return le logo des tickets, ou null quand aucun logo n'est choisi ou que le fichier est absent ou illisible
     */
    public static synchronized BufferedImage getPicTicket() {
        if (AppLocal.pic_ticket == null || AppLocal.pic_ticket.trim().isEmpty()) {
            return null;
        }
        File file = FilerUtils.getInstance().getFileFullPath("images/logos/" + AppLocal.pic_ticket.trim());
        if (!file.isFile()) {
            return null;
        }
        if (!file.equals(loadedFile) || file.lastModified() != loadedModified) {
            try {
                picTicket = ImageIO.read(file);
            } catch (IOException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                picTicket = null;
            }
            loadedFile = file;
            loadedModified = file.lastModified();
        }
        return picTicket;
    }
}
