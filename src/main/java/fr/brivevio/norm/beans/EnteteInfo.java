/*
 * Holds one ticket header row: document number, software version, print count, seller identity,
 * operation type, line count, timestamp, ticket reference, header and footer text, status,
 * signature and an optional GrandTotalTicket. The two SerializerRead factories turn a DataRead row
 * into an instance: one reads columns 1 to 20, and the other also reads columns 21 to 30 for the
 * grand total. getEmprinteWithoutPreviousSignature joins the grand total's VAT amounts and cumul
 * with this header's timestamp, number and operation type into one comma-separated string, so it
 * needs a grand total. The other string methods give a labelled dump, an integrity-error message,
 * and a CSV line whose column names getEntete returns.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EnteteInfo {

    private String id;
    private String numDoc;
    private String versionSoft;
    private int nbPrint;
    private String company;
    private String address;
    private String zipCode;
    private String city;
    private String country;
    private String siret;
    private String codeNAF;
    private String tvaIntra;
    private String typeOperation;
    private int nb_lines;
    private Date timestampGDH;
    private String ticket;
    private String header;
    private String footr;
    private String statutTicket;
    private String signature;
    /**
     * Null unless the 21-argument constructor set it; there is no setter, so instances from
     * getSerializerRead never carry one.
     */
    private GrandTotalTicket grandTotalTicket;

    /**
     * Maps each argument to its field one to one, storing footer in footr and sgnature in
     * signature; the grand total stays null.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode,
            String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH,
            String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
    }

    /**
     * Same mapping as the 20-argument constructor plus the grand total;
     * getSerializerReadWithGrandTotal uses it.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode,
            String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH,
            String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature, GrandTotalTicket grandTotalTicket) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
        this.grandTotalTicket = grandTotalTicket;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(String numDoc) {
        this.numDoc = numDoc;
    }

    /**
     * A null version reads as "5.0.01" only through this getter; getObjectAsString,
     * getMsgIntegrityError and toString print the raw field, so they show null.
     */
    public String getVersionSoft() {
        if (versionSoft == null) {
            return "5.0.01";
        }
        return versionSoft;
    }

    public void setVersionSoft(String versionSoft) {
        this.versionSoft = versionSoft;
    }

    public int getNbPrint() {
        return nbPrint;
    }

    public void setNbPrint(int nbPrint) {
        this.nbPrint = nbPrint;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public String getCodeNAF() {
        return codeNAF;
    }

    public void setCodeNAF(String codeNAF) {
        this.codeNAF = codeNAF;
    }

    public String getTvaIntra() {
        return tvaIntra;
    }

    public void setTvaIntra(String tvaIntra) {
        this.tvaIntra = tvaIntra;
    }

    public int getNb_lines() {
        return nb_lines;
    }

    public void setNb_lines(int nb_lines) {
        this.nb_lines = nb_lines;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public void setTypeOperation(String typeOperation) {
        this.typeOperation = typeOperation;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFootr() {
        return footr;
    }

    public void setFootr(String footr) {
        this.footr = footr;
    }

    /**
     * Reads columns 1 to 20 in constructor order, with 4 and 15 as ints and 13 as a timestamp. The
     * header it builds has no grand total, so it must not be passed to
     * getEmprinteWithoutPreviousSignature, which reads the grand total.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(
                        dr.getString(1), //id
                        dr.getString(2), //numDoc
                        dr.getString(3), //version soft
                        dr.getInt(4), //nb print
                        dr.getString(5), //company
                        dr.getString(6), //address 
                        dr.getString(7), //zip code
                        dr.getString(8), // city
                        dr.getString(9), // country 
                        dr.getString(10), //company_siret
                        dr.getString(11),// codeNAF
                        dr.getString(12), //tva intra
                        dr.getTimestamp(13), // timestamp
                        dr.getString(14), // type operation
                        dr.getInt(15), // nb lines 
                        dr.getString(16), // ticket
                        dr.getString(17), //header
                        dr.getString(18), //footer
                        dr.getString(19), // statut ticket
                        dr.getString(20) //signature 
                );
            }
        };
    }

    /**
     * Expects columns 1 to 20 laid out as in getSerializerRead, and columns 21 to 30 holding a
     * grand total in GrandTotalTicket's constructor order: id, number, timestamp, cumul, perpetual
     * cumul, ticket, the three VAT amounts and the signature.
     */
    public static SerializerRead getSerializerReadWithGrandTotal() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo(
                        dr.getString(1), //id
                        dr.getString(2), //numDoc
                        dr.getString(3), //version soft
                        dr.getInt(4), //nb print
                        dr.getString(5), //company
                        dr.getString(6), //address 
                        dr.getString(7), //zip code
                        dr.getString(8), // city
                        dr.getString(9), // country 
                        dr.getString(10), //company_siret
                        dr.getString(11),// codeNAF
                        dr.getString(12), //tva intra

                        dr.getTimestamp(13), // timestamp
                        dr.getString(14), // type operation
                        dr.getInt(15), // nb lines 
                        dr.getString(16), // ticket
                        dr.getString(17), //header
                        dr.getString(18), //footer
                        dr.getString(19), // statut ticket
                        dr.getString(20), //signature 
                        new GrandTotalTicket(
                                dr.getString(21),
                                dr.getString(22),
                                dr.getTimestamp(23),
                                dr.getDouble(24),
                                dr.getDouble(25),
                                dr.getString(26),
                                dr.getDouble(27),
                                dr.getDouble(28),
                                dr.getDouble(29),
                                dr.getString(30)
                        )
                );
            }
        };
    }

    public String getStatutTicket() {
        return statutTicket;
    }

    public void setStatutTicket(String statutTicket) {
        this.statutTicket = statutTicket;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public GrandTotalTicket getGrandTotalTicket() {
        return grandTotalTicket;
    }

    /**
     * Needs a non-null grandTotalTicket and a non-null timestamp; the result holds no earlier
     * signature.
     */
    public String getEmprinteWithoutPreviousSignature() {
        double tva5 = grandTotalTicket.getTva5();
        double tva10 = grandTotalTicket.getTva10();
        double tva20 = grandTotalTicket.getTva20();

        StringBuilder ticketEmprinte = new StringBuilder();
        String spliter = "";
        // Each non-zero VAT amount adds a rate code and the amount times 100, rounded to a whole
        // number. spliter puts "|" before a part only after an earlier part was written. Example:
        // tva5 0, tva10 1.5 and tva20 4.2 give "1000:150|2000:420"; tva5 2 and tva20 3 alone give
        // "0550:200|2000:300". When all three are zero, the string starts with the comma below.
        if (tva5 != 0) {
            ticketEmprinte.append("0550").append(":").append(Math.round(tva5 * 100));
            spliter = "|";
        }
        if (tva10 != 0) {
            ticketEmprinte.append(spliter).append("1000").append(":").append(Math.round(tva10 * 100));
            spliter = "|";
        }
        if (tva20 != 0) {
            ticketEmprinte.append(spliter).append("2000").append(":").append(Math.round(tva20 * 100));
        }
        // Continuing the example, cumul 25.7 appends ",2570", followed by the date as
        // DateUtils.SDF_DATE_SIGNATURE formats it, then numDoc and typeOperation, each after a
        // comma.
        ticketEmprinte.append(",").append(Math.round(grandTotalTicket.getCumul() * 100));
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));
        ticketEmprinte.append(",").append(numDoc);
        ticketEmprinte.append(",").append(typeOperation);

        return ticketEmprinte.toString();
    }

    /**
     * Labelled dump of every field; a missing grand total prints as null, and a present one is
     * rendered by GrandTotalTicket.toString.
     */
    public String getObjectAsString() {
        return "Ticket{" + "id=" + id + ", numDoc=" + numDoc
                + ", versionSoft=" + versionSoft + ", nbPrint=" + nbPrint
                + ", company=" + company + ", address=" + address
                + ", zipCode=" + zipCode + ", city=" + city
                + ", country=" + country + ", siret=" + siret
                + ", codeNAF=" + codeNAF + ", tvaIntra=" + tvaIntra
                + ", typeOperation=" + typeOperation + ", nb_lines=" + nb_lines
                + ", timestampGDH=" + timestampGDH + ", ticket=" + ticket
                + ", header=" + header + ", footr=" + footr
                + ", statutTicket=" + statutTicket + ", signature=" + signature
                + ", grandTotalTicket=" + grandTotalTicket + '}';
    }

    /**
     * Shorter than getObjectAsString: it leaves out address, zip code, city, country, NAF code,
     * header and footer, and it shows only the grand total's id, or nothing when there is no grand
     * total.
     */
    public String getMsgIntegrityError() {
        return "Ticket { id: " + id + ", numDoc:" + numDoc
                + ", versionSoft :" + versionSoft + ", nbPrint :" + nbPrint
                 + ", company :" + company
                + ", siret :" + siret + ", tvaIntra :" + tvaIntra
                + ", typeOperation :" + typeOperation + ", nb_lines " + ": " + nb_lines
                + ", Horodatage=" + timestampGDH + ", ID_TICKET=" + ticket
                + ", statutTicket=" + statutTicket + ", signature=" + signature
                + ", grandTotalTicket_ID :" + (grandTotalTicket != null ? grandTotalTicket.getId() : "") + "}";
    }

    @Override
    public String toString() {
        // Writes the 20 values in the order of the names from getEntete, joined with commas as
        // they are, and formats the timestamp as yyyy-MM-dd HH:mm:ss; timestampGDH must not be
        // null, and the grand total is left out.
        return id + ", " + numDoc + ", " + versionSoft + ", " + nbPrint + "," + company + "," + address + "," + zipCode + "," + city + "," + country + "," + siret
                + "," + codeNAF + "," + tvaIntra + "," + typeOperation + "," + nb_lines + "," + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestampGDH)) + ","
                + ticket + "," + header + "," + footr + "," + statutTicket + "," + signature;
    }

    /**
     * Entête exacte pour le ficher d'entête pour physique
     */
    public static String getEntete() {
        // Twenty names matching the values toString writes, position by position; a column added
        // to one must be added to the other at the same place.
        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, "
                + "city, country, siret, codeNAF, tvaIntra, "
                + "typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature";
    }
}
