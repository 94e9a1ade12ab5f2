package com.telvozo.controllers.borne;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.qrcode.QrCodeHelper;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The kiosk's order without its views: two products, one with an option, put in AppLocal.ticketBorne as
 * CatalogueController adds its lines, saved pending as SummaryOrdercontroller.AddOrder saves it, and the QR code
 * of the ticket that MessageComptoirController prints reads back as that order.
 */
class BorneOrderTest {

    @TempDir
    Path dir;

    private String url;
    private Session s;
    private DataLogicSales dlSales;
    private int burgerId;
    private int fritesId;

    @BeforeEach
    void setUp() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
        try (Statement stmt = s.getConnection().createStatement()) {
            AppLocal.token = "borne-test";
            stmt.execute("INSERT INTO caisse (token, ouverte, fond_caisse) VALUES ('borne-test', 1, 0)");
            stmt.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Burgers')");
            stmt.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) SELECT 'Burger', 8.5, MAX(ID), '002' FROM CATEGORIES");
            burgerId = intOf(stmt, "SELECT MAX(ID) FROM PRODUCTS");
            stmt.execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) SELECT 'Frites', 3.0, MAX(ID), '002' FROM CATEGORIES");
            fritesId = intOf(stmt, "SELECT MAX(ID) FROM PRODUCTS");
            stmt.execute("INSERT INTO SUPPLEMENT (name) VALUES ('Sauce')");
            stmt.execute("INSERT INTO SUPPLEMENT_ITEM (name, price, id_supplement) SELECT 'Ketchup', 0.5, MAX(id) FROM SUPPLEMENT");
            stmt.execute("INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item) SELECT MAX(id), " + burgerId + " FROM SUPPLEMENT");
        }
        dlSales = new DataLogicSales();
        dlSales.init(s);
        DataLogicItems items = new DataLogicItems();
        items.init(s);
        dlSales.setDlItems(items);
    }

    @AfterEach
    void tearDown() {
        AppLocal.ticketBorne = null;
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException expected) {
            // Derby answers a shutdown with an exception
        }
    }

    private static int intOf(Statement stmt, String sql) throws SQLException {
        try (ResultSet rs = stmt.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** CatalogueController.addTicketLine */
    private void addLine(ProductInfoExt product, double price, List<OptionItemOrder> options) throws Exception {
        TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryID());
        AppLocal.ticketBorne.addLine(new TicketLineInfo(product, 1.0, price, tax, new ArrayList<ItemOrderInfo>(), options, product.isMenu(),
                tax.getRate(), new ArrayList<ProductTicket>(), null, null, 0.0, null, false, null, null, null));
    }

    @Test
    void kioskOrderIsSavedPendingAndItsQrCodeReadsBack() throws Exception {
        // TypeOrderController: a new order eaten in
        AppLocal.ticketBorne = new TicketInfo();
        AppLocal.ticketBorne.setType(TypeOrderController.SUR_PLACE);

        // CatalogueController: a product without options, then one with the option Ketchup chosen (chooseOption)
        addLine(dlSales.getProductInfoById(fritesId), 3.0, new ArrayList<OptionItemOrder>());
        ProductInfoExt burger = dlSales.getProductInfoById(burgerId);
        SupplementProduct sauce = dlSales.getSupplementsByProduct(burgerId).get(0);
        SupplementItemInfo ketchup = dlSales.getSuppelementsItemBorne(sauce.getiD()).get(0);
        List<OptionItemOrder> options = new ArrayList<>();
        options.add(new OptionItemOrder(-1, -1, ketchup.getiD(), ketchup.getName(), null, null, 1, sauce.getIsBold(), ketchup.getPrice(), -1, 0,
                sauce.isSeparate(), false, ketchup.getRef_web(), sauce.getiD(), ketchup.getPath(), sauce.getPrinter()));
        addLine(burger, burger.getPriceSell() + ketchup.getPrice(), options);
        assertEquals(12.0, AppLocal.ticketBorne.getTotal(), 0.001);

        // SummaryOrdercontroller.AddOrder
        TicketInfo ticket = AppLocal.ticketBorne;
        for (TicketLineInfo line : ticket.getLines()) {
            double ht = (line.getPrice() - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht * line.getMultiply());
            line.setTaxAmount((line.getPrice() - line.getDiscount() - ht) * line.getMultiply());
            line.setPlace_served(ticket.getType());
            line.setTime_served("now");
        }
        ticket.setUser(new UserInfo("2", "Caissier", 0));
        ticket.setAddress(-1);
        dlSales.saveTicketAttente(ticket, "0", true);

        try (Statement stmt = s.getConnection().createStatement()) {
            try (ResultSet rs = stmt.executeQuery("SELECT STATUS, paid, total, type FROM TICKETS WHERE ID = '" + ticket.getId() + "'")) {
                assertTrue(rs.next(), "order saved");
                assertEquals("pending", rs.getString(1));
                assertEquals(0, rs.getInt(2));
                assertEquals(12.0, rs.getDouble(3), 0.001);
                assertEquals("Sur Place", rs.getString(4));
            }
            assertEquals(2, intOf(stmt, "SELECT COUNT(*) FROM TICKETLINES WHERE TICKET = '" + ticket.getId() + "'"));
            assertEquals(1, intOf(stmt, "SELECT COUNT(*) FROM OPTION_TICKET O JOIN TICKETLINES L ON O.IDTICKETLINE = L.ID "
                    + "WHERE L.TICKET = '" + ticket.getId() + "' AND O.NAMEOPTION = 'Ketchup'"));
        }

        // MessageComptoirController: the ticket's QR code
        ticket.setNum_order_borne("1230B1");
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(QrCodeHelper.orderToImageQrCode(ticket))))).getText();
        JSONObject order = new JSONObject(text);
        assertEquals(ticket.getId(), order.getString("id"));
        assertEquals(ticket.getNumero_order().intValue(), order.getInt("numero_order"));
        assertEquals("1230B1", order.getString("num_order_borne"));
        assertEquals(12.0, order.getDouble("total"), 0.001);
        JSONArray lines = order.getJSONArray("lines");
        assertEquals(2, lines.length());
        assertEquals("Burger", lines.getJSONObject(1).getString("name"));
        assertEquals("Ketchup", lines.getJSONObject(1).getJSONArray("options").getString(0));
    }
}
