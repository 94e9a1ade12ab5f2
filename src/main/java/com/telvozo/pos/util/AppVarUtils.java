/*
 * Acts as a global holder for the point-of-sale application. It keeps fixed resource paths for
 * views and stylesheets, configuration keys and yes/no values, endpoint suffixes for the sync
 * service, and file locations under the user's home folder. It also exposes public static maps and
 * counters that any class can read or replace as shared queue state. The map of property
 * descriptions is filled only when an instance is constructed, so code that reads it before any
 * construction sees an empty map. The static helpers format prices and quantities through the
 * Formats presets, report the screen size and build a short code from today's date.
 */
package com.telvozo.pos.util;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;
import com.telvozo.pos.printer.QueuedDoc;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static except the constructor, whose only effect is to load
 * propertiesDescription; building several instances just stores the same entries again.
 */
public class AppVarUtils {

    /**
     * These paths point straight into /fxml with a leading slash, unlike the template views below,
     * which are built from FX_DIRECTORY_TEMPLATE.
     */
    public static final String FX_VIEW_CUSTOMERS = "/fxml/customers.fxml";
    public static final String FX_VIEW_CHECKLIST_CONTROLE ="/fxml/checklist.fxml";
    public static final String FX_VIEW_SEARCH_CUSTOMERS = "/fxml/search_customer.fxml";
    public static final String FX_VIEW_DETAILORDER="/fxml/detail_order.fxml";


    /* FXML Templates */
    private static final String FX_DIRECTORY_TEMPLATE = "/fx/templates";

    /* Stylesheet */
    public static final String FX_STYLESHEET_BOOTSTRAP3 = "/styles/bootstrap3.css";
    public static final String FX_STYLESHEET_DEFAULT = "/styles/styles.css";
    public static final String FX_STYLESHEET_HELPERS = "/styles/helpers.css";
    public static final String FX_STYLESHEET_APP = "/styles/app.css";
    public static final String FIRST_PART = "/locales/styles/myPrinterTest.ts";
    public static final String PBLC_KEY = "/locales/styles/pubkey.txt";
    /* Borne FXML Template */
    public static final String FX_VIEW_BORNE = FX_DIRECTORY_TEMPLATE + "/borne/first_page.fxml";
    public static final String FX_MASSAGE_BORNE = FX_DIRECTORY_TEMPLATE + "/borne/message_borne.fxml";
    
    /* Tabletto*/
    public static final String FX_VIEW_TABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_caisse.fxml";
    public static final String FX_VIEW_LOGINTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/loginTabletto.fxml";
    /**
     * This constant is grouped with the tabletto views but resolves into the displayKitchen
     * template folder.
     */
    public static final String FX_VIEW_MAIN_KITCHEN = FX_DIRECTORY_TEMPLATE + "/displayKitchen/main.fxml";
    public static final String FX_VIEW_MAINTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/main_tabletto.fxml";
    public static final String FX_VIEW_OPTIONTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_options.fxml";
    public static final String FX_VIEW_SIZETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_size.fxml";
    public static final String FX_VIEW_SEPARETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_paymentSepare.fxml";
    public static final String FX_VIEW_CANCELTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_cancel.fxml";
    public static final String FX_VIEW_DISCOUNTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_discount.fxml";
    public static final String FX_VIEW_PRINTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_print.fxml";
    public static final String FX_VIEW_PAYMENTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_payment.fxml";
    public static final String FX_VIEW_TABLETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_table.fxml";
    public static final String FX_VIEW_SUIVITABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_suiviOrder.fxml";

    /* Bornes productionn */
    public static final String FX_VIEW_BORNE_TYPEORDER = FX_DIRECTORY_TEMPLATE + "/borne/typeOrder_page.fxml";
    public static final String FX_VIEW_BORNE_CATALOG = FX_DIRECTORY_TEMPLATE + "/borne/catalog_page.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT = FX_DIRECTORY_TEMPLATE + "/borne/typePayment_page.fxml";
    public static final String FX_VIEW_BORNE_CANCEL = FX_DIRECTORY_TEMPLATE + "/borne/cancelOrder_page.fxml";
    public static final String FX_VIEW_BORNE_SUMMARY = FX_DIRECTORY_TEMPLATE + "/borne/summary_page.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_CB = FX_DIRECTORY_TEMPLATE + "/borne/payment_cb.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_MESSAGE_CB = FX_DIRECTORY_TEMPLATE + "/borne/payment_message_cb.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_MESSAGE_COMPTOIR = FX_DIRECTORY_TEMPLATE + "/borne/payment_message_comptoir.fxml";

    

