package com.telvozo.data.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * Bouton plat aux coins arrondis des écrans de caisse : fond de couleur, texte blanc en gras,
 * plus sombre quand il est enfoncé et grisé quand il est désactivé.
 */
public class CustomJButton extends JButton {

    private static final long serialVersionUID = 1L;

    private static final int ARC = 12;

    public CustomJButton() {
        this("", new Color(30, 144, 255));
    }

    public CustomJButton(String text, Color background) {
        super(text);
        setBackground(background);
        setForeground(Color.WHITE);
        setFont(new Font("Arial", Font.BOLD, 14));
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color fill = getBackground();
            if (!isEnabled()) {
                fill = Color.LIGHT_GRAY;
            } else if (getModel().isPressed()) {
                fill = fill.darker();
            } else if (getModel().isRollover()) {
                fill = fill.brighter();
            }
            g2.setColor(fill);
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
        } finally {
            g2.dispose();
        }
        super.paintComponent(g);
    }
}
