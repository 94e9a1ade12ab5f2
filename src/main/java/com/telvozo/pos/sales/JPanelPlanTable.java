package com.telvozo.pos.sales;

import com.telvozo.controllers.PlanTableController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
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
 * The plan of the rooms and tables (/fxml/plan_table.fxml, PlanTableController) in a JFXPanel: the order on
 * a table, change or transfer of table, discount, cancel, payment, reclaim of dishes and desserts.
 */
public class JPanelPlanTable extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    public static final String FX_VIEW = "/fxml/plan_table.fxml";

    private final JFXPanel fxPanel;
    private AppView m_App;
    private PlanTableController controller;

    public JPanelPlanTable() {
        setLayout(new BorderLayout());
        fxPanel = new JFXPanel();
        add(fxPanel, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(FX_VIEW));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/styles.css");
                fxPanel.setScene(scene);
                PlanTableController plan = loader.getController();
                plan.init(m_App, scene);
                controller = plan;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                fxPanel.setScene(new Scene(new StackPane(new Label("Plan de table indisponible : " + ex.getMessage())), 600, 400));
            }
        });
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Plan de table";
    }

    /**
     * Reloads the tables and their orders each time the task is shown (after init, on the JavaFX thread).
     */
    @Override
    public void activate() {
        Platform.runLater(() -> {
            if (controller != null) {
                try {
                    controller.load();
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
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
