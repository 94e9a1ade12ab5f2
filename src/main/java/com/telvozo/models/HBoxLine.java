package com.telvozo.models;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Ligne du detail d'une commande (ecran de suivi, plan de table) :
 * quantite, designation et prix d'un produit, ou sous-ligne d'option / d'ingredient / de remise.
 */
public class HBoxLine extends HBox {

    private final Label labelQuantity;
    private final Label labelName;
    private final Label labelPrice;

    /**
     * Ligne produit : quantite, nom (et taille) et montant du produit seul ;
     * les options, menus et remises sont affiches par des sous-lignes.
     */
    public HBoxLine(TicketLineInfo line) {
        this(line.printMultiply(), productName(line), line.printValueProduct());
        getStyleClass().add("hbox-line-product");
        labelName.setStyle("-fx-font-weight: bold;");
    }

    /**
     * Sous-ligne avec un montant (option, produit d'un menu, remise).
     */
    public HBoxLine(String name, String price) {
        this("", name, price);
        getStyleClass().add("hbox-line-detail");
    }

    /**
     * Sous-ligne sans montant (ingredient retire).
     */
    public HBoxLine(String name) {
        this("", name, "");
        getStyleClass().add("hbox-line-detail");
    }

    private HBoxLine(String quantity, String name, String price) {
        labelQuantity = new Label(quantity == null ? "" : quantity);
        labelQuantity.setMinWidth(35);
        labelQuantity.setPrefWidth(35);

        labelName = new Label(name == null ? "" : name);
        labelName.setWrapText(true);
        labelName.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(labelName, Priority.ALWAYS);

        labelPrice = new Label(price == null ? "" : price);
        labelPrice.setMinWidth(70);
        labelPrice.setAlignment(Pos.CENTER_RIGHT);

        setSpacing(5);
        setPadding(new Insets(2, 5, 2, 5));
        setAlignment(Pos.CENTER_LEFT);
        getStyleClass().add("hbox-line");
        getChildren().addAll(labelQuantity, labelName, labelPrice);
    }

    private static String productName(TicketLineInfo line) {
        String name = line.getNameProduct() == null ? "" : line.getNameProduct();
        if (line.getName_sizeProduct() != null && !line.getName_sizeProduct().isEmpty()) {
            name += " (" + line.getName_sizeProduct() + ")";
        }
        return name;
    }
}
