package com.telvozo.service;

import com.brivevio.mailer.Email;
import com.brivevio.mailer.Mailer;
import com.dravetix.export.ExportGeneratorHelper;
import com.dravetix.export.ExportTurnoverExcel;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import smtp.SmtpReceiver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The outputs of the day's closing (ClotureService.sendStatistiqueEmail): the Excel export of the turnover through
 * ExportGeneratorHelper and ExportTurnoverExcel for known paid orders on a Derby database of a first start, read back
 * with POI, and the synthesis e-mail with that file attached, sent by Mailer to the SMTP stand-in.
 * <ul>
 * <li>11/03/2024 12:30: 20 Espece + 10 CB; lines 22 TTC at 10% (tax 2) and 8 TTC at 20% (tax 1.33)</li>
 * <li>11/03/2024 19:10: 5 Ticket Resto + 7 cheque; line 12 TTC at 5.5% (tax 0.63)</li>
 * <li>not counted: a pending order at 14:00 (9 Espece) and a paid order of another caisse (50 CB)</li>
 * </ul>
 */
class ClotureExportTest {

    private static final String TOKEN = "token-cloture";

    @TempDir
    Path dir;

    private String url;
    private Session s;
    private String oldToken;
    private String oldTmp;

    @BeforeEach
    void createOrders() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
        oldToken = AppLocal.token;
        AppLocal.token = TOKEN;
        oldTmp = System.getProperty("java.io.tmpdir");

        int caisse = addCaisse(TOKEN);
        int other = addCaisse("token-other");

