package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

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
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The dialog asking the e-mail and password of the account of the synchronisation service.
 * showMessage returns {email, password, true} when validated, {null, null, false} when closed.
 */
public class JLoginSync extends JDialog {

    private static final long serialVersionUID = 1L;

    private final Object[] result = new Object[]{null, null, false};
    private JTextField jLogin;
    private JPasswordField jPassword;

    private JLoginSync(Frame parent) {
        super(parent, true);
    }

    private JLoginSync(Dialog parent) {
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

    public static Object[] showMessage(Component parent) throws BasicException, IOException {
        Window window = getWindow(parent);
        JLoginSync myMsg = window instanceof Frame ? new JLoginSync((Frame) window) : new JLoginSync((Dialog) window);
        try (InputStream icon = JLoginSync.class.getResourceAsStream("/com/telvozo/images/favicon.png")) {
            if (icon != null) {
                myMsg.setIconImage(ImageIO.read(icon));
            }
        }
        return myMsg.init();
    }

    private Object[] init() {
        setTitle("Connexion à la synchronisation");
        JPanel form = new JPanel(new GridLayout(0, 1, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
        form.add(label("E-mail"));
        jLogin = new JTextField();
        jLogin.setFont(new Font("Arial", Font.PLAIN, 16));
        jLogin.setPreferredSize(new Dimension(300, 35));
        form.add(jLogin);
        form.add(label("Mot de passe"));
        jPassword = new JPasswordField();
        jPassword.setFont(new Font("Arial", Font.PLAIN, 16));
        form.add(jPassword);
        getContentPane().add(form, BorderLayout.CENTER);

        JButton ok = new JButton("Connexion");
        ok.setBackground(new Color(3, 201, 169));
        ok.setForeground(Color.WHITE);
        ok.setFont(new Font("Arial", Font.BOLD, 14));
        ok.setPreferredSize(new Dimension(200, 40));
        ok.addActionListener(e -> validateLogin());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.PAGE_END);
        getRootPane().setDefaultButton(ok);

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        return result;
    }

    private static JLabel label(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font("Arial", Font.BOLD, 14));
        return label;
    }

    private void validateLogin() {
        String login = jLogin.getText().trim();
        String password = new String(jPassword.getPassword());
        if (login.isEmpty() || password.isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir l'e-mail et le mot de passe.", 1500, NPosition.BOTTOM_RIGHT);
            return;
        }
        result[0] = login;
        result[1] = password;
        result[2] = true;
        dispose();
    }
}
