/*
 * Splits a date range into hourly, daily or monthly buckets, then builds one sales report row per
 * bucket from payment and tax queries, plus a closing TOTAL row. The constructor picks the bucket
 * size and fills the bucket map. Callers must then set both data-access objects, and optionally
 * the closed-register flag, before calling loadData. The resulting rows are stored under a single
 * page name that getPages returns.
 */
package com.dravetix.export;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.map.LinkedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportGeneratorHelper {

    final Logger logger = LoggerFactory.getLogger(ExportGeneratorHelper.class);

    private Date mDateStart = null;
    private Date mDateEnd = null;

    /**
     * Kept apart from the working bounds so that the first and last buckets can be clamped to the
     * exact requested range when isForClosedCaisse is set.
     */
    private Date cpyDateStart = null;
    private Date cpyDateEnd = null;

    private DataLogicSales dlSales = null;
    private DataLogicStats dlStats = null;

    /**
     * Insertion-ordered map from bucket label to bucket start in milliseconds, so report rows come
     * out in the order DateUtils fills them.
     */
    private Map<String, Long> mDates = null;

    private Calendar calendar_helper = Calendar.getInstance();

    private Boolean isForClosedCaisse = false;

    /**
     * Exactly one of these three flags becomes true in fillDates, and none does if either bound is
     * null.
     */
    private Boolean isDayly = false;
    private Boolean isMonthly = false;
    private Boolean isYearly = false;

    private List<ModelRowItem> rows = null;

    private Map<String, List<ModelRowItem>> pages = null;

    private final String TR_PAYMENT = "Ticket Resto";
    private final String ESPECE_PAYMENT = "Espece";
    private final String AVOIR_PAYMENT = "Avoir";
    private final String CB_PAYMENT = "CB";
    private final String CHEQUE_PAYMENT = "cheque";
    private final String CASHDRO_PAYMENT = "cashdro";
    private final String CASH_PAYMENT = "cash";

    public ExportGeneratorHelper(Date mDateStart, Date mDateEnd) {
        this.mDateStart = mDateStart;
        this.mDateEnd = mDateEnd;

        this.cpyDateStart = mDateStart;
        this.cpyDateEnd = mDateEnd;

        mDates = new LinkedHashMap<>();

        rows = new LinkedList<>();

        pages = new LinkedMap<>();

        // Runs before any setter can be called, so bucket choice depends only on the two dates.
        fillDates();
    }

    public Date getDateStart() {
        return mDateStart;
    }

    public Date getDateEnd() {
        return mDateEnd;
    }

    public void setDlSales(DataLogicSales dlSales) {
        this.dlSales = dlSales;
    }

    public void setDlStats(DataLogicStats dlStats) {
        this.dlStats = dlStats;
    }

    /**
     * TimeUnit.convert truncates, so a 32h59m span gives 32 hours and is still daily; 10 days
     * gives 240 hours and 10 days, so it is monthly; 90 days falls through to yearly.
     */
    private void fillDates() {
        if (mDateStart == null || mDateEnd == null) {
            return;
        }

        calendar_helper.setTime(mDateStart);

        long diff = mDateEnd.getTime() - mDateStart.getTime();

        long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
        long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        if (hours <= 32) {
            isDayly = true;

            DateUtils.fillHoursBetweenTwoDates(mDates, mDateStart, mDateEnd);
        } else if (days <= 31) {
            isMonthly = true;

            DateUtils.fillDaysOfMonth(mDates, mDateStart, mDateEnd);
        } else {
            isYearly = true;

            DateUtils.fillMonthsOfYear(mDates, mDateStart, mDateEnd);
        }
    }

    /**
     * Does nothing if no buckets were built. If either data-access object is missing, only the
     * TOTAL row is added, and it holds zeros.
     */
    public void loadData() {
        if (mDates == null || mDates.isEmpty()) {
            return;
        }

        ModelRowItem mModelRowTotal = new ModelRowItem();

        mModelRowTotal.setKey("TOTAL");

        int indexOffset = 0;

        for (Map.Entry<String, Long> entry : mDates.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();

            ModelRowItem mModelRowItem = null;

            Date s = new Date(value);
            Date e = null;

            mModelRowItem = new ModelRowItem();

            // Each bucket's end is derived from its start: the daily case keeps the hour and ends
            // at mm:59:59; the monthly case ends that day at 23:59:59; the yearly case moves to
            // the month's last day, for example February 29 in a leap year, at 23:59:59.
            calendar_helper.setTimeInMillis(value);

            if (isDayly) {
                mModelRowItem.setKey(key + "h");
            } else if (isMonthly) {
                calendar_helper.set(Calendar.HOUR_OF_DAY, 23);

                mModelRowItem.setKey(DateUtils.formatDate(new Date(value)));
            } else if (isYearly) {
                mModelRowItem.setKey(key);

                calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar_helper.set(Calendar.HOUR_OF_DAY, 23);
            }

            calendar_helper.set(Calendar.MINUTE, 59);
            calendar_helper.set(Calendar.SECOND, 59);

            e = calendar_helper.getTime();

            // This applies only when the flag was set before loadData; the first bucket then
            // starts at the requested start instead of the bucket boundary.
            if (indexOffset == 0 && isForClosedCaisse) {
                // S'assurer que le premier element depasse pas la date refrence
                s.setTime(cpyDateStart.getTime());
            }

            // The last bucket likewise ends at the requested end rather than at the bucket's 59:59
            // end.
            if (indexOffset == mDates.size() - 1 && isForClosedCaisse) {
                // S'assurer que le dernier element depasse pas la date refrence
                e.setTime(cpyDateEnd.getTime());
            }

            if (dlStats != null && dlSales != null) {
                // The row is added before the queries, so it stays in the report even if a query
                // below fails partway.
                rows.add(mModelRowItem);
                try {
                    // Get total amount
                    mModelRowItem.setTotal(dlStats.getTotalPaymentBetween(s, e));

                    // The row total comes from its own payment-total query, not from summing the
                    // per-type columns, so payment types not matched below still count here.
                    mModelRowTotal.addToTotal(mModelRowItem.getTotal());

                    // Get payment types
                    List<PaymentLine> mResultPayments = dlStats.loadPaymentBetween(s, e);

                    for (PaymentLine mPayment : mResultPayments) {
                        Double amount = mPayment.getM_PaymentValue();

                        // Type names are compared without regard to case. Espece, cashdro and cash
                        // all land in the cash column, and any other type is left out of the
                        // breakdown.
                        if (mPayment.getM_PaymentType().toLowerCase().equals(TR_PAYMENT.toLowerCase())) {
                            mModelRowItem.addToTicketResto(amount);
                            mModelRowTotal.addToTicketResto(amount);
                        } else if (mPayment.getM_PaymentType().toLowerCase().equals(AVOIR_PAYMENT.toLowerCase())) {
                            mModelRowItem.addToAvoir(amount);
                            mModelRowTotal.addToAvoir(amount);
                        } else if (mPayment.getM_PaymentType().toLowerCase().equals(CHEQUE_PAYMENT.toLowerCase())) {
                            mModelRowItem.addToCheque(amount);
                            mModelRowTotal.addToCheque(amount);
                        } else if (mPayment.getM_PaymentType().toLowerCase().equals(CB_PAYMENT.toLowerCase())) {
                            mModelRowItem.addToCb(amount);
                            mModelRowTotal.addToCb(amount);
                        } else if (mPayment.getM_PaymentType().toLowerCase().equals(ESPECE_PAYMENT.toLowerCase())
                                || mPayment.getM_PaymentType().toLowerCase().equals(CASHDRO_PAYMENT.toLowerCase())
                                || mPayment.getM_PaymentType().toLowerCase().equals(CASH_PAYMENT.toLowerCase())) {

                            mModelRowItem.addToEspece(amount);
                            mModelRowTotal.addToEspece(amount);
                        }
                    }

                    // Get taxes 
                    List<TaxeLine> mTaxesLines = dlSales.getTaxesBetwen(s, e);

                    for (TaxeLine mTaxLine : mTaxesLines) {
                        // Rates are compared exactly against 0.20, 0.10 and 0.055. A tax line with
                        // any other rate adds to no column.
                        if (mTaxLine.getRate() == 0.20) {
                            mModelRowItem.addToTax20(mTaxLine.getTax());
                            mModelRowTotal.addToTax20(mTaxLine.getTax());
                        } else if (mTaxLine.getRate() == 0.10) {
                            mModelRowItem.addToTax10(mTaxLine.getTax());
                            mModelRowTotal.addToTax10(mTaxLine.getTax());
                        } else if (mTaxLine.getRate() == 0.055) {
                            mModelRowItem.addToTax5_5(mTaxLine.getTax());
                            mModelRowTotal.addToTax5_5(mTaxLine.getTax());
                        }
                    }
                } catch (BasicException ex) {
                    // The failure is logged and the loop goes on with the next bucket, so the
                    // report is still produced with this row partly filled.
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }

            indexOffset++;
        }

        // Add row total to load data
        rows.add(mModelRowTotal);

        // Generate page name 
        String pageName = "Page 0";

        // The page title follows the bucket size: a single date for an hourly report, month and
        // year for a daily one, and the year alone for a monthly one.
        if (isDayly) {
            pageName = DateUtils.formatDate(mDateStart);
        } else if (isMonthly) {
            pageName = DateUtils.formatMonth(mDateStart) + " " + DateUtils.formatYear(mDateStart);
        } else if (isYearly) {
            pageName = DateUtils.formatYear(mDateStart);
        }

        // Each call appends to the same rows list. A page name that is already present has its
        // entry replaced with this list.
        pages.put(pageName, rows);
    }

    public Map<String, List<ModelRowItem>> getPages() {
        return pages;
    }

    public void setIsForClosedCaisse(boolean b) {
        this.isForClosedCaisse = b;
    }

}
