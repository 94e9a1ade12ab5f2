package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.RoleInfo;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.Hashcypher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Builds the database of a first start from /sql/procaisse-derby.sql and checks its data and that the SQL of
 * DataLogicStats and DataLogicOrder runs on it.
 */
class SchemaTest {

    @TempDir
    Path dir;

    private String url;
    private Session s;

    @BeforeEach
    void createDatabase() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
    }

    @AfterEach
    void closeDatabase() {
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException e) {
            // Derby always answers a shutdown with an exception
        }
    }

    @Test
    void firstStartData() throws Exception {
        DataLogicAdmin admin = new DataLogicAdmin();
        admin.init(s);

        List<String> roles = new ArrayList<>();
        for (RoleInfo r : admin.getAllRoles()) {
            roles.add(r.getID());
        }
        assertEquals(Arrays.asList("0", "1", "2", "3"), roles);
        assertFalse(admin.getRoles().stream().anyMatch(r -> "0".equals(r.getID())));

        User manager = findByRole(admin.getUsers(), "1");
        User cashier = admin.getUsers().stream().filter(u -> "Caissier".equals(u.getName())).findFirst().get();
        assertTrue(Hashcypher.matches("1234", manager.getPassword()));
        assertTrue(Hashcypher.matches("0000", cashier.getPassword()));
        assertTrue(admin.hasPermission(manager.getId(), "3"));
        assertFalse(admin.hasPermission(cashier.getId(), "3"));

        assertEquals(0.055, scalarDouble("SELECT RATE FROM TAXCATEGORIES WHERE ID = '001'"), 1e-9);
        assertEquals(0.20, scalarDouble("SELECT RATE FROM TAXES WHERE ID = '003'"), 1e-9);
        assertEquals(1.0, scalarDouble("SELECT COUNT(*) FROM MARQUE_NF"), 0.0);
        try (ResultSet rs = s.getConnection().createStatement().executeQuery("SELECT TYPE, IP, PORT FROM PRINTER WHERE ID = 1")) {
            assertTrue(rs.next(), "the caisse printer is printer 1");
            assertEquals("Réseau", rs.getString(1));
            assertEquals("127.0.0.1", rs.getString(2));
            assertEquals("9100", rs.getString(3));
        }
        // one room whose tables the table plan draws (square 'rectangle', round 'cercle') and the tablet lists
        assertEquals(1.0, scalarDouble("SELECT COUNT(*) FROM FLOORS"), 0.0);
        assertEquals(4.0, scalarDouble("SELECT COUNT(*) FROM PLACES P JOIN FLOORS F ON P.FLOOR = F.ID "
                + "WHERE P.TYPE IN ('rectangle', 'cercle') AND P.available = 1"), 0.0);
    }

    @Test
    void addedUserGetsPermissionsAndDeletedUserIsHidden() throws Exception {
        DataLogicAdmin admin = new DataLogicAdmin();
        admin.init(s);
        User user = new User();
        user.setId("u-test");
        user.setName("Livreur test");
        user.setRole("3");
        user.setEmail("livreur@example.org");
        admin.addUser(user, Arrays.asList(new Permission("5", "Recevoir les statistique par email")), "1");

        assertTrue(admin.getUsersHavingPermission("5").stream().anyMatch(u -> "u-test".equals(u.getId())));
        assertEquals(1, admin.getPermissionByUser("u-test").size());
        assertFalse(admin.getUsersExcept("u-test").stream().anyMatch(u -> "u-test".equals(u.getId())));

        admin.deleteUser("u-test");
        assertFalse(admin.getAllUsers().stream().anyMatch(u -> "u-test".equals(u.getId())));
        assertFalse(admin.hasPermission("u-test", "5"));
    }

    @Test
    void statsAndOrderQueriesRun() throws Exception {
        AppLocal.token = "token-test";
        String now = new java.sql.Timestamp(System.currentTimeMillis()).toString();
        try (Statement st = s.getConnection().createStatement()) {
            st.execute("INSERT INTO caisse (token, ouverte) VALUES ('token-test', 1)");
            st.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Pizzas')");
            st.execute("INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, PRICESELL) VALUES ('Margherita', 1, '002', 10)");
            st.execute("INSERT INTO RECEIPTS (ID, DATENEW) VALUES ('T1', '" + now + "')");
            st.execute("INSERT INTO TICKETS (ID, TICKETID, PERSON, STATUS, type, total, paid, closed, caisse, CREATED) "
                    + "VALUES ('T1', 1, '2', 'paid', 'Sur Place', 10, 1, 1, 1, '" + now + "')");
            st.execute("INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, HTAMOUNT, TAXAMOUNT) VALUES ('T1', 1, 1, 10, 9.09, 0.91)");
            st.execute("INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL) VALUES ('T1', 'cash', 10)");
            st.execute("INSERT INTO PRODUCT_DIVERS (TICKET, PRODUCT, UNITS, PRICE, TAXID, htAmount, taxAmount) VALUES ('T1', 'Divers', 1, 5, '003', 4.17, 0.83)");
            st.execute("INSERT INTO GRAND_TOTAL (ticket, grand_total, TVA_10, timestampGDH) VALUES ('T1', 10, 0.91, '" + now + "')");
            st.execute("INSERT INTO LINES (TICKET, CODE_PRODUCT, CODE_TAX, RATE_TAX, QUANTITE, TOTAL_HT, TOTAL_TTC, TIMESTAMPGDH) "
                    + "VALUES ('T1', '1', '002', 0.10, 1, 9.09, 10, '" + now + "')");
            st.execute("INSERT INTO TOTAL_TAX (TICKET, CODE_TAX, RATE_TAX, TOTAL_HT, TOTAL_TAX, TOTAL_TTC, TIMESTAMPGDH) "
                    + "VALUES ('T1', '002', 0.10, 9.09, 0.91, 10, '" + now + "')");
        }
        DataLogicStats stats = new DataLogicStats();
        stats.init(s);
        DataLogicOrder orders = new DataLogicOrder("", "", "");
        orders.init(s);

        List<String> failures = new ArrayList<>();
        for (String text : new String[]{"cash", "pourcentage"}) {
            runAll(stats, DataLogicStats.class, text, failures);
            runAll(orders, DataLogicOrder.class, text, failures);
        }
        assertTrue(failures.isEmpty(), String.join("\n", failures));
    }

    /**
     * Calls every public method whose parameters are dates, strings, ints or booleans, over the last and next day.
     * A failure of the SQL (BasicException, SQLException) or a value of the wrong type (ClassCastException) is a failure.
     */
    private void runAll(Object dl, Class<?> c, String text, List<String> failures) throws IllegalAccessException {
        Date start = new Date(System.currentTimeMillis() - 86400000L);
        Date end = new Date(System.currentTimeMillis() + 86400000L);
        for (Method m : c.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers()) || m.getName().equals("init")) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean dates = false;
            boolean callable = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Date.class) {
                    args[i] = dates ? end : start;
                    dates = true;
                } else if (types[i] == String.class) {
                    args[i] = text;
                } else if (types[i] == int.class) {
                    args[i] = 1;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else {
                    callable = false;
                }
            }
            if (!callable) {
                continue;
            }
            try {
                m.invoke(dl, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof BasicException || cause instanceof SQLException || cause instanceof ClassCastException) {
                    failures.add(c.getSimpleName() + "." + m.getName() + "(" + text + "): " + cause);
                }
            }
        }
    }

    private static User findByRole(List<User> users, String role) {
        return users.stream().filter(u -> role.equals(u.getRole())).findFirst()
                .orElseThrow(() -> new AssertionError("no user of role " + role));
    }

    private double scalarDouble(String sql) throws SQLException {
        try (ResultSet rs = s.getConnection().createStatement().executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getDouble(1);
        }
    }
}
