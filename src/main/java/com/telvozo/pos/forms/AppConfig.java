package com.telvozo.pos.forms;

import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.UUID;

/**
 * The settings file procaisse.properties, in the folder procaisse-properties of the user
 * (or in the folder named by the system property procaisse.home).
 * On a first start the file is written with working defaults.
 */
public class AppConfig implements AppProperties {

    /** System property that moves the folder of the settings and of the database. */
    public static final String HOME_PROPERTY = "procaisse.home";

    private final File configfile;
    private final Properties m_propsconfig;

    /**
     * @param args the command line: its first argument, when given, names the settings file
     */
    public AppConfig(String[] args) {
        if (args != null && args.length > 0 && args[0] != null && !args[0].isEmpty()) {
            configfile = new File(args[0]);
        } else {
            configfile = new File(getHome(), "procaisse.properties");
        }
        m_propsconfig = new Properties();
    }

    /**
     * @return the folder of the settings, the database, the journal and the logs
     */
    public static File getHome() {
        String home = System.getProperty(HOME_PROPERTY);
        if (home == null || home.isEmpty()) {
            home = System.getProperty("user.home") + File.separator + "procaisse-properties";
        }
        return new File(home);
    }

    /**
     * @return the url of the embedded database in the folder of the settings
     */
    public static String getDefaultDbUrl() {
        return "jdbc:derby:" + new File(getHome(), "database").getAbsolutePath() + ";create=true";
    }

    @Override
    public String getProperty(String sKey) {
        return m_propsconfig.getProperty(sKey);
    }

    public void setProperty(String sKey, String sValue) {
        if (sValue == null) {
            m_propsconfig.remove(sKey);
        } else {
            m_propsconfig.setProperty(sKey, sValue);
        }
    }

    /**
     * Reads the settings file; on a first start (no file yet) writes it with the defaults.
     */
    public void load() {
        File folder = configfile.getAbsoluteFile().getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }

        loadDefault();

