/*
 * Runs the customer lookup screen, where a phone number typed on the keyboard or the on-screen
 * digit buttons, plus an optional name, re-queries DataLogicCustomers on each change. main_pane
 * shows one child at cell (0,0) at a time: the default message pane, the scrollable list of
 * matching customers, or the new-customer form. Picking a customer or adding one stores the choice
 * in shared static AppLocal fields, switches the user view to the JCaissePanel task and resets
 * this screen. The showEspaceClient flag stops all searching while the new-customer form is up.
 * init must run before any other method, since it sets the app, the data access object and the
 * result list.
 */
package com.telvozo.controllers;

import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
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

import javax.swing.JFrame;

public class SearcherCustomerController {
    @FXML
    TextField name_customer;
    @FXML
    Label label_name;
    @FXML
    TextField phone,nom_client ;
    @FXML
    GridPane main_pane;
    @FXML
    FlowPane pane_message;
    @FXML
    ScrollPane scroll_client;
    @FXML
    FlowPane button_clients;
    @FXML
    BorderPane new_client_pane;
    @FXML
    TextField new_client,addresslv, zipCodelv,citylv,codeEntreelv,interphonelv,batimentlv;

    @FXML
    Button btn_geo,btn_geo_new;
    @FXML
    TextField escalierlv,etagelv,appartementlv,societelv,address,zipCode,city,codeEntree,interphone,batiment,escalier,etage,appartement,societe;

    @FXML
    FlowPane pane_name_fx;
    @FXML
    Label label_name_customer;

    @FXML
    Button btn_filter_name_client;


    private AppView m_App;
    private DataLogicCustomers dlCustomers;

    /**
     * Minimum phone length before searchByPhone queries, from the "filter.number" property or 4 if
     * absent.
     */
    private int filter_number;

    private List<CustomerInfoExt> listCustomersFilter;
    /**
     * True while the new-customer form is shown; both search methods do nothing while it is set,
     * and only initialize and hideEspaceClient clear it.
     */
    private boolean showEspaceClient;

