package com.telvozo.controllers;

import com.telvozo.format.Formats;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Pop-up de la remise globale d'une commande (popUp_discount.fxml) : en pourcentage ou en montant.
 * Resultat : { Double remise, String type ("pourcentage" ou "somme") } ; quand la fenetre est fermee
 * sans valider, la remise d'origine est rendue telle quelle.
 */
public class DiscountController {

    public static final String TYPE_PERCENT = "pourcentage";
    public static final String TYPE_AMOUNT = "somme";

    @FXML
    Label label_total;
    @FXML
    Label label_new_total;
    @FXML
    Label label_error;
    @FXML
    TextField text_discount;
    @FXML
    RadioButton radio_percent;
    @FXML
    RadioButton radio_amount;

    private Stage stage;
    private Scene scene;
    private double total;
    private double discount;
    private String typeDiscount;

    public void init(Stage stage, Scene scene, double total, String typeDiscount, double discount) {
        this.stage = stage;
        this.scene = scene;
        this.total = total;
        this.discount = discount;
        this.typeDiscount = typeDiscount == null ? TYPE_PERCENT : typeDiscount;

        label_total.setText("Total : " + Formats.CURRENCY.formatValue(total));
        label_error.setText("");
        if (TYPE_PERCENT.equalsIgnoreCase(this.typeDiscount)) {
            radio_percent.setSelected(true);
        } else {
            radio_amount.setSelected(true);
        }
        text_discount.setText(discount > 0 ? Formats.DOUBLE.formatValue(discount) : "");
        text_discount.getProperties().put("vkType", "numeric");
        text_discount.textProperty().addListener((observable, oldValue, newValue) -> showNewTotal());
        radio_percent.selectedProperty().addListener((observable, oldValue, newValue) -> showNewTotal());
        showNewTotal();
    }

    private Double readValue() {
        String text = text_discount.getText() == null ? "" : text_discount.getText().trim().replace(',', '.');
        if (text.isEmpty()) {
            return 0.0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private String check(Double value) {
        if (value == null || value < 0) {
            return "Montant de la remise invalide.";
        }
        if (radio_percent.isSelected() && value > 100) {
            return "La remise ne peut pas dépasser 100 %.";
        }
        if (!radio_percent.isSelected() && value > total) {
            return "La remise ne peut pas dépasser le total de la commande.";
        }
        return null;
    }

    private void showNewTotal() {
        Double value = readValue();
        if (check(value) != null) {
            label_new_total.setText("");
            return;
        }
        double amount = radio_percent.isSelected() ? total * value / 100.0 : value;
        label_new_total.setText("Total après remise : " + Formats.CURRENCY.formatValue(total - amount));
    }

    public void valid() {
        Double value = readValue();
        String error = check(value);
        if (error != null) {
            label_error.setText(error);
            return;
        }
        discount = value;
        typeDiscount = radio_percent.isSelected() ? TYPE_PERCENT : TYPE_AMOUNT;
        stage.close();
    }

    public void removeDiscount() {
        discount = 0.0;
        stage.close();
    }

    public void closePopUp() {
        stage.close();
    }

    public Object[] getResult() {
        return new Object[]{discount, typeDiscount};
    }
}
