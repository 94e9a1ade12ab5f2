package com.telvozo.pos.ticket;

/**
 * The payments of a month in the history of the caisse. JPanelHistoriqueCaisse only keeps a list of them
 * and reads no member of them.
 */
public class orderPaymentInfo {
}