        addOrder("A", caisse, time(12, 30), true, new Object[][]{{"Espece", 20.0}, {"CB", 10.0}},
                new Object[][]{{"002", 20.0, 22.0}, {"003", 6.67, 8.0}});
        addOrder("B", caisse, time(19, 10), true, new Object[][]{{"Ticket Resto", 5.0}, {"cheque", 7.0}},
                new Object[][]{{"001", 11.37, 12.0}});
        addOrder("C", caisse, time(14, 0), false, new Object[][]{{"Espece", 9.0}}, new Object[][]{});
        addOrder("D", other, time(13, 0), true, new Object[][]{{"CB", 50.0}}, new Object[][]{});
    }

    @AfterEach
    void closeDatabase() {
        AppLocal.token = oldToken;
        System.setProperty("java.io.tmpdir", oldTmp);
        BasicStorage.putObject(BasicStorage.APP_ROOT_INSTANCE, null);
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException e) {
            // Derby always answers a shutdown with an exception
        }
    }

    private static Date time(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, 11, hour, minute, 0);
        return c.getTime();
    }

    private int addCaisse(String token) throws SQLException {
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "INSERT INTO caisse (token, ouverte, fond_caisse) VALUES (?, 1, 0)", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, token);
            ps.executeUpdate();
            try (java.sql.ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /** payments: {type, total}; lines of the norm: {tax id, total HT, total TTC}. */
    private void addOrder(String id, int caisse, Date when, boolean paid, Object[][] payments, Object[][] lines) throws SQLException {
        Timestamp ts = new Timestamp(when.getTime());
        try (PreparedStatement ps = s.getConnection().prepareStatement("INSERT INTO RECEIPTS (ID, DATENEW) VALUES (?, ?)")) {
            ps.setString(1, id);
            ps.setTimestamp(2, ts);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = s.getConnection().prepareStatement(
                "INSERT INTO TICKETS (ID, STATUS, paid, caisse, total) VALUES (?, ?, ?, ?, ?)")) {
            double total = 0;
            for (Object[] p : payments) {
                total += (Double) p[1];
            }
            ps.setString(1, id);
            ps.setString(2, paid ? "paid" : "pending");
            ps.setInt(3, paid ? 1 : 0);
            ps.setInt(4, caisse);
            ps.setDouble(5, total);
            ps.executeUpdate();
        }
        for (Object[] p : payments) {
            try (PreparedStatement ps = s.getConnection().prepareStatement(
                    "INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL, TENDERED) VALUES (?, ?, ?, ?)")) {
                ps.setString(1, id);
                ps.setString(2, (String) p[0]);
                ps.setDouble(3, (Double) p[1]);
                ps.setDouble(4, (Double) p[1]);
                ps.executeUpdate();
            }
        }
        for (Object[] l : lines) {
            try (PreparedStatement ps = s.getConnection().prepareStatement(
                    "INSERT INTO LINES (CODE_TAX, TOTAL_HT, TOTAL_TTC, TIMESTAMPGDH, TICKET) VALUES (?, ?, ?, ?, ?)")) {
                ps.setString(1, (String) l[0]);
                ps.setDouble(2, (Double) l[1]);
                ps.setDouble(3, (Double) l[2]);
                ps.setTimestamp(4, ts);
                ps.setString(5, id);
                ps.executeUpdate();
            }
        }
    }

    /** The export of the day, as ClotureService makes it, written in the test folder. */
    private File exportDay() throws Exception {
        DataLogicSales dlSales = new DataLogicSales();
        dlSales.init(s);
        DataLogicStats dlStats = new DataLogicStats();
        dlStats.init(s);

        Date start = time(0, 0);
        Date end = time(23, 59);
        ExportGeneratorHelper mEGH = new ExportGeneratorHelper(start, end);
        mEGH.setDlStats(dlStats);
        mEGH.setDlSales(dlSales);
        mEGH.setIsForClosedCaisse(true);
        mEGH.loadData();

        System.setProperty("java.io.tmpdir", dir.toAbsolutePath().toString());
        ExportTurnoverExcel export = ExportTurnoverExcel.getInstance();
        export.setComponentParent(null);
        export.setTemporaryDirectoryOutput();
        export.setFileName("Z-caisse (" + DateUtils.formatDate(start) + ").xlsx");
        String path = export.export(mEGH);
        assertNotNull(path, "the export wrote its file");
        return new File(path);
    }

    private static Map<String, String[]> rowsByKey(Sheet sheet) {
        Map<String, String[]> rows = new HashMap<>();
        for (Row row : sheet) {
            String[] cells = new String[10];
            for (int i = 0; i < 10; i++) {
                cells[i] = row.getCell(i) == null ? null : row.getCell(i).getStringCellValue();
            }
            rows.put(cells[0], cells);
        }
        return rows;
    }

    private static String[] expected(String key, double total, double espece, double cheque, double cb, double tr,
            double avoir, double tva20, double tva10, double tva55) {
        return new String[]{key, NumericUtils.formatToString(total), NumericUtils.formatToString(espece),
            NumericUtils.formatToString(cheque), NumericUtils.formatToString(cb), NumericUtils.formatToString(tr),
            NumericUtils.formatToString(avoir), NumericUtils.formatToString(tva20), NumericUtils.formatToString(tva10),
            NumericUtils.formatToString(tva55)};
    }

    @Test
    void excelOfTheDayHasTheTotalsPerHourAndOfTheDay() throws Exception {
        File xlsx = exportDay();
        assertTrue(xlsx.getParentFile().equals(dir.toFile().getAbsoluteFile()));

        try (Workbook wb = WorkbookFactory.create(xlsx)) {
            assertEquals(1, wb.getNumberOfSheets());
            Sheet sheet = wb.getSheetAt(0);
            assertEquals(DateUtils.formatDate(time(0, 0)), sheet.getSheetName());
            assertEquals("Date / CA", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("TVA 5,5%", sheet.getRow(0).getCell(9).getStringCellValue());

            Map<String, String[]> rows = rowsByKey(sheet);
            // one row per hour of the day, and the total
            assertEquals(1 + 24 + 1, sheet.getPhysicalNumberOfRows());
            String noon = DateUtils.formatHour(time(12, 0)) + "h";
            String evening = DateUtils.formatHour(time(19, 0)) + "h";
            String afternoon = DateUtils.formatHour(time(14, 0)) + "h";
            assertArrayEquals(expected(noon, 30, 20, 0, 10, 0, 0, 1.33, 2, 0), rows.get(noon));
            assertArrayEquals(expected(evening, 12, 0, 7, 0, 5, 0, 0, 0, 0.63), rows.get(evening));
            assertArrayEquals(expected(afternoon, 0, 0, 0, 0, 0, 0, 0, 0, 0), rows.get(afternoon));
            assertArrayEquals(expected("TOTAL", 42, 20, 7, 10, 5, 0, 1.33, 2, 0.63), rows.get("TOTAL"));
            assertEquals("TOTAL", sheet.getRow(sheet.getLastRowNum()).getCell(0).getStringCellValue());
        }
    }

    @Test
    void synthesisMailReachesTheSmtpServerOfTheSettingsWithTheExcel() throws Exception {
        File xlsx = exportDay();
        try (SmtpReceiver smtp = SmtpReceiver.start(0, dir.resolve("mails").toFile())) {
            Properties settings = new Properties();
            settings.setProperty("mail.smtp.host", "127.0.0.1");
            settings.setProperty("mail.smtp.port", String.valueOf(smtp.getPort()));
            BasicStorage.putObject(BasicStorage.APP_ROOT_INSTANCE, new SettingsOnlyApp(settings::getProperty));

            Email email = new Email();
            email.setFromAddress("Caisse Express", "no-reply@mailer.example");
            email.addRecipient("Gérant", "gerant@resto.example", Message.RecipientType.TO);
            email.setSubject("Rapport de Synthese: Journalier");
            email.setTextHTML("<h1>Rapport de Synthese</h1><p>Chiffre d'affaire total : 42,00</p>");
            email.addAttachment(xlsx.getName(), new FileDataSource(xlsx));
            Mailer.sendMailParametred(email);

            List<File> mails = smtp.waitForMails(1, 5000);
            assertEquals(1, mails.size());
            MimeMessage message;
            try (InputStream mail = new FileInputStream(mails.get(0))) {
                message = new MimeMessage(javax.mail.Session.getInstance(new Properties()), mail);
            }
            assertEquals("Rapport de Synthese: Journalier", message.getSubject());
            assertEquals("gerant@resto.example", ((javax.mail.internet.InternetAddress) message.getRecipients(Message.RecipientType.TO)[0]).getAddress());
            Multipart parts = (Multipart) message.getContent();
            assertEquals(2, parts.getCount());
            assertTrue(((String) parts.getBodyPart(0).getContent()).contains("42,00"));
            Part attachment = parts.getBodyPart(1);
            assertEquals(xlsx.getName(), attachment.getFileName());
            try (InputStream got = attachment.getInputStream()) {
                assertArrayEquals(Files.readAllBytes(xlsx.toPath()), got.readAllBytes());
            }
        }
    }

    /** The application as the mailer sees it: only its settings. */
    private static class SettingsOnlyApp implements AppView {

        private final AppProperties props;

        SettingsOnlyApp(AppProperties props) {
            this.props = props;
        }

        @Override
        public AppProperties getProperties() {
            return props;
        }

        @Override
        public Object getBean(String beanfactory) throws BeanFactoryException {
            throw new BeanFactoryException("no bean in this test: " + beanfactory);
        }

        @Override
        public String getActiveCashIndex() {
            return null;
        }

        @Override
        public String getInventoryLocation() {
            return null;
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
