package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;

/**
 * The choice of the table of an order (view_table.fxml): the floors, then the tables of the floor
 * chosen; a table already taken by an order can't be chosen. The table goes back to the order screen
 * (MainTablettoController.setTable) with the next step (null, "pending" or "encaissement").
 */
public class TableTablettoController {

    @FXML
    FlowPane button_salles;

    @FXML
    FlowPane pane_tables;

    @FXML
    Label label_salle;

    private TablettoController parentPane;
    private DataLogicSales dlSales;
    private String nextView;
    private final List<Button> btnSalles = new ArrayList<>();

    public void init(TablettoController parentPane, JRootApp app, String nextView) {
        this.parentPane = parentPane;
        this.nextView = nextView;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        button_salles.getChildren().clear();
        btnSalles.clear();
        try {
            List<SALLEINFO> salles = dlSales.getSalles();
            for (final SALLEINFO salle : salles) {
                Button btnSalle = new Button(salle.getName());
                btnSalle.setPrefWidth(180);
                btnSalle.setPrefHeight(60);
                btnSalle.getStyleClass().add("type_order");
                btnSalle.setOnAction(event -> loadSalle(btnSalle, salle));
                btnSalles.add(btnSalle);
                button_salles.getChildren().add(btnSalle);
            }
            if (salles.isEmpty()) {
                label_salle.setText("Aucune salle");
            } else {
                loadSalle(btnSalles.get(0), salles.get(0));
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
            label_salle.setText("Salles indisponibles");
        }
    }

    private void loadSalle(Button btnSalle, SALLEINFO salle) {
        for (Button btn : btnSalles) {
            btn.getStyleClass().removeAll("type_order", "type_order_selected");
            btn.getStyleClass().add(btn == btnSalle ? "type_order_selected" : "type_order");
        }
        label_salle.setText(salle.getName());
        pane_tables.getChildren().clear();
        try {
            for (final TableInfo table : dlSales.getTablesBySalle(salle.getId())) {
                Button btnTable = new Button("Table\n" + table.getNumber());
                btnTable.setPrefWidth(140);
                btnTable.setPrefHeight(110);
                btnTable.setWrapText(true);
                btnTable.getStyleClass().add("text-size");
                if (table.isAvailable()) {
                    btnTable.getStyleClass().add("bg-4a90e2");
                    btnTable.setOnAction(event -> chooseTable(table));
                } else {
                    // taken by an order waiting on it
                    btnTable.getStyleClass().add("bg-f5a623");
                    btnTable.setDisable(true);
                }
                pane_tables.getChildren().add(btnTable);
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
    }

    private void chooseTable(TableInfo table) {
        parentPane.loadView(parentPane.getRootMain(), true);
        // may go on with the next step (send or pay), which shows its own view
        parentPane.getMainController().setTable(new Object[]{table, 0}, nextView);
    }

    /** Back to the order screen without changing the table. */
    public void close() {
        parentPane.loadView(parentPane.getRootMain(), true);
    }
}
