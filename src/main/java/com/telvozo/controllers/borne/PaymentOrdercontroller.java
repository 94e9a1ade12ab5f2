package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.TPEAndBipper;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * Choix du paiement à la borne (AppVarUtils.FX_VIEW_BORNE_PAYMENT), la commande étant enregistrée en attente :
 * payer au comptoir (ticket avec le QR code de la commande), ou par carte sur le terminal de paiement (TPE)
 * quand il est activé (payment.cb.tpe = yes, port payment.cb.tpe.port) ; la commande payée par carte est
 * alors enregistrée payée.
 */
public class PaymentOrdercontroller {

    @FXML
    GridPane main_pane;
    @FXML
    Label total_order_label, text_message;
    @FXML
    Button btn_cb, btn_comptoir;

    private JRootApp m_App;
    private DataLogicSales dlSales;
    private String portTpe;

    public void initialize(JRootApp app) throws BasicException {
        this.m_App = app;
        String color_hex = ColorUtils.getColor(AppLocal.color_borne);
        main_pane.setStyle("-fx-background-color: " + color_hex + ";");
        btn_cb.setStyle("-fx-text-fill: " + color_hex + ";");
        btn_comptoir.setStyle("-fx-text-fill: " + color_hex + ";");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        total_order_label.setText("Total : " + AppLocal.ticketBorne.printTotal());
        text_message.setText("");

        portTpe = null;
        if ("yes".equals(m_App.getProperties().getProperty("payment.cb.tpe"))) {
            String port = m_App.getProperties().getProperty("payment.cb.tpe.port");
            if (port != null && !port.trim().isEmpty()) {
                portTpe = port.trim();
            }
        }
        btn_cb.setVisible(portTpe != null);
        btn_cb.setManaged(portTpe != null);
    }

    /**
     * Payer au comptoir : ticket de la commande avec son QR code
     */
    public void paymentComptoir() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_BORNE_PAYMENT_MESSAGE_COMPTOIR));
            Parent rootNode = loader.load();
            MessageComptoirController controller = loader.getController();
            Scene messageScene = newScene(rootNode);
            controller.initialize(m_App);
            m_App.getFxPanel().setScene(messageScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Payer par carte : le montant est envoyé au terminal de paiement ; la commande est enregistrée payée
     */
    public void paymentCB() {
        if (portTpe == null) {
            return;
        }
        final Scene paymentScene = m_App.getFxPanel().getScene();
        try {
            Parent waitNode = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_BORNE_PAYMENT_CB)).load();
            m_App.getFxPanel().setScene(newScene(waitNode));
        } catch (IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        final TicketInfo ticket = AppLocal.ticketBorne;
        final double total = ticket.getTotal();
        Thread payment = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean paid = new TPEAndBipper(portTpe).initAndSend(total);
                if (paid) {
                    try {
                        List<PaymentInfo> payments = new ArrayList<>();
                        payments.add(new PaymentInfo("CB", total, total));
                        ticket.setPayments(payments);
                        dlSales.addPaymentTicket(ticket, payments);
                        dlSales.paidTicketAttente(ticket, m_App.getInventoryLocation(), ticket.getUser() == null ? null : ticket.getUser().getId());
                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
                final boolean done = paid;
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            showMessageCB();
                        } else {
                            text_message.setText("Le paiement par carte n'a pas abouti. Merci de payer au comptoir.");
                            m_App.getFxPanel().setScene(paymentScene);
                        }
                    }
                });
            }
        }, "borne-tpe");
        payment.setDaemon(true);
        payment.start();
    }

    private void showMessageCB() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_BORNE_PAYMENT_MESSAGE_CB));
            Parent rootNode = loader.load();
            MessageCBController controller = loader.getController();
            Scene messageScene = newScene(rootNode);
            controller.initialize(m_App);
            m_App.getFxPanel().setScene(messageScene);
        } catch (IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private Scene newScene(Parent rootNode) {
        Scene scene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        scene.getStylesheets().add("/styles/styles.css");
        scene.getStylesheets().add("/styles/app.css");
        return scene;
    }
}
