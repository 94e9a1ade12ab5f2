package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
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
        List<String> columns = splitCSV(printerLine);
        this.importedId = Integer.parseInt(column(columns, 0).trim());
        this.name = text(column(columns, 1));
        this.type = text(column(columns, 2));
        this.ip = text(column(columns, 3));
        this.with = number(column(columns, 4));
        this.number = number(column(columns, 5));
        this.typePrinter = text(column(columns, 6));
        this.namePrinter = text(column(columns, 7));
        this.port = text(column(columns, 8));
        this.band_rate = text(column(columns, 9));
        this.summary_kitchen = Boolean.parseBoolean(column(columns, 10).trim());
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
        return id + "," + toCSV(name) + "," + toCSV(type) + "," + toCSV(ip) + "," + with + "," + number
                + "," + toCSV(typePrinter) + "," + toCSV(namePrinter) + "," + toCSV(port) + "," + toCSV(band_rate)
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

    // A value holding a comma or a quote is written between quotes, inner quotes doubled
    private static String toCSV(String value) {
        if (value == null) {
            return "";
        }
        if (value.contains(",") || value.contains("\"")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    private static List<String> splitCSV(String line) {
        List<String> columns = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        current.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    current.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                columns.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        columns.add(current.toString());
        return columns;
    }

    private static String column(List<String> columns, int index) {
        return index < columns.size() ? columns.get(index) : "";
    }

    // empty and "null" columns are read as null
    private static String text(String column) {
        return column.isEmpty() || "null".equals(column) ? null : column;
    }
}
