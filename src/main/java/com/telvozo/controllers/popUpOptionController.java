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

    @FXML
    Button button_close;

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

    @FXML
    GridPane pane_name;

    @FXML
    GridPane pane_right;
    
    @FXML 
    Button btn_comment;
    
    @FXML
    Button close_popUp ;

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

    private boolean groupe_option;
 private   double widthPane_right;
 private   double heightPane_qtt;
    private  Object[] result;
    private List<Button> btnsOptions ;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;

    private AppView m_App;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private  double multiply;
    private Stage stage;
    private List<SupplementProduct> options;
    private boolean force_free;
    private List<SupplementProduct> optionsDB;
    private ProductInfoExt product;
    private String unit;
    private int optionFree;
    private List<SupplementItemInfo> ingredients;
      private List<CarteOrderInfo> platsDB;
    private List<CarteOrderInfo> plats;
    private double priceSell;
    private  double discountValue;
    private String labelDiscount;
    private String noteValue;
    private boolean valid;
    private boolean validMax;
    private boolean validMin;
    private boolean validMaxPlat;
    private String lastView;
    private boolean callOptions;

    private  Date pressedTime;
    private  long timeClicked;
    
 private int[] maxLigne;
 private double widthPopUp;
    private double heightPopUp;
    private double widthOptions;
    private double heightOption;
    private  int column;
