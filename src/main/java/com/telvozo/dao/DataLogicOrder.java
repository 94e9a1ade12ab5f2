/*
 * Reads and updates point-of-sale order data over the Session handed to init: call-center tickets,
 * credit notes (TICKET_AVOIR), invoices, ticket headers, grand totals, duplicates and period
 * archives. init must run after construction and before any query, because it stores the Session
 * and builds the shared SELECT prefixes that most query methods extend with their own WHERE
 * clause. Ticket queries are limited to the register matching AppLocal.token, and each returned
 * ticket then gets its customer filled in through DataLogicSales. Date-range queries bind both
 * bounds as timestamps and include both ends.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.GrandTotalTicket;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DataLogicOrder extends BeanFactoryDataSingle {


    /**
     * Session set by init and used by every query; it is null until init runs.
     */
    protected Session s;
    /**
     * Reused by getLastAvoirId, which assigns a new statement on each call.
     */
    protected PreparedStatement pstmt;
    FilerUtils m_FilerUtils;
    /**
     * Helper that fills in each loaded ticket's customer; when it is null, tickets come back with
     * their customer left unset.
     */
    private DataLogicSales m_dlSales;
    /**
     * The four request fields below are built in init and stay null until it runs; each holds a
     * SELECT without WHERE, so callers append a clause starting with WHERE or JOIN.
     */
    private String requestTicket;
    private String requestFacture;
    private String RequestAvoirQuery;
    private String requestDuplicata;



    public DataLogicOrder() throws SQLException {
         m_FilerUtils = FilerUtils.getInstance();
         m_dlSales = null;
        initializer();
        // DataLogicSales is created after initializer, so init can pass the same Session to it.
        m_dlSales = new DataLogicSales();
    }

    /**
     * This constructor never creates m_dlSales, so tickets loaded through an instance built here
     * keep their customer unset.
     */
    public DataLogicOrder(String db_url, String db_user, String db_password) throws SQLException {
        m_FilerUtils = FilerUtils.getInstance();
        m_dlSales = null;
        initConnection(db_url, db_user, db_password);
    }

    private void initConnection(String db_url, String db_user, String db_password) throws SQLException {

    }

    /**
     * Takes the URL from AppLocal.db_url with fixed credentials and hands them to initConnection.
     */
    private void initializer() throws SQLException {
        String dbPath = AppLocal.db_url;
        String db_url = dbPath;
        String db_user = "APP";
        String db_password = "<db-password>";
        initConnection(db_url, db_user, db_password);
    }

    @Override
    public void init(Session s) {
        this.s = s;
        // The null check lets an instance from the three-argument constructor still initialize.
        if (m_dlSales != null)
            m_dlSales.init(s);

        // Customer, address and table id are read through AppLocal.SQLFunction with -1 as the
        // second argument, invoice and both origin-ticket columns with 0. The loaders treat a
        // customer id of -1 as "no customer". Register C is inner-joined so callers can filter on
        // C.token. The people, livreur and counter-user joins are outer, so tickets without a
        // person still appear.
        requestTicket = "SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv, R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, " + AppLocal.SQLFunction + "(T.CUSTOMER, -1) as CUSTOMER, T.STATUS, T.total, " + AppLocal.SQLFunction + "(T.address, -1) as address,"
                + "T.numero_order, " + AppLocal.SQLFunction + "(T.idTable, -1) as idTable, T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, " + AppLocal.SQLFunction + "(T.invoice , 0) as invoice , " + "PL.ID as ID_LIVREUR, PL.NAME as NAME_LIVREUR, " + AppLocal.SQLFunction + "(T.canceled_ticket_id_Int,0) as OrigineTicket,"
                + "T.accepted , T.paid ,T.last_update, T.couverts, " + "T.SOURCE_ORDER, T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id,CU.ID "
                + "FROM RECEIPTS R JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID LEFT OUTER JOIN PEOPLE PL ON T.livreur = PL.ID "
                + "LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER ";

        RequestAvoirQuery = "SELECT ID, AMOUNT, USED, EXPIRATION_DATE, BAR_CODE, ORIGIN FROM  TICKET_AVOIR ";

        // The select list reads G.TVA_* columns but joins no G table, so any caller must append a
        // JOIN that aliases GRAND_TOTAL as G, as getFacturesBetween does.
        requestFacture = "SELECT F.id, F.company, F.name_contact,F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva, F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total, G.TVA_5_5, G.TVA_10, G.TVA_20 FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID ";

        requestDuplicata = "SELECT  id, id_Doc, impression_Number, type_doc, user_operator, date_impression, signature, num_doc FROM DUPLICATA ";
    }


    // --------------- Call Center --------------------------------------
    public final List<TicketInfo> loadCallCenter() throws BasicException {
        // Pending, unpaid tickets flagged for the call-center agent on this register, newest
        // first, with AppLocal.token as the only parameter.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND paid = 0 AND STATUS = 'pending' AND T.is_agent_callcenter = 1 ORDER BY R.DATENEW desc ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);
        for (TicketInfo ticket : tickets) {
            if (ticket != null && m_dlSales != null) {
                // Each ticket triggers its own customer query. A ticket read with customer id 7
                // gets loadCustomerExt(7), and one read with -1 gets a null customer without a
                // query.
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
            }
        }
        return tickets;
    }

    public final List<TicketInfo> loadTicketCallCenter() throws BasicException {
        // Same filter as loadCallCenter plus is_notified_callcenter = 0, so tickets flagged as
        // notified are left out.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND T.paid = 0 AND T.STATUS = 'pending' AND T.is_agent_callcenter = 1  AND T.is_notified_callcenter = 0 ORDER BY R.DATENEW desc ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);
        for (TicketInfo ticket : tickets) {
            if (ticket != null && m_dlSales != null) {
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
            }
        }
        return tickets;
    }

    public final List<TicketInfo> loadDecaissementCallCenter() throws BasicException {
        // Call-center tickets with STATUS 'livre' that are still unpaid, for this register.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND T.paid = 0 AND T.STATUS = 'livre' AND T.is_agent_callcenter = 1 ORDER BY R.DATENEW desc ", SerializerWriteString.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(AppLocal.token);
        for (TicketInfo ticket : tickets) {
            if (ticket != null && m_dlSales != null) {
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
            }
        }
        return tickets;
    }

    public final List<TicketInfo> loadDecaissementByUser(final String user) throws BasicException {
        // Two parameters bound in order: the register token first, then the person id compared
        // with P.ID.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ?  AND P.ID = ? AND paid = 0 AND STATUS = 'livre' AND T.is_agent_callcenter = 1 ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setString(2, user);
            }
        });

        for (TicketInfo ticket : tickets) {
            if (ticket != null && m_dlSales != null) {
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
            }
        }
        return tickets;
    }

    public final List<TicketInfo> loadCallCenterByUser(final String user) throws BasicException {
        // Like loadCallCenter but narrowed to one person and to tickets whose type is 'En
        // Livraison'.
        List<TicketInfo> tickets = new PreparedSentence(s, requestTicket + "WHERE C.token = ? AND P.ID = ? AND paid = 0 AND type ='En Livraison' AND STATUS = 'pending' AND T.is_agent_callcenter = 1 " + "ORDER BY R.DATENEW desc ", SerializerWriteParams.INSTANCE, new SerializerReadClass(TicketInfo.class)).list(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setString(2, user);
            }
        });

        for (TicketInfo ticket : tickets) {
            if (ticket != null && m_dlSales != null) {
                int customerid = ticket.getCustomerId();
                ticket.setCustomer(customerid == -1 ? null : m_dlSales.loadCustomerExt(customerid));
            }
        }
        return tickets;
    }

    public void setTicketCallCenterNotify(final boolean b) throws BasicException {
        // The subquery excludes this register's own tickets, so the flag is set only on pending,
        // unpaid call-center tickets of other registers. A register whose token matches no caisse
        // row updates all such tickets.
        new PreparedSentence(s, "UPDATE TICKETS T SET T.is_notified_callcenter = ? WHERE T.caisse NOT IN (SELECT C.ID FROM caisse C WHERE C.token = ? )" + " AND T.paid = 0 AND T.STATUS = 'pending' AND T.is_agent_callcenter = 1", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                setBoolean(1, b);
                setString(2, AppLocal.token);
            }
        });

    }

    /**
     * Sets the accepted flag of one ticket by id. An unknown id updates no row and raises nothing
     * here.
     */
    public void acceptOrder(final  String id) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS  SET accepted = 1 WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, id);
             }
        });

    }

    /**
     * Inserts a credit note and returns the same object. The generated ID is not read back, so
     * callers needing it go through getLastAvoirId.
     */
    public TicketAvoir AddAvoir(final TicketAvoir avoir) throws BasicException, SQLException {
        String SQL = "INSERT INTO TICKET_AVOIR  ( AMOUNT, USED, EXPIRATION_DATE, BAR_CODE,origin, TICKET)  " + "VALUES( ? , ?, ?, ?, ?, ?)";
        new PreparedSentence(s, SQL, SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                // The amount is stored as a magnitude: an avoir of -12.5 is written as
                // NumericUtils.round(12.5), so a negative credit never reaches the table.
                setDouble(1, NumericUtils.round(Math.abs(avoir.getAmount())));
                setBoolean(2, avoir.isUsed());
                setTimestamp(3, avoir.getExpirationDate());
                setString(4, avoir.getBarCode());
                setString(5, avoir.getOrigin());
                setString(6, avoir.getTicket());
            }
        });
        return avoir;
    }

    /**
     * Reads the highest credit-note id, stores it with TicketAvoir.setLastId and returns it.
     */
    public final int getLastAvoirId() throws SQLException {
        int number = 0;
        String SQL = "select max(id) as last_id from Ticket_Avoir ";
        pstmt = s.getConnection().prepareStatement(SQL);
        ResultSet rs = pstmt.executeQuery();
        // On an empty table max(id) is SQL NULL, and getInt returns 0 for it, so both the stored
        // and returned values are 0.
        if (rs.next())
            number = rs.getInt("last_id");
        TicketAvoir.setLastId(number);
        return number;
    }

    public final TicketAvoir findTicketAvoirByBarCode(final String barCode) throws BasicException {
        // The bar code is matched with LIKE, so any % or _ inside it acts as a wildcard; find
        // yields a single TicketAvoir.
        return (TicketAvoir) new PreparedSentence(s, RequestAvoirQuery + " WHERE BAR_CODE like ? ", SerializerWriteString.INSTANCE, TicketAvoir.getSerializerRead()).find(barCode);
    }

    public final TicketAvoir findTicketAvoirByTicket(final String ticket) throws BasicException {
        // Looks up the credit note linked to a ticket id by exact match.
        return (TicketAvoir) new PreparedSentence(s, RequestAvoirQuery + " WHERE TICKET = ? ", SerializerWriteString.INSTANCE, TicketAvoir.getSerializerRead()).find(ticket);
    }

    /**
     * Rewrites amount, used flag, expiration and bar code for the row with the avoir's id; origin
     * and ticket are not changed.
     */
    public void updateTicketAvoir(final TicketAvoir avoir) throws BasicException {
        String sql = "UPDATE TICKET_AVOIR SET  AMOUNT = ?, USED = ?, EXPIRATION_DATE =?, BAR_CODE = ? WHERE ID = ? ";

        new PreparedSentence(s, sql, SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                // Unlike AddAvoir, no Math.abs is applied, so a negative amount is stored as it
                // is.
                setDouble(1, NumericUtils.round(avoir.getAmount()));
                setBoolean(2, avoir.isUsed());
                setTimestamp(3, avoir.getExpirationDate());
                setString(4, avoir.getBarCode());
                setInt(5, avoir.getId());
            }
        });
    }


    //--------------- Factures ------------------------------------
    public final List<Facture> getFacturesBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        // Adds the register join for the token filter and the GRAND_TOTAL join that supplies the G
        // alias used by requestFacture. Invoices without a matching grand-total row are therefore
        // dropped by the inner join. Rows are ordered by invoice id.
        List<Facture> factures = new PreparedSentence(s, requestFacture + "JOIN caisse C ON T.caisse = C.ID JOIN GRAND_TOTAL G ON F.ticket = G.ticket " + "WHERE C.token = ? AND F.date_created >= ? AND F.date_created <= ? ORDER BY F.id ", SerializerWriteParams.INSTANCE, Facture.getSerializerReadWtithTvas()).list(new DataParams() {
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateStart);
                setTimestamp(3, dateEnd);
            }
        });

        return factures;
    }


    // -------------------------------------Start Entete---------------------------------// 
    
    public List<EnteteInfo> getEnteteBetween(final Date dateStart, final Date dateEnd) throws BasicException {
        // Both bounds are inclusive and there is no register filter, so headers of every register
        // in the range are returned.
        String queryRest = "WHERE E.timestampGDH  >= ? AND E.timestampGDH <= ? order by E.timestampGDH  " ;
        // Both joins are LEFT joins, so a header without a ticket or grand total is still returned
        // with null grand-total columns, read through the reader that includes the grand total.
        List<EnteteInfo>  entetes = new PreparedSentence(s, "SELECT  E.id, E.num_doc, E.version_soft, E.nb_print, E.company, E.address," + " E.zip_code, E.city, E.country, E.siret, E.code_NAF, E.num_tva, E.timestampGDH, E.type_operation," + " E.nb_lines, E.ticket, E.header_Supplementaire, E.footer_Supplementaire, E.ticket_status," + " E.signature_Ticket, G.id, G.num_doc, G.timestampGDH, G.grand_total, G.grand_total_Perpetual,"
                + "G.ticket, G.TVA_5_5, G.TVA_10, G.TVA_20, G.signature FROM ENTETE E LEFT JOIN TICKETS T ON E.ticket = T.ID "
                + "LEFT JOIN GRAND_TOTAL G on E.ticket = G.ticket " + queryRest, SerializerWriteParams.INSTANCE, EnteteInfo.getSerializerReadWithGrandTotal()).list(new DataParams(){
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart) ;
                        setTimestamp(2, dateEnd);
                    }
                });

        return entetes;
    }


     public List<GrandTotalTicket> getGrandTotalTicketBetween(final Date dateStart, final Date dateEnd) throws BasicException
     {
         
        // Per-ticket grand totals in the inclusive timestampGDH range, oldest first, for all
        // registers.
        return new PreparedSentence(s, "SELECT  id, num_doc, timestampGDH, grand_total, grand_total_Perpetual,"
                + "ticket, TVA_5_5, TVA_10, TVA_20, signature FROM GRAND_TOTAL "
                + " WHERE  timestampGDH >= ? and timestampGDH <= ?  order by timestampGDH ", 
                SerializerWriteParams.INSTANCE, GrandTotalTicket.getSerializerRead()).list(new DataParams(){
                    public void writeValues() throws BasicException {
                        setTimestamp(1, dateStart) ;
                        setTimestamp(2, dateEnd);
                    }
                });
     
     }

     
     
    // ------------------------------------- Duplicata ------------------------------------
    public final List<Duplicata> getDuplicataByPeriode(final Date dateStart, final Date dateEnd) throws BasicException {
        // Duplicate prints whose date_impression lies in the inclusive range, ordered by id, with
        // no register filter.
        List<Duplicata> duplicatas = new PreparedSentence(s, requestDuplicata + "WHERE   date_impression >= ?  and date_impression <=  ?  ORDER BY id ", SerializerWriteParams.INSTANCE, Duplicata.getSerializerRead()).list(new DataParams() {
            public void writeValues() throws BasicException {
                setTimestamp(1, dateStart);
                setTimestamp(2, dateEnd);
            }
        });

        return duplicatas;
    }


    // -------------------------------------Start Table GRAND_TOTAL_PERIODE---------------------------------//
    public List<GrandTotalPeriode> getGrandTotalPeriodeBetween(final String typePeriode, final Date dateStart, final Date dateEnd) throws BasicException
    {
        // Filters on one period type and orders by id cast to INTEGER, so ids sort numerically: 9
        // comes before 10, where text order would put 10 first.
        List<GrandTotalPeriode> listTotaux = new PreparedSentence(s, "SELECT  p.id, p.grand_total, p.grand_total_Perpetual,p.TVA_5_5, p.TVA_10, p.TVA_20,"
                + " p.signature, p.type_PERIODE, p.timestampGDH FROM GRAND_TOTAL_PERIODE  p where p.type_PERIODE= ? " 
                + "AND p.timestampGDH >= ? And p.timestampGDH <= ? order by CAST (p.id AS INTEGER) " ,SerializerWriteParams.INSTANCE, GrandTotalPeriode.getSerializerRead()).list(new DataParams()
                {
                    public void writeValues() throws BasicException {
                        setString(1, typePeriode);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        
        return listTotaux;
    }
    
    public List<ArchivPeriode> getArchivPeriodeBetween(final  String typePeriode,final Date dateStart, final Date dateEnd) throws BasicException
    {
        // Same shape as getGrandTotalPeriodeBetween on ARCHIV_PERIODE, with the extra chemin
        // column read by ArchivPeriode's serializer.
        List<ArchivPeriode> listTotaux = new PreparedSentence(s, "SELECT  id, grand_total, grand_total_Perpetual,TVA_5_5, TVA_10, TVA_20,"
                + " signature, type_PERIODE, timestampGDH, chemin FROM ARCHIV_PERIODE where type_PERIODE= ? " 
                  + " AND timestampGDH >= ? And timestampGDH <= ?  order by CAST (id AS INTEGER) " ,SerializerWriteParams.INSTANCE, ArchivPeriode.getSerializerRead()).list(new DataParams()
                {
                    public void writeValues() throws BasicException {
                        setString(1, typePeriode);
                        setTimestamp(2, dateStart);
                        setTimestamp(3, dateEnd);
                    }
                });
        
        return listTotaux;
    }



}
