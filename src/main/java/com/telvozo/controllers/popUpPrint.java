/*
 * Drives a JavaFX pop-up that lists the orders of one business day and lets the user reprint,
 * cancel, duplicate or resend a selected order. init reads display and print options from the
 * application properties, builds the footer buttons and loads the first day's orders through
 * DataLogicSales. Selecting a table row fills currentOrder with its lines, customer, address,
 * header (entetTicket) and avoir, and every action button then works on that shared currentOrder.
 * Printing runs on fresh single-thread executors, so each action first copies or loads what it
 * needs on the calling thread. Callers read getResult after the stage closes.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JFrame;

/**
 * Controller for the reprint pop-up; all state below is shared between the row-selection listener
 * and the button handlers.
 */
public class popUpPrint {

    @FXML
    Button btn_avoir;
    
    @FXML
    Button btn_next_date;

    @FXML
    Button btn_previous_date;

    @FXML
    Label jdate;

    @FXML
    TableView tableView;

    @FXML
    TableColumn num_order;

    @FXML
    TableColumn date_order;

    @FXML
    TableColumn hour_order;

    @FXML
    TableColumn type_order;

    @FXML
    TableColumn etat_order;

    @FXML
    TableColumn total_order;

    @FXML
    TableColumn serveur_order;
    
    @FXML
    Button btn_kitchen;
    
    @FXML
    Button btn_dk;

    @FXML
    Button btn_label;

    @FXML
    Button btn_caisse;

    @FXML
    Button btn_cancel;

    @FXML
    Button btn_duplicate;

    @FXML
    GridPane footer_print_pane;

    @FXML
    GridPane footer_btns;

    @FXML
    GridPane footer_cancel;

    @FXML
    GridPane pane_main;

    @FXML
    FlowPane pane_raison;

    @FXML
    TextArea raison;

    @FXML
    Button btn_justificatif;

    /**
     * Avoir record of the selected order, or of its refund ticket; printAvoir prints only when
     * this is non-null.
     */
    private TicketAvoir avoir;

    /**
     * Length in hours of the rolling window used instead of a calendar day when isLimitedByHours
     * is set; parsed from rappelTicket.limited.count in init.
     */
    private int numberHours = 0;

    private boolean isLimitedByHours = false;

    /**
     * Formats the date and time columns of the table; both are used only by loadOrder.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    @FXML
    TableColumn table_order;

    @FXML
    TableColumn bipper_order;

    private Stage stage;

    private AppView app;

    /**
     * Day currently browsed; setTime derives the query window from it, and next and previous move
     * it one day at a time.
     */
    private Date date;

    protected DataLogicSales dlSales;

    private DataLogicCustomers dlCustomers;

    private DataLogicOrder dlOrders;

    /**
     * Start and end of the query window passed to the DAO by loadOrder; setTime fills them, and
     * loadOrder replaces them for users limited by hours.
     */
    private Date dateStart;

    private Date dateEnd;

    /**
     * Kitchen printers that prepareTicketCuisine found for the selected order's lines, with no id
     * listed twice.
     */
    private List<PrinterInfo> printers;

    /**
     * Lines that go to the kitchen printers; sortLines may move some of them into the take-away
     * and later buckets that follow.
     */
    List<TicketLineInfo> productToSend;
        
    private List<TicketLineInfo> productEMP;
    
    private List<TicketLineInfo> productSpLater;
    
    private List<TicketLineInfo> productEmpLater;

    /**
     * Orders shown in the table; the selection listener maps a row index to an order by position
     * in this list, so it must stay in step with the table items.
     */
    private List<TicketInfo> orders;
    
    /**
     * Order selected in the table, with its details loaded by the selection listener; it is null
     * after each reload until a row is chosen.
     */
    private TicketInfo currentOrder;
    
    /**
     * Header data of the selected order or of the ticket being printed; the print branches read
     * its print count and document number.
     */
    private EnteteInfo entetTicket;

    protected DataLogicAdmin dlUsers;

    private boolean editRaison;

    // [TicketInfo to duplicate, duplicate requested, paid order cancelled]
    private Object[] result;

    /**
     * Options read once in init from the application properties and passed unchanged to the
     * kitchen printing calls.
     */
    private boolean printFond;
    
    private boolean isSeparate;
    
    private boolean displayNumOrder;
    
    private boolean displayNameServeur;
    
    private boolean displayQuantity;

    /**
     * Pop-up size taken as 70 % of the screen, computed once when the class loads; for example a
     * 1920 x 1080 screen gives 1344 x 756.
     */
    private static double widthPane = AppVarUtils.getScreenDimension().getWidth() * 0.7;
    private static double heightPane = AppVarUtils.getScreenDimension().getHeight() * 0.7;

    /**
     * Label printers collected by prepareLabel for the order being printed.
     */
    protected List<PrinterInfo> printersLabel = new ArrayList<>();

