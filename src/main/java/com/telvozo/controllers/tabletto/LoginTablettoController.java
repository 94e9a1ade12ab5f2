package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
 * Login of the waiter on the tablet (loginTabletto.fxml): a code typed on the keypad, then the tablet
 * (view_caisse.fxml) for the user of that code.
 */
public class LoginTablettoController {

    @FXML
    Label label_code;

    @FXML
    Label label_message;

    private JRootApp app;
    private Scene scene;
    private String code = "";

    public void init(JRootApp app, Scene scene) {
        this.app = app;
        this.scene = scene;
        code = "";
        label_code.setText("");
        label_message.setText("");
    }

    @FXML
    public void writeNumber(ActionEvent event) {
        code += ((Button) event.getSource()).getText();
        label_code.setText("*".repeat(code.length()));
        label_message.setText("");
    }

    @FXML
    public void deleteNumber(ActionEvent event) {
        if (!code.isEmpty()) {
            code = code.substring(0, code.length() - 1);
        }
        label_code.setText("*".repeat(code.length()));
    }

    @FXML
    public void login(ActionEvent event) {
        try {
            AppUser user = app.login(code, false);
            code = "";
            label_code.setText("");
            if (user == null) {
                label_message.setText("Code incorrect");
                return;
            }
            app.setTabletUser(user);
            FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_TABLETTO));
            Parent root = loader.load();
            Scene sceneTablette = new Scene(root, scene.getWidth(), scene.getHeight());
            sceneTablette.getStylesheets().addAll(scene.getStylesheets());
            TablettoController controller = loader.getController();
            controller.init(app, sceneTablette, user);
            app.getFxPanel().setScene(sceneTablette);
        } catch (BasicException | IOException ex) {
            LogToFile.log("sever", null, ex);
            label_message.setText("Connexion impossible");
        }
    }
}
