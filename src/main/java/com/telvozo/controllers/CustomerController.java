/*
 * Drives the customer screen of the point-of-sale UI. It offers a search by phone or name through
 * DataLogicCustomers, a grid of result buttons, a detail view with editable fields, an order
 * history table, a debit table, and forms for adding a person or a company. Search results land in
 * listCustomersFilter, loadClient turns them into buttons, and a button click sets
 * currentCustomer, which the detail, edit, history, debit and delete methods all read. main_pane
 * holds one child at a time, and each view switch clears it and adds the wanted pane at cell 0,0.
 * init must run after FXML loading and before any handler fires, because it sets the data-access
 * beans, the scene used as popup owner, the search threshold and the table listeners.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.DebitCustomerInfo;
import com.telvozo.pos.ticket.DebitCustomerView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CustomerService;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.JFrame;

public class CustomerController {

    /**
     * Application context set by init; it supplies the configuration properties read there and the
     * two data-access beans.
     */
    private AppView m_App;
    /**
     * Customer list held by loadPaneCustomer; reloadCustomer swaps an updated entry into it at its
     * old position.
     */
    private List<CustomerInfoExt> listCustomers;

    /**
     * Customer data access fetched from m_App in init; every search, add, update, delete, debit
     * and company call goes through it.
     */
    private DataLogicCustomers dlCustomers;
    private DataLogicSales dlSales;
    @FXML
    GridPane pane_info_customer;
    /**
     * Holds either the edit button alone or the cancel and save buttons; hideEdit and showEdit
     * swap between the two sets.
     */
    @FXML
    FlowPane pane_btn_edit;
    /**
     * The edit_ fields make up the detail form. They stay disabled until editCustomer enables
     * them, and updateCustomer reads them back.
     */
    @FXML
    TextField edit_name_customer;
    @FXML
    TextField edit_phone1;
    @FXML
    TextField edit_phone2;
    @FXML
    TextField edit_email;
    @FXML
    TextField edit_address;
    @FXML
    TextField edit_zipCode;
    @FXML
    TextField edit_city;
    /**
     * Shares its item list with listCompany, because loadCompanies gives both combo boxes the same
     * observable list.
     */
    @FXML
    ComboBox edit_listCompany;
    @FXML
    TextField edit_responsible;
    @FXML
    TextField edit_name_company;
    @FXML
    TextField edit_interlocutor;
    @FXML
    TextField edit_interlocutorFunction;
    @FXML
    TextField edit_phoneInterlocutor;
    @FXML
    TextField edit_emailInterlocutor;
    @FXML
    TextField edit_addressCompany;
    @FXML
    TextField edit_zipCodeCompany;
    @FXML
    TextField edit_cityCompany;
    /**
     * updateCustomer casts the selected item to String, so this combo box must hold strings.
     */
    @FXML
    ComboBox edit_range;
    @FXML
    TextField edit_discountCompany;
    @FXML
    TextField edit_comment;
    @FXML
    TextField edit_discount;

    /**
     * Shows scroll_edit_customer or scroll_edit_company, depending on the type of the customer
     * being displayed.
     */
    @FXML
    GridPane pane_edit;

    @FXML
    ScrollPane scroll_edit_customer;

    @FXML
    ScrollPane scroll_edit_company;

    @FXML
    GridPane parent_search;

    @FXML
    Button back_list;

    @FXML
    Label label_customer;

    /**
     * Phone search input, driven both by the keyboard and by the phone0 to phone9 keypad methods,
     * which cap it at 10 characters.
     */
    @FXML
    TextField phone;

    /**
     * Name search input; its key-release handler searches only once the text is longer than
     * filter_number.
     */
    @FXML
    TextField nom_client;

    /**
     * First of the add-person form fields that addCustomer reads and initialize resets.
     */
    @FXML
    TextField name_customer;

    @FXML
    TextField phone1;

    @FXML
    TextField phone2;

    @FXML
    TextField email;

    @FXML
    TextField address;

    @FXML
    TextField zipCode;

    @FXML
    TextField city;

    @FXML
    TextField comment;

    @FXML
    TextField discount;

    /**
     * First of the add-company form fields, which addCustomer uses whenever physical is not
     * selected.
     */
    @FXML
    TextField name_company;

    @FXML
    TextField responsible;

    @FXML
    TextField interlocutor;

    @FXML
    TextField interlocutorFunction;

    @FXML
    TextField phoneInterlocutor;

    @FXML
    TextField emailInterlocutor;

    @FXML
    TextField addressCompany;

    @FXML
    TextField zipCodeCompany;

    @FXML
    TextField cityCompany;

    @FXML
    TextField discountCompany;

    @FXML
    ComboBox range;

    /**
     * Optional parent company for a new person; when nothing is selected, addCustomer stores
     * company -1.
     */
    @FXML
    ComboBox listCompany;

    /**
     * Enabled only while the selected debit row is unpaid; loadDebit disables it on every reload.
     */
    @FXML
    Button btn_paid_debit;

    @FXML
    Button delete_customer;

    /**
     * Company-type customers from the last loadCompanies; loadFieldCustomer scans this list to
     * preselect a person's company by id.
     */
    private List<CustomerInfoExt> companies;

    /**
     * Observable wrapper around companies, set as the items of both company combo boxes.
     */
    private ObservableList<CustomerInfoExt> data;

    /**
     * Single-slot container: every view switch clears it and adds exactly one pane at column 0,
     * row 0.
     */
    @FXML
    GridPane main_pane;

    /**
     * Shown when there is nothing to list, such as after an empty search or a search with no
     * match.
     */
    @FXML
    FlowPane pane_message;

    @FXML
    ScrollPane scroll_client;

    @FXML
    FlowPane button_clients;

    /**
     * Add-customer view; the pane_add grid inside it shows the person form or the company form.
     */
    @FXML
    GridPane new_client_pane;

    @FXML
    ToggleGroup groupe;

    @FXML
    RadioButton physical;

    @FXML
    RadioButton moral;

    @FXML
    GridPane pane_add;

    @FXML
    FlowPane pane_add_customer;

    @FXML
    FlowPane pane_add_company;

    @FXML
    ScrollPane scroll_add_customer;

    @FXML
    ScrollPane scroll_add_company;

    /**
     * Rows are TicketInfoView objects built in the same order as the orders list, so the selection
     * listener uses a row index directly on orders.
     */
    @FXML
    TableView tableOrders;

    /**
     * Rows are DebitCustomerView objects built in the order of debits, so a selected row index is
     * also a valid index into debits.
     */
    @FXML
    TableView tableDebit;

    @FXML
    TableColumn num_order_debit;
    
    @FXML
    TableColumn amount;
    
    @FXML
    TableColumn date_payment;

    @FXML
    TableColumn hour_payment;
    
    @FXML
    TableColumn paid;
    
    @FXML
    TableColumn transfer_num;

    @FXML
    GridPane detail_customer_pane;
    
    /**
     * Customer shown in the detail view; it is null until a result button is clicked. editCustomer
     * and updateCustomer need it set, so they belong to the detail view only.
     */
    private CustomerInfoExt currentCustomer;
    
    /**
     * Customers matching the latest search; loadClient renders one button per entry. Both search
     * methods clear it and then replace the reference with the list the DAO returns.
     */
    private List<CustomerInfoExt> listCustomersFilter;

    /**
     * Source of the owner window for the modal popups and for the export dialog.
     */
    private Scene scene;
    /**
     * True while the add-customer view is open. Both search methods return at once while it is
     * set, so typing cannot replace the form; initialize and hideEspaceClient reset it.
     */
    private boolean showEspaceClient;
    
    /**
     * Tickets from the last loadHistory, index-aligned with the rows of tableOrders.
     */
    private List<TicketInfo> orders;
    /**
     * Debits from the last loadDebit, index-aligned with the rows of tableDebit.
     */
    private List<DebitCustomerInfo> debits;
    /**
     * Shared formatters for order and debit rows: day-month-year separated by dashes for dates,
     * and 24-hour hours and minutes for times.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    /**
     * Classpath stylesheet added to every popup scene this controller creates.
     */
    private String styleCss = "/styles/styles.css";
    
    @FXML
    TableColumn num_order;
    
    @FXML
    TableColumn date_order;
    
    @FXML
    TableColumn hour_order;
    
    @FXML
    TableColumn etat_order;
    
    @FXML
    TableColumn total_order;
    
    @FXML
    TableColumn serveur_order;
    
    @FXML
    Button edit_btn;
    
    @FXML
    Button cancel_btn;
    
    @FXML
    Button save_btn;
    
    @FXML
    Button btn_filter_name_client;
    
    @FXML
    TabPane tabber;
    
    /**
     * Ticket picked in tableOrders; the selection listener loads its lines before loadDetailOrder
     * shows it.
     */
    private TicketInfo currentOrder;
    /**
     * Debit picked in tableDebit; paidDebit marks this one as paid.
     */
    private DebitCustomerInfo currentDebit;
    
    /**
     * Search threshold taken from the filter.number property, with a default of 4. The name field
     * needs more than this many characters and the phone field at least this many.
     */
    int filter_number;

    /**
     * Wires the screen after FXML loading: it sets the button icons, applies the configuration
     * properties, fetches the beans, attaches the search and table listeners, then loads the first
     * view and the companies. A checked exception from the icon URIs ends it before any listener
     * is attached.
     */
    public void init(AppView app, Scene scene) throws BasicException, URISyntaxException {
        this.m_App = app;
        
        // Each icon is loaded from the classpath and scaled to exactly 30 by 30 pixels, without
        // keeping the ratio and without smoothing. A missing resource makes getResource return
        // null, so toURI throws and init stops here.
        Image img_back = new Image(this.getClass().getResource("/com/telvozo/images/back.png").toURI().toString(), 30.0, 30.0, false, false);
        back_list.setGraphic(new ImageView(img_back));
        
        Image img_delete = new Image(this.getClass().getResource("/com/telvozo/images/sale_delete.png").toURI().toString(), 30.0, 30.0, false, false);
        delete_customer.setGraphic(new ImageView(img_delete));
        
        Image img_edit = new Image(this.getClass().getResource("/com/telvozo/images/icon_edit.png").toURI().toString(), 30.0, 30.0, false, false);
        edit_btn.setGraphic(new ImageView(img_edit));
        
        Image img_save = new Image(this.getClass().getResource("/com/telvozo/images/save_icon.png").toURI().toString(), 30.0, 30.0, false, false);
        save_btn.setGraphic(new ImageView(img_save));
        
        Image img_cancel = new Image(this.getClass().getResource("/com/telvozo/images/cancel_icon.png").toURI().toString(), 30.0, 30.0, false, false);
        cancel_btn.setGraphic(new ImageView(img_cancel));
        
        // The tab at index 2 is removed when payment.debit is absent or exactly "no"; any other
        // value keeps it. The index depends on the tab order in the layout.
        if(m_App.getProperties().getProperty("payment.debit") == null || "no".equals(m_App.getProperties().getProperty("payment.debit"))){
            tabber.getTabs().remove(2);
        }
        
        // A non-numeric filter.number makes Integer.parseInt throw NumberFormatException out of
        // init.
        if(m_App.getProperties().getProperty("filter.number") != null){
            filter_number = Integer.parseInt(m_App.getProperties().getProperty("filter.number"));
        }else{
            filter_number = 4;
        }
        
        // Gives focus to the search container instead of a text field; loadHistory,
        // loadPaneCustomer and backToCustomers do the same.
        this.parent_search.requestFocus();

        this.currentCustomer = null;
        this.scene = scene;
        this.showEspaceClient = false;
        // Beans are looked up by class name, and the casts require m_App to hold these types under
        // those names.
        this.dlCustomers = (DataLogicCustomers) m_App.getBean(DataLogicCustomers.class.getName());
        this.dlSales = (DataLogicSales) m_App.getBean(DataLogicSales.class.getName());
        
        orders = new ArrayList<>();
        // Must exist before the first search, because both search methods call clear on it before
        // querying.
        listCustomersFilter = new ArrayList<>();
        
        nom_client.getProperties().put("vkType", 5);
        
        // filter customer
        nom_client.setOnKeyReleased(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent event) {
                // The comparison is strict: with the default of 4, the name search starts at the
                // fifth character, and shorter text leaves the current view unchanged.
                if(nom_client.getText().length() > filter_number){
                    searchByNom();
                }
                
            }
        });
        
         // Every key release in the phone field runs searchByPhone, which applies its own length
         // threshold and its own new-customer rule.
         phone.setOnKeyReleased(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent event) {
                searchByPhone();
            }
        });
    
         
        currentOrder = null;

        // debits
        // Initialize
        num_order_debit.setCellValueFactory(
                new PropertyValueFactory<DebitCustomerInfo, Integer>("numOrder"));
        // PropertyValueFactory resolves each name to a property method or a getter on the row
        // object, for example numOrder to getNumOrder. The rows here are DebitCustomerView
        // objects, so each name must match a member of that class.
        amount.setCellValueFactory(
                new PropertyValueFactory<DebitCustomerInfo, String>("amount"));
        date_payment.setCellValueFactory(
                new PropertyValueFactory<DebitCustomerInfo, String>("datePayment"));
        hour_payment.setCellValueFactory(
                new PropertyValueFactory<DebitCustomerInfo, Integer>("hourPayment"));
        paid.setCellValueFactory(
                new PropertyValueFactory<DebitCustomerInfo, String>("paid"));
        // num_transfer is resolved the same way, so the getter name carries the underscore.
        transfer_num.setCellValueFactory(
                new PropertyValueFactory<DebitCustomerInfo, String>("num_transfer"));

        // When the selected debit row changes, this listener stores the matching DebitCustomerInfo
        // and enables payment only for an unpaid debit.
        tableDebit.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // The index is -1 when nothing is selected, and the handler then leaves
                // currentDebit and the button as they are.
                if (tableDebit.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableDebit.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        // The row index maps straight into debits because loadDebit built the view
                        // rows in the same order.
                        currentDebit = debits.get(row);
                        if(currentDebit.isPaid()){
                            btn_paid_debit.setDisable(true);
                        }else{
                            btn_paid_debit.setDisable(false);
                        }
                    }

                }
            }
        });
        
        // orders
        // Initialize
        num_order.setCellValueFactory(
                new PropertyValueFactory<TicketInfoView, Integer>("numOrder"));
        date_order.setCellValueFactory(
                new PropertyValueFactory<TicketInfoView, String>("dateOrder"));
        hour_order.setCellValueFactory(
                new PropertyValueFactory<TicketInfoView, String>("hourOrder"));
        etat_order.setCellValueFactory(
                new PropertyValueFactory<TicketInfoView, Integer>("etatOrder"));
        total_order.setCellValueFactory(
                new PropertyValueFactory<TicketInfoView, String>("totalOrder"));
        serveur_order.setCellValueFactory(
                new PropertyValueFactory<TicketInfoView, String>("serveurOrder"));

        // When the selected ticket row changes, this listener loads that ticket's lines and opens
        // its detail popup.
        tableOrders.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableOrders.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableOrders.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        // Uses the same index alignment as the debit table, here with the orders
                        // list filled by loadHistory.
                        currentOrder = orders.get(row);
                        try{
                        // Regular and external ticket lines are merged into one list before the
                        // ticket is shown; addAll needs loadLines to return a modifiable list.
                        List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                        lines.addAll(linesExterne);
                        currentOrder.setLines(lines);
                        // Opens the popup on each new selection; clicking the row that is already
                        // selected fires no change, so the popup does not open again.
                        loadDetailOrder();
                        }catch(Exception ex){
                            LogToFile.log("sever", null, ex);
                        }
                        
                        
                    }

                }
            }
        });
        
        // Shows the starting pane and fills both company combo boxes; a failure here is logged and
        // the screen still opens.
        try{
            loadPaneCustomer();
            loadCompanies();
            
        }catch(Exception ex){
            LogToFile.log("sever", null, ex);
        }
        
        // Selecting physical replaces the add form with the person fields.
        physical.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent arg0) {
                if(physical.isSelected()){
                    pane_add.getChildren().clear();
                    pane_add.add(scroll_add_customer, 0, 0);
                }
                if (groupe != null) {
                    groupe.selectedToggleProperty().
                            addListener(new ChangeListener<Toggle>() {
                                @Override
                                public void changed(
                                        ObservableValue<? extends Toggle> arg0,
                                        Toggle arg1, Toggle arg2) {

                                }
                            });
                }
            }
        });
        
        // Selecting moral replaces the add form with the company fields.
        moral.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent arg0) {
                if(moral.isSelected()){
                    pane_add.getChildren().clear();
                    pane_add.add(scroll_add_company, 0, 0);
                }
                if (groupe != null) {
                    groupe.selectedToggleProperty().
                            addListener(new ChangeListener<Toggle>() {
                                @Override
                                public void changed(
                                        ObservableValue<? extends Toggle> arg0,
                                        Toggle arg1, Toggle arg2) {

                                }
                            });
                }
            }
        });
         
        // The filter icon keeps its natural size, unlike the 30-pixel icons above.
        Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
    }
    
    public void toNext(){
        
    }
    
    public void toPrevious(){
        
    }
    
    /**
     * Opens detail_order.fxml in an application-modal utility window owned by this screen and
     * hands m_App and currentOrder to DetailOrderController.initialize before showing it. show
     * returns immediately, so the caller continues while the popup is open. Nothing happens when
     * no order is selected, and load failures are logged.
     */
    public void loadDetailOrder() {
        if (currentOrder != null) {
            try {
                FXMLLoader loader = new FXMLLoader();
                Parent rootNode = (Parent) loader.load(getClass().getResourceAsStream("/fxml/detail_order.fxml"));

                DetailOrderController controller = loader.getController();

                Scene scenePop = new Scene(rootNode, 700, 500);
                scenePop.getStylesheets().add(styleCss);
                Stage modalStage = new Stage();
                modalStage.setTitle("Rappel ticket");
                modalStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/com/telvozo/images/favicon.png")));
                modalStage.setScene(scenePop);
                // initOwner and initModality must run before the stage is first shown, or JavaFX
                // throws IllegalStateException.
                modalStage.initOwner(scene.getWindow());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UTILITY);
                modalStage.setAlwaysOnTop(true);

                controller.initialize(m_App, currentOrder);

                modalStage.show();
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
    }

    /**
     * Queries by phone and name together once the phone text has at least filter_number
     * characters; shorter text leaves the view as it is. With matches it shows the result buttons.
     * With no match it opens the add form if the text has exactly 10 characters, and otherwise
     * shows pane_message. Example with a threshold of 4: "0612" searches and "061" does not.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            
            try {
               if(phone != null && !phone.getText().isEmpty() && phone.getText().length() >= filter_number){
                    // Both fields are sent, so a name already typed narrows the phone search.
                    listCustomersFilter = dlCustomers.filterCustomerByKeyword(phone.getText(), nom_client.getText());
                    if (listCustomersFilter.size() > 0) {
                        main_pane.getChildren().clear();
                        main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        if(phone.getText().length() == 10){
                             // Setting the flag stops further searches while the new-customer form
                             // is open, so more keystrokes do not take the form away.
                             showEspaceClient = true;
                             main_pane.getChildren().clear();
                             main_pane.add(new_client_pane, 0, 0);
                        }else{
                             main_pane.getChildren().clear();
                             main_pane.add(pane_message, 0, 0);
                        }
                       
                    }
               }
            } catch (Exception e) {
                LogToFile.log("sever", e.getMessage(), e);
            }
        }
    }

    /**
     * Runs the same query as searchByPhone, but from the name field and with no length check of
     * its own. When both fields are empty it shows pane_message without querying, and a search
     * with no match never opens the add form.
     */
    public void searchByNom() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            if (nom_client.getText().isEmpty() && phone.getText().isEmpty()) {
                main_pane.getChildren().clear();
                main_pane.add(pane_message, 0, 0);
            } else {
                try {
                    listCustomersFilter = dlCustomers.filterCustomerByKeyword(phone.getText(), nom_client.getText());
                    if (listCustomersFilter.size() > 0) {
                        main_pane.getChildren().clear();
                        main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        main_pane.getChildren().clear();
                        main_pane.add(pane_message, 0, 0);
                    }
                } catch (Exception e) {
                    LogToFile.log("sever", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Rebuilds the result grid from listCustomersFilter: one 200-pixel-wide button per customer
     * inside a 150-pixel tile, labelled with the name and phone on two lines. Each handler
     * captures its own customer.
     */
    public void loadClient() {
        button_clients.getChildren().clear();

        for (CustomerInfoExt customer : listCustomersFilter) {
            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(150);
            pane_client.getStyleClass().add("btn_client");
            pane_client.setPrefHeight(150);

            Button btnCustomer = new Button();
            btnCustomer.getStyleClass().add("btn_client");
            btnCustomer.getStyleClass().add("text-size-20");
            btnCustomer.setWrapText(true);
           
            String textCustomer = customer.getName() + "\n" + customer.getPhone();
            btnCustomer.setText(textCustomer);
            btnCustomer.setPrefHeight(150);
            btnCustomer.setPrefWidth(200);
            btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Leaves edit mode first, so the newly shown customer opens read-only even if
                    // another customer was being edited.
                    hideEdit();
                    currentCustomer = customer;
                    loadCustomerItem(currentCustomer);
                }
            });
            pane_client.getChildren().add(btnCustomer);
            button_clients.getChildren().add(pane_client);
        }
    }

    /**
     * Switches main_pane to the detail view, fills the edit form that matches the customer's type,
     * and reloads orders and debits. loadHistory and loadDebit read currentCustomer rather than
     * the parameter, so callers set currentCustomer first.
     */
    private void loadCustomerItem(CustomerInfoExt customer) {
        label_customer.setText(customer.getName() + " " + customer.getPhone());
        main_pane.getChildren().clear();
        main_pane.add(detail_customer_pane, 0, 0);
        
        pane_edit.getChildren().clear();
        
        // A null or "customer" type means a person; any other value uses the company form.
        if (customer.getType() == null || (customer.getType() != null && customer.getType().equals("customer"))) {
            pane_edit.add(scroll_edit_customer, 0, 0);
            loadFieldCustomer(customer);
        } else {
            pane_edit.add(scroll_edit_company, 0, 0);
            loadFieldCompany(customer);
        }
        
        // Errors while loading the tables are logged, and the fields filled above stay on screen.
        try{
            loadHistory();
            loadDebit();
        }catch(Exception ex){
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        
        
    }
    
    /**
     * Finds the entry with the same id in listCustomers and replaces it at the same index, which
     * keeps the list order. An id not in the list changes nothing.
     */
    private void reloadCustomer(CustomerInfoExt customer) {
        int i = 0;
        int found = -1;
        for(CustomerInfoExt customerTmp : listCustomers){
            if(customerTmp.getId() == customer.getId()){
                found = i;
                break;
            }
            i++;
        }
        if(found != -1){
            listCustomers.remove(found);
            listCustomers.add(found, customer);
        }
    }
    
    /**
     * Asks for confirmation through popUp_initOrder.fxml and deletes currentCustomer only when
     * InitOrderController reports a positive result. show does not wait for the answer, so the
     * deletion and the reload run in the onHidden handler.
     */
    public void deleteCustomer(){
        if(currentCustomer != null){
            try{
            String fxmlFile = "/fxml/popUp_initOrder.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = (Parent) loader.load();

            InitOrderController controller = (InitOrderController) loader.getController();

            Scene scenePop = new Scene(rootNode, 400, 150);
            scenePop.getStylesheets().add(styleCss);
            Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.setTitle("Suppression ");
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage, "Êtes-vous sûr ?");
            modalStage.show();

            // The stage stays in AppLocal.listPopUp while it is open, and the onHidden handler
            // removes it however the popup is closed.
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(
                    new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                    // The result is read only after the popup has been hidden, when the choice has
                    // been recorded.
                    boolean result = controller.getResult();
                    if (result) {
                        try {
                            // currentCustomer is read when the popup closes; the application-modal
                            // popup blocks this screen's other controls while it is open.
                            dlCustomers.deleteCustomer(currentCustomer.getId());
                            // Both customers and companies are reloaded, because the deleted entry
                            // may have been a company listed in the combo boxes.
                            loadPaneCustomer();
                            loadCompanies();
                        } catch (Exception ex) {
                            LogToFile.log("sever", null, ex);
                        }
                    }
                }
            });
            }catch(Exception ex){
                LogToFile.log("sever", null, ex);
            }
        }
    }
    
    /**
     * Uses the same confirmation flow as deleteCustomer. On a positive answer it marks
     * currentDebit as paid, stores it, and reloads the debit table, which disables the pay button
     * again.
     */
    public void paidDebit(){
        if(currentDebit != null){
            try{
            String fxmlFile = "/fxml/popUp_initOrder.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = (Parent) loader.load();

            InitOrderController controller = (InitOrderController) loader.getController();

            Scene scenePop = new Scene(rootNode, 400, 150);
            scenePop.getStylesheets().add(styleCss);
            Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.setTitle("Debit ");
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage, "Êtes-vous sûr ?");
            modalStage.show();

            AppLocal.listPopUp.add(modalStage);

            modalStage.setOnHidden(
                    new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                    boolean result = controller.getResult();
                    if (result) {
                        try {
                            // The paid flag is set on the object first and then written through
                            // updateDebitCustomer.
                            currentDebit.setPaid(true);
                            dlCustomers.updateDebitCustomer(currentDebit);
                            loadDebit();
                            
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                }
            });
            }catch(Exception ex){
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Fetches the current customer's debits and turns each into a DebitCustomerView row, with paid
     * shown as "oui" or "non" and date and time taken from the same payment timestamp. Then it
     * replaces the table rows. With no current customer nothing changes.
     */
    public void loadDebit() throws BasicException{
        if (currentCustomer != null) {
            // The button stays disabled until a row is selected again, because the old selection
            // no longer applies to the new rows.
            btn_paid_debit.setDisable(true);
            debits = dlCustomers.getDebitsByCustomer(currentCustomer.getId());
            List<DebitCustomerView> items = new ArrayList<>();
            for(DebitCustomerInfo debit : debits){
                String paid = debit.isPaid() ? "oui" : "non";
                items.add(new DebitCustomerView(debit.getNum_order(), 
                        debit.getAmount(), dateFormatter.format(debit.getDatePayment()), 
                        timeFormatter.format(debit.getDatePayment()), paid, debit.getNum_transfer()));
            }
            
            ObservableList<DebitCustomerView> dataDebit = FXCollections.observableArrayList(items);
            tableDebit.setItems(dataDebit);
        }
    }

    /**
     * Fetches every ticket of currentCustomer and builds one TicketInfoView row per ticket. It
     * shows a table number only when idTable is not -1 and turns the status code into a label
     * through getStatus. It keeps orders aligned with the rows for the selection listener.
     */
    public void loadHistory() throws BasicException {
        if (currentCustomer != null) {
            orders = dlSales.loadTicketByCustomer(currentCustomer.getId());
            List<TicketInfoView> items = new ArrayList<>();
            for (TicketInfo order : orders) {
                String table = "";
                if (order.getIdTable() != -1) {
                    table = String.valueOf(order.getTable().getNumber());
                }

                String status = getStatus(order.getStatus());
                // A ticket without a linked customer record falls back to the name stored on the
                // ticket itself.
                String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
                items.add(new TicketInfoView(order.getNumero_order(), nameCustomer, table,
                        dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()),
                        order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
            }

            ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
            tableOrders.setItems(data);
            parent_search.requestFocus();
        }
    }

    /**
     * Loads the company-type customers and gives the same observable list to both company combo
     * boxes, so both show identical items after each reload.
     */
    public void loadCompanies() throws BasicException {
        companies = dlCustomers.getCompanies();
        data = FXCollections.observableArrayList(companies);
        listCompany.setItems(data);
        edit_listCompany.setItems(data);
    }

    /**
     * Keypad digit: appends 7 while the field holds fewer than 10 characters, then searches again;
     * the other phoneN methods do the same with their own digit. At 10 characters presses are
     * ignored, and reaching 10 with no match opens the add form in searchByPhone.
     */
    public void phone7() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "7");
            searchByPhone();
        }
    }

    public void phone8() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "8");
            searchByPhone();
        }
    }

    public void phone9() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "9");
            searchByPhone();
        }
    }

    public void phone6() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "6");
            searchByPhone();
        }
    }

    public void phone5() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "5");
            searchByPhone();
        }
    }

    public void phone4() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "4");
            searchByPhone();
        }
    }

    public void phone3() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "3");
            searchByPhone();
        }
    }

    public void phone2() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "2");
            searchByPhone();
        }
    }

    public void phone1() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "1");
            searchByPhone();
        }
    }

    public void phone0() {
        if (phone.getText().length() < 10) {
            phone.setText(phone.getText() + "0");
            searchByPhone();
        }
    }

    /**
     * Keypad backspace: removes the last character and searches again, and leaves an empty field
     * alone. Example: "0612" becomes "061", which is below a threshold of 4 and leaves the view
     * unchanged.
     */
    public void phoneClear() {
        if (phone.getText().length() >= 1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }
    }

    /**
     * Opens the add form directly, showing the person fields, and sets showEspaceClient so
     * searches pause until initialize or hideEspaceClient.
     */
    public void loadEspaceClient() {
        showEspaceClient = true;
        main_pane.getChildren().clear();
        main_pane.add(new_client_pane, 0, 0);
        pane_add.getChildren().clear();
        pane_add.add(scroll_add_customer, 0, 0);

    }

    /**
     * Validates and saves the add form. A person needs a name and a 10-character phone; a company
     * needs a company name and a 10-character contact phone. An address record is built only when
     * at least one of its three fields is filled, and that choice selects which AddCustomer
     * overload runs. On success the lists reload and initialize clears the form.
     */
    public void addCustomer() throws SQLException{
        if(physical.isSelected()){
           if(name_customer.getText().isEmpty() || phone1.getText().isEmpty()){
              new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
           }else{
             // Only the length is compared with 10, and the content of the characters is not
             // checked.
             if(phone1.getText().length() == 10){
               // add customer
                CustomerInfoExt customer = new CustomerInfoExt();
                customer.setPhone(phone1.getText());
                customer.setName(name_customer.getText());
                customer.setPhone2(phone2.getText());
                customer.setEmail(email.getText());
                customer.setType("customer");
                CustomerInfoExt company = (CustomerInfoExt)listCompany.getSelectionModel().getSelectedItem();
                if(company != null){
                   customer.setCompany(company.getId()); 
                }else{
                   customer.setCompany(-1); 
                }
                customer.setNotes(comment.getText());
                // An empty discount is stored as 0.0; any other text must parse as a double.
                customer.setDiscount((Double.parseDouble(discount.getText().isEmpty() ? "0.0" : discount.getText())));
                
               
                AddressInfo addressCustomer = null;
                if (!address.getText().isEmpty() || !zipCode.getText().isEmpty() || !city.getText().isEmpty()) {
                    addressCustomer = new AddressInfo();
                    addressCustomer.setAddress(address.getText());
                    addressCustomer.setZipCode(zipCode.getText());
                    addressCustomer.setCity(city.getText());
                }
                
                try{
                    if(addressCustomer != null){
                        dlCustomers.AddCustomer(customer, addressCustomer);
                    }else{
                        dlCustomers.AddCustomer(customer);
                    }
                    
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Client Ajouté.", 1500, NPosition.CENTER);
                    loadPaneCustomer();
                    loadCompanies();
                    // initialize clears every add field and resets showEspaceClient, so searching
                    // works again after a save.
                    initialize();
                }catch(Exception ex){
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                
                
                
             }else{
               new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
             }
           }
       }else{
           if(name_company.getText().isEmpty() || phoneInterlocutor.getText().isEmpty()){
               new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
           }else{
               if(phoneInterlocutor.getText().length() == 10){
                   //save 
                   CustomerInfoExt customer = new CustomerInfoExt();
                   customer.setName(name_company.getText());
                   customer.setResponsible(responsible.getText());
                   customer.setInterlocutor(interlocutor.getText());
                   customer.setFunction_interlocutor(interlocutorFunction.getText());
                   customer.setPhone(phoneInterlocutor.getText());
                   customer.setEmail(emailInterlocutor.getText());
                   // The selection is cast to String and is null when no range is chosen.
                   customer.setRange((String)range.getSelectionModel().getSelectedItem());
                   customer.setDiscount(Double.parseDouble(discountCompany.getText().isEmpty() ? "0.0" : discountCompany.getText()));
                   customer.setType("company");
                   
                   
                    AddressInfo addressCustomer = null;
                    if (!addressCompany.getText().isEmpty() || !zipCodeCompany.getText().isEmpty() || !cityCompany.getText().isEmpty()) {
                        addressCustomer = new AddressInfo();
                        addressCustomer.setAddress(addressCompany.getText());
                        addressCustomer.setZipCode(zipCodeCompany.getText());
                        addressCustomer.setCity(cityCompany.getText());
                    }
                    
                    try{
                        if(addressCustomer != null){
                            dlCustomers.AddCustomer(customer, addressCustomer);
                        }else{
                            dlCustomers.AddCustomer(customer);
                        }
                        
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Entrprise Ajouté.", 1500, NPosition.CENTER);
                        loadPaneCustomer();
                        loadCompanies();
                        initialize();
                       
                    }catch(Exception ex){
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                   
               }else{
                  new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
               }
               
           }
       }
    }
    
    /**
     * Copies the edit form into currentCustomer, with the same validation as addCustomer, and
     * saves it together with its address. It then fetches the stored record by id, redisplays it,
     * and swaps it into listCustomers.
     */
    public void updateCustomer() throws SQLException{
        if (currentCustomer.getType() == null || (currentCustomer.getType() != null && currentCustomer.getType().equals("customer"))) {
             if(edit_name_customer.getText().isEmpty() || edit_phone1.getText().isEmpty()){
              new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
           }else{
             if(edit_phone1.getText().length() == 10){
               // update customer
               currentCustomer.setPhone(edit_phone1.getText());
               currentCustomer.setName(edit_name_customer.getText());
               currentCustomer.setPhone2(edit_phone2.getText());
               currentCustomer.setEmail(edit_email.getText());
               CustomerInfoExt company = (CustomerInfoExt)edit_listCompany.getSelectionModel().getSelectedItem();
               if(company != null){
                  currentCustomer.setCompany(company.getId()); 
               }else{
                  currentCustomer.setCompany(-1); 
               }   
            
                AddressInfo addressCustomer = null;
                // An existing first address is edited in place, even when all three fields are now
                // empty. Without one, a new address with id -1 is built only when some field is
                // filled, and otherwise null is passed to updateCustomer.
                if (currentCustomer.getAddresses().size() > 0) {
                   addressCustomer = currentCustomer.getAddresses().get(0);
                   addressCustomer.setAddress(edit_address.getText());
                   addressCustomer.setZipCode(edit_zipCode.getText());
                   addressCustomer.setCity(edit_city.getText());
                }else if (!edit_address.getText().isEmpty() || !edit_zipCode.getText().isEmpty() 
                                    || !edit_city.getText().isEmpty()) {
                    addressCustomer = new AddressInfo();
                    addressCustomer.setId(-1);
                    addressCustomer.setAddress(edit_address.getText());
                    addressCustomer.setZipCode(edit_zipCode.getText());
                    addressCustomer.setCity(edit_city.getText());
                }
                currentCustomer.setNotes(edit_comment.getText());
                currentCustomer.setDiscount(Double.parseDouble(edit_discount.getText().isEmpty() ? "0.0" : edit_discount.getText()));
                try{
                    dlCustomers.updateCustomer(currentCustomer,addressCustomer);
                    
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Client Modifié.", 
                            1500, NPosition.CENTER);
                    // Fetching again by id makes currentCustomer the stored version, so the detail
                    // view shows what was saved.
                    currentCustomer = dlCustomers.getCustomersID(currentCustomer.getId());
                    loadCustomerItem(currentCustomer);
                    reloadCustomer(currentCustomer);
                }catch(Exception ex){
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                
             }else{
               new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 
                        1500, NPosition.CENTER);
             }
           }
        }else{
            // company
            if(edit_name_company.getText().isEmpty() || edit_phoneInterlocutor.getText().isEmpty()){
               new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
           }else{
               if(edit_phoneInterlocutor.getText().length() == 10){
                   //update enterprise 
                   currentCustomer.setName(edit_name_company.getText());
                   currentCustomer.setResponsible(edit_responsible.getText());
                   currentCustomer.setInterlocutor(edit_interlocutor.getText());
                   currentCustomer.setFunction_interlocutor(edit_interlocutorFunction.getText());
                   currentCustomer.setPhone(edit_phoneInterlocutor.getText());
                   currentCustomer.setEmail(edit_emailInterlocutor.getText());
                   currentCustomer.setRange((String)edit_range.getSelectionModel().getSelectedItem());
                   currentCustomer.setDiscount(Double.parseDouble(edit_discountCompany.getText().isEmpty() ? "0.0" : edit_discountCompany.getText()));
                  
                    AddressInfo addressCustomer = null;
                    if (currentCustomer.getAddresses().size() > 0) {
                        addressCustomer = currentCustomer.getAddresses().get(0);
                        addressCustomer.setAddress(edit_addressCompany.getText());
                        addressCustomer.setZipCode(edit_zipCodeCompany.getText());
                        addressCustomer.setCity(edit_cityCompany.getText());
                    }else if (!edit_addressCompany.getText().isEmpty() || !edit_zipCodeCompany.getText().isEmpty() 
                                    || !edit_cityCompany.getText().isEmpty()) {
                        addressCustomer = new AddressInfo();
                        addressCustomer.setId(-1);
                        addressCustomer.setAddress(edit_addressCompany.getText());
                        addressCustomer.setZipCode(edit_zipCodeCompany.getText());
                        addressCustomer.setCity(edit_cityCompany.getText());
                    }
                    
                    try{
                        dlCustomers.updateCustomer(currentCustomer,addressCustomer);
                        
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Entrprise Modifié.", 1500, NPosition.CENTER);
                        currentCustomer = dlCustomers.getCustomersID(currentCustomer.getId());
                        loadCustomerItem(currentCustomer);
                        reloadCustomer(currentCustomer);
                       
                    }catch(Exception ex){
                        // Only the company branch also shows an error notice; both branches log
                        // the failure.
                        new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                   
               }else{
                  new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
               }
               
           }
        }
    }
    
    public void initialize(){
        showEspaceClient = false;
        
        nom_client.setText("");
        phone.setText("");
        name_customer.setText("");
        phone1.setText("");
        phone2.setText("");
        email.setText("");
        address.setText("");
        zipCode.setText("");
        city.setText("");
        comment.setText("");
        discount.setText("");
        name_company.setText("");
        responsible.setText("");
        interlocutor.setText("");
        interlocutorFunction.setText("");
        phoneInterlocutor.setText("");
        emailInterlocutor.setText("");
        addressCompany.setText("");
        zipCodeCompany.setText("");
        cityCompany.setText("");
        discountCompany.setText("");
        range.getSelectionModel().select(null);
        listCompany.getSelectionModel().select(null);
    }

    /**
     * Leaves the add view for pane_message and allows searching again; the phone text is kept.
     */
    public void hideEspaceClient() {
        nom_client.setText("");
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
        showEspaceClient = false;
    }

    /**
     * Regex prefix test: it is true when str starts with a match of expr. For example,
     * like("Paris", "Par") is true and like("Opar", "Par") is false. expr is read as a regular
     * expression, so characters such as . or ( keep their regex meaning.
     */
    public static boolean like(String str, String expr) {
        return str.matches(expr + ".*");
    }
    
    /**
     * Resets the main area. listCustomers starts as a new list, and either its entries are copied
     * into the result grid or pane_message is shown.
     */
    public void loadPaneCustomer(){
        main_pane.getChildren().clear();
        listCustomers = new ArrayList<>();
        if (listCustomers.size() > 0) {
            listCustomersFilter.clear();
            listCustomersFilter.addAll(listCustomers);
            main_pane.add(scroll_client, 0, 0);
            loadClient();
        } else {
            main_pane.add(pane_message, 0, 0);    
        }
        this.parent_search.requestFocus();
    }
     
    /**
     * Returns from the detail view by running the search again: by phone when the phone text
     * reaches filter_number, and by name otherwise. searchByNom shows pane_message when both
     * fields are empty.
     */
    public void backToCustomers(){
       main_pane.getChildren().clear();
       if (phone.getText().length() >= filter_number) {
           searchByPhone();
       } else {
           searchByNom();
       }
       this.parent_search.requestFocus();
    }
    
    /**
     * The chooser returns a directory, and that directory is passed to
     * CustomerService.exportClients; cancelling returns null and nothing happens.
     */
    public void exportCustomer(){
        DirectoryChooser fileChooser = new DirectoryChooser();
        fileChooser.setTitle("Export des clients");
        File customersCSVFile = fileChooser.showDialog(scene.getWindow());
        if (customersCSVFile != null) {
            CustomerService customerService = new CustomerService(dlCustomers);
            try{
                customerService.exportClients(customersCSVFile);
            }catch(Exception ex){
                LogToFile.log("sever", ex.getMessage(), ex);
            }
         
        }
    }
    
    /**
     * Offers only .csv files. After an import it refreshes customers and companies and clears the
     * form; cancelling does nothing, and import errors are logged.
     */
    public void importCustomer(){
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Importation des clients");
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("CSV",
                "*.csv");
        fileChooser.getExtensionFilters().add(extFilter);

        File customersCSVFile = fileChooser.showOpenDialog(phone.getScene().getWindow());
        if (customersCSVFile != null) {
            CustomerService customerService = new CustomerService(dlCustomers);
            try{
                customerService.importClients(customersCSVFile);
                loadPaneCustomer();
                loadCompanies();
                initialize();
            }catch(Exception ex){
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            
        }
    }
    
    /**
     * Unlocks the ten person edit controls; disableFieldCustomer locks the same ten.
     */
    private void enableFieldCustomer(){
        edit_name_customer.setDisable(false);
        edit_phone1.setDisable(false);
        edit_phone2.setDisable(false);
        edit_email.setDisable(false);
        edit_address.setDisable(false);
        edit_zipCode.setDisable(false);
        edit_city.setDisable(false);
        edit_listCompany.setDisable(false);
        edit_comment.setDisable(false);
        edit_discount.setDisable(false);
    }
    
    /**
     * Copies a company's data into the company edit fields. It uses the first address when there
     * is one and otherwise blanks the address fields, so values from the previously shown customer
     * do not remain.
     */
    private void loadFieldCompany(CustomerInfoExt customer){
        edit_name_company.setText(customer.getName());
        edit_responsible.setText(customer.getResponsible());
        edit_interlocutor.setText(customer.getInterlocutor());
        edit_interlocutorFunction.setText(customer.getFunction_interlocutor());
        edit_phoneInterlocutor.setText(customer.getPhone());
        edit_emailInterlocutor.setText(customer.getEmail());
        edit_range.getSelectionModel().select(customer.getRange());
        // The discount is shown through String.valueOf, so a value of 0 appears as "0.0".
        edit_discountCompany.setText(String.valueOf(customer.getDiscount()));
        if (customer.getAddresses().size() > 0) {
            AddressInfo addressCustomer = customer.getAddresses().get(0);
            edit_addressCompany.setText(addressCustomer.getAddress());
            edit_zipCodeCompany.setText(addressCustomer.getZipCode());
            edit_cityCompany.setText(addressCustomer.getCity());
        } else {
            edit_addressCompany.setText("");
            edit_zipCodeCompany.setText("");
            edit_cityCompany.setText("");
        }
      }
    
    /**
     * Fills the person edit fields. The company combo is cleared first, and then the entry in
     * companies whose id equals getCompany() is selected; -1 skips the scan and leaves the combo
     * empty.
     */
    private void loadFieldCustomer(CustomerInfoExt customer){
        edit_name_customer.setText(customer.getName());
        edit_phone1.setText(customer.getPhone());
        edit_phone2.setText(customer.getPhone2());
        edit_email.setText(customer.getEmail());
        edit_listCompany.getSelectionModel().select(null);
        if(customer.getCompany() != -1){
            for(CustomerInfoExt company : companies){
                if(customer.getCompany() == company.getId()){
                    edit_listCompany.getSelectionModel().select(company); 
                    break;
                }
            }
        }
        edit_comment.setText(customer.getNotes());
        edit_discount.setText(String.valueOf(customer.getDiscount()));
        if (customer.getAddresses().size() > 0) {
            AddressInfo addressCustomer = customer.getAddresses().get(0);
            edit_address.setText(addressCustomer.getAddress());
            edit_zipCode.setText(addressCustomer.getZipCode());
            edit_city.setText(addressCustomer.getCity());
        } else {
            edit_address.setText("");
            edit_zipCode.setText("");
            edit_city.setText("");
        }
      }
    
    private void disableFieldCustomer(){
        edit_name_customer.setDisable(true);
        edit_phone1.setDisable(true);
        edit_phone2.setDisable(true);
        edit_email.setDisable(true);
        edit_address.setDisable(true);
        edit_zipCode.setDisable(true);
        edit_city.setDisable(true);
        edit_listCompany.setDisable(true);
        edit_comment.setDisable(true);
        edit_discount.setDisable(true);
    }
    
    /**
     * Locks the eleven company edit controls; enableFieldCompany unlocks the same eleven.
     */
    private void disableFieldCompany(){
        edit_name_company.setDisable(true);
        edit_responsible.setDisable(true);
        edit_interlocutor.setDisable(true);
        edit_interlocutorFunction.setDisable(true);
        edit_phoneInterlocutor.setDisable(true);
        edit_emailInterlocutor.setDisable(true);
        edit_addressCompany.setDisable(true);
        edit_zipCodeCompany.setDisable(true);
        edit_cityCompany.setDisable(true);
        edit_range.setDisable(true);
        edit_discountCompany.setDisable(true);
    }
    
     private void enableFieldCompany(){
        edit_name_company.setDisable(false);
        edit_responsible.setDisable(false);
        edit_interlocutor.setDisable(false);
        edit_interlocutorFunction.setDisable(false);
        edit_phoneInterlocutor.setDisable(false);
        edit_emailInterlocutor.setDisable(false);
        edit_addressCompany.setDisable(false);
        edit_zipCodeCompany.setDisable(false);
        edit_cityCompany.setDisable(false);
        edit_range.setDisable(false);
        edit_discountCompany.setDisable(false);
     }
     
     /**
      * Enters edit mode: shows cancel and save and unlocks the fields for the current customer's
      * type.
      */
     public void editCustomer(){
        showEdit();
        if (currentCustomer.getType() == null || (currentCustomer.getType() != null && currentCustomer.getType().equals("customer"))) {
            enableFieldCustomer();
        } else {
           enableFieldCompany();
        }
     }
    
     /**
      * Save action: runs updateCustomer and logs any exception that escapes it. It then locks the
      * form and restores the edit button, whatever the outcome.
      */
     public void validUpdate(){
       try{
           updateCustomer();
       }catch(Exception ex){
           LogToFile.log("sever", ex.getMessage(), ex);
       }
       
       hideEdit();
     }
     
     public void cancelUpdate(){
         hideEdit();
     }
     
     /**
      * Read-only mode: locks both field sets and leaves only the edit button visible.
      */
     private void hideEdit(){
         disableFieldCustomer();
         disableFieldCompany();
         pane_btn_edit.getChildren().clear();
         pane_btn_edit.getChildren().add(edit_btn);
     }
     
     /**
      * Edit mode: replaces the edit button with cancel and save, and unlocks both field sets.
      */
     private void showEdit(){
         pane_btn_edit.getChildren().clear();
         pane_btn_edit.getChildren().add(cancel_btn);
         pane_btn_edit.getChildren().add(save_btn);
         enableFieldCustomer();
         enableFieldCompany();
     }
     
     /**
      * Maps stored status codes to the French labels shown in the history table. The match is
      * case-sensitive, so "Refund" needs its capital R, and null or an unknown code returns null.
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
                    return "Remboursement";
            }
        }
        return null;
    }
}
