/*
 * Runs the tablet order-taking screen. It builds paged grids of category and product buttons from
 * the sales data layer and keeps one current TicketInfo as the basket shown in the list view.
 * Choosing a product may open size and option sub-views inside the parent TablettoController;
 * their results come back as Object[] arrays and end in addToPanier. Saving a pending or paid
 * order computes per-line net and tax amounts, stores the ticket through DataLogicSales, prints
 * the kitchen ticket from the lines and printers gathered by prepareTicketCuisine, then starts a
 * fresh ticket with initTicket and loadPanier. A separate update mode (oldOrder) edits an existing
 * order and compares it with the stored lines so the kitchen only gets the changes. init must run
 * first, because it creates the shared lists and data beans and builds the first ticket.
 */
package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.ButtonCategory;
import com.telvozo.components.HBoxCell;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.service.AvoirService;

import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.swing.JFrame;

public class MainTablettoController {
	/**
	 * Root application, giving access to configuration properties, data beans, the active cash
	 * index and the inventory location.
	 */
	private JRootApp app;

	/**
	 * Option choices handed to the option view and read back from its result; they are replaced
	 * with fresh lists each time a product is chosen.
	 */
	private List<OptionItemOrder> listChoiceSupplement;
	private List<ItemOrderInfo> listChoiceIngredient;
	private List<ProductTicket> listProducts;
	private Stage stage;

	/**
	 * Root categories loaded by loadCategories, in the order the data layer returns them.
	 */
	private List<CategoryInfo> categories;
	private DataLogicSales dlSales;
	private DataLogicOrder dlOrders;
	private DataLogicItems dlItems;

	/**
	 * Category buttons keyed by category ID, each paired with its base color so the highlight on
	 * the selected category can be reset.
	 */
	private HashMap<Integer, ButtonCategory> btnsCategory;
	private FilerUtils m_FilerUtils = null;
	/**
	 * Either "Sur Place" or "A Emporter"; it picks the catalog code in loadProduct, the per-type
	 * price, and the type stored on a saved ticket.
	 */
	private String typeOrder;
	private CategoryInfo currentCategory;

	/**
	 * Category grid state: button size, cells per page (support), page array, current page, and
	 * the fill cursor (index, column, row) used while building.
	 */
	private int widthCategory;
	private int heightCategory;
	private int supportCategory;
	private int widthProduct;
	private int heightProduct;
	private int supportProduct;
	private GridPane[] panesCategory;
	private int pageCategory;
	private int indexCategory;
	private int columnCategory;
	private int rowCategory;
	/**
	 * A category page is 4 columns by 2 rows, so it holds 8 buttons.
	 */
	private static int numberColumnCategory = 4;
	private static int numberRowCategory = 2;
	private int numberPageCategory;
	private Image imageNext;
	private Image imagePrevious;

	/**
	 * Product grid state, kept in parallel with the category fields; pageProduct is the page
	 * currently shown.
	 */
	private GridPane[] panesProduct;
	private int pageProduct;
	private int indexProduct;
	private int column;
	private int row;
	/**
	 * A product page is 4 by 4, so 16 cells; when paging is needed, one cell holds the
	 * previous/next buttons.
	 */
	private static int numberColumnProduct = 4;
	private static int numberRowProduct = 4;
	private int numberPage;

	private int itemsSize;

	/**
	 * Backing list for the basket ListView; it is refilled from m_listItems on every loadPanier.
	 */
	private ObservableList observableList;
	private List<HBoxCell> m_listItems;
	/**
	 * The basket being built or edited; initTicket and loadMAJOrder replace it, and saveOrder and
	 * orderAttente persist it.
	 */
	private TicketInfo ticket;

	/**
	 * True when the matching product.sizeN property is set and non-empty; only then is that extra
	 * size offered for multi-size products.
	 */
	private boolean existSize1;
	private boolean existSize2;
	private boolean existSize3;

	private TablettoController parentPane;

	/**
	 * True while an existing order is being edited; it decides which button row is shown and where
	 * the total is displayed.
	 */
	private boolean oldOrder;

	/**
	 * Kitchen printers and the lines routed to them, filled by prepareTicketCuisine or
	 * prepareTicketCuisineMAJ and read by the print calls.
	 */
	protected List<PrinterInfo> printers;
	private List<TicketLineInfo> productToSend;
	/**
	 * Take-away lines split off by sortLines; only prepareTicketCuisineMAJ clears it.
	 */
	private List<TicketLineInfo> productLater;
	protected List<PrinterInfo> printersLabel;
	/**
	 * Stored lines that are no longer in the ticket, collected for the kitchen update print.
	 */
	private List<TicketLineInfo> listDelete;
	/**
	 * Print and display flags read once from properties in init.
	 */
	private boolean printFond;
	private boolean isSeparate;
	private boolean displayNumOrder;
	private boolean displayNameServeur;
	private boolean displayQuantity;
	private boolean paymentSepare;

	@FXML
	Button btn_table;

	@FXML
	GridPane pane_category;

	@FXML
	GridPane pane_product;

	@FXML
	GridPane pane_change_category;

	@FXML
	GridPane pane_categories;

	@FXML
	Button btn_attente;

	@FXML
	ListView listView;

	@FXML
	Button btn_valid;

	@FXML
	Button btn_previous;

	@FXML
	Button btn_next;

	@FXML
	GridPane pane_left;

	/**
	 * Button rows swapped into pane_left: pane_btn_newOrder for a new order, pane_btn_updateOrder
	 * while editing.
	 */
	@FXML
	GridPane pane_btn_newOrder;

	@FXML
	GridPane pane_btn_updateOrder;

	@FXML
	GridPane pane_valid;

	/**
	 * Validation panes swapped into pane_valid in the same way as the pane_left rows.
	 */
	@FXML
	GridPane pane_valid_newOrder;

	@FXML
	GridPane pane_valid_updateOrder;

	@FXML
	Label price_order;

	@FXML
	Button btn_table_update;

	@FXML
	Button button_sp;

	@FXML
	Button button_emp;

	/**
	 * Sets up the controller once after the view is loaded. It reads the feature flags from the
	 * application properties, creates the shared lists, fetches the three data beans, builds the
	 * category grid and creates the first ticket. parentPane is set before initTicket because
	 * initTicket reads the user from it. The screen starts in new-order mode with the type "Sur
	 * Place".
	 */
	@SuppressWarnings("unchecked")
	public void init(JRootApp app, Scene scene, final TablettoController aparent)
			throws BasicException {

		this.app = app;
		oldOrder = false;
		parentPane = aparent;
		// A size counts as present only when its property exists and is not empty.
		if (app.getProperties().getProperty("product.size1") != null
				&& !app.getProperties().getProperty("product.size1").isEmpty()) {
			existSize1 = true;
		} else {
			existSize1 = false;
		}

		if (app.getProperties().getProperty("product.size2") != null
				&& !app.getProperties().getProperty("product.size2").isEmpty()) {
			existSize2 = true;
		} else {
			existSize2 = false;
		}

		if (app.getProperties().getProperty("product.size3") != null
				&& !app.getProperties().getProperty("product.size3").isEmpty()) {
			existSize3 = true;
		} else {
			existSize3 = false;
		}

		// Flags like this are true only for the exact value "yes"; a missing key or any other
		// value leaves them false.
		if (app.getProperties().getProperty("print.fondNoir") != null
				&& "yes".equals(app.getProperties().getProperty(
						"print.fondNoir"))) {
			printFond = true;
		} else {
			printFond = false;
		}

		if (app.getProperties().getProperty("separate.option") != null
				&& "yes".equals(app.getProperties().getProperty(
						"separate.option"))) {
			isSeparate = true;
		} else {
			isSeparate = false;
		}

		if (app.getProperties().getProperty("display.nameServeur") != null
				&& "yes".equals(app.getProperties().getProperty(
						"display.nameServeur"))) {
			displayNameServeur = true;
		} else {
			displayNameServeur = false;
		}

		// Unlike the other flags, this one defaults to true and is turned off only by the exact
		// value "no".
		if (app.getProperties().getProperty("display.numberOrder") != null
				&& "no".equals(app.getProperties().getProperty(
						"display.numberOrder"))) {
			displayNumOrder = false;
		} else {
			displayNumOrder = true;
		}

		// deactive.quantity set to "yes" hides quantities in the basket and also changes how
		// addToPanier merges lines and addTicketLine splits them.
		if (app.getProperties().getProperty("deactive.quantity") != null
				&& "yes".equals(app.getProperties().getProperty(
						"deactive.quantity"))) {
			displayQuantity = false;
		} else {
			displayQuantity = true;
		}

		if (app.getProperties().getProperty("payment.separe") != null
				&& "yes".equals(app.getProperties().getProperty(
						"payment.separe"))) {
			paymentSepare = true;
		} else {
			paymentSepare = false;
		}

		// These lists are created only here; later methods clear them and refill them in place.
		printers = new ArrayList<PrinterInfo>();
		productToSend = new ArrayList<TicketLineInfo>();
		productLater = new ArrayList<TicketLineInfo>();
		printersLabel = new ArrayList<PrinterInfo>();
		listDelete = new ArrayList<TicketLineInfo>();

		m_FilerUtils = FilerUtils.getInstance();

		btnsCategory = new HashMap<Integer, ButtonCategory>();

		imageNext = new Image(
				getClass()
						.getResourceAsStream(
								"/com/telvozo/images/1rightarrow.png"));
		imagePrevious = new Image(
				getClass()
						.getResourceAsStream(
								"/com/telvozo/images/1leftarrow.png"));

		// Beans are looked up by class-name string and cast; a missing or differently typed bean
		// fails at this point.
		dlSales = (DataLogicSales) app
				.getBean("com.telvozo.dao.DataLogicSales");

		dlOrders = (DataLogicOrder) app
				.getBean("com.telvozo.dao.DataLogicOrder");

		dlItems = (DataLogicItems) app
				.getBean("com.telvozo.dao.DataLogicItems");

		// The sales layer needs the items layer set before it is used.
		dlSales.setDlItems(dlItems);

		typeOrder = "Sur Place";

		observableList = FXCollections.observableArrayList();

		m_listItems = new ArrayList<HBoxCell>();

		Image imageAttente = new Image(
				getClass()
						.getResourceAsStream(
								"/com/telvozo/images/hourglass.png"));
		btn_attente.setGraphic(new ImageView(imageAttente));
		btn_next.setGraphic(new ImageView(imageNext));
		btn_previous.setGraphic(new ImageView(imagePrevious));

		// The category grid is built before the first ticket exists; it does not depend on the
		// ticket.
		loadCategories();

		initTicket();

		// Each basket row is drawn by CustomBasketListCell.
		listView.setCellFactory(new Callback<ListView<HBoxCell>, ListCell<HBoxCell>>() {
			@Override
			public CustomBasketListCell call(ListView<HBoxCell> listView) {
				return new CustomBasketListCell();
			}
		});

		// Start in new-order mode; loadMAJOrder and loadAfterUpdate swap these panes later.
		pane_left.getChildren().clear();
		pane_left.add(pane_btn_newOrder, 0, 0);

		pane_valid.getChildren().clear();
		pane_valid.add(pane_valid_newOrder, 0, 0);

	}

