package fr.brivevio.norm.beans;

import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The NF525 grand totals of paid orders (DataLogicSales.paidTicketAttente) read back with
 * GrandTotalTicket.getSerializerRead (DataLogicOrder): each signature is the HMAC-SHA256 with the signature key
 * (Base64 URL) of the fingerprint of the record, then ",N," for the first record or ",O," and the signature of the
 * previous record.
 */
class GrandTotalTicketTest {

    private static final TaxInfo TVA_10 = new TaxInfo("002", "TVA 10%", 0.10);
    private static final TaxInfo TVA_20 = new TaxInfo("003", "TVA 20%", 0.20);
    private static final String KEY = "cle-de-test";

    @TempDir
    Path dir;

    private String url;
    private Session s;
    private String oldToken;
    private DataLogicSales sales;
    private DataLogicOrder orders;

    @BeforeEach
    void createDatabase() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
        try (Statement stmt = s.getConnection().createStatement()) {
            stmt.execute("INSERT INTO caisse (token, ouverte, fond_caisse) VALUES ('norme-test', 1, 0)");
        }
        oldToken = AppLocal.token;
        AppLocal.token = "norme-test";
        DataLogicSales.signatureKey = KEY;
        sales = new DataLogicSales();
        sales.init(s);
        orders = new DataLogicOrder();
        orders.init(s);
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

    /** An order of one line, recorded pending then paid. */
    private String pay(double price, double ht, double tax, TaxInfo rate) throws Exception {
        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place");
        ticket.setUser(new UserInfo("2", "Caissier", 0));
        TicketLineInfo line = new TicketLineInfo("Divers", 1.0, price, rate, rate.getRate(), false, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        line.setHtAmount(ht);
        line.setTaxAmount(tax);
        ticket.addLine(line);
        sales.saveTicketAttente(ticket, "0", false);
        sales.paidTicketAttente(ticket, "0", "2");
        return ticket.getId();
    }

    private List<GrandTotalTicket> chain() throws Exception {
        List<GrandTotalTicket> totals = new ArrayList<>(orders.getGrandTotalTicketBetween(new Date(0), new Date(System.currentTimeMillis() + 60000)));
        totals.sort(Comparator.comparing(g -> Integer.valueOf(g.getNum_doc())));
        return totals;
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** @return the index of the first record whose signature does not match, -1 when the chain holds */
    private static int firstBroken(List<GrandTotalTicket> totals) throws Exception {
        String previous = null;
        for (int i = 0; i < totals.size(); i++) {
            GrandTotalTicket total = totals.get(i);
            String expected = sign(total.getEmprinteWithoutPreviousSignature() + "," + (previous == null ? "N," : "O," + previous));
            if (!expected.equals(total.getSignature())) {
                return i;
            }
            previous = total.getSignature();
        }
        return -1;
    }

    private void update(String sql, Object value, String ticket) throws SQLException {
        try (PreparedStatement ps = s.getConnection().prepareStatement(sql)) {
            ps.setObject(1, value);
            ps.setString(2, ticket);
            assertEquals(1, ps.executeUpdate());
        }
    }

    @Test
    void eachGrandTotalIsSignedOnThePreviousSignature() throws Exception {
        String first = pay(4.35, 3.95, 0.40, TVA_10);
        String second = pay(12.10, 10.08, 2.02, TVA_20);

        List<GrandTotalTicket> totals = chain();
        assertEquals(2, totals.size());
        GrandTotalTicket g1 = totals.get(0);
        GrandTotalTicket g2 = totals.get(1);
        assertEquals(first, g1.getTicket());
        assertEquals(4.35, g1.getCumul(), 1e-9);
        assertEquals(4.35, g1.getCumulPerpetual(), 1e-9);
        assertEquals(0.40, g1.getTva10(), 1e-9);
        assertEquals(16.45, g2.getCumulPerpetual(), 1e-9);
        assertEquals(2.02, g2.getTva20(), 1e-9);
        // amounts in cents: 4.35 is 435 cents, 12.10 is 1210
        assertEquals("1000:40,435," + DateUtils.SDF_DATE_SIGNATURE.format(g1.getTimestampGDH()) + "," + g1.getNum_doc(),
                g1.getEmprinteWithoutPreviousSignature());
        assertEquals("2000:202,1210," + DateUtils.SDF_DATE_SIGNATURE.format(g2.getTimestampGDH()) + "," + g2.getNum_doc(),
                g2.getEmprinteWithoutPreviousSignature());
        assertEquals(sign(g1.getEmprinteWithoutPreviousSignature() + ",N,"), g1.getSignature());
        assertEquals(sign(g2.getEmprinteWithoutPreviousSignature() + ",O," + g1.getSignature()), g2.getSignature());
        assertEquals(-1, firstBroken(totals));

        // the next record is signed on the signature recorded before it
        update("UPDATE GRAND_TOTAL SET signature = ? WHERE ticket = ?", "autre-signature", second);
        pay(8.00, 6.67, 1.33, TVA_20);
        totals = chain();
        GrandTotalTicket g3 = totals.get(2);
        assertEquals(sign(g3.getEmprinteWithoutPreviousSignature() + ",O,autre-signature"), g3.getSignature());
        assertEquals(1, firstBroken(totals), "the altered signature is found");

        // an altered amount breaks its own record
        update("UPDATE GRAND_TOTAL SET grand_total = ? WHERE ticket = ?", 5.35, first);
        assertEquals(0, firstBroken(chain()));
    }
}
