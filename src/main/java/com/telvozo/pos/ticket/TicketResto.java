package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;

/**
 * A meal voucher (titre-restaurant) read from its 24-digit bar code:
 * the face value in cents is at positions 12 to 16 (5 digits, e.g. "00850" for 8,50 €)
 * and the last digit of its year of validity at position 17.
 */
public class TicketResto {

    private static final int CODE_LENGTH = 24;

    private final String code;
    private final double amount;
    private final int validityYear;

    public TicketResto(String code, double amount, int validityYear) {
        this.code = code;
        this.amount = amount;
        this.validityYear = validityYear;
    }

    /**
     * @param code the digits of the bar code
     * @return the voucher
     * @throws BasicException if the code is not a voucher bar code
     */
    public static TicketResto parse(String code) throws BasicException {
        if (code == null || code.length() != CODE_LENGTH || !code.chars().allMatch(Character::isDigit)) {
            throw new BasicException("Code ticket restaurant invalide : " + code);
        }
        double amount = Integer.parseInt(code.substring(11, 16)) / 100.0;
        int yearDigit = code.charAt(16) - '0';
        // the year of the decade nearest to today ending with this digit
        int currentYear = java.time.Year.now().getValue();
        int year = currentYear - currentYear % 10 + yearDigit;
        if (year > currentYear + 5) {
            year -= 10;
        } else if (year < currentYear - 5) {
            year += 10;
        }
        return new TicketResto(code, amount, year);
    }

    /** @return the bar code of the voucher */
    public String getCode() {
        return code;
    }

    public double getAmount() {
        return amount;
    }

    public int getValidityYear() {
        return validityYear;
    }
}