	/**
	 * Replaces the ticket with an empty one for the parent's current user, the active cash index
	 * and the current time. It also clears the static AppLocal.table, so a table picked for the
	 * previous order is not carried over.
	 */
	public void initTicket() {
		ticket = new TicketInfo();
		AppUser user = parentPane.getUser();
		ticket.setUser(new UserInfo(user.getId(), user.getName(), user
				.getCounter()));
		ticket.setActiveCash(app.getActiveCashIndex());
		ticket.setDate(new Date());
		AppLocal.table = null;
	}

	/**
	 * Rebuilds the whole basket view from ticket.getLines() each time. Each line gets a row; a
	 * line with a discount gets an extra discount row right after it; a ticket-level discount adds
	 * a final row. Every remove handler changes the ticket first and then calls loadPanier again,
	 * so the view always reflects the ticket. The total goes to price_order in update mode and
	 * onto btn_valid otherwise.
	 */
	@SuppressWarnings("unchecked")
	public void loadPanier() {
		// The 30 pixels are kept back from the list width when sizing each row.
		double widthList = listView.getPrefWidth() - 30;

		if (listView.getItems().isEmpty()) {
			listView.getItems().clear();
		}

		if (!m_listItems.isEmpty()) {
			m_listItems.clear();
		}
		if (!observableList.isEmpty()) {
			observableList.clear();
		}

		// index is the position in ticket.getLines(), not the row number; a discount row reuses
		// the index of its line.
		int index = 0;
		for (final TicketLineInfo line : ticket.getLines()) {
			final HBoxCell componentLine = new HBoxCell(line, index,
					displayQuantity, widthList, null);
			componentLine.getButton().setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Removing the line from the ticket is the real change; the rebuild that
					// follows redraws the list from it.
					ticket.getLines().remove(line);
					m_listItems.remove(componentLine);
					observableList.remove(componentLine);
					listView.getItems().remove(componentLine);
					loadPanier();
				}

			});

			componentLine.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					// A double click opens the option editor, but only for lines not yet paid.
					if (event.getClickCount() == 2
							&& !componentLine.getLine().isPaid()) {
						try {
							openViewOptionEdition(componentLine);
						} catch (BasicException ex) {
							LogToFile.log("sever", null, ex);
						}
					}
				}
			});

			m_listItems.add(componentLine);

			if (line.getValueDiscount() > 0.0) {
				final HBoxCell componentLineDiscount = new HBoxCell(line,
						index, widthList);
				componentLineDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						// Clearing a line discount sets it to 0 and writes the line back at its
						// ticket position.
						componentLineDiscount.getLine().setDiscount(0.0);
						ticket.setLine(componentLineDiscount.getIndex(),
								componentLineDiscount.getLine());
						m_listItems.remove(componentLineDiscount);
						observableList.remove(componentLineDiscount);
						listView.getItems().remove(componentLineDiscount);
						loadPanier();
					}

				});
				m_listItems.add(componentLineDiscount);
			}

			index++;

		}

		if (ticket.getDiscount() > 0.0) {
			String text = "";
			// For a "pourcentage" discount the label shows the percentage cut to an int, so 12.5
			// is shown as "12%".
			if ("pourcentage".equals(ticket.getTypeDiscount())) {
				text = "Promotion globale " + (int) ticket.getDiscount() + "%";
			} else {
				text = "Promotion globale";
			}

			final HBoxCell componentOrderDiscount = new HBoxCell(text,
					ticket.printDiscount(), widthList);
			componentOrderDiscount.getButton().setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					ticket.setDiscount(0.0);
					m_listItems.remove(componentOrderDiscount);
					observableList.remove(componentOrderDiscount);
					listView.getItems().remove(componentOrderDiscount);
					loadPanier();
				}

			});
			m_listItems.add(componentOrderDiscount);
		}

		observableList.setAll(m_listItems);
		listView.setItems(observableList);

		// In update mode the total is shown in a label; in new-order mode it is the text of the
		// validate button.
		if (oldOrder) {
			price_order.setText(ticket.printTotal());
		} else {
			btn_valid.setText(ticket.printTotal());

		}

	}

	/**
	 * Turns an "r,g,b" string into a CSS "#rrggbb" value. Example: "0,10,255" gives RGB 0x000AFF;
	 * toHexString returns "aff", which is padded to "000aff", and the result is "#000aff". Fewer
	 * than three parts, parts that are not numbers, or values outside 0-255 throw at split,
	 * parseInt or the Color constructor.
	 */
	public String getColor(String valColor) {
		String hex;
		String[] tabColor = valColor.split(",");
		Color color = new Color(Integer.parseInt(tabColor[0]),
				Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
		// The mask drops the alpha byte that getRGB includes.
		hex = Integer.toHexString(color.getRGB() & 0xffffff);
		// toHexString drops leading zeros, so short results are left-padded back to six digits.
		if (hex.length() < 6) {
			int length = 6 - hex.length();
			int h = 0;
			while (h < length) {
				hex = "0" + hex;
				h++;
			}
		}
		hex = "#" + hex;
		return hex;
	}

	/**
	 * Builds the paged category grid. It sizes the buttons from the screen, creates one GridPane
	 * per page of 8, places a button per category row by row with nextStep_Category, pads the last
	 * page with empty buttons, and shows page 0. The page-change pane is added only when there is
	 * more than one page.
	 */
	public void loadCategories() throws BasicException {
		categories = dlSales.getRootCategories();
		btnsCategory.clear();
		supportCategory = numberColumnCategory * numberRowCategory;
		int sizeCategory = categories.size();
		pane_category.getChildren().clear();
		if (sizeCategory > 0) {
			// With more than 8 categories the grid takes 80% of the screen width and the
			// page-change pane takes the other 20%.
			if (sizeCategory > supportCategory) {
				widthCategory = (int) (AppVarUtils.getScreenDimension()
						.getWidth() * 0.8)
						/ numberColumnCategory;
			} else {
				widthCategory = (int) AppVarUtils.getScreenDimension()
						.getWidth() / numberColumnCategory;
			}

			heightCategory = (int) (AppVarUtils.getScreenDimension()
					.getHeight() * 0.165)
					/ numberRowCategory;

			pane_categories.getChildren().clear();

			// Example: 10 categories with 8 per page give ceil(10/8) = 2 pages.
			numberPageCategory = (int) Math.ceil((double) sizeCategory
					/ supportCategory);

			panesCategory = new GridPane[numberPageCategory];

			indexCategory = 0;
			rowCategory = 0;
			columnCategory = 0;

			for (int i = 0; i < numberPageCategory; i++) {
				panesCategory[i] = new GridPane();
				panesCategory[i].setHgap(2);
				panesCategory[i].setVgap(2);
			}

			for (final CategoryInfo category : categories) {

				Button btnCategory = new Button(category.getName());
				btnCategory.setPrefWidth(widthCategory);
				btnCategory.setPrefHeight(heightCategory);
				btnCategory.setWrapText(true);

				String color_hex = "#f5a623";
				if (category.getColor() != null) {
					color_hex = getColor(category.getColor());
				}

				btnCategory.setStyle("-fx-background-color: " + color_hex
						+ "; -fx-font-size: 18px;");

				if (category.getPath() != null) {
					File image = m_FilerUtils.getFileFullPath("images/catagories/"
									+ category.getPath());
					if (image.exists()) {
						Image imageFX = new Image(image.toURI().toString(), 30,
								30, false, false);
						btnCategory.setGraphic(new ImageView(imageFX));
					}
				}

				btnsCategory.put(category.getID(), new ButtonCategory(
						btnCategory, color_hex));

				// Clicking a category loads its products, resets every category button to its base
				// color, and then highlights the clicked one.
				btnCategory.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						try {
							currentCategory = category;
							loadProduct(category.getID());

							// Set color title
							for (ButtonCategory btn : btnsCategory.values()) {
								btn.getBouton().setStyle(
										"-fx-background-color: "
												+ btn.getColor()
												+ "; -fx-font-size: 18px;");
							}

							btnCategory.setStyle("-fx-background-color: "
									+ "#6597d1"
									+ "; -fx-font-size: 18px;");

						} catch (BasicException ex) {
							LogToFile.log("sever", null, ex);
						}
					}
				});

				panesCategory[indexCategory].add(btnCategory, columnCategory,
						rowCategory);

				// Next step
				nextStep_Category();

			}

			// Pads the last page with empty buttons. Example: with 10 categories the cursor stops
			// at page 1, column 2, row 0, so 6 empty cells are added. With exactly 8 the cursor
			// has already moved past the last page and nothing is added.
			if (indexCategory < numberPageCategory) {
				while (rowCategory < numberRowCategory
						&& columnCategory < numberColumnCategory) {
					Button btnProduct = new Button();
					btnProduct.setPrefWidth(widthCategory);
					btnProduct.setPrefHeight(heightCategory);
					btnProduct.getStyleClass().add("btn_product_empty");

					panesCategory[indexCategory].add(btnProduct,
							columnCategory, rowCategory);

					// Same row-major step as nextStep_Category, without moving to another page.
					if (columnCategory < numberColumnCategory - 1) {
						columnCategory++;
					} else {
						rowCategory++;
						columnCategory = 0;
					}

				}
			}

			pageCategory = 0;
			if (sizeCategory <= supportCategory) {
				pane_categories.setPrefWidth(AppVarUtils.getScreenDimension()
						.getWidth());
			} else {
				pane_categories.setPrefWidth(AppVarUtils.getScreenDimension()
						.getWidth() * 0.8);
				pane_change_category
						.setPrefWidth(AppVarUtils.getScreenDimension()
								.getWidth() * 0.2);
			}

			// Page 0 is shown first; nextCategory and previousCategory swap pages later.
			pane_categories.add(panesCategory[pageCategory], 0, 0);

			pane_category.add(pane_categories, 0, 0);

			if (sizeCategory > supportCategory) {
				pane_category.add(pane_change_category, 1, 0);
			}
		}

	}

	/**
	 * Moves the category fill cursor one cell in row-major order; after the last cell of a page
	 * (column 3, row 1) it moves to column 0, row 0 of the next page.
	 */
	private void nextStep_Category() {
		if (columnCategory == numberColumnCategory - 1
				&& rowCategory == numberRowCategory - 1) {
			indexCategory++;
			rowCategory = 0;
			columnCategory = 0;
		} else {
			if (columnCategory < numberColumnCategory - 1) {
				columnCategory++;

			} else {
				rowCategory++;
				columnCategory = 0;
			}

		}
	}

	/**
	 * Rebuilds the product grid for one category. Products are fetched for the current order type,
	 * priced for that type if they have separate prices, and laid out 16 per page. When there are
	 * more than 16, each page keeps its last cell for the previous/next buttons. Clicking a
	 * product starts chooseProduct.
	 */
	public void loadProduct(int idCategory) throws BasicException {

		widthProduct = (int) AppVarUtils.getScreenDimension().getWidth()
				/ numberColumnProduct;
		heightProduct = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.33)
				/ numberRowProduct;

		supportProduct = numberColumnProduct * numberRowProduct;

		pane_product.getChildren().clear();

		List<ProductInfoExt> products = new ArrayList<ProductInfoExt>();

		// "Sur Place" maps to the catalog code "sp" and "A Emporter" to "emp"; any other type
		// falls back to "sp".
		switch (typeOrder) {
		case "Sur Place":
			products = dlSales.getProductCatalogType(idCategory, "sp");
			break;

		case "A Emporter":
			products = dlSales.getProductCatalogType(idCategory, "emp");
			break;

		default:
			products = dlSales.getProductCatalogType(idCategory, "sp");
			break;
		}

		int sizeProducts = products.size();

		itemsSize = products.size();

		if (itemsSize > 0) {

			// When paging is needed, each page holds 15 products plus the navigation cell.
			// Examples: 16 products give ceil(16/16) = 1 page, 17 give ceil(17/15) = 2, and 30
			// give 2.
			numberPage = (int) Math.ceil((double) sizeProducts
					/ (sizeProducts > supportProduct ? supportProduct - 1
							: supportProduct));

			panesProduct = new GridPane[numberPage];

			indexProduct = 0;
			row = 0;
			column = 0;

			for (int i = 0; i < numberPage; i++) {
				panesProduct[i] = new GridPane();
				panesProduct[i].setHgap(2);
				panesProduct[i].setVgap(2);
			}

			for (final ProductInfoExt product : products) {

				Button btnProduct = new Button();

				// This sets the sell price on the product object itself, so the type in force when
				// the grid is built decides the price shown and later added.
				if (product.isDifferent_price()) {
					switch (typeOrder) {
					case "Sur Place":
						product.setPriceSell(product.getPrice_sp());
						break;

					case "A Emporter":
						product.setPriceSell(product.getPrice_emp());
						break;

					default:
						product.setPriceSell(product.getPrice_sp());
						break;
					}
				}

				btnProduct.setPrefWidth(widthProduct);
				btnProduct.setPrefHeight(heightProduct);

				String color = "#235bf5";
				if (product.getColor() != null) {
					color = getColor(product.getColor());
				}

				btnProduct.setStyle("-fx-background-color: " + color
						+ "; -fx-font-size: 18px;");
				String name = product.getName()
						+ "\n"
						+ Formats.CURRENCY.formatValue(product.getPriceSell());

				btnProduct.setText(name);

				btnProduct.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent e) {
						try {
							chooseProduct(product);
						} catch (BasicException | IOException ex) {
							LogToFile.log("sever", null, ex);
						}
					}
				});

				panesProduct[indexProduct].add(btnProduct, column, row);

				// Passing the total count lets the step place the navigation cell only when paging
				// is needed.
				nextStep_Product(sizeProducts);

			}

			// Pads the last page. When paging is on, the navigation cell goes in column 3, row 3,
			// and column is pushed to 4 to end the loop. Example: 20 products put 15 on page 0 and
			// 5 on page 1; page 1 then gets 10 empty cells and the navigation cell.
			if (indexProduct < numberPage) {
				while (row < numberRowProduct && column < numberColumnProduct) {
					Button btnProduct = new Button();
					btnProduct.setPrefWidth(widthProduct);
					btnProduct.setPrefHeight(heightProduct);
					btnProduct.getStyleClass().add("btn_product_empty");

					panesProduct[indexProduct].add(btnProduct, column, row);

					if (column < numberColumnProduct - 1) {
						column++;

						if (column == numberColumnProduct - 1
								&& row == numberRowProduct - 1
								&& sizeProducts > supportProduct) {
							addBtnNextPrevious();
							column = column + 1;
						}
					} else {
						row++;
						column = 0;
					}

				}
			}

			// The first page is shown; the navigation buttons change pageProduct later.
			pageProduct = 0;

			pane_product.add(panesProduct[pageProduct], 0, 0);
		}

	}

	/**
	 * Moves the product fill cursor one cell in row-major order. When more than 16 products need
	 * paging and the cursor reaches column 3 of row 3, the navigation cell is placed there and the
	 * cursor moves to the next page, so that cell never receives a product.
	 */
	private void nextStep_Product(int sizeProducts) {
		if (column == numberColumnProduct - 1 && row == numberRowProduct - 1) {
			indexProduct++;
			row = 0;
			column = 0;
		} else {
			if (column < numberColumnProduct - 1) {
				column++;

				if (column == numberColumnProduct - 1
						&& row == numberRowProduct - 1
						&& sizeProducts > supportProduct) {
					addBtnNextPrevious();
					indexProduct++;
					row = 0;
					column = 0;
				}

			} else {
				row++;
				column = 0;

			}

		}
	}

	/**
	 * Builds the previous/next cell at the current cursor on the current page, so it must be
	 * called before the cursor moves. Each button takes half the cell width, and the handlers keep
	 * pageProduct within 0 to numberPage - 1.
	 */
	private void addBtnNextPrevious() {
		GridPane paneBtn = new GridPane();
		paneBtn.setPrefHeight(heightProduct);
		paneBtn.setPrefWidth(widthProduct);
		Button btnNext = new Button();
		Button btnPrevious = new Button();
		btnNext.getStyleClass().add("bg-5613c8");
		btnPrevious.getStyleClass().add("bg-5613c8");
		btnNext.setGraphic(new ImageView(imageNext));
		btnNext.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				if (pageProduct < numberPage - 1) {
					pageProduct++;
					pane_product.getChildren().clear();
					pane_product.add(panesProduct[pageProduct], 0, 0);
				}

			}
		});

		btnPrevious.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				if (pageProduct > 0) {
					pageProduct--;
					pane_product.getChildren().clear();
					pane_product.add(panesProduct[pageProduct], 0, 0);
				}

			}
		});
		btnPrevious.setGraphic(new ImageView(imagePrevious));

		btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
		btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
		btnNext.setPrefHeight(paneBtn.getPrefHeight());
		btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

		paneBtn.add(btnPrevious, 0, 0);
		paneBtn.add(btnNext, 1, 0);

		panesProduct[indexProduct].add(paneBtn, column, row);

	}

	/**
	 * Appends a separator line marked next. addToPanier uses it to avoid merging across it, and
	 * the kitchen preparation turns it into a break marker.
	 */
	public void next() {

		TicketLineInfo ticketNext = new TicketLineInfo();
		ticketNext.setNext(true);
		ticketNext.setNextRetourn("---------Faire Suivre-------------");

		ticket.addLine(ticketNext);

		loadPanier();
	}

	/**
	 * Moves to the next category page unless the last one is already shown.
	 */
	public void nextCategory() {
		if (pageCategory < numberPageCategory - 1) {
			pageCategory++;
			pane_categories.getChildren().clear();
			pane_categories.add(panesCategory[pageCategory], 0, 0);
		}

	}

	/**
	 * Moves to the previous category page unless page 0 is already shown.
	 */
	public void previousCategory() {
		if (pageCategory > 0) {
			pageCategory--;
			pane_categories.getChildren().clear();
			pane_categories.add(panesCategory[pageCategory], 0, 0);
		}
	}

	/**
	 * Sends a chosen product down one of three paths. A multi-size product opens the size view. A
	 * product with supplements, ingredients or menu items opens the option view. Otherwise one
	 * unit is added to the basket at the product's sell price.
	 */
	private void chooseProduct(final ProductInfoExt product)
			throws BasicException, IOException {
		if (product.isMany_size()) {
			List<ProductSizeInfo> listSizes = new ArrayList<ProductSizeInfo>();
			// junior, senior and mega are always offered; size1 to size3 are added from the
			// product's own list only when enabled in the properties.
			listSizes.add(new ProductSizeInfo("junior", "junior", product
					.getPrice_junior(), product.getPrice_sp_junior(), product
					.getPrice_emp_junior(), product.getPrice_lv_junior(),
					product.getPrice_bar_junior(), product
							.getPrice_terasse_junior(), product
							.getPrice_happy_junior(), product.getID()));
			listSizes.add(new ProductSizeInfo("senior", "senior", product
					.getPrice_senior(), product.getPrice_sp_senior(), product
					.getPrice_emp_senior(), product.getPrice_lv_senior(),
					product.getPrice_bar_senior(), product
							.getPrice_terasse_senior(), product
							.getPrice_happy_senior(), product.getID()));
			listSizes.add(new ProductSizeInfo("mega", "mega", product
					.getPrice_mega(), product.getPrice_sp_mega(), product
					.getPrice_emp_mega(), product.getPrice_lv_mega(), product
					.getPrice_bar_mega(),
					product.getPrice_terasse_mega(), product
							.getPrice_happy_mega(), product.getID()));

			for (ProductSizeInfo productSizeItem : product.getListSizes()) {
				if (productSizeItem.getName().equals("size1") && existSize1) {
					listSizes.add(productSizeItem);
				}

				if (productSizeItem.getName().equals("size2") && existSize2) {
					listSizes.add(productSizeItem);
				}

				if (productSizeItem.getName().equals("size3") && existSize3) {
					listSizes.add(productSizeItem);
				}
			}

			loadViewSize(product, listSizes);

		} else {
			// Fresh choice lists, so choices from a previous product do not leak into this one.
			listChoiceSupplement = new ArrayList<OptionItemOrder>();
			listChoiceIngredient = new ArrayList<ItemOrderInfo>();
			listProducts = new ArrayList<ProductTicket>();

			List<SupplementProduct> options = dlSales
					.getSupplementsByProduct(product.getID());

			List<SupplementItemInfo> ingredients = dlSales
					.getIngredientsByProducts(product.getID());

			List<CarteOrderInfo> plats = dlSales.getCartesByItem(product
					.getID());

			if (options.size() > 0 || ingredients.size() > 0 || plats.size() > 0) {
				loadViewOption(product, null, null);
			} else {
				addToPanier(product, 1, product.getM_dPriceSell(),
						listChoiceIngredient, listChoiceSupplement,
						product.isMenu(), listProducts, null, null, 0, null,
						null);
			}

		}

	}

	/**
	 * Loads the option view into the parent for a new line. It passes a copy of the current lines,
	 * the ticket discount settings, and the line count as the index the new line would take. The
	 * true flag marks a new line, where openViewOptionEdition passes false. The chosen size label
	 * and name, or null, are passed through.
	 */
	public void loadViewOption(final ProductInfoExt product,
			String sizeProduct, String name_sizeProduct)
			throws BasicException, IOException {
		FXMLLoader loader = new FXMLLoader();

		Parent rootNode = (Parent) loader
				.load(getClass()
						.getResourceAsStream(
								"/fx/templates/tabletto/view_options.fxml"));

		OptionTablettoController controller = (OptionTablettoController) loader
				.getController();
		List<TicketLineInfo> listToSend = new ArrayList<TicketLineInfo>();

		listToSend.addAll(ticket.getLines());
		controller.init(parentPane, 1, product, app,
				listChoiceSupplement, listChoiceIngredient, listProducts, 0,
				null, null, sizeProduct, name_sizeProduct, listToSend,
				ticket.getDiscount(), ticket.getTypeDiscount(), ticket
						.getLines().size(), true, null);

		parentPane.loadView(rootNode, true);
	}

	/**
	 * Reads the option view result by fixed positions: 0 ingredients, 1 supplements, 2 quantity, 3
	 * price, 4 menu products, 5 discount, 6 note, 8 discount label, 9 product; position 7 is not
	 * read. A null or wrongly typed entry fails at its cast. The chosen product is then added like
	 * any other.
	 */
	public void addProductWithOption(Object[] result) {
		listChoiceIngredient = (List<ItemOrderInfo>) result[0];
		listChoiceSupplement = (List<OptionItemOrder>) result[1];
		double quantity = (double) result[2];
		double price = (double) result[3];
		listProducts = (List<ProductTicket>) result[4];
		double discountVal = (double) result[5];
		String note = (String) result[6];
		String labelDiscount = (String) result[8];
		ProductInfoExt product = (ProductInfoExt) result[9];
		addToPanier(product, quantity, price, listChoiceIngredient,
				listChoiceSupplement, product.isMenu(), listProducts, null, null,
				discountVal, note, labelDiscount);
	}

	/**
	 * Applies an edited option result to an existing line, using the same positions as
	 * addProductWithOption plus 10 for the line and 11 for its ticket index. It writes the line
	 * back at that index rather than going through addToPanier, so edits never merge with another
	 * line.
	 */
	public void updateOptionOfProduct(Object[] result) {
		listChoiceIngredient = (List<ItemOrderInfo>) result[0];
		listChoiceSupplement = (List<OptionItemOrder>) result[1];
		double quantity = (double) result[2];
		double price = (double) result[3];
		listProducts = (List<ProductTicket>) result[4];
		double discountVal = (double) result[5];
		String note = (String) result[6];
		String labelDiscount = (String) result[8];
		TicketLineInfo ticketLine = (TicketLineInfo) result[10];
		int indexLine = (int) result[11];

		ticketLine.setPrice(price);
		ticketLine.setNote(note);
		ticketLine.setDiscount(discountVal);
		ticketLine.setLabelDiscount(labelDiscount);
		ticketLine.setListSupplements(listChoiceSupplement);
		ticketLine.setListIngredients(listChoiceIngredient);
		ticketLine.setListProducts(listProducts);
		ticketLine.setMultiply(quantity);

		ticket.setLine(indexLine, ticketLine);

		loadPanier();

	}

	/**
	 * Adds a product to the ticket, either by raising the quantity of a matching unpaid line or by
	 * appending new lines through addTicketLine, and then redraws the basket. Paid lines are
	 * skipped but still counted, so index always refers to a ticket position. How lines match
	 * depends on the deactive.quantity property.
	 */
	@SuppressWarnings("unchecked")
	protected void addToPanier(ProductInfoExt prod, double quantity,
			double price, List<ItemOrderInfo> listIngredients,
			List<OptionItemOrder> listSupplements, Boolean menu,
			List<ProductTicket> listProducts, String sizeProduct,
			String name_sizeProduct, double discount, String note,
			String labelDiscount) {

		boolean exist = false;
		int index = -1;
		int j = 0;

		// In this mode only plain lines merge: an unpaid line of the same product with no
		// ingredients, supplements or menu products, when the new item has none either and has the
		// same size. The first such line wins.
		if (app.getProperties().getProperty("deactive.quantity") != null
				&& "yes".equals(app.getProperties().getProperty(
						"deactive.quantity"))) {
			// Verifier si produit déjà dans la liste sans valeurs
			// , ignorer les produits avec
			// valeurs
			for (TicketLineInfo line : ticket.getLines()) {
				if (line.isPaid()) {
					j++;
					continue;
				}

				exist = prod.getID() == line.getProductID();

				if (exist == true
						&& line.getListIngredients().size() == 0
						&& line.getListIngredients().size() == listIngredients
								.size()
						&& line.getListSupplements().size() == 0
						&& line.getListSupplements().size() == listSupplements
								.size()
						&& line.getListProducts().size() == 0
						&& line.getListProducts().size() == listProducts.size()
						&& line.getSizeProduct() == sizeProduct) {
					index = j;
					break;
				}

				j++;

			}

			if (index == -1) {
				addTicketLine(prod, quantity, price, listIngredients,
						listSupplements, menu, listProducts, sizeProduct,
						name_sizeProduct, discount, note, labelDiscount);
			} else {
				ticket.getLine(index).setMultiply(
						ticket.getLine(index).getMultiply() + quantity);
			}
		} else {

			// In this mode options are compared pairwise and counted. A line matches when each
			// count equals the size of both lists. Example: a line with supplements A and B
			// matches a new item with A and B (2 = 2 = 2), but not a new item with only A (1 !=
			// 2). With no break, the last matching line wins.
			for (TicketLineInfo line : ticket.getLines()) {
				if (line.isPaid()) {
					j++;
					continue;
				}
				if (prod.getID() == line.getProductID()) {

					int sameOption = 0;

					int sameIngredient = 0;
					int sameProduct = 0;
					exist = true;
					for (ItemOrderInfo ingredientTicket : line
							.getListIngredients()) {
						for (ItemOrderInfo ingredientNew : listIngredients) {
							if (ingredientNew.getIdCarte() == ingredientTicket
									.getIdCarte()
									&& ingredientTicket.getIdProduct() == ingredientNew
											.getIdProduct()
									&& ingredientTicket.getSupplement() == ingredientNew
											.getSupplement()) {
								sameIngredient++;
							}
						}

					}

					for (OptionItemOrder ingredientTicket : line
							.getListSupplements()) {
						for (OptionItemOrder ingredientNew : listSupplements) {
							if (ingredientNew.getIdCarte() == ingredientTicket
									.getIdCarte()
									&& ingredientTicket.getIdProduct() == ingredientNew
											.getIdProduct()
									&& ingredientTicket.getSupplement() == ingredientNew
											.getSupplement()
									&& ingredientTicket.getNumberOption() == ingredientNew
											.getNumberOption()) {
								sameOption++;
							}
						}
					}

					for (ProductTicket product : line.getListProducts()) {
						for (ProductTicket productNew : listProducts) {
							if (product.getIdCarte() == productNew
									.getIdCarte()
									&& product.getIdProduct() == productNew
											.getIdProduct()
									&& product.getNumberProduct() == productNew
											.getNumberProduct()) {
								sameProduct++;
							}
						}
					}

					if (sameOption == line.getListSupplements().size()
							&& sameOption == listSupplements.size()
							&& sameIngredient == line.getListIngredients()
									.size()
							&& sameIngredient == listIngredients.size()
							&& sameProduct == line.getListProducts().size()
							&& sameProduct == listProducts.size()) {
						exist = true;
					} else {
						exist = false;
					}

					if (exist == true
							&& line.getListIngredients().size() == listIngredients
									.size()
							&& line.getListSupplements().size() == listSupplements
									.size()
							&& line.getListProducts().size() == listProducts
									.size()
							&& line.getSizeProduct() == sizeProduct) {
						index = j;
					}

				}
				j++;
			}

			// A matched line is only increased when no separator line follows it; otherwise the
			// item becomes a new line at the end, so it stays after the separator.
			if (index != -1) {
				boolean existNext = false;
				// Vérifier si dans panier existe ligne
				// next
				for (int k = index; k < ticket.getLines().size(); k++) {
					if (ticket.getLine(k).isNext()) {
						existNext = true;
						break;
					}

				}

				if (existNext) {
					addTicketLine(prod, quantity, price, listIngredients,
							listSupplements, menu, listProducts, sizeProduct,
							name_sizeProduct, discount, note, labelDiscount);
				} else {
					ticket.getLine(index).setMultiply(
							ticket.getLine(index).getMultiply() + quantity);
				}

			} else {
				addTicketLine(prod, quantity, price, listIngredients,
						listSupplements, menu, listProducts, sizeProduct,
						name_sizeProduct, discount, note, labelDiscount);
			}
		}

		loadPanier();

	}

	/**
	 * Creates the ticket line or lines for a product with its tax. When the tax lookup fails, the
	 * error is logged and nothing is added. In deactive.quantity mode, a product with options is
	 * split into one line of quantity 1 per unit, each with its own list copies, so each unit can
	 * be edited separately.
	 */
	private void addTicketLine(final ProductInfoExt oProduct, double dMul,
			double dPrice, List<ItemOrderInfo> listIngredients,
			List<OptionItemOrder> listSupplements, Boolean menu,
			List<ProductTicket> listProducts, String sizeProduct,
			String name_sizeProduct, double discount, String note,
			String labelDiscount) {
		TaxInfo tax;

		try {
			tax = dlSales.getTaxById(oProduct.getTaxCategoryID());

			if (app.getProperties().getProperty("deactive.quantity") != null
					&& "yes".equals(app.getProperties().getProperty(
							"deactive.quantity"))) {

				if (listIngredients.size() == 0
						&& listSupplements.size() == 0
						&& listProducts.size() == 0) {
					TicketLineInfo line = new TicketLineInfo(oProduct, dMul,
							dPrice, tax, listIngredients, listSupplements,
							menu, tax.getRate(), listProducts, sizeProduct,
							name_sizeProduct, discount, note, false,
							labelDiscount, null, null);
					ticket.addLine(line);
				} else {
					// The loop runs while i < dMul, so a fractional quantity rounds up. Example:
					// dMul 3 gives 3 lines, and 2.5 also gives 3.
					for (int i = 0; i < dMul; i++) {
						List<ItemOrderInfo> ingredientsNew = new ArrayList<ItemOrderInfo>();
						List<OptionItemOrder> supplementsNew = new ArrayList<OptionItemOrder>();
						List<ProductTicket> productsNew = new ArrayList<ProductTicket>();

						// The new lists share the ingredient and menu-product objects; only the
						// supplements are rebuilt one by one below.
						ingredientsNew.addAll(listIngredients);

						for (OptionItemOrder supplement : listSupplements) {

							OptionItemOrder supplementTmp = new OptionItemOrder(
									supplement.getIdCarte(),
									supplement.getIdProduct(),
									supplement.getSupplement(),
									supplement.getNameSupplement(),
									supplement.getNameProduct(),
									supplement.getNameCarte(),
									supplement.getNumberOption(),
									supplement.getIsBold(),
									supplement.getPrice(),
									supplement.getIndex_carte(),
									supplement.getNumber_free(),
									supplement.isSeparate(), null,
									supplement.isMultiple(),
									supplement.isDisplay_free(),
									supplement.getId_groupe_option(),
									supplement.isForce_free(),
									supplement.getPrinter());
							supplementsNew.add(supplementTmp);

						}

						productsNew.addAll(listProducts);

						TicketLineInfo line = new TicketLineInfo(oProduct, 1,
								dPrice, tax, ingredientsNew, supplementsNew,
								menu, tax.getRate(), productsNew, sizeProduct,
								name_sizeProduct, discount, note, false,
								labelDiscount, null, null);
						ticket.addLine(line);
					}
				}
			} else {
				TicketLineInfo line = new TicketLineInfo(oProduct, dMul, dPrice,
						tax, listIngredients, listSupplements, menu,
						tax.getRate(), listProducts, sizeProduct,
						name_sizeProduct, discount, note, false, labelDiscount,
						null, null);
				ticket.addLine(line);
			}

		} catch (BasicException ex) {
			LogToFile.log("sever", null, ex);
		}

	}

	/**
	 * Saves the basket as pending. Without a table it first opens the table plan with "pending",
	 * and setTable comes back here once a table is chosen.
	 */
	public void saveOrderPending() throws IOException {
		if (ticket.getTable() != null) {
			orderAttente(ticket.getTable(), 0, typeOrder);
		} else {
			goToPlan("pending");
		}
	}

	/**
	 * Stores the ticket as pending with the given table, bipper and type, sends the new lines to
	 * the kitchen, and resets the screen. An empty ticket only beeps. On a SQL or data error the
	 * failure is logged and the ticket stays in the basket.
	 */
	public void orderAttente(TableInfo table, int bipper, String type) {

		if (ticket.getLinesCount() > 0) {
			// A table already on the ticket is kept; the argument only fills a missing one.
			if (ticket.getTable() == null) {
				ticket.setTable(table);
			}

			ticket.setBipper(bipper);
			ticket.setType(type);
			try {
				for (TicketLineInfo line : ticket.getLines()) {
					if (!line.isNext()) {
						// Net amount is (price × quantity − discount) / (1 + rate), with the rate
						// as a fraction, and tax is the remainder. Example: price 10, quantity 2,
						// discount 2, rate 0.1 gives net 18 / 1.1 ≈ 16.36 and tax ≈ 1.64.
						// Separator lines are skipped.
						Double ht = ((line.getPrice() * line.getMultiply() - line
								.getDiscount()) / (1.0 + line.getTaxRate()));
						line.setHtAmount(ht);
						line.setTaxAmount(line.getPrice() * line.getMultiply()
								- line.getDiscount() - ht);
					}

				}

				if (ticket.getTotal() >= 0.0) {
					ticket.resetPayments();
				}
				ticket.setAddress(-1);

				boolean serveur = false;
				// The server flag is false only on a "client" till with call.center set to "yes";
				// it is true in every other case.
				if (app.getProperties().getProperty("call.center") != null
						&& "yes".equals(app.getProperties().getProperty(
								"call.center"))
						&& "client".equals(app.getProperties().getProperty(
								"type.caisse"))) {
					serveur = false;
				} else {
					serveur = true;
				}

				dlSales.saveTicketAttente(ticket, app.getInventoryLocation(),
						serveur);
				// Kitchen data is gathered and printed before initTicket replaces the ticket,
				// because both read the current ticket.
				prepareTicketCuisine();
				printKitchen(typeOrder);
				initTicket();
				loadPanier();
				loadAfterSaveOrder();
			} catch (SQLException | BasicException ex) {
				LogToFile.log("sever", null, ex);
			}
		} else {
			Toolkit.getDefaultToolkit().beep();
		}

	}

	public void loadResultsOptions(Object[] result) {

	}

	/**
	 * Opens the option view for an existing basket line. It passes the line's quantity, choices,
	 * discount, note and size, its ticket index, and false to mark an edit. The product is
	 * reloaded by ID so current catalog data is used.
	 */
	public void openViewOptionEdition(HBoxCell newValue) throws BasicException {

		try {
			List<TicketLineInfo> listToSend = new ArrayList<TicketLineInfo>();
			listToSend.addAll(ticket.getLines());

			FXMLLoader loader = new FXMLLoader();

			Parent rootNode = (Parent) loader
					.load(getClass()
							.getResourceAsStream(
									"/fx/templates/tabletto/view_options.fxml"));

			OptionTablettoController controller = (OptionTablettoController) loader
					.getController();

			listToSend.addAll(ticket.getLines());
			ProductInfoExt product = dlSales
					.getProductInfoById(newValue.getLine()
							.getProductID());
			controller.init(parentPane, newValue.getLine().getMultiply(),
					product, app, newValue.getLine().getListSupplements(),
					newValue.getLine().getListIngredients(), newValue.getLine()
							.getListProducts(), newValue.getLine()
							.getValueDiscount(), newValue.getLine().getNote(),
					newValue.getLine().getLabelDiscount(), newValue.getLine()
							.getSizeProduct(), newValue.getLine()
							.getName_sizeProduct(), listToSend,
					ticket.getDiscount(), ticket.getTypeDiscount(),
					newValue.getIndex(), false, newValue.getLine());

			parentPane.loadView(rootNode, true);

		} catch (IOException ex) {
			ex.printStackTrace();
			LogToFile.log("sever", null, ex);
		}

	}

	/**
	 * Loads the size choice view into the parent with the product and the sizes offered for it.
	 */
	public void loadViewSize(final ProductInfoExt product,
			List<ProductSizeInfo> listSize) throws BasicException, IOException {

		FXMLLoader loader = new FXMLLoader();

		Parent rootNode = (Parent) loader
				.load(getClass().getResourceAsStream(
						"/fx/templates/tabletto/view_size.fxml"));
		SizeProTablettoController controller = (SizeProTablettoController) loader
				.getController();
		Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension()
				.getWidth(),
				AppVarUtils.getScreenDimension().getHeight() - 100);
		scenePop.getStylesheets().add("/styles/styles.css");
		controller.init(parentPane, product, listSize);
		parentPane.loadView(rootNode, true);
	}

	/**
	 * Handles the size view result (0 = chosen size, 1 = product). It prices the product for that
	 * size and order type, then follows the same option-or-add choice as chooseProduct, passing
	 * the size label and name on.
	 */
	public void loadAfterSizeView(Object[] result) {

		ProductSizeInfo sizeProduct = (ProductSizeInfo) result[0];
		ProductInfoExt product = (ProductInfoExt) result[1];

		// With separate prices, "Sur Place" uses the size's sp price and "A Emporter" its emp
		// price; any other type, or a product without separate prices, uses the size's base price.
		if (product.isDifferent_price()) {
			switch (typeOrder) {
			case "Sur Place":
				product.setPriceSell(sizeProduct.getPrice_sp());
				break;

			case "A Emporter":
				product.setPriceSell(sizeProduct.getPrice_emp());
				break;

			default:
				product.setPriceSell(sizeProduct.getPrice());
				break;
			}
		} else {
			product.setPriceSell(sizeProduct.getPrice());
		}
		listChoiceSupplement = new ArrayList<OptionItemOrder>();
		listChoiceIngredient = new ArrayList<ItemOrderInfo>();
		listProducts = new ArrayList<ProductTicket>();

		try {
			List<SupplementProduct> options = dlSales
					.getSupplementsByProduct(product.getID());

			List<SupplementItemInfo> ingredients = dlSales
					.getIngredientsByProducts(product.getID());

			List<CarteOrderInfo> plats = dlSales.getCartesByItem(product
					.getID());

			if (options.size() > 0 || ingredients.size() > 0 || plats.size() > 0) {
				loadViewOption(product, sizeProduct.getLabel_size(),
						sizeProduct.getName());
			} else {
				addToPanier(product, 1, product.getM_dPriceSell(),
						listChoiceIngredient, listChoiceSupplement,
						product.isMenu(), listProducts,
						sizeProduct.getLabel_size(), sizeProduct.getName(), 0,
						null, null);
			}
		} catch (BasicException | IOException ex) {
			LogToFile.log("sever", null, ex);
		}
	}

	/**
	 * Loads the table plan into the parent; nextView is handed to the plan and comes back in
	 * setTable to say what to do after a table is picked.
	 */
	private void goToPlan(String nextView) throws IOException {
		FXMLLoader loader = new FXMLLoader();

		Parent rootNode = (Parent) loader
				.load(getClass()
						.getResourceAsStream(
								"/fx/templates/tabletto/view_table.fxml"));
		TableTablettoController controller = (TableTablettoController) loader
				.getController();
		Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension()
				.getWidth(),
				AppVarUtils.getScreenDimension().getHeight() - 100);
		scenePop.getStylesheets().add("/styles/styles.css");
		controller.init(parentPane, app, nextView);
		parentPane.loadView(rootNode, true);
	}

	public void showPlan() throws IOException {
		goToPlan(null);
	}

	/**
	 * Applies a chosen table (result[0]) to the ticket and to the static AppLocal.table, labels
	 * the update or new-order table button, and then continues the action that asked for the
	 * table. result[1] must still be an Integer because it is cast even though it is unused.
	 */
	public void setTable(Object[] result, String nextView) {
		TableInfo table = (TableInfo) result[0];

		@SuppressWarnings("unused")
		int next = (int) result[1];

		ticket.setTable(table);
		AppLocal.table = table;
		if (oldOrder) {
			btn_table_update.setText("Table \n " + table.getNumber());
		} else {
			btn_table.setText("Table \n " + table.getNumber());
		}

		if (nextView != null) {
			switch (nextView) {
			// "pending" saves as pending, which now finds a table; "encaissement" resumes payment;
			// null or any other value only sets the table.
			case "pending":
				try {
					saveOrderPending();
				} catch (IOException ex) {
					LogToFile.log("sever", null, ex);
				}
				break;

			case "encaissement":
				try {
					encaisserOrder();
				} catch (IOException ex) {
					LogToFile.log("sever", null, ex);
				}

			default:
				break;
			}
		}

	}

	/**
	 * Loads the order follow-up view and keeps its root and controller on the parent, then shows
	 * it with false, where the other views pass true.
	 */
	public void showSuiviOrder() throws IOException, BasicException {
		FXMLLoader loader = new FXMLLoader();

		parentPane.rootSuiviOrder = (Parent) loader
				.load(getClass()
						.getResourceAsStream(
								"/fx/templates/tabletto/view_suiviOrder.fxml"));

		parentPane.suiviController = (SuiviOrderTablettoController) loader
				.getController();
		Scene scenePop = new Scene(parentPane.rootSuiviOrder, AppVarUtils
				.getScreenDimension().getWidth(), AppVarUtils
				.getScreenDimension().getHeight() - 100);
		scenePop.getStylesheets().add("/styles/styles.css");
		parentPane.suiviController.init(parentPane, app);
		parentPane.loadView(parentPane.rootSuiviOrder, false);
	}

	/**
	 * Switches to update mode for an existing order. The given ticket replaces the basket, so it
	 * must already have a table, whose number labels the update button.
	 */
	public void loadMAJOrder(TicketInfo order) {
		oldOrder = true;

		pane_left.getChildren().clear();
		pane_left.add(pane_btn_updateOrder, 0, 0);

		pane_valid.getChildren().clear();
		pane_valid.add(pane_valid_updateOrder, 0, 0);

		ticket = order;

		btn_table_update.setText("Table \n " + ticket.getTable().getNumber());

		loadPanier();
	}

	/**
	 * Recomputes net and tax per line, as in orderAttente, and writes the edited ticket back. If a
	 * table was picked during the edit (AppLocal.table is set), the old table is freed before the
	 * ticket moves to the new one. An empty ticket beeps; data errors are logged and not thrown.
	 * The screen is not reset here.
	 */
	public void validUpdate() {
		try {
			if (ticket.getLinesCount() > 0) {

				for (TicketLineInfo line : ticket.getLines()) {
					if (!line.isNext()) {
						Double ht = ((line.getPrice() * line.getMultiply() - line
								.getDiscount()) / (1.0 + line.getTaxRate()));
						line.setHtAmount(ht);
						line.setTaxAmount(line.getPrice() * line.getMultiply()
								- line.getDiscount() - ht);
					}

				}

				if (AppLocal.table != null) {
					dlSales.setAvailableTable(ticket.getTable().getId());
					ticket.setTable(AppLocal.table);
				}

				dlSales.updateTicket(ticket, app.getInventoryLocation(), null,
						new AppUser(ticket.getUser().getId(), ticket.getUser()
								.getName()));
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		} catch (BasicException ex) {
			LogToFile.log("sever", null, ex);
		}
	}

	/**
	 * Saves the edit, prints a reminder ticket with the stored header, and returns to new-order
	 * mode.
	 */
	public void updateAndPrintCaisse() {
		try {
			validUpdate();
			EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(),
					ticket.isPaid());
			PrinterHelper printer = new PrinterHelper();
			printer.printRappelTickets(ticket.getNumero_order(), ticket,
					enteteTicket, 0L, null);
			loadAfterUpdate();
		} catch (BasicException ex) {
			LogToFile.log("sever", null, ex);
		}
	}

	/**
	 * Leaves update mode: it restores the new-order panes, resets both table labels and
	 * AppLocal.table, and starts a new ticket.
	 */
	private void loadAfterUpdate() {
		oldOrder = false;
		pane_left.getChildren().clear();
		pane_left.add(pane_btn_newOrder, 0, 0);

		pane_valid.getChildren().clear();
		pane_valid.add(pane_valid_newOrder, 0, 0);

		btn_table.setText("N° Table");
		btn_table_update.setText("N° Table");

		AppLocal.table = null;

		initTicket();
		loadPanier();
	}

	public void updateOrder() {
		validUpdate();
		loadAfterUpdate();
	}

	/**
	 * The kitchen changes are worked out before validUpdate writes the ticket, because the
	 * comparison reads the stored lines of the order and must see the version before the edit.
	 */
	public void updateAndPrintKitchen() {
		prepareTicketCuisineMAJ();
		validUpdate();

		PrinterHelper printer = new PrinterHelper();

		printer.printKitchenTicketsMAJ1(ticket, ticket.getType(), printers,
				productToSend, null, null, null, listDelete, printFond,
				isSeparate, displayNumOrder, displayNameServeur, null);

		loadAfterUpdate();
	}

	/**
	 * Works out what changed in an edited order for the kitchen. Lines with ID -1 are not yet
	 * stored and are sent as "add". A stored line is compared with its stored menu products,
	 * ingredients, options and quantity. Changed menu items go to listNew, listUpdate or
	 * listDelete, and the line is sent as "update". Stored lines that are gone from the ticket go
	 * to listDelete. Every printer involved is gathered through addPrinter. Lines marked diver are
	 * skipped.
	 */
	public void prepareTicketCuisineMAJ() {
		printers.clear();
		productToSend.clear();
		productLater.clear();
		listDelete.clear();
		int i = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					if (line.getID() == -1) {
						// A new line is sent when its menu products or the product itself has a
						// printer (ID other than -1).
						boolean sendProduct = false;
						try {
							for (ProductTicket product : line
									.getListProducts()) {
								if (product.getPrinterID() != -1) {
									sendProduct = true;
									PrinterInfo printerTmp = dlSales
											.getPrinterByID(product
													.getPrinterID());
									addPrinter(printerTmp);
								}
							}

							ProductInfoExt productTmp = dlSales
									.getProductInfoById(line
											.getProductID());
							if (productTmp.getPrinterID() != -1) {
								sendProduct = true;
								line.setPrinterID(productTmp
										.getPrinterID());
								PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp
										.getPrinterID());
								addPrinter(printerTmp);
							}

							if (sendProduct) {
								// Produit ajouté
								line.setTypeUpdate("add");
								productToSend.add(line);
							}

						} catch (BasicException ex) {
							LogToFile.log("sever", null, ex);
						}

					} else {
						// Produit modifier

						try {
							for (ProductTicket product : line
									.getListProducts()) {
								int found = -1;
								// Get products of ticketLine
								for (ProductTicket productExist : dlSales
										.getProductsTicket(line.getID())) {
									if (product.getIdProduct() == productExist
											.getIdProduct()) {
										found = 1;
									}
								}

								// Nouveau produit
								if (found == -1) {
									line.getListNew().add(product);
									if (product.getPrinterID() != -1) {
										PrinterInfo printerTmp = dlSales.getPrinterByID(product
												.getPrinterID());
										addPrinter(printerTmp);
									}
								} else {
									// Menu product in both versions: any ingredient or option tied
									// to it that was added, removed or renumbered flags it as
									// updated. Both directions are checked so that removals count
									// too.
									int changeSupplement = 0;
									// supplement modifier
									for (ItemOrderInfo ingredient : line
											.getListIngredients()) {

										// get ingredient for ticket line old
										// version
										int foundIngredient = -1;
										for (ItemOrderInfo itemOrder : dlSales
												.getIngredientsTicket(line.getID())) {
											if (ingredient.getIdCarte() == itemOrder
													.getIdCarte()
													&& ingredient
															.getIdProduct() == itemOrder
															.getIdProduct()
													&& ingredient
															.getSupplement() == itemOrder
															.getSupplement()) {
												foundIngredient = 1;
											}
										}

										if (foundIngredient == -1) {
											if (ingredient.getIdProduct() == product
													.getIdProduct()) {
												changeSupplement = 1;
											}
										}

									}

									for (ItemOrderInfo itemOrder : dlSales
											.getIngredientsTicket(line.getID())) {

										// get ingredient for ticket line old
										// version
										int foundIngredient = -1;
										for (ItemOrderInfo ingredient : line
												.getListIngredients()) {
											if (ingredient.getIdCarte() == itemOrder
													.getIdCarte()
													&& ingredient
															.getIdProduct() == itemOrder
															.getIdProduct()
													&& ingredient
															.getSupplement() == itemOrder
															.getSupplement()) {
												foundIngredient = 1;
											}
										}

										if (foundIngredient == -1) {
											if (itemOrder.getIdProduct() == product
													.getIdProduct()) {
												changeSupplement = 1;
											}
										}
									}

									// Options
									for (OptionItemOrder supplement : line
											.getListSupplements()) {

										// get options for ticket line old
										// version
										int foundOption = -1;
										int number = 0;
										for (OptionItemOrder itemOrder : dlSales
												.getOptionTicket(line.getID())) {
											if (supplement.getIdCarte() == itemOrder
													.getIdCarte()
													&& supplement
															.getIdProduct() == itemOrder
															.getIdProduct()
													&& supplement
															.getSupplement() == itemOrder
															.getSupplement()) {
												foundOption = 1;
												number = itemOrder
														.getNumberOption();
											}
										}

										if (foundOption == -1
												&& supplement.getIdProduct() == product
														.getIdProduct()) {
											changeSupplement = 1;
											continue;
										}

										// An option present in both versions but with a different
										// number counts as changed. Example: stored number 1, now
										// 2.
										if (number != supplement
												.getNumberOption()) {
											changeSupplement = 1;
										}

									}
									for (OptionItemOrder itemOrder : dlSales
											.getOptionTicket(line.getID())) {

										// get options for ticket line old
										// version
										int foundOption = -1;
										for (OptionItemOrder supplement : line
												.getListSupplements()) {
											if (supplement.getIdCarte() == itemOrder
													.getIdCarte()
													&& supplement
															.getIdProduct() == itemOrder
															.getIdProduct()
													&& supplement
															.getSupplement() == itemOrder
															.getSupplement()) {
												foundOption = 1;

											}
										}

										if (foundOption == -1) {
											if (itemOrder.getIdProduct() == product
													.getIdProduct()) {
												changeSupplement = 1;
											}
										}

									}

									if (changeSupplement != 0) {
										line.getListUpdate().add(product);
										if (product.getPrinterID() != -1) {
											PrinterInfo printerTmp = dlSales
													.getPrinterByID(product
															.getPrinterID());
											addPrinter(printerTmp);
										}
									}

								}

							}

							// check product delete
							for (ProductTicket productExist : dlSales
									.getProductsTicket(line.getID())) {
								int found = -1;
								for (ProductTicket product : line
										.getListProducts()) {
									if (product.getIdProduct() == productExist
											.getIdProduct()) {
										found = 1;
									}
								}

								if (found == -1) {
									line.getListDelete().add(productExist);
									if (productExist.getPrinterID() != -1) {
										PrinterInfo printerTmp = dlSales
												.getPrinterByID(productExist
														.getPrinterID());
										addPrinter(printerTmp);
									}
								}

							}

							// Line-level comparison: the same ingredient and option checks without
							// the per-product filter, plus a quantity change.
							int change = 0;
							// supplement of line
							for (ItemOrderInfo ingredient : line
									.getListIngredients()) {

								// get ingredient for ticket line old
								// version
								int found = -1;
								for (ItemOrderInfo itemOrder : dlSales
										.getIngredientsTicket(line.getID())) {
									if (ingredient.getIdCarte() == itemOrder
											.getIdCarte()
											&& ingredient.getIdProduct() == itemOrder
													.getIdProduct()
											&& ingredient.getSupplement() == itemOrder
													.getSupplement()) {
										found = 1;
									}
								}

								if (found == -1) {
									change = 1;
								}

							}

							for (ItemOrderInfo itemOrder : dlSales
									.getIngredientsTicket(line.getID())) {

								// get ingredient for ticket line old
								// version
								int found = -1;
								for (ItemOrderInfo ingredient : line
										.getListIngredients()) {
									if (ingredient.getIdCarte() == itemOrder
											.getIdCarte()
											&& ingredient.getIdProduct() == itemOrder
													.getIdProduct()
											&& ingredient.getSupplement() == itemOrder
													.getSupplement()) {
										found = 1;
									}
								}

								if (found == -1) {
									change = 1;
								}
							}

							// Options
							for (OptionItemOrder supplement : line
									.getListSupplements()) {

								// get options for ticket line old
								// version
								int found = -1;
								int number = 0;
								for (OptionItemOrder itemOrder : dlSales
										.getOptionTicket(line.getID())) {
									if (supplement.getIdCarte() == itemOrder
											.getIdCarte()
											&& supplement.getIdProduct() == itemOrder
													.getIdProduct()
											&& supplement.getSupplement() == itemOrder
													.getSupplement()) {
										found = 1;
										number = itemOrder.getNumberOption();
									}
								}

								if (found == -1) {
									change = 1;
									continue;
								}

								if (number != supplement.getNumberOption()) {
									change = 1;
								}

							}

							for (OptionItemOrder itemOrder : dlSales
									.getOptionTicket(line.getID())) {

								// get options for ticket line old
								// version
								int found = -1;
								for (OptionItemOrder supplement : line
										.getListSupplements()) {
									if (supplement.getIdCarte() == itemOrder
											.getIdCarte()
											&& supplement.getIdProduct() == itemOrder
													.getIdProduct()
											&& supplement.getSupplement() == itemOrder
													.getSupplement()) {
										found = 1;

									}
								}

								if (found == -1) {
									change = 1;
								}
							}

							// get ticketLine
							TicketLineInfo oldTcketLine = dlSales
									.getTicketLineById(line.getID());

							if (oldTcketLine.getMultiply() != line.getMultiply()) {
								change = 1;
							}

							boolean sendProduct = false;

							if (change != 0) {
								ProductInfoExt productTmp = dlSales
										.getProductInfoById(line
												.getProductID());
								if (productTmp.getPrinterID() != -1) {
									sendProduct = true;
									line.setPrinterID(productTmp
											.getPrinterID());
									PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp
											.getPrinterID());
									addPrinter(printerTmp);
								}
							}

							if (line.getListDelete().size() > 0
									|| line.getListNew().size() > 0
									|| line.getListUpdate().size() > 0
									|| sendProduct) {
								line.setTypeUpdate("update");

								ProductInfoExt productTmp = dlSales
										.getProductInfoById(line
												.getProductID());
								if (productTmp.getPrinterID() != -1) {
									line.setPrinterID(productTmp
											.getPrinterID());
									PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp
											.getPrinterID());
									addPrinter(printerTmp);
								}

								productToSend.add(line);
							}

						} catch (BasicException ex) {
							LogToFile.log("sever", null, ex);
						}

					}

				} else {

					// Separators become break markers, but never two in a row, and a marker is
					// added when nothing has been queued yet.
					if (productToSend.size() > 0) {
						if (!productToSend.get(productToSend.size() - 1)
								.isNext()) {
							TicketLineInfo linePrevious = new TicketLineInfo();
							linePrevious.setNext(true);
							productToSend.add(linePrevious);
						}
					} else {
						TicketLineInfo linePrevious = new TicketLineInfo();
						linePrevious.setNext(true);
						productToSend.add(linePrevious);
					}

				}

				i++;
			}

		}

		// Stored lines of this ticket with a printed product that no longer appear by ID in the
		// current ticket were deleted in the edit and are listed for the kitchen.
		try {
			for (TicketLineInfo ticketLineInfo : dlSales.getTicketLine(ticket
					.getId())) {

				if (ticketLineInfo.isDiver() || ticketLineInfo.isNext()) {
					continue;
				}

				ProductInfoExt productTmp = dlSales
						.getProductInfoById(ticketLineInfo.getProductID());
				if (productTmp != null && productTmp.getPrinterID() != -1) {
					int found = -1;
					for (TicketLineInfo l : ticket.getLines()) {
						if (ticketLineInfo.getID() == l.getID()) {
							found = 1;
						}
					}

					if (found == -1) {
						ticketLineInfo.setPrinterID(productTmp.getPrinterID());
						listDelete.add(ticketLineInfo);
						if (productTmp.getPrinterID() != -1) {
							PrinterInfo printerTmp = dlSales
									.getPrinterByID(productTmp.getPrinterID());
							addPrinter(printerTmp);
						}
					}
				}

			}
		} catch (BasicException ex) {
			LogToFile.log("sever", null, ex);
		}

	}

	/**
	 * Adds a printer unless one with the same ID is already listed, so each printer gets one
	 * ticket.
	 */
	private void addPrinter(PrinterInfo printerTmp) {
		int found = -1;
		for (PrinterInfo printer : printers) {
			if (printer.getId() == printerTmp.getId()) {
				found = 1;
			}
		}
		if (found == -1) {
			printers.add(printerTmp);
		}
	}

	/**
	 * Resets only the table label and static table; callers reset the ticket themselves.
	 */
	private void loadAfterSaveOrder() {
		btn_table.setText("N° Table");
		AppLocal.table = null;
	}

	public void cancelUpdateOrder() {
		loadAfterUpdate();
	}

	/**
	 * Starts payment. An empty ticket does nothing. Without a table the plan opens with
	 * "encaissement". A total of 0 or less is saved at once with no payments. Otherwise the
	 * split-payment question is shown when payment.separe is on and there is more than one line,
	 * and the payment view is shown directly when it is not.
	 */
	public void encaisserOrder() throws IOException {
		if (ticket.getLinesCount() > 0) {
			if (ticket.getTable() != null) {
				if (ticket.getTotal() > 0) {
					if (ticket.getLinesCount() > 1 && paymentSepare) {
						// Show popUp to ask about separement
						FXMLLoader loader = new FXMLLoader();

						Parent rootNode = (Parent) loader
								.load(getClass()
										.getResourceAsStream(
												"/fx/templates/tabletto/view_paymentSepare.fxml"));
						SepareTeblettoController controller = (SepareTeblettoController) loader
								.getController();
						Scene scenePop = new Scene(
								rootNode,
								AppVarUtils.getScreenDimension().getWidth(),
								AppVarUtils.getScreenDimension().getHeight() - 100);
						scenePop.getStylesheets().add("/styles/styles.css");
						controller.init(parentPane, true);
						parentPane.loadView(rootNode, true);

					} else {
						showViewPayment(false);
					}

				} else {
					saveOrder(null, null);
				}

			} else {
				goToPlan("encaissement");
			}
		}
	}

	/**
	 * Result of the split-payment question; payment opens only when valid is true, in split mode
	 * if separe is true.
	 */
	public void loadAfterSeparement(boolean separe, boolean valid)
			throws IOException {
		if (valid) {
			showViewPayment(separe);
		}
	}

	/**
	 * Opens the payment view for the ticket total. The table falls back to AppLocal.table, and
	 * bipper and type are set first because payment saves the ticket with them.
	 */
	private void showViewPayment(boolean separe) throws IOException {
		FXMLLoader loader = new FXMLLoader();

		Parent rootNode = (Parent) loader
				.load(getClass()
						.getResourceAsStream(
								"/fx/templates/tabletto/view_payment.fxml"));
		PaymentTablettoController controller = (PaymentTablettoController) loader
				.getController();
		Scene scenePop = new Scene(rootNode, AppVarUtils.getScreenDimension()
				.getWidth(),
				AppVarUtils.getScreenDimension().getHeight() - 100);
		scenePop.getStylesheets().add("/styles/styles.css");
		if (ticket.getTable() == null) {
			ticket.setTable(AppLocal.table);
		}

		ticket.setBipper(0);
		ticket.setType(typeOrder);
		controller.init(app, parentPane, separe, ticket.getTotal(), ticket,
				true, true);
		parentPane.loadView(rootNode, true);
	}

	/**
	 * Handles a finished payment. Nothing happens unless result[1] is true. If result[2] is false,
	 * the lines in result[3] and the percentage discount in result[4] replace the ticket's before
	 * saving. result[0] holds the payments and result[5] the credit notes by key.
	 */
	@SuppressWarnings("unchecked")
	public void loadAfterPayment(Object[] result) {

		if ((boolean) result[1]) {

			List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
			Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];

			if ((boolean) result[2] == false) {
				// Update discount
				double discountEncaissement = (double) result[4];
				List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];

				ticket.setLines(lines);

				ticket.setDiscount(discountEncaissement);
				ticket.setTypeDiscount("pourcentage");
			}

			saveOrder(m_aPaymentInfo, ticketsAvoirs);

		}

	}

	/**
	 * Handles a payment view closed without validating (result[1] false). If it was not the first
	 * payment (result[2] false), the lines and percentage discount from positions 3 and 4 are kept
	 * and the basket is redrawn.
	 */
	@SuppressWarnings("unchecked")
	public void loadAfterClosePayment(Object[] result) {
		boolean close = false;
		if (!(boolean) result[1]) {
			close = true;
		}

		boolean firstPayment = (boolean) result[2];

		if (close && !firstPayment) {
			// Update discount
			double discountEncaissement = (double) result[4];
			List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];

			ticket.setLines(lines);
			ticket.setDiscount(discountEncaissement);
			ticket.setTypeDiscount("pourcentage");

			loadPanier();
		}

	}

	/**
	 * Saves the ticket as paid. It computes net and tax per line, gathers kitchen lines, sets the
	 * payments, stores the ticket, and prints the till ticket. The kitchen ticket is printed on a
	 * background thread, and optionally a full kitchen ticket and credit notes are printed too.
	 * Labels are printed last, then the screen is reset. An empty ticket beeps; SQL or data errors
	 * are logged and the ticket stays in the basket.
	 */
	public void saveOrder(List<PaymentInfo> payments,
			Map<Integer, TicketAvoir> ticketsAvoirs) {
		if (ticket.getLinesCount() > 0) {
			ticket.setBipper(0);
			ticket.setType(typeOrder);
			try {
				for (TicketLineInfo line : ticket.getLines()) {
					if (!line.isNext()) {
						Double ht = ((line.getPrice() * line.getMultiply() - line
								.getDiscount()) / (1.0 + line.getTaxRate()));
						line.setHtAmount(ht);
						line.setTaxAmount(line.getPrice() * line.getMultiply()
								- line.getDiscount() - ht);
					}

				}

				if (ticket.getTotal() >= 0.0) {
					ticket.resetPayments();
				}

				prepareTicketCuisine();

				// Without payments, as for a zero total from encaisserOrder, the ticket is saved
				// with an empty payment list.
				if (payments != null) {
					ticket.setPayments(PaymentUtils.getPaymentToSave(payments,
							ticketsAvoirs, dlOrders));
				} else {
					List<PaymentInfo> paymentList = new ArrayList<PaymentInfo>();
					ticket.setPayments(paymentList);
				}

				PrinterHelper printer = new PrinterHelper();

				boolean serveur = false;
				if (app.getProperties().getProperty("call.center") != null
						&& "yes".equals(app.getProperties().getProperty(
								"call.center"))
						&& "client".equals(app.getProperties().getProperty(
								"type.caisse"))) {
					serveur = false;
				} else {
					serveur = true;
				}
				ticket.setStatus("paid");
				dlSales.saveTicket(ticket, app.getInventoryLocation(), 0,
						serveur, false);

				// The header is fetched after the save, which supplies the ticket ID it is looked
				// up by.
				EnteteInfo enteteTicket = dlSales.getEnteteByTicket(
						ticket.getId(), ticket.isPaid());

				// The kitchen print runs on another thread, while initTicket replaces the field
				// below, so it gets a clone of the ticket.
				TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();

				printer.printCaisseTickets(ticket.getNumero_order(), ticket,
						enteteTicket, false, null);

				Executors.newSingleThreadExecutor().execute(new Runnable() {
					@Override
					public void run() {
						printKitchen(typeOrder, tikcetToSendToPrinter);
					}

				});

				// The full kitchen ticket needs print.ticketCuisine "yes" and at least one routed
				// line; printAllproduct also refreshes each line's printer ID.
				if (app.getProperties().getProperty("print.ticketCuisine") != null
						&& "yes".equals(app.getProperties().getProperty(
								"print.ticketCuisine")) && printAllproduct()) {
					printer.printKitchenTicketsAllProduct(null, ticket,
							displayQuantity, printFond, isSeparate, null);
				}

				dlSales.saveNbrLines(ticket.getId(),
						printer.getNombreLignesInCammande());

				// Credit notes print when payments were given and print.avoir is missing or "yes".
				// Each "Avoir" payment with a negative total prints its positive amount, valid one
				// month from now. Example: total -15 prints 15.0.
				if (payments != null
						&& (app.getProperties().getProperty("print.avoir") == null || "yes"
								.equals(app.getProperties().getProperty(
										"print.avoir")))) {
					// Print All avoir
					for (PaymentInfo paymentInfo : ticket.getPayments()) {
						if (paymentInfo.getName().equals("Avoir")
								&& paymentInfo.getTotal() < 0) {
							AvoirService avoirService = new AvoirService(
									dlOrders, app);
							Date experationDate = new Date();
							Calendar cal = Calendar.getInstance();
							cal.setTime(experationDate);
							cal.add(Calendar.MONTH, 1);

							printer.printAvoir(
									-1.0 * paymentInfo.getTotal(),
									enteteTicket,
									avoirService
											.addTicketAvoir(paymentInfo
													.getTotal(), cal.getTime(),
													paymentInfo.getOrigin(),
													null), null);
						}
					}
				}

				// Print Label
				printLabel();

				initTicket();

				loadPanier();
			} catch (SQLException | BasicException ex) {
				LogToFile.log("sever", null, ex);
			}
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Gathers kitchen lines and printers for a new order. A non-menu line is sent when its product
	 * has a printer. A menu line is sent when the menu product or any of its items has one, and
	 * every such printer is listed once. Each separator adds a marker line, and lines marked diver
	 * are skipped.
	 */
	public void prepareTicketCuisine() {
		printers.clear();
		productToSend.clear();
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					if (!line.isMenu()) {
						try {
							ProductInfoExt productTmp = dlSales
									.getProductInfoById(line
											.getProductID());
							if (productTmp.getPrinterID() != -1) {
								line.setPrinterID(productTmp
										.getPrinterID());
								productToSend.add(line);
								PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp
										.getPrinterID());
								int found = -1;
								for (PrinterInfo printer : printers) {
									if (printer.getId() == printerTmp.getId()) {
										found = 1;
									}
								}
								if (found == -1) {
									printers.add(printerTmp);
								}
							}
						} catch (BasicException ex) {
							LogToFile.log("sever", null, ex);
						}
					} else {
						boolean sendProduct = false;

						try {
							for (ProductTicket product : line
									.getListProducts()) {
								if (product.getPrinterID() != -1) {
									sendProduct = true;
									PrinterInfo printerTmp = dlSales.getPrinterByID(product
											.getPrinterID());
									int found = -1;
									for (PrinterInfo printer : printers) {
										if (printer.getId() == printerTmp
												.getId()) {
											found = 1;
										}
									}
									if (found == -1) {
										printers.add(printerTmp);
									}
								}
							}

							ProductInfoExt productTmp = dlSales
									.getProductInfoById(line
											.getProductID());
							if (productTmp.getPrinterID() != -1) {
								sendProduct = true;
								line.setPrinterID(productTmp
										.getPrinterID());
								PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp
										.getPrinterID());
								int found = -1;
								for (PrinterInfo printer : printers) {
									if (printer.getId() == printerTmp.getId()) {
										found = 1;
									}
								}
								if (found == -1) {
									printers.add(printerTmp);
								}
							}

							if (sendProduct) {
								productToSend.add(line);
							}
						} catch (BasicException ex) {
							LogToFile.log("sever", null, ex);
						}
					}
				} else {
					TicketLineInfo linePrevious = new TicketLineInfo();
					linePrevious.setNext(true);
					productToSend.add(linePrevious);
				}
			}

		}
	}

	/**
	 * Gathers label printers: each non-separator line gets its product's ingredient list and, when
	 * the product has a label printer, that printer's ID. Each printer is listed once in
	 * printersLabel.
	 */
	public void prepareLabel() {
		printersLabel.clear();
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {

				try {
					ProductInfoExt productTmp = dlSales
							.getProductInfoById(line.getProductID());
					List<SupplementItemInfo> ingrediens = dlSales
							.getIngredientsByProducts(line.getProductID());
					line.setListIngredientsIN(ingrediens);
					if (productTmp != null && productTmp.getPrinterLabel() != -1) {
						line.setPrinterLabel(productTmp.getPrinterLabel());

						PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp
								.getPrinterLabel());
						int found = -1;
						for (PrinterInfo printer : printersLabel) {
							if (printer.getId() == printerTmp.getId()) {
								found = 1;
							}
						}
						if (found == -1) {
							printersLabel.add(printerTmp);
						}
					}

				} catch (BasicException ex) {
					LogToFile.log("sever", null, ex);
				}
			}
		}
	}

	/**
	 * Sets the type on the current ticket and prints the gathered kitchen lines. sortLines runs
	 * first and reads that type, so the order matters.
	 */
	public void printKitchen(String type) {
		ticket.setType(type);

		PrinterHelper printer = new PrinterHelper();
		sortLines();
		printer.printKitchenTickets(ticket, type, printers, productToSend,
				null, null, null, displayQuantity, printFond, isSeparate,
				displayNumOrder, displayNameServeur, null, null);

	}

	/**
	 * Prints "PAYEE" labels; any exception is shown as an error notification instead of being
	 * thrown.
	 */
	public void printLabel() {
		prepareLabel();
		PrinterHelper printer = new PrinterHelper();
		try {
			printer.printLabel(ticket, "PAYEE", printersLabel, null);
		} catch (Exception ex) {
			new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
					"L'impression de l'etiquette a échoué.", 1500,
					NPosition.CENTER);
		}
	}

	/**
	 * Resets each line's printer ID from the catalog, with -1 for diver lines, and reports whether
	 * any line or any of its menu items is routed to a printer.
	 */
	private boolean printAllproduct() throws BasicException {
		boolean printAll = false;

		for (TicketLineInfo product : ticket.getLines()) {
			if (product.isDiver()) {
				product.setPrinterID(-1);
				continue;
			}

			ProductInfoExt productDB = dlSales.getProductInfoById(product
					.getProductID());
			product.setPrinterID(productDB.getPrinterID());
		}

		for (TicketLineInfo product : ticket.getLines()) {
			if (product.getPrinterID() != -1) {
				printAll = true;
				break;
			} else {
				for (ProductTicket item : product.getListProducts()) {
					if (item.getPrinterID() != -1) {
						printAll = true;
						break;
					}
				}
			}
		}

		return printAll;
	}

	/**
	 * Opens the discount view with the ticket's real total and current discount settings, only
	 * when that total is above zero.
	 */
	public void discount() {
		if (ticket.getRealTotal() > 0) {
			try {
				FXMLLoader loader = new FXMLLoader();

				Parent rootNode = (Parent) loader
						.load(getClass()
								.getResourceAsStream(
										"/fx/templates/tabletto/view_discount.fxml"));
				DiscountTablettoController controller = (DiscountTablettoController) loader
						.getController();
				Scene scenePop = new Scene(rootNode, AppVarUtils
						.getScreenDimension().getWidth(), AppVarUtils
						.getScreenDimension().getHeight() - 100);
				scenePop.getStylesheets().add("/styles/styles.css");
				controller.init(parentPane, ticket.getRealTotal(),
						ticket.getTypeDiscount(), ticket.getDiscount());
				parentPane.loadView(rootNode, true);
			} catch (IOException ex) {
				LogToFile.log("sever", null, ex);
			}
		}
	}

	public void loadPrint() {
		try {
			FXMLLoader loader = new FXMLLoader();

			Parent rootNode = (Parent) loader
					.load(getClass()
							.getResourceAsStream(
									"/fx/templates/tabletto/view_print.fxml"));
			PrintTablettoController controller = (PrintTablettoController) loader
					.getController();
			Scene scenePop = new Scene(rootNode, AppVarUtils
					.getScreenDimension().getWidth(), AppVarUtils
					.getScreenDimension().getHeight() - 100);
			scenePop.getStylesheets().add("/styles/styles.css");
			controller.init(parentPane, app);
			parentPane.loadView(rootNode, true);
		} catch (IOException | BasicException ex) {
			LogToFile.log("sever", null, ex);
		}
	}

	/**
	 * Applies the discount view result: position 0 is the value and position 1 the type, such as
	 * "pourcentage".
	 */
	public void loadAfterDiscount(Object[] result) {
		ticket.setDiscount((double) result[0]);
		ticket.setTypeDiscount((String) result[1]);
		loadPanier();
	}

	/**
	 * If result[1] is true, starts a fresh ticket and fills it with the lines and discount of the
	 * ticket in result[0]. Every line is marked unpaid so it can be edited and charged again.
	 */
	public void loadAfterDuplicate(Object[] result) {
		boolean lineDate = (boolean) result[1];

		if (lineDate) {
			initTicket();
			loadPanier();
			TicketInfo ticketResult = (TicketInfo) result[0];
			ticket.setLines(ticketResult.getLines());
			for (TicketLineInfo line : ticket.getLines()) {
				line.setPaid(false);
			}
			ticket.setDiscount(ticketResult.getDiscount());
			loadPanier();
		}
	}

	/**
	 * Asks for confirmation and, on OK, drops the current basket and table selection.
	 */
	public void initOrder() {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle("Nouvelle commande");
		alert.setContentText("Êtes-vous sûr ?");

		Optional<ButtonType> result = alert.showAndWait();
		if (result.get() == ButtonType.OK) {
			initTicket();
			loadPanier();
			btn_table.setText("N° Table");
			AppLocal.table = null;
		}
	}

	/**
	 * Marks a type button as selected by swapping style classes; the checks keep either class from
	 * being added twice.
	 */
	private void selectBtnTypeOrder(Button btn) {
		if (btn.getStyleClass().contains("type_order")) {
			btn.getStyleClass().remove("type_order");
		}

		if (!btn.getStyleClass().contains("type_order_selected")) {
			btn.getStyleClass().add("type_order_selected");
		}
	}

	private void deSelectBtnTypeOrder(Button btn) {
		if (btn.getStyleClass().contains("type_order_selected")) {
			btn.getStyleClass().remove("type_order_selected");
		}

		if (!btn.getStyleClass().contains("type_order")) {
			btn.getStyleClass().add("type_order");
		}
	}

	/**
	 * Switches to eat-in orders. The product grid is not rebuilt here, so the type-based prices
	 * and catalog apply from the next category load.
	 */
	public void chooseSP() {
		typeOrder = "Sur Place";
		selectBtnTypeOrder(button_sp);
		deSelectBtnTypeOrder(button_emp);
	}

	public void chooseEMP() {
		typeOrder = "A Emporter";
		selectBtnTypeOrder(button_emp);
		deSelectBtnTypeOrder(button_sp);
	}

	/**
	 * Prints the kitchen ticket for the given ticket, used by saveOrder with its clone. Unlike
	 * printKitchen(String) it does not run sortLines, and it still reads the shared printers and
	 * productToSend fields.
	 */
	public void printKitchen(String type, TicketInfo ticket) {
		ticket.setType(type);

		PrinterHelper printer = new PrinterHelper();
		printer.printKitchenTickets(ticket, type, printers, productToSend,
				null, null, null, displayQuantity, printFond, isSeparate,
				displayNumOrder, displayNameServeur, null, null);
	}

	/**
	 * For an eat-in ticket that has take-away lines queued, splits productToSend: copies of the
	 * take-away lines move to productLater and the rest stay to be printed now. Example: a burger
	 * served in and fries marked "A Emporter" leave only the burger copy in productToSend. Other
	 * tickets are left unchanged. ticket.getType() must not be null.
	 */
	private void sortLines() {
		List<TicketLineInfo> linesSP = new ArrayList<TicketLineInfo>();

		// if there is products to take away
		boolean printLater = ticket.getType().equals("Sur Place");
		if (printLater) {
			int found_take_away = -1;
			for (TicketLineInfo line : productToSend) {
				if ("A Emporter".equals(line.getPlace_served())) {
					found_take_away = 1;
					break;
				}
			}
			if (found_take_away == -1) {
				printLater = false;
			}
		}

		if (printLater) {
			// take-away lines are kept for later, the others are sent now
			for (TicketLineInfo line : productToSend) {
				TicketLineInfo newLine = new TicketLineInfo(line);
				if ("A Emporter".equals(line.getPlace_served())) {
					productLater.add(newLine);
				} else {
					linesSP.add(newLine);
				}
			}

			productToSend.clear();
			productToSend.addAll(linesSP);

		}
	}

}
