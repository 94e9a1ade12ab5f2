/*
 * Runs a full-screen JavaFX popup in which one product is set up before it goes on a ticket:
 * supplements, removed ingredients, items for each plat slot, a discount, a note and a quantity.
 * init must be called first, after FXML injection. It queries DataLogicSales and builds one
 * GridPane per page in panes: an options page when the product has groups or ingredients, then one
 * page per plat slot. next and previous switch between these pages. Clicks edit the caller's three
 * choice lists in place and update priceSell and optionFree. Terminer checks the counts and hands
 * getResult to the parent's main controller.
 */
package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

import javax.swing.JFrame;

/**
 * Keeps all popup state in instance fields. The layout methods share the row and column cursor
 * fields and reset them before they place cells. The click handlers those methods create read and
 * change the same choice lists and price fields later, on the JavaFX application thread.
 */
public class OptionTablettoController {

    /**
     * Nodes injected by the FXML loader by field name. They are still null while the constructor
     * runs, so they are first touched in init.
     */
    @FXML
    Label label_Pro;
    @FXML
    GridPane panel_main;
    @FXML
    Label quantity_label;
    @FXML
    GridPane pane_option;
    /**
     * Content area that holds one child at a time: an options page, grid_discount or grid_comment.
     * Every view switch in the code clears it before adding the new child.
     */
    @FXML
    GridPane grid_main;
    @FXML
    GridPane grid_discount;
    @FXML
    GridPane grid_comment;
    /**
     * Free-text note. Its text is copied into noteValue at the start of Terminer, and init fills
     * it from the incoming note when that is not null.
     */
    @FXML
    TextArea note;
    /**
     * Eight discount buttons. Each one carries btn_order or btn_discount_selected. initPromo sets
     * the starting classes. The loadDiscount and loadOffert handlers move btn_discount_selected so
     * that at most one button has it at a time.
     */
    @FXML
    Button discount5;
    @FXML
    Button discount10;
    @FXML
    Button discount15;
    @FXML
    Button discount20;
    @FXML
    Button discount50;
    @FXML
    Button offert;
    @FXML
    Button offert_youfid;
    @FXML
    Button offert_employe;
    /**
     * Confirm button. Its text is "Ajouter" followed by printPriceSell, so the handlers that
     * change priceSell or quantity rewrite it right after the change.
     */
    @FXML
    Button button_close;
    /**
     * Page navigation. next and previous set the two texts from nameNext and namePrevious for the
     * page they show, and disable the button at either end of panes.
     */
    @FXML
    Button btn_previous;
    @FXML
    Button next_btn;
    @FXML
    Label label_option;
    @FXML
    Button btn_discount;
    @FXML
    Button btn_free;

    /**
     * Reused output array of twelve slots. getResult overwrites every slot and returns this same
     * array object each time.
     */
    private Object[] result;
    /**
     * Group buttons on the options page, with the Ingredients button first when there are
     * ingredients. A group click paints all of them black before it highlights itself.
     * loadPageOption clears the list and refills it.
     */
    private List<Button> btnsOptions; // btn options

    /**
     * Chosen supplements. This is the caller's own list, changed in place. Entries with idCarte
     * and idProduct both -1 belong to the main product. Other entries are keyed by carte id, carte
     * index, product id and supplement id. Click handlers change priceSell together with the
     * entry's price and count.
     */
    private List<OptionItemOrder> listChoiceSupplement; // supplement
    /**
     * Removed ingredients, also the caller's list and keyed the same way, with -1 ids for the main
     * product. While an entry exists, its button reads "Sans" plus the ingredient name.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Items picked for plat slots. There is one ProductTicket per item and slot (carte id plus
     * index_carte), and loadPlat adds each one with a count of 1.
     */
    private List<ProductTicket> listProducts; // plat

    private AppView m_App;
    /**
     * Every catalogue query goes through this bean. init fetches it from m_App before the first
     * query.
     */
    private DataLogicSales dlSales;
    /**
     * Line multiplier. It only moves by whole steps and stays at 1 or more through
     * decreaseQuantity. printPriceSell multiplies priceSell by it for display only.
     */
    private double quantity;
    /**
     * Supplement groups of the product that have at least one item. init drops empty groups, so no
     * group button or item page is built for them.
     */
    private List<SupplementProduct> options;
    /**
     * When true, an option item click in loadGridOption goes to chooseFreeOption, unless the
     * normal free-unit rule can grant a free unit. Both paths set it back to false.
     */
    private boolean force_free;
    private List<SupplementProduct> optionsDB; // options product
    private ProductInfoExt product; // product
    /**
     * Free units still available for main-product options. It starts as the product's allowance
     * minus the units already free in the incoming list. simpleClickOption spends one per free
     * unit. Removing an entry gives its free units back, and calculFreeAfterDelete spends them
     * again on paid entries.
     */
    private int optionFree;
    /**
     * Ingredients of the main product, shown on the options page through loadGridIngredients.
     */
    private List<SupplementItemInfo> ingredients; // ingredients product
    /**
     * Carte rows as read for the product, before expansion by number_carte.
     */
    private List<CarteOrderInfo> platsDB;
    /**
     * One entry per plat slot. A carte with number_carte n becomes n entries with index_carte
     * 1..n. Only slots whose carte has products are kept. Each entry gets its own page in
     * loadPlat.
     */
    private List<CarteOrderInfo> plats;
    /**
     * Unit price of the line. It is the catalogue price plus whatever the click handlers have
     * added for paid supplements and chosen plat items. Quantity is applied only in
     * printPriceSell, so result[3] holds the unmultiplied value.
     */
    private double priceSell;
    /**
     * Percentage from the promo panel, 0 when there is none. The three free variants all use 100
     * and are told apart only by labelDiscount.
     */
    private double discountValue;
    /**
     * Text that goes with discountValue, and null when there is no discount. When discountValue is
     * 100 and this is null, initPromo and loadOffert treat it as plain "Offert".
     */
    private String labelDiscount;
    /**
     * Incoming note at first. Terminer replaces it with the text area's content before getResult
     * copies it into result[6].
     */
    private String noteValue;

    /**
     * Overall outcome of Terminer's checks. It decides between sending the result and showing
     * notifications, and is also returned in result[7].
     */
    private boolean valid;
    /**
     * Per-kind results of the group minimum and maximum checks. Their combination selects which of
     * the three option notifications Terminer shows.
     */
    private boolean validMax, validMin;
    /**
     * False when some carte has more chosen items in listProducts than its number_carte allows.
     */
    private boolean validMaxPlat;

    /**
     * Which panel grid_main shows: "options", "promo" or "comments". loadPromo and loadComment
     * toggle on it, and next and previous act only when it is "options".
     */
    private String lastView;
    /**
     * True only when init built option pages. Without it the promo and comment toggles would try
     * to show panes, which is never assigned when the product has no groups, ingredients or plat
     * slots.
     */
    private boolean callOptions;

    /**
     * Long-press detection for plat-item option buttons. The press time is stored on mouse press,
     * and on release the elapsed milliseconds decide between the offered and the paid handler.
     */
    private Date pressedTime;
    private long timeClicked;

    private int maxLigne[];

    /**
     * Sizes derived from the screen in init. The popup takes the full width and 80% of the height.
     * Option pages take the full width and 70% of that height; a 1920×1080 screen gives 1920 ×
     * 604.8.
     */
    private double widthPopUp;
    private double heightPopUp;
    private double widthOptions;
    private double heightOption;

    /**
     * Shared layout cursor. row and column name the next free grid cell, and every layout method
     * resets them. index is the panes page being filled: 0 for the options page when it exists,
     * then one page per plat slot.
     */
    private int column;
    private int row;
    private int index;
    private int indexFamille;
    /**
     * Page of the item grid being filled by loadGridOption or loadGridIngredients. It moves on
     * each time the last cell of a page is used.
     */
    private int indexItemOption;
    /**
     * Number of group buttons: the groups plus one for Ingredients. It is computed in
     * initPageOption to decide whether an options page exists.
     */
    private int NumberTotalOption;
    /**
     * Total pages in panes: one options page when any group or ingredient exists, plus one per
     * plat slot. Example: a product with ingredients and two slots has 3 pages.
     */
    private int numberPage;
    /**
     * Geometry of the grid built by loadOption: 6 columns by 5 rows, so 30 cells per page. Cells
     * are sized from widthOptions and the option area height.
     */
    private int numberPageFamille;
    private double numberColumnFamille;
    private double numberRowFamille;
    private double widthButtonFamille;
    private double heightButtonFamille;
    /**
     * Geometry of the grids built by loadGridOption and loadGridIngredients: 4 columns by 6 rows,
     * so itemSupplementSupported is 24 cells per page.
     */
    private int numberPageItemOption;
    private double itemSupplementSupported;
    private double numberColumnItemOption;
    private double numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;

    /**
     * Per-page labels for the navigation buttons, indexed like panes and filled by initPageOption.
     */
    private String[] namePrevious;
    private String[] nameNext;
    /**
     * Index in panes of the page currently shown. init sets it to 0, and only next and previous
     * change it.
     */
    private int page;
    /**
     * Page shown inside the grid that loadOption built most recently. It is reset to 0 on each
     * build, and the arrow handlers of every such grid share this one field.
     */
    private int pageFamille;

    /**
     * One GridPane per page, created with 5 px gaps in initPageOption and filled by loadPageOption
     * and loadPlat.
     */
    private GridPane panes[];

    private double widthBtns[];
    private double heightBtns[];
    private int[] numberColumns;
    private int numberRows[];

    private boolean firstPart;
    /**
     * Current item sub-page for each plat slot, indexed like plats. Each slot's arrow handlers
     * move only their own entry.
     */
    private int indexProducts[]; // index products
    /**
     * Number of item sub-pages for each plat slot, computed in loadPlat as ceil(items / 11).
     */
    private int pagesItems[]; // pages products
    /**
     * Number of group-button sub-pages on the options page, computed in loadPageOption as
     * ceil(entries / 7).
     */
    private int pagesGOptions; // pages gOptions 
    /**
     * Page shown in the current item grid of loadGridOption or loadGridIngredients. Both methods
     * reset it to 0 and share it with their arrow handlers.
     */
    private int pagesOptions; // pages options 

    /**
     * indexJ is the plat slot loadPlat is building. indexG is the group-button sub-page currently
     * shown on the options page.
     */
    private int indexJ, indexG;
    /**
     * When true, option item buttons show only the count and name, without a price or "Offert".
     */
    private boolean popUpSpecial;
    private int testColumn;

    private int valLine;
    private int valColumn;

    private int maxLigneSprecial;
    /**
     * Arrow images loaded once in init and reused by the plat and group-strip arrows. loadOption
     * and the two grid methods load their own copies.
     */
    private Image imageNext, imagebPrevious;
    /**
     * Label whose text becomes the name of the clicked group, or "Ingredients".
     */
    private Label titleGridOption;
    private String sizeProduct;
    /**
     * Selects which size price loadGridOption copies into items flagged many_size. Values other
     * than the six case strings leave the item price unchanged.
     */
    private String name_sizeProduct;
    /**
     * Ticket lines from the caller. init appends a placeholder line to this same list when
     * indexLine is one past its end.
     */
    private List<TicketLineInfo> listLinesTmp;
    private TicketLineInfo lineTmp;
    /**
     * Position of this product's line in listLinesTmp. It is returned unchanged in result[11].
     */
    private int indexLine;
    /**
     * Order-level discount and its type, used by getTotal. The type "pourcentage" means percent;
     * any other value means an amount.
     */
    private double discountOrder;
    private String typeDiscountOrder;
    /**
     * Resolves image files for option groups and plat items under the images/options and
     * images/products folders.
     */
    private FilerUtils m_FilerUtils = null;
    /**
     * Parent view. It supplies the main controller that receives the result, and loadView to go
     * back to the main root.
     */
    private TablettoController parentPane;
    /**
     * Chooses in Terminer between addProductWithOption (true) and updateOptionOfProduct (false).
     */
    private boolean newLine;
    /**
     * Line being edited. It is passed back untouched in result[10].
     */
    private TicketLineInfo currentLine;

    /**
     * Left empty because the FXML loader creates the controller before any node exists. All setup
     * is done in init.
     */
    public OptionTablettoController() {
    }

