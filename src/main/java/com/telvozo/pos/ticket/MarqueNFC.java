package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Les informations légales de l'établissement (norme NF525) imprimées en
 * en-tête des tickets : société, adresse, SIRET, code NAF, TVA intracommunautaire.
 */
public class MarqueNFC {

    private String company;
    private String adresse1;
    private String zipCode;
    private String city;
    private String country;
    private String siret;
    private String codeNAF;
    private String intraTVA;
    private String email;
    private String tel;

    public String getCompany() {
        return company;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSiret() {
        return siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public String getIntraTVA() {
        return intraTVA;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    // expected SELECT: company, address, zip_code, city, country, siret, code_NAF, num_tva, email, tel
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                MarqueNFC marque = new MarqueNFC();
                marque.company = dr.getString(1);
                marque.adresse1 = dr.getString(2);
                marque.zipCode = dr.getString(3);
                marque.city = dr.getString(4);
                marque.country = dr.getString(5);
                marque.siret = dr.getString(6);
                marque.codeNAF = dr.getString(7);
                marque.intraTVA = dr.getString(8);
                marque.email = dr.getString(9);
                marque.tel = dr.getString(10);
                return marque;
            }
        };
    }
}
