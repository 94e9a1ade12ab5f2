/*
 * Shows the pending table orders as paged grids of buttons, lets the user pick one, and runs
 * actions on the picked order: resend kitchen tickets, print a reminder ticket, edit, cancel or
 * cash it. loadTable reads the pending tickets and builds one GridPane per page of twelve buttons.
 * chooseTable then stores the picked order in currentOrder and loads its lines, and every action
 * reads that field. Payment and cancel views are loaded from FXML into the parent pane, and the
 * loadAfter methods take their results. Paying or cancelling ends in loadTable, which clears the
 * selection.
 */
package com.telvozo.controllers.tabletto;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.service.AvoirService;

import fr.brivevio.norm.beans.EnteteInfo;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import javax.swing.JFrame;

public class SuiviOrderTablettoController {

  @FXML GridPane pane_table;
  @FXML Button next_btn;
  @FXML Button previous_btn;
  @FXML Button btn_reclame;
  @FXML Button btn_cancel;
  @FXML Button btn_maj;
  @FXML Button btn_print;
  @FXML Button btn_encaisser;

  private AppView m_App;
  private DataLogicSales dlSales;
  private List<TicketInfo> orders;
  private TablettoController parentPane;
  /**
   * Button size in pixels, computed in loadTable from the screen size and the grid dimensions.
   */
  private int widthTable;
  private int heightTable;
  private int supportTable;
  private GridPane[] panesTable;
  /**
   * Index of the page now shown in pane_table, kept between 0 and numberPageTable - 1 by nextTable
   * and previousTable.
   */
  private int pageTable;
  /**
   * indexTable, columnTable and rowTable form the fill cursor (page, column, row) shared by
   * loadTable and nextStep_Table while buttons are placed.
   */
  private int indexTable;
  private int columnTable;
  private int rowTable;
  /**
   * Each page holds 3 columns by 4 rows, so 12 orders per page.
   */
  private static int numberColumnTable = 3;
  private static int numberRowTable = 4;
  private int numberPageTable;
  /**
   * Stays null until a table button is chosen. loadTable resets it, so actions that check it do
   * nothing before a new choice.
   */
  private TicketInfo currentOrder;
  /**
   * Printers for a kitchen reprint, rebuilt by prepareReclame with no two entries sharing an id.
   */
  private List<PrinterInfo> printers;
  private DataLogicOrder dlOrders;
  /**
   * Order id to button, used by chooseTable to clear the highlight on every button.
   */
  private HashMap<String, Button> btnTables;
  /**
   * True only when the payment.separe property is exactly "yes". An absent property or any other
   * value gives false.
   */
  private boolean paymentSepare;

  public void init(TablettoController parentPane, AppView m_App) throws BasicException {
    this.m_App = m_App;
    this.supportTable = numberColumnTable * numberRowTable;
    printers = new ArrayList<>();
    if (m_App.getProperties().getProperty("payment.separe") != null
        && "yes".equals(m_App.getProperties().getProperty("payment.separe"))) {
      paymentSepare = true;
    } else {
      paymentSepare = false;
    }
    this.parentPane = parentPane;
    btnTables = new HashMap<>();
    this.dlSales = (DataLogicSales) m_App.getBean(DataLogicSales.class.getName());
    dlOrders = (DataLogicOrder) m_App.getBean(DataLogicOrder.class.getName());
    btn_reclame.setAlignment(Pos.CENTER);
    btn_reclame.setText("R\nE\nC\nL\nA\nM\nE\nR");
    next_btn.setText(">>");
    previous_btn.setText("<<");
    // Run last, because loadTable needs dlSales and the FXML buttons set above.
    loadTable();
  }

