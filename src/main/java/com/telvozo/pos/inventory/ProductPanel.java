package com.telvozo.pos.inventory;

import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SizeInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ThumbNailBuilder;
import com.telvozo.service.CarteService;
import com.telvozo.service.ProductService;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import com.telvozo.format.Formats;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.EventListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import java.io.IOException;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import java.awt.CardLayout;
import java.awt.event.KeyAdapter;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.BorderFactory;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import java.sql.SQLException;
import org.apache.commons.io.FileUtils;
import java.awt.Toolkit;
import javax.swing.JOptionPane;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import net.lingala.zip4j.exception.ZipException;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    protected AppView m_App;
    protected EventListenerList listeners = new EventListenerList();

    private DataLogicSales m_dlSales ;
    private DataLogicProduct dlProduct ;
    private DataLogicItems dlItems ;
    private DataLogicSynchronisation dlSync ;
    protected DataLogicSystem dlSystem;
    
    protected ProductInfoExt productCurrent;

    protected Boolean existElement ;
    protected Boolean newElement ;
    protected Boolean existElementIngredient ;
    protected Boolean newElementIngredient ;
    protected Boolean addProduct ;
    protected Boolean addCategory ;
    
    protected CategoryInfo categoryCurrent;
    protected List<CategoryInfo> categories;
    
    protected List<TaxInfo> taxes;
    protected List<PrinterInfo> printers ;
    protected List<PrinterInfo> printersLabel ;
    protected List<PrinterInfo> displayKitchens ;

    private final Set<Integer> m_menusset = new HashSet<>();
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private ThumbNailBuilder tnbsubcat;
    private CategoryInfo showingcategory = null;
    private boolean b;
    private boolean priceselllock = false;
    private Object pricesell;
    
    //Table model
    protected DefaultTableModel modelIngredientsItems;
    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;
    
    protected List<SupplementItemInfo> ingredients = new ArrayList<>();
    protected List<SupplementItemInfo>  ingredientsItems = new ArrayList<SupplementItemInfo>();
    protected SupplementInfo ingredientCurrent;
    protected List<SupplementInfo> categoriesIngredient;
    private List<SupplementItemInfo> ingredientsToChoice;
    private boolean reportlock = false;
    private List<SupplementInfo> listOptions;

    private List<SupplementProduct> listOptionsChoisi = new ArrayList<>();
    private List<CarteInfo> listCartes;
    private List<CarteOrderInfo> listCartesChoisi = new ArrayList<>();
    private int indexCategory;
    private int indexOption;
    private int indexIngredient;
    protected Boolean addIngredient;
    protected Boolean addGroupeIngredient;
    protected SupplementInfo groupeIngredientCurrent;
    protected ProductInfoExt menuCurrent;
    protected CarteInfo platCurrent;
    protected Boolean existElementPlat;
    protected Boolean newElementPlat;
    protected Boolean addPlat;
    protected Boolean addMenu;
    protected DefaultTableModel modelItems;
    protected DefaultTableModel modelPlatsItems;
    protected List<ProductInfoExt> products = new ArrayList<>();
    protected List<ProductInfoExt> productsPlat = new ArrayList<>();
    protected CategoryInfo categoryCurrentPlats;
    protected int groupeSupplementCurrent;
    protected int supplementCurrent;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    protected Boolean existElementOption;
    protected Boolean newElementOption;
    protected Boolean addSupplement;
    protected Boolean addGroupeSupplement;
    private String colorProduct;
    private String colorOption;
    private String colorCategory;
    private final JFlowPanel flowpanel;
    private final JScrollPane scroll;
    List<JButton> btnsCategories;
    List<JButton> btnsProducts;
    List<JButton> btnsGroupeIngredient;
    List<JButton> btnsGroupeOptions;
    List<JButton> btnsIngredient;
    List<JButton> btnsOptions;
    private List<ProductInfoExt> listItems;
    private JFlowPanel flowpanelProduct;
    private JScrollPane scrollProduct;
    private JFlowPanel flowpanelGIngredient;
    private JScrollPane scrollGIngredient;
    private JFlowPanel flowpanelGOption;
    private JScrollPane scrollGOption;
    private JFlowPanel flowpanelIngredient;
    private JScrollPane scrollIngredient;
    private JFlowPanel flowpanelOption;
    private JScrollPane scrollOption;
    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;
    private SupplementItemInfo ingredientItemCurrent;

    private List<SupplementInfo> groupesOptions ;
    private List<SupplementItemInfo> supplements ;
    
    private FilerUtils m_FilerUtils = null;

    private CarteService carteService;
    private ProductService productService ;

    private boolean existSize1;
    private boolean existSize2;
    private boolean existSize3;
    private ProductSizeInfo productSize1;
    private ProductSizeInfo productSize2;
    private ProductSizeInfo productSize3;
    private List<SizeInfo> sizes;
   
    private JDialog d;

    private String productsXlsxTemplate = "/pdf/model-produits.txt";
    private javax.swing.JTextField JpriceMOption;
    private javax.swing.JTextField autocompleteIngredient;
    private javax.swing.JButton btnColorOption;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JButton chooseIngredient;
    private javax.swing.JButton cloneOption;
    private javax.swing.JButton deployTVA;
    private javax.swing.JCheckBox differentPrinter;
    private javax.swing.JCheckBox disountCategory;
    private javax.swing.JButton exportBtn;
    private javax.swing.JCheckBox hidden_borne_option;
    private javax.swing.JCheckBox hidden_borne_product;
    private javax.swing.JButton importProductsButton;
    private javax.swing.JButton importtBtn;
    private javax.swing.JButton jAddCategories;
    private javax.swing.JPanel jAddGroupOptions;
    private javax.swing.JButton jAddGroupeIgrdient;
    private javax.swing.JButton jAddGroupeOption;
    private javax.swing.JPanel jAddIngredient;
    private javax.swing.JButton jAddIngredients;
    private javax.swing.JPanel jAddPlat;
    private javax.swing.JButton jAddPlats;
    private javax.swing.JPanel jAddProductPanel;
    private javax.swing.JButton jAddProducts;
    private javax.swing.JPanel jAddSupplement;
    private javax.swing.JButton jAddSupplements;
    private javax.swing.JButton jButton1;
    private javax.swing.JTabbedPane jCategoryPanel;
    private javax.swing.JPanel jCategoryPanelGeneral;
    private javax.swing.JCheckBox jCheckDisplayFree;
    private javax.swing.JCheckBox jCheckhasBold;
    private javax.swing.JCheckBox jCheckhasOptions;
    private javax.swing.JButton jCloneProducts;
    private javax.swing.JButton jDeleteIngredient;
    private javax.swing.JButton jDeletePlat;
    private javax.swing.JButton jDeleteProducts;
    private javax.swing.JButton jDeleteSupplement;
    private javax.swing.JCheckBox jDisplayKitchen;
    private javax.swing.JPanel jEdit;
    private javax.swing.JPanel jEditIngredients;
    private javax.swing.JPanel jEditPlat;
    private javax.swing.JPanel jEditSupplement;
    private javax.swing.JTable jIngredientProduct;
    private javax.swing.JPanel jIngredients;
    private javax.swing.JCheckBox jIsBar;
    private javax.swing.JCheckBox jIsEmp;
    private javax.swing.JCheckBox jIsHappyHour;
    private javax.swing.JCheckBox jIsLv;
    private javax.swing.JCheckBox jIsMenu;
    private javax.swing.JCheckBox jIsSp;
    private javax.swing.JCheckBox jIsTerasse;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel34;
    private javax.swing.JLabel jLabel35;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel39;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel40;
    private javax.swing.JLabel jLabel42;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel44;
    private javax.swing.JLabel jLabel45;
    private javax.swing.JLabel jLabel46;
    private javax.swing.JLabel jLabel47;
    private javax.swing.JLabel jLabel48;
    private javax.swing.JLabel jLabel49;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel50;
    private javax.swing.JLabel jLabel51;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelManyPrice;
    private javax.swing.JLabel jLabelManySize;
    private javax.swing.JLabel jLabelTVAEMP;
    private javax.swing.JLabel jLabelTVAEMPCat;
    private javax.swing.JLabel jLabelTVALV;
    private javax.swing.JLabel jLabelTVALVCat;
    private javax.swing.JLabel jLabelTVASP;
    private javax.swing.JLabel jLabelTVASPCat;
    private javax.swing.JLabel jLabelmaxOptions;
    private javax.swing.JLabel jLabelminOptions;
    private javax.swing.JLabel jLabeltypeCmd;
    private javax.swing.JComboBox<CarteInfo> jListCartes;
    private javax.swing.JComboBox<CategoryInfo> jListCtaegoryProduct;
    private javax.swing.JComboBox<PrinterInfo> jListDisplayKitchen;
    private javax.swing.JComboBox<SupplementInfo> jListOptions;
    private javax.swing.JComboBox<TaxInfo> jListTaxesEMP;
    private javax.swing.JComboBox<TaxInfo> jListTaxesEMPCat;
    private javax.swing.JComboBox<TaxInfo> jListTaxesLV;
    private javax.swing.JComboBox<TaxInfo> jListTaxesLVCat;
    private javax.swing.JComboBox<TaxInfo> jListTaxesSP;
    private javax.swing.JComboBox<TaxInfo> jListTaxesSPCat;
    private javax.swing.JComboBox<PrinterInfo> jListprinters;
    private javax.swing.JComboBox<PrinterInfo> jListprintersLabel;
    private javax.swing.JPanel jManage;
    private javax.swing.JPanel jManage1;
    private javax.swing.JPanel jManage2;
    private javax.swing.JPanel jManage3;
    private javax.swing.JCheckBox jManySizeOption;
    private javax.swing.JTextField jMaxLine;
    private javax.swing.JCheckBox jMultipleGO;
    private javax.swing.JTextField jNameGroupIngredient;
    private javax.swing.JTextField jNameGroupeSupplement;
    private javax.swing.JTextField jNamePlat;
    private javax.swing.JTextField jNameSupplement;
    private javax.swing.JTextField jNumberClick;
    private javax.swing.JTextField jNumberColumn;
    private javax.swing.JTextField jNumberLine;
    private javax.swing.JCheckBox jOrderAlfa;
    private javax.swing.JPanel jPaneLeft;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelAddCategory;
    private javax.swing.JPanel jPanelAddGroupe;
    private javax.swing.JPanel jPanelAllPrice;
    private javax.swing.JPanel jPanelCategorie;
    private javax.swing.JPanel jPanelCenter;
    private javax.swing.JPanel jPanelCheck;
    private javax.swing.JPanel jPanelChoices;
    private javax.swing.JPanel jPanelGIngredients;
    private javax.swing.JPanel jPanelGOption;
    private javax.swing.JPanel jPanelGeneralProduct;
    private javax.swing.JPanel jPanelGroupeGeneral;
    private javax.swing.JTabbedPane jPanelGroupeSupplement;
    private javax.swing.JPanel jPanelImageSupplement;
    private javax.swing.JPanel jPanelIngredients;
    private javax.swing.JPanel jPanelOptionSpecial;
    private javax.swing.JPanel jPanelOptions;
    private javax.swing.JPanel jPanelPlat;
    private javax.swing.JPanel jPanelPlat1;
    private javax.swing.JPanel jPanelPlats;
    private javax.swing.JPanel jPanelPrice;
    private javax.swing.JPanel jPanelPriceSize;
    private javax.swing.JPanel jPanelPriceType;
    private javax.swing.JPanel jPanelPriceTypeSize;
    private javax.swing.JPanel jPanelPricesOption;
    private javax.swing.JPanel jPanelProduct;
    private javax.swing.JPanel jPanelSupplement;
    private javax.swing.JScrollPane jPanelSupplementEdit;
    private javax.swing.JPanel jPanelSupplementGeneral;
    private javax.swing.JTabbedPane jPanelSupplementIEdit;
    private javax.swing.JPanel jPanelTVA;
    private javax.swing.JPanel jPanelTVACategory;
    private javax.swing.JPanel jPanelgestion;
    private javax.swing.JPanel jPersist;
    private javax.swing.JPanel jPersistIngredients;
    private javax.swing.JPanel jPersistPlats;
    private javax.swing.JPanel jPersistSupplement;
    private javax.swing.JTextField jPoids;
    private javax.swing.JCheckBox jPrepared;
    private javax.swing.JTextField jPriceSOption;
    private javax.swing.JTextField jPriceSupplement;
    private javax.swing.JTextField jQuantity;
    private javax.swing.JButton jSaveIngredient;
    private javax.swing.JButton jSavePlat;
    private javax.swing.JButton jSaveProducts;
    private javax.swing.JButton jSaveSupplement;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JScrollPane jScrollProduct;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator10;
    private javax.swing.JSeparator jSeparator11;
    private javax.swing.JSeparator jSeparator12;
    private javax.swing.JSeparator jSeparator13;
    private javax.swing.JSeparator jSeparator14;
    private javax.swing.JSeparator jSeparator15;
    private javax.swing.JSeparator jSeparator16;
    private javax.swing.JSeparator jSeparator17;
    private javax.swing.JSeparator jSeparator18;
    private javax.swing.JSeparator jSeparator19;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JSeparator jSeparator9;
    private javax.swing.JSeparator jSeparatorBar;
    private javax.swing.JSeparator jSeparatorEmp;
    private javax.swing.JSeparator jSeparatorLv;
    private javax.swing.JSeparator jSeparatorSp;
    private javax.swing.JSeparator jSeparatorTerasse;
    private javax.swing.JCheckBox jSpecialOption;
    private javax.swing.JPanel jSupplements;
    private javax.swing.JTabbedPane jTabbedPaneProdcut;
    private javax.swing.JLabel jTitle;
    private javax.swing.JCheckBox jadditional_Sale;
    private javax.swing.JButton jbtnAdd1Plat;
    private javax.swing.JButton jbtnAddAllPlat;
    private javax.swing.JButton jbtnDelete1Plat;
    private javax.swing.JButton jbtnDeleteAllPlats;
    private javax.swing.JButton jbtnIngredient;
    private javax.swing.JButton jbtnPlat;
    private javax.swing.JButton jbtnProduits;
    private javax.swing.JButton jbtnSupplement;
    private javax.swing.JButton jchangeColorCategory;
    private javax.swing.JButton jchangeColorProduct;
    private javax.swing.JButton jdownCategory;
    private javax.swing.JButton jdownGIngredient;
    private javax.swing.JButton jdownGOption;
    private javax.swing.JButton jdownIngredient;
    private javax.swing.JButton jdownOption;
    private javax.swing.JButton jdownProduct;
    private javax.swing.JComboBox<CategoryInfo> jlistBoxCategories;
    private javax.swing.JTextField jmaxOptions;
    private javax.swing.JTextField jminOptions;
    private javax.swing.JCheckBox jmoment_Product;
    private javax.swing.JLabel jname;
    private javax.swing.JTextField jnameCategory;
    private javax.swing.JLabel jnameOption;
    private javax.swing.JRadioButton jnoSize;
    private javax.swing.JRadioButton jnoType;
    private javax.swing.JTextField joptionFree;
    private javax.swing.JPanel jpanelOptions;
    private javax.swing.JPanel jpanelOptions1;
    private javax.swing.JPanel jplats;
    private javax.swing.JTextField jpriceBar;
    private javax.swing.JTextField jpriceBarJ;
    private javax.swing.JTextField jpriceBarM;
    private javax.swing.JTextField jpriceBarS;
    private javax.swing.JTextField jpriceBarS1;
    private javax.swing.JTextField jpriceBarS2;
    private javax.swing.JTextField jpriceBarS3;
    private javax.swing.JTextField jpriceEmp;
    private javax.swing.JTextField jpriceEmpJ;
    private javax.swing.JTextField jpriceEmpM;
    private javax.swing.JTextField jpriceEmpS;
    private javax.swing.JTextField jpriceEmpS1;
    private javax.swing.JTextField jpriceEmpS2;
    private javax.swing.JTextField jpriceEmpS3;
    private javax.swing.JTextField jpriceHappy;
    private javax.swing.JTextField jpriceHappyJ;
    private javax.swing.JTextField jpriceHappyM;
    private javax.swing.JTextField jpriceHappyS;
    private javax.swing.JTextField jpriceHappyS1;
    private javax.swing.JTextField jpriceHappyS2;
    private javax.swing.JTextField jpriceHappyS3;
    private javax.swing.JTextField jpriceJOption;
    private javax.swing.JTextField jpriceJunior;
    private javax.swing.JTextField jpriceLv;
    private javax.swing.JTextField jpriceLvJ;
    private javax.swing.JTextField jpriceLvM;
    private javax.swing.JTextField jpriceLvS;
    private javax.swing.JTextField jpriceLvS1;
    private javax.swing.JTextField jpriceLvS2;
    private javax.swing.JTextField jpriceLvS3;
    private javax.swing.JTextField jpriceMega;
    private javax.swing.JTextField jpriceS1;
    private javax.swing.JTextField jpriceS1Option;
    private javax.swing.JTextField jpriceS2;
    private javax.swing.JTextField jpriceS2Option;
    private javax.swing.JTextField jpriceS3;
    private javax.swing.JTextField jpriceS3Option;
    private javax.swing.JTextField jpriceSenior;
    private javax.swing.JTextField jpriceSp;
    private javax.swing.JTextField jpriceSpJ;
    private javax.swing.JTextField jpriceSpM;
    private javax.swing.JTextField jpriceSpS;
    private javax.swing.JTextField jpriceSpS1;
    private javax.swing.JTextField jpriceSpS2;
    private javax.swing.JTextField jpriceSpS3;
    private javax.swing.JTextField jpriceTerasse;
    private javax.swing.JTextField jpriceTerasseJ;
    private javax.swing.JTextField jpriceTerasseM;
    private javax.swing.JTextField jpriceTerasseS;
    private javax.swing.JTextField jpriceTerasseS1;
    private javax.swing.JTextField jpriceTerasseS2;
    private javax.swing.JTextField jpriceTerasseS3;
    private javax.swing.JCheckBox jprintLabel;
    private javax.swing.JPanel jproducts;
    private javax.swing.JButton jremoveColorCategory;
    private javax.swing.JButton jremoveColorProduct;
    private javax.swing.JTable jtableItemsPlats;
    private javax.swing.JTable jtableOptions;
    private javax.swing.JTable jtablePlats;
    private javax.swing.JTable jtableitemsGPlats;
    private javax.swing.JButton jupCategory;
    private javax.swing.JButton jupGIngredient;
    private javax.swing.JButton jupGOption;
    private javax.swing.JButton jupIngredient;
    private javax.swing.JButton jupOption;
    private javax.swing.JButton jupProduct;
    private javax.swing.JRadioButton jyesSize;
    private javax.swing.JRadioButton jyesType;
    private javax.swing.JLabel labbelSizeS;
    private javax.swing.JLabel labelColorCategory;
    private javax.swing.JLabel labelColorItem;
    private javax.swing.JLabel labelSize1Option;
    private javax.swing.JLabel labelSize2Option;
    private javax.swing.JLabel labelSize3Option;
    private javax.swing.JLabel labelSizeJ;
    private javax.swing.JLabel labelSizeM;
    private javax.swing.JLabel labelSizeS1;
    private javax.swing.JLabel labelSizeS2;
    private javax.swing.JLabel labelSizeS3;
    private javax.swing.JLabel labelUnit;
    private javax.swing.JComboBox<SupplementInfo> listBoxSupplements;
    private javax.swing.JComboBox<String> listPoids;
    private javax.swing.JComboBox<PrinterInfo> listPrinterGOption;
    private javax.swing.JComboBox<SizeInfo> listSizes;
    private javax.swing.JComboBox<String> listUnit;
    private javax.swing.JTextField m_jCode;
    private javax.swing.JComboBox m_jCodetype;
    private javax.swing.JButton m_jDownMenu;
    private com.telvozo.data.gui.JImageEditor m_jImageCat;
    private com.telvozo.data.gui.JImageEditor m_jImageOption;
    private com.telvozo.data.gui.JImageEditor m_jImagePro;
    private com.telvozo.data.gui.JImageEditor m_jImageSupplement;
    private javax.swing.JPanel m_jIngredients;
    private javax.swing.JTextField m_jName;
    private javax.swing.JPanel m_jPlats;
    private javax.swing.JTextField m_jPriceBuy;
    private javax.swing.JTextField m_jPriceSell;
    private javax.swing.JPanel m_jProduits;
    private javax.swing.JPanel m_jRootCategories;
    private javax.swing.JPanel m_jRootIngredients;
    private javax.swing.JPanel m_jRootOptions;
    private javax.swing.JButton m_jUpMenu;
    private javax.swing.JPanel m_jcategories;
    private javax.swing.JLabel nameBar;
    private javax.swing.JLabel nameEMP;
    private javax.swing.JLabel nameHappyHour;
    private javax.swing.JLabel nameLV;
    private javax.swing.JLabel nameSP;
    private javax.swing.JLabel nameTerasse;
    private javax.swing.JPanel panePriceSOption;
    private javax.swing.JPanel panelAllSize;
    private javax.swing.JPanel panelAllType;
    private javax.swing.JPanel panelBar;
    private javax.swing.JPanel panelCategory;
    private javax.swing.JPanel panelCodeBarre;
    private javax.swing.JPanel panelDifferentPrinter;
    private javax.swing.JPanel panelDisplay;
    private javax.swing.JPanel panelEmp;
    private javax.swing.JPanel panelHappy;
    private javax.swing.JPanel panelHiddenBorne;
    private javax.swing.JPanel panelLabel;
    private javax.swing.JPanel panelLv;
    private javax.swing.JPanel panelManyPrice;
    private javax.swing.JPanel panelMenu;
    private javax.swing.JPanel panelName;
    private javax.swing.JPanel panelNameSize;
    private javax.swing.JPanel panelPriceBuy;
    private javax.swing.JPanel panelPriceJOption;
    private javax.swing.JPanel panelPriceMOption;
    private javax.swing.JPanel panelPriceS1Option;
    private javax.swing.JPanel panelPriceS2Option;
    private javax.swing.JPanel panelPriceS3Option;
    private javax.swing.JPanel panelPrinter;
    private javax.swing.JPanel panelPrinterKitchen;
    private javax.swing.JPanel panelQuantity;
    private javax.swing.JPanel panelSP;
    private javax.swing.JPanel panelSizeJunior;
    private javax.swing.JPanel panelSizeMega;
    private javax.swing.JPanel panelSizeS1;
    private javax.swing.JPanel panelSizeS2;
    private javax.swing.JPanel panelSizeS3;
    private javax.swing.JPanel panelSizeSenior;
    private javax.swing.JPanel panelSoldOut;
    private javax.swing.JPanel panelTerasse;
    private javax.swing.JPanel panelTitleSizeOption;
    private javax.swing.JPanel panelTypeBar;
    private javax.swing.JPanel panelTypeEmp;
    private javax.swing.JPanel panelTypeHappy;
    private javax.swing.JPanel panelTypeLv;
    private javax.swing.JPanel panelTypeSize;
    private javax.swing.JPanel panelTypeSp;
    private javax.swing.JPanel panelTypeTerasse;
    private javax.swing.JPanel panelUnit;
    private javax.swing.JPanel panelmanyPrice;
    private javax.swing.JCheckBox preparedGOption;
    private javax.swing.JTextField printerKitchen;
    private javax.swing.JLabel size1;
    private javax.swing.JLabel size2;
    private javax.swing.JLabel size3;
    private javax.swing.JLabel sizeJunior;
    private javax.swing.JLabel sizeMega;
    private javax.swing.JLabel sizeSenior;
    private javax.swing.JLabel sizeVide;
    private javax.swing.JCheckBox sold_out;

    /**
     * Creates new form ProductPanel
     */
    public ProductPanel() {

        initComponents();

        //autocomplete text
        setupAutoComplete(autocompleteIngredient);

        panelUnit.removeAll();
        panelUnit.add(labelUnit);
        listUnit.setPreferredSize(new Dimension(220, 30));
        panelUnit.add(listUnit);
        panelUnit.revalidate();
        panelUnit.repaint();
        exportBtn.setVisible(true);
        importtBtn.setVisible(true);

        m_jPriceBuy.getDocument().putProperty("vkType", 1);
        jpriceMega.getDocument().putProperty("vkType", 1);
        jpriceJunior.getDocument().putProperty("vkType", 1);
        jpriceSenior.getDocument().putProperty("vkType", 1);
        jpriceLv.getDocument().putProperty("vkType", 1);
        jpriceEmp.getDocument().putProperty("vkType", 1);
        jpriceSp.getDocument().putProperty("vkType", 1);
        jpriceEmpM.getDocument().putProperty("vkType", 1);
        jpriceEmpS.getDocument().putProperty("vkType", 1);
        jpriceEmpJ.getDocument().putProperty("vkType", 1);
        jpriceSpM.getDocument().putProperty("vkType", 1);
        jpriceSpS.getDocument().putProperty("vkType", 1);
        jpriceSpJ.getDocument().putProperty("vkType", 1);
        jpriceLvM.getDocument().putProperty("vkType", 1);
        jpriceLvS.getDocument().putProperty("vkType", 1);
        jpriceLvJ.getDocument().putProperty("vkType", 1);
        joptionFree.getDocument().putProperty("vkType", 1);
        m_jPriceSell.getDocument().putProperty("vkType", 1);
        jPriceSupplement.getDocument().putProperty("vkType", 1);
        jminOptions.getDocument().putProperty("vkType", 1);

        jmaxOptions.getDocument().putProperty("vkType", 1);
        jpriceBar.getDocument().putProperty("vkType", 1);
        jpriceTerasse.getDocument().putProperty("vkType", 1);
        jpriceHappy.getDocument().putProperty("vkType", 1);
        jpriceBarJ.getDocument().putProperty("vkType", 1);
        jpriceBarS.getDocument().putProperty("vkType", 1);
        jpriceBarM.getDocument().putProperty("vkType", 1);
        jpriceTerasseJ.getDocument().putProperty("vkType", 1);
        jpriceTerasseS.getDocument().putProperty("vkType", 1);
        jpriceTerasseM.getDocument().putProperty("vkType", 1);
        jpriceHappyJ.getDocument().putProperty("vkType", 1);
        jpriceHappyS.getDocument().putProperty("vkType", 1);
        jpriceHappyM.getDocument().putProperty("vkType", 1);
        jpriceJOption.getDocument().putProperty("vkType", 1);
        jPriceSOption.getDocument().putProperty("vkType", 1);
        JpriceMOption.getDocument().putProperty("vkType", 1);
        jNumberLine.getDocument().putProperty("vkType", 1);
        jNumberColumn.getDocument().putProperty("vkType", 1);
        jMaxLine.getDocument().putProperty("vkType", 1);
        jpriceS1.getDocument().putProperty("vkType", 1);
        jpriceS2.getDocument().putProperty("vkType", 1);
        jpriceS3.getDocument().putProperty("vkType", 1);
        jpriceSpS1.getDocument().putProperty("vkType", 1);
        jpriceSpS2.getDocument().putProperty("vkType", 1);
        jpriceSpS3.getDocument().putProperty("vkType", 1);
        jpriceEmpS1.getDocument().putProperty("vkType", 1);
        jpriceEmpS2.getDocument().putProperty("vkType", 1);
        jpriceEmpS3.getDocument().putProperty("vkType", 1);
        jpriceLvS1.getDocument().putProperty("vkType", 1);
        jpriceLvS2.getDocument().putProperty("vkType", 1);
        jpriceLvS3.getDocument().putProperty("vkType", 1);
        jpriceBarS1.getDocument().putProperty("vkType", 1);
        jpriceBarS2.getDocument().putProperty("vkType", 1);
        jpriceBarS3.getDocument().putProperty("vkType", 1);
        jpriceTerasseS1.getDocument().putProperty("vkType", 1);
        jpriceTerasseS2.getDocument().putProperty("vkType", 1);
        jpriceTerasseS3.getDocument().putProperty("vkType", 1);
        jpriceHappyS1.getDocument().putProperty("vkType", 1);
        jpriceHappyS2.getDocument().putProperty("vkType", 1);
        jpriceHappyS3.getDocument().putProperty("vkType", 1);

        jpriceS1Option.getDocument().putProperty("vkType", 1);
        jpriceS2Option.getDocument().putProperty("vkType", 1);
        jpriceS3Option.getDocument().putProperty("vkType", 1);

        jPaneLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Registramos el evento de actualizacion de precio en todos los que
        // afecte la actualizacion del precio de venta
        m_jPriceSell.getDocument().addDocumentListener(new ProductPanel.PriceSellManager());
        jAddProductPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddIngredient.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddSupplement.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddPlat.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanelAddCategory.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersistIngredients.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanelAddGroupe.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersistSupplement.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jAddGroupOptions.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersistPlats.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPersist.setLayout(new FlowLayout(FlowLayout.RIGHT));

        if ("venteDetail".equals(AppLocal.licence)) {
            jPanelChoices.removeAll();
            jPanelChoices.add(jPanelCenter, BorderLayout.CENTER);
            jPanelChoices.revalidate();
            jPanelChoices.repaint();
            jTabbedPaneProdcut.remove(2);
            jTabbedPaneProdcut.remove(2);
            jTabbedPaneProdcut.remove(2);
            loadPaneProductVente();
            jPanelTVA.remove(jLabelTVASP);
            jPanelTVA.remove(jListTaxesSP);
            jPanelTVA.remove(jLabelTVAEMP);
            jPanelTVA.remove(jListTaxesEMP);
            jPanelTVA.remove(jLabelTVALV);
            jPanelTVA.remove(jListTaxesLV);
            jPanelTVA.add(jListTaxesEMP, new AbsoluteConstraints(140, 30, 220, 30));
            jLabelTVAEMP.setText("TVA");
            jPanelTVA.add(jLabelTVAEMP, new AbsoluteConstraints(20, 30, 110, 30));
        } else {
            loadPaneProductRestau();
        }

        if ("restauration".equals(AppLocal.licence)) {
            jPanelTVA.remove(jLabelTVALV);
            jPanelTVA.remove(jListTaxesLV);
        }

        flowpanel = new JFlowPanel();
        scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scroll.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scroll.revalidate();
        scroll.repaint();

        flowpanel.setBackground(Color.white);
        flowpanel.setAlignmentY(0.5f);

        jPanelCategorie.add(scroll, BorderLayout.CENTER);

        jPanelCategorie.validate();
        jPanelCategorie.repaint();

        flowpanelProduct = new JFlowPanel();
        scrollProduct = new JScrollPane(flowpanelProduct);
        scrollProduct.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollProduct.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollProduct.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollProduct.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollProduct.revalidate();
        scrollProduct.repaint();

        flowpanelProduct.setBackground(Color.white);
        flowpanelProduct.setAlignmentY(0.5f);

        m_jProduits.add(scrollProduct, BorderLayout.CENTER);
        m_jProduits.validate();
        m_jProduits.repaint();

// ingredient du plats
        flowpanelGIngredient = new JFlowPanel();
        scrollGIngredient = new JScrollPane(flowpanelGIngredient);
        scrollGIngredient.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollGIngredient.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollGIngredient.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollGIngredient.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollGIngredient.revalidate();
        scrollGIngredient.repaint();

        jPanelGIngredients.add(scrollGIngredient, BorderLayout.CENTER);
        jPanelGIngredients.validate();
        jPanelGIngredients.repaint();

// group de supplement du plat     
        flowpanelGOption = new JFlowPanel();
        scrollGOption = new JScrollPane(flowpanelGOption);
        scrollGOption.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollGOption.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollGOption.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollGOption.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollGOption.revalidate();
        scrollGOption.repaint();

        flowpanelGOption.setBackground(Color.white);
        flowpanelGOption.setAlignmentY(0.5f);

        jPanelGOption.add(scrollGOption, BorderLayout.CENTER);
        jPanelGOption.validate();
        jPanelGOption.repaint();

        //  options suplemets du plat

        flowpanelOption = new JFlowPanel();
        scrollOption = new JScrollPane(flowpanelOption);
        scrollOption.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollOption.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollOption.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollOption.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollOption.revalidate();
        scrollOption.repaint();

        flowpanelOption.setBackground(Color.white);
        flowpanelOption.setAlignmentY(0.5f);

        jPanelOptions.add(scrollOption, BorderLayout.CENTER);
        jPanelOptions.validate();
        jPanelOptions.repaint();
        // *******************************
        // ingredients dans le panel supplements du plat
        // *************************
        flowpanelIngredient = new JFlowPanel();
        scrollIngredient = new JScrollPane(flowpanelIngredient);
        scrollIngredient.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollIngredient.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollIngredient.getVerticalScrollBar().setPreferredSize(new Dimension(30, 35));
        scrollIngredient.getVerticalScrollBar().applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        scrollIngredient.revalidate();
        scrollIngredient.repaint();

        flowpanelIngredient.setBackground(Color.white);
        flowpanelIngredient.setAlignmentY(0.5f);

        m_jIngredients.add(scrollIngredient, BorderLayout.CENTER);
        m_FilerUtils = FilerUtils.getInstance();
        jremoveColorCategory.setVisible(false);

        if (!AppLocal.isVersionRetailSale()) {
            importProductsButton.setVisible(false);
        }
    }

    /**
     * *************************************************************
     *
     * chargements liste des categories et produits dans le datagride
     *
     **************************************************************
     */
    public void loadCatalog() throws BasicException {

        indexCategory = 0;

        btnsCategories.clear();

        categories = m_dlSales.getRootCategories();

        jListCtaegoryProduct.removeAllItems();

        for (CategoryInfo category : categories) {
            jListCtaegoryProduct.addItem(category);
        }
        // chargement des catagories

        flowpanel.removeAll();

        for (final CategoryInfo category : categories) {
            final JButton btn = new JButton();

            btn.setText(category.getName());
            btn.setPreferredSize(new Dimension(160, 60));

            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            if (category.getColor() != null) {
                // color stored as "r,g,b"
                String tabColor[] = category.getColor().split(",");
                btn.setBackground(new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2])));
            } else {
                btn.setBackground(new Color(129, 207, 224));
            }
            btn.setMargin(new Insets(2, 2, 2, 2));

            if (!(category.getPath() == null || category.getPath().isEmpty())) {
                try {
                    // chargement de l'image originale
                    File img = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
                    if (img.exists()) {
                        btn.setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(img))));
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }

            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    loadCategory(category, btn);
                }
            });
            btnsCategories.add(btn);
            flowpanel.add(btn);

        }

        flowpanel.revalidate();
        flowpanel.repaint();
        // producit de la categorie courante, sinon de la premiere categorie
        if (categories.size() > 0) {
            if (categoryCurrent != null) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categoryCurrent.getID() == categories.get(i).getID()) {
                        this.indexCategory = i;
                        break;
                    }
                }
            }
            categoryCurrent = categories.get(indexCategory);
            loadCategory(categoryCurrent, this.btnsCategories.get(indexCategory));
        }

    }

    private void loadCategory(CategoryInfo category, JButton btn) {
        int j = 0;
        for (JButton btnsCategory : btnsCategories) {
            Color background;
            if (categories.get(j).getColor() != null) {
                String[] tabColor = categories.get(j).getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btnsCategory.setBackground(background);
            j++;
        }

        if (category.getColor() != null) {
            String[] tabColor = category.getColor().split(",");
            Color backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            this.labelColorCategory.setBackground(backgroundLabel);
        } else {
            this.labelColorCategory.setBackground(new Color(240, 240, 240));
        }

        jPersist.setVisible(true);
        jEdit.setVisible(true);
        categoryCurrent = category;
        colorCategory = categoryCurrent.getColor();
        if (colorCategory != null) {
            jremoveColorCategory.setVisible(true);
        } else {
            jremoveColorCategory.setVisible(false);
        }

        if (categoryCurrent.isApply_discount()) {
            disountCategory.setSelected(true);
        } else {
            disountCategory.setSelected(false);
        }

        productCurrent = null;
        existElement = true;
        newElement = false;
        jEdit.removeAll();
        jEdit.add(jCategoryPanel, "Center");
        jEdit.validate();
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);
        jnameCategory.setText(category.getName());
        // image
        if (category.getPath() != null) {
            try {
                File imageCategory = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
                if (imageCategory.exists()) {
                    BufferedImage img = ImageIO.read(imageCategory);
                    m_jImageCat.setImage(img);
                } else {
                    m_jImageCat.setImage(null);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            m_jImageCat.setImage(null);
        }
        selectCategoryPanel(category.getID());
        btn.setBackground(new Color(89, 171, 227));
        if (categories.get(0).getID() == categoryCurrent.getID()) {
            jdownCategory.setEnabled(false);
        } else {
            jdownCategory.setEnabled(true);
        }
        if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
            jupCategory.setEnabled(false);
        } else {
            jupCategory.setEnabled(true);
        }
        // selection des taxes
        jListTaxesSPCat.setSelectedItem(null);
        jListTaxesEMPCat.setSelectedItem(null);
        jListTaxesLVCat.setSelectedItem(null);
        for (TaxInfo taxe : taxes) {
            if (category.getTaxSP() != null && category.getTaxSP().equals(taxe.getId())) {
                jListTaxesSPCat.setSelectedItem(taxe);
            }
        }
        for (TaxInfo taxe : taxes) {
            if (category.getTaxEMP() != null && category.getTaxEMP().equals(taxe.getId())) {
                jListTaxesEMPCat.setSelectedItem(taxe);
            }
        }
        for (TaxInfo taxe : taxes) {
            if (category.getTaxLV() != null && category.getTaxLV().equals(taxe.getId())) {
                jListTaxesLVCat.setSelectedItem(taxe);
            }
        }
    }

    // catalog Ingredient
    public void loadCatalogIngredient() throws BasicException {
        indexIngredient = 0;
        groupesIngredient = m_dlSales.getIngredients();
        flowpanelGIngredient.removeAll();
        btnsGroupeIngredient.clear();
        for (SupplementInfo groupeIngredient : groupesIngredient) {
            final JButton btn = new JButton();
            btn.setText(groupeIngredient.getName());
            btn.setPreferredSize(new Dimension(180, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
            btn.setBackground(new Color(129, 207, 224));

            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    loadGIngredient(groupeIngredient, btn);
                }
            });
            btnsGroupeIngredient.add(btn);
            flowpanelGIngredient.add(btn);
        }
        flowpanelGIngredient.revalidate();
        flowpanelGIngredient.repaint();
        if (groupesIngredient.size() > 0) {
            if (groupeIngredientCurrent != null) {
                for (int i = 0; i < groupesIngredient.size(); i++) {
                    if (groupeIngredientCurrent.getiD() == groupesIngredient.get(i).getiD()) {
                        indexIngredient = i;
                        break;
                    }
                }
            }
            loadGIngredient(groupesIngredient.get(indexIngredient), btnsGroupeIngredient.get(indexIngredient));
        }
    }

    // load groupe ingredient
    public void loadGIngredient(SupplementInfo gIngredient, JButton btn) {
        for (JButton btnGIngredient : btnsGroupeIngredient) {
            btnGIngredient.setBackground(new Color(129, 207, 224));
        }
        btn.setBackground(new Color(89, 171, 227));
        jname.setText("Nom groupe Ingredient");
        jNameGroupIngredient.setText(gIngredient.getName());
        groupeIngredientCurrent = gIngredient;
        // vider les ingredient item selectionner
        ingredientItemCurrent = null;
        existElementIngredient = true;
        newElementIngredient = false;
        // les actions up et down
        if (groupesIngredient.get(0).getiD() == groupeIngredientCurrent.getiD()) {
            jdownGIngredient.setEnabled(false);
        } else {
            jdownGIngredient.setEnabled(true);
        }
        if (groupesIngredient.get(groupesIngredient.size() - 1).getiD() == groupeIngredientCurrent.getiD()) {
            jupGIngredient.setEnabled(false);
        } else {
            jupGIngredient.setEnabled(true);
        }
        // tous les item du groupe ingredients
        selectIngredientPanel(gIngredient.getiD());
    }

    // load groupe option
    public void loadGOption(SupplementInfo gOption, JButton btn) {
        int j = 0;
        for (JButton btnsCategory : btnsGroupeOptions) {
            Color background;
            if (groupesOptions.get(j).getColor() != null) {
                String[] tabColor = groupesOptions.get(j).getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btnsCategory.setBackground(background);
            j++;
        }
        btn.setBackground(new Color(89, 171, 227));
        groupeOptionCurrent = gOption;
        // vider option groupe selectionner
        optionCurrent = null;

        if (gOption != null) {
            jNameGroupeSupplement.setText(gOption.getName());
            groupeSupplementCurrent = gOption.getiD();
            colorOption = gOption.getColor();
            jNumberClick.setText(String.valueOf(gOption.getNumber_click()));

            // conditions
            if (gOption.getHas_options()) {
                jCheckhasOptions.setSelected(true);
                jminOptions.setText(String.valueOf(gOption.getMin_options()));
                jmaxOptions.setText(String.valueOf(gOption.getMax_options()));
            } else {
                jCheckhasOptions.setSelected(false);
            }
            preparedGOption.setSelected(gOption.isPrepared());

            if (gOption.isPrepared() == true) {
                listPrinterGOption.setVisible(true);
            } else {
                listPrinterGOption.setVisible(false);
            }
            int foundPrinter = -1;
            // find printer in list
            for (PrinterInfo printerTmp : printers) {
                if (gOption.getPrinter() == printerTmp.getId()) {
                    foundPrinter = 1;
                    listPrinterGOption.setSelectedItem(printerTmp);
                }
            }
            if (foundPrinter == -1) {
                listPrinterGOption.setSelectedItem(null);
            }
            if (gOption.getIsBold()) {
                jCheckhasBold.setSelected(true);
            } else {
                jCheckhasBold.setSelected(false);
            }

            if (gOption.isDisplay_free()) {
                jCheckDisplayFree.setSelected(true);
            } else {
                jCheckDisplayFree.setSelected(false);
            }
            // order by aplfa
            if (gOption.isOrder_name()) {
                jOrderAlfa.setSelected(true);
            } else {
                jOrderAlfa.setSelected(false);
            }
            // multi catégorie
            if (gOption.isMultiple_category()) {
                jMultipleGO.setSelected(true);
            } else {
                jMultipleGO.setSelected(false);
            }

            // image
            if (gOption.getPath() != null) {
                try {
                    File imageOption = m_FilerUtils.getFileFullPath("images/options/" + gOption.getPath());
                    if (imageOption.exists()) {
                        BufferedImage img = ImageIO.read(imageOption);
                        m_jImageOption.setImage(img);
                    } else {
                        m_jImageOption.setImage(null);
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            } else {
                m_jImageOption.setImage(null);
            }

            existElementOption = true;
            newElementOption = false;
            jEditSupplement.removeAll();
            jEditSupplement.add(jPanelGroupeSupplement, "Center");
            jEditSupplement.validate();
            jPanelSupplementEdit.setVisible(false);
            jPanelGroupeSupplement.setVisible(true);

            // les actions up et down
            if (groupesOptions.get(0).getiD() == groupeOptionCurrent.getiD()) {
                jdownGOption.setEnabled(false);
            } else {
                jdownGOption.setEnabled(true);
            }
            if (groupesOptions.get(groupesOptions.size() - 1).getiD() == groupeOptionCurrent.getiD()) {
                jupGOption.setEnabled(false);
            } else {
                jupGOption.setEnabled(true);
            }
            // tous les complements du groupe option
            selectSupplementPanel(gOption.getiD());
        }

    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    protected void fireSelectedProduct(SupplementItemInfo ingredientItem) {
        EventListener[] l = listeners.getListeners(ActionListener.class);
        ActionEvent e = null;
        for (EventListener l1 : l) {
            if (e == null) {
                e = new ActionEvent(ingredientItem, ActionEvent.ACTION_PERFORMED, "" + ingredientItem.getiD());
            }
            ((ActionListener) l1).actionPerformed(e);
        }
    }

    // Cette fonction selectionne tous les items d'un ingredient
    private void selectIngredientPanel(final int ingredientID) {
        try {

            listIngredients = m_dlSales.getIngredientsItem(ingredientID);
            flowpanelIngredient.removeAll();
            btnsIngredient.clear();
            for (SupplementItemInfo ingredient : listIngredients) {
                javax.swing.JButton btn = new javax.swing.JButton();
                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);
                if (ingredient.getName() != null) {
                    btn.setToolTipText(ingredient.getName());
                }
                btn.setText(ingredient.getName());
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new Insets(2, 2, 2, 2));
                btn.setPreferredSize(new Dimension(150, 60));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                btn.setBackground(new Color(137, 196, 244));

                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        loadItemIngredient(ingredient);
                    }
                });
                flowpanelIngredient.add(btn);
                btnsIngredient.add(btn);
            }
            flowpanelIngredient.revalidate();
            flowpanelIngredient.repaint();

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    // load ingredient item
    public void loadItemIngredient(SupplementItemInfo ingredient) {
        ingredientItemCurrent = ingredient;
        jNameGroupIngredient.setText(ingredient.getName());
        jname.setText("Nom ingredient");
        existElementIngredient = true;
        newElementIngredient = false;
        if (listIngredients.get(0).getiD() == ingredientItemCurrent.getiD()) {
            jdownIngredient.setEnabled(false);
        } else {
            jdownIngredient.setEnabled(true);
        }
        if (listIngredients.get(listIngredients.size() - 1).getiD() == ingredientItemCurrent.getiD()) {
            jupIngredient.setEnabled(false);
        } else {
            jupIngredient.setEnabled(true);
        }
        for (JButton btnIngredient : btnsIngredient) {
            btnIngredient.setBackground(new Color(129, 207, 224));
        }
        int indexIngredientItem = -1;
        for (int i = 0; i < listIngredients.size(); i++) {
            if (ingredientItemCurrent.getiD() == listIngredients.get(i).getiD()) {
                indexIngredientItem = i;
                break;
            }
        }
        btnsIngredient.get(indexIngredientItem).setBackground(new Color(89, 171, 227));
    }

    // Cette fonction selectionne tous les plats de la catalogue selectionné
    private void selectCategoryPanel(final int categoryID) {
        try {
            flowpanelProduct.removeAll();
            btnsProducts.clear();
            listItems = m_dlSales.getProductCatalog(categoryID);

            for (ProductInfoExt item : listItems) {
                javax.swing.JButton btn = new javax.swing.JButton();
                btn.applyComponentOrientation(getComponentOrientation());

                btn.setFocusPainted(false);
                btn.setFocusable(true);
                String name = item.getName();
                if (name != null) {
                    btn.setToolTipText(name);
                }
                if (name != null) {
                    String[] tabString = name.split(" ");
                    int longueur = tabString.length;
                    int half = longueur / 2;
                    String line1 = "";
                    for (int i = 0; i < half; i++) {
                        line1 = line1 + tabString[i] + " ";
                    }
                    String line2 = "";
                    for (int i = half; i < longueur; i++) {
                        line2 = line2 + tabString[i] + " ";
                    }
                    name = "<html>" + line1 + "<br>" + line2 + "<br>" + Formats.CURRENCY.formatValue(item.getPriceSell()) + "</html>";
                }
                btn.setText(name);
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new Insets(2, 2, 2, 2));
                btn.setPreferredSize(new Dimension(150, 70));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                Color background;
                if (item.getColor() != null) {
                    String[] tabColor = item.getColor().split(",");
                    background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                } else {
                    background = new Color(137, 196, 244);
                }
                btn.setBackground(background);
                if (item.getPath() != null) {
                    File image = m_FilerUtils.getFileFullPath("images/products/" + item.getPath());
                    if (image.exists()) {
                        btn.setIcon(new javax.swing.ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
                    }
                }

                btn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent ae) {
                        try {
                            laodItem(item);
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                });
                flowpanelProduct.add(btn);
                btnsProducts.add(btn);
            }
            flowpanelProduct.validate();
            flowpanelProduct.repaint();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    // fonction pour charger les options choisis
    private void loadOptions() {
        modelOptions.setRowCount(0);
        Object[] rows = new Object[4];
        for (SupplementProduct opt : listOptionsChoisi) {
            rows[0] = opt.getName();
            rows[1] = opt.isFree_able();
            rows[2] = opt.isSeparate();
            rows[3] = "supprimer";
            modelOptions.addRow(rows);
            Action delete = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int index = Integer.valueOf(e.getActionCommand());
                    listOptionsChoisi.remove(index);
                    loadOptions();
                }
            };
            ButtonOptions buttonColumn = new ButtonOptions(jtableOptions, delete, 3);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }
    }

    // fonction pour charger les plats choisis
    private void loadPlats() {
        modelPlats.setRowCount(0);
        Object[] rows = new Object[3];
        for (CarteOrderInfo plat : listCartesChoisi) {
            rows[0] = plat.getName();
            rows[1] = plat.getNumber_carte();
            rows[2] = "supprimer";
            modelPlats.addRow(rows);
            Action delete = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int index = Integer.valueOf(e.getActionCommand());
                    listCartesChoisi.remove(index);
                    loadPlats();
                }
            };
            ButtonOptions buttonColumn = new ButtonOptions(jtablePlats, delete, 2);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }
    }

    public void laodItem(ProductInfoExt item) throws BasicException {

        // load productsize
        productSize1 = dlItems.getProductSizeByName(item.getID(), "size1");
        productSize2 = dlItems.getProductSizeByName(item.getID(), "size2");
        productSize3 = dlItems.getProductSizeByName(item.getID(), "size3");

        jPersist.setVisible(true);
        jEdit.setVisible(true);
        productCurrent = item;
        // load Unit
        listUnit.setSelectedItem(productCurrent.getUnit());
        // get poids
        jPoids.setText(String.valueOf(productCurrent.getWeight()));

        // get UnitPoids
        listPoids.setSelectedItem(productCurrent.getExtra_unit());

        // getColor
        colorProduct = productCurrent.getColor();
        if (productCurrent.getColor() != null) {
            jremoveColorProduct.setVisible(true);
        } else {
            jremoveColorProduct.setVisible(false);
        }
        existElement = true;
        newElement = false;

        jEdit.removeAll();
        jEdit.add(jScrollProduct, BorderLayout.CENTER);
        jEdit.revalidate();
        jEdit.repaint();
        jScrollProduct.setVisible(true);
        jCategoryPanel.setVisible(false);

        ingredients.clear();
        ingredientsItems.clear();
        jQuantity.setText(printMultiply(productCurrent.getQuantity()));
        m_jCode.setText(productCurrent.getCode());
        m_jName.setText(productCurrent.getName());
        jIsMenu.setSelected(productCurrent.isMenu());
        jPrepared.setSelected(productCurrent.isPrepared());
        hidden_borne_product.setSelected(productCurrent.isHidden_borne());
        sold_out.setSelected(productCurrent.isSold_out());

        // printLabel
        jprintLabel.setSelected(productCurrent.isHasLabel());

        // gestion differentPrinter
        if (productCurrent.getPrinter_kitchen() != null) {
            differentPrinter.setSelected(true);
            printerKitchen.setText(productCurrent.getPrinter_kitchen());
        } else {
            printerKitchen.setText("");
            differentPrinter.setSelected(false);
        }

        jDisplayKitchen.setSelected(productCurrent.getDisplayKitchen() > 0);
        if (!jDisplayKitchen.isSelected()) {
            panelDifferentPrinter.setVisible(false);
            panelPrinterKitchen.setVisible(false);

        }

        if (productCurrent.isDifferent_price()) {
            jyesType.setSelected(true);
        } else {
            jnoType.setSelected(true);
        }
        if (productCurrent.isMany_size()) {
            jyesSize.setSelected(true);
        } else {
            jnoSize.setSelected(true);
        }
        if (productCurrent.isPrepared()) {
            jListprinters.setVisible(true);
        } else {
            jListprinters.setVisible(false);
        }

        if (productCurrent.isHasLabel()) {
            jListprintersLabel.setVisible(true);
        } else {
            jListprintersLabel.setVisible(false);
        }

        if (productCurrent.getDisplayKitchen() > 0) {
            jListDisplayKitchen.setVisible(true);
        } else {
            jListDisplayKitchen.setVisible(false);
        }

        if (productCurrent.isAdditional_sale()) {
            jadditional_Sale.setSelected(true);
        } else {
            jadditional_Sale.setSelected(false);
        }

        if (productCurrent.isMoment_product()) {
            jmoment_Product.setSelected(true);
        } else {
            jmoment_Product.setSelected(false);
        }

        if (productCurrent.isSpecial_option()) {
            jSpecialOption.setSelected(true);
            jPanelOptionSpecial.setVisible(true);
        } else {
            jSpecialOption.setSelected(false);
            jPanelOptionSpecial.setVisible(false);
        }

        if (!"venteDetail".equals(AppLocal.licence)) {
            if (productCurrent.isMenu()) {
                jTabbedPaneProdcut.setEnabledAt(4, true);
            } else {
                jTabbedPaneProdcut.setEnabledAt(4, false);
            }
            jIsSp.setSelected(productCurrent.getSp());
            jIsEmp.setSelected(productCurrent.getEmp());
            jIsLv.setSelected(productCurrent.getLv());
            jIsBar.setSelected(productCurrent.getBar());
            jIsTerasse.setSelected(productCurrent.getTerasse());
            jIsHappyHour.setSelected(productCurrent.getHappy_hour());
        }

        jpriceSp.setText(String.valueOf(productCurrent.getPrice_sp()));
        jpriceEmp.setText(String.valueOf(productCurrent.getPrice_emp()));
        jpriceLv.setText(String.valueOf(productCurrent.getPrice_lv()));

        jpriceJunior.setText(String.valueOf(productCurrent.getPrice_junior()));
        jpriceSenior.setText(String.valueOf(productCurrent.getPrice_senior()));
        jpriceMega.setText(String.valueOf(productCurrent.getPrice_mega()));

        jpriceSpJ.setText(String.valueOf(productCurrent.getPrice_sp_junior()));
        jpriceSpS.setText(String.valueOf(productCurrent.getPrice_sp_senior()));
        jpriceSpM.setText(String.valueOf(productCurrent.getPrice_sp_mega()));

        jpriceEmpJ.setText(String.valueOf(productCurrent.getPrice_emp_junior()));
        jpriceEmpS.setText(String.valueOf(productCurrent.getPrice_emp_senior()));
        jpriceEmpM.setText(String.valueOf(productCurrent.getPrice_emp_mega()));

        jpriceLvJ.setText(String.valueOf(productCurrent.getPrice_lv_junior()));
        jpriceLvS.setText(String.valueOf(productCurrent.getPrice_lv_senior()));
        jpriceLvM.setText(String.valueOf(productCurrent.getPrice_lv_mega()));
        jpriceBar.setText(String.valueOf(productCurrent.getPrice_bar()));

        jpriceTerasse.setText(String.valueOf(productCurrent.getPrice_terasse()));
        jpriceHappy.setText(String.valueOf(productCurrent.getPrice_happy_hour()));

        jpriceBarJ.setText(String.valueOf(productCurrent.getPrice_bar_junior()));
        jpriceBarS.setText(String.valueOf(productCurrent.getPrice_bar_senior()));
        jpriceBarM.setText(String.valueOf(productCurrent.getPrice_bar_mega()));

        jpriceTerasseJ.setText(String.valueOf(productCurrent.getPrice_terasse_junior()));
        jpriceTerasseS.setText(String.valueOf(productCurrent.getPrice_terasse_senior()));
        jpriceTerasseM.setText(String.valueOf(productCurrent.getPrice_terasse_mega()));

        jpriceHappyJ.setText(String.valueOf(productCurrent.getPrice_happy_junior()));
        jpriceHappyS.setText(String.valueOf(productCurrent.getPrice_happy_senior()));
        jpriceHappyM.setText(String.valueOf(productCurrent.getPrice_happy_mega()));

        joptionFree.setText(String.valueOf(productCurrent.getOption_free()));
        jNumberLine.setText(String.valueOf(productCurrent.getNumber_line()));
        jNumberColumn.setText(String.valueOf(productCurrent.getNumber_column()));
        jMaxLine.setText(String.valueOf(productCurrent.getMax_line()));
        int foundPrinter = -1;

        for (PrinterInfo printerTmp : printers) {
            if (productCurrent.getPrinterID() == printerTmp.getId()) {
                foundPrinter = 1;
                jListprinters.setSelectedItem(printerTmp);
            }
        }
        if (foundPrinter == -1) {
            jListprinters.setSelectedItem(null);
        }

        int foundDisplayKitchen = -1;

        for (PrinterInfo printerTmp : displayKitchens) {
            if (productCurrent.getDisplayKitchen() == printerTmp.getId()) {
                foundDisplayKitchen = 1;
                jListDisplayKitchen.setSelectedItem(printerTmp);
            }
        }
        if (foundDisplayKitchen == -1) {
            jListDisplayKitchen.setSelectedItem(null);
        }

        int foundPrinterL = -1;
        for (PrinterInfo printerLTmp : printersLabel) {
            if (productCurrent.getPrinterLabel() == printerLTmp.getId()) {
                foundPrinterL = 1;
                jListprintersLabel.setSelectedItem(printerLTmp);
            }
        }
        if (foundPrinterL == -1) {
            jListprintersLabel.setSelectedItem(null);
        }

        jListCtaegoryProduct.setSelectedItem(categoryCurrent);

        for (TaxInfo taxe : taxes) {
            if (productCurrent.getTaxcategoryid().equals(taxe.getId())) {
                jListTaxesSP.setSelectedItem(taxe);
            }
        }

        for (TaxInfo taxe : taxes) {
            if (productCurrent.getTaxemp().equals(taxe.getId())) {
                jListTaxesEMP.setSelectedItem(taxe);
            }
        }

        for (TaxInfo taxe : taxes) {
            if (productCurrent.getTaxlv().equals(taxe.getId())) {
                jListTaxesLV.setSelectedItem(taxe);
            }
        }

        m_jPriceSell.setText(String.valueOf(productCurrent.getPriceSell()));
        m_jPriceBuy.setText(String.valueOf(productCurrent.getPriceBuy()));

        if (item.getPath() != null) {
            try {
                File imageProduct = m_FilerUtils.getFileFullPath("images/products/" + item.getPath());
                if (imageProduct.exists()) {
                    BufferedImage img = ImageIO.read(imageProduct);
                    m_jImagePro.setImage(img);
                } else {
                    m_jImagePro.setImage(null);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        } else {
            m_jImagePro.setImage(null);
        }

        // options et Cartes
        try {
            // Ingredients
            ingredientsItems = m_dlSales.getIngredientsByProducts(productCurrent.getID());
            loadIngredientsItems();
            // Options
            jListOptions.setSelectedItem(null);

            listOptionsChoisi.clear();
            listOptionsChoisi = m_dlSales.getSupplementsByProduct(productCurrent.getID());
            loadOptions();

            // Plats menu
            jListCartes.setSelectedItem(null);
            listCartesChoisi.clear();
            listCartesChoisi = m_dlSales.getCartesByItem(productCurrent.getID());
            loadPlats();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

        if ("venteDetail".equals(AppLocal.licence)) {
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPrice, BorderLayout.CENTER);
            jPanelPrice.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        }

        if (listItems.get(0).getID() == productCurrent.getID()) {
            jdownProduct.setEnabled(false);
        } else {
            jdownProduct.setEnabled(true);
        }

        if (listItems.get(listItems.size() - 1).getID() == productCurrent.getID()) {
            jupProduct.setEnabled(false);
        } else {
            jupProduct.setEnabled(true);
        }

        // set current color button product
        int j = 0;
        for (JButton btnsProduct : btnsProducts) {
            Color background;
            String[] tabColor;
            if (listItems.get(j).getColor() != null) {
                tabColor = listItems.get(j).getColor().split(",");

                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btnsProduct.setBackground(background);
            j++;
        }

        Color backgroundLabel;
        String[] tabColor;
        if (item.getColor() != null) {
            tabColor = item.getColor().split(",");
            backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            labelColorItem.setBackground(backgroundLabel);
        } else {
            labelColorItem.setBackground(new Color(240, 240, 240));
        }

        int indexProduct = -1;
        for (int i = 0; i < listItems.size(); i++) {
            if (productCurrent.getID() == listItems.get(i).getID()) {
                indexProduct = i;
                break;
            }
        }
        //button Product
        btnsProducts.get(indexProduct).setBackground(new Color(89, 171, 227));

        // size 1
        if (existSize1 && productSize1 != null) {
            jpriceS1.setText(String.valueOf(productSize1.getPrice()));
            jpriceSpS1.setText(String.valueOf(productSize1.getPrice_sp()));
            jpriceEmpS1.setText(String.valueOf(productSize1.getPrice_emp()));
            jpriceLvS1.setText(String.valueOf(productSize1.getPrice_lv()));
            jpriceBarS1.setText(String.valueOf(productSize1.getPrice_bar()));
            jpriceTerasseS1.setText(String.valueOf(productSize1.getPrice_terasse()));
            jpriceHappyS1.setText(String.valueOf(productSize1.getPrice_happy_hour()));
        } else {
            jpriceS1.setText("0.0");
            jpriceSpS1.setText("0.0");
            jpriceEmpS1.setText("0.0");
            jpriceLvS1.setText("0.0");
            jpriceBarS1.setText("0.0");
            jpriceTerasseS1.setText("0.0");
            jpriceHappyS1.setText("0.0");
        }

        // size 2
        if (existSize2 && productSize2 != null) {
            jpriceS2.setText(String.valueOf(productSize2.getPrice()));
            jpriceSpS2.setText(String.valueOf(productSize2.getPrice_sp()));
            jpriceEmpS2.setText(String.valueOf(productSize2.getPrice_emp()));
            jpriceLvS2.setText(String.valueOf(productSize2.getPrice_lv()));
            jpriceBarS2.setText(String.valueOf(productSize2.getPrice_bar()));
            jpriceTerasseS2.setText(String.valueOf(productSize2.getPrice_terasse()));
            jpriceHappyS2.setText(String.valueOf(productSize2.getPrice_happy_hour()));
        } else {
            jpriceS2.setText("0.0");
            jpriceSpS2.setText("0.0");
            jpriceEmpS2.setText("0.0");
            jpriceLvS2.setText("0.0");
            jpriceBarS2.setText("0.0");
            jpriceTerasseS2.setText("0.0");
            jpriceHappyS2.setText("0.0");
        }

        // size 3
        if (existSize3 && productSize3 != null) {
            jpriceS3.setText(String.valueOf(productSize3.getPrice()));
            jpriceSpS3.setText(String.valueOf(productSize3.getPrice_sp()));
            jpriceEmpS3.setText(String.valueOf(productSize3.getPrice_emp()));
            jpriceLvS3.setText(String.valueOf(productSize3.getPrice_lv()));

            jpriceBarS3.setText(String.valueOf(productSize3.getPrice_bar()));
            jpriceTerasseS3.setText(String.valueOf(productSize3.getPrice_terasse()));
            jpriceHappyS3.setText(String.valueOf(productSize3.getPrice_happy_hour()));
        } else {
            jpriceS3.setText("0.0");
            jpriceSpS3.setText("0.0");
            jpriceEmpS3.setText("0.0");
            jpriceLvS3.setText("0.0");
            jpriceBarS3.setText("0.0");
            jpriceTerasseS3.setText("0.0");
            jpriceHappyS3.setText("0.0");
        }

        if (AppLocal.licence.equals("venteDetail")) {
            loadPaneProductVente();
        }

    }

    private void selectSupplementPanel(int supplementID) {
      
        try {
            supplements = m_dlSales.getSuppelementsItem(supplementID);
       
            flowpanelOption.removeAll();
            btnsOptions.clear();
            for (final SupplementItemInfo supplement : supplements) {
                JButton btn = new JButton();
                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);
                if(supplement.getName()!=null)
                btn.setToolTipText(supplement.getName());

                if(supplement.getPrice() != 0){
                    
                    btn.setText("<html>"+supplement.getName()+"<br>"+Formats.CURRENCY.formatValue(supplement.getPrice())+"</html>");
                }
                else{
                    btn.setText(supplement.getName());
                }
                if (supplement.getPath()!= null) {  
                    File image = m_FilerUtils.getFileFullPath("images/supplements/" + supplement.getPath());
                    if (image.exists()){
                        btn.setIcon(new ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
                    }
                }

                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new Insets(2, 2, 2, 2));
                btn.setPreferredSize(new Dimension(150, 60));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                btn.setBackground(new Color(137,196,244));

                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        loadItemOption(supplement);
                    }
                });

                flowpanelOption.add(btn);
                btnsOptions.add(btn);
            }
            flowpanelOption.revalidate(); 
            flowpanelOption.repaint();
        } catch (Exception e ) {
            LogToFile.log("sever", e.getMessage(), e);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 1500, NPosition.CENTER);

        }
    }
     
    public void loadItemOption(SupplementItemInfo option){
                optionCurrent = option;
                jNameSupplement.setText(option.getName());
                jPriceSupplement.setText(String.valueOf(option.getPrice()));
                jpriceJOption.setText(String.valueOf(option.getPrice_junior()));
                jPriceSOption.setText(String.valueOf(option.getPrice_senior()));
                JpriceMOption.setText(String.valueOf(option.getPrice_mega()));
                jpriceS1Option.setText(String.valueOf(option.getPrice_size1()));
                jpriceS2Option.setText(String.valueOf(option.getPrice_size2()));
                jpriceS3Option.setText(String.valueOf(option.getPrice_size3()));
                if(option.isMany_size())
                {
                    jManySizeOption.setSelected(true);
                    jPanelPricesOption.setVisible(true);
                }
                else {
                    jManySizeOption.setSelected(false);
                    jPanelPricesOption.setVisible(false);
                }
                if(option.isHidden_borne())
                    hidden_borne_option.setSelected(true);
                else hidden_borne_option.setSelected(false);
                
                if(option.getPath()!=null){
                    try {
                        File imageOption = m_FilerUtils.getFileFullPath("images/supplements/" + option.getPath());
                        if (imageOption.exists()){
                            BufferedImage img = ImageIO.read(imageOption);
                            m_jImageSupplement.setImage(img);
                          
                        }else{
                            m_jImageSupplement.setImage(null);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }else{
                    m_jImageSupplement.setImage(null);
                }
                listBoxSupplements.setSelectedItem(groupeOptionCurrent);
                existElementOption = true;
                newElementOption = false;
                jEditSupplement.removeAll();
                jEditSupplement.add(jPanelSupplementEdit, BorderLayout.CENTER);
                jEditSupplement.validate();
                jPanelGroupeSupplement.setVisible(false);
                jPanelSupplementEdit.setVisible(true);
                if(supplements.get(0).getiD() == optionCurrent.getiD())
                    jdownOption.setEnabled(false);
                else jdownOption.setEnabled(true);
                if(supplements.get(supplements.size() - 1).getiD() == optionCurrent.getiD())
                    jupOption.setEnabled(false);
                else jupOption.setEnabled(true);
                for(JButton btnoption : btnsOptions)
                    btnoption.setBackground(new Color(129, 207, 224));
                int indexOptionItem = -1;
                for (int i=0; i<supplements.size(); i++) {
                    if(optionCurrent.getiD() == supplements.get(i).getiD()){
                        indexOptionItem = i;
                        break;
                    }
                }
                btnsOptions.get(indexOptionItem).setBackground(new Color(89, 171, 227));
    }
    
     public void loadCatalogSupplement() throws BasicException, IOException{
        indexOption = 0;
        
        groupesOptions = m_dlSales.getSupplements();
        flowpanelGOption.removeAll();
        btnsGroupeOptions.clear();
        for (final SupplementInfo groupeOption : groupesOptions) {

            JButton btn = new JButton();
           
            btn.setText(groupeOption.getName());
            btn.setPreferredSize(new Dimension(180, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.BLACK);
             if(groupeOption.getColor()!=null){
                String tabColor[] = groupeOption.getColor().split(",");
                btn.setBackground(new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2])));
            }
            if (groupeOption.getPath() != null) {
                File image = m_FilerUtils.getFileFullPath("images/options/" + groupeOption.getPath());
                if (image.exists()) {
                    btn.setIcon(new ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
                }
            }
          
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    loadGOption(groupeOption, btn);
                }
            });
            btnsGroupeOptions.add(btn);
            flowpanelGOption.add(btn);
            
            
        }
        
         flowpanelGOption.revalidate();
         flowpanelGOption.repaint();
        if (groupesOptions.size() > 0)  {
            if(groupeOptionCurrent!=null){
                for(int i = 0; i< groupesOptions.size(); i++){
                    if(groupeOptionCurrent.getiD() == groupesOptions.get(i).getiD()){
                
                        indexOption = i;
                        break;
                    }
                }

            }
            loadGOption(groupesOptions.get(indexOption), btnsGroupeOptions.get(indexOption));
        }
        for(SupplementInfo Supplement: groupesOptions){
            listBoxSupplements.addItem(Supplement);
        }
        listBoxSupplements.setSelectedItem(null);
    }    

    @Override
    public String getTitle() {
        return "Gestion des produits";
    }

    @Override
    public void activate() throws BasicException {
        AppLocal.product_management = true;
        loadCatalog();
       jPanelgestion.removeAll();
       jPanelgestion.add(jPanelProduct, BorderLayout.CENTER);
       jPanelProduct.setVisible(true);
       jPanelIngredients.setVisible(false);
       jPanelPlats.setVisible(false);
       jPanelSupplement.setVisible(false);
       jPanelgestion.validate();
       jPanelgestion.repaint();
       jTitle.setText("Gestion des produits");
       jbtnProduits.setBackground(new Color(89, 171, 227));
       jbtnSupplement.setBackground(new Color(129, 207, 224));
       jbtnIngredient.setBackground(new Color(129, 207, 224));
       jbtnPlat.setBackground(new Color(129, 207, 224));
       jLabelmaxOptions.setVisible(false);
       jLabelminOptions.setVisible(false);
       jminOptions.setVisible(false);
       jmaxOptions.setVisible(false);
        
    }

    @Override
    public boolean deactivate() {
        return true;
    }
   
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        btnsCategories = new ArrayList<>();
        btnsProducts = new ArrayList<>();
        btnsGroupeIngredient = new ArrayList<>();
        btnsGroupeOptions = new ArrayList<>();
        btnsIngredient = new ArrayList<>();
        btnsOptions = new ArrayList<>();

        
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");

        m_dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlProduct = (DataLogicProduct) m_App.getBean("com.telvozo.dao.DataLogicProduct");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSync = (DataLogicSynchronisation) m_App.getBean("com.telvozo.dao.DataLogicSynchronisation");
        m_dlSales.setDlItems(dlItems);
               
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        tnbsubcat = new ThumbNailBuilder(60, 60, "com/telvozo/images/subcategory.png");
        tnbbutton = new ThumbNailBuilder(60, 60, "com/telvozo/images/package.png");
        categoryCurrent = null;
        productCurrent = null;
        ingredientCurrent = null;
        existElement = false;
        newElement = false;
        addProduct = false;
        addCategory= false;
        
        // _____________________________________________ ingredients
        
        modelIngredientsItems = new DefaultTableModel();
        modelOptions = new DefaultTableModel();

        modelPlats = new DefaultTableModel();
        String[] columns = new String[]{"Ingredient", ""};
        String[] columnsOptions = new String[]{"Options", "Gratuit", "Séparable", ""};
        String[] columnsPlats = new String[]{"plat", "Nombre", ""};

        modelPlats.setColumnIdentifiers(columnsPlats);
        modelOptions.setColumnIdentifiers(columnsOptions);

        modelIngredientsItems.setColumnIdentifiers(columns);
        jIngredientProduct.setModel(modelIngredientsItems);  
        jtableOptions.setModel(modelOptions);
        TableColumn tc = jtableOptions.getColumnModel().getColumn(1);
        tc.setCellEditor(jtableOptions.getDefaultEditor(Boolean.class));
        tc.setCellRenderer(jtableOptions.getDefaultRenderer(Boolean.class));
        TableColumn tcSeparate = jtableOptions.getColumnModel().getColumn(2);
        tcSeparate.setCellEditor(jtableOptions.getDefaultEditor(Boolean.class));
        tcSeparate.setCellRenderer(jtableOptions.getDefaultRenderer(Boolean.class));
        
        carteService = new CarteService(m_dlSales, dlItems, app);
        productService = new ProductService(dlProduct);
        
        jtableOptions.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {    
                if (!lse.getValueIsAdjusting()) {
                    int row = jtableOptions.getSelectedRow();
                    if (row != -1) {
                        String checked = modelOptions.getValueAt(row, 1).toString();
                        if ("true".equals(checked)) {
                            listOptionsChoisi.get(row).setFree_able(true);
                        }
                        else
                            listOptionsChoisi.get(row).setFree_able(false);
                        String checkedSeparate = modelOptions.getValueAt(row, 2).toString();
                        if ("true".equals(checkedSeparate)) {
                            listOptionsChoisi.get(row).setSeparate(true);
                        }
                        else
                            listOptionsChoisi.get(row).setSeparate(false);
                      
                    }
                    jtableOptions.clearSelection();
                }
            };
        });
                
                
         // _________________________________________ Formules
        jtablePlats.setModel(modelPlats);    
        platCurrent = null;
        existElementPlat = false;
        newElementPlat = false;        
        addPlat = false;
        modelItems =  new DefaultTableModel();
        modelPlatsItems =  new DefaultTableModel();
        String[] columnsPlat = new String[]{"Article", "Prix"};
        modelItems.setColumnIdentifiers(columnsPlat);
        jtableItemsPlats.setModel(modelItems); 
        
        modelPlatsItems.setColumnIdentifiers(columnsPlat);
        jtableitemsGPlats.setModel(modelPlatsItems); 
        
        jIngredientProduct.setRowHeight(30);
        jtableOptions.setRowHeight(30);
        jIngredientProduct.setRowHeight(30);
        jtableItemsPlats.setRowHeight(30);
        jtableitemsGPlats.setRowHeight(30);

        
        // ______________________ Supplement ________________________
        
      
        categoryCurrentPlats = null;
        groupeSupplementCurrent = -1;
        supplementCurrent = -1;
        existElementOption = false;
        newElementOption = false;        
        addSupplement = false;
        addGroupeSupplement = false;
        
        groupeOptionCurrent = null;
        optionCurrent = null;
        
        groupeIngredientCurrent = null;
        ingredientItemCurrent = null;
        
        existElementIngredient = false;
        newElementIngredient = false;
        addIngredient = false;
        addGroupeIngredient = false;
                
        jPersist.setVisible(false);
        jEdit.setVisible(false);
        jEdit.removeAll();
        jEdit.add(jCategoryPanel, BorderLayout.CENTER);
        jEdit.revalidate();
        jEdit.repaint();
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);
        try{

            taxes = m_dlSales.getTax();
            loadCatalog();
        }
        catch(Exception ex){
            LogToFile.log("sever", ex.getMessage(), ex);
        }
          
         // ++++++++++++++++++++ Listener Table +++++++++++++++++++
         
                jtableitemsGPlats.getModel().addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent tme) {
                        int row = tme.getFirstRow();
                        int column = tme.getColumn();

                        if (row != -1 && column != -1) {
                            TableModel model = (TableModel) tme.getSource();
                            Object columnName = model.getColumnName(column);
                            Object substitute = model.getValueAt(row, column);    


                            if (column == 1) {
                                String price = jtableitemsGPlats.getValueAt(row, column).toString();
                                ProductInfoExt pro= productsPlat.get(row);
                                pro.setPriceSell(Double.parseDouble(price));
                                loadProductsPlat();
                            }                    
                        }
                    }
                });
        m_jIngredients.validate();
        m_jIngredients.repaint();
        loadPanelAllPrice();
		loadInfoDB();

        if(m_App.getProperties().getProperty("gestion.stock") != null && m_App.getProperties().getProperty("gestion.stock").equals("no"))
            panelQuantity.setVisible(false);
		
    }
            
    @Override
    public Object getBean() {
        return this;
    }
    
    @Override
    public JComponent getComponent() {
        return this;
    }

    public void loadIngredientsItems() {
        
        modelIngredientsItems.setRowCount(0);

        Object[] rows = new Object[2];
        for (final SupplementItemInfo ingredient : ingredientsItems) {
            rows[0] = ingredient.getName();
            rows[1] = "Supprimer";
            modelIngredientsItems.addRow(rows);
             
            Action delete =  new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int index = Integer.valueOf(e.getActionCommand());  
                    ingredientsItems.remove(index);
                    loadIngredientsItems();
                }
            };
            
            ButtonOptions buttonColumn  = new ButtonOptions(jIngredientProduct, delete, 1);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }
                    
    }

    private static Double readCurrency(String sValue) {
        try {
            return (Double)Formats.CURRENCY.parseValue(sValue);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }
    
    private void calculateMargin() {

        if (!reportlock) {
            reportlock = true;

            Double dPriceBuy = readCurrency(m_jPriceBuy.getText());
            Double dPriceSell = (Double) pricesell;

            reportlock = false;
       }
    }

    private void calculateGP() {

        if (!reportlock) {
            reportlock = true;

            Double dPriceBuy = readCurrency(m_jPriceBuy.getText());
            Double dPriceSell = (Double) pricesell;

            reportlock = false;
         }
    }
    
    private void loadInfoDB(){
        
        try {
            categories = m_dlSales.getRootCategories();
            taxes = m_dlSales.getTax();
            
            categoriesIngredient = m_dlSales.getIngredients();
            ingredientsToChoice = m_dlSales.getAllIngredientsItem();
            listOptions = m_dlSales.getSupplements();
            listCartes = m_dlSales.getCartes();
                  
            printers = m_dlSales.getPrintersKitchen();
            printersLabel = m_dlSales.getPrintersLabel();
            
            displayKitchens = m_dlSales.getDisplayKitchens();
            
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    
            for (CategoryInfo categorie : categories) {
                jListCtaegoryProduct.addItem(categorie);
            }
            
            jListTaxesSP.removeAllItems();
            for (TaxInfo taxe : taxes) {
                jListTaxesSP.addItem(taxe);
            }
            
            jListTaxesEMP.removeAllItems();
            for (TaxInfo taxe : taxes) {
                jListTaxesEMP.addItem(taxe);
            }
            
            jListTaxesLV.removeAllItems();
            for (TaxInfo taxe : taxes) {
                jListTaxesLV.addItem(taxe);
            }
            
            jListTaxesSPCat.removeAllItems();
            for (TaxInfo taxe : taxes) {
                jListTaxesSPCat.addItem(taxe);
            }
            
            jListTaxesEMPCat.removeAllItems();
            for (TaxInfo taxe : taxes) {
                jListTaxesEMPCat.addItem(taxe);
            }
            
            jListTaxesLVCat.removeAllItems();
            for (TaxInfo taxe : taxes) {
                jListTaxesLVCat.addItem(taxe);
            }
           


            jListOptions.removeAllItems();
            for (SupplementInfo option : listOptions) {
                jListOptions.addItem(option);
            }
            
            jListCartes.removeAllItems();
            for (CarteInfo carte : listCartes) {
                jListCartes.addItem(carte);
            }
            
            jListprinters.removeAllItems();
            for (PrinterInfo printer : printers) {   
                if(!printer.getTypePrinter().equals("caisse")){
                    jListprinters.addItem(printer);
                }    
            }
            
            listPrinterGOption.removeAllItems();
            for (PrinterInfo printer : printers) {   
                listPrinterGOption.addItem(printer);
            }
            
           
            jListprintersLabel.removeAllItems();
            for (PrinterInfo printerL : printersLabel) {
                 jListprintersLabel.addItem(printerL);
            }
            
            jListDisplayKitchen.removeAllItems();
            for (PrinterInfo printerL : displayKitchens) {
                 jListDisplayKitchen.addItem(printerL);
            }

            
            jListOptions.setSelectedItem(null);
            jListCtaegoryProduct.setSelectedItem(null);
            jListTaxesSP.setSelectedItem(null);
            jListTaxesEMP.setSelectedItem(null);
            jListTaxesLV.setSelectedItem(null);
            
            jListCartes.setSelectedItem(null);
        
    }


    
   
   private String getSyncId(String email, String pwd){
        
        String idSync = null;
        
        try {
            
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://sync.example/api/user/login/");

            post.setHeader("Content-type", "application/json");
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("email", email);
            jsonParams.put("password", pwd);
            StringEntity params =new StringEntity(jsonParams.toString());

            post.setEntity(params);
            HttpResponse result = httpClient.execute(post);
            
            String json = EntityUtils.toString(result.getEntity(), "UTF-8"); 
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.getString("message"); 
            if(message.equals("OK")){
               JSONObject jsonData = jsonObject.getJSONObject("data");
               Object objID = jsonData.get("id_pizzeria");
               if(objID != null ){
                   idSync = objID.toString();
               }
            } 
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        
        return     idSync;
    
    }
    private String getAddressIp(){
        
        try {
            Object[] result = JAddressIp.showMessage(this);
            if((Boolean) result[1]){

                String addressIp = (String) result[0];               
                 
               return addressIp; 
                
            }else{                
               return null;           
            }        
        } catch (BasicException | IOException ex) {
           return  null; 
        }
        
        
    }
    private String getLoginPwd(){
        
        try {
            Object[] result = JLoginSync.showMessage(this);
            if((Boolean) result[2]){

                String login = (String) result[0];
                String pwd = (String) result[1];
                
                return getSyncId(login,pwd);        
             
            }else{                
               return null;           
            }        
        } catch (BasicException | IOException ex) {
           return  null; 
        }
        
    }
        
    private void loadPaneProductVente(){
        
        jPanelGeneralProduct.removeAll();
        jPanelGeneralProduct.add(panelName);
        jPanelGeneralProduct.add(jPanelPrice);
        jPanelGeneralProduct.add(panelCategory);
        jPanelGeneralProduct.add(panelPriceBuy);
        jPanelGeneralProduct.add(panelUnit);
        jPanelGeneralProduct.add(panelQuantity);
        jPanelGeneralProduct.add(panelCodeBarre);
        
        jPanelGeneralProduct.revalidate();
        jPanelGeneralProduct.repaint();

         
    }

    private void loadPaneProductRestau(){
              
        jPanelGeneralProduct.removeAll();
        jPanelGeneralProduct.add(panelMenu);
        jPanelGeneralProduct.add(panelName);
        jPanelGeneralProduct.add(jPanelPrice);
        jPanelGeneralProduct.add(panelCategory);
        jPanelGeneralProduct.add(panelPriceBuy);
        jPanelGeneralProduct.add(panelUnit);

        jPanelGeneralProduct.add(panelHiddenBorne);
        jPanelGeneralProduct.add(panelSoldOut);
        jPanelGeneralProduct.add(panelPrinter);
        jPanelGeneralProduct.add(panelLabel);
        jPanelGeneralProduct.add(panelDisplay);
        jPanelGeneralProduct.add(panelDifferentPrinter);
        jPanelGeneralProduct.add(panelPrinterKitchen);
        jPanelGeneralProduct.add(jLabeltypeCmd);
        jPanelGeneralProduct.add(jPanelCheck);
        jPanelGeneralProduct.add(jadditional_Sale);
        jPanelGeneralProduct.add(jmoment_Product);
        
        jPanelGeneralProduct.add(panelCodeBarre);

        jPanelGeneralProduct.add(jLabelManyPrice);
        jPanelGeneralProduct.add(panelmanyPrice);
         jPanelGeneralProduct.add(jLabelManySize);
        jPanelGeneralProduct.add(panelManyPrice);
        jPanelGeneralProduct.revalidate();
        jPanelGeneralProduct.repaint();
    }
    
    private void loadAllPrice(){
        
        jPanelGeneralProduct.removeAll();
        jPanelGeneralProduct.add(panelMenu);
        jPanelGeneralProduct.add(panelName);
        jPanelGeneralProduct.add(panelCategory);
        jPanelGeneralProduct.add(panelPriceBuy);
        jPanelGeneralProduct.add(panelUnit);

        jPanelGeneralProduct.add(panelHiddenBorne);
        jPanelGeneralProduct.add(panelSoldOut);
        jPanelGeneralProduct.add(panelPrinter);
        jPanelGeneralProduct.add(panelLabel);
        jPanelGeneralProduct.add(panelDisplay);
        jPanelGeneralProduct.add(panelDifferentPrinter);
        jPanelGeneralProduct.add(panelPrinterKitchen);
        jPanelGeneralProduct.add(jLabeltypeCmd);
        jPanelGeneralProduct.add(jPanelCheck);
        jPanelGeneralProduct.add(jadditional_Sale);
        jPanelGeneralProduct.add(jmoment_Product);
        
        jPanelGeneralProduct.add(panelCodeBarre);

        jPanelGeneralProduct.add(jLabelManyPrice);
        jPanelGeneralProduct.add(panelmanyPrice);
         jPanelGeneralProduct.add(jLabelManySize);
        jPanelGeneralProduct.add(panelManyPrice);
        
        jPanelGeneralProduct.add(jPanelAllPrice);
        jPanelGeneralProduct.revalidate();
        jPanelGeneralProduct.repaint();
    }
    
    private class PriceSellManager implements DocumentListener {

        // Document Listener
        @Override
        public void changedUpdate(DocumentEvent e) {

            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock =false;
            }

            calculateMargin();
            calculateGP();
        }

        // Document Listener
        @Override
        public void insertUpdate(DocumentEvent e) {

            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock =false;
            }

            calculateMargin();
            calculateGP();
        }

        // Document Listener
        @Override
        public void removeUpdate(DocumentEvent e) {

            if (!priceselllock) {
                priceselllock = true;
                pricesell = readCurrency(m_jPriceSell.getText());
                priceselllock =false;
            }

            calculateMargin();
            calculateGP();
        }
        
    };
    
      public void loadProducts(CategoryInfo category) {

        // limpio
        modelItems.setRowCount(0);
       
       products.clear();
        
        Object[] rows = new Object[2];
        
        if (category != null) {
            try {
                List<ProductInfoExt> productstmp = m_dlSales.getProductCatalog(category.getID());
                 for (ProductInfoExt producttmp : productstmp) {
                        
                        int found = -1;
                        for (ProductInfoExt product : productsPlat) {                     

                            if(Objects.equals(product.getID(), producttmp.getID())){
                                found = 1;
                            }

                         }
                        if(found == -1){
                            producttmp.setPriceSell(0.0);
                            products.add(producttmp);
                        }
                 }
                                
                if (products != null) {   
                    for (ProductInfoExt product : products) {
                        rows[0] = product.getName();
                        rows[1] = product.getPriceSell();
                       
                        modelItems.addRow(rows);
                        
                    }
               }
                                                
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }             
        }
    }
    
     public void loadProductsPlat() {
        

        // limpio
        modelPlatsItems.setRowCount(0);

       
        Object[] rows = new Object[2];
        
        for (ProductInfoExt product : productsPlat) {
                rows[0] = product.getName();
                rows[1] = product.getPriceSell();
                
                modelPlatsItems.addRow(rows);
            
            } 
        
    }

    public void loadCatalogPlat() throws BasicException {
        m_jPlats.removeAll();
        products.clear();
        productsPlat.clear();
        modelItems.setRowCount(0);
        modelPlatsItems.setRowCount(0);
        jNamePlat.setText("");
        jlistBoxCategories.setSelectedItem(null);
        try {
                
                JIngredientsTab tabIngredients = new JIngredientsTab();
                tabIngredients.applyComponentOrientation(getComponentOrientation());

                m_jPlats.add(tabIngredients, "");
                List<CarteInfo> cartes = m_dlSales.getCartes();
                for(CarteInfo carte: cartes) {
                    tabIngredients.addButton(carte.getName(), new SelectedCarte(carte));
                }
                
                m_jPlats.validate();
                m_jPlats.repaint();

                 CardLayout cl = (CardLayout)(m_jPlats.getLayout());
                 cl.show(m_jPlats, "");
                 
                 if(cartes.size() <= 0 ){
                     existElementPlat = false;
                     newElementPlat = true;
                 }else{
                     platCurrent = cartes.get(0);
                     existElementPlat = true;
                     newElementPlat = false;
                     productsPlat.clear();
                     jNamePlat.setText(cartes.get(0).getName());
                     
                     for (SizeInfo size : sizes) {
                        if(cartes.get(0).getSizeCarte() != null && cartes.get(0).getSizeCarte().equals(size.getName())){
                            listSizes.setSelectedItem(size);
                        }
                    }
                     
                     
                     products.clear();
                     modelItems.setRowCount(0);
                     jlistBoxCategories.setSelectedItem(null);
                    try {
                            productsPlat = m_dlSales.getProductsByPlat(cartes.get(0).getId());
                            loadProductsPlat();                
                     } catch (BasicException ex) {
                           LogToFile.log("sever", null, ex);
                     }
                 }

        } catch (BasicException e) {
           e.printStackTrace();
             new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, 
                    "Une erreur est servenu.", 1500, NPosition.CENTER);
        }
    }
    
    private class SelectedCarte implements ActionListener {
        
        private final CarteInfo carte;
        
        public SelectedCarte(CarteInfo carte) {
            this.carte = carte;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            platCurrent = carte;
            existElementPlat = true;
            newElementPlat = false;
            productsPlat.clear();
            jNamePlat.setText(carte.getName());
            products.clear();
            modelItems.setRowCount(0);
            jlistBoxCategories.setSelectedItem(null);
                try {
                        productsPlat = m_dlSales.getProductsByPlat(carte.getId());
                        loadProductsPlat();                
                 } catch (BasicException ex) {
                       LogToFile.log("sever", null, ex);
                 }                 
             }
        } 
    
    private static boolean isAdjusting(JComboBox cbInput) {
        if (cbInput.getClientProperty("is_adjusting") instanceof Boolean) {
            return (Boolean) cbInput.getClientProperty("is_adjusting");
        }
        return false;
    }

    private static void setAdjusting(JComboBox cbInput, boolean adjusting) {
        cbInput.putClientProperty("is_adjusting", adjusting);
    }


    /**
     * Adds autocompletions to the JTextField 
     *
     * @param txtInput Component to autocomplete
     */
    public void setupAutoComplete(final JTextField txtInput) {
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        final String inputString = "";
        final JComboBox cbInput = new JComboBox(model) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 0);
            }
        };
        setAdjusting(cbInput, false);
        cbInput.setSelectedItem(null);
        cbInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!isAdjusting(cbInput)) {
                    if (cbInput.getSelectedItem() != null) {
                      txtInput.setText(cbInput.getSelectedItem().toString());
                       cbInput.setPopupVisible(false);
                       chooseIngredientExist();                   
                    }
                }
            }
        });
        txtInput.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                setAdjusting(cbInput, true);
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    e.setSource(cbInput);
                    cbInput.dispatchEvent(e);
                    if (e.getKeyCode() == KeyEvent.VK_ENTER && cbInput.getSelectedItem() != null) {
                        txtInput.setText(cbInput.getSelectedItem().toString());
                        chooseIngredientExist();
                        cbInput.setPopupVisible(false);
                    }
                }
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cbInput.setPopupVisible(false);
                }
                setAdjusting(cbInput, false);
            }
        });
        txtInput.getDocument().addDocumentListener(new DocumentListener() {
            boolean isTimerStarted = false;
            long lastInit = new java.util.Date().getTime();

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateList();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateList();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateList();
            }

            private synchronized void updateList() {
                setAdjusting(cbInput, true);
                model.removeAllElements();
                if (!txtInput.getText().isEmpty()) {
                    for (SupplementItemInfo ingredient : ingredientsToChoice) {
                        if (like(ingredient.getName(), autocompleteIngredient.getText())) {
                            model.addElement(ingredient);
                        }
                    }
                }
                cbInput.setPopupVisible(model.getSize() > 0);
                setAdjusting(cbInput, false);
            }
        });
        txtInput.setLayout(new BorderLayout());
        txtInput.add(cbInput, BorderLayout.SOUTH);
    }

         
     // True when str starts with expr, taken literally
     public static boolean like(String str, String expr) {
        return str.matches(Pattern.quote(expr)+".*");
     }

	private void initComponents() {
		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		jPanelgestion = new JPanel();
		jPanelProduct = new JPanel();
		jManage = new JPanel();
		jPersist = new JPanel();
		jDeleteProducts = new JButton();
		jSaveProducts = new JButton();
		jEdit = new JPanel();
		jCategoryPanel = new JTabbedPane();
		jCategoryPanelGeneral = new JPanel();
		jLabel1 = new JLabel();
		jnameCategory = new JTextField();
		m_jImageCat = new JImageEditor();
		jchangeColorCategory = new JButton();
		labelColorCategory = new JLabel();
		jremoveColorCategory = new JButton();
		disountCategory = new JCheckBox();
		jPanelTVACategory = new JPanel();
		jListTaxesSPCat = new JComboBox<>();
		jLabelTVASPCat = new JLabel();
		jListTaxesEMPCat = new JComboBox<>();
		jLabelTVAEMPCat = new JLabel();
		jListTaxesLVCat = new JComboBox<>();
		jLabelTVALVCat = new JLabel();
		deployTVA = new JButton();
		jScrollProduct = new JScrollPane();
		jTabbedPaneProdcut = new JTabbedPane();
		jPanelGeneralProduct = new JPanel();
		panelMenu = new JPanel();
		jIsMenu = new JCheckBox();
		panelName = new JPanel();
		jLabel4 = new JLabel();
		m_jName = new JTextField();
		jPanelPrice = new JPanel();
		jLabel8 = new JLabel();
		m_jPriceSell = new JTextField();
		panelCategory = new JPanel();
		jLabel5 = new JLabel();
		jListCtaegoryProduct = new JComboBox<>();
		panelPriceBuy = new JPanel();
		jLabel9 = new JLabel();
		m_jPriceBuy = new JTextField();
		panelUnit = new JPanel();
		labelUnit = new JLabel();
		listUnit = new JComboBox<>();
		jPoids = new JTextField();
		listPoids = new JComboBox<>();
		panelHiddenBorne = new JPanel();
		hidden_borne_product = new JCheckBox();
		panelSoldOut = new JPanel();
		sold_out = new JCheckBox();
		panelPrinter = new JPanel();
		jPrepared = new JCheckBox();
		jListprinters = new JComboBox<>();
		panelLabel = new JPanel();
		jprintLabel = new JCheckBox();
		jListprintersLabel = new JComboBox<>();
		panelDisplay = new JPanel();
		jDisplayKitchen = new JCheckBox();
		jListDisplayKitchen = new JComboBox<>();
		panelDifferentPrinter = new JPanel();
		differentPrinter = new JCheckBox();
		panelPrinterKitchen = new JPanel();
		jLabel14 = new JLabel();
		printerKitchen = new JTextField();
		jLabeltypeCmd = new JLabel();
		jPanelCheck = new JPanel();
		jIsSp = new JCheckBox();
		jIsEmp = new JCheckBox();
		jIsLv = new JCheckBox();
		jIsBar = new JCheckBox();
		jIsTerasse = new JCheckBox();
		jIsHappyHour = new JCheckBox();
		jadditional_Sale = new JCheckBox();
		jmoment_Product = new JCheckBox();
		jLabelManyPrice = new JLabel();
		panelmanyPrice = new JPanel();
		jnoType = new JRadioButton();
		jyesType = new JRadioButton();
		jLabelManySize = new JLabel();
		panelManyPrice = new JPanel();
		jnoSize = new JRadioButton();
		jyesSize = new JRadioButton();
		jPanelAllPrice = new JPanel();
		jPanelPriceSize = new JPanel();
		jLabel21 = new JLabel();
		panelAllSize = new JPanel();
		panelSizeJunior = new JPanel();
		jSeparator1 = new JSeparator();
		labelSizeJ = new JLabel();
		jpriceJunior = new JTextField();
		panelSizeSenior = new JPanel();
		jSeparator4 = new JSeparator();
		labbelSizeS = new JLabel();
		jpriceSenior = new JTextField();
		panelSizeMega = new JPanel();
		jSeparator5 = new JSeparator();
		labelSizeM = new JLabel();
		jpriceMega = new JTextField();
		panelSizeS1 = new JPanel();
		jSeparator6 = new JSeparator();
		labelSizeS1 = new JLabel();
		jpriceS1 = new JTextField();
		panelSizeS2 = new JPanel();
		jSeparator8 = new JSeparator();
		labelSizeS2 = new JLabel();
		jpriceS2 = new JTextField();
		panelSizeS3 = new JPanel();
		jSeparator15 = new JSeparator();
		labelSizeS3 = new JLabel();
		jpriceS3 = new JTextField();
		jPanelPriceType = new JPanel();
		jLabel17 = new JLabel();
		panelAllType = new JPanel();
		panelTypeSp = new JPanel();
		jSeparator2 = new JSeparator();
		jLabel20 = new JLabel();
		jpriceSp = new JTextField();
		panelTypeEmp = new JPanel();
		jSeparator9 = new JSeparator();
		jLabel19 = new JLabel();
		jpriceEmp = new JTextField();
		panelTypeLv = new JPanel();
		jSeparator10 = new JSeparator();
		jLabel18 = new JLabel();
		jpriceLv = new JTextField();
		panelTypeBar = new JPanel();
		jSeparator11 = new JSeparator();
		jLabel44 = new JLabel();
		jpriceBar = new JTextField();
		panelTypeTerasse = new JPanel();
		jSeparator12 = new JSeparator();
		jLabel43 = new JLabel();
		jpriceTerasse = new JTextField();
		panelTypeHappy = new JPanel();
		jSeparator13 = new JSeparator();
		jLabel42 = new JLabel();
		jpriceHappy = new JTextField();
		jPanelPriceTypeSize = new JPanel();
		panelTypeSize = new JPanel();
		panelNameSize = new JPanel();
		sizeVide = new JLabel();
		sizeJunior = new JLabel();
		sizeSenior = new JLabel();
		sizeMega = new JLabel();
		size1 = new JLabel();
		size2 = new JLabel();
		size3 = new JLabel();
		panelSP = new JPanel();
		jSeparatorSp = new JSeparator();
		nameSP = new JLabel();
		jpriceSpJ = new JTextField();
		jpriceSpS = new JTextField();
		jpriceSpM = new JTextField();
		jpriceSpS1 = new JTextField();
		jpriceSpS2 = new JTextField();
		jpriceSpS3 = new JTextField();
		panelEmp = new JPanel();
		jSeparatorEmp = new JSeparator();
		nameEMP = new JLabel();
		jpriceEmpJ = new JTextField();
		jpriceEmpS = new JTextField();
		jpriceEmpM = new JTextField();
		jpriceEmpS1 = new JTextField();
		jpriceEmpS2 = new JTextField();
		jpriceEmpS3 = new JTextField();
		panelLv = new JPanel();
		jSeparatorLv = new JSeparator();
		nameLV = new JLabel();
		jpriceLvJ = new JTextField();
		jpriceLvS = new JTextField();
		jpriceLvM = new JTextField();
		jpriceLvS1 = new JTextField();
		jpriceLvS2 = new JTextField();
		jpriceLvS3 = new JTextField();
		panelBar = new JPanel();
		jSeparatorBar = new JSeparator();
		nameBar = new JLabel();
		jpriceBarJ = new JTextField();
		jpriceBarS = new JTextField();
		jpriceBarM = new JTextField();
		jpriceBarS1 = new JTextField();
		jpriceBarS2 = new JTextField();
		jpriceBarS3 = new JTextField();
		panelTerasse = new JPanel();
		jSeparatorTerasse = new JSeparator();
		nameTerasse = new JLabel();
		jpriceTerasseJ = new JTextField();
		jpriceTerasseS = new JTextField();
		jpriceTerasseM = new JTextField();
		jpriceTerasseS1 = new JTextField();
		jpriceTerasseS2 = new JTextField();
		jpriceTerasseS3 = new JTextField();
		panelHappy = new JPanel();
		jSeparator7 = new JSeparator();
		nameHappyHour = new JLabel();
		jpriceHappyJ = new JTextField();
		jpriceHappyS = new JTextField();
		jpriceHappyM = new JTextField();
		jpriceHappyS1 = new JTextField();
		jpriceHappyS2 = new JTextField();
		jpriceHappyS3 = new JTextField();
		panelQuantity = new JPanel();
		jLabel13 = new JLabel();
		jQuantity = new JTextField();
		panelCodeBarre = new JPanel();
		jLabel6 = new JLabel();
		m_jCode = new JTextField();
		m_jCodetype = new JComboBox<>();
		jPanel4 = new JPanel();
		m_jImagePro = new JImageEditor();
		jchangeColorProduct = new JButton();
		labelColorItem = new JLabel();
		jremoveColorProduct = new JButton();
		jPanel5 = new JPanel();
		jPanelPlat = new JPanel();
		autocompleteIngredient = new JTextField();
		jLabel51 = new JLabel();
		chooseIngredient = new JButton();
		jScrollPane1 = new JScrollPane();
		jIngredientProduct = new JTable();
		jPanel8 = new JPanel();
		jpanelOptions = new JPanel();
		jScrollPane3 = new JScrollPane();
		jtableOptions = new JTable();
		jLabel10 = new JLabel();
		joptionFree = new JTextField();
		jSpecialOption = new JCheckBox();
		jPanelOptionSpecial = new JPanel();
		jLabel48 = new JLabel();
		jLabel49 = new JLabel();
		jLabel50 = new JLabel();
		jNumberColumn = new JTextField();
		jNumberLine = new JTextField();
		jMaxLine = new JTextField();
		jPanel7 = new JPanel();
		jListOptions = new JComboBox<>();
		jLabel25 = new JLabel();
		jPanel9 = new JPanel();
		jPanel10 = new JPanel();
		jListCartes = new JComboBox<>();
		jLabel26 = new JLabel();
		jpanelOptions1 = new JPanel();
		jScrollPane4 = new JScrollPane();
		jtablePlats = new JTable();
		jPanel11 = new JPanel();
		m_jUpMenu = new JButton();
		m_jDownMenu = new JButton();
		jPanelTVA = new JPanel();
		jListTaxesSP = new JComboBox<>();
		jLabelTVASP = new JLabel();
		jListTaxesEMP = new JComboBox<>();
		jLabelTVAEMP = new JLabel();
		jListTaxesLV = new JComboBox<>();
		jLabelTVALV = new JLabel();
		jproducts = new JPanel();
		m_jProduits = new JPanel();
		jAddProductPanel = new JPanel();
		jPanel2 = new JPanel();
		jdownProduct = new JButton();
		jupProduct = new JButton();
		jLabel3 = new JLabel();
		jCloneProducts = new JButton();
		jAddProducts = new JButton();
		importProductsButton = new JButton();
		m_jcategories = new JPanel();
		m_jRootCategories = new JPanel();
		jPanelAddCategory = new JPanel();
		jdownCategory = new JButton();
		jupCategory = new JButton();
		jLabel2 = new JLabel();
		jAddCategories = new JButton();
		jPanelCategorie = new JPanel();
		jPanelIngredients = new JPanel();
		m_jRootIngredients = new JPanel();
		jPanelAddGroupe = new JPanel();
		jdownGIngredient = new JButton();
		jupGIngredient = new JButton();
		jLabel30 = new JLabel();
		jAddGroupeIgrdient = new JButton();
		jPanelGIngredients = new JPanel();
		jIngredients = new JPanel();
		jAddIngredient = new JPanel();
		jdownIngredient = new JButton();
		jupIngredient = new JButton();
		jLabel31 = new JLabel();
		jAddIngredients = new JButton();
		m_jIngredients = new JPanel();
		jManage1 = new JPanel();
		jPersistIngredients = new JPanel();
		jDeleteIngredient = new JButton();
		jSaveIngredient = new JButton();
		jEditIngredients = new JPanel();
		jname = new JLabel();
		jNameGroupIngredient = new JTextField();
		jButton1 = new JButton();
		jPanelSupplement = new JPanel();
		jSupplements = new JPanel();
		jAddSupplement = new JPanel();
		jdownOption = new JButton();
		jupOption = new JButton();
		jLabel36 = new JLabel();
		jAddSupplements = new JButton();
		jPanelOptions = new JPanel();
		jManage3 = new JPanel();
		jPersistSupplement = new JPanel();
		jDeleteSupplement = new JButton();
		jSaveSupplement = new JButton();
		jEditSupplement = new JPanel();
		jPanelGroupeSupplement = new JTabbedPane();
		jPanelGroupeGeneral = new JPanel();
		jNameGroupeSupplement = new JTextField();
		jLabel39 = new JLabel();
		jCheckhasOptions = new JCheckBox();
		jLabelminOptions = new JLabel();
		jminOptions = new JTextField();
		jLabelmaxOptions = new JLabel();
		jmaxOptions = new JTextField();
		jCheckhasBold = new JCheckBox();
		btnColorOption = new JButton();
		jNumberClick = new JTextField();
		jLabel7 = new JLabel();
		jOrderAlfa = new JCheckBox();
		cloneOption = new JButton();
		jMultipleGO = new JCheckBox();
		jCheckDisplayFree = new JCheckBox();
		preparedGOption = new JCheckBox();
		listPrinterGOption = new JComboBox<>();
		jPanel3 = new JPanel();
		m_jImageOption = new JImageEditor();
		jPanelSupplementEdit = new JScrollPane();
		jPanelSupplementIEdit = new JTabbedPane();
		jPanelSupplementGeneral = new JPanel();
		jPanelPricesOption = new JPanel();
		panelTitleSizeOption = new JPanel();
		jLabel47 = new JLabel();
		panelPriceJOption = new JPanel();
		jSeparator14 = new JSeparator();
		jLabel46 = new JLabel();
		jpriceJOption = new JTextField();
		panePriceSOption = new JPanel();
		jSeparator3 = new JSeparator();
		jLabel11 = new JLabel();
		jPriceSOption = new JTextField();
		panelPriceMOption = new JPanel();
		jSeparator16 = new JSeparator();
		jLabel45 = new JLabel();
		JpriceMOption = new JTextField();
		panelPriceS1Option = new JPanel();
		jSeparator17 = new JSeparator();
		labelSize1Option = new JLabel();
		jpriceS1Option = new JTextField();
		panelPriceS2Option = new JPanel();
		jSeparator18 = new JSeparator();
		labelSize2Option = new JLabel();
		jpriceS2Option = new JTextField();
		panelPriceS3Option = new JPanel();
		jSeparator19 = new JSeparator();
		labelSize3Option = new JLabel();
		jpriceS3Option = new JTextField();
		jManySizeOption = new JCheckBox();
		jLabel40 = new JLabel();
		jLabel38 = new JLabel();
		listBoxSupplements = new JComboBox<>();
		jPriceSupplement = new JTextField();
		jnameOption = new JLabel();
		jNameSupplement = new JTextField();
		hidden_borne_option = new JCheckBox();
		jPanelImageSupplement = new JPanel();
		m_jImageSupplement = new JImageEditor();
		m_jRootOptions = new JPanel();
		jAddGroupOptions = new JPanel();
		jdownGOption = new JButton();
		jupGOption = new JButton();
		jLabel35 = new JLabel();
		jAddGroupeOption = new JButton();
		jPanelGOption = new JPanel();
		jPanelPlats = new JPanel();
		jplats = new JPanel();
		m_jPlats = new JPanel();
		jAddPlat = new JPanel();
		jLabel32 = new JLabel();
		jAddPlats = new JButton();
		jManage2 = new JPanel();
		jPersistPlats = new JPanel();
		jDeletePlat = new JButton();
		jSavePlat = new JButton();
		jEditPlat = new JPanel();
		jPanelPlat1 = new JPanel();
		jLabel33 = new JLabel();
		jNamePlat = new JTextField();
		jlistBoxCategories = new JComboBox<>();
		jLabel34 = new JLabel();
		jScrollPane5 = new JScrollPane();
		jtableitemsGPlats = new JTable();
		jScrollPane6 = new JScrollPane();
		jtableItemsPlats = new JTable();
		jbtnAdd1Plat = new JButton();
		jbtnDeleteAllPlats = new JButton();
		jbtnAddAllPlat = new JButton();
		jbtnDelete1Plat = new JButton();
		jLabel12 = new JLabel();
		listSizes = new JComboBox<>();
		jPanelChoices = new JPanel();
		jPaneLeft = new JPanel();
		jbtnProduits = new JButton();
		jbtnIngredient = new JButton();
		jbtnSupplement = new JButton();
		jbtnPlat = new JButton();
		jPanelCenter = new JPanel();
		jTitle = new JLabel();
		exportBtn = new JButton();
		importtBtn = new JButton();

		setLayout(new BorderLayout());

		jPanelgestion.setLayout(new BorderLayout());

		jPanelProduct.setLayout(new BorderLayout());

		jManage.setPreferredSize(new Dimension(450, 80));
		jManage.setLayout(new BorderLayout());

		jPersist.setPreferredSize(new Dimension(10, 60));

		jDeleteProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
		jDeleteProducts.setToolTipText("Supprimer");
		jDeleteProducts.setPreferredSize(new Dimension(50, 40));
		jDeleteProducts.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeleteProductsActionPerformed(evt);
			}
		});
		jPersist.add(jDeleteProducts);

		jSaveProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
		jSaveProducts.setToolTipText("Enregistrer");
		jSaveProducts.setMinimumSize(new Dimension(50, 40));
		jSaveProducts.setPreferredSize(new Dimension(50, 40));
		jSaveProducts.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jSaveProductsActionPerformed(evt);
			}
		});
		jPersist.add(jSaveProducts);

		jManage.add(jPersist, BorderLayout.NORTH);

		jEdit.setLayout(new BorderLayout());

		jCategoryPanelGeneral.setLayout(new AbsoluteLayout());

		jLabel1.setText("Nom");
		jCategoryPanelGeneral.add(jLabel1, new AbsoluteConstraints(10, 40, -1, -1));

		jnameCategory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jnameCategoryActionPerformed(evt);
			}
		});
		jCategoryPanelGeneral.add(jnameCategory, new AbsoluteConstraints(140, 30, 240, 30));
		jCategoryPanelGeneral.add(m_jImageCat, new AbsoluteConstraints(10, 110, 370, 200));

		jchangeColorCategory.setText("Modifier la couleur");
		jchangeColorCategory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jchangeColorCategoryActionPerformed(evt);
			}
		});
		jCategoryPanelGeneral.add(jchangeColorCategory, new AbsoluteConstraints(10, 370, 200, 30));
		labelColorCategory.setOpaque(true);
		jCategoryPanelGeneral.add(labelColorCategory, new AbsoluteConstraints(10, 400, 200, 30));

		jremoveColorCategory.setText("Supprimer la couleur");
		jremoveColorCategory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jremoveColorCategoryActionPerformed(evt);
			}
		});
		jCategoryPanelGeneral.add(jremoveColorCategory, new AbsoluteConstraints(220, 370, 210, 30));

		disountCategory.setText("Appliquer réduction Automatique");
		disountCategory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				disountCategoryActionPerformed(evt);
			}
		});
		jCategoryPanelGeneral.add(disountCategory, new AbsoluteConstraints(10, 330, 220, -1));

		jCategoryPanel.addTab("Général", jCategoryPanelGeneral);

		jPanelTVACategory.setLayout(new AbsoluteLayout());

		jListTaxesSPCat.setPreferredSize(new Dimension(32, 23));
		jListTaxesSPCat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jListTaxesSPCatActionPerformed(evt);
			}
		});
		jPanelTVACategory.add(jListTaxesSPCat, new AbsoluteConstraints(140, 30, 220, 30));

		jLabelTVASPCat.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabelTVASPCat.setText("TVA SP");
		jPanelTVACategory.add(jLabelTVASPCat, new AbsoluteConstraints(20, 30, 110, 30));

		jListTaxesEMPCat.setPreferredSize(new Dimension(32, 23));
		jPanelTVACategory.add(jListTaxesEMPCat, new AbsoluteConstraints(140, 80, 220, 30));

		jLabelTVAEMPCat.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabelTVAEMPCat.setText("TVA EMP");
		jPanelTVACategory.add(jLabelTVAEMPCat, new AbsoluteConstraints(20, 80, 110, 25));

		jListTaxesLVCat.setPreferredSize(new Dimension(32, 23));
		jPanelTVACategory.add(jListTaxesLVCat, new AbsoluteConstraints(140, 130, 220, 30));

		jLabelTVALVCat.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabelTVALVCat.setText("TVA LV");
		jPanelTVACategory.add(jLabelTVALVCat, new AbsoluteConstraints(20, 130, 110, 30));

		deployTVA.setText("Déployer TVA");
		deployTVA.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				deployTVAActionPerformed(evt);
			}
		});
		jPanelTVACategory.add(deployTVA, new AbsoluteConstraints(140, 193, 220, 30));

		jCategoryPanel.addTab("Taxes", jPanelTVACategory);

		jEdit.add(jCategoryPanel, BorderLayout.CENTER);

		jTabbedPaneProdcut.setFont(new Font("Arial", 0, 12)); // NOI18N
		jTabbedPaneProdcut.setPreferredSize(new Dimension(620, 1040));

		jPanelGeneralProduct.setAutoscrolls(true);
		jPanelGeneralProduct.setPreferredSize(new Dimension(440, 1210));
		jPanelGeneralProduct.setLayout(new FlowLayout(FlowLayout.LEFT));

		panelMenu.setPreferredSize(new Dimension(380, 30));
		panelMenu.setLayout(new FlowLayout(FlowLayout.LEFT));

		jIsMenu.setText("Menu");
		jIsMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jIsMenuItemStateChanged(evt);
			}
		});
		jIsMenu.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jIsMenuActionPerformed(evt);
			}
		});
		panelMenu.add(jIsMenu);

		jPanelGeneralProduct.add(panelMenu);

		panelName.setPreferredSize(new Dimension(380, 40));
		panelName.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel4.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabel4.setText("Nom");
		jLabel4.setPreferredSize(new Dimension(150, 25));
		panelName.add(jLabel4);

		m_jName.setFont(new Font("Arial", 0, 12));
		m_jName.setPreferredSize(new Dimension(210, 30));
		m_jName.addFocusListener(new FocusAdapter() {
			public void focusLost(final FocusEvent evt) {
				m_jNameFocusLost(evt);
			}
		});
		panelName.add(m_jName);

		jPanelGeneralProduct.add(panelName);

		jPanelPrice.setPreferredSize(new Dimension(380, 40));

		jLabel8.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jLabel8.setText("Prix de Vente");
		jLabel8.setPreferredSize(new Dimension(150, 30));
		jPanelPrice.add(jLabel8);

		m_jPriceSell.setFont(new Font("Tahoma", 1, 12)); // NOI18N
		m_jPriceSell.setPreferredSize(new Dimension(210, 30));
		jPanelPrice.add(m_jPriceSell);

		jPanelGeneralProduct.add(jPanelPrice);

		panelCategory.setPreferredSize(new Dimension(380, 40));
		panelCategory.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel5.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabel5.setText("Categorie");
		jLabel5.setPreferredSize(new Dimension(150, 25));
		panelCategory.add(jLabel5);

		jListCtaegoryProduct.setPreferredSize(new Dimension(210, 30));
		panelCategory.add(jListCtaegoryProduct);

		jPanelGeneralProduct.add(panelCategory);

		panelPriceBuy.setPreferredSize(new Dimension(380, 40));
		panelPriceBuy.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel9.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabel9.setText("Prix d'achat");
		jLabel9.setPreferredSize(new Dimension(150, 25));
		panelPriceBuy.add(jLabel9);

		m_jPriceBuy.setFont(new Font("Arial", 0, 12));
		m_jPriceBuy.setHorizontalAlignment(SwingConstants.LEFT);
		m_jPriceBuy.setPreferredSize(new Dimension(210, 30));
		m_jPriceBuy.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				m_jPriceBuyActionPerformed(evt);
			}
		});
		panelPriceBuy.add(m_jPriceBuy);

		jPanelGeneralProduct.add(panelPriceBuy);

		panelUnit.setPreferredSize(new Dimension(380, 40));
		panelUnit.setLayout(new FlowLayout(FlowLayout.LEFT));

		labelUnit.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		labelUnit.setText("Unité");
		labelUnit.setPreferredSize(new Dimension(150, 30));
		panelUnit.add(labelUnit);

		listUnit.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		listUnit.setModel(new DefaultComboBoxModel<>(new String[] { "piece", "colis", "poids" }));
		listUnit.setPreferredSize(new Dimension(90, 30));
		listUnit.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				listUnitActionPerformed(evt);
			}
		});
		panelUnit.add(listUnit);

		jPoids.setPreferredSize(new Dimension(50, 30));
		panelUnit.add(jPoids);

		listPoids.setModel(new DefaultComboBoxModel<>(new String[] { "KG" }));
		listPoids.setPreferredSize(new Dimension(50, 30));
		panelUnit.add(listPoids);

		jPanelGeneralProduct.add(panelUnit);

		panelHiddenBorne.setPreferredSize(new Dimension(380, 40));
		panelHiddenBorne.setLayout(new FlowLayout(FlowLayout.LEFT));

		hidden_borne_product.setText("Cacher dans la borne");
		hidden_borne_product.setPreferredSize(new Dimension(250, 25));
		hidden_borne_product.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				hidden_borne_productItemStateChanged(evt);
			}
		});
		hidden_borne_product.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				hidden_borne_productActionPerformed(evt);
			}
		});
		panelHiddenBorne.add(hidden_borne_product);

		jPanelGeneralProduct.add(panelHiddenBorne);

		panelSoldOut.setPreferredSize(new Dimension(380, 40));
		panelSoldOut.setLayout(new FlowLayout(FlowLayout.LEFT));

		sold_out.setText("Rupture en stock");
		sold_out.setPreferredSize(new Dimension(250, 25));
		sold_out.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				sold_outItemStateChanged(evt);
			}
		});
		sold_out.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				sold_outActionPerformed(evt);
			}
		});
		panelSoldOut.add(sold_out);

		jPanelGeneralProduct.add(panelSoldOut);

		panelPrinter.setPreferredSize(new Dimension(380, 40));
		panelPrinter.setLayout(new FlowLayout(FlowLayout.LEFT));

		jPrepared.setText("produit a preparé");
		jPrepared.setPreferredSize(new Dimension(150, 25));
		jPrepared.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jPreparedItemStateChanged(evt);
			}
		});
		jPrepared.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jPreparedActionPerformed(evt);
			}
		});
		panelPrinter.add(jPrepared);

		jListprinters.setPreferredSize(new Dimension(210, 30));
		panelPrinter.add(jListprinters);

		jPanelGeneralProduct.add(panelPrinter);

		panelLabel.setPreferredSize(new Dimension(380, 40));
		panelLabel.setLayout(new FlowLayout(FlowLayout.LEFT));

		jprintLabel.setText("imprimer étiquette");
		jprintLabel.setPreferredSize(new Dimension(150, 25));
		jprintLabel.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jprintLabelItemStateChanged(evt);
			}
		});
		jprintLabel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jprintLabelActionPerformed(evt);
			}
		});
		panelLabel.add(jprintLabel);

		jListprintersLabel.setMinimumSize(new Dimension(190, 25));
		jListprintersLabel.setPreferredSize(new Dimension(210, 30));
		panelLabel.add(jListprintersLabel);

		jPanelGeneralProduct.add(panelLabel);

		panelDisplay.setPreferredSize(new Dimension(380, 40));
		panelDisplay.setLayout(new FlowLayout(FlowLayout.LEFT));

		jDisplayKitchen.setText("Display kitchen");
		jDisplayKitchen.setPreferredSize(new Dimension(150, 25));
		jDisplayKitchen.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jDisplayKitchenItemStateChanged(evt);
			}
		});
		jDisplayKitchen.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDisplayKitchenActionPerformed(evt);
			}
		});
		panelDisplay.add(jDisplayKitchen);

		jListDisplayKitchen.setPreferredSize(new Dimension(210, 30));
		panelDisplay.add(jListDisplayKitchen);

		jPanelGeneralProduct.add(panelDisplay);

		panelDifferentPrinter.setPreferredSize(new Dimension(380, 40));
		panelDifferentPrinter.setLayout(new FlowLayout(FlowLayout.LEFT));

		differentPrinter.setText("avoir different imprimante etiquette");
		differentPrinter.setPreferredSize(new Dimension(250, 25));
		differentPrinter.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				differentPrinterItemStateChanged(evt);
			}
		});
		differentPrinter.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				differentPrinterActionPerformed(evt);
			}
		});
		panelDifferentPrinter.add(differentPrinter);

		jPanelGeneralProduct.add(panelDifferentPrinter);

		panelPrinterKitchen.setPreferredSize(new Dimension(380, 40));
		panelPrinterKitchen.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel14.setText("Adresse imprimante");
		jLabel14.setPreferredSize(new Dimension(150, 25));
		panelPrinterKitchen.add(jLabel14);

		printerKitchen.setPreferredSize(new Dimension(210, 30));
		panelPrinterKitchen.add(printerKitchen);

		jPanelGeneralProduct.add(panelPrinterKitchen);

		jLabeltypeCmd.setText("Ce produit est disponible");
		jLabeltypeCmd.setPreferredSize(new Dimension(350, 25));
		jPanelGeneralProduct.add(jLabeltypeCmd);

		jPanelCheck.setPreferredSize(new Dimension(380, 30));
		jPanelCheck.setLayout(new FlowLayout(FlowLayout.LEFT));

		jIsSp.setText("Sp");
		jIsSp.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jIsSpItemStateChanged(evt);
			}
		});
		jIsSp.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jIsSpActionPerformed(evt);
			}
		});
		jPanelCheck.add(jIsSp);

		jIsEmp.setText("Emp");
		jIsEmp.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jIsEmpItemStateChanged(evt);
			}
		});
		jIsEmp.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jIsEmpActionPerformed(evt);
			}
		});
		jPanelCheck.add(jIsEmp);

		jIsLv.setText("Lv");
		jIsLv.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jIsLvItemStateChanged(evt);
			}
		});
		jIsLv.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jIsLvActionPerformed(evt);
			}
		});
		jPanelCheck.add(jIsLv);

		jIsBar.setText("Bar");
		jIsBar.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jIsBarItemStateChanged(evt);
			}
		});
		jIsBar.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jIsBarActionPerformed(evt);
			}
		});
		jPanelCheck.add(jIsBar);

		jIsTerasse.setText("Terasse");
		jIsTerasse.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jIsTerasseItemStateChanged(evt);
			}
		});
		jIsTerasse.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jIsTerasseActionPerformed(evt);
			}
		});
		jPanelCheck.add(jIsTerasse);

		jIsHappyHour.setText("Happy Hour");
		jIsHappyHour.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jIsHappyHourItemStateChanged(evt);
			}
		});
		jIsHappyHour.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jIsHappyHourActionPerformed(evt);
			}
		});
		jPanelCheck.add(jIsHappyHour);

		jPanelGeneralProduct.add(jPanelCheck);

		jadditional_Sale.setText("Vente Additionnel");
		jadditional_Sale.setPreferredSize(new Dimension(350, 25));
		jadditional_Sale.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jadditional_SaleItemStateChanged(evt);
			}
		});
		jadditional_Sale.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jadditional_SaleActionPerformed(evt);
			}
		});
		jPanelGeneralProduct.add(jadditional_Sale);

		jmoment_Product.setText("Produit du moment");
		jmoment_Product.setPreferredSize(new Dimension(350, 25));
		jmoment_Product.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jmoment_ProductItemStateChanged(evt);
			}
		});
		jmoment_Product.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jmoment_ProductActionPerformed(evt);
			}
		});
		jPanelGeneralProduct.add(jmoment_Product);

		jLabelManyPrice.setText("Ce produit a des prix différents selon type de commande ");
		jLabelManyPrice.setPreferredSize(new Dimension(350, 25));
		jPanelGeneralProduct.add(jLabelManyPrice);

		panelmanyPrice.setPreferredSize(new Dimension(350, 30));
		panelmanyPrice.setLayout(new FlowLayout(FlowLayout.LEFT));

		buttonGroup1.add(jnoType);
		jnoType.setText("Non");
		jnoType.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jnoTypeItemStateChanged(evt);
			}
		});
		panelmanyPrice.add(jnoType);

		buttonGroup1.add(jyesType);
		jyesType.setText("oui");
		jyesType.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jyesTypeItemStateChanged(evt);
			}
		});
		jyesType.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jyesTypeActionPerformed(evt);
			}
		});
		panelmanyPrice.add(jyesType);

		jPanelGeneralProduct.add(panelmanyPrice);

		jLabelManySize.setText("Ce produit a-t-il plusieurs taille ");
		jLabelManySize.setPreferredSize(new Dimension(350, 25));
		jPanelGeneralProduct.add(jLabelManySize);

		panelManyPrice.setPreferredSize(new Dimension(350, 30));
		panelManyPrice.setLayout(new FlowLayout(FlowLayout.LEFT));

		buttonGroup2.add(jnoSize);
		jnoSize.setText("Non");
		jnoSize.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jnoSizeItemStateChanged(evt);
			}
		});
		panelManyPrice.add(jnoSize);

		buttonGroup2.add(jyesSize);
		jyesSize.setText("oui");
		jyesSize.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jyesSizeItemStateChanged(evt);
			}
		});
		panelManyPrice.add(jyesSize);

		jPanelGeneralProduct.add(panelManyPrice);

		jPanelAllPrice.setPreferredSize(new Dimension(615, 310));
		jPanelAllPrice.setLayout(new BorderLayout());

		jPanelPriceSize.setLayout(new AbsoluteLayout());

		jLabel21.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel21.setText("prix Vente");
		jPanelPriceSize.add(jLabel21, new AbsoluteConstraints(130, 10, 250, -1));

		panelSizeJunior.setPreferredSize(new Dimension(350, 40));

		jSeparator1.setPreferredSize(new Dimension(350, 2));
		panelSizeJunior.add(jSeparator1);

		labelSizeJ.setText("Junior");
		labelSizeJ.setPreferredSize(new Dimension(100, 25));
		panelSizeJunior.add(labelSizeJ);

		jpriceJunior.setPreferredSize(new Dimension(240, 25));
		jpriceJunior.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceJuniorActionPerformed(evt);
			}
		});
		panelSizeJunior.add(jpriceJunior);

		panelAllSize.add(panelSizeJunior);

		panelSizeSenior.setPreferredSize(new Dimension(350, 40));

		jSeparator4.setPreferredSize(new Dimension(350, 2));
		panelSizeSenior.add(jSeparator4);

		labbelSizeS.setText("Senior");
		labbelSizeS.setPreferredSize(new Dimension(100, 25));
		panelSizeSenior.add(labbelSizeS);

		jpriceSenior.setPreferredSize(new Dimension(240, 25));
		panelSizeSenior.add(jpriceSenior);

		panelAllSize.add(panelSizeSenior);

		panelSizeMega.setPreferredSize(new Dimension(350, 40));

		jSeparator5.setPreferredSize(new Dimension(350, 2));
		panelSizeMega.add(jSeparator5);

		labelSizeM.setText("Méga");
		labelSizeM.setPreferredSize(new Dimension(100, 25));
		panelSizeMega.add(labelSizeM);

		jpriceMega.setPreferredSize(new Dimension(240, 25));
		panelSizeMega.add(jpriceMega);

		panelAllSize.add(panelSizeMega);

		panelSizeS1.setPreferredSize(new Dimension(350, 40));

		jSeparator6.setPreferredSize(new Dimension(350, 2));
		panelSizeS1.add(jSeparator6);

		labelSizeS1.setPreferredSize(new Dimension(100, 25));
		panelSizeS1.add(labelSizeS1);

		jpriceS1.setPreferredSize(new Dimension(240, 25));
		jpriceS1.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceS1ActionPerformed(evt);
			}
		});
		panelSizeS1.add(jpriceS1);

		panelAllSize.add(panelSizeS1);

		panelSizeS2.setPreferredSize(new Dimension(350, 40));

		jSeparator8.setPreferredSize(new Dimension(350, 2));
		panelSizeS2.add(jSeparator8);

		labelSizeS2.setPreferredSize(new Dimension(100, 25));
		panelSizeS2.add(labelSizeS2);

		jpriceS2.setPreferredSize(new Dimension(240, 25));
		panelSizeS2.add(jpriceS2);

		panelAllSize.add(panelSizeS2);

		panelSizeS3.setPreferredSize(new Dimension(350, 40));

		jSeparator15.setPreferredSize(new Dimension(350, 2));
		panelSizeS3.add(jSeparator15);

		labelSizeS3.setPreferredSize(new Dimension(100, 25));
		panelSizeS3.add(labelSizeS3);

		jpriceS3.setPreferredSize(new Dimension(240, 25));
		jpriceS3.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceS3ActionPerformed(evt);
			}
		});
		panelSizeS3.add(jpriceS3);

		panelAllSize.add(panelSizeS3);

		jPanelPriceSize.add(panelAllSize, new AbsoluteConstraints(10, 30, 370, 270));

		jPanelAllPrice.add(jPanelPriceSize, BorderLayout.CENTER);

		jPanelPriceType.setLayout(new AbsoluteLayout());

		jLabel17.setText("prix Vente");
		jPanelPriceType.add(jLabel17, new AbsoluteConstraints(190, 10, 150, -1));

		panelTypeSp.setPreferredSize(new Dimension(350, 40));

		jSeparator2.setPreferredSize(new Dimension(350, 2));
		panelTypeSp.add(jSeparator2);

		jLabel20.setText("Sur Place");
		jLabel20.setPreferredSize(new Dimension(100, 25));
		panelTypeSp.add(jLabel20);

		jpriceSp.setPreferredSize(new Dimension(240, 25));
		jpriceSp.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceSpActionPerformed(evt);
			}
		});
		panelTypeSp.add(jpriceSp);

		panelAllType.add(panelTypeSp);

		panelTypeEmp.setPreferredSize(new Dimension(350, 40));

		jSeparator9.setPreferredSize(new Dimension(350, 2));
		panelTypeEmp.add(jSeparator9);

		jLabel19.setText("A Emporté");
		jLabel19.setPreferredSize(new Dimension(100, 25));
		panelTypeEmp.add(jLabel19);

		jpriceEmp.setPreferredSize(new Dimension(240, 25));
		panelTypeEmp.add(jpriceEmp);

		panelAllType.add(panelTypeEmp);

		panelTypeLv.setPreferredSize(new Dimension(350, 40));

		jSeparator10.setPreferredSize(new Dimension(350, 2));
		panelTypeLv.add(jSeparator10);

		jLabel18.setText("En Livraison");
		jLabel18.setPreferredSize(new Dimension(100, 25));
		panelTypeLv.add(jLabel18);

		jpriceLv.setPreferredSize(new Dimension(240, 25));
		panelTypeLv.add(jpriceLv);

		panelAllType.add(panelTypeLv);

		panelTypeBar.setPreferredSize(new Dimension(350, 40));

		jSeparator11.setPreferredSize(new Dimension(350, 2));
		panelTypeBar.add(jSeparator11);

		jLabel44.setText("Bar");
		jLabel44.setPreferredSize(new Dimension(100, 25));
		panelTypeBar.add(jLabel44);

		jpriceBar.setPreferredSize(new Dimension(240, 25));
		jpriceBar.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceBarActionPerformed(evt);
			}
		});
		panelTypeBar.add(jpriceBar);

		panelAllType.add(panelTypeBar);

		panelTypeTerasse.setPreferredSize(new Dimension(350, 40));

		jSeparator12.setPreferredSize(new Dimension(350, 2));
		panelTypeTerasse.add(jSeparator12);

		jLabel43.setText("Terasse");
		jLabel43.setPreferredSize(new Dimension(100, 25));
		panelTypeTerasse.add(jLabel43);

		jpriceTerasse.setPreferredSize(new Dimension(240, 25));
		panelTypeTerasse.add(jpriceTerasse);

		panelAllType.add(panelTypeTerasse);

		panelTypeHappy.setPreferredSize(new Dimension(350, 40));

		jSeparator13.setPreferredSize(new Dimension(350, 2));
		panelTypeHappy.add(jSeparator13);

		jLabel42.setText("Happy  Hour");
		jLabel42.setPreferredSize(new Dimension(100, 25));
		panelTypeHappy.add(jLabel42);

		jpriceHappy.setPreferredSize(new Dimension(240, 25));
		panelTypeHappy.add(jpriceHappy);

		panelAllType.add(panelTypeHappy);

		jPanelPriceType.add(panelAllType, new AbsoluteConstraints(0, 30, 390, 270));

		jPanelAllPrice.add(jPanelPriceType, BorderLayout.CENTER);

		jPanelPriceTypeSize.setLayout(new BorderLayout());

		panelTypeSize.setLayout(new FlowLayout(FlowLayout.LEFT));

		panelNameSize.setPreferredSize(new Dimension(610, 35));
		panelNameSize.setLayout(new FlowLayout(FlowLayout.LEFT));

		sizeVide.setPreferredSize(new Dimension(80, 20));
		panelNameSize.add(sizeVide);

		sizeJunior.setText("Junior");
		sizeJunior.setPreferredSize(new Dimension(80, 25));
		panelNameSize.add(sizeJunior);

		sizeSenior.setText("Senior");
		sizeSenior.setPreferredSize(new Dimension(80, 25));
		panelNameSize.add(sizeSenior);

		sizeMega.setText("Méga");
		sizeMega.setPreferredSize(new Dimension(80, 25));
		panelNameSize.add(sizeMega);

		size1.setText("Size1");
		size1.setPreferredSize(new Dimension(80, 25));
		panelNameSize.add(size1);

		size2.setText("Size2");
		size2.setPreferredSize(new Dimension(80, 25));
		panelNameSize.add(size2);

		size3.setText("Size3");
		size3.setPreferredSize(new Dimension(80, 25));
		panelNameSize.add(size3);

		panelTypeSize.add(panelNameSize);

		panelSP.setPreferredSize(new Dimension(610, 40));
		panelSP.setLayout(new FlowLayout(FlowLayout.LEFT));

		jSeparatorSp.setPreferredSize(new Dimension(610, 2));
		panelSP.add(jSeparatorSp);

		nameSP.setText("Sur place");
		nameSP.setMaximumSize(new Dimension(100, 14));
		nameSP.setPreferredSize(new Dimension(80, 20));
		panelSP.add(nameSP);

		jpriceSpJ.setPreferredSize(new Dimension(80, 25));
		jpriceSpJ.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceSpJActionPerformed(evt);
			}
		});
		panelSP.add(jpriceSpJ);

		jpriceSpS.setPreferredSize(new Dimension(80, 25));
		panelSP.add(jpriceSpS);

		jpriceSpM.setPreferredSize(new Dimension(80, 25));
		panelSP.add(jpriceSpM);

		jpriceSpS1.setPreferredSize(new Dimension(80, 25));
		panelSP.add(jpriceSpS1);

		jpriceSpS2.setPreferredSize(new Dimension(80, 25));
		panelSP.add(jpriceSpS2);

		jpriceSpS3.setPreferredSize(new Dimension(80, 25));
		panelSP.add(jpriceSpS3);

		panelTypeSize.add(panelSP);

		panelEmp.setPreferredSize(new Dimension(610, 40));
		panelEmp.setLayout(new FlowLayout(FlowLayout.LEFT));

		jSeparatorEmp.setPreferredSize(new Dimension(610, 2));
		panelEmp.add(jSeparatorEmp);

		nameEMP.setText("A Emporté");
		nameEMP.setPreferredSize(new Dimension(80, 25));
		panelEmp.add(nameEMP);

		jpriceEmpJ.setPreferredSize(new Dimension(80, 25));
		jpriceEmpJ.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceEmpJActionPerformed(evt);
			}
		});
		panelEmp.add(jpriceEmpJ);

		jpriceEmpS.setPreferredSize(new Dimension(80, 25));
		panelEmp.add(jpriceEmpS);

		jpriceEmpM.setPreferredSize(new Dimension(80, 25));
		panelEmp.add(jpriceEmpM);

		jpriceEmpS1.setPreferredSize(new Dimension(80, 25));
		panelEmp.add(jpriceEmpS1);

		jpriceEmpS2.setPreferredSize(new Dimension(80, 25));
		panelEmp.add(jpriceEmpS2);

		jpriceEmpS3.setPreferredSize(new Dimension(80, 25));
		panelEmp.add(jpriceEmpS3);

		panelTypeSize.add(panelEmp);

		panelLv.setPreferredSize(new Dimension(610, 40));
		panelLv.setLayout(new FlowLayout(FlowLayout.LEFT));

		jSeparatorLv.setPreferredSize(new Dimension(610, 2));
		panelLv.add(jSeparatorLv);

		nameLV.setText("En livraison");
		nameLV.setPreferredSize(new Dimension(80, 25));
		panelLv.add(nameLV);

		jpriceLvJ.setPreferredSize(new Dimension(80, 25));
		jpriceLvJ.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceLvJActionPerformed(evt);
			}
		});
		panelLv.add(jpriceLvJ);

		jpriceLvS.setPreferredSize(new Dimension(80, 25));
		panelLv.add(jpriceLvS);

		jpriceLvM.setPreferredSize(new Dimension(80, 25));
		panelLv.add(jpriceLvM);

		jpriceLvS1.setPreferredSize(new Dimension(80, 25));
		panelLv.add(jpriceLvS1);

		jpriceLvS2.setPreferredSize(new Dimension(80, 25));
		panelLv.add(jpriceLvS2);

		jpriceLvS3.setPreferredSize(new Dimension(80, 25));
		panelLv.add(jpriceLvS3);

		panelTypeSize.add(panelLv);

		panelBar.setPreferredSize(new Dimension(610, 40));
		panelBar.setLayout(new FlowLayout(FlowLayout.LEFT));

		jSeparatorBar.setPreferredSize(new Dimension(610, 2));
		panelBar.add(jSeparatorBar);

		nameBar.setText("Bar");
		nameBar.setPreferredSize(new Dimension(80, 25));
		panelBar.add(nameBar);

		jpriceBarJ.setPreferredSize(new Dimension(80, 25));
		jpriceBarJ.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceBarJActionPerformed(evt);
			}
		});
		panelBar.add(jpriceBarJ);

		jpriceBarS.setPreferredSize(new Dimension(80, 25));
		jpriceBarS.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceBarSActionPerformed(evt);
			}
		});
		panelBar.add(jpriceBarS);

		jpriceBarM.setPreferredSize(new Dimension(80, 25));
		panelBar.add(jpriceBarM);

		jpriceBarS1.setPreferredSize(new Dimension(80, 25));
		panelBar.add(jpriceBarS1);

		jpriceBarS2.setPreferredSize(new Dimension(80, 25));
		panelBar.add(jpriceBarS2);

		jpriceBarS3.setPreferredSize(new Dimension(80, 25));
		panelBar.add(jpriceBarS3);

		panelTypeSize.add(panelBar);

		panelTerasse.setPreferredSize(new Dimension(610, 40));
		panelTerasse.setLayout(new FlowLayout(FlowLayout.LEFT));

		jSeparatorTerasse.setPreferredSize(new Dimension(610, 2));
		panelTerasse.add(jSeparatorTerasse);

		nameTerasse.setText("Terasse");
		nameTerasse.setPreferredSize(new Dimension(80, 25));
		panelTerasse.add(nameTerasse);

		jpriceTerasseJ.setPreferredSize(new Dimension(80, 25));
		jpriceTerasseJ.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceTerasseJActionPerformed(evt);
			}
		});
		panelTerasse.add(jpriceTerasseJ);

		jpriceTerasseS.setPreferredSize(new Dimension(80, 25));
		panelTerasse.add(jpriceTerasseS);

		jpriceTerasseM.setPreferredSize(new Dimension(80, 25));
		panelTerasse.add(jpriceTerasseM);

		jpriceTerasseS1.setPreferredSize(new Dimension(80, 25));
		panelTerasse.add(jpriceTerasseS1);

		jpriceTerasseS2.setPreferredSize(new Dimension(80, 25));
		panelTerasse.add(jpriceTerasseS2);

		jpriceTerasseS3.setPreferredSize(new Dimension(80, 25));
		panelTerasse.add(jpriceTerasseS3);

		panelTypeSize.add(panelTerasse);

		panelHappy.setPreferredSize(new Dimension(610, 40));
		panelHappy.setLayout(new FlowLayout(FlowLayout.LEFT));

		jSeparator7.setPreferredSize(new Dimension(610, 2));
		panelHappy.add(jSeparator7);

		nameHappyHour.setText("Happy Hour");
		nameHappyHour.setPreferredSize(new Dimension(80, 25));
		panelHappy.add(nameHappyHour);

		jpriceHappyJ.setPreferredSize(new Dimension(80, 25));
		jpriceHappyJ.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jpriceHappyJActionPerformed(evt);
			}
		});
		panelHappy.add(jpriceHappyJ);

		jpriceHappyS.setPreferredSize(new Dimension(80, 25));
		panelHappy.add(jpriceHappyS);

		jpriceHappyM.setPreferredSize(new Dimension(80, 25));
		panelHappy.add(jpriceHappyM);

		jpriceHappyS1.setPreferredSize(new Dimension(80, 25));
		panelHappy.add(jpriceHappyS1);

		jpriceHappyS2.setPreferredSize(new Dimension(80, 25));
		panelHappy.add(jpriceHappyS2);

		jpriceHappyS3.setPreferredSize(new Dimension(80, 25));
		panelHappy.add(jpriceHappyS3);

		panelTypeSize.add(panelHappy);

		jPanelPriceTypeSize.add(panelTypeSize, BorderLayout.CENTER);

		jPanelAllPrice.add(jPanelPriceTypeSize, BorderLayout.CENTER);

		jPanelGeneralProduct.add(jPanelAllPrice);

		panelQuantity.setPreferredSize(new Dimension(380, 40));
		panelQuantity.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel13.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jLabel13.setText("Quantité");
		jLabel13.setPreferredSize(new Dimension(150, 25));
		panelQuantity.add(jLabel13);

		jQuantity.setPreferredSize(new Dimension(210, 30));
		panelQuantity.add(jQuantity);

		jPanelGeneralProduct.add(panelQuantity);

		panelCodeBarre.setPreferredSize(new Dimension(350, 30));
		panelCodeBarre.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel6.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabel6.setText("Code barre");
		jLabel6.setPreferredSize(new Dimension(150, 25));
		panelCodeBarre.add(jLabel6);

		m_jCode.setFont(new Font("Arial", 0, 12));
		m_jCode.setPreferredSize(new Dimension(100, 25));
		panelCodeBarre.add(m_jCode);

		m_jCodetype.setFont(new Font("Arial", 0, 14));
		m_jCodetype.setModel(new DefaultComboBoxModel<>(new String[] { "None", "EAN-8", "EAN-13", "UPC-A", "UPC-E", "CODE128"}));
		m_jCodetype.setPreferredSize(new Dimension(85, 25));
		m_jCodetype.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				m_jCodetypeActionPerformed(evt);
			}
		});
		panelCodeBarre.add(m_jCodetype);

		jPanelGeneralProduct.add(panelCodeBarre);

		jTabbedPaneProdcut.addTab("General", jPanelGeneralProduct);

		jPanel4.setPreferredSize(new Dimension(440, 0));
		jPanel4.setLayout(null);

		jPanel4.add(m_jImagePro);
		m_jImagePro.setBounds(20, 50, 380, 190);

		jchangeColorProduct.setText("Modifier couleur");
		jchangeColorProduct.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jchangeColorProductActionPerformed(evt);
			}
		});
		jPanel4.add(jchangeColorProduct);
		jchangeColorProduct.setBounds(30, 270, 180, 30);

		labelColorItem.setOpaque(true);
		jPanel4.add(labelColorItem);
		labelColorItem.setBounds(30, 310, 180, 30);

		jremoveColorProduct.setText("Supprimer couleur");
		jremoveColorProduct.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jremoveColorProductActionPerformed(evt);
			}
		});
		jPanel4.add(jremoveColorProduct);
		jremoveColorProduct.setBounds(220, 270, 180, 30);

		jTabbedPaneProdcut.addTab("Image", jPanel4);

		jPanel5.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jPanel5.setPreferredSize(new Dimension(440, 0));
		jPanel5.setLayout(null);

		jPanelPlat.setLayout(new AbsoluteLayout());

		jPanelPlat.add(autocompleteIngredient, new AbsoluteConstraints(160, 10, 190, 30));

		jLabel51.setText("Ingredient");
		jPanelPlat.add(jLabel51, new AbsoluteConstraints(20, 20, 140, -1));

		chooseIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
		chooseIngredient.setToolTipText("Ajouter l'ingrédient");
		chooseIngredient.setPreferredSize(new Dimension(50, 40));
		chooseIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				chooseIngredientActionPerformed(evt);
			}
		});
		jPanelPlat.add(chooseIngredient, new AbsoluteConstraints(360, 10, 40, 30));

		jPanel5.add(jPanelPlat);
		jPanelPlat.setBounds(0, 0, 410, 60);

		jIngredientProduct.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, 
		{ null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane1.setViewportView(jIngredientProduct);

		jPanel5.add(jScrollPane1);
		jScrollPane1.setBounds(10, 70, 410, 230);

		jTabbedPaneProdcut.addTab("Ingredient", jPanel5);

		jPanel8.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jPanel8.setLayout(new BorderLayout());

		jpanelOptions.setLayout(new AbsoluteLayout());

		jtableOptions.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, 
		{ null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane3.setViewportView(jtableOptions);

		jpanelOptions.add(jScrollPane3, new AbsoluteConstraints(0, 0, 410, 210));

		jLabel10.setText("Nombre options offerts");
		jpanelOptions.add(jLabel10, new AbsoluteConstraints(20, 240, 170, 20));
		jpanelOptions.add(joptionFree, new AbsoluteConstraints(200, 230, 200, 30));

		jSpecialOption.setText("Affichage option spécial");
		jSpecialOption.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jSpecialOptionItemStateChanged(evt);
			}
		});
		jpanelOptions.add(jSpecialOption, new AbsoluteConstraints(20, 270, 230, -1));

		jPanelOptionSpecial.setLayout(new AbsoluteLayout());

		jLabel48.setText("Lignes");
		jPanelOptionSpecial.add(jLabel48, new AbsoluteConstraints(10, 20, 60, -1));

		jLabel49.setText("colonnes");
		jPanelOptionSpecial.add(jLabel49, new AbsoluteConstraints(10, 60, 60, -1));

		jLabel50.setText("ligne séparation");
		jPanelOptionSpecial.add(jLabel50, new AbsoluteConstraints(10, 100, 100, -1));
		jPanelOptionSpecial.add(jNumberColumn, new AbsoluteConstraints(180, 50, 200, 30));
		jPanelOptionSpecial.add(jNumberLine, new AbsoluteConstraints(180, 10, 200, 30));
		jPanelOptionSpecial.add(jMaxLine, new AbsoluteConstraints(180, 90, 200, 30));

		jpanelOptions.add(jPanelOptionSpecial, new AbsoluteConstraints(20, 310, 400, 130));

		jPanel8.add(jpanelOptions, BorderLayout.CENTER);

		jPanel7.setPreferredSize(new Dimension(100, 80));
		jPanel7.setLayout(new AbsoluteLayout());

		jListOptions.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jListOptionsItemStateChanged(evt);
			}
		});
		jListOptions.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jListOptionsActionPerformed(evt);
			}
		});
		jPanel7.add(jListOptions, new AbsoluteConstraints(190, 10, 190, 30));

		jLabel25.setText("Choisir Option");
		jPanel7.add(jLabel25, new AbsoluteConstraints(10, 20, -1, -1));

		jPanel8.add(jPanel7, BorderLayout.PAGE_START);

		jTabbedPaneProdcut.addTab("Options", jPanel8);

		jPanel9.setLayout(new BorderLayout());

		jPanel10.setPreferredSize(new Dimension(100, 80));
		jPanel10.setLayout(new AbsoluteLayout());

		jListCartes.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jListCartesItemStateChanged(evt);
			}
		});
		jListCartes.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jListCartesActionPerformed(evt);
			}
		});
		jPanel10.add(jListCartes, new AbsoluteConstraints(190, 10, 160, 30));

		jLabel26.setText("Choisir groupement Plat");
		jPanel10.add(jLabel26, new AbsoluteConstraints(20, 20, 160, -1));

		jPanel9.add(jPanel10, BorderLayout.PAGE_START);

		jpanelOptions1.setLayout(new AbsoluteLayout());

		jtablePlats.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, 
		{ null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane4.setViewportView(jtablePlats);

		jpanelOptions1.add(jScrollPane4, new AbsoluteConstraints(0, 30, 340, 140));

		jPanel11.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		jPanel11.setLayout(new GridLayout(0, 1, 0, 5));

		m_jUpMenu.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png"))); // NOI18N
		m_jUpMenu.setToolTipText("Monter");
		m_jUpMenu.setFocusPainted(false);
		m_jUpMenu.setFocusable(false);
		m_jUpMenu.setMargin(new Insets(8, 14, 8, 14));
		m_jUpMenu.setRequestFocusEnabled(false);
		m_jUpMenu.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				m_jUpMenuActionPerformed(evt);
			}
		});
		jPanel11.add(m_jUpMenu);

		m_jDownMenu.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png"))); // NOI18N
		m_jDownMenu.setToolTipText("Descendre");
		m_jDownMenu.setFocusPainted(false);
		m_jDownMenu.setFocusable(false);
		m_jDownMenu.setMargin(new Insets(8, 14, 8, 14));
		m_jDownMenu.setRequestFocusEnabled(false);
		m_jDownMenu.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				m_jDownMenuActionPerformed(evt);
			}
		});
		jPanel11.add(m_jDownMenu);

		jpanelOptions1.add(jPanel11, new AbsoluteConstraints(340, 30, -1, -1));

		jPanel9.add(jpanelOptions1, BorderLayout.CENTER);

		jTabbedPaneProdcut.addTab("Menu", jPanel9);

		jPanelTVA.setLayout(new AbsoluteLayout());

		jListTaxesSP.setPreferredSize(new Dimension(32, 23));
		jListTaxesSP.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jListTaxesSPActionPerformed(evt);
			}
		});
		jPanelTVA.add(jListTaxesSP, new AbsoluteConstraints(140, 30, 220, 30));

		jLabelTVASP.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabelTVASP.setText("TVA SP");
		jPanelTVA.add(jLabelTVASP, new AbsoluteConstraints(20, 30, 110, 30));

		jListTaxesEMP.setPreferredSize(new Dimension(32, 23));
		jPanelTVA.add(jListTaxesEMP, new AbsoluteConstraints(140, 80, 220, 30));

		jLabelTVAEMP.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabelTVAEMP.setText("TVA EMP");
		jPanelTVA.add(jLabelTVAEMP, new AbsoluteConstraints(20, 80, 110, 25));

		jListTaxesLV.setPreferredSize(new Dimension(32, 23));
		jPanelTVA.add(jListTaxesLV, new AbsoluteConstraints(140, 130, 220, 30));

		jLabelTVALV.setFont(new Font("Arial", 0, 12)); // NOI18N
		jLabelTVALV.setText("TVA LV");
		jPanelTVA.add(jLabelTVALV, new AbsoluteConstraints(20, 130, 110, 30));

		jTabbedPaneProdcut.addTab("Taxes", jPanelTVA);

		jScrollProduct.setViewportView(jTabbedPaneProdcut);

		jEdit.add(jScrollProduct, BorderLayout.CENTER);

		jManage.add(jEdit, BorderLayout.CENTER);

		jPanelProduct.add(jManage, BorderLayout.AFTER_LINE_ENDS);

		jproducts.setLayout(new BorderLayout());

		m_jProduits.setLayout(new BorderLayout());
		jproducts.add(m_jProduits, BorderLayout.CENTER);
		m_jProduits.getAccessibleContext().setAccessibleName("");

		jAddProductPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jAddProductPanel.setPreferredSize(new Dimension(10, 60));
		jAddProductPanel.setLayout(new BorderLayout());

		jdownProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
		jdownProduct.setPreferredSize(new Dimension(50, 40));
		jdownProduct.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jdownProductActionPerformed(evt);
			}
		});
		jPanel2.add(jdownProduct);

		jupProduct.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
		jupProduct.setPreferredSize(new Dimension(50, 40));
		jupProduct.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jupProductActionPerformed(evt);
			}
		});
		jPanel2.add(jupProduct);

		jLabel3.setText("Produits");
		jPanel2.add(jLabel3);

		jCloneProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/clone.png")));
		jCloneProducts.setToolTipText("Dupliquer");
		jCloneProducts.setMinimumSize(new Dimension(50, 40));
		jCloneProducts.setPreferredSize(new Dimension(50, 40));
		jCloneProducts.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jCloneProductsActionPerformed(evt);
			}
		});
		jPanel2.add(jCloneProducts);

		jAddProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
		jAddProducts.setToolTipText("Nouveau produit");
		jAddProducts.setPreferredSize(new Dimension(50, 40));
		jAddProducts.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jAddProductsActionPerformed(evt);
			}
		});
		jPanel2.add(jAddProducts);

		importProductsButton.setBackground(new Color(255, 255, 255));
		importProductsButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
		importProductsButton.setForeground(new Color(102, 255, 102));
		importProductsButton.setText("X");
		importProductsButton.setPreferredSize(new Dimension(50, 40));
		importProductsButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				importProductsButtonActionPerformed(evt);
			}
		});
		jPanel2.add(importProductsButton);

		jAddProductPanel.add(jPanel2, BorderLayout.CENTER);

		jproducts.add(jAddProductPanel, BorderLayout.NORTH);

		jPanelProduct.add(jproducts, BorderLayout.CENTER);

		m_jcategories.setMaximumSize(new Dimension(275, 600));
		m_jcategories.setPreferredSize(new Dimension(240, 600));
		m_jcategories.setLayout(new CardLayout());

		m_jRootCategories.setFont(new Font("Arial", 0, 11)); // NOI18N
		m_jRootCategories.setMinimumSize(new Dimension(200, 100));
		m_jRootCategories.setPreferredSize(new Dimension(400, 130));
		m_jRootCategories.setLayout(new BorderLayout());

		jPanelAddCategory.setPreferredSize(new Dimension(10, 60));

		jdownCategory.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
		jdownCategory.setPreferredSize(new Dimension(50, 40));
		jdownCategory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jdownCategoryActionPerformed(evt);
			}
		});
		jPanelAddCategory.add(jdownCategory);

		jupCategory.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
		jupCategory.setPreferredSize(new Dimension(50, 40));
		jupCategory.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jupCategoryActionPerformed(evt);
			}
		});
		jPanelAddCategory.add(jupCategory);

		jLabel2.setText("Categorie");
		jPanelAddCategory.add(jLabel2);

		jAddCategories.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
		jAddCategories.setToolTipText("Nouvelle catégorie");
		jAddCategories.setPreferredSize(new Dimension(50, 40));
		jAddCategories.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jAddCategoriesActionPerformed(evt);
			}
		});
		jPanelAddCategory.add(jAddCategories);

		m_jRootCategories.add(jPanelAddCategory, BorderLayout.NORTH);

		jPanelCategorie.setLayout(new BorderLayout());
		m_jRootCategories.add(jPanelCategorie, BorderLayout.CENTER);

		m_jcategories.add(m_jRootCategories, "rootcategories");

		jPanelProduct.add(m_jcategories, BorderLayout.BEFORE_LINE_BEGINS);

		jPanelgestion.add(jPanelProduct, BorderLayout.CENTER);

		jPanelIngredients.setLayout(new BorderLayout());

		m_jRootIngredients.setFont(new Font("Arial", 0, 11)); // NOI18N
		m_jRootIngredients.setMinimumSize(new Dimension(200, 100));
		m_jRootIngredients.setPreferredSize(new Dimension(250, 130));
		m_jRootIngredients.setLayout(new BorderLayout());

		jPanelAddGroupe.setPreferredSize(new Dimension(10, 60));

		jdownGIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
		jdownGIngredient.setPreferredSize(new Dimension(40, 40));
		jdownGIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jdownGIngredientActionPerformed(evt);
			}
		});
		jPanelAddGroupe.add(jdownGIngredient);

		jupGIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
		jupGIngredient.setPreferredSize(new Dimension(40, 40));
		jupGIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jupGIngredientActionPerformed(evt);
			}
		});
		jPanelAddGroupe.add(jupGIngredient);

		jLabel30.setText("Groupe Ingredients");
		jPanelAddGroupe.add(jLabel30);

		jAddGroupeIgrdient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
		jAddGroupeIgrdient.setToolTipText("Nouveau groupe d'ingrédients");
		jAddGroupeIgrdient.setPreferredSize(new Dimension(40, 40));
		jAddGroupeIgrdient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jAddGroupeIgrdientActionPerformed(evt);
			}
		});
		jPanelAddGroupe.add(jAddGroupeIgrdient);

		m_jRootIngredients.add(jPanelAddGroupe, BorderLayout.NORTH);

		jPanelGIngredients.setLayout(new BorderLayout());
		m_jRootIngredients.add(jPanelGIngredients, BorderLayout.CENTER);

		jPanelIngredients.add(m_jRootIngredients, BorderLayout.BEFORE_LINE_BEGINS);

		jIngredients.setLayout(new BorderLayout());

		jAddIngredient.setPreferredSize(new Dimension(10, 60));

		jdownIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
		jdownIngredient.setPreferredSize(new Dimension(50, 40));
		jdownIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jdownIngredientActionPerformed(evt);
			}
		});
		jAddIngredient.add(jdownIngredient);

		jupIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
		jupIngredient.setPreferredSize(new Dimension(50, 40));
		jupIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jupIngredientActionPerformed(evt);
			}
		});
		jAddIngredient.add(jupIngredient);

		jLabel31.setText("Ingredients");
		jAddIngredient.add(jLabel31);

		jAddIngredients.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
		jAddIngredients.setToolTipText("Nouvel ingrédient");
		jAddIngredients.setPreferredSize(new Dimension(50, 40));
		jAddIngredients.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jAddIngredientsActionPerformed(evt);
			}
		});
		jAddIngredient.add(jAddIngredients);

		jIngredients.add(jAddIngredient, BorderLayout.NORTH);

		m_jIngredients.setLayout(new BorderLayout());
		jIngredients.add(m_jIngredients, BorderLayout.CENTER);

		jPanelIngredients.add(jIngredients, BorderLayout.CENTER);

		jManage1.setPreferredSize(new Dimension(400, 80));
		jManage1.setLayout(new BorderLayout());

		jPersistIngredients.setPreferredSize(new Dimension(10, 60));

		jDeleteIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); 
		jDeleteIngredient.setToolTipText("Supprimer");
		jDeleteIngredient.setPreferredSize(new Dimension(50, 40));
		jDeleteIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeleteIngredientActionPerformed(evt);
			}
		});
		jPersistIngredients.add(jDeleteIngredient);

		jSaveIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
		jSaveIngredient.setToolTipText("Enregistrer");
		jSaveIngredient.setPreferredSize(new Dimension(50, 40));
		jSaveIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jSaveIngredientActionPerformed(evt);
			}
		});
		jPersistIngredients.add(jSaveIngredient);

		jManage1.add(jPersistIngredients, BorderLayout.NORTH);

		jEditIngredients.setLayout(new AbsoluteLayout());

		jname.setText("Nom");
		jEditIngredients.add(jname, new AbsoluteConstraints(20, 20, 180, -1));

		jNameGroupIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jNameGroupIngredientActionPerformed(evt);
			}
		});
		jEditIngredients.add(jNameGroupIngredient, new AbsoluteConstraints(240, 10, 150, 30));

		jButton1.setText("Ingredient => Option");
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		jEditIngredients.add(jButton1, new AbsoluteConstraints(20, 60, 210, 30));

		jManage1.add(jEditIngredients, BorderLayout.CENTER);

		jPanelIngredients.add(jManage1, BorderLayout.AFTER_LINE_ENDS);

		jPanelgestion.add(jPanelIngredients, BorderLayout.CENTER);

		jPanelSupplement.setLayout(new BorderLayout());

		jSupplements.setLayout(new BorderLayout());

		jAddSupplement.setPreferredSize(new Dimension(10, 60));

		jdownOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
		jdownOption.setPreferredSize(new Dimension(40, 40));
		jdownOption.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jdownOptionActionPerformed(evt);
			}
		});
		jAddSupplement.add(jdownOption);

		jupOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
		jupOption.setPreferredSize(new Dimension(40, 40));
		jupOption.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jupOptionActionPerformed(evt);
			}
		});
		jAddSupplement.add(jupOption);

		jLabel36.setText("Options");
		jAddSupplement.add(jLabel36);

		jAddSupplements.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
		jAddSupplements.setToolTipText("Nouveau supplément");
		jAddSupplements.setPreferredSize(new Dimension(50, 40));
		jAddSupplements.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jAddSupplementsActionPerformed(evt);
			}
		});
		jAddSupplement.add(jAddSupplements);

		jSupplements.add(jAddSupplement, BorderLayout.NORTH);

		jPanelOptions.setLayout(new BorderLayout());
		jSupplements.add(jPanelOptions, BorderLayout.CENTER);

		jPanelSupplement.add(jSupplements, BorderLayout.CENTER);

		jManage3.setPreferredSize(new Dimension(400, 80));
		jManage3.setLayout(new BorderLayout());

		jPersistSupplement.setPreferredSize(new Dimension(10, 60));

		jDeleteSupplement.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png")));
		jDeleteSupplement.setToolTipText("Supprimer");
		jDeleteSupplement.setPreferredSize(new Dimension(50, 40));
		jDeleteSupplement.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeleteSupplementActionPerformed(evt);
			}
		});
		jPersistSupplement.add(jDeleteSupplement);

		jSaveSupplement.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
		jSaveSupplement.setToolTipText("Enregistrer");
		jSaveSupplement.setPreferredSize(new Dimension(50, 40));
		jSaveSupplement.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jSaveSupplementActionPerformed(evt);
			}
		});
		jPersistSupplement.add(jSaveSupplement);

		jManage3.add(jPersistSupplement, BorderLayout.NORTH);

		jEditSupplement.setLayout(new BorderLayout());

		jPanelGroupeGeneral.setLayout(new AbsoluteLayout());

		jNameGroupeSupplement.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jNameGroupeSupplementActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(jNameGroupeSupplement, new AbsoluteConstraints(200, 10, 190, 30));

		jLabel39.setText("Nom ");
		jPanelGroupeGeneral.add(jLabel39, new AbsoluteConstraints(20, 20, 130, -1));

		jCheckhasOptions.setText("min/max options");
		jCheckhasOptions.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jCheckhasOptionsItemStateChanged(evt);
			}
		});
		jCheckhasOptions.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jCheckhasOptionsActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(jCheckhasOptions, new AbsoluteConstraints(20, 320, -1, -1));

		jLabelminOptions.setText("min options");
		jPanelGroupeGeneral.add(jLabelminOptions, new AbsoluteConstraints(30, 360, 80, 20));

		jPanelGroupeGeneral.add(jminOptions, new AbsoluteConstraints(210, 350, 180, 30));

		jLabelmaxOptions.setText("max options");
		jPanelGroupeGeneral.add(jLabelmaxOptions, new AbsoluteConstraints(30, 410, -1, -1));

		jmaxOptions.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jmaxOptionsActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(jmaxOptions, new AbsoluteConstraints(210, 400, 180, 30));

		jCheckhasBold.setText("Impression en gras");
		jCheckhasBold.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jCheckhasBoldItemStateChanged(evt);
			}
		});
		jCheckhasBold.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jCheckhasBoldActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(jCheckhasBold, new AbsoluteConstraints(20, 280, -1, -1));

		btnColorOption.setBackground(new Color(204, 204, 255));
		btnColorOption.setText("changer couleur");
		btnColorOption.setBorderPainted(false);
		btnColorOption.setFocusPainted(false);
		btnColorOption.setRequestFocusEnabled(false);
		btnColorOption.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				btnColorOptionActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(btnColorOption, new AbsoluteConstraints(200, 110, 180, 30));
		jPanelGroupeGeneral.add(jNumberClick, new AbsoluteConstraints(200, 60, 190, 30));

		jLabel7.setText("Nombre de click");
		jPanelGroupeGeneral.add(jLabel7, new AbsoluteConstraints(20, 70, 110, -1));

		jOrderAlfa.setText("Afficher dans l'order alphanumérique");
		jOrderAlfa.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jOrderAlfaItemStateChanged(evt);
			}
		});
		jOrderAlfa.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jOrderAlfaActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(jOrderAlfa, new AbsoluteConstraints(20, 190, 290, -1));

		cloneOption.setBackground(new Color(204, 204, 255));
		cloneOption.setText("Cloner Option");
		cloneOption.setBorderPainted(false);
		cloneOption.setFocusPainted(false);
		cloneOption.setRequestFocusEnabled(false);
		cloneOption.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				cloneOptionActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(cloneOption, new AbsoluteConstraints(20, 110, 170, 30));

		jMultipleGO.setText("multiple categorie");
		jMultipleGO.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jMultipleGOItemStateChanged(evt);
			}
		});
		jMultipleGO.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jMultipleGOActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(jMultipleGO, new AbsoluteConstraints(20, 220, 290, -1));

		jCheckDisplayFree.setText("Afficher les options gratuis dans Ticket");
		jCheckDisplayFree.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jCheckDisplayFreeItemStateChanged(evt);
			}
		});
		jCheckDisplayFree.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jCheckDisplayFreeActionPerformed(evt);
			}
		});
		jPanelGroupeGeneral.add(jCheckDisplayFree, new AbsoluteConstraints(20, 250, -1, -1));

		preparedGOption.setText("Préparé");
		preparedGOption.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent evt) {
				preparedGOptionStateChanged(evt);
			}
		});
		jPanelGroupeGeneral.add(preparedGOption, new AbsoluteConstraints(20, 160, 160, -1));
		jPanelGroupeGeneral.add(listPrinterGOption, new AbsoluteConstraints(200, 150, 180, 30));

		jPanelGroupeSupplement.addTab("General", jPanelGroupeGeneral);

		jPanel3.setLayout(null);

		jPanel3.add(m_jImageOption);
		m_jImageOption.setBounds(0, 50, 380, 220);

		jPanelGroupeSupplement.addTab("Image", jPanel3);

		jEditSupplement.add(jPanelGroupeSupplement, BorderLayout.CENTER);

		jPanelSupplementGeneral.setLayout(new AbsoluteLayout());

		panelTitleSizeOption.setPreferredSize(new Dimension(350, 30));

		jLabel47.setText("Prix");
		panelTitleSizeOption.add(jLabel47);

		jPanelPricesOption.add(panelTitleSizeOption);

		panelPriceJOption.setPreferredSize(new Dimension(350, 40));

		jSeparator14.setPreferredSize(new Dimension(350, 2));
		panelPriceJOption.add(jSeparator14);

		jLabel46.setText("Junior");
		jLabel46.setPreferredSize(new Dimension(100, 25));
		panelPriceJOption.add(jLabel46);

		jpriceJOption.setPreferredSize(new Dimension(240, 25));
		panelPriceJOption.add(jpriceJOption);

		jPanelPricesOption.add(panelPriceJOption);

		panePriceSOption.setPreferredSize(new Dimension(350, 40));

		jSeparator3.setPreferredSize(new Dimension(350, 2));
		panePriceSOption.add(jSeparator3);

		jLabel11.setText("Senior");
		jLabel11.setPreferredSize(new Dimension(100, 25));
		panePriceSOption.add(jLabel11);

		jPriceSOption.setPreferredSize(new Dimension(240, 25));
		panePriceSOption.add(jPriceSOption);

		jPanelPricesOption.add(panePriceSOption);

		panelPriceMOption.setPreferredSize(new Dimension(350, 40));

		jSeparator16.setPreferredSize(new Dimension(350, 2));
		panelPriceMOption.add(jSeparator16);

		jLabel45.setText("Mega");
		jLabel45.setPreferredSize(new Dimension(100, 25));
		panelPriceMOption.add(jLabel45);

		JpriceMOption.setPreferredSize(new Dimension(240, 25));
		panelPriceMOption.add(JpriceMOption);

		jPanelPricesOption.add(panelPriceMOption);

		panelPriceS1Option.setPreferredSize(new Dimension(350, 40));

		jSeparator17.setPreferredSize(new Dimension(350, 2));
		panelPriceS1Option.add(jSeparator17);

		labelSize1Option.setPreferredSize(new Dimension(100, 25));
		panelPriceS1Option.add(labelSize1Option);

		jpriceS1Option.setPreferredSize(new Dimension(240, 25));
		panelPriceS1Option.add(jpriceS1Option);

		jPanelPricesOption.add(panelPriceS1Option);

		panelPriceS2Option.setPreferredSize(new Dimension(350, 40));

		jSeparator18.setPreferredSize(new Dimension(350, 2));
		panelPriceS2Option.add(jSeparator18);

		labelSize2Option.setPreferredSize(new Dimension(100, 25));
		panelPriceS2Option.add(labelSize2Option);

		jpriceS2Option.setPreferredSize(new Dimension(240, 25));
		panelPriceS2Option.add(jpriceS2Option);

		jPanelPricesOption.add(panelPriceS2Option);

		panelPriceS3Option.setPreferredSize(new Dimension(350, 40));

		jSeparator19.setPreferredSize(new Dimension(350, 2));
		panelPriceS3Option.add(jSeparator19);

		labelSize3Option.setPreferredSize(new Dimension(100, 25));
		panelPriceS3Option.add(labelSize3Option);

		jpriceS3Option.setPreferredSize(new Dimension(240, 25));
		panelPriceS3Option.add(jpriceS3Option);

		jPanelPricesOption.add(panelPriceS3Option);

		jPanelSupplementGeneral.add(jPanelPricesOption, new AbsoluteConstraints(10, 220, 370, 310));

		jManySizeOption.setText("Cet option  a des prix différents selon la taille");
		jManySizeOption.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jManySizeOptionItemStateChanged(evt);
			}
		});
		jPanelSupplementGeneral.add(jManySizeOption, new AbsoluteConstraints(20, 190, 330, -1));

		jLabel40.setText("Prix");
		jPanelSupplementGeneral.add(jLabel40, new AbsoluteConstraints(30, 60, -1, -1));

		jLabel38.setText("Changer categorie");
		jPanelSupplementGeneral.add(jLabel38, new AbsoluteConstraints(30, 110, 150, -1));

		listBoxSupplements.setSelectedIndex(-1);
		listBoxSupplements.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				listBoxSupplementsActionPerformed(evt);
			}
		});
		jPanelSupplementGeneral.add(listBoxSupplements, new AbsoluteConstraints(240, 100, 150, 30));
		jPanelSupplementGeneral.add(jPriceSupplement, new AbsoluteConstraints(240, 50, 150, 30));

		jnameOption.setText("Nom ");
		jPanelSupplementGeneral.add(jnameOption, new AbsoluteConstraints(30, 20, 180, -1));

		jNameSupplement.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jNameSupplementActionPerformed(evt);
			}
		});
		jPanelSupplementGeneral.add(jNameSupplement, new AbsoluteConstraints(240, 10, 150, 30));

		hidden_borne_option.setText("Cacher dans la borne");
		hidden_borne_option.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				hidden_borne_optionItemStateChanged(evt);
			}
		});
		jPanelSupplementGeneral.add(hidden_borne_option, new AbsoluteConstraints(20, 150, 330, -1));

		jPanelSupplementIEdit.addTab("Géneral", jPanelSupplementGeneral);

		jPanelImageSupplement.setLayout(null);

		jPanelImageSupplement.add(m_jImageSupplement);
		m_jImageSupplement.setBounds(0, 50, 380, 220);

		jPanelSupplementIEdit.addTab("Image", jPanelImageSupplement);

		jPanelSupplementEdit.setViewportView(jPanelSupplementIEdit);

		jEditSupplement.add(jPanelSupplementEdit, BorderLayout.CENTER);

		jManage3.add(jEditSupplement, BorderLayout.CENTER);

		jPanelSupplement.add(jManage3, BorderLayout.AFTER_LINE_ENDS);

		m_jRootOptions.setFont(new Font("Arial", 0, 11)); // NOI18N
		m_jRootOptions.setMinimumSize(new Dimension(200, 100));
		m_jRootOptions.setPreferredSize(new Dimension(240, 130));
		m_jRootOptions.setLayout(new BorderLayout());

		jAddGroupOptions.setPreferredSize(new Dimension(10, 60));

		jdownGOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1leftarrow.png")));
		jdownGOption.setPreferredSize(new Dimension(40, 40));
		jdownGOption.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jdownGOptionActionPerformed(evt);
			}
		});
		jAddGroupOptions.add(jdownGOption);

		jupGOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1rightarrow.png")));
		jupGOption.setPreferredSize(new Dimension(40, 40));
		jupGOption.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jupGOptionActionPerformed(evt);
			}
		});
		jAddGroupOptions.add(jupGOption);

		jLabel35.setText("Groupe Options");
		jAddGroupOptions.add(jLabel35);

		jAddGroupeOption.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
		jAddGroupeOption.setToolTipText("Nouveau groupe d'options");
		jAddGroupeOption.setPreferredSize(new Dimension(50, 40));
		jAddGroupeOption.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jAddGroupeOptionActionPerformed(evt);
			}
		});
		jAddGroupOptions.add(jAddGroupeOption);

		m_jRootOptions.add(jAddGroupOptions, BorderLayout.NORTH);

		jPanelGOption.setLayout(new BorderLayout());
		m_jRootOptions.add(jPanelGOption, BorderLayout.CENTER);

		jPanelSupplement.add(m_jRootOptions, BorderLayout.BEFORE_LINE_BEGINS);

		jPanelgestion.add(jPanelSupplement, BorderLayout.CENTER);

		jPanelPlats.setLayout(new BorderLayout());

		jplats.setLayout(new BorderLayout());

		m_jPlats.setLayout(new CardLayout());
		jplats.add(m_jPlats, BorderLayout.CENTER);

		jAddPlat.setPreferredSize(new Dimension(10, 60));

		jLabel32.setText("Regroupement de Plat");
		jAddPlat.add(jLabel32);

		jAddPlats.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
		jAddPlats.setPreferredSize(new Dimension(50, 40));
		jAddPlats.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jAddPlatsActionPerformed(evt);
			}
		});
		jAddPlat.add(jAddPlats);

		jplats.add(jAddPlat, BorderLayout.NORTH);

		jPanelPlats.add(jplats, BorderLayout.CENTER);

		jManage2.setPreferredSize(new Dimension(400, 80));
		jManage2.setLayout(new BorderLayout());

		jPersistPlats.setPreferredSize(new Dimension(10, 60));

		jDeletePlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png")));
		jDeletePlat.setToolTipText("Supprimer");
		jDeletePlat.setPreferredSize(new Dimension(50, 40));
		jDeletePlat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeletePlatActionPerformed(evt);
			}
		});
		jPersistPlats.add(jDeletePlat);

		jSavePlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
		jSavePlat.setToolTipText("Enregistrer");
		jSavePlat.setPreferredSize(new Dimension(50, 40));
		jSavePlat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jSavePlatActionPerformed(evt);
			}
		});
		jPersistPlats.add(jSavePlat);

		jManage2.add(jPersistPlats, BorderLayout.NORTH);

		jEditPlat.setLayout(new AbsoluteLayout());

		jPanelPlat1.setLayout(new AbsoluteLayout());

		jLabel33.setText("Nom");
		jPanelPlat1.add(jLabel33, new AbsoluteConstraints(20, 30, 30, -1));
		jPanelPlat1.add(jNamePlat, new AbsoluteConstraints(209, 20, 160, 30));

		jlistBoxCategories.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent evt) {
				jlistBoxCategoriesItemStateChanged(evt);
			}
		});
		jlistBoxCategories.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jlistBoxCategoriesActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jlistBoxCategories, new AbsoluteConstraints(210, 70, 160, 30));

		jLabel34.setText("Filter par categorie");
		jPanelPlat1.add(jLabel34, new AbsoluteConstraints(10, 80, 130, 20));

		jtableitemsGPlats.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, 
		{ null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane5.setViewportView(jtableitemsGPlats);

		jPanelPlat1.add(jScrollPane5, new AbsoluteConstraints(10, 280, 370, 110));

		jtableItemsPlats.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, 
		{ null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		jScrollPane6.setViewportView(jtableItemsPlats);

		jPanelPlat1.add(jScrollPane6, new AbsoluteConstraints(10, 110, 370, 110));

		jbtnAdd1Plat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png")));
		jbtnAdd1Plat.setToolTipText("Ajouter le produit");
		jbtnAdd1Plat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnAdd1PlatActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jbtnAdd1Plat, new AbsoluteConstraints(200, 240, 40, 30));

		jbtnDeleteAllPlats.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2uparrow.png")));
		jbtnDeleteAllPlats.setToolTipText("Retirer tous les produits");
		jbtnDeleteAllPlats.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnDeleteAllPlatsActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jbtnDeleteAllPlats, new AbsoluteConstraints(90, 240, 40, 30));

		jbtnAddAllPlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2downarrow.png")));
		jbtnAddAllPlat.setToolTipText("Ajouter tous les produits");
		jbtnAddAllPlat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnAddAllPlatActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jbtnAddAllPlat, new AbsoluteConstraints(250, 240, 40, 30));

		jbtnDelete1Plat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png")));
		jbtnDelete1Plat.setToolTipText("Retirer le produit");
		jbtnDelete1Plat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnDelete1PlatActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jbtnDelete1Plat, new AbsoluteConstraints(140, 240, 40, 30));

		jEditPlat.add(jPanelPlat1, new AbsoluteConstraints(0, 0, 390, 400));

		jLabel12.setText("Taille de la famille");
		jEditPlat.add(jLabel12, new AbsoluteConstraints(20, 420, 150, -1));
		jEditPlat.add(listSizes, new AbsoluteConstraints(240, 410, 140, 30));

		jManage2.add(jEditPlat, BorderLayout.CENTER);

		jPanelPlats.add(jManage2, BorderLayout.AFTER_LINE_ENDS);

		jPanelgestion.add(jPanelPlats, BorderLayout.CENTER);

		add(jPanelgestion, BorderLayout.CENTER);

		jPanelChoices.setBorder(BorderFactory.createLineBorder(new Color(153, 204, 255)));
		jPanelChoices.setPreferredSize(new Dimension(10, 50));
		jPanelChoices.setLayout(new BorderLayout());

		jPaneLeft.setPreferredSize(new Dimension(505, 38));

		jbtnProduits.setBackground(new Color(129, 207, 224));
		jbtnProduits.setText("Produits");
		jbtnProduits.setFocusPainted(false);
		jbtnProduits.setFocusable(false);
		jbtnProduits.setPreferredSize(new Dimension(120, 40));
		jbtnProduits.setRequestFocusEnabled(false);
		jbtnProduits.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnProduitsActionPerformed(evt);
			}
		});
		jPaneLeft.add(jbtnProduits);

		jbtnIngredient.setBackground(new Color(129, 207, 224));
		jbtnIngredient.setText("Ingredients");
		jbtnIngredient.setFocusPainted(false);
		jbtnIngredient.setFocusable(false);
		jbtnIngredient.setPreferredSize(new Dimension(120, 40));
		jbtnIngredient.setRequestFocusEnabled(false);
		jbtnIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnIngredientActionPerformed(evt);
			}
		});
		jPaneLeft.add(jbtnIngredient);

		jbtnSupplement.setBackground(new Color(129, 207, 224));
		jbtnSupplement.setText("Options");
		jbtnSupplement.setPreferredSize(new Dimension(120, 40));
		jbtnSupplement.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnSupplementActionPerformed(evt);
			}
		});
		jPaneLeft.add(jbtnSupplement);

		jbtnPlat.setBackground(new Color(129, 207, 224));
		jbtnPlat.setText("Famille");
		jbtnPlat.setFocusPainted(false);
		jbtnPlat.setFocusable(false);
		jbtnPlat.setPreferredSize(new Dimension(120, 40));
		jbtnPlat.setRequestFocusEnabled(false);
		jbtnPlat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnPlatActionPerformed(evt);
			}
		});
		jPaneLeft.add(jbtnPlat);

		jPanelChoices.add(jPaneLeft, BorderLayout.BEFORE_LINE_BEGINS);

		jPanelCenter.setLayout(new GridLayout(1, 0, 2, 2));

		jTitle.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		jTitle.setHorizontalAlignment(SwingConstants.CENTER);
		jTitle.setPreferredSize(new Dimension(250, 40));
		jPanelCenter.add(jTitle);

		exportBtn.setText("Exporter la carte");
		exportBtn.setPreferredSize(new Dimension(240, 40));
		exportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				exportBtnActionPerformed(evt);
			}
		});
		jPanelCenter.add(exportBtn);

		importtBtn.setText("Importer  la carte");
		importtBtn.setPreferredSize(new Dimension(240, 40));
		importtBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				importtBtnActionPerformed(evt);
			}
		});
		jPanelCenter.add(importtBtn);

		jPanelChoices.add(jPanelCenter, BorderLayout.CENTER);

		add(jPanelChoices, BorderLayout.PAGE_START);
	}

    private void jAddCategoriesActionPerformed(ActionEvent evt) {
        existElement = false;
        newElement = true;
        addCategory = true;
        addProduct=false;
        disountCategory.setSelected(false);
        jEdit.add(jCategoryPanel, BorderLayout.CENTER);
        jEdit.validate();
        colorCategory=null;
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);
        jnameCategory.setText("");
        m_jImageCat.setImage(null);
        m_jImageCat.setPath(null);
        jPersist.setVisible(true);
        jEdit.setVisible(true);
        if(taxes.size()>2){
            jListTaxesSPCat.setSelectedItem(taxes.get(2));
            jListTaxesEMPCat.setSelectedItem(taxes.get(2));
            jListTaxesLVCat.setSelectedItem(taxes.get(2));
        }
    }

    private void jAddProductsActionPerformed(ActionEvent evt) {
        existElement = false;
        newElement = true;
        addCategory = false;
        addProduct=true;
        colorProduct=null;
        jEdit.add(jScrollProduct, BorderLayout.CENTER);
        jEdit.validate();
        jScrollProduct.setVisible(true);
        jCategoryPanel.setVisible(false);
        m_jCode.setText("");
        m_jName.setText("");
        m_jImagePro.setPath(null);
        jIsSp.setSelected(true);
        jIsEmp.setSelected(true);
        jIsLv.setSelected(true);
        jIsBar.setSelected(true);
        jIsHappyHour.setSelected(true);
        jIsTerasse.setSelected(true);
        jListCtaegoryProduct.setSelectedItem(categoryCurrent);
        m_jImagePro.setImage(null);
        jremoveColorProduct.setVisible(false);
        joptionFree.setText("");
        if (taxes.size() > 2) {
            jListTaxesSP.setSelectedItem(taxes.get(2));
            jListTaxesEMP.setSelectedItem(taxes.get(2));
            jListTaxesLV.setSelectedItem(taxes.get(2));
        }
        m_jPriceSell.setText(String.valueOf(""));
        m_jPriceBuy.setText(String.valueOf(""));
        
        jListOptions.setSelectedItem(null);
        listOptionsChoisi.clear();
        modelOptions.setRowCount(0);
        jListCartes.setSelectedItem(null);
        listCartesChoisi.clear();
        modelPlats.setRowCount(0);
        ingredientsItems.clear();
        ingredients.clear();
        modelIngredientsItems.setRowCount(0);
        jIsMenu.setSelected(false);
        jPrepared.setSelected(false);
        hidden_borne_product.setSelected(false);
        sold_out.setSelected(false);
        jprintLabel.setSelected(false);
        jDisplayKitchen.setSelected(false);
        differentPrinter.setSelected(false);
        printerKitchen.setText("");
        jListprinters.setVisible(false);
        jListprintersLabel.setVisible(false);
        jListDisplayKitchen.setVisible(false);
        jadditional_Sale.setSelected(false);
        jmoment_Product.setSelected(false);
         if (!"venteDetail".equals(AppLocal.licence)) {
            jTabbedPaneProdcut.setEnabledAt(4, false);          
        };
         jnoSize.setSelected(true);
        jnoType.setSelected(true);
        
        jpriceSp.setText("");
        jpriceEmp.setText("");
        jpriceLv.setText("");

        jpriceJunior.setText("");
        jpriceSenior.setText("");
        jpriceMega.setText("");

        jpriceSpJ.setText("");
        jpriceSpS.setText("");
        jpriceSpM.setText("");

        jpriceEmpJ.setText("");
        jpriceEmpS.setText("");
        jpriceEmpM.setText("");

        jpriceLvJ.setText("");
        jpriceLvS.setText("");
        jpriceLvM.setText("");

        jpriceBar.setText("");
        jpriceTerasse.setText("");
        jpriceHappy.setText("");
        jpriceBarJ.setText("");
        jpriceBarS.setText("");
        jpriceBarM.setText("");
        jpriceTerasseJ.setText("");
        jpriceTerasseS.setText("");
        jpriceTerasseM.setText("");
        jpriceHappyJ.setText("");
        jpriceHappyS.setText("");
        jpriceHappyM.setText("");
        jNumberLine.setText("");
        jNumberColumn.setText("");
        jMaxLine.setText("");
        listUnit.setSelectedIndex(0);
        jPoids.setText("");
        listPoids.setSelectedIndex(0);
        jPanelOptionSpecial.setVisible(false);
        jSpecialOption.setSelected(false);
           
        jPersist.setVisible(true);
        jEdit.setVisible(true);
        if(AppLocal.licence.equals("venteDetail")){
            loadPaneProductVente();
          }
    }
    // End of variables declaration                   
    
    private void jSaveProductsActionPerformed(ActionEvent evt) {        
        
     
        if(newElement){
            if(addCategory){
                if(!jnameCategory.getText().trim().isEmpty()){
                    try{
                        CategoryInfo categorie = new CategoryInfo();
                        categorie.setName(jnameCategory.getText());
                        
                       
                        String path = m_jImageCat.getPath();
                        if (path != null) {
                        File directory =m_FilerUtils.getFileFullPath("images/catagories");
                             FileUtils.forceMkdir(directory);
                            String url = directory.getPath();
                            File dest = new File(url + "/" + jnameCategory.getText() + "." + m_jImageCat.getExt());
                            if (!dest.exists()) {
                                dest.createNewFile();              
                            }

                            FileUtils.copyFile(new File(path), dest);
                            categorie.setPath(jnameCategory.getText() + "." + m_jImageCat.getExt());
                        }
                        
                        categorie.setColor(colorCategory);
                        categorie.setOrdercategory(categories.size());
                        
                         TaxInfo tax = (TaxInfo) jListTaxesSPCat.getSelectedItem();
                         TaxInfo taxEMP = (TaxInfo) jListTaxesEMPCat.getSelectedItem();
                         TaxInfo taxLV = (TaxInfo) jListTaxesLVCat.getSelectedItem();
                         
                         if(tax != null){
                            categorie.setTaxSP(tax.getId());
                         }else{
                              categorie.setTaxSP(null);
                         }
                         
                            if(taxEMP != null){
                                categorie.setTaxEMP(taxEMP.getId());
                            }else{
                                 categorie.setTaxEMP(null);
                            }
                            if(taxLV != null){
                                 categorie.setTaxLV(taxLV.getId());
                            }else{
                                categorie.setTaxLV(null);
                            }
                        categoryCurrent =  m_dlSales.addCategory(categorie);
                        
                        if (disountCategory.isSelected()) {
                            categoryCurrent.setApply_discount(true);
                            m_dlSales.ApplyDiscount(categoryCurrent);
                        } else {
                            categoryCurrent.setApply_discount(false);
                            m_dlSales.ApplyDiscount(categoryCurrent);
                        }
                        
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Categorie ajouté.", 1500, NPosition.CENTER);
                        loadCatalog();
                        
                    } catch (BasicException | IOException | SQLException ex) {
                       ex.printStackTrace();
                    }
                }else{
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
            }else{
                 if((!m_jName.getText().trim().isEmpty()) && jListCtaegoryProduct.getSelectedItem()!=null && jListTaxesSP.getSelectedItem()!=null){
              
                        ProductInfoExt product = new ProductInfoExt();
                        
                        product.setCode(m_jCode.getText());
                        product.setName(m_jName.getText());                        
                        product.setPriceSell(Double.parseDouble((m_jPriceSell.getText().isEmpty())?"0.0":m_jPriceSell.getText()));
                        product.setPriceBuy(Double.parseDouble((m_jPriceBuy.getText().isEmpty())?"0.0":m_jPriceBuy.getText()));
                        CategoryInfo categorie = (CategoryInfo) jListCtaegoryProduct.getSelectedItem();                                               
                        TaxInfo tax = (TaxInfo) jListTaxesSP.getSelectedItem();
                        TaxInfo taxEMP = (TaxInfo) jListTaxesEMP.getSelectedItem();
                        TaxInfo taxLV = (TaxInfo) jListTaxesLV.getSelectedItem();
                        product.setCategoryid(categorie.getID());
                        product.setTaxcategoryid(tax.getId());
                        product.setTaxemp(taxEMP.getId());
                        product.setTaxlv(taxLV.getId());
                        product.setColor(colorProduct);
                        
                        if (jIsMenu.isSelected()) {
                            product.setMenu(true);
                        } else {
                            product.setMenu(false);
                        }

                        if (jPrepared.isSelected()) {
                            product.setPrepared(true);
                            PrinterInfo printertmp = (PrinterInfo) jListprinters.getSelectedItem();
                            if (printertmp != null) {
                                product.setPrinterID(printertmp.getId());
                            } else {
                                product.setPrinterID(-1);
                            }
                        } else {
                            product.setPrepared(false);
                            product.setPrinterID(-1);
                        }

                        if (hidden_borne_product.isSelected()) {
                            product.setHidden_borne(true);
                        } else {
                            product.setHidden_borne(false);
                        }

                        if (sold_out.isSelected()) {
                            product.setSold_out(true);
                        } else {
                            product.setSold_out(false);
                        }

                        if (jprintLabel.isSelected()) {
                            PrinterInfo printerLtmp = (PrinterInfo) jListprintersLabel.getSelectedItem();
                            if (printerLtmp != null) {
                                product.setPrinterLabel(printerLtmp.getId());
                            } else {
                                product.setPrinterLabel(-1);
                            }
                            product.setHasLabel(true);
                        } else {
                            product.setHasLabel(false);
                            product.setPrinterLabel(-1);
                        }

                        if (jDisplayKitchen.isSelected()) {
                            PrinterInfo printerLtmp = (PrinterInfo) jListDisplayKitchen.getSelectedItem();
                            if (printerLtmp != null) {
                                product.setDisplayKitchen(printerLtmp.getId());
                            } else {
                                product.setDisplayKitchen(-1);
                            }
                            if (differentPrinter.isSelected() && !printerKitchen.getText().isEmpty()) {
                                product.setPrinter_kitchen(printerKitchen.getText());
                            } else {
                                product.setPrinter_kitchen(null);
                            }
                        } else {
                            product.setPrinter_kitchen(null);
                            product.setDisplayKitchen(-1);
                        }

                        if (jIsLv.isSelected()) {
                            product.setLv(true);
                        } else {
                            product.setLv(false);
                        }

                        if (jIsEmp.isSelected()) {
                            product.setEmp(true);
                        } else {
                            product.setEmp(false);
                        }

                        if (jIsSp.isSelected()) {
                            product.setSp(true);
                        } else {
                            product.setSp(false);
                        }

                        if (jIsBar.isSelected()) {
                            product.setBar(true);
                        } else {
                            product.setBar(false);
                        }

                        if (jIsTerasse.isSelected()) {
                            product.setTerasse(true);
                        } else {
                            product.setTerasse(false);
                        }

                        if (jIsHappyHour.isSelected()) {
                            product.setHappy_hour(true);
                        } else {
                            product.setHappy_hour(false);
                        }

                        if (jyesSize.isSelected()) {
                            product.setMany_size(true);
                        } else {
                            product.setMany_size(false);
                        }

                        if (jyesType.isSelected()) {
                            product.setDifferent_price(true);
                        } else {
                            product.setDifferent_price(false);
                        }

                        if (jSpecialOption.isSelected()) {
                            product.setSpecial_option(true);
                        } else {
                            product.setSpecial_option(false);
                        }
                        
                        if (jadditional_Sale.isSelected()) {
                            product.setAdditional_sale(true);
                        } else {
                            product.setAdditional_sale(false);
                        }
                        
                        if (jmoment_Product.isSelected()) {
                            product.setMoment_product(true);
                        } else {
                            product.setMoment_product(false);
                        }                       
                        
                          product.setNumber_line(Integer.parseInt((jNumberLine.getText().isEmpty()) ? "0" : jNumberLine.getText()));
                          product.setNumber_column(Integer.parseInt((jNumberColumn.getText().isEmpty()) ? "0" : jNumberColumn.getText()));
                          product.setMax_line(Integer.parseInt((jMaxLine.getText().isEmpty()) ? "0" : jMaxLine.getText()));
                          
                         product.setPrice_sp(Double.parseDouble((jpriceSp.getText().isEmpty())?"0.0":jpriceSp.getText()));
                         product.setPrice_emp(Double.parseDouble((jpriceEmp.getText().isEmpty())?"0.0":jpriceEmp.getText()));
                         product.setPrice_lv(Double.parseDouble((jpriceLv.getText().isEmpty())?"0.0":jpriceLv.getText()));
                         
                         product.setPrice_junior(Double.parseDouble((jpriceJunior.getText().isEmpty())?"0.0":jpriceJunior.getText()));
                         product.setPrice_senior(Double.parseDouble((jpriceSenior.getText().isEmpty())?"0.0":jpriceSenior.getText()));
                         product.setPrice_mega(Double.parseDouble((jpriceMega.getText().isEmpty())?"0.0":jpriceMega.getText()));
                         

                         product.setPrice_sp_junior(Double.parseDouble((jpriceSpJ.getText().isEmpty())?"0.0":jpriceSpJ.getText()));
                         product.setPrice_sp_senior(Double.parseDouble((jpriceSpS.getText().isEmpty())?"0.0":jpriceSpS.getText()));
                         product.setPrice_sp_mega(Double.parseDouble((jpriceSpM.getText().isEmpty())?"0.0":jpriceSpM.getText()));
                         
                         product.setPrice_emp_junior(Double.parseDouble((jpriceEmpJ.getText().isEmpty())?"0.0":jpriceEmpJ.getText()));
                         product.setPrice_emp_senior(Double.parseDouble((jpriceEmpS.getText().isEmpty())?"0.0":jpriceEmpS.getText()));
                         product.setPrice_emp_mega(Double.parseDouble((jpriceEmpM.getText().isEmpty())?"0.0":jpriceEmpM.getText()));

                         product.setPrice_lv_junior(Double.parseDouble((jpriceLvJ.getText().isEmpty())?"0.0":jpriceLvJ.getText()));
                         product.setPrice_lv_senior(Double.parseDouble((jpriceLvS.getText().isEmpty())?"0.0":jpriceLvS.getText()));
                         product.setPrice_lv_mega(Double.parseDouble((jpriceLvM.getText().isEmpty())?"0.0":jpriceLvM.getText()));
                       
                         product.setPrice_bar(Double.parseDouble((jpriceBar.getText().isEmpty())?"0.0":jpriceBar.getText()));
                         product.setPrice_terasse(Double.parseDouble((jpriceTerasse.getText().isEmpty())?"0.0":jpriceTerasse.getText()));
                         product.setPrice_happy_hour(Double.parseDouble((jpriceHappy.getText().isEmpty())?"0.0":jpriceHappy.getText()));
                         
                         product.setPrice_bar_junior(Double.parseDouble((jpriceBarJ.getText().isEmpty())?"0.0":jpriceBarJ.getText()));
                         product.setPrice_bar_senior(Double.parseDouble((jpriceBarS.getText().isEmpty())?"0.0":jpriceBarS.getText()));
                         product.setPrice_bar_mega(Double.parseDouble((jpriceBarM.getText().isEmpty())?"0.0":jpriceBarM.getText()));

                         product.setPrice_terasse_junior(Double.parseDouble((jpriceTerasseJ.getText().isEmpty())?"0.0":jpriceTerasseJ.getText()));
                         product.setPrice_terasse_senior(Double.parseDouble((jpriceTerasseS.getText().isEmpty())?"0.0":jpriceTerasseS.getText()));
                         product.setPrice_terasse_mega(Double.parseDouble((jpriceTerasseM.getText().isEmpty())?"0.0":jpriceTerasseM.getText()));

                         product.setPrice_happy_junior(Double.parseDouble((jpriceHappyJ.getText().isEmpty())?"0.0":jpriceHappyJ.getText()));
                         product.setPrice_happy_senior(Double.parseDouble((jpriceHappyS.getText().isEmpty())?"0.0":jpriceHappyS.getText()));
                         product.setPrice_happy_mega(Double.parseDouble((jpriceHappyM.getText().isEmpty())?"0.0":jpriceHappyM.getText()));
                         
                         product.setWeight(Double.parseDouble((jPoids.getText().isEmpty())?"0.0":jPoids.getText()));                         
                         
                        try{
                          
                          String path = m_jImagePro.getPath();

                         if (path != null) {
                              File directory =m_FilerUtils.getFileFullPath("images/products");
                             FileUtils.forceMkdir(directory);
                            String url = directory.getPath();

                            File dest = new File(url + "/" + m_jName.getText() + "." + m_jImagePro.getExt());
                            if (!dest.exists()) {
                                dest.createNewFile();
                            } 
                            FileUtils.copyFile(new File(path), dest);
                            product.setPath(m_jName.getText() + "." + m_jImagePro.getExt());

                        }
                            
                            product.setOrder_item(listItems.size());
                            product.setOption_free(Integer.parseInt((joptionFree.getText().isEmpty() ? "0" : joptionFree.getText())));
                            
                            
                            List<ProductSizeInfo> listSizes = new ArrayList<>();
                            if (existSize1) {
                                ProductSizeInfo sizeProduct1 = new ProductSizeInfo();
                                sizeProduct1.setName("size1");
                                sizeProduct1.setLabel_size(m_App.getProperties().getProperty("product.size1"));
                                sizeProduct1.setPrice(Double.parseDouble((jpriceS1.getText().isEmpty()) ? "0.0" : jpriceS1.getText()));
                                sizeProduct1.setPrice_sp(Double.parseDouble((jpriceSpS1.getText().isEmpty()) ? "0.0" : jpriceSpS1.getText()));
                                sizeProduct1.setPrice_emp(Double.parseDouble((jpriceEmpS1.getText().isEmpty()) ? "0.0" : jpriceEmpS1.getText()));
                                sizeProduct1.setPrice_lv(Double.parseDouble((jpriceLvS1.getText().isEmpty()) ? "0.0" : jpriceLvS1.getText()));
                                sizeProduct1.setPrice_bar(Double.parseDouble((jpriceBarS1.getText().isEmpty()) ? "0.0" : jpriceBarS1.getText()));
                                sizeProduct1.setPrice_terasse(Double.parseDouble((jpriceTerasseS1.getText().isEmpty()) ? "0.0" : jpriceTerasseS1.getText()));
                                sizeProduct1.setPrice_happy_hour(Double.parseDouble((jpriceHappyS1.getText().isEmpty()) ? "0.0" : jpriceHappyS1.getText()));

                                listSizes.add(sizeProduct1);
                            }
                            if (existSize2) {
                                ProductSizeInfo sizeProduct2 = new ProductSizeInfo();
                                sizeProduct2.setName("size2");
                                sizeProduct2.setLabel_size(m_App.getProperties().getProperty("product.size2"));
                                sizeProduct2.setPrice(Double.parseDouble((jpriceS2.getText().isEmpty()) ? "0.0" : jpriceS2.getText()));
                                sizeProduct2.setPrice_sp(Double.parseDouble((jpriceSpS2.getText().isEmpty()) ? "0.0" : jpriceSpS2.getText()));
                                sizeProduct2.setPrice_emp(Double.parseDouble((jpriceEmpS2.getText().isEmpty()) ? "0.0" : jpriceEmpS2.getText()));
                                sizeProduct2.setPrice_lv(Double.parseDouble((jpriceLvS2.getText().isEmpty()) ? "0.0" : jpriceLvS2.getText()));
                                sizeProduct2.setPrice_bar(Double.parseDouble((jpriceBarS3.getText().isEmpty()) ? "0.0" : jpriceBarS3.getText()));
                                sizeProduct2.setPrice_terasse(Double.parseDouble((jpriceTerasseS3.getText().isEmpty()) ? "0.0" : jpriceTerasseS3.getText()));
                                sizeProduct2.setPrice_happy_hour(Double.parseDouble((jpriceHappyS3.getText().isEmpty()) ? "0.0" : jpriceHappyS3.getText()));

                                listSizes.add(sizeProduct2);
                            }
                            if (existSize3) {
                                ProductSizeInfo sizeProduct3 = new ProductSizeInfo();
                                sizeProduct3.setName("size3");
                                sizeProduct3.setLabel_size(m_App.getProperties().getProperty("product.size3"));
                                sizeProduct3.setPrice(Double.parseDouble((jpriceS3.getText().isEmpty()) ? "0.0" : jpriceS3.getText()));
                                sizeProduct3.setPrice_sp(Double.parseDouble((jpriceSpS3.getText().isEmpty()) ? "0.0" : jpriceSpS3.getText()));
                                sizeProduct3.setPrice_emp(Double.parseDouble((jpriceEmpS3.getText().isEmpty()) ? "0.0" : jpriceEmpS3.getText()));
                                sizeProduct3.setPrice_lv(Double.parseDouble((jpriceLvS3.getText().isEmpty()) ? "0.0" : jpriceLvS3.getText()));
                                sizeProduct3.setPrice_bar(Double.parseDouble((jpriceBarS3.getText().isEmpty()) ? "0.0" : jpriceBarS3.getText()));
                                sizeProduct3.setPrice_terasse(Double.parseDouble((jpriceTerasseS3.getText().isEmpty()) ? "0.0" : jpriceTerasseS3.getText()));
                                sizeProduct3.setPrice_happy_hour(Double.parseDouble((jpriceHappyS3.getText().isEmpty()) ? "0.0" : jpriceHappyS3.getText()));

                                listSizes.add(sizeProduct3);
                            }
                            product.setListSizes(listSizes);                            
                             
                            if(AppLocal.licence.equals("venteDetail")){
                                product.setQuantity(Double.parseDouble((jQuantity.getText().isEmpty())?"0.0":jQuantity.getText()));
                            }else{
                                product.setQuantity(0.0);
                            }
                            
                            
                            String unit = (String) listUnit.getSelectedItem();
                            if (unit != null) {
                                 product.setUnit(unit);
                            } else {
                                 product.setUnit("piece");
                            }                   
                            
                           
                         productCurrent =  m_dlSales.addProduct(product,ingredientsItems,listOptionsChoisi,listCartesChoisi);                    
                        
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté.", 1500, NPosition.CENTER);
                        
                        ProductInfoExt producttmp = productCurrent;
                        loadCatalog();
                        laodItem(producttmp);
                        
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch(BasicException | SQLException ex){
                            LogToFile.log("sever", null, ex);
                        }
                    
                    
                }else{
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
                }
                
            }
          
        }else{
            if(productCurrent == null){
                if(!jnameCategory.getText().isEmpty()){
                     try{   
                            categoryCurrent.setName(jnameCategory.getText());
                            
                            String path = m_jImageCat.getPath();

                                if (path != null) {
                                File directory =m_FilerUtils.getFileFullPath("images/catagories");
                                     FileUtils.forceMkdir(directory);
                                    String url = directory.getPath();

                                    File dest = new File(url + "/" + jnameCategory.getText() + "." + m_jImageCat.getExt());
                                    if (!dest.exists()) {
                                        dest.createNewFile();
                                    } 
                                    FileUtils.copyFile(new File(path), dest);
                                    categoryCurrent.setPath(jnameCategory.getText() + "." + m_jImageCat.getExt());

                                }else{
                                    if(m_jImageCat.getImage() == null){
                                        categoryCurrent.setPath(null);
                                    }
                                }
                           categoryCurrent.setColor(colorCategory);
                           
                           TaxInfo tax = (TaxInfo) jListTaxesSPCat.getSelectedItem();
                           TaxInfo taxEMP = (TaxInfo) jListTaxesEMPCat.getSelectedItem();
                           TaxInfo taxLV = (TaxInfo) jListTaxesLVCat.getSelectedItem();
                           
                           if(tax != null){
                              categoryCurrent.setTaxSP(tax.getId());
                           }else{
                                categoryCurrent.setTaxSP(null);
                           }
                           
                              if(taxEMP != null){
                                  categoryCurrent.setTaxEMP(taxEMP.getId());
                              }else{
                                   categoryCurrent.setTaxEMP(null);
                              }
                              if(taxLV != null){
                                   categoryCurrent.setTaxLV(taxLV.getId());
                              }else{
                                  categoryCurrent.setTaxLV(null);
                              }
                              
                            m_dlSales.updateCategory(categoryCurrent);
                            
                              if (disountCategory.isSelected()) {
                                categoryCurrent.setApply_discount(true);
                                m_dlSales.ApplyDiscount(categoryCurrent);
                            } else {
                                categoryCurrent.setApply_discount(false);
                                m_dlSales.ApplyDiscount(categoryCurrent);
                            }
                            
                           m_jImageCat.setImage(null);
                           m_jImageCat.setPath(null);
                           
                           new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Categorie modifié.", 1500, NPosition.CENTER);
                         loadCatalog();
                      
                    } catch (BasicException  ex) {
                         ex.printStackTrace();                    
                    } catch (IOException ex) {
                        LogToFile.log("sever", null, ex);
                    }
                            
                    
                    
                }else{
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de préciser tous les champs.", 1500, NPosition.CENTER); 
                }
            
            }else{
                
               if((!m_jName.getText().trim().isEmpty()) && jListCtaegoryProduct.getSelectedItem()!=null &&
                    jListTaxesSP.getSelectedItem()!=null){
                  
                    productCurrent.setCode(m_jCode.getText());
                    productCurrent.setName(m_jName.getText());                        
                    productCurrent.setPriceSell(Double.parseDouble((m_jPriceSell.getText().isEmpty())?"0.0":m_jPriceSell.getText()));
                    productCurrent.setPriceBuy(Double.parseDouble((m_jPriceBuy.getText().isEmpty())?"0.0":m_jPriceBuy.getText()));
                    CategoryInfo categorie = (CategoryInfo) jListCtaegoryProduct.getSelectedItem();
                    TaxInfo tax = (TaxInfo) jListTaxesSP.getSelectedItem();
                    TaxInfo taxEMP = (TaxInfo) jListTaxesEMP.getSelectedItem();
                    TaxInfo taxLV = (TaxInfo) jListTaxesLV.getSelectedItem();
                    productCurrent.setCategoryid(categorie.getID());
                    productCurrent.setTaxcategoryid(tax.getId());
                    productCurrent.setTaxemp(taxEMP.getId());
                    productCurrent.setTaxlv(taxLV.getId());

                       if (jIsMenu.isSelected()) {
                            productCurrent.setMenu(true);
                        } else {
                            productCurrent.setMenu(false);
                        }

                        if (jPrepared.isSelected()) {
                            productCurrent.setPrepared(true);
                            PrinterInfo printertmp = (PrinterInfo) jListprinters.getSelectedItem();
                            if (printertmp != null) {
                                productCurrent.setPrinterID(printertmp.getId());
                            } else {
                                productCurrent.setPrinterID(-1);
                            }
                        } else {
                            productCurrent.setPrepared(false);
                            productCurrent.setPrinterID(-1);
                        }

                        if (hidden_borne_product.isSelected()) {
                            productCurrent.setHidden_borne(true);
                        } else {
                            productCurrent.setHidden_borne(false);
                        }
                        
                        if (sold_out.isSelected()) {
                            productCurrent.setSold_out(true);
                        } else {
                            productCurrent.setSold_out(false);
                        }

                        if (jDisplayKitchen.isSelected()) {
                            PrinterInfo printertmp = (PrinterInfo) jListDisplayKitchen.getSelectedItem();
                            if (printertmp != null) {
                                productCurrent.setDisplayKitchen(printertmp.getId());
                            } else {
                                productCurrent.setDisplayKitchen(-1);
                            }
                            if (differentPrinter.isSelected() && !printerKitchen.getText().isEmpty()) {
                                productCurrent.setPrinter_kitchen(printerKitchen.getText());
                            } else {
                                productCurrent.setPrinter_kitchen(null);
                            }
                        } else {
                            productCurrent.setPrinter_kitchen(null);
                            productCurrent.setDisplayKitchen(-1);
                        }

                        if (jprintLabel.isSelected()) {
                            PrinterInfo printerLtmp = (PrinterInfo) jListprintersLabel.getSelectedItem();
                            if (printerLtmp != null) {
                                productCurrent.setPrinterLabel(printerLtmp.getId());
                            } else {
                                productCurrent.setPrinterLabel(-1);
                            }
                            productCurrent.setHasLabel(true);
                        } else {
                            productCurrent.setHasLabel(false);
                            productCurrent.setPrinterLabel(-1);
                        }

                        if (jIsLv.isSelected()) {
                            productCurrent.setLv(true);
                        } else {
                            productCurrent.setLv(false);
                        }

                        if (jIsEmp.isSelected()) {
                            productCurrent.setEmp(true);
                        } else {
                            productCurrent.setEmp(false);
                        }

                        if (jIsSp.isSelected()) {
                            productCurrent.setSp(true);
                        } else {
                            productCurrent.setSp(false);
                        }

                        if (jIsBar.isSelected()) {
                            productCurrent.setBar(true);
                        } else {
                            productCurrent.setBar(false);
                        }
                        
                        if (jIsTerasse.isSelected()) {
                            productCurrent.setTerasse(true);
                        } else {
                            productCurrent.setTerasse(false);
                        }

                        if (jIsHappyHour.isSelected()) {
                            productCurrent.setHappy_hour(true);
                        } else {
                            productCurrent.setHappy_hour(false);
                        }

                        if (jyesSize.isSelected()) {
                            productCurrent.setMany_size(true);
                        } else {
                            productCurrent.setMany_size(false);
                        }

                        if (jyesType.isSelected()) {
                            productCurrent.setDifferent_price(true);
                        } else {
                            productCurrent.setDifferent_price(false);
                        }

                         productCurrent.setPrice_sp(Double.parseDouble((jpriceSp.getText().isEmpty())?"0.0":jpriceSp.getText()));
                         productCurrent.setPrice_emp(Double.parseDouble((jpriceEmp.getText().isEmpty())?"0.0":jpriceEmp.getText()));
                         productCurrent.setPrice_lv(Double.parseDouble((jpriceLv.getText().isEmpty())?"0.0":jpriceLv.getText()));
                         
                         productCurrent.setPrice_junior(Double.parseDouble((jpriceJunior.getText().isEmpty())?"0.0":jpriceJunior.getText()));
                         productCurrent.setPrice_senior(Double.parseDouble((jpriceSenior.getText().isEmpty())?"0.0":jpriceSenior.getText()));
                         productCurrent.setPrice_mega(Double.parseDouble((jpriceMega.getText().isEmpty())?"0.0":jpriceMega.getText()));
                         
                         productCurrent.setPrice_sp_junior(Double.parseDouble((jpriceSpJ.getText().isEmpty())?"0.0":jpriceSpJ.getText()));
                         productCurrent.setPrice_sp_senior(Double.parseDouble((jpriceSpS.getText().isEmpty())?"0.0":jpriceSpS.getText()));
                         productCurrent.setPrice_sp_mega(Double.parseDouble((jpriceSpM.getText().isEmpty())?"0.0":jpriceSpM.getText()));
                         
                         productCurrent.setPrice_emp_junior(Double.parseDouble((jpriceEmpJ.getText().isEmpty())?"0.0":jpriceEmpJ.getText()));
                         productCurrent.setPrice_emp_senior(Double.parseDouble((jpriceEmpS.getText().isEmpty())?"0.0":jpriceEmpS.getText()));
                         productCurrent.setPrice_emp_mega(Double.parseDouble((jpriceEmpM.getText().isEmpty())?"0.0":jpriceEmpM.getText()));

                         productCurrent.setPrice_lv_junior(Double.parseDouble((jpriceLvJ.getText().isEmpty())?"0.0":jpriceLvJ.getText()));
                         productCurrent.setPrice_lv_senior(Double.parseDouble((jpriceLvS.getText().isEmpty())?"0.0":jpriceLvS.getText()));
                         productCurrent.setPrice_lv_mega(Double.parseDouble((jpriceLvM.getText().isEmpty())?"0.0":jpriceLvM.getText()));
                       
                         productCurrent.setPrice_bar(Double.parseDouble((jpriceBar.getText().isEmpty())?"0.0":jpriceBar.getText()));
                         productCurrent.setPrice_terasse(Double.parseDouble((jpriceTerasse.getText().isEmpty())?"0.0":jpriceTerasse.getText()));
                         productCurrent.setPrice_happy_hour(Double.parseDouble((jpriceHappy.getText().isEmpty())?"0.0":jpriceHappy.getText()));
                         
                         productCurrent.setPrice_bar_junior(Double.parseDouble((jpriceBarJ.getText().isEmpty())?"0.0":jpriceBarJ.getText()));
                         productCurrent.setPrice_bar_senior(Double.parseDouble((jpriceBarS.getText().isEmpty())?"0.0":jpriceBarS.getText()));
                         productCurrent.setPrice_bar_mega(Double.parseDouble((jpriceBarM.getText().isEmpty())?"0.0":jpriceBarM.getText()));

                         productCurrent.setPrice_terasse_junior(Double.parseDouble((jpriceTerasseJ.getText().isEmpty())?"0.0":jpriceTerasseJ.getText()));
                         productCurrent.setPrice_terasse_senior(Double.parseDouble((jpriceTerasseS.getText().isEmpty())?"0.0":jpriceTerasseS.getText()));
                         productCurrent.setPrice_terasse_mega(Double.parseDouble((jpriceTerasseM.getText().isEmpty())?"0.0":jpriceTerasseM.getText()));

                         productCurrent.setPrice_happy_junior(Double.parseDouble((jpriceHappyJ.getText().isEmpty())?"0.0":jpriceHappyJ.getText()));
                         productCurrent.setPrice_happy_senior(Double.parseDouble((jpriceHappyS.getText().isEmpty())?"0.0":jpriceHappyS.getText()));
                         productCurrent.setPrice_happy_mega(Double.parseDouble((jpriceHappyM.getText().isEmpty())?"0.0":jpriceHappyM.getText()));
                         
                           productCurrent.setColor(colorProduct);
                           
                           
                           try{
                          
                             String path = m_jImagePro.getPath();
                             if (path != null) {
                                  File directoryU =m_FilerUtils.getFileFullPath("images/products");
                                      FileUtils.forceMkdir(directoryU);
                                      String url = directoryU.getPath();

                                      File dest = new File(url + "/" + m_jName.getText() + "." + m_jImagePro.getExt());
                                        if (!dest.exists()) {
                                            dest.createNewFile();
                                        } 
                                        FileUtils.copyFile(new File(path), dest);
                                        productCurrent.setPath(m_jName.getText() + "." + m_jImagePro.getExt());
                            }else{
                                if(m_jImagePro.getImage() == null){
                                 productCurrent.setPath(null);
                                }
                            }
                            
                              productCurrent.setOption_free(Integer.parseInt((joptionFree.getText().isEmpty() ? "0" : joptionFree.getText())));
                    
                            if (jSpecialOption.isSelected()) {
                                 productCurrent.setSpecial_option(true);
                             } else {
                                 productCurrent.setSpecial_option(false);
                             }
                             if (jadditional_Sale.isSelected()) {
                                 productCurrent.setAdditional_sale(true);
                             } else {
                                 productCurrent.setAdditional_sale(false);
                             }
                             if (jmoment_Product.isSelected()) {
                                 productCurrent.setMoment_product(true);
                             } else {
                                 productCurrent.setMoment_product(false);
                             }
                             
                             productCurrent.setNumber_line(Integer.parseInt((jNumberLine.getText().isEmpty()) ? "0" : jNumberLine.getText()));
                             productCurrent.setNumber_column(Integer.parseInt((jNumberColumn.getText().isEmpty()) ? "0" : jNumberColumn.getText()));
                             productCurrent.setMax_line(Integer.parseInt((jMaxLine.getText().isEmpty()) ? "0" : jMaxLine.getText()));
                             
                              List<ProductSizeInfo> listSizes = new ArrayList<>();
                              if (existSize1) {
                                  if (productSize1 == null) {
                                      productSize1 = new ProductSizeInfo();
                                      productSize1.setName("size1");
                                      productSize1.setLabel_size(m_App.getProperties().getProperty("product.size1"));
                                  }
                                  productSize1.setPrice(Double.parseDouble((jpriceS1.getText().isEmpty()) ? "0.0" : jpriceS1.getText()));
                                  productSize1.setPrice_sp(Double.parseDouble((jpriceSpS1.getText().isEmpty()) ? "0.0" : jpriceSpS1.getText()));
                                  productSize1.setPrice_emp(Double.parseDouble((jpriceEmpS1.getText().isEmpty()) ? "0.0" : jpriceEmpS1.getText()));
                                  productSize1.setPrice_lv(Double.parseDouble((jpriceLvS1.getText().isEmpty()) ? "0.0" : jpriceLvS1.getText()));
                                  productSize1.setPrice_bar(Double.parseDouble((jpriceBarS1.getText().isEmpty()) ? "0.0" : jpriceBarS1.getText()));
                                  productSize1.setPrice_terasse(Double.parseDouble((jpriceTerasseS1.getText().isEmpty()) ? "0.0" : jpriceTerasseS1.getText()));
                                  productSize1.setPrice_happy_hour(Double.parseDouble((jpriceHappyS1.getText().isEmpty()) ? "0.0" : jpriceHappyS1.getText()));

                                  listSizes.add(productSize1);
                              }

                              if (existSize2) {
                                  if (productSize2 == null) {
                                      productSize2 = new ProductSizeInfo();
                                      productSize2.setName("size2");
                                      productSize2.setLabel_size(m_App.getProperties().getProperty("product.size2"));
                                  }
                                  productSize2.setPrice(Double.parseDouble((jpriceS2.getText().isEmpty()) ? "0.0" : jpriceS2.getText()));
                                  productSize2.setPrice_sp(Double.parseDouble((jpriceSpS2.getText().isEmpty()) ? "0.0" : jpriceSpS2.getText()));
                                  productSize2.setPrice_emp(Double.parseDouble((jpriceEmpS2.getText().isEmpty()) ? "0.0" : jpriceEmpS2.getText()));
                                  productSize2.setPrice_lv(Double.parseDouble((jpriceLvS2.getText().isEmpty()) ? "0.0" : jpriceLvS2.getText()));
                                  productSize2.setPrice_bar(Double.parseDouble((jpriceBarS3.getText().isEmpty()) ? "0.0" : jpriceBarS3.getText()));
                                  productSize2.setPrice_terasse(Double.parseDouble((jpriceTerasseS3.getText().isEmpty()) ? "0.0" : jpriceTerasseS3.getText()));
                                  productSize2.setPrice_happy_hour(Double.parseDouble((jpriceHappyS3.getText().isEmpty()) ? "0.0" : jpriceHappyS3.getText()));

                                  listSizes.add(productSize2);
                              }

                              if (existSize3) {
                                  if (productSize3 == null) {
                                      productSize3 = new ProductSizeInfo();
                                      productSize3.setName("size3");
                                      productSize3.setLabel_size(m_App.getProperties().getProperty("product.size3"));
                                  }
                                  productSize3.setPrice(Double.parseDouble((jpriceS3.getText().isEmpty()) ? "0.0" : jpriceS3.getText()));
                                  productSize3.setPrice_sp(Double.parseDouble((jpriceSpS3.getText().isEmpty()) ? "0.0" : jpriceSpS3.getText()));
                                  productSize3.setPrice_emp(Double.parseDouble((jpriceEmpS3.getText().isEmpty()) ? "0.0" : jpriceEmpS3.getText()));
                                  productSize3.setPrice_lv(Double.parseDouble((jpriceLvS3.getText().isEmpty()) ? "0.0" : jpriceLvS3.getText()));
                                  productSize3.setPrice_bar(Double.parseDouble((jpriceBarS3.getText().isEmpty()) ? "0.0" : jpriceBarS3.getText()));
                                  productSize3.setPrice_terasse(Double.parseDouble((jpriceTerasseS3.getText().isEmpty()) ? "0.0" : jpriceTerasseS3.getText()));
                                  productSize3.setPrice_happy_hour(Double.parseDouble((jpriceHappyS3.getText().isEmpty()) ? "0.0" : jpriceHappyS3.getText()));

                                  listSizes.add(productSize3);
                             }
                              productCurrent.setListSizes(listSizes);
                             
                             
                              if(AppLocal.licence.equals("venteDetail")){
                                  productCurrent.setQuantity(Double.parseDouble((jQuantity.getText().isEmpty())?"0.0":jQuantity.getText()));
                              }
                              
                               String unit = (String) listUnit.getSelectedItem();
                               if (unit != null) {
                                    productCurrent.setUnit(unit);
                               } else {
                                    productCurrent.setUnit("piece");
                               } 
                              
                            productCurrent.setWeight(Double.parseDouble((jPoids.getText().isEmpty())?"0.0":jPoids.getText()));
                            
                               m_dlSales.updateProduct(productCurrent,ingredientsItems,listOptionsChoisi,listCartesChoisi);                          
                               
                               m_jImagePro.setImage(null);
                               m_jImagePro.setPath(null);
                               
                               new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit Modifié.", 1500, NPosition.CENTER);

                           ProductInfoExt producttmp = productCurrent;
                           loadCatalog();
                           laodItem(producttmp);
               
            } catch (BasicException | IOException ex) {
                 LogToFile.log("sever", null, ex);
            } 
               
               }else{
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER); 
                } 
            }
            
        }
    }

    private void jDeleteProductsActionPerformed(ActionEvent evt) {
        try {
            if (productCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(getComponent(), "vous voulez vraiment supprimer ce Produit ?",
                        "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteProduct(productCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "Produit supprimé.",
                            1500, NPosition.CENTER);
                }
            } else if (categoryCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                        "vous voulez vraiment supprimer cette categorie?",
                        "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteCategory(categoryCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "Categorie supprimé.",
                            1500, NPosition.CENTER);
                }
            } else {
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        } catch (BasicException ex) {
            ex.printStackTrace();
            new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "une erreur est servenu.",
                    1500, NPosition.CENTER);
        }
    }

    private void m_jCodetypeActionPerformed(ActionEvent evt) {
    }

    private void jnameCategoryActionPerformed(ActionEvent evt) {
    }

    private void jListOptionsActionPerformed(ActionEvent evt) {
        SupplementInfo option = (SupplementInfo) jListOptions.getSelectedItem();
        if (option != null) {
            
            int found = -1;
            
            for (SupplementProduct optionChoisi : listOptionsChoisi) {
                if (option.getiD() == optionChoisi.getiD()) {
                    found = 1;
                }
            }
            if (found == -1) {
                SupplementProduct optionTmp = new SupplementProduct(option.getiD(),
                        option.getName(),
                        option.getHas_options(),
                        option.getMin_options(),
                        option.getMax_options(),
                        option.getIs_ingredient(),
                        option.getIsBold(),
                        option.getColor(),
                        option.getNumber_click(),
                        option.getPath(),
                        option.isOrder_name(),
                        false, false, false, false, option.getPrinter());
                listOptionsChoisi.add(optionTmp);
            }
            jListOptions.setSelectedItem(null);
            loadOptions();
        }

    }

    private void jListOptionsItemStateChanged(ItemEvent evt) {
    }

    private void jIsMenuActionPerformed(ActionEvent evt) {

    }

    private void jListCartesItemStateChanged(ItemEvent evt) {
    }

    private void jListCartesActionPerformed(ActionEvent evt) {
        CarteInfo plat = (CarteInfo) jListCartes.getSelectedItem();
        if (plat != null) {
            int found = -1;
            int index = 0;
            for (CarteOrderInfo carte : listCartesChoisi) {
                if (plat.getId() == carte.getId()) {
                    found = index;
                }
                index++;
            }
            if (found == -1) {
                listCartesChoisi.add(new CarteOrderInfo(plat.getId(),
                        plat.getName(),
                        plat.getSizeCarte(),
                        listCartesChoisi.size() + 1,
                        1,
                        null));
            } else {
                listCartesChoisi.get(found).setNumber_carte(listCartesChoisi.get(found).getNumber_carte() + 1);
            }
            jListCartes.setSelectedItem(null);
            loadPlats();
        }
    }

    private void jIsMenuItemStateChanged(ItemEvent evt) {
        if (!AppLocal.isVersionRetailSale()) {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                jTabbedPaneProdcut.setEnabledAt(4, true);
            } else {
                jTabbedPaneProdcut.setEnabledAt(4, false);
            }
        }
    }

    private void m_jUpMenuActionPerformed(ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) jtablePlats.getModel();
        int[] rows = jtablePlats.getSelectedRows();

        if (rows.length > 0 && rows[0] != 0) {

            model.moveRow(rows[0], rows[rows.length - 1], rows[0] - 1);
            jtablePlats.setRowSelectionInterval(rows[0] - 1, rows[rows.length - 1] - 1);

            CarteOrderInfo toMove = listCartesChoisi.get(rows[0]);
            CarteOrderInfo toReplace = listCartesChoisi.get(rows[0] - 1);
            toMove.setOrderCarte(rows[0]);
            toReplace.setOrderCarte(rows[0] + 1);
            listCartesChoisi.set(rows[0], toReplace);
            listCartesChoisi.set(rows[0] - 1, toMove);

        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }

    }

    private void m_jDownMenuActionPerformed(ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) jtablePlats.getModel();
        int[] rows = jtablePlats.getSelectedRows();

        if (rows.length > 0 && rows[0] != jtablePlats.getRowCount() - 1) {

            model.moveRow(rows[0], rows[rows.length - 1], rows[0] + 1);
            jtablePlats.setRowSelectionInterval(rows[0] + 1, rows[rows.length - 1] + 1);

            CarteOrderInfo toMove = listCartesChoisi.get(rows[0]);
            CarteOrderInfo toReplace = listCartesChoisi.get(rows[0] + 1);
            toMove.setOrderCarte(rows[0] + 2);
            toReplace.setOrderCarte(rows[0] + 1);
            listCartesChoisi.set(rows[0], toReplace);
            listCartesChoisi.set(rows[0] + 1, toMove);

        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    private void jIsLvItemStateChanged(ItemEvent evt) {
    }

    private void jIsLvActionPerformed(ActionEvent evt) {
    }

    private void jIsEmpItemStateChanged(ItemEvent evt) {
    }

    private void jIsEmpActionPerformed(ActionEvent evt) {
    }

    private void jIsSpItemStateChanged(ItemEvent evt) {
    }

    private void jIsSpActionPerformed(ActionEvent evt) {
    }

    private void jPreparedItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            jListprinters.setVisible(true);
        } else {
            jListprinters.setVisible(false);
        }
    }

    private void jyesTypeItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (jyesSize.isSelected()) {
                loadAllPrice();
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceTypeSize, BorderLayout.CENTER);
                jPanelPriceTypeSize.setVisible(true);
                jPanelPriceType.setVisible(false);
                jPanelPriceSize.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            } else {
                loadAllPrice();
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceType, BorderLayout.CENTER);
                jPanelPriceTypeSize.setVisible(false);
                jPanelPriceType.setVisible(true);
                jPanelPriceSize.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            }
        }
    }

    private void jnoTypeItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (jyesSize.isSelected()) {
                loadAllPrice();
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceSize, BorderLayout.CENTER);
                jPanelPriceTypeSize.setVisible(false);
                jPanelPriceType.setVisible(false);
                jPanelPriceSize.setVisible(true);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            } else {
                loadPaneProductRestau();
            }
        }
    }

    private void jpriceEmpJActionPerformed(ActionEvent evt) {
    }

    private void jpriceSpActionPerformed(ActionEvent evt) {
    }

    private void jpriceJuniorActionPerformed(ActionEvent evt) {
    }

    private void jpriceSpJActionPerformed(ActionEvent evt) {
    }

    private void jpriceLvJActionPerformed(ActionEvent evt) {
    }

    private void jnoSizeItemStateChanged(ItemEvent evt) {
        if (jyesType.isSelected()) {
            loadAllPrice();
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceType, BorderLayout.CENTER);
            jPanelPriceTypeSize.setVisible(false);
            jPanelPriceType.setVisible(true);
            jPanelPriceSize.setVisible(false);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        } else {
            loadPaneProductRestau();
        }
    }

    private void jyesSizeItemStateChanged(ItemEvent evt) {
        if (jyesType.isSelected()) {
            loadAllPrice();
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceTypeSize, BorderLayout.CENTER);
            jPanelPriceTypeSize.setVisible(true);
            jPanelPriceType.setVisible(false);
            jPanelPriceSize.setVisible(false);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        } else {
            loadAllPrice();
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceSize, BorderLayout.CENTER);
            jPanelPriceTypeSize.setVisible(false);
            jPanelPriceType.setVisible(false);
            jPanelPriceSize.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        }
    }

    private void jbtnProduitsActionPerformed(ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelProduct, BorderLayout.CENTER);

        jPanelProduct.setVisible(true);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(false);

        jPanelgestion.validate();
        jPanelgestion.repaint();

        jTitle.setText("Gestion des produits");

        jbtnProduits.setBackground(new Color(89, 171, 227));
        jbtnSupplement.setBackground(new Color(129, 207, 224));
        jbtnIngredient.setBackground(new Color(129, 207, 224));
        jbtnPlat.setBackground(new Color(129, 207, 224));
        try {

            listOptions = m_dlSales.getSupplements();
            jListOptions.removeAllItems();
            for (SupplementInfo option : listOptions) {
                jListOptions.addItem(option);
            }
            jListOptions.setSelectedItem(null);

            categoriesIngredient = m_dlSales.getIngredients();
            ingredientsToChoice = m_dlSales.getAllIngredientsItem();
            listCartes = m_dlSales.getCartes();
            jListCartes.removeAllItems();
            for (CarteInfo carte : listCartes) {
                jListCartes.addItem(carte);
            }
            jListCartes.setSelectedItem(null);
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
        if (!AppLocal.isVersionRetailSale()) {
            importProductsButton.setVisible(false);
        }

    }

    private void jbtnSupplementActionPerformed(ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelSupplement, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(true);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des suppléments");
        try {
            loadCatalogSupplement();
        } catch (BasicException | IOException ex) {
            LogToFile.log("sever", null, ex);
        }
        jbtnProduits.setBackground(new Color(129, 207, 224));
        jbtnSupplement.setBackground(new Color(89, 171, 227));
        jbtnIngredient.setBackground(new Color(129, 207, 224));
        jbtnPlat.setBackground(new Color(129, 207, 224));
    }

    private void jbtnPlatActionPerformed(ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelPlats, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(true);
        jPanelSupplement.setVisible(false);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des plats");
        try {
            categories = m_dlSales.getRootCategories();
            jlistBoxCategories.removeAllItems();
            for (CategoryInfo categorie : categories) {
                jlistBoxCategories.addItem(categorie);
            }
            loadCatalogPlat();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
        jlistBoxCategories.setSelectedItem(null);
        jbtnProduits.setBackground(new Color(129, 207, 224));
        jbtnSupplement.setBackground(new Color(129, 207, 224));
        jbtnIngredient.setBackground(new Color(129, 207, 224));
        jbtnPlat.setBackground(new Color(89, 171, 227));

    }

    private void jbtnIngredientActionPerformed(ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelIngredients, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(true);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(false);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des ingredients");
        try {
            indexIngredient = 0;
            loadCatalogIngredient();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
        jbtnProduits.setBackground(new Color(129, 207, 224));
        jbtnSupplement.setBackground(new Color(129, 207, 224));
        jbtnIngredient.setBackground(new Color(89, 171, 227));
        jbtnPlat.setBackground(new Color(129, 207, 224));

    }

    private void jAddGroupeIgrdientActionPerformed(ActionEvent evt) {
        jname.setText("Nom groupe ingredient");
        jNameGroupIngredient.setText("");
        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = true;
        addIngredient = false;
    }

    private void jAddIngredientsActionPerformed(ActionEvent evt) {
        jname.setText("Nom ingredient");
        jNameGroupIngredient.setText("");
        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = false;
        addIngredient = true;

    }

    private void jSaveIngredientActionPerformed(ActionEvent evt) {
        try {
            if (newElementIngredient) {
                if (addGroupeIngredient && !jNameGroupIngredient.getText().isEmpty()) {
                    SupplementInfo groupeIngrdient = new SupplementInfo();
                    groupeIngrdient.setName(jNameGroupIngredient.getText());
                    groupeIngrdient.setOrderSupplement(groupesIngredient.size());
                    groupeIngredientCurrent = m_dlSales.addGroupeIngredient(groupeIngrdient);
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "groupe des inredients ajouté avec success.",
                            1500, NPosition.CENTER);
                } else if (addIngredient && !jNameGroupIngredient.getText().isEmpty() && groupeIngredientCurrent != null) {
                    SupplementItemInfo ingredient = new SupplementItemInfo();
                    ingredient.setName(jNameGroupIngredient.getText());
                    ingredient.setId_supplement(groupeIngredientCurrent.getiD());
                    ingredient.setOrderItem(listIngredients.size());
                    m_dlSales.addIngredient(ingredient);
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "inredient ajouté avec success.",
                            1500, NPosition.CENTER);
                } else {
                    new NotifyWindow(new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "merci d'introduir les champs necessaires.",
                            1500, NPosition.CENTER);
                }
            } else if (existElementIngredient) {
                if (ingredientItemCurrent != null && !jNameGroupIngredient.getText().isEmpty()) {
                    m_dlSales.updateIngredient(jNameGroupIngredient.getText(), ingredientItemCurrent.getiD());
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "les modifications sont enregistrés.",
                            1500, NPosition.CENTER);
                } else if (groupeIngredientCurrent != null && !jNameGroupIngredient.getText().isEmpty()) {
                    m_dlSales.updateGroupeIngredient(jNameGroupIngredient.getText(), groupeIngredientCurrent.getiD());
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "les modifications sont enregistrés.",
                            1500, NPosition.CENTER);
                }else{
                                        
                                         new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "merci d'introduir les champs necessaires.",
                            1500, NPosition.CENTER);
                }

            }
        } catch (BasicException ex) {
            ex.printStackTrace();
            new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "une erreur est servenu.",
                    1500, NPosition.CENTER);
        } catch (SQLException ex) {
            LogToFile.log("sever", null, ex);
        }

    }
    
     private void jDeleteIngredientActionPerformed(java.awt.event.ActionEvent evt) {                                                
        try {    
          if(ingredientItemCurrent != null){
              int dialogButton = JOptionPane.YES_NO_OPTION;
              int dialogResult = JOptionPane.showConfirmDialog(getComponent(),"vous voulez vraiment supprimer cet ingredient?","Suppression",dialogButton);
              if (dialogResult == JOptionPane.YES_OPTION) {
                  m_dlSales.deleteIngredient(ingredientItemCurrent.getiD());
                  new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "ingredient supprimé.", 1500, NPosition.CENTER);
                  loadCatalogIngredient();
              }
          }else{
              if(groupeIngredientCurrent != null){
                  int dialogButton = JOptionPane.YES_NO_OPTION;
                  int dialogResult = JOptionPane.showConfirmDialog(getComponent(),"vous voulez vraiment supprimer ce groupe ingredient?","Suppression",dialogButton);
                  if (dialogResult ==  JOptionPane.YES_OPTION) {
                      m_dlSales.deleteGroupeIngredient(groupeIngredientCurrent.getiD());
                      groupeIngredientCurrent = null;
                      loadCatalogIngredient();
                      new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "groupe ingredient supprimé.", 1500, NPosition.CENTER);
                  }
              }else{
                  Toolkit.getDefaultToolkit().beep();
              }    
          }  
        
        } catch (BasicException ex) {
            ex.printStackTrace();
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
        }                                           
    }                                          
     
   private void jNameGroupIngredientActionPerformed(java.awt.event.ActionEvent evt) {                                                     
        
    }                                                    

  
    

  
    
    
    ////////PLATS ////////////////////
   
    
    private void jAddPlatsActionPerformed(java.awt.event.ActionEvent evt) {                                          
              
         existElementPlat = false;
         newElementPlat = true;
         jNamePlat.setText("");
         jlistBoxCategories.setSelectedItem(null);
         listSizes.setSelectedItem(null);
         products.clear();
         productsPlat.clear();
         modelItems.setRowCount(0);
         modelPlatsItems.setRowCount(0);
         
    }                                         

   private void jSavePlatActionPerformed(java.awt.event.ActionEvent evt) {                                          
        
         if(newElementPlat){
             try {
                 
                 if(!jNamePlat.getText().isEmpty()){
                     SizeInfo sizeCarte = (SizeInfo) listSizes.getSelectedItem();
                     if(sizeCarte != null){
                         m_dlSales.addCarte(jNamePlat.getText(), sizeCarte.getName(), productsPlat);
                     }else{
                         m_dlSales.addCarte(jNamePlat.getText(), null, productsPlat);
                     }
                     new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "plat ajouté.", 1500, NPosition.CENTER); 
                     loadCatalogPlat();
                     
                 }else{
                     new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER); 
                 }
                 
             } catch (BasicException ex) {
                 ex.printStackTrace();
                 new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER); 
             }
         }else{
             
             try {
                 
                 if(!jNamePlat.getText().isEmpty()){
                     platCurrent.setName(jNamePlat.getText());
                     SizeInfo sizeCarte = (SizeInfo) listSizes.getSelectedItem();
                     if(sizeCarte != null){
                         platCurrent.setSizeCarte(sizeCarte.getName());
                     }else{
                         platCurrent.setSizeCarte(null);
                     }
                     
                     m_dlSales.updatePlat(platCurrent,productsPlat);
                     new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés Plat.", 1500, NPosition.CENTER); 
                     loadCatalogPlat();
                     
                 }else{
                     new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER); 
                 }   
             } catch (BasicException ex) {
                 ex.printStackTrace();
                 new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER); 
             }
         }
    }                                         

    
    private void jDeletePlatActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        if(platCurrent != null){
        try {
            int dialogButton = JOptionPane.YES_NO_OPTION;
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),"vous voulez vraiment supprimer ce Plat ?","Suppression",dialogButton);
            if (dialogResult == JOptionPane.YES_OPTION) {
                m_dlSales.deleteCarte(platCurrent.getId());
                loadCatalog();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Plat supprimé.", 1500, NPosition.CENTER);  
            }
        } catch (BasicException ex) {
            ex.printStackTrace();
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER); 
        }
        }else{
            Toolkit.getDefaultToolkit().beep();
        }
    }                                       
    
    private void jlistBoxCategoriesItemStateChanged(java.awt.event.ItemEvent evt) {                                                    
        
    }                                                   

    private void jlistBoxCategoriesActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        CategoryInfo category = (CategoryInfo) jlistBoxCategories.getSelectedItem();
        categoryCurrentPlats = category;
        loadProducts(category);
        
    }                                                  

    private void jbtnAdd1PlatActionPerformed(java.awt.event.ActionEvent evt) {                                             
       int index = jtableItemsPlats.getSelectedRow();
       if(index != -1){
          productsPlat.add(products.get(index));
          loadProductsPlat();
          loadProducts(categoryCurrentPlats);
       }
    }                                            

    private void jbtnDeleteAllPlatsActionPerformed(java.awt.event.ActionEvent evt) {                                               
     
        productsPlat.clear();
        modelPlatsItems.setRowCount(0);
        loadProducts(categoryCurrentPlats);
        
    }                                              

    private void jbtnAddAllPlatActionPerformed(java.awt.event.ActionEvent evt) {                                               
       
        for(ProductInfoExt product : products){
            productsPlat.add(product);
        }
        loadProductsPlat();
        loadProducts(categoryCurrentPlats);
        
    }                                              

    private void jbtnDelete1PlatActionPerformed(java.awt.event.ActionEvent evt) {                                                
        int index = jtableitemsGPlats.getSelectedRow();
        if(index != -1){
          productsPlat.remove(index);
          loadProductsPlat();
          loadProducts(categoryCurrentPlats);
        }
    }                                               

  
  
  
    ////////Supplements/////////////////// 
    
    
    private void jAddGroupeOptionActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        jEditSupplement.removeAll();
        jEditSupplement.add(jPanelGroupeSupplement,BorderLayout.CENTER);
        jEditSupplement.validate();
        jPanelSupplementEdit.setVisible(false);
        jPanelGroupeSupplement.setVisible(true);
        colorOption = null;
        jNumberClick.setText("1");
        jNameGroupeSupplement.setText("");
        jminOptions.setText("");
        jmaxOptions.setText("");
        listPrinterGOption.setVisible(false);
        preparedGOption.setSelected(false);
        jCheckhasOptions.setSelected(false);
        jCheckhasBold.setSelected(false);
        jCheckDisplayFree.setSelected(false);
        jOrderAlfa.setSelected(false);
        jMultipleGO.setSelected(false);
        jNameSupplement.setText("");
        existElementOption = false;
        newElementOption = true;
        addGroupeSupplement = true;
        addSupplement = false;
        jLabelmaxOptions.setVisible(false);
        jLabelminOptions.setVisible(false);
        jminOptions.setVisible(false);
        jmaxOptions.setVisible(false);
        m_jImageOption.setImage(null);
        m_jImageOption.setPath(null); 
      
    }                                                

   private void jAddSupplementsActionPerformed(java.awt.event.ActionEvent evt) {                                            
       
         jEditSupplement.removeAll();
         jEditSupplement.add(jPanelSupplementEdit,BorderLayout.CENTER);
         jEditSupplement.validate();
         jPanelSupplementEdit.setVisible(true);
         jPanelGroupeSupplement.setVisible(false);
         jNameSupplement.setText("");
         jPriceSupplement.setText("");
         jpriceJOption.setText("");
         jPriceSOption.setText("");
         JpriceMOption.setText("");
         jManySizeOption.setSelected(false);
         hidden_borne_option.setSelected(false);
         jPanelPricesOption.setVisible(false);
         listBoxSupplements.setSelectedItem(groupeOptionCurrent);
         existElementOption = false;
         newElementOption = true;
         addGroupeSupplement = false;
         addSupplement = true;
         m_jImageSupplement.setImage(null);
         m_jImageSupplement.setPath(null);
    }

    private void jSaveSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSaveSupplementActionPerformed
		try {
			if (newElementOption) {
				if (addGroupeSupplement && !jNameGroupeSupplement.getText().isEmpty()) { // ajouter groupe option
					SupplementInfo groupeOption = new SupplementInfo();
					groupeOption.setName(jNameGroupeSupplement.getText());
					groupeOption.setColor(colorOption);
					int numberClick = Integer.parseInt((jNumberClick.getText().isEmpty()) ? "1" : jNumberClick.getText());
					groupeOption.setNumber_click(numberClick);
					if (jCheckhasOptions.isSelected()) {
						int minOption = Integer.parseInt((jminOptions.getText().isEmpty()) ? "0" : jminOptions.getText());
						int maxOption = Integer
								.parseInt((jmaxOptions.getText().isEmpty()) ? "20" : jmaxOptions.getText());
						groupeOption.setHas_options(true);
						groupeOption.setMax_options(maxOption);
						groupeOption.setMin_options(minOption);
					} else {
						groupeOption.setHas_options(false);
						groupeOption.setMax_options(20);
						groupeOption.setMin_options(0);
					}
					if (preparedGOption.isSelected()){
						groupeOption.setPrepared(true);
						PrinterInfo printertmp =(PrinterInfo) listPrinterGOption.getSelectedItem();
						if(printertmp!=null)
							groupeOption.setPrinter(printertmp.getId());
						else
							groupeOption.setPrinter(-1);
					}else{
						groupeOption.setPrepared(false);
						groupeOption.setPrinter(-1);
					}

					if (jCheckhasBold.isSelected())
						groupeOption.setIsBold(true);
					else
						groupeOption.setIsBold(false);

					if (jCheckDisplayFree.isSelected())
						groupeOption.setDisplay_free(true);
					else
						groupeOption.setDisplay_free(false);

					if (jOrderAlfa.isSelected())
						groupeOption.setOrder_name(true);
					else
						groupeOption.setOrder_name(false);

					if (jMultipleGO.isSelected())
						groupeOption.setMultiple_category(true);
					else
						groupeOption.setMultiple_category(false);
					
					groupeOption.setOrderSupplement(groupesOptions.size());

					String path = m_jImageOption.getPath();
					if (path != null) {
						File directory = m_FilerUtils
								.getFileFullPath("images/options");
						FileUtils.forceMkdir(directory);
						String url = directory.getPath();
						File dest = new File(url + "/" + jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
						groupeOption.setPath(jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
					} else
						groupeOption.setPath(null);

					groupeOption.setIs_ingredient(false);
					groupeOptionCurrent = m_dlSales.addGroupeOption(groupeOption);
					m_jImageOption.setImage(null);
					m_jImageOption.setPath(null);
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"groupe des options ajouté avec success.", 1500, NPosition.CENTER);
					loadCatalogSupplement();

				} else if (addSupplement && !jNameSupplement.getText().isEmpty() && (groupeOptionCurrent != null)) {
					// ajouter une option
					double price= Double.parseDouble((jPriceSupplement.getText().isEmpty()) ? "0.0" : jPriceSupplement.getText());
					SupplementInfo groupeOption =(SupplementInfo) listBoxSupplements.getSelectedItem();
					SupplementItemInfo option =  new SupplementItemInfo();
					option.setName(jNameSupplement.getText());
					option.setPrice(price);
					option.setPrice_junior(Double.parseDouble((jpriceJOption.getText().isEmpty()) ? "0.0" : jpriceJOption.getText()));
					option.setPrice_senior(Double.parseDouble((jPriceSOption.getText().isEmpty()) ? "0.0" : jPriceSOption.getText()));
					option.setPrice_mega(Double.parseDouble((JpriceMOption.getText().isEmpty()) ? "0.0" : JpriceMOption.getText()));
					option.setPrice_size1(Double.parseDouble((jpriceS1Option.getText().isEmpty()) ? "0.0" : jpriceS1Option.getText()));
					option.setPrice_size2(Double.parseDouble((jpriceS2Option.getText().isEmpty()) ? "0.0" : jpriceS2Option.getText()));
					option.setPrice_size3(Double.parseDouble((jpriceS3Option.getText().isEmpty()) ? "0.0" : jpriceS3Option.getText()));
					if(jManySizeOption.isSelected())
						option.setMany_size(true);
					else 
						option.setMany_size(false);

					if(hidden_borne_option.isSelected())
						option.setHidden_borne(true);
					else
						option.setHidden_borne(false);
                     
					option.setId_supplement(groupeOption.getiD());
					option.setOrderItem(supplements.size());

					String path = m_jImageSupplement.getPath();
					if (path != null) {
						File directory = m_FilerUtils
								.getFileFullPath("images/supplements");
						FileUtils.forceMkdir(directory);
						String url = directory.getPath();
						File dest = new File(url + "/" + jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
							option.setPath(jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
					} else
						option.setPath(null);

					option.setRemoved(false);
					m_dlSales.addOption(option);
					m_jImageSupplement.setImage(null);
					m_jImageSupplement.setPath(null);
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"option ajouté avec success.", 1500, NPosition.CENTER);

				} else
					new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
							 "merci d'introduir les champs necessaires.", 1500, NPosition.CENTER);

			} else if (existElementOption) {
				if ((optionCurrent != null) && (!jNameSupplement.getText().isEmpty())) {
					// modifier une option
                    double price= Double.parseDouble((jPriceSupplement.getText().isEmpty()) ? "0.0" : jPriceSupplement.getText());
					SupplementInfo groupeOption =(SupplementInfo) listBoxSupplements.getSelectedItem();
					optionCurrent.setName(jNameSupplement.getText());
					optionCurrent.setPrice(price);
					optionCurrent.setPrice_junior(Double.parseDouble((jpriceJOption.getText().isEmpty()) ? "0.0" : jpriceJOption.getText()));
					optionCurrent.setPrice_senior(Double.parseDouble((jPriceSOption.getText().isEmpty()) ? "0.0" : jPriceSOption.getText()));
					optionCurrent.setPrice_mega(Double.parseDouble((JpriceMOption.getText().isEmpty()) ? "0.0" : JpriceMOption.getText()));
					optionCurrent.setPrice_size1(Double.parseDouble((jpriceS1Option.getText().isEmpty()) ? "0.0" : jpriceS1Option.getText()));
					optionCurrent.setPrice_size2(Double.parseDouble((jpriceS2Option.getText().isEmpty()) ? "0.0" : jpriceS2Option.getText()));
					optionCurrent.setPrice_size3(Double.parseDouble((jpriceS3Option.getText().isEmpty()) ? "0.0" : jpriceS3Option.getText()));
					if(jManySizeOption.isSelected())
						optionCurrent.setMany_size(true);
					else
						optionCurrent.setMany_size(false);

					if(hidden_borne_option.isSelected())
						optionCurrent.setHidden_borne(true);
					else
						optionCurrent.setHidden_borne(false);

					optionCurrent.setId_supplement(groupeOption.getiD());   
					
					String path = m_jImageSupplement.getPath();
					if (path != null) {
						File directory = m_FilerUtils
								.getFileFullPath("images/supplements");
						FileUtils.forceMkdir(directory);
						String url = directory.getPath();
						File dest = new File(url + "/" + jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
							optionCurrent.setPath(jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
					} else if (m_jImageSupplement.getImage() == null)
						optionCurrent.setPath(null);
					m_dlSales.updateOption(optionCurrent);
					m_jImageSupplement.setImage(null);
					m_jImageSupplement.setPath(null);
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"les modifications sont enregistrés.",
							1500, NPosition.CENTER);

				} else if ((groupeOptionCurrent != null) && (!jNameGroupeSupplement.getText().isEmpty())) {
					groupeOptionCurrent.setName(jNameGroupeSupplement.getText());
					groupeOptionCurrent.setColor(colorOption);
					int numberClick = Integer.parseInt((jNumberClick.getText().isEmpty()) ? "1" : jNumberClick.getText());
					groupeOptionCurrent.setNumber_click(numberClick);
					if (jCheckhasOptions.isSelected()) {
						int minOption = Integer.parseInt((jminOptions.getText().isEmpty()) ? "0" : jminOptions.getText());
						int maxOption = Integer
								.parseInt((jmaxOptions.getText().isEmpty()) ? "20" : jmaxOptions.getText());
						groupeOptionCurrent.setHas_options(true);
						groupeOptionCurrent.setMax_options(maxOption);
						groupeOptionCurrent.setMin_options(minOption);
					} else {
						groupeOptionCurrent.setHas_options(false);
						groupeOptionCurrent.setMax_options(20);
						groupeOptionCurrent.setMin_options(0);
					}
					if (preparedGOption.isSelected()){
						groupeOptionCurrent.setPrepared(true);
						PrinterInfo printertmp =(PrinterInfo) listPrinterGOption.getSelectedItem();
						if(printertmp!=null)
							groupeOptionCurrent.setPrinter(printertmp.getId());
						else 
							groupeOptionCurrent.setPrinter(-1);
					}else{
						groupeOptionCurrent.setPrepared(false);
						groupeOptionCurrent.setPrinter(-1);
					}

					if (jCheckhasBold.isSelected())
						groupeOptionCurrent.setIsBold(true);
					else
						groupeOptionCurrent.setIsBold(false);

					if (jCheckDisplayFree.isSelected())
						groupeOptionCurrent.setDisplay_free(true);
					else
						groupeOptionCurrent.setDisplay_free(false);

					if (jOrderAlfa.isSelected())
						groupeOptionCurrent.setOrder_name(true);
					else
						groupeOptionCurrent.setOrder_name(false);

					if (jMultipleGO.isSelected())
						groupeOptionCurrent.setMultiple_category(true);
					else
						groupeOptionCurrent.setMultiple_category(false);
					
					String path = m_jImageOption.getPath();
					if (path != null) {
						File directoryU = m_FilerUtils
								.getFileFullPath("images/options");
						FileUtils.forceMkdir(directoryU);
						String url = directoryU.getPath();
						File dest = new File(url + "/" + jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
						groupeOptionCurrent.setPath(jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
					} else if (m_jImageOption.getImage() == null)
						groupeOptionCurrent.setPath(null);

					m_dlSales.updateGroupeOption(groupeOptionCurrent);
					m_jImageOption.setImage(null);
					m_jImageOption.setPath(null);
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"les modifications sont enregistrés.",
							1500, NPosition.CENTER);

				} else
					new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
							 "merci d'introduir les champs necessaires.", 1500, NPosition.CENTER);

			}
		} catch (BasicException ex) {
			ex.printStackTrace();
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                     "une erreur est servenu.", 1500, NPosition.CENTER);
        } catch (SQLException ex) {
            LogToFile.log("sever",null, ex);
		} catch (IOException ex) {
			 LogToFile.log("sever",null, ex);
		}
	}// GEN-LAST:event_jSaveSupplementActionPerformed

    private void jDeleteSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jDeleteSupplementActionPerformed
		try {
			if (optionCurrent != null) {
				int dialogButton = 0;
				int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer cet option?",
						"Suppression", dialogButton);
				if (dialogResult == 0) {
					m_dlSales.deleteOption(optionCurrent.getiD());
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"option supprimé.", 1500, NPosition.CENTER);
				}
			}else if(groupeOptionCurrent!=null){
				int dialogButton = 0;
				int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer ce groupe option?",
						"Suppression", dialogButton);
				if (dialogResult == 0) {
					m_dlSales.deleteGroupeOption(groupeOptionCurrent.getiD());
					groupeOptionCurrent = null;
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"groupe des options supprimé.", 1500, NPosition.CENTER);
				}
			}else {
				Toolkit.getDefaultToolkit().beep();
			}

		} catch (BasicException ex) {
			ex.printStackTrace();
			new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
					 "une erreur est servenu.", 1500, NPosition.CENTER);
		} catch (IOException ex) {
			LogToFile.log("sever", null, ex);
		}
	}// GEN-LAST:event_jDeleteSupplementActionPerformed

    private void jNameSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jNameSupplementActionPerformed
	}// GEN-LAST:event_jNameSupplementActionPerformed

    private void listBoxSupplementsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_listBoxSupplementsActionPerformed
		SupplementInfo supp = (SupplementInfo) listBoxSupplements.getSelectedItem();
	}// GEN-LAST:event_listBoxSupplementsActionPerformed

    private void jNameGroupeSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jNameGroupeSupplementActionPerformed
	}// GEN-LAST:event_jNameGroupeSupplementActionPerformed

    private void jCheckhasOptionsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jCheckhasOptionsItemStateChanged
		if (evt.getSource().equals(jCheckhasOptions) && evt.getStateChange() == ItemEvent.SELECTED) {
			jLabelmaxOptions.setVisible(true);
			jLabelminOptions.setVisible(true);
			jminOptions.setVisible(true);
			jmaxOptions.setVisible(true);
		} else {
			jLabelmaxOptions.setVisible(false);
			jLabelminOptions.setVisible(false);
			jminOptions.setVisible(false);
			jmaxOptions.setVisible(false);
		}
	}// GEN-LAST:event_jCheckhasOptionsItemStateChanged

    private void jCheckhasOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckhasOptionsActionPerformed
	}// GEN-LAST:event_jCheckhasOptionsActionPerformed

    private void jmaxOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmaxOptionsActionPerformed
	}// GEN-LAST:event_jmaxOptionsActionPerformed

    private void m_jPriceBuyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_m_jPriceBuyActionPerformed
	}// GEN-LAST:event_m_jPriceBuyActionPerformed

    private void m_jNameFocusLost(FocusEvent evt) {//GEN-FIRST:event_m_jNameFocusLost
	}// GEN-LAST:event_m_jNameFocusLost

    private void jPreparedActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jPreparedActionPerformed
	}// GEN-LAST:event_jPreparedActionPerformed

    private void jCloneProductsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jCloneProductsActionPerformed
		 if (productCurrent != null) {
			try {
				productCurrent.setOrder_item(listItems.size());
				productCurrent.setName(productCurrent.getName() + " copie");
				m_dlSales.addProduct(productCurrent, m_dlSales.getIngredientsByProducts(productCurrent.getID()),
				 m_dlSales.getSupplementsByProduct(productCurrent.getID()),m_dlSales.getCartesByItem(productCurrent.getID()));
				new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
						"Produit ajouté.", 1500, NPosition.CENTER);
				loadCatalog();
                productCurrent = listItems.get(listItems.size() - 1);
                laodItem(productCurrent);
				 
			} catch (BasicException|SQLException ex) {
				ex.printStackTrace();
				new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
						"Une erreur est servenu.", 1500, NPosition.CENTER);
			}

		}
	}// GEN-LAST:event_jCloneProductsActionPerformed

    private void jchangeColorProductActionPerformed(java.awt.event.ActionEvent evt) {
		Color newColor;
		Color oldColor;
		if (colorProduct != null) {
			String tabColor[] = colorProduct.split(",");
			oldColor = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
					Integer.parseInt(tabColor[2]));
		} else
			oldColor = new Color(137, 196, 244);
		newColor = JColorChooser.showDialog(this.getComponent(), "Choose Background Color", oldColor);
		if (newColor != null)
			colorProduct = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();

		if ((!newElement) && (productCurrent != null)) {
			try {
				productCurrent.setColor(colorProduct);
				//-----------update color-----------//
				m_dlSales.updateColorProduct(productCurrent);
                ProductInfoExt producttmp = productCurrent;
                loadCatalog();
                laodItem(producttmp);
			} catch (BasicException ex) {
                LogToFile.log("sever",null, ex);
            }

		}
	}

    private void jchangeColorCategoryActionPerformed(java.awt.event.ActionEvent evt) {
		Color newColor;
		Color oldColor;
		if (colorCategory != null) {
			String tabColor[] = colorCategory.split(",");
			oldColor = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
					Integer.parseInt(tabColor[2]));
		} else
			oldColor = new Color(137, 196, 244);
		newColor = JColorChooser.showDialog(this.getComponent(), "Choose Background Color", oldColor);
		if (newColor != null)
			colorCategory = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();

		if ((!newElement) && (categoryCurrent != null)) {
			try {
				categoryCurrent.setColor(colorCategory);
				//------------ update color -----------------//
				m_dlSales.updateColorCatgory(categoryCurrent);
				loadCatalog();

			} catch (BasicException ex) {
                LogToFile.log("sever",null, ex);
            }

		}
	}

    /**
     * This method get called when a product have been selected to
     *  make down it pose in the list
     */
    private void jdownProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownActionPerformed
        if(productCurrent != null){
            int index = -1;
            for (int i = 0; i < listItems.size(); i++) {
                if(productCurrent.getID() == listItems.get(i).getID()){
                    index = i;
                    break;
                }
            }
            ProductInfoExt producttmp = this.productCurrent;
            listItems.set(index, listItems.get(index - 1));
            listItems.set((index - 1),productCurrent );            
            int j = 0;
            for (ProductInfoExt item : listItems) {
                item.setOrder_item(j);
                j++;
            }
            try {
                m_dlSales.updatePositionProduct(listItems);
                loadCatalog();
                this.laodItem(producttmp);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jdownActionPerformed

    /**
     * This method get called when a product have been selected to
     *  make up it pose in the list
     */
    private void jupProductActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupActionPerformed
        if(productCurrent != null){
            int index = -1;
            for (int i = 0; i < listItems.size(); i++) {
                if(productCurrent.getID() == listItems.get(i).getID()){
                    index = i;
                    break;
                }
            }
            ProductInfoExt producttmp = productCurrent;
            listItems.set(index, listItems.get(index + 1));
            listItems.set((index + 1),productCurrent );
            int j = 0;
            for (ProductInfoExt item : listItems) {
                item.setOrder_item(j);
                j++;
            }
            try {
                m_dlSales.updatePositionProduct(listItems);
                loadCatalog();
                this.laodItem(producttmp);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jupActionPerformed

    /**
     * This method get called when a categorie have been selected to
     *  make up it pose in the list
     */
    private void jupCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupCActionPerformed
        if(categoryCurrent != null){
            int index = -1;
            for (int i = 0; i < categories.size(); i++) {
                if(categoryCurrent.getID() == categories.get(i).getID()){
                    index = i;
                    break;
                }
            }
            categories.set(index, categories.get(index + 1));
            categories.set((index + 1),categoryCurrent );
            int j = 0;
            for (CategoryInfo item : categories) {
                item.setOrdercategory(j);
                j++;
            }
            try {
                m_dlSales.updatePositionCategory(categories);
                loadCatalog();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jupCActionPerformed

    /**
     * This method get called when a categorie have been selected to
     *  make down it pose in the list
     */
    private void jdownCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownCActionPerformed
        if(categoryCurrent != null){
            int index = -1;
            for (int i = 0; i < categories.size(); i++) {
                if(categoryCurrent.getID() == categories.get(i).getID()){
                    index = i;
                    break;
                }
            }
            categories.set(index, categories.get(index - 1));
            categories.set((index - 1),categoryCurrent );
            int j = 0;
            for (CategoryInfo item : categories) {
                item.setOrdercategory(j);
                j++;
            }
            try {
                m_dlSales.updatePositionCategory(categories);
                loadCatalog();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jdownCActionPerformed

    /**
     * This method get called when a ingredinet have been selected to
     *  make up it pose in the list
     */
    private void jupIngredientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupIngredientActionPerformed
        if(ingredientItemCurrent != null){
            int index = -1;
            for (int i = 0; i < listIngredients.size(); i++) {
                if(ingredientItemCurrent.getiD() == listIngredients.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            listIngredients.set(index, listIngredients.get(index + 1));
            listIngredients.set((index + 1),ingredientItemCurrent );
            SupplementItemInfo ingredientTmp = this.ingredientItemCurrent;
            int j = 0;
            for (SupplementItemInfo item : listIngredients) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(listIngredients);
                loadCatalogIngredient();
                loadItemIngredient(ingredientTmp);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jupIngredientActionPerformed

    /**
     * This method get called when a ingredient have been selected to
     *  make down it pose in the list
     */
    private void jdownIngredientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownIngredientActionPerformed
        if(ingredientItemCurrent != null){
            int index = -1;
            for (int i = 0; i < listIngredients.size(); i++) {
                if(ingredientItemCurrent.getiD() == listIngredients.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            listIngredients.set(index, listIngredients.get(index - 1));
            listIngredients.set((index - 1),ingredientItemCurrent );
            SupplementItemInfo ingredientTmp = this.ingredientItemCurrent;
            int j = 0;
            for (SupplementItemInfo item : listIngredients) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(listIngredients);
                loadCatalogIngredient();
                loadItemIngredient(ingredientTmp);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jdownIngredientActionPerformed

    /**
     * This method get called when a group of ingredient have been selected to
     *  make up it pose in the list
     */
    private void jupGIngredientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupGIgedientActionPerformed
        if(groupeIngredientCurrent != null){
            int index = -1;
            for (int i = 0; i < groupesIngredient.size(); i++) {
                if(groupeIngredientCurrent.getiD() == groupesIngredient.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            groupesIngredient.set(index, groupesIngredient.get(index + 1));
            groupesIngredient.set((index + 1),groupeIngredientCurrent );
            int j = 0;
            for (SupplementInfo item : groupesIngredient) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesIngredient);
                loadCatalogIngredient();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jupGIgedientActionPerformed

    /**
     * This method get called when a group of ingredient have been selected to
     *  make down it pose in the list
     */
    private void jdownGIngredientActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownGIngredientActionPerformed
        if(groupeIngredientCurrent != null){
            int index = -1;
            for (int i = 0; i < groupesIngredient.size(); i++) {
                if(groupeIngredientCurrent.getiD() == groupesIngredient.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            groupesIngredient.set(index, groupesIngredient.get(index - 1));
            groupesIngredient.set((index - 1),groupeIngredientCurrent );
            int j = 0;
            for (SupplementInfo item : groupesIngredient) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesIngredient);
                loadCatalogIngredient();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jdownGIngredientActionPerformed

    /**
     * This method get called when a group of option have been selected to
     *  make up it pose in the list
     */
    private void jupGOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupGSupplementActionPerformed
        if(groupeOptionCurrent != null){
            int index = -1;
            for (int i = 0; i < groupesOptions.size(); i++) {
                if(groupeOptionCurrent.getiD() == groupesOptions.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            groupesOptions.set(index, groupesOptions.get(index + 1));
            groupesOptions.set((index + 1),groupeOptionCurrent );
            int j = 0;
            for (SupplementInfo item : groupesOptions) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesOptions);
                loadCatalogSupplement();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            } catch (IOException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jupGSupplementActionPerformed

    /**
     * This method get called when a group of option have been selected to
     *  make down it pose in the list
     */
    private void jdownGOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownGSupplementActionPerformed
        if(groupeOptionCurrent != null){
            int index = -1;
            for (int i = 0; i < groupesOptions.size(); i++) {
                if(groupeOptionCurrent.getiD() == groupesOptions.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            groupesOptions.set(index, groupesOptions.get(index - 1));
            groupesOptions.set((index - 1),groupeOptionCurrent );
            int j = 0;
            for (SupplementInfo item : groupesOptions) {
                item.setOrderSupplement(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSupplement(groupesOptions);
                loadCatalogSupplement();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            } catch (IOException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jdownGSupplementActionPerformed

    /**
     * This method get called when a option have been selected to
     *  make up it pose in the list
     */
    private void jupOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jupSupplementActionPerformed
        if(optionCurrent != null){
            int index = -1;
            for (int i = 0; i < supplements.size(); i++) {
                if(optionCurrent.getiD() == supplements.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            SupplementItemInfo optionTmp = this.optionCurrent;
            supplements.set(index, supplements.get(index + 1));
            supplements.set((index + 1),optionCurrent );
            int j = 0;
            for (SupplementItemInfo item : supplements) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(supplements);
                loadCatalogSupplement();
                loadItemOption(optionTmp);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            } catch (IOException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jupSupplementActionPerformed

    /**
     * This method get called when a option have been selected to
     *  make down it pose in the list
     */
    private void jdownOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jdownSupplementActionPerformed
        if(optionCurrent != null){
            int index = -1;
            for (int i = 0; i < supplements.size(); i++) {
                if(optionCurrent.getiD() == supplements.get(i).getiD()){
                    index = i;
                    break;
                }
            }
            SupplementItemInfo optionTmp = this.optionCurrent;
            supplements.set(index, supplements.get(index - 1));
            supplements.set((index - 1),optionCurrent );
            int j = 0;
            for (SupplementItemInfo item : supplements) {
                item.setOrderItem(j);
                j++;
            }
            try {
                m_dlSales.updatePositionSuppItem(supplements);
                loadCatalogSupplement();
                loadItemOption(optionTmp);
            } catch (BasicException | IOException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }//GEN-LAST:event_jdownSupplementActionPerformed

    private void jListTaxesSPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jListTaxesSPActionPerformed
     
    }//GEN-LAST:event_jListTaxesSPActionPerformed

    //show the label printers only when the label can be printed
    private void jprintLabelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jprintLabelItemStateChanged

        if (evt.getStateChange() == evt.SELECTED) {
            jListprintersLabel.setVisible(true);
        } else {
            jListprintersLabel.setVisible(false);
        }
    }//GEN-LAST:event_jprintLabelItemStateChanged

    private void jprintLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jprintLabelActionPerformed
    }//GEN-LAST:event_jprintLabelActionPerformed

    //Check if the item is to be written in bold character
    private void jCheckhasBoldItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jCheckhasBoldItemStateChanged
        if (evt.getSource().equals(jCheckhasBold)) {
            if (evt.getStateChange() == evt.SELECTED) {
                jCheckhasBold.setFont(new java.awt.Font("Tahoma", 1, 12));
            } else {
                jCheckhasBold.setFont(new java.awt.Font("Tahoma", 0, 12));
            }
        }else{
            jCheckhasBold.setFont(new java.awt.Font("Tahoma", 0, 12));
        }
        
    }// GEN-LAST:event_jCheckhasBoldItemStateChanged

    private void jCheckhasBoldActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jCheckhasBoldActionPerformed

    }// GEN-LAST:event_jCheckhasBoldActionPerformed

    /**
     * Export the carte
     */
    private void exportBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Enregistrer sous");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        File destinationFolder = null;
        
        if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
            destinationFolder = fc.getSelectedFile();
            try {
                carteService.exportCarte(destinationFolder);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            } catch (IOException ex) {
                LogToFile.log("sever", null, ex);
            } catch (Exception ex) {
                LogToFile.log("sever", null, ex);
            }
          
        }       
     
    }
  
    //select color of Option
    private void btnColorOptionActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnColorOptionActionPerformed
        Color oldColor;
        if (colorOption != null) {
            String[] tabColor = colorOption.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        } else {
            oldColor = new Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(this.getComponent(), "Choose Background Color", oldColor);
        if (newColor != null) {
            colorOption = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();
        }
        if (!newElementOption && colorOption != null) {
            try {
                groupeOptionCurrent.setColor(colorOption);
                m_dlSales.updateColorOption(groupeOptionCurrent);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }// GEN-LAST:event_btnColorOptionActionPerformed

    private void jIsTerasseItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jIsTerasseItemStateChanged
    }//GEN-LAST:event_jIsTerasseItemStateChanged

    private void jIsTerasseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jIsTerasseActionPerformed
    }//GEN-LAST:event_jIsTerasseActionPerformed

    private void jIsBarItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jIsBarItemStateChanged
    }//GEN-LAST:event_jIsBarItemStateChanged

    private void jIsBarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jIsBarActionPerformed
    }//GEN-LAST:event_jIsBarActionPerformed

    private void jIsHappyHourItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jIsHappyHourItemStateChanged

    }//GEN-LAST:event_jIsHappyHourItemStateChanged

    private void jIsHappyHourActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jIsHappyHourActionPerformed
    }//GEN-LAST:event_jIsHappyHourActionPerformed

    private void jpriceHappyJActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpriceHappyJActionPerformed
    }//GEN-LAST:event_jpriceHappyJActionPerformed

    private void jpriceBarJActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpriceBarJActionPerformed
    }//GEN-LAST:event_jpriceBarJActionPerformed

    private void jpriceTerasseJActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpriceTerasseJActionPerformed
    }//GEN-LAST:event_jpriceTerasseJActionPerformed

    private void jpriceBarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpriceBarActionPerformed
    }//GEN-LAST:event_jpriceBarActionPerformed

    private void jpriceBarSActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpriceBarSActionPerformed
    }//GEN-LAST:event_jpriceBarSActionPerformed

    private void jOrderAlfaItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jOrderAlfaItemStateChanged
    }// GEN-LAST:event_jOrderAlfaItemStateChanged

    private void jOrderAlfaActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jOrderAlfaActionPerformed
    }// GEN-LAST:event_jOrderAlfaActionPerformed

    private void jManySizeOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jManySizeOptionItemStateChanged

        if (evt.getSource().equals(jManySizeOption)) {
            if (evt.getStateChange() == evt.SELECTED) {
                jPanelPricesOption.setVisible(true);

            } else {
                jPanelPricesOption.setVisible(false);
            }
        } else {
            jPanelPricesOption.setVisible(false);
        }
    }//GEN-LAST:event_jManySizeOptionItemStateChanged

    private void jSpecialOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jSpecialOptionItemStateChanged
        if (evt.getSource().equals(jSpecialOption)) {
            if (evt.getStateChange() == evt.SELECTED) {
                jPanelOptionSpecial.setVisible(true);

            } else {
                jPanelOptionSpecial.setVisible(false);
            }
        } else {
            jPanelOptionSpecial.setVisible(false);
        }
    }//GEN-LAST:event_jSpecialOptionItemStateChanged

    private void jadditional_SaleItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jadditional_SaleItemStateChanged
    }// GEN-LAST:event_jadditional_SaleItemStateChanged

    private void jadditional_SaleActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jadditional_SaleActionPerformed
    }// GEN-LAST:event_jadditional_SaleActionPerformed

    private void jmoment_ProductItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jmoment_ProductItemStateChanged
    }// GEN-LAST:event_jmoment_ProductItemStateChanged

    private void jmoment_ProductActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jmoment_ProductActionPerformed
    }// GEN-LAST:event_jmoment_ProductActionPerformed

    /**
     * Add a copy of the current ingredient group
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            dlItems.copieIngredient(groupeIngredientCurrent);
            loadCatalogSupplement(); 
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Ingredient copié.",1500, NPosition.CENTER);
           
        } catch (BasicException | SQLException | IOException ex) {
            LogToFile.log("sever", null, ex);
        }
    }
    
    /**
     * Import the carte
     */
    private void importtBtnActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("selectionner le fchier zip de la carte");
        fc.setAcceptAllFileFilterUsed(false);
        File sourceFolder = null;
        if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
            sourceFolder = new File(fc.getSelectedFile().getAbsolutePath());
            try {
                carteService.importEntireCarte(sourceFolder);
                loadCatalog();
            } catch (IOException ex) {
                LogToFile.log("sever", null, ex);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            } catch (SQLException ex) {
                LogToFile.log("sever", null, ex);
            } catch (ZipException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }

    public void chooseIngredientExist() {
        try {
            SupplementItemInfo ingredient = dlItems.getIngredientByName(autocompleteIngredient.getText());
            if (ingredient != null) {
                if (!containsIngredient(ingredient)) {
                    ingredientsItems.add(ingredient);
                    loadIngredientsItems();
                    autocompleteIngredient.setText("");
                }
            }

        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
    }
    
    private void chooseIngredientActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chooseIngredientActionPerformed
        try {
            SupplementItemInfo ingredient = dlItems.getIngredientByName(autocompleteIngredient.getText());            
            
            if (ingredient != null) {
                if (!containsIngredient(ingredient)) {
                    ingredientsItems.add(ingredient);
                    loadIngredientsItems();                 
                }
            }
            else {
                SupplementInfo defaultGIngredient = dlItems.getDefaultIngredient();
                if (defaultGIngredient != null) {
                   List<SupplementItemInfo> defaultIngredients = m_dlSales.getIngredientsItem(defaultGIngredient.getiD());
                   SupplementItemInfo newIngredient = new SupplementItemInfo();
                   newIngredient.setName(autocompleteIngredient.getText());
                   newIngredient.setId_supplement(defaultGIngredient.getiD());
                   newIngredient.setOrderItem(defaultIngredients.size());
                   SupplementItemInfo savedIngredient = dlItems.addIngredient(newIngredient);
                   ingredientsItems.add(savedIngredient);
                   loadIngredientsItems();                 
                   ingredientsToChoice = m_dlSales.getAllIngredientsItem();                                     
                }                
            }
            autocompleteIngredient.setText("");
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        } catch (SQLException ex) {
            LogToFile.log("sever", null, ex);
        }
    }
    
    private void jpriceS1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpriceS1ActionPerformed
    }//GEN-LAST:event_jpriceS1ActionPerformed

    private void jpriceS3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jpriceS3ActionPerformed
    }//GEN-LAST:event_jpriceS3ActionPerformed

    /**
     * Add a copy of the current option group
     */
    private void cloneOptionActionPerformed(java.awt.event.ActionEvent evt) {
        
        try {
            dlItems.cloneOption(groupeOptionCurrent);
            loadCatalogSupplement(); 
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Option copié.",1500, NPosition.CENTER);
           
        } catch (BasicException | SQLException | IOException ex) {
            LogToFile.log("sever", null, ex);
        }
    }
    /**
     * Remove color of categorie
     */
    private void jremoveColorCategoryActionPerformed(java.awt.event.ActionEvent evt) {
        
        if(!newElement && categoryCurrent != null){
            colorCategory = null;
            try {
                labelColorCategory.setBackground(new Color(240, 240, 240));
                categoryCurrent.setColor(colorCategory); 
                m_dlSales.updateColorCatgory(categoryCurrent);
                loadCatalog();
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }
    /**
     * Remove color of product
     */
    private void jremoveColorProductActionPerformed(java.awt.event.ActionEvent evt) {
        colorProduct = null;
        if(!newElement && productCurrent != null){
            try {
                productCurrent.setColor(colorProduct);
                m_dlSales.updateColorProduct(productCurrent);                
                ProductInfoExt producttmp = this.productCurrent;
                loadCatalog();
                laodItem(producttmp);
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);
            }
        }
    }
    private void jMultipleGOItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jMultipleGOItemStateChanged
    }// GEN-LAST:event_jMultipleGOItemStateChanged

    private void jMultipleGOActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMultipleGOActionPerformed
    }// GEN-LAST:event_jMultipleGOActionPerformed

    private void listUnitActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_listUnitActionPerformed
    }// GEN-LAST:event_listUnitActionPerformed

    /**
     * Check if the kitchen would be notified when a product of this category
     * have sale
     */
    private void jDisplayKitchenItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_jDisplayKitchenItemStateChanged 
    {
        if (evt.getStateChange() == evt.SELECTED) {
            jListDisplayKitchen.setVisible(true);
            panelDifferentPrinter.setVisible(true);
            if (differentPrinter.isSelected()) {
                panelPrinterKitchen.setVisible(true);
            } else 
                panelPrinterKitchen.setVisible(false);
        } else {
            jListDisplayKitchen.setVisible(false);
            panelDifferentPrinter.setVisible(false);
            panelPrinterKitchen.setVisible(false);
        }

    }//GEN-LAST:event_jDisplayKitchenItemStateChanged

    private void jDisplayKitchenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDisplayKitchenActionPerformed


    }//GEN-LAST:event_jDisplayKitchenActionPerformed

    private void jyesTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jyesTypeActionPerformed
    }

    private void jListTaxesSPCatActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void deployTVAActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            TaxInfo tax = (TaxInfo) jListTaxesSPCat.getSelectedItem();
            TaxInfo taxEMP = (TaxInfo) jListTaxesEMPCat.getSelectedItem();
            TaxInfo taxLV = (TaxInfo) jListTaxesLVCat.getSelectedItem();
            categoryCurrent.setTaxSP(tax.getId());
            categoryCurrent.setTaxEMP(taxEMP.getId());
            categoryCurrent.setTaxLV(taxLV.getId());
            m_dlSales.deployCategory(categoryCurrent);
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "TVA déployé.", 1500, NPosition.CENTER);
            loadCatalog();
        } catch (BasicException ex) {
            Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void jCheckDisplayFreeItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    private void jCheckDisplayFreeActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void disountCategoryActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void importProductsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        Object[] options = {"Modèl", "Importer"};
        int n = JOptionPane.showOptionDialog(this,
                "Si vous voulez télécharger le modèl XLSX des produit clicker sur 'Modèl'.\nSi vous voulez importer la liste des produits clicker sur 'Importer' .",
                "A Silly Question",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,     //do not use a custom Icon
                options,  //the titles of buttons
                options[0]); //default button title
        if (n == 1) {
            JFileChooser fc = new JFileChooser();

            fc.setDialogTitle("Sélectionner le fichier XLSX des produits");
            fc.setAcceptAllFileFilterUsed(false);
            int isDest = fc.showOpenDialog(new JFrame());
            if (isDest == JFileChooser.APPROVE_OPTION) {
                File sourceFile = new File(fc.getSelectedFile().getAbsolutePath());
                try {
                    createDialog();
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                productService.importProducts(sourceFile);
                                d.dispose();
                                loadCatalog();
                            } catch (IOException ex) {
                                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (BasicException ex) {
                                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (SQLException ex) {
                                Logger.getLogger(ProductPanel.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogToFile.log("sever", null, e);
                }
            }

        } else {
            JFileChooser fc = new JFileChooser();

            fc.setDialogTitle("Enregistrer sous");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setAcceptAllFileFilterUsed(false);
            int isDest = fc.showOpenDialog(new JFrame());
            if (isDest == JFileChooser.APPROVE_OPTION) {

                String dest = fc.getSelectedFile().getAbsolutePath();
                try {
                    FileUtils.copyFile(new File(getClass().getResource(productsXlsxTemplate).getPath()), new File(dest + File.separator + "model-produits.xlsx"));
                } catch (IOException ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
    }

    private void differentPrinterItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            panelPrinterKitchen.setVisible(true);
        } else {
            panelPrinterKitchen.setVisible(false);

        }
    }

    private void differentPrinterActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void hidden_borne_productItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    private void hidden_borne_productActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void hidden_borne_optionItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    private void sold_outItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    private void sold_outActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void preparedGOptionStateChanged(javax.swing.event.ChangeEvent evt) {
        listPrinterGOption.setVisible(preparedGOption.isSelected());
    }

    public void createDialog() {
        if (d == null) {
            d = new JDialog();
            d.setLocationRelativeTo(null);
            d.setUndecorated(true);
            JLabel l = new JLabel(new ImageIcon(getClass().getResource("/com/telvozo/images/loading.gif")));
            l.setBackground(Color.white);
            d.setBackground(Color.white);
            d.setSize(130, 130);

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();
            int x = (screenSize.width - d.getWidth()) / 2;
            int y = (screenSize.height - d.getHeight()) / 2;
            d.setLocation(x, y);
            d.add(l);
            d.setAlwaysOnTop(true);
        }
        d.setVisible(true);
    }

    private boolean containsIngredient(SupplementItemInfo ingredient) {

        boolean found = false;

        for (SupplementItemInfo ingredientsItem : ingredientsItems) {
            if (ingredientsItem.getiD() == ingredient.getiD()) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void loadPanelAllPrice() {
        int widthPanel = 610;
        sizes = new ArrayList<>();

        sizes.add(new SizeInfo("junior", "junior"));
        sizes.add(new SizeInfo("senior", "senior"));
        sizes.add(new SizeInfo("mega", "mega"));

        if (m_App.getProperties().getProperty("product.size1") != null && !m_App.getProperties().getProperty("product.size1").isEmpty()) {
            existSize1 = true;
        } else {
            existSize1 = false;
        }

        if (m_App.getProperties().getProperty("product.size2") != null && !m_App.getProperties().getProperty("product.size2").isEmpty()) {
            existSize2 = true;
        } else {
            existSize2 = false;
        }

        if (m_App.getProperties().getProperty("product.size3") != null && !m_App.getProperties().getProperty("product.size3").isEmpty()) {
            existSize3 = true;
        } else {
            existSize3 = false;
        }

        jPanelPricesOption.removeAll();
        panelAllSize.removeAll();
        jPanelPricesOption.add(panelTitleSizeOption);
        jPanelPricesOption.add(panelPriceJOption);
        jPanelPricesOption.add(panePriceSOption);
        jPanelPricesOption.add(panelPriceMOption);

        panelAllSize.add(panelSizeJunior);
        panelAllSize.add(panelSizeSenior);
        panelAllSize.add(panelSizeMega);

        panelNameSize.removeAll();

        panelSP.removeAll();
        panelEmp.removeAll();
        panelLv.removeAll();
        panelBar.removeAll();
        panelTerasse.removeAll();
        panelHappy.removeAll();

        panelNameSize.add(sizeVide);
        panelNameSize.add(sizeJunior);
        panelNameSize.add(sizeSenior);
        panelNameSize.add(sizeMega);

        //BORD DE SURPLACE===========================================================================
        panelSP.add(jSeparatorSp);

        panelSP.add(nameSP);
        panelSP.add(jpriceSpJ);
        panelSP.add(jpriceSpS);
        panelSP.add(jpriceSpM);

        //BORD DE EMPORTE===========================================================================
        panelEmp.add(jSeparatorEmp);

        panelEmp.add(nameEMP);
        panelEmp.add(jpriceEmpJ);
        panelEmp.add(jpriceEmpS);
        panelEmp.add(jpriceEmpM);

        //BORD DE LIVRAISON===========================================================================
        panelLv.add(jSeparatorLv);
        panelLv.add(nameLV);
        panelLv.add(jpriceLvJ);
        panelLv.add(jpriceLvS);
        panelLv.add(jpriceLvM);

        //BORD DE BAR===========================================================================
        panelBar.add(jSeparatorBar);

        panelBar.add(nameBar);
        panelBar.add(jpriceBarJ);
        panelBar.add(jpriceBarS);
        panelBar.add(jpriceBarM);

        //BORD DE TERASSE===========================================================================
        panelTerasse.add(jSeparatorTerasse);

        panelTerasse.add(nameTerasse);
        panelTerasse.add(jpriceTerasseJ);
        panelTerasse.add(jpriceTerasseS);
        panelTerasse.add(jpriceTerasseM);

        //BORD DE HAPPY HOUR===========================================================================
        panelHappy.add(jSeparator7);

        panelHappy.add(nameHappyHour);
        panelHappy.add(jpriceHappyJ);
        panelHappy.add(jpriceHappyS);
        panelHappy.add(jpriceHappyM);

        if (existSize1) {
            size1.setText(m_App.getProperties().getProperty("product.size1"));

            panelNameSize.add(size1);

            //BORD DE SP===========================================================================
            panelSP.add(jpriceSpS1);

            //BORD DE EMP===========================================================================
            panelEmp.add(jpriceEmpS1);

            //BORD DE LV===========================================================================
            panelLv.add(jpriceLvS1);

            //BORD DE BAR===========================================================================
            panelBar.add(jpriceBarS1);

            //BORD DE TERASSE===========================================================================
            panelTerasse.add(jpriceTerasseS1);

            //BORD DE HAPPY HOUR===========================================================================
            panelHappy.add(jpriceHappyS1);

            labelSizeS1.setText(m_App.getProperties().getProperty("product.size1"));
            panelAllSize.add(panelSizeS1);
            labelSize1Option.setText(m_App.getProperties().getProperty("product.size1"));
            jPanelPricesOption.add(panelPriceS1Option);
            sizes.add(new SizeInfo("size1", m_App.getProperties().getProperty("product.size1")));

        } else {

            widthPanel = widthPanel - 87;
        }

        if (existSize2) {
            size2.setText(m_App.getProperties().getProperty("product.size2"));

            panelNameSize.add(size2);
            //BORD DE SP===========================================================================
            panelSP.add(jpriceSpS2);

            //BORD DE EMP===========================================================================
            panelEmp.add(jpriceEmpS2);

            //BORD DE LV===========================================================================
            panelLv.add(jpriceLvS2);

            //BORD DE BAR===========================================================================
            panelBar.add(jpriceBarS2);

            //BORD DE TERASSE===========================================================================
            panelTerasse.add(jpriceTerasseS2);

            //BORD DE HAPPY HOUR===========================================================================
            panelHappy.add(jpriceHappyS2);

            labelSizeS2.setText(m_App.getProperties().getProperty("product.size2"));
            panelAllSize.add(panelSizeS2);
            labelSize2Option.setText(m_App.getProperties().getProperty("product.size2"));
            jPanelPricesOption.add(panelPriceS2Option);

            sizes.add(new SizeInfo("size2", m_App.getProperties().getProperty("product.size2")));
        } else {
            widthPanel = widthPanel - 87;
        }

        if (existSize3) {
            size3.setText(m_App.getProperties().getProperty("product.size3"));
            panelNameSize.add(size3);
            //BORD DE SP===========================================================================
            panelSP.add(jpriceSpS3);

            //BORD DE EMP===========================================================================
            panelEmp.add(jpriceEmpS3);

            //BORD DE LV===========================================================================
            panelLv.add(jpriceLvS3);

            //BORD DE BAR===========================================================================
            panelBar.add(jpriceBarS3);

            //BORD DE TERASSE===========================================================================
            panelTerasse.add(jpriceTerasseS3);

            //BORD DE HAPPY HOUR===========================================================================
            panelHappy.add(jpriceHappyS3);

            labelSizeS3.setText(m_App.getProperties().getProperty("product.size3"));
            panelAllSize.add(panelSizeS3);
            labelSize3Option.setText(m_App.getProperties().getProperty("product.size3"));
            jPanelPricesOption.add(panelPriceS3Option);
            sizes.add(new SizeInfo("size3", m_App.getProperties().getProperty("product.size3")));
        } else {
            widthPanel = widthPanel - 87;
        }

        panelNameSize.setPreferredSize(new Dimension(widthPanel, 35));
        jSeparatorSp.setPreferredSize(new Dimension(widthPanel, 2));
        jSeparatorEmp.setPreferredSize(new Dimension(widthPanel, 2));
        jSeparatorLv.setPreferredSize(new Dimension(widthPanel, 2));
        jSeparatorBar.setPreferredSize(new Dimension(widthPanel, 2));
        jSeparatorTerasse.setPreferredSize(new Dimension(widthPanel, 2));
        jSeparator7.setPreferredSize(new Dimension(widthPanel, 2));

        panelSP.setPreferredSize(new Dimension(widthPanel, 40));
        panelEmp.setPreferredSize(new Dimension(widthPanel, 40));
        panelLv.setPreferredSize(new Dimension(widthPanel, 40));
        panelBar.setPreferredSize(new Dimension(widthPanel, 40));
        panelTerasse.setPreferredSize(new Dimension(widthPanel, 40));
        panelHappy.setPreferredSize(new Dimension(widthPanel, 40));

        panelNameSize.revalidate();
        panelNameSize.repaint();
        panelSP.revalidate();
        panelSP.repaint();
        panelEmp.revalidate();
        panelEmp.repaint();
        panelLv.revalidate();
        panelLv.repaint();
        panelBar.revalidate();
        panelBar.repaint();
        panelTerasse.revalidate();
        panelTerasse.repaint();
        panelHappy.revalidate();
        panelHappy.repaint();
        panelAllSize.revalidate();
        panelAllSize.repaint();
        jPanelPricesOption.revalidate();
        jPanelPricesOption.repaint();

        for(SizeInfo size : sizes){
            listSizes.addItem(size);
        }

        listSizes.setSelectedItem(null);
        
        panelAllType.removeAll();
        panelTypeSize.removeAll();
        jPanelCheck.removeAll();
        
        panelTypeSize.add(panelNameSize);
        
        if(m_App.getProperties().getProperty("order.sp") == null || m_App.getProperties().getProperty("order.sp") != null && "yes".equals(m_App.getProperties().getProperty("order.sp"))){
            panelAllType.add(panelTypeSp);
            panelTypeSize.add(panelSP);
            jPanelCheck.add(jIsSp);
        }
        if(m_App.getProperties().getProperty("order.emp") == null || m_App.getProperties().getProperty("order.emp") != null && "yes".equals(m_App.getProperties().getProperty("order.emp"))){
            panelAllType.add(panelTypeEmp);
            panelTypeSize.add(panelEmp);
            jPanelCheck.add(jIsEmp);
        }
        
        if("livraison".equals(AppLocal.licence)){
            panelAllType.add(panelTypeLv);
            panelTypeSize.add(panelLv);
            jPanelCheck.add(jIsLv);
        }
        
        if(m_App.getProperties().getProperty("order.bar") != null && "yes".equals(m_App.getProperties().getProperty("order.bar"))){
            panelAllType.add(panelTypeBar);
            panelTypeSize.add(panelBar);
            jPanelCheck.add(jIsBar);
        }
        if(m_App.getProperties().getProperty("order.terasse") != null && "yes".equals(m_App.getProperties().getProperty("order.terasse"))){
            panelAllType.add(panelTypeTerasse);
            panelTypeSize.add(panelTerasse);
            jPanelCheck.add(jIsTerasse);
        }
        if(m_App.getProperties().getProperty("order.happyHour") != null && "yes".equals(m_App.getProperties().getProperty("order.happyHour"))){
            panelAllType.add(panelTypeHappy);
            panelTypeSize.add(panelHappy);
            jPanelCheck.add(jIsHappyHour);
        }
        
        panelAllType.revalidate();
        panelAllType.repaint();
        panelTypeSize.revalidate();
        panelTypeSize.repaint();
        jPanelCheck.revalidate();
        jPanelCheck.repaint();
    }

    public String printMultiply(double multiply) {

        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }
    // End of variables declaration//GEN-END:variables
    
    
}
