package com.telvozo.controllers;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.keen.OKeenProject;
import com.telvozo.models.HBoxLine;
import com.telvozo.models.HBoxPayment;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.TPEAndBipper;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.Point;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketInfoViewLV;
import com.telvozo.pos.ticket.TicketInfoViewLivre;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;

import fr.brivevio.norm.beans.EnteteInfo;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JFrame;

import org.apache.commons.lang.time.DateUtils;

import se.walkercrou.places.AddressFinderHelper;
import se.walkercrou.places.GoogleServices;

public class SuiviController {

    /**
     * Application view passed to init. The code reads configuration properties, DAO beans keyed by
     * class name, the logged-in user and the inventory location through it, and switches screens
     * with its showTask.
     */
    protected AppView m_App;
    @FXML
    Button btn_reclame_order;
    @FXML
    Button btn_transfer_order;
    @FXML
    GridPane grid_reclame;
    @FXML
    FlowPane button_salles;
    @FXML
    GridPane orders_pane;
    /**
     * Four order tables share orders_pane: tableView for emp and sp, tableViewLV for lv,
     * tableViewCallCenter for callCenter and tableViewLivre for the two decaissement modes. Each
     * load method clears orders_pane and adds the table its mode needs at cell 0,0.
     */
    @FXML
    TableView tableView;
    @FXML
    TableView tableViewLV;
    @FXML
    TableView tableViewCallCenter;
    @FXML
    Pane pane_table;
    @FXML
    TableColumn num_order;
    @FXML
    TableColumn name_customer;
    @FXML
    TableColumn table_order;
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
    TableColumn source_order_col;

    @FXML
    TableColumn num_orderLV;
    @FXML
    TableColumn hour_orderLV;
    @FXML
    TableColumn prevue_orderLV;
    @FXML
    TableColumn customer_orderLV;
    @FXML
    TableColumn phone_orderLV;
    @FXML
    TableColumn city_orderLV;
    @FXML
    TableColumn payment_orderLV;
    @FXML
    TableColumn total_orderLV;
    @FXML
    TableColumn serveur_orderLV;
    @FXML
    TableColumn livreur_orderLV;
    
    @FXML
    TableColumn num_orderCallCenter;
    @FXML
    TableColumn hour_orderCallCenter;
    @FXML
    TableColumn prevue_orderCallCenter;
    @FXML
    TableColumn customer_orderCallCenter;
    @FXML
    TableColumn phone_orderCallCenter;
    @FXML
    TableColumn city_orderCallCenter;
    @FXML
    TableColumn payment_orderCallCenter;
    @FXML
    TableColumn total_orderCallCenter;
    @FXML
    TableColumn serveur_orderCallCenter;
    @FXML
    TableColumn livreur_orderCallCenter;
    @FXML
    TableColumn print_orderCallCenter;
    /**
     * list_detail shows the lines of currentOrder as built by loadPanier; list_payment shows the
     * keypad payments of the decaissement modes and is rebuilt by loadPayment.
     */
    @FXML
    ListView list_detail;
    @FXML
    ListView list_payment;
    @FXML
    Label num_order_label;
    @FXML
    Label total_order_label;

    /**
     * pane_btn_order holds one of two button grids: pane_btn_orderEMP in emp and sp modes,
     * pane_btn_orderLV in the other modes. pane_btn_orderLV itself switches between pane_carte
     * while a list is shown and grid_btn_lv once loadInfoOrderLV opens an order.
     */
    @FXML
    GridPane pane_btn_order;

    @FXML
    GridPane pane_btn_orderEMP;

    @FXML
    GridPane pane_btn_orderLV;

    @FXML
    FlowPane pane_carte;
    /**
     * maj_pane holds pane_maj_order in emp and sp modes and pane_maj_lv in lv mode. It is hidden
     * in callCenter and in both decaissement modes.
     */
    @FXML
    GridPane maj_pane;
    @FXML
    GridPane grid_btn_lv;

    @FXML
    Label label_prevue;
    @FXML
    Button label_trajet;
    @FXML
    Button btn_accpet;
    @FXML
    Button btn_cancel_lv;
    @FXML
    Button label_client;
    @FXML
    Button btn_encaisse;
    @FXML
    Button btn_livrer;

    @FXML
    GridPane pane_maj_order;

    @FXML
    GridPane pane_maj_lv;

    @FXML
    TableColumn checkCol;
    @FXML
    TableColumn checkColLv;
    @FXML
    TableColumn num_orderLivre;
    @FXML
    TableColumn hour_orderLivre;
    @FXML
    TableColumn address_orderLivre;
    @FXML
    TableColumn customer_orderLivre;
    @FXML
    TableColumn phone_orderLivre;
    @FXML
    TableColumn city_orderLivre;
    @FXML
    TableColumn total_orderLivre;
    @FXML
    TableColumn livreur_orderLivre;
    @FXML
    TableView tableViewLivre;

    /**
     * right_pane shows right_pane_order for order details, or right_pane_decaissement with the
     * keypad and payment list in the decaissement modes.
     */
    @FXML
    GridPane right_pane;

    @FXML
    GridPane right_pane_decaissement;

    @FXML
    GridPane right_pane_order;

    @FXML
    GridPane pane_lvCallCenter;

    @FXML
    Button btn_majLV;
    @FXML
    Button btn_printLV;

    @FXML
    GridPane pane_payment_mode;

    @FXML
    GridPane grid_order_right;

    @FXML
    Button btn_discount;

    @FXML
    Button btn_cancel;

    /**
     * Size of the button area, set once in init from the screen size and used by
     * loadPermissionComptoir. On a 1920 by 1080 screen the height is (1080 - 55) × 0.8 × 0.35 =
     * 287 and the width is 1920 × 0.3 = 576.
     */
    private double btn_pane_height;
    private double btn_pane_width;

    /**
     * Orders ticked in tableViewLivre. prepareOrders rebuilds this list in row order from
     * ordersLivre, and encaisseLivree pays these orders together.
     */
    private List<TicketInfo> ordersChoisi;
    /**
     * Orders ticked in tableViewLV. loadOrderLvToDec rebuilds this list, and livrer marks these
     * orders delivered together.
     */
    private List<TicketInfo> ordersLvChoisi;

    //params 
    private boolean printFond;
    /**
     * Kitchen printing options read from properties in init and passed unchanged to PrinterHelper.
     * printFond comes from print.fondNoir, isSeparate from separate.option, the two display flags
     * from display.numberOrder and display.nameServeur, and displayQuantity from
     * deactive.quantity.
     */
    private boolean isSeparate;
    private boolean displayNumOrder;
    private boolean displayNameServeur;
    private boolean displayQuantity;
    /**
     * Created in init with dlOrders and m_App. encaisserOrder uses it to record an avoir ticket
     * and its expiry date when getPaymentToSave leaves a negative Avoir entry.
     */
    AvoirService avoirService;
    //somme
    @FXML
    Label label_total;
    @FXML
    Label label_price;
    @FXML
    Label label_reste;
    //boutons
    @FXML
    Button btn_7;
    @FXML
    Button btn_8;
    @FXML
    Button btn_9;
    @FXML
    Button btn_6;
    @FXML
    Button btn_5;
    @FXML
    Button btn_4;
    @FXML
    Button btn_3;
    @FXML
    Button btn_2;
    @FXML
    Button btn_1;
    @FXML
    Button btn_0;
    @FXML
    Button btn_cash;
    @FXML
    Button btn_CB;
    @FXML
    Button btn_TR;
    @FXML
    Button btn_point;
    @FXML
    Button btn_back;

    @FXML
    Button btn_cheque;

    @FXML
    ComboBox livreurCombo;

    @FXML
    Button btn_cancel_dec;

    /**
     * Items of livreurCombo: the string TOUT first, then the LivreurInfo objects read from dlSales
     * in init. The combo handler tells the two kinds apart by comparing the selection with TOUT.
     */
    private ObservableList<Object> data;
    /**
     * observablePayment backs list_payment and m_listPayment holds the HBoxPayment rows.
     * loadPayment clears both and rebuilds them from m_aPaymentInfo, so m_aPaymentInfo holds the
     * real state.
     */
    private ObservableList observablePayment;
    private List<HBoxPayment> m_listPayment;

    //variables
    private Scene scene;
    /**
     * Order picked in the visible table. Every list loader sets it to null, so each action checks
     * it first. The detail loaders replace its lines, customer and address in place.
     */
    private TicketInfo currentOrder;
    /**
     * Row of currentOrder in ordersEmporte or ordersLV. reloadTicket, discount and changeLine use
     * it to find the order again after a reload rebuilds the lists. The call-center and
     * tableViewLivre listeners leave it unchanged.
     */
    private int indexCurrentOrder;
    /**
     * Header information for printing, fetched per ticket together with its paid flag. It is reset
     * with the lists and refreshed by loadInfoOrderLV and print.
     */
    private EnteteInfo enteteTicket;
    /**
     * Current mode. loadOrders switches on emp, sp, lv, decaissement, callCenter and
     * callCenterdecaissement, and loadSalles reads it to highlight the matching button. With any
     * other value loadOrders does nothing.
     */
    private String typeOrder;
    GoogleServices client;
    /**
     * Printers the current ticket goes to, with no repeated id. prepareReclame and
     * prepareTicketCuisine rebuild it, and the print calls that follow them read it.
     */
    private List<PrinterInfo> printers;
    private AddressInfo address;
    private DataLogicCustomers dlCustomers;
    /**
     * Shared formatters for the table columns: two-digit day, month and four-digit year separated
     * by dashes, and 24-hour hour:minute.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    /**
     * Rows of tableViewLivre, built in the same order as ordersLivre so that prepareOrders can map
     * a ticked row to its order by position.
     */
    List<TicketInfoViewLivre> items;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private DataLogicOrder dlOrders;
    //variables
    private List<Button> btnSalles;
    /**
     * Order lists per mode, each replaced on reload: ordersEmporte for emp and sp, ordersLV for
     * lv, ordersLivre for both decaissement modes and ordersCallCenter for callCenter. Selection
     * listeners index into them with the table row number.
     */
    private List<TicketInfo> ordersEmporte;
    private List<TicketInfo> ordersLV;
    private List<TicketInfo> ordersLivre;
    private List<TicketInfo> ordersCallCenter;
    private List<LivreurInfo> listLivreurs;
    /**
     * Combo source: the TOUT entry followed by listLivreurs. changeLivreur refreshes listLivreurs
     * before each popup.
     */
    private List<Object> livreurs;
    /**
     * One address per order loaded in lv or callCenter mode, in list order. An entry is null where
     * dlCustomers finds no address. loadMap adds a marker for each entry.
     */
    private List<AddressInfo> addresses;
    /**
     * Payments entered with the keypad in the decaissement modes. addPayment appends to it, the
     * delete button on each row removes from it, and loadAfterDecaissement clears it.
     */
    private List<PaymentInfo> m_aPaymentInfo;
    @FXML
    Button encaisser_livrer;
    /**
     * Amount still to collect for the ticked decaissement orders. prepareOrders sets it to their
     * total, addPayment lowers and rounds it, and deleting a payment row raises it back.
     * encaisser_livrer is enabled only while it is exactly 0 with at least one payment.
     */
    private double remaining;
    /**
     * Header check boxes of checkCol and checkColLv; ticking one marks every row of its table.
     */
    private CheckBox select_all = new CheckBox();
    private CheckBox select_allLv = new CheckBox();
    /**
     * Filter for the decaissement lists: TOUT loads all orders; otherwise it holds the id of the
     * livreur chosen in the combo box.
     */
    private String livreur;
    private OKeenProject m_keenProject = null;
    /**
     * Width of the right column, 30% of the screen minus 8 pixels; loadRightViewLV divides it
     * between its controls.
     */
    private double widthRightPart;
    //ticket a imprimer
    private List<TicketLineInfo> productToSend;
    /**
     * Kitchen ticket buckets. prepareTicketCuisine fills productToSend. sortLines then runs on the
     * printing thread and moves take-away and later lines of a Sur Place ticket into productEMP,
     * productEmpLater and productSpLater.
     */
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    //configs
    private boolean paymentSepare;
    /**
     * Payment options read in init. paymentSepare, from payment.separe, enables the split-payment
     * question in encaisser. The four mode flags choose which payment buttons loadPaneModePayment
     * shows.
     */
    private boolean modeCash;
    private boolean modeTR;
    private boolean modeCB;
    private boolean modeCheque;

    /**
     * Serial port of the card terminal. init sets it only when payment.cb.tpe is yes and
     * payment.cb.tpe.port exists. addPayment sends CB amounts to it when it is not null.
     */
    private String portTpe = null;
    private DataLogicAdmin dlAdmin;
    /**
     * Permission codes checked in load with dlAdmin.hasPermission for the current user. The has_
     * flags they fill drive loadPermissionComptoir and loadRightViewLV.
     */
    private final String DISCOUNT_PERMISSION = "2";
    private boolean has_discount_permission;
    private final String CANCEL_PERMISSION = "3";
    private boolean has_cancel_permission;
    private final String TRANSFER_PERMISSION = "4";
    private boolean has_transfer_permission;
     /**
      * openDrawer comes from open.drawer and cb_drawer from cb.drawer. Cash and popup payments
      * open the drawer when openDrawer is set; paymentCB needs both flags.
      */
     private boolean openDrawer;
    /**
     * Rows of tableViewLV, rebuilt by loadOrderLV in the order of ordersLV; loadOrderLvToDec
     * relies on that order.
     */
    List<TicketInfoViewLV> itemsLv;
    private boolean cb_drawer;
    /**
     * Places the enabled payment buttons two per row in pane_payment_mode. With cash, CB and TR on
     * and cheque off, cash goes to column 0 row 0, CB to column 1 row 0 and TR to column 0 row 1.
     */
    private void loadPaneModePayment() {
        List<Button> listModePayments = new ArrayList<>();
        if (modeCash) {
            listModePayments.add(btn_cash);
        }
        if (modeCB) {
            listModePayments.add(btn_CB);
        }
        if (modeTR) {
            listModePayments.add(btn_TR);
        }
        if (modeCheque) {
            listModePayments.add(btn_cheque);
        }
        // i is the column and j the row. After column 1 the column goes back to 0 and the row
        // advances.
        int i = 0, j = 0;
        pane_payment_mode.getChildren().clear();
        for (Button modePayment : listModePayments) {
            pane_payment_mode.add(modePayment, i, j);
            if (i == 1) {
                i = 0;
                j++;
            } else {
                i++;
            }
        }
    }

