/*
 * Holds process-wide state for the point-of-sale client as public static fields, plus fixed
 * constants and a localized-message lookup. Any class may read or overwrite the fields, and no
 * synchronization is applied to them. The class cannot be instantiated. Its message methods
 * forward to one LocaleResources instance, which a static block fills with two bundle names when
 * the class is first loaded. Values such as the current ticket, user or table stay in place
 * between screens until some caller resets them.
 */
package com.telvozo.pos.forms;

import com.license4j.LicenseText;
import com.telvozo.beans.LocaleResources;
import com.telvozo.dao.DataLogicDK;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Alert;
import javafx.stage.Stage;

import org.comtel2000.swing.control.KeyBoardWindow;

public class AppLocal {

	public static final String APP_NAME = "Procaisse";
	public static final String APP_ID = "procaisse";
	/**
	 * Both IDs start at -1 rather than 0, so an ID that was never set can be told apart from a
	 * zero value.
	 */
	public static int Client_ID = -1;
	public static int Address_ID = -1;
	public static boolean demandeLivraison = false;
	public static boolean chooseCustomer = false;
	public static String view_back = null;
	public static String view_current = null;
	public static TicketInfo ticket = null;
	public static TicketInfo ticketLV = null;
	public static String view = null;
	public static String viewSearch = null;
	public static String SQLFunction = "COALESCE";
    public static boolean change_status_borne = false;
    public static PrinterInfo printerCaisse= null;
    public static PrinterInfo printerEcranSuivi= null;
    public static int dateStart= 0;
    public static int dateEnd= 0;
    public static String modeOrder= null;
    /**
     * Shared colour with RGB 30, 144, 255. The field is final and Color is immutable, so callers
     * cannot change it.
     */
    public static final Color color= new Color(30, 144, 255);
    public static TicketInfo ticketLivraison = null;
    public static TicketInfo ticketSP = null;
    public static String token= null;

	/**
	 * The private constructor means the class is used only through its static members.
	 */
	private AppLocal() {
	}

	public static KeyBoardWindow window = null;
	public static boolean chooseTable = false;
	public static String srcLoadTable = null;
	public static TableInfo table = null;
	public static String licence = null;
	public static String phoneRestaurant = null;
	public static String footer = null;
	public static String header = null;
	public static String messageWelcome = null;
	public static String addressResto = null;
        public static boolean bloc_bipper;
	public static AppUser user = null;

	public static String lat = null;
	public static String lon = null;

	public static String displayTable = null;
	/**
	 * This list and the other list fields are created once at class load. The fields are not
	 * final, so a caller may replace a list as well as change its contents.
	 */
	public static List<PhotoDispaly> photos = new ArrayList<PhotoDispaly>();
	public static int timeSlide = 0;
	public static boolean changeUser = false;
	
	public static LicenseText licenseText = null;
	public static MarqueNFC marqueNFC = null;
	public static boolean confTable = false;
	public static boolean ISPLUSTARD = false;
	public static boolean ISRENDMONNAIE = false;
	public static boolean IS_STATS_ONLINE_ENABLED = false;
        public static boolean autoCutter = false;
        
        public static boolean UPGRADESERVER = false;
	public static int size_product;
	public static int size_supplement;
	public static boolean printIngredientAtLabel = false;
	public static boolean printIngredientExclus = false;
        public static String modeCaisse;
        public static TicketInfo ticketBorne= null;
        public static String name_borne;
        public static boolean loadCallCenter =false;
        public static List<Stage> listPopUp = new ArrayList<>();
        public static List<Alert> listAlert = new ArrayList<>();
        public static AddressInfo oldAddress = null;
        public static CustomerInfoExt customer_to_change = null;
        public static boolean changeAddress = false;
        public static String logo_main = null;
        public static String host_name = null;
        public static String pic_ticket = null;
        /**
         * Holds the text no rather than a boolean, so checks against it must compare strings.
         */
        public static String is_call_center = "no";
        public static String call_center_type_caisse = null;
        public static String radius = null;
        public static boolean disting_option = false;
        public static boolean shift_option = false;

	public static final String APP_VERSION = "3.92.39";
	public static final String SOFT_VERSION = "5.0.01";



	/**
	 * Declared above the static block so it is already built when that block registers bundles.
	 * Static initializers run in textual order, and reading this field in the block before its
	 * declaration would be rejected as an illegal forward reference.
	 */
	private static final LocaleResources M_RESOURCES = new LocaleResources();
        public static String currency= null;

	public static boolean licenActived = true;
	public static final boolean IS_APP_NORME = false;
	public static String color_borne = null;
	public static String color_light_borne = null;
	public static String ip_label = null;
	public static String model_label = null;
	public static boolean printFreeOption = false;
	public static double new_position_category= 0;

	public static final boolean IS_MOROCCAN_CUSTOMER = false;
	public static String master_address = null;
	public static DataLogicItems dlItems = null;
	public static DataLogicSystem dlSystem = null;
    public static DataLogicSynchronisation dlSync= null;
    public static DataLogicDK dlDK= null;
	
