package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.data.loader.Session;
import com.telvozo.models.RankCategory;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.service.AvoirService;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * DataLogicSales on the database of a first start (/sql/procaisse-derby.sql), each test on a database of its own:
 * the life of an order at the register from the opening of the caisse to the closing of the day, then the catalogue,
 * the customers, the tables, the avoirs and the invoices.
 */
class DataLogicSalesTest {

    private static final UserInfo CAISSIER = new UserInfo("2", "Caissier", 0);

    @TempDir
    Path dir;

    private String url;
    private Session s;
    private DataLogicSales sales;
    private DataLogicOrder orders;
    private String oldToken;
    private String oldLogFile;
    private TaxInfo tva10;
    private TaxInfo tva20;

    @BeforeEach
    void createDatabase() throws Exception {
        oldToken = AppLocal.token;
        oldLogFile = LogToFile.logFile;
        AppLocal.token = "token-sales";
        DataLogicSales.signatureKey = "cle-de-test";
        LogToFile.logFile = dir.resolve("log.xml").toString();
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
        sales = new DataLogicSales();
        sales.init(s);
        orders = new DataLogicOrder();
        orders.init(s);
        tva10 = sales.getTaxById("002");
        tva20 = sales.getTaxById("003");
    }

    @AfterEach
    void closeDatabase() {
        AppLocal.token = oldToken;
        LogToFile.logFile = oldLogFile;
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException e) {
            // Derby always answers a shutdown with an exception
        }
    }

    @Test
    void anOrderFromTheOpeningOfTheCaisseToTheClosingOfTheDay() throws Exception {
        CaisseInfo caisse = openCaisse(150.0);
        assertThrows(BasicException.class, () -> sales.openCaisse(sales.getCaisse(AppLocal.token)), "a caisse already open");
        assertEquals(150.0, sales.getCaisse(AppLocal.token).getFond_caisse(), 1e-9);

        int pizzas = sql("INSERT INTO CATEGORIES (NAME) VALUES ('Pizzas')");
        int margherita = sql("INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, PRICESELL) VALUES ('Margherita', " + pizzas + ", '002', 10)");
        int coca = sql("INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, PRICESELL) VALUES ('Coca', " + pizzas + ", '003', 3)");
        int fromage = sql("INSERT INTO SUPPLEMENT_ITEM (name, price) VALUES ('Fromage', 1.5)");

        // 2 Margherita with cheese (11.50), a Coca, a line typed without product and a "divers" dessert: 31.00
        TicketInfo order = order("Sur Place",
                line(margherita, 2, 11.5, tva10, new OptionItemOrder(-1, margherita, fromage, "Fromage", "Margherita", null, 1, 1.5)),
                line(coca, 1, 3.0, tva20), line(-1, 1, 1.0, tva10), divers("Dessert du jour", 4.0, tva10));
        order.setPayments(new ArrayList<>(Arrays.asList(new PaymentInfo("CB", 21.0, 21.0), new PaymentInfo("Espece", 10.0, 20.0))));
        sales.saveTicket(order, "0", 0, false, false);
        assertTrue(order.getTicketId() > 0, "the number written in TICKETS is kept by the order (Duplicata)");

        assertEquals(1, sales.getNbOrderPending());
        TicketInfo found = sales.loadTicketSp().get(0);
        assertEquals(order.getTicketId(), found.getTicketId());
        assertEquals(4, found.getLines().size());
        assertEquals("Fromage", found.getLines().get(0).getListSupplements().get(0).getNameSupplement());
        assertEquals(31.0, found.getTotal(), 1e-9);
        assertEquals(2, found.getPayments().size());

        sales.paidTicketAttente(found, "0", "2");
        assertEquals(0, sales.getNbOrderPending());
        assertTrue(sales.getTicketById(order.getId()).isPaid());

        // the day's figures
        assertEquals(31.0, sales.getCA(), 1e-9);
        assertEquals(Integer.valueOf(1), sales.getNbOrder());
        Map<String, Double> payments = new HashMap<>();
        for (PaymentLine p : sales.loadPayment()) {
            payments.put(p.getM_PaymentType(), p.getM_PaymentValue());
        }
        assertEquals(2, payments.size());
        assertEquals(21.0, payments.get("CB"), 1e-9);
        assertEquals(10.0, payments.get("Espece"), 1e-9);
        Map<String, TaxeLine> taxes = byTax(sales.getTaxeByDate());
        assertEquals(24.0, taxes.get("002").getTotal(), 1e-9);
        assertEquals(21.82, taxes.get("002").getHt(), 1e-9);
        assertEquals(2.18, taxes.get("002").getTax(), 1e-9);
        assertEquals(3.0, taxes.get("003").getTotal(), 1e-9);
        assertEquals(0.5, taxes.get("003").getTax(), 1e-9);
        assertEquals(4.0, byTax(sales.getTaxeDiversByDate()).get("002").getTotal(), 1e-9);

        // the ranking of the statistics counts the catalogue lines only
        DataLogicStats stats = new DataLogicStats();
        stats.init(s);
        List<RankCategory> ranking = stats.getRankCategories(startOfDay(0), startOfDay(1));
        assertEquals(1, ranking.size());
        assertEquals(3, ranking.get(0).getQuantity());

        // Fermeture de caisse (no Z): the caisse is closed, its tickets are left to the day's Z
        sales.closeCaisseWithoutCloture(caisse, null, "j", null, "2");
        assertFalse(sales.getCaisse(AppLocal.token).isOuverte());
        assertEquals(31.0, sales.getCA(), 1e-9, "the day's figures still count the tickets");

        // closing of the day: the caisse, its tickets and the signed grand total of the period
        Calendar now = Calendar.getInstance();
        List<TaxeLine> dayTaxes = sales.getTaxeXDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        closeCaisse(caisse, dayTaxes, new Date());
        assertFalse(sales.getCaisse(AppLocal.token).isOuverte());
        assertEquals(Integer.valueOf(0), sales.getNbOrder(), "the tickets of the day are closed");
        GrandTotalPeriode day = sales.getLastGrandTotalPeriode("j");
        assertEquals(DateUtils.SDF_ID_DAY_PERIOD.format(new Date()), day.getId());
        assertEquals(31.0, day.getCumul(), 1e-9);
        assertEquals(31.0, day.getCumulPerpetual(), 1e-9);
        assertEquals(2.54, day.getTva10(), 1e-9);
        assertEquals(0.5, day.getTva20(), 1e-9);

        // the next day, without sales: its signature is chained to the one of the day before
        Date tomorrow = startOfDay(1);
        closeCaisse(openCaisse(100.0), new ArrayList<TaxeLine>(), tomorrow);
        GrandTotalPeriode next = sales.getLastGrandTotalPeriode("j");
        assertEquals(DateUtils.SDF_ID_DAY_PERIOD.format(tomorrow), next.getId());
        assertEquals(0.0, next.getCumul(), 1e-9);
        assertEquals(31.0, next.getCumulPerpetual(), 1e-9);
        String emprinte = ",0,3100," + DateUtils.SDF_DATE_SIGNATURE.format(next.getTimestampGDH()) + "," + next.getId();
        assertEquals(DataLogicSales.sign(emprinte + ",O," + day.getSignature()), next.getSignature());
    }

    @Test
    void catalogueProductWithASizeAndAnOptionIsFoundBack() throws Exception {
        CategoryInfo category = new CategoryInfo();
        category.setName("Pizzas");
        sales.addCategory(category);
        assertEquals("Pizzas", sales.getRootCategories().get(0).getName());

        // the products' kitchen printers are those of role kitchen, whatever their connection
        sql("INSERT INTO PRINTER (NAME, TYPE, IP, PORT, typePrinter) VALUES ('Cuisine', 'Réseau', '127.0.0.1', '9100', 'kitchen')");
        assertEquals(Arrays.asList("Cuisine"), sales.getPrintersKitchen().stream().map(PrinterInfo::getName).collect(Collectors.toList()));

        SupplementInfo group = new SupplementInfo();
        group.setName("Suppléments");
        sales.addGroupeOption(group);
        SupplementItemInfo cheese = new SupplementItemInfo(-1, "Fromage", 1.5);
        cheese.setId_supplement(group.getiD());
        sales.addOption(cheese);
        SupplementProduct option = new SupplementProduct();
        option.setiD(group.getiD());

        ProductInfoExt product = new ProductInfoExt();
        product.setName("Reine");
        product.setCategoryid(category.getID());
        product.setTaxCategoryID("002");
        product.setPriceSell(12.0);
        product.setSp(true);
        product.setMany_size(true);
        ProductSizeInfo large = new ProductSizeInfo();
        large.setName("size1");
        large.setLabel_size("Large");
        large.setPrice(15.0);
        product.setListSizes(new ArrayList<>(Collections.singletonList(large)));
        sales.addProduct(product, null, Collections.singletonList(option), null);

        List<ProductInfoExt> catalogue = sales.getProductCatalogType(category.getID(), "sp");
        assertEquals(1, catalogue.size());
        assertEquals("Reine", catalogue.get(0).getName());
        assertEquals(12.0, catalogue.get(0).getPriceSell(), 1e-9);
        assertEquals(1, catalogue.get(0).getListSizes().size(), "the sizes are offered at the register");
        assertEquals("Large", catalogue.get(0).getListSizes().get(0).getLabel_size());
        assertEquals(15.0, catalogue.get(0).getListSizes().get(0).getPrice(), 1e-9);
        assertTrue(sales.getProductCatalogType(category.getID(), "lv").isEmpty());

        List<SupplementProduct> options = sales.getSupplementsByProduct(product.getID());
        assertEquals(1, options.size());
        assertEquals("Suppléments", options.get(0).getName());
        List<SupplementItemInfo> items = sales.getSuppelementsItem(group.getiD());
        assertEquals("Fromage", items.get(0).getName());
        assertEquals(1.5, items.get(0).getPrice(), 1e-9);
    }

    @Test
    void customerWithAnAddressIsSavedAndFound() throws Exception {
        DataLogicCustomers customers = new DataLogicCustomers();
        customers.init(s);
        CustomerInfoExt customer = new CustomerInfoExt();
        customer.setName("Jeanne Martin");
        customer.setPhone("0601020304");
        AddressInfo address = new AddressInfo();
        address.setAddress("3 rue des Lilas");
        address.setZipCode("75011");
        address.setCity("Paris");
        int[] ids = customers.AddCustomer(customer, address);

        openCaisse(0.0);
        TicketInfo order = order("En Livraison", line(-1, 1, 12.0, tva10));
        order.setCustomer(customer);
        order.setAddress(ids[1]);
        sales.saveTicketAttente(order, "0", false);

        List<TicketInfo> byCustomer = sales.loadTicketByCustomer(ids[0]);
        assertEquals(1, byCustomer.size());
        assertEquals(ids[1], byCustomer.get(0).getAddress());
        CustomerInfoExt loaded = byCustomer.get(0).getCustomer();
        assertEquals("Jeanne Martin", loaded.getName());
        assertEquals("0601020304", loaded.getPhone());
        assertEquals(1, loaded.getAddresses().size());
        assertEquals("3 rue des Lilas", loaded.getAddresses().get(0).getAddress());
        assertEquals("Paris", loaded.getAddresses().get(0).getCity());
        assertEquals(1, sales.loadTicketLvAttente().size());
    }

    @Test
    void tableOrderTakesTheTableAndALineMovesToAnotherOrder() throws Exception {
        // the room of the first start
        List<SALLEINFO> salles = sales.getSalles();
        assertEquals("Salle", salles.get(0).getName());
        List<TableInfo> tables = sales.getTablesBySalle(salles.get(0).getId());
        assertEquals(4, tables.size());
        TableInfo table = tables.get(0);
        assertEquals(1, table.getNumber());
        assertTrue(table.isAvailable());
        assertNull(sales.checktable(table.getId()));

        openCaisse(0.0);
        TicketInfo order = order("Sur Place", line(-1, 2, 10.0, tva10), line(-1, 1, 3.0, tva20));
        order.setTable(table);
        sales.saveTicketAttente(order, "0", false);
        assertFalse(sales.loadTable(table.getId()).isAvailable());
        TicketInfo atTable = sales.loadTicketByTable(table.getId());
        assertEquals(order.getId(), atTable.getId());
        assertEquals(table.getId(), atTable.getTable().getId());

        // the whole second line moves to another order, as the table plan does
        TicketInfo other = order("A Emporter");
        sales.saveTicketAttente(other, "0", false);
        TicketLineInfo moved = atTable.getLine(1);
        TicketLineInfo newLine = new TicketLineInfo(moved);
        atTable.removeLine(1);
        sales.changeLine(atTable, moved, false);
        sales.addLineToTicket(other, newLine);
        assertEquals(1, sales.getTicketById(order.getId()).getLines().size());
        assertEquals(20.0, sales.getTicketById(order.getId()).getTotalOrder(), 1e-9);
        assertEquals(1, sales.getTicketById(other.getId()).getLines().size());

        // one of the two units is paid apart, as the split payment does: the order keeps the rest
        TicketInfo rest = sales.getTicketById(order.getId());
        rest.getLine(0).setMultiply(1);
        sales.changeTotalOrder(rest);
        assertEquals(1.0, sales.getTicketById(order.getId()).getLine(0).getMultiply(), 1e-9);
        assertEquals(10.0, sales.getTicketById(order.getId()).getTotalOrder(), 1e-9);

        sales.paidTicketAttente(atTable, "0", "2");
        assertTrue(sales.loadTable(table.getId()).isAvailable(), "a paid table is free again");
        assertNull(sales.checktable(table.getId()));
    }

    @Test
    void avoirIsCreatedFoundAndUsedAsAPayment() throws Exception {
        AvoirService avoirs = new AvoirService(orders, null);
        TicketAvoir avoir = avoirs.addTicketAvoir(20.0, avoirs.getDateExpire(), "Espece", null);
        TicketAvoir found = orders.findTicketAvoirByBarCode(avoir.getBarCode());
        assertNotNull(found);
        assertEquals(20.0, found.getAmount(), 1e-9);
        assertFalse(found.isUsed());

        // an order of 15 paid with the avoir of 20: the 5 left are given back as a new avoir
        openCaisse(0.0);
        TicketInfo order = order("A Emporter", line(-1, 1, 15.0, tva10));
        Map<Integer, TicketAvoir> used = new HashMap<>();
        used.put(found.getId(), found);
        order.setPayments(PaymentUtils.getPaymentToSave(new ArrayList<>(Collections.singletonList(new PaymentInfo("Avoir", 15.0, 20.0))), used, orders));
        order.setStatus("paid");
        sales.saveTicket(order, "0", 0, false, false);
        assertTrue(orders.findTicketAvoirByBarCode(avoir.getBarCode()).isUsed());

        PaymentInfo rendu = null;
        for (PaymentInfo payment : sales.findPaymetsByIdTicket(order.getId())) {
            if (payment.getTotal() < 0) {
                rendu = payment;
            }
        }
        assertNotNull(rendu);
        assertEquals(-5.0, rendu.getTotal(), 1e-9);
        assertEquals("Avoir", rendu.getOrigin(), "the origin printed on the new avoir");
        avoirs.addTicketAvoir(rendu.getTotal(), avoirs.getDateExpire(), rendu.getOrigin(), order.getId());
        TicketAvoir given = orders.findTicketAvoirByTicket(order.getId());
        assertEquals(5.0, given.getAmount(), 1e-9);
        assertEquals("Avoir", given.getOrigin());

        // the avoir given back is not a sale: the day counts the 20 taken as payment only
        List<PaymentLine> payments = sales.loadPayment();
        assertEquals(1, payments.size());
        assertEquals(20.0, payments.get(0).getM_PaymentValue(), 1e-9);
    }

    @Test
    void invoiceOfAnOrderIsFoundInThePeriod() throws Exception {
        openCaisse(0.0);
        TicketInfo order = order("Sur Place", line(-1, 2, 10.0, tva10), line(-1, 1, 6.0, tva20));
        order.setPayments(new ArrayList<>(Collections.singletonList(new PaymentInfo("CB", 26.0, 26.0))));
        order.setStatus("paid");
        sales.saveTicket(order, "0", 0, false, false);

        Facture facture = new Facture();
        facture.setTicket(order.getId());
        facture.setCompany("Boulangerie Dupont");
        facture.setCity("Lyon");
        Facture saved = sales.addFacture(facture, "2");
        assertEquals("1", saved.getNumDoc());
        assertEquals(saved.getId(), sales.getTicketById(order.getId()).getInvoice());

        List<Facture> factures = sales.getFactures(startOfDay(0), startOfDay(1));
        assertEquals(1, factures.size());
        assertEquals(order.getId(), factures.get(0).getTicket());
        assertEquals("Boulangerie Dupont", factures.get(0).getCompany());
        assertEquals(26.0, factures.get(0).getTotal(), 1e-9);
        assertEquals(1.82, factures.get(0).getTva10(), 1e-9);
        assertEquals(1.0, factures.get(0).getTva20(), 1e-9);
        assertTrue(sales.getFactures(startOfDay(1), startOfDay(2)).isEmpty());
    }

    @Test
    void storedAndSignedTaxesAreThosePrinted() throws Exception {
        openCaisse(0.0);
        // 13,00 + 3,70 + 4,20 = 20,90 at 20 %: the ticket prints HT 17,42 and TVA 3,48 (the lines rounded one by one give 17,41 and 3,49)
        TicketInfo order = order("Sur Place", line(-1, 1, 13.0, tva20), line(-1, 1, 3.7, tva20), line(-1, 1, 4.2, tva20));
        assertEquals("17,42 \u20ac", order.getTaxes().get(0).printSumHT());
        assertEquals("3,48 \u20ac", order.getTaxes().get(0).printAmount());
        sales.saveTicketAttente(order, "0", false);
        sales.paidTicketAttente(order, "0", "2");

        try (Statement st = s.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT TOTAL_HT, TOTAL_TAX, TOTAL_TTC FROM TOTAL_TAX WHERE TICKET = '" + order.getId() + "'")) {
            assertTrue(rs.next());
            assertEquals(17.42, rs.getDouble(1), 1e-9);
            assertEquals(3.48, rs.getDouble(2), 1e-9);
            assertEquals(20.90, rs.getDouble(3), 1e-9);
            assertFalse(rs.next(), "one rate");
        }
        try (Statement st = s.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT grand_total, TVA_20, timestampGDH, num_doc, signature FROM GRAND_TOTAL WHERE ticket = '" + order.getId() + "'")) {
            assertTrue(rs.next());
            assertEquals(20.90, rs.getDouble(1), 1e-9);
            assertEquals(3.48, rs.getDouble(2), 1e-9);
            String emprinte = "2000:348,2090," + DateUtils.SDF_DATE_SIGNATURE.format(rs.getTimestamp(3)) + "," + rs.getInt(4);
            assertEquals(DataLogicSales.sign(emprinte + ",N,"), rs.getString(5), "the signature holds the VAT printed");
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the caisse of this token with its fund, as the opening screen does. */
    private CaisseInfo openCaisse(double fond) throws BasicException {
        CaisseInfo caisse = sales.getCaisse(AppLocal.token);
        caisse.setFond_caisse(fond);
        caisse.setDateOpen(new Date());
        caisse.setUser_open(CAISSIER);
        sales.openCaisse(caisse);
        return caisse;
    }

    /** Closes the day as the history screen does, the period ending at the given date. */
    private void closeCaisse(CaisseInfo caisse, List<TaxeLine> taxes, Date end) throws BasicException {
        caisse.setDateClose(new Date());
        caisse.setUser_close(CAISSIER);
        CaisseZ z = new CaisseZ();
        z.setCaisse(caisse.getId());
        sales.closeCaisse(caisse, z, "j", taxes, "2", end);
    }

    private TicketInfo order(String type, TicketLineInfo... lines) {
        TicketInfo order = new TicketInfo();
        order.setType(type);
        order.setUser(CAISSIER);
        for (TicketLineInfo line : lines) {
            order.addLine(line);
        }
        return order;
    }

    /** A line with its amounts, as the register computes them. */
    private static TicketLineInfo line(int product, double units, double price, TaxInfo tax, OptionItemOrder... options) {
        TicketLineInfo line = new TicketLineInfo(product, null, units, price, tax, null, new ArrayList<>(Arrays.asList(options)), false, tax.getRate(),
                null, null, null, 0.0, null, false, null, null, null);
        return withAmounts(line);
    }

    private static TicketLineInfo divers(String name, double price, TaxInfo tax) {
        return withAmounts(new TicketLineInfo(name, 1.0, price, tax, tax.getRate(), true, null, null, null));
    }

    private static TicketLineInfo withAmounts(TicketLineInfo line) {
        double ttc = line.getPrice() * line.getMultiply();
        double ht = Math.round(ttc / (1.0 + line.getTaxRate()) * 100.0) / 100.0;
        line.setHtAmount(ht);
        line.setTaxAmount(ttc - ht);
        return line;
    }

    private static Map<String, TaxeLine> byTax(List<TaxeLine> lines) {
        Map<String, TaxeLine> taxes = new HashMap<>();
        for (TaxeLine line : lines) {
            taxes.put(line.getId(), line);
        }
        return taxes;
    }

    private static Date startOfDay(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /** Runs an insert of the back office and gives the generated id. */
    private int sql(String insert) throws SQLException {
        try (Statement st = s.getConnection().createStatement()) {
            st.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet rs = st.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
