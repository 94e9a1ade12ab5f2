package com.telvozo.controllers;

import com.telvozo.pos.admin.User;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/**
 * Pop-up du transfert d'une commande a un autre serveur (popUp_transferOrder.fxml).
 * Resultat : { User serveur choisi, Boolean transfert valide }.
 */
public class popTransferOrder {

    @FXML
    ListView<User> list_users;
    @FXML
    Label label_error;

    private Stage stage;
    private User user;
    private boolean confirmed;

    public void init(Stage stage, List<User> users) {
        this.stage = stage;
        this.user = null;
        this.confirmed = false;
        label_error.setText("");
        list_users.setItems(FXCollections.observableArrayList(users));
    }

    public void valid() {
        User selected = list_users.getSelectionModel().getSelectedItem();
        if (selected == null) {
            label_error.setText("Merci de choisir un serveur.");
            return;
        }
        user = selected;
        confirmed = true;
        stage.close();
    }

    public void closePopUp() {
        user = null;
        confirmed = false;
        stage.close();
    }

    public Object[] getResult() {
        return new Object[]{user, confirmed};
    }
}
