/*
 * Shows one service day's orders in a table and lets the user print a kitchen ticket or a receipt
 * for the selected order, cancel it with a reason, or send it to the main screen as a duplicate.
 * init must run first: it reads display and print flags from the application properties, builds
 * the footer buttons, wires the row-selection listener and loads the current service day. Previous
 * and next move the day by one and reload the orders, and setTime turns each day into a start/end
 * window. Selecting a row sets currentOrder and fills its lines, and every footer action works on
 * that shared order.
 */
package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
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
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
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
import javafx.util.Callback;

import javax.swing.JFrame;

public class PrintTablettoController {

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
    TableColumn table_order;

    /**
     * Height the table gets when it is alone in pane_main; showRaison splits it 70/30 with the
     * reason pane.
     */
    private double heightPaneMain;
    /**
     * Format the table's date column; timeFormatter below fills the hour column from the same
     * order date.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    private AppView app;
    /**
     * First moment of the displayed day; setTime adds the service start and end hours to it to
     * build dateStart and dateEnd.
     */
    private Date date;
    protected DataLogicSales dlSales;

    private Date dateStart;
    private Date dateEnd;

    /**
     * Kitchen printers for the current order with no duplicate ids, rebuilt by
     * prepareTicketCuisine before each kitchen print.
     */
    private List<PrinterInfo> printers;
    /**
     * Lines to send to the kitchen in ticket order, including empty placeholder lines that carry
     * only the next flag.
     */
    private List<TicketLineInfo> productToSend;

    /**
     * Same order as the table rows built in loadOrder, so a selected row index maps straight to an
     * entry here.
     */
    private List<TicketInfo> orders;
    private TicketInfo currentOrder;
    private EnteteInfo entetTicket;

    protected DataLogicAdmin dlUsers;

    private boolean editRaison;
    /**
     * Value handed to the main controller: slot 0 holds the order and slot 1 a Boolean telling
     * whether it is a duplicate.
     */
    private Object[] result;
    private boolean printFond;
    private boolean isSeparate;
    private boolean displayNumOrder;
    private boolean displayQuantity;
    private boolean displayNameServeur;

    private TablettoController parentPane;

