package com.telvozo.pos.ticket;

import java.io.Serializable;

/**
 * A user as recorded on a ticket or a caisse: its PEOPLE id, its name and its
 * counter (COUNTER_USER), printed beside the name on the tickets when positive.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 7537578737839L;
    private final String id;
    private final String name;
    private final int counter;

    public UserInfo(String id, String name, int counter) {
        this.id = id;
        this.name = name;
        this.counter = counter;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCounter() {
        return counter;
    }

    @Override
    public String toString() {
        return name;
    }
}
