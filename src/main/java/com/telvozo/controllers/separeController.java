package com.telvozo.controllers;

import javafx.stage.Stage;

/**
 * Pop-up du choix de l'encaissement (popUp_paymentSepare.fxml) : paiement separe (par articles)
 * ou paiement global de la commande.
 * Resultat : { Boolean separe, Boolean choix fait } ; fermer la fenetre ne fait pas de choix.
 */
public class separeController {

    private Stage stage;
    private boolean separe;
    private boolean chosen;

    public void init(Stage stage) {
        this.stage = stage;
        this.separe = false;
        this.chosen = false;
    }

    public void separe() {
        separe = true;
        chosen = true;
        stage.close();
    }

    public void noSepare() {
        separe = false;
        chosen = true;
        stage.close();
    }

    public void closePopUp() {
        chosen = false;
        stage.close();
    }

    public Object[] getResult() {
        return new Object[]{separe, chosen};
    }
}
