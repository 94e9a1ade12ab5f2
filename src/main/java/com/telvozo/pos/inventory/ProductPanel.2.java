package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ThumbNailBuilder;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import org.comtel2000.keyboard.control.VkProperties;
import org.netbeans.lib.awtextra.AbsoluteConstraints;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    private DataLogicSales m_dlSales;

    /**
     * ************************************************************
     *
     * DEBUT DECLARATION LISTE DES INJRDIENS ET OPTIONS POUR LA GESTION DES
     * CARTES
     **************************************************************
     */
    protected CategoryInfo categoryCurrent;

    protected List<CategoryInfo> categories;
    private ThumbNailBuilder tnbcat;

    private List<SupplementProduct> listOptionsChoisi = new ArrayList<>();
    private List<CarteOrderInfo> listCartesChoisi = new ArrayList<>();

    private int indexCategory;

    private final JFlowPanel flowpanel;
    private final JScrollPane scroll;
    List<JButton> btnsCategories;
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
    private FilerUtils m_FilerUtils = null;

    private JTextField JpriceMOption;
    private JTextField autocompleteIngredient;
    private JButton exportBtn;
    private JButton importProductsButton;
    private JButton importtBtn;
    private JPanel jAddGroupOptions;
    private JPanel jAddIngredient;
    private JPanel jAddPlat;
    private JPanel jAddProductPanel;
    private JPanel jAddSupplement;
    private JLabel jLabelTVAEMP;
    private JLabel jLabelTVALV;
    private JLabel jLabelTVASP;
    private JComboBox<CategoryInfo> jListCtaegoryProduct;
    private JComboBox<TaxInfo> jListTaxesEMP;
    private JComboBox<TaxInfo> jListTaxesLV;
    private JComboBox<TaxInfo> jListTaxesSP;
    private JTextField jMaxLine;
    private JTextField jNumberColumn;
    private JTextField jNumberLine;
    private JPanel jPaneLeft;
    private JPanel jPanelAddCategory;
    private JPanel jPanelAddGroupe;
    private JPanel jPanelCategorie;
    private JPanel jPanelCenter;
    private JPanel jPanelChoices;
    private JPanel jPanelGIngredients;
    private JPanel jPanelGOption;
    private JPanel jPanelOptions;
    private JPanel jPanelTVA;
    private JPanel jPersist;
    private JPanel jPersistIngredients;
    private JPanel jPersistPlats;
    private JPanel jPersistSupplement;
    private JTextField jPriceSOption;
    private JTextField jPriceSupplement;
    private JTabbedPane jTabbedPaneProdcut;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
    private JTextField joptionFree;
    private JTextField jpriceBar;
    private JTextField jpriceBarJ;
    private JTextField jpriceBarM;
    private JTextField jpriceBarS;
    private JTextField jpriceBarS1;
    private JTextField jpriceBarS2;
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
    private JTextField jpriceHappyS2;
    private JTextField jpriceHappyS3;
    private JTextField jpriceJOption;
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
    private JTextField jpriceS1Option;
    private JTextField jpriceS2;
    private JTextField jpriceS2Option;
    private JTextField jpriceS3;
    private JTextField jpriceS3Option;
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
    private JTextField jpriceTerasseS2;
    private JTextField jpriceTerasseS3;
    private JButton jremoveColorCategory;
    private JLabel labelUnit;
    private JComboBox<String> listUnit;
    private JPanel m_jIngredients;
    private JTextField m_jPriceBuy;
    private JTextField m_jPriceSell;
    private JPanel m_jProduits;
    private JPanel panelUnit;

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

        flowpanel.validate();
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

}
