package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Afficheur client (2 lignes de 20 caractères) branché sur l'imprimante de la caisse :
 * les deux lignes partent vers l'imprimante du réglage (réseau, USB ou série) précédées de
 * ESC = 2 (les données vont à l'afficheur) et suivies de ESC = 1 (retour à l'imprimante).
 * Sans imprimante réglée (ni IP, ni nom, ni port), rien n'est envoyé.
 */
public class DisplayCustomer {

    public static final int DISPLAY_WIDTH = 20;

    /** un seul fil pour garder l'ordre des affichages */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "afficheur-client");
        t.setDaemon(true);
        return t;
    });

    private final PrinterInfo device;

    public DisplayCustomer(PrinterInfo device) {
        this.device = device;
    }

    /**
     * Affiche la dernière ligne du ticket (ou le titre s'il est donné) et le total ;
     * sans ligne, le message et le total.
     *
     * @param total le total du ticket, déjà formaté
     * @param message le message affiché quand le ticket n'a pas de ligne ("Merci")
     * @param title texte de la première ligne à la place de la dernière ligne du ticket, ou null
     * @param lines les lignes du ticket
     */
    public void display(String total, String message, String title, List<TicketLineInfo> lines) {
        String line1;
        String line2 = columns("TOTAL", total == null ? "" : total);
        if (title != null) {
            line1 = center(title);
        } else if (lines != null && !lines.isEmpty()) {
            TicketLineInfo last = lines.get(lines.size() - 1);
            String name = last.getNameProduct() != null ? last.getNameProduct() : last.getProductName();
            line1 = columns(name == null ? "" : name, last.printValue());
        } else {
            line1 = center(message == null ? "" : message);
        }
        send(line1, line2);
    }

    private void send(String line1, String line2) {
        if (device == null || device.getType() == null) {
            return;
        }
        final String type = device.getType();
        final boolean network = "Réseau".equals(type) && notEmpty(device.getIp());
        final boolean usb = "USB".equals(type) && (notEmpty(device.getNamePrinter()) || notEmpty(device.getIp()));
        final boolean serial = "Serial".equals(type) && notEmpty(device.getPort());
        if (!network && !usb && !serial) {
            return;
        }
        final byte[] data = displayBytes(line1, line2);
        SENDER.execute(() -> {
            try {
                if (network) {
                    ActionPrint.sendNetwork(device.getIp(), device.getPort(), data);
                } else if (usb) {
                    ActionPrint.sendUsb(notEmpty(device.getNamePrinter()) ? device.getNamePrinter() : device.getIp(), data);
                } else {
                    ActionPrint.sendSerial(device.getPort(), device.getBand_rate(), data);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", "Afficheur client indisponible", ex);
            }
        });
    }

    /** ESC = 2, ESC @, effacement, les deux lignes de 20 caractères, ESC = 1. */
    static byte[] displayBytes(String line1, String line2) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] start = {0x1B, 0x3D, 0x02, 0x1B, 0x40, 0x0C};
        for (int b : start) {
            out.write(b);
        }
        byte[] l1 = fit(line1).getBytes(Ticket2.CHARSET);
        byte[] l2 = fit(line2).getBytes(Ticket2.CHARSET);
        out.write(l1, 0, l1.length);
        out.write(l2, 0, l2.length);
        out.write(0x1B);
        out.write(0x3D);
        out.write(0x01);
        return out.toByteArray();
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /** texte à gauche, valeur à droite, sur 20 caractères */
    private static String columns(String left, String right) {
        String r = right == null ? "" : right.trim();
        int room = DISPLAY_WIDTH - r.length() - 1;
        String l = left.length() > room ? left.substring(0, Math.max(0, room)) : left;
        StringBuilder sb = new StringBuilder(l);
        while (sb.length() + r.length() < DISPLAY_WIDTH) {
            sb.append(' ');
        }
        return fit(sb.append(r).toString());
    }

    private static String center(String text) {
        String t = text.length() > DISPLAY_WIDTH ? text.substring(0, DISPLAY_WIDTH) : text;
        int pad = (DISPLAY_WIDTH - t.length()) / 2;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pad; i++) {
            sb.append(' ');
        }
        return fit(sb.append(t).toString());
    }

    /** exactement 20 caractères */
    private static String fit(String text) {
        StringBuilder sb = new StringBuilder(text.length() > DISPLAY_WIDTH ? text.substring(0, DISPLAY_WIDTH) : text);
        while (sb.length() < DISPLAY_WIDTH) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