    /**
     * Must be called once after the FXML has loaded, before the stage is shown, because initStyle
     * can only be applied before display.
     */
    public void init(Stage stage, AppView app) throws BasicException {
        // Result slots start as no ticket, no duplicate requested and no paid cancellation, so a
        // caller that reads them after a plain close sees those defaults.
        result = new Object[3];
        result[0] = null;
        result[1] = false;
        result[2] = false;
        this.stage = stage;
        this.stage.initStyle(StageStyle.UNDECORATED);
        this.app = app;
        this.printFond = false;
        this.isSeparate = false;
        this.displayQuantity = false;

        // Order numbers are shown unless the property is exactly "no"; the server name is shown
        // only when its property is exactly "yes".
        if (this.app.getProperties().getProperty("display.numberOrder") != null && "no".equals(this.app.getProperties().getProperty("display.numberOrder"))) {
            this.displayNumOrder = false;
        } else {
            this.displayNumOrder = true;
        }
         if (this.app.getProperties().getProperty("display.nameServeur") != null && "yes".equals(this.app.getProperties().getProperty("display.nameServeur"))) {
            this.displayNameServeur = true;
        } else {
            this.displayNameServeur = false;
        }
        if (this.app.getProperties().getProperty("print.fondNoir") != null && "yes".equals(this.app.getProperties().getProperty("print.fondNoir"))) {
            this.printFond = true;
        }
        if (this.app.getProperties().getProperty("separate.option") != null && "yes".equals(this.app.getProperties().getProperty("separate.option"))) {
            this.isSeparate = true;
        }
        // Quantities are printed unless deactive.quantity is "yes", so an absent property keeps
        // them.
        if (this.app.getProperties().getProperty("deactive.quantity") != null && "yes".equals(this.app.getProperties().getProperty("deactive.quantity"))) {
            this.displayQuantity = false;
        }else{
            this.displayQuantity = true;
        }
        // The hour limit needs both the flag and a count; a count that is not an integer makes the
        // Integer constructor throw, and init stops there.
        if (this.app.getProperties().getProperty("rappelTicket.limited") != null && "yes".equals(this.app.getProperties().getProperty("rappelTicket.limited"))
                && this.app.getProperties().getProperty("rappelTicket.limited.count") != null) {
            this.isLimitedByHours = true;
            this.numberHours = new Integer(this.app.getProperties().getProperty("rappelTicket.limited.count"));
        } else {
            this.isLimitedByHours = false;
        }

        this.editRaison = false;
        this.dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        this.dlOrders = (DataLogicOrder) this.app.getBean("com.telvozo.dao.DataLogicOrder");
        this.dlCustomers = (DataLogicCustomers) this.app.getBean("com.telvozo.dao.DataLogicCustomers");
        this.dlUsers = (DataLogicAdmin) this.app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        Image imageNext = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
        this.btn_next_date.setGraphic(new ImageView(imageNext));
        Image imagebPrevious = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
        this.btn_previous_date.setGraphic(new ImageView(imagebPrevious));
        // Today is the starting day, so there is no later day to move to and the next arrow starts
        // hidden.
        this.btn_next_date.setVisible(false);
        this.printers = new ArrayList<>();
        this.productToSend = new ArrayList<>();
        this.productEMP = new ArrayList<>();
        this.productSpLater = new ArrayList<>();
        this.productEmpLater = new ArrayList<>();
        this.jdate.setText("Aujourd'hui");
        // The footer buttons depend on the user's permission and the licence, so they are built
        // before the buttons footer is shown.
        this.loadPaneFooter();
        this.switchToBtns();
        // Only the table is in the main pane at start; showRaison later adds the reason pane below
        // it.
        this.pane_main.getChildren().clear();
        this.tableView.setPrefHeight(heightPane * 0.65);
        pane_main.add(this.tableView, 0, 0);
        this.currentOrder = null;
        this.entetTicket = null;
        // On each new selection, loads everything the print and cancel actions need for that
        // order, so they can run without further queries; a failing query is logged and leaves the
        // order partly loaded.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(final ObservableValue observableValue, Object oldValue, Object newValue) {
                // A cleared selection, such as after setItems in loadOrder, gives index -1 and
                // leaves currentOrder as it is.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentOrder = orders.get(row);
                        hideRaison();
                        switchToBtns();
                        try {
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                            avoir = dlOrders.findTicketAvoirByTicket(currentOrder.getId());
                            currentOrder.setAddressInfo(dlCustomers.getAddressID(currentOrder.getAddress()));
                            currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                            // Lines loaded from the ticket and the external lines are merged into
                            // one list before being set on the order.
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            }
        });
        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();
        // Each column reads the TicketInfoViewRappel property of the given name, so these names
        // must match the getters of that view class.
        num_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, Integer>("numOrder"));
        table_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("tableOrder"));
        bipper_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("bipperOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("typeOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, Double>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<TicketInfoViewRappel, String>("serveurOrder"));
        // With the venteDetail licence the table, type and bipper columns are removed and the six
        // remaining columns share 95 % of the width; otherwise all nine share 95 %.
        if("venteDetail".equals(AppLocal.licence)) {
            this.tableView.getColumns().remove(table_order);
            this.tableView.getColumns().remove(type_order);
            this.tableView.getColumns().remove(bipper_order);
            num_order.setPrefWidth(widthPane * 0.15);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.15);
            etat_order.setPrefWidth(widthPane * 0.15);
            total_order.setPrefWidth(widthPane * 0.2);
            serveur_order.setPrefWidth(widthPane * 0.15);
        } else {
            num_order.setPrefWidth(widthPane * 0.10);
            table_order.setPrefWidth(widthPane * 0.08);
            bipper_order.setPrefWidth(widthPane * 0.08);
            date_order.setPrefWidth(widthPane * 0.15);
            hour_order.setPrefWidth(widthPane * 0.1);
            type_order.setPrefWidth(widthPane * 0.1);
            etat_order.setPrefWidth(widthPane * 0.1);
            total_order.setPrefWidth(widthPane * 0.1);
            serveur_order.setPrefWidth(widthPane * 0.14);
        }
        // When the business day crosses midnight (start hour not before end hour) and the clock is
        // still before the end hour, the day in progress began yesterday. For example, with hours
        // 6 and 4 at 02:30, the date moves back one day so the window runs from yesterday 06:00 to
        // today 04:00.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(this.date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            this.date = calToday.getTime();
        }
        // The window must be set before loadOrder, which queries between dateStart and dateEnd.
        this.setTime(this.date);
        try {
            this.loadOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Moves the browsed day forward one day, updates the label and the arrow, then reloads the
     * orders.
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(this.date);
        cal.add(Calendar.DATE, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // Uses the same late-night rule as init, so that during the early hours "today" means the
        // business day that began yesterday and the arrow hides on the right day.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Reaching the current business day hides the next arrow, since there is nothing later to
        // show; any earlier day keeps it visible.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        // The day before the current business day gets its own label instead of a formatted date.
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        this.date = cal.getTime();
        this.setTime(this.date);
        try {
            this.loadOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Moves the browsed day back one day, with the same label, arrow and reload steps as next.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(this.date);
        cal.add(Calendar.DATE, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        this.date = cal.getTime();
        this.setTime(this.date);
        try {
            this.loadOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", null, ex);
        }
    }

    /**
     * Builds the kitchen send lists for currentOrder: the printers involved, with no id listed
     * twice, and the lines to send. Lines flagged as diver are ignored. A product line is kept
     * only if its product, or for a menu any of its sub-products, has a printer id other than -1.
     * A query error is logged and that line is skipped.
     */
    public void prepareTicketCuisine() {
        // The lists are shared fields, so they are cleared first; without this a second print
        // would repeat the lines of the previous one.
        this.printers.clear();
        this.productToSend.clear();
        this.productEMP.clear();
        this.productEmpLater.clear();
        this.productSpLater.clear();
        TicketLineInfo line = null;
        for (int i = 0; i < this.currentOrder.getLines().size(); i++) {
            line = this.currentOrder.getLines().get(i);
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    // A menu is sent when either the menu product itself or one of its
                    // sub-products is routed to a printer; the printer of each routed sub-product
                    // is added too, so every kitchen involved gets the ticket.
                    if (line.isMenu()) {
                        boolean sendProduct = false;
                        try {
                            ProductInfoExt productTmp = this.dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                PrinterInfo printerTmp = this.dlSales.getPrinterByID(productTmp.getPrinterID());
                                // Adds the printer only if no printer with the same id is listed
                                // yet; for example, lines routed to printers 3, 3 and 5 leave [3,
                                // 5].
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    this.printers.add(printerTmp);
                                }
                            }

                            ProductTicket product;
                            for (int j = 0; j < line.getListProducts().size(); j++) {
                                product = line.getListProducts().get(j);
                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    PrinterInfo printerTmp = this.dlSales.getPrinterByID(product.getPrinterID());
                                    int found = -1;
                                    for (PrinterInfo printer : printers) {
                                        if (printer.getId() == printerTmp.getId()) {
                                            found = 1;
                                        }
                                    }
                                    if (found == -1) {
                                        this.printers.add(printerTmp);

                                    }
                                }

                            }
                            if (sendProduct) {
                                this.productToSend.add(line);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    } else {
                        try {
                            ProductInfoExt productTmp = this.dlSales.getProductInfoById(line.getProductID());
                            // A plain product with printer id -1 has no kitchen printer and is
                            // left out of the send list.
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                this.productToSend.add(line);
                                PrinterInfo printerTmp = this.dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    this.printers.add(printerTmp);
                                }
                            }
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                } else {
                    // A next-type line becomes an empty line flagged as next, which keeps its
                    // position among the lines sent.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    this.productToSend.add(linePrevious);
                }
            }
        }
    }
    
    /**
     * Turns a day into the query window by adding the configured start and end hours to date.
     * Taking date at midnight with hours 8 and 22 gives 08:00 to 22:00 on that day; with 6 and 4
     * the end gets 24 more hours, giving 06:00 to 04:00 on the next day.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        this.dateStart = calStart.getTime();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        this.dateEnd = calEnd.getTime();
    }

    /**
     * Queries the orders of the current window and rebuilds the table rows; it resets
     * currentOrder, so actions need a new selection after a reload.
     */
    private void loadOrder() throws BasicException {
        this.currentOrder = null;
        // Users whose role is "2" see only their own tickets; everyone else sees all tickets
        // returned by loadTicketToPrint.
        if ("2".equals(this.app.getAppUserView().getUser().getRole())) {
            // With the hour limit, the window is replaced by the last numberHours hours ending now
            // and both date arrows are disabled; for example, 3 hours at 14:20 gives 11:20 to
            // 14:20.
            if (isLimitedByHours) {
                Calendar cal = Calendar.getInstance();
                this.dateEnd = new Date();
                cal.setTime(dateEnd);
                cal.add(Calendar.HOUR, -numberHours);
                this.dateStart = cal.getTime();
                this.btn_previous_date.setDisable(true);
                btn_next_date.setDisable(true);
            }
            this.orders = this.dlSales.loadAllTicketByuser(this.dateStart, this.dateEnd, this.app.getAppUserView().getUser().getId());
        }else{
            this.orders = this.dlSales.loadTicketToPrint(this.dateStart, this.dateEnd);
        }
        
        List<TicketInfoViewRappel> items = new ArrayList<>();

        for (TicketInfo order : orders) {
            if (order != null) {
                // Orders with table id -1 have no table and show an empty table cell.
                String table = "";
                if (order.getIdTable() != -1) {
                    table = String.valueOf(order.getTable().getNumber());
                }
                final String status = this.getStatus(order.getStatus());
                // A linked customer's name takes priority over the name stored on the order.
                String nameCustomer = (order.getCustomer() != null) ? order.getCustomer().getName() : order.getName_customer();
                items.add(new TicketInfoViewRappel(order.getNumero_order(), nameCustomer, table, order.getBipper(),
                        dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
            }
        }
        ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
        this.tableView.setItems(data);
    }
    
    /**
     * Resends the selected order to its kitchen printers, except when it is cancelled or refunded
     * (status compared without case).
     */
    public void printKitchen() {
        if (this.currentOrder != null && !this.currentOrder.getStatus().equalsIgnoreCase("cancel") && !this.currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            prepareTicketCuisine();
            final TicketInfo order = currentOrder;
            // Splitting must follow prepareTicketCuisine, since sortLines works on the
            // productToSend list it fills.
            sortLines(order);
            // The shared lists are copied before the background task starts, so a later selection
            // or print that clears them cannot change what this print sends.
            final List<PrinterInfo> printersToUse = new ArrayList<>(printers);
            final List<TicketLineInfo> toSend = new ArrayList<>(productToSend);
            final List<TicketLineInfo> spLater = new ArrayList<>(productSpLater);
            final List<TicketLineInfo> emp = new ArrayList<>(productEMP);
            final List<TicketLineInfo> empLater = new ArrayList<>(productEmpLater);
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final Decreaser decreaser = new Decreaser(dlSales, order.getId(), "Ticket cuisine", null, order.getNumero_order());
                    PrinterHelper print = new PrinterHelper();
                    print.printKitchenTickets(order, order.getType(), printersToUse, toSend,
                            spLater, emp, empLater, displayQuantity, printFond, isSeparate,
                            displayNumOrder, displayNameServeur, null, decreaser);
                }
            });
        }
    }

    /**
     * Reprints the customer ticket of the selected order. A cancelled paid order reprints its
     * refund ticket instead; an order with lines prints its own ticket; with nothing suitable
     * selected the user is asked to choose an order.
     */
    public void printCaisse() {
        if (this.currentOrder != null && this.currentOrder.getStatus().equalsIgnoreCase("cancel") && this.currentOrder.isPaid()) {
            try {
                NotifyWindow nw = new NotifyWindow(new JFrame(),
                        NotifyType.DEFAULT_NOTIFICATION, "La commande que vous avez sélectionné est annulé .", 1500, NPosition.BOTTOM_RIGHT);
                // The refund ticket is found through the cancelled order's id and fully loaded
                // here, on the calling thread, before the print task uses it.
                TicketInfo ticketRefund = dlSales.getTicketByOrigin(currentOrder.getId());
                avoir = dlOrders.findTicketAvoirByTicket(ticketRefund.getId());
                ticketRefund.setAddressInfo(dlCustomers.getAddressID(ticketRefund.getAddress()));
                ticketRefund.setCustomer(dlSales.loadCustomerExt(ticketRefund.getCustomerId()));
                List<TicketLineInfo> lines = dlSales.loadLines(ticketRefund.getId());
                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketRefund.getId());
                lines.addAll(linesExterne);
                ticketRefund.setLines(lines);
                entetTicket = dlSales.getEnteteByTicket(ticketRefund.getId(), currentOrder.isPaid());
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A print count of 0 means this document has never been printed, so it
                        // goes out as the ticket itself; after that each print is a numbered
                        // duplicate whose number comes from the count of earlier duplicates of
                        // this ticket.
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ticketRefund.getId(), "TICKET", null, ticketRefund.getNumero_order());
                            PrinterHelper printer = new PrinterHelper();
                            printer.printRappelTickets(ticketRefund.getNumero_order(), ticketRefund, entetTicket, 0, decreaser);
                        } else {
                            try {
                                Duplicata d = new Duplicata(ticketRefund.getTicketId(), ticketRefund.getId(), "Ticket", app.getAppUserView().getUser().getId(),
                                        new Integer(entetTicket.getNumDoc()));
                                long impressionNumber = dlSales.getNumberPrintDuplicata(ticketRefund.getId(), "Ticket");
                                d.setImpression_Number(impressionNumber);
                                Decreaser decreaser = new Decreaser(dlSales, ticketRefund.getId(), "DUPLICATA", d, ticketRefund.getNumero_order());
                                PrinterHelper printer = new PrinterHelper();
                                printer.printRappelTickets(ticketRefund.getNumero_order(), ticketRefund, entetTicket, impressionNumber, decreaser);
                            } catch (Exception ex) {
                                LogToFile.log("sever", null, ex);
                            }
                        }
                    }
                });

            } catch (BasicException ex) {
                Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else if (this.currentOrder != null && this.currentOrder.getLinesCount() > 0) {
            final PrinterHelper printer = new PrinterHelper();
            try {
                // Payments are loaded before printing so the reprinted ticket can show them.
                this.currentOrder.setPayments(this.dlSales.findPaymetsByIdTicket(this.currentOrder.getId()));
                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());                
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A first print is labelled TICKET for a paid order and Commande for an
                        // unpaid one; later prints go out as duplicates only for paid orders, so
                        // an unpaid order already printed prints nothing.
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser;
                            if(currentOrder.isPaid())
                                decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());
                            else
                                decreaser = new Decreaser(dlSales, currentOrder.getId(), "Commande", null, currentOrder.getNumero_order());
                            printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0, decreaser);
                        } else if (currentOrder.isPaid()) {
                            try {
                                Duplicata d = new Duplicata(currentOrder.getTicketId(), currentOrder.getId(), "Ticket", app.getAppUserView().getUser().getId(),
                                        new Integer(entetTicket.getNumDoc()));
                                long impressionNumber = dlSales.getNumberPrintDuplicata(currentOrder.getId(), "Ticket");
                                d.setImpression_Number(impressionNumber);
                                Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "DUPLICATA", d, currentOrder.getNumero_order());
                                printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, impressionNumber, decreaser);
                            } catch (Exception ex) {
                                LogToFile.log("sever", null, ex);
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                LogToFile.log("sever", null, ex);
            }
        }else{
            NotifyWindow nw = new NotifyWindow(new JFrame(),
                    NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Opens the reason pane under the table and switches the footer to the cancel buttons for the
     * selected order.
     */
    public void showRaison() {
        if (this.currentOrder != null) {
            // check whether some lines of the order are already paid
            boolean paid = false;

            // A line counts as paid when its units_paid is not 0.0; one such line is enough.
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0.0) {
                    paid = true;
                    break;
                }
            }
            
            // An unpaid order that has paid lines is partly settled and cannot be cancelled; a
            // fully paid order may be, through a refund.
            if(paid && !currentOrder.isPaid()){
                NotifyWindow nw = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas annuler une commande partiellement encaissé", 1500, NPosition.BOTTOM_RIGHT);
            return;
        }
            
            this.pane_main.getChildren().clear();
            // The table gives up 20 % of its height to the reason pane; on a 1080 px screen
            // heightPane is 756, so the table gets about 393 px and the pane about 98 px.
            this.tableView.setPrefHeight(heightPane * 0.65 * 0.8);
            this.pane_raison.setPrefHeight(heightPane * 0.65 * 0.2);
            pane_main.add(this.tableView, 0, 0);
            pane_main.add(this.pane_raison, 0, 1);
            this.switchToCancel();
            this.editRaison = true;
        }
    }

    /**
     * Cancels the selected order with the typed reason. A paid order is cancelled through
     * dlSales.cancelOrder and the ticket it returns is printed; a pending order goes through
     * cancelOrderPending. In both cases the kitchens then get a cancellation ticket and the list
     * is reloaded.
     */
    public void cancelOrder() {
        // The reason is required; nothing happens until it is typed.
        if(this.raison.getText().isEmpty()) {
           NotifyWindow nw = new NotifyWindow(new JFrame(),
                   NotifyType.WARNING_NOTIFICATION, "Merci de saisir la raison d'annulation de la commande !", 1500, NPosition.BOTTOM_RIGHT);
        } else if (this.currentOrder != null) {
                try {
                    this.currentOrder.setPayments(this.dlSales.findPaymetsByIdTicket(this.currentOrder.getId()));
                    if (this.currentOrder.isPaid()) {
                        // generate refund
                        TicketInfo ti = dlSales.cancelOrder(currentOrder, raison.getText(), this.app.getAppUserView().getUser().getId());
                        this.entetTicket = dlSales.getEnteteByTicket(ti.getId(), currentOrder.isPaid());
                        avoir = dlOrders.findTicketAvoirByTicket(ti.getId());
                        ti.setAddressInfo(dlCustomers.getAddressID(ti.getAddress()));
                        ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
                        List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
                        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
                        lines.addAll(linesExterne);
                    ti.setLines(lines);
                        printCanceledOrder(ti);
                        // Tells the caller through getResult that a paid order was cancelled.
                        this.result[2] = true;
                    } else {
                        dlSales.cancelOrderPending(currentOrder, raison.getText(), this.app.getAppUserView().getUser().getId());
                    }
                    // The kitchen cancellation uses the lines of currentOrder as loaded at
                    // selection, routed with the same printer rules as printKitchen.
                    prepareTicketCuisine();
                    // A clone and copies of the lists are taken before loadOrder, which sets
                    // currentOrder to null, so the background task keeps its own data.
                    final TicketInfo tikcetToSend = (TicketInfo) this.currentOrder.clone();
                    final List<PrinterInfo> printersToUse = new ArrayList<>(printers);
                    final List<TicketLineInfo> linesToSend = new ArrayList<>(productToSend);
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());
                            new PrinterHelper().printKitchenTicketCanceld(tikcetToSend, printersToUse, linesToSend, displayNumOrder, displayNameServeur, decreaser);
                        }
                    });
                    NotifyWindow nw = new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
                    // Reloading shows the new status and clears the selection; the reason pane and
                    // the cancel footer are then reset.
                    loadOrder();
                    hideRaison();
                    switchToBtns();
                } catch (Exception ex) {
                    LogToFile.log("sever", null, ex);
                }           
        }

    }

    /**
     * Entry point of the cancel button: refuses orders that belong to a closed period and orders
     * that are already cancelled, refunded or have a negative total, otherwise opens the reason
     * pane.
     */
    public void cancel() {
        if (this.currentOrder != null) {
            if (this.currentOrder.getClosed()) {
            NotifyWindow nw = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Impossible d'annuler ce Ticket,il appartient à une periode cloturé .", 2500, NPosition.BOTTOM_RIGHT);                
            }
            else if(currentOrder.getStatus().equalsIgnoreCase("cancel") || currentOrder.getStatus().equalsIgnoreCase("Refund") || currentOrder.getTotal() < 0){
            NotifyWindow nw = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Impossible d'annuler cette commande .", 2500, NPosition.BOTTOM_RIGHT);
            }
            else {
        this.showRaison();
    }
        } 
    }

    /**
     * Empties the reason and gives the table the full main pane again; used after a new selection
     * and after a cancellation.
     */
    public void hideRaison() {
        this.raison.setText("");
        this.pane_main.getChildren().clear();
        this.tableView.setPrefHeight(heightPane * 0.65);
        this.pane_main.add(this.tableView, 0, 0);
        this.editRaison = false;
    }

    /**
     * Hands an order back to the caller for duplication through result and closes the pop-up. For
     * a refund ticket, the original cancelled ticket is loaded with its lines, customer and
     * address and returned in its place.
     */
    public void duplicate() {
        if (this.currentOrder != null) {
            if (!this.currentOrder.getStatus().equalsIgnoreCase("Refund")) {
                this.result[0] = this.currentOrder;
                this.result[1] = true;
                this.stage.close();
            } else {
                try {
                    // If loading the original ticket fails, the error is logged and the pop-up
                    // stays open with the result unchanged.
                    TicketInfo canceldTicket = dlSales.getTicketById(currentOrder.getOrigineCanceledTicketString());
                    canceldTicket.setAddressInfo(dlCustomers.getAddressID(canceldTicket.getAddress()));
                    canceldTicket.setCustomer(dlSales.loadCustomerExt(canceldTicket.getCustomerId()));
                    List<TicketLineInfo> lines = dlSales.loadLines(canceldTicket.getId());
                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(canceldTicket.getId());
                    lines.addAll(linesExterne);
                    canceldTicket.setLines(lines);
                    this.result[0] = canceldTicket;
                    this.result[1] = true;
                    this.stage.close();
                } catch (BasicException ex) {
                    Logger.getLogger(popUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else {
            NotifyWindow nw = new NotifyWindow(new JFrame(),
                    NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à dupliquer .", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Returns the live result array; its slots change as the user acts, so callers should read it
     * after the stage has closed.
     */
    public Object[] getResult() {
        return this.result;
    }

    /**
     * The footer has a single slot, holding either the action buttons or the cancel buttons.
     */
    public void switchToBtns() {
        this.footer_print_pane.getChildren().clear();
        this.footer_print_pane.add(this.footer_btns, 0, 0);
    }

    public void switchToCancel() {
        this.footer_print_pane.getChildren().clear();
        this.footer_print_pane.add(this.footer_cancel, 0, 0);
    }

    /**
     * Maps a stored status code to the text shown in the table; null or an unknown code gives
     * null.
     */
    private String getStatus(String status) {
        if (status != null) {
            switch (status) {
                case "livre":
                    return "Livrée";
                case "paid":
                    return "Terminée";
                case "cancel":
                    return "Annulée";
                case "pending":
                    return "En cours";
                case "Refund" :
                    return "remboursement";
            }
        }
        return null;
    }

    /**
     * Fills the footer with the buttons this user may use. Permission "3" adds the cancel button;
     * the venteDetail licence keeps only the cash-ticket, cancel and duplicate buttons.
     */
    private void loadPaneFooter() throws BasicException {
        this.footer_btns.getChildren().clear();
        List<Button> buttons = new ArrayList<>();
        if (dlUsers.hasPermission(this.app.getAppUserView().getUser().getId(),"3")) {
            if("venteDetail".equals(AppLocal.licence)) {
                buttons.add(this.btn_caisse);
                buttons.add(this.btn_cancel);
                buttons.add(this.btn_duplicate);
            } else {
                buttons.add(this.btn_dk);
                buttons.add(this.btn_kitchen);
                buttons.add(this.btn_label);
                buttons.add(this.btn_caisse);
                buttons.add(this.btn_avoir);
                buttons.add(this.btn_cancel);
                buttons.add(this.btn_duplicate);
                buttons.add(this.btn_justificatif);
            }
            
        } else {
            if("venteDetail".equals(AppLocal.licence)) {
                buttons.add(this.btn_caisse);
                buttons.add(this.btn_duplicate);
            } else {
                buttons.add(this.btn_dk);
                buttons.add(this.btn_kitchen);
                buttons.add(this.btn_label);
                buttons.add(this.btn_caisse);
                buttons.add(this.btn_avoir);
                buttons.add(this.btn_duplicate);
                buttons.add(this.btn_justificatif);
            }
           
        }
        // The buttons share the pop-up width evenly in one row; for example, 8 buttons with
        // widthPane 1344 get 168 px each.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setPrefWidth(widthPane / buttons.size());
            this.footer_btns.add(buttons.get(i), i, 0);
        }
    }

    public void closePopUp() {
        stage.close();
    }

    /**
     * Prints product labels for the selected order on a background thread, unless it is cancelled
     * or refunded; the label status text depends on whether the order is paid.
     */
    public void printLabel() {
        if(currentOrder != null && !this.currentOrder.getStatus().equalsIgnoreCase("cancel") && !this.currentOrder.getStatus().equalsIgnoreCase("Refund"))
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    prepareLabel(currentOrder);
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Etiquette", null, currentOrder.getNumero_order());
                    if (currentOrder.isPaid()) {
                        printer.printLabel(currentOrder, "PAYEE", printersLabel, decreaser);
                    } else {
                        printer.printLabel(currentOrder, "EN ATTENTE", printersLabel, decreaser);
                    }
                } catch (IOException ex) {
                    NotifyWindow nw = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);                    
                    LogToFile.log("sever", null, ex);
                } catch (Exception ex) {
                    NotifyWindow nw = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
                    LogToFile.log("sever", null, ex);
                }
            }
        });
    }
    
    /**
     * Collects the label printers of the ticket's product lines, with no id listed twice, and
     * attaches to each such line its ingredients and label printer. Next-type lines and products
     * whose label printer is -1 are skipped.
     */
    public void prepareLabel(TicketInfo ticket) {
        this.printersLabel.clear();
        for (int i = 0; i < ticket.getLines().size(); i++) {
            TicketLineInfo line = ticket.getLines().get(i);
            if (!line.isNext()) {
                try {
                    ProductInfoExt productTmp = this.dlSales.getProductInfoById(line.getProductID());
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        List<SupplementItemInfo> ingrediens = this.dlSales.getIngredientsByProducts(line.getProductID());
                        line.setListIngredientsIN(ingrediens);
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                        PrinterInfo printerTmp = this.dlSales.getPrinterByID(productTmp.getPrinterLabel());
                        int found = -1;
                        for (PrinterInfo printer : printersLabel) {
                            // Null printers are left out of the id comparison, so the loop never
                            // dereferences them.
                            if (printer != null && printerTmp != null) {
                                if (printer.getId() == printerTmp.getId()) {
                                    found = 1;
                                }
                            }
                        }
                        if (found == -1) {
                            this.printersLabel.add(printerTmp);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", null, ex);
                }
            }
        }
    }
    
    /**
     * Splits the kitchen lines of an on-site order into four groups: take-away later, take-away
     * now, on-site later, and on-site now (left in productToSend). Other order types, and on-site
     * orders with no take-away or later line, keep all lines in productToSend.
     */
    private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<>();
        boolean printLater = ticket.getType().equals("Sur Place");
        if (printLater) {
            int found_take_away = -1;
            for (TicketLineInfo line : productToSend) {
                // A single take-away line or later line is enough to trigger the split.
                if ((line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) || (line.getTime_served() != null && line.getTime_served().equals("later"))) {
                    found_take_away = 1;
                    break;
                }
            }
            if (found_take_away == -1) {
                printLater = false;
            }
            
        }
        
        if (printLater) {
            // Works on copies made with the copy constructor, setting printer id and update type
            // again on each. For example, lines A (no place, now), B (A Emporter, later) and C
            // (later) end as productToSend [A], productEmpLater [B] and productSpLater [C].
            for (TicketLineInfo line : productToSend) {
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        this.productEmpLater.add(newLine);
                    } else {
                        this.productEMP.add(newLine);
                    }
                    
                } else {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        this.productSpLater.add(newLine);
                    } else {
                        linesSP.add(newLine);
                    }
                    
                }
            }
            // productToSend is replaced by the on-site-now lines, so printKitchen must copy the
            // lists only after this call.
            this.productToSend.clear();
            this.productToSend.addAll(linesSP);
        }
    }
    
    /**
     * Prints the avoir of the selected order when one was loaded and the order is neither
     * cancelled nor refunded (status compared without case). A paid order uses its stored header;
     * an unpaid one gets a header built from the MarqueNFC data, marked Commande and pending.
     */
    public void printAvoir() {
        if(currentOrder != null && avoir != null && !this.currentOrder.getStatus().equalsIgnoreCase("cancel") && !this.currentOrder.getStatus().equalsIgnoreCase("refund")) {
            final PrinterHelper printer = new PrinterHelper();
            if (currentOrder.isPaid()) {
                try {
                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            } else {
                try {
                    MarqueNFC marqueNF = dlSales.getMarqueNF();
                    entetTicket = new EnteteInfo("", "0", "5.0.01", 0, marqueNF.getCompany(),
                            marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(),
                            marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(),
                            currentOrder.getDate(), "Commande", currentOrder.getLinesCount(), currentOrder.getId(),
                            AppLocal.header, AppLocal.footer, "pending", "");
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Ticket Avoir", null, currentOrder.getNumero_order());
                    printer.printAvoir(avoir.getAmount(), entetTicket, avoir, decreaser);
                }
            });
        }
    }
    
    /**
     * Looks up the display screen's remote order service by RMI at its IP under the name TestRMI;
     * a missing IP, a failed lookup or an object of another type shows an error notice and gives
     * null.
     */
    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
        try {
            if (ecran != null && ecran.getIp() != null && !ecran.getIp().isEmpty()) {
                String ip = ecran.getIp();
                Remote r = Naming.lookup("rmi://" + ip + "/" + "TestRMI");
                if (r instanceof AddOrderInterface) {
                    return (AddOrderInterface) r;
                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        NotifyWindow nw = new NotifyWindow(new JFrame(),
                NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.CENTER);
        return null;
    }
    
    /**
     * Sends the selected order again to each kitchen display screen, except when it is cancelled
     * or refunded, giving each screen only its own products.
     */
    public void resendToDK() {
        if (this.currentOrder != null && !this.currentOrder.getStatus().equalsIgnoreCase("cancel") && !this.currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            final TicketInfo ticketToSendToDisplay = (TicketInfo) this.currentOrder.clone();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AddOrderInterface rAddOrder = null;
                        List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                        for (PrinterInfo displayKitchen : displayKitchens) {
                            // The clone's lines are rebuilt for each screen: next-type lines
                            // always, and product lines whose product is assigned to this screen,
                            // with their ingredients attached.
                            ticketToSendToDisplay.getLines().clear();
                            for (TicketLineInfo line : currentOrder.getLines()) {
                                if (line.isNext()) {
                                    ticketToSendToDisplay.getLines().add(line);
                                } else if (dlSales.getProductInfoById(line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {
                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                                    line.setListIngredientsIN(ingrediens);
                                    line.getIngredientsInclus();
                                    ticketToSendToDisplay.getLines().add(line);
                                }
                            }
                            // A screen with no collected line gets no call; any exception ends the
                            // loop, so the screens after it are skipped.
                            if (ticketToSendToDisplay.getLines().size() > 0) {
                                rAddOrder = getRemoteAddOrder(displayKitchen);
                                if (rAddOrder != null) {
                                    rAddOrder.addOrderKitchen(ticketToSendToDisplay);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
        }
    }

    /**
     * Prints the ticket produced by a cancellation of a paid order, with the same first-print or
     * duplicate rule as printCaisse; a missing ticket or one without lines shows the selection
     * prompt.
     */
    public void printCanceledOrder(final TicketInfo ti) {
        if (ti != null && ti.getLinesCount() > 0) {
            final PrinterHelper printer = new PrinterHelper();
            try {
                ti.setPayments(this.dlSales.findPaymetsByIdTicket(ti.getId()));
                // The header is reloaded only for a paid ticket; otherwise the header already held
                // in entetTicket is used.
                if(ti.isPaid()) {
                    entetTicket = dlSales.getEnteteByTicket(ti.getId(), currentOrder.isPaid());
                }
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "TICKET", null, ti.getNumero_order());
                            printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, 0, decreaser);
                        } else if (ti.isPaid()) {
                            try {
                                Duplicata d = new Duplicata(ti.getTicketId(), ti.getId(), "Ticket", app.getAppUserView().getUser().getId(),
                                        new Integer(entetTicket.getNumDoc()));
                                long impressionNumber = dlSales.getNumberPrintDuplicata(ti.getId(), "Ticket");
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
                LogToFile.log("sever", null, ex);
            }
        } else {
            NotifyWindow nw = new NotifyWindow(new JFrame(),
                    NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer .", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    
    /**
     * Offers a summary ticket without detail for a paid order with a positive total: opens a modal
     * pop-up asking for a couvert count, and on close prints the ticket if the user confirmed.
     */
    public void loadPopUpCouvert() {
        if(this.currentOrder != null && this.currentOrder.isPaid() && this.currentOrder.getTotalOrder() > 0.0) {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_couvert.fxml"));
                Parent rootNode = (Parent) loader.load();
                final PopUpCouvertController controller = (PopUpCouvertController) loader.getController();
                Scene scenePop = new Scene(rootNode, 400, 400);
                scenePop.getStylesheets().add("/styles/styles.css");
                final Stage modalStage = new Stage();
                modalStage.setResizable(false);
                modalStage.setScene(scenePop);
                modalStage.setTitle("Dupliquer commande");
                // Specifies the modality for new window.
                modalStage.initOwner(this.stage.getOwner());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                controller.init(modalStage);

                modalStage.show();
                
                // The stage is kept in AppLocal.listPopUp while open and removed from it when
                // hidden.
                AppLocal.listPopUp.add(modalStage);
                modalStage.setOnHidden(new EventHandler<WindowEvent>(){

                @Override
                    public void handle(WindowEvent event) {
                        AppLocal.listPopUp.remove(modalStage);
                        Object[] result = controller.getResult();
                        // The controller's result holds a confirmation flag in slot 1 and the
                        // couvert count in slot 0; the count is read only after confirmation.
                        if ((Boolean) result[1]) {
                            int couvert = (int) result[0];
                            printTicketSansDetail(couvert);
                        }
                    }
                    
                    
                });
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Loads the header and payments of currentOrder on the calling thread, then prints the ticket
     * without detail with the given couvert count on a background thread; a load failure is logged
     * and nothing is printed.
     */
    private void printTicketSansDetail(final int couvert) {
        try {
            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
            currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final PrinterHelper printer = new PrinterHelper();
                    printer.printTikcetSansDetail(currentOrder, entetTicket, null, couvert);
                }
            });
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

}
