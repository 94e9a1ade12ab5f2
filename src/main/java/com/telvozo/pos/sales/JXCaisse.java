/*
 * JXCaisse is a modal Swing dialog that loads sales totals for one period (a closed register
 * session, the open register, a day, a month or a year), lays them out as a report and offers
 * buttons to print it, print a synthesis, print an operations journal or export turnover to Excel.
 * The static showMessage methods store their CaisseZ or GrandTotalPeriode argument in static
 * fields, attach the dialog to the nearest Frame or Dialog and call init. init picks the period
 * mode from the type string, builds a date picker or month/year combos for it, runs load once and
 * shows the dialog. load fills the shared fields (payments, taxes, counts, dateStart/dateEnd,
 * salesByUnit, unit) and rebuilds the report panel. The print and export handlers read those same
 * fields, so they always reflect the latest load, and the firstTime flag stops selector listeners
 * from reloading while init is still filling the controls.
 */
package com.telvozo.pos.sales;

import com.dravetix.export.ExportGeneratorHelper;
import com.dravetix.export.ExportTurnoverExcel;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProductDiver;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.MonthInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.GrandTotalPeriode;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/**
 * Boite de dialogue affichant les rapports X et Z de caisse.
 */
public class JXCaisse extends JDialog {

    /**
     * AppView handed to init; init uses it once to look up the three data-logic beans by
     * class-name key.
     */
    private AppView app;
    protected DataLogicSales dlSales;
    protected DataLogicStats dlStats;
    protected DefaultTableModel modelOrder;
    /**
     * Formats the timestamp shown in the "caisse" mode title; "à" is a literal character inside
     * the pattern.
     */
    private static final SimpleDateFormat dateFullFormatter = new SimpleDateFormat("dd/MM/yyyy à HH:mm");
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Turns dateEnd into an eight-digit year-month-day string; the print handlers pass it both as
     * text and, parsed back, as an Integer to Decreaser.
     */
    private static final SimpleDateFormat dateFormatterInversed = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    /**
     * Preferred size set by both showMessage overloads before init runs.
     */
    private static final Dimension DIMENSION_PANEL = new Dimension(1200, 500);
    private List<TicketInfo> orders;
    private TicketInfo currentOrder;

    protected List<PrinterInfo> printers;
    private MarqueNFC marqueNF;

    List<TicketLineInfo> productToSend;

    private JFlowPanel panelClose;
    JScrollPane scroll;

    private JLabel labelTitle;
    private JLabel labelFond;
    private JLabel modeTitle;
    private JLabel encaissementTile;
    private JLabel tiroirTitle;
    private JPanel titlePayment;
    private JSeparator separator1;
    private JSeparator separator2;
    private JSeparator separator3;
    private JSeparator separator4;
    private JSeparator separator5;

    private CaisseInfo caisse;
    private List<PaymentLine> payments;
    private List<PaymentLine> decaissementTR;
    private List<TicketInfo> tickets;
    private List<TaxeLine> taxes;
    private List<TaxeLine> taxesDivers;
    private List<TaxeLine> allTaxes;
    /**
     * Order count for the period, set by every load branch; it is the divisor for both
     * average-basket rows and is auto-unboxed in arithmetic.
     */
    private Integer m_iSales;
    private double nbproduct;
    private double nbProductDiver;
    private double allProduct;
    private PaymentsModel m_PaymentsCaisse;
    /**
     * Sum of the HT amount of every line in allTaxes, recomputed from zero on each load.
     */
    private double caBrut;
    private List<UserCaisseInfo> users;
    /**
     * Sum of the tax amount of every line in allTaxes; passed to both print methods.
     */
    private double tvas;

    /**
     * Sum of the payment values after cash and "Espece" lines are merged; reset to zero at the
     * start of each payment loop.
     */
    private double caNet;
    private double caCanceled;

    /**
     * Static, so every dialog instance shares it; set only by the CaisseZ overload of showMessage
     * and read by the financial-report print handler, while the periode overload leaves it as it
     * was.
     */
    private static CaisseZ caisseZ;

    /**
     * Month is 1-based (1 to 12), year is the full calendar year and day is the day of the month;
     * the "month", "m" and "a" queries in load are keyed on these ints.
     */
    private int month;
    private int year;
    private int day;

    /**
     * Period bounds used by every query in load after they are set, and by all print and export
     * handlers.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Temporary holders for the cash and "Espece" lines while load merges them into one line.
     */
    private PaymentLine paymentCash;
    private PaymentLine paymentEspece;

    private List<MonthInfo> listMonths;
    private List<HourInfo> salesByHour;
    private List<IntegerDateInfo> salesByDay;
    /**
     * A single list kept for the dialog's lifetime; each load clears it and refills it with
     * hourly, daily or yearly buckets, matching the unit code.
     */
    private List<TurnoverInfo> salesByUnit = new ArrayList<>();
    /**
     * Static, set by the periode overload of showMessage; init reads it in the "j", "m" and "a"
     * modes, so it must be non-null before one of those modes is shown.
     */
    private static GrandTotalPeriode grandTotalPeriode;
    /**
     * True from the start of init until the first load has finished; every selector listener
     * returns early while it is set, because filling and selecting combo items fires action
     * events.
     */
    private boolean firstTime;
    /**
     * Mode string remembered so that the picker and combo listeners can call load again with the
     * same mode.
     */
    private String xType;
    /**
     * Granularity code for salesByUnit: "h" for hourly, "j" for daily and "m" for the yearly
     * statistics; it is passed with the list to printSynthesCaisse.
     */
    private String unit;
    private String title;
    private DataLogicAdmin dlUser;
    /**
     * Becomes the dialog title on each load and is the base of the Excel file name.
     */
    private String mDialogTitle = "Impression";
    private JPanel paneDate;
    private JDatePickerImpl datePicker;
    private Date currentDate;
    private JCheckBox checkCanceled;
    private JCheckBox checkRefund;
    private JCheckBox checkSales;
    private JButton jBntQuitter;
    private JButton jBtnExportTurnoverExcel;
    private JButton jBtnPrint;
    private JButton jBtnPrintOperations;
    private JButton jBtnPrintSynthese;
    private JComboBox<MonthInfo> jComboMonth;
    private JComboBox<Integer> jComboYear;
    private JPanel jPanelFirst;
    private JPanel jPanelPrint;
    private JPanel paneMonth;

    /**
     * Constructors are private, so instances come only from showMessage, which picks the
     * constructor matching the owner window type.
     */
    private JXCaisse(Frame parent, boolean modal) {
        super(parent, modal);
    }

