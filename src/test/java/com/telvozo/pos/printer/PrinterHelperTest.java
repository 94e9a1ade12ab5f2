package com.telvozo.pos.printer;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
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
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import org.json.JSONObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Proxy;
import java.util.Date;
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
import java.util.Locale;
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
        JRootApp.createSchema(s);
        int kitchenId;
        try (Statement stmt = s.getConnection().createStatement()) {
            AppLocal.token = "caisse-print";
            DataLogicSales.signatureKey = "cle-de-test";
            stmt.execute("INSERT INTO caisse (token, ouverte, fond_caisse, user_open, date_open) "
                    + "VALUES ('caisse-print', 1, 0, '2', CURRENT_TIMESTAMP)");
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
        }
        dlSales = new DataLogicSales();
        dlSales.init(s);
        // as JRootApp does at the start, with the default settings
        AppLocal.printerCaisse = dlSales.getPrinterByID(1);
        AppLocal.size_product = 1;
        AppLocal.size_supplement = 1;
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

    /** Runs a job and returns the text of the ticket the stand-in received for it. */
    private static String printed(Job job) throws Exception {
        int before = stub.getTickets().size();
        job.run();
        List<File> files = stub.waitForTickets(before + 1, WAIT);
        assertTrue(files.size() > before, "the printer received the ticket");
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

    private interface Query {
        boolean get() throws BasicException;
    }

    private static boolean query(Query q) {
        try {
            return q.get();
        } catch (BasicException ex) {
            return false;
        }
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

        String caisse = printed(() -> new PrinterHelper().printCaisseTickets(toPrint.getNumero_order(), toPrint, entete, true, decreaser));
        assertHas(caisse, "Ticket N°" + order.getNumero_order(), "2   BURGER", "1   COCA", "Cheddar", "1,50 €", "Bacon",
                "2,00 €", "27,00 €", "Total T.T.C.     30,00 €", "ESPÈCE", "[COUPE]");
        assertTrue(waitFor(() -> !AppVarUtils.QUEUE.containsKey(QueuedDoc.key(toPrint.getId(), "TICKET"))),
                "the printed ticket left the queue");
        assertFalse(caisse.contains("DUPLICATA"), "the first print is the original");
        assertTrue(waitFor(() -> query(() -> dlSales.getEnteteByTicket(order.getId(), true).getNbPrint() == 1)), "the print is counted");

        // a reprint is a duplicata: recorded once it reached the printer
        Duplicata d = new Duplicata(order.getTicketId(), order.getId(), "Ticket", "2", Integer.parseInt(entete.getNumDoc()));
        d.setImpression_Number(dlSales.getNumberPrintDuplicata(order.getId(), "Ticket"));
        String copy = printed(() -> new PrinterHelper().printRappelTickets(order.getNumero_order(), order, entete, d.getImpression_Number(),
                new Decreaser(dlSales, order.getId(), "DUPLICATA", d, order.getNumero_order())));
        assertHas(copy, "DUPLICATA Ticket N°" + order.getNumero_order());
        assertTrue(waitFor(() -> query(() -> dlSales.getNumberPrintDuplicata(order.getId(), "Ticket") == 2)), "the duplicata is recorded");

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
        String cuisine = printed(() -> new PrinterHelper().printKitchenTickets(order, order.getType(), printers, toKitchen,
                null, null, null, true, false, false, true, false, null, kitchenDecreaser));
        assertHas(cuisine, "Commande " + order.getNumero_order(), "2 X BURGER", "+ Cheddar", "+ Bacon", "[COUPE]");
        assertFalse(cuisine.contains("COCA"), "the coca has no kitchen printer");
    }

    @Test
    void unreachablePrinterKeepsTheTicketPendingAndShowsTheJobsError() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        TicketInfo order = savedOrder();
        EnteteInfo entete = dlSales.getEnteteByTicket(order.getId(), true);
        PrinterInfo caissePrinter = AppLocal.printerCaisse;
        AppLocal.printerCaisse = new PrinterInfo("1,Caisse,Réseau,127.0.0.1,48,1,caisse,Caisse," + port + ",,false");
        Decreaser decreaser = new Decreaser(dlSales, order.getId(), "TICKET", null, order.getNumero_order());
        int received = stub.getTickets().size();
        File log = new File(LogToFile.logFile);
        long logged = log.length();
        try {
            new PrinterHelper().printCaisseTickets(order.getNumero_order(), order, entete, true, decreaser);
        } finally {
            AppLocal.printerCaisse = caissePrinter;
        }
        // ActionPrint's error path ends by logging the failure of the connection
        assertTrue(waitFor(() -> log.length() > logged), "the failure is logged");
        QueuedDoc pending = AppVarUtils.QUEUE.get(QueuedDoc.key(order.getId(), "TICKET"));
        assertNotNull(pending, "the ticket stays in the queue of documents to print");
        assertEquals(1, pending.getPending());
        assertEquals(order.getNumero_order(), pending.getNumber());
        assertEquals(received, stub.getTickets().size(), "nothing reached a printer");
        if (!GraphicsEnvironment.isHeadless()) {
            assertTrue(waitFor(() -> shownText().contains("L'impression du ticket caisse a échoué.")),
                    "the error of the job is shown: " + shownText());
            assertTrue(shownText().contains("Commande n°" + order.getNumero_order()));
        }
    }

    /** The texts of the windows on screen. */
    private static String shownText() {
        StringBuilder text = new StringBuilder();
        try {
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing()) {
                        appendLabels(window, text);
                    }
                }
            });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return text.toString();
    }

    private static void appendLabels(Container container, StringBuilder text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                text.append(((JLabel) component).getText()).append('\n');
            } else if (component instanceof Container) {
                appendLabels((Container) component, text);
            }
        }
    }

    @Test
    void otherJobsPrintTheirContent() throws Exception {
        TicketInfo order = savedOrder();
        int n = order.getNumero_order();
        EnteteInfo entete = dlSales.getEnteteByTicket(order.getId(), true);
        for (TicketLineInfo line : order.getLines()) {
            line.setPrinterID(burger.getID() == line.getProductID() ? kitchen.getId() : -1);
        }
        List<PrinterInfo> printers = new ArrayList<>(Arrays.asList(kitchen));
        List<TicketLineInfo> lines = new ArrayList<>(order.getLines());
        Facture facture = new Facture();
        facture.setCompany("Dupont SARL");
        facture.setTicket(order.getId());
        facture.setDateFacture(new Date());
        Facture invoice = dlSales.addFacture(facture, "2");
        order.setPayments(dlSales.findPaymetsByIdTicket(order.getId()));
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        caisse.setUser_close(AppLocal.user.getUserInfo());
        caisse.setDateClose(new Date());
        TicketInfo delivery = (TicketInfo) order.clone();
        CustomerInfoExt customer = new CustomerInfoExt();
        customer.setName("Jean Martin");
        customer.setPhone("0601020304");
        delivery.setCustomer(customer);
        AddressInfo address = new AddressInfo();
        address.setAddress("12 rue de la Paix");
        delivery.setAddressInfo(address);
        // the reports count every order saved by the tests of this class, each of 30.00 with 27.00 of burgers
        int orders;
        try (Statement stmt = s.getConnection().createStatement()) {
            orders = intOf(stmt, "SELECT COUNT(*) FROM TICKETS WHERE paid = 1");
        }
        String burgers = String.format(Locale.FRANCE, "%.2f", 27.0 * orders);
        String total = String.format(Locale.FRANCE, "%.2f", 30.0 * orders);
        PaymentsModel payments = PaymentsModel.loadBydateOpen(appWith(new PaymentsModel()), new Date(0));
        JSONObject online = new JSONObject("{\"id\": 4321, \"type\": \"Livraison\", \"total\": 15.5, \"payment_type\": \"cash\","
                + " \"client\": {\"civility\": \"Mme\", \"name\": \"Marie Curie\", \"phone\": \"0102030405\", \"city\": \"Paris\"},"
                + " \"items\": [{\"title\": \"Pizza Reine\", \"quantity\": 1, \"price\": 15.5}]}");
        EnteteInfo enteteOnline = new EnteteInfo("", "0", "5.0.01", 0, "Procaisse", null, null, null, null, null, null, null,
                new Date(), "Commande", -1, "4321", null, null, "pending", "");
        Decreaser none = null;

        Object[][] jobs = {
            {"duplicata", (Job) () -> new PrinterHelper().printRappelTickets(n, order, entete, 2, none), new String[]{"DUPLICATA", "Ticket N°" + n, "BURGER", "Cheddar", "30,00"}},
            {"note", (Job) () -> new PrinterHelper().printNote(n, order, entete, none), new String[]{"Burger", "Coca", "27,00", "NET A PAYER: 30,00"}},
            {"facture", (Job) () -> new PrinterHelper().printFacture(invoice, order, entete, 0, none), new String[]{"Facture N°" + invoice.getId(), "du Ticket N°" + n, "Dupont SARL", "Burger", "---Cheddar", "Total T.T.C.     30,00"}},
            {"facture sans détails", (Job) () -> new PrinterHelper().printFactureSansDetails(invoice, order, entete, 0, none), new String[]{"Facture N°" + invoice.getId(), "Dupont SARL", "24,55", "Total T.T.C.     30,00"}},
            {"facture annulée", (Job) () -> new PrinterHelper().printFactureCanceled(invoice, order, entete, 0, none), new String[]{"Facture N°" + invoice.getId(), "Burger", "-30,00"}},
            {"avoir", (Job) () -> new PrinterHelper().printAvoir(5.0, entete, new TicketAvoir(5.0, new Date(), "AV000123", "Espece", order.getId()), none),
                new String[]{"AVOIR: 5,00", "[CODE-BARRES AV000123]"}},
            {"livraison", (Job) () -> new PrinterHelper().printLivraisonTickets(n, delivery, new LivreurInfo("7", "Paul"), null, entete, none),
                new String[]{"Jean Martin", "0601020304", "12 rue de la Paix", "Paul", "COMMANDE " + n, "BURGER", "Bacon", "NET A PAYER:     30,00"}},
            {"commande en ligne", (Job) () -> new PrinterHelper().printOnLineOrder(new OrderOnLine(online), enteteOnline, none),
                new String[]{"N° 4321", "Marie Curie", "PIZZA REINE", "15,50"}},
            {"Z jour", (Job) () -> new PrinterHelper().printZDay(payments, null, true, true, null, none), new String[]{"Rapport du jour", "Burger", burgers, "Espece", "Caissier", "Total NET"}},
            {"Z mois", (Job) () -> new PrinterHelper().printZMonth(payments, "mars 2024", null, true, true, none), new String[]{"Rapport du MOIS", "Mois du mars 2024", "Burger", burgers}},
            {"fermeture", (Job) () -> new PrinterHelper().printCloseCaisse(dlSales.getNbOrder(), dlSales.getCA(), dlSales.getCACanceled(), 0.0,
                dlSales.loadPayment(), new ArrayList<>(), dlSales.getCAbyUser(), caisse, dlSales.getMarqueNF(), none), new String[]{"Fermeture de la caisse", "Ouverte par Caissier", "Espece : " + total, "CA total: " + total}},
            {"tiroir", (Job) () -> new PrinterHelper().openCashDrawer(none), new String[]{"[TIROIR]"}},
            {"test imprimante", (Job) () -> new PrinterHelper().testPrinter(kitchen, none), new String[]{"Test d'impression : Cuisine"}},
            {"cuisine, tous les produits", (Job) () -> new PrinterHelper().printKitchenTicketsAllProduct(kitchen, order, true, false, false, none),
                new String[]{"RECAPITULATIF COMMANDE N°" + n, "2 X BURGER", "+ Cheddar", "1 X COCA"}},
            {"cuisine, annulation", (Job) () -> new PrinterHelper().printKitchenTicketCanceld(order, printers, lines, true, false, none),
                new String[]{"Annulation de la Commande " + n, "( ANNULER ) Burger"}},
            {"cuisine, mise à jour", (Job) () -> new PrinterHelper().printKitchenTicketsMAJ1(order, order.getType(), printers, lines, null, null, null,
                new ArrayList<>(), false, false, true, false, none), new String[]{"Modification de la Commande " + n, "(AJOUTER) 2 X BURGER", "+ Bacon"}},
            {"plus tard", (Job) () -> new PrinterHelper().printPlusTardTickets(n, order, entete, false, lines, false, none),
                new String[]{"Produit différé", "N° de commande: " + n, "BURGER", "Cheddar"}},
        };
        StringBuilder failures = new StringBuilder();
        for (Object[] job : jobs) {
            try {
                String text = printed((Job) job[1]);
                for (String part : (String[]) job[2]) {
                    if (!text.contains(part)) {
                        failures.append(job[0]).append(": '").append(part).append("' not printed in:\n").append(text).append('\n');
                    }
                }
            } catch (Exception | AssertionError ex) {
                failures.append(job[0]).append(": ").append(ex).append('\n');
            }
        }
        assertEquals("", failures.toString());
    }

    private static AppView appWith(PaymentsModel bean) {
        bean.init(s);
        return (AppView) Proxy.newProxyInstance(AppView.class.getClassLoader(), new Class<?>[]{AppView.class},
                (proxy, method, args) -> "getBean".equals(method.getName()) ? bean : null);
    }
}
