/*
 * Runs a JavaFX floor-plan screen. Room buttons pick which room's tables are drawn at their stored
 * x/y positions, and each table is coloured by whether the store reports an open ticket on it.
 * Clicking an occupied table loads that ticket into currentOrder and lists its lines in the side
 * panel, and the discount, cancel, transfer and payment actions then work on it. Most actions open
 * a modal FXML popup and finish in its hidden handler by reading an Object[] result, writing to
 * the data layer and redrawing. init must run before load, and printing runs on background
 * executors.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.keen.OKeenProject;
import com.telvozo.models.HBoxLine;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.TPEAndBipper;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;

import fr.brivevio.norm.beans.EnteteInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.JFrame;

/**
 * Keeps UI state between calls: the selected room, the table buttons split by occupancy, the
 * loaded order, and the printer lists filled before each print job.
 */
public class PlanTableController {

    /**
     * Application context set in init; every property, data-layer bean, current user and task
     * switch is reached through it.
     */
    protected AppView m_App;
    @FXML
    FlowPane button_salles;
    @FXML
    Pane pane_table;
    @FXML
    ListView list_detail;
    @FXML
    Label num_order_label;
    @FXML
    Label total_order_label;
    /**
     * Rebuilt by loadPermissionComptoir on every load, so its children depend on the current
     * user's permissions.
     */
    @FXML
    GridPane pane_btn_orderEMP;
    @FXML
    Button btn_change_table;
    /**
     * Holds the change-table button and, with transfer permission, the transfer-order button;
     * always placed across both columns of row 0 of pane_btn_orderEMP.
     */
    @FXML
    GridPane pane_transfer;
    @FXML
    Button btn_transfer_order;
    @FXML
    GridPane grid_order_right;
    @FXML
    Button btn_discount;
    @FXML
    Button btn_cancel;
  
    @FXML
    GridPane grid_reclame;
    @FXML
    Button btn_reclame_plat;
    @FXML
    Button btn_reclame_dessert;
    /**
     * Sizing base for the permission-dependent buttons, computed once in init; each button then
     * gets all or half of it.
     */
    private double btn_pane_height;
    private double btn_pane_width;
    AvoirService avoirService;
    private Scene scene;
    /**
     * Tables of the room last passed to loadTable, refreshed from the data layer on each call.
     */
    private List<TableInfo> tables;
    /**
     * Id of the selected room; -1 means none yet, which makes loadSalles pick the first room and
     * makes load and the refresh paths skip loadTable.
     */
    private int salleID;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private List<SALLEINFO> salles;
    private List<Button> btnSalles;
    /**
     * Buttons of occupied tables keyed by table id; only these get the red highlight when their
     * order is shown.
     */
    private HashMap<Integer, Button> btnTables;
    /**
     * Buttons of free tables keyed by table id; only these can be picked as the target in
     * change-table mode.
     */
    private HashMap<Integer, Button> btnTablesAvailables;
    /**
     * Ticket shown in the side panel. It is null after loadTable and until an occupied table is
     * clicked, and every order action checks for null first.
     */
    private TicketInfo currentOrder;
    private EnteteInfo enteteTicket;
    /**
     * Distinct printers needed by the next print job. It is cleared and refilled by prepareReclame
     * or prepareTicketCuisine, then read by tasks on other threads.
     */
    private List<PrinterInfo> printers;
    /**
     * Lines for a kitchen ticket, filled in ticket order by prepareTicketCuisine, with placeholder
     * lines marking separators.
     */
    private List<TicketLineInfo> productToSend;
    private OKeenProject m_keenProject = null;
    /**
     * When true and the order has more than one line, encaisser first asks whether to split the
     * payment.
     */
    private boolean paymentSepare;
    private DataLogicAdmin dlAdmin;
    /**
     * Permission codes passed to DataLogicAdmin.hasPermission for the logged-in user in load.
     */
    private final String DISCOUNT_PERMISSION = "2";
    private boolean has_discount_permission;
    private final String CANCEL_PERMISSION = "3";
    private boolean has_cancel_permission;
    private final String TRANSFER_PERMISSION = "4";
    private boolean has_transfer_permission;
    /**
     * Whether a payment through the popup or in cash opens the cash drawer; card payments also
     * need cb_drawer.
     */
    private boolean openDrawer;
    /**
     * Change-table mode. While true, a click on a free table selects a target instead of starting
     * a new order, and the change-table button validates.
     */
    private boolean changeTable;
    /**
     * Target table chosen in change-table mode; cleared by afterChangeTable.
     */
    private TableInfo newTable;
    private boolean displayNumOrder;
    private boolean displayNameServeur;
     /**
      * Extra switch for opening the drawer on card payments; paymentCB passes cb_drawer &&
      * openDrawer.
      */
     private boolean cb_drawer;

    /**
     * Must run before any other method: it fetches the data-layer beans and creates the
     * collections that loadSalles and the later methods use.
     */
    public void init(AppView app, Scene scene) throws BasicException {
        m_App = app;
        
          // True only when the property is exactly "yes"; a missing or other value disables it.
          cb_drawer = m_App.getProperties().getProperty("cb.drawer") != null && "yes".equals(m_App.getProperties().getProperty("cb.drawer"));
        // Unlike the other flags this one defaults to true: only an explicit "no" hides the order
        // number on kitchen tickets.
        displayNumOrder = m_App.getProperties().getProperty("display.numberOrder") == null || !"no".equals(m_App.getProperties().getProperty("display.numberOrder"));
        displayNameServeur = m_App.getProperties().getProperty("display.nameServeur") != null && "yes".equals(m_App.getProperties().getProperty("display.nameServeur"));
        // Example: a 1080 px high screen gives (1080 - 55) * 0.8 * 0.35 = 287 px, and a 1920 px
        // wide screen gives 576 px for btn_pane_width.
        btn_pane_height = (AppVarUtils.getScreenDimension().getHeight() - 55) * 0.8 * 0.35;
        btn_pane_width = AppVarUtils.getScreenDimension().getWidth() * 0.3;

		if (m_App.getProperties().getProperty("payment.separe") != null && "yes".equals(m_App.getProperties().getProperty("payment.separe"))) {
            paymentSepare = true;
        } else {
            paymentSepare = false;
        }
		if (m_App.getProperties().getProperty("open.drawer") != null && "yes".equals(m_App.getProperties().getProperty("open.drawer"))) {
            openDrawer = true;
        } else {
            openDrawer = false;
        }
        this.scene = scene;
        m_keenProject = OKeenProject.getInstance();
        // Beans are looked up by their class name string and cast; a wrong name fails here with a
        // ClassCastException or a null.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        dlAdmin = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        // The credit service shares the order data layer and the app context; encaisserOrder uses
        // it to create credit tickets.
        avoirService = new AvoirService(dlOrders, m_App);
        printers = new ArrayList<PrinterInfo>();
        productToSend = new ArrayList<TicketLineInfo>();
        btnSalles = new ArrayList<Button>();
        btnTables = new HashMap<Integer, Button>();
        btnTablesAvailables = new HashMap<Integer, Button>();
        // Starting at -1 makes the loadSalles call below select the first room returned by the
        // store.
        salleID = -1;
        loadSalles();
    }

