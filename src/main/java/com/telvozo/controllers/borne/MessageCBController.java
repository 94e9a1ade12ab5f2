/*
 * Shows the kiosk's order-number screen and starts printing the order in the background.
 * initialize themes the labels and reads the display and print flags from the app properties. It
 * then clones AppLocal.ticketBorne and hands the clone to three tasks: kitchen tickets, the
 * counter ticket and product labels. Each prepare method fills the shared printers, printersLabel,
 * productToSend and productLater fields that its print call then reads, so the two must run in
 * that order inside one task. A one-shot timer returns the app to the kiosk screen five seconds
 * later.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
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
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.EnteteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class MessageCBController {

    @FXML
    GridPane main_pane;

    @FXML
    Label num_order;

    @FXML
    Label text_message;

    private String color_hex;

    private DataLogicSales dlSales;

    /**
     * Kitchen printers needed by the current ticket, at most one per printer id, rebuilt by
     * prepareTicketCuisine.
     */
    private List<PrinterInfo> printers;
    
    /**
     * Label printers gathered by prepareLabel, one entry per distinct printer id.
     */
    protected List<PrinterInfo> printersLabel;
    
    /**
     * Lines for the kitchen in ticket order, with an empty line flagged next standing for each
     * next marker; sortLines may swap its contents for copies.
     */
    private List<TicketLineInfo> productToSend;
    
    /**
     * Take-away copies that sortLines splits off a Sur Place order.
     */
    private List<TicketLineInfo> productLater;

    private boolean printFond;
    
    private boolean isSeparate;

    private boolean displayNumOrder;
    
    private boolean displayQuantity;
    
    private boolean displayNameServeur;
    
    /**
     * Fires once, 5000 ms after initialize, to show the kiosk screen again.
     */
    private Timer m_timer;

    /**
     * Styles the injected FXML nodes directly, so they must already be bound when this is called;
     * it returns without waiting for any printing.
     */
    public void initialize(JRootApp m_App) throws BasicException {

        // SET STYLES THEME BASED ON SETTINGS
        color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        num_order.setStyle("-fx-text-fill: " + color_hex + ";");
        text_message.setStyle("-fx-text-fill: " + color_hex + ";");
        // A horizontal kiosk gets the text-size-20 class, any other type_borne value gets
        // text-size-30.
        if (AppLocal.type_borne.equals("horizontal")) {
            num_order.getStyleClass().add("text-size-20");
            text_message.getStyleClass().add("text-size-20");
        } else {
            num_order.getStyleClass().add("text-size-30");
            text_message.getStyleClass().add("text-size-30");
        }

        // Example: order number 42 with type "sur place" shows "C42" on the second line and "SUR
        // PLACE" on the third.
        num_order.setText("Votre Numéro Commande \n C" + AppLocal.ticketBorne.getNumero_order() + "\n" + AppLocal.ticketBorne.getType().toUpperCase());
        
        
        // True only when the value is exactly yes; a missing key gives false.
        displayNameServeur = "yes".equals(m_App.getProperties().getProperty("display.nameServeur"))&&m_App.getProperties().getProperty("display.nameServeur")!=null;
        // On by default: true for a missing key or any value other than no.
        displayNumOrder = !"no".equals(m_App.getProperties().getProperty("display.numberOrder")) ||m_App.getProperties().getProperty("display.numberOrder")==null;

        printFond = "yes".equals(m_App.getProperties().getProperty("print.fondNoir"))&&m_App.getProperties().getProperty("print.fondNoir")!=null;
        
        isSeparate = "yes".equals(m_App.getProperties().getProperty("separate.option"))&&m_App.getProperties().getProperty("separate.option")!=null;
        // Quantities are shown unless deactive.quantity is exactly yes.
        displayQuantity = !"yes".equals(m_App.getProperties().getProperty("deactive.quantity")) ||m_App.getProperties().getProperty("deactive.quantity")==null;
        
          printers = new ArrayList<>();
        printersLabel = new ArrayList<>();
        productToSend = new ArrayList<>();
        productLater = new ArrayList<>();
        
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        
        // The clone is used, not AppLocal.ticketBorne; all three tasks below get this same clone
        // and its lines, which prepareLabel and prepareTicketCuisine write to.
        TicketInfo ticketToSend = (TicketInfo) AppLocal.ticketBorne.clone();
        // Each call submits its work to a new single-thread executor and returns at once, so the
        // three print jobs run at the same time in no fixed order.
        printKitchen(ticketToSend);
        printTicketCaisse(ticketToSend);
        printLabel(ticketToSend);

        m_timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so showBorne is posted to the JavaFX
        // thread with Platform.runLater.
        m_timer.schedule(new TimerTask() {
            @Override
            public void run() {

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        m_App.showBorne();
                    }
                });

            }
        }, 5000);

    }

    /**
     * Collects the label printers for all non-next lines and stores each line's ingredients and
     * label printer id on the line itself.
     */
    private void prepareLabel(TicketInfo ticket) {
        printersLabel.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                try {
                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());

                    // The ingredients are attached to every non-next line, even when its product
                    // has no label printer.
                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());;
                    line.setListIngredientsIN(ingrediens);
                    // A label printer of -1 means no label; a null product is skipped.
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterLabel());
                        // Linear scan by id, so two products on printer 3 add it only once.
                        int found = -1;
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
                    // A failure on one line is logged and the loop goes on with the next line.
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Builds the label printer list and prints the lines as labels with the status text EN
     * ATTENTE, all on a background thread.
     */
    private void printLabel(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
           
            @Override
            public void run() {
                prepareLabel(ticket);
                PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
                try {
                    printer.printLabel(ticket, "EN ATTENTE", printersLabel, decreaser);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        });

    }
    
    /**
     * Selects the lines that need a kitchen printer and gathers those printers, starting from
     * empty lists on each call.
     */
    private void prepareTicketCuisine(TicketInfo ticket) {
        printers.clear();
        productToSend.clear();
        productLater.clear();
        for (TicketLineInfo line : ticket.getLines()) {

            // Lines flagged diver never reach the kitchen.
            if (line.isDiver()) {
                continue;
            }
            if (!line.isNext()) {

                // A menu is sent if any of its sub-products or the menu product itself has a
                // printer.
                if (line.isMenu()) {
                    boolean sendProduct = false;
                    try {
                        for (ProductTicket product : line.getListProducts()) {
                            if (product.getPrinterID() != -1) {
                                sendProduct = true;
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

                        // The menu product's own printer id is stored on the line when it has one.
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if (productTmp.getPrinterID() != -1) {
                            sendProduct = true;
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
                        
                        // Example: burger on printer 2, drink on -1 and menu product on -1 gives
                        // one sent line and printer 2 listed once.
                        if (sendProduct) {
                            productToSend.add(line);
                        }
                        
                    } catch (Exception ex) {
                        // Printers added before the failure stay listed, but this line is not
                        // sent.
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
                // The marker is kept as an empty line with next set, so the split point between
                // lines survives in productToSend.
                TicketLineInfo linePrevious = new TicketLineInfo();
                linePrevious.setNext(true);
                productToSend.add(linePrevious);
            }
        }
    }
    
    
    /**
     * Prepares the lines, splits take-away lines off a Sur Place order, then prints them with the
     * status text "commande payée".
     */
    private void printKitchen(TicketInfo ticket) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            
            @Override
            public void run() {
                prepareTicketCuisine(ticket);

                PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
                // Must follow prepareTicketCuisine, since it reads and rewrites productToSend.
                sortLines(ticket);
                printer.printKitchenTickets(ticket, ticket.getType(), printers, productToSend, null, null, null, displayQuantity, printFond, isSeparate, displayNumOrder, displayNameServeur,"commande payée", decreaser);
            }
        });

    }

    /**
     * Prints the counter ticket in the background under a header built from the company data.
     */
    private void printTicketCaisse(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
           
            @Override
            public void run() {
                try {

                    
                    ticket.setTotal(ticket.getTotal());
                    
                    
                    MarqueNFC marqueNF = dlSales.getMarqueNF();
                    // The header takes the company fields from getMarqueNF plus the global header
                    // and footer; a null MarqueNFC throws here and is logged below.
                    EnteteInfo entetTicket = new EnteteInfo("", "0", "5.0.01", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(),
                            marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket.getDate(), "Commande", ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "");
                    PrinterHelper printer = new PrinterHelper();

                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
                    printer.printRappelTickets(ticket.getNumero_order(), ticket, entetTicket, 0, decreaser);

                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        });
    }
    
    
     /**
      * Splits take-away lines out of productToSend for Sur Place orders only.
      */
     private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<>();

        // A split needs at least one line served A Emporter; otherwise productToSend stays as is.
        boolean printLater = ticket.getType().equals("Sur Place");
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

        if (printLater) {
            for (TicketLineInfo line : productToSend) {

                // Works on copies so the ticket's own lines are left untouched; the printer id is
                // set again on each copy.
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    productLater.add(newLine);
                } else {
                    linesSP.add(newLine);
                }
            }
            // Example: Sur Place with lines burger (no place) and drink (A Emporter) leaves
            // productToSend holding a copy of the burger and productLater a copy of the drink.
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

}
