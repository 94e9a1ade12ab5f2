package com.telvozo.pos.ticket;

import java.io.Serializable;

/**
 * A table of the table plan: its number, its shape ("rectangle", "cercle" or "comptoir"),
 * its position in the plan and whether it is free (no pending order on it).
 */
public class TableInfo implements Serializable {

    private static final long serialVersionUID = 4478512369874512L;
    private final int id;
    private final int number;
    private final String type;
    private final double x;
    private final double y;
    private boolean available;

    public TableInfo(int id, int number, String type, double x, double y) {
        this.id = id;
        this.number = number;
        this.type = type;
        this.x = x;
        this.y = y;
        this.available = true;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
