/*
 * Shows the invoices of one business day in a Swing table, with day navigation and buttons to
 * print or cancel the selected invoice. activate picks the day, setTime turns it into a
 * dateStart–dateEnd window from the AppLocal hour offsets, and loadOrder fills the table from
 * getFactures and paints cancelled rows red. Selecting a row loads the linked ticket, its lines
 * and its header into currentFacture, currentTicket and entetTicket, which the print and cancel
 * handlers then read. init must run before activate, because it creates the models, the cancel
 * list and the data-access fields the other methods use.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProDefaultTableModel;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * A panel that the application uses both as a view and as a bean; getBean and getComponent both
 * return this same instance.
 */
public class JListFacture extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    protected JTicketLines m_ticketlines;
    protected Object m_oTicketExt;
    /**
     * The day currently shown. activate sets it to today or the day before, and the arrow buttons
     * move it by one day at a time.
     */
    private Date date;
    /**
     * The start of the query window, derived from date by setTime and passed to getFactures by
     * loadOrder.
     */
    private Date dateStart;
    /**
     * The end of the query window, which falls on the following day when the business day crosses
     * midnight.
     */
    private Date dateEnd;
    /**
     * Backs jTableFacture. Row i always matches factures.get(i), because loadOrder adds one row
     * per invoice in list order; the selection listener depends on that match.
     */
    protected DefaultTableModel modelFacture;
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    protected DefaultTableModel modelDetail;

    protected DisplayCustomer displyCustomer;
    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    protected DataLogicAdmin dlUsers;
    protected DataLogicCustomers dlCustomers;
    /**
     * The invoices of the current window, in table row order. Each loadOrder call replaces this
     * list.
     */
    private List<Facture> factures;
    protected List<PrinterInfo> printers;
    protected String typeDisplay;
    /**
     * The selection state. The row listener sets it, the print threads overwrite it, and loadOrder
     * resets it to null.
     */
    private Facture currentFacture;
    private TicketInfo currentTicket;
    /**
     * Model row indexes of cancelled invoices. The renderer holds this same list object, so
     * refilling it in place changes which rows are painted red.
     */
    private List<Integer> listCancel;
    private EnteteInfo entetTicket;
    /**
     * Formats the invoice date as day/month/year, followed by hours, minutes and seconds with h, m
     * and s suffixes. It is used for the date column.
     */
    final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");

    /**
     * Builds only the widgets. The data-access fields and models stay null until init runs.
     */
    public JListFacture() {

        initComponents();

    }

    /**
     * Looks up four data-access beans by class name, creates the table models and sets the eight
     * invoice column headers. It then registers the selection listener that drives the button
     * panel. It must run before activate or loadOrder, because both use listCancel, dlSales and
     * modelFacture.
     */
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlUsers = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.dao.DataLogicCustomers");
        displyCustomer = new DisplayCustomer(m_App.getDeviceTicket());
        printers = new ArrayList<PrinterInfo>();
        modelFacture = new ProDefaultTableModel();
        modelDetail = new ProDefaultTableModel();
        // Tall rows fit the long address text and suit touch use.
        jTableFacture.setRowHeight(40);
        String[] columnsOrders = new String[]{"Physique / Moral", "Adress Complet", "Code postale", "Nom ",
             "Société ", "Intra TVA", "Date de Facturation", "Montant TTC"};
        listCancel = new ArrayList<Integer>();
        modelFacture.setColumnIdentifiers(columnsOrders);
        jTableFacture.setModel(modelFacture);
        factures = new ArrayList<Facture>();

        // Turns a table selection into loaded selection state and a matching set of buttons.
        jTableFacture.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still changing, so the
                // database is read once per final selection.
                if (!e.getValueIsAdjusting()) {
                    int row = jTableFacture.getSelectedRow();
                    // -1 means no row is selected, for example after loadOrder empties the model.
                    // In that case nothing is loaded and the panel stays hidden, as loadOrder left
                    // it.
                    if (row != -1) {
                        currentFacture = factures.get(row);
                        if (currentFacture != null) {

                            try {
                                // The ticket's lines are its stored lines followed by its external
                                // lines. The header is fetched with the ticket's paid flag.
                                currentTicket = dlSales.getTicketById(currentFacture.getTicket());
                                if (currentTicket != null) {
                                    List<TicketLineInfo> lines = dlSales.loadLines(currentTicket.getId());
                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentTicket.getId());
                                    lines.addAll(linesExterne);
                                    currentTicket.setLines(lines);
                                    entetTicket = dlSales.getEnteteByTicket(currentTicket.getId(), currentTicket.isPaid());
                                }
                            } catch (BasicException ex) {
                                // A database error is only logged. The buttons below are still
                                // chosen from currentFacture.
                                LogToFile.log("sever", null, ex);
                            }

                            // An active invoice gets Print and Cancel, and a cancelled one gets
                            // Print only. removeAll and re-adding keep Print first. revalidate and
                            // repaint make the changed layout appear.
                            if (!currentFacture.isCancel()) {
                                jPanelBtn.removeAll();
                                jPanelBtn.add(jBtnPrint);
                                jPanelBtn.add(jBtnCancel);

                                jBtnPrint.setVisible(true);
                                jBtnCancel.setVisible(true);

                                jPanelBtn.revalidate();
                                jPanelBtn.repaint();
                                jPanelBtn.setVisible(true);

                            } else {
                                jPanelBtn.removeAll();
                                jPanelBtn.add(jBtnPrint);

                                jBtnPrint.setVisible(true);
                                jBtnCancel.setVisible(false);

                                jPanelBtn.revalidate();
                                jPanelBtn.repaint();
                                jPanelBtn.setVisible(true);

                            }

                        } else {

                            // A null entry in factures hides the buttons, so neither handler runs
                            // without a selected invoice.
                            jPanelBtn.setVisible(false);

                        }

                    }

                }
            }
        });

        // Start with no selection, so the handlers find null until a row is chosen.
        currentFacture = null;
        currentTicket = null; // nullify also current tickect
        entetTicket = null;

    }

    /**
     * Paints a row's text red when its view row index is in the given list, and black otherwise.
     * Setting the colour after the super call also overrides the selection foreground on selected
     * rows.
     */
    private static class colorCancelCellRenderer extends DefaultTableCellRenderer {

        private final List<Integer> ticketsCancel;

        public colorCancelCellRenderer(List<Integer> ticketsCancel) {
            this.ticketsCancel = ticketsCancel;
        }

        /**
         * Scans the whole list, unboxing each entry to compare with row. Duplicate entries have no
         * extra effect. With a list of [0, 2], row 2 is red and row 1 is black.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int found = -1;
            for (Integer ticket : ticketsCancel) {
                if (row == ticket) {

                    found = 1;
                }
            }
            if (found == 1) {
                c.setForeground(Color.red);
            } else {
                c.setForeground(Color.BLACK);
            }
            return c;
        }
    }

    /**
     * Reloads the table for the current window. setTime must have set dateStart and dateEnd first;
     * activate and the arrow handlers always call it just before this method. The method clears
     * the selection state and both models, then adds one row per invoice.
     */
    public void loadOrder() throws BasicException {
        // Any old selection is gone, so the buttons are hidden until the next row selection shows
        // them again.
        jPanelBtn.setVisible(false);
        factures = dlSales.getFactures(dateStart, dateEnd);

        currentFacture = null; 
        currentTicket = null; // nullify also current tickect
        entetTicket = null; 
        // The list is cleared in place rather than replaced, so that a renderer installed by an
        // earlier load keeps seeing current indexes.
        listCancel.clear();
        modelFacture.setRowCount(0);
        modelDetail.setRowCount(0);

        // An empty result leaves the table empty and does not install the renderer again.
        if (factures.size() > 0) {
            // One array is reused for every row. This works because DefaultTableModel.addRow
            // copies the array's values into a new row vector.
            Object[] rowData
                    = new Object[8];
            int i = 0;
            for (Facture facture : factures) {
                rowData[0] = facture.isPhysical_person() ? "Personne Physique " : "Personne moral";
                rowData[1] = facture.getAddress() + " " + facture.getCity() + " " + facture.getCountry();
                rowData[2] = facture.getZip_code();
                rowData[3] = facture.getName_contact();
                rowData[4] = facture.getCompany();
                rowData[5] = facture.getNum_tva() ;
                rowData[6] = dateFormatterFullFacture.format(facture.getDateFacture());
                // The total is formatted with the application's currency format.
                rowData[7] = Formats.CURRENCY.formatValue(facture.getTotal());

                modelFacture.addRow(rowData);
                if (facture.isCancel()) {
                    // i counts rows from 0 as they are added, so it equals the model row of this
                    // invoice.
                    listCancel.add(i);
                }
                i++;
            }

            // Installs a new renderer for all Object cells, built on the same listCancel instance.
            jTableFacture.setDefaultRenderer(Object.class, new colorCancelCellRenderer(listCancel));
            jTableFacture.setModel(modelFacture);

        }
    }

    public Object getBean() {
        return this;
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * Chooses the day to show and loads it. When the business day crosses midnight (dateStart >=
     * dateEnd) and the current hour is no later than dateEnd, the previous day is used, because
     * its window is still open. Example: with a start hour of 6 and an end hour of 4, at 02:00 the
     * shown day is yesterday, covering yesterday 06:00 to today 04:00.
     */
    public void activate() throws BasicException {
        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();
        // getHours() >= 0 always holds, so only the test against dateEnd decides.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);

            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        // The shown day is the latest one, so forward navigation is hidden.
        next.setVisible(false);
        jdate.setText("Aujourd'hui");
        setTime(date);
        loadOrder();
    }

    /**
     * Always allows leaving the view and keeps no unsaved state.
     */
    public boolean deactivate() {
        return true;
    }

    /**
     * Left-pads the pickup id with zeros to the length in the till.pickupsize property. Example:
     * id 7 with size "3" gives "007", while id 1234 with size "3" stays "1234" because padding
     * only happens when the id is no longer than the size. A null ticket gives "0", and a
     * non-numeric property makes parseInt throw NumberFormatException.
     */
    public String getPickupString(TicketInfo pTicket) {
        if (pTicket == null) {
            return "0";
        } else {

            String tmpPickupId = Integer.toString(pTicket.getPickupId());
            String pickupSize = m_App.getProperties().getProperty("till.pickupsize");
            if ((pickupSize != null) && (Integer.parseInt(pickupSize) >= tmpPickupId.length())) {
                while (tmpPickupId.length() < Integer.parseInt(pickupSize)) {
                    tmpPickupId = "0".concat(tmpPickupId);
                }
            }
            return tmpPickupId;
        }
    }

    /**
     * Delegates to the system data logic with no caching.
     */
    public String getResourceAsXML(String sresourcename) {
        return dlSystem.getResourceAsXML(sresourcename);
    }

    /**
     * Delegates to the system data logic with no caching.
     */
    public BufferedImage getResourceAsImage(String sresourcename) {
        return dlSystem.getResourceAsImage(sresourcename);
    }

    public String getTitle() {

        return ("Commandes en attente");

    }

    /**
     * An immutable key and value pair. Both fields are final and set only in the constructor.
     */
    static public class ScriptArg {

        private final String key;
        private final Object value;

        public ScriptArg(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Adds hour offsets to date to build the window. dateStart is date plus AppLocal.dateStart
     * hours. dateEnd is date plus AppLocal.dateEnd hours, plus 24 more when the end hour is not
     * after the start hour. Example: 6 and 4 give date+6h to date+28h; 8 and 20 give date+8h to
     * date+20h.
     */
    public void setTime(Date date) {

        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);

        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();

        // A separate Calendar keeps the end calculation independent of the start.
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);

        // Equal start and end hours also take this branch, which gives a full 24-hour window.
        if (AppLocal.dateStart>=AppLocal.dateEnd){
        calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd+24);
        }else{
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel7 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableFacture = new javax.swing.JTable();

        jPanelBtn = new javax.swing.JPanel();
        jBtnPrint = new javax.swing.JButton();
        jBtnCancel = new javax.swing.JButton();
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPaneldate = new javax.swing.JPanel();
        previous = new javax.swing.JButton();
        jdate = new javax.swing.JTextField();
        next = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel7.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // A four-column model that is shown only until init installs modelFacture.
        jTableFacture.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane1.setViewportView(jTableFacture);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel7.add(jPanel1, java.awt.BorderLayout.CENTER);

        // GridLayout(1, 0) puts the buttons in one row of equal-width cells, so a lone Print
        // button fills the whole bar.
        jPanelBtn.setPreferredSize(new java.awt.Dimension(974, 50));
        jPanelBtn.setLayout(new java.awt.GridLayout(1, 0));

        jBtnPrint.setBackground(new java.awt.Color(3, 201, 169));
        jBtnPrint.setText("Imprimer");
        jBtnPrint.setBorderPainted(false);
        jBtnPrint.setFocusPainted(false);
        jBtnPrint.setRequestFocusEnabled(false);
        jBtnPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnPrintActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnPrint);

        jBtnCancel.setBackground(new java.awt.Color(240, 52, 52));
        jBtnCancel.setText("Annuler");
        jBtnCancel.setBorderPainted(false);
        jBtnCancel.setFocusPainted(false);
        jBtnCancel.setRequestFocusEnabled(false);
        jBtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnCancelActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnCancel);

        jPanel7.add(jPanelBtn, java.awt.BorderLayout.PAGE_END);

        add(jPanel7, java.awt.BorderLayout.CENTER);

        // Draws only a bottom line under the title bar.
        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(974, 50));
        jPanelTitle.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel1.setText("Facture");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel1, java.awt.BorderLayout.LINE_START);

        jPaneldate.setPreferredSize(new java.awt.Dimension(574, 50));

        previous.setText("<<");
        previous.setPreferredSize(new java.awt.Dimension(50, 40));
        previous.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previousActionPerformed(evt);
            }
        });
        jPaneldate.add(previous);

        // The field is read-only. It shows "Aujourd'hui", "Hier" or a formatted date set by the
        // navigation code.
        jdate.setEditable(false);
        jdate.setPreferredSize(new java.awt.Dimension(200, 40));
        jdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jdateActionPerformed(evt);
            }
        });
        jPaneldate.add(jdate);

        next.setText(">>");
        next.setPreferredSize(new java.awt.Dimension(50, 40));
        next.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });
        jPaneldate.add(next);

        jPanelTitle.add(jPaneldate, java.awt.BorderLayout.CENTER);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Moves the shown day back by one, labels it, and reloads. today and yesterday are shifted
     * back a day in the after-midnight case, so the labels agree with the day activate treats as
     * current. Example: with a start hour of 6 and an end hour of 4, at 02:00 activate shows
     * yesterday, and one step back is labelled "Hier".
     */
    private void previousActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_previousActionPerformed
        try {
            Calendar cal = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            // date must already be set, which activate does.
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, -1);
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(DateUtils.getToday());
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            // The same after-midnight test as in activate. The hours >= 0 part always holds.
            if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd)
            {
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    today.add(Calendar.DAY_OF_YEAR, -1);
            }
            // A formatted date is the default label, and the checks below may replace it.
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));
            // Compares year, month and day only, so the different times of day in cal, today and
            // yesterday do not matter.
            if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
                next.setVisible(false);
                jdate.setText("Aujourd'hui");
            } else {
                next.setVisible(true);
            }
            if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
                jdate.setText("Hier");

            }
            // date is updated after the labels are chosen, then the window is rebuilt and the list
            // reloaded.
            date = cal.getTime();
            setTime(date);
            loadOrder();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }


    }//GEN-LAST:event_previousActionPerformed

    /**
     * Does nothing. The shown day changes only through the arrow buttons.
     */
    private void jdateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdateActionPerformed
    }//GEN-LAST:event_jdateActionPerformed

    /**
     * Moves the shown day forward by one, using the same labelling rules as the back button.
     * Reaching the current day hides the next button, so the view cannot move past it.
     */
    private void nextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextActionPerformed
        try {
            Calendar cal = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(DateUtils.getToday());
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));
            if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd)
            {
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    today.add(Calendar.DAY_OF_YEAR, -1);
            }
            if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
                next.setVisible(false);
                jdate.setText("Aujourd'hui");
            } else {
                next.setVisible(true);
            }
            if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
                jdate.setText("Hier");

            }
            date = cal.getTime();
            setTime(date);
            loadOrder();
        } catch (BasicException ex) {
        }
    }//GEN-LAST:event_nextActionPerformed

    /**
     * Cancels the selected invoice once a reason is given. cancelFacture receives the invoice id,
     * the current user's id and the trimmed reason, and returns a ticket. The code then loads that
     * ticket's header, address, customer and lines, prints the cancellation with print number 0,
     * and reloads the list so the row shows in red.
     */
    private void jBtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnCancelActionPerformed
        if (currentFacture != null) {
            String result = showRaison();
            // showRaison re-prompts on empty text, so null here means the dialog was cancelled or
            // closed.
            if (result != null && !result.isEmpty()) {
                try {
                    TicketInfo ti = dlSales.cancelFacture(currentFacture.getId(), m_App.getAppUserView().getUser().getId(), result.trim());

                    entetTicket = dlSales.getEnteteByTicket(ti.getId(), ti.isPaid());
                    ti.setAddressInfo(dlCustomers.getAddressID(ti.getAddress()));
                    ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
                    List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
                    lines.addAll(linesExterne);
                    ti.setLines(lines);
                    Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "FACTURE", null, ti.getNumero_order());
                    new PrinterHelper().printFactureCanceled(currentFacture, ti, entetTicket, 0, decreaser);

                    // Reloading also resets the selection and hides the buttons.
                    loadOrder();

                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Facture annulé.", 1500, NPosition.CENTER);
                } catch (BasicException ex) {
                    // Any data or print error is printed to the error stream and shown as a short
                    // error notice.
                    ex.printStackTrace();
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenue.", 1500, NPosition.CENTER);
                }

            }
        }

    }//GEN-LAST:event_jBtnCancelActionPerformed

    /**
     * Asks for a cancellation reason in a modal OK/Cancel dialog. Pressing OK with empty text
     * opens the dialog again through recursion, until text is entered or the dialog is dismissed.
     * Cancel or closing the dialog returns null.
     */
    private String showRaison() {
        JTextArea textArea = new JTextArea(4, 4);
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.add(new JLabel("Merci de saisir la raison d'annulation :"), BorderLayout.NORTH);
        pnl.add(textArea, BorderLayout.CENTER);

        // The dialog is parented to the panel's window so it appears over it.
        int okCxl = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), pnl, "Confirmer l'annulation", JOptionPane.OK_CANCEL_OPTION);
        if (okCxl == JOptionPane.OK_OPTION) {
            String result = textArea.getText();
            if (result != null && !result.isEmpty()) {

                return result;
            } else {
                return showRaison();

            }
        } else {
            return null;
        }
    }

    /**
     * Prints the selected invoice on a new single-thread executor, so database and printer work
     * stays off the event thread. A cancelled invoice prints the cancellation ticket found by
     * getTicketByOrigin. An active invoice re-reads the invoice, ticket, payments and lines before
     * printing. In both cases an invoice with no prints gets an original, and otherwise a
     * duplicata.
     */
    private void jBtnPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnPrintActionPerformed

        if (currentFacture.isCancel()) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        currentTicket = dlSales.getTicketById(currentFacture.getTicket());
                        // The cancellation ticket is the one whose origin is the invoiced ticket.
                        // Its data, not the original's, fills the printout.
                        TicketInfo ti = dlSales.getTicketByOrigin(currentTicket.getId());
                        entetTicket = dlSales.getEnteteByTicket(ti.getId(), ti.isPaid());
                        ti.setAddressInfo(dlCustomers.getAddressID(ti.getAddress()));
                        ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
                        List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
                        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
                        lines.addAll(linesExterne);
                        ti.setLines(lines);

                        PrinterHelper printer = new PrinterHelper();
                        try {

                            // A print count of 0 means no copy exists yet, so an original is
                            // printed with number 0 and a FACTURE decreaser.
                            if (currentFacture.getNb_print() == 0) {
                                Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "FACTURE", null, ti.getNumero_order());
                                printer.printFactureCanceled(currentFacture, ti, entetTicket, 0, decreaser);

                            } else {

                                // The duplicata record carries the ticket number, ticket id, the
                                // "Facture" type, the current user and the header's document
                                // number.
                                Duplicata d = new Duplicata(ti.getTicketId(), ti.getId(), "Facture", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                                long impressionNumber = dlSales.getNumberPrintDuplicata(ti.getId(), "Facture");
                                // The invoice's print count is replaced by the stored duplicata
                                // count, and the same number is passed to the printer.
                                currentFacture.setNb_print((int) impressionNumber);

                                Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "DUPLICATA", d, ti.getNumero_order());

                                printer.printFactureCanceled(currentFacture, ti, entetTicket, (int) impressionNumber, decreaser);

                            }

                        } catch (BasicException ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }

                    } catch (Exception ex) {

                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
            });
        } else {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        // The header is fetched with the paid flag fixed to true.
                        entetTicket = dlSales.getEnteteByTicket(currentFacture.getTicket(), true);
                        currentFacture = dlSales.getFactureById(currentFacture.getId());
                        currentTicket = dlSales.getTicketById(currentFacture.getTicket());
                        currentTicket.setPayments(dlSales.findPaymetsByIdTicket(currentTicket.getId()));
                        if (currentTicket != null) {
                            List<TicketLineInfo> lines = dlSales.loadLines(currentTicket.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentTicket.getId());
                            lines.addAll(linesExterne);
                            currentTicket.setLines(lines);

                        }
                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);

                    }

                    PrinterHelper printer = new PrinterHelper();

                    try {
                        // An invoice can only be printed after the original ticket has been
                        // printed at least once. Otherwise only a notice is shown and nothing is
                        // printed.
                        if (entetTicket.getNbPrint() == 0) {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Veuillez imprimer le ticket d'origine pour pouvoir imprimer la facture .", 1500, NPosition.BOTTOM_RIGHT);

                        } else if (currentFacture.getNb_print() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, currentTicket.getId(), "FACTURE", null, currentTicket.getNumero_order());
                            printer.printFacture(currentFacture, currentTicket, entetTicket, 0, decreaser);

                        } else {

                            Duplicata d = new Duplicata(currentTicket.getTicketId(), currentTicket.getId(), "Facture", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                            long impressionNumber = dlSales.getNumberPrintDuplicata(currentTicket.getId(), "Facture");
                            currentFacture.setNb_print((int) impressionNumber);

                            Decreaser decreaser = new Decreaser(dlSales, currentTicket.getId(), "DUPLICATA", d, currentTicket.getNumero_order());

                            printer.printFacture(currentFacture, currentTicket, entetTicket, (int) impressionNumber, decreaser);

                        }

                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
        }


    }//GEN-LAST:event_jBtnPrintActionPerformed

    /**
     * Prints the active invoice without line details. It uses currentTicket as loaded at selection
     * time and refreshes only the header, invoice and payments, so a row must have been selected.
     * A cancelled invoice only gets a notice.
     */
    private void jBtnPrintLessActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnPrintLessActionPerformed
        if (!currentFacture.isCancel()) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        // Unlike the full print path, the header here uses the ticket's own paid
                        // flag.
                        entetTicket = dlSales.getEnteteByTicket(currentFacture.getTicket(), currentTicket.isPaid());
                        currentFacture = dlSales.getFactureById(currentFacture.getId());
                        currentTicket.setPayments(dlSales.findPaymetsByIdTicket(currentTicket.getId()));

                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);

                    }

                    PrinterHelper printer = new PrinterHelper();
                    try {
                        if (entetTicket.getNbPrint() == 0) {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Veuillez imprimer le ticket d'origine pour pouvoir imprimer la facture .", 1500, NPosition.BOTTOM_RIGHT);

                        } else if (currentFacture.getNb_print() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, currentTicket.getId(), "FACTURE", null, currentTicket.getNumero_order());
                            printer.printFactureSansDetails(currentFacture, currentTicket, entetTicket, 0, decreaser);
                        } else {

                            Duplicata d = new Duplicata(currentTicket.getTicketId(), currentTicket.getId(), "Facture", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                            long impressionNumber = dlSales.getNumberPrintDuplicata(currentTicket.getId(), "Facture");
                            currentFacture.setNb_print((int) impressionNumber);

                            Decreaser decreaser = new Decreaser(dlSales, currentTicket.getId(), "DUPLICATA", d, currentTicket.getNumero_order());

                            printer.printFactureSansDetails(currentFacture, currentTicket, entetTicket, (int) impressionNumber, decreaser);
                        }

                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
        } else {

            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Cette facture a été annulé .", 4000, NPosition.BOTTOM_RIGHT);
        }

    }

    /**
     * Prints a reminder for the given ticket. A null ticket, or one without lines, only shows a
     * prompt to select an order. Payments and header are loaded on the calling thread and printing
     * runs in the background. A ticket never printed gets an original; a printed and paid ticket
     * gets a duplicata; a printed but unpaid ticket prints nothing.
     */
    public void printCanceledOrder(final TicketInfo ti) {
        if (ti != null && ti.getLinesCount() > 0) {
            final PrinterHelper printer = new PrinterHelper();
            try {
                ti.setPayments(dlSales.findPaymetsByIdTicket(ti.getId()));

                // entetTicket is stored in the field before the task starts, because the
                // background task reads it from there.
                entetTicket = dlSales.getEnteteByTicket(ti.getId(), ti.isPaid());
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    public void run() {
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "TICKET", null, ti.getNumero_order());

                            printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, 0L, decreaser);
                        } else if (ti.isPaid()) {
                            // already printed once: print a duplicata

                            try {

                                Duplicata d = new Duplicata(ti.getTicketId(), ti.getId(), "Ticket", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));

                                long impressionNumber = dlSales.getNumberPrintDuplicata(ti.getId(), "Ticket");
                                // The duplicata record takes the same count that is passed to
                                // printRappelTickets.
                                d.setImpression_Number(impressionNumber);

                                Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "DUPLICATA", d, ti.getNumero_order());

                                printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, impressionNumber, decreaser);

                            } catch (Exception ex) {

                                LogToFile.log("sever", null, ex);

                            }

                        }
                    }
                });

            } catch (Exception ex) {
                // Errors while loading payments or the header are logged and nothing is printed.
                LogToFile.log("sever", null, ex);
            }
        } else {

            new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer .", 1500, NPosition.BOTTOM_RIGHT);

        }

    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBtnCancel;
    private javax.swing.JButton jBtnPrint;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel7;
    /**
     * Rebuilt by the selection listener, and hidden whenever no invoice is selected.
     */
    private javax.swing.JPanel jPanelBtn;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JPanel jPaneldate;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableFacture;
    private javax.swing.JTextField jdate;
    /**
     * Hidden while the shown day is the current day.
     */
    private javax.swing.JButton next;
    private javax.swing.JButton previous;
    // End of variables declaration//GEN-END:variables

}
