/*
 * Runs a payment popup for one restaurant ticket. init reads the application properties to pick
 * the payment modes and printing options, works out the amount due from the ticket lines after the
 * order discount, and builds one check-box row per payable unit. Payments come from the keypad,
 * the coin buttons, scanned resto or avoir codes, or a polling task that follows an operation on
 * the cashDro device, and each one lowers remaining and redraws the total panes. Valider either
 * closes the window when everything is paid, or saveOrder turns the checked units into a new paid
 * ticket, prints and dispatches it on background executors, then reloads what is still unpaid. The
 * caller reads getResult after the window closes.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.CheckBoxCell;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCheckBoxListCell;
import com.telvozo.format.Formats;
import com.telvozo.keen.OKeenProject;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.TPEAndBipper;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;

import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;

import java.net.URISyntaxException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.json.JSONObject;

/**
 * Almost every handler reads fields that only init assigns (listChoices, m_aPaymentInfo,
 * observableList, cashDro, typePayment), so init must run once after FXML injection and before any
 * button or key handler fires.
 */
public class popUpPaymentController {

	/**
	 * Thread running the current OperationCheackerSales poll; it is replaced each time a cashDro
	 * sale or payment is started.
	 */
	private Thread cheackerThread;
	private JDialog dialog;
	/**
	 * Set to "C" or "F" just before cheacker.cancel(), because OperationCheackerSales.cancelled
	 * reads it to choose between aborting the device operation and finishing it with the amount
	 * already inserted.
	 */
	private String cancelType = null;
	private DataLogicSales dlSales;
	private DataLogicOrder dlOrder;
	private DataLogicCustomers dlCustomer;
	private Stage stage;
	private Scene scene;
	private ObservableList observableList;
	/**
	 * Check-box rows built by loadLines, held in a plain list first and then copied into
	 * observableList, which backs listView.
	 */
	private List<CheckBoxCell> m_listItems;
	private OperationCheackerSales cheacker;
	/**
	 * Lines chosen for payment, each carrying its chosen unit count in unit_help. init and
	 * loadAfterPaidLines key it by position in ticket.getLines(), while addLine and removeLine use
	 * the index carried by the check-box row.
	 */
	private HashMap<Integer, TicketLineInfo> listChoices;
	/**
	 * Avoir tickets scanned in this session, keyed by the payment index that addPayment has just
	 * assigned, so deletePayment can drop the entry that matches a removed payment;
	 * getPaymentToSave marks them all used.
	 */
	private HashMap<Integer, TicketAvoir> ticketAvoirs;
	private boolean newOrder;
	private boolean firstLine;
	/** List of printers to print */
	protected List<PrinterInfo> printers;
	private List<TicketLineInfo> productToSend;
	private List<TicketLineInfo> productEMP, productSpLater, productEmpLater;
	private AppView m_App;
	private boolean printFond;
	private boolean isSeparate;
	private boolean displayNumOrder;
	private boolean displayNameServeur;
	private boolean displayQuantity;
	/**
	 * Running payment counter: addPayment increments it before setIndex, so the first payment gets
	 * 1, the second 2, and a scanned avoir is stored under the same number as its payment.
	 */
	private int index = 0;

	private TicketInfo ticket;
	/**
	 * Becomes true once remaining reaches zero or goes negative, and false again whenever a
	 * payment or a line change leaves money due.
	 */
	private boolean accepted;
	private String typePayment;
	/**
	 * Amount still due. Each payment subtracts its full paid amount, so it turns negative on
	 * overpayment and the absolute value becomes change to give or an avoir to print.
	 */
	private double remaining;
	/**
	 * Sum of the selected lines after discountOrder has been applied; deletePayment compares
	 * remaining against it to tell when no payment is left.
	 */
	private double m_dTotal;
	private String idOperationCashDro;
	/**
	 * Seven-slot array that getResult fills; it is allocated once in init and refilled on every
	 * call.
	 */
	private Object[] result;
	private List<PaymentInfo> m_aPaymentInfo;
	private List<GridPane> listModePayments;
	/**
	 * Width budget for the payment-mode panes; init sets it to 480 before loadPaneModePayment
	 * divides it.
	 */
	private double widthPanePayment;
	private ScheduledFuture scheduledFuture;
	private ScheduledExecutorService scheduler;
	private CashDro cashDro;
	private ProgressBar bar;
	/**
	 * True until the first check-box toggle. That first toggle clears the whole preselected state
	 * instead of adding or removing one unit.
	 */
	private boolean firstTime;
	private boolean saveOrder;
	private double totalOrder;
	/**
	 * Order discount as a percentage; a fixed discount is converted in init so every price formula
	 * can use (1 - discountOrder / 100).
	 */
	private double discountOrder;
	/**
	 * Split mode: it shows the line list beside the payment area and makes paidAll check the
	 * chosen units.
	 */
	private boolean separe;
	private boolean updatePayment;
	private OKeenProject m_keenProject = null;
	private boolean firstPayment;
	/**
	 * True only when Valider closes the window after everything is paid; it is returned in
	 * result[1].
	 */
	private boolean validpayment;
	private boolean printTicketKitchen;
	private List<TicketLineInfo> linesToSend;
	private List<TicketLineInfo> linesChoices;

	private boolean modeCash;
	private boolean modeTR;
	private boolean modeCB;
	private boolean modeFree;
	private boolean modeCheque;
	private boolean modeCashDro;
	private boolean modeDebit;
	private AvoirService avoirService;
	private String portTpe = null;
	private List<CustomerInfoExt> customers;
	private ObservableList<CustomerInfoExt> data;
	private boolean openDrawer;
	/**
	 * Number of resto tickets that one scan or amount stands for; it goes back to 1 after every
	 * use.
	 */
	private int MULTIPL_TR;
	private boolean IS_MULTIPL_TR;
	/**
	 * While true, the keypad digits set MULTIPL_TR instead of typing an amount into label_price.
	 */
	private boolean CHOOSE_MULTIPL;

	/**
	 * Clone of the last split ticket saved by saveOrder. The printing, label and display executors
	 * read it after the live ticket has been reset.
	 */
	private TicketInfo tikcetToSendToPrinter;
	protected List<PrinterInfo> printersLabel;
	/**
	 * When true, the next keypad digit first clears the amount that was filled in automatically,
	 * so typing replaces the suggested value instead of appending to it.
	 */
	private boolean first_click_payment;
	/**
	 * Whether label_price should follow remaining; the resto and avoir modes clear it because
	 * their amounts come from scanned codes.
	 */
	private boolean fill_label_price;
	@FXML
	Label label_Total;
	@FXML
	GridPane valid_pane;
	@FXML
	GridPane second_pane;
	@FXML
	GridPane left_pane;
	@FXML
	GridPane right_payment_pane;
	@FXML
	Button btn_print_kitchen;
	@FXML
	Button btn_5;
	@FXML
	Button btn_10;
	@FXML
	Button btn_20;
	@FXML
	Button btn_50;
	@FXML
	Button btn_100;
	@FXML
	Button btn_200;
	@FXML
	Button btn_cach;
	@FXML
	Button btn_cb;
	@FXML
	Button btn_tr;
	@FXML
	Button btn_free;
	@FXML
	Button btn_cheque;
	@FXML
	Button btn_cashDro;
	@FXML
	Button finishButton;
	@FXML
	Button cancelButton;
	@FXML
	Button payButton;
	@FXML
	Label CashDro_label;
	@FXML
	Label label_price;
	@FXML
	Label loadingCashDro;
	@FXML
	Label totalIn_label;

	@FXML
	Label totalRest_label;
	@FXML
	GridPane total_pane;
	@FXML
	GridPane cashdro_pane;
	@FXML
	GridPane body_pane;
	@FXML
	GridPane keyborad_coins_pane;
	@FXML
	GridPane typePayment_pane;
	@FXML
	GridPane right_footer_pane;
	@FXML
	GridPane pane_widthout_print;
	@FXML
	Label label_reste;
	@FXML
	Button btn_Valider;
	@FXML
	ListView listView;
	@FXML
	FlowPane payment_pane;
	@FXML
	TextField textTR;
	@FXML
	Button multipl_tr;
	@FXML
	TextField textTA;
	@FXML
	TextField montant_text;
	@FXML
	GridPane pane_cash;
	@FXML
	GridPane pane_cb;
	@FXML
	GridPane pane_tr;
	@FXML
	GridPane pane_free;
	@FXML
	GridPane pane_mode_debit;
	@FXML
	Button btn_debit;
	@FXML
	Label debit_label;
	@FXML
	GridPane pane_cheque;
	@FXML
	GridPane pane_cashDro;
	@FXML
	GridPane debit_coins_pane;
	@FXML
	GridPane coins_pane;
	@FXML
	GridPane pane_debit;
	@FXML
	Button btn_add_price;
	@FXML
	AutoCompleteTextField listCustomer;
	@FXML
	TextField transfer_num;
	@FXML
	GridPane pane_multipl_tr;

