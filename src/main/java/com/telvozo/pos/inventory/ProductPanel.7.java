package com.telvozo.pos.inventory;

import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TaxInfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {

	private JTextField JpriceMOption;
	private JTextField autocompleteIngredient;
	private JButton btnColorOption;
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private JButton chooseIngredient;
	private JButton cloneOption;
	private JButton deployTVA;
	private JCheckBox differentPrinter;
	private JCheckBox disountCategory;
	private JButton exportBtn;
	private JCheckBox hidden_borne_option;
	private JCheckBox hidden_borne_product;
	private JButton importProductsButton;
	private JButton importtBtn;
	private JButton jAddCategories;
	private JPanel jAddGroupOptions;
	private JButton jAddGroupeIgrdient;
	private JButton jAddGroupeOption;
	private JPanel jAddIngredient;
	private JButton jAddIngredients;
	private JPanel jAddPlat;
	private JButton jAddPlats;
	private JPanel jAddProductPanel;
	private JButton jAddProducts;
	private JPanel jAddSupplement;
	private JButton jAddSupplements;
	private JButton jButton1;
	private JTabbedPane jCategoryPanel;
	private JPanel jCategoryPanelGeneral;
	private JCheckBox jCheckDisplayFree;
	private JCheckBox jCheckhasBold;
	private JCheckBox jCheckhasOptions;
	private JButton jCloneProducts;
	private JButton jDeleteIngredient;
	private JButton jDeletePlat;
	private JButton jDeleteProducts;
	private JButton jDeleteSupplement;
	private JCheckBox jDisplayKitchen;
	private JPanel jEdit;
	private JPanel jEditIngredients;
	private JPanel jEditPlat;
	private JPanel jEditSupplement;
	private JTable jIngredientProduct;
	private JPanel jIngredients;
	private JCheckBox jIsBar;
	private JCheckBox jIsEmp;
	private JCheckBox jIsHappyHour;
	private JCheckBox jIsLv;
	private JCheckBox jIsMenu;
	private JCheckBox jIsSp;
	private JCheckBox jIsTerasse;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel21;
	private JLabel jLabel25;
	private JLabel jLabel26;
	private JLabel jLabel3;
	private JLabel jLabel30;
	private JLabel jLabel31;
	private JLabel jLabel32;
	private JLabel jLabel33;
	private JLabel jLabel34;
	private JLabel jLabel35;
	private JLabel jLabel36;
	private JLabel jLabel38;
	private JLabel jLabel39;
	private JLabel jLabel4;
	private JLabel jLabel40;
	private JLabel jLabel42;
	private JLabel jLabel43;
	private JLabel jLabel44;
	private JLabel jLabel45;
	private JLabel jLabel46;
	private JLabel jLabel47;
	private JLabel jLabel48;
	private JLabel jLabel49;
	private JLabel jLabel5;
	private JLabel jLabel50;
	private JLabel jLabel51;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabelManyPrice;
	private JLabel jLabelManySize;
	private JLabel jLabelTVAEMP;
	private JLabel jLabelTVAEMPCat;
	private JLabel jLabelTVALV;
	private JLabel jLabelTVALVCat;
	private JLabel jLabelTVASP;
	private JLabel jLabelTVASPCat;
	private JLabel jLabelmaxOptions;
	private JLabel jLabelminOptions;
	private JLabel jLabeltypeCmd;
	private JComboBox<CarteInfo> jListCartes;
	private JComboBox<CategoryInfo> jListCtaegoryProduct;
	private JComboBox<PrinterInfo> jListDisplayKitchen;
	private JComboBox<SupplementInfo> jListOptions;
	private JComboBox<TaxInfo> jListTaxesEMP;
	private JComboBox<TaxInfo> jListTaxesEMPCat;
	private JComboBox<TaxInfo> jListTaxesLV;
	private JComboBox<TaxInfo> jListTaxesLVCat;
	private JComboBox<TaxInfo> jListTaxesSP;
	private JComboBox<TaxInfo> jListTaxesSPCat;
	private JComboBox<PrinterInfo> jListprinters;
	private JComboBox<PrinterInfo> jListprintersLabel;
	private JPanel jManage;
	private JPanel jManage1;
	private JPanel jManage2;
	private JPanel jManage3;
	private JCheckBox jManySizeOption;
	private JTextField jMaxLine;
	private JCheckBox jMultipleGO;
	private JTextField jNameGroupIngredient;
	private JTextField jNameGroupeSupplement;
	private JTextField jNamePlat;
	private JTextField jNameSupplement;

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
		jDeleteProducts.setPreferredSize(new Dimension(50, 40));
		jDeleteProducts.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeleteProductsActionPerformed(evt);
			}
		});
		jPersist.add(jDeleteProducts);

		jSaveProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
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
		jCloneProducts.setMinimumSize(new Dimension(50, 40));
		jCloneProducts.setPreferredSize(new Dimension(50, 40));
		jCloneProducts.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jCloneProductsActionPerformed(evt);
			}
		});
		jPanel2.add(jCloneProducts);

		jAddProducts.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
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
		jDeleteIngredient.setPreferredSize(new Dimension(50, 40));
		jDeleteIngredient.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeleteIngredientActionPerformed(evt);
			}
		});
		jPersistIngredients.add(jDeleteIngredient);

		jSaveIngredient.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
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
		jDeleteSupplement.setPreferredSize(new Dimension(50, 40));
		jDeleteSupplement.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeleteSupplementActionPerformed(evt);
			}
		});
		jPersistSupplement.add(jDeleteSupplement);

		jSaveSupplement.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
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
		jDeletePlat.setPreferredSize(new Dimension(50, 40));
		jDeletePlat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jDeletePlatActionPerformed(evt);
			}
		});
		jPersistPlats.add(jDeletePlat);

		jSavePlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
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
		jbtnAdd1Plat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnAdd1PlatActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jbtnAdd1Plat, new AbsoluteConstraints(200, 240, 40, 30));

		jbtnDeleteAllPlats.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2uparrow.png")));
		jbtnDeleteAllPlats.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnDeleteAllPlatsActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jbtnDeleteAllPlats, new AbsoluteConstraints(90, 240, 40, 30));

		jbtnAddAllPlat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/2downarrow.png")));
		jbtnAddAllPlat.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				jbtnAddAllPlatActionPerformed(evt);
			}
		});
		jPanelPlat1.add(jbtnAddAllPlat, new AbsoluteConstraints(250, 240, 40, 30));

		jbtnDelete1Plat.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png")));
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

}
