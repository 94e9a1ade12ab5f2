package com.telvozo.dao;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.AddressInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The SQL of DataLogicItems, DataLogicCustomers and DataLogicProduct (and the methods of DataLogicStats and
 * DataLogicOrder that SchemaTest does not call) on the database of a first start holding one row of each kind,
 * and a customer with an address saved and found again.
 */
class DataLogicQueriesTest {

    @TempDir
    Path dir;

    private String url;
    private Session s;
    private String oldToken;

    @BeforeEach
    void createDatabase() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
        try (Statement stmt = s.getConnection().createStatement()) {
            String now = new java.sql.Timestamp(System.currentTimeMillis()).toString();
            stmt.execute("INSERT INTO caisse (token, ouverte) VALUES ('1', 1)");
            stmt.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Pizzas')");
            stmt.execute("INSERT INTO PRODUCTS (NAME, CODE, CATEGORY, TAXCAT, PRICESELL) VALUES ('Margherita', '1', 1, '002', 10)");
            stmt.execute("INSERT INTO SUPPLEMENT (name) VALUES ('Suppléments')");
            stmt.execute("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) VALUES ('Fromage', 1.5, 1)");
            stmt.execute("INSERT INTO RECEIPTS (ID, DATENEW) VALUES ('1', '" + now + "')");
            stmt.execute("INSERT INTO TICKETS (ID, TICKETID, PERSON, STATUS, type, total, paid, closed, caisse, CREATED) "
                    + "VALUES ('1', 1, '2', 'paid', 'Sur Place', 10, 1, 1, 1, '" + now + "')");
            stmt.execute("INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, TAXID) VALUES ('1', 1, 1, 10, '002')");
            stmt.execute("INSERT INTO GRAND_TOTAL (ticket, num_doc, grand_total, TVA_10, timestampGDH) VALUES ('1', 1, 10, 0.91, '" + now + "')");
            stmt.execute("INSERT INTO LINES (TICKET, NUM_DOC, CODE_PRODUCT, CODE_TAX, RATE_TAX, QUANTITE, TOTAL_HT, TOTAL_TTC, TIMESTAMPGDH) "
                    + "VALUES ('1', 1, '1', '002', 0.10, 1, 9.09, 10, '" + now + "')");
            stmt.execute("INSERT INTO TOTAL_TAX (TICKET, NUM_DOC, CODE_TAX, RATE_TAX, TOTAL_HT, TOTAL_TAX, TOTAL_TTC, TIMESTAMPGDH) "
                    + "VALUES ('1', 1, '002', 0.10, 9.09, 0.91, 10, '" + now + "')");
        }
        oldToken = AppLocal.token;
        AppLocal.token = "1";
    }

    @AfterEach
    void closeDatabase() {
        AppLocal.token = oldToken;
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException e) {
            // Derby always answers a shutdown with an exception
        }
    }

    @Test
    void everyStatementPreparesAndReadsItsRows() throws Exception {
        DataLogicItems items = new DataLogicItems();
        items.init(s);
        DataLogicCustomers customers = new DataLogicCustomers();
        customers.init(s);
        DataLogicProduct products = new DataLogicProduct();
        products.init(s);
        DataLogicStats stats = new DataLogicStats();
        stats.init(s);
        DataLogicOrder orders = new DataLogicOrder();
        orders.init(s);

        List<String> failures = new ArrayList<>();
        List<String> called = new ArrayList<>();
        runAll(items, DataLogicItems.class, false, failures, called);
        runAll(customers, DataLogicCustomers.class, false, failures, called);
        runAll(products, DataLogicProduct.class, false, failures, called);
        runAll(stats, DataLogicStats.class, true, failures, called);
        runAll(orders, DataLogicOrder.class, true, failures, called);
        assertTrue(failures.isEmpty(), String.join("\n", failures));
        assertTrue(called.contains("DataLogicItems.getAllItems"), String.join(", ", called));
        assertTrue(called.contains("DataLogicCustomers.filterCustomerByKeyword"));
        assertTrue(called.contains("DataLogicProduct.getProductInfo"));
    }

    /**
     * Calls every public method declared by the class, with arguments made from their types (a bean from its
     * constructor without arguments). An SQL text that Derby refuses (SQL state 42...) or a column read with the
     * wrong type (ClassCastException) is a failure; other failures (a bean without its fields) are not the SQL's.
     *
     * @param skipSimple leave out the methods that SchemaTest already calls (dates, texts, ints, booleans only)
     */
    private static void runAll(Object dl, Class<?> c, boolean skipSimple, List<String> failures, List<String> called) throws Exception {
        for (Method m : c.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers()) || m.getName().equals("init")) {
                continue;
            }
            Object[] args = new Object[m.getParameterCount()];
            boolean simple = true;
            boolean callable = true;
            boolean dates = false;
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < types.length && callable; i++) {
                Class<?> t = types[i];
                if (t == Date.class) {
                    args[i] = new Date(System.currentTimeMillis() + (dates ? 86400000L : -86400000L));
                    dates = true;
                } else if (t == String.class) {
                    args[i] = "1";
                } else if (t == int.class || t == Integer.class) {
                    args[i] = 1;
                } else if (t == boolean.class || t == Boolean.class) {
                    args[i] = false;
                } else if (t == double.class || t == Double.class) {
                    args[i] = 1.0;
                    simple = false;
                } else if (t == long.class || t == Long.class) {
                    args[i] = 1L;
                    simple = false;
                } else if (t.isAssignableFrom(ArrayList.class) || Collection.class.isAssignableFrom(t)) {
                    args[i] = new ArrayList<>();
                    simple = false;
                } else {
                    simple = false;
                    try {
                        args[i] = t.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        callable = false;
                    }
                }
            }
            if (!callable || (skipSimple && simple)) {
                continue;
            }
            called.add(c.getSimpleName() + "." + m.getName());
            try {
                m.invoke(dl, args);
            } catch (InvocationTargetException e) {
                String fault = sqlFault(e.getCause());
                if (fault != null) {
                    failures.add(c.getSimpleName() + "." + m.getName() + ": " + fault);
                }
            }
        }
    }

    private static String sqlFault(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            if (cause instanceof ClassCastException) {
                return cause.toString();
            }
            if (cause instanceof SQLException && ((SQLException) cause).getSQLState() != null
                    && ((SQLException) cause).getSQLState().startsWith("42")) {
                return t.getMessage();
            }
        }
        return null;
    }

    @Test
    void customerWithAnAddressIsFoundAgain() throws Exception {
        DataLogicCustomers dl = new DataLogicCustomers();
        dl.init(s);
        CustomerInfoExt customer = new CustomerInfoExt();
        customer.setName("Jeanne Morel");
        customer.setPhone("0611223344");
        customer.setType("customer");
        AddressInfo address = new AddressInfo();
        address.setAddress("8 Rue des Lilas");
        address.setZipCode("33000");
        address.setCity("Bordeaux");
        address.setEtage("2");
        dl.AddCustomer(customer, address);

        List<CustomerInfoExt> found = dl.filterCustomerByKeyword("0611223344", "");
        assertEquals(1, found.size());
        CustomerInfoExt again = dl.getCustomersID(found.get(0).getId());
        assertEquals("Jeanne Morel", again.getName());
        assertEquals(1, again.getAddresses().size());
        AddressInfo back = again.getAddresses().get(0);
        assertEquals("8 Rue des Lilas", back.getAddress());
        assertEquals("33000", back.getZipCode());
        assertEquals("Bordeaux", back.getCity());
        assertEquals("2", back.getEtage());
        assertEquals(back.getId(), dl.getAddressID(back.getId()).getId());
    }
}
