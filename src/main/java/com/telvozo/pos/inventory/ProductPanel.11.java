package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.gui.JImageEditor;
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
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties  {
    
    private DataLogicSales m_dlSales;
    
    //ingredients
    protected SupplementInfo groupeIngredientCurrent;
    //plats
    protected CarteInfo platCurrent;
    protected Boolean existElementPlat;
    protected Boolean newElementPlat;
    protected DefaultTableModel modelItems;
    protected DefaultTableModel modelPlatsItems;    
    protected List<ProductInfoExt> products =  new ArrayList<>();
    protected List<ProductInfoExt> productsPlat = new ArrayList<>();
    protected CategoryInfo categoryCurrentPlats;
    //Supplements
    protected SupplementInfo groupeOptionCurrent;
    protected Boolean existElementOption;
    protected Boolean newElementOption;
    protected Boolean addSupplement; // true=add supplement and false add groupe supplement
    protected Boolean addGroupeSupplement; // true=add groupe supplement and false add supplement
    private String colorOption;
    private SupplementItemInfo ingredientItemCurrent; 
    private JTextField JpriceMOption;
    private JCheckBox hidden_borne_option;
    private JCheckBox jCheckDisplayFree;
    private JCheckBox jCheckhasBold;
    private JCheckBox jCheckhasOptions;
    private JPanel jEditSupplement;
    private JLabel jLabelmaxOptions;
    private JLabel jLabelminOptions;
    private JCheckBox jManySizeOption;
    private JCheckBox jMultipleGO;
    private JTextField jNameGroupeSupplement;
    private JTextField jNamePlat;
    private JTextField jNameSupplement;
    private JTextField jNumberClick;
    private JCheckBox jOrderAlfa;
    private JTabbedPane jPanelGroupeSupplement;
    private JPanel jPanelPricesOption;
    private JScrollPane jPanelSupplementEdit;
    private JTextField jPriceSOption;
    private JTextField jPriceSupplement;
    private JComboBox<CategoryInfo> jlistBoxCategories;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
    private JTextField jpriceJOption;
    private JTable jtableItemsPlats;
    private JTable jtableitemsGPlats;
    private JComboBox<SupplementInfo> listBoxSupplements;
    private JComboBox<PrinterInfo> listPrinterGOption;
    private JComboBox<SizeInfo> listSizes;
    private JImageEditor m_jImageOption;
    private JImageEditor m_jImageSupplement;
    private JCheckBox preparedGOption;
    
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

    
}
