package com.telvozo.pos.ticket;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.data.loader.Session;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The totals and the tax breakdown of an order (prices TTC), worked out by hand from the rules of TicketLineInfo and
 * TicketInfo, and the same order saved and loaded back through DataLogicItems on the database of a first start:
 * <ul>
 * <li>2 Margherita 10.00 + option "Fromage" 1.50 = 11.50, TVA 10 %, line discount 10 %: 23.00 - 2.30 = 20.70</li>
 * <li>3 Coca 3.00, TVA 5.5 %: 9.00</li>
 * <li>1 Bière 5.00, TVA 20 %: 5.00</li>
 * <li>a "faire suivre" separator line, not counted</li>
 * </ul>
 * Real total 34.70; global discount 10 %: 3.47, total 31.23, each tax base taken down by the same 10 %.
 */
class TicketInfoTest {

    private static final TaxInfo TVA_5 = new TaxInfo("001", "TVA 5,5%", 0.055);
    private static final TaxInfo TVA_10 = new TaxInfo("002", "TVA 10%", 0.10);
    private static final TaxInfo TVA_20 = new TaxInfo("003", "TVA 20%", 0.20);

    @TempDir
    Path dir;

    private static TicketLineInfo line(int product, double units, double price, TaxInfo tax, List<OptionItemOrder> options, double discount) {
        return new TicketLineInfo(product, units, price, tax, new ArrayList<>(), options, false, tax.getRate(), new ArrayList<>(),
                null, null, discount, null, false, discount == 0 ? null : "-10%", "Sur Place", null);
    }

    private static TicketInfo order(int margherita, int coca, int biere) {
        TicketInfo ticket = new TicketInfo();
        List<OptionItemOrder> options = new ArrayList<>();
        options.add(new OptionItemOrder(-1, -1, 7, "Fromage", null, null, 1, 1.50));
        ticket.addLine(line(margherita, 2, 11.50, TVA_10, options, 10));
        ticket.addLine(line(coca, 3, 3.00, TVA_5, new ArrayList<>(), 0));
        TicketLineInfo next = new TicketLineInfo();
        next.setNext(true);
        next.setMultiply(1);
        next.setPrice(100.0);
        next.setTaxInfo(TVA_20);
        ticket.addLine(next);
        ticket.addLine(line(biere, 1, 5.00, TVA_20, new ArrayList<>(), 0));
        return ticket;
    }

    private static void assertTaxes(List<TaxLineInfo> taxes, double factor) {
        assertEquals(Arrays.asList("002", "001", "003"), Arrays.asList(taxes.get(0).getId(), taxes.get(1).getId(), taxes.get(2).getId()));
        assertEquals(3, taxes.size());
        assertEquals(20.70 * factor, taxes.get(0).getSumTTC(), 1e-9);
        assertEquals(20.70 * factor / 1.10, taxes.get(0).getSumHT(), 1e-9);
        assertEquals(20.70 * factor - 20.70 * factor / 1.10, taxes.get(0).getAmount(), 1e-9);
        assertEquals(9.00 * factor, taxes.get(1).getSumTTC(), 1e-9);
        assertEquals(9.00 * factor / 1.055, taxes.get(1).getSumHT(), 1e-9);
        assertEquals(5.00 * factor, taxes.get(2).getSumTTC(), 1e-9);
        assertEquals(5.00 * factor / 1.20, taxes.get(2).getSumHT(), 1e-9);
    }

