/*
 * Runs a tablet payment screen for one ticket. The user ticks units of the ticket's unpaid lines,
 * enters payments of several kinds, and then either settles the whole ticket or records a partial
 * payment. init must run first: it reads the feature properties, fills listChoices with every
 * unpaid line, builds the checkbox list and wires the scan fields. The state shared by the methods
 * is listChoices (chosen lines, with unit_help as the units to pay), m_aPaymentInfo (the payments
 * entered), m_dTotal and remaining. Valider either hands the result back to the parent controller,
 * or calls saveOrder for a new order or paidLines for an existing one. Cash-machine operations run
 * on a background Task that polls their status and feeds the collected amount back through
 * addPayment.
 */
package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.CheckBoxCell;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCheckBoxListCell;
import com.telvozo.format.Formats;
import com.telvozo.keen.OKeenProject;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;

import fr.brivevio.norm.beans.EnteteInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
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
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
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

import javax.swing.JFrame;

import org.json.JSONObject;

public class PaymentTablettoController {

  @FXML
  ScrollPane scroll_payments;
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
  FlowPane trScan_pane;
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
  GridPane pane_cheque;
  @FXML
  GridPane pane_cashDro;
  @FXML
  GridPane parentPayment_pane;
  @FXML
  GridPane top_pane;

  /**
   * Set in init and used only when AppLocal.IS_STATS_ONLINE_ENABLED, to send the newly saved
   * partial ticket from a separate thread.
   */
  private OKeenProject m_keenProject = null;

  /**
   * firstPayment starts true and becomes false once a new order has had a partial ticket saved.
   * validpayment becomes true when the whole ticket is settled. getResult returns them in slots 2
   * and 1.
   */
  private boolean firstPayment, validpayment;
  private Scene scene;
  private Stage stage;
  private boolean is_main;
  private TicketInfo ticket;
  private List<TicketLineInfo> linesToSend, linesChoices;
  private boolean separe;
  private boolean newOrder;
  /**
   * Panes of the enabled payment modes, in the fixed order cash, card, restaurant ticket, credit
   * note, cheque, cash machine; rebuilt by loadPaneModePayment.
   */
  private List<GridPane> listModePayments;
  /**
   * Holds one of "cash", "cb", "ticketresto", "free", "cheque" or "cashdro". addPayment uses it to
   * choose the payment name. The select methods set it, and init defaults it to "cash".
   */
  private String typePayment;
  private TablettoController parentPane;
  private AppView m_App;
  /**
   * discountOrder is always kept as a percentage: init converts an amount discount into the
   * percentage it represents of ticket.getSumTotal().
   */
  private double totalOrder, discountOrder;
  private boolean saveOrder, firstLine;
  /**
   * Each flag is true unless its "payment.*" property is exactly "no"; loadPaneModePayment reads
   * them.
   */
  private boolean modeCash, modeTR, modeCB, modeFree, modeCheque, modeCashDro;
  /**
   * Pre-incremented for every payment addPayment creates and stored on it. The scan handlers also
   * use it as the ticketAvoirs key, so a scanned credit note shares the index of the payment just
   * added for it.
   */
  private int index = 0;
  /**
   * True after init and after paidLines. The first checkbox toggle in that state only clears the
   * default full selection instead of adding or removing a unit.
   */
  private boolean firstTime;
  /**
   * Kitchen lines and their printers, both refilled by prepareTicketCuisine before each kitchen
   * print.
   */
  private List<TicketLineInfo> productToSend;
  protected List<PrinterInfo> printers;
  private List<PaymentInfo> m_aPaymentInfo;
  /**
   * Amount due for the currently chosen units after the order discount. addLine and removeLine
   * raise and lower it by the same sums as remaining.
   */
  private double m_dTotal;
  /**
   * Set true whenever payments cover the amount due (remaining at or below zero) and false when
   * something is still owed.
   */
  private boolean accepted;
  private double widthPanePayment;
  /**
   * m_dTotal minus the paid amounts entered, rounded to two places in addPayment. A negative value
   * is the change or credit to give back.
   */
  private double remaining;
  private DataLogicSales dlSales;
  private DataLogicOrder dlOrder;
  private boolean displayNumOrder;
  private List<CheckBoxCell> m_listItems;
  private ObservableList observableList;
  /**
   * Chosen lines keyed by line position. A line's unit_help says how many of its units are being
   * paid now. Entries are shared TicketLineInfo objects, so changing unit_help here changes the
   * ticket's line.
   */
  private HashMap<Integer, TicketLineInfo> listChoices;
  /**
   * Six-slot array that getResult fills and hands to the parent controller.
   */
  private Object result[];

  private CashDro cashDro;
  private String idOperationCashDro;
  private ScheduledFuture scheduledFuture;
  /**
   * Created on the first "busy" answer from the cash machine and reused for the 3-second retries.
   */
  private ScheduledExecutorService scheduler;
  private ProgressBar bar;
  /**
   * Current cash-machine polling task. While it is READY, SCHEDULED or RUNNING, the select methods
   * other than selectCashDro refuse to switch mode.
   */
  private OperationCheackerSales cheacker;
  private Thread cheackerThread;
  /**
   * "F" (finish) or "C" (cancel). It must be set before cheacker.cancel(), because
   * OperationCheackerSales.cancelled reads it to pick its branch.
   */
  private String cancelType = null;
  private AvoirService avoirService;
  /**
   * Credit notes scanned in this session. getPaymentToSave marks them used, deletePayment drops
   * them again, and getResult returns them in slot 5.
   */
  private HashMap<Integer, TicketAvoir> ticketAvoirs;
  private boolean isSeparate;
  private boolean displayQuantity;
  private boolean printFond;
  private boolean displayNameServeur;

  /**
   * Rebuilds the row of payment-mode panes in typePayment_pane from the mode flags, one column per
   * enabled mode.
   */
  private void loadPaneModePayment() {
    listModePayments = new ArrayList<GridPane>();
    if (modeCash) {
      listModePayments.add(pane_cash);
    }
    if (modeCB) {
      listModePayments.add(pane_cb);
    }
    // The restaurant-ticket pane stays hidden when AppLocal.licence is "venteDetail", even if
    // payment.ticketResto allows it.
    if (modeTR && !"venteDetail".equals(AppLocal.licence)) {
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
    int size = listModePayments.size();
    double widthPayment = widthPanePayment / size;

    // With five or fewer modes each pane takes a fifth of widthPanePayment (480 * 0.2 = 96), so a
    // short row does not stretch. Only with six modes does the division apply (480 / 6 = 80).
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
   * Rebuilds the checkbox list from ticket.getLines(), with every box ticked or unticked as
   * checked says. observableList and m_listItems must already exist.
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
    for (TicketLineInfo line : ticket.getLines())
    {
      // Lines flagged next get no cell and do not advance indexLine, so a cell's index counts only
      // the lines shown.
      if (!line.isNext())
      {
        // A "poids" line gets a single cell for its whole quantity, with sub-index -1, and
        // toggling it adds or removes the whole multiply at once.
        if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids"))
        {
          final CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, -1);
          componentLine.getCheckBox().selectedProperty().addListener(
              new ChangeListener<Boolean>()
              {
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                    Boolean newValue)
                {

                  // the first click clears the default full selection
                  if (firstTime == true)
                  {
                    // Resets the default "pay everything" state. It zeroes unit_help on the old
                    // choices, rebuilds every box unticked, and clears the choices, the payments
                    // and both totals. The click itself adds nothing; the user then ticks the
                    // units to pay.
                    for (TicketLineInfo line : listChoices.values())
                    {
                      line.setUnit_help(0);
                    }
                    // Listeners are attached after each cell is built, so rebuilding with unticked
                    // boxes does not fire this handler again.
                    loadLines(false);
                    listChoices.clear();
                    m_aPaymentInfo.clear();
                    m_dTotal = 0.0;
                    label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
                    remaining = 0;
                    total_pane.getChildren().clear();
                    total_pane.add(label_reste, 0, 0);
                    label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));

                    loadPayment();
                    firstTime = false;

                  } else {
                    if (newValue)
                    {
                      addLine(componentLine.getIndex(), componentLine.getLine());
                    } else {
                      removeLine(componentLine.getIndex(), componentLine.getLine());
                    }
                  }

                }
              });
          m_listItems.add(componentLine);
        } else {
        // Other lines get one cell per unit, counted by i < getMultiply(). A multiply of 3 gives
        // cells 0, 1 and 2; a fractional 2.5 also gives three cells.
        for (int i = 0; i < line.getMultiply(); i++)
        {
          final CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, i);
          componentLine.getCheckBox().selectedProperty().addListener(
              new ChangeListener<Boolean>() {
                public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean oldValue, Boolean newValue) {

                  // Same reset-on-first-click rule as the "poids" cell above; later clicks add or
                  // remove one unit of this line.
                  if (firstTime == true) {

                    for (TicketLineInfo line : listChoices.values()) {
                      line.setUnit_help(0);
                    }
                    loadLines(false);
                    listChoices.clear();
                    m_aPaymentInfo.clear();
                    m_dTotal = 0.0;
                    label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
                    remaining = 0;
                    total_pane.getChildren().clear();
                    total_pane.add(label_reste, 0, 0);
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
        indexLine++;
      }
    }

    // The list view is given the whole rebuilt list in one step, replacing any earlier items.
    observableList.setAll(m_listItems);
    listView.setItems(observableList);

  }

  /**
   * Adds one ticked cell to the selection and raises m_dTotal and remaining by the same discounted
   * amount, so payments already entered stay deducted.
   */
  public void addLine(int index, TicketLineInfo line) {

    if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
      // The whole quantity is taken at once. Price 4, multiply 1.5 and a 10% discount add 4 * 1.5
      // * 0.9 = 5.40.
      line.setUnit_help(line.getMultiply());
      listChoices.put(index, line);
      m_dTotal += line.getPriceByUnit() * line.getMultiply() * (1 - discountOrder / 100);
      remaining += line.getPriceByUnit() * line.getMultiply() * (1 - discountOrder / 100);

    } else {
      // A second unit of a line already chosen only bumps unit_help. Otherwise the line is stored
      // with one unit. At price 3 and 10% discount each tick adds 2.70.
      if (listChoices.containsKey(index)) {
        listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() + 1);
      } else {
        line.setUnit_help(1);
        listChoices.put(index, line);
      }
      m_dTotal += line.getPriceByUnit() * (1 - discountOrder / 100);
      remaining += line.getPriceByUnit() * (1 - discountOrder / 100);

    }

