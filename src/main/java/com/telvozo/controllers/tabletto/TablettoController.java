package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

/**
 * The waiter's tablet (view_caisse.fxml): a header (waiter, new order, follow-up, logout) above the
 * screen in use. It holds the order screen (main_tabletto.fxml) and the follow-up screen, and the
 * sub-views (options, size, table, payment...) are shown in its place through loadView.
 */
public class TablettoController {

    @FXML
    Label label_user;

    @FXML
    Button btn_order;

    @FXML
    Button btn_suivi;

    @FXML
    Button btn_logout;

    @FXML
    StackPane pane_content;

    private JRootApp app;
    private AppUser user;
    private Parent rootMain;
    private MainTablettoController mainController;

    /** The follow-up screen and its controller, set by MainTablettoController.showSuiviOrder. */
    Parent rootSuiviOrder;
    SuiviOrderTablettoController suiviController;

    /**
     * Loads the order screen for the logged waiter and shows it.
     *
     * @param app the application
     * @param scene the scene of the tablet
     * @param user the logged waiter
     */
    public void init(JRootApp app, Scene scene, AppUser user) throws IOException, BasicException {
        this.app = app;
        this.user = user;
        label_user.setText(user.getName());

        FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_MAINTABLETTO));
        rootMain = loader.load();
        mainController = loader.getController();
        mainController.init(app, scene, this);
        loadView(rootMain, true);
    }

    /**
     * Shows a view in place of the current one.
     *
     * @param root the view
     * @param main true for the order side (order screen and its sub-views), false for the follow-up screen
     */
    public void loadView(Parent root, boolean main) {
        // the callers build a Scene on the view first: a scene's root can't be a child elsewhere
        Scene owner = root.getScene();
        if (owner != null && owner.getRoot() == root) {
            owner.setRoot(new Group());
        }
        pane_content.getChildren().setAll(root);
        // its nodes were marked for CSS in that scene, so this one's CSS pass skips them: apply it here
        root.applyCss();
        selectTab(btn_order, main);
        selectTab(btn_suivi, !main);
    }

    private void selectTab(Button btn, boolean selected) {
        btn.getStyleClass().removeAll("type_order", "type_order_selected");
        btn.getStyleClass().add(selected ? "type_order_selected" : "type_order");
    }

    /** Header button: back to the order screen. */
    public void showOrder() {
        loadView(rootMain, true);
    }

    /** Header button: the orders waiting on the tables. */
    public void showSuivi() {
        try {
            mainController.showSuiviOrder();
        } catch (IOException | BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
    }

    /** Header button: the waiter leaves, the login screen comes back. */
    public void logout() {
        app.closeAppView();
    }

    public Parent getRootMain() {
        return rootMain;
    }

    public MainTablettoController getMainController() {
        return mainController;
    }

    public SuiviOrderTablettoController getSuiviController() {
        return suiviController;
    }

    public Parent getRootSuiviOrder() {
        return rootSuiviOrder;
    }

    public AppUser getUser() {
        return user;
    }
}
