package com.telvozo.pos.sales;

/**
 * The editor of the active ticket, as the cash history (JPanelHistoriqueCaisse) declares it.
 * The first commit declares the field only: nothing is called on it.
 */
public interface TicketsEditor {
}
