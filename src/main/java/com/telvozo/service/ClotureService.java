/*
 * Closes the till automatically for a day, month or year, then archives the closed period; the day
 * close also emails a summary report. Each close method adds the "divers" product tax lines into
 * the regular tax lines and sums them into pre-tax and tax totals. It stamps the current till as
 * closed by a fixed maintenance user with a zero closing fund, and records those totals in a
 * CaisseZ object. It then hands both to dlSales.closeCaisse, resets numbering and runs
 * ArchivageService over the period. The report path builds an ordered label-to-value map, renders
 * it as HTML, attaches an Excel export and mails it to users holding permission "5".
 */
package com.telvozo.service;

import com.dravetix.export.ExportGeneratorHelper;
import com.dravetix.export.ExportTurnoverExcel;
import com.telvozo.basic.BasicException;
import com.telvozo.components.ProgressBarCustomized;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.HTMLBuilder;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.brivevio.mailer.Email;
import com.brivevio.mailer.Mailer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * Holds only the data-access objects and application root taken at construction, so one instance
 * can run any of the closes or the report repeatedly.
 */
public class  ClotureService {

    private DataLogicSales dlSales;
    private DataLogicAdmin dlUser;
    private DataLogicStats dlStats;
    private JRootApp m_appview;

    /**
     * Wires the stats object from the application into both this service and dlSales, so
     * statistics queries issued through dlSales use the same instance; the admin data logic is
     * fetched from the application's bean registry by class name.
     */
    public ClotureService(DataLogicSales dlSales, JRootApp m_appview) {
        this.dlSales = dlSales;
        this.dlStats = m_appview.getM_dlStats();
        this.dlUser = (DataLogicAdmin) m_appview.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        this.m_appview = m_appview;
        this.dlSales.setDlStats(m_appview.getM_dlStats());

    }

    /**
     * Daily close, the only one of the three that is synchronized and the only one that sends the
     * summary email. Exceptions from the tax and till queries before the try block reach the
     * caller; BasicException or IOException thrown inside it are logged and the progress bar still
     * reaches 100 before the dialog is disposed.
     */
    public synchronized void closeCaisseAutomatiqueDay() throws BasicException {
        ProgressBarCustomized barCustomized = new ProgressBarCustomized("Cloture Journalièrs");
        JDialog dial = barCustomized.getDialogueProgressBar();
        JProgressBar pb = barCustomized.getPb();

        pb.setValue(1);
        pb.setString("Calcule en cours ...");
        // Calcul du montants total
        double htAmount = 0;
        double taxAmount = 0;
        List<TaxeLine> allTaxes = new ArrayList<TaxeLine>();
        List<TaxeLine> Taxes = dlSales.getTaxeByDate(); // On recupère tout les taxes
        List<TaxeLine> TaxesDivers = dlSales.getTaxeDiversByDate(); // On recupère tout les taxes des produits divers
        allTaxes.addAll(Taxes);
        int j;
        int num;
        // Merge step: for each divers tax line, scan the regular list for the same id; if several
        // match, the last index wins because num keeps being overwritten. Divers lines with no
        // regular match are appended as-is, and two such unmatched lines with the same id stay as
        // separate entries because the scan only covers Taxes.
        for (TaxeLine taxeDiver : TaxesDivers) {
            j = 0;
            num = -1;
            for (TaxeLine tax : Taxes) {
                if (taxeDiver.getId().equals(tax.getId())) {
                    num = j;
                }
                j++;
            }
            if (num == -1) {
                allTaxes.add(taxeDiver);
            } else {
                // allTaxes starts as a copy of Taxes' references, so index num names the same
                // TaxeLine in both lists; the sums are written into that shared object. Example:
                // regular HT 100 plus divers HT 20 gives HT 120.
                allTaxes.get(num).setHt(Taxes.get(num).getHt() + taxeDiver.getHt());
                allTaxes.get(num).setTotal(Taxes.get(num).getTotal() + taxeDiver.getTotal());
                allTaxes.get(num).setTax(Taxes.get(num).getTax() + taxeDiver.getTax());
            }
        }

        // Totals come from the merged lines, so divers taxes are counted exactly once whether
        // merged or appended.
        for (TaxeLine tax : allTaxes) {
            htAmount += tax.getHt();
            taxAmount += tax.getTax();
        }
        double fondClose = 0;
        // The TTC amount is read separately from getCA rather than derived from htAmount plus
        // taxAmount, so the three CaisseZ amounts come from two different queries.
        double caNet = dlSales.getCA(); // CA TTC
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        caisse.setOuverte(false);
        caisse.setDateClose(new Date());
        // Automatic closes are attributed to a fixed user with id "0", and the same id is used for
        // both opener and closer on the CaisseZ.
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFond_close(fondClose);
        // Génere objet CaisseZ
        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);

