package com.telvozo.service;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.parser.OrdersParser;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketKitchen;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The master caisse's items service on a database of a first start holding two known kitchen orders.
 */
class ItemsServiceTest {

    @TempDir
    Path dir;

    private String url;
    private Session s;
    private ItemsService service;

    @BeforeEach
    void start() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
        try (Statement stmt = s.getConnection().createStatement()) {
            stmt.execute("INSERT INTO TICKETS_KITCHEN (ID, TYPE_ORDER, CAISSE, NUM_ORDER, BIPPER, DATE_ORDER, ID_TICKET) "
                    + "VALUES (1, 'Sur Place', 'Caisse 1', 12, 4, CURRENT_TIMESTAMP, 'T-12')");
            stmt.execute("INSERT INTO LINES_KITCHEN (ID, TICKET, PRODUCT, SUPPLEMENTS, ID_LINE, LINES_SIZE, NUMERO_LINE, PRINTER_KITCHEN) "
                    + "VALUES (10, 1, 'Pizza Reine', 'Olives+Piment', 100, 2, 1, '127.0.0.1')");
            stmt.execute("INSERT INTO LINES_KITCHEN (ID, TICKET, PRODUCT, ID_LINE, LINES_SIZE, NUMERO_LINE) VALUES (11, 1, 'Menu Enfant', 101, 2, 2)");
            stmt.execute("INSERT INTO ITEMS_LINE (LINE, PRODUCT, UNITS, SUPPLEMENTS) VALUES (11, 'Nuggets', 1, 'Ketchup')");
            stmt.execute("INSERT INTO TICKETS_KITCHEN (ID, TYPE_ORDER, CAISSE, NUM_ORDER, DATE_ORDER, STATUS, FINISHED) "
                    + "VALUES (2, 'A Emporter', 'Caisse 1', 11, CURRENT_TIMESTAMP, 'finished', 1)");
            stmt.execute("INSERT INTO LINES_KITCHEN (ID, TICKET, PRODUCT, FINISHED, FINISHED_DATE) VALUES (20, 2, 'Salade', 1, CURRENT_TIMESTAMP)");
        }
        service = new ItemsService(new TestApp(s), 0);
        service.start();
    }

    @AfterEach
    void stop() {
        service.stop();
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException expected) {
            // Derby reports its shutdown as an exception
        }
    }

    @Test
    void servesTheOrdersToPrepareAndTheHistory() throws Exception {
        JSONObject data = new JSONObject(call("GET", "/items/orders", null));
        JSONArray orders = data.getJSONArray("orders");
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        assertEquals(12, order.getInt("num_order"));
        assertEquals(4, order.getInt("bipper"));
        assertEquals("Caisse 1", order.getString("caisse"));
        JSONArray lines = order.getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals("Pizza Reine", lines.getJSONObject(0).getString("product"));
        assertEquals("Olives+Piment", lines.getJSONObject(0).getString("supplements"));
        assertEquals("Nuggets", lines.getJSONObject(1).getJSONArray("items").getJSONObject(0).getString("product"));

        List<TicketKitchen> parsed = OrdersParser.parseOrders(data);
        assertEquals("127.0.0.1", parsed.get(0).getLines().get(0).getPrinter_kitchen());
        // each value read back into its own field, the menu's products with their line
        assertEquals(4, parsed.get(0).getBipper());
        assertEquals(Arrays.asList("Olives", "Piment"), parsed.get(0).getLines().get(0).getListSupplement());
        assertEquals(100, parsed.get(0).getLines().get(0).getId_line_source());
        assertEquals("Nuggets", parsed.get(0).getLines().get(1).getItems().get(0).getProduct());
        assertEquals("Ketchup", parsed.get(0).getLines().get(1).getItems().get(0).getSupplements());

        List<TicketKitchen> history = OrdersParser.parseOrders(new JSONObject(call("GET", "/items/ordershistorik", null)));
        assertEquals(1, history.size());
        assertEquals(11, history.get(0).getNum_order());
        assertTrue(history.get(0).getLines().get(0).isFinished());
    }

    @Test
    void finishingTheLastLineMovesTheOrderToTheHistory() throws Exception {
        JSONObject answer = new JSONObject(call("POST", "/items/change", "{\"line\": \"10\", \"status\": \"finish\"}"));
        assertEquals("OK", answer.getString("error"));
        List<TicketKitchen> pending = OrdersParser.parseOrders(answer.getJSONObject("data"));
        assertTrue(pending.get(0).getLines().stream().anyMatch(l -> l.getId() == 10 && l.isFinished() && l.getFinishedDate() != null));

        answer = new JSONObject(call("POST", "/items/change", "{\"line\": \"11\", \"status\": \"finish\"}"));
        assertTrue(OrdersParser.parseOrders(answer.getJSONObject("data")).isEmpty());
        List<Integer> history = OrdersParser.parseOrders(new JSONObject(call("GET", "/items/ordershistorik", null)))
                .stream().map(TicketKitchen::getNum_order).collect(Collectors.toList());
        assertTrue(history.contains(12));

        assertFalse("OK".equals(new JSONObject(call("POST", "/items/change", "{\"line\": \"10\", \"status\": \"eaten\"}")).getString("error")));
    }

    private String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + service.getPort() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The application as the service sees it: data logic beans on the test database. */
    private static class TestApp implements AppView {

        private final Session session;
        private final Map<String, Object> beans = new HashMap<>();

        TestApp(Session session) {
            this.session = session;
        }

        @Override
        public Object getBean(String name) {
            return beans.computeIfAbsent(name, n -> {
                try {
                    Object bean = Class.forName(n).getDeclaredConstructor().newInstance();
                    if (bean instanceof BeanFactoryDataSingle) {
                        ((BeanFactoryDataSingle) bean).init(session);
                    } else {
                        bean.getClass().getMethod("init", Session.class).invoke(bean, session);
                    }
                    return bean;
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }

        @Override
        public AppProperties getProperties() {
            return key -> null;
        }

        @Override
        public String getActiveCashIndex() {
            return "1";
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
            return true;
        }
    }
}
