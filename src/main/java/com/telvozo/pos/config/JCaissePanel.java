package com.telvozo.pos.config;

import com.telvozo.controllers.CaisseController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The cashier's task: the order entry screen (AppVarUtils.FX_VIEW_CAISSE, controller CaisseController)
 * in a JFXPanel. The other screens put the order to edit in AppLocal.ticket before showing it.
 */
public class JCaissePanel extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    private final JFXPanel fxPanel;
    private AppView m_App;
    private CaisseController controller;

    public JCaissePanel() {
        setLayout(new BorderLayout());
        fxPanel = new JFXPanel();
        add(fxPanel, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_CAISSE));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/styles.css");
                CaisseController caisse = loader.getController();
                caisse.init(m_App, scene);
                controller = caisse;
                fxPanel.setScene(scene);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                fxPanel.setScene(new Scene(new StackPane(new Label("Caisse indisponible : " + ex.getMessage())), 600, 400));
            }
        });
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Caisse";
    }

    /**
     * Takes the order the other screens left in AppLocal (after init, on the JavaFX thread).
     */
    @Override
    public void activate() {
        Platform.runLater(() -> {
            if (controller != null) {
                controller.load();
            }
        });
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
