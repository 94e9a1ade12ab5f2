package com.telvozo.pos.panels;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bilan des ventes de la caisse depuis son ouverture : nombre de tickets, reglements par mode de paiement,
 * TVA par taux, chiffre d'affaires par employe, par produit et par categorie (rapport Z, fermeture de caisse).
 * <p>
 * Seuls les tickets payes (T.paid = 1, STATUS = 'paid') de cette caisse (C.token = AppLocal.token) sont comptes.
 */
public class PaymentsModel {

    private Session m_session;

    private int m_iSales;
    private int m_iPayments;
    private double m_dPaymentsTotal;
    private double m_dSalesBase;
    private double m_dSalesTaxes;
    private double m_dProductTotal;
    private double m_dCategoryTotal;

    private List<PaymentsLine> m_lpayments = new ArrayList<>();
    private List<TaxLineInfo> m_lsales = new ArrayList<>();
    private List<UserCaisseInfo> m_users = new ArrayList<>();
    private List<ProductSalesLine> m_lproductsales = new ArrayList<>();
    private List<CategorySalesLine> m_lcategorysales = new ArrayList<>();

    /**
     * Bilan vide. Cree aussi par AppView.getBean(), qui lui passe la session de la base par init(Session).
     */
    public PaymentsModel() {
    }

    /**
     * Appelee par AppView.getBean() : la session sert aux chargements de loadBydateOpen.
     */
    public void init(Session s) {
        m_session = s;
    }

    /**
     * Charge le bilan des ventes de cette caisse depuis son ouverture.
     *
     * @param app l'application, qui fournit la session de la base
     * @param dateOpen date d'ouverture de la caisse
     */
    public static PaymentsModel loadBydateOpen(AppView app, final Date dateOpen) throws BasicException {
        Session s = ((PaymentsModel) app.getBean(PaymentsModel.class.getName())).m_session;
        if (s == null) {
            throw new BasicException("Pas de session sur la base de données");
        }
        PaymentsModel p = new PaymentsModel();
        p.load(s, dateOpen);
        return p;
    }

