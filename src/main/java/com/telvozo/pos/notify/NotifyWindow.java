package com.telvozo.pos.notify;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Notification passagère : une petite fenêtre sans bordure, de la couleur du genre de message (ou d'une
 * couleur donnée), affichée
 * à la position donnée pendant le nombre de millisecondes donné (un clic la ferme plus tôt). Elle s'ouvre
 * dès la construction. Sans écran (headless), le message est seulement écrit sur la sortie d'erreur.
 */
public class NotifyWindow {

    private static final int WIDTH = 360;
    private static final int MIN_HEIGHT = 70;
    private static final int SCREEN_MARGIN = 20;

    private final String label;
    private final Color background;
    private final String message;

    public NotifyWindow(Frame owner, NotifyType type, String message, int duration, NPosition position) {
        this(owner, type == null ? NotifyType.DEFAULT_NOTIFICATION.getLabel() : type.getLabel(),
                type == null ? NotifyType.DEFAULT_NOTIFICATION.getBackground() : type.getBackground(),
                message, duration, position);
    }

    /** Notification d'une couleur choisie par l'appelant. */
    public NotifyWindow(Frame owner, Color background, String message, int duration, NPosition position) {
        this(owner, NotifyType.DEFAULT_NOTIFICATION.getLabel(),
                background == null ? NotifyType.DEFAULT_NOTIFICATION.getBackground() : background,
                message, duration, position);
    }

    private NotifyWindow(Frame owner, String label, Color background, String message, int duration, NPosition position) {
        this.label = label;
        this.background = background;
        this.message = message == null ? "" : message;
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println("[" + this.label + "] " + this.message);
            return;
        }
        final NPosition where = position == null ? NPosition.BOTTOM_RIGHT : position;
        if (SwingUtilities.isEventDispatchThread()) {
            show(owner, duration, where);
        } else {
            SwingUtilities.invokeLater(() -> show(owner, duration, where));
        }
    }

    private void show(final Frame owner, int duration, NPosition position) {
        final JWindow window = new JWindow(owner);
        window.setAlwaysOnTop(true);
        window.setFocusableWindowState(false);

        JLabel text = new JLabel("<html><div style='text-align:center;width:" + (WIDTH - 40) + "px'>"
                + escape(message) + "</div></html>", JLabel.CENTER);
        text.setFont(new Font("Arial", Font.BOLD, 14));
        text.setForeground(isLight(background) ? Color.BLACK : Color.WHITE);
        text.setOpaque(true);
        text.setBackground(background);
        text.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(background.darker(), 2),
                BorderFactory.createEmptyBorder(12, 16, 12, 16)));
        window.getContentPane().add(text, BorderLayout.CENTER);
        window.pack();
        window.setSize(new Dimension(WIDTH, Math.max(MIN_HEIGHT, window.getHeight())));
        window.setLocation(locate(window, position));

        final Timer timer = new Timer(Math.max(0, duration), e -> close(window, owner));
        timer.setRepeats(false);
        text.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                timer.stop();
                close(window, owner);
            }
        });
        window.setVisible(true);
        timer.start();
    }

    private static java.awt.Point locate(JWindow window, NPosition position) {
        Rectangle screen = window.getGraphicsConfiguration().getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());
        int left = screen.x + insets.left;
        int top = screen.y + insets.top;
        int right = screen.x + screen.width - insets.right;
        int bottom = screen.y + screen.height - insets.bottom;
        switch (position) {
            case TOP_RIGHT:
                return new java.awt.Point(right - window.getWidth() - SCREEN_MARGIN, top + SCREEN_MARGIN);
            case CENTER:
                return new java.awt.Point(left + (right - left - window.getWidth()) / 2, top + (bottom - top - window.getHeight()) / 2);
            case BOTTOM_RIGHT:
            default:
                return new java.awt.Point(right - window.getWidth() - SCREEN_MARGIN, bottom - window.getHeight() - SCREEN_MARGIN);
        }
    }

    private static void close(JWindow window, Frame owner) {
        window.dispose();
        // les appelants passent souvent un new JFrame() jamais affiché : le libérer aussi
        if (owner != null && !owner.isVisible()) {
            owner.dispose();
        }
    }

    /** Texte noir sur les fonds clairs (cyan, jaune...), blanc sinon. */
    private static boolean isLight(Color color) {
        return 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue() > 160;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}
