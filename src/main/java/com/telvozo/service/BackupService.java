package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * The back-up that the login proposes to a manager: a zip, in the folder chosen (an external disk), of an online copy of the
 * Derby database (SYSCS_UTIL.SYSCS_BACKUP_DATABASE), the settings procaisse.properties, the journal (JET) and the archives.
 */
public class BackupService {

    /**
     * @param destination the folder where the zip is written
     * @return the zip written
     */
    public File doBackup(File destination) throws IOException {
        if (destination == null || !destination.isDirectory()) {
            throw new IOException("Dossier de sauvegarde introuvable : " + destination);
        }
        String name = "procaisse-backup-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        File folder = new File(System.getProperty("java.io.tmpdir"), name);
        if (folder.exists()) {
            FileUtils.deleteDirectory(folder);
        }
        folder.mkdirs();
        try {
            backupDatabase(new File(folder, "database"));

            File settings = new File(AppConfig.getHome(), "procaisse.properties");
            if (settings.exists()) {
                FileUtils.copyFileToDirectory(settings, folder);
            }
            File journal = new File(AppLocal.JOURNAL_FILE);
            if (journal.exists()) {
                FileUtils.copyFileToDirectory(journal, folder);
            }
            File archives = new File(AppVarUtils.archivDirectoryString);
            if (archives.isDirectory()) {
                FileUtils.copyDirectory(archives, new File(folder, "archive"));
            }

            File zip = new File(destination, name + ".zip");
            JPanelConfigBack.zipFolder(folder.getAbsolutePath(), zip.getAbsolutePath());
            Journal.writeToJET(new Event(190, "Sauvegarde des données",
                    AppLocal.user != null ? AppLocal.user.getId() : "", zip.getAbsolutePath(), new Date().getTime(), ""));
            return zip;
        } finally {
            FileUtils.deleteDirectory(folder);
        }
    }

    private static void backupDatabase(File target) throws IOException {
        target.mkdirs();
        Session session = null;
        try {
            session = ArchivageService.openSession();
            try (CallableStatement cs = session.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
                cs.setString(1, target.getAbsolutePath());
                cs.execute();
            }
        } catch (BasicException | SQLException ex) {
            throw new IOException("Sauvegarde de la base impossible : " + ex.getMessage(), ex);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
