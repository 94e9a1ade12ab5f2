package com.telvozo.pos.ticket;

/**
 * A row of the table of the delivered orders waiting to be cashed in (SuiviController), with its selection check box.
 */
public class TicketInfoViewLivre {

    private final String numOrder;
    private final String hourOrder;
    private final String customerOrder;
    private final String phoneOrder;
    private final String addressOrder;
    private final String cityOrder;
    private final String totalOrder;
    private final String livreurOrder;
    private Boolean selected = false;

    public TicketInfoViewLivre(String numOrder, String hourOrder, String customerOrder, String phoneOrder,
            String addressOrder, String cityOrder, String totalOrder, String livreurOrder) {
        this.numOrder = numOrder;
        this.hourOrder = hourOrder;
        this.customerOrder = customerOrder;
        this.phoneOrder = phoneOrder;
        this.addressOrder = addressOrder;
        this.cityOrder = cityOrder;
        this.totalOrder = totalOrder;
        this.livreurOrder = livreurOrder;
    }

    public String getNumOrder() {
        return numOrder;
    }

    public String getHourOrder() {
        return hourOrder;
    }

    public String getCustomerOrder() {
        return customerOrder;
    }

    public String getPhoneOrder() {
        return phoneOrder;
    }

    public String getAddressOrder() {
        return addressOrder;
    }

    public String getCityOrder() {
        return cityOrder;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getLivreurOrder() {
        return livreurOrder;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelectd(Boolean selected) {
        this.selected = selected != null && selected;
    }
}
