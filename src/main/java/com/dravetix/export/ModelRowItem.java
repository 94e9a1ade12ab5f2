/*
 * Holds one row of turnover figures, labelled by key, with a BigDecimal total and Double sums for
 * each payment type and each tax rate, all starting at zero. loadData fills one row per bucket
 * plus a TOTAL row through the addTo methods. ExportTurnoverExcel reads the getters to fill the
 * sheet columns.
 */
package com.dravetix.export;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ModelRowItem {

    private String key;
    
    /**
     * Starts as zero with scale 0; after addToTotal, the sum takes the largest scale of the values
     * added.
     */
    private BigDecimal total = new BigDecimal(BigInteger.ZERO);
    
    private Double amount_espece = 0.0;
    private Double amount_cheque = 0.0;
    private Double amount_cb = 0.0;
    private Double amount_ticket_resto = 0.0;
    private Double amount_avoir = 0.0;
    
    /**
     * Tax sums are kept apart from payment sums; loadData fills them from tax lines, not from
     * payments.
     */
    private Double amount_tax20 = 0.0;
    private Double amount_tax10 = 0.0;
    private Double amount_tax5_5 = 0.0;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }
    
    public Double getAmount_espece() {
        return amount_espece;
    }

    public void setAmount_espece(Double amount_espece) {
        this.amount_espece = amount_espece;
    }

    public Double getAmount_cheque() {
        return amount_cheque;
    }

    public void setAmount_cheque(Double amount_cheque) {
        this.amount_cheque = amount_cheque;
    }

    public Double getAmount_cb() {
        return amount_cb;
    }

    public void setAmount_cb(Double amount_cb) {
        this.amount_cb = amount_cb;
    }

    public Double getAmount_ticket_resto() {
        return amount_ticket_resto;
    }

    public void setAmount_ticket_resto(Double amount_ticket_resto) {
        this.amount_ticket_resto = amount_ticket_resto;
    }

    public Double getAmount_avoir() {
        return amount_avoir;
    }

    public void setAmount_avoir(Double amount_avoir) {
        this.amount_avoir = amount_avoir;
    }

    public Double getAmount_tax20() {
        return amount_tax20;
    }

    public void setAmount_tax20(Double amount_tax20) {
        this.amount_tax20 = amount_tax20;
    }

    public Double getAmount_tax10() {
        return amount_tax10;
    }

    public void setAmount_tax10(Double amount_tax10) {
        this.amount_tax10 = amount_tax10;
    }

    public Double getAmount_tax5_5() {
        return amount_tax5_5;
    }

    public void setAmount_tax5_5(Double amount_tax5_5) {
        this.amount_tax5_5 = amount_tax5_5;
    }
    
    /**
     * Replaces total with a new value, since BigDecimal.add does not change the original; a null
     * argument throws NullPointerException.
     */
    public void addToTotal(BigDecimal value){
        this.total = this.total.add(value);
    }
    
    /**
     * This and the other Double adders unbox both sides, so a null argument, or a field set to
     * null, throws NullPointerException; only addToCb skips a null argument.
     */
    public void addToCheque(Double value) {
        this.amount_cheque += value;
    }

    public void addToEspece(Double value) {
        this.amount_espece += value;
    }
    
    /**
     * A null payment value is skipped, leaving the CB sum unchanged.
     */
    public void addToCb(Double value) {
        if (value != null)
            this.amount_cb += value;
    }

    public void addToTicketResto(Double value) {
        this.amount_ticket_resto += value;
    }

    public void addToAvoir(Double value) {
        this.amount_avoir += value;
    }
    
    public void addToTax20(Double value) {
        this.amount_tax20 += value;
    }
    
    public void addToTax10(Double value) {
        this.amount_tax10 += value;
    }
    
    public void addToTax5_5(Double value) {
        this.amount_tax5_5 += value;
    }

    /**
     * Lists every field for logging; the sheet does not use this text.
     */
    @Override
    public String toString() {
        return "ModelRowItem{" + "key=" + key + ", total=" + total + ", amount_espece=" + amount_espece + ", amount_cheque=" + amount_cheque + ", amount_cb=" + amount_cb + ", amount_ticket_resto=" + amount_ticket_resto + ", amount_avoir=" + amount_avoir + ", amount_tax20=" + amount_tax20 + ", amount_tax10=" + amount_tax10 + ", amount_tax5_5=" + amount_tax5_5 + '}';
    }
    
}
