package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The payment of an order of the cash history: the manager types an amount and chooses its mode (espèces, CB, chèque,
 * ticket resto, avoir by its bar code) until the amount due is covered.
 * JEncaissement changes the payments of a paid order (amount due: the total of the order);
 * JEncaissementOrder pays a pending order (amount due: its lines not paid yet).
 * showMessage returns {payments, validated, change given back, lines paid, amount due, tickets avoir used by index of payment}.
 */
public class JEncaissement extends JDialog {

    private static final long serialVersionUID = 1L;

    private final Object[] result = new Object[]{new ArrayList<PaymentInfo>(), false, 0.0, new ArrayList<TicketLineInfo>(), 0.0,
        new HashMap<Integer, TicketAvoir>()};

    private DataLogicOrder dlOrders;
    private double due;
    private final List<PaymentInfo> payments = new ArrayList<>();
    private final Map<Integer, TicketAvoir> ticketAvoirs = new HashMap<>();

    private JTextField jAmount;
    private JTextField jBarCode;
    private JLabel jRemaining;
    private DefaultListModel<String> paymentsModel;
    private JButton jValidate;

    private JEncaissement(Frame parent) {
        super(parent, true);
    }

    private JEncaissement(Dialog parent) {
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

    /**
     * Changes the payments of a paid order.
     */
    public static Object[] showMessage(Component parent, DataLogicSales dlSales, DataLogicOrder dlOrders, AppView app, TicketInfo order)
            throws BasicException, IOException {
        return show(parent, dlOrders, order, false);
    }

    /**
     * @param pendingOrder true to pay the lines not paid yet, false to pay the whole order again
     */
    static Object[] show(Component parent, DataLogicOrder dlOrders, TicketInfo order, boolean pendingOrder) throws IOException {
        Window window = getWindow(parent);
        JEncaissement myMsg = window instanceof Frame ? new JEncaissement((Frame) window) : new JEncaissement((Dialog) window);
        try (InputStream icon = JEncaissement.class.getResourceAsStream("/com/telvozo/images/favicon.png")) {
            if (icon != null) {
                myMsg.setIconImage(ImageIO.read(icon));
            }
        }
        return myMsg.init(dlOrders, order, pendingOrder);
    }

    /**
     * The lines to pay and the amount due: for a pending order its lines not paid (the whole order, with its discount,
     * when none is paid); else every line and the total of the order.
     */
    static double amountDue(TicketInfo order, List<TicketLineInfo> lines, boolean pendingOrder) {
        List<TicketLineInfo> all = order.getLines() == null ? new ArrayList<>() : order.getLines();
        if (!pendingOrder) {
            lines.addAll(all);
            return NumericUtils.round(order.getTotalOrder());
        }
        double sum = 0.0;
        for (TicketLineInfo line : all) {
            if (!line.isPaid()) {
                lines.add(line);
                sum += line.getValue();
            }
        }
        if (lines.size() == all.size()) {
            return NumericUtils.round(order.getTotalOrder());
        }
        return NumericUtils.round(sum);
    }

    private Object[] init(DataLogicOrder dlOrders, TicketInfo order, boolean pendingOrder) {
        this.dlOrders = dlOrders;
        @SuppressWarnings("unchecked")
        List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
        due = amountDue(order, lines, pendingOrder);
        result[4] = due;

        setTitle(pendingOrder ? "Encaissement de la commande" : "Modification du paiement");
        getContentPane().setLayout(new BorderLayout(5, 5));

        JPanel top = new JPanel(new GridLayout(0, 1, 5, 5));
        top.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
        JLabel total = new JLabel("Commande n° " + order.getNumero_order() + " : " + Formats.CURRENCY.formatValue(due), SwingConstants.CENTER);
        total.setFont(new Font("Arial", Font.BOLD, 18));
        top.add(total);
        jRemaining = new JLabel("", SwingConstants.CENTER);
        jRemaining.setFont(new Font("Arial", Font.BOLD, 16));
        top.add(jRemaining);
        jAmount = new JTextField();
        jAmount.setFont(new Font("Arial", Font.BOLD, 18));
        jAmount.setHorizontalAlignment(JTextField.CENTER);
        jAmount.setPreferredSize(new Dimension(300, 40));
        top.add(jAmount);
        getContentPane().add(top, BorderLayout.PAGE_START);

        JPanel modes = new JPanel(new GridLayout(0, 2, 5, 5));
        modes.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        modes.add(modeButton("Espèces", "Espece"));
        modes.add(modeButton("CB", "CB"));
        modes.add(modeButton("Chèque", "cheque"));
        modes.add(modeButton("Ticket Resto", "Ticket Resto"));
        jBarCode = new JTextField();
        jBarCode.setFont(new Font("Arial", Font.PLAIN, 16));
        jBarCode.setToolTipText("Code barre du ticket avoir");
        modes.add(jBarCode);
        JButton avoir = new JButton("Avoir");
        avoir.setFont(new Font("Arial", Font.BOLD, 14));
        avoir.setFocusPainted(false);
        avoir.addActionListener(e -> addAvoir());
        modes.add(avoir);

        paymentsModel = new DefaultListModel<>();
        JList<String> jPayments = new JList<>(paymentsModel);
        jPayments.setFont(new Font("Arial", Font.PLAIN, 14));
        JScrollPane scroll = new JScrollPane(jPayments);
        scroll.setPreferredSize(new Dimension(300, 120));
        JButton clear = new JButton("Effacer les paiements");
        clear.setFocusPainted(false);
        clear.addActionListener(e -> {
            payments.clear();
            ticketAvoirs.clear();
            refresh();
        });
        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.add(modes, BorderLayout.PAGE_START);
        center.add(scroll, BorderLayout.CENTER);
        center.add(clear, BorderLayout.PAGE_END);
        center.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        getContentPane().add(center, BorderLayout.CENTER);

        jValidate = new JButton("Valider");
        jValidate.setBackground(new Color(3, 201, 169));
        jValidate.setForeground(Color.WHITE);
        jValidate.setFont(new Font("Arial", Font.BOLD, 14));
        jValidate.setPreferredSize(new Dimension(300, 44));
        jValidate.addActionListener(e -> validatePayments());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(jValidate);
        getContentPane().add(buttons, BorderLayout.PAGE_END);

        refresh();
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        return result;
    }

    private JButton modeButton(String label, String name) {
        JButton btn = new JButton(label);
        btn.setFont(new Font("Arial", Font.BOLD, 14));
        btn.setFocusPainted(false);
        btn.setPreferredSize(new Dimension(150, 40));
        btn.addActionListener(e -> addPayment(name));
        return btn;
    }

    private double paid() {
        double sum = 0.0;
        for (PaymentInfo p : payments) {
            sum += p.getTotal();
        }
        return NumericUtils.round(sum);
    }

    private double remaining() {
        return NumericUtils.round(due - paid());
    }

    /**
     * Adds a payment of the amount typed (the remaining amount when nothing is typed). Only cash may exceed the remaining
     * amount (the change is given back); a ticket resto paying more than due is kept whole (PaymentUtils gives the rest back).
     */
    private void addPayment(String name) {
        double remaining = remaining();
        if (remaining <= 0) {
            notify("La commande est déjà réglée.");
            return;
        }
        double amount;
        String text = jAmount.getText().trim().replace(',', '.');
        try {
            amount = text.isEmpty() ? remaining : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            notify("Montant invalide.");
            return;
        }
        if (amount <= 0) {
            notify("Montant invalide.");
            return;
        }
        if (amount > remaining && !"Espece".equals(name) && !"Ticket Resto".equals(name)) {
            notify("Le montant dépasse le reste à payer.");
            return;
        }
        double applied = Math.min(amount, remaining);
        payments.add(new PaymentInfo(name, NumericUtils.round(applied), NumericUtils.round(amount)));
        jAmount.setText("");
        refresh();
    }

    private void addAvoir() {
        double remaining = remaining();
        if (remaining <= 0) {
            notify("La commande est déjà réglée.");
            return;
        }
        String num = jBarCode.getText().replaceAll("\\D", "");
        if (num.isEmpty()) {
            notify("Merci de saisir le code barre du ticket avoir.");
            return;
        }
        try {
            TicketAvoir ta = dlOrders.findTicketAvoirByBarCode(num);
            if (ta == null) {
                notify("Ticket avoir introuvable.");
                return;
            }
            for (TicketAvoir used : ticketAvoirs.values()) {
                if (used.getBarCode().equals(ta.getBarCode())) {
                    notify("Ce ticket Avoir a été utilisé.");
                    return;
                }
            }
            if (ta.isUsed()) {
                notify("Ce ticket Avoir a été utilisé.");
                return;
            }
            if (ta.getExpirationDate() != null && new Date().after(ta.getExpirationDate())) {
                notify("Ce ticket Avoir a été expiré.");
                return;
            }
            ticketAvoirs.put(payments.size(), ta);
            payments.add(new PaymentInfo("Avoir", NumericUtils.round(Math.min(ta.getAmount(), remaining)), ta.getAmount()));
            jBarCode.setText("");
            refresh();
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            notify("Une erreur est survenue.");
        }
    }

    private void refresh() {
        paymentsModel.clear();
        for (PaymentInfo p : payments) {
            paymentsModel.addElement(p.getName() + " : " + p.printTotal()
                    + (p.getPaid() > p.getTotal() ? " (reçu " + p.printPaid() + ")" : ""));
        }
        double remaining = remaining();
        if (remaining > 0) {
            jRemaining.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
            jRemaining.setForeground(new Color(192, 57, 43));
        } else {
            jRemaining.setText("Rendu : " + Formats.CURRENCY.formatValue(change()));
            jRemaining.setForeground(new Color(39, 174, 96));
        }
        jValidate.setEnabled(remaining <= 0);
    }

    /** The cash given back: what was handed in cash beyond what it pays. */
    private double change() {
        double change = 0.0;
        for (PaymentInfo p : payments) {
            if ("Espece".equals(p.getName())) {
                change += p.getPaid() - p.getTotal();
            }
        }
        return NumericUtils.round(change);
    }

    private void validatePayments() {
        if (remaining() > 0) {
            notify("Le montant payé est insuffisant.");
            return;
        }
        result[0] = new ArrayList<>(payments);
        result[1] = true;
        result[2] = change();
        result[5] = new HashMap<>(ticketAvoirs);
        dispose();
    }

    private static void notify(String message) {
        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, message, 2000, NPosition.BOTTOM_RIGHT);
    }
}
