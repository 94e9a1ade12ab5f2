package com.telvozo.controllers.borne;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.ColorUtils;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * Confirmation de l'annulation de la commande à la borne (AppVarUtils.FX_VIEW_BORNE_CANCEL) : la commande
 * n'est pas encore enregistrée ; l'annuler l'oublie et ramène la borne à sa première page, sinon retour au catalogue.
 */
public class CancelOrdercontroller {

    @FXML
    GridPane main_pane;
    @FXML
    Label text_message;
    @FXML
    Button btn_yes, btn_no;

    private JRootApp m_App;
    private Scene catalogScene;

    /**
     * @param app l'application
     * @param catalogScene la scène du catalogue, pour y revenir
     */
    public void initialize(JRootApp app, Scene catalogScene) {
        this.m_App = app;
        this.catalogScene = catalogScene;
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        text_message.setStyle("-fx-text-fill: " + color_hex + ";");
        btn_yes.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: white;");
        btn_no.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + color_hex + ";");
        text_message.getStyleClass().add(AppLocal.type_borne.equals("horizontal") ? "text-size-20" : "text-size-30");
    }

    /**
     * Annuler la commande : rien n'est enregistré, retour à la première page
     */
    public void cancelOrder() {
        AppLocal.ticketBorne = null;
        m_App.showBorne();
    }

    /**
     * Continuer la commande : retour au catalogue
     */
    public void continueOrder() {
        m_App.getFxPanel().setScene(catalogScene);
    }
}
