package com.telvozo.pos.notify;

/**
 * Place d'une notification sur l'écran.
 */
public enum NPosition {
    TOP_RIGHT,
    CENTER,
    BOTTOM_RIGHT
}
