package com.telvozo.pos;

import com.telvozo.controllers.CaisseController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.RoleInfo;
import com.telvozo.pos.admin.UserPanel;
import com.telvozo.pos.config.JPanelConfigGeneral;
import com.telvozo.pos.config.JPanelConfiguration;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JPanelFermeture;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.sales.JDetail;
import com.telvozo.pos.sales.JXCaisse;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.CarteService;
import com.telvozo.service.ClotureService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import printer.StubPrinter;
import smtp.SmtpReceiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The manager's back office through the panels' own code, on an application started as JRootFrame starts it
 * (JRootApp on a temporary procaisse.home): users (UserPanel), the carte export and import (CarteService),
 * the settings screen (JPanelConfiguration), the X report (JXCaisse), the closing of the caisse (JPanelFermeture) and the
 * next morning's day closing with its synthesis mail (ClotureService).
 * Needs a display (xvfb-run).
 */
class BackOfficeTest {

    @TempDir
    Path dir;

    private String oldHome;
    private String oldTmp;

    @BeforeEach
    void keepProperties() throws Exception {
        oldHome = System.getProperty(AppConfig.HOME_PROPERTY);
        oldTmp = System.getProperty("java.io.tmpdir");
        // the carte is built and unpacked in java.io.tmpdir/Carte
        Path tmp = Files.createDirectories(dir.resolve("tmp"));
        System.setProperty("java.io.tmpdir", tmp.toString());
    }

    @AfterEach
    void restoreProperties() {
        if (oldHome == null) {
            System.clearProperty(AppConfig.HOME_PROPERTY);
        } else {
            System.setProperty(AppConfig.HOME_PROPERTY, oldHome);
        }
        System.setProperty("java.io.tmpdir", oldTmp);
        AppLocal.user = null;
    }

    // ------------------------------------------------------------------ (1) users

    @Test
    void userCreatedWithARoleLogsInAndAUserWithoutNameIsNotSaved() throws Exception {
        JRootApp app = start(dir.resolve("home"));
        openAsManager(app);
        DataLogicAdmin dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        int before = dlAdmin.getUsers().size();

        UserPanel panel = onEdt(() -> {
            UserPanel p = new UserPanel();
            p.init(app);
            p.activate();
            return p;
        });

        // "+" then the form: name, role Serveur, code 4321 (as the code dialog gives it), then save
        fillUser(panel, "Julie", "2", "4321");
        AppUser julie = app.login("4321", false);
        assertNotNull(julie, "the new user logs in with its code");
        assertEquals("Julie", julie.getName());
        assertEquals("2", julie.getRole());
        assertEquals(before + 1, dlAdmin.getUsers().size());
        try (Connection c = connect(dir.resolve("home")); Statement st = c.createStatement()) {
            String stored = rows(st, "SELECT APPPASSWORD FROM PEOPLE WHERE NAME = 'Julie'").get(0);
            assertNotEquals(Hashcypher.hashString("4321"), stored, "the same code is stored with another salt");
        }

        // a user without a name is refused
        fillUser(panel, "", "2", "8642");
        assertNull(app.login("8642", false), "a user with an empty name is not saved");
        assertEquals(before + 1, dlAdmin.getUsers().size());
    }

    private static void fillUser(UserPanel panel, String name, String roleId, String code) throws Exception {
        onEdt(() -> {
            click(panel, "jAdd");
            ((JTextField) field(panel, "m_jName")).setText(name);
            JComboBox<?> roles = (JComboBox<?>) field(panel, "m_jRole");
            for (int i = 0; i < roles.getItemCount(); i++) {
                if (roleId.equals(((RoleInfo) roles.getItemAt(i)).getID())) {
                    roles.setSelectedIndex(i);
                }
            }
            set(panel, "m_sPassword", Hashcypher.hashString(code));
            click(panel, "jSave");
            return null;
        });
    }

    // ------------------------------------------------------------------ (2) carte

