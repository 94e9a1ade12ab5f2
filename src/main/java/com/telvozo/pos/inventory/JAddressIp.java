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
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog asking the address (IP) of the caisse to synchronise the catalogue with.
 * showMessage returns {address, true} when validated, {null, false} when closed.
 */
public class JAddressIp extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private final Object[] result = new Object[]{null, false};
    private JTextField jAddress;

    private JAddressIp(Frame parent) {
        super(parent, true);
    }

    private JAddressIp(Dialog parent) {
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
        JAddressIp myMsg = window instanceof Frame ? new JAddressIp((Frame) window) : new JAddressIp((Dialog) window);
        try (InputStream icon = JAddressIp.class.getResourceAsStream("/com/telvozo/images/favicon.png")) {
            if (icon != null) {
                myMsg.setIconImage(ImageIO.read(icon));
            }
        }
        return myMsg.init();
    }

    private Object[] init() {
        setTitle("Adresse de la caisse");
        JPanel form = new JPanel(new GridLayout(0, 1, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
        JLabel label = new JLabel("Adresse IP de la caisse principale");
        label.setFont(new Font("Arial", Font.BOLD, 14));
        form.add(label);
        jAddress = new JTextField();
        jAddress.setFont(new Font("Arial", Font.PLAIN, 16));
        jAddress.setPreferredSize(new Dimension(300, 35));
        form.add(jAddress);
        getContentPane().add(form, BorderLayout.CENTER);

        JButton ok = new JButton("Valider");
        ok.setBackground(new Color(3, 201, 169));
        ok.setForeground(Color.WHITE);
        ok.setFont(new Font("Arial", Font.BOLD, 14));
        ok.setPreferredSize(new Dimension(200, 40));
        ok.addActionListener(e -> validateAddress());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        getContentPane().add(buttons, BorderLayout.PAGE_END);
        getRootPane().setDefaultButton(ok);

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        return result;
    }

    private void validateAddress() {
        String address = jAddress.getText().trim();
        if (!IPV4.matcher(address).matches() && !"localhost".equalsIgnoreCase(address)) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir une adresse IP valide.", 1500, NPosition.BOTTOM_RIGHT);
            return;
        }
        result[0] = address;
        result[1] = true;
        dispose();
    }
}
