package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.TicketKitchen;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reads the orders that the master caisse serves on /items/orders.
 */
class OrdersParserTest {

    private static final String ORDERS = "{\"orders\": [{\"id\": 7, \"type_order\": \"A Emporter\", \"created\": 1700000000000,"
            + " \"caisse\": \"Caisse 2\", \"num_order\": 42, \"num_table\": 0, \"bipper\": 5, \"couverts\": 2, \"date_order\": 1700000060000,"
            + " \"lines\": ["
            + "  {\"id\": 11, \"ticket\": 7, \"product\": \"Burger\", \"units\": 1.0, \"note\": \"bien cuit\", \"finished\": false,"
            + "   \"supplements\": \"Cheddar+Bacon\", \"ingredients\": \"Oignon\", \"id_line\": 3, \"status\": \"Modifié\", \"paid\": true,"
            + "   \"lines_size\": 2, \"after_separator\": \"Emporter plus tard\", \"place_served\": \"A Emporter\", \"numero_line\": 1,"
            + "   \"ingredients_inclus\": \"Salade\", \"finished_date\": null, \"print_warning\": true, \"printer_kitchen\": \"192.168.1.50\","
            + "   \"items\": []},"
            + "  {\"id\": 12, \"ticket\": 7, \"product\": \"Menu Midi\", \"units\": 1.0, \"finished\": true, \"finished_date\": 1700000600000,"
            + "   \"id_line\": 4, \"paid\": false, \"lines_size\": 2, \"numero_line\": 2, \"print_warning\": false,"
            + "   \"items\": [{\"product\": \"Frites\", \"units\": 2.0, \"supplements\": \"Ketchup\", \"ingredients\": null}]}"
            + " ]}]}";

    @Test
    void readsOrdersLinesAndItems() throws Exception {
        List<TicketKitchen> orders = OrdersParser.parseOrders(new JSONObject(ORDERS));

        assertEquals(1, orders.size());
        TicketKitchen order = orders.get(0);
        assertEquals(7, order.getId());
        assertEquals(42, order.getNum_order());
        assertEquals("Caisse 2", order.getCaisse());
        assertEquals("A Emporter", order.getType_order());
        assertEquals(5, order.getBipper());
        assertEquals(2, order.getCouverts());
        assertEquals(1700000000000L, order.getDate_created().getTime());
        assertEquals(1700000060000L, order.getTime_order());
        assertEquals(2, order.getLines().size());

        LineKitchen burger = order.getLines().get(0);
        assertEquals(11, burger.getId());
        assertEquals(7, burger.getTicket());
        assertEquals("Burger", burger.getProduct());
        assertEquals("bien cuit", burger.getNote());
        assertFalse(burger.isFinished());
        assertNull(burger.getFinishedDate());
        assertEquals(Arrays.asList("Cheddar", "Bacon"), burger.getListSupplement());
        assertEquals(Arrays.asList("Oignon"), burger.getListIngredient());
        assertEquals(3, burger.getId_line_source());
        assertEquals("Modifié", burger.getStatus());
        assertTrue(burger.isPaid());
        assertEquals(2, burger.getOrder_size());
        assertEquals("Emporter plus tard", burger.getAfterSeparator());
        assertEquals(1, burger.getNumero_line());
        assertEquals("Salade", burger.getIngredientsInclus());
        assertTrue(burger.isPrint_warning());
        assertEquals("192.168.1.50", burger.getPrinter_kitchen());
        assertTrue(burger.getItems().isEmpty());

        LineKitchen menu = order.getLines().get(1);
        assertTrue(menu.isFinished());
        assertEquals(1700000600000L, menu.getFinishedDate().getTime());
        assertTrue(menu.getListSupplement().isEmpty());
        assertEquals(1, menu.getItems().size());
        ItemLine frites = menu.getItems().get(0);
        assertEquals("Frites", frites.getProduct());
        assertEquals(2.0, frites.getUnits());
        assertEquals("Ketchup", frites.getSupplements());
        assertNull(frites.getIngredients());
    }

    @Test
    void noOrders() throws Exception {
        assertTrue(OrdersParser.parseOrders(new JSONObject("{\"orders\": []}")).isEmpty());
        assertTrue(OrdersParser.parseOrders(new JSONObject("{}")).isEmpty());
    }
}