    private JXCaisse(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the widgets, resolves the beans and the current register, then sets up period state
     * and selectors for the mode. The first load runs while firstTime is still true, and the
     * dialog is shown only after firstTime is cleared. When caisseZ is non-null and typeX is null
     * no switch branch runs, so the period comes entirely from the closure passed to load.
     */
    private void init(AppView app, CaisseZ caisseZ, String typeX) throws BasicException {
        initComponents();

        jBtnPrintOperations.setText(getHtmlTitle("le journal des opérations"));
        xType = typeX;
        // panelClose must exist before load runs, since load clears and refills it on every call.
        panelClose = new JFlowPanel();
        scroll = new JScrollPane(panelClose);
        scroll = new JScrollPane(panelClose);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(25, 35));
        panelClose.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        add(scroll, BorderLayout.CENTER);

        this.app = app;
        // Casts depend on the beans registered under these class-name keys; a different type would
        // throw ClassCastException here.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlStats = (DataLogicStats) app.getBean("com.telvozo.dao.DataLogicStats");
        dlUser = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");

        // Read once per dialog and passed unchanged to every printer call.
        marqueNF = dlSales.getMarqueNF();

        // Register for the current session token; the "caisse" mode takes its opening date and
        // float from it, while load replaces it for a closure.
        caisse = dlSales.getCaisse(AppLocal.token);
        firstTime = true;

        // A closure has a fixed period, so the selector bar is hidden; if typeX is also non-null,
        // the switch below overwrites this title.
        if (caisseZ != null) {
            jPanelFirst.setVisible(false);

            title = " Z caisse ";

        }
        // Each mode sets the title, seeds year/month/day and installs its selector; any other
        // string only falls through to load.
        if (typeX != null) {
            switch (typeX) {
                case "caisse":
                    title = " X caisse ";
                    jPanelFirst.setVisible(false);
                    break;
                case "day":
                    title = " X Jour ";

                    // With no date chosen yet the day report starts on today.
                    if (currentDate == null) {
                        currentDate = new Date();
                    }
                    // getYear counts from 1900 and getMonth is 0-based, so a getMonth of 0 becomes
                    // month 1 and a getYear of 124 becomes year 2024.
                    year = currentDate.getYear() + 1900;
                    month = currentDate.getMonth() + 1;
                    day = currentDate.getDate();
                    // dateStart is a fresh copy, so whatever setDateHours changes on it leaves
                    // currentDate untouched; the same pattern is repeated in load.
                    dateStart = new Date(currentDate.getTime());
                    dateEnd = new Date();
                    DateUtils.setDateHours(dateStart, dateEnd);

                    // Properties give the picker panel French labels for its today, month and year
                    // controls.
                    UtilDateModel model = new UtilDateModel();
                    Properties p = new Properties();
                    p.put("text.today", "Aujourd'hui");
                    p.put("text.month", "Mois");
                    p.put("text.year", "Année");
                    JDatePanelImpl datePanel = new JDatePanelImpl(model, p);

                    datePicker = new JDatePickerImpl(datePanel, new DateLabelFormatter());
                    // This picker's model is built without a date, unlike the "j" picker, which is
                    // seeded with dateStart.
                    datePicker.getModel().setSelected(true);
                    // Ignored during init; afterwards a non-null pick updates currentDate and
                    // year/month/day and reloads, while a cleared pick only stores null in
                    // currentDate, so the next load falls back to today.
                    datePicker.getModel().addChangeListener(new ChangeListener() {
                        @Override
                        public void stateChanged(ChangeEvent ce) {
                            if (!firstTime) {
                                Date selectedDate = (Date) datePicker.getModel().getValue();
                                currentDate = selectedDate;
                                if (selectedDate != null) {
                                    day = selectedDate.getDate();
                                    month = selectedDate.getMonth() + 1;
                                    year = selectedDate.getYear() + 1900;
                                    try {
                                        // caisseZ here is init's parameter captured by the
                                        // listener, null when the dialog came from the periode
                                        // overload; failures are only logged, leaving the previous
                                        // report on screen.
                                        load(caisseZ, xType);
                                    } catch (Exception ex) {
                                        LogToFile.log("sever", ex.getMessage(), ex);
                                    }
                                }
                            }
                        }
                    });

                    datePicker.setPreferredSize(new Dimension(300, 30));
                    paneDate = new JPanel();
                    paneDate.setLayout(new FlowLayout(FlowLayout.RIGHT));
                    paneDate.add(datePicker);

                    // Replaces the month/year pane that initComponents put in the selector bar
                    // with the date picker.
                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneDate, BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();

                    break;
                case "j":
                    // Daily closure: the day comes from grandTotalPeriode instead of today.
                    title = " Z Journalière ";

                    year = grandTotalPeriode.getYear();
                    month = grandTotalPeriode.getMonth();
                    day = grandTotalPeriode.getDay();

                    // month is 1-based, so month 3 and day 15 give a Date at month index 2, day
                    // 15.
                    dateStart = new Date(year - 1900, month - 1, day);
                    dateEnd = new Date();
                    // Seeding currentDate lets load's "j" branch start from the closure day rather
                    // than today.
                    currentDate = new Date(dateStart.getTime());
                    DateUtils.setDateHours(dateStart, dateEnd);

                    // Unlike the "day" picker, this model opens on the closure day.
                    UtilDateModel model1 = new UtilDateModel(dateStart);
                    Properties p1 = new Properties();
                    p1.put("text.today", "Aujourd'hui");
                    p1.put("text.month", "Mois");
                    p1.put("text.year", "Année");
                    JDatePanelImpl datePanel1 = new JDatePanelImpl(model1, p1);

                    datePicker = new JDatePickerImpl(datePanel1, new DateLabelFormatter());
                    datePicker.getModel().setSelected(true);

                    datePicker.getModel().addChangeListener(new ChangeListener() {
                        @Override
                        public void stateChanged(ChangeEvent ce) {
                            if (!firstTime) {
                                Date selectedDate = (Date) datePicker.getModel().getValue();
                                currentDate = selectedDate;
                                if (selectedDate != null) {
                                    day = selectedDate.getDate();
                                    month = selectedDate.getMonth() + 1;
                                    year = selectedDate.getYear() + 1900;
                                    try {
                                        load(caisseZ, xType);
                                    } catch (Exception ex) {
                                        LogToFile.log("sever", ex.getMessage(), ex);
                                    }
                                }
                            }
                        }
                    });

                    datePicker.setPreferredSize(new Dimension(300, 30));
                    

                    JPanel paneDate1 = new JPanel();
                    paneDate1.setLayout(new FlowLayout(FlowLayout.RIGHT));
                    paneDate1.add(datePicker);
                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneDate1, BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    break;
                // Keeps the month/year pane from initComponents and defaults both combos to the
                // current month.
                case "month":
                    // month case
                    title = " X mois ";
                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneMonth, BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    if (currentDate == null) {
                        currentDate = new Date();
                    }
                    year = currentDate.getYear() + 1900;
                    month = currentDate.getMonth() + 1;

                    // Item i holds MonthInfo id i+1, so setSelectedIndex(month - 1) selects the
                    // entry whose id equals month.
                    listMonths = new ArrayList<>();
                    listMonths.add(new MonthInfo(1, "Janvier"));
                    listMonths.add(new MonthInfo(2, "Février"));
                    listMonths.add(new MonthInfo(3, "Mars"));
                    listMonths.add(new MonthInfo(4, "Avril"));
                    listMonths.add(new MonthInfo(5, "Mai"));
                    listMonths.add(new MonthInfo(6, "Juin"));
                    listMonths.add(new MonthInfo(7, "Juillet"));
                    listMonths.add(new MonthInfo(8, "Aôut"));
                    listMonths.add(new MonthInfo(9, "Septembre"));
                    listMonths.add(new MonthInfo(10, "Octobre"));
                    listMonths.add(new MonthInfo(11, "Novembre"));
                    listMonths.add(new MonthInfo(12, "Décembre"));

                    // Fixed range of selectable years; if the year to select is outside it,
                    // setSelectedItem on this non-editable combo leaves the selection unchanged.
                    int startYear = 2015;
                    int endYear = 2026;
                    for (int i = startYear; i <= endYear; i++) {
                        jComboYear.addItem(i);
                    }

                    for (int i = 0; i < 12; i++) {
                        jComboMonth.addItem(listMonths.get(i));
                    }
                    // These selections fire the combo listeners, which return at once because
                    // firstTime is still true.
                    jComboYear.setSelectedItem(currentDate.getYear() + 1900);
                    jComboMonth.setSelectedIndex(currentDate.getMonth());

                    break;
                // Monthly closure: year and month come from grandTotalPeriode and the day is
                // pinned to 1.
                case "m":
                    title = " Z mensuel ";

                    year = grandTotalPeriode.getYear();
                    month = grandTotalPeriode.getMonth();
                    day = 1;

                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneMonth, BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    listMonths = new ArrayList<>();
                    listMonths.add(new MonthInfo(1, "Janvier"));
                    listMonths.add(new MonthInfo(2, "Février"));
                    listMonths.add(new MonthInfo(3, "Mars"));
                    listMonths.add(new MonthInfo(4, "Avril"));
                    listMonths.add(new MonthInfo(5, "Mai"));
                    listMonths.add(new MonthInfo(6, "Juin"));
                    listMonths.add(new MonthInfo(7, "Juillet"));
                    listMonths.add(new MonthInfo(8, "Aôut"));
                    listMonths.add(new MonthInfo(9, "Septembre"));
                    listMonths.add(new MonthInfo(10, "Octobre"));
                    listMonths.add(new MonthInfo(11, "Novembre"));
                    listMonths.add(new MonthInfo(12, "Décembre"));

                    startYear = 2015;
                    endYear = 2026;
                    for (int i = startYear; i <= endYear; i++) {
                        jComboYear.addItem(i);
                    }

                    for (int i = 0; i < 12; i++) {
                        jComboMonth.addItem(listMonths.get(i));
                    }
                    // Reopens the combos on the closure's month rather than today's.
                    jComboYear.setSelectedItem(year);
                    jComboMonth.setSelectedIndex(month - 1);

                    break;
                // Annual closure: only the year matters, so month and day are pinned to 1.
                case "a":
                    // case annal
                    title = " Z Annuel ";

                    year = grandTotalPeriode.getYear();
                    month = 1;
                    day = 1;

                    // Adds a second listener on the year combo; jComboYearActionPerformed still
                    // fires too, but with no months loaded its getSelectedItem is null and it does
                    // nothing, so changeYear is what reloads.
                    jComboYear.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                            changeYear();
                        }
                    });
                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneMonth, BorderLayout.CENTER);
                    // Empties paneMonth and puts back only the year combo, which hides the month
                    // combo in this mode.
                    paneMonth.removeAll();
                    paneMonth.add(jComboYear, BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    startYear = 2015;
                    endYear = 2026;
                    for (int i = startYear; i <= endYear; i++) {
                        jComboYear.addItem(i);
                    }

                    jComboYear.setSelectedItem(year);
                    break;
                default:
                    break;
            }
        }

        // Runs the first load while firstTime is still true, so the combo selections made above do
        // not trigger extra loads; only user changes after this point reload.
        load(caisseZ, typeX);
        firstTime = false;

        // The dialog is modal, so this call blocks until the dialog is disposed and showMessage
        // returns only then.
        setVisible(true);

    }

    /**
     * Walks up the component tree to the first Frame or Dialog to use as the owner; a null parent
     * yields a new hidden JFrame.
     */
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
     * Entry for a closed register session (caisseZ) or an X-caisse view (typeX "caisse" with
     * caisseZ null). parent must be non-null because its class loader reads the icon, even though
     * getWindow accepts null; an unreadable icon raises IOException before init.
     */
    public static void showMessage(Component parent, AppView app, CaisseZ caisseZ, String typeX) throws BasicException, IOException {

        JXCaisse.caisseZ = caisseZ;
        Window window = getWindow(parent);

        JXCaisse myMsg;
        if (window instanceof Frame) {
            myMsg = new JXCaisse((Frame) window, true);
        } else {
            myMsg = new JXCaisse((Dialog) window, true);
        }
        
        myMsg.setPreferredSize(DIMENSION_PANEL);
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        myMsg.init(app, caisseZ, typeX);

    }

    /**
     * Entry for closures: the periode is stored statically for init and its type string ("j", "m",
     * "a" or another mode) becomes the mode, with no CaisseZ.
     */
    public static void showMessage(Component parent, AppView app, GrandTotalPeriode periode) throws BasicException, IOException {
        grandTotalPeriode = periode;

        Window window = getWindow(parent);

        JXCaisse myMsg;
        if (window instanceof Frame) {
            myMsg = new JXCaisse((Frame) window, true);
        } else {
            myMsg = new JXCaisse((Dialog) window, true);
        }
        myMsg.setPreferredSize(DIMENSION_PANEL);
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        myMsg.init(app, null, periode.getTypePeriode());

    }

    /**
     * The HTML lets the button text wrap: "Imprimer" on the first line and the given title centred
     * below it.
     */
    public String getHtmlTitle(String title) {

        return "<HTML><BODY align='center'>Imprimer<BR>" + title + "</BODY></HTML>";
    }

    /**
     * Reloads all report data for the closure when caisseZ is non-null, otherwise for the mode's
     * period, then rebuilds panelClose from scratch. An unmatched mode changes no data, so the
     * rebuild reuses whatever the previous load left.
     */
    public void load(CaisseZ caisseZ, String typeX) throws BasicException {

        // Closure path: most figures are queried by closure id, but per-user turnover and hourly
        // stats use the closure's open and close dates.
        if (caisseZ != null) {

            int idCaisse = caisseZ.getId();
            // Switches caisse to the register the closure belongs to.
            caisse = dlSales.getCaisseById(caisseZ.getCaisse());
            payments = dlSales.loadPaymentByCaisseId(idCaisse);
            decaissementTR = dlSales.loadPaymentAvoirTicketRestoByIDCaisse(idCaisse);
            m_iSales = dlSales.getNbOrderByIdCaisse(idCaisse);
            caCanceled = dlSales.getCACanceledByCaisseId(idCaisse);
            nbproduct = dlSales.getNbProduitByCaisseId(idCaisse);
            nbProductDiver = dlSales.getNbProduitDiversByCaisseId(idCaisse);
            taxes = dlSales.getTaxeByDateByIdCaisse(idCaisse);
            taxesDivers = dlSales.getTaxeDiversByDateByIDCaisse(idCaisse);
            dateStart = caisseZ.getDateOpen();
            dateEnd = caisseZ.getDateClose();
            // Assigned before this line, so these two range queries use the closure's own dates.
            users = dlSales.getCAbyUser(dateStart, dateEnd);
            salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);

            // Cleared and refilled rather than reassigned, because salesByUnit is the same list
            // object for the dialog's whole life.
            salesByUnit.clear();
            salesByUnit.addAll(salesByHour);

            // Hourly buckets, shown with the closure-specific labels on both print buttons.
            unit = "h";
            mDialogTitle = "Rapport Z Caisse";
            jBtnPrint.setText(getHtmlTitle("rapport de la fermeture"));
            jBtnPrintSynthese.setText(getHtmlTitle("le synthèse de la fermeture"));

        } else {
            switch (typeX) {
                // Open register: figures come from the parameterless queries and the period runs
                // from the register's opening to now.
                case "caisse":
                    payments = dlSales.loadPayment();
                    decaissementTR = dlSales.loadPaymentAvoirTicketResto();
                    m_iSales = dlSales.getNbOrder();
                    caCanceled = dlSales.getCACanceled();
                    nbproduct = dlSales.getNbProduit();
                    nbProductDiver = dlSales.getNbProduitDivers();
                    taxes = dlSales.getTaxeByDate();
                    taxesDivers = dlSales.getTaxeDiversByDate();
                    users = dlSales.getCAbyUser();
                    // caisse was set in init, so this branch needs an open register for the
                    // session token.
                    dateStart = caisse.getDateOpen();
                    dateEnd = new Date();
                    salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);

                    salesByUnit.clear();
                    salesByUnit.addAll(salesByHour);
                    unit = "h";
                    mDialogTitle = "Rapport X de caisse";
                    jBtnPrint.setText(getHtmlTitle("le X de Caisse"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse de X Caisse"));
                    break;
                    
                // Day report: recomputes the range from currentDate on every call, so a date
                // chosen in the picker takes effect here.
                case "day":
                    if (currentDate == null) {
                        currentDate = new Date();
                    }
                    // The end starts as now and is then passed with dateStart through
                    // setDateHours, as in init.
                    dateStart = new Date(currentDate.getTime());
                    dateEnd = new Date();

                    DateUtils.setDateHours(dateStart, dateEnd);

                    payments = dlStats.loadPaymentXDay(dateStart, dateEnd);
                    decaissementTR = dlStats.loadPaymentAvoirTRXDay(dateStart, dateEnd);
                    caCanceled = dlStats.getCACanceledXDay(dateStart, dateEnd);
                    nbproduct = dlStats.getNbProduitXDay(dateStart, dateEnd);
                    nbProductDiver = dlStats.getNbProduitDiversXDay(dateStart, dateEnd);
                    taxes = dlStats.getTaxeXDay(dateStart, dateEnd);
                    taxesDivers = dlStats.getTaxeDiversXDay(dateStart, dateEnd);
                    users = dlStats.getCAbyUserXDay(dateStart, dateEnd);
                    m_iSales = dlStats.getNbOrderXDay(dateStart, dateEnd);
                    salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);

                    salesByUnit.clear();

                    salesByUnit.addAll(salesByHour);
                    unit = "h";
                    mDialogTitle = "Rapport X du Jour";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du jour"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du jour"));
                    break;
                // Same queries as "day"; only the titles and button labels differ.
                case "j":
                    if (currentDate == null) {
                        currentDate = new Date();
                    }
                    dateStart = new Date(currentDate.getTime());
                    dateEnd = new Date();
                    DateUtils.setDateHours(dateStart, dateEnd);

                    payments = dlStats.loadPaymentXDay(dateStart, dateEnd);
                    decaissementTR = dlStats.loadPaymentAvoirTRXDay(dateStart, dateEnd);
                    m_iSales = dlStats.getNbOrderXDay(dateStart, dateEnd);
                    caCanceled = dlStats.getCACanceledXDay(dateStart, dateEnd);
                    nbproduct = dlStats.getNbProduitXDay(dateStart, dateEnd);
                    nbProductDiver = dlStats.getNbProduitDiversXDay(dateStart, dateEnd);
                    taxes = dlStats.getTaxeXDay(dateStart, dateEnd);
                    taxesDivers = dlStats.getTaxeDiversXDay(dateStart, dateEnd);
                    users = dlStats.getCAbyUserXDay(dateStart, dateEnd);

                    salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);

                    salesByUnit.clear();

                    salesByUnit.addAll(salesByHour);

                    unit = "h";
                    mDialogTitle = "Rapport de la Cloture Journalière";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du Z jour"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du Z jour"));
                    break;
                // Month report: the sales queries take year and month as ints, while the range for
                // daily stats is built from them.
                case "month":
                    payments = dlSales.loadPaymentByYearAndOrMonth(year, month);
                    decaissementTR = dlSales.loadPaymentAvoirTRXDay(year, month);
                    m_iSales = dlSales.getNbOrderByYearAndOrMonth(year, month);
                    caCanceled = dlSales.getCACanceledByYearAndOrMonth(year, month);
                    nbproduct = dlSales.getNbProduitByYearAndOrMonth(year, month);
                    nbProductDiver = dlSales.getNbProduitDiversByYearAndOrMonth(year, month);
                    taxes = dlSales.getTaxesByYearAndOrMonth(year, month);
                    taxesDivers = dlSales.getTaxeDiversByYearAndOrMonth(year, month);
                    users = dlSales.getCAbyUserByYearAndOrMonth(year, month);
                    // Day 1 at midnight of the chosen month; month - 1 converts to Date's 0-based
                    // month.
                    dateStart = new Date(year - 1900, month - 1, 1);

                    // for the current month, the period ends now
                    Date tempDate2 = new Date();
                    // Example: month 5 in the current year while today's month index is 4 gives an
                    // end of today at the current hour and minute with seconds set to 0; any other
                    // month ends at the first of the next month.
                    if (tempDate2.getMonth() == month - 1 && tempDate2.getYear() + 1900 == year) {
                        dateEnd = new Date(year - 1900, month - 1, tempDate2.getDate(), tempDate2.getHours(), tempDate2.getMinutes(), 0);
                    } else {
                        // Month index month is the next month; for month 12 this is index 12,
                        // which Date normalizes to January of the following year.
                        dateEnd = new Date(year - 1900, month, 1);
                    }

                    salesByDay = dlStats.loadSatisticByMonth(dateStart, dateEnd);

                    salesByUnit.clear();
                    salesByUnit.addAll(salesByDay);

                    unit = "j";
                    mDialogTitle = "Rapport X Mois";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du X mois"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du X mois"));
                    break;
                case "m":
                    // Monthly closure: same queries as "month", but the range always ends at the
                    // first of the next month, even for the current month.
                    payments = dlSales.loadPaymentByYearAndOrMonth(year, month);
                    decaissementTR = dlSales.loadPaymentAvoirTRXDay(year, month);
                    m_iSales = dlSales.getNbOrderByYearAndOrMonth(year, month);
                    caCanceled = dlSales.getCACanceledByYearAndOrMonth(year, month);
                    nbproduct = dlSales.getNbProduitByYearAndOrMonth(year, month);
                    nbProductDiver = dlSales.getNbProduitDiversByYearAndOrMonth(year, month);
                    taxes = dlSales.getTaxesByYearAndOrMonth(year, month);
                    taxesDivers = dlSales.getTaxeDiversByYearAndOrMonth(year, month);
                    users = dlSales.getCAbyUserByYearAndOrMonth(year, month);
                    dateStart = new Date(year - 1900, month - 1, 1);
                    // As in the "month" branch, month 12 rolls over to January of the next year.
                    dateEnd = new Date(year - 1900, month, 1);
                    salesByDay = dlStats.loadSatisticByMonth(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByDay);
                    unit = "j";
                    mDialogTitle = "Rapport de Cloture Mensuel";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du Z mois"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du Z mois"));
                    break;
                case "a":
                    // Month 0 is passed to the year/month queries; the refund query uses its
                    // one-argument overload instead.
                    payments = dlSales.loadPaymentByYearAndOrMonth(year, 0);
                    decaissementTR = dlSales.loadPaymentAvoirTRXDay(year);
                    m_iSales = dlSales.getNbOrderByYearAndOrMonth(year, 0);
                    caCanceled = dlSales.getCACanceledByYearAndOrMonth(year, 0);
                    nbproduct = dlSales.getNbProduitByYearAndOrMonth(year, 0);
                    nbProductDiver = dlSales.getNbProduitDiversByYearAndOrMonth(year, 0);
                    taxes = dlSales.getTaxesByYearAndOrMonth(year, 0);
                    taxesDivers = dlSales.getTaxeDiversByYearAndOrMonth(year, 0);
                    users = dlSales.getCAbyUserByYearAndOrMonth(year, 0);

                    // Whole year: the first of January up to the first of January of the next
                    // year.
                    dateStart = new Date(year - 1900, 0, 1);
                    dateEnd = new Date(year - 1900 + 1, 0, 1);

                    salesByDay = dlStats.loadSatisticByYear(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByDay);
                    // "m" marks that loadSatisticByYear returned buckets for this report.
                    unit = "m";
                    mDialogTitle = "Rapport de Cloture Annuel";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du Z mois"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du Z mois"));
                    break;
                default:
                    break;
            }

        }

        // From here on every branch shares the same totals and layout code.
        setTitle(mDialogTitle);
        // Example: 40 products plus 3 divers items give 43 in the product-count row.
        allProduct = nbproduct + nbProductDiver;

        allTaxes = new ArrayList<>();
        // taxes is null-checked, but taxesDivers is iterated below without a check, so each branch
        // must leave it as a list.
        if (taxes != null) {
            allTaxes.addAll(taxes);
        }

        List<TaxeLine> taxesTmp = new ArrayList<>();
        // Divers tax lines with a zero rate are dropped; rates 0 and 10 keep only the rate-10
        // line.
        for (TaxeLine taxeDiver : taxesDivers) {
            if (taxeDiver.getRate() != 0) {
                taxesTmp.add(taxeDiver);
            }

        }
        // Empties the divers list after filtering, so the kept lines live only in allTaxes; this
        // needs the list returned by the query to be mutable.
        taxesDivers.clear();
        allTaxes.addAll(taxesTmp);
        // Reset because load runs again on every period change and the sums below are cumulative.
        caBrut = 0;
        tvas = 0;
        for (TaxeLine allTaxe : allTaxes) {
            caBrut += allTaxe.getHt();
            tvas += allTaxe.getTax();
        }
        // Common row width; the column widths below (300, 120, 155, 190 and so on) are sized
        // inside it.
        int with = 800;
        // Clears the previous report so each load shows only the current period.
        panelClose.removeAll();
        JPanel panelHeader = new JPanel();
        panelHeader.setPreferredSize(new Dimension(with, 20));
        panelClose.add(panelHeader);

        labelTitle = new JLabel();
        labelTitle.setHorizontalAlignment(SwingConstants.LEFT);
        labelTitle.setFont(new Font("Arial", 1, 14));
        // Title text per mode; a null mode is the closure case handled in the else branch.
        if (typeX != null) {
            switch (typeX) {
                case "caisse":
                    labelTitle.setText("Rapport Financier du " + dateFullFormatter.format(new Date()));
                    break;
                case "day":
                    String valDay = String.valueOf(day);
                    String valMonth = String.valueOf(month);
                    // Zero-pads day and month, so day 5 and month 3 print as "05-03-" followed by
                    // the year.
                    valDay = valDay.length() < 2 ? "0" + valDay : valDay;
                    valMonth = valMonth.length() < 2 ? "0" + valMonth : valMonth;
                    labelTitle.setText("Rapport Financier du " + valDay + "-" + valMonth + "-" + year);
                    break;
                case "j":
                    valDay = String.valueOf(day);
                    valMonth = String.valueOf(month);
                    valDay = valDay.length() < 2 ? "0" + valDay : valDay;
                    valMonth = valMonth.length() < 2 ? "0" + valMonth : valMonth;
                    labelTitle.setText("Rapport Financier du " + valDay + "-" + valMonth + "-" + year);
                    break;
                case "month":
                    // Takes the month name from the combo rather than the month field, so the
                    // combo must already hold a selection, which init arranges before the first
                    // load.
                    labelTitle.setText("Rapport Financier du " + ((MonthInfo) jComboMonth.getSelectedItem()).getName() + "/" + year);
                    break;
                case "m":
                    labelTitle.setText("Rapport Financier du " + ((MonthInfo) jComboMonth.getSelectedItem()).getName() + "/" + year);
                    break;
                case "a":
                    labelTitle.setText("Rapport Financier de " + year);
                    break;
                default:
                    break;
            }
        } else {
            // Reached only for a closure, so caisseZ must be non-null when typeX is null.
            labelTitle.setText("Rapport Financier du " + dateFormatter.format(caisseZ.getDateOpen()));
        }

        labelTitle.setPreferredSize(new Dimension(300, 20));
        panelClose.add(labelTitle);

        // Only the open-register view shows the cash float, since only that view adds it to the
        // drawer column.
        if ("caisse".equals(typeX)) {
            labelFond = new JLabel();
            labelFond.setHorizontalAlignment(SwingConstants.LEFT);
            labelFond.setFont(new Font("Arial", 1, 14));
            // getFond_caisse is the float later added to cash in the drawer column.
            labelFond.setText("Fond du caisse " + Formats.CURRENCY.formatValue(caisse.getFond_caisse()));
            labelFond.setPreferredSize(new Dimension(500, 20));
            panelClose.add(labelFond);

        }
        titlePayment = new JPanel();
        titlePayment.setLayout(new FlowLayout());
        titlePayment.setPreferredSize(new Dimension(with, 20));
        modeTitle = new JLabel();
        modeTitle.setFont(new Font("Arial", 1, 14));
        modeTitle.setText("Mode de paiement");
        modeTitle.setPreferredSize(new Dimension(300, 20));

        encaissementTile = new JLabel();
        encaissementTile.setFont(new Font("Arial", 1, 14));
        encaissementTile.setText("Encaissement");
        encaissementTile.setPreferredSize(new Dimension(240, 20));

        tiroirTitle = new JLabel();
        tiroirTitle.setFont(new Font("Arial", 1, 14));
        tiroirTitle.setText("Dans le tiroir");
        tiroirTitle.setPreferredSize(new Dimension(240, 20));

        titlePayment.add(modeTitle);
        titlePayment.add(encaissementTile);
        titlePayment.add(tiroirTitle);
        panelClose.add(titlePayment);
        // Starting from zero and clearing both holders keeps a second load from carrying over
        // totals or lines.
        caNet = 0;
        paymentCash = null;
        paymentEspece = null;

        // cash and "Espece" payments are merged into a single line
        List<PaymentLine> listPayments = new ArrayList<>();
        // Lines are sorted by type, case-insensitively: cash and "Espece" go to the holders and
        // every other type keeps its order in listPayments.
        for (PaymentLine payment : payments) {

            if ("cash".equalsIgnoreCase(payment.getM_PaymentType())) {

                paymentCash = payment;
            } else if ("Espece".equalsIgnoreCase(payment.getM_PaymentType())) {

                paymentEspece = payment;
            } else {

                listPayments.add(payment);
            }

        }
        // The list is refilled in place with the merged cash line first, then the others, which
        // requires a mutable list.
        payments.clear();

        // Both present: the values are summed into the cash object itself, so cash 120 and Espece
        // 30 give one cash line of 150.
        if (paymentCash != null && paymentEspece != null) {

            paymentCash.setM_PaymentValue((paymentCash.getM_PaymentValue() + paymentEspece.getM_PaymentValue()));
            payments.add(paymentCash);

        }
        // Only cash: kept unchanged.
        if (paymentCash != null && paymentEspece == null) {

            payments.add(paymentCash);

        }
        // Only "Espece": renamed with the accent so that the drawer check below, which compares
        // exactly, matches it.
        if (paymentCash == null && paymentEspece != null) {

            paymentEspece.setM_PaymentType("Espèce");
            payments.add(paymentEspece);

        }

        // Non-cash lines follow in their original order.
        payments.addAll(listPayments);

        // Each line adds to caNet and produces one row with mode, amount received and amount in
        // the drawer.
        for (PaymentLine payment : payments) {

            caNet += payment.getM_PaymentValue();

            JPanel panelPayment = new JPanel();
            panelPayment.setLayout(new FlowLayout());
            panelPayment.setPreferredSize(new Dimension(with, 25));

            JLabel mode = new JLabel();
            // Unlike the sorting above, these comparisons are case-sensitive: an exact "cash" gets
            // the fixed label, "Avoir" is split by sign (20 is received, -20 is paid out) and a
            // zero "Avoir" or any other type shows its raw name.
            String namePayment = "cash".equals(payment.getM_PaymentType()) ? "Espese"
                    : "Avoir".equals(payment.getM_PaymentType()) && payment.getM_PaymentValue() > 0 ? "Avoir Encaissé"
                            : "Avoir".equals(payment.getM_PaymentType()) && payment.getM_PaymentValue() < 0 ? "Avoir Décaissé" : payment.getM_PaymentType();
            mode.setText(namePayment);
            mode.setPreferredSize(new Dimension(300, 25));

            JPanel panelEncaissement = new JPanel();
            panelEncaissement.setLayout(new GridLayout(1, 0, 5, 0));
            panelEncaissement.setPreferredSize(new Dimension(240, 25));
            JLabel valueEncaissement = new JLabel();
            valueEncaissement.setText(Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
            panelEncaissement.add(valueEncaissement);

            JPanel panelTiroir = new JPanel();
            panelTiroir.setLayout(new GridLayout(1, 0, 5, 0));
            panelTiroir.setPreferredSize(new Dimension(240, 25));
            JLabel valueTiroir = new JLabel();
            double totalTiroir = 0;
            // Only in the open-register view, cash lines include the float in the drawer: cash 150
            // with a float of 100 shows 250; every other case shows the payment value.
            if ("caisse".equals(typeX)) {

                totalTiroir = "cash".equals(payment.getM_PaymentType()) || "Espèce".equals(payment.getM_PaymentType()) ? payment.getM_PaymentValue() + caisse.getFond_caisse() : payment.getM_PaymentValue();

            } else {
                totalTiroir = payment.getM_PaymentValue();
            }
            valueTiroir.setText(Formats.CURRENCY.formatValue(totalTiroir));
            panelTiroir.add(valueTiroir);

            panelPayment.add(mode);
            panelPayment.add(panelEncaissement);
            panelPayment.add(panelTiroir);
            panelClose.add(panelPayment);

        }

        separator2 = new JSeparator();
        separator2.setPreferredSize(new Dimension(with, 2));
        panelClose.add(separator2);

        JPanel panelCA = new JPanel();
        panelCA.setLayout(new FlowLayout());
        panelCA.setPreferredSize(new Dimension(with, 20));
        JLabel titleCA = new JLabel();
        titleCA.setText("C.A. Brut");
        titleCA.setPreferredSize(new Dimension(300, 20));
        JLabel valueCA = new JLabel();
        // This row shows caNet, the payment total, next to the order count.
        valueCA.setText(Formats.CURRENCY.formatValue(caNet));
        valueCA.setPreferredSize(new Dimension(120, 20));
        JLabel nbOrder = new JLabel();
        nbOrder.setText(Formats.INT.formatValue(m_iSales) + " Clients");
        nbOrder.setPreferredSize(new Dimension(360, 20));

        panelCA.add(titleCA);
        panelCA.add(valueCA);
        panelCA.add(nbOrder);
        panelClose.add(panelCA);

        JPanel panelAVGPanier = new JPanel();
        panelAVGPanier.setLayout(new FlowLayout());
        panelAVGPanier.setPreferredSize(new Dimension(with, 20));
        JLabel titlePanier = new JLabel();
        titlePanier.setText("PANIER MOYEN BRUT");
        titlePanier.setPreferredSize(new Dimension(300, 20));
        JLabel valueAVG = new JLabel();
        // A zero order count shows a blank instead of dividing; with caNet 300 and 12 orders it
        // shows 25.
        valueAVG.setText(m_iSales == 0 ? " " : Formats.CURRENCY.formatValue(caNet / m_iSales));
        valueAVG.setPreferredSize(new Dimension(480, 20));
        panelAVGPanier.add(titlePanier);
        panelAVGPanier.add(valueAVG);
        panelClose.add(panelAVGPanier);

        JPanel panelPanier = new JPanel();
        panelPanier.setLayout(new FlowLayout());
        panelPanier.setPreferredSize(new Dimension(with, 20));
        JLabel titlePanierBrut = new JLabel();
        titlePanierBrut.setText("MOYEN PANIER NET");
        titlePanierBrut.setPreferredSize(new Dimension(300, 20));
        JLabel valuePanieBrut = new JLabel();
        // This average divides caBrut, the HT total, by the order count.
        valuePanieBrut.setText(m_iSales == 0 ? " " : Formats.CURRENCY.formatValue(caBrut / m_iSales));
        valuePanieBrut.setPreferredSize(new Dimension(480, 20));
        panelPanier.add(titlePanierBrut);
        panelPanier.add(valuePanieBrut);

        panelClose.add(panelPanier);
        separator3 = new JSeparator();
        separator3.setPreferredSize(new Dimension(with, 2));
        panelClose.add(separator3);

        JPanel titlesTaxe = new JPanel();
        titlesTaxe.setLayout(new FlowLayout());
        titlesTaxe.setPreferredSize(new Dimension(with, 30));
        JLabel titleTaxe = new JLabel();
        JLabel titleTotal = new JLabel();
        JLabel titleHT = new JLabel();
        JLabel titleTVA = new JLabel();
        titleTaxe.setPreferredSize(new Dimension(300, 30));
        titleTotal.setPreferredSize(new Dimension(120, 30));
        titleHT.setPreferredSize(new Dimension(155, 30));
        titleTVA.setPreferredSize(new Dimension(190, 30));
        titleTaxe.setFont(new Font("Arial", 1, 14));
        titleTotal.setFont(new Font("Arial", 1, 14));
        titleHT.setFont(new Font("Arial", 1, 14));
        titleTVA.setFont(new Font("Arial", 1, 14));

        titleTaxe.setText("TAXES");
        titleTotal.setText("TOTAL TTC");
        titleHT.setText("TOTAL HT");
        titleTVA.setText("TOTAL TVA");
        titlesTaxe.add(titleTaxe);
        titlesTaxe.add(titleTotal);
        titlesTaxe.add(titleHT);
        titlesTaxe.add(titleTVA);
        panelClose.add(titlesTaxe);
        // These totals repeat the sums behind caBrut and tvas, plus the TTC total, so the TOTAL
        // row matches the lines above it.
        double totalTaxes = 0;
        double totalHT = 0;
        double totalTVA = 0;
        for (TaxeLine taxe : allTaxes) {
            totalTaxes += taxe.getTotal();
            totalHT += taxe.getHt();
            totalTVA += taxe.getTax();

            JPanel panelTaxes = new JPanel();
            panelTaxes.setLayout(new FlowLayout());
            panelTaxes.setPreferredSize(new Dimension(with, 20));
            JLabel valTaxe = new JLabel();
            JLabel valTotal = new JLabel();
            JLabel valHT = new JLabel();
            JLabel valTVA = new JLabel();
            valTaxe.setPreferredSize(new Dimension(300, 20));
            valTotal.setPreferredSize(new Dimension(120, 20));
            valHT.setPreferredSize(new Dimension(155, 20));
            valTVA.setPreferredSize(new Dimension(190, 20));

            valTaxe.setText(taxe.getName());
            valTotal.setText(Formats.CURRENCY.formatValue(taxe.getTotal()));
            valHT.setText(Formats.CURRENCY.formatValue(taxe.getHt()));
            valTVA.setText(Formats.CURRENCY.formatValue(taxe.getTax()));
            panelTaxes.add(valTaxe);
            panelTaxes.add(valTotal);
            panelTaxes.add(valHT);
            panelTaxes.add(valTVA);
            panelClose.add(panelTaxes);
        }

        JPanel panelTaxesTotal = new JPanel();
        panelTaxesTotal.setLayout(new FlowLayout());
        panelTaxesTotal.setPreferredSize(new Dimension(with, 20));
        JLabel totalTaxe = new JLabel();
        JLabel gTotal = new JLabel();
        JLabel labeltotalHT = new JLabel();
        JLabel labeltotalTVA = new JLabel();
        totalTaxe.setPreferredSize(new Dimension(300, 20));
        gTotal.setPreferredSize(new Dimension(120, 20));
        labeltotalHT.setPreferredSize(new Dimension(155, 20));
        labeltotalTVA.setPreferredSize(new Dimension(190, 20));
        totalTaxe.setText("TOTAL");
        gTotal.setText(Formats.CURRENCY.formatValue(totalTaxes));
        labeltotalHT.setText(Formats.CURRENCY.formatValue(totalHT));
        labeltotalTVA.setText(Formats.CURRENCY.formatValue(totalTVA));
        panelTaxesTotal.add(totalTaxe);
        panelTaxesTotal.add(gTotal);
        panelTaxesTotal.add(labeltotalHT);
        panelTaxesTotal.add(labeltotalTVA);
        panelClose.add(panelTaxesTotal);
        separator4 = new JSeparator();
        separator4.setPreferredSize(new Dimension(with, 2));
        panelClose.add(separator4);

        JPanel panelDiversTitle = new JPanel();
        panelDiversTitle.setLayout(new FlowLayout());
        panelDiversTitle.setPreferredSize(new Dimension(with, 20));
        JLabel titleDiver = new JLabel();
        JLabel titleMontant = new JLabel();
        JLabel titleQtt = new JLabel();
        titleDiver.setPreferredSize(new Dimension(300, 20));
        titleMontant.setPreferredSize(new Dimension(120, 20));
        titleQtt.setPreferredSize(new Dimension(360, 20));
        titleDiver.setFont(new Font("Arial", 1, 14));
        titleMontant.setFont(new Font("Arial", 1, 14));
        titleQtt.setFont(new Font("Arial", 1, 14));
        titleDiver.setText("Divers");
        titleMontant.setText("Montants");
        titleQtt.setText("Qte");
        panelDiversTitle.add(titleDiver);
        panelDiversTitle.add(titleMontant);
        panelDiversTitle.add(titleQtt);
        panelClose.add(panelDiversTitle);

        JPanel panelDiversCA = new JPanel();
        panelDiversCA.setLayout(new FlowLayout());
        panelDiversCA.setPreferredSize(new Dimension(with, 20));
        JLabel caDiver = new JLabel();
        JLabel caMontant = new JLabel();
        JLabel caQtt = new JLabel();
        caDiver.setPreferredSize(new Dimension(300, 20));
        caMontant.setPreferredSize(new Dimension(120, 20));
        caQtt.setPreferredSize(new Dimension(360, 20));
        caDiver.setText("CA NET");
        // The CA NET row shows caBrut, the HT total, with the order count as its quantity.
        caMontant.setText(Formats.CURRENCY.formatValue(caBrut));
        caQtt.setText(Formats.INT.formatValue(m_iSales));
        panelDiversCA.add(caDiver);
        panelDiversCA.add(caMontant);
        panelDiversCA.add(caQtt);
        panelClose.add(panelDiversCA);

        // The cancelled row appears only when the cancelled amount is non-zero.
        if (caCanceled != 0) {
            JPanel panelCanceled = new JPanel();
            panelCanceled.setLayout(new FlowLayout());
            panelCanceled.setPreferredSize(new Dimension(with, 20));
            JLabel titleCancel = new JLabel();
            titleCancel.setText("C.A. Annulé");
            titleCancel.setPreferredSize(new Dimension(300, 20));
            JLabel valueCancel = new JLabel();
            valueCancel.setText(Formats.CURRENCY.formatValue(caCanceled));
            valueCancel.setPreferredSize(new Dimension(480, 20));

            panelCanceled.add(titleCancel);
            panelCanceled.add(valueCancel);
            panelClose.add(panelCanceled);
        }

        JPanel panelDiversProducts = new JPanel();
        panelDiversProducts.setLayout(new FlowLayout());
        panelDiversProducts.setPreferredSize(new Dimension(with, 20));
        JLabel productDiver = new JLabel();
        JLabel productMontant = new JLabel();
        JLabel productQtt = new JLabel();
        productDiver.setPreferredSize(new Dimension(300, 20));
        productMontant.setPreferredSize(new Dimension(120, 20));
        productQtt.setPreferredSize(new Dimension(360, 20));

        productDiver.setText("NOMBRE PRODUIT VENDUS");
        // Shows caNet beside allProduct; allProduct is a double formatted through the integer
        // format.
        productMontant.setText(Formats.CURRENCY.formatValue(caNet));
        productQtt.setText(Formats.INT.formatValue(allProduct));
        panelDiversProducts.add(productDiver);
        panelDiversProducts.add(productMontant);
        panelDiversProducts.add(productQtt);
        panelClose.add(panelDiversProducts);

        separator5 = new JSeparator();
        separator5.setPreferredSize(new Dimension(with, 2));
        panelClose.add(separator5);

        // Components are added after the dialog may already be on screen, so layout and painting
        // are requested again.
        panelClose.revalidate();
        panelClose.repaint();

    }

    /**
     * Builds the button bar at the bottom and the selector bar at the top; init later replaces the
     * selector content depending on the mode.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanelPrint = new JPanel();
        jBtnPrint = new JButton();
        jBtnPrintSynthese = new JButton();
        jBtnPrintOperations = new JButton();
        jBtnExportTurnoverExcel = new JButton();
        jBntQuitter = new JButton();
        jPanelFirst = new JPanel();
        paneMonth = new JPanel();
        jComboYear = new JComboBox<Integer>();
        jComboMonth = new JComboBox<MonthInfo>();

        // Closing the window disposes the dialog, which ends the blocking setVisible call in init.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Impression");

        jPanelPrint.setPreferredSize(new Dimension(10, 50));
        jPanelPrint.setLayout(new GridLayout(1, 0, 5, 0));

        jBtnPrint.setBackground(new Color(42, 187, 155));
        jBtnPrint.setText("Rapport Financier");
        jBtnPrint.setFocusPainted(false);
        jBtnPrint.setFocusable(false);
        jBtnPrint.setRequestFocusEnabled(false);
        jBtnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnPrintActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnPrint);

        jBtnPrintSynthese.setBackground(new Color(42, 187, 155));
        jBtnPrintSynthese.setText("Journal de Synthèse");
        jBtnPrintSynthese.setFocusPainted(false);
        jBtnPrintSynthese.setFocusable(false);
        jBtnPrintSynthese.setRequestFocusEnabled(false);
        jBtnPrintSynthese.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnPrintSyntheseActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnPrintSynthese);

        jBtnPrintOperations.setBackground(new Color(42, 187, 155));
        jBtnPrintOperations.setText("Journal des opérations");
        jBtnPrintOperations.setFocusPainted(false);
        jBtnPrintOperations.setFocusable(false);
        jBtnPrintOperations.setRequestFocusEnabled(false);
        jBtnPrintOperations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnPrintOperationsActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnPrintOperations);

        jBtnExportTurnoverExcel.setBackground(new Color(42, 187, 155));
        jBtnExportTurnoverExcel.setText("Exporter le CA en Excel");
        jBtnExportTurnoverExcel.setFocusPainted(false);
        jBtnExportTurnoverExcel.setFocusable(false);
        jBtnExportTurnoverExcel.setRequestFocusEnabled(false);
        jBtnExportTurnoverExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnExportTurnoverExcelActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnExportTurnoverExcel);

        jBntQuitter.setBackground(new Color(42, 187, 155));
        jBntQuitter.setText("Réduire");
        jBntQuitter.setFocusPainted(false);
        jBntQuitter.setFocusable(false);
        jBntQuitter.setRequestFocusEnabled(false);
        jBntQuitter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBntQuitterActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBntQuitter);

        // The button bar sits in the SOUTH region, while init puts the report scroll pane in the
        // centre.
        getContentPane().add(jPanelPrint, BorderLayout.SOUTH);

        jPanelFirst.setPreferredSize(new Dimension(50, 40));
        jPanelFirst.setLayout(new BorderLayout());

        paneMonth.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jComboYear.setPreferredSize(new Dimension(100, 30));
        jComboYear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboYearActionPerformed(evt);
            }
        });
        paneMonth.add(jComboYear);

        jComboMonth.setPreferredSize(new Dimension(100, 30));
        jComboMonth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboMonthActionPerformed(evt);
            }
        });
        paneMonth.add(jComboMonth);

        // Default selector content; the "day" and "j" modes remove it and insert a date picker.
        jPanelFirst.add(paneMonth, BorderLayout.CENTER);

        getContentPane().add(jPanelFirst, BorderLayout.PAGE_START);

        // Fixed size, centred on the screen because the relative component is null.
        setSize(new Dimension(1000, 500));
        setLocationRelativeTo(null);
    }

    /**
     * The "Réduire" button disposes the dialog rather than hiding it.
     */
    private void jBntQuitterActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Prints the financial report on a background thread so the dialog stays responsive; the
     * fields are read when the task runs, so a reload in between changes what is printed.
     */
    private void jBtnPrintActionPerformed(ActionEvent evt) {

        // A new single-thread executor is created for each click.
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {

                try {
                    // Order-level discounts of the two types are queried separately and added.
                    Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                            + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
                    Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                    List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart, dateEnd);
                    // The Decreaser gets the same eight-digit day string as text and as an
                    // Integer, plus a label built from the mode title.
                    Decreaser decreaser = new Decreaser(dlSales, dateFormatterInversed.format(dateEnd), "Rapport de caisse: " + title, null, new Integer(dateFormatterInversed.format(dateEnd)));
                    new PrinterHelper().printCloseCaisseCenter(m_iSales, caNet, null, caCanceled, tvas, payments, allTaxes,
                            users, caisse, marqueNF, dateStart, dateEnd, title, dlStats.getCountTicketRestoByDate(dateStart, dateEnd), totalDiscount, totalDiscountOnLines, caisseZ, null, null, dataTypeOrders, decreaser);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }

        });

    }

    /**
     * Ignored during init; otherwise reloads the current mode once the month combo has a selection
     * and the year is not -1, using the selected month's id as the 1-based month.
     */
    private void jComboYearActionPerformed(ActionEvent evt) {
        if (firstTime) {
            return;
        }
        MonthInfo monthInfo = (MonthInfo) jComboMonth.getSelectedItem();
        year = (Integer) jComboYear.getSelectedItem();
        // In annual mode the month combo holds no items, so monthInfo is null and this handler
        // leaves reloading to changeYear.
        if (!(monthInfo == null || year == -1)) {
            month = monthInfo.getId();
            try {
                load(null, xType);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Same reload as the year handler, but it rejects any year at or below zero.
     */
    private void jComboMonthActionPerformed(ActionEvent evt) {

        if (firstTime) {
            return;
        }
        MonthInfo monthInfo = (MonthInfo) jComboMonth.getSelectedItem();
        year = (Integer) jComboYear.getSelectedItem();
        // The year field is overwritten above even when the reload is skipped.
        if (!(monthInfo == null || year <= 0)) {
            month = monthInfo.getId();
            try {
                load(null, xType);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Annual mode only: reloads the "a" report for the year selected in the combo.
     */
    private void changeYear() {

        if (firstTime) {
            return;
        }
        Integer myYear = (Integer) jComboYear.getSelectedItem();
        // The guard checks the stored year field before replacing it, not the newly selected
        // value.
        if (year > 0) {
            year = myYear;
            try {
                load(null, "a");
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }
    /**
     * Prints the synthesis on a background thread, first loading rankings of divers items and of
     * categories, then the products of each category.
     */
    private void jBtnPrintSyntheseActionPerformed(ActionEvent evt) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                List<RankCategory> m_resultCategories = null;
                List<RankProductDiver> itemsDivers = null;
                // If a ranking query fails, the lists stay null or partly filled and printing
                // below still runs with them.
                try {
                    itemsDivers = dlStats.getRankItemDivers(dateStart, dateEnd);
                    m_resultCategories = dlStats.getRankCategories(dateStart, dateEnd);

                    // One extra query per category to attach its product ranking.
                    for (RankCategory m_resultCategory : m_resultCategories) {
                        m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                    }

                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                // Same discount totals as the financial report, followed by the synthesis print
                // with the unit-tagged sales buckets.
                try {
                    Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                            + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
                    Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                    Decreaser decreaser = new Decreaser(dlSales, dateFormatterInversed.format(dateEnd), "Rapport de Synthese: " + title, null, new Integer(dateFormatterInversed.format(dateEnd)));
                    new PrinterHelper().printSynthesCaisse(unit, salesByUnit, m_resultCategories, itemsDivers, caNet,
                            caCanceled, tvas, payments, allTaxes, users, caisse, marqueNF, dateStart, dateEnd, totalDiscount, totalDiscountOnLines, decreaser);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }

        });

    }

    /**
     * Two-step button whose state is its own text. The first click turns the dialog into a
     * checkbox form and relabels the button with "Confirmer"; the next click prints the journal
     * synchronously on the event thread.
     */
    private void jBtnPrintOperationsActionPerformed(ActionEvent evt) {

        // While the label lacks "Confirmer", the checkboxes do not exist yet, so this branch must
        // run before the else branch reads them.
        if (!jBtnPrintOperations.getText().contains("Confirmer")) {

            panelClose.removeAll();
            JPanel panelHeader = new JPanel();
            // Removes the period selector and empties the button bar, leaving only this button, so
            // the form cannot be switched to another period.
            remove(jPanelFirst);
            panelHeader.setPreferredSize(new Dimension(800, 20));
            panelClose.add(panelHeader);
            labelTitle = new JLabel();
            labelTitle.setFont(new Font("Arial", 1, 14));
            labelTitle.setText(" les types des operations du Journal ");
            panelHeader.add(labelTitle);

            JPanel salesPanel = new JPanel();
            salesPanel.setPreferredSize(new Dimension(800, 30));
            salesPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            JPanel refundsPanel = new JPanel();
            refundsPanel.setPreferredSize(new Dimension(800, 30));
            refundsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            JPanel canselsPanel = new JPanel();
            canselsPanel.setPreferredSize(new Dimension(800, 30));
            canselsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            checkSales = new JCheckBox();
            checkSales.setText("Ventes");

            checkCanceled = new JCheckBox();
            checkCanceled.setText("Annulations");

            checkRefund = new JCheckBox();
            checkRefund.setText("Remboursements");
            // Refunds start checked, so the confirm button starts enabled.
            checkRefund.setSelected(true);

            salesPanel.add(checkSales);

            canselsPanel.add(checkCanceled);

            refundsPanel.add(checkRefund);

            // The new label contains "Confirmer", which routes the next click to the print branch.
            jBtnPrintOperations.setText("Confirmer l'impression des operations sélectionnés ");
            jPanelPrint.removeAll();
            jPanelPrint.add(jBtnPrintOperations);

            panelClose.add(salesPanel);
            panelClose.add(canselsPanel);
            panelClose.add(refundsPanel);

            // Every checkbox change re-evaluates whether at least one type is selected.
            ItemListener listenercheack = new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {

                    changeButtonStatus();
                }
            };

            checkSales.addItemListener(listenercheack);
            checkCanceled.addItemListener(listenercheack);
            checkRefund.addItemListener(listenercheack);
            panelClose.repaint();
            panelClose.revalidate();

        } else {

            // With nothing selected, a warning shows for 4000 ms and nothing is printed.
            if (!checkCanceled.isSelected() && !checkRefund.isSelected()
                    && !checkSales.isSelected()) {

                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION,
                        "veuillez sélectionner au moin un type d'opération ",
                        4000, NPosition.BOTTOM_RIGHT);

            } else {

                try {
                    // Loads the tickets of the period filtered by the three selected operation
                    // types.
                    List<TicketInfo> allTicketZCaisse = dlSales.loadAllTicket(dateStart, dateEnd,
                            checkSales.isSelected(), checkCanceled.isSelected(),
                            checkRefund.isSelected());

                    PrinterHelper printer = new PrinterHelper();
                    // The status counts are queried for all three statuses whatever the checkbox
                    // state, and printed as summary figures.
                    int nbCaceled = dlSales.getNbOrderByStatus(dateStart, dateEnd, "cancel");
                    int nbSales = dlSales.getNbOrderByStatus(dateStart, dateEnd, "paid");
                    int nbRefund = dlSales.getNbOrderByStatus(dateStart, dateEnd, "Refund");
                    printer.printOperationsCaisse(allTicketZCaisse,
                            dateStart, dateEnd, marqueNF, caNet, caCanceled, nbCaceled, nbSales, nbRefund, null);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }

        }
    }

    /**
     * Exports turnover for the current period to Excel on the event thread; the file name is the
     * dialog title plus the period, and day-level views are flagged as closed-register exports.
     */
    private void jBtnExportTurnoverExcelActionPerformed(ActionEvent evt) {

        // The helper gets the period bounds and both DAOs, then loads its own data before the
        // export.
        ExportGeneratorHelper mEGH = new ExportGeneratorHelper(dateStart, dateEnd);
        mEGH.setDlStats(dlStats);
        mEGH.setDlSales(dlSales);

        ExportTurnoverExcel mExportTurnoverExcel = ExportTurnoverExcel.getInstance();
        mExportTurnoverExcel.setComponentParent(null);// this is option
        String fileName = mDialogTitle;
        Boolean izForZCaisse = Boolean.FALSE;
        // Day-level modes ("j", "day", "caisse") use the full date in the name and set the
        // closed-register flag; monthly and yearly modes use month and year or year only and keep
        // it false.
        if (xType != null) {
            switch (xType) {
                case "j":
                case "day":
                case "caisse":
                    izForZCaisse = Boolean.TRUE;
                    fileName += " (" + DateUtils.formatDate(dateStart) + ")";
                    break;
                case "m":
                case "month":
                    fileName += " (" + DateUtils.formatMonth(dateStart) + " " + DateUtils.formatYear(dateStart) + ")";
                    break;
                case "a":
                    fileName += " (" + DateUtils.formatYear(dateStart) + ")";
                    break;
                default:
                    break;
            }
        } else {

            // The closure case (no mode) is treated like a day-level export.
            izForZCaisse = Boolean.TRUE;
            fileName += " (" + DateUtils.formatDate(dateStart) + ")";
        }

        fileName += ".xlsx";
        // The flag must be set before loadData, which runs next.
        mEGH.setIsForClosedCaisse(izForZCaisse);
        mEGH.loadData();

        mExportTurnoverExcel.setFileName(fileName);
        String result = mExportTurnoverExcel.export(mEGH);

        // The export returns null or "canceled" when nothing was written; only any other result
        // shows the 1500 ms success notice.
        if (result != null && !result.equals("canceled")) {

            new NotifyWindow(null, NotifyType.SUCCESS_NOTIFICATION,
                    "Les données on été exporté avec succès !",
                    1500, NPosition.BOTTOM_RIGHT);

        }
    }

    /**
     * Enables the confirm button only while at least one operation type is checked.
     */
    private void changeButtonStatus() {

        if (!checkCanceled.isSelected() && !checkRefund.isSelected() && !checkSales.isSelected()) {

            jBtnPrintOperations.setEnabled(false);

        } else {

            jBtnPrintOperations.setEnabled(true);
        }

    }

}
