package com.telvozo.pos.notify;

import java.awt.Color;

/**
 * Genre d'une notification, qui donne sa couleur.
 */
public enum NotifyType {

    DEFAULT_NOTIFICATION("INFO", new Color(52, 73, 94)),
    SUCCESS_NOTIFICATION("SUCCES", new Color(39, 174, 96)),
    WARNING_NOTIFICATION("ATTENTION", new Color(230, 126, 34)),
    ERROR_NOTIFICATION("ERREUR", new Color(192, 57, 43));

    private final String label;
    private final Color background;

    NotifyType(String label, Color background) {
        this.label = label;
        this.background = background;
    }

    public String getLabel() {
        return label;
    }

    public Color getBackground() {
        return background;
    }
}
