package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SizeInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp,VkProperties {

    
    protected AppView m_App;

           
    private DataLogicSales m_dlSales;    
    
    protected ProductInfoExt productCurrent;
    protected Boolean newElement;
    
    
    protected Boolean addCategory;
    
    
    protected CategoryInfo categoryCurrent;
  
    
    protected List<CategoryInfo> categories;
    
    
    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();
    
    
    private List<SupplementProduct> listOptionsChoisi;
    private List<CarteOrderInfo> listCartesChoisi;
    
    
    private String colorProduct;
    private String colorCategory;
    
    private List<ProductInfoExt> listItems;
    
    private FilerUtils m_FilerUtils = null;
    
     private boolean existSize1;
    private boolean existSize2;
    private boolean existSize3;
   
    
    private ProductSizeInfo productSize1;
    private ProductSizeInfo productSize2;
    private ProductSizeInfo productSize3;
    private JCheckBox differentPrinter;
    private JCheckBox disountCategory;
    private JCheckBox hidden_borne_product;
    private JCheckBox jDisplayKitchen;
    private JCheckBox jIsBar;
    private JCheckBox jIsEmp;
    private JCheckBox jIsHappyHour;
    private JCheckBox jIsLv;
    private JCheckBox jIsMenu;
    private JCheckBox jIsSp;
    private JCheckBox jIsTerasse;
    private JComboBox<CategoryInfo> jListCtaegoryProduct;
    private JComboBox<PrinterInfo> jListDisplayKitchen;
    private JComboBox<TaxInfo> jListTaxesEMP;
    private JComboBox<TaxInfo> jListTaxesEMPCat;
    private JComboBox<TaxInfo> jListTaxesLV;
    private JComboBox<TaxInfo> jListTaxesLVCat;
    private JComboBox<TaxInfo> jListTaxesSP;
    private JComboBox<TaxInfo> jListTaxesSPCat;
    private JComboBox<PrinterInfo> jListprinters;
    private JComboBox<PrinterInfo> jListprintersLabel;
    private JTextField jMaxLine;
    private JTextField jNumberColumn;
    private JTextField jNumberLine;
    private JTextField jPoids;
    private JCheckBox jPrepared;
    private JTextField jQuantity;
    private JCheckBox jSpecialOption;
    private JCheckBox jadditional_Sale;
    private JCheckBox jmoment_Product;
    private JTextField jnameCategory;
    private JTextField joptionFree;
    private JTextField jpriceBar;
    private JTextField jpriceBarJ;
    private JTextField jpriceBarM;
    private JTextField jpriceBarS;
    private JTextField jpriceBarS1;
    private JTextField jpriceBarS3;
    private JTextField jpriceEmp;
    private JTextField jpriceEmpJ;
    private JTextField jpriceEmpM;
    private JTextField jpriceEmpS;
    private JTextField jpriceEmpS1;
    private JTextField jpriceEmpS2;
    private JTextField jpriceEmpS3;
    private JTextField jpriceHappy;
    private JTextField jpriceHappyJ;
    private JTextField jpriceHappyM;
    private JTextField jpriceHappyS;
    private JTextField jpriceHappyS1;
    private JTextField jpriceHappyS3;
    private JTextField jpriceJunior;
    private JTextField jpriceLv;
    private JTextField jpriceLvJ;
    private JTextField jpriceLvM;
    private JTextField jpriceLvS;
    private JTextField jpriceLvS1;
    private JTextField jpriceLvS2;
    private JTextField jpriceLvS3;
    private JTextField jpriceMega;
    private JTextField jpriceS1;
    private JTextField jpriceS2;
    private JTextField jpriceS3;
    private JTextField jpriceSenior;
    private JTextField jpriceSp;
    private JTextField jpriceSpJ;
    private JTextField jpriceSpM;
    private JTextField jpriceSpS;
    private JTextField jpriceSpS1;
    private JTextField jpriceSpS2;
    private JTextField jpriceSpS3;
    private JTextField jpriceTerasse;
    private JTextField jpriceTerasseJ;
    private JTextField jpriceTerasseM;
    private JTextField jpriceTerasseS;
    private JTextField jpriceTerasseS1;
    private JTextField jpriceTerasseS3;
    private JCheckBox jprintLabel;
    private JRadioButton jyesSize;
    private JRadioButton jyesType;
    private JComboBox<SizeInfo> listSizes;
    private JComboBox<String> listUnit;
    private JTextField m_jCode;
    private JImageEditor m_jImageCat;
    private JImageEditor m_jImagePro;
    private JTextField m_jName;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;
    private JTextField printerKitchen;
    private JCheckBox sold_out;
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

}
