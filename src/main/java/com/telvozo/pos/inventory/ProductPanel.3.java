package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ThumbNailBuilder;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EventListener;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp, VkProperties {

    protected EventListenerList listeners = new EventListenerList();
    private DataLogicSales m_dlSales;
    protected ProductInfoExt productCurrent;
    protected Boolean existElement;
    protected Boolean newElement;
    protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;
    protected CategoryInfo categoryCurrent;
    protected List<CategoryInfo> categories;
    protected List<TaxInfo> taxes;
    protected List<PrinterInfo> printers;
    private ThumbNailBuilder tnbbutton;
    protected DefaultTableModel modelOptions;
    protected DefaultTableModel modelPlats;
    // les options choisis
    private List<SupplementProduct> listOptionsChoisi;
    // les plats choisis
    private List<CarteOrderInfo> listCartesChoisi;
    private int indexIngredient;
    protected SupplementInfo groupeIngredientCurrent;
    protected int groupeSupplementCurrent;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    protected Boolean existElementOption;
    protected Boolean newElementOption;
    private String colorOption;
    private String colorCategory;
    List<JButton> btnsCategories;
    List<JButton> btnsProducts;
    List<JButton> btnsGroupeIngredient;
    List<JButton> btnsGroupeOptions;
    List<JButton> btnsIngredient;
    private List<ProductInfoExt> listItems;
    private JFlowPanel flowpanelProduct;
    private JFlowPanel flowpanelGIngredient;
    private JFlowPanel flowpanelIngredient;
    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;
    private SupplementItemInfo ingredientItemCurrent;
    private List<SupplementInfo> groupesOptions;
    private FilerUtils m_FilerUtils = null;
    private JCheckBox disountCategory;
    private JTabbedPane jCategoryPanel;
    private JCheckBox jCheckDisplayFree;
    private JCheckBox jCheckhasBold;
    private JCheckBox jCheckhasOptions;
    private JPanel jEdit;
    private JPanel jEditSupplement;
    private JComboBox<TaxInfo> jListTaxesEMPCat;
    private JComboBox<TaxInfo> jListTaxesLVCat;
    private JComboBox<TaxInfo> jListTaxesSPCat;
    private JCheckBox jMultipleGO;
    private JTextField jNameGroupIngredient;
    private JTextField jNameGroupeSupplement;
    private JTextField jNumberClick;
    private JCheckBox jOrderAlfa;
    private JTabbedPane jPanelGroupeSupplement;
    private JScrollPane jPanelSupplementEdit;
    private JPanel jPersist;
    private JScrollPane jScrollProduct;
    private JButton jdownCategory;
    private JButton jdownGIngredient;
    private JButton jdownGOption;
    private JButton jdownIngredient;
    private JTextField jmaxOptions;
    private JTextField jminOptions;
    private JLabel jname;
    private JTextField jnameCategory;
    private JButton jremoveColorCategory;
    private JTable jtableOptions;
    private JTable jtablePlats;
    private JButton jupCategory;
    private JButton jupGIngredient;
    private JButton jupGOption;
    private JButton jupIngredient;
    private JLabel labelColorCategory;
    private JComboBox<PrinterInfo> listPrinterGOption;
    private JImageEditor m_jImageCat;
    private JImageEditor m_jImageOption;
    private JCheckBox preparedGOption;

    private void loadCategory(CategoryInfo category, JButton btn) {
        int j = 0;
        for (JButton btnsCategory : btnsCategories) {
            Color background;
            if (categories.get(j).getColor() != null) {
                String[] tabColor = categories.get(j).getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btnsCategory.setBackground(background);
            j++;
        }

        if (category.getColor() != null) {
            String[] tabColor = category.getColor().split(",");
            Color backgroundLabel = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            this.labelColorCategory.setBackground(backgroundLabel);
        } else {
            this.labelColorCategory.setBackground(new Color(240, 240, 240));
        }

        jPersist.setVisible(true);
        jEdit.setVisible(true);
        categoryCurrent = category;
        colorCategory = categoryCurrent.getColor();
        if (colorCategory != null) {
            jremoveColorCategory.setVisible(true);
        } else {
            jremoveColorCategory.setVisible(false);
        }

        if (categoryCurrent.isApply_discount()) {
            disountCategory.setSelected(true);
        } else {
            disountCategory.setSelected(false);
        }

        productCurrent = null;
        existElement = true;
        newElement = false;
        jEdit.removeAll();
        jEdit.add(jCategoryPanel, "Center");
        jEdit.validate();
        jScrollProduct.setVisible(false);
        jCategoryPanel.setVisible(true);
        jnameCategory.setText(category.getName());
        // image
        if (category.getPath() != null) {
            try {
                File imageCategory = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
                if (imageCategory.exists()) {
                    BufferedImage img = ImageIO.read(imageCategory);
                    m_jImageCat.setImage(img);
                } else {
                    m_jImageCat.setImage(null);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            m_jImageCat.setImage(null);
        }
        selectCategoryPanel(category.getID());
        btn.setBackground(new Color(89, 171, 227));
        if (categories.get(0).getID() == categoryCurrent.getID()) {
            jdownCategory.setEnabled(false);
        } else {
            jdownCategory.setEnabled(true);
        }
        if (categories.get(categories.size() - 1).getID() == categoryCurrent.getID()) {
            jupCategory.setEnabled(false);
        } else {
            jupCategory.setEnabled(true);
        }
        // selection des taxes
        jListTaxesSPCat.setSelectedItem(null);
        jListTaxesEMPCat.setSelectedItem(null);
        jListTaxesLVCat.setSelectedItem(null);
        for (TaxInfo taxe : taxes) {
            if (category.getTaxSP() != null && category.getTaxSP().equals(taxe.getId())) {
                jListTaxesSPCat.setSelectedItem(taxe);
            }
        }
        for (TaxInfo taxe : taxes) {
            if (category.getTaxEMP() != null && category.getTaxEMP().equals(taxe.getId())) {
                jListTaxesEMPCat.setSelectedItem(taxe);
            }
        }
        for (TaxInfo taxe : taxes) {
            if (category.getTaxLV() != null && category.getTaxLV().equals(taxe.getId())) {
                jListTaxesLVCat.setSelectedItem(taxe);
            }
        }
    }

    // catalog Ingredient
    public void loadCatalogIngredient() throws BasicException {
        indexIngredient = 0;
        groupesIngredient = m_dlSales.getIngredients();
        flowpanelGIngredient.removeAll();
        btnsGroupeIngredient.clear();
        for (SupplementInfo groupeIngredient : groupesIngredient) {
            final JButton btn = new JButton();
            btn.setText(groupeIngredient.getName());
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
            btn.setBackground(new Color(129, 207, 224));

            btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    loadGIngredient(groupeIngredient, btn);
                }
            });
            btnsGroupeIngredient.add(btn);
            flowpanelGIngredient.add(btn);
        }
        flowpanelGIngredient.validate();
        flowpanelGIngredient.repaint();
        if (groupesIngredient.size() > 0) {
            if (groupeIngredientCurrent != null) {
                for (int i = 0; i < groupesIngredient.size(); i++) {
                    if (groupeIngredientCurrent.getiD() == groupesIngredient.get(i).getiD()) {
                        indexIngredient = i;
                        break;
                    }
                }
            }
            loadGIngredient(groupesIngredient.get(indexIngredient), btnsGroupeIngredient.get(indexIngredient));
        }
    }

    // load groupe ingredient
    public void loadGIngredient(SupplementInfo gIngredient, JButton btn) {
        for (JButton btnGIngredient : btnsGroupeIngredient) {
            btnGIngredient.setBackground(new Color(129, 207, 224));
        }
        btn.setBackground(new Color(89, 171, 227));
        jname.setText("Nom groupe Ingredient");
        jNameGroupIngredient.setText(gIngredient.getName());
        groupeIngredientCurrent = gIngredient;
        // vider les ingredient item selectionner
        ingredientItemCurrent = null;
        existElementIngredient = true;
        newElementIngredient = false;
        // les actions up et down
        if (groupesIngredient.get(0).getiD() == groupeIngredientCurrent.getiD()) {
            jdownGIngredient.setEnabled(false);
        } else {
            jdownGIngredient.setEnabled(true);
        }
        if (groupesIngredient.get(groupesIngredient.size() - 1).getiD() == groupeIngredientCurrent.getiD()) {
            jupGIngredient.setEnabled(false);
        } else {
            jupGIngredient.setEnabled(true);
        }
        // tous les item du groupe ingredients
        selectIngredientPanel(gIngredient.getiD());
    }

    // load groupe option
    public void loadGOption(SupplementInfo gOption, JButton btn) {
        int j = 0;
        for (JButton btnsCategory : btnsGroupeOptions) {
            Color background;
            if (groupesOptions.get(j).getColor() != null) {
                String[] tabColor = groupesOptions.get(j).getColor().split(",");
                background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
            } else {
                background = new Color(129, 207, 224);
            }
            btnsCategory.setBackground(background);
            j++;
        }
        btn.setBackground(new Color(89, 171, 227));
        groupeOptionCurrent = gOption;
        // vider option groupe selectionner
        optionCurrent = null;

        if (gOption != null) {
            jNameGroupeSupplement.setText(gOption.getName());
            groupeSupplementCurrent = gOption.getiD();
            colorOption = gOption.getColor();
            jNumberClick.setText(String.valueOf(gOption.getNumber_click()));

            // conditions
            if (gOption.getHas_options()) {
                jCheckhasOptions.setSelected(true);
                jminOptions.setText(String.valueOf(gOption.getMin_options()));
                jmaxOptions.setText(String.valueOf(gOption.getMax_options()));
            } else {
                jCheckhasOptions.setSelected(false);
            }
            preparedGOption.setSelected(gOption.isPrepared());

            if (gOption.isPrepared() == true) {
                listPrinterGOption.setVisible(true);
            } else {
                listPrinterGOption.setVisible(false);
            }
            int foundPrinter = -1;
            // find printer in list
            for (PrinterInfo printerTmp : printers) {
                if (gOption.getPrinter() == printerTmp.getId()) {
                    foundPrinter = 1;
                    listPrinterGOption.setSelectedItem(printerTmp);
                }
            }
            if (foundPrinter == -1) {
                listPrinterGOption.setSelectedItem(null);
            }
            if (gOption.getIsBold()) {
                jCheckhasBold.setSelected(true);
            } else {
                jCheckhasBold.setSelected(false);
            }

            if (gOption.isDisplay_free()) {
                jCheckDisplayFree.setSelected(true);
            } else {
                jCheckDisplayFree.setSelected(false);
            }
            // order by aplfa
            if (gOption.isOrder_name()) {
                jOrderAlfa.setSelected(true);
            } else {
                jOrderAlfa.setSelected(false);
            }
            // multi catégorie
            if (gOption.isMultiple_category()) {
                jMultipleGO.setSelected(true);
            } else {
                jMultipleGO.setSelected(false);
            }

            // image
            if (gOption.getPath() != null) {
                try {
                    File imageOption = m_FilerUtils.getFileFullPath("images/options/" + gOption.getPath());
                    if (imageOption.exists()) {
                        BufferedImage img = ImageIO.read(imageOption);
                        m_jImageOption.setImage(img);
                    } else {
                        m_jImageOption.setImage(null);
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            } else {
                m_jImageOption.setImage(null);
            }

            existElementOption = true;
            newElementOption = false;
            jEditSupplement.removeAll();
            jEditSupplement.add(jPanelGroupeSupplement, "Center");
            jEditSupplement.validate();
            jPanelSupplementEdit.setVisible(false);
            jPanelGroupeSupplement.setVisible(true);

            // les actions up et down
            if (groupesOptions.get(0).getiD() == groupeOptionCurrent.getiD()) {
                jdownGOption.setEnabled(false);
            } else {
                jdownGOption.setEnabled(true);
            }
            if (groupesOptions.get(groupesOptions.size() - 1).getiD() == groupeOptionCurrent.getiD()) {
                jupGOption.setEnabled(false);
            } else {
                jupGOption.setEnabled(true);
            }
            // tous les complements du groupe option
            selectSupplementPanel(gOption.getiD());
        }

    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    protected void fireSelectedProduct(SupplementItemInfo ingredientItem) {
        EventListener[] l = listeners.getListeners(ActionListener.class);
        ActionEvent e = null;
        for (EventListener l1 : l) {
            if (e == null) {
                e = new ActionEvent(ingredientItem, ActionEvent.ACTION_PERFORMED, "" + ingredientItem.getiD());
            }
            ((ActionListener) l1).actionPerformed(e);
        }
    }

    // Cette fonction selectionne tous les items d'un ingredient
    private void selectIngredientPanel(final int ingredientID) {
        try {

            listIngredients = m_dlSales.getIngredientsItem(ingredientID);
            flowpanelIngredient.removeAll();
            btnsIngredient.clear();
            for (SupplementItemInfo ingredient : listIngredients) {
                javax.swing.JButton btn = new javax.swing.JButton();
                btn.applyComponentOrientation(getComponentOrientation());
                btn.setFocusPainted(false);
                btn.setFocusable(true);
                if (ingredient.getName() != null) {
                    btn.setToolTipText(ingredient.getName());
                }
                btn.setText(ingredient.getName());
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
                btn.setBackground(new Color(137, 196, 244));

                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        loadItemIngredient(ingredient);
                    }
                });
                flowpanelIngredient.add(btn);
                btnsIngredient.add(btn);
            }
            flowpanelIngredient.revalidate();
            flowpanelIngredient.repaint();

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    // load ingredient item
    public void loadItemIngredient(SupplementItemInfo ingredient) {
        ingredientItemCurrent = ingredient;
        jNameGroupIngredient.setText(ingredient.getName());
        jname.setText("Nom ingredient");
        existElementIngredient = true;
        newElementIngredient = false;
        if (listIngredients.get(0).getiD() == ingredientItemCurrent.getiD()) {
            jdownIngredient.setEnabled(false);
        } else {
            jdownIngredient.setEnabled(true);
        }
        if (listIngredients.get(listIngredients.size() - 1).getiD() == ingredientItemCurrent.getiD()) {
            jupIngredient.setEnabled(false);
        } else {
            jupIngredient.setEnabled(true);
        }
        for (JButton btnIngredient : btnsIngredient) {
            btnIngredient.setBackground(new Color(129, 207, 224));
        }
        int indexIngredientItem = -1;
        for (int i = 0; i < listIngredients.size(); i++) {
            if (ingredientItemCurrent.getiD() == listIngredients.get(i).getiD()) {
                indexIngredientItem = i;
                break;
            }
        }
        btnsIngredient.get(indexIngredientItem).setBackground(new Color(89, 171, 227));
    }

    // Cette fonction selectionne tous les plats de la catalogue selectionné
    private void selectCategoryPanel(final int categoryID) {
        try {
            flowpanelProduct.removeAll();
            btnsProducts.clear();
            listItems = m_dlSales.getProductCatalog(categoryID);

            for (ProductInfoExt item : listItems) {
                javax.swing.JButton btn = new javax.swing.JButton();
                btn.applyComponentOrientation(getComponentOrientation());

                btn.setFocusPainted(false);
                btn.setFocusable(true);
                String name = item.getName();
                if (name != null) {
                    btn.setToolTipText(name);
                }
                if (name != null) {
                    String[] tabString = name.split(" ");
                    int longueur = tabString.length;
                    int half = longueur / 2;
                    String line1 = "";
                    for (int i = 0; i < half; i++) {
                        line1 = line1 + tabString[i] + " ";
                    }
                    String line2 = "";
                    for (int i = half; i < longueur; i++) {
                        line2 = line2 + tabString[i] + " ";
                    }
                    name = "<html>" + line1 + "<br>" + line2 + "<br>" + Formats.CURRENCY.formatValue(item.getPriceSell()) + "</html>";
                }
                btn.setText(name);
                btn.setRequestFocusEnabled(true);
                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.RIGHT);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setMargin(new Insets(2, 2, 2, 2));
                btn.setPreferredSize(new Dimension(150, 70));
                btn.setContentAreaFilled(true);
                btn.setBorderPainted(false);
                btn.setOpaque(true);
                btn.setRolloverEnabled(true);
                Color background;
                if (item.getColor() != null) {
                    String[] tabColor = item.getColor().split(",");
                    background = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                } else {
                    background = new Color(137, 196, 244);
                }
                btn.setBackground(background);
                if (item.getPath() != null) {
                    File image = m_FilerUtils.getFileFullPath("images/products/" + item.getPath());
                    if (image.exists()) {
                        btn.setIcon(new javax.swing.ImageIcon(tnbbutton.getThumbNail(ImageIO.read(image))));
                    }
                }

                btn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent ae) {
                        try {
                            laodItem(item);
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                });
                flowpanelProduct.add(btn);
                btnsProducts.add(btn);
            }
            flowpanelProduct.validate();
            flowpanelProduct.repaint();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    // fonction pour charger les options choisis
    private void loadOptions() {
        modelOptions.setRowCount(0);
        Object[] rows = new Object[4];
        for (SupplementProduct opt : listOptionsChoisi) {
            rows[0] = opt.getName();
            rows[1] = opt.isFree_able();
            rows[2] = opt.isSeparate();
            rows[3] = "supprimer";
            modelOptions.addRow(rows);
            Action delete = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int index = Integer.valueOf(e.getActionCommand());
                    listOptionsChoisi.remove(index);
                    loadOptions();
                }
            };
            ButtonOptions buttonColumn = new ButtonOptions(jtableOptions, delete, 3);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }
    }

    // fonction pour charger les plats choisis
    private void loadPlats() {
        modelPlats.setRowCount(0);
        Object[] rows = new Object[3];
        for (CarteOrderInfo plat : listCartesChoisi) {
            rows[0] = plat.getName();
            rows[1] = plat.getNumber_carte();
            rows[2] = "supprimer";
            modelPlats.addRow(rows);
            Action delete = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    int index = Integer.valueOf(e.getActionCommand());
                    listCartesChoisi.remove(index);
                    loadPlats();
                }
            };
            ButtonOptions buttonColumn = new ButtonOptions(jtablePlats, delete, 2);
            buttonColumn.setMnemonic(KeyEvent.VK_D);
        }
    }

}