        boolean complete = false;
        if (configfile.exists()) {
            try (InputStream in = new FileInputStream(configfile)) {
                Properties saved = new Properties();
                saved.load(in);
                complete = saved.keySet().containsAll(m_propsconfig.keySet());
                m_propsconfig.putAll(saved);
            } catch (IOException e) {
                LogToFile.log("sever", e.getMessage(), e);
                return;
            }
        }
        if (!complete) {
            // first start, or settings missing from the file: the defaults are written (the token stays the same)
            try {
                save();
            } catch (IOException e) {
                LogToFile.log("sever", e.getMessage(), e);
            }
        }
    }

    /**
     * Writes the settings in the file.
     */
    public void save() throws IOException {
        try (OutputStream out = new FileOutputStream(configfile)) {
            m_propsconfig.store(out, AppLocal.APP_NAME + ". Configuration file.");
        }
    }

    private void loadDefault() {

        String hostname;
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            hostname = "localhost";
        }

        // database
        m_propsconfig.setProperty("db.engine", "Derby");
        m_propsconfig.setProperty("db.driverlib", "");
        m_propsconfig.setProperty("db.driver", "org.apache.derby.jdbc.EmbeddedDriver");
        m_propsconfig.setProperty("db.URL", getDefaultDbUrl());
        m_propsconfig.setProperty("db.user", "APP");
        m_propsconfig.setProperty("db.password", "");

        // machine
        m_propsconfig.setProperty("machine.hostname", hostname);
        m_propsconfig.setProperty("machine.token", UUID.randomUUID().toString());
        m_propsconfig.setProperty("signature.key", UUID.randomUUID().toString());
        m_propsconfig.setProperty("machine.screenmode", "window");
        m_propsconfig.setProperty("swing.defaultlaf", "javax.swing.plaf.metal.MetalLookAndFeel");
        m_propsconfig.setProperty("horaire.debut", "06");
        m_propsconfig.setProperty("horaire.fin", "05");
        m_propsconfig.setProperty("inventory.location", "0");

        // kind of software and of caisse
        m_propsconfig.setProperty("mode.display", "Caisse");
        m_propsconfig.setProperty("model.caisse", "Standalone");
        m_propsconfig.setProperty("type.caisse", "");
        m_propsconfig.setProperty("ip.master", "");
        m_propsconfig.setProperty("call.center", "no");

        // borne
        m_propsconfig.setProperty("type.borne", "vertical");
        m_propsconfig.setProperty("name.borne", "B1");
        m_propsconfig.setProperty("color.borne", "30,144,255");
        m_propsconfig.setProperty("color_light.borne", "21,101,192");
        m_propsconfig.setProperty("payment.borne", "no");
        m_propsconfig.setProperty("borne.user.code", "5555");

        // restaurant
        m_propsconfig.setProperty("main.path", "");
        m_propsconfig.setProperty("pic.ticket", "");
        m_propsconfig.setProperty("address.resto", "");
        m_propsconfig.setProperty("address.radius", "5000");
        m_propsconfig.setProperty("phone.restaurant", "");
        m_propsconfig.setProperty("header.restaurant", "");
        m_propsconfig.setProperty("footer.restaurant", "");
        m_propsconfig.setProperty("message.welcome", "Bienvenue");
        m_propsconfig.setProperty("time.slide", "5");

        // orders
        m_propsconfig.setProperty("order.table", "yes");
        m_propsconfig.setProperty("order.sp", "yes");
        m_propsconfig.setProperty("order.emp", "yes");
        m_propsconfig.setProperty("order.bar", "no");
        m_propsconfig.setProperty("order.terasse", "no");
        m_propsconfig.setProperty("order.happyHour", "no");
        m_propsconfig.setProperty("default.modeOrder", "Sur Place");
        m_propsconfig.setProperty("commande.plustard", "no");
        m_propsconfig.setProperty("gestion.stock", "no");
        m_propsconfig.setProperty("stats.online", "no");
        m_propsconfig.setProperty("online.enabled", "no");
        m_propsconfig.setProperty("finger.print", "no");
        m_propsconfig.setProperty("filter.number", "4");

        // payments
        m_propsconfig.setProperty("payment.cash", "yes");
        m_propsconfig.setProperty("payment.cb", "yes");
        m_propsconfig.setProperty("payment.cb.tpe", "no");
        m_propsconfig.setProperty("payment.ticketResto", "yes");
        m_propsconfig.setProperty("payment.cheque", "yes");
        m_propsconfig.setProperty("payment.free", "no");
        m_propsconfig.setProperty("payment.cashDro", "no");
        m_propsconfig.setProperty("cashdro.user", "admin");
        m_propsconfig.setProperty("cashdro.password", "CASHDRO_PASSWORD");
        m_propsconfig.setProperty("cashdro.ip", "192.168.0.170");
        m_propsconfig.setProperty("payment.debit", "no");
        m_propsconfig.setProperty("payment.separe", "no");
        m_propsconfig.setProperty("open.drawer", "yes");
        m_propsconfig.setProperty("ticket.rendMonnaie", "no");

        // tickets and labels
        m_propsconfig.setProperty("display.numberOrder", "yes");
        m_propsconfig.setProperty("display.nameServeur", "no");
        m_propsconfig.setProperty("print.avoir", "yes");
        m_propsconfig.setProperty("bloc.bip", "no");
        m_propsconfig.setProperty("ip.label", "");
        m_propsconfig.setProperty("model.label", "SLCS(Bixolon)");
        m_propsconfig.setProperty("label.autocutter", "no");
        m_propsconfig.setProperty("label.printnote", "no");
        m_propsconfig.setProperty("label.printIngredient", "no");
        m_propsconfig.setProperty("label.printIngredientExclus", "no");
        m_propsconfig.setProperty("color.options", "white");
        m_propsconfig.setProperty("disting.option", "no");
        m_propsconfig.setProperty("shift.option", "no");
        m_propsconfig.setProperty("size.product", "1");
        m_propsconfig.setProperty("size.supplement", "1");

        // outside services (their stand-ins are under stubs/)
        m_propsconfig.setProperty("mail.smtp.host", "127.0.0.1");
        m_propsconfig.setProperty("mail.smtp.port", "2525");
        m_propsconfig.setProperty("mail.smtp.user", "");
        m_propsconfig.setProperty("mail.smtp.password", "");
        m_propsconfig.setProperty("mail.smtp.starttls", "no");
    }
}
