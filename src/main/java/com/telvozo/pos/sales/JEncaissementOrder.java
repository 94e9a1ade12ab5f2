package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Component;
import java.io.IOException;

/**
 * The payment of a pending order of the cash history: its lines not paid yet (see JEncaissement).
 */
public class JEncaissementOrder {

    private JEncaissementOrder() {
    }

    /**
     * @return {payments, validated, change given back, lines paid, amount due, tickets avoir used by index of payment}
     */
    public static Object[] showMessage(Component parent, DataLogicSales dlSales, DataLogicOrder dlOrders, AppView app, TicketInfo order)
            throws BasicException, IOException {
        return JEncaissement.show(parent, dlOrders, order, true);
    }
}
