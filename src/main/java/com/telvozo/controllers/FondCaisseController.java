/*
 * Fills a cash-drawer pop-up with the till's running total and one tile per payment line loaded
 * through DataLogicSales. init must run first, since it fetches the DAO, works out the total from
 * sales, the opening float and the cash taken out, and stores that outgoing amount in course for
 * loadFondCaisse to show. Each tile pairs an icon button, chosen by payment type, with a label
 * giving the name and the formatted amount. A separate tile for the outgoing amount is added last
 * when it is non-zero. closePopUp just closes the owning stage.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.PaymentLine;

import java.net.URISyntaxException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public class FondCaisseController {
    

    @FXML
    FlowPane pane_main;
    @FXML
    Label label_turnover;
    private AppView app;
    private DataLogicSales dlSales;
    private List<PaymentLine> payments;
    private Stage stage ; 
    /**
     * Total returned by getTotalCourses; it is subtracted in the headline total and shown as its
     * own negative tile.
     */
    private double course;
    
    public FondCaisseController() {
       
    }

    /**
     * The displayed figure is turnover plus the opening float minus the outgoing amount; for
     * example, 500 in sales, a 100 float and 30 out gives 570. course has to be set here before
     * loadFondCaisse runs, because that method reads it.
     */
    public void init(AppView app, Stage stage) throws BasicException {
        this.stage = stage;
        this.app = app;
        this.dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        double  turnover = dlSales.getCA();
        CaisseInfo caisse  = dlSales.getCaisse(AppLocal.token);
        course = dlSales.getTotalCourses();
        turnover += caisse.getFond_caisse();      
        turnover -=course;
        label_turnover.setText(Formats.CURRENCY.formatValue(turnover));
        loadFondCaisse();
        
    }
  
    
    /**
     * Each payment becomes a 100 by 110 tile laid out in pane_main: a button in row 0 at 60% of
     * the height (66) holding the icon, and a wrapped, centred label in row 1 at 40% (44).
     */
    private void loadFondCaisse() throws BasicException {
        payments = dlSales.loadPayment();
        for(PaymentLine payment: payments) {
            try {
                GridPane panePayment = new GridPane();
                panePayment.setPrefWidth(100);
                panePayment.getStyleClass().add("bg-white");
                panePayment.setPrefHeight(110);
                panePayment.setHgap(5);
                panePayment.setVgap(5);
                Button btnPayment= new Button();
                btnPayment.setPrefHeight(panePayment.getPrefHeight()*0.6);
                btnPayment.setPrefWidth(panePayment.getPrefWidth());
                btnPayment.getStyleClass().add("bg-c91ead");
                // A type that matches no case leaves the button with no graphic, and the tile is
                // still added.
                switch(payment.getM_PaymentType()) {
                    case "Espece" :
                        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
                        btnPayment.setGraphic(new ImageView(imageCash));
                        break;
                    case "CB" :
                        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
                        btnPayment.setGraphic(new ImageView(imagebCb));
                        break;
                    case "Ticket Resto" :
                        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
                        btnPayment.setGraphic(new ImageView(imageTr));
                        break;
                    case "cashdro" :
                        Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
                        btnPayment.setGraphic(new ImageView(imageCashDro));
                        break;
                    case "Debit" :
                        // Unlike the other icons, this one is loaded by URI and scaled to 30 by
                        // 30, which is why the loop catches URISyntaxException; if that happens,
                        // this tile is skipped and the loop moves on.
                        Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(),30,30,false,false);
                        btnPayment.setGraphic(new ImageView(imageDebit));
                        break;
                    case "Avoir" :
                        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
                        btnPayment.setGraphic(new ImageView(imageFree));
                        break;
                    case "cheque" :
                        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
                        btnPayment.setGraphic(new ImageView(imageCheque));
                        break;
                }
                Label labelPayment = new Label();
                labelPayment.setPrefHeight(panePayment.getPrefHeight()*0.4);
                labelPayment.setPrefWidth(panePayment.getPrefWidth());
                labelPayment.setAlignment(Pos.CENTER);
                labelPayment.setTextAlignment(TextAlignment.CENTER);
                labelPayment.setWrapText(true);
                String namePayment=payment.getM_PaymentType();
                // For credit notes the sign decides the wording: a positive value reads as money
                // taken in, while zero or a negative value reads as money paid out.
                if(namePayment.equals("Avoir")){
                    if(payment.getM_PaymentValue()>0){
                        namePayment+=" Encaissé";
                    }else{
                        namePayment+=" Décaissé";
                    }
                }
                labelPayment.setText(namePayment+"\n"+Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                panePayment.add(btnPayment, 0,0);
                panePayment.add(labelPayment, 0,1);
                pane_main.getChildren().add(panePayment);

            } catch (URISyntaxException ex) {
                Logger.getLogger(FondCaisseController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The outgoing amount gets a plain label in place of an icon button, and its value is
        // shown with a minus sign in front.
        if(course!=0){
             GridPane paneCourse = new GridPane();
             paneCourse.setPrefWidth(100);
             paneCourse.setPrefHeight(110);
             paneCourse.setHgap(5);
             paneCourse.setVgap(5);
            Label labelCourse = new Label();
            labelCourse.setPrefHeight(paneCourse.getPrefHeight()*0.6);
            labelCourse.setPrefWidth(paneCourse.getPrefWidth());
            labelCourse.setAlignment(Pos.CENTER);
            labelCourse.setTextAlignment(TextAlignment.CENTER);
            
            labelCourse.setText("Sortie");
            labelCourse.getStyleClass().add("bg-c91ead");
            
            Label valueCourse = new Label();
            valueCourse.setPrefHeight(paneCourse.getPrefHeight()*0.4);
            valueCourse.setPrefWidth(paneCourse.getPrefWidth());
            valueCourse.setAlignment(Pos.CENTER);
            valueCourse.setTextAlignment(TextAlignment.CENTER);
            valueCourse.setText("-"+Formats.CURRENCY.formatValue(course));
            (paneCourse).add(labelCourse,0,0);
            (paneCourse).add(valueCourse,0,1);
            pane_main.getChildren().add(paneCourse);
        }
       
    }

    public void closePopUp() {
        stage.close();
    }
    
}
