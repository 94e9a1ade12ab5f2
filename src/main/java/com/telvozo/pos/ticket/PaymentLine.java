package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * The payments of one mode over a period: SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(P.ID) ... GROUP BY P.PAYMENT.
 */
public class PaymentLine {

    private String m_PaymentType;
    private double m_PaymentValue;
    private int m_PaymentCount;

    public PaymentLine(String paymentType, double paymentValue, int paymentCount) {
        m_PaymentType = paymentType;
        m_PaymentValue = paymentValue;
        m_PaymentCount = paymentCount;
    }

    public String getM_PaymentType() {
        return m_PaymentType;
    }

    public void setM_PaymentType(String paymentType) {
        m_PaymentType = paymentType;
    }

    public double getM_PaymentValue() {
        return m_PaymentValue;
    }

    public void setM_PaymentValue(double paymentValue) {
        m_PaymentValue = paymentValue;
    }

    public int getM_PaymentCount() {
        return m_PaymentCount;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Double value = dr.getDouble(2);
                Integer count = dr.getInt(3);
                return new PaymentLine(dr.getString(1), value == null ? 0.0 : value, count == null ? 0 : count);
            }
        };
    }
}
