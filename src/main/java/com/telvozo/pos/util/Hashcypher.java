package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Mots de passe (codes) des utilisateurs : saisie d'un nouveau code et forme stockée en base,
 * "sha1:" suivi de l'empreinte SHA-1 en hexadécimal.
 */
public class Hashcypher {

    private Hashcypher() {
    }

    /** Forme stockée d'un code : "sha1:" + SHA-1 hexadécimal ; null ou "" reste "" (pas de code). */
    public static String hashString(String password) {
        if (password == null || password.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("sha1:");
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Demande le nouveau code deux fois.
     *
     * @return la forme stockée du nouveau code, ou null si l'utilisateur annule ou si les deux saisies diffèrent
     */
    public static String changePassword(Component parent) {
        JPasswordField newPassword = new JPasswordField();
        JPasswordField repeatPassword = new JPasswordField();
        JPanel panel = new JPanel(new GridLayout(4, 1, 0, 4));
        panel.add(new JLabel(AppLocal.getIntString("label.passwordnew")));
        panel.add(newPassword);
        panel.add(new JLabel(AppLocal.getIntString("label.passwordrepeat")));
        panel.add(repeatPassword);

        int answer = JOptionPane.showConfirmDialog(parent, panel, AppLocal.getIntString("title.changepassword"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        char[] first = newPassword.getPassword();
        char[] second = repeatPassword.getPassword();
        try {
            if (answer != JOptionPane.OK_OPTION) {
                return null;
            }
            if (first.length == 0) {
                JOptionPane.showMessageDialog(parent, AppLocal.getIntString("message.emptypassword"),
                        AppLocal.getIntString("title.changepassword"), JOptionPane.WARNING_MESSAGE);
                return null;
            }
            if (!Arrays.equals(first, second)) {
                JOptionPane.showMessageDialog(parent, AppLocal.getIntString("message.changepassword"),
                        AppLocal.getIntString("title.changepassword"), JOptionPane.WARNING_MESSAGE);
                return null;
            }
            return hashString(new String(first));
        } finally {
            Arrays.fill(first, '\0');
            Arrays.fill(second, '\0');
        }
    }
}
