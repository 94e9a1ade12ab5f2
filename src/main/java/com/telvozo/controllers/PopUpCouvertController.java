package com.telvozo.controllers;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * Asks the number of covers (couverts) that a ticket without detail is shared between.
 * Its result: [number of covers (Integer), validated (Boolean)].
 */
public class PopUpCouvertController {

    @FXML
    Label label_couvert;

    private Stage stage;
    private int couvert;
    private Object[] result;

    public void init(Stage stage) {
        this.stage = stage;
        this.couvert = 1;
        this.result = new Object[]{couvert, false};
        label_couvert.setText(String.valueOf(couvert));
    }

    public void increment() {
        couvert++;
        label_couvert.setText(String.valueOf(couvert));
    }

    public void decrement() {
        if (couvert > 1) {
            couvert--;
            label_couvert.setText(String.valueOf(couvert));
        }
    }

    public void valid() {
        result[0] = couvert;
        result[1] = true;
        stage.close();
    }

    public void closePopUp() {
        result[1] = false;
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }
}
