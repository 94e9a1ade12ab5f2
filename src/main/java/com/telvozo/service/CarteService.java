/*
 * Moves a whole menu setup between installations as a zip of CSV files. exportCarte reads
 * printers, categories, products, ingredient and supplement groups, supplement items, cartes,
 * carte menus, carte items and the two product relation tables. It writes one CSV for each into a
 * Carte folder under the system temp directory, adds the images folder and the configuration file,
 * and zips the folder. importEntireCarte unpacks such a zip into the same temp folder and inserts
 * the rows in dependency order. It passes maps from exported ids to the inserted objects, so later
 * rows have their foreign keys rewritten; both sides use the shared relative file names held in
 * the fields.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.CSVUtil;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;

/**
 * Keeps no per-run state apart from the data access objects and fixed paths. Each run rebuilds its
 * files in the temp Carte folder, and the id maps pass between import steps only as local
 * variables.
 */
public class CarteService {
    private final DataLogicSales m_dlSales;
    private final AppView app;
    private final DataLogicItems dlItems;
    /**
     * Paths are relative to the temp directory. Export writes and import reads the same name, so
     * changing one side alone means zips from the other side are no longer found.
     */
    private String printerFileName = "Carte" + File.separator + "printers.csv";
    private String categorieFileName = "Carte" + File.separator + "categories.csv";
    private String productFileName = "Carte" + File.separator + "products.csv";
    private String ingredientsndSupplementsFileName = "Carte" + File.separator + "ingredientsAndSupplements.csv";
    private String supplementItemsFileName = "Carte" + File.separator + "supplementItems.csv";
    private String carteFileName = "Carte" + File.separator + "cartes.csv";
    private String carteMenusFileName = "Carte" + File.separator + "carteMenus.csv";
    private String cartesItemsFileName = "Carte" + File.separator + "cartesItems.csv";
    private String productsIngredientRelationsFileName = "Carte" + File.separator + "productsIngredientRelations.csv";
    private String productsSupplementRelationsFileName = "Carte" + File.separator + "productsSupplementRelations.csv";
    /**
     * This is the live configuration file in the application home. Export copies it into the zip,
     * and import rewrites it from the zipped copy.
     */
    private String PROCAISSE_CONFIG = AppConfig.getHome() + File.separator + "procaisse.properties";

    public CarteService(DataLogicSales m_dlSales, DataLogicItems dlItems, AppView app) {
        this.m_dlSales = m_dlSales;
        this.dlItems = dlItems;
        this.app = app;
    }

