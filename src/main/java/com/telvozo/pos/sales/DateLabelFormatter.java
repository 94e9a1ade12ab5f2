package com.telvozo.pos.sales;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFormattedTextField.AbstractFormatter;

/**
 * The text of the date pickers (jdatepicker): the chosen day as dd/MM/yyyy.
 */
public class DateLabelFormatter extends AbstractFormatter {

    private static final long serialVersionUID = 1L;

    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public Object stringToValue(String text) throws ParseException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateFormatter.parse(text.trim()));
        return cal;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (value instanceof Calendar) {
            return dateFormatter.format(((Calendar) value).getTime());
        }
        if (value instanceof java.util.Date) {
            return dateFormatter.format((java.util.Date) value);
        }
        return "";
    }
}