    /**
     * Sets the controller up once the FXML is loaded. It needs m_App's beans and properties, and
     * it ends by drawing the mode buttons and loading the emp list, so the screen is usable when
     * it returns. It throws BasicException from the livreur query or from the first load.
     */
    public void init(AppView app, Scene scene) throws BasicException {
        //param
        this.m_App = app;
        // Uses the screen height minus 55 pixels, takes 80% of that, then 35% of the result, for
        // the order button area.
        btn_pane_height = (AppVarUtils.getScreenDimension().getHeight() - 55) * 0.8 * 0.35;
        btn_pane_width = AppVarUtils.getScreenDimension().getWidth() * 0.3;

        this.printFond = false;
        this.isSeparate = false;
        displayQuantity = false;
        itemsLv = new ArrayList<>();
        //params
        this.cb_drawer = (m_App.getProperties().getProperty("cb.drawer") != null && "yes".equals(m_App.getProperties().getProperty("cb.drawer")));
         // Property flags follow two patterns. Some are on only when the value is exactly yes:
         // open.drawer, cb.drawer, payment.separe, print.fondNoir, separate.option,
         // display.nameServeur. Others stay on unless the value is exactly no, or exactly yes in
         // the case of deactive.quantity.
         this.openDrawer = m_App.getProperties().getProperty("open.drawer") != null && "yes".equals(m_App.getProperties().getProperty("open.drawer"));
        // displayNumOrder is false only when display.numberOrder is exactly no; a missing property
        // leaves it true.
        displayNumOrder = m_App.getProperties().getProperty("display.numberOrder") != null && "no".equals(m_App.getProperties().getProperty("display.numberOrder")) ? false : true;
        displayNameServeur = m_App.getProperties().getProperty("display.nameServeur") != null && "yes".equals(m_App.getProperties().getProperty("display.nameServeur")) ? true : false;
        this.paymentSepare = m_App.getProperties().getProperty("payment.separe") != null && "yes".equals(m_App.getProperties().getProperty("payment.separe"));
        if (m_App.getProperties().getProperty("print.fondNoir") != null && "yes".equals(m_App.getProperties().getProperty("print.fondNoir"))) {
            printFond = true;
        }
        if (m_App.getProperties().getProperty("separate.option") != null && "yes".equals(m_App.getProperties().getProperty("separate.option"))) {
            isSeparate = true;
        }
        displayQuantity = m_App.getProperties().getProperty("deactive.quantity") == null || !"yes".equals(m_App.getProperties().getProperty("deactive.quantity"));
        // A missing payment.cash, payment.ticketResto or payment.cheque keeps that mode on; only
        // the value no turns it off.
        modeCash = m_App.getProperties().getProperty("payment.cash") == null || !"no".equals(m_App.getProperties().getProperty("payment.cash"));

        // CB stays on unless payment.cb is no. The terminal port is looked up only for CB. portTpe
        // stays null when payment.cb.tpe is not yes or when no port is configured.
        if (m_App.getProperties().getProperty("payment.cb") != null && "no".equals(m_App.getProperties().getProperty("payment.cb"))) {
            modeCB = false;
        } else {
            modeCB = true;
            if (m_App.getProperties().getProperty("payment.cb.tpe") != null && "yes".equals(m_App.getProperties().getProperty("payment.cb.tpe"))) {
                if (m_App.getProperties().getProperty("payment.cb.tpe.port") != null) {
                    portTpe = m_App.getProperties().getProperty("payment.cb.tpe.port");
                }
            }
        }
        modeTR = m_App.getProperties().getProperty("payment.ticketResto") == null || !"no".equals(m_App.getProperties().getProperty("payment.ticketResto"));
        modeCheque = m_App.getProperties().getProperty("payment.cheque") == null || !"no".equals(m_App.getProperties().getProperty("payment.cheque"));
        // Runs after the four mode flags are set, since it reads them to choose the buttons.
        loadPaneModePayment();
//keen 
        m_keenProject = OKeenProject.getInstance();
        //variables
        this.scene = scene;
        // Right column width: 30% of the screen minus 8 pixels, which is 568 on a 1920-pixel
        // screen.
        widthRightPart = AppVarUtils.getScreenDimension().getWidth() * 0.3 - 8;
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        productEMP = new ArrayList<>();
        productSpLater = new ArrayList<>();
        productEmpLater = new ArrayList<>();
        addresses = new ArrayList<>();
        m_aPaymentInfo = new ArrayList<>();
        ordersChoisi = new ArrayList<>();
        ordersLvChoisi = new ArrayList<>();
        items = new ArrayList<>();
        client = new GoogleServices();
        livreurs = new ArrayList<>();
        livreur = "TOUT";
        observablePayment = FXCollections.observableArrayList();
        m_listPayment = new ArrayList<>();

        // DAOs come from m_App by class name and are cast. The same instances serve every load and
        // action of this controller.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.dao.DataLogicCustomers");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlAdmin = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        m_keenProject.setDlItems(dlItems);
        avoirService = new AvoirService(dlOrders, m_App);
        listLivreurs = dlSales.getLivreurs();
        livreurs.add("TOUT");
        livreurs.addAll(listLivreurs);
        data = FXCollections.observableArrayList(livreurs);
        livreurCombo.setItems(data);
        // Selecting TOUT clears the livreur filter; selecting a LivreurInfo filters by its id. In
        // either decaissement mode the list is then reloaded through loadOrderDecaissement, and
        // failures are logged.
        livreurCombo.setOnAction(new EventHandler() {
            public void handle(Event event) {
                if (livreurCombo.getSelectionModel().getSelectedItem() == "TOUT") {
                    livreur = "TOUT";
                    try {
                        loadOrderDecaissement();
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                } else {
                    LivreurInfo livreurInfo = (LivreurInfo) livreurCombo.getSelectionModel().getSelectedItem();
                    // Guards against a null selection, which has no livreur id to filter by.
                    if (livreurInfo != null) {
                        livreur = livreurInfo.getId();
                        try {
                            loadOrderDecaissement();
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            }
        });
        btnSalles = new ArrayList<Button>();
        // The screen opens on tableView, the table used in emp and sp modes.
        orders_pane.getChildren().clear();
        orders_pane.add(tableView, 0, 0);
        // PropertyValueFactory reads each column from the property or getter of the given name on
        // the row bean. These names must match TicketInfoView here, and TicketInfoViewLV and
        // TicketInfoViewLivre for the tables below.
        num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
//name
        name_customer.setCellValueFactory(new PropertyValueFactory("customerOrder"));
// table
        table_order.setCellValueFactory(new PropertyValueFactory("tableOrder"));
//date
        date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
// hour
        hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));
// type
        type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));
// etat
        etat_order.setCellValueFactory(new PropertyValueFactory("etatOrder"));
// total
        total_order.setCellValueFactory(new PropertyValueFactory("totalOrder"));
// serveur
        serveur_order.setCellValueFactory(new PropertyValueFactory("serveurOrder"));
//source
        source_order_col.setCellValueFactory(new PropertyValueFactory("sourceOrder"));

        // loadListOrder builds the rows of tableView in the order of ordersEmporte, so the
        // selected index picks the order directly. The index is -1 when the selection is cleared,
        // for example after setItems, and is ignored then.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentOrder = ordersEmporte.get(row);
                        indexCurrentOrder = row;
                        try {
                            loadDetailOrder();
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            }
        });

        //// table lv
        // num
        num_orderLV.setCellValueFactory(new PropertyValueFactory("numOrder"));
// heur commande
        hour_orderLV.setCellValueFactory(new PropertyValueFactory("hourOrder"));
//heur prevue
        prevue_orderLV.setCellValueFactory(new PropertyValueFactory("prevueOrder"));
// client
        customer_orderLV.setCellValueFactory(new PropertyValueFactory("customerOrder"));
// phone
        phone_orderLV.setCellValueFactory(new PropertyValueFactory("phoneOrder"));

// ville
        city_orderLV.setCellValueFactory(new PropertyValueFactory("cityOrder"));
// payment
        payment_orderLV.setCellValueFactory(new PropertyValueFactory("paymentOrder"));
// total
        total_orderLV.setCellValueFactory(new PropertyValueFactory("totalOrder"));
// serveur
        serveur_orderLV.setCellValueFactory(new PropertyValueFactory("serveurOrder"));
// Livreur
        livreur_orderLV.setCellValueFactory(new PropertyValueFactory("livreurOrder"));
        //selection de row
        tableViewLV.setEditable(true);
        checkColLv.setEditable(true);
        // The column header shows the select-all check box instead of a text title.
        checkColLv.setGraphic(select_allLv);
        // Select-all sets the flag of every lv row, then resets the table items so the cell check
        // boxes are rebuilt from those flags, and recomputes ordersLvChoisi.
        select_allLv.selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                for (TicketInfoViewLV item : itemsLv) {
                    item.setSelectd(newValue);
                }
                loadOrderLvInTables();
                loadOrderLvToDec();
            }
        });
        // Builds a new CheckBox each time a cell value is requested, so the ticked state lives in
        // the TicketInfoViewLV row and is copied into the box. The value is set before the
        // listener is added, so setting the initial state does not recompute ordersLvChoisi.
        checkColLv.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TicketInfoViewLV, CheckBox>, ObservableValue<CheckBox>>() {

            @Override
            public ObservableValue<CheckBox> call(TableColumn.CellDataFeatures<TicketInfoViewLV, CheckBox> arg0) {
                TicketInfoViewLV order = arg0.getValue();

                CheckBox checkBox = new CheckBox();
                // ajout du listener sur le changement de valeur
                checkBox.selectedProperty().setValue(order.isSelected());

                // Ticking a box writes the new state to the row and rebuilds ordersLvChoisi from
                // all rows.
                checkBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
                    public void changed(ObservableValue<? extends Boolean> ov,
                            Boolean old_val, Boolean new_val) {
                        order.setSelectd(new_val);
                        loadOrderLvToDec();
                    }
                });
                return new SimpleObjectProperty<>(checkBox);
            }
        });

        // An lv row selects the matching order from ordersLV. loadRightViewLV runs first and lays
        // out the accept, cancel and route controls from currentOrder's accepted flag;
        // loadInfoOrderLV then reads the order's lines and address from the database.
        tableViewLV.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableViewLV.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableViewLV.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentOrder = ordersLV.get(row);
                        indexCurrentOrder = row;
                        loadRightViewLV();
                         try {
                            loadInfoOrderLV();
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            }
        });
        ////table lv call center
        num_orderCallCenter.setCellValueFactory(new PropertyValueFactory("numOrder"));
// heur commande
        hour_orderCallCenter.setCellValueFactory(new PropertyValueFactory("hourOrder"));
//heur prevue
        prevue_orderCallCenter.setCellValueFactory(new PropertyValueFactory("prevueOrder"));
// client
        customer_orderCallCenter.setCellValueFactory(new PropertyValueFactory("customerOrder"));
// phone
        phone_orderCallCenter.setCellValueFactory(new PropertyValueFactory("phoneOrder"));

// ville
        city_orderCallCenter.setCellValueFactory(new PropertyValueFactory("cityOrder"));
// payment
        payment_orderCallCenter.setCellValueFactory(new PropertyValueFactory("paymentOrder"));
// total
        total_orderCallCenter.setCellValueFactory(new PropertyValueFactory("totalOrder"));
// serveur
        serveur_orderCallCenter.setCellValueFactory(new PropertyValueFactory("serveurOrder"));
// Livreur
        livreur_orderCallCenter.setCellValueFactory(new PropertyValueFactory("livreurOrder"));

        //print commande
        Callback<TableColumn<TicketInfoViewLV, String>, TableCell<TicketInfoViewLV, String>> cellFactory
                = new Callback<TableColumn<TicketInfoViewLV, String>, TableCell<TicketInfoViewLV, String>>() {
            @Override
            public TableCell call(final TableColumn<TicketInfoViewLV, String> param) {
                final TableCell<TicketInfoViewLV, String> cell = new TableCell<TicketInfoViewLV, String>() {

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        // The print icon appears only when the cell value, the row's
                        // orderAccepted, is the text true.
                        if (item != null && "true".equals(item)) {
                            try {
                                // Loads the icon from the classpath at 30 by 30 pixels, without
                                // keeping the aspect ratio and without smoothing.
                                Image img_logo = new Image(getClass().getResource("/com/telvozo/images/print-flat.png").toURI().toString(), 30, 30, false, false);
                                setGraphic(new ImageView(img_logo));
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }
                        } else {
                            // Table cells are reused across rows, so a cell whose value is not
                            // true must drop any icon set for an earlier row.
                            setGraphic(null);
                        }

                    }
                };
                return cell;
            }
        };
        print_orderCallCenter.setCellFactory(cellFactory);
        // The print column's value is the row's orderAccepted text, which the cell factory above
        // turns into the icon.
        print_orderCallCenter.setCellValueFactory(new PropertyValueFactory("orderAccepted"));

        // Call-center rows map to ordersCallCenter by index and then get the same right-pane
        // layout and detail loading as lv. indexCurrentOrder keeps its previous value here.
        tableViewCallCenter.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableViewCallCenter.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableViewCallCenter.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentOrder = ordersCallCenter.get(row);
                        loadRightViewLV();
                         try {
                            loadInfoOrderLV();
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }

                    }
                }
            }
        });
        ///// table lv deccaissement
        // num
        num_orderLivre.setCellValueFactory(new PropertyValueFactory("numOrder"));
// heur commande
        hour_orderLivre.setCellValueFactory(new PropertyValueFactory("hourOrder"));
// adresse
        address_orderLivre.setCellValueFactory(new PropertyValueFactory("addressOrder"));
// client
        customer_orderLivre.setCellValueFactory(new PropertyValueFactory("customerOrder"));
// phone
        phone_orderLivre.setCellValueFactory(new PropertyValueFactory("phoneOrder"));

// ville
        city_orderLivre.setCellValueFactory(new PropertyValueFactory("cityOrder"));
// total
        total_orderLivre.setCellValueFactory(new PropertyValueFactory("totalOrder"));