        pb.setValue(10);
        pb.setString("Traitement de fond de caisse en cours ...");
        try {
            // Journals the close in the event log with the TTC total as a string value before any
            // state is changed in the database.
            Journal.writeToJET(new Event(170, "Traitement de fond de caisse", "0", "fon de caisse", new Date().getTime(), "" + caisseZ.getTtcAmount()));

            // Period end is yesterday at 00:00:00 local time: one day is subtracted, then hour,
            // minute and second are zeroed. Example: a run at 02:15 yields the previous day at
            // 00:00:00.
            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            calendar.add(Calendar.DATE, -1);
            dateFinPeriode = calendar.getTime();
            dateFinPeriode.setHours(0);
            dateFinPeriode.setMinutes(0);
            dateFinPeriode.setSeconds(0);

           
            pb.setValue(20);
            pb.setString("cloture de la caisse en cours ...");
            // "j" selects the daily close mode; the same code is passed to archivRecursive below
            // so both act on the same kind of period.
            dlSales.closeCaisse(caisse, caisseZ, "j", allTaxes, "0", dateFinPeriode);

            dlSales.resetNumber();

            // Envoi de la synthèse de la journée close
            Date dateFinJournee = new Date();
            // The report covers yesterday's midnight up to now; the same dateFinPeriode object is
            // passed to setDateHours and then to the email.
            DateUtils.setDateHours(dateFinPeriode, dateFinJournee);
            sendStatistiqueEmail(dateFinPeriode, dateFinJournee, "Z journalière du " + DateUtils.formatDate(dateFinPeriode));

            // Rebuilt from the calendar, which still holds yesterday's time of day, and zeroed
            // again, so archiving receives a new Date set to yesterday 00:00:00 instead of the
            // object handed to setDateHours and the report.
            dateFinPeriode = calendar.getTime();
            dateFinPeriode.setHours(0);
            dateFinPeriode.setMinutes(0);
            dateFinPeriode.setSeconds(0);
            pb.setValue(80);
            pb.setString("Archivage en cours ...");
            // The trailing "0" matches the maintenance user id used for the close.
            ArchivageService archivageUtils = new ArchivageService(dlSales,m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("j", dateFinPeriode);

            pb.setValue(80);
            pb.setString("Fin d'archivage ...");
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
        }
        pb.setValue(100);

        dial.dispose();
        
    }

