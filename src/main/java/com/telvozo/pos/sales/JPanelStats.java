package com.telvozo.pos.sales;

import com.telvozo.controllers.StatsController;
import com.telvozo.pos.forms.AppLocal;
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
 * The manager's statistics task: the JavaFX screen of StatsController (AppVarUtils.FX_VIEW_STATS, or
 * AppVarUtils.FX_VIEW_STATS_RETAIL_SALES for the licence venteDetail) in a JFXPanel.
 * The figures are reloaded each time the task is shown again.
 */
public class JPanelStats extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    private final JFXPanel fxPanel;
    private AppView m_App;
    private StatsController controller;
    private boolean shown = false;

    public JPanelStats() {
        setLayout(new BorderLayout());
        fxPanel = new JFXPanel();
        add(fxPanel, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        final String view = AppLocal.isVersionRetailSale() ? AppVarUtils.FX_VIEW_STATS_RETAIL_SALES : AppVarUtils.FX_VIEW_STATS;
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(view));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/styles.css");
                scene.getStylesheets().add("/styles/helpers.css");
                scene.getStylesheets().add("/styles/app.css");
                StatsController stats = loader.getController();
                fxPanel.setScene(scene);
                stats.initialize(m_App, scene);
                stats.initalizeAction();
                controller = stats;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                fxPanel.setScene(new Scene(new StackPane(new Label("Statistiques indisponibles : " + ex.getMessage())), 600, 400));
            }
        });
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Statistiques";
    }

    /**
     * Reloads the figures when the task is shown again (the first showing loads them in init).
     */
    @Override
    public void activate() {
        Platform.runLater(() -> {
            if (controller != null && shown) {
                controller.initializer();
            }
            shown = true;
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
