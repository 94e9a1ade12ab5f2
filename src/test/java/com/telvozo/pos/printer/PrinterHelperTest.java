package com.telvozo.pos.printer;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProLogger;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import printer.StubPrinter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The printing jobs of PrinterHelper, sent to the stand-in network printer (stubs/printer/StubPrinter) as the
 * screens send them: an order of 2 "Burger" with the options "Cheddar" (+1.50) and "Bacon" (+2.00), 1 "Coca",
 * saved paid through DataLogicSales on the database of a first start, then its caisse and kitchen tickets.
 */
class PrinterHelperTest {

    private static final long WAIT = 15000;

    @TempDir
    static Path dir;

    private static String url;
    private static Session s;
    private static DataLogicSales dlSales;
    private static StubPrinter stub;
    private static PrinterInfo kitchen;
    private static ProductInfoExt burger;
    private static ProductInfoExt coca;

    @BeforeAll
    static void setUp() throws Exception {
        LogToFile.logFile = dir.resolve("procaisse_log.xml").toString();
        ProLogger.traceFile = dir.resolve("procaisse_trace.log").toString();
        stub = StubPrinter.start(0, dir.resolve("printed").toFile());

        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        InputStream in = PrinterHelperTest.class.getResourceAsStream("/sql/procaisse-derby.sql");
        assertNotNull(in, "script on the classpath");
        int kitchenId;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                Statement stmt = s.getConnection().createStatement()) {
            StringBuilder sentence = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.startsWith("--")) {
                    continue;
                }
                if (trimmed.endsWith(";")) {
                    sentence.append(trimmed, 0, trimmed.length() - 1);
                    stmt.execute(sentence.toString());
                    sentence.setLength(0);
                } else {
                    sentence.append(line).append('\n');
                }
            }
            AppLocal.token = "caisse-print";
            stmt.execute("INSERT INTO caisse (token, ouverte, fond_caisse) VALUES ('caisse-print', 1, 0)");
            // the caisse printer (PRINTER 1, network) and a kitchen printer point to the stand-in
            stmt.execute("UPDATE PRINTER SET PORT = '" + stub.getPort() + "', WITH_TICKET = 48 WHERE ID = 1");
            stmt.execute("INSERT INTO PRINTER (NAME, TYPE, IP, PORT, NAME_PRINTER, WITH_TICKET, NUMBER_TICKET, typePrinter) "
                    + "VALUES ('Cuisine', 'Réseau', '127.0.0.1', '" + stub.getPort() + "', 'Cuisine', 42, 1, 'kitchen')");
            kitchenId = intOf(stmt, "SELECT MAX(ID) FROM PRINTER");
            stmt.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Plats')");
            stmt.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, lv, printer) "
                    + "SELECT 'Burger', 10.0, MAX(ID), '002', 1, 1, 1, " + kitchenId + " FROM CATEGORIES");
            stmt.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, lv) "
                    + "SELECT 'Coca', 3.0, MAX(ID), '003', 1, 1, 1 FROM CATEGORIES");
            burger = null;
        }
        dlSales = new DataLogicSales();
        dlSales.init(s);
        // as JRootApp does at the start
        AppLocal.printerCaisse = dlSales.getPrinterByID(1);
        AppLocal.user = new AppUser("2", "Caissier", "2", 0);
        kitchen = dlSales.getPrinterByID(kitchenId);
        try (Statement stmt = s.getConnection().createStatement()) {
            burger = dlSales.getProductInfoById(intOf(stmt, "SELECT ID FROM PRODUCTS WHERE NAME = 'Burger'"));
            coca = dlSales.getProductInfoById(intOf(stmt, "SELECT ID FROM PRODUCTS WHERE NAME = 'Coca'"));
        }
    }

    @AfterAll
    static void tearDown() throws Exception {
        stub.close();
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException expected) {
            // Derby answers a shutdown with an exception
        }
        AppLocal.user = null;
        AppLocal.printerCaisse = null;
    }

    private static int intOf(Statement stmt, String sql) throws SQLException {
        try (ResultSet rs = stmt.executeQuery(sql)) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    private static TicketLineInfo line(ProductInfoExt product, double quantity, List<OptionItemOrder> options) throws Exception {
        TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryID());
        double price = product.getPriceSell();
        for (OptionItemOrder option : options) {
            price += option.getPrice() * option.getNumberOption();
        }
        TicketLineInfo line = new TicketLineInfo(product, quantity, price, tax, new ArrayList<ItemOrderInfo>(), options, false,
                tax.getRate(), new ArrayList<ProductTicket>(), null, null, 0.0, null, false, null, "Sur Place", null);
        double ht = price * quantity / (1.0 + tax.getRate());
        line.setHtAmount(ht);
        line.setTaxAmount(price * quantity - ht);
        return line;
    }

    private static OptionItemOrder option(int id, String name, double price) {
        return new OptionItemOrder(-1, -1, id, name, "Burger", "Burger", 1, false, price, 0, 0, false, null, false, true, 1, false, -1);
    }

    /** A paid order of 2 Burger (Cheddar, Bacon) and 1 Coca = 30.00, saved through DataLogicSales as the payment screen does. */
    private static TicketInfo savedOrder() throws Exception {
        TicketInfo order = new TicketInfo();
        order.setUser(AppLocal.user.getUserInfo());
        order.setType("Sur Place");
        order.addLine(line(burger, 2, Arrays.asList(option(1, "Cheddar", 1.5), option(2, "Bacon", 2.0))));
        order.addLine(line(coca, 1, new ArrayList<OptionItemOrder>()));
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 30.0, 30.0));
        order.setPayments(payments);
        order.setStatus("paid");
        dlSales.saveTicket(order, "0", 0, true, false);
        assertTrue(order.getNumero_order() > 0, "the order got its number");
        return order;
    }

    /** Runs a job and returns the text of the tickets the stand-in received for it. */
    private static String printed(int tickets, Job job) throws Exception {
        int before = stub.getTickets().size();
        job.run();
        List<File> files = stub.waitForTickets(before + tickets, WAIT);
        assertTrue(files.size() >= before + tickets, "the printer received the ticket");
        StringBuilder text = new StringBuilder();
        for (File file : files.subList(before, files.size())) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), "'" + part + "' printed in:\n" + text);
        }
    }

    @Test
    void caisseAndKitchenTicketsOfASavedOrder() throws Exception {
        TicketInfo order = savedOrder();
        EnteteInfo entete = dlSales.getEnteteByTicket(order.getId(), order.isPaid());
        assertNotNull(entete, "the paid order has its entete");
        TicketInfo toPrint = (TicketInfo) order.clone();
        Decreaser decreaser = new Decreaser(dlSales, toPrint.getId(), "TICKET", null, toPrint.getNumero_order());

        String caisse = printed(1, () -> new PrinterHelper().printCaisseTickets(toPrint.getNumero_order(), toPrint, entete, true, decreaser));
        assertHas(caisse, "Ticket N°" + order.getNumero_order(), "BURGER", "COCA", "Cheddar", "Bacon",
                "27,00", "3,00", "Total T.T.C.", "30,00", "ESPÈCE", "[COUPE]");
        assertTrue(waitFor(() -> !AppVarUtils.QUEUE.containsKey(QueuedDoc.key(toPrint.getId(), "TICKET"))),
                "the printed ticket left the queue");

        // the kitchen lines: those of a product with a printer, as the screens pick them
        List<TicketLineInfo> toKitchen = new ArrayList<>();
        for (TicketLineInfo line : order.getLines()) {
            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
            if (product.getPrinterID() != -1 && product.getPrinterID() != 0) {
                line.setPrinterID(product.getPrinterID());
                toKitchen.add(line);
            }
        }
        assertEquals(1, toKitchen.size());
        List<PrinterInfo> printers = Arrays.asList(dlSales.getPrinterByID(toKitchen.get(0).getPrinterID()));
        Decreaser kitchenDecreaser = new Decreaser(dlSales, order.getId(), "Ticket cuisine", null, order.getNumero_order());
        String cuisine = printed(1, () -> new PrinterHelper().printKitchenTickets(order, order.getType(), printers, toKitchen,
                null, null, null, true, false, false, true, false, null, kitchenDecreaser));
        assertHas(cuisine, "Commande " + order.getNumero_order(), "2 X BURGER", "+ Cheddar", "+ Bacon", "[COUPE]");
        assertFalse(cuisine.contains("COCA"), "the coca has no kitchen printer");
    }
}
