package com.telvozo.controllers;

import com.telvozo.dao.DataLogicDK;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The cash desk without its view: an order taken in CaisseController (a plain product tapped twice and a line
 * from the options pop-up's result) is saved paid with its payment, or pending and then completed, through DataLogicSales;
 * at a master caisse the lines sent to kitchen, and those added later, are its kitchen rows.
 */
class CaisseFlowTest {

    @TempDir
    Path dir;

    private String url;
    private Session s;
    private CaisseController caisse;
    private int productId;
    private DataLogicDK kitchen;

    @BeforeEach
    void setUp() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
        try (Statement stmt = s.getConnection().createStatement()) {
            AppLocal.token = "caisse-test";
            DataLogicSales.signatureKey = "cle-de-test";
            stmt.execute("INSERT INTO caisse (token, ouverte, fond_caisse) VALUES ('caisse-test', 1, 0)");
            stmt.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Plats')");
            stmt.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, lv) "
                    + "SELECT 'Burger', 10.0, MAX(ID), '002', 1, 1, 1 FROM CATEGORIES");
            productId = intOf(stmt, "SELECT MAX(ID) FROM PRODUCTS");
        }
        AppLocal.user = new AppUser("2", "Caissier", "2", 0);
        AppLocal.modeOrder = "Sur Place";

        DataLogicSales sales = new DataLogicSales();
        sales.init(s);
        DataLogicOrder orders = new DataLogicOrder();
        orders.init(s);
        DataLogicItems items = new DataLogicItems();
        items.init(s);
        Map<String, Object> beans = new HashMap<>();
        beans.put("com.telvozo.dao.DataLogicSales", sales);
        beans.put("com.telvozo.dao.DataLogicOrder", orders);
        beans.put("com.telvozo.dao.DataLogicItems", items);
        kitchen = new DataLogicDK();
        kitchen.init(s);
        beans.put("com.telvozo.dao.DataLogicDK", kitchen);
        caisse = new CaisseController();
        caisse.setApp(new TestApp(beans, sales.getCaisse(AppLocal.token).getId()));
    }

    @AfterEach
    void tearDown() {
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException expected) {
            // Derby answers a shutdown with an exception
        }
        AppLocal.user = null;
    }

    private ProductInfoExt product() throws Exception {
        DataLogicSales sales = new DataLogicSales();
        sales.init(s);
        ProductInfoExt product = sales.getProductInfoById(productId);
        assertNotNull(product, "product read back");
        return product;
    }

    /** The result of popUpOptionController.getResult for 2 units at 12.0 with a note, served to take away. */
    private static Object[] optionResult() {
        return new Object[]{new ArrayList<>(), new ArrayList<>(), 2.0, 12.0, new ArrayList<>(), 0.0, "sans oignon", true,
            null, "A Emporter", null};
    }

    @Test
    void newOrderIsSavedPaidWithItsLinesAndPayment() throws Exception {
        ProductInfoExt product = product();
        caisse.addOne(product, 10.0);
        caisse.addOne(product, 10.0);
        caisse.addLine(product, 10.0, null, null, optionResult());
        TicketInfo ticket = caisse.getTicket();
        assertEquals(2, ticket.getLines().size(), "a second tap on a plain product adds to its line");
        assertEquals(44.0, ticket.getTotal(), 0.001);

        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 44.0, 50.0));
        caisse.savePaidOrder(payments, null);

        try (PreparedStatement ps = s.getConnection().prepareStatement("SELECT STATUS, paid, total FROM TICKETS WHERE ID = ?")) {
            ps.setString(1, ticket.getId());
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next(), "order saved");
                assertEquals("paid", rs.getString(1));
                assertEquals(1, rs.getInt(2));
                assertEquals(44.0, rs.getDouble(3), 0.001);
            }
        }
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "SELECT COUNT(*), SUM(UNITS) FROM TICKETLINES WHERE TICKET = ?")) {
            ps.setString(1, ticket.getId());
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals(4.0, rs.getDouble(2), 0.001);
            }
        }
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "SELECT place_served FROM TICKETLINES WHERE TICKET = ? AND note = 'sans oignon'")) {
            ps.setString(1, ticket.getId());
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next(), "the line of the options pop-up keeps its note");
                assertEquals("A Emporter", rs.getString(1));
            }
        }
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "SELECT PAYMENT, SUM(TOTAL) FROM PAYMENTS WHERE RECEIPT = ? GROUP BY PAYMENT")) {
            ps.setString(1, ticket.getId());
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next(), "payment saved");
                assertEquals("Espece", rs.getString(1));
                assertEquals(44.0, rs.getDouble(2), 0.001);
            }
        }
    }

    @Test
    void pendingOrderSendsOnlyItsNewLinesToTheKitchenWhenCompleted() throws Exception {
        ProductInfoExt product = product();
        caisse.addLine(product, 10.0, null, null, null);
        List<TicketLineInfo> first = caisse.saveOrderPending();
        assertEquals(1, first.size());
        TicketInfo ticket = caisse.getTicket();
        assertEquals("pending", statusOf(ticket.getId()));

        // another screen gives the order back to the cash desk, which adds a line
        caisse.openOrder(ticket);
        caisse.addLine(product, 10.0, null, null, optionResult());
        List<TicketLineInfo> second = caisse.saveOrderPending();
        assertEquals(1, second.size(), "only the added line goes to the kitchen");
        assertEquals(2.0, second.get(0).getMultiply(), 0.001);

        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "SELECT COUNT(*), SUM(UNITS) FROM TICKETLINES WHERE TICKET = ?")) {
            ps.setString(1, ticket.getId());
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals(3.0, rs.getDouble(2), 0.001);
            }
        }
        assertEquals("pending", statusOf(ticket.getId()));
    }

    @Test
    void lineAddedToAnOrderSentReachesTheMastersKitchen() throws Exception {
        ProductInfoExt product = product();
        for (int i = 0; i < 3; i++) {
            caisse.addLine(product, 10.0, null, null, null);
        }
        // as Envoyer does: saved, then handed to the kitchen
        List<TicketLineInfo> first = caisse.saveOrderPending();
        TicketInfo ticket = caisse.getTicket();
        caisse.printKitchen((TicketInfo) ticket.clone(), first);
        waitForKitchenLines(3, "the three lines sent are in the master's kitchen");

        caisse.openOrder(ticket);
        caisse.addLine(product, 10.0, null, null, null);
        List<TicketLineInfo> second = caisse.saveOrderPending();
        caisse.printKitchen((TicketInfo) ticket.clone(), second);
        waitForKitchenLines(4, "the fourth line reaches the master's kitchen");
        try (Statement stmt = s.getConnection().createStatement()) {
            assertEquals(0, intOf(stmt, "SELECT COUNT(*) FROM LINES_KITCHEN WHERE STATUS = 'Annulé'"), "the lines sent first stay to prepare");
            assertEquals(4, intOf(stmt, "SELECT COUNT(*) FROM LINES_KITCHEN"));
            assertEquals(1, intOf(stmt, "SELECT COUNT(*) FROM TICKETS_KITCHEN"));
        }
    }

    @Test
    void lineUpdatedInTheMastersKitchenLeavesTheLinesOfAnotherCaisse() throws Exception {
        ProductInfoExt product = product();
        caisse.addLine(product, 10.0, null, null, null);
        TicketInfo ticket = caisse.getTicket();
        caisse.printKitchen((TicketInfo) ticket.clone(), caisse.saveOrderPending());
        waitForKitchenLines(1, "the line sent is in the master's kitchen");
        // another caisse's order in the same kitchen, whose line has the same id in that caisse's own database
        try (Statement stmt = s.getConnection().createStatement()) {
            stmt.execute("INSERT INTO LINES_KITCHEN (TICKET, PRODUCT, ID_LINE, NOTE) "
                    + "SELECT MAX(TICKET) + 1, 'Pizza', MAX(ID_LINE), 'sans olives' FROM LINES_KITCHEN");
        }

        caisse.openOrder(ticket);
        caisse.addLine(product, 10.0, null, null, null);
        caisse.printKitchen((TicketInfo) ticket.clone(), caisse.saveOrderPending());
        waitForKitchenLines(2, "the line added reaches the master's kitchen");
        try (Statement stmt = s.getConnection().createStatement()) {
            assertEquals(1, intOf(stmt, "SELECT COUNT(*) FROM LINES_KITCHEN WHERE PRODUCT = 'Pizza' AND NOTE = 'sans olives'"));
        }
    }

    /** Waits up to 10 s for the kitchen lines to prepare (what /items/orders serves) to be that many. */
    private void waitForKitchenLines(int count, String message) throws Exception {
        int lines = 0;
        for (int i = 0; i < 100 && lines != count; i++) {
            Thread.sleep(100);
            lines = 0;
            for (TicketKitchen order : kitchen.loadTicketsKitchen()) {
                lines += (int) order.getLines().stream().filter(l -> !"Annulé".equals(l.getStatus())).count();
            }
        }
        assertEquals(count, lines, message);
    }

    @Test
    void takeAwayLinesAreTaxedAtTheTakeAwayRate() throws Exception {
        ProductInfoExt product = product(); // 10 % on the spot (TAXCAT), 5,5 % to take away (TAXEMP)
        // in an order on the spot, a line the options pop-up serves to take away, then the product tapped on the spot
        caisse.addLine(product, 10.0, null, null, new Object[]{new ArrayList<>(), new ArrayList<>(), 1.0, 10.0, new ArrayList<>(), 0.0,
            null, true, null, "A Emporter", null});
        caisse.addOne(product, 10.0);
        List<TicketLineInfo> lines = caisse.getTicket().getLines();
        assertEquals(2, lines.size(), "a unit on the spot is not added to the line to take away");
        assertEquals(0.055, lines.get(0).getTaxRate(), 1e-9);
        assertEquals(0.10, lines.get(1).getTaxRate(), 1e-9);

        AppLocal.modeOrder = "A Emporter";
        caisse.newTicket();
        caisse.addOne(product, 10.0);
        TicketInfo ticket = caisse.getTicket();
        assertEquals("TVA 5,5%", ticket.getTaxes().get(0).getName(), "the ticket prints the rate to take away");
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 10.0, 10.0));
        caisse.savePaidOrder(payments, null);

        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "SELECT L.TAXID, X.CODE_TAX, X.TOTAL_HT, X.TOTAL_TAX, G.TVA_5_5, G.TVA_10 FROM TICKETLINES L, TOTAL_TAX X, GRAND_TOTAL G "
                + "WHERE L.TICKET = ? AND X.TICKET = L.TICKET AND G.ticket = L.TICKET")) {
            ps.setString(1, ticket.getId());
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next(), "order saved with its taxes and grand total");
                assertEquals("001", rs.getString(1));
                assertEquals("001", rs.getString(2));
                assertEquals(9.48, rs.getDouble(3), 0.001);
                assertEquals(0.52, rs.getDouble(4), 0.001);
                assertEquals(0.52, rs.getDouble(5), 0.001);
                assertEquals(0.0, rs.getDouble(6), 0.001);
            }
        }
    }

    private String statusOf(String id) throws SQLException {
        try (PreparedStatement ps = s.getConnection().prepareStatement("SELECT STATUS FROM TICKETS WHERE ID = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next(), "order saved");
                return rs.getString(1);
            }
        }
    }

    private static int intOf(Statement stmt, String sql) throws SQLException {
        try (ResultSet rs = stmt.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static final class TestApp implements AppView {

        private final Map<String, Object> beans;
        private final int caisseId;
        private final AppProperties props = key -> "model.caisse".equals(key) ? "Maitre" : null;

        TestApp(Map<String, Object> beans, int caisseId) {
            this.beans = beans;
            this.caisseId = caisseId;
        }

        @Override
        public AppProperties getProperties() {
            return props;
        }

        @Override
        public Object getBean(String beanfactory) {
            return beans.get(beanfactory);
        }

        @Override
        public String getActiveCashIndex() {
            return String.valueOf(caisseId);
        }

        @Override
        public String getInventoryLocation() {
            return "0";
        }

        @Override
        public PrinterInfo getDeviceTicket() {
            return null;
        }

        @Override
        public JPrincipalApp getAppUserView() {
            return null;
        }

        @Override
        public boolean closeAppView() {
            return false;
        }
    }
}
