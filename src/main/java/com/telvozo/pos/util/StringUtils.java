package com.telvozo.pos.util;

/**
 * Outils de texte des tickets et des exports CSV de la carte.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** Échappe les caractères réservés du XML (&amp; &lt; &gt; &quot; &apos;). */
    public static String encodeXML(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                case '\'':
                    buffer.append("&apos;");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /** Couleur "#rrggbb" (ou "rrggbb") vers la forme "r,g,b" stockée en base. */
    public static String hex2Rgb(String hex) {
        String s = hex.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if (s.length() != 6) {
            throw new IllegalArgumentException("Couleur hexadécimale invalide : " + hex);
        }
        int rgb = Integer.parseInt(s, 16);
        return ((rgb >> 16) & 0xFF) + "," + ((rgb >> 8) & 0xFF) + "," + (rgb & 0xFF);
    }

    /** Couleur "r,g,b" vers la forme "#rrggbb" des fichiers CSV. */
    public static String rGB2Hex(String rgb) {
        String[] parts = rgb.split(",");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Couleur RGB invalide : " + rgb);
        }
        return String.format("#%02x%02x%02x", Integer.parseInt(parts[0].trim()),
                Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
    }

    /** Numéro de licence imprimé sur les tickets, par groupes de 4 chiffres : "1234-5678-90". */
    public static String formatLicence4jID(String licenceId) {
        if (licenceId == null) {
            return "";
        }
        String id = licenceId.trim();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < id.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append('-');
            }
            builder.append(id.charAt(i));
        }
        return builder.toString();
    }
}