    /**
     * The caisse, bornes and stock views load from /fxml directly, while the two stats views are
     * template paths under the shared prefix.
     */
    public static final String FX_VIEW_CAISSE = "/fxml/sample.fxml";
    public static final String FX_VIEW_BORNES = "/fxml/bornes.fxml";
    public static final String FX_VIEW_STOCK = "/fxml/stock.fxml";
    public static final String FX_VIEW_STATS = FX_DIRECTORY_TEMPLATE + "/stats/index.fxml";
    public static final String FX_VIEW_STATS_RETAIL_SALES = FX_DIRECTORY_TEMPLATE + "/stats/retail_sales.fxml";
    
    public static final String FX_VIEW_MODAL_LOADER = FX_DIRECTORY_TEMPLATE + "/loader/popup_loader.fxml";

    public static final Color COLOR_PURPLE = new Color(102, 51, 153);
    public static final Color COLOR_PURPLE_LIGHT = new Color(102, 51, 153);

    
    /**
     * These are lower-case literals for yes/no settings, and an equals check against them is
     * case-sensitive, so "Yes" or "YES" would not match.
     */
    public static final String CONFIG_FILE_VALUE_YES ="yes" ;
    public static final String CONFIG_FILE_VALUE_NO ="no";
    /**
     * This is the same key that the constructor labels in propertiesDescription, so the setting
     * and its description are paired by this one string.
     */
    public static final String CONFIG_STATS_ONLINE = "stats.online";

    
    /**
     * This map is public, mutable and null at class load, because this class never creates it;
     * code must not read it until some caller has assigned it.
     */
    public static Map<String,QueuedDoc> QUEUE;

    /**
     * This map also starts null and is keyed by a string, but it holds TicketInfo values rather
     * than queued documents.
     */
    public static Map<String, TicketInfo> ERRONEOUS_TICKETS_DK;
 
    /**
     * This map starts null, unlike QUEUED_ONLINE_ORDERS_TODAY below, which is created empty at
     * class load and can be used without a null check.
     */
    public static Map<String,OrderOnLine> QUEUED_ONLINE_ORDERS;

    /**
     * This is a plain HashMap with no locking, so access from several threads needs outside
     * synchronization.
     */
    public static Map<String,OrderOnLine> QUEUED_ONLINE_ORDERS_TODAY = new HashMap<>();

    
    /**
     * This counter starts at 0, and nothing here keeps it in step with the size of either
     * online-order map, so it must be updated alongside them.
     */
    public static int QUEUED_ONLINE_ORDERS_COUNT;

    /**
     * This flag starts false and, like the counter, is shared mutable state with no locking.
     */
    public static boolean IS_QUEUED_ONLINE_ORDERS_SHOWED = false;
    
    /**
     * The path is computed once, during class initialization, from the user.home system property,
     * so changing that property later does not move it. The field is not final, so code can still
     * reassign it.
     */
    public static String archivDirectoryString = System.getProperty("user.home") + File.separator + "procaisse-properties" + File.separator + "archive";

    /**
     * This file lives in the same procaisse-properties folder as the archive directory and
     * LogToFile's log file. For example, a home of /home/pos gives
     * /home/pos/procaisse-properties/procaisse.properties where the separator is a slash.
     */
    public static String PROCAISSE_PROPERTIES_ENCRYPTED = System.getProperty("user.home") + File.separator + "procaisse-properties" + File.separator
            + "procaisse.properties";
    
    /**
     * This is a compile-time constant, so the compiler inlines false into every use, and changing
     * it means recompiling the classes that read it.
     */
    public static final boolean SHOW_CLOSE_BUTTONS = false;

