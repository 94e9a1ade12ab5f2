package com.procaisse.notifications;

import com.telvozo.beans.OrderOnLine;

/**
 * A row of the table of online orders (PopUpOnLineOrder): the texts shown in its columns, the state of the
 * order (0 new, 1 removed by the shop, 2 handled) and the order itself.
 */
public class OnLineOrderView {

    private final String commandNum;
    private final String dateOrder;
    private final String dateDelivry;
    private final String typeOrder;
    private final String customerName;
    private final String customerTel;
    private final String totalOrder;
    private final String typePayement;
    private final int status;
    private final String customerAdress;
    private final OrderOnLine doc;

    public OnLineOrderView(String commandNum, String dateOrder, String dateDelivry, String typeOrder,
            String customerName, String customerTel, String totalOrder, String typePayement, int status,
            String customerAdress, OrderOnLine doc) {
        this.commandNum = commandNum;
        this.dateOrder = dateOrder;
        this.dateDelivry = dateDelivry;
        this.typeOrder = typeOrder;
        this.customerName = customerName;
        this.customerTel = customerTel;
        this.totalOrder = totalOrder;
        this.typePayement = typePayement;
        this.status = status;
        this.customerAdress = customerAdress;
        this.doc = doc;
    }

    public String getCommandNum() {
        return commandNum;
    }

    public String getDateOrder() {
        return dateOrder;
    }

    public String getDateDelivry() {
        return dateDelivry;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getTypePayement() {
        return typePayement;
    }

    /** @return 0 for a new order, 1 for an order removed by the shop, 2 for an order already handled */
    public int getStatus() {
        return status;
    }

    public String getCustomerAdress() {
        return customerAdress;
    }

    public OrderOnLine getDoc() {
        return doc;
    }
}
