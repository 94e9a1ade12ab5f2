package com.telvozo.pos.ticket;

/**
 * A row of the tables of orders to recall (pending orders, reprint), with the bipper of the order.
 */
public class TicketInfoViewRappel {

    private final Integer numOrder;
    private final String customerOrder;
    private final String tableOrder;
    private final Integer bipper;
    private final String dateOrder;
    private final String hourOrder;
    private final String typeOrder;
    private final String etatOrder;
    private final String totalOrder;
    private final String serveurOrder;
    private final String sourceOrder;

    public TicketInfoViewRappel(Integer numOrder, String customerOrder, String tableOrder, Integer bipper, String dateOrder,
            String hourOrder, String typeOrder, String etatOrder, String totalOrder, String serveurOrder, String sourceOrder) {
        this.numOrder = numOrder;
        this.customerOrder = customerOrder;
        this.tableOrder = tableOrder;
        this.bipper = bipper;
        this.dateOrder = dateOrder;
        this.hourOrder = hourOrder;
        this.typeOrder = typeOrder;
        this.etatOrder = etatOrder;
        this.totalOrder = totalOrder;
        this.serveurOrder = serveurOrder;
        this.sourceOrder = sourceOrder;
    }

    public Integer getNumOrder() {
        return numOrder;
    }

    public String getCustomerOrder() {
        return customerOrder;
    }

    public String getTableOrder() {
        return tableOrder;
    }

    /** @return the bipper number, empty when the order has none */
    public String getBipperOrder() {
        return bipper == null || bipper == 0 ? "" : String.valueOf(bipper);
    }

    public String getDateOrder() {
        return dateOrder;
    }

    public String getHourOrder() {
        return hourOrder;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public String getEtatOrder() {
        return etatOrder;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getServeurOrder() {
        return serveurOrder;
    }

    public String getSourceOrder() {
        return sourceOrder;
    }
}