private int row;
private int index;
 private int indexFamille; 
       private int indexItemOption; 
        
        private int NumberTotalOption; 
        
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
        
   private String[] namePrevious;
    private String[] nameNext;

    private int page;
    private int pageFamille;
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;
    
    private boolean firstPart;
    private int[] indexProducts;
    private int[] pagesItems;
    private int pagesGOptions;
    private int pagesOptions;
    private int indexJ;
    private int indexG;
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
    private String weight;
    private String type_line;
    private String time_served;
    private String type_order;
    private HashMap<Integer, Button> listButtonGOptions;
    private HashMap<Integer, SupplementProduct> listGroupeOptions;
    private int indexGroupeOption;
    private HashMap<Integer, Integer> listPageByGroupeOption;
    private HashMap<Integer, Integer> listGroupeOptionByPage;
    
    private HashMap<Integer, Button> buttonOptions;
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
       try { 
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
        this.panel_main.getStyleClass().add(this.bg_cell);
        this.label_Pro.getStyleClass().add(this.text_cell);
        this.label_option.getStyleClass().add(this.text_cell);


        this.groupe_option = false;
        this.listButtonGOptions = new HashMap<>();
        this.listGroupeOptions = new HashMap<>();
        this.listPageByGroupeOption = new HashMap<>();
        this.listGroupeOptionByPage = new HashMap<>();
         this.buttonOptions = new HashMap<>();
        this.type_line = type_line;
        this.time_served = time_served;
        if (time_served != null && time_served.equals("later"))
            this.selectBtnTard(this.btn_later);
        if (type_line != null && ! type_line.equals(typeCommande))
        this.selectBtnTard(this.btn_type_line);
        this.type_order = typeCommande;
        double width =0.9* ( (AppVarUtils.getScreenDimension()).getWidth());
         this.widthPane_right = width * 0.15;
        this.heightPane_qtt = (0.15 * ((AppVarUtils.getScreenDimension()).getHeight() - 100));
        this.m_FilerUtils = FilerUtils.getInstance();
       this.buttonsRightPane = new ArrayList<>();
       this.listLinesTmp= lines;

        this.lineTmp= new TicketLineInfo();
        this.lineTmp.setNameProduct(product.getName());
        this.has_discount_permission = has_discount_permission;

        this.loadRightPane();

        this.indexLine = indexLine;
        if (this.indexLine == this.listLinesTmp.size())
        this.listLinesTmp.add(this.lineTmp);
        
        this.discountOrder = discountOrder;
        this.typeDiscountOrder =   typeDiscount;
        this.displayCustomer =    displyCustomer;
        this.typeDisplay = typeDisplay;
           this.   grid_comment.requestFocus();
        this.force_free = false;

        this.firstPart = true;
        this.widthPopUp = 0.9*((AppVarUtils.getScreenDimension()).getWidth());
        this.heightPopUp = (AppVarUtils.getScreenDimension()).getHeight()-100;
         this.btnsOptions = new ArrayList<Button>();
       
 this.imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
 this.imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
      
        this.widthOptions = 0.85 * this.widthPopUp;
        this.heightOption = 0.90 * this.heightPopUp;
        this.result = new Object[11];
        this.discountValue = discountVal;
        this.sizeProduct = sizeProduct;
        this.name_sizeProduct = name_sizeProduct;
        this.labelDiscount = labelDiscount;
        this.initPromo();
        this.noteValue = noteVal;
        if (this.noteValue != null)
        this.note.setText(this.noteValue);
       this.listChoiceSupplement = listOptions;
        this.listChoiceIngredient = listIngredients;
      this.listProducts= listItems;

        this.m_App = m_App;
        this.priceSell = price;
         this.label_Pro.setText(product.getName());
        this.button_close.setWrapText(true);
        this.stage = stage;
     this.dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
        this.dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(this.dlItems);
        this.ingredients = product.getIngredients(); // ingredients of product
        this.optionsDB = product.getSupplements();
        this.product = product;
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
        if (unit != null && unit.equals("poids")) {

            this.multiply = (1000 * quantity);
        } else {
            this.multiply = quantity;
        }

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
                this.pane_qtt.getChildren().clear();
                double w_text = 0.5 * this.widthPane_right;
                this.quantity_label.setPrefWidth(w_text);
                double h_text = this.heightPane_qtt;
                this.quantity_label.setPrefHeight(h_text);
                this.pane_qtt.add(this.pane_btnQtt,0,0);
                this.pane_qtt.add(this.quantity_label,1,0);
                this.quantity_label.getProperties().put("vkType", 4);
        }
      this.button_close.setText("Ajouter \n   " +this.printPriceSell());
        this.printMultiply();
        this.options = new ArrayList<>();
        for (SupplementProduct option : this.optionsDB) {
            List<SupplementItemInfo> optionsItem = this.dlSales.getSuppelementsItem(option.getiD());
            if (optionsItem.size() > 0) {
                options.add(option);
            }
        }
       this.platsDB = product.getCartes();
        this.plats = new ArrayList<CarteOrderInfo>() ;
        for (CarteOrderInfo carteDB : this.platsDB) {
          for ( int i=0; i< carteDB.getNumber_carte(); i++) {
            CarteOrderInfo carte = new CarteOrderInfo(carteDB.getId(),carteDB.getName(),carteDB.getSizeCarte(), carteDB.getOrderCarte(), carteDB.getNumber_carte());
            carte.setIndex_carte(i+1);
            if (carteDB.getNumber_carte()>1)
            carte.setName(carteDB.getName()+" "+(i+1));
            List<ProductInfoExt> itemsPlat  = this.dlSales.getProductsByPlat(carteDB.getId());
            if (itemsPlat.size() > 0) {
                this.plats.add(carte);
              
            }
        }
    }
       this.column = 0;
       this.row = 0;
       this.index = 0;
    if (! AppLocal.licence.equals("venteDetail")) {
      if (this.ingredients.size() > 0 || this.options.size() > 0  || this.plats.size() >0){
            if (this.m_App.getProperties().getProperty("option.groupe") != null && ! "no".equals(this.m_App.getProperties().getProperty("option.groupe"))) {
                this.initPageOption();
                if (this.ingredients.size() > 0 || this.options.size() > 0){
                this.groupe_option = true;
                this.loadPageOption();
             this.index++;
                }
            } else {
                this.initGridOption();
                if (this.ingredients.size() > 0 || this.options.size() > 0) {
                  this.loadOptionProduct();
                  this.index++;  
                }
                
            }   
        } 
        if (this.plats.size() >0) {
        this.loadPlat();
        }

        if ( this.ingredients.isEmpty() && this.options.isEmpty() && this.plats.isEmpty()) {
         this.lastView= "comments";
         this.callOptions = false;
         this.grid_main.getChildren().clear();
         this.grid_main.add(this.grid_comment,0,0);
    } else {
        this.lastView= "options";
        this.callOptions = true;
         this.grid_main.getChildren().clear();
            page = 0;
             this.grid_main.add(this.panes[page],0,0);
            btn_previous.setDisable(true);
      if ( this.numberPage == 1) {
       next_btn.setDisable(true);
         } 
      this.printName();
   }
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
     this.offert_youfid.setVisible(false);
     this.offert_employe.setVisible(false);
    }
     } catch(Exception ex) {
        LogToFile.log("sever", ex.getMessage(), ex);  
     }
  

    }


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
  
  
}