	/**
	 * Refills the shared keypad area with the coin buttons plus the amount label and its add
	 * button. It clears first because label_price and btn_add_price move between these layouts,
	 * and JavaFX rejects a child that is added twice to the same parent.
	 */
	private void loadPaneCoins() {
		debit_coins_pane.getChildren().clear();
		debit_coins_pane.add(coins_pane, 0, 0, 2, 1);
		debit_coins_pane.add(label_price, 0, 1, 1, 1);
		debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);
	}

	/**
	 * Same layout as loadPaneCoins but with the debit customer and transfer pane on top.
	 */
	private void loadPaneDebit() {
		debit_coins_pane.getChildren().clear();
		debit_coins_pane.add(pane_debit, 0, 0, 2, 1);
		debit_coins_pane.add(label_price, 0, 1, 1, 1);
		debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);
	}

	/**
	 * Shows the resto multiplier pane and resets the multiplier to one, so each visit to the resto
	 * mode starts with "* 1" and digits typing the amount.
	 */
	private void loadPaneMultiplTR() {
		IS_MULTIPL_TR = false;
		CHOOSE_MULTIPL = false;
		MULTIPL_TR = 1;
		multipl_tr.setText("* " + MULTIPL_TR);
		debit_coins_pane.getChildren().clear();
		debit_coins_pane.add(pane_multipl_tr, 0, 0, 2, 1);
		debit_coins_pane.add(label_price, 0, 1, 1, 1);
		debit_coins_pane.add(btn_add_price, 1, 1, 1, 1);
	}

	/**
	 * Rebuilds the row of payment-mode panes from the mode flags that init read, in a fixed order:
	 * cash, CB, resto, free, cheque, cashDro, debit.
	 */
	private void loadPaneModePayment() {
		listModePayments = new ArrayList<>();
		if (modeCash) {
			listModePayments.add(pane_cash);
		}
		if (modeCB) {
			listModePayments.add(pane_cb);
		}
		if (modeTR) {
			listModePayments.add(pane_tr);
		}
		if (modeFree) {
			listModePayments.add(pane_free);
		}
		if (modeCheque) {
			listModePayments.add(pane_cheque);
		}
		if (modeCashDro) {
			listModePayments.add(pane_cashDro);
		}
		if (modeDebit) {
			listModePayments.add(pane_mode_debit);
		}
		// With five modes or fewer each pane gets a fifth of the budget (480 * 0.2 = 96); with
		// seven modes it gets 480 / 7 ≈ 68.6, so all of them fit on one row.
		int size = listModePayments.size();
		double widthPayment = widthPanePayment / size;
		if (size <= 5) {
			widthPayment = widthPanePayment * 0.2;
		}
		for (GridPane modePayment : listModePayments) {
			modePayment.setPrefWidth(widthPayment);
		}
		int i = 0;
		typePayment_pane.getChildren().clear();
		for (GridPane modePayment : listModePayments) {
			typePayment_pane.add(modePayment, i, 0);
			i++;
		}
	}

	/**
	 * Rebuilds the check-box rows from the ticket. Separator ("next") lines and free lines get no
	 * row; a "poids" line gets one row for its whole quantity (sub-index -1), and any other line
	 * gets one row per unit, so a line with multiply 3 gives rows 0, 1 and 2. The checked argument
	 * sets every row's initial state.
	 */
	private void loadLines(boolean checked) {
		if (listView.getItems().isEmpty()) {
			listView.getItems().clear();
		}
		if (!m_listItems.isEmpty()) {
			m_listItems.clear();
		}
		if (!observableList.isEmpty()) {
			observableList.clear();
		}
		int indexLine = 0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext() && !line.isFree()) {
				if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
					final CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, -1);
					// The first toggle after the rows are built undoes the full preselection: it
					// zeroes every chosen unit, redraws all rows unchecked, clears the payments
					// and totals, and clears firstTime. Later toggles add or remove the row's
					// quantity through addLine and removeLine.
					componentLine.getCheckBox().selectedProperty().addListener(new ChangeListener<Boolean>() {
						@Override
						public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
								Boolean newValue) {
							if (firstTime) {
								for (TicketLineInfo line : listChoices.values()) {
									// Chosen counts are zeroed before listChoices is cleared,
									// because the same line objects stay in the ticket and addLine
									// counts up from unit_help.
									line.setUnit_help(0.0);
								}
								// loadLines(false) replaces every row, including the one just
								// clicked, so after this first click the selection is empty
								// whatever the clicked box showed.
								loadLines(false);
								listChoices.clear();
								m_aPaymentInfo.clear();
								m_dTotal = 0.0;
								label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
								remaining = 0;
								if (fill_label_price) {
									label_price.setText(Formats.DOUBLE.formatValue(remaining));
								}
								total_pane.getChildren().clear();
								total_pane.add(label_reste, 0, 0);
								right_footer_pane.getChildren().clear();
								label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
								loadPayment();
								firstTime = false;
							} else {
								if (newValue) {
									addLine(componentLine.getIndex(), componentLine.getLine());
								} else {
									removeLine(componentLine.getIndex(), componentLine.getLine());
								}
							}

						}
					});
					m_listItems.add(componentLine);
				} else {
					// The bound is the line's multiply, which is a double, so a fractional
					// quantity such as 2.5 gives three rows.
					for (int i = 0; i < line.getMultiply(); i++) {
						final CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, i);
						componentLine.getCheckBox().selectedProperty().addListener(new ChangeListener<Boolean>() {
							@Override
							public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
									Boolean newValue) {
								if (firstTime) {
									for (TicketLineInfo line : listChoices.values()) {
										line.setUnit_help(0.0);
									}
									loadLines(false);
									listChoices.clear();
									m_aPaymentInfo.clear();
									m_dTotal = 0.0;
									label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
									remaining = 0;
									if (fill_label_price) {
										label_price.setText(Formats.DOUBLE.formatValue(remaining));
									}
									total_pane.getChildren().clear();
									total_pane.add(label_reste, 0, 0);
									right_footer_pane.getChildren().clear();
									label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
									loadPayment();
									firstTime = false;
								} else {
									if (newValue) {
										addLine(componentLine.getIndex(), componentLine.getLine());
									} else {
										removeLine(componentLine.getIndex(), componentLine.getLine());
									}
								}

							}
						});
						m_listItems.add(componentLine);
					}
				}
				// Counts only the lines that received rows, so this index is a position among the
				// displayed lines and not among all ticket lines.
				indexLine++;
			}
		}
		observableList.setAll(m_listItems);
		listView.setItems(observableList);
	}

	/**
	 * Adds a checked row to the selection. A "poids" line adds its whole quantity at once; any
	 * other line adds one unit and bumps unit_help on the line already stored under that index.
	 * Example with a 10% discount: a unit at 10.00 adds 9.00 to both m_dTotal and remaining.
	 */
	public void addLine(int index, TicketLineInfo line) {
		if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
			line.setUnit_help(line.getMultiply());
			listChoices.put(index, line);
			m_dTotal += line.getPriceByUnit() * line.getMultiply() * (1 - (discountOrder / 100));
			remaining += line.getPriceByUnit() * line.getMultiply() * (1 - (discountOrder / 100));
		} else {
			if (listChoices.containsKey(index)) {
				listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() + 1);
			} else {
				line.setUnit_help(1);
				listChoices.put(index, line);
			}
			m_dTotal += line.getPriceByUnit() * (1 - (discountOrder / 100));
			remaining += line.getPriceByUnit() * (1 - (discountOrder / 100));
		}
		// The totals area switches back to the "still due" label, since any change to the
		// selection invalidates an earlier Terminer or change display.
		label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		right_footer_pane.getChildren().clear();
		label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
		if (fill_label_price) {
			label_price.setText(Formats.DOUBLE.formatValue(remaining));
		}
	}

	/**
	 * Reverses addLine for an unchecked row. A non-"poids" line must already be in listChoices
	 * under this index; its count drops by one and the entry is removed when the last unit goes.
	 */
	public void removeLine(int index, TicketLineInfo line) {
		if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
			listChoices.remove(index);
			m_dTotal -= line.getPriceByUnit() * line.getMultiply() * (1 - (discountOrder / 100));
			remaining -= line.getPriceByUnit() * line.getMultiply() * (1 - (discountOrder / 100));
		} else {
			if (listChoices.get(index).getUnit_help() == 1) {
				listChoices.remove(index);
			} else {
				listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() - 1);
			}
			m_dTotal -= line.getPriceByUnit() * (1 - (discountOrder / 100));
			remaining -= line.getPriceByUnit() * (1 - (discountOrder / 100));
		}
		label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		right_footer_pane.getChildren().clear();
		label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
		// Any change to the selection needs the new amount to be settled again before validation.
		accepted = false;
		if (fill_label_price) {
			label_price.setText(Formats.DOUBLE.formatValue(remaining));
		}
	}

	/**
	 * Saves a partial payment as its own paid ticket. The checked units move into a new ticket
	 * that carries the same table, type, bipper and percentage discount, and the payments are
	 * merged and saved with it. Receipt, kitchen, label and display work then run on background
	 * executors, while the caller's ticket is reduced to its unpaid part and the popup reloads it.
	 */
	private void saveOrder(boolean printKitchen, boolean oldOrder) throws BasicException, SQLException {
		TicketInfo newTicket = new TicketInfo();
		newTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
		newTicket.setActiveCash(m_App.getActiveCashIndex());
		newTicket.setDate(new Date());
		newTicket.setType(ticket.getType());
		newTicket.setTable(ticket.getTable());
		newTicket.setBipper(ticket.getBipper());

		newTicket.setDiscount(discountOrder);
		newTicket.setTypeDiscount("pourcentage");

		// A line whose units are all chosen moves whole into the new ticket. Otherwise it is
		// split: with multiply 3 and unit_help 1, a copy with multiply 1 goes to the new ticket as
		// paid and the original stays with multiply 2 and units_paid reset to 0.
		for (TicketLineInfo line : listChoices.values()) {
			double diffMultiply = line.getMultiply() - line.getUnit_help();
			if (diffMultiply == 0) {
				line.setPaid(true);
				newTicket.addLine(line);
				ticket.getLines().remove(line);
			} else {
				TicketLineInfo newLine = new TicketLineInfo(line);
				newLine.setMultiply(line.getUnit_help());
				newLine.setPaid(true);
				newTicket.addLine(newLine);
				line.setMultiply(diffMultiply);
				line.setUnits_paid(0);
			}
		}
		/****** move free line **********/
		List<TicketLineInfo> freeLines = new ArrayList<>();
		// Free lines are first collected and then moved in a second loop, because removing from
		// ticket.getLines() while iterating over it would throw ConcurrentModificationException.
		for (TicketLineInfo line : ticket.getLines()) {
			if (line.isFree()) {
				freeLines.add(line);
			}
		}
		for (TicketLineInfo line : freeLines) {
			if (line.isFree()) {
				line.setPaid(true);
				newTicket.addLine(line);
				ticket.getLines().remove(line);
			}
		}

		/** update TVA amount and HT amount **/
		for (TicketLineInfo line : newTicket.getLines()) {
			if (!line.isNext()) {
				Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
				line.setHtAmount(ht);
				line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
			}
		}

		// Numbers label lines and fills the default place and time served before saving, so the
		// stored lines and every clone taken below carry them.
		prepareLineKitchen(newTicket);

		newTicket.setAddress(-1);
		boolean serveur = false;

		// The serveur flag passed to saveTicket is false only when call.center is "yes" and
		// type.caisse is "client"; every other combination gives true.
		if (m_App.getProperties().getProperty("call.center") != null
				&& "yes".equals(m_App.getProperties().getProperty("call.center"))
				&& "client".equals(m_App.getProperties().getProperty("type.caisse"))) {
			serveur = false;
		} else {
			serveur = true;
		}
		newTicket.setStatus("paid");
		// getPaymentToSave both builds the list to store and changes m_aPaymentInfo (cash entries
		// are removed, overpaid resto and avoir totals raised), and marks the scanned avoirs used.
		newTicket.setPayments(getPaymentToSave(m_aPaymentInfo, newTicket));

		dlSales.saveTicket(newTicket, m_App.getInventoryLocation(), 0, serveur, oldOrder);

		final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(newTicket.getId(), newTicket.isPaid());
		// Two separate clones: the printing executors read tikcetToSendToPrinter, while the
		// display job empties and refills the lines of its own copy, so neither job alters the
		// other's lines or the ticket saved above.
		tikcetToSendToPrinter = (TicketInfo) newTicket.clone();
		final TicketInfo ticketToSendToDisplay = (TicketInfo) newTicket.clone();

		if (openDrawer) {
			openDrawer();
		}

		/***** Printing a Ticket **********/
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final PrinterHelper printer = new PrinterHelper();
				final Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "TICKET", null,
						tikcetToSendToPrinter.getNumero_order());
				printer.printCaisseTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket,
						true, decreaser);
				try {
					dlSales.saveNbrLines(tikcetToSendToPrinter.getId(), printer.getNombreLignesInCammande());
				} catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
				}

				tikcetToSendToPrinter.setTotal(tikcetToSendToPrinter.getTotal());
				tikcetToSendToPrinter.setPaid(true);

				// Prints printerCaisse.getNumber() - 1 duplicates: with a setting of 3, one
				// original and two duplicates. Each duplicate reloads the header and the print
				// count so its impression number follows the earlier ones.
				for (int i = 0; i < AppLocal.printerCaisse.getNumber() - 1; i++) {
					try {
						EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(),
								tikcetToSendToPrinter.isPaid());
						Duplicata d = new Duplicata(tikcetToSendToPrinter.getTicketId(),
								tikcetToSendToPrinter.getId(), "Ticket",
								m_App.getAppUserView().getUser().getId(), new Integer(entetTicket.getNumDoc()));
						long impressionNumber = dlSales.getNumberPrintDuplicata(tikcetToSendToPrinter.getId(),
								"Ticket");
						d.setImpression_Number(impressionNumber);
						final Decreaser decreaserDup = new Decreaser(dlSales,
								tikcetToSendToPrinter.getId(), "DUPLICATA", d, tikcetToSendToPrinter.getNumero_order());
						printer.printRappelTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter,
								entetTicket, impressionNumber, decreaserDup);
					} catch (Exception ex) {
						LogToFile.log("sever", null, ex);
					}
				}
				// Avoir slips print when print.avoir is absent or "yes". They are printed only for
				// the negative "Avoir" entries that getPaymentToSave creates when a resto or avoir
				// overpayment cannot be taken from cash; the amount is negated back to positive
				// and first recorded through avoirService.
				if (m_App.getProperties().getProperty("print.avoir") == null
						|| "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
					for (final PaymentInfo paymentInfo : tikcetToSendToPrinter.getPayments()) {
						if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {

							Executors.newSingleThreadExecutor().execute(new Runnable() {
								@Override
								public void run() {
									final PrinterHelper printer = new PrinterHelper();
									final Decreaser decreaser = new Decreaser(dlSales,
											tikcetToSendToPrinter.getId(), "Ticket avoir", null,
											tikcetToSendToPrinter.getNumero_order());
									printer.printAvoir(-1 * paymentInfo.getTotal(), enteteTicket,
											avoirService.addTicketAvoir(-1 * paymentInfo.getTotal(), avoirService.getDateExpire(),
													paymentInfo.getName(), tikcetToSendToPrinter.getId()),
											decreaser);
								}
							});
						}
					}
				}

				if (printKitchen) {
					printKitchen(tikcetToSendToPrinter);
				}
			}
		});

		/***** Printing Label **********/
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				printLabel(tikcetToSendToPrinter);
			}
		});

		/***** Display Ticket in Screen Order **********/
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
					for (PrinterInfo displayKitchen : displayKitchens) {
						ticketToSendToDisplay.getLines().clear();
						for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {
							if (line.isNext()) {
								ticketToSendToDisplay.getLines().add(line);
							} else {
								if (dlSales.getProductInfoById(line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {
									List<SupplementItemInfo> ingrediens = dlSales
											.getIngredientsByProducts(line.getProductID());
									line.setListIngredientsIN(ingrediens);
									line.getIngredientsInclus();
									line.setPaid(true);
									ticketToSendToDisplay.getLines().add(line);
								}
							}
						}
						if (ticketToSendToDisplay.getLines().size() > 0) {
							AddOrderInterface remoteAddOrder = getRemoteAddOrder(displayKitchen);
							if (remoteAddOrder != null) {
								remoteAddOrder.addOrderKitchen(ticketToSendToDisplay);
							}
						}
					}
				} catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
				}
			}
		});

		// For an order that already exists in storage, the lines that stay unpaid get fresh net
		// and tax amounts, the stored total is updated, and the lines are reloaded from storage
		// together with the external lines, so the popup continues from the stored state.
		if (oldOrder) {

			/** update TVA amount and HT amount **/
			for (TicketLineInfo line : ticket.getLines()) {
				if (!line.isNext()) {
					Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
					line.setHtAmount(ht);
					line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
				}
			}

			dlSales.changeTotalOrder(ticket);
			List<TicketLineInfo> listLine = dlSales.loadLines(ticket.getId());
			List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
			listLine.addAll(linesExterne);
			ticket.setLines(listLine);
		}

		// units_paid is reset on every line that stays, because the units just paid left with the
		// new ticket and the remaining multiply already excludes them.
		for (TicketLineInfo line : ticket.getLines()) {
			line.setUnits_paid(0);
		}
		/*** reload data after sending it to kitchen ***/
		loadLines(true);
		loadAfterPaidLines();
	}

	/**
	 * Turns the entered payments into the list to store. All "Espece" entries merge into one cash
	 * payment. A resto or avoir payment that exceeds its share has its total raised to the amount
	 * tendered; the excess comes off the cash total when more cash was handed over than the
	 * excess, and otherwise becomes a negative "Avoir" entry referencing the payment name and the
	 * new ticket id.
	 */
	public List<PaymentInfo> getPaymentToSave(List<PaymentInfo> m_aPaymentInfo, TicketInfo newTicket) {
		/** merge cash espece **/
		List<PaymentInfo> paymentsToSave = new ArrayList<>();
		List<PaymentInfo> paymentsToRemove = new ArrayList<>();
		PaymentInfo paymentCash = new PaymentInfo();
		paymentCash.setNamePayment("Espece");

		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if (paymentInfo.getName().equals("Espece")) {
				paymentCash.setTotal(paymentCash.getTotal() + paymentInfo.getTotal());
				paymentCash.setPaid(paymentCash.getPaid() + paymentInfo.getPaid());
				paymentsToRemove.add(paymentInfo);
			}
		}

		m_aPaymentInfo.removeAll(paymentsToRemove);
		// Example: 25.00 due; cash 10 (total 10, paid 10), then a resto ticket of 20 against 15
		// still due (total 15, paid 20). The excess is 5; cash paid 10 > 5, so cash total becomes
		// 5 and the stored payments are resto 20 and cash 5, which add up to 25.
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if ((paymentInfo.getName().equals("Ticket Resto") || paymentInfo.getName().equalsIgnoreCase("avoir"))
					&& paymentInfo.getPaid() > paymentInfo.getTotal()) {
				double totalPayment = paymentInfo.getTotal();
				double paidAvoir = paymentInfo.getPaid() - totalPayment;
				paymentInfo.setTotal(paymentInfo.getPaid());
				if (paymentCash.getPaid() > paidAvoir) {
					paymentCash.setTotal(paymentCash.getTotal() - paidAvoir);
				}
				else {
					paymentsToSave.add(new PaymentInfo("Avoir", -1 * paidAvoir, -1 * paidAvoir,
							paymentInfo.getName() + ":" + newTicket.getId()));
				}
				paymentsToSave.add(paymentInfo);
			} else {
				paymentsToSave.add(paymentInfo);
			}
		}
		// The merged cash entry is stored only when it still has a positive total, so cash that
		// was entirely offset against an overpaid resto or avoir ticket leaves no record.
		if (paymentCash.getTotal() > 0.0) {
			paymentsToSave.add(paymentCash);
		}
		/** End merge cash espece **/
		for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
			Integer key = entry.getKey();
			TicketAvoir value = entry.getValue();
			value.setUsed(true);
			try {
				dlOrder.updateTicketAvoir(value);
			} catch (Exception ex) {
				LogToFile.log("sever", ex.getMessage(), ex);
			}
		}
		return paymentsToSave;
	}

	/**
	 * The popup lives either in a JavaFX Stage or in a Swing JDialog, depending on which one init
	 * received.
	 */
	public void closePopUp() {
		if (stage != null) {
			stage.close();
		} else {
			dialog.dispose();
		}
	}

	/**
	 * Selects every unpaid line for its remaining units and resets totals and payments. Example
	 * without discount: multiply 4, units_paid 1, unit price 5.00 gives unit_help 3 and adds
	 * 15.00. Keys are positions in ticket.getLines(), counting separator lines too.
	 */
	private void loadAfterPaidLines() {
		listChoices.clear();
		int i = 0;
		double total = 0.0;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isPaid() && !line.isNext()) {
				double diff = line.getMultiply() - line.getUnits_paid();
				total += line.getPriceByUnit() * diff * (1 - (discountOrder / 100));
				line.setUnit_help(diff);
				listChoices.put(i, line);
			}
			i++;
		}
		m_dTotal = total;
		remaining = total;
		label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		right_footer_pane.getChildren().clear();
		label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
		m_aPaymentInfo.clear();

		loadPayment();
	}

	/**
	 * Drops payments from the end while the overpayment is larger than the last payment's paid
	 * amount. Example with 20.00 due and payments 20, 5, 3: the excess is 8 > 3, so 3 goes; then
	 * the excess is 5, which is not greater than 5, so it stops.
	 */
	private void deleteLastPayment() {
		boolean delete = deletable();
		while (delete) {
			m_aPaymentInfo.remove(m_aPaymentInfo.size() - 1);
			delete = deletable();
		}
		loadPayment();
	}

	private boolean deletable() {
		boolean delete = true;
		double diff = totalPayment() - m_dTotal;
		if (diff > m_aPaymentInfo.get(m_aPaymentInfo.size() - 1).getPaid()) {
			delete = true;
		} else {
			delete = false;
		}
		return delete;
	}

	/**
	 * Sums the amounts tendered (getPaid), not the amounts credited, so change is included.
	 */
	private double totalPayment() {
		double totalPayment = 0;
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			totalPayment += paymentInfo.getPaid();
		}
		return totalPayment;
	}

	/**
	 * Reopens an already paid order: each stored payment is loaded with paid equal to its total,
	 * remaining is forced to zero and the Terminer button is shown, so validation is possible at
	 * once. m_dTotal keeps the value computed from the lines.
	 */
	private void loadOldPayment() {

		for (PaymentInfo payment : ticket.getPayments()) {
			m_aPaymentInfo.add(new PaymentInfo(payment.getId(), payment.getName(), payment.getTotal(), payment.getTotal()));
		}
		loadPayment();
		remaining = 0;
		total_pane.getChildren().clear();
		total_pane.add(valid_pane, 0, 0);
		right_footer_pane.getChildren().clear();
		btn_Valider.setText("Terminer");
		accepted = true;
	}

	/**
	 * Background JavaFX Task that follows one cashDro operation once a second until the device
	 * reports state "F" or the task is cancelled. A "sale" tracks the money inserted and a
	 * "payment" tracks the money given out. Device amounts are divided by 100 before display or
	 * booking.
	 */
	private class OperationCheackerSales extends Task<Void> {
		String operationId = "";
		String operationType = "";
		double totalIn = 0.0;
		double totalOut = 0.0;
		double total = 0.0;

		public OperationCheackerSales(String operationId, String operationType) {
			super();
			this.operationId = operationId;
			this.operationType = operationType;
		}

		@Override
		protected Void call() throws Exception {
			JSONObject op = null;
			boolean bol = true;
			cashDro.test = 1;
			while (bol && !isCancelled()) {
				Thread.sleep(1000); // check the state every 1 second
				op = cashDro.checkOperationStatus(operationId);
				// A null status is treated as a missed poll and retried one second later.
				if (op == null) {
					continue;
				} else {
					if (operationType.equals("sale")) {
						totalIn = op.getDouble("totalin");
						totalOut = op.getDouble("totalout");
						total = op.getDouble("total");
						// Progress is capped at the total: with total 1500 and totalin 2000 the
						// bar shows full, while the remaining label shows (1500 - 2000) / 100 =
						// -5.00.
						if (totalIn <= total) {
							updateProgress(totalIn, total);
							// call() runs on the worker thread, so label updates go through
							// Platform.runLater.
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn / 100));
									totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalIn) / 100));
								}
							});
						} else {
							updateProgress(total, total);
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									totalIn_label.setText(Formats.CURRENCY.formatValue(totalIn / 100));
									totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalIn) / 100));
								}
							});

						}
					} else if (operationType.equals("payment")) {
						totalIn = op.getDouble("totalin");
						totalOut = op.getDouble("totalout");
						total = op.getDouble("total");
						updateProgress(totalOut, total);
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								montant_text.setText(Formats.DOUBLE.formatValue(total / 100));
								totalIn_label.setText(Formats.CURRENCY.formatValue(total / 100));
								totalRest_label.setText(Formats.CURRENCY.formatValue((total - totalOut) / 100));
							}
						});
					}
					// State "F" ends the loop, so call returns normally and succeeded runs.
					if (op.getString("state").equalsIgnoreCase("F")) {
						break;
					}
				}
			}
			return null;
		}

		@Override
		protected void updateProgress(double workDone, double max) {
			super.updateProgress(workDone, max);
		}

		/**
		 * Task calls cancelled on the JavaFX thread. With "F" the operation is finished on the
		 * device and whatever was inserted minus given out is booked as a payment: totalin 1200
		 * and totalout 200 add 10.00. Otherwise the operation is cancelled on the device and
		 * nothing is booked. Either way the operation is marked imported and the pay button is
		 * enabled again if money is still due.
		 */
		@Override
		protected void cancelled() {
			if (cancelType.equals("F")) {
				cashDro.doEndFinish(operationId);
				cashDro.setOperationImported(operationId);
				right_footer_pane.getChildren().clear();
				right_footer_pane.add(loadingCashDro, 0, 0);
				loadingCashDro.setText("L'operation est arrêtée à " + Formats.CURRENCY.formatValue((totalIn - totalOut) / 100));
				loadingCashDro.setStyle("-fx-text-fill: red ;");
				if (totalIn - totalOut > 0.0) {
					try {
						addPayment((totalIn - totalOut) / 100);
					} catch (Exception ex) {
						LogToFile.log("sever", ex.getMessage(), ex);
					}
				}
			} else {
				right_footer_pane.getChildren().clear();
				right_footer_pane.add(loadingCashDro, 0, 0);
				loadingCashDro.setText("L'operation est annulée ");
				loadingCashDro.setStyle("-fx-text-fill: red ;");
				cashDro.doEndCancel(operationId);
				cashDro.setOperationImported(operationId);
			}
			if (remaining > 0) {
				payButton.setDisable(false);
				montant_text.setText(Formats.DOUBLE.formatValue(remaining));
			} else {
				montant_text.setText(Formats.DOUBLE.formatValue(0));
			}
			totalRest_label.setText(Formats.DOUBLE.formatValue(remaining));
			totalIn_label.setText(Formats.DOUBLE.formatValue(0));
			cancelButton.setDisable(true);
			finishButton.setDisable(true);
			super.cancelled();
		}

		/**
		 * On normal completion a sale books the device's total / 100 as a payment, while a payment
		 * (money given out) books nothing and only reports the end. The operation is marked
		 * imported.
		 */
		@Override
		protected void succeeded() {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					cancelButton.setDisable(true);
					finishButton.setDisable(true);
					right_footer_pane.getChildren().clear();
					right_footer_pane.add(loadingCashDro, 0, 0);

					if (remaining > 0) {
						payButton.setDisable(false);
						montant_text.setText(Formats.DOUBLE.formatValue(remaining));
					} else {
						montant_text.setText(Formats.DOUBLE.formatValue(0));
					}
					if (operationType.equals("payment")) {
						loadingCashDro.setText("Fin de payement en CashDro");
					} else {
						try {
							addPayment(total / 100);
						} catch (Exception ex) {
							LogToFile.log("sever", ex.getMessage(), ex);
						}
						loadingCashDro.setText("Fin d'encaissement en CashDro");
					}
					loadingCashDro.setStyle("-fx-text-fill: white ;");
				}
			});
			cashDro.setOperationImported(operationId);
			super.succeeded();
		}
	}

	/**
	 * prepareTicketCuisine fills the shared printers and product lists on the calling thread, and
	 * the executor then splits them with sortLines and prints, so the lists must not be refilled
	 * while that print runs.
	 */
	public void printKitchen(final TicketInfo newTicket) {
		prepareTicketCuisine(newTicket);
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				PrinterHelper printer = new PrinterHelper();
				Decreaser decreaser = new Decreaser(dlSales, newTicket.getId(), "Ticket cuisine", null,
						newTicket.getNumero_order());

				sortLines(newTicket);

				printer.printKitchenTickets(newTicket, newTicket.getType(), printers, productToSend, productSpLater,
						productEMP, productEmpLater, displayQuantity, printFond, isSeparate, displayNumOrder,
						displayNameServeur, null, decreaser);
			}
		});
	}

	/**
	 * Sets up the whole popup. stage or dialog chooses the hosting window; separe selects split
	 * mode; newOrder and updatePayment select the validation path and the loading of stored
	 * payments; display_print_kitchen shows or hides the button that validates without a kitchen
	 * print. Widgets, images, keyboard handlers and the cashDro client are prepared here.
	 */
	public void init(AppView m_App, boolean separe, double price, Stage stage, JDialog dialog,
			DataLogicSales m_dlSales, Scene sceneParent, TicketInfo ticket, boolean newOrder, boolean updatePayment,
			DataLogicOrder dlOrder, boolean display_print_kitchen) throws BasicException, URISyntaxException {
		Image imagePrinter = new Image(getClass().getResourceAsStream("/com/telvozo/images/printer.png"));

		// The venteDetail licence hides the pane holding the button that validates without a
		// kitchen print.
		if (AppLocal.licence.equals("venteDetail")) {
			pane_widthout_print.setVisible(false);
		}

		this.dlOrder = dlOrder;
		avoirService = new AvoirService(this.dlOrder, m_App);
		ticketAvoirs = new HashMap<>();
		firstPayment = true;
		validpayment = false;
		linesToSend = new ArrayList<>();
		linesChoices = new ArrayList<>();
		btn_print_kitchen.setText("Valider sans impression cuisine");
		btn_print_kitchen.setAlignment(Pos.CENTER);
		btn_print_kitchen.setWrapText(true);
		if (!display_print_kitchen) {
			btn_print_kitchen.setVisible(false);
		}
		second_pane.getChildren().clear();
		m_keenProject = OKeenProject.getInstance();
		this.updatePayment = updatePayment;
		this.separe = separe;
		// Split mode puts the line list beside the payments: 0.9 * 0.3 and 0.9 * 0.7 of the screen
		// width, or 518.4 and 1209.6 pixels on a 1920-pixel screen. Without it only the payment
		// area is shown, at 60% of the width.
		if (separe) {
			left_pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.3);
			right_payment_pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.7);
			second_pane.add(left_pane, 0, 0);
			second_pane.add(right_payment_pane, 1, 0);
		} else {
			right_payment_pane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.6);
			second_pane.add(right_payment_pane, 0, 0);
		}

		/** properties parameters **/
		printFond = false;
		isSeparate = false;
		displayQuantity = false;
		// Properties are read with different defaults: cash, CB, resto, free and cheque stay
		// enabled unless set to "no"; cashDro, debit, drawer opening and server name stay off
		// unless set to "yes"; the order number is shown unless set to "no".
		if (m_App.getProperties().getProperty("open.drawer") != null
				&& "yes".equals(m_App.getProperties().getProperty("open.drawer"))) {
			openDrawer = true;
		} else {
			openDrawer = false;
		}
		if (m_App.getProperties().getProperty("display.nameServeur") != null
				&& "yes".equals(m_App.getProperties().getProperty("display.nameServeur"))) {
			displayNameServeur = true;
		} else {
			displayNameServeur = false;
		}
		if (m_App.getProperties().getProperty("display.numberOrder") != null
				&& "no".equals(m_App.getProperties().getProperty("display.numberOrder"))) {
			displayNumOrder = false;
		} else {
			displayNumOrder = true;
		}
		if (m_App.getProperties().getProperty("print.fondNoir") != null
				&& "yes".equals(m_App.getProperties().getProperty("print.fondNoir"))) {
			printFond = true;
		}
		if (m_App.getProperties().getProperty("separate.option") != null
				&& "yes".equals(m_App.getProperties().getProperty("separate.option"))) {
			isSeparate = true;
		}
		if (m_App.getProperties().getProperty("deactive.quantity") != null
				&& "yes".equals(m_App.getProperties().getProperty("deactive.quantity"))) {
			displayQuantity = false;
		} else {
			displayQuantity = true;
		}

		// active / deactive payment mode
		if (m_App.getProperties().getProperty("payment.cash") != null
				&& "no".equals(m_App.getProperties().getProperty("payment.cash"))) {
			modeCash = false;
		} else {
			modeCash = true;
		}

		if (m_App.getProperties().getProperty("payment.cb") != null
				&& "no".equals(m_App.getProperties().getProperty("payment.cb"))) {
			modeCB = false;
		} else {
			modeCB = true;
			// A card terminal port is kept only when CB is enabled, payment.cb.tpe is "yes" and a
			// port is given; addPayment then sends each card amount to it.
			if (m_App.getProperties().getProperty("payment.cb.tpe") != null
					&& "yes".equals(m_App.getProperties().getProperty("payment.cb.tpe"))
					&& m_App.getProperties().getProperty("payment.cb.tpe.port") != null) {

				portTpe = m_App.getProperties().getProperty("payment.cb.tpe.port");
			}
		}

		if (m_App.getProperties().getProperty("payment.ticketResto") != null
				&& "no".equals(m_App.getProperties().getProperty("payment.ticketResto"))) {
			modeTR = false;
		} else {
			modeTR = true;
		}
		if (m_App.getProperties().getProperty("payment.free") != null
				&& "no".equals(m_App.getProperties().getProperty("payment.free"))) {
			modeFree = false;
		} else {
			modeFree = true;
		}
		if (m_App.getProperties().getProperty("payment.cheque") != null
				&& "no".equals(m_App.getProperties().getProperty("payment.cheque"))) {
			modeCheque = false;
		} else {
			modeCheque = true;
		}

		if (m_App.getProperties().getProperty("payment.cashDro") != null
				&& "yes".equals(m_App.getProperties().getProperty("payment.cashDro"))) {
			modeCashDro = true;
		} else {
			modeCashDro = false;
		}

		if (m_App.getProperties().getProperty("payment.debit") != null
				&& "yes".equals(m_App.getProperties().getProperty("payment.debit"))) {
			modeDebit = true;
		} else {
			modeDebit = false;
		}

		printers = new ArrayList<>();
		productToSend = new ArrayList<>();
		printersLabel = new ArrayList<>();
		productEMP = new ArrayList<>();
		productSpLater = new ArrayList<>();
		productEmpLater = new ArrayList<>();

		scene = sceneParent;
		this.dialog = dialog;
		this.m_App = m_App;
		// Customer names feed the autocomplete field used by the debit mode; its popup is half of
		// 60% of the payment area width.
		this.dlCustomer = (DataLogicCustomers) this.m_App.getBean("com.telvozo.dao.DataLogicCustomers");
		this.customers = dlCustomer.getCustomers();
		this.data = FXCollections.observableArrayList(customers);
		List<String> customerString = new ArrayList<>();
		for (CustomerInfoExt customer : customers) {
			customerString.add(customer.getName());
		}
		final double widthListCustomer = right_payment_pane.getPrefWidth() * 0.6 * 0.5;
		listCustomer.getEntriesPopup().setPrefWidth(widthListCustomer);
		listCustomer.getEntries().addAll(customerString);

		this.saveOrder = false;
		this.firstLine = true;

		this.newOrder = newOrder;
		this.dlSales = m_dlSales;
		this.ticket = ticket;
		this.widthPanePayment = 480;
		accepted = false;
		listChoices = new HashMap<>();
		int i = 0;

		// A fixed-amount discount becomes a percentage of the ticket sum: a 5.00 discount on a
		// 50.00 ticket gives 10.
		totalOrder = ticket.getSumTotal();
		if (ticket.getTypeDiscount().equals("pourcentage")) {
			discountOrder = ticket.getDiscount();
		} else {
			discountOrder = (ticket.getDiscount() * 100) / totalOrder;
		}
		double total = 0.0;
		this.stage = stage;
		// In a Stage only unpaid lines are selected, each for multiply minus units_paid. In a
		// dialog every non-separator line is selected for its full multiply and unit_help is left
		// as the line has it.
		if (stage != null) {
			for (TicketLineInfo line : ticket.getLines()) {
				if (!line.isPaid() && !line.isNext()) {
					listChoices.put(i, line);
					double diff = line.getMultiply() - line.getUnits_paid();
					total += line.getPriceByUnit() * diff * (1 - (discountOrder / 100));
					line.setUnit_help(diff);
				}
				i++;
			}
		} else {
			for (TicketLineInfo line : ticket.getLines()) {
				if (!line.isNext()) {
					listChoices.put(i, line);
					total += line.getPriceByUnit() * line.getMultiply() * (1 - (discountOrder / 100));
				}
				i++;
			}
		}

		m_dTotal = total;
		label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
		remaining = m_dTotal;
		result = new Object[7];
		printTicketKitchen = false;
		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		right_footer_pane.getChildren().clear();
		textTR.getProperties().put("vkType", 4);
		textTA.getProperties().put("vkType", 4);

		loadPaneModePayment();
		listView.setCellFactory(new Callback<ListView<CheckBoxCell>, ListCell<CheckBoxCell>>() {
			@Override
			public CustomCheckBoxListCell call(ListView<CheckBoxCell> listView) {
				return new CustomCheckBoxListCell();
			}
		});
		// observableList, m_listItems and firstTime must be set before loadLines, which clears and
		// fills them and attaches the listeners that read firstTime.
		observableList = FXCollections.observableArrayList();
		m_listItems = new ArrayList<>();
		firstTime = true;
		loadLines(true);
		// Cash is the starting mode, which also makes typePayment non-null before any other
		// handler compares it.
		selectCash();
		m_aPaymentInfo = new ArrayList<>();

		// Stored payments can load only after m_aPaymentInfo exists, and they overwrite the
		// remaining amount computed above.
		if (this.updatePayment) {
			loadOldPayment();
		}
		btn_5.setText(Formats.CURRENCY.formatValue(5));
		btn_10.setText(Formats.CURRENCY.formatValue(10));
		btn_20.setText(Formats.CURRENCY.formatValue(20));
		btn_50.setText(Formats.CURRENCY.formatValue(50));
		btn_100.setText(Formats.CURRENCY.formatValue(100));
		btn_200.setText(Formats.CURRENCY.formatValue(200));
		Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
		btn_cach.setGraphic(new ImageView(imageCash));
		Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
		btn_cb.setGraphic(new ImageView(imagebCb));
		Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
		btn_tr.setGraphic(new ImageView(imageTr));
		Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
		btn_free.setGraphic(new ImageView(imageFree));
		Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
		btn_cheque.setGraphic(new ImageView(imageCheque));
		Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
		btn_cashDro.setGraphic(new ImageView(imageCashDro));
		Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(),
				30, 30, false, false);
		btn_debit.setGraphic(new ImageView(imageDebit));

		label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
		// Enter on the resto field keeps only the digits of the scan and parses them. A ticket
		// whose validity year is before the current year (getYear() + 1900) is refused, and so is
		// a code already stored. A new code is stored and its amount added once, or MULTIPL_TR
		// times when the multiplier was set, after which the multiplier resets to 1.
		textTR.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.ENTER) {
					String num = textTR.getText();
					String numChanged = "";
					for (char c : num.toCharArray()) {
						if (Character.isDigit(c)) {
							numChanged += c;
						}
					}
					num = numChanged;
					try {
						TicketResto tr = TicketResto.parse(num);
						int year = new Date().getYear() + 1900;
						if (year > tr.getValidityYear()) {
							new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Ce ticket restaurant a été expiré.",
									4000, NPosition.BOTTOM_RIGHT);
						} else {
							TicketResto ticketResto = dlSales.getTicketResto(num);
							if (ticketResto == null) {
								dlSales.addTicketResto(tr);
								if (IS_MULTIPL_TR && MULTIPL_TR > 1) {
									for (int j = 0; j < MULTIPL_TR; j++) {
										addPayment(tr.getAmount());
									}
								} else {
									addPayment(tr.getAmount());
								}
								IS_MULTIPL_TR = false;
								MULTIPL_TR = 1;
								multipl_tr.setText("* " + MULTIPL_TR);
								textTR.setText("");
							} else
								new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
										"Ce ticket restaurant existe déjà dans la base de donnée.", 4000, NPosition.BOTTOM_RIGHT);
						}
					} catch (BasicException ex) {
						new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000,
								NPosition.BOTTOM_RIGHT);
					}
				}
			}
		});
		// Enter on the avoir field accepts only 14-digit codes. An unknown code is created through
		// avoirService and paid at once. A known code is refused if it was scanned in this session
		// or is marked used, and otherwise is paid only before its expiration date. Each accepted
		// avoir is stored under the index of the payment just added.
		textTA.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.ENTER) {
					String num = textTA.getText();
					String numChanged = "";
					for (char c : num.toCharArray()) {
						if (Character.isDigit(c)) {
							numChanged += c;
						}
					}
					num = numChanged;
					if (num.length() == 14) {
						try {
							TicketAvoir ta = dlOrder.findTicketAvoirByBarCode(num);
							if (ta == null) {
								ta = avoirService.buildAndAddTicketAvoir(num, "Avoir");
								addPayment(ta.getAmount());
								ticketAvoirs.put(index, ta);
								textTA.setText("");

							} else {
								boolean used = false;
								for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
									Integer key = entry.getKey();
									TicketAvoir value = entry.getValue();
									if (value.getBarCode().equals(ta.getBarCode())) {
										used = true;
									}
								}
								if (used || ta.isUsed()) {
									new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
											"Ce ticket Avoir a été utilisé.", 4000, NPosition.BOTTOM_RIGHT);
									textTA.setText("");
								} else {
									Date date = new Date();
									if (date.before(ta.getExpirationDate())) {
										addPayment(ta.getAmount());
										ticketAvoirs.put(index, ta);
										textTA.setText("");
									} else {
										new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
												"Ce ticket Avoir a été expiré.", 4000, NPosition.BOTTOM_RIGHT);
									}
								}
							}
						} catch (Exception ex) {
							LogToFile.log("sever", ex.getMessage(), ex);
						}
					}
				}
			}
		});

		// Closing the Stage cancels a cashDro sale still in progress (cancelType "C") and then
		// asks the device to give back the sum of all cashdro payments taken in this popup.
		if (this.stage != null) {
			this.stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent we) {
					double toto = 0;
					if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
							|| cheacker.getState() == Worker.State.SCHEDULED)) {
						cancelCashDroSale();
					}
					for (final PaymentInfo paymentInfo : m_aPaymentInfo) {
						if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {
							toto += paymentInfo.getPaid();
						}
					}
					if (toto > 0) {
						doPaymentOnCashDro(toto);
					}
				}
			});
		}
		// The single-thread scheduler is used to retry a sale three seconds later while the
		// cashDro device reports busy.
		bar = new ProgressBar();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		body_pane.getChildren().clear();
		body_pane.getChildren().add(keyborad_coins_pane);
		this.cashDro = CashDro.getInstance(m_App.getProperties().getProperty("cashdro.user"),
				m_App.getProperties().getProperty("cashdro.password"), m_App.getProperties().getProperty("cashdro.ip"));
	}

	/**
	 * Validates and prints the kitchen ticket for a new order's partial payment.
	 */
	public void ValiderPayment() {
		Valider(true);
	}

	/**
	 * Validates without a kitchen print; the false flag also ends up in result[6].
	 */
	public void ValiderPrint() {
		Valider(false);
	}

	/**
	 * A new order that is fully paid marks the chosen and free lines paid and closes; a partial
	 * payment is saved as its own ticket with the requested kitchen print, and firstPayment
	 * becomes false. An existing order closes when fully paid, and otherwise saves the part
	 * without a kitchen print and updates the stored order. Errors are logged and the popup stays
	 * open.
	 */
	public void Valider(boolean printKitchen) {
		try {
			listView.setDisable(false);
			printTicketKitchen = printKitchen;
			if (newOrder) {
				if (paidAll()) {
					for (TicketLineInfo choice : listChoices.values()) {
						choice.setPaid(true);
					}
					for (TicketLineInfo line : ticket.getLines()) {
						if (line.isFree()) {
							line.setPaid(true);
						}
					}
					validpayment = true;
					if (stage != null) {
						stage.close();
					} else {
						dialog.dispose();
					}
				} else {
					saveOrder(printKitchen, false);
					firstPayment = false;
				}
			} else {
				if (paidAll()) {
					validpayment = true;
					if (stage != null) {
						stage.close();
					} else {
						dialog.dispose();
					}
				} else {
					saveOrder(false, true);
				}
			}
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}

	}

	/**
	 * Outside split mode everything counts as paid. In split mode the number of chosen lines must
	 * equal the ticket's unpaid line count and each chosen line must be covered: multiply 3 with
	 * units_paid 1 and unit_help 2 passes, unit_help 1 does not.
	 */
	public boolean paidAll() {
		if (separe) {
			boolean sameSize = ticket.getLinesNotPaidCount() == listChoices.size();
			boolean paidAllUnit = true;
			for (TicketLineInfo line : listChoices.values()) {
				double unit = line.getUnits_paid() + line.getUnit_help();
				if (line.getMultiply() != unit) {
					paidAllUnit = false;
					break;
				}
			}
			return sameSize && paidAllUnit;
		}
		return true;
	}

	public void close() {
		accepted = false;
		if (stage != null) {
			stage.close();
		} else {
			dialog.dispose();
		}
	}

	/**
	 * Every mode selector refuses to switch while a cashDro task exists in state READY, SCHEDULED
	 * or RUNNING, so a device operation cannot be left running under another mode. Cash prefills
	 * label_price with remaining and lets the first digit replace it.
	 */
	public void selectCash() {
		if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			typePayment = "cash";
			selectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_debit);
			this.right_footer_pane.getChildren().clear();
			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);
			first_click_payment = true;
			fill_label_price = true;
			label_price.setText(Formats.DOUBLE.formatValue(remaining));
			loadPaneCoins();
		}
	}

	/**
	 * Same as cash apart from the mode name; the amount typed here is also what addPayment sends
	 * to the card terminal when a port is configured.
	 */
	public void selectCB() {
		if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			typePayment = "cb";
			first_click_payment = true;
			fill_label_price = true;
			label_price.setText(Formats.DOUBLE.formatValue(remaining));
			deselectBtnPayment(btn_cach);
			selectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_debit);
			this.right_footer_pane.getChildren().clear();
			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);
			loadPaneCoins();
		}
	}

	/**
	 * The debit mode keeps whatever label_price, fill_label_price and first_click_payment the
	 * previous mode left, and shows the customer and transfer pane.
	 */
	public void selectDebit() {
		if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			typePayment = "debit";
			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			selectBtnPayment(btn_debit);
			this.right_footer_pane.getChildren().clear();
			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);
			loadPaneDebit();
		}
	}

	/**
	 * Resto mode empties label_price and stops it following remaining, puts the scan field in the
	 * footer with focus and resets the multiplier.
	 */
	public void selectTR() {
		if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			typePayment = "ticketresto";
			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			selectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_debit);
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(keyborad_coins_pane);
			this.fill_label_price = false;
			label_price.setText("");
			this.right_footer_pane.getChildren().clear();
			this.right_footer_pane.add(textTR, 0, 0);
			textTR.requestFocus();
			loadPaneMultiplTR();

		}
	}

	/**
	 * Free mode takes avoir codes through the focused textTA field, with the coin buttons still
	 * available.
	 */
	public void selectFree() {
		if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			typePayment = "free";
			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			selectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_debit);
			this.right_footer_pane.getChildren().clear();
			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);
			this.right_footer_pane.getChildren().clear();
			this.right_footer_pane.add(textTA, 0, 0);
			textTA.requestFocus();
			this.fill_label_price = false;
			label_price.setText("");
			loadPaneCoins();
		}
	}

	/**
	 * Cheque behaves exactly like cash apart from the mode name.
	 */
	public void selectCheque() {
		if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			typePayment = "cheque";
			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			selectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_debit);
			this.right_footer_pane.getChildren().clear();
			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);
			first_click_payment = true;
			fill_label_price = true;
			label_price.setText(Formats.DOUBLE.formatValue(remaining));
			loadPaneCoins();
		}
	}

	/**
	 * Switches to cashDro only if it is not already the mode and doTest returns 1, and then starts
	 * a sale at once for the amount due shown in montant_text. If the connection test fails the
	 * previous mode stays selected.
	 */
	public void selectCashDro() {

		if (!typePayment.equals("cashdro") && cashDro.doTest() == 1) {
			typePayment = "cashdro";
			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			selectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_debit);
			montant_text.setText(Formats.DOUBLE.formatValue(remaining));
			payButton.setDisable(remaining < 0.0);
			cancelButton.setDisable(true);
			finishButton.setDisable(true);
			totalIn_label.setText(Formats.CURRENCY.formatValue(0));
			totalRest_label.setText(Formats.CURRENCY.formatValue(remaining));
			body_pane.getChildren().clear();
			body_pane.getChildren().add(cashdro_pane);
			textTR.setVisible(false);
			textTA.setVisible(false);
			new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Connexion au CashDro a réussis.", 4000,
					NPosition.BOTTOM_RIGHT);
			doSaleOnCashDro();
		} else {
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Connexion au CashDro a echoué.", 4000,
					NPosition.BOTTOM_RIGHT);
		}
	}

	/**
	 * Appends a digit to the typed amount, or while CHOOSE_MULTIPL is set replaces the multiplier:
	 * "12" then 5 gives "125", while 3 during multiplier choice gives "* 3".
	 */
	private void selectNum(int number) {
		if (this.first_click_payment) {
			label_price.setText("");
			this.first_click_payment = false;
		}
		if (this.CHOOSE_MULTIPL) {
			MULTIPL_TR = number;
			this.multipl_tr.setText("* " + MULTIPL_TR);
		} else
			this.label_price.setText(label_price.getText() + number);
	}

	public void select0() {
		selectNum(0);
	}

	public void select1() {
		selectNum(1);
	}

	public void select2() {
		selectNum(2);
	}

	public void select3() {
		selectNum(3);
	}

	public void select4() {
		selectNum(4);
	}

	public void select5() {
		selectNum(5);
	}

	public void select6() {
		selectNum(6);
	}

	public void select7() {
		selectNum(7);
	}

	public void select8() {
		selectNum(8);
	}

	public void select9() {
		selectNum(9);
	}

	/**
	 * A point is accepted only after at least one character, so an amount cannot start with it.
	 */
	public void selectPoint() {
		if (label_price.getText().length() >= 1) {
			label_price.setText(label_price.getText() + ".");
		}
	}

	public void selectBack() {
		if (label_price.getText().length() >= 1) {
			label_price.setText(label_price.getText().substring(0, label_price.getText().length() - 1));
		}
	}

	/**
	 * Records one payment of the chosen mode. Nothing is added once remaining is zero or less, but
	 * the line list is still locked. Each payment credits at most what is due and remembers the
	 * amount tendered: with 12.30 due, cash 20 gives total 12.30, paid 20 and remaining -7.70,
	 * which is shown as change.
	 */
	public void addPayment(double m_dPaid) throws BasicException {
		listView.setDisable(true);
		if (remaining > 0.0) {
			CustomerInfoExt customer;
			PaymentInfo payment = null;
			switch (typePayment) {
			case "debit":
				// The debit path reads the customer's id from the name in the autocomplete field;
				// addTotal checks that the name resolves before calling here.
				customer = dlCustomer.getCustomerByName(listCustomer.getText());
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Debit", remaining, m_dPaid, transfer_num.getText(), customer.getId());
				} else {
					payment = new PaymentInfo("Debit", m_dPaid, m_dPaid, transfer_num.getText(), customer.getId());
				}
				payment.setIndex(++index);

				break;

			case "cash":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Espece", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Espece", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);

				break;
			case "cashdro":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("cashdro", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("cashdro", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				break;
			case "ticketresto":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Ticket Resto", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Ticket Resto", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);

				break;
			case "free":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("Avoir", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("Avoir", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);

				break;
			case "cheque":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("cheque", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("cheque", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);

				break;
			case "cb":
				if (m_dPaid - remaining >= 0) {
					payment = new PaymentInfo("CB", remaining, m_dPaid);
				} else {
					payment = new PaymentInfo("CB", m_dPaid, m_dPaid);
				}
				payment.setIndex(++index);
				// The card terminal receives the amount tendered, not the capped total.
				if (portTpe != null) {
					TPEAndBipper tpe = new TPEAndBipper(portTpe);
					tpe.initAndSend(m_dPaid);
				}

				break;
			}
			if (payment != null) {
				m_aPaymentInfo.add(payment);
			}
			loadPayment();
			label_price.setText("");
			// remaining drops by the full amount tendered and is rounded to cents, so repeated
			// double subtraction cannot leave a tiny residue that would still count as due.
			remaining -= m_dPaid;
			remaining = round(remaining, 2);
			if (remaining > 0.0) {
				total_pane.getChildren().clear();
				total_pane.add(label_reste, 0, 0);
				label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
				accepted = false;
			} else if (remaining < 0.0) {
				// When the excess of a resto or avoir payment is larger than all cash tendered,
				// the validate button offers to print an avoir for the change instead of giving it
				// back. Example: 8.00 due paid with a 10.00 resto ticket and no cash, so 2 > 0 and
				// the button reads "Imprimer Avoir : 2.00".
				int printAvoir = -1;
				double totalAvoir = 0;
				double totalCash = 0;
				for (final PaymentInfo paymentInfo : m_aPaymentInfo) {
					if (paymentInfo.getName().equals("Espece")) {
						totalCash += paymentInfo.getPaid();
					}
				}

				for (final PaymentInfo paymentInfo : m_aPaymentInfo) {
					if (paymentInfo.getName().equals("Ticket Resto") && paymentInfo.getPaid() > paymentInfo.getTotal()) {
						double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
						if (totalCash < diffAvoir) {
							printAvoir = 1;
						}
					}
					if (paymentInfo.getName().equalsIgnoreCase("avoir") && paymentInfo.getPaid() > paymentInfo.getTotal()) {
						double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
						if (totalCash < diffAvoir) {
							printAvoir = 1;
						}
					}
				}
				total_pane.getChildren().clear();
				total_pane.add(valid_pane, 0, 0);
				right_footer_pane.getChildren().clear();
				right_footer_pane.add(pane_widthout_print, 0, 0);
				if (printAvoir == 1) {
					btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
				} else {
					btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
				}
				accepted = true;
			} else {
				total_pane.getChildren().clear();
				total_pane.add(valid_pane, 0, 0);
				right_footer_pane.getChildren().clear();
				right_footer_pane.add(pane_widthout_print, 0, 0);
				btn_Valider.setText("Terminer");
				accepted = true;
			}
		}
	}

	/**
	 * Rounds half up to the given number of decimals by scaling: value -7.700000001 with places 2
	 * becomes -770.0000001, which Math.round makes -770, returned as -7.7. A negative places value
	 * throws IllegalArgumentException.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/**
	 * Returns the live list itself, so the caller sees later additions and deletions.
	 */
	public List<PaymentInfo> getSelectedPayments() {
		return m_aPaymentInfo;
	}

	/**
	 * Redraws one row per payment with name, amount tendered and a delete button. The row width is
	 * 35% of the payment area, and each delete button is bound to its own PaymentInfo.
	 */
	public void loadPayment() {
		payment_pane.getChildren().clear();
		double widthPaneLoadPayment;
		if (separe) {
			widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.7 * 0.35;
		} else {
			widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.35;
		}
		for (final PaymentInfo paymentInfo : m_aPaymentInfo) {
			FlowPane panePayment = new FlowPane();
			panePayment.setPrefWidth(widthPaneLoadPayment);
			panePayment.setPrefHeight(20);
			Label namePayment = new Label(paymentInfo.getName());
			Label totalPayment = new Label(paymentInfo.printPaid());
			Button btnDelete = new Button("X");
			btnDelete.getStyleClass().add("btn_delete_list");
			namePayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
			totalPayment.setPrefWidth(panePayment.getPrefWidth() * 0.4);
			btnDelete.setPrefWidth(panePayment.getPrefWidth() * 0.1);
			panePayment.getChildren().add(namePayment);
			panePayment.getChildren().add(totalPayment);
			panePayment.getChildren().add(btnDelete);
			btnDelete.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					deletePayment(paymentInfo);
				}
			});
			payment_pane.getChildren().add(panePayment);
		}
	}

	/**
	 * Undoes one payment: its amount tendered goes back into remaining, a matching avoir scan is
	 * forgotten by payment index, and the line list is unlocked once remaining equals the total
	 * again. Deleting a cashdro payment also asks the device to give that amount back.
	 */
	public void deletePayment(PaymentInfo paymentInfo) {
		remaining += paymentInfo.getPaid();
		m_aPaymentInfo.remove(paymentInfo);
		if (ticketAvoirs.get(paymentInfo.getIndex()) != null && paymentInfo.getName().equalsIgnoreCase("avoir"))
			ticketAvoirs.remove(paymentInfo.getIndex());
		loadPayment();
		label_price.setText("");
		if (round(remaining, 2) == round(m_dTotal, 2)) {
			listView.setDisable(false);
		}
		if (remaining > 0.0) {
			total_pane.getChildren().clear();
			total_pane.add(label_reste, 0, 0);
			right_footer_pane.getChildren().clear();
			label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
			accepted = false;
		} else if (remaining < 0.0) {
			// Unlike addPayment, the avoir offer here only requires a resto payment whose amount
			// tendered is at least the whole total m_dTotal.
			int printAvoir = -1;
			for (PaymentInfo payment : m_aPaymentInfo) {
				if ("Ticket Resto".equals(payment.getName())) {
					if (payment.getPaid() >= m_dTotal) {
						printAvoir = 1;
					}
				}
			}
			total_pane.getChildren().clear();
			total_pane.add(valid_pane, 0, 0);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(pane_widthout_print, 0, 0);
			if (printAvoir == 1) {
				btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
			} else {
				btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
			}
			accepted = true;
		} else {
			total_pane.getChildren().clear();
			total_pane.add(valid_pane, 0, 0);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(pane_widthout_print, 0, 0);
			btn_Valider.setText("Terminer");
			accepted = true;
		}

		if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {
			doPaymentOnCashDro(paymentInfo.getPaid());
		}
	}

	/**
	 * Fills the kitchen print lists for a ticket. Lines marked diver are skipped, each separator
	 * becomes an empty "next" marker line, and a product goes to productToSend when it or, for a
	 * menu, one of its sub-products has a kitchen printer (anything but -1). Each printer used is
	 * added to printers once, matched by id.
	 */
	public void prepareTicketCuisine(TicketInfo newTicket) {
		printers.clear();
		productToSend.clear();
		productEMP.clear();
		productSpLater.clear();
		productEmpLater.clear();
		for (TicketLineInfo line : newTicket.getLines()) {
			if (!line.isDiver()) {
				if (!line.isNext()) {
					if (line.isMenu()) {
						boolean sendProduct = false;
						try {
							for (ProductTicket product : line.getListProducts()) {
								if (product.getPrinterID() != -1) {
									sendProduct = true;
									PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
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
							}
							// For a menu the main product's own printer is also considered, and
							// when it has one the line gets that printer id.
							ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
							if (productTmp.getPrinterID() != -1) {
								sendProduct = true;
								line.setPrinterID(productTmp.getPrinterID());
								PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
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
						} catch (Exception ex) {
							LogToFile.log("sever", ex.getMessage(), ex);
						}
					} else {
						try {
							ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
							if (productTmp.getPrinterID() != -1) {
								line.setPrinterID(productTmp.getPrinterID());
								productToSend.add(line);
								PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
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
						} catch (Exception ex) {
							LogToFile.log("sever", ex.getMessage(), ex);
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
	 * The coin buttons each add a fixed amount in the current mode; an error from addPayment is
	 * logged and the popup stays as it was.
	 */
	public void add5() {
		try {
			addPayment(5);
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	public void add10() {
		try {
			addPayment(10);
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	public void add20() {
		try {
			addPayment(20);
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	public void add50() {
		try {
			addPayment(50);
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	public void add100() {
		try {
			addPayment(100);
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	public void add200() {
		try {
			addPayment(200);
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	/**
	 * Books the amount typed on the keypad. An empty amount is ignored, and debit needs a customer
	 * found by the typed name. A comma is accepted as decimal separator ("12,5" becomes 12.5). In
	 * resto mode with a multiplier above 1 the amount is booked that many times, and the
	 * multiplier is reset in every mode.
	 */
	public void addTotal() throws BasicException {
		if (!label_price.getText().isEmpty()) {
			CustomerInfoExt customer = dlCustomer.getCustomerByName(listCustomer.getText());
			if (!typePayment.equals("debit") || customer != null) {
				String replace = label_price.getText().replace(',', '.');
				double m_dPaid = Double.parseDouble(replace);
				if (typePayment.equalsIgnoreCase("cashdro")) {
					this.right_footer_pane.getChildren().clear();
					this.right_footer_pane.add(loadingCashDro, 0, 0);
					this.right_footer_pane.setVisible(true);
				}
				if (this.typePayment.equals("ticketresto") && this.IS_MULTIPL_TR && MULTIPL_TR > 1) {
					for (int i = 0; i < MULTIPL_TR; i++) {
						addPayment(m_dPaid);
					}
				} else
					addPayment(m_dPaid);
				this.IS_MULTIPL_TR = false;
				this.MULTIPL_TR = 1;
				multipl_tr.setText("* " + MULTIPL_TR);
			}
		}
	}

	/**
	 * Slots: 0 the payments, 1 validpayment, 2 firstPayment, 3 the lines (all ticket lines for a
	 * new order, otherwise the chosen lines plus the free ones), 4 discountOrder as a percentage,
	 * 5 the scanned avoirs, 6 whether the kitchen ticket should print.
	 */
	public Object[] getResult() {
		result[0] = m_aPaymentInfo;
		result[1] = validpayment;
		result[2] = firstPayment;
		if (newOrder) {
			result[3] = ticket.getLines();
		} else {
			List<TicketLineInfo> lines = new ArrayList<>();
			lines.addAll(listChoices.values());
			for (TicketLineInfo line : ticket.getLines()) {
				if (line.isFree()) {
					lines.add(line);
				}
			}
			result[3] = lines;
		}
		result[4] = discountOrder;
		result[5] = ticketAvoirs;
		result[6] = printTicketKitchen;
		return result;
	}

	public void insertTR() {

	}

	/**
	 * Starts a cashDro sale for the amount in montant_text. Code 1 starts a daemon thread running
	 * the checker with the progress bar bound to it; code -2 shows a busy message and schedules
	 * another attempt in three seconds. Any other code leaves only the pay button disabled and
	 * cancel and finish enabled.
	 */
	public void doSaleOnCashDro() {
		payButton.setDisable(true);
		cancelButton.setDisable(false);
		finishButton.setDisable(false);
		String replace = montant_text.getText().replace(',', '.');
		double m_dPaid = Double.parseDouble(replace);
		JSONObject operationResult = cashDro.doSale(AppLocal.user.getName(), m_dPaid);
		if (operationResult.getInt("code") == 1) {
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(bar, 0, 0);
			new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande enregistré dans CashDro.", 1500,
					NPosition.BOTTOM_RIGHT);
			idOperationCashDro = operationResult.getString("data");
			cheacker = new OperationCheackerSales(idOperationCashDro, "sale");
			bar.progressProperty().bind(cheacker.progressProperty());
			cheackerThread = new Thread(cheacker);
			cheackerThread.setDaemon(true);
			cheackerThread.start();
		} else if (operationResult.getInt("code") == -2) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					right_footer_pane.getChildren().clear();
					loadingCashDro.setStyle(
							"-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");
					loadingCashDro.setText("CashDro est occupé .");
					right_footer_pane.add(loadingCashDro, 0, 0);
				}
			});
			scheduler.schedule(new Runnable() {
				@Override
				public void run() {
					doSaleOnCashDro();
				}
			}, 3, TimeUnit.SECONDS);
		}
	}

	/**
	 * Asks the cashDro device to give out the amount; the checker thread here is not a daemon, so
	 * the JVM keeps running until this poll ends. The popup buttons stay disabled until the task
	 * finishes.
	 */
	public void doPaymentOnCashDro(double total) {
		payButton.setDisable(true);
		cancelButton.setDisable(true);
		finishButton.setDisable(true);

		JSONObject operationResult = cashDro.doPayment(AppLocal.user.getName(), total);
		if (operationResult.getInt("code") == 1) {
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(bar, 0, 0);
			new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Payement en cours .", 4000, NPosition.BOTTOM_RIGHT);
			idOperationCashDro = operationResult.getString("data");
			cheacker = new OperationCheackerSales(idOperationCashDro, "payment");
			bar.progressProperty().bind(cheacker.progressProperty());
			cheackerThread = new Thread(cheacker);
			cheackerThread.setDaemon(false);
			cheackerThread.start();
		}
	}

	/**
	 * cheacker must exist; cancel triggers cancelled on the JavaFX thread, which reads the
	 * cancelType set here.
	 */
	public void cancelCashDroSale() {
		cancelType = "C";
		cheacker.cancel();
	}

	/**
	 * "F" makes cancelled finish the device operation and book whatever was inserted so far.
	 */
	public void finishCashDroSale() {
		cancelType = "F";
		cheacker.cancel();
	}

	/**
	 * Swaps the button's style class to the selected one; the contains checks keep each class
	 * present at most once.
	 */
	private void selectBtnPayment(Button btn) {
		if (btn.getStyleClass().contains("btn_payment")) {
			btn.getStyleClass().remove("btn_payment");
		}
		if (!btn.getStyleClass().contains("btn_payment_selected")) {
			btn.getStyleClass().add("btn_payment_selected");
		}
	}

	private void deselectBtnPayment(Button btn) {
		if (btn.getStyleClass().contains("btn_payment_selected")) {
			btn.getStyleClass().remove("btn_payment_selected");
		}
		if (!btn.getStyleClass().contains("btn_payment")) {
			btn.getStyleClass().add("btn_payment");
		}
	}

	/**
	 * Each press flips whether the keypad sets the multiplier. IS_MULTIPL_TR stays true until the
	 * next booking resets it, so the press, then 3, then a scan books three payments.
	 */
	public void addMultiplTr() {
		this.CHOOSE_MULTIPL = !CHOOSE_MULTIPL;
		this.IS_MULTIPL_TR = true;
	}

	/**
	 * For a "Sur Place" ticket that has at least one take-away or later line, the kitchen lines
	 * are split into copies: take-away now, take-away later, on-site later, and on-site now, which
	 * is all productToSend keeps. Any other ticket leaves productToSend unchanged and the three
	 * other lists empty.
	 */
	private void sortLines(TicketInfo ticket) {
		// send Emportée with sur place in same time
		List<TicketLineInfo> linesSP = new ArrayList<>();
		boolean printLater = false;

		if (ticket.getType().equals("Sur Place")) {
			printLater = true;
		}
		if (printLater) {
			boolean found_take_away = false;
			for (TicketLineInfo line : productToSend) {
				if ((line.getPlace_served() != null && line.getPlace_served().equals("A Emporter"))
						|| (line.getTime_served() != null && line.getTime_served().equals("later"))) {
					found_take_away = true;
					break;
				}
			}

			if (!found_take_away) {
				printLater = false;
			}
		}
		if (printLater) {
			for (TicketLineInfo line : productToSend) {
				TicketLineInfo newLine = new TicketLineInfo(line);
				newLine.setPrinterID(line.getPrinterID());
				newLine.setTypeUpdate(line.getTypeUpdate());
				if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
					if (line.getTime_served() != null && line.getTime_served().equals("later")) {
						this.productEmpLater.add(newLine);
					} else {
						this.productEMP.add(newLine);
					}
				} else {
					if (line.getTime_served() != null && line.getTime_served().equals("later")) {
						this.productSpLater.add(newLine);
					} else {
						linesSP.add(newLine);
					}
				}
			}
			productToSend.clear();
			productToSend.addAll(linesSP);
		}
	}

	public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
		try {
			if (ecran == null || ecran.getIp() == null || ecran.getIp().isEmpty()) {
				return null;
			}
			String ip = ecran.getIp();
			Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");
			if (r instanceof AddOrderInterface) {
				return (AddOrderInterface) r;
			}
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Label lines are numbered 1, 2, 3 in ticket order and every other line gets 0; a missing
	 * place served defaults to the ticket type and a missing time served to "now".
	 */
	private void prepareLineKitchen(TicketInfo ticket) {
		int index = 1;
		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				if (line.isLabel()) {
					line.setNumero_line(index);
					index++;
				} else {
					line.setNumero_line(0);
				}
				if (line.getPlace_served() == null) {
					line.setPlace_served(ticket.getType());
				}
				if (line.getTime_served() == null) {
					line.setTime_served("now");
				}
			}
		}
	}

	/**
	 * Prints labels marked "PAYEE" for a paid ticket and "EN ATTENTE" otherwise. Any failure shows
	 * an error notice and is logged.
	 */
	public void printLabel(TicketInfo ticket) {

		try {
			prepareLabel(ticket);
			PrinterHelper printer = new PrinterHelper();
			Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
			if (ticket.getStatus().equals("paid")) {
				printer.printLabel(ticket, "PAYEE", printersLabel, decreaser);
			} else {
				printer.printLabel(ticket, "EN ATTENTE", printersLabel, decreaser);
			}

		} catch (Exception ex) {
			new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500,
					NPosition.CENTER);
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	/**
	 * Replaces printersLabel with the stored label printers, or keeps it empty if loading fails.
	 * Every non-separator line whose product has a label printer (not -1) gets that printer and
	 * its ingredients. Lookup failures are logged per line.
	 */
	public void prepareLabel(TicketInfo ticket) {
		printersLabel.clear();
		try {
			printersLabel = dlSales.getPrintersLabel();
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}

		for (TicketLineInfo line : ticket.getLines()) {
			if (!line.isNext()) {
				try {
					ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
					if (productTmp != null && productTmp.getPrinterLabel() != -1) {
						List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID());
						line.setListIngredientsIN(ingrediens);
						line.setPrinterLabel(productTmp.getPrinterLabel());
					}
				} catch (Exception ex) {
					LogToFile.log("sever", ex.getMessage(), ex);
				}

			}
		}
	}

	/**
	 * The drawer opens from its own executor so the caller does not wait on the printer.
	 */
	public void openDrawer() {
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				PrinterHelper printer = new PrinterHelper();
				printer.openCashDrawer(null);
			}
		});

	}

}
