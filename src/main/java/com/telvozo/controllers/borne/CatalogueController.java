/*
 * Runs the ordering screens of a self-service kiosk: a category and product catalogue, a
 * step-by-step configurator for option groups, removable ingredients and menu components, a basket
 * strip of ticket lines with a detail and edit view, and a page of extra products offered before
 * checkout. Choices build up in working lists that are handed to a TicketLineInfo on the shared
 * AppLocal.ticketBorne, after which loadPanier redraws the basket and starts fresh lists.
 * AppLocal.type_borne selects the horizontal or vertical layout. initialize must run after FXML
 * injection and before any other method.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCatalogCategories;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

import javax.swing.JFrame;

import org.apache.commons.io.FileUtils;

/**
 * FXML Controller class
 *
 */
public class CatalogueController {

    @FXML
    GridPane main_pane, pane_order, pane_detail_product, options_pane, catalog_pane, detail_line_pane,
            pane_grid_option, additionnal_pane, pane_line, info_product, center_pane, first_pane,
            pane_info_order, first_page_product, first_page_catalog, pane_body_catalog, pane_preview_product,
            pane_next_products, pane_items_option, pane_previous_item, list_items, pane_next_item,
            pane_groupe_option, pic_catalog_pane, catalog_left_pane, catalog_right_pane, pane_back, previous_pane,
            second_pane_back, pic_additionnal_pane, scroll_additional, pane_preview_additional,
            list_additional, pane_next_additional, pane_previous_goption, list_goptions,
            pane_groupe_option_1, pane_next_goption, pane_scroll_categories, pane_next_categories,
            pane_preview_categories, list_categories, pane_scroll_product, list_products, pane_name_product;
    /**
     * Header and detail labels: order type and total, the edited line's quantity, the product
     * name, the running price and the text summary of chosen options written by printName, and the
     * current category name shown in vertical layout.
     */
    @FXML Label label_type_order, label_total_order, qtt, name_line_product, name_product, price_product,
            options_product, title_dessert, label_recette, label_pic, name_category;
    /**
     * Navigation and action buttons get their icons and theme colours in initialize. The paging
     * buttons are added to and removed from their holder panes by the paging methods rather than
     * hidden, so a button's presence in its holder is what tells the customer another page exists.
     */
    @FXML
    Button  btn_valid_additional,btn_delete, btn_finish, btn_update, btn_cancel,
            btn_cancel_option, btn_retour, btn_previous_pane, btn_products_next,
            btn_products_previous,btn_categories_previous,btn_categories_next,btn_item_previous,
            btn_item_next,btn_additional_next,btn_additional_previous,btn_goption_next,btn_goption_previous;
    /**
     * button_products_panier holds one button per ticket line and is rebuilt by loadPanier.
     * detail_line holds the read-only breakdown of a line built by showDetailLine.
     */
    @FXML FlowPane button_products, button_additional, detail_line, button_products_panier;
    @FXML ScrollPane scroll_products_panier, scroll_detail_line;
    /**
     * Category list used only in vertical layout, where each cell wraps a CatalogCatagory and is
     * drawn by CustomCatalogCategories.
     */
    @FXML ListView listCategories;
    @FXML ImageView pic,pic_additional, pic_product, pic_line;

    
    /**
     * Application root: supplies the data-access beans and the FX panel whose scene is replaced
     * when the summary or cancel page opens.
     */
    private JRootApp m_App;
    /**
     * Products shown in the vertical layout before any category is picked; read once in
     * initialize.
     */
    private List<ProductInfoExt> momentProducts;
    /**
     * Ticket line open in the detail view. It is set by showDetailLine and read by the quantity,
     * update, finish, cancel and remove actions, all of which use it without a null check, so they
     * must only be reachable from the detail view.
     */
    private TicketLineInfo currentLine;
    /**
     * Backing data for listCategories in vertical layout, emptied and refilled by
     * loadCategories_Vertical.
     */
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    /**
     * Data-access objects taken from the application bean registry in initialize. dlSales is given
     * dlItems there before it runs any catalogue query.
     */
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    /**
     * Root categories from dlSales, loaded once in initialize and used by both category layouts.
     */
    private List<CategoryInfo> categories;
    /**
     * Maps each page of the group-option bar to the type ("options", "ingredients" or "plats") of
     * the button in its first slot. nextPageGroupe and lastPageGroupe read it to load that group
     * when the page changes.
     */
    private HashMap<Integer,String> firstElementOfPage;
    /**
     * Page index to the option group in that page's first slot. There is an entry only when the
     * first slot holds an option group.
     */
    private HashMap<Integer,SupplementProduct> firstGOptions;
    /**
     * Position of a group across the whole bar to the option group at that position. nextOption
     * uses it to find the group behind indexAllG.
     */
    private HashMap<Integer,SupplementProduct> groupeOption;
    /**
     * Position across the bar to menu component group ("plat"), filled like groupeOption.
     */
    private HashMap<Integer,CarteOrderInfo> groupePlat;
    /**
     * Page index to the plat in that page's first slot, when the first slot holds a plat.
     */
    private HashMap<Integer,CarteOrderInfo> firstPlat;
    /**
     * Option group id to its bar button. It is used to restyle buttons, and by selectGroupeOption
     * to read the position stored on the button.
     */
    private HashMap<Integer,Button> goButtons;
    /**
     * Option group id to the bar page holding its button, used to jump to a failing group.
     */
    private HashMap<Integer,Integer> options_pages;
    /**
     * Plat id to its bar button, used for restyling and height adjustment.
     */
    private HashMap<Integer,Button> platButtons;
    /**
     * Position across the bar to group type. vloadAll numbers groups from 0 without gaps, so
     * size()-1 is the last group, and nextOption relies on that.
     */
    private HashMap<Integer,String> allGroupe;
    /**
     * Position of the group whose items are shown in the item grid. nextOption advances it, and
     * bar buttons, paging and selectGroupeOption set it directly.
     */
    private int indexAllG;
    /**
     * The single bar button that stands for all removable ingredients. Its "first" property is
     * "yes" when it sits in a page's first slot.
     */
    private Button btnGIngredient;
    /**
     * Product being configured; null between products. getProductPrice and Terminer take its price
     * as the base in preference to currentLine.
     */
    private ProductInfoExt productCurrent;
    /**
     * Extras the customer has ticked on the extras page, and all extras offered there.
     * existAdditionnal gives a product's position in the ticked list.
     */
    private List<ProductInfoExt> listChoiceAdditionnals, itemsAdditionnals;
    /**
     * Options picked for the product being configured. A new configuration replaces this list
     * rather than clearing it, so a list already handed to a ticket line keeps its contents.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Free options still available for the product being configured. It starts at the product's
     * option_free value. It drops by one when a priced option of a free-able group is taken at no
     * charge, and rises by one when such an option is removed.
     */
    private int optionFree;
    /**
     * Supplement item id to the button showing it, kept for selected options only, so that an
     * option dropped automatically when its group is full can be restyled.
     */
    private HashMap<Integer,Button> buttonOptions;
    /**
     * Ingredients the customer asked to remove. Each entry appears as "Sans <name>" in the
     * summary.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Option groups, menu component groups and removable ingredients of the product being
     * configured, read from dlSales when a product is opened. A product with none of the three
     * skips the configurator. listProducts holds the menu components chosen so far.
     */
    private List<SupplementProduct> options;
    private List<CarteOrderInfo> plats;
    private List<ProductTicket> listProducts;
    private List<SupplementItemInfo> ingredients;
    /**
     * Resolves image file names to files under the application's image folders.
     */
    private FilerUtils m_FilerUtils = null;
    /**
     * Category whose products are shown; its name is restored in the vertical header by
     * showCatalog.
     */
    private CategoryInfo currentCategory;
    /**
     * pageGO is the visible page of the group bar, indexGroupe numbers groups while vloadAll
     * builds the bar, and rowSupported is the number of bar buttons per page.
     */
    private int  pageGO,indexGroupe, indexHelp,
        rowSupported;
    private int indexPane;
    /**
     * firstElement names the group type opened first with the bar. source_product is "catalog" or
     * "additional" depending on where the configurator was opened, which decides how
     * addProduct_Options stores the line and which screen it returns to.
     */
    private String firstElement,source_product;
    private int  numberPage;
    private Timer timer;
    private TimerTask task;
    /**
     * Catalogue scene, passed on to the summary and cancel controllers' initialize.
     */
    private Scene scene;
    private List<PhotoDispaly> listPhoto;
    private int x;
    /**
     * height_header is the rendered height of the logo, set by setImageLogo and read by
     * getNewPosition.
     */
    private double height_header,heightPub, widthPub;
    private static final int SCALE_FACTOR = 6;
    /**
     * Running estimate of the detail view's content height. showDetailLine resets it, and the
     * ingredient, option and component loaders add the height of each heading and button they
     * create.
     */
    private double heightDetailLineReal;
    /**
     * True while an existing line is being edited from its detail view. It makes nextOption call
     * validateUpdate instead of adding a line, and makes cancelLine return to the detail view.
     */
    private boolean update;
    /**
     * Properties key under which each group-bar button stores its position in the bar. Click
     * handlers and selectGroupeOption read it back into indexAllG.
     */
    private final String DATA_KEY_INDEX = "KEY_INDEX";
    /**
     * Theme colours as CSS colour strings from ColorUtils, spliced into inline styles throughout.
     */
    private String color_hex;
    private String color_light_hex;
    private Color color_light;
    /**
     * Image caches keyed by product, supplement item or option group id. They hold soft references
     * so the JVM may reclaim images under memory pressure. A cleared reference reads as null and
     * the caller loads the file again.
     */
    private HashMap<Integer,SoftReference> refOptions,refProducts,refPlats,refGOptions,refAddtionals;
    private Label labelText;
    /**
     * Measured image sizes for the grid being built. Each addImage* helper appends the bounds of
     * the ImageView it created. The loader then takes the maximum with grand_height, so every
     * button in the grid gets the same size.
     */
    private List<Double>
            image_option_heights,image_goption_heights,
            image_products_height,image_additionnal_height,image_plats_height;
    private List<Double>
            image_option_width,image_goption_width,
            image_products_width,image_additionnal_width,image_plats_width,image_categories_height,image_categories_width;
    /**
     * Cells of the grid currently being built for options, menu components and extras.
     */
    private List<Button> buttonItems;
    private List<Button> buttonPlats;
    private List<GridPane> paneAdditionnals;
    /**
     * Grid limits per layout, set at the top of initialize. Dividing an area by them gives the
     * default cell size, and they cap the number of columns a page may use.
     */
    private int MAX_LINE_OPTION,MAX_COLUMN_OPTION,
            MAX_LINE_PRODUCT,MAX_COLUMN_PRODUCT,
            MAX_LINE_ADDITIONNAL,MAX_COLUMN_ADDITIONNAL,
            MAX_LINE_CATEGORY,MAX_COLUMN_CATEGORY;
    /**
     * Number of pages in the group-option bar, computed by vloadAll.
     */
    private int numberPageGO;
    /**
     * One GridPane per page of a paged grid. Only the current page is attached to its list_*
     * holder at a time.
     */
    private GridPane[] panesGO,pane_products,pane_categories;
    private List<Button> buttons_products,buttons_categories;
    /**
     * Page counts and current page indexes for the product and category grids. The next and
     * previous methods keep the current page within 0..count-1.
     */
    private int number_pages_products,number_pages_categories,page_product,page_categories;
    /**
     * Pages of the item grid (options, ingredients or components of the selected group) and of the
     * extras grid, with their counts and current indexes.
     */
    private GridPane[] pane_items;
    private int number_page_item,page_item;
    private GridPane[] pane_additionnals;
    private int number_page_additionnal,page_additionnal;

    /**
     * No-argument constructor required by FXMLLoader. All setup happens in initialize(JRootApp,
     * Scene), which FXMLLoader does not call by itself because it takes parameters; the owner must
     * call it after loading.
     */
    public CatalogueController() {

    }

    /**
     * Initializes the controller class.
     * @param app
     * @param scene
     * @throws BasicException
     * @throws URISyntaxException
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException, URISyntaxException {
        // Grid limits for each orientation: horizontal kiosks get wide, short grids (options 2
        // rows by 6 columns) and vertical ones tall, narrow grids (options 4 rows by 5 columns).
        // They must be set first, because the size helpers and loaders below divide by them.
        MAX_LINE_OPTION=AppLocal.type_borne.equals("horizontal")?2:4;
        MAX_COLUMN_OPTION=AppLocal.type_borne.equals("horizontal")?6:5;
        MAX_LINE_PRODUCT=AppLocal.type_borne.equals("horizontal")?2:3;
        MAX_COLUMN_PRODUCT=AppLocal.type_borne.equals("horizontal")?4:2;
        MAX_LINE_ADDITIONNAL=AppLocal.type_borne.equals("horizontal")?2:3;
        MAX_COLUMN_ADDITIONNAL=AppLocal.type_borne.equals("horizontal")?3:3;
        MAX_LINE_CATEGORY=AppLocal.type_borne.equals("horizontal")?2:3;
        MAX_COLUMN_CATEGORY=AppLocal.type_borne.equals("horizontal")?4:3;

        // Arrow icons are decoded once at 40 by 30 px. Each button gets its own ImageView because
        // a JavaFX node can have only one parent, while the Image itself can be shared.
        Image imageNext=new Image(getClass().getResource("/com/telvozo/images/btn_next.png").toURI().toString(),40,30,false,false);
        Image imagebPrevious=new Image(getClass().getResource("/com/telvozo/images/btn_previous.png").toURI().toString(),40,30,false,false);
        Image imageRight=new Image(getClass().getResource("/com/telvozo/images/btn_right.png").toURI().toString(),40,30,false,false);
        Image imageLeft=new Image(getClass().getResource("/com/telvozo/images/btn_left.png").toURI().toString(),40,30,false,false);
        Image imageBack=new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        btn_previous_pane.setGraphic(new ImageView(imageBack));
        btn_products_next.setGraphic(new ImageView(imageNext));
        btn_products_previous.setGraphic(new ImageView(imagebPrevious));
        btn_categories_next.setGraphic(new ImageView(imageNext));
        btn_categories_previous.setGraphic(new ImageView(imagebPrevious));
        btn_item_previous.setGraphic(new ImageView(imagebPrevious));
        btn_item_next.setGraphic(new ImageView(imageNext));
        btn_additional_previous.setGraphic(new ImageView(imagebPrevious));
        btn_additional_next.setGraphic(new ImageView(imageNext));
        btn_goption_previous.setGraphic(new ImageView(imageLeft));
        btn_goption_next.setGraphic(new ImageView(imageRight));
        m_App=app;
        buttons_products =new ArrayList<>();
        buttons_categories=new ArrayList<>();
        // Horizontal layout shows categories across the full width and swaps them for products on
        // selection. Vertical layout places the category list and the product grid side by side,
        // products taking three quarters of the width, so the back button is hidden.
        if(AppLocal.type_borne.equals("horizontal")){
            pane_body_catalog.getChildren().clear();
            pane_scroll_categories.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_body_catalog.add(pane_scroll_categories, 0, 0);
            pane_preview_product.setAlignment(Pos.CENTER);
            pane_next_products.setAlignment(Pos.CENTER);
        }
        else{
            pane_body_catalog.getChildren().clear();
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth()*0.75);
            pane_body_catalog.add(listCategories, 0, 0);
            pane_body_catalog.add(pane_scroll_product, 1, 0);
            pane_preview_product.setAlignment(Pos.CENTER_RIGHT);
            pane_next_products.setAlignment(Pos.CENTER_RIGHT);
            btn_previous_pane.setVisible(false);
        }
        // Caches, measurement lists and cell lists are created before setImageLogo, showCatalog
        // and the loaders run, because those methods write to them.
        refOptions=new HashMap<>();
        refProducts=new HashMap<>();
        refPlats=new HashMap<>();
        refGOptions=new HashMap<>();
        refAddtionals =new HashMap<>();
        image_option_heights=new ArrayList<>();
        image_plats_height=new ArrayList<>();
        image_goption_heights=new ArrayList<>();
        image_products_height=new ArrayList<>();
        image_additionnal_height=new ArrayList<>();
        image_option_width=new ArrayList<>();
        image_plats_width=new ArrayList<>();
        image_goption_width=new ArrayList<>();
        image_products_width=new ArrayList<>();
        image_additionnal_width=new ArrayList<>();
        image_categories_height=new ArrayList<>();
        image_categories_width=new ArrayList<>();
        buttonItems=new ArrayList<>();
        buttonPlats=new ArrayList<>();
        paneAdditionnals=new ArrayList<>();
        // The configured kiosk colours are turned into CSS colour strings and applied to headers,
        // paging buttons and outlined action buttons.
        color_hex= ColorUtils.getColor(AppLocal.color_borne);
        color_light_hex= ColorUtils.getColor(AppLocal.color_light_borne);
        catalog_pane.setVgap(0);
        catalog_pane.setHgap(0);
        catalog_pane.setAlignment(Pos.TOP_CENTER);
        pic_additionnal_pane.setStyle("-fx-background-color: "+color_hex+";");
        label_pic.setStyle("-fx-background-color: "+color_hex+";");
        second_pane_back.setStyle("-fx-background-color: "+color_hex+";");
        btn_products_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_products_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_categories_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_categories_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_previous_pane.setStyle("-fx-background-color: "+color_hex+";");
        btn_item_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_item_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_additional_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_additional_previous.setStyle("-fx-background-color: "+color_hex+";");
        btn_goption_next.setStyle("-fx-background-color: "+color_hex+";");
        btn_goption_previous.setStyle("-fx-background-color: "+color_hex+";");
        pane_info_order.setStyle("-fx-background-color: "+color_hex+";");
        label_recette.setStyle("-fx-background-color: "+color_hex+";");
        name_product.setStyle("-fx-background-color: "+color_hex+";");
        pane_name_product.setStyle("-fx-background-color: "+color_hex+";");
        price_product.setStyle("-fx-text-fill: "+color_hex+";");
        options_product.setStyle("-fx-text-fill: white ; -fx-background-color: "+ color_light_hex +";");
        options_product.setWrapText(true);

        btn_delete.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+color_hex+";");
        btn_update.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+color_hex+";");
        btn_cancel.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+color_hex+";");
        btn_cancel_option.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+color_hex+";");
        btn_retour.setStyle("-fx-border-color: "+color_hex+"; -fx-text-fill: "+color_hex+";");
        scroll_products_panier.setStyle("-fx-border-color: "+color_hex+";");
        // Bookkeeping maps for the group-option bar; vloadAll clears and refills most of them each
        // time a product is opened.
        firstGOptions = new HashMap<>();
        groupeOption = new HashMap<>();
        groupePlat = new HashMap<>();
        firstElementOfPage = new HashMap<>();
        firstPlat=new HashMap<>();
        goButtons=new HashMap<>();
        options_pages=new HashMap<>();
        allGroupe=  new HashMap<>();
        platButtons=   new HashMap<>();
        // Must be set before setImageLogo, which resolves the logo file through it.
        m_FilerUtils= FilerUtils.getInstance();
        heightPub=(AppVarUtils.getScreenDimension().getHeight() * 0.15);
        widthPub=(AppVarUtils.getScreenDimension().getWidth());
        this.scene=scene;
        // Beans are looked up by class name. dlSales needs dlItems before getMomentProducts and
        // the other product queries.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        buttonOptions = new HashMap<>();
        momentProducts = dlSales.getMomentProducts();
        // setImageLogo must run before getNewPosition below, which reads the height_header it sets
        // from the logo's rendered height.
        setImageLogo();
        showCatalog();
        productCurrent =null;
        observableListCategories= FXCollections.observableArrayList();
        listItemsCategories=new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient    = new ArrayList<>();
        listChoiceAdditionnals  = new ArrayList<>();
        itemsAdditionnals       = new ArrayList<>();
        categories = dlSales.getRootCategories();
        // Publishes the vertical centre of the category list area. Example: logo height 120 on a
        // 1920 px tall screen gives 120 + 1920 × 0.6 / 2 = 696.
        AppLocal.new_position_category=getNewPosition();
        // Each list cell is drawn by CustomCatalogCategories, which receives the list's items.
        listCategories.setCellFactory(new Callback<ListView<CatalogCatagory>, ListCell<CatalogCatagory>>() {
            @Override
            public CustomCatalogCategories call(ListView<CatalogCatagory> listView) {
                return new CustomCatalogCategories(listCategories.getItems());
            }
        });
        // Categories and the order header are drawn once data and layout are ready. The vertical
        // layout also fills the product grid with the products of the moment, so it is not empty
        // before a category is picked.
        loadCategories();
        loadInfoOrder();
        if(!AppLocal.type_borne.equals("horizontal"))
            loadMomentProduct();

    }

    /**
     * Charger la liste des catégories
     */
    public void loadCategories(){
        // Horizontal layout hides the back button because the category grid is its top level.
        if(AppLocal.type_borne.equals("horizontal")){
            btn_previous_pane.setVisible(false);
            loadCategories_Horizontal();
        }
        else{
            loadCategories_Vertical();
        }
    }

