/*
 * Shows a modal dialog holding a single date picker and, when the user confirms, runs
 * dlSales.vidangerCaisse for the chosen date on a background thread. The static showMessage finds
 * the Frame or Dialog that encloses the given component, builds the dialog on it, sets its icon
 * and calls init. init builds the components, wires the picker and blocks on setVisible until the
 * dialog is disposed. The picker's change listener keeps selectedDate current and the OK handler
 * reads it; after a successful call the worker thread disposes the dialog, which releases the
 * caller.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.sales.DateLabelFormatter;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/**
 * this class manage display a panel attached to a frmae in modal mode contant a
 * JPanel with only a JDatePicker
 *
 */
public class JDateVidange extends JDialog {

    private double discountReturn;
    private Object[] result;
    private double total;
    private String type;
    private String currency;
    /**
     * Date last read from the picker model; null when the model holds no selected value, which the
     * OK handler turns into an error notice.
     */
    private Date selectedDate;
    /**
     * Set in init before the dialog is shown, and used later by the OK handler's worker thread.
     */
    private DataLogicSales dlSales;

    /**
     * Owner given to the constructor; the OK handler casts it to JFrame to anchor its error
     * notice.
     */
    Component parent;

    private JLabel firstLabel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JLabel labelMessage;
    private JButton m_jButtonOK;
    private JPanel panelDate;

    /**
     * Creates new form JDateVidange
     *
     * @param parent
     * @param modal
     */
    private JDateVidange(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        // Three slots are allocated; init fills only the first two before handing the array back
        // to the caller.
        result = new Object[3];
    }

    /**
     * Creates new form JDateVidange
     *
     * @param parent
     * @param modal
     */
    private JDateVidange(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        this.parent = parent;
        result = new Object[3];
    }

    /**
     * this method init the components, puts a date picker in the center panel
     * and shows the dialog
     *
     * @return the result array
     */
    private Object[] init(DataLogicSales dlSales) throws BasicException {

        // The components must exist before the default button and the date panel are touched
        // below.
        initComponents();
        this.dlSales = dlSales;
        this.setTitle("La purge de la caisse ");

        // Lets Enter trigger the OK button through the root pane, even though the button itself is
        // not focusable.
        this.getRootPane().setDefaultButton(m_jButtonOK);

        UtilDateModel model = new UtilDateModel();
        Properties p = new Properties();
        p.put("text.today", "Aujourd'hui");
        p.put("text.month", "Mois");
        p.put("text.year", "Année");
        JDatePanelImpl datePanel = new JDatePanelImpl(model, p);
        JDatePickerImpl datePicker = new JDatePickerImpl(datePanel, new DateLabelFormatter());
        // Marking the model selected makes getValue return a date instead of null, so the read
        // below gives selectedDate a starting value.
        datePicker.getModel().setSelected(true);
        // Keeps selectedDate in step with every change in the picker, so the OK handler sees the
        // latest choice.
        datePicker.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                selectedDate = (Date) datePicker.getModel().getValue();
            }
        });
        selectedDate = (Date) datePicker.getModel().getValue();
        datePicker.setPreferredSize(new Dimension(300, 30));
        // Removes the message label that initComponents placed here, leaving the picker as the
        // panel's only child.
        panelDate.removeAll();
        panelDate.add(datePicker);
        panelDate.revalidate();
        panelDate.repaint();

        result[0] = null;
        result[1] = false;

        // For a modal dialog this call blocks until the dialog is disposed, so the return below
        // happens only after it closes.
        this.setVisible(true);
        return result;
    }

    /**
     * Gets the window
     *
     * @param parent
     * @return the parent window
     */
    private static Window getWindow(Component parent) {
        // A null parent gets a new, unshown JFrame as owner.
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            // Walks up the container chain; a button inside a panel inside a JFrame resolves to
            // that JFrame after two steps.
            return getWindow(parent.getParent());
        }
    }

    /**
     * this method shows the modal dialog to choose the purge date
     *
     * @param parent
     * @return the result array of the dialog
     */
    public static Object[] showMessage(Component parent, DataLogicSales dlSales)
            throws BasicException, IOException {
        Window window = getWindow(parent);
        JDateVidange myMsg;
        // getWindow only returns a Frame, a Dialog or a new JFrame, so the else branch always
        // receives a Dialog.
        if (window instanceof Frame) {
            myMsg = new JDateVidange((Frame) window, true);
        } else {
            myMsg = new JDateVidange((Dialog) window, true);
        }

        myMsg.setPreferredSize(new Dimension(1000, 500));
        // The icon is read from the classpath through the parent's class loader; a read failure
        // surfaces as the declared IOException.
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        return myMsg.init(dlSales);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        firstLabel = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        m_jButtonOK = new javax.swing.JButton();
        panelDate = new javax.swing.JPanel();
        labelMessage = new javax.swing.JLabel();

        jLabel1.setText("jLabel1");

        // DISPOSE_ON_CLOSE lets the window's close button end the modal wait in init as well.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setType(java.awt.Window.Type.POPUP);

        firstLabel.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        firstLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        firstLabel.setText("Choisir la date ");
        firstLabel.setPreferredSize(new java.awt.Dimension(34, 40));
        getContentPane().add(firstLabel, java.awt.BorderLayout.PAGE_START);

        jPanel1.setPreferredSize(new java.awt.Dimension(156, 60));

        m_jButtonOK.setBackground(new Color(3, 201, 169));
        m_jButtonOK.setFont(new Font("Arial", 1, 14)); // NOI18N
        m_jButtonOK.setForeground(new Color(255, 255, 255));
        m_jButtonOK.setText("Valider");
        m_jButtonOK.setBorderPainted(false);
        m_jButtonOK.setFocusPainted(false);
        m_jButtonOK.setFocusable(false);
        m_jButtonOK.setMargin(new Insets(8, 16, 8, 16));
        m_jButtonOK.setPreferredSize(new java.awt.Dimension(300, 44));
        m_jButtonOK.setRequestFocusEnabled(false);
        m_jButtonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                m_jButtonOKActionPerformed(evt);
            }
        });
        jPanel1.add(m_jButtonOK);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        labelMessage.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        labelMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        panelDate.add(labelMessage);

        getContentPane().add(panelDate, java.awt.BorderLayout.CENTER);

        setSize(new Dimension(358, 229));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void m_jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_m_jButtonOKActionPerformed
        // A null date means the picker was cleared; the dialog stays open and only an error notice
        // is shown.
        if (selectedDate == null) {
            new NotifyWindow((JFrame) parent, NotifyType.ERROR_NOTIFICATION, "Merci de choisir la date.", 1500, NPosition.BOTTOM_RIGHT);
        } else {
            // Swaps the picker for a progress message and disables OK, so the action cannot be
            // started a second time while the worker runs.
            firstLabel.setText("");
            m_jButtonOK.setEnabled(false);
            labelMessage.setText("en cours de PURGE ... ");
            panelDate.removeAll();
            panelDate.add(labelMessage);
            panelDate.revalidate();
            panelDate.repaint();
            // vidangerCaisse runs off the event thread; on success the dialog is disposed and a
            // success notice shown, and on any exception the error is logged and an error notice
            // shown while the dialog stays open with OK disabled.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dlSales.vidangerCaisse(selectedDate);
                        dispose();
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "la purge de la caisse faite avec succès.", 4000, NPosition.CENTER);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
                    }
                }
            }).start();

        }
    }//GEN-LAST:event_m_jButtonOKActionPerformed

}