    public void init(AppView app, Scene scene) {
        m_App = app;
        showEspaceClient = false;
        if (m_App.getProperties().getProperty("filter.number") != null) {
            // A non-numeric property value makes parseInt throw NumberFormatException out of init.
            this.filter_number = Integer.parseInt(m_App.getProperties().getProperty("filter.number"));
        } else {
            this.filter_number = 4; //default
        }

        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.dao.DataLogicCustomers");
        Image imagegeoFilter = new Image(getClass().getResourceAsStream("/com/telvozo/images/filter_icon.png"));
        this.btn_filter_name_client.setGraphic(new ImageView(imagegeoFilter));
        listCustomersFilter = new ArrayList<>();

        nom_client.getProperties().put("vkType", 5);
        nom_client.getProperties().put("vkSize", 2);
        new_client.getProperties().put("vkSize", 2);
        phone.getProperties().put("vkSize", 2);
        //Keyboard events for the new client and phone fields
        this.new_client.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event)
            {
                // Enter in the name field of the new-customer form fires btn_geo_new as if it were
                // clicked.
                if (event.getCode() == KeyCode.ENTER)
                {
                    btn_geo_new.fire();
                }
            }
        });

        phone.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event)
            {
                // Enter moves to the name field only once the number has exactly 10 characters;
                // shorter numbers keep focus here.
                if (event.getCode() == KeyCode.ENTER)
                {
                    if(phone.getText().length()==10){
                        new_client.requestFocus();
                    }
                } else {
                    // Pasting or typing past 10 characters is cut back, e.g. "06123456789" becomes
                    // "0612345678", and the caret is put at the end so typing continues there.
                    if(phone.getText().length()>10){
                        String s=phone.getText().substring(0,10);
                        phone.setText(s);
                        phone.positionCaret(phone.getText().length());
                    }
                    // Runs on every non-Enter key release, arrows included, so results follow the
                    // field as it changes.
                    searchByPhone();
                }
            }
        });


        // Start on the default message; every pane switch clears main_pane first so only one pane
        // is shown.
        main_pane.getChildren().clear();
        main_pane.add(pane_message, 0, 0);
    }

    /**
     * Queries only when the phone text reaches filter_number characters; with 4, "061" leaves the
     * current pane untouched and "0612" queries. Matches show the list; no match at exactly 10
     * characters opens the new-customer form and sets showEspaceClient; any other miss shows the
     * default message.
     */
    public void searchByPhone() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();

            try {
                if (phone != null && !phone.getText().isEmpty() && phone.getText().length() >= filter_number) {
                        // Both phone and name text go to the query, so a name typed earlier
                        // narrows phone results.
                        listCustomersFilter = dlCustomers.filterCustomerByKeyword(phone.getText(),nom_client.getText());
                    if (listCustomersFilter.size() > 0) {
                        //Remove all components and display the client pane
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        if (phone.getText().length()==10) {
                            //display wizard for add new client

                            showEspaceClient = true;
                            this.main_pane.getChildren().clear();
                            this.main_pane.add(new_client_pane, 0, 0);
                        } else { //display the default message

                            this.main_pane.getChildren().clear();
                            this.main_pane.add(pane_message, 0, 0);
                        }
                    }
                }
            } catch (Exception ex) {
                // A failed query is only logged, leaving whichever pane was shown.
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Same display rules as searchByPhone but driven by the name: an empty name shows the default
     * message, there is no length threshold, and no match never opens the new-customer form.
     */
    public void searchByNom() {
        if (!showEspaceClient) {
            listCustomersFilter.clear();
            if (!nom_client.getText().isEmpty()) {
                try {
                    listCustomersFilter = dlCustomers.filterCustomerByKeyword(phone.getText(),nom_client.getText());
                    if (listCustomersFilter.size() > 0) {
                        //Remove all components and display the client pane
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(scroll_client, 0, 0);
                        loadClient();
                    } else {
                        //display the default message
                        this.main_pane.getChildren().clear();
                        this.main_pane.add(pane_message, 0, 0);
                    }

                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            } else {
                //display the default message
                this.main_pane.getChildren().clear();
                this.main_pane.add(pane_message, 0, 0);
            }
        }
    }

    /**
     * Rebuilds button_clients from listCustomersFilter, one 200 by 150 button per customer showing
     * name and phone on two lines.
     */
    public void loadClient() {

        this.button_clients.getChildren().clear();
        for (CustomerInfoExt customer : listCustomersFilter) {

            FlowPane pane_client=new FlowPane();
            pane_client.setVgap(2);
            pane_client.setHgap(2);
            pane_client.setPrefWidth(200);
            pane_client.getStyleClass().add("btn_client");
            pane_client.setPrefHeight(150);
            Button btnCustomer = new Button();

            btnCustomer.getStyleClass().add("btn_client");
            btnCustomer.getStyleClass().add("text-size-20");
            btnCustomer.setWrapText(true);
            String textCustomer=customer.getName()+"\n"+customer.getPhone()

                    ;
            btnCustomer.setText(textCustomer);
            btnCustomer.setPrefHeight(150);
            btnCustomer.setPrefWidth(200);
            pane_client.getChildren().add(btnCustomer);
            // The handler captures this loop's customer, so each button selects its own record.
            btnCustomer.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {

                    main_pane.requestFocus();
                    AppLocal.chooseCustomer = true;
                    AppLocal.Client_ID = customer.getId();
                    AppLocal.customer_to_change = null;
                    m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");

                    // view_back must take view_current before view_current is overwritten, or the
                    // previous view is lost.
                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                    // Clears the search fields and pane so the screen is fresh when shown again.
                    initialize();
                }
            });
            button_clients.getChildren().add(pane_client);
        }
    }
    /**
     * Each on-screen digit method appends its digit only while the number is under 10 characters,
     * then re-searches; phone0 to phone9 differ only in the digit.
     */
    public void phone7(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "7");
            searchByPhone();
        }

    }
    public void phone8(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "8");
            searchByPhone();
        }

    }
    public void phone9(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "9");
            searchByPhone();
        }
    }
    public void phone6(){

        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "6");
            searchByPhone();
        }
    }

    public void phone5(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "5");
            searchByPhone();
        }
    }

    public void phone4(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "4");
            searchByPhone();
        }
    }

    public void phone3(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "3");
            searchByPhone();
        }
    }

    public void phone2(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "2");
            searchByPhone();
        }

    }

    public void phone1(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "1");
            searchByPhone();
        }

    }

    public void phone0(){
        if(phone.getText().length()<10) {
            phone.setText(phone.getText() + "0");
            searchByPhone();
        }
    }

    /**
     * Removes the last character and re-searches; the length check keeps substring from getting a
     * negative end on an empty field.
     */
    public void phoneClear(){
        if(phone.getText().length()>=1) {
            phone.setText(phone.getText().substring(0, phone.getText().length() - 1));
            searchByPhone();
        }
    }

    /**
     * Entry point for the name filter button.
     */
    public void filterClientName()
    {
        searchByNom();
    }

    /**
     * Opens the new-customer form whatever the search shows and blocks searching until it is left.
     */
    public void loadEspaceClient(){
        showEspaceClient = true;

        this.main_pane.getChildren().clear();
        this.main_pane.add(new_client_pane, 0, 0);
    }

    /**
     * Needs a non-empty name and a phone of exactly 10 characters; otherwise an error notification
     * is shown and nothing is saved.
     */
    public void addClient() {
        if(new_client.getText().isEmpty())
        {
            new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "Merci de remplir les champs necessaires.",
                    1500,
                    NPosition.CENTER);
        }
        else {
            if(phone.getText().length()==10) {
                CustomerInfoExt customer = new CustomerInfoExt();
                customer.setName(new_client.getText());
                customer.setPhone(phone.getText());
                // New customers start with a zero discount and the type "customer".
                customer.setDiscount(0d);
                customer.setType("customer");
                try {
                    // The id of the returned customer, not of the one built here, becomes the
                    // selected client.
                    CustomerInfoExt customerResult = dlCustomers.AddCustomer(customer);
                    AppLocal.Client_ID = customerResult.getId();


                    AppLocal.chooseCustomer = true;
                    AppLocal.customer_to_change = null;
                    this.main_pane.requestFocus();

                    // Follows the same selection and navigation steps as choosing an existing
                    // customer in loadClient.
                    m_App.getAppUserView().showTask("com.telvozo.pos.config.JCaissePanel");

                    AppLocal.view_back = AppLocal.view_current;
                    AppLocal.view_current = "com.telvozo.pos.config.JCaissePanel";
                    initialize();
                } catch (Exception ex) {

                    // Any failure while saving or switching views keeps the form open so the user
                    // can retry.
                    new NotifyWindow(new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "Le numéro téléphone doît contenir 10 chiffres.",
                            1500,
                            NPosition.CENTER);
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
            else {
                new NotifyWindow(new JFrame(),
                        NotifyType.ERROR_NOTIFICATION,
                        "Le numéro téléphone doît contenir 10 chiffres.",
                        1500,
                        NPosition.CENTER);
            }
        }
    }

    /**
     * Returns the screen to its start state: the form flag cleared, the text fields emptied and
     * the default message shown.
     */
    public void initialize() {
        showEspaceClient = false;

        nom_client.setText("");
        phone.setText("");
        new_client.setText("");
        nom_client.setText("");

        this.main_pane.getChildren().clear();
        this.main_pane.add(pane_message, 0, 0);
    }

    //Leave the new client form and show the default message
    public void hideEspaceClient() {

        nom_client.setText("");

        this.main_pane.getChildren().clear();
        this.main_pane.add(pane_message, 0, 0);
        // Clearing the flag lets searches run again; the phone text is kept, so the next digit or
        // key searches with it.
        showEspaceClient = false;
        AppLocal.customer_to_change = null;
    }
}
