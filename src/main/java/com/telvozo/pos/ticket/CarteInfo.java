package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.List;

/**
 * Une carte (famille de plats d'un menu) et les produits qu'elle propose.
 */
public class CarteInfo {

    private int id;
    private String name;
    private String sizeCarte;
    private boolean removed;
    private int importedId;
    private List<CarteItemInfo> carteItems = new ArrayList<>();

    private CarteInfo() {
    }

    public CarteInfo(int id, String name, String sizeCarte, boolean removed) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.removed = removed;
    }

    /**
     * Construit une carte depuis une ligne du CSV d'export
     * (colonnes de getEntetOfCSV). L'identifiant lu devient l'identifiant importé.
     */
    public CarteInfo(String carteLine) {
        List<String> columns = splitCSV(carteLine);
        this.importedId = Integer.parseInt(column(columns, 0).trim());
        this.name = text(column(columns, 1));
        this.sizeCarte = text(column(columns, 2));
        this.removed = Boolean.parseBoolean(column(columns, 3).trim());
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

    public void setName(String name) {
        this.name = name;
    }

    public String getSizeCarte() {
        return sizeCarte;
    }

    public void setSizeCarte(String sizeCarte) {
        this.sizeCarte = sizeCarte;
    }

    public boolean isRemoved() {
        return removed;
    }

    public int getImportedId() {
        return importedId;
    }

    public List<CarteItemInfo> getCarteItems() {
        return carteItems;
    }

    public void setCarteItems(List<CarteItemInfo> carteItems) {
        this.carteItems = carteItems;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getEntetOfCSV() {
        return "ID,name,sizeCarte,removed";
    }

    public String getCarteAsString() {
        return id + "," + toCSV(name) + "," + toCSV(sizeCarte) + "," + removed;
    }

    // SELECT id, name, sizeCarte, removed FROM CARTE
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CarteInfo carte = new CarteInfo();
                carte.id = dr.getInt(1);
                carte.name = dr.getString(2);
                carte.sizeCarte = dr.getString(3);
                Boolean removed = dr.getBoolean(4);
                carte.removed = removed != null && removed;
                return carte;
            }
        };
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
