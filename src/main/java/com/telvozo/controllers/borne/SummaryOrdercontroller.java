/*
 * Backs the kiosk's order-summary screen: it lists the lines of the shared static ticket
 * AppLocal.ticketBorne with its total, and on confirmation computes tax-exclusive amounts, picks
 * kitchen printers for the lines, saves the ticket as pending and moves to a payment or
 * counter-message scene. initialize must run first, since it reads the option flags, creates the
 * working lists and looks up the DataLogicSales bean every other method uses. prepareTicketCuisine
 * fills printers and productToSend; printKitchen later splits and prints them on a worker thread.
 * updateOrder goes back to the catalog scene handed to initialize.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomBasketListBorne;
import com.telvozo.format.Formats;
import com.telvozo.models.HBoxBorne;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.qrcode.QrCodeHelper;

import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.FlowPane;
import javafx.util.Callback;

public class SummaryOrdercontroller {

    /**
     * Scene received in initialize and restored by updateOrder when the customer goes back to
     * change the order.
     */
    private Scene catalogScene;
    @FXML
    ListView list_detail;
    @FXML
    Label total_order_label;
    @FXML
    FlowPane main_pane;
    @FXML
    Button btn_update;

    private JRootApp m_App;
    private DataLogicSales dlSales;
    /**
     * Distinct kitchen printers (unique by id) for the current ticket, rebuilt by
     * prepareTicketCuisine and passed to the kitchen print.
     */
    private List<PrinterInfo> printers;
    /**
     * Distinct label printers (unique by id), rebuilt on each prepareLabel call.
     */
    protected List<PrinterInfo> printersLabel;
    /**
     * Lines to print in the kitchen, in ticket order; it can hold blank placeholder lines flagged
     * next that stand for the ticket's own next-flagged lines.
     */
    private List<TicketLineInfo> productToSend;
    /**
     * Take-away copies that sortLines sets aside for an eat-in ticket; cleared by
     * prepareTicketCuisine.
     */
    private List<TicketLineInfo> productLater;
    /**
     * This and the five flags below are set from application properties in initialize, each with
     * the default chosen there.
     */
    private boolean printFond;
    private boolean isSeparate;
    private boolean displayNumOrder;
    private boolean displayQuantity;
    private boolean displayNameServeur;
    private boolean payment_borne;

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        this.m_App = app;
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_update.setStyle("-fx-background-color: " + color_hex + ";");
        displayQuantity = false;
        // True only when the property is present and exactly "yes"; a missing property means
        // false.
        displayNameServeur = m_App.getProperties().getProperty("display.nameServeur") != null
                && "yes".equals(m_App.getProperties().getProperty("display.nameServeur"));
        // Reduces to "property missing or not equal to no", so the order number is shown unless
        // display.numberOrder is explicitly "no".
        displayNumOrder = !(m_App.getProperties().getProperty("display.numberOrder") != null)
                || !"no".equals(m_App.getProperties().getProperty("display.numberOrder"));
        printFond = m_App.getProperties().getProperty("print.fondNoir") != null
                && "yes".equals(m_App.getProperties().getProperty("print.fondNoir"));
        // Defaults to true when the property is missing; any present value other than "yes" makes
        // AddOrder show the counter message instead of the payment screen.
        payment_borne = m_App.getProperties().getProperty("payment.borne") == null
                || "yes".equals(m_App.getProperties().getProperty("payment.borne"));
        isSeparate = m_App.getProperties().getProperty("separate.option") != null
                && "yes".equals(m_App.getProperties().getProperty("separate.option"));
        // True unless deactive.quantity is exactly "yes"; this overrides the false set a few lines
        // above.
        displayQuantity = !(m_App.getProperties().getProperty("deactive.quantity") != null)
                || !"yes".equals(m_App.getProperties().getProperty("deactive.quantity"));
        this.catalogScene = scene;
        this.printers = new ArrayList<PrinterInfo>();
        this.printersLabel = new ArrayList<PrinterInfo>();
        this.productToSend = new ArrayList<TicketLineInfo>();
        this.productLater = new ArrayList<TicketLineInfo>();
        this.dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        // Items are HBoxBorne wrappers built in loadPanier, and each cell is drawn by
        // CustomBasketListBorne.
        list_detail.setCellFactory(new Callback<ListView<HBoxBorne>, ListCell<HBoxBorne>>() {
            @Override
            public CustomBasketListBorne call(ListView<HBoxBorne> listView) {
                return new CustomBasketListBorne();
            }
        });
        // Fills the list and total at once, so the screen shows the basket as soon as it is set
        // up.
        loadPanier();

    }

    /**
     * Confirms the order. The order of steps matters: prepareTicketCuisine sets printer ids on the
     * lines and prepareLineKitchen fills their place and time, both before saveTicketAttente, so
     * the saved ticket carries them. Any exception is only logged and ends the method, so the save
     * and the scene change are skipped.
     */
    public void AddOrder() {
        try {
            // enregistrement de la commande en base
            for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                if (!line.isNext()) {
                    // Prices include tax. For price 12, discount 2, tax rate 0.2 and quantity 2:
                    // ht = 10 / 1.2 = 8.333, htAmount = 16.67 and taxAmount = (10 - 8.333) * 2 =
                    // 3.33. Next-flagged lines are left without amounts.
                    Double ht = (line.getPrice() - line.getDiscount()) / (1 + line.getTaxRate());
                    line.setHtAmount(ht * line.getMultiply());
                    line.setTaxAmount((line.getPrice() - line.getDiscount() - ht) * line.getMultiply());
                }
            }
            AppLocal.ticketBorne.setActiveCash(m_App.getActiveCashIndex());
            AppLocal.ticketBorne.setDate(new Date());
            // Logs in as the user whose code is in borne.user.code; its id, name and counter
            // become the ticket's user below.
            AppUser user = m_App.login(m_App.getProperties().getProperty("borne.user.code"), false);
            prepareTicketCuisine();
            AppLocal.ticketBorne.setUser(new UserInfo(user.getId(), user.getName(), user.getCounter()));
            AppLocal.ticketBorne.setAddress(-1);
            prepareLineKitchen(AppLocal.ticketBorne);
            // The ticket is stored as pending at the app's inventory location before any payment
            // takes place.
            dlSales.saveTicketAttente(AppLocal.ticketBorne, m_App.getInventoryLocation(), true);

            if (payment_borne) {
                showPayment();
            } else {
                showMessageComptoir();
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Loads the payment page as a full-screen scene with both stylesheets and initializes its
     * controller before showing it; a load or init failure is logged and the current scene stays.
     */
    private void showPayment() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typePayment_page.fxml"));
            Parent rootNode = (Parent) loader.load();
            PaymentOrdercontroller controller = (PaymentOrdercontroller) loader.getController();
            Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App);
            m_App.getFxPanel().setScene(paymentScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Same flow as showPayment, but shows the message asking the customer to pay at the counter.
     */
    private void showMessageComptoir() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/payment_message_comptoir.fxml"));
            Parent rootNode = (Parent) loader.load();
            MessageComptoirController controller = (MessageComptoirController) loader.getController();
            Scene paymentScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            paymentScene.getStylesheets().add("/styles/styles.css");
            paymentScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App);
            m_App.getFxPanel().setScene(paymentScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * For each line not flagged next, loads its product and ingredients and attaches the
     * ingredients to the line. A product whose label printer is not -1 gets that printer recorded
     * on the line and added once to printersLabel. A failure on one line is logged and the loop
     * goes on with the next.
     */
    public void prepareLabel() {
        printersLabel.clear();
        TicketLineInfo line;
        for (int i = 0; i < AppLocal.ticketBorne.getLines().size(); i++) {
            line = AppLocal.ticketBorne.getLines().get(i);
            if (!line.isNext()) {
                try {
                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
                    line.setListIngredientsIN(ingrediens);
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterLabel());
                        int found = -1;
                        // Linear search by id; found stays -1 when the printer is not yet listed,
                        // which keeps printersLabel free of duplicates.
                        for (PrinterInfo printer : printersLabel) {
                            if (printer.getId() == printerTmp.getId()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {
                            printersLabel.add(printerTmp);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Rebuilds the label printer list from the current ticket, then prints labels with status
     * "PAYEE" through a Decreaser bound to the ticket id and order number.
     */
    public void printLabel() {
        prepareLabel();
        PrinterHelper printer = new PrinterHelper();
        try {
            Decreaser decreaser = new Decreaser(dlSales, AppLocal.ticketBorne.getId(), "Etiquette", null, AppLocal.ticketBorne.getNumero_order());
            printer.printLabel(AppLocal.ticketBorne, "PAYEE", printersLabel, decreaser);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds the kitchen routing from scratch. Diver lines are ignored. A next-flagged line
     * becomes a blank line flagged next in productToSend. A plain product line is sent only when
     * its product has a printer id other than -1.
     */
    public void prepareTicketCuisine() {
        printers.clear();
        productToSend.clear();
        productLater.clear();
        TicketLineInfo line;
        for (int i = 0; i < AppLocal.ticketBorne.getLines().size(); i++) {
            line = AppLocal.ticketBorne.getLines().get(i);
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    boolean SendProduct;
                    // A menu line is sent when any of its sub-products or the menu product itself
                    // has a printer. Example: a burger on printer 3 and a drink with -1 inside a
                    // menu whose product has -1: the line is sent and printer 3 is added, but the
                    // line's own printer id is left as is.
                    if (line.isMenu()) {
                        SendProduct = false;
                        try {
                            for (ProductTicket product : line.getListProducts()) {
                                if (product.getPrinterID() != -1) {
                                    SendProduct = true;
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());

                                    int found = -1;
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
                            // If this lookup fails or returns null, the exception is logged and
                            // the line is not sent, though printers added for its sub-products
                            // stay in the list.
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());

                            if (productTmp.getPrinterID() != -1) {
                                SendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }
                            if (SendProduct) {
                                productToSend.add(line);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }

                    } else {
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                productToSend.add(line);
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1;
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
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
        }
    }

    /**
     * Sets the ticket type first, because sortLines reads it. Printing runs on a new single-thread
     * executor, off the JavaFX thread, and works on the lists that prepareTicketCuisine filled
     * earlier, so that call has to come first.
     */
    public void printKitchen(String type) {
        AppLocal.ticketBorne.setType(type);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, AppLocal.ticketBorne.getId(), "Ticket cuisine", null, AppLocal.ticketBorne.getNumero_order());
                sortLines();
                printer.printKitchenTickets(AppLocal.ticketBorne, type, printers, productToSend, null, null, null, displayQuantity, printFond, isSeparate, displayNumOrder, displayNameServeur, null, decreaser);
            }
        });
    }

    /**
     * Builds a QR image of the ticket and a header from the company identity returned by
     * getMarqueNF, then prints the customer ticket; errors are only logged.
     */
    private void printTicketCaisse(TicketInfo ticketInfo) {
        try {
            BufferedImage result = QrCodeHelper.orderToImageQrCode(ticketInfo);
            MarqueNFC marqueNF = dlSales.getMarqueNF();
            EnteteInfo entetTicket = new EnteteInfo("", "0", "5.0.01", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(),
                    marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticketInfo.getDate(),
                    "Commande", ticketInfo.getLinesCount(), ticketInfo.getId(), AppLocal.header, AppLocal.footer, "pending", "");
            PrinterHelper printer = new PrinterHelper();
            printer.printTicketBorneCustomer(ticketInfo, entetTicket, 1L, result, null);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Does nothing when there is no current ticket. Otherwise it replaces the list items with one
     * HBoxBorne per line not flagged next, so next-flagged lines never appear on screen, and
     * refreshes the total.
     */
    public void loadPanier() {
        if (AppLocal.ticketBorne != null) {
            total_order_label.setText(AppLocal.ticketBorne.printTotal());
            list_detail.getItems().clear();
            TicketLineInfo line;
            HBoxBorne componentLine;
            List<HBoxBorne> list = new ArrayList<HBoxBorne>();
            for (int i = 0; i < AppLocal.ticketBorne.getLines().size(); i++) {
                line = AppLocal.ticketBorne.getLines().get(i);
                if (!line.isNext()) {
                    componentLine = new HBoxBorne(line);
                    list.add(componentLine);
                }
            }
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);
            list_detail.setItems(observableList);
        }
    }

    /**
     * A zero price gives an empty string, so free items show no amount instead of a zero value.
     */
    public String printPrice(double price) {
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
     * Whole quantities use the integer format (2.0 shows as an integer) and fractional ones such
     * as 1.5 use the decimal format.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * The null checks keep this from throwing when it is called before initialize or without an FX
     * panel.
     */
    public void updateOrder() {
        if (m_App!= null && m_App.getFxPanel() != null ){
           m_App.getFxPanel().setScene(catalogScene);
     }
      
    }

    // For an eat-in order containing take-away lines, keep only the eat-in lines to send now
    // and move the take-away lines to productLater.
    private void sortLines() {
        List<TicketLineInfo> linesSP = new ArrayList<TicketLineInfo>();
        // The split happens only when the ticket type is "Sur Place" and at least one line is "A
        // Emporter"; otherwise productToSend is left as is.
        boolean printLater = AppLocal.ticketBorne.getType().equals("Sur Place");
        if (printLater) {
            int found_take_away = -1;

            for (TicketLineInfo line : productToSend) {
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    found_take_away = 1;
                    break;
                }
            }
            if (found_take_away == -1) {
                printLater = false;
            }
        }
        // Example: eat-in lines A (Sur Place) and B (A Emporter) give productToSend = [copy of A]
        // and productLater = [copy of B]. Placeholder lines have no place, so they stay with the
        // eat-in lines.
        if (printLater) {
            for (TicketLineInfo line : productToSend) {
                // The lists get copies, so the ticket's own lines are not changed; the printer id
                // is set again on each copy.
                TicketLineInfo newLine = new TicketLineInfo(line);

                newLine.setPrinterID(line.getPrinterID());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    productLater.add(newLine);
                } else {
                    linesSP.add(newLine);
                }
            }
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

    /**
     * Gives each line not flagged next a default place (the ticket type) and time ("now") when
     * missing. Because AddOrder runs it after prepareTicketCuisine, lines added to productToSend
     * there are the same objects and get these defaults too.
     */
    private void prepareLineKitchen(TicketInfo ticket) {
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                if (line.getPlace_served() == null) {
                    line.setPlace_served(ticket.getType());
                }
                if (line.getTime_served() == null) {
                    line.setTime_served("now");
                }
            }
        }
    }

}