    /**
     * Sets up the popup for one product and has to be called once, after FXML loading. The
     * incoming choice lists and ticket lines are kept by reference and changed in place.
     * discountVal, labelDiscount and noteVal restore an earlier discount and note. If a query
     * throws BasicException, it is logged and the rest of the setup is skipped.
     */
    public void init(TablettoController parentPane, double quantity, ProductInfoExt product, AppView m_App, List<OptionItemOrder> listOptions, List<ItemOrderInfo> listIngredients, List<ProductTicket> listItems, double discountVal, String noteVal, String labelDiscount, String sizeProduct, String name_sizeProduct, List<TicketLineInfo> lines, double discountOrder, String typeDiscount, int indexLine, boolean newLine, TicketLineInfo currentLine) {
        try {
            // The main panel fills the screen width and the screen height less 100 pixels.
            panel_main.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() - 100);
            panel_main.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());

            this.currentLine = currentLine;
            this.newLine = newLine;
            this.product = product;
            this.parentPane = parentPane;
            this.m_FilerUtils = FilerUtils.getInstance();
            this.listLinesTmp = lines;
            this.lineTmp = new TicketLineInfo();
            lineTmp.setNameProduct(product.getName());
            this.indexLine = indexLine;
            // When indexLine equals the list size, a placeholder line named after the product is
            // appended, so indexLine then points at an existing element. A smaller index leaves
            // the list as it is.
            if (this.indexLine == listLinesTmp.size()) {
                listLinesTmp.add(lineTmp);
            }
            this.discountOrder = discountOrder;
            this.typeDiscountOrder = typeDiscount;

