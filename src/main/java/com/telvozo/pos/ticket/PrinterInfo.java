package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.CSVUtil;

import java.util.List;

/**
 * Une imprimante (ou un écran) déclarée dans la caisse : son nom, son mode de
 * connexion ("USB", "Réseau", "Serial") avec l'adresse IP, le nom système, le port
 * et la vitesse, la largeur du ticket, le nombre d'exemplaires et le type d'usage.
 */
public class PrinterInfo {

    private int id;
    private String name;
    private String type;
    private String ip;
    private int with;
    private int number;
    private String typePrinter;
    private String namePrinter;
    private String port;
    private String band_rate;
    private boolean summary_kitchen;
    private int importedId;

    private PrinterInfo() {
    }

    public PrinterInfo(int id, String name, String type, String ip, int with, int number, String typePrinter) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.with = with;
        this.number = number;
        this.typePrinter = typePrinter;
    }

    /**
     * Construit une imprimante depuis une ligne du CSV d'export
     * (colonnes de getEntetOfCSV). L'identifiant lu devient l'identifiant importé.
     */
    public PrinterInfo(String printerLine) {
        List<String> columns = CSVUtil.splitCSV(printerLine);
        this.importedId = Integer.parseInt(CSVUtil.column(columns, 0).trim());
        this.name = CSVUtil.text(CSVUtil.column(columns, 1));
        this.type = CSVUtil.text(CSVUtil.column(columns, 2));
        this.ip = CSVUtil.text(CSVUtil.column(columns, 3));
        this.with = number(CSVUtil.column(columns, 4));
        this.number = number(CSVUtil.column(columns, 5));
        this.typePrinter = CSVUtil.text(CSVUtil.column(columns, 6));
        this.namePrinter = CSVUtil.text(CSVUtil.column(columns, 7));
        this.port = CSVUtil.text(CSVUtil.column(columns, 8));
        this.band_rate = CSVUtil.text(CSVUtil.column(columns, 9));
        this.summary_kitchen = Boolean.parseBoolean(CSVUtil.column(columns, 10).trim());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getWith() {
        return with;
    }

    public int getNumber() {
        return number;
    }

    public String getTypePrinter() {
        return typePrinter;
    }

    public String getNamePrinter() {
        return namePrinter;
    }

    public String getPort() {
        return port;
    }

    public String getBand_rate() {
        return band_rate;
    }

    public boolean isSummary_kitchen() {
        return summary_kitchen;
    }

    public int getImportedId() {
        return importedId;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getEntetOfCSV() {
        return "ID,name,type,ip,with,number,typePrinter,namePrinter,port,band_rate,summary_kitchen";
    }

    public String getPrinterAsString() {
        return id + "," + CSVUtil.toCSV(name) + "," + CSVUtil.toCSV(type) + "," + CSVUtil.toCSV(ip) + "," + with + "," + number
                + "," + CSVUtil.toCSV(typePrinter) + "," + CSVUtil.toCSV(namePrinter) + "," + CSVUtil.toCSV(port) + "," + CSVUtil.toCSV(band_rate)
                + "," + summary_kitchen;
    }

    // expected SELECT (requestPrinter): P.ID, P.NAME, P.TYPE, P.IP, P.WITH_TICKET, P.NUMBER_TICKET, P.typePrinter, P.NAME_PRINTER, P.PORT, P.BAND_RATE, P.SUMMARY_KITCHEN FROM PRINTER P
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PrinterInfo printer = new PrinterInfo();
                printer.id = dr.getInt(1);
                printer.name = dr.getString(2);
                printer.type = dr.getString(3);
                printer.ip = dr.getString(4);
                Integer with = dr.getInt(5);
                printer.with = with == null ? 0 : with;
                Integer number = dr.getInt(6);
                printer.number = number == null ? 0 : number;
                printer.typePrinter = dr.getString(7);
                printer.namePrinter = dr.getString(8);
                printer.port = dr.getString(9);
                printer.band_rate = dr.getString(10);
                Boolean summary = dr.getBoolean(11);
                printer.summary_kitchen = summary != null && summary;
                return printer;
            }
        };
    }

    private static int number(String column) {
        String value = column.trim();
        return value.isEmpty() || "null".equals(value) ? 0 : Integer.parseInt(value);
    }
}
