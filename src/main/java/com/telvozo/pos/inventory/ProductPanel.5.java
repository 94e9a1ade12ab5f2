package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ThumbNailBuilder;
import com.telvozo.service.CarteService;
import com.telvozo.service.ProductService;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {
    
    protected AppView m_App;
    private DataLogicSales m_dlSales;
    private DataLogicProduct dlProduct;
    private DataLogicItems dlItems;
    private DataLogicSynchronisation dlSync;
    protected DataLogicSystem dlSystem;
    protected ProductInfoExt productCurrent;
    protected Boolean existElement; 
    protected Boolean newElement;
    protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;
    protected Boolean addProduct;
    protected Boolean addCategory;
    protected CategoryInfo categoryCurrent;
    protected List<TaxInfo> taxes;
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private ThumbNailBuilder tnbsubcat;
    protected DefaultTableModel modelIngredientsItems;
    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;
    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();
    protected SupplementInfo ingredientCurrent;
    private List<SupplementProduct> listOptionsChoisi;
    private int indexOption;
    protected Boolean addIngredient;
    protected Boolean addGroupeIngredient;
    protected SupplementInfo groupeIngredientCurrent;
    protected CarteInfo platCurrent;
    protected Boolean existElementPlat;
    protected Boolean newElementPlat;
    protected Boolean addPlat;
    protected DefaultTableModel modelItems;
    protected DefaultTableModel modelPlatsItems;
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
    List<JButton> btnsCategories;
    List<JButton> btnsProducts;
    List<JButton> btnsGroupeIngredient;
    List<JButton> btnsGroupeOptions;
    List<JButton> btnsIngredient;
    List<JButton> btnsOptions;
    private JFlowPanel flowpanelGOption;
    private JFlowPanel flowpanelOption;
    private SupplementItemInfo ingredientItemCurrent;

    private List<SupplementInfo> groupesOptions;
    private List<SupplementItemInfo> supplements;
    private FilerUtils m_FilerUtils = null;
    private CarteService carteService;
    private ProductService productService;
    private JTextField JpriceMOption;
    private JCheckBox hidden_borne_option;
    private JTabbedPane jCategoryPanel;
    private JPanel jEdit;
    private JPanel jEditSupplement;
    private JTable jIngredientProduct;
    private JLabel jLabelmaxOptions;
    private JLabel jLabelminOptions;
    private JCheckBox jManySizeOption;
    private JTextField jNameSupplement;
    private JTabbedPane jPanelGroupeSupplement;
    private JPanel jPanelIngredients;
    private JPanel jPanelPlats;
    private JPanel jPanelPricesOption;
    private JPanel jPanelProduct;
    private JPanel jPanelSupplement;
    private JScrollPane jPanelSupplementEdit;
    private JPanel jPanelgestion;
    private JPanel jPersist;
    private JTextField jPriceSOption;
    private JTextField jPriceSupplement;
    private JScrollPane jScrollProduct;
    private JLabel jTitle;
    private JButton jbtnIngredient;
    private JButton jbtnPlat;
    private JButton jbtnProduits;
    private JButton jbtnSupplement;
    private JButton jdownOption;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
    private JTextField jpriceJOption;
    private JTextField jpriceS1Option;
    private JTextField jpriceS2Option;
    private JTextField jpriceS3Option;
    private JTable jtableItemsPlats;
    private JTable jtableOptions;
    private JTable jtablePlats;
    private JTable jtableitemsGPlats;
    private JButton jupOption;
    private JComboBox<SupplementInfo> listBoxSupplements;
    private JImageEditor m_jImageSupplement;
    private JPanel m_jIngredients;
    private JPanel panelQuantity;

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
        
         flowpanelGOption.validate();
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
 
}
