package com.telvozo.pos.inventory;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

/**
 * Product editor panel. The handlers here switch the editor into its
 * add-category and add-product modes, resetting the form controls along the way.
 */
public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {
    protected Boolean existElement;
    protected Boolean newElement;
    protected Boolean addProduct;
    protected Boolean addCategory;
    protected CategoryInfo categoryCurrent;
    protected List<TaxInfo> taxes;
    protected DefaultTableModel modelIngredientsItems;
    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;
    protected List<SupplementItemInfo> ingredients = new ArrayList<SupplementItemInfo>();
    protected List<SupplementItemInfo> ingredientsItems = new ArrayList<SupplementItemInfo>();
    private List<SupplementProduct> listOptionsChoisi;
    private List<CarteOrderInfo> listCartesChoisi;
     private String colorProduct;
    private String colorCategory;
    private JCheckBox differentPrinter;
    private JCheckBox disountCategory;
    private JCheckBox hidden_borne_product;
    private JTabbedPane jCategoryPanel;
    private JCheckBox jDisplayKitchen;
    private JPanel jEdit;
    private JCheckBox jIsBar;
    private JCheckBox jIsEmp;
    private JCheckBox jIsHappyHour;
    private JCheckBox jIsLv;
    private JCheckBox jIsMenu;
    private JCheckBox jIsSp;
    private JCheckBox jIsTerasse;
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
    private JTextField jMaxLine;
    private JTextField jNumberColumn;
    private JTextField jNumberLine;
    private JPanel jPanelOptionSpecial;
    private JPanel jPersist;
    private JTextField jPoids;
    private JCheckBox jPrepared;
    private JScrollPane jScrollProduct;
    private JCheckBox jSpecialOption;
    private JTabbedPane jTabbedPaneProdcut;
    private JCheckBox jadditional_Sale;
    private JCheckBox jmoment_Product;
    private JTextField jnameCategory;
    private JRadioButton jnoSize;
    private JRadioButton jnoType;
    private JTextField joptionFree;
    private JTextField jpriceBar;
    private JTextField jpriceBarJ;
    private JTextField jpriceBarM;
    private JTextField jpriceBarS;
    private JTextField jpriceEmp;
    private JTextField jpriceEmpJ;
    private JTextField jpriceEmpM;
    private JTextField jpriceEmpS;
    private JTextField jpriceHappy;
    private JTextField jpriceHappyJ;
    private JTextField jpriceHappyM;
    private JTextField jpriceHappyS;
    private JTextField jpriceJunior;
    private JTextField jpriceLv;
    private JTextField jpriceLvJ;
    private JTextField jpriceLvM;
    private JTextField jpriceLvS;
    private JTextField jpriceMega;
    private JTextField jpriceSenior;
    private JTextField jpriceSp;
    private JTextField jpriceSpJ;
    private JTextField jpriceSpM;
    private JTextField jpriceSpS;
    private JTextField jpriceTerasse;
    private JTextField jpriceTerasseJ;
    private JTextField jpriceTerasseM;
    private JTextField jpriceTerasseS;
    private JCheckBox jprintLabel;
    private JButton jremoveColorProduct;
    private JComboBox<String> listPoids;
    private JComboBox<String> listUnit;
    private JTextField m_jCode;
    private JImageEditor m_jImageCat;
    private JImageEditor m_jImagePro;
    private JTextField m_jName;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;
    private JTextField printerKitchen;
    private JCheckBox sold_out;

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
}
