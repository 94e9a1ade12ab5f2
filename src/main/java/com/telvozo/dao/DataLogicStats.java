/*
 * Reads point-of-sale statistics out of SQL tables. It returns order counts, turnovers, a profit
 * margin, rankings of products, categories, options, users and order types, time series by hour,
 * day or month, tax and payment breakdowns, and discount and cancellation totals. Each method
 * builds a SQL string, wraps it with the session stored by init in a StaticSentence or
 * PreparedSentence, binds its parameters through an anonymous DataParams, and reads one row with
 * find or many with list. Most queries keep only tickets of the register whose token is
 * AppLocal.token, and some carry no register condition at all. init must run before any query
 * method, and many scalar methods turn a NULL aggregate into zero.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.format.Formats;
import com.telvozo.models.ProfitMargin;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.models.RankUser;
import com.telvozo.models.TopCategory;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.ResumeTotalTax;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no query results between calls. Each method builds its own sentence object on the stored
 * session, so once init has run the methods can be called in any order.
 */
public class DataLogicStats extends BeanFactoryDataSingle {
    /**
     * Session given to init. Every sentence in this class is built on it, so it stays null, and no
     * query can run, until init is called.
     */
    protected Session s;
    protected PreparedStatement pstmt;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();

    String requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, " +
            "F.code_NAF, F.num_tva, F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID ";

    public DataLogicStats() throws SQLException {
        String db_url = AppLocal.db_url;
    }

    /**
     * Only stores the session and runs no query, so nothing here touches the database.
     */
    @Override
    public void init(Session s) {
        this.s = s;
    }




    /**
     * Counts receipts joined to paid tickets of the current register whose receipt date lies
     * between both bounds inclusive. The LEFT OUTER JOINs act as inner joins here, because the
     * WHERE conditions on C and T reject every row in which those tables are missing.
     */
    public Integer getCountOrderByDate(final Date dateStart, final Date dateEnd) throws BasicException{

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT COUNT(T.ID) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                // Parameters are bound by position in the order of the placeholders: token first,
                // then start and end. A placeholder added before these would shift every index,
                // and the same layout is repeated in most methods below.
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        // COUNT never yields NULL, so a returned row always carries an Integer. The 0 fallback
        // only covers find returning no row at all.
        if(recsales != null){
            return new Integer(((Integer)recsales[0]).intValue());
        }
        return 0;
    }

    /**
     * Sums the totals of paid tickets of the current register with the same receipt-date window as
     * the order count. A period with no ticket makes SUM return NULL, which is mapped to zero
     * below.
     */
    public BigDecimal getTurnoverByDate(final Date dateStart, final Date dateEnd) throws BasicException{
        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(T.total) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        if(recsales != null && recsales[0] != null){
            // new BigDecimal(double) keeps the exact binary value of the Double, so a sum stored
            // as 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625 rather than
            // 0.1. Callers that display it need their own rounding.
            return new BigDecimal(((Double)recsales[0]).doubleValue());
        }
        return new BigDecimal(0);
    }

