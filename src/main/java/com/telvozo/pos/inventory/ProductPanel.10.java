package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.LogToFile;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel
        implements JPanelView, BeanFactoryApp, VkProperties {
    
    private DataLogicSales m_dlSales;

    protected ProductInfoExt productCurrent;
    protected Boolean existElementIngredient;
    protected Boolean newElementIngredient;
    protected CategoryInfo categoryCurrent;
    protected List<CategoryInfo> categories;
    protected List<SupplementInfo> categoriesIngredient;
    private List<SupplementItemInfo> ingredientsToChoice;
    private List<SupplementInfo> listOptions;
    private List<SupplementProduct> listOptionsChoisi;
    private List<CarteInfo> listCartes;
    private List<CarteOrderInfo> listCartesChoisi;

    private int indexIngredient;

    //ingredient
    protected Boolean addIngredient;
    protected Boolean addGroupeIngredient;

    protected SupplementInfo groupeIngredientCurrent;
    private List<SupplementInfo> groupesIngredient;
    private List<SupplementItemInfo> listIngredients;
    private SupplementItemInfo ingredientItemCurrent;

    private JButton importProductsButton;
    private JComboBox<CarteInfo> jListCartes;
    private JComboBox<SupplementInfo> jListOptions;
    private JComboBox<PrinterInfo> jListprinters;
    private JTextField jNameGroupIngredient;
    private JPanel jPanelAllPrice;
    private JPanel jPanelIngredients;
    private JPanel jPanelPlats;
    private JPanel jPanelPriceSize;
    private JPanel jPanelPriceType;
    private JPanel jPanelPriceTypeSize;
    private JPanel jPanelProduct;
    private JPanel jPanelSupplement;
    private JPanel jPanelgestion;
    private JTabbedPane jTabbedPaneProdcut;
    private JLabel jTitle;
    private JButton jbtnIngredient;
    private JButton jbtnPlat;
    private JButton jbtnProduits;
    private JButton jbtnSupplement;
    private JComboBox<CategoryInfo> jlistBoxCategories;
    private JLabel jname;
    private JTable jtablePlats;
    private JRadioButton jyesSize;
    private JRadioButton jyesType;

    private void jDeleteProductsActionPerformed(ActionEvent evt) {
        try {
            if (productCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(getComponent(), "vous voulez vraiment supprimer ce Produit ?",
                        "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteProduct(productCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "Produit supprimé.",
                            1500, NPosition.CENTER);
                }
            } else if (categoryCurrent != null) {
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                        "vous voulez vraiment supprimer cette categorie?",
                        "Suppression", dialogButton);
                if (dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteCategory(categoryCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "Categorie supprimé.",
                            1500, NPosition.CENTER);
                }
            } else {
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        } catch (BasicException ex) {
            ex.printStackTrace();
            new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "une erreur est servenu.",
                    1500, NPosition.CENTER);
        }
    }

    private void m_jCodetypeActionPerformed(ActionEvent evt) {
    }

    private void jnameCategoryActionPerformed(ActionEvent evt) {
    }

    private void jListOptionsActionPerformed(ActionEvent evt) {
        SupplementInfo option = (SupplementInfo) jListOptions.getSelectedItem();
        if (option != null) {
            
            int found = -1;
            
            for (SupplementProduct optionChoisi : listOptionsChoisi) {
                if (option.getiD() == optionChoisi.getiD()) {
                    found = 1;
                }
            }
            if (found == -1) {
                SupplementProduct optionTmp = new SupplementProduct(option.getiD(),
                        option.getName(),
                        option.getHas_options(),
                        option.getMin_options(),
                        option.getMax_options(),
                        option.getIs_ingredient(),
                        option.getIsBold(),
                        option.getColor(),
                        option.getNumber_click(),
                        option.getPath(),
                        option.isOrder_name(),
                        false, false, false, false, option.getPrinter());
                listOptionsChoisi.add(optionTmp);
            }
            jListOptions.setSelectedItem(null);
            loadOptions();
        }

    }

    private void jListOptionsItemStateChanged(ItemEvent evt) {
    }

    private void jIsMenuActionPerformed(ActionEvent evt) {

    }

    private void jListCartesItemStateChanged(ItemEvent evt) {
    }

    private void jListCartesActionPerformed(ActionEvent evt) {
        CarteInfo plat = (CarteInfo) jListCartes.getSelectedItem();
        if (plat != null) {
            int found = -1;
            int index = 0;
            for (CarteOrderInfo carte : listCartesChoisi) {
                if (plat.getId() == carte.getId()) {
                    found = index;
                }
                index++;
            }
            if (found == -1) {
                listCartesChoisi.add(new CarteOrderInfo(plat.getId(),
                        plat.getName(),
                        plat.getSizeCarte(),
                        listCartesChoisi.size() + 1,
                        1,
                        null));
            } else {
                listCartesChoisi.get(found).setNumber_carte(listCartesChoisi.get(found).getNumber_carte() + 1);
            }
            jListCartes.setSelectedItem(null);
            loadPlats();
        }
    }

    private void jIsMenuItemStateChanged(ItemEvent evt) {
        if (!AppLocal.isVersionRetailSale()) {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                jTabbedPaneProdcut.setEnabledAt(4, true);
            } else {
                jTabbedPaneProdcut.setEnabledAt(4, false);
            }
        }
    }

    private void m_jUpMenuActionPerformed(ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) jtablePlats.getModel();
        int[] rows = jtablePlats.getSelectedRows();

        if (rows.length > 0 && rows[0] != 0) {

            model.moveRow(rows[0], rows[rows.length - 1], rows[0] - 1);
            jtablePlats.setRowSelectionInterval(rows[0] - 1, rows[rows.length - 1] - 1);

            CarteOrderInfo toMove = listCartesChoisi.get(rows[0]);
            CarteOrderInfo toReplace = listCartesChoisi.get(rows[0] - 1);
            toMove.setOrderCarte(rows[0]);
            toReplace.setOrderCarte(rows[0] + 1);
            listCartesChoisi.set(rows[0], toReplace);
            listCartesChoisi.set(rows[0] - 1, toMove);

        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }

    }

    private void m_jDownMenuActionPerformed(ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) jtablePlats.getModel();
        int[] rows = jtablePlats.getSelectedRows();

        if (rows.length > 0 && rows[0] != jtablePlats.getRowCount() - 1) {

            model.moveRow(rows[0], rows[rows.length - 1], rows[0] + 1);
            jtablePlats.setRowSelectionInterval(rows[0] + 1, rows[rows.length - 1] + 1);

            CarteOrderInfo toMove = listCartesChoisi.get(rows[0]);
            CarteOrderInfo toReplace = listCartesChoisi.get(rows[0] + 1);
            toMove.setOrderCarte(rows[0] + 2);
            toReplace.setOrderCarte(rows[0] + 1);
            listCartesChoisi.set(rows[0], toReplace);
            listCartesChoisi.set(rows[0] + 1, toMove);

        } else {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }

    private void jIsLvItemStateChanged(ItemEvent evt) {
    }

    private void jIsLvActionPerformed(ActionEvent evt) {
    }

    private void jIsEmpItemStateChanged(ItemEvent evt) {
    }

    private void jIsEmpActionPerformed(ActionEvent evt) {
    }

    private void jIsSpItemStateChanged(ItemEvent evt) {
    }

    private void jIsSpActionPerformed(ActionEvent evt) {
    }

    private void jPreparedItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            jListprinters.setVisible(true);
        } else {
            jListprinters.setVisible(false);
        }
    }

    private void jyesTypeItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (jyesSize.isSelected()) {
                loadAllPrice();
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceTypeSize, BorderLayout.CENTER);
                jPanelPriceTypeSize.setVisible(true);
                jPanelPriceType.setVisible(false);
                jPanelPriceSize.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            } else {
                loadAllPrice();
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceType, BorderLayout.CENTER);
                jPanelPriceTypeSize.setVisible(false);
                jPanelPriceType.setVisible(true);
                jPanelPriceSize.setVisible(false);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            }
        }
    }

    private void jnoTypeItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (jyesSize.isSelected()) {
                loadAllPrice();
                jPanelAllPrice.removeAll();
                jPanelAllPrice.add(jPanelPriceSize, BorderLayout.CENTER);
                jPanelPriceTypeSize.setVisible(false);
                jPanelPriceType.setVisible(false);
                jPanelPriceSize.setVisible(true);
                jPanelAllPrice.revalidate();
                jPanelAllPrice.repaint();
            } else {
                loadPaneProductRestau();
            }
        }
    }

    private void jpriceEmpJActionPerformed(ActionEvent evt) {
    }

    private void jpriceSpActionPerformed(ActionEvent evt) {
    }

    private void jpriceJuniorActionPerformed(ActionEvent evt) {
    }

    private void jpriceSpJActionPerformed(ActionEvent evt) {
    }

    private void jpriceLvJActionPerformed(ActionEvent evt) {
    }

    private void jnoSizeItemStateChanged(ItemEvent evt) {
        if (jyesType.isSelected()) {
            loadAllPrice();
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceType, BorderLayout.CENTER);
            jPanelPriceTypeSize.setVisible(false);
            jPanelPriceType.setVisible(true);
            jPanelPriceSize.setVisible(false);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        } else {
            loadPaneProductRestau();
        }
    }

    private void jyesSizeItemStateChanged(ItemEvent evt) {
        if (jyesType.isSelected()) {
            loadAllPrice();
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceTypeSize, BorderLayout.CENTER);
            jPanelPriceTypeSize.setVisible(true);
            jPanelPriceType.setVisible(false);
            jPanelPriceSize.setVisible(false);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        } else {
            loadAllPrice();
            jPanelAllPrice.removeAll();
            jPanelAllPrice.add(jPanelPriceSize, BorderLayout.CENTER);
            jPanelPriceTypeSize.setVisible(false);
            jPanelPriceType.setVisible(false);
            jPanelPriceSize.setVisible(true);
            jPanelAllPrice.revalidate();
            jPanelAllPrice.repaint();
        }
    }

    private void jbtnProduitsActionPerformed(ActionEvent evt) {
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
        try {

            listOptions = m_dlSales.getSupplements();
            jListOptions.removeAllItems();
            for (SupplementInfo option : listOptions) {
                jListOptions.addItem(option);
            }
            jListOptions.setSelectedItem(null);

            categoriesIngredient = m_dlSales.getIngredients();
            ingredientsToChoice = m_dlSales.getAllIngredientsItem();
            listCartes = m_dlSales.getCartes();
            jListCartes.removeAllItems();
            for (CarteInfo carte : listCartes) {
                jListCartes.addItem(carte);
            }
            jListCartes.setSelectedItem(null);
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
        if (!AppLocal.isVersionRetailSale()) {
            importProductsButton.setVisible(false);
        }

    }

    private void jbtnSupplementActionPerformed(ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelSupplement, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(true);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des suppléments");
        try {
            loadCatalogSupplement();
        } catch (BasicException | IOException ex) {
            LogToFile.log("sever", null, ex);
        }
        jbtnProduits.setBackground(new Color(129, 207, 224));
        jbtnSupplement.setBackground(new Color(89, 171, 227));
        jbtnIngredient.setBackground(new Color(129, 207, 224));
        jbtnPlat.setBackground(new Color(129, 207, 224));
    }

    private void jbtnPlatActionPerformed(ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelPlats, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(false);
        jPanelPlats.setVisible(true);
        jPanelSupplement.setVisible(false);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des plats");
        try {
            categories = m_dlSales.getRootCategories();
            jlistBoxCategories.removeAllItems();
            for (CategoryInfo categorie : categories) {
                jlistBoxCategories.addItem(categorie);
            }
            loadCatalogPlat();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
        jlistBoxCategories.setSelectedItem(null);
        jbtnProduits.setBackground(new Color(129, 207, 224));
        jbtnSupplement.setBackground(new Color(129, 207, 224));
        jbtnIngredient.setBackground(new Color(129, 207, 224));
        jbtnPlat.setBackground(new Color(89, 171, 227));

    }

    private void jbtnIngredientActionPerformed(ActionEvent evt) {
        jPanelgestion.removeAll();
        jPanelgestion.add(jPanelIngredients, BorderLayout.CENTER);
        jPanelProduct.setVisible(false);
        jPanelIngredients.setVisible(true);
        jPanelPlats.setVisible(false);
        jPanelSupplement.setVisible(false);
        jPanelgestion.validate();
        jPanelgestion.repaint();
        jTitle.setText("Gestion des ingredients");
        try {
            indexIngredient = 0;
            loadCatalogIngredient();
        } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
        }
        jbtnProduits.setBackground(new Color(129, 207, 224));
        jbtnSupplement.setBackground(new Color(129, 207, 224));
        jbtnIngredient.setBackground(new Color(89, 171, 227));
        jbtnPlat.setBackground(new Color(129, 207, 224));

    }

    private void jAddGroupeIgrdientActionPerformed(ActionEvent evt) {
        jname.setText("Nom groupe ingredient");
        jNameGroupIngredient.setText("");
        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = true;
        addIngredient = false;
    }

    private void jAddIngredientsActionPerformed(ActionEvent evt) {
        jname.setText("Nom ingredient");
        jNameGroupIngredient.setText("");
        existElementIngredient = false;
        newElementIngredient = true;
        addGroupeIngredient = false;
        addIngredient = true;

    }

    private void jSaveIngredientActionPerformed(ActionEvent evt) {
        try {
            if (newElementIngredient) {
                if (addGroupeIngredient && !jNameGroupIngredient.getText().isEmpty()) {
                    SupplementInfo groupeIngrdient = new SupplementInfo();
                    groupeIngrdient.setName(jNameGroupIngredient.getText());
                    groupeIngrdient.setOrderSupplement(groupesIngredient.size());
                    groupeIngredientCurrent = m_dlSales.addGroupeIngredient(groupeIngrdient);
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "groupe des inredients ajouté avec success.",
                            1500, NPosition.CENTER);
                } else if (addIngredient && !jNameGroupIngredient.getText().isEmpty() && groupeIngredientCurrent != null) {
                    SupplementItemInfo ingredient = new SupplementItemInfo();
                    ingredient.setName(jNameGroupIngredient.getText());
                    ingredient.setId_supplement(groupeIngredientCurrent.getiD());
                    ingredient.setOrderItem(listIngredients.size());
                    m_dlSales.addIngredient(ingredient);
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "inredient ajouté avec success.",
                            1500, NPosition.CENTER);
                } else {
                    new NotifyWindow(new JFrame(),
                            NotifyType.ERROR_NOTIFICATION,
                            "merci d'introduir les champs necessaires.",
                            1500, NPosition.CENTER);
                }
            } else if (existElementIngredient) {
                if (ingredientItemCurrent != null && !jNameGroupIngredient.getText().isEmpty()) {
                    m_dlSales.updateIngredient(jNameGroupIngredient.getText(), ingredientItemCurrent.getiD());
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "les modifications sont enregistrés.",
                            1500, NPosition.CENTER);
                } else if (groupeIngredientCurrent != null && !jNameGroupIngredient.getText().isEmpty()) {
                    m_dlSales.updateGroupeIngredient(jNameGroupIngredient.getText(), groupeIngredientCurrent.getiD());
                    loadCatalogIngredient();
                    new NotifyWindow(new JFrame(),
                            NotifyType.SUCCESS_NOTIFICATION,
                            "les modifications sont enregistrés.",
                            1500, NPosition.CENTER);
                }else{
                                        
                                         new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "merci d'introduir les champs necessaires.",
                            1500, NPosition.CENTER);
                }

            }
        } catch (BasicException ex) {
            ex.printStackTrace();
            new NotifyWindow(new JFrame(),
                    NotifyType.ERROR_NOTIFICATION,
                    "une erreur est servenu.",
                    1500, NPosition.CENTER);
        } catch (SQLException ex) {
            LogToFile.log("sever", null, ex);
        }

    }

}
