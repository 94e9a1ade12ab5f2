package com.telvozo.controllers.tabletto;

import static com.telvozo.controllers.FxScreens.button;
import static com.telvozo.controllers.FxScreens.click;
import static com.telvozo.controllers.FxScreens.execute;
import static com.telvozo.controllers.FxScreens.fx;
import static com.telvozo.controllers.FxScreens.queryDouble;
import static com.telvozo.controllers.FxScreens.queryString;
import static com.telvozo.controllers.FxScreens.root;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.telvozo.components.HBoxCell;
import com.telvozo.controllers.FxScreens;
import com.telvozo.pos.forms.JRootApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import printer.StubPrinter;

/**
 * A waiter's order on the tablet (mode.display=Tablette), driven through the buttons of its screens
 * on the JavaFX thread: login 0000, a pizza in size "senior" and a burger with an option, table 1, "Envoyer"
 * (pending, kitchen ticket on the stand-in printer), then in the follow-up fries added, a 10 % discount, the
 * pizza line cancelled, both sent to the kitchen, and the rest paid by card and cash. Needs a display (xvfb-run).
 */
public class TablettoOrderTest {

    @TempDir
    Path home;

    private String oldHome;
    private StubPrinter kitchen;
    private JRootApp app;

    @AfterEach
    public void tearDown() throws Exception {
        FxScreens.close(kitchen, app, oldHome);
    }

