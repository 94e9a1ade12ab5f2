package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * Une course (sortie d'argent de la caisse pour un achat) : le produit acheté,
 * la quantité, le prix, et l'utilisateur qui l'a faite.
 */
public class Course {

    private int id;
    private String product;
    private double unit;
    private double price;
    private Date created;
    private Date date_validation;
    private String id_user;
    private UserInfo user;

    public int getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }

    public double getUnit() {
        return unit;
    }

    public double getPrice() {
        return price;
    }

    public Date getCreated() {
        return created;
    }

    public Date getDate_validation() {
        return date_validation;
    }

    public String getId_user() {
        return id_user;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    // DataLogicProduct.requestCourse: C.ID, C.PRODUCT, C.UNITS, C.PRICE, C.VALID, C.CREATED, C.DATE_VALIDATION, C.USER_OPERATOR
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Course course = new Course();
                course.id = dr.getInt(1);
                course.product = dr.getString(2);
                Double units = dr.getDouble(3);
                course.unit = units == null ? 0.0 : units;
                Double price = dr.getDouble(4);
                course.price = price == null ? 0.0 : price;
                course.created = dr.getTimestamp(6);
                course.date_validation = dr.getTimestamp(7);
                course.id_user = dr.getString(8);
                return course;
            }
        };
    }
}
