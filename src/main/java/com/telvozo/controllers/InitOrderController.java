package com.telvozo.controllers;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * Pop-up de confirmation (popUp_initOrder.fxml) : affiche une question, le resultat est vrai
 * quand l'utilisateur repond oui, faux quand il repond non ou ferme la fenetre.
 */
public class InitOrderController {

    @FXML
    Label label_message;

    private Stage stage;
    private boolean result;

    public void init(Stage stage, String message) {
        this.stage = stage;
        this.result = false;
        label_message.setText(message);
    }

    public void valid() {
        result = true;
        stage.close();
    }

    public void cancel() {
        result = false;
        stage.close();
    }

    public boolean getResult() {
        return result;
    }
}
