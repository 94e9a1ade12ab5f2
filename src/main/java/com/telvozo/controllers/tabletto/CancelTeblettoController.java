package com.telvozo.controllers.tabletto;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

/**
 * The cancellation of the order chosen in the follow-up (view_cancel.fxml): the reason is required,
 * then SuiviOrderTablettoController.loadAfterCancel cancels it.
 */
public class CancelTeblettoController {

    @FXML
    TextArea raison;

    @FXML
    Label label_message;

    private TablettoController parentPane;

    public void init(TablettoController parentPane) {
        this.parentPane = parentPane;
        raison.clear();
        label_message.setText("");
    }

    public void valid() {
        String text = raison.getText() == null ? "" : raison.getText().trim();
        if (text.isEmpty()) {
            label_message.setText("Veuillez saisir la raison de l'annulation.");
            return;
        }
        parentPane.loadView(parentPane.getRootSuiviOrder(), false);
        parentPane.getSuiviController().loadAfterCancel(text);
    }

    public void close() {
        parentPane.loadView(parentPane.getRootSuiviOrder(), false);
    }
}
