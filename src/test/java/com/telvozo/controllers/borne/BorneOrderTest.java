package com.telvozo.controllers.borne;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.qrcode.QrCodeHelper;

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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import printer.StubPrinter;

/**
 * Issue 12: the kiosk (mode.display=Borne), driven through the buttons of its screens on the JavaFX thread.
 * Fries and a burger with the option Ketchup, eaten in, paid at the counter: the order is saved pending, its
 * ticket with the QR code reaches the printer and the kiosk comes back to its first page. An order cancelled
 * from the summary leaves nothing saved. Needs a display (xvfb-run).
 */
public class BorneOrderTest {

    @TempDir
    Path home;

    private String oldHome;
    private StubPrinter printer;
    private JFrame frame;
    private JRootApp app;

    @AfterEach
    public void tearDown() throws Exception {
        if (printer != null) {
            printer.close();
        }
        if (frame != null) {
            Platform.setImplicitExit(false);
            SwingUtilities.invokeAndWait(frame::dispose);
        }
        AppLocal.ticketBorne = null;
        if (oldHome == null) {
            System.clearProperty(AppConfig.HOME_PROPERTY);
        } else {
            System.setProperty(AppConfig.HOME_PROPERTY, oldHome);
        }
    }

    @Test
    public void orderPaidAtTheCounterIsSavedPendingAndItsTicketPrinted() throws Exception {
        start();
        AtomicReference<String> shown = new AtomicReference<>();
        fx(() -> {
            startOrder();
            button(root().lookup("#pane_scroll_product"), "Frites").fire();
            button(root().lookup("#pane_scroll_product"), "Burger").fire();
            button(root().lookup("#pane_items_option"), "Ketchup").fire();
            button(root(), "Suivant").fire();
            button(root(), "Terminer ma commande").fire();
            assertEquals(2, ((ListView<?>) root().lookup("#list_detail")).getItems().size(), "the summary lists both products");
            button(root(), "Valider ma commande").fire();
            ((Button) root().lookup("#btn_comptoir")).fire();
            shown.set(((Label) root().lookup("#num_order")).getText());
            return null;
        });

        String id = queryString("SELECT ID FROM TICKETS");
        assertEquals("pending", queryString("SELECT STATUS FROM TICKETS"));
        assertEquals(0, (int) queryDouble("SELECT paid FROM TICKETS"));
        assertEquals(12.0, queryDouble("SELECT total FROM TICKETS"), 0.001, "3 + 8.50 + 0.50 (Ketchup)");
        assertEquals("Sur Place", queryString("SELECT type FROM TICKETS"));
        assertEquals(2, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES WHERE TICKET = '" + id + "'"));
        assertEquals("Burger", queryString("SELECT L.nameProduct FROM OPTION_TICKET O JOIN TICKETLINES L ON O.IDTICKETLINE = L.ID "
                + "WHERE L.TICKET = '" + id + "' AND O.NAMEOPTION = 'Ketchup'"), "the option is saved on the burger's line");

        String number = AppLocal.ticketBorne.getNum_order_borne();
        assertTrue(shown.get().contains(number), shown.get());
        List<File> tickets = printer.waitForTickets(1, 10000);
        assertEquals(1, tickets.size(), "the ticket reaches the printer");
        String ticket = new String(Files.readAllBytes(tickets.get(0).toPath()), StandardCharsets.UTF_8);
        assertTrue(ticket.contains("[IMAGE 256x256]") && ticket.contains(number) && ticket.contains("12,00"), ticket);
        // the QR code of that ticket reads back as the saved order
        JSONObject qr = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(QrCodeHelper.orderToImageQrCode(AppLocal.ticketBorne))))).getText());
        assertEquals(id, qr.getString("id"));
        assertEquals(number, qr.getString("num_order_borne"));

        // the message stays 5 s, then the first page
        for (int i = 0; i < 100 && !isFirstPage(); i++) {
            Thread.sleep(100);
        }
        assertTrue(isFirstPage(), "the kiosk is back on its first page");
    }

    @Test
    public void orderCancelledFromTheSummaryLeavesNothingSaved() throws Exception {
        start();
        fx(() -> {
            startOrder();
            button(root().lookup("#pane_scroll_product"), "Frites").fire();
            button(root(), "Terminer ma commande").fire();
            assertNotNull(root().lookup("#list_detail"), "the summary is shown");
            ((Button) root().lookup("#btn_update")).fire();
            ((Button) root().lookup("#btn_cancel")).fire();
            ((Button) root().lookup("#btn_yes")).fire();
            return null;
        });
        for (int i = 0; i < 50 && !isFirstPage(); i++) {
            Thread.sleep(100);
        }
        assertTrue(isFirstPage(), "the kiosk is back on its first page");
        assertEquals(0, (int) queryDouble("SELECT COUNT(*) FROM TICKETS"));
        assertEquals(0, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES"));
    }

    /** Starts the kiosk on a new database (payment at the kiosk, its printer on the stand-in) with the catalogue. */
    private void start() throws Exception {
        oldHome = System.getProperty(AppConfig.HOME_PROPERTY);
        System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
        printer = StubPrinter.start(0, home.resolve("printed").toFile());
        AppConfig config = new AppConfig(new String[0]);
        config.load();
        config.setProperty("mode.display", "Borne");
        config.setProperty("payment.borne", "yes");
        // the JavaFX toolkit and its node classes first, on one thread (see SuiviTableFlowTest)
        SwingUtilities.invokeAndWait(JFXPanel::new);
        fx(() -> {
            new javafx.scene.Group();
            return null;
        });
        AtomicReference<Boolean> started = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            app = new JRootApp();
            started.set(app.initApp(config));
            frame = new JFrame("Borne");
            frame.add(app);
            frame.setSize(1280, 1000);
            frame.setVisible(true);
        });
        assertTrue(started.get(), "the database opens");
        try (Connection c = DriverManager.getConnection(AppLocal.db_url); Statement st = c.createStatement()) {
            st.execute("UPDATE PRINTER SET IP = '127.0.0.1', PORT = '" + printer.getPort() + "' WHERE ID = 1");
            st.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Burgers')");
            st.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) SELECT 'Frites', 3.0, MAX(ID), '002' FROM CATEGORIES");
            st.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) SELECT 'Burger', 8.5, MAX(ID), '002' FROM CATEGORIES");
            st.execute("INSERT INTO SUPPLEMENT (name) VALUES ('Sauce')");
            st.execute("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) SELECT 'Ketchup', 0.5, MAX(id) FROM SUPPLEMENT");
            st.execute("INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item) SELECT MAX(S.id), MAX(P.ID) FROM SUPPLEMENT S, PRODUCTS P");
        }
        AppLocal.printerCaisse = app.getM_dlSales().getPrinterByID(1);
        for (int i = 0; i < 100 && !isFirstPage(); i++) {
            Thread.sleep(100);
        }
        assertTrue(isFirstPage(), "the kiosk shows its first page");
    }

    /** On the FX thread: a tap on the first page, eaten in, the category Burgers. */
    private void startOrder() {
        click(root());
        ((Button) root().lookup("#btn_sp")).fire();
        for (Object item : ((ListView<?>) root().lookup("#listCategories")).getItems()) {
            if ("Burgers".equals(((CatalogCatagory) item).getCategory().getName())) {
                click(((CatalogCatagory) item).getButton());
            }
        }
    }

    private boolean isFirstPage() throws Exception {
        AtomicReference<Boolean> first = new AtomicReference<>(false);
        fx(() -> {
            first.set(app.getFxPanel().getScene() != null && root().lookup("#photo") != null);
            return null;
        });
        return first.get();
    }

    /** The view shown, its controls skinned as on screen (a button's label is in its skin). */
    private Parent root() {
        Parent root = app.getFxPanel().getScene().getRoot();
        root.applyCss();
        return root;
    }

    /** The visible button in the pane whose text, or a label of its graphic, starts with the line (any case). */
    private static Button button(Node pane, String text) {
        for (Node n : pane.lookupAll(".button")) {
            if (n instanceof Button && n.isVisible()) {
                if (firstLine(((Button) n).getText(), text)) {
                    return (Button) n;
                }
                for (Node label : n.lookupAll(".label")) {
                    if (label instanceof Labeled && firstLine(((Labeled) label).getText(), text)) {
                        return (Button) n;
                    }
                }
            }
        }
        fail("no button " + text);
        return null;
    }

    /** The options show their price on a second line: "KETCHUP\n0,50 €". */
    private static boolean firstLine(String shown, String text) {
        return shown != null && text.equalsIgnoreCase(shown.split("\n")[0].trim());
    }

    /** A tap on a node whose handler is a mouse click (the first page, the categories). */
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
        } catch (ExecutionException e) {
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
