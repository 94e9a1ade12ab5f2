/*
 * Drives the JavaFX pop-up where the cashier customises one ticket line: its quantity or weight,
 * ingredient removals, option items from supplement groups, products picked for each carte copy, a
 * discount, a note, a weight tag, and the serving time and type. init receives the product and the
 * line's earlier choices. It builds the option area as fixed grids, as pageable option groups, or
 * as the comment panel alone, and adds one page per carte copy after it. Every click edits the
 * shared lists listChoiceIngredient, listChoiceSupplement and listProducts in place and adjusts
 * priceSell and the free-option credits. printName then rebuilds the summary and refreshes the
 * customer display. Terminer checks group minimums and maximums before closing the stage, close
 * closes it marked invalid, and the caller reads everything back through getResult.
 */
package com.telvozo.controllers;

import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import java.io.File;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javax.swing.JFrame;
import java.awt.Color;
import com.telvozo.pos.ticket.ProductSizeInfo;

/**
 * init must run before any handler or getter, because the handlers read priceSell, options, panes,
 * the shared choice lists and the theme classes, and only init assigns them. The caller reads
 * getResult once the stage has closed.
 */
public class popUpOptionController  {


    
    @FXML
    GridPane pane_weight;

    @FXML
    GridPane pane_next_prev;
    
    @FXML
    Label label_Pro;

    @FXML
    Button check_qtt;

    @FXML
    Label label_price;

    @FXML
    TextField quantity_label;

    @FXML
    Label text_quantity;
        
    @FXML
    GridPane pane_option;

    /**
     * Holds one view at a time. Every view switch clears it and adds one of the option or carte
     * pages, grid_discount or grid_comment, at cell 0,0.
     */
    @FXML
    GridPane grid_main;

    @FXML
    GridPane grid_discount;

    @FXML
    GridPane grid_comment;

    @FXML
    TextArea note;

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
     * Shows "Ajouter" followed by the line total from printPriceSell. Handlers that change
     * priceSell or the quantity rewrite this text.
     */
    @FXML
    Button button_close;

    @FXML   
    Button btn_previous;
    
    @FXML   
    Button next_btn;
    
    /**
     * Shows the text that printName builds from the chosen removals, option units and carte
     * products.
     */
    @FXML
    Label label_option;
    
    @FXML
    Button btn_discount;

    @FXML
    Button btn_free;

    @FXML
    GridPane pane_name;

    @FXML
    GridPane pane_right;
    
    @FXML 
    Button btn_comment;
    
    @FXML
    Button close_popUp ;

    /**
     * init rebuilds its children. Weight products get a label row above the gram field and a check
     * button; other products get pane_btnQtt beside the quantity field.
     */
    @FXML
    GridPane pane_qtt;

    @FXML
    GridPane pane_btnQtt;

    @FXML
    GridPane pane_discout_comment;

    @FXML
    Button btn_light;
    
    @FXML
    Button btn_heavy;
    
    @FXML
    Button btn_later;

    @FXML
    Button btn_type_line;

    @FXML
    GridPane pane_tard;
        
    @FXML 
    GridPane panel_main;

    /**
     * True only when the grouped layout was built and the product has ingredients or options. The
     * option click paths then jump to the next group once a group reaches exactly its maximum.
     */
    private boolean groupe_option;
 private   double widthPane_right;
 private   double heightPane_qtt;
    /**
     * Eleven slots that getResult fills in a fixed order for the caller.
     */
    private  Object[] result;
    /**
     * Group buttons of the grouped layout. They are kept so a new selection can reset all their
     * backgrounds before highlighting one.
     */
    private List<Button> btnsOptions ;
    /**
     * Chosen option items. Main-product records carry carte id and product id -1; carte records
     * carry the carte id, product id and carte index. This is the caller's list, edited in place.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Chosen ingredient removals, keyed the same way as the option records. This is the caller's
     * list, edited in place.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Products chosen inside carte copies, matched by product id, carte id and carte index. This
     * is the caller's list, edited in place.
     */
    private List<ProductTicket> listProducts;

    private AppView m_App;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    /**
     * Line quantity. For unit "poids" it holds grams, so 0.25 kg is stored as 250, and
     * printPriceSell and getResult divide by 1000.
     */
    private  double multiply;
    private Stage stage;
    /**
     * Supplement groups of the product that have at least one item. Every group layout, free check
     * and Terminer validation walks this list, never optionsDB.
     */
    private List<SupplementProduct> options;
    /**
     * Set by forceFree and read by the option click handlers. These handlers either make a normal
     * click that is free anyway or call one of the forced-free methods, which clear the flag.
     */
    private boolean force_free;
    private List<SupplementProduct> optionsDB;
    private ProductInfoExt product;
    private String unit;
    /**
     * Free option credits left for the main product: option_free minus the free units already
     * recorded on main-product options. simpleClickOption spends them; removals give them back.
     */
    private int optionFree;
    private List<SupplementItemInfo> ingredients;
      private List<CarteOrderInfo> platsDB;
    /**
     * One entry per copy of each carte (number_carte copies, index_carte 1..n). An entry is kept
     * only when the carte has products, and each kept entry gets its own page.
     */
    private List<CarteOrderInfo> plats;
    /**
     * Unit price of the line: the base price plus paid option units and chosen carte products. The
     * quantity multiplies it only in printPriceSell, getTotal and the result.
     */
    private double priceSell;
    /**
     * Set by the discount buttons. 0 means no discount. The value 100 is shared by the three free
     * buttons, which labelDiscount tells apart.
     */
    private  double discountValue;
    private String labelDiscount;
    private String noteValue;
    /**
     * Set by Terminer and close, and returned in getResult so the caller can tell a confirmed line
     * from a cancelled one.
     */
    private boolean valid;
    private boolean validMax;
    private boolean validMin;
    private boolean validMaxPlat;
    /**
     * Holds "options", "promo" or "comments". It decides what the discount and comment toggles do
     * and whether next and previous act at all.
     */
    private String lastView;
    /**
     * True when option or carte pages exist, so the discount and comment toggles have a page to
     * return to.
     */
    private boolean callOptions;

    private  Date pressedTime;
    private  long timeClicked;
    
 /**
  * Per page, the rows of the top band that the grid cursor fills before the lower band. It equals
  * the row count except on special pages.
  */
 private int[] maxLigne;
 private double widthPopUp;
    private double heightPopUp;
    private double widthOptions;
    private double heightOption;
    private  int column;
private int row;
/**
 * Page being filled while building: option pages first, then one page per carte copy.
 */
private int index;
 private int indexFamille; 
       private int indexItemOption; 
        
        private int NumberTotalOption; 
        
    /**
     * Total pages shown by next and previous: the option pages plus one per carte copy.
     */
    private int numberPage;
    private int numberPageFamille;
    
        private double numberColumnFamille;
        private double numberRowFamille;
        private double widthButtonFamille;
        private double heightButtonFamille; 
        
          private int numberPageItemOption;
   private double numberColumnItemOption;
        private double numberRowItemOption;
        private double widthButtonItemOption;
        private double heightButtonItemOption;   
        
   /**
    * Per page, the texts for the previous and next buttons. Option pages use generic labels; carte
    * pages use the names of the neighbouring cartes.
    */
   private String[] namePrevious;
    private String[] nameNext;

    /**
     * Index into panes of the option or carte page currently shown, or the one to return to from
     * the discount and comment panels.
     */
    private int page;
    private int pageFamille;
    /**
     * One GridPane per page, created by initGridOption or initPageOption and filled by the
     * loaders.
     */
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;
    
    /**
     * True while the option grid cursor is in the top band of rows. nextStep_GridOption clears it
     * only on special pages.
     */
    private boolean firstPart;
    /**
     * Per carte copy, the product sub-page currently shown.
     */
    private int[] indexProducts;
    /**
     * Per carte copy, the number of product sub-pages, from loadPlat.
     */
    private int[] pagesItems;
    private int pagesGOptions;
    private int pagesOptions;
    private int indexJ;
    /**
     * Page of group buttons currently shown in the grouped layout.
     */
    private int indexG;
    /**
     * True when the product asks for the special grid: configurable rows, columns and top band,
     * and buttons that hide prices until chosen.
     */
    private boolean popUpSpecial;
    private int testColumn;
    private int valLine;
    private int valColumn;
      private int maxLigneSprecial;
     private Image imageNext;
     private Image imagebPrevious;
    private Label titleGridOption;
    private GridPane paneAllGOption;
    private GridPane paneParentOption;
    private  GridPane[]  panesGOptions;
private String sizeProduct;
private String name_sizeProduct;
/**
 * All lines of the ticket being edited. The line at indexLine is replaced with lineTmp each time
 * the customer display is refreshed.
 */
private List<TicketLineInfo> listLinesTmp;
private TicketLineInfo lineTmp;
private int indexLine;
        private double discountOrder;
        private String typeDiscountOrder;
        private DisplayCustomer displayCustomer;
        private String typeDisplay;
        
      private FilerUtils m_FilerUtils = null;
    private boolean has_discount_permission;
    private List<Node> buttonsRightPane;
    /**
     * Pending "light" or "heavy" tag. It is attached to the next option record added and then
     * reset to null.
     */
    private String weight;
    /**
     * Service type of this line. null or a value equal to type_order means the order's own type.
     */
    private String type_line;
    /**
     * "later" or "now"; null counts as now in changeTime.
     */
    private String time_served;
    private String type_order;
    /**
     * Group index to group button, in layout order. The ingredients button, when present, takes
     * index 0.
     */
    private HashMap<Integer, Button> listButtonGOptions;
    /**
     * Group index to its supplement group. Only option groups are stored, not the ingredients
     * button.
     */
    private HashMap<Integer, SupplementProduct> listGroupeOptions;
    private int indexGroupeOption;
    /**
     * Group index to page, recorded only for the group that opens each page. nextOption uses it to
     * decide whether advancing must turn the page.
     */
    private HashMap<Integer, Integer> listPageByGroupeOption;
    /**
     * Page to the index of the group that opens it, used to preselect a group when the page
     * changes.
     */
    private HashMap<Integer, Integer> listGroupeOptionByPage;
    
    /**
     * Option item id to its button, for main-product options currently chosen. deleteLastOption
     * uses it to restyle a button it was not handed.
     */
    private HashMap<Integer, Button> buttonOptions;
     /**
      * Style class and colour names chosen in init from AppLocal.bg_options. They stay null when
      * that setting is null.
      */
     private String bg_cell;
     private String text_cell;
     private String bg_color;
      private String text_color;

