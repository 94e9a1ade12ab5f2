package com.telvozo.pos.printer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Ticket texte ESC/POS construit ligne par ligne par PrinterHelper.
 *
 * Les octets du ticket sont dans {@link #bytes} (un octet par Integer, 0..255) : PrinterHelper les
 * recopie pour imprimer plusieurs exemplaires, ActionPrint les envoie à l'imprimante.
 *
 * Alignements (addNewLine, align, setAlign) : 0 = gauche, 1 = centré, 2 = droite,
 * 3 = deux colonnes (le texte à gauche, les valeurs à droite).
 * Le texte est encodé en CP858 (page de code 19 des imprimantes ESC/POS : CP850 avec le signe €).
 */
public class Ticket2 {

    public static final Charset CHARSET = Charset.forName("IBM00858");
    /** ESC t n : numéro de la page de code CP858 */
    public static final int CODE_PAGE_CP858 = 19;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_COLUMNS = 3;

    /** points par ligne de l'imprimante pour 1 caractère de la police A (12 points) */
    private static final int DOTS_PER_CHAR = 12;

    /** entête et pied de ticket du magasin, donnés par PrinterHelper.init() */
    private static String header = "";
    private static String footer = "";

    /** les octets ESC/POS du ticket */
    public List<Integer> bytes = new ArrayList<>();

    /** nombre de caractères par ligne en taille normale */
    private final int width;
    /** nombre maximum de caractères qu'une ligne garde (formatMax) */
    private final int maxWidth;
    /** multiplicateur de largeur courant (setTextSize) */
    private int widthScale = 1;

    /**
     * @param width nombre de caractères par ligne du ticket (largeur de l'imprimante)
     * @param maxWidth nombre de caractères au plus qu'une ligne garde (formatMax)
     */
    public Ticket2(int width, int maxWidth) {
        this.width = width;
        this.maxWidth = maxWidth;
        // ESC @ : initialisation de l'imprimante, ESC t 19 : page de code CP858
        command(0x1B, 0x40);
        command(0x1B, 0x74, CODE_PAGE_CP858);
    }

    /**
     * Garde l'entête et le pied de ticket du magasin (textes des réglages de l'imprimante).
     */
    public static void init(String ticketHeader, String ticketFooter) {
        header = ticketHeader == null ? "" : ticketHeader;
        footer = ticketFooter == null ? "" : ticketFooter;
    }

    /* ---------- styles ---------- */

    public void setBoldText(boolean bold) {
        command(0x1B, 0x45, bold ? 1 : 0);          // ESC E n
    }

    public void setReversedText(boolean reversed) {
        command(0x1D, 0x42, reversed ? 1 : 0);      // GS B n
    }

    public void setUnderline(boolean underline) {
        command(0x1B, 0x2D, underline ? 1 : 0);     // ESC - n
    }

    /**
     * Taille des caractères : largeur et hauteur de 1 à 8 fois la taille normale (GS ! n).
     */
    public void setTextSize(int widthFactor, int heightFactor) {
        int w = Math.max(1, Math.min(8, widthFactor));
        int h = Math.max(1, Math.min(8, heightFactor));
        widthScale = w;
        command(0x1D, 0x21, ((w - 1) << 4) | (h - 1));
    }

    /**
     * Alignement des lignes suivantes (ESC a n) : 0 gauche, 1 centre, 2 droite.
     */
    public void setAlign(int align) {
        command(0x1B, 0x61, (align >= ALIGN_LEFT && align <= ALIGN_RIGHT) ? align : ALIGN_LEFT);
    }

    /* ---------- texte ---------- */

    /**
     * Écrit le texte avec l'alignement donné, sans passer à la ligne (la ligne se termine par
     * blankLine, addNewLine... ).
     */
    public void align(int align, String text) {
        setAlign(align);
        text(text);
    }

    /** Ajoute du texte à la ligne courante. */
    public void append(String text) {
        text(text);
    }

    /** Ligne alignée à gauche ; avec des valeurs, le texte est un format (String.format). */
    public void addNewLine(String text, Object... values) {
        String line = text == null ? "" : text;
        if (values != null && values.length > 0) {
            line = String.format(line, values);
        }
        addNewLine(ALIGN_LEFT, line);
    }

    /**
     * Ajoute une ligne terminée par un saut de ligne.
     * align 0/1/2 : le texte suivi des valeurs, aligné à gauche, centré ou à droite ;
     * align 3 : le texte à gauche et les valeurs à droite sur la même ligne.
     */
    public void addNewLine(int align, String text, Object... values) {
        String left = text == null ? "" : text;
        StringBuilder right = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (value != null) {
                    right.append(value);
                }
            }
        }
        int chars = lineChars();
        switch (align) {
            case ALIGN_COLUMNS: {
                String r = right.toString();
                int spaces = chars - left.length() - r.length();
                String line;
                if (spaces >= 1) {
                    line = left + repeat(' ', spaces) + r;
                } else if (r.isEmpty()) {
                    line = left;
                } else {
                    // ne tient pas sur une ligne : le texte, puis les valeurs à droite sur la ligne suivante
                    line = left + "\n" + repeat(' ', Math.max(0, chars - r.length())) + r;
                }
                setAlign(ALIGN_LEFT);
                text(line);
                break;
            }
            case ALIGN_CENTER:
            case ALIGN_RIGHT:
                setAlign(align);
                text(left + right);
                break;
            default:
                setAlign(ALIGN_LEFT);
                text(left + right);
                break;
        }
        lineFeed(1);
    }

    /** n sauts de ligne (le premier termine la ligne courante si elle n'est pas vide). */
    public void blankLine(int lines) {
        lineFeed(Math.max(0, lines));
    }

    public void addLineOfDashes() {
        setAlign(ALIGN_LEFT);
        text(repeat('-', lineChars()));
        lineFeed(1);
    }

    public void addLineOfEquals() {
        setAlign(ALIGN_LEFT);
        text(repeat('=', lineChars()));
        lineFeed(1);
    }

    /** Coupe le texte à la largeur maximale du ticket. */
    public String formatMax(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > maxWidth ? text.substring(0, maxWidth) : text;
    }

    /** Avance le papier puis coupe (GS V 66 0). */
    public void cut() {
        command(0x1D, 0x56, 66, 0);
    }

    /* ---------- images ---------- */

    /** Imprime l'image (raster GS v 0) à sa taille, avec l'alignement courant. */
    public void addImage(BufferedImage image) {
        if (image == null) {
            return;
        }
        raster(image);
        lineFeed(1);
    }

    /**
     * Imprime le logo du ticket : ramené à la place du logo (PrinterHelper.LOGO_WIDTH x LOGO_HEIGHT,
     * et la largeur du papier) s'il est plus grand, proportions gardées.
     */
    public void addImageTicket(BufferedImage image) {
        if (image == null) {
            return;
        }
        int maxW = Math.min(PrinterHelper.LOGO_WIDTH, width * DOTS_PER_CHAR);
        int maxH = PrinterHelper.LOGO_HEIGHT;
        double scale = Math.min(1.0, Math.min((double) maxW / image.getWidth(), (double) maxH / image.getHeight()));
        BufferedImage logo = image;
        if (scale < 1.0) {
            int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
            logo = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = logo.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
        }
        raster(logo);
        lineFeed(1);
    }

    /** Code-barres CODE128 (GS k 73) avec son texte en dessous, centré. */
    public void appendCodeBar(String code) {
        if (code == null || code.isEmpty()) {
            return;
        }
        byte[] data = code.getBytes(CHARSET);
        setAlign(ALIGN_CENTER);
        command(0x1D, 0x68, 80);        // GS h : hauteur 80 points
        command(0x1D, 0x77, 2);         // GS w : largeur de module 2
        command(0x1D, 0x48, 0);         // GS H : pas de texte HRI (PrinterHelper l'écrit)
        // GS k 73 n {B data : jeu de caractères B de CODE128
        command(0x1D, 0x6B, 73, data.length + 2, '{', 'B');
        for (byte b : data) {
            bytes.add(b & 0xFF);
        }
        lineFeed(1);
    }

    /* ---------- bas niveau ---------- */

    /** Nombre de caractères d'une ligne à la largeur de caractères courante. */
    private int lineChars() {
        return Math.max(1, width / widthScale);
    }

    private void command(int... codes) {
        for (int c : codes) {
            bytes.add(c & 0xFF);
        }
    }

    private void text(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (byte b : text.getBytes(CHARSET)) {
            bytes.add(b & 0xFF);
        }
    }

    private void lineFeed(int lines) {
        for (int i = 0; i < lines; i++) {
            bytes.add(0x0A);
        }
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Image en noir et blanc, commande raster GS v 0 (un bit par point, 1 = noir). */
    private void raster(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int widthBytes = (w + 7) / 8;
        command(0x1D, 0x76, 0x30, 0, widthBytes & 0xFF, (widthBytes >> 8) & 0xFF, h & 0xFF, (h >> 8) & 0xFF);
        for (int y = 0; y < h; y++) {
            for (int xb = 0; xb < widthBytes; xb++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < w && isDark(image.getRGB(x, y))) {
                        value |= 0x80 >> bit;
                    }
                }
                bytes.add(value);
            }
        }
    }

    private static boolean isDark(int argb) {
        int alpha = (argb >>> 24) & 0xFF;
        if (alpha < 128) {
            return false;
        }
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        return (r * 299 + g * 587 + b * 114) / 1000 < 128;
    }

    /** Les octets du ticket, prêts à envoyer. */
    byte[] toByteArray() {
        byte[] out = new byte[bytes.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = bytes.get(i).byteValue();
        }
        return out;
    }
}