// Livreur
        livreur_orderLivre.setCellValueFactory(new PropertyValueFactory("livreurOrder"));

        //selection de row
        tableViewLivre.setEditable(true);
        checkCol.setEditable(true);
        checkCol.setGraphic(select_all);
        // Works like the lv select-all, but prepareOrders also recomputes the total, the remaining
        // amount and the keypad state for the ticked decaissement orders.
        select_all.selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                for (TicketInfoViewLivre item : items) {
                    item.setSelectd(newValue);
                }
                loadItemsInTables();
                prepareOrders();
            }
        });
        // Uses the same new-check-box pattern as the lv column. A change recomputes ordersChoisi
        // and the amount to pay through prepareOrders.
        checkCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TicketInfoViewLivre, CheckBox>, ObservableValue<CheckBox>>() {

            @Override
            public ObservableValue<CheckBox> call(TableColumn.CellDataFeatures<TicketInfoViewLivre, CheckBox> arg0) {
                TicketInfoViewLivre order = arg0.getValue();

                CheckBox checkBox = new CheckBox();
                // ajout du listener sur le changement de valeur
                checkBox.selectedProperty().setValue(order.isSelected());

                checkBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
                    public void changed(ObservableValue<? extends Boolean> ov,
                            Boolean old_val, Boolean new_val) {
                        order.setSelectd(new_val);
                        prepareOrders();
                    }
                });
                return new SimpleObjectProperty<>(checkBox);
            }
        });
        // A decaissement row only sets currentOrder, which cancelDec uses; no detail is loaded in
        // this mode.
        tableViewLivre.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableViewLivre.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableViewLivre.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        currentOrder = ordersLivre.get(row);
                    }
                }
            }
        });

        // Starting mode. loadSalles reads it to highlight the Emporter button, so it must be set
        // before that call.
        typeOrder = "emp";

        pane_btn_order.getChildren().clear();
        pane_btn_order.getChildren().clear();
        pane_btn_order.add(pane_btn_orderEMP, 0, 0);

        right_pane.getChildren().clear();
        right_pane.add(right_pane_order, 0, 0);

        // The mode buttons are built before the first list load.
        loadSalles();
        loadOrderEmporte();

    }

       /**
        * Opens an lv or call-center order. It reads the order's header, address and lines from the
        * database, switches the lv button pane to grid_btn_lv, fills the route and customer labels
        * and the maj pane, then redraws the detail list. The address is kept in the field address,
        * which showMap reads later.
        */
       public  void loadInfoOrderLV() throws BasicException{
           enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
           currentOrder.setAddressInfo(dlCustomers.getAddressID(currentOrder.getAddress()));
            // Regular lines come first and external lines are appended after them, so loadPanier
            // shows the external lines last.
            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
            lines.addAll(linesExterne);
            currentOrder.setLines(lines);
        pane_btn_orderLV.getChildren().clear();
        pane_btn_orderLV.add(grid_btn_lv, 0, 0);
        address = dlCustomers.getAddressID(currentOrder.getAddress());
        String duration = "";
        // Travel time is asked of the maps client only when the customer address has text and a
        // restaurant address is configured. Otherwise the label has no duration in front of " de
        // trajet".
        if(address != null && address.getAddress() != null && !address.getAddress().isEmpty() && AppLocal.addressResto != null){
            // AppLocal.lat and AppLocal.lon are strings parsed as doubles here. A value that does
            // not parse throws out of this method to the listener, which logs it.
            duration = client.duration(Double.parseDouble(AppLocal.lat), Double.parseDouble(AppLocal.lon), address.getLat(), address.getLon());
        }
        label_trajet.setText(duration + " de trajet");
         // label_prevue is updated only when the order has a planned time; otherwise it keeps the
         // text of the order opened before.
         if(currentOrder.getTempsLv() != null){
              label_prevue.setText("prevue dans " + currentOrder.getTempsLv());
         }
            
         // Customer block: name and phone on the first line, then address, zip code and city from
         // the looked-up address when there is one.
         String infoCustomer = "";
         if(currentOrder.getCustomer() != null){
             infoCustomer = currentOrder.getCustomer().getName() +" "+ currentOrder.getCustomer().getPhone() +"\n";
         }
         if(address != null){
              infoCustomer += address.getAddress() +", "+ address.getZipCode() + " " + address.getCity();
         }
      
       
        label_client.setText(infoCustomer);
        label_client.setTextAlignment(TextAlignment.CENTER);
        maj_pane.setVisible(true);
        maj_pane.getChildren().clear();
        maj_pane.add(pane_maj_lv, 0, 0);
        loadPanier();
}
    /**
     * Called when the screen is shown again. It applies a pending customer change, rebuilds the
     * mode buttons and refreshes the three permissions, then reloads either the call-center list
     * on request or the current mode. Load failures are logged instead of thrown.
     */
    public void load() throws BasicException {
        if (AppLocal.changeCustomerSuivi) {
            // A customer edited on another screen is written to currentOrder before the lists are
            // reloaded, because the reload sets currentOrder to null. The flag is then cleared so
            // the change is applied once.
            changeInfoTicket();
            AppLocal.changeCustomerSuivi = false;
        }

        loadSalles();
        // Permissions are read for the logged-in user on each load, so a change of user takes
        // effect. loadPermissionComptoir must follow these calls because it reads the flags they
        // set.
        has_discount_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), DISCOUNT_PERMISSION);
        has_cancel_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), CANCEL_PERMISSION);
        has_transfer_permission = dlAdmin.hasPermission(m_App.getAppUserView().getUser().getId(), TRANSFER_PERMISSION);
        loadPermissionComptoir();
        // AppLocal.loadCallCenter forces the call-center mode. The flag is cleared only when the
        // load succeeds, so a failed load is tried again on the next load call.
        if (AppLocal.loadCallCenter) {
            try {
                typeOrder = "callCenter";
                // Highlights the Call Center button by its position in btnSalles, which loadSalles
                // has just rebuilt.
                changeColorCallCenter();
                loadOrderCallCenter();
                AppLocal.loadCallCenter = false;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            try {
                loadOrders();
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Rebuilds list_detail for currentOrder. For each line it shows the line row, then the
     * supplements and removed ingredients that belong to the line itself (product id -1), then
     * each menu component with its matching supplements and ingredients, then the line discount.
     * An order-level discount row closes the list. Nothing happens when no order is selected.
     */
    public void loadPanier() {
        if (currentOrder != null) {
            num_order_label.setText("Commande N°" + String.valueOf(currentOrder.getNumero_order()));
            total_order_label.setText(currentOrder.printTotal());
            //details
            list_detail.getItems().clear();
            final List<HBoxLine> list = new ArrayList<>();
            for (TicketLineInfo line : currentOrder.getLines()) {
                // Lines flagged next are separators, which prepareTicketCuisine turns into kitchen
                // markers; they get no row here.
                if (line.isNext()) {
                    continue;
                }
                HBoxLine componentLine = new HBoxLine(line);
                // A double click on a line opens the popup that moves some or all of its quantity
                // to another pending order.
                componentLine.setOnMouseClicked((MouseEvent event) -> {
                    if (event.getClickCount() == 2) {
                        loadPopUpPendingOrders(line);
                    }
                });
                list.add(componentLine);
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    // Supplements tied to a component product are listed later, under that
                    // component.
                    if (supplement.getIdProduct() != -1) {
                        continue;
                    } else {
                        // With deactive.quantity set to yes, each option unit gets its own row at
                        // the supplement price divided by the option count: a price of 3.00 with 3
                        // options gives three rows of 1.00.
                        if (m_App.getProperties().getProperty("deactive.quantity") != null && "yes".equals(m_App.getProperties().getProperty("deactive.quantity"))) {
                            for (int i = 0; i < supplement.getNumberOption(); i++) {
                                HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice() / supplement.getNumberOption()));
                                list.add(componentLineOption);
                            }

                            continue;
                        }

                        // With several options, the quantity shown is the line multiply × the
                        // option count and the price is the supplement price × multiply. Multiply
                        // 2, 3 options and price 1.50 show "+6" and 3.00. The supplement price
                        // here is treated as covering all its options.
                        if (supplement.getNumberOption() > 1) {
                            HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                            list.add(componentLineOption);
                            continue;
                        }
                        // A single option on a line ordered several times shows the line multiply,
                        // with the price scaled by it.
                        if (line.getMultiply() > 1) {
                            HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice(supplement.getPrice() * line.getMultiply()));
                            list.add(componentLineOption);
                            continue;
                        }
                        HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice()));
                        list.add(componentLineOption);

                    }
                }
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    // Only ingredients tied to the line itself (product id -1) are listed here;
                    // component ingredients follow their component.
                    if (ingredient.getIdProduct() != -1) {
                        continue;
                    } else {
                        HBoxLine componentLineIngredient = new HBoxLine(" sans " + ingredient.getNameSupplement());
                        list.add(componentLineIngredient);
                    }
                }
                // Menu components: the line multiply prefixes the name when it is above 1, while
                // the component's own printPrice is shown unscaled.
                for (ProductTicket item : line.getListProducts()) {
                    if (line.getMultiply() > 1) {
                        HBoxLine componentLineItem = new HBoxLine(" " + printQuantity(line.getMultiply()) + " " + item.getNameProduct(), item.printPrice());
                        list.add(componentLineItem);
                    } else {
                        HBoxLine componentLineItem = new HBoxLine(" " + item.getNameProduct(), item.printPrice());
                        list.add(componentLineItem);
                    }
                    for (OptionItemOrder supplement : line.getListSupplements()) {
                        // A supplement belongs to this component when product id, carte id and
                        // carte index all match. This way the same product twice in one menu keeps
                        // its own options.
                        if (supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                            // In the no-quantity mode each option unit gets a row at the
                            // supplement's printPrice, without the division used for line-level
                            // supplements.
                            if (m_App.getProperties().getProperty("deactive.quantity") != null && "yes".equals(m_App.getProperties().getProperty("deactive.quantity"))) {
                                for (int i = 0; i < supplement.getNumberOption(); i++) {
                                    HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), supplement.printPrice());
                                    list.add(componentLineOption);
                                }

                                continue;
                            }

                            // For components the price is multiplied by both multiply and the
                            // option count: price 0.50, multiply 2 and 3 options show "+6" and
                            // 3.00.
                            if (supplement.getNumberOption() > 1) {
                                HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply() * supplement.getNumberOption()) + " " + supplement.getNameSupplement(), printPrice((supplement.getPrice() * line.getMultiply()) * supplement.getNumberOption()));
                                list.add(componentLineOption);
                                continue;
                            }
                            if (line.getMultiply() > 1) {
                                HBoxLine componentLineOption = new HBoxLine("+" + printQuantity(line.getMultiply()) + " " + supplement.getNameSupplement(), printPrice((supplement.getPrice() * line.getMultiply())));
                                list.add(componentLineOption);
                                continue;
                            }
                            HBoxLine componentLineOption = new HBoxLine("+" + supplement.getNameSupplement(), printPrice(supplement.getPrice()));
                            list.add(componentLineOption);
                        }
                    }
                    // Removed ingredients match a component on the same three keys as supplements
                    // and are shown as "sans" followed by the name.
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                        if (ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()) {
                            HBoxLine componentLineIngredient = new HBoxLine(" sans " + ingredient.getNameSupplement());
                            list.add(componentLineIngredient);
                        } else {
                            continue;
                        }
                    }
                }
                // The line discount label is the stored label if there is one, else Offert for a
                // value of 100, else the percentage truncated to an integer, so 12.5 shows as
                // promotion 12%. The amount is the line's discount value with a minus sign.
                if (line.getValueDiscount() > 0) {
                    String name = "";
                    if (line.getLabelDiscount() != null) {
                        name = line.getLabelDiscount();
                    } else {
                        if (line.getValueDiscount() == 100) {
                            name = "Offert";
                        } else {
                            name = "promotion " + (int) (line.getValueDiscount()) + "%";
                        }
                    }
                    HBoxLine componentLineDiscount = new HBoxLine(" " + name, "-" + Formats.CURRENCY.formatValue(line.getDiscount()));
                    list.add(componentLineDiscount);
                }

            }
            // Order-wide discount: the percentage is shown only for the type pourcentage.
            // getTypeDiscount must not be null when a discount exists, because equals is called on
            // it.
            if (currentOrder.getDiscount() > 0) {
                String text = currentOrder.getTypeDiscount().equals("pourcentage") ? "Promotion globale " + (int) (currentOrder.getDiscount()) + "%" : "Promotion globale";
                HBoxLine componentLineDiscount = new HBoxLine(text, "-" + currentOrder.printDiscount());
                list.add(componentLineDiscount);
            }
            // A new observable list replaces the old items in one step instead of adding rows one
            // at a time.
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(list);
            list_detail.setItems(observableList);
        }
    }

    /**
     * Rebuilds the mode buttons in a fixed order: Emporter; Sur Place when deactive.plan is yes;
     * Livraison and Décaissement under the livraison licence; then Call Center and Décaissement
     * Call Center when call.center is yes on a Serveur till. changeColorCallCenter depends on this
     * order.
     */
    public void loadSalles() {
        if (btnSalles.size() > 0) {
            for (Button btn : btnSalles) {
                if (btn.getStyleClass().contains("btn-salle-selected")) {
                    btn.getStyleClass().remove("btn-salle-selected");
                }
                if (!btn.getStyleClass().contains("btn-salle")) {
                    btn.getStyleClass().add("btn-salle");
                }
            }
        }
        // New buttons are created on each call, and the buttons from earlier calls leave with
        // their handlers.
        button_salles.getChildren().clear();
        btnSalles.clear();
        Button btnEmporter = new Button("Emporter");
        btnEmporter.setPrefWidth(140);
        btnEmporter.setPrefHeight(40);
        button_salles.getChildren().add(btnEmporter);
        btnSalles.add(btnEmporter);
        // The button of the current mode is created highlighted, so a rebuild during load keeps
        // the selection visible.
        if ("emp".equals(typeOrder)) {
            btnEmporter.getStyleClass().add("btn-salle-selected");
        } else {
            btnEmporter.getStyleClass().add("btn-salle");
        }
        // Each mode button sets typeOrder, loads its list, then resets every button to btn-salle
        // and marks itself btn-salle-selected. Here the style change sits inside the try, so a
        // failed load leaves the previous highlight in place.
        btnEmporter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                typeOrder = "emp";
                try {
                    loadOrderEmporte();
                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }
                    }
                    if (btnEmporter.getStyleClass().contains("btn-salle")) {
                        btnEmporter.getStyleClass().remove("btn-salle");
                    }
                    if (!btnEmporter.getStyleClass().contains("btn-salle-selected")) {
                        btnEmporter.getStyleClass().add("btn-salle-selected");
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        });

        // Sur Place is offered only when deactive.plan is exactly yes.
        if (m_App.getProperties().getProperty("deactive.plan") != null && "yes".equals(m_App.getProperties().getProperty("deactive.plan"))) {
            Button btnSP = new Button("Sur Place");
            btnSP.setPrefWidth(140);
            btnSP.setPrefHeight(40);
            button_salles.getChildren().add(btnSP);
            btnSalles.add(btnSP);
            if ("sp".equals(typeOrder)) {
                btnSP.getStyleClass().add("btn-salle-selected");
            } else {
                btnSP.getStyleClass().add("btn-salle");
            }
            btnSP.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    typeOrder = "sp";
                    try {
                        loadOrderSp();
                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }
                    }
                    if (btnSP.getStyleClass().contains("btn-salle")) {
                        btnSP.getStyleClass().remove("btn-salle");
                    }
                    if (!btnSP.getStyleClass().contains("btn-salle-selected")) {
                        btnSP.getStyleClass().add("btn-salle-selected");
                    }
                    } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                    
                }
            });

        }
        // Livraison and Décaissement are offered only under the livraison licence.
        if ("livraison".equals(AppLocal.licence)) {
            Button btnLV = new Button("Livraison");
            btnLV.setPrefWidth(140);
            btnLV.setPrefHeight(40);
            button_salles.getChildren().add(btnLV);
            btnSalles.add(btnLV);
            if ("lv".equals(typeOrder)) {
                btnLV.getStyleClass().add("btn-salle-selected");
            } else {
                btnLV.getStyleClass().add("btn-salle");
            }
            btnLV.getStyleClass().add("btn-salle");
            btnLV.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    typeOrder = "lv";
                    try {
                        loadOrderLV();
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }
                    }
                    if (btnLV.getStyleClass().contains("btn-salle")) {
                        btnLV.getStyleClass().remove("btn-salle");
                    }
                    if (!btnLV.getStyleClass().contains("btn-salle-selected")) {
                        btnLV.getStyleClass().add("btn-salle-selected");
                    }
                }
            });

            Button btnDecaissement = new Button("Décaissement");
            btnDecaissement.setPrefWidth(140);
            btnDecaissement.setPrefHeight(40);
            button_salles.getChildren().add(btnDecaissement);
            btnSalles.add(btnDecaissement);
            if ("decaissement".equals(typeOrder)) {
                btnDecaissement.getStyleClass().add("btn-salle-selected");
            } else {
                btnDecaissement.getStyleClass().add("btn-salle");
            }

            btnDecaissement.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    // Entering decaissement loads the list of delivered orders, disables the
                    // keypad and payment buttons, and clears the total. encaisser_livrer stays off
                    // until rows are ticked and paid for.
                    typeOrder = "decaissement";
                    try {
                        loadOrderDecaissement();
                        changeStatus(true);
                        label_total.setText("");
                        encaisser_livrer.setDisable(true);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }
                    }
                    if (btnDecaissement.getStyleClass().contains("btn-salle")) {
                        btnDecaissement.getStyleClass().remove("btn-salle");
                    }
                    if (!btnDecaissement.getStyleClass().contains("btn-salle-selected")) {
                        btnDecaissement.getStyleClass().add("btn-salle-selected");
                    }
                    // After the load, the decaissement table, the pane_carte buttons and a hidden
                    // maj pane are put in place, and the detail list is cleared.
                    pane_btn_order.getChildren().clear();
                    pane_btn_order.add(pane_btn_orderLV, 0, 0);
                    orders_pane.getChildren().clear();
                    orders_pane.add(tableViewLivre, 0, 0);
                    pane_btn_orderLV.getChildren().clear();
                    pane_btn_orderLV.add(pane_carte, 0, 0);
                    maj_pane.setVisible(false);
                    clearPanier();
                }
            });
        }
        // The call-center buttons appear only when call.center is yes and type.caisse is exactly
        // Serveur.
        if (m_App.getProperties().getProperty("call.center") != null && "yes".equals(m_App.getProperties().getProperty("call.center")) && "Serveur".equals(m_App.getProperties().getProperty("type.caisse"))) {
            Button btnLV = new Button("Call Center");
            btnLV.setPrefWidth(140);
            btnLV.setPrefHeight(40);
            button_salles.getChildren().add(btnLV);
            btnSalles.add(btnLV);
            if ("callCenter".equals(typeOrder)) {
                btnLV.getStyleClass().add("btn-salle-selected");
            } else {
                btnLV.getStyleClass().add("btn-salle");
            }
            btnLV.getStyleClass().add("btn-salle");
            btnLV.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    typeOrder = "callCenter";
                    try {
                        loadOrderCallCenter();
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }
                    }
                    if (btnLV.getStyleClass().contains("btn-salle")) {
                        btnLV.getStyleClass().remove("btn-salle");
                    }
                    if (!btnLV.getStyleClass().contains("btn-salle-selected")) {
                        btnLV.getStyleClass().add("btn-salle-selected");
                    }
                }
            });
            //callCenterdecaissement

            Button btnDecaissement = new Button("Décaissement Call Center");
            // This button is wider than the others to fit its longer label.
            btnDecaissement.setPrefWidth(200);
            btnDecaissement.setPrefHeight(40);
            button_salles.getChildren().add(btnDecaissement);
            btnSalles.add(btnDecaissement);
            if ("callCenterdecaissement".equals(typeOrder)) {
                btnDecaissement.getStyleClass().add("btn-salle-selected");
            } else {
                btnDecaissement.getStyleClass().add("btn-salle");
            }

            btnDecaissement.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    // Same setup as Décaissement, except that the list comes from
                    // loadDecaissementCallCenter.
                    typeOrder = "callCenterdecaissement";
                    try {
                        loadDecaissementCallCenter();
                        changeStatus(true);
                        label_total.setText("");
                        encaisser_livrer.setDisable(true);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                    for (Button btn : btnSalles) {
                        if (btn.getStyleClass().contains("btn-salle-selected")) {
                            btn.getStyleClass().remove("btn-salle-selected");
                        }
                        if (!btn.getStyleClass().contains("btn-salle")) {
                            btn.getStyleClass().add("btn-salle");
                        }
                    }
                    if (btnDecaissement.getStyleClass().contains("btn-salle")) {
                        btnDecaissement.getStyleClass().remove("btn-salle");
                    }
                    if (!btnDecaissement.getStyleClass().contains("btn-salle-selected")) {
                        btnDecaissement.getStyleClass().add("btn-salle-selected");
                    }
                    pane_btn_order.getChildren().clear();
                    pane_btn_order.add(pane_btn_orderLV, 0, 0);
                    orders_pane.getChildren().clear();
                    orders_pane.add(tableViewLivre, 0, 0);
                    pane_btn_orderLV.getChildren().clear();
                    pane_btn_orderLV.add(pane_carte, 0, 0);
                    maj_pane.setVisible(false);
                    clearPanier();
                }
            });
        }
    }

    /**
     * Sends a decaissement order back. After confirmation its status becomes pending, and
     * loadAfterDecaissement clears the ticks and payments and reloads the list. It acts on
     * currentOrder, which a click in tableViewLivre sets.
     */
    public void cancelDec() {
        if (currentOrder != null) {
            try {
                String fxmlFile = "/fxml/popUp_initOrder.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                Parent rootNode = loader.load();
                InitOrderController controller = loader.getController();
                Scene scenePop = new Scene(rootNode, 400, 150);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setResizable(false);
                modalStage.setScene(scenePop);
                modalStage.setTitle("Annuler Commande");
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                controller.init(modalStage, "Êtes-vous sûr ?");
                modalStage.show();
                // AppLocal.listPopUp tracks open popups. Each popup in this class adds itself
                // after show and removes itself in its onHidden handler.
                AppLocal.listPopUp.add(modalStage);
                // show does not wait for the window to close, so the answer is read in onHidden,
                // after the popup closes.
                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        AppLocal.listPopUp.remove(modalStage);
                        boolean result = controller.getResult();
                        if (result) {
                            try {

                                // pending is the status code that getStatus displays as En cours.
                                dlSales.changeStatusOrder(currentOrder.getId(), "pending");
                                loadAfterDecaissement();
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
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
     * Loads emp or sp orders into tableView. It hides the decaissement controls, picks the query
     * from the type, deactive.plan and the user role, clears the selection, and shows the emp
     * button pane and maj pane.
     */
    private void loadOrdersSPEMP(String type) throws BasicException {
        livreurCombo.setVisible(false);
        btn_cancel_dec.setVisible(false);
        if (type.equals("sp")) {
            // Role 2 uses the queries that take the current user's id; other roles load without
            // that id.
            if("2".equals(m_App.getAppUserView().getUser().getRole())){
                ordersEmporte = dlSales.loadTicketSpUser(m_App.getAppUserView().getUser().getId()); 
            }else{
                 ordersEmporte = dlSales.loadTicketSp();
            }
           
        } else {
            // For emp with deactive.plan yes, the Table variants of the queries are used instead
            // of the EMP ones.
            if (m_App.getProperties().getProperty("deactive.plan") != null && "yes".equals(m_App.getProperties().getProperty("deactive.plan"))) {
                if("2".equals(m_App.getAppUserView().getUser().getRole())){
                    ordersEmporte = dlSales.loadTicketAttenteUserTable(m_App.getAppUserView().getUser().getId());
                }else{
                      ordersEmporte = dlSales.loadTicketAttenteEMPTable();
                }
              
            } else {
                if("2".equals(m_App.getAppUserView().getUser().getRole())){
                    ordersEmporte = dlSales.loadTicketAttenteUserEMP(m_App.getAppUserView().getUser().getId());
                }else{
                    ordersEmporte = dlSales.loadTicketAttenteEMP();
                }
              
            }

        }
        // The old row index and header no longer match the new list, so the selection is cleared.
        currentOrder = null;
        indexCurrentOrder = -1;
        enteteTicket = null;
        loadListOrder(ordersEmporte);
        clearPanier();

        right_pane.getChildren().clear();
        right_pane.add(right_pane_order, 0, 0);
        pane_btn_order.getChildren().clear();
        pane_btn_order.add(pane_btn_orderEMP, 0, 0);
        orders_pane.getChildren().clear();
        orders_pane.add(tableView, 0, 0);
        maj_pane.setVisible(true);
        maj_pane.getChildren().clear();
        maj_pane.add(pane_maj_order, 0, 0);
        clearPanier();
    }

    private void loadOrderEmporte() throws BasicException {
        loadOrdersSPEMP("emp");
    }

    private void loadOrderSp() throws BasicException {
        loadOrdersSPEMP("sp");
    }

    /**
     * Lays out the emp button area according to the permissions. With a 576 by 287 area: both
     * permissions stack discount and cancel at 143.5 high each beside a 288-wide reclame column;
     * neither permission gives reclame the full 576; one permission gives reclame 288 and that
     * button the full 287 height.
     */
    private void loadPermissionComptoir() {
        pane_btn_orderEMP.getChildren().clear();
        grid_order_right.getChildren().clear();
        if (has_discount_permission && has_cancel_permission) {
            btn_discount.setPrefHeight(btn_pane_height * 0.5);
            btn_cancel.setPrefHeight(btn_pane_height * 0.5);
            grid_reclame.setPrefWidth(btn_pane_width * 0.5);
            btn_reclame_order.setPrefWidth(btn_pane_width * 0.5);
            grid_order_right.add(btn_discount, 0, 0);
            grid_order_right.add(btn_cancel, 0, 1);
            pane_btn_orderEMP.add(grid_reclame, 0, 0);
            pane_btn_orderEMP.add(grid_order_right, 1, 0);
        } else if (!has_discount_permission && !has_cancel_permission) {

            grid_reclame.setPrefWidth(btn_pane_width);
            btn_reclame_order.setPrefWidth(btn_pane_width);
            pane_btn_orderEMP.add(grid_reclame, 0, 0);
        } else {
            grid_reclame.setPrefWidth(btn_pane_width * 0.5);
            btn_reclame_order.setPrefWidth(btn_pane_width * 0.5);
            // In this branch exactly one permission holds, so only one of these two blocks adds
            // the grids.
            if (has_cancel_permission) {
                btn_cancel.setPrefHeight(btn_pane_height);
                grid_order_right.add(btn_cancel, 0, 0);
                pane_btn_orderEMP.add(grid_reclame, 0, 0);
                pane_btn_orderEMP.add(grid_order_right, 1, 0);
            }
            if (has_discount_permission) {
                btn_discount.setPrefHeight(btn_pane_height);
                grid_order_right.add(btn_discount, 0, 0);
                pane_btn_orderEMP.add(grid_reclame, 0, 0);
                pane_btn_orderEMP.add(grid_order_right, 1, 0);
            }

        }
        // The transfer permission splits the reclame column into two half-height buttons. The
        // transfer width copies the reclame width set above, so this block must come after it.
        if (has_transfer_permission) {
            btn_transfer_order.setPrefHeight(btn_pane_height * 0.5);
            btn_transfer_order.setPrefWidth(btn_reclame_order.getPrefWidth());
            btn_reclame_order.setPrefHeight(btn_pane_height * 0.5);
            grid_reclame.getChildren().clear();
            grid_reclame.add(btn_reclame_order, 0, 0);
            grid_reclame.add(btn_transfer_order, 0, 1);
        } else {
            btn_reclame_order.setPrefHeight(btn_pane_height);
            grid_reclame.getChildren().clear();
            grid_reclame.add(btn_reclame_order, 0, 0);
        }
    }

    /**
     * Loads the lv orders and builds one TicketInfoViewLV row and one address per order, in the
     * same order. It then shows tableViewLV with the pane_carte buttons and the lv maj pane.
     */
    private void loadOrderLV() throws BasicException {
        livreurCombo.setVisible(false);
        btn_cancel_dec.setVisible(false);
        if("2".equals(m_App.getAppUserView().getUser().getRole())){
             ordersLV = dlSales.loadTicketLvAttenteUser(m_App.getAppUserView().getUser().getId());
        }else{
             ordersLV = dlSales.loadTicketLvAttente();
        }
       
        addresses.clear();
        currentOrder = null;
        enteteTicket = null;
        // A new list keeps itemsLv aligned with the newly loaded ordersLV; ticks from the previous
        // list are not carried over.
        itemsLv = new ArrayList<>();
        for (TicketInfo order : ordersLV) {
            AddressInfo addressOrder = dlCustomers.getAddressID(order.getAddress());
            addresses.add(addressOrder);
            Date orderTime = order.getDate();
            int min = 0;
            if (order.getTempsLv() != null) {
                // Only the digits of the planned time are kept, so "30 min" gives 30. A value with
                // no digit makes parseInt fail, and the exception leaves this method.
                min = Integer.parseInt(order.getTempsLv().replaceAll("[^0-9]", ""));
            }
            String nameCustomer = "";
            if (order.getCustomer() != null) {
                nameCustomer = order.getCustomer().getName();
            }
            String phoneOrder = (order.getCustomer() != null) ? order.getCustomer().getPhone() : "";
            // The planned time is the order time plus those minutes: 12:10 plus 30 shows 12:40.
            orderTime = DateUtils.addMinutes(orderTime, min);
            String nameLivreur = order.getLivreur() == null ? "" : order.getLivreur().getName();
            String city = addressOrder == null ? "" : addressOrder.getCity();
            // lv rows pass the literal true as the accepted flag. getUser must not return null
            // here, because its name is read.
            itemsLv.add(new TicketInfoViewLV(String.valueOf(order.getNumero_order()), timeFormatter.format(order.getDate()),
                    new SimpleDateFormat("HH:mm").format(orderTime), nameCustomer, phoneOrder, city, order.getModePayment(),
                    order.printTotalOrder(), order.getUser().getName(), nameLivreur, "true"));

        }
        loadOrderLvInTables();
        clearPanier();
        right_pane.getChildren().clear();
        right_pane.add(right_pane_order, 0, 0);
        pane_btn_order.getChildren().clear();
        pane_btn_order.add(pane_btn_orderLV, 0, 0);
        orders_pane.getChildren().clear();
        orders_pane.add(tableViewLV, 0, 0);
        pane_btn_orderLV.getChildren().clear();
        pane_btn_orderLV.add(pane_carte, 0, 0);
        maj_pane.setVisible(true);
        maj_pane.getChildren().clear();
        maj_pane.add(pane_maj_lv, 0, 0);

        maj_pane.setVisible(true);
        clearPanier();

    }
     /**
      * Highlights the Call Center button by position. Under the livraison licence, index 3 counts
      * Emporter, Livraison and Décaissement before it; otherwise index 1 counts only Emporter. A
      * Sur Place button, when present, is not counted.
      */
     public void changeColorCallCenter(){
      
        int i = 0, indexCallCenter = "livraison".equals(AppLocal.licence) ? 3 : 1;
        for (Button btn : btnSalles) {
            if (indexCallCenter == i) {
                if (btn.getStyleClass().contains("btn-salle")) {
                    btn.getStyleClass().remove("btn-salle");
                }
                if (!btn.getStyleClass().contains("btn-salle-selected")) {
                    btn.getStyleClass().add("btn-salle-selected");
                }
            } else {
                if (btn.getStyleClass().contains("btn-salle-selected")) {
                    btn.getStyleClass().remove("btn-salle-selected");
                }
                if (!btn.getStyleClass().contains("btn-salle")) {
                    btn.getStyleClass().add("btn-salle");
                }
            }
            i++;
        }
      
    }

    /**
     * Loads the call-center orders into tableViewCallCenter, with one address each. Each order's
     * accepted flag becomes the text of the print column. maj_pane is hidden in this mode.
     */
    private void loadOrderCallCenter() throws BasicException {
        livreurCombo.setVisible(false);
        btn_cancel_dec.setVisible(false);
        if("2".equals(m_App.getAppUserView().getUser().getRole())){
             ordersCallCenter = dlOrders.loadCallCenterByUser(m_App.getAppUserView().getUser().getId());
        }else{
              ordersCallCenter = dlOrders.loadCallCenter();
        }
      
        addresses.clear();
        currentOrder = null;
        enteteTicket = null;
        final List<TicketInfoViewLV> items = new ArrayList<>();
        for (TicketInfo order : ordersCallCenter) {
            AddressInfo addressOrder = dlCustomers.getAddressID(order.getAddress());
            addresses.add(addressOrder);
            Date orderTime = order.getDate();
            int min = 0;
            if (order.getTempsLv() != null) {
                min = Integer.parseInt(order.getTempsLv().replaceAll("[^0-9]", ""));
            }
            String nameCustomer = "";
            if (order.getCustomer() != null) {
                nameCustomer = order.getCustomer().getName();
            }
            orderTime = DateUtils.addMinutes(orderTime, min);
            String phoneOrder = (order.getCustomer() != null) ? order.getCustomer().getPhone() : "";
            String nameLivreur = order.getLivreur() == null ? "" : order.getLivreur().getName();
            // The text true or false, which the print column's cell factory tests.
            String orderAccepted = order.isAccepted() ? "true" : "false";
            String city = addressOrder == null ? "" : addressOrder.getCity();
            items.add(new TicketInfoViewLV(String.valueOf(order.getNumero_order()), timeFormatter.format(order.getDate()),
                    new SimpleDateFormat("HH:mm").format(orderTime), nameCustomer, phoneOrder, city, order.getModePayment(),
                    order.printTotalOrder(), order.getUser().getName(), nameLivreur, orderAccepted));

        }
        ObservableList<TicketInfoViewLV> data = FXCollections.observableArrayList(items);
        tableViewCallCenter.setItems(data);
        clearPanier();
        pane_btn_order.getChildren().clear();
        pane_btn_order.add(pane_btn_orderLV, 0, 0);
        orders_pane.getChildren().clear();
        orders_pane.add(tableViewCallCenter, 0, 0);
        pane_btn_orderLV.getChildren().clear();
        pane_btn_orderLV.add(pane_carte, 0, 0);
        maj_pane.setVisible(false);

        right_pane.getChildren().clear();
        right_pane.add(right_pane_order, 0, 0);
        pane_btn_order.getChildren().clear();
        pane_btn_order.add(pane_btn_orderLV, 0, 0);
        pane_btn_orderLV.getChildren().clear();
        pane_btn_orderLV.add(pane_carte, 0, 0);
        maj_pane.setVisible(false);

        clearPanier();
    }
    /**
     * Loads delivered orders waiting for payment, either all of them or those of one livreur,
     * using the same role split as the other loaders. It shows them with the decaissement keypad
     * pane on the right.
     */
    private void loadOrderDecaissement() throws BasicException {
        livreurCombo.setVisible(true);
        btn_cancel_dec.setVisible(true);
        if ("TOUT".equals(livreur)) {
            if("2".equals(m_App.getAppUserView().getUser().getRole())){
                ordersLivre = dlSales.loadTicketLivreUser(m_App.getAppUserView().getUser().getId());
            }else{
                ordersLivre = dlSales.loadTicketLivreAttente();
            }
           
        } else {
            if("2".equals(m_App.getAppUserView().getUser().getRole())){
                ordersLivre = dlSales.loadTicketLivreUserLivreur(m_App.getAppUserView().getUser().getId(), livreur);
            }else{
                 ordersLivre = dlSales.loadTicketLivreAttenteLivreur(livreur);
            }
            
        }
        currentOrder = null;
        enteteTicket = null;
        items = new ArrayList<>();
        for (TicketInfo order : ordersLivre) {
            AddressInfo addressOrder = dlCustomers.getAddressID(order.getAddress());
            // A missing customer or address field is shown as a single space.
            String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : " ";
            String phoneCustomer = order.getCustomer() != null ? order.getCustomer().getPhone() : " ";
            String city = addressOrder != null ? addressOrder.getCity() : " ";
            String addressVal = addressOrder != null ? addressOrder.getAddress() : " ";
            // Every loaded order must carry a livreur, because its name is read without a null
            // check.
            items.add(new TicketInfoViewLivre(String.valueOf(order.getNumero_order()), timeFormatter.format(order.getDate()), nameCustomer, phoneCustomer, addressVal, city, order.printTotalOrder(), order.getLivreur().getName()));
        }
        loadItemsInTables();
        clearPanier();
        pane_btn_order.getChildren().clear();
        pane_btn_order.add(pane_btn_orderLV, 0, 0);
        pane_btn_orderLV.getChildren().clear();
        pane_btn_orderLV.add(pane_carte, 0, 0);
        maj_pane.setVisible(false);

        right_pane.getChildren().clear();
        right_pane.add(right_pane_decaissement, 0, 0);

    }

    /**
     * Same as loadOrderDecaissement, except that the TOUT case reads the call-center queries of
     * dlOrders. A chosen livreur uses the same dlSales queries.
     */
    private void loadDecaissementCallCenter() throws BasicException {
        livreurCombo.setVisible(true);
        btn_cancel_dec.setVisible(true);
        if ("TOUT".equals(livreur)) {
            if("2".equals(m_App.getAppUserView().getUser().getRole())){
                ordersLivre = dlOrders.loadDecaissementByUser(m_App.getAppUserView().getUser().getId());
            }else{
                  ordersLivre = dlOrders.loadDecaissementCallCenter();
            }
          
        } else {
            if("2".equals(m_App.getAppUserView().getUser().getRole())){
                ordersLivre = dlSales.loadTicketLivreUserLivreur(m_App.getAppUserView().getUser().getId(), livreur);
            }else{
                 ordersLivre = dlSales.loadTicketLivreAttenteLivreur(livreur);
            }
            
        }
        currentOrder = null;
        enteteTicket = null;
        items = new ArrayList<>();
        for (TicketInfo order : ordersLivre) {
            AddressInfo addressOrder = dlCustomers.getAddressID(order.getAddress());
            String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : " ";
            String phoneCustomer = order.getCustomer() != null ? order.getCustomer().getPhone() : " ";
            String city = addressOrder != null ? addressOrder.getCity() : " ";
            String addressVal = addressOrder != null ? addressOrder.getAddress() : " ";
            items.add(new TicketInfoViewLivre(String.valueOf(order.getNumero_order()), timeFormatter.format(order.getDate()), nameCustomer, phoneCustomer, addressVal, city, order.printTotalOrder(), order.getLivreur().getName()));
        }
        loadItemsInTables();
        clearPanier();
        pane_btn_order.getChildren().clear();
        pane_btn_order.add(pane_btn_orderLV, 0, 0);
        pane_btn_orderLV.getChildren().clear();
        pane_btn_orderLV.add(pane_carte, 0, 0);
        maj_pane.setVisible(false);
        right_pane.getChildren().clear();
        right_pane.add(right_pane_decaissement, 0, 0);

    }
    /**
     * Setting a new list makes the table request its cell values again, so the check boxes show
     * the flags stored in itemsLv.
     */
    public void loadOrderLvInTables(){
        tableViewLV.getItems().clear();
         ObservableList<TicketInfoViewLV> data = FXCollections.observableArrayList(itemsLv);
        tableViewLV.setItems(data);
    }
    /**
     * Same as loadOrderLvInTables, but for tableViewLivre; it also puts the table back into
     * orders_pane.
     */
    public void loadItemsInTables() {
        tableViewLivre.getItems().clear();
        final ObservableList<TicketInfoViewLivre> data = FXCollections.observableArrayList(items);
        tableViewLivre.setItems(data);
        orders_pane.getChildren().clear();
        orders_pane.add(tableViewLivre, 0, 0);
    }

    /**
     * Clears only the detail list and its two labels; the order selection and the payments are
     * kept.
     */
    public void clearPanier() {
        list_detail.getItems().clear();
        num_order_label.setText("");
        total_order_label.setText("");
    }

    /**
     * Accepts a call-center order. It saves the acceptance, prepares the kitchen buckets and
     * printers, prints on a background thread, reloads the current mode and shows a notice.
     * prepareTicketCuisine must run before printKitchen, which reads what it fills.
     */
    public void accepetOrder() {
        if (currentOrder != null) {
            try {
                dlOrders.acceptOrder(currentOrder.getId());
                prepareTicketCuisine();
                printKitchen();
                loadOrders();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande acceptée.", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Starts payment for currentOrder when it has lines. A positive total opens the payment popup,
     * first asking whether to split when payment.separe is on and the order has more than one
     * line. A zero or negative total is closed directly with no payment.
     */
    public void encaisser() {
        if (currentOrder != null && currentOrder.getLinesCount() > 0) {
            try {
                if (currentOrder.getTotal() > 0) {
                    if (paymentSepare && (currentOrder.getLineSize() > 1)) {
                        String fxmlFile = "/fxml/popUp_paymentSepare.fxml";
                        FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                        Parent rootNode = loader.load();
                        separeController controller = loader.getController();
                        Scene scenePop = new Scene(rootNode, 400, 200);
                        scenePop.getStylesheets().add("/styles/styles.css");
                        Stage modalStage = new Stage();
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
                                // result[1] is the confirm flag and result[0] the split choice.
                                Object[] result = controller.getResult();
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
                } else {
                    // An empty payment list leaves nothing to save, so the order is marked paid
                    // with no payment and the drawer stays closed.
                    List<PaymentInfo> paymentsInfo = new ArrayList<>();
                    encaisserOrder(currentOrder.getLines(), paymentsInfo, null, false);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Reloads the current mode and selects the order at the same row again, in ordersLV for lv and
     * in ordersEmporte otherwise. get throws if the list has become shorter than that index. The
     * index is saved first because loadOrdersSPEMP sets indexCurrentOrder to -1.
     */
    public void reloadTicket() throws BasicException {
        int index = indexCurrentOrder;
        loadOrders();
        if (typeOrder.equals("lv")) {
            this.currentOrder = ordersLV.get(index);
        } else {
            this.currentOrder = ordersEmporte.get(index);
        }
        this.indexCurrentOrder = index;
        loadDetailOrder();
    }

    /**
     * Turns the entered payments into the payments to save. All Espece entries merge into one. A
     * Ticket Resto or avoir payment that exceeds its share is raised to the amount handed over,
     * and the excess is taken off the cash total or kept as a negative Avoir. The avoir tickets
     * used are marked used. Espece entries are removed from the caller's list.
     */
    public List<PaymentInfo> getPaymentToSave(List<PaymentInfo> m_aPaymentInfo, Map<Integer, TicketAvoir> ticketAvoirs) {
        final List<PaymentInfo> paymentsToSave = new ArrayList<>();
        List<PaymentInfo> paymentsToRemove = new ArrayList<>();
        //ajouter tous les especes dans un seul payment
        PaymentInfo paymentCash = new PaymentInfo();
        paymentCash.setNamePayment("Espece");
        // Cash totals and paid amounts both add up: 10 paid for 8 plus 5 paid for 5 give one
        // Espece with total 13 and paid 15.
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getName().equals("Espece")) {
                paymentCash.setTotal(paymentCash.getTotal() + paymentInfo.getTotal());
                paymentCash.setPaid(paymentCash.getPaid() + paymentInfo.getPaid());
                paymentsToRemove.add(paymentInfo);
            }
        }
        m_aPaymentInfo.removeAll(paymentsToRemove);
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            // Example: a Ticket Resto covering 20 but paid 25 leaves 5 over, and its total becomes
            // 25. If the cash paid exceeds 5, the cash total drops by 5; otherwise an Avoir
            // payment of -5 is added, with the ticket's name as origin.
            if ((paymentInfo.getName().equals("Ticket Resto") || paymentInfo.getName().equalsIgnoreCase("avoir")) && paymentInfo.getPaid() > paymentInfo.getTotal()) {
                double totalPayment = paymentInfo.getTotal();
                double paidAvoir = paymentInfo.getPaid() - totalPayment;
                paymentInfo.setTotal(paymentInfo.getPaid());
                if (paymentCash.getPaid() > paidAvoir) {
                    paymentCash.setTotal(paymentCash.getTotal() - paidAvoir);
                } else {
                    paymentsToSave.add(new PaymentInfo("Avoir", -paidAvoir, -paidAvoir, paymentInfo.getName()));
                }
                paymentsToSave.add(paymentInfo);
                continue;
            }
            paymentsToSave.add(paymentInfo);
        }
        // Cash is added last and only when its total is positive; cash brought down to 0 by the
        // offset above is left out.
        if (paymentCash.getTotal() > 0) {
            paymentsToSave.add(paymentCash);
        }
        // ticketAvoirs is null for direct CB and cash payments. Each avoir ticket given is marked
        // used and saved, and a failure is logged for that ticket alone.
        if (ticketAvoirs != null) {
            for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
                Integer key = entry.getKey();
                TicketAvoir value = entry.getValue();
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
     * Closes the order. It marks the paid lines, saves the payments and marks the ticket paid,
     * optionally opens the drawer, prints the receipt and any avoir ticket in the background,
     * tracks stats, and reloads the list. An exception stops the remaining steps and is logged.
     */
    public void encaisserOrder(List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketAvoirs, boolean open_drawer) {
        try {
            dlSales.paidLines(lines);
            final List<PaymentInfo> paymentsTosave = getPaymentToSave(payments, ticketAvoirs);
            currentOrder.setPayments(paymentsTosave);
            dlSales.addPaymentTicket(currentOrder, paymentsTosave);
            dlSales.paidTicketAttente(currentOrder, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
            // The copy is taken after the payments are set and before loadOrders clears
            // currentOrder, so the background jobs print a stable ticket.
            final TicketInfo ticketToPrinter = (TicketInfo) currentOrder.clone();
             if(open_drawer){
                openDrawer();
            }
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "TICKET", null, ticketToPrinter.getNumero_order());
                        EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
                        printer.printRappelTickets(ticketToPrinter.getNumero_order(), ticketToPrinter, entetTicket, 0, decreaser);
                        // After printing, the line count reported by the printer is stored back on
                        // the ticket.
                        int nb_lines = printer.getNombreLignesInCammande();
                        dlSales.saveNbrLines(ticketToPrinter.getId(), nb_lines);

                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            // Avoir tickets print when print.avoir is missing or set to yes.
            if (m_App.getProperties().getProperty("print.avoir") == null || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
                for (PaymentInfo paymentInfo : paymentsTosave) {
                    // Only the negative Avoir entries made by getPaymentToSave give a ticket. The
                    // printed amount is positive, so -5 prints as 5, while addTicketAvoir receives
                    // the negative value along with the expiry date and the origin.
                    if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PrinterHelper printer = new PrinterHelper();
                                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
                                    Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "Ticket avoir", null, ticketToPrinter.getNumero_order());
                                    printer.printAvoir(-1d * paymentInfo.getTotal(), entetTicket, avoirService.addTicketAvoir(paymentInfo.getTotal(), avoirService.getDateExpire(), paymentInfo.getOrigin(), ticketToPrinter.getId()), decreaser);
                                } catch (Exception ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }
                            }
                        });
                    }
                }
            }

            // With online stats enabled, another copy of the order is sent to m_keenProject on its
            // own thread.
            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                final TicketInfo ticketTracked = (TicketInfo) currentOrder.clone();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_keenProject.trackOrder(ticketTracked);
                    }
                }).start();
            }
            // Reloading also clears currentOrder, so the paid order leaves the selection.
            loadOrders();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Collects the distinct printers the current order's products go to, for the reclaim prints.
     * For a menu it adds the printer of each component and of the menu product itself, and stores
     * the menu product's printer on the line. Separator lines are skipped. Unlike
     * prepareTicketCuisine, it leaves productToSend unchanged.
     */
    public void prepareReclame() {
        printers.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            if (line.isNext()) {
                continue;
            }
            if (line.isMenu()) {
                try {
                    for (ProductTicket product : line.getListProducts()) {
                        // Here a component's printer comes from a product lookup by id, not from
                        // the component's own printer id.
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

    /**
     * Reprints the whole order on the collected printers from a single-thread executor.
     */
    public void reclameOrder() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation ", null, currentOrder.getNumero_order());
                    printer.printOrder(currentOrder, printers, decreaser);
                }
            });
        }

    }

    /**
     * Same pattern as reclameOrder, calling printPlat with its own label.
     */
    public void reclamePlat() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation de Plat", null, currentOrder.getNumero_order());
                    printer.printPlat(currentOrder, printers, decreaser);
                }
            });
        }

    }

    /**
     * Same pattern as reclameOrder, calling printDessert with its own label.
     */
    public void reclameDessert() {
        if (currentOrder != null) {
            prepareReclame();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Reclamation de dessert", null, currentOrder.getNumero_order());
                    printer.printDessert(currentOrder, printers, decreaser);
                }
            });
        }

    }

    /**
     * Cancels an unpaid order, and refuses with an error notice when any line has paid units.
     * After confirmation it saves the cancellation with the reason and user, prints a cancel
     * ticket to the kitchen printers in the background, and reloads the list.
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
                    Stage modalStage = new Stage();
                    modalStage.setResizable(false);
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
                            // result[1] confirms and result[0] carries the reason text.
                            if ((boolean) result[1]) {
                                try {
                                    dlSales.cancelOrderPending(currentOrder, (String) result[0], m_App.getAppUserView().getUser().getId());
                                    prepareTicketCuisine();
                                    // prepareTicketCuisine has filled printers and productToSend
                                    // from currentOrder. The copy keeps the ticket stable after
                                    // loadOrders clears currentOrder.
                                    final TicketInfo tikcetToSend = (TicketInfo) currentOrder.clone();
                                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());
                                            new PrinterHelper().printKitchenTicketCanceld(tikcetToSend, printers, productToSend, displayNumOrder, displayNameServeur, decreaser);
                                        }
                                    });
                                    loadOrders();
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
     * Opens the discount popup for an order with no paid units, starting from the real total and
     * the current discount. The handler reads no confirm flag: the value and type held in
     * result[0] and result[1] when the window closes are written to the order and saved, and the
     * list row is refreshed in place.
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
                    Stage modalStage = new Stage();
                    modalStage.setResizable(false);
                    modalStage.setScene(scenePop);
                    modalStage.initOwner(scene.getWindow());
                    modalStage.initModality(Modality.APPLICATION_MODAL);
                    modalStage.initStyle(StageStyle.UTILITY);
                    modalStage.setAlwaysOnTop(true);
                    controller.init(modalStage, scene, currentOrder.getRealTotal(), currentOrder.getTypeDiscount(), currentOrder.getDiscount());
                    modalStage.show();
                    AppLocal.listPopUp.add(modalStage);
                    modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                        @Override
                        public void handle(WindowEvent event) {
                            AppLocal.listPopUp.remove(modalStage);
                            Object[] result = controller.getResult();
                            currentOrder.setDiscount((Double) result[0]);
                            currentOrder.setTypeDiscount((String) result[1]);
                            try {
                                dlSales.updateDiscountOrder(currentOrder);
                                currentOrder.setTotal(currentOrder.getTotal());
                                TicketInfo ticktTmp = currentOrder;
                                // Removing the order and inserting it back at indexCurrentOrder
                                // keeps it on its row, so loadListOrder redraws the table in the
                                // same row order.
                                ordersEmporte.remove(currentOrder);
                                currentOrder = ticktTmp;
                                ordersEmporte.add(indexCurrentOrder, currentOrder);
                                loadListOrder(ordersEmporte);
                                loadPanier();

                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }
                        }

                    });

                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Hands the order to the caisse panel through AppLocal.ticket, and records the navigation so
     * the caisse returns to the suivi panel.
     */
    public void updateOrder() {
        if (currentOrder != null) {
            AppLocal.ticket = currentOrder;
            m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
            AppLocal.view = "com.telvozo.pos.sales.JPanelOrderSuivi";
        }
    }

    /**
     * Same as updateOrder, but passes the order through AppLocal.ticketLV.
     */
    public void updateOrderLV() {
        if (currentOrder != null) {
            AppLocal.ticketLV = currentOrder;
            m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
            AppLocal.view = "com.telvozo.pos.sales.JPanelOrderSuivi";
        }
    }

    /**
     * Opens the livreur popup for currentOrder.
     */
    public void loadLivreursLV() {
        if (currentOrder != null) {
            changeLivreur("livraison");
        }
    }

    /**
     * Opens the livreur popup for all ticked decaissement orders; nothing happens when no row is
     * ticked.
     */
    public void loadLivreursDec() {
        if (ordersChoisi != null && ordersChoisi.size() > 0) {
            changeLivreur("decaissement");
        }
    }

    /**
     * Reloads the list of the current mode; every branch clears currentOrder.
     */
    public void loadOrders() throws BasicException {
        switch (typeOrder) {
            case "emp":
                loadOrderEmporte();
                break;
            case "sp":
                loadOrderSp();
                break;
            case "lv":
                loadOrderLV();
                break;
            case "decaissement":
                loadOrderDecaissement();
                break;
            case "callCenter":
                loadOrderCallCenter();
                break;
            case  "callCenterdecaissement":
                loadDecaissementCallCenter();
                break;
        }

    }

    /**
     * Marks the ticked lv orders and the selected order as livre, clears the ticks, and reloads
     * the lv list, or the call-center list in the other modes.
     */
    public void livrer() {
        if (currentOrder != null || ordersLvChoisi.size() > 0) {
            try {
                if (ordersLvChoisi.size() > 0) {
                    for (TicketInfo ticketInfo : ordersLvChoisi) {
                        dlSales.changeStatusOrder(ticketInfo.getId(), "livre");
                    }
                }
                if (currentOrder != null) {
                    dlSales.changeStatusOrder(currentOrder.getId(), "livre");
                }
                ordersLvChoisi.clear();
                if("lv".equals(typeOrder)){
                     loadOrderLV();
                }else{
                     loadOrderCallCenter();
                }
               
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Shows a 600 by 500 modal map with one marker per address of the loaded lv or call-center
     * orders. The HTML is built as a string and loaded into a WebView. The maps JavaScript API
     * calls initMap once it has loaded, and initMap draws the markers.
     */
    public void loadMap() {
        Group group = new Group();
        Scene sceneMap = new Scene(group, 600, 500);
        WebView webView = new WebView();
        group.getChildren().add(webView);
        webView.setMinSize(600, 500);
        webView.setMaxSize(600, 500);
        WebEngine webEngine = webView.getEngine();

        String webMapHTMLpart1 = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">"
                + "    <meta charset=\"utf-8\">"
                + "    <style>html, body {height: 100%; width: 100%; margin: 0;padding: 0;};  #map {height: 100%; width: 100%; overflow:visible}</style>"
                + "  </head>"
                + "  <body><div id=\"map\" style=\"width:100%;height:100%\"></div><script>var map;function initMap() {"
                + "  map = new google.maps.Map(document.getElementById('map'), {"
                + " zoom: 12,"
                + " mapTypeId: google.maps.MapTypeId.ROADMAP,"
                + " mapTypeControl: false,"
                + "streetViewControl: false,"
                + "zoomControlOptions: {"
                + "style: google.maps.ZoomControlStyle.LARGE,"
                + "position: google.maps.ControlPosition.RIGHT_BOTTOM},"
                + "    center: {lat: 48.8588589, lng: 2.3470599}"
                + "  }); var icon = new google.maps.MarkerImage(\"http://chart.apis.google.com/chart?chst=d_map_pin_letter&chld=%E2%80%A2|4AA3CF\","
                + "        new google.maps.Size(21, 34),"
                + "        new google.maps.Point(0,0),"
                + "        new google.maps.Point(10, 34));";

        String webMapHTML = webMapHTMLpart1;
        // Each address adds one marker statement inside initMap, using its stored latitude and
        // longitude.
        for (AddressInfo addressOrder : addresses) {
            webMapHTML += "new google.maps.Marker({position: {lat: " + addressOrder.getLat() + ", lng: " + addressOrder.getLon() + "},map: map, icon: icon});";
        }
        // A resize 500 ms after creation, and another on each window resize, make the map fill the
        // view once the WebView has its size.
        String webMapHTMLpart2 = " setTimeout(function(){google.maps.event.trigger(map, 'resize');}, 500); "
                + "\tgoogle.maps.event.addDomListener(window, 'resize', function() {"
                + "\t\tgoogle.maps.event.trigger(map, 'resize');"
                + "\t});}</script><script async defer src=\"https://maps.googleapis.com/maps/api/js?callback=initMap\"></script></body></html>";
        webMapHTML += webMapHTMLpart2;
        webEngine.loadContent(webMapHTML);
        Stage modalStage = new Stage();
        modalStage.setScene(sceneMap);
        modalStage.setTitle("Map");
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        modalStage.show();
        AppLocal.listPopUp.add(modalStage);
        modalStage.setOnHidden(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                AppLocal.listPopUp.remove(modalStage);
            }
        });

    }

    /**
     * Keypad digits are appended to label_price as text; selectCash and the other payment buttons
     * parse that text.
     */
    public void select0() {
        label_price.setText(label_price.getText() + "0");
    }

    public void select1() {
        label_price.setText(label_price.getText() + "1");
    }

    public void select2() {
        label_price.setText(label_price.getText() + "2");
    }

    public void select3() {
        label_price.setText(label_price.getText() + "3");
    }

    public void select4() {
        label_price.setText(label_price.getText() + "4");
    }

    public void select5() {
        label_price.setText(label_price.getText() + "5");
    }

    public void select6() {
        label_price.setText(label_price.getText() + "6");
    }

    public void select7() {
        label_price.setText(label_price.getText() + "7");
    }

    public void select8() {
        label_price.setText(label_price.getText() + "8");
    }

    public void select9() {
        label_price.setText(label_price.getText() + "9");
    }

    /**
     * Deletes the last typed character, if there is one.
     */
    public void selectBack() {
        if (label_price.getText().length() >= 1) {
            label_price.setText(label_price.getText().substring(0, label_price.getText().length() - 1));
        }
    }

    /**
     * A point is accepted only after at least one character.
     */
    public void selectPoint() {
        if (label_price.getText().length() >= 1) {
            label_price.setText(label_price.getText() + ".");
        }
    }

    /**
     * Adds a payment of the given type while something remains to pay. The payment total is capped
     * at remaining, the paid amount keeps what was entered, and remaining then drops by the
     * entered amount. Example: with 42.50 remaining, cash 20 gives Espece 20/20 and leaves 22.50;
     * CB 30 is capped to 22.50 by selectCB, which leaves 0 and enables encaisser_livrer.
     */
    public void addPayment(String typePayment, double m_dPaid) {
        if (remaining > 0) {
            PaymentInfo payment = null;
            switch (typePayment) {
                case "cash":
                    if (m_dPaid - remaining >= 0) {
                        payment = new PaymentInfo("Espece", remaining, m_dPaid);
                    } else {
                        payment = new PaymentInfo("Espece", m_dPaid, m_dPaid);
                    }
                    break;
                case "ticketresto":
                    if (m_dPaid - remaining >= 0) {
                        payment = new PaymentInfo("Ticket Resto", remaining, m_dPaid);
                    } else {
                        payment = new PaymentInfo("Ticket Resto", m_dPaid, m_dPaid);
                    }
                    break;
                case "cheque":
                    if (m_dPaid - remaining >= 0) {
                        payment = new PaymentInfo("cheque", remaining, m_dPaid);
                    } else {
                        payment = new PaymentInfo("cheque", m_dPaid, m_dPaid);
                    }
                    break;
                case "cb":
                    if (m_dPaid - remaining >= 0) {
                        payment = new PaymentInfo("CB", remaining, m_dPaid);
                    } else {
                        payment = new PaymentInfo("CB", m_dPaid, m_dPaid);
                    }
                    // With a terminal port configured, the CB amount is sent to it through
                    // TPEAndBipper.
                    if (portTpe != null) {
                        TPEAndBipper tpe = new TPEAndBipper(portTpe);
                        tpe.initAndSend(m_dPaid);
                    }

                    break;
            }
            if (payment != null) {
                m_aPaymentInfo.add(payment);
            }
            loadPayment();
            label_price.setText("");
            remaining -= m_dPaid;
            // Rounding to two decimals keeps the exact zero test below reachable after subtracting
            // decimal amounts.
            remaining = popUpPaymentController.round(remaining, 2);
            label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
            if (remaining == 0 && m_aPaymentInfo.size() > 0) {
                encaisser_livrer.setDisable(false);
            } else {
                encaisser_livrer.setDisable(true);
            }
        }

    }

    /**
     * Rebuilds list_payment from m_aPaymentInfo. Each row's button removes its payment, gives its
     * paid amount back to remaining, updates the label and the button, and calls loadPayment
     * again.
     */
    public void loadPayment() {
        if (list_payment.getItems().isEmpty()) {
            list_payment.getItems().clear();
        }
        if (!m_listPayment.isEmpty()) {
            m_listPayment.clear();
        }
        if (!observablePayment.isEmpty()) {
            observablePayment.clear();
        }
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            final HBoxPayment paymentLine = new HBoxPayment(paymentInfo);
            paymentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // paid is the amount addPayment subtracted, so adding it back restores the
                    // amount owed before that payment.
                    remaining += paymentInfo.getPaid();
                    m_aPaymentInfo.remove(paymentInfo);
                    m_listPayment.remove(paymentLine);
                    observablePayment.remove(paymentLine);
                    list_payment.getItems().remove(paymentLine);
                    //modifier totaux
                    label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
                    if (remaining == 0 && m_aPaymentInfo.size() > 0) {
                        encaisser_livrer.setDisable(false);
                    } else {
                        encaisser_livrer.setDisable(true);
                    }
                    loadPayment();
                }
            });
            m_listPayment.add(paymentLine);
        }
        observablePayment.setAll(m_listPayment);
        list_payment.setItems(observablePayment);

    }

    /**
     * Pays by cash with the typed amount, capped at remaining. Empty or non-positive input is
     * ignored, and text that is not a number makes the parse throw NumberFormatException.
     */
    public void selectCash() {
        if (!label_price.getText().isEmpty()) {
            double paid = Double.parseDouble(label_price.getText());
            if (paid > 0) {
                if (paid > remaining) {
                    addPayment("cash", remaining);
                } else {
                    addPayment("cash", paid);
                }
            }
        }
    }

    /**
     * Same rule as selectCash, for CB.
     */
    public void selectCB() {
        if (!label_price.getText().isEmpty()) {
            double paid = Double.parseDouble(label_price.getText());
            if (paid > 0) {
                if (paid > remaining) {
                    addPayment("cb", remaining);
                } else {
                    addPayment("cb", paid);
                }
            }
        }
    }

    /**
     * Same rule as selectCash, for ticket resto.
     */
    public void selectTR() {
        if (!label_price.getText().isEmpty()) {
            double paid = Double.parseDouble(label_price.getText());
            if (paid > 0) {
                if (paid > remaining) {
                    addPayment("ticketresto", remaining);
                } else {
                    addPayment("ticketresto", paid);
                }
            }
        }
    }

    /**
     * Same rule as selectCash, for cheque.
     */
    public void selectCheque() {
        if (!label_price.getText().isEmpty()) {
            double paid = Double.parseDouble(label_price.getText());
            if (paid > 0) {
                if (paid > remaining) {
                    addPayment("cheque", remaining);
                } else {
                    addPayment("cheque", paid);
                }
            }
        }
    }

    /**
     * Pays all ticked decaissement orders once the payments cover their total. Payments are spread
     * over the orders in tick order, and each order draws from the first payments that still have
     * money. Example: orders of 15 and 10 with cash 20 and CB 5 give the first order Espece 15 and
     * the second Espece 5 plus CB 5. Each order is then saved as paid, the drawer opens and the
     * screen resets.
     */
    public void encaisseLivree() {
        if (ordersChoisi.size() > 0) {
            if (remaining == 0 && m_aPaymentInfo.size() > 0) {
                for (TicketInfo ticketInfo : ordersChoisi) {
                    double totalTopaid = ticketInfo.getTotalOrder();
                    List<PaymentInfo> payments = new ArrayList<>();
                    for (PaymentInfo paymentInfo : m_aPaymentInfo) {
                        // Payments already used up by earlier orders are skipped.
                        if (paymentInfo.getPaid() == 0) {
                            continue;
                        }
                        // This payment covers what is left of the order: its paid amount is
                        // reduced and the loop moves on to the next order.
                        if (totalTopaid <= paymentInfo.getPaid()) {
                            paymentInfo.setPaid(paymentInfo.getPaid() - totalTopaid);
                            PaymentInfo payment = null;
                            // Both Espece and cash map to Espece on the saved payment.
                            switch (paymentInfo.getName()) {
                                case "Espece":
                                    payment = new PaymentInfo("Espece", totalTopaid, totalTopaid);
                                    break;
                                case "cash":
                                    payment = new PaymentInfo("Espece", totalTopaid, totalTopaid);
                                    break;
                                case "Ticket Resto":
                                    payment = new PaymentInfo("Ticket Resto", totalTopaid, totalTopaid);
                                    break;
                                case "cheque":
                                    payment = new PaymentInfo("cheque", totalTopaid, totalTopaid);
                                    break;
                                case "CB":
                                    payment = new PaymentInfo("CB", totalTopaid, totalTopaid);
                                    break;
                            }
                            payments.add(payment);
                            break;
                        } else {
                            PaymentInfo payment = null;
                            switch (paymentInfo.getName()) {
                                case "Espece":
                                    payment = new PaymentInfo("Espece", paymentInfo.getPaid(), paymentInfo.getPaid());
                                    break;
                                case "cash":
                                    payment = new PaymentInfo("Espece", paymentInfo.getPaid(), paymentInfo.getPaid());
                                    break;
                                case "Ticket Resto":
                                    payment = new PaymentInfo("Ticket Resto", paymentInfo.getPaid(), paymentInfo.getPaid());
                                    break;
                                case "cheque":
                                    payment = new PaymentInfo("cheque", paymentInfo.getPaid(), paymentInfo.getPaid());
                                    break;
                                case "CB":
                                    payment = new PaymentInfo("CB", paymentInfo.getPaid(), paymentInfo.getPaid());
                                    break;
                            }

                            totalTopaid -= paymentInfo.getPaid();
                            paymentInfo.setPaid(0);
                            payments.add(payment);
                        }
                    }
                    ticketInfo.setPayments(payments);
                }
                try {
                    for (TicketInfo ticketInfo : ordersChoisi) {
                        dlSales.paidLines(ticketInfo.getLines());
                        dlSales.addPaymentTicket(ticketInfo, ticketInfo.getPayments());
                        dlSales.paidTicketAttente(ticketInfo, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
                    }
                    // The drawer opens here without the open.drawer check used by the other
                    // payment paths.
                    openDrawer();
                    loadAfterDecaissement();
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de sélectionner les commandes à encaisser.", 1500, NPosition.CENTER);
        }
    }

    /**
     * Resets the decaissement screen. It clears the ticks and payments, empties the payment list,
     * disables the keypad and the button, reloads the list, and clears both labels.
     */
    private void loadAfterDecaissement() throws BasicException {
        ordersChoisi.clear();
        m_aPaymentInfo.clear();
        loadPayment();
        changeStatus(true);
        encaisser_livrer.setDisable(true);
        loadOrderDecaissement();
        label_total.setText("");
        label_reste.setText("");
    }

    /**
     * true disables the keypad, the payment buttons and the amount label; false enables them.
     */
    public void changeStatus(boolean status) {
        btn_0.setDisable(status);
        btn_1.setDisable(status);
        btn_2.setDisable(status);
        btn_3.setDisable(status);
        btn_4.setDisable(status);
        btn_5.setDisable(status);
        btn_6.setDisable(status);
        btn_7.setDisable(status);
        btn_8.setDisable(status);
        btn_9.setDisable(status);
        btn_point.setDisable(status);
        btn_back.setDisable(status);
        btn_cash.setDisable(status);
        btn_CB.setDisable(status);
        btn_TR.setDisable(status);
        btn_cheque.setDisable(status);
        label_price.setDisable(status);
    }

    /**
     * Maps ticked rows of itemsLv to ordersLV by position, which works because loadOrderLV builds
     * both in the same loop.
     */
    public void loadOrderLvToDec() {
        int row = 0;
        ordersLvChoisi.clear();
        for (TicketInfoViewLV item : itemsLv) {
            if (!item.isSelected()) {
                row++;
                continue;
            }
            ordersLvChoisi.add(ordersLV.get(row));
            row++;
        }
    }

    /**
     * Rebuilds ordersChoisi from the ticked rows and sets remaining and both labels to their
     * total, or disables payment when nothing is ticked. Example: ticked orders of 12.00 and 8.50
     * set remaining to 20.50 and enable the keypad.
     */
    public void prepareOrders() {
        int row = 0;
        ordersChoisi.clear();
        for (TicketInfoViewLivre item : items) {

            if (!item.isSelected()) {
                row++;
                continue;
            }
            ordersChoisi.add(ordersLivre.get(row));
            row++;

        }
        if (ordersChoisi.size() > 0) {
            double total = 0;
            for (TicketInfo ticketInfo : ordersChoisi) {
                total += ticketInfo.getTotalOrder();
            }
            this.remaining = total;
            label_total.setText("Total : " + Formats.CURRENCY.formatValue(total));
            label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(total));
            changeStatus(false);
        } else {
            changeStatus(true);
            encaisser_livrer.setDisable(true);
            label_reste.setText("");
            label_total.setText("");
        }
    }

    /**
     * Draws the route from the restaurant to the address of the last lv order opened, which
     * loadInfoOrderLV stored. Without restaurant coordinates it tries to locate the restaurant
     * address and warns if that fails; without a restaurant address it warns. The route is drawn
     * only when both sets of coordinates are known and the customer address has text.
     */
    public void showMap() {
        if (AppLocal.addressResto != null && (AppLocal.lat == null || AppLocal.lon == null)) {
            LatLng m_latlng = AddressFinderHelper.localizationAddressResto(AppLocal.addressResto);
            if (m_latlng == null) {
                new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Votre adresse ne peut pas être géolocaliser. ", 1500, NPosition.CENTER);
            }
        } else if (AppLocal.addressResto == null || AppLocal.addressResto.isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de configurer votre adresse de restaurant dans paramètres.", 1500, NPosition.CENTER);
        }
        if (address.getLat() != 0 && address.getLon() != 0 && AppLocal.lat != null && AppLocal.lon != null && address.getAddress() != null && !address.getAddress().isEmpty() && AppLocal.addressResto != null) {
            List<Point> points = client.getDirectionLatLon(Double.parseDouble(AppLocal.lat), Double.parseDouble(AppLocal.lon), address.getLat(), address.getLon());

            if (points != null) {
                // The marker named source is the last point and the destination is the first, in
                // the order getDirectionLatLon returns them.
                double latSrc = points.get(points.size() - 1).getLat();
                double lonSrc = points.get(points.size() - 1).getLon();
                double latDest = points.get(0).getLat();
                double lonDest = points.get(0).getLon();

                Group group = new Group();
                Scene sceneMap = new Scene(group, 600, 500);
                WebView webView = new WebView();
                group.getChildren().add(webView);
                webView.setMinSize(600, 500);
                webView.setMaxSize(600, 500);
                WebEngine webEngine = webView.getEngine();

                String webMapHTML = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\">"
                        + "    <meta charset=\"utf-8\">"
                        + "    <style>html, body {height: 100%; width: 100%; margin: 0;padding: 0;};  #map {height: 100%; width: 100%; overflow:visible}</style>"
                        + "  </head>"
                        + "  <body><div id=\"map\" style=\"width:100%;height:100%\"></div><script>var map;function initMap() {"
                        + "  map = new google.maps.Map(document.getElementById('map'), {"
                        + " zoom: 4,"
                        + " mapTypeId: google.maps.MapTypeId.ROADMAP,"
                        + " mapTypeControl: false,"
                        + "streetViewControl: false,"
                        + "zoomControlOptions: {"
                        + "style: google.maps.ZoomControlStyle.LARGE,"
                        + "position: google.maps.ControlPosition.RIGHT_BOTTOM},"
                        + "    center: {lat: 48.8588589, lng: 2.3470599}"
                        + "  });"
                        + "  var itinerary = [";
                // Each point ends with a comma; a JavaScript array literal accepts a trailing
                // comma after the last element.
                for (Point point : points) {
                    webMapHTML += "{lat: " + point.getLat() + ", lng: " + point.getLon() + "},";
                }
                webMapHTML += "];var fromPin = new google.maps.MarkerImage(\"http://chart.apis.google.com/chart?chst=d_map_pin_letter&chld=%E2%80%A2|4AA3CF\","
                        + "        new google.maps.Size(21, 34),"
                        + "        new google.maps.Point(0,0),"
                        + "        new google.maps.Point(10, 34));";

                webMapHTML += "var toPin = new google.maps.MarkerImage(\"http://chart.apis.google.com/chart?chst=d_map_pin_letter&chld=%E2%80%A2|E67E22\","
                        + "        new google.maps.Size(21, 34),"
                        + "        new google.maps.Point(0,0),"
                        + "        new google.maps.Point(10, 34));";
                webMapHTML += "new google.maps.Marker({position: {lat: " + latSrc + ", lng: " + lonSrc + "},map: map, icon: fromPin});";
                webMapHTML += "new google.maps.Marker({position: {lat: " + latDest + ", lng: " + lonDest + "},map: map, icon: toPin});";
                // The view is fitted to the two end points, which replaces the fixed zoom and
                // center set above.
                webMapHTML += "var bounds = new google.maps.LatLngBounds();"
                        + "bounds.extend(new google.maps.LatLng(" + latSrc + "," + lonSrc + "));"
                        + "bounds.extend(new google.maps.LatLng(" + latDest + "," + lonDest + "));map.fitBounds(bounds);";

                // The polyline joins all the returned points in order.
                webMapHTML += "  var path = new google.maps.Polyline({"
                        + "    path: itinerary,"
                        + "    geodesic: true,"
                        + "    strokeColor: '#00B3FD',"
                        + "    strokeWeight: 4.2"
                        + "  });"
                        + "  path.setMap(map); setTimeout(function(){google.maps.event.trigger(map, 'resize');}, 500); "
                        + "\tgoogle.maps.event.addDomListener(window, 'resize', function() {"
                        + "\t\tgoogle.maps.event.trigger(map, 'resize');"
                        + "\t});}</script><script async defer src=\"https://maps.googleapis.com/maps/api/js?callback=initMap\"></script></body></html>";

                webEngine.loadContent(webMapHTML);
                Stage modalStage = new Stage();
                modalStage.setScene(sceneMap);
                modalStage.setTitle("Map");
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                modalStage.show();
                AppLocal.listPopUp.add(modalStage);
                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        AppLocal.listPopUp.remove(modalStage);
                    }
                });
            }
        }
    }

    /**
     * Fills printers and productToSend for the kitchen ticket of currentOrder. Lines flagged diver
     * are skipped and separators become blank marker lines. A menu line is sent when any component
     * or the menu product has a printer; a plain line is sent when its product has one. Printers
     * are kept without repeated ids. The EMP and later lists are cleared for sortLines.
     */
    public void prepareTicketCuisine() {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        for (TicketLineInfo line : currentOrder.getLines()) {
            if (line.isDiver()) {
                continue;
            }
            if (line.isNext()) {
                // marqueur de separation pour la cuisine
                TicketLineInfo linePrevious = new TicketLineInfo();
                // A new line with only the next flag set keeps the group break in productToSend.
                linePrevious.setNext(true);
                productToSend.add(linePrevious);
                continue;
            }
            if (line.isMenu()) {
                try {
                    boolean sendProduct = false;
                    for (ProductTicket product : line.getListProducts()) {
                        // Here component printers come from the ProductTicket itself; -1 means no
                        // printer.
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
                    // A lookup failure for a menu is logged and the line is left out.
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
        }
    }

    /**
     * Reprints the order receipt. The header is read on this thread and the print runs on an
     * executor.
     */
    public void print() {
        try {
            if (currentOrder != null) {
                enteteTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "COMMANDE", null, currentOrder.getNumero_order());
                        printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, enteteTicket, 0, decreaser);
                    }
                });
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * A zero price is shown as empty text, so free options show no amount.
     */
    public String printPrice(double price) {
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }

    /**
     * Prints the kitchen tickets on an executor. sortLines runs there first and splits
     * productToSend for Sur Place tickets before PrinterHelper receives the buckets.
     */
    public void printKitchen() {
        final TicketInfo ticketToPrint = currentOrder;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "Ticket cuisine", null, ticketToPrint.getNumero_order());
                sortLines(ticketToPrint);
                printer.printKitchenTickets(ticketToPrint, ticketToPrint.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, displayQuantity, printFond, isSeparate, displayNumOrder, displayNameServeur, null, decreaser);
            }
        });
    }

    /**
     * Whole quantities use the integer format, so 2.0 prints as 2; other values, such as 1.5, use
     * the decimal format.
     */
    public String printQuantity(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        }
        return Formats.DOUBLE.formatValue(multiply);

    }

    /**
     * Lays out the route label and buttons for an lv or call-center order. In lv mode, or for an
     * accepted order, it shows Annuler. Otherwise it shows Rejeter plus the accept button, and
     * btn_majLV, btn_livrer and btn_printLV stay disabled until acceptance. In a 568-pixel column,
     * two controls get 284 each and three get about 187.
     */
    public void loadRightViewLV() {
        if ("lv".equals(typeOrder) || currentOrder.isAccepted()) {
            pane_lvCallCenter.getChildren().clear();
            btn_cancel_lv.setText("Annuler");
            btn_cancel_lv.setPrefWidth(widthRightPart * 0.5);
            if (has_cancel_permission) {
                label_trajet.setPrefWidth(widthRightPart * 0.5);
                pane_lvCallCenter.add(label_trajet, 0, 0);
                pane_lvCallCenter.add(btn_cancel_lv, 1, 0);
            } else {
                label_trajet.setPrefWidth(widthRightPart);
                pane_lvCallCenter.add(label_trajet, 0, 0);
            }
            btn_majLV.setDisable(false);
            btn_livrer.setDisable(false);
            btn_printLV.setDisable(false);

        } else {
            pane_lvCallCenter.getChildren().clear();
            btn_cancel_lv.setText("Rejeter");
            btn_cancel_lv.setPrefWidth(widthRightPart * 0.33);
            if (has_cancel_permission) {
                btn_accpet.setPrefWidth(widthRightPart * 0.33);
                label_trajet.setPrefWidth(widthRightPart * 0.33);
                pane_lvCallCenter.add(label_trajet, 0, 0);
                pane_lvCallCenter.add(btn_accpet, 1, 0);
                pane_lvCallCenter.add(btn_cancel_lv, 2, 0);
            } else {
                btn_accpet.setPrefWidth(widthRightPart * 0.5);
                label_trajet.setPrefWidth(widthRightPart * 0.5);
                pane_lvCallCenter.add(label_trajet, 0, 0);
                pane_lvCallCenter.add(btn_accpet, 1, 0);
            }
            btn_majLV.setDisable(true);
            btn_livrer.setDisable(true);
            btn_printLV.setDisable(true);
        }
    }

    /**
     * Maps status codes to display text; a null or unknown code gives null. Codes are
     * case-sensitive, so refund does not match Refund.
     */
    private String getStatus(String status) {

        if (status != null) {
            String txtStatus = null;
            switch (status) {
                case "livre":
                    txtStatus = "Livrée";
                    break;
                case "paid":
                    txtStatus = "Terminée";
                    break;
                case "cancel":
                    txtStatus = "Annulée";
                    break;
                case "pending":
                    txtStatus = "En cours";
                    break;
                case "Refund":
                    txtStatus = "remboursement";
                    break;
            }
            return txtStatus;
        } else {
            return null;
        }
    }

    /**
     * Opens the payment popup for currentOrder, 90% of the screen wide for a split payment and 60%
     * otherwise. Each line first gets its product's unit, or piece when the product is not found.
     * On confirm, the popup's payments, lines and avoir tickets go to encaisserOrder with the
     * open.drawer flag; on cancel, reloadTicket reloads the order.
     */
    public void encaissement(boolean separe) throws IOException, BasicException, URISyntaxException {
        String fxmlFile = "/fxml/popUp_payment.fxml";
        FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
        Parent rootNode = loader.load();
        popUpPaymentController controller = loader.getController();
        double widthPayment = separe ? AppVarUtils.getScreenDimension().getWidth() * 0.9 : AppVarUtils.getScreenDimension().getWidth() * 0.6;
        Scene scenePop = new Scene(rootNode, widthPayment, 500);
        scenePop.getStylesheets().add("/styles/styles.css");
        Stage modalStage = new Stage();
        modalStage.setScene(scenePop);
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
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
            @SuppressWarnings("unchecked")
            @Override
            public void handle(WindowEvent event) {
                AppLocal.listPopUp.remove(modalStage);
                Object[] result = controller.getResult();
                // result[1] confirms; result[0] holds the payments, result[3] the lines to pay and
                // result[5] the avoir tickets.
                if ((boolean) result[1]) {
                    List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                    List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
                    Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
                    encaisserOrder(lines, m_aPaymentInfo, ticketsAvoirs, openDrawer);
                } else {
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
     * Shows the livreur popup preset with the current livreur: that of currentOrder for livraison,
     * or that of the first ticked order for decaissement. On confirm, the chosen livreur is saved
     * on that order or on every ticked order, and the list is reloaded.
     */
    private void changeLivreur(String livraiosn) {
        try {
            listLivreurs = dlSales.getLivreurs();
            String fxmlFile = "/fxml/popUp_livreur.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();
            popLivreurController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, 500, 150);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.setTitle("choisir un livreur");

            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            LivreurInfo oldLivreur = null;
            switch (livraiosn) {
                case "livraison":
                    oldLivreur = currentOrder.getLivreur();
                    break;
                case "decaissement":
                    if(ordersChoisi.size() > 0){
                         oldLivreur = ordersChoisi.get(0).getLivreur();
                    }
                    break;

            }

            controller.init(modalStage, listLivreurs, oldLivreur);
            modalStage.show();
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                    Object[] result = controller.getResult();
                    if ((boolean) result[1]) {
                        LivreurInfo livreur = (LivreurInfo) result[0];
                        try {
                            switch (livraiosn) {
                                case "livraison":
                                    dlSales.updateLivreurOnTicket(currentOrder.getId(), livreur.getId());
                                    loadOrders();
                                    break;
                                case "decaissement":
                                    for (TicketInfo ticketInfo : ordersChoisi) {
                                        dlSales.updateLivreurOnTicket(ticketInfo.getId(), livreur.getId());
                                    }
                                    loadOrderDecaissement();
                                    // Changing select_all fires its listener, which unticks every
                                    // row and recomputes the totals; if it was already off,
                                    // nothing fires.
                                    select_all.setSelected(false);
                                    break;
                            }
                        } catch (Exception ex) {
                             LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }

            });

        } catch (Exception ex) {
             LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Builds the tableView rows in the order of the given list. The table column is empty when the
     * order's table id is -1, and the customer name falls back to the name stored on the order.
     */
    private void loadListOrder(List<TicketInfo> ordersEmporte) {
        List<TicketInfoView> items = new ArrayList<>();
        for (TicketInfo order : ordersEmporte) {
            String table = "";
            if (order.getIdTable() != -1) {
                table = String.valueOf(order.getTable().getNumber());
            }
            String status = getStatus(order.getStatus());
            String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
            items.add(new TicketInfoView(order.getNumero_order(), nameCustomer, table, dateFormatter.format(order.getDate()),
                    timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
        }
        final ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }

    /**
     * Opens the customer detail popup for currentOrder. On confirm, the operation new order starts
     * a new delivery order for the same customer and address; any other operation opens the
     * customer record.
     */
    public void showDetailCustomer() {
        if (currentOrder != null) {
            try {
                String fxmlFile = "/fxml/popUp_detailCustomer.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                Parent rootNode = loader.load();
                DetailCustomerController controller = loader.getController();
                Scene scenePop = new Scene(rootNode, 500, 400);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setResizable(false);
                modalStage.setScene(scenePop);
                modalStage.setTitle("Detail Client");
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);
                controller.init(modalStage, scene, currentOrder.getCustomer(), currentOrder.getAddressInfo());
                modalStage.show();
                AppLocal.listPopUp.add(modalStage);
                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        AppLocal.listPopUp.remove(modalStage);
                        Object[] result = controller.getResult();
                        String typeOperation = (String) result[0];
                        if ((boolean) result[1]) {
                            if (typeOperation.equals("new order")) {
                                newOrder(currentOrder.getCustomer(), currentOrder.getAddressInfo());
                            } else {
                                loadFicheClient(currentOrder.getCustomer(), currentOrder.getAddressInfo());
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
     * Prepares the caisse panel through AppLocal globals for a new delivery order with this
     * customer and address, then shows it. address and customer must not be null.
     */
    private void newOrder(CustomerInfoExt customer, AddressInfo address) {
        AppLocal.Address_ID = address.getId();
        AppLocal.Client_ID = customer.getId();
        AppLocal.demandeLivraison = true;
        AppLocal.changeAddress = false;
        AppLocal.oldAddress = null;
        AppLocal.customer_to_change = null;
        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
    }

    /**
     * Opens the customer screen in change-address mode, with suivi as the source and this panel as
     * the back view, when both customer and address are known.
     */
    private void loadFicheClient(CustomerInfoExt customer, AddressInfo addressInfo) {
        if (addressInfo != null && customer != null) {
            AppLocal.oldAddress = addressInfo;
            AppLocal.customer_to_change = customer;
            AppLocal.changeAddress = true;
            AppLocal.srcChangeAddress = "suivi";
            m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelLVClient");
            AppLocal.view_back = "com.telvozo.pos.sales.JPanelOrderSuivi";
            AppLocal.view_current = "com.telvozo.pos.sales.JPanelLVClient";
        }
    }

    /**
     * Writes the customer and address whose ids are in AppLocal.Client_ID and AppLocal.Address_ID
     * onto currentOrder and saves them; nothing happens when no order is selected.
     */
    private void changeInfoTicket() throws BasicException {
        if (currentOrder != null) {
            CustomerInfoExt customer = dlCustomers.getCustomersID(AppLocal.Client_ID);
            AddressInfo addressInfo = dlCustomers.getAddressID(AppLocal.Address_ID);
            currentOrder.setCustomer(customer);
            currentOrder.setAddressInfo(addressInfo);
            dlSales.changeInfoOrder(currentOrder);
        }
    }

    /**
     * Loads the customer, the regular and external lines, and each line's unit for currentOrder,
     * then redraws list_detail.
     */
    private void loadDetailOrder() throws BasicException {
        currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
        List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
        lines.addAll(linesExterne);
        currentOrder.setLines(lines);
        for (TicketLineInfo line : currentOrder.getLines()) {
            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
            if (product != null) {
                line.setUnitProduct(product.getUnit());

            } else {
                line.setUnitProduct("piece");
            }
        }
        loadPanier();
    }

    /**
     * Opens the cash drawer from a single-thread executor, so the caller does not wait for the
     * printer.
     */
    private void openDrawer() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }
        });
    }

    /**
     * Splits the kitchen lines of a Sur Place ticket that has at least one take-away or later
     * line. Example: lines A on site now, B take-away now, C take-away later and D later leave A
     * in productToSend and put B in productEMP, C in productEmpLater and D in productSpLater.
     * Other tickets keep productToSend as it is.
     */
    private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<>();
        boolean printLater = ticket.getType().equals("Sur Place") ? true : false;
        if (printLater) {
            int found_take_away = -1;
            for (TicketLineInfo line : productToSend) {
                if ((line.getPlace_served() != null && line.getPlace_served().equals("A Emporter"))
                        || (line.getTime_served() != null && line.getTime_served().equals("later"))) {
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
                // Each line is copied, and its printer id and update type are set again on the
                // copy.
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productEmpLater.add(newLine);
                    } else {
                        productEMP.add(newLine);
                    }
                } else {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productSpLater.add(newLine);
                    } else {
                        // Separator lines have neither place nor time set, so they stay with the
                        // immediate lines.
                        linesSP.add(newLine);
                    }
                }
            }
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

    /**
     * Pays the whole total by CB in one payment, and sends it to the terminal when payment.cb.tpe
     * is yes and a port is set. The drawer opens only when both cb.drawer and open.drawer are on.
     */
    public void paymentCB() {
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("CB", currentOrder.getTotal(), currentOrder.getTotal()));
        if (m_App.getProperties().getProperty("payment.cb.tpe") != null && "yes".equals(m_App.getProperties().getProperty("payment.cb.tpe"))) {
            String portTpe = m_App.getProperties().getProperty("payment.cb.tpe.port");
            if (portTpe != null) {
                TPEAndBipper tpe = new TPEAndBipper(portTpe);
                tpe.initAndSend(currentOrder.getTotal());
            }
        }
        encaisserOrder(currentOrder.getLines(), payments, null, cb_drawer && openDrawer);
    }

    /**
     * Pays the whole total in cash, opening the drawer when open.drawer is on.
     */
    public void paymentCach() {
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", currentOrder.getTotal(), currentOrder.getTotal()));
        encaisserOrder(currentOrder.getLines(), payments, null, openDrawer);
    }

    /**
     * Opens the popup that moves a quantity of the given line to another pending order. result[0]
     * is the target ticket, result[1] the quantity and result[2] the confirm flag.
     */
    private void loadPopUpPendingOrders(TicketLineInfo line) {
        try {
            String fxmlFile = "/fxml/popUp_pendingOrders.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();
            PendingOrdersController controller = loader.getController();
            Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.6, AppVarUtils.getScreenDimension().getHeight() * 0.6);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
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
     * Moves a quantity of a line to another ticket. A copy with that quantity joins the target,
     * and the source line keeps the rest or is removed when nothing is left. Both changes are
     * saved, the lists are reloaded, and the order is selected again at its row.
     */
    private void changeLine(TicketInfo ticket, double quantity, TicketLineInfo line) throws BasicException {

        TicketLineInfo newLine = (TicketLineInfo) line.clone();
        newLine.setMultiply(quantity);
        newLine.setTicket(ticket.getId());
        // Net amount for the copy is (price × quantity − discount) ÷ (1 + tax rate): price 10,
        // quantity 2, no discount and a rate of 0.1 give 18.18 net and 1.82 tax.
        Double ht = (newLine.getPrice() * (newLine.getMultiply()) - newLine.getDiscount()) / (1 + newLine.getTaxRate());
        newLine.setHtAmount(ht);
        newLine.setTaxAmount((newLine.getPrice() * (newLine.getMultiply()) - newLine.getDiscount()) - ht);
        ticket.addLine(newLine);
        boolean update = true;
        // With 3 units and 1 moved, the source keeps 2 and its amounts are recomputed the same
        // way. Moving all 3 removes the line from currentOrder by id, and the save is then called
        // with update false.
        if (line.getMultiply() > quantity) {
            line.setMultiply(line.getMultiply() - quantity);
            Double ht_line = (line.getPrice() * (line.getMultiply()) - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht_line);
            line.setTaxAmount((line.getPrice() * (line.getMultiply()) - line.getDiscount()) - ht_line);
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
        dlSales.changeLine(currentOrder, line, update);
        dlSales.addLineToTicket(ticket, newLine);
        // Same reselection as reloadTicket: the row index is kept across loadOrders, which clears
        // currentOrder.
        int index = this.indexCurrentOrder;
        loadOrders();
        if (typeOrder.equals("lv")) {
            this.currentOrder = ordersLV.get(index);
        } else {
            this.currentOrder = ordersEmporte.get(index);
        }
        this.indexCurrentOrder = index;
        loadDetailOrder();

    }

    /**
     * Transfers currentOrder to another user chosen from all users except the order's owner. On
     * confirm with a user selected, the transfer is saved with the current user's id and the order
     * is reloaded.
     */
    public void transferOrder() {
        if (currentOrder != null) {
            try {
                List<User> users = dlAdmin.getUsersExcept(currentOrder.getUser().getId());
                String fxmlFile = "/fxml/popUp_transferOrder.fxml";
                FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
                Parent rootNode = loader.load();
                popTransferOrder controller = loader.getController();
                Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.3, AppVarUtils.getScreenDimension().getHeight() * 0.25);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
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

}
