package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.models.RankUser;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The figures of the statistics screen (DataLogicStats) for known paid orders over two days, recorded with the
 * SQL of DataLogicSales, on the database of a first start (/sql/procaisse-derby.sql):
 * <ul>
 * <li>monday 11/03/2024 12:30, caisse of this token, Caissier, Sur Place: 2 Margherita (10) with 2 "Fromage" (1.50) + 1 Coca (3) = 23, cash</li>
 * <li>monday 11/03/2024 20:15, Manager, A Emporter: 1 Reine (12) = 12, CB</li>
 * <li>tuesday 12/03/2024 19:00, Caissier, Sur Place: 1 Margherita + 2 Coca = 16, 10 cash + 6 CB</li>
 * <li>not counted: monday, an order of another caisse (50) and an unpaid order (8)</li>
 * </ul>
 * Wednesday 13/03/2024 has no order. The tests only read the orders: they share the database.
 */
class DataLogicStatsTest {

    private static final String TOKEN = "token-stats";

    @TempDir
    static Path dir;

    private static String url;
    private static Session s;
    private static DataLogicStats stats;
    private static String oldToken;
    private static int ticketId = 0;

    private static int margherita;
    private static int reine;
    private static int coca;
    private static int fromage;

    @BeforeAll
    static void createOrders() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);

        oldToken = AppLocal.token;
        AppLocal.token = TOKEN;

        int caisse = addCaisse(TOKEN);
        int otherCaisse = addCaisse("token-other");

        int pizzas = insertWithKey("INSERT INTO CATEGORIES (NAME) VALUES (?)", "Pizzas");
        int boissons = insertWithKey("INSERT INTO CATEGORIES (NAME) VALUES (?)", "Boissons");
        margherita = addProduct("Margherita", 3.0, 10.0, pizzas);
        reine = addProduct("Reine", 4.0, 12.0, pizzas);
        coca = addProduct("Coca", 0.5, 3.0, boissons);
        int supplements = insertWithKey("INSERT INTO SUPPLEMENT (name) VALUES (?)", "Suppléments");
        fromage = insertWithKey("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) VALUES (?, ?, ?)", "Fromage", 1.5, supplements);

        addOrder("T1", caisse, "2", "Sur Place", date(11, 12, 30), true,
                new double[][]{{margherita, 2, 10}, {coca, 1, 3}}, new Object[][]{{"cash", 23.0}});
        addOrder("T2", caisse, "1", "A Emporter", date(11, 20, 15), true,
                new double[][]{{reine, 1, 12}}, new Object[][]{{"CB", 12.0}});
        addOrder("T3", caisse, "2", "Sur Place", date(12, 19, 0), true,
                new double[][]{{margherita, 1, 10}, {coca, 2, 3}}, new Object[][]{{"cash", 10.0}, {"CB", 6.0}});
        addOrder("T4", otherCaisse, "2", "Sur Place", date(11, 13, 0), true,
                new double[][]{{reine, 5, 10}}, new Object[][]{{"cash", 50.0}});
        addOrder("T5", caisse, "2", "Sur Place", date(11, 14, 0), false,
                new double[][]{{coca, 4, 2}}, new Object[][]{});

        stats = new DataLogicStats();
        stats.init(s);
    }

    @AfterAll
    static void closeDatabase() {
        AppLocal.token = oldToken;
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException e) {
            // Derby always answers a shutdown with an exception
        }
    }

    @Test
    void figuresOfADay() throws Exception {
        Date start = date(11, 0, 0);
        Date end = endOfDay(11);

        assertEquals(35.0, stats.getTotalPaymentBetween(start, end).doubleValue(), 1e-9);
        assertEquals(Integer.valueOf(2), stats.getCountOrderByDate(start, end));
        assertEquals(23.0, stats.getTurnoverByDatePaymentType(start, end, "cash").doubleValue(), 1e-9);
        assertEquals(12.0, stats.getTurnoverByDatePaymentType(start, end, "CB").doubleValue(), 1e-9);
        assertEquals(0.0, stats.getTurnoverByDatePaymentType(start, end, "cheque").doubleValue(), 1e-9);
        // sold 2 * 10 + 3 + 12 = 35, bought 2 * 3 + 0.5 + 4 = 10.5
        assertEquals(24.5, stats.geProfitMarginByDate(start, end).getValueMargin(), 1e-9);

        List<RankTypeOrder> types = stats.loadSatisticOrderByType(start, end);
        assertEquals(2, types.size());
        assertEquals(2, types.get(0).getTotal());
        Map<String, RankTypeOrder> byType = new HashMap<>();
        for (RankTypeOrder t : types) {
            byType.put(t.getName(), t);
        }
        assertEquals(1, byType.get("Sur Place").getCount());
        assertEquals(23.0, byType.get("Sur Place").getCa(), 1e-9);
        assertEquals(1, byType.get("A Emporter").getCount());
        assertEquals(12.0, byType.get("A Emporter").getCa(), 1e-9);

        List<RankCategory> categories = stats.getRankCategories(start, end);
        assertEquals(2, categories.size());
        assertEquals("Pizzas", categories.get(0).getName());
        assertEquals(3, categories.get(0).getQuantity());
        assertEquals(Formats.CURRENCY.formatValue(32.0), categories.get(0).getTurnover());
        assertEquals("Boissons", categories.get(1).getName());
        assertEquals(1, categories.get(1).getQuantity());

        List<RankProduct> products = stats.getRankItems(start, end, null);
        assertEquals(3, products.size());
        assertEquals("Margherita", products.get(0).getName());
        assertEquals("Pizzas", products.get(0).getCategory());
        assertEquals(2, products.get(0).getQuantity());
        assertEquals(Formats.CURRENCY.formatValue(20.0), products.get(0).getTurnover());
        List<RankProduct> drinks = stats.getRankItems(start, end, "Boissons");
        assertEquals(1, drinks.size());
        assertEquals("Coca", drinks.get(0).getName());

        List<RankCategory> optionGroups = stats.getRankCategoriesOption(start, end);
        assertEquals(1, optionGroups.size());
        assertEquals("Suppléments", optionGroups.get(0).getName());
        assertEquals(2, optionGroups.get(0).getQuantity());
        List<RankProduct> options = stats.getRankOptions(start, end, null);
        assertEquals(1, options.size());
        assertEquals("Fromage", options.get(0).getName());
        assertEquals(Formats.CURRENCY.formatValue(3.0), options.get(0).getTurnover());

        List<RankUser> users = stats.getRankUsers(start, end);
        assertEquals(2, users.size());
        assertEquals("Caissier", users.get(0).getName());
        assertEquals(23.0, Double.parseDouble(users.get(0).getTurnover().replace(",", ".")), 1e-9);
        assertEquals("Manager", users.get(1).getName());
        assertEquals(12.0, Double.parseDouble(users.get(1).getTurnover().replace(",", ".")), 1e-9);

        List<HourInfo> hours = stats.loadSatisticByHour(start, end);
        assertEquals(2, hours.size());
        assertEquals(12, hours.get(0).getHour());
        assertEquals(1, hours.get(0).getOrders());
        assertEquals(23.0, hours.get(0).getTurnover(), 1e-9);
        assertEquals(20, hours.get(1).getHour());
        assertEquals(12.0, hours.get(1).getTurnover(), 1e-9);
    }

    @Test
    void figuresOfAWeekAMonthAndAYear() throws Exception {
        Date monday = date(11, 0, 0);
        Date sunday = endOfDay(17);
        assertEquals(51.0, stats.getTotalPaymentBetween(monday, sunday).doubleValue(), 1e-9);
        assertEquals(Integer.valueOf(3), stats.getCountOrderByDate(monday, sunday));
        assertEquals(3, stats.loadSatisticOrderByType(monday, sunday).get(0).getTotal());

        List<DayDateInfo> days = stats.loadSatisticByWeek(monday, sunday);
        assertEquals(2, days.size());
        Map<Integer, DayDateInfo> byDay = new HashMap<>();
        for (DayDateInfo d : days) {
            Calendar c = Calendar.getInstance();
            c.setTime(d.getHour());
            byDay.put(c.get(Calendar.DAY_OF_MONTH), d);
        }
        assertEquals(2, byDay.get(11).getOrders());
        assertEquals(35.0, byDay.get(11).getTurnover(), 1e-9);
        assertEquals(1, byDay.get(12).getOrders());
        assertEquals(16.0, byDay.get(12).getTurnover(), 1e-9);

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(2024, Calendar.MARCH, 1);
        List<IntegerDateInfo> month = stats.loadSatisticByMonth(first.getTime(), endOfDay(31));
        assertEquals(2, month.size());
        assertEquals(11, month.get(0).getValue());
        assertEquals(2, month.get(0).getOrders());
        assertEquals(12, month.get(1).getValue());
        assertEquals(16.0, month.get(1).getTurnover(), 1e-9);

        first.set(Calendar.MONTH, Calendar.JANUARY);
        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(2024, Calendar.DECEMBER, 31, 23, 59, 59);
        List<IntegerDateInfo> year = stats.loadSatisticByYear(first.getTime(), last.getTime());
        assertEquals(1, year.size());
        assertEquals(3, year.get(0).getValue());
        assertEquals(3, year.get(0).getOrders());
        assertEquals(51.0, year.get(0).getTurnover(), 1e-9);

        // the next day alone
        assertEquals(16.0, stats.getTotalPaymentBetween(date(12, 0, 0), endOfDay(12)).doubleValue(), 1e-9);
        assertEquals(Integer.valueOf(1), stats.getCountOrderByDate(date(12, 0, 0), endOfDay(12)));
    }

    @Test
    void dayWithoutOrdersGivesZeros() throws Exception {
        Date start = date(13, 0, 0);
        Date end = endOfDay(13);

        assertEquals(0, stats.getTotalPaymentBetween(start, end).compareTo(BigDecimal.ZERO));
        assertEquals(Integer.valueOf(0), stats.getCountOrderByDate(start, end));
        assertEquals(0, stats.getTurnoverByDatePaymentType(start, end, "cash").compareTo(BigDecimal.ZERO));
        assertEquals(0.0, stats.geProfitMarginByDate(start, end).getValueMargin(), 1e-9);
        assertTrue(stats.loadSatisticOrderByType(start, end).isEmpty());
        assertTrue(stats.loadSatisticByHour(start, end).isEmpty());
        assertTrue(stats.getRankCategories(start, end).isEmpty());
        assertTrue(stats.getRankItems(start, end, null).isEmpty());
        assertTrue(stats.getRankCategoriesOption(start, end).isEmpty());
        assertTrue(stats.getRankOptions(start, end, null).isEmpty());
        assertTrue(stats.getRankUsers(start, end).isEmpty());
        // the X caisse of such a day takes these sums as doubles
        assertEquals(0.0, stats.getCACanceledXDay(start, end), 1e-9);
        assertEquals(0.0, stats.getNbProduitXDay(start, end), 1e-9);
        assertEquals(0.0, stats.getNbProduitDiversXDay(start, end), 1e-9);
    }

    private static Date date(int dayOfMarch, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, dayOfMarch, hour, minute, 0);
        return c.getTime();
    }

    private static Date endOfDay(int dayOfMarch) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, dayOfMarch, 23, 59, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    // DataLogicSales.getCaisse: a register seen for the first time
    private static int addCaisse(String token) throws Exception {
        new PreparedSentence(s, "INSERT INTO caisse (token, ouverte, fond_caisse, fond_close, last_numero) VALUES (?, 0, 0, 0, 0)",
                SerializerWriteString.INSTANCE).exec(token);
        try (PreparedStatement ps = s.getConnection().prepareStatement("SELECT MAX(ID) FROM caisse WHERE token = ?")) {
            ps.setString(1, token);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    // DataLogicProduct.addProduct
    private static int addProduct(String name, double priceBuy, double priceSell, int category) throws SQLException {
        return insertWithKey("INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, quantity,lv,sp,emp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                name.toUpperCase(), name, priceBuy, priceSell, category, "002", 0.0, 1, 1, 1);
    }

    private static int insertWithKey(String sql, Object... values) throws SQLException {
        try (PreparedStatement ps = s.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /**
     * An order as DataLogicSales records it: receipt, ticket, lines (with the option "Fromage" x2 on a Margherita of a
     * paid order of the morning), payments and, once paid, its LINES and GRAND_TOTAL.
     *
     * @param lines {product id, units, unit price TTC}
     * @param payments {payment name, amount}
     */
    private static void addOrder(final String id, final int caisse, final String person, final String type, final Date date, final boolean paid,
            double[][] lines, Object[][] payments) throws Exception {
        double totalOrder = 0.0;
        for (double[] l : lines) {
            totalOrder += l[1] * l[2];
        }
        final double total = totalOrder;
        final int number = ++ticketId;

        new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW, ATTRIBUTES) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);
                setString(2, String.valueOf(caisse));
                setTimestamp(3, date);
                setBytes(4, null);
            }
        });
        new PreparedSentence(s, "INSERT INTO TICKETS (ID, TICKETTYPE, TICKETID, PERSON, CUSTOMER, STATUS, type, modePayment, tempsLv, total, address, "
                + "numero_order, idTable, discount, typediscount, bipper, couverts, SOURCE_ORDER, NAME_CUSTOMER, caisse, paid, date_paid, closed, "
                + "accepted, transferred, CREATED, last_update, canceled_ticket_id, canceled_ticket_id_Int, reason_cancel, invoice, "
                + "is_agent_callcenter, is_notified_callcenter, is_sync_keenio, detach_sync_keenio) "
                + "VALUES (?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, 0, ?, ?, ?, ?, ?, NULL, 0, 0, 0, 0)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);
                setInt(2, number);
                setString(3, person);
                setInt(4, null);
                setString(5, paid ? "paid" : "pending");
                setString(6, type);
                setString(7, "");
                setString(8, "");
                setDouble(9, total);
                setInt(10, null);
                setInt(11, number);
                setInt(12, null);
                setDouble(13, 0.0);
                setString(14, null);
                setInt(15, 0);
                setInt(16, 0);
                setString(17, "");
                setString(18, null);
                setInt(19, caisse);
                setBoolean(20, paid);
                setTimestamp(21, paid ? date : null);
                setBoolean(22, paid);
                setTimestamp(23, date);
                setTimestamp(24, date);
                setString(25, null);
                setInt(26, null);
                setString(27, null);
            }
        });

        int numLine = 0;
        for (double[] l : lines) {
            numLine++;
            final double ttc = l[1] * l[2];
            final double ht = Math.round(ttc / 1.1 * 100.0) / 100.0;
            int lineId;
            try (PreparedStatement ps = s.getConnection().prepareStatement("INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, TAXID, menu, HTAMOUNT, TAXAMOUNT, "
                    + "nextElement, note, discount, sizeProduct, name_sizeProduct, labelDiscount, nameProduct, paid, units_paid, place_served, time_served, "
                    + "numero_line, label, printer_kitchen) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, id);
                ps.setInt(2, (int) l[0]);
                ps.setDouble(3, l[1]);
                ps.setDouble(4, l[2]);
                ps.setString(5, "002");
                ps.setInt(6, 0);
                ps.setDouble(7, ht);
                ps.setDouble(8, ttc - ht);
                ps.setInt(9, 0);
                ps.setString(10, null);
                ps.setDouble(11, 0.0);
                ps.setString(12, null);
                ps.setString(13, null);
                ps.setString(14, null);
                ps.setString(15, null);
                ps.setInt(16, paid ? 1 : 0);
                ps.setDouble(17, paid ? l[1] : 0.0);
                ps.setString(18, null);
                ps.setString(19, null);
                ps.setInt(20, numLine);
                ps.setInt(21, 0);
                ps.setString(22, null);
                ps.executeUpdate();
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    rs.next();
                    lineId = rs.getInt(1);
                }
            }
            if (id.equals("T1") && (int) l[0] == margherita) {
                final int idLine = lineId;
                new PreparedSentence(s, "INSERT INTO OPTION_TICKET (IDTICKETLINE, IDPRODUCT, NAMEPRODUCT, IDOPTION, NAMEOPTION, NUMBEROPTION, PRICE) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idLine);
                        setInt(2, margherita);
                        setString(3, "Margherita");
                        setInt(4, fromage);
                        setString(5, "Fromage");
                        setInt(6, 2);
                        setDouble(7, 1.5);
                    }
                });
            }
            if (paid) {
                final int n = numLine;
                final double units = l[1];
                final double price = l[2];
                final String code = String.valueOf((int) l[0]);
                // DataLogicSales: the NF525 lines written when the order is paid
                new PreparedSentence(s, "INSERT INTO LINES (NUM_DOC, NUM_LINE, CODE_PRODUCT, ORIGIN_DATA, DESCRIPTIVE_PRODUCT, CODE_TAX, RATE_TAX, "
                        + "PRICE_HT, PRICE_TTC, TOTAL_HT, TOTAL_TTC, TYPE_OPERATION, CODE_USER, TIMESTAMPGDH, CODE_CAISSE, TICKET, QUANTITE, DISCOUNT, TAUX_DISCOUNT, HORODATAGE) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, number);
                        setInt(2, n);
                        setString(3, code);
                        setString(4, "TICKETLINES");
                        setString(5, null);
                        setString(6, "002");
                        setDouble(7, 0.10);
                        setDouble(8, Math.round(price / 1.1 * 100.0) / 100.0);
                        setDouble(9, price);
                        setDouble(10, ht);
                        setDouble(11, ttc);
                        setString(12, "VENTE");
                        setString(13, person);
                        setTimestamp(14, date);
                        setString(15, String.valueOf(caisse));
                        setString(16, id);
                        setDouble(17, units);
                        setDouble(18, 0.0);
                        setDouble(19, 0.0);
                        setTimestamp(20, date);
                    }
                });
            }
        }

        for (final Object[] p : payments) {
            new PreparedSentence(s, "INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL, TENDERED, avoir_origin) VALUES (?, ?, ?, ?, ?)",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, id);
                    setString(2, (String) p[0]);
                    setDouble(3, (Double) p[1]);
                    setDouble(4, (Double) p[1]);
                    setString(5, "");
                }
            });
        }

        if (paid) {
            new PreparedSentence(s, "INSERT INTO GRAND_TOTAL (num_doc, timestampGDH, grand_total, grand_total_Perpetual, ticket, TVA_5_5, TVA_10, TVA_20, signature) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, number);
                    setTimestamp(2, date);
                    setDouble(3, total);
                    setDouble(4, total);
                    setString(5, id);
                    setDouble(6, 0.0);
                    setDouble(7, Math.round((total - total / 1.1) * 100.0) / 100.0);
                    setDouble(8, 0.0);
                    setString(9, null);
                }
            });
        }
    }
}
