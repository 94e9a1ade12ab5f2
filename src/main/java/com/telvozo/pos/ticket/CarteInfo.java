package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.CSVUtil;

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
        List<String> columns = CSVUtil.splitCSV(carteLine);
        this.importedId = Integer.parseInt(CSVUtil.column(columns, 0).trim());
        this.name = CSVUtil.text(CSVUtil.column(columns, 1));
        this.sizeCarte = CSVUtil.text(CSVUtil.column(columns, 2));
        this.removed = Boolean.parseBoolean(CSVUtil.column(columns, 3).trim());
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
        return id + "," + CSVUtil.toCSV(name) + "," + CSVUtil.toCSV(sizeCarte) + "," + removed;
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
}
