package com.telvozo.controllers.borne;

import static com.telvozo.controllers.FxScreens.click;
import static com.telvozo.controllers.FxScreens.execute;
import static com.telvozo.controllers.FxScreens.fx;
import static com.telvozo.controllers.FxScreens.queryDouble;
import static com.telvozo.controllers.FxScreens.queryString;
import static com.telvozo.controllers.FxScreens.root;
import static com.telvozo.controllers.FxScreens.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.controllers.FxScreens;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.qrcode.QrCodeHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import printer.StubPrinter;

/**
 * The kiosk (mode.display=Borne), driven through the buttons of its screens on the JavaFX thread.
 * Fries and a burger with the option Ketchup, eaten in, paid at the counter: the order is saved pending, its
 * ticket with the QR code reaches the printer and the kiosk comes back to its first page. An order cancelled
 * from the summary leaves nothing saved. Needs a display (xvfb-run).
 */
public class BorneOrderTest {

    @TempDir
    Path home;

    private String oldHome;
    private StubPrinter printer;
    private JRootApp app;

    @AfterEach
    public void tearDown() throws Exception {
        FxScreens.close(printer, app, oldHome);
        AppLocal.ticketBorne = null;
    }

    @Test
    public void orderPaidAtTheCounterIsSavedPendingAndItsTicketPrinted() throws Exception {
        start();
        AtomicReference<String> shown = new AtomicReference<>();
        fx(() -> {
            startOrder();
            button(root(app).lookup("#pane_scroll_product"), "Frites").fire();
            button(root(app).lookup("#pane_scroll_product"), "Burger").fire();
            button(root(app).lookup("#pane_items_option"), "Ketchup").fire();
            button(root(app), "Suivant").fire();
            button(root(app), "Terminer ma commande").fire();
            assertEquals(2, ((ListView<?>) root(app).lookup("#list_detail")).getItems().size(), "the summary lists both products");
            button(root(app), "Valider ma commande").fire();
            ((Button) root(app).lookup("#btn_comptoir")).fire();
            shown.set(((Label) root(app).lookup("#num_order")).getText());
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
        waitFor(this::isFirstPage, 100, "the kiosk is back on its first page");
    }

    @Test
    public void orderCancelledFromTheSummaryLeavesNothingSaved() throws Exception {
        start();
        fx(() -> {
            startOrder();
            button(root(app).lookup("#pane_scroll_product"), "Frites").fire();
            button(root(app), "Terminer ma commande").fire();
            assertNotNull(root(app).lookup("#list_detail"), "the summary is shown");
            ((Button) root(app).lookup("#btn_update")).fire();
            ((Button) root(app).lookup("#btn_cancel")).fire();
            ((Button) root(app).lookup("#btn_yes")).fire();
            return null;
        });
        waitFor(this::isFirstPage, 50, "the kiosk is back on its first page");
        assertEquals(0, (int) queryDouble("SELECT COUNT(*) FROM TICKETS"));
        assertEquals(0, (int) queryDouble("SELECT COUNT(*) FROM TICKETLINES"));
    }

    /** Starts the kiosk on a new database (payment at the kiosk, its printer on the stand-in) with the catalogue. */
    private void start() throws Exception {
        oldHome = FxScreens.useHome(home);
        printer = FxScreens.startPrinter(home);
        AppConfig config = FxScreens.config("mode.display", "Borne", "payment.borne", "yes");
        FxScreens.startFx();
        app = FxScreens.showApp(config, "Borne");
        FxScreens.usePrinter(app, printer);
        execute("INSERT INTO CATEGORIES (NAME) VALUES ('Burgers')",
                "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) SELECT 'Frites', 3.0, MAX(ID), '002' FROM CATEGORIES",
                "INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) SELECT 'Burger', 8.5, MAX(ID), '002' FROM CATEGORIES",
                "INSERT INTO SUPPLEMENT (name) VALUES ('Sauce')",
                "INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) SELECT 'Ketchup', 0.5, MAX(id) FROM SUPPLEMENT",
                "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item) SELECT MAX(S.id), MAX(P.ID) FROM SUPPLEMENT S, PRODUCTS P");
        waitFor(this::isFirstPage, 100, "the kiosk shows its first page");
    }

    /** On the FX thread: a tap on the first page, eaten in, the category Burgers. */
    private void startOrder() {
        click(root(app));
        ((Button) root(app).lookup("#btn_sp")).fire();
        for (Object item : ((ListView<?>) root(app).lookup("#listCategories")).getItems()) {
            if ("Burgers".equals(((CatalogCatagory) item).getCategory().getName())) {
                click(((CatalogCatagory) item).getButton());
            }
        }
    }

    private boolean isFirstPage() throws Exception {
        AtomicReference<Boolean> first = new AtomicReference<>(false);
        fx(() -> {
            first.set(app.getFxPanel().getScene() != null && root(app).lookup("#photo") != null);
            return null;
        });
        return first.get();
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
}
