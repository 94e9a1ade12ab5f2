package com.telvozo.pos.ticket;

import java.io.Serializable;

/**
 * A delivery man (a row of PEOPLE) assigned to a delivery order.
 */
public class LivreurInfo implements Serializable {

    private static final long serialVersionUID = 3265874125478963L;
    private final String id;
    private final String name;

    public LivreurInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
