/*
 * Reads and writes customer records, their addresses and their debit entries through one shared
 * database session. init must run before any other method, because it stores the session and
 * builds the two base SELECT strings that the read methods extend with WHERE clauses. Most reads
 * and updates go through PreparedSentence with a DataParams callback that binds values by
 * position. Inserts that need the new row's key instead prepare a JDBC statement on the session's
 * connection that asks for generated keys, and most of them copy that key back onto the object
 * passed in. Deleting a customer sets removed = 1, and the list and search queries skip those
 * rows.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.DebitCustomerInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets its session through the init override of BeanFactoryDataSingle rather than through the
 * constructor.
 */
public class DataLogicCustomers extends BeanFactoryDataSingle {

    /**
     * Set by init and used by every query, including s.DB.TRUE(), which supplies the database's
     * literal for true in the VISIBLE filters.
     */
    protected Session s;
    /**
     * pstmt and SQL are reassigned by each insert method, so they only hold the statement and text
     * of the most recent insert.
     */
    PreparedStatement pstmt;
    String SQL;
    String SQLpro;
    ResultSet rs;
    /**
     * Ends with a space so callers can append "WHERE ..." directly; the column order here must
     * match what CustomerInfoExt.getSerializerRead() reads.
     */
    private String requestCustomer;
    /**
     * Joins each debit to its ticket so the row carries the ticket's order number; the inner join
     * leaves out debits whose ticket has no matching row.
     */
    private String requestDebit;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();

    /**
     * No setup happens here; the session and the query strings only exist after init.
     */
    public DataLogicCustomers() throws SQLException {
        String db_url = AppLocal.db_url;
    }

    @Override
    public void init(Session s) {
        this.s = s;
        this.requestDebit = "SELECT D.ID, D.AMOUNT, D.DATE_PAYMENT, T.numero_order, D.PAID, D.TRANSFER_NUM FROM DEBIT_CUSTOMER D JOIN TICKETS T ON D.TICKET = T.ID ";
        // COMPANY is passed through the function named by AppLocal.SQLFunction with -1 as its
        // second argument, and that -1 is the same value the update and insert methods treat as
        // having no company.
        this.requestCustomer = "SELECT ID, NAME, CARD, NOTES, MAXDEBT, VISIBLE, CURDATE, CURDEBT, PHONE , PHONE2, EMAIL, " + AppLocal.SQLFunction + "(COMPANY, -1) as COMPANY, DISCOUNT, RESPONSIBLE, INTERLOCUTOR, FUNCTION_INT, RANGECOMPANY, TYPE FROM CUSTOMERS ";
    }

