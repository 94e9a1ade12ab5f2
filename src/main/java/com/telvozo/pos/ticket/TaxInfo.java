package com.telvozo.pos.ticket;

import java.io.Serializable;

/**
 * A tax of TAXCATEGORIES: its id, its name (e.g. "10%") and its rate as a fraction (0.10).
 */
public class TaxInfo implements Serializable {

    private static final long serialVersionUID = -2705212098856473043L;
    private final String id;
    private final String name;
    private final double rate;

    public TaxInfo(String id, String name, double rate) {
        this.id = id;
        this.name = name;
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return name;
    }
}
