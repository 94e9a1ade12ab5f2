/*
 * A closing screen for the cash register session. Each time the panel is activated it can start an
 * inactivity timer, then load() fetches the current session by the app token, marks it closed in
 * memory and loads the payments made since it opened. It then rebuilds a scrollable column of
 * label rows: opener, opening date, revenue, tax total and per-rate lines, payments by type,
 * revenue per user and the closing float. The bottom button does the actual close: it gathers
 * sales figures, writes a journal event, stores the closed session, prints a summary and a closing
 * report, and then closes the app view. The button relies on caisse and m_PaymentsCaisse as load()
 * last set them, so activate must run before it.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Acts as both the view and its own bean: getBean and getComponent hand back this instance, and
 * the app calls init once and then activate on each display.
 */
public class JPanelFermeture extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    private Action logout;
    private InactivityListener listener;
    /**
     * Inactivity delay in milliseconds, computed in activate; 0 means no inactivity listener is
     * started.
     */
    private Integer delay = 0;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    /**
     * Payments since the session opened, set by load() and read again by the button handler for
     * the summary print.
     */
    private PaymentsModel m_PaymentsCaisse;
    /**
     * The open session from load(); its closed flag, close date and closing user are set there in
     * memory and then passed to closeCaisseWithoutCloture.
     */
    private CaisseInfo caisse;

    private SimpleDateFormat dateFormatterFull;
    private JLabel openByLabel;
    private JLabel dateLabel;
    private JPanel caPanel;
    private JLabel titleCA;
    private JLabel valCA;
    private JLabel titleTVA;
    private JLabel valTVA;
    private JPanel tvaPanel;
    private JLabel paymentLabel;
    private JLabel employeLabel;
    private JPanel fondPanel;
    private JLabel fondTitelLabel;
    private JLabel fondvalLabel;
    private CustomJButton valider;
    private JFlowPanel panelClose;
    JScrollPane scroll;
    private DataLogicStats dlStats;
    private JButton jValider;

    /**
     * init the components, the scroll pane and the wrapper panel
     *
     */
    public JPanelFermeture() {
        // initComponents installs the BorderLayout and the bottom button first, so the scroll pane
        // added below can go into its CENTER region.
        initComponents();
        panelClose = new JFlowPanel();

        scroll = new JScrollPane(panelClose);
        scroll = new JScrollPane(panelClose);
        // Horizontal scrolling is turned off and each row is given the screen width as its
        // preferred width, so content grows downward and only the vertical bar appears.
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(25, 35));
        panelClose.setAlignmentY(CENTER_ALIGNMENT);
        this.add(scroll, BorderLayout.CENTER);
    }

    /**
     * this methode comes from base class and set differnet components of the
     * application
     *
     * @param app some global attributes of the application
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // Beans are looked up by class-name strings. DataLogicSales receives the items bean right
        // away so its later calls in load() and the button handler have it.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        dlStats = (DataLogicStats) m_App.getBean("com.telvozo.dao.DataLogicStats");
        // Formats the opening date as day/month/year, a dash, then 24-hour hour:minute.
        dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    }

    /**
     * this methode comes from base class
     *
     */
    @Override
    public Object getBean() {
        return this;
    }

    /**
     * this methode comes from base class
     *
     */
    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * This methode comes from base class and it load data for each activate
     * operation
     *
     */
    @Override
    public void activate() throws BasicException {

        // Auto-logoff is enabled only by the exact, case-sensitive value "true". till.autotimer is
        // read as seconds and multiplied by 1000. For example "30" becomes 30000 ms. A missing or
        // non-numeric value makes parseInt throw, which leaves the delay at 0.
        String autoLogoff = m_App.getProperties().getProperty("till.autoLogoff");
        if (autoLogoff != null && autoLogoff.equals("true")) {
            try {
                delay = Integer.parseInt(m_App.getProperties().getProperty("till.autotimer"));
            } catch (NumberFormatException e) {
                delay = 0;
            }
            delay = delay * 1000;
        }

        // Si tengo time out lo pongo a funcionar
        if (delay != 0) {
            listener = new InactivityListener(logout, delay);
            listener.start();
        }

        // The display is rebuilt on every activation, so each visit shows the session as it is at
        // that moment.
        load();
    }

    /**
     * This methode comes from base class
     *
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    /**
     * load data
     *
     */
    public void load() {

        // The screen width is used as the preferred width of every row, which gives each row a
        // full line of its own.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) screenSize.getWidth();

        // Clears the rows from the previous activation so repeated visits do not stack duplicates.
        panelClose.removeAll();

        try {

            // The session is looked up by AppLocal.token. A failure only shows a 1.5-second
            // notification and does not stop the method; the lines below use this.caisse as it
            // stands.
            this.caisse = dlSales.getCaisse(AppLocal.token);

        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
        }

        // These changes touch only the in-memory object. They reach storage only when the button
        // passes this.caisse to closeCaisseWithoutCloture.
        caisse.setOuverte(false);
        caisse.setDateClose(new Date());
        // The user currently logged into the app is recorded as the one who closes the session.
        caisse.setUser_close(this.m_App.getAppUserView().getUser().getUserInfo());

        try {
            // Payments are loaded from the session's opening date onward. A failure here is also
            // only notified, and m_PaymentsCaisse keeps its previous value.
            this.m_PaymentsCaisse = PaymentsModel.loadBydateOpen(m_App, caisse.getDateOpen());
        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
        }

        //ouverture par <utilisateur>
        openByLabel = new JLabel();
        openByLabel.setHorizontalAlignment(SwingConstants.CENTER);
        openByLabel.setFont(new Font("Arial", Font.BOLD, 20));
        openByLabel.setText("Ouverture par " + caisse.getUser_open().getName());
        openByLabel.setPreferredSize(new Dimension(width, 50));
        panelClose.add(openByLabel);
        //date d'ouverture le 12/02/2019 - 08:00
        dateLabel = new JLabel();
        dateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dateLabel.setFont(new Font("Arial", Font.PLAIN, 20));
        dateLabel.setText("Le " + dateFormatterFull.format(caisse.getDateOpen()));
        dateLabel.setPreferredSize(new Dimension(width, 30));
        panelClose.add(dateLabel);
        //CA total:                           valu: 10.00 DT
        caPanel = new JPanel();
        caPanel.setLayout(new GridLayout());
        caPanel.setPreferredSize(new Dimension(width, 30));
        titleCA = new JLabel();
        titleCA.setHorizontalAlignment(SwingConstants.RIGHT);
        titleCA.setText("CA total:      ");
        titleCA.setForeground(new Color(52, 152, 219));
        valCA = new JLabel();
        valCA.setHorizontalAlignment(SwingConstants.LEFT);
        valCA.setText("      " + m_PaymentsCaisse.printPaymentsTotal());
        caPanel.add(titleCA);
        caPanel.add(valCA);
        panelClose.add(caPanel);
        //TVA à reverser:                           valu:85.00 DT
        tvaPanel = new JPanel();
        tvaPanel.setLayout(new GridLayout());
        tvaPanel.setPreferredSize(new Dimension(width, 30));
        titleTVA = new JLabel();
        titleTVA.setHorizontalAlignment(SwingConstants.RIGHT);
        titleTVA.setText("TVA à reverser:      ");
        titleTVA.setForeground(new Color(52, 152, 219));
        valTVA = new JLabel();
        // valTVA is added empty here and filled only after the loop below has summed the per-rate
        // amounts.
        valTVA.setHorizontalAlignment(SwingConstants.LEFT);
        tvaPanel.add(titleTVA);
        tvaPanel.add(valTVA);
        panelClose.add(tvaPanel);

        // Running sum of the tax amounts per rate. For example, lines of 10.00 and 5.50 give 15.50
        // in the "TVA à reverser" row, and no lines give a formatted 0.
        double totalTax = 0;
        //TVA DT HT  Assiette                     valu:85.00 DT
        for (TaxLineInfo saleLine : m_PaymentsCaisse.getSaleLines()) {

            JPanel panelTVA = new JPanel();
            panelTVA.setLayout(new GridLayout());
            panelTVA.setPreferredSize(new Dimension(width, 30));
            JLabel labelTitleTVA = new JLabel();
            labelTitleTVA.setHorizontalAlignment(SwingConstants.RIGHT);
            labelTitleTVA.setForeground(new Color(52, 152, 219));
            JLabel labelvalTVA = new JLabel();
            labelvalTVA.setHorizontalAlignment(SwingConstants.LEFT);
            labelTitleTVA.setText("TVA " + saleLine.getName() + ":       ");
            labelvalTVA.setText("      " + saleLine.printAmount());
            panelTVA.add(labelTitleTVA);
            panelTVA.add(labelvalTVA);
            panelClose.add(panelTVA);

            // getAmount supplies the numeric value for the sum, while printAmount supplies only
            // the text shown in the row.
            totalTax = totalTax + saleLine.getAmount();

        }

        //ajout de la somme des ligne de taxes dans le champ TVA à reverser
        valTVA.setText("      " + Formats.CURRENCY.formatValue(totalTax));

        //CA Par Espece                         valu:45.00 DT
        paymentLabel = new JLabel();
        paymentLabel.setHorizontalAlignment(SwingConstants.CENTER);
        paymentLabel.setFont(new Font("Arial", Font.PLAIN, 20));
        Font fontPayment = paymentLabel.getFont();
        // The font's attribute map gets an underline entry, and deriveFont builds an underlined
        // copy; the label's original font object is left unchanged.
        Map attributesPayment = fontPayment.getAttributes();
        attributesPayment.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        paymentLabel.setFont(fontPayment.deriveFont(attributesPayment));
        paymentLabel.setText("CA par mode de paiement");
        paymentLabel.setPreferredSize(new Dimension(width, 30));
        panelClose.add(paymentLabel);

        //afficher la liste des Payements par mode de paiement
        for (PaymentsModel.PaymentsLine paymentLine : m_PaymentsCaisse.getPaymentLines()) {

            JPanel panelPayment = new JPanel();
            panelPayment.setLayout(new GridLayout());
            panelPayment.setPreferredSize(new Dimension(width, 30));
            JLabel labelTitlePayment = new JLabel();
            labelTitlePayment.setForeground(new Color(52, 152, 219));
            labelTitlePayment.setHorizontalAlignment(SwingConstants.RIGHT);
            JLabel labelPayment = new JLabel();
            labelPayment.setHorizontalAlignment(SwingConstants.LEFT);
            labelTitlePayment.setText(paymentLine.printType() + ":      ");
            labelPayment.setText("      " + paymentLine.printValue());
            panelPayment.add(labelTitlePayment);
            panelPayment.add(labelPayment);
            panelClose.add(panelPayment);

        }
        employeLabel = new JLabel();
        employeLabel.setFont(new Font("Arial", Font.PLAIN, 20));
        employeLabel.setText("CA par employé");

        Font font = employeLabel.getFont();
        Map attributes = font.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        employeLabel.setFont(font.deriveFont(attributes));

        employeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        employeLabel.setPreferredSize(new Dimension(width, 30));
        panelClose.add(employeLabel);

        //afficher la ca par user
        for (UserCaisseInfo user : m_PaymentsCaisse.getM_users()) {
            JPanel panelEmploye = new JPanel();
            panelEmploye.setLayout(new GridLayout());
            panelEmploye.setPreferredSize(new Dimension(width, 30));
            JLabel labelTitleEmploye = new JLabel();

            labelTitleEmploye.setForeground(new Color(52, 152, 219));
            labelTitleEmploye.setHorizontalAlignment(SwingConstants.RIGHT);
            JLabel labelEmploye = new JLabel();
            labelEmploye.setHorizontalAlignment(SwingConstants.LEFT);
            labelTitleEmploye.setText(user.getName() + ":      ");
            labelEmploye.setText("      " + user.printTotal());
            panelEmploye.add(labelTitleEmploye);
            panelEmploye.add(labelEmploye);
            panelClose.add(panelEmploye);

        }

        //Fond de caisse à la fermeture:            valu: 15.00 DT
        fondPanel = new JPanel();
        fondPanel.setLayout(new GridLayout());
        fondPanel.setPreferredSize(new Dimension(width, 30));
        fondTitelLabel = new JLabel();
        fondTitelLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // HTML markup lets the JLabel split the title over two lines within a 30-pixel row.
        fondTitelLabel.setText("<html>Fond de caisse    <br>à la fermeture:     <br></html>");
        fondvalLabel = new JLabel();
        fondvalLabel.setHorizontalAlignment(SwingConstants.LEFT);

        fondvalLabel.setText("      " + String.valueOf(caisse.printFondCaisse()));
        fondPanel.add(fondTitelLabel);
        fondPanel.add(fondvalLabel);
        panelClose.add(fondPanel);

        // Rows were added to a container that may already be visible, so revalidate recomputes the
        // layout and repaint redraws it.
        panelClose.revalidate();
        panelClose.repaint();
    }

    /**
     * This methode comes from base class and retrun title
     *
     */
    @Override
    public String getTitle() {
        return "Fermeture de la caisse";
    }

    private void initComponents() {
        jValider = new javax.swing.JButton();
        // The button goes to PAGE_END and the scroll pane to CENTER. Within BorderLayout the
        // button keeps its preferred height of 30 and stretches to the full width, so its
        // preferred width of 73 has no effect.
        setLayout(new BorderLayout());

        jValider.setBackground(new Color(101, 198, 187));
        jValider.setText("Valider Fermeture");
        jValider.setBorderPainted(false);
        jValider.setFocusPainted(false);

        jValider.setPreferredSize(new Dimension(73, 30));
        jValider.setRequestFocusEnabled(false);
        jValider.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jValiderActionPerformed(evt);
            }
        });

        add(jValider, BorderLayout.PAGE_END);
    }

    private void jValiderActionPerformed(ActionEvent evt) {
        // The dialog is created outside the try so that both catch blocks can dispose of it.
        JDialog frame = new JDialog();
        try {

            // The progress bar runs from 0 to 100, and the fixed values set below mark each stage
            // of the close.
            int MAX = 100;

            frame.setLocationRelativeTo(null);
            // An undecorated, always-on-top dialog that contains only the progress bar, which
            // shows its text through setStringPainted.
            frame.setUndecorated(true);
            JProgressBar pb = new JProgressBar();
            pb.setMinimum(0);
            pb.setMaximum(MAX);
            pb.setStringPainted(true);

            pb.setBackground(Color.GREEN);

            frame.setLayout(new FlowLayout());
            frame.setAlwaysOnTop(true);
            frame.getContentPane().add(pb);
            pb.setSize(400, 300);
            frame.pack();
            frame.setVisible(true);
            int currentValue = 0;
            pb.setValue(currentValue);

            MarqueNFC marqueNF = dlSales.getMarqueNF();
            List<TaxeLine> allTaxes = new ArrayList<>();
            allTaxes.clear();

            pb.setValue(8);
            pb.setString("calcul du chiffre d'affaires ...");
            // Net revenue, revenue per user, payments, cancelled revenue and the order count are
            // gathered here and later handed to printCloseCaisse.
            double caNet = dlSales.getCA();
            List<UserCaisseInfo> users = dlSales.getCAbyUser();
            List<PaymentLine> payments = dlSales.loadPayment();
            dlSales.getTaxeByDate();
            dlSales.getTaxeDiversByDate();
            double caCanceled = dlSales.getCACanceled();
            Integer m_iSales = dlSales.getNbOrder();

            pb.setValue(28);
            pb.setString("Traitement de fond de caisse ...");

            // Records a journal event with the current user's id and the current time in
            // milliseconds before the session is closed.
            Journal.writeToJET(new Event(170, "Traitement de fond de caisse", m_App.getAppUserView().getUser().getId(), "fon de caisse", new Date().getTime(), ""));

            pb.setValue(38);
            pb.setString("Fermiture de caisse ...");
            // Stores the close for the session object that load() prepared, attributed to the
            // current user's id.
            dlSales.closeCaisseWithoutCloture(this.caisse, null, "j", null, m_App.getAppUserView().getUser().getId());

            PrinterHelper printer = new PrinterHelper();
            //Print détails vidange
            printer.printSummary(m_PaymentsCaisse, this.caisse, null);
            // A fresh PrinterHelper is used for the closing report.
            printer = new PrinterHelper();
            pb.setValue(78);

            pb.setString("Preparation des Rapports financiers ...");
            // The Decreaser is built with the sales bean and a report label and passed into the
            // closing report print below.
            Decreaser decreaser = new Decreaser(dlSales, "", "Rapport fermeture", null, 0);

            // The order count, net and cancelled revenue, payments, users and session are combined
            // into the closing report. Here 0.0 fills the fourth numeric argument.
            printer.printCloseCaisse(m_iSales, caNet, caCanceled, 0.0, payments, allTaxes, users, this.caisse, marqueNF, decreaser);

            pb.setValue(100);
            pb.setString("Fin de Fermiture ...");
            // Disposes of the progress dialog on success; each catch block disposes of it in the
            // same way on failure.
            frame.dispose();
        } catch (BasicException ex) {
            // BasicException and IOException are handled the same way: the error is logged, the
            // dialog is closed and a 4-second notification is shown. Other exceptions leave this
            // method before closeAppView is reached.
            LogToFile.log("sever", null, ex);
            frame.dispose();
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Erreur pendant la fermeture de la caisse.", 4000, NPosition.CENTER);
        } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
            frame.dispose();
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Erreur pendant la fermeture de la caisse.", 4000, NPosition.CENTER);
        }
        // Runs after success and after either caught failure, so the app view closes even if a
        // step of the close failed.
        this.m_App.closeAppView();
    }
}
