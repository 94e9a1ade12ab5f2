/*
 * Opens a cash register: the operator types an opening float on an on-screen keypad into the
 * num_fond label, and valider marks the register loaded in init as open, saves it, closes this
 * stage and opens the main application view. init must run before valider, since it sets the data
 * access object, the register and the stage.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.Date;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;

public class openCaisseController {
    @FXML
    Label num_fond;
    private JRootApp app;
    private AppUser user;
    private int role;
    private CaisseInfo caisse;
    private DataLogicSales dlSales;
    private Stage stage;

    /**
     * Loads the register for the session's AppLocal.token; a BasicException from the lookup
     * propagates to the caller.
     */
    public void init(Stage stage,Scene scene ,int role, JRootApp app, AppUser user)throws BasicException {
        this.app=app;
        this.user=user;
        this.role=role;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        caisse = dlSales.getCaisse(AppLocal.token);
        this.stage=stage;
    }
    /**
     * Each select method appends one digit with no length limit.
     */
    public void select0(){
        num_fond.setText(num_fond.getText()+"0");
    }
    public void select1(){
        num_fond.setText(num_fond.getText()+"1");
    }
    public void select2(){
        num_fond.setText(num_fond.getText()+"2");
    }
    public void select3(){
        num_fond.setText(num_fond.getText()+"3");
    }
    public void select4(){
        num_fond.setText(num_fond.getText()+"4");
    }
    public void select5(){
        num_fond.setText(num_fond.getText()+"5");
    }
    public void select6(){
        num_fond.setText(num_fond.getText()+"6");
    }
    public void select7(){
        num_fond.setText(num_fond.getText()+"7");
    }
    public void select8(){
        num_fond.setText(num_fond.getText()+"8");
    }
    public void select9(){
        num_fond.setText(num_fond.getText()+"9");
    }
    /**
     * Deletes the last character; does nothing on an empty amount.
     */
    public void selectBack(){
        if(num_fond.getText().length()>=1) {
            num_fond.setText(num_fond.getText().substring(0, num_fond.getText().length() - 1));
        }
    }
    /**
     * A point is only added after at least one character, so the amount cannot start with it.
     */
    public void selectPoint(){
        // only one decimal point, so the amount stays parseable
        if(num_fond.getText().length()>=1 && !num_fond.getText().contains(".")) {
            num_fond.setText(num_fond.getText() +".");
        }
    }

    public void valider (){
        // An empty amount counts as 0, and a trailing point still parses, e.g. "12." gives 12.0.
        double fond_caisse= Double.parseDouble(num_fond.getText().isEmpty()?"0":num_fond.getText());
        caisse.setFond_caisse(fond_caisse);
        caisse.setOuverte(true);
        caisse.setDateOpen(new Date());
        caisse.setUser_open(user.getUserInfo());

        try {
            dlSales.openCaisse(caisse);
        } catch (Exception ex) {

            LogToFile.log("sever", ex.getMessage(), ex);
            // On a failed save the stage stays open so the operator can retry; the register object
            // already holds the new values.
            return;
        }
        stage.close();

        // The main view opens only after the register is saved, then its current scene replaces
        // this one in the embedded panel.
        app.openAppView(user, role, true);
        AppLocal.changeUser=true;
        app.getFxPanel().setScene(app.getCurrentScene());
    }
}