    private void load(Session s, final Date dateOpen) throws BasicException {
        DataParams params = new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, AppLocal.token);
                setTimestamp(2, dateOpen);
            }
        };
        String paidTickets = "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? ";

        // Tickets
        Object[] recsales = (Object[]) new StaticSentence(s, "SELECT COUNT(DISTINCT R.ID) FROM RECEIPTS R " + paidTickets,
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(params);
        m_iSales = recsales == null || recsales[0] == null ? 0 : (Integer) recsales[0];

        // Reglements par mode de paiement
        List<Object[]> payments = new StaticSentence(s, "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) FROM PAYMENTS P "
                + "JOIN RECEIPTS R ON P.RECEIPT = R.ID " + paidTickets + "GROUP BY P.PAYMENT",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE, Datas.INT})).list(params);
        Map<String, PaymentsLine> paymentsByType = new LinkedHashMap<>();
        m_iPayments = 0;
        m_dPaymentsTotal = 0.0;
        for (Object[] payment : payments) {
            String type = PaymentsLine.normalizeType((String) payment[0]);
            double value = payment[1] == null ? 0.0 : (Double) payment[1];
            PaymentsLine line = paymentsByType.get(type);
            if (line == null) {
                paymentsByType.put(type, new PaymentsLine(type, value));
            } else {
                line.m_PaymentValue += value;
            }
            m_iPayments += payment[2] == null ? 0 : (Integer) payment[2];
            m_dPaymentsTotal += value;
        }
        m_lpayments = new ArrayList<>(paymentsByType.values());

        // TVA par taux, sur les lignes enregistrees (table LINES)
        m_lsales = new StaticSentence(s, "SELECT X.ID, X.NAME, SUM(L.TOTAL_HT), SUM(L.TOTAL_TTC) FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "JOIN LINES L ON T.ID = L.TICKET JOIN TAXCATEGORIES X ON L.CODE_TAX = X.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? "
                + "GROUP BY X.ID, X.NAME ORDER BY X.NAME",
                SerializerWriteParams.INSTANCE, new SerializerRead() {
                    @Override
                    public Object readValues(DataRead dr) throws BasicException {
                        Double sumHT = dr.getDouble(3);
                        Double sumTTC = dr.getDouble(4);
                        return new TaxLineInfo(dr.getString(1), dr.getString(2), sumHT == null ? 0.0 : sumHT, sumTTC == null ? 0.0 : sumTTC);
                    }
                }).list(params);
        m_dSalesBase = 0.0;
        m_dSalesTaxes = 0.0;
        for (TaxLineInfo tax : m_lsales) {
            m_dSalesBase += tax.getSumHT();
            m_dSalesTaxes += tax.getAmount();
        }

        // Chiffre d'affaires par employe
        m_users = new StaticSentence(s, "SELECT P.ID, P.NAME, SUM(T.total) FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID LEFT OUTER JOIN PEOPLE P ON T.PERSON = P.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND R.DATENEW >= ? GROUP BY P.ID, P.NAME ORDER BY P.NAME",
                SerializerWriteParams.INSTANCE, UserCaisseInfo.getSerializerRead()).list(params);

        // Ventes par produit et par prix
        m_lproductsales = new StaticSentence(s, "SELECT PR.NAME, SUM(TL.UNITS), TL.PRICE FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "JOIN TICKETLINES TL ON T.ID = TL.TICKET JOIN PRODUCTS PR ON TL.PRODUCT = PR.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND TL.nextElement = 0 AND R.DATENEW >= ? "
                + "GROUP BY PR.ID, PR.NAME, TL.PRICE ORDER BY PR.NAME",
                SerializerWriteParams.INSTANCE, new SerializerRead() {
                    @Override
                    public Object readValues(DataRead dr) throws BasicException {
                        Double units = dr.getDouble(2);
                        Double price = dr.getDouble(3);
                        return new ProductSalesLine(dr.getString(1), units == null ? 0.0 : units, price == null ? 0.0 : price);
                    }
                }).list(params);
        m_dProductTotal = 0.0;
        for (ProductSalesLine product : m_lproductsales) {
            m_dProductTotal += product.getProductPriceTotal();
        }

        // Ventes par categorie
        m_lcategorysales = new StaticSentence(s, "SELECT CT.NAME, SUM(TL.UNITS), SUM(TL.UNITS * TL.PRICE) FROM RECEIPTS R "
                + "JOIN TICKETS T ON R.ID = T.ID JOIN caisse C ON T.caisse = C.ID "
                + "JOIN TICKETLINES TL ON T.ID = TL.TICKET JOIN PRODUCTS PR ON TL.PRODUCT = PR.ID "
                + "JOIN CATEGORIES CT ON PR.CATEGORY = CT.ID "
                + "WHERE C.token = ? AND T.paid = 1 AND T.STATUS = 'paid' AND TL.nextElement = 0 AND R.DATENEW >= ? "
                + "GROUP BY CT.ID, CT.NAME ORDER BY CT.NAME",
                SerializerWriteParams.INSTANCE, new SerializerRead() {
                    @Override
                    public Object readValues(DataRead dr) throws BasicException {
                        Double units = dr.getDouble(2);
                        Double sum = dr.getDouble(3);
                        return new CategorySalesLine(dr.getString(1), units == null ? 0.0 : units, sum == null ? 0.0 : sum);
                    }
                }).list(params);
        m_dCategoryTotal = 0.0;
        for (CategorySalesLine category : m_lcategorysales) {
            m_dCategoryTotal += category.getCategorySum();
        }
    }

    public List<PaymentsLine> getPaymentLines() {
        return m_lpayments;
    }

    public List<TaxLineInfo> getSaleLines() {
        return m_lsales;
    }

    public List<UserCaisseInfo> getM_users() {
        return m_users;
    }

    public List<ProductSalesLine> getProductSalesLines() {
        return m_lproductsales;
    }

    public List<CategorySalesLine> getCategorySalesLines() {
        return m_lcategorysales;
    }

    /** @return nombre de tickets payes */
    public String printSales() {
        return Formats.INT.formatValue(m_iSales);
    }

    /** @return nombre de reglements */
    public String printPayments() {
        return Formats.INT.formatValue(m_iPayments);
    }

    public String printPaymentsTotal() {
        return Formats.CURRENCY.formatValue(m_dPaymentsTotal);
    }

    /** @return total hors taxes des ventes */
    public String printSalesBase() {
        return Formats.CURRENCY.formatValue(m_dSalesBase);
    }

    /** @return total de la TVA collectee */
    public String printTaxTotal() {
        return Formats.CURRENCY.formatValue(m_dSalesTaxes);
    }

    /** @return total TTC des ventes : hors taxes + TVA */
    public String printSalesTotal() {
        return Formats.CURRENCY.formatValue(m_dSalesBase + m_dSalesTaxes);
    }

    public String printProductTotalPrice() {
        return Formats.CURRENCY.formatValue(m_dProductTotal);
    }

    public String printCategorySalesTotal() {
        return Formats.CURRENCY.formatValue(m_dCategoryTotal);
    }

    /**
     * Total d'un mode de paiement.
     */
    public static class PaymentsLine {

        private final String m_PaymentType;
        private double m_PaymentValue;

        public PaymentsLine(String paymentType, double paymentValue) {
            m_PaymentType = paymentType;
            m_PaymentValue = paymentValue;
        }

        /** les especes sont enregistrees "cash" ou "Espece" : un seul mode "Espece" */
        static String normalizeType(String type) {
            if (type == null) {
                return "";
            }
            return type.equalsIgnoreCase("cash") ? "Espece" : type;
        }

        public String getType() {
            return m_PaymentType;
        }

        public double getValue() {
            return m_PaymentValue;
        }

        public String printType() {
            return m_PaymentType;
        }

        public String printValue() {
            return Formats.CURRENCY.formatValue(m_PaymentValue);
        }
    }

    /**
     * Quantite vendue d'un produit a un prix unitaire (TTC).
     */
    public static class ProductSalesLine {

        private final String m_ProductName;
        private final double m_ProductUnits;
        private final double m_ProductPrice;

        public ProductSalesLine(String productName, double productUnits, double productPrice) {
            m_ProductName = productName;
            m_ProductUnits = productUnits;
            m_ProductPrice = productPrice;
        }

        public String printProductName() {
            return m_ProductName == null ? "" : m_ProductName;
        }

        public double getProductUnits() {
            return m_ProductUnits;
        }

        public String printProductUnits() {
            return Formats.QTT.formatValue(m_ProductUnits);
        }

        public double getProductPrice() {
            return m_ProductPrice;
        }

        public double getProductPriceTotal() {
            return m_ProductUnits * m_ProductPrice;
        }
    }

    /**
     * Quantite et montant (TTC) vendus d'une categorie de produits.
     */
    public static class CategorySalesLine {

        private final String m_CategoryName;
        private final double m_CategoryUnits;
        private final double m_CategorySum;

        public CategorySalesLine(String categoryName, double categoryUnits, double categorySum) {
            m_CategoryName = categoryName;
            m_CategoryUnits = categoryUnits;
            m_CategorySum = categorySum;
        }

        public String printCategoryName() {
            return m_CategoryName == null ? "" : m_CategoryName;
        }

        public double getCategoryUnits() {
            return m_CategoryUnits;
        }

        public String printCategoryUnits() {
            return Formats.QTT.formatValue(m_CategoryUnits);
        }

        public double getCategorySum() {
            return m_CategorySum;
        }
    }
}
