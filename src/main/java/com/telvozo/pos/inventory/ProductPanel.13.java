package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CarteService;
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.lingala.zip4j.exception.ZipException;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {
    

    private DataLogicSales m_dlSales;
    private DataLogicItems dlItems;

    protected ProductInfoExt productCurrent;
    protected Boolean newElement;
    protected CategoryInfo categoryCurrent;
    protected List<CategoryInfo> categories;
    protected java.util.List<SupplementItemInfo> ingredientsItems = new ArrayList<SupplementItemInfo>();
    private java.util.List<SupplementItemInfo> ingredientsToChoice;
    protected SupplementInfo groupeIngredientCurrent;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    protected Boolean newElementOption;
    private String colorProduct;
    private String colorOption;
    private String colorCategory;
    private List<ProductInfoExt> listItems;
    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;
    private SupplementItemInfo ingredientItemCurrent;
    private List<SupplementInfo> groupesOptions;
    private List<SupplementItemInfo> supplements;
    private CarteService carteService;
    private JTextField autocompleteIngredient;
    private JCheckBox differentPrinter;
    private JCheckBox jCheckhasBold;
    private JComboBox<PrinterInfo> jListDisplayKitchen;
    private JComboBox<PrinterInfo> jListprintersLabel;
    private JCheckBox jManySizeOption;
    private JPanel jPanelOptionSpecial;
    private JPanel jPanelPricesOption;
    private JCheckBox jSpecialOption;
    private JLabel labelColorCategory;
    private JPanel panelDifferentPrinter;
    private JPanel panelPrinterKitchen;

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
    }//GEN-LAST:event_jyesTypeActionPerformed

}
