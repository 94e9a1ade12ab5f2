package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.gui.JImageEditor;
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
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.comtel2000.keyboard.control.VkProperties;

public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp ,VkProperties{

    private DataLogicSales m_dlSales;
    protected ProductInfoExt productCurrent;
    protected Boolean newElement;
    protected CategoryInfo categoryCurrent;
    protected SupplementInfo groupeOptionCurrent;
    protected SupplementItemInfo optionCurrent;
    protected Boolean existElementOption;
    protected Boolean newElementOption;
    protected Boolean addSupplement;
    protected Boolean addGroupeSupplement;
    private String colorProduct,colorOption,colorCategory;
    private List<ProductInfoExt> listItems;
    private List<SupplementInfo> groupesOptions;
    private List<SupplementItemInfo> supplements;
    private FilerUtils m_FilerUtils=null;

	private JTextField JpriceMOption;
	private JCheckBox hidden_borne_option;
	private JCheckBox jCheckDisplayFree;
	private JCheckBox jCheckhasBold;
	private JCheckBox jCheckhasOptions;
	private JLabel jLabelmaxOptions;
	private JLabel jLabelminOptions;
	private JCheckBox jManySizeOption;
	private JCheckBox jMultipleGO;
	private JTextField jNameGroupeSupplement;
	private JTextField jNameSupplement;
	private JTextField jNumberClick;
	private JCheckBox jOrderAlfa;
	private JTextField jPriceSOption;
	private JTextField jPriceSupplement;
	private JTextField jmaxOptions;
	private JTextField jminOptions;
	private JTextField jpriceJOption;
	private JTextField jpriceS1Option;
	private JTextField jpriceS2Option;
	private JTextField jpriceS3Option;
	private JComboBox<SupplementInfo> listBoxSupplements;
	private JComboBox<PrinterInfo> listPrinterGOption;

    private JImageEditor m_jImageOption;
    private JImageEditor m_jImageSupplement;

	private JCheckBox preparedGOption;

    private void jSaveSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSaveSupplementActionPerformed
		try {
			if (newElementOption) {
				if (addGroupeSupplement && !jNameGroupeSupplement.getText().isEmpty()) { // ajouter groupe option
					SupplementInfo groupeOption = new SupplementInfo();
					groupeOption.setName(jNameGroupeSupplement.getText());
					groupeOption.setColor(colorOption);
					int numberClick = Integer.parseInt((jNumberClick.getText().isEmpty()) ? "1" : jNumberClick.getText());
					groupeOption.setNumber_click(numberClick);
					if (jCheckhasOptions.isSelected()) {
						int minOption = Integer.parseInt((jminOptions.getText().isEmpty()) ? "0" : jminOptions.getText());
						int maxOption = Integer
								.parseInt((jmaxOptions.getText().isEmpty()) ? "20" : jmaxOptions.getText());
						groupeOption.setHas_options(true);
						groupeOption.setMax_options(maxOption);
						groupeOption.setMin_options(minOption);
					} else {
						groupeOption.setHas_options(false);
						groupeOption.setMax_options(20);
						groupeOption.setMin_options(0);
					}
					if (preparedGOption.isSelected()){
						groupeOption.setPrepared(true);
						PrinterInfo printertmp =(PrinterInfo) listPrinterGOption.getSelectedItem();
						if(printertmp!=null)
							groupeOption.setPrinter(printertmp.getId());
						else
							groupeOption.setPrinter(-1);
					}else{
						groupeOption.setPrepared(false);
						groupeOption.setPrinter(-1);
					}

					if (jCheckhasBold.isSelected())
						groupeOption.setIsBold(true);
					else
						groupeOption.setIsBold(false);

					if (jCheckDisplayFree.isSelected())
						groupeOption.setDisplay_free(true);
					else
						groupeOption.setDisplay_free(false);

					if (jOrderAlfa.isSelected())
						groupeOption.setOrder_name(true);
					else
						groupeOption.setOrder_name(false);

					if (jMultipleGO.isSelected())
						groupeOption.setMultiple_category(true);
					else
						groupeOption.setMultiple_category(false);
					
					groupeOption.setOrderSupplement(groupesOptions.size());

					String path = m_jImageOption.getPath();
					if (path != null) {
						File directory = m_FilerUtils
								.getFileFullPath("images/options");
						FileUtils.forceMkdir(directory);
						String url = directory.getPath();
						File dest = new File(url + "/" + jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
						groupeOption.setPath(jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
					} else
						groupeOption.setPath(null);

					groupeOption.setIs_ingredient(false);
					groupeOptionCurrent = m_dlSales.addGroupeOption(groupeOption);
					m_jImageOption.setImage(null);
					m_jImageOption.setPath(null);
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"groupe des options ajouté avec success.", 1500, NPosition.CENTER);
					loadCatalogSupplement();

				} else if (addSupplement && !jNameSupplement.getText().isEmpty() && (groupeOptionCurrent != null)) {
					// ajouter une option
					double price= Double.parseDouble((jPriceSupplement.getText().isEmpty()) ? "0.0" : jPriceSupplement.getText());
					SupplementInfo groupeOption =(SupplementInfo) listBoxSupplements.getSelectedItem();
					SupplementItemInfo option =  new SupplementItemInfo();
					option.setName(jNameSupplement.getText());
					option.setPrice(price);
					option.setPrice_junior(Double.parseDouble((jpriceJOption.getText().isEmpty()) ? "0.0" : jpriceJOption.getText()));
					option.setPrice_senior(Double.parseDouble((jPriceSOption.getText().isEmpty()) ? "0.0" : jPriceSOption.getText()));
					option.setPrice_mega(Double.parseDouble((JpriceMOption.getText().isEmpty()) ? "0.0" : JpriceMOption.getText()));
					option.setPrice_size1(Double.parseDouble((jpriceS1Option.getText().isEmpty()) ? "0.0" : jpriceS1Option.getText()));
					option.setPrice_size2(Double.parseDouble((jpriceS2Option.getText().isEmpty()) ? "0.0" : jpriceS2Option.getText()));
					option.setPrice_size3(Double.parseDouble((jpriceS3Option.getText().isEmpty()) ? "0.0" : jpriceS3Option.getText()));
					if(jManySizeOption.isSelected())
						option.setMany_size(true);
					else 
						option.setMany_size(false);

					if(hidden_borne_option.isSelected())
						option.setHidden_borne(true);
					else
						option.setHidden_borne(false);
                     
					option.setId_supplement(groupeOption.getiD());
					option.setOrderItem(supplements.size());

					String path = m_jImageSupplement.getPath();
					if (path != null) {
						File directory = m_FilerUtils
								.getFileFullPath("images/supplements");
						FileUtils.forceMkdir(directory);
						String url = directory.getPath();
						File dest = new File(url + "/" + jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
							option.setPath(jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
					} else
						option.setPath(null);

					option.setRemoved(false);
					m_dlSales.addOption(option);
					m_jImageSupplement.setImage(null);
					m_jImageSupplement.setPath(null);
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"option ajouté avec success.", 1500, NPosition.CENTER);

				} else
					new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
							 "merci d'introduir les champs necessaires.", 1500, NPosition.CENTER);

			} else if (existElementOption) {
				if ((optionCurrent != null) && (!jNameSupplement.getText().isEmpty())) {
					// modifier une option
                    double price= Double.parseDouble((jPriceSupplement.getText().isEmpty()) ? "0.0" : jPriceSupplement.getText());
					SupplementInfo groupeOption =(SupplementInfo) listBoxSupplements.getSelectedItem();
					optionCurrent.setName(jNameSupplement.getText());
					optionCurrent.setPrice(price);
					optionCurrent.setPrice_junior(Double.parseDouble((jpriceJOption.getText().isEmpty()) ? "0.0" : jpriceJOption.getText()));
					optionCurrent.setPrice_senior(Double.parseDouble((jPriceSOption.getText().isEmpty()) ? "0.0" : jPriceSOption.getText()));
					optionCurrent.setPrice_mega(Double.parseDouble((JpriceMOption.getText().isEmpty()) ? "0.0" : JpriceMOption.getText()));
					optionCurrent.setPrice_size1(Double.parseDouble((jpriceS1Option.getText().isEmpty()) ? "0.0" : jpriceS1Option.getText()));
					optionCurrent.setPrice_size2(Double.parseDouble((jpriceS2Option.getText().isEmpty()) ? "0.0" : jpriceS2Option.getText()));
					optionCurrent.setPrice_size3(Double.parseDouble((jpriceS3Option.getText().isEmpty()) ? "0.0" : jpriceS3Option.getText()));
					if(jManySizeOption.isSelected())
						optionCurrent.setMany_size(true);
					else
						optionCurrent.setMany_size(false);

					if(hidden_borne_option.isSelected())
						optionCurrent.setHidden_borne(true);
					else
						optionCurrent.setHidden_borne(false);

					optionCurrent.setId_supplement(groupeOption.getiD());   
					
					String path = m_jImageSupplement.getPath();
					if (path != null) {
						File directory = m_FilerUtils
								.getFileFullPath("images/supplements");
						FileUtils.forceMkdir(directory);
						String url = directory.getPath();
						File dest = new File(url + "/" + jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
							optionCurrent.setPath(jNameSupplement.getText() + "." + m_jImageSupplement.getExt());
					} else if (m_jImageSupplement.getImage() == null)
						optionCurrent.setPath(null);
					m_dlSales.updateOption(optionCurrent);
					m_jImageSupplement.setImage(null);
					m_jImageSupplement.setPath(null);
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"les modifications sont enregistrés.",
							1500, NPosition.CENTER);

				} else if ((groupeOptionCurrent != null) && (!jNameGroupeSupplement.getText().isEmpty())) {
					groupeOptionCurrent.setName(jNameGroupeSupplement.getText());
					groupeOptionCurrent.setColor(colorOption);
					int numberClick = Integer.parseInt((jNumberClick.getText().isEmpty()) ? "1" : jNumberClick.getText());
					groupeOptionCurrent.setNumber_click(numberClick);
					if (jCheckhasOptions.isSelected()) {
						int minOption = Integer.parseInt((jminOptions.getText().isEmpty()) ? "0" : jminOptions.getText());
						int maxOption = Integer
								.parseInt((jmaxOptions.getText().isEmpty()) ? "20" : jmaxOptions.getText());
						groupeOptionCurrent.setHas_options(true);
						groupeOptionCurrent.setMax_options(maxOption);
						groupeOptionCurrent.setMin_options(minOption);
					} else {
						groupeOptionCurrent.setHas_options(false);
						groupeOptionCurrent.setMax_options(20);
						groupeOptionCurrent.setMin_options(0);
					}
					if (preparedGOption.isSelected()){
						groupeOptionCurrent.setPrepared(true);
						PrinterInfo printertmp =(PrinterInfo) listPrinterGOption.getSelectedItem();
						if(printertmp!=null)
							groupeOptionCurrent.setPrinter(printertmp.getId());
						else 
							groupeOptionCurrent.setPrinter(-1);
					}else{
						groupeOptionCurrent.setPrepared(false);
						groupeOptionCurrent.setPrinter(-1);
					}

					if (jCheckhasBold.isSelected())
						groupeOptionCurrent.setIsBold(true);
					else
						groupeOptionCurrent.setIsBold(false);

					if (jCheckDisplayFree.isSelected())
						groupeOptionCurrent.setDisplay_free(true);
					else
						groupeOptionCurrent.setDisplay_free(false);

					if (jOrderAlfa.isSelected())
						groupeOptionCurrent.setOrder_name(true);
					else
						groupeOptionCurrent.setOrder_name(false);

					if (jMultipleGO.isSelected())
						groupeOptionCurrent.setMultiple_category(true);
					else
						groupeOptionCurrent.setMultiple_category(false);
					
					String path = m_jImageOption.getPath();
					if (path != null) {
						File directoryU = m_FilerUtils
								.getFileFullPath("images/options");
						FileUtils.forceMkdir(directoryU);
						String url = directoryU.getPath();
						File dest = new File(url + "/" + jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
						if (!dest.exists())
							dest.createNewFile();
						FileUtils.copyFile(new File(path), dest);
						groupeOptionCurrent.setPath(jNameGroupeSupplement.getText() + "." + m_jImageOption.getExt());
					} else if (m_jImageOption.getImage() == null)
						groupeOptionCurrent.setPath(null);

					m_dlSales.updateGroupeOption(groupeOptionCurrent);
					m_jImageOption.setImage(null);
					m_jImageOption.setPath(null);
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"les modifications sont enregistrés.",
							1500, NPosition.CENTER);

				} else
					new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
							 "merci d'introduir les champs necessaires.", 1500, NPosition.CENTER);

			}
		} catch (BasicException ex) {
			ex.printStackTrace();
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                     "une erreur est servenu.", 1500, NPosition.CENTER);
        } catch (SQLException ex) {
            LogToFile.log("sever",null, ex);
		} catch (IOException ex) {
			 LogToFile.log("sever",null, ex);
		}
	}// GEN-LAST:event_jSaveSupplementActionPerformed

    private void jDeleteSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jDeleteSupplementActionPerformed
		try {
			if (optionCurrent != null) {
				int dialogButton = 0;
				int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer cet option?",
						"Suppression", dialogButton);
				if (dialogResult == 0) {
					m_dlSales.deleteOption(optionCurrent.getiD());
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"option supprimé.", 1500, NPosition.CENTER);
				}
			}else if(groupeOptionCurrent!=null){
				int dialogButton = 0;
				int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "vous voulez vraiment supprimer ce groupe option?",
						"Suppression", dialogButton);
				if (dialogResult == 0) {
					m_dlSales.deleteGroupeOption(groupeOptionCurrent.getiD());
					groupeOptionCurrent = null;
					loadCatalogSupplement();
					new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
							"groupe des options supprimé.", 1500, NPosition.CENTER);
				}
			}else {
				Toolkit.getDefaultToolkit().beep();
			}

		} catch (BasicException ex) {
			ex.printStackTrace();
			new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
					 "une erreur est servenu.", 1500, NPosition.CENTER);
		} catch (IOException ex) {
			LogToFile.log("sever", null, ex);
		}
	}// GEN-LAST:event_jDeleteSupplementActionPerformed

    private void jNameSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jNameSupplementActionPerformed
	}// GEN-LAST:event_jNameSupplementActionPerformed

    private void listBoxSupplementsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_listBoxSupplementsActionPerformed
		SupplementInfo supp = (SupplementInfo) listBoxSupplements.getSelectedItem();
	}// GEN-LAST:event_listBoxSupplementsActionPerformed

    private void jNameGroupeSupplementActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jNameGroupeSupplementActionPerformed
	}// GEN-LAST:event_jNameGroupeSupplementActionPerformed

    private void jCheckhasOptionsItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jCheckhasOptionsItemStateChanged
		if (evt.getSource().equals(jCheckhasOptions) && evt.getStateChange() == ItemEvent.SELECTED) {
			jLabelmaxOptions.setVisible(true);
			jLabelminOptions.setVisible(true);
			jminOptions.setVisible(true);
			jmaxOptions.setVisible(true);
		} else {
			jLabelmaxOptions.setVisible(false);
			jLabelminOptions.setVisible(false);
			jminOptions.setVisible(false);
			jmaxOptions.setVisible(false);
		}
	}// GEN-LAST:event_jCheckhasOptionsItemStateChanged

    private void jCheckhasOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckhasOptionsActionPerformed
	}// GEN-LAST:event_jCheckhasOptionsActionPerformed

    private void jmaxOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmaxOptionsActionPerformed
	}// GEN-LAST:event_jmaxOptionsActionPerformed

    private void m_jPriceBuyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_m_jPriceBuyActionPerformed
	}// GEN-LAST:event_m_jPriceBuyActionPerformed

    private void m_jNameFocusLost(FocusEvent evt) {//GEN-FIRST:event_m_jNameFocusLost
	}// GEN-LAST:event_m_jNameFocusLost

    private void jPreparedActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jPreparedActionPerformed
	}// GEN-LAST:event_jPreparedActionPerformed

    private void jCloneProductsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jCloneProductsActionPerformed
		 if (productCurrent != null) {
			try {
				productCurrent.setOrder_item(listItems.size());
				productCurrent.setName(productCurrent.getName() + " copie");
				m_dlSales.addProduct(productCurrent, m_dlSales.getIngredientsByProducts(productCurrent.getID()),
				 m_dlSales.getSupplementsByProduct(productCurrent.getID()),m_dlSales.getCartesByItem(productCurrent.getID()));
				new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
						"Produit ajouté.", 1500, NPosition.CENTER);
				loadCatalog();
                productCurrent = listItems.get(listItems.size() - 1);
                laodItem(productCurrent);
				 
			} catch (BasicException|SQLException ex) {
				ex.printStackTrace();
				new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
						"Une erreur est servenu.", 1500, NPosition.CENTER);
			}

		}
	}// GEN-LAST:event_jCloneProductsActionPerformed

    private void jchangeColorProductActionPerformed(java.awt.event.ActionEvent evt) {
		Color newColor;
		Color oldColor;
		if (colorProduct != null) {
			String tabColor[] = colorProduct.split(",");
			oldColor = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
					Integer.parseInt(tabColor[2]));
		} else
			oldColor = new Color(137, 196, 244);
		newColor = JColorChooser.showDialog(this.getComponent(), "Choose Background Color", oldColor);
		if (newColor != null)
			colorProduct = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();

		if ((!newElement) && (productCurrent != null)) {
			try {
				productCurrent.setColor(colorProduct);
				//-----------update color-----------//
				m_dlSales.updateColorProduct(productCurrent);
                ProductInfoExt producttmp = productCurrent;
                loadCatalog();
                laodItem(producttmp);
			} catch (BasicException ex) {
                LogToFile.log("sever",null, ex);
            }

		}
	}

    private void jchangeColorCategoryActionPerformed(java.awt.event.ActionEvent evt) {
		Color newColor;
		Color oldColor;
		if (colorCategory != null) {
			String tabColor[] = colorCategory.split(",");
			oldColor = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]),
					Integer.parseInt(tabColor[2]));
		} else
			oldColor = new Color(137, 196, 244);
		newColor = JColorChooser.showDialog(this.getComponent(), "Choose Background Color", oldColor);
		if (newColor != null)
			colorCategory = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();

		if ((!newElement) && (categoryCurrent != null)) {
			try {
				categoryCurrent.setColor(colorCategory);
				//------------ update color -----------------//
				m_dlSales.updateColorCatgory(categoryCurrent);
				loadCatalog();

			} catch (BasicException ex) {
                LogToFile.log("sever",null, ex);
            }

		}
	}

}
