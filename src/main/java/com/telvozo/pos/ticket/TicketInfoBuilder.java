/*
 * Builds a TicketInfo from text entries. Each entry is a space-separated line, and its first
 * letter selects the kind of entry. create gives a builder holding a fresh, empty ticket, build
 * fills that ticket, and toTicketInfo hands back the same instance. While parsing, build keeps one
 * open product line. Ingredient, option and menu-product entries attach to that line, and it is
 * priced and appended to the ticket when the next L entry starts or the input ends.
 */
package com.telvozo.pos.ticket;

import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSynchronisation;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TicketInfoBuilder {

	private TicketInfo m_ticketInfo;
	private AppView m_appView;

	private DataLogicProduct m_DataLogicProduct;
	private DataLogicSynchronisation dlSync;
	private DataLogicSales dlSales;
	/**
	 * Fixed at construction from AppLocal.modelCaisse. When true, ids in the input are looked up
	 * through the synchronisation data instead of being parsed as integers.
	 */
	private boolean slave;

	private TicketInfoBuilder(AppView appView, DataLogicSales dlSales) {
		m_appView = appView;
		this.dlSales = dlSales;
		m_DataLogicProduct = (DataLogicProduct) m_appView.getBean("com.telvozo.dao.DataLogicProduct");
		dlSync = (DataLogicSynchronisation) m_appView.getBean("com.telvozo.dao.DataLogicSynchronisation");
		m_ticketInfo = new TicketInfo();
		slave = (AppLocal.modelCaisse != null && AppLocal.modelCaisse.equals("Esclave"));
	}

	public static TicketInfoBuilder create(AppView appView, DataLogicSales dlSales) {
		return new TicketInfoBuilder(appView, dlSales);
	}

	/**
	 * Sums the line's base price, every option's price and every menu product's price. For
	 * example, base 8.0 with one option at 1.5 and one product at 2.0 gives 11.5.
	 */
	private double getLinePrice(TicketLineInfo line) {
		double price = line.getPrice();
		for (OptionItemOrder optionItemOrder : line.getListSupplements()) {
			price += optionItemOrder.getPrice();
		}
		for (ProductTicket item : line.getListProducts()) {
			price += item.getPriceProduct();
		}
		return price;
	}

	/**
	 * Parses space-separated input lines: N (order number), T (order type),
	 * L (product line), I (ingredient), O (option) and P (menu product).
	 * On a slave register, ids are resolved through the synchronisation data.
	 */
	public TicketInfoBuilder build(List<String> inputs) {

		// The line currently receiving I, O and P entries. While it is null, those entries are
		// read but not attached anywhere.
		TicketLineInfo last_line = null;
		for (Iterator<String> it = inputs.iterator(); it.hasNext();) {
			String next = it.next();
			String[] substract = new String[0];

			// Field 1 is parsed as the integer order number and field 2 is kept as a string. N and
			// T entries sit outside any try, so a malformed one throws out of build.
			if (next.startsWith("N")) {
				substract = next.split(" ");
				m_ticketInfo.setNumero_order(new Integer(substract[1].trim()));
				m_ticketInfo.setNum_order_borne(substract[2].trim());
			}

			// Field 1 equal to "2" selects "A Emporter"; any other value selects "Sur Place".
			if (next.startsWith("T")) {
				substract = next.split(" ");

				if (substract[1].equals("2")) {
					m_ticketInfo.setType("A Emporter");
				} else {
					m_ticketInfo.setType("Sur Place");
				}
			}

			if (next.startsWith("L")) {
				try {
					// Closes the previous line before opening a new one. Its price is computed
					// only now, once all its options and products are attached.
					if (last_line != null) {
						last_line.setPrice(getLinePrice(last_line));
						m_ticketInfo.getLines().add(last_line);
						last_line = null;
					}
					substract = next.split(" ");

					int id_product;
					if (slave) {
						id_product = dlSync.getProduct(substract[1]);
					} else {
						id_product = Integer.parseInt(substract[1]);
					}

					ProductInfoExt pInfo = m_DataLogicProduct.getProductInfo(id_product);
					// An unknown product, or any failure after the reset above, leaves last_line
					// null. Following I, O and P entries are then dropped until the next L.
					if (pInfo != null) {
						TaxInfo tax = dlSales.getTaxById(pInfo.getTaxCategoryID());
						// Field 2 is the quantity. The three empty lists receive the attached
						// ingredients, options and products.
						last_line = new TicketLineInfo(pInfo, new Double(substract[2]), pInfo.getPriceSell(), tax, new ArrayList<>(), new ArrayList<>(), pInfo.isMenu(), tax.getRate(), new ArrayList<>(), null, null, 0.0, null, false, null, null, null);
					}

				} catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
				}
			}

			if (next.startsWith("I")) {
				try {
					substract = next.split(" ");
					int id_ingredient;
					if (slave) {
						// On a slave register, ingredient ids are resolved with the same lookup as
						// options.
						id_ingredient = dlSync.getOption(substract[1]);
					} else {
						id_ingredient = Integer.parseInt(substract[1]);
					}
					SupplementItemInfo ingredientItem = m_DataLogicProduct.getSuppelementById(id_ingredient);
					if (ingredientItem != null) {
						ItemOrderInfo ingredient = new ItemOrderInfo(-1, -1, ingredientItem.getiD(), ingredientItem.getName(), null, null, -1);
						if (last_line != null) {
							if (last_line.getListIngredients() == null) {
								last_line.setListIngredients(new ArrayList<>());
							}
							last_line.getListIngredients().add(ingredient);
						}
					}

				} catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
				}
			}

			if (next.startsWith("O")) {
				try {
					substract = next.split(" ");

					int id_option;
					if (slave) {
						id_option = dlSync.getOption(substract[1]);
					} else {
						id_option = Integer.parseInt(substract[1]);
					}

					SupplementItemInfo optionItem = m_DataLogicProduct.getSuppelementById(id_option);
					if (optionItem != null) {
						int number_option = new Integer(substract[2]);
						int number_free = new Integer(substract[3]);
						SupplementProduct gOption = m_DataLogicProduct.getSupplementByID(optionItem.getId_supplement());
						if (last_line != null && gOption != null) {
							// Only non-free units are charged. For example, 3 units with 1 free at
							// 0.5 each gives (3 - 1) * 0.5 = 1.0.
							double price_option = (number_option - number_free) * optionItem.getPrice();
							OptionItemOrder option = new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, number_option, gOption.getIsBold(),
									price_option, -1, number_free, gOption.isSeparate(), false, null, gOption.getiD(), null, gOption.getPrinter());

							if (last_line.getListSupplements() == null) {
								last_line.setListSupplements(new ArrayList<>());
							}
							last_line.getListSupplements().add(option);
						}
					}

				} catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
				}
			}

			if (next.startsWith("P")) {
				try {
					substract = next.split(" ");

					int idCarte;
					int idProduct;
					if (slave) {
						idCarte = dlSync.getCarte(substract[1]);
						idProduct = dlSync.getProduct(substract[2]);
					} else {
						idCarte = Integer.parseInt(substract[1]);
						idProduct = Integer.parseInt(substract[2]);
					}
					// Field 3 is the quantity. Fields 1 and 2 are the carte and product ids, used
					// together to find the menu item.
					int quantity = new Integer(substract[3]);

					ProductInfoExt item = m_DataLogicProduct.getProductPlatById(idCarte, idProduct);
					if (last_line != null && item != null) {
						CarteInfo carte = m_DataLogicProduct.getCarteById(idCarte);
						if (carte != null) {
							ProductTicket product = new ProductTicket(carte.getId(), carte.getName(), item.getID(), item.getName(), quantity, item.getPriceSell(),
									item.getPrinterID(), 1, item.getPrinterLabel());
							if (last_line.getListProducts() == null) {
								last_line.setListProducts(new ArrayList<>());
							}
							last_line.getListProducts().add(product);
						}
					}
				} catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
				}
			}
		}
		// Flushes the final open line, because no following L entry triggers the close above.
		if (last_line != null) {
			last_line.setPrice(getLinePrice(last_line));
			m_ticketInfo.getLines().add(last_line);
		}
		return this;
	}

	/**
	 * Returns the builder's own ticket instance, so calling build again would add more lines to
	 * this same object.
	 */
	public TicketInfo toTicketInfo() {
		return m_ticketInfo;
	}

}