    /**
     * This is the only complete endpoint here and ends in a slash; the other endpoint constants
     * hold only a port and a path.
     */
    public static final String URL_AUTH_WEB_SYNC = "http://sync-service.example/api/user/login/" ;
    /**
     * The value begins with a colon and the port, so it can only be used after a scheme and host
     * are placed in front of it. Each sibling constant through URL_CHANGE_STATUS_BORNE has the
     * same shape.
     */
    public static final String URL_WEB_SYNC_DATA = ":9095/items/list";
    public static final String URL_WEB_SYNC_ORDERS = ":9095/items/orders";
    public static final String URL_WEB_SYNC_ORDERS_HISTORIK = ":9095/items/ordershistorik";
    public static final String URL_CHANGE_STATUS = ":9095/items/change";
    public static final String URL_WEB_REMOTE_SYNC = ":9095/items/remoteSync";
    public static final String URL_CHANGE_STATUS_BORNE = ":9095/items/changeStatus";
    /**
     * The reference is final but the contents are mutable. The map is filled only by the
     * constructor and maps each configuration key to a human-readable French description.
     */
    public static final Map<String,String> propertiesDescription = new HashMap<>();

    /**
     * Splitting the literal around an empty string changes nothing, because the concatenation is
     * folded at compile time into the same :9095/items/... form as the endpoints above.
     */
    public static final String URL_WEB_SYNC_DOWNLOAD_PRODUCT ="" +
            ":9095/items/downloadProducts";
    public static final String URL_WEB_SYNC_EXIST_PRODUCT ="" +
            ":9095/items/existProducts";

    /**
     * The download and exist endpoints come in pairs for products, categories, options and
     * supplements, and the two paths in each pair differ only in their verb.
     */
    public static final String URL_WEB_SYNC_DOWNLOAD_CATEGORIES ="" +
            ":9095/items/downloadCategories";
    public static final String URL_WEB_SYNC_EXIST_CATEGORIES ="" +
            ":9095/items/existCategories";

    public static final String URL_WEB_SYNC_DOWNLOAD_OPTIONS ="" +
            ":9095/items/downloadOptions";
    public static final String URL_WEB_SYNC_EXIST_OPTIONS ="" +
            ":9095/items/existOptions";

    public static final String URL_WEB_SYNC_DOWNLOAD_SUPPLEMENTS ="" +
            ":9095/items/downloadSupplements";
    public static final String URL_WEB_SYNC_EXIST_SUPPLEMNTS ="" +
            ":9095/items/existSupplements";