  /**
   * Rebuilds the whole grid from the store. Buttons, pages and the selection are discarded and
   * recreated, so state from an earlier load does not survive.
   */
  public void loadTable() throws BasicException {
    currentOrder = null;
    pane_table.getChildren().clear();
    orders = dlSales.loadTicketAttenteTable();
    btnTables.clear();
    int sizeTables = orders.size();
    if (sizeTables > 0) {
      // Width is split evenly over 3 columns, and height uses 60% of the screen over 4 rows. A
      // 1920x1080 screen gives 640x162 buttons.
      this.widthTable = (int) AppVarUtils.getScreenDimension().getWidth() / numberColumnTable;
      this.heightTable = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.6) / numberRowTable;
      // Pages are rounded up. 13 orders give ceil(13/12) = 2 pages, and 12 orders give 1.
      this.numberPageTable = (int) Math.ceil((double) sizeTables / supportTable);
      panesTable = new GridPane[numberPageTable];
      indexTable = 0;
      rowTable = 0;
      columnTable = 0;
      for (int i = 0; i < numberPageTable; i++) {
        panesTable[i] = new GridPane();
        panesTable[i].setHgap(2);
        panesTable[i].setVgap(2);
      }
      for (TicketInfo order : orders) {
        Button btnTable = new Button("Table " + order.getTable().getNumber() + "\n" + order.printTotalOrder());
        btnTable.setPrefWidth(widthTable);
        btnTable.setPrefHeight(heightTable);
        btnTable.setWrapText(true);
        btnTable.getStyleClass().add("bg-4a90e2");
        btnTable.getStyleClass().add("text-size");
        btnTables.put(order.getId(), btnTable);
        // The handler keeps this button and this order, so a click selects exactly the order
        // shown. A load failure is only logged.
        btnTable.setOnAction(
            new EventHandler<ActionEvent>() {
              @Override
              public void handle(ActionEvent event) {
                try {
                  chooseTable(btnTable, order);
                } catch (BasicException ex) {
                  LogToFile.log("sever", null, ex);
                }
              }
            });
        // Place the button at the cursor, then advance the cursor row by row.
        panesTable[indexTable].add(btnTable, columnTable, rowTable);
        nextStep_Table();
      }
      // True only when the last page is partly filled. With 13 orders the cursor ends at page 1,
      // column 1, row 0, and the loop adds 11 bordered empty buttons to fill the 12 cells. With
      // exactly 12 orders indexTable equals numberPageTable and nothing is added.
      if (indexTable < numberPageTable) {
        // Ends once rowTable reaches 4, which is past the last row.
        while (rowTable < numberRowTable && columnTable < numberColumnTable) {
          Button btnEmpty = new Button();
          btnEmpty.setPrefWidth(widthTable);
          btnEmpty.setPrefHeight(heightTable);
          btnEmpty.getStyleClass().add("border_4a90e2");
          panesTable[indexTable].add(btnEmpty, columnTable, rowTable);
          if (columnTable < numberColumnTable - 1) {
            columnTable++;
          } else {
            rowTable++;
            columnTable = 0;
          }
        }
      }
      // Show the first page.
      pageTable = 0;
      pane_table.add(panesTable[pageTable], 0, 0);
      btn_reclame.setDisable(false);
      btn_cancel.setDisable(false);
      btn_maj.setDisable(false);
      btn_print.setDisable(false);
      btn_encaisser.setDisable(false);
    } else {
      Label messageTable = new Label("Aucune commande en attente");
      messageTable.setAlignment(Pos.CENTER);
      messageTable.getStyleClass().add("text-white");
      messageTable.getStyleClass().add("text-size-20");
      pane_table.add(messageTable, 0, 0);
      btn_reclame.setDisable(true);
      btn_cancel.setDisable(true);
      btn_maj.setDisable(true);
      btn_print.setDisable(true);
      btn_encaisser.setDisable(true);
    }
    // The page arrows appear only when there are more than 12 orders.
    if (supportTable < sizeTables) {
      previous_btn.setVisible(true);
      next_btn.setVisible(true);
    } else {
      previous_btn.setVisible(false);
      next_btn.setVisible(false);
    }
  }

  /**
   * Moves the fill cursor left to right, then down. After the last cell (column 2, row 3) it
   * starts page indexTable + 1 at the top-left.
   */
  private void nextStep_Table() {
    if (columnTable == (numberColumnTable - 1) && rowTable == (numberRowTable - 1)) {
      indexTable++;
      rowTable = 0;
      columnTable = 0;
    } else {
      if (columnTable < (numberColumnTable - 1)) {
        columnTable++;
      } else {
        rowTable++;
        columnTable = 0;
      }
    }
  }

  /**
   * Does nothing on the last page. The same holds for previousTable on page 0.
   */
  public void nextTable() {
    if (pageTable < numberPageTable - 1) {
      pageTable++;
      pane_table.getChildren().clear();
      pane_table.add(panesTable[pageTable], 0, 0);
    }
  }

  public void previousTable() {
    if (pageTable > 0) {
      pageTable--;
      pane_table.getChildren().clear();
      pane_table.add(panesTable[pageTable], 0, 0);
    }
  }

  /**
   * Makes the order current and fills it with fresh lines from the store: its own lines followed
   * by its external lines. Then it moves the orange highlight to this button alone.
   */
  private void chooseTable(Button btnTable, TicketInfo order) throws BasicException {
    currentOrder = order;
    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
    lines.addAll(linesExterne);
    currentOrder.setLines(lines);
    // Reset every button to blue first, so only one button is highlighted.
    for (Button btn : btnTables.values()) {
      if (btn.getStyleClass().contains("bg-f5a623")) {
        btn.getStyleClass().remove("bg-f5a623");
      }
      if (!btn.getStyleClass().contains("bg-4a90e2")) {
        btn.getStyleClass().add("bg-4a90e2");
      }
    }
    if (btnTable.getStyleClass().contains("bg-4a90e2")) {
      btnTable.getStyleClass().remove("bg-4a90e2");
    }
    if (!btnTable.getStyleClass().contains("bg-f5a623")) {
      btnTable.getStyleClass().add("bg-f5a623");
    }
  }

  /**
   * Opens the main editing view on the chosen order. Does nothing when no order is chosen.
   */
  public void updateOrder() {
    if (currentOrder != null) {
      parentPane.getMainController().loadMAJOrder(currentOrder);
      parentPane.loadView(parentPane.getRootMain(), true);
    }
  }

  /**
   * Loads the payment view and starts it with the current order and its total. The view is then
   * shown through the parent pane. Needs a non-null currentOrder. A load failure is only logged.
   */
  private void showViewPayment(boolean separe) {
    try {
      FXMLLoader loader = new FXMLLoader();
      Parent rootNode =
          loader.load(getClass().getResourceAsStream("/fx/templates/tabletto/view_payment.fxml"));
      PaymentTablettoController controller = loader.getController();
      Scene scenePop =
          new Scene(
              rootNode,
              AppVarUtils.getScreenDimension().getWidth(),
              AppVarUtils.getScreenDimension().getHeight() - 100);
      scenePop.getStylesheets().add("/styles/styles.css");
      controller.init(
          m_App, parentPane, separe, currentOrder.getTotal(), currentOrder, false, false);
      parentPane.loadView(rootNode, true);
    } catch (IOException ex) {
      LogToFile.log("sever", null, ex);
    }
  }

  /**
   * Opens the payment view only when valid is true, passing separe on.
   */
  public void loadAfterSeparement(boolean separe, boolean valid) throws IOException {
    if (valid) {
      showViewPayment(separe);
    }
  }

  /**
   * Needs a chosen order with lines. When the total is positive and some lines are unpaid, it
   * opens the split view if splitting is on and more than one line is unpaid, and the payment view
   * otherwise. In any other case the order is closed at once with no payments. For example, a
   * total of 0 with two lines goes straight to encaisserOrder(lines, null, null).
   */
  public void encaisser() {
    if (currentOrder != null && currentOrder.getLinesCount() > 0) {
      if (currentOrder.getTotal() > 0 && currentOrder.getLinesNoPaidCount() > 0) {
        if (paymentSepare && currentOrder.getLinesNoPaidCount() > 1) {
          try {
            FXMLLoader loader = new FXMLLoader();
            Parent rootNode =
                loader.load(
                    getClass().getResourceAsStream("/fx/templates/tabletto/view_paymentSepare.fxml"));
            SepareTeblettoController controller = loader.getController();
            Scene scenePop =
                new Scene(
                    rootNode,
                    AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight() - 100);
            scenePop.getStylesheets().add("/styles/styles.css");
            controller.init(parentPane, false);
            parentPane.loadView(rootNode, true);
          } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
          }
        } else {
          showViewPayment(false);
        }
      } else {
        encaisserOrder(currentOrder.getLines(), null, null);
      }
    }
  }

  /**
   * Steps run in this order: mark the lines paid, record the payments on the ticket, close the
   * pending ticket for this location and user, print any credit notes, then reload the grid. A
   * BasicException is logged and skips the later steps, including the reload.
   */
  public void encaisserOrder(
      List<TicketLineInfo> lines,
      List<PaymentInfo> payments,
      Map<Integer, TicketAvoir> ticketAvoirs) {
    try {
      List<PaymentInfo> paymentsTosave;
      if (payments != null) {
        // Payments are converted by PaymentUtils together with the credit notes used.
        paymentsTosave = PaymentUtils.getPaymentToSave(payments, ticketAvoirs, dlOrders);
      } else {
        // Without payments an empty list is recorded, and no credit note can be printed.
        paymentsTosave = new ArrayList<>();
      }
      dlSales.paidLines(lines);
      dlSales.addPaymentTicket(currentOrder, paymentsTosave);
      dlSales.paidTicketAttente(
          currentOrder, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
      // Credit notes print when print.avoir is absent or is "yes".
      if (m_App.getProperties().getProperty("print.avoir") == null
          || "yes".equals(m_App.getProperties().getProperty("print.avoir"))) {
        for (PaymentInfo paymentInfo : paymentsTosave) {
          if (paymentInfo.getName().equals("Avoir")) {
            // A negative "Avoir" payment is money owed back to the customer. Its amount prints as
            // a positive value, so -7.5 prints as 7.5. The note is registered through AvoirService
            // with its origin and the order id.
            if (paymentInfo.getTotal() < 0.0) {
              PrinterHelper printer = new PrinterHelper();
              MarqueNFC marqueNF = dlSales.getMarqueNF();
              EnteteInfo entetTicket =
                  new EnteteInfo(
                      "",
                      "0",
                      "5.0.01",
                      0,
                      marqueNF.getCompany(),
                      marqueNF.getAdresse1(),
                      marqueNF.getZipCode(),
                      marqueNF.getCity(),
                      marqueNF.getCountry(),
                      marqueNF.getSiret(),
                      marqueNF.getCodeNAF(),
                      marqueNF.getIntraTVA(),
                      currentOrder.getDate(),
                      "Commande",
                      currentOrder.getLinesCount(),
                      currentOrder.getId(),
                      AppLocal.header,
                      AppLocal.footer,
                      "pending",
                      "");
              AvoirService avoirService = new AvoirService(dlOrders, m_App);
              // The credit note expires one month from now.
              Date experationDate = new Date();
              java.util.Calendar cal = java.util.Calendar.getInstance();
              cal.setTime(experationDate);
              cal.add(Calendar.MONTH, 1); // Add one month
              printer.printAvoir(
                  -1.0 * paymentInfo.getTotal(),
                  entetTicket,
                  avoirService.addTicketAvoir(
                      paymentInfo.getTotal(),
                      cal.getTime(),
                      paymentInfo.getOrigin(),
                      currentOrder.getId()),
                  null);
            }
          }
        }
      }
      // Reloading drops the paid order from the grid and clears currentOrder.
      loadTable();
    } catch (BasicException e) {
      LogToFile.log("sever", null, e);
    }
  }

  /**
   * The result array is read by position: 0 holds the payments, 1 the validation flag, 3 the lines
   * to mark paid, and 5 the credit notes by key. The casts are unchecked, so a different layout
   * fails with ClassCastException. Nothing happens when the flag is false.
   */
  public void loadAfterPayment(Object[] result) {
    if ((boolean) result[1]) {
      if ((boolean) result[1]) {
        List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
        List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
        Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
        encaisserOrder(lines, m_aPaymentInfo, ticketsAvoirs);
      }
    }
  }

  /**
   * When the payment view reports no validation in result[1], the lines are re-read so the current
   * order matches the store again.
   */
  public void loadAfterClosePayment(Object[] result) {
    boolean close = !(boolean) result[1];
    if (close) {
      try {
        reloadTicket();
      } catch (BasicException ex) {
        LogToFile.log("sever", null, ex);
      }
    }
  }

  /**
   * Same line loading as chooseTable, without changing the highlight. Needs a non-null
   * currentOrder.
   */
  public void reloadTicket() throws BasicException {
    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
    lines.addAll(linesExterne);
    currentOrder.setLines(lines);
  }

  /**
   * Collects the printers that should get a reprint, for each line not flagged by isNext. A menu
   * line adds the printer of each component product and of the menu product itself. Any other line
   * adds only its product's printer. A printer id of -1 means no printer. A lookup error is logged
   * and the loop goes on with the next line.
   */
  public void prepareReclame() {
    printers.clear();
    for (TicketLineInfo line : currentOrder.getLines()) {
      if (!line.isNext()) {
        if (line.isMenu()) {
          try {
            for (ProductTicket product : line.getListProducts()) {
              ProductInfoExt pro = dlSales.getProductInfoById(product.getId());

              if (pro.getPrinterID() != -1) {
                PrinterInfo printerTmp = dlSales.getPrinterByID(pro.getPrinterID());
                // Linear search by id, so a printer shared by several products is added once.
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
            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
            if (productTmp.getPrinterID() != -1) {
              // Only in this menu branch is the line given its product's printer id before
              // printing.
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
          } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
          }
        } else {
          try {
            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
            if (productTmp.getPrinterID() != -1) {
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
          } catch (BasicException ex) {
            LogToFile.log("sever", null, ex);
          }
        }
      }
    }
  }

  /**
   * Rebuilds the printer list, then prints the current order to those printers. Nothing is printed
   * when no order is chosen.
   */
  public void reclameOrder() {
    if (currentOrder != null) {
      prepareReclame();
      PrinterHelper printer = new PrinterHelper();
      printer.printOrder(currentOrder, printers, null);
    }
  }

  /**
   * Builds a header from the stored company details and the order's date, line count and id, then
   * prints a reminder ticket with the order number. A failed header lookup is logged and nothing
   * prints.
   */
  public void print() {
    try {
      if (currentOrder != null) {
        MarqueNFC marqueNF = dlSales.getMarqueNF();
        EnteteInfo enteteTicket =
            new EnteteInfo(
                "",
                "0",
                "5.0.01",
                0,
                marqueNF.getCompany(),
                marqueNF.getAdresse1(),
                marqueNF.getZipCode(),
                marqueNF.getCity(),
                marqueNF.getCountry(),
                marqueNF.getSiret(),
                marqueNF.getCodeNAF(),
                marqueNF.getIntraTVA(),
                currentOrder.getDate(),
                "Commande",
                currentOrder.getLinesCount(),
                currentOrder.getId(),
                AppLocal.header,
                AppLocal.footer,
                "pending",
                "");
        PrinterHelper printer = new PrinterHelper();
        printer.printRappelTickets(
            currentOrder.getNumero_order(), currentOrder, enteteTicket, 0, null);
      }
    } catch (BasicException ex) {
      LogToFile.log("sever", null, ex);
    }
  }

  /**
   * Opens the cancel view for the chosen order. Its result arrives through loadAfterCancel.
   */
  public void cancelOrder() {
    if (currentOrder != null) {
      try {
        FXMLLoader loader = new FXMLLoader();
        Parent rootNode =
            loader.load(
                getClass().getResourceAsStream("/fx/templates/tabletto/view_cancel.fxml"));
        CancelTeblettoController controller = loader.getController();
        Scene scenePop =
            new Scene(
                rootNode,
                AppVarUtils.getScreenDimension().getWidth(),
                AppVarUtils.getScreenDimension().getHeight() - 100);
        scenePop.getStylesheets().add("/styles/styles.css");
        controller.init(parentPane);
        parentPane.loadView(rootNode, true);
      } catch (IOException ex) {
        LogToFile.log("sever", null, ex);
      }
    }
  }

  /**
   * Cancels the pending order with the given reason and the parent's user id, reloads the grid,
   * then shows a success notice for 1500 ms. Needs a non-null currentOrder. On a SQL or data error
   * the failure is logged and neither the reload nor the notice happens.
   */
  public void loadAfterCancel(String raison) {
    try {
      dlSales.cancelOrderPending(currentOrder, raison, parentPane.getUser().getId());
      loadTable();
      new NotifyWindow(
          new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
    } catch (SQLException | BasicException ex) {
      LogToFile.log("sever", null, ex);
    }
  }
}
