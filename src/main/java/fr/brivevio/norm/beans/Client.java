package fr.brivevio.norm.beans;

import java.util.Date;

/**
 * Identite du client (licence et societe) envoyee au serveur de versions.
 */
public class Client {

    private String licenceId;
    private String activationId;
    private String company;
    private String adresse;
    private String email;
    private String tel;
    private String siret;
    private Date dateSynchro;
    private String tvaIntra;
    private String zipCode;

    public Client(String licenceId, String activationId, String company, String adresse, String email, String tel,
            String siret, Date dateSynchro, String tvaIntra, String zipCode) {
        this.licenceId = licenceId;
        this.activationId = activationId;
        this.company = company;
        this.adresse = adresse;
        this.email = email;
        this.tel = tel;
        this.siret = siret;
        this.dateSynchro = dateSynchro;
        this.tvaIntra = tvaIntra;
        this.zipCode = zipCode;
    }

    public String getLicenceId() {
        return licenceId;
    }

    public String getActivationId() {
        return activationId;
    }

    public String getCompany() {
        return company;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getSiret() {
        return siret;
    }

    public String getTvaIntra() {
        return tvaIntra;
    }

    public String getZipCode() {
        return zipCode;
    }
}
