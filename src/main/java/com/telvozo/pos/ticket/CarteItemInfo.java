package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Un produit proposé dans une carte, avec son prix dans cette carte.
 */
public class CarteItemInfo {

    private int id_carte;
    private int id_item;
    private double price;

    public CarteItemInfo(int id_carte, int id_item, double price) {
        this.id_carte = id_carte;
        this.id_item = id_item;
        this.price = price;
    }

    /**
     * Construit l'élément depuis une ligne du CSV d'export : id_carte, id_item, price
     * (identifiants de la base exportée, à remplacer par ceux de la base importée).
     */
    public CarteItemInfo(String carteItemLine) {
        String[] columns = carteItemLine.split(",");
        this.id_carte = Integer.parseInt(columns[0].trim());
        this.id_item = Integer.parseInt(columns[1].trim());
        this.price = Double.parseDouble(columns[2].trim());
    }

    public int getId_carte() {
        return id_carte;
    }

    public void setId_carte(int id_carte) {
        this.id_carte = id_carte;
    }

    public int getId_item() {
        return id_item;
    }

    public void setId_item(int id_item) {
        this.id_item = id_item;
    }

    public double getPrice() {
        return price;
    }

    public String getEntetOfCSV() {
        return "id_carte,id_item,price";
    }

    public String getCartesItemsAsString() {
        return id_carte + "," + id_item + "," + price;
    }

    // expected SELECT: id_carte, id_item, price FROM CARTE_ITEM
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Double price = dr.getDouble(3);
                return new CarteItemInfo(dr.getInt(1), dr.getInt(2), price == null ? 0.0 : price);
            }
        };
    }
}
