/*
 * Shows the queued online orders in a table and lets the user pick one to print, to open in a
 * detail window, or to drop from the queue. init builds the view: row colouring, the selection
 * listener, the date filter and the column bindings. It ends by calling loadDocuments, which
 * rebuilds the table from the shared AppVarUtils.QUEUED_ONLINE_ORDERS map. The picked order is
 * kept in the document field; every action checks it for null, and the actions that drop an order
 * reload the table and reset it to null. The footer shows either the button row or the cancel
 * pane, swapped by switchToBtns and switchToCancel.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderOnLineService;
import com.procaisse.notifications.OnLineOrderDialogue;
import com.procaisse.notifications.OnLineOrderView;

import fr.brivevio.norm.beans.EnteteInfo;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

public class PopUpOnLineOrder {

    @FXML
    TableView tableViewOnLine;

    @FXML
    TableColumn num_order;

    @FXML
    TableColumn date_order;

    @FXML
    TableColumn date_delivry;

    @FXML
    TableColumn type_order;

    @FXML
    TableColumn type_payement;

    @FXML
    TableColumn customerName;

    @FXML
    TableColumn customerAdress;

    @FXML
    TableColumn etat_order;

    @FXML
    TableColumn totalOrder;

    @FXML
    Button btn_caisse;

    @FXML
    Button btn_cancel;

    @FXML
    GridPane footer_print_pane;

    @FXML
    private DatePicker datePickerFilter;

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

    /**
     * Shared by every instance; gives order and delivery timestamps as year-month-day with 24-hour
     * hours and minutes for the two date columns.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    @FXML
    TableColumn customerTel;

    @FXML
    TableColumn commandNum;

    private AppView app;

    private Date date;

    protected DataLogicSales dlSales;

    List<TicketLineInfo> productToSend;

    /**
     * Snapshot of the queued orders, sorted with the newest id first; replaced on every
     * loadDocuments call.
     */
    private List<OrderOnLine> documents;
    /**
     * Order picked in the table, or null when none is picked; each action method does nothing
     * while it is null.
     */
    private OrderOnLine document;
    /**
     * Index of the last picked row; stays -1 until something is picked.
     */
    int row = -1;

    private static double widthPane = 700;

    private Scene scene;
    private OnLineOrderDialogue parent;
    /**
     * Set only when online.enabled is exactly "yes" and online.id is present; otherwise it stays
     * null and is passed to OrderOnLineService as null.
     */
    private String idOnlineServer;

    /**
     * Must run after FXML injection, because it moves the injected panes and table around and
     * reads the parent dialog and app settings used later by closePopUp and buildDetail.
     */
    public void init(Scene scene, AppView app, OnLineOrderDialogue parent) throws BasicException {

        this.parent = parent;
        this.scene = scene;
        this.app = app;

        if (app.getProperties().getProperty("online.enabled") != null && "yes".equals(app.getProperties().getProperty("online.enabled"))) {
            if (app.getProperties().getProperty("online.id") != null) {
                this.idOnlineServer = app.getProperties().getProperty("online.id");
            }
        }

        // The sales DAO is looked up from the app by its fully qualified class name, so the lookup
        // key must match that registration string.
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        productToSend = new ArrayList<>();

        // loadPaneFooter fills footer_btns first, so switchToBtns then mounts a footer that
        // already holds both buttons.
        loadPaneFooter();
        switchToBtns();

        // The main pane is emptied so that it holds only the table, placed in cell 0,0.
        pane_main.getChildren().clear();
        pane_main.add(tableViewOnLine, 0, 0);
        tableViewOnLine.setFixedCellSize(40);

        document = null;

        // Row Factory
        tableViewOnLine.setRowFactory(
                new Callback<TableView<OnLineOrderView>, TableRow<OnLineOrderView>>() {
                    @Override
                    public TableRow<OnLineOrderView> call(TableView<OnLineOrderView> param) {
                        final TableRow<OnLineOrderView> row = new TableRow<OnLineOrderView>() {
                            @Override
                            public void updateItem(OnLineOrderView item, boolean empty) {
                                super.updateItem(item, empty);
                                // Rows are reused for other items while scrolling, so all three
                                // colour classes are cleared first; without this a reused row
                                // could keep the colour of its previous order.
                                getStyleClass().removeAll("bg-red", "bg-green", "bg-white");
                                if (item != null) {
                                    setAlignment(Pos.BASELINE_CENTER);
                                    super.setStyle("");
                                    //set style for the current status of an item
                                    if (Integer.valueOf(item.getStatus()) == 1) {
                                        getStyleClass().remove("bg-white");
                                        getStyleClass().add("bg-red");
                                    } else if (Integer.valueOf(item.getStatus()) == 2) {
                                        getStyleClass().add("bg-green");
                                    } else {
                                        getStyleClass().add("bg-white");
                                    }
                                } else {
                                    // Empty filler rows get a plain white inline style instead of
                                    // a status class.
                                    setStyle("-fx-background-color: white; -fx-border-color: #89d3d6; -fx-border-width: 0 0 0 0;");
                                }
                            }
                        };

                        return row;
                    }
                });

        tableViewOnLine.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue,
                    Object newValue) {

                // Clearing the selection (for example after setItems replaces the list) reports
                // index -1 and is ignored; otherwise the picked view's underlying OrderOnLine
                // becomes document and the button footer is shown.
                if (tableViewOnLine.getSelectionModel().getSelectedIndex() != -1) {
                    row = tableViewOnLine.getSelectionModel()
                            .getSelectedIndex();
                    OnLineOrderView structure = (OnLineOrderView) tableViewOnLine
                            .getSelectionModel().getSelectedItem();

                    if (row != -1) {
                        document = ((OnLineOrderView) tableViewOnLine.getSelectionModel().getSelectedItem()).getDoc();
                        switchToBtns();

                    }

                }
            }
        });

        // Initialise date picker
        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();

        datePickerFilter.setShowWeekNumbers(false);
        datePickerFilter.setValue(LocalDate.now());
        datePickerFilter.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                // On a date change the current queue is copied into QUEUED_ONLINE_ORDERS_TODAY and
                // then emptied with its counter. The service then updates unsynchronized orders
                // for the picked date, and loadDocuments shows whatever the queue holds after that
                // call.
                LocalDate datePickerValue = datePickerFilter.getValue();

                AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY = new HashMap<>(AppVarUtils.QUEUED_ONLINE_ORDERS);
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;

                OrderOnLineService onLineService = new OrderOnLineService(idOnlineServer);
                onLineService.updateUnsynchronizedOrders(com.telvozo.pos.util.DateUtils.asDate(datePickerValue));

                loadDocuments();

                // Toggles the picker popup: it is reopened if it closed after the pick, and closed
                // if it is still open.
                if (!datePickerFilter.isShowing()) {
                    datePickerFilter.show();
                } else {
                    datePickerFilter.hide();
                }

                // The counter is zeroed again after the reload, so orders counted during the
                // service call are not left in it.
                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
            }
        });

        // Each name must match a getter on OnLineOrderView (commandNum reads getCommandNum); a
        // mismatch leaves that column blank.
        commandNum.setCellValueFactory(new PropertyValueFactory<>("commandNum"));
        customerTel.setCellValueFactory(new PropertyValueFactory<>("customerTel"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        date_delivry.setCellValueFactory(new PropertyValueFactory<>("dateDelivry"));
        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        customerName.setCellValueFactory(new PropertyValueFactory<>("customerName"));
        customerAdress.setCellValueFactory(new PropertyValueFactory<>("customerAdress"));
        totalOrder.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        type_payement.setCellValueFactory(new PropertyValueFactory<>("typePayement"));

        // When the opening hours cross midnight (dateStart >= dateEnd) and the current hour is at
        // most dateEnd, date moves back one day. Example: dateStart 18 and dateEnd 3, at 02:00
        // date becomes yesterday.
        if (AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }

        loadDocuments();

    }

    /**
     * Does nothing while the queue map is null. Otherwise it clears the selection state and turns
     * every queued order into a table row. The status passed to each row is 1 when the JSON order
     * is marked removed, else 2 when its status flag is true, else 0; the row factory colours rows
     * from this value.
     */
    private void loadDocuments() {

        if (AppVarUtils.QUEUED_ONLINE_ORDERS != null) {
            document = null;

            documents = new ArrayList<>(AppVarUtils.QUEUED_ONLINE_ORDERS.values());
            List<OnLineOrderView> items = new ArrayList<>();
            Collections.sort(documents, new Comparator<OrderOnLine>() {
                public int compare(OrderOnLine l1, OrderOnLine l2) {
                    // Orders are sorted by descending id: for ids 12 and 15 the result is 15 - 12
                    // > 0, so 15 comes first.
                    return l2.getId() - l1.getId();
                }
            });
            for (OrderOnLine doc : documents) {

                items.add(new OnLineOrderView(doc.getId() + "",
                        dateFormatter.format(doc.getDateCmd()),
                        dateFormatter.format(doc.getDateDelevery()),
                        doc.getType(), doc.getClientName(), doc.getClientTel(),
                        Formats.CURRENCY.formatValue(doc.getTotal()), doc.getTypePayment(),
                        (doc.getJsonOrder().getBoolean("removed") ? 1 : (doc.getJsonOrder().getBoolean("status") ? 2 : 0)),
                        doc.getAdresse(),
                        doc));

            }
            ObservableList<OnLineOrderView> data = FXCollections.observableArrayList(items);

            tableViewOnLine.setItems(data);
        }

    }

    public void cancel() {
        if (document != null) {
            // Queue keys are order ids as strings, so the id is turned into a string before the
            // order is removed; the table is then rebuilt without it.
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove("" + document.getId());
            loadDocuments();
            document = null;
        }

    }

    /**
     * Builds the ticket header from the company data returned by getMarqueNF, plus the order date,
     * the type "Commande" and the order id, then hands it to PrinterHelper. The order stays in the
     * queue; if reading the company data fails, the error is logged and nothing is printed.
     */
    public void printTicket() {

        if (document != null) {

            try {
                MarqueNFC marqueNF = dlSales.getMarqueNF();
                EnteteInfo entetTicket = new EnteteInfo("", "0", "5.0.01", 0, marqueNF.getCompany(),
                        marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(),
                        marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), document.getDateCmd(), "Commande", -1, document.getId() + "",
                        AppLocal.header, AppLocal.footer, "pending", "");
                // PrinterHelper
                PrinterHelper helper = new PrinterHelper();
                // print on line
                helper.printOnLineOrder(document, entetTicket, null);
            } catch (BasicException ex) {
                Logger.getLogger(PopUpOnLineOrder.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    public void detailOrder() {
        if (document != null) {
            buildDetail(document);
        }
    }

    /**
     * Opens the detail window as a modal stage that covers 70% of the screen width and 60% of its
     * height and is owned by this popup's window. It stays in AppLocal.listPopUp while shown and
     * is taken out when it hides. Any failure is logged and no window appears.
     */
    private void buildDetail(OrderOnLine order) {

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_detailOrder.fxml"));
            Parent rootNode = (Parent) loader.load();
            DetailOrderOnline controller = (DetailOrderOnline) loader.getController();

            Scene scenePop;

            scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.70, AppVarUtils.getScreenDimension().getHeight()
                    * 0.60);

            scenePop.getStylesheets().add("/styles/styles.css");

            Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.setTitle("Détail Commande");
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.DECORATED);
            modalStage.setAlwaysOnTop(true);

            // The detail controller gets the stage and the order before show, so the window opens
            // with its content already filled.
            controller.init(modalStage, order);
            modalStage.show();
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                }
            });

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Removes the picked order from the queue, pauses the calling thread for three seconds, then
     * rebuilds the table and clears the selection.
     */
    public void printTicketPrincipal() {

        if (document != null) {

            AppVarUtils.QUEUED_ONLINE_ORDERS.remove("" + document.getId());

            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                }
            });

            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                LogToFile.log("sever", null, ex);
            }

            loadDocuments();
            document = null;
        }

    }

    /**
     * Puts the button row into the footer slot in place of whatever was there.
     */
    public void switchToBtns() {

        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    /**
     * Puts the cancel pane into the footer slot in place of the button row.
     */
    public void switchToCancel() {

        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    /**
     * Places btn_caisse in column 0 and btn_cancel in column 1 of the button row.
     */
    private void loadPaneFooter() throws BasicException {

        footer_btns.getChildren().clear();
        footer_btns.add(btn_caisse, 0, 0);
        footer_btns.add(btn_cancel, 1, 0);

    }

    /**
     * Closes this popup by disposing the dialog that hosts it.
     */
    public void closePopUp() {
        parent.dispose();
    }

}