    @Test
    void totalsAndTaxesOfLinesWithOptionsAndDiscounts() {
        TicketInfo ticket = order(1, 2, 3);
        TicketLineInfo margherita = ticket.getLines().get(0);
        assertEquals(2.30, margherita.getDiscount(), 1e-9);
        assertEquals(20.70, margherita.getPriceAfterDiscount(), 1e-9);
        assertEquals(10.00, margherita.getPriceProduct(), 1e-9, "the price of the product without its option");
        assertEquals(20.00, margherita.getValueProduct(), 1e-9);

        assertEquals(34.70, ticket.getRealTotal(), 1e-9);
        assertEquals(34.70, ticket.getTotal(), 1e-9);
        assertEquals("", ticket.printDiscount());
        assertTaxes(ticket.getTaxes(), 1.0);

        ticket.setDiscount(10);
        assertEquals(34.70, ticket.getRealTotal(), 1e-9);
        assertEquals(31.23, ticket.getTotal(), 1e-9);
        assertEquals("-" + Formats.CURRENCY.formatValue(3.47), ticket.printDiscount());
        assertTaxes(ticket.getTaxes(), 0.9);
        double ht = 18.63 / 1.10 + 8.10 / 1.055 + 4.50 / 1.20;
        assertEquals(Formats.CURRENCY.formatValue(ht), ticket.printSubTotal());

        ticket.setTypeDiscount("montant");
        ticket.setDiscount(4.70);
        assertEquals(30.00, ticket.getTotal(), 1e-9);
        assertTaxes(ticket.getTaxes(), 30.00 / 34.70);
    }

    @Test
    void savedOrderIsLoadedBackWithItsLinesOptionsAndTotals() throws Exception {
        String url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        Session s = new Session(url + ";create=true", "APP", "APP");
        String oldToken = AppLocal.token;
        try {
            JRootApp.createSchema(s);
            int[] products = new int[3];
            try (Statement stmt = s.getConnection().createStatement()) {
                stmt.execute("INSERT INTO caisse (token, ouverte, fond_caisse) VALUES ('ticket-test', 1, 0)");
                stmt.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Carte')");
                String[] names = {"Margherita", "Coca", "Bière"};
                String[] taxes = {"002", "001", "003"};
                for (int i = 0; i < 3; i++) {
                    stmt.execute("INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, PRICESELL) SELECT '" + names[i] + "', MAX(ID), '"
                            + taxes[i] + "', 1 FROM CATEGORIES");
                    try (ResultSet rs = stmt.executeQuery("SELECT MAX(ID) FROM PRODUCTS")) {
                        rs.next();
                        products[i] = rs.getInt(1);
                    }
                }
            }
            AppLocal.token = "ticket-test";
            DataLogicItems dl = new DataLogicItems();
            dl.init(s);

            TicketInfo ticket = order(products[0], products[1], products[2]);
            ticket.setDiscount(10);
            ticket.setType("Sur Place");
            ticket.setUser(new UserInfo("2", "Caissier", 0));
            dl.saveTicketAttente(ticket, "0", false);

            TicketInfo loaded = dl.getTicketById(ticket.getId());
            assertNotNull(loaded);
            assertEquals("pending", loaded.getStatus());
            assertEquals(31.23, loaded.getTotalOrder(), 1e-9);
            assertEquals(4, loaded.getLines().size());
            TicketLineInfo margherita = loaded.getLines().get(0);
            assertEquals("Margherita", margherita.getProductName());
            assertEquals(1, margherita.getListSupplements().size());
            assertEquals("Fromage", margherita.getListSupplements().get(0).getNameSupplement());
            assertEquals(1.50, margherita.getListSupplements().get(0).getPrice(), 1e-9);
            assertEquals(10.00, margherita.getPriceProduct(), 1e-9);
            assertEquals(10.0, margherita.getValueDiscount(), 1e-9);
            assertEquals(0.10, margherita.getTaxRate(), 1e-9);
            assertTrue(loaded.getLines().get(2).isNext());
            assertFalse(loaded.getLines().get(3).isNext());
            assertEquals("Bière", loaded.getLines().get(3).getProductName());

            assertEquals(34.70, loaded.getRealTotal(), 1e-9);
            assertEquals(31.23, loaded.getTotal(), 1e-9);
            assertTaxes(loaded.getTaxes(), 0.9);
        } finally {
            AppLocal.token = oldToken;
            s.close();
            try {
                DriverManager.getConnection(url + ";shutdown=true");
            } catch (SQLException e) {
                // Derby always answers a shutdown with an exception
            }
        }
    }
}
