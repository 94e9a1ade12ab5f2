package com.telvozo.controllers;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * Pop-up d'annulation d'une commande (popUp_cancel.fxml) : la raison de l'annulation est obligatoire
 * (elle est enregistree avec la commande annulee).
 * Resultat : { String raison, Boolean annulation confirmee }.
 */
public class cancelOrderController {

    @FXML
    TextArea raison;

    @FXML
    Label label_error;

    private Stage stage;
    private Scene scene;
    private String reason;
    private boolean confirmed;

    public void init(Stage stage, Scene scene) {
        this.stage = stage;
        this.scene = scene;
        this.reason = null;
        this.confirmed = false;
        raison.setText("");
        label_error.setText("");
        raison.getProperties().put("vkSize", 2);
    }

    public void valid() {
        String text = raison.getText() == null ? "" : raison.getText().trim();
        if (text.isEmpty()) {
            label_error.setText("Merci de saisir la raison de l'annulation.");
            return;
        }
        reason = text;
        confirmed = true;
        stage.close();
    }

    public void closePopUp() {
        reason = null;
        confirmed = false;
        stage.close();
    }

    public Object[] getResult() {
        return new Object[]{reason, confirmed};
    }
}
