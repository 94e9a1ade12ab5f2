package com.telvozo.controllers;

import static com.telvozo.controllers.FxScreens.button;
import static com.telvozo.controllers.FxScreens.execute;
import static com.telvozo.controllers.FxScreens.fx;
import static com.telvozo.controllers.FxScreens.queryDouble;
import static com.telvozo.controllers.FxScreens.queryString;
import static com.telvozo.controllers.FxScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.telvozo.components.CheckBoxCell;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.sales.JPanelOrderSuivi;
import com.telvozo.pos.sales.JPanelPlanTable;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfoViewLV;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import printer.StubPrinter;

/**
 * The follow-up of the orders and the table plan, driven through the buttons of their screens (and of
 * their pop-ups, shown with show() and read back when hidden) on the JavaFX thread. A delivery order gets its
 * delivery man and is paid in the follow-up, its ticket printed; an order on table 1 moves to table 2 and is paid
 * in two parts; an order to take away is paid through the CashDro after a cancelled try. Orders are saved pending
 * through the cash desk's CaisseController. Needs a display (xvfb-run).
 */
public class SuiviTableFlowTest {

    @TempDir
    Path home;

    private String oldHome;
    private StubPrinter printer;
    private JRootApp app;
    private DataLogicSales dlSales;

    @AfterEach
    public void tearDown() throws Exception {
        for (Stage popUp : AppLocal.listPopUp.toArray(new Stage[0])) {
            Platform.runLater(popUp::close);
        }
        FxScreens.close(printer, app, oldHome);
        AppLocal.modeOrder = null;
        AppLocal.licence = "restauration";
    }

