package com.telvozo.controllers.borne;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * Choix du type de la commande à la borne (AppVarUtils.FX_VIEW_BORNE_TYPEORDER) : sur place ou à emporter.
 * Le choix ouvre une nouvelle commande (AppLocal.ticketBorne) et le catalogue.
 */
public class TypeOrderController {

    public static final String SUR_PLACE = "Sur Place";
    public static final String A_EMPORTER = "A Emporter";

    @FXML
    GridPane main_pane;
    @FXML
    Label text_message;
    @FXML
    Button btn_sp, btn_emp, btn_retour;

    private JRootApp m_App;

    public void initialize(JRootApp app, Scene scene) {
        this.m_App = app;
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_sp.setStyle("-fx-text-fill: " + color_hex + ";");
        btn_emp.setStyle("-fx-text-fill: " + color_hex + ";");
        btn_retour.setStyle("-fx-text-fill: " + color_hex + ";");
        text_message.getStyleClass().add(AppLocal.type_borne.equals("horizontal") ? "text-size-20" : "text-size-30");
    }

    /**
     * Commande sur place
     */
    public void chooseSP() {
        newOrder(SUR_PLACE);
    }

    /**
     * Commande à emporter
     */
    public void chooseEMP() {
        newOrder(A_EMPORTER);
    }

    /**
     * Retour à la première page
     */
    public void cancel() {
        AppLocal.ticketBorne = null;
        m_App.showBorne();
    }

    private void newOrder(String type) {
        TicketInfo ticket = new TicketInfo();
        ticket.setType(type);
        AppLocal.ticketBorne = ticket;
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_BORNE_CATALOG));
            Parent rootNode = loader.load();
            CatalogueController controller = loader.getController();
            Scene catalogScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            catalogScene.getStylesheets().add("/styles/styles.css");
            catalogScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App, catalogScene);
            m_App.getFxPanel().setScene(catalogScene);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
