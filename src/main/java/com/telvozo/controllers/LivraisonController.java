/*
 * JavaFX controller for a delivery lookup screen, where the operator finds or creates a customer
 * and an address, then moves to the till panel. Digits typed on the keyboard or on-screen keypad
 * go into phone, and each change runs a customer search once enough digits are present. Matches
 * appear as cards with one button per address. Choosing an address, saving a new or edited
 * address, or creating a customer writes the chosen IDs into static AppLocal fields and switches
 * the application view. main_pane shows one pane at a time; showEspaceClient stops searches from
 * replacing a form, and newAddress decides whether addAddress inserts or updates. init must run
 * before any other method.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.util.LogToFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import javax.swing.JFrame;

import se.walkercrou.places.Place;

public class LivraisonController {
    @FXML
    TextField name_customer;
    
    @FXML
    Label label_name;
    
    @FXML
    TextField phone;
    
    /**
     * Name filter passed to every customer search together with the phone text.
     */
    @FXML
    TextField nom_client;
    
    /**
     * Content area; each screen change clears it and adds a single pane at cell 0,0.
     */
    @FXML
    GridPane main_pane;
    
    @FXML
    FlowPane pane_message;
    
    @FXML
    ScrollPane scroll_client;
    
    @FXML
    FlowPane button_clients;
    
    /**
     * Address form used both to add an address to a known customer and to edit an existing one;
     * its fields are the ones without the lv suffix.
     */
    @FXML
    BorderPane new_address_pane;
    
    /**
     * New-customer form; its fields are new_client and the fields ending in lv, with the phone
     * number taken from phone.
     */
    @FXML
    BorderPane new_client_pane;
    
    @FXML
    TextField new_client;
    
    @FXML
    TextField addresslv;
    
    @FXML
    TextField zipCodelv;
    
    @FXML
    TextField citylv;
    
    @FXML
    TextField codeEntreelv;
    
    @FXML
    TextField interphonelv;
    
    @FXML
    TextField batimentlv;
    
    @FXML
    Button btn_geo;
    
    @FXML
    Button btn_geo_new;
    
    @FXML
    TextField escalierlv;
    
    @FXML
    TextField etagelv;
    
    @FXML
    TextField appartementlv;
    
    @FXML
    TextField societelv;
    
    @FXML
    TextField address;
    
    @FXML
    TextField zipCode;
    
    @FXML
    TextField city;
    
    @FXML
    TextField codeEntree;
    
    @FXML
    TextField interphone;
    
    @FXML
    TextField batiment;
    
    @FXML
    TextField escalier;
    
    @FXML
    TextField etage;
    
    @FXML
    TextField appartement;
    
    @FXML
    TextField societe;
    
    /**
     * Holds either the read-only label_name (new address) or the label plus the editable
     * name_customer field (editing), swapped by loadEspaceAddress.
     */
    @FXML
    FlowPane pane_name_fx;
    
    @FXML
    Label label_name_customer;
    
    @FXML
    Button btn_filter_name_client;
    
    private AppView m_App;
    private DataLogicCustomers dlCustomers;
    /**
     * True: addAddress inserts a new address for currentCustomer. False: it updates oldAddress and
     * also saves the customer's name and phone. Set false only by loadOldAdress and back to true
     * after a save or by hideEspaceClient.
     */
    private boolean newAddress;
    /**
     * Minimum phone length before searchByPhone queries the database.
     */
    private int filter_number;
    private AddressInfo oldAddress;
    /**
     * Customer whose address is being added or edited; loadEspaceAddress, getNewAddress and
     * addAddress all dereference it, so it must be set first.
     */
    private CustomerInfoExt currentCustomer;
    /**
     * Result of the last search; loadClient builds one card per entry.
     */
    private List<CustomerInfoExt> listCustomersFilter;
    /**
     * Last place confirmed in the geolocation dialog; its latitude and longitude are copied into
     * any address saved afterwards, and it is reset to null after a save or by initialize.
     */
    private Place placeCurrent;
    private Scene scene;
    /**
     * True while the address or new-customer form is shown; searchByPhone and searchByNom do
     * nothing then, so typing cannot swap the form away.
     */
    private boolean showEspaceClient;
    
    /**
     * Wires services, icons and key handlers and shows the message pane; scene is kept only as the
     * owner window for the geolocation dialogs.
     */
    public void init(AppView app, Scene scene)
    {
        this.newAddress = true;
        this.m_App = app;
        this.currentCustomer = null;
        this.scene = scene;
        this.placeCurrent = null;
        showEspaceClient = false;
        // Reads the threshold from the application properties, defaulting to 4; for example
        // filter.number=6 delays the first search until the sixth digit. A non-numeric value makes
        // parseInt throw and stops init here.
        if(this.m_App.getProperties().getProperty("filter.number") != null)
            this.filter_number = Integer.parseInt(this.m_App.getProperties().getProperty("filter.number"));
        else
            this.filter_number = 4;
        // Looks up the data-access object by its class name through the application.
        this.dlCustomers = (DataLogicCustomers)this.m_App.getBean("com.telvozo.dao.DataLogicCustomers"); 
        
        Image imagegeo = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        this.btn_geo.setGraphic(new ImageView(imagegeo));
        Image imagegeoNew = new Image(getClass().getResourceAsStream("/com/telvozo/images/geo.png"));
        this.btn_geo_new.setGraphic(new ImageView(imagegeoNew));
        Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        this.btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
        this.listCustomersFilter = new ArrayList<CustomerInfoExt>();
        
        // Stores vkSize, and for nom_client also vkType, in each field's properties map; nothing
        // in this class reads them back.
        nom_client.getProperties().put("vkType", 5);
        nom_client.getProperties().put("vkSize", 2);
        address.getProperties().put("vkSize", 2);
        zipCode.getProperties().put("vkSize", 2);
        city.getProperties().put("vkSize", 2);
        codeEntree.getProperties().put("vkSize", 2);
        interphone.getProperties().put("vkSize", 2);
        batiment.getProperties().put("vkSize", 2);
        escalier.getProperties().put("vkSize", 2);
        etage.getProperties().put("vkSize", 2);
        appartement.getProperties().put("vkSize", 2);
        societe.getProperties().put("vkSize", 2);
        
        new_client.getProperties().put("vkSize", 2);
        addresslv.getProperties().put("vkSize", 2);
        zipCodelv.getProperties().put("vkSize", 2);
        citylv.getProperties().put("vkSize", 2);
        codeEntreelv.getProperties().put("vkSize", 2);
        interphonelv.getProperties().put("vkSize", 2);
        batimentlv.getProperties().put("vkSize", 2);
        escalierlv.getProperties().put("vkSize", 2);
        etagelv.getProperties().put("vkSize", 2);
        appartementlv.getProperties().put("vkSize", 2);
        societelv.getProperties().put("vkSize", 2);
        
        phone.getProperties().put("vkSize", 2);
        
        // Enter in the new customer's name field opens the geolocation dialog for the new-customer
        // form.
        new_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            
            @Override
            public void handle(final KeyEvent event) 
            {
                if(event.getCode() == KeyCode.ENTER)
                {
                    btn_geo_new.fire();
                }
            }
        });
        
        // Key-release handler for the phone field. Enter only moves focus to the new-customer
        // name, and only when exactly 10 characters are present. Any other key first trims the
        // text to 10 characters, so a 12-character paste keeps the first 10 with the caret at the
        // end, then reruns the search.
        phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            
            @Override
            public void handle(final KeyEvent event) 
            {
                if(event.getCode() == KeyCode.ENTER)
                {
                    if(phone.getText().length() == 10)
                        new_client.requestFocus();
                }
                else
                {
                    if(phone.getText().length() > 10)
                    {
                        String s = phone.getText().substring(0, 10);
                        phone.setText(s);
                        phone.positionCaret(phone.getText().length());
                    }
                    searchByPhone();
                }
            }
        });
        // Starts on the message pane; the FXML layout may hold other children at load time.
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
    }
    
    /**
     * Switches to edit mode for an address chosen elsewhere; it reads AppLocal.oldAddress and
     * AppLocal.customer_to_change, which must already be set, and opens the prefilled address
     * form.
     */
    public void loadOldAdress()
    {
        this.newAddress = false;
        this.oldAddress = AppLocal.oldAddress;
        this.currentCustomer = AppLocal.customer_to_change;
        loadEspaceAddress();
    }
    
    /**
     * Opens the geolocation dialog as an application-modal window over this scene and fills the
     * address form when it closes. show() does not block, so the result is read in the hidden
     * handler, where result[1] is a Boolean confirmation and result[0] the chosen Place.
     */
    public void getGeo()
    {
        try
        {
            String fxmlFile = "/fxml/geolocalisation.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();

            final geoController controller = loader.getController();
            Scene scenePop = new Scene(rootNode,600,400);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() { 
                @Override
                public void handle(WindowEvent event) 
                {
                    Object[] result = controller.getResult();
                    if(((Boolean) result[1]))
                    {
                        placeCurrent = (Place)result[0];
                        if(placeCurrent != null)
                        {
                            // Fills fields only when the place has an address: city from the
                            // vicinity, zip code only when it is not an empty string, and the
                            // whole address line from getAddress.
                            if(placeCurrent.getAddress() != null)
                            {
                                if(placeCurrent.getVicinity() != null)
                                    city.setText(placeCurrent.getVicinity());
                                if(!"".equals(placeCurrent.getZipCode()))    
                                    zipCode.setText(placeCurrent.getZipCode());
                                address.setText(placeCurrent.getAddress());
                            }
                        }
                    }
                }
            });
        }
        catch(Exception ex)
        {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
    
    /**
     * Same dialog flow as getGeo, but it fills the new-customer form (the lv fields). The address
     * line is built from street and route instead of the full address.
     */
    public void getGeoNew()
    {
        try
        {
            String fxmlFile = "/fxml/geolocalisation.fxml";
            FXMLLoader loader = new FXMLLoader(getClass().getResource(fxmlFile));
            Parent rootNode = loader.load();

            final geoController controller = loader.getController();
            Scene scenePop = new Scene(rootNode,600,400);
            scenePop.getStylesheets().add("/styles/styles.css");
            javafx.stage.Stage modalStage = new Stage();
            modalStage.setScene(scenePop);
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UTILITY);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage);
            modalStage.show();
            modalStage.setOnHidden(new EventHandler<WindowEvent>() 
            {
                @Override
                public void handle(WindowEvent event) 
                {
                    Object[] result = controller.getResult();
                    if(((Boolean) result[1]))
                    {
                        placeCurrent = (Place)result[0];
                        if(placeCurrent != null)
                        {
                            if(placeCurrent.getAddress() != null)
                            {
                                if(placeCurrent.getVicinity() != null)
                                    citylv.setText(placeCurrent.getVicinity());
                                if(!"".equals(placeCurrent.getZipCode()))    
                                    zipCodelv.setText(placeCurrent.getZipCode());
                                // Street and route are joined with a space; with street "12" and
                                // route "Main St" the field gets "12 Main St", and with an empty
                                // street it gets only the route.
                                String addressString = "";
                                if(!"".equals(placeCurrent.getStreet()))
                                    addressString += placeCurrent.getStreet() + " ";
                                if(!"".equals(placeCurrent.getRoute()))
                                    addressString += placeCurrent.getRoute();
                                addresslv.setText(addressString);
                            }
                            // Takes focus off the text fields once a place has been applied.
                            main_pane.requestFocus();
                        }
                    }
                }
            });
        }
        catch(Exception ex)
        {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
    
    /**
     * Searches by phone, also filtering on the name field. Nothing is queried below filter_number
     * characters; with the default 4, "061" does not search and "0612" does, and the current pane
     * stays. Matches show the client list. No match at exactly 10 digits opens the new-customer
     * form and sets showEspaceClient. No match with fewer digits shows the message pane.
     */
    public void searchByPhone()
    {
        if(!this.showEspaceClient)
        {
            this.listCustomersFilter.clear();
            try 
            {
                if(this.phone != null && !this.phone.getText().isEmpty() && this.phone.getText().length() >= this.filter_number)                
                {
                    // The list cleared above is replaced by the returned list, so loadClient
                    // always renders the latest query.
                    this.listCustomersFilter = this.dlCustomers.filterCustomerByKeyword(this.phone.getText(), this.nom_client.getText());
                    if(this.listCustomersFilter.size() > 0)
                    {
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(this.scroll_client, 0, 0);
                        loadClient();
                    }
                    else
                    {
                        // Only a complete 10-digit number with no match is treated as a new
                        // customer; shorter numbers may still match once more digits are typed.
                        if(this.phone.getText().length() == 10)
                        {
                            this.showEspaceClient = true;
                            this.main_pane.getChildren().clear();
                            this.main_pane.add(this.new_client_pane, 0, 0);
                        }
                        else
                        {
                        
                            this.main_pane.getChildren().clear();
                            this.main_pane.add(this.pane_message, 0, 0);
                        }
                    }
                }
            } 
            catch (Exception ex) 
            {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
        
    }
    
    /**
     * Name-driven search with the same query as searchByPhone, but with no phone-length threshold;
     * an empty name field shows the message pane without querying.
     */
    public void searchByNom()
    {
        if(!this.showEspaceClient)
        {
            this.listCustomersFilter.clear();
            if(!this.nom_client.getText().isEmpty())
            {
                try 
                {
                    this.listCustomersFilter = this.dlCustomers.filterCustomerByKeyword(this.phone.getText(), this.nom_client.getText());
                    if(this.listCustomersFilter.size() > 0)
                    {
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(this.scroll_client, 0, 0);
                        loadClient();
                    }
                    else
                    {
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(this.pane_message, 0, 0);
                    }
                } 
                catch (Exception ex) 
                {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
            else
            {
                this.main_pane.getChildren().clear();
                this.main_pane.add(this.pane_message, 0, 0);
            }
        }
    }
    
    /**
     * Rebuilds the client list: one card per customer with a name and phone row, one button per
     * stored address, and a "Nouvelle Adresse" button.
     */
    public void loadClient()
    {
        this.button_clients.getChildren().clear();
        for(CustomerInfoExt customer : this.listCustomersFilter)
        {
            FlowPane pane_client = new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(200);
            pane_client.getStyleClass().add("btn_client");
            int nbAdresses = customer.getAddresses().size();
            // Card height grows with the address count; two addresses give 2 * 70 + 50 = 190.
            pane_client.setPrefHeight(nbAdresses * 70 + 50);
            
            GridPane pane_name = new GridPane();
            pane_name.setPrefWidth(200);
            pane_name.setPrefHeight(70);
            pane_name.setPadding(new Insets(5,5,5,5));
            Label nameClient = new Label(customer.getName());
            Label phoneClient = new Label(customer.getPhone());
            nameClient.setPrefHeight(70);
            phoneClient.setAlignment(Pos.CENTER);
            nameClient.setAlignment(Pos.CENTER);
            nameClient.setPrefWidth(100);
            phoneClient.setPrefHeight(70);
            phoneClient.setPrefWidth(100);
            
            pane_name.add(nameClient, 0, 0);
            pane_name.add(phoneClient, 1, 0);
            
            pane_client.getChildren().add(pane_name);
            
            for(AddressInfo addresse: customer.getAddresses())
            {
                // Button label is "address, city" for each stored address.
                Button btn_address = new Button(addresse.getAddress() + ", " + addresse.getCity());
                btn_address.setPrefHeight(70);
                btn_address.setPrefWidth(200);
                btn_address.getStyleClass().add("btn_address");
                btn_address.setWrapText(true);
                // Picking an existing address marks a delivery request with this customer and
                // address. It clears any pending change-address state and opens the till panel.
                // view_back takes view_current before view_current is overwritten, so the back
                // target is this screen. initialize then resets this screen for the next order.
                btn_address.setOnAction(new EventHandler<ActionEvent>() 
                {
                    @Override
                    public void handle(ActionEvent event) {
                        main_pane.requestFocus();
                        AppLocal.Address_ID = addresse.getId();
                        AppLocal.Client_ID = customer.getId();
                        AppLocal.demandeLivraison = true;
                        AppLocal.changeAddress = false;
                        AppLocal.oldAddress = null;
                        AppLocal.customer_to_change = null;
                        m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                        AppLocal.view_back = AppLocal.view_current;
                        AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                        
                        initialize();
                    }
                });
                pane_client.getChildren().add(btn_address);
            }
            Button btn_new_address = new Button("Nouvelle Adresse");
            btn_new_address.setPrefHeight(50);
            btn_new_address.setPrefWidth(200);
            btn_new_address.getStyleClass().add("btn_new_address");
            btn_new_address.setWrapText(true);
            
            // Opens the address form for this card's customer; the for-each variable is captured
            // per iteration, so each button keeps its own customer.
            btn_new_address.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) 
                {
                    currentCustomer = customer;
                    loadEspaceAddress();
                }
            });
            pane_client.getChildren().add(btn_new_address);
            
            this.button_clients.getChildren().add(pane_client);
        }
        
    }
    
    /**
     * Keypad digit: appends only while fewer than 10 characters are present, then reruns the
     * search; phone0 to phone9 differ only in the digit appended.
     */
    public void phone7()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "7");
            searchByPhone();
        }
    }
    
    public void phone8()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "8");
            searchByPhone();
        }
    }
    
    public void phone9()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "9");
            searchByPhone();
        }
    }
    
    public void phone6()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "6");
            searchByPhone();
        }
    }
    
    public void phone5()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "5");
            searchByPhone();
        }
    }
    
    public void phone4()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "4");
            searchByPhone();
        }
    }
    
    public void phone3()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "3");
            searchByPhone();
        }
    }
    
    public void phone2()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "2");
            searchByPhone();
        }
    }
    
    public void phone1()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "1");
            searchByPhone();
        }
    }
    
    public void phone0()
    {
        if(this.phone.getText().length() < 10)
        {
            this.phone.setText(this.phone.getText() + "0");
            searchByPhone();
        }
    }
    
    /**
     * Keypad backspace: removes the last character and reruns the search; it does nothing on an
     * empty field. While a form is shown, the search returns at once, so the form stays visible.
     */
    public void phoneClear()
    {
        if(this.phone.getText().length() >= 1)
        {
            
            this.phone.setText(this.phone.getText().substring(0, this.phone.getText().length() - 1));
            searchByPhone();
        }
    }
    
    /**
     * Shows the address form and blocks searches. In edit mode (newAddress false) the name becomes
     * editable, phone is overwritten with the customer's number, and the old address is loaded
     * into the fields. Otherwise the name is shown as a label and the address fields keep whatever
     * they hold.
     */
    public void loadEspaceAddress()
    {
        this.showEspaceClient = true;
        if(!this.newAddress)
        {
            this.pane_name_fx.getChildren().clear();
            this.pane_name_fx.getChildren().add(this.label_name_customer);
            this.pane_name_fx.getChildren().add(this.name_customer);
            this.name_customer.setText(this.currentCustomer.getName());
            this.phone.setText(this.currentCustomer.getPhone());
            loadInfoOldAdress();
        }
        else
        {
            this.pane_name_fx.getChildren().clear();
            this.pane_name_fx.getChildren().add(this.label_name);
            this.label_name.setText(this.currentCustomer.getName());
        }
        
        this.main_pane.getChildren().clear();
        this.main_pane.add(this.new_address_pane, 0, 0);
    }
    
    /**
     * Copies every stored part of oldAddress into the address form; with no old address the fields
     * are left untouched.
     */
    private void loadInfoOldAdress()
    {
        if(this.oldAddress != null)
        {
            this.address.setText(this.oldAddress.getAddress());
            this.appartement.setText(this.oldAddress.getAppartement());
            this.batiment.setText(this.oldAddress.getBatiment());
            this.city.setText(this.oldAddress.getCity());
            this.codeEntree.setText(this.oldAddress.getEntryCode());
            this.escalier.setText(this.oldAddress.getEscalier()); 
            this.etage.setText(this.oldAddress.getEtage());
            this.interphone.setText(this.oldAddress.getInterphone());
            this.societe.setText(this.oldAddress.getSociete());
            this.zipCode.setText(this.oldAddress.getZipCode());
        }
    }
    
    /**
     * Action for the name-filter button; runs the name search.
     */
    public void filterClientName()
    {
        searchByNom();
    }
    
    /**
     * Opens the new-customer form directly and blocks searches, whatever the phone length.
     */
    public void loadEspaceClient()
    {
        this.showEspaceClient = true;
        this.main_pane.getChildren().clear();
        this.main_pane.add(this.new_client_pane, 0, 0);
    }
    
    /**
     * Builds an address from the address form, links it to currentCustomer and adds coordinates
     * only if a place was geolocated. It then returns the result of AddAddressCustomer, whose ID
     * addAddress uses.
     */
    public AddressInfo getNewAddress() throws BasicException, SQLException
    {
        AddressInfo addresse = new AddressInfo();
        addresse.setAddress(address.getText());
        addresse.setAppartement(appartement.getText());
        addresse.setBatiment(batiment.getText());
        addresse.setCity(city.getText());
        addresse.setEntryCode(codeEntree.getText());
        addresse.setEscalier(escalier.getText());
        addresse.setEtage(etage.getText());
        addresse.setInterphone(interphone.getText());
        addresse.setSociete(societe.getText());
        addresse.setZipCode(zipCode.getText());
        addresse.setIdCustomer(currentCustomer.getId());
        if(this.placeCurrent != null)
        {
            addresse.setLat(this.placeCurrent.getLatitude());
            addresse.setLon(this.placeCurrent.getLongitude());
        }
        
        AddressInfo newaddresse = this.dlCustomers.AddAddressCustomer(addresse);
        return newaddresse;
    }
    
    /**
     * Writes the form values into oldAddress itself, so the object shared through AppLocal is
     * modified too, then returns what UpdateAddress gives back. Only valid in edit mode, where
     * oldAddress is set.
     */
    public AddressInfo getUpdatedAddress() throws BasicException, SQLException
    {
        this.oldAddress.setAddress(address.getText());
        this.oldAddress.setAppartement(appartement.getText());
        this.oldAddress.setBatiment(batiment.getText());
        this.oldAddress.setCity(city.getText());
        this.oldAddress.setEntryCode(codeEntree.getText());
        this.oldAddress.setEscalier(escalier.getText());
        this.oldAddress.setEtage(etage.getText());
        this.oldAddress.setInterphone(interphone.getText());
        this.oldAddress.setSociete(societe.getText());
        this.oldAddress.setZipCode(zipCode.getText());
        this.oldAddress.setIdCustomer(currentCustomer.getId());
        if(this.placeCurrent != null)
        {
            this.oldAddress.setLat(this.placeCurrent.getLatitude());
            this.oldAddress.setLon(this.placeCurrent.getLongitude());
        }
        
        AddressInfo updateAddress = this.dlCustomers.UpdateAddress(this.oldAddress);
        return updateAddress;
    }
    
    /**
     * Saves the address form when address, zip code and city are filled; otherwise it shows a
     * notice and keeps the form.
     */
    public void addAddress()
    {
        if(!address.getText().isEmpty() && !zipCode.getText().isEmpty() && !city.getText().isEmpty())
        {
            try
            {
                int addressID = 0;
                if(this.newAddress)
                {
                    // New-address mode inserts; edit mode updates the address and also saves the
                    // edited name and phone onto the customer.
                    addressID = getNewAddress().getId();
                }
                else
                {
                    addressID = getUpdatedAddress().getId();
                    this.currentCustomer.setName(this.name_customer.getText());
                    this.currentCustomer.setPhone(this.phone.getText());
                    this.dlCustomers.UpdateCustomer(this.currentCustomer);
                }

                // After a successful save the edit state is reset here and in AppLocal, so the
                // next visit starts in new-address mode without a stale place.
                AppLocal.Address_ID = addressID;
                AppLocal.Client_ID = this.currentCustomer.getId();
                this.placeCurrent = null;
                this.newAddress = true;
                this.oldAddress = null;
                AppLocal.changeAddress = false;
                AppLocal.oldAddress = null;
                AppLocal.customer_to_change = null;
                main_pane.requestFocus();
                // A non-null srcChangeAddress other than "caisse" sends the operator to the
                // order-tracking panel with the till as back target. Any other value, including
                // null, opens the till panel as a delivery request.
                if(AppLocal.srcChangeAddress != null && !AppLocal.srcChangeAddress.equals("caisse"))
                {
                    AppLocal.changeCustomerSuivi = true;
                    m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelOrderSuivi");
                    AppLocal.view_back = "com.telvozo.pos.config.JCaissePanel";
                    AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
                }
                else
                {
                    AppLocal.demandeLivraison = true;
                    m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                }

                AppLocal.Address_ID = addressID;
                initialize();
            }
            catch(Exception ex)
            {
                LogToFile.log("sever", ex.getMessage(), ex);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
            }
        }
        else
        {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci  de remplir les champs necessaires.", 1500, NPosition.CENTER);
        }
    }
    
    /**
     * Creates a customer and first address from the new-customer form. Name, address, city and zip
     * code must be filled, and the phone must have exactly 10 characters, each with its own
     * notice. The customer starts with a discount of 0.0 and type "customer".
     */
    public void addClient()
    {
        if(!new_client.getText().isEmpty() && !addresslv.getText().isEmpty() && !citylv.getText().isEmpty() && !zipCodelv.getText().isEmpty())
        {
            if(phone.getText().length() == 10)
            {
                CustomerInfoExt customer = new CustomerInfoExt();
                customer.setName(new_client.getText());
                customer.setPhone(phone.getText());
                customer.setDiscount(0.0);
                customer.setType("customer");
                AddressInfo addresse = new AddressInfo();
                addresse.setAddress(addresslv.getText());
                addresse.setAppartement(appartementlv.getText());
                addresse.setBatiment(batimentlv.getText());
                addresse.setCity(citylv.getText());
                addresse.setEntryCode(codeEntreelv.getText());
                addresse.setEscalier(escalierlv.getText());
                addresse.setEtage(etagelv.getText());
                addresse.setInterphone(interphonelv.getText());
                addresse.setSociete(societelv.getText());
                addresse.setZipCode(zipCodelv.getText());
                if(this.placeCurrent != null)
                {
                    addresse.setLat(this.placeCurrent.getLatitude());
                    addresse.setLon(this.placeCurrent.getLongitude());
                }
                try
                {
                    // The returned array holds the customer ID at index 0 and the address ID at
                    // index 1; both go to AppLocal before the till panel opens.
                    int[] IDs = dlCustomers.AddCustomer(customer, addresse);
                    AppLocal.Address_ID = IDs[1];
                    AppLocal.Client_ID = IDs[0];
                    AppLocal.demandeLivraison = true;
                    AppLocal.changeAddress = false;
                    AppLocal.oldAddress = null;
                    AppLocal.customer_to_change = null;
                    main_pane.requestFocus();
                    m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                    initialize();
                }
                catch(Exception ex)
                {
                    LogToFile.log("sever", ex.getMessage(), ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);
                }
            }
            else
            {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Le numéro téléphone doît contenir 10 chiffres.", 1500, NPosition.CENTER);
            }
        }
        else
        {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.CENTER);
        }
    }
    
    /**
     * Resets the screen for the next order: both forms, the search fields, the geolocated place
     * and the form flag, then shows the message pane. newAddress and oldAddress are left
     * unchanged.
     */
    public void initialize()
    {
        this.showEspaceClient = false;
        this.placeCurrent = null;
        this.nom_client.setText("");
        this.phone.setText("");
        this.new_client.setText("");
        this.addresslv.setText("");
        this.zipCodelv.setText("");
        this.citylv.setText("");
        this.codeEntreelv.setText("");
        this.interphonelv.setText("");
        this.batimentlv.setText("");
        this.escalierlv.setText("");
        this.etagelv.setText("");
        this.appartementlv.setText("");
        this.societelv.setText(""); 
        this.address.setText("");
        this.zipCode.setText("");
        this.city.setText("");
        this.codeEntree.setText("");
        this.interphone.setText("");
        this.batiment.setText("");
        this.escalier.setText("");
        this.etage.setText("");
        this.appartement.setText("");
        this.societe.setText("");
        this.nom_client.setText("");
        this.main_pane.getChildren().clear();
        this.main_pane.add(this.pane_message, 0, 0);
    }
    
    /**
     * Cancels the open form and returns to the message pane. It clears both address forms and the
     * name filter, but phone and new_client keep their text. It also drops the pending
     * change-address state in AppLocal and returns to new-address mode.
     */
    public void hideEspaceClient()
    {
        this.addresslv.setText("");
        this.zipCodelv.setText("");
        this.citylv.setText("");
        this.codeEntreelv.setText("");
        this.interphonelv.setText("");
        this.batimentlv.setText("");
        this.escalierlv.setText("");
        this.etagelv.setText("");
        this.appartementlv.setText("");
        this.societelv.setText(""); 
        this.address.setText("");
        this.zipCode.setText("");
        this.city.setText("");
        this.codeEntree.setText("");
        this.interphone.setText("");
        this.batiment.setText("");
        this.escalier.setText("");
        this.etage.setText("");
        this.appartement.setText("");
        this.societe.setText("");
        this.nom_client.setText("");
        this.main_pane.getChildren().clear();
        this.main_pane.add(this.pane_message, 0, 0);
        this.showEspaceClient = false;
        AppLocal.changeAddress = false;
        AppLocal.oldAddress = null;
        AppLocal.customer_to_change = null;
        this.newAddress = true;
        this.oldAddress = null;
    }
}
