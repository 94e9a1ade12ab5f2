package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

/**
 * Première page de la borne (AppVarUtils.FX_VIEW_BORNE) : la photo d'accueil de la borne et l'invitation à
 * commander ; un appui sur l'écran ouvre le choix du type de commande.
 */
public class FirstPageController {

    @FXML
    StackPane main_pane;
    @FXML
    ImageView photo;
    @FXML
    Label text_message;

    private JRootApp m_App;

    public void initialize(JRootApp app, Scene scene) throws BasicException {
        this.m_App = app;
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        text_message.getStyleClass().add(AppLocal.type_borne.equals("horizontal") ? "text-size-20" : "text-size-30");

        DataLogicSales dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        List<PhotoDispaly> photos = dlSales.getHomeBornePhoto();
        if (!photos.isEmpty()) {
            File image = FilerUtils.getInstance().getFileFullPath("images/photosBorne/" + photos.get(0).getPath());
            if (image.exists()) {
                photo.setImage(new Image(image.toURI().toString()));
                photo.setFitWidth(AppVarUtils.getScreenDimension().getWidth());
                photo.setFitHeight(AppVarUtils.getScreenDimension().getHeight());
                photo.setPreserveRatio(true);
            }
        }
    }

    /**
     * Commencer une commande : choix du type de commande
     */
    public void startOrder() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_BORNE_TYPEORDER));
            Parent rootNode = loader.load();
            TypeOrderController controller = loader.getController();
            Scene typeScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
            typeScene.getStylesheets().add("/styles/styles.css");
            typeScene.getStylesheets().add("/styles/app.css");
            controller.initialize(m_App, typeScene);
            m_App.getFxPanel().setScene(typeScene);
        } catch (IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }
}
