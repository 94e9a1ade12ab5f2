/*
 * Drives the start screen. init picks which login buttons appear from AppLocal.modeCaisse, shows
 * the shop logo or a bundled fallback, and fills the certification labels. When today has no day,
 * month or year closing, init starts a background thread that may run the automatic day and month
 * closings through ClotureService, gated by isAfterHour. The two login handlers load the same
 * login screen into the app's FX panel with a different role code, and exit writes a journal event
 * before ending the JVM.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;

import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class RootAppController {

    private JRootApp app;
    /**
     * Role codes handed to LoginController.init to tell the manager login from the cashier login.
     */
    private final int MANAGER = 1;
    private final int CAISSIER = 2;

    @FXML
    private ImageView logo;
    private Scene scene;

    @FXML
    Button btn_exit;

    @FXML
    GridPane pane_buttons;

    @FXML
    Button btn_manager;

    @FXML
    Button btn_caisse;

    @FXML
    ImageView logo_norme;

    @FXML
    Label licence;

    @FXML
    Label version_app;

    @FXML
    Label num_support;

    private String archivDirectoryString = System.getProperty("user.home") + File.separator
            + "procaisse-properties" + File.separator + "archive";

    /**
     * Runs once for the start screen. The closing check at the end needs app to be set first,
     * because isAfterHour reads app's items DAO from the background thread.
     */
    public void init(JRootApp app, Scene scene) {

        try {

            this.app = app;
            boolean exist_logo = true;
            //Set logo heights
            double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.45 * 0.7;

            // With no mode set or the mode "Caisse", both manager and cashier buttons appear; any
            // other mode offers only the manager login.
            if (AppLocal.modeCaisse == null || AppLocal.modeCaisse.equals("Caisse")) {

                pane_buttons.getChildren().clear();
                pane_buttons.add(btn_manager, 0, 0);
                pane_buttons.add(btn_caisse, 1, 0);
            } else {

                pane_buttons.getChildren().clear();
                pane_buttons.add(btn_manager, 0, 0);
            }

            if (AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
                String path = AppLocal.logo_main;
                // The configured logo name is resolved under images/logos inside the user's home
                // folder; a missing file falls back to the bundled image below.
                File image = new File(new File(System.getProperty("user.home")), "images/logos/" + path);
                // test existance image
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString());
                    logo.setImage(imageFX);
                    logo.setFitHeight(heightImage);
                    logo.setPreserveRatio(true);
                    logo.setSmooth(true);
                    logo.setCache(true);
                } else {
                    exist_logo = false;
                }
            } else {
                exist_logo = false;
            }

            if (!exist_logo) {
                Image img_logo = new Image(getClass().getResourceAsStream("/images/chef.png"));
                logo.setImage(img_logo);
                logo.setFitHeight(heightImage);
                logo.setPreserveRatio(true);
                logo.setSmooth(true);
                logo.setCache(true);
            }

            this.scene = scene;

            //Set the exit button
            Image image = new Image(getClass().getResourceAsStream("/com/telvozo/images/exit.png"));
            btn_exit.setGraphic(new ImageView(image));

            addInfoNorme();

            Date today = new Date();
            // 1 - cloture automatique
            if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today)
                    && !app.getM_dlItems().isClotured("a", today)) {
                // cal starts at yesterday, and the thread checks whether that day is already
                // closed.
                final Calendar cal = Calendar.getInstance();
                cal.setTime(today);

                cal.add(Calendar.DATE, -1);
                final ClotureService clotureService = new ClotureService(app.getM_dlSales(), app);

                // Close the previous day and month in the background when still open after 6am
                new Thread(new Runnable() {
                    public void run() {
                        if (!app.getM_dlItems().isFirstDay() && !app.getM_dlItems().isClotured("j", cal.getTime())) {
                            if (isAfterHour(today, 6)) {
                                try {
                                    clotureService.closeCaisseAutomatiqueDay();
                                } catch (Exception ex) {
                                    LogToFile.log("sever", null, ex);
                                }
                            }
                        }
                        // cal is shared with the day check, so it is moved to one month before
                        // today only after that check has used it.
                        cal.setTime(today);
                        cal.add(Calendar.MONTH, -1);
                        if (!app.getM_dlItems().isFirstMonth() && !app.getM_dlItems().isClotured("m", cal.getTime())) {
                            if (isAfterHour(today, 6)) {
                                try {
                                    clotureService.closeCaisseAutomatiqueMonth();
                                    // Raised only after a successful month closing, so a failed
                                    // closing does not ask for a backup.
                                    AppLocal.isBackupRecomended = true;
                                } catch (Exception ex) {
                                    LogToFile.log("sever", null, ex);
                                }
                            }
                        }
                    }
                }).start();

            }

        } catch (URISyntaxException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Replaces the panel's scene with a full-screen login scene in manager role and passes the
     * current start scene to the login controller. Unlike the cashier handler, load errors
     * propagate to the caller.
     */
    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {

        // Show the login screen
        String fxmlFilelogin = "/fxml/login/login.fxml";
        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(fxmlFilelogin));
        Parent rootNodeLogin = (Parent) loaderLogin.load();
        Scene scene2 = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(),
                AppVarUtils.getScreenDimension().getHeight());
        scene2.getStylesheets().add("/styles/styles.css");

        LoginController controller = (LoginController) loaderLogin.getController();
        // init controller
        controller.init(app, MANAGER, scene);
        JFXPanel fXPanel = app.getFxPanel();
        fXPanel.setScene(scene2);

    }

    /**
     * Same flow as the manager login but with the cashier role; any failure is logged and the
     * start screen stays in place.
     */
    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException {

        try {
            // Show the login screen
            String fxmlFilelogin = "/fxml/login/login.fxml";
            FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(fxmlFilelogin));
            Parent rootNodeLogin = (Parent) loaderLogin.load();
            Scene scene2 = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight());
            scene2.getStylesheets().add("/styles/styles.css");

            LoginController controller = (LoginController) loaderLogin.getController();
            // init controller
            controller.init(app, CAISSIER, scene);
            app.getFxPanel().setScene(scene2);

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Writes a stop event to the journal with the current user's id, or an empty string when no
     * user is logged in. A journal failure is only logged, so the application still exits.
     */
    public void exit() {

        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", AppLocal.user != null ? AppLocal.user.getId() : "", "",
                    new Date().getTime(), ""));
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

        System.exit(0);

    }

    /**
     * True when DateUtils reports that the given hour has passed. Otherwise true only when the
     * last day grand total is more than 30 whole hours old: 31 hours gives true, while 30 h 59 min
     * truncates to 30 and gives false. It also gives false when no grand total exists yet or the
     * lookup fails.
     */
    public boolean isAfterHour(Date today, final int hour) {
        if (DateUtils.isAfterHour(today, hour)) {
            return true;
        }
        try {
            GrandTotalPeriode lastGrandTotalPeriode = app.getM_dlItems().getLastGrandTotalPeriode("j");

            if (lastGrandTotalPeriode == null) {
                return false;// first day, no grand total yet
            }
            long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();
            long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);

            if (HoursDiff <= 30) {
                return false;
            }

            return true;
        } catch (BasicException ex) {
            Logger.getLogger(RootAppController.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Fills the licence label only when license data is loaded, sets the version and support
     * labels, and sizes the certification logo to 25% of the screen height. A bad resource URI
     * propagates to init's catch.
     */
    private void addInfoNorme() throws URISyntaxException {

        //Set logo heights
        double heightImageNorme = AppVarUtils.getScreenDimension().getHeight() * 0.25;
        if (AppLocal.licenseText != null) {
            licence.setText("N° Licence : " + String.valueOf(AppLocal.licenseText.getLicenseID()));
        }
        version_app.setText("Version : " + "5.0.01");
        num_support.setText("ASSISTANCE TELEPHONIQUE : 01 23 45 67 89");
        Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme.setImage(image_logo);
        logo_norme.setFitHeight(heightImageNorme);
        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);

    }

}