    /**
     * Monthly close: same computation and close sequence as the daily one, with mode "m", no
     * summary email and no synchronization.
     */
    public void closeCaisseAutomatiqueMonth() throws BasicException {
        
        ProgressBarCustomized barCustomized = new ProgressBarCustomized("Cloture Mensuels");
        JDialog dial = barCustomized.getDialogueProgressBar();
        JProgressBar pb = barCustomized.getPb();
        pb.setValue(1);
        pb.setString("Calcule en cours ...");
        // Calcul du montants total
        double htAmount = 0;
        double taxAmount = 0;
        List<TaxeLine> allTaxes = new ArrayList<TaxeLine>();
        List<TaxeLine> Taxes = dlSales.getTaxeByDate(); // On recupère tout les taxes
        List<TaxeLine> TaxesDivers = dlSales.getTaxeDiversByDate(); // On recupère tout les taxes des produits divers
        allTaxes.addAll(Taxes);
        int j;
        int num;
        // Same merge as the daily close: last matching index wins, and unmatched divers lines are
        // appended without being checked against each other.
        for (TaxeLine taxeDiver : TaxesDivers) {
            j = 0;
            num = -1;
            for (TaxeLine tax : Taxes) {
                if (taxeDiver.getId().equals(tax.getId())) {
                    num = j;
                }
                j++;
            }
            if (num == -1) {
                allTaxes.add(taxeDiver);
            } else {
                allTaxes.get(num).setHt(Taxes.get(num).getHt() + taxeDiver.getHt());
                allTaxes.get(num).setTotal(Taxes.get(num).getTotal() + taxeDiver.getTotal());
                allTaxes.get(num).setTax(Taxes.get(num).getTax() + taxeDiver.getTax());
            }
        }

        for (TaxeLine tax : allTaxes) {
            htAmount += tax.getHt();
            taxAmount += tax.getTax();
        }
        double fondClose = 0;
        double caNet = dlSales.getCA(); // CA TTC
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        caisse.setOuverte(false);
        caisse.setDateClose(new Date());
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFond_close(fondClose);
        // Génere objet CaisseZ
        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);
        try {
            pb.setValue(10);
            pb.setString("Traitement de fond de caisse en cours ...");
            Journal.writeToJET(new Event(170, "Traitement de fond de caisse", "0", "fon de caisse", new Date().getTime(), "" + caisseZ.getTtcAmount()));

            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            // Period end is exactly one month before now with the time of day kept, unlike the
            // daily close, which zeroes it.
            calendar.add(Calendar.MONTH, -1);
            dateFinPeriode = calendar.getTime();
          

            pb.setValue(20);
            pb.setString("cloture de la caisse en cours ...");
            dlSales.closeCaisse(caisse, caisseZ, "m", allTaxes, "0", dateFinPeriode);

            dlSales.resetNumber();

            pb.setValue(80);
            pb.setString("Archivage en cours ...");
            ArchivageService archivageUtils = new ArchivageService(dlSales,m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("m", dateFinPeriode);

            pb.setValue(80);
            pb.setString("Fin d'archivage ...");
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
        }
        pb.setValue(100);
        dial.dispose();
       
    }

