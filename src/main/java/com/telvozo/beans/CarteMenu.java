package com.telvozo.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Appartenance d'un produit (item) a une famille de menu (carte) : ligne de CARTE_MENU.
 * Exportee / importee en CSV (separateur ",") avec la carte.
 */
public class CarteMenu {

    private int idCarte;
    private int idItem;
    private int carteOrder;
    private int number_carte;

    public CarteMenu(int idCarte, int idItem, int carteOrder, int number_carte) {
        this.idCarte = idCarte;
        this.idItem = idItem;
        this.carteOrder = carteOrder;
        this.number_carte = number_carte;
    }

    /**
     * @param carteMenuLine ligne CSV ecrite par getCartesMenusAsString()
     */
    public CarteMenu(String carteMenuLine) {
        String[] result = carteMenuLine.split(",", -1);
        this.idCarte = Integer.parseInt(result[0].trim());
        this.idItem = Integer.parseInt(result[1].trim());
        this.carteOrder = Integer.parseInt(result[2].trim());
        this.number_carte = Integer.parseInt(result[3].trim());
    }

    public int getIdCarte() {
        return idCarte;
    }

    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public int getCarteOrder() {
        return carteOrder;
    }

    public int getNumber_carte() {
        return number_carte;
    }

    public String getEntetOfCSV() {
        return "id_carte,id_item,carteOrder,number_carte";
    }

    public String getCartesMenusAsString() {
        return idCarte + "," + idItem + "," + carteOrder + "," + number_carte;
    }

    // SELECT id_carte, id_item, carteOrder, number_carte FROM CARTE_MENU
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer carteOrder = dr.getInt(3);
                Integer number = dr.getInt(4);
                return new CarteMenu(dr.getInt(1), dr.getInt(2), carteOrder == null ? 0 : carteOrder, number == null ? 0 : number);
            }
        };
    }
}
