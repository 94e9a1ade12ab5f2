package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An order (ticket) of the caisse: its lines, its payments, its global discount and its state.
 *
 * <p>Prices are TTC. The value of a line is its price times its quantity less its own discount; the real total
 * is the sum of the values of the lines (separator lines, "next", excluded); the global discount of the ticket is
 * either a percentage of the real total (type "pourcentage") or an amount; the total is the real total less the
 * global discount. The tax breakdown spreads the global discount over the lines.</p>
 *
 * <p>Status: "pending" (open), "livre" (delivered, not cashed in yet), "paid", "cancel", "Refund".</p>
 *
 * <p>Read by DataLogicOrder/DataLogicItems: SELECT T.ID, T.TICKETTYPE, T.TICKETID, T.type, T.modePayment, T.tempsLv,
 * R.DATENEW, R.MONEY, R.ATTRIBUTES, P.ID, P.NAME, CUSTOMER (-1 when NULL), T.STATUS, T.total, address (-1),
 * T.numero_order, idTable (-1), T.discount, T.typediscount, T.bipper, T.transferred, T.reason_cancel, invoice (0),
 * ID_LIVREUR, NAME_LIVREUR, OrigineTicket (0), T.accepted, T.paid, T.last_update, T.couverts, T.SOURCE_ORDER,
 * T.NAME_CUSTOMER, T.date_paid, T.closed, T.canceled_ticket_id, CU.ID.</p>
 */
public class TicketInfo implements SerializableRead, Cloneable, Serializable {

    private static final long serialVersionUID = 2765650092387265178L;

    private static final String DISCOUNT_PERCENT = "pourcentage";

    private String m_sId;
    private int m_iTicketId;
    private String type;
    private String modePayment;
    private String tempsLv;
    private Date m_dDate;
    private String m_sActiveCash;
    private UserInfo m_User;
    private int customerId;
    private CustomerInfoExt m_Customer;
    private String status;
    private Double m_dTotal;
    private int address;
    private AddressInfo addressInfo;
    private Integer numero_order;
    private int idTable;
    private TableInfo table;
    private double discount;
    private String typeDiscount;
    private Integer bipper;
    private String reason_cancel;
    private int invoice;
    private LivreurInfo livreur;
    private int origineCanceledTicket;
    private boolean accepted;
    private boolean paid;
    private Integer couverts;
    private String source_order;
    private String name_customer;
    private boolean closed;
    private String origineCanceledTicketString;
    private String num_order_borne;
    private List<TicketLineInfo> m_aLines;
    private List<PaymentInfo> payments;

    public TicketInfo() {
        m_sId = UUID.randomUUID().toString();
        m_iTicketId = 0;
        m_dDate = new Date();
        status = "pending";
        customerId = -1;
        address = -1;
        idTable = -1;
        numero_order = 0;
        bipper = 0;
        couverts = 0;
        discount = 0.0;
        typeDiscount = DISCOUNT_PERCENT;
        m_aLines = new ArrayList<>();
        payments = new ArrayList<>();
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        m_sId = dr.getString(1);
        // 2: T.TICKETTYPE is not used
        m_iTicketId = intValue(dr.getInt(3), 0);
        type = dr.getString(4);
        modePayment = dr.getString(5);
        tempsLv = dr.getString(6);
        m_dDate = dr.getTimestamp(7);
        m_sActiveCash = dr.getString(8);
        // 9: R.ATTRIBUTES is not used
        String userId = dr.getString(10);
        m_User = userId == null ? null : new UserInfo(userId, dr.getString(11), intValue(dr.getInt(36), 0));
        customerId = intValue(dr.getInt(12), -1);
        status = dr.getString(13);
        m_dTotal = dr.getDouble(14);
        address = intValue(dr.getInt(15), -1);
        numero_order = intValue(dr.getInt(16), 0);
        idTable = intValue(dr.getInt(17), -1);
        Double d = dr.getDouble(18);
        discount = d == null ? 0.0 : d;
        typeDiscount = dr.getString(19);
        if (typeDiscount == null) {
            typeDiscount = DISCOUNT_PERCENT;
        }
        bipper = intValue(dr.getInt(20), 0);
        // 21: T.transferred is not used
        reason_cancel = dr.getString(22);
        invoice = intValue(dr.getInt(23), 0);
        String livreurId = dr.getString(24);
        livreur = livreurId == null ? null : new LivreurInfo(livreurId, dr.getString(25));
        origineCanceledTicket = intValue(dr.getInt(26), 0);
        accepted = boolValue(dr.getBoolean(27));
        paid = boolValue(dr.getBoolean(28));
        // 29: T.last_update is not used
        couverts = intValue(dr.getInt(30), 0);
        source_order = dr.getString(31);
        name_customer = dr.getString(32);
        // 33: T.date_paid is not used
        closed = boolValue(dr.getBoolean(34));
        origineCanceledTicketString = dr.getString(35);
        m_aLines = new ArrayList<>();
        payments = new ArrayList<>();
    }

    private static int intValue(Integer i, int defaultValue) {
        return i == null ? defaultValue : i;
    }

