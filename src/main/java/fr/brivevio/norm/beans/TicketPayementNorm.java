package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reglement d'un ticket enregistre pour la norme NF525 (table TICKET_PAYMENT).
 */
public class TicketPayementNorm {

    private String id;
    private String numDoc;
    private String typeRegulation;
    private String codeRegulation;
    private String modeRegulation;
    private double total;
    private double quantity;
    private String typeOperation;
    private String codeUser;
    private Date timestampGDH;
    private String codeCaisse;
    private String ticket;
    private String horodatage;

    public String getId() {
        return id;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public String getTypeRegulation() {
        return typeRegulation;
    }

    public String getCodeRegulation() {
        return codeRegulation;
    }

    public String getModeRegulation() {
        return modeRegulation;
    }

    public double getTotal() {
        return total;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public String getCodeUser() {
        return codeUser;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public String getCodeCaisse() {
        return codeCaisse;
    }

    public String getTicket() {
        return ticket;
    }

    public String getHorodatage() {
        return horodatage;
    }

    @Override
    public String toString() {
        return id + "," + numDoc + "," + typeRegulation + "," + codeRegulation + "," + modeRegulation + "," + total + ","
                + quantity + "," + typeOperation + "," + codeUser + ","
                + (timestampGDH == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestampGDH)) + ","
                + codeCaisse + "," + ticket + "," + horodatage;
    }

    /**
     * Entête du fichier d'archive des reglements, dans l'ordre de toString()
     */
    public static String getEntete() {
        return "id, numDoc, typeRegulation, codeRegulation, modeRegulation, total, quantity, typeOperation, codeUser, "
                + "timestampGDH, codeCaisse, ticket, horodatage";
    }

    /**
     * SELECT ID, NUM_DOC, TYPE_REGULATION, CODE_REGULATION, MODE_REGULATION, TOTAL, QUANTITY, TYPE_OPERATION, CODE_USER,
     * TIMESTAMPGDH, CODE_CAISSE, TICKET, HORODATAGE FROM TICKET_PAYMENT
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TicketPayementNorm payment = new TicketPayementNorm();
                payment.id = dr.getString(1);
                payment.numDoc = dr.getString(2);
                payment.typeRegulation = dr.getString(3);
                payment.codeRegulation = dr.getString(4);
                payment.modeRegulation = dr.getString(5);
                payment.total = GrandTotalPeriode.value(dr.getDouble(6));
                payment.quantity = GrandTotalPeriode.value(dr.getDouble(7));
                payment.typeOperation = dr.getString(8);
                payment.codeUser = dr.getString(9);
                payment.timestampGDH = dr.getTimestamp(10);
                payment.codeCaisse = dr.getString(11);
                payment.ticket = dr.getString(12);
                payment.horodatage = dr.getString(13);
                return payment;
            }
        };
    }
}
