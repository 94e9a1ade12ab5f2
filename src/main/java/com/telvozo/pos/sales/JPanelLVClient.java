package com.telvozo.pos.sales;

import com.telvozo.controllers.CustomerController;
import com.telvozo.controllers.LivraisonController;
import com.telvozo.controllers.SearcherCustomerController;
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
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.StackPane;

import javax.swing.JComponent;
import javax.swing.JPanel;

import se.walkercrou.places.GoogleServices;

/**
 * The customers of the cash desk, in a JFXPanel with three tabs:
 * <ul>
 * <li>Livraison (/fxml/livraison.fxml, LivraisonController): find a customer by phone or name, or create one,
 * choose or add a delivery address and start the delivery order; also the change of the address of an order
 * (coming from the order follow-up);</li>
 * <li>Client (AppVarUtils.FX_VIEW_SEARCH_CUSTOMERS, SearcherCustomerController): find or create the customer of
 * an on-site or take-away order;</li>
 * <li>Espace clients (AppVarUtils.FX_VIEW_CUSTOMERS, CustomerController): the customers and companies, their
 * orders and debits, export and import.</li>
 * </ul>
 */
public class JPanelLVClient extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    public static final String FX_VIEW_LIVRAISON = "/fxml/livraison.fxml";

    private final JFXPanel fxPanel;
    private AppView m_App;
    private TabPane tabs;
    private Tab tabLivraison;
    private LivraisonController livraisonController;

    public JPanelLVClient() {
        setLayout(new BorderLayout());
        fxPanel = new JFXPanel();
        add(fxPanel, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        GoogleServices.configure(app.getProperties());
        Platform.runLater(() -> {
            try {
                tabs = new TabPane();
                tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
                Scene scene = new Scene(tabs);
                scene.getStylesheets().add("/styles/styles.css");
                fxPanel.setScene(scene);

                FXMLLoader loaderLivraison = new FXMLLoader(getClass().getResource(FX_VIEW_LIVRAISON));
                Parent rootLivraison = loaderLivraison.load();
                tabLivraison = new Tab("Livraison", rootLivraison);
                tabs.getTabs().add(tabLivraison);

                FXMLLoader loaderSearch = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_SEARCH_CUSTOMERS));
                Parent rootSearch = loaderSearch.load();
                tabs.getTabs().add(new Tab("Client", rootSearch));

                FXMLLoader loaderCustomers = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_CUSTOMERS));
                Parent rootCustomers = loaderCustomers.load();
                tabs.getTabs().add(new Tab("Espace clients", rootCustomers));

                LivraisonController livraison = loaderLivraison.getController();
                livraison.init(m_App, scene);
                SearcherCustomerController search = loaderSearch.getController();
                search.init(m_App, scene);
                CustomerController customers = loaderCustomers.getController();
                customers.init(m_App, scene);
                livraisonController = livraison;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                fxPanel.setScene(new Scene(new StackPane(new Label("Espace clients indisponible : " + ex.getMessage())), 600, 400));
            }
        });
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Clients";
    }

    /**
     * When the address of an order is to change (AppLocal.changeAddress, from the order follow-up or the cash desk),
     * shows its customer and address in the delivery tab (after init, on the JavaFX thread).
     */
    @Override
    public void activate() {
        Platform.runLater(() -> {
            if (livraisonController != null && AppLocal.changeAddress
                    && AppLocal.oldAddress != null && AppLocal.customer_to_change != null) {
                tabs.getSelectionModel().select(tabLivraison);
                livraisonController.loadOldAdress();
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
