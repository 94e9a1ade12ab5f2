package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The keypad where the manager types the fund left in the drawer when the caisse is closed (clôture du jour, du mois, de l'année).
 * showMessage returns the amount typed, 0 when the window is closed without validating.
 */
public class jPopupCloseCaisse extends JDialog {

    private static final long serialVersionUID = 1L;

    private double result = 0.0;
    private JLabel amount;

    private jPopupCloseCaisse(Frame parent) {
        super(parent, true);
    }

    private jPopupCloseCaisse(Dialog parent) {
        super(parent, true);
    }

    private static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    public static double showMessage(Component parent) throws BasicException, IOException {
        Window window = getWindow(parent);
        jPopupCloseCaisse myMsg = window instanceof Frame ? new jPopupCloseCaisse((Frame) window) : new jPopupCloseCaisse((Dialog) window);
        try (InputStream icon = jPopupCloseCaisse.class.getResourceAsStream("/com/telvozo/images/favicon.png")) {
            if (icon != null) {
                myMsg.setIconImage(ImageIO.read(icon));
            }
        }
        return myMsg.init();
    }

    private double init() {
        setTitle("Fond de caisse à la fermeture");
        getContentPane().setLayout(new BorderLayout());

        JPanel top = new JPanel(new GridLayout(0, 1));
        top.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
        JLabel title = new JLabel("Fond de caisse à la fermeture", SwingConstants.CENTER);
        title.setFont(new Font("Arial", Font.BOLD, 16));
        top.add(title);
        amount = new JLabel("", SwingConstants.CENTER);
        amount.setFont(new Font("Arial", Font.BOLD, 24));
        amount.setOpaque(true);
        amount.setBackground(Color.WHITE);
        amount.setBorder(BorderFactory.createLineBorder(new Color(0, 153, 204)));
        amount.setPreferredSize(new Dimension(300, 45));
        top.add(amount);
        getContentPane().add(top, BorderLayout.PAGE_START);

        JPanel keypad = new JPanel(new GridLayout(4, 3, 5, 5));
        keypad.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        for (String key : new String[]{"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", "<"}) {
            JButton btn = new JButton(key);
            btn.setFont(new Font("Arial", Font.BOLD, 18));
            btn.setBackground(new Color(0, 153, 204));
            btn.setForeground(Color.WHITE);
            btn.setFocusPainted(false);
            btn.setPreferredSize(new Dimension(90, 50));
            btn.addActionListener(e -> press(key));
            keypad.add(btn);
        }
        getContentPane().add(keypad, BorderLayout.CENTER);

        JButton ok = new JButton("Valider");
        ok.setBackground(new Color(3, 201, 169));
        ok.setForeground(Color.WHITE);
        ok.setFont(new Font("Arial", Font.BOLD, 14));
        ok.setPreferredSize(new Dimension(300, 44));
        ok.addActionListener(e -> {
            result = amount.getText().isEmpty() ? 0.0 : Double.parseDouble(amount.getText());
            dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.PAGE_END);
        getRootPane().setDefaultButton(ok);

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        return result;
    }

    private void press(String key) {
        String text = amount.getText();
        if ("<".equals(key)) {
            if (!text.isEmpty()) {
                amount.setText(text.substring(0, text.length() - 1));
            }
        } else if (".".equals(key)) {
            // one decimal point, not as the first character
            if (!text.isEmpty() && !text.contains(".")) {
                amount.setText(text + ".");
            }
        } else if (!text.contains(".") || text.length() - text.indexOf('.') <= 2) {
            amount.setText(text + key);
        }
    }
}
