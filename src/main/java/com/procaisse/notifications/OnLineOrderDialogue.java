package com.procaisse.notifications;

import com.telvozo.controllers.PopUpOnLineOrder;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The window of the online orders: the list of the orders received from the web shop (PopUpOnLineOrder,
 * /fxml/popUp_onLineOrder.fxml), to look at, print or remove.
 */
public class OnLineOrderDialogue extends JDialog {

    private static final long serialVersionUID = 1L;

    public static final String FX_VIEW = "/fxml/popUp_onLineOrder.fxml";

    private final JFXPanel fxPanel;

    /**
     * Opens the window of the online orders (to call on the Swing thread).
     *
     * @param app the application
     */
    public OnLineOrderDialogue(AppView app) {
        setTitle("Commandes en ligne");
        setModal(false);
        setAlwaysOnTop(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        fxPanel = new JFXPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fxPanel, BorderLayout.CENTER);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setSize((int) (screen.getWidth() * 0.8), (int) (screen.getHeight() * 0.7));
        setLocationRelativeTo(null);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                AppVarUtils.IS_QUEUED_ONLINE_ORDERS_SHOWED = false;
            }
        });

        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(FX_VIEW));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/styles.css");
                fxPanel.setScene(scene);
                PopUpOnLineOrder controller = loader.getController();
                controller.init(scene, app, this);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        });
        AppVarUtils.IS_QUEUED_ONLINE_ORDERS_SHOWED = true;
    }

    /**
     * Closes the window; may be called from the JavaFX thread (the close button of the list).
     */
    @Override
    public void dispose() {
        if (SwingUtilities.isEventDispatchThread()) {
            super.dispose();
        } else {
            SwingUtilities.invokeLater(super::dispose);
        }
    }
}
