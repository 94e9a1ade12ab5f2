package com.telvozo.pos.sales;

import javax.swing.JPanel;

/**
 * The lines of a ticket, as the invoices screen (JListFacture) declares them.
 * The first commit declares the field and shows the lines in its own table: nothing is called on it.
 */
public class JTicketLines extends JPanel {

    private static final long serialVersionUID = 1L;
}
