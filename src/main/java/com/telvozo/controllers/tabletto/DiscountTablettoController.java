package com.telvozo.controllers.tabletto;

import com.telvozo.format.Formats;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
 * The global discount of the order (view_discount.fxml): a percentage or an amount typed on the keypad
 * (or one of the usual percentages); it goes back to the order screen (MainTablettoController.loadAfterDiscount)
 * as { Double discount, String type } with type "pourcentage" or "somme".
 */
public class DiscountTablettoController {

    public static final String TYPE_PERCENT = "pourcentage";
    public static final String TYPE_AMOUNT = "somme";

    @FXML
    Label label_total;

    @FXML
    Label label_discount;

    @FXML
    Label label_message;

    @FXML
    Button btn_percent;

    @FXML
    Button btn_amount;

    private TablettoController parentPane;
    private double total;
    private String type;
    private String value;

    /**
     * @param parentPane the tablet
     * @param total the total of the order before the global discount
     * @param typeDiscount the type of the current discount
     * @param discount the current discount
     */
    public void init(TablettoController parentPane, double total, String typeDiscount, double discount) {
        this.parentPane = parentPane;
        this.total = total;
        this.type = TYPE_PERCENT.equals(typeDiscount) || discount == 0.0 ? TYPE_PERCENT : TYPE_AMOUNT;
        this.value = discount > 0.0 ? Formats.DOUBLE.formatValue(discount).replace(',', '.') : "";
        label_total.setText("Total : " + Formats.CURRENCY.formatValue(total));
        label_message.setText("");
        show();
    }

    private void show() {
        label_discount.setText((value.isEmpty() ? "0" : value) + (TYPE_PERCENT.equals(type) ? " %" : " €"));
        select(btn_percent, TYPE_PERCENT.equals(type));
        select(btn_amount, TYPE_AMOUNT.equals(type));
    }

    private void select(Button btn, boolean selected) {
        btn.getStyleClass().removeAll("type_order", "type_order_selected");
        btn.getStyleClass().add(selected ? "type_order_selected" : "type_order");
    }

    public void choosePercent() {
        type = TYPE_PERCENT;
        show();
    }

    public void chooseAmount() {
        type = TYPE_AMOUNT;
        show();
    }

    /** A digit or the point of the keypad. */
    @FXML
    public void writeNumber(ActionEvent event) {
        String key = ((Button) event.getSource()).getText();
        if (".".equals(key) && value.contains(".")) {
            return;
        }
        value += key;
        label_message.setText("");
        show();
    }

    public void selectBack() {
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        show();
    }

    public void loadDiscount5() {
        percent(5);
    }

    public void loadDiscount10() {
        percent(10);
    }

    public void loadDiscount15() {
        percent(15);
    }

    public void loadDiscount20() {
        percent(20);
    }

    public void loadDiscount50() {
        percent(50);
    }

    private void percent(int rate) {
        type = TYPE_PERCENT;
        value = String.valueOf(rate);
        show();
        valid();
    }

    /** Takes the global discount off. */
    public void removeDiscount() {
        parentPane.getMainController().loadAfterDiscount(new Object[]{0.0, TYPE_PERCENT});
        parentPane.loadView(parentPane.getRootMain(), true);
    }

    public void valid() {
        double discount;
        try {
            discount = value.isEmpty() || ".".equals(value) ? 0.0 : Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            label_message.setText("Montant invalide");
            return;
        }
        if (TYPE_PERCENT.equals(type) && discount > 100.0) {
            label_message.setText("La remise ne peut dépasser 100 %");
            return;
        }
        if (TYPE_AMOUNT.equals(type) && discount > total) {
            label_message.setText("La remise ne peut dépasser le total de la commande");
            return;
        }
        parentPane.getMainController().loadAfterDiscount(new Object[]{discount, type});
        parentPane.loadView(parentPane.getRootMain(), true);
    }

    public void close() {
        parentPane.loadView(parentPane.getRootMain(), true);
    }
}
