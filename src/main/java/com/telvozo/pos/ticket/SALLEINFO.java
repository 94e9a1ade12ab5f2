package com.telvozo.pos.ticket;

import java.io.Serializable;

/**
 * A dining room (salle) of the table plan.
 */
public class SALLEINFO implements Serializable {

    private static final long serialVersionUID = 1865478512365478L;
    private final int id;
    private final String name;

    public SALLEINFO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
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
