package com.telvozo.pos.sales;

import com.telvozo.controllers.SuiviController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderOnLineService;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import javax.swing.JComponent;
import javax.swing.JPanel;

import se.walkercrou.places.GoogleServices;

/**
 * The follow-up of the orders of the day (/fxml/suivi.fxml, SuiviController) in a JFXPanel: take-away,
 * on-site, delivery and call-center orders, their payment, cancel, discount, delivery man, map and reprint.
 * <p>
 * When the online orders are enabled (settings online.enabled=yes and online.id), it also asks the back office
 * for the orders of the day every minute; new ones show a notice that opens their list.
 */
public class JPanelOrderSuivi extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    public static final String FX_VIEW = "/fxml/suivi.fxml";
    /** Seconds between two requests of the online orders. */
    private static final int ONLINE_PERIOD = 60;

    private final JFXPanel fxPanel;
    private AppView m_App;
    private SuiviController controller;
    private ScheduledExecutorService onlinePoller;

    public JPanelOrderSuivi() {
        setLayout(new BorderLayout());
        fxPanel = new JFXPanel();
        add(fxPanel, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        GoogleServices.configure(app.getProperties());
        OrderOnLineService.configure(app.getProperties());
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(FX_VIEW));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/styles.css");
                fxPanel.setScene(scene);
                SuiviController suivi = loader.getController();
                suivi.init(m_App, scene);
                controller = suivi;
                startOnlineOrders(scene);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                fxPanel.setScene(new Scene(new StackPane(new Label("Suivi des commandes indisponible : " + ex.getMessage())), 600, 400));
            }
        });
    }

    private void startOnlineOrders(Scene scene) {
        String enabled = m_App.getProperties().getProperty("online.enabled");
        String id = m_App.getProperties().getProperty("online.id");
        if (!"yes".equals(enabled) || id == null || id.trim().isEmpty() || onlinePoller != null) {
            return;
        }
        OrderOnLineService service = new OrderOnLineService(id.trim(), m_App, scene);
        onlinePoller = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "commandes-en-ligne");
            thread.setDaemon(true);
            return thread;
        });
        onlinePoller.scheduleWithFixedDelay(() -> {
            try {
                service.updateUnsynchronizedOrders(new Date()); // today, not the day last picked in the dialog
            } catch (Exception ex) {
                // the back office can't be reached: the next request tries again
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }, 5, ONLINE_PERIOD, TimeUnit.SECONDS);
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Suivi des commandes";
    }

    /**
     * Reloads the orders each time the task is shown (after init, on the JavaFX thread).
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
