package com.telvozo.controllers;

import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Shown to a cashier whose caisse is closed: opens the caisse (with its fond) or goes back.
 */
public class caisseFermeController {

    /** The view of openCaisseController: the fond de caisse keypad. */
    public static final String FX_VIEW_OPEN_CAISSE = "/fxml/open_caisse.fxml";

    @FXML
    Label label_message;

    private int role;
    private JRootApp app;
    private AppUser user;
    private Scene scene;

    public void init(int role, JRootApp app, AppUser user, Scene scene) {
        this.role = role;
        this.app = app;
        this.user = user;
        this.scene = scene;
        label_message.setText("Bonjour " + user.getName() + ", la caisse est fermée.");
    }

    /**
     * Opens the fond de caisse keypad; its validation opens the caisse and the cashier's view.
     */
    public void openCaisse() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(FX_VIEW_OPEN_CAISSE));
            Parent root = loader.load();
            Stage stage = new Stage();
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.setTitle("Ouverture de caisse");
            Scene sceneFond = new Scene(root);
            sceneFond.getStylesheets().add("/styles/styles.css");
            stage.setScene(sceneFond);
            openCaisseController controller = loader.getController();
            controller.init(stage, scene, role, app, user);
            stage.show();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Back to the home screen.
     */
    public void back() {
        app.getFxPanel().setScene(app.getCurrentScene());
    }
}