    private static boolean boolValue(Boolean b) {
        return b != null && b;
    }

    /** @return a copy of the ticket with its own lists of lines and payments */
    @Override
    public Object clone() {
        try {
            TicketInfo t = (TicketInfo) super.clone();
            t.m_aLines = new ArrayList<>(m_aLines);
            t.payments = new ArrayList<>(payments);
            return t;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    // ------------------------------------------------------------------ identity

    public String getId() {
        return m_sId;
    }

    public int getTicketId() {
        return m_iTicketId;
    }

    public void setTicketId(int ticketId) {
        m_iTicketId = ticketId;
    }

    /** @return the pickup number called out to the customer: the number of the order */
    public int getPickupId() {
        return numero_order == null ? 0 : numero_order;
    }

    public Integer getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(Integer numero_order) {
        this.numero_order = numero_order;
    }

    public String getNum_order_borne() {
        return num_order_borne;
    }

    public void setNum_order_borne(String num_order_borne) {
        this.num_order_borne = num_order_borne;
    }

    /** @return "Sur Place", "A Emporter" or "En Livraison" */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModePayment() {
        return modePayment;
    }

    /** @return the delivery time announced, e.g. "30 min" */
    public String getTempsLv() {
        return tempsLv;
    }

    public Date getDate() {
        return m_dDate;
    }

    public void setDate(Date date) {
        m_dDate = date;
    }

    /** @return the id of the caisse the ticket was taken on */
    public String getCaisse() {
        return m_sActiveCash;
    }

    public void setActiveCash(String activeCash) {
        m_sActiveCash = activeCash;
    }

    public UserInfo getUser() {
        return m_User;
    }

    public void setUser(UserInfo user) {
        m_User = user;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean getClosed() {
        return closed;
    }

    public String getReason_cancel() {
        return reason_cancel;
    }

    /** @return the id of the invoice (FACTURE) of the ticket, 0 for none */
    public int getInvoice() {
        return invoice;
    }

    /** @return the number of the ticket this one cancels, 0 for none */
    public int getOrigineCanceledTicket() {
        return origineCanceledTicket;
    }

    /** @return the id of the ticket this one cancels */
    public String getOrigineCanceledTicketString() {
        return origineCanceledTicketString;
    }

    public String getSource_order() {
        return source_order;
    }

    public Integer getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public Integer getCouverts() {
        return couverts;
    }

    public void setCouverts(Integer couverts) {
        this.couverts = couverts == null ? 0 : couverts;
    }

    // ------------------------------------------------------------------ customer, delivery, table

    public CustomerInfoExt getCustomer() {
        return m_Customer;
    }

    public void setCustomer(CustomerInfoExt customer) {
        m_Customer = customer;
        customerId = customer == null ? -1 : customer.getId();
    }

    /** @return the id of the customer, -1 for none */
    public int getCustomerId() {
        return customerId;
    }

    /** @return the name of a customer not recorded in CUSTOMERS */
    public String getName_customer() {
        return name_customer;
    }

    /** @return the id of the delivery address, -1 for none */
    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
        if (addressInfo != null) {
            address = addressInfo.getId();
        }
    }

    public LivreurInfo getLivreur() {
        return livreur;
    }

    /** @return the id of the table, -1 for none */
    public int getIdTable() {
        return idTable;
    }

    public TableInfo getTable() {
        return table;
    }

    public void setTable(TableInfo table) {
        this.table = table;
        if (table != null) {
            idTable = table.getId();
        }
    }

    /** @return the number of the table, 0 for none */
    public int getNumTable() {
        return table == null ? 0 : table.getNumber();
    }

    // ------------------------------------------------------------------ lines

    public List<TicketLineInfo> getLines() {
        return m_aLines;
    }

    public void setLines(List<TicketLineInfo> lines) {
        m_aLines = lines == null ? new ArrayList<TicketLineInfo>() : lines;
    }

    public TicketLineInfo getLine(int index) {
        return m_aLines.get(index);
    }

    public void addLine(TicketLineInfo line) {
        m_aLines.add(line);
    }

    public void setLine(int index, TicketLineInfo line) {
        m_aLines.set(index, line);
    }

    public void removeLine(int index) {
        m_aLines.remove(index);
    }

    /** @return the number of lines, separators included */
    public int getLinesCount() {
        return m_aLines.size();
    }

    /** @return the number of product lines (separators excluded) */
    public int getLineSize() {
        int count = 0;
        for (TicketLineInfo line : m_aLines) {
            if (!line.isNext()) {
                count++;
            }
        }
        return count;
    }

    /** @return the number of product lines not paid yet */
    public int getLinesNotPaidCount() {
        int count = 0;
        for (TicketLineInfo line : m_aLines) {
            if (!line.isNext() && !line.isPaid()) {
                count++;
            }
        }
        return count;
    }

    /** @return the number of product lines not paid yet */
    public int getLinesNoPaidCount() {
        return getLinesNotPaidCount();
    }

    /** @return the number of units of the product lines, one per unit to prepare in the kitchen */
    public int getNumberLine2() {
        int count = 0;
        for (TicketLineInfo line : m_aLines) {
            if (!line.isNext()) {
                count += (int) Math.ceil(Math.abs(line.getMultiply()));
            }
        }
        return count;
    }

    /** @return the number of articles of the ticket; a product sold by weight counts for one */
    public int getNbrArticles() {
        int count = 0;
        for (TicketLineInfo line : m_aLines) {
            if (!line.isNext()) {
                if ("poids".equals(line.getUnitProduct())) {
                    count++;
                } else {
                    count += (int) Math.round(Math.abs(line.getMultiply()));
                }
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ payments

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments == null ? new ArrayList<PaymentInfo>() : payments;
    }

    public void resetPayments() {
        payments = new ArrayList<>();
    }

    /** @return the change given back: what was handed over beyond what each payment settles */
    public double getRetourMonnaie() {
        double change = 0.0;
        for (PaymentInfo payment : payments) {
            change += payment.getTendered() - payment.getTotal();
        }
        return change;
    }

    public String printRetourMonnaie() {
        return Formats.CURRENCY.formatValue(getRetourMonnaie());
    }

    // ------------------------------------------------------------------ discount and totals

    /** @return the global discount: a percentage when the type is "pourcentage", an amount otherwise */
    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /** @return "pourcentage" or the type of a discount by amount */
    public String getTypeDiscount() {
        return typeDiscount;
    }

    public void setTypeDiscount(String typeDiscount) {
        this.typeDiscount = typeDiscount;
    }

    private boolean isDiscountPercent() {
        return DISCOUNT_PERCENT.equalsIgnoreCase(typeDiscount);
    }

    /** @return the value of a line: its price times its quantity less its own discount */
    private static double lineValue(TicketLineInfo line) {
        return line.getPrice() * line.getMultiply() - line.getDiscount();
    }

    /** @return the sum of the values of the lines, before the global discount */
    public double getRealTotal() {
        double total = 0.0;
        for (TicketLineInfo line : m_aLines) {
            if (!line.isNext()) {
                total += lineValue(line);
            }
        }
        return total;
    }

    /** @return the sum of the values of the lines, before the global discount (the base of the discount) */
    public double getSumTotal() {
        return getRealTotal();
    }

    /** @return the amount of the global discount */
    private double getDiscountAmount() {
        if (discount == 0.0) {
            return 0.0;
        }
        return isDiscountPercent() ? getRealTotal() * discount / 100.0 : discount;
    }

    /** @return the total to pay: the real total less the global discount */
    public double getTotal() {
        return getRealTotal() - getDiscountAmount();
    }

    /**
     * Records the total of the ticket as saved in TICKETS.total, which stands for the total of a ticket
     * loaded without its lines.
     */
    public void setTotal(double total) {
        m_dTotal = total;
    }

    /** @return the total to pay; for a ticket loaded without its lines, the total saved with it */
    public double getTotalOrder() {
        if (m_aLines.isEmpty() && m_dTotal != null) {
            return m_dTotal;
        }
        return getTotal();
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String printTotalOrder() {
        return Formats.CURRENCY.formatValue(getTotalOrder());
    }

    /** @return the total HT */
    public String printSubTotal() {
        double ht = 0.0;
        for (TaxLineInfo tax : getTaxes()) {
            ht += tax.getSumHT();
        }
        return Formats.CURRENCY.formatValue(getTotal() < 0 ? -ht : ht);
    }

    /** @return the global discount as an amount taken off, empty when there is none */
    public String printDiscount() {
        double amount = getDiscountAmount();
        if (amount == 0.0) {
            return "";
        }
        return "-" + Formats.CURRENCY.formatValue(Math.abs(amount));
    }

    /**
     * @return the tax breakdown of the ticket, one line per tax of the lines in the order they first appear,
     *         the global discount spread over the lines; the bases are given in absolute value
     *         (the printers add the sign of a refund)
     */
    public List<TaxLineInfo> getTaxes() {
        double realTotal = getRealTotal();
        double factor = realTotal == 0.0 ? 1.0 : getTotal() / realTotal;
        Map<String, TaxInfo> taxes = new LinkedHashMap<>();
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (TicketLineInfo line : m_aLines) {
            if (line.isNext()) {
                continue;
            }
            TaxInfo tax = line.getTaxInfo();
            String key = tax == null ? "" : tax.getId();
            if (!sums.containsKey(key)) {
                taxes.put(key, tax);
                sums.put(key, new double[2]);
            }
            double ttc = lineValue(line) * factor;
            double[] sum = sums.get(key);
            sum[0] += ttc / (1.0 + line.getTaxRate());
            sum[1] += ttc;
        }
        List<TaxLineInfo> lines = new ArrayList<>();
        for (Map.Entry<String, double[]> entry : sums.entrySet()) {
            TaxInfo tax = taxes.get(entry.getKey());
            double[] sum = entry.getValue();
            lines.add(new TaxLineInfo(tax == null ? "0" : tax.getId(), tax == null ? "0%" : tax.getName(),
                    Math.abs(sum[0]), Math.abs(sum[1])));
        }
        return lines;
    }
}
