package com.telvozo.controllers.tabletto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.telvozo.components.HBoxCell;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import printer.StubPrinter;

/**
 * Issue 13: a waiter's order on the tablet (mode.display=Tablette), driven through the buttons of its screens
 * on the JavaFX thread: login 0000, a pizza in size "senior" and a burger with an option, table 7, "Envoyer"
 * (pending, kitchen ticket on the stand-in printer), then in the follow-up a 10 % discount, the pizza line
 * cancelled and the rest paid by card and cash. Needs a display (xvfb-run).
 */
public class TablettoOrderTest {

    @TempDir
    Path home;

    private String oldHome;
    private StubPrinter kitchen;
    private JFrame frame;
    private JRootApp app;

    @AfterEach
    public void tearDown() throws Exception {
        if (kitchen != null) {
            kitchen.close();
        }
        if (frame != null) {
            Platform.setImplicitExit(false);
            SwingUtilities.invokeAndWait(frame::dispose);
        }
        if (oldHome == null) {
            System.clearProperty(AppConfig.HOME_PROPERTY);
        } else {
            System.setProperty(AppConfig.HOME_PROPERTY, oldHome);
        }
    }

    @Test
    public void waiterSendsDiscountsCancelsALineAndPaysInTwoPayments() throws Exception {
        oldHome = System.getProperty(AppConfig.HOME_PROPERTY);
        System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
        kitchen = StubPrinter.start(0, home.resolve("printed").toFile());

        AppConfig config = new AppConfig(new String[0]);
        config.load();
        config.setProperty("mode.display", "Tablette");
        AtomicReference<Boolean> started = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            app = new JRootApp();
            started.set(app.initApp(config));
            frame = new JFrame("Tablette");
            frame.add(app);
            frame.setSize(1280, 1000);
            frame.setVisible(true);
        });
        assertTrue(started.get(), "the database opens");
        seed();

        // the login view of the tablet, shown by JRootApp for mode.display=Tablette
        fx(() -> {
            assertNotNull(button("OK"), "the tablet's login view is shown");
            for (String key : new String[]{"0", "0", "0", "0", "OK"}) {
                button(key).fire();
            }
            return null;
        });
        fx(() -> {
            assertNotNull(root().lookup("#btn_suivi"), "the tablet is shown after the login");
            assertEquals("Caissier", app.getAppUserView().getUser().getName());
            // a pizza in size senior, through the sizes' view
            button("Plats").fire();
            buttonStarting("Pizza").fire();
            buttonStarting("senior").fire();
            // a burger with the option Cheddar, through the options' view
            buttonStarting("Burger").fire();
            click(buttonStarting("Cheddar"));
            buttonStarting("Ajouter").fire();
            assertEquals(2, basket().getItems().size(), "both products are in the basket");
            // the table, then Envoyer
            ((Button) root().lookup("#btn_table")).fire();
            button("Table\n7").fire();
            ((Button) root().lookup("#btn_attente")).fire();
            return null;
        });

        String id = queryString("SELECT ID FROM TICKETS");
        assertEquals("pending", queryString("SELECT STATUS FROM TICKETS"));
        assertEquals(20.5, queryDouble("SELECT total FROM TICKETS"), 0.001, "10 (senior) + 9 + 1.50 (Cheddar)");
        assertEquals(2, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES"));
        assertEquals(0, (int) queryDouble("SELECT available FROM PLACES"), "table 7 is taken");
        List<File> tickets = kitchen.waitForTickets(1, 10000);
        assertEquals(1, tickets.size(), "the kitchen ticket reaches the printer");
        String kitchenTicket = new String(Files.readAllBytes(tickets.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(kitchenTicket.contains("1 X PIZZA - SENIOR") && kitchenTicket.contains("1 X BURGER") && kitchenTicket.contains("Cheddar"),
                kitchenTicket);

        // the follow-up: the order of table 7, changed with a 10 % discount and without the pizza
        fx(() -> {
            ((Button) root().lookup("#btn_suivi")).fire();
            buttonStarting("Table 7").fire();
            ((Button) root().lookup("#btn_maj")).fire();
            button("Remise").fire();
            button("-10 %").fire();
            for (Object item : basket().getItems()) {
                HBoxCell cell = (HBoxCell) item;
                if (cell.getLine() != null && cell.getLine().getProductName().startsWith("Pizza")) {
                    cell.getButton().fire();
                    break;
                }
            }
            button("Valider").fire();
            return null;
        });
        assertEquals(1, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES"), "the pizza line is cancelled");
        assertEquals(9.45, queryDouble("SELECT total FROM TICKETS"), 0.001, "10.50 less 10 %");

        // paid by card 5, then cash 20 for the rest (4.45)
        fx(() -> {
            ((Button) root().lookup("#btn_suivi")).fire();
            buttonStarting("Table 7").fire();
            ((Button) root().lookup("#btn_encaisser")).fire();
            ((Button) root().lookup("#btn_cb")).fire();
            ((Button) root().lookup("#btn_5")).fire();
            ((Button) root().lookup("#btn_cach")).fire();
            ((Button) root().lookup("#btn_20")).fire();
            ((Button) root().lookup("#btn_Valider")).fire();
            return null;
        });
        assertEquals(id, queryString("SELECT ID FROM TICKETS"));
        assertEquals("paid", queryString("SELECT STATUS FROM TICKETS"));
        assertEquals(1, (int) queryDouble("SELECT paid FROM TICKETS"));
        assertEquals(9.45, queryDouble("SELECT total FROM TICKETS"), 0.001);
        assertEquals(2, (int) queryDouble("SELECT COUNT(*) FROM PAYMENTS"));
        assertEquals(5.0, queryDouble("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'CB'"), 0.001);
        assertEquals(4.45, queryDouble("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'Espece'"), 0.001);
        assertEquals(1, (int) queryDouble("SELECT available FROM PLACES"), "table 7 is free again");
    }

    private void seed() throws Exception {
        try (Connection c = DriverManager.getConnection(AppLocal.db_url); Statement st = c.createStatement()) {
            st.execute("INSERT INTO FLOORS (NAME) VALUES ('Salle')");
            st.execute("INSERT INTO PLACES (NUMBER, FLOOR, TYPE) SELECT 7, MAX(ID), 'carre' FROM FLOORS");
            st.execute("INSERT INTO PRINTER (NAME, TYPE, IP, PORT, NAME_PRINTER) VALUES ('Cuisine', 'Réseau', '127.0.0.1', '"
                    + kitchen.getPort() + "', 'Cuisine')");
            st.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Plats')");
            st.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, printer, many_size, price_junior, "
                    + "price_senior, price_mega) SELECT 'Pizza', 10.0, MAX(C.ID), '002', 1, 1, MAX(P.ID), 1, 8.0, 10.0, 12.0 "
                    + "FROM CATEGORIES C, PRINTER P");
            st.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, printer) "
                    + "SELECT 'Burger', 9.0, MAX(C.ID), '002', 1, 1, MAX(P.ID) FROM CATEGORIES C, PRINTER P");
            st.execute("INSERT INTO SUPPLEMENT (name, number_click) VALUES ('Sauces', 1)");
            st.execute("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) SELECT 'Cheddar', 1.5, MAX(id) FROM SUPPLEMENT");
            st.execute("INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item) SELECT MAX(S.id), MAX(P.ID) FROM SUPPLEMENT S, PRODUCTS P");
        }
    }

    /** The view shown, its controls skinned as on screen (the buttons inside a scroll pane or a list are in the skins). */
    private Parent root() {
        Parent root = app.getFxPanel().getScene().getRoot();
        root.applyCss();
        return root;
    }

    private ListView<?> basket() {
        return (ListView<?>) root().lookup("#listView");
    }

    private Button button(String text) {
        for (Node n : root().lookupAll(".button")) {
            if (n instanceof Button && text.equals(((Button) n).getText()) && n.isVisible()) {
                return (Button) n;
            }
        }
        fail("no button " + text.replace('\n', ' '));
        return null;
    }

    private Button buttonStarting(String text) {
        for (Node n : root().lookupAll(".button")) {
            if (n instanceof Button && ((Button) n).getText() != null && ((Button) n).getText().trim().startsWith(text)) {
                return (Button) n;
            }
        }
        fail("no button " + text);
        return null;
    }

    /** A tap on a node whose handler is a mouse click (the options' buttons). */
    private static void click(Node node) {
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    /** Runs on the JavaFX thread and waits for it; a failure there fails the test. */
    private static void fx(Callable<Void> c) throws Exception {
        CompletableFuture<Void> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                c.call();
                f.complete(null);
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        try {
            f.get(60, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }

    private static String queryString(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(AppLocal.db_url); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getString(1);
        }
    }

    private static double queryDouble(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(AppLocal.db_url); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getDouble(1);
        }
    }
}