    @Test
    public void waiterSendsDiscountsCancelsALineAndPaysInTwoPayments() throws Exception {
        oldHome = FxScreens.useHome(home);
        kitchen = FxScreens.startPrinter(home);
        app = FxScreens.showApp(FxScreens.config("mode.display", "Tablette"), "Tablette");
        seed();

        // the login view of the tablet, shown by JRootApp for mode.display=Tablette
        fx(() -> {
            assertNotNull(button(root(app), "OK"), "the tablet's login view is shown");
            for (String key : new String[]{"0", "0", "0", "0", "OK"}) {
                button(root(app), key).fire();
            }
            return null;
        });
        fx(() -> {
            assertNotNull(root(app).lookup("#btn_suivi"), "the tablet is shown after the login");
            assertEquals("Caissier", app.getAppUserView().getUser().getName());
            // the follow-up, opened first, is styled (so drawn) without root(app)'s CSS pass
            Parent tablet = root(app);
            ((Button) tablet.lookup("#btn_suivi")).fire();
            assertNotNull(((Button) tablet.lookup("#btn_maj")).getSkin(), "the follow-up is drawn");
            ((Button) root(app).lookup("#btn_order")).fire();
            // a pizza in size senior, through the sizes' view
            button(root(app), "Plats").fire();
            buttonStarting("Pizza").fire();
            buttonStarting("senior").fire();
            // a burger with the option Cheddar, through the options' view
            buttonStarting("Burger").fire();
            click(buttonStarting("Cheddar"));
            buttonStarting("Ajouter").fire();
            assertEquals(2, basket().getItems().size(), "both products are in the basket");
            // the table, then Envoyer
            ((Button) root(app).lookup("#btn_table")).fire();
            button(root(app), "Table\n1").fire();
            ((Button) root(app).lookup("#btn_attente")).fire();
            return null;
        });

        String id = queryString("SELECT ID FROM TICKETS");
        assertEquals("pending", queryString("SELECT STATUS FROM TICKETS"));
        assertEquals(20.5, queryDouble("SELECT total FROM TICKETS"), 0.001, "10 (senior) + 9 + 1.50 (Cheddar)");
        assertEquals(2, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES"));
        assertEquals(0, (int) queryDouble("SELECT available FROM PLACES WHERE NUMBER = 1"), "table 1 is taken");
        List<File> tickets = kitchen.waitForTickets(1, 10000);
        assertEquals(1, tickets.size(), "the kitchen ticket reaches the printer");
        String kitchenTicket = new String(Files.readAllBytes(tickets.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(kitchenTicket.contains("1 X PIZZA - SENIOR") && kitchenTicket.contains("1 X BURGER") && kitchenTicket.contains("Cheddar"),
                kitchenTicket);

        // the follow-up: the order of table 1, changed with fries, a 10 % discount and without the pizza
        fx(() -> {
            ((Button) root(app).lookup("#btn_suivi")).fire();
            buttonStarting("Table 1").fire();
            ((Button) root(app).lookup("#btn_maj")).fire();
            button(root(app), "Plats").fire();
            buttonStarting("Frites").fire();
            button(root(app), "Remise").fire();
            button(root(app), "-10 %").fire();
            for (Object item : basket().getItems()) {
                HBoxCell cell = (HBoxCell) item;
                if (cell.getLine() != null && cell.getLine().getProductName().startsWith("Pizza")) {
                    cell.getButton().fire();
                    break;
                }
            }
            button(root(app), "Valider + cuisine").fire();
            return null;
        });
        assertEquals(2, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES"), "the pizza line is cancelled");
        assertEquals(13.05, queryDouble("SELECT total FROM TICKETS"), 0.001, "14.50 less 10 %");
        tickets = kitchen.waitForTickets(2, 10000);
        kitchenTicket = new String(Files.readAllBytes(tickets.get(1).toPath()), StandardCharsets.UTF_8);
        assertTrue(kitchenTicket.contains("(AJOUTER) 1 X FRITES") && kitchenTicket.contains("ANNULER ) Pizza"), kitchenTicket);

        // paid by card 5, then cash 20 for the rest (8.05)
        fx(() -> {
            ((Button) root(app).lookup("#btn_suivi")).fire();
            buttonStarting("Table 1").fire();
            ((Button) root(app).lookup("#btn_encaisser")).fire();
            ((Button) root(app).lookup("#btn_cb")).fire();
            ((Button) root(app).lookup("#btn_5")).fire();
            ((Button) root(app).lookup("#btn_cach")).fire();
            ((Button) root(app).lookup("#btn_20")).fire();
            ((Button) root(app).lookup("#btn_Valider")).fire();
            return null;
        });
        assertEquals(id, queryString("SELECT ID FROM TICKETS"));
        assertEquals("paid", queryString("SELECT STATUS FROM TICKETS"));
        assertEquals(1, (int) queryDouble("SELECT paid FROM TICKETS"));
        assertEquals(13.05, queryDouble("SELECT total FROM TICKETS"), 0.001);
        assertEquals(2, (int) queryDouble("SELECT COUNT(*) FROM PAYMENTS"));
        assertEquals(5.0, queryDouble("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'CB'"), 0.001);
        assertEquals(8.05, queryDouble("SELECT TOTAL FROM PAYMENTS WHERE PAYMENT = 'Espece'"), 0.001);
        assertEquals(1, (int) queryDouble("SELECT available FROM PLACES WHERE NUMBER = 1"), "table 1 is free again");
    }

    private void seed() throws Exception {
        execute("INSERT INTO PRINTER (NAME, TYPE, IP, PORT, NAME_PRINTER) VALUES ('Cuisine', 'Réseau', '127.0.0.1', '"
                        + kitchen.getPort() + "', 'Cuisine')",
                "INSERT INTO CATEGORIES (NAME) VALUES ('Plats')",
                "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, printer, many_size, price_junior, "
                        + "price_senior, price_mega) SELECT 'Pizza', 10.0, MAX(C.ID), '002', 1, 1, MAX(P.ID), 1, 8.0, 10.0, 12.0 "
                        + "FROM CATEGORIES C, PRINTER P",
                "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, printer) "
                        + "SELECT 'Burger', 9.0, MAX(C.ID), '002', 1, 1, MAX(P.ID) FROM CATEGORIES C, PRINTER P",
                "INSERT INTO SUPPLEMENT (name, number_click) VALUES ('Sauces', 1)",
                "INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) SELECT 'Cheddar', 1.5, MAX(id) FROM SUPPLEMENT",
                "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item) SELECT MAX(S.id), MAX(P.ID) FROM SUPPLEMENT S, PRODUCTS P",
                "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, printer) "
                        + "SELECT 'Frites', 4.0, MAX(C.ID), '002', 1, 1, MAX(P.ID) FROM CATEGORIES C, PRINTER P");
    }

    private ListView<?> basket() {
        return (ListView<?>) root(app).lookup("#listView");
    }

    private Button buttonStarting(String text) {
        for (Node n : root(app).lookupAll(".button")) {
            if (n instanceof Button && ((Button) n).getText() != null && ((Button) n).getText().trim().startsWith(text)) {
                return (Button) n;
            }
        }
        fail("no button " + text);
        return null;
    }
}