    /**
     * Runs on the calling thread and blocks it until every step is done, while an undecorated,
     * always-on-top dialog shows progress. Any exception stops the remaining steps and goes to the
     * caller once the dialog has been disposed. In that case the journal event at the end is not
     * written.
     */
    public void importEntireCarte(File sourceFolder) throws IOException, BasicException, SQLException, ZipException {
        int MAX = 100;

        JDialog frame = new JDialog();
        frame.setLocationRelativeTo(null);
        frame.setUndecorated(true);
        JProgressBar pb = new JProgressBar();
        pb.setMinimum(0);
        pb.setMaximum(MAX);
        pb.setStringPainted(true);
        pb.setBackground(Color.GREEN);

        frame.setLayout(new FlowLayout());

        frame.setAlwaysOnTop(true);
        frame.getContentPane().add(pb);
        pb.setSize(400, 300);
        frame.pack();
        frame.setVisible(true);

        int currentValue = 0;
        pb.setValue(0);
        try {

        ZipFile zip = new ZipFile(sourceFolder.getAbsolutePath());
        String directory = tmpDirectory();
        // Removes any Carte folder left by an earlier import or export. Without this, a CSV
        // missing from the new zip could still exist on disk and would be imported again.
        FileUtils.deleteDirectory(new File(directory + "Carte"));
        // Checks every entry path before anything is written, because extractAll would otherwise
        // place files wherever the entry names point.
        checkEntriesInsideDirectory(zip, new File(directory));
        zip.extractAll(directory);
        File printersFile = new File(directory + printerFileName);
        pb.setValue(8);
        pb.setString("l'import des categories");
        Map<Integer, PrinterInfo> printersMap = null;
        // If there is no printers file, printersMap stays null; importProducts allows that and
        // keeps the exported printer ids unchanged.
        if (printersFile.exists()) {
            printersMap = importPrinters(printersFile);
        }
        pb.setValue(18);
        File categorieFile = new File(directory + categorieFileName);
        Map<Integer, CategoryInfo> categoriesMap = null;
        // A products file needs this categories map. If the categories file is absent, the map
        // stays null and the category lookup in importProducts throws.
        if (categorieFile.exists()) {
            categoriesMap = importCategories(categorieFile);
        }
        pb.setValue(28);
        File productFile = new File(directory + productFileName);
        Map<Integer, ProductInfoExt> productsMap = null;
        if (productFile.exists()) {
            // Runs after printers and categories because it rewrites each product's printer and
            // category references through their maps.
            productsMap = importProducts(productFile, printersMap, categoriesMap);
        }
        pb.setValue(28);
        File ingredientsndSupplementsFile = new File(directory + ingredientsndSupplementsFileName);
        Map<Integer, SupplementInfo> supplementsMap = null;
        if (ingredientsndSupplementsFile.exists()) {
            supplementsMap = importSupplements(ingredientsndSupplementsFile);
        }
        pb.setValue(38);
        File supplementItemsFile = new File(directory + supplementItemsFileName);
        Map<Integer, SupplementItemInfo> supplementItemsMap = null;
        if (supplementItemsFile.exists()) {
            // Needs the supplement groups map from the previous step, since each item's group id
            // is rewritten through it.
            supplementItemsMap = importSupplementItems(supplementItemsFile, supplementsMap);
        }
        pb.setValue(68);
        File carteFile = new File(directory + carteFileName);
        Map<Integer, CarteInfo> carteMap = null;
        if (carteFile.exists()) {
            carteMap = importCartes(carteFile);
        }
        pb.setValue(78);
        File carteMenusFile = new File(directory + carteMenusFileName);
        // Both carte menus and carte items rewrite references through carteMap and productsMap, so
        // cartes and products must be imported first.
        if (carteMenusFile.exists()) {
            importCartMenus(carteMenusFile, carteMap, productsMap);
        }

        pb.setValue(88);
        File cartesItemsFile = new File(directory + cartesItemsFileName);
        if (cartesItemsFile.exists()) {
            importCartItems(cartesItemsFile, carteMap, productsMap);
        }

        File productsIngredientRelationsFile = new File(directory + productsIngredientRelationsFileName);
        if (productsIngredientRelationsFile.exists()) {
            // Ingredient relations resolve their supplement side through the supplement items map.
            // Supplement relations below use the supplement groups map instead.
            importItemIngredients(productsIngredientRelationsFile, supplementItemsMap, productsMap);
        }

        File productsSupplementRelationsFile = new File(directory + productsSupplementRelationsFileName);
        if (productsSupplementRelationsFile.exists()) {
            importItemSupplements(productsSupplementRelationsFile, supplementsMap, productsMap);
        }

        // No exists check is made here, because importProcaisseProperties returns early when the
        // file is absent.
        importProcaisseProperties(new File(directory + "Carte" + File.separator + "procaisse.properties"));

        pb.setValue(98);
        FilerUtils filerUtils = FilerUtils.getInstance();
        File imagesDirectory = filerUtils.getFileFullPath("images");
        File temporaireDirectoryImages= new File(directory + File.separator + "Carte" + File.separator + "images");
        // copyDirectory merges the zipped images into the local images folder. Files with the same
        // name are overwritten, and other local images are kept.
        if(temporaireDirectoryImages.exists()){
            FileUtils.copyDirectory(temporaireDirectoryImages, imagesDirectory);
        }
        pb.setValue(100);
        } finally {
            frame.dispose();
        }
        // Reached only when no step threw. The user id is empty when nobody is logged in.
        Journal.writeToJET(new Event(140, "Importation de données",
                AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
    }

    /**
     * @return the temporary folder, ending with the separator (java.io.tmpdir has none on Linux)
     */
    private static String tmpDirectory() {
        String directory = System.getProperty("java.io.tmpdir");
        // For example, "/tmp" becomes "/tmp/", so directory + "Carte" gives "/tmp/Carte" and not
        // "/tmpCarte".
        return directory.endsWith(File.separator) ? directory : directory + File.separator;
    }

    /**
     * Resolves each zip entry name against the extraction folder through canonical paths, so "..",
     * "." and symbolic links are followed before comparing. It throws on the first entry that
     * would land outside.
     */
    private static void checkEntriesInsideDirectory(ZipFile zip, File baseDirectory) throws IOException, ZipException {
        String basePath = baseDirectory.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        for (Object header : zip.getFileHeaders()) {
            String name = ((FileHeader) header).getFileName();
            String targetPath = new File(baseDirectory, name).getCanonicalPath();
            // With base "/tmp/", the entry "../etc/x" resolves to "/etc/x", which does not start
            // with "/tmp/" and so throws. An entry such as "." resolves to "/tmp", which passes
            // through the second check.
            if (!targetPath.startsWith(basePath) && !(targetPath + File.separator).equals(basePath)) {
                throw new ZipException("Entry outside of extraction directory: " + name);
            }
        }
    }

    /**
     * Only sets up the dialog and queues the work on the Swing event thread, then returns before
     * any file is written. Errors inside that work are logged and never reach the caller.
     */
    public void exportCarte(File destinationFolder) throws BasicException, IOException, Exception {
        int MAX = 100;

        JDialog frame = new JDialog();
        frame.setLocationRelativeTo(null);
        frame.setUndecorated(true);
        JProgressBar pb = new JProgressBar();
        pb.setMinimum(0);
        pb.setMaximum(MAX);
        pb.setStringPainted(true);
        pb.setBackground(Color.GREEN);

        frame.setLayout(new FlowLayout());

        frame.setAlwaysOnTop(true);
        frame.getContentPane().add(pb);
        pb.setSize(300, 200);
        frame.pack();
        frame.setVisible(true);

        int currentValue = 0;
    
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pb.setValue(0);
                String directory = tmpDirectory();
                try {
                    FileUtils.deleteDirectory(new File(directory + "Carte"));
                    // Each export method writes nothing when its table is empty. The zip then
                    // lacks that CSV, and import skips the missing file through its exists checks.
                    exportPrinters(new File(directory + printerFileName));                    
                    pb.setValue(8);
                    pb.setString("l'export des categories");
                    exportCategories(new File(directory + categorieFileName));
                    pb.setValue(16);
                    pb.setString("l'export des produits");
                    exportProducts(new File(directory + productFileName));
                    pb.setValue(24);
                    pb.setString("l'export des ingredients");
                    exportSupplements(new File(directory + ingredientsndSupplementsFileName));
                    pb.setValue(32);
                    pb.setString("l'export des options");
                    exportSupplementItems(new File(directory + supplementItemsFileName));
                    pb.setValue(40);
                    pb.setString("l'export des familles");
                    exportFamilles(new File(directory + carteFileName));
                    pb.setValue(60);
                    pb.setString("l'export des menus");
                    exportFamillesMenus(new File(directory + carteMenusFileName));
                    pb.setValue(70);
                    exportFamillesItems(new File(directory + cartesItemsFileName));
                    pb.setValue(80);
                    pb.setString("l'export de la structure relationnel");
                    pb.repaint();
                    exportProductsIngredientRelations(new File(directory + productsIngredientRelationsFileName));
                    pb.setValue(86);
                    exportProductsSupplementRelations(new File(directory + productsSupplementRelationsFileName));

                    // write readme file
                    File infos = new File(directory + "Carte" + File.separator + "README.txt");

                    // The first write creates or overwrites README.txt, and the second call
                    // appends the export date because its append flag is true.
                    FileUtils.write(infos, "Procaisse Version : 5.0.01\n");
                    FileUtils.write(infos, "Carte exporté le : " + new Date(), true);

                    FilerUtils filerUtils = FilerUtils.getInstance();
                    File imagesDirectory = filerUtils.getFileFullPath("images");
                    if (imagesDirectory.exists()) {
                        // copyDirectoryToDirectory keeps the folder name, so images end up under
                        // Carte/images, which is the path import copies back from.
                        FileUtils.copyDirectoryToDirectory(imagesDirectory, new File(directory + File.separator + "Carte"));
                    }
                    File properties = new File(directory + "Carte" + File.separator + "procaisse.properties");
                    // The whole local configuration is shipped. On import,
                    // importProcaisseProperties keeps the receiving machine's database, host,
                    // token and stats keys.
                    FileUtils.copyFile(new File(PROCAISSE_CONFIG), properties);
                    pb.setString("compression des fichies");
                    JPanelConfigBack.zipFolder(directory + "Carte", destinationFolder.getAbsolutePath() + File.separator + "Carte.zip");
                    pb.setValue(100);
                    frame.dispose();
                    // Written only when every step above succeeded, because any exception jumps to
                    // the catch blocks.
                    Journal.writeToJET(new Event(110, "Exportation de données",
                            AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
                } catch (BasicException ex) {
                    // Each failure is only logged. The dialog closes in finally, and no partial
                    // zip is removed.
                    LogToFile.log("sever", null, ex);
                } catch (IOException ex) {
                    LogToFile.log("sever", null, ex);
                } catch (Exception ex) {
                    LogToFile.log("sever", null, ex);
                } finally {
                    frame.dispose();
                }
            }
        });
    }

    /**
     * Skips the header row, parses each later line into a SupplementInfo, inserts it and keys it
     * by the id it had in the exported data. A file with only a header returns an empty map. If
     * two rows share an imported id, both are inserted, but the map keeps only the later one.
     */
    public Map<Integer, SupplementInfo> importSupplements(File sourceFolder) throws IOException, BasicException, SQLException {
        Map<Integer, SupplementInfo> supplements = new HashMap<>();
        boolean isFirstRow = true;
        for (String supplementLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            SupplementInfo si = new SupplementInfo(supplementLine);
            m_dlSales.addGroupeOption(si);
            supplements.put(si.getImportedID(), si);
        }
        return supplements;
    }

    /**
     * Keys each parsed carte by its exported id. Later steps call getId() on the stored object to
     * rewrite carte references. The value returned by addCarte is collected in a list that is not
     * read afterwards.
     */
    public Map<Integer, CarteInfo> importCartes(File sourceFolder) throws IOException, BasicException, SQLException {
        Map<Integer, CarteInfo> mapCartes = new HashMap<>();
        List<CarteInfo> cartes = new ArrayList<>();
        boolean isFirstRow = true;
        for (String carteLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            CarteInfo ci = new CarteInfo(carteLine);
            cartes.add(dlItems.addCarte(ci));
            mapCartes.put(ci.getImportedId(), ci);
        }
        return mapCartes;
    }

    /**
     * Categories are keyed by exported id, so importProducts can replace each product's category
     * id with getID() of the stored category.
     */
    public Map<Integer, CategoryInfo> importCategories(File sourceFolder) throws IOException, BasicException, SQLException {
        Map<Integer, CategoryInfo> mapcategories = new HashMap<>();
        boolean isFirstRow = true;
        for (String categoryLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            CategoryInfo ci = new CategoryInfo(categoryLine);
            m_dlSales.addCategory(ci);
            mapcategories.put(ci.getImportedID(), ci);
        }
        return mapcategories;
    }

    /**
     * Inserts each printer row and maps its exported id to the stored PrinterInfo.
     */
    public Map<Integer, PrinterInfo> importPrinters(File sourceFolder) throws IOException, BasicException, SQLException {
        Map<Integer, PrinterInfo> printersMap = new HashMap<>();
        boolean isFirstRow = true;
        for (String printerLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            PrinterInfo pi = new PrinterInfo(printerLine);
            // Rows whose exported id is 1 are neither inserted nor mapped. Products that refer to
            // printer 1 therefore keep that id unchanged in importProducts.
            if (pi.getImportedId() == 1) {
                continue;
            }
            m_dlSales.addPrinter(pi);
            printersMap.put(pi.getImportedId(), pi);
        }
        return printersMap;
    }

    /**
     * Gathers every menu row before one batched addCarteMenu call. A row whose carte or product id
     * is missing from its map throws a NullPointerException, so none of the file's menus are
     * passed on.
     */
    public void importCartMenus(File sourceFolder, Map<Integer, CarteInfo> mapCartes, Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {
        List<CarteMenu> carteMenus = new ArrayList<>();
        boolean isFirstRow = true;
        for (String carteMenuLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            CarteMenu cMTemporaire = new CarteMenu(carteMenuLine);
            cMTemporaire.setIdCarte(mapCartes.get(cMTemporaire.getIdCarte()).getId());
            cMTemporaire.setIdItem(mapProducts.get(cMTemporaire.getIdItem()).getID());
            carteMenus.add(cMTemporaire);
        }
        dlItems.addCarteMenu(carteMenus);
    }

    /**
     * Inserts row by row, unlike importCartMenus. A row with an unknown carte or product id throws
     * after the earlier rows have already been added.
     */
    public void importCartItems(File sourceFolder, Map<Integer, CarteInfo> mapCartes, Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {
        boolean isFirstRow = true;
        for (String carteItemLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            CarteItemInfo ciTemporaire = new CarteItemInfo(carteItemLine);
            ciTemporaire.setId_carte(mapCartes.get(ciTemporaire.getId_carte()).getId());
            ciTemporaire.setId_item(mapProducts.get(ciTemporaire.getId_item()).getID());
            dlItems.addCarteItem(ciTemporaire);
        }
    }

    /**
     * Rewrites the foreign keys of each product row before inserting it, then maps the exported
     * product id to the stored product for the relation steps.
     */
    public Map<Integer, ProductInfoExt> importProducts(File sourceFolder, Map<Integer, PrinterInfo> mapPrinters, Map<Integer, CategoryInfo> mapcategories) throws IOException, BasicException, SQLException {
        Map<Integer, ProductInfoExt> mapProducts = new HashMap<>();
        boolean isFirstRow = true;
        for (String productLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            ProductInfoExt pi = new ProductInfoExt(productLine);
            // Example: exported printer id 3, mapped to a stored printer whose getId() is 7,
            // becomes 7. An id of 0, or one with no mapped printer, stays as it is.
            if (pi.getPrinterID() > 0) {
                PrinterInfo printer = mapPrinters == null ? null : mapPrinters.get(pi.getPrinterID());
                if (printer != null) {
                    pi.setPrinterID(printer.getId());
                }
            }
            // The label printer is remapped only for products that have a label, following the
            // same rule as the main printer.
            if (pi.isHasLabel() && pi.getPrinterLabel() > 0) {
                PrinterInfo labelPrinter = mapPrinters == null ? null : mapPrinters.get(pi.getPrinterLabel());
                if (labelPrinter != null) {
                    pi.setPrinterLabel(labelPrinter.getId());
                }
            }
            // This is required: a null category map or an unknown category id throws here, which
            // stops the whole import.
            pi.setCategoryid(mapcategories.get(pi.getCategoryid()).getID());
            m_dlSales.addProductMaxColumns(pi);
            mapProducts.put(pi.getImportedId(), pi);
        }
        return mapProducts;
    }

    /**
     * Each supplement item's group id must exist in the supplement groups map, or the lookup
     * throws. Items are keyed by exported id for importItemIngredients.
     */
    public Map<Integer, SupplementItemInfo> importSupplementItems(File sourceFolder, Map<Integer, SupplementInfo> supplements) throws IOException, BasicException, SQLException {
        Map<Integer, SupplementItemInfo> supplementsItemInfos = new HashMap<>();
        boolean isFirstRow = true;
        for (String supplementItemLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            SupplementItemInfo si = new SupplementItemInfo(supplementItemLine);
            si.setId_supplement(supplements.get(si.getId_supplement()).getiD());
            dlItems.addSupplementItem(si);
            supplementsItemInfos.put(si.getImportedID(), si);
        }
        return supplementsItemInfos;
    }

    /**
     * Rewrites both sides of each product-ingredient pair to new ids and inserts them in one batch
     * call, after the whole file has been read.
     */
    public void importItemIngredients(File sourceFolder, Map<Integer, SupplementItemInfo> mapSupplementItems, Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {
        boolean isFirstRow = true;
        List<ProdustIngredientRelation> ingredientsProducts = new ArrayList<>();
        for (String itemIngredientLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            ProdustIngredientRelation pIR = new ProdustIngredientRelation(itemIngredientLine);
            pIR.setProductId(mapProducts.get(pIR.getProductId()).getID());
            pIR.setSupplementId(mapSupplementItems.get(pIR.getSupplementId()).getiD());
            ingredientsProducts.add(pIR);
        }
        dlItems.addItemIngredientRelation(ingredientsProducts);
    }

    /**
     * Works like importItemIngredients, but the supplement side is resolved through the supplement
     * groups map, not through supplement items.
     */
    public void importItemSupplements(File sourceFolder, Map<Integer, SupplementInfo> mapSupplement, Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {
        boolean isFirstRow = true;
        List<ProductSupplementsRelation> productSupplementsRelation = new ArrayList<>();
        for (String itemSupplementLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
            if (isFirstRow) {
                isFirstRow = false;
                continue;
            }
            ProductSupplementsRelation pIR = new ProductSupplementsRelation(itemSupplementLine);
            pIR.setProductId(mapProducts.get(pIR.getProductId()).getID());
            pIR.setSupplementId(mapSupplement.get(pIR.getSupplementId()).getiD());
            productSupplementsRelation.add(pIR);
        }
        dlItems.addItemSupplements(productSupplementsRelation);
    }

    /**
     * The CSV header comes from the first element's getEntetOfCSV, and one row is written per
     * item. An empty list writes no file at all.
     */
    public void exportSupplementItems(File sourceFolder) throws BasicException, IOException {
        List<SupplementItemInfo> supplementItems = m_dlSales.getSupplementItems();
        List<String> supplementItemsString = new ArrayList<>();
        if (supplementItems.size() > 0) {
            SupplementItemInfo ci = supplementItems.get(0);
            supplementItemsString.add(ci.getEntetOfCSV());
            for (SupplementItemInfo pIR : supplementItems) {

                supplementItemsString.add(pIR.getSupplementItemsAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, supplementItemsString, false);
        }
    }

    /**
     * Product-to-supplement-group pairs are written with the same header-then-rows layout that
     * importItemSupplements reads back, skipping the first line.
     */
    public void exportProductsSupplementRelations(File sourceFolder) throws BasicException, IOException {
        List<ProductSupplementsRelation> productsSupplementRelations = m_dlSales.getProductsSupplementRelations();
        List<String> productsSupplementRelationsString = new ArrayList<>();
        if (productsSupplementRelations.size() > 0) {
            ProductSupplementsRelation ci = productsSupplementRelations.get(0);
            productsSupplementRelationsString.add(ci.getEntetOfCSV());
            for (ProductSupplementsRelation pIR : productsSupplementRelations) {

                productsSupplementRelationsString.add(pIR.getpIRAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, productsSupplementRelationsString, false);
        }
    }

    /**
     * Product-to-ingredient pairs come from m_dlSales. The first line is the header, which
     * importItemIngredients skips.
     */
    public void exportProductsIngredientRelations(File sourceFolder) throws BasicException, IOException {
        List<ProdustIngredientRelation> productsIngredientRelations = m_dlSales.getProductsIngredientRelations();
        List<String> productsIngredientRelationsString = new ArrayList<>();
        if (productsIngredientRelations.size() > 0) {
            ProdustIngredientRelation ci = productsIngredientRelations.get(0);
            productsIngredientRelationsString.add(ci.getEntetOfCSV());
            for (ProdustIngredientRelation pIR : productsIngredientRelations) {

                productsIngredientRelationsString.add(pIR.getpIRAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, productsIngredientRelationsString, false);
        }
    }

    /**
     * Written to carteMenus.csv. Its carte and item ids stay as exported, and importCartMenus
     * remaps them.
     */
    public void exportFamillesMenus(File sourceFolder) throws BasicException, IOException {
        List<CarteMenu> carteMenus = m_dlSales.getCarteMenus();
        List<String> carteMenusString = new ArrayList<>();
        if (carteMenus.size() > 0) {
            CarteMenu ci = carteMenus.get(0);
            carteMenusString.add(ci.getEntetOfCSV());
            for (CarteMenu carteMenu : carteMenus) {
                carteMenusString.add(carteMenu.getCartesMenusAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, carteMenusString, false);
        }
    }

    /**
     * Written to cartesItems.csv, one row per carte item, with the ids that importCartItems later
     * rewrites.
     */
    public void exportFamillesItems(File sourceFolder) throws BasicException, IOException {
        List<CarteItemInfo> carteItems = m_dlSales.getCarteItems();
        List<String> carteItemsString = new ArrayList<>();
        if (carteItems.size() > 0) {
            CarteItemInfo ci = carteItems.get(0);
            carteItemsString.add(ci.getEntetOfCSV());
            for (CarteItemInfo carteItem : carteItems) {
                carteItemsString.add(carteItem.getCartesItemsAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, carteItemsString, false);
        }
    }

    /**
     * Reads the list from getPrintersWithoutPrincipal, so only what that query returns is
     * exported.
     */
    public void exportPrinters(File sourceFolder) throws BasicException, IOException {
        List<PrinterInfo> printers = m_dlSales.getPrintersWithoutPrincipal();
        List<String> printersString = new ArrayList<>();
        if (printers.size() > 0) {
            PrinterInfo ci = printers.get(0);
            printersString.add(ci.getEntetOfCSV());
            for (PrinterInfo printer : printers) {
                printersString.add(printer.getPrinterAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, printersString, false);
        }
    }

    /**
     * Categories come from dlItems, not m_dlSales. Their exported ids become the keys
     * importProducts uses for category lookups.
     */
    public void exportCategories(File sourceFolder) throws BasicException, IOException {
        List<CategoryInfo> categories = dlItems.getAllCategories();
        List<String> categoriesString = new ArrayList<>();
        if (categories.size() > 0) {
            CategoryInfo ci = categories.get(0);
            categoriesString.add(ci.getEntetOfCSV());
            for (CategoryInfo cat : categories) {
                categoriesString.add(cat.getCategorieAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, categoriesString, false);
        }
    }

    /**
     * Products come from getAllProductsWithoutConstraints. Each row keeps its printer, label
     * printer and category ids as stored here.
     */
    public void exportProducts(File sourceFolder) throws BasicException, IOException {
        List<ProductInfoExt> products = dlItems.getAllProductsWithoutConstraints();
        List<String> productsString = new ArrayList<>();
        if (products.size() > 0) {
            ProductInfoExt pi = products.get(0);
            productsString.add(pi.getEntetOfCSV());
            for (ProductInfoExt product : products) {
                productsString.add(product.getProductAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, productsString, false);
        }
    }

    /**
     * Ingredient and supplement groups are written to ingredientsAndSupplements.csv, which
     * importSupplements reads.
     */
    public void exportSupplements(File sourceFolder) throws BasicException, IOException {
        List<SupplementInfo> supplements = dlItems.getAllIngredientsAndSupplements();
        List<String> supplementsString = new ArrayList<>();
        if (supplements.size() > 0) {
            SupplementInfo ci = supplements.get(0);
            supplementsString.add(ci.getEntetOfCSV());
            for (SupplementInfo supplement : supplements) {
                supplementsString.add(supplement.getSupplementAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, supplementsString, false);
        }
    }

    /**
     * Cartes are written to cartes.csv, and importCartes turns them into the carte map used by
     * menus and items.
     */
    public void exportFamilles(File sourceFolder) throws BasicException, IOException {
        List<CarteInfo> cartes = m_dlSales.getCartesWithoutConstraints();
        List<String> cartesString = new ArrayList<>();
        if (cartes.size() > 0) {
            CarteInfo ci = cartes.get(0);
            cartesString.add(ci.getEntetOfCSV());

            for (CarteInfo carte : cartes) {
                cartesString.add(carte.getCarteAsString());
            }
            CSVUtil.writeStringsToCSVFile(sourceFolder, cartesString, false);
        }
    }

    /**
     * Loads properties from the given file or, if it cannot be opened, from the classpath resource
     * server.properties next to this class. When neither works, props.load(null) throws, the error
     * is logged, and an empty Properties is returned.
     */
    public Properties loadParams(File f) {
        Properties props = new Properties();

        InputStream is = null;

        // First try loading from the given file
        try {
            is = new FileInputStream(f);
        } catch (Exception e) {
            is = null;
            LogToFile.log("sever", e.getMessage(), e);
        }
        try {
            if (is == null) {
                // Try loading from classpath
                is = getClass().getResourceAsStream("server.properties");
            }
            // Try loading properties from the file (if found)
            props.load(is);
        } catch (Exception e) {
            LogToFile.log("sever", e.getMessage(), e);
        }

        return props;
    }

    /**
     * Example: local db.URL "A" and imported "B" saves "A". If the local file has no db.URL, the
     * key is removed, so the imported value is not applied either.
     */
    private static void keepLocalProperty(Properties oldProperties, Properties newProperties, String key) {
        String value = oldProperties.getProperty(key);
        if (value != null) {
            newProperties.setProperty(key, value);
        } else {
            newProperties.remove(key);
        }
    }

    /**
     * Does nothing when the zip carried no configuration file. Otherwise it replaces the local
     * file with the imported one, minus the seven machine-specific keys.
     */
    public void importProcaisseProperties(File newPropertiesFile) {
        if (!newPropertiesFile.exists()) {
            return;
        }
        Properties newProperties = loadParams(newPropertiesFile);

        // If the local file cannot be opened, this falls back to the classpath resource. If that
        // also fails, the result is empty and every kept key is removed from the saved file.
        Properties oldProperties = loadParams(new File(PROCAISSE_CONFIG));

        keepLocalProperty(oldProperties, newProperties, "db.driverlib");
        keepLocalProperty(oldProperties, newProperties, "db.driver");
        keepLocalProperty(oldProperties, newProperties, "db.URL");
        keepLocalProperty(oldProperties, newProperties, "machine.hostname");
        keepLocalProperty(oldProperties, newProperties, "db.engine");
        keepLocalProperty(oldProperties, newProperties, "machine.token");
        keepLocalProperty(oldProperties, newProperties, "stats.online");
        saveParamChanges(newProperties);
    }

    /**
     * Rewrites the whole configuration file with exactly these properties, and try-with-resources
     * closes the stream. A failure is only printed, so callers cannot tell whether the save
     * happened.
     */
    public void saveParamChanges(Properties props) {
        try {
            // Save the changes in the file
            File f = new File(PROCAISSE_CONFIG);
            try ( OutputStream out = new FileOutputStream(f)) {
                // Store the modified properties back to the file
                props.store(out, "Procaisse. Configuration file.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
