package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An order sent to the kitchen display (table TICKETS_KITCHEN), with its lines to prepare.
 * Read by DataLogicDK: SELECT ID, TOTAL, TYPE_ORDER, CREATED, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS,
 * FINISHED, DATE_ORDER, STATUS, ID_TICKET.
 */
public class TicketKitchen {

    private int id;
    private String type_order;
    private Date date_created;
    private String caisse;
    private int num_order;
    private int num_table;
    private int bipper;
    private int couverts;
    private Date date_order;
    private long time_order;
    private List<LineKitchen> lines = new ArrayList<>();

    public TicketKitchen() {
    }

    public int getId() {
        return id;
    }

    public String getType_order() {
        return type_order;
    }

    public void setType_order(String type_order) {
        this.type_order = type_order;
    }

    public Date getDate_created() {
        return date_created;
    }

    /** @return the caisse the order comes from */
    public String getCaisse() {
        return caisse;
    }

    public int getNum_order() {
        return num_order;
    }

    public int getNum_table() {
        return num_table;
    }

    public void setNum_table(int num_table) {
        this.num_table = num_table;
    }

    public int getBipper() {
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public int getCouverts() {
        return couverts;
    }

    public void setCouverts(int couverts) {
        this.couverts = couverts;
    }

    public Date getDate_order() {
        return date_order;
    }

    /** @return the time of the order in milliseconds */
    public long getTime_order() {
        return time_order;
    }

    public List<LineKitchen> getLines() {
        return lines;
    }

    public void setLines(List<LineKitchen> lines) {
        this.lines = lines == null ? new ArrayList<LineKitchen>() : lines;
    }

    private static int intValue(Integer i) {
        return i == null ? 0 : i;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                TicketKitchen t = new TicketKitchen();
                t.id = dr.getInt(1);
                t.type_order = dr.getString(3);
                t.date_created = dr.getTimestamp(4);
                t.caisse = dr.getString(5);
                t.num_order = intValue(dr.getInt(6));
                t.num_table = intValue(dr.getInt(7));
                t.bipper = intValue(dr.getInt(8));
                t.couverts = intValue(dr.getInt(9));
                // TOTAL (2), FINISHED (10), STATUS (12) and ID_TICKET (13) are selected by DataLogicDK, not used here
                t.date_order = dr.getTimestamp(11);
                Date date = t.date_order != null ? t.date_order : t.date_created;
                t.time_order = date == null ? 0L : date.getTime();
                return t;
            }
        };
    }
}