    /**
     * Charger la liste des catégories version verticale(liste des categories)
     */
    public void loadCategories_Vertical(){
        if(listCategories.getItems().isEmpty()){
            listCategories.getItems().clear();
        }
        if(!listItemsCategories.isEmpty()){
            listItemsCategories.clear();
        }
        if(!observableListCategories.isEmpty()){
            observableListCategories.clear();
        }
        // index is each category's position, stored in its CatalogCatagory.
        int index=0;
        currentCategory=null;
        for(CategoryInfo category:categories){
            CatalogCatagory componentLine=new CatalogCatagory(category,index);
            // Tap and drag are told apart with shared flags. The release handler decides whether
            // the following click counts, and the click handler acts only when it does. This works
            // because JavaFX delivers MOUSE_RELEASED before MOUSE_CLICKED for the same gesture.
            componentLine.getButton().setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    if(AppLocal.click_list_category){
                        try {
                            deselectAllCategories();
                            // All cells are reset first, then the chosen one gets a white
                            // background and a 2 px theme-coloured border, so at most one category
                            // looks selected.
                            componentLine.getButton().setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000; -fx-border-width: 2; -fx-border-color: "+ color_hex + " "+ color_hex + " "+ color_hex + " "+ color_hex + ";");
                            loadProductOfCategory(componentLine.getCategory());
                            // Clears the gesture flags so the next touch starts from a clean
                            // state.
                            AppLocal.event_drag=false;
                            AppLocal.event_action=false;
                        } catch (Exception ex) {
                           LogToFile.log("sever",ex.getMessage(),ex);
                        }
                    }
                }
            });
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                        // Records that the button fired during this gesture; the release handler
                        // reads it.
                        AppLocal.event_action=true;
                }
            });
            componentLine.getButton().setOnMouseReleased(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // More than four recorded drag steps counts as a drag. A fired action together
                    // with a drag blocks the coming click; anything else allows it. Example: a
                    // touch with three steps counts as a tap and selects the category.
                    boolean drag=false;
                    if(AppLocal.step_drag.size()>4)
                        drag=true;

                    if(AppLocal.event_action && drag){
                        AppLocal.click_list_category=false;
                    }else{
                        AppLocal.click_list_category=true;
                    }
                    // Both flags are reset on every release, so state never leaks from one gesture
                    // to the next.
                    AppLocal.event_action=false;
                    AppLocal.step_drag.clear();
                }
            });
            listItemsCategories.add(componentLine);
            index++;
        }
        // setAll replaces the observable contents in one change, which the ListView picks up once.
        observableListCategories.setAll(listItemsCategories);
        listCategories.setItems(observableListCategories);
    }

    /**
     * Charger la liste des catégories version horizontale
     */
    public void loadCategories_Horizontal(){
        // Default cell size divides the category area by the grid limits. Example on a 1920 by
        // 1080 horizontal screen: 1920 / 4 = 480 px wide and 1080 × 0.6 / 2 = 324 px high.
        buttons_categories.clear();
        double width_category=getWidth_Category()/MAX_COLUMN_CATEGORY;
        double height_category=getHeight_Category()/MAX_LINE_CATEGORY;
        image_categories_height.clear();
        image_categories_width.clear();
        for(CategoryInfo category:categories){
            Button btnCategory=new Button();
            btnCategory.setPrefWidth(width_category);
            btnCategory.setPrefHeight(height_category);
            btnCategory.setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000;");
            try{
                // Builds the button's graphic; a failure is logged and the button keeps its
                // default size and no graphic.
                addImageCategory(btnCategory,category);
            }catch (Exception ex){
                LogToFile.log("sever", ex.getMessage(), ex);
            }

            // Each handler captures its own category from the loop variable.
            btnCategory.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try{
                        loadProductOfCategory(category);
                    } catch (Exception ex){
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
            buttons_categories.add(btnCategory);

        }
        // When image sizes were recorded, horizontal layout sets every button's width from the
        // widest image, never below width / MAX_COLUMN_CATEGORY. Vertical layout sets height from
        // the tallest image divided by 0.75, because the image area takes 75% of the button, never
        // below height / MAX_LINE_CATEGORY.
        double height_button=height_category;
        double width_button=width_category;
        if(AppLocal.type_borne!=null){
            if(AppLocal.type_borne.equals("horizontal")){
                if(image_categories_width.size()>0){
                    width_button=grand_height(image_categories_width);
                    width_button=width_button < getMinWidthCategory()? getMinWidthCategory():width_button;
                    for(Button buttonItem:buttons_categories){
                        buttonItem.setPrefWidth(width_button);
                    }
                }
            }
            else{
                if(image_categories_height.size()>0){
                    height_button=(grand_height(image_categories_height)/0.75);
                    height_button=height_button < getMinHeightCategory()? getMinHeightCategory():height_button ;
                    for(Button buttonItem:buttons_categories){
                        buttonItem.setPrefHeight(height_button);
                    }
                }
            }

        }
        // Columns are the whole number of buttons that fit the width, capped at the grid limit.
        // Rows are the area height over the button height, rounded. Example: 1920 / 480 = 4
        // columns, round(648 / 324) = 2 rows, so 10 categories give ceil(10 / 8) = 2 pages.
        double height_categories=getHeight_Category();
        int buttons_of_line = (int) (getWidth_Category() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_CATEGORY ? MAX_COLUMN_CATEGORY : buttons_of_line;
        double max_lines=(int)Math.round(height_categories/height_button);
        number_pages_categories =  (int)java.lang.Math.ceil((double) buttons_categories.size()/(max_lines*buttons_of_line)) ;

        pane_categories =new GridPane[number_pages_categories];
        for(int i=0;i<number_pages_categories;i++){
            pane_categories[i]=new GridPane();
            pane_categories[i].setVgap(2);
            pane_categories[i].setHgap(2);
            pane_categories[i].setAlignment(Pos.CENTER);
            pane_categories[i].getStyleClass().add("bg-white");
        }
        // Buttons fill each page row by row. When the last column of the last row is filled,
        // placement moves to the next page at row 0, column 0.
        int index_category=0;
        int column_category=0;
        int row_category=0;
        for(Button buttonItem : buttons_categories){
            pane_categories[index_category].add(buttonItem, column_category, row_category);
            if(column_category < buttons_of_line - 1){
                column_category++;
            } else {
                if(row_category < max_lines-1){
                    row_category++;
                    column_category = 0;
                } else {
                    index_category++;
                    row_category=0;
                    column_category=0;
                }
            }
        }

        pane_scroll_categories.getChildren().clear();
        list_categories.getChildren().clear();

        // With one page the grid sits alone in its holder. With several, the previous and next
        // holders go above and below it, and only "next" is shown on page 0. No categories gives
        // zero pages and an empty holder.
        if(number_pages_categories > 0){
            page_categories = 0;
            list_categories.add(pane_categories[page_categories],0,0);
            if(number_pages_categories<=1){
                pane_scroll_categories.add(list_categories, 0, 0);
            }
            else {
                pane_preview_categories.getChildren().clear();
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next, 0, 0);
                pane_scroll_categories.add( pane_preview_categories, 0, 0);
                pane_scroll_categories.add( list_categories, 0, 1);
                pane_scroll_categories.add( pane_next_categories, 0, 2);
            }
        }
    }

    /**
     * Charger la liste des produits pour la catégorie choisie
     * @param category choisi
     * @throws BasicException
     */
    public void loadProductOfCategory(CategoryInfo category) throws BasicException{
        // Records the category so showCatalog can restore its name in the vertical header.
        currentCategory=category;
        name_category.setText(category.getName());
        // The category's catalogue products come from dlSales and are drawn by loadProducts.
        List<ProductInfoExt> products= dlSales.getProductCatalogBorne(category.getID());
        loadProducts(products);
    }

    /**
     * Charger la list des produits
     * @param products
     * @throws BasicException
     */
    public void loadProducts(List<ProductInfoExt> products) throws BasicException{
        // In horizontal layout products replace the category grid, and the back button returns to
        // it through loadPaneCategories.
        if(AppLocal.type_borne.equals("horizontal")){
            pane_body_catalog.getChildren().clear();
            pane_body_catalog.add(pane_scroll_product, 0, 0);
            btn_previous_pane.setVisible(true);
        }
        buttons_products.clear();
        // Default product cell. Example horizontal at 1920 by 1080: 480 by 324 px. Vertical at
        // 1080 by 1920: 1080 × 0.75 / 2 = 405 px wide and 1152 / 3 = 384 px high.
        double width_product=getWidth_Product()/MAX_COLUMN_PRODUCT;
        double height_product=getHeight_Product()/MAX_LINE_PRODUCT;
        image_products_height.clear();
        image_products_width.clear();
        for(ProductInfoExt product:products){
            Button btnProdcut=new Button();
            btnProdcut.setPrefWidth(width_product);
            btnProdcut.setPrefHeight(height_product);
            // Sold-out products stay visible but their buttons are disabled, so they cannot be
            // chosen.
            if(product.isSold_out()){
                btnProdcut.setDisable(true);
            }
            btnProdcut.setStyle("-fx-background-color: #ffffff;");
            try{
                addImageProduct(btnProdcut,product);
            }catch (Exception ex){
                LogToFile.log("sever",ex.getMessage(),ex);
            }

            // Each handler captures its own product and opens it through chooseProduct.
            btnProdcut.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try{
                        chooseProduct(product);
                    }catch (Exception ex){
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }

                }
            });
            buttons_products.add(btnProdcut);
            
        }
        // Same resizing rule as categories. Horizontal layout uses the widest image, at least
        // width / MAX_COLUMN_PRODUCT. Vertical layout uses the tallest image over 0.75, at least
        // height / MAX_LINE_PRODUCT. Example: a tallest image of 300 px gives 400 px buttons.
        double height_button=height_product;
        double width_button=width_product;
        if(AppLocal.type_borne!=null){
            if(AppLocal.type_borne.equals("horizontal")){
                if(image_products_width.size()>0){
                    width_button=grand_height(image_products_width);
                    width_button=width_button < getMinWidthProduct()? getMinWidthProduct():width_button;
                    for(Button buttonItem:buttons_products){
                        buttonItem.setPrefWidth(width_button);
                    }
                }

            }
            else{
                if(image_products_height.size()>0){
                    height_button=(grand_height(image_products_height)/0.75);
                    height_button=height_button < getMinHeightProduct()? getMinHeightProduct():height_button ;
                    for(Button buttonItem:buttons_products){
                        buttonItem.setPrefHeight(height_button);
                    }
                }

            }

        }
        // Paging example in vertical layout: 810 / 405 = 2 columns, round(1152 / 400) = 3 rows, so
        // 7 products make ceil(7 / 6) = 2 pages.
        double height_products=getHeight_Product();
        int buttons_of_line = (int) (getWidth_Product() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;
        double max_lines=(int)Math.round(height_products/height_button);
        number_pages_products =  (int)java.lang.Math.ceil((double) buttons_products.size()/(max_lines*buttons_of_line)) ;

        pane_products =new GridPane[number_pages_products];
        for(int i=0;i<number_pages_products;i++){
            pane_products[i]=new GridPane();
            pane_products[i].setVgap(2);
            pane_products[i].setHgap(2);
            pane_products[i].setAlignment(Pos.CENTER);
            pane_products[i].getStyleClass().add("bg-white");
        }
        int index_product=0;
        int column_product=0;
        int row_product=0;
        for(Button buttonItem : buttons_products){
            pane_products[index_product].add(buttonItem, column_product, row_product);
            if(column_product < buttons_of_line - 1){
                column_product++;
            } else {
                if(row_product < max_lines-1){
                    row_product++;
                    column_product = 0;
                } else {
                    index_product++;
                    row_product=0;
                    column_product=0;
                }
            }
        }

        pane_scroll_product.getChildren().clear();
        list_products.getChildren().clear();

        // Shows page 0, adding the paging holders only when there is more than one page. An empty
        // product list leaves the area blank.
        if(number_pages_products > 0){
            page_product = 0;
            list_products.add(pane_products[page_product],0,0);
            if(number_pages_products<=1){
                pane_scroll_product.add(list_products, 0, 0);
            }
            else {
                pane_preview_product.getChildren().clear();
                pane_next_products.getChildren().clear();
                pane_next_products.add(btn_products_next, 0, 0);
                pane_scroll_product.add( pane_preview_product, 0, 0);
                pane_scroll_product.add( list_products, 0, 1);
                pane_scroll_product.add( pane_next_products, 0, 2);
            }
        }
    }

    /**
     * Choisir un produit
     * @param product choisi
     * @throws BasicException
     * @throws URISyntaxException
     */
    public void chooseProduct(ProductInfoExt product) throws BasicException, URISyntaxException {
        // Starts a fresh configuration with new lists, so lists already held by ticket lines are
        // untouched. The product's ingredients, option groups and menu components are read from
        // dlSales, and its free-option allowance is loaded into optionFree.
        productCurrent=product;
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient    = new ArrayList<>();
        buttonOptions=new HashMap<>();
        listProducts        = new ArrayList<>();
        ingredients         = dlSales.getIngredientsByProductsPop(product.getID());
        options             = dlSales.getSupplementsByProduct(product.getID());
        plats               = dlSales.getCartesByItem(product.getID());
        if(product!=null)
            optionFree = product.getOption_free();
        // A product with anything to configure opens the configurator in "catalog" mode. Otherwise
        // it goes straight to the ticket.
        if((ingredients.size() > 0) || (options.size() > 0) || (plats.size() > 0)){
            showNameProduct(productCurrent);
            showGridOption("catalog");
        }else{
            // With empty choice lists, existProduct matches an earlier regular line of the same
            // product that also has no ingredients or options. That line's quantity is raised
            // instead of adding a duplicate.
            int index=existProduct();
            if(index==-1){
                // The working lists themselves are given to the line. loadPanier then replaces
                // them with new empty ones, so the line keeps these.
                addTicketLine(product,product.getM_dPriceSell(),listChoiceSupplement,listChoiceIngredient,listProducts,false);
            }else{
                AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply()+1);
            }
            loadPanier();
        }
    }

    /**
     * Charger les informations de la commande en cours
     */
    public void loadInfoOrder(){
        // Header text from the shared ticket's order type and formatted total.
        label_type_order.setText("Ma commande  : " + AppLocal.ticketBorne.getType());
        label_total_order.setText("Total : "+AppLocal.ticketBorne.printTotal());
    }

    /**
     * Ajouter une ligne au ticket
     * @param product
     * @param price
     * @param listChoiceSupplement
     * @param listChoiceIngredient
     * @param listProducts
     * @param dessert
     * @throws BasicException
     */
    private void addTicketLine(ProductInfoExt product,double price, List<OptionItemOrder> listChoiceSupplement,List<ItemOrderInfo> listChoiceIngredient,List<ProductTicket> listProducts,boolean dessert) throws BasicException{
        // New lines always start at quantity 1.0. The tax comes from the product's tax category,
        // and its rate is passed separately. The line keeps the choice lists it is given, so
        // callers pass copies or lists they are about to replace.
        TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryID());
        TicketLineInfo line = new TicketLineInfo(
                product,
                1.0,
                price,
                tax,
                listChoiceIngredient,
                listChoiceSupplement,
                product.isMenu(),
                tax.getRate(),
                listProducts,
                null,
                null,
                0.0,
                null,
                false,
                null,
                null,
                null
        );

        // An extra is tagged with its own product id as id_dessert. indice_line_dessert finds it
        // by that tag, and existProduct and removeDessert treat -1 as a regular line. Extras and
        // regular products use separate image caches.
        if(dessert){
            line.setId_dessert(product.getID());
            if(refAddtionals.containsKey(product.getID()) && refAddtionals.get(product.getID())!=null){
                line.setImage_product((Image) refAddtionals.get(product.getID()).get());
            }
            // On a cache miss the product's image file is used. If there is none, the bundled
            // placeholder is copied to a file and loaded from there. The loaded image is then
            // stored in the cache for later calls.
            if(line.getImage_product()==null){
                File image=null;
                if(product.getPath() != null){
                    image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
                }
                if(image==null || !image.exists()){
                    try{
                        InputStream inputStream= getClass().getResourceAsStream("/com/telvozo/images/product.png");
                        image=new File("src/main/resources/targetFile.tmp");
                        FileUtils.copyInputStreamToFile(inputStream,image);
                    }catch (Exception ex){
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
                if(image.exists()){
                    Image image_additional = new Image(image.toURI().toString());
                    if(!refAddtionals.containsKey(product.getID())){
                        refAddtionals.put(product.getID(),new SoftReference<>(image_additional));
                    }else if(refAddtionals.get(product.getID())==null){
                        refAddtionals.replace(product.getID(),new SoftReference(image_additional));
                    }

                }
            }
        }
        else{
            // Regular products share refProducts with the catalogue grid, so an image shown on a
            // product button is usually already cached.
            if(refProducts.containsKey(product.getID()) && refProducts.get(product.getID())!=null){
                line.setImage_product((Image) refProducts.get(product.getID()).get());
            }
            if(line.getImage_product()==null){
                File image=null;
                if(product.getPath() != null){
                    image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
                }
                if(image==null || !image.exists()){
                    try{
                        InputStream inputStream= getClass().getResourceAsStream("/com/telvozo/images/product.png");
                        image=new File("src/main/resources/targetFile.tmp");
                        FileUtils.copyInputStreamToFile(inputStream,image);
                    }catch (Exception ex){
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
                if(image.exists()){
                    Image image_additional = new Image(image.toURI().toString());
                    if(!refProducts.containsKey(product.getID())){
                        refProducts.put(product.getID(),new SoftReference<>(image_additional));
                    }else if(refProducts.get(product.getID())==null){
                        refProducts.replace(product.getID(),new SoftReference(image_additional));
                    }
                }
            }
        }
        // The caller must refresh the basket afterwards; this method does not redraw anything.
        AppLocal.ticketBorne.addLine(line);
    }

    /**
     * Charger le panier
     */
    private void loadPanier() {
        // Starts new choice lists. This must only run after any line being added has received its
        // own lists.
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient    = new ArrayList<>();
        listProducts        = new ArrayList<>();
        if(button_products_panier!=null){
            if(button_products_panier.getChildren()!=null){
                button_products_panier.getChildren().clear();
            }
        }
        button_products_panier.setVgap(2);
        button_products_panier.setHgap(2);

        // Basket buttons are sized from the strip's preferred size: six per row with 2 px gaps,
        // and 30 px held back when there are lines. Example: a 960 px strip gives (960 − 30) / 6 −
        // 2 = 153 px per button.
        double heightLine = button_products_panier.getPrefHeight();
        double widthLine = button_products_panier.getPrefWidth();
        if(AppLocal.ticketBorne!=null){
            if(AppLocal.ticketBorne.getLinesCount() > 0){
                widthLine = widthLine - 30;
            }
            for(TicketLineInfo line : AppLocal.ticketBorne.getLines()){
               Button btnLine = new Button();
               // Horizontal layout uses one row of full height. Vertical layout uses half height,
               // so two rows fit.
               if(AppLocal.type_borne.equals("horizontal"))
                    btnLine.setPrefHeight(heightLine-2);
                else
                   btnLine.setPrefHeight(heightLine / 2 - 2);
                btnLine.setPrefWidth(widthLine/6 - 2);
                btnLine.getStyleClass().add("btn_empty");
                btnLine.setStyle("-fx-border-color: "+ color_hex +"; -fx-text-fill: "+ color_hex +";");
                btnLine.setWrapText(true);
                // Three-line label: product name, "X" with the quantity, and the line's value.
                btnLine.setText(line.getNameProduct() + "\n" + "X" + line.printMultiply() + "\n" + line.printValue());
                // Tapping a basket button opens that line in the detail view.
                btnLine.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        try{
                            showDetailLine(line);
                        }catch (Exception ex){
                            LogToFile.log("sever",ex.getMessage(),ex);
                        }

                    }
                });
               button_products_panier.getChildren().add(btnLine);
            }
            // The header total is refreshed together with the strip, so both always reflect the
            // same ticket state.
            label_total_order.setText("Total : "+AppLocal.ticketBorne.printTotal());

        }

    }

    /**
     * Montrer details de la ligne choisie
     * @param line
     * @throws BasicException
     */
    public void showDetailLine(TicketLineInfo line) throws BasicException{
        // Enters edit mode. The line's lists are copied into the working lists, so changes stay
        // off the line until validateUpdate assigns them. The product and its groups are reloaded
        // so the configurator can be reopened with showUpdate.
        update=true;
        currentLine=line;
        listChoiceIngredient=new ArrayList<>(currentLine.getListIngredients());
        listChoiceSupplement=new ArrayList<>(currentLine.getListSupplements());
        listProducts=new ArrayList<>(currentLine.getListProducts());
        ProductInfoExt produitLine = dlSales.getProductInfoById(line.getProductID());
        productCurrent =produitLine;
        ingredients     = dlSales.getIngredientsByProductsPop(produitLine.getID());
        options         = dlSales.getSupplementsByProduct(produitLine.getID());
        plats           = dlSales.getCartesByItem(produitLine.getID());
        showFirstPaneProduct(produitLine);
        detail_line.getChildren().clear();
        heightDetailLineReal=0;
        // The detail area is treated as full at 0.8 × 0.9 = 72% of pane_line's preferred height.
        // Example: 500 px gives 360 px. Content estimated above that leaves 90 px of margin
        // instead of 60.
        double heightDetail_line = pane_line.getPrefHeight() * 0.8 * 0.9;
        if(line.getListIngredients().size()>0){
            loadIngredientsLine(line);
        }
        if(line.getListSupplements().size()>0){
            loadSupplementLine(line);
        }
        if(line.getListProducts().size()>0){
            loadPlatLine(line);
        }
        if(heightDetailLineReal > heightDetail_line){
            detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 90.0);
        } else {
            detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 60.0);
        }

        // The scroll area is hidden for a line with no ingredients, options or components.
        if( (line.getListIngredients().size() <= 0) && (line.getListSupplements().size() <= 0) && (line.getListProducts().size() <= 0)){
            scroll_detail_line.setVisible(false);
        }
        else{
            scroll_detail_line.setVisible(true);
        }

        // The edit button appears only if the product has something to configure; showUpdate needs
        // at least one group.
        if( (ingredients.size() <= 0) && (options.size() <= 0) && (plats.size() <= 0) )
            btn_update.setVisible(false);
        else
            btn_update.setVisible(true);

        // Switches the main area to the order view with the detail panel, showing the line's
        // quantity.
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(detail_line_pane, 0, 0);
        qtt.setText(line.printMultiply());

    }

    /**
     * Supprimer une ligne de ticket
     */
    public void removeLine(){
        // removeDessert runs first so an extra loses its selection on the extras page before its
        // line is removed from the ticket.
        update=false;
        removeDessert(currentLine);
        AppLocal.ticketBorne.getLines().remove(currentLine);
        currentLine = null;
        loadPanier();
        showCatalog();
    }

    /**
     * Ajouter ou modifier une ligne de ticket
     */
    public void Terminer(){
        // Leaves edit mode and stores the unit price: product price, or the line's own product
        // price when no product is loaded, plus every option and component. Quantity is not
        // included. Example: 8.00 + 0.50 + 2.00 = 10.50.
        update=false;
        double price = 0.0;
        if(productCurrent != null){
            price = productCurrent.getPriceSell();
        }else{
            price = currentLine.getPriceProduct();
        }
        for(OptionItemOrder optionItemOrder : listChoiceSupplement){
            price += optionItemOrder.getPrice();
        }
        for(ProductTicket item : listProducts){
            price += item.getPriceProduct();
        }
        currentLine.setPrice(price);
        currentLine = null;
        loadPanier();
        showCatalog();
    }

    /**
     * Incrementer la quantité du produit
     */
    public void increaseQtt(){
        // The price label shows the total for the new quantity, because getProductPrice multiplies
        // by currentLine's quantity.
        currentLine.setMultiply(currentLine.getMultiply()+1);
        price_product.setText(printPrice(getProductPrice()));
        qtt.setText(currentLine.printMultiply());
    }

    /**
     * Decrementer la quantité du produit
     */
    public void decreaseQtt(){
        // Quantity never goes below 1 here; removing the line is done with removeLine.
        if(currentLine.getMultiply() > 1) {
            currentLine.setMultiply(currentLine.getMultiply()-1);
            price_product.setText(printPrice(getProductPrice()));
            qtt.setText(currentLine.printMultiply());
        }
    }

    /**
     * Retour sur la page des catégories
     */
    public void loadPaneCategories(){
        // Back from products to categories in horizontal layout.
        pane_body_catalog.getChildren().clear();
        pane_body_catalog.add( pane_scroll_categories, 0, 0);
        btn_previous_pane.setVisible(false);
    }
    /**
     * Affichage du catalogue
     */
    public void showCatalog(){
        // Puts the catalogue back in the main area. Horizontal layout returns to the category
        // grid; vertical keeps its products and restores the category title, empty when none was
        // chosen.
        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
        if(AppLocal.type_borne.equals("horizontal")){
            pane_body_catalog.getChildren().clear();
            pane_body_catalog.add( pane_scroll_categories, 0, 0);
            btn_previous_pane.setVisible(false);
        }
        else{
            if(currentCategory!=null){
                name_category.setText(currentCategory.getName());
            }
            else{
                name_category.setText("");
            }
        }
    }
    /**
     * Affichage nom du produit
     */
    public void showNameProduct(ProductInfoExt product){
        // Refreshes the options summary, then the name and running price.
        printName();
        showFirstPaneProduct(product);
    }

    /**
     * Affichage nom ligne du ticket
     * @param produitLine
     * @throws BasicException
     */
    public void showNameLine(ProductInfoExt produitLine) throws BasicException{
        // Shows the product price of a line with its name and options summary.
        showFirstPaneProduct(produitLine);
        price_product.setText(produitLine.printPriceSell());
        printName();

    }

    /**
     * Charger la grille des options
     * @param source
     * @throws BasicException
     * @throws URISyntaxException
     */
    private void showGridOption(String source) throws BasicException, URISyntaxException {
        // Records the source, builds the group bar (which also loads the first group's items),
        // resets indexPane, and shows the options panel inside the order view.
        source_product=source;
        vloadAll(ingredients,options,plats);
        indexPane = 0;
        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(options_pane, 0, 0);
    }

    /**
     * Ajouter un ingredient
     * @param ingredient
     * @param btnIngredient
     */
    public void chooseIngredient(SupplementItemInfo ingredient,Button btnIngredient) {
       // Selecting an ingredient means "without it". The entry stores the ingredient id, name and
       // web reference. A second tap restores the button style and removes the entry.
       if(existIngredient(ingredient)==-1){
            listChoiceIngredient.add(new ItemOrderInfo(
                    -1,
                    -1,
                    ingredient.getiD(),
                    ingredient.getName(),
                    null,
                    null,
                    -1,
                    ingredient.getRef_web()
            ));
            btnIngredient.getStyleClass().remove("cell_borne");
            btnIngredient.getStyleClass().add("text-white");
            btnIngredient.setStyle("-fx-background-color: "+ color_hex +";");
        } else {

            btnIngredient.getStyleClass().remove("text-white");
            btnIngredient.getStyleClass().add("cell_borne");
            btnIngredient.setStyle("-fx-background-color: #F2F1F1;");
            // existIngredient returns an int position, so List.remove(int) removes by index rather
            // than by object.
            listChoiceIngredient.remove(existIngredient(ingredient));
        }
        printName();
    }

    /**
     * Ajouter une option
     * @param optionItem
     * @param btnOption
     * @param option
     */
    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option){
        if(existOption(optionItem)==-1){
            // When the group is already at its maximum, the latest pick of this group (from
            // lastOption) is dropped to make room. Its button is restyled and forgotten, and any
            // free credit it used is returned. Example: group maximum 1 with "Cola" chosen;
            // tapping "Water" drops Cola and adds Water.
            if(listChoiceSupplement.size() > 0 && option.getMax_options() == sizeOptions(option)){
                OptionItemOrder itemToDelete = lastOption(option.getiD());
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("cell_borne_selected");
                buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #F2F1F1;");
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("cell_borne");
                buttonOptions.remove(itemToDelete.getSupplement());
                if(itemToDelete.getNumber_free() > 0)
                    optionFree++;
                listChoiceSupplement.remove(itemToDelete);
            }
            // Registered before the free check so a later automatic drop can restyle this button.
            buttonOptions.put(optionItem.getiD(),btnOption);
            boolean free=false;
            // A pick is free only when its group is free-able, it has a price and credit remains;
            // it is then added at price 0.0 and counted as free. Example: optionFree 1 and two
            // priced sauces: the first costs nothing and uses the credit, the second is charged.
            if(option.isFree_able() && optionItem.getPrice() > 0  && optionFree > 0){
                free = true;
                listChoiceSupplement.add(new OptionItemOrder(
                        -1,
                        -1,
                        optionItem.getiD(),
                        optionItem.getName(),
                        null,
                        null,
                        1,
                        option.getIsBold(),
                        0.0,
                        -1,
                        1,
                        option.isSeparate(),
                        false,
                        optionItem.getRef_web(),
                        option.getiD(),
                        optionItem.getPath(),
                        option.getPrinter()
                ));
                optionFree--;
            } else {
                listChoiceSupplement.add(new OptionItemOrder(
                        -1,
                        -1,
                        optionItem.getiD(),
                        optionItem.getName(),
                        null,
                        null,
                        1,
                        option.getIsBold(),
                        optionItem.getPrice(),
                        -1,
                        0,
                        option.isSeparate(),
                        false,
                        optionItem.getRef_web(),
                        option.getiD(),
                        optionItem.getPath(),
                        option.getPrinter()
                ));
            }

            // Buttons built with an image keep their text label under the "label" property, and
            // text changes go to that label instead. A free pick shows its name without a price.
            if(btnOption.getProperties().get("label")!=null){
                if(free)
                    ((Label) btnOption.getProperties().get("label")).setText(optionItem.getName().toUpperCase());
                selectLabelItem(((Label) btnOption.getProperties().get("label")));
            }else{
                if(free)
                    btnOption.setText(optionItem.getName().toUpperCase());
            }
            btnOption.getStyleClass().remove("cell_borne");
            btnOption.getStyleClass().add("text-white");
            btnOption.setStyle("-fx-background-color: "+ color_hex +";");
            // Filling a group to its maximum moves on to the next group automatically.
            if(listChoiceSupplement.size() > 0 && option.getMax_options() == sizeOptions(option)){
                try {
                    nextOption();
                } catch (BasicException ex) {
                    Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        } else {
            // Removing a free pick returns its credit. calculFreeAfterDelete may then pass it to
            // another priced pick of a free-able group.
            if(listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0){
                optionFree++;
                listChoiceSupplement.remove(existOption(optionItem));
                try {
                    calculFreeAfterDelete();
                } catch (Exception ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);
                }
            } else {
                listChoiceSupplement.remove(existOption(optionItem));
            }
            buttonOptions.remove(optionItem.getiD());
            // The button text gets its price back, since the option is no longer free.
            String nameOption=optionItem.getName().toUpperCase();
            if(optionItem.getPrice() != 0)
                nameOption+="\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
            if(btnOption.getProperties().get("label")!=null){
                if(optionItem.getPrice() != 0)
                    ((Label) btnOption.getProperties().get("label")).setText(nameOption);
                deselectLabelItem(((Label) btnOption.getProperties().get("label")));
            }else{
                if(optionItem.getPrice() != 0)
                    btnOption.setText(nameOption);
            }
            btnOption.getStyleClass().remove("text-white");
            btnOption.setStyle("-fx-background-color: #F2F1F1;");
            btnOption.getStyleClass().add("cell_borne");
        }
        // Summary and running price are refreshed after every change.
        printName();
        price_product.setText(printPrice(getProductPrice()));
    }

    /**
     * Nommer le produit selon les options et ses ingredients selectionnnes
     */
    private void printName() {
        // Builds the summary: "Sans" plus name for each removed ingredient, then each option
        // repeated by its count. The first number_free copies of a priced option show no price.
        // Example: two "Cheese" with one free gives "-Cheese -Cheese+<price>".
        String infoProduct = "";
        for(ItemOrderInfo ingredient : listChoiceIngredient){
            if (ingredient.getIdProduct() == -1) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }
        for(OptionItemOrder option : listChoiceSupplement){
            if (option.getIdProduct() == -1) {
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    if (option.getPrice() != 0) {
                        if (i < option.getNumber_free()) {
                            nameOption += "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption += "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        }
                    } else {
                        nameOption += "-" + option.getNameSupplement() + " ";
                    }
                    infoProduct += nameOption;
                }
            }
        }
        // Each menu component is followed by the ingredients and options recorded against it,
        // matched on component group id, product id and index_carte together.
        for(ProductTicket product : listProducts){
            infoProduct += "-" + product.getNameProduct() + " ";
            for(ItemOrderInfo ingredient : listChoiceIngredient){
                if ((ingredient.getIdCarte() == product.getIdCarte()) && (ingredient.getIdProduct() == product.getIdProduct()) && (ingredient.getIndex_carte() == product.getIndex_carte())) {
                        infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }
            for(OptionItemOrder option : listChoiceSupplement){
                if ((option.getIdCarte() == product.getIdCarte()) && (option.getIdProduct() == product.getIdProduct()) && (option.getIndex_carte() == product.getIndex_carte())){
                    for(int i=0; i<option.getNumberOption(); i++){
                        String nameOption="";
                        if(option.getPrice() > 0)
                            nameOption += "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        else
                            nameOption += "-" + option.getNameSupplement() + " ";
                        infoProduct += nameOption;
                    }
                }
            }
        }
        options_product.setText(infoProduct);
    }

    /**
     * Calcul des Options gratuites après suppression d'une option
     */
    private void calculFreeAfterDelete() throws BasicException {
        // Hands returned credit to picks still charged, in list order, while credit lasts.
        // Example: deleting a free sauce returns 1 credit, and the next charged sauce of a
        // free-able group becomes free and loses its price text.
        if(optionFree > 0){
            for (OptionItemOrder supplement : listChoiceSupplement){
                if(optionFree > 0 && isFree(supplement) && supplement.getNumber_free()==0 && supplement.getPrice()>0){
                    supplement.setPrice(0.0);
                    supplement.setNumber_free(1);
                    Button btnOption=buttonOptions.get(supplement.getSupplement());
                    if(btnOption!=null){
                        if(btnOption.getProperties().get("label")!=null){
                            ((Label) btnOption.getProperties().get("label")).setText(supplement.getNameSupplement().toUpperCase());
                        }else{
                            btnOption.setText(supplement.getNameSupplement().toUpperCase());
                        }
                    }
                    optionFree--;
                }
            }

        }
    }

    /**
     * Verifier si une option est offerte
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        // Finds the group that owns a supplement by querying the items of each group in turn. It
        // returns that group's free-able flag, or false if none owns it. Each call can query every
        // group.
        for (SupplementProduct option : options){
            List<SupplementItemInfo> optionsItem=dlSales.getSuppelementsItem(option.getiD());
            for(SupplementItemInfo supplementTmp : optionsItem){
                if(supplement.getSupplement() == supplementTmp.getiD()){
                    return option.isFree_able();
                }
            }
        }
        return false;
    }

    /**
     * Verification si un ingredient est deja selectionne
     * @param ingredient
     * @return
     */
    public int existIngredient(SupplementItemInfo ingredient) {
        // Returns the position of the last matching entry, or -1; the loop does not stop at the
        // first match.
        int found=-1,i=0;
        for(ItemOrderInfo itemOrderInfo:listChoiceIngredient)
        {
            if(ingredient.getiD() == itemOrderInfo.getSupplement())
            {
                found=i;
            }
            i++;
        }
        return found;
    }

    /**
     * Verification si une option est deja selectionne
     * @param optionItem
     * @return
     */
    public int existOption(SupplementItemInfo optionItem) {
        // Same search over the chosen options, by supplement item id; returns the last match or
        // -1.
        int found = -1;
        int i=0;
        for(OptionItemOrder optionItemOrder : listChoiceSupplement)
        {
            if(optionItem.getiD() == optionItemOrder.getSupplement())
            {
                found=i;
            }
            i++;
        }
        return found;
    }

    /**
     * Valider le choix des options pour chaque groupe
     * @throws BasicException
     */
    public void nextOption() throws BasicException {
        // When the current group is the last slot of the visible bar page, the bar moves to the
        // next page instead. With integer division and rowSupported 10 on page 0, index 9 gives (9
        // + 1) / 1 = 10 and turns the page.
        if((indexAllG < allGroupe.size() - 1) && ((indexAllG + 1) / (pageGO + 1) == rowSupported)){
            nextPageGroupe();
        } else {
            // Before the last group, the current option group's count is checked against its
            // minimum and maximum. A failure only shows a notice for 1.5 seconds; the index still
            // advances and the next group loads.
            if(indexAllG < (allGroupe.size() - 1) ){
                boolean valid= true, validMin= true, validMax= true;
                String oldtypeGroupe = allGroupe.get(indexAllG);
                SupplementProduct option = groupeOption.get(indexAllG);
                if(oldtypeGroupe.equals("options")) {
                    if (option.getHas_options()) {
                        int number=0;
                        for (OptionItemOrder supplement : listChoiceSupplement) {
                            // Each chosen option's group is looked up through dlSales; only
                            // options of this group are counted, weighted by their count.
                            SupplementItemInfo optionDB=dlSales.getSuppelementById(supplement.getSupplement());
                            if(optionDB.getId_supplement() == option.getiD()){
                                number+=supplement.getNumberOption();
                            }
                        }
                        if (number < option.getMin_options()){
                            valid= false;
                            validMin= false;
                        }
                        if (number > option.getMax_options()) {
                            valid = false;
                            validMax = false;
                        }
                    }
                }
                if(!valid){
                    if(!validMin && !validMax)
                        new NotifyWindow(new JFrame(),
                                NotifyType.ERROR_NOTIFICATION,
                                "merci de prendre en cons\u00e9diration le nombre minimum "+ option.getMin_options() +" et maximum " + option.getMax_options() + " de groupe  d'option "+ option.getName() + ".",
                                1500,
                                NPosition.TOP_RIGHT
                        );
                    if(!validMin && validMax)
                        new NotifyWindow(new JFrame(),
                                NotifyType.ERROR_NOTIFICATION,
                                "merci de s\u00e9lectionner le nombre minimum " + option.getMin_options() + " de groupe d'options "+option.getName() + ".",
                                1500,
                                NPosition.TOP_RIGHT
                        );
                    if(validMin && !validMax)
                        new NotifyWindow(new JFrame(),
                                NotifyType.ERROR_NOTIFICATION,
                                "merci de ne pas d\u00e9passer le nombre maximum " + option.getMax_options() + " de groupe d'options "+ option.getName() + ".",
                                1500,
                                NPosition.TOP_RIGHT
                        );
                }
                // Loads the next group by its type. An unknown type loads nothing.
                indexAllG++;
                disableButton(indexAllG);
                String typeGroupe = allGroupe.get(indexAllG);
                switch (typeGroupe) {
                    case "ingredients":
                        loadItemIngredient(ingredients);
                        break;
                    case "options":
                        loadItemOption(groupeOption.get(indexAllG));
                        break;
                    case "plats":
                        loadItemPlat(groupePlat.get(indexAllG));
                        break;
                    default:
                        break;
                }
            } else {
                // On the last group every option group with limits is checked. option_error keeps
                // the last failing group. Only when all pass is the product stored: the edited
                // line is updated, or a new line is added.
                boolean validG=true,validMinG=true,validMaxG= true;
                SupplementProduct option_error=null;
                for (SupplementProduct option : options) {
                    if (option.getHas_options()) {
                        int number = 0;
                        for (OptionItemOrder supplement : listChoiceSupplement) {
                            SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                            if (optionDB.getId_supplement() == option.getiD()) {
                                number += supplement.getNumberOption();
                            }
                        }
                        if (number < option.getMin_options()) {
                            validG = false;
                            validMinG = false;
                            option_error=option;
                        }
                        if (number > option.getMax_options()) {
                            validG = false;
                            validMaxG = false;
                            option_error=option;
                        }
                    }
                }
                if(validG){
                    if(update){
                        validateUpdate();
                    } else{
                        addProduct_Options();
                    }
                }
                else{
                    if(!validMinG && !validMaxG)
                        new NotifyWindow(new JFrame(),
                                NotifyType.ERROR_NOTIFICATION,
                                "merci de prendre en cons\u00e9diration le nombre minimum et maximum des option.",
                                1500,
                                NPosition.TOP_RIGHT
                        );
                    if(!validMinG && validMaxG)
                        new NotifyWindow(new JFrame(),
                                NotifyType.ERROR_NOTIFICATION,
                                "merci de s\u00e9lectionner le nombre minimum des options.",
                                1500,
                                NPosition.TOP_RIGHT
                        );
                    if(validMinG && !validMaxG)
                        new NotifyWindow(new JFrame(),
                                NotifyType.ERROR_NOTIFICATION,
                                "merci de ne pas d\u00e9passer le nombre maximum des options.",
                                1500,
                                NPosition.TOP_RIGHT
                        );
                    // After the notice, the grid and the bar jump to the failing group so the
                    // customer can correct it.
                    if(option_error != null){
                        loadItemOption(option_error);
                        selectGroupeOption(option_error.getiD());
                    }
                }

            }
        }
    }

    /**
     * Ajoute un produit avec ses options, ingredients et cartes
     * @throws BasicException
     */
    public void addProduct_Options() throws BasicException {
        // In "catalog" mode an identical regular line only gets its quantity raised, and the
        // catalogue is shown again. In "additional" mode a new extra line is always added and the
        // extras page is redrawn.
        if(source_product.equals("catalog")){
            int index = existProduct();
            if(index==-1){
                // Unit price is the product price plus every chosen option and component. Example:
                // 9.00 + 1.00 + 2.50 = 12.50.
                double price = productCurrent.getPriceSell();
                for(OptionItemOrder optionItemOrder : listChoiceSupplement){
                    price += optionItemOrder.getPrice();
                }
                for(ProductTicket item : listProducts){
                    price += item.getPriceProduct();
                }

                // The line gets copies of the working lists, so later edits to the working lists
                // cannot change it.
                List<OptionItemOrder> listSupplement=new ArrayList<>();
                List<ItemOrderInfo> listIngredient=new ArrayList<>();
                List<ProductTicket> listPlat=new ArrayList<>();
                listSupplement.addAll(listChoiceSupplement);
                listIngredient.addAll(listChoiceIngredient);
                listPlat.addAll(listProducts);
                addTicketLine(productCurrent,price,listSupplement,listIngredient,listPlat,false);
            }else{
                AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply()+1);
            }
            loadPanier();
            productCurrent =null;
            showCatalog();
        } else {
            double price = productCurrent.getPriceSell();
            for(OptionItemOrder optionItemOrder : listChoiceSupplement){
                price += optionItemOrder.getPrice();
            }
            for(ProductTicket item : listProducts){
                price += item.getPriceProduct();
            }
            List<OptionItemOrder> listSupplement=new ArrayList<>();
            List<ItemOrderInfo> listIngredient=new ArrayList<>();
            List<ProductTicket> listPlat=new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            listPlat.addAll(listProducts);
            addTicketLine(productCurrent,price,listSupplement,listIngredient,listPlat,true);
            loadPanier();
            productCurrent=null;
            showAdditionnals();
        }
    }

    /**
     * Etape suivante
     */
    public void nextStep() {
        // Does nothing with an empty ticket. Extras are offered only when dlSales returns some;
        // otherwise the summary opens directly. Failures are logged.
        try{
            if (AppLocal.ticketBorne != null) {
                if (AppLocal.ticketBorne.getLines().size() > 0) {
                    itemsAdditionnals = dlSales.getAdditionnalProducts();
                    if(itemsAdditionnals.size()>0){
                        showAdditionnals();
                    }else{
                        validOrder();
                    }
                }
            }
        }catch (Exception ex){
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Valider la commande en cours
     */
    public void validOrder(){
        // An empty ticket cannot be validated. The catalogue view is reset, then the summary FXML
        // is loaded into a full-screen scene with the two app stylesheets. Its controller gets the
        // app and this catalogue's scene before the panel switches to it.
        if (AppLocal.ticketBorne.getLines().size() > 0) {
            try {
                showCatalog();
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/summary_page.fxml"));
                Parent rootNode = loader.load();
                SummaryOrdercontroller controller = loader.getController();
                Scene orderScene = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
                orderScene.getStylesheets().add("/styles/styles.css");
                orderScene.getStylesheets().add("/styles/app.css");
                controller.initialize( m_App,  scene);
                m_App.getFxPanel().setScene(orderScene);
            } catch (IOException | BasicException ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }

        }

    }

    /**
     * Afficher la grille des articles supplémentaires
     * @throws BasicException
     */
    private void showAdditionnals() throws BasicException {
        // Shows the extras page with its validation text, then rebuilds its grid.
        main_pane.getChildren().clear();
        main_pane.add(additionnal_pane, 0, 0);
        renameBtnAdditional();
        loadAdditionnals();
    }

    /**
     * Changer le nom du boutton validation selon que la liste est vide ou non
     */
    private void renameBtnAdditional(){
        // Button text follows the ticked list: "Non merci" when nothing is ticked, "Valider"
        // otherwise.
        if(listChoiceAdditionnals.isEmpty()){
            btn_valid_additional.setText("Non merci");
        }
        else{
            btn_valid_additional.setText("Valider");
        }
    }

    /**
     * Charger les articles supplémentaires
     * @throws BasicException
     */
    public void loadAdditionnals() throws BasicException {
        // Each extra is a tile: button 70% of height, name 15%, and a footer 15% with minus,
        // quantity and plus at 30/40/30% of width. Example: a 600 by 360 tile gives a 252 px
        // button and a 54 px footer with 180, 240 and 180 px parts.
        paneAdditionnals.clear();
        double width_additionnal=getWidth_additionnals()/MAX_COLUMN_ADDITIONNAL;
        double height_additionnal=getHeight_additionnals()/MAX_LINE_ADDITIONNAL;
        image_additionnal_height.clear();
        image_additionnal_width.clear();
        for(ProductInfoExt product:itemsAdditionnals){
            GridPane paneProduct=new GridPane();

            Button btnProdcut=new Button();
            Button increaseQtt=new Button("+");
            Button decreaseQtt=new Button("-");
            Label labelQtt=new Label();
            GridPane pane_footer=new GridPane();

            paneProduct.setPrefWidth(width_additionnal);
            paneProduct.setPrefHeight(height_additionnal);

            btnProdcut.setPrefHeight(paneProduct.getPrefHeight()*0.7);
            btnProdcut.setPrefWidth(paneProduct.getPrefWidth());

            paneProduct.setVgap(2);
            paneProduct.setHgap(2);

            pane_footer.setPrefHeight(paneProduct.getPrefHeight()*0.15);
            pane_footer.setPrefWidth(paneProduct.getPrefWidth());

            labelQtt.setPrefHeight(pane_footer.getPrefHeight());
            increaseQtt.setPrefHeight(pane_footer.getPrefHeight());
            decreaseQtt.setPrefHeight(pane_footer.getPrefHeight());

            labelQtt.setPrefWidth(pane_footer.getPrefWidth()*0.4);
            labelQtt.setAlignment(Pos.CENTER);
            increaseQtt.setPrefWidth(pane_footer.getPrefWidth()*0.3);
            decreaseQtt.setPrefWidth(pane_footer.getPrefWidth()*0.3);

            pane_footer.add(decreaseQtt, 0, 0);
            pane_footer.add( labelQtt, 1, 0);
            pane_footer.add(increaseQtt, 2, 0);
            pane_footer.setAlignment(Pos.CENTER);
            increaseQtt.setStyle("-fx-text-fill: "+color_hex+"; -fx-background-color: #ffffff;-fx-border-color: "+color_hex+"; -fx-font-size: 14px;");
            decreaseQtt.setStyle("-fx-text-fill: "+color_hex+"; -fx-background-color: #ffffff;-fx-border-color: "+color_hex+"; -fx-font-size: 14px;");
            labelQtt.setStyle("-fx-text-fill: "+color_hex+"; -fx-background-color: #ffffff;-fx-border-color: "+color_hex+"; -fx-font-size: 14px;");

            Label priceProduct=new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
            priceProduct.setStyle("-fx-font-size: 14pt; -fx-text-fill: #ffffff; -fx-border-color: "+color_hex+"; -fx-background-color: "+color_hex+";");
            priceProduct.setAlignment(Pos.CENTER);
            priceProduct.setPrefWidth(paneProduct.getPrefWidth() * 0.2);
            priceProduct.setPrefHeight(height_additionnal * 0.7 * 0.2);
            // Plus on an unticked extra ticks it; on a ticked one it raises its line's quantity.
            increaseQtt.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        addAdditionnal(product,paneProduct,btnProdcut,labelQtt);
                    } catch (Exception ex) {
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }
                }
            });

            decreaseQtt.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    decreaseAdditionnal(product,paneProduct,btnProdcut,labelQtt);
                }
            });

            // A tile for an extra already on the ticket shows that line's quantity.
            if(indice_line_dessert(product.getID())!=-1){
                TicketLineInfo line=AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
                labelQtt.setText(line.printMultiply());

            }

            // Builds the tile's children and stores them under the "button", "name", "footer" and
            // "price" properties read below.
            try {
                addImageAdditional(product,btnProdcut,paneProduct,priceProduct,pane_footer);
            } catch (Exception ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }

            // Ticked tiles take the theme colour and show the footer. Unticked tiles show only the
            // button and name, so quantity controls appear only once chosen.
            if(existAdditionnal(product.getID())!=-1){
                paneProduct.getStyleClass().add("cell_additionnal_selected");
                paneProduct.setStyle("-fx-background-color: "+ color_hex +";");
                btnProdcut.getStyleClass().add("cell_additionnal_selected");
                btnProdcut.setStyle("-fx-background-color: "+ color_hex +";");
                ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #ffffff;");

                paneProduct.getChildren().clear();
                paneProduct.add(((Button)paneProduct.getProperties().get("button")), 0, 0);
                paneProduct.add( ((Label)paneProduct.getProperties().get("name")), 0, 1);
                paneProduct.add( ((GridPane)paneProduct.getProperties().get("footer")), 0, 2);
            } else {
                paneProduct.getStyleClass().add("cell_additionnal");
                btnProdcut.getStyleClass().add("cell_additionnal");
                btnProdcut.setStyle("-fx-background-color: #ffffff;");
                paneProduct.setStyle("-fx-background-color: #ffffff;");
                ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");

                paneProduct.getChildren().clear();
                paneProduct.add(((Button)paneProduct.getProperties().get("button")), 0, 0);
                paneProduct.add( ((Label)paneProduct.getProperties().get("name")), 0, 1);
            }
            // Tapping the image toggles the extra through chooseAdditionnal.
            btnProdcut.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        chooseAdditionnal(product,paneProduct,btnProdcut,labelQtt);
                    } catch (Exception ex) {
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }
                }
            });
            paneAdditionnals.add(paneProduct);
        }

        // Horizontal layout sets tile width from the widest image. Vertical layout sets height
        // from the tallest image over 0.7 (the button's share) when that beats the minimum, and
        // resizes the parts by the same 70/15/15 split. Example: a 280 px image gives 400 px
        // tiles.
        double height_pane=height_additionnal;
        double width_button=width_additionnal;
        if(AppLocal.type_borne!=null){
            if(AppLocal.type_borne.equals("horizontal")){
                if(image_additionnal_width.size()>0){
                    width_button=grand_height(image_additionnal_width);
                    for(GridPane paneAdditionnal:paneAdditionnals){
                        paneAdditionnal.setPrefWidth(width_button);
                        if(paneAdditionnal.getProperties().get("button")!=null){
                            ((Button)paneAdditionnal.getProperties().get("button")).setPrefWidth(width_button);
                        }
                        if(paneAdditionnal.getProperties().get("name")!=null){
                            ((Label)paneAdditionnal.getProperties().get("name")).setPrefWidth(width_button);
                        }
                        if(paneAdditionnal.getProperties().get("footer")!=null){
                            ((GridPane)paneAdditionnal.getProperties().get("footer")).setPrefWidth(width_button);
                        }
                    }
                }

            }
            else{
                if(image_additionnal_height.size()>0){
                    height_pane=(grand_height(image_additionnal_height)/0.7);
                    if(height_pane > getMinHeightAdditionnal()){
                        for(GridPane paneAdditionnal:paneAdditionnals){
                            paneAdditionnal.setPrefHeight(height_pane);
                            if(paneAdditionnal.getProperties().get("button")!=null){
                                ((Button)paneAdditionnal.getProperties().get("button")).setPrefHeight(paneAdditionnal.getPrefHeight()*0.7);
                            }
                            if(paneAdditionnal.getProperties().get("name")!=null){
                                ((Label)paneAdditionnal.getProperties().get("name")).setPrefHeight(paneAdditionnal.getPrefHeight()*0.15);
                            }
                            if(paneAdditionnal.getProperties().get("footer")!=null){
                                ((GridPane)paneAdditionnal.getProperties().get("footer")).setPrefHeight(paneAdditionnal.getPrefHeight()*0.15);
                            }
                            if(paneAdditionnal.getProperties().get("price")!=null){
                                ((Label)paneAdditionnal.getProperties().get("price")).setPrefHeight(paneAdditionnal.getPrefHeight()*0.7*0.2);
                            }
                        }
                    }
                    else{
                        height_pane=getMinHeightAdditionnal();
                    }

                }

            }
        }
        // The final tile size decides columns, rows and pages of the extras grid.
        showAdditionnal(paneAdditionnals,height_pane,width_button);
    }

    /**
     * Choisir un produit supplémentaire
     * @param product
     * @param paneProduct
     * @param btnProdcut
     * @param labelQtt
     * @throws BasicException
     * @throws URISyntaxException
     */
    public void chooseAdditionnal(ProductInfoExt product,GridPane paneProduct,Button btnProdcut,Label labelQtt) throws BasicException, URISyntaxException {
        // First tap ticks the tile, shows quantity 1 and starts a configuration for the extra. A
        // configurable extra opens the configurator in "additional" mode and its line is added
        // there; otherwise an extra line is added at once.
        if(existAdditionnal(product.getID())==-1){
            listChoiceAdditionnals.add(product);
            paneProduct.getStyleClass().remove("cell_additionnal");
            paneProduct.getStyleClass().add("cell_additionnal_selected");
            paneProduct.setStyle("-fx-background-color: "+ color_hex +";");
            btnProdcut.getStyleClass().remove("cell_additionnal");
            btnProdcut.getStyleClass().add("cell_additionnal_selected");
            btnProdcut.setStyle("-fx-background-color: "+ color_hex +";");
            ((GridPane)paneProduct.getProperties().get("footer")).setStyle("-fx-background-color: "+ color_hex +";");
            labelQtt.setText("1");
            productCurrent =product;
            listChoiceSupplement = new ArrayList<>();
            listChoiceIngredient    = new ArrayList<>();
            buttonOptions=new HashMap<>();
            listProducts        = new ArrayList<>();
            ingredients         = dlSales.getIngredientsByProductsPop(product.getID());
            options             = dlSales.getSupplementsByProduct(product.getID());
            plats               = dlSales.getCartesByItem(product.getID());
            optionFree = product.getOption_free();
            paneProduct.getChildren().clear();
            paneProduct.add(((Button)paneProduct.getProperties().get("button")), 0, 0);
            paneProduct.add( ((Label)paneProduct.getProperties().get("name")), 0, 1);
            paneProduct.add( ((GridPane)paneProduct.getProperties().get("footer")), 0, 2);
            ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #ffffff;");
            if((ingredients.size() > 0) || (options.size() > 0) || (plats.size() > 0)){
                showNameProduct(productCurrent);
                showGridOption("additional");
            }else{
                try{
                    addTicketLine(product,product.getPriceSell(),listChoiceSupplement,listChoiceIngredient,listProducts,true);
                }catch (Exception ex){
                    LogToFile.log("sever",ex.getMessage(),ex);
                }
            }
        }else{
            // Second tap unticks the tile, hides its footer and removes its extra line from the
            // ticket.
            paneProduct.getStyleClass().remove("cell_additionnal_selected");
            paneProduct.getStyleClass().add("cell_additionnal");
            btnProdcut.getStyleClass().remove("cell_additionnal_selected");
            btnProdcut.getStyleClass().add("cell_additionnal");
            btnProdcut.setStyle("-fx-background-color: #ffffff;");
            paneProduct.setStyle("-fx-background-color: #ffffff;");
            ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
            listChoiceAdditionnals.remove(existAdditionnal(product.getID()));
            labelQtt.setText("");
            removeLine_dessert(product);
            paneProduct.getChildren().clear();
            paneProduct.add(((Button)paneProduct.getProperties().get("button")), 0, 0);
            paneProduct.add( ((Label)paneProduct.getProperties().get("name")), 0, 1);
        }
        loadPanier();
        renameBtnAdditional();
    }

    /**
     * Incrementer la quantité d'un produit supplémentaire
     * @param product
     * @param paneProduct
     * @param btnProdcut
     * @param labelQtt
     * @throws BasicException
     * @throws URISyntaxException
     */
    public void addAdditionnal(ProductInfoExt product,GridPane paneProduct,Button btnProdcut,Label labelQtt) throws BasicException, URISyntaxException {
        // Raises the quantity of the extra's line when it has one; an unticked extra is ticked
        // instead.
        if(existAdditionnal(product.getID())==-1){
            chooseAdditionnal(product,paneProduct,btnProdcut,labelQtt);
        }else{
            if(indice_line_dessert(product.getID())!=-1){
                AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).setMultiply(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply()+1);
                labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply()));
                loadPanier();
            }
        }
        renameBtnAdditional();
    }

    /**
     * Decrementer la quantité d'un produit supplémentaire
     * @param product
     * @param paneProduct
     * @param btnProdcut
     * @param labelQtt
     */
    public void decreaseAdditionnal(ProductInfoExt product,GridPane paneProduct,Button btnProdcut,Label labelQtt) {
        // Quantity 1 unticks the extra and removes its line; higher quantities drop by one.
        // Nothing happens unless the extra is both ticked and on the ticket.
        if(existAdditionnal(product.getID())!=-1 && indice_line_dessert(product.getID())!=-1){
            double unit=AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply();
            if(unit==1){
                paneProduct.getStyleClass().remove("cell_additionnal_selected");
                paneProduct.getStyleClass().add("cell_additionnal");
                btnProdcut.getStyleClass().remove("cell_additionnal_selected");
                btnProdcut.getStyleClass().add("cell_additionnal");
                btnProdcut.setStyle("-fx-background-color: #ffffff;");
                paneProduct.setStyle("-fx-background-color: #ffffff;");
                ((Label)paneProduct.getProperties().get("name")).setStyle("-fx-text-fill: #000000;");
                listChoiceAdditionnals.remove(existAdditionnal(product.getID()));
                labelQtt.setText("");
                removeLine_dessert(product);
                paneProduct.getChildren().clear();
                paneProduct.add(((Button)paneProduct.getProperties().get("button")), 0, 0);
                paneProduct.add( ((Label)paneProduct.getProperties().get("name")), 0, 1);
            }
            else{
                AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).setMultiply(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply()-1);
                labelQtt.setText(printMultiplity(AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID())).getMultiply()));
            }
            loadPanier();
        }
        renameBtnAdditional();
    }

    /**
     * Vérification si le produit est choisi
     * @param product
     * @return
     */
    public int existAdditionnal(int product) {
        // Position of the product in the ticked extras, matched by id; last match or -1.
        int found=-1,i=0;
        for(ProductInfoExt item:listChoiceAdditionnals)
        {
            if(item.getID()==product)
            {
                found=i;
            }
            i++;
        }
        return found;
    }

    /**
     * Valider les produits supplémentaires sélectionnés
     */
    public void valider(){
        // Ticked extras not yet on the ticket (for example after an edit removed their line) are
        // added as extra lines, then the summary opens.
        if(listChoiceAdditionnals.size()>0){
            for(ProductInfoExt product:listChoiceAdditionnals){
                if(indice_line_dessert(product.getID())==-1){
                    listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient    = new ArrayList<>();
                    listProducts        = new ArrayList<>();
                    try{
                        addTicketLine(product,product.getPriceSell(),listChoiceSupplement,listChoiceIngredient,listProducts,true);
                    }catch (Exception ex){
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }
                }
            }
            loadPanier();
        }
        validOrder();
    }

    /**
     * Choisir un produit d'une carte
     * @param item
     * @param plat
     * @param paneItemPlat
     * @param btnItem
     * @param nameProduct
     */
    public void chooseItem(ProductInfoExt item,CarteOrderInfo plat,GridPane paneItemPlat,Button btnItem,Label nameProduct){
        // Toggles a menu component. Entries are keyed by component group id, product id and the
        // group's index_carte together, so the same product can be chosen in different groups.
        if(existItem(item,plat)==-1){
            btnItem.getStyleClass().remove("cell_borne");
            btnItem.getStyleClass().add("text-white");
            btnItem.setStyle("-fx-background-color: "+ color_hex +";");
            listProducts.add(new ProductTicket(
                    plat.getId(),
                    plat.getName(),
                    item.getID(),
                    item.getName(),
                    1,
                    item.getPriceSell(),
                    item.getPrinterID(),
                    plat.getIndex_carte(),
                    item.getRef_web(),
                    plat.getRef_web(),
                    item.getPrinterLabel(),
                    item.getPath()
            ));
        } else {
            btnItem.getStyleClass().remove("text-white");
            btnItem.setStyle("-fx-background-color: #F2F1F1;");
            btnItem.getStyleClass().add("cell_borne");
            listProducts.remove(existItem(item,plat));
        }
        price_product.setText(printPrice(getProductPrice()));
        printName();
    }

    /**
     * Vérification d'un element dans la carte
     * @param item
     * @param plat
     * @return
     */
    public int existItem(ProductInfoExt item,CarteOrderInfo plat) {
        // Position of the entry matching all three keys; last match or -1.
        int found=-1,i=0;
        for(ProductTicket itemPlat:listProducts)
        {
            if(itemPlat.getIdProduct()==item.getID() && itemPlat.getIdCarte()==plat.getId() && itemPlat.getIndex_carte()==plat.getIndex_carte())
            {
                found=i;
            }
            i++;
        }
        return found;
    }

    /**
     * Charger les ingredients d'une ligne du ticket
     * @param line
     * @throws BasicException
     */
    private void loadIngredientsLine(TicketLineInfo line) throws BasicException{
        // A 40 px heading plus 50 px per ingredient is added to the height estimate. Buttons take
        // one fifth of the width, so five fit per row.
        double width = detail_line_pane.getPrefWidth() - 90.0;
        detail_line.setPrefWidth(width);

        Label nameOption = new Label("Ingredients");
        nameOption.getStyleClass().add("text-size");
        nameOption.setPrefHeight(40);
        heightDetailLineReal += 40;
        nameOption.setPrefWidth(width);
        nameOption.setAlignment(Pos.CENTER);
        detail_line.getChildren().add(nameOption);

        for(ItemOrderInfo ingredient : line.getListIngredients()){
            Button btnOption = new Button(ingredient.getNameSupplement());
            btnOption.setPrefHeight(50);
            btnOption.getStyleClass().add("text-black");
            btnOption.getStyleClass().add("bg-white");
            heightDetailLineReal += 50;
            btnOption.setPrefWidth(width / 5 - 7);
            detail_line.getChildren().add(btnOption);
        }
    }

    /**
     * Charger les options d'une ligne du ticket
     * @param line
     * @throws BasicException
     */
    private void loadSupplementLine(TicketLineInfo line) throws BasicException{
        // Options are grouped under their group's heading in the product's catalogue order. Groups
        // with no chosen option are skipped. Buttons take a quarter of the width.
        List<SupplementProduct> optionsProduct = dlSales.getSupplementsByProduct(line.getProductID());
        for(SupplementProduct optionProduct : optionsProduct){
            int found = -1;
            List<OptionItemOrder> optionsLine = new ArrayList<>();
               for(OptionItemOrder supplement : line.getListSupplements()){
                   if(optionProduct.getiD() == supplement.getId_groupe_option()){
                       found=1;
                       optionsLine.add(supplement);
                   }
               }
               if(found != -1){
                    double width = detail_line_pane.getPrefWidth() - 90.0;
                    detail_line.setPrefWidth(width);
                    Label nameOption = new Label(optionProduct.getName().toUpperCase());
                    nameOption.getStyleClass().add("text-size");
                    nameOption.setAlignment(Pos.CENTER);
                    nameOption.setPrefHeight(40);
                    heightDetailLineReal += 40;
                    nameOption.setPrefWidth(width);
                    detail_line.getChildren().add(nameOption);
                    int index=0;
                    image_option_heights.clear();
                    List<Button> btnItems=new ArrayList<>();
                    double height_button=0;
                    for(OptionItemOrder option : optionsLine){
                        Button btnOption = new Button(option.getNameSupplement());
                        btnOption.setPrefWidth(width / 4 - 7);
                        btnOption.setPrefHeight(100);
                        addImageUpdate(btnOption,option,index);
                        btnOption.getStyleClass().add("bg-white");
                        btnItems.add(btnOption);
                        index++;
                    }
                    // In vertical layout every option button takes the tallest image over 0.7 (the
                    // image's share), and that height is added to the estimate once per button.
                    if(!AppLocal.type_borne.equals("horizontal")){
                        if (image_option_heights.size() > 0) {
                            height_button = (grand_height(image_option_heights) / 0.7);
                            for (Button buttonItem : btnItems) {
                                heightDetailLineReal+=height_button;
                                buttonItem.setPrefHeight(height_button);
                                if (buttonItem.getProperties().get("label") != null) {
                                    ((Label) buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight() * 0.3);
                                }
                                if (buttonItem.getProperties().get("image") != null) {
                                    ((Label) buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight() * 0.7);
                                }
                            }
                        }
                    }

                   for (Button btnItem: btnItems){
                       detail_line.getChildren().add(btnItem);
                   }
               }
        }
    }

    /**
     * Charger les cartes (plats) d'une ligne du ticket
     * @param line
     * @throws BasicException
     */
    private void loadPlatLine(TicketLineInfo line) throws BasicException{
        // Same grouping for menu components, matched on component group id. Each component adds
        // 100 px to the estimate.
        List<CarteOrderInfo> platsProduct = dlSales.getCartesByItem(line.getProductID());
        for(CarteOrderInfo platProduct : platsProduct){
            int found = -1;
            List<ProductTicket> platLine = new ArrayList<>();
            for(ProductTicket item : line.getListProducts()){
                if(platProduct.getId() == item.getIdCarte()){
                    found=1;
                    platLine.add(item);
                }
            }
            if(found != -1){
                double width = detail_line_pane.getPrefWidth() - 90.0;
                Label namePlat = new Label(platProduct.getName().toUpperCase());
                namePlat.getStyleClass().add("text-size");
                namePlat.setAlignment(Pos.CENTER);
                namePlat.setPrefHeight(40);
                heightDetailLineReal += 40;
                namePlat.setPrefWidth(width);
                detail_line.getChildren().add(namePlat);
                image_plats_height.clear();
                List<Button> btnItems=new ArrayList<>();
                for(ProductTicket itemPlat : platLine){
                      Button btnPlat = new Button(itemPlat.getNameProduct());
                      btnPlat.setPrefHeight(50);
                      btnPlat.getStyleClass().add("bg-white");
                      heightDetailLineReal += 100;
                      btnPlat.setPrefWidth(width / 4 - 5);
                      addImagePlatUpdate(btnPlat,itemPlat);
                      btnItems.add(btnPlat);
                }
                // Vertical layout sizes component buttons from the tallest image over 0.7.
                if(!AppLocal.type_borne.equals("horizontal")){
                    double height_button = 0;
                    if(image_plats_height.size()>0){
                        height_button=(grand_height(image_plats_height)/0.7);
                        for(Button buttonItem:btnItems){
                            buttonItem.setPrefHeight(height_button);
                        }
                    }
                }
                for (Button buttonItem:btnItems){
                    detail_line.getChildren().add(buttonItem);
                }
            }
        }
    }

    /**
     * Validation des changements
     * @throws BasicException
     */
    private void validateUpdate() throws BasicException {
        // The working lists themselves go onto the line. showDetailLine then copies them again, so
        // later edits stay off the line. The price is recomputed by Terminer.
        currentLine.setListIngredients(listChoiceIngredient);
        currentLine.setListProducts(listProducts);
        currentLine.setListSupplements(listChoiceSupplement);
        showDetailLine(currentLine);
    }

    /**
     * Affichage de la mise a jour
     */
    public void showUpdate() {
        try {

            // Reopens the configurator for the edited line. optionFree is rebuilt as the product's
            // allowance minus the free picks already used by top-level options. Example: allowance
            // 2 with one free pick leaves 1.
            ProductInfoExt produitLine = productCurrent;
            if(produitLine!=null){
                optionFree = produitLine.getOption_free();
                for(OptionItemOrder optionItemOrder : listChoiceSupplement){
                   if(optionItemOrder.getIdProduct()==-1)
                    optionFree-=optionItemOrder.getNumber_free();
                }

                showNameProduct(produitLine);
                showGridOption("catalog");
            }

        } catch (Exception ex) {
            LogToFile.log("sever",ex.getMessage(),ex);
        }

    }

    /**
     * Annulation de la commande
     */
    public void cancelOrder() {
        // Resets the catalogue view, then loads the cancel page the same way validOrder loads the
        // summary.
        showCatalog();
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/cancelOrder_page.fxml"));
            Parent rootNode = loader.load();
            CancelOrdercontroller controller  = loader.getController();
            Scene cancelScene = new Scene(rootNode,AppVarUtils.getScreenDimension().getWidth(),AppVarUtils.getScreenDimension().getHeight());
            cancelScene.getStylesheets().add("/styles/styles.css");
            cancelScene.getStylesheets().add("/styles/app.css");
            controller.initialize( m_App,  scene);
            m_App.getFxPanel().setScene(cancelScene);
        } catch (Exception ex) {
            LogToFile.log("sever",ex.getMessage(),ex);
        }
    }

    /**
     * Annulation d'une ligne du ticket
     */
    public void cancelLine(){
        try {
            // While editing, the edits are discarded by reloading the detail view from the line.
            // Otherwise the product being configured is dropped and the catalogue is shown.
            if(update){
                listChoiceSupplement = new ArrayList<>();
                listChoiceIngredient    = new ArrayList<>();
                listProducts        = new ArrayList<>();
                showDetailLine(currentLine);
            }
            else{
                loadPanier();
                listChoiceSupplement = new ArrayList<>();
                listChoiceIngredient    = new ArrayList<>();
                listProducts        = new ArrayList<>();
                productCurrent =null;
                showCatalog();
            }
        } catch (Exception ex) {
            LogToFile.log("sever",ex.getMessage(),ex);
        }
    }

    /**
     * Verifier l'existance d'un produit pour l'ajout
     * @return
     */
    private int existProduct(){
        // Finds a regular line (id_dessert −1) of the current product whose ingredients and
        // options all match pairwise. Options must also match in count. Only ingredients and
        // options take part; chosen menu components do not. Returns the first such line's
        // position, or -1.
        int exist=0,index=-1,j=0;
        for(TicketLineInfo line:AppLocal.ticketBorne.getLines())
        {
            if(productCurrent.getID() == line.getProductID())
            {
                if(line.getId_dessert()==-1){
                    int sameOption=0,sameIngredient=0;
                    exist = 1;
                    for(ItemOrderInfo ingredientTicket : line.getListIngredients()){
                       for(ItemOrderInfo ingredientNew : listChoiceIngredient){
                           if((ingredientNew.getIdCarte()==ingredientTicket.getIdCarte()) && (ingredientTicket.getIdProduct()==ingredientNew.getIdProduct()) && (ingredientTicket.getSupplement()==ingredientNew.getSupplement())){
                              sameIngredient++;
                           }
                       }
                    }
                    for(OptionItemOrder ingredientTicket : line.getListSupplements()){
                        for(OptionItemOrder ingredientNew : listChoiceSupplement){
                            if((ingredientNew.getIdCarte()==ingredientTicket.getIdCarte()) && (ingredientTicket.getIdProduct()==ingredientNew.getIdProduct()) && (ingredientTicket.getSupplement()==ingredientNew.getSupplement()) && (ingredientTicket.getNumberOption()==ingredientNew.getNumberOption())){
                                sameOption++;
                            }
                        }
                    }
                    if(sameOption==line.getListSupplements().size() && sameOption==listChoiceSupplement.size() && sameIngredient==line.getListIngredients().size() && sameIngredient==listChoiceIngredient.size()){
                        exist=1;
                    }else{
                        exist=0;
                    }
                }
            }
            if(exist==1 && line.getListIngredients().size()==listChoiceIngredient.size() && line.getListSupplements().size() == listChoiceSupplement.size()){
                index=j;
                break;
            }
            j++;
        }
        return index;
    }

    /**
     * Charger les produits disponible du moment
     * @throws BasicException
     */
    private void loadMomentProduct() throws BasicException{
        // Fills the product grid with the products of the moment.
        loadProducts(momentProducts);
    }

    /**
     * Chargement l'image d'une option
     * @param btnIngredient
     * @param optionItem
     * @return
     */
    private Label addImage(Button btnIngredient, SupplementItemInfo optionItem) {
        // Option text is the upper-case name, plus the price on a second line when it is not zero.
        // The image is fitted to 56% of the button height in horizontal layout, or 80% of its
        // width in vertical. The returned name label, null when there is no image, becomes the
        // button's "label" property.
        String nameOption = optionItem.getName().toUpperCase();
        if ((optionItem.getPrice() != 0)) {
            nameOption += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
        }
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        Label nameCategory = null;
        File image = null;
        Image image_option=null;
        if(refOptions.containsKey(optionItem.getiD()) && refOptions.get(optionItem.getiD())!=null){
            image_option=(Image) refOptions.get(optionItem.getiD()).get();
        }
        if(image_option==null){
            if (optionItem.getPath() != null)
                image = m_FilerUtils.getFileFullPath("images/supplements/" + optionItem.getPath());
            if (image != null && image.exists()){
                image_option = new Image(image.toURI().toString());
                if(!refOptions.containsKey(optionItem.getiD())){
                    refOptions.put(optionItem.getiD(),new SoftReference<>(image_option));
                }else if(refOptions.get(optionItem.getiD())==null){
                    refOptions.replace(optionItem.getiD(),new SoftReference(image_option));
                }
            }
        }
        if(image_option!=null){
            ImageView iv2=new ImageView();
            iv2.setImage(image_option);
            if(AppLocal.type_borne.equals("horizontal"))
                iv2.setFitHeight(heightImage);
            else
                iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());
            nameCategory = new Label(nameOption);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnIngredient.getProperties().put("image",labelImage);
            btnIngredient.setGraphic(paneName);
            // Records both measured dimensions for the item grid's resizing.
            image_option_heights.add(iv2.getBoundsInLocal().getHeight());
            image_option_width.add(iv2.getBoundsInLocal().getWidth());
            existImage=true;
        }
        if(!existImage){
            btnIngredient.setText(nameOption);
            btnIngredient.setWrapText(true);
        }
        return nameCategory;
    }
    /**
     * Chargement l'image d'un produit dans la carte
     * @param btnIngredient
     * @param item
     */
    private void addImagePlat(Button btnIngredient, ProductInfoExt item) {
        // Component text shows the price only when positive. The image is always fitted by width
        // and only its height is recorded.
        String nameItem = item.getName().toUpperCase();
        if ((item.getPriceSell() > 0)) {
            nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
        }
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        File image = null;
        Image image_plat=null;
        if(refPlats.containsKey(item.getID()) && refPlats.get(item.getID())!=null){
            image_plat=(Image) refPlats.get(item.getID()).get();
        }
        if(image_plat==null){
            if (item.getPath() != null)
                image = m_FilerUtils.getFileFullPath("images/products/" + item.getPath());
            if (image != null && image.exists()){
                image_plat = new Image(image.toURI().toString());
                if(!refPlats.containsKey(item.getID())){
                    refPlats.put(item.getID(),new SoftReference<>(image_plat));
                }else if(refPlats.get(item.getID())==null){
                    refPlats.replace(item.getID(),new SoftReference(image_plat));
                }
            }

        }
        if(image_plat!=null){
            ImageView iv2=new ImageView();
            iv2.setImage(image_plat);
            iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());
            Label nameCategory = new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnIngredient.setGraphic(paneName);
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            existImage=true;
        }
        if(!existImage){
            btnIngredient.setText(nameItem);
        }
    }

    /**
     * Chargement l'image d'un groupe d'options
     * @param btnGOption
     * @param option
     */
    private void addImageGOption(Button btnGOption,SupplementProduct option) {
        // Group images are fitted to 56% of the button height; the recorded heights let vloadAll
        // make the bar taller.
        boolean existImage = false;
        double heightImage = btnGOption.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnGOption.getPrefWidth() * 0.8;
        Image image_goption=null;
        File image = null;
        if(refGOptions.containsKey(option.getiD()) && refGOptions.get(option.getiD())!=null){
            image_goption=(Image) refGOptions.get(option.getiD()).get();
        }
        if(image_goption==null){
            if (option.getPath() != null)
                image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
            if (image != null && image.exists()){
                image_goption = new Image(image.toURI().toString());
                if(!refGOptions.containsKey(option.getiD())){
                    refGOptions.put(option.getiD(),new SoftReference<>(image_goption));
                }else if(refGOptions.get(option.getiD())==null){
                    refGOptions.replace(option.getiD(),new SoftReference(image_goption));
                }
            }

        }
        if(image_goption!=null){
            ImageView iv2 = new ImageView();
            iv2.setImage(image_goption);
            iv2.setFitHeight(heightImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnGOption.getPrefHeight());
            paneName.setPrefWidth(btnGOption.getPrefWidth());
            Label nameCategory = new Label(option.getName());
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            image_goption_heights.add(iv2.getBoundsInLocal().getHeight());
            btnGOption.setGraphic(paneName);
            existImage=true;
        }
        if(!existImage){
            btnGOption.setText(option.getName());
        }
    }

    /**
     * Chargement l'image d'une catégorie
     * @param button
     * @param category
     */
    private void addImageCategory(Button button,CategoryInfo category){
        // Category images are read from disk on every build, without a cache. The image takes 75%
        // of the button and the name 25%.
        boolean existImage = false;
        File image = null;
        if(category.getPath() != null)
            image = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
        if (image != null && image.exists()){
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(button.getPrefHeight());
            paneName.setPrefWidth(button.getPrefWidth());
            double widthImage = paneName.getPrefWidth() * 0.8;
            double heightImage = paneName.getPrefHeight() * 0.75;
            Image image_category = new Image(image.toURI().toString());
            ImageView image_back=new ImageView();
            image_back.setImage(image_category);
            if(AppLocal.type_borne.equals("horizontal"))
                image_back.setFitHeight(heightImage);
            else
                image_back.setFitWidth(widthImage);
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);

            Label nameCategory=new Label(category.getName().toUpperCase());
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(image_back);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.25);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.75);
            labelImage.setPrefWidth(paneName.getPrefWidth());

            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            button.setGraphic(paneName);
            existImage=true;
        }
        if(!existImage){
            button.setText(category.getName());
        }
    }

    /**
     * Chargement l'image d'un produit du catalogue
     * @param btnProduct
     * @param product
     */
    private void addImageProduct(Button btnProduct,ProductInfoExt product){
        // With an image, the price badge is overlaid at the bottom right of the image area through
        // a StackPane, with the name under it (75/25 split). Without one, the name takes 90% of
        // the height and the price sits below it.
        boolean existImage = false;
        GridPane paneProduct=new GridPane();
        paneProduct.setPrefHeight(btnProduct.getPrefHeight());
        paneProduct.setPrefWidth(btnProduct.getPrefWidth());

        double heightImage=btnProduct.getPrefHeight()*0.75;
        double widthImage=btnProduct.getPrefWidth()*0.8;
        Label priceProduct=new Label(Formats.CURRENCY.formatValue(product.getPriceSell()));
        if(AppLocal.type_borne.equals("horizontal"))
            priceProduct.setStyle("-fx-font-size: 12pt; -fx-text-fill: #ffffff; -fx-border-color: "+color_hex+"; -fx-background-color: "+color_hex+";");
        else
            priceProduct.setStyle("-fx-font-size: 16pt; -fx-text-fill: #ffffff; -fx-border-color: "+color_hex+"; -fx-background-color: "+color_hex+";");
        priceProduct.setAlignment(Pos.CENTER);
        priceProduct.setPrefWidth(btnProduct.getPrefWidth()*0.2);
        priceProduct.setPrefHeight(btnProduct.getPrefHeight()*0.2);
        Label nameProduct=new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setTextAlignment(TextAlignment.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.setStyle("-fx-text-fill: #000000;");
        Image image_product=null;
        File image = null;

        if(refProducts.containsKey(product.getID()) && refProducts.get(product.getID())!=null){
            image_product= (Image) refProducts.get(product.getID()).get();
        }
        if(image_product==null){
            if(product.getPath() != null)
                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
            if(image!=null && image.exists()){
                image_product = new Image(image.toURI().toString());
                if(!refProducts.containsKey(product.getID())){
                    refProducts.put(product.getID(),new SoftReference<>(image_product));
                }else if(refProducts.get(product.getID())==null){
                    refProducts.replace(product.getID(),new SoftReference(image_product));
                }
            }

        }
        if(image_product!=null){
            ImageView iv2 = new ImageView();
            iv2.setImage(image_product);
            if(AppLocal.type_borne.equals("horizontal"))
                iv2.setFitHeight(heightImage);
            else
                iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);

            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            labelImage.setPrefHeight(btnProduct.getPrefHeight()*0.75);
            labelImage.setPrefWidth(btnProduct.getPrefWidth());
            nameProduct.setPrefHeight(btnProduct.getPrefHeight()*0.25);
            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(labelImage.getPrefWidth());
            panePrice.setPrefHeight(labelImage.getPrefHeight());
            panePrice.setAlignment(Pos.BOTTOM_CENTER);
            GridPane pane_bottom_price = new GridPane();
            pane_bottom_price.setPrefWidth(iv2.getBoundsInLocal().getWidth());
            pane_bottom_price.setPrefHeight(labelImage.getPrefHeight() * 0.2);
            pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);

            pane_bottom_price.add(priceProduct, 0, 0);
            panePrice.add(pane_bottom_price, 0, 0);
            StackPane stackPane = new StackPane();
            stackPane.setPrefWidth(labelImage.getPrefWidth());
            stackPane.setPrefHeight(labelImage.getPrefHeight());
            stackPane.getChildren().add(labelImage);
            stackPane.getChildren().add(panePrice);

            paneProduct.add(stackPane, 0, 0);
            paneProduct.add(nameProduct, 0, 1);


            btnProduct.setGraphic(paneProduct);
            image_products_height.add(iv2.getBoundsInLocal().getHeight());
            image_products_width.add(iv2.getBoundsInLocal().getWidth());
            existImage=true;
        }
        if(!existImage){
            paneProduct.setAlignment(Pos.CENTER);
            nameProduct.setPrefHeight(btnProduct.getPrefHeight()*0.9);
            GridPane panePrice = new GridPane();
            panePrice.setPrefWidth(nameProduct.getPrefWidth());
            panePrice.setPrefHeight(btnProduct.getPrefHeight()*0.1);
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add( priceProduct, 0, 0);
            paneProduct.add(nameProduct, 0, 0);
            paneProduct.add(panePrice, 0, 1);
            btnProduct.setGraphic(paneProduct);
        }
    }

    /**
     * Nombre d'options par groupe
     * @param option
     * @return
     */
    private int sizeOptions(SupplementProduct option) {
        // Counts chosen options belonging to the group, matched against the group's kiosk items.
        // Each entry counts once whatever its count. A failure is logged and the count so far is
        // returned.
        int size = 0;
        try {
            List<SupplementItemInfo> optionsItem=dlSales.getSuppelementsItemBorne(option.getiD());
            for(OptionItemOrder optionItem : listChoiceSupplement){
                for(SupplementItemInfo supplement : optionsItem){
                    if(optionItem.getSupplement() == supplement.getiD()){
                        size++;
                    }
                }
            }

        } catch (Exception ex) {
            LogToFile.log("sever",ex.getMessage(),ex);
        }
        return size;
    }

    /**
     * Charger les options selon le groupe dans la grille des options
     * @param option
     * @throws BasicException
     */
    private void loadItemOption(SupplementProduct option) throws BasicException {
        // Every bar button is reset before this group's button is highlighted. A group in a page's
        // first slot gets the first-slot border.
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnPlat();
        boolean first_option= isFirst_GOptions(option);
        selectButton(goButtons.get(option.getiD()),first_option);
        // Default item cell. Example vertical 1080 by 1920: 1036.8 / 4 = 259.2 px high, 1080 / 5 =
        // 216 px wide.
        double height_option = (getHeight_itemsOptions() / MAX_LINE_OPTION);
        double width_option = (AppVarUtils.getScreenDimension().getWidth() / MAX_COLUMN_OPTION);
        buttonItems.clear();
        List<SupplementItemInfo> optionsItem=dlSales.getSuppelementsItemBorne(option.getiD());
        image_option_heights.clear();
        image_option_width.clear();
        for(SupplementItemInfo optionItem : optionsItem){
            Button btnItemOption = new Button();
            btnItemOption.setPrefHeight(height_option);
            btnItemOption.setPrefWidth(width_option);
            Label labelText=null;
            try {
                labelText  = addImage(btnItemOption,optionItem);
                btnItemOption.getProperties().put("label",labelText);
            } catch (Exception ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }
            btnItemOption.getChildrenUnmodifiable().size();
            // Already-chosen options are drawn selected and re-registered in buttonOptions, since
            // a group reload rebuilds every button. Free picks show no price.
            if (existOption(optionItem) != -1){
                OptionItemOrder item = listChoiceSupplement.get(existOption(optionItem));
                if(labelText!=null){
                    if(item != null &&  item.getPrice() == 0)
                        labelText.setText(optionItem.getName().toUpperCase());
                    labelText.getStyleClass().add("text-white");
                }
                else{
                    if(item != null &&  item.getPrice() == 0)
                        btnItemOption.setText(optionItem.getName().toUpperCase());
                }
                btnItemOption.getStyleClass().add("text-white");
                btnItemOption.setStyle("-fx-background-color: "+ color_hex +";");
                buttonOptions.put(optionItem.getiD(),btnItemOption);
            } else {
                btnItemOption.getStyleClass().add("cell_borne");
                if(labelText!=null){
                    labelText.getStyleClass().add("text-black");
                }

            }
            // Each handler captures its item, button and group for chooseOption.
            btnItemOption.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    chooseOption(optionItem,btnItemOption,option);
                }
            });
            buttonItems.add(btnItemOption);
        }

        // Horizontal layout sets width from the widest image over 0.8 (the image's share of the
        // width); vertical sets height from the tallest over 0.7. Both are at least the grid
        // minimum, and the name and image labels are resized to match.
        double height_button=height_option;
        double width_button=width_option;
        if(AppLocal.type_borne!=null){
            if(AppLocal.type_borne.equals("horizontal")){
                if(image_option_width.size()>0){
                    width_button=(grand_height(image_option_width)/0.8);
                    width_button=width_button < getMinWidthOption()? getMinWidthOption():width_button ;
                    for(Button buttonItem:buttonItems){
                        buttonItem.setPrefWidth(width_button);
                        if(buttonItem.getProperties().get("label")!=null){
                            ((Label)buttonItem.getProperties().get("label")).setPrefWidth(width_button);
                        }
                        if(buttonItem.getProperties().get("image")!=null){
                            ((Label)buttonItem.getProperties().get("image")).setPrefWidth(width_button);
                        }
                    }
                }

            }
            else{
                if(image_option_heights.size()>0){
                    height_button=(grand_height(image_option_heights)/0.7);
                    height_button=height_button < getMinHeightOption()? getMinHeightOption():height_button;
                    for(Button buttonItem:buttonItems){
                        buttonItem.setPrefHeight(height_button);
                        if(buttonItem.getProperties().get("label")!=null){
                            ((Label)buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight()*0.3);
                        }
                        if(buttonItem.getProperties().get("image")!=null){
                            ((Label)buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight()*0.7);
                        }
                    }
                }

            }

        }
        showItems(buttonItems,height_button,width_button);
    }

    /**
     * Charger les produits d'une carte dans la grille des options
     * @param plat
     * @throws BasicException
     */
    private void loadItemPlat(CarteOrderInfo plat) throws BasicException {
        // Component cells are 80% of the item area high in horizontal layout, or half of it in
        // vertical, and one fifth of the screen wide.
        deselectButton(btnGIngredient);
        deselectBtnOption();
        deselectBtnPlat();
        boolean first_plat= isFirst_Plat(plat);
        selectButton(platButtons.get(plat.getId()),first_plat);
        double height_plat = AppLocal.type_borne.equals("horizontal") ? getHeight_itemsOptions() * 0.8 : (getHeight_itemsOptions() / 2);
        double width_plat = (AppVarUtils.getScreenDimension().getWidth() / 5);
        buttonPlats.clear();
        image_plats_height.clear();
        image_plats_width.clear();
        List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat.getId());
        for(ProductInfoExt item : itemsPlat) {
            GridPane paneItemPlat=new GridPane();
            String nameItem = item.getName();
            if(item.getPriceSell() > 0){
                nameItem+="\n"+Formats.CURRENCY.formatValue(item.getPriceSell());
            }
            Button btnItem = new Button();
            Label nameProduct = new Label(nameItem);

            btnItem.setPrefHeight(height_plat);
            btnItem.setPrefWidth(width_plat);

            try {
                addImagePlat(btnItem,item);
            } catch (Exception ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }

            // Components already chosen for this group and index are drawn selected.
            if (existItem(item,plat) != -1){
                btnItem.getStyleClass().add("cell_borne_selected");
                btnItem.setStyle("-fx-background-color: "+ color_hex +";");
            } else {
                btnItem.getStyleClass().add("cell_borne");
            }
            btnItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    chooseItem(item,plat,paneItemPlat,btnItem,nameProduct);
                }
            });
            buttonPlats.add(btnItem);
        }
        double height_button=height_plat;
        double width_button=width_plat;
        if(AppLocal.type_borne!=null){
            if(AppLocal.type_borne.equals("horizontal")){
                if(image_plats_width.size()>0) {
                    width_button=(grand_height(image_plats_width)/0.7);
                    width_button=width_button < getMinWidthOption()? getMinWidthOption():width_button;
                    for(Button buttonItem:buttonPlats){
                        buttonItem.setPrefWidth(width_button);
                    }
                }

            }
            else{
                if(image_plats_height.size()>0) {
                    height_button=(grand_height(image_plats_height)/0.7);
                    height_button=height_button < getMinHeightOption()? getMinHeightOption():height_button;
                    for(Button buttonItem:buttonPlats){
                        buttonItem.setPrefHeight(height_button);
                    }
                }
            }
        }
        showItems(buttonPlats,height_button,width_button);
    }

    /**
     * Charger les ingredients dans la grille des options
     * @param ingredients
     * @throws BasicException
     */
    private void loadItemIngredient(List<SupplementItemInfo> ingredients) throws BasicException {
        // The ingredients button is highlighted, with the first-slot border when its "first"
        // property is set. Ingredients are text-only buttons reading "Sans <NAME>".
        String first = (String)btnGIngredient.getProperties().get("first");
        if(first!=null && first.equals("yes")){
            selectButton(btnGIngredient, true);
        }
        else{
            selectButton(btnGIngredient, false);
        }

        deselectBtnOption();
        deselectBtnPlat();
        double height_ingredient = (getHeight_itemsOptions() / MAX_LINE_OPTION);
        double width_ingredient = (AppVarUtils.getScreenDimension().getWidth() / MAX_COLUMN_OPTION);
        List<Button> btnIngredients =new ArrayList<>();
        for(SupplementItemInfo ingredient : ingredients){
            Button btnIngredient = new Button();
            btnIngredient.setPrefHeight(height_ingredient);
            btnIngredient.setPrefWidth(width_ingredient);
            btnIngredient.getStyleClass().add("padding-1");
            btnIngredient.setText("Sans " + ingredient.getName().toUpperCase());
            if (existIngredient(ingredient) != -1){
                btnIngredient.getStyleClass().add("text-white");
                btnIngredient.setStyle("-fx-background-color: "+ color_hex +";");
            } else {
                btnIngredient.getStyleClass().add("cell_borne");
            }
            btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    chooseIngredient(ingredient,btnIngredient);
                }
            });
            btnIngredients.add(btnIngredient);
        }
        showItems(btnIngredients,height_ingredient,width_ingredient);

    }

    /**
     * Calcul du prix du produit
     * @return le prix du produit en cours
     */
    private double getProductPrice() {
        // Base is the product price, or the line's product price when no product is loaded, plus
        // options and components, times the line's quantity. Example: (8.00 + 0.50 + 2.00) × 2 =
        // 21.00.
        double price = 0;
        if(productCurrent != null){
            price = productCurrent.getPriceSell();
        }else if(currentLine!=null){
            price = currentLine.getPriceProduct();
        }
            for(OptionItemOrder optionItemOrder : listChoiceSupplement){
            price += optionItemOrder.getPrice();
        }
        for(ProductTicket item : listProducts){
            price += item.getPriceProduct();
        }
        double unit=1;
        if(currentLine!=null)
            unit=currentLine.getMultiply();
        price=unit*price;
        return price;

    }

    /**
     * Affichage du prix du produit avec devise
     * @param price
     * @return
     */
    private String printPrice(double price){
        return Formats.CURRENCY.formatValue(price);
    }

    /**
     * Affichage des listes des options, ingredients et cartes
     * @param ingredients
     * @param options
     * @param plats
     * @throws URISyntaxException
     * @throws BasicException
     */
    private void vloadAll(List<SupplementItemInfo> ingredients,List<SupplementProduct> options,List<CarteOrderInfo> plats) throws URISyntaxException, BasicException {
        // The first group opened is option groups when there are any, else ingredients, else
        // components, matching the order buttons are laid out below.
        if(options.size()>0){
            firstElement="options";
        }else if(ingredients.size()>0){
            firstElement="ingredients";
        }else if(plats.size()>0){
            firstElement="plats";
        }
        allGroupe.clear();
        firstGOptions.clear();
        firstElementOfPage.clear();
        goButtons.clear();
        options_pages.clear();
        firstPlat.clear();
        platButtons.clear();
        // All ingredients share one button. Example: 1920 px wide screen, (1920 − 100) / 200 =
        // 9.1, rounded up to 10 buttons per page, so 3 groups, ingredients and 2 components make 6
        // slots on one page.
        int sizeGO=options.size()+plats.size();
        if(ingredients.size()>0){
            sizeGO=sizeGO+1;
        }
        double widthGO=200;
        double width_goptions=getWidth_goptions();
        int supportedGO=(int) Math.ceil(width_goptions/widthGO);
        numberPageGO=(int)Math.ceil((double) sizeGO / supportedGO);
        panesGO= new GridPane[numberPageGO];
        if(numberPageGO>1){
            list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() - 100);
        }
        else{
            list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
        }
        for(int j=0;j<numberPageGO;j++){
            panesGO[j]=new GridPane();
            panesGO[j].setAlignment(Pos.BOTTOM_CENTER);
            panesGO[j].setPrefWidth(list_goptions.getPrefWidth());
            panesGO[j].getStyleClass().add("bg-white");
        }
        rowSupported=supportedGO;
        int rowGO=0;
        int indexGO=0;
        pageGO=0;
        indexGroupe=0;
        image_goption_heights.clear();
        // Option groups come first. Each button stores its position, and its handler loads the
        // group and points indexAllG at it.
        for(SupplementProduct option:options){
            Button btnGOption = new Button();
            btnGOption.setPrefHeight(getHeight_groupeOptions());
            btnGOption.setPrefWidth(widthGO);
            try {
                addImageGOption(btnGOption,option);
            } catch (Exception ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }

            btnGOption.getStyleClass().add("go-cell-borne");
            btnGOption.getProperties().put(DATA_KEY_INDEX,indexGroupe);
            btnGOption.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        int index=(int) btnGOption.getProperties().get(DATA_KEY_INDEX);
                        loadItemOption(option);
                        indexAllG=index;
                        disableButton(indexAllG);
                    } catch (Exception ex) {
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }
                }
            });
            allGroupe.put(indexGroupe,"options");
            groupeOption.put(indexGroupe,option);
            goButtons.put(option.getiD(),btnGOption);
            // A button landing in a page's first slot registers that page's first element. After
            // the last slot of a page, placement moves to the next page.
            if(rowGO == 0){
                firstElementOfPage.put(indexGO,"options");
                firstGOptions.put(indexGO,option);
            }
            panesGO[indexGO].add(btnGOption,rowGO,0);
            options_pages.put(option.getiD(),indexGO);
            if((rowSupported-1)==rowGO){
                rowGO=0;
                indexGO++;
            }else{
                rowGO++;
            }
            indexGroupe++;
        }
        // A single ingredients button follows the option groups and is numbered like them.
        if(ingredients.size() > 0){
            btnGIngredient = new Button("Ingredients");
            btnGIngredient.setPrefHeight(getHeight_groupeOptions());
            btnGIngredient.setPrefWidth(widthGO);
            btnGIngredient.getStyleClass().add("go-cell-borne");
            btnGIngredient.getProperties().put(DATA_KEY_INDEX,indexGroupe);
            btnGIngredient.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        int index=(int) btnGIngredient.getProperties().get(DATA_KEY_INDEX);
                        loadItemIngredient(ingredients);
                        indexAllG=index;
                        disableButton(indexAllG);
                    } catch (Exception ex) {
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }
                }
            });

            allGroupe.put(indexGroupe,"ingredients");
            panesGO[indexGO].add(btnGIngredient,rowGO,0);
            if(rowGO == 0){
                firstElementOfPage.put(indexGO,"ingredients");
                btnGIngredient.getProperties().put("first","yes");
            }
            if((rowSupported-1)==rowGO){
                rowGO=0;
                indexGO++;
            }else{
                rowGO++;
            }
            indexGroupe++;
        }

        // Component groups come last; their buttons show the name as wrapped text.
        for(CarteOrderInfo plat:plats){
            Button btnPlat = new Button(plat.getName());
            btnPlat.setWrapText(true);
            btnPlat.setPrefHeight(getHeight_groupeOptions());
            btnPlat.setPrefWidth(widthGO);

            btnPlat.getStyleClass().add("go-cell-borne");
            btnPlat.getProperties().put(DATA_KEY_INDEX,indexGroupe);
            btnPlat.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    try {
                        loadItemPlat(plat);
                        int index=(int) btnPlat.getProperties().get(DATA_KEY_INDEX);
                        indexAllG=index;
                        disableButton(indexAllG);
                    } catch (Exception ex) {
                        LogToFile.log("sever",ex.getMessage(),ex);
                    }
                }
            });
            allGroupe.put(indexGroupe,"plats");
            groupePlat.put(indexGroupe,plat);
            platButtons.put(plat.getId(),btnPlat);
            if(rowGO == 0){
                firstElementOfPage.put(indexGO,"plats");
                firstPlat.put(indexGO,plat);
            }
            panesGO[indexGO].add(btnPlat,rowGO,0);
            if((rowSupported-1)==rowGO){
                rowGO=0;
                indexGO++;
            }else{
                rowGO++;
            }
            indexGroupe++;
        }
        // Only option-group images are measured. When the tallest over 0.7 exceeds the default bar
        // height, every bar button takes that height.
        double height_button = getHeight_groupeOptions();
        if (image_goption_heights.size() > 0) {
            height_button = (grand_height(image_goption_heights) / 0.7);
            if(height_button > getHeight_groupeOptions()){
                if (btnGIngredient != null) {
                    btnGIngredient.setPrefHeight(height_button);
                }
                for (Button buttonItem : platButtons.values()) {
                        buttonItem.setPrefHeight(height_button);
                }
                for (Button buttonItem : goButtons.values()) {
                    buttonItem.setPrefHeight(height_button);
                }
            }
        }
        // Page 0 is shown, its first element is loaded, and indexAllG is reset to 0. Paging
        // holders are added only when the bar has several pages.
        pane_groupe_option_1.setPrefHeight(height_button);
        list_goptions.getChildren().clear();
        list_goptions.add(panesGO[pageGO],0,0);
        pane_groupe_option_1.getChildren().clear();
        loadFirst(firstElement);
        indexAllG=0;
        disableButton(indexAllG);
        if(numberPageGO > 1){
            pane_previous_goption.getChildren().clear();
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next,0,0);
            pane_groupe_option_1.add(pane_previous_goption,0,0);
            pane_groupe_option_1.add(list_goptions,1,0);
            pane_groupe_option_1.add(pane_next_goption,2,0);
        }
        else{
            pane_groupe_option_1.add( list_goptions, 0, 0);
        }
    }

    /**
     * Déselectionner les boutons d'un GO
     */
    private void deselectBtnOption() {
        // Returns every option-group bar button to the unselected style.
        for (Button btnGOption : goButtons.values()) {
            deselectButton(btnGOption);
        }

    }

    /**
     * Déselectionner les boutons d'un plat
     */
    private void deselectBtnPlat() {
        for (Button btnPlat : platButtons.values()) {
            deselectButton(btnPlat);
        }

    }

    private void disableButton(int index) {
    }

    /**
     * Choisir un GO
     * @param btn
     * @param first
     */
    private void selectButton(Button btn, boolean first) {
        // The border is set as top, right, bottom and left colours. The bottom uses #F2F1F1, the
        // colour named by the item grid's bg-F2F1F1 style class, and a first-slot button gets a
        // white left edge.
        if(btn!=null){
            if(btn.getStyleClass().contains("go-cell-borne")){
                btn.getStyleClass().remove("go-cell-borne");
            }
            if(!btn.getStyleClass().contains("go-cell-borne-selected"))
                btn.getStyleClass().add("go-cell-borne-selected");
            String border_left=color_hex;
            if(first){
                border_left="#ffffff";
            }
            btn.setStyle("-fx-border-color: "+ color_hex + " " + color_hex + " #F2F1F1 " + border_left + ";");
        }

    }

    /**
     * Déselection d'un GO
     * @param btn
     */
    private void deselectButton(Button btn) {
        // Unselected buttons keep only a theme-coloured bottom border.
        if(btn!=null){
            if(btn.getStyleClass().contains("go-cell-borne-selected")){
                btn.getStyleClass().remove("go-cell-borne-selected");
            }
            if(!btn.getStyleClass().contains("go-cell-borne"))
                btn.getStyleClass().add("go-cell-borne");
            btn.setStyle("-fx-border-color: #ffffff  #ffffff "+ color_hex +" #ffffff;");
        }
    }

    /**
     * Selection de la première option dans la liste
     * @param firstElement
     * @throws BasicException
     */
    private void loadFirst(String firstElement) throws BasicException {
        // Loads the item grid for the first element of page pageGO. A null or empty type loads
        // nothing.
        if(firstElement != null && !firstElement.isEmpty()){
            switch (firstElement) {
                case "ingredients":
                    loadItemIngredient(ingredients);
                    break;
                case "options":
                    loadItemOption(firstGOptions.get(pageGO));
                    break;
                case "plats":
                    loadItemPlat(firstPlat.get(pageGO));
                    break;
            }
        }
    }

    /**
     * Retour vers le catalogue
     */
    public void returnToCatalog() { showCatalog(); }

    /**
     * Affichage de l'image de produit selectionné
     * @param product
     */
    private void setImageProduct(ProductInfoExt product) {
        double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.15;
        double heightImage =AppVarUtils.getScreenDimension().getHeight() * 0.1;
        File image = null;
        if(product.getPath() != null){
            image = m_FilerUtils.getFileFullPath("images/products/" +product.getPath() );
        }
        if(image==null || !image.exists()){
            try{
                InputStream inputStream= getClass().getResourceAsStream("/com/telvozo/images/product.png");
                image=new File("src/main/resources/targetFile.tmp");
                FileUtils.copyInputStreamToFile(inputStream,image);
            }catch (Exception ex){
                LogToFile.log("sever",ex.getMessage(),ex);
            }

        }
        if(image.exists()){
            Image img_logo = new Image( image.toURI().toString(), widthImage, heightImage, true, true);
            pic_product.setSmooth(true);
            pic_product.setPreserveRatio(true);
            pic_product.setImage(img_logo);
        }
    }

    /**
     * Affichage du logo du catalogue
     */
    private void setImageLogo() {
        // The logo is fitted to 8% of the screen height in horizontal layout, or 14% of the width
        // in vertical. The bundled image is used when none is configured. height_header takes its
        // rendered height.
        double widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.2 *0.7;
        double heightImage =AppVarUtils.getScreenDimension().getHeight() * 0.1 *0.8;
        File image = null;
        Image img_logo=null;
        if(AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()){
            String path=AppLocal.logo_main;
            image = m_FilerUtils.getFileFullPath("images/logos/" + path );
        }
        if(image==null || !image.exists()){
            try{
                InputStream inputStream= getClass().getResourceAsStream("/com/telvozo/images/restau.png");
                image=new File("src/main/resources/targetFile.tmp");
                FileUtils.copyInputStreamToFile(inputStream,image);
            }catch (Exception ex){
                LogToFile.log("sever",ex.getMessage(),ex);
            }

        }
        if(image.exists()){
            img_logo = new Image(image.toURI().toString());
        }
        if(img_logo!=null){
            pic.setImage(img_logo);
            pic_additional.setImage(img_logo);
            if(AppLocal.type_borne.equals("horizontal")){
                pic.setFitHeight(heightImage);
                pic_additional.setFitHeight(heightImage);
            }
            else{
                pic.setFitWidth(widthImage);
                pic_additional.setFitWidth(widthImage);
            }
            pic.setPreserveRatio(true);
            pic.setSmooth(true);
            pic.setCache(true);
            pic_additional.setPreserveRatio(true);
            pic_additional.setSmooth(true);
            pic_additional.setCache(true);
            height_header=pic.getBoundsInLocal().getHeight();

        }

    }

    /**
     * Montrer le premier panneau du produit en cours
     * @param product
     */
    private void showFirstPaneProduct(ProductInfoExt product) {
        // Price comes from getProductPrice, so it includes chosen options and the line quantity.
        price_product.setText(printPrice(getProductPrice()));
        name_product.setText(product.getName());
    }

    /**
     * Charger l'image de l'article supplémentaire sur un panneau
     * @param product
     * @param btnProdcut
     * @param paneProduct
     * @param priceProduct
     * @param pane_footer
     */
    private void addImageAdditional(ProductInfoExt product,Button btnProdcut,GridPane paneProduct,Label priceProduct,GridPane pane_footer){
        // The image is fitted by height (70% of the tile width) in horizontal layout, or by tile
        // width in vertical. Its measured bounds feed the extras resizing.
        double widthImage=paneProduct.getPrefWidth();
        double heightImage = paneProduct.getPrefWidth() * 0.7;
        Image image_additional=null;
        File image = null;
        if(refAddtionals.get(product.getID())!=null){
             image_additional= (Image) refAddtionals.get(product.getID()).get();
        }

        if(image_additional==null){
            if(product.getPath() != null){
                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());
            }
            if(image!=null && image.exists()){
                image_additional = new Image( image.toURI().toString());
                if(!refAddtionals.containsKey(product.getID())){
                    refAddtionals.put(product.getID(),new SoftReference<>(image_additional));
                }else if(refAddtionals.get(product.getID())==null){
                    refAddtionals.replace(product.getID(),new SoftReference(image_additional));
                }

            }

        }
        GridPane panePrice = new GridPane();
        panePrice.setPrefWidth(widthImage);
        panePrice.setPrefHeight(btnProdcut.getPrefHeight());
        panePrice.setAlignment(Pos.BOTTOM_LEFT);
            GridPane pane_bottom_price = new GridPane();
            pane_bottom_price.setPrefWidth(widthImage);
            pane_bottom_price.setPrefHeight(btnProdcut.getPrefHeight() * 0.2);
            pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);

            pane_bottom_price.add(priceProduct, 0, 0);
            panePrice.setAlignment(Pos.BOTTOM_RIGHT);
            panePrice.add(priceProduct, 0, 0);
            panePrice.setAlignment(Pos.BOTTOM_RIGHT);
            Label labelImage = new Label();
            labelImage.setPrefWidth(widthImage);
            labelImage.setPrefHeight(btnProdcut.getPrefHeight());
            StackPane stackPane = new StackPane();
            stackPane.setPrefWidth(widthImage);
            stackPane.setPrefHeight(labelImage.getPrefHeight());
            stackPane.getChildren().add(labelImage);
            stackPane.getChildren().add(panePrice);

            btnProdcut.setGraphic(stackPane);
        Label nameProduct=new Label(product.getName());
        nameProduct.setPrefWidth(widthImage);
        nameProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.15);
        nameProduct.setAlignment(Pos.CENTER);
        if(image_additional!=null){
            ImageView image_back=new ImageView();
            image_back.setImage(image_additional);
            if(AppLocal.type_borne.equals("horizontal"))
                image_back.setFitHeight(heightImage);
            else
                image_back.setFitWidth(widthImage);
            pane_bottom_price.setPrefWidth(image_back.getBoundsInLocal().getWidth());
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            labelImage.setGraphic(image_back);
            image_additionnal_height.add(image_back.getBoundsInLocal().getHeight());
            image_additionnal_width.add(image_back.getBoundsInLocal().getWidth());
        }
        // The parts are stored as pane properties, so loadAdditionnals and the toggle methods can
        // rebuild or resize the tile without searching its children.
        paneProduct.add(btnProdcut, 0, 0);
        paneProduct.add(nameProduct, 0, 1);
        paneProduct.add(pane_footer, 0, 2);
        paneProduct.getProperties().put("button",btnProdcut);
        paneProduct.getProperties().put("name",nameProduct);
        paneProduct.getProperties().put("footer",pane_footer);
        paneProduct.getProperties().put("price",priceProduct);
    }

    /**
     *  Calcul de la valeur la plus grande de la liste
     * @param heights
     * @return
     */
    private double grand_height(List<Double> heights){
        // Returns the largest value. The list must not be empty; every caller checks its size
        // first.
        double max= heights.get(0);
        for(double image_height:heights){
            if(max < image_height){
                max=image_height;
            }
        }
        return max;
    }

    /**
     * Choisir une option Avec label
     * @param labelText
     */
    private void selectLabelItem(Label labelText) {
       // A style class list may contain duplicates and remove(Object) drops only one, so every
       // "text-black" copy is counted and removed before "text-white" is added.
       int number_black=0;
        for(String styleClas:labelText.getStyleClass()){
            if(styleClas.equals("text-black"))
                number_black++;
        }
        for(int i=0;i<number_black;i++){
            labelText.getStyleClass().remove("text-black");
        }
       labelText.getStyleClass().add("text-white");

    }

    /**
     * Déselectionner une option Avec label
     * @param labelText
     */
    private void deselectLabelItem(Label labelText) {
        // Mirror of selectLabelItem: every "text-white" copy is removed, then "text-black" is
        // added.
        int number_white=0;
        for(String styleClas:labelText.getStyleClass()){
            if(styleClas.equals("text-white"))
                number_white++;
        }
        for(int i=0;i<number_white;i++){
            labelText.getStyleClass().remove("text-white");
        }
        labelText.getStyleClass().add("text-black");
    }

    /**
     * Page suivante de la liste des groupes d'option
     */
    public void nextPageGroupe() {
        // Moves the bar forward a page and loads that page's first group. indexAllG becomes the
        // page's first position, rowSupported × pageGO; example: 10 per page, page 1 → 10.
        if(pageGO<numberPageGO-1){
            pageGO++;
            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO],0,0);
            indexAllG=rowSupported*pageGO;
            disableButton(indexAllG);
            pane_previous_goption.getChildren().clear();
            pane_previous_goption.add(btn_goption_previous,0,0);
            if(pageGO==numberPageGO-1){
                pane_next_goption.getChildren().clear();
            }
            else{
                pane_next_goption.getChildren().clear();
                pane_next_goption.add(btn_goption_next, 0, 0);
            }
        }
    }

    /**
     * Vérification si la carte est la première d'une page
     * @param plat
     * @return
     */
    private boolean isFirst_Plat(CarteOrderInfo plat) {
        // True when the plat sits in the first slot of any bar page.
        boolean found=false;
        for (CarteOrderInfo value : firstPlat.values()) {
            if (value.getId() == plat.getId()) {
                found=true;
                break;
            }
        }
        return found;
    }

    /**
     * Vérification si le GO est le premier d'une page
     * @param option
     * @return
     */
    private boolean isFirst_GOptions(SupplementProduct option) {
        // True when the option group sits in the first slot of any bar page.
        boolean found=false;
        for (SupplementProduct value : firstGOptions.values()) {
            if (value.getiD() == option.getiD()) {
                found=true;
                break;
            }
        }
        return found;
    }
    //Redefinir la nouvelle position de la liste des catégories
    private double getNewPosition(){
        // Logo height plus half of the category area, which takes 60% of the screen height.
        double position  = height_header;
        position += (AppVarUtils.getScreenDimension().getHeight() * 0.6) / 2;
        return position;
    }

    // Hauteur de la liste des catégories
    private double getHeight_Category() {
        // Category and product areas take 60% of the screen height. Categories use the full width;
        // products lose a quarter to the category list in vertical layout.
        return (AppVarUtils.getScreenDimension().getHeight() * 0.6);
    }
    // largeur de la liste des catégories
    private double getWidth_Category() {
        return (AppVarUtils.getScreenDimension().getWidth());
    }
    // Hauteur de la liste des produits
    private double getHeight_Product() {
        return (AppVarUtils.getScreenDimension().getHeight() * 0.6);
    }
    // largeur de la liste des produits
    private double getWidth_Product(){
        if(AppLocal.type_borne.equals("horizontal"))
            return (AppVarUtils.getScreenDimension().getWidth());
        else
            return ( AppVarUtils.getScreenDimension().getWidth()*0.75);
    }
    // Hauteur de la liste des options + ingredents + groupe d'option
    private double getHeight_itemsOptions(){
        // Item grid height is 54% of the screen. Example: 1920 px gives 1036.8 px.
        return (AppVarUtils.getScreenDimension().getHeight()*0.9*0.75*0.8);
    }
    // largeur de la liste des options + ingredents + groupe d'option
    private double getWidth_itemsOptions(){
        return (AppVarUtils.getScreenDimension().getWidth());
    }
    // Largeur minimale d'un article dans la liste des options
    private double getMinWidthOption(){return getWidth_itemsOptions()/MAX_COLUMN_OPTION;}
    // Hauteur minimale d'un article dans la liste des options
    private double getMinHeightOption(){return getHeight_itemsOptions()/MAX_LINE_OPTION;}
    // largeur minimale d'un article dans la liste des categories
    private double getMinWidthCategory(){return  getWidth_Product()/MAX_COLUMN_CATEGORY;}
    // hauteur minimale d'un article dans la liste des categories
    private double getMinHeightCategory(){return  getHeight_Product()/MAX_LINE_CATEGORY;}
    // largeur minimale d'un article dans la liste des produits
    private double getMinWidthProduct(){return  getWidth_Product()/MAX_COLUMN_PRODUCT;}
    // hauteur minimale d'un article dans la liste des produits
    private double getMinHeightProduct(){return  getHeight_Product()/MAX_LINE_PRODUCT;}
    // largeur minimale d'un article dans la liste des additionnels
    private double getMinWidthAditionnal(){return getWidth_additionnals()/MAX_COLUMN_ADDITIONNAL;}
    //  hauteur minimale d'un article dans la liste des additionnels
    private double getMinHeightAdditionnal(){return getHeight_additionnals()/MAX_LINE_ADDITIONNAL; }
    // hauteur de la liste des additionnels
    private double getHeight_additionnals(){
        // Extras area is 67.5% of the screen height and the bar height is 13.5%. Example: 1080 px
        // gives 729 px and 145.8 px.
        return (AppVarUtils.getScreenDimension().getHeight()*0.75*0.9);
    }
    // hauteur de la liste des groupes d'options
    private double getHeight_groupeOptions(){
        return (AppVarUtils.getScreenDimension().getHeight()*0.9*0.75*0.2);
    }

    /**
     * Préparer la page précedente
     */
    public void lastPaneProduct() {
        // Back one product page. The next button always returns, and the previous button is kept
        // only above page 0.
        if(page_product > 0){
            page_product--;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product],0,0);
            pane_next_products.getChildren().clear();
            pane_next_products.add(btn_products_next, 0, 0);
            if(page_product == 0){
                pane_preview_product.getChildren().clear();
            }
            else {
                pane_preview_product.getChildren().clear();
                pane_preview_product.add(btn_products_previous, 0, 0);
            }

        }
    }

    /**
     * Préparer la page suivante
     */
    public void nextPageProduct() {
        // Forward one product page. The previous button always appears, and next disappears on the
        // last page.
        if(page_product < number_pages_products - 1){
            page_product++;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product],0,0);
            pane_preview_product.getChildren().clear();
            pane_preview_product.add(btn_products_previous, 0, 0);
            if(page_product == number_pages_products - 1){
                pane_next_products.getChildren().clear();
            }
            else {
                pane_next_products.getChildren().clear();
                pane_next_products.add(btn_products_next, 0, 0);
            }
        }
    }

    /**
     * Préparer la page précedente des catégories
     */
    public void lastPaneCategory() {
        // Category paging with the same rules as product paging.
        if(page_categories > 0){
            page_categories--;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories],0,0);
            pane_next_categories.getChildren().clear();
            pane_next_categories.add(btn_categories_next, 0, 0);
            if(page_categories == 0){
                pane_preview_categories.getChildren().clear();
            }
            else {
                pane_preview_categories.getChildren().clear();
                pane_preview_categories.add(btn_categories_previous, 0, 0);
            }

        }
    }

    /**
     * Préparer la page suivante des catégories
     */
    public void nextPageCategory() {
        if(page_categories < number_pages_categories - 1){
            page_categories++;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories],0,0);
            pane_preview_categories.getChildren().clear();
            pane_preview_categories.add(btn_categories_previous, 0, 0);
            if(page_categories == number_pages_categories - 1){
                pane_next_categories.getChildren().clear();
            }
            else {
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next, 0, 0);
            }
        }
    }

    /**
     * Affichage des options d'un produit
     * @param items
     * @param height_button
     * @param width_button
     */
    private void showItems(List<Button> items, double height_button, double width_button) {
        // Item pages follow the same arithmetic as the catalogue grids. Example vertical: 1080 /
        // 216 = 5 columns and round(1036.8 / 259.2) = 4 rows, so 30 options make 2 pages.
        double height_items=getHeight_itemsOptions();
        int buttons_of_line = (int) (getWidth_itemsOptions() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION : buttons_of_line;
        double max_lines=(int)Math.round(height_items/height_button);
        number_page_item =  (int)java.lang.Math.ceil((double) items.size()/(max_lines*buttons_of_line)) ;
        pane_items =new GridPane[number_page_item];
        for(int i=0;i<number_page_item;i++){
            pane_items[i]=new GridPane();
            pane_items[i].setVgap(2);
            pane_items[i].setHgap(2);
            pane_items[i].setAlignment(Pos.CENTER);
            pane_items[i].getStyleClass().add("bg-F2F1F1");
        }
        int index_item=0;
        int column_item=0;
        int row_item=0;
        for(Button buttonItem : items){
            pane_items[index_item].add(buttonItem, column_item, row_item);
            if(column_item < buttons_of_line - 1){
                column_item++;
            } else {
                if(row_item < max_lines-1){
                    row_item++;
                    column_item = 0;
                } else {
                    index_item++;
                    row_item=0;
                    column_item=0;
                }
            }
        }
        // The first item page is shown, with paging holders only when there are several pages.
        pane_items_option.getChildren().clear();
        list_items.getChildren().clear();
        if(number_page_item > 0){
            page_item = 0;
            list_items.add(pane_items[page_item],0,0);
            if(number_page_item<=1){
                pane_items_option.add(list_items, 0, 0);
            }
            else {
                pane_previous_item.getChildren().clear();
                pane_next_item.getChildren().clear();
                pane_next_item.add(btn_item_next, 0, 0);
                pane_items_option.add( pane_previous_item, 0, 0);
                pane_items_option.add( list_items, 0, 1);
                pane_items_option.add( pane_next_item, 0, 2);
            }
        }
    }

    /**
     * Préparer la page précedente des options
     */
    public void lastPaneItem() {
        if(page_item > 0){
            page_item--;
            list_items.getChildren().clear();
            list_items.add(pane_items[page_item],0,0);
            pane_next_item.getChildren().clear();
            pane_next_item.add(btn_item_next, 0, 0);
            if(page_item == 0){
                pane_previous_item.getChildren().clear();
            }
            else {
                pane_previous_item.getChildren().clear();
                pane_previous_item.add(btn_item_previous, 0, 0);
            }

        }
    }

    /**
     * Préparer la page suivante des options
     */
    public void nextPageItem() {
        if(page_item < number_page_item - 1){
            page_item++;
            list_items.getChildren().clear();
            list_items.add(pane_items[page_item],0,0);
            pane_previous_item.getChildren().clear();
            pane_previous_item.add(btn_item_previous, 0, 0);
            if(page_item == number_page_item - 1){
                pane_next_item.getChildren().clear();
            }
            else {
                pane_next_item.getChildren().clear();
                pane_next_item.add(btn_item_next, 0, 0);
            }
        }
    }

    // indice de ligne pour un article
    private int indice_line_dessert(int id_dessert){
        // Position of the first line tagged with this extra id, or -1. Regular lines carry -1, so
        // a product id of -1 would match them.
        int found=-1,index=0;
        for(TicketLineInfo line:AppLocal.ticketBorne.getLines()){
            if(line.getId_dessert()==id_dessert){
                found = index;
                break;
            }
            index++;
        }
        return found;
    }

    /**
     * Suppression d'un article du ticket
     * @param product
     */
    private void removeLine_dessert(ProductInfoExt product){
        // Removes the extra's line from the ticket and redraws the basket; does nothing when the
        // extra has no line.
        if(indice_line_dessert(product.getID())!=-1){
            TicketLineInfo line = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
            AppLocal.ticketBorne.getLines().remove(line);
            loadPanier();
        }
    }

    /**
     * Suppression d'un article additionnel
     * @param line
     */
    private void removeDessert(TicketLineInfo line){
        // Unticks a removed extra on the extras page and rebuilds that grid so its tile shows as
        // unselected.
        if(line.getId_dessert() != -1) {
           try{
            listChoiceAdditionnals.remove(existAdditionnal(line.getId_dessert()));
               loadAdditionnals();
           }catch (BasicException ex){
               Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
           }

        }
    }

    /**
     * Whole quantities use the integer format and others the decimal format; example 3.0 shows as
     * an integer, 2.5 as a decimal.
     */
    private String printMultiplity(double multiply){
        if(multiply== Math.round(multiply)){
            return Formats.INT.formatValue(multiply);
        }
        else {
            return  Formats.DOUBLE.formatValue(multiply);
        }
    }

    /**
     * Préparer la page précedente des articles supplémentaires
     */
    public void lastPaneAdditionnal() {
        // Extras paging with the same rules as product paging.
        if(page_additionnal > 0){
            page_additionnal--;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal],0,0);
            pane_next_additional.getChildren().clear();
            pane_next_additional.add(btn_additional_next, 0, 0);
            if(page_additionnal == 0){
                pane_preview_additional.getChildren().clear();
            }
            else {
                pane_preview_additional.getChildren().clear();
                pane_preview_additional.add(btn_additional_previous, 0, 0);
            }

        }
    }

    /**
     * Préparer la page suivante des articles supplémentaires
     */
    public void nextPageAdditionnal() {
        if(page_additionnal < number_page_additionnal - 1){
            page_additionnal++;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal],0,0);
            pane_preview_additional.getChildren().clear();
            pane_preview_additional.add(btn_additional_previous, 0, 0);
            if(page_additionnal == number_page_additionnal - 1){
                pane_next_additional.getChildren().clear();
            }
            else {
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next, 0, 0);
            }
        }
    }

    /**
     * Affichage de la liste des articles supplémentaires
     * @param items
     * @param height_pane
     * @param width_button
     */
    private void showAdditionnal(List<GridPane> items, double height_pane, double width_button) {
        // Extras pages use the tile size and 5 px gaps. Example: 1901 / 633 = 3 columns and
        // round(729 / 364.5) = 2 rows, so 8 extras make 2 pages.
        double height_additionnals=getHeight_additionnals();
        double max_lines=(int)Math.round(height_additionnals/height_pane);
        int buttons_of_line = (int) (getWidth_additionnals() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_ADDITIONNAL ? MAX_COLUMN_ADDITIONNAL : buttons_of_line;
        number_page_additionnal =  (int)java.lang.Math.ceil((double) items.size()/(max_lines*buttons_of_line)) ;
        pane_additionnals =new GridPane[number_page_additionnal];
        for(int i=0;i<number_page_additionnal;i++){
            pane_additionnals[i]=new GridPane();
            pane_additionnals[i].setVgap(5);
            pane_additionnals[i].setHgap(5);
            pane_additionnals[i].setAlignment(Pos.CENTER);
            pane_additionnals[i].getStyleClass().add("bg-white");
        }
        int index_additionnal=0;
        int column_additionnal=0;
        int row_additionnal=0;
        for(GridPane paneItem : items){
            pane_additionnals[index_additionnal].add(paneItem, column_additionnal, row_additionnal);
            if(column_additionnal < buttons_of_line - 1){
                column_additionnal++;
            } else {
                if(row_additionnal < max_lines-1){
                    row_additionnal++;
                    column_additionnal = 0;
                } else {
                    index_additionnal++;
                    row_additionnal=0;
                    column_additionnal=0;
                }
            }
        }
        scroll_additional.getChildren().clear();
        list_additional.getChildren().clear();
        if(number_page_additionnal > 0){
            page_additionnal = 0;
            list_additional.add(pane_additionnals[page_additionnal],0,0);
            if(number_page_additionnal<=1){
                scroll_additional.add(list_additional, 0, 0);
            }
            else {
                pane_preview_additional.getChildren().clear();
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next, 0, 0);
                pane_preview_additional.getChildren().clear();
                scroll_additional.add( pane_preview_additional, 0, 0);
                scroll_additional.add( list_additional, 0, 1);
                scroll_additional.add( pane_next_additional, 0, 2);
            }
        }
    }

    /**
     * Préparer la page précedente de la liste des groupes d'option
     */
    public void lastPageGroupe() {
        // Back one bar page, loading that page's first group and pointing indexAllG at its first
        // position.
        if(pageGO > 0){
            pageGO--;
            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("sever",ex.getMessage(),ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO],0,0);
            indexAllG=rowSupported*pageGO;
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next,0,0);
            if(pageGO == 0){
                pane_previous_goption.getChildren().clear();
            }
            else {
                pane_previous_goption.getChildren().clear();
                pane_previous_goption.add(btn_goption_previous, 0, 0);
            }

        }
    }

    // largeur de la liste des groupes d'options
    private double getWidth_goptions() {
        // Bar width is the screen width less 100 px; example 1920 gives 1820.
        return AppVarUtils.getScreenDimension().getWidth() - 100;
    }

    /**
     * Chargement l'image d'une option dans le détail d'une ligne du ticket
     * @param btnItem
     * @param optionItem
     * @param index
     */
    private void addImageUpdate(Button btnItem,OptionItemOrder optionItem,int index) {
        // Uses the same refOptions cache as addImage, keyed by supplement item id, so images
        // already shown in the configurator are reused. A missing file falls back to the bundled
        // placeholder.
        String nameOption = optionItem.getNameSupplement().toUpperCase();
        boolean existImage = false;
        double heightImage = btnItem.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnItem.getPrefWidth() * 0.8;
        Label nameCategory = null;
        File image = null;
        Image image_option=null;
        if(refOptions.containsKey(optionItem.getSupplement()) && refOptions.get(optionItem.getSupplement())!=null){
            image_option=(Image) refOptions.get(optionItem.getSupplement()).get();
        }
        if(image_option==null){
            if (optionItem.getPath() != null)
                image = m_FilerUtils.getFileFullPath("images/supplements/" + optionItem.getPath());
            if(image==null || !image.exists()){
                try{

                    InputStream inputStream= getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image=new File("src/main/resources/targetFile.tmp");
                    FileUtils.copyInputStreamToFile(inputStream,image);
                }catch (Exception ex){
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }
            if (image.exists())
            {
                image_option = new Image(image.toURI().toString());
                if(!refOptions.containsKey(optionItem.getSupplement())){
                    refOptions.put(optionItem.getSupplement(),new SoftReference<>(image_option));
                }else if(refOptions.get(optionItem.getSupplement())==null){
                    refOptions.replace(optionItem.getSupplement(),new SoftReference(image_option));
                }
            }
        }
        if(image_option!=null){
            ImageView iv2=new ImageView();
            iv2.setImage(image_option);
            if(AppLocal.type_borne.equals("horizontal"))
                iv2.setFitHeight(heightImage);
            else
                iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnItem.getPrefHeight());
            paneName.setPrefWidth(btnItem.getPrefWidth());
            nameCategory = new Label(nameOption);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnItem.getProperties().put("image",labelImage);
            btnItem.getProperties().put("label",nameCategory);
            btnItem.setGraphic(paneName);
            image_option_heights.add(iv2.getBoundsInLocal().getHeight());
            existImage=true;
        }
        if(!existImage){
            btnItem.setText(nameOption);
            btnItem.setWrapText(true);
        }
    }

    /**
     * Chargement l'image d'un produit de carte dans le détail d'une ligne du ticket
     * @param btnIngredient
     * @param item
     */
    private void addImagePlatUpdate(Button btnIngredient, ProductTicket item) {
        // Shares refPlats with addImagePlat, keyed by product id. A missing file falls back to the
        // bundled placeholder.
        String nameItem = item.getNameProduct().toUpperCase();
        boolean existImage = false;
        double heightImage = btnIngredient.getPrefHeight() * 0.7 * 0.8;
        double widthImage = btnIngredient.getPrefWidth() * 0.8;
        File image = null;
        Image image_plat=null;
        if(refPlats.containsKey(item.getIdProduct()) && refPlats.get(item.getIdProduct())!=null){
            image_plat=(Image) refPlats.get(item.getIdProduct()).get();
        }
        if(image_plat==null){
            if (item.getPath() != null)
                image = m_FilerUtils.getFileFullPath("images/products/" + item.getPath());
            if(image==null || !image.exists()){
                try{
                    InputStream inputStream= getClass().getResourceAsStream("/com/telvozo/images/product.png");
                    image=new File("src/main/resources/targetFile.tmp");
                    FileUtils.copyInputStreamToFile(inputStream,image);
                }catch (Exception ex){
                    LogToFile.log("sever", ex.getMessage(), ex);
                }

            }
            if (image.exists()){
                    image_plat = new Image(image.toURI().toString());
                if(!refPlats.containsKey(item.getIdProduct())){
                    refPlats.put(item.getIdProduct(),new SoftReference<>(image_plat));
                }else if(refPlats.get(item.getIdProduct())==null){
                    refPlats.replace(item.getIdProduct(),new SoftReference(image_plat));
                }
            }
        }
        if(image_plat!=null){
            ImageView iv2=new ImageView();
            iv2.setImage(image_plat);

            if(AppLocal.type_borne.equals("horizontal"))
                iv2.setFitHeight(heightImage);
            else
                iv2.setFitWidth(widthImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());
            Label nameCategory = new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage, 0, 0);
            paneName.add(nameCategory, 0, 1);
            btnIngredient.setGraphic(paneName);
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            image_plats_width.add(iv2.getBoundsInLocal().getWidth());
            existImage=true;
        }
        if(!existImage){
            btnIngredient.setText(nameItem);
        }
    }

    private void selectGroupeOption(int idGOption){
        // Shows the bar page that holds the group, points indexAllG at the group's stored
        // position, and shows only the paging buttons valid for that page.
        pageGO=options_pages.get(idGOption);
        list_goptions.getChildren().clear();
        list_goptions.add(panesGO[pageGO],0,0);
        indexAllG=(int)goButtons.get(idGOption).getProperties().get(DATA_KEY_INDEX);
        if(pageGO == 0){
            pane_previous_goption.getChildren().clear();
        }
        else {
            pane_previous_goption.getChildren().clear();
            pane_previous_goption.add(btn_goption_previous, 0, 0);
        }
        if(pageGO==numberPageGO-1){
            pane_next_goption.getChildren().clear();
        }
        else{
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next, 0, 0);
        }
    }

    /**
     * largeur de la liste des articles supplémentaires
     * @return
     */
    private double getWidth_additionnals() {
        // Screen width less 4 px and 5 px per column, matching the extras pages' 5 px gaps;
        // example 1920 − 4 − 15 = 1901.
        return ((AppVarUtils.getScreenDimension().getWidth()-4)-(5*MAX_COLUMN_ADDITIONNAL));
    }

    /**
     * Déselection de chaque catégorie parmi la liste des catégories
     */
    private void deselectAllCategories() {
        // Clears the highlight on every category cell in the vertical list.
        for(Object item:listCategories.getItems()){
            ((CatalogCatagory)item).getButton().setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000; -fx-border-width: 0; -fx-border-style: none; -fx-border-color: #ffffff #ffffff #ffffff #ffffff;");
        }
    }

    /**
     * Dernière option choisie d'un groupe d'options
     * @param group_option
     * @return
     */
    private OptionItemOrder lastOption(int group_option) {
        // Last chosen option of the group, or null. chooseOption calls it only when sizeOptions
        // reports the group full, so an entry is expected.
        OptionItemOrder optionItem=null;
        for(OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getId_groupe_option() == group_option) {
                optionItem=optionItemOrder;
            }
        }
        return optionItem;
    }

}
