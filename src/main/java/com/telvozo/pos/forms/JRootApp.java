package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.controllers.RootAppController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProLogger;
import com.telvozo.service.ItemsService;
import com.telvozo.service.OrderOnLineService;

import java.awt.CardLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import se.walkercrou.places.GoogleServices;

/**
 * The application: opens the database, sets AppLocal from the settings, creates the data logic beans,
 * and shows the JavaFX screens in its JFXPanel or the view of the logged user (JPrincipalApp).
 */
public class JRootApp extends JPanel implements AppView {

    private static final long serialVersionUID = 1L;

    /** The home screen, RootAppController's view. */
    public static final String FX_VIEW_HOME = "/fxml/root_app.fxml";
    /** The schema of the database, run on a first start. */
    public static final String SQL_SCHEMA = "/sql/procaisse-derby.sql";
    /** The cashier's task. */
    public static final String TASK_CAISSE = "com.telvozo.pos.config.JCaissePanel";

    private static final int MANAGER = 1;
    private static final String CARD_FX = "fx";
    private static final String CARD_USER = "user";

    private AppProperties m_props;
    private Session session;
    private final Map<String, Object> m_aBeanFactories = new HashMap<>();

    private final CardLayout m_cards;
    private final JFXPanel fxPanel;
    private Scene currentScene;
    private JPrincipalApp m_principalapp;

    private DataLogicSales m_dlSales;
    private DataLogicItems m_dlItems;
    private DataLogicStats m_dlStats;

    public JRootApp() {
        m_cards = new CardLayout();
        setLayout(m_cards);
        fxPanel = new JFXPanel();
        Platform.setImplicitExit(false);
        add(fxPanel, CARD_FX);
    }

