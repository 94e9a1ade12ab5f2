package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.ticket.AddressInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer (table CUSTOMERS): a person or a company ("company" type), with its discount in percent,
 * the company it belongs to (-1 for none) and its delivery addresses.
 * Read by DataLogicCustomers: SELECT ID, NAME, CARD, NOTES, MAXDEBT, VISIBLE, CURDATE, CURDEBT, PHONE, PHONE2,
 * EMAIL, COMPANY (-1 when NULL), DISCOUNT, RESPONSIBLE, INTERLOCUTOR, FUNCTION_INT, RANGECOMPANY, TYPE FROM CUSTOMERS.
 */
public class CustomerInfoExt implements Serializable {

    private static final long serialVersionUID = 8543216987456321L;
    private int id = -1;
    private String name;
    private String notes;
    private String phone;
    private String phone2;
    private String email;
    private int company = -1;
    private double discount;
    private String responsible;
    private String interlocutor;
    private String function_interlocutor;
    private String range;
    private String type;
    private List<AddressInfo> addresses = new ArrayList<>();

    public CustomerInfoExt() {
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** @return the id of the company of the customer, -1 for none */
    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    /** @return the discount granted to the customer, in percent */
    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getInterlocutor() {
        return interlocutor;
    }

    public void setInterlocutor(String interlocutor) {
        this.interlocutor = interlocutor;
    }

    public String getFunction_interlocutor() {
        return function_interlocutor;
    }

    public void setFunction_interlocutor(String function_interlocutor) {
        this.function_interlocutor = function_interlocutor;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AddressInfo> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AddressInfo> addresses) {
        this.addresses = addresses == null ? new ArrayList<AddressInfo>() : addresses;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CustomerInfoExt c = new CustomerInfoExt();
                c.id = dr.getInt(1);
                c.name = dr.getString(2);
                c.notes = dr.getString(4);
                // columns 3 and 5 to 8 (CARD, MAXDEBT, VISIBLE, CURDATE, CURDEBT) are not used by the application
                c.phone = dr.getString(9);
                c.phone2 = dr.getString(10);
                c.email = dr.getString(11);
                Integer company = dr.getInt(12);
                c.company = company == null ? -1 : company;
                Double discount = dr.getDouble(13);
                c.discount = discount == null ? 0.0 : discount;
                c.responsible = dr.getString(14);
                c.interlocutor = dr.getString(15);
                c.function_interlocutor = dr.getString(16);
                c.range = dr.getString(17);
                c.type = dr.getString(18);
                return c;
            }
        };
    }
}
