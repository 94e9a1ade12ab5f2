package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * A row of the basket of the tablet: a line of the order (quantity, name with its size, options and note,
 * amount), the discount of a line, or the global discount of the order; each with a button that removes it.
 */
public class HBoxCell extends HBox {

    private final Button button;
    private final TicketLineInfo line;
    private final int index;

    /**
     * A line of the order.
     *
     * @param line the line
     * @param index its position in the order
     * @param displayQuantity false when each line stands for one product (quantities are not shown)
     * @param width the width of the basket
     * @param image a picture shown before the line, or null
     */
    public HBoxCell(TicketLineInfo line, int index, boolean displayQuantity, double width, Image image) {
        this.line = line;
        this.index = index;
        this.button = deleteButton();
        init(width);

        if (image != null) {
            ImageView view = new ImageView(image);
            view.setFitWidth(30);
            view.setFitHeight(30);
            getChildren().add(view);
        }

        if (line.isNext()) {
            Label next = new Label(line.getNextRetourn());
            next.setMaxWidth(Double.MAX_VALUE);
            HBox.setHgrow(next, Priority.ALWAYS);
            getChildren().addAll(next, button);
            return;
        }

        if (displayQuantity) {
            Label quantity = new Label(line.printMultiply());
            quantity.setMinWidth(30);
            getChildren().add(quantity);
        }

        Label name = new Label(lineText(line));
        name.setWrapText(true);
        name.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(name, Priority.ALWAYS);

        Label amount = new Label(Formats.CURRENCY.formatValue(line.getValue()));
        amount.setMinWidth(80);
        amount.setAlignment(Pos.CENTER_RIGHT);

        if (line.isPaid()) {
            // a paid line can't be changed any more
            button.setDisable(true);
            name.setText(name.getText() + "\n(payé)");
        }
        getChildren().addAll(name, amount, button);
    }

    /**
     * The discount of a line.
     *
     * @param line the line
     * @param index its position in the order
     * @param width the width of the basket
     */
    public HBoxCell(TicketLineInfo line, int index, double width) {
        this.line = line;
        this.index = index;
        this.button = deleteButton();
        init(width);

        String text = line.getLabelDiscount() != null && !line.getLabelDiscount().isEmpty()
                ? line.getLabelDiscount()
                : "Remise " + Formats.DOUBLE.formatValue(line.getValueDiscount()) + "%";
        Label label = new Label("   " + text);
        label.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(label, Priority.ALWAYS);
        Label amount = new Label("-" + Formats.CURRENCY.formatValue(line.getDiscount()));
        amount.setMinWidth(80);
        amount.setAlignment(Pos.CENTER_RIGHT);
        if (line.isPaid()) {
            button.setDisable(true);
        }
        getChildren().addAll(label, amount, button);
    }

    /**
     * The global discount of the order.
     *
     * @param text the label of the discount
     * @param amount the amount taken off, printed
     * @param width the width of the basket
     */
    public HBoxCell(String text, String amount, double width) {
        this.line = null;
        this.index = -1;
        this.button = deleteButton();
        init(width);

        Label label = new Label(text);
        label.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(label, Priority.ALWAYS);
        Label value = new Label(amount);
        value.setMinWidth(80);
        value.setAlignment(Pos.CENTER_RIGHT);
        getChildren().addAll(label, value, button);
    }

    private void init(double width) {
        setSpacing(6);
        setAlignment(Pos.CENTER_LEFT);
        setPrefWidth(width);
        setMaxWidth(width);
    }

    private static Button deleteButton() {
        Button btn = new Button("X");
        btn.setMinWidth(40);
        btn.getStyleClass().add("btn-danger");
        return btn;
    }

    /** @return the name of the product, its size, then one line for the options and the removed ingredients, the products of a menu, the note */
    private static String lineText(TicketLineInfo line) {
        StringBuilder text = new StringBuilder(line.getNameProduct() == null ? "" : line.getNameProduct());
        if (line.getName_sizeProduct() != null && !line.getName_sizeProduct().isEmpty()) {
            text.append(" (").append(line.getSizeProduct() != null ? line.getSizeProduct() : line.getName_sizeProduct()).append(")");
        }
        StringBuilder avec = new StringBuilder();
        for (OptionItemOrder option : line.getListSupplements()) {
            avec.append(avec.length() > 0 ? " " : "").append("+");
            if (option.getNumberOption() > 1) {
                avec.append(option.getNumberOption()).append(" ");
            }
            avec.append(option.getNameSupplement());
        }
        if (avec.length() > 0) {
            text.append("\n").append(avec);
        }
        StringBuilder sans = new StringBuilder();
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            sans.append(sans.length() > 0 ? " " : "").append("-").append(ingredient.getNameSupplement());
        }
        if (sans.length() > 0) {
            text.append("\n").append(sans);
        }
        for (ProductTicket product : line.getListProducts()) {
            text.append("\n  ").append(product.getNameProduct());
        }
        if (line.getNote() != null && !line.getNote().isEmpty()) {
            text.append("\n").append(line.getNote());
        }
        return text.toString();
    }

    public Button getButton() {
        return button;
    }

    public TicketLineInfo getLine() {
        return line;
    }

    public int getIndex() {
        return index;
    }
}
