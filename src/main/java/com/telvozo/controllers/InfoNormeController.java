/*
 * Fills an information pop-up with licence and certification details. init reads the licence
 * holder, ID and generation time from AppLocal.licenseText, counts the whole days since that time,
 * sets fixed version and certificate texts, and loads a logo sized from the screen height. The
 * pop-up can be hosted either by a JavaFX stage or by a Swing dialog, and closePopUp closes
 * whichever one was passed in.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import javax.swing.JDialog;

public class InfoNormeController {

    private Stage stage;
    private JDialog dialog;
    @FXML
    Label name;
    @FXML
    Label licence;
    @FXML
    Label date_licence;
    @FXML
    Label utilisation_licence;
    @FXML
    Label version;
    @FXML
    Label publish_date;
    @FXML
    Label logo_certificat;
    @FXML
    Label num_certificat;
    @FXML
    Label date_certificat;

    /**
     * Passed the generation timestamp as a number, which DateFormat.format treats as milliseconds
     * since the epoch.
     */
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    public InfoNormeController() {

    }

    public void init(Stage stage , JDialog dialog) throws BasicException {
        try {
            // Works out to 25.2% of the screen height; for example, a 1080-pixel screen gives
            // about 272 pixels, and the width follows from the preserved ratio.
            double  heightImage= AppVarUtils.getScreenDimension().getHeight()*0.7*0.45*0.8;
            this.stage = stage;
            this.dialog = dialog;
            name.setText(AppLocal.licenseText.getUserCompany());
            licence.setText(String.valueOf(AppLocal.licenseText.getLicenseID()));
            date_licence.setText(dateFormatter.format(AppLocal.licenseText.getLicenseGenerationDateTime()));
            Date date_creation = new Date(AppLocal.licenseText.getLicenseGenerationDateTime());
            Date current_date = new Date();
            long diff = current_date.getTime() - date_creation.getTime();
            // toDays truncates, so 36 hours since generation shows as 1 day.
            long licence_days = TimeUnit.MILLISECONDS.toDays(diff);
            utilisation_licence.setText(licence_days + " jour(s) passé(s)");
            version.setText("5.0.01");
            num_certificat.setText("N° XXXXXX");
            date_certificat.setText("Déliveré le XX/XX/XXXX");
            
            Image image_logo = new Image(getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
            ImageView view_logo = new ImageView();
            view_logo.setImage(image_logo);
            view_logo.setFitHeight(heightImage);
            view_logo.setPreserveRatio(true);
            view_logo.setSmooth(true);
            view_logo.setCache(true);
            logo_certificat.setGraphic(view_logo);
        } catch (URISyntaxException ex) {
            // Labels set before the image load keep their text; only the logo graphic is missing.
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * A non-null stage takes priority; otherwise the Swing dialog is disposed.
     */
    public void closePopUp() {
        if(stage != null) {
            stage.close();
        } else {
            dialog.dispose();
        }
    }

}
