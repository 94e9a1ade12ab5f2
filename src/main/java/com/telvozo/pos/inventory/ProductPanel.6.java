package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SizeInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.comtel2000.keyboard.control.VkProperties;
import org.json.JSONObject;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    private DataLogicSales m_dlSales;

    protected List<CategoryInfo> categories;
    protected List<TaxInfo> taxes;
    protected List<PrinterInfo> printers;
    
    protected List<PrinterInfo> printersLabel;
    
    protected List<PrinterInfo> displayKitchens;

    private boolean priceselllock = false;

    private Object pricesell;
    protected List<SupplementInfo> categoriesIngredient;
    
    private List<SupplementItemInfo> ingredientsToChoice;
    private boolean reportlock = false;
    private List<SupplementInfo> listOptions;
    private List<CarteInfo> listCartes;
    protected CarteInfo platCurrent;

    protected Boolean existElementPlat ;
    protected Boolean newElementPlat ;
    
    protected DefaultTableModel modelItems;
    protected DefaultTableModel modelPlatsItems;
    protected List<ProductInfoExt> products = new ArrayList<ProductInfoExt>();
    protected List<ProductInfoExt> productsPlat   = new ArrayList<ProductInfoExt>();
    
    private List<SizeInfo> sizes;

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
    // Variables declaration - do not modify
    private JTextField autocompleteIngredient;
    private JLabel jLabelManyPrice;
    private JLabel jLabelManySize;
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
    private JTextField jNamePlat;
    private JPanel jPanelAllPrice;
    private JPanel jPanelCheck;
    private JPanel jPanelGeneralProduct;
    private JPanel jPanelPrice;
    private JCheckBox jadditional_Sale;
    private JComboBox<CategoryInfo> jlistBoxCategories;
    private JCheckBox jmoment_Product;
    private JComboBox<PrinterInfo> listPrinterGOption;
    private JComboBox<SizeInfo> listSizes;
    private JPanel m_jPlats;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;
    private JPanel panelCategory;
    private JPanel panelCodeBarre;
    private JPanel panelDifferentPrinter;
    private JPanel panelDisplay;
    private JPanel panelHiddenBorne;
    private JPanel panelLabel;
    private JPanel panelManyPrice;
    private JPanel panelMenu;
    private JPanel panelName;
    private JPanel panelPriceBuy;
    private JPanel panelPrinter;
    private JPanel panelPrinterKitchen;
    private JPanel panelQuantity;
    private JPanel panelSoldOut;
    private JPanel panelUnit;
    private JPanel panelmanyPrice;

}
