package com.telvozo.controllers.tabletto;

import com.telvozo.pos.util.LogToFile;

import java.io.IOException;

/**
 * Asks whether the order is paid in one go or line by line (view_paymentSepare.fxml), before the payment;
 * the answer goes to the order screen or to the follow-up, whichever asked.
 */
public class SepareTeblettoController {

    private TablettoController parentPane;
    private boolean isMain;

    /**
     * @param parentPane the tablet
     * @param isMain true when asked from the order screen, false from the follow-up
     */
    public void init(TablettoController parentPane, boolean isMain) {
        this.parentPane = parentPane;
        this.isMain = isMain;
    }

    /** Paid line by line. */
    public void separe() {
        answer(true, true);
    }

    /** Paid in one go. */
    public void noSepare() {
        answer(false, true);
    }

    /** No payment: back to the screen that asked. */
    public void close() {
        if (isMain) {
            parentPane.loadView(parentPane.getRootMain(), true);
        } else {
            parentPane.loadView(parentPane.getRootSuiviOrder(), false);
        }
    }

    private void answer(boolean separe, boolean valid) {
        try {
            if (isMain) {
                parentPane.getMainController().loadAfterSeparement(separe, valid);
            } else {
                parentPane.getSuiviController().loadAfterSeparement(separe, valid);
            }
        } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
            close();
        }
    }
}
