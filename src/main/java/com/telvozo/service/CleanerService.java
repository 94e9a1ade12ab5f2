/*
 * Deletes closing (clôture) data for periods dated today or later, but only when the register is
 * closed. The constructor takes the application view from BasicStorage and resolves DataLogicItems
 * from it, which both the open check and the cleanup use. cleanClotureAfterToday goes through the
 * day, month and year codes in turn. For each, it parses the id of the last stored grand total as
 * a date, walks back one period at a time while that date is still today's period or later, and
 * then deletes every id it collected.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.util.DateUtils;

import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CleanerService {

    private AppView m_App;
    private DataLogicItems m_dlItems;
    private Date m_today;
    /**
     * Period codes in processing order; the switch parses "j" ids as yyyyMMdd, "m" as yyyyMM and
     * "a" as yyyy.
     */
    private final String[] periods = new String[] {"j", "m", "a"};

    /**
     * Fails fast with UnsupportedOperationException when no application view is stored. m_today is
     * captured once here, so every comparison in a run uses the moment of construction.
     */
    private CleanerService() {
        m_App = (AppView) BasicStorage.getObject(BasicStorage.APP_ROOT_INSTANCE);
        if(m_App != null) {
            m_dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
            m_today = new Date();
        } else
            throw new UnsupportedOperationException("Une erreur est survenu lors d'initialisation de m_AppView");
    }

    /**
     * Reports the register's open flag. A missing register or a BasicException both count as open,
     * which makes cleanClotureAfterToday refuse to run in those cases.
     */
    private boolean isPosOpen(){
        try {
            CaisseInfo m_caisse = m_dlItems.getCaisse(AppLocal.token);
            if (m_caisse != null) {
                return m_caisse.isOuverte();
            }
            return true;
        } catch (BasicException ex) {
            Logger.getLogger(CleanerService.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }
    
    /**
     * Each call builds a fresh instance, so m_today and the DataLogicItems lookup are refreshed
     * per use.
     */
    public static CleanerService build() {
        return new CleanerService();
    }


    /**
     * Nettoyer les données des clotures effecuées aprés la date actuelle
     */
    public void cleanClotureAfterToday() throws BasicException {
        if(!isPosOpen()) {
            Calendar mCalendar = Calendar.getInstance();
            String id;
            for(String period : periods) {
                // A null result, meaning nothing stored for this period, leaves ids_to_clean empty
                // and skips to the next code.
                GrandTotalPeriode grandTotalPeriode = m_dlItems.getLastGrandTotalPeriode(period);
                List<String> ids_to_clean = new ArrayList<>();
                if(grandTotalPeriode != null) {
                    switch(period) {
                        case "j":
                            Date lastDateInsered = DateUtils.validateDateFormat(grandTotalPeriode.getId(), "yyyyMMdd");
                            if(lastDateInsered != null) {
                                // Parsed days are at midnight, so after() alone would miss today;
                                // the field checks add the current day. Example: if the last
                                // stored day is two days ahead, the loop collects that day, the
                                // next day and today, then stops at yesterday.
                                while(lastDateInsered.after(m_today) ||
                                        ( lastDateInsered.getDate() == m_today.getDate() &&
                                                lastDateInsered.getMonth() == m_today.getMonth() &&
                                                lastDateInsered.getYear() == m_today.getYear())) {
                                    mCalendar.setTime(lastDateInsered);
                                    id = DateUtils.SDF_ID_DAY_PERIOD.format(mCalendar.getTime());
                                    ids_to_clean.add(id);
                                    // Steps back one calendar day; Calendar handles month and year
                                    // boundaries.
                                    mCalendar.add(Calendar.DATE, -1);
                                    lastDateInsered = mCalendar.getTime();
                                }
                            }
                            break;
                        case "m":
                            Date lastMonthInsered = DateUtils.validateDateFormat(grandTotalPeriode.getId(), "yyyyMM");
                            if(lastMonthInsered != null) {
                                // The same walk by month: the current month is included through
                                // the month and year match, and every later month through after().
                                while(lastMonthInsered.after(m_today) ||
                                        ( lastMonthInsered.getMonth() == m_today.getMonth() &&
                                                lastMonthInsered.getYear() == m_today.getYear() )) {
                                    mCalendar.setTime(lastMonthInsered);
                                    id = DateUtils.SDF_ID_MONTH_PERIOD.format(mCalendar.getTime());
                                    ids_to_clean.add(id);
                                    mCalendar.add(Calendar.MONTH, -1);
                                    lastMonthInsered = mCalendar.getTime();
                                }
                            }
                            break;
                        case "a":
                            Date lastYear = DateUtils.validateDateFormat(grandTotalPeriode.getId(), "yyyy");
                            if(lastYear != null) {
                                // The year walk stops at the first year before the current one,
                                // since only later years or the current year match.
                                while(lastYear.after(m_today) || ( lastYear.getYear() == m_today.getYear()) ) {
                                    mCalendar.setTime(lastYear);
                                    id = DateUtils.SDF_ID_YEAR_PERIOD.format(mCalendar.getTime());
                                    ids_to_clean.add(id);
                                    mCalendar.add(Calendar.YEAR, -1);
                                    lastYear = mCalendar.getTime();
                                }
                            }
                            break;
                    }
                }

                // Deletion happens per id in collection order, newest first; a BasicException from
                // cleanByPeriodId propagates and leaves the remaining ids and periods untouched.
                if(ids_to_clean.size() > 0) {
                    for(String idPeriodToClean : ids_to_clean)
                        m_dlItems.cleanByPeriodId(idPeriodToClean);
                }
            }
        } else {
            throw new UnsupportedOperationException("La caisse est déjà ouverte, veuillez fermer la caisse d'abord") ;
        }

    }

}