	public static final boolean IS_APP_PORTABLE = false;

	
	public static final Integer UPGRADE_VERSION_DB = 39178;
	public static boolean printNote = false;
	public static String srcChangeAddress = null;
	public static boolean changeCustomerSuivi = false;
        public static boolean printerLabelEPL = true;
	
	public static String type_borne = null;
	public static boolean product_management = false;
        public static boolean reload_permission = false;
		public static String db_url= null;
    public static String gestion_stock= null;

    public static boolean click_list_category= true;
    public static boolean event_drag= false;
    public static List<Double> step_drag= new ArrayList<>();
    public static boolean event_action= true;
    /**
     * Values are raw SoftReference objects, which the garbage collector may clear under memory
     * pressure. A key can therefore be present while its reference's get() returns null, and
     * readers must check for that.
     */
    public static  HashMap<Integer, SoftReference> refPhotos = new HashMap<>();
    public static String bg_options;
    public static String modelCaisse;
    public static boolean qoodos;
	
	static {
		// Registers both bundle names when the class initializes, which completes before any
		// static method here can run, so every lookup sees them.
		M_RESOURCES.addBundleName("pos_messages");
		M_RESOURCES.addBundleName("erp_messages");
	}
	
	/**
	 * Looks the key up through the shared LocaleResources. What happens for a missing key is
	 * decided there.
	 */
	public static String getIntString(String sKey) {
		return M_RESOURCES.getString(sKey);
	}

	/**
	 * Hands the extra values to LocaleResources along with the key, for use in the message it
	 * returns.
	 */
	public static String getIntString(String sKey, Object... sValues) {
		return M_RESOURCES.getString(sKey, sValues);
	}

	public static ResourceBundle getBundle(String bundlename) {
		return M_RESOURCES.getBundle(bundlename);
	}

	public static InputStream getRessourceAsStream(String name) {
		return M_RESOURCES.getRessourceAsStream(name);
	}

	/**
	 * Null-safe: an unset licence gives false instead of throwing. Only the exact, case-sensitive
	 * value venteDetail counts.
	 */
	public static boolean isVersionRetailSale() {
		return licence != null && licence.equals("venteDetail");
	}

	/**
	 * Builds a new formatter on each call and parses a fixed literal in the JVM default time zone.
	 * The result is local midnight of that day, and each call returns a separate, mutable Date.
	 */
	public static Date getDateMigration() {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse("2018-10-09");
		} catch (ParseException ex) {
			// On a parse failure the error is logged at SEVERE and the caller receives null, so
			// callers must check before using the result.
			Logger.getLogger(AppLocal.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}
    public static boolean isBackupRecomended = false;
	

    /**
     * Resolved once at class load from the user.home property, with File.separator between the
     * parts. For a home of /home/u it becomes /home/u/procaisse-properties/JET.csv. The directory
     * is not created here.
     */
    public static final String JOURNAL_FILE = System.getProperty("user.home") + File.separator + "procaisse-properties"
            + File.separator + "JET.csv";
    
    public static String pathon = "JSFMlDMepN\n"
            + "qNHJ4q7JYjma4SjuZGqXqlXg1qoGDBGKn7uEmwyU8TqaA94+ojDE9V89jwRBcA5KQcKxa9ODnOTh\n"
            + "mw+JsEckC+KXTh0MOSQQoFWPXanQNda5VLUgcdzIPpYuW56l2OmQBoGKsiZdAqA2+BnK3BfPFrrL\n"
            + "WZuqOx28JpwQ7h+SJLkUaqyAVYaK0Bacy+bv4c5ZSx56Pebr3ibkgzn3g4TCrWCQynrPJAsYwo3H\n"
            + "GQQTCBnBVJ/pEd2byVxhZ8nrwS8lYeLWAOCgM/ISF8IZPseRpjVet5foSw3tv0Qyytvuxwp/PZh7\n"
            + "p4ixHJB+j02DAgMBAAECggEBAIrjOwLIBng1Pdwz1XJnFsIC5200g6DfCLz7n8eVx8N/D9GG5j5Z\n"
            + "brh9z6CmQkMUoQf/FzlicPdvSzQ75hwV3NDZmjzcs4GiHbxqn8LpJWrI9Wv2ZPWcn3YMWBcGu11w\n"
            + "j98AnWnuMKKT+Tk8ggVatcIKrH1GA1LgXpYXY9gRgfRqZ8z2sQCfKG0ZY+CxBAo9yZxeCLt4jO6J\n"
            + "l8n6SUc97HbHRsw9bQR4/j+9ded7j0N+pJQ/Rd7Wxo/GaktYqVdWPdDpe7Hj0W5Q5c98vcEChF1M\n"
            + "6EWqYEjbBWeMN9eOgA/LT2AY4rdf+uRwjbmJ+4sjoXCJIFBPogwLXLgd5f6q/LECgYEA4Ygk2c+y\n"
            + "R9B/8fBK4gtD+PK6GDDTHjsq0BHGDxpbEfgpfFtfrwqY8YMD1ZChaCRabw7WJLueFDuXcGQsMPSE\n"
            + "dgPmjq+C";
}
