package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Une carte (famille de plats) composant un produit menu : sa position dans le
 * menu, le nombre de plats de cette carte à choisir, et, pour un plat choisi,
 * son rang (index_carte) parmi ces plats.
 */
public class CarteOrderInfo {

    private int id;
    private String name;
    private String sizeCarte;
    private int orderCarte;
    private int number_carte;
    private int index_carte;
    private String ref_web;

    public CarteOrderInfo(int id, String name, int number_carte) {
        this.id = id;
        this.name = name;
        this.number_carte = number_carte;
    }

    public CarteOrderInfo(int id, String name, String sizeCarte, int orderCarte, int number_carte) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
    }

    public CarteOrderInfo(int id, String name, String sizeCarte, int orderCarte, int number_carte, String ref_web) {
        this(id, name, sizeCarte, orderCarte, number_carte);
        this.ref_web = ref_web;
    }

    public int getId() {
        return id;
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

    public int getOrderCarte() {
        return orderCarte;
    }

    public void setOrderCarte(int orderCarte) {
        this.orderCarte = orderCarte;
    }

    public int getNumber_carte() {
        return number_carte;
    }

    public void setNumber_carte(int number_carte) {
        this.number_carte = number_carte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public String getRef_web() {
        return ref_web;
    }

    // expected SELECT: C.id, C.name, C.sizeCarte, M.carteOrder, M.number_carte, C.REF_WEB FROM CARTE C JOIN CARTE_MENU M ON C.id = M.id_carte (WHERE M.id_item = ? ORDER BY M.carteOrder)
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer order = dr.getInt(4);
                Integer number = dr.getInt(5);
                return new CarteOrderInfo(dr.getInt(1), dr.getString(2), dr.getString(3),
                        order == null ? 0 : order, number == null ? 0 : number, dr.getString(6));
            }
        };
    }
}