    public void init(double quantity,ProductInfoExt product,double price, Stage stage, AppView m_App,
    List<OptionItemOrder> listOptions,List<ItemOrderInfo> listIngredients,  List<ProductTicket> listItems,
     double discountVal, String  noteVal, String labelDiscount, String sizeProduct, String name_sizeProduct,
      List<TicketLineInfo> lines, double discountOrder, String typeDiscount,DisplayCustomer displyCustomer,
      String typeDisplay,int indexLine, boolean has_discount_permission,
      String typeCommande, String type_line, String time_served) {
       // Any exception during set-up is caught at the end and only logged, so the pop-up keeps
       // whatever was built before the failure.
       try { 
        // Theme selection: any bg_options value other than "black" gives the white classes.
        if(AppLocal.bg_options != null) {
            if( AppLocal.bg_options.equals("black") ){
                this.bg_cell = "bg-black";
                this.text_cell = "text-white";
                this.bg_color = "black";
            }else {
                this.bg_cell = "bg-white";
                this.text_cell = "text-black";
                this.bg_color = "white";
            }
        }
        // Themes the pop-up background and both name labels with the classes chosen above.
        this.panel_main.getStyleClass().add(this.bg_cell);
        this.label_Pro.getStyleClass().add(this.text_cell);
        this.label_option.getStyleClass().add(this.text_cell);


        // Group maps start empty. loadPageOption fills them while laying out group buttons;
        // nextOption and the page handlers read them later.
        this.groupe_option = false;
        this.listButtonGOptions = new HashMap<>();
        this.listGroupeOptions = new HashMap<>();
        this.listPageByGroupeOption = new HashMap<>();
        this.listGroupeOptionByPage = new HashMap<>();
         this.buttonOptions = new HashMap<>();
        this.type_line = type_line;
        this.time_served = time_served;
        // Reopened lines show their earlier choices. A line served later lights btn_later, and a
        // line whose type differs from the order type lights btn_type_line.
        if (time_served != null && time_served.equals("later"))
            this.selectBtnTard(this.btn_later);
        if (type_line != null && ! type_line.equals(typeCommande))
        this.selectBtnTard(this.btn_type_line);
        // type_order must be set before loadRightPane runs below, because that method picks labels
        // and the layout from it.
        this.type_order = typeCommande;
        // Right pane width is 15% of a pop-up that is 90% of the screen width, e.g. 0.15 × 0.9 ×
        // 1920 = 259.2 pixels. The quantity pane is 15% of the screen height minus 100.
        double width =0.9* ( (AppVarUtils.getScreenDimension()).getWidth());
         this.widthPane_right = width * 0.15;
        this.heightPane_qtt = (0.15 * ((AppVarUtils.getScreenDimension()).getHeight() - 100));
        this.m_FilerUtils = FilerUtils.getInstance();
       this.buttonsRightPane = new ArrayList<>();
       // The caller's ticket lines are kept by reference, so prepareLines writes the edited line
       // straight into that list.
       this.listLinesTmp= lines;

        // Working line for this product. prepareLines fills it, and it reaches the customer
        // display through listLinesTmp.
        this.lineTmp= new TicketLineInfo();
        this.lineTmp.setNameProduct(product.getName());
        this.has_discount_permission = has_discount_permission;

        // Runs after has_discount_permission and type_order are stored, since it reads both.
        this.loadRightPane();

        this.indexLine = indexLine;
        // An index equal to the list size marks a new line, so the working line is appended to
        // give prepareLines a slot to set. A smaller index means an existing line that will be
        // overwritten.
        if (this.indexLine == this.listLinesTmp.size())
        this.listLinesTmp.add(this.lineTmp);
        
        this.discountOrder = discountOrder;
        this.typeDiscountOrder =   typeDiscount;
        this.displayCustomer =    displyCustomer;
        this.typeDisplay = typeDisplay;
           this.   grid_comment.requestFocus();
        this.force_free = false;

        this.firstPart = true;
        // Pop-up is 90% of the screen width and the screen height minus 100 pixels. The option
        // area below takes 85% and 90% of these.
        this.widthPopUp = 0.9*((AppVarUtils.getScreenDimension()).getWidth());
        this.heightPopUp = (AppVarUtils.getScreenDimension()).getHeight()-100;
         this.btnsOptions = new ArrayList<Button>();
       
 this.imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
 this.imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
      
        this.widthOptions = 0.85 * this.widthPopUp;
        this.heightOption = 0.90 * this.heightPopUp;
        // Eleven slots, one for each value getResult hands back.
        this.result = new Object[11];
        this.discountValue = discountVal;
        this.sizeProduct = sizeProduct;
        this.name_sizeProduct = name_sizeProduct;
        this.labelDiscount = labelDiscount;
        // Needs discountValue and labelDiscount, assigned just above, to decide which discount
        // button starts highlighted.
        this.initPromo();
        this.noteValue = noteVal;
        // A saved note is restored into the text area; Terminer reads it back.
        if (this.noteValue != null)
        this.note.setText(this.noteValue);
       // The three choice lists are the caller's own objects, and every handler edits them in
       // place.
       this.listChoiceSupplement = listOptions;
        this.listChoiceIngredient = listIngredients;
      this.listProducts= listItems;

        this.m_App = m_App;
        this.priceSell = price;
         this.label_Pro.setText(product.getName());
        this.button_close.setWrapText(true);
        this.stage = stage;
     // Data access objects come from the application's bean lookup. dlSales receives dlItems
     // before any of the queries below run.
     this.dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
        this.dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(this.dlItems);
        // Ingredients and supplement groups come straight from the product. The groups are
        // filtered further down.
        this.ingredients = product.getIngredients(); // ingredients of product
        this.optionsDB = product.getSupplements();
        this.product = product;
      // Free credits: main-product option records (product id -1) that already hold free units
      // reduce option_free. For example, option_free 3 with records holding 1 and 1 free units
      // leaves optionFree at 1.
      if (this.product !=null) {
        this.unit = this.product.getUnit();
        this.optionFree = this.product.getOption_free();
        for (OptionItemOrder optionItemOrder : this.listChoiceSupplement) {
                if (optionItemOrder.getIdProduct() == -1) {
                    this.optionFree -= optionItemOrder.getNumber_free();
                }
        } 
    }else {
        this.btn_discount.setDisable(true);
        this.unit = "piece";
    }
        // Weight products count grams internally, so a quantity of 0.25 becomes multiply 250.
        // Other products keep the quantity as given.
        if (unit != null && unit.equals("poids")) {

            this.multiply = (1000 * quantity);
        } else {
            this.multiply = quantity;
        }

                  // Weight layout: a label spans the top row; below it sit a 70%-wide gram field
                  // and a 30%-wide check button, each half the quantity pane high. The check icon
                  // is 5 pixels smaller than the button in each direction.
                  if (  this.unit.equals("poids")) {
                this.pane_qtt.getChildren().clear();
                double w_text = 0.7 * this.widthPane_right;
                this.quantity_label.setPrefWidth(w_text);
                double h_text = 0.5 * this.heightPane_qtt;
                this.quantity_label.setPrefHeight(h_text);
                double w_check = 0.3 * this.widthPane_right;
                this.check_qtt.setPrefWidth(w_check);
                double h_check = 0.5 * this.heightPane_qtt;
                this.check_qtt.setPrefHeight(h_check);
              Image imageCheck = new Image(getClass().getResource("/com/telvozo/images/icon_check.png").toURI().toString(),
               this.check_qtt.getPrefWidth()-5, this.check_qtt.getPrefHeight()-5, false,false);
               this.check_qtt.setGraphic(new ImageView(imageCheck));
                 
               this.pane_qtt.add(this.text_quantity,0,0,2,1);
               this.pane_qtt.add(this.quantity_label,0,1,1,1);
                this.pane_qtt.add(this.check_qtt,1,1,1,1);
                
        } else {
                // Piece layout: pane_btnQtt beside a field half the right pane wide and the full
                // quantity pane high.
                this.pane_qtt.getChildren().clear();
                double w_text = 0.5 * this.widthPane_right;
                this.quantity_label.setPrefWidth(w_text);
                double h_text = this.heightPane_qtt;
                this.quantity_label.setPrefHeight(h_text);
                this.pane_qtt.add(this.pane_btnQtt,0,0);
                this.pane_qtt.add(this.quantity_label,1,0);
                this.quantity_label.getProperties().put("vkType", 4);
        }
      // The add button shows the current total, e.g. priceSell 4.50 with multiply 2 gives 9.00 as
      // currency.
      this.button_close.setText("Ajouter \n   " +this.printPriceSell());
        this.printMultiply();
        this.options = new ArrayList<>();
        // Keeps only supplement groups that have at least one item, so empty groups never get a
        // title, a button or a validation check. This runs one query per group.
        for (SupplementProduct option : this.optionsDB) {
            List<SupplementItemInfo> optionsItem = this.dlSales.getSuppelementsItem(option.getiD());
            if (optionsItem.size() > 0) {
                options.add(option);
            }
        }
       this.platsDB = product.getCartes();
        this.plats = new ArrayList<CarteOrderInfo>() ;
        // Expands each carte into number_carte copies with index_carte 1..n. A carte "Dessert"
        // with number_carte 2 becomes "Dessert 1" and "Dessert 2"; with number_carte 1 it keeps
        // its plain name and index 1.
        for (CarteOrderInfo carteDB : this.platsDB) {
          for ( int i=0; i< carteDB.getNumber_carte(); i++) {
            CarteOrderInfo carte = new CarteOrderInfo(carteDB.getId(),carteDB.getName(),carteDB.getSizeCarte(), carteDB.getOrderCarte(), carteDB.getNumber_carte());
            carte.setIndex_carte(i+1);
            if (carteDB.getNumber_carte()>1)
            carte.setName(carteDB.getName()+" "+(i+1));
            // A copy is kept only when the carte has products. The query runs once per copy.
            List<ProductInfoExt> itemsPlat  = this.dlSales.getProductsByPlat(carteDB.getId());
            if (itemsPlat.size() > 0) {
                this.plats.add(carte);
              
            }
        }
    }
       // Shared cursor and page counter. The option builders start at page 0, and loadPlat
       // continues from the page index they leave.
       this.column = 0;
       this.row = 0;
       this.index = 0;
    // Under the venteDetail licence no option or carte pages are built. The else branch shows only
    // the comment panel and hides two of the free buttons.
    if (! AppLocal.licence.equals("venteDetail")) {
      if (this.ingredients.size() > 0 || this.options.size() > 0  || this.plats.size() >0){
            // The grouped layout is chosen when the option.groupe property is present and not
            // "no". initPageOption or initGridOption must run first, because the loaders write
            // into the panes arrays they create.
            if (this.m_App.getProperties().getProperty("option.groupe") != null && ! "no".equals(this.m_App.getProperties().getProperty("option.groupe"))) {
                this.initPageOption();
                // Automatic group jumps are enabled only when there are ingredients or options,
                // not for carte-only products.
                if (this.ingredients.size() > 0 || this.options.size() > 0){
                this.groupe_option = true;
                this.loadPageOption();
             // Moves index past the single option page so loadPlat starts on the next one.
             this.index++;
                }
            } else {
                this.initGridOption();
                if (this.ingredients.size() > 0 || this.options.size() > 0) {
                  this.loadOptionProduct();
                  // loadOptionProduct leaves index on the last option page it filled, so this
                  // moves it to the first carte page.
                  this.index++;  
                }
                
            }   
        } 
        // Each carte copy fills one page, starting at index.
        if (this.plats.size() >0) {
        this.loadPlat();
        }

        // Nothing to choose: the comment panel is the starting view, and callOptions stays false
        // so the toggles never look for an option page.
        if ( this.ingredients.isEmpty() && this.options.isEmpty() && this.plats.isEmpty()) {
         this.lastView= "comments";
         this.callOptions = false;
         this.grid_main.getChildren().clear();
         this.grid_main.add(this.grid_comment,0,0);
    } else {
        this.lastView= "options";
        this.callOptions = true;
         this.grid_main.getChildren().clear();
            // Starts on page 0 with previous disabled. Next is disabled too when there is a single
            // page.
            page = 0;
             this.grid_main.add(this.panes[page],0,0);
            btn_previous.setDisable(true);
      if ( this.numberPage == 1) {
       next_btn.setDisable(true);
         } 
      // Fills label_option with the choices carried over from the caller and refreshes the
      // customer display.
      this.printName();
   }
    // Name row order: btn_free, the product name, then the options summary.
    this.pane_name.getChildren().clear();
    this.pane_name.add(this.btn_free,0,0);
    this.pane_name.add(this.label_Pro,1,0);
    this.pane_name.add(this.label_option,2,0);
    } else {
    this.lastView= "comments";
    this.callOptions = false;
    this.grid_main.getChildren().clear();
    this.grid_main.add(this.grid_comment,0,0);
     this.pane_name.getChildren().clear();
     this.pane_name.add(this.label_Pro,0,0);
     this.pane_name.add(this.label_option,1,0);
     // The two extra free buttons are hidden in the venteDetail layout; the plain offert button
     // stays.
     this.offert_youfid.setVisible(false);
     this.offert_employe.setVisible(false);
    }
     } catch(Exception ex) {
        LogToFile.log("sever", ex.getMessage(), ex);  
     }
  

    }


    /**
     * Applies a typed quantity. Spaces are removed, the text is parsed as a whole number into
     * multiply (grams for weight products), then the field, the add button and the customer
     * display are refreshed. A parse failure is logged and multiply keeps its old value.
     */
    public void validQtt() {
       try {
        String textQtt = this.quantity_label.getText();
        textQtt = textQtt.replaceAll(" ", "");
        this.multiply = (Integer) Formats.INT.parseValue(textQtt);
        this.printMultiply();
       this.button_close.setText("Ajouter \n   " + this.printPriceSell());
       this.displayScreen();
    } catch (Exception ex) {
        LogToFile.log("sever", ex.getMessage(), ex);  
    }
    }