    label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));

    total_pane.getChildren().clear();
    total_pane.add(label_reste, 0, 0);
    label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
  }

  /**
   * Reverses addLine for an unticked cell and sets accepted to false, because the amount due
   * changed.
   */
  public void removeLine(int index, TicketLineInfo line) {

    if (line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
      listChoices.remove(index);
      m_dTotal -= line.getPriceByUnit() * line.getMultiply() * (1 - discountOrder / 100);
      remaining -= line.getPriceByUnit() * line.getMultiply() * (1 - discountOrder / 100);
    } else {
      // When the last chosen unit of a line is unticked the entry is dropped from listChoices;
      // otherwise its unit_help goes down by one.
      if (listChoices.get(index).getUnit_help() == 1) {
        listChoices.remove(index);
      } else {
        listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() - 1);
      }
      m_dTotal -= line.getPriceByUnit() * (1 - discountOrder / 100);
      remaining -= line.getPriceByUnit() * (1 - discountOrder / 100);

    }

    label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));

    total_pane.getChildren().clear();
    total_pane.add(label_reste, 0, 0);
    label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
    accepted = false;
  }

  // saves the selected lines as a separate paid ticket and keeps the rest on the order
  private void saveOrder() throws BasicException, SQLException {

    // The new ticket takes user, type, table and bipper from the order, with the current cash
    // index and the present date. It carries the order discount as a percentage.
    TicketInfo newTicket = new TicketInfo();

    newTicket.setUser(ticket.getUser());
    newTicket.setActiveCash(m_App.getActiveCashIndex());
    newTicket.setDate(new Date());
    newTicket.setType(ticket.getType());

    newTicket.setTable(ticket.getTable());
    newTicket.setBipper(ticket.getBipper());
    newTicket.setDiscount(discountOrder);
    newTicket.setTypeDiscount("pourcentage");

    for (TicketLineInfo line : listChoices.values()) {

      // Units not being paid now. With multiply 3 and unit_help 2 the new ticket gets a paid copy
      // with multiply 2, and the order's line keeps 1 unit with units_paid reset to 0.
      double diffMultiply = line.getMultiply() - line.getUnit_help();

      // When every unit is chosen, the line object itself moves to the new ticket and leaves the
      // order.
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
        line.setUnits_paid(0.0);

      }

    }

    for (TicketLineInfo line : newTicket.getLines()) {
      if (!line.isNext()) {
        // Prices include tax, so the net amount is taken back out of the gross. Price 12, multiply
        // 2, discount 0 and taxRate 0.2 give ht = 24 / 1.2 = 20 and tax = 4.
        Double ht = (((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1 + line.getTaxRate()));
        line.setHtAmount(ht);
        line.setTaxAmount((line.getPrice() * line.getMultiply()) - line.getDiscount() - ht);
      }

    }

    newTicket.setAddress(-1);

    // The serveur flag passed to saveTicket is false only when call.center is "yes" and
    // type.caisse is "client"; otherwise it is true.
    boolean serveur = false;
    if (m_App.getProperties().getProperty("call.center") != null
        && "yes".equals(m_App.getProperties().getProperty("call.center"))
        && "client".equals(m_App.getProperties().getProperty("type.caisse"))) {
      serveur = false;
    } else {
      serveur = true;
    }
    
    // Order numbers show on kitchen tickets unless display.numberOrder is "no". The value is read
    // here because printKitchen uses the field.
    if (m_App.getProperties().getProperty("display.numberOrder") != null
        && "no".equals(m_App.getProperties().getProperty("display.numberOrder"))) {
      displayNumOrder = false;
    } else {
      displayNumOrder = true;
    }

    newTicket.setStatus("paid");
    // getPaymentToSave merges the "Espece" entries and takes them out of m_aPaymentInfo. The list
    // is cleared later by loadAfterPaidLines.
    newTicket.setPayments(getPaymentToSave(m_aPaymentInfo));
    dlSales.saveTicket(newTicket, m_App.getInventoryLocation(), 0, serveur,
        false);
    
    EnteteInfo enteteTicket = dlSales.getEnteteByTicket(newTicket.getId(), true);
    PrinterHelper printer = new PrinterHelper();
    printer.printCaisseTickets(newTicket.getNumero_order(), newTicket, enteteTicket, false, null);

    // The line count comes from the caisse print just done, so printing must precede this save.
    dlSales.saveNbrLines(newTicket.getId(), printer.getNombreLignesInCammande());

    if (m_App.getProperties().getProperty("print.avoir") == null
        || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
      for (PaymentInfo paymentInfo : newTicket.getPayments()) {
        // Only negative "Avoir" payments, which getPaymentToSave creates for uncovered
        // overpayment, lead to a printed credit note. The note shows the positive amount and
        // expires one calendar month from now. It is registered through avoirService with the
        // current remaining.
        if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal()<0) {

          Date experationDate = new Date();
          Calendar cal = Calendar.getInstance();
          cal.setTime(experationDate);
          cal.add(Calendar.MONTH, 1);
          printer.printAvoir(-1*paymentInfo.getTotal(), enteteTicket, avoirService.addTicketAvoir(remaining, cal.getTime(), paymentInfo.getName(), null), null);
        }
      }
    }
      
       
   // Kitchen tickets are printed only for the lines moved to the new ticket.
   printKitchen(newTicket);

    if (AppLocal.IS_STATS_ONLINE_ENABLED) {
      // Tracking runs on its own thread, on a clone of the saved ticket, so the screen does not
      // wait for it.
      final TicketInfo ticketTracked = (TicketInfo) newTicket.clone();
      new Thread(new Runnable() {
        @Override
        public void run() {
          m_keenProject.trackOrder(ticketTracked);
        }
      }).start();
    }

    // The lines left on the order start again from zero paid units. They are then shown all ticked
    // and selected in full for the next payment.
    for (TicketLineInfo line : ticket.getLines()) {
      line.setUnits_paid(0.0);
    }

    loadLines(true);
    loadAfterPaidLines();

    
  }

  /**
   * Records a partial payment on an existing ticket. It adds unit_help to units_paid on each
   * chosen line, saves those lines and the payments against the ticket, and may print a credit
   * note. It then reloads the ticket's lines from the database and resets the screen for the rest.
   */
  private void paidLines() throws BasicException {

    for (TicketLineInfo line : listChoices.values()) {
      line.setUnits_paid(line.getUnits_paid() + line.getUnit_help());
    }

    dlSales.paidLines(listChoices.values());

    // add payment to table payment

    List<PaymentInfo> payments = getPaymentToSave(m_aPaymentInfo);
    dlSales.addPaymentTicket(ticket, payments);
    
    if (m_App.getProperties().getProperty("print.avoir") == null
        || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
      for (PaymentInfo paymentInfo : payments) {
        if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal()<0) {
          PrinterHelper printer = new PrinterHelper();
          MarqueNFC marqueNF = dlSales.getMarqueNF();
          // No new ticket exists here, so the credit-note header is built from the brand data from
          // getMarqueNF and the current ticket's id, date and line count.
          EnteteInfo entetTicket = new EnteteInfo("", "0", "5.0.01", 0,
              marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(),
              marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(),
              marqueNF.getCodeNAF(), marqueNF.getIntraTVA(), ticket.getDate(), "Commande",
              ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "");
          
          Date experationDate = new Date();
          Calendar cal = Calendar.getInstance();
          cal.setTime(experationDate);
          cal.add(Calendar.MONTH, 1);
          printer.printAvoir(-1*paymentInfo.getTotal(), entetTicket, avoirService.addTicketAvoir(remaining, cal.getTime(), paymentInfo.getName(), null), null);
        }
      }
    }
    
    // Lines are reloaded from storage and external lines appended. Units are then looked up again,
    // with "piece" when the product is not found, because loadLines and addLine branch on the
    // unit.
    List<TicketLineInfo> listLine = dlSales.loadLines(ticket.getId());
    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
    listLine.addAll(linesExterne);
    ticket.setLines(listLine);

    for (TicketLineInfo line : ticket.getLines()) {
      ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
      if (product != null) {
        line.setUnitProduct(product.getUnit());
      } else {
        line.setUnitProduct("piece");
      }

    }

    // firstTime is set again so the next checkbox click clears the default full selection, as
    // after init.
    firstTime = true;
    loadLines(true);
    loadAfterPaidLines();
  }

  // merges the cash payments into one and turns overpaid restaurant tickets or credit notes
  // into a negative "Avoir" payment unless the cash can cover the difference
  public List<PaymentInfo> getPaymentToSave(List<PaymentInfo> m_aPaymentInfo) {
    List<PaymentInfo> paymentsToSave = new ArrayList<>();
    List<PaymentInfo> paymentsToRemove = new ArrayList<>();
    double totalPayment;
    PaymentInfo paymentCash = new PaymentInfo();
    // Collects every "Espece" entry into one cash payment, summing both totals and amounts paid.
    paymentCash.setNamePayment("Espece");

    for (PaymentInfo paymentInfo : m_aPaymentInfo) {
      if (paymentInfo.getName().equals("Espece")) {
        paymentCash.setTotal(paymentCash.getTotal() + paymentInfo.getTotal());
        paymentCash.setPaid(paymentCash.getPaid() + paymentInfo.getPaid());
        paymentsToRemove.add(paymentInfo);
      }
    }

    // This changes the caller's list: after the call it holds no "Espece" entries.
    m_aPaymentInfo.removeAll(paymentsToRemove);
    
    for (PaymentInfo paymentInfo : m_aPaymentInfo) {
      
      // The check is exact "Ticket Resto" or "avoir" in any case, and only when more was handed
      // over than was owed. Example: total 8, paid 10 gives paidAvoir 2 and a total raised to 10.
      // Cash paid above 2 loses 2 from its total, since the change comes from the cash; otherwise
      // an "Avoir" payment of -2 records the credit.
      if ((paymentInfo.getName().equals("Ticket Resto") || paymentInfo.getName().equalsIgnoreCase("avoir"))
          && paymentInfo.getPaid() > paymentInfo.getTotal()) {
        totalPayment = paymentInfo.getTotal();
        double paidAvoir = paymentInfo.getPaid() - totalPayment;
        paymentInfo.setTotal(paymentInfo.getPaid());
        if (paymentCash.getPaid() > paidAvoir) {
          paymentCash.setTotal(paymentCash.getTotal() - paidAvoir);
        } else {
          paymentsToSave.add(new PaymentInfo("Avoir", -paidAvoir, -paidAvoir, paymentInfo.getName()));
        }
        paymentsToSave.add(paymentInfo);
      } else {

        paymentsToSave.add(paymentInfo);
      }

    }

    // The merged cash payment is kept only when its total is still positive after the reductions
    // above.
    if (paymentCash.getTotal() > 0) {
      paymentsToSave.add(paymentCash);
    }
    
    // Every credit note scanned in this session is marked used and stored at this point. A storage
    // failure is logged and the loop goes on with the next note.
    for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
      Integer key = entry.getKey();
      TicketAvoir value = entry.getValue();
      value.setUsed(true);
      try {
        dlOrder.updateTicketAvoir(value);
      } catch (BasicException ex) {
        LogToFile.log("sever", null, ex);
      }
    }

    return paymentsToSave;
  }

  /**
   * Selects every remaining unpaid, non-next line in full and clears the entered payments. The
   * amount due is recomputed from the units still unpaid. Example: multiply 4, units_paid 1, price
   * 5, no discount gives unit_help 3 and a total of 15.
   */
  private void loadAfterPaidLines()
  {
    listChoices.clear();
    int i = 0;

    double total = 0.0;
    for (TicketLineInfo line : ticket.getLines())
    {
      if(!line.isPaid()&&!line.isNext())
      {
        double diff = line.getMultiply() - line.getUnits_paid();
        total += line.getPriceByUnit() * diff * (1 - discountOrder / 100);

        line.setUnit_help(diff);

        // The key i counts every line, including paid and next ones, as init does.
        listChoices.put(i, line);
      }
      i++;
    }

    m_dTotal = total;
    remaining =total;

    label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));

    total_pane.getChildren().clear();
    total_pane.add(label_reste, 0, 0);
    label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
    m_aPaymentInfo.clear();
    loadPayment();
  }

  /**
   * Drops payments from the end while the overpayment is larger than the last payment's paid
   * amount, then redraws the list.
   */
  private void deleteLastPayment() {
    boolean delete = deletable();
    while (delete == true) {
      m_aPaymentInfo.remove(m_aPaymentInfo.size() - 1);
      delete = deletable();
    }
    loadPayment();

  }

  /**
   * Needs at least one payment in m_aPaymentInfo. Example: total 10 with payments 10, 20 and 5
   * gives an overpay of 25, which is above 5, so true. After the 5 is removed the overpay is 20,
   * not above 20, so false.
   */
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

  private double totalPayment() {
    double totalPayment = 0.0;
    for (PaymentInfo paymentInfo : m_aPaymentInfo) {
      totalPayment += paymentInfo.getPaid();
    }

    return totalPayment;
  }

  /**
   * Shows the ticket's stored payments, using each total as both total and paid, and presents the
   * screen as settled: remaining 0 and a "Terminer" button.
   */
  private void loadOldPayment() {

    for (PaymentInfo payment : ticket.getPayments()) {
      m_aPaymentInfo.add(new PaymentInfo(payment.getId(), payment.getName(), payment.getTotal(),
          payment.getTotal()));
    }

    loadPayment();

    remaining = 0.0;
    total_pane.getChildren().clear();
    total_pane.add(valid_pane, 0, 0);
    btn_Valider.setText("Terminer");
    accepted = true;
  }

  // polls the CashDro every second until the operation is finished or cancelled
  private class OperationCheackerSales extends Task<Void> {
    /**
     * Sale or payment state from the latest status read. The UI callbacks read these fields after
     * call() updates them.
     */
    String operationId = "";
    String operationType = "";
    double totalIn = 0;
    double totalOut = 0;
    double total = 0;

    public OperationCheackerSales(String operationId, String operationType) {
      this.operationId = operationId;
      this.operationType = operationType;
    }

    @Override
    protected Void call() throws Exception {

      JSONObject op = null;
      boolean bol = true;

      cashDro.test = 1;
      // bol stays true, so the loop ends only by the break on state "F" or by cancellation.
      // cancel() interrupts the sleep, which ends call().
      while (bol & !isCancelled()) {

        Thread.sleep(1000);
        op = cashDro.checkOperationStatus(this.operationId);

        // A missing status is skipped, and the next check comes a second later.
        if (op == null)
          continue;
        if (operationType.equals("sale")) {

          // Status amounts are divided by 100 before display: totalin 1250 shows as 12.50.
          totalIn = op.getDouble("totalin");
          totalOut = op.getDouble("totalout");
          total = op.getDouble("total");
          // Overpayment keeps the bar full. With total 2000 and totalin 2500 progress is
          // 2000/2000, and the rest label shows -5.00.
          if (totalIn <= total) {
            updateProgress(totalIn, total);

            Platform.runLater(new Runnable() {
              @Override
              public void run() {

                totalIn_label.setText(
                    Formats.CURRENCY.formatValue(totalIn / 100));
                totalRest_label.setText(
                    Formats.CURRENCY.formatValue((total - totalIn) / 100));
              }
            });
          } else {
            updateProgress(total, total);

            Platform.runLater(new Runnable() {
              @Override
              public void run() {

                totalIn_label.setText(
                    Formats.CURRENCY.formatValue(totalIn / 100));
                totalRest_label.setText(
                    Formats.CURRENCY.formatValue((total - totalIn) / 100));
              }
            });
          }
        } else if (operationType.equals("payment")) {

          // For a payout, progress follows the amount given out (totalout) against the total.
          totalIn = op.getDouble("totalin");
          totalOut = op.getDouble("totalout");
          total = op.getDouble("total");
          updateProgress(totalOut, total);

          Platform.runLater(new Runnable() {
            @Override
            public void run() {

              montant_text.setText(Formats.DOUBLE.formatValue(total / 100));

              totalIn_label.setText(
                  Formats.CURRENCY.formatValue(total / 100));
              totalRest_label.setText(
                  Formats.CURRENCY.formatValue((total - totalOut) / 100));
            }
          });

        } // end Payment
        // State "F" ends the loop normally, so the Task goes to succeeded().
        if (op.getString("state").equalsIgnoreCase("F")) {
          break;
        }
      } // end While

      return null;
    }

    @Override
    protected void updateProgress(double workDone, double max) {
      super.updateProgress(workDone, max);
    }

    /**
     * Task runs this hook on the JavaFX thread, so it may touch controls directly. With "F" the
     * operation is finished on the machine and the amount kept (inserted minus returned) becomes a
     * payment. Example: totalIn 1500, totalOut 0 adds 15.00. Any other type cancels the operation
     * with nothing recorded.
     */
    @Override
    protected void cancelled() {

      if (cancelType.equals("F")) {

        cashDro.doEndFinish(operationId);
        cashDro.setOperationImported(operationId);

        trScan_pane.getChildren().clear();
        trScan_pane.getChildren().add(loadingCashDro);
        loadingCashDro.setText("L'operation est arrêtée à "
            + Formats.CURRENCY.formatValue((totalIn - totalOut) / 100));
        loadingCashDro.setStyle("-fx-text-fill: red ;");
        if (totalIn - totalOut > 0) {
          addPayment(((totalIn - totalOut) / 100));

        }

      } else {
        trScan_pane.getChildren().clear();
        trScan_pane.getChildren().add(loadingCashDro);
        loadingCashDro.setText("L'operation est annulée ");
        loadingCashDro.setStyle("-fx-text-fill: red ;");
        cashDro.doEndCancel(operationId);
        cashDro.setOperationImported(operationId);
      }

      // The pay button is enabled again only while something is still owed; montant_text is
      // prefilled with that amount or 0.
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
     * For a sale the full requested total is added as a payment: total 2000 adds 20.00.
     * setOperationImported runs before the queued UI update does.
     */
    @Override
    protected void succeeded() {
      Platform.runLater(new Runnable() {
        @Override
        public void run() {

          cancelButton.setDisable(true);
          finishButton.setDisable(true);
          trScan_pane.getChildren().clear();
          trScan_pane.getChildren().add(loadingCashDro);
          if (remaining > 0) {
            payButton.setDisable(false);
            montant_text.setText(Formats.DOUBLE.formatValue(remaining));
          } else {
            montant_text.setText(Formats.DOUBLE.formatValue(0));
          }

          if (operationType.equals("payment")) {

            loadingCashDro.setText("Fin de payement en CashDro");
          } else {

            addPayment(((total) / 100));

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
   * Collects the kitchen printers and lines for the given ticket and prints with the display and
   * print flags read in init.
   */
  public void printKitchen(TicketInfo newTicket) {
    prepareTicketCuisine( newTicket);
    PrinterHelper printer = new PrinterHelper();
    printer.printKitchenTickets(newTicket, newTicket.getType(),
        printers, productToSend, null, null, null, displayQuantity, printFond, isSeparate,
        displayNumOrder, displayNameServeur, null, null);
  }

  /**
   * Must be called once before the screen is used. It reads the properties, computes the discount
   * percentage and the amount due for all unpaid units, and builds the list and payment panes. It
   * also wires the scan fields and gets the cash-machine client.
   */
  public void init(AppView m_App,
      TablettoController parentPane,
      boolean separe,
      double price,
      TicketInfo ticket,
      boolean newOrder,
      boolean is_main) {

    Image image = new Image(getClass().getResourceAsStream(
        "/com/telvozo/images/printer.png"));

    dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
    dlOrder = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
    avoirService = new AvoirService(dlOrder, m_App);
    ticketAvoirs =new HashMap<>();
    
    firstPayment = true;
    validpayment = false;

    linesToSend = new ArrayList<>();
    linesChoices = new ArrayList<>();

    btn_print_kitchen.setGraphic(new ImageView(image));
    m_keenProject = OKeenProject.getInstance();
    this.separe = separe;
    this.is_main = is_main;
    // When not separe, only top_pane and second_pane go back into parentPayment_pane. In both
    // cases the payment area is 90% of the screen height minus 100: 1080 gives 882.
    if (!separe) {
      double heightPaymentPane = (AppVarUtils.getScreenDimension().getHeight() - 100) * 0.9;
      second_pane.setPrefHeight(heightPaymentPane);
      parentPayment_pane.getChildren().clear();
      parentPayment_pane.add(top_pane, 0, 0);
      parentPayment_pane.add(second_pane, 0, 1);

    } else {

      double heightPaymentPane = ((AppVarUtils.getScreenDimension().getHeight() - 100) * 0.9);
      second_pane.setPrefHeight(heightPaymentPane);

    }
    
    printFond = false;
    isSeparate = false;
    displayQuantity = false;

    // Print and display options are on only when their property is exactly "yes".
    // deactive.quantity works the other way: "yes" turns quantities off.
    if (m_App.getProperties().getProperty("display.nameServeur") != null
        && "yes".equals(m_App.getProperties().getProperty("display.nameServeur"))) {
      displayNameServeur = true;
    } else {
      displayNameServeur = false;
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
    
    // Payment modes are on unless their property is exactly "no", so a missing property leaves the
    // mode on.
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
        && "no".equals(m_App.getProperties().getProperty("payment.cashDro"))) {
      modeCashDro = false;
    } else {
      modeCashDro = true;
    }

    printers = new ArrayList<>();
    productToSend = new ArrayList<>();

    this.parentPane = parentPane;
    this.m_App = m_App;
    this.saveOrder = false;
    this.firstLine = true;
    this.newOrder = newOrder;

    this.ticket = ticket;
    this.widthPanePayment = 480;

    accepted = false;

    listChoices = new HashMap<>();
    int i = 0;
    totalOrder = ticket.getSumTotal();
    // An amount discount becomes a percentage of the ticket's sum: 5 off a total of 50 gives 10.
    if (ticket.getTypeDiscount().equals("pourcentage")) {
      discountOrder = ticket.getDiscount();
    } else {
      discountOrder = (ticket.getDiscount() * 100) / totalOrder;

    }
    double total = 0.0;
    for (TicketLineInfo line : ticket.getLines())
    {
      // Every unpaid, non-next line starts fully chosen, and the key i counts all lines. For each
      // one, unit_help is set to the units not yet paid and those units are priced into the total.
      if(!line.isPaid() && !line.isNext()  ){
        listChoices.put(i, line);

      double diff = line.getMultiply() - line.getUnits_paid();
      total += line.getPriceByUnit() * (diff) * (1 - discountOrder / 100);
      line.setUnit_help(diff);
      } // end if not paid
      

      i++;
    }

    m_dTotal = total;
    label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
    remaining = m_dTotal;

    // getResult writes six slots into this array.
    result = new Object[6];

    total_pane.getChildren().clear();
    total_pane.add(label_reste, 0, 0);

    textTR.getProperties().put("vkType", 4);
    textTA.getProperties().put("vkType", 4);

    // Called after the mode flags are read, since it uses them to choose the panes.
    loadPaneModePayment();

    listView.setCellFactory(new Callback<ListView<CheckBoxCell>, ListCell<CheckBoxCell>>() {
      @Override
      public CustomCheckBoxListCell call(ListView<CheckBoxCell> listView) {
        return new CustomCheckBoxListCell();
      }
    });

    // Both collections must exist before loadLines, which clears and refills them.
    observableList = FXCollections.observableArrayList();
    m_listItems = new ArrayList<CheckBoxCell>();
    firstTime = true;
    loadLines(true);
    
    
    // Cash is the starting mode, and the style classes mark only the cash button as selected.
    typePayment = "cash";
    btn_cach.getStyleClass().remove("btn_payment");
    btn_cach.getStyleClass().add("btn_payment_selected");
    btn_cb.getStyleClass().remove("btn_payment_selected");
    btn_cb.getStyleClass().add("btn_payment");
    btn_tr.getStyleClass().remove("btn_payment_selected");
    btn_tr.getStyleClass().add("btn_payment");
    btn_free.getStyleClass().remove("btn_payment_selected");
    btn_free.getStyleClass().add("btn_payment");
    btn_cheque.getStyleClass().remove("btn_payment_selected");
    btn_cheque.getStyleClass().add("btn_payment");
    btn_cashDro.getStyleClass().remove("btn_payment_selected");
    btn_cashDro.getStyleClass().add("btn_payment");

    trScan_pane.getChildren().clear();

    m_aPaymentInfo = new ArrayList<>();

    btn_5.setText(Formats.CURRENCY.formatValue(5));
    btn_10.setText(Formats.CURRENCY.formatValue(10));
    btn_20.setText(Formats.CURRENCY.formatValue(20));
    btn_50.setText(Formats.CURRENCY.formatValue(50));
    btn_100.setText(Formats.CURRENCY.formatValue(100));
    btn_200.setText(Formats.CURRENCY.formatValue(200));

    Image imageCash = new Image(getClass().getResourceAsStream(
        "/com/telvozo/images/change.png"));
    btn_cach.setGraphic(new ImageView(imageCash));

    Image imagebCb = new Image(getClass().getResourceAsStream(
        "/com/telvozo/images/carteB.png"));
    btn_cb.setGraphic(new ImageView(imagebCb));

    Image imageTr = new Image(getClass().getResourceAsStream(
        "/com/telvozo/images/ticketResto.png"));
    btn_tr.setGraphic(new ImageView(imageTr));

    Image imageFree = new Image(getClass().getResourceAsStream(
        "/com/telvozo/images/avoir.png"));
    btn_free.setGraphic(new ImageView(imageFree));

    Image imageCheque = new Image(getClass().getResourceAsStream(
        "/com/telvozo/images/check.png"));
    btn_cheque.setGraphic(new ImageView(imageCheque));

    Image imageCashDro = new Image(getClass().getResourceAsStream(
        "/com/telvozo/images/cashdro.png"));
    btn_cashDro.setGraphic(new ImageView(imageCashDro));

    label_reste.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining));

    textTR.setOnKeyReleased(new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent event) {
        // On Enter only the digits are kept. The code is parsed, and refused when its validity
        // year is before the current year or when it is already stored. Otherwise it is stored and
        // its amount added as a payment in the current mode.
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
            // Date.getYear counts from 1900, so adding 1900 gives the calendar year.
            int year = new java.util.Date().getYear() + 1900;
            if (year > tr.getValidityYear()) {
              new NotifyWindow(
                  new JFrame(),
                  NotifyType.ERROR_NOTIFICATION,
                  "Ce ticket restaurant a été expiré.",
                  4000,
                  NPosition.BOTTOM_RIGHT);
              return;
            }
            TicketResto ticketResto = dlSales.getTicketResto(num);
            if (ticketResto == null) {
              dlSales.addTicketResto(tr);
              addPayment(tr.getAmount());
              textTR.setText("");
            } else {
              new NotifyWindow(
                  new JFrame(),
                  NotifyType.ERROR_NOTIFICATION,
                  "Ce ticket restaurant existe déjà dans la base de donnée.",
                  4000,
                  NPosition.BOTTOM_RIGHT);
            }
          } catch (BasicException ex) {
            new NotifyWindow(
                new JFrame(),
                NotifyType.ERROR_NOTIFICATION,
                "Une erreur est servenu.",
                4000,
                NPosition.BOTTOM_RIGHT);
          }
        }
      }
    });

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
          // Only 14-digit codes are looked up; other lengths are ignored and the field keeps its
          // text.
          if(num.length()==14){ 
            try {
              TicketAvoir ta = dlOrder.findTicketAvoirByBarCode(num);
              if(ta!=null){
                
                boolean used=false;
                for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
                  Integer key = entry.getKey();
                  TicketAvoir value = entry.getValue();
                  if (value.getBarCode().equals(ta.getBarCode())) {
                    used=true;
                  }
                }
                
                // A known note is accepted only if it was not scanned in this session, is not
                // marked used and has not expired. All refusals show the same expiry message and
                // clear the field.
                if(used == false && ta.isUsed()==false && new Date().before(ta.getExpirationDate())){
                  addPayment(ta.getAmount());
                  ticketAvoirs.put(index, ta);
                  textTA.setText("");
                }else{
                  new NotifyWindow(
                      new JFrame(),
                      NotifyType.ERROR_NOTIFICATION,
                      "Ce ticket Avoir a été expiré.",
                      4000,
                      NPosition.BOTTOM_RIGHT);
                  textTA.setText("");
                }

              }else{
                
                // An unknown code is turned into a new note by AvoirService, and its amount is
                // added as a payment.
                AvoirService avoirService = new AvoirService(dlOrder, m_App);
                ta =avoirService.buildAndAddTicketAvoir(num, "Avoir");
                addPayment(ta.getAmount());
                ticketAvoirs.put(index, ta);
                textTA.setText("");
                
              }
              
            } catch (BasicException ex) {
              LogToFile.log("sever", null, ex);
            } catch (SQLException ex) {
              LogToFile.log("sever", null, ex);
            }
          }
         

        }
      }
    });

    // If a stage is set, closing the window cancels a running cash-machine operation. Any
    // "cashdro" amounts already entered are then paid back out through doPaymentOnCashDro.
    if (stage != null) {
      stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
        @Override
        public void handle(WindowEvent we) {

          double toto = 0.0;
          if (cheacker != null
              && (cheacker.getState() == Worker.State.RUNNING
                  || cheacker.getState() == Worker.State.SCHEDULED)) {
            cancelCashDroSale();
          }
          for (PaymentInfo paymentInfo : m_aPaymentInfo) {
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

    bar = new ProgressBar();

    body_pane.getChildren().clear();
    body_pane.getChildren().add(keyborad_coins_pane);

    // The cash-machine client is built from the cashdro.user, cashdro.password and cashdro.ip
    // properties.
    cashDro = CashDro.getInstance(m_App.getProperties().getProperty("cashdro.user"),
        m_App.getProperties().getProperty("cashdro.password"), m_App.getProperties().getProperty("cashdro.ip"));

  }

  /**
   * Passes getResult to the main or order-tracking controller, as is_main says, and shows that
   * view.
   */
  private void validPayment() {

    if (is_main) {
      parentPane.getMainController().loadAfterPayment(getResult());
      parentPane.loadView(parentPane.getRootMain(), true);
    } else {
      parentPane.getSuiviController().loadAfterPayment(getResult());
      parentPane.loadView(parentPane.getRootSuiviOrder(), false);
    }
  }

  /**
   * Reached from the validate button. If every unpaid line is chosen, the ticket is settled and
   * control goes back to the parent. Otherwise the chosen part is saved: as a new ticket for a new
   * order, or as paid lines of the existing ticket. Storage failures are logged and shown as a
   * notice.
   */
  public void Valider() {
    try {
      listView.setDisable(false);

      if (newOrder) {

        if (paidAll()) {

          // For a new order the chosen lines are only flagged paid here; the parent controller
          // receives them through getResult.
          for (TicketLineInfo line : listChoices.values()) {
            line.setPaid(true);
          }

          validpayment = true;
          validPayment();

        } else {

          saveOrder();
          firstPayment = false;
        }

      } else {

        if (paidAll()) {
          validpayment = true;
          validPayment();

        } else {
          paidLines();
        }

      }

    } catch (BasicException | SQLException ex) {
      LogToFile.log("sever", null, ex);
      new NotifyWindow(
          new JFrame(),
          NotifyType.ERROR_NOTIFICATION,
          "L'enregistrement du paiement a échoué.",
          4000,
          NPosition.BOTTOM_RIGHT);
    }
  }

  /**
   * Compares the number of chosen line entries with the ticket's count of unpaid lines.
   */
  public boolean paidAll() {
    return ticket.getLinesNotPaidCount() == listChoices.size();
  }

  /**
   * Like validPayment, but calls loadAfterClosePayment so the parent handles a payment left
   * without validating.
   */
  public void close() {
    if (is_main) {

      parentPane.getMainController().loadAfterClosePayment(getResult());
      parentPane.loadView(parentPane.getRootMain(), true);
    } else {
      parentPane.getSuiviController().loadAfterClosePayment(getResult());
      parentPane.loadView(parentPane.getRootSuiviOrder(), false);
    }
  }

  /**
   * Refused while a cash-machine task exists in the READY, SCHEDULED or RUNNING state. Otherwise
   * it switches to cash, moves the selected style class to the cash button, shows the keypad with
   * an empty amount and hides both scan fields.
   */
  public void selectCash() {
    if (cheacker != null
        && (cheacker.getState() == Worker.State.RUNNING
            || cheacker.getState() == Worker.State.SCHEDULED
            || cheacker.getState() == Worker.State.READY)) {
      new NotifyWindow(
          new JFrame(),
          NotifyType.WARNING_NOTIFICATION,
          "veuillez annuler ou finaliser l'operation .",
          4000,
          NPosition.BOTTOM_RIGHT);

    } else {
      typePayment = "cash";
      if (btn_cach.getStyleClass().contains("btn_payment")) {
        btn_cach.getStyleClass().remove("btn_payment");
      }

      if (!btn_cach.getStyleClass().contains("btn_payment_selected")) {
        btn_cach.getStyleClass().add("btn_payment_selected");
      }

      if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
        btn_cb.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cb.getStyleClass().contains("btn_payment")) {
        btn_cb.getStyleClass().add("btn_payment");
      }

      if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
        btn_tr.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_tr.getStyleClass().contains("btn_payment")) {
        btn_tr.getStyleClass().add("btn_payment");
      }

      if (btn_free.getStyleClass().contains("btn_payment_selected")) {
        btn_free.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_free.getStyleClass().contains("btn_payment")) {
        btn_free.getStyleClass().add("btn_payment");
      }

      if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
        btn_cheque.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cheque.getStyleClass().contains("btn_payment")) {
        btn_cheque.getStyleClass().add("btn_payment");
      }

      if (btn_cashDro.getStyleClass().contains("btn_payment_selected")) {
        btn_cashDro.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cashDro.getStyleClass().contains("btn_payment")) {
        btn_cashDro.getStyleClass().add("btn_payment");
      }

      trScan_pane.getChildren().clear();

      body_pane.getChildren().clear();
      body_pane.getChildren().add(keyborad_coins_pane);
      label_price.setText("");
      textTR.setVisible(false);
      textTA.setVisible(false);
      

    }
  }

  /**
   * Same guard as selectCash. Card mode prefills the amount label with what remains, so one press
   * of the total button pays the rest.
   */
  public void selectCB() {
    if (cheacker != null
        && (cheacker.getState() == Worker.State.RUNNING
            || cheacker.getState() == Worker.State.SCHEDULED
            || cheacker.getState() == Worker.State.READY)) {
      new NotifyWindow(
          new JFrame(),
          NotifyType.WARNING_NOTIFICATION,
          "veuillez annuler ou finaliser l'operation .",
          4000,
          NPosition.BOTTOM_RIGHT);

    } else {
      typePayment = "cb";
      label_price.setText(Formats.DOUBLE.formatValue(remaining));

      if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
        btn_cach.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cach.getStyleClass().contains("btn_payment")) {
        btn_cach.getStyleClass().add("btn_payment");
      }

      if (btn_cb.getStyleClass().contains("btn_payment")) {
        btn_cb.getStyleClass().remove("btn_payment");
      }

      if (!btn_cb.getStyleClass().contains("btn_payment_selected")) {
        btn_cb.getStyleClass().add("btn_payment_selected");
      }

      if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
        btn_tr.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_tr.getStyleClass().contains("btn_payment")) {
        btn_tr.getStyleClass().add("btn_payment");
      }

      if (btn_free.getStyleClass().contains("btn_payment_selected")) {
        btn_free.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_free.getStyleClass().contains("btn_payment")) {
        btn_free.getStyleClass().add("btn_payment");
      }

      if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
        btn_cheque.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cheque.getStyleClass().contains("btn_payment")) {
        btn_cheque.getStyleClass().add("btn_payment");
      }

      if (btn_cashDro.getStyleClass().contains("btn_payment_selected")) {
        btn_cashDro.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cashDro.getStyleClass().contains("btn_payment")) {
        btn_cashDro.getStyleClass().add("btn_payment");
      }
      trScan_pane.getChildren().clear();

      body_pane.getChildren().clear();
      body_pane.getChildren().add(keyborad_coins_pane);
      textTR.setVisible(false);
      textTA.setVisible(false);

    }

  }

  /**
   * Same guard. Restaurant-ticket mode puts the focused textTR field in the scan area; its Enter
   * handler adds the payment.
   */
  public void selectTR() {
    if (cheacker != null
        && (cheacker.getState() == Worker.State.RUNNING
            || cheacker.getState() == Worker.State.SCHEDULED
            || cheacker.getState() == Worker.State.READY)) {
      new NotifyWindow(
          new JFrame(),
          NotifyType.WARNING_NOTIFICATION,
          "veuillez annuler ou finaliser l'operation .",
          4000,
          NPosition.BOTTOM_RIGHT);

    } else {
      typePayment = "ticketresto";

      if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
        btn_cach.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cach.getStyleClass().contains("btn_payment")) {
        btn_cach.getStyleClass().add("btn_payment");
      }

      if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
        btn_cb.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cb.getStyleClass().contains("btn_payment")) {
        btn_cb.getStyleClass().add("btn_payment");
      }

      if (btn_tr.getStyleClass().contains("btn_payment")) {
        btn_tr.getStyleClass().remove("btn_payment");
      }

      if (!btn_tr.getStyleClass().contains("btn_payment_selected")) {
        btn_tr.getStyleClass().add("btn_payment_selected");
      }

      if (btn_free.getStyleClass().contains("btn_payment_selected")) {
        btn_free.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_free.getStyleClass().contains("btn_payment")) {
        btn_free.getStyleClass().add("btn_payment");
      }

      if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
        btn_cheque.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cheque.getStyleClass().contains("btn_payment")) {
        btn_cheque.getStyleClass().add("btn_payment");
      }

      if (btn_cashDro.getStyleClass().contains("btn_payment_selected")) {
        btn_cashDro.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cashDro.getStyleClass().contains("btn_payment")) {
        btn_cashDro.getStyleClass().add("btn_payment");
      }

      body_pane.getChildren().clear();
      body_pane.getChildren().add(keyborad_coins_pane);
      label_price.setText("");
      trScan_pane.getChildren().clear();
      trScan_pane.getChildren().add(0, textTR);
      textTR.setVisible(true);
      textTR.requestFocus();
    }

  }

  /**
   * Same guard. Credit-note mode, typePayment "free", shows the focused textTA field, so scanned
   * notes become "Avoir" payments.
   */
  public void selectFree() {
    if (cheacker != null
        && (cheacker.getState() == Worker.State.RUNNING
            || cheacker.getState() == Worker.State.SCHEDULED
            || cheacker.getState() == Worker.State.READY)) {
      new NotifyWindow(
          new JFrame(),
          NotifyType.WARNING_NOTIFICATION,
          "veuillez annuler ou finaliser l'operation .",
          4000,
          NPosition.BOTTOM_RIGHT);

    } else {
      typePayment = "free";
      if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
        btn_cach.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cach.getStyleClass().contains("btn_payment")) {
        btn_cach.getStyleClass().add("btn_payment");
      }

      if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
        btn_cb.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cb.getStyleClass().contains("btn_payment")) {
        btn_cb.getStyleClass().add("btn_payment");
      }

      if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
        btn_tr.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_tr.getStyleClass().contains("btn_payment")) {
        btn_tr.getStyleClass().add("btn_payment");
      }

      if (btn_free.getStyleClass().contains("btn_payment")) {
        btn_free.getStyleClass().remove("btn_payment");
      }

      if (!btn_free.getStyleClass().contains("btn_payment_selected")) {
        btn_free.getStyleClass().add("btn_payment_selected");
      }

      if (btn_cheque.getStyleClass().contains("btn_payment_selected")) {
        btn_cheque.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cheque.getStyleClass().contains("btn_payment")) {
        btn_cheque.getStyleClass().add("btn_payment");
      }

      if (btn_cashDro.getStyleClass().contains("btn_payment_selected")) {
        btn_cashDro.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cashDro.getStyleClass().contains("btn_payment")) {
        btn_cashDro.getStyleClass().add("btn_payment");
      }

      trScan_pane.getChildren().clear();
      body_pane.getChildren().clear();
      body_pane.getChildren().add(keyborad_coins_pane);
      trScan_pane.getChildren().clear();
      
      trScan_pane.getChildren().add(0, textTA);
      textTA.setVisible(true);
      textTA.requestFocus();
      label_price.setText("");
    }

  }

  /**
   * Same guard. Cheque mode prefills the amount label with the remaining amount, as card mode
   * does.
   */
  public void selectCheque() {
    if (cheacker != null
        && (cheacker.getState() == Worker.State.RUNNING
            || cheacker.getState() == Worker.State.SCHEDULED
            || cheacker.getState() == Worker.State.READY)) {
      new NotifyWindow(
          new JFrame(),
          NotifyType.WARNING_NOTIFICATION,
          "veuillez annuler ou finaliser l'operation .",
          4000,
          NPosition.BOTTOM_RIGHT);

    } else {
      typePayment = "cheque";
      if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
        btn_cach.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cach.getStyleClass().contains("btn_payment")) {
        btn_cach.getStyleClass().add("btn_payment");
      }

      if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
        btn_cb.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cb.getStyleClass().contains("btn_payment")) {
        btn_cb.getStyleClass().add("btn_payment");
      }

      if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
        btn_tr.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_tr.getStyleClass().contains("btn_payment")) {
        btn_tr.getStyleClass().add("btn_payment");
      }

      if (btn_free.getStyleClass().contains("btn_payment_selected")) {
        btn_free.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_free.getStyleClass().contains("btn_payment")) {
        btn_free.getStyleClass().add("btn_payment");
      }

      if (btn_cheque.getStyleClass().contains("btn_payment")) {
        btn_cheque.getStyleClass().remove("btn_payment");
      }

      if (!btn_cheque.getStyleClass().contains("btn_payment_selected")) {
        btn_cheque.getStyleClass().add("btn_payment_selected");
      }

      if (btn_cashDro.getStyleClass().contains("btn_payment_selected")) {
        btn_cashDro.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cashDro.getStyleClass().contains("btn_payment")) {
        btn_cashDro.getStyleClass().add("btn_payment");
      }

      trScan_pane.getChildren().clear();
      body_pane.getChildren().clear();
      body_pane.getChildren().add(keyborad_coins_pane);
      label_price.setText(Formats.DOUBLE.formatValue(remaining));

    }

  }

  /**
   * This method does not use the checker guard. It acts only when cash-machine mode is not already
   * selected and cashDro.doTest() returns 1. It then shows the machine pane with the remaining
   * amount and starts a sale for it at once.
   */
  public void selectCashDro() {

    if (!typePayment.equals("cashdro") && cashDro.doTest() == 1) {

      typePayment = "cashdro";
      if (btn_cach.getStyleClass().contains("btn_payment_selected")) {
        btn_cach.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cach.getStyleClass().contains("btn_payment")) {
        btn_cach.getStyleClass().add("btn_payment");
      }

      if (btn_cb.getStyleClass().contains("btn_payment_selected")) {
        btn_cb.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_cb.getStyleClass().contains("btn_payment")) {
        btn_cb.getStyleClass().add("btn_payment");
      }

      if (btn_tr.getStyleClass().contains("btn_payment_selected")) {
        btn_tr.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_tr.getStyleClass().contains("btn_payment")) {
        btn_tr.getStyleClass().add("btn_payment");
      }

      if (btn_free.getStyleClass().contains("btn_payment_selected")) {
        btn_free.getStyleClass().remove("btn_payment_selected");
      }

      if (!btn_free.getStyleClass().contains("btn_payment")) {
        btn_free.getStyleClass().add("btn_payment");
      }

      if (btn_cheque.getStyleClass().contains("btn_payment")) {
        btn_cheque.getStyleClass().remove("btn_payment");
      }

      if (!btn_cheque.getStyleClass().contains("btn_payment")) {
        btn_cheque.getStyleClass().add("btn_payment");
      }

      if (btn_cashDro.getStyleClass().contains("btn_payment")) {
        btn_cashDro.getStyleClass().remove("btn_payment");
      }

      if (!btn_cashDro.getStyleClass().contains("btn_payment_selected")) {
        btn_cashDro.getStyleClass().add("btn_payment_selected");
      }

      montant_text.setText(Formats.DOUBLE.formatValue(remaining));
      // The pay button starts disabled when more was paid than owed.
      payButton.setDisable(
          remaining < 0 ? true : false);
      cancelButton.setDisable(true);
      finishButton.setDisable(true);
      totalIn_label.setText(Formats.CURRENCY.formatValue(0));
      totalRest_label.setText(Formats.CURRENCY.formatValue(remaining));

      body_pane.getChildren().clear();
      body_pane.getChildren().add(cashdro_pane);

      textTR.setVisible(false);
      textTA.setVisible(false);
      
      new NotifyWindow(
          new JFrame(),
          NotifyType.SUCCESS_NOTIFICATION,
          "Connexion au CashDro a réussis.",
          4000,
          NPosition.BOTTOM_RIGHT);
      doSaleOnCashDro();

    } else {
      new NotifyWindow(
          new JFrame(),
          NotifyType.WARNING_NOTIFICATION,
          "Connexion au CashDro a echoué.",
          4000,
          NPosition.BOTTOM_RIGHT);
    }
  }

  /**
   * Each digit button appends its digit to the typed amount in label_price; addTotal parses it
   * later.
   */
  public void select0() {
    label_price.setText(label_price.getText() + "0");
  }

  public void select1() {
    label_price.setText(label_price.getText() + "1");
  }

  public void select2() {
    label_price.setText(label_price.getText() + "2");
  }

  public void select3() {
    label_price.setText(label_price.getText() + "3");
  }

  public void select4() {
    label_price.setText(label_price.getText() + "4");
  }

  public void select5() {
    label_price.setText(label_price.getText() + "5");
  }

  public void select6() {
    label_price.setText(label_price.getText() + "6");
  }

  public void select7() {
    label_price.setText(label_price.getText() + "7");
  }

  public void select8() {
    label_price.setText(label_price.getText() + "8");
  }

  public void select9() {
    label_price.setText(label_price.getText() + "9");
  }

  /**
   * A point is added only after at least one character, so an amount cannot start with it.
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
   * Adds a payment of the given amount in the current mode, only while something is owed. The
   * recorded total is capped at remaining while paid keeps the full amount. Example: remaining
   * 17.50 and a 20 cash press give "Espece" total 17.50, paid 20; remaining becomes -2.50 and the
   * button reads "A rendre : 2.50".
   */
  public void addPayment(double m_dPaid) {
    // The line list is locked once a payment is entered, so the amount due cannot change under it.
    // deletePayment unlocks it when nothing is left paid.
    listView.setDisable(true);
    if (remaining > 0) {
      PaymentInfo payment = null;

      switch (typePayment) {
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
          break;

        default:
          break;
      }

      if (payment != null) {
        m_aPaymentInfo.add(payment);
      }

      loadPayment();

      label_price.setText("");
      // remaining drops by the full amount paid, not the capped total, and is rounded to cents so
      // small float errors do not leave 0.0000001 owed.
      remaining -= m_dPaid;
      remaining = round(remaining, 2);

      if (remaining > 0) {
        total_pane.getChildren().clear();
        total_pane.add(label_reste, 0, 0);
        label_reste.setText(
            "Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
        accepted = false;

      } else if (remaining < 0) {
        int printAvoir = -1;
        double totalAvoir = 0;
        double totalCash = 0;
        
        
        // Cash handed over is summed first because it can cover an overpayment by restaurant
        // ticket or credit note.
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {

          if (paymentInfo.getName().equals("Espece")) {
            totalCash += paymentInfo.getPaid();

          }
        }
        
        // a credit note is printed when the cash cannot cover the overpaid part
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
         
          // Example: a restaurant ticket with paid 10 and total 8 and no cash gives diffAvoir 2,
          // above 0, so the button offers to print a credit note instead of change.
          if (paymentInfo.getName().equals("Ticket Resto")
              && paymentInfo.getPaid() > paymentInfo.getTotal()) {
           double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
           if (totalCash < diffAvoir){
             
            printAvoir = 1;
           }
          }
          if (paymentInfo.getName().equalsIgnoreCase("avoir")
              && paymentInfo.getPaid() > paymentInfo.getTotal()) {
            double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
            if (totalCash < diffAvoir){
              printAvoir = 1;
            }
          }
        }

        total_pane.getChildren().clear();
        total_pane.add(valid_pane, 0, 0);

        if (printAvoir == 1) {

          btn_Valider.setText(
              "Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
        } else {
          btn_Valider.setText(
              "A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
        }       
        accepted = true;

      } else {
        total_pane.getChildren().clear();
        total_pane.add(valid_pane, 0, 0);
        btn_Valider.setText("Terminer");
        accepted = true;
      }
    }
  }

  /**
   * Rounds half up at the given number of decimal places, and throws for a negative count.
   * Example: round(17.499, 2) scales to 1749.9, rounds to 1750 and returns 17.5.
   */
  public static double round(double value, int places) {
    if (places < 0) {
      throw new IllegalArgumentException();
    }
    long factor = (long) Math.pow(10, places);
    value = value * factor;
    long tmp = Math.round(value);
    return (double) tmp / factor;
  }

  /**
   * Returns the live payment list, not a copy.
   */
  public List<PaymentInfo> getSelectedPayments() {
    return m_aPaymentInfo;
  }

  /**
   * Redraws one row per entered payment: name, paid amount and a delete button bound to that
   * PaymentInfo. Rows are sized from the scroll pane's preferred width minus 30.
   */
  public void loadPayment() {
    payment_pane.getChildren().clear();
    double widthPaneLoadPayment = scroll_payments.getPrefWidth() - 30;
    for (PaymentInfo paymentInfo : m_aPaymentInfo) {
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
   * Puts the paid amount back on remaining and removes the payment. An "avoir" payment also frees
   * its scanned note under the same index. The totals area is then refreshed, and a cash-machine
   * payment is paid back out by the machine.
   */
  public void deletePayment(PaymentInfo paymentInfo) {
    remaining += paymentInfo.getPaid();
    m_aPaymentInfo.remove(paymentInfo);
    
    
    if(ticketAvoirs.get(paymentInfo.getIndex()) !=null && paymentInfo.getName().equalsIgnoreCase("avoir")){
      ticketAvoirs.remove(paymentInfo.getIndex());
    }
    

    loadPayment();
    label_price.setText("");

    // The list is unlocked only when, after rounding, remaining equals the full amount due again,
    // so no payment is still counted.
    if (round(remaining, 2) == round(m_dTotal, 2)) {
      listView.setDisable(false);
    }

    if (remaining > 0) {
      total_pane.getChildren().clear();
      total_pane.add(label_reste, 0, 0);
      label_reste.setText(
          "Reste à payer : " + Formats.CURRENCY.formatValue(remaining));
      accepted = false;

    } else if (remaining < 0) {
      int printAvoir = -1;
      for (PaymentInfo paymentInfo1 : m_aPaymentInfo) {
        // This branch uses a different rule from addPayment: a credit note is offered when some
        // restaurant ticket paid at least the whole amount due.
        if ("Ticket Resto".equals(paymentInfo1.getName()) && paymentInfo1.getPaid() >= m_dTotal) {
          printAvoir = 1;
        }
      }

      total_pane.getChildren().clear();
      total_pane.add(valid_pane, 0, 0);

      if (printAvoir == 1) {

        btn_Valider.setText(
            "Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
      } else {
        btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
      }

      accepted = true;

    } else {
      total_pane.getChildren().clear();
      total_pane.add(valid_pane, 0, 0);
      btn_Valider.setText("Terminer");
      accepted = true;
    }
    if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {

      doPaymentOnCashDro(paymentInfo.getPaid());
    }

  }

  // collects the kitchen printers and the lines to send to them
  public void prepareTicketCuisine(TicketInfo newTicket) {
    printers.clear();
    productToSend.clear();
    boolean sendProduct;
    PrinterInfo printerTmp;
    ProductInfoExt productTmp;
    int found;
    TicketLineInfo linePrevious;
    for (TicketLineInfo line : newTicket.getLines()) {
      // Lines flagged as diver are left out of the kitchen print.
      if (!line.isDiver()) {
        if (!line.isNext()) {
          if (line.isMenu()) {
            sendProduct = false;
            try {
              for (ProductTicket product : line.getListProducts()) {

                if (product.getPrinterID() != -1) {

                  sendProduct = true;
                  printerTmp = dlSales.getPrinterByID(product.getPrinterID());

                  found = -1;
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

              productTmp = dlSales.getProductInfoById(line.getProductID());

              // getProductInfoById may throw BasicException; it is logged and the line is skipped
              // without stopping the loop.
              if (productTmp.getPrinterID() != -1) {
                sendProduct = true;
                line.setPrinterID(productTmp.getPrinterID());

                printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

                found = -1;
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
          } else {

            try {
              productTmp = dlSales.getProductInfoById(line.getProductID());

              if (productTmp.getPrinterID() != -1) {

                line.setPrinterID(productTmp.getPrinterID());
                productToSend.add(line);
                printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());

                found = -1;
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
          }

        } else {
          // A next line is sent as an empty placeholder with only the next flag, so the kitchen
          // print keeps the point where the order continues.
          linePrevious = new TicketLineInfo();
          linePrevious.setNext(true);
          productToSend.add(linePrevious);
        }

      }

    }

  }

  /**
   * The note buttons add a fixed amount in whatever mode is current; addPayment caps its total at
   * what remains.
   */
  public void add5() {
    addPayment(5);
  }

  public void add10() {
    addPayment(10);

  }

  public void add20() {
    addPayment(20);

  }

  public void add50() {
    addPayment(50);

  }

  public void add100() {
    addPayment(100);

  }

  public void add200() {
    addPayment(200);
  }

  /**
   * Parses the typed amount after turning a comma into a point ("12,5" becomes 12.5) and adds it
   * as a payment. In cash-machine mode the status label is shown first. An empty label does
   * nothing.
   */
  public void addTotal() {
    if (!label_price.getText().isEmpty()) {
      String str = label_price.getText();
      str = str.replace(',', '.');
      double m_dPaid = Double.parseDouble(str);
      if (typePayment.equalsIgnoreCase("cashdro")) {
        trScan_pane.getChildren().clear();
        trScan_pane.getChildren().add(loadingCashDro);
        trScan_pane.setVisible(true);
        loadingCashDro.setVisible(true);
      }

      addPayment(m_dPaid);
    }

  }

  /**
   * Slots: 0 the payments, 1 validpayment, 2 firstPayment, 3 the lines, 4 the discount percentage,
   * 5 the scanned credit notes. A new order returns all its lines; an existing one returns only
   * the chosen lines.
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
      result[3] = lines;
    }
    result[4] = discountOrder;
    result[5] = ticketAvoirs;
    
    return result;
  }

  public void insertTR() {

  }

  /**
   * Asks the cash machine to collect the amount in montant_text. Code 1 starts a daemon polling
   * task tied to the progress bar. Code -2 shows a busy notice and tries again 3 seconds later on
   * the JavaFX thread.
   */
  public void doSaleOnCashDro() {
    payButton.setDisable(true);
    cancelButton.setDisable(false);
    finishButton.setDisable(false);
    String str = montant_text.getText();
    str = str.replace(',', '.');
    double m_dPaid = Double.parseDouble(str);
    final JSONObject operationResult = cashDro.doSale(AppLocal.user.getName(), m_dPaid);

    if (operationResult.getInt("code") == 1) {

      trScan_pane.getChildren().clear();
      trScan_pane.getChildren().add(bar);
      new NotifyWindow(
          new JFrame(),
          NotifyType.SUCCESS_NOTIFICATION,
          "Commande enregistré dans CashDro.",
          1500,
          NPosition.BOTTOM_RIGHT);

      idOperationCashDro = operationResult.getString("data");

      // The bar is bound to this task's progress, and a new task replaces the old one in cheacker
      // each time.
      cheacker = new OperationCheackerSales(idOperationCashDro, "sale");
      bar.progressProperty().bind(cheacker.progressProperty());
      cheackerThread = new Thread(cheacker);
      cheackerThread.setDaemon(true);
      cheackerThread.start();

    } else if (operationResult.getInt("code") == -2) {
      // the CashDro is busy: retry in a few seconds

      Platform.runLater(new Runnable() {
        @Override
        public void run() {
          trScan_pane.getChildren().clear();
          loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");
          loadingCashDro.setText("CashDro est occupé .");

          trScan_pane.getChildren().add(loadingCashDro);
        }
      });

      if (scheduler == null) {
        scheduler = Executors.newSingleThreadScheduledExecutor();
      }
      scheduler.schedule(new Runnable() {
        @Override
        public void run() {
          Platform.runLater(new Runnable() {
            @Override
            public void run() {
              doSaleOnCashDro();
            }
          });
        }
      }, 3, TimeUnit.SECONDS);

    }
  }

  /**
   * Asks the cash machine to pay out the given amount and disables all three buttons. On success a
   * "payment" polling task starts.
   */
  public void doPaymentOnCashDro(double total) {

    payButton.setDisable(true);
    cancelButton.setDisable(true);
    finishButton.setDisable(true);
    final JSONObject operationResult = cashDro.doPayment(AppLocal.user.getName(), total);

    if (operationResult.getInt("code") == 1) {
      trScan_pane.getChildren().clear();
      trScan_pane.getChildren().add(bar);
      new NotifyWindow(
          new JFrame(),
          NotifyType.WARNING_NOTIFICATION,
          "Payement en cours .",
          4000,
          NPosition.BOTTOM_RIGHT);

      idOperationCashDro = operationResult.getString("data");

      cheacker = new OperationCheackerSales(idOperationCashDro, "payment");
      bar.progressProperty().bind(cheacker.progressProperty());
      cheackerThread = new Thread(cheacker);
      // This thread is not a daemon, so the JVM waits for the payout check to end. This matters
      // when it starts from the window-close handler.
      cheackerThread.setDaemon(false);
      cheackerThread.start();

    }

  }

  /**
   * Needs a running task in cheacker. Setting "C" first makes cancelled() cancel the machine
   * operation with nothing recorded.
   */
  public void cancelCashDroSale() {
    cancelType = "C";
    cheacker.cancel();

  }

  /**
   * Setting "F" first makes cancelled() finish the operation and record the amount kept as a
   * payment.
   */
  public void finishCashDroSale() {
    cancelType = "F";
    cheacker.cancel();
  }

}
