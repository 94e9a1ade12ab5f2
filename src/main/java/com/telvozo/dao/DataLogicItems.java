/*
 * Reads and writes the point-of-sale catalogue and records in the database, working on the
 * inherited session `s`, and sits on top of the shared `DataLogicSales` queries. Its read methods
 * wrap SQL in `PreparedSentence` or `StaticSentence` objects, which bind parameters through an
 * anonymous `DataParams` and map rows through each bean's serializer. A few inserts instead use
 * raw JDBC on the inherited `pstmt` field to get generated keys back. Ticket loading, position
 * shifting for products and categories, and the per-period queries on lines, taxes, payments and
 * grand totals are composed from the shared column-list strings and the helper methods below.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.StockDetailHistoryInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;
import fr.brivevio.norm.beans.TotalTax;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLogicItems extends DataLogicSales {

    /**
     * Column lists for the period queries further down; each ends with a space so that the WHERE
     * clause appended by the `ByPeriode` methods stays a separate token, and the column order is
     * what the matching bean serializer reads.
     */
    String requestGTP = "SELECT  id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH FROM GRAND_TOTAL_PERIODE ";
    /**
     * Column list of the LINES table, read in this order by `Line.getSerializerRead()` in
     * `getLinesByPeriode`.
     */
    String requestLines = "SELECT ID,  NUM_DOC, NUM_LINE, CODE_PRODUCT, ORIGIN_DATA, DESCRIPTIVE_PRODUCT, CODE_TAX, RATE_TAX, PRICE_HT, PRICE_TTC, TOTAL_HT, TOTAL_TTC, TYPE_OPERATION,	CODE_USER,TIMESTAMPGDH,	CODE_CAISSE,	TICKET,	QUANTITE, DISCOUNT, TAUX_DISCOUNT,	 HORODATAGE  FROM LINES ";
    String requestTotalTax = "SELECT ID, NUM_DOC, NUM_LINE, TOTAL_HT, CODE_TAX, RATE_TAX, TOTAL_TAX, TOTAL_TTC, TICKET, TIMESTAMPGDH FROM TOTAL_TAX ";
    String requestTicketPayement = "SELECT 	ID, 	NUM_DOC, 	TYPE_REGULATION, 	CODE_REGULATION, 	MODE_REGULATION,	TOTAL,	QUANTITY,	TYPE_OPERATION,	CODE_USER,	TIMESTAMPGDH,	CODE_CAISSE,	TICKET,	HORODATAGE FROM TICKET_PAYMENT ";
    public DataLogicItems() throws SQLException {
    }
    
    /**
     * Returns product id, name, purchase price and category id and name for one product, keyed as
     * item_id, item_name, price_buy, category_id and category_name. The category comes from a LEFT
     * JOIN, so a product row is found even when its category row is absent.
     */
    public Map<String, Object> getItemInfoById(int id) throws BasicException {
        Map<String, Object> data = new HashMap<>();
        Object[] record;
        String q = "SELECT P.ID AS ID_PRODUCT, P.NAME AS NAME_PRODUCT, P.PRICEBUY, C.ID AS ID_CATEGORY, C.NAME AS CATEGORY_NAME FROM PRODUCTS P LEFT JOIN CATEGORIES C ON C.ID = P.CATEGORY WHERE P.ID = ? ";
        // `find` binds the id as the only parameter and yields one row as an `Object[]` typed by
        // the five `Datas` entries, in the order of the SELECT list, or null when no product
        // matches.
        record = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.INT, Datas.STRING})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
        // When no row matches, the map is returned empty rather than null, so callers must test
        // for keys rather than for null.
        if (record != null) {
            data.put("item_id", (int) record[0]);
            data.put("item_name", (String) record[1]);
            data.put("price_buy", (double) record[2]);
            data.put("category_id", (int) record[3]);
            data.put("category_name", (String) record[4]);
        }
        return data;
    }
    
    /**
     * Same pattern as `getItemInfoById` for a supplement item and its parent supplement group,
     * giving option_id, option_name, category_id and category_name, or an empty map when the id is
     * unknown.
     */
    public Map<String, Object> getOptionInfoById(int idOption) throws BasicException {
        Map<String, Object> data = new HashMap<>();
        Object[] record;
        String q = " SELECT SI.id AS ID, SI.name AS NAME, S.id AS ID_CATEGORY, S.name AS CATEGORY_NAME FROM SUPPLEMENT_ITEM SI LEFT JOIN SUPPLEMENT S ON S.id = SI.id_supplement WHERE SI.id = ?";
        record = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT, Datas.STRING, Datas.INT, Datas.STRING})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idOption);
            }
        });
        if (record != null) {
            data.put("option_id", (int) record[0]);
            data.put("option_name", (String) record[1]);
            data.put("category_id", (int) record[2]);
            data.put("category_name", (String) record[3]);
        }
        return data;
    }

    /**
     * Stores the given user id on the caisse row whose token equals `AppLocal.token`; only the row
     * of this till is touched, and nothing changes if no row has that token.
     */
    public void updateUserKeenIo(String userKeenIo) throws BasicException {
        new PreparedSentence(s, "UPDATE  caisse SET user_keenio_id = ? WHERE token = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, userKeenIo);
                setString(2, AppLocal.token);
            }
        });
    }

    /**
     * Reads back the value written by `updateUserKeenIo` for the till identified by
     * `AppLocal.token`; it returns null both when no row matches and when the column itself is
     * null.
     */
    public String getUserKeenIo() throws BasicException {
        String data = null;
        Object[] record;
        String q = "SELECT user_keenio_id FROM caisse  WHERE token = ? ";
        record = (Object[]) new StaticSentence(s, q, SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING})).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
            }
        });
        if (record != null) {
            data = (String) record[0];
        }
        return data;
    }

    /**
     * Writes `is_sync` into is_sync_keenio for one ticket; `loadOrderNotSynchronized` selects only
     * tickets where this flag is 0, so setting it to true removes a ticket from that list.
     */
    public void setTicketSynchronized(String ticket_id, boolean is_sync) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET is_sync_keenio = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, is_sync);
                setString(2, ticket_id);
            }
        });
    }

    /**
     * Writes the detach_sync_keenio flag, a different column from the one `setTicketSynchronized`
     * writes. `loadOrderSynchronizedToUnattach` needs this flag at 1 together with is_sync_keenio
     * at 1 and a cancel status.
     */
    public void unsetTicketSynchronized(String ticket_id, boolean value) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET detach_sync_keenio = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, value);
                setString(2, ticket_id);
            }
        });
    }
    /**
     * Runs a ticket SELECT with no parameters and maps every row to a `TicketInfo` by reflection.
     * With `has_detail`, each ticket is then filled with its table, lines and payments through
     * further queries per ticket, so the cost grows with the number of rows returned.
     */
    private List<TicketInfo> orderLoaderByQuery(String query, boolean has_detail) throws BasicException {
        // The write serializer is null because the query carries no placeholders; everything it
        // filters on is already inside the SQL text.
        List<TicketInfo> tickets = new PreparedSentence(s, query, null, new SerializerReadClass(TicketInfo.class)).list();
        if (has_detail) {
            for (TicketInfo ticket : tickets) {
                if (ticket != null) {
                    int idTable = ticket.getIdTable();
                    // An idTable of -1 is the fallback the calling queries put in place of a
                    // missing table, so it becomes a null table instead of a lookup.
                    ticket.setTable(idTable == -1 ? null : loadTable(idTable));
                    List<TicketLineInfo> lines = super.loadLines(ticket.getId());
                    List<PaymentLine> payments = super.loadPaymentByTicket(ticket.getId());
                    List<PaymentInfo> paymentsInfo = new ArrayList<>();
                    
                    // Converts stored payment lines into `PaymentInfo` objects, passing the stored
                    // amount as both of the two amount arguments. Only the five listed type
                    // strings are kept, compared case-sensitively. A line with any other type is
                    // dropped from the ticket's payments, and a null type would throw here.
                    for (PaymentLine next : payments) {
                        double value = next.getM_PaymentValue();
                        // Both "Espece" and "cash" are stored under the single name "Espece", so
                        // the two spellings end up as one payment type on the loaded ticket.
                        if (next.getM_PaymentType().equals("Espece") || next.getM_PaymentType().equals("cash")) {
                            paymentsInfo.add(new PaymentInfo("Espece", value, value));
                        } else if (next.getM_PaymentType().equals("cheque")) {
                            paymentsInfo.add(new PaymentInfo("cheque", value, value));
                        } else if (next.getM_PaymentType().equals("CB")) {
                            paymentsInfo.add(new PaymentInfo("CB", value, value));
                        } else if (next.getM_PaymentType().equals("Ticket Resto")) {
                            paymentsInfo.add(new PaymentInfo("Ticket Resto", value, value));
                        } else if (next.getM_PaymentType().equals("Avoir")) {
                            paymentsInfo.add(new PaymentInfo("Avoir", value, value));
                        }
                        
                    }
                    // Payments and lines are set only after both loads succeed. A `BasicException`
                    // from either load propagates and aborts the whole list.
                    ticket.setPayments(paymentsInfo);
                    ticket.setLines(lines);
                }
            }
        }
        return tickets;
    }
    /*
     * Paid tickets not yet synchronized with keen.io, with their lines and payments
     */

    public final List<TicketInfo> loadOrderNotSynchronized() throws BasicException {
        // Selects tickets that are paid (paid = 1 and STATUS 'paid') and not yet flagged as
        // synchronized, newest receipt first. Each `AppLocal.SQLFunction(column, fallback)` call
        // supplies a default for a nullable column; the -1 given for idTable is the value
        // `orderLoaderByQuery` treats as no table. The column list and its order are what the
        // `TicketInfo` reader consumes, and `loadOrderSynchronizedToUnattach` uses the same list,
        // so a change to one should be matched in the other.
        String q = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, "
                + AppLocal.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + AppLocal.SQLFunction + "(T.address, -1) as address, "
                + "T.numero_order, " + AppLocal.SQLFunction + "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, "
                + "T.reason_cancel, " + AppLocal.SQLFunction + "(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, "
                + AppLocal.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket,T.accepted, T.paid ,T.last_update, "
                + "T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id,CU.ID "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER "
                + "WHERE paid = 1 AND STATUS = 'paid' AND is_sync_keenio = 0 "
                + "ORDER BY R.DATENEW desc ";

        // Passing true loads lines, payments and table for every ticket returned.
        return orderLoaderByQuery(q,true);
    }

    /*
     * Cancelled tickets already synchronized with keen.io and marked to be detached
     */
 public List<TicketInfo> loadOrderSynchronizedToUnattach() throws BasicException {
        // Same columns and joins as `loadOrderNotSynchronized`, but it selects cancelled tickets
        // that are already flagged as synchronized and also have detach_sync_keenio set to 1 by
        // `unsetTicketSynchronized`.
        String q = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, "
                + AppLocal.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + AppLocal.SQLFunction + "(T.address, -1) as address,"
                + "T.numero_order, " + AppLocal.SQLFunction + "(T.idTable, -1) as idTable,T.discount, T.typediscount, T.bipper, T.transferred, "
                + "T.reason_cancel, " + AppLocal.SQLFunction + "(T.invoice , 0) as invoice , PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, "
                + AppLocal.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket, T.accepted, T.paid ,T.last_update, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, "
                + "T.date_paid, T.closed, T.canceled_ticket_id, CU.ID "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER "
                + "WHERE STATUS = 'cancel' AND is_sync_keenio = 1 AND detach_sync_keenio = 1 ORDER BY R.DATENEW desc ";
        // Passing false returns tickets without lines, payments or table, so only the header
        // columns of the query are filled.
        return orderLoaderByQuery(q,false);
    }

    
      /**
       * Decides whether the period containing `toDay` is already closed. It compares `toDay`,
       * formatted with the pattern for the period type and parsed as an integer, against the
       * numeric id of the last grand total recorded for that type. The period counts as closed
       * when today's number is less than or equal to that id. It returns false when there is no
       * previous total, when the type is not "j", "m" or "a", and when any exception occurs, such
       * as an id that does not parse as an integer.
       */
      public boolean isClotured(String typePeriode, Date toDay) {
        boolean isClotured = false;
        try {
            // `getLastGrandTotalPeriode` is inherited; its result supplies the id that is compared
            // against today's formatted date.
            GrandTotalPeriode lastGrandTotalPeriode = getLastGrandTotalPeriode(typePeriode);
            if (lastGrandTotalPeriode != null) {
                lastGrandTotalPeriode.getTimestampGDH();
                switch (typePeriode) {
                    case "j":
                        System.out.println("lastGrandTotalPeriode.getId() : " + lastGrandTotalPeriode.getId());
                        // Both sides become `Integer` objects and are unboxed for the comparison,
                        // so a non-numeric id throws `NumberFormatException` here. The catch block
                        // below turns that into a false result.
                        if (new Integer(DateUtils.SDF_ID_DAY_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
                            isClotured = true;
                        }
                        break;
                    case "m":
                        if (new Integer(DateUtils.SDF_ID_MONTH_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
                            isClotured = true;
                        }
                        break;
                    case "a":
                        if (new Integer(DateUtils.SDF_ID_YEAR_PERIOD.format(toDay)) <= new Integer(lastGrandTotalPeriode.getId())) {
                            isClotured = true;
                        }
                        break;
                    default:
                        break;

                }
            }
        } catch (Exception ex) {
            // Any failure is logged and swallowed, so callers cannot tell an error apart from "not
            // closed".
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return isClotured;
    }
      
         /**
          * Returns true when no first grand-total ticket exists or when that first ticket was
          * stamped on the current calendar day. The day, month and year are compared through the
          * deprecated `Date` getters, in the JVM's default time zone. Any exception, such as a
          * null timestamp on an existing record, is logged and gives false.
          */
         public boolean isFirstDay() {
        try {
            Date now = new Date();
            GrandTotalTicket g = getFirstTotalTicket();
            // A null `g` short-circuits to true before any getter is called, so an empty table
            // counts as the first day.
            if (g == null || (g != null && g.getTimestampGDH().getDate() == now.getDate() && g.getTimestampGDH().getMonth() == now.getMonth() && g.getTimestampGDH().getYear() == now.getYear())) {
                return true;
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Same test as `isFirstDay` at month granularity: true when there is no first ticket or it
     * falls in the current month and year, false on error.
     */
    public boolean isFirstMonth() {
        try {
            Date now = new Date();
            GrandTotalTicket g = getFirstTotalTicket();
            if (g == null || (g != null && g.getTimestampGDH().getMonth() == now.getMonth() && g.getTimestampGDH().getYear() == now.getYear())) {
                return true;
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Year-only form of the same test: true when there is no first ticket or its year equals the
     * current year, false on any exception.
     */
    public boolean isFirstYear() {
        try {
            Date now = new Date();
            GrandTotalTicket g = getFirstTotalTicket();
            if (g == null || (g != null && g.getTimestampGDH().getYear() == now.getYear())) {
                return true;
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Copies an ingredient group and its items as an option group.
     *
     * @param gIngredient globale ingredient object
     * @throws BasicException
     * @throws SQLException
     */
    public void copieIngredient(final SupplementInfo gIngredient) throws BasicException, SQLException {
        // The source id is captured before the insert, so the item lookup below still reads the
        // original ingredient group even if `addGroupeOption` changes fields on the object it is
        // given.
        int idIngredient = gIngredient.getiD();
        // The caller's object is modified in place; after this call `gIngredient` reports itself
        // as not an ingredient, which is how the copy is stored as an option group.
        gIngredient.setIs_ingredient(false);
        SupplementInfo gOption = addGroupeOption(gIngredient);
        // Each item read from the source group is re-pointed to the new group id and inserted
        // again. The source items stay where they are, so the result is a copy and not a move.
        List<SupplementItemInfo> items = getIngredientsItem(idIngredient);
        for (SupplementItemInfo item : items) {
            item.setId_supplement(gOption.getiD());
            addOption(item);
        }
    }

    /**
     * Add GroupOption With it's item, based on her ID
     *
     * @param OldGOption group option to copy
     * @throws BasicException
     * @throws SQLException
     */
    public void cloneOption(final SupplementInfo OldGOption) throws BasicException, SQLException {
        // Same copy sequence as `copieIngredient`, but without the ingredient flag being changed,
        // and with items read through `getSuppelementsItem` from the original group id captured
        // before the insert.
        int idGOption = OldGOption.getiD();
        SupplementInfo gOption = addGroupeOption(OldGOption);
        List<SupplementItemInfo> items = getSuppelementsItem(idGOption);
        for (SupplementItemInfo item : items) {
            item.setId_supplement(gOption.getiD());
            addOption(item);
        }
    }

    public final List<StockDetailHistoryInfo> getStockDetailHistory(Date date) throws BasicException {
        // `java.util.Date` counts years from 1900 and months from 0, so 1900 and 1 are added to
        // match the YEAR() and MONTH() results in SQL; a month value of 0 from `getMonth()` is
        // bound as 1.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        // Lists stock movements on one calendar day, with product and operator names joined in and
        // the newest first. Because both joins are LEFT, a movement whose product or user row is
        // missing is still listed, with a null name.
        List<StockDetailHistoryInfo> stockDetailHistory = new PreparedSentence(s,
                "SELECT PR.NAME, P.NAME, H.date_operation, H.quantity, H.type_operation"
                + " FROM HISTORIQUE_STOCK as H"
                + " LEFT JOIN PRODUCTS PR ON H.product = PR.ID"
                + " LEFT JOIN PEOPLE P ON H.user_operator = P.ID"
                + " WHERE YEAR(H.date_operation) = ? "
                + "AND MONTH(H.date_operation) = ? AND DAY(H.date_operation) = ?"
                + "ORDER BY H.date_operation desc ",
                SerializerWriteParams.INSTANCE, StockDetailHistoryInfo.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, year);
                setInt(2, month);
                setInt(3, day);
            }
        });
        return stockDetailHistory;
    }
    
     /**
      * Returns grand totals whose timestampGDH lies between the two dates, both ends included,
      * newest first. Null values in the three tax columns are replaced with 0.0 through
      * `AppLocal.SQLFunction`, so the reader always gets a number there.
      */
     public List<GrandTotalPeriode> loadGrandTotalPeriodBetween(Date dateStart, Date dateEnd) throws BasicException {
        List<GrandTotalPeriode> listTotaux;

        listTotaux = new PreparedSentence(s, "SELECT  id, grand_total, grand_total_Perpetual,"
                + AppLocal.SQLFunction + "(TVA_5_5 ,0.0) as Tva_5_5, " + AppLocal.SQLFunction + "(TVA_10 ,0.0) as TVA_10, "
                + AppLocal.SQLFunction + "(TVA_20 ,0.0) as TVA_20, signature, type_PERIODE, timestampGDH FROM GRAND_TOTAL_PERIODE WHERE timestampGDH >= ? and timestampGDH <= ? order by timestampGDH DESC",
                SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart);
                        setTimestamp(2, dateEnd);
                    }
                });
        // Guards against a null list, so callers can iterate the result without a null check.
        if (listTotaux == null) {
            listTotaux = new ArrayList<>();
        }
        return listTotaux;
    }


    /**
     * Moves the product to its new position, shifting the other products,
     * and saves its name, price and color.
     *
     * @param product
     * @param oldPosition
     * @throws com.telvozo.basic.BasicException
     */
    public void updateProductCaisse(final ProductInfoExt product, int oldPosition) throws BasicException {

        // Moving up, for example from position 5 to position 2, selects the products at positions
        // 2, 3 and 4 (from the new position inclusive up to the old position exclusive) and adds
        // one to each, so they become 3, 4 and 5. The final update then writes 2 for this product.
        // The moved product is not selected, because its stored position is still 5.
        if (oldPosition > product.getOrder_item()) {
            List<ProductInfoExt> products = getProductsInf(product.getOrder_item(), oldPosition);
            for (final ProductInfoExt product1 : products) {
                new PreparedSentence(s, "UPDATE PRODUCTS SET order_item = order_item + 1 WHERE ID = ? ", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, product1.getID());
                            }
                        });
            }
        }
        // Moving down, for example from 2 to 5, subtracts one from every non-removed product whose
        // stored position is above 2, whatever the new position is, before the final update writes
        // 5 for this product.
        if (oldPosition < product.getOrder_item()) {
            List<ProductInfoExt> products = getProductsSup(oldPosition);
            for (final ProductInfoExt product1 : products) {
                new PreparedSentence(s, "UPDATE PRODUCTS SET order_item = order_item - 1 WHERE ID = ? ",SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, product1.getID());
                            }
                        });
            }
        }
        // This update runs last so that the shifts above select rows by the positions stored
        // before the move. It also saves name, sell price and color even when the position has not
        // changed, in which case neither shift runs.
        new PreparedSentence(s, "UPDATE PRODUCTS SET NAME = ?, PRICESELL = ?, order_item = ?, color = ? WHERE ID = ? ", SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, product.getName());
                        setDouble(2, product.getPriceSell());
                        setInt(3, product.getOrder_item());
                        setString(4, product.getColor());
                        setInt(5, product.getID());
                    }
                });
    }
    /**
     * Same reordering sequence as `updateProductCaisse`, applied to CATEGORIES.order_category. A
     * move up shifts the categories between the new and old positions down by one place (their
     * numbers go up), and a move down decrements every category above the old position. The
     * category's own name, position and color are written last.
     */
    public void updateCategoryCaisse(final CategoryInfo category, int oldPosition) throws BasicException {

        if (oldPosition > category.getOrdercategory()) {
            List<CategoryInfo> categories = getCategoriesInf(category.getOrdercategory(), oldPosition);
            for (final CategoryInfo category1 : categories) {
                new PreparedSentence(s, "UPDATE CATEGORIES SET order_category = order_category +1 WHERE ID = ? ",  SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, category1.getID());
                            }
                        });
            }
        }
        if (oldPosition < category.getOrdercategory()) {
            List<CategoryInfo> categories = getCategoriesSup(oldPosition);
            for (final CategoryInfo category1 : categories) {
                new PreparedSentence(s, "UPDATE CATEGORIES SET order_category = order_category -1 WHERE ID = ? ", SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, category1.getID());
                            }
                        });
            }
        }
        new PreparedSentence(s, "UPDATE CATEGORIES SET NAME = ?, order_category = ?, color = ? WHERE ID = ? ",  SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, category.getName());
                        setInt(2, category.getOrdercategory());
                        setString(3, category.getColor());
                        setInt(4, category.getID());
                    }
                });
    }

    /**
     * Non-removed categories with a position from `firstPosition` inclusive to `lastPosition`
     * exclusive; an empty list when the first value is not below the last.
     */
    public List<CategoryInfo> getCategoriesInf(final int firstPosition, final int lastPosition) throws BasicException {
        return new PreparedSentence(s, requestCategory + "WHERE C.removed = 0 AND order_category >= ? AND order_category < ?", SerializerWriteParams.INSTANCE, CategoryInfo.getSerializerRead()
        ).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, firstPosition);
                setInt(2, lastPosition);
            }
        });
    }
    /**
     * Product counterpart of `getCategoriesInf`, over the same half-open range of order_item and
     * skipping removed products.
     */
    public List<ProductInfoExt> getProductsInf(final int firstPosition, final int lastPosition) throws BasicException {
        return new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.order_item >= ? AND P.order_item < ?", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, firstPosition);
                setInt(2, lastPosition);
            }
        });
    }
    /**
     * Every non-removed category placed after `oldPosition`, with no upper bound; used for the
     * downward shift in `updateCategoryCaisse`.
     */
    public List<CategoryInfo> getCategoriesSup(final int oldPosition) throws BasicException {
        return new PreparedSentence(s, requestCategory + "WHERE C.removed = 0 AND order_category > ?",  SerializerWriteParams.INSTANCE, CategoryInfo.getSerializerRead()
        ).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, oldPosition);

            }
        });
    }
    /**
     * Every non-removed product placed after `oldPosition`, with no upper bound; used for the
     * downward shift in `updateProductCaisse`.
     */
    public List<ProductInfoExt> getProductsSup(final int oldPosition) throws BasicException {
        return new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.order_item > ?", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()
        ).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, oldPosition);
            }
        });
    }



    /**
     * Inserts a carte with raw JDBC so the key generated by the database can be read back. The new
     * id is written onto the same object that is returned. If the driver returns no key, the id
     * keeps whatever value it had before.
     */
    public CarteInfo addCarte(final CarteInfo carteInfo) throws BasicException, SQLException {
        String SQL = "INSERT INTO CARTE (name) VALUES (?)";
        // The statement is stored in the inherited `pstmt` field, so it replaces whatever
        // statement that field held before.
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, carteInfo.getName());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            carteInfo.setId(last_inserted_id);
        }
        return carteInfo;
    }
    /**
     * Inserts one item-to-carte link with its price; no generated key is read back.
     */
    public void addCarteItem(final CarteItemInfo carteItemInfo) throws BasicException, SQLException {
        SentenceExec carteItemInsert = new PreparedSentence(s, "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE);
        carteItemInsert.exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, carteItemInfo.getId_carte());
                setInt(2, carteItemInfo.getId_item());
                // The price goes through `NumericUtils.round` before it is bound, so the stored
                // value is the rounded one and not the raw double.
                setDouble(3, NumericUtils.round(carteItemInfo.getPrice()));
            }
        });
    }
    /**
     * One prepared sentence is built and then executed once per menu entry. An empty list issues
     * no insert, and each row is written separately, with no batch.
     */
    public void addCarteMenu(final List<CarteMenu> cartes) throws BasicException {
        SentenceExec carteinsert = new PreparedSentence(s, "INSERT INTO CARTE_MENU (id_carte, id_item, carteOrder, number_carte) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
        for (final CarteMenu carte : cartes) {
            carteinsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, carte.getIdCarte());
                    setInt(2, carte.getIdItem());
                    setInt(3, carte.getCarteOrder());
                    setInt(4, carte.getNumber_carte());
                }
            });
        }
    }


    /**
     * Inserts an option item with its twelve columns, bound in the order of the column list, and
     * writes the generated id back onto `option`. Unlike the sentence-based methods it only throws
     * `SQLException`.
     */
    public SupplementItemInfo addSupplementItem(SupplementItemInfo option) throws SQLException {
        String SQL = "INSERT INTO SUPPLEMENT_ITEM (name, price, price_junior, price_senior, price_mega, id_supplement, order_item, many_size, path, price_size1, price_size2, price_size3)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, option.getName());
        pstmt.setDouble(2, option.getPrice());
        pstmt.setDouble(3, option.getPrice_junior());
        pstmt.setDouble(4, option.getPrice_senior());
        pstmt.setDouble(5, option.getPrice_mega());
        pstmt.setInt(6, option.getId_supplement());
        pstmt.setInt(7, option.getOrderItem());
        pstmt.setBoolean(8, option.isMany_size());
        pstmt.setString(9, option.getPath());
        pstmt.setDouble(10, option.getPrice_size1());
        pstmt.setDouble(11, option.getPrice_size2());
        pstmt.setDouble(12, option.getPrice_size3());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        // -1 stays as the id when the driver returns no key, so a caller can detect a missing key
        // by checking for -1.
        int idGIngredient = -1;
        if (rs.next()) {
            idGIngredient = rs.getInt(1);
        }
        option.setiD(idGIngredient);
        return option;
    }
    /**
     * Writes one ITEM_INGREDIENTS row per relation, linking a supplement item to a product;
     * duplicate entries in the list produce duplicate inserts as far as this code is concerned.
     */
    public void addItemIngredientRelation(final List<ProdustIngredientRelation> ingredients) throws BasicException {
        SentenceExec itemIngredientinsert = new PreparedSentence(s, "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)",           SerializerWriteParams.INSTANCE);
        for (final ProdustIngredientRelation ingredient : ingredients) {
            itemIngredientinsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, ingredient.getSupplementId());
                    setInt(2, ingredient.getProductId());
                }
            });
        }
    }
    /**
     * Writes one ITEM_SUPPLEMENTS row per relation, with its free_able and separate flags taken
     * from `isFreeAble` and `isSeparable`.
     */
    public void addItemSupplements(final List<ProductSupplementsRelation> options) throws BasicException {
        SentenceExec itemOptioninsert = new PreparedSentence(s, "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item, free_able , separate) VALUES (?, ?, ?, ?)",           SerializerWriteParams.INSTANCE);
        for (final ProductSupplementsRelation option : options) {
            itemOptioninsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, option.getSupplementId());
                    setInt(2, option.getProductId());
                    setBoolean(3, option.isFreeAble());
                    setBoolean(4, option.isSeparable());
                }
            });
        }
    }
    /**
     * Includes removed categories, because there is no filter; `getAllCategories` below is the
     * variant that excludes them. Both are ordered by position.
     */
    public final List<CategoryInfo> getCategories() throws BasicException {
        return new PreparedSentence(s, requestCategory + "ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
    }
    public final List<CategoryInfo> getAllCategories() throws BasicException {
        return new PreparedSentence(s, requestCategory + "WHERE C.removed = 0 ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
    }
    /**
     * Both ingredient groups and option groups are returned, since only removed groups are
     * filtered out and `is_ingredient` is not tested.
     */
    public final List<SupplementInfo> getAllIngredientsAndSupplements() throws BasicException {
        return new PreparedSentence(s, requestSupplement + "WHERE S.removed = 0 ", null, SupplementInfo.getSerializerRead()).list();
    }
    /**
     * Non-removed products only, read without the tax, size or relation enrichment that
     * `getAllItems` performs.
     */
    public List<ProductInfoExt> getAllProductsWithoutConstraints() throws BasicException {
        return new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 ", null, ProductInfoExt.getSerializerRead()).list();
    }
    /**
     * Loads every product, removed ones included, then enriches each one with seven further
     * lookups: three tax rates, ingredients, supplements, cartes and sizes. The number of queries
     * therefore grows with the product count.
     */
    public List<ProductInfoExt> getAllItems() throws BasicException {
        List<ProductInfoExt> products = new PreparedSentence(s, requestProducts, null, ProductInfoExt.getSerializerRead()).list();
        for (ProductInfoExt product : products) {
            // A tax rate is copied only when the lookup finds a tax; otherwise the product keeps
            // its existing rate field.
            TaxInfo tax = getTaxById(product.getTaxCategoryID());
            if (tax != null) {
                product.setRate_tax(tax.getRate());
            }
            TaxInfo tax_emp = getTaxById(product.getTaxemp());
            if (tax_emp != null) {
                product.setRate_tax_emp(tax_emp.getRate());
            }
            TaxInfo tax_lv = getTaxById(product.getTaxlv());
            if (tax_lv != null) {
                product.setRate_tax_lv(tax_lv.getRate());
            }
            product.setIngredients(getIngredientsByProducts(product.getID()));
            product.setSupplements(getSupplementsByProduct(product.getID()));
            product.setCartes(getCartesByItem(product.getID()));
            product.setListSizes(getProductSizes(product.getID()));
        }
        return products;
    }
    /**
     * Looks up by S.name, where S is the alias that the shared `requestSuppItem` text gives the
     * item table. `find` returns the first matching row or null.
     */
    public final SupplementItemInfo getIngredientByName(String name) throws BasicException {
        return (SupplementItemInfo) new PreparedSentence(s, requestSuppItem
                + "WHERE S.name = ? ", SerializerWriteString.INSTANCE, SupplementItemInfo.getSerializerRead()).find(name);
    }
    
    /**
     * The supplement group flagged both as an ingredient group and as the default category; null
     * when none is flagged.
     */
    public final SupplementInfo getDefaultIngredient() throws BasicException {
        return (SupplementInfo) new PreparedSentence(s, requestSupplement
                + "WHERE  S.is_ingredient = 1 AND S.default_category =1 ", null, SupplementInfo.getSerializerRead()).find();
    }

    /**
     * Updates the name, label and eight prices of one size row, keyed by the size's own ID. The
     * product link is not changed here.
     */
    public void updateProduct_Size(final ProductSizeInfo productSize) throws BasicException {
        new PreparedSentence(s, "UPDATE PRODUCTS_SIZE SET name_size = ?, label_size = ?, price = ?, price_sp = ?,"
                + " price_emp = ?, price_lv = ?, price_bar = ?, price_terasse = ?, price_happy_hour = ?"
                + " WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, productSize.getName());
                        setString(2, productSize.getLabel_size());
                        setDouble(3, productSize.getPrice());
                        setDouble(4, productSize.getPrice_sp());
                        setDouble(5, productSize.getPrice_emp());
                        setDouble(6, productSize.getPrice_lv());
                        setDouble(7, productSize.getPrice_bar());
                        setDouble(8, productSize.getPrice_terasse());
                        setDouble(9, productSize.getPrice_happy_hour());
                        setInt(10, productSize.getID());

                    }
                });
    }

    /**
     * Inserts a size row tied to `productSize.getIdProduct()`; its generated id is not read back
     * onto the object.
     */
    public void addProduct_Size(final ProductSizeInfo productSize) throws BasicException {
        new PreparedSentence(s, "INSERT INTO PRODUCTS_SIZE (name_size, label_size, price, price_sp, price_emp, price_lv,"
                + " price_bar, price_terasse, price_happy_hour, product) VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, productSize.getName());
                        setString(2, productSize.getLabel_size());
                        setDouble(3, productSize.getPrice());
                        setDouble(4, productSize.getPrice_sp());
                        setDouble(5, productSize.getPrice_emp());
                        setDouble(6, productSize.getPrice_lv());
                        setDouble(7, productSize.getPrice_bar());
                        setDouble(8, productSize.getPrice_terasse());
                        setDouble(9, productSize.getPrice_happy_hour());
                        setInt(10, productSize.getIdProduct());
                    }
                });
    }

    /**
     * All sizes of one product, with the product id bound as the single integer parameter through
     * `SerializerWriteInteger`.
     */
    public List<ProductSizeInfo> getProductSizes(int idProduct) throws BasicException {
        return new PreparedSentence(s, requestProductSize + "WHERE  P.product = ?", SerializerWriteInteger.INSTANCE,
                ProductSizeInfo.getSerializerRead()).list(idProduct);
    }

    /**
     * The size of a product with an exact name match; null when none matches.
     */
    public ProductSizeInfo getProductSizeByName(final int idProduct, final String name) throws BasicException {
        return (ProductSizeInfo) new PreparedSentence(s, requestProductSize + "WHERE  P.product = ? AND name_size = ? ", SerializerWriteParams.INSTANCE,
                ProductSizeInfo.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, idProduct);
                        setString(2, name);
                        
                    }
                });
    }
    
    /**
     * One size by its own id; null when absent.
     */
    public ProductSizeInfo getProductSizeById(int id) throws BasicException {
        return (ProductSizeInfo) new PreparedSentence(s, requestProductSize + "WHERE  P.ID = ?", SerializerWriteInteger.INSTANCE,
                ProductSizeInfo.getSerializerRead()).find(id);
    }

    /**
     * Loads every supplement group, removed ones included, then one item query per group.
     */
    public final List<SupplementInfo> getAllSupplements() throws BasicException {
        List<SupplementInfo> supplements = new PreparedSentence(s, requestSupplement, null, SupplementInfo.getSerializerRead()).list();
        for (SupplementInfo supplement : supplements) {
            List<SupplementItemInfo> items = getSuppelementByParent(supplement.getiD());
            // Items are appended to the list the bean already holds, so that list must not be
            // null, and any items already present stay in front of the loaded ones.
            supplement.getItems().addAll(items);
        }
        return supplements;
    }

    /**
     * Items of one group, ordered by their order_item position.
     */
    public List<SupplementItemInfo> getSuppelementByParent(int supplement) throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "WHERE S.id_supplement = ? "
                + "ORDER BY  S.order_item ", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(supplement);
    }

    /**
     * Loads every carte, removed ones included, and attaches its items with one further query per
     * carte.
     */
    public List<CarteInfo> getAllCartes() throws BasicException {
        List<CarteInfo> cartes = new PreparedSentence(s, "SELECT id, name, sizeCarte, removed FROM CARTE  ",
                null, CarteInfo.getSerializerRead()).list();
        for (CarteInfo carte : cartes) {
            carte.setCarteItems(getCarteItems(carte.getId()));
        }
        return cartes;
    }
    /**
     * Printers whose TYPE equals the given string exactly.
     */
    public final List<PrinterInfo> getPrinterByMode(String type) throws BasicException {
        return new PreparedSentence(s, requestPrinter + "WHERE P.TYPE = ? ", SerializerWriteString.INSTANCE, PrinterInfo.getSerializerRead()).list(type);
    }
    
    /**
     * Deletes a period by id from both GRAND_TOTAL_PERIODE and ARCHIV_PERIODE as two separate
     * statements, and returns the combined row count. For example, 2 means a row was removed from
     * each table, and 0 means the id exists in neither.
     */
    public int cleanByPeriodId(final String id) throws BasicException {
        int count0 = new StaticSentence(s, "DELETE FROM GRAND_TOTAL_PERIODE WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);                
            }
        });
        int count1 = new StaticSentence(s, "DELETE FROM ARCHIV_PERIODE WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);                
            }
        });
        // Because the counts are summed, a result of 1 does not say which of the two tables held
        // the row.
        return count0+count1;
    }

     /**
      * Returns the LINES rows for one period around `myDate`. "j" binds a timestamp range, "m"
      * binds the year and month, and any other value, not only "a", falls through to the whole
      * year. Year and month are derived with the 1900 and 1 offsets of `java.util.Date`.
      */
     public List<Line> getLinesByPeriode(final String typePeriode,final Date myDate) throws BasicException {
        myDate.getDate();
        final int myMonth = myDate.getMonth()+1;
        final int myYear = myDate.getYear()+1900;
        // The string comparison throws on a null `typePeriode`, since `equals` is called on it.
        if (typePeriode.equals("j")) {
             Date dateEnd = new Date();
        // `dateStart` is a fresh copy of `myDate`, so any change `DateUtils.setDateHours` makes to
        // it does not reach the caller's object. The range bound below includes the start and
        // excludes the end.
        final Date dateStart = new Date(myDate.getTime());
        DateUtils.setDateHours(dateStart, dateEnd);

            return  new PreparedSentence(s, requestLines + "WHERE  timestampGDH >= ? and  timestampGDH < ?   ", SerializerWriteParams.INSTANCE,
                    Line.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);
                }
            });
        } else if (typePeriode.equals("m")) {

            return  new PreparedSentence(s, requestLines + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  ", SerializerWriteParams.INSTANCE,
                    Line.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, myYear);
                    setInt(2, myMonth);
                }
            });
        }

        // The fallback branch for any type other than "j" and "m" filters on the year alone.
        return  new PreparedSentence(s, requestLines + "WHERE  YEAR(timestampGDH)= ? ", SerializerWriteParams.INSTANCE,
                Line.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, myYear);
            }
        });

    }

    /**
     * Same three-way period selection as `getLinesByPeriode`, applied to the TOTAL_TAX rows.
     */
    public List<TotalTax> getTotalTaxByPeriode(final String typePeriode,final Date myDate) throws BasicException {
        myDate.getDate();
        final int myMonth = myDate.getMonth()+1;
        final int myYear = myDate.getYear()+1900;
        if (typePeriode.equals("j")) {
             Date dateEnd = new Date();
        final Date dateStart = new Date(myDate.getTime());
        DateUtils.setDateHours(dateStart, dateEnd);

            return  new PreparedSentence(s, requestTotalTax + "WHERE  timestampGDH >= ? and  timestampGDH < ?   ", SerializerWriteParams.INSTANCE,
                    TotalTax.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);
                }
            });
        } else if (typePeriode.equals("m")) {

            return  new PreparedSentence(s, requestTotalTax + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  ", SerializerWriteParams.INSTANCE,
                    TotalTax.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, myYear);
                    setInt(2, myMonth);
                }
            });
        }

        return  new PreparedSentence(s, requestTotalTax + "WHERE  YEAR(timestampGDH)= ? ", SerializerWriteParams.INSTANCE,
                TotalTax.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, myYear);
            }
        });
    }

    /**
     * Same three-way period selection as `getLinesByPeriode`, applied to TICKET_PAYMENT rows and
     * read as `TicketPayementNorm` beans.
     */
    public List<TicketPayementNorm> getTicketPayementsNormByPeriode(final String typePeriode,final Date myDate) throws BasicException {
        myDate.getDate();
        final int myMonth = myDate.getMonth()+1;
        final int myYear = myDate.getYear()+1900;
        if (typePeriode.equals("j")) {
             Date dateEnd = new Date();
        final Date dateStart = new Date(myDate.getTime());
        DateUtils.setDateHours(dateStart, dateEnd);

            return  new PreparedSentence(s, requestTicketPayement + "WHERE  timestampGDH >= ? and  timestampGDH < ?   ", SerializerWriteParams.INSTANCE,
                    TicketPayementNorm.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);
                }
            });
        } else if (typePeriode.equals("m")) {

            return  new PreparedSentence(s, requestTicketPayement + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  ", SerializerWriteParams.INSTANCE,
                    TicketPayementNorm.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, myYear);
                    setInt(2, myMonth);
                }
            });
        }

        return  new PreparedSentence(s, requestTicketPayement + "WHERE  YEAR(timestampGDH)= ? ", SerializerWriteParams.INSTANCE,
                TicketPayementNorm.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, myYear);
            }
        });
    }
     /**
      * Same three-way period selection, applied to GRAND_TOTAL_PERIODE and ordered by id, which is
      * the value `isClotured` compares against.
      */
     public List<GrandTotalPeriode> getGTPByPeriode(final String typePeriode,final Date myDate) throws BasicException {
        myDate.getDate();
        final int myMonth = myDate.getMonth()+1;
        final int myYear = myDate.getYear()+1900;
        if (typePeriode.equals("j")) {
             Date dateEnd = new Date();
        final Date dateStart = new Date(myDate.getTime());
        DateUtils.setDateHours(dateStart, dateEnd);

            // The id is cast to an integer before sorting so that ids order numerically; as text,
            // "10" would sort before "9".
            return  new PreparedSentence(s, requestGTP + "WHERE  timestampGDH >= ? and  timestampGDH < ?  order by CAST (id AS INTEGER)  ", SerializerWriteParams.INSTANCE,
                    GrandTotalPeriode.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setTimestamp(1, dateStart);
                    setTimestamp(2, dateEnd);
                }
            });
        } else if (typePeriode.equals("m")) {

            return  new PreparedSentence(s, requestGTP + "WHERE YEAR(timestampGDH)= ? and MONTH(timestampGDH)= ?  order by CAST (id AS INTEGER)   ", SerializerWriteParams.INSTANCE,
                    GrandTotalPeriode.getSerializerRead()).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, myYear);
                    setInt(2, myMonth);
                }
            });
        }

        return  new PreparedSentence(s, requestGTP + "WHERE  YEAR(timestampGDH)= ? order by CAST (id AS INTEGER)   ", SerializerWriteParams.INSTANCE,
                GrandTotalPeriode.getSerializerRead()).list(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, myYear);
            }
        });
    }
    
}
