package com.telvozo.pos.ticket;

/**
 * A row of the table of the delivery orders (SuiviController), with its selection check box.
 */
public class TicketInfoViewLV {

    private final String numOrder;
    private final String hourOrder;
    private final String prevueOrder;
    private final String customerOrder;
    private final String phoneOrder;
    private final String cityOrder;
    private final String paymentOrder;
    private final String totalOrder;
    private final String serveurOrder;
    private final String livreurOrder;
    private final String orderAccepted;
    private Boolean selected = false;

    public TicketInfoViewLV(String numOrder, String hourOrder, String prevueOrder, String customerOrder, String phoneOrder,
            String cityOrder, String paymentOrder, String totalOrder, String serveurOrder, String livreurOrder, String orderAccepted) {
        this.numOrder = numOrder;
        this.hourOrder = hourOrder;
        this.prevueOrder = prevueOrder;
        this.customerOrder = customerOrder;
        this.phoneOrder = phoneOrder;
        this.cityOrder = cityOrder;
        this.paymentOrder = paymentOrder;
        this.totalOrder = totalOrder;
        this.serveurOrder = serveurOrder;
        this.livreurOrder = livreurOrder;
        this.orderAccepted = orderAccepted;
    }

    public String getNumOrder() {
        return numOrder;
    }

    public String getHourOrder() {
        return hourOrder;
    }

    /** @return the expected delivery time */
    public String getPrevueOrder() {
        return prevueOrder;
    }

    public String getCustomerOrder() {
        return customerOrder;
    }

    public String getPhoneOrder() {
        return phoneOrder;
    }

    public String getCityOrder() {
        return cityOrder;
    }

    public String getPaymentOrder() {
        return paymentOrder;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getServeurOrder() {
        return serveurOrder;
    }

    public String getLivreurOrder() {
        return livreurOrder;
    }

    /** @return "true" or "false" */
    public String getOrderAccepted() {
        return orderAccepted;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelectd(Boolean selected) {
        this.selected = selected != null && selected;
    }
}
