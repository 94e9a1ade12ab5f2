package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;

import fr.brivevio.norm.beans.ArchivPeriode;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.Line;
import fr.brivevio.norm.beans.TicketPayementNorm;
import fr.brivevio.norm.beans.TotalTax;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * The archive of a closed period (the fiscal norm): the lines, VAT totals, payments and grand totals of the period
 * are written as CSV files in a folder of the archive directory (AppVarUtils.archivDirectoryString), with the archives
 * of the periods it holds (the days of a month, the months of a year); the folder is compressed, the zip is signed
 * (the signature key's HMAC of the SHA-256 of its content chained to the signature of the previous archive of the same type)
 * and recorded in ARCHIV_PERIODE.
 */
public class ArchivageService {

    private final DataLogicSales dlSales;
    private final DataLogicItems dlItems;
    private final String userId;

    /**
     * @param dlSales the sales (grand totals of the periods)
     * @param dlItems the norm's lines, VAT totals, payments of a period
     * @param userId the user who closes ("0" for the automatic closing)
     */
    public ArchivageService(DataLogicSales dlSales, DataLogicItems dlItems, String userId) {
        this.dlSales = dlSales;
        this.dlItems = dlItems;
        this.userId = userId;
    }

    /**
     * Archives the period of the given type that holds the date.
     *
     * @param typePeriode "j" (day), "m" (month) or "a" (year)
     * @param date a date of the period
     * @return the zip written
     */
    public File archivRecursive(String typePeriode, Date date) throws BasicException, IOException {
        final String id = periodId(typePeriode, date);

        File typeDirectory = new File(AppVarUtils.archivDirectoryString, typePeriode);
        File folder = new File(typeDirectory, id);
        if (folder.exists()) {
            FileUtils.deleteDirectory(folder);
        }
        folder.mkdirs();

        List<String> rows = new ArrayList<>();
        rows.add(Line.getEntete());
        for (Line line : dlItems.getLinesByPeriode(typePeriode, new Date(date.getTime()))) {
            rows.add(line.toString());
        }
        write(new File(folder, "lignes.csv"), rows);

        rows = new ArrayList<>();
        rows.add(TotalTax.getEntete());
        for (TotalTax tax : dlItems.getTotalTaxByPeriode(typePeriode, new Date(date.getTime()))) {
            rows.add(tax.toString());
        }
        write(new File(folder, "totaux_tva.csv"), rows);

        rows = new ArrayList<>();
        rows.add(TicketPayementNorm.getEntete());
        for (TicketPayementNorm payment : dlItems.getTicketPayementsNormByPeriode(typePeriode, new Date(date.getTime()))) {
            rows.add(payment.toString());
        }
        write(new File(folder, "reglements.csv"), rows);

        GrandTotalPeriode grandTotal = null;
        rows = new ArrayList<>();
        rows.add("id, cumul, cumulPerpetual, tva5, tva10, tva20, signature, typePeriode, timestampGDH");
        for (GrandTotalPeriode gtp : dlItems.getGTPByPeriode(typePeriode, new Date(date.getTime()))) {
            rows.add(gtp.toString());
            if (typePeriode.equals(gtp.getTypePeriode()) && id.equals(gtp.getId())) {
                grandTotal = gtp;
            }
        }
        if (grandTotal == null) {
            GrandTotalPeriode last = dlSales.getLastGrandTotalPeriode(typePeriode);
            if (last != null && id.equals(last.getId())) {
                grandTotal = last;
                rows.add(last.toString());
            }
        }
        write(new File(folder, "grands_totaux.csv"), rows);

        // the archives of the periods held by this one
        String subType = "m".equals(typePeriode) ? "j" : ("a".equals(typePeriode) ? "m" : null);
        if (subType != null) {
            File[] subArchives = new File(AppVarUtils.archivDirectoryString, subType).listFiles(
                    (dir, name) -> name.startsWith(id) && name.endsWith(".zip"));
            if (subArchives != null) {
                File subFolder = new File(folder, subType);
                for (File subArchive : subArchives) {
                    FileUtils.copyFileToDirectory(subArchive, subFolder);
                }
            }
        }

        File zip = new File(typeDirectory, id + ".zip");
        JPanelConfigBack.zipFolder(folder.getAbsolutePath(), zip.getAbsolutePath());
        FileUtils.deleteDirectory(folder);

        record(typePeriode, id, grandTotal, zip);

        Journal.writeToJET(new Event(180, "Archivage de la période " + id, userId, typePeriode, new Date().getTime(), zip.getName()));
        return zip;
    }

    private static String periodId(String typePeriode, Date date) {
        if ("m".equals(typePeriode)) {
            return DateUtils.SDF_ID_MONTH_PERIOD.format(date);
        } else if ("a".equals(typePeriode)) {
            return DateUtils.SDF_ID_YEAR_PERIOD.format(date);
        }
        return DateUtils.SDF_ID_DAY_PERIOD.format(date);
    }

    private static void write(File file, List<String> rows) throws IOException {
        Files.write(file.toPath(), rows, StandardCharsets.UTF_8);
    }

    /**
     * Records the archive in ARCHIV_PERIODE (replacing an archive of the same period), signed and chained.
     */
    private void record(final String typePeriode, final String id, final GrandTotalPeriode grandTotal, final File zip)
            throws BasicException, IOException {
        Session session = openSession();
        try {
            final Date timestamp = new Date();
            Object previous = new PreparedSentence(session,
                    "SELECT id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, signature, type_PERIODE, timestampGDH, chemin "
                    + "FROM ARCHIV_PERIODE WHERE type_PERIODE = ? AND id <> ? ORDER BY timestampGDH DESC FETCH FIRST 1 ROWS ONLY",
                    SerializerWriteParams.INSTANCE, ArchivPeriode.getSerializerRead()).find(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, typePeriode);
                    setString(2, id);
                }
            });
            String previousSignature = previous == null ? null : ((ArchivPeriode) previous).getSignature();

            final double cumul = grandTotal == null ? 0.0 : grandTotal.getCumul();
            final double perpetual = grandTotal == null ? 0.0 : grandTotal.getCumulPerpetual();
            final double tva5 = grandTotal == null ? 0.0 : grandTotal.getTva5();
            final double tva10 = grandTotal == null ? 0.0 : grandTotal.getTva10();
            final double tva20 = grandTotal == null ? 0.0 : grandTotal.getTva20();

            String emprinte = hash(zip) + "," + (long) Math.round(cumul * 100) + "," + (long) Math.round(perpetual * 100)
                    + "," + DateUtils.SDF_DATE_SIGNATURE.format(timestamp) + "," + id
                    + "," + (previousSignature == null || previousSignature.isEmpty() ? "N," : "O," + previousSignature);
            final String signature = DataLogicSales.sign(emprinte);

            new PreparedSentence(session, "DELETE FROM ARCHIV_PERIODE WHERE id = ? AND type_PERIODE = ?",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, id);
                    setString(2, typePeriode);
                }
            });
            new PreparedSentence(session, "INSERT INTO ARCHIV_PERIODE (id, grand_total, grand_total_Perpetual, TVA_5_5, TVA_10, TVA_20, "
                    + "signature, type_PERIODE, timestampGDH, chemin) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, id);
                    setDouble(2, cumul);
                    setDouble(3, perpetual);
                    setDouble(4, tva5);
                    setDouble(5, tva10);
                    setDouble(6, tva20);
                    setString(7, signature);
                    setString(8, typePeriode);
                    setTimestamp(9, timestamp);
                    setString(10, zip.getAbsolutePath());
                }
            });
        } finally {
            session.close();
        }
    }

    /**
     * A connection of its own to the database of the application (AppLocal.db_url), with the user of the settings.
     */
    static Session openSession() throws BasicException {
        String user = null;
        String password = null;
        Object app = BasicStorage.getObject(BasicStorage.APP_ROOT_INSTANCE);
        if (app instanceof AppView) {
            user = ((AppView) app).getProperties().getProperty("db.user");
            password = ((AppView) app).getProperties().getProperty("db.password");
        } else {
            File file = new File(AppConfig.getHome(), "procaisse.properties");
            if (file.exists()) {
                Properties props = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                    user = props.getProperty("db.user");
                    password = props.getProperty("db.password");
                } catch (IOException ex) {
                    throw new BasicException(ex);
                }
            }
        }
        String url = AppLocal.db_url != null ? AppLocal.db_url : AppConfig.getDefaultDbUrl();
        try {
            return new Session(url, user == null || user.isEmpty() ? "APP" : user, password == null ? "" : password);
        } catch (SQLException ex) {
            throw new BasicException(ex);
        }
    }

    private static String hash(File file) throws IOException {
        return sign(Files.readAllBytes(file.toPath()));
    }

    private static String sign(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest.digest(data));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