    /**
     * Opens the database (creating the schema on a first start), sets AppLocal from the settings,
     * creates the data logic beans and shows the start screen that the settings name.
     *
     * @param props the settings
     * @return false when the database can not be opened
     */
    public boolean initApp(AppProperties props) {
        m_props = props;
        BasicStorage.putObject(BasicStorage.APP_ROOT_INSTANCE, this);
        GoogleServices.configure(props);
        OrderOnLineService.configure(props);

        File home = AppConfig.getHome();
        if (!home.exists()) {
            home.mkdirs();
        }
        LogToFile.logFile = new File(home, "procaisse_log.xml").getPath();
        ProLogger.traceFile = new File(home, new File(ProLogger.traceFile).getName()).getPath();
        AppVarUtils.archivDirectoryString = new File(home, "archive").getPath();

        String url = getProperty("db.URL", AppConfig.getDefaultDbUrl());
        try {
            session = new Session(url, getProperty("db.user", "APP"), getProperty("db.password", ""));
            if (!hasSchema()) {
                createSchema(session);
            }
            loadAppLocal(url);
            createCaisse();
        } catch (SQLException | IOException | BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        }

        try {
            m_dlSales = (DataLogicSales) getBean("com.telvozo.dao.DataLogicSales");
            m_dlItems = (DataLogicItems) getBean("com.telvozo.dao.DataLogicItems");
            m_dlStats = (DataLogicStats) getBean("com.telvozo.dao.DataLogicStats");
            m_dlSales.setDlItems(m_dlItems);
            m_dlSales.setDlStats(m_dlStats);
            AppLocal.dlItems = m_dlItems;
            AppLocal.dlSystem = (DataLogicSystem) getBean("com.telvozo.dao.DataLogicSystem");
        } catch (BeanFactoryException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        }

        try {
            // the caisse printer is the printer 1
            AppLocal.printerCaisse = m_dlSales.getPrinterByID(1);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

        ItemsService.startIfMaster(this);
        showStart();
        return true;
    }

    private String getProperty(String key, String defaultValue) {
        String value = m_props.getProperty(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    private boolean isYes(String key) {
        return AppVarUtils.CONFIG_FILE_VALUE_YES.equals(m_props.getProperty(key));
    }

    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void loadAppLocal(String url) {
        AppLocal.db_url = url;
        AppLocal.token = getProperty("machine.token", null);
        DataLogicSales.signatureKey = getProperty("signature.key", null);
        AppLocal.host_name = getProperty("machine.hostname", null);
        AppLocal.licence = "restauration"; // no licence is loaded (licenseText stays null): the edition that runs without one
        AppLocal.modeCaisse = getProperty("mode.display", "Caisse");
        // the business day: from the hour horaire.debut to the hour horaire.fin (next day when it is before)
        AppLocal.dateStart = Integer.parseInt(getProperty("horaire.debut", "06").trim());
        AppLocal.dateEnd = Integer.parseInt(getProperty("horaire.fin", "05").trim());
        AppLocal.modelCaisse = getProperty("model.caisse", "Standalone");
        AppLocal.master_address = getProperty("ip.master", null);
        AppLocal.is_call_center = getProperty("call.center", AppVarUtils.CONFIG_FILE_VALUE_NO);
        AppLocal.call_center_type_caisse = getProperty("type.caisse", null);

        AppLocal.type_borne = getProperty("type.borne", "vertical");
        AppLocal.name_borne = getProperty("name.borne", "");
        AppLocal.color_borne = getProperty("color.borne", "30,144,255");
        AppLocal.color_light_borne = getProperty("color_light.borne", "21,101,192");

        AppLocal.logo_main = getProperty("main.path", null);
        AppLocal.pic_ticket = getProperty("pic.ticket", null);
        AppLocal.addressResto = getProperty("address.resto", null);
        AppLocal.lat = getProperty("address.lat", null);
        AppLocal.lon = getProperty("address.lon", null);
        AppLocal.radius = getProperty("address.radius", null);
        AppLocal.phoneRestaurant = getProperty("phone.restaurant", null);
        AppLocal.header = getProperty("header.restaurant", null);
        AppLocal.footer = getProperty("footer.restaurant", null);
        AppLocal.messageWelcome = getProperty("message.welcome", null);
        AppLocal.timeSlide = getInt("time.slide", 5);

        AppLocal.displayTable = getProperty("order.table", AppVarUtils.CONFIG_FILE_VALUE_YES);
        AppLocal.modeOrder = getProperty("default.modeOrder", null);
        AppLocal.gestion_stock = getProperty("gestion.stock", AppVarUtils.CONFIG_FILE_VALUE_NO);
        AppLocal.ip_label = getProperty("ip.label", null);
        AppLocal.model_label = getProperty("model.label", null);
        AppLocal.bg_options = getProperty("color.options", "white");
        AppLocal.size_product = getInt("size.product", 1);
        AppLocal.size_supplement = getInt("size.supplement", 1);

        AppLocal.ISPLUSTARD = isYes("commande.plustard");
        AppLocal.ISRENDMONNAIE = isYes("ticket.rendMonnaie");
        AppLocal.IS_STATS_ONLINE_ENABLED = isYes(AppVarUtils.CONFIG_STATS_ONLINE);
        AppLocal.autoCutter = isYes("label.autocutter");
        AppLocal.printNote = isYes("label.printnote");
        AppLocal.printIngredientAtLabel = isYes("label.printIngredient");
        AppLocal.printIngredientExclus = isYes("label.printIngredientExclus");
        AppLocal.bloc_bipper = isYes("bloc.bip");
        AppLocal.disting_option = isYes("disting.option");
        AppLocal.shift_option = isYes("shift.option");

        // no licence validation: AppLocal.licenseText stays null
    }

    // ------------------------------------------------------------------ database

    private boolean hasSchema() throws SQLException {
        try (ResultSet rs = session.getConnection().getMetaData().getTables(null, null, "PEOPLE", new String[]{"TABLE"})) {
            return rs.next();
        }
    }

    /**
     * Runs the schema script: statements end with ';' at the end of a line, lines starting with '--' are comments.
     */
    public static void createSchema(Session session) throws IOException, SQLException {
        InputStream in = JRootApp.class.getResourceAsStream(SQL_SCHEMA);
        if (in == null) {
            throw new IOException("Script de la base introuvable : " + SQL_SCHEMA);
        }
        Connection c = session.getConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                Statement stmt = c.createStatement()) {
            StringBuilder sentence = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                    continue;
                }
                if (trimmed.endsWith(";")) {
                    sentence.append(trimmed, 0, trimmed.length() - 1);
                    execute(stmt, sentence.toString());
                    sentence.setLength(0);
                } else {
                    sentence.append(line).append('\n');
                }
            }
            if (sentence.toString().trim().length() > 0) {
                execute(stmt, sentence.toString());
            }
        }
    }

    private static void execute(Statement stmt, String sql) throws SQLException {
        try {
            stmt.execute(sql);
        } catch (SQLException e) {
            throw new SQLException(e.getMessage() + " [" + sql + "]", e.getSQLState(), e);
        }
    }