    /**
     * Refreshes the screen each time it is shown. It leaves change-table mode, reloads rooms,
     * re-reads the three permissions for the current user, rebuilds the button layout from them,
     * and redraws the selected room's tables. loadPermissionComptoir reads the permission flags,
     * so it must run after they are set.
     */
    public void load() throws BasicException {

        afterChangeTable();
        loadSalles();
        has_discount_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), DISCOUNT_PERMISSION);
        has_cancel_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), CANCEL_PERMISSION);
        has_transfer_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), TRANSFER_PERMISSION);
          loadPermissionComptoir();
        try {
            if (salleID != -1) {
                loadTable(salleID);
            }
        } catch (Exception ex) {
            // A table-loading failure is only logged, so the screen stays up with whatever was
            // drawn before.
            LogToFile.log("sever", ex.getMessage(), ex);
        }
      
    }
    
    /**
     * Lays out the action buttons according to the discount, cancel and transfer permissions. Both
     * grids are emptied first so that a repeated load does not add the same node twice, which
     * JavaFX rejects.
     */
    private void loadPermissionComptoir(){
        pane_btn_orderEMP.getChildren().clear();
        grid_order_right.getChildren().clear();
        // With both permissions, discount and cancel are stacked at half height each in the right
        // column, and the complaint grid takes half the width.
        if (has_discount_permission && has_cancel_permission) {
                btn_discount.setPrefHeight(btn_pane_height * 0.5);
                btn_cancel.setPrefHeight(btn_pane_height * 0.5);
                grid_reclame.setPrefWidth(btn_pane_width * 0.5);
                btn_reclame_plat.setPrefWidth(btn_pane_width * 0.5);
                btn_reclame_dessert.setPrefWidth(btn_pane_width * 0.5);
                grid_order_right.add(btn_discount, 0, 0);
                grid_order_right.add(btn_cancel, 0, 1);
                pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
                pane_btn_orderEMP.add(grid_reclame, 0, 1);
                pane_btn_orderEMP.add(grid_order_right, 1, 1);
            } 
            
            else if (!has_discount_permission && !has_cancel_permission) {
                grid_reclame.setPrefWidth(btn_pane_width);
                btn_reclame_plat.setPrefWidth(btn_pane_width);
                btn_reclame_dessert.setPrefWidth(btn_pane_width);
                pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
                pane_btn_orderEMP.add(grid_reclame, 0, 1);
            } else {
                grid_reclame.setPrefWidth(btn_pane_width * 0.5);
                btn_reclame_plat.setPrefWidth(btn_pane_width * 0.5);
                btn_reclame_dessert.setPrefWidth(btn_pane_width * 0.5);
                if (has_cancel_permission) {
                    btn_cancel.setPrefHeight(btn_pane_height);
                    grid_order_right.add(btn_cancel, 0, 0);
                    pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
                    pane_btn_orderEMP.add(grid_reclame, 0, 1);
                    pane_btn_orderEMP.add(grid_order_right, 1, 1);
                }
                if (has_discount_permission) {
                    btn_discount.setPrefHeight(btn_pane_height);
                    grid_order_right.add(btn_discount, 0, 0);
                    pane_btn_orderEMP.add(pane_transfer, 0, 0, 2, 1);
                    pane_btn_orderEMP.add(grid_reclame, 0, 1);
                    pane_btn_orderEMP.add(grid_order_right, 1, 1);
                }
            }

            // The change-table button is always shown; the transfer-order button appears only with
            // transfer permission, each then taking half the width.
            if (has_transfer_permission) {
                btn_change_table.setPrefWidth(btn_pane_width * 0.5);
                btn_transfer_order.setPrefWidth(btn_pane_width * 0.5);
                pane_transfer.getChildren().clear();
                pane_transfer.add(btn_change_table, 0, 0);
                pane_transfer.add(btn_transfer_order, 1, 0);
            } else {
                btn_change_table.setPrefWidth(btn_pane_width);
                pane_transfer.getChildren().clear();
                pane_transfer.add(btn_change_table, 0, 0);
            }
    }

    /**
     * Reloads the room list and recreates one button per room. The button whose id matches salleID
     * gets the selected style, so the choice survives a reload.
     */
    public void loadSalles() throws BasicException {

        salles = dlSales.getSalles();
        if (btnSalles.size() > 0) {
            changeColorSalles();
        }
        button_salles.getChildren().clear();
        btnSalles.clear();
        // An empty room list leaves salleID at -1, so no tables are ever loaded.
        if (salles.size() > 0 && salleID == -1) {
            salleID = salles.get(0).getId();
        }
        for (SALLEINFO salle : salles) {
            Button btnSalle = new Button(salle.getName());
           
            btnSalle.setPrefWidth(140);
            btnSalle.setPrefHeight(40);
            button_salles.getChildren().add(btnSalle);
            btnSalles.add(btnSalle);
            if (salleID == salle.getId()) {
                btnSalle.getStyleClass().add("btn-salle-selected");
            } else {
                btnSalle.getStyleClass().add("btn-salle");
            }
            // Each handler captures its own salle, so clicking a button loads that room's tables
            // even after salles is replaced.
            btnSalle.setOnAction(new EventHandler<ActionEvent>() {
                public void handle(ActionEvent e) {

                    PlanTableController.this.salleID = salle.getId();
                    try {

                        loadTable(salle.getId());
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                    // Style classes form a list that allows duplicates, so each add is guarded by
                    // contains. First every button is reset to the plain style, then the clicked
                    // one is marked selected.
                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }

                    }

                    if (btnSalle.getStyleClass().contains("btn-salle")) {
                        btnSalle.getStyleClass().remove("btn-salle");
                    }
                    if (!btnSalle.getStyleClass().contains("btn-salle-selected")) {
                        btnSalle.getStyleClass().add("btn-salle-selected");
                    }
                }
            });
        }

    }

    /**
     * Rebuilds the table buttons of one room. Each table's occupancy is queried from the store,
     * and the buttons are filed into the two maps and wired to their handlers. Setting
     * currentOrder to null and calling clearPanier at the end means any order that was shown is
     * dropped, which is why the payment and cancel paths clone the order before calling this.
     */
    public void loadTable(int idSalle) throws BasicException {
        currentOrder = null;
        tables = dlSales.getTablesBySalle(idSalle);
        pane_table.getChildren().clear();
        btnTables.clear();
        btnTablesAvailables.clear();
        for (final TableInfo table : tables) {

            // Only "rectangle" and "cercle" tables are clickable. A "comptoir" entry gets a button
            // with no handler, and any other type is not drawn.
            if ("rectangle".equals(table.getType()) || "cercle".equals(table.getType())) {
                Button btnTable = new Button(String.valueOf(table.getNumber()));
                // One data-layer query per table; its result sets the available flag read by the
                // click handler below.
                checkAvailability(table);
                if (table.isAvailable()) {
                    btnTable.getStyleClass().add("bg_table");
                    btnTablesAvailables.put(table.getId(), btnTable);
                } else {
                    btnTable.getStyleClass().add("bg_reserved");
                    btnTables.put(table.getId(), btnTable);

                }
                if ("rectangle".equals(table.getType())) {
                    btnTable.getStyleClass().add("btn_table");
                } else {
                    btnTable.getStyleClass().add("btn_bar");
                }
               
                pane_table.getChildren().add(btnTable);
                btnTable.setLayoutX(table.getX());
                btnTable.setLayoutY(table.getY());

                btnTable.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // The flag was set when the room was loaded and is not queried again on
                        // click. A free table either becomes the change target or opens the sales
                        // panel; an occupied one shows its order.
                        if (table.isAvailable()) {
                            if (changeTable) {
                                choosenewTable(table);
                            } else {
                                chooseTable(table);
                            }
                        } else {
                            try {
                                loadDetailTable(table);
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }
                        }
                    }
                });
            }

            if ("comptoir".equals(table.getType())) {
                Button btnComptoir = new Button();
                btnComptoir.getStyleClass().add("btn_comptoir");
                pane_table.getChildren().add(btnComptoir);
                btnComptoir.setLayoutX(table.getX());
                btnComptoir.setLayoutY(table.getY());
                
            }

        }
        clearPanier();
    }

    /**
     * Marks the chosen free table in mustard and resets every other free table to the plain style,
     * so at most one target is highlighted; the choice takes effect only when validChange runs.
     */
    public void choosenewTable(TableInfo table) {
        newTable = table;
        for (Integer key : btnTablesAvailables.keySet()) {
            // The Integer key is unboxed for the comparison with the int id.
            if (key != table.getId()) {
                if (btnTablesAvailables.get(key).getStyleClass().contains("bg-yellow-moutarde")) {
                    btnTablesAvailables.get(key).getStyleClass().remove("bg-yellow-moutarde");
                }
                if (!btnTablesAvailables.get(key).getStyleClass().contains("bg_table")) {
                    btnTablesAvailables.get(key).getStyleClass().add("bg_table");
                }

            } else {
                if (btnTablesAvailables.get(key).getStyleClass().contains("bg_table")) {
                    btnTablesAvailables.get(key).getStyleClass().remove("bg_table");
                }
                if (!btnTablesAvailables.get(key).getStyleClass().contains("bg-yellow-moutarde")) {
                    btnTablesAvailables.get(key).getStyleClass().add("bg-yellow-moutarde");
                }
            }
        }

    }

    /**
     * Empties the side panel only; currentOrder is left as it is.
     */
    public void clearPanier() {
        list_detail.getItems().clear();
        num_order_label.setText("");
        total_order_label.setText("");
    }

    /**
     * Loads the ticket on the clicked table into currentOrder, highlights that table red and
     * redraws the panel. If no ticket is found, nothing is highlighted or redrawn and currentOrder
     * stays null.
     */
    public void loadDetailTable(TableInfo table) throws BasicException {
         // When the user's role string is "2", the lookup also filters by that user's id, so a
         // ticket belonging to someone else is not found.
         if("2".equals(m_App.getAppUserView().getUser().getRole())){
             currentOrder = dlSales.loadTicketByTableUser(table.getId(),m_App.getAppUserView().getUser().getId());
         }else{
              currentOrder = dlSales.loadTicketByTable(table.getId());
         }
       
        if (currentOrder != null) {
            for (Integer key : btnTables.keySet()) {
                if (key != table.getId()) {
                    if (btnTables.get(key).getStyleClass().contains("bg-red")) {
                        btnTables.get(key).getStyleClass().remove("bg-red");
                    }
                    if (!btnTables.get(key).getStyleClass().contains("bg_reserved")) {
                        btnTables.get(key).getStyleClass().add("bg_reserved");
                    }

                } else {
                    if (btnTables.get(key).getStyleClass().contains("bg_reserved")) {
                        btnTables.get(key).getStyleClass().remove("bg_reserved");
                    }
                    if (!btnTables.get(key).getStyleClass().contains("bg-red")) {
                        btnTables.get(key).getStyleClass().add("bg-red");
                    }
                }
            }
            // The header is loaded into enteteTicket, which print reuses later.
            enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
            currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
            // Regular lines come first and external lines are appended after them; reloadTicket
            // builds the list in the same way.
            lines.addAll(linesExterne);
            currentOrder.setLines(lines);
            loadPanier();
        }
    }

    /**
     * Starts a new order on a free table: red highlights are cleared, the table is handed to the
     * sales panel through the static AppLocal.table, and the view is switched.
     */
    public void chooseTable(TableInfo table) {

        for (Integer key : btnTables.keySet()) {
            if (btnTables.get(key).getStyleClass().contains("bg-red")) {
                btnTables.get(key).getStyleClass().remove("bg-red");
            }
            if (!btnTables.get(key).getStyleClass().contains("bg_reserved")) {
                btnTables.get(key).getStyleClass().add("bg_reserved");
            }

        }

        AppLocal.table = table;
        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
        // view_back must be saved before view_current is overwritten, otherwise the previous view
        // would be lost.
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";

    }

    /**
     * Resets every room button to the plain style; loadSalles calls it before discarding the old
     * buttons.
     */
    private void changeColorSalles() {
        for (Button btn : btnSalles) {
            if (btn.getStyleClass().contains("btn-salle-selected")) {
                btn.getStyleClass().remove("btn-salle-selected");
            }
            if (!btn.getStyleClass().contains("btn-salle")) {
                btn.getStyleClass().add("btn-salle");
            }

        }

    }

    /**
     * Collects into printers the distinct printers needed to reprint the non-separator lines of
     * currentOrder. A menu line uses each of its sub-products' printers and the menu product's own
     * printer; a plain line uses its product's printer. A printer id of -1 means no printer, and
     * duplicates are skipped by a linear scan on id. Unlike prepareTicketCuisine it does not fill
     * productToSend.
     */
    public void prepareReclame() {
        printers.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            if (!line.isNext()) {
                if (line.isMenu()) {
                    try {
                        for (ProductTicket product : line.getListProducts()) {
                            ProductInfoExt pro = dlSales.getProductInfoById(product.getId());
                            if (pro.getPrinterID() != -1) {
                                PrinterInfo printerTmp = dlSales.getPrinterByID(pro.getPrinterID());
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
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if (productTmp.getPrinterID() != -1) {
                            // Only menu lines get their printer id set on the line here.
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
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                } else {
                    try {
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if (productTmp.getPrinterID() != -1) {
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

            }

        }
    }

    /**
     * Opens the discount popup for the loaded order. It does nothing if any line already has paid
     * units, and unlike cancelOrder it gives no message in that case.
     */
    public void discount() {

        if (currentOrder != null) {
            boolean paid = false;
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break;
                }
            }
            if (!paid) {
                try {
                    String fxmlFile = "/fxml/popUp_discount.fxml";
                    FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                    Parent rootNode = loader.load();
                    DiscountController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 500, 400);
                    scenePop.getStylesheets().add("/styles/styles.css");                  
                    final Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    // The popup is given the real total and the current discount type and value so
                    // it can show and edit them.
                    controller.init(modalStage, scene, currentOrder.getRealTotal(), currentOrder.getTypeDiscount(), currentOrder.getDiscount());
                    modalStage.show();
                    AppLocal.listPopUp.add(modalStage);
                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            AppLocal.listPopUp.remove(modalStage);
                            // result[0] is the discount value as a double and result[1] its type
                            // string; both are written back, stored, and the panel is redrawn.
                            Object[] result = controller.getResult();
                            currentOrder.setDiscount((double) result[0]);
                            currentOrder.setTypeDiscount((String) result[1]);
                            try {
                                dlSales.updateDiscountOrder(currentOrder);
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }
                            loadPanier();
                        }
                    });
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }
        }
    }

    /**
     * Rebuilds the panel rows from currentOrder. Each non-separator line gives a main row, then
     * its line-level supplements and removed ingredients, then each menu sub-product with the
     * supplements and ingredients matching it on product id, carte id and carte index, then a
     * discount row. A global discount row comes last.
     */
    public void loadPanier() {
        if (currentOrder != null) {
            num_order_label.setText("Commande N°" + String.valueOf(currentOrder.getNumero_order()));
            total_order_label.setText(currentOrder.printTotal());
            list_detail.getItems().clear();
            List<HBoxLine> list = new ArrayList<HBoxLine>();
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (!line.isNext()) {

                    HBoxLine componentLine = new HBoxLine(line);
                    // A double click on a line row opens the popup for moving some or all of that
                    // line to another ticket.
                    componentLine.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            if (event.getClickCount() == 2) {
                                loadPopUpPendingOrders(line);
                            }
                        }
                    });
                    list.add(componentLine);

                    for (OptionItemOrder supplement : line.getListSupplements()) {
                        // An idProduct of -1 marks a supplement attached to the line itself rather
                        // than to a menu sub-product.
                        if (supplement.getIdProduct() == -1) {
                            // With deactive.quantity set to "yes", one row is drawn per option
                            // unit and the price is split evenly: price 3.00 with numberOption 3
                            // gives three rows of 1.00.
                            if (m_App.getProperties().getProperty("deactive.quantity") != null && "yes".equals(m_App.getProperties().getProperty("deactive.quantity"))) {
                                for (int i = 0; i < supplement.getNumberOption(); i++) {
                                    HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice().doubleValue() / (double) supplement.getNumberOption()));
                                    list.add(componentLineOption);
                                }
                            } else if (supplement.getNumberOption() > 1) {
                                // The label quantity is multiply * numberOption and the amount is
                                // price * multiply: multiply 2, numberOption 3, price 1.50 gives
                                // "+6" and 3.00.
                                HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice().doubleValue() * line.getMultiply()));
                                list.add(componentLineOption);
                            } else if (line.getMultiply() > 1) {
                                HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice().doubleValue() * line.getMultiply()));
                                list.add(componentLineOption);
                            } else {
                                // printPrice returns an empty string for zero, so free supplements
                                // show no amount.
                                HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice()));
                                list.add(componentLineOption);
                            }

                        }
                    }
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                        if (ingredient.getIdProduct() == -1) {
                            // Removed ingredients are listed as "sans" rows without a price.
                            HBoxLine componentLineIngredient = new HBoxLine(" " + "sans " + ingredient.getNameSupplement());
                            list.add(componentLineIngredient);
                        }

                    }

                    for (ProductTicket item : line.getListProducts()) {
                        if (line.getMultiply() > 1) {
                            HBoxLine componentLineItem = new HBoxLine(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct(), item.printPrice());
                            list.add(componentLineItem);
                        } else {
                            HBoxLine componentLineItem = new HBoxLine(" " + item.getNameProduct(), item.printPrice());
                            list.add(componentLineItem);
                        }

                        for (OptionItemOrder supplement : line.getListSupplements()) {
                            if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                                if (m_App.getProperties().getProperty("deactive.quantity") != null && "yes".equals(m_App.getProperties().getProperty("deactive.quantity"))) {
                                    for (int i = 0; i < supplement.getNumberOption(); i++) {
                                        HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), supplement.printPrice());
                                        list.add(componentLineOption);
                                    }
                                } else if (supplement.getNumberOption() > 1) {
                                    // For a sub-product supplement the amount includes
                                    // numberOption as well: multiply 2, numberOption 3, price 1.50
                                    // gives "+6" and 9.00.
                                    HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice().doubleValue() * line.getMultiply() * supplement.getNumberOption()));
                                    list.add(componentLineOption);
                                } else if (line.getMultiply() > 1) {
                                    HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice().doubleValue() * line.getMultiply()));
                                    list.add(componentLineOption);
                                } else {
                                    HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice().doubleValue()));
                                    list.add(componentLineOption);
                                }

                            }
                        }
                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                            if (ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()) {
                                HBoxLine componentLineIngredient = new HBoxLine(" " + "sans " + ingredient.getNameSupplement());
                                list.add(componentLineIngredient);
                            }

                        }
                        

                    }
                    // The label comes from the line's own label if present; otherwise 100 shows
                    // "Offert" and any other value shows a truncated percentage, so 12.5 becomes
                    // "promotion 12%".
                    if (line.getValueDiscount() > 0) {
                        String name = "";
                        if (line.getLabelDiscount() != null) {
                            name = line.getLabelDiscount();
                        } else {

                            if (line.getValueDiscount() == 100) {
                                name = "Offert";

                            } else {
                                name = "promotion " + (int) line.getValueDiscount() + "%";
                            }
                        }
                        HBoxLine componentLineDiscount = new HBoxLine(" " + name, "-" + Formats.CURRENCY.formatValue(line.getDiscount()));
                        list.add(componentLineDiscount);
                    }
                }

            }
            if (currentOrder.getDiscount() > 0) {
                // Only the "pourcentage" type shows the rate in the label; any other type shows
                // just the amount from printDiscount.
                String text = "pourcentage".equals(currentOrder.getTypeDiscount()) ? "Promotion globale " + (int) (currentOrder.getDiscount()) + "%" : "Promotion globale";
                HBoxLine componentLineDiscount = new HBoxLine(text, "-" + currentOrder.printDiscount());
                list.add(componentLineDiscount);
            }
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);

            list_detail.setItems(observableList);
        }

    }

    /**
     * Reprints the main dishes of the loaded order as a complaint ticket. prepareReclame fills
     * printers on the calling thread, then printing runs on a new single-thread executor. That
     * task reads the currentOrder and printers fields when it runs.
     */
    public void reclamePlat() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation de plat", null, currentOrder.getNumero_order());
                    printer.printPlat(currentOrder, printers, decreaser);
                }
            });
        }

    }

    /**
     * Same flow as reclamePlat, with the dessert print and its own label for the Decreaser.
     */
    public void reclameDessert() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation de dessert", null, currentOrder.getNumero_order());
                    printer.printDessert(currentOrder, printers, decreaser);
                }
            });

        }

    }

    /**
     * Cancels the loaded order after a confirmation popup that also asks for a reason. An order
     * with any paid units is refused with an error notice.
     */
    public void cancelOrder() {
        if (currentOrder != null) {
            boolean paid = false;
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break;
                }
            }
            if (!paid) {
                try {
                    String fxmlFile = "/fxml/popUp_cancel.fxml";
                    FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                    Parent rootNode = loader.load();
                    cancelOrderController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 400, 200);
                    scenePop.getStylesheets().add("/styles/styles.css");                  
                    final Stage modalStage = new Stage();
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    controller.init(modalStage, scene);
                    modalStage.show();
                    AppLocal.listPopUp.add(modalStage);
                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            AppLocal.listPopUp.remove(modalStage);
                            Object[] result = controller.getResult();
                            // result[1] is the confirmation flag and result[0] the reason, stored
                            // with the id of the acting user.
                            if ((boolean) result[1]) {
                                try {
                                    dlSales.cancelOrderPending(currentOrder, (String) result[0], m_App.getAppUserView().getUser().getId());

                                    // prepareTicketCuisine and the clone must come before
                                    // loadTable below, because loadTable sets currentOrder to
                                    // null. The clone is what the background cancellation kitchen
                                    // ticket prints.
                                    prepareTicketCuisine();
                                    final TicketInfo tikcetToSend = (TicketInfo) currentOrder.clone();
                                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                                        public void run() {
                                            Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());
                                            new PrinterHelper().printKitchenTicketCanceld(tikcetToSend, printers, productToSend, displayNumOrder, displayNameServeur, decreaser);
                                        }
                                    });
                                    if (salleID != -1) {
                                        loadTable(salleID);
                                    }
                                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
                                } catch (Exception ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }

                            }
                        }
                    });
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas annuler une commande partiellement encaissé.", 1500, NPosition.BOTTOM_RIGHT);
            }
        }

    }

    /**
     * Passes the loaded order to the sales panel for editing through AppLocal.ticket.
     * AppLocal.view records this plan screen as the view to come back to.
     */
    public void updateOrder() {
        if (currentOrder != null) {
            AppLocal.ticket = currentOrder;
            m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
            AppLocal.view = "com.telvozo.pos.sales.JPanelPlanTable";

        }
    }

    /**
     * Whole values use the integer format and others the decimal one: 2.0 prints as an integer,
     * 1.5 as a decimal.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }

    }

    public String printPrice(double price) {
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
     * Entry point for paying the loaded order; nothing happens if no order is loaded or it has no
     * lines. A positive total goes through the payment popup, first asking about a split when that
     * option is on and there is more than one line. A total of zero or less is settled at once
     * with no payments, no credits and no drawer.
     */
    public void encaisser() {
       
        if (currentOrder != null && currentOrder.getLinesCount() > 0) {
            try {
                if(currentOrder.getTotal()> 0){
                if (paymentSepare && currentOrder.getLineSize() > 1) {
                    String fxmlFile = "/fxml/popUp_paymentSepare.fxml";
                    FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                    Parent rootNode = loader.load();
                    separeController controller = loader.getController();
                    Scene scenePop = new Scene(rootNode, 400, 200);
                    scenePop.getStylesheets().add("/styles/styles.css");                  
                    final Stage modalStage = new Stage();
                    modalStage.setResizable(false);
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    controller.init(modalStage);
                    modalStage.show();
                    AppLocal.listPopUp.add(modalStage);

                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            AppLocal.listPopUp.remove(modalStage);
                            Object[] result = controller.getResult();
                            // result[1] is the confirmation flag and result[0] whether to split;
                            // cancelling this popup ends the payment.
                            if ((boolean) result[1]) {
                                try {
                                    boolean separe = (boolean) result[0];
                                    if (separe) {
                                        encaissement(true);
                                    } else {
                                        encaissement(false);
                                    }
                                } catch (Exception ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }

                            }
                        }
                    });
                } else {
                    encaissement(false);
                }
                }else{
                    List<PaymentInfo> paymentsInfo = new ArrayList<PaymentInfo>();
                        encaisserOrder(currentOrder.getLines(), paymentsInfo, null,false);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
    }
    
    /**
     * Re-reads the lines of currentOrder from the store, regular then external, and redraws. It
     * needs a non-null currentOrder.
     */
    public void reloadTicket() throws BasicException{
      
       List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
          List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
        lines.addAll(linesExterne);
        currentOrder.setLines(lines);
         loadPanier();  
    }

    /**
     * Settles the order. It marks the given lines paid, stores the merged payments and marks the
     * pending ticket paid for the inventory location and user. It then prints the receipt and any
     * credit ticket in the background, sends stats if enabled and reloads the room. An exception
     * at any step is logged and skips the remaining steps.
     */
    public void encaisserOrder(List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean open_drawer) {
        try {
            dlSales.paidLines(lines);
            // getPaymentToSave also removes the cash entries from the list passed in, merging them
            // into one entry.
            List<PaymentInfo> paymentsTosave = getPaymentToSave(payments, ticketsAvoirs);
            currentOrder.setPayments(paymentsTosave);
            dlSales.addPaymentTicket(currentOrder, paymentsTosave);
            dlSales.paidTicketAttente(currentOrder, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
            // The clone is needed because loadTable at the end sets currentOrder to null while the
            // print tasks may still be running.
            final TicketInfo ticketToPrinter = (TicketInfo) currentOrder.clone();
            if (open_drawer) {
                openDrawer();
            }
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new Runnable() {
                public void run() {
                    try {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "TICKET", null, ticketToPrinter.getNumero_order());
                        EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
                        
                        printer.printCaisseTickets(ticketToPrinter.getNumero_order(), ticketToPrinter, entetTicket,open_drawer, decreaser);
                        // The number of lines reported by the printer helper after printing is
                        // stored against the ticket.
                        int nb_lines = printer.getNombreLignesInCammande();
                        dlSales.saveNbrLines(ticketToPrinter.getId(), nb_lines);

                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });

            // Credit printing is on by default: only a value other than "yes" disables it.
            if (m_App.getProperties().getProperty("print.avoir") == null || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
                for (final PaymentInfo paymentInfo : paymentsTosave) {
                    // A negative "Avoir" entry is the credit returned on overpayment by
                    // getPaymentToSave. It is recorded through avoirService and printed as a
                    // positive amount, so a total of -4.00 prints 4.00.
                    if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            public void run() {
                                try {
                                    PrinterHelper printer = new PrinterHelper();
                                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
                                    Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "Ticket avoir", null, ticketToPrinter.getNumero_order());
                                    printer.printAvoir(-1 * paymentInfo.getTotal(), entetTicket, avoirService.addTicketAvoir(paymentInfo.getTotal(),
                                            avoirService.getDateExpire(), paymentInfo.getOrigin(), ticketToPrinter.getId()), decreaser);
                                } catch (Exception ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }
                            }
                        });

                    }
                }
            }
            // Stats are sent on a separate thread with their own clone, so later changes to
            // currentOrder do not affect what is sent.
            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                final TicketInfo ticketTracked = (TicketInfo) currentOrder.clone();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_keenProject.trackOrder(ticketTracked);
                    }
                }).start();
            }
            
            if (salleID != -1) {
                loadTable(salleID);
              
            }
           
            
            

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Reprints a reminder receipt of the loaded order. The header is fetched on the calling
     * thread, and the print task reads currentOrder when it runs.
     */
    public void print() {
        try {
            if (currentOrder != null) {
                enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    public void run() {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());
                        printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, enteteTicket, 0L, decreaser);
                    }
                });

            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the payment popup and settles the order when it closes. The popup is 90% of the screen
     * width for a split payment and 60% otherwise, so 1920 px gives 1728 or 1152.
     */
    public void encaissement(boolean separe) throws IOException, BasicException, URISyntaxException {
        String fxmlFile = "/fxml/popUp_payment.fxml";
        FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
        Parent rootNode = loader.load();
        popUpPaymentController controller = loader.getController();
        double widthPayment =separe? AppVarUtils.getScreenDimension().getWidth() *0.9 :AppVarUtils.getScreenDimension().getWidth() *0.6;
        Scene scenePop = new Scene(rootNode,widthPayment , 500);
        scenePop.getStylesheets().add("/styles/styles.css");        
        final Stage modalStage = new Stage();
        modalStage.setScene(scenePop);
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        // Each line gets its product's unit before the popup opens; a line whose product is not
        // found gets "piece".
        for (TicketLineInfo line : currentOrder.getLines()) {
            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
            if (product != null) {
                line.setUnitProduct(product.getUnit());
            } else {
                line.setUnitProduct("piece");
            }
        }
        controller.init(m_App, separe, currentOrder.getTotal(), modalStage, null, dlSales, scene, currentOrder, false, false, dlOrders, true);
        modalStage.show();
        AppLocal.listPopUp.add(modalStage);

        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                AppLocal.listPopUp.remove(modalStage);
                Object[] result = controller.getResult();
                // On confirmation, result[0] holds the payments, result[3] the lines being paid (a
                // subset for a split payment) and result[5] the credit tickets used. On cancel the
                // lines are read from the store again, replacing any in-memory line edits.
                if ((boolean) result[1]) {
                    List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                    List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
                    Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
                    encaisserOrder(lines, m_aPaymentInfo, ticketsAvoirs, openDrawer);
                }else{
                    try {
                        reloadTicket();
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }

            }
        });

    }

    /**
     * Turns the popup's payments into the entries to store. Every "Espece" entry is merged into
     * one cash entry. A meal voucher or credit that covers more than its share is raised to the
     * paid amount and the excess is taken from cash, or returned as a negative "Avoir" entry.
     * Credit tickets passed in are marked used.
     */
    public List<PaymentInfo> getPaymentToSave(List<PaymentInfo> m_aPaymentInfo, Map<Integer, TicketAvoir> ticketAvoirs) {
        List<PaymentInfo> paymentsToSave = new ArrayList<PaymentInfo>();
        List<PaymentInfo> paymentsToRemove = new ArrayList<PaymentInfo>();
        PaymentInfo paymentCash = new PaymentInfo();
        paymentCash.setNamePayment("Espece");
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getName().equals("Espece")) {
                paymentCash.setTotal(paymentCash.getTotal() + paymentInfo.getTotal());
                paymentCash.setPaid(paymentCash.getPaid() + paymentInfo.getPaid());
                paymentsToRemove.add(paymentInfo);
            }
        }
        m_aPaymentInfo.removeAll(paymentsToRemove);
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {

            // Example: total 20 and paid 25 gives an excess of 5. With 10 paid in cash the cash
            // total drops by 5; with no cash an "Avoir" of -5 naming the voucher is added.
            if ((paymentInfo.getName().equals("Ticket Resto") || paymentInfo.getName().equalsIgnoreCase("avoir")) && paymentInfo.getPaid() > paymentInfo.getTotal()) {
                // the overpaid part is deducted from cash, or given back as a new avoir
                double totalPayment = paymentInfo.getTotal();
                double paidAvoir = paymentInfo.getPaid() - totalPayment;
                paymentInfo.setTotal(paymentInfo.getPaid());
                if (paymentCash.getPaid() > paidAvoir) {
                    paymentCash.setTotal(paymentCash.getTotal() - paidAvoir);
                } else {
                    paymentsToSave.add(new PaymentInfo("Avoir", -paidAvoir, -paidAvoir, paymentInfo.getName()));
                }
                paymentsToSave.add(paymentInfo);
            } else {
                paymentsToSave.add(paymentInfo);
            }
        }
        // The merged cash entry is kept only with a positive total, so an entry reduced to zero,
        // or no cash at all, adds nothing.
        if (paymentCash.getTotal() > 0) {
            paymentsToSave.add(paymentCash);
        }

        if (ticketAvoirs != null) {
            for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
                Integer key = entry.getKey();
                TicketAvoir value = entry.getValue();
                // Each credit ticket is marked used and stored separately; a failure is logged
                // without stopping the others or the payment.
                value.setUsed(true);
                try {
                    dlOrders.updateTicketAvoir(value);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
        return paymentsToSave;
    }

    /**
     * A table counts as occupied whenever checktable returns a ticket for it.
     */
    private void checkAvailability(TableInfo table) throws BasicException {
        TicketInfo ticketTmp = dlSales.checktable(table.getId());
        if (ticketTmp != null) {
            table.setAvailable(false);
        } else {
            table.setAvailable(true);
        }
    }

    /**
     * The same button first enters change-table mode, then confirms the move on the second press.
     */
    public void changeTable() {
        if (changeTable) {
            validChange();
        } else {
            prepareChange();
        }
    }

    private void prepareChange() {
        // Entering the mode needs a loaded order; otherwise the press does nothing.
        if (currentOrder != null) {
            beforeChangeTable();
        }

    }

    private void validChange() {
        // Without a chosen target the press does nothing and the mode stays on.
        if (currentOrder != null && newTable != null) {
            try {
                // The old table is freed before the ticket is attached to the new one. loadTable
                // then resets currentOrder, and loadDetailTable reloads it from the new table. If
                // any step fails, the mode is not reset.
                dlSales.setAvailableTable(currentOrder.getTable().getId());
                dlSales.addTableToTicket(currentOrder, newTable);
                if (salleID != -1) {
                    loadTable(salleID);
                    loadDetailTable(newTable);
                }
                afterChangeTable();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Table changé.", 1500, NPosition.BOTTOM_RIGHT);

            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
    }

    private void afterChangeTable() {
        newTable = null;
        changeTable = false;
        btn_change_table.setText("Changer table");
    }

    private void beforeChangeTable() {
        changeTable = true;
        btn_change_table.setText("Valider");
    }

    /**
     * Pays the full total by card in one entry. When the terminal option is "yes" and a port is
     * set, the amount is sent to the terminal first, then the order is settled. The drawer opens
     * only if both cb_drawer and openDrawer are set.
     */
    public void paymentCB() {
        List<PaymentInfo> payments = new ArrayList<PaymentInfo>();
        payments.add(new PaymentInfo("CB", currentOrder.getTotal(), currentOrder.getTotal()));
        if (m_App.getProperties().getProperty("payment.cb.tpe") != null && "yes".equals(m_App.getProperties().getProperty("payment.cb.tpe"))) {
            if (m_App.getProperties().getProperty("payment.cb.tpe.port") != null) {
                String portTpe = m_App.getProperties().getProperty("payment.cb.tpe.port");
                if (portTpe != null) {
                    TPEAndBipper tpe = new TPEAndBipper(portTpe);
                    tpe.initAndSend(currentOrder.getTotal());
                }
                
            }
        }
        encaisserOrder(currentOrder.getLines(), payments, null,cb_drawer && openDrawer);
        
        
        
    }

    /**
     * Pays the full total in cash in one entry; the drawer follows openDrawer.
     */
    public void paymentCach() {
        List<PaymentInfo> payments = new ArrayList<PaymentInfo>();
        payments.add(new PaymentInfo("Espece", currentOrder.getTotal(), currentOrder.getTotal()));
        encaisserOrder(currentOrder.getLines(), payments, null, openDrawer);
    }

    /**
     * Popup for moving a quantity of one line to another ticket. result[0] is the target ticket,
     * result[1] the quantity and result[2] the confirmation.
     */
    private void loadPopUpPendingOrders(TicketLineInfo line) {
        try {
            String fxmlFile = "/fxml/popUp_pendingOrders.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();
            final PendingOrdersController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.6, AppVarUtils.getScreenDimension().getHeight() * 0.6);
            scenePop.getStylesheets().add("/styles/styles.css");
            final Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage, m_App, line);
            modalStage.show();
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                    Object[] result = controller.getResult();
                    double quantity = (double) result[1];
                    TicketInfo ticket = (TicketInfo) result[0];
                    if ((boolean) result[2]) {
                        try {
                            changeLine(ticket, quantity, line);
                            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Article transféré.", 1500, NPosition.BOTTOM_RIGHT);
                        } catch (BasicException ex) {
                            Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Moves quantity units of line to ticket. A copy with that quantity goes to the target, and
     * the source line is reduced, or removed when nothing remains. Net and tax are recomputed from
     * price, quantity, discount and a fractional tax rate: price 10, quantity 2, discount 0, rate
     * 0.1 gives 20 / 1.1 = 18.18 net and 1.82 tax.
     */
    private void changeLine(TicketInfo ticket, double quantity, TicketLineInfo line) throws BasicException {
        TicketLineInfo newLine = (TicketLineInfo) line.clone();
        newLine.setMultiply(quantity);
        newLine.setTicket(ticket.getId());
        Double ht = (newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount()) / (1 + newLine.getTaxRate());
        newLine.setHtAmount(ht);
        newLine.setTaxAmount(newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount() - ht);
        ticket.addLine(newLine);
        boolean update = true;
        // The source is updated only when units remain; otherwise it is removed from currentOrder
        // by id and stored with update false.
        if (line.getMultiply() > quantity) {
            line.setMultiply(line.getMultiply() - quantity);
            Double ht_line = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht_line);
            line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht_line);
        } else {
            int index = -1;
            for (int i = 0; i < currentOrder.getLines().size(); i++) {
                if (line.getID() == currentOrder.getLines().get(i).getID()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                currentOrder.removeLine(index);
            }
            update = false;
        }
        // The source ticket is stored first, then the copy is added to the target, and the loaded
        // order is reread from the store.
        dlSales.changeLine(currentOrder, line, update);
        dlSales.addLineToTicket(ticket, newLine);
        reloadTicket();

    }

    /**
     * Reassigns the loaded order to another user, picked from every user except the current owner.
     * result[0] is the chosen user and result[1] the confirmation, and the acting user's id is
     * stored with the change.
     */
    public void transferOrder() {
        if (currentOrder != null) {
            try {
                List<User> users = dlAdmin.getUsersExcept(currentOrder.getUser().getId());
                String fxmlFile = "/fxml/popUp_transferOrder.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                Parent rootNode = loader.load();
                final popTransferOrder controller = loader.getController();
                Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.3, AppVarUtils.getScreenDimension().getHeight() * 0.25);
                scenePop.getStylesheets().add("/styles/styles.css");
                final Stage modalStage = new Stage();
                modalStage.setResizable(false);
                modalStage.setScene(scenePop);
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                controller.init(modalStage, users);
                modalStage.show();
                AppLocal.listPopUp.add(modalStage);
                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        AppLocal.listPopUp.remove(modalStage);
                        Object[] result = controller.getResult();
                        User user = (User) result[0];
                        if ((boolean) result[1]) {

                            try {
                                if (user != null) {
                                    dlSales.transfertOrder(currentOrder, user.getId(), m_App.getAppUserView().getUser().getId());
                                    reloadTicket(); 
                                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande transféré.", 1500, NPosition.BOTTOM_RIGHT);
                                 
                                }

                            } catch (BasicException ex) {
                                Logger.getLogger(SuiviController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Fills printers and productToSend for a kitchen ticket from currentOrder. Lines flagged
     * "diver" are skipped. A separator line adds a blank placeholder flagged as next, so the
     * separators keep their place in productToSend. A menu line is sent if any sub-product or the
     * menu product has a printer; a plain line is sent if its product has one.
     */
    public void prepareTicketCuisine() {
        printers.clear();
        productToSend.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    if (line.isMenu()) {
                        boolean sendProduct = false;
                        try {
                            for (ProductTicket product : line.getListProducts()) {
                                // Menu sub-products use their own printer id here rather than a
                                // product lookup as in prepareReclame.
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

                            if (sendProduct) {
                                productToSend.add(line);
                            }
                        } catch (BasicException ex) {
                            LogToFile.log("sever", null, ex);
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
     * Opens the cash drawer on a background thread, so a slow printer does not block the UI.
     */
    private void openDrawer() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }
        });
    }
}
