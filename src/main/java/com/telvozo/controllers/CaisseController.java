package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicDK;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.keen.OKeenProject;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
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
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.service.AvoirService;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.Toolkit;
import java.io.IOException;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JFrame;

/**
 * The cashier's home screen (/fxml/sample.fxml, in JCaissePanel): the categories, the products of the chosen
 * category, the lines of the order and its total. The first commit's pop-ups do the rest: the options of a
 * product (popUpOptionController), the bipper and the type of order (BipperSepareController), the payment
 * (popUpPaymentController), the transfer of a line to a pending order (PendingOrdersController), the reprints
 * (popUpPrint), the invoices (popUpInvoiceController), the fond of the caisse (FondCaisseController) and the
 * norm's information (InfoNormeController).
 *
 * The order to edit is the one the other screens put in AppLocal.ticket (or AppLocal.ticketLV) before showing
 * this task; none gives a new order.
 */
public class CaisseController {

    public static final String TASK_SUIVI = "com.telvozo.pos.sales.JPanelOrderSuivi";
    public static final String TASK_PLAN_TABLE = "com.telvozo.pos.sales.JPanelPlanTable";
    public static final String TASK_LIVRAISON = "com.telvozo.pos.sales.JPanelLVClient";
    public static final String TASK_CAISSE = "com.telvozo.pos.config.JCaissePanel";

    public static final String SUR_PLACE = "Sur Place";
    public static final String EMPORTER = "A Emporter";
    public static final String LIVRAISON = "En Livraison";

    @FXML
    FlowPane pane_categories;
    @FXML
    FlowPane pane_products;
    @FXML
    ListView<TicketLineInfo> list_lines;
    @FXML
    Label label_total;
    @FXML
    Label label_info;
    @FXML
    Button btn_type;

    private AppView m_App;
    private Scene scene;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private AvoirService avoirService;
    private OKeenProject m_keenProject;

    private TicketInfo ticket;
    /** true when the order was saved before (opened from another screen) */
    private boolean oldOrder;
    /** the lines added since the order was opened: those the kitchen has not had */
    private final List<TicketLineInfo> newLines = new ArrayList<>();
    private String typeOrder;

