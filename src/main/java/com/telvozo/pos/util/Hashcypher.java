package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Mots de passe (codes) des utilisateurs : saisie d'un nouveau code et forme stockée en base,
 * "pbkdf2:" suivi du sel, ":" et de l'empreinte PBKDF2-HMAC-SHA256 en hexadécimal ; les codes stockés avant,
 * "sha1:" suivi de l'empreinte SHA-1 en hexadécimal, restent lus.
 */
public class Hashcypher {

    private Hashcypher() {
    }

    private static final int ITERATIONS = 210000;

    /** Forme stockée d'un code : "pbkdf2:" + sel + ":" + PBKDF2 hexadécimal, d'un sel neuf ; null ou "" reste "" (pas de code). */
    public static String hashString(String password) {
        if (password == null || password.isEmpty()) {
            return "";
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return pbkdf2(password, salt);
    }

    /** @return true si le code a cette forme stockée ("pbkdf2:" ou "sha1:") */
    public static boolean matches(String password, String stored) {
        try {
            if (stored.startsWith("pbkdf2:")) {
                return stored.equalsIgnoreCase(pbkdf2(password, HexFormat.of().parseHex(stored.split(":")[1])));
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
            return stored.equalsIgnoreCase("sha1:" + HexFormat.of().formatHex(digest));
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String pbkdf2(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return "pbkdf2:" + HexFormat.of().formatHex(salt) + ":" + HexFormat.of().formatHex(hash);
        } catch (GeneralSecurityException ex) {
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
