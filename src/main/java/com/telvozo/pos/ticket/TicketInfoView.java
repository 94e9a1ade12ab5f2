package com.telvozo.pos.ticket;

/**
 * A row of the tables of orders (suivi, customer history, invoices, reprint).
 */
public class TicketInfoView {

    private final Integer numOrder;
    private final String customerOrder;
    private final String tableOrder;
    private final String dateOrder;
    private final String hourOrder;
    private final String typeOrder;
    private final String etatOrder;
    private final String totalOrder;
    private final String serveurOrder;
    private final String sourceOrder;

    public TicketInfoView(Integer numOrder, String customerOrder, String tableOrder, String dateOrder, String hourOrder,
            String typeOrder, String etatOrder, String totalOrder, String serveurOrder, String sourceOrder) {
        this.numOrder = numOrder;
        this.customerOrder = customerOrder;
        this.tableOrder = tableOrder;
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