    /**
     * Writes only NOTES for the customer's id and returns the int that exec gives back for the
     * update.
     */
    public int updateCustomerExt(CustomerInfoExt customer) throws BasicException {
        return new PreparedSentence(s, "UPDATE CUSTOMERS SET NOTES = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, customer.getNotes());
                        setInt(2, customer.getId());
                    }
                });
    }

    /**
     * Runs up to three writes in order: the main columns, then COMPANY when one is set, then the
     * address insert or update. It returns the same customer object it was given.
     */
    public CustomerInfoExt updateCustomer(final CustomerInfoExt customer, AddressInfo addressCustomer) throws BasicException, SQLException {
        new PreparedSentence(s, "UPDATE CUSTOMERS SET NAME = ?, PHONE = ?, PHONE2 = ?,  NOTES = ?, EMAIL = ?, DISCOUNT = ?, RESPONSIBLE = ?, INTERLOCUTOR = ?, FUNCTION_INT = ?, RANGECOMPANY = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, customer.getName());
                        setString(2, customer.getPhone());
                        setString(3, customer.getPhone2());
                        setString(4, customer.getNotes());
                        setString(5, customer.getEmail());
                        // The discount is rounded through NumericUtils.round before it is stored,
                        // the same way AddCustomer does.
                        setDouble(6, NumericUtils.round(customer.getDiscount()));
                        setString(7, customer.getResponsible());
                        setString(8, customer.getInterlocutor());
                        setString(9, customer.getFunction_interlocutor());
                        setString(10, customer.getRange());
                        setInt(11, customer.getId());
                    }
                });
        // -1 means no company, so the COMPANY column is left as it is and an existing link is not
        // cleared by this call.
        if (customer.getCompany() != -1) {
            new PreparedSentence(s, "UPDATE  CUSTOMERS SET  COMPANY = ? WHERE ID = ? ",
                    SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, customer.getCompany());
                            setInt(2, customer.getId());
                        }
                    });
        }

        if (addressCustomer != null) {
            // An address id of -1 marks an address not yet stored: it gets this customer's id and
            // is inserted, which also sets its new id. Any other id is only updated in address,
            // zipCode and city through UpdateAddressCustomer.
            if (addressCustomer.getId() == -1) {
                addressCustomer.setIdCustomer(customer.getId());
                this.AddAddressCustomer(addressCustomer);
            } else {
                this.UpdateAddressCustomer(addressCustomer);
            }

        }
        return customer;
    }

    /**
     * Returns visible, non-removed customers sorted by name, without loading their addresses.
     */
    public final List<CustomerInfoExt> getCustomers() throws BasicException {
        return new PreparedSentence(s, requestCustomer + "WHERE VISIBLE = " + s.DB.TRUE() + " AND removed = 0 ORDER BY NAME", null,
                CustomerInfoExt.getSerializerRead()).list();
    }

    /**
     * Has no removed filter, so a soft-deleted customer is still found by id. When find returns
     * null, no address query runs and null is returned.
     */
    public final CustomerInfoExt getCustomersID(int id) throws BasicException {
        CustomerInfoExt customer = (CustomerInfoExt) new PreparedSentence(s, requestCustomer + "WHERE ID = ? ",
                SerializerWriteInteger.INSTANCE, CustomerInfoExt.getSerializerRead()).find(id);
        if (customer != null) {
            customer.setAddresses((new PreparedSentence(s,
                    "SELECT id, address, zipCode, city, entryCode, interphone, batiment, escalier, etage, appartement, societe, idCustomer, lat, lon ,REMARQUE FROM adresseClient WHERE  idCustomer = ? ",
                    SerializerWriteInteger.INSTANCE, AddressInfo.getSerializerRead())).list(customer.getId()));
        }
        return customer;
    }

    /**
     * Matches the name exactly and skips removed rows, but unlike the list methods it does not
     * check VISIBLE.
     */
    public final CustomerInfoExt getCustomerByName(String name) throws BasicException {
        return (CustomerInfoExt) new PreparedSentence(s, requestCustomer + "WHERE NAME = ? AND removed = 0 ",
                SerializerWriteString.INSTANCE, CustomerInfoExt.getSerializerRead()).find(name);
    }

    /**
     * Same filter as getCustomers, but it fills in addresses with one extra query per customer, so
     * 50 customers cost 51 queries.
     */
    public final List<CustomerInfoExt> getAllCustomers() throws BasicException {
        List<CustomerInfoExt> customers = new PreparedSentence(s, requestCustomer + "WHERE VISIBLE = " + s.DB.TRUE() + " AND removed = 0 ORDER BY NAME", null,
                CustomerInfoExt.getSerializerRead()).list();
        for (CustomerInfoExt customer : customers) {
            if (customer != null) {
                customer.setAddresses((new PreparedSentence(s,
                        "SELECT id, address, zipCode, city, entryCode, interphone, batiment, escalier, etage, appartement, societe, idCustomer, lat, lon ,REMARQUE FROM adresseClient WHERE  idCustomer = ? ",
                        SerializerWriteInteger.INSTANCE, AddressInfo.getSerializerRead())).list(customer.getId()));
            }
        }
        return customers;
    }

    /**
     * Looks up a single address by its own id, not by customer; the result comes from find.
     */
    public final AddressInfo getAddressID(int id) throws BasicException {
        return (AddressInfo) new PreparedSentence(s,
                "SELECT id, address, zipCode, city, entryCode, interphone, batiment, escalier, etage, appartement, societe, idCustomer, lat, lon ,REMARQUE FROM adresseClient WHERE  id = ? ",
                SerializerWriteInteger.INSTANCE, AddressInfo.getSerializerRead()).find(id);
    }

    /**
     * Inserts eleven columns and reads back the generated key. COMPANY is written afterwards in a
     * separate update because that update needs the new id.
     */
    public CustomerInfoExt AddCustomer(CustomerInfoExt customer) throws BasicException, SQLException {
        SQL = "INSERT INTO CUSTOMERS (NAME, PHONE, PHONE2, NOTES, EMAIL, DISCOUNT, RESPONSIBLE, INTERLOCUTOR, FUNCTION_INT, RANGECOMPANY, TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, customer.getName());
        pstmt.setString(2, customer.getPhone());
        pstmt.setString(3, customer.getPhone2());
        pstmt.setString(4, customer.getNotes());
        pstmt.setString(5, customer.getEmail());
        pstmt.setDouble(6, NumericUtils.round(customer.getDiscount()));
        pstmt.setString(7, customer.getResponsible());
        pstmt.setString(8, customer.getInterlocutor());
        pstmt.setString(9, customer.getFunction_interlocutor());
        pstmt.setString(10, customer.getRange());
        pstmt.setString(11, customer.getType());
        pstmt.executeUpdate();
        ResultSet rs1 = pstmt.getGeneratedKeys();
        int idCustomer = -1;
        // Only the first generated key is read; if the driver returns none, the id stays -1 and
        // that -1 is set on the customer.
        if (rs1.next()) {
            int last_inserted_id = rs1.getInt(1);
            idCustomer = last_inserted_id;
        }
        customer.setId(idCustomer);
        // Runs after setId so the update targets the row just inserted.
        if (customer.getCompany() != -1) {
            new PreparedSentence(s, "UPDATE  CUSTOMERS SET  COMPANY = ? WHERE ID = ? ",
                    SerializerWriteParams.INSTANCE)
                    .exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, customer.getCompany());
                            setInt(2, customer.getId());
                        }
                    });
        }

        return customer;
    }

    /**
     * Turns null text fields into empty strings so those columns get "" rather than NULL; remarque
     * is not changed here, so a null remarque is stored as NULL. The passed object is changed in
     * place and returned with its new id.
     */
    public AddressInfo AddAddressCustomer(AddressInfo address) throws BasicException, SQLException {
        if (address.getAddress() == null) {
            address.setAddress("");
        }
        if (address.getZipCode() == null) {
            address.setZipCode("");
        }
        if (address.getAppartement() == null) {
            address.setAppartement("");
        }
        if (address.getCity() == null) {
            address.setCity("");
        }
        if (address.getBatiment() == null) {
            address.setBatiment("");
        }
        if (address.getEntryCode() == null) {
            address.setEntryCode("");
        }
        if (address.getEscalier() == null) {
            address.setEscalier("");
        }
        if (address.getEtage() == null) {
            address.setEtage("");
        }
        if (address.getInterphone() == null) {
            address.setInterphone("");
        }
        if (address.getSociete() == null) {
            address.setSociete("");
        }
        // idCustomer must already be set on the address; updateCustomer and the two-argument
        // AddCustomer set it before calling.
        SQL = "INSERT INTO adresseClient (address, zipCode, city, entryCode, interphone, batiment, escalier, etage, appartement, societe, idCustomer, lat, lon ,REMARQUE ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, address.getAddress());
        pstmt.setString(2, address.getZipCode());
        pstmt.setString(3, address.getCity());
        pstmt.setString(4, address.getEntryCode());
        pstmt.setString(5, address.getInterphone());
        pstmt.setString(6, address.getBatiment());
        pstmt.setString(7, address.getEscalier());
        pstmt.setString(8, address.getEtage());
        pstmt.setString(9, address.getAppartement());
        pstmt.setString(10, address.getSociete());
        pstmt.setInt(11, address.getIdCustomer());
        pstmt.setDouble(12, address.getLat());
        pstmt.setDouble(13, address.getLon());
        pstmt.setString(14, address.getRemarque());
        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        int idAddresse = -1;
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            idAddresse = last_inserted_id;
        }
        // Set to the generated key, or -1 when no key came back.
        address.setId(idAddresse);
        return address;
    }

    /**
     * Inserts the customer, links the address to the new id, then inserts the address. For a
     * customer key of 42 and an address key of 7 it returns [42, 7]; a -1 in either slot means
     * that key was not returned.
     */
    public int[] AddCustomer(CustomerInfoExt customer, AddressInfo address) throws BasicException, SQLException {

        CustomerInfoExt customerResult = AddCustomer(customer);
        address.setIdCustomer(customerResult.getId());
        AddressInfo addressResult = AddAddressCustomer(address);
        int[] tab = new int[2];
        tab[0] = customerResult.getId();
        tab[1] = addressResult.getId();
        return tab;
    }

    /**
     * A narrower update than updateCustomer: only name, both phones and notes, with no change to
     * company or address.
     */
    public void UpdateCustomer(final CustomerInfoExt customer) throws BasicException {
        new PreparedSentence(s, "UPDATE  CUSTOMERS SET  NAME = ?, PHONE = ?, PHONE2 = ?, NOTES = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, customer.getName());
                        setString(2, customer.getPhone());
                        setString(3, customer.getPhone2());
                        setString(4, customer.getNotes());
                        setInt(5, customer.getId());
                    }
                });

    }

    /**
     * Full address update with the same null-to-empty defaulting as AddAddressCustomer; idCustomer
     * is not written, so the address stays with its customer.
     */
    public AddressInfo UpdateAddress(final AddressInfo address) throws BasicException {

        if (address.getAddress() == null) {
            address.setAddress("");
        }
        if (address.getZipCode() == null) {
            address.setZipCode("");
        }
        if (address.getAppartement() == null) {
            address.setAppartement("");
        }
        if (address.getCity() == null) {
            address.setCity("");
        }
        if (address.getBatiment() == null) {
            address.setBatiment("");
        }
        if (address.getEntryCode() == null) {
            address.setEntryCode("");
        }
        if (address.getEscalier() == null) {
            address.setEscalier("");
        }
        if (address.getEtage() == null) {
            address.setEtage("");
        }
        if (address.getInterphone() == null) {
            address.setInterphone("");
        }
        if (address.getSociete() == null) {
            address.setSociete("");
        }
        // The thirteen values are bound in the order of the SET list, and the id goes last for the
        // WHERE clause.
        new PreparedSentence(s,
                "UPDATE  adresseClient SET  address = ?, zipCode = ?, city = ?, entryCode = ?, interphone = ?, batiment = ?, escalier = ?, etage = ?, appartement = ?, societe = ?,  lat = ?, lon = ? , REMARQUE =? WHERE id = ? ",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {

                        setString(1, address.getAddress());
                        setString(2, address.getZipCode());
                        setString(3, address.getCity());
                        setString(4, address.getEntryCode());
                        setString(5, address.getInterphone());
                        setString(6, address.getBatiment());
                        setString(7, address.getEscalier());
                        setString(8, address.getEtage());
                        setString(9, address.getAppartement());
                        setString(10, address.getSociete());
                        setDouble(11, address.getLat());
                        setDouble(12, address.getLon());
                        setString(13, address.getRemarque());
                        setInt(14, address.getId());
                    }
                });
        return address;
    }

    /**
     * Updates only address, zipCode and city, with no null defaulting, so a null field here writes
     * NULL.
     */
    public AddressInfo UpdateAddressCustomer(final AddressInfo address) throws BasicException {

        new PreparedSentence(s, "UPDATE  adresseClient SET  address = ?, zipCode = ?, city = ? WHERE id = ? ",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {

                        setString(1, address.getAddress());
                        setString(2, address.getZipCode());
                        setString(3, address.getCity());

                        setInt(4, address.getId());
                    }
                });
        return address;
    }

    /**
     * Marks the row as removed instead of deleting it; its addresses and debits stay in place, and
     * only the queries that check removed stop returning it.
     */
    public void deleteCustomer(int idCustomer) throws BasicException {
        new StaticSentence(s, "UPDATE CUSTOMERS SET removed = 1 WHERE ID = ?",
                SerializerWriteInteger.INSTANCE)
                .exec(idCustomer);
    }

    /**
     * Inserts only name and phone and returns the new key, or -1 if none came back. Unlike
     * AddCustomer it does not set the id on the object passed in.
     */
    public int AddCustomerSearch(CustomerInfoExt customer) throws SQLException {
        SQL = "INSERT INTO CUSTOMERS (NAME,PHONE) VALUES (?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, customer.getName());
        pstmt.setString(2, customer.getPhone());
        pstmt.executeUpdate();
        ResultSet rs1 = pstmt.getGeneratedKeys();
        int idCustomer = -1;
        if (rs1.next()) {
            int last_inserted_id = rs1.getInt(1);
            idCustomer = last_inserted_id;
        }

        return idCustomer;
    }

    /**
     * Like AddCustomerSearch but also stores PHONE2 and NOTES; it returns the key without writing
     * it onto the customer.
     */
    public int AddCustomerReturnId(CustomerInfoExt customer) throws SQLException {
        SQL = "INSERT INTO CUSTOMERS (NAME,PHONE, PHONE2, NOTES) VALUES (?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, customer.getName());
        pstmt.setString(2, customer.getPhone());
        pstmt.setString(3, customer.getPhone2());
        pstmt.setString(4, customer.getNotes());
        pstmt.executeUpdate();
        ResultSet rs1 = pstmt.getGeneratedKeys();
        int idCustomer = -1;
        if (rs1.next()) {
            int last_inserted_id = rs1.getInt(1);
            idCustomer = last_inserted_id;
        }

        return idCustomer;
    }

    /**
     * Builds optional LIKE conditions from the phone and name filters, then runs them with bound
     * values rather than text pasted into the SQL. Matching customers come back with their
     * addresses.
     */
    public List<CustomerInfoExt> filterCustomerByKeyword(String phone, String name) throws BasicException {
        String qW = "";
        // bound values for the placeholders added to qW, in order
        final List<String> args = new ArrayList<>();

        if (phone != null && !phone.isEmpty()) {
            // One leading zero is dropped, so "0612345678" becomes the pattern "%612345678%" and
            // also matches stored numbers that have other characters before those digits.
            if (phone.startsWith("0")) {
                phone = phone.substring(1);
            }
            // Both phone columns are searched, so the same pattern is added twice, once for each
            // placeholder.
            qW += " AND (phone LIKE ? OR phone2 LIKE ?) ";
            args.add("%" + phone + "%");
            args.add("%" + phone + "%");
        }
        if (name != null && !name.isEmpty()) {
            // The column and the pattern are both upper-cased, so the name match ignores case; for
            // example "dup" becomes "%DUP%".
            qW += " AND UPPER(name) LIKE ? ";
            args.add("%" + name.toUpperCase() + "%");
        }
        // Each part of qW starts with " AND" and ends with a space, so it fits after removed = 0
        // and before ORDER BY. With both filters empty the query returns the same rows as
        // getCustomers.
        String q = requestCustomer + "WHERE VISIBLE = " + s.DB.TRUE() + " AND removed = 0 " + qW + "ORDER BY NAME";

        List<CustomerInfoExt> customers = new PreparedSentence(s, q, SerializerWriteParams.INSTANCE,
                CustomerInfoExt.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        // Placeholders are numbered from 1 in the order the values were added:
                        // phone, phone, then name.
                        for (int i = 0; i < args.size(); i++) {
                            setString(i + 1, args.get(i));
                        }
                    }
                });
        // Loads addresses per customer, one query each, as getAllCustomers does.
        for (CustomerInfoExt customer : customers) {
            if (customer != null) {
                customer.setAddresses((new PreparedSentence(s,
                        "SELECT id, address, zipCode, city, entryCode, interphone, batiment, escalier, etage, appartement, societe, idCustomer, lat, lon ,REMARQUE FROM adresseClient WHERE  idCustomer = ? ",
                        SerializerWriteInteger.INSTANCE, AddressInfo.getSerializerRead())).list(customer.getId()));
            }
        }
        return customers;
    }

    /**
     * Selects rows whose TYPE is 'company', ignoring VISIBLE but skipping removed rows.
     */
    public final List<CustomerInfoExt> getCompanies() throws BasicException {
        return new PreparedSentence(s, requestCustomer + "WHERE removed = 0 AND TYPE = 'company' ORDER BY NAME", null,
                CustomerInfoExt.getSerializerRead()).list();
    }

    /**
     * Lists one customer's debits ordered by payment date, each carrying its ticket's order number
     * from requestDebit.
     */
    public final List<DebitCustomerInfo> getDebitsByCustomer(int idCustomer) throws BasicException {
        return new PreparedSentence(s, requestDebit + "WHERE D.CUSTOMER = ? ORDER BY DATE_PAYMENT", SerializerWriteInteger.INSTANCE,
                DebitCustomerInfo.getSerializerRead()).list(idCustomer);
    }

    /**
     * Only the PAID flag is written; amount, date and transfer number are left unchanged.
     */
    public void updateDebitCustomer(final DebitCustomerInfo debit) throws BasicException {
        new PreparedSentence(s, "UPDATE  DEBIT_CUSTOMER SET PAID = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE)
                .exec(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setBoolean(1, debit.isPaid());
                        setInt(2, debit.getId());
                    }
                });
    }
}
