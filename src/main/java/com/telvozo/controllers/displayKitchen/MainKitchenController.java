/*
 * Runs a JavaFX kitchen display that loads kitchen tickets and shows them in a table for staff to
 * mark lines finished, cancel orders and reprint labels. Tickets come either from the local data
 * layer (DataLogicDK) or, when the till is in slave mode, as JSON read over HTTP from the master
 * host. Each load runs ordersKitchen through buildLines into the flat lines list, then through
 * fillInTale into the parallel items list shown in the table, so a table row index is also an
 * index into lines. The controller is also exported as an RMI remote object, so other tills can
 * push added or updated tickets, which are stored and trigger a reload on the FX thread. A history
 * mode switches the data source to a chosen day and swaps the side button layout.
 */
package com.telvozo.controllers.displayKitchen;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicDK;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.parser.OrdersParser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.OrderKitchenView;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PrinterUtils;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

import javax.swing.JFrame;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Extending UnicastRemoteObject exports the instance for RMI as soon as it is constructed, which
 * is why the constructor declares RemoteException; the same object is both the FXML controller and
 * the remote AddOrderInterface.
 */
public class MainKitchenController extends UnicastRemoteObject implements AddOrderInterface {


    /**
     * Source of configuration properties, the DAO bean and navigation back to the till screen; set
     * in init and used by every later load.
     */
    private JRootApp app;

    /**
     * Flattened rows rebuilt by buildLines on each load: a header row per kitchen line followed by
     * one row per nested item; element i backs table row i.
     */
    private List<LineKitchen> lines;
    /**
     * Tickets from the latest load, from the database or the master host, before flattening.
     */
    private List<TicketKitchen> ordersKitchen;

    /**
     * View models built by fillInTale, one per element of lines and in the same order, so indices
     * line up.
     */
    private List<OrderKitchenView> items;
    private ObservableList<OrderKitchenView> dataLines;

    private DataLogicDK dlDK;

    /**
     * Line behind the selected row; the target of finishLine, cancelOrder and reprintLabel, reset
     * by fillInTale on each rebuild.
     */
    private LineKitchen currentLine;
    /**
     * First line seen for each order during fillInTale; existLine checks it to tell an order's
     * first row from its continuation rows.
     */
    private List<LineKitchen> numeros_order;
    @FXML
    TableView orders;
    @FXML
    TableColumn num_order;

    @FXML
    TableColumn time_order;

    @FXML
    TableColumn type_order;

    @FXML
    TableColumn bipper_order;

    @FXML
    TableColumn items_order;

    @FXML
    TableColumn options_order;
    
    @FXML
    TableColumn source_order;

    /**
     * Clock timer that refreshes label_time.
     */
    private Timer m_timer;
    /**
     * Polling timer that reloads orders; replaced when leaving history mode and cancelled when
     * entering it.
     */
    private Timer m_timer_order;
    private Timer m_timer_rmi;
    /**
     * Selection saved at the start of loadOrders so fillInTale can restore it after the table is
     * rebuilt.
     */
    private int index_selected;
   
    @FXML
    Button btn_exit;

    @FXML
    Button button_print;
    
    @FXML
    Button button_historique;

    @FXML
    Button button_ok;

    @FXML
    Button button_previous;

    @FXML
    Button button_next;

    @FXML
    GridPane main_pane;

    @FXML
    GridPane right_pane;

    @FXML
    Label label_time;
    
    @FXML
    Label label_date_display;

    @FXML
    DatePicker datePickerFilter;

    @FXML
    GridPane button_pane;

    /**
     * True only when model.caisse is exactly "Esclave"; orders are then read from and status
     * changes posted to the master host.
     */
    private boolean slave;
    /**
     * True when model.caisse is missing or exactly "Standalone"; orders are then loaded once
     * rather than polled.
     */
    private boolean standalone;
    
    /**
     * False shows live orders; true shows the history of dateCurrent and changes which URL or DAO
     * query loadOrders uses.
     */
    private boolean toHistory=false;

    /**
     * Day shown in history mode; moved by increase and decrease and used by filterOrders and the
     * history DAO query.
     */
    private Date dateCurrent;
    
    private Image imageNext;
    
    private Image imagePrevious;
 

    /**
     * The implicit super() call to UnicastRemoteObject does the export; no other setup happens
     * here, so init must be called after FXML injection.
     */
    public MainKitchenController() throws RemoteException {
    }