    /**
     * Walks from products to their ticket lines, tickets, receipts and register. It returns three
     * sums: ticket totals, line revenue as units times sale price, and purchase cost as units
     * times PRICEBUY. Products with no sold line in the window drop out through the WHERE
     * conditions.
     */
    public ProfitMargin geProfitMarginByDate(final Date dateStart, final Date dateEnd) throws BasicException{

        Object[] recsales = (Object[]) new StaticSentence(s,
                "SELECT SUM(T.TOTAL) AS CA_TOTAL, SUM(TL.UNITS * TL.PRICE) AS CA_ITEM," +
                        " SUM(TL.UNITS * P.PRICEBUY) as PRICE_BUYED FROM PRODUCTS P" +
                        " LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT" +
                        " LEFT JOIN TICKETS T ON T.ID = TL.TICKET" +
                        " LEFT JOIN RECEIPTS R ON R.ID  = T.ID" +
                        " LEFT JOIN caisse C ON T.caisse = C.ID" +
                        " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE,
                Datas.DOUBLE,Datas.DOUBLE
        })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        if(recsales != null){
            // SUM over no line is NULL: a period without orders has no margin
            return new ProfitMargin(recsales[0] == null ? 0.0 : ((Double)recsales[0]).doubleValue(),
                    recsales[1] == null ? 0.0 : ((Double)recsales[1]).doubleValue(),
                    recsales[2] == null ? 0.0 : ((Double)recsales[2]).doubleValue());
        }
        // Reached only when find gives no row; the no-argument ProfitMargin is returned then,
        // instead of one built from zeros.
        return new ProfitMargin();
    }


    /**
     * Sums payment amounts of one payment type over paid tickets of the current register within
     * the receipt-date window, inclusive at both ends. paymentType must not be null, since it is
     * compared with equals before any query runs.
     */
    public BigDecimal getTurnoverByDatePaymentType(final Date dateStart, final Date dateEnd,final String paymentType) throws BasicException{
        String q = "SELECT SUM(P.TOTAL) FROM PAYMENTS P LEFT JOIN RECEIPTS R ON R.ID  = P.RECEIPT " +
                "LEFT JOIN TICKETS T ON R.ID  = T.ID " +
                "LEFT JOIN caisse C ON T.caisse = C.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? ";

        // The value "cash" also matches stored payments named 'Espece'. With paymentType "cash",
        // rows whose PAYMENT is 'cash' or 'Espece' both count, while any other value matches only
        // itself.
        if(paymentType.equals("cash")){
            q+=" AND (P.PAYMENT = ? OR P.PAYMENT = 'Espece') ";

        }else{
            q+=" AND P.PAYMENT = ? ";
        }

        Object[] recsales = (Object[]) new StaticSentence(s,q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                // Each branch appends exactly one placeholder, so the payment type always binds at
                // index 4, whichever branch ran.
                setString(4, paymentType);
            }
        });

        if(recsales != null && recsales[0] != null){
            return new BigDecimal(((Double)recsales[0]).doubleValue());
        }
        return new BigDecimal(0);
    }

    /**
     * Returns at most five product names with their summed units in the window, the database
     * choosing the five highest quantities through ORDER BY and FETCH FIRST.
     */
    public Map<String, Double> getTopFiveItem(final Date dateStart, final Date dateEnd) throws BasicException{
        String q ="SELECT P.NAME,SUM(TL.UNITS) AS QUANTITY FROM PRODUCTS P " +
        "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " +
        "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
        "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " +
        "LEFT JOIN caisse C ON T.caisse = C.ID " +
        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? " +
        "GROUP BY P.NAME ORDER BY QUANTITY DESC FETCH FIRST 5 rows only";
        List<Object[]> recQuery = new StaticSentence(s,q,
        SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.STRING,
        Datas.DOUBLE
        })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        // A HashMap does not keep insertion order, so iterating the result does not give the
        // descending quantity order of the query. Names are unique keys because the query groups
        // by P.NAME.
        Map<String, Double> m_values = new HashMap<>();
        for (Object[] next : recQuery) {
            m_values.put((String) next[0], (Double) next[1]);
        }

        return m_values;
    }


    /**
     * Ranks products by units sold, optionally limited to one category name matched with LIKE, so
     * % and _ in the name act as wildcards. A null or empty name adds no condition. Each result
     * row pairs a product with its category.
     */
    public List<RankProduct> getRankItems(final Date dateStart, final Date dateEnd, String categoryName) throws BasicException{
        String qCondition = "";
        if (categoryName != null && !categoryName.equals("")) {
            // quotes are doubled so the name stays inside the SQL literal
            qCondition = " AND CT.NAME LIKE '"+categoryName.replace("'", "''")+"' ";
        }
        // The type counters and COUNT_ALL_ORDERS count joined ticket lines, not distinct tickets.
        // A product sold on three lines, two on 'Sur Place' tickets and one on an 'A Emporter'
        // ticket, gives AT_SPOT 2, TAKE_AWAY 1, DELIVERY 0 and COUNT_ALL_ORDERS 3. Tickets with a
        // null TYPE are left out of COUNT.
        String q = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(TL.UNITS) AS QUANTITY, SUM (TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT," +
                " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
                " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY," +
                " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
                " COUNT(T.TYPE) as COUNT_ALL_ORDERS" +
                " FROM PRODUCTS P LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT" +
                " LEFT JOIN TICKETS T ON T.ID = TL.TICKET" +
                " LEFT JOIN RECEIPTS R ON R.ID  = T.ID" +
                " LEFT JOIN caisse C ON T.caisse = C.ID" +
                " LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID " +
                " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? " +qCondition+
                " GROUP BY P.NAME, CT.NAME ORDER BY QUANTITY DESC";
        // The Datas array must follow the SELECT column order: two strings, two doubles, then four
        // ints. A mismatch changes the Java type found at each index, and the casts below would
        // then fail.
        List<Object[]> recQuery = new StaticSentence(s,q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.STRING,
                Datas.STRING,
                Datas.DOUBLE,
                Datas.DOUBLE,
                Datas.INT,Datas.INT,Datas.INT,Datas.INT
        })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankProduct> rows = new ArrayList<>();
        for (Object[] next : recQuery) {
            // Index 7 is COUNT_ALL_ORDERS. It is passed first to getPercent as the whole, and each
            // per-type counter from indexes 4 to 6 is passed second as the part.
            Integer countOrders = (Integer)next[7];
            // Summed units are truncated to int, so 2.5 becomes 2. The amount is handed over as a
            // currency-formatted string rather than a number.
            rows.add( new RankProduct((String)next[0],((String)next[1]),((Double)next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double)next[3]),
                    NumericUtils.getPercent(countOrders, (Integer)next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders,(Integer)next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders,(Integer)next[6]).doubleValue()) );
        }
        return rows;
    }

    /**
     * Returns one row per miscellaneous product line on paid tickets of the current register,
     * without grouping. PRICE is computed as unit price times units, and RankProductDiver's own
     * serializer reads the three columns in SELECT order.
     */
    public final List<RankProductDiver> getRankItemDivers(final Date dateStart, final Date dateEnd) throws BasicException {

        List<RankProductDiver> items =
                new StaticSentence(s, "SELECT P.PRODUCT, P.UNITS, (P.PRICE * P.UNITS) as PRICE FROM PRODUCT_DIVERS P" +
                        " LEFT JOIN TICKETS T ON T.ID = P.TICKET" +
                        " LEFT JOIN RECEIPTS R ON R.ID  = T.ID" +
                        " LEFT JOIN caisse C ON T.caisse = C.ID" +
                        " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? ", SerializerWriteParams.INSTANCE
                        ,RankProductDiver.getSerializerRead()).list(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });

        return items;
    }

    /**
     * Same ranking as the name-based overload, but over the LINES table with its CODE_PRODUCT and
     * TIMESTAMPGDH columns instead of ticket lines and receipt dates. The window is inclusive at
     * both ends, and an idCategory of 0 means every category.
     */
    public List<RankProduct> getRankItems(final Date dateStart, final Date dateEnd, int idCategory) throws BasicException{

        String qCondition = "";
        if (idCategory != 0) {
            // The id is written straight into the SQL text; for example, idCategory 4 appends "
            // AND CT.ID =4 ".
            qCondition = " AND CT.ID ="+idCategory+" ";
        }
        // CODE_PRODUCT is cast to Integer in the join so that it can be compared with the product
        // id. Quantity and amount come from QUANTITE and TOTAL_TTC of each line.
        String q2 = "SELECT P.NAME, CT.NAME AS CATEGORY_NAME, SUM(L.QUANTITE) AS QUANTITY, SUM (L.TOTAL_TTC) AS AMOUNT," +
                " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
                " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY," +
                " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
                " COUNT(T.TYPE) as COUNT_ALL_ORDERS" +
                " FROM PRODUCTS P LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer)" +
                " LEFT JOIN TICKETS T ON T.ID = L.TICKET" +
                " LEFT JOIN caisse C ON T.caisse = C.ID" +
                " LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID " +
                " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH <= ? " +
                qCondition+ " GROUP BY P.NAME, CT.NAME ORDER BY QUANTITY DESC";
        List<Object[]> recQuery = new StaticSentence(s, q2
        , SerializerWriteParams.INSTANCE
        , new SerializerReadBasic(new Datas[] { Datas.STRING, Datas.STRING
        , Datas.DOUBLE, Datas.DOUBLE
        , Datas.INT, Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankProduct> rows = new ArrayList<>();
        for (Object[] next : recQuery) {
            Integer countOrders = (Integer)next[7];
            rows.add( new RankProduct((String)next[0],((String)next[1]),((Double)next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double)next[3]),
                    NumericUtils.getPercent(countOrders, (Integer)next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders,(Integer)next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders,(Integer)next[6]).doubleValue()) );
        }
        return rows;
    }


    /**
     * Returns up to five categories with the most units in the window, each with units and an
     * amount computed as HT plus tax per line. Grouping is by name only, so two categories sharing
     * a name form one row.
     */
    public List<TopCategory> getTopFiveCategorie(final Date dateStart, final Date dateEnd) throws BasicException{
        String q = "SELECT  CT.NAME, SUM(TL.UNITS) AS QUANTITY, SUM(TL.HTAMOUNT + TL.TAXAMOUNT) AS AMOUNT " +
        "FROM CATEGORIES CT LEFT JOIN PRODUCTS P ON P.CATEGORY = CT.ID " +
        "LEFT JOIN TICKETLINES TL ON P.ID = TL.PRODUCT " +
        "LEFT JOIN TICKETS T ON T.ID = TL.TICKET " +
        "LEFT JOIN RECEIPTS R ON R.ID  = T.ID " +
        "LEFT JOIN caisse C ON T.caisse = C.ID" +
        " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ?" +
        " GROUP BY CT.NAME ORDER BY QUANTITY DESC FETCH FIRST 5 rows only";
        List<Object[]> recQuery = new StaticSentence(s,q,
        SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.STRING,
        Datas.DOUBLE, Datas.DOUBLE
        })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<TopCategory> m_values = new ArrayList<>();
        for (Object[] next : recQuery) {
            Double qte = (Double) next[1];
            // Units are truncated to int, while the amount stays a plain double. This differs from
            // the ranking methods, which format amounts as currency strings.
            m_values.add(new TopCategory((String)next[0], qte.intValue(), ((Double) next[2]).doubleValue()));
        }

        return m_values;
    }

    /**
     * Ranks categories by units over the LINES table, grouped by category id and name. The end
     * bound is exclusive here (< dateEnd), unlike the inclusive end used by getRankItems with an
     * id.
     */
    public List<RankCategory> getRankCategories(final Date dateStart, final Date dateEnd) throws BasicException {
        String q2 = "SELECT CT.ID, CT.NAME, SUM(L.QUANTITE) AS QUANTITY," +
                " SUM(L.TOTAL_TTC) AS AMOUNT," +
                " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
                " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY," +
                " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
                " COUNT(T.TYPE) as COUNT_ALL_ORDERS" +
                " FROM PRODUCTS P LEFT JOIN CATEGORIES CT ON P.CATEGORY = CT.ID" +
                " LEFT JOIN LINES L ON P.ID = cast(L.CODE_PRODUCT as Integer) " +
                " LEFT JOIN TICKETS T ON   L.TICKET= T.ID " +
                " LEFT JOIN caisse C ON T.caisse = C.ID" +
                " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH < ?" +
                " GROUP BY CT.ID, CT.NAME ORDER BY QUANTITY DESC";
        List<Object[]> recQuery = new StaticSentence(s,q2
                , SerializerWriteParams.INSTANCE
                , new SerializerReadBasic(new Datas[] { Datas.INT, Datas.STRING
                , Datas.DOUBLE, Datas.DOUBLE
                , Datas.INT, Datas.INT, Datas.INT, Datas.INT })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankCategory> m_values = new ArrayList<>();
        for (Object[] next : recQuery) {
            Double qte = (Double) next[2];
            Integer countOrders = (Integer)next[7];
            // next[0] holds an Integer read as Datas.INT, and the (int) cast unboxes it. The
            // remaining columns feed the same percentage scheme as the product rankings, with
            // COUNT_ALL_ORDERS at index 7.
            m_values.add(new RankCategory((int)next[0] , (String)next[1], qte.intValue()
            , Formats.CURRENCY.formatValue((Double) next[3])
            , NumericUtils.getPercent(countOrders, (Integer)next[4]).doubleValue()
            , NumericUtils.getPercent(countOrders,(Integer)next[5]).doubleValue()
                    ,NumericUtils.getPercent(countOrders,(Integer)next[6]).doubleValue()));
        }

        return m_values;
    }

    /**
     * Groups paid tickets of the current register by the hour of their grand total timestamp,
     * within a window whose end is exclusive. Rows are ordered by the earliest timestamp in each
     * hour group. Since the WHERE already requires status 'paid', the orders column equals the
     * number of joined rows per hour.
     */
    public final List<HourInfo> loadSatisticByHour(final Date dateStart, final Date dateEnd) throws BasicException {
        List<HourInfo> infos =
                new PreparedSentence(s, "SELECT SUM(CASE WHEN t.STATUS = 'paid' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, HOUR(G.TIMESTAMPGDH ) , min(G.TIMESTAMPGDH ) as jour" +
                        " FROM TICKETS T JOIN caisse C ON T.caisse = C.ID" +
                        " LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID" +
                        " LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                        " WHERE C.token = ? AND T.STATUS = 'paid' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? " +
                        " GROUP BY HOUR(G.TIMESTAMPGDH ) order by jour "
                        , SerializerWriteParams.INSTANCE, HourInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return infos;

    }

    /**
     * Groups tickets by the calendar date of their grand total timestamp, with both bounds
     * inclusive. The WHERE does not test STATUS, so orders counts only tickets whose status is
     * 'paid', while turnover sums every ticket with paid = 1. The query sets no ORDER BY, so row
     * order is up to the database.
     */
    public final List<DayDateInfo> loadSatisticByWeek(final Date dateStart, final Date dateEnd) throws BasicException {
        List<DayDateInfo> infos =
                new PreparedSentence(s, "SELECT SUM(CASE WHEN t.STATUS = 'paid' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, DATE(G.TIMESTAMPGDH)" +
                        " FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID" +
                        " JOIN caisse C ON T.caisse = C.ID" +
                        " WHERE C.token = ? AND T.paid =1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? GROUP BY DATE(G.TIMESTAMPGDH) ", SerializerWriteParams.INSTANCE
                        , DayDateInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return infos;

    }

    /**
     * Groups by day of month and orders by it. Days with the same number in different months share
     * one row, so a window from the 5th of one month to the 5th of the next merges both 5ths.
     */
    public final List<IntegerDateInfo> loadSatisticByMonth(final Date dateStart, final Date dateEnd) throws BasicException {
        List<IntegerDateInfo> infos =
                new PreparedSentence(s, "SELECT SUM(CASE WHEN t.STATUS = 'paid' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, DAY(G.TIMESTAMPGDH)" +
                        " FROM GRAND_TOTAL G JOIN TICKETS T ON G.TICKET = T.ID" +
                        " JOIN caisse C ON T.caisse = C.ID" +
                        " WHERE C.token = ? AND T.paid =1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? GROUP BY DAY(G.TIMESTAMPGDH)  order by DAY(G.TIMESTAMPGDH) ", SerializerWriteParams.INSTANCE
                        , IntegerDateInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return infos;

    }


    /**
     * Groups by month number, so the same month in two different years shares one row. The query
     * gives no ORDER BY for the month rows.
     */
    public final List<IntegerDateInfo> loadSatisticByYear(final Date dateStart, final Date dateEnd) throws BasicException {
        List<IntegerDateInfo> infos =
                new PreparedSentence(s, "SELECT SUM(CASE WHEN t.STATUS = 'paid' THEN 1 ELSE 0 END) AS orders, SUM(T.total) as turnover, MONTH(G.TIMESTAMPGDH)" +
                        " FROM GRAND_TOTAL G JOIN TICKETS T ON G.ticket = T.ID" +
                        " JOIN caisse C ON T.caisse = C.ID" +
                        " WHERE C.token = ? AND T.paid =1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? GROUP BY MONTH(G.TIMESTAMPGDH) ", SerializerWriteParams.INSTANCE
                        , IntegerDateInfo.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, AppLocal.token);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        return infos;

    }

    /**
     * Totals tickets of the current register per order type within an inclusive grand total
     * window. It then computes, in a second pass, each type's share of the overall turnover and of
     * the overall paid-ticket count.
     */
    public final List<RankTypeOrder> loadSatisticOrderByType(final Date dateStart, final Date dateEnd) throws BasicException {
        String q = "SELECT t.type, COUNT(t.ID) as COUNTER, SUM(CASE WHEN t.STATUS = 'paid' THEN 1 ELSE 0 END) AS COUNTER_PAID, SUM(t.TOTAL) as CA" +
                " FROM TICKETS as t LEFT JOIN GRAND_TOTAL as G on t.ID = G.TICKET " +
                " LEFT JOIN caisse as f on t.caisse = f.ID" +
                " WHERE f.token = ? AND t.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH <= ? " +
                "GROUP BY t.type";

        List<Object[]> recQuery = new StaticSentence(s,q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.STRING
                , Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE
        })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankTypeOrder> types = new ArrayList<>();

        double caTotal = 0;
        double countOrders = 0;

        for (Object[] next : recQuery) {

          // Index 2 is COUNTER_PAID, used as the count. Index 1, which counts all tickets of the
          // type, is not read.
          Double count = (Double)next[2];
          Double ca = (Double)next[3];

          caTotal += ca;
          countOrders += count;
          types.add(new RankTypeOrder((String)next[0],ca,count));
        }
        // The totals are only known after the first loop, which is why the percentages come in a
        // second pass. Example: type A with turnover 300 and 6 paid tickets, and type B with 100
        // and 2, give caTotal 400 and countOrders 8. Each entry then gets total 8, and getPercent
        // receives (400, 300) and (8, 6) for A.
        for (RankTypeOrder next : types) {
          next.setCa_percent(NumericUtils.getPercent(caTotal, next.getCa()));
          next.setCount_percent(NumericUtils.getPercent((int)countOrders,(int)next.getCount()));
          next.setTotal((int)countOrders);

        }
        return types;
    }







    /**
     * Ranks supplements by the number of options sold, following each option through its ticket
     * line to ticket, receipt and register. The amount is option count times option price, and
     * each row uses the RankCategory constructor without an id.
     */
    public List<RankCategory> getRankCategoriesOption(Date dateStart, Date dateEnd) throws BasicException {
        String q = "SELECT  S.NAME, SUM(OT.NUMBEROPTION) AS QUANTITY, SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT," +
        " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
        " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY," +
        " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
        " COUNT(T.TYPE) as COUNT_ALL_ORDERS" +
        " FROM SUPPLEMENT S LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID" +
        " LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID" +
        " LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID" +
        " LEFT JOIN TICKETS T ON T.ID = TL.TICKET" +
        " LEFT JOIN RECEIPTS R ON R.ID = T.ID" +
        " LEFT JOIN caisse C ON T.caisse = C.ID" +
        " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? " +
        " GROUP BY S.NAME  ORDER BY QUANTITY DESC";
        List<Object[]> recQuery = new StaticSentence(s,q,
        SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.STRING,
        Datas.DOUBLE, Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT
        })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankCategory> m_values = new ArrayList<>();
        for (Object[] next : recQuery) {
            Double qte = (Double) next[1];
            Integer countOrders = (Integer)next[6];
            // Indexes here sit one lower than in the product rankings, because there is no
            // category column. COUNT_ALL_ORDERS is at index 6, and the three type counters are at
            // 3 to 5.
            m_values.add(new RankCategory((String)next[0], qte.intValue()
                    , Formats.CURRENCY.formatValue((Double) next[2])
                    , NumericUtils.getPercent(countOrders, (Integer)next[3]).doubleValue()
                    , NumericUtils.getPercent(countOrders,(Integer)next[4]).doubleValue()
                    ,NumericUtils.getPercent(countOrders,(Integer)next[5]).doubleValue()));
        }

        return m_values;
    }



    /**
     * Ranks individual options by count, grouped by option name and supplement name. A non-empty
     * categoryName is matched with LIKE against the supplement name; null or empty means every
     * supplement.
     */
    public List<RankProduct> getRankOptions(final Date dateStart, final Date dateEnd, String categoryName) throws BasicException{
        String qCondition = "";
        if (categoryName != null && !categoryName.equals("")) {
            // quotes are doubled so the name stays inside the SQL literal
            qCondition = " AND S.NAME LIKE '"+categoryName.replace("'", "''")+"' ";
        }
        String q = "SELECT OT.NAMEOPTION, S.NAME, SUM(OT.NUMBEROPTION) AS QUANTITY, SUM(OT.NUMBEROPTION * OT.PRICE) AS AMOUNT," +
                " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
                " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY," +
                " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
                " COUNT(T.TYPE) as COUNT_ALL_ORDERS" +
                " FROM SUPPLEMENT S LEFT JOIN SUPPLEMENT_ITEM SI ON SI.ID_SUPPLEMENT = S.ID" +
                " LEFT JOIN OPTION_TICKET OT ON OT.IDOPTION =  SI.ID" +
                " LEFT JOIN TICKETLINES TL ON OT.IDTICKETLINE = TL.ID" +
                " LEFT JOIN TICKETS T ON T.ID = TL.TICKET" +
                " LEFT JOIN RECEIPTS R ON R.ID = T.ID" +
                " LEFT JOIN caisse C ON T.caisse = C.ID" +
                " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? " +qCondition+
                " GROUP BY OT.NAMEOPTION, S.NAME ORDER BY QUANTITY DESC";
        List<Object[]> recQuery = new StaticSentence(s,q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.STRING,
                Datas.STRING,
                Datas.DOUBLE,
                Datas.DOUBLE,
                Datas.INT,Datas.INT,Datas.INT,Datas.INT
        })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankProduct> rows = new ArrayList<>();
        for (Object[] next : recQuery) {
            Integer countOrders = (Integer)next[7];
            rows.add( new RankProduct((String)next[0],((String)next[1]),((Double)next[2]).intValue(),
                    Formats.CURRENCY.formatValue((Double)next[3]),
                    NumericUtils.getPercent(countOrders, (Integer)next[4]).doubleValue(),
                    NumericUtils.getPercent(countOrders,(Integer)next[5]).doubleValue(),
                    NumericUtils.getPercent(countOrders,(Integer)next[6]).doubleValue()) );
        }
        return rows;
    }




    /**
     * Ranks staff members by the sum of their paid ticket totals in the window, highest first. The
     * counters are per ticket here, since no line table is joined, so COUNT_ALL_ORDERS counts
     * tickets with a non-null TYPE.
     */
    public List<RankUser> getRankUsers(Date dateStart, Date dateEnd) throws BasicException {
        String q = "SELECT P.NAME, SUM(T.TOTAL) AS AMOUNT," +
                " SUM (CASE WHEN T.TYPE = 'Sur Place' THEN 1 ELSE 0 END) AS AT_SPOT," +
                " SUM (CASE WHEN T.TYPE = 'A Emporter' THEN 1 ELSE 0 END) AS TAKE_AWAY," +
                " SUM (CASE WHEN T.TYPE = 'En Livraison' THEN 1 ELSE 0 END) AS DELIVERY," +
                " COUNT(T.TYPE) as COUNT_ALL_ORDERS" +
                " FROM PEOPLE P LEFT JOIN TICKETS T ON T.PERSON = P.ID" +
                " LEFT JOIN RECEIPTS R ON R.ID = T.ID" +
                " LEFT JOIN caisse C ON T.caisse = C.ID" +
                " WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                " GROUP BY P.NAME  ORDER BY AMOUNT DESC";
        List<Object[]> recQuery = new StaticSentence(s,q,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.STRING,
                Datas.DOUBLE, Datas.INT, Datas.INT, Datas.INT, Datas.INT
        })).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        List<RankUser> m_values = new ArrayList<>();
        for (Object[] next : recQuery) {
            Double qte = (Double) next[1];
            Integer countOrders = (Integer)next[5];
            // The amount is turned into text with NumericUtils.formatToString, not with the
            // currency format the other rankings use.
            m_values.add(new RankUser((String)next[0], NumericUtils.formatToString((Double)next[1])
            ,  NumericUtils.getPercent(countOrders, (Integer)next[2]).doubleValue()
                    , NumericUtils.getPercent(countOrders,(Integer)next[3]).doubleValue()
                    ,NumericUtils.getPercent(countOrders,(Integer)next[4]).doubleValue()));
        }

        return m_values;
    }


    /**
     * Sums tax, HT and TTC columns of TOTAL_TTC rows over an inclusive timestamp window. The query
     * has no register or ticket condition, and the single row is read through ResumeTotalTax's
     * serializer.
     */
    public ResumeTotalTax getResumeBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        return (ResumeTotalTax) new PreparedSentence(s, "SELECT sum(total_tax) , sum (Total_ht) , sum (Total_ttc) from TOTAL_TAX"
                + " where timestampGDH >= ? and timestampGDH <= ? ", SerializerWriteParams.INSTANCE
        , ResumeTotalTax.getSerializerRead()).find(new DataParams() {

                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });

    }

    /**
     * Counts payment rows whose type is 'Ticket Resto' with a receipt date strictly between the
     * bounds. The register table is joined but not filtered, so payments of every register are
     * counted.
     */
    public Integer getCountTicketRestoByDate(final Date dateStart, final Date dateEnd) throws BasicException{

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT  COUNT(P.ID) FROM PAYMENTS P " +
                "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
                "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID  " +
                "WHERE R.DATENEW > ? and R.DATENEW < ? AND P.PAYMENT='Ticket Resto'",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });

        // COUNT always yields a value, so the cast gets an Integer whenever a row comes back.
        if(recsales != null){
            return (Integer) recsales[0];
        }
        return 0;
    }

    /**
     * Sums ticket-level discounts of one discount type for paid tickets created strictly between
     * the bounds, across all registers. The comparison with "pourcentage" ignores case, but the
     * value bound to TYPEDISCOUNT is passed exactly as given. A null typeDiscount throws before
     * any query runs.
     */
    public final  Double getTotalDiscountOrderOfType(final Date dateStart, final Date dateEnd,final String typeDiscount)  throws BasicException {
        String query = "";

        if(typeDiscount.equalsIgnoreCase("pourcentage")){

            // For a percentage discount, the amount removed is rebuilt from the discounted total:
            // discount*total/(100-discount). A 10% discount on a ticket now totalling 90 gives
            // 10*90/90 = 10. At 100% that formula would divide by zero, so the sum of the ticket's
            // line TTC values is used instead.
            query =  "select sum ( CASE WHEN discount=100 THEN (select sum(l.TOTAL_TTC) from lines l where l.TICKET = T.id) ELSE discount*total/(100-discount) END) from tickets T where ";
        }else{
            query = "select sum (discount) from tickets T where ";
        }

        // Both query heads end with "where", so this shared tail supplies the conditions. Its
        // three placeholders are the same for both discount types.
        Object[] recsales = (Object[]) new StaticSentence(s,query +
        "   T.paid = 1   AND T.STATUS = 'paid' AND T.CREATED > ? AND T.CREATED < ? AND TYPEDISCOUNT = ?  ",
        SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
                setString(3, typeDiscount);
            }
        });
        if (recsales == null || recsales[0] == null) {
            return 0.0;
        } else {
            return (Double) recsales[0];
        }
    }


    /**
     * Sums line discounts as percentage times unit price over 100, for paid tickets created
     * strictly between the bounds. A line priced 12 with discount 25 contributes 3. Units are not
     * part of the product, and no register condition applies.
     */
    public final  Double getTotalDiscountOnTicketLines(final Date dateStart, final Date dateEnd) throws BasicException {
        String query = "select sum (li.discount*li.price/100) from ticketlines li ,tickets ti where ti.ID=li.TICKET " ;
        Object[] recsales = (Object[]) new StaticSentence(s, query+ " AND ti.paid = 1 AND ti.STATUS = 'paid' AND ti.CREATED > ? AND ti.CREATED < ?   ",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });
        if (recsales == null || recsales[0] == null) {
            return 0.0;
        } else {
            return (Double) recsales[0];
        }
    }

    /**
     * Sums every payment amount on paid tickets of the current register, with receipt dates
     * inclusive at both ends. It returns zero as a BigDecimal when there is no row or no payment.
     */
    public final BigDecimal getTotalPaymentBetween(final Date dateStart,final Date dateEnd) throws BasicException {
        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(P.TOTAL) as TOTAL FROM PAYMENTS P " +
                        "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
                        "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
                        "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                        "WHERE C.token = ? AND T.STATUS = 'paid' AND T.paid = 1  AND R.DATENEW >= ? AND R.DATENEW<= ? "
                , SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        if(recsales != null && recsales[0] != null){
            return new BigDecimal(((Double)recsales[0]).doubleValue());
        }
        return new BigDecimal(0);

    }

    /**
     * Returns one PaymentLine per payment type, built by PaymentLine's serializer from the type
     * name, summed amount and payment count. The filters are the same as in
     * getTotalPaymentBetween.
     */
    public final List<PaymentLine> loadPaymentBetween(final Date dateStart, final Date dateEnd) throws BasicException {

        List<PaymentLine> payments = new PreparedSentence(s,"SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P " +
        "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
        "LEFT OUTER JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND T.STATUS = 'paid' AND T.paid = 1" +
        " AND R.DATENEW >= ? AND R.DATENEW <= ? GROUP BY P.PAYMENT",SerializerWriteParams.INSTANCE
                , PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        return payments;

    }




    /**
     * Counts distinct receipts of the current register with paid = 1, whatever the ticket status,
     * in an inclusive window. It returns null, not 0, when find gives no row.
     */
    public final Integer getNbOrderBetween(final Date dateStart, final Date dateEnd) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
                        "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                        "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                        "WHERE C.token = ? AND T.paid = 1 AND R.DATENEW >= ? AND R.DATENEW <= ?  "
                , SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        if (recsales == null) {
            return null;
        } else
            return (Integer) recsales[0];
    }






    /**
     * Sums totals of cancelled, closed tickets that have a receipt and were created between the
     * bounds; BETWEEN includes both ends. There is no register condition here, so tickets of every
     * register are included.
     */
    public final Double getCACanceledByCaisseId(final Date dateStart,final Date dateEnd ) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(T.total) FROM RECEIPTS R " +
                "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
                "WHERE  T.paid = 1 AND T.STATUS = 'cancel' AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?   "
        ,SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });
        if (recsales == null || recsales[0] == null) {
            return 0.0;
        } else
            return (Double) recsales[0];
    }


    /**
     * Sums units of ticket lines whose nextElement is 0, on paid, closed tickets created within
     * the inclusive bounds, across all registers. No row and a NULL sum both give 0.0.
     */
    public Double getNbProduitBetween(final Date dateStart,final Date dateEnd) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(L.UNITS) FROM RECEIPTS R " +
                        "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                        "LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET  " +
                        "WHERE  T.paid = 1 AND T.STATUS ='paid' AND L.nextElement = 0 AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  "
                ,SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });

        if (recsales == null || recsales[0] == null) {
            return 0.0;
        } else
            return ((Double) recsales[0]).doubleValue();
    }


    /**
     * Same filters as getNbProduitBetween, but it sums units from PRODUCT_DIVERS rows instead of
     * ticket lines, with no nextElement condition.
     */
    public final  Double  getNbProduitDiversBetween(final Date dateStart,final Date dateEnd) throws BasicException{

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(P.UNITS) FROM RECEIPTS R " +
                        "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID " +
                        "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET " +
                        "WHERE  T.paid = 1 AND T.STATUS = 'paid' AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  "
                ,SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });

        if (recsales == null || recsales[0] == null) {
            return 0.0;
        } else
            return ((Double) recsales[0]).doubleValue();
    }





    /**
     * Groups line totals by tax category for paid, closed tickets created within the inclusive
     * bounds, across all registers. Tax is computed as TTC minus HT. X.RATE <> 0 drops zero-rate
     * categories, and it also drops lines without a matching category, since their rate is NULL.
     */
    public final List<TaxeLine> getTaxeByDateBetween(final Date dateStart,final Date dateEnd) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s,"SELECT X.ID, X.NAME, X.RATE, " +
                "  SUM(L.TOTAL_TTC), SUM(L.TOTAL_HT), SUM(L.TOTAL_TTC-L.TOTAL_HT) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN LINES L ON T.ID = L.TICKET " +
                "LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID  " +
                "WHERE  T.paid = 1 AND T.STATUS = 'paid' AND X.RATE <> 0 " +
                " AND T.closed = 1 AND T.CREATED BETWEEN ? AND ?  " +
                "GROUP BY X.NAME, X.ID, X.RATE"
                ,SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });
        return asales;

    }




    /**
     * Tax breakdown for miscellaneous products of the current register within an inclusive
     * receipt-date window. TTC is price times units, and HT and tax come from the stored per-row
     * amounts. Any status other than 'cancel' is accepted, which is wider than the 'paid' test
     * used elsewhere.
     */
    public final List<TaxeLine> getTaxeDiversByDateBetween(final Date dateStart,final Date dateEnd) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s,"SELECT X.ID, X.NAME, X.RATE," +
                " SUM(P.PRICE*P.UNITS), " +
                "SUM(P.htAmount), SUM(P.taxAmount)" +
                " FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET" +
                " LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS <> 'cancel' AND X.RATE <> 0 AND R.DATENEW >= ? AND R.DATENEW <= ? " +
                "GROUP BY X.NAME, X.ID, X.RATE"
                ,SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return asales;

    }



    /**
     * Sums totals of cancelled tickets of the current register within an inclusive receipt-date
     * window. It returns null both when there is no row and when no cancelled ticket exists,
     * because the NULL sum is passed through unchanged.
     */
    public final Double getCACanceled(final Date dateOpen,final Date dateEnd) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(T.total) FROM RECEIPTS R " +
        "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID " +
        "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND R.DATENEW >= ? AND R.DATENEW <= ? "
        ,SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateOpen);
                setTimestamp(3, dateEnd);
            }
        });
        if (recsales == null) {
            return null;
        } else
            return (Double) recsales[0];
    }

    
    /**
     * Builds the per-type payment breakdown over an end-exclusive grand total window, in two
     * queries. The first keeps every type except 'Avoir' entries that are zero or negative.
     */
    public final List<PaymentLine> loadPaymentXDay(final Date dateStart,final Date dateEnd) throws BasicException {

        List<PaymentLine> payments = new PreparedSentence(s,"SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P " +
        "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID LEFT OUTER JOIN TICKETS T ON R.ID = T.ID" +
        " LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.STATUS = 'paid' AND T.paid = 1" +
        " AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  " +
        " AND (P.PAYMENT<>'Avoir' OR (P.PAYMENT='Avoir' AND P.TOTAL > 0 ) ) " +
        "GROUP BY P.PAYMENT",SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        // The second query picks up only the negative 'Avoir' payments, grouped on their own, so
        // they are not summed with the positive ones.
        List<PaymentLine> paymentsAvoir = new PreparedSentence(s,"SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P " +
        "LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
        "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.STATUS = 'paid' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  " +
        "  AND  P.PAYMENT='Avoir' AND P.TOTAL<0  " +
        "GROUP BY P.PAYMENT",SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        // The 'Avoir' type can therefore appear twice in the result. Payments of +15 and -5 give
        // one 'Avoir' line with 15 and another with -5, each with count 1. An 'Avoir' payment of
        // exactly 0 matches neither query.
        payments.addAll(paymentsAvoir);

        return payments;

    }

    /**
     * Returns negative 'Avoir' payments whose avoir_origin contains 'Ticket Resto', grouped by
     * type, over an end-exclusive grand total window. The parameters are not declared final, so
     * they must stay effectively final for the anonymous DataParams to capture them.
     */
    public final List<PaymentLine> loadPaymentAvoirTRXDay(Date dateStart, Date dateEnd) throws BasicException {

        return new PreparedSentence(s,"SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P LEFT OUTER JOIN RECEIPTS R ON P.RECEIPT = R.ID " +
        "LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
        "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.STATUS = 'paid' AND T.paid = 1 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  " +
        " AND  P.PAYMENT='Avoir' AND P.TOTAL<0 AND avoir_origin like '%Ticket Resto%' GROUP BY P.PAYMENT",SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(new DataParams(){

            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
    }

    /**
     * Sums cancelled ticket totals of the current register over an end-exclusive grand total
     * window. It returns null only when find gives no row; a NULL sum becomes 0.0, unlike
     * getCACanceled.
     */
    public final Double getCACanceledXDay(final Date dateStart,final Date dateEnd) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(T.total) FROM RECEIPTS R " +
        "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'cancel' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
        ,SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        if (recsales == null) {
            return null;
        } else
            return recsales[0] == null ? 0.0 : (Double) recsales[0];
    }


    /**
     * Sums units of ticket lines whose nextElement is 0, on paid tickets of the current register,
     * over an end-exclusive grand total window. It returns null for no row and 0.0 for a NULL sum.
     */
    public final Double getNbProduitXDay(final Date dateStart,final Date dateEnd) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(L.UNITS) FROM RECEIPTS R " +
        "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID" +
        " LEFT OUTER JOIN TICKETLINES L ON T.ID = L.TICKET " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND L.nextElement = 0 AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
        ,SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        if (recsales == null) {
            return null;
        } else
            return recsales[0] == null ? 0.0 : ((Double) recsales[0]).doubleValue();
    }


    /**
     * Sums PRODUCT_DIVERS units for paid tickets of the current register over an end-exclusive
     * grand total window, with the same null and zero handling as getNbProduitXDay.
     */
    public final  Double  getNbProduitDiversXDay(final Date dateStart,final Date dateEnd) throws BasicException{

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT SUM(P.UNITS) FROM RECEIPTS R " +
        "LEFT OUTER JOIN  TICKETS T ON R.ID = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? "
        ,SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[] { Datas.DOUBLE })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        if (recsales == null) {
            return null;
        } else
            return recsales[0] == null ? 0.0 : ((Double) recsales[0]).doubleValue();
    }



    /**
     * Tax breakdown of lines by category for the current register over an end-exclusive grand
     * total window. There is no rate condition, so zero-rate categories appear, and lines without
     * a matching tax category form a group with null id, name and rate.
     */
    public final List<TaxeLine> getTaxeXDay(final Date dateStart,final Date dateEnd) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s,"SELECT X.ID, X.NAME, X.RATE, " +
                " SUM(L.TOTAL_TTC), SUM(L.TOTAL_HT), SUM(L.TOTAL_TTC-L.TOTAL_HT) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN LINES L ON T.ID = L.TICKET " +
                "LEFT OUTER JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid'  AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ? GROUP BY X.NAME, X.ID, X.RATE"
                ,SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return asales;

    }


    /**
     * Same breakdown for miscellaneous products, with TTC computed as price times units. Here too,
     * rows without a matching tax category fall into a group with null id, name and rate.
     */
    public final List<TaxeLine> getTaxeDiversXDay(final Date dateStart,final Date dateEnd) throws BasicException {

        List<TaxeLine> asales = new StaticSentence(s,"SELECT X.ID, X.NAME, X.RATE," +
                " SUM(P.PRICE*P.UNITS), " +
                "SUM(P.htAmount), SUM(P.taxAmount)" +
                " FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID " +
                "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
                "LEFT OUTER JOIN PRODUCT_DIVERS P ON T.ID = P.TICKET" +
                " LEFT OUTER JOIN TAXCATEGORIES X ON P.TAXID = X.ID " +
                "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
                "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  " +
                "GROUP BY X.NAME, X.ID, X.RATE"
                ,SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return asales;

    }





    /**
     * Sums paid ticket totals per staff member for the current register over an end-exclusive
     * grand total window. Tickets without a matching person are grouped under a null id and name.
     */
    public final List<UserCaisseInfo> getCAbyUserXDay(final Date dateStart,final Date dateEnd) throws BasicException {

        List<UserCaisseInfo> users = new StaticSentence(s,"SELECT P.ID, P.NAME, SUM(T.total)" +
        " FROM RECEIPTS R LEFT OUTER JOIN TICKETS T ON R.ID = T.ID " +
        "LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  " +
        "GROUP BY P.ID, P.NAME"
        ,SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        return users;
    }



    /**
     * Counts distinct receipts of the current register over an end-exclusive grand total window.
     * Unlike getNbOrderBetween, it also requires status 'paid', and it returns null when find
     * gives no row.
     */
    public final Integer getNbOrderXDay(final Date dateStart,final Date dateEnd) throws BasicException {

        Object[] recsales = (Object[]) new StaticSentence(s,"SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " +
        "LEFT OUTER JOIN TICKETS T ON R.ID  = T.ID LEFT OUTER JOIN caisse C ON T.caisse = C.ID " +
        "LEFT OUTER JOIN GRAND_TOTAL G ON G.TICKET = T.ID " +
        "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND G.TIMESTAMPGDH >= ? AND G.TIMESTAMPGDH < ?  "
        , SerializerWriteParams.INSTANCE , new SerializerReadBasic(new Datas[] { Datas.INT })).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });
        if (recsales == null) {
            return null;
        } else
            return (Integer) recsales[0];
    }

}
