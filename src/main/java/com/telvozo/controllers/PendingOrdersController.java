package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JFrame;

public class PendingOrdersController {

    @FXML
    TableView tableView;
    @FXML
    TableColumn num_order;
    @FXML
    TableColumn date_order;
    @FXML
    TableColumn hour_order;
    @FXML
    TableColumn type_order;
    @FXML
    TableColumn total_order;
    @FXML
    TableColumn serveur_order;
    @FXML
    TableColumn table_order;
    @FXML
    TableColumn bipper_order;
    @FXML
    TextField text_quantity;
    @FXML
    Label label_max_quantity;

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

    private Stage stage;
    private AppView app;
    private Date date;
    protected DataLogicSales dlSales;
    private DataLogicCustomers dlCustomers;
    private DataLogicOrder dlOrders;
    private List<TicketInfo> orders;
    private TicketInfo currentOrder;
    private DataLogicAdmin dlUsers;
    private Object[] result;
    private double max_quantity;
    private String id_Ticket;

    public void init(Stage stage, AppView app, TicketLineInfo line) throws BasicException {
        // result holds: selected order (or max quantity by default), quantity, validated flag
        this.result = new Object[3];
        this.max_quantity=line.getMultiply();
        this.id_Ticket=line.getM_sTicket();
        this.result[0] = this.max_quantity;
        this.result[1] = null;
        this.result[2] = false;

        this.text_quantity.setText(String.valueOf(line.getMultiply()));
        this.label_max_quantity.setText("(max : " + this.max_quantity + ")");
        this.stage = stage;
        this.stage.initStyle(StageStyle.UNDECORATED);
        this.app = app;
        dlSales = (DataLogicSales) this.app.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) this.app.getBean("com.telvozo.dao.DataLogicOrder");
        dlCustomers = (DataLogicCustomers) this.app.getBean("com.telvozo.dao.DataLogicCustomers");
        dlUsers = (DataLogicAdmin) this.app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        currentOrder = null;

        tableView.getSelectionModel().selectedItemProperty().addListener(

                new ChangeListener() {
            @Override
            public void changed(ObservableValue ov, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();

                    if (row != -1) {
                        try {
                            currentOrder = orders.get(row);

                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                        } catch (BasicException ex) {
                            Logger.getLogger(PendingOrdersController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        }
        );
        this.num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
        this.table_order.setCellValueFactory(new PropertyValueFactory("tableOrder"));
        this.bipper_order.setCellValueFactory(new PropertyValueFactory("bipperOrder"));
        this.date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
        this.hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));
        this.type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));
        this.total_order.setCellValueFactory(new PropertyValueFactory("totalOrder"));
        this.serveur_order.setCellValueFactory(new PropertyValueFactory("serveurOrder"));

        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void loadOrder() throws BasicException {
        if ("2".equals(this.app.getAppUserView().getUser().getRole())) {

            orders = dlSales.loadPendingOrdersByUser(app.getAppUserView().getUser().getId(),this.id_Ticket);
        } else {
            orders = dlSales.loadPendingOrders(this.id_Ticket);
        }
        List<TicketInfoViewRappel> items = new ArrayList<>();
        for (TicketInfo order : orders) {
            if (order != null) {
                String table = "";
                if (order.getIdTable() != -1) {

                    table = String.valueOf(order.getTable().getNumber());

                }
                String status = "";

                String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();

                items.add(new TicketInfoViewRappel(Integer.valueOf(order.getNumero_order()), nameCustomer, table, order.getBipper(), dateFormatter.format(order.getDate()), timeFormatter.format(order.getDate()), order.getType(), status, order.printTotalOrder(), order.getUser().getName(), order.getSource_order()));
            }
        }

        ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);

    }

    public Object[] getResult() {
        return result;
    }

    public void closePopUp() {
        stage.close();
    }

    public void valid() {
        if(this.currentOrder!=null){
            double quantity =text_quantity.getText().isEmpty()?1: Double.parseDouble(text_quantity.getText());
            if(quantity>max_quantity){
                quantity=max_quantity;
            }
            this.result[0] =this.currentOrder;
            this.result[1] =quantity;
            this.result[2] =true;
            stage.close();
        }else{
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de spécifier la commande.", 1500, NPosition.BOTTOM_RIGHT);
        } 
    }

}
