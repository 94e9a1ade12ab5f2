package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The data layer on the database of a first start (/sql/procaisse-derby.sql): rows written through PreparedSentence
 * with DataParams and read back with SerializerReadBasic (every Datas, NULLs included) and SerializerReadClass.
 */
class PreparedSentenceTest {

    @TempDir
    Path dir;

    private String url;
    private Session s;

    @BeforeEach
    void createDatabase() throws Exception {
        url = "jdbc:derby:" + dir.resolve("db").toAbsolutePath();
        s = new Session(url + ";create=true", "APP", "APP");
        JRootApp.createSchema(s);
    }

    @AfterEach
    void closeDatabase() {
        s.close();
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException e) {
            // Derby always answers a shutdown with an exception
        }
    }

    private int insertReceiptAndLine(final String ticket, final Date date, final byte[] attributes, final Integer product,
            final Double units, final Boolean paid, final String note) throws BasicException {
        if (date != null) {
            new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, DATENEW, ATTRIBUTES) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, ticket);
                            setTimestamp(2, date);
                            setBytes(3, attributes);
                        }
                    });
        }
        return new PreparedSentence(s, "INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, paid, note, TAXID, numero_line) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket);
                setInt(2, product);
                setDouble(3, units);
                setDouble(4, 12.5);
                setBoolean(5, paid);
                setString(6, note);
                setString(7, product == null ? null : "002");
                setInt(8, 1);
            }
        });
    }

    @Test
    void writtenValuesAndNullsAreReadBackWithTheirTypes() throws Exception {
        Date date = new Date(1710156600000L);
        byte[] bytes = "<properties/>".getBytes(StandardCharsets.UTF_8);
        assertEquals(1, insertReceiptAndLine("T1", date, bytes, 7, 2.5, true, "sans oignon"));
        assertEquals(1, insertReceiptAndLine("T2", date, null, null, null, null, null));
        assertEquals(1, insertReceiptAndLine("T3", null, null, 8, 1.0, false, ""));

        PreparedSentence select = new PreparedSentence(s, "SELECT L.PRODUCT, L.note, L.UNITS, L.paid, R.DATENEW, R.ATTRIBUTES "
                + "FROM TICKETLINES L LEFT JOIN RECEIPTS R ON L.TICKET = R.ID WHERE L.TICKET = ?", SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.BOOLEAN, Datas.TIMESTAMP, Datas.BYTES}));

        Object[] full = (Object[]) select.find("T1");
        assertEquals(7, full[0]);
        assertEquals("sans oignon", full[1]);
        assertEquals(2.5, (Double) full[2], 0.0);
        assertEquals(Boolean.TRUE, full[3]);
        assertEquals(date, full[4]);
        assertArrayEquals(bytes, (byte[]) full[5]);

        Object[] empty = (Object[]) select.find("T2");
        for (int i : new int[]{0, 1, 2, 3, 5}) {
            assertNull(empty[i], "column " + (i + 1) + " written as NULL reads as null");
        }
        assertEquals(date, empty[4]);
        Object[] noReceipt = (Object[]) select.find("T3");
        assertEquals(Boolean.FALSE, noReceipt[3]);
        assertNull(noReceipt[4], "a TIMESTAMP of no row of a LEFT JOIN reads as null");

        assertNull(select.find("T4"), "find gives null when no row");
        List<?> all = new PreparedSentence(s, "SELECT TICKET FROM TICKETLINES ORDER BY TICKET", null,
                new SerializerReadBasic(new Datas[]{Datas.STRING})).list();
        assertEquals(3, all.size());
        assertEquals("T2", ((Object[]) all.get(1))[0]);
        assertEquals(3, new PreparedSentence(s, "UPDATE TICKETLINES SET paid = 1").exec(), "exec gives the update count");
    }

    @Test
    void aTicketLineIsReadIntoItsClass() throws Exception {
        insertReceiptAndLine("T1", new Date(), null, null, 3.0, false, "bien cuit");
        try (Statement st = s.getConnection().createStatement()) {
            st.execute("INSERT INTO CATEGORIES (NAME) VALUES ('Pizzas')");
            st.execute("INSERT INTO PRODUCTS (NAME, CATEGORY, TAXCAT, PRICESELL) SELECT 'Reine', MAX(ID), '002', 12.5 FROM CATEGORIES");
            st.execute("UPDATE TICKETLINES SET PRODUCT = (SELECT MAX(ID) FROM PRODUCTS), TAXID = '002', discount = 10");
        }
        // the columns in the order of TicketLineInfo.readValues, as DataLogicSales loads the lines of an order
        List<?> lines = new PreparedSentence(s, "SELECT L.ID, L.TICKET, COALESCE(L.PRODUCT, -1), L.UNITS, L.PRICE, L.menu, L.HTAMOUNT, "
                + "L.TAXAMOUNT, L.nextElement, L.note, L.discount, L.sizeProduct, L.name_sizeProduct, L.labelDiscount, X.ID, X.NAME, "
                + "COALESCE(X.RATE, 0), COALESCE(L.nameProduct, P.NAME), L.paid, L.units_paid, L.place_served, L.time_served, "
                + "L.numero_line, L.label, L.printer_kitchen FROM TICKETLINES L LEFT OUTER JOIN PRODUCTS P ON L.PRODUCT = P.ID "
                + "LEFT OUTER JOIN TAXCATEGORIES X ON L.TAXID = X.ID WHERE L.TICKET = ?", SerializerWriteString.INSTANCE,
                new SerializerReadClass(TicketLineInfo.class)).list("T1");
        assertEquals(1, lines.size());
        TicketLineInfo line = (TicketLineInfo) lines.get(0);
        assertTrue(line.getID() > 0);
        assertEquals("T1", line.getM_sTicket());
        assertEquals("Reine", line.getProductName());
        assertEquals(3.0, line.getMultiply(), 0.0);
        assertEquals(12.5, line.getPrice(), 0.0);
        assertEquals("bien cuit", line.getNote());
        assertEquals("002", line.getTaxInfo().getId());
        assertEquals(0.10, line.getTaxRate(), 1e-9);
        // 3 x 12.5 less 10 %
        assertEquals(33.75, line.getPriceAfterDiscount(), 1e-9);
        assertFalse(line.isPaid());
        assertFalse(line.isNext());
    }

    @Test
    void aFailingStatementRaisesBasicException() throws Exception {
        assertThrows(BasicException.class, () -> new PreparedSentence(s, "SELECT * FROM NO_SUCH_TABLE", null,
                new SerializerReadBasic(new Datas[]{Datas.INT})).list());
        assertThrows(BasicException.class, () -> new PreparedSentence(s, "DELETE FROM NO_SUCH_TABLE").exec());
        // TICKETLINES.TICKET is NOT NULL
        BasicException e = assertThrows(BasicException.class, () -> insertReceiptAndLine(null, new Date(), null, 1, 1.0, false, null));
        assertTrue(e.getMessage().contains("RECEIPTS"), "the message names the statement: " + e.getMessage());
        // a text where a number is expected
        assertThrows(BasicException.class, () -> new PreparedSentence(s, "SELECT ID FROM TICKETLINES WHERE PRODUCT = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find("douze"));
        assertEquals(0, new PreparedSentence(s, "DELETE FROM TICKETLINES").exec(), "the session still works after the failures");
    }
}