    /**
     * Each put replaces any value already stored for that key, so calling the constructor again
     * leaves the map with the same contents. The map is a plain HashMap, so two threads
     * constructing instances at once could corrupt it.
     */
    public AppVarUtils() {
    	propertiesDescription.put("machine.hostname","Nom de la caisse");
        propertiesDescription.put("machine.screenmode","affichage en mode plein écran ou fenetre ");
        propertiesDescription.put("horaire.debut","l'horraire de début de travail Journalière");
        propertiesDescription.put("horaire.fin","l'horraire de fin de travail Journalière");
        propertiesDescription.put("order.table","Affichage de numéro de table");
        propertiesDescription.put("order.sp","Activation des commandes Sur Place");
        propertiesDescription.put("order.emp","Activation des commandes A Emporter");
        propertiesDescription.put("order.bar","Activation des commandes Bar");
        propertiesDescription.put("order.terasse","Activation des commandes au terasse");
        propertiesDescription.put("order.happyHour","Activation des commandes  Happy Hour");
        propertiesDescription.put("discount.sp","pouvoire creer des Promotions sur des commandes Sur Place ");
        propertiesDescription.put("discount.emp","pouvoire creer des Promotions sur des commandes A Emporter ");
        propertiesDescription.put("discount.lv","pouvoire creer des Promotions sur des commandes avec livraison ");
        propertiesDescription.put("discount.bar","pouvoire creer des Promotions sur des commandes Bar ");
        propertiesDescription.put("discount.terasse","pouvoire creer des Promotions sur des commandes au terasse ");
        propertiesDescription.put("discount.HappyHour","pouvoire creer des Promotions sur des commandes Happy Hour ");
        propertiesDescription.put("stats.online","Statistiques en ligne ");
        propertiesDescription.put("user.language","Langue de l'utilisateur de caisse");
        propertiesDescription.put("user.country","Pays de l'utilisateur de caisse");
        propertiesDescription.put("user.variant","user.variant");
        propertiesDescription.put("format.integer","Format des nombres entier");
        propertiesDescription.put("format.double","Format des nombres réels");
        propertiesDescription.put("format.currency","Format de devise");
        propertiesDescription.put("format.percent","Format des nombres en pourcentage");
        propertiesDescription.put("format.date","Format des dates");
        propertiesDescription.put("format.time","Format d'heure");
        propertiesDescription.put("format.datetime","Format de date et heure");
        propertiesDescription.put("main.path","Chemin du logo du point de vente");
        propertiesDescription.put("address.radius","propriété définissant le rayon du cercle affichant les adresses dans les maps(autocompletion)");
        propertiesDescription.put("address.resto","Adresse du point de vente");
        propertiesDescription.put("address.lat","Latitude de l'adresse du point de vente");
        propertiesDescription.put("address.lon","Longitude de l'adresse du point de vente");
        propertiesDescription.put("gestion.stock","Activer la gestion du stock");
        propertiesDescription.put("allo.resto","Activer les commandes en ligne AlloResto");
        propertiesDescription.put("online.enabled","Activer les commandes en ligne Service client");
        propertiesDescription.put("color.borne", "La couleur du thème de la borne");
        propertiesDescription.put("color_light.borne", "La couleur dégradé du thème de la borne ");
        propertiesDescription.put("ip.label","L'Adresse ip de l'imprimante des Labels dans l'ecran de suivi (DK)");
        propertiesDescription.put("mandatory.bip","Obliger l'affectation du numéro de bipper");
        propertiesDescription.put("open.drawer","Activer l'ouverture automatique du tiroire au moment de l'encaissement");
        propertiesDescription.put("mandatory.table","Obliger l'affectation d'une table à la commande");
        propertiesDescription.put("encaisse.rapide","encaisse.rapide");
        propertiesDescription.put("email.synthese","Envoyer le rapport de synthèse par Email a la fermeture de caisse");
        propertiesDescription.put("ticket.rendMonnaie","Imprimer le rendu monnaie");
        propertiesDescription.put("option.groupe","Grouper les supplements et ingredient par groupe d'options");
        propertiesDescription.put("print.avoir","Imprimer un ticket d'avoir après l'encaissement par ticket resto");
        propertiesDescription.put("print.avoir.unit","L'unité de temps pour calculer la durée de valabilité du ticket Avoir");
        propertiesDescription.put("print.avoir.delai","La durée de valabilité du ticket Avoir");
        propertiesDescription.put("label.autocutter","Coupure automatique des étiquettes (Auto-cutter)");
        propertiesDescription.put("deactive.quantity","Désactiver la quantité des articles dans le panier");
        propertiesDescription.put("deactive.plan","Désactiver le plan table");
        propertiesDescription.put("print.ticketCuisine","Imprimer le ticket cuisine contenant tous les produits");
        propertiesDescription.put("print.fondNoir","Imprimer les produits en fond noire dans le ticket cuisine");
        propertiesDescription.put("payment.separe","Activer l'encaissement séparé");
        propertiesDescription.put("image.category","Activer l'affichage des image des catégories");
        propertiesDescription.put("display.numberOrder","Afficher numéro de la commande dans ticket  cuisine");
        propertiesDescription.put("source.order","Module commande en attente avancé");
        propertiesDescription.put("pending.ticket","Imprimer le ticket au passage de commande en attente");
        propertiesDescription.put("display.nameServeur","Afficher le nom de serveur dans ticket cuisine");
        propertiesDescription.put("scan.qr","Activer le Scanner de QR code");
        propertiesDescription.put("mode.display","Mode d'utilisation du logiciel");
        propertiesDescription.put("label.noteAtLabel","Afficher les commentaires sur les étiquettes");
        propertiesDescription.put("label.printIngredient","Afficher les ingredients dans les tickets de cuisine et ecrans de suivi");
        propertiesDescription.put("label.printIngredientExclus","Afficher les ingredients exclus(Sans) dans les tickets de cuisine et ecrans de suivi");
        propertiesDescription.put("separate.option","séparer l'affichage des options par unitée");
        propertiesDescription.put("payment.cash","Activer le payement en Espèce");
        propertiesDescription.put("payment.ticketResto","Activer le payement par Ticket Restaurant");
        propertiesDescription.put("payment.cb","Activer le payement par Carte Blue");
        propertiesDescription.put("payment.cb.tpe","Activer le payement par Carte Blue TPE integré");
        propertiesDescription.put("payment.cb.tpe","Spécifier le port de communication du TPE");
        propertiesDescription.put("payment.free","Activer le payement par Ticket Avoir");
        propertiesDescription.put("payment.cheque","Activer le payement par Chèque");
        propertiesDescription.put("payment.cashDro","Activer le payement par CashDro Automatique");
        propertiesDescription.put("payment.debit","Activer le payement Débit");
        propertiesDescription.put("units.balance","Activer la balance");
        propertiesDescription.put("units.balance.port","Spécifierle port de communication de la balance");
        propertiesDescription.put("bipper.auto","Activer l'attribution de numéro de bipper automatiquement");
        propertiesDescription.put("bipper.auto.port","Spécifier le port de communication de bipper");
        propertiesDescription.put("rappelTicket.limited","Limiter l'historiques des tickets affichés aux caissiers");
        propertiesDescription.put("rappelTicket.limited.count","Limiter l'historiques des tickets affichés aux caissiers a un nombre d'heures");
        propertiesDescription.put("filter.number","Nombre de chiffre pour commencer le filtre des clients a la livraison");
        propertiesDescription.put("product.size1","Premiere Taille possible des produit");
        propertiesDescription.put("product.size2","Deuxième Taille possible des produit");
        propertiesDescription.put("product.size3","Troisième Taille possible des produit");
        propertiesDescription.put("ip.master","Adresse Ip de la caisse Maitre");
        propertiesDescription.put("model.caisse","Mode d'utilisation de logiciel");
        propertiesDescription.put("default.modeOrder","Mode commande par défaut" );
        propertiesDescription.put("model.label","Model de l'imprimante d'étiquettes par défaut" );
        propertiesDescription.put("message.welcome","Le message d'accueil" );
        propertiesDescription.put("machine.display","Type de l'afficheur client" );
        propertiesDescription.put("time.slide","le temps de slide de l'afficheur client" );
        propertiesDescription.put("header.restaurant","Entete Supplementaire dans les documents comptable" );
        propertiesDescription.put("header.restaurant","Pied Supplementaire des tickets" );
        propertiesDescription.put("phone.restaurant","Numéro de téléphone du point de vente" );
        propertiesDescription.put("pic.ticket","Le chemin du logo de point de vente" );



    }

