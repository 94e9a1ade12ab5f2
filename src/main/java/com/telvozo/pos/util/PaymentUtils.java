package com.telvozo.pos.util;

import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preparation des paiements d'un ticket avant leur enregistrement.
 */
public class PaymentUtils {

    private PaymentUtils() {
    }

    /**
     * Regroupe les paiements en especes en un seul ; quand un ticket resto ou un avoir paie plus que sa part,
     * le trop-percu est repris sur les especes, ou rendu sous forme d'un nouvel "Avoir" negatif.
     * Les tickets avoir utilises sont marques utilises en base.
     * <p>
     * Attention : les paiements en especes sont retires de la liste recue.
     *
     * @param m_aPaymentInfo paiements saisis
     * @param ticketAvoirs tickets avoir utilises, ou null
     * @param dlOrders acces aux tickets avoir
     * @return les paiements a enregistrer
     */
    public static List<PaymentInfo> getPaymentToSave(List<PaymentInfo> m_aPaymentInfo, Map<Integer, TicketAvoir> ticketAvoirs, DataLogicOrder dlOrders) {
        List<PaymentInfo> paymentsToSave = new ArrayList<PaymentInfo>();
        List<PaymentInfo> paymentsToRemove = new ArrayList<PaymentInfo>();
        PaymentInfo paymentCash = new PaymentInfo();
        paymentCash.setNamePayment("Espece");
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if ("Espece".equals(paymentInfo.getName())) {
                paymentCash.setTotal(paymentCash.getTotal() + paymentInfo.getTotal());
                paymentCash.setPaid(paymentCash.getPaid() + paymentInfo.getPaid());
                paymentsToRemove.add(paymentInfo);
            }
        }
        m_aPaymentInfo.removeAll(paymentsToRemove);
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (("Ticket Resto".equals(paymentInfo.getName()) || "avoir".equalsIgnoreCase(paymentInfo.getName()))
                    && paymentInfo.getPaid() > paymentInfo.getTotal()) {
                // the overpaid part is deducted from cash, or given back as a new avoir
                double paidAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
                paymentInfo.setTotal(paymentInfo.getPaid());
                if (paymentCash.getPaid() > paidAvoir) {
                    paymentCash.setTotal(paymentCash.getTotal() - paidAvoir);
                } else {
                    paymentsToSave.add(new PaymentInfo("Avoir", -paidAvoir, -paidAvoir, paymentInfo.getName()));
                }
                paymentsToSave.add(paymentInfo);
            } else {
                paymentsToSave.add(paymentInfo);
            }
        }
        if (paymentCash.getTotal() > 0) {
            paymentsToSave.add(paymentCash);
        }

        if (ticketAvoirs != null) {
            for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
                TicketAvoir value = entry.getValue();
                value.setUsed(true);
                try {
                    dlOrders.updateTicketAvoir(value);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
        return paymentsToSave;
    }
}