    /**
     * Builds the option area for one product chosen in a carte copy. It places an "Ingredients"
     * title with "Sans" buttons, then a title and item buttons per supplement group, on pages of 6
     * columns by 5 rows. Each page is filled top to bottom, then left to right. Choices are stored
     * with the carte id, product id and carte index, so the same product in two copies keeps
     * separate choices.
     */
    public void loadOption(GridPane paneParent, ProductInfoExt product, CarteOrderInfo famille) throws BasicException {
        
        // The parent is cleared first, so calling this again for the same or another product
        // replaces the previous option area.
        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        FlowPane paneSouth = new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);

        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);
        
        //GET OPTIONS
        List<SupplementProduct> optionsProduct = dlSales.getSupplementsByProduct(product.getID());
        List<SupplementItemInfo> ingredientsItem = dlSales.getIngredientsByProducts(product.getID());
        // Cell count: group titles plus ingredient buttons, plus one ingredients title, plus every
        // group's items. E.g. 3 ingredients and groups with 4 and 10 items give 3 + 2 + 1 + 14 =
        // 20 cells.
        int sizeTotal = optionsProduct.size() + ingredientsItem.size();
        
        if (ingredientsItem.size() > 0) {
            sizeTotal += 1;
        }
        
        for (SupplementProduct supplement : optionsProduct) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(supplement.getiD());
            sizeTotal += optionsItem.size();
        }
        

        if (sizeTotal > 0) {
            // Pages of 30 cells: 20 cells give 1 page and 31 give 2.
            numberPageFamille = (int) Math.ceil((double) sizeTotal / (double) 30);

            GridPane[] paneOptionFamille = new GridPane[numberPageFamille];
            numberColumnFamille = 6;
            numberRowFamille = 5;
            // Button width splits the full option width into 6 columns; height splits 90% of the
            // parent height into 5 rows.
            widthButtonFamille = (double) widthOptions / (double) numberColumnFamille;
            heightButtonFamille = (double) paneParentOptions.getPrefHeight() / (double) numberRowFamille;
            
            for (int i = 0; i < numberPageFamille; i++) {
                paneOptionFamille[i] = new GridPane();
                paneOptionFamille[i].setHgap(5);
                paneOptionFamille[i].setVgap(5);
            }

            // Shared cursor fields are reset, so the column and row left by another builder do not
            // leak into this grid.
            column = 0;
            row = 0;
            indexFamille = 0;

            firstPart = true;
            
            //DRAW INGREDIENTS
            
            if (ingredientsItem.size() > 0) {
                Label labelTitle = new Label("Ingredients");
                labelTitle.setAlignment(Pos.CENTER);
                labelTitle.getStyleClass().add("ingredient_cell");
                // When the cursor is on the last cell of a page, the item goes there and the
                // cursor jumps to the top-left of the next page. Otherwise the cursor moves down
                // the column, then to the top of the next column.
                if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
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

                    if (row < (numberRowFamille - 1)) {
                        row++;
                    } else if (column < (numberColumnFamille - 1)) {
                        row = 0;
                        column++;
                    }
                }

                for (final SupplementItemInfo ingredient : ingredientsItem) {
                    // One "Sans" button per ingredient of this product; its record is matched by
                    // carte, product, ingredient and carte index.
                    Button btnIngredient = new Button("Sans " + ingredient.getName());
                    
                    if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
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

                        if (row < (numberRowFamille - 1)) {
                            row++;
                        } else if (column < (numberColumnFamille - 1)) {
                            row = 0;
                            column++;
                        }
                    }
                    // The last matching record decides the starting style; records from other
                    // carte copies are ignored.
                    int found = -1;
                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        if (listChoiceIngredient.get(i).getIdCarte() == famille.getId() && listChoiceIngredient.get(i).getIdProduct() == product.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD() && listChoiceIngredient.get(i).getIndex_carte() == famille.getIndex_carte()) {
                            found = i;
                        }
                    }
                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    } else {
                        btnIngredient.getStyleClass().add("option_cell");
                        btnIngredient.getStyleClass().add(bg_cell);
                        btnIngredient.getStyleClass().add(text_cell);
                    }

                    // Toggles the removal. A new removal is recorded only when the product is
                    // already chosen in this carte copy; otherwise only the summary is refreshed.
                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent event) {
                            int found = -1;
                            for (int i = 0; i < listChoiceIngredient.size(); i++) {
                                if (listChoiceIngredient.get(i).getIdCarte() == famille.getId() && listChoiceIngredient.get(i).getIdProduct() == product.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD() && listChoiceIngredient.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                    found = i;
                                }
                            }
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == famille.getId() && listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                    foundProduct = i;
                                }
                            }
                            if (found == -1) {
                                if (foundProduct != -1) {
                                    listChoiceIngredient.add(new ItemOrderInfo(famille.getId(), product.getID(), ingredient.getiD(), ingredient.getName(), product.getName(), famille.getName(), famille.getIndex_carte()));

                                    btnIngredient.getStyleClass().remove("option_cell");
                                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                                }
                            } else {
                                btnIngredient.getStyleClass().remove("option_cell_selectionned");
                                btnIngredient.getStyleClass().add("option_cell");
                                listChoiceIngredient.remove(found);
                            }
                            printName();
                            
                        }
                    });
                }
            }
            if (optionsProduct.size() > 0) {
                for (SupplementProduct option : optionsProduct) {
                    // Items of the group come from the database again for each group. Their prices
                    // may be overwritten below by the carte size.
                    List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
                    Label labelTitleOption = new Label(option.getName());
                    labelTitleOption.getStyleClass().add("label_title_option");
                    labelTitleOption.getStyleClass().add("text-size-14");

                    // An optional 50 by 50 image is read from images/options/ under the file
                    // helper's base path and is skipped when the file does not exist.
                    if (option.getPath() != null) {
                        File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());

                        if (image.exists()) {
                            Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);

                            labelTitleOption.setGraphic(new ImageView(imageFX));
                        }
                    }

                    // A group colour is stored as "r,g,b" and becomes an inline background through
                    // getColor; without one the title keeps the default title class.
                    if (option.getColor() != null) {

                        String color_hex = getColor(option.getColor());

                        labelTitleOption.setStyle("-fx-background-color: " + color_hex + ";");
                        labelTitleOption.getStyleClass().add(text_cell);

                    } else {
                        labelTitleOption.getStyleClass().add("title_supplements");
                    }

                    labelTitleOption.setAlignment(Pos.CENTER);
                    if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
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

                        if (row < (numberRowFamille - 1)) {
                            row++;
                        } else if (column < (numberColumnFamille - 1)) {
                            row = 0;
                            column++;
                        }
                    }

                    for (final SupplementItemInfo optionItem : optionsItem) {

                        // Item prices follow the carte's size. An unknown size keeps the stored
                        // price. setPrice changes the item object itself, which both the label and
                        // the click handler read.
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
                                default:
                                    break;
                            }
                        }

                        final Button btnSupplement = new Button();
                        btnSupplement.setWrapText(true);
                        
                        // number ends as the unit count of the last matching record, shown as a
                        // prefix when above 1.
                        int found = -1;
                        int number = 0;
                        for (int i = 0; i < listChoiceSupplement.size(); i++) {
                            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId() && listChoiceSupplement.get(i).getIdProduct() == product.getID() && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD() && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                found = i;
                                number = listChoiceSupplement.get(i).getNumberOption();
                            }
                        }

                        String name = "";
                        
                        // Unchosen items show their current price. Chosen items show the recorded
                        // price, or "Offert" when that price is 0.
                        if (found == -1) {

                            if (option.getColor() != null) {

                                String color_hex = getColor(option.getColor());

                                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                                btnSupplement.getStyleClass().add("option_cell_base");
                            } else {
                                btnSupplement.getStyleClass().add("option_cell");
                                btnSupplement.getStyleClass().add(bg_cell);
                                btnSupplement.getStyleClass().add(text_cell);
                            }
                            
                            name = name + optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                            btnSupplement.setText(name);
                            
                        } else {
                            double price = listChoiceSupplement.get(found).getPrice();

                            btnSupplement.getStyleClass().add(text_cell);
                            btnSupplement.getStyleClass().add("option_cell_selectionned");
                            
                            if (number > 1) {
                                name = name + number + " ";
                            }
                            
                            name = name + optionItem.getName();
                            
                            if (price > 0) {
                                name = name + "\n" + Formats.CURRENCY.formatValue(price);
                            } else {
                                name = name + "\n Offert";
                            }
                            
                            btnSupplement.setText(name);
                        }
                        

                        // With force_free set, an item that can still take one of this product's
                        // free credits goes through the normal click, which makes it free. Any
                        // other item goes to chooseFreeProduct_Option. Errors are logged, and the
                        // summary is refreshed either way.
                        btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(final MouseEvent event) {
                                try {
                                    if (force_free) {
                                        if (option.isFree_able() && optionItem.getPrice() > 0 && getOptionFree(famille, product) > 0) {
                                            SimpleClickProduct_Option(btnSupplement, optionItem, option, product, famille);
                                            force_free = false;
                                        } else {
                                            chooseFreeProduct_Option(btnSupplement, optionItem, option, product, famille);
                                        }
                                    } else {
                                        SimpleClickProduct_Option(btnSupplement, optionItem, option, product, famille);
                                    }
                                } catch (Exception ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }
                                printName();
                            }
                        });

                        // Same cell placement as for titles, so a page break can fall between a
                        // group title and its items.
                        if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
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

                            if (row < (numberRowFamille - 1)) {
                                row++;
                            } else if (column < (numberColumnFamille - 1)) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                }
            }
            
            // fill the rest of the last page with empty cells
            if (indexFamille < numberPageFamille) {
                // Runs only when the last cell used was not the final cell of a page. It fills
                // from the cursor to the last cell so every page keeps the full 6 by 5 layout.
                for (;;) {
                    if (numberRowFamille >= (row + 1) && numberColumnFamille >= (column + 1)) {
                        Button btn = new Button();
                        btn.getStyleClass().add("option_cell");
                        btn.getStyleClass().add(bg_cell);
                        btn.setPrefHeight(heightButtonFamille);
                        btn.setPrefWidth(widthButtonFamille);

                        paneOptionFamille[indexFamille].add(btn, column, row);

                        if (row < (numberRowFamille - 1)) {
                            row++;
                        } else if (column < (numberColumnFamille - 1)) {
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

            // pageFamille and numberPageFamille are fields, so the navigation handlers use the
            // values set by the most recent loadOption call.
            pageFamille = 0;
            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);

            paneSouth.setPrefWidth(paneParent.getPrefWidth());
            paneSouth.setPrefHeight(paneParent.getPrefHeight() * 0.1);

            // Navigation appears only beyond 30 cells, in the bottom strip that takes 10% of the
            // parent height.
            if (sizeTotal > 30) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();

                Image imageNext = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));

                nextFamille.setGraphic(new javafx.scene.image.ImageView(imageNext));

                Image imagebPrevious = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));

                previuosFamille.setGraphic(new javafx.scene.image.ImageView(imagebPrevious));

                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonFamille / 2) - 4);
                previuosFamille.setPrefWidth((widthButtonFamille / 2) - 4);

                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");

                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);

                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(final ActionEvent event) {

                        if (pageFamille < numberPageFamille - 1) {
                            pageFamille++;

                            paneParentOptions.getChildren().clear();
                            
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(final ActionEvent event) {

                        if (pageFamille > 0) {
                            pageFamille--;

                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });

                paneSouth.setVgap(2);
                paneSouth.setHgap(2);

                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        // The grid goes in row 0 and the navigation strip in row 1 of the parent.
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(paneSouth, 0, 1);
    }

    /**
     * Validates and confirms the line. The note is read first, so getResult carries it even when
     * validation fails. The stage closes only when every check passes; otherwise an error
     * notification is built for the failing bound.
     */
    public void Terminer() {

        try {
            noteValue = note.getText();
            valid = true;
            validMax = true;
            validMin = true;
            validMaxPlat = true;
            // Only groups with has_options are checked. All units of records with this group id
            // are summed, e.g. min 1 and max 2 with one item chosen three times gives 3, which
            // fails the maximum.
            for (SupplementProduct option : options) {
                if (option.getHas_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        if (supplement.getId_groupe_option() == option.getiD()) {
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
            
            // Counts chosen products whose carte id matches, across all copies of that carte, and
            // compares the count with number_carte.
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
            // Only the group checks choose one of the three notifications; the carte check below
            // adds its own notification on top.
            if (valid) {
                stage.close();
                
            } else if (!validMin && !validMax) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de prendre en cons\u00e9diration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                

            } else if (!validMin && validMax) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);
                

            } else if (validMin && !validMax) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);
                
            }

            if (!validMaxPlat) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum des produits.", 1500, NPosition.TOP_RIGHT);
            }
            
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Cancels: valid becomes false, so getResult tells the caller to discard the edits. Option
     * choices are already in the caller's lists.
     */
    public void close() {

        valid = false;
        stage.close();
    }

    /**
     * Toggle: pressing the active 5% again clears the value and label. Otherwise 5.0 and its label
     * are set, and only this button is highlighted while the other seven are reset.
     */
    public void loadDiscount5() {

        if (discountValue == 5.0) {
            discountValue = 0;
            labelDiscount = null;
            deselectDiscount(discount5);

        } else {
            discountValue = 5.0;
            labelDiscount = "Promotion 5%";

            selectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    /**
     * Same toggle as loadDiscount5, for the value 10.0.
     */
    public void loadDiscount10() {
        if (discountValue == 10.0) {
            discountValue = 0;
            labelDiscount = null;
            deselectDiscount(discount10);
        } else {
            discountValue = 10.0;
            labelDiscount = "Promotion 10%";
            deselectDiscount(discount5);
            selectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    /**
     * Same toggle as loadDiscount5, for the value 15.0.
     */
    public void loadDiscount15() {
        if (discountValue == 15) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(discount15);
        } else {
            discountValue = 15.0;
            labelDiscount = "Promotion 15%";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            selectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }

    }

    /**
     * Same toggle as loadDiscount5, for the value 20.0.
     */
    public void loadDiscount20() {
        if (discountValue == 20) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(discount20);
        } else {
            discountValue = 20.0;
            labelDiscount = "Promotion 20%";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            selectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    /**
     * Same toggle as loadDiscount5, for the value 50.0.
     */
    public void loadDiscount50() {
        if (discountValue == 50) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(discount50);
        } else {
            discountValue = 50.0;
            labelDiscount = "Promotion 50%";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            selectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    /**
     * A value of 100 with a null label counts as this button being active, matching initPromo,
     * which highlights offert in that case. The other two free buttons share 100 but are told
     * apart by their labels.
     */
    public void loadOffert() {
        if (discountValue == 100 && (labelDiscount == null || "Offert".equals(labelDiscount))) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(offert);
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            selectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    /**
     * Same toggle at value 100 for the second free button, active only when labelDiscount equals
     * its own label.
     */
    public void loadOffertYoufid() {
        if (discountValue == 100 && "Offert Youfid".equals(labelDiscount)) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(offert_youfid);
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert Youfid";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            selectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    /**
     * Same toggle at value 100 for the employee free button, active only when labelDiscount equals
     * its own label.
     */
    public void loadOffertEmploye() {
        if (discountValue == 100 && "Offert Employe".equals(labelDiscount)) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(offert_employe);
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert Employe";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            selectDiscount(offert_employe);
        }
    }

    /**
     * Swaps between the discount panel and the current option page. Without option pages, a second
     * press shows the discount panel again.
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
     * Swaps between the comment panel and the current option page, with the same rule as
     * loadPromo.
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

    /**
     * Shows the page last visited, so returning from a panel keeps the position.
     */
    public void loadOptions() {
        grid_main.getChildren().clear();
        grid_main.add(panes[page], 0, 0);
        lastView = "options";
    }

    /**
     * Whole values print without decimals, e.g. 3.0 as "3" and 250.0 grams as "250"; others such
     * as 2.5 use the decimal format.
     */
    public void printMultiply() {
        if (multiply == Math.round(multiply)) {
            quantity_label.setText(Formats.INT.formatValue(multiply));
        } else {
            quantity_label.setText(Formats.DOUBLE.formatValue(multiply));
        }
    }

    /**
     * Adds one unit, or one gram for weight products, then refreshes the field, the add button and
     * the customer display.
     */
    public void increaseQuantity() {
        multiply = multiply + 1;
        printMultiply();
        button_close.setText("Ajouter \n   " + printPriceSell());
        displayScreen();
    }

    /**
     * Never goes below 1, so a piece line keeps at least one unit and a weight line at least one
     * gram.
     */
    public void decreaseQuantity() {
        if (multiply > 1.0) {
            multiply = multiply - 1;
            printMultiply();
            button_close.setText("Ajouter\n   " + printPriceSell());
            displayScreen();
        }
    }

    /**
     * Weight products convert grams to kilograms first, e.g. priceSell 12.00 per kg with multiply
     * 250 gives 3.00.
     */
    public String printPriceSell() {
        double quantity = (unit != null && unit.equals("poids") ? multiply / 1000 : multiply);
        return Formats.CURRENCY.formatValue(priceSell * quantity);
    }

    /**
     * Slot order: 0 removals, 1 option records, 2 quantity (kg for weight products), 3 unit price,
     * 4 carte products, 5 discount value, 6 note, 7 valid, 8 discount label, 9 line type, 10
     * serving time.
     */
    public Object[] getResult() {

        result[0] = listChoiceIngredient;
        result[1] = listChoiceSupplement;
        result[2] = (unit.equals("poids") ? multiply / 1000 : multiply);
        result[3] = priceSell;
        result[4] = listProducts;
        result[5] = discountValue;
        result[6] = noteValue;
        result[7] = valid;
        result[8] = labelDiscount;
        result[9] = type_line;
        result[10] = time_served;
        return result;
    }

    /**
     * Acts only while an option or carte page is shown. Next is disabled on reaching the last
     * page, and the button texts come from the label arrays for the new page.
     */
    public void next() {
        if ("options".equals(lastView) && page < numberPage - 1) {
            page++;
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            next_btn.setText(nameNext[page]);
            btn_previous.setText(namePrevious[page]);
            lastView = "options";
            btn_previous.setDisable(false);
            if (page == (numberPage - 1)) {
                next_btn.setDisable(true);
            }
        }
    }

    /**
     * Mirror of next: acts only on an option view and disables previous on page 0.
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
     * Builds the one-line summary of all choices and refreshes the customer display. Main-product
     * removals and options come first, then each chosen carte product followed by its own removals
     * and options.
     */
    public void printName() {
        String infoProduct = "";
        // Main-product removals carry product id -1, and each one prints as "Sans " plus its name.
        for (ItemOrderInfo ingredient : listChoiceIngredient) {// ingredient produit principal
            if (ingredient.getIdProduct() == -1) {
                infoProduct = infoProduct + "Sans " + ingredient.getNameSupplement() + " ";
            }
        }

        for (OptionItemOrder option : listChoiceSupplement) {// supplement produit principal
            if (option.getIdProduct() == -1) {
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    // A priced option lists its first number_free units without a price and the
                    // rest with "+" and printPrice(). A weight tag adds "=Leger=" or "=Beaucoup=".
                    if (option.getPrice() != 0) {
                        if (i < option.getNumber_free()) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        }
                    } else {
                        nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                    }
                    if (option.getWeight() != null) {
                        nameOption = nameOption + "=" + getWeight(option.getWeight()) + "= ";
                    }
                    infoProduct = infoProduct + nameOption;
                }
            }
        }

        // Carte products print every unit of their options with the price whenever it is above 0,
        // with no split for free units.
        for (ProductTicket product : listProducts) {// produit choisie pour la carte
            infoProduct = infoProduct + "-" + product.getNameProduct() + " ";
            for (ItemOrderInfo ingredient : listChoiceIngredient) {// choice ingredient
                if (ingredient.getIdCarte() == product.getIdCarte()
                        && ingredient.getIdProduct() == product.getIdProduct()
                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }

            for (OptionItemOrder option : listChoiceSupplement) {// choice supplement
                if (option.getIdCarte() == product.getIdCarte()
                        && option.getIdProduct() == product.getIdProduct()
                        && option.getIndex_carte() == product.getIndex_carte()) {
                    for (int i = 0; i < option.getNumberOption(); i++) {
                        String nameOption = "";
                        if (option.getPrice() > 0) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        }
                        if (option.getWeight() != null) {
                            nameOption = nameOption + "=" + getWeight(option.getWeight()) + "= ";
                        }
                        infoProduct = infoProduct + nameOption;
                    }
                }
            }

        }

        label_option.setText(infoProduct);
        displayScreen();
    }

    /**
     * Maps "light" and "heavy" to their display words. Any other value gives an empty string.
     */
    private String getWeight(String weight) {
        String result = "";
        switch (weight) {

            case "light":
                result = "Leger";
                break;
            case "heavy":
                result = "Beaucoup";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Sizes the fixed-grid option pages and the page labels. One cell is needed per item, per
     * group title and for the ingredients title. Regular pages take up to 64 cells; special pages
     * use the product's own rows and columns.
     */
    private void initGridOption() throws BasicException {
        // Cell count, e.g. 3 ingredients and two groups of 5 and 8 items give 3 + 2 + 1 + 13 = 19
        // cells.
        NumberTotalOption = ingredients.size() + options.size();
        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }
        for(SupplementProduct option : options) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            NumberTotalOption += optionsItem.size();
        }
        if (product.isSpecial_option()) {
            popUpSpecial = true;
        } else {
            popUpSpecial = false;

        }
        // Defaults of 12 rows, 9 columns and a 7-row top band apply when the product stores 0.
        // Rows and columns are raised to at least 6 and the band to at least 5, and the band is
        // then kept below the row count.
        valLine = (product.getNumber_line() == 0 ? 12 : product.getNumber_line());
        valColumn = (product.getNumber_column() == 0 ? 9 : product.getNumber_column());
        maxLigneSprecial = (product.getMax_line() == 0 ? 7 : product.getMax_line());
        if (valLine < 6) {
            valLine = 6;
        };// valeur minimun
        if (valColumn < 6) {
            valColumn = 6;
        }
        if (maxLigneSprecial < 5) {
            maxLigneSprecial = 5;
        };// max ligne au moins 5, et toujours inferieur au nombre de lignes
        if (valLine <= maxLigneSprecial) {
            maxLigneSprecial = valLine - 1;
        }
        // Special pages hold rows × columns cells each, e.g. 19 cells on 12 × 9 give 1 page.
        // Regular pages hold 64, e.g. 70 cells give 2.
        if (popUpSpecial) {// if option special
            numberPage = (int) Math.ceil(NumberTotalOption / (double) (valLine * valColumn));
         } else {
            numberPage = (int) Math.ceil((double) NumberTotalOption / 64);
         }
        // One extra page per carte copy follows the option pages.
        numberPage += plats.size();// add number page of cart pass by user
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];

        // Trace with 1 option page and 3 cartes A, B, C: next texts are A, B, C, "Suivant";
        // previous texts are "Precedent", "Precedent", A, B.
        int indexNameBtn = 0;
        for (int i = 0; i < (numberPage - plats.size()); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        //init page cart

        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }

        if (plats.size() > 0) {

            if (indexNameBtn > 0) {
                nameNext[indexNameBtn - 1] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;

            for (; indexNameBtn < (numberPage - 1); indexNameBtn++) {// remplir nameNext et namePrevious 
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if ((plats.size() >= 2)) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get((plats.size() - 2)).getName();
            }
        }
        // End init page card

        panes = new GridPane[numberPage];
        widthBtns = new double[numberPage];
        heightBtns = new double[numberPage];
        numberColumns = new int[numberPage];
        maxLigne = new int[numberPage];
        numberRows = new int[numberPage];
        // tmp counts the cells still to place, so each regular page can be sized for what remains.
        int tmp = NumberTotalOption;
        // Special pages all share the product's geometry; carte pages get sizes too but loadPlat
        // sets its own.
        if (popUpSpecial) {

            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);

                maxLigne[i] = maxLigneSprecial;
                numberColumns[i] = valColumn;
                numberRows[i] = valLine;
                tmp -= valLine * valColumn;
                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];

            }
        } else {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);

                // Regular sizing: more than 64 left gives 8 × 8 and uses 64 of them. 36 to 64 left
                // gives a square, e.g. 40 gives 7 × 7. Fewer than 36 gives 6 × 6.
                if (tmp <= 64) {// return max 64 btn 8x8

                    if (tmp < 36) {// set size of button min 6x6
                        numberColumns[i] = 6;
                        numberRows[i] = 6;
                    } else {
                        numberColumns[i] = (int) Math.ceil(Math.sqrt(tmp));// square grid holding tmp btns
                        numberRows[i] = (int) Math.ceil(Math.sqrt(tmp));
                    }
                } else {
                    numberColumns[i] = 8;//if tmp > 64 set 8x8 grid btn
                    numberRows[i] = 8;
                    tmp -= 64;
                }

                maxLigne[i] = numberRows[i];
                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];
            }

        }

    }

    /**
     * Grouped layout: all groups share one option page, and carte copies add one page each. The
     * labels follow the same scheme as initGridOption.
     */
    private void initPageOption() throws BasicException {

        NumberTotalOption = options.size();

        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }
        // One page is needed if any group or the ingredients button exists; a carte-only product
        // starts straight with carte pages.
        if (NumberTotalOption > 0) {
            numberPage = 1;
        } else {
            numberPage = 0;
        }
        numberPage += plats.size();// add number page of cart pass by user
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];

        int indexNameBtn = 0;
        for (int i = 0; i < (numberPage - plats.size()); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        //init page cart

        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }

        if (plats.size() > 0) {

            if (indexNameBtn > 0) {
                nameNext[indexNameBtn - 1] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;

            for (; indexNameBtn < (numberPage - 1); indexNameBtn++) {// remplir nameNext et namePrevious 
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if ((plats.size() >= 2)) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get((plats.size() - 2)).getName();
            }
        }
        // End init page card

        panes = new GridPane[numberPage];
        for (int i = 0; i < numberPage; i++) {
            panes[i] = new GridPane();
            panes[i].setHgap(5);
            panes[i].setVgap(5);

        }

    }
    /**
     * Builds one page per carte copy. The title sits in row 0, the product grid of 6 columns by 2
     * rows in row 1, and the option area of the product last clicked in row 2. Product cells fill
     * left to right, then the second row.
     */
    private void loadPlat() throws BasicException {

        pagesItems = new int[plats.size()];        
        indexProducts = new int[plats.size()];        
        for(int i=0;i<plats.size();i++){
            indexProducts[i]=0;
        }
        indexJ=0;
        for (CarteOrderInfo plat : plats) {
            // indexC fixes this copy's slot for the navigation handlers, since indexJ keeps
            // changing.
            final int indexC=indexJ;     
       
            FlowPane paneTile = new FlowPane();            
            Label titlePlat = new Label(plat.getName());
            panes[index].setPrefWidth(widthOptions);
            panes[index].setPrefHeight(heightOption);
            paneTile.setPrefHeight(heightOption*0.15);
            paneTile.setPrefWidth(widthOptions);
            
            titlePlat.setPrefWidth(widthOptions);
            titlePlat.setPrefHeight(heightOption*0.10);
            titlePlat.getStyleClass().add("info_Payment");
            titlePlat.getStyleClass().add("text-size-20");
            titlePlat.setAlignment(Pos.CENTER);
            // Title spans the option width and 10% of its height.
            panes[index].add(titlePlat, 0, 0);
            row=0;
            column=0;
            // Twelve cells per sub-page, each a sixth of the width and half of 25% of the height
            // minus 4 pixels.
            int columnItem=6,indexItem=0;
            int maxItems = columnItem*2;
            double widthItem = widthOptions,heightItem=heightOption*0.25;
            List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat.getId());

            // each page keeps one cell for the previous/next buttons
            int sizeItem = itemsPlat.size(),numberPageTmp;
            // Sub-page count, e.g. 20 products: ceil(20/12) = 2 extra cells make 22, and
            // ceil(22/12) = 2 pages. 5 products make 6 cells, and ceil(6/11) = 1 page.
            if(sizeItem>12){
                                        numberPageTmp = (int) Math.ceil(sizeItem/((double) maxItems));
                                        sizeItem = sizeItem + numberPageTmp;     
                                        pagesItems[indexJ] = (int) Math.ceil(sizeItem/((double) (maxItems)));
                                    }            
            else {     
                            numberPageTmp = (int) Math.ceil(sizeItem/((double) maxItems));
                            sizeItem = sizeItem + numberPageTmp;              
                            pagesItems[indexJ] = (int) Math.ceil(sizeItem/((double) (maxItems-1)));     
            }
            // Holds the visible sub-page; the navigation buttons swap its single child.
            GridPane paneAllItem = new GridPane();
           paneAllItem.setPrefHeight(heightOption*0.25);
           paneAllItem.setPrefWidth(widthOptions); 
           GridPane paneParentOption_Product = new GridPane(); 
           paneParentOption_Product.setPrefHeight(heightOption*0.6);
           paneParentOption_Product.setPrefWidth(widthOptions);   
          
            GridPane panesItem[] = new GridPane[pagesItems[indexJ]];

            for(int i=0;i<pagesItems[indexJ];i++){
                panesItem[i]=new GridPane();   
                panesItem[i].setPrefHeight(heightOption*0.25);  

                panesItem[i].setPrefWidth(widthOptions);
                panesItem[i].getStyleClass().add("pane_item");
                
                panesItem[i].setVgap(2);
                panesItem[i].setHgap(2);
            }
            
            // Each product button is placed first and its text and style decided afterwards.
            for(final ProductInfoExt itemPlat: itemsPlat){                              
                final Button btnItem=new Button();
                btnItem.setWrapText(true);
                // On the last cell with paging, the previous/next pair takes the cell and the
                // product starts the next sub-page at its top-left.
                if(row==1 && column==columnItem-1){
                    if(sizeItem>12){ 
                        final GridPane paneBtn = new GridPane();
                        paneBtn.setPrefHeight(heightItem/2-4);
                        paneBtn.setPrefWidth(widthItem/6);
                        final Button btnNext =new Button();
                        final Button btnPrevious =new Button();
                        btnNext.getStyleClass().add("option_cell");
                        btnPrevious.getStyleClass().add("option_cell");
                        btnNext.getStyleClass().add(bg_cell);
                        btnPrevious.getStyleClass().add(bg_cell);

                        btnNext.setGraphic(new ImageView(imageNext));
                        btnNext.setOnAction(new EventHandler<ActionEvent>(){
                            @Override
                            public void handle(ActionEvent event) {
                                if(indexProducts[indexC]<pagesItems[indexC]-1){
                                    indexProducts[indexC]++;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                         });
                        btnPrevious.setOnAction(new EventHandler<ActionEvent>(){
                            @Override
                            public void handle(ActionEvent event) {
                                if(indexProducts[indexC]>0){
                                    indexProducts[indexC]--;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);

                                }
                            }
                         });
                        btnPrevious.setGraphic(new ImageView(imagebPrevious));

                        btnNext.setPrefWidth(paneBtn.getPrefWidth()/2);
                        btnPrevious.setPrefWidth(paneBtn.getPrefWidth()/2);
                        btnNext.setPrefHeight(paneBtn.getPrefHeight());
                        btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                        paneBtn.add(btnPrevious, 0, 0);
                        paneBtn.add(btnNext, 1, 0);
                        panesItem[indexItem].add(paneBtn, column, row);
                        indexItem++;
                        column=0;
                        row=0;
                        btnItem.setPrefHeight(heightItem/2-4);
                        btnItem.setPrefWidth(widthItem/6);
                        panesItem[indexItem].add(btnItem, column, row);
                        if(column<columnItem-1) column++;
                        else {
                            if(row<1){row++;column=0;}
                        }
                    }
                    else{
                        // Without paging, the product takes the last cell and the cursor moves to
                        // a new sub-page.
                        btnItem.setPrefHeight(heightItem/2-4);
                        btnItem.setPrefWidth(widthItem/6);
                        panesItem[indexItem].add(btnItem, column, row);
                        indexItem++;
                        column=0;
                        row=0;
                    }
                }
                else{
                    btnItem.setPrefHeight(heightItem/2-4);
                    btnItem.setPrefWidth(widthItem/6);
                    panesItem[indexItem].add(btnItem, column, row);
                    if(column<columnItem-1 ) column++;
                    else {
                        if(row<1){row++;column=0;}
                    }
                }
                // The last matching record gives the unit count. Chosen buttons show the count
                // when above 1 and the price times the count.
                int number=0;
                String name ="";
                int foundProduct=-1;
                for(int i=0;i<listProducts.size();i++){
                    if(listProducts.get(i).getIdProduct()==itemPlat.getID() && listProducts.get(i).getIdCarte()==plat.getId() && listProducts.get(i).getIndex_carte()==plat.getIndex_carte()){                  
                    foundProduct=i;
                    number=listProducts.get(i).getNumberProduct();
                    }
                }
                btnItem.getStyleClass().add(text_cell);
                if(foundProduct==-1){
                    btnItem.getStyleClass().add("item_cell");
                    btnItem.getStyleClass().add(bg_cell);                    
                    if(itemPlat.getPriceSell()>0){
                        name = name+itemPlat.getName()+"\n"+Formats.CURRENCY.formatValue(itemPlat.getPriceSell()); 
                    } else {name = name+itemPlat.getName();}
                    btnItem.setText(name);

                }else{
                    btnItem.getStyleClass().add("option_cell_selectionned");
                    if(number>1){name = name+number+" ";}  
                  
                    if(itemPlat.getPriceSell()>0){
                        name = name+itemPlat.getName()+"\n"+Formats.CURRENCY.formatValue(itemPlat.getPriceSell()*number); 
                    } else {name = name+itemPlat.getName();}
                    btnItem.setText(name);
                }
                
                // An optional 30 by 30 image is read from images/products/ and is skipped when the
                // file does not exist.
                if(itemPlat.getPath()!=null){
                            File image= m_FilerUtils.getFileFullPath("images/products/"+itemPlat.getPath());
                            if(image.exists()){                     
                                Image imageFX = new Image(image.toURI().toString(),30,30,false,false) ;
                                btnItem.setGraphic(new ImageView(imageFX));
                            }                                
                    }
                // JavaFX reports a double click as a click with count 1 followed by one with count
                // 2. A double click on an unchosen product therefore first selects it and then
                // removes it.
                btnItem.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                if (e.getClickCount() == 1){
                   simpleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                }
                if (e.getClickCount() == 2){
                    doubleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                }
            }
                });
            
            }
            // Blank cells fill the rest of the last sub-page row by row. With paging, the
            // previous/next pair is then placed at the cursor where filling stopped.
            if(indexItem<pagesItems[indexJ]){                
                while(2>=row+1 && columnItem-1>=column){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightItem/2-4);
                    btn.setPrefWidth(widthItem/6);
                    panesItem[indexItem].add(btn, column, row);  
                    if(column<columnItem-1) column++;
                    else {
                        if(row<1){row++;column=0;}
                        else break;
                    }            
                }            
                if(sizeItem>12){ 
                    final GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight(heightItem/2-4);
                    paneBtn.setPrefWidth(widthItem/6);
                    Button btnNext =new Button();
                    Button btnPrevious =new Button();
                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>(){
                        @Override
                        public void handle(ActionEvent event) {
                            if(indexProducts[indexC]<pagesItems[indexC]-1){
                                indexProducts[indexC]++;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                     });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>(){
                        @Override
                        public void handle(ActionEvent event) {
                            if(indexProducts[indexC]>0){
                                indexProducts[indexC]--;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                     });
                    btnPrevious.setGraphic(new ImageView(imagebPrevious));

                    btnNext.setPrefWidth(paneBtn.getPrefWidth()/2);
                    btnPrevious.setPrefWidth(paneBtn.getPrefWidth()/2);
                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);
                    panesItem[indexItem].add(paneBtn, column, row);
                }
            }
            // Each copy opens on its first sub-page.
            paneAllItem.add(panesItem[0], 0, 0);
            panes[index].add(paneAllItem, 0, 1);
            
            panes[index].add(paneParentOption_Product, 0, 2);
            // index moves on to the next carte page; indexJ follows, with one entry per copy.
            index++;
            indexJ++;
        }
       
    }

    /**
     * Grouped layout: lays out one button per group (ingredients first) on pages of 4 columns by 2
     * rows, filled left to right then down. Below it sit the title of the selected group and its
     * item area. It opens on the first group.
     */
    private void loadPageOption() throws BasicException {

        row = 0;
        column = 0;

        int columnGOption = 4;
        int indexGO = 0;

        // With paging, one of the 8 cells per page holds the navigation pair, so 7 groups fit per
        // page.
        int maxGOption = columnGOption * 2;

        double widthItem = widthOptions;
        double heightItem = heightOption * 0.25;

        int sizeOptions = options.size();

        if (ingredients.size() > 0) {
            sizeOptions++;
        }

        // with paging, the last cell of each page holds the next/previous buttons
        if (sizeOptions > maxGOption) {
            // Both branches compute the same count, e.g. 10 groups give ceil(10/7) = 2 pages, 7
            // give 1 and 8 give 2.
            this.pagesGOptions = (int) Math.ceil((double) sizeOptions / (double) (maxGOption - 1));
        } else {
            this.pagesGOptions = (int) Math.ceil((double) sizeOptions / (double) (maxGOption - 1));
        }

        paneAllGOption = new GridPane();

        paneAllGOption.setPrefHeight(heightOption * 0.25);
        paneAllGOption.setPrefWidth(widthOptions);
        paneAllGOption.setAlignment(Pos.CENTER);

        titleGridOption = new Label();
        titleGridOption.setPrefHeight(heightOption * 0.1);
        titleGridOption.setPrefWidth(widthOptions);
        titleGridOption.setAlignment(Pos.CENTER);
        titleGridOption.getStyleClass().add("text-white");
        titleGridOption.getStyleClass().add("text-size-14");

        paneParentOption = new GridPane();
        paneParentOption.setPrefHeight(heightOption * 0.65);
        paneParentOption.setPrefWidth(widthOptions);

        // Group pages take two thirds of the option width and 25% of its height.
        panesGOptions = new GridPane[pagesGOptions];
        for (int i = 0; i < pagesGOptions; i++) {
            panesGOptions[i] = new GridPane();
            panesGOptions[i].setPrefHeight(heightOption * 0.25);
            panesGOptions[i].setPrefWidth(widthOptions * 0.6666666666666666);
            panesGOptions[i].getStyleClass().add("pane_item");
            panesGOptions[i].setVgap(2);
            panesGOptions[i].setHgap(2);

        }
        // Button list and counter restart, so the group index matches each button's stored
        // property.
        btnsOptions.clear();
        indexGroupeOption = 0;
        // Ingredients get the first group slot, marked with type "ingredients", so
        // loadFirstGroupeOption can open them like any group.
        if (ingredients.size() > 0) {
            Button btnGIngredient = new Button("Ingredients");
            btnGIngredient.getProperties().put("indexGroupeOption", indexGroupeOption);
            btnGIngredient.getProperties().put("type", "ingredients");
            btnsOptions.add(btnGIngredient);
            btnGIngredient.setWrapText(true);
            btnGIngredient.getStyleClass().add("label_title_option");
            btnGIngredient.getStyleClass().add(text_cell);
            listButtonGOptions.put(indexGroupeOption, btnGIngredient);

            if (row == 1 && column == columnGOption - 1) {
                if (sizeOptions > maxGOption) {
                    GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2) - 4);
                    paneBtn.setPrefWidth(widthItem / 6);
                    Button btnNext = new Button();
                    Button btnPrevious = new Button();

                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            nextPageGroupeOption();
                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            previousPageGroupeOption();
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

                    // Only the group in the top-left cell is recorded as the opener of its page.
                    if (column == 0 && row == 0) {
                        listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                        listPageByGroupeOption.put(indexGroupeOption, indexGO);
                    }

                    panesGOptions[indexGO].add(btnGIngredient, column, row);

                    indexGO++;
                    column = 0;
                    row = 0;

                }

            } else {
                btnGIngredient.setPrefHeight((heightItem / 2) - 4);
                btnGIngredient.setPrefWidth(widthItem / 6);
                if (column == 0 && row == 0) {
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);
                }

                panesGOptions[indexGO].add(btnGIngredient, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else if (row < 1) {
                    row++;
                    column = 0;
                }
            }

            // Clicking opens the ingredient grid; failures are logged.
            btnGIngredient.setOnMouseClicked(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    try {
                        selectGroupeIngredient(btnGIngredient);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
            });
            indexGroupeOption++;
        }

        // Each option group gets the next index, a type "options" marker and an entry in
        // listGroupeOptions for later lookups.
        for (SupplementProduct option : options) {
            Button btnGOptions = new Button(option.getName());
            btnGOptions.getProperties().put("indexGroupeOption", indexGroupeOption);
            btnGOptions.getProperties().put("type", "options");
            listButtonGOptions.put(indexGroupeOption, btnGOptions);
            listGroupeOptions.put(indexGroupeOption, option);
            btnsOptions.add(btnGOptions);
            btnGOptions.setWrapText(true);
            btnGOptions.getStyleClass().add("label_title_option");
            btnGOptions.getStyleClass().add(bg_cell);
            btnGOptions.getStyleClass().add(text_cell);
            if (option.getPath() != null) {
                File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);
                    btnGOptions.setGraphic(new ImageView(imageFX));
                }

            }

            btnGOptions.setAlignment(Pos.CENTER);

            // Last cell with paging: the navigation pair takes it, and the group opens the next
            // page at its top-left, becoming that page's recorded opener.
            if (row == 1 && column == columnGOption - 1) {
                if (sizeOptions > maxGOption) {
                    GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2) - 4);
                    paneBtn.setPrefWidth(widthItem / 6);
                    Button btnNext = new Button();
                    Button btnPrevious = new Button();

                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            nextPageGroupeOption();
                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            previousPageGroupeOption();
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

                    if (column == 0 && row == 0) {
                        listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                        listPageByGroupeOption.put(indexGroupeOption, indexGO);
                    }

                    panesGOptions[indexGO].add(btnGOptions, column, row);

                    if (column < columnGOption - 1) {
                        column++;
                    } else if (row < 1) {
                        row++;
                        column = 0;
                    }

                } else {

                    // Without paging, the group takes the last cell and the cursor moves to a new
                    // page.
                    btnGOptions.setPrefHeight((heightItem / 2) - 4);
                    btnGOptions.setPrefWidth(widthItem / 6);

                    if (column == 0 && row == 0) {
                        listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                        listPageByGroupeOption.put(indexGroupeOption, indexGO);

                    }

                    panesGOptions[indexGO].add(btnGOptions, column, row);

                    indexGO++;
                    column = 0;
                    row = 0;
                }
            } else {

                btnGOptions.setPrefHeight((heightItem / 2) - 4);
                btnGOptions.setPrefWidth(widthItem / 6);

                if (column == 0 && row == 0) {
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);

                }

                panesGOptions[indexGO].add(btnGOptions, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else if (row < 1) {
                    row++;
                    column = 0;
                }
            }

            // Clicking selects the group and loads its items; failures are logged.
            btnGOptions.setOnMouseClicked(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {

                    try {
                        selectGroupeOption(option, btnGOptions);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
            });
            indexGroupeOption++;
        }

        // Blank cells fill the last page row by row. With paging, the navigation pair goes where
        // filling stopped.
        if (indexGO < pagesGOptions) {
            while (true) {

                if (2 < row + 1 || columnGOption - 1 < column) {
                    break;
                } else {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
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
                btnNext.getStyleClass().add(bg_cell);
                btnPrevious.getStyleClass().add(bg_cell);

                btnNext.setGraphic(new ImageView(imageNext));
                btnNext.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        nextPageGroupeOption();
                    }
                });
                btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        previousPageGroupeOption();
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

        // Shows group page 0 and fills rows 0 to 2 of the option page.
        indexG = 0;
        paneAllGOption.add(panesGOptions[0], 0, 0);
        panes[index].add(paneAllGOption, 0, 0);
        panes[index].add(titleGridOption, 0, 1);
        panes[index].add(paneParentOption, 0, 2);

        // Opens group 0, the ingredients when present, so an item grid is visible from the start.
        if (ingredients.size() > 0 || options.size() > 0) {
            loadFirstGroupeOption(0);
        }
    }

    /**
     * Makes a group current. It stores its index for nextOption, titles the item area, resets
     * every group button to the theme colour, highlights this one in its own colour or a fixed
     * orange, then rebuilds the item grid.
     */
    private void selectGroupeOption(SupplementProduct Goption, Button btnGroupeOption) throws BasicException {

        indexGroupeOption = (int) btnGroupeOption.getProperties().get("indexGroupeOption");
        titleGridOption.setText(Goption.getName());
        for (Button btnsOption : btnsOptions) {

            btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
        }
        if (Goption.getColor() != null) {
            String color_hex = getColor(Goption.getColor());
            btnGroupeOption.setStyle("-fx-background-color: " + color_hex + ";");
        } else {
            btnGroupeOption.setStyle("-fx-background-color: " + "#f56123" + ";");
        }

        loadGridOption(paneParentOption, Goption);
    }
    
    
    
    /**
     * Builds the item grid of one group for the main product on pages of 6 columns by 5 rows,
     * filled top to bottom then left to right. It attaches the loaded items to the group, which
     * getSupplementById later reads.
     */
    public void loadGridOption(GridPane paneParent, SupplementProduct Goption ) throws BasicException{
        paneParent.getChildren().clear();
        GridPane paneParentOptions= new GridPane();
        FlowPane paneSouth= new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight()*0.9);
        
        List<SupplementItemInfo> optionsItem=new ArrayList<>();
        // Groups flagged order_name list their items alphabetically; others use the default query.
        if(Goption.isOrder_name()){
            optionsItem= dlSales.getSuppelementsItemOrderAlpha(Goption.getiD());
        }else{
            optionsItem= dlSales.getSuppelementsItem(Goption.getiD()); 
        }
        // deleteLastOption finds item details through these items, so a group must have been
        // opened here before its choices are trimmed.
        Goption.setItems(optionsItem);
        int sizeTotal=optionsItem.size();
        if(sizeTotal>0){
            // pages of 6 columns x 5 rows
            numberPageItemOption=(int)Math.ceil(sizeTotal/30.0);
            GridPane[] paneOptionItems = new GridPane[numberPageItemOption];
            
            numberColumnItemOption=6;
            numberRowItemOption=5;
            
            widthButtonItemOption=(widthOptions/(numberColumnItemOption));
            heightButtonItemOption=(paneParentOptions.getPrefHeight()/numberRowItemOption);    
            
            for(int i=0;i<numberPageItemOption;i++){
                paneOptionItems[i]=new GridPane();
                paneOptionItems[i].setHgap(5);
                paneOptionItems[i].setVgap(5);
            }
            
            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            
            if(optionsItem.size()>0){
                for (SupplementItemInfo optionItem : optionsItem) {
                    // Items with several sizes take the price of the product's chosen size. Any
                    // other size name keeps the stored price.
                    if(name_sizeProduct!=null && optionItem.isMany_size()){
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
                            default:
                                break;
                        }
                    }
                    
                    Button btnSupplement = new Button();
                    btnSupplement.setWrapText(true);

                    // Only main-product records count (carte and product id -1); the last match
                    // gives the unit count and recorded price.
                    int found = -1;
                    int number = 0;
                    double price = 0.0;
                    for(int i = 0; i <listChoiceSupplement.size();i++){
                        if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()){
                            found = i;
                            number = listChoiceSupplement.get(i).getNumberOption();
                            price = listChoiceSupplement.get(i).getPrice();
                        }
                    }
                    
                    String name="";
                    // Same colour conversion as getColor, inlined.
                    if(found==-1){
                        if(Goption.getColor()!=null){
                            String[] tabColor=Goption.getColor().split(",");
                            Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                            String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                            if (hex.length() < 6) {
                                int length=6-hex.length();

                                for(int h=0;h<length;h++){
                                    hex = "0" + hex;
                                }
                            }
                            hex = "#" + hex;
                            btnSupplement.setStyle("-fx-background-color: "+hex+";");
                            btnSupplement.getStyleClass().add("option_cell_base");
                        }else{
                                btnSupplement.getStyleClass().add("option_cell");
                                btnSupplement.getStyleClass().add(bg_cell);
                                btnSupplement.getStyleClass().add(text_cell);
                        }
                        name=name+optionItem.getName()+"\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
                        btnSupplement.setText(name);
                    }else{
                        // Chosen buttons are registered in buttonOptions so deleteLastOption can
                        // restyle them. A priced item whose record is priced 0 shows "Offert".
                        btnSupplement.getStyleClass().add("option_cell_selectionned");
                        btnSupplement.getStyleClass().add(text_cell);
                        buttonOptions.put(optionItem.getiD(), btnSupplement);
                        if(number>1){
                            name=name+number+" ";
                        }
                        if(optionItem.getPrice()>0){
                            if(price>0){
                                name=name+optionItem.getName()+"\n"+Formats.CURRENCY.formatValue(price);
                            }else{
                                name=name+optionItem.getName()+"\n Offert";
                            }
                        }else{
                            name=name+optionItem.getName()+"\n"+Formats.CURRENCY.formatValue(price);
                        }
                        btnSupplement.setText(name);
                    }

                    // With force_free set, an item that a normal credit can cover goes through the
                    // normal click and the flag is cleared; any other goes to chooseFreeOption.
                    // The summary is refreshed after any outcome.
                    btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override  
                        public void handle(MouseEvent event) {
                            try{
                                if(force_free==true){ 
                                    if(Goption.isFree_able() && optionItem.getPrice()>0 && optionFree>0  ){
                                        simpleClickOption(btnSupplement,optionItem,Goption);
                                        force_free=false;

                                    }else{
                                        chooseFreeOption(btnSupplement,optionItem,Goption);
                                    }

                                }else{
                                    simpleClickOption(btnSupplement,optionItem,Goption);   
                                }
                            }catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);

                            }
                             printName();
                        }
                    });

                    // On the last cell the item goes there and the cursor starts the next page.
                    // Otherwise it moves down, then to the next column.
                    if(row==numberRowItemOption-1 && column==numberColumnItemOption-1){
                        btnSupplement.setPrefHeight(heightButtonItemOption);
                        btnSupplement.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnSupplement, column, row);
                       indexItemOption = indexItemOption+1;
                       column = 0;
                       row=0;
                       firstPart= true;
                    }else{
                        btnSupplement.setPrefHeight(heightButtonItemOption);
                        btnSupplement.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnSupplement, column,row );
                         if(row < numberRowItemOption-1){
                            row++;
                         }else{
                            if (column < numberColumnItemOption - 1){
                                row = 0;
                                column++;
                            }
                         }
                    }                   
                }
            }
            // fill the rest of the last page with empty cells
            if(indexItemOption < numberPageItemOption ){
                // Runs only when the last cell used was not the final cell of a page. Blank cells
                // fill from the cursor to the last cell.
                while(numberRowItemOption >= (row + 1) && numberColumnItemOption >= (column + 1)){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightButtonItemOption);
                    btn.setPrefWidth(widthButtonItemOption);
                    paneOptionItems[indexItemOption].add(btn, column, row);
                    if(row < numberRowItemOption-1){
                       row++;
                    } else {
                       if(column < numberColumnItemOption-1){
                           row = 0;
                           column++;
                       }else break;
                    }
                }
            }
            
            // The item page index is a shared field, so these handlers follow the most recently
            // built grid.
            pagesOptions = 0;
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            paneSouth.setPrefWidth(paneParent.getPrefWidth());
            paneSouth.setPrefHeight(paneParent.getPrefHeight()*0.1);
            if(sizeTotal > 30){
                Button nextFamille= new Button();
                Button previuosFamille= new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                previuosFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);

                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions < (numberPageItemOption-1)){
                                        pagesOptions = pagesOptions + 1;
                                        paneParentOptions.getChildren().clear();
                                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                            }  
                        });
                    previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions > 0){
                                    pagesOptions = pagesOptions - 1;
                                    paneParentOptions.getChildren().clear();
                                    paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                                
                            }  
                        });
                paneSouth.setVgap(2);
                paneSouth.setHgap(2);
                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        paneParent.add(paneParentOptions, 0,0);
        paneParent.add(paneSouth, 0,1);
    }
    
    /**
     * Opens the ingredients group with the same highlighting steps as selectGroupeOption but a
     * fixed blue, then rebuilds the removal grid.
     */
    private void selectGroupeIngredient(Button btnIngredients) throws BasicException {
        indexGroupeOption=(int) btnIngredients.getProperties().get("indexGroupeOption");
        titleGridOption.setText("Ingredients");

        for(Button btnsOption :btnsOptions){
            btnsOption.setStyle("-fx-background-color: "+bg_color+";");
        } 
        btnIngredients.setStyle("-fx-background-color: #6597d1;");

        loadGridIngredients();
    }
    
    /**
     * Builds the main product's "Sans" buttons on 6 by 5 pages inside the shared option area,
     * using the same placement and paging as loadGridOption.
     */
    public void loadGridIngredients() throws BasicException{
        paneParentOption.getChildren().clear();
        GridPane paneParentOptions= new GridPane();
        FlowPane paneSouth= new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);
        paneParentOptions.setPrefWidth(paneParentOption.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParentOption.getPrefHeight()*0.9);
        
        int sizeTotal=ingredients.size();
        if(sizeTotal>0){
            // pages of 6 columns x 5 rows
            numberPageItemOption=(int)Math.ceil(sizeTotal/30.0);
            GridPane[] paneOptionItems = new GridPane[numberPageItemOption];
            
            numberColumnItemOption=6;
            numberRowItemOption=5;
            
            widthButtonItemOption=(widthOptions/(numberColumnItemOption));
            heightButtonItemOption=(paneParentOptions.getPrefHeight()/numberRowItemOption);    
            
            for(int i=0;i<numberPageItemOption;i++){
                paneOptionItems[i]=new GridPane();
                paneOptionItems[i].setHgap(5);
                paneOptionItems[i].setVgap(5);
            }
            
            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            
            if(ingredients.size()>0){
                for (SupplementItemInfo ingredient : ingredients) {
                    Button btnIngredient = new Button("Sans "+ingredient.getName());
                    // A button starts chosen when a main-product removal record exists for this
                    // ingredient.
                    int found=-1;
                    for(int i = 0; i <listChoiceIngredient.size();i++){
                        if(listChoiceIngredient.get(i).getIdCarte()==-1 && listChoiceIngredient.get(i).getIdProduct()==-1 && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()){
                            found = i;
                        }
                    }
                    if(found!=-1){
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    }else{
                        btnIngredient.getStyleClass().add("ingredient_cell");
                    }
                    // Clicks go to changeIngredient, which toggles the record and the style.
                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {                   
                        @Override
                        public void handle(ActionEvent event) {
                            changeIngredient(btnIngredient,ingredient);
                        }
                    });
                    if(row==numberRowItemOption-1 && column==numberColumnItemOption-1){
                        btnIngredient.setPrefHeight(heightButtonItemOption);
                        btnIngredient.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);
                       indexItemOption = indexItemOption+1;
                       column = 0;
                       row=0;
                       firstPart= true;
                    }else{
                        btnIngredient.setPrefHeight(heightButtonItemOption);
                        btnIngredient.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnIngredient, column,row );
                         if(row < numberRowItemOption-1){
                            row++;
                         }else{
                            if (column < numberColumnItemOption - 1){
                                row = 0;
                                column++;
                            }
                         }
                    }                   
                }
            }
            // fill the rest of the last page with empty cells
            if(indexItemOption < numberPageItemOption ){
                while(numberRowItemOption >= (row + 1) && numberColumnItemOption >= (column + 1)){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightButtonItemOption);
                    btn.setPrefWidth(widthButtonItemOption);
                    paneOptionItems[indexItemOption].add(btn, column, row);
                    if(row < numberRowItemOption-1){
                       row++;
                    } else {
                       if(column < numberColumnItemOption-1){
                           row = 0;
                           column++;
                       }else break;
                    }
                }
            }
            
            pagesOptions = 0;
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            paneSouth.setPrefWidth(paneParentOption.getPrefWidth());
            paneSouth.setPrefHeight(paneParentOption.getPrefHeight()*0.1);
            if(sizeTotal > 30){
                Button nextFamille= new Button();
                Button previuosFamille= new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                previuosFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);

                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions < (numberPageItemOption-1)){
                                        pagesOptions = pagesOptions + 1;
                                        paneParentOptions.getChildren().clear();
                                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                            }  
                        });
                    previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions > 0){
                                    pagesOptions = pagesOptions - 1;
                                    paneParentOptions.getChildren().clear();
                                    paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                                
                            }  
                        });
                paneSouth.setVgap(2);
                paneSouth.setHgap(2);
                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        paneParentOption.add(paneParentOptions, 0,0);
        paneParentOption.add(paneSouth, 0,1);
    }

    /**
     * Fixed-grid layout: places the ingredients title and buttons, then each group's title and
     * items, into panes starting at page index. nextStep_GridOption moves the cursor and page
     * breaks come at each page's last cell. Finally it fills the last page with blanks.
     */
    private void loadOptionProduct() throws BasicException {


        /*
         * add ingredient
         */
        if(ingredients.size()>0){
            // Titre mandatory on ajoute une ligne
            Label labelTitle = new Label("Ingredients");
            // The ingredients title and buttons use the ingredient style class.
            labelTitle.setAlignment(Pos.CENTER);
            labelTitle.getStyleClass().add("ingredient_cell");
            // Last cell of the page: the cell is used, and index and the cursor move to the next
            // page.
            if(row==numberRows[index]-1 && column==numberColumns[index]-1) {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                index++;
                column=0;
                row=0;
                firstPart=true;
            }
            else {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                // Other cells advance the cursor through the page's bands.
                nextStep_GridOption();
            }
             // Option button
            for (SupplementItemInfo ingredient : ingredients) {
                    
                 Button btnIngredient = new Button("Sans "+ingredient.getName());

                if(row==numberRows[index]-1 && column== numberColumns[index]-1) {
                    btnIngredient.setPrefHeight(heightBtns[index]);
                    btnIngredient.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnIngredient,column,row);
                    index++;
                    column=0;
                    row=0;
                    firstPart=true;
                }
                else {
                    btnIngredient.setPrefHeight(heightBtns[index]);
                    btnIngredient.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnIngredient,column,row);
                    nextStep_GridOption();
                }
                // A button starts chosen when a main-product removal record exists for this
                // ingredient.
                int found=-1;
                for(int i=0;i<listChoiceIngredient.size();i++){
                if(listChoiceIngredient.get(i).getIdCarte()==-1 && listChoiceIngredient.get(i).getIdProduct()==-1 && listChoiceIngredient.get(i).getSupplement()==ingredient.getiD()) {
                found=i;
                }
                }
                // déjà selectionné
                if(found!=-1){
                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                }
                else{
                    btnIngredient.getStyleClass().add("ingredient_cell");
                }                

                btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        changeIngredient(btnIngredient,ingredient);
                    }
                });
            }

        }


        /*
        * add option
        */
        if(options.size()>0){
        
        // Groups come from the filtered list, so every group here has items.
        for (SupplementProduct option : options) {

                List<SupplementItemInfo> optionsItem=new ArrayList<>();
                if(option.isOrder_name()){
            
                 optionsItem= dlSales.getSuppelementsItemOrderAlpha(option.getiD());
                }
                else{
                 optionsItem= dlSales.getSuppelementsItem(option.getiD());
                }
        
            // Titre mandatory on ajoute une ligne
            Label labelTitle = new Label(option.getName());
            labelTitle.getStyleClass().add("label_title_option");
             labelTitle.getStyleClass().add("text-size-14");
            // ajouter l'image
            if(option.getPath()!=null){   
                File image = m_FilerUtils.getFileFullPath("images/options/"+option.getPath());
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString(), 50.0,  50.0, false, false);
                    ImageView imageView = new ImageView(imageFX);
        
                    labelTitle.setGraphic(imageView);
                } 
            }
        
            if(option.getColor()!=null){
                String color_hex=getColor(option.getColor());
                labelTitle.setStyle("-fx-background-color: "+color_hex+";");
                labelTitle.getStyleClass().add(text_cell);
            }
            else{
                labelTitle.getStyleClass().add("title_supplements");
            }
            
        
            labelTitle.setAlignment(Pos.CENTER);


            if(row==numberRows[index]-1 && column== numberColumns[index]-1) {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                index++;
                column=0;
                row=0;
                firstPart=true;
            }
            else {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                nextStep_GridOption();
            }

            // Option button
            for (SupplementItemInfo optionItem : optionsItem) {

                 // edit price sell
                 if(name_sizeProduct!=null && optionItem.isMany_size() ){
                    // Items with several sizes take the price of the product's chosen size. No
                    // default branch, so other names keep the stored price.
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


                // chercher dans la liste des option si on a cliquer dessus
                int found=-1;
                // The last matching main-product record gives the unit count for the label.
                int number=0;
                for(int i=0;i<listChoiceSupplement.size();i++){
                    if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement()==optionItem.getiD()) {
                        found=i;
                        number=listChoiceSupplement.get(i).getNumberOption();
                    }
                }

                String name="";
                if(found==-1){
                    // non seectionné
                    // add color
                    if(option.getColor()!=null){
                        // Unchosen items take the group colour when set, otherwise the theme cell
                        // classes.
                        String color_hex=getColor(option.getColor());
                        btnSupplement.setStyle("-fx-background-color: "+color_hex+";");
                        btnSupplement.getStyleClass().add("option_cell_base");
                    }
                    else{
                      btnSupplement.getStyleClass().add("option_cell");
                      btnSupplement.getStyleClass().add(bg_cell);
                      btnSupplement.getStyleClass().add(text_cell);
                    }  

                    // Special pages show unchosen items without a price; regular pages show the
                    // price.
                    if(popUpSpecial)
                        name+=optionItem.getName();
                    else
                        name+=optionItem.getName()+"\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
                    btnSupplement.setText(name);                    
                    
                }
                else {
                    // déjà selectionné
                    btnSupplement.getStyleClass().add("option_cell_selectionned");
                    btnSupplement.getStyleClass().add(text_cell);
                    // ajouter le button à la hashMap                
                    buttonOptions.put(optionItem.getiD(), btnSupplement);
                    // A chosen item shows its count when above 1. Special pages add the price
                    // times the count; regular pages show the name alone.
                    if(number>1)
                        name+=number+" ";
                    if(popUpSpecial)
                        name+=optionItem.getName()+"\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice()*number);
                    else
                        name+=optionItem.getName();
                    btnSupplement.setText(name);
                }
               
                

                // With force_free set, items a normal credit can cover use the normal click;
                // others are made free by chooseFreeOption. Errors are logged, and the summary is
                // refreshed either way.
                btnSupplement.setOnMouseClicked(new javafx.event.EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        try {
                        if(force_free){
                            if(option.isFree_able() && optionItem.getPrice()>0 && optionFree>0 )
                                simpleClickOption(btnSupplement,optionItem,option);
                            else 
                                chooseFreeOption(btnSupplement,optionItem,option);
                        }
                        else simpleClickOption(btnSupplement,optionItem,option);
                        
                        } catch (Exception ex) {
                            LogToFile.log("sever",ex.getMessage(),ex);                           
                        }
                        printName();
                    }
                });


                // Same page-break rule as for titles, so titles and items share the cell sequence.
                if(row==numberRows[index]-1 && column== numberColumns[index]-1) {
                    btnSupplement.setPrefHeight(heightBtns[index]);
                    btnSupplement.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnSupplement,column,row);
                    index++;
                    column=0;
                    row=0;
                    firstPart=true;
                }
                else {
                    btnSupplement.setPrefHeight(heightBtns[index]);
                    btnSupplement.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnSupplement,column,row);
                    nextStep_GridOption();
                }
            }
        }
        }

        /**
         * compléter la grille
         */
        if(index<numberPage-plats.size() ){
            // Top-band filling: blank cells go down each column to the band's limit, then across.
            // After the last column the second loop fills the lower band from the last column
            // leftwards. On regular pages the band is the whole page, so the second loop does not
            // run.
            if(firstPart){
                while(row<maxLigne[index] && column<numberColumns[index] ) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn,column,row);

                    if(row<maxLigne[index]-1){
                        row++;
                    }
                    else if(column<numberColumns[index]-1){
                        row=0;
                        column++;
                    }
                    else{
                        row++;
                        firstPart=false;
                    }
                } 
                while(numberRows[index]>=row+1 && column>=0){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn,column,row);

                    if(row<numberRows[index]-1){
                        row++;
                    }
                    else if(column>0){
                        row=maxLigne[index];
                        column--;
                    }
                    else break;
                }
            }
            else{
                // Lower-band filling: blank cells continue down the current column, then restart
                // at the band's first row in the next column until the last cell.
                while(row<numberRows[index] && column<numberColumns[index] ) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn,column,row);

                    if(row<numberRows[index]-1){
                        row++;
                    }
                    else if(column<numberColumns[index]-1){
                        row=maxLigne[index];
                        column++;
                    }
                    else break;
                }
            }

        }
        else{
            // The last item ended exactly on a page's last cell and moved index onto the next
            // page, so index steps back to the last page actually filled.
            index--;
        }

    }


    /**
     * Toggles a main-product removal. It adds a record with carte and product id -1, or removes
     * the last matching one, swaps the style, and refreshes the summary.
     */
    public void changeIngredient(Button btnIngredient, SupplementItemInfo ingredient){

        int found=-1;

        for(int i=0;i<listChoiceIngredient.size();i++){
            if(listChoiceIngredient.get(i).getIdCarte()==-1 && listChoiceIngredient.get(i).getIdProduct()==-1 && listChoiceIngredient.get(i).getSupplement()==ingredient.getiD()) {
                found=i;
            }
        }

        if(found==-1){
            //add ingredient
            listChoiceIngredient.add(new ItemOrderInfo(-1,-1,ingredient.getiD(),ingredient.getName(),null,null,-1));
            btnIngredient.getStyleClass().remove("ingredient_cell");
            btnIngredient.getStyleClass().add("option_cell_selectionned");
        }
        else{

            //delete ingredient
            btnIngredient.getStyleClass().remove("option_cell_selectionned");
            btnIngredient.getStyleClass().add("ingredient_cell");
            listChoiceIngredient.remove(found);
        }
        printName();
    }




    /**
     * Makes a main-product item free on demand. A new item is added at price 0.0 with the trailing
     * flag true, which getOptionFree and deleteLastOption treat as one credit not taken. An item
     * already chosen loses its paid units and keeps one free unit. force_free is always cleared at
     * the end.
     */
    public void chooseFreeOption(Button btnSupplement,SupplementItemInfo optionItem,SupplementProduct option)  throws BasicException {
        
        // chercher dans la liste des option si on a cliquer dessus
        int found=-1;
        // The last matching record gives the unit count used for the refund below.
        int number=0;
        for(int i=0;i<listChoiceSupplement.size();i++){
            if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement()==optionItem.getiD()) {
                found=i;
                number=listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if(found==-1){

            // When the group is already exactly at its maximum, the group's most recent choice
            // loses a unit or is removed, so the free item takes its place.
            if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option))
                deleteLastOption(option);
            // The pending weight tag goes onto this record and is then cleared, along with both
            // weight buttons' highlight.
            listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(),null,null,1, option.getIsBold(),0.0,-1,1,option.isSeparate(),weight,option.isMultiple_category(),option.isDisplay_free(),option.getiD(),true,option.getPrinter()));
            buttonOptions.put(optionItem.getiD(), btnSupplement);
            weight=null;
            deselectBtnWeight(btn_heavy);
            deselectBtnWeight(btn_light);
            button_close.setText("Ajouter \n  "+ printPriceSell());

            if(btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if(btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");
            btnSupplement.setStyle("-fx-background-color: #f56123;");
            
            btnSupplement.getStyleClass().add("option_cell_selectionned");
            // on passe à l'option suivante si on est sur le dernier option d'un groupe
            if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                // In the grouped layout, a group that reaches its maximum moves the selection to
                // the next group.
                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);
                }
            }

        }
        else{

            // on cherche la dernier option option

            if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option) && lastOption(option.getiD())!=listChoiceSupplement.get(found)){
                // When the group is full and its most recent record is another item, that record
                // is trimmed so this item stays within the maximum.
                deleteLastOption(option);
            }

            

            // Refund: a single paid unit returns the item price. Several units return (units −
            // free units) × price, e.g. 3 units with 1 free at 1.50 return 3.00. The record is
            // then priced 0.0 with one unit.
            if(number==1){
                if(listChoiceSupplement.get(found).getPrice()!=0){
                    priceSell-=optionItem.getPrice();
                }
            }
            else{
                priceSell-=( (number-listChoiceSupplement.get(found).getNumber_free())*optionItem.getPrice());
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   "+ printPriceSell());
            // update qty
            listChoiceSupplement.get(found).setNumberOption(1);
         

            // on passe à l'option suivante si on est sur le dernier option d'un groupe
            if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);                
                }
            }
        }

        // The label always ends as one free unit, matching the record.
        String name= " 1 "+optionItem.getName()+"\n Offert";
        btnSupplement.setText(name); 
        force_free=false;
    }

    /**
     * Normal click on a main-product item. The first click adds one unit, free when the group
     * allows it and a credit is left. Further clicks add units up to number_click. The click after
     * that removes the item and returns its credits. A full group trades its most recent choice
     * for the new unit.
     */
    public void simpleClickOption(Button btnSupplement,SupplementItemInfo optionItem,SupplementProduct option)  throws BasicException {
        
        // chercher dans la liste des option si on a cliquer dessus
        int found=-1;
        // The last matching record gives the unit count that decides between adding and removing.
        int number=0;
        for(int i=0;i<listChoiceSupplement.size();i++){
            if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement()==optionItem.getiD()) {
                found=i;
                number=listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if(found==-1){
            // free records whether a credit was spent, which decides the label and whether the
            // price is added.
            boolean free=false;
             // on cherche la dernier option option
             if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                deleteLastOption(option);
             }

            // A credit applies only to priced items of free-able groups, e.g. optionFree 1 makes
            // the first such item free and leaves 0.
            if(option.isFree_able() && optionItem.getPrice()>0 && optionFree>0 ){
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(),null,null,1, option.getIsBold(),0.0,-1,1,option.isSeparate(),weight,option.isMultiple_category(),option.isDisplay_free(),option.getiD(),false,option.getPrinter()));
                weight=null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                optionFree--;
                free=true;
            }
            else{
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(),null,null,1, option.getIsBold(),optionItem.getPrice(),-1,0,option.isSeparate(),weight,option.isMultiple_category(),option.isDisplay_free(),option.getiD(),false,option.getPrinter()));
                weight=null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
            }
            // Labels start with the count. Regular pages add "Offert" or the price; special pages
            // show the name only.
            String name= " 1 "+optionItem.getName();

            if(!popUpSpecial){
                if(free) {
                    name+="\n Offert";
                }
                else
                    name+="\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
            }
           
            btnSupplement.setText(name);
            if(!free){
                priceSell+=optionItem.getPrice();
            } 

            
            // Registered so a later deleteLastOption can restyle this button.
            buttonOptions.put(optionItem.getiD(), btnSupplement);
            button_close.setText("Ajouter \n   "+ printPriceSell());

            if(btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if(btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");
            if(btnSupplement.getStyleClass().contains(bg_cell))
                btnSupplement.getStyleClass().remove(bg_cell);

            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");
            // on passe à l'option suivante si on est sur le dernier option d'un groupe
            if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);                
                }
            }
        }
        else{
            // Below the click limit another unit is added. With number_click 3, clicks one to
            // three add units and the fourth removes the item.
            if(number<option.getNumber_click()){
                 // on cherche la dernier option option
                 OptionItemOrder lastOption=lastOption(option.getiD());
                 // same_option means this item is the group's most recent record;
                 // delete_last_option means the group is exactly full.
                 boolean same_option=false;
                 boolean delete_last_option=false;
                
                if(lastOption.getSupplement()==listChoiceSupplement.get(found).getSupplement()
                 && lastOption.getIdProduct()==listChoiceSupplement.get(found).getIdProduct()
                 && lastOption.getIdCarte()==listChoiceSupplement.get(found).getIdCarte()){
                    same_option=true;
                }
                if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                    delete_last_option=true;
                }

                // A full group whose last record is another item trims that record first. A full
                // group whose last record is this item ignores the click, keeping the maximum.
                if(!same_option && delete_last_option)
                    deleteLastOption(option);
                
                if(!same_option || !delete_last_option){
                    boolean free=false;
                    // gestion des offre
                    int numberFree=listChoiceSupplement.get(found).getNumber_free();
                    // A free unit raises this record's free count and spends one credit.
                    if(option.isFree_able() && optionItem.getPrice()>0 && optionFree>0){
                       
                        // liste option ajouter une offre
                        numberFree++;
                        listChoiceSupplement.get(found).setNumber_free(numberFree);

                        optionFree--;
                        free=true;
                    }

                    number++;
                    // update qty
                    listChoiceSupplement.get(found).setNumberOption(number);
                    // update name button
                    String name= number+" "+optionItem.getName();
                    // Regular pages show the new count with either "Offert" or the price of the
                    // paid units.
                    if(!popUpSpecial){
                        if(free)
                            name+="\n Offert";
                        else
                            name+="\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice()*(number-numberFree) );
                    }
                    
                    btnSupplement.setText(name);
            
                    if(!free){
                        // Paid unit: when the first unit was free (record priced 0), going to 2
                        // units adds (2 − free units) × price, e.g. (2 − 1) × 1.50 = 1.50.
                        // Otherwise one unit price is added.
                        if(number==2 &&  listChoiceSupplement.get(found).getPrice()==0 ){
                            priceSell+=( (number-numberFree)*optionItem.getPrice());
                        }
                        else{
                            priceSell+=optionItem.getPrice();
                        }
                        button_close.setText("Ajouter \n   "+ printPriceSell());
                    }                   
                    // update price supplement
                    listChoiceSupplement.get(found).setPrice(optionItem.getPrice()*(number-numberFree) );
                    // on passe à l'option suivante si on est sur le dernier option d'un groupe
                    if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                        // A group that reaches its maximum moves the selection on, as in the
                        // first-click path.
                        try {
                            nextOption();
                        } catch (BasicException ex) {
                         LogToFile.log("sever",ex.getMessage(),ex);                
                        }
                    }
                }
            }
            else{
                // Removal: the colour or theme style is restored and the record's whole price is
                // taken off priceSell.
                btnSupplement.getStyleClass().remove("option_cell_selectionned");
                if(option.getColor()!=null){
                    String color_hex=getColor(option.getColor());
                    btnSupplement.setStyle("-fx-background-color: "+color_hex+";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                    
                   
                }
                else {
                    // désélectionner l'option
                    if(AppLocal.bg_options.equals("black"))
                    btnSupplement.setStyle("-fx-background-color: #000000;");
                    else  btnSupplement.setStyle("-fx-background-color: #ffffff;");
                    btnSupplement.getStyleClass().add("option_cell");
                   
                }
                priceSell-=listChoiceSupplement.get(found).getPrice();

                // delete and add option free
                if( listChoiceSupplement.get(found).getNumber_free()>0 ){
                    // Free units go back to the pool, less one for a forced record, and
                    // calculFreeAfterDelete then lets other paid items use them.
                    optionFree+=listChoiceSupplement.get(found).getNumber_free();
                    if(listChoiceSupplement.get(found).isForce_free())
                        optionFree--;
                    listChoiceSupplement.remove(found);
                    calculFreeAfterDelete();
                }
                else{
                    listChoiceSupplement.remove(found);
                }
                // update price button
                button_close.setText("Ajouter \n   "+ printPriceSell());
                
                // The label returns to the unchosen form, with the price on regular pages.
                String name=optionItem.getName();
                if(!popUpSpecial)
                    name+="\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
                btnSupplement.setText(name);


            }
        }
    }




    /**
     * Forced-free choice for an item of a product in a carte copy. Nothing is added unless the
     * product is chosen in that copy. An already chosen item loses its paid units and keeps one
     * free unit, refunded as in chooseFreeOption. There is no group maximum handling here.
     */
    public void chooseFreeProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo famille) {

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


            // The product must be chosen in this carte copy before any of its options can be
            // recorded.
            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getIdProduct() == product.getID() &&
                        listProducts.get(i).getIdCarte() == famille.getId() &&
                        listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                    foundProduct = i;
                }
            }

            if (foundProduct != -1) {
                // The record carries the carte id, product id and carte index, with price 0.0 and
                // the trailing flag true, so getOptionFree counts it as a credit not taken.
                listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), famille.getName(), 1, option.getIsBold(), 0.0, famille.getIndex_carte(), 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), true, option.getPrinter()));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);

                button_close.setText("Ajouter \n  " + printPriceSell());
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }
                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");

            }
        } else {
            // Refund: one paid unit returns the item price; several return (units − free units) ×
            // price.
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0) {
                    priceSell -= optionItem.getPrice();
                }
            } else {
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice();
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   " + printPriceSell());

            listChoiceSupplement.get(found).setNumberOption(1);
        }

        // The label ends as one free unit even when the product was not chosen and nothing was
        // recorded.
        String name = " 1 " + optionItem.getName() + "\n Offert";
        btnSupplement.setText(name);

        force_free = false;
    }


    /**
     * Normal click on an item of a product in a carte copy. Credits come from getOptionFree for
     * that product and copy. Clicks add units up to number_click, and the next click removes the
     * item. Nothing is added while the product itself is unchosen.
     */
    public void SimpleClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo famille) throws BasicException {

        int found = -1;
        int number = 0;

        // A record matches on carte id, product id, item id and carte index; the last match wins.
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId()
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }


        // The product must be chosen in this exact carte copy.
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == product.getID() &&
                    listProducts.get(i).getIdCarte() == famille.getId() &&
                    listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                foundProduct = i;
            }
        }


        if (found == -1) {

            if (foundProduct != -1) {

                boolean free = false;

                // A priced item of a free-able group is free while this product still has credits
                // in this copy; anything else is added at its price.
                if (option.isFree_able() && optionItem.getPrice() > 0) {

                    if (getOptionFree(famille, product) > 0) {

                        listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), famille.getName(), 1, option.getIsBold(), 0.0, famille.getIndex_carte(), 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                        free = true;

                    } else {

                        listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), famille.getName(), 1, option.getIsBold(), optionItem.getPrice(), famille.getIndex_carte(), 0, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                    }


                } else {
                    listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), famille.getName(), 1, option.getIsBold(), optionItem.getPrice(), famille.getIndex_carte(), 0, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                }


                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);

                // The label shows one unit with either "Offert" or the price, which is also added
                // to priceSell.
                String name = " 1 " + optionItem.getName();
                if (!free) {
                    name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());

                    priceSell += optionItem.getPrice();

                } else {
                    name = name + "\n Offert";
                }
                btnSupplement.setText(name);

                button_close.setText("Ajouter \n   " + printPriceSell());

                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }
                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");

            }

        } else if (number < option.getNumber_click()) {

            // Further units apply only while the product is still chosen.
            if (foundProduct != -1) {

                boolean free = false;
                int numberFree = listChoiceSupplement.get(found).getNumber_free();

                // A credit turns this unit free by raising the record's free count.
                if (option.isFree_able() && optionItem.getPrice() > 0) {

                    if (getOptionFree(famille, product) > 0) {

                        numberFree++;
                        listChoiceSupplement.get(found).setNumber_free(numberFree);
                        free = true;

                    }
                }


                number++;
                listChoiceSupplement.get(found).setNumberOption(number);


                // The label shows the count with either "Offert" or a single unit price.
                String name = number + " " + optionItem.getName();

                if (!free) {
                    name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                } else {
                    name = name + "\n Offert";
                }
                btnSupplement.setText(name);

                if (!free) {

                    // Paid unit: moving to 2 units from a free first unit adds (2 − free units) ×
                    // price; otherwise one unit price is added.
                    if (number == 2) {
                        if (listChoiceSupplement.get(found).getPrice() == 0.0) {
                            priceSell += ((number - numberFree) * optionItem.getPrice());
                        } else {
                            priceSell += optionItem.getPrice();
                        }
                    } else {
                        priceSell += optionItem.getPrice();
                    }

                }

                button_close.setText("Ajouter \n   " + printPriceSell());

                // The record price becomes price × paid units, e.g. 3 units with 1 free at 2.00
                // give 4.00.
                listChoiceSupplement.get(found).setPrice(optionItem.getPrice() * (number - numberFree));
            }


        } else {

            // Removal: the style is restored and the record's price is subtracted.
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
                if (AppLocal.bg_options.equals("black")) {
                    btnSupplement.setStyle("-fx-background-color: #000000;");
                } else {
                    btnSupplement.setStyle("-fx-background-color: #ffffff;");
                }
                btnSupplement.getStyleClass().add("option_cell");
            }

            priceSell -= listChoiceSupplement.get(found).getPrice();
            // Credits here are derived from the records, so removing a record frees them and the
            // recalculation hands them to other priced items.
            if (listChoiceSupplement.get(found).getNumber_free() > 0) {

                listChoiceSupplement.remove(found);
                calculFreeAfterDeleteOptionPlat(product, famille);

            } else {
                listChoiceSupplement.remove(found);
            }


            button_close.setText("Ajouter \n   " + printPriceSell());

            // The label returns to name and price.
            String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
            btnSupplement.setText(name);

        }

    }


    /**
     * Hands returned credits to main-product items of free-able groups that still have paid units.
     * Each credit frees one unit and lowers the record's price by one paid unit's share. E.g. 3
     * units, 0 free, priced 4.50: one credit makes the price 4.50 − 4.50 / 3 = 3.00 with 1 free,
     * and priceSell drops by 1.50.
     */
    private void calculFreeAfterDelete() throws BasicException {
        for (OptionItemOrder supplement : listChoiceSupplement) {
            // The walk stops at the first record reached with no credits left.
            if (optionFree > 0) {
                if (supplement.getIdCarte() == -1 && supplement.getIdProduct() == -1 &&
                        isFree(supplement) &&
                        supplement.getNumber_free() < supplement.getNumberOption() &&
                        supplement.getPrice() > 0) {

                    for (int i = 0; i < supplement.getNumberOption(); i++) {

                        if (optionFree > 0 && supplement.getNumber_free() < supplement.getNumberOption()) {
                            double oldPrice = supplement.getPrice();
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
            } else {
                break;
            }
        }
    }


    /**
     * Same reallocation for the options of one product in one carte copy. Credits are recomputed
     * with getOptionFree each time, since every freed unit raises a record's free count.
     */
    private void calculFreeAfterDeleteOptionPlat(ProductInfoExt item, CarteOrderInfo famille) throws BasicException {

        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (getOptionFree(famille, item) > 0) {
                if (optionItemOrder.getIdProduct() == item.getID() &&
                        optionItemOrder.getIdCarte() == famille.getId() &&
                        optionItemOrder.getIndex_carte() == famille.getIndex_carte() &&
                        isFreeOtionPlat(optionItemOrder, item) &&
                        optionItemOrder.getNumber_free() < optionItemOrder.getNumberOption() &&
                        optionItemOrder.getPrice() > 0) {

                    for (int i = 0; i < optionItemOrder.getNumberOption(); i++) {

                        if (getOptionFree(famille, item) > 0) {
                            double oldPrice = optionItemOrder.getPrice();
                            double newPrice = optionItemOrder.getPrice() - (optionItemOrder.getPrice() / (optionItemOrder.getNumberOption() - optionItemOrder.getNumber_free()));
                            priceSell -= oldPrice;
                            optionItemOrder.setPrice(newPrice);
                            optionItemOrder.setNumber_free(optionItemOrder.getNumber_free() + 1);
                            priceSell += newPrice;
                            button_close.setText("Ajouter \n   " + printPriceSell());
                        }
                    }
                }
            } else {
                break;
            }
        }

    }

    /**
     * Finds which group of the main product lists this item, querying each group, and returns that
     * group's free_able flag. It returns false when no group lists the item.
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
     * Same lookup among the groups of a carte product, queried afresh from the database.
     */
    private boolean isFreeOtionPlat(OptionItemOrder supplement, ProductInfoExt item) throws BasicException {

        List<SupplementProduct> optionsProduct = dlSales.getSupplementsByProduct(item.getID());
        for (SupplementProduct option : optionsProduct) {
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
     * Arms forced-free mode; the next option click is routed through the free paths described in
     * the click handlers.
     */
    public void forceFree() {
        force_free = true;
    }


    /**
     * Converts an "r,g,b" string to a CSS hex colour, masking the alpha from getRGB and
     * left-padding to six digits, e.g. "255,128,0" gives "#ff8000" and "0,0,255" gives "#0000ff".
     */
    public String getColor(String color_option) {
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
     * Sets the starting discount button classes from discountValue. A value that matches none of
     * the buttons, e.g. 12.5, adds no class to any of them.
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
            // At 100 a null label highlights plain offert, the case loadOffert treats as active.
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

    /**
     * Advances the fixed-grid cursor. Within the top band it moves down, then to the next column's
     * top. After the band's last cell on special pages it moves to the lower band, e.g. row 6
     * column 8 with a 7-row band moves to row 7 column 0. The lower band then fills down each
     * column, restarting at the band's first row.
     */
    private void nextStep_GridOption() {

        if (firstPart) {
            if (row < maxLigne[index] - 1) {
                row++;
            } else {
                if (column < numberColumns[index] - 1) {
                    row = 0;
                    column++;
                } else {
                    if (popUpSpecial) {
                        row++;
                        column = 0;
                        firstPart = false;
                    }

                }
            }

        } else {

            if (popUpSpecial) {
                if (row < numberRows[index] - 1) {
                    row++;
                } else {
                    if (column < numberColumns[index] - 1) {
                        row = maxLigne[index];
                        column++;
                    }
                }
            }
        }
    }


    /**
     * Copies the current choices, raw quantity, price, discount and note into the working line and
     * puts it at indexLine. This needs the slot that init appended for new lines.
     */
    public void prepareLines() {

        lineTmp.setListSupplements(listChoiceSupplement);
        lineTmp.setListIngredients(listChoiceIngredient);
        lineTmp.setMultiply(multiply);
        lineTmp.setPrice(priceSell);
        lineTmp.setListProducts(listProducts);
        lineTmp.setDiscount(discountValue);
        lineTmp.setNote(noteValue);
        lineTmp.setLabelDiscount(labelDiscount);
        listLinesTmp.set(indexLine, lineTmp);

    }


    public double getTotal() {

        double sum = 0.0;
        for (TicketLineInfo line : listLinesTmp) {
            sum += (line.getPrice() * line.getMultiply()) - line.getDiscount();
        }

        if ("pourcentage".equals(typeDiscountOrder)) {
            sum -= ((discountOrder * sum) / 100);
        } else {
            sum -= discountOrder;
        }
        return sum;
    }


    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }


    /**
     * Only a "window" customer display is updated; it gets the total, a thank-you text and all
     * lines.
     */
    private void displayScreen() {

        if ("window".equals(typeDisplay)) {
            prepareLines();
            displayCustomer.display(printTotal(), "Merci", null, listLinesTmp);
        }
    }

    /**
     * Lays out the right pane. The venteDetail licence gets close, discount/comment, quantity and
     * the add button only. Otherwise weight, time and type controls are added, with the discount
     * button only for users with discount permission. The add button moves up a row for "En
     * Livraison" orders, which have no serve-later pane.
     */
    private void loadRightPane(){
        pane_right.getChildren().clear();
        if(AppLocal.licence.equals("venteDetail")){
            pane_right.add(close_popUp, 0, 0);
            pane_right.add(pane_discout_comment, 0, 3);
            pane_right.add(pane_qtt, 0, 4);
            pane_right.add(button_close, 0, 6);
        }else{
            btn_light.setWrapText(true);
            btn_heavy.setWrapText(true);
            btn_later.setWrapText(true);
            btn_type_line.setWrapText(true);
            btn_light.setText("== \nLeger\n ==");
            btn_heavy.setText("== \nBeaucoup\n  ==");
            btn_later.setText("plus tard");
            // The type button offers the other service type: "EMPORTER" for an eat-in order, "Sur
            // Place" for any other.
            if(type_order.equals("Sur Place")){ //Sur Place
                btn_type_line.setText("EMPORTER");
            }else{
                btn_type_line.setText("Sur Place");
            }

            pane_discout_comment.getChildren().clear();
            // With permission, discount and comment share the row half and half; without, comment
            // takes the full width.
            if(has_discount_permission){
                pane_discout_comment.add(btn_discount, 0, 0);
                btn_comment.setPrefWidth(widthPane_right * 0.50);
                pane_discout_comment.add(btn_comment, 1, 0);
            }else{
                btn_comment.setPrefWidth(widthPane_right);
                pane_discout_comment.add(btn_comment, 0, 0);
            }

            pane_right.add(close_popUp, 0, 0);
            pane_right.add(pane_next_prev, 0, 1);
            pane_right.add(pane_weight, 0, 2);
            pane_right.add(pane_discout_comment, 0, 3);
            pane_right.add(pane_qtt, 0, 4);
            if(type_order.equals("En Livraison")){
                pane_right.add(button_close, 0, 5);
            }else{
                pane_right.add(pane_tard, 0, 5);
                pane_right.add(button_close, 0, 6);
            }
        }
    }

    /**
     * Tags the next option added as light, lights this button and clears the heavy one.
     */
    public void makeLightWeight(){
        weight = "light";
        selectBtnWeight(btn_light);
        deselectBtnWeight(btn_heavy);
    }

    /**
     * Tags the next option added as heavy, lights this button and clears the light one.
     */
    public void makeHeavyWeight(){
        weight = "heavy";
        selectBtnWeight(btn_heavy);
        deselectBtnWeight(btn_light);
    }

    /**
     * Swaps the idle class for the selected class, leaving other classes untouched and adding no
     * duplicates.
     */
    private void selectBtnWeight(Button btn){
        if(btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if(!btn.getStyleClass().contains("bg-f56123")){
            btn.getStyleClass().add("bg-f56123");
        }
    }

    /**
     * Reverse of selectBtnWeight: restores the idle class.
     */
    private void deselectBtnWeight(Button btn){
        if(btn.getStyleClass().contains("bg-f56123")){
            btn.getStyleClass().remove("bg-f56123");
        }
        if(!btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    /**
     * Credits left for a product in one carte copy: option_free minus the free units of its
     * records, plus one for each forced record. E.g. option_free 2 with one normal and one forced
     * record, each holding 1 free unit, gives 2 − 1 − 1 + 1 = 1.
     */
    private int getOptionFree(CarteOrderInfo famille, ProductInfoExt product){
        int numberOptionFree = product.getOption_free();
        for(OptionItemOrder optionItemOrder : listChoiceSupplement){
            if(optionItemOrder.getIdProduct() == product.getID() && optionItemOrder.getIdCarte() == famille.getId() && optionItemOrder.getIndex_carte() == famille.getIndex_carte()){
                numberOptionFree -= optionItemOrder.getNumber_free();
                if(optionItemOrder.isForce_free()){
                    numberOptionFree++;
                }
            }
        }
        return numberOptionFree;
    }

    /**
     * Toggles serving time between later and now. null counts as now, so the first press sets
     * later.
     */
    public void changeTime(){
        if(time_served == null || (time_served != null && time_served.equals("now"))){
            time_served = "later";
            selectBtnTard(btn_later);
        }else{
            time_served = "now";
            deselectBtnTard(btn_later);
        }
    }

    /**
     * Toggles the line's service type between the order's type and the other one, then rebases the
     * price and updates the add button. E.g. for an eat-in order the first press gives "A
     * Emporter" and the second restores "Sur Place".
     */
    public void changeType(){
        if(type_line == null || (type_line != null && type_line.equals(type_order))){
            if(type_order.equals("Sur Place")){ //Sur Place
                type_line = "A Emporter";
            }else{
                type_line = "Sur Place";
            }
            selectBtnTard(btn_type_line);
        }else{
            type_line = type_order;
            deselectBtnTard(btn_type_line);
        }
        changePrice();
        button_close.setText("Ajouter \n   " + printPriceSell());
    }

    /**
     * Same class swap as selectBtnWeight, with the highlight class used for the time and type
     * toggles.
     */
    private void selectBtnTard(Button btn){
        if(btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if(!btn.getStyleClass().contains("bg-f5ab35")){
            btn.getStyleClass().add("bg-f5ab35");
        }
    }

    /**
     * Reverse of selectBtnTard: restores the idle class.
     */
    private void deselectBtnTard(Button btn){
        if(btn.getStyleClass().contains("bg-f5ab35")){
            btn.getStyleClass().remove("bg-f5ab35");
        }
        if(!btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    /**
     * Only products with sizes or per-type prices are rebased: the current base is swapped for the
     * base of the new type. E.g. priceSell 15.00 with 3.00 of options and carte products has base
     * 12.00; a new base of 13.00 gives 16.00.
     */
    private void changePrice(){
        if(product.isMany_size() || product.isDifferent_price()){
            priceSell = priceSell - getOldPrice() + getPriceProduct();
        }
    }

    /**
     * Base price for the chosen size and line type. A sized product looks its size up among
     * junior, senior, mega and its extra sizes, then takes the type's price or the plain size
     * price. An unsized product takes the type's price. It returns 0.0 when no size or type
     * matches.
     */
    private double getPriceProduct(){
        double priceProduct = 0.0;
        if(product.isMany_size()){
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            listSizes.add(new ProductSizeInfo("junior", "junior",
                    product.getPrice_junior(),product.getPrice_sp_junior(),
                    product.getPrice_emp_junior(),product.getPrice_lv_junior(),
                    product.getPrice_bar_junior(),product.getPrice_terasse_junior(),
                    product.getPrice_happy_junior(),
                    product.getID()));
            listSizes.add(new ProductSizeInfo("senior", "senior",
                    product.getPrice_senior(),product.getPrice_sp_senior(),
                    product.getPrice_emp_senior(),product.getPrice_lv_senior(),
                    product.getPrice_bar_senior(),product.getPrice_terasse_senior(),
                    product.getPrice_happy_senior(),
                    product.getID()));
            listSizes.add(new ProductSizeInfo("mega", "mega",
                    product.getPrice_mega(),product.getPrice_sp_mega(),
                    product.getPrice_emp_mega(),product.getPrice_lv_mega(),
                    product.getPrice_bar_mega(),product.getPrice_terasse_mega(),
                    product.getPrice_happy_mega(),
                    product.getID()));
            listSizes.addAll(product.getListSizes());
            ProductSizeInfo sizeTmp = null;
            for(ProductSizeInfo size : listSizes){
                // The last size whose name equals the chosen size name wins.
                if(name_sizeProduct.equals(size.getName())){
                    sizeTmp = size;
                }
            }
            if(product.isDifferent_price()){
                if(sizeTmp != null){
                    switch (type_line) {
                        case "Sur Place":
                            priceProduct = sizeTmp.getPrice_sp();
                            break;
                        case "A Emporter":
                            priceProduct = sizeTmp.getPrice_emp();
                            break;
                        default:
                            break;
                    }
                }
            }else{
                if(sizeTmp != null){
                    priceProduct = sizeTmp.getPrice();
                }
            }            
        }else{
            if(product.isDifferent_price()){
                switch (type_line) {
                    case "Sur Place":
                        priceProduct = product.getPrice_sp();
                        break;
                    case "A Emporter":
                        priceProduct = product.getPrice_emp();
                        break;
                    default:
                        break;
                }
            }
        }
        return priceProduct;
    }

    // Price of the base product: the total without the chosen options and products
    private double getOldPrice(){
        // E.g. priceSell 15.00 with option records totalling 2.00 and one carte product at 1.00
        // gives 12.00.
        double priceProduct = 0.0;
        for(OptionItemOrder supplement : listChoiceSupplement){
            priceProduct += supplement.getPrice();
        }
        for (ProductTicket item : listProducts) {
            priceProduct += item.getNumberProduct() * item.getPriceProduct();
        }
        return priceSell - priceProduct;
    }

    /**
     * Restores the idle discount style, adding no duplicates.
     */
    private void deselectDiscount(Button button){
        if(button.getStyleClass().contains("btn_discount_selected")){
            button.getStyleClass().remove("btn_discount_selected");
        }
        if(!button.getStyleClass().contains("btn_order")){
            button.getStyleClass().add("btn_order");
        }
    }

    /**
     * Marks a discount button as active, replacing the idle class.
     */
    private void selectDiscount(Button button){
        if(button.getStyleClass().contains("btn_order")){
            button.getStyleClass().remove("btn_order");
        }
        if(!button.getStyleClass().contains("btn_discount_selected")){
            button.getStyleClass().add("btn_discount_selected");
        }
    }

    /**
     * Opens a group by its index, dispatching on the button's "type" property to the ingredient or
     * option loader. A failure while loading is logged.
     */
    private void loadFirstGroupeOption(int indexGroupeOption){
        try {
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
            String type = (String)btnGroupeOption.getProperties().get("type");
            if(type != null){
                switch (type) {
                    case "ingredients":
                        selectGroupeIngredient(btnGroupeOption);
                        break;
                    case "options":
                        selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                        break;
                    default:
                        break;
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Turns the group page forward, opening the group recorded as that page's first, then shows
     * the page.
     */
    private void nextPageGroupeOption(){
        if(indexG < pagesGOptions - 1){
            indexG++;
            if(listGroupeOptionByPage.containsKey(indexG)){
                int indexResult = (int)listGroupeOptionByPage.get(indexG);
                loadFirstGroupeOption(indexResult);
            }
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }

    /**
     * Turns the group page back and opens that page's first group. Each earlier page has a
     * recorded opener, which the lookup relies on.
     */
    private void previousPageGroupeOption(){
        if(indexG > 0){
            indexG--;
            int indexResult = (int)listGroupeOptionByPage.get(indexG);
            loadFirstGroupeOption(indexResult);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }
            
    /**
     * Units chosen in a group: sums the unit counts of every record whose item belongs to the
     * group, for the main product and carte products alike. The database is queried for the
     * group's items on each call.
     */
    private int sizeOptions(SupplementProduct option){
        int size = 0;
        try {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                for (SupplementItemInfo supplement : optionsItem) {
                    if (optionItem.getSupplement() == supplement.getiD()) {
                        size += optionItem.getNumberOption();
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return size;
    }

    /**
     * Moves selection to the group after the current one. When that group opens a page, the page
     * turns first; otherwise it is opened in place. Past the last group nothing happens.
     */
    private void nextOption() throws BasicException{
        indexGroupeOption++;
        if(listPageByGroupeOption.containsKey(indexGroupeOption)){
            indexG = (int)listPageByGroupeOption.get(indexGroupeOption);
            loadFirstGroupeOption(indexGroupeOption);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }else{
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
            if(btnGroupeOption != null){
                String type = (String)btnGroupeOption.getProperties().get("type");
                if(type != null){
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);
                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Most recently added record of a group, or null when the group has none.
     */
    private OptionItemOrder lastOption(int group_option){
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if(optionItemOrder.getId_groupe_option() == group_option){
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

    /**
     * Trims one unit from a group's most recent record so a new choice fits under the maximum. A
     * multi-unit record loses a unit and, if paid, its price. A single-unit record is removed, its
     * button restored and its price and credits returned.
     */
    private void deleteLastOption(SupplementProduct option) throws BasicException {
        OptionItemOrder itemToDelete = lastOption(option.getiD());
        SupplementItemInfo optionItem = getSupplementById(itemToDelete.getSupplement(), option);
        // When every unit was free, one credit returns (none for a forced record) and is
        // reallocated before the free count and unit count drop by one.
        if(itemToDelete.getNumberOption() > 1){
            if(itemToDelete.getNumber_free() == itemToDelete.getNumberOption()){
                optionFree = optionFree + 1;
                if(itemToDelete.isForce_free()){
                    optionFree--;
                }
                calculFreeAfterDelete();

                itemToDelete.setNumber_free(itemToDelete.getNumber_free() - 1);
                itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
            }else{
                itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                // Text and price updates need the item's details, taken from the group's loaded
                // items; nothing changes when they are missing.
                if(optionItem != null){
                    String name = optionItem.getName();
                    if(!popUpSpecial){
                        name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                    }
                    buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                    priceSell -= optionItem.getPrice();
                    itemToDelete.setPrice(optionItem.getPrice() * (itemToDelete.getNumberOption() - itemToDelete.getNumber_free()));
                }
            }
        }else{
            // Single unit: the button registered in buttonOptions gets its unchosen colour and
            // text back and is then unregistered.
            buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("option_cell_selectionned");
            if(option.getColor() != null){
                String color_hex = getColor(option.getColor());
                buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
            }else{
                if(AppLocal.bg_options.equals("black")){
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #000000;");
                }else{
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #ffffff;");
                }
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell");
            }
            if(optionItem != null){
                String name = optionItem.getName();
                if(!popUpSpecial){
                    name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                }
                buttonOptions.get(itemToDelete.getSupplement()).setText(name);
            }
            buttonOptions.remove(itemToDelete.getSupplement());
            priceSell -= itemToDelete.getPrice();
            // Returned credits exclude one for a forced record, and the reallocation runs after
            // the record is gone.
            if(itemToDelete.getNumber_free() > 0){
                optionFree += itemToDelete.getNumber_free();
                if(itemToDelete.isForce_free()){
                    optionFree--;
                }
                listChoiceSupplement.remove(itemToDelete);
                calculFreeAfterDelete();
            }else{
                listChoiceSupplement.remove(itemToDelete);
            }
        }
    }

    /**
     * Finds an item in the list attached by loadGridOption; returns null when absent.
     */
    private SupplementItemInfo getSupplementById(int idSupplement, SupplementProduct option){
        for (SupplementItemInfo item : option.getItems()) {
            if(item.getiD() == idSupplement){
                return item;
            }
        }
        return null;
    }
            
    /**
     * Selects a product in a carte copy: one unit at its sell price is recorded, priced and
     * labelled. An already chosen product is left as is. The copy's option area is then rebuilt
     * for this product either way.
     */
    private void simpleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo plat){
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if(listProducts.get(i).getIdProduct() == itemPlat.getID() && listProducts.get(i).getIdCarte() == plat.getId() && listProducts.get(i).getIndex_carte() == plat.getIndex_carte()){
                foundProduct = i;
            }
        }
        if(foundProduct == -1){
            btnItem.getStyleClass().remove("item_cell");
            btnItem.getStyleClass().remove(bg_cell);
            btnItem.getStyleClass().add("option_cell_selectionned");
            // The record keeps the carte id and name, product id and name, one unit, the price,
            // printer data and the copy index.
            listProducts.add(new ProductTicket(plat.getId(), plat.getName(), itemPlat.getID(), itemPlat.getName(), 1, itemPlat.getPriceSell(), itemPlat.getPrinterID(), plat.getIndex_carte(), itemPlat.getPrinterLabel()));
            String name = "";
            if(itemPlat.getPriceSell() > 0){
                name += " " + 1 + " " + itemPlat.getName() + "\n" +
                        Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            }else{
                name += " " + 1 + " " + itemPlat.getName();
            }
            btnItem.setText(name);
            priceSell = priceSell + itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            printName();
        }

        try {
            loadOption(paneParentOption_Product, itemPlat, plat);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Unselects a product in a carte copy: it removes the record, subtracts its price and restores
     * the button. It also deletes the product's removals and options in this copy, subtracting
     * their prices, and rebuilds the option area when anything was deleted.
     */
    private void doubleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo plat){
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if(listProducts.get(i).getIdProduct() == itemPlat.getID() && listProducts.get(i).getIdCarte() == plat.getId() && listProducts.get(i).getIndex_carte() == plat.getIndex_carte()){
                foundProduct = i;
            }
        }
        if(foundProduct != -1){
            listProducts.remove(foundProduct);
            btnItem.getStyleClass().remove("option_cell_selectionned");
            btnItem.getStyleClass().add("item_cell");
            btnItem.getStyleClass().add(bg_cell);
            priceSell = priceSell - itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            String name = "";
            if(itemPlat.getPriceSell() > 0){
                name += itemPlat.getName() + "\n" +
                        Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            }else{
                name += itemPlat.getName();
            }
            btnItem.setText(name);

            // Removing from the lists being walked would throw ConcurrentModificationException, so
            // removals go to copies and the originals are refilled from them afterwards.
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            boolean delete = false;
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if(ingredient.getIdCarte() == plat.getId() && ingredient.getIdProduct() == itemPlat.getID() && ingredient.getIndex_carte() == plat.getIndex_carte()){
                    listIngredient.remove(ingredient);
                    delete = true;
                }
            }
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if(supplement.getIdCarte() == plat.getId() && supplement.getIdProduct() == itemPlat.getID() && supplement.getIndex_carte() == plat.getIndex_carte()){
                    priceSell = priceSell - supplement.getPrice();
                    listSupplement.remove(supplement);
                    delete = true;
                }
            }
            if(delete){
                button_close.setText("Ajouter \n   " + printPriceSell());
                listChoiceSupplement.clear();
                listChoiceSupplement.addAll(listSupplement);
                listChoiceIngredient.clear();
                listChoiceIngredient.addAll(listIngredient);
                try {
                    loadOption(paneParentOption_Product, itemPlat, plat);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
            // The summary is refreshed even when the product had no options or removals.
            printName();
        }
    }
  
  
}
