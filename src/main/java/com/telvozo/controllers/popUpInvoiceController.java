/*
 * Drives a JavaFX pop-up that lists the tickets of the current service period, turns a chosen
 * ticket into an invoice, or reprints the invoice it already has. init must run first: it computes
 * the service window with setTime, fills the table through loadOrder, and registers a listener
 * that loads the selected ticket's lines and header into currentOrder and entetTicket. editInvoice
 * then swaps the table for a customer form. printInvoice and printInvoiceLess validate that form,
 * store a Facture through DataLogicSales, save the cover count, print on a background thread and
 * close the stage. reprintFacture prints an existing invoice again, as an original while its print
 * count is zero and as a duplicate after that.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoView;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.swing.JFrame;

public class popUpInvoiceController {

    @FXML
    Button decreaserButton;
    @FXML
    Button incrementerButton;

    @FXML
    Button btn_print_facture;

    @FXML
    Button btn_edit;

    @FXML
    Button btn_reprint;
    
    @FXML
    Button btn_print_less;
    

    /**
     * Its rows are TicketInfoView objects built by loadOrder in the same order as orders, and the
     * selection listener relies on that match between row index and list index.
     */
    @FXML
    TableView tableView;

    /**
     * The physical, moral and editInvoice handlers clear this grid and fill it again, so the
     * fields it shows depend on which of them ran last.
     */
    @FXML
    GridPane edit_pane;
            
    /**
     * This pane holds either the ticket table or the edit form, never both, because each handler
     * clears it before adding one of them.
     */
    @FXML
    GridPane  top_invoice_pane;
    
    /**
     * This pane holds either the edit and reprint buttons or the print button alone, depending on
     * whether init or editInvoice filled it last.
     */
    @FXML
    GridPane footer_print_pane;
    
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
    
    /**
     * The print handlers read the cover count back from this field's text, not from couvertNumber,
     * so anything typed here directly is what gets saved.
     */
    @FXML TextField couvertTextFeild;
    
    @FXML TextField jCompany;
    @FXML Label jCompanyLabel;
    /**
     * physical and moral belong to this group, and the print handlers choose the physical or moral
     * path only from physical.isSelected().
     */
    @FXML ToggleGroup groupe;
    @FXML RadioButton physical;
    @FXML RadioButton moral;
    
    @FXML TextField jName;
    @FXML Label jNameLabel;
    @FXML TextField jAddress;
    @FXML Label jAddressLabel;
    @FXML TextField jZipCode;
    @FXML Label jZipCodeLabel;
    @FXML TextField jCity;
    @FXML Label jCityLabel;
    @FXML TextField jCountry;
    @FXML Label jCountryLabel;
    @FXML TextField jSiret;
    @FXML Label jSiretLabel;
    @FXML TextField jCodeNAF;
    @FXML Label jCodeNAFLabel;
    @FXML TextField jTVA;
    @FXML Label jTVALabel;
    @FXML FlowPane switchMoralPhysicalFP;
    @FXML HBox couvertFlowPane;
    
    /**
     * Starts from the selected ticket's cover count, changes with the +/- buttons, is never
     * lowered below zero, and is copied into couvertTextFeild whenever a form is shown.
     */
    private int couvertNumber ;

    /**
     * loadOrder uses these two formatters to split each ticket date into separate day and hour
     * columns, for example 05-03-2024 and 19:45.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
	private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    @FXML
    TableColumn table_order;
    
    private Stage stage;
    private AppView app;

    /**
     * This is the service day; init may move it back one day before setTime turns it into
     * dateStart and dateEnd.
     */
    private Date date;

    /**
     * Every read and write to the database goes through this object, which init fetches from the
     * application view.
     */
    protected DataLogicSales dlSales;

    /**
     * setTime fills these two fields, and loadOrder passes them as the time range of tickets to
     * fetch.
     */
    private Date dateStart,
            dateEnd;

        private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;

    /**
     * Holds the tickets returned by loadOrder; a row selected in the table is resolved against
     * this list by its index.
     */
    private List<TicketInfo> orders;

    /**
     * Stays null until a row is selected; after that it carries the ticket's lines, cover count
     * and payments for the edit and print handlers.
     */
    private TicketInfo currentOrder;
    
    /**
     * This header is loaded with each selection, and its print count (getNbPrint) decides whether
     * an invoice may be edited or reprinted.
     */
    private EnteteInfo entetTicket ;

    /**
     * Base width of the pop-up; init derives widthPane from it as 700 × 0.90 = 630, which the
     * column widths are shares of.
     */
    private static double width = 700.0;
    
    private static double widthPane;
    
    
    
    /**
     * Sets up the pop-up in a fixed order: fields, listeners, column bindings and widths, then the
     * service window, then the orders, then the initial layout. setTime must run before loadOrder
     * because loadOrder reads dateStart and dateEnd.
     */
    public void init(Stage stage, AppView app) {
        this.stage = stage;
        this.app = app;
        this.widthPane = width*0.90;
        
        // The bean is looked up by its fully qualified class name and cast, so that string must
        // match the registered bean.
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        
        // Both are cleared so that edit and reprint do nothing until a row is selected.
        currentOrder = null ;

        entetTicket = null ;

        // Runs on every selection change, including the change to no selection that happens when
        // loadOrder replaces the table items.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // A selected index of -1 means nothing is selected, so the handler leaves
                // currentOrder as it was.
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {
                        // The table row index is used directly as an index into orders, which is
                        // only correct because loadOrder adds the rows in the order of that list.
                        currentOrder = orders.get(row);
                        
                        try {
                            // The header is fetched by ticket id together with the ticket's paid
                            // flag.
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId()) ;
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId()) ;
                            // External lines are added after the ticket's own lines, so the
                            // printed invoice lists them last.
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                            // The counter is reset to this ticket's covers on each new selection,
                            // discarding any +/- changes made for the previous ticket.
                            couvertNumber = currentOrder.getCouverts();
                        } catch (Exception ex) {
                            // When loading fails, the failure is only logged, and currentOrder
                            // still points to the selected ticket even if its lines were not set.
                            LogToFile.log("sever", null, ex);
                        }
                        
                        // An invoice id above zero means the ticket is already invoiced, so only
                        // reprint is allowed; otherwise only edit is allowed.
                        if(currentOrder != null && currentOrder.getInvoice() >0){
                            btn_edit.setDisable(true);
                            btn_reprint.setDisable(false); 
                        }
                        else {
                            btn_edit.setDisable(false);
                            btn_reprint.setDisable(true);
                        }
                    }
                }
            }
        });
        
        // Rebuilds the form for a private person: name, address, city, zip code and country in
        // rows 2 to 6, with no company, SIRET or VAT fields.
        physical.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if(physical.isSelected()) {
                    // show details physical
                      edit_pane.getChildren().clear();
                      edit_pane.add(couvertFlowPane, 0, 0);
                      edit_pane.add(switchMoralPhysicalFP, 0, 1);
                      
                      edit_pane.add(jNameLabel, 0, 2);
                      edit_pane.add(jName, 1, 2);
                      edit_pane.add(jAddressLabel, 0, 3);
                      edit_pane.add(jAddress, 1, 3);
                      edit_pane.add(jCityLabel, 0, 4);
                      edit_pane.add(jCity, 1, 4);
                      edit_pane.add(jZipCodeLabel, 0, 5);
                      edit_pane.add(jZipCode, 1, 5);
                      edit_pane.add(jCountryLabel, 0, 6);
                      edit_pane.add(jCountry, 1, 6);
                      // The cover field is refreshed here because switching the form type must
                      // show the current counter.
                      couvertTextFeild.setText(couvertNumber+"");
                      couvertFlowPane.setSpacing(5);
                      
                }
                if (groupe != null) {
                    groupe.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                        @Override
                        public void changed(ObservableValue<? extends Toggle> observable, Toggle oldToggle, Toggle newToggle) {
                        }
                    });
                }
            }
        });
        
        // Rebuilds the form for a company: the company name replaces the person's name in row 2,
        // and SIRET and VAT fields are added in rows 7 and 8.
        moral.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if(moral.isSelected()) {
                    
                    edit_pane.getChildren().clear();
                    edit_pane.add(couvertFlowPane, 0, 0);
                    edit_pane.add(switchMoralPhysicalFP, 0, 1);
                    edit_pane.add(jCompanyLabel, 0, 2);
                    edit_pane.add(jCompany, 1, 2);
                    edit_pane.add(jAddressLabel, 0, 3);
                    edit_pane.add(jAddress, 1, 3);
                    edit_pane.add(jCityLabel, 0, 4);
                    edit_pane.add(jCity, 1, 4);
                    edit_pane.add(jZipCodeLabel, 0, 5);
                    edit_pane.add(jZipCode, 1, 5);
                    edit_pane.add(jCountryLabel, 0, 6);
                    edit_pane.add(jCountry, 1, 6);
                    edit_pane.add(jSiretLabel, 0, 7);
                    edit_pane.add(jSiret, 1, 7);
                    edit_pane.add(jTVALabel, 0, 8);
                    edit_pane.add(jTVA, 1, 8);
                    couvertTextFeild.setText(couvertNumber+"");
                    couvertFlowPane.setSpacing(5);
                }
                if (groupe != null) {
                    groupe.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
                        @Override
                        public void changed(ObservableValue<? extends Toggle> observable, Toggle oldToggle, Toggle newToggle) {
                        }
                    });
                }
            }
        });

        // Holds the current clock time, which is used below to decide whether the running service
        // started on the previous calendar day.
        Calendar calToday = Calendar.getInstance();
        date = DateUtils.getToday();

        // Each PropertyValueFactory reads the named property from TicketInfoView through its
        // getter, for example "numOrder" through getNumOrder.
        num_order.setCellValueFactory(new PropertyValueFactory<>("numOrder"));
        table_order.setCellValueFactory(new PropertyValueFactory<>("tableOrder"));
        date_order.setCellValueFactory(new PropertyValueFactory<>("dateOrder"));
        hour_order.setCellValueFactory(new PropertyValueFactory<>("hourOrder"));
        type_order.setCellValueFactory(new PropertyValueFactory<>("typeOrder"));
        etat_order.setCellValueFactory(new PropertyValueFactory<>("etatOrder"));
        total_order.setCellValueFactory(new PropertyValueFactory<>("totalOrder"));
        serveur_order.setCellValueFactory(new PropertyValueFactory<>("serveurOrder"));
        
        // With this licence the table and type columns are removed, and the six remaining columns
        // share 95% of widthPane, for example 630 × 0.15 = 94.5 each and 126 for the total.
        if("venteDetail".equals(AppLocal.licence)){
            
            
            tableView.getColumns().remove(table_order);
            tableView.getColumns().remove(type_order);
                
            num_order.setPrefWidth(widthPane*0.15);
            date_order.setPrefWidth(widthPane*0.15);
            hour_order.setPrefWidth(widthPane*0.15);
            etat_order.setPrefWidth(widthPane*0.15);
            total_order.setPrefWidth(widthPane*0.20);
            serveur_order.setPrefWidth(widthPane*0.15);
        }
        else{

           

            // All eight columns are kept: five at 10% and three at 15% of 630, which also adds up
            // to 95% of the width.
            num_order.setPrefWidth(widthPane*0.10);
            table_order.setPrefWidth(widthPane*0.10);
            date_order.setPrefWidth(widthPane*0.15);
            hour_order.setPrefWidth(widthPane*0.10);
            type_order.setPrefWidth(widthPane*0.10);
            etat_order.setPrefWidth(widthPane*0.10);
            total_order.setPrefWidth(widthPane*0.15);
            serveur_order.setPrefWidth(widthPane*0.15);
        }
        
        
        
        // before the closing hour the current service still belongs to the previous day
        if(AppLocal.dateStart >= AppLocal.dateEnd && calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd){
 
            // Example: with dateStart 6 and dateEnd 2, at 01:30 the hour 1 is at most 2, so date
            // moves back one day and the window runs from yesterday 06:00 to today 02:00.
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }

        // dateStart and dateEnd must be set here before loadOrder reads them.
        setTime(date);

        try {
            // If loading fails, the failure is only logged and the table keeps whatever items it
            // had before.
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", null, ex);
        }
  
        // Puts the table and the edit/reprint buttons back in place, in case the panes held other
        // nodes from the FXML.
        top_invoice_pane.getChildren().clear();
        top_invoice_pane.add(tableView, 0, 0);
        
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(btn_edit, 0, 0);
        footer_print_pane.add(btn_reprint, 1, 0);
        
        btn_print_facture.setDisable(false);
        
        

   }
    
     /**
      * Closes the stage received in init; the print handlers also close it themselves once a print
      * has been started.
      */
     public void closePopUp(){
        this.stage.close();
    }

    /**
     * Builds the service window by adding hours to the given date. Example: for midnight of the
     * 10th with dateStart 8 and dateEnd 22, the window runs from the 10th 08:00 to the 10th 22:00.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);

        Date startTime = calStart.getTime() ;

        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);

        // When the start hour is not before the end hour, the service goes past midnight, so the
        // end is placed on the following day.
        if(AppLocal.dateStart >= AppLocal.dateEnd){

            // Example: with dateStart 18 and dateEnd 2, the end is date + 26 hours, which is 02:00
            // on the next day.
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd+24);
        }
        else{
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }

        Date endTime  = calEnd.getTime() ;

        dateEnd = calEnd.getTime();
    }

    /**
     * Fetches the tickets of the service window and builds one display row per ticket. As a side
     * effect, both action buttons are disabled until a row is selected.
     */
    private void loadOrder() throws BasicException {
        // When the user's role string equals "2", only that user's tickets are loaded; any other
        // role gets every ticket in the window.
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            orders = dlSales.loadTicketInvoiceByuser(this.dateStart, this.dateEnd, this.app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadTicketInvoice(this.dateStart, this.dateEnd);
        }
        List<TicketInfoView> items = new ArrayList<>();

        for (TicketInfo order : orders) {
            String table = "";
            
            // An idTable of -1 marks a ticket with no table, and such tickets get an empty table
            // cell.
            if (order.getIdTable() != -1) {
                table = String.valueOf(order.getTable().getNumber());
            }
            
            String status = getStatus(order.getStatus());
            String nameCustomer ;
            // The customer record's name is preferred; the free-text name stored on the ticket is
            // used only when no customer record is attached.
            if(order.getCustomer()!= null){
                nameCustomer = order.getCustomer().getName() ;
            }
            else{
                nameCustomer = order.getName_customer() ; 
            }
            // Both the date column and the hour column come from the same ticket date, shown
            // through the two formatters.
            items.add(new TicketInfoView(order.getNumero_order(), nameCustomer, table, dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
        }

        ObservableList<TicketInfoView> data = FXCollections.observableArrayList(items);
        
        // Replacing the items clears the selection, which fires the listener with index -1, so
        // currentOrder is not changed.
        tableView.setItems(data);
        
        btn_reprint.setDisable(true);
        btn_edit.setDisable(true);
    }

    /**
     * Opens the invoice form for the selected ticket. This is refused if the ticket header has not
     * been printed yet, or if the ticket is already invoiced. A ticket with no lines, or no
     * selected ticket, leaves the pop-up unchanged without any message.
     */
    public void editInvoice(){
        // A header print count below 1 blocks editing and shows a notification; this check runs
        // before the check on whether the ticket is already invoiced.
        if (entetTicket != null && entetTicket.getNbPrint() < 1) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Veuillez imprimer le ticket dans Rappel tickets pour pouvoir éditer la facture .", 1500, NPosition.BOTTOM_RIGHT);
                    return;
        }
        
        if(currentOrder != null && currentOrder.getInvoice() > 0){
            
          new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La facture de cette commande a été édité.", 1500, NPosition.BOTTOM_RIGHT);  
        }
        else if(currentOrder != null && currentOrder.getLinesCount() > 0 && currentOrder.getInvoice() <=0){
            
            // The table is taken out of the top pane so that the form can take its place.
            top_invoice_pane.getChildren().clear();
            edit_pane.getChildren().clear();
            
            // The form always opens with the company layout, even though the print handlers decide
            // between company and person by the radio button, not by which fields are shown.
            edit_pane.add(couvertFlowPane, 0, 0);
            edit_pane.add(switchMoralPhysicalFP, 0, 1);
            edit_pane.add(jCompanyLabel, 0, 2);
            edit_pane.add(jCompany, 1, 2);
            edit_pane.add(jAddressLabel, 0, 3);
            edit_pane.add(jAddress, 1, 3);
            edit_pane.add(jCityLabel, 0, 4);
            edit_pane.add(jCity, 1, 4);
            edit_pane.add(jZipCodeLabel, 0, 5);
            edit_pane.add(jZipCode, 1, 5);
            edit_pane.add(jCountryLabel, 0, 6);
            edit_pane.add(jCountry, 1, 6);
            edit_pane.add(jSiretLabel, 0, 7);
            edit_pane.add(jSiret, 1, 7);
            edit_pane.add(jTVALabel, 0, 8);
            edit_pane.add(jTVA, 1, 8);
            
            top_invoice_pane.add(edit_pane, 0, 0);
            
            // The footer is swapped to the single print button, so edit and reprint are no longer
            // reachable while the form is open.
            footer_print_pane.getChildren().clear();
            footer_print_pane.add(btn_print_facture, 0, 0);
            
            btn_print_facture.setDisable(false);
            
            edit_pane.requestFocus();
            couvertTextFeild.setText(couvertNumber+"");
            couvertFlowPane.setSpacing(5);
        }
        
        
    }

    /**
     * Has no upper limit; the new value is shown in the field straight away.
     */
    public void incrementNumber(){
        couvertNumber++;
        couvertTextFeild.setText(couvertNumber+"");
    }

    /**
     * Stops at zero, so pressing the button while the count is 0 leaves it at 0 and does not
     * change the field.
     */
    public void decreaseNumber(){
        if(couvertNumber > 0) {
            couvertNumber--;
            couvertTextFeild.setText(couvertNumber+"");
        }
    }

    
    /**
     * Reprints the invoice of an already invoiced ticket. Cancelled invoices are refused;
     * otherwise payments are loaded on the calling thread and printing runs on a new single-thread
     * executor.
     */
    public void reprintFacture(){

        if(currentOrder != null && currentOrder.getInvoice()>0){


           try {
               // The Facture is looked up by the invoice id stored on the ticket; if no Facture is
               // found, nothing happens.
               Facture currentFacture = dlSales.getFactureById(currentOrder.getInvoice());    
               if(currentFacture != null){
                    if(currentFacture.isCancel()){
                       new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Cette facture a été annulé .", 4000, NPosition.BOTTOM_RIGHT);
                    }
                   
                    else{
                        // Payments are attached before printing is handed to the background task,
                        // because the printed invoice uses the ticket that the task receives.
                        currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                        // reeimprimer la facture 
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                PrinterHelper printer = new PrinterHelper();
                                // If the original ticket was never printed, the task shows a
                                // notification and stops without printing.
                                if(entetTicket.getNbPrint() == 0){
                                   new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Veuillez imprimer le ticket d'origine pour pouvoir imprimer la facture .", 1500, NPosition.BOTTOM_RIGHT);
                                   return;
                                }


                               // A print count of zero means the invoice has never been printed,
                               // so it is printed as an original "FACTURE" with count 0 and no
                               // duplicate record.
                               if(currentFacture.getNb_print() ==0){ 
                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE",null, currentOrder.getNumero_order());
                                    printer.printFacture(currentFacture,currentOrder, entetTicket,0,decreaser) ;
                               }
                               else{
                                   try {
                                       // After the first print, a Duplicata record is built from
                                       // the ticket, the current user and the header's document
                                       // number, and passed to the Decreaser labelled "DUPLICATA".
                                       Duplicata d = new Duplicata(currentOrder.getTicketId(), currentOrder.getId(), "Facture", app.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
                                       // The duplicate count is read from the database and copied
                                       // into the Facture, so the printout shows how many copies
                                       // have been made so far.
                                       long impressionNumber = dlSales.getNumberPrintDuplicata(currentOrder.getId(), "Facture");
                                       currentFacture.setNb_print((int) impressionNumber);
                                       Decreaser  decreaser = new Decreaser(dlSales, currentOrder.getId(), "DUPLICATA",d, currentOrder.getNumero_order());
                                       printer.printFacture(currentFacture,currentOrder, entetTicket,(int) impressionNumber,decreaser) ;
                                   } catch (BasicException ex) {
                                       Logger.getLogger(popUpInvoiceController.class.getName()).log(Level.SEVERE, null, ex);
                                   }
                               }

                            }
                        });
                    }
               }

           } catch (BasicException ex) {
               LogToFile.log("sever", ex.getMessage(),ex);
           }
        }
    }
    
     /**
      * Creates and prints a detailed invoice for currentOrder. It runs only from the form opened
      * by editInvoice, which makes sure a ticket is selected. When validation fails, a generic
      * notification is shown after the field-specific warnings.
      */
     public void printInvoice(){
        
            if(physical.isSelected()){
                // check si tous les champs sont bien remplis
                if(!isValidFormPhysical()){
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
                }
                
                else{
                    // save facture 
                    Facture facture = new Facture();
                    // The person branch stores the contact name, address, zip code, city and
                    // country, but no company, SIRET or VAT number.
                    facture.setPhysical_person(true);
                    facture.setName_contact(jName.getText());
                    facture.setAddress(jAddress.getText());
                    facture.setZip_code(jZipCode.getText());
                    facture.setCity(jCity.getText());
                    facture.setCountry(jCountry.getText());
                    facture.setTicket(currentOrder.getId());
                    facture.setDateFacture(new Date());

                    try {       
                        // The invoice is saved first, and the returned Facture is the one printed;
                        // so if a later step fails, the invoice is already stored.
                        Facture f = dlSales.addFacture(facture,app.getAppUserView().getUser().getId());
                        
                        // update couvert utiliser  
                        currentOrder.setCouverts(Integer.valueOf(couvertTextFeild.getText()));
                        // Integer.valueOf throws if the cover field does not hold a whole number;
                        // the catch below then shows an error notification and the pop-up stays
                        // open.
                        dlSales.updateCouvertTicket(Integer.valueOf(couvertTextFeild.getText()),currentOrder);

                        // imprimer la Facture
                        currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                        // Printing runs on its own executor thread, so the stage can close without
                        // waiting for the printer.
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                PrinterHelper printer = new PrinterHelper();
                                Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE",null, currentOrder.getNumero_order());
                                printer.printFacture(f,currentOrder, entetTicket,0,decreaser) ;
                            }
                        });
                        
                        //Close popUp .
                        stage.close();

                   } catch (Exception ex) {
                       // Any failure while saving or updating covers only shows this notification
                       // and logs the error; the pop-up stays open so the user can try again.
                       new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                       LogToFile.log("sever",null,ex);
                   }
                    
                }
            }
            
            // moral person
            else{
                if(!isValidFormMoral()){
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
                }
                
                else{
                    // save facture 
                    Facture facture = new Facture();
                    // The company branch stores company name, address, zip code, city, country,
                    // SIRET and VAT number.
                    facture.setPhysical_person(false);
                    facture.setCompany(jCompany.getText());
                    facture.setAddress(jAddress.getText());
                    facture.setZip_code(jZipCode.getText());
                    facture.setCity(jCity.getText());
                    facture.setCountry(jCountry.getText());
                    facture.setSiret(jSiret.getText());
                    facture.setNum_tva(jTVA.getText());
                    
                    facture.setTicket(currentOrder.getId());
                    facture.setDateFacture(new Date());

                    try {       

                        // In the company branch, the print count is set to 1 before the invoice is
                        // saved.
                        facture.setNb_print(1);
                        Facture f = dlSales.addFacture(facture,app.getAppUserView().getUser().getId());
                        

                        // update couvert utiliser  
                        currentOrder.setCouverts(Integer.valueOf(couvertTextFeild.getText()));
                        // The ticket in memory is updated before the database row, so the printed
                        // covers match the field even if this update later throws.
                        dlSales.updateCouvertTicket(Integer.valueOf(couvertTextFeild.getText()),currentOrder);;

                        // imprimer la Facture
                        currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                PrinterHelper printer = new PrinterHelper();
                                Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE",null, currentOrder.getNumero_order());
                                printer.printFacture(f,currentOrder, entetTicket,0,decreaser) ;
                            }
                        });

                        //Close popUp .
                       stage.close();

                       
                   } catch (Exception ex) {
                       new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                       LogToFile.log("sever", null, ex);
                   }
                }
            }
            
    }


    
    /**
     * Follows the same save, cover-update and print steps as printInvoice, but prints with
     * printFactureSansDetails instead of printFacture.
     */
    public void printInvoiceLess(){
        
            if(physical.isSelected()){
                // check si tous les champs sont bien remplis
                if(!isValidFormPhysical()){
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
                }
                
                else{
                    // save facture 
                    Facture facture = new Facture();
                    facture.setPhysical_person(true);
                    facture.setName_contact(jName.getText());
                    facture.setAddress(jAddress.getText());
                    facture.setZip_code(jZipCode.getText());
                    facture.setCity(jCity.getText());
                    facture.setCountry(jCountry.getText());
                    facture.setTicket(currentOrder.getId());
                    facture.setDateFacture(new Date());

                    try {       
                        Facture f = dlSales.addFacture(facture,app.getAppUserView().getUser().getId());
                        
                        // update couvert utiliser  
                        currentOrder.setCouverts(Integer.valueOf(couvertTextFeild.getText()));
                        dlSales.updateCouvertTicket(Integer.valueOf(couvertTextFeild.getText()),currentOrder);;

                        // imprimer la Facture
                        currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                PrinterHelper printer = new PrinterHelper();
                                Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE",null, currentOrder.getNumero_order());
                                // Apart from this print call, the person branch is the same as in
                                // printInvoice, including saving before any printing.
                                printer.printFactureSansDetails(f,currentOrder, entetTicket,0,decreaser) ;
                            }
                        });
                        
                        //Close popUp .
                        stage.close();

                   } catch (Exception ex) {
                       new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                       LogToFile.log("sever",null,ex);
                   }
                    
                }
            }
            
            // moral person
            else{
                if(!isValidFormMoral()){
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de remplir les champs necessaires.", 1500, NPosition.BOTTOM_RIGHT);
                }
                
                else{
                    // save facture 
                    Facture facture = new Facture();
                    facture.setPhysical_person(false);
                    facture.setCompany(jCompany.getText());
                    facture.setAddress(jAddress.getText());
                    facture.setZip_code(jZipCode.getText());
                    facture.setCity(jCity.getText());
                    facture.setCountry(jCountry.getText());
                    facture.setSiret(jSiret.getText());
                    facture.setNum_tva(jTVA.getText());
                    
                    facture.setTicket(currentOrder.getId());
                    facture.setDateFacture(new Date());

                    try {       

                        facture.setNb_print(1);
                        Facture f = dlSales.addFacture(facture,app.getAppUserView().getUser().getId());
                        

                        // update couvert utiliser  
                        currentOrder.setCouverts(Integer.valueOf(couvertTextFeild.getText()));
                        dlSales.updateCouvertTicket(Integer.valueOf(couvertTextFeild.getText()),currentOrder);;

                        // imprimer la Facture
                        currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                PrinterHelper printer = new PrinterHelper();
                                Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "FACTURE",null, currentOrder.getNumero_order());
                                printer.printFactureSansDetails(f,currentOrder, entetTicket,0,decreaser) ;
                            }
                        });

                        //Close popUp .
                       stage.close();

                       
                   } catch (Exception ex) {
                       new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.BOTTOM_RIGHT);
                       LogToFile.log("sever", null, ex);
                   }
                }
            }
            
    }
    
    /**
     * Accepts exactly 14 characters that Long.parseLong can read. For example, "12345678901234"
     * passes, while a 13-digit value or one with spaces fails.
     */
    private boolean isSiretValid(String siret) {        
        return !siret.isEmpty() && (siret.length() == 14) && isNumber(siret);
    }
    
    
    /**
     * Runs every check instead of stopping at the first failure, so an empty name and an empty zip
     * code produce two warnings before false is returned.
     */
    private boolean isValidFormPhysical() {
        boolean valid = true;
        if(jName.getText().isEmpty()){
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de saisir le nom du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        
        if (jZipCode.getText().isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de saisir le code postale du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        
        return valid;
    }
    
    /**
     * Requires the company name, the zip code, the VAT number and a 14-character SIRET; each
     * failing check shows its own warning.
     */
    private boolean isValidFormMoral() {
        boolean valid = true;
        if(jCompany.getText().isEmpty()){
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de saisir le nom du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        
        if (jZipCode.getText().isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de saisir le code postale du client", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        
        if (jTVA.getText().isEmpty()) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de saisir le Numero de TVA Intra", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        
        if (!isSiretValid(jSiret.getText())) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Merci de saisir le numero SIRET (14 chiffres)", 1500, NPosition.BOTTOM_RIGHT);
            valid = false;
        }
        
        return valid;
    }
    
    /**
     * Any text that Long.parseLong rejects counts as not a number; 14 digits always fit inside a
     * long, which allows up to 19 digits.
     */
    private boolean isNumber(String aString) {
        try {
            Long.parseLong(aString);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Turns a stored status code into its display label. The match is case-sensitive, so "Refund"
     * must keep its capital letter.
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
       // Null input, or any code not listed, gives null, which leaves the status cell empty.
       return null;
    }
    
    
}