    @Test
    void carteExportedAndImportedInAFreshDatabaseGivesTheSameCarte() throws Exception {
        Path homeA = dir.resolve("homeA");
        JRootApp appA = start(homeA);
        try (Connection c = connect(homeA); Statement st = c.createStatement()) {
            st.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Pizzas')");
            st.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, lv, many_size, price_junior, price_senior) "
                    + "SELECT 'Reine', 9.5, MAX(ID), '002', 1, 1, 1, 1, 9.5, 12.0 FROM CATEGORIES");
            st.execute("INSERT INTO SUPPLEMENT (name, has_options, min_options, max_options) VALUES ('Cuisson', 1, 1, 1)");
            st.execute("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) SELECT 'Bien cuite', 0.5, MAX(id) FROM SUPPLEMENT");
            st.execute("INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item) SELECT MAX(S.id), MAX(P.ID) FROM SUPPLEMENT S, PRODUCTS P");
        }
        List<String> carte = carteOf(homeA);

        Path out = Files.createDirectories(dir.resolve("export"));
        CarteService export = new CarteService((DataLogicSales) appA.getBean("com.telvozo.dao.DataLogicSales"),
                (DataLogicItems) appA.getBean("com.telvozo.dao.DataLogicItems"), appA);
        export.exportCarte(out.toFile());
        SwingUtilities.invokeAndWait(() -> { }); // the export runs on the event thread
        File zip = out.resolve("Carte.zip").toFile();
        assertTrue(zip.isFile(), "the carte is exported as a zip");

        Path homeB = dir.resolve("homeB");
        JRootApp appB = start(homeB);
        assertTrue(carteOf(homeB).isEmpty(), "a fresh database has no carte");
        CarteService importer = new CarteService((DataLogicSales) appB.getBean("com.telvozo.dao.DataLogicSales"),
                (DataLogicItems) appB.getBean("com.telvozo.dao.DataLogicItems"), appB);
        importer.importEntireCarte(zip);

        assertEquals(carte, carteOf(homeB), "the imported carte is the exported one");
    }

    /** The categories, products with their sizes, options and the options of each product, by name. */
    private static List<String> carteOf(Path home) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(home); Statement st = c.createStatement()) {
            rows.addAll(rows(st, "SELECT 'category', NAME FROM CATEGORIES ORDER BY NAME"));
            rows.addAll(rows(st, "SELECT 'product', P.NAME, C.NAME, P.PRICESELL, P.TAXCAT, P.many_size, P.price_junior, P.price_senior "
                    + "FROM PRODUCTS P JOIN CATEGORIES C ON P.CATEGORY = C.ID ORDER BY P.NAME"));
            rows.addAll(rows(st, "SELECT 'option', S.name, S.min_options, S.max_options, I.name, I.price "
                    + "FROM SUPPLEMENT S JOIN SUPPLEMENT_ITEM I ON I.id_supplement = S.id ORDER BY S.name, I.name"));
            rows.addAll(rows(st, "SELECT 'product option', P.NAME, S.name FROM ITEM_SUPPLEMENTS R "
                    + "JOIN PRODUCTS P ON R.id_item = P.ID JOIN SUPPLEMENT S ON R.id_supplement = S.id ORDER BY P.NAME, S.name"));
        }
        return rows;
    }

    // ------------------------------------------------------------------ (3) settings

    @Test
    void settingSavedInTheSettingsScreenIsThereAfterARestart() throws Exception {
        Path home = dir.resolve("home");
        JRootApp app = start(home);
        openAsManager(app);
        String token = AppLocal.token;

        onEdt(() -> {
            JPanelConfiguration settings = new JPanelConfiguration();
            settings.init(app);
            settings.activate();
            JPanelConfigGeneral general = null;
            for (Object page : (List<?>) field(settings, "m_panelconfig")) {
                if (page instanceof JPanelConfigGeneral) {
                    general = (JPanelConfigGeneral) page;
                }
            }
            assertNotNull(general, "the settings screen shows the general page");
            ((JTextField) field(general, "jtxtMachineHostname")).setText("caisse-salle");
            ((JTextField) field(general, "textDiscountSp")).setText("15");
            click(settings, "jbtnSave");
            return null;
        });

        // restart: the settings file read again and the application started on it
        AppConfig config = new AppConfig(new String[0]);
        config.load();
        assertEquals("caisse-salle", config.getProperty("machine.hostname"));
        assertEquals("15", config.getProperty("discount.sp"));
        AppLocal.host_name = null;
        JRootApp restarted = startWith(config);
        assertEquals("caisse-salle", AppLocal.host_name, "the application takes the saved setting at its start");
        assertEquals(token, AppLocal.token, "the caisse stays the same");
        assertEquals("15", restarted.getProperties().getProperty("discount.sp"));
    }

    // ------------------------------------------------------------------ (4) X report and closing

    private static final String TOTAL = Formats.CURRENCY.formatValue(20.0);

    /**
     * The caisse of the application opened by the manager with a fund of 50, and a paid order of 2 burgers
     * (15 in cash, 5 by card) taken at the cash desk; the caisse printer is the stand-in printer.
     *
     * @return the caisse
     */
    private static CaisseInfo openCaisseWithAPaidOrder(JRootApp app, AppUser manager, Path home, StubPrinter printer) throws Exception {
        DataLogicSales dlSales = app.getM_dlSales();
        int productId;
        try (Connection c = connect(home); Statement st = c.createStatement()) {
            st.execute("UPDATE PRINTER SET PORT = '" + printer.getPort() + "' WHERE ID = 1");
            st.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Plats')");
            st.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT, sp, emp, lv) "
                    + "SELECT 'Burger', 10.0, MAX(ID), '002', 1, 1, 1 FROM CATEGORIES");
            productId = Integer.parseInt(rows(st, "SELECT MAX(ID) FROM PRODUCTS").get(0));
        }
        AppLocal.printerCaisse = dlSales.getPrinterByID(1);

        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        caisse.setFond_caisse(50.0);
        caisse.setUser_open(manager.getUserInfo());
        dlSales.openCaisse(caisse);
        CaisseController desk = new CaisseController();
        desk.setApp(app);
        desk.addOne(dlSales.getProductInfoById(productId), 10.0);
        desk.addOne(dlSales.getProductInfoById(productId), 10.0);
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 15.0, 15.0));
        payments.add(new PaymentInfo("CB", 5.0, 5.0));
        desk.savePaidOrder(payments, null);
        return caisse;
    }

    @Test
    void xReportOfTheCaisseShowsAndPrintsTheDaysSales() throws Exception {
        Path home = dir.resolve("home");
        JRootApp app = start(home);
        AppUser manager = openAsManager(app);
        try (StubPrinter printer = StubPrinter.start(0, dir.resolve("printed").toFile())) {
            openCaisseWithAPaidOrder(app, manager, home, printer);

            // the X report of the caisse is a modal dialog
            later(() -> {
                JXCaisse.showMessage(app.getAppUserView(), app, null, "caisse");
                return null;
            });
            JXCaisse x = null;
            for (int i = 0; i < 100 && x == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JXCaisse && w.isShowing()) {
                        x = (JXCaisse) w;
                    }
                }
            }
            assertNotNull(x, "the X report is shown");
            JXCaisse report = x;
            try {
                assertEquals(1, field(report, "m_iSales"), "one paid order");
                assertEquals(20.0, (Double) field(report, "caNet"), 0.001);
                // the drawer holds the float and the cash taken
                List<String> labels = new ArrayList<>();
                List<Component> todo = new ArrayList<>(Arrays.asList(report.getComponents()));
                while (!todo.isEmpty()) {
                    Component c = todo.remove(0);
                    if (c instanceof JLabel) {
                        labels.add(((JLabel) c).getText());
                    } else if (c instanceof Container) {
                        todo.addAll(Arrays.asList(((Container) c).getComponents()));
                    }
                }
                assertTrue(labels.contains(Formats.CURRENCY.formatValue(65.0)), labels.toString());
                onEdt(() -> {
                    click(report, "jBtnPrint");
                    return null;
                });
                List<File> tickets = printer.waitForTickets(1, 10000);
                assertEquals(1, tickets.size(), "the X report is printed");
                String text = new String(Files.readAllBytes(tickets.get(0).toPath()), StandardCharsets.UTF_8);
                assertTrue(text.contains(TOTAL), text);
            } finally {
                onEdt(() -> {
                    click(report, "jBntQuitter");
                    return null;
                });
            }
        }
    }

    @Test
    void orderDetailOfTheCashHistoryShowsWhenTheOrderWasPlaced() throws Exception {
        Path home = dir.resolve("home");
        JRootApp app = start(home);
        AppUser manager = openAsManager(app);
        try (StubPrinter printer = StubPrinter.start(0, dir.resolve("printed").toFile())) {
            openCaisseWithAPaidOrder(app, manager, home, printer);
        }
        // the caisse was opened three hours ago and the order placed two hours ago
        try (Connection c = connect(home); Statement st = c.createStatement()) {
            st.execute("UPDATE caisse SET date_open = {fn TIMESTAMPADD(SQL_TSI_HOUR, -3, date_open)}");
            st.execute("UPDATE RECEIPTS SET DATENEW = {fn TIMESTAMPADD(SQL_TSI_HOUR, -2, DATENEW)}");
        }
        // the order as the cash history lists it, then its "Détail" (a modal dialog)
        TicketInfo order = app.getM_dlSales().loadBydateOpen().get(0);
        later(() -> {
            JDetail.showMessage(app.getAppUserView(), app, order);
            return null;
        });
        for (int i = 0; i < 100 && Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDetail && w.isShowing()); i++) {
            Thread.sleep(100);
        }
        Window detail = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDetail && w.isShowing()).findFirst().get();
        String title = ((JLabel) field(detail, "labelTitle")).getText();
        onEdt(() -> {
            detail.dispose();
            return null;
        });
        assertEquals("Commande N° " + order.getNumero_order() + " " + new SimpleDateFormat("dd/MM/yyyy à HH:mm").format(order.getDate()), title);
        assertTrue(System.currentTimeMillis() - order.getDate().getTime() > 3600000, "the order was placed two hours ago");
    }

    @Test
    void closingShowsAndPrintsTheDaysSalesAndClosesTheCaisse() throws Exception {
        Path home = dir.resolve("home");
        JRootApp app = start(home);
        AppUser manager = openAsManager(app);
        assertFalse(menuButton(app, "Fermeture de caisse").isEnabled(), "no closing offered on a caisse never opened");
        try (StubPrinter printer = StubPrinter.start(0, dir.resolve("printed").toFile())) {
            CaisseInfo caisse = openCaisseWithAPaidOrder(app, manager, home, printer);
            openAsManager(app);
            assertTrue(menuButton(app, "Fermeture de caisse").isEnabled(), "the closing is offered on the opened caisse");

            JPanelFermeture closing = onEdt(() -> {
                JPanelFermeture p = new JPanelFermeture();
                p.init(app);
                p.activate();
                return p;
            });
            PaymentsModel shown = (PaymentsModel) field(closing, "m_PaymentsCaisse");
            assertEquals(TOTAL, shown.printPaymentsTotal());
            List<String> lines = new ArrayList<>();
            for (PaymentsModel.PaymentsLine line : shown.getPaymentLines()) {
                lines.add(line.printType() + "=" + line.printValue());
            }
            assertTrue(lines.contains("Espece=" + Formats.CURRENCY.formatValue(15.0)), lines.toString());
            assertTrue(lines.contains("CB=" + Formats.CURRENCY.formatValue(5.0)), lines.toString());
            assertEquals(2, lines.size(), lines.toString());
            assertTrue(((JLabel) field(closing, "valCA")).getText().contains(TOTAL), "the screen shows the day's total");

            onEdt(() -> {
                click(closing, "jValider");
                return null;
            });
            List<File> tickets = printer.waitForTickets(2, 10000);
            assertEquals(2, tickets.size(), "the summary and the closing ticket are printed");
            StringBuilder printed = new StringBuilder();
            for (File t : tickets) {
                printed.append(new String(Files.readAllBytes(t.toPath()), StandardCharsets.UTF_8)).append('\n');
            }
            String text = printed.toString();
            assertTrue(text.contains("Fermeture de la caisse"), text);
            assertTrue(text.contains("CA total: " + TOTAL), text);
            assertTrue(text.contains(Formats.CURRENCY.formatValue(15.0)), text);
            assertTrue(text.contains(Formats.CURRENCY.formatValue(5.0)), text);

            try (Connection c = connect(home); Statement st = c.createStatement()) {
                assertEquals("0", rows(st, "SELECT ouverte FROM caisse WHERE ID = " + caisse.getId()).get(0), "the caisse is closed");
            }
            assertNull(app.getAppUserView(), "the manager is logged out after the closing");
        }
    }

    /**
     * Fermeture de caisse (no Z) after the day's order, then the automatic day closing of the next morning's start:
     * its Z counts the day's order and the day's synthesis is mailed with its Excel to the user holding permission 5.
     */
    @Test
    void nextMorningsDayClosingCountsTheDayAndMailsItsSynthesis() throws Exception {
        Path home = dir.resolve("home");
        try (SmtpReceiver smtp = SmtpReceiver.start(0, dir.resolve("mails").toFile());
                StubPrinter printer = StubPrinter.start(0, dir.resolve("printed").toFile())) {
            System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
            AppConfig config = new AppConfig(new String[0]);
            config.load();
            config.setProperty("mail.smtp.port", String.valueOf(smtp.getPort()));
            JRootApp app = startWith(config);
            AppUser manager = openAsManager(app);
            CaisseInfo caisse = openCaisseWithAPaidOrder(app, manager, home, printer);
            app.getM_dlSales().closeCaisseWithoutCloture(caisse, null, "j", null, manager.getId());

            // the next morning: the day's order was yesterday at noon
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -1);
            day.set(Calendar.HOUR_OF_DAY, 12);
            String noon = "TIMESTAMP('" + new Timestamp(day.getTimeInMillis()) + "')";
            try (Connection c = connect(home); Statement st = c.createStatement()) {
                st.execute("UPDATE PEOPLE SET EMAIL = 'gerant@resto.example' WHERE ID = '1'");
                st.execute("UPDATE RECEIPTS SET DATENEW = " + noon);
                st.execute("UPDATE TICKETS SET CREATED = " + noon + ", date_paid = " + noon);
                st.execute("UPDATE LINES SET TIMESTAMPGDH = " + noon);
                st.execute("UPDATE GRAND_TOTAL SET timestampGDH = " + noon);
            }
            new ClotureService(app.getM_dlSales(), app).closeCaisseAutomatiqueDay();

            try (Connection c = connect(home); Statement st = c.createStatement()) {
                assertEquals(Arrays.asList("20.0"), rows(st, "SELECT ttc_amount FROM CAISSE_Z"), "the day's Z");
                assertEquals(Arrays.asList("20.0"), rows(st, "SELECT grand_total FROM GRAND_TOTAL_PERIODE WHERE type_PERIODE = 'j'"));
                // the day's archive is signed with the key of the settings
                String[] archive = rows(st, "SELECT chemin, timestampGDH, id, signature FROM ARCHIV_PERIODE WHERE type_PERIODE = 'j'").get(0).split(" \\| ");
                String zip = Base64.getUrlEncoder().withoutPadding().encodeToString(
                        MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Path.of(archive[0]))));
                String emprinte = zip + ",2000,2000," + DateUtils.SDF_DATE_SIGNATURE.format(Timestamp.valueOf(archive[1])) + "," + archive[2] + ",N,";
                assertEquals(DataLogicSales.sign(emprinte), archive[3]);
                assertEquals(config.getProperty("signature.key"), DataLogicSales.signatureKey);
            }
            List<File> mails = smtp.waitForMails(1, 10000);
            assertEquals(1, mails.size(), "the day's synthesis is mailed");
            MimeMessage message;
            try (InputStream mail = new FileInputStream(mails.get(0))) {
                message = new MimeMessage(javax.mail.Session.getInstance(new Properties()), mail);
            }
            String date = DateUtils.formatDate(day.getTime());
            assertEquals("Rapport de Synthese: Z journalière du " + date, message.getSubject());
            assertEquals("gerant@resto.example", ((InternetAddress) message.getRecipients(Message.RecipientType.TO)[0]).getAddress());
            Part xlsx = ((Multipart) message.getContent()).getBodyPart(1);
            assertEquals("Z-caisse (" + date + ").xlsx", xlsx.getFileName());
            try (InputStream in = xlsx.getInputStream(); Workbook wb = WorkbookFactory.create(in)) {
                Sheet sheet = wb.getSheetAt(0);
                Row total = sheet.getRow(sheet.getLastRowNum());
                assertEquals("TOTAL", total.getCell(0).getStringCellValue());
                assertEquals(NumericUtils.formatToString(20.0), total.getCell(1).getStringCellValue(), "the day's turnover");
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The button of the manager's menu that has this label. */
    private static AbstractButton menuButton(JRootApp app, String label) throws Exception {
        for (Component button : ((JPanel) field(app.getAppUserView(), "m_jMenu")).getComponents()) {
            if (label.equals(((AbstractButton) button).getText())) {
                return (AbstractButton) button;
            }
        }
        throw new AssertionError("no menu button " + label);
    }

    private static JRootApp start(Path home) throws Exception {
        System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
        AppConfig config = new AppConfig(new String[0]);
        config.load();
        return startWith(config);
    }

    private static JRootApp startWith(AppConfig config) throws Exception {
        AtomicReference<Boolean> started = new AtomicReference<>();
        JRootApp app = onEdt(() -> {
            JRootApp a = new JRootApp();
            started.set(a.initApp(config));
            return a;
        });
        assertTrue(started.get(), "the application starts");
        return app;
    }

    private static AppUser openAsManager(JRootApp app) throws Exception {
        AppUser manager = app.login("1234", false);
        assertNotNull(manager);
        app.openAppView(manager, 1, false);
        SwingUtilities.invokeAndWait(() -> { });
        return manager;
    }

    private static Connection connect(Path home) throws SQLException {
        return DriverManager.getConnection("jdbc:derby:" + home.resolve("database").toAbsolutePath(), "APP", "");
    }

    private static List<String> rows(Statement st, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = st.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= n; i++) {
                    row.append(i > 1 ? " | " : "").append(rs.getString(i) == null ? "null" : rs.getString(i).trim());
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Shows a modal dialog later on the event thread, without waiting for it to close. */
    private static void later(Callable<?> dialog) {
        SwingUtilities.invokeLater(() -> {
            try {
                dialog.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static <T> T onEdt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Presses a button of a panel, as the user does. */
    private static void click(Object owner, String button) throws Exception {
        ((AbstractButton) field(owner, button)).doClick();
    }
}
