package com.telvozo.pos.parser;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.TicketKitchen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lit les commandes cuisine que la caisse maître sert sur son port 9095 (/items/orders, /items/ordershistorik,
 * et le champ "data" de /items/change) :
 * <pre>
 * {"orders": [ {"id", "type_order", "created", "caisse", "num_order", "num_table", "bipper", "couverts", "date_order",
 *               "lines": [ {"id", "ticket", "product", "units", "note", "finished", "supplements", "ingredients",
 *                           "id_line", "status", "paid", "lines_size", "after_separator", "place_served",
 *                           "numero_line", "ingredients_inclus", "finished_date", "print_warning", "printer_kitchen",
 *                           "items": [ {"product", "units", "supplements", "ingredients"} ] } ] } ]}
 * </pre>
 * Les dates sont en millisecondes ; une valeur absente ou null est lue comme NULL en base.
 * Chaque objet est lu par le lecteur de son bean, comme une ligne des tables TICKETS_KITCHEN, LINES_KITCHEN
 * et ITEMS_LINE (mêmes colonnes, dans l'ordre des requêtes de DataLogicDK).
 */
public class OrdersParser {

    /** Colonnes de DataLogicDK pour TICKETS_KITCHEN, dans l'ordre de la requête (null : non transmise). */
    private static final String[] TICKET_KEYS = {
        "id", null, "type_order", "created", "caisse", "num_order", "num_table", "bipper", "couverts",
        null, "date_order", null, null};

    /** Colonnes de DataLogicDK pour LINES_KITCHEN, dans l'ordre de la requête. */
    private static final String[] LINE_KEYS = {
        "id", "ticket", "product", "units", "note", null, "finished", "supplements", "ingredients",
        "id_line", "status", "paid", null, "lines_size", "after_separator", "place_served", null,
        "numero_line", null, "ingredients_inclus", "finished_date", "print_warning", "printer_kitchen"};

    /** Colonnes de DataLogicDK pour ITEMS_LINE, dans l'ordre de la requête. */
    private static final String[] ITEM_KEYS = {
        null, null, "product", "units", null, "supplements", "ingredients", null};

    private OrdersParser() {
    }

    /**
     * @param data la réponse de la caisse maître
     * @return les commandes avec leurs lignes et les produits de leurs menus ; vide sans "orders"
     * @throws BasicException si une valeur n'a pas le type de sa colonne
     */
    public static List<TicketKitchen> parseOrders(JSONObject data) throws BasicException {
        List<TicketKitchen> orders = new ArrayList<>();
        JSONArray dataOrders = data.optJSONArray("orders");
        if (dataOrders == null) {
            return orders;
        }
        for (int i = 0; i < dataOrders.length(); i++) {
            JSONObject objOrder = dataOrders.getJSONObject(i);
            TicketKitchen order = (TicketKitchen) TicketKitchen.getSerializerRead().readValues(new JsonRow(objOrder, TICKET_KEYS));

            List<LineKitchen> lines = new ArrayList<>();
            JSONArray dataLines = objOrder.optJSONArray("lines");
            if (dataLines != null) {
                for (int j = 0; j < dataLines.length(); j++) {
                    JSONObject objLine = dataLines.getJSONObject(j);
                    LineKitchen line = (LineKitchen) LineKitchen.getSerializerRead().readValues(new JsonRow(objLine, LINE_KEYS));

                    List<ItemLine> items = new ArrayList<>();
                    JSONArray dataItems = objLine.optJSONArray("items");
                    if (dataItems != null) {
                        for (int k = 0; k < dataItems.length(); k++) {
                            items.add((ItemLine) ItemLine.getSerializerRead().readValues(new JsonRow(dataItems.getJSONObject(k), ITEM_KEYS)));
                        }
                    }
                    line.setItems(items);
                    lines.add(line);
                }
            }
            order.setLines(lines);
            orders.add(order);
        }
        return orders;
    }

    /**
     * Un objet JSON vu comme une ligne de résultat : la colonne n est la clé keys[n - 1].
     */
    private static class JsonRow implements DataRead {

        private final JSONObject obj;
        private final String[] keys;

        JsonRow(JSONObject obj, String[] keys) {
            this.obj = obj;
            this.keys = keys;
        }

        private Object value(int columnIndex) {
            String key = columnIndex >= 1 && columnIndex <= keys.length ? keys[columnIndex - 1] : null;
            if (key == null || obj.isNull(key)) {
                return null;
            }
            return obj.get(key);
        }

        @Override
        public Integer getInt(int columnIndex) throws BasicException {
            Object v = value(columnIndex);
            try {
                return v == null ? null : (v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim()));
            } catch (NumberFormatException e) {
                throw new BasicException("Entier attendu : " + v, e);
            }
        }

        @Override
        public String getString(int columnIndex) {
            Object v = value(columnIndex);
            return v == null ? null : v.toString();
        }

        @Override
        public Double getDouble(int columnIndex) throws BasicException {
            Object v = value(columnIndex);
            try {
                return v == null ? null : (v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim()));
            } catch (NumberFormatException e) {
                throw new BasicException("Nombre attendu : " + v, e);
            }
        }

        @Override
        public Boolean getBoolean(int columnIndex) {
            Object v = value(columnIndex);
            if (v == null) {
                return null;
            }
            if (v instanceof Boolean) {
                return (Boolean) v;
            }
            if (v instanceof Number) {
                return ((Number) v).intValue() != 0;
            }
            return "true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString());
        }

        @Override
        public Date getTimestamp(int columnIndex) throws BasicException {
            Object v = value(columnIndex);
            try {
                return v == null ? null : new Date(v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim()));
            } catch (NumberFormatException e) {
                throw new BasicException("Date attendue : " + v, e);
            }
        }

        @Override
        public byte[] getBytes(int columnIndex) {
            return null;
        }

        @Override
        public Object getObject(int columnIndex) {
            return value(columnIndex);
        }
    }
}
