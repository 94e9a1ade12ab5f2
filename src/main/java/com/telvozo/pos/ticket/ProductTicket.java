package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.io.Serializable;

/**
 * A product chosen in a carte of a menu line: the carte, the product, its quantity,
 * its unit price (supplement over the menu price) and the printers it goes to.
 */
public class ProductTicket implements Serializable {

    private static final long serialVersionUID = 2145789632145789L;
    private int id;
    private final int idCarte;
    private final String nameCarte;
    private final int idProduct;
    private final String nameProduct;
    private final int numberProduct;
    private final double priceProduct;
    private final int printerID;
    private final int index_carte;
    private final int printerLabel;
    private final String ref_web;
    private final String ref_web_carte;
    private final String path;
    private TicketLineInfo ticketLineInfo;

    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct,
            double priceProduct, int printerID, int index_carte, int printerLabel) {
        this(idCarte, nameCarte, idProduct, nameProduct, numberProduct, priceProduct, printerID, index_carte,
                null, null, printerLabel, null);
    }

    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct,
            double priceProduct, int printerID, int index_carte, String ref_web, String ref_web_carte,
            int printerLabel, String path) {
        this.id = -1;
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerID = printerID;
        this.index_carte = index_carte;
        this.printerLabel = printerLabel;
        this.ref_web = ref_web;
        this.ref_web_carte = ref_web_carte;
        this.path = path;
    }

    /** @return the id of the item row once saved with its line, -1 before */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public int getNumberProduct() {
        return numberProduct;
    }

    public double getPriceProduct() {
        return priceProduct;
    }

    public int getPrinterID() {
        return printerID;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public String getRef_web() {
        return ref_web;
    }

    public String getRef_web_carte() {
        return ref_web_carte;
    }

    public String getPath() {
        return path;
    }

    public TicketLineInfo getTicketLineInfo() {
        return ticketLineInfo;
    }

    public void setTicketLineInfo(TicketLineInfo ticketLineInfo) {
        this.ticketLineInfo = ticketLineInfo;
    }

    /** @return the price of the item, empty when it comes with the menu at no extra cost */
    public String printPrice() {
        if (priceProduct != 0) {
            return Formats.CURRENCY.formatValue(priceProduct * numberProduct);
        } else {
            return "";
        }
    }
}