    public void init(AppView app, Scene scene) throws BasicException {
        this.scene = scene;
        setApp(app);
        list_lines.setCellFactory(view -> new ListCell<TicketLineInfo>() {
            @Override
            protected void updateItem(TicketLineInfo line, boolean empty) {
                super.updateItem(line, empty);
                if (empty || line == null) {
                    setText(null);
                } else if (line.isNext()) {
                    setText("------ suite ------");
                } else {
                    StringBuilder text = new StringBuilder(line.printMultiply() + " x " + line.printName());
                    if (line.getSizeProduct() != null) {
                        text.append(" - ").append(line.getSizeProduct());
                    }
                    text.append("   ").append(line.printValue()).append(line.isPaid() ? "  (payé)" : "");
                    if (line.getListIngredients() != null) {
                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                            text.append("\n    - ").append(ingredient.getNameSupplement());
                        }
                    }
                    if (line.getListSupplements() != null) {
                        for (OptionItemOrder option : line.getListSupplements()) {
                            text.append("\n    + ").append(option.getNameSupplement());
                        }
                    }
                    setText(text.toString());
                }
            }
        });
        loadCategories();
    }

    /**
     * The part of init without the view: the application and its data logic, a new order.
     */
    public void setApp(AppView app) {
        this.m_App = app;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlOrders = (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder");
        dlSales.setDlItems((DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems"));
        avoirService = new AvoirService(dlOrders, app);
        m_keenProject = OKeenProject.getInstance();
        newTicket();
    }

    /**
     * Shows the task: takes the order the other screens left in AppLocal, or keeps the current one.
     */
    public void load() {
        try {
            TicketInfo toEdit = AppLocal.ticket != null ? AppLocal.ticket : AppLocal.ticketLV;
            AppLocal.ticket = null;
            AppLocal.ticketLV = null;
            if (toEdit != null) {
                openOrder(toEdit);
            } else if (AppLocal.demandeLivraison) {
                AppLocal.demandeLivraison = false;
                newTicket();
                setTypeOrder(LIVRAISON);
                ticket.setAddress(AppLocal.Address_ID);
                ticket.setCustomer(dlSales.loadCustomerExt(AppLocal.Client_ID));
            }
            if (AppLocal.table != null && !oldOrder) {
                ticket.setTable(AppLocal.table);
                setTypeOrder(SUR_PLACE);
                AppLocal.table = null;
            }
            loadCategories();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        loadPanier();
    }

    // ------------------------------------------------------------------ the order

    /**
     * Starts a new order of the logged user, of the default type (setting default.modeOrder).
     */
    public void newTicket() {
        ticket = new TicketInfo();
        AppUser user = m_App.getAppUserView() != null ? m_App.getAppUserView().getUser() : AppLocal.user;
        if (user != null) {
            ticket.setUser(user.getUserInfo());
        }
        ticket.setActiveCash(m_App.getActiveCashIndex());
        ticket.setDate(new Date());
        ticket.setDiscount(0.0);
        ticket.setTypeDiscount("pourcentage");
        oldOrder = false;
        newLines.clear();
        setTypeOrder(AppLocal.modeOrder != null && !AppLocal.modeOrder.isEmpty() ? AppLocal.modeOrder : SUR_PLACE);
    }

    /**
     * Opens a saved order to add lines to it, send them to the kitchen or take its payment.
     */
    public void openOrder(TicketInfo order) {
        ticket = order;
        oldOrder = true;
        newLines.clear();
        typeOrder = order.getType() != null ? order.getType() : SUR_PLACE;
    }

    public TicketInfo getTicket() {
        return ticket;
    }

    private void setTypeOrder(String type) {
        typeOrder = type;
        ticket.setType(type);
        if (btn_type != null) {
            btn_type.setText(type);
        }
    }

    /**
     * Adds a line to the order.
     *
     * @param result the result of popUpOptionController (getResult), or null for a product without choices
     */
    public TicketLineInfo addLine(ProductInfoExt product, double price, String sizeProduct, String nameSizeProduct, Object[] result)
            throws BasicException {
        List<ItemOrderInfo> ingredients = new ArrayList<>();
        List<OptionItemOrder> supplements = new ArrayList<>();
        List<ProductTicket> products = new ArrayList<>();
        double quantity = 1;
        double discount = 0;
        String note = null;
        String labelDiscount = null;
        String placeServed = typeOrder;
        String timeServed = null;
        if (result != null) {
            ingredients = (List<ItemOrderInfo>) result[0];
            supplements = (List<OptionItemOrder>) result[1];
            quantity = (double) result[2];
            price = (double) result[3];
            products = (List<ProductTicket>) result[4];
            discount = (double) result[5];
            note = (String) result[6];
            labelDiscount = (String) result[8];
            if (result[9] != null) {
                placeServed = (String) result[9];
            }
            timeServed = (String) result[10];
        }
        TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryIDByOrderType(placeServed));
        double rate = tax != null ? tax.getRate() : 0.0;
        TicketLineInfo line = new TicketLineInfo(product, quantity, price, tax, ingredients, supplements, product.isMenu(), rate,
                products, sizeProduct, nameSizeProduct, discount, note, false, labelDiscount, placeServed, timeServed);
        line.setUnitProduct(product.getUnit() != null ? product.getUnit() : "piece");
        ticket.addLine(line);
        newLines.add(line);
        return line;
    }

    /**
     * Adds one unit of a product without choices: to its line of this order when it has one, else as a new line.
     */
    public TicketLineInfo addOne(ProductInfoExt product, double price) throws BasicException {
        for (TicketLineInfo line : newLines) {
            if (line.getProductID() == product.getID() && !line.isPaid() && !line.isNext() && line.getPrice() == price
                    && (line.getListSupplements() == null || line.getListSupplements().isEmpty())
                    && (line.getListIngredients() == null || line.getListIngredients().isEmpty())
                    && line.getListProducts().isEmpty() && line.getSizeProduct() == null && line.getNote() == null
                    && line.getDiscount() == 0.0 && typeOrder.equals(line.getPlace_served())) {
                line.setMultiply(line.getMultiply() + 1);
                return line;
            }
        }
        return addLine(product, price, null, null, null);
    }

    /**
     * The amounts without tax and of tax of each line, as the order is saved with them.
     */
    private void computeTaxes() {
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1.0 + line.getTaxRate());
                line.setHtAmount(ht);
                line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
            }
        }
    }

    private boolean isServeur() {
        return !("yes".equals(m_App.getProperties().getProperty("call.center"))
                && "client".equals(m_App.getProperties().getProperty("type.caisse")));
    }

    private boolean isYes(String key) {
        return "yes".equals(m_App.getProperties().getProperty(key));
    }

    /**
     * Saves the order as pending (a new one) or its changes (a saved one).
     *
     * @return the lines the kitchen has not had
     */
    public List<TicketLineInfo> saveOrderPending() throws Exception {
        computeTaxes();
        List<TicketLineInfo> toKitchen = new ArrayList<>(oldOrder ? newLines : ticket.getLines());
        ticket.setType(typeOrder);
        if (oldOrder) {
            dlSales.updateTicket(ticket, m_App.getInventoryLocation(), null,
                    new AppUser(ticket.getUser().getId(), ticket.getUser().getName()));
        } else {
            if (ticket.getTotal() >= 0.0) {
                ticket.resetPayments();
            }
            if (!LIVRAISON.equals(typeOrder)) {
                ticket.setAddress(-1);
            }
            dlSales.saveTicketAttente(ticket, m_App.getInventoryLocation(), isServeur());
        }
        newLines.clear();
        return toKitchen;
    }

    /**
     * Records the payment of a new order: the order is saved paid, with its payments.
     */
    public void savePaidOrder(List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketAvoirs) throws Exception {
        computeTaxes();
        ticket.setType(typeOrder);
        if (ticket.getTotal() >= 0.0) {
            ticket.resetPayments();
        }
        if (!LIVRAISON.equals(typeOrder)) {
            ticket.setAddress(-1);
        }
        ticket.setPayments(PaymentUtils.getPaymentToSave(payments, ticketAvoirs, dlOrders));
        ticket.setStatus("paid");
        dlSales.saveTicket(ticket, m_App.getInventoryLocation(), 0, isServeur(), false);
    }

    /**
     * Records the payment of lines of a saved order, and closes it.
     */
    public void savePaidLines(List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketAvoirs)
            throws Exception {
        dlSales.paidLines(lines);
        List<PaymentInfo> paymentsToSave = PaymentUtils.getPaymentToSave(payments, ticketAvoirs, dlOrders);
        ticket.setPayments(paymentsToSave);
        dlSales.addPaymentTicket(ticket, paymentsToSave);
        dlSales.paidTicketAttente(ticket, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
    }

    private void reloadLines() throws BasicException {
        List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
        lines.addAll(dlSales.getTicketLineExterne(ticket.getId()));
        ticket.setLines(lines);
    }

    // ------------------------------------------------------------------ catalog

    private String catalogType() {
        switch (typeOrder) {
            case EMPORTER:
                return "emp";
            case LIVRAISON:
                return "lv";
            default:
                return "sp";
        }
    }

    private void loadCategories() throws BasicException {
        pane_categories.getChildren().clear();
        for (final CategoryInfo category : dlSales.getRootCategories()) {
            Button button = new Button(category.getName());
            button.setPrefSize(150, 60);
            button.setWrapText(true);
            if (category.getColor() != null && !category.getColor().isEmpty()) {
                button.setStyle("-fx-background-color: " + category.getColor() + ";");
            }
            button.setOnAction(e -> {
                try {
                    loadProducts(category.getID());
                } catch (BasicException ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            });
            pane_categories.getChildren().add(button);
        }
    }

    private void loadProducts(int idCategory) throws BasicException {
        pane_products.getChildren().clear();
        for (final ProductInfoExt product : dlSales.getProductCatalogType(idCategory, catalogType())) {
            double price = priceOf(product);
            Button button = new Button(product.getName() + "\n" + Formats.CURRENCY.formatValue(price));
            button.setPrefSize(150, 80);
            button.setWrapText(true);
            if (product.getColor() != null && !product.getColor().isEmpty()) {
                button.setStyle("-fx-background-color: " + product.getColor() + ";");
            }
            button.setOnAction(e -> chooseProduct(product));
            pane_products.getChildren().add(button);
        }
    }

    private double priceOf(ProductInfoExt product) {
        if (product.isDifferent_price()) {
            switch (typeOrder) {
                case EMPORTER:
                    return product.getPrice_emp();
                case LIVRAISON:
                    return product.getPrice_lv();
                default:
                    return product.getPrice_sp();
            }
        }
        return product.getPriceSell();
    }

    private double priceOf(ProductInfoExt product, ProductSizeInfo size) {
        if (product.isDifferent_price()) {
            switch (typeOrder) {
                case EMPORTER:
                    return size.getPrice_emp();
                case LIVRAISON:
                    return size.getPrice_lv();
                default:
                    return size.getPrice_sp();
            }
        }
        return size.getPrice();
    }

    private void chooseProduct(ProductInfoExt product) {
        try {
            List<SupplementProduct> options = dlSales.getSupplementsByProduct(product.getID());
            List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProducts(product.getID());
            List<CarteOrderInfo> plats = dlSales.getCartesByItem(product.getID());
            product.setSupplements(options);
            product.setIngredients(ingredients);
            product.setCartes(plats);
            if (product.isMany_size()) {
                ProductSizeInfo size = chooseSize(product);
                if (size != null) {
                    loadPopUpOption(product, priceOf(product, size), size.getLabel_size(), size.getName());
                }
            } else if (!options.isEmpty() || !ingredients.isEmpty() || !plats.isEmpty()) {
                loadPopUpOption(product, priceOf(product), null, null);
            } else {
                addOne(product, priceOf(product));
                loadPanier();
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private ProductSizeInfo chooseSize(ProductInfoExt product) {
        List<ProductSizeInfo> sizes = new ArrayList<>();
        sizes.add(new ProductSizeInfo("junior", "junior", product.getPrice_junior(), product.getPrice_sp_junior(),
                product.getPrice_emp_junior(), product.getPrice_lv_junior(), product.getPrice_bar_junior(),
                product.getPrice_terasse_junior(), product.getPrice_happy_junior(), product.getID()));
        sizes.add(new ProductSizeInfo("senior", "senior", product.getPrice_senior(), product.getPrice_sp_senior(),
                product.getPrice_emp_senior(), product.getPrice_lv_senior(), product.getPrice_bar_senior(),
                product.getPrice_terasse_senior(), product.getPrice_happy_senior(), product.getID()));
        sizes.add(new ProductSizeInfo("mega", "mega", product.getPrice_mega(), product.getPrice_sp_mega(),
                product.getPrice_emp_mega(), product.getPrice_lv_mega(), product.getPrice_bar_mega(),
                product.getPrice_terasse_mega(), product.getPrice_happy_mega(), product.getID()));
        for (ProductSizeInfo size : product.getListSizes()) {
            String label = m_App.getProperties().getProperty("product." + size.getName());
            if (label != null && !label.isEmpty()) {
                sizes.add(size);
            }
        }
        List<String> labels = new ArrayList<>();
        for (ProductSizeInfo size : sizes) {
            labels.add(size.getLabel_size() + " - " + Formats.CURRENCY.formatValue(priceOf(product, size)));
        }
        ChoiceDialog<String> dialog = new ChoiceDialog<>(labels.get(0), labels);
        dialog.setTitle(product.getName());
        dialog.setHeaderText("Choisir la taille");
        dialog.initOwner(scene.getWindow());
        Optional<String> choice = dialog.showAndWait();
        return choice.isPresent() ? sizes.get(labels.indexOf(choice.get())) : null;
    }

    // ------------------------------------------------------------------ pop-ups

    private Stage newStage(Parent root, double width, double height) {
        Scene scenePop = new Scene(root, width, height);
        scenePop.getStylesheets().add("/styles/styles.css");
        final Stage modalStage = new Stage();
        modalStage.setScene(scenePop);
        modalStage.initOwner(scene.getWindow());
        modalStage.initModality(Modality.APPLICATION_MODAL);
        modalStage.initStyle(StageStyle.UTILITY);
        modalStage.setAlwaysOnTop(true);
        return modalStage;
    }

    private void show(final Stage modalStage, final Runnable onHidden) {
        modalStage.show();
        AppLocal.listPopUp.add(modalStage);
        modalStage.setOnHidden(event -> {
            AppLocal.listPopUp.remove(modalStage);
            if (onHidden != null) {
                onHidden.run();
            }
        });
    }

    private void loadPopUpOption(final ProductInfoExt product, double price, final String sizeProduct, final String nameSize)
            throws IOException, BasicException {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_option.fxml"));
        Parent rootNode = loader.load();
        final popUpOptionController controller = loader.getController();
        final Stage modalStage = newStage(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.9,
                AppVarUtils.getScreenDimension().getHeight() - 100);
        List<TicketLineInfo> lines = new ArrayList<>(ticket.getLines());
        controller.init(1, product, price, modalStage, m_App, new ArrayList<OptionItemOrder>(), new ArrayList<ItemOrderInfo>(),
                new ArrayList<ProductTicket>(), 0, null, null, sizeProduct, nameSize, lines, ticket.getDiscount(),
                ticket.getTypeDiscount(), null, null, lines.size(), true, typeOrder, typeOrder, null);
        show(modalStage, () -> {
            Object[] result = controller.getResult();
            if ((boolean) result[7]) {
                try {
                    addLine(product, price, sizeProduct, nameSize, result);
                } catch (BasicException ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                loadPanier();
            }
        });
    }

    public void bipper() {
        loadPopUpBipper(true, false);
    }

    private void loadPopUpBipper(boolean bipper, boolean separe) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_bipper.fxml"));
            Parent rootNode = loader.load();
            final BipperSepareController controller = loader.getController();
            double height = bipper ? 500 : 200;
            final Stage modalStage = newStage(rootNode, 400, height);
            controller.init(modalStage, scene, bipper, separe, height, false, typeOrder);
            show(modalStage, () -> {
                Object[] result = controller.getResult();
                if (!(boolean) result[3]) {
                    return;
                }
                if (bipper) {
                    ticket.setBipper((int) result[0]);
                    setTypeOrder((String) result[1]);
                    loadPanier();
                } else {
                    encaissement((boolean) result[2]);
                }
            });
        } catch (IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Pays the order: asks first whether to pay its lines apart when the setting payment.separe is "yes".
     */
    public void payer() {
        if (ticket.getLinesCount() == 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        try {
            if (oldOrder && !newLines.isEmpty()) {
                // the added lines are saved and sent to the kitchen before the payment
                List<TicketLineInfo> toKitchen = saveOrderPending();
                printKitchen((TicketInfo) ticket.clone(), toKitchen);
                reloadLines();
            }
            if (ticket.getTotal() <= 0) {
                paidOrder(ticket.getLines(), new ArrayList<PaymentInfo>(), null, false);
            } else if (isYes("payment.separe") && ticket.getLineSize() > 1) {
                loadPopUpBipper(false, true);
            } else {
                encaissement(false);
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void encaissement(boolean separe) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_payment.fxml"));
            Parent rootNode = loader.load();
            final popUpPaymentController controller = loader.getController();
            double width = AppVarUtils.getScreenDimension().getWidth() * (separe ? 0.9 : 0.6);
            final Stage modalStage = newStage(rootNode, width, 500);
            final boolean newOrder = !oldOrder;
            controller.init(m_App, separe, ticket.getTotal(), modalStage, null, dlSales, scene, ticket, newOrder, false, dlOrders, true);
            show(modalStage, () -> {
                Object[] result = controller.getResult();
                List<PaymentInfo> payments = (List<PaymentInfo>) result[0];
                List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
                Map<Integer, TicketAvoir> ticketAvoirs = (Map<Integer, TicketAvoir>) result[5];
                boolean firstPayment = (boolean) result[2];
                if (newOrder && !firstPayment) {
                    // lines paid apart were saved by the pop-up: what is left stays the order
                    ticket.setLines(lines);
                    ticket.setDiscount((double) result[4]);
                    ticket.setTypeDiscount("pourcentage");
                }
                if ((boolean) result[1]) {
                    paidOrder(lines, payments, ticketAvoirs, (boolean) result[6]);
                } else {
                    if (!newOrder) {
                        try {
                            reloadLines();
                        } catch (BasicException ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                    }
                    loadPanier();
                }
            });
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void paidOrder(List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketAvoirs,
            boolean printKitchen) {
        try {
            List<TicketLineInfo> toKitchen = new ArrayList<>(oldOrder ? newLines : ticket.getLines());
            if (oldOrder) {
                savePaidLines(lines, payments, ticketAvoirs);
            } else {
                savePaidOrder(payments, ticketAvoirs);
            }
            final TicketInfo paid = (TicketInfo) ticket.clone();
            if (isYes("open.drawer")) {
                openDrawer();
            }
            printCaisse(paid);
            if (printKitchen && !toKitchen.isEmpty()) {
                printKitchen(paid, toKitchen);
            }
            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                new Thread(() -> m_keenProject.trackOrder(paid)).start();
            }
            afterOrder();
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande encaissée.", 1500, NPosition.BOTTOM_RIGHT);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "L'encaissement n'a pas été enregistré.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Sends the order to the kitchen and keeps it pending (a new order), or saves its new lines (a saved order).
     */
    public void envoyer() {
        if (ticket.getLinesCount() == 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        try {
            List<TicketLineInfo> toKitchen = saveOrderPending();
            if (!toKitchen.isEmpty()) {
                printKitchen((TicketInfo) ticket.clone(), toKitchen);
            }
            new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Commande envoyée.", 1500, NPosition.BOTTOM_RIGHT);
            afterOrder();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "La commande n'a pas été enregistrée.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * After a saved order: a new order, or back to the screen that opened it.
     */
    private void afterOrder() {
        boolean wasOld = oldOrder;
        newTicket();
        loadPanier();
        if (wasOld && AppLocal.view != null && m_App.getAppUserView() != null) {
            String back = AppLocal.view;
            AppLocal.view = null;
            showTask(back);
        }
    }

    /**
     * Moves the chosen line (or part of it) to another pending order.
     */
    public void pendingOrders() {
        final TicketLineInfo line = list_lines.getSelectionModel().getSelectedItem();
        if (line == null || line.isNext() || line.isPaid()) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de sélectionner un article.", 1500, NPosition.BOTTOM_RIGHT);
            return;
        }
        if (line.getM_sTicket() == null) {
            // a line of the new order: the pending orders listed are the others
            line.setTicket(ticket.getId());
        }
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_pendingOrders.fxml"));
            Parent rootNode = loader.load();
            final PendingOrdersController controller = loader.getController();
            final Stage modalStage = newStage(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.6,
                    AppVarUtils.getScreenDimension().getHeight() * 0.6);
            controller.init(modalStage, m_App, line);
            show(modalStage, () -> {
                Object[] result = controller.getResult();
                if ((boolean) result[2]) {
                    try {
                        transferLine((TicketInfo) result[0], (double) result[1], line);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Article transféré.", 1500, NPosition.BOTTOM_RIGHT);
                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                    loadPanier();
                }
            });
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void transferLine(TicketInfo target, double quantity, TicketLineInfo line) throws BasicException {
        TicketLineInfo newLine = new TicketLineInfo(line);
        newLine.setMultiply(quantity);
        newLine.setTicket(target.getId());
        double ht = (newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount()) / (1 + newLine.getTaxRate());
        newLine.setHtAmount(ht);
        newLine.setTaxAmount(newLine.getPrice() * newLine.getMultiply() - newLine.getDiscount() - ht);
        target.addLine(newLine);
        boolean saved = oldOrder && !newLines.contains(line);
        boolean update = line.getMultiply() > quantity;
        if (update) {
            line.setMultiply(line.getMultiply() - quantity);
            double htLine = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(htLine);
            line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - htLine);
        } else {
            ticket.removeLine(ticket.getLines().indexOf(line));
            newLines.remove(line);
        }
        if (saved && update) {
            dlSales.changeLine(ticket, line, true);
        } else if (saved) {
            List<TicketLineInfo> removed = new ArrayList<>();
            removed.add(line);
            dlSales.updateTicket(ticket, m_App.getInventoryLocation(), removed,
                    new AppUser(ticket.getUser().getId(), ticket.getUser().getName()));
        }
        dlSales.addLineToTicket(target, newLine);
    }

    /** The reprints, duplicates and avoirs of the day's orders; a duplicate becomes the new order. */
    public void reimpression() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_print.fxml"));
            Parent rootNode = loader.load();
            final popUpPrint controller = loader.getController();
            final Stage modalStage = newStage(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7,
                    AppVarUtils.getScreenDimension().getHeight() * 0.7);
            controller.init(modalStage, m_App);
            show(modalStage, () -> {
                Object[] result = controller.getResult();
                if ((boolean) result[1] && result[0] != null) {
                    TicketInfo source = (TicketInfo) result[0];
                    newTicket();
                    for (TicketLineInfo line : source.getLines()) {
                        TicketLineInfo copy = new TicketLineInfo(line);
                        copy.setPaid(false);
                        ticket.addLine(copy);
                        newLines.add(copy);
                    }
                    ticket.setDiscount(source.getDiscount());
                    ticket.setTypeDiscount(source.getTypeDiscount());
                    if (source.getType() != null) {
                        setTypeOrder(source.getType());
                    }
                    loadPanier();
                }
            });
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void facture() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_invoice.fxml"));
            Parent rootNode = loader.load();
            popUpInvoiceController controller = loader.getController();
            Stage modalStage = newStage(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.7,
                    AppVarUtils.getScreenDimension().getHeight() * 0.8);
            controller.init(modalStage, m_App);
            show(modalStage, null);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void fondCaisse() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_fondCaisse.fxml"));
            Parent rootNode = loader.load();
            FondCaisseController controller = loader.getController();
            Stage modalStage = newStage(rootNode, 600, 400);
            controller.init(m_App, modalStage);
            show(modalStage, null);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void infoNorme() {
        if (AppLocal.licenseText == null) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Aucune licence enregistrée.", 1500, NPosition.BOTTOM_RIGHT);
            return;
        }
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_infoNorme.fxml"));
            Parent rootNode = loader.load();
            InfoNormeController controller = loader.getController();
            Stage modalStage = newStage(rootNode, AppVarUtils.getScreenDimension().getWidth() * 0.6,
                    AppVarUtils.getScreenDimension().getHeight() * 0.7);
            controller.init(modalStage, null);
            show(modalStage, null);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    // ------------------------------------------------------------------ the order's buttons

    public void deleteLine() {
        TicketLineInfo line = list_lines.getSelectionModel().getSelectedItem();
        if (line == null) {
            return;
        }
        if (oldOrder && !newLines.contains(line)) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Cet article est déjà enregistré : annulez-le depuis le suivi.", 1500, NPosition.BOTTOM_RIGHT);
            return;
        }
        ticket.removeLine(ticket.getLines().indexOf(line));
        newLines.remove(line);
        loadPanier();
    }

    public void newOrder() {
        newTicket();
        loadPanier();
    }

    /** Switches the type of a new order between on the spot and take away. */
    public void changeType() {
        if (oldOrder) {
            return;
        }
        setTypeOrder(SUR_PLACE.equals(typeOrder) ? EMPORTER : SUR_PLACE);
        pane_products.getChildren().clear();
        loadPanier();
    }

    public void showSuivi() {
        showTask(TASK_SUIVI);
    }

    public void showPlanTable() {
        showTask(TASK_PLAN_TABLE);
    }

    public void showLivraison() {
        showTask(TASK_LIVRAISON);
    }

    private void showTask(String task) {
        m_App.getAppUserView().showTask(task);
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = task;
    }

    public void loadPanier() {
        list_lines.getItems().setAll(ticket.getLines());
        label_total.setText("TOTAL " + Formats.CURRENCY.formatValue(ticket.getTotal()));
        StringBuilder info = new StringBuilder(oldOrder ? "Commande n° " + ticket.getNumero_order() : "Nouvelle commande");
        info.append(" - ").append(typeOrder);
        if (ticket.getTable() != null) {
            info.append(" - Table ").append(ticket.getTable().getNumber());
        }
        if (ticket.getBipper() > 0) {
            info.append(" - Bipper ").append(ticket.getBipper());
        }
        label_info.setText(info.toString());
        if (btn_type != null) {
            btn_type.setText(typeOrder);
        }
    }

    // ------------------------------------------------------------------ printing

    private void printCaisse(final TicketInfo order) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                PrinterHelper printer = new PrinterHelper();
                EnteteInfo entete = dlSales.getEnteteByTicket(order.getId(), order.isPaid());
                Decreaser decreaser = new Decreaser(dlSales, order.getId(), "TICKET", null, order.getNumero_order());
                printer.printCaisseTickets(order.getNumero_order(), order, entete, isYes("open.drawer"), decreaser);
                dlSales.saveNbrLines(order.getId(), printer.getNombreLignesInCammande());
                if (m_App.getProperties().getProperty("print.avoir") == null || isYes("print.avoir")) {
                    for (PaymentInfo payment : order.getPayments()) {
                        if ("Avoir".equals(payment.getName()) && payment.getTotal() < 0) {
                            Decreaser decreaserAvoir = new Decreaser(dlSales, order.getId(), "Ticket avoir", null, order.getNumero_order());
                            printer.printAvoir(-1 * payment.getTotal(), entete, avoirService.addTicketAvoir(payment.getTotal(),
                                    avoirService.getDateExpire(), payment.getOrigin(), order.getId()), decreaserAvoir);
                        }
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        });
    }

    /**
     * Prints the lines on the kitchen printers of their products (and of the products of their menus).
     */
    void printKitchen(final TicketInfo order, final List<TicketLineInfo> lines) {
        final boolean sent = oldOrder;
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                List<PrinterInfo> printers = new ArrayList<>();
                List<TicketLineInfo> productToSend = new ArrayList<>();
                for (TicketLineInfo line : lines) {
                    if (line.isDiver()) {
                        continue;
                    }
                    if (line.isNext()) {
                        TicketLineInfo next = new TicketLineInfo();
                        next.setNext(true);
                        productToSend.add(next);
                        continue;
                    }
                    boolean send = false;
                    ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
                    if (product != null && product.getPrinterID() != -1) {
                        line.setPrinterID(product.getPrinterID());
                        addPrinter(printers, dlSales.getPrinterByID(product.getPrinterID()));
                        send = true;
                    }
                    if (line.isMenu()) {
                        for (ProductTicket item : line.getListProducts()) {
                            if (item.getPrinterID() != -1) {
                                addPrinter(printers, dlSales.getPrinterByID(item.getPrinterID()));
                                send = true;
                            }
                        }
                    }
                    if (send) {
                        productToSend.add(line);
                    }
                }
                sendToKitchenDisplays(order, lines, sent);
                if (!productToSend.isEmpty()) {
                    Decreaser decreaser = new Decreaser(dlSales, order.getId(), "Ticket cuisine", null, order.getNumero_order());
                    new PrinterHelper().printKitchenTickets(order, order.getType(), printers, productToSend, null, null, null,
                            !isYes("deactive.quantity"), isYes("print.fondNoir"), isYes("separate.option"),
                            !"no".equals(m_App.getProperties().getProperty("display.numberOrder")), isYes("display.nameServeur"),
                            null, decreaser);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        });
    }

    /**
     * Hands the lines to the kitchen: its rows at the master caisse, and the kitchen displays the settings name.
     * An order saved before is handed with all its lines: added when the kitchen doesn't hold it yet, then updated.
     */
    private void sendToKitchenDisplays(TicketInfo order, List<TicketLineInfo> lines, boolean sent) throws Exception {
        TicketInfo toDisplay = (TicketInfo) order.clone();
        toDisplay.getLines().clear();
        for (TicketLineInfo line : sent ? order.getLines() : lines) {
            if (!line.isNext() && !line.isDiver()) {
                if (line.getPlace_served() == null) {
                    line.setPlace_served(order.getType());
                }
                if (line.getTime_served() == null) {
                    line.setTime_served("now");
                }
                line.setListIngredientsIN(dlSales.getIngredientsByProducts(line.getProductID()));
                toDisplay.getLines().add(line);
            }
        }
        if (toDisplay.getLines().isEmpty()) {
            return;
        }
        if ("Maitre".equals(m_App.getProperties().getProperty("model.caisse"))) {
            DataLogicDK dlDK = (DataLogicDK) m_App.getBean("com.telvozo.dao.DataLogicDK");
            dlDK.addOrderKitchen(toDisplay);
            if (sent) {
                dlDK.updateOrderKitchen(toDisplay);
            }
        }
        for (PrinterInfo display : dlSales.getDisplayKitchens()) {
            try {
                AddOrderInterface remote = (AddOrderInterface) Naming.lookup("rmi://" + display.getIp() + "/TestRMI");
                remote.addOrderKitchen(toDisplay);
                if (sent) {
                    remote.updateOrderKitchen(toDisplay);
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    private static void addPrinter(List<PrinterInfo> printers, PrinterInfo printer) {
        if (printer == null) {
            return;
        }
        for (PrinterInfo p : printers) {
            if (p.getId() == printer.getId()) {
                return;
            }
        }
        printers.add(printer);
    }

    private void openDrawer() {
        Executors.newSingleThreadExecutor().execute(() -> new PrinterHelper().openCashDrawer(null));
    }
}
