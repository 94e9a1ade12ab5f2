package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;

/**
 * Une commande ESC/POS d'un {@link Ticket} : un texte avec son alignement et sa taille,
 * le logo enregistré dans l'imprimante, la coupe du papier ou l'ouverture du tiroir caisse.
 *
 * <pre>
 * PrinterCommand cmd = new PrinterCommand.Builder("texte").align(1).size(1, 2).cut().build();
 * PrinterCommand drawer = new PrinterCommand.Builder().openDrawer(true).build();
 * </pre>
 */
public class PrinterCommand {

    private final byte[] bytes;

    private PrinterCommand(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Les octets ESC/POS de la commande. */
    byte[] getBytes() {
        return bytes.clone();
    }

    public static class Builder {

        private final String text;
        private int align = Ticket2.ALIGN_LEFT;
        private int widthFactor = 1;
        private int heightFactor = 1;
        private int image = 0;
        private boolean cut = false;
        private boolean openDrawer = false;

        /** Commande sans texte (tiroir caisse, coupe). */
        public Builder() {
            this(null);
        }

        public Builder(String text) {
            this.text = text;
        }

        /** 0 gauche, 1 centré, 2 droite. */
        public Builder align(int align) {
            this.align = align;
            return this;
        }

        /** Largeur et hauteur des caractères, de 1 à 8 fois la taille normale. */
        public Builder size(int widthFactor, int heightFactor) {
            this.widthFactor = widthFactor;
            this.heightFactor = heightFactor;
            return this;
        }

        /**
         * Logo enregistré dans la mémoire de l'imprimante (FS p) imprimé avant le texte :
         * 0 aucun, n &gt; 0 le logo n, -1 le premier logo.
         */
        public Builder image(int image) {
            this.image = image;
            return this;
        }

        /** Coupe le papier après le texte. */
        public Builder cut() {
            this.cut = true;
            return this;
        }

        /** Envoie l'impulsion d'ouverture du tiroir caisse (ESC p). */
        public Builder openDrawer(boolean openDrawer) {
            this.openDrawer = openDrawer;
            return this;
        }

        public PrinterCommand build() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (openDrawer) {
                // ESC p m t1 t2 : broche 2, impulsion de 50 ms, pause de 500 ms
                write(out, 0x1B, 0x70, 0, 25, 250);
            }
            if (text != null || image != 0) {
                int a = (align >= 0 && align <= 2) ? align : 0;
                int w = Math.max(1, Math.min(8, widthFactor));
                int h = Math.max(1, Math.min(8, heightFactor));
                write(out, 0x1B, 0x61, a);                          // ESC a n
                write(out, 0x1D, 0x21, ((w - 1) << 4) | (h - 1));  // GS ! n
                if (image != 0) {
                    write(out, 0x1C, 0x70, image > 0 ? image : 1, 0); // FS p n 0
                    write(out, 0x0A);
                }
                if (text != null) {
                    byte[] data = text.getBytes(Ticket2.CHARSET);
                    out.write(data, 0, data.length);
                }
                // retour à la taille normale pour la commande suivante
                write(out, 0x1D, 0x21, 0);
            }
            if (cut) {
                write(out, 0x1D, 0x56, 66, 0);                      // GS V 66 0 : avance et coupe
            }
            return new PrinterCommand(out.toByteArray());
        }

        private static void write(ByteArrayOutputStream out, int... codes) {
            for (int c : codes) {
                out.write(c & 0xFF);
            }
        }
    }
}
