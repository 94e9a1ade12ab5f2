package com.telvozo.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telvozo.basic.BasicException;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class FormatsTest {

    @Test
    void currencyFormatsAndParsesFrenchEuroAmounts() throws BasicException {
        assertEquals("12,50 \u20ac", Formats.CURRENCY.formatValue(12.5));
        assertEquals("1 234,57 \u20ac", Formats.CURRENCY.formatValue(1234.565));
        assertEquals("-3,00 \u20ac", Formats.CURRENCY.formatValue(-3));
        assertEquals(12.5, (Double) Formats.CURRENCY.parseValue("12,50 \u20ac"), 1e-9);
        assertEquals(1234.5, (Double) Formats.CURRENCY.parseValue("1 234,5"), 1e-9);
        assertEquals(7.25, (Double) Formats.CURRENCY.parseValue("7.25"), 1e-9);
        assertEquals("", Formats.CURRENCY.formatValue(null));
        assertNull(Formats.CURRENCY.parseValue("  "));
    }

    @Test
    void numbersAndPercent() throws BasicException {
        assertEquals("3", Formats.INT.formatValue(3.0));
        assertEquals("1 500", Formats.INT.formatValue(1500));
        assertEquals(12, Formats.INT.parseValue("12"));
        assertEquals("2,50", Formats.DOUBLE.formatValue(2.5));
        assertEquals("0,375", Formats.QTT.formatValue(0.375));
        assertEquals("5,5%", Formats.PERCENT.formatValue(0.055));
        assertEquals(0.1, (Double) Formats.PERCENT.parseValue("10%"), 1e-9);
    }

    @Test
    void datesRoundTrip() throws BasicException {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.DECEMBER, 31);
        assertEquals("31/12/2024", Formats.DATE.formatValue(c.getTime()));
        assertEquals(c.getTime(), (Date) Formats.DATE.parseValue("31/12/2024"));
    }

    @Test
    void badInputRaisesBasicException() {
        assertThrows(BasicException.class, () -> Formats.CURRENCY.parseValue("douze"));
        assertThrows(BasicException.class, () -> Formats.CURRENCY.parseValue("12,5,0"));
        assertThrows(BasicException.class, () -> Formats.DOUBLE.parseValue("NaN"));
        assertThrows(BasicException.class, () -> Formats.INT.parseValue("2,5"));
        assertThrows(BasicException.class, () -> Formats.DATE.parseValue("31/02/2024"));
        assertThrows(BasicException.class, () -> Formats.DATE.parseValue("31/12/2024 extra"));
        assertThrows(BasicException.class, () -> Formats.BOOLEAN.parseValue("peut-\u00eatre"));
    }
}
