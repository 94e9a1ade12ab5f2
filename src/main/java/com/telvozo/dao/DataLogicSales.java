package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SALLEINFO;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sales data access: register (caisse) opening and closing, orders, their lines,
 * options and payments, the NF525 records (entete, grand totals, lines, taxes,
 * payments, invoices, duplicates), the catalogue (categories, products, options,
 * cartes) and the day figures.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    /** The secret key of the NF525 signatures: the setting signature.key, set at the start. */
    public static String signatureKey;

    protected Session s;
    protected PreparedStatement pstmt;
    protected int id_Product;

    protected DataLogicItems dlItems;
    protected DataLogicStats dlStats;
    private DataLogicCustomers dlCustomers;
    private DataLogicOrder dlOrder;

    public String requestCategory;
    protected String requestProducts;
    protected String requestSuppItem;
    protected String requestSupplement;
    protected String requestSupplementProduct;
    protected String requestProductSize;
    protected String requestPrinter;
    protected String requestTicket;
    protected String requestLines;
    protected String requestLinesDivers;
    protected String requestOptionTicket;
    protected String requestCaisse;
    protected String requestCaisseZ;
    protected String requestTax;
    protected String requestEntete;
    protected String requestFacture;

    /** Version of the software written in the ENTETE records. */
    public static final String VERSION_SOFT = "Procaisse 1.0";

    public DataLogicSales() {
        m_dlSalesInitRequests();
    }

    @Override
    public void init(Session s) {
        this.s = s;
        try {
            dlCustomers = new DataLogicCustomers();
            dlCustomers.init(s);
        } catch (SQLException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        // DataLogicOrder builds its own DataLogicSales: it is made on first use only
        dlOrder = null;
    }

    public void setDlItems(DataLogicItems dlItems) {
        this.dlItems = dlItems;
    }

    public void setDlStats(DataLogicStats dlStats) {
        this.dlStats = dlStats;
    }

    private DataLogicOrder getDlOrder() throws BasicException {
        if (dlOrder == null) {
            try {
                dlOrder = new DataLogicOrder();
                dlOrder.init(s);
            } catch (SQLException ex) {
                throw new BasicException(ex);
            }
        }
        return dlOrder;
    }

    private DataLogicStats getDlStats() {
        if (dlStats == null) {
            try {
                dlStats = new DataLogicStats();
                dlStats.init(s);
            } catch (SQLException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
        return dlStats;
    }

    private void m_dlSalesInitRequests() {
        requestCategory = "SELECT DISTINCT C.ID, "
                + "C.NAME, "
                + "C.path, "
                + "C.TEXTTIP, C.CATSHOWNAME, C.color, " + AppLocal.SQLFunction + "(C.order_category, 0) as order_category, C.REF_WEB, C.removed, C.hidden, C.TAXEMP, C.TAXLV, C.TAXSP, C.APPLY_DISCOUNT FROM CATEGORIES C ";

        requestSuppItem = "SELECT S.id, S.name, S.price, S.price2, S.price3, S.price_junior, S.price_senior, S.price_mega, S.id_supplement, "
                + "S.many_size, S.path, S.price_size1, S.price_size2, S.price_size3, S.REF_WEB, S.removed, S.order_item, S.HIDDEN_BORNE "
                + "FROM SUPPLEMENT_ITEM S ";

        requestSupplement = "SELECT S.id, S.name, S.has_options, S.min_options, S.max_options, S.is_ingredient, S.is_bold, S.color, S.number_click, "
                + "S.path, S.order_name, S.multiple_category, S.removed, S.order_supplement, S.display_free, S.prepared, "
                + AppLocal.SQLFunction + "(S.printer, -1) as printer FROM SUPPLEMENT S ";

        requestSupplementProduct = "SELECT S.id, S.name, S.has_options, S.min_options, S.max_options, S.is_ingredient, S.is_bold, S.color, S.number_click, "
                + "S.path, S.order_name, I.free_able, I.separate, S.multiple_category, S.display_free, "
                + AppLocal.SQLFunction + "(S.printer, -1) as printer FROM SUPPLEMENT S JOIN ITEM_SUPPLEMENTS I ON S.id = I.id_supplement ";

        requestProducts = "SELECT P.ID, P.CODE, P.NAME, P.PRICEBUY, P.PRICESELL, P.CATEGORY, P.TAXCAT, P.path, P.order_item, P.price_type, "
                + "P.sp, P.emp, P.lv, P.price_sp, P.price_emp, P.price_lv, P.price_junior, P.price_senior, P.price_mega, "
                + "P.price_sp_junior, P.price_sp_senior, P.price_sp_mega, P.price_emp_junior, P.price_emp_senior, P.price_emp_mega, "
                + "P.price_lv_junior, P.price_lv_senior, P.price_lv_mega, P.menu, P.ATTRIBUTES, P.prepared, "
                + AppLocal.SQLFunction + "(P.printer, -1) as printer, P.many_size, P.different_price, P.color, "
                + AppLocal.SQLFunction + "(P.TAXEMP, '001') as TAXEMP, " + AppLocal.SQLFunction + "(P.TAXLV, '001') as TAXLV, P.label, "
                + AppLocal.SQLFunction + "(P.printerLabel, -1) as printerLabel, P.bar, P.terasse, P.happy_hour, P.price_bar, P.price_terasse, P.price_happy, "
                + "P.price_bar_junior, P.price_bar_senior, P.price_bar_mega, P.price_terasse_junior, P.price_terasse_senior, P.price_terasse_mega, "
                + "P.price_happy_junior, P.price_happy_senior, P.price_happy_mega, P.option_free, P.special_option, P.number_line, P.number_column, "
                + "P.max_line, P.additional_sale, P.moment_product, P.quantity, P.REF_WEB, P.removed, P.hidden, P.unit, P.weight, P.extra_unit ,"
                + AppLocal.SQLFunction + "(P.display_kitchen, -1) as display_kitchen, P.APPLY_DISCOUNT, P.PRINTER_KITCHEN, P.HIDDEN_BORNE, P.SOLD_OUT "
                + "FROM PRODUCTS P ";

        requestProductSize = "SELECT P.ID, P.name_size, P.label_size, P.price, P.price_sp, P.price_emp, P.price_lv, P.price_bar, P.price_terasse, "
                + "P.price_happy_hour, P.product, P.REF_WEB FROM PRODUCTS_SIZE P ";

        requestPrinter = "SELECT P.ID, P.NAME, P.TYPE, P.IP, P.WITH_TICKET, P.NUMBER_TICKET, P.typePrinter, P.NAME_PRINTER, P.PORT, P.BAND_RATE, P.SUMMARY_KITCHEN FROM PRINTER P ";

        requestTicket = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, " + AppLocal.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + AppLocal.SQLFunction + "(T.address, -1) as address,"
                + "T.numero_order, " + AppLocal.SQLFunction + "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, " + AppLocal.SQLFunction + "(T.invoice , 0) as invoice , " + "PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, " + AppLocal.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket,"
                + "T.accepted , T.paid ,T.last_update, T.couverts, " + "T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id,CU.ID "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID "
                + "LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER ";

        // order of TicketLineInfo.readValues
        requestLines = "SELECT L.ID, L.TICKET, " + AppLocal.SQLFunction + "(L.PRODUCT, -1), L.UNITS, L.PRICE, L.menu, L.HTAMOUNT, L.TAXAMOUNT, L.nextElement, L.note, L.discount, "
                + "L.sizeProduct, L.name_sizeProduct, L.labelDiscount, X.ID, X.NAME, " + AppLocal.SQLFunction + "(X.RATE, 0), "
                + AppLocal.SQLFunction + "(L.nameProduct, P.NAME) as NAME_PRODUCT, L.paid, L.units_paid, L.place_served, L.time_served, "
                + "L.numero_line, L.label, L.printer_kitchen "
                + "FROM TICKETLINES L LEFT OUTER JOIN PRODUCTS P ON L.PRODUCT = P.ID LEFT OUTER JOIN TAXCATEGORIES X ON L.TAXID = X.ID ";

        // order of TicketLineInfo.getSerializerRead (lines of the "divers" products)
        requestLinesDivers = "SELECT D.ID, D.TICKET, D.PRICE, D.htAmount, D.taxAmount, D.UNITS, X.ID, X.NAME, " + AppLocal.SQLFunction + "(X.RATE, 0), D.PRODUCT, D.paid, "
                + "D.units_paid, D.place_served, D.time_served "
                + "FROM PRODUCT_DIVERS D LEFT OUTER JOIN TAXCATEGORIES X ON D.TAXID = X.ID ";

        // order of OptionItemOrder.getSerializerRead
        requestOptionTicket = "SELECT O.ID, O.IDCARTE, O.NAMECARTE, O.IDPRODUCT, O.NAMEPRODUCT, O.IDOPTION, O.NAMEOPTION, O.NUMBEROPTION, O.ISBOLD, "
                + "O.PRICE, O.INDEX_CARTE, O.NUMBER_FREE, O.SEPARATE, O.MULTIPLE, O.WEIGHT, O.DISPLAY_FREE, O.ID_GROUPE_OPTION, O.FORCE_FREE, "
                + AppLocal.SQLFunction + "(O.PRINTER, -1) FROM OPTION_TICKET O ";

        requestCaisse = "SELECT C.ID, C.ouverte, C.date_open, C.date_close, C.fond_caisse, C.fond_close, "
                + "C.user_open, PO.NAME, C.user_close, PC.NAME FROM caisse C "
                + "LEFT OUTER JOIN PEOPLE PO ON C.user_open = PO.ID LEFT OUTER JOIN PEOPLE PC ON C.user_close = PC.ID ";

        requestCaisseZ = "SELECT Z.ID, Z.caisse, Z.date_open, Z.date_close, Z.user_open, PO.NAME, Z.user_close, PC.NAME, "
                + "Z.ht_amount, Z.tax_amount, Z.ttc_amount, Z.cumul, Z.fund_open, Z.fund_close FROM CAISSE_Z Z "
                + "LEFT OUTER JOIN PEOPLE PO ON Z.user_open = PO.ID LEFT OUTER JOIN PEOPLE PC ON Z.user_close = PC.ID ";

        requestTax = "SELECT X.ID, X.NAME, X.RATE FROM TAXCATEGORIES X ";

        requestEntete = "SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address," + " E.zip_code, E.city, E.country, E.siret, E.code_NAF, E.num_tva, E.timestampGDH, E.type_operation,"
                + " E.nb_lines, E.ticket, E.header_Supplementaire, E.footer_Supplementaire, E.ticket_status," + " E.signature_Ticket, G.id, G.num_doc, G.timestampGDH, G.grand_total, G.grand_total_Perpetual,"
                + "G.ticket, G.TVA_5_5, G.TVA_10, G.TVA_20, G.signature FROM ENTETE E LEFT JOIN GRAND_TOTAL G on E.ticket = G.ticket ";

        requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva, F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total, G.TVA_5_5, G.TVA_10, G.TVA_20 FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID LEFT JOIN GRAND_TOTAL G ON F.ticket = G.ticket ";
    }

    // ------------------------------------------------------------------ helpers

    private Object[] findRow(String sql, Datas[] types, DataParams params) throws BasicException {
        return (Object[]) new StaticSentence(s, sql, SerializerWriteParams.INSTANCE, new SerializerReadBasic(types)).find(params);
    }

    private double findDouble(String sql, DataParams params) throws BasicException {
        Object[] record = findRow(sql, new Datas[]{Datas.DOUBLE}, params);
        return record == null || record[0] == null ? 0.0 : ((Double) record[0]).doubleValue();
    }

    private int findInt(String sql, DataParams params) throws BasicException {
        Object[] record = findRow(sql, new Datas[]{Datas.INT}, params);
        return record == null || record[0] == null ? 0 : ((Integer) record[0]).intValue();
    }

    private static DataParams tokenParams() {
        return new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
            }
        };
    }

    private static DataParams tokenIntParams(final int value) {
        return new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, value);
            }
        };
    }

    private static DataParams tokenDatesParams(final Date start, final Date end) {
        return new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, start);
                setTimestamp(3, end);
            }
        };
    }

    /** Start (inclusive) and end (exclusive) of a day, a month (day = 0) or a year (month = 0). */
    private static Date[] periodBounds(int year, int month, int day) {
        Calendar start = Calendar.getInstance();
        start.clear();
        if (month <= 0) {
            start.set(year, Calendar.JANUARY, 1);
        } else if (day <= 0) {
            start.set(year, month - 1, 1);
        } else {
            start.set(year, month - 1, day);
        }
        Calendar end = (Calendar) start.clone();
        if (month <= 0) {
            end.add(Calendar.YEAR, 1);
        } else if (day <= 0) {
            end.add(Calendar.MONTH, 1);
        } else {
            end.add(Calendar.DATE, 1);
        }
        return new Date[]{start.getTime(), end.getTime()};
    }

    /** HMAC-SHA256 of the data with the signature key, Base64 encoded: the link of the NF525 signature chain. */
    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signatureKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String chain(String emprinte, String previousSignature) {
        boolean first = previousSignature == null || previousSignature.isEmpty();
        return emprinte + "," + (first ? "N" : "O") + "," + (first ? "" : previousSignature);
    }

    // ------------------------------------------------------------------ caisse

    /** The register of this token; a register seen for the first time is recorded closed with no fund. */
    public CaisseInfo getCaisse(final String token) throws BasicException {
        CaisseInfo caisse = (CaisseInfo) new PreparedSentence(s, requestCaisse + "WHERE C.token = ? ORDER BY C.ID DESC",
                SerializerWriteString.INSTANCE, CaisseInfo.getSerializerRead()).find(token);
        if (caisse == null && token != null) {
            new PreparedSentence(s, "INSERT INTO caisse (token, ouverte, fond_caisse, fond_close, last_numero) VALUES (?, 0, 0, 0, 0)",
                    SerializerWriteString.INSTANCE).exec(token);
            caisse = (CaisseInfo) new PreparedSentence(s, requestCaisse + "WHERE C.token = ? ORDER BY C.ID DESC",
                    SerializerWriteString.INSTANCE, CaisseInfo.getSerializerRead()).find(token);
        }
        return caisse;
    }

    public CaisseInfo getCaisseById(int id) throws BasicException {
        return (CaisseInfo) new PreparedSentence(s, requestCaisse + "WHERE C.ID = ? ",
                SerializerWriteInteger.INSTANCE, CaisseInfo.getSerializerRead()).find(id);
    }

    /**
     * Opens the register with its fund. A register already open is refused.
     */
    public void openCaisse(final CaisseInfo caisse) throws BasicException {
        int open = findInt("SELECT COUNT(*) FROM caisse WHERE ID = ? AND ouverte = 1", new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, caisse.getId());
            }
        });
        if (open > 0) {
            throw new BasicException("La caisse est déjà ouverte");
        }
        final Date dateOpen = caisse.getDateOpen() == null ? new Date() : caisse.getDateOpen();
        new PreparedSentence(s, "UPDATE caisse SET ouverte = 1, fond_caisse = ?, date_open = ?, user_open = ?, date_close = NULL, "
                + "user_close = NULL, fond_close = 0 WHERE ID = ? AND ouverte = 0", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setDouble(1, NumericUtils.round(caisse.getFond_caisse()));
                setTimestamp(2, dateOpen);
                setString(3, caisse.getUser_open() == null ? caisse.getUser_open_id() : caisse.getUser_open().getId());
                setInt(4, caisse.getId());
            }
        });
        caisse.setOuverte(true);
        caisse.setDateOpen(dateOpen);
    }

    /**
     * Closes the register: the caisse row, its Z record, the tickets of the period marked closed, and the signed
     * GRAND_TOTAL_PERIODE of the period ending at dateFinPeriode ("j", "m" or "a").
     */
    public void closeCaisse(final CaisseInfo caisse, final CaisseZ caisseZ, final String typePeriode, final List<TaxeLine> taxes,
            final String user, final Date dateFinPeriode) throws BasicException {
        closeCaisseWithoutCloture(caisse, caisseZ, typePeriode, taxes, user);
        addGrandTotalPeriode(typePeriode, taxes, dateFinPeriode);
    }

    /** Closes the register and records its Z, without the period's grand total. */
    public void closeCaisseWithoutCloture(final CaisseInfo caisse, final CaisseZ caisseZ, final String typePeriode, final List<TaxeLine> taxes,
            final String user) throws BasicException {
        final Date dateClose = caisse.getDateClose() == null ? new Date() : caisse.getDateClose();
        final String userClose = caisse.getUser_close() != null ? caisse.getUser_close().getId() : user;
        new PreparedSentence(s, "UPDATE caisse SET ouverte = 0, date_close = ?, user_close = ?, fond_close = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, dateClose);
                setString(2, userClose);
                setDouble(3, NumericUtils.round(caisse.getFond_close()));
                setInt(4, caisse.getId());
            }
        });
        caisse.setOuverte(false);
        caisse.setDateClose(dateClose);

        if (caisseZ != null) {
            double ht = 0.0;
            double tax = 0.0;
            if (taxes != null) {
                for (TaxeLine line : taxes) {
                    ht += line.getHt();
                    tax += line.getTax();
                }
            }
            final double htAmount = caisseZ.getHtAmount() != 0.0 ? caisseZ.getHtAmount() : ht;
            final double taxAmount = caisseZ.getTaxAmount() != 0.0 ? caisseZ.getTaxAmount() : tax;
            final double ttcAmount = caisseZ.getTtcAmount() != 0.0 ? caisseZ.getTtcAmount() : ht + tax;
            final double cumul = findDouble("SELECT SUM(Z.ttc_amount) FROM CAISSE_Z Z WHERE Z.caisse = ?", new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, caisse.getId());
                }
            }) + ttcAmount;
            new PreparedSentence(s, "INSERT INTO CAISSE_Z (caisse, date_open, date_close, fund_open, fund_close, user_open, user_close, "
                    + "ht_amount, tax_amount, ttc_amount, cumul) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, caisse.getId());
                    setTimestamp(2, caisse.getDateOpen());
                    setTimestamp(3, dateClose);
                    setDouble(4, NumericUtils.round(caisse.getFond_caisse()));
                    setDouble(5, NumericUtils.round(caisse.getFond_close()));
                    setString(6, caisse.getUser_open() == null ? caisse.getUser_open_id() : caisse.getUser_open().getId());
                    setString(7, userClose);
                    setDouble(8, NumericUtils.round(htAmount));
                    setDouble(9, NumericUtils.round(taxAmount));
                    setDouble(10, NumericUtils.round(ttcAmount));
                    setDouble(11, NumericUtils.round(cumul));
                }
            });
            new PreparedSentence(s, "UPDATE TICKETS SET closed = 1 WHERE caisse = ? AND closed = 0 AND (paid = 1 OR STATUS = 'cancel')",
                    SerializerWriteInteger.INSTANCE).exec(caisse.getId());
        }
    }

    /** The last grand total of a period type ("j", "m", "a"), null before the first closing. */
    public GrandTotalPeriode getLastGrandTotalPeriode(final String typePeriode) throws BasicException {
        return (GrandTotalPeriode) new PreparedSentence(s, "SELECT  id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH "
                + "FROM GRAND_TOTAL_PERIODE WHERE type_PERIODE = ? ORDER BY CAST (id AS INTEGER) DESC FETCH FIRST 1 ROWS ONLY",
                SerializerWriteString.INSTANCE, GrandTotalPeriode.getSerializerRead()).find(typePeriode);
    }

    /** The first grand total of ticket ever written, null when none. */
    public GrandTotalTicket getFirstTotalTicket() throws BasicException {
        return (GrandTotalTicket) new PreparedSentence(s, "SELECT  id, num_doc, timestampGDH, grand_total, grand_total_Perpetual, ticket, TVA_5_5, TVA_10, TVA_20, signature "
                + "FROM GRAND_TOTAL ORDER BY timestampGDH FETCH FIRST 1 ROWS ONLY", null, GrandTotalTicket.getSerializerRead()).find();
    }

    private GrandTotalTicket getLastTotalTicket() throws BasicException {
        return (GrandTotalTicket) new PreparedSentence(s, "SELECT  id, num_doc, timestampGDH, grand_total, grand_total_Perpetual, ticket, TVA_5_5, TVA_10, TVA_20, signature "
                + "FROM GRAND_TOTAL ORDER BY timestampGDH DESC, CAST (num_doc AS INTEGER) DESC FETCH FIRST 1 ROWS ONLY", null, GrandTotalTicket.getSerializerRead()).find();
    }

    /**
     * Writes the signed grand total of the period ending at dateFinPeriode: the amounts per VAT rate, the total of the
     * period and the perpetual total, chained to the signature of the previous grand total of the same type.
     */
    protected void addGrandTotalPeriode(final String typePeriode, final List<TaxeLine> taxes, final Date dateFinPeriode) throws BasicException {
        final Date end = dateFinPeriode == null ? new Date() : dateFinPeriode;
        final String id;
        if ("m".equals(typePeriode)) {
            id = DateUtils.SDF_ID_MONTH_PERIOD.format(end);
        } else if ("a".equals(typePeriode)) {
            id = DateUtils.SDF_ID_YEAR_PERIOD.format(end);
        } else {
            id = DateUtils.SDF_ID_DAY_PERIOD.format(end);
        }
        double tva5 = 0.0;
        double tva10 = 0.0;
        double tva20 = 0.0;
        double total = 0.0;
        if (taxes != null) {
            for (TaxeLine line : taxes) {
                double rate = line.getRate() > 1.0 ? line.getRate() / 100.0 : line.getRate();
                if (Math.abs(rate - 0.055) < 0.0001) {
                    tva5 += line.getTax();
                } else if (Math.abs(rate - 0.10) < 0.0001) {
                    tva10 += line.getTax();
                } else if (Math.abs(rate - 0.20) < 0.0001) {
                    tva20 += line.getTax();
                }
                total += line.getTotal();
            }
        }
        GrandTotalPeriode previous = getLastGrandTotalPeriode(typePeriode);
        final double cumul = NumericUtils.round(total);
        final double perpetual = NumericUtils.round((previous == null ? 0.0 : previous.getCumulPerpetual()) + total);
        final double t5 = NumericUtils.round(tva5);
        final double t10 = NumericUtils.round(tva10);
        final double t20 = NumericUtils.round(tva20);
        final Date timestamp = new Date();

        StringBuilder emprinte = new StringBuilder();
        String spliter = "";
        if (t5 != 0) {
            emprinte.append("0550").append(":").append(Math.round(t5 * 100));
            spliter = "|";
        }
        if (t10 != 0) {
            emprinte.append(spliter).append("1000").append(":").append(Math.round(t10 * 100));
            spliter = "|";
        }
        if (t20 != 0) {
            emprinte.append(spliter).append("2000").append(":").append(Math.round(t20 * 100));
        }
        emprinte.append(",").append(Math.round(cumul * 100)).append(",").append(Math.round(perpetual * 100));
        emprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(timestamp)).append(",").append(id);
        final String signature = sign(chain(emprinte.toString(), previous == null ? null : previousSignature(typePeriode)));

        new PreparedSentence(s, "DELETE FROM GRAND_TOTAL_PERIODE WHERE id = ? AND type_PERIODE = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);
                setString(2, typePeriode);
            }
        });
        new PreparedSentence(s, "INSERT INTO GRAND_TOTAL_PERIODE (id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, id);
                setDouble(2, cumul);
                setDouble(3, perpetual);
                setDouble(4, t5);
                setDouble(5, t10);
                setDouble(6, t20);
                setString(7, signature);
                setString(8, typePeriode);
                setTimestamp(9, timestamp);
            }
        });
    }

    private String previousSignature(final String typePeriode) throws BasicException {
        Object[] record = findRow("SELECT signature FROM GRAND_TOTAL_PERIODE WHERE type_PERIODE = ? ORDER BY CAST (id AS INTEGER) DESC FETCH FIRST 1 ROWS ONLY",
                new Datas[]{Datas.STRING}, new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, typePeriode);
            }
        });
        return record == null ? null : (String) record[0];
    }

    /** Z records of a month (month = 0: the whole year). */
    public List<CaisseZ> getCaisseZ(final int year, final int month) throws BasicException {
        final Date[] bounds = periodBounds(year, month, 0);
        return new PreparedSentence(s, requestCaisseZ + "JOIN caisse C ON Z.caisse = C.ID WHERE C.token = ? AND Z.date_close >= ? AND Z.date_close < ? ORDER BY Z.date_close",
                SerializerWriteParams.INSTANCE, CaisseZ.getSerializerRead()).list(tokenDatesParams(bounds[0], bounds[1]));
    }

    /** Restarts the order numbers of the register. */
    public void resetNumber() throws BasicException {
        new PreparedSentence(s, "UPDATE caisse SET last_numero = 0 WHERE token = ?", SerializerWriteString.INSTANCE).exec(AppLocal.token);
    }

    private int nextNumeroOrder(final int idCaisse) throws BasicException {
        new PreparedSentence(s, "UPDATE caisse SET last_numero = " + AppLocal.SQLFunction + "(last_numero, 0) + 1 WHERE ID = ?",
                SerializerWriteInteger.INSTANCE).exec(idCaisse);
        return findInt("SELECT last_numero FROM caisse WHERE ID = ?", new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idCaisse);
            }
        });
    }

    /** Empties the sales of the register (tickets and their lines, payments, receipts) and its Z records; the norm records stay. */
    public void resetCaisse() throws BasicException {
        String tickets = "(SELECT T.ID FROM TICKETS T JOIN caisse C ON T.caisse = C.ID WHERE C.token = ?)";
        new PreparedSentence(s, "DELETE FROM OPTION_TICKET WHERE IDTICKETLINE IN (SELECT L.ID FROM TICKETLINES L WHERE L.TICKET IN " + tickets + ")", SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM INGREDIENT_TICKET WHERE IDTICKETLINE IN (SELECT L.ID FROM TICKETLINES L WHERE L.TICKET IN " + tickets + ")", SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM PRODUCT_TICKET WHERE IDTICKETLINE IN (SELECT L.ID FROM TICKETLINES L WHERE L.TICKET IN " + tickets + ")", SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM TICKETLINES WHERE TICKET IN " + tickets, SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM PRODUCT_DIVERS WHERE TICKET IN " + tickets, SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM PAYMENTS WHERE RECEIPT IN " + tickets, SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM RECEIPTS WHERE ID IN " + tickets, SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM TICKETS WHERE caisse IN (SELECT C.ID FROM caisse C WHERE C.token = ?)", SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "DELETE FROM CAISSE_Z WHERE caisse IN (SELECT C.ID FROM caisse C WHERE C.token = ?)", SerializerWriteString.INSTANCE).exec(AppLocal.token);
        new PreparedSentence(s, "UPDATE caisse SET last_numero = 0 WHERE token = ?", SerializerWriteString.INSTANCE).exec(AppLocal.token);
    }

    /** Deletes the closed sales recorded before the date (the norm records stay). */
    public void vidangerCaisse(final Date date) throws BasicException {
        String tickets = "(SELECT T.ID FROM TICKETS T JOIN RECEIPTS R ON R.ID = T.ID WHERE T.closed = 1 AND R.DATENEW < ?)";
        DataParams p = new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, date);
            }
        };
        new PreparedSentence(s, "DELETE FROM OPTION_TICKET WHERE IDTICKETLINE IN (SELECT L.ID FROM TICKETLINES L WHERE L.TICKET IN " + tickets + ")", SerializerWriteParams.INSTANCE).exec(p);
        new PreparedSentence(s, "DELETE FROM INGREDIENT_TICKET WHERE IDTICKETLINE IN (SELECT L.ID FROM TICKETLINES L WHERE L.TICKET IN " + tickets + ")", SerializerWriteParams.INSTANCE).exec(p);
        new PreparedSentence(s, "DELETE FROM PRODUCT_TICKET WHERE IDTICKETLINE IN (SELECT L.ID FROM TICKETLINES L WHERE L.TICKET IN " + tickets + ")", SerializerWriteParams.INSTANCE).exec(p);
        new PreparedSentence(s, "DELETE FROM TICKETLINES WHERE TICKET IN " + tickets, SerializerWriteParams.INSTANCE).exec(p);
        new PreparedSentence(s, "DELETE FROM PRODUCT_DIVERS WHERE TICKET IN " + tickets, SerializerWriteParams.INSTANCE).exec(p);
        new PreparedSentence(s, "DELETE FROM PAYMENTS WHERE RECEIPT IN " + tickets, SerializerWriteParams.INSTANCE).exec(p);
        new PreparedSentence(s, "DELETE FROM TICKETS WHERE ID IN " + tickets, SerializerWriteParams.INSTANCE).exec(p);
        new PreparedSentence(s, "DELETE FROM RECEIPTS WHERE DATENEW < ? AND ID NOT IN (SELECT T.ID FROM TICKETS T)", SerializerWriteParams.INSTANCE).exec(p);
    }

    /** Total of the purchases ("courses") paid from the drawer and not closed yet. */
    public double getTotalCourses() throws BasicException {
        return findDouble("SELECT SUM(C.PRICE) FROM COURSES C WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0", null);
    }

    public MarqueNFC getMarqueNF() throws BasicException {
        return (MarqueNFC) new PreparedSentence(s, "SELECT M.company, M.address, M.zip_code, M.city, M.country, M.siret, M.code_NAF, M.num_tva, M.email, M.tel "
                + "FROM MARQUE_NF M ORDER BY M.ID FETCH FIRST 1 ROWS ONLY", null, MarqueNFC.getSerializerRead()).find();
    }

    // ------------------------------------------------------------------ value helpers (bean getters of either boxed or primitive types)

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static Integer intOf(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.valueOf(o.toString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static boolean boolOf(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).intValue() != 0;
        }
        return o != null && "true".equalsIgnoreCase(o.toString());
    }

    private static int num(Integer v, int def) {
        return v == null ? def : v;
    }

    private static double num(Double v) {
        return v == null ? 0.0 : v;
    }

    /** -1 and 0 stand for "none" in the beans: written as SQL NULL. */
    private static Integer refOf(Object o) {
        Integer v = intOf(o);
        return v == null || v <= 0 ? null : v;
    }

    private static String userId(UserInfo user) {
        return user == null ? null : user.getId();
    }

    // ------------------------------------------------------------------ tickets: loading

    private TicketInfo withDetail(TicketInfo ticket) throws BasicException {
        if (ticket != null) {
            int idTable = intOf(ticket.getIdTable()) == null ? -1 : intOf(ticket.getIdTable());
            ticket.setTable(idTable == -1 ? null : loadTable(idTable));
            List<TicketLineInfo> lines = loadLines(ticket.getId());
            lines.addAll(getTicketLineExterne(ticket.getId()));
            ticket.setLines(lines);
            ticket.setPayments(findPaymetsByIdTicket(ticket.getId()));
            int customerid = intOf(ticket.getCustomerId()) == null ? -1 : intOf(ticket.getCustomerId());
            ticket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));
        }
        return ticket;
    }

    private List<TicketInfo> loadTickets(String where, DataParams params) throws BasicException {
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + where, SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class)).list(params);
        for (TicketInfo ticket : tickets) {
            withDetail(ticket);
        }
        return tickets;
    }

    private TicketInfo loadTicket(String where, DataParams params) throws BasicException {
        TicketInfo ticket = (TicketInfo) new PreparedSentence(s, requestTicket + where, SerializerWriteParams.INSTANCE,
                new SerializerReadClass(TicketInfo.class)).find(params);
        return withDetail(ticket);
    }

    private static DataParams stringParams(final String... values) {
        return new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                for (int i = 0; i < values.length; i++) {
                    setString(i + 1, values[i]);
                }
            }
        };
    }

    public TicketInfo getTicketById(final String id) throws BasicException {
        return loadTicket("WHERE T.ID = ? ", stringParams(id));
    }

    /** The ticket that cancels or refunds the given one. */
    public TicketInfo getTicketByOrigin(final String id) throws BasicException {
        return loadTicket("WHERE T.canceled_ticket_id = ? ORDER BY R.DATENEW DESC ", stringParams(id));
    }

    public List<TicketLineInfo> loadLines(final String ticketId) throws BasicException {
        List<TicketLineInfo> lines = new PreparedSentence(s, requestLines + "WHERE L.TICKET = ? ORDER BY L.numero_line, L.ID",
                SerializerWriteString.INSTANCE, new SerializerReadClass(TicketLineInfo.class)).list(ticketId);
        for (TicketLineInfo line : lines) {
            line.setListSupplements(getOptionTicket(line.getID()));
            line.setListIngredients(getIngredientsTicket(line.getID()));
            line.setListProducts(getProductsTicket(line.getID()));
        }
        return lines;
    }

    /** Lines of the ticket including the "divers" products, in the order they were written. */
    public List<TicketLineInfo> getTicketLine(final String ticketId) throws BasicException {
        List<TicketLineInfo> lines = loadLines(ticketId);
        lines.addAll(getTicketLineExterne(ticketId));
        return lines;
    }

    /** "Divers" lines of the ticket: products typed at the register, outside the catalogue. */
    public List<TicketLineInfo> getTicketLineExterne(final String ticketId) throws BasicException {
        return new PreparedSentence(s, requestLinesDivers + "WHERE D.TICKET = ? ORDER BY D.ID", SerializerWriteString.INSTANCE,
                TicketLineInfo.getSerializerRead()).list(ticketId);
    }

    public TicketLineInfo getTicketLineById(final int id) throws BasicException {
        TicketLineInfo line = (TicketLineInfo) new PreparedSentence(s, requestLines + "WHERE L.ID = ? ", SerializerWriteInteger.INSTANCE,
                new SerializerReadClass(TicketLineInfo.class)).find(id);
        if (line != null) {
            line.setListSupplements(getOptionTicket(line.getID()));
            line.setListIngredients(getIngredientsTicket(line.getID()));
            line.setListProducts(getProductsTicket(line.getID()));
        }
        return line;
    }

    public List<OptionItemOrder> getOptionTicket(final int idLine) throws BasicException {
        return new PreparedSentence(s, requestOptionTicket + "WHERE O.IDTICKETLINE = ? ORDER BY O.ID", SerializerWriteInteger.INSTANCE,
                OptionItemOrder.getSerializerRead()).list(idLine);
    }

    /** Ingredients removed from the line (the "sans"). */
    public List<ItemOrderInfo> getIngredientsTicket(final int idLine) throws BasicException {
        return new PreparedSentence(s, "SELECT I.IDCARTE, I.IDPRODUCT, I.IDINGREDIENT, I.NAMEINGREDIENT, I.NAMEPRODUCT, I.NAMECARTE, I.INDEX_CARTE "
                + "FROM INGREDIENT_TICKET I WHERE I.IDTICKETLINE = ? ORDER BY I.ID", SerializerWriteInteger.INSTANCE,
                dr -> new ItemOrderInfo(num(dr.getInt(1), -1), num(dr.getInt(2), -1), num(dr.getInt(3), -1), dr.getString(4), dr.getString(5),
                        dr.getString(6), num(dr.getInt(7), -1))).list(idLine);
    }

    /** Products of the menu sold on the line. */
    public List<ProductTicket> getProductsTicket(final int idLine) throws BasicException {
        return new PreparedSentence(s, "SELECT P.ID, P.IDCARTE, P.NAMECARTE, P.IDPRODUCT, P.NAMEPRODUCT, P.NUMBER_PRODUCT, P.PRICE, "
                + AppLocal.SQLFunction + "(P.PRINTER, -1), P.INDEX_CARTE, " + AppLocal.SQLFunction + "(P.PRINTER_LABEL, -1) "
                + "FROM PRODUCT_TICKET P WHERE P.IDTICKETLINE = ? ORDER BY P.ID", SerializerWriteInteger.INSTANCE, dr -> {
                    ProductTicket product = new ProductTicket(num(dr.getInt(2), -1), dr.getString(3), num(dr.getInt(4), -1), dr.getString(5),
                            num(dr.getInt(6), 1), num(dr.getDouble(7)), num(dr.getInt(8), -1), num(dr.getInt(9), -1), num(dr.getInt(10), -1));
                    product.setId(num(dr.getInt(1), -1));
                    return product;
                }).list(idLine);
    }

    public CustomerInfoExt loadCustomerExt(final int id) throws BasicException {
        if (dlCustomers == null) {
            init(s);
        }
        return dlCustomers.getCustomersID(id);
    }

    private static final String PENDING = "T.paid = 0 AND T.STATUS <> 'cancel' AND T.STATUS <> 'paid' ";

    public List<TicketInfo> loadTicketSp() throws BasicException {
        return loadTickets("WHERE C.token = ? AND " + PENDING + "AND T.type = 'Sur Place' ORDER BY R.DATENEW desc ", tokenParams());
    }

    public List<TicketInfo> loadTicketSpUser(final String user) throws BasicException {
        return loadTickets("WHERE C.token = ? AND P.ID = ? AND " + PENDING + "AND T.type = 'Sur Place' ORDER BY R.DATENEW desc ", stringParams(AppLocal.token, user));
    }

    public List<TicketInfo> loadTicketAttenteEMP() throws BasicException {
        return loadTickets("WHERE C.token = ? AND " + PENDING + "AND T.type = 'A Emporter' ORDER BY R.DATENEW desc ", tokenParams());
    }

    public List<TicketInfo> loadTicketAttenteUserEMP(final String user) throws BasicException {
        return loadTickets("WHERE C.token = ? AND P.ID = ? AND " + PENDING + "AND T.type = 'A Emporter' ORDER BY R.DATENEW desc ", stringParams(AppLocal.token, user));
    }

    /** Pending orders at a table. */
    public List<TicketInfo> loadTicketAttenteTable() throws BasicException {
        return loadTickets("WHERE C.token = ? AND " + PENDING + "AND T.idTable IS NOT NULL ORDER BY R.DATENEW desc ", tokenParams());
    }

    public List<TicketInfo> loadTicketAttenteUserTable(final String user) throws BasicException {
        return loadTickets("WHERE C.token = ? AND P.ID = ? AND " + PENDING + "AND T.idTable IS NOT NULL ORDER BY R.DATENEW desc ", stringParams(AppLocal.token, user));
    }

    /** Pending orders to eat in or take away, tables included. */
    public List<TicketInfo> loadTicketAttenteEMPTable() throws BasicException {
        return loadTickets("WHERE C.token = ? AND " + PENDING + "AND (T.type = 'A Emporter' OR T.idTable IS NOT NULL) ORDER BY R.DATENEW desc ", tokenParams());
    }

    public List<TicketInfo> loadTicketLvAttente() throws BasicException {
        return loadTickets("WHERE C.token = ? AND " + PENDING + "AND T.STATUS <> 'livre' AND T.type = 'En Livraison' ORDER BY R.DATENEW desc ", tokenParams());
    }

    public List<TicketInfo> loadTicketLvAttenteUser(final String user) throws BasicException {
        return loadTickets("WHERE C.token = ? AND P.ID = ? AND " + PENDING + "AND T.STATUS <> 'livre' AND T.type = 'En Livraison' ORDER BY R.DATENEW desc ", stringParams(AppLocal.token, user));
    }

    /** Delivered orders not paid yet. */
    public List<TicketInfo> loadTicketLivreAttente() throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.paid = 0 AND T.STATUS = 'livre' ORDER BY R.DATENEW desc ", tokenParams());
    }

    public List<TicketInfo> loadTicketLivreAttenteLivreur(final String livreur) throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.livreur = ? AND T.paid = 0 AND T.STATUS = 'livre' ORDER BY R.DATENEW desc ", stringParams(AppLocal.token, livreur));
    }

    public List<TicketInfo> loadTicketLivreUser(final String user) throws BasicException {
        return loadTickets("WHERE C.token = ? AND P.ID = ? AND T.paid = 0 AND T.STATUS = 'livre' ORDER BY R.DATENEW desc ", stringParams(AppLocal.token, user));
    }

    public List<TicketInfo> loadTicketLivreUserLivreur(final String user, final String livreur) throws BasicException {
        return loadTickets("WHERE C.token = ? AND P.ID = ? AND T.livreur = ? AND T.paid = 0 AND T.STATUS = 'livre' ORDER BY R.DATENEW desc ",
                stringParams(AppLocal.token, user, livreur));
    }

    /** Pending orders other than the given ticket (to move lines into). */
    public List<TicketInfo> loadPendingOrders(final String idTicket) throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.ID <> ? AND " + PENDING + "ORDER BY R.DATENEW desc ", stringParams(AppLocal.token, idTicket));
    }

    public List<TicketInfo> loadPendingOrdersByUser(final String user, final String idTicket) throws BasicException {
        return loadTickets("WHERE C.token = ? AND P.ID = ? AND T.ID <> ? AND " + PENDING + "ORDER BY R.DATENEW desc ",
                stringParams(AppLocal.token, user, idTicket));
    }

    public int getNbOrderPending() throws BasicException {
        return findInt("SELECT COUNT(T.ID) FROM TICKETS T JOIN caisse C ON T.caisse = C.ID WHERE C.token = ? AND " + PENDING, tokenParams());
    }

    public TicketInfo loadTicketByTable(final int idTable) throws BasicException {
        return loadTicket("WHERE C.token = ? AND T.idTable = ? AND " + PENDING + "ORDER BY R.DATENEW desc ", tokenIntParams(idTable));
    }

    public TicketInfo loadTicketByTableUser(final int idTable, final String user) throws BasicException {
        return loadTicket("WHERE C.token = ? AND T.idTable = ? AND P.ID = ? AND " + PENDING + "ORDER BY R.DATENEW desc ", new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setInt(2, idTable);
                setString(3, user);
            }
        });
    }

    /** The pending order of a table, null when the table is free. */
    public TicketInfo checktable(final int idTable) throws BasicException {
        return loadTicketByTable(idTable);
    }

    public List<TicketInfo> loadTicketByCustomer(final int idCustomer) throws BasicException {
        return loadTickets("WHERE T.CUSTOMER = ? ORDER BY R.DATENEW desc ", new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, idCustomer);
            }
        });
    }

    /** Paid tickets of the period, the ones an invoice can be made for. */
    public List<TicketInfo> loadTicketInvoice(final Date dateStart, final Date dateEnd) throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                tokenDatesParams(dateStart, dateEnd));
    }

    public List<TicketInfo> loadTicketInvoiceByuser(final Date dateStart, final Date dateEnd, final String user) throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? AND R.DATENEW <= ? AND P.ID = ? ORDER BY R.DATENEW desc ",
                new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                setString(4, user);
            }
        });
    }

    /** Tickets of the period that can be printed again: paid, cancelled or refunded. */
    public List<TicketInfo> loadTicketToPrint(final Date dateStart, final Date dateEnd) throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.paid = 1 AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW desc ",
                tokenDatesParams(dateStart, dateEnd));
    }

    public List<TicketInfo> loadAllTicketByuser(final Date dateStart, final Date dateEnd, final String user) throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.paid = 1 AND R.DATENEW >= ? AND R.DATENEW <= ? AND P.ID = ? ORDER BY R.DATENEW desc ",
                new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                setString(4, user);
            }
        });
    }

    public List<TicketInfo> loadAllTicket(final Date dateStart, final Date dateEnd) throws BasicException {
        return loadTickets("WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? ORDER BY R.DATENEW ", tokenDatesParams(dateStart, dateEnd));
    }

    /** Tickets of the period, selected by kind: sales, cancellations, refunds. */
    public List<TicketInfo> loadAllTicket(final Date dateStart, final Date dateEnd, boolean sales, boolean canceled, boolean refund) throws BasicException {
        List<String> status = new ArrayList<>();
        if (sales) {
            status.add("'paid'");
        }
        if (canceled) {
            status.add("'cancel'");
        }
        if (refund) {
            status.add("'Refund'");
        }
        if (status.isEmpty()) {
            return new ArrayList<>();
        }
        return loadTickets("WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.STATUS IN (" + String.join(", ", status) + ") ORDER BY R.DATENEW ",
                tokenDatesParams(dateStart, dateEnd));
    }

    /** Tickets of the register since it was opened. */
    public List<TicketInfo> loadBydateOpen() throws BasicException {
        return loadTickets("WHERE C.token = ? AND T.closed = 0 AND R.DATENEW >= C.date_open ORDER BY R.DATENEW desc ", tokenParams());
    }

    // ------------------------------------------------------------------ tickets: writing

    private int currentCaisseId() throws BasicException {
        CaisseInfo caisse = getCaisse(AppLocal.token);
        if (caisse == null) {
            throw new BasicException("Aucune caisse pour ce poste");
        }
        return caisse.getId();
    }

    private boolean ticketExists(final String id) throws BasicException {
        return id != null && findInt("SELECT COUNT(*) FROM TICKETS WHERE ID = ?", stringParams(id)) > 0;
    }

    private int nextTicketId() throws BasicException {
        return findInt("SELECT MAX(TICKETID) FROM TICKETS", null) + 1;
    }

    /** Records a new order: receipt, ticket, lines with their options, ingredients and menu products, payments. */
    private void insertTicket(final TicketInfo ticket, final boolean paid) throws BasicException {
        final int idCaisse = currentCaisseId();
        if (ticket.getDate() == null) {
            ticket.setDate(new Date());
        }
        final int ticketId = nextTicketId();
        ticket.setTicketId(ticketId);
        Integer numero = intOf(ticket.getNumero_order());
        if (numero == null || numero <= 0) {
            ticket.setNumero_order(nextNumeroOrder(idCaisse));
        }
        final Date now = new Date();
        new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW, ATTRIBUTES) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getId());
                setString(2, String.valueOf(idCaisse));
                setTimestamp(3, ticket.getDate());
                setBytes(4, null);
            }
        });
        new PreparedSentence(s, "INSERT INTO TICKETS (ID, TICKETTYPE, TICKETID, PERSON, CUSTOMER, STATUS, type, modePayment, tempsLv, total, address, "
                + "numero_order, idTable, discount, typediscount, bipper, couverts, SOURCE_ORDER, NAME_CUSTOMER, caisse, paid, date_paid, closed, "
                + "accepted, transferred, CREATED, last_update, canceled_ticket_id, canceled_ticket_id_Int, reason_cancel, invoice, "
                + "is_agent_callcenter, is_notified_callcenter, is_sync_keenio, detach_sync_keenio) "
                + "VALUES (?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, 0, ?, ?, ?, ?, ?, NULL, 0, 0, 0, 0)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getId());
                setInt(2, ticketId);
                setString(3, userId(ticket.getUser()));
                setInt(4, refOf(ticket.getCustomerId()));
                setString(5, ticket.getStatus() == null ? (paid ? "paid" : "pending") : ticket.getStatus());
                setString(6, ticket.getType());
                setString(7, str(ticket.getModePayment()));
                setString(8, str(ticket.getTempsLv()));
                setDouble(9, NumericUtils.round(ticket.getTotal()));
                setInt(10, refOf(ticket.getAddress()));
                setInt(11, intOf(ticket.getNumero_order()));
                setInt(12, ticket.getTable() != null ? Integer.valueOf(ticket.getTable().getId()) : refOf(ticket.getIdTable()));
                setDouble(13, NumericUtils.round(ticket.getDiscount()));
                setString(14, ticket.getTypeDiscount());
                setInt(15, intOf(ticket.getBipper()));
                setInt(16, intOf(ticket.getCouverts()));
                setString(17, str(ticket.getSource_order()));
                setString(18, ticket.getName_customer());
                setInt(19, idCaisse);
                setBoolean(20, paid);
                setTimestamp(21, paid ? now : null);
                setBoolean(22, boolOf(ticket.isAccepted()) || paid);
                setTimestamp(23, now);
                setTimestamp(24, now);
                setString(25, ticket.getOrigineCanceledTicketString());
                setInt(26, refOf(ticket.getOrigineCanceledTicket()));
                setString(27, ticket.getReason_cancel());
            }
        });
        insertLines(ticket);
        if (ticket.getTable() != null) {
            setTableAvailable(ticket.getTable().getId(), false);
        }
    }

    private void insertLines(final TicketInfo ticket) throws BasicException {
        int numero = 1;
        for (TicketLineInfo line : ticket.getLines()) {
            if (line.getNumero_line() <= 0) {
                line.setNumero_line(numero);
            }
            numero = Math.max(numero, line.getNumero_line()) + 1;
            insertLine(ticket.getId(), line);
        }
    }

    private void insertLine(final String ticketId, final TicketLineInfo line) throws BasicException {
        // a line rewritten in its own order keeps its ID: the kitchen knows the line by it
        final int keptId = line.getID() > 0 && ticketId.equals(line.getM_sTicket()) ? line.getID() : 0;
        line.setTicket(ticketId);
        if (line.isDiver()) {
            try {
                PreparedStatement ps = s.getConnection().prepareStatement("INSERT INTO PRODUCT_DIVERS (TICKET, PRODUCT, UNITS, PRICE, TAXID, htAmount, taxAmount, "
                        + "paid, units_paid, place_served, time_served) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, ticketId);
                ps.setString(2, line.getNameProduct());
                ps.setDouble(3, line.getMultiply());
                ps.setDouble(4, NumericUtils.round(line.getPrice()));
                ps.setString(5, line.getTaxInfo() == null ? null : line.getTaxInfo().getId());
                ps.setDouble(6, NumericUtils.round(line.getHtAmount()));
                ps.setDouble(7, NumericUtils.round(line.getTaxAmount()));
                ps.setInt(8, line.isPaid() ? 1 : 0);
                ps.setDouble(9, line.getUnits_paid());
                ps.setString(10, line.getPlace_served());
                ps.setString(11, line.getTime_served());
                ps.executeUpdate();
                ResultSet rs = ps.getGeneratedKeys();
                if (rs.next()) {
                    line.setID(rs.getInt(1));
                }
                ps.close();
            } catch (SQLException ex) {
                throw new BasicException(ex);
            }
            return;
        }
        try {
            PreparedStatement ps = s.getConnection().prepareStatement("INSERT INTO TICKETLINES (" + (keptId > 0 ? "ID, " : "") + "TICKET, PRODUCT, UNITS, PRICE, TAXID, menu, HTAMOUNT, TAXAMOUNT, "
                    + "nextElement, note, discount, sizeProduct, name_sizeProduct, labelDiscount, nameProduct, paid, units_paid, place_served, time_served, "
                    + "numero_line, label, printer_kitchen) VALUES (" + (keptId > 0 ? keptId + ", " : "") + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, ticketId);
            if (line.getProductID() > 0) {
                ps.setInt(2, line.getProductID());
            } else {
                ps.setNull(2, java.sql.Types.INTEGER);
            }
            ps.setDouble(3, line.getMultiply());
            ps.setDouble(4, NumericUtils.round(line.getPrice()));
            ps.setString(5, line.getTaxInfo() == null ? null : line.getTaxInfo().getId());
            ps.setInt(6, line.isMenu() ? 1 : 0);
            ps.setDouble(7, NumericUtils.round(line.getHtAmount()));
            ps.setDouble(8, NumericUtils.round(line.getTaxAmount()));
            ps.setInt(9, line.isNext() ? 1 : 0);
            ps.setString(10, line.getNote());
            ps.setDouble(11, line.getValueDiscount());
            ps.setString(12, line.getSizeProduct());
            ps.setString(13, line.getName_sizeProduct());
            ps.setString(14, line.getLabelDiscount());
            ps.setString(15, line.getNameProduct());
            ps.setInt(16, line.isPaid() ? 1 : 0);
            ps.setDouble(17, line.getUnits_paid());
            ps.setString(18, line.getPlace_served());
            ps.setString(19, line.getTime_served());
            ps.setInt(20, line.getNumero_line());
            ps.setInt(21, line.isLabel() ? 1 : 0);
            ps.setString(22, line.getPrinter_kitchen());
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            if (keptId == 0 && rs.next()) {
                line.setID(rs.getInt(1));
            }
            ps.close();
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
        insertLineDetails(line);
    }

    /** Options, removed ingredients and menu products of a line. */
    private void insertLineDetails(final TicketLineInfo line) throws BasicException {
        if (line.getListSupplements() != null) {
            SentenceExec optionInsert = new PreparedSentence(s, "INSERT INTO OPTION_TICKET (IDTICKETLINE, IDCARTE, NAMECARTE, IDPRODUCT, NAMEPRODUCT, IDOPTION, "
                    + "NAMEOPTION, NUMBEROPTION, ISBOLD, PRICE, INDEX_CARTE, NUMBER_FREE, SEPARATE, MULTIPLE, WEIGHT, DISPLAY_FREE, ID_GROUPE_OPTION, "
                    + "FORCE_FREE, PRINTER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
            for (final OptionItemOrder option : line.getListSupplements()) {
                optionInsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, line.getID());
                        setInt(2, option.getIdCarte());
                        setString(3, option.getNameCarte());
                        setInt(4, option.getIdProduct());
                        setString(5, option.getNameProduct());
                        setInt(6, option.getSupplement());
                        setString(7, option.getNameSupplement());
                        setInt(8, option.getNumberOption());
                        setBoolean(9, boolOf(option.getIsBold()));
                        setDouble(10, option.getPrice() == null ? 0.0 : NumericUtils.round(option.getPrice()));
                        setInt(11, option.getIndex_carte());
                        setInt(12, option.getNumber_free());
                        setBoolean(13, option.isSeparate());
                        setBoolean(14, option.isMultiple());
                        setString(15, option.getWeight());
                        setBoolean(16, option.isDisplay_free());
                        setInt(17, option.getId_groupe_option());
                        setBoolean(18, option.isForce_free());
                        setInt(19, option.getPrinter());
                    }
                });
            }
        }
        if (line.getListIngredients() != null) {
            SentenceExec ingredientInsert = new PreparedSentence(s, "INSERT INTO INGREDIENT_TICKET (IDTICKETLINE, IDCARTE, NAMECARTE, IDPRODUCT, NAMEPRODUCT, "
                    + "IDINGREDIENT, NAMEINGREDIENT, INDEX_CARTE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
            for (final ItemOrderInfo ingredient : line.getListIngredients()) {
                ingredientInsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, line.getID());
                        setInt(2, ingredient.getIdCarte());
                        setString(3, ingredient.getNameCarte());
                        setInt(4, ingredient.getIdProduct());
                        setString(5, ingredient.getNameProduct());
                        setInt(6, ingredient.getSupplement());
                        setString(7, ingredient.getNameSupplement());
                        setInt(8, ingredient.getIndex_carte());
                    }
                });
            }
        }
        if (line.getListProducts() != null) {
            SentenceExec productInsert = new PreparedSentence(s, "INSERT INTO PRODUCT_TICKET (IDTICKETLINE, IDCARTE, NAMECARTE, IDPRODUCT, NAMEPRODUCT, "
                    + "NUMBER_PRODUCT, PRICE, PRINTER, INDEX_CARTE, PRINTER_LABEL) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
            for (final ProductTicket product : line.getListProducts()) {
                productInsert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, line.getID());
                        setInt(2, product.getIdCarte());
                        setString(3, product.getNameCarte());
                        setInt(4, product.getIdProduct());
                        setString(5, product.getNameProduct());
                        setInt(6, intOf(product.getNumberProduct()));
                        setDouble(7, NumericUtils.round(product.getPriceProduct()));
                        setInt(8, product.getPrinterID());
                        setInt(9, product.getIndex_carte());
                        setInt(10, product.getPrinterLabel());
                    }
                });
            }
        }
    }

    private void deleteLines(final String ticketId) throws BasicException {
        new PreparedSentence(s, "DELETE FROM OPTION_TICKET WHERE IDTICKETLINE IN (SELECT ID FROM TICKETLINES WHERE TICKET = ?)", SerializerWriteString.INSTANCE).exec(ticketId);
        new PreparedSentence(s, "DELETE FROM INGREDIENT_TICKET WHERE IDTICKETLINE IN (SELECT ID FROM TICKETLINES WHERE TICKET = ?)", SerializerWriteString.INSTANCE).exec(ticketId);
        new PreparedSentence(s, "DELETE FROM PRODUCT_TICKET WHERE IDTICKETLINE IN (SELECT ID FROM TICKETLINES WHERE TICKET = ?)", SerializerWriteString.INSTANCE).exec(ticketId);
        new PreparedSentence(s, "DELETE FROM TICKETLINES WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticketId);
        new PreparedSentence(s, "DELETE FROM PRODUCT_DIVERS WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticketId);
    }

    /** Writes the order fields that change while it is pending. */
    private void updateTicketHeader(final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET STATUS = ?, type = ?, modePayment = ?, tempsLv = ?, total = ?, CUSTOMER = ?, address = ?, idTable = ?, "
                + "discount = ?, typediscount = ?, bipper = ?, couverts = ?, NAME_CUSTOMER = ?, last_update = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticket.getStatus() == null ? "pending" : ticket.getStatus());
                setString(2, ticket.getType());
                setString(3, str(ticket.getModePayment()));
                setString(4, str(ticket.getTempsLv()));
                setDouble(5, NumericUtils.round(ticket.getTotal()));
                setInt(6, refOf(ticket.getCustomerId()));
                setInt(7, refOf(ticket.getAddress()));
                setInt(8, ticket.getTable() != null ? Integer.valueOf(ticket.getTable().getId()) : refOf(ticket.getIdTable()));
                setDouble(9, NumericUtils.round(ticket.getDiscount()));
                setString(10, ticket.getTypeDiscount());
                setInt(11, intOf(ticket.getBipper()));
                setInt(12, intOf(ticket.getCouverts()));
                setString(13, ticket.getName_customer());
                setTimestamp(14, new Date());
                setString(15, ticket.getId());
            }
        });
    }

    /**
     * Saves an order at the register. A new order is recorded with its lines; an order already recorded
     * (oldOrder) gets its header and lines replaced. The payments are added and, when the order is paid,
     * the NF525 records are written.
     */
    public void saveTicket(final TicketInfo ticket, final String location, final int printed, final boolean serveur, final boolean oldOrder) throws BasicException, SQLException {
        boolean paid = "paid".equals(ticket.getStatus()) || ticket.isPaid();
        if (ticket.getStatus() == null) {
            ticket.setStatus(paid ? "paid" : "pending");
        }
        if (oldOrder && ticketExists(ticket.getId())) {
            updateTicketHeader(ticket);
            deleteLines(ticket.getId());
            insertLines(ticket);
        } else {
            insertTicket(ticket, false);
        }
        if (ticket.getPayments() != null && !ticket.getPayments().isEmpty()) {
            addPaymentTicket(ticket, ticket.getPayments());
        }
        if (paid) {
            paidTicketAttente(ticket, location, userId(ticket.getUser()));
        }
    }

    /** Records a pending order (not paid): sent to the kitchen, paid later. */
    public void saveTicketAttente(final TicketInfo ticket, final String location, final boolean serveur) throws BasicException, SQLException {
        if (ticket.getStatus() == null || "paid".equals(ticket.getStatus())) {
            ticket.setStatus("pending");
        }
        insertTicket(ticket, false);
    }

    /** Replaces the lines of a pending order and its header; the lines given apart are removed from the order. */
    public void updateTicket(final TicketInfo ticket, final String location, final List<TicketLineInfo> removedLines, final com.telvozo.pos.forms.AppUser user) throws BasicException {
        updateTicketHeader(ticket);
        if (user != null) {
            new PreparedSentence(s, "UPDATE TICKETS SET PERSON = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(stringParams(user.getId(), ticket.getId()));
        }
        deleteLines(ticket.getId());
        insertLines(ticket);
        if (ticket.getTable() != null) {
            setTableAvailable(ticket.getTable().getId(), false);
        }
    }

    /** Marks a pending order paid and writes its NF525 records (entete, lines, taxes, payments, grand total). */
    public void paidTicketAttente(final TicketInfo ticket, final String location, final String user) throws BasicException {
        final Date now = new Date();
        new PreparedSentence(s, "UPDATE TICKETS SET paid = 1, STATUS = 'paid', date_paid = ?, total = ?, last_update = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setTimestamp(1, now);
                setDouble(2, NumericUtils.round(ticket.getTotal()));
                setTimestamp(3, now);
                setString(4, ticket.getId());
            }
        });
        new PreparedSentence(s, "UPDATE TICKETLINES SET paid = 1, units_paid = UNITS WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticket.getId());
        new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET paid = 1, units_paid = UNITS WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticket.getId());
        ticket.setPaid(true);
        ticket.setStatus("paid");
        // a part paid apart keeps the table of its order: the table stays taken while the rest is to pay
        if (ticket.getTable() != null && checktable(ticket.getTable().getId()) == null) {
            setTableAvailable(ticket.getTable().getId(), true);
        }
        writeNormRecords(ticket.getId(), "VENTE", user);
    }

    /** Marks lines paid (payment of part of an order). */
    public void paidLines(final Collection<TicketLineInfo> lines) throws BasicException {
        SentenceExec lineUpdate = new PreparedSentence(s, "UPDATE TICKETLINES SET paid = ?, units_paid = ? WHERE ID = ?", SerializerWriteParams.INSTANCE);
        SentenceExec diverUpdate = new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET paid = ?, units_paid = ? WHERE ID = ?", SerializerWriteParams.INSTANCE);
        for (final TicketLineInfo line : lines) {
            final double unitsPaid = line.getUnits_paid() > 0 ? line.getUnits_paid() : line.getMultiply();
            final boolean paid = line.isPaid() || unitsPaid >= line.getMultiply();
            DataParams p = new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setBoolean(1, paid);
                    setDouble(2, unitsPaid);
                    setInt(3, line.getID());
                }
            };
            if (line.isDiver()) {
                diverUpdate.exec(p);
            } else {
                lineUpdate.exec(p);
            }
        }
    }

    public void paidLines(final List<TicketLineInfo> lines) throws BasicException {
        paidLines((Collection<TicketLineInfo>) lines);
    }

    /** Adds a line to a recorded order, then its new total. */
    public void addLineToTicket(final TicketInfo ticket, final TicketLineInfo line) throws BasicException {
        if (line.getNumero_line() <= 0) {
            line.setNumero_line(findInt("SELECT MAX(numero_line) FROM TICKETLINES WHERE TICKET = ?", stringParams(ticket.getId())) + 1);
        }
        insertLine(ticket.getId(), line);
        updateTotal(ticket);
    }

    /** Writes a changed line of a recorded order (update) or removes it (moved out of the order), then the new total of the order. */
    public void changeLine(final TicketInfo ticket, final TicketLineInfo line, final boolean update) throws BasicException {
        if (!update) {
            for (String table : line.isDiver() ? new String[0] : new String[]{"OPTION_TICKET", "INGREDIENT_TICKET", "PRODUCT_TICKET"}) {
                new PreparedSentence(s, "DELETE FROM " + table + " WHERE IDTICKETLINE = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
            }
            new PreparedSentence(s, "DELETE FROM " + (line.isDiver() ? "PRODUCT_DIVERS" : "TICKETLINES") + " WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
            updateTotal(ticket);
        } else if (line.getID() > 0) {
            if (line.isDiver()) {
                new PreparedSentence(s, "UPDATE PRODUCT_DIVERS SET UNITS = ?, PRICE = ?, htAmount = ?, taxAmount = ?, PRODUCT = ? WHERE ID = ?",
                        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, line.getMultiply());
                        setDouble(2, NumericUtils.round(line.getPrice()));
                        setDouble(3, NumericUtils.round(line.getHtAmount()));
                        setDouble(4, NumericUtils.round(line.getTaxAmount()));
                        setString(5, line.getNameProduct());
                        setInt(6, line.getID());
                    }
                });
            } else {
                new PreparedSentence(s, "UPDATE TICKETLINES SET UNITS = ?, PRICE = ?, HTAMOUNT = ?, TAXAMOUNT = ?, note = ?, discount = ?, labelDiscount = ?, "
                        + "nextElement = ?, place_served = ?, time_served = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setDouble(1, line.getMultiply());
                        setDouble(2, NumericUtils.round(line.getPrice()));
                        setDouble(3, NumericUtils.round(line.getHtAmount()));
                        setDouble(4, NumericUtils.round(line.getTaxAmount()));
                        setString(5, line.getNote());
                        setDouble(6, line.getValueDiscount());
                        setString(7, line.getLabelDiscount());
                        setBoolean(8, line.isNext());
                        setString(9, line.getPlace_served());
                        setString(10, line.getTime_served());
                        setInt(11, line.getID());
                    }
                });
                new PreparedSentence(s, "DELETE FROM OPTION_TICKET WHERE IDTICKETLINE = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
                new PreparedSentence(s, "DELETE FROM INGREDIENT_TICKET WHERE IDTICKETLINE = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
                new PreparedSentence(s, "DELETE FROM PRODUCT_TICKET WHERE IDTICKETLINE = ?", SerializerWriteInteger.INSTANCE).exec(line.getID());
                insertLineDetails(line);
            }
            updateTotal(ticket);
        } else {
            addLineToTicket(ticket, line);
        }
    }

    /** After a part of the order was paid apart: the order keeps the lines left and their total. */
    public void changeTotalOrder(final TicketInfo ticket) throws BasicException {
        updateTotal(ticket);
        if (!ticket.getLines().isEmpty()) {
            deleteLines(ticket.getId());
            insertLines(ticket);
        }
    }

    private void updateTotal(final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET total = ?, discount = ?, typediscount = ?, last_update = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setDouble(1, NumericUtils.round(ticket.getTotal()));
                setDouble(2, NumericUtils.round(ticket.getDiscount()));
                setString(3, ticket.getTypeDiscount());
                setTimestamp(4, new Date());
                setString(5, ticket.getId());
            }
        });
    }

    public void updateDiscountOrder(final TicketInfo ticket) throws BasicException {
        updateTotal(ticket);
    }

    /** Type, customer, address, delivery time of a recorded order. */
    public void changeInfoOrder(final TicketInfo ticket) throws BasicException {
        updateTicketHeader(ticket);
    }

    public void updateCouvertTicket(final Integer couverts, final TicketInfo ticket) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET couverts = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, couverts);
                setString(2, ticket.getId());
            }
        });
    }

    public void changeStatusOrder(final String id, final String status) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET STATUS = ?, last_update = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, status);
                setTimestamp(2, new Date());
                setString(3, id);
            }
        });
    }

    public void updateLivreurOnTicket(final String id, final String livreur) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET livreur = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(stringParams(livreur, id));
    }

    /** Hands the order over to another server. */
    public void transfertOrder(final TicketInfo ticket, final String user, final String userOperator) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET PERSON = ?, transferred = 1, last_update = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, user);
                setTimestamp(2, new Date());
                setString(3, ticket.getId());
            }
        });
    }

    /** Number of lines printed for the ticket (written in its ENTETE). */
    public void saveNbrLines(final String ticketId, final int nbLines) throws BasicException {
        new PreparedSentence(s, "UPDATE ENTETE SET nb_lines = ? WHERE ticket = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, nbLines);
                setString(2, ticketId);
            }
        });
    }

    // ------------------------------------------------------------------ payments

    /** Records the payments of an order (one PAYMENTS row each, on the order's receipt). */
    public void addPaymentTicket(final TicketInfo ticket, final List<PaymentInfo> payments) throws BasicException {
        if (payments == null) {
            return;
        }
        SentenceExec paymentInsert = new PreparedSentence(s, "INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL, TENDERED, avoir_origin) VALUES (?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE);
        for (final PaymentInfo payment : payments) {
            paymentInsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, ticket.getId());
                    setString(2, payment.getName());
                    setDouble(3, NumericUtils.round(payment.getTotal()));
                    setDouble(4, NumericUtils.round(payment.getTendered()));
                    setString(5, str(payment.getOrigin()));
                }
            });
        }
    }

    /** Replaces the payments of an order. */
    public void updatePayment(final TicketInfo ticket, final List<PaymentInfo> payments) throws BasicException {
        new PreparedSentence(s, "DELETE FROM PAYMENTS WHERE RECEIPT = ?", SerializerWriteString.INSTANCE).exec(ticket.getId());
        addPaymentTicket(ticket, payments);
        new PreparedSentence(s, "DELETE FROM TICKET_PAYMENT WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticket.getId());
        if (ticket.isPaid()) {
            writeTicketPayments(ticket.getId(), numDocOf(ticket.getId()), "VENTE", userId(ticket.getUser()), new Date());
        }
    }

    public List<PaymentInfo> findPaymetsByIdTicket(final String ticketId) throws BasicException {
        return new PreparedSentence(s, "SELECT P.ID, P.PAYMENT, P.TOTAL, " + AppLocal.SQLFunction + "(P.TENDERED, P.TOTAL), P.avoir_origin FROM PAYMENTS P "
                + "WHERE P.RECEIPT = ? ORDER BY P.ID", SerializerWriteString.INSTANCE, dr -> {
                    PaymentInfo payment = new PaymentInfo(String.valueOf(dr.getInt(1)), dr.getString(2), num(dr.getDouble(3)), num(dr.getDouble(4)));
                    payment.setOrigin(dr.getString(5));
                    return payment;
                }).list(ticketId);
    }

    public List<PaymentLine> loadPaymentByTicket(final String ticketId) throws BasicException {
        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P WHERE P.RECEIPT = ? GROUP BY P.PAYMENT",
                SerializerWriteString.INSTANCE, PaymentLine.getSerializerRead()).list(ticketId);
    }

    public TicketResto getTicketResto(final String num) throws BasicException {
        return (TicketResto) new PreparedSentence(s, "SELECT R.NUMERO, R.AMOUNT, R.VALIDITY_YEAR FROM TICKET_RESTO R WHERE R.NUMERO = ?",
                SerializerWriteString.INSTANCE, dr -> new TicketResto(dr.getString(1), num(dr.getDouble(2)), num(dr.getInt(3), 0))).find(num);
    }

    /** Records a restaurant voucher once taken, so that it cannot be taken twice. */
    public void addTicketResto(final TicketResto ticketResto) throws BasicException {
        new PreparedSentence(s, "INSERT INTO TICKET_RESTO (NUMERO, AMOUNT, VALIDITY_YEAR, DATENEW) VALUES (?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, ticketResto.getCode());
                setDouble(2, ticketResto.getAmount());
                setInt(3, intOf(ticketResto.getValidityYear()));
                setTimestamp(4, new Date());
            }
        });
    }

    // ------------------------------------------------------------------ cancellations

    /**
     * Cancels a paid order: a new ticket with the lines and payments negated, linked to the original
     * (canceled_ticket_id), with its NF525 records; the original gets the status 'cancel'. Returns the new ticket.
     */
    public TicketInfo cancelOrder(final TicketInfo ticket, final String reason, final String user) throws BasicException {
        final String cancelId = UUID.randomUUID().toString();
        final Date now = new Date();
        final int idCaisse = currentCaisseId();
        final int ticketId = nextTicketId();
        new PreparedSentence(s, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW, ATTRIBUTES) SELECT ?, ?, ?, R.ATTRIBUTES FROM RECEIPTS R WHERE R.ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, cancelId);
                setString(2, String.valueOf(idCaisse));
                setTimestamp(3, now);
                setString(4, ticket.getId());
            }
        });
        new PreparedSentence(s, "INSERT INTO TICKETS (ID, TICKETTYPE, TICKETID, PERSON, CUSTOMER, STATUS, type, modePayment, tempsLv, total, address, numero_order, "
                + "idTable, discount, typediscount, bipper, couverts, SOURCE_ORDER, NAME_CUSTOMER, caisse, paid, date_paid, closed, accepted, transferred, CREATED, "
                + "last_update, canceled_ticket_id, canceled_ticket_id_Int, reason_cancel, invoice, is_agent_callcenter, is_notified_callcenter, is_sync_keenio, detach_sync_keenio) "
                + "SELECT ?, 1, ?, ?, T.CUSTOMER, 'Refund', T.type, T.modePayment, T.tempsLv, -T.total, T.address, T.numero_order, T.idTable, -T.discount, T.typediscount, "
                + "T.bipper, T.couverts, T.SOURCE_ORDER, T.NAME_CUSTOMER, ?, 1, ?, 0, 1, 0, ?, ?, T.ID, T.TICKETID, ?, CAST(NULL AS INTEGER), 0, 0, 0, 0 FROM TICKETS T WHERE T.ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, cancelId);
                setInt(2, ticketId);
                setString(3, user);
                setInt(4, idCaisse);
                setTimestamp(5, now);
                setTimestamp(6, now);
                setTimestamp(7, now);
                setString(8, reason);
                setString(9, ticket.getId());
            }
        });
        new PreparedSentence(s, "INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, TAXID, menu, HTAMOUNT, TAXAMOUNT, nextElement, note, discount, "
                + "sizeProduct, name_sizeProduct, labelDiscount, nameProduct, paid, units_paid, place_served, time_served, numero_line, label, printer_kitchen) "
                + "SELECT ?, L.PRODUCT, -L.UNITS, L.PRICE, L.TAXID, L.menu, -L.HTAMOUNT, -L.TAXAMOUNT, L.nextElement, L.note, L.discount, L.sizeProduct, "
                + "L.name_sizeProduct, L.labelDiscount, L.nameProduct, 1, -L.UNITS, L.place_served, L.time_served, L.numero_line, L.label, L.printer_kitchen "
                + "FROM TICKETLINES L WHERE L.TICKET = ?", SerializerWriteParams.INSTANCE).exec(stringParams(cancelId, ticket.getId()));
        new PreparedSentence(s, "INSERT INTO PRODUCT_DIVERS (TICKET, PRODUCT, UNITS, PRICE, TAXID, htAmount, taxAmount, paid, units_paid, place_served, time_served) "
                + "SELECT ?, D.PRODUCT, -D.UNITS, D.PRICE, D.TAXID, -D.htAmount, -D.taxAmount, 1, -D.UNITS, D.place_served, D.time_served FROM PRODUCT_DIVERS D WHERE D.TICKET = ?",
                SerializerWriteParams.INSTANCE).exec(stringParams(cancelId, ticket.getId()));
        new PreparedSentence(s, "INSERT INTO PAYMENTS (RECEIPT, PAYMENT, TOTAL, TENDERED, avoir_origin) "
                + "SELECT ?, P.PAYMENT, -P.TOTAL, -P.TENDERED, P.avoir_origin FROM PAYMENTS P WHERE P.RECEIPT = ?", SerializerWriteParams.INSTANCE).exec(stringParams(cancelId, ticket.getId()));
        new PreparedSentence(s, "UPDATE TICKETS SET STATUS = 'cancel', reason_cancel = ?, last_update = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, reason);
                setTimestamp(2, now);
                setString(3, ticket.getId());
            }
        });
        ticket.setStatus("cancel");
        writeNormRecords(cancelId, "ANNULATION", user);
        return getTicketById(cancelId);
    }

    /** Cancels an order not paid yet. */
    public void cancelOrderPending(final TicketInfo ticket, final String reason, final String user) throws BasicException, SQLException {
        new PreparedSentence(s, "UPDATE TICKETS SET STATUS = 'cancel', reason_cancel = ?, PERSON = " + AppLocal.SQLFunction + "(PERSON, ?), last_update = ? WHERE ID = ? AND paid = 0",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, reason);
                setString(2, user);
                setTimestamp(3, new Date());
                setString(4, ticket.getId());
            }
        });
        ticket.setStatus("cancel");
        if (ticket.getTable() != null) {
            setTableAvailable(ticket.getTable().getId(), true);
        }
    }

    // ------------------------------------------------------------------ NF525 records

    private int numDocOf(final String ticketId) throws BasicException {
        return findInt("SELECT TICKETID FROM TICKETS WHERE ID = ?", stringParams(ticketId));
    }

    private static final Datas[] TICKET_TOTALS = new Datas[]{Datas.INT, Datas.DOUBLE, Datas.INT, Datas.STRING};

    /**
     * Writes the NF525 records of a paid (or cancelling) ticket: its LINES, TOTAL_TAX per rate, TICKET_PAYMENT,
     * its GRAND_TOTAL chained to the previous one, and its signed ENTETE.
     */
    protected void writeNormRecords(final String ticketId, final String typeOperation, final String user) throws BasicException {
        Object[] head = findRow("SELECT T.TICKETID, T.total, T.caisse, T.STATUS FROM TICKETS T WHERE T.ID = ?", TICKET_TOTALS, stringParams(ticketId));
        if (head == null) {
            throw new BasicException("Ticket inconnu : " + ticketId);
        }
        final int numDoc = (Integer) head[0];
        final double total = head[1] == null ? 0.0 : (Double) head[1];
        final String caisse = String.valueOf(head[2]);
        final String status = (String) head[3];
        final Date now = new Date();

        new PreparedSentence(s, "DELETE FROM LINES WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticketId);
        new PreparedSentence(s, "DELETE FROM TOTAL_TAX WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticketId);
        new PreparedSentence(s, "DELETE FROM TICKET_PAYMENT WHERE TICKET = ?", SerializerWriteString.INSTANCE).exec(ticketId);

        // lines of the catalogue and "divers" lines; the statistics cast the code to a product id: '0' without product, minus its id for a "divers" line
        List<Object[]> lines = new StaticSentence(s, "SELECT " + AppLocal.SQLFunction + "(TRIM(CHAR(L.PRODUCT)), '0'), 'TICKETLINES', "
                + AppLocal.SQLFunction + "(L.nameProduct, P.NAME), L.TAXID, X.RATE, L.PRICE, L.UNITS, L.HTAMOUNT, L.TAXAMOUNT, L.discount "
                + "FROM TICKETLINES L LEFT OUTER JOIN PRODUCTS P ON L.PRODUCT = P.ID LEFT OUTER JOIN TAXCATEGORIES X ON L.TAXID = X.ID "
                + "WHERE L.TICKET = ? AND L.nextElement = 0 "
                + "UNION ALL SELECT TRIM(CHAR(-D.ID)), 'PRODUCT_DIVERS', D.PRODUCT, D.TAXID, X.RATE, D.PRICE, D.UNITS, D.htAmount, D.taxAmount, 0.0 "
                + "FROM PRODUCT_DIVERS D LEFT OUTER JOIN TAXCATEGORIES X ON D.TAXID = X.ID WHERE D.TICKET = ?", SerializerWriteParams.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE,
                    Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE})).list(stringParams(ticketId, ticketId));
        SentenceExec lineInsert = new PreparedSentence(s, "INSERT INTO LINES (NUM_DOC, NUM_LINE, CODE_PRODUCT, ORIGIN_DATA, DESCRIPTIVE_PRODUCT, CODE_TAX, RATE_TAX, "
                + "PRICE_HT, PRICE_TTC, TOTAL_HT, TOTAL_TTC, TYPE_OPERATION, CODE_USER, TIMESTAMPGDH, CODE_CAISSE, TICKET, QUANTITE, DISCOUNT, TAUX_DISCOUNT, HORODATAGE) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
        java.util.Map<String, double[]> byTax = new java.util.LinkedHashMap<>();
        java.util.Map<String, Double> rates = new java.util.HashMap<>();
        double ttcLines = 0.0;
        int numLine = 0;
        for (final Object[] l : lines) {
            numLine++;
            final int n = numLine;
            final double rate = l[4] == null ? 0.0 : (Double) l[4];
            final double units = l[6] == null ? 0.0 : (Double) l[6];
            final double priceTtc = l[5] == null ? 0.0 : (Double) l[5];
            final double ht = l[7] == null ? 0.0 : (Double) l[7];
            final double tax = l[8] == null ? 0.0 : (Double) l[8];
            final double tauxDiscount = l[9] == null ? 0.0 : (Double) l[9];
            final double discount = NumericUtils.round(priceTtc * units * tauxDiscount / 100.0);
            lineInsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, numDoc);
                    setInt(2, n);
                    setString(3, (String) l[0]);
                    setString(4, (String) l[1]);
                    setString(5, (String) l[2]);
                    setString(6, (String) l[3]);
                    setDouble(7, rate);
                    setDouble(8, NumericUtils.round(priceTtc / (1.0 + rate)));
                    setDouble(9, NumericUtils.round(priceTtc));
                    setDouble(10, NumericUtils.round(ht));
                    setDouble(11, NumericUtils.round(ht + tax));
                    setString(12, typeOperation);
                    setString(13, user);
                    setTimestamp(14, now);
                    setString(15, caisse);
                    setString(16, ticketId);
                    setDouble(17, units);
                    setDouble(18, discount);
                    setDouble(19, tauxDiscount);
                    setTimestamp(20, now);
                }
            });
            String taxId = l[3] == null ? "" : (String) l[3];
            byTax.computeIfAbsent(taxId, k -> new double[1])[0] += ht + tax;
            ttcLines += ht + tax;
            rates.put(taxId, rate);
        }

        // totals per tax as the ticket prints them (TicketInfo.getTaxes): the rate's share of the total, its HT taken from it
        final double factor = ttcLines == 0.0 ? 1.0 : total / ttcLines;
        SentenceExec taxInsert = new PreparedSentence(s, "INSERT INTO TOTAL_TAX (NUM_DOC, NUM_LINE, TOTAL_HT, CODE_TAX, RATE_TAX, TOTAL_TAX, TOTAL_TTC, TICKET, TIMESTAMPGDH) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
        double tva5 = 0.0;
        double tva10 = 0.0;
        double tva20 = 0.0;
        int numTax = 0;
        for (final java.util.Map.Entry<String, double[]> entry : byTax.entrySet()) {
            numTax++;
            final int n = numTax;
            final double rate = rates.get(entry.getKey());
            final double ttc = entry.getValue()[0] * factor;
            final double ht = NumericUtils.round(ttc / (1.0 + rate));
            final double tax = NumericUtils.round(ttc - ttc / (1.0 + rate));
            taxInsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, numDoc);
                    setInt(2, n);
                    setDouble(3, ht);
                    setString(4, entry.getKey());
                    setDouble(5, rate);
                    setDouble(6, tax);
                    setDouble(7, NumericUtils.round(ht + tax));
                    setString(8, ticketId);
                    setTimestamp(9, now);
                }
            });
            if (Math.abs(rate - 0.055) < 0.0001) {
                tva5 += tax;
            } else if (Math.abs(rate - 0.10) < 0.0001) {
                tva10 += tax;
            } else if (Math.abs(rate - 0.20) < 0.0001) {
                tva20 += tax;
            }
        }

        writeTicketPayments(ticketId, numDoc, typeOperation, user, now);

        // grand total of the ticket, chained to the previous one
        GrandTotalTicket previous = getLastTotalTicket();
        double perpetual = NumericUtils.round((previous == null ? 0.0 : previous.getCumulPerpetual()) + total);
        final GrandTotalTicket grandTotal = new GrandTotalTicket(UUID.randomUUID().toString(), String.valueOf(numDoc), now, NumericUtils.round(total),
                perpetual, ticketId, NumericUtils.round(tva5), NumericUtils.round(tva10), NumericUtils.round(tva20), null);
        grandTotal.setSignature(sign(chain(grandTotal.getEmprinteWithoutPreviousSignature(), previous == null ? null : previous.getSignature())));
        new PreparedSentence(s, "INSERT INTO GRAND_TOTAL (num_doc, timestampGDH, grand_total, grand_total_Perpetual, ticket, TVA_5_5, TVA_10, TVA_20, signature) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, numDoc);
                setTimestamp(2, grandTotal.getTimestampGDH());
                setDouble(3, grandTotal.getCumul());
                setDouble(4, grandTotal.getCumulPerpetual());
                setString(5, ticketId);
                setDouble(6, grandTotal.getTva5());
                setDouble(7, grandTotal.getTva10());
                setDouble(8, grandTotal.getTva20());
                setString(9, grandTotal.getSignature());
            }
        });

        // signed entete of the ticket
        MarqueNFC marque = getMarqueNF();
        final EnteteInfo entete = new EnteteInfo(UUID.randomUUID().toString(), String.valueOf(numDoc), VERSION_SOFT, 0,
                marque == null ? null : marque.getCompany(), marque == null ? null : marque.getAdresse1(), marque == null ? null : marque.getZipCode(),
                marque == null ? null : marque.getCity(), marque == null ? null : marque.getCountry(), marque == null ? null : marque.getSiret(),
                marque == null ? null : marque.getCodeNAF(), marque == null ? null : marque.getIntraTVA(), now, typeOperation, numLine, ticketId,
                null, null, status, null, grandTotal);
        Object[] lastEntete = findRow("SELECT signature_Ticket FROM ENTETE ORDER BY timestampGDH DESC, CAST (num_doc AS INTEGER) DESC FETCH FIRST 1 ROWS ONLY",
                new Datas[]{Datas.STRING}, null);
        entete.setSignature(sign(chain(entete.getEmprinteWithoutPreviousSignature(), lastEntete == null ? null : (String) lastEntete[0])));
        new PreparedSentence(s, "INSERT INTO ENTETE (num_doc, version_soft, nb_print, company, address, zip_code, city, country, siret, code_NAF, num_tva, "
                + "timestampGDH, type_operation, nb_lines, ticket, header_Supplementaire, footer_Supplementaire, ticket_status, signature_Ticket) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, numDoc);
                setString(2, entete.getVersionSoft());
                setInt(3, entete.getNbPrint());
                setString(4, entete.getCompany());
                setString(5, entete.getAddress());
                setString(6, entete.getZipCode());
                setString(7, entete.getCity());
                setString(8, entete.getCountry());
                setString(9, entete.getSiret());
                setString(10, entete.getCodeNAF());
                setString(11, entete.getTvaIntra());
                setTimestamp(12, entete.getTimestampGDH());
                setString(13, entete.getTypeOperation());
                setInt(14, entete.getNb_lines());
                setString(15, ticketId);
                setString(16, entete.getHeader());
                setString(17, entete.getFootr());
                setString(18, entete.getStatutTicket());
                setString(19, entete.getSignature());
            }
        });
    }

    private void writeTicketPayments(final String ticketId, final int numDoc, final String typeOperation, final String user, final Date now) throws BasicException {
        final String caisse = String.valueOf(findInt("SELECT caisse FROM TICKETS WHERE ID = ?", stringParams(ticketId)));
        List<Object[]> payments = new StaticSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P WHERE P.RECEIPT = ? GROUP BY P.PAYMENT",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE, Datas.INT})).list(ticketId);
        SentenceExec paymentInsert = new PreparedSentence(s, "INSERT INTO TICKET_PAYMENT (NUM_DOC, TYPE_REGULATION, CODE_REGULATION, MODE_REGULATION, TOTAL, QUANTITY, "
                + "TYPE_OPERATION, CODE_USER, TIMESTAMPGDH, CODE_CAISSE, TICKET, HORODATAGE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
        for (final Object[] p : payments) {
            paymentInsert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    String name = (String) p[0];
                    setInt(1, numDoc);
                    setString(2, name);
                    setString(3, name == null ? null : name.toUpperCase().replace(' ', '_'));
                    setString(4, "Avoir".equals(name) || "Ticket Resto".equals(name) ? "TITRE" : "PAIEMENT");
                    setDouble(5, p[1] == null ? 0.0 : NumericUtils.round((Double) p[1]));
                    setInt(6, (Integer) p[2]);
                    setString(7, typeOperation);
                    setString(8, user);
                    setTimestamp(9, now);
                    setString(10, caisse);
                    setString(11, ticketId);
                    setTimestamp(12, now);
                }
            });
        }
    }

    /**
     * The ENTETE of the ticket with its grand total. For an order not paid (bill printed before payment)
     * the entete is made from the shop's identity, unsigned and not recorded.
     */
    public EnteteInfo getEnteteByTicket(final String ticketId, final boolean paid) throws BasicException {
        EnteteInfo entete = (EnteteInfo) new PreparedSentence(s, requestEntete + "WHERE E.ticket = ? ORDER BY E.timestampGDH DESC",
                SerializerWriteString.INSTANCE, EnteteInfo.getSerializerReadWithGrandTotal()).find(ticketId);
        if (entete == null && !paid) {
            MarqueNFC marque = getMarqueNF();
            int numDoc = numDocOf(ticketId);
            entete = new EnteteInfo(null, String.valueOf(numDoc), VERSION_SOFT, 0,
                    marque == null ? null : marque.getCompany(), marque == null ? null : marque.getAdresse1(), marque == null ? null : marque.getZipCode(),
                    marque == null ? null : marque.getCity(), marque == null ? null : marque.getCountry(), marque == null ? null : marque.getSiret(),
                    marque == null ? null : marque.getCodeNAF(), marque == null ? null : marque.getIntraTVA(), new Date(), "NOTE", 0, ticketId,
                    null, null, "pending", null);
        }
        return entete;
    }

    /** Number of prints already made of the document (ticket or invoice), the next duplicate's number. */
    /** A ticket reached the printer: its entete counts one print more, the next prints are duplicatas. */
    public void addPrintEntete(final String ticketId) throws BasicException {
        new PreparedSentence(s, "UPDATE ENTETE SET nb_print = nb_print + 1 WHERE ticket = ?", SerializerWriteString.INSTANCE).exec(ticketId);
    }

    /** Records a duplicata that reached the printer, signed on the previous duplicata. */
    public void addDuplicata(final Duplicata d) throws BasicException {
        final Date now = new Date();
        Object[] last = findRow("SELECT signature FROM DUPLICATA ORDER BY id DESC FETCH FIRST 1 ROWS ONLY", new Datas[]{Datas.STRING}, null);
        final String signature = sign(chain(d.getNum_doc() + "," + d.getType_doc() + "," + d.getImpression_Number() + "," + d.getUser_operator() + ","
                + DateUtils.SDF_DATE_SIGNATURE.format(now), last == null ? null : (String) last[0]));
        new PreparedSentence(s, "INSERT INTO DUPLICATA (id_Doc, impression_Number, type_doc, user_operator, date_impression, signature, num_doc) VALUES (?, ?, ?, ?, ?, ?, ?)",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, d.getId_Doc());
                setInt(2, (int) d.getImpression_Number());
                setString(3, d.getType_doc());
                setString(4, d.getUser_operator());
                setTimestamp(5, now);
                setString(6, signature);
                setInt(7, d.getNum_doc());
            }
        });
    }

    public long getNumberPrintDuplicata(final String idDoc, final String typeDoc) throws BasicException {
        return findInt("SELECT COUNT(*) FROM DUPLICATA WHERE id_Doc = ? AND type_doc = ?", stringParams(idDoc, typeDoc)) + 1;
    }

    // ------------------------------------------------------------------ invoices

    /** Records the invoice of a ticket, numbered and signed, and links the ticket to it. */
    public Facture addFacture(final Facture facture, final String user) throws BasicException {
        final Date now = facture.getDateFacture() == null ? new Date() : facture.getDateFacture();
        final int numDoc = findInt("SELECT MAX(CAST(num_doc AS INTEGER)) FROM FACTURE", null) + 1;
        Object[] last = findRow("SELECT signature FROM FACTURE ORDER BY id DESC FETCH FIRST 1 ROWS ONLY", new Datas[]{Datas.STRING}, null);
        double total = findDouble("SELECT total FROM TICKETS WHERE ID = ?", stringParams(facture.getTicket()));
        final String signature = sign(chain(Math.round(NumericUtils.round(total) * 100) + "," + DateUtils.SDF_DATE_SIGNATURE.format(now) + "," + numDoc + ",FACTURE,"
                + facture.getTicket(), last == null ? null : (String) last[0]));
        int idFacture = -1;
        try {
            PreparedStatement ps = s.getConnection().prepareStatement("INSERT INTO FACTURE (company, name_contact, address, zip_code, city, country, siret, code_NAF, "
                    + "num_tva, ticket, physical_person, cancel, nb_print, signature, date_created, num_doc, user_operator) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, facture.getCompany());
            ps.setString(2, facture.getName_contact());
            ps.setString(3, facture.getAddress());
            ps.setString(4, facture.getZip_code());
            ps.setString(5, facture.getCity());
            ps.setString(6, facture.getCountry());
            ps.setString(7, facture.getSiret());
            MarqueNFC marque = getMarqueNF();
            ps.setString(8, marque == null ? null : marque.getCodeNAF());
            ps.setString(9, facture.getNum_tva());
            ps.setString(10, facture.getTicket());
            ps.setInt(11, facture.isPhysical_person() ? 1 : 0);
            ps.setInt(12, Math.max(1, facture.getNb_print()));
            ps.setString(13, signature);
            ps.setTimestamp(14, new java.sql.Timestamp(now.getTime()));
            ps.setInt(15, numDoc);
            ps.setString(16, user);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                idFacture = rs.getInt(1);
            }
            ps.close();
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
        final int id = idFacture;
        new PreparedSentence(s, "UPDATE TICKETS SET invoice = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, id);
                setString(2, facture.getTicket());
            }
        });
        return getFactureById(id);
    }

    public Facture getFactureById(final int id) throws BasicException {
        return (Facture) new PreparedSentence(s, requestFacture + "WHERE F.id = ? ", SerializerWriteInteger.INSTANCE, Facture.getSerializerReadWtithTvas()).find(id);
    }

    public List<Facture> getFactures(final Date dateStart, final Date dateEnd) throws BasicException {
        return getDlOrder().getFacturesBetween(dateStart, dateEnd);
    }

    /** Cancels an invoice and the sale it was made for; returns the cancelling ticket. */
    public TicketInfo cancelFacture(final int idFacture, final String user, final String reason) throws BasicException {
        Facture facture = getFactureById(idFacture);
        if (facture == null) {
            throw new BasicException("Facture inconnue : " + idFacture);
        }
        new PreparedSentence(s, "UPDATE FACTURE SET cancel = 1 WHERE id = ?", SerializerWriteInteger.INSTANCE).exec(idFacture);
        TicketInfo ticket = getTicketById(facture.getTicket());
        if (ticket == null) {
            throw new BasicException("Ticket inconnu : " + facture.getTicket());
        }
        return cancelOrder(ticket, reason, user);
    }

    // ------------------------------------------------------------------ figures of the register

    /** Tickets of the register still open (not closed by a Z). */
    private static final String CURRENT = "C.token = ? AND T.closed = 0 ";
    /** Tickets of a Z record: same register, sold between its opening and its closing. */
    private static final String JOIN_Z = "JOIN CAISSE_Z Z ON T.caisse = Z.caisse AND R.DATENEW >= Z.date_open AND R.DATENEW <= Z.date_close ";
    private static final String BY_Z = "Z.ID = ? ";

    private static DataParams intParams(final int value) {
        return new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, value);
            }
        };
    }

    private double sumTotal(String join, String where, String status, DataParams p) throws BasicException {
        return findDouble("SELECT SUM(T.total) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "WHERE " + where + "AND T.paid = 1 AND T.STATUS = '" + status + "' ", p);
    }

    private int countOrders(String join, String where, DataParams p) throws BasicException {
        return findInt("SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' ", p);
    }

    private double countProducts(String join, String where, DataParams p) throws BasicException {
        return findDouble("SELECT SUM(L.UNITS) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "JOIN TICKETLINES L ON T.ID = L.TICKET WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' AND L.nextElement = 0 ", p);
    }

    private double countProductsDivers(String join, String where, DataParams p) throws BasicException {
        return findDouble("SELECT SUM(D.UNITS) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "JOIN PRODUCT_DIVERS D ON T.ID = D.TICKET WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' ", p);
    }

    private List<PaymentLine> payments(String join, String where, DataParams p) throws BasicException {
        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' AND (P.PAYMENT <> 'Avoir' OR P.TOTAL > 0) GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(p);
    }

    private List<PaymentLine> paymentsAvoirTR(String join, String where, DataParams p) throws BasicException {
        return new PreparedSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                + "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' AND P.PAYMENT = 'Avoir' AND P.TOTAL < 0 AND P.avoir_origin LIKE '%Ticket Resto%' GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE, PaymentLine.getSerializerRead()).list(p);
    }

    private List<TaxeLine> taxes(String join, String where, DataParams p) throws BasicException {
        return new PreparedSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.TOTAL_TTC), SUM(L.TOTAL_HT), SUM(L.TOTAL_TTC - L.TOTAL_HT) "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "JOIN LINES L ON T.ID = L.TICKET JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID "
                + "WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' AND L.ORIGIN_DATA = 'TICKETLINES' GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(p);
    }

    private List<TaxeLine> taxesDivers(String join, String where, DataParams p) throws BasicException {
        return new PreparedSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(D.PRICE * D.UNITS), SUM(D.htAmount), SUM(D.taxAmount) "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "JOIN PRODUCT_DIVERS D ON T.ID = D.TICKET JOIN TAXCATEGORIES X ON D.TAXID = X.ID "
                + "WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(p);
    }

    private List<UserCaisseInfo> caByUser(String join, String where, DataParams p) throws BasicException {
        return new PreparedSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID " + join
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID WHERE " + where + "AND T.paid = 1 AND T.STATUS = 'paid' GROUP BY P.ID, P.NAME",
                SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(p);
    }

    private static String between() {
        return "C.token = ? AND R.DATENEW >= ? AND R.DATENEW < ? ";
    }

    /** Turnover (TTC) of the register since it was opened. */
    public double getCA() throws BasicException {
        return sumTotal("", CURRENT, "paid", tokenParams());
    }

    public double getCACanceled() throws BasicException {
        return sumTotal("", CURRENT, "cancel", tokenParams());
    }

    public Integer getNbOrder() throws BasicException {
        return countOrders("", CURRENT, tokenParams());
    }

    public double getNbProduit() throws BasicException {
        return countProducts("", CURRENT, tokenParams());
    }

    public double getNbProduitDivers() throws BasicException {
        return countProductsDivers("", CURRENT, tokenParams());
    }

    /** Payments of the register since it was opened, per payment type. */
    public List<PaymentLine> loadPayment() throws BasicException {
        return payments("", CURRENT, tokenParams());
    }

    /** Credit notes given back for restaurant vouchers, since the register was opened. */
    public List<PaymentLine> loadPaymentAvoirTicketResto() throws BasicException {
        return paymentsAvoirTR("", CURRENT, tokenParams());
    }

    /** Sales of the register since it was opened, per VAT rate (TTC, HT, VAT). */
    public List<TaxeLine> getTaxeByDate() throws BasicException {
        return taxes("", CURRENT, tokenParams());
    }

    public List<TaxeLine> getTaxeDiversByDate() throws BasicException {
        return taxesDivers("", CURRENT, tokenParams());
    }

    public List<UserCaisseInfo> getCAbyUser() throws BasicException {
        return caByUser("", CURRENT, tokenParams());
    }

    public List<UserCaisseInfo> getCAbyUser(final Date dateStart, final Date dateEnd) throws BasicException {
        return caByUser("", between(), tokenDatesParams(dateStart, dateEnd));
    }

    // per Z record

    public List<PaymentLine> loadPaymentByCaisseId(final int idZ) throws BasicException {
        return payments(JOIN_Z, BY_Z, intParams(idZ));
    }

    public List<PaymentLine> loadPaymentAvoirTicketRestoByIDCaisse(final int idZ) throws BasicException {
        return paymentsAvoirTR(JOIN_Z, BY_Z, intParams(idZ));
    }

    public Integer getNbOrderByIdCaisse(final int idZ) throws BasicException {
        return countOrders(JOIN_Z, BY_Z, intParams(idZ));
    }

    public double getCACanceledByCaisseId(final int idZ) throws BasicException {
        return sumTotal(JOIN_Z, BY_Z, "cancel", intParams(idZ));
    }

    public double getNbProduitByCaisseId(final int idZ) throws BasicException {
        return countProducts(JOIN_Z, BY_Z, intParams(idZ));
    }

    public double getNbProduitDiversByCaisseId(final int idZ) throws BasicException {
        return countProductsDivers(JOIN_Z, BY_Z, intParams(idZ));
    }

    public List<TaxeLine> getTaxeByDateByIdCaisse(final int idZ) throws BasicException {
        return taxes(JOIN_Z, BY_Z, intParams(idZ));
    }

    public List<TaxeLine> getTaxeDiversByDateByIDCaisse(final int idZ) throws BasicException {
        return taxesDivers(JOIN_Z, BY_Z, intParams(idZ));
    }

    // per year and month (month = 0: the whole year)

    private DataParams periodParams(int year, int month, int day) {
        Date[] bounds = periodBounds(year, month, day);
        return tokenDatesParams(bounds[0], bounds[1]);
    }

    public List<PaymentLine> loadPaymentByYearAndOrMonth(final int year, final int month) throws BasicException {
        return payments("", between(), periodParams(year, month, 0));
    }

    public List<PaymentLine> loadPaymentAvoirTRXDay(final int year, final int month) throws BasicException {
        return paymentsAvoirTR("", between(), periodParams(year, month, 0));
    }

    public List<PaymentLine> loadPaymentAvoirTRXDay(final int year) throws BasicException {
        return paymentsAvoirTR("", between(), periodParams(year, 0, 0));
    }

    public Integer getNbOrderByYearAndOrMonth(final int year, final int month) throws BasicException {
        return countOrders("", between(), periodParams(year, month, 0));
    }

    public double getCACanceledByYearAndOrMonth(final int year, final int month) throws BasicException {
        return sumTotal("", between(), "cancel", periodParams(year, month, 0));
    }

    public double getNbProduitByYearAndOrMonth(final int year, final int month) throws BasicException {
        return countProducts("", between(), periodParams(year, month, 0));
    }

    public double getNbProduitDiversByYearAndOrMonth(final int year, final int month) throws BasicException {
        return countProductsDivers("", between(), periodParams(year, month, 0));
    }

    public List<TaxeLine> getTaxesByYearAndOrMonth(final int year, final int month) throws BasicException {
        return taxes("", between(), periodParams(year, month, 0));
    }

    public List<TaxeLine> getTaxeDiversByYearAndOrMonth(final int year, final int month) throws BasicException {
        return taxesDivers("", between(), periodParams(year, month, 0));
    }

    public List<UserCaisseInfo> getCAbyUserByYearAndOrMonth(final int year, final int month) throws BasicException {
        return caByUser("", between(), periodParams(year, month, 0));
    }

    // per day: the figures of DataLogicStats, on the grand totals' time

    public List<PaymentLine> loadPaymentXDay(final int year, final int month, final int day) throws BasicException {
        Date[] bounds = periodBounds(year, month, day);
        return getDlStats().loadPaymentXDay(bounds[0], bounds[1]);
    }

    public Integer getNbOrderXDay(final int year, final int month, final int day) throws BasicException {
        Date[] bounds = periodBounds(year, month, day);
        Integer nb = getDlStats().getNbOrderXDay(bounds[0], bounds[1]);
        return nb == null ? 0 : nb;
    }

    public double getCACanceledXDay(final int year, final int month, final int day) throws BasicException {
        Date[] bounds = periodBounds(year, month, day);
        Double ca = getDlStats().getCACanceledXDay(bounds[0], bounds[1]);
        return ca == null ? 0.0 : ca;
    }

    public List<TaxeLine> getTaxeXDay(final int year, final int month, final int day) throws BasicException {
        Date[] bounds = periodBounds(year, month, day);
        return getDlStats().getTaxeXDay(bounds[0], bounds[1]);
    }

    public List<TaxeLine> getTaxeDiversXDay(final int year, final int month, final int day) throws BasicException {
        Date[] bounds = periodBounds(year, month, day);
        return getDlStats().getTaxeDiversXDay(bounds[0], bounds[1]);
    }

    public List<UserCaisseInfo> getCAbyUserXDay(final int year, final int month, final int day) throws BasicException {
        Date[] bounds = periodBounds(year, month, day);
        return getDlStats().getCAbyUserXDay(bounds[0], bounds[1]);
    }

    // between two dates

    /** Turnover (TTC) of the tickets paid between the two dates. */
    public double getTurnover(final Date dateStart, final Date dateEnd) throws BasicException {
        return sumTotal("", "C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? ", "paid", tokenDatesParams(dateStart, dateEnd));
    }

    /** Sales per VAT rate recorded (LINES) between the two dates. */
    public List<TaxeLine> getTaxesBetwen(final Date dateStart, final Date dateEnd) throws BasicException {
        return new PreparedSentence(s, "SELECT X.ID, X.NAME, X.RATE, SUM(L.TOTAL_TTC), SUM(L.TOTAL_HT), SUM(L.TOTAL_TTC - L.TOTAL_HT) "
                + "FROM LINES L JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID JOIN TICKETS T ON L.TICKET = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND L.TIMESTAMPGDH >= ? AND L.TIMESTAMPGDH <= ? GROUP BY X.NAME, X.ID, X.RATE",
                SerializerWriteParams.INSTANCE, TaxeLine.getSerializerRead()).list(tokenDatesParams(dateStart, dateEnd));
    }

    /** Number of tickets of a status ("paid", "cancel", "Refund") between the two dates. */
    public int getNbOrderByStatus(final Date dateStart, final Date dateEnd, final String status) throws BasicException {
        return findInt("SELECT COUNT(T.ID) FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND R.DATENEW >= ? AND R.DATENEW <= ? AND T.STATUS = ?", new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
                setString(4, status);
            }
        });
    }

    // ------------------------------------------------------------------ tables, rooms, delivery men, users

    private DataLogicItems items() throws BasicException {
        if (this instanceof DataLogicItems) {
            return (DataLogicItems) this;
        }
        if (dlItems == null) {
            try {
                dlItems = new DataLogicItems();
                dlItems.init(s);
            } catch (SQLException ex) {
                throw new BasicException(ex);
            }
        }
        return dlItems;
    }

    private static final String requestTable = "SELECT P.ID, P.NUMBER, P.TYPE, P.X, P.Y, P.available FROM PLACES P ";

    private static final com.telvozo.data.loader.SerializerRead TABLE_READER = dr -> {
        TableInfo table = new TableInfo(num(dr.getInt(1), 0), num(dr.getInt(2), 0), dr.getString(3), num(dr.getDouble(4)), num(dr.getDouble(5)));
        table.setAvailable(dr.getBoolean(6) == null || dr.getBoolean(6));
        return table;
    };

    public List<SALLEINFO> getSalles() throws BasicException {
        return new PreparedSentence(s, "SELECT S.ID, S.NAME FROM FLOORS S ORDER BY S.NAME", null,
                dr -> new SALLEINFO(num(dr.getInt(1), 0), dr.getString(2))).list();
    }

    public List<TableInfo> getTablesBySalle(final int idSalle) throws BasicException {
        return new PreparedSentence(s, requestTable + "WHERE P.FLOOR = ? ORDER BY P.NUMBER", SerializerWriteInteger.INSTANCE, TABLE_READER).list(idSalle);
    }

    public TableInfo loadTable(final int idTable) throws BasicException {
        return (TableInfo) new PreparedSentence(s, requestTable + "WHERE P.ID = ?", SerializerWriteInteger.INSTANCE, TABLE_READER).find(idTable);
    }

    private void setTableAvailable(final int idTable, final boolean available) throws BasicException {
        new PreparedSentence(s, "UPDATE PLACES SET available = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, available);
                setInt(2, idTable);
            }
        });
    }

    /** Frees a table (its order was paid, moved or cancelled). */
    public void setAvailableTable(final int idTable) throws BasicException {
        setTableAvailable(idTable, true);
    }

    /** Moves the order to another table: the old one is freed, the new one taken. */
    public void addTableToTicket(final TicketInfo ticket, final TableInfo table) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS SET idTable = ?, last_update = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setInt(1, table.getId());
                setTimestamp(2, new Date());
                setString(3, ticket.getId());
            }
        });
        setTableAvailable(table.getId(), false);
        ticket.setTable(table);
    }

    /** Delivery men: the users of the delivery role. */
    public List<LivreurInfo> getLivreurs() throws BasicException {
        return new PreparedSentence(s, "SELECT P.ID, P.NAME FROM PEOPLE P JOIN ROLES R ON P.ROLE = R.ID WHERE P.VISIBLE = 1 AND UPPER(R.NAME) LIKE 'LIVREUR%' ORDER BY P.NAME",
                null, dr -> new LivreurInfo(dr.getString(1), dr.getString(2))).list();
    }

    public UserInfo getUserInfo(final String id) throws BasicException {
        Object[] record = findRow("SELECT P.ID, P.NAME, " + AppLocal.SQLFunction + "(CU.ID, 0) FROM PEOPLE P LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER WHERE P.ID = ?",
                new Datas[]{Datas.STRING, Datas.STRING, Datas.INT}, stringParams(id));
        return record == null ? null : new UserInfo((String) record[0], (String) record[1], (Integer) record[2]);
    }

    // ------------------------------------------------------------------ taxes

    private static final com.telvozo.data.loader.SerializerRead TAX_READER = dr -> new TaxInfo(dr.getString(1), dr.getString(2), num(dr.getDouble(3)));

    public List<TaxInfo> getTax() throws BasicException {
        return new PreparedSentence(s, requestTax + "ORDER BY X.RATE", null, TAX_READER).list();
    }

    public TaxInfo getTaxById(final String id) throws BasicException {
        return (TaxInfo) new PreparedSentence(s, requestTax + "WHERE X.ID = ?", SerializerWriteString.INSTANCE, TAX_READER).find(id);
    }

    public TaxInfo getTaxByRate(final double rate) throws BasicException {
        return (TaxInfo) new PreparedSentence(s, requestTax + "WHERE ABS(X.RATE - ?) < 0.0001 ORDER BY X.ID", SerializerWriteParams.INSTANCE,
                TAX_READER).find(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setDouble(1, rate);
            }
        });
    }

    // ------------------------------------------------------------------ printers

    public PrinterInfo getPrinterByID(final int id) throws BasicException {
        return (PrinterInfo) new PreparedSentence(s, requestPrinter + "WHERE P.ID = ? ", SerializerWriteInteger.INSTANCE, PrinterInfo.getSerializerRead()).find(id);
    }

    public List<PrinterInfo> getPrintersKitchen() throws BasicException {
        return printersOfRole("kitchen");
    }

    public List<PrinterInfo> getPrintersLabel() throws BasicException {
        return printersOfRole("label");
    }

    public List<PrinterInfo> getDisplayKitchens() throws BasicException {
        return printersOfRole("display");
    }

    /** The printers other than the register's own (printer 1, the one of the tickets). */
    /** The printers of a role (caisse, kitchen, label, display): the column typePrinter; TYPE is the connection. */
    private List<PrinterInfo> printersOfRole(String role) throws BasicException {
        return new PreparedSentence(s, requestPrinter + "WHERE P.typePrinter = ? ", SerializerWriteString.INSTANCE, PrinterInfo.getSerializerRead()).list(role);
    }

    public List<PrinterInfo> getPrintersWithoutPrincipal() throws BasicException {
        return new PreparedSentence(s, requestPrinter + "WHERE P.ID <> 1 ORDER BY P.ID", null, PrinterInfo.getSerializerRead()).list();
    }

    /** Kitchen printers that can print the summary of the kitchen orders. */
    public List<PrinterInfo> getPrintersSummaryKitchen() throws BasicException {
        return new PreparedSentence(s, requestPrinter + "WHERE P.typePrinter = 'kitchen' ORDER BY P.NAME", null, PrinterInfo.getSerializerRead()).list();
    }

    public PrinterInfo getPrinterSummaryKitchen() throws BasicException {
        return (PrinterInfo) new PreparedSentence(s, requestPrinter + "WHERE P.summary_kitchen = 1", null, PrinterInfo.getSerializerRead()).find();
    }

    public void setPrinterSummaryKitchen(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE PRINTER SET summary_kitchen = CASE WHEN ID = ? THEN 1 ELSE 0 END", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public PrinterInfo addPrinter(final PrinterInfo printer) throws BasicException, SQLException {
        pstmt = s.getConnection().prepareStatement("INSERT INTO PRINTER (NAME, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, PORT, BAND_RATE, NAME_PRINTER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, printer.getName());
        pstmt.setString(2, printer.getType());
        pstmt.setString(3, printer.getIp());
        pstmt.setInt(4, printer.getWith());
        pstmt.setInt(5, printer.getNumber());
        pstmt.setString(6, str(printer.getTypePrinter()));
        pstmt.setString(7, str(printer.getPort()));
        pstmt.setString(8, str(printer.getBand_rate()));
        pstmt.setString(9, printer.getNamePrinter());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next()) {
            printer.setId(rs.getInt(1));
        }
        return printer;
    }

    // ------------------------------------------------------------------ photos of the kiosk

    public List<PhotoDispaly> getPubPhoto() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, PATH FROM PHOTO_DISPLAY WHERE TYPE = 'pub' ORDER BY ID", null, PhotoDispaly.getSerializerRead()).list();
    }

    public List<PhotoDispaly> getHomeBornePhoto() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, PATH FROM PHOTO_DISPLAY WHERE TYPE = 'home' ORDER BY ID", null, PhotoDispaly.getSerializerRead()).list();
    }

    public void addPubPhoto(final PhotoDispaly photo) throws BasicException {
        new PreparedSentence(s, "INSERT INTO PHOTO_DISPLAY (PATH, TYPE) VALUES (?, 'pub')", SerializerWriteString.INSTANCE).exec(photo.getPath());
    }

    public void addHomeBornePhoto(final PhotoDispaly photo) throws BasicException {
        new PreparedSentence(s, "INSERT INTO PHOTO_DISPLAY (PATH, TYPE) VALUES (?, 'home')", SerializerWriteString.INSTANCE).exec(photo.getPath());
    }

    public void deletePubPhoto(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM PHOTO_DISPLAY WHERE ID = ? AND TYPE = 'pub'", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void deleteHomeBornePhoto(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM PHOTO_DISPLAY WHERE ID = ? AND TYPE = 'home'", SerializerWriteInteger.INSTANCE).exec(id);
    }

    // ------------------------------------------------------------------ categories

    public List<CategoryInfo> getRootCategories() throws BasicException {
        return new PreparedSentence(s, requestCategory + "WHERE C.removed = 0 AND C.hidden = 0 ORDER BY order_category ", null, CategoryInfo.getSerializerRead()).list();
    }

    public CategoryInfo addCategory(final CategoryInfo category) throws BasicException, SQLException {
        pstmt = s.getConnection().prepareStatement("INSERT INTO CATEGORIES (NAME, path, color, order_category, removed, hidden, APPLY_DISCOUNT, TAXEMP, TAXLV, TAXSP) "
                + "VALUES (?, ?, ?, (SELECT " + AppLocal.SQLFunction + "(MAX(order_category), 0) + 1 FROM CATEGORIES), 0, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, category.getName());
        pstmt.setString(2, category.getPath());
        pstmt.setString(3, category.getColor());
        pstmt.setInt(4, category.isHidden() ? 1 : 0);
        pstmt.setInt(5, category.isApply_discount() ? 1 : 0);
        pstmt.setString(6, str(category.getTaxEMP()));
        pstmt.setString(7, str(category.getTaxLV()));
        pstmt.setString(8, str(category.getTaxSP()));
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next()) {
            category.setID(rs.getInt(1));
        }
        return category;
    }

    public void updateCategory(final CategoryInfo category) throws BasicException {
        new PreparedSentence(s, "UPDATE CATEGORIES SET NAME = ?, path = ?, color = ?, hidden = ?, APPLY_DISCOUNT = ?, TAXEMP = ?, TAXLV = ?, TAXSP = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, category.getName());
                setString(2, category.getPath());
                setString(3, category.getColor());
                setBoolean(4, category.isHidden());
                setBoolean(5, category.isApply_discount());
                setString(6, str(category.getTaxEMP()));
                setString(7, str(category.getTaxLV()));
                setString(8, str(category.getTaxSP()));
                setInt(9, category.getID());
            }
        });
    }

    public void updateColorCatgory(final CategoryInfo category) throws BasicException {
        new PreparedSentence(s, "UPDATE CATEGORIES SET color = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, category.getColor());
                setInt(2, category.getID());
            }
        });
    }

    /** Gives the products of the category the category's discount flag. */
    public void ApplyDiscount(final CategoryInfo category) throws BasicException {
        new PreparedSentence(s, "UPDATE PRODUCTS SET APPLY_DISCOUNT = ? WHERE CATEGORY = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setBoolean(1, category.isApply_discount());
                setInt(2, category.getID());
            }
        });
    }

    /** Gives the products of the category the category's taxes (eat in, take away, delivery). */
    public void deployCategory(final CategoryInfo category) throws BasicException {
        new PreparedSentence(s, "UPDATE PRODUCTS SET TAXCAT = " + AppLocal.SQLFunction + "(?, TAXCAT), TAXEMP = " + AppLocal.SQLFunction + "(?, TAXEMP), TAXLV = "
                + AppLocal.SQLFunction + "(?, TAXLV) WHERE CATEGORY = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, str(category.getTaxSP()));
                setString(2, str(category.getTaxEMP()));
                setString(3, str(category.getTaxLV()));
                setInt(4, category.getID());
            }
        });
    }

    public void deleteCategory(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE CATEGORIES SET removed = 1 WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id);
        new PreparedSentence(s, "UPDATE PRODUCTS SET removed = 1 WHERE CATEGORY = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void updatePositionCategory(final List<CategoryInfo> categories) throws BasicException {
        SentenceExec update = new PreparedSentence(s, "UPDATE CATEGORIES SET order_category = ? WHERE ID = ?", SerializerWriteParams.INSTANCE);
        int position = 0;
        for (final CategoryInfo category : categories) {
            final int order = ++position;
            category.setOrdercategory(order);
            update.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, order);
                    setInt(2, category.getID());
                }
            });
        }
    }

    // ------------------------------------------------------------------ products

    public ProductInfoExt getProductInfoById(final int id) throws BasicException {
        return (ProductInfoExt) new PreparedSentence(s, requestProducts + "WHERE P.ID = ? ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).find(id);
    }

    /** The sizes of the products sold in several sizes, offered when the product is chosen. */
    private List<ProductInfoExt> withSizes(List<ProductInfoExt> products) throws BasicException {
        for (ProductInfoExt product : products) {
            if (product.isMany_size()) {
                product.setListSizes(new PreparedSentence(s, requestProductSize + "WHERE P.product = ? ORDER BY P.ID", SerializerWriteInteger.INSTANCE,
                        ProductSizeInfo.getSerializerRead()).list(product.getID()));
            }
        }
        return products;
    }

    /** Products of a category shown at the register. */
    public List<ProductInfoExt> getProductCatalog(final int idCategory) throws BasicException {
        return withSizes(new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND P.CATEGORY = ? ORDER BY P.order_item, P.NAME",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(idCategory));
    }

    /** Products of a category shown at the kiosk. */
    public List<ProductInfoExt> getProductCatalogBorne(final int idCategory) throws BasicException {
        return withSizes(new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND P.HIDDEN_BORNE = 0 AND P.CATEGORY = ? ORDER BY P.order_item, P.NAME",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(idCategory));
    }

    /** Products of a category sold for a kind of order: "sp" (eat in), "emp" (take away), "lv" (delivery). */
    public List<ProductInfoExt> getProductCatalogType(final int idCategory, final String type) throws BasicException {
        String column;
        if ("emp".equals(type)) {
            column = "P.emp";
        } else if ("lv".equals(type)) {
            column = "P.lv";
        } else {
            column = "P.sp";
        }
        return withSizes(new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND P.CATEGORY = ? AND " + column + " = 1 ORDER BY P.order_item, P.NAME",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(idCategory));
    }

    /** Products offered at the kiosk as the "moment" products. */
    public List<ProductInfoExt> getMomentProducts() throws BasicException {
        return new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND P.moment_product = 1 ORDER BY P.order_item",
                null, ProductInfoExt.getSerializerRead()).list();
    }

    /** Products proposed as an additional sale before payment at the kiosk. */
    public List<ProductInfoExt> getAdditionnalProducts() throws BasicException {
        return new PreparedSentence(s, requestProducts + "WHERE P.removed = 0 AND P.hidden = 0 AND P.additional_sale = 1 ORDER BY P.order_item",
                null, ProductInfoExt.getSerializerRead()).list();
    }

    /** Products of a carte (menu), priced at their price in the carte. */
    public List<ProductInfoExt> getProductsByPlat(final int idCarte) throws BasicException {
        String request = requestProducts.replace("P.PRICESELL,", "CI.price,");
        return new PreparedSentence(s, request + "JOIN CARTE_ITEM CI ON P.ID = CI.id_item WHERE CI.id_carte = ? AND P.removed = 0 ORDER BY P.NAME",
                SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).list(idCarte);
    }

    /** Records the product with all its columns; returns its id. */
    public int addItemProduct(final ProductInfoExt product) throws BasicException, SQLException {
        pstmt = s.getConnection().prepareStatement("INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, path, order_item, price_type, sp, emp, lv, "
                + "price_sp, price_emp, price_lv, price_junior, price_senior, price_mega, price_sp_junior, price_sp_senior, price_sp_mega, price_emp_junior, "
                + "price_emp_senior, price_emp_mega, price_lv_junior, price_lv_senior, price_lv_mega, menu, prepared, printer, many_size, different_price, color, "
                + "TAXEMP, TAXLV, label, printerLabel, bar, terasse, happy_hour, price_bar, price_terasse, price_happy, option_free, special_option, number_line, "
                + "number_column, max_line, additional_sale, moment_product, quantity, REF_WEB, removed, hidden, unit, weight, extra_unit, display_kitchen, "
                + "APPLY_DISCOUNT, PRINTER_KITCHEN, HIDDEN_BORNE, SOLD_OUT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
        int i = 0;
        pstmt.setString(++i, product.getCode() == null ? product.getName() : product.getCode().trim());
        pstmt.setString(++i, product.getName());
        pstmt.setDouble(++i, product.getPriceBuy());
        pstmt.setDouble(++i, product.getPriceSell());
        pstmt.setInt(++i, product.getCategoryid());
        pstmt.setString(++i, product.getTaxCategoryID());
        pstmt.setString(++i, product.getPath());
        pstmt.setInt(++i, product.getOrder_item());
        pstmt.setString(++i, product.getPrice_type());
        pstmt.setInt(++i, boolOf(product.getSp()) ? 1 : 0);
        pstmt.setInt(++i, boolOf(product.getEmp()) ? 1 : 0);
        pstmt.setInt(++i, boolOf(product.getLv()) ? 1 : 0);
        pstmt.setDouble(++i, product.getPrice_sp());
        pstmt.setDouble(++i, product.getPrice_emp());
        pstmt.setDouble(++i, product.getPrice_lv());
        pstmt.setDouble(++i, product.getPrice_junior());
        pstmt.setDouble(++i, product.getPrice_senior());
        pstmt.setDouble(++i, product.getPrice_mega());
        pstmt.setDouble(++i, product.getPrice_sp_junior());
        pstmt.setDouble(++i, product.getPrice_sp_senior());
        pstmt.setDouble(++i, product.getPrice_sp_mega());
        pstmt.setDouble(++i, product.getPrice_emp_junior());
        pstmt.setDouble(++i, product.getPrice_emp_senior());
        pstmt.setDouble(++i, product.getPrice_emp_mega());
        pstmt.setDouble(++i, product.getPrice_lv_junior());
        pstmt.setDouble(++i, product.getPrice_lv_senior());
        pstmt.setDouble(++i, product.getPrice_lv_mega());
        pstmt.setInt(++i, product.isMenu() ? 1 : 0);
        pstmt.setInt(++i, product.isPrepared() ? 1 : 0);
        setRef(pstmt, ++i, product.getPrinterID());
        pstmt.setInt(++i, product.isMany_size() ? 1 : 0);
        pstmt.setInt(++i, product.isDifferent_price() ? 1 : 0);
        pstmt.setString(++i, product.getColor());
        pstmt.setString(++i, product.getTaxemp());
        pstmt.setString(++i, product.getTaxlv());
        pstmt.setInt(++i, product.isHasLabel() ? 1 : 0);
        setRef(pstmt, ++i, product.getPrinterLabel());
        pstmt.setInt(++i, boolOf(product.getBar()) ? 1 : 0);
        pstmt.setInt(++i, boolOf(product.getTerasse()) ? 1 : 0);
        pstmt.setInt(++i, boolOf(product.getHappy_hour()) ? 1 : 0);
        pstmt.setDouble(++i, product.getPrice_bar());
        pstmt.setDouble(++i, product.getPrice_terasse());
        pstmt.setDouble(++i, product.getPrice_happy_hour());
        pstmt.setInt(++i, product.getOption_free());
        pstmt.setInt(++i, product.isSpecial_option() ? 1 : 0);
        pstmt.setInt(++i, product.getNumber_line());
        pstmt.setInt(++i, product.getNumber_column());
        pstmt.setInt(++i, product.getMax_line());
        pstmt.setInt(++i, product.isAdditional_sale() ? 1 : 0);
        pstmt.setInt(++i, product.isMoment_product() ? 1 : 0);
        pstmt.setDouble(++i, product.getQuantity());
        pstmt.setString(++i, product.getRef_web());
        pstmt.setInt(++i, product.isRemoved() ? 1 : 0);
        pstmt.setInt(++i, product.isHidden() ? 1 : 0);
        pstmt.setString(++i, product.getUnit());
        pstmt.setDouble(++i, product.getWeight());
        pstmt.setString(++i, product.getExtra_unit());
        setRef(pstmt, ++i, product.getDisplayKitchen());
        pstmt.setInt(++i, product.isApply_discount() ? 1 : 0);
        pstmt.setString(++i, product.getPrinter_kitchen());
        pstmt.setInt(++i, product.isHidden_borne() ? 1 : 0);
        pstmt.setInt(++i, product.isSold_out() ? 1 : 0);
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        id_Product = -1;
        if (rs.next()) {
            id_Product = rs.getInt(1);
        }
        product.setID(id_Product);
        return id_Product;
    }

    private static void setRef(PreparedStatement ps, int i, int value) throws SQLException {
        if (value > 0) {
            ps.setInt(i, value);
        } else {
            ps.setNull(i, java.sql.Types.INTEGER);
        }
    }

    /** Records an imported product with all its columns (the maximum of the columns of the import). */
    public void addProductMaxColumns(final ProductInfoExt product) throws BasicException, SQLException {
        addItemProduct(product);
        if (product.getListSizes() != null) {
            for (ProductSizeInfo size : product.getListSizes()) {
                size.setIdProduct(product.getID());
                items().addProduct_Size(size);
            }
        }
    }

    /** Writes all the columns of the product. */
    public void updateItemProduct(final ProductInfoExt product) throws BasicException {
        new PreparedSentence(s, "UPDATE PRODUCTS SET CODE = ?, NAME = ?, PRICEBUY = ?, PRICESELL = ?, CATEGORY = ?, TAXCAT = ?, path = ?, price_type = ?, sp = ?, emp = ?, lv = ?, "
                + "price_sp = ?, price_emp = ?, price_lv = ?, price_junior = ?, price_senior = ?, price_mega = ?, menu = ?, prepared = ?, printer = ?, many_size = ?, "
                + "different_price = ?, color = ?, TAXEMP = ?, TAXLV = ?, label = ?, printerLabel = ?, bar = ?, terasse = ?, happy_hour = ?, price_bar = ?, "
                + "price_terasse = ?, price_happy = ?, option_free = ?, special_option = ?, additional_sale = ?, moment_product = ?, quantity = ?, hidden = ?, "
                + "unit = ?, weight = ?, extra_unit = ?, display_kitchen = ?, APPLY_DISCOUNT = ?, PRINTER_KITCHEN = ?, HIDDEN_BORNE = ?, SOLD_OUT = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                int i = 0;
                setString(++i, product.getCode());
                setString(++i, product.getName());
                setDouble(++i, product.getPriceBuy());
                setDouble(++i, product.getPriceSell());
                setInt(++i, product.getCategoryid());
                setString(++i, product.getTaxCategoryID());
                setString(++i, product.getPath());
                setString(++i, product.getPrice_type());
                setBoolean(++i, boolOf(product.getSp()));
                setBoolean(++i, boolOf(product.getEmp()));
                setBoolean(++i, boolOf(product.getLv()));
                setDouble(++i, product.getPrice_sp());
                setDouble(++i, product.getPrice_emp());
                setDouble(++i, product.getPrice_lv());
                setDouble(++i, product.getPrice_junior());
                setDouble(++i, product.getPrice_senior());
                setDouble(++i, product.getPrice_mega());
                setBoolean(++i, product.isMenu());
                setBoolean(++i, product.isPrepared());
                setInt(++i, refOf(product.getPrinterID()));
                setBoolean(++i, product.isMany_size());
                setBoolean(++i, product.isDifferent_price());
                setString(++i, product.getColor());
                setString(++i, product.getTaxemp());
                setString(++i, product.getTaxlv());
                setBoolean(++i, product.isHasLabel());
                setInt(++i, refOf(product.getPrinterLabel()));
                setBoolean(++i, boolOf(product.getBar()));
                setBoolean(++i, boolOf(product.getTerasse()));
                setBoolean(++i, boolOf(product.getHappy_hour()));
                setDouble(++i, product.getPrice_bar());
                setDouble(++i, product.getPrice_terasse());
                setDouble(++i, product.getPrice_happy_hour());
                setInt(++i, product.getOption_free());
                setBoolean(++i, product.isSpecial_option());
                setBoolean(++i, product.isAdditional_sale());
                setBoolean(++i, product.isMoment_product());
                setDouble(++i, product.getQuantity());
                setBoolean(++i, product.isHidden());
                setString(++i, product.getUnit());
                setDouble(++i, product.getWeight());
                setString(++i, product.getExtra_unit());
                setInt(++i, refOf(product.getDisplayKitchen()));
                setBoolean(++i, product.isApply_discount());
                setString(++i, product.getPrinter_kitchen());
                setBoolean(++i, product.isHidden_borne());
                setBoolean(++i, product.isSold_out());
                setInt(++i, product.getID());
            }
        });
    }

    /** Records a product with its sizes, its ingredients, its option groups and the cartes (menus) it belongs to. */
    public ProductInfoExt addProduct(final ProductInfoExt product, final List<SupplementItemInfo> ingredients, final List<SupplementProduct> options,
            final List<CarteOrderInfo> cartes) throws BasicException, SQLException {
        product.setOrder_item(findInt("SELECT MAX(order_item) FROM PRODUCTS WHERE CATEGORY = ?", intParams(product.getCategoryid())) + 1);
        addProductMaxColumns(product);
        writeProductRelations(product.getID(), ingredients, options, cartes);
        return product;
    }

    /** Writes a product and its sizes and replaces its ingredients, option groups and cartes. */
    public void updateProduct(final ProductInfoExt product, final List<SupplementItemInfo> ingredients, final List<SupplementProduct> options,
            final List<CarteOrderInfo> cartes) throws BasicException {
        updateItemProduct(product);
        for (ProductSizeInfo size : product.getListSizes() == null ? new ArrayList<ProductSizeInfo>() : product.getListSizes()) {
            size.setIdProduct(product.getID());
            if (size.getID() > 0) {
                items().updateProduct_Size(size);
            } else {
                items().addProduct_Size(size);
            }
        }
        new PreparedSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_item = ?", SerializerWriteInteger.INSTANCE).exec(product.getID());
        new PreparedSentence(s, "DELETE FROM ITEM_SUPPLEMENTS WHERE id_item = ?", SerializerWriteInteger.INSTANCE).exec(product.getID());
        new PreparedSentence(s, "DELETE FROM CARTE_MENU WHERE id_item = ?", SerializerWriteInteger.INSTANCE).exec(product.getID());
        writeProductRelations(product.getID(), ingredients, options, cartes);
    }

    private void writeProductRelations(final int idProduct, final List<SupplementItemInfo> ingredients, final List<SupplementProduct> options,
            final List<CarteOrderInfo> cartes) throws BasicException {
        if (ingredients != null) {
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)", SerializerWriteParams.INSTANCE);
            for (final SupplementItemInfo ingredient : ingredients) {
                insert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, ingredient.getiD());
                        setInt(2, idProduct);
                    }
                });
            }
        }
        if (options != null) {
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item, free_able, separate) VALUES (?, ?, ?, ?)",
                    SerializerWriteParams.INSTANCE);
            for (final SupplementProduct option : options) {
                insert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, option.getiD());
                        setInt(2, idProduct);
                        setBoolean(3, option.isFree_able());
                        setBoolean(4, option.isSeparate());
                    }
                });
            }
        }
        if (cartes != null) {
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO CARTE_MENU (id_carte, id_item, carteOrder, number_carte) VALUES (?, ?, ?, ?)",
                    SerializerWriteParams.INSTANCE);
            for (final CarteOrderInfo carte : cartes) {
                insert.exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, carte.getId());
                        setInt(2, idProduct);
                        setInt(3, carte.getOrderCarte());
                        setInt(4, carte.getNumber_carte());
                    }
                });
            }
        }
    }

    public void updateColorProduct(final ProductInfoExt product) throws BasicException {
        new PreparedSentence(s, "UPDATE PRODUCTS SET color = ? WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, product.getColor());
                setInt(2, product.getID());
            }
        });
    }

    public void deleteProduct(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE PRODUCTS SET removed = 1 WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void updatePositionProduct(final List<ProductInfoExt> products) throws BasicException {
        SentenceExec update = new PreparedSentence(s, "UPDATE PRODUCTS SET order_item = ? WHERE ID = ?", SerializerWriteParams.INSTANCE);
        int position = 0;
        for (final ProductInfoExt product : products) {
            final int order = ++position;
            product.setOrder_item(order);
            update.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, order);
                    setInt(2, product.getID());
                }
            });
        }
    }

    /** Links between products and their ingredients (export of the catalogue). */
    public List<ProdustIngredientRelation> getProductsIngredientRelations() throws BasicException {
        return new PreparedSentence(s, "SELECT I.id_supplement_item, I.id_item FROM ITEM_INGREDIENTS I JOIN PRODUCTS P ON I.id_item = P.ID WHERE P.removed = 0",
                null, ProdustIngredientRelation.getSerializerRead()).list();
    }

    /** Links between products and their option groups (export of the catalogue). */
    public List<ProductSupplementsRelation> getProductsSupplementRelations() throws BasicException {
        return new PreparedSentence(s, "SELECT I.id_supplement, I.id_item, I.free_able, I.separate FROM ITEM_SUPPLEMENTS I JOIN PRODUCTS P ON I.id_item = P.ID WHERE P.removed = 0",
                null, ProductSupplementsRelation.getSerializerRead()).list();
    }

    public List<ItemIngredientInfo> getItemsIngredients(final int idProduct) throws BasicException {
        return new PreparedSentence(s, "SELECT I.id_supplement_item, I.id_item FROM ITEM_INGREDIENTS I WHERE I.id_item = ?", SerializerWriteInteger.INSTANCE,
                ItemIngredientInfo.getSerializerRead()).list(idProduct);
    }

    // ------------------------------------------------------------------ option groups, options, ingredients

    private List<SupplementInfo> withItems(List<SupplementInfo> groups) throws BasicException {
        for (SupplementInfo group : groups) {
            group.getItems().addAll(getSuppelementsItem(group.getiD()));
        }
        return groups;
    }

    /** Option groups with their options. */
    public List<SupplementInfo> getSupplements() throws BasicException {
        return withItems(new PreparedSentence(s, requestSupplement + "WHERE S.removed = 0 AND S.is_ingredient = 0 ORDER BY S.order_supplement", null,
                SupplementInfo.getSerializerRead()).list());
    }

    /** Ingredient groups with their ingredients. */
    public List<SupplementInfo> getIngredients() throws BasicException {
        return withItems(new PreparedSentence(s, requestSupplement + "WHERE S.removed = 0 AND S.is_ingredient = 1 ORDER BY S.order_supplement", null,
                SupplementInfo.getSerializerRead()).list());
    }

    public SupplementItemInfo getSuppelementById(final int id) throws BasicException {
        return (SupplementItemInfo) new PreparedSentence(s, requestSuppItem + "WHERE S.id = ? ", SerializerWriteInteger.INSTANCE,
                SupplementItemInfo.getSerializerRead()).find(id);
    }

    /** Options (or ingredients) of a group, in their order. */
    public List<SupplementItemInfo> getSuppelementsItem(final int idGroup) throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "WHERE S.id_supplement = ? AND S.removed = 0 ORDER BY S.order_item", SerializerWriteInteger.INSTANCE,
                SupplementItemInfo.getSerializerRead()).list(idGroup);
    }

    /** Options of a group shown at the kiosk. */
    public List<SupplementItemInfo> getSuppelementsItemBorne(final int idGroup) throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "WHERE S.id_supplement = ? AND S.removed = 0 AND S.HIDDEN_BORNE = 0 ORDER BY S.order_item",
                SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(idGroup);
    }

    public List<SupplementItemInfo> getSuppelementsItemOrderAlpha(final int idGroup) throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "WHERE S.id_supplement = ? AND S.removed = 0 ORDER BY S.name", SerializerWriteInteger.INSTANCE,
                SupplementItemInfo.getSerializerRead()).list(idGroup);
    }

    public List<SupplementItemInfo> getIngredientsItem(final int idGroup) throws BasicException {
        return getSuppelementsItem(idGroup);
    }

    /** All the options and ingredients (export of the catalogue). */
    public List<SupplementItemInfo> getSupplementItems() throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "WHERE S.removed = 0 ORDER BY S.id_supplement, S.order_item", null, SupplementItemInfo.getSerializerRead()).list();
    }

    public List<SupplementItemInfo> getAllIngredientsItem() throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "JOIN SUPPLEMENT G ON S.id_supplement = G.id WHERE S.removed = 0 AND G.removed = 0 AND G.is_ingredient = 1 "
                + "ORDER BY S.name", null, SupplementItemInfo.getSerializerRead()).list();
    }

    /** Ingredients of a product. */
    public List<SupplementItemInfo> getIngredientsByProducts(final int idProduct) throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "JOIN ITEM_INGREDIENTS I ON S.id = I.id_supplement_item WHERE I.id_item = ? AND S.removed = 0 ORDER BY S.order_item",
                SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(idProduct);
    }

    /** Ingredients of a product offered in the ordering pop-up (not hidden at the kiosk). */
    public List<SupplementItemInfo> getIngredientsByProductsPop(final int idProduct) throws BasicException {
        return new PreparedSentence(s, requestSuppItem + "JOIN ITEM_INGREDIENTS I ON S.id = I.id_supplement_item WHERE I.id_item = ? AND S.removed = 0 "
                + "AND S.HIDDEN_BORNE = 0 ORDER BY S.order_item", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(idProduct);
    }

    /** Option groups of a product with the product's settings (free, separate). */
    public List<SupplementProduct> getSupplementsByProduct(final int idProduct) throws BasicException {
        return new PreparedSentence(s, requestSupplementProduct + "WHERE I.id_item = ? AND S.removed = 0 ORDER BY S.order_supplement", SerializerWriteInteger.INSTANCE,
                SupplementProduct.getSerializerRead()).list(idProduct);
    }

    /** Records an option group (or an ingredient group, after its flag) and returns it with its id. */
    public SupplementInfo addGroupeOption(final SupplementInfo group) throws BasicException, SQLException {
        pstmt = s.getConnection().prepareStatement("INSERT INTO SUPPLEMENT (name, has_options, min_options, max_options, is_ingredient, is_bold, order_supplement, color, "
                + "number_click, path, order_name, multiple_category, removed, display_free, prepared, printer) "
                + "VALUES (?, ?, ?, ?, ?, ?, (SELECT " + AppLocal.SQLFunction + "(MAX(order_supplement), 0) + 1 FROM SUPPLEMENT), ?, ?, ?, ?, ?, 0, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, group.getName());
        pstmt.setInt(2, boolOf(group.getHas_options()) ? 1 : 0);
        pstmt.setInt(3, group.getMin_options());
        pstmt.setInt(4, group.getMax_options());
        pstmt.setInt(5, boolOf(group.getIs_ingredient()) ? 1 : 0);
        pstmt.setInt(6, boolOf(group.getIsBold()) ? 1 : 0);
        pstmt.setString(7, group.getColor());
        pstmt.setInt(8, group.getNumber_click());
        pstmt.setString(9, group.getPath());
        pstmt.setInt(10, group.isOrder_name() ? 1 : 0);
        pstmt.setInt(11, group.isMultiple_category() ? 1 : 0);
        pstmt.setInt(12, group.isDisplay_free() ? 1 : 0);
        pstmt.setInt(13, group.isPrepared() ? 1 : 0);
        setRef(pstmt, 14, group.getPrinter());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next()) {
            group.setiD(rs.getInt(1));
        }
        return group;
    }

    public SupplementInfo addGroupeIngredient(final SupplementInfo group) throws BasicException, SQLException {
        group.setIs_ingredient(true);
        return addGroupeOption(group);
    }

    public SupplementItemInfo addOption(final SupplementItemInfo option) throws BasicException {
        if (option.getOrderItem() <= 0) {
            option.setOrderItem(findInt("SELECT MAX(order_item) FROM SUPPLEMENT_ITEM WHERE id_supplement = ?", intParams(option.getId_supplement())) + 1);
        }
        try {
            return items().addSupplementItem(option);
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    public SupplementItemInfo addIngredient(final SupplementItemInfo ingredient) throws BasicException, SQLException {
        return addOption(ingredient);
    }

    public void updateOption(final SupplementItemInfo option) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET name = ?, price = ?, price_junior = ?, price_senior = ?, price_mega = ?, many_size = ?, path = ?, "
                + "price_size1 = ?, price_size2 = ?, price_size3 = ?, HIDDEN_BORNE = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, option.getName());
                setDouble(2, option.getPrice());
                setDouble(3, option.getPrice_junior());
                setDouble(4, option.getPrice_senior());
                setDouble(5, option.getPrice_mega());
                setBoolean(6, option.isMany_size());
                setString(7, option.getPath());
                setDouble(8, option.getPrice_size1());
                setDouble(9, option.getPrice_size2());
                setDouble(10, option.getPrice_size3());
                setBoolean(11, option.isHidden_borne());
                setInt(12, option.getiD());
            }
        });
    }

    public void updateIngredient(final String name, final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET name = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, name);
                setInt(2, id);
            }
        });
    }

    public void updateGroupeOption(final SupplementInfo group) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT SET name = ?, has_options = ?, min_options = ?, max_options = ?, is_bold = ?, color = ?, number_click = ?, path = ?, "
                + "order_name = ?, multiple_category = ?, display_free = ?, prepared = ?, printer = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, group.getName());
                setBoolean(2, boolOf(group.getHas_options()));
                setInt(3, group.getMin_options());
                setInt(4, group.getMax_options());
                setBoolean(5, boolOf(group.getIsBold()));
                setString(6, group.getColor());
                setInt(7, group.getNumber_click());
                setString(8, group.getPath());
                setBoolean(9, group.isOrder_name());
                setBoolean(10, group.isMultiple_category());
                setBoolean(11, group.isDisplay_free());
                setBoolean(12, group.isPrepared());
                setInt(13, refOf(group.getPrinter()));
                setInt(14, group.getiD());
            }
        });
    }

    public void updateGroupeIngredient(final String name, final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT SET name = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, name);
                setInt(2, id);
            }
        });
    }

    public void updateColorOption(final SupplementInfo group) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT SET color = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, group.getColor());
                setInt(2, group.getiD());
            }
        });
    }

    /** Removes an option group, its options and its links to the products. */
    public void deleteGroupeOption(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT SET removed = 1 WHERE id = ?", SerializerWriteInteger.INSTANCE).exec(id);
        new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET removed = 1 WHERE id_supplement = ?", SerializerWriteInteger.INSTANCE).exec(id);
        new PreparedSentence(s, "DELETE FROM ITEM_SUPPLEMENTS WHERE id_supplement = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    /** Removes an ingredient group, its ingredients and their links to the products. */
    public void deleteGroupeIngredient(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item IN (SELECT id FROM SUPPLEMENT_ITEM WHERE id_supplement = ?)",
                SerializerWriteInteger.INSTANCE).exec(id);
        new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET removed = 1 WHERE id_supplement = ?", SerializerWriteInteger.INSTANCE).exec(id);
        new PreparedSentence(s, "UPDATE SUPPLEMENT SET removed = 1 WHERE id = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void deleteOption(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET removed = 1 WHERE id = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void deleteIngredient(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ?", SerializerWriteInteger.INSTANCE).exec(id);
        new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET removed = 1 WHERE id = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }

    public void updatePositionSuppItem(final List<SupplementItemInfo> options) throws BasicException {
        SentenceExec update = new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEM SET order_item = ? WHERE id = ?", SerializerWriteParams.INSTANCE);
        int position = 0;
        for (final SupplementItemInfo option : options) {
            final int order = ++position;
            option.setOrderItem(order);
            update.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, order);
                    setInt(2, option.getiD());
                }
            });
        }
    }

    public void updatePositionSupplement(final List<SupplementInfo> groups) throws BasicException {
        SentenceExec update = new PreparedSentence(s, "UPDATE SUPPLEMENT SET order_supplement = ? WHERE id = ?", SerializerWriteParams.INSTANCE);
        int position = 0;
        for (final SupplementInfo group : groups) {
            final int order = ++position;
            update.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, order);
                    setInt(2, group.getiD());
                }
            });
        }
    }

    // ------------------------------------------------------------------ cartes (menus)

    public List<CarteInfo> getCartes() throws BasicException {
        List<CarteInfo> cartes = new PreparedSentence(s, "SELECT id, name, sizeCarte, removed FROM CARTE WHERE removed = 0 ORDER BY name", null,
                CarteInfo.getSerializerRead()).list();
        for (CarteInfo carte : cartes) {
            carte.setCarteItems(getCarteItems(carte.getId()));
        }
        return cartes;
    }

    /** All the cartes, removed ones included, with their items (export of the catalogue). */
    public List<CarteInfo> getCartesWithoutConstraints() throws BasicException {
        return items().getAllCartes();
    }

    public List<CarteItemInfo> getCarteItems(final int idCarte) throws BasicException {
        return new PreparedSentence(s, "SELECT id_carte, id_item, price FROM CARTE_ITEM WHERE id_carte = ?", SerializerWriteInteger.INSTANCE,
                CarteItemInfo.getSerializerRead()).list(idCarte);
    }

    public List<CarteItemInfo> getCarteItems() throws BasicException {
        return new PreparedSentence(s, "SELECT id_carte, id_item, price FROM CARTE_ITEM ORDER BY id_carte", null, CarteItemInfo.getSerializerRead()).list();
    }

    public List<CarteMenu> getCarteMenus() throws BasicException {
        return new PreparedSentence(s, "SELECT id_carte, id_item, carteOrder, number_carte FROM CARTE_MENU ORDER BY id_item, carteOrder", null,
                CarteMenu.getSerializerRead()).list();
    }

    /** Cartes a product opens when sold (its menu choices), in their order. */
    public List<CarteOrderInfo> getCartesByItem(final int idProduct) throws BasicException {
        return new PreparedSentence(s, "SELECT C.id, C.name, C.sizeCarte, " + AppLocal.SQLFunction + "(M.carteOrder, 0), M.number_carte, C.REF_WEB "
                + "FROM CARTE C JOIN CARTE_MENU M ON C.id = M.id_carte WHERE M.id_item = ? AND C.removed = 0 ORDER BY M.carteOrder",
                SerializerWriteInteger.INSTANCE, CarteOrderInfo.getSerializerRead()).list(idProduct);
    }

    /** Records a carte with its products at their selling price. */
    public CarteInfo addCarte(final String name, final String sizeCarte, final List<ProductInfoExt> products) throws BasicException {
        final CarteInfo carte;
        try {
            carte = items().addCarte(new CarteInfo(-1, name, sizeCarte, false));
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
        new PreparedSentence(s, "UPDATE CARTE SET sizeCarte = ?, removed = 0 WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, sizeCarte);
                setInt(2, carte.getId());
            }
        });
        addCarteItems(carte.getId(), products);
        return carte;
    }

    /** Writes a carte and replaces its products. */
    public void updatePlat(final CarteInfo carte, final List<ProductInfoExt> products) throws BasicException {
        new PreparedSentence(s, "UPDATE CARTE SET name = ?, sizeCarte = ? WHERE id = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, carte.getName());
                setString(2, str(carte.getSizeCarte()));
                setInt(3, carte.getId());
            }
        });
        new PreparedSentence(s, "DELETE FROM CARTE_ITEM WHERE id_carte = ?", SerializerWriteInteger.INSTANCE).exec(carte.getId());
        addCarteItems(carte.getId(), products);
    }

    private void addCarteItems(final int idCarte, final List<ProductInfoExt> products) throws BasicException {
        try {
            for (ProductInfoExt product : products) {
                items().addCarteItem(new CarteItemInfo(idCarte, product.getID(), product.getPriceSell()));
            }
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    public void deleteCarte(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE CARTE SET removed = 1 WHERE id = ?", SerializerWriteInteger.INSTANCE).exec(id);
        new PreparedSentence(s, "DELETE FROM CARTE_MENU WHERE id_carte = ?", SerializerWriteInteger.INSTANCE).exec(id);
    }
}
