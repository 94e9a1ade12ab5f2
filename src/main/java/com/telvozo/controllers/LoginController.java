package com.telvozo.controllers;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.BackupService;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;

import javax.swing.JFrame;

public class LoginController {

    private JRootApp app;

    @FXML
    private Label labelPassword;

    @FXML
    Button btn_back;
    @FXML
    Button btn_finger;
    @FXML
    TextField text_finger_print;
    @FXML
    ImageView logo_norme;
    @FXML
    Label licence;
    @FXML
    Label version_app;

    @FXML
    Label num_support;

    @FXML
    GridPane pane_fingerprint;
    @FXML
    GridPane ClavierPanel;
    @FXML
    Label CodeLoginLabel;
    @FXML
    GridPane keyborad_pane;

    @FXML
    GridPane pane_norme;
    @FXML
    Label bottom_label;
    @FXML
    FlowPane top_login;
    private String password = "";
    private int role;
    private Scene scene;
    private boolean finger_print;

    public void init(JRootApp app, int role, Scene scene) {
        try {
            double heightStackPane = AppVarUtils.getScreenDimension().getHeight() * 0.65;

            this.app = app;
            this.role = role;
            this.scene = scene;

            text_finger_print.getProperties().put("vkType", 4);

            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
            btn_back.setGraphic(new ImageView(image));

            Image imageFinger = new Image(getClass().getResourceAsStream("/com/telvozo/images/finger_printer-login.png"));
            ImageView iconFinger = new ImageView(imageFinger);
            iconFinger.setFitWidth(50);
            iconFinger.setFitHeight(50);
            iconFinger.setSmooth(true);
            iconFinger.setPreserveRatio(true);
            btn_finger.setGraphic(iconFinger);
            finger_print = (app.getProperties().getProperty("finger.print") != null && app.getProperties().getProperty("finger.print").equals("yes"));

            // Without fingerprint login only the code keypad is shown
            if (!finger_print) {
                ClavierPanel.getChildren().clear();
                ClavierPanel.add(CodeLoginLabel, 0, 0);
                ClavierPanel.add(labelPassword, 0, 1);
                ClavierPanel.add(keyborad_pane, 0, 2);

            }
            text_finger_print.setOnKeyReleased(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.ENTER) {
                        loginUser(true);
                    }
                }
            });

            addInfoNorme();
        } catch (URISyntaxException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    @FXML
    private void writeNumber(ActionEvent actionEvent) {
        if (password.length() < 7) {
            labelPassword.setText(labelPassword.getText() + "*");
            password += ((Button) actionEvent.getSource()).getText();
        }
    }

    @FXML
    private void deleteNumber(ActionEvent actionEvent) {
        if (labelPassword.getText().length() > 0) {
            labelPassword.setText(labelPassword.getText().substring(0, labelPassword.getText().length() - 1));
            password = password.substring(0, password.length() - 1);
        }
    }

    @FXML
    private void login(ActionEvent actionEvent) {
        loginUser(false);

    }

    private void loginUser(boolean fingerPrint) {
        if (!fingerPrint && labelPassword.getText().length() >= 0 || fingerPrint && !text_finger_print.getText().isEmpty()) {
            try {
                AppUser user = null;

                if (fingerPrint) {
                    user = app.login(text_finger_print.getText(), true);

                } else {
                    // The reserved code cannot be typed directly, only reached through the daily code
                    if (!password.equals("123666")) {
                        if (AppVarUtils.generatorDailyCode().equals(password)) {
                            user = app.login("123666", false);
                        } else {
                            user = app.login(password, false);
                        }
                    }

                }

                if (user != null) {
                    AppLocal.reload_permission = true;
                    AppLocal.user = user;
                    CaisseInfo caisse = app.getCaisse();

                    Date today = new Date();
                    rappelBackupUSB(user.getRole().equals("1"));
                    System.out.println("conditiop : " + caisse.isOuverte() + (role == 1));
                    if ((!app.getM_dlItems().isClotured("j", today) && caisse.isOuverte()) || role == 1) {
                        if (role == 1 && user.getRole().equals("2")) {

                        } else {
                            System.out.println("user : " + user.getName());
                            app.openAppView(user, role, true);
                            AppLocal.changeUser = true;
                            app.getFxPanel().setScene(app.getCurrentScene());
                        }
                    } else if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today) && !app.getM_dlItems().isClotured("a", today)) {
                        String fxmlFilelogin = "/fxml/error_caisse.fxml";
                        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(fxmlFilelogin));
                        Parent rootNodeLogin = (Parent) loaderLogin.load();
                        Scene sceneCaisse = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                        sceneCaisse.getStylesheets().add("/styles/styles.css");
                        caisseFermeController controller = loaderLogin.getController();
                        controller.init(role, app, user, sceneCaisse);
                        app.getFxPanel().setScene(sceneCaisse);
                    } else {
                        new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "La période actuelle est clôturé, vous ne pouvez plus passer des commandes !", 4000, NPosition.CENTER);
                        back();
                    }

                } else {
                    new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Mot de passe incorrect, veuillez réessayer !", 1500, NPosition.CENTER);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    public void back() {
        app.getFxPanel().setScene(scene);
    }

    public void clickTextFinger() {
        text_finger_print.setText("");
        text_finger_print.requestFocus();
    }

    private void rappelBackupUSB(boolean b) {
        if (AppLocal.isBackupRecomended && role == 1 && b) {
            if (this.doesWantBackup()) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        DirectoryChooser chooser = new DirectoryChooser();
                        chooser.setInitialDirectory(new File("."));
                        chooser.setTitle("Disque externe des backups");
                        File selectedFile = chooser.showDialog(scene.getWindow());
                        if (selectedFile != null) {
                            try {
                                (new BackupService()).doBackup(selectedFile);
                                AppLocal.isBackupRecomended = false;
                            } catch (IOException ex) {
                                Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                });
            } else {
                System.out.println("No Selection ");
            }
        }
    }

    private boolean doesWantBackup() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Sauvegarde externe");
        alert.setHeaderText(null);
        alert.setContentText("Voulez vous faire une sauvegarde externe ? \n"
                + "Sélectionner votre choix.");

        ButtonType buttonTypeOne = new ButtonType("Oui, Sauvegarder");
        ButtonType buttonTypeCancel = new ButtonType("Non, Plus Tard", ButtonBar.ButtonData.CANCEL_CLOSE);
        alert.getButtonTypes().setAll(buttonTypeOne, buttonTypeCancel);
        Optional<ButtonType> result = alert.showAndWait();
        if (result.get() == buttonTypeOne) {
            return true;
        } else {
            return false;
        }
    }

    private void addInfoNorme() throws URISyntaxException {

        double heightImageNorme = AppVarUtils.getScreenDimension().getHeight() * 0.25;
        if (AppLocal.licenseText != null) {
            licence.setText("N° Licence : " + String.valueOf(AppLocal.licenseText.getLicenseID()));
        }

        version_app.setText("Version : 5.0.01");
        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 00 00 00 00");

        Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());

        logo_norme.setImage(image_logo);
        logo_norme.setFitHeight(heightImageNorme);
        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);
    }
}
