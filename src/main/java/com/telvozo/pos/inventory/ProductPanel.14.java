package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SizeInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ProductService;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {
    private String productsXlsxTemplate = "/pdf/model-produits.txt";
    private ProductService productService;
    private JDialog d;

    protected AppView m_App;
    private DataLogicSales m_dlSales;

    protected CategoryInfo categoryCurrent;

    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();

    private List<SizeInfo> sizes;

    private boolean existSize1;
    private boolean existSize2;
    private boolean existSize3;

    private JCheckBox jIsBar;
    private JCheckBox jIsEmp;
    private JCheckBox jIsHappyHour;
    private JCheckBox jIsLv;
    private JCheckBox jIsSp;
    private JCheckBox jIsTerasse;
    private JComboBox<TaxInfo> jListTaxesEMPCat;
    private JComboBox<TaxInfo> jListTaxesLVCat;
    private JComboBox<TaxInfo> jListTaxesSPCat;
    private JPanel jPanelCheck;
    private JPanel jPanelPricesOption;
    private JSeparator jSeparator7;
    private JSeparator jSeparatorBar;
    private JSeparator jSeparatorEmp;
    private JSeparator jSeparatorLv;
    private JSeparator jSeparatorSp;
    private JSeparator jSeparatorTerasse;
    private JTextField jpriceBarJ;
    private JTextField jpriceBarM;
    private JTextField jpriceBarS;
    private JTextField jpriceBarS1;
    private JTextField jpriceBarS2;
    private JTextField jpriceBarS3;
    private JTextField jpriceEmpJ;
    private JTextField jpriceEmpM;
    private JTextField jpriceEmpS;
    private JTextField jpriceEmpS1;
    private JTextField jpriceEmpS2;
    private JTextField jpriceEmpS3;
    private JTextField jpriceHappyJ;
    private JTextField jpriceHappyM;
    private JTextField jpriceHappyS;
    private JTextField jpriceHappyS1;
    private JTextField jpriceHappyS2;
    private JTextField jpriceHappyS3;
    private JTextField jpriceLvJ;
    private JTextField jpriceLvM;
    private JTextField jpriceLvS;
    private JTextField jpriceLvS1;
    private JTextField jpriceLvS2;
    private JTextField jpriceLvS3;
    private JTextField jpriceSpJ;
    private JTextField jpriceSpM;
    private JTextField jpriceSpS;
    private JTextField jpriceSpS1;
    private JTextField jpriceSpS2;
    private JTextField jpriceSpS3;
    private JTextField jpriceTerasseJ;
    private JTextField jpriceTerasseM;
    private JTextField jpriceTerasseS;
    private JTextField jpriceTerasseS1;
    private JTextField jpriceTerasseS2;
    private JTextField jpriceTerasseS3;
    private JLabel labelSize1Option;
    private JLabel labelSize2Option;
    private JLabel labelSize3Option;
    private JLabel labelSizeS1;
    private JLabel labelSizeS2;
    private JLabel labelSizeS3;
    private JComboBox<PrinterInfo> listPrinterGOption;
    private JComboBox<SizeInfo> listSizes;
    private JLabel nameBar;
    private JLabel nameEMP;
    private JLabel nameHappyHour;
    private JLabel nameLV;
    private JLabel nameSP;
    private JLabel nameTerasse;
    private JPanel panePriceSOption;
    private JPanel panelAllSize;
    private JPanel panelAllType;
    private JPanel panelBar;
    private JPanel panelEmp;
    private JPanel panelHappy;
    private JPanel panelLv;
    private JPanel panelNameSize;
    private JPanel panelPriceJOption;
    private JPanel panelPriceMOption;
    private JPanel panelPriceS1Option;
    private JPanel panelPriceS2Option;
    private JPanel panelPriceS3Option;
    private JPanel panelPrinterKitchen;
    private JPanel panelSP;
    private JPanel panelSizeJunior;
    private JPanel panelSizeMega;
    private JPanel panelSizeS1;
    private JPanel panelSizeS2;
    private JPanel panelSizeS3;
    private JPanel panelSizeSenior;
    private JPanel panelTerasse;
    private JPanel panelTitleSizeOption;
    private JPanel panelTypeBar;
    private JPanel panelTypeEmp;
    private JPanel panelTypeHappy;
    private JPanel panelTypeLv;
    private JPanel panelTypeSize;
    private JPanel panelTypeSp;
    private JPanel panelTypeTerasse;
    private JCheckBox preparedGOption;
    private JLabel size1;
    private JLabel size2;
    private JLabel size3;
    private JLabel sizeJunior;
    private JLabel sizeMega;
    private JLabel sizeSenior;
    private JLabel sizeVide;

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
}
