package com.telvozo.controllers;

import com.telvozo.pos.ticket.LivreurInfo;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * Pop-up du choix du livreur d'une ou de plusieurs commandes (popUp_livreur.fxml) ;
 * le livreur actuel est preselectionne.
 * Resultat : { LivreurInfo livreur choisi, Boolean choix valide }.
 */
public class popLivreurController {

    @FXML
    ComboBox<LivreurInfo> livreurs;
    @FXML
    Label label_error;

    private Stage stage;
    private LivreurInfo livreur;
    private boolean confirmed;

    public void init(Stage stage, List<LivreurInfo> listLivreurs, LivreurInfo oldLivreur) {
        this.stage = stage;
        this.livreur = null;
        this.confirmed = false;
        label_error.setText("");
        livreurs.setItems(FXCollections.observableArrayList(listLivreurs));
        if (oldLivreur != null) {
            for (LivreurInfo item : listLivreurs) {
                if (item.getId() != null && item.getId().equals(oldLivreur.getId())) {
                    livreurs.getSelectionModel().select(item);
                    break;
                }
            }
        }
    }

    public void valid() {
        LivreurInfo selected = livreurs.getSelectionModel().getSelectedItem();
        if (selected == null) {
            label_error.setText("Merci de choisir un livreur.");
            return;
        }
        livreur = selected;
        confirmed = true;
        stage.close();
    }

    public void closePopUp() {
        livreur = null;
        confirmed = false;
        stage.close();
    }

    public Object[] getResult() {
        return new Object[]{livreur, confirmed};
    }
}