    /**
     * The AWT default toolkit is queried on each call, so the result follows the current screen
     * setup. In a headless JVM the toolkit throws HeadlessException instead of returning a size.
     */
    public static Dimension getScreenDimension() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Zero prints as an empty string rather than a formatted zero, and so does negative zero,
     * because -0.0 == 0.0 is true. Any other amount goes through the CURRENCY preset.
     */
    public static String printPrice(double price) {
        if (price != 0.0) {
            return com.telvozo.format.Formats.CURRENCY.formatValue(price);
        }
        return "";
    }

    /**
     * The format depends on whether the value is whole. For example, 3.0 equals Math.round(3.0) =
     * 3 and uses INT, while 2.5 rounds to 3, differs, and uses DOUBLE. NaN equals nothing, so it
     * always takes the DOUBLE branch.
     */
    public static String printMultiply(double multiply) {
        if (multiply == Math.round(multiply)) {
            return com.telvozo.format.Formats.INT.formatValue(multiply);
        } else {
            return com.telvozo.format.Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * The deprecated Date getters return the day of month (1 to 31) and a zero-based month (0 to
     * 11) in the default time zone. After the offsets both parts are always two digits, so the
     * code always has four digits. For example, March 5 gives 53 and 15, hence 5315.
     */
    public static String generatorDailyCode() {
        Date currentDate = new Date();
        String code = (currentDate.getDate() + 48) + "" + (currentDate.getMonth() + 13);
        return code;
    }

    /**
     * This string is public and not final, so any class can reassign it; the literal is several
     * lines joined with embedded newline characters.
     */
    public static String pubkey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuUTtGIQw0JIuLIyyUhTJQzHqTajRyeKu\n" +
            "yWI5muEo7mRql6pV4NaqBgwRip+7hJsMlPE6mgPePqIwxPVfPY8EQXAOSkHCsWvTg5zk4ZsPibBH\n" +
            "JAvil04dDDkkEKBVj12p0DXWuVS1IHHcyD6WLluepdjpkAaBirImXQKgNvgZytwXzxa6y1mbqjsd\n" +
            "vCacEO4fkiS5FGqsgFWGitAWnMvm7+HOWUseej3m694m5IM594OEwq1gkMp6zyQLGMKNxxkEEwgZ\n" +
            "wVSf6RHdm8lcYWfJ68EvJWHi1gDgoDPyEhfCGT7HkaY1XreX6EsN7b9EMsrb7scKfz2Ye6eIsRyQ\n" +
            "fo9NgwIDAQAB";



}
