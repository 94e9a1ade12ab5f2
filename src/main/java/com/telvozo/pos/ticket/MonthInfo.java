package com.telvozo.pos.ticket;

/**
 * Un mois de l'année (1-12) et son nom affiché dans les listes.
 */
public class MonthInfo {

    private final int id;
    private final String name;

    public MonthInfo(int id, String name) {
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
