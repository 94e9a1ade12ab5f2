package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reimpression (duplicata) d'un document deja imprime : ticket ou facture (NF525).
 */
public class Duplicata {

    private String id;
    private int numTicket;
    private String id_Doc;
    private long impression_Number;
    private String type_doc;
    private String user_operator;
    private Date date_impression;
    private String signature;
    private int num_doc;

    /**
     * Nouveau duplicata, horodate maintenant.
     *
     * @param numTicket numero du ticket reimprime
     * @param id_Doc identifiant du ticket d'origine
     * @param type_doc "Ticket" ou "Facture"
     * @param user_operator identifiant de l'utilisateur qui reimprime
     * @param num_doc numero du document d'origine
     */
    public Duplicata(int numTicket, String id_Doc, String type_doc, String user_operator, int num_doc) {
        this.numTicket = numTicket;
        this.id_Doc = id_Doc;
        this.type_doc = type_doc;
        this.user_operator = user_operator;
        this.num_doc = num_doc;
        this.date_impression = new Date();
    }

    private Duplicata(String id, String id_Doc, long impression_Number, String type_doc, String user_operator,
            Date date_impression, String signature, int num_doc) {
        this.id = id;
        this.id_Doc = id_Doc;
        this.impression_Number = impression_Number;
        this.type_doc = type_doc;
        this.user_operator = user_operator;
        this.date_impression = date_impression;
        this.signature = signature;
        this.num_doc = num_doc;
    }

    public String getId() {
        return id;
    }

    public int getNumTicket() {
        return numTicket;
    }

    public String getId_Doc() {
        return id_Doc;
    }

    public long getImpression_Number() {
        return impression_Number;
    }

    public void setImpression_Number(long impression_Number) {
        this.impression_Number = impression_Number;
    }

    public String getType_doc() {
        return type_doc;
    }

    public String getUser_operator() {
        return user_operator;
    }

    public Date getDate_impression() {
        return date_impression;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getNum_doc() {
        return num_doc;
    }

    @Override
    public String toString() {
        return id + "," + id_Doc + "," + impression_Number + "," + type_doc + "," + user_operator + ","
                + (date_impression == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date_impression)) + ","
                + signature + "," + num_doc;
    }

    /**
     * SELECT id, id_Doc, impression_Number, type_doc, user_operator, date_impression, signature, num_doc FROM DUPLICATA
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new Duplicata(
                        dr.getString(1), // id
                        dr.getString(2), // id_Doc
                        GrandTotalPeriode.value(dr.getInt(3)), // impression_Number
                        dr.getString(4), // type_doc
                        dr.getString(5), // user_operator
                        dr.getTimestamp(6), // date_impression
                        dr.getString(7), // signature
                        GrandTotalPeriode.value(dr.getInt(8)) // num_doc
                );
            }
        };
    }
}
