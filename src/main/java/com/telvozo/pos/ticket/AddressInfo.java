package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

/**
 * A delivery address of a customer (table adresseClient). A new address has the id -1 until saved.
 * Read by DataLogicCustomers: SELECT id, address, zipCode, city, entryCode, interphone, batiment, escalier,
 * etage, appartement, societe, idCustomer, lat, lon, REMARQUE FROM adresseClient.
 */
public class AddressInfo implements Serializable {

    private static final long serialVersionUID = 5214789632547891L;
    private int id = -1;
    private String address;
    private String zipCode;
    private String city;
    private String entryCode;
    private String interphone;
    private String batiment;
    private String escalier;
    private String etage;
    private String appartement;
    private String societe;
    private int idCustomer = -1;
    private double lat;
    private double lon;
    private String remarque;

    public AddressInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public void setEntryCode(String entryCode) {
        this.entryCode = entryCode;
    }

    public String getInterphone() {
        return interphone;
    }

    public void setInterphone(String interphone) {
        this.interphone = interphone;
    }

    public String getBatiment() {
        return batiment;
    }

    public void setBatiment(String batiment) {
        this.batiment = batiment;
    }

    public String getEscalier() {
        return escalier;
    }

    public void setEscalier(String escalier) {
        this.escalier = escalier;
    }

    public String getEtage() {
        return etage;
    }

    public void setEtage(String etage) {
        this.etage = etage;
    }

    public String getAppartement() {
        return appartement;
    }

    public void setAppartement(String appartement) {
        this.appartement = appartement;
    }

    public String getSociete() {
        return societe;
    }

    public void setSociete(String societe) {
        this.societe = societe;
    }

    public int getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(int idCustomer) {
        this.idCustomer = idCustomer;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getRemarque() {
        return remarque;
    }

    public void setRemarque(String remarque) {
        this.remarque = remarque;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                AddressInfo a = new AddressInfo();
                a.id = dr.getInt(1);
                a.address = dr.getString(2);
                a.zipCode = dr.getString(3);
                a.city = dr.getString(4);
                a.entryCode = dr.getString(5);
                a.interphone = dr.getString(6);
                a.batiment = dr.getString(7);
                a.escalier = dr.getString(8);
                a.etage = dr.getString(9);
                a.appartement = dr.getString(10);
                a.societe = dr.getString(11);
                Integer idCustomer = dr.getInt(12);
                a.idCustomer = idCustomer == null ? -1 : idCustomer;
                Double lat = dr.getDouble(13);
                a.lat = lat == null ? 0.0 : lat;
                Double lon = dr.getDouble(14);
                a.lon = lon == null ? 0.0 : lon;
                a.remarque = dr.getString(15);
                return a;
            }
        };
    }
}
