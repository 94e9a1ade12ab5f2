/*
 * Swing history screen for a cash register, with three views that swap inside jPanelHistories:
 * orders of the current register period (loadOrder), Z closings for a chosen month and year
 * (loadCaisseZ), and grand-total closings between two picked dates (loadClotures). The constructor
 * builds the widgets, init wires the data-access beans, table models and selection listener, and
 * activate reloads every view each time the screen is shown. Selecting an order row loads its
 * lines into currentOrder, which the collect, change-payment, cancel, detail and print buttons
 * then act on. The day, month and year closing handlers close the register, archive, reset
 * numbering, print a report on a background thread and close the app view. They rely on totals
 * that loadOrder left in shared fields such as allTaxes, htAmount, taxAmount and caNet.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.format.Formats;
import com.telvozo.keen.OKeenProject;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.MonthInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.orderPaymentInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.pos.util.ProDefaultTableModel;
import com.telvozo.service.ArchivageService;
import com.telvozo.service.AvoirService;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/**
 * History panel that also acts as its own bean (getBean returns this) and as a view whose activate
 * refreshes all three tables; every handler runs on the Swing event thread except the print jobs
 * it hands to executors.
 */
public class JPanelHistoriqueCaisse extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    private DataLogicStats dlStats;
    private TicketParser m_TTP;
    /**
     * Table model of the orders table; its rows are added in the same order as tickts, so a row
     * index doubles as a tickts index.
     */
    protected DefaultTableModel modelOrder;
    protected DefaultTableModel modelDetail;
    /**
     * Table model of the Z-closing table, one row per entry of caisses in the same order.
     */
    protected DefaultTableModel modelCaisse;
    /**
     * Table model of the grand-total closing table, one row per entry of cloturesData in the same
     * order.
     */
    protected DefaultTableModel modelClotures;
    private AvoirService avoirService;
    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private DataLogicCustomers dlCustomers;
    protected DataLogicItems dlItems;
    private Action logout;
    private InactivityListener listener;
    private Integer delay = 0;
    protected TicketsEditor m_panelticket;
    /**
     * Tickets of the current register period as loaded by loadOrder; the selection listener maps
     * the selected table row straight onto this list.
     */
    private List<TicketInfo> tickts;
    /**
     * Z closings for the selected month and year; jTablecaissesMouseClicked reads it by the
     * selected row index.
     */
    private List<CaisseZ> caisses;
    /**
     * Grand-total periods between dateStart and dateEnd; jTablecloture clicks read it by row
     * index.
     */
    private List<GrandTotalPeriode> cloturesData;
    private List<PaymentLine> payments;
    private List<orderPaymentInfo> paymentsMonth;
    /**
     * Shared format patterns: dateFormatter gives day-month-year, fullDateFormatter adds hours and
     * minutes for order dates, timeFormatter keeps only hours and minutes for the split date and
     * time columns.
     */
    private final static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private final static SimpleDateFormat fullDateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private final static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private Double cash;
    private Double card;
    private Double cheque;
    private Double free;
    private Double debt;
    private Double cashMonth;
    private Double cardMonth;
    private Double chequeMonth;
    private Double freeMonth;
    private Double debtMonth;
    private int countOrder;
    private Double totalOrder;
    /**
     * Model row indexes of cancelled tickets, filled by loadOrder; the same list object goes to
     * colorCancelCellRenderer, which paints those rows red.
     */
    private List<Integer> listCancel;
    private Date date;
    private int numberOrderMonth;
    private Double totalOrderMonth;
    private List<MonthInfo> listMonths;
    /**
     * MonthInfo of the current month, picked in init and preselected in the month combo box.
     */
    private MonthInfo month;
    private int year;
    private int currentMonth;
    private PaymentsModel m_PaymentsDay = null;
    private PaymentsModel m_PaymentsMonth = null;
    /**
     * Register fetched by activate with the application token; the selection listener shows action
     * buttons only while it is open, and the closing handlers mark it closed and pass it to
     * closeCaisse.
     */
    private CaisseInfo caisse;
    /**
     * Ticket behind the selected row, or null after loadOrder; every order action button works on
     * this ticket.
     */
    private TicketInfo currentOrder;
    /**
     * Number of pending orders, set by activate and by the daily closing handler; any closing is
     * refused while it is above zero.
     */
    private int orderPending;
    /**
     * Pre-tax, tax and turnover figures of the current period; loadOrder sums the first two over
     * allTaxes and caNet comes from getCA, then the closing handlers copy them into the CaisseZ
     * record.
     */
    private double htAmount;
    private double taxAmount;
    private double ttcAmount;
    private double caNet;
    /**
     * Tax lines of the period: taxes from normal sales, taxesDivers from miscellaneous lines, and
     * allTaxes the merged list that the closings and reports use.
     */
    private List<TaxeLine> taxes;
    private List<TaxeLine> taxesDivers;
    private List<TaxeLine> allTaxes;
    /**
     * Order count of the period, printed in the closing reports.
     */
    private Integer m_iSales;
    private List<UserCaisseInfo> users;
    /**
     * Cancelled turnover of the period, passed to the closing reports.
     */
    private double caCanceled;
    /**
     * Ticket header of the most recently selected or printed ticket, reused when a receipt is
     * printed.
     */
    private EnteteInfo entetTicket;
    /**
     * Loaded once in init; stays null if loading fails, and is then passed as null to the closing
     * reports.
     */
    private MarqueNFC marqueNF;
    private OKeenProject m_keenProject = null;
    /**
     * Bounds of the closing-list date range, set by initCalendar and the two date pickers; the
     * closing handlers also use them for their report queries.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * True only until the first initCalendar run ends, so the picker listeners ignore changes made
     * while the pickers are being built.
     */
    private boolean firstTime = true;
    private int day;
    /**
     * Kitchen printers and lines to send, rebuilt as new lists by prepareTicketCuisine and read by
     * printTikcetCanceled.
     */
    private List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    /**
     * Display options read in init and passed to the kitchen cancellation print.
     */
    private boolean displayNumOrder;
    private boolean displayNameServeur;

    
    /**
     * Creates new form JPanelHistoriqueCaisse
     */
    public JPanelHistoriqueCaisse() {

        // initComponents must run first because the styling below works on buttons it creates.
        initComponents();

        jResetJ.setForeground(Color.BLACK);
        jResetJ.setBackground(Color.WHITE);
        // A black line around an empty inner margin of 5 pixels top and bottom and 15 pixels left
        // and right; the same compound border object is given to all six report and closing
        // buttons.
        Border line = new LineBorder(Color.BLACK);
        Border margin = new EmptyBorder(5, 15, 5, 15);
        Border compound = new CompoundBorder(line, margin);
        jResetJ.setBorder(compound);
        jPrintCaisse.setForeground(Color.BLACK);
        jPrintCaisse.setBackground(Color.WHITE);
        jPrintCaisse.setBorder(compound);
        jResetM.setForeground(Color.BLACK);
        jResetM.setBackground(Color.WHITE);
        jResetM.setBorder(compound);
        jResetA.setForeground(Color.BLACK);
        jResetA.setBackground(Color.WHITE);
        jResetA.setBorder(compound);
        jPrintMonth.setForeground(Color.BLACK);
        jPrintMonth.setBackground(Color.WHITE);
        jPrintMonth.setBorder(compound);
        jPrintDay.setForeground(Color.BLACK);
        jPrintDay.setBackground(Color.WHITE);
        jPrintDay.setBorder(compound);

    }
    
    /**
     * Binds the panel to the application: reads display options, fetches the data-access beans,
     * creates the table models and their column sets, fills the month and year pickers, and sets
     * the initial enabled and visible state of the buttons. It must run before activate, which
     * uses dlSales, dlItems and the models set up here.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;

        // Defaults to true: only the exact value "no" turns the order number off, so a missing
        // property or "No" keeps it on because equals is case-sensitive.
        displayNumOrder = m_App.getProperties().getProperty("display.numberOrder") == null
                || !"no".equals(m_App.getProperties().getProperty("display.numberOrder"));
        // Defaults to false: only the exact value "yes" shows the server name.
        displayNameServeur = m_App.getProperties().getProperty("display.nameServeur") != null && "yes".equals(m_App.getProperties().getProperty("display.nameServeur"));

        // Beans are looked up by class name and cast; the DAOs fetched here serve every later
        // load, closing and print step.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlStats = (DataLogicStats) m_App.getBean("com.telvozo.dao.DataLogicStats");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlOrders = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.dao.DataLogicCustomers");

        // Gives the sales DAO the stats DAO before any sales query runs.
        dlSales.setDlStats(dlStats);

        avoirService = new AvoirService(dlOrders, m_App);

        // A failure here is only logged, leaving marqueNF null, so the rest of init still runs.
        try {
            
            marqueNF = dlSales.getMarqueNF();

        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

        // Ticket parser built on the application's ticket device and the system DAO.
        m_TTP = new TicketParser(m_App.getDeviceTicket(), dlSystem);

        modelOrder = new ProDefaultTableModel();
        modelCaisse = new ProDefaultTableModel();
        modelClotures = new ProDefaultTableModel();
        modelDetail = new ProDefaultTableModel();

        // Tall rows so the multi-line HTML payment list in each order row fits.
        jTableOrders.setRowHeight(60);
        jTableOrders.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {

                // Skips the intermediate events fired while a selection is still changing, so the
                // ticket lines load once per selection.
                if (!e.getValueIsAdjusting()) {

                    // The row index is used directly in tickts, which holds as long as rows are
                    // added in tickts order and the table is not sorted.
                    int row = jTableOrders.getSelectedRow();
                    if (row != -1) {
                        currentOrder = tickts.get(row);
                        try {

                            // External ticket lines are appended to the stored lines so detail and
                            // print see the full ticket; a load failure is logged and the buttons
                            // below are still updated.
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());

                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }

                        // Action buttons change only while the register is open; with a closed or
                        // missing register they keep whatever state they had, hidden after
                        // loadOrder.
                        if (caisse != null && caisse.isOuverte()) {
                            // Cancelled and refunded tickets allow no further action, so cancel,
                            // collect and change-payment are all hidden.
                            if ("cancel".equals(currentOrder.getStatus()) || "Refund".equals(currentOrder.getStatus())) {

                                jCancel.setVisible(false);
                                jaddPayment.setVisible(false);
                                jChangePayment.setVisible(false);
                            }

                            // A paid ticket can be cancelled or have its payments changed but not
                            // be collected again.
                            if ("paid".equals(currentOrder.getStatus())) {
                                jCancel.setVisible(true);
                                jaddPayment.setVisible(false);
                                jChangePayment.setVisible(true);
                            }

                            // A pending ticket (compared here ignoring case, unlike the other
                            // statuses) can be cancelled or collected but has no payment to change
                            // yet.
                            if ("pending".equalsIgnoreCase(currentOrder.getStatus())) {
                                jCancel.setVisible(true);
                                jaddPayment.setVisible(true);
                                jChangePayment.setVisible(false);
                            }
                        }

                        // Detail and print are offered for any selected ticket, whatever its
                        // status or the register state.
                        jDetail.setVisible(true);
                        jPrint.setVisible(true);

                    } else {
                        // With nothing selected, for example after the model is cleared, every
                        // order action is hidden.
                        jaddPayment.setVisible(false);
                        jChangePayment.setVisible(false);
                        jCancel.setVisible(false);
                        jDetail.setVisible(false);
                        jPrint.setVisible(false);
                    }
                }

            }
        });

        currentOrder = null;

        String[] columnsOrders;
        // The column set depends on the licence and the table option and must match the rowData
        // layout in loadOrder: 6 columns for the retail licence, 8 with the table number, 7
        // without it.
        if (AppLocal.licence.equals("venteDetail")) {
            columnsOrders = new String[]{"N°", "Date", "Etat", "Total", "Paiements", "Caissier"};

            modelOrder.setColumnIdentifiers(columnsOrders);

        } else {
            // A missing displayTable setting counts as "yes", so the table-number column is shown
            // by default.
            if (AppLocal.displayTable == null || "yes".equals(AppLocal.displayTable)) {
                columnsOrders = new String[]{"N°", "N° table", "Date", "Type", "Etat", "Total", "Paiements", "Serveur"};

                modelOrder.setColumnIdentifiers(columnsOrders);
            } else {
                columnsOrders = new String[]{"N°", "Date", "Type", "Etat", "Total", "Paiements", "Serveur"};

                modelOrder.setColumnIdentifiers(columnsOrders);

            }
        }

        jTableOrders.setShowGrid(true);

        jTableOrders.setModel(modelOrder);

        // Nine headers matching the nine cells that loadCaisseZ fills per Z closing.
        String[] columnsCaisses = new String[]{"Date ouverture", "Heure Ouverture", "Date Fermeture", "Heure Fermeture",
            "Ouverte par", "Fermée par", "HT", "TVA", "TTC"};

        modelCaisse.setColumnIdentifiers(columnsCaisses);

        jTablecaisses.setModel(modelCaisse);
        jTablecaisses.setRowHeight(40);

        // Lists start empty so loadOrder and the print paths never meet null before the first
        // load.
        tickts = new ArrayList<>();
        caisses = new ArrayList<>();
        payments = new ArrayList<>();
        paymentsMonth = new ArrayList<>();
        users = new ArrayList<>();
        printers = new ArrayList();
        productToSend = new ArrayList();

        countOrder = 0;
        totalOrder = 0.0;
        totalOrderMonth = 0.0;
        listCancel = new ArrayList<>();

        numberOrderMonth = 0;
        listMonths = new ArrayList<>();
        // Month ids run from 1 to 12 so they can be compared with Date.getMonth plus one and
        // passed to getCaisseZ.
        listMonths.add(new MonthInfo(1, "Janvier"));
        listMonths.add(new MonthInfo(2, "Février"));
        listMonths.add(new MonthInfo(3, "Mars"));
        listMonths.add(new MonthInfo(4, "Avril"));
        listMonths.add(new MonthInfo(5, "Mai"));
        listMonths.add(new MonthInfo(6, "Juin"));
        listMonths.add(new MonthInfo(7, "Juillet"));
        listMonths.add(new MonthInfo(8, "Aout"));
        listMonths.add(new MonthInfo(9, "Septembre"));
        listMonths.add(new MonthInfo(10, "Octobre"));
        listMonths.add(new MonthInfo(11, "Novembre"));
        listMonths.add(new MonthInfo(12, "Décembre"));

        Date dateJour = new Date();
        month = null;
        // Date.getMonth is zero-based, hence the plus one: in March getMonth returns 2, which
        // matches the entry with id 3.
        for (MonthInfo mois : listMonths) {
            if ((dateJour.getMonth() + 1) == mois.getId()) {
                month = mois;
            }
        }

        // Adding the first item to an empty combo box selects it and fires its action listener, so
        // loadCaisseZ may run here; with no year in jlistYear yet, its null check makes that call
        // do nothing.
        jlistMonth.removeAllItems();
        for (MonthInfo mois : listMonths) {

            jlistMonth.addItem(mois);

        }

        jlistMonth.setSelectedItem(month);

        // Date.getYear counts from 1900, so adding 1900 gives the calendar year.
        int firstYear = dateJour.getYear() + 1900;

        // Ten years, from the current year down to nine years before; adding the first one selects
        // it and can trigger a Z-closing load for the month chosen above.
        for (int i = firstYear; i > (firstYear - 10); i--) {
            jlistYear.addItem(i);
        }

        jlistYear.setSelectedItem(firstYear);
        
        allTaxes = new ArrayList<>();
        
        // Shared statistics project instance, given the items DAO before any order is tracked or
        // removed.
        m_keenProject = OKeenProject.getInstance();
        m_keenProject.setDlItems(dlItems);

        Date today = new Date();
        
        // Closings cascade: the annual button is disabled once the year is closed, the monthly one
        // once the month or year is closed, and the daily one once any of the three levels is
        // closed for today.
        jResetA.setEnabled(!dlItems.isClotured("a", today));
        jResetM.setEnabled(!dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));
        jResetJ.setEnabled(!dlItems.isClotured("j", today) && !dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));

        // Needs modelClotures and dlItems from above, since it builds the date pickers and loads
        // the closing list.
        initClotures();
        
        // Every closing button and order action starts hidden; the selection listener reveals the
        // order actions as rows are chosen.
        jResetA.setVisible(false);
        jResetM.setVisible(false);
        jResetJ.setVisible(false);
        jaddPayment.setVisible(false);
        jChangePayment.setVisible(false);
        jCancel.setVisible(false);
        jDetail.setVisible(false);
        jPrint.setVisible(false);

    }
    
     /**
      * Collects a pending order: marks the chosen lines paid, turns the entered payments and
      * credit notes into the list to store, attaches it to currentOrder and marks the ticket paid
      * at the inventory location for the logged-in user. currentOrder must be the ticket the lines
      * belong to, as set by the selection listener; a BasicException from any step propagates to
      * the caller before printing starts.
      */
     private void encaisserOrder(final java.util.List<TicketLineInfo> lines,List<PaymentInfo> m_aPaymentInfo,
            Map<Integer, TicketAvoir> ticketsAvoirs) throws BasicException {

                dlSales.paidLines(lines);
                List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(m_aPaymentInfo, ticketsAvoirs, dlOrders);
                dlSales.addPaymentTicket(currentOrder, paymentsTosave);
                dlSales.paidTicketAttente(currentOrder, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
                // A copy is taken so the background print job keeps the collected ticket even
                // after loadOrder sets currentOrder to null.
                final TicketInfo tikcetToSendToPrinter = (TicketInfo) currentOrder.clone();

                // Credit-note printing is on unless the property is set to something other than
                // "yes".
                if (m_App.getProperties().getProperty("print.avoir") == null || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
                    for (final PaymentInfo paymentInfo : paymentsTosave) {
                        // Each payment named "Avoir" with a negative total gets its own print job;
                        // the printed amount is the negated total, so a total of -5.0 prints as
                        // 5.0.
                        if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                            Executors.newSingleThreadExecutor().execute(new Runnable() {
                                public void run() {

                                    try {

                                        PrinterHelper printer = new PrinterHelper();

                                        EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
                                        Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket avoir", null, tikcetToSendToPrinter.getNumero_order());
                                        
                                         // addTicketAvoir records the credit note with the
                                         // negative total, the expiry date and the payment origin,
                                         // and its result is what printAvoir prints; any failure
                                         // is only logged on the worker thread.
                                         printer.printAvoir(-1 * paymentInfo.getTotal(), entetTicket,
                                                 avoirService.addTicketAvoir(paymentInfo.getTotal(), 
                                                         avoirService.getDateExpire(), paymentInfo.getOrigin(), tikcetToSendToPrinter.getId()), decreaser);

                                    } catch (Exception ex) {
										LogToFile.log("sever", ex.getMessage(), ex);

                                    }

                                }
                            });

                        }
                    }
                }
    }
      


    /**
     * Cell renderer that paints every cell of a cancelled order row in red and all other rows in
     * black.
     */
    private static class colorCancelCellRenderer extends DefaultTableCellRenderer {

        /**
         * Kept by reference, so changes loadOrder makes to listCancel show up on the next repaint.
         */
        private final List<Integer> ticketsCancel;

        public colorCancelCellRenderer(List<Integer> ticketsCancel) {
            this.ticketsCancel = ticketsCancel;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass configures itself as the label for this cell, including the selection
            // colours, before the foreground is overridden below.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Linear scan over cancelled indexes; the view row is compared with model indexes,
            // which agree while the table is unsorted.
            int found = -1;
            for (Integer ticket : ticketsCancel) {
                if (row == ticket) {
                    found = 1;
                }
            }

            // Both branches set the colour, so selected rows also show red or black text instead
            // of the selection foreground.
            if (found == 1) {
                c.setForeground(Color.red);
            } else {
                c.setForeground(Color.BLACK);
            }

            return c;
        }

    }

    /**
     * Reloads the orders view and the period totals: turnover, per-user figures, payments,
     * cancelled turnover, order count and taxes, then one table row per ticket. Paid tickets feed
     * the count and total labels, and cancelled ones are recorded for red rendering. It resets
     * currentOrder and hides the order buttons first, because the rows they refer to are replaced.
     */
    public void loadOrder() throws BasicException {

        jCancel.setVisible(false);
        jDetail.setVisible(false);
        jPrint.setVisible(false);
        jChangePayment.setVisible(false);
        currentOrder = null;
        caNet = dlSales.getCA();
        users = dlSales.getCAbyUser();
        payments = dlSales.loadPayment();
        caCanceled = dlSales.getCACanceled();
        m_iSales = dlSales.getNbOrder();

        // allTaxes is cleared rather than replaced, since it is the same list object the closing
        // handlers read.
        allTaxes.clear();
        taxes = dlSales.getTaxeByDate();
        taxesDivers = dlSales.getTaxeDiversByDate();
        // allTaxes starts with the same TaxeLine objects as taxes, so the first taxes.size()
        // entries line up index for index with taxes.
        allTaxes.addAll(taxes);
        for (TaxeLine taxeDiver : taxesDivers) {
            // Finds the normal tax line with the same id; if several share an id, the last index
            // wins.
            int num = -1;
            for (int j = 0; j < taxes.size(); j++) {
                if (taxeDiver.getId().equals(taxes.get(j).getId())) {
                    num = j;
                }
            }
            // An unmatched miscellaneous tax is appended; a matched one is added into the shared
            // object. For example, an entry with ht 100 and tax 10 plus a miscellaneous line with
            // ht 20 and tax 2 becomes ht 120 and tax 12, and the object in taxes changes too.
            if (num == -1) {
                allTaxes.add(taxeDiver);
            } else {
                allTaxes.get(num).setHt(taxes.get(num).getHt() + taxeDiver.getHt());
                allTaxes.get(num).setTotal(taxes.get(num).getTotal() + taxeDiver.getTotal());
                allTaxes.get(num).setTax(taxes.get(num).getTax() + taxeDiver.getTax());
            }
        }
        // Pre-tax and tax totals are summed over the merged list, so miscellaneous-only rates are
        // included.
        htAmount = 0;
        taxAmount = 0.0;

        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }

        // Counters and the model are reset before the new tickets are read, so a reload never adds
        // to the previous figures.
        listCancel.clear();
        tickts = dlSales.loadBydateOpen();

        modelOrder.setRowCount(0);
        modelDetail.setRowCount(0);
        countOrder = 0;
        totalOrder = 0.0;

        String discount;
        // BorderLayout keeps one component per region, so the panel is emptied and the scroll pane
        // put back in place of the empty-state label.
        if (tickts.size() > 0) {

            jPanelTableHistory.removeAll();
            jPanelTableHistory.add(jScrollPane1, BorderLayout.CENTER);
            jOrderEmpty.setVisible(false);
            jScrollPane1.setVisible(true);
            jPanelTableHistory.revalidate();
            jPanelTableHistory.repaint();

            if ("venteDetail".equals(AppLocal.licence)) {
                // One array is reused for every row; this works because addRow copies the values
                // into the model's own row.
                Object[] rowData = new Object[6];

                for (int i = 0; i < tickts.size(); i++) {
                    rowData[0] = tickts.get(i).getNumero_order();
                    rowData[1] = fullDateFormatter.format(tickts.get(i).getDate());

                    // Status codes become display text; a cancel reason, when present, is added in
                    // brackets.
                    if (tickts.get(i).getStatus() != null) {
                        switch (tickts.get(i).getStatus()) {
                            case "livre":
                                rowData[2] = "Livrée";
                                break;
                            case "paid":
                                rowData[2] = "Terminée";
                                break;
                            case "cancel":
                                if (tickts.get(i).getReason_cancel() != null) {
                                    rowData[2] = "Annulée" + " (" + tickts.get(i).getReason_cancel() + ")";

                                } else {
                                    rowData[2] = "Annulée";

                                }
                                break;
                            case "pending":
                                rowData[2] = "En cours";

                                break;
                            case "Refund":
                                rowData[2] = "Remboursement";
                                break;
                        }
                    }

                    // The promo suffix appears only for a positive discount: the value followed by
                    // % when the type is Pourcentage in any letter case, otherwise followed by €.
                    discount = "";
                    if (tickts.get(i).getDiscount() > 0) {
                        discount = " / promo: ";
                        discount += tickts.get(i).getTypeDiscount().equalsIgnoreCase("Pourcentage")
                                ? tickts.get(i).getDiscount() + "%" : tickts.get(i).getDiscount() + "€";
                    }

                    rowData[3] = tickts.get(i).printTotalOrder() + discount;

                    // The payment list is built as HTML so each payment sits on its own line in
                    // the cell; unpaid tickets get an empty list. This local string hides the
                    // payments field.
                    String payments = "<html>";

                    if (tickts.get(i).isPaid()) {
                        for (PaymentInfo payment : tickts.get(i).getPayments()) {
                            payments += payment.getName() + " : " + payment.printTotal() + "<br>";
                        }
                    }

                    payments += "</html>";

                    rowData[4] = payments;

                    rowData[5] = tickts.get(i).getUser().getName();

                    modelOrder.addRow(rowData);

                    // Only paid tickets count towards the totals; cancelled ones record their row
                    // index i, which equals the model row index.
                    if ("paid".equals(tickts.get(i).getStatus())) {
                        countOrder++;
                        totalOrder += tickts.get(i).getTotalOrder();

                    }

                    if ("cancel".equals(tickts.get(i).getStatus())) {
                        listCancel.add(i);

                    }
                }
            } else if (AppLocal.displayTable == null || "yes".equals(AppLocal.displayTable)) {
                // Layout with the table-number column, blank for tickets with no table; the other
                // cells move one column to the right.
                Object[] rowData = new Object[8];

                for (int i = 0; i < tickts.size(); i++) {
                    rowData[0] = tickts.get(i).getNumero_order();
                    rowData[1] = tickts.get(i).getTable() != null ? tickts.get(i).getTable().getNumber() : "";
                    rowData[2] = fullDateFormatter.format(tickts.get(i).getDate());
                    rowData[3] = tickts.get(i).getType();

                    if (tickts.get(i).getStatus() != null) {
                        switch (tickts.get(i).getStatus()) {
                            case "livre":
                                rowData[4] = "Livrée";
                                break;
                            case "paid":
                                rowData[4] = "Terminée";
                                break;
                            case "cancel":
                                if (tickts.get(i).getReason_cancel() != null) {
                                    rowData[4] = "Annulée" + " (" + tickts.get(i).getReason_cancel() + ")";

                                } else {
                                    rowData[4] = "Annulée";

                                }
                                break;
                            case "pending":
                                rowData[4] = "En cours";

                                break;
                            case "Refund":
                                rowData[4] = "Remboursement";
                                break;
                        }
                    }

                    discount = "";
                    if (tickts.get(i).getDiscount() > 0) {
                        discount = " / promo: ";
                        discount += tickts.get(i).getTypeDiscount().equalsIgnoreCase("Pourcentage")
                                ? tickts.get(i).getDiscount() + "%" : tickts.get(i).getDiscount() + "€";
                    }

                    rowData[5] = tickts.get(i).printTotalOrder() + discount;

                    String payments = "<html>";

                    if (tickts.get(i).isPaid()) {
                        for (PaymentInfo payment : tickts.get(i).getPayments()) {
                            payments += payment.getName() + " : " + payment.printTotal() + "<br>";
                        }
                    }

                    payments += "</html>";

                    rowData[6] = payments;

                    rowData[7] = tickts.get(i).getUser().getName();

                    modelOrder.addRow(rowData);

                    if ("paid".equals(tickts.get(i).getStatus())) {
                        countOrder++;
                        totalOrder += tickts.get(i).getTotalOrder();

                    }

                    if ("cancel".equals(tickts.get(i).getStatus())) {
                        listCancel.add(i);

                    }
                }

            } else {
                // Layout without the table-number column, seven cells per row.
                Object[] rowData = new Object[7];

                for (int i = 0; i < tickts.size(); i++) {
                    rowData[0] = tickts.get(i).getNumero_order();

                    rowData[1] = fullDateFormatter.format(tickts.get(i).getDate());
                    rowData[2] = tickts.get(i).getType();

                    if (tickts.get(i).getStatus() != null) {
                        switch (tickts.get(i).getStatus()) {
                            case "livre":
                                rowData[3] = "Livrée";
                                break;
                            case "paid":
                                rowData[3] = "Terminée";
                                break;
                            case "cancel":
                                if (tickts.get(i).getReason_cancel() != null) {
                                    rowData[3] = "Annulée" + " (" + tickts.get(i).getReason_cancel() + ")";

                                } else {
                                    rowData[3] = "Annulée";

                                }
                                break;
                            case "pending":
                                rowData[3] = "En cours";

                                break;
                            case "Refund":
                                rowData[3] = "Remboursement";
                                break;
                        }
                    }

                    discount = "";
                    if (tickts.get(i).getDiscount() > 0) {
                        discount = " / promo: ";
                        discount += tickts.get(i).getTypeDiscount().equalsIgnoreCase("Pourcentage")
                                ? tickts.get(i).getDiscount() + "%" : tickts.get(i).getDiscount() + "€";
                    }

                    rowData[4] = tickts.get(i).printTotalOrder() + discount;

                    String payments = "<html>";

                    if (tickts.get(i).isPaid()) {
                        for (PaymentInfo payment : tickts.get(i).getPayments()) {
                            payments += payment.getName() + " : " + payment.printTotal() + "<br>";
                        }
                    }

                    payments += "</html>";

                    rowData[5] = payments;

                    rowData[6] = tickts.get(i).getUser().getName();

                    modelOrder.addRow(rowData);

                    if ("paid".equals(tickts.get(i).getStatus())) {
                        countOrder++;
                        totalOrder += tickts.get(i).getTotalOrder();

                    }

                    if ("cancel".equals(tickts.get(i).getStatus())) {
                        listCancel.add(i);

                    }
                }
            }

            // A new renderer is installed on each load, sharing the listCancel list just filled.
            jTableOrders.setDefaultRenderer(Object.class, new colorCancelCellRenderer(listCancel));

            jTableOrders.setModel(modelOrder);

        } else {

            // With no tickets, the empty-state label replaces the scroll pane in the centre
            // region.
            jPanelTableHistory.removeAll();
            jPanelTableHistory.add(jOrderEmpty, BorderLayout.CENTER);

            jScrollPane1.setVisible(false);
            jOrderEmpty.setVisible(true);
            jPanelTableHistory.revalidate();
            jPanelTableHistory.repaint();

        }

        // Labels reflect only paid tickets; the total comes from printTotalOrder.
        numberOrder.setText("Nombre de commandes terminées: " + countOrder);

        jLabeltotalOrder.setText("Total: " + printTotalOrder());

    }

    /**
     * Fills the Z-closing table for the month and year selected in the two combo boxes, or shows
     * the empty label. It does nothing while either combo box has no selection, which is the case
     * during init until both lists are filled.
     */
    public void loadCaisseZ() throws BasicException {

        MonthInfo monthZ = (MonthInfo) jlistMonth.getSelectedItem();
        Integer yearZ = (Integer) jlistYear.getSelectedItem();

        if (monthZ != null && yearZ != null) {
            // Fetched with the numeric year and month id, for example year plus id 3 for March.
            caisses = dlSales.getCaisseZ(yearZ, monthZ.getId());

            modelCaisse.setRowCount(0);
            if (caisses.size() > 0) {

                jPanelTableCaisse.removeAll();
                jPanelTableCaisse.add(jScrollPane2, BorderLayout.CENTER);

                jScrollPane2.setVisible(true);
                jCaisseEmpty.setVisible(false);

                jPanelTableCaisse.revalidate();
                jPanelTableCaisse.repaint();

                // Each closing shows its open and close times split into date and time cells, the
                // opening and closing users, and its pre-tax, tax and total amounts in the
                // currency format.
                for (CaisseZ caissez : caisses) {
                    Object[] rowData = new Object[9];

                    rowData[0] = dateFormatter.format(caissez.getDateOpen());
                    rowData[1] = timeFormatter.format(caissez.getDateOpen());
                    rowData[2] = dateFormatter.format(caissez.getDateClose());
                    rowData[3] = timeFormatter.format(caissez.getDateClose());
                    rowData[4] = caissez.getUser_open().getName();
                    rowData[5] = caissez.getUser_close().getName();
                    rowData[6] = Formats.CURRENCY.formatValue(caissez.getHtAmount());
                    rowData[7] = Formats.CURRENCY.formatValue(caissez.getTaxAmount());

                    rowData[8] = Formats.CURRENCY.formatValue(caissez.getTtcAmount());

                    modelCaisse.addRow(rowData);
                }

                jTablecaisses.setModel(modelCaisse);

            } else {

                jPanelTableCaisse.removeAll();
                jPanelTableCaisse.add(jCaisseEmpty, BorderLayout.CENTER);
                jScrollPane2.setVisible(false);
                jCaisseEmpty.setVisible(true);

                jPanelTableCaisse.revalidate();
                jPanelTableCaisse.repaint();
            }
        }

    }

    /**
     * Fills the grand-total closing table for the period from dateStart to dateEnd, or shows the
     * empty label, swapping the scroll pane and label in the centre region as loadOrder does.
     */
    public void loadClotures() throws BasicException {

        cloturesData = dlItems.loadGrandTotalPeriodBetween(dateStart, dateEnd);

        modelClotures.setRowCount(0);
        if (cloturesData.size() > 0) {

            jPanelTableCloture.removeAll();
            jPanelTableCloture.add(jScrollPane3, BorderLayout.CENTER);

            jScrollPane3.setVisible(true);
            clotueEmpty.setVisible(false);

            for (GrandTotalPeriode cloture : cloturesData) {
                // Ten cells matching the ten headers set in initClotures: id, period type and
                // name, period and perpetual cumulated totals, three VAT amounts and the closing
                // timestamp split into date and time.
                Object[] rowData = new Object[10];

                rowData[0] = cloture.getId();
                rowData[1] = cloture.displayTypePeriode();
                rowData[2] = cloture.displayPeriodeName();
                rowData[3] = Formats.CURRENCY.formatValue(cloture.getCumul());
                rowData[4] = Formats.CURRENCY.formatValue(cloture.getCumulPerpetual());
                rowData[5] = Formats.CURRENCY.formatValue(cloture.getTva5());
                rowData[6] = Formats.CURRENCY.formatValue(cloture.getTva10());

                rowData[7] = Formats.CURRENCY.formatValue(cloture.getTva20());
                rowData[8] = dateFormatter.format(cloture.getTimestampGDH());
                rowData[9] = timeFormatter.format(cloture.getTimestampGDH());

                modelClotures.addRow(rowData);
            }

            jTablecloture.setModel(modelClotures);
            jPanelTableCloture.revalidate();
            jPanelTableCloture.repaint();

        } else {

            jPanelTableCloture.removeAll();
            jPanelTableCloture.add(clotueEmpty, BorderLayout.CENTER);
            jScrollPane3.setVisible(false);
            clotueEmpty.setVisible(true);
            jPanelTableCloture.revalidate();
            jPanelTableCloture.repaint();
        }

    }

    /**
     * These formatters pass the matching field through the shared currency format and return the
     * text.
     */
    public String printCash() {

        return Formats.CURRENCY.formatValue(cash);
    }

    public String printCheque() {

        return Formats.CURRENCY.formatValue(cheque);
    }

    public String printCard() {

        return Formats.CURRENCY.formatValue(card);
    }

    public String printFree() {

        return Formats.CURRENCY.formatValue(free);
    }

    public String printDebit() {

        return Formats.CURRENCY.formatValue(debt);
    }

    public String printCashMonth() {

        return Formats.CURRENCY.formatValue(cashMonth);
    }

    public String printChequeMonth() {

        return Formats.CURRENCY.formatValue(chequeMonth);
    }

    public String printCardMonth() {

        return Formats.CURRENCY.formatValue(cardMonth);
    }

    public String printFreeMonth() {

        return Formats.CURRENCY.formatValue(freeMonth);
    }

    public String printDebitMonth() {

        return Formats.CURRENCY.formatValue(debtMonth);
    }

    /**
     * Used by loadOrder for the total label of paid orders.
     */
    public String printTotalOrder() {

        return Formats.CURRENCY.formatValue(totalOrder);
    }

    public String printTotalOrderMonth() {

        return Formats.CURRENCY.formatValue(totalOrderMonth);
    }

    /**
     * Today's date as day/month/year; a new formatter is made on each call.
     */
    public String printDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(DateUtils.getToday());
    }

    /**
     * Month name followed by the year field.
     */
    public String printDateMonth() {

        return month.getName() + " " + year;
    }

    /**
     * The bean factory gets the panel itself.
     */
    @Override
    public Object getBean() {

        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Runs each time the screen is shown: loads the register and pending count first, because the
     * order table's selection listener and the closing handlers read them, then reloads orders, Z
     * closings, and switches to the orders view.
     */
    @Override
    public void activate() throws BasicException {
        caisse = dlSales.getCaisse(AppLocal.token);
        orderPending = dlSales.getNbOrderPending();
        loadOrder();
        loadCaisseZ();
        loadHistory();
        // The three closing-button settings here are replaced by the checks just below; only
        // jPrintCaisse keeps the register-based value.
        if(caisse != null){
            jResetJ.setEnabled(caisse.isOuverte());
            jResetA.setEnabled(true);
            jResetM.setEnabled(true);
            jPrintCaisse.setEnabled(caisse.isOuverte());
        }

        Date today = new Date();
        // Same cascade as in init: a closed year blocks all three closings, a closed month blocks
        // monthly and daily, a closed day blocks daily.
        jResetA.setEnabled(!dlItems.isClotured("a", today));
        jResetM.setEnabled(!dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));
        jResetJ.setEnabled(!dlItems.isClotured("j", today) && !dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));
            

    }

    /**
     * The panel never blocks leaving the view.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    public String getResourceAsXML(String sresourcename) {
        return dlSystem.getResourceAsXML(sresourcename);
    }

    @Override
    public String getTitle() {
        return "Historique";
    }
    
    
    /**
     * Shows the orders view; the active tab button gets the darker blue and the other two the
     * lighter one.
     */
    public void loadHistory() {

        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistory, BorderLayout.CENTER);

        jPanelHistory.setVisible(true);
        jPanelHistoryZ.setVisible(false);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();

        jBntHistory.setBackground(new Color(89, 171, 227));
        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBtnCloture.setBackground(new Color(129, 207, 224));
    }
    
     /**
      * Shows the Z-closing view with its tab highlighted.
      */
     public void loadHistoryZ() {

        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistoryZ, BorderLayout.CENTER);
        jPanelHistory.setVisible(false);
        jPanelHistoryZ.setVisible(true);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();

        jBtnHistoryZ.setBackground(new Color(89, 171, 227));
        jBntHistory.setBackground(new Color(129, 207, 224));
        jBtnCloture.setBackground(new Color(129, 207, 224));

    }

    /**
     * Shows the grand-total closing view with its tab highlighted.
     */
    public void viewClotures() {

        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelCloture, BorderLayout.CENTER);
        jPanelHistory.setVisible(false);
        jPanelHistoryZ.setVisible(false);
        jPanelCloture.setVisible(true);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();

        jBtnCloture.setBackground(new Color(89, 171, 227));
        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBntHistory.setBackground(new Color(129, 207, 224));

    }

    // Builds the Swing components and the layout of the panel
    private void initComponents() {

        jPanelTitle = new JPanel();
        jPanelBtn = new JPanel();
        jBntHistory = new JButton();
        jBtnHistoryZ = new JButton();
        jBtnCloture = new JButton();
        jPanel8 = new JPanel();
        jLabel1 = new JLabel();
        jPanelHistories = new JPanel();
        jPanelHistoryZ = new JPanel();
        jPanelCalendar = new JPanel();
        jlistYear = new JComboBox<>();
        jlistMonth = new JComboBox<>();
        jPanelTableCaisse = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTablecaisses = new JTable();
        jCaisseEmpty = new JLabel();
        jPanelHistory = new JPanel();
        jPanel1 = new JPanel();
        jPanel7 = new JPanel();
        jPanel6 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        numberOrder = new JLabel();
        jLabeltotalOrder = new JLabel();
        jPanel5 = new JPanel();
        jPrintCaisse = new JButton();
        jPrintDay = new JButton();
        jPrintMonth = new JButton();
        jResetJ = new JButton();
        jResetM = new JButton();
        jResetA = new JButton();
        jPanel4 = new JPanel();
        jaddPayment = new JButton();
        jChangePayment = new JButton();
        jCancel = new JButton();
        jDetail = new JButton();
        jPrint = new JButton();
        jPanelTableHistory = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTableOrders = new JTable();
        jOrderEmpty = new JLabel();
        jPanel9 = new JPanel();
        jPanelCloture = new JPanel();
        jPanelCalendarCloture = new JPanel();
        jPanelTableCloture = new JPanel();
        jScrollPane3 = new JScrollPane();
        jTablecloture = new JTable();
        clotueEmpty = new JLabel();

        // Root layout: tab bar and title on top, the swappable views in the centre.
        setLayout(new BorderLayout());

        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(153, 153, 153)));
        jPanelTitle.setPreferredSize(new Dimension(815, 40));
        jPanelTitle.setLayout(new BorderLayout());

        jPanelBtn.setPreferredSize(new Dimension(600, 0));
        // One row with as many columns as buttons and 5-pixel gaps, so the three tab buttons share
        // the width equally.
        jPanelBtn.setLayout(new GridLayout(1, 0, 5, 5));

        jBntHistory.setBackground(new Color(129, 207, 224));
        jBntHistory.setText("Historique En cours");
        jBntHistory.setBorderPainted(false);
        jBntHistory.setFocusPainted(false);
        jBntHistory.setRequestFocusEnabled(false);
        jBntHistory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBntHistoryActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBntHistory);

        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBtnHistoryZ.setText("Historique Z Caisse");
        jBtnHistoryZ.setBorderPainted(false);
        jBtnHistoryZ.setFocusPainted(false);
        jBtnHistoryZ.setRequestFocusEnabled(false);
        jBtnHistoryZ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBtnHistoryZActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnHistoryZ);

        jBtnCloture.setBackground(new Color(129, 207, 224));
        jBtnCloture.setText("Historique des clotures");
        jBtnCloture.setBorderPainted(false);
        jBtnCloture.setFocusPainted(false);
        jBtnCloture.setRequestFocusEnabled(false);
        jBtnCloture.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBtnClotureActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnCloture);

        jPanelTitle.add(jPanelBtn, BorderLayout.LINE_START);

        jLabel1.setFont(new Font("Tahoma", Font.BOLD, 14));
        jLabel1.setText("Historique");
        jLabel1.setPreferredSize(new Dimension(200, 30));
        jPanel8.add(jLabel1);

        jPanelTitle.add(jPanel8, BorderLayout.CENTER);

        add(jPanelTitle, BorderLayout.NORTH);

        jPanelHistories.setLayout(new BorderLayout());

        jPanelHistoryZ.setLayout(new BorderLayout());

        jPanelCalendar.setPreferredSize(new Dimension(0, 40));
        jPanelCalendar.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jlistYear.setPreferredSize(new Dimension(150, 30));
        // Changing the year or month reloads the Z-closing table through loadCaisseZ.
        jlistYear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jlistYearActionPerformed(evt);
            }
        });
        jPanelCalendar.add(jlistYear);

        jlistMonth.setPreferredSize(new Dimension(150, 30));
        jlistMonth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jlistMonthActionPerformed(evt);
            }
        });
        jPanelCalendar.add(jlistMonth);

        jPanelHistoryZ.add(jPanelCalendar, BorderLayout.PAGE_START);

        jPanelTableCaisse.setLayout(new BorderLayout());

        // Placeholder model; init replaces it with modelCaisse.
        jTablecaisses.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        // A click opens the detail of the Z closing in the selected row.
        jTablecaisses.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jTablecaissesMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(jTablecaisses);

        // The scroll pane and then the empty label go into the same centre region; BorderLayout
        // keeps the last one added until loadCaisseZ swaps them.
        jPanelTableCaisse.add(jScrollPane2, BorderLayout.CENTER);

        jCaisseEmpty.setFont(new Font("Tahoma", Font.BOLD, 18));
        jCaisseEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jCaisseEmpty.setText("Aucune Z caisse pour cette date");
        jPanelTableCaisse.add(jCaisseEmpty, BorderLayout.CENTER);

        jPanelHistoryZ.add(jPanelTableCaisse, BorderLayout.CENTER);

        // All three views are added to the centre region of jPanelHistories; the last one added is
        // laid out until loadHistory, loadHistoryZ or viewClotures swaps them.
        jPanelHistories.add(jPanelHistoryZ, BorderLayout.CENTER);

        jPanelHistory.setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        // Fixed 10-pixel side spacers around the order table.
        jPanel7.setPreferredSize(new Dimension(10, 100));
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 10, Short.MAX_VALUE));
        jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));

        jPanel1.add(jPanel7, BorderLayout.LINE_END);

        jPanel6.setPreferredSize(new Dimension(10, 100));
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 10, Short.MAX_VALUE));
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));

        jPanel1.add(jPanel6, BorderLayout.LINE_START);

        jPanel2.setLayout(new BorderLayout());

        jPanel3.setPreferredSize(new Dimension(0, 40));
        jPanel3.setLayout(new BorderLayout());

        numberOrder.setPreferredSize(new Dimension(300, 14));
        jPanel3.add(numberOrder, BorderLayout.LINE_START);

        jLabeltotalOrder.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabeltotalOrder.setPreferredSize(new Dimension(150, 14));
        jPanel3.add(jLabeltotalOrder, BorderLayout.LINE_END);

        jPanel2.add(jPanel3, BorderLayout.PAGE_START);

        // Report and closing buttons sit below the order table and call the handlers further down.
        jPrintCaisse.setText("Rapport Caisse");
        jPrintCaisse.setPreferredSize(new Dimension(150, 40));
        jPrintCaisse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jPrintCaisseActionPerformed(evt);
            }
        });
        jPanel5.add(jPrintCaisse);

        jPrintDay.setText("Rapport Jour");
        jPrintDay.setPreferredSize(new Dimension(150, 40));
        jPrintDay.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jPrintDayActionPerformed(evt);
            }
        });
        jPanel5.add(jPrintDay);

        jPrintMonth.setText("Rapport Mois");
        jPrintMonth.setPreferredSize(new Dimension(150, 40));
        jPrintMonth.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jPrintMonthActionPerformed(evt);
            }
        });
        jPanel5.add(jPrintMonth);

        jResetJ.setText("Clotûre journalière");
        jResetJ.setPreferredSize(new Dimension(150, 40));
        jResetJ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jResetJActionPerformed(evt);
            }
        });
        jPanel5.add(jResetJ);

        jResetM.setText("Clôture Mensuel");
        jResetM.setPreferredSize(new Dimension(150, 40));
        jResetM.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jResetMActionPerformed(evt);
            }
        });
        jPanel5.add(jResetM);

        jResetA.setText("Clôture Annuel");
        jResetA.setPreferredSize(new Dimension(150, 40));
        jResetA.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jResetAActionPerformed(evt);
            }
        });
        jPanel5.add(jResetA);

        jPanel2.add(jPanel5, BorderLayout.CENTER);

        jPanel1.add(jPanel2, BorderLayout.PAGE_END);

        jPanel4.setPreferredSize(new Dimension(1177, 40));
        jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Order action buttons start visible here but init hides them; the table's selection
        // listener decides which to show.
        jaddPayment.setBackground(new Color(78, 205, 196));
        jaddPayment.setText("Encaisser");
        jaddPayment.setFocusPainted(false);
        jaddPayment.setPreferredSize(new Dimension(150, 35));
        jaddPayment.setRequestFocusEnabled(false);
        jaddPayment.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jaddPaymentActionPerformed(evt);
            }
        });
        jPanel4.add(jaddPayment);

        jChangePayment.setBackground(new Color(78, 205, 196));
        jChangePayment.setText("Modifier paiement");
        jChangePayment.setFocusPainted(false);
        jChangePayment.setPreferredSize(new Dimension(150, 35));
        jChangePayment.setRequestFocusEnabled(false);
        jChangePayment.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jChangePaymentActionPerformed(evt);
            }
        });
        jPanel4.add(jChangePayment);

        jCancel.setBackground(new Color(240, 52, 52));
        jCancel.setText("Annuler");
        jCancel.setFocusPainted(false);
        jCancel.setPreferredSize(new Dimension(100, 35));
        jCancel.setRequestFocusEnabled(false);
        jCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCancelActionPerformed(evt);
            }
        });
        jPanel4.add(jCancel);

        jDetail.setBackground(new Color(3, 201, 169));
        jDetail.setText("Detail");
        jDetail.setFocusPainted(false);
        jDetail.setPreferredSize(new Dimension(100, 35));
        jDetail.setRequestFocusEnabled(false);
        jDetail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jDetailActionPerformed(evt);
            }
        });
        jPanel4.add(jDetail);

        jPrint.setBackground(new Color(162, 222, 208));
        jPrint.setText("Imprimer Ticket");
        jPrint.setFocusPainted(false);
        jPrint.setPreferredSize(new Dimension(150, 35));
        jPrint.setRequestFocusEnabled(false);
        jPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jPrintActionPerformed(evt);
            }
        });
        jPanel4.add(jPrint);

        jPanel1.add(jPanel4, BorderLayout.PAGE_START);

        jPanelTableHistory.setLayout(new BorderLayout());

        // Placeholder model; init replaces it with modelOrder.
        jTableOrders.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        jScrollPane1.setViewportView(jTableOrders);

        // As in the Z view, the empty label added last wins the centre region until loadOrder
        // swaps it.
        jPanelTableHistory.add(jScrollPane1, BorderLayout.CENTER);

        jOrderEmpty.setFont(new Font("Tahoma", Font.BOLD, 18));
        jOrderEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jOrderEmpty.setText("Aucun enregistrement");
        jPanelTableHistory.add(jOrderEmpty, BorderLayout.CENTER);

        jPanel1.add(jPanelTableHistory, BorderLayout.CENTER);

        jPanelHistory.add(jPanel1, BorderLayout.CENTER);

        jPanel9.setPreferredSize(new Dimension(10, 100));
        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 10, Short.MAX_VALUE));
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE));

        jPanelHistory.add(jPanel9, BorderLayout.LINE_END);

        jPanelHistories.add(jPanelHistory, BorderLayout.CENTER);

        jPanelCloture.setLayout(new BorderLayout());

        jPanelCalendarCloture.setPreferredSize(new Dimension(0, 40));
        jPanelCalendarCloture.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanelCloture.add(jPanelCalendarCloture, BorderLayout.PAGE_START);

        // Click handler on the panel around the closing table, separate from the one on the table
        // itself.
        jPanelTableCloture.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jPanelTableClotureMouseClicked(evt);
            }
        });
        jPanelTableCloture.setLayout(new BorderLayout());

        // Placeholder model; initClotures replaces it with modelClotures.
        jTablecloture.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        // A click opens the detail of the grand-total period in the selected row.
        jTablecloture.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jTableclotureMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(jTablecloture);

        jPanelTableCloture.add(jScrollPane3, BorderLayout.CENTER);

        clotueEmpty.setFont(new Font("Tahoma", Font.BOLD, 18));
        clotueEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        clotueEmpty.setText("Aucune cloture dans cette période");
        jPanelTableCloture.add(clotueEmpty, BorderLayout.CENTER);

        jPanelCloture.add(jPanelTableCloture, BorderLayout.CENTER);

        jPanelHistories.add(jPanelCloture, BorderLayout.CENTER);

        add(jPanelHistories, BorderLayout.CENTER);
    }
 
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel clotueEmpty;
    private JButton jBntHistory;
    private JButton jBtnCloture;
    private JButton jBtnHistoryZ;
    private JLabel jCaisseEmpty;
    private JButton jCancel;
    private JButton jChangePayment;
    private JButton jDetail;
    private JLabel jLabel1;
    private JLabel jLabeltotalOrder;
    private JLabel jOrderEmpty;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPanel jPanelBtn;
    private JPanel jPanelCalendar;
    private JPanel jPanelCalendarCloture;
    private JPanel jPanelCloture;
    private JPanel jPanelHistories;
    private JPanel jPanelHistory;
    private JPanel jPanelHistoryZ;
    private JPanel jPanelTableCaisse;
    private JPanel jPanelTableCloture;
    private JPanel jPanelTableHistory;
    private JPanel jPanelTitle;
    private JButton jPrint;
    private JButton jPrintCaisse;
    private JButton jPrintDay;
    private JButton jPrintMonth;
    private JButton jResetA;
    private JButton jResetJ;
    private JButton jResetM;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTable jTableOrders;
    private JTable jTablecaisses;
    private JTable jTablecloture;
    private JButton jaddPayment;
    private JComboBox<MonthInfo> jlistMonth;
    private JComboBox<Integer> jlistYear;
    private JLabel numberOrder;
    // End of variables declaration//GEN-END:variables

    private void jPrintCaisseActionPerformed(java.awt.event.ActionEvent evt) {
       
        try {
            
            // Opens the register report dialog in "caisse" mode with no specific Z closing; errors
            // are only logged.
            JXCaisse.showMessage(this, m_App, null, "caisse");
            
        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * Daily closing: reloads today's figures, refuses while orders are pending, asks for
     * confirmation and the closing float, closes the register with code "j", resets numbering,
     * archives the day, computes statistics, prints the Z report in the background and closes the
     * app view. After a confirmed closing, closeAppView runs even if a step failed.
     */
    private void jResetJActionPerformed(java.awt.event.ActionEvent evt) {

        Date dateFinArchivage = new Date();

        // Midnight of the current day, built from its year, month and day fields.
        dateStart = new Date(dateFinArchivage.getYear(), dateFinArchivage.getMonth(), dateFinArchivage.getDate());
        // dateEnd is whatever initCalendar or the end-date picker last set; both bounds are handed
        // to setDateHours before the turnover query.
        com.telvozo.pos.util.DateUtils.setDateHours(dateStart, dateEnd);

        try {

            caNet = dlSales.getTurnover(dateStart, dateEnd);
            // The day-based queries take the calendar year (getYear plus 1900), the month from 1
            // to 12 (getMonth plus 1) and the day of the month.
            payments = dlSales.loadPaymentXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            m_iSales = dlSales.getNbOrderXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());

            caCanceled = dlSales.getCACanceledXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            taxes = dlSales.getTaxeXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            taxesDivers = dlSales.getTaxeDiversXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            // allTaxes is rebuilt from the day's normal tax lines before the report and
            // closeCaisse read it.
            allTaxes.clear();
            allTaxes.addAll(taxes);

            for (TaxeLine taxe : allTaxes) {

                taxAmount += taxe.getTax();

            }

            users = dlSales.getCAbyUserXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            orderPending = dlSales.getNbOrderPending();

        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

        // A closing is refused while any order is still pending, and nothing is changed.
        if (orderPending > 0) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.", 1500, NPosition.CENTER);
        } else {

            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                    "Après la cloture Journalière ,vous ne pouvez plus passer des commandes aujourd'hui.\nÊtes-vous sûr de vuloir continuer ?",
                    "Clôture et archivage du Jour", dialogButton);
            // Zero is the Yes answer of the confirmation dialog.
            if (dialogResult == 0) {

                double fondClose = 0.0;

                try {
                    
                    
                    // The closing float comes from the popup; if the popup fails, 0.0 is used.
                    fondClose = jPopupCloseCaisse.showMessage(this);
                    
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

                // The register is marked closed in memory first, so the CaisseZ snapshot below
                // copies the closing date and closing user from it.
                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFond_close(fondClose);

                CaisseZ caisseZ = new CaisseZ();

                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                // htAmount and taxAmount come from the last loadOrder and the loads above; caNet
                // becomes the total including tax.
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                caisseZ.setTtcAmount(caNet);


                
                try{
                                        
                // Journal entry carrying the Z total as text, written before the register is
                // closed.
                Journal.writeToJET(new Event(170, "Traitement de fond de caisse", 
                        m_App.getAppUserView().getUser().getId(), "fon de caisse", new Date().getTime(), caisseZ.getTtcAmount()+""));
                
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Order matters: the register is closed and stored with its taxes first, then
                // numbering is reset, then the day is archived up to dateFinArchivage.
                dlSales.closeCaisse(caisse, caisseZ, "j", allTaxes, m_App.getAppUserView().getUser().getId(), new Date());
                dlSales.resetNumber();

                ArchivageService archivageUtils = new ArchivageService(dlSales, dlItems,
                        m_App.getAppUserView().getUser().getId());

                archivageUtils.archivRecursive("j", dateFinArchivage);

               
                
                // The wait cursor covers only the closing and archiving; statistics and printing
                // continue with the hand cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                // Category ranks cover the register's open-to-close span, while item ranks per
                // category use dateStart and dateEnd.
                List<RankCategory> m_resultCategories = dlStats.getRankCategories(caisse.getDateOpen(), caisse.getDateClose());

                for (RankCategory m_resultCategory : m_resultCategories) {
                    m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                }
                
                dlStats.loadSatisticByHour(caisse.getDateOpen(), caisse.getDateClose());
                dlSales.loadAllTicket(caisse.getDateOpen(), caisse.getDateClose());


                // The report runs on its own thread and reads the shared fields when it runs, so
                // it prints the figures left by the steps above.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
                        public void run() {
          
                            try {
                                   
                                // Total order discount is the sum of the percentage and
                                // fixed-amount discounts over dateStart to dateEnd, reported
                                // separately from line discounts.
                                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart,dateEnd,"pourcentage")+dlStats.getTotalDiscountOrderOfType(dateStart,dateEnd,"somme");
                                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart,dateEnd);
                                List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart,dateEnd);
                                
                                PrinterHelper printer = new PrinterHelper();
                                Decreaser decreaser = new Decreaser(dlSales, "", "Rapport fermeture", null, 0);
                                printer.printCloseCaisseCenter(m_iSales, caNet, null, caCanceled, 
                                        taxAmount, payments, allTaxes, users, caisse, marqueNF, dateStart, dateEnd, " Z journalière",dlStats.getCountTicketRestoByDate(caisse.getDateOpen(), caisse.getDateClose()),
                                        totalDiscount,totalDiscountOnLines,null,null,null,dataTypeOrders,decreaser);

                            } catch (Exception ex) {
								LogToFile.log("sever", ex.getMessage(), ex);

                            }

			}
		});

                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                    // Any failure in closing, archiving or statistics is logged and shown to the
                    // user for four seconds.
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Erreur pendant la clôture du jour.", 4000, NPosition.CENTER);
                }
                
                // The app view is closed after every confirmed closing, whether or not the steps
                // succeeded.
                m_App.closeAppView();
               

            }
        }

    }

    /**
     * Cancels the selected order after a Yes answer and a non-blank reason typed in a modal
     * dialog. Paid orders go through cancelOrder and get a receipt printed; other orders go
     * through cancelOrderPending. Both paths then print a kitchen cancellation, drop the order
     * from online stats when enabled, and reload the table.
     */
    private void jCancelActionPerformed(java.awt.event.ActionEvent evt) {

        // Already cancelled or refunded orders are ignored, in any letter case.
        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel")
                && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(), "Voulez-vous vraiment annuler cette commande ?", "Annulation", dialogButton);
            if (dialogResult == 0) {

                // Modal, so setVisible at the end blocks until the ok handler disposes it or the
                // user closes the window.
                final JDialog dialog = new JDialog(new JFrame(), true);

                dialog.setTitle("Annulation de commande");
                try {
                    // A missing icon is only logged; the dialog still opens.
                    dialog.setIconImage(ImageIO.read(getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
                } catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);

                }

                final JTextArea textReason = new JTextArea();
                JButton btnCancel = new JButton("ok");

                btnCancel.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evt) {

                        // A reason made only of spaces counts as empty; the dialog then stays open
                        // and a notice asks for a reason.
                        if (!textReason.getText().isEmpty() && !textReason.getText().trim().isEmpty()) {

                            try {

                                // cancelOrder returns the updated ticket, which then gets its
                                // address, customer, lines including external ones and header
                                // reloaded so the receipt prints complete.
                                if ("paid".equals(currentOrder.getStatus())) {
                                    currentOrder = dlSales.cancelOrder(currentOrder, 
                                            textReason.getText(),m_App.getAppUserView().getUser().getId());
                                    currentOrder.setAddressInfo(dlCustomers.getAddressID(currentOrder.getAddress()));
                                    currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                                    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                                    lines.addAll(linesExterne);
                                    currentOrder.setLines(lines);
                                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());

                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());

                                    PrinterHelper printer = new PrinterHelper();
                                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0, decreaser);

                                } else {
                                    dlSales.cancelOrderPending(currentOrder, textReason.getText(),
                                            m_App.getAppUserView().getUser().getId());

                                }

                                // The kitchen cancellation uses the ticket as it is now: the
                                // reloaded one for paid orders, the selected one otherwise.
                                printTikcetCanceled(currentOrder);

                                if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                                    // The ticket is copied so the tracking thread does not depend
                                    // on currentOrder, which loadOrder resets to null.
                                    final TicketInfo ticketTracked = (TicketInfo) currentOrder.clone();
                                    new Thread(new Runnable() {
                                        public void run() {
                                            m_keenProject.removeAttachedOrder(ticketTracked.getId());
                                        }
                                    }).start();
                                }

                                // Reloading refreshes totals and hides the action buttons, since
                                // the cancelled row changes status.
                                loadOrder();

                                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulée.", 1500, NPosition.CENTER);

                            } catch (BasicException ex) {
								LogToFile.log("sever", ex.getMessage(), ex);
                                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenue.", 1500, NPosition.CENTER);
                            
                            } catch (Exception ex) {
								LogToFile.log("sever", ex.getMessage(), ex);

                            }

                            dialog.dispose();

                        } else {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de préciser la raison d'annulation.", 1500, NPosition.BOTTOM_RIGHT);
                        }

                    }
                });

                final JPanel panelBody = new JPanel();
                final JPanel panelComment = new JPanel();
                final JPanel panelButton = new JPanel();
                final JPanel panelHeader = new JPanel();
                final JPanel panelBefore = new JPanel();
                final JPanel panelAfter = new JPanel();

                final JLabel labelReason = new JLabel("Raison d'annulation");

                panelHeader.setLayout(new BorderLayout());
                // The reason text area fills the centre, with a 10-pixel strip on each side and
                // the ok button at the bottom right.
                dialog.setPreferredSize(new Dimension(500, 200));
                panelHeader.setPreferredSize(new Dimension(480, 40));

                panelHeader.add(labelReason, java.awt.BorderLayout.CENTER);

                panelBody.setLayout(new BorderLayout());
                panelComment.setLayout(new BorderLayout());
                panelButton.setLayout(new BorderLayout());

                panelComment.add(textReason, java.awt.BorderLayout.CENTER);

                btnCancel.setPreferredSize(new Dimension(100, 40));
                panelButton.add(btnCancel, java.awt.BorderLayout.LINE_END);

                panelButton.setPreferredSize(new Dimension(480, 50));
                panelAfter.setPreferredSize(new Dimension(10, 200));
                panelBefore.setPreferredSize(new Dimension(10, 200));

                JPanel panelCancel = new JPanel();

                panelCancel.setLayout(new BorderLayout());

                panelCancel.add(panelHeader, java.awt.BorderLayout.NORTH);
                panelCancel.add(panelComment, java.awt.BorderLayout.CENTER);
                panelCancel.add(panelButton, java.awt.BorderLayout.SOUTH);

                dialog.add(panelCancel,BorderLayout.CENTER);

                dialog.add(panelAfter, java.awt.BorderLayout.WEST);
                dialog.add(panelBefore, java.awt.BorderLayout.EAST);
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                dialog.setVisible(true);

            }

        }

    }

    /**
     * Reloads the Z-closing table for the newly selected year; errors are only logged.
     */
    private void jlistYearActionPerformed(java.awt.event.ActionEvent evt) {
        
        try {
            loadCaisseZ();
                           
        } catch (Exception e) {
	    LogToFile.log("sever", e.getMessage(), e);
        }

    }

    private void jBntHistoryActionPerformed(java.awt.event.ActionEvent evt) {

        loadHistory();
    }

    private void jBtnHistoryZActionPerformed(java.awt.event.ActionEvent evt) {

        loadHistoryZ();
    }

    /**
     * Reloads the Z-closing table for the newly selected month.
     */
    private void jlistMonthActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            loadCaisseZ();
        } catch (Exception e) {
			LogToFile.log("sever", e.getMessage(), e);
        }
    }

    /**
     * Monthly closing: same flow as the daily one with code "m", but no figures are reloaded
     * first, so it uses those from the last loadOrder and the pendingcount from the last activate.
     * The report is started before the statistics calls and covers the register's open-to-close
     * span.
     */
    private void jResetMActionPerformed(java.awt.event.ActionEvent evt) {

        Date dateFinArchivage = new Date();

        // Pending orders block the closing; orderPending here is the value from activate or the
        // last daily attempt.
        if (orderPending > 0) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.", 1500, NPosition.CENTER);
        } else {

            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                    "Après la cloture mensuel ,vous ne pouvez plus passer des commandes ce mois.\nÊtes-vous sûr de vuloir continuer ?",
                    "Clôture et archivage du Mois", dialogButton);
            if (dialogResult == 0) {

                double fondClose = 0.0;

                try {
                    // The closing float from the popup, or 0.0 if the popup fails.
                    fondClose = jPopupCloseCaisse.showMessage(this);
                } catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
                }

                // As in the daily closing, the register is updated in memory before the CaisseZ
                // snapshot copies its dates and users.
                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFond_close(fondClose);

                CaisseZ caisseZ = new CaisseZ();

                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                caisseZ.setTtcAmount(caNet);


                try {
                    
                    Journal.writeToJET(new Event(170, "Traitement de fond de caisse", 
                        m_App.getAppUserView().getUser().getId(), "fon de caisse", new Date().getTime(), caisseZ.getTtcAmount()+""));
                    
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // Closed with code "m", then numbering is reset and the month archived up to
                    // now.
                    dlSales.closeCaisse(caisse, caisseZ, "m", allTaxes, m_App.getAppUserView().getUser().getId(), new Date());
                    dlSales.resetNumber();

                    ArchivageService archivageUtils = new ArchivageService(dlSales, dlItems, m_App.getAppUserView().getUser().getId());

                    archivageUtils.archivRecursive("m", dateFinArchivage);
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    // The monthly report job reads the shared totals when it runs; discount and
                    // order-type figures still use dateStart and dateEnd.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
                        public void run() {
          
                            try {
                                   
                                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart,dateEnd,"pourcentage")+dlStats.getTotalDiscountOrderOfType(dateStart,dateEnd,"somme");
                                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart,dateEnd);
                                List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart,dateEnd);
                                
                                PrinterHelper printer = new PrinterHelper();
                                Decreaser decreaser = new Decreaser(dlSales, "", "Rapport Mensuel", null, 0);
                                printer.printCloseCaisseCenter(m_iSales, caNet, null, caCanceled, 
                                        taxAmount, payments, allTaxes, users, caisse, marqueNF, caisse.getDateOpen(), caisse.getDateClose(), " Z mensuel ",dlStats.getCountTicketRestoByDate(caisse.getDateOpen(), caisse.getDateClose()),
                                        totalDiscount,totalDiscountOnLines,null,null,null,dataTypeOrders,decreaser);

                            } catch (Exception ex) {
								LogToFile.log("sever", ex.getMessage(), ex);

                            }

			}
		});
              
                    List<RankCategory> m_resultCategories = dlStats.getRankCategories(caisse.getDateOpen(), caisse.getDateClose());

                    for (RankCategory m_resultCategory : m_resultCategories) {
                        m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                    }
                    
                    dlStats.loadSatisticByHour(caisse.getDateOpen(), caisse.getDateClose());
                   dlSales.loadAllTicket(caisse.getDateOpen(), caisse.getDateClose());

        
                } catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Erreur pendant la clôture du mois.", 4000, NPosition.CENTER);
                }

               
                 // Reached after every confirmed monthly closing, even after an error notice.
                 m_App.closeAppView();
            }
        }

    }

    /**
     * Annual closing: same flow as the monthly one with code "a", archiving the year up to now.
     * Its report key is built from dateEnd, and the statistics step computes category and item
     * ranks but not the hourly and ticket loads of the other two closings.
     */
    private void jResetAActionPerformed(java.awt.event.ActionEvent evt) {

        Date dateFinArchivage = new Date();

        if (orderPending > 0) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.", 1500, NPosition.CENTER);
        } else {

            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                    "Après la cloture annuel ,vous ne pouvez plus passer des commandes cette année.\nÊtes-vous sûr de vuloir continuer ?",
                    "Clôture et archivage de l'exercice ", dialogButton);
            if (dialogResult == 0) {

                double fondClose = 0.0;

                try {
                    fondClose = jPopupCloseCaisse.showMessage(this);
                } catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
                }

                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFond_close(fondClose);

                CaisseZ caisseZ = new CaisseZ();

                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                caisseZ.setTtcAmount(caNet);


                try {
                     Journal.writeToJET(new Event(170, "Traitement de fond de caisse", 
                        m_App.getAppUserView().getUser().getId(), "fon de caisse", new Date().getTime(), caisseZ.getTtcAmount()+""));
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // Closed with code "a" and its taxes, then numbering is reset.
                    dlSales.closeCaisse(caisse, caisseZ, "a", allTaxes, m_App.getAppUserView().getUser().getId(), new Date());
                    
                    dlSales.resetNumber();

                    ArchivageService archivageUtils = new ArchivageService(dlSales, dlItems, m_App.getAppUserView().getUser().getId());

                    archivageUtils.archivRecursive("a", dateFinArchivage);
                    
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
                        public void run() {
          
                            try {
                                   
                                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart,dateEnd,"pourcentage")+dlStats.getTotalDiscountOrderOfType(dateStart,dateEnd,"somme");
                                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart,dateEnd);
                                List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart,dateEnd);
                                
                                PrinterHelper printer = new PrinterHelper();
                                // The report key is dateEnd formatted as an eight-digit yyyyMMdd
                                // string, used both as text and, parsed to an Integer, as the
                                // number.
                                Decreaser decreaser = new Decreaser(dlSales, new SimpleDateFormat("yyyyMMdd").format(dateEnd), "Rapport annuel", null, new Integer(new SimpleDateFormat("yyyyMMdd").format(dateEnd)));
                                printer.printCloseCaisseCenter(m_iSales, caNet, null, caCanceled, 
                                        taxAmount, payments, allTaxes, users, caisse, marqueNF, caisse.getDateOpen(), 
                                        caisse.getDateClose(), " Z d'exercice",
                                        dlStats.getCountTicketRestoByDate(caisse.getDateOpen(), caisse.getDateClose()),
                                        totalDiscount,totalDiscountOnLines,null,null,null,dataTypeOrders,decreaser);

                            } catch (Exception ex) {
								LogToFile.log("sever", ex.getMessage(), ex);

                            }

			}
		});
                    
                        List<RankCategory> m_resultCategories = dlStats.getRankCategories(caisse.getDateOpen(), caisse.getDateClose());

                        for (RankCategory m_resultCategory : m_resultCategories) {
                            m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                        }


                } catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Erreur pendant la clôture de l'exercice.", 4000, NPosition.CENTER);
                }

               // The app view closes after every confirmed annual closing.
               m_App.closeAppView();
               
            }
        }

    }

    /**
     * Opens the detail dialog for the selected order.
     */
    private void jDetailActionPerformed(java.awt.event.ActionEvent evt) {
        try {

            JDetail.showMessage(this, m_App, currentOrder);

        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * The selected row is used directly as an index into caisses, which loadCaisseZ fills in row
     * order.
     */
    private void jTablecaissesMouseClicked(java.awt.event.MouseEvent evt) {
        int line = jTablecaisses.getSelectedRow();

        CaisseZ caisseZ = caisses.get(line);

        try {

            JXCaisse.showMessage(this, m_App, caisseZ, null);

        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * Prints the selected ticket again if it has lines. For a cancelled ticket that was paid, the
     * refund ticket linked by origin is printed instead. If the header shows no earlier print, the
     * normal ticket is printed; otherwise a duplicate record is built and printed with the count
     * of earlier duplicates.
     */
    private void jPrintActionPerformed(java.awt.event.ActionEvent evt) {

        if (currentOrder != null) {
            if (currentOrder.getLinesCount() > 0) {
            
                // Cancelled and paid means a refund ticket exists; it is loaded with its address,
                // customer and lines, including external ones, before printing.
                if (currentOrder.getStatus().equalsIgnoreCase("cancel") && currentOrder.isPaid()) {
                    try {
                        TicketInfo ticketRefund = dlSales.getTicketByOrigin(currentOrder.getId());
                        dlOrders.findTicketAvoirByTicket(ticketRefund.getId());
                        ticketRefund.setAddressInfo(dlCustomers.getAddressID(ticketRefund.getAddress()));
                        ticketRefund.setCustomer(dlSales.loadCustomerExt(ticketRefund.getCustomerId())); 
                        List<TicketLineInfo> lines =  dlSales.loadLines(ticketRefund.getId());
                        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketRefund.getId());
                        
                        lines.addAll(linesExterne);
                       
                        ticketRefund.setLines(lines);
                        
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            
                            @Override
                            public void run() {

                                try {
                                     
                                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketRefund.getId(), true);
                                    PrinterHelper printer = new PrinterHelper();
                                   
                                    // First print of the refund ticket goes out as TICKET with
                                    // print number 0; later prints go out as DUPLICATA numbered by
                                    // getNumberPrintDuplicata.
                                    if (entetTicket.getNbPrint() == 0) {

                                        Decreaser decreaser = new Decreaser(dlSales, ticketRefund.getId(), "TICKET", null, ticketRefund.getNumero_order());
                                        printer.printRappelTickets(ticketRefund.getNumero_order(), ticketRefund, entetTicket, 0, decreaser);

                                    } else {

                                        // The duplicate record takes the ticket ids, the type
                                        // "Ticket", the current user and the document number from
                                        // the header.
                                        Duplicata d = new Duplicata(ticketRefund.getTicketId(), ticketRefund.getId(),
                                                "Ticket", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));

                                        long impressionNumber = dlSales.getNumberPrintDuplicata(ticketRefund.getId(), "Ticket");

                                        Decreaser decreaser = new Decreaser(dlSales, ticketRefund.getId(), "DUPLICATA", d, ticketRefund.getNumero_order());
                                        printer.printRappelTickets(ticketRefund.getNumero_order(), ticketRefund, entetTicket, impressionNumber, decreaser);

                                    }
                                } catch (Exception ex) {
									LogToFile.log("sever", ex.getMessage(), ex);

                                }

                            }
                        }); 
                    } catch (BasicException ex) {
                        // A data error while loading the refund ticket is logged and nothing is
                        // printed.
                        Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {

                
                    // This job reads currentOrder and writes entetTicket when it runs, so it
                    // prints whatever ticket is selected at that moment.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                        public void run() {

                            try {

                                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                PrinterHelper printer = new PrinterHelper();
                                // First print passes 1 as the print number, unlike the refund path
                                // which passes 0; later prints become numbered duplicates.
                                if (entetTicket.getNbPrint() == 0) {

                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());
                                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 1, decreaser);

                                } else {

                                    Duplicata d = new Duplicata(currentOrder.getTicketId(), currentOrder.getId(),
                                            "Ticket", m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));

                                    long impressionNumber = dlSales.getNumberPrintDuplicata(currentOrder.getId(), "Ticket");

                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "DUPLICATA", d, currentOrder.getNumero_order());
                                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, impressionNumber, decreaser);

                                }
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }

                        }
                    });
                }
            }
        }

    }

    /**
     * Opens the report dialog in "month" mode.
     */
    private void jPrintMonthActionPerformed(java.awt.event.ActionEvent evt) {
        
         try {
            JXCaisse.showMessage(this, m_App, null, "month");
        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * Opens the report dialog in "day" mode.
     */
    private void jPrintDayActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            
            JXCaisse.showMessage(this, m_App, null, "day");
            
        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * The selected row is used as an index into cloturesData, which loadClotures fills in row
     * order.
     */
    private void jTableclotureMouseClicked(java.awt.event.MouseEvent evt) {
        int line = jTablecloture.getSelectedRow();
        GrandTotalPeriode periode = cloturesData.get(line);

        try {
            JXCaisse.showMessage(this, m_App, periode);

           
        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }
    }

    private void jBtnClotureActionPerformed(java.awt.event.ActionEvent evt) {

        viewClotures();

    }

    /**
     * Lets the user re-enter the payments of a paid order. The result array holds the new payments
     * at index 0, the confirmation flag at 1 and the credit-note map at 5. Confirmed payments
     * replace the stored ones, each negative "Avoir" payment gets a credit note printed in the
     * background, and the table is reloaded.
     */
    private void jChangePaymentActionPerformed(java.awt.event.ActionEvent evt) {
        try {

            Object[] result = JEncaissement.showMessage(this, dlSales, dlOrders, m_App, currentOrder);

            // Unboxes the confirmation flag, so the dialog must always return a Boolean at index
            // 1.
            if ((Boolean) result[1]) {
                List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];

                List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(m_aPaymentInfo, ticketsAvoirs, dlOrders);
                dlSales.updatePayment(currentOrder, paymentsTosave);
                final TicketInfo tikcetToSendToPrinter = (TicketInfo) currentOrder.clone();

                // Credit-note printing is on by default, as in encaisserOrder, with one job per
                // negative Avoir payment and the amount printed negated.
                if (m_App.getProperties().getProperty("print.avoir") == null || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
                    for (final PaymentInfo paymentInfo : paymentsTosave) {
                        if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                            Executors.newSingleThreadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {

                                        PrinterHelper printer = new PrinterHelper();
                                        dlSales.getMarqueNF();

                                        EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
                                        Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket avoir", null, tikcetToSendToPrinter.getNumero_order());
                                        
                                        printer.printAvoir(-1 * paymentInfo.getTotal(), entetTicket
                                                , avoirService.addTicketAvoir(paymentInfo.getTotal(), avoirService.getDateExpire(), 
                                                        paymentInfo.getOrigin(), tikcetToSendToPrinter.getId()), decreaser);

                                    } catch (Exception ex) {
										LogToFile.log("sever", ex.getMessage(), ex);

                                    }

                                }
                            });
                        }
                    }
                }

                // Reloading refreshes the payment column and totals and clears the selection.
                loadOrder();

            }

        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    private void jPanelTableClotureMouseClicked(java.awt.event.MouseEvent evt) {
    }

    /**
     * Collects a pending order: the dialog returns the payments at index 0, the confirmation flag
     * at 1, the lines to mark paid at 3 and the credit-note map at 5. encaisserOrder stores them,
     * then loadOrder refreshes the table.
     */
    private void jaddPaymentActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            
            Object[] result = JEncaissementOrder.showMessage(this, dlSales, dlOrders, m_App, currentOrder);
            
            if ((Boolean) result[1]) {
                
                List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
                Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
                encaisserOrder(lines,m_aPaymentInfo,ticketsAvoirs);               
                loadOrder();

            }
        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }

    }

    /**
     * Builds the start and end date pickers for the closing list, with a default range from one
     * month ago to now, and puts them in the calendar bar. Each later date change updates
     * dateStart or dateEnd and reloads the closing list.
     */
    public void initCalendar() {

        Calendar calendar = Calendar.getInstance();

        dateEnd = new Date();

        calendar.setTime(dateEnd);
        // Calendar.add keeps a valid date when the earlier month is shorter, moving the day to
        // that month's last day.
        calendar.add(Calendar.MONTH, -1);
        dateStart = calendar.getTime();

        UtilDateModel modelStart = new UtilDateModel(dateStart);

        // Labels for the picker's today, month and year texts, shared by both pickers.
        Properties p = new Properties();
        p.put("text.today", "Aujourd'hui");
        p.put("text.month", "Mois");
        p.put("text.year", "Année");
        JDatePanelImpl datePanel = new JDatePanelImpl(modelStart, p);

        final JDatePickerImpl datePickerStart = new JDatePickerImpl(datePanel, new DateLabelFormatter());

        // Marks the model as selected so the picker shows its date instead of an empty field.
        datePickerStart.getModel().setSelected(true);

        datePickerStart.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {

                Date selectedDate;

                // Changes made before the first run ends are ignored, so building the pickers
                // triggers no load.
                if (!firstTime) {

                    selectedDate = (Date) datePickerStart.getModel().getValue();

                    // A cleared picker gives null, which is ignored and keeps the previous bound.
                    if (selectedDate != null) {
                        dateStart = selectedDate;

                        try {
                            loadClotures();
                        } catch (Exception ex) {
							LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }

                }
            }

        });

        datePickerStart.setPreferredSize(new Dimension(300, 30));
        JPanel paneDate = new JPanel();
        paneDate.setLayout(new FlowLayout(FlowLayout.RIGHT));
        paneDate.add(datePickerStart);

        final UtilDateModel modelEnd = new UtilDateModel(dateEnd);

        JDatePanelImpl datePanelEnd = new JDatePanelImpl(modelEnd, p);

        final JDatePickerImpl datePickerEnd = new JDatePickerImpl(datePanelEnd, new DateLabelFormatter());

        datePickerEnd.getModel().setSelected(true);
        datePickerEnd.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {

                Date selectedDate;

                if (!firstTime) {

                    selectedDate = (Date) datePickerEnd.getModel().getValue();

                    if (selectedDate != null) {
                        dateEnd = selectedDate;
                        try {
                            loadClotures();
                        } catch (Exception ex) {
							LogToFile.log("sever", ex.getMessage(), ex);

                        }
                    }
                }

            }

        });

        datePickerEnd.setPreferredSize(new Dimension(300, 30));
        JPanel paneDateEnd = new JPanel();
        paneDateEnd.setLayout(new FlowLayout(FlowLayout.RIGHT));
        paneDateEnd.add(datePickerEnd);

        // jPanelCalendarCloture uses FlowLayout, which ignores the BorderLayout constraint, so
        // both pickers sit side by side aligned to the right.
        jPanelCalendarCloture.removeAll();
        jPanelCalendarCloture.add(paneDate, BorderLayout.CENTER);

        jPanelCalendarCloture.add(paneDateEnd, BorderLayout.CENTER);
        jPanelCalendarCloture.revalidate();
        jPanelCalendarCloture.repaint();

        // From here on the picker listeners reload the closing list on each change.
        firstTime = false;

    }

    /**
     * Sets up the grand-total closing view: pickers first, so dateStart and dateEnd exist before
     * loadClotures queries with them, then the ten column headers, the first load and the table
     * model.
     */
    public void initClotures() {

        initCalendar();

        String[] columnsClotures = new String[]{"Identifiant", "Type de Cloture", " Période cloturé", "Cumule de période", "Cumule Perpetuel",
            "TVA 5,5%", "TVA 10%", "TVA 20%", "Date de Cloture", "Heure de cloture"};
        modelClotures.setColumnIdentifiers(columnsClotures);

        try {

            // A load failure is logged and the table keeps its headers with no rows.
            loadClotures();

        } catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);

        }
        // Setting the headers again keeps the rows just loaded, since DefaultTableModel keeps its
        // data and only resizes rows to the column count.
        modelClotures.setColumnIdentifiers(columnsClotures);

        jTablecloture.setModel(modelClotures);
        jTablecloture.setRowHeight(40);

    }

    /**
     * Prints a kitchen cancellation for a copy of the ticket. prepareTicketCuisine fills printers
     * and productToSend from the copy, and the local references keep this job's lists, since a
     * later call assigns new lists instead of clearing these.
     */
    private void printTikcetCanceled(final TicketInfo ticket) {

        final TicketInfo tikcetToSend = (TicketInfo) ticket.clone();

        prepareTicketCuisine(tikcetToSend);
        final List<PrinterInfo> printersToUse = printers;
        final List<TicketLineInfo> linesToSend = productToSend;

        Executors.newSingleThreadExecutor().execute(new Runnable() {

            public void run() {

         
                // The print runs on its own thread with the display options read in init; the
                // Decreaser is keyed on the ticket id and order number.
                Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());
                    // Prepare data to print
                    PrinterHelper printer = new PrinterHelper();
                    printer.printKitchenTicketCanceld(tikcetToSend, printersToUse, linesToSend, displayNumOrder, displayNameServeur, decreaser);
                    

            }
        });
        

    }

    /**
     * Works out which kitchen printers a ticket's lines go to. Lines flagged isDiver are skipped.
     * A line flagged isNext adds an empty line flagged next to productToSend. A menu line is sent
     * when one of its products or the menu product has a printer id other than -1. Another line is
     * sent only when its product has such a printer. The lists are replaced, not appended to, on
     * each call.
     */
    public void prepareTicketCuisine(TicketInfo ticket) {

        ProductInfoExt productTmp;
        PrinterInfo printerTmp;
        boolean sendProduct;
        int found;

        // Each call starts with new lists, so lists taken by an earlier print job stay unchanged.
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();

        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {

                    if (line.isMenu()) {

                        // A menu line is sent if any of its products or the menu product itself
                        // has a printer.
                        sendProduct = false;

                        try {

                            for (ProductTicket product : line.getListProducts()) {

                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    printerTmp = dlSales.getPrinterByID(product.getPrinterID());

                                    found = -1;

                                    // Printers are deduplicated by id with a linear scan; for
                                    // example, two lines on printer 3 add printer 3 once and both
                                    // lines once each.
                                    for (PrinterInfo printer : printers) {
                                        if (printer.getId() == printerTmp.getId()) {
                                            found = 1;
                                        }
                                    }

                                    if (found == -1) {
                                        printers.add(printerTmp);
                                    }

                                }
                            }

                            productTmp = dlSales.getProductInfoById(line.getProductID());

                            // The menu product's printer is also written onto the line, so the
                            // kitchen print knows where it goes.
                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

                                found = -1;

                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }

                                if (found == -1) {
                                    printers.add(printerTmp);
                                }

                            }

                            if (sendProduct) {
                                productToSend.add(line);
                            }

                        } catch (BasicException ex) {
							LogToFile.log("sever", null, ex);
                        }

                    } else {

                        try {

                            productTmp = dlSales.getProductInfoById(line.getProductID());

                            // For a plain line the product's printer is copied onto the line, the
                            // line is queued and its printer added once.
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());

                                productToSend.add(line);

                                printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

                                found = -1;

                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }

                                if (found == -1) {
                                    printers.add(printerTmp);
                                }

                            }
                        } catch (Exception ex) {
							LogToFile.log("sever", ex.getMessage(), ex);
                        }

                    }
                } else {
                    // An empty line flagged next goes into productToSend for each next line, in
                    // place of the line itself.
                    TicketLineInfo linePrevious = new TicketLineInfo();

                    linePrevious.setNext(true);

                    productToSend.add(linePrevious);

                }

            }

        }

    }


  
}