    public void init(JRootApp app, Scene scene) {
        Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
        btn_exit.setGraphic(new ImageView(image));
        
        imageNext=new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
        imagePrevious=new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
        
        button_previous.setGraphic(new ImageView(imagePrevious));
        button_next.setGraphic(new ImageView(imageNext));
        
        dateCurrent=new Date();
        
        setDateCurrent();
        
        this.app = app;

        // Any model.caisse value other than "Esclave" or "Standalone" leaves both flags false,
        // giving a polled load from the local database.
        slave = (app.getProperties().getProperty("model.caisse") != null && app.getProperties().getProperty("model.caisse").equals("Esclave")) ? true : false;
        standalone = (
                (app.getProperties().getProperty("model.caisse") == null) 
                || 
                (app.getProperties().getProperty("model.caisse") != null && app.getProperties().getProperty("model.caisse").equals("Standalone")))
                ? true : false;
        lines = new ArrayList<>();
        items = new ArrayList<>();
        numeros_order = new ArrayList<>();
        ordersKitchen = new ArrayList<>();

        // The DAO is fetched by class name from the application bean registry; every non-slave
        // load and status change goes through it.
        dlDK = (DataLogicDK) this.app.getBean("com.telvozo.dao.DataLogicDK");
        
        // Puts the live-mode buttons in button_pane before any data is shown.
        hideHistory();

        createTableView();

        m_timer = new Timer();

       // The formatter is final so the anonymous task can capture it; it produces 24-hour time
       // such as 14:05.
       final SimpleDateFormat dateFormattertime= new SimpleDateFormat("HH:mm");
        // The Timer runs on its own thread, so the label update is queued with Platform.runLater;
        // the delay is 0 and the period 3000 ms.
        m_timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                Platform.runLater(new Runnable() {
                    public void run() {
                        Date now = new Date();
                        label_time.setText(dateFormattertime.format(now));
                    }
                });
            }
        }, 0, 3000);

        // Standalone loads once, straight from init on the FX thread. Other modes poll every 15000
        // ms starting at once, queuing each load onto the FX thread because loadOrders rebuilds
        // the table.
        if (standalone) {
            loadOrders();
        } else {
            m_timer_order = new Timer();
            m_timer_order.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    Platform.runLater(new Runnable() {
                        public void run() {
                            loadOrders();
                        }
                    });
                }
            }, 0L, 15000L);
        }
        // Binding happens last so remote add and update calls only arrive once the table, DAO and
        // mode flags are ready.
        startRmiServer();
    }

    /**
     * Installs cell and value factories, the row styling, the selection listener and keyboard
     * handling on the orders table; it must run before the first loadOrders.
     */
    private void createTableView() {
        // The last character of the order number carries the print-warning flag ("1" or "0")
        Callback<TableColumn<OrderKitchenView, String>, TableCell<OrderKitchenView, String>> cellNumFactory
                = new Callback<TableColumn<OrderKitchenView, String>, TableCell<OrderKitchenView, String>>() {
                    @Override
                    public TableCell call(final TableColumn<OrderKitchenView, String> param) {
                        final TableCell<OrderKitchenView, String> cell = new TableCell<OrderKitchenView, String>() {
                            @Override
                            public void updateItem(String item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null && !empty) {
                                    String item_display="";
                                    String item_print=item;
                                    // For item "121" this gives display "12" and flag "1". For a
                                    // one-character item such as "0", as fillInTale sends for
                                    // continuation rows, the display is empty and only the flag is
                                    // read.
                                    if(item.length()>1){
                                         item_display=item.substring(0,item.length()-1);
                                         item_print=item.substring(item.length()-1,item.length());
                                    }
                                    boolean print_warning = item_print.equals("1");
                                    if(print_warning){
                                       try {
                                        // The warning icon is loaded at 30x30 on each cell update
                                        // and placed to the right of the number in a two-column
                                        // GridPane.
                                        Image img_logo = new Image(getClass().getResource("/com/telvozo/images/warning_print.png").toURI().toString(),30,30,false,false);
                                        Label label_print = new Label();
                                        label_print.setGraphic(new ImageView(img_logo));
                                        
                                        
                                        GridPane pane = new GridPane();
                                        pane.setAlignment(Pos.CENTER);
                                        
                                        Text text = new Text(item_display);
                                        text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                                        // Wrapping width is bound to the column width minus 35 px,
                                        // so text reflows when the column is resized.
                                        text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                                        pane.add(text,0,0);
                                        pane.add(label_print,1,0);
                                        setGraphic(pane);
                                       } catch (URISyntaxException ex) {
                                            LogToFile.log("sever", ex.getMessage(), ex);
                                       }
                                    }else{
                                       Text text = new Text(item_display);
                                        text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                                        text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                                        setGraphic(text);
                                    }
                                } else {
                                    // Cells are reused by the TableView, so empty or null cells
                                    // must drop any previous graphic.
                                    setGraphic(null);
                                }
                            }
                        };

                        return cell;
                    }
                };

        // Plain wrapping-text cells for the other text columns, using the same padding and width
        // binding as the number column.
        Callback<TableColumn<OrderKitchenView, String>, TableCell<OrderKitchenView, String>> cellFactory
                = new Callback<TableColumn<OrderKitchenView, String>, TableCell<OrderKitchenView, String>>() {
                    @Override
                    public TableCell call(final TableColumn<OrderKitchenView, String> param) {
                        final TableCell<OrderKitchenView, String> cell = new TableCell<OrderKitchenView, String>() {

                            @Override
                            public void updateItem(String item, boolean empty) {
                                super.updateItem(item, empty);
                                if (item != null && !empty) {

                                    Text text = new Text(item);
                                    text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                                    text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                                    setGraphic(text);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };

                        return cell;
                    }
                };
        
        
        // The header is fixed from toHistory at the moment this method runs.
        if(!toHistory){
            time_order.setText("Temps écoulé");
        }else{
            time_order.setText("Temps préparation");
        }


        num_order.setCellFactory(cellNumFactory);

        items_order.setCellFactory(cellFactory);
        type_order.setCellFactory(cellFactory);
        time_order.setCellFactory(cellFactory);
        options_order.setCellFactory(cellFactory);
        bipper_order.setCellFactory(cellFactory);

        // PropertyValueFactory finds each value through reflection by these property names, so
        // they must match the getters or property methods of OrderKitchenView.
        num_order.setCellValueFactory(new PropertyValueFactory("num_order"));
        time_order.setCellValueFactory(new PropertyValueFactory("remaining_time"));
        type_order.setCellValueFactory(new PropertyValueFactory("type_order"));
        bipper_order.setCellValueFactory(new PropertyValueFactory("bipper"));
        items_order.setCellValueFactory(new PropertyValueFactory("item"));
        options_order.setCellValueFactory(new PropertyValueFactory("supplements"));
        // source_order keeps the default cell factory, so its value shows as plain text.
        source_order.setCellValueFactory(new PropertyValueFactory("caisse"));

        // The print button stays hidden until a finished line is selected; the listener below, the
        // key handler and fillInTale toggle it.
        button_print.setVisible(false);

         button_historique.setVisible(true);

        // Rows are recycled between items, so each update first strips the background classes it
        // may have added before, then adds classes for the current item.
        orders.setRowFactory(new Callback<TableView<OrderKitchenView>, TableRow<OrderKitchenView>>() {
            @Override
            public TableRow<OrderKitchenView> call(TableView<OrderKitchenView> param) {

                final TableRow<OrderKitchenView> row = new TableRow<OrderKitchenView>() {
                    @Override
                    public void updateItem(OrderKitchenView item, boolean empty) {
                        super.updateItem(item, empty);
                        
                        setStyle("");
                        int nb_bg_white=0;
                        int nb_bg_ebeff2=0;
                        
                        // Both classes are counted before removal because
                        // ObservableList.remove(Object) drops only the first match; removing once
                        // per counted copy clears every duplicate.
                        for(String styleClas:getStyleClass()){
                            if (styleClas.equalsIgnoreCase("bg-white")) {
                                nb_bg_white++;
                            } 
                        }
                        
                        for(String styleClas:getStyleClass()){
                            if (styleClas.equalsIgnoreCase("bg-ebeff2")) {
                                nb_bg_ebeff2++;
                            } 
                        }
                        
                        for(int i=0;i<nb_bg_white;i++){
                            getStyleClass().remove("bg-white");
                        }
                        
                        for(int i=0;i<nb_bg_ebeff2;i++){
                            getStyleClass().remove("bg-ebeff2");
                        }
                        
                        // Four cases are picked from whether num_order is empty and whether the
                        // line is finished. Non-empty numbers get the top border, and finished
                        // lines get bg_1bbc9b. Unfinished lines get the alternating white or
                        // ebeff2 background from their color.
                        if (item != null) {
                            super.setStyle("");

                            if (!item.getNum_order().isEmpty() && item.getFinished()) {
                               
                                
                                if (getStyleClass().contains("border-0")) {
                                    getStyleClass().remove("border-0");
                                }
                                if (!getStyleClass().contains("border_89d3d6")) {
                                    getStyleClass().add("border_89d3d6");
                                }
                                if (!getStyleClass().contains("bg_1bbc9b")) {
                                    getStyleClass().add("bg_1bbc9b");
                                }
                                
                               if (!getStyleClass().contains("top_border")) {
                                    getStyleClass().add("top_border");
                                }
                                
                               

                            } else if (!item.getNum_order().isEmpty() && !item.getFinished()) {
                               
                                if (getStyleClass().contains("bg_1bbc9b")) {
                                    getStyleClass().remove("bg_1bbc9b");
                                }
                                
                                if (getStyleClass().contains("border-0")) {
                                    getStyleClass().remove("border-0");
                                }
                                
                                if (!getStyleClass().contains("border_89d3d6")) {
                                    getStyleClass().add("border_89d3d6");
                                }
                                
                                if (!getStyleClass().contains("top_border")) {
                                    getStyleClass().add("top_border");
                                }
                                
                                // getBackgroundRow maps the view's color string to the style class
                                // name, so "white" or empty gives bg-white and anything else gives
                                // bg-ebeff2.
                                if (!getStyleClass().contains(getBackgroundRow(item.getColor()))) {
                                    getStyleClass().add(getBackgroundRow(item.getColor()));
                                }
                            } else if (item.getNum_order().isEmpty() && item.getFinished()) {
                                
                                
                               if (getStyleClass().contains("top_border")) {
                                    getStyleClass().remove("top_border");
                                }
                               
                                if (getStyleClass().contains("border_89d3d6")) {
                                    getStyleClass().remove("border_89d3d6");
                                }
                                if (getStyleClass().contains("bg-ebeff2")) {
                                    getStyleClass().remove("bg-ebeff2");
                                }

                                if (getStyleClass().contains("bg-white")) {
                                   getStyleClass().remove("bg-white");
                                }

                               if (getStyleClass().contains("border-0")) {
                                    getStyleClass().remove("border-0");
                                }

                                if (!getStyleClass().contains("bg_1bbc9b")) {
                                    getStyleClass().add("bg_1bbc9b");
                                }
                            } else {
                               if (getStyleClass().contains("top_border")) {
                                    getStyleClass().remove("top_border");
                                }
                               if (getStyleClass().contains("border_89d3d6")) {
                                    getStyleClass().remove("border_89d3d6");
                                }
                               
                                if (getStyleClass().contains("bg_1bbc9b")) {
                                    getStyleClass().remove("bg_1bbc9b");
                                }

                                if (getStyleClass().contains("border-0")) {
                                    getStyleClass().remove("border-0");
                                }
                                
                                if (!getStyleClass().contains(getBackgroundRow(item.getColor()))) {
                                    getStyleClass().add(getBackgroundRow(item.getColor()));
                                }
                                
                                getStyleClass().add(getBackgroundRow(item.getColor()));
                            }
                        } else {
                            if (getStyleClass().contains("bg-ebeff2")) {
                                getStyleClass().remove("bg-ebeff2");
                            }
                           
                            if (getStyleClass().contains("top_border")) {
                                    getStyleClass().remove("top_border");
                                }
                           
                            if (getStyleClass().contains("border_89d3d6")) {
                                getStyleClass().remove("border_89d3d6");
                            }

                            if (getStyleClass().contains("bg_1bbc9b")) {
                                getStyleClass().remove("bg_1bbc9b");
                            }

                            if (!getStyleClass().contains("bg-white")) {
                                getStyleClass().add("bg-white");
                            }

                            if (!getStyleClass().contains("border-0")) {
                                getStyleClass().add("border-0");
                            }

                        }
                    }

                };

                return row;
            }
        });

        // Uses the selected index as an index into lines, which works because fillInTale builds
        // items and lines one-to-one; the print button is shown only for finished lines.
        orders.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
                    @Override
                    public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                        if (orders.getSelectionModel().getSelectedIndex() != -1) {
                            int row = orders.getSelectionModel().getSelectedIndex();
                            if (row != -1) {
                                currentLine = lines.get(row);
                                if (currentLine.isFinished()) {
                                    button_print.setVisible(true);
                                } else {
                                    button_print.setVisible(false);
                                }

                            }

                        }
                    }
                });

        // NUMPAD2 moves the selection down, NUMPAD8 moves it up and ENTER finishes the selected
        // line; each move also updates currentLine and the print button.
        orders.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent t) {
                if (t.getCode() == KeyCode.NUMPAD2) {
                    if (orders.getSelectionModel().getSelectedIndex() != -1) {
                        int row = orders.getSelectionModel().getSelectedIndex();
                        int selecetd = row + 1;
                        // Moving down stops at the last row: with 5 rows and row 4 selected,
                        // selecetd is 5, which is not below 5, so nothing changes.
                        if (selecetd < items.size()) {
                            orders.getSelectionModel().select(selecetd);
                            currentLine = lines.get(selecetd);
                            if (currentLine.isFinished()) {
                                button_print.setVisible(true);
                            } else {
                                button_print.setVisible(false);
                            }
                        }

                    }
                }
                if (t.getCode() == KeyCode.NUMPAD8) {
                    if (orders.getSelectionModel().getSelectedIndex() != -1) {
                        int row = orders.getSelectionModel().getSelectedIndex();
                        int selecetd = row - 1;
                        // Moving up stops at row 0, because 0 - 1 gives -1 and the move is
                        // skipped.
                        if (selecetd != -1) {
                            orders.getSelectionModel().select(selecetd);
                            currentLine = lines.get(selecetd);
                            if (currentLine.isFinished()) {
                                button_print.setVisible(true);
                            } else {
                                button_print.setVisible(false);
                            }
                        }

                    }
                }
                if (t.getCode() == KeyCode.ENTER) {
                    if (orders.getSelectionModel().getSelectedIndex() != -1) {
                        int row = orders.getSelectionModel().getSelectedIndex();
                        if (row != -1) {
                            currentLine = lines.get(row);
                            finishLine();
                        }

                    }
                }
            }
        });
    }

    /**
     * Saves the current selection and then reloads from the master host in slave mode, or from the
     * DAO otherwise. Live mode loads current tickets and history mode loads those of dateCurrent.
     * Errors are logged, and the table keeps its previous contents.
     */
    private void loadOrders() {
        try {
            if(items.size()>0){
                // The index is read only when rows exist; with an empty table it is set to -1 so
                // fillInTale falls back to the first row.
                index_selected = orders.getSelectionModel().getSelectedIndex();
            }else{
                 index_selected=-1;
            }
            
            try {
                if (slave) {
                    // loadOrderWS rebuilds lines and the table itself, so the buildLines and
                    // fillInTale calls below are only for the DAO path.
                    loadOrderWS();
                } else {
                    if(toHistory){
                    ordersKitchen = dlDK.loadTicketsKitchenHistorik(dateCurrent);
                    }else{
                     ordersKitchen = dlDK.loadTicketsKitchen();   
                    }
                    buildLines();
                    fillInTale();
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } catch (Exception e) {
            LogToFile.log("sever", e.getMessage(), e);
        }
    }

    /**
     * Hands the screen back to the till view through the root app.
     */
    public void exit() {
        app.showCaisse();
    }

    /**
     * Returns whole minutes between time_order (epoch ms) and date, truncated by TimeUnit. An
     * order at 12:00:00 read at 12:07:59 gives a diff of 479000 ms and so 7. The result is
     * negative if date is earlier than the order.
     */
    private int getTimeByOrder(long time_order, Date date) {
        long diff = date.getTime() - time_order;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        
        return (int) minutes;
    }

    /**
     * For each ticket, appends a header row per kitchen line followed by its item rows, so a
     * ticket's rows stay contiguous in load order. numeros_order is cleared here because
     * fillInTale refills it from the new lines.
     */
    private void buildLines() {
        lines.clear();
        numeros_order.clear();
        for (TicketKitchen order : ordersKitchen) {
            for (LineKitchen line : order.getLines()) {
                lines.add(getLine(line, order));
                for (ItemLine item : line.getItems()) {
                    lines.add(getLineItem(item, order, line));
                }
            }
        }
    }

    /**
     * Rebuilds the table from lines, adding exactly one view row per line so indices stay aligned.
     * Each order's first row carries the number, elapsed time and bipper and switches the color.
     * Later rows of the same order reuse that color and leave those columns mostly blank.
     */
    private void fillInTale() {
        currentLine = null;
        if (!orders.getItems().isEmpty()) {
            orders.getItems().clear();
            orders.setItems(null);
        }
        if (!items.isEmpty()) {
            items.clear();
        }
        String color = "";
        for (LineKitchen line : lines) {
            String remainingTime = null;
            
            // getLine sets -1 for finished header lines outside history, so those rows show "OK"
            // instead of minutes.
            if (line.getTime() == -1) {
                remainingTime = "OK";
            } else {
                remainingTime = String.valueOf(line.getTime()) + " min";
            }

            if (existLine(line)) {
                // Continuation rows pass only the "1"/"0" print flag as the number, so the number
                // cell shows just the warning icon if any. Their time appears only when the line
                // is finished.
                String numero_order_print = line.isPrint_warning() == true ? "1" : "0";
                // A non-empty status is appended in parentheses, so a product "P" with status "S"
                // shows as "P (S)".
                String name_item = line.getStatus() != null && !line.getStatus().isEmpty() ? line.getProduct() + " (" + line.getStatus() + ")" : line.getProduct();
                items.add(
                        new OrderKitchenView(
                                numero_order_print,
                                line.isFinished() ? remainingTime : "",
                                line.getType_order(),
                                (line.getAfterSeparator() != null && line.getAfterSeparator().contains("Emporter plus tard")) ? "plus tard" : "",
                                name_item, line.getOptions(), line.getCaisse(), line.isFinished(), color,line.isPrint_warning()));

            } else {

                // The color alternates per new order, starting at "white": the first order is
                // white, the second gray and the third white again.
                if (color.isEmpty() || color.equals("gray")) {
                    color = "white";
                } else {
                    color = "gray";
                }
                
                String name_item = line.getStatus() != null && !line.getStatus().isEmpty() ? line.getProduct() + " (" + line.getStatus() + ")" : line.getProduct();
                numeros_order.add(line);
                String numero_order_print = line.isPrint_warning() == true ? "1" : "0";
                // The flag is appended as the last character of the number, which cellNumFactory
                // splits off again; order 12 with a warning becomes "121".
                String numero_order = line.getNum_order()+ numero_order_print;
                items.add(
                        new OrderKitchenView(
                                numero_order,
                                remainingTime,
                                line.getType_order(),
                                (line.getAfterSeparator() != null && line.getAfterSeparator().contains("Emporter plus tard")) ? "plus tard" : String.valueOf(line.getBipper()),
                                name_item, line.getOptions(), line.getCaisse(), line.isFinished(), color,line.isPrint_warning()));
            }

        }

        // A fresh observable list is built from items on each rebuild and set on the table below.
        dataLines = FXCollections.observableArrayList(items);
        orders.getStyleClass().add("");

        orders.setItems(dataLines);
        // The saved selection is restored when still in range; otherwise the first row is
        // selected. If row 6 was selected and the reload yields 4 rows, row 0 is selected.
        // currentLine follows from lines at the same index.
        if (index_selected != -1 && index_selected < items.size()) {
            orders.getSelectionModel().select(index_selected);
            currentLine = lines.get(index_selected);
        } else if (items.size() > 0) {
            index_selected = 0;
            orders.getSelectionModel().select(0);
            currentLine = lines.get(0);
        }
        
        if (currentLine != null && currentLine.isFinished()) {
            button_print.setVisible(true);
        } else {
            button_print.setVisible(false);
        }

    }

    /**
     * Acts only on unfinished header lines. If the label printer answers, the line is marked
     * finished, the label printed and the change saved to the master or DAO. If it does not
     * answer, the line is flagged with a print warning so the row shows the warning icon.
     */
    public void finishLine() {
        if (currentLine != null && !currentLine.isFinished() && !currentLine.isItem()) {
            // The copy is taken before setFinished, so the printed label uses the line as it was
            // before it was marked finished.
            LineKitchen lineToPrinter = (LineKitchen) currentLine.clone();
            if (isPrinterConnected(currentLine.getPrinter_kitchen())) {
                // currentLine is the same object held in lines, so marking it here lets
                // finishOrder see it as finished without a reload.
                currentLine.setFinished(true);
                currentLine.setFinishedDate(new Date());
                printLabel(lineToPrinter);
                if (slave) {
                    changeStatusWS(currentLine.getId(), "finish");
                } else {
                    try {
                        dlDK.finishLine(currentLine.getId());
                        // Runs after dlDK.finishLine so the ticket is closed only once every row
                        // of it in lines is finished; loadOrders then redraws with the new state.
                        finishOrder(currentLine.getTicket());
                        loadOrders();
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
            } else {
                try {
                    if (slave) {
                        changeStatusWS(currentLine.getId(), "print_warning");
                    } else {
                        dlDK.setPrintWarning(currentLine.getId());
                        loadOrders();
                    }
                } catch (BasicException ex) {
                    Logger.getLogger(MainKitchenController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Prints a copy of the selected line on a new single-thread executor so printing does not
     * block the FX thread; currentLine must be non-null here.
     */
    public void reprintLabel() {
        final LineKitchen lineToPrinter = (LineKitchen) currentLine.clone();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                printLabel(lineToPrinter);
            }
        });
    }

    /**
     * Called by remote tills on an RMI thread, so the store-and-reload is queued onto the FX
     * thread; failures are logged and not returned to the caller.
     */
    @Override
    public void addOrderKitchen(TicketInfo ticket) throws RemoteException {
        Platform.runLater(new Runnable() {

            public void run() {
                try {
                    dlDK.addOrderKitchen(ticket);
                    loadOrders();
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }
            }
        });
    }

    /**
     * Cancels the whole ticket of the selected header line, through the master in slave mode or
     * the DAO otherwise; item rows are ignored.
     */
    public void cancelOrder() {
        if (currentLine != null && !currentLine.isItem()) {
            try {
                if (slave) {
                    changeStatusWS(currentLine.getId(), "cancel");
                } else {
                    dlDK.cancelOrder(currentLine.getTicket());
                    loadOrders();
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Scans every row in lines, header and item rows, for the ticket; the DAO closes the ticket
     * only if none of them is unfinished. A ticket with two item-less lines, one already finished,
     * is closed when the other is finished.
     */
    private void finishOrder(int ticket) throws BasicException {
        boolean finished = true;
        for (LineKitchen line : lines) {
            if (line.getTicket() == ticket && !line.isFinished()) {
                finished = false;
            }
        }
        if (finished) {
            dlDK.finishOrder(ticket);
        }
    }

    @Override
    public void cancelOrderKitchen(TicketInfo ticket) throws RemoteException {
    }

    /**
     * Same path as addOrderKitchen: an RMI thread hands off to the FX thread, the DAO stores the
     * update, then the table reloads.
     */
    @Override
    public void updateOrderKitchen(TicketInfo ticket) throws RemoteException {
        Platform.runLater(new Runnable() {

            public void run() {
                try {
                    dlDK.updateOrderKitchen(ticket);
                    loadOrders();
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);

                }
            }
        });
    }

    /**
     * Only an empty string or "white" gives bg-white; fillInTale otherwise passes "gray", which
     * gives bg-ebeff2.
     */
    public String getBackgroundRow(String color) {
        if (color.isEmpty() || color.equals("white")) {
            return "bg-white";
        } else {
            return "bg-ebeff2";
        }
    }

    /**
     * Builds a header row as a clone of the kitchen line, adding order number, till, bipper and
     * place served. Slave tickets give their time as time_order, and local ones as date_order.
     */
    private LineKitchen getLine(LineKitchen line, TicketKitchen order) {
        LineKitchen newLine = (LineKitchen) line.clone();
        newLine.setNum_order(order.getNum_order());
        newLine.setCaisse(order.getCaisse());
        long time_order = (slave) ? order.getTime_order() : order.getDate_order().getTime();
        // Finished lines with a finish date show preparation minutes in history mode and -1 ("OK")
        // in live mode. Unfinished lines, or finished ones without a date, show minutes elapsed
        // until now.
        if (line.isFinished() && line.getFinishedDate() != null) {
            if(toHistory){
            newLine.setTime(getTimeByOrder(time_order, line.getFinishedDate()));
            }else{
                newLine.setTime(-1);
            }
        } else {
            newLine.setTime(getTimeByOrder(time_order, new Date()));
        }

        newLine.setBipper(order.getBipper());
        newLine.setType_order(line.getPlace_served());
        newLine.setItem(false);

        return newLine;
    }

    /**
     * Builds an item row marked with a trailing " *" on the product. It inherits the parent line's
     * finished flag at build time and never carries a print warning. Its time is always shown in
     * minutes and its type comes from the ticket.
     */
    private LineKitchen getLineItem(ItemLine item, TicketKitchen order, LineKitchen line) {
        boolean finished = line.isFinished();
        LineKitchen newLine = new LineKitchen();
        newLine.setProduct(item.getProduct() + " *");
        newLine.setUnits(item.getUnits());
        newLine.setIngredients(item.getIngredients());
        newLine.setSupplements(item.getSupplements());
        newLine.setFinished(finished);
        newLine.setNum_order(order.getNum_order());
        newLine.setCaisse(order.getCaisse());
        newLine.setPrint_warning(false);
        long time_order = (slave) ? order.getTime_order() : order.getDate_order().getTime();
        if (line.isFinished() && line.getFinishedDate() != null) {
            newLine.setTime(getTimeByOrder(time_order, line.getFinishedDate()));
        } else {
            newLine.setTime(getTimeByOrder(time_order, new Date()));
        }

        newLine.setBipper(order.getBipper());
        newLine.setType_order(order.getType_order());
        newLine.setItem(true);

        return newLine;
    }

    /**
     * Creates an RMI registry on 1099, the default RMI port, inside this JVM and binds this
     * controller under TestRMI at the local host address. rebind replaces any existing binding
     * with that name. A RemoteException, such as when the registry cannot be created, shows a red
     * notification and is logged.
     */
    public void startRmiServer() {
        try {
            LocateRegistry.createRegistry(1099);

            MainKitchenController orderRemote = this;

            String url = "rmi://" + InetAddress.getLocalHost().getHostAddress() + "/TestRMI";

            Naming.rebind(url, orderRemote);
        } catch (RemoteException e) {
            new NotifyWindow(new JFrame(), Color.RED, "erreur de lancement de serveur de commandes ", 5, NPosition.BOTTOM_RIGHT);
            LogToFile.log("sever", e.getMessage() + " " + e.getCause(), e);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Resolves the label printer from the line's printer_kitchen. If none is configured, a
     * notification asks for one to be added instead of printing; printing errors are logged only.
     */
    private void printLabel(LineKitchen line) {
        try {
            PrinterHelper printer = new PrinterHelper();
            PrinterInfo printerLabel = PrinterUtils.getPrinterLabel(line.getPrinter_kitchen());
            if (printerLabel != null) {
                printer.printLabelKitchen(line, printerLabel, null);
            }else{
              new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Merci d'ajouter une imprimante etiquette.", 1500, NPosition.CENTER);
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Requires the ip.master property; when it is missing nothing is loaded and the table keeps
     * its rows. The JSON comes from the orders or ordershistorik path on port 9095. In history
     * mode only tickets created on dateCurrent are kept.
     */
    private void loadOrderWS() {
        String ip_address = app.getProperties().getProperty("ip.master");

        if (ip_address != null) {
            try {
                String url_base="";
                if(toHistory){
                  url_base =  "http://" + ip_address + ":9095/items/ordershistorik";  
                }else{
                  url_base =  "http://" + ip_address + ":9095/items/orders";  
                }
                URL url = new URL(url_base);
                
                JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
                JSONObject data = new JSONObject(tokener);

                List<TicketKitchen> ordersWS = OrdersParser.parseOrders(data);
                if(toHistory){
                  ordersKitchen=filterOrders(ordersWS);  
                }else{
                  ordersKitchen=ordersWS;  
                }
                
                buildLines();
                fillInTale();
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * POSTs a JSON body such as {"line":"42","status":"finish"} to the master and, when the
     * response's "error" field is "OK", rebuilds the table from its "data" orders. Those orders
     * pass through filterOrders, so only tickets created on dateCurrent are shown. Any other
     * response leaves the table for the next poll.
     */
    private void changeStatusWS(int idLine, String status) {
        try {
            String ip_address = app.getProperties().getProperty("ip.master");

            if (ip_address != null && !ip_address.isEmpty()) {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                String url_base = "http://" + ip_address + ":9095/items/change";
                HttpPost post = new HttpPost(url_base);
                post.setHeader("Content-type", "application/json; charset=utf-8");
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("line", String.valueOf(idLine));
                jsonParams.put("status", status);

                StringEntity params = new StringEntity(jsonParams.toString(), "UTF-8");

                post.setEntity(params);

                HttpResponse result = httpClient.execute(post);

                String json = EntityUtils.toString(result.getEntity(), "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                String message = jsonObject.getString("error");
                if (message.equals("OK")) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    List<TicketKitchen> ordersWS = OrdersParser.parseOrders(jsonData);
                    ordersKitchen = filterOrders(ordersWS);
                    buildLines();
                    fillInTale();
                }

            }

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }
    
    /**
     * Flips between live and history mode, relabels the button and swaps the button layout.
     * Leaving history starts a new polling Timer every 8000 ms, since a cancelled Timer cannot be
     * reused. Entering history cancels polling and loads once.
     */
    public void toggleHistorique(){
        toHistory=!toHistory;
        button_historique.setText(!toHistory?"Historique":"Nouveaux");
        if(toHistory){
            showHistory();
        }else{
            hideHistory();
        }
        if(!toHistory){
            m_timer_order = new Timer();
            m_timer_order.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    Platform.runLater(new Runnable() {
                        public void run() {
                            loadOrders();
                        }
                    });
                }
            }, 0L, 8000L);
        }else{
             if (m_timer_order != null) {
                 m_timer_order.cancel();
             }
             loadOrders();
        }
    }
    
    /**
     * Moves dateCurrent forward one calendar day, updates the label, then queues a reload on the
     * FX thread.
     */
    public void increase(){
         Calendar cal = Calendar.getInstance();
         cal.setTime(dateCurrent);
         cal.add(Calendar.DATE, 1);
         dateCurrent=cal.getTime();
         setDateCurrent();
         
         Platform.runLater(new Runnable() {
                        public void run() {
                            loadOrders();
                        }
        });
    }
    
    /**
     * Moves dateCurrent back one calendar day, updates the label, then queues a reload on the FX
     * thread.
     */
    public void decrease(){
        
        Calendar cal = Calendar.getInstance();
         cal.setTime(dateCurrent);
         cal.add(Calendar.DATE, -1);
         dateCurrent=cal.getTime();
         setDateCurrent();
         
        Platform.runLater(new Runnable() {
                        public void run() {
                            loadOrders();
                        }
        });
    }
    
    private void setDateCurrent(){
       label_date_display.setText(DateUtils.formatDate(dateCurrent));
    }
    
    /**
     * Keeps, in their original order, tickets whose creation date matches dateCurrent's day of
     * month, month and year. The comparison uses Date getters, which work in the default time
     * zone.
     */
    private List<TicketKitchen> filterOrders(List<TicketKitchen> orders){
        List<TicketKitchen> ordersFiltered=new ArrayList<>();
        for(TicketKitchen order:orders){
            if(order.getDate_created().getDate()==dateCurrent.getDate() && order.getDate_created().getMonth()==dateCurrent.getMonth() && order.getDate_created().getYear()==dateCurrent.getYear()){
                 ordersFiltered.add(order);
            }
           
        }
        
        return ordersFiltered;
    }
    
    private void showHistory(){
        // The pane is cleared first because adding a node that is already a child of the same
        // GridPane throws; history mode adds date navigation between the clock and the toggle
        // button.
        button_pane.getChildren().clear();
        button_pane.add(label_time, 0, 0);
        button_pane.add(button_previous, 0, 1);
        button_pane.add(label_date_display, 0, 2);
        button_pane.add(button_next, 0, 3);
        button_pane.add(button_historique, 0, 4);
        button_pane.add(button_print, 0, 5);
    }
    
    /**
     * Live layout with the clock, history toggle, OK button and print button, again clearing the
     * pane first so no child is added twice.
     */
    private void hideHistory(){
        button_pane.getChildren().clear();
        button_pane.add(label_time, 0, 0);
        button_pane.add(button_historique, 0, 1); 
        button_pane.add(button_ok, 0, 2);
        button_pane.add(button_print, 0, 3); 
    }
    
    /**
     * Returns true when an earlier order-start line has the same num_order and, when both tills
     * are known, the same till, so orders numbered 12 from two different tills each get their own
     * header row. The second loop handles a missing till on either side by matching the number
     * alone.
     */
    private boolean existLine(LineKitchen line){
        for(LineKitchen lineKitchen:numeros_order){
            if(line.getCaisse()!=null && lineKitchen.getCaisse()!=null){
                if(lineKitchen.getNum_order()==line.getNum_order() && lineKitchen.getCaisse().equals(line.getCaisse())){
                return true;    
                }
            }
        }
        
        for(LineKitchen lineKitchen:numeros_order){
            if(line.getCaisse()!=null && lineKitchen.getCaisse()!=null){
                
            }else{
              if(lineKitchen.getNum_order()==line.getNum_order()){
                return true; 
            } 
            }
            
        }
        return false;
    }
    
    /**
     * The argument is the printer key passed to PrinterUtils.getPrinterLabel. With no label
     * printer the result is false and a USB printer counts as connected. Otherwise the printer's
     * IP must answer InetAddress.isReachable within 1000 ms, and lookup or I/O errors are logged
     * and give false.
     */
    public boolean isPrinterConnected(String ip_address){
        PrinterInfo printerLabel = PrinterUtils.getPrinterLabel(ip_address);
        if(printerLabel == null){
            return false;
        }
        if(printerLabel.getType().equalsIgnoreCase("usb")){
            return true;
        }
        
        try {
            InetAddress host = InetAddress.getByName(printerLabel.getIp());
            boolean test=host.isReachable(1000);
            return test;
        } catch (UnknownHostException ex) {
            Logger.getLogger(MainKitchenController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MainKitchenController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }


}
