package com.telvozo.components;

import com.procaisse.notifications.OnLineOrderDialogue;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;

import java.io.IOException;
import java.util.HashMap;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.SwingUtilities;

/**
 * The notice of new online orders, at the bottom right of the screen: how many orders came in, a button that
 * opens the list of the online orders (OnLineOrderDialogue) and a button to close the notice.
 */
public class PopUpNotification {

    private static final double WIDTH = 340;
    private static final double HEIGHT = 130;

    private final Scene ownerScene;
    private final Stage stage;
    private final DataLogicOrder dlOrder;
    private AppView mAppView;
    private Label message;

    public PopUpNotification(Scene ownerScene, Stage stage, DataLogicOrder dlOrder) {
        this.ownerScene = ownerScene;
        this.stage = stage;
        this.dlOrder = dlOrder;
    }

    public void setmAppView(AppView mAppView) {
        this.mAppView = mAppView;
    }

    /**
     * Builds the notice (to call once, on the JavaFX thread).
     */
    public void init() throws IOException {
        message = new Label();
        message.getStyleClass().add("text-size-20");
        message.setWrapText(true);

        Button open = new Button("Voir les commandes");
        open.setPrefHeight(40);
        open.setOnAction(event -> {
            stage.hide();
            showOrders();
        });
        Button close = new Button("Fermer");
        close.setPrefHeight(40);
        close.setOnAction(event -> stage.hide());

        HBox buttons = new HBox(10, open, close);
        buttons.setAlignment(Pos.CENTER);
        VBox root = new VBox(15, message, buttons);
        root.setAlignment(Pos.CENTER);
        root.setPadding(new Insets(10));
        root.setStyle("-fx-background-color: white; -fx-border-color: #1e90ff; -fx-border-width: 2;");

        Scene scene = new Scene(root, WIDTH, HEIGHT);
        scene.getStylesheets().add("/styles/styles.css");
        stage.setScene(scene);
        stage.initStyle(StageStyle.UTILITY);
        stage.setTitle("Commandes en ligne");
        stage.setAlwaysOnTop(true);
        stage.setResizable(false);
        if (ownerScene != null && ownerScene.getWindow() != null) {
            stage.initOwner(ownerScene.getWindow());
        }
    }

    /**
     * Shows the notice with the number of new orders (to call on the JavaFX thread).
     */
    public void show() {
        int count = AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT;
        message.setText(count > 1 ? count + " nouvelles commandes en ligne." : "Nouvelle commande en ligne.");
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        stage.setX(bounds.getMaxX() - WIDTH - 20);
        stage.setY(bounds.getMaxY() - HEIGHT - 40);
        if (!stage.isShowing()) {
            stage.show();
        }
        stage.toFront();
    }

    private void showOrders() {
        // the orders listed are seen: the next requests give a notice only for orders that come in later
        AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY = new HashMap<>(AppVarUtils.QUEUED_ONLINE_ORDERS);
        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
        if (mAppView == null || AppVarUtils.IS_QUEUED_ONLINE_ORDERS_SHOWED) {
            return;
        }
        SwingUtilities.invokeLater(() -> new OnLineOrderDialogue(mAppView).setVisible(true));
    }
}