    /**
     * Yearly close: same sequence with mode "a", no summary email and no synchronization.
     */
    public void closeCaisseAutomatiqueYear() throws BasicException {
        ProgressBarCustomized barCustomized = new ProgressBarCustomized("Clotures Annuels");
        JDialog dial = barCustomized.getDialogueProgressBar();
        JProgressBar pb = barCustomized.getPb();
        pb.setValue(1);
        pb.setString("Calcule en cours ...");
        // Calcul du montants total
        double htAmount = 0;
        double taxAmount = 0;
        List<TaxeLine> allTaxes = new ArrayList<TaxeLine>();
        List<TaxeLine> Taxes = dlSales.getTaxeByDate(); // On recupère tout les taxes
        List<TaxeLine> TaxesDivers = dlSales.getTaxeDiversByDate(); // On recupère tout les taxes des produits divers
        allTaxes.addAll(Taxes);
        int j;
        int num;
        // Same merge as the other closes, writing into the shared TaxeLine objects of Taxes.
        for (TaxeLine taxeDiver : TaxesDivers) {
            j = 0;
            num = -1;
            for (TaxeLine tax : Taxes) {
                if (taxeDiver.getId().equals(tax.getId())) {
                    num = j;
                }
                j++;
            }
            if (num == -1) {
                allTaxes.add(taxeDiver);
            } else {
                allTaxes.get(num).setHt(Taxes.get(num).getHt() + taxeDiver.getHt());
                allTaxes.get(num).setTotal(Taxes.get(num).getTotal() + taxeDiver.getTotal());
                allTaxes.get(num).setTax(Taxes.get(num).getTax() + taxeDiver.getTax());
            }
        }

        for (TaxeLine tax : allTaxes) {
            htAmount += tax.getHt();
            taxAmount += tax.getTax();
        }
        double fondClose = 0;
        double caNet = dlSales.getCA(); // CA TTC
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        caisse.setOuverte(false);
        caisse.setDateClose(new Date());
        caisse.setUser_close(new UserInfo("0", "User Maintenance", 1));
        caisse.setFond_close(fondClose);
        // Génere objet CaisseZ
        CaisseZ caisseZ = new CaisseZ();
        caisseZ.setDateClose(caisse.getDateClose());
        caisseZ.setDateOpen(caisse.getDateOpen());
        caisseZ.setCaisse(caisse.getId());
        caisseZ.setUser_close_id("0");
        caisseZ.setUser_open_id("0");
        caisseZ.setHtAmount(htAmount);
        caisseZ.setTaxAmount(taxAmount);
        caisseZ.setTtcAmount(caNet);
        try {
            pb.setValue(10);
            pb.setString("Traitement de fond de caisse en cours ...");
            Journal.writeToJET(new Event(170, "Traitement de fond de caisse", "0", "fon de caisse", new Date().getTime(), "" + caisseZ.getTtcAmount()));

            Date dateFinPeriode = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFinPeriode);
            // Period end is one year before now with the time of day kept.
            calendar.add(Calendar.YEAR, -1);
            dateFinPeriode = calendar.getTime();

            pb.setValue(20);
            pb.setString("cloture de la caisse en cours ...");
            dlSales.closeCaisse(caisse,caisseZ, "a", allTaxes, "0", dateFinPeriode);

            dlSales.resetNumber();

            pb.setValue(80);
            pb.setString("Archivage en cours ...");
            ArchivageService archivageUtils = new ArchivageService(dlSales,m_appview.getM_dlItems(), "0");
            archivageUtils.archivRecursive("a", dateFinPeriode);

            pb.setValue(80);
            pb.setString("Fin d'archivage ...");
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
        }
        pb.setValue(100);
        dial.dispose();
       
    }

    /**
     * Builds and mails the summary for [dateStart, dateEnd]. Any exception, from the queries, the
     * export or sending, is logged and swallowed, so the daily close carries on to archiving even
     * if the email fails.
     */
    public void sendStatistiqueEmail(Date dateStart, Date dateEnd, String title) {
        try {
            List<PaymentLine> payments = dlStats.loadPaymentBetween(dateStart, dateEnd);
            dlStats.getNbOrderBetween(dateStart, dateEnd);
            double caCanceled = dlStats.getCACanceledByCaisseId(dateStart, dateEnd);
            dlStats.getNbProduitBetween(dateStart, dateEnd);
            dlStats.getNbProduitDiversBetween(dateStart, dateEnd);
            List<TaxeLine> taxes = dlStats.getTaxeByDateBetween(dateStart, dateEnd); // On recupère tout les taxes produits
            List<TaxeLine> taxesDivers = dlStats.getTaxeDiversByDateBetween(dateStart, dateEnd);
            List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
            List<HourInfo> salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);
            // The breakdown list is typed on the TurnoverInfo supertype so other granularities
            // could be passed to getSynthesCaisseMap; here it is always hourly, matching unit "h".
            List<TurnoverInfo> salesByUnit = new ArrayList<>();
            salesByUnit.clear();
            salesByUnit.addAll(salesByHour);
            String unit = "h";
            List<RankProductDiver> items_divers = dlStats.getRankItemDivers(dateStart, dateEnd);
            List<RankCategory> m_resultCategories = dlStats.getRankCategories(dateStart, dateEnd);
            for (RankCategory cat : m_resultCategories) {
                // Each category is filled with its own ranked products before the map is built,
                // because getSynthesCaisseMap only reads getRankProducts.
                cat.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, cat.getId()));
            }
            // Order discounts are the sum of the "pourcentage" and "somme" types; line discounts
            // are kept as a separate figure.
            Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage") + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
            Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
            double caBrut = 0;
            double tvas = 0;
            double caNet = 0;
            List<TaxeLine> allTaxes = new ArrayList<TaxeLine>();
            if (taxes != null) {
                allTaxes.addAll(taxes);
            }
            if (taxesDivers != null) {
                // Unlike the close methods, the scan runs over allTaxes, which includes divers
                // lines already appended, so repeated divers ids also get summed together. Null
                // lists from either query are treated as empty.
                for (TaxeLine taxeDiver : taxesDivers) {
                    TaxeLine found = null;
                    for (TaxeLine tax : allTaxes) {
                        if (taxeDiver.getId().equals(tax.getId())) {
                            found = tax;
                        }
                    }
                    if (found == null) {
                        allTaxes.add(taxeDiver);
                    } else {
                        found.setHt(found.getHt() + taxeDiver.getHt());
                        found.setTotal(found.getTotal() + taxeDiver.getTotal());
                        found.setTax(found.getTax() + taxeDiver.getTax());
                    }
                }
            }
            // Calcul du montant total des taxes
            for (TaxeLine tax : allTaxes) {
                caBrut += tax.getHt();
                tvas += tax.getTax();
            }
            // Calcul le CA Net (TTC) pour tout les utilsateurs
            for (UserCaisseInfo userCaisse : users) {
                caNet += userCaisse.getTotal();
            }
            // On Prepare les datas de synthése
            LinkedHashMap<String, String> data = getSynthesCaisseMap(unit, salesByUnit, m_resultCategories, items_divers, caNet, caCanceled, tvas, payments, allTaxes, users, dlSales.getCaisse(AppLocal.token), dlSales.getMarqueNF(), dateStart, dateEnd, totalDiscount, totalDiscountOnLines);
            ExportGeneratorHelper mEGH = new ExportGeneratorHelper(dateStart, dateEnd);
            mEGH.setDlStats(dlStats);
            mEGH.setDlSales(dlSales);
            // Marks the export as being for a closed till before loadData, so the flag is in
            // effect when the data is loaded.
            mEGH.setIsForClosedCaisse(true);
            mEGH.loadData();

            // EXCEL
            ExportTurnoverExcel mExportTurnoverExcel = ExportTurnoverExcel.getInstance();
            mExportTurnoverExcel.setComponentParent(null);
            // Writes to the temporary directory with a name built from dateStart only, so reports
            // for the same start day get the same file name.
            mExportTurnoverExcel.setTemporaryDirectoryOutput();
            String fileName = "Z-caisse" + " (" + DateUtils.formatDate(dateStart) + ").xlsx";
            mExportTurnoverExcel.setFileName(fileName);
            String resultExportFile = mExportTurnoverExcel.export(mEGH);

            // Send email
            Email email = new Email();
            email.setFromAddress("Caisse Express", "no-reply@mailer.example");
            // Recipients are every user with permission "5" whose email is non-empty; null entries
            // are skipped.
            List<User> receipts = dlUser.getUsersHavingPermission("5");
            for (User receipt : receipts) {
                if (receipt != null && !receipt.getEmail().isEmpty()) {
                    email.addRecipient(receipt.getName(), receipt.getEmail(), Message.RecipientType.TO);
                }
            }

            HTMLBuilder emailHtml = new HTMLBuilder("Rapport de Synthese" + ": " + title, data, null);
            email.setTextHTML(emailHtml.toString());
            email.setSubject("Rapport de Synthese" + ": " + title);

            // The export returns a path, null or "canceled"; the file is attached only when the
            // path exists and is a regular file, otherwise the email goes out with the HTML body
            // alone.
            if (resultExportFile != null && !resultExportFile.equals("canceled")) {
                // On joint le fichier exporté s'il existe
                if (new File(resultExportFile).exists() && !new File(resultExportFile).isDirectory()) {
                    DataSource sourceFile = new FileDataSource(resultExportFile);
                    email.addAttachment(fileName, sourceFile);
                }
            }
            Mailer.sendMailParametred(email);

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Builds the report as an ordered map: LinkedHashMap keeps insertion order, which becomes the
     * row order in the HTML. Section headers are keys with empty values. Rewriting an existing key
     * replaces its value but keeps its first position, so rows whose labels clash collapse into
     * one.
     */
    public LinkedHashMap<String, String> getSynthesCaisseMap(String chiffePerUnit, List<TurnoverInfo> salesByUnit, List<RankCategory> categories, List<RankProductDiver> items_divers, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Double discountOrders, Double discountOnLines) {
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("Journal de synthèse", "");
        // The period bounds are written into the keys, with empty values, so they display as
        // heading lines.
        data.put(" Periode de " + PrinterHelper.dateFormatterFull.format(dateStart), "");
        data.put(" à " + PrinterHelper.dateFormatterFull.format(dateEnd), "");

        data.put("Chiffre d'affaire par mode de paiement", "");
        for (PaymentLine paymentLine : payments) {
            // Payment rows are keyed by payment type name. "Avoir" rows are split by sign: a
            // positive value becomes a collected credit note, and zero or a negative value becomes
            // a paid-out one; two rows of the same sign overwrite each other.
            if (!paymentLine.getM_PaymentType().equals("Avoir")) {
                data.put(paymentLine.getM_PaymentType(), Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
            }else{
                if(paymentLine.getM_PaymentValue() > 0){
                    data.put("Avoir Encaissé", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                }else{
                    data.put("Avoir Décaissé", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                }
            }
        }

        for (RankCategory categorie : categories) {
            // The category turnover is part of the key so the header line shows it; each product
            // row is "quantity * name" with its turnover as value.
            data.put(categorie.getName() + " : " + categorie.getTurnover(), "");
            for (RankProduct product : categorie.getRankProducts()) {
                data.put(product.getQuantity() + " * " + product.getName(), product.getTurnover());
            }
        }
        // The divers section is shown only when there are divers items; its header carries the sum
        // of their turnovers. Example: turnovers 5 and 7.5 give a header total of 12.5.
        if (items_divers != null && items_divers.size() > 0) {
            double divers_turnover = 0;
            for (RankProductDiver pd : items_divers) {
                divers_turnover += pd.getTurnover();
            }

            data.put("Produits Divers : " + AppVarUtils.printPrice(divers_turnover), "");
            for (RankProductDiver pd : items_divers) {
                data.put(AppVarUtils.printMultiply(pd.getQuantity()) + " * " + pd.getName(), AppVarUtils.printPrice(pd.getTurnover()));

            }
        }
        data.put("Chiffre d'affaire par employé", "");
        for (UserCaisseInfo user : users) {
            data.put(user.getName(), user.printTotal());
        }
        // Section label maps the unit code: "h" to hour, "j" to day, anything else to month.
        data.put(" Chiffre d'affaire par " + (chiffePerUnit.equals("h") ? "heure" : (chiffePerUnit.equals("j") ? "jour" : "mois")) + "" + "  ", "");
        for (TurnoverInfo entry : salesByUnit) {
            Integer key = entry.getIndex();
            Double value = entry.getturnover();

            // Row label per unit. Example: index 14 with "h" gives "14h". With "j" the day number
            // is followed by the month name of dateStart, whose zero-based getMonth is shifted by
            // one; otherwise the index itself is treated as a month number.
            String numberUnit = chiffePerUnit.equals("h") ? (key + "h") : (chiffePerUnit.equals("j") ? "Le " + key + " " + DateUtils.getNameOfMonth(dateStart.getMonth() + 1) : DateUtils.getNameOfMonth(key));
            data.put(numberUnit, Formats.CURRENCY.formatValue(value));
        }

        data.put(" TVA ", "");
        // The total VAT comes from the caller's merged tax lines, followed by one row per tax
        // name.
        data.put("TVA à reverser ", Formats.CURRENCY.formatValue(tvas));
        for (TaxeLine taxe : taxes) {
            data.put("TVA " + taxe.getName(), Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        data.put(" Réduction et promotions ", "");
        data.put("Réductions sur les commandes ", Formats.CURRENCY.formatValue(discountOrders));
        data.put("Réductions sur les articles ", Formats.CURRENCY.formatValue(discountOnLines));
        data.put(" Résumé ", "");
        data.put("Chiffre d'affaire total  ", Formats.CURRENCY.formatValue(caNet));
        data.put("Chiffre d'affaire Annulé ", Formats.CURRENCY.formatValue(caCanceld));

        // Fund rows appear only when a till is given and the amount is above zero. The closing
        // fund also needs an open date before the close date, so a till with its zero closing fund
        // from an automatic close never shows that row.
        if (caisse != null && caisse.getFond_caisse() > 0) {
            data.put("Fond de caisse à l'ouverture ", Formats.CURRENCY.formatValue(caisse.getFond_caisse()));
        }
        if (caisse != null && caisse.getFond_close() > 0 && caisse.getDateOpen().before(caisse.getDateClose())) {
            data.put("Fond de caisse à la fermeture ", Formats.CURRENCY.formatValue(caisse.getFond_close()));
        }
        return data;
    }
}
