package com.telvozo.controllers.tabletto;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;

import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;

/**
 * The sizes of a product with many sizes (view_size.fxml): one button per size with its price;
 * the size chosen goes back to the order screen (MainTablettoController.loadAfterSizeView).
 */
public class SizeProTablettoController {

    @FXML
    Label label_product;

    @FXML
    FlowPane pane_sizes;

    private TablettoController parentPane;

    public void init(TablettoController parentPane, ProductInfoExt product, List<ProductSizeInfo> listSize) {
        this.parentPane = parentPane;
        label_product.setText(product.getName());
        pane_sizes.getChildren().clear();
        for (final ProductSizeInfo size : listSize) {
            String label = size.getLabel_size() != null && !size.getLabel_size().isEmpty()
                    ? size.getLabel_size() : size.getName();
            Button btnSize = new Button(label + "\n" + Formats.CURRENCY.formatValue(size.getPrice()));
            btnSize.setPrefWidth(200);
            btnSize.setPrefHeight(120);
            btnSize.setWrapText(true);
            btnSize.getStyleClass().add("bg-4a90e2");
            btnSize.getStyleClass().add("text-size");
            btnSize.setOnAction(event -> chooseSize(size, product));
            pane_sizes.getChildren().add(btnSize);
        }
    }

    private void chooseSize(ProductSizeInfo size, ProductInfoExt product) {
        parentPane.loadView(parentPane.getRootMain(), true);
        // may open the options of the product in place of the order screen
        parentPane.getMainController().loadAfterSizeView(new Object[]{size, product});
    }

    /** Back to the order screen without the product. */
    public void close() {
        parentPane.loadView(parentPane.getRootMain(), true);
    }
}