    @Test
    public void deliveryOrderGetsItsDeliveryManIsPaidAndPrinted() throws Exception {
        start();
        AppLocal.licence = "livraison"; // the delivery edition, set by the test: the program never does
        execute("INSERT INTO PEOPLE (ID, NAME, ROLE, VISIBLE) VALUES ('10', 'Paul Livreur', '3', 1)");
        CustomerInfoExt customer = new CustomerInfoExt();
        customer.setName("Jean Martin");
        customer.setPhone("0612345678");
        customer.setType("customer");
        AddressInfo address = new AddressInfo();
        address.setAddress("12 Rue de Rivoli");
        address.setZipCode("75004");
        address.setCity("Paris");
        int[] ids = ((DataLogicCustomers) app.getBean("com.telvozo.dao.DataLogicCustomers")).AddCustomer(customer, address);
        AppLocal.modeOrder = CaisseController.LIVRAISON;
        CaisseController caisse = new CaisseController();
        caisse.setApp(app);
        caisse.getTicket().setAddress(ids[1]);
        caisse.getTicket().setCustomer(dlSales.loadCustomerExt(ids[0]));
        caisse.addLine(dlSales.getProductInfoById(product("Burger", 10.0)), 10.0, null, null, null);
        caisse.saveOrderPending();
        String id = caisse.getTicket().getId();
        assertEquals("En Livraison", queryString("SELECT type FROM TICKETS WHERE ID = '" + id + "'"));

        Parent root = showTask(JPanelOrderSuivi.class, "com.telvozo.pos.sales.JPanelOrderSuivi");
        fx(() -> {
            button(root, "Livraison").fire();
            TableView<?> list = (TableView<?>) root.lookup("#tableViewLV");
            assertEquals(1, list.getItems().size(), "the delivery order is in the follow-up");
            assertEquals("Jean Martin", ((TicketInfoViewLV) list.getItems().get(0)).getCustomerOrder());
            list.getSelectionModel().select(0);
            button(root, "Livreur").fire();
            // the pop-up of the delivery men: the one chosen, then Valider
            Parent popUp = lastPopUp();
            @SuppressWarnings("unchecked")
            ComboBox<LivreurInfo> livreurs = (ComboBox<LivreurInfo>) popUp.lookup("#livreurs");
            livreurs.getSelectionModel().select(livreurs.getItems().stream()
                    .filter(l -> "Paul Livreur".equals(l.getName())).findFirst().orElseThrow());
            button(popUp, "Valider").fire();
            assertEquals("Paul Livreur", ((TicketInfoViewLV) list.getItems().get(0)).getLivreurOrder());
            // paid in cash for the total, through Encaisser and the payment pop-up
            list.getSelectionModel().clearSelection();
            list.getSelectionModel().select(0);
            ((Button) root.lookup("#btn_encaisse")).fire();
            Parent payment = lastPopUp();
            ((Button) payment.lookup("#btn_add_price")).fire();
            ((Button) payment.lookup("#btn_Valider")).fire();
            return null;
        });
        assertEquals("10", queryString("SELECT livreur FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals(1, (int) queryDouble("SELECT paid FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals("paid", queryString("SELECT STATUS FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals(10.0, queryDouble("SELECT SUM(TOTAL) FROM PAYMENTS WHERE RECEIPT = '" + id + "'"), 0.001);
        String ticket = printed("BURGER");
        assertTrue(ticket.contains("10,00"), ticket);
    }

    @Test
    public void tableOrderMovesToAnotherTableAndIsPaidInTwoParts() throws Exception {
        start("payment.separe", "yes");
        // the room of the first start: table 1 square, table 2 round
        int floor = (int) queryDouble("SELECT MAX(ID) FROM FLOORS");
        TableInfo table1 = null;
        for (TableInfo table : dlSales.getTablesBySalle(floor)) {
            if (table.getNumber() == 1) {
                table1 = table;
            }
        }
        assertNotNull(table1);
        CaisseController caisse = new CaisseController();
        caisse.setApp(app);
        caisse.getTicket().setTable(table1);
        caisse.addLine(dlSales.getProductInfoById(product("Burger", 10.0)), 10.0, null, null, null);
        caisse.addLine(dlSales.getProductInfoById(product("Frites", 4.0)), 4.0, null, null, null);
        caisse.saveOrderPending();
        String id = caisse.getTicket().getId();

        Parent root = showTask(JPanelPlanTable.class, "com.telvozo.pos.sales.JPanelPlanTable");
        Color taken = Color.web("#d9534f");
        fx(() -> {
            button(root, "1").fire();
            assertEquals(taken, button(root, "1").getBackground().getFills().get(0).getFill(), "the square table 1 shows taken");
            Button change = (Button) root.lookup("#btn_change_table");
            change.fire();
            button(root, "2").fire();
            change.fire();
            assertEquals(taken, button(root, "2").getBackground().getFills().get(0).getFill(), "the round table 2 shows taken");
            assertEquals(45.0, button(root, "2").getBackground().getFills().get(0).getRadii().getTopLeftHorizontalRadius(), 0.001,
                    "the round table 2 is drawn round");
            return null;
        });
        assertEquals(2, (int) queryDouble("SELECT P.NUMBER FROM TICKETS T JOIN PLACES P ON T.idTable = P.ID WHERE T.ID = '" + id + "'"),
                "the order moved to table 2");
        assertEquals(1, (int) queryDouble("SELECT available FROM PLACES WHERE NUMBER = 1"), "table 1 is free");
        assertEquals(0, (int) queryDouble("SELECT available FROM PLACES WHERE NUMBER = 2"), "table 2 is taken");

        // split payment: the fries first
        fx(() -> {
            button(root, "2").fire();
            button(root, "Encaisser").fire();
            button(lastPopUp(), "Paiement séparé").fire();
            Parent payment = lastPopUp();
            ListView<?> lines = (ListView<?>) payment.lookup("#listView");
            assertEquals(2, lines.getItems().size());
            // the first tap unticks every line, the second ticks the fries
            ((CheckBoxCell) lines.getItems().get(0)).getCheckBox().setSelected(false);
            for (Object cell : lines.getItems()) {
                if ("Frites".equals(((CheckBoxCell) cell).getLine().getProductName())) {
                    ((CheckBoxCell) cell).getCheckBox().setSelected(true);
                }
            }
            ((Button) payment.lookup("#btn_add_price")).fire();
            ((Button) payment.lookup("#btn_Valider")).fire();
            return null;
        });
        assertEquals(0, (int) queryDouble("SELECT paid FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals(10.0, queryDouble("SELECT total FROM TICKETS WHERE ID = '" + id + "'"), 0.001);
        assertEquals("Burger", queryString("SELECT nameProduct FROM TICKETLINES WHERE TICKET = '" + id + "'"));
        assertEquals(1, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES WHERE TICKET = '" + id + "'"),
                "the order keeps only the line not paid");
        assertEquals(4.0, queryDouble("SELECT total FROM TICKETS WHERE paid = 1"), 0.001, "the fries are paid apart");
        assertEquals(0, (int) queryDouble("SELECT available FROM PLACES WHERE NUMBER = 2"), "table 2 still has the rest to pay");

        // the rest
        fx(() -> {
            Parent payment = lastPopUp();
            ((Button) payment.lookup("#btn_cach")).fire();
            ((Button) payment.lookup("#btn_add_price")).fire();
            ((Button) payment.lookup("#btn_Valider")).fire();
            return null;
        });
        assertEquals(1, (int) queryDouble("SELECT paid FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals(0, (int) queryDouble("SELECT COUNT(*) FROM TICKETS WHERE paid = 0"), "nothing left to pay");
        assertEquals(0, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES WHERE paid = 0"));
        assertEquals(14.0, queryDouble("SELECT SUM(TOTAL) FROM PAYMENTS"), 0.001);
        assertEquals(1, (int) queryDouble("SELECT available FROM PLACES WHERE NUMBER = 2"), "table 2 is free again");
    }

    @Test
    public void orderIsPaidThroughTheCashDroAfterACancelledTry() throws Exception {
        start("payment.cashDro", "yes");
        AppLocal.modeOrder = CaisseController.EMPORTER;
        CaisseController caisse = new CaisseController();
        caisse.setApp(app);
        caisse.addLine(dlSales.getProductInfoById(product("Burger", 10.0)), 10.0, null, null, null);
        caisse.saveOrderPending();
        String id = caisse.getTicket().getId();

        Parent root = showTask(JPanelOrderSuivi.class, "com.telvozo.pos.sales.JPanelOrderSuivi");
        AtomicReference<Label> received = new AtomicReference<>();
        fx(() -> {
            ((TableView<?>) root.lookup("#tableView")).getSelectionModel().select(0);
            button(root, "Encaisser").fire();
            ((Button) lastPopUp().lookup("#btn_cashDro")).fire();
            received.set((Label) lastPopUp().lookup("#totalIn_label"));
            return null;
        });
        // the machine receives the amount; cancelled, the order stays unpaid
        waitFor(() -> "10,00 €".equals(received.get().getText()), 50, "the CashDro reports the amount received");
        fx(() -> {
            ((Button) lastPopUp().lookup("#cancelButton")).fire();
            return null;
        });
        assertEquals(0, (int) queryDouble("SELECT COUNT(*) FROM PAYMENTS"));
        assertEquals(0, (int) queryDouble("SELECT paid FROM TICKETS WHERE ID = '" + id + "'"));
        // paid again, and the operation ended: the order is paid by the CashDro
        fx(() -> {
            ((Button) lastPopUp().lookup("#payButton")).fire();
            return null;
        });
        waitFor(() -> "10,00 €".equals(received.get().getText()), 50, "the CashDro reports the amount received");
        fx(() -> {
            ((Button) lastPopUp().lookup("#finishButton")).fire();
            ((Button) lastPopUp().lookup("#btn_Valider")).fire();
            return null;
        });
        assertEquals(1, (int) queryDouble("SELECT paid FROM TICKETS WHERE ID = '" + id + "'"));
        assertEquals("cashdro", queryString("SELECT PAYMENT FROM PAYMENTS WHERE RECEIPT = '" + id + "'"));
        assertEquals(10.0, queryDouble("SELECT SUM(TOTAL) FROM PAYMENTS WHERE RECEIPT = '" + id + "'"), 0.001);
        assertTrue(printed("BURGER").contains("cashdro"));
    }

    /** The ticket printed on the stand-in that holds the text (upper case), waiting up to 10 s for it. */
    private String printed(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            for (File file : printer.waitForTickets(printer.getTickets().size() + 1, 500)) {
                String ticket = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (ticket.toUpperCase().contains(text)) {
                    return ticket;
                }
            }
        } while (System.currentTimeMillis() < end);
        fail("no ticket with " + text + " reached the printer");
        return null;
    }

    /** Starts the cash desk on a new database, its printer on the stand-in, the manager logged (code 1234). */
    private void start(String... settings) throws Exception {
        oldHome = FxScreens.useHome(home);
        printer = FxScreens.startPrinter(home);
        AppConfig config = FxScreens.config(settings);
        FxScreens.startFx();
        app = FxScreens.showApp(config, "Procaisse");
        dlSales = app.getM_dlSales();
        FxScreens.usePrinter(app, printer);
        app.openAppView(app.login("1234", false), 2, false);
        SwingUtilities.invokeAndWait(() -> assertNotNull(app.getAppUserView()));
    }

    private int product(String name, double price) throws Exception {
        if (queryDouble("SELECT COUNT(*) FROM CATEGORIES") == 0) {
            execute("INSERT INTO CATEGORIES (NAME) VALUES ('Plats')");
        }
        execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, lv) SELECT '" + name + "', " + price
                + ", MAX(ID), '002', 1, 1, 1 FROM CATEGORIES");
        return (int) queryDouble("SELECT MAX(ID) FROM PRODUCTS");
    }

    /** Shows the task as the cashier's buttons do; the root of its JavaFX view once init and activate have run. */
    private Parent showTask(Class<?> type, String className) throws Exception {
        SwingUtilities.invokeAndWait(() -> app.getAppUserView().showTask(className));
        AtomicReference<Parent> root = new AtomicReference<>();
        fx(() -> {
            JFXPanel panel = findPanel(app, type);
            assertNotNull(panel, "the task " + className + " is shown");
            root.set(panel.getScene().getRoot());
            return null;
        });
        return root.get();
    }

    private static JFXPanel findPanel(Container container, Class<?> type) {
        for (Component child : container.getComponents()) {
            if (child instanceof JFXPanel && type.isInstance(container)) {
                return (JFXPanel) child;
            }
            if (child instanceof Container) {
                JFXPanel found = findPanel((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root of the pop-up shown last (the screens list their pop-ups in AppLocal.listPopUp). */
    private static Parent lastPopUp() {
        assertTrue(!AppLocal.listPopUp.isEmpty(), "a pop-up is shown");
        Parent root = AppLocal.listPopUp.get(AppLocal.listPopUp.size() - 1).getScene().getRoot();
        root.applyCss();
        return root;
    }
}
