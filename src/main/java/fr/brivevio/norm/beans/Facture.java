package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * Facture editee pour un ticket, au nom d'une personne physique (name_contact)
 * ou d'une personne morale (company, siret, num_tva).
 */
public class Facture {

    private int id;
    private String company;
    private String name_contact;
    private String address;
    private String zip_code;
    private String city;
    private String country;
    private String siret;
    private String code_NAF;
    private String num_tva;
    private String ticket;
    private boolean physical_person;
    private boolean cancel;
    private int nb_print;
    private String signature;
    private Date dateFacture;
    private String numDoc;
    private double total;
    private double tva5;
    private double tva10;
    private double tva20;

    public Facture() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName_contact() {
        return name_contact;
    }

    public void setName_contact(String name_contact) {
        this.name_contact = name_contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCode_NAF() {
        return code_NAF;
    }

    public String getNum_tva() {
        return num_tva;
    }

    public void setNum_tva(String num_tva) {
        this.num_tva = num_tva;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public boolean isPhysical_person() {
        return physical_person;
    }

    public void setPhysical_person(boolean physical_person) {
        this.physical_person = physical_person;
    }

    public boolean isCancel() {
        return cancel;
    }

    public int getNb_print() {
        return nb_print;
    }

    public void setNb_print(int nb_print) {
        this.nb_print = nb_print;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Date getDateFacture() {
        return dateFacture;
    }

    public void setDateFacture(Date dateFacture) {
        this.dateFacture = dateFacture;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(String numDoc) {
        this.numDoc = numDoc;
    }

    public double getTotal() {
        return total;
    }

    public double getTva5() {
        return tva5;
    }

    public double getTva10() {
        return tva10;
    }

    public double getTva20() {
        return tva20;
    }

    private static Facture readFacture(DataRead dr) throws BasicException {
        Facture facture = new Facture();
        facture.id = GrandTotalPeriode.value(dr.getInt(1));
        facture.company = dr.getString(2);
        facture.name_contact = dr.getString(3);
        facture.address = dr.getString(4);
        facture.zip_code = dr.getString(5);
        facture.city = dr.getString(6);
        facture.country = dr.getString(7);
        facture.siret = dr.getString(8);
        facture.code_NAF = dr.getString(9);
        facture.num_tva = dr.getString(10);
        facture.ticket = dr.getString(11);
        facture.physical_person = GrandTotalPeriode.value(dr.getBoolean(12));
        facture.cancel = GrandTotalPeriode.value(dr.getBoolean(13));
        facture.nb_print = GrandTotalPeriode.value(dr.getInt(14));
        facture.signature = dr.getString(15);
        facture.dateFacture = dr.getTimestamp(16);
        facture.numDoc = dr.getString(17);
        facture.total = GrandTotalPeriode.value(dr.getDouble(18));
        return facture;
    }

    /**
     * SELECT F.id, F.company, F.name_contact, F.address, F.zip_code, F.city, F.country, F.siret, F.code_NAF, F.num_tva,
     * F.ticket, F.physical_person, F.cancel, F.nb_print, F.signature, F.date_created, F.num_doc, T.total
     * FROM FACTURE F JOIN TICKETS T ON F.ticket = T.ID
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return readFacture(dr);
            }
        };
    }

    /**
     * Same columns as getSerializerRead(), then G.TVA_5_5, G.TVA_10, G.TVA_20 of the ticket's GRAND_TOTAL.
     */
    public static SerializerRead getSerializerReadWtithTvas() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Facture facture = readFacture(dr);
                facture.tva5 = GrandTotalPeriode.value(dr.getDouble(19));
                facture.tva10 = GrandTotalPeriode.value(dr.getDouble(20));
                facture.tva20 = GrandTotalPeriode.value(dr.getDouble(21));
                return facture;
            }
        };
    }
}