            grid_comment.requestFocus();
            // Starts without a forced-free click and with firstPart set, before any grid is built.
            force_free = false;
            firstPart = true;
            widthPopUp = AppVarUtils.getScreenDimension().getWidth();
            // Popup height is 80% of the screen. The option pages below take 70% of that, so 56%
            // of the screen height.
            heightPopUp = AppVarUtils.getScreenDimension().getHeight()* 0.8;
            btnsOptions = new ArrayList<>();
            this.imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
            next_btn.setGraphic(new ImageView(imageNext));
            this.imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
            btn_previous.setGraphic(new ImageView(imagebPrevious));
            this.widthOptions = widthPopUp;
            this.heightOption = heightPopUp * 0.7;
            // Twelve slots, matching indexes 0 to 11 written by getResult.
            result = new Object[12];
            this.discountValue = discountVal;
            this.sizeProduct = sizeProduct;
            this.name_sizeProduct = name_sizeProduct;
            this.labelDiscount = labelDiscount;
            // initPromo reads discountValue and labelDiscount, so it has to run after both are
            // assigned above.
            initPromo();
            this.noteValue = noteVal;
            if (noteValue != null) {
                note.setText(noteValue);
            }
            this.listChoiceSupplement = listOptions;
            this.listChoiceIngredient = listIngredients;
            this.listProducts = listItems;
            this.quantity = quantity;
            this.m_App = m_App;
            // priceSell starts from the catalogue price alone. Later clicks add to it or subtract
            // from it.
            priceSell = (product.getPriceSell());
            label_Pro.setText(product.getName());
            button_close.setWrapText(true);
            button_close.setText("Ajouter \n   " + printPriceSell());
            printMultiply();
            // dlSales has to be set here, before the ingredient, supplement and carte queries that
            // follow.
            dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
            ingredients = dlSales.getIngredientsByProductsPop(product.getID());
            optionsDB = dlSales.getSupplementsByProduct(product.getID());
            if (product != null) {
                // Free allowance minus units already free on main-product entries. Example: an
                // allowance of 3 and two entries with number_free 1 each leave optionFree at 1.
                optionFree = product.getOption_free();
                for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                    // Main-product supplement entries carry idProduct -1. Entries tied to plat
                    // items do not use this allowance.
                    if (optionItemOrder.getIdProduct() == -1) {
                        optionFree -= optionItemOrder.getNumber_free();
                    }
                }
            } else {
                btn_discount.setDisable(true);
            }
            this.options = new ArrayList<>();
            // Keeps only groups that return at least one item, so empty groups get no button and
            // no page.
            for (SupplementProduct option : optionsDB) {
                List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
                if (optionsItem.size() > 0) {
                    options.add(option);
                }
            }
            platsDB = dlSales.getCartesByItem(product.getID());
            plats = new ArrayList<>();
            // Expands each carte into number_carte slots. A carte named "X" with number_carte 2
            // gives "X 1" (index_carte 1) and "X 2" (index_carte 2). A carte with number_carte 1
            // keeps its name.
            for (CarteOrderInfo carteDB : platsDB) {
                for (int i = 0; i < carteDB.getNumber_carte(); i++) {
                    CarteOrderInfo carte = new CarteOrderInfo(carteDB.getId(),
                            carteDB.getName(), carteDB.getSizeCarte(),
                            carteDB.getOrderCarte(), carteDB.getNumber_carte());
                    carte.setIndex_carte(i + 1);
                    if (carteDB.getNumber_carte() > 1) {
                        carte.setName(carteDB.getName() + " " + (i + 1));
                    }
                    // The carte's products are queried once per slot, and a slot is kept only when
                    // the carte has at least one product.
                    List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(carteDB.getId());
                    if (itemsPlat.size() > 0) {
                        plats.add(carte);
                    }
                }
            }
            // Resets the layout cursor. index 0 is the first page in panes.
            column = 0;
            row = 0;
            index = 0;
            // initPageOption sizes panes and the label arrays from options, ingredients and plats,
            // so it has to run before either loader fills a page.
            if (ingredients.size() > 0 || options.size() > 0 || plats.size() > 0) {
                initPageOption();
                if (ingredients.size() > 0 || options.size() > 0) {
                    // The options page is panes[0]. index moves to 1, so loadPlat puts the first
                    // plat slot on page 1.
                    loadPageOption();
                    index++;
                }
            }
            // loadPlat fills the pages from index onward, one per plat slot.
            if (plats.size() > 0) {
                loadPlat();
            }
            // With nothing to choose, the comment panel is shown and callOptions stays false.
            // Otherwise page 0 is shown, previous is disabled, and next is disabled when there is
            // a single page.
            if (ingredients.size() == 0 && options.size() == 0 && plats.size() == 0) {
                lastView = "comments";
                callOptions = false;
                grid_main.getChildren().clear();
                grid_main.add(grid_comment, 0, 0);
            } else {
                lastView = "options";
                callOptions = true;
                grid_main.getChildren().clear();
                page = 0;
                grid_main.add(panes[page], 0, 0);
                btn_previous.setDisable(true);
                if (numberPage == 1) {
                    next_btn.setDisable(true);
                }
            }

        } catch (BasicException ex) {
            // A failing query ends init here. The popup stays as far as it was built, and the
            // error is written to the log file.
            LogToFile.log("sever", null, ex);
        }
    }

    /**
     * Builds the option area for one item chosen in a plat slot: an Ingredients title and one
     * button per ingredient, then, for each supplement group, a title cell and its items.
     * paneParent is the slot's option area, and it is cleared first so each call replaces the
     * previous grid. Cells go in 6×5 pages, filled column by column, with arrows when more than 30
     * cells are needed.
     */
    public void loadOption(GridPane paneParent, ProductInfoExt product, CarteOrderInfo famille) throws BasicException {
        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        FlowPane paneSouth = new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);
        List<SupplementProduct> optionsProduct = dlSales.getSupplementsByProduct(product.getID());
        List<SupplementItemInfo> ingredientsItem = dlSales.getIngredientsByProducts(product.getID());
        // Counts every cell: one per ingredient, one title per group, one Ingredients title when
        // ingredients exist, and one per group item. Example: 3 ingredients and two groups of 10
        // and 20 items give 3 + 2 + 1 + 30 = 36 cells.
        int sizeTotal = optionsProduct.size() + ingredientsItem.size();
        if (ingredientsItem.size() > 0) {
            sizeTotal++;
        }

        for (SupplementProduct supplement : optionsProduct) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(supplement.getiD());
            sizeTotal += optionsItem.size();
        }
        if (sizeTotal > 0) {
            // Pages of 30 cells. The 36-cell example needs ceil(36 / 30) = 2 pages.
            numberPageFamille = (int) Math.ceil(sizeTotal / 30.0);
            GridPane paneOptionFamille[] = new GridPane[numberPageFamille];
            numberColumnFamille = 6.0;
            numberRowFamille = 5.0;
            widthButtonFamille = widthOptions / numberColumnFamille;
            heightButtonFamille = paneParentOptions.getPrefHeight() / numberRowFamille;
            for (int i = 0; i < numberPageFamille; i++) {
                paneOptionFamille[i] = new GridPane();
                paneOptionFamille[i].setHgap(5.0);
                paneOptionFamille[i].setVgap(5.0);
            }
            // Resets the shared cursor before placing cells, because the previous layout call left
            // it elsewhere.
            column = 0;
            row = 0;
            indexFamille = 0;
            firstPart = true;
            if (ingredientsItem.size() > 0) {
                Label labelTitle = new Label("Ingredients");
                labelTitle.getStyleClass().add("text-size");
                labelTitle.setAlignment(Pos.CENTER);
                labelTitle.getStyleClass().add("ingredient_cell");
                // Column-major placement: row runs 0..4, then column moves on. The bottom-right
                // cell (row 4, column 5) moves to the next page at (0, 0). The same rule repeats
                // for every cell below.
                if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);
                    indexFamille++;
                    column = 0;
                    row = 0;
                } else {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);
                    if (row < numberRowFamille - 1) {
                        row++;
                    } else {
                        if (column < numberColumnFamille - 1) {
                            row = 0;
                            column++;
                        }
                    }
                }
                for (SupplementItemInfo ingredient : ingredientsItem) {
                    Button btnIngredient = new Button(ingredient.getName());
                    btnIngredient.getStyleClass().add("text-size-14");
                    if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                    } else {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);
                        if (row < numberRowFamille - 1) {
                            row++;
                        } else {
                            if (column < numberColumnFamille - 1) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                    // The ingredient counts as removed when an entry matches carte id, carte
                    // index, product and ingredient. When several match, the last one wins.
                    int found = -1;
                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        if (listChoiceIngredient.get(i).getIdCarte() == famille.getId()
                                && listChoiceIngredient.get(i).getIdProduct() == product.getID()
                                && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()
                                && listChoiceIngredient.get(i).getIndex_carte() == famille.getIndex_carte()) {
                            found = i;
                        }
                    }
                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                        btnIngredient.setText("Sans " + ingredient.getName());
                    } else {
                        btnIngredient.getStyleClass().add("option_cell");
                    }
                    // Toggles the ingredient for this item in this slot. Marking it removed needs
                    // the item to be chosen in listProducts, so clicks on an unchosen item do
                    // nothing. Unmarking removes the entry found.
                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            int found = -1;
                            for (int i = 0; i < listChoiceIngredient.size(); i++) {
                                if (listChoiceIngredient.get(i).getIdCarte() == famille.getId()
                                        && listChoiceIngredient.get(i).getIdProduct() == product.getID()
                                        && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()
                                        && listChoiceIngredient.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                    found = i;
                                }
                            }
                            // Looks for the item in this slot among the chosen plat products. It
                            // stays -1 when the item has not been picked.
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == product.getID()
                                        && listProducts.get(i).getIdCarte() == famille.getId()
                                        && listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                    foundProduct = i;
                                }
                            }
                            if (found == -1) {
                                if (foundProduct != -1) {
                                    listChoiceIngredient.add(new ItemOrderInfo(famille.getId(), product.getID(), ingredient.getiD(), ingredient.getName(), product.getName(), famille.getName(), famille.getIndex_carte()));
                                    btnIngredient.setText("Sans " + ingredient.getName());
                                    btnIngredient.getStyleClass().remove("option_cell");
                                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                                }
                            } else {
                                btnIngredient.setText(ingredient.getName());
                                btnIngredient.getStyleClass().remove("option_cell_selectionned");
                                btnIngredient.getStyleClass().add("option_cell");
                                listChoiceIngredient.remove(found);
                            }
                        }
                    });

                }
            }
            if (optionsProduct.size() > 0) {
                for (SupplementProduct option : optionsProduct) {
                    List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
                    Label labelTitleOption = new Label(option.getName());
                    labelTitleOption.getStyleClass().add("label_title_option");
                    labelTitleOption.getStyleClass().add("text-size");
                    // The group image is read from images/options under the file root and shown at
                    // 50×50. A missing file leaves the title without a graphic.
                    if (option.getPath() != null) {
                        File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
                        if (image.exists()) {
                            Image imageFX = new Image(image.toURI().toString(), 50.0, 50.0, false, false);
                            labelTitleOption.setGraphic(new ImageView(imageFX));
                        }
                    }
                    // The group colour is a comma-separated RGB string, turned into a hex
                    // background by getColor. White text is used over it.
                    if (option.getColor() != null) {
                        String color_hex = getColor(option.getColor());
                        labelTitleOption.setStyle("-fx-background-color: " + color_hex + ";");
                        labelTitleOption.getStyleClass().add("text-white");
                    } else {
                        labelTitleOption.getStyleClass().add("title_supplements");
                    }
                    labelTitleOption.setAlignment(Pos.CENTER);
                    if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                    } else {
                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);
                        if (row < numberRowFamille - 1) {
                            row++;
                        } else {
                            if (column < numberColumnFamille - 1) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                    for (SupplementItemInfo optionItem : optionsItem) {
                        // Replaces the item's working price with the price for the slot's size. An
                        // empty or null size, or a value outside the six cases, keeps the price
                        // the query returned.
                        if (famille.getSizeCarte() != null && !famille.getSizeCarte().isEmpty()) {
                            switch (famille.getSizeCarte()) {
                                case "junior":
                                    optionItem.setPrice(optionItem.getPrice_junior());
                                    break;
                                case "senior":
                                    optionItem.setPrice(optionItem.getPrice_senior());
                                    break;
                                case "mega":
                                    optionItem.setPrice(optionItem.getPrice_mega());
                                    break;
                                case "size1":
                                    optionItem.setPrice(optionItem.getPrice_size1());
                                    break;
                                case "size2":
                                    optionItem.setPrice(optionItem.getPrice_size2());
                                    break;
                                case "size3":
                                    optionItem.setPrice(optionItem.getPrice_size3());
                                    break;
                            }
                        }
                        Button btnSupplement = new Button();
                        btnSupplement.setWrapText(true);
                        btnSupplement.getStyleClass().add("text-size-14");
                        // Reads the current count for this item in this slot, so the button shows
                        // its state when the grid is rebuilt.
                        int found = -1;
                        int number = 0;
                        for (int i = 0; i < listChoiceSupplement.size(); i++) {
                            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId()
                                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                                    && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                found = i;
                                number = listChoiceSupplement.get(i).getNumberOption();
                            }
                        }
                        String name = "";
                        // Unselected items show the group colour when there is one and the unit
                        // price. Selected items show a count prefix above 1 and the unit price
                        // times the count.
                        if (found == -1) {
                            if (option.getColor() != null) {
                                String color_hex = getColor(option.getColor());
                                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                                btnSupplement.getStyleClass().add("option_cell_base");
                            } else {
                                btnSupplement.getStyleClass().add("option_cell");
                            }
                            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                            btnSupplement.setText(name);
                        } else {
                            btnSupplement.getStyleClass().add("option_cell_selectionned");
                            if (number > 1) {
                                name += number + " ";
                            }
                            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue((optionItem.getPrice() * number));
                            btnSupplement.setText(name);
                        }
                        // Records the press time, so the release handler can measure how long the
                        // button was held.
                        btnSupplement.setOnMousePressed(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                pressedTime = new Date();
                            }
                        });
                        btnSupplement.setOnMouseReleased(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                // A hold of at least 1000 ms marks the supplement as offered
                                // through longClickProduct_Option. A shorter press adds or cycles
                                // a paid unit through SimpleClickProduct_Option.
                                timeClicked = new Date().getTime() - pressedTime.getTime();
                                if (timeClicked >= 1000l) {
                                    longClickProduct_Option(btnSupplement, optionItem, option, product, famille);
                                } else {
                                    SimpleClickProduct_Option(btnSupplement, optionItem, option, product, famille);
                                }
                            }
                        });
                        if (row == numberRowFamille - 1 && column == numberColumnFamille - 1) {
                            btnSupplement.setPrefHeight(heightButtonFamille);
                            btnSupplement.setPrefWidth(widthButtonFamille);
                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);
                            indexFamille++;
                            column = 0;
                            row = 0;
                            firstPart = true;
                        } else {
                            btnSupplement.setPrefHeight(heightButtonFamille);
                            btnSupplement.setPrefWidth(widthButtonFamille);
                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);
                            if (row < numberRowFamille - 1) {
                                row++;
                            } else {
                                if (column < numberColumnFamille - 1) {
                                    row = 0;
                                    column++;
                                }
                            }
                        }
                    }
                }
            }
            // When the last page has space left, blank option_cell buttons fill every cell after
            // the cursor up to the bottom-right cell. When the cells exactly fill the pages,
            // indexFamille equals the page count and this is skipped. Example: 36 cells leave 6 on
            // page 2, so 24 blanks are added.
            if (indexFamille < numberPageFamille) {
                while (true) {
                    if (numberRowFamille >= (row + 1) && numberColumnFamille >= (column + 1)) {
                        Button btn = new Button();
                        btn.getStyleClass().add("option_cell");
                        btn.setPrefHeight(heightButtonFamille);
                        btn.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(btn, column, row);
                        if (row < numberRowFamille - 1) {
                            row++;
                        } else if (column < numberColumnFamille - 1) {
                            row = 0;
                            column++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // The first page is shown. The arrows below swap pages by clearing paneParentOptions
            // and adding the page at pageFamille.
            pageFamille = 0;
            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
            paneSouth.setPrefWidth(paneParent.getPrefWidth());
            paneSouth.setPrefHeight(paneParent.getPrefHeight() * 0.1);
            // Arrows appear only when more than one page exists. Each arrow is half a cell wide,
            // less 4 px, and as tall as the 10% strip under the grid.
            if (sizeTotal > 30) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonFamille / 2) - 4);
                previuosFamille.setPrefWidth((widthButtonFamille / 2) - 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pageFamille < numberPageFamille - 1) {
                            pageFamille++;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pageFamille > 0) {
                            pageFamille--;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                paneSouth.setVgap(2.0);
                paneSouth.setHgap(2.0);
                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        // The grid takes row 0 and the arrow strip takes row 1. The strip is added even when it is
        // empty.
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(paneSouth, 0, 1);

    }

    /**
     * Confirms the popup. It reorders the supplements, checks group minimum and maximum counts and
     * plat item counts, and then either sends getResult to the main controller and returns to the
     * main view, or shows error notifications and stays open. A failing query is logged and
     * nothing is sent.
     */
    public void Terminer() {
        try {
            noteValue = note.getText();
            valid = true;
            validMax = true;
            validMin = true;
            validMaxPlat = true;
            List<OptionItemOrder> optionsLine = new ArrayList<>();
            // Rebuilds the supplement list in the order of the groups returned by getSupplements.
            // For each group in turn, the entries whose item belongs to that group are collected.
            // Example: groups G1, G2 with entries [b from G2, a from G1] give [a, b]. An entry
            // whose group is missing from that list is dropped.
            List<SupplementInfo> allOptions = dlSales.getSupplements();
            for (SupplementInfo option : allOptions) {
                for (OptionItemOrder supplement : listChoiceSupplement) {
                    SupplementItemInfo supplementDB = dlSales.getSuppelementById(supplement.getSupplement());
                    if (option.getiD() == supplementDB.getId_supplement()) {
                        optionsLine.add(supplement);
                    }
                }
            }
            // The list is rewritten in place with clear and addAll, so the caller's reference sees
            // the new order.
            listChoiceSupplement.clear();
            listChoiceSupplement.addAll(optionsLine);

            for (SupplementProduct option : options) {
                // Only groups flagged has_options are checked. The count sums numberOption over
                // every entry of the group, for main-product and plat-item entries alike. Example:
                // minimum 1, maximum 3 and entries of 2 and 2 units give 4, so validMax becomes
                // false.
                if (option.getHas_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                        if (optionDB.getId_supplement() == option.getiD()) {
                            number += supplement.getNumberOption();
                        }
                    }
                    if (number < option.getMin_options()) {
                        valid = false;
                        validMin = false;
                    }
                    if (number > option.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }
                }
            }
            // Counts chosen items per carte id across all its slots. Example: three items chosen
            // under a carte with number_carte 2 set validMaxPlat to false. plats holds one entry
            // per slot, so the same carte is checked once per slot with the same count.
            for (CarteOrderInfo plat : plats) {
                int number = 0;
                for (ProductTicket item : listProducts) {
                    if (item.getIdCarte() == plat.getId()) {
                        number++;
                    }
                }
                if (number > plat.getNumber_carte()) {
                    validMaxPlat = false;
                    valid = false;
                }
            }

            // getResult is called after valid is set, so result[7] carries true when the result is
            // sent.
            if (valid) {
                if (newLine) {
                    parentPane.getMainController().addProductWithOption(getResult());
                } else {
                    parentPane.getMainController().updateOptionOfProduct(getResult());
                }
                // Returns to the main root view after the main controller has taken the result.
                parentPane.loadView(parentPane.getRootMain(), true);
            } else {
                // Notification text depends on which option limit failed: both, only the minimum,
                // or only the maximum. The plat limit message is shown on its own and can appear
                // along with one of these.
                if (!validMin && !validMax) {
                    new NotifyWindow(
                            new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "merci de prendre en consédiration le nombre minimum et maximum des option.",
                            1500,
                            NPosition.TOP_RIGHT
                    );
                }
                if (!validMin && validMax) {
                    new NotifyWindow(
                            new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "merci de sélectionner le nombre minimum des options.",
                            1500,
                            NPosition.TOP_RIGHT
                    );
                }
                if (validMin && !validMax) {
                    new NotifyWindow(
                            new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "merci de ne pas dépasser le nombre maximum des options.",
                            1500,
                            NPosition.TOP_RIGHT
                    );
                }
                if (!validMaxPlat) {
                    new NotifyWindow(
                            new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "merci de ne pas dépasser le nombre maximum des produits.",
                            1500,
                            NPosition.TOP_RIGHT
                    );
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
    }

    /**
     * Goes back to the main view without calling the main controller. Edits already made to the
     * shared lists, and a placeholder line appended by init, stay in the caller's lists because
     * they were changed in place.
     */
    public void close() {
        parentPane.loadView(parentPane.getRootMain(), true);
    }

    /**
     * Toggles a 5% discount. Pressing it while 5 is active clears the discount and restyles only
     * this button. Otherwise it sets value and label, marks this button selected and sets every
     * other discount button back to btn_order.
     */
    public void loadDiscount5() {
        // Exact comparison against the literal 5.0, the value this method stores.
        if (discountValue == 5.0) {
            discountValue = 0.0;
            labelDiscount = null;
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 5.0;
            labelDiscount = "Promotion 5%";
            if (discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().remove("btn_order");
            }
            if (!discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().add("btn_discount_selected");
            }
            // Each check removes a class only when present and adds the other only when missing,
            // so repeated presses never stack duplicate style classes.
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }

        }
    }

    /**
     * Same toggle as loadDiscount5 for 10%, with label "Promotion 10%" and the 10% button as the
     * selected one.
     */
    public void loadDiscount10() {
        if (discountValue == 10.0) {
            discountValue = 0.0;
            labelDiscount = null;
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 10.0;
            labelDiscount = "Promotion 10%";
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
            if (discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().remove("btn_order");
            }
            if (!discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().add("btn_discount_selected");
            }
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }

        }
    }

    /**
     * Same toggle for 15%, with label "Promotion 15%".
     */
    public void loadDiscount15() {
        if (discountValue == 15.0) {
            discountValue = 0.0;
            labelDiscount = null;
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 15.0;
            labelDiscount = "Promotion 15%";
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
            if (discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().remove("btn_order");
            }
            if (!discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().add("btn_discount_selected");
            }
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Same toggle for 20%, with label "Promotion 20%".
     */
    public void loadDiscount20() {
        if (discountValue == 20.0) {
            discountValue = 0.0;
            labelDiscount = null;
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 20.0;
            labelDiscount = "Promotion 20%";
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
            if (discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().remove("btn_order");
            }
            if (!discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().add("btn_discount_selected");
            }
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Same toggle for 50%, with label "Promotion 50%".
     */
    public void loadDiscount50() {
        if (discountValue == 50.0) {
            discountValue = 0.0;
            labelDiscount = null;
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 50.0;
            labelDiscount = "Promotion 50%";
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
            if (discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().remove("btn_order");
            }
            if (!discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().add("btn_discount_selected");
            }
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Toggles the plain free discount: value 100 with label "Offert".
     */
    public void loadOffert() {
        // Plain offert counts as active when the value is 100 and the label is null or "Offert".
        // When one of the other two free labels is active, pressing this switches to plain offert
        // instead of clearing.
        if (discountValue == 100.0 && (labelDiscount == null || "Offert".equals(labelDiscount))) {
            discountValue = 0.0;
            labelDiscount = null;
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert";
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
            if (offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().remove("btn_order");
            }
            if (!offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().add("btn_discount_selected");
            }
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Same toggle for the second free button, told apart only by its own label string. It clears
     * only when that exact label is active, so pressing it while another 100% variant is active
     * switches labels.
     */
    public void loadOffertYoufid() {
        if (discountValue == 100.0 && "Offert Youfid".equals(labelDiscount)) {
            discountValue = 0.0;
            labelDiscount = null;
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert Youfid";
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
            if (offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().remove("btn_order");
            }
            if (!offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().add("btn_discount_selected");
            }
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }
        }
    }

    /**
     * Same toggle for the third free button, whose label is "Offert Employe". It clears only when
     * that label is active with value 100.
     */
    public void loadOffertEmploye() {
        if (discountValue == 100.0 && "Offert Employe".equals(labelDiscount)) {
            discountValue = 0.0;
            labelDiscount = null;
            if (offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().add("btn_order");
            }
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert Employe";
            if (discount5.getStyleClass().contains("btn_discount_selected")) {
                discount5.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount5.getStyleClass().contains("btn_order")) {
                discount5.getStyleClass().add("btn_order");
            }
            if (discount10.getStyleClass().contains("btn_discount_selected")) {
                discount10.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount10.getStyleClass().contains("btn_order")) {
                discount10.getStyleClass().add("btn_order");
            }
            if (discount15.getStyleClass().contains("btn_discount_selected")) {
                discount15.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount15.getStyleClass().contains("btn_order")) {
                discount15.getStyleClass().add("btn_order");
            }
            if (discount20.getStyleClass().contains("btn_discount_selected")) {
                discount20.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount20.getStyleClass().contains("btn_order")) {
                discount20.getStyleClass().add("btn_order");
            }
            if (discount50.getStyleClass().contains("btn_discount_selected")) {
                discount50.getStyleClass().remove("btn_discount_selected");
            }
            if (!discount50.getStyleClass().contains("btn_order")) {
                discount50.getStyleClass().add("btn_order");
            }
            if (offert.getStyleClass().contains("btn_discount_selected")) {
                offert.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert.getStyleClass().contains("btn_order")) {
                offert.getStyleClass().add("btn_order");
            }
            if (offert_youfid.getStyleClass().contains("btn_discount_selected")) {
                offert_youfid.getStyleClass().remove("btn_discount_selected");
            }
            if (!offert_youfid.getStyleClass().contains("btn_order")) {
                offert_youfid.getStyleClass().add("btn_order");
            }
            if (offert_employe.getStyleClass().contains("btn_order")) {
                offert_employe.getStyleClass().remove("btn_order");
            }
            if (!offert_employe.getStyleClass().contains("btn_discount_selected")) {
                offert_employe.getStyleClass().add("btn_discount_selected");
            }
        }
    }

    /**
     * Switches between the discount panel and the current options page. It goes back to
     * panes[page] only when the promo panel is showing and option pages exist. Otherwise the promo
     * panel is shown, including each time it is pressed when there are no option pages.
     */
    public void loadPromo() {
        if ("promo".equals(lastView) && callOptions) {
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);

            lastView = "options";
        } else {
            grid_main.getChildren().clear();
            grid_main.add(grid_discount, 0, 0);
            lastView = "promo";
        }

    }

    /**
     * Same toggle as loadPromo for the comment panel. Returning to panes[page] requires option
     * pages, so a product without any keeps the comment panel.
     */
    public void loadComment() {
        if ("comments".equals(lastView) && callOptions) {
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            lastView = "options";
        } else {
            grid_main.getChildren().clear();
            grid_main.add(grid_comment, 0, 0);
            lastView = "comments";
        }
    }

    public void loadOptions() {
        grid_main.getChildren().clear();
        grid_main.add(panes[index], 0, 0);
        lastView = "options";
    }

    public void printMultiply() {
        if (quantity == Math.round(quantity)) {
            quantity_label.setText(Formats.INT.formatValue(quantity));
        } else {
            quantity_label.setText(Formats.INT.formatValue(quantity));
        }
    }

    /**
     * Adds one unit and refreshes the quantity label and the confirm button total.
     */
    public void increaseQuantity() {
        quantity++;
        printMultiply();
        button_close.setText("Ajouter \n   " + printPriceSell());
    }

    /**
     * Removes one unit but never goes below 1. At 1 the press does nothing.
     */
    public void decreaseQuantity() {
        if (quantity > 1) {
            quantity--;
            printMultiply();
            button_close.setText("Ajouter\n   " + printPriceSell());
        }
    }

    /**
     * Total shown on the confirm button: unit price times quantity. Example: 8.50 × 2 gives the
     * currency text for 17.00.
     */
    public String printPriceSell() {
        return Formats.CURRENCY.formatValue(priceSell * quantity);
    }

    /**
     * Slots: 0 ingredients, 1 supplements, 2 quantity, 3 unit price, 4 plat items, 5 discount
     * value, 6 note, 7 valid, 8 discount label, 9 product, 10 current line, 11 line index. The
     * lists are the shared ones themselves, and the same array comes back on every call.
     */
    public Object[] getResult() {
        result[0] = listChoiceIngredient;
        result[1] = listChoiceSupplement;
        result[2] = quantity;
        result[3] = priceSell;
        result[4] = listProducts;
        result[5] = discountValue;
        result[6] = noteValue;
        result[7] = valid;
        result[8] = labelDiscount;
        result[9] = product;
        result[10] = currentLine;
        result[11] = indexLine;
        return result;
    }

    /**
     * Moves one page forward, only while an options page is showing and a later page exists. It
     * applies that page's labels, enables previous, and disables next on the last page. Example:
     * with 3 pages, going from page 1 to page 2 disables next.
     */
    public void next() {
        if ("options".equals(lastView) && page < (numberPage - 1)) {
            page++;
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            next_btn.setText(nameNext[page]);
            btn_previous.setText(namePrevious[page]);
            lastView = "options";
            btn_previous.setDisable(false);
            if (page == numberPage - 1) {
                next_btn.setDisable(true);
            }
        }
    }

    /**
     * Moves one page back under the same conditions. It applies that page's labels, enables next,
     * and disables previous on page 0.
     */
    public void previous() {
        if ("options".equals(lastView) && page > 0) {
            page--;
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            lastView = "options";
            next_btn.setText(nameNext[page]);
            btn_previous.setText(namePrevious[page]);
            next_btn.setDisable(false);
            if (page == 0) {
                btn_previous.setDisable(true);
            }
        }
    }

    /**
     * Sizes panes and the two label arrays. The page count is 1 when there are groups or
     * ingredients, plus one per plat slot. The labels name the neighbouring plat pages. Example
     * with an options page and slots A, B, C: page 0 next "A"; page 1 previous "Precedent", next
     * "B"; page 2 previous "A", next "C"; page 3 previous "B", next "Suivant".
     */
    private void initPageOption() throws BasicException {
        NumberTotalOption = options.size();
        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }
        if (NumberTotalOption > 0) {
            numberPage = 1;
        } else {
            numberPage = 0;
        }

        numberPage += plats.size();
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        int indexNameBtn = 0;
        // Pages before the plat pages, that is the options page when it exists, get the generic
        // "Suivant" and "Precedent".
        for (int i = 0; i < (numberPage - plats.size()); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }

        int indexPlat = 0;
        // indexNameBtn moves to the first plat page when an options page precedes it, and stays at
        // 0 otherwise.
        if ((numberPage - plats.size()) > 0) {
            indexNameBtn++;
        }
        if (plats.size() > 0) {
            // The page before the first plat page shows that plat's name on its next button.
            if (indexNameBtn > 0) {
                nameNext[indexNameBtn - 1] = plats.get(indexPlat).getName();
            }
            // The first plat page keeps "Precedent". Its next label names the second plat, or
            // "Suivant" when there is only one plat.
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }

            indexNameBtn++;
            indexPlat++;
            // Middle plat pages show the following plat on next and the preceding plat on
            // previous. Page k holds plat k, so next uses indexPlat + 1 and previous uses
            // indexPlat - 1.
            for (; indexNameBtn < numberPage - 1; indexNameBtn++) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            // The last plat page ends with "Suivant" and names the plat before it. With a single
            // plat this step is skipped, because the first-page labels already apply.
            if (plats.size() >= 2) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get(plats.size() - 2).getName();
            }
        }
        panes = new GridPane[numberPage];
        for (int i = 0; i < numberPage; i++) {
            panes[i] = new GridPane();
            panes[i].setHgap(5.0);
            panes[i].setVgap(5.0);
        }
    }

    /**
     * Builds one page per plat slot, starting at panes[index]. Each page has the slot title in row
     * 0, a paged strip of the carte's products in row 1, and that slot's option area in row 2. A
     * click on a product picks it and shows its options through loadOption. A double click removes
     * it along with its supplements and ingredients.
     */
    private void loadPlat() throws BasicException {
        pagesItems = new int[plats.size()];
        indexProducts = new int[plats.size()];
        for (int i = 0; i < plats.size(); i++) {
            indexProducts[i] = 0;
        }
        indexJ = 0;
        for (CarteOrderInfo plat : plats) {
            // The handlers created in this loop run later, when indexJ has moved on, so each one
            // captures the slot number in this final copy.
            final int indexC = indexJ;
            FlowPane paneTile = new FlowPane();
            Label titlePlat = new Label(plat.getName());
            panes[index].setPrefWidth(widthOptions);
            panes[index].setPrefHeight(heightOption);
            paneTile.setPrefHeight(heightOption * 0.15);
            paneTile.setPrefWidth(widthOptions);
            titlePlat.setPrefWidth(widthOptions);
            titlePlat.setPrefHeight(heightOption * 0.10);
            titlePlat.getStyleClass().add("info_Payment");
            titlePlat.getStyleClass().add("text-size-20");
            titlePlat.setAlignment(Pos.CENTER);
            panes[index].add(titlePlat, 0, 0);
            row = 0;
            column = 0;
            // Product strip of 6 columns by 2 rows, 12 cells per sub-page, filled row by row. With
            // more than 12 products the last cell of every full sub-page holds the arrows, which
            // leaves 11 products per sub-page.
            int columnItem = 6;
            int indexItem = 0;
            int maxItems = columnItem * 2;
            double widthItem = widthOptions;
            double heightItem = heightOption * 0.25;
            List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat.getId());
            final int sizeItem = itemsPlat.size();
            // Sub-pages are ceil(n / 11). Example: 25 products give 3 sub-pages, and 12 products
            // give 2, the second filled only with blanks.
            if (sizeItem > 12) {
                pagesItems[indexJ] = (int) Math.ceil(((double) itemsPlat.size()) / (double) (maxItems - 1));
            } else {
                pagesItems[indexJ] = (int) Math.ceil(((double) itemsPlat.size()) / (double) (maxItems - 1));
            }

            final GridPane paneAllItem = new GridPane();
            paneAllItem.setPrefHeight(heightOption * 0.25);
            paneAllItem.setPrefWidth(widthOptions);
            final GridPane paneParentOption = new GridPane();
            paneParentOption.setPrefHeight(heightOption * 0.60);
            paneParentOption.setPrefWidth(widthOptions);
            GridPane panesItem[] = new GridPane[pagesItems[indexJ]];
            for (int i = 0; i < pagesItems[indexJ]; i++) {
                panesItem[i] = new GridPane();
                panesItem[i].setPrefHeight(heightOption * 0.25);
                panesItem[i].setPrefWidth(widthOptions);
                panesItem[i].getStyleClass().add("pane_item");
                panesItem[i].setVgap(2.0);
                panesItem[i].setHgap(2.0);
            }
            for (ProductInfoExt itemPlat : itemsPlat) {
                Button btnItem = new Button();
                btnItem.setWrapText(true);
                btnItem.getStyleClass().add("text-size-14");
                // The cursor is on the last cell (row 1, column 5).
                if (row == 1 && column == columnItem - 1) {

                    // With more than 12 products, the arrow pair takes the last cell and the
                    // current product opens the next sub-page at (0, 0). The cursor then moves to
                    // (1, 0) of that sub-page.
                    if (sizeItem > 12) {
                        GridPane paneBtn = new GridPane();
                        paneBtn.setPrefHeight((heightItem / 2) - 4);
                        paneBtn.setPrefWidth(widthItem / 6);
                        Button btnNext = new Button();
                        Button btnPrevious = new Button();
                        btnNext.getStyleClass().add("option_cell");
                        btnPrevious.getStyleClass().add("option_cell");
                        btnNext.setGraphic(new ImageView(imageNext));
                        btnNext.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if (indexProducts[indexC] < pagesItems[indexC] - 1) {
                                    indexProducts[indexC]++;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if (indexProducts[indexC] > 0) {
                                    indexProducts[indexC]--;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setGraphic(new ImageView(imagebPrevious));
                        btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                        btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
                        btnNext.setPrefHeight(paneBtn.getPrefHeight());
                        btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                        paneBtn.add(btnPrevious, 0, 0);
                        paneBtn.add(btnNext, 1, 0);
                        panesItem[indexItem].add(paneBtn, column, row);
                        indexItem++;
                        column = 0;
                        row = 0;
                        btnItem.setPrefHeight((heightItem / 2) - 4);
                        btnItem.setPrefWidth(widthItem / 6);
                        panesItem[indexItem].add(btnItem, column, row);
                        if (column < columnItem - 1) {
                            column++;
                        } else {
                            if (row < 1) {
                                row++;
                                column = 0;
                            }
                        }
                    } else {
                        // With 12 or fewer products, the product takes the last cell and the
                        // cursor moves to (0, 0) of the next sub-page.
                        btnItem.setPrefHeight((heightItem / 2) - 4);
                        btnItem.setPrefWidth(widthItem / 6);
                        panesItem[indexItem].add(btnItem, column, row);
                        indexItem++;
                        column = 0;
                        row = 0;
                    }
                } else {
                    btnItem.setPrefHeight((heightItem / 2) - 4);
                    btnItem.setPrefWidth(widthItem / 6);
                    panesItem[indexItem].add(btnItem, column, row);
                    if (column < columnItem - 1) {
                        column++;
                    } else {
                        if (row < 1) {
                            row++;
                            column = 0;
                        }
                    }
                }
                // Reads whether this product is already chosen for this slot, and its count, so
                // the button shows its state.
                int number = 0;
                String name = "";
                int foundProduct = -1;
                for (int i = 0; i < listProducts.size(); i++) {
                    if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                            && listProducts.get(i).getIdCarte() == plat.getId()
                            && listProducts.get(i).getIndex_carte() == plat.getIndex_carte()) {
                        foundProduct = i;
                        number = listProducts.get(i).getNumberProduct();
                    }
                }
                // Unchosen products use item_cell. The price is shown only when it is above 0. A
                // chosen product shows a count prefix above 1 and the price times the count.
                if (foundProduct == -1) {
                    btnItem.getStyleClass().add("item_cell");
                    if (itemPlat.getPriceSell() > 0.0) {
                        name += itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
                    } else {
                        name += itemPlat.getName();
                    }
                    btnItem.setText(name);
                } else {
                    btnItem.getStyleClass().add("option_cell_selectionned");
                    if (number > 1) {
                        name += number + " ";
                    }
                    if (itemPlat.getPriceSell() > 0.0) {
                        name += itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue((itemPlat.getPriceSell() * number));
                    } else {
                        name += itemPlat.getName();
                    }
                    btnItem.setText(name);
                }

                // The product image is read from images/products and shown at 30×30. A missing
                // file leaves the button text-only.
                if (itemPlat.getPath() != null) {
                    File image = m_FilerUtils.getFileFullPath("images/products/" + itemPlat.getPath());
                    if (image.exists()) {
                        Image imageFX = new Image(image.toURI().toString(), 30.0, 30.0, false, false);
                        btnItem.setGraphic(new ImageView(imageFX));
                    }
                }
                btnItem.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        // A single click picks the product once, adding one ticket with count 1
                        // and its price to priceSell. A click on an already chosen product only
                        // reopens its options. Either way, loadOption redraws this slot's option
                        // area for the product.
                        if (event.getClickCount() == 1) {
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                                        && listProducts.get(i).getIdCarte() == plat.getId()
                                        && listProducts.get(i).getIndex_carte() == plat.getIndex_carte()) {
                                    foundProduct = i;
                                }
                            }
                            if (foundProduct == -1) {
                                btnItem.getStyleClass().remove("item_cell");
                                btnItem.getStyleClass().add("option_cell_selectionned");
                                listProducts.add(new ProductTicket(plat.getId(), plat.getName(),
                                        itemPlat.getID(), itemPlat.getName(), 1, itemPlat.getPriceSell(), itemPlat.getPrinterID(),
                                        plat.getIndex_carte(), itemPlat.getPrinterLabel()));
                                String name = "";
                                if (itemPlat.getPriceSell() > 0.0) {
                                    name += " 1 " + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
                                } else {
                                    name += " 1 " + itemPlat.getName();
                                }

                                btnItem.setText(name);
                                priceSell = priceSell + itemPlat.getPriceSell();
                                button_close.setText("Ajouter \n   " + printPriceSell());
                            }
                            try {
                                loadOption(paneParentOption, itemPlat, plat);
                            } catch (BasicException ex) {
                                LogToFile.log("sever", null, ex);
                            }
                        }
                        // A double click first delivers a count-1 click, so the product is chosen
                        // and then removed by this branch. Removal subtracts the product price and
                        // drops its supplements and removed ingredients for this slot.
                        if (event.getClickCount() == 2) {
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                                        && listProducts.get(i).getIdCarte() == plat.getId()
                                        && listProducts.get(i).getIndex_carte() == plat.getIndex_carte()) {
                                    foundProduct = i;
                                }
                            }
                            if (foundProduct != -1) {
                                listProducts.remove(foundProduct);
                                btnItem.getStyleClass().remove("option_cell_selectionned");
                                btnItem.getStyleClass().add("item_cell");
                                priceSell = priceSell - itemPlat.getPriceSell();
                                button_close.setText("Ajouter \n   " + printPriceSell());
                                String name = "";
                                if (itemPlat.getPriceSell() > 0.0) {
                                    name += itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
                                } else {
                                    name += itemPlat.getName();
                                }
                                btnItem.setText(name);

                                // The loops below iterate the shared lists and remove matches from
                                // copies, because removing from a list while iterating it with
                                // for-each throws ConcurrentModificationException.
                                List<OptionItemOrder> listSupplement = new ArrayList<>();
                                List<ItemOrderInfo> listIngredient = new ArrayList<>();
                                listSupplement.addAll(listChoiceSupplement);
                                listIngredient.addAll(listChoiceIngredient);
                                boolean delete = false;
                                for (ItemOrderInfo ingredient : listChoiceIngredient) {
                                    if (ingredient.getIdCarte() == plat.getId()
                                            && ingredient.getIdProduct() == itemPlat.getID()
                                            && ingredient.getIndex_carte() == plat.getIndex_carte()) {
                                        listIngredient.remove(ingredient);
                                        delete = true;
                                    }
                                }
                                for (OptionItemOrder supplement : listChoiceSupplement) {
                                    if (supplement.getIdCarte() == plat.getId()
                                            && supplement.getIdProduct() == itemPlat.getID()
                                            && supplement.getIndex_carte() == plat.getIndex_carte()) {
                                        // Each removed supplement takes back its stored price
                                        // times its count. For entries from
                                        // SimpleClickProduct_Option this matches the stored unit
                                        // price paid per unit.
                                        priceSell = priceSell - (supplement.getPrice() * supplement.getNumberOption());
                                        listSupplement.remove(supplement);
                                        delete = true;
                                    }
                                }
                                // The shared lists are refilled in place from the copies, so the
                                // caller's references stay valid. The option area is redrawn only
                                // when something was removed.
                                if (delete) {
                                    button_close.setText("Ajouter \n   " + printPriceSell());
                                    listChoiceSupplement.clear();
                                    listChoiceSupplement.addAll(listSupplement);
                                    listChoiceIngredient.clear();
                                    listChoiceIngredient.addAll(listIngredient);
                                    try {
                                        loadOption(paneParentOption, itemPlat, plat);
                                    } catch (BasicException ex) {
                                        LogToFile.log("sever", null, ex);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // When the last sub-page has space, blanks fill the cells after the cursor up to row
            // 1, column 5. The loop stops after filling that last cell.
            if (indexItem < pagesItems[indexJ]) {
                while (true) {
                    if ((2) >= (row + 1) && (columnItem - 1) >= (column)) {
                        Button btn = new Button();
                        btn.getStyleClass().add("option_cell");
                        btn.setPrefHeight((heightItem / 2) - 4);
                        btn.setPrefWidth(widthItem / 6);
                        panesItem[indexItem].add(btn, column, row);
                        if (column < columnItem - 1) {
                            column++;
                        } else if (row < 1) {
                            row++;
                            column = 0;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // With more than 12 products, the arrow pair is added at the same last cell, on
                // top of the blank placed there.
                if (sizeItem > 12) {
                    GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2) - 4);
                    paneBtn.setPrefWidth(widthItem / 6);
                    Button btnNext = new Button();
                    Button btnPrevious = new Button();
                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexProducts[indexC] < pagesItems[indexC] - 1) {
                                indexProducts[indexC]++;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexProducts[indexC] > 0) {
                                indexProducts[indexC]--;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setGraphic(new ImageView(imagebPrevious));
                    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);
                    panesItem[indexItem].add(paneBtn, column, row);
                }
            }

            // The strip starts on sub-page 0, which matches indexProducts starting at 0 for every
            // slot.
            paneAllItem.add(panesItem[0], 0, 0);
            panes[index].add(paneAllItem, 0, 1);
            panes[index].add(paneParentOption, 0, 2);
            // Both counters advance together, so panes page and slot number stay in step for the
            // next slot.
            index++;
            indexJ++;
        }
    }

    /**
     * Builds the options page in panes[index]: a paged strip of group buttons (Ingredients first)
     * in row 0 and an item area in row 2. Clicking a group fills the area through loadGridOption
     * or loadGridIngredients. At the end, ingredients are shown first when they exist, otherwise
     * the first group.
     */
    private void loadPageOption() throws BasicException {
        row = 0;
        column = 0;
        // Group strip of 4 columns by 2 rows, 8 cells per sub-page, filled row by row.
        int columnGOption = 4;
        int indexGO = 0;
        int maxGOption = columnGOption * 2;
        double widthItem = widthOptions;
        double heightItem = heightOption * 0.25;
        int sizeOptions = options.size();
        if (ingredients.size() > 0) {
            sizeOptions++;
        }

        // Sub-pages are ceil(n / 7), one cell being kept for arrows. Example: 10 groups plus
        // Ingredients give 11 entries, so 2 sub-pages.
        if (sizeOptions > maxGOption) {
            pagesGOptions = (int) Math.ceil(((double) sizeOptions) / (double) (maxGOption - 1));
        } else {
            pagesGOptions = (int) Math.ceil(((double) sizeOptions) / (double) (maxGOption - 1));
        }

        final GridPane paneAllGOption = new GridPane();
        paneAllGOption.setPrefHeight(heightOption * 0.25);
        paneAllGOption.setPrefWidth(widthOptions);
        paneAllGOption.setAlignment(Pos.CENTER);
        titleGridOption = new Label();
        titleGridOption.setPrefHeight(heightOption * 0.1);
        titleGridOption.setPrefWidth(widthOptions);
        titleGridOption.setAlignment(Pos.CENTER);
        titleGridOption.getStyleClass().add("text-white");
        titleGridOption.getStyleClass().add("text-size-14");
        final GridPane paneParentOption = new GridPane();
        paneParentOption.setPrefHeight(heightOption * 0.75);
        paneParentOption.setPrefWidth(widthOptions);
        // Group sub-pages take two thirds of the options width. Each button is a sixth of the full
        // width.
        GridPane panesGOptions[] = new GridPane[pagesGOptions];
        for (int i = 0; i < pagesGOptions; i++) {
            panesGOptions[i] = new GridPane();
            panesGOptions[i].setPrefHeight(heightOption * 0.25);
            panesGOptions[i].setPrefWidth(widthOptions * 0.6666666666666666);
            panesGOptions[i].setVgap(2.0);
            panesGOptions[i].setHgap(2.0);
        }
        // The list is cleared first, so a rebuild does not keep buttons from an earlier page.
        btnsOptions.clear();
        // The Ingredients button, when present, is the first entry in btnsOptions. That is why
        // index 0 gets the highlight when ingredients are shown first at the end.
        if (ingredients.size() > 0) {
            final Button btnGIngredient = new Button("Ingredients");
            btnsOptions.add(btnGIngredient);
            btnGIngredient.setWrapText(true);
            btnGIngredient.getStyleClass().add("label_title_option");
            btnGIngredient.getStyleClass().add("text-size-14");
            btnGIngredient.setStyle("-fx-background-color: black;");
            if (row == 1 && column == columnGOption - 1) {

                if (sizeOptions > maxGOption) {
                    GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2) - 4);
                    paneBtn.setPrefWidth(widthItem / 6);
                    Button btnNext = new Button();
                    Button btnPrevious = new Button();
                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexG < pagesGOptions - 1) {
                                indexG++;
                                paneAllGOption.getChildren().clear();
                                paneAllGOption.add(panesGOptions[indexG], 0, 0);
                            }

                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexG > 0) {
                                indexG--;
                                paneAllGOption.getChildren().clear();
                                paneAllGOption.add(panesGOptions[indexG], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setGraphic(new ImageView(imagebPrevious));
                    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);
                    panesGOptions[indexGO].add(paneBtn, column, row);
                    indexGO++;
                    column = 0;
                    row = 0;
                } else {
                    btnGIngredient.setPrefHeight((heightItem / 2) - 4);
                    btnGIngredient.setPrefWidth(widthItem / 6);
                    panesGOptions[indexGO].add(btnGIngredient, column, row);
                    indexGO++;
                    column = 0;
                    row = 0;
                }
            } else {
                btnGIngredient.setPrefHeight((heightItem / 2) - 4);
                btnGIngredient.setPrefWidth(widthItem / 6);
                panesGOptions[indexGO].add(btnGIngredient, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else {
                    if (row < 1) {
                        row++;
                        column = 0;
                    }
                }
            }
            // Shows the ingredient grid. All group buttons go back to black and this one gets the
            // highlight colour.
            btnGIngredient.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    try {
                        titleGridOption.setText("Ingredients");
                        for (Button btnsOption : btnsOptions) {
                            btnsOption.setStyle("-fx-background-color: black;");
                        }
                        btnGIngredient.setStyle("-fx-background-color: #6597d1;");
                        loadGridIngredients(paneParentOption);
                    } catch (BasicException ex) {
                        LogToFile.log("sever", null, ex);
                    }
                }
            });
        }
        for (SupplementProduct option : options) {

            final Button btnGOptions = new Button(option.getName());
            btnsOptions.add(btnGOptions);
            btnGOptions.setWrapText(true);
            btnGOptions.getStyleClass().add("label_title_option");
            btnGOptions.getStyleClass().add("text-size-14");
            btnGOptions.setStyle("-fx-background-color: black;");
            if (option.getPath() != null) {
                File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString(), 50.0, 50.0, false, false);
                    btnGOptions.setGraphic(new ImageView(imageFX));
                }
            }
            btnGOptions.setAlignment(Pos.CENTER);
            // At the last cell (row 1, column 3): with more than eight entries, the arrows take
            // that cell and this group button opens the next sub-page at (0, 0). Otherwise the
            // button takes the cell and the cursor moves to the next sub-page.
            if (row == 1 && column == columnGOption - 1) {
                if (sizeOptions > maxGOption) {
                    GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2) - 4);
                    paneBtn.setPrefWidth(widthItem / 6);
                    Button btnNext = new Button();
                    Button btnPrevious = new Button();
                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexG < pagesGOptions - 1) {
                                indexG++;
                                paneAllGOption.getChildren().clear();
                                paneAllGOption.add(panesGOptions[indexG], 0, 0);
                            }

                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexG > 0) {
                                indexG--;
                                paneAllGOption.getChildren().clear();
                                paneAllGOption.add(panesGOptions[indexG], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setGraphic(new ImageView(imagebPrevious));
                    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);
                    panesGOptions[indexGO].add(paneBtn, column, row);
                    indexGO++;
                    column = 0;
                    row = 0;
                    btnGOptions.setPrefHeight((heightItem / 2) - 4);
                    btnGOptions.setPrefWidth(widthItem / 6);
                    panesGOptions[indexGO].add(btnGOptions, column, row);
                    if (column < columnGOption - 1) {
                        column++;
                    } else {
                        if (row < 1) {
                            row++;
                            column = 0;
                        }
                    }
                } else {
                    btnGOptions.setPrefHeight((heightItem / 2) - 4);
                    btnGOptions.setPrefWidth(widthItem / 6);
                    panesGOptions[indexGO].add(btnGOptions, column, row);
                    indexGO++;
                    column = 0;
                    row = 0;
                }
            } else {
                btnGOptions.setPrefHeight((heightItem / 2) - 4);
                btnGOptions.setPrefWidth(widthItem / 6);
                panesGOptions[indexGO].add(btnGOptions, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else {
                    if (row < 1) {
                        row++;
                        column = 0;
                    }
                }
            }
            // Shows this group's items. All group buttons go back to black, then this one takes
            // the group colour, or orange (#f56123) when the group has none.
            btnGOptions.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    try {
                        titleGridOption.setText(option.getName());
                        for (Button btnsOption : btnsOptions) {
                            btnsOption.setStyle("-fx-background-color: black;");
                        }
                        if (option.getColor() != null) {
                            String color_hex = getColor(option.getColor());
                            btnGOptions.setStyle("-fx-background-color: " + color_hex + ";");
                        } else {
                            btnGOptions.setStyle("-fx-background-color: #f56123;");
                        }
                        loadGridOption(paneParentOption, option);
                    } catch (BasicException ex) {
                        LogToFile.log("sever", null, ex);
                    }
                }
            });
        }
        // When the last sub-page has space, blanks fill it up to the last cell. With more than
        // eight entries, the arrow pair is then added on that same last cell.
        if (indexGO < pagesGOptions) {
            while (true) {
                if ((2) >= (row + 1) && (columnGOption - 1) >= (column)) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.setPrefHeight((heightItem / 2) - 4);
                    btn.setPrefWidth(widthItem / 6);
                    panesGOptions[indexGO].add(btn, column, row);
                    if (column < columnGOption - 1) {
                        column++;
                    } else if (row < 1) {
                        row++;
                        column = 0;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (sizeOptions > maxGOption) {
                GridPane paneBtn = new GridPane();
                paneBtn.setPrefHeight((heightItem / 2) - 4);
                paneBtn.setPrefWidth(widthItem / 6);
                Button btnNext = new Button();
                Button btnPrevious = new Button();
                btnNext.getStyleClass().add("option_cell");
                btnPrevious.getStyleClass().add("option_cell");
                btnNext.setGraphic(new ImageView(imageNext));
                btnNext.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (indexG < pagesGOptions - 1) {
                            indexG++;
                            paneAllGOption.getChildren().clear();
                            paneAllGOption.add(panesGOptions[indexG], 0, 0);
                        }
                    }
                });
                btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (indexG > 0) {
                            indexG--;
                            paneAllGOption.getChildren().clear();
                            paneAllGOption.add(panesGOptions[indexG], 0, 0);
                        }
                    }
                });
                btnPrevious.setGraphic(new ImageView(imagebPrevious));
                btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
                btnNext.setPrefHeight(paneBtn.getPrefHeight());
                btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                paneBtn.add(btnPrevious, 0, 0);
                paneBtn.add(btnNext, 1, 0);
                panesGOptions[indexGO].add(paneBtn, column, row);
            }
        }

        // Starts on group sub-page 0. The strip goes in row 0 and the item area in row 2, so row 1
        // of this page stays empty.
        indexG = 0;
        paneAllGOption.add(panesGOptions[0], 0, 0);
        panes[index].add(paneAllGOption, 0, 0);
        panes[index].add(paneParentOption, 0, 2);
        // Preselects the first entry: the ingredient grid when ingredients exist, otherwise the
        // first group's items with its button coloured like a clicked group.
        if (ingredients.size() > 0) {
            loadGridIngredients(paneParentOption);
            if (btnsOptions.size() > 0) {
                btnsOptions.get(0).setStyle("-fx-background-color: #6597d1;");
            }
        } else if (options.size() > 0) {
            if (btnsOptions.size() > 0) {
                if (options.get(0).getColor() != null) {
                    // Same RGB-to-hex conversion as getColor, done inline.
                    String[] tabColor = options.get(0).getColor().split(",");
                    Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                    String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                    if (hex.length() < 6) {
                        int length = 6 - hex.length();
                        for (int h = 0; h < length; h++) {
                            hex = "0" + hex;
                        }
                    }
                    hex = "#" + hex;
                    btnsOptions.get(0).setStyle("-fx-background-color: " + hex + ";");
                } else {
                    btnsOptions.get(0).setStyle("-fx-background-color: #f56123;");
                }
            }
            loadGridOption(paneParentOption, options.get(0));
        }
    }

    /**
     * Fills paneParent with the items of one main-product group in 4×6 pages filled column by
     * column, with arrows when there are more than 24 items. Each button shows whether the item is
     * chosen, how many units and what is charged. Clicks go to simpleClickOption or
     * chooseFreeOption.
     */
    private void loadGridOption(GridPane paneParent, SupplementProduct Goption) throws BasicException {
        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        FlowPane paneSouth = new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);
        List<SupplementItemInfo> optionsItem = new ArrayList<>();
        // Groups flagged order_name load their items sorted by name through a separate query;
        // others use the default item query.
        if (Goption.isOrder_name()) {
            optionsItem = dlSales.getSuppelementsItemOrderAlpha(Goption.getiD());
        } else {
            optionsItem = dlSales.getSuppelementsItem(Goption.getiD());
        }
        int sizeTotal = optionsItem.size();
        if (sizeTotal > 0) {
            numberColumnItemOption = 4.0;
            numberRowItemOption = 6.0;
            itemSupplementSupported = numberColumnItemOption * numberRowItemOption;
            // Pages of 24 cells. Example: 30 items give ceil(30 / 24) = 2 pages.
            numberPageItemOption = (int) Math.ceil(sizeTotal / itemSupplementSupported);
            GridPane paneOptionItems[] = new GridPane[numberPageItemOption];
            widthButtonItemOption = widthOptions / numberColumnItemOption;
            heightButtonItemOption = paneParentOptions.getPrefHeight() / numberRowItemOption;
            for (int i = 0; i < numberPageItemOption; i++) {
                paneOptionItems[i] = new GridPane();
                paneOptionItems[i].setHgap(2.0);
                paneOptionItems[i].setVgap(2.0);
            }
            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            if (optionsItem.size() > 0) {
                for (SupplementItemInfo optionItem : optionsItem) {
                    // Only items flagged many_size take the product's size price. Without a size
                    // name, or with a value outside the six cases, the catalogue price stays.
                    if (name_sizeProduct != null && optionItem.isMany_size()) {
                        switch (name_sizeProduct) {
                            case "junior":
                                optionItem.setPrice(optionItem.getPrice_junior());
                                break;
                            case "senior":
                                optionItem.setPrice(optionItem.getPrice_senior());
                                break;
                            case "mega":
                                optionItem.setPrice(optionItem.getPrice_mega());
                                break;
                            case "size1":
                                optionItem.setPrice(optionItem.getPrice_size1());
                                break;
                            case "size2":
                                optionItem.setPrice(optionItem.getPrice_size2());
                                break;
                            case "size3":
                                optionItem.setPrice(optionItem.getPrice_size3());
                                break;
                        }
                    }

                    Button btnSupplement = new Button();
                    btnSupplement.setWrapText(true);
                    int found = -1;
                    int number = 0;
                    double price = 0.0;
                    // Main-product entries are those with carte and product ids of -1. The last
                    // match supplies the count and the stored price.
                    for (int i = 0; i < listChoiceSupplement.size(); i++) {
                        if (listChoiceSupplement.get(i).getIdCarte() == -1
                                && listChoiceSupplement.get(i).getIdProduct() == -1
                                && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                            found = i;
                            number = listChoiceSupplement.get(i).getNumberOption();
                            price = listChoiceSupplement.get(i).getPrice();
                        }
                    }
                    String name = "";
                    btnSupplement.getStyleClass().add("text-size-14");
                    // Unchosen items show the group colour, or option_cell, and the unit price.
                    if (found == -1) {
                        if (Goption.getColor() != null) {
                            String[] tabColor = Goption.getColor().split(",");
                            Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                            String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                            if (hex.length() < 6) {
                                int length = 6 - hex.length();
                                for (int h = 0; h < length; h++) {
                                    hex = "0" + hex;
                                }
                            }
                            hex = "#" + hex;
                            btnSupplement.setStyle("-fx-background-color: " + hex + ";");
                            btnSupplement.getStyleClass().add("option_cell_base");
                        } else {
                            btnSupplement.getStyleClass().add("option_cell");
                        }
                        name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                        btnSupplement.setText(name);
                    } else {
                        btnSupplement.getStyleClass().add("option_cell_selectionned");
                        if (number > 1) {
                            name += number + " ";
                        }
                        // A chosen priced item shows its stored price, which covers paid units
                        // only, or "Offert" when that price is 0. A zero-price item shows the
                        // stored price. Example: 3 units with 1 free at 2.00 read "3 name" and the
                        // currency text for 4.00.
                        if (optionItem.getPrice() > 0.0) {
                            if (price > 0.0) {
                                name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
                            } else {
                                name += optionItem.getName() + "\n Offert";
                            }
                        } else {
                            name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
                        }
                        btnSupplement.setText(name);
                    }
                    btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            try {
                                // With force_free set, a click that the normal free-unit rule can
                                // cover goes to simpleClickOption and clears the flag. Any other
                                // click marks the item offered through chooseFreeOption.
                                if (force_free) {
                                    if (Goption.isFree_able() && optionItem.getPrice() > 0.0 && optionFree > 0) {
                                        simpleClickOption(btnSupplement, optionItem, Goption);
                                        force_free = false;
                                    } else {
                                        chooseFreeOption(btnSupplement, optionItem, Goption);
                                    }
                                } else {
                                    simpleClickOption(btnSupplement, optionItem, Goption);
                                }
                            } catch (BasicException ex) {
                                LogToFile.log("sever", null, ex);
                            }
                        }
                    });
                    // Column-major placement: row runs 0..5, then column moves on. The
                    // bottom-right cell (row 5, column 3) moves to the next page.
                    if (row == numberRowItemOption - 1 && column == numberColumnItemOption - 1) {
                        btnSupplement.setPrefHeight(heightButtonItemOption);
                        btnSupplement.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnSupplement, column, row);
                        indexItemOption++;
                        column = 0;
                        row = 0;
                        firstPart = true;
                    } else {
                        btnSupplement.setPrefHeight(heightButtonItemOption);
                        btnSupplement.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnSupplement, column, row);
                        if (row < numberRowItemOption - 1) {
                            row++;
                        } else {
                            if (column < numberColumnItemOption - 1) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                }
            }
            // When the last page has space, blanks fill every cell after the cursor up to the
            // bottom-right cell. When the items exactly fill the pages, indexItemOption equals the
            // page count and this is skipped.
            if (indexItemOption < numberPageItemOption) {
                while (true) {
                    if (numberRowItemOption >= (row + 1) && numberColumnItemOption >= (column + 1)) {
                        Button btn = new Button();
                        btn.getStyleClass().add("option_cell");
                        btn.setPrefHeight(heightButtonItemOption);
                        btn.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btn, column, row);
                        if (row < numberRowItemOption - 1) {
                            row++;
                        } else if (column < numberColumnItemOption - 1) {
                            row = 0;
                            column++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // Each rebuild starts on page 0. The arrow handlers swap pages through the shared
            // pagesOptions field.
            pagesOptions = 0;
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            paneSouth.setPrefWidth(paneParent.getPrefWidth());
            paneSouth.setPrefHeight(paneParent.getPrefHeight() * 0.1);
            // Arrows appear only when the items need more than one 24-cell page.
            if (sizeTotal > itemSupplementSupported) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
                previuosFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pagesOptions < numberPageItemOption - 1) {
                            pagesOptions++;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }
                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pagesOptions > 0) {
                            pagesOptions--;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }
                    }
                });
                paneSouth.setVgap(2.0);
                paneSouth.setHgap(2.0);
                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(paneSouth, 0, 1);

    }

    /**
     * Same 4×6 column-major grid as loadGridOption, for the main product's ingredients. Each
     * button toggles a removal entry through changeIngredient, and removed ingredients read "Sans"
     * plus the name.
     */
    private void loadGridIngredients(GridPane paneParent) throws BasicException {
        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        FlowPane paneSouth = new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);
        int sizeTotal = ingredients.size();
        if (sizeTotal > 0) {
            numberColumnItemOption = 4.0;
            numberRowItemOption = 6.0;
            itemSupplementSupported = numberColumnItemOption * numberRowItemOption;
            numberPageItemOption = (int) Math.ceil(sizeTotal / itemSupplementSupported);
            GridPane paneOptionItems[] = new GridPane[numberPageItemOption];
            widthButtonItemOption = widthOptions / numberColumnItemOption;
            heightButtonItemOption = paneParentOptions.getPrefHeight() / numberRowItemOption;
            for (int i = 0; i < numberPageItemOption; i++) {
                paneOptionItems[i] = new GridPane();
                paneOptionItems[i].setHgap(2.0);
                paneOptionItems[i].setVgap(2.0);
            }
            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            if (ingredients.size() > 0) {
                for (SupplementItemInfo ingredient : ingredients) {
                    final Button btnIngredient = new Button(ingredient.getName());
                    btnIngredient.getStyleClass().add("text-size-14");
                    int found = -1;
                    // Main-product removal entries have carte and product ids of -1 and are
                    // matched by ingredient id.
                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        if (listChoiceIngredient.get(i).getIdCarte() == -1
                                && listChoiceIngredient.get(i).getIdProduct() == -1
                                && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {
                            found = i;
                        }
                    }
                    // Removed ingredients start highlighted with the "Sans" text. The others use
                    // ingredient_cell.
                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                        btnIngredient.setText("Sans " + ingredient.getName());
                    } else {
                        btnIngredient.getStyleClass().add("ingredient_cell");
                    }
                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            changeIngredient(btnIngredient, ingredient);
                        }
                    });
                    if (row == numberRowItemOption - 1 && column == numberColumnItemOption - 1) {
                        btnIngredient.setPrefHeight(heightButtonItemOption);
                        btnIngredient.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);
                        indexItemOption++;
                        column = 0;
                        row = 0;
                        firstPart = true;
                    } else {
                        btnIngredient.setPrefHeight(heightButtonItemOption);
                        btnIngredient.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);
                        if (row < numberRowItemOption - 1) {
                            row++;
                        } else {
                            if (column < numberColumnItemOption - 1) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                }
            }
            if (indexItemOption < numberPageItemOption) {
                while (true) {
                    if (numberRowItemOption >= (row + 1) && numberColumnItemOption >= (column + 1)) {
                        Button btn = new Button();
                        btn.getStyleClass().add("option_cell");
                        btn.setPrefHeight(heightButtonItemOption);
                        btn.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btn, column, row);
                        if (row < numberRowItemOption - 1) {
                            row++;
                        } else if (column < numberColumnItemOption - 1) {
                            row = 0;
                            column++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            pagesOptions = 0;
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            paneSouth.setPrefWidth(paneParent.getPrefWidth());
            paneSouth.setPrefHeight(paneParent.getPrefHeight() * 0.1);
            if (sizeTotal > itemSupplementSupported) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
                previuosFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pagesOptions < numberPageItemOption - 1) {
                            pagesOptions++;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }
                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pagesOptions > 0) {
                            pagesOptions--;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }
                    }
                });
                paneSouth.setVgap(2.0);
                paneSouth.setHgap(2.0);
                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(paneSouth, 0, 1);

    }

    /**
     * Toggles the removal of a main-product ingredient. It adds an entry with -1 carte, product
     * and index and no product or carte names, or removes the entry it found. The button text and
     * style follow.
     */
    private void changeIngredient(Button btnIngredient, SupplementItemInfo ingredient) {
        int found = -1;
        for (int i = 0; i < listChoiceIngredient.size(); i++) {
            if (listChoiceIngredient.get(i).getIdCarte() == -1
                    && listChoiceIngredient.get(i).getIdProduct() == -1
                    && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {
                found = i;
            }
        }
        if (found == -1) {
            listChoiceIngredient.add(new ItemOrderInfo(-1, -1, ingredient.getiD(), ingredient.getName(), null, null, -1));
            btnIngredient.setText("Sans " + ingredient.getName());
            btnIngredient.getStyleClass().remove("ingredient_cell");
            btnIngredient.getStyleClass().add("option_cell_selectionned");
        } else {
            btnIngredient.setText(ingredient.getName());
            btnIngredient.getStyleClass().remove("option_cell_selectionned");
            btnIngredient.getStyleClass().add("ingredient_cell");
            listChoiceIngredient.remove(found);
        }
    }

    /**
     * Marks a main-product item as offered. A new entry gets 1 unit at price 0. An existing entry
     * has its charged amount taken back from priceSell and is reset to 1 unit at price 0.
     * optionFree is not touched, and force_free is cleared.
     */
    private void chooseFreeOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option) {
        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == -1
                    && listChoiceSupplement.get(i).getIdProduct() == -1
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        if (found == -1) {
            // Stored price 0 and number_free 0: the unit is offered without using the free
            // allowance.
            listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, 1, option.getIsBold(), 0.0, -1, 0, option.isSeparate(), null, option.isMultiple_category(), option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
            button_close.setText("Ajouter \n  " + printPriceSell());
            if (btnSupplement.getStyleClass().contains("option_cell")) {
                btnSupplement.getStyleClass().remove("option_cell");
            }
            if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                btnSupplement.getStyleClass().remove("option_cell_base");
            }
            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");
        } else {

            // One unit refunds the unit price only when the entry was charged. Several units
            // refund the paid ones.
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0) {
                    priceSell -= optionItem.getPrice();
                }
            } else {
                // Example: 3 units with 1 free at 2.00 refund (3 − 1) × 2.00 = 4.00, the same as
                // the entry's stored price.
                priceSell -= ((number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice());
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);
        }
        String name = " 1 " + optionItem.getName() + "\n Offert";
        btnSupplement.setText(name);
        force_free = false;
    }

    /**
     * Cycles a main-product item. The first click adds 1 unit, following clicks add units up to
     * the group's number_click, and the next click removes the entry. A unit is free when the
     * group is free_able, the item is priced and optionFree is above 0. priceSell and the entry's
     * stored price follow.
     */
    private void simpleClickOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option) throws BasicException {
        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == -1
                    && listChoiceSupplement.get(i).getIdProduct() == -1
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {
            boolean free = false;
            // A free first unit is stored at price 0 with number_free 1 and uses one unit of
            // optionFree. A paid one stores the unit price, which is added to priceSell below.
            if (option.isFree_able() && optionItem.getPrice() > 0.0 && optionFree > 0) {
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, 1, option.getIsBold(), 0.0, -1, 1, option.isSeparate(), null, option.isMultiple_category(), option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                optionFree--;
                free = true;
            } else {
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, 1, option.getIsBold(), optionItem.getPrice(), -1, 0, option.isSeparate(), null, option.isMultiple_category(), option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
            }
            String name = " 1 " + optionItem.getName();
            if (!popUpSpecial) {
                if (free) {
                    name += "\n Offert";
                } else {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                }
            }
            btnSupplement.setText(name);
            if (!free) {
                priceSell += optionItem.getPrice();
            }

            button_close.setText("Ajouter \n   " + printPriceSell());
            if (btnSupplement.getStyleClass().contains("option_cell")) {
                btnSupplement.getStyleClass().remove("option_cell");
            }
            if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                btnSupplement.getStyleClass().remove("option_cell_base");
            }

            // Selected items turn orange (#f56123) and lose their base classes, so a later removal
            // can restore them.
            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");
        } else if (number < option.getNumber_click()) {
            // Below number_click: one more unit, free when the same rule allows, otherwise
            // charged. Example: number_click 3 means clicks give 1, 2 and 3 units, and a fourth
            // click removes the item.
            boolean free = false;
            int numberFree = listChoiceSupplement.get(found).getNumber_free();
            if (option.isFree_able() && optionItem.getPrice() > 0.0 && optionFree > 0) {
                numberFree++;
                listChoiceSupplement.get(found).setNumber_free(numberFree);
                optionFree--;
                free = true;
            }
            number++;
            listChoiceSupplement.get(found).setNumberOption(number);
            String name = number + " " + optionItem.getName();
            if (!popUpSpecial) {
                if (free) {
                    name += "\n Offert";
                } else {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice() * (number - numberFree));
                }
            }
            btnSupplement.setText(name);
            // Example at 2.00: first unit free (price 0, number_free 1), no free units left. The
            // second click gives number 2 and numberFree 1, adds (2 − 1) × 2.00 = 2.00, and stores
            // 2.00. An entry offered by chooseFreeOption (price 0, number_free 0) adds 2 × 2.00
            // here, charging the offered unit again.
            if (!free) {
                if (number == 2 && listChoiceSupplement.get(found).getPrice() == 0.0) {
                    priceSell += (number - numberFree) * optionItem.getPrice();
                } else {
                    priceSell += optionItem.getPrice();
                }
                button_close.setText("Ajouter \n   " + printPriceSell());
            }

            // The stored price is always the unit price times the paid units. Example: 3 units
            // with 1 free at 2.00 store 4.00. The removal branch subtracts exactly this amount.
            listChoiceSupplement.get(found).setPrice(optionItem.getPrice() * (number - numberFree));
        } else {
            // At number_click the entry is removed. Its style goes back to the group colour or
            // black, and its stored price is taken off priceSell.
            btnSupplement.getStyleClass().remove("option_cell_selectionned");
            if (option.getColor() != null) {
                String color_hex = getColor(option.getColor());
                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                btnSupplement.getStyleClass().add("option_cell_base");
            } else {
                btnSupplement.setStyle("-fx-background-color: #000000;");
                btnSupplement.getStyleClass().add("option_cell");
            }
            priceSell -= listChoiceSupplement.get(found).getPrice();
            // Free units of the removed entry return to optionFree. calculFreeAfterDelete then
            // spends them on other paid entries, so the allowance is used again where possible.
            if (listChoiceSupplement.get(found).getNumber_free() > 0) {
                optionFree += listChoiceSupplement.get(found).getNumber_free();
                listChoiceSupplement.remove(found);
                calculFreeAfterDelete();
            } else {
                listChoiceSupplement.remove(found);
            }
            button_close.setText("Ajouter \n   " + printPriceSell());
            String name = optionItem.getName();
            if (!popUpSpecial) {
                name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
            }
            btnSupplement.setText(name);
        }
    }

    /**
     * Long press on a plat item supplement marks it offered. A new entry is added at price 0 only
     * when the item is chosen for the slot, with no price change. An existing entry refunds what
     * was charged and is reset to 1 unit at price 0. The label then reads offered.
     */
    private void longClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo famille) {
        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId()
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        if (found == -1) {
            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getIdProduct() == product.getID()
                        && listProducts.get(i).getIdCarte() == famille.getId()
                        && listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                    foundProduct = i;
                }
            }
            if (foundProduct != -1) {
                listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), famille.getName(), 1, option.getIsBold(), 0.0, famille.getIndex_carte(), 0, option.isSeparate(), null, option.isMultiple_category(), option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                button_close.setText("Ajouter \n  " + printPriceSell());
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }

                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else {

            // One unit refunds the unit price only when it was charged. Several units refund count
            // × unit price, matching what SimpleClickProduct_Option added. Example: 3 units at
            // 1.50 refund 4.50.
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0) {
                    priceSell -= optionItem.getPrice();
                }
            } else {
                priceSell -= (number * optionItem.getPrice());
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);
        }
        String name = " 1 " + optionItem.getName() + "\n Offert";
        btnSupplement.setText(name);
    }

    /**
     * Cycles a supplement for an item in a plat slot, from 1 unit up to the group's number_click
     * and then off. Adding a unit requires the item to be chosen for the slot. Here the stored
     * price is the unit price, not a total.
     */
    private void SimpleClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo famille) {
        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId()
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        // Finds whether the item is chosen in this slot. Without it, adding or raising the count
        // is ignored, although removal still works.
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == product.getID()
                    && listProducts.get(i).getIdCarte() == famille.getId()
                    && listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                foundProduct = i;
            }
        }

        if (found == -1) {
            if (foundProduct != -1) {
                listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), famille.getName(), 1, option.getIsBold(), optionItem.getPrice(), famille.getIndex_carte(), 0, option.isSeparate(), null, option.isMultiple_category(), option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                String name = " 1 " + optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                btnSupplement.setText(name);
                priceSell += optionItem.getPrice();
                button_close.setText("Ajouter \n   " + printPriceSell());
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else if (number < option.getNumber_click()) {
            // The count goes up and one unit price is added. When the entry had been offered
            // (price 0) and now reaches 2 units, both units are charged, so 2 × price is added.
            // The stored price becomes the unit price again.
            if (foundProduct != -1) {
                number++;
                listChoiceSupplement.get(found).setNumberOption(number);
                String name = number + " " + optionItem.getName() + "\n" + Formats.CURRENCY.formatValue((optionItem.getPrice() * number));
                btnSupplement.setText(name);
                if (number == 2) {
                    if (listChoiceSupplement.get(found).getPrice() == 0.0) {
                        priceSell += (2 * optionItem.getPrice());
                    } else {
                        priceSell += optionItem.getPrice();
                    }
                } else {
                    priceSell += optionItem.getPrice();
                }
                button_close.setText("Ajouter \n   " + printPriceSell());
                listChoiceSupplement.get(found).setPrice(optionItem.getPrice());
            }
        } else {
            btnSupplement.getStyleClass().remove("option_cell_selectionned");
            if (option.getColor() != null) {
                String[] tabColor = option.getColor().split(",");
                Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                if (hex.length() < 6) {
                    int length = 6 - hex.length();
                    for (int h = 0; h < length; h++) {
                        hex = "0" + hex;
                    }
                }
                hex = "#" + hex;
                btnSupplement.setStyle("-fx-background-color: " + hex + ";");
                btnSupplement.getStyleClass().add("option_cell_base");
            } else {
                btnSupplement.setStyle("-fx-background-color: #000000;");
                btnSupplement.getStyleClass().add("option_cell");
            }
            // Removal happens only once the count has reached number_click, so unit price ×
            // number_click takes back all units. Example: 1.50 with number_click 3 removes 4.50.
            priceSell -= (listChoiceSupplement.get(found).getPrice() * option.getNumber_click());
            listChoiceSupplement.remove(found);
            button_close.setText("Ajouter \n   " + printPriceSell());
            String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
            btnSupplement.setText(name);
        }
    }

    /**
     * Spends optionFree on main-product entries of free_able groups that still have paid units, in
     * list order, until the allowance runs out. Each converted unit lowers the entry price by one
     * unit price and lowers priceSell by the same amount.
     */
    private void calculFreeAfterDelete() throws BasicException {
        for (OptionItemOrder supplement : listChoiceSupplement) {
            if (optionFree <= 0) {
                break;
            }
            if (supplement.getIdCarte() == -1 && supplement.getIdProduct() == -1) {
                if (isFree(supplement) && supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0.0) {
                    for (int i = 0; i < supplement.getNumberOption(); i++) {
                        if (optionFree > 0 && supplement.getNumber_free() < supplement.getNumberOption()) {
                            double oldPrice = supplement.getPrice();
                            // One paid unit becomes free: the new price is the stored price minus
                            // one unit share. Example: 3 units, 0 free, stored 6.00 → 6.00 − 6.00
                            // / 3 = 4.00, number_free 1, and priceSell down by 2.00.
                            double newPrice = supplement.getPrice() - (supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free()));
                            priceSell -= oldPrice;
                            supplement.setPrice(newPrice);
                            supplement.setNumber_free(supplement.getNumber_free() + 1);
                            priceSell += newPrice;
                            button_close.setText("Ajouter \n   " + printPriceSell());
                            optionFree--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up which group owns the entry's item and returns that group's free_able flag. An item
     * outside every group gives false. It runs one item query per group until a match is found.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : options) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            for (SupplementItemInfo supplementTmp : optionsItem) {
                if (supplement.getSupplement() == supplementTmp.getiD()) {
                    return option.isFree_able();
                }
            }
        }
        return false;
    }

    /**
     * Converts an "r,g,b" decimal string to a "#rrggbb" CSS colour. Example: "0,0,255" gives "ff"
     * after masking, which is padded to "#0000ff". Values outside 0..255 make Color throw
     * IllegalArgumentException, and non-numbers make parseInt throw NumberFormatException.
     */
    private String getColor(String color_option) {
        String[] tabColor = color_option.split(",");
        Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);
        if (hex.length() < 6) {
            int length = 6 - hex.length();
            for (int h = 0; h < length; h++) {
                hex = "0" + hex;
            }
        }
        hex = "#" + hex;
        return hex;
    }

    /**
     * Applies the starting classes for the restored discount: the matching button gets
     * btn_discount_selected and the rest get btn_order. It adds classes without removing any, so
     * it relies on being run once, from init. Values other than 0, 5, 10, 15, 20, 50 and 100 leave
     * the buttons without either class.
     */
    private void initPromo() {
        if (discountValue == 0) {
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 5) {
            discount5.getStyleClass().add("btn_discount_selected");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 10) {
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_discount_selected");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 15) {
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_discount_selected");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 20) {
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_discount_selected");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 50) {
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_discount_selected");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 100) {
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            // At 100, a null label selects plain offert, the same reading loadOffert uses. An
            // unknown label leaves the three free buttons without a class.
            if (labelDiscount == null) {
                offert.getStyleClass().add("btn_discount_selected");
                offert_youfid.getStyleClass().add("btn_order");
                offert_employe.getStyleClass().add("btn_order");
            } else {
                switch (labelDiscount) {
                    case "Offert":
                        offert.getStyleClass().add("btn_discount_selected");
                        offert_youfid.getStyleClass().add("btn_order");
                        offert_employe.getStyleClass().add("btn_order");
                        break;
                    case "Offert Youfid":
                        offert.getStyleClass().add("btn_order");
                        offert_youfid.getStyleClass().add("btn_discount_selected");
                        offert_employe.getStyleClass().add("btn_order");
                        break;
                    case "Offert Employe":
                        offert.getStyleClass().add("btn_order");
                        offert_youfid.getStyleClass().add("btn_order");
                        offert_employe.getStyleClass().add("btn_discount_selected");
                        break;
                }
            }
        }
    }

    private double getTotal() {
        double sum = 0.0;
        for (TicketLineInfo line : listLinesTmp) {
            sum += line.getPrice() * line.getMultiply() - line.getDiscount();
        }
        if ("pourcentage".equals(typeDiscountOrder)) {
            sum -= (discountOrder * sum) / 100;
        } else {
            sum -= discountOrder;
        }
        return sum;
    }

    /**
     * Formats getTotal with the currency format.
     */
    private String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

}