    /**
     * The caisse of this machine is the row of caisse with its token (setting machine.token): created closed on a first start.
     */
    private void createCaisse() throws BasicException {
        Object[] count = (Object[]) new PreparedSentence(session, "SELECT COUNT(*) FROM caisse WHERE token = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(AppLocal.token);
        if (count == null || count[0] == null || (Integer) count[0] == 0) {
            new PreparedSentence(session, "INSERT INTO caisse (token, ouverte, fond_caisse) VALUES (?, " + session.DB.FALSE() + ", 0)",
                    SerializerWriteString.INSTANCE).exec(AppLocal.token);
        }
    }

    /**
     * @param beanfactory the class name of a data logic class
     * @return its single instance, created and initialised with the session on the first call
     */
    @Override
    public Object getBean(String beanfactory) throws BeanFactoryException {
        Object bean = m_aBeanFactories.get(beanfactory);
        if (bean == null) {
            try {
                Class<?> beanClass = Class.forName(beanfactory);
                bean = beanClass.getDeclaredConstructor().newInstance();
                if (bean instanceof BeanFactoryDataSingle) {
                    ((BeanFactoryDataSingle) bean).init(session);
                } else {
                    Method init = beanClass.getMethod("init", Session.class);
                    init.invoke(bean, session);
                }
            } catch (InvocationTargetException ex) {
                throw new BeanFactoryException("Impossible de créer " + beanfactory, ex.getCause());
            } catch (ReflectiveOperationException ex) {
                throw new BeanFactoryException("Impossible de créer " + beanfactory, ex);
            }
            m_aBeanFactories.put(beanfactory, bean);
        }
        return bean;
    }

    // ------------------------------------------------------------------ users

    /**
     * Finds the user of a login code (or of a fingerprint).
     *
     * @param code the code typed on the keypad, or the fingerprint read
     * @param fingerPrint true when code is a fingerprint
     * @return the user, or null when no visible user has that code
     */
    public AppUser login(String code, boolean fingerPrint) throws BasicException {
        if (code == null || code.isEmpty()) {
            return null;
        }
        List<?> users = new PreparedSentence(session,
                "SELECT P.ID, P.NAME, P.ROLE, P.APPPASSWORD, P.FINGERPRINT, CU.ID FROM PEOPLE P "
                + "LEFT JOIN COUNTER_USER CU ON P.ID = CU.ID_USER WHERE P.VISIBLE = " + session.DB.TRUE(),
                null,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT}))
                .list();
        for (Object o : users) {
            Object[] user = (Object[]) o;
            boolean found = fingerPrint ? code.equals(user[4]) : authenticate(code, (String) user[3]);
            if (found) {
                Integer counter = (Integer) user[5];
                return new AppUser((String) user[0], (String) user[1], (String) user[2], counter == null ? 0 : counter);
            }
        }
        return null;
    }

    /**
     * A stored code is "pbkdf2:" with the salt and the PBKDF2 of the code, or "sha1:" followed by the hexadecimal
     * SHA-1 of the code (Hashcypher), or the code itself.
     * A user without code can not be found by a code.
     */
    private static boolean authenticate(String code, String stored) {
        if (stored == null || stored.isEmpty()) {
            return false;
        }
        if (stored.startsWith("sha1:") || stored.startsWith("pbkdf2:")) {
            return Hashcypher.matches(code, stored);
        }
        return stored.equals(code);
    }

    /**
     * Shows the view of the logged user: the back-office menu when logged from the manager button,
     * the cashier's task otherwise.
     *
     * @param user the logged user
     * @param role the button used: 1 manager, 2 caisse
     * @param showHomeTask true to open the cashier's task at once
     */
    public void openAppView(AppUser user, int role, boolean showHomeTask) {
        AppLocal.user = user;
        runOnEdt(() -> {
            if (m_principalapp != null) {
                m_principalapp.deactivate();
                remove(m_principalapp);
            }
            m_principalapp = new JPrincipalApp(this, user, role == MANAGER);
            add(m_principalapp, CARD_USER);
            m_cards.show(this, CARD_USER);
            revalidate();
            if (role != MANAGER && showHomeTask) {
                m_principalapp.showTask(TASK_CAISSE);
            }
        });
    }

    /**
     * Keeps the view of a user logged on the tablet, not shown: the tablet's screens ask it for the user.
     */
    public void setTabletUser(AppUser user) {
        AppLocal.user = user;
        m_principalapp = new JPrincipalApp(this, user, false);
    }

    @Override
    public JPrincipalApp getAppUserView() {
        return m_principalapp;
    }

    @Override
    public boolean closeAppView() {
        if (m_principalapp != null) {
            if (!m_principalapp.deactivate()) {
                return false;
            }
            JPrincipalApp old = m_principalapp;
            m_principalapp = null;
            runOnEdt(() -> {
                remove(old);
                m_cards.show(this, CARD_FX);
                revalidate();
            });
        }
        AppLocal.user = null;
        showStart();
        return true;
    }

    // ------------------------------------------------------------------ caisse

    /**
     * @return the caisse of this machine (setting machine.token)
     */
    public CaisseInfo getCaisse() throws BasicException {
        return m_dlSales.getCaisse(AppLocal.token);
    }

    @Override
    public String getActiveCashIndex() {
        try {
            CaisseInfo caisse = getCaisse();
            return caisse == null ? null : String.valueOf(caisse.getId());
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    public String getInventoryLocation() {
        return getProperty("inventory.location", "0");
    }

    @Override
    public PrinterInfo getDeviceTicket() {
        return AppLocal.printerCaisse;
    }

    @Override
    public AppProperties getProperties() {
        return m_props;
    }

    public DataLogicSales getM_dlSales() {
        return m_dlSales;
    }

    public DataLogicItems getM_dlItems() {
        return m_dlItems;
    }

    public DataLogicStats getM_dlStats() {
        return m_dlStats;
    }

    // ------------------------------------------------------------------ JavaFX screens

    public JFXPanel getFxPanel() {
        return fxPanel;
    }

    /**
     * @return the scene to show in the JFXPanel when coming back from a screen: the home screen
     */
    public Scene getCurrentScene() {
        return currentScene;
    }

    /**
     * Shows the start screen of the mode the settings name (mode.display).
     */
    private void showStart() {
        String mode = AppLocal.modeCaisse;
        if ("Borne".equals(mode)) {
            showBorne();
        } else if ("Tablette".equals(mode)) {
            runOnFx(() -> showView(AppVarUtils.FX_VIEW_LOGINTABLETTO));
        } else if ("Kitchen".equals(mode) || "Ecran cuisine".equals(mode)) {
            runOnFx(() -> showView(AppVarUtils.FX_VIEW_MAIN_KITCHEN));
        } else {
            showCaisse();
        }
    }

    /**
     * Shows the home screen (buttons manager and caisse).
     */
    public void showCaisse() {
        runOnFx(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(JRootApp.class.getResource(FX_VIEW_HOME));
                Parent root = loader.load();
                Scene scene = newScene(root);
                RootAppController controller = loader.getController();
                controller.init(this, scene);
                currentScene = scene;
                fxPanel.setScene(scene);
            } catch (IOException | RuntimeException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                fxPanel.setScene(messageScene("Écran d'accueil indisponible : " + FX_VIEW_HOME));
            }
        });
    }

    /**
     * Shows the first page of the kiosk.
     */
    public void showBorne() {
        runOnFx(() -> showView(AppVarUtils.FX_VIEW_BORNE));
    }

    /**
     * Loads a view by path and gives its controller the application and the scene
     * (its method init or initialize(JRootApp, Scene)); a plain message when the view is missing.
     */
    private void showView(String fxml) {
        URL url = JRootApp.class.getResource(fxml);
        if (url == null) {
            fxPanel.setScene(messageScene("Écran indisponible : " + fxml));
            return;
        }
        try {
            FXMLLoader loader = new FXMLLoader(url);
            Parent root = loader.load();
            Scene scene = newScene(root);
            Object controller = loader.getController();
            if (controller != null) {
                for (String name : new String[]{"init", "initialize"}) {
                    try {
                        controller.getClass().getMethod(name, JRootApp.class, Scene.class).invoke(controller, this, scene);
                        break;
                    } catch (NoSuchMethodException e) {
                        // try the other name
                    }
                }
            }
            currentScene = scene;
            fxPanel.setScene(scene);
        } catch (IOException | ReflectiveOperationException | RuntimeException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            fxPanel.setScene(messageScene("Écran indisponible : " + fxml));
        }
    }

    private Scene newScene(Parent root) {
        Scene scene = new Scene(root, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
        return scene;
    }

    private Scene messageScene(String message) {
        return newScene(new StackPane(new Label(message)));
    }

    private static void runOnFx(Runnable r) {
        if (Platform.isFxApplicationThread()) {
            r.run();
        } else {
            Platform.runLater(r);
        }
    }

    private static void runOnEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
