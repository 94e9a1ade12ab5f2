package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    private DataLogicSales m_dlSales;
    private DataLogicItems dlItems;
    protected ProductInfoExt productCurrent;
    protected Boolean existElement;
    protected Boolean newElement;
    protected CategoryInfo categoryCurrent;
    protected List<TaxInfo> taxes;
    protected List<PrinterInfo> printers;
    protected List<PrinterInfo> printersLabel;
    protected List<PrinterInfo> displayKitchens;
    protected List<SupplementItemInfo> ingredients = new ArrayList<>();
    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<>();

    private List<SupplementProduct> listOptionsChoisi;
    private List<CarteOrderInfo> listCartesChoisi;

    private String colorProduct;
    List<JButton> btnsProducts;
    private List<ProductInfoExt> listItems;
    private FilerUtils m_FilerUtils = null;
    private boolean existSize1;
    private boolean existSize2;
    private boolean existSize3;

    private ProductSizeInfo productSize1;
    private ProductSizeInfo productSize2;
    private ProductSizeInfo productSize3;

    private javax.swing.JCheckBox differentPrinter;
    private javax.swing.JCheckBox hidden_borne_product;
    private javax.swing.JTabbedPane jCategoryPanel;
    private javax.swing.JCheckBox jDisplayKitchen;
    private javax.swing.JPanel jEdit;
    private javax.swing.JCheckBox jIsBar;
    private javax.swing.JCheckBox jIsEmp;
    private javax.swing.JCheckBox jIsHappyHour;
    private javax.swing.JCheckBox jIsLv;
    private javax.swing.JCheckBox jIsMenu;
    private javax.swing.JCheckBox jIsSp;
    private javax.swing.JCheckBox jIsTerasse;
    private javax.swing.JComboBox<CarteInfo> jListCartes;
    private javax.swing.JComboBox<CategoryInfo> jListCtaegoryProduct;
    private javax.swing.JComboBox<PrinterInfo> jListDisplayKitchen;
    private javax.swing.JComboBox<SupplementInfo> jListOptions;
    private javax.swing.JComboBox<TaxInfo> jListTaxesEMP;
    private javax.swing.JComboBox<TaxInfo> jListTaxesLV;
    private javax.swing.JComboBox<TaxInfo> jListTaxesSP;
    private javax.swing.JComboBox<PrinterInfo> jListprinters;
    private javax.swing.JComboBox<PrinterInfo> jListprintersLabel;
    private javax.swing.JTextField jMaxLine;
    private javax.swing.JTextField jNumberColumn;
    private javax.swing.JTextField jNumberLine;
    private javax.swing.JPanel jPanelAllPrice;
    private javax.swing.JPanel jPanelOptionSpecial;
    private javax.swing.JPanel jPanelPrice;
    private javax.swing.JPanel jPersist;
    private javax.swing.JTextField jPoids;
    private javax.swing.JCheckBox jPrepared;

    private javax.swing.JTextField jQuantity;
    private javax.swing.JScrollPane jScrollProduct;
    private javax.swing.JCheckBox jSpecialOption;
    private javax.swing.JTabbedPane jTabbedPaneProdcut;
    private javax.swing.JCheckBox jadditional_Sale;
    private javax.swing.JButton jdownProduct;
    private javax.swing.JCheckBox jmoment_Product;
    private javax.swing.JRadioButton jnoSize;
    private javax.swing.JRadioButton jnoType;
    private javax.swing.JTextField joptionFree;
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
    private javax.swing.JTextField jpriceS2;
    private javax.swing.JTextField jpriceS3;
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
    private javax.swing.JButton jremoveColorProduct;
    private javax.swing.JButton jupProduct;
    private javax.swing.JRadioButton jyesSize;
    private javax.swing.JRadioButton jyesType;
    private javax.swing.JLabel labelColorItem;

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

}