    /**
     * Reads the flags first, then the data beans, because loadPaneFooter needs dlUsers and the
     * final loadOrder needs dlSales and the date window.
     */
    public void init(TablettoController parentPane, AppView app) throws BasicException {
        this.parentPane = parentPane;
        this.heightPaneMain = AppVarUtils.getScreenDimension().getHeight() - 70;

        // Starts as no order and false, so getResult never exposes an empty array before duplicate
        // runs.
        result = new Object[2];
        result[0] = null;
        result[1] = false;

        this.app = app;

        printFond = false;
        isSeparate = false;
        displayQuantity = false;
        if (this.app.getProperties().getProperty("display.nameServeur") != null && "yes".equals(this.app.getProperties().getProperty("display.nameServeur"))) {
            this.displayNameServeur = true;
        } else {
            this.displayNameServeur = false;
        }
        if (this.app.getProperties().getProperty("print.fondNoir") != null && "yes".equals(this.app.getProperties().getProperty("print.fondNoir"))) {
            printFond = true;
        }
        if (this.app.getProperties().getProperty("separate.option") != null && "yes".equals(this.app.getProperties().getProperty("separate.option"))) {
            isSeparate = true;
        }
        // Order numbers are shown unless the property is exactly "no"; a missing property keeps
        // them on.
        if (this.app.getProperties().getProperty("display.numberOrder") != null && "no".equals(this.app.getProperties().getProperty("display.numberOrder"))) {
            displayNumOrder = false;
        } else {
            displayNumOrder = true;
        }
        // Quantities stay visible unless "deactive.quantity" is "yes".
        if (this.app.getProperties().getProperty("deactive.quantity") != null && "yes".equals(this.app.getProperties().getProperty("deactive.quantity"))) {
            displayQuantity = false;
        } else {
            displayQuantity = true;
        }
        this.editRaison = false;

        this.dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        this.dlUsers = (DataLogicAdmin) this.app.getBean("com.telvozo.pos.admin.DataLogicAdmin");

        Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
        btn_next_date.setGraphic(new ImageView(imageNext));

        Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
        btn_previous_date.setGraphic(new ImageView(imagebPrevious));
        // The starting day is today, so there is no later day to move to yet.
        btn_next_date.setVisible(false);
        printers = new ArrayList<PrinterInfo>();
        productToSend = new ArrayList<TicketLineInfo>();

        jdate.setText("Aujourd'hui");

        loadPaneFooter();

        // Footer starts with the action buttons, not the cancel form.
        switchToBtns();

        pane_main.getChildren().clear();
        tableView.setPrefHeight(heightPaneMain);
        pane_main.add(tableView, 0, 0);

        this.currentOrder = null;
        this.entetTicket = null;
        // On each new selection, loads the order's header and its lines, and replaces the order's
        // lines with the stored lines followed by the external ones. If loading fails the error is
        // logged and currentOrder stays set with whatever lines it already had.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {

                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentOrder = orders.get(row);
                        // Any open cancel form is closed because it belonged to the previously
                        // selected order.
                        hideRaison();
                        switchToBtns();
                        try {
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> lines_externe = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(lines_externe);
                            currentOrder.setLines(lines);
                        } catch (BasicException ex) {
                            LogToFile.log("sever", null, ex);
                        }
                    }
                }
            }
        });

        // Current clock time, used only to find the hour of the day for the check below.
        Calendar calToday = Calendar.getInstance();

        date = DateUtils.getToday();

        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        table_order.setCellValueFactory(new PropertyValueFactory<>("tableOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));

        // before the end-of-service hour, the current service day is still the previous day
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }
        // Builds the window from the day chosen above before the first load.
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
    }

    /**
     * Moves the displayed day forward by one and reloads its orders. The label falls back to the
     * formatted date unless the new day matches the service "today" (this also hides the next
     * button) or the service "yesterday". For example, with a 10 to 2 service at 01:00 on the
     * 15th, "today" becomes the 14th, so stepping onto the 14th hides the button and shows
     * "Aujourd'hui".
     */
    public void next() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        // Same overnight shift as in init, applied to both reference days so the labels follow the
        // service day rather than the calendar day.
        if (AppLocal.dateStart >= AppLocal.dateEnd && today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Compares year, month and day only, so the time of day in either calendar does not
        // matter.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);

        }
        // Checked after the today test; a day cannot match both, so at most one of the two labels
        // applies.
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }

        // The date is stored only after the labels are set, and the window and table are rebuilt
        // from it.
        date = cal.getTime();
        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
    }

    /**
     * Mirror of next, one day back; the next button shows again unless the new day is still the
     * service today.
     */
    public void previous() {
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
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

        date = cal.getTime();

        setTime(date);
        try {
            loadOrder();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
    }

    /**
     * Fills printers and productToSend for the current order; lines marked diver are skipped. A
     * menu line gathers the printer of each sub-product that has one, plus its own product's
     * printer, and is always queued. A plain line is queued only when its product has a printer. A
     * next line is replaced by an empty placeholder marked next. Printers are kept once per id.
     */
    public void prepareTicketCuisine() {

        // Both lists are fields reused across prints, so they are cleared to drop the previous
        // order's data.
        this.printers.clear();
        this.productToSend.clear();

        for (TicketLineInfo line : currentOrder.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    if (line.isMenu()) {

                        try {
                            // Sub-products with printer id -1 have no printer and are skipped;
                            // they still travel inside the menu line.
                            for (ProductTicket product : line.getListProducts()) {
                                if(product.getPrinterID() !=-1){
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : this.printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    this.printers.add(printerTmp);
                                }
                                }
                                
                            }
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                // The product's printer is written onto the line itself so the
                                // print step can route it.
                                line.setPrinterID(productTmp.getPrinterID());
                                 PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : this.printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    this.printers.add(printerTmp);
                                }
                            }
                            // Reached even when the menu product has no printer; a lookup failure
                            // instead skips to the catch and the line is not queued.
                            this.productToSend.add(line);
                        } catch (BasicException ex) {
                            LogToFile.log("sever", null, ex);
                        }
                    } else {
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                // Lines whose product has printer id -1 are left out of the
                                // kitchen ticket entirely.
                                this.productToSend.add(line);
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : this.printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    this.printers.add(printerTmp);
                                }
                            }
                        } catch (BasicException ex) {
                            LogToFile.log("sever", null, ex);
                        }
                    }
                } else {
                    // Only the next flag is copied, not the original line's content.
                    TicketLineInfo line_previous = new TicketLineInfo();
                    line_previous.setNext(true);
                    this.productToSend.add(line_previous);
                }
            }
        }
    }

    /**
     * Sets dateStart to the given date plus AppLocal.dateStart hours, and dateEnd to the date plus
     * AppLocal.dateEnd hours, with 24 more when the start hour is not before the end hour. For
     * example, a midnight date with start 10 and end 2 gives 10:00 that day to 02:00 the next day.
     * With start 8 and end 22 it gives 08:00 to 22:00 the same day.
     */
    public void setTime(Date date) {

        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);

        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();

    }

    /**
     * Loads the orders in the current window and rebuilds the table rows in the same order, which
     * keeps row indexes aligned with orders.
     */
    private void loadOrder() throws BasicException {

        // Users whose role is "2" see only the tickets they are linked to; every other role gets
        // the full list.
        if ("2".equals(parentPane.getUser().getRole())) {
            orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, parentPane.getUser().getId());
        } else {
            orders = dlSales.loadTicketToPrint(dateStart, dateEnd);
        }

        List<TicketInfoView> items = new ArrayList<TicketInfoView>();

        for (TicketInfo order : orders) {
            String table = "";
            // A table id of -1 means no table, so the cell stays empty.
            if (order.getIdTable() != -1) {
                table = String.valueOf(order.getTable().getNumber());

            }

            String status = getStatus(order.getStatus());
            // Uses the linked customer's name when there is one, else the name stored on the
            // order.
            String nameCustomer = (order.getCustomer() != null) ? order.getCustomer().getName() : order.getName_customer();
            items.add(new TicketInfoView(Integer.valueOf(order.getNumero_order()), nameCustomer, table, dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
        }

        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }

    /**
     * Does nothing without a selected order; the printer and line lists are rebuilt before each
     * print so earlier results are not reused.
     */
    public void printKitchen() {

        if (this.currentOrder != null) {
            prepareTicketCuisine();
            PrinterHelper printer = new PrinterHelper();
            printer.printKitchenTickets(currentOrder, currentOrder.getType(), this.printers, this.productToSend, null, null, null, displayQuantity, printFond, isSeparate, displayNumOrder, displayNameServeur, null, null);
        }
    }

    /**
     * Reloads payments and the header so that paid state and print count are current. A first
     * print sends the receipt with print number 0 and, for a paid order, a ticket decreaser. A
     * later print of a paid order sends a duplicate whose decreaser carries the duplicate record
     * and the count of earlier duplicate prints. A later print of an unpaid order prints nothing.
     */
    public void printCaisse() {
        // An order with no lines, or no selection at all, gets the notice instead of a print.
        if (this.currentOrder != null && this.currentOrder.getLinesCount() > 0) {
            PrinterHelper printer = new PrinterHelper();
            try {
                currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                if (entetTicket.getNbPrint() == 0) {
                    Decreaser decreaser = null;
                    if (currentOrder.isPaid()) {
                        decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());
                    }
                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0L, decreaser);
                } else {
                    if (currentOrder.isPaid()) {
                        // The duplicate record ties the ticket, order id, current user and the
                        // header's document number together.
                        Duplicata d = new Duplicata(currentOrder.getTicketId(), currentOrder.getId(), "Ticket", parentPane.getUser().getId(), new Integer(entetTicket.getNumDoc()));
                        
                        long impressionNumber = dlSales.getNumberPrintDuplicata(currentOrder.getId(), "Ticket");
                        Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "DUPLICATA", d, currentOrder.getNumero_order());
                        printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, impressionNumber, decreaser);
                    }

                }

            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        } else {
            NotifyWindow notifyWindow = new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "veuillez encaisser la commande pour imprimer le ticket", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Shrinks the table to 70% of the height and puts the reason pane in the remaining 30%, then
     * swaps the footer to the cancel form.
     */
    public void showRaison() {
        if (this.currentOrder != null) {
            pane_main.getChildren().clear();
            tableView.setPrefHeight(heightPaneMain * 0.7);
            pane_raison.setPrefHeight(heightPaneMain * 0.3);
            pane_main.add(tableView, 0, 0);
            pane_main.add(pane_raison, 0, 1);
            switchToCancel();
            editRaison = true;
        }
    }

    /**
     * Submits the cancel form. Payments are reloaded first because isPaid decides whether the
     * order goes through the paid or the pending cancel path, each given the reason text and the
     * user id. After success the list is reloaded and the screen returns to the buttons. On
     * failure the form stays open with its text.
     */
    public void cancelOrder() {
        if (this.currentOrder != null) {
            try {
                currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                if (currentOrder.isPaid()) {
                    dlSales.cancelOrder(currentOrder, raison.getText(), parentPane.getUser().getId());
                } else {
                    dlSales.cancelOrderPending(currentOrder, raison.getText(), parentPane.getUser().getId());
                }

                NotifyWindow notifyWindow = new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
                loadOrder();
                hideRaison();
                switchToBtns();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            } catch (SQLException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }

    /**
     * Opens the cancel form only for a selected order that is not already cancelled (any letter
     * case) and whose total is not negative; otherwise an error notice appears.
     */
    public void cancel() {
        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel") && currentOrder.getTotal() >= 0) {
            showRaison();
        } else {
            NotifyWindow notifyWindow = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Impossible d'annuler la commande ", 2500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Restores the single full-height table and leaves the footer as it is, so callers switch it
     * themselves.
     */
    public void hideRaison() {
        pane_main.getChildren().clear();
        tableView.setPrefHeight(heightPaneMain);
        pane_main.add(tableView, 0, 0);
        editRaison = false;
    }

    /**
     * Puts the selected order into result with the duplicate flag set, passes it to the main
     * controller, then shows the root view again.
     */
    public void duplicate() {

        if (currentOrder != null) {
            result[0] = currentOrder;
            result[1] = true;
            parentPane.getMainController().loadAfterDuplicate(getResult());
            parentPane.loadView(parentPane.getRootMain(), true);
        }

    }

    public Object[] getResult() {
        return result;
    }

    /**
     * The footer holds one panel at a time, either the action buttons or the cancel form, never
     * both.
     */
    public void switchToBtns() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    /**
     * Maps a stored status to its screen label; a null or unknown status yields null and the cell
     * shows nothing.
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
                case "Refund":
                    return "remboursement";
            }
        }
        return null;

    }

    /**
     * Users with permission "3" get four buttons at a quarter of the screen width each, cancel
     * included; others get three buttons at a third each with no cancel button, so they cannot
     * open the cancel form.
     */
    private void loadPaneFooter() throws BasicException {
        double widthPane = AppVarUtils.getScreenDimension().getWidth();
        footer_btns.getChildren().clear();
        if (dlUsers.hasPermission(parentPane.getUser().getId(), "3")) {
            btn_kitchen.setPrefWidth(widthPane * 0.25);
            btn_caisse.setPrefWidth(widthPane * 0.25);
            btn_cancel.setPrefWidth(widthPane * 0.25);
            btn_duplicate.setPrefWidth(widthPane * 0.25);
            footer_btns.add(btn_kitchen, 0, 0);
            footer_btns.add(btn_caisse, 1, 0);
            footer_btns.add(btn_cancel, 2, 0);
            footer_btns.add(btn_duplicate, 3, 0);

        } else {
            btn_kitchen.setPrefWidth(widthPane * 0.33);
            btn_caisse.setPrefWidth(widthPane * 0.33);
            btn_duplicate.setPrefWidth(widthPane * 0.33);
            footer_btns.add(btn_kitchen, 0, 0);
            footer_btns.add(btn_caisse, 1, 0);
            footer_btns.add(btn_duplicate, 2, 0);
        }
    }

    /**
     * Goes back to the root view without touching result.
     */
    public void close() {
        parentPane.loadView(parentPane.getRootMain(), true);
    }
}
