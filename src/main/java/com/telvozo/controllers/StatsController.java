/*
 * Builds a statistics screen that reports sales for one chosen day, week, month or year across
 * tabs: turnover and its change against the previous period, profit margin, a turnover split by
 * payment type, a line chart of turnover and orders, and ranking tables with doughnut charts for
 * categories, products, options and cashiers. A change of date or period flows through
 * updateFilterView, which sets the view and the step back to the previous period, then
 * defineDates, which fixes the start and end instants, refills the line-chart axis keys and clears
 * every tab's loaded flag, then initializeData, which has the selected tab loaded on the JavaFX
 * thread. Each tab's init method queries DataLogicStats only when its flag is false and sets the
 * flag on success, so switching back to a tab reuses its contents until the dates change. The
 * retail licence flag leaves the order-type table, the option rankings and one payment type out.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.DoughnutChart;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.events.ClickTooltip;
import com.telvozo.events.EventMouseChartLine;
import com.telvozo.format.Formats;
import com.telvozo.models.LineChartModel;
import com.telvozo.models.ProfitMargin;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.models.RankUser;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

public class StatsController implements IAppController {

    final String WORK_DONE_LABEL_FORMAT = "%.0f";

    /**
     * Calendar field constant used to step back to the previous period in initTabCA; 5 is
     * Calendar.DAY_OF_MONTH, matching the default "day" view.
     */
    private int periode = 5;
    /**
     * How many units of the periode field the comparison window reaches back, e.g. 7 days for a
     * week.
     */
    private int incrementPeriode = 1;
    /**
     * Set once from the licence in initialize; when true, the per-order-type percentage columns,
     * option tables, order-type table and the "TR" payment type are not wired up.
     */
    private boolean isVersion_RetailSale = false;

    private AppView m_App;
    private Scene m_scene;

    protected DataLogicStats dlStats;
    protected DataLogicSystem dlSystem;

    @FXML
    private ContextMenu actionMenuFilterDate;
    @FXML
    private Button btnFilterDate;
    @FXML
    private DatePicker datePickerFilter;
    @FXML
    private TabPane tabber;

    @FXML
    private StackPane paneDonuChart;
    @FXML
    private StackPane paneLineChart;
    @FXML
    private ScrollPane paneRoot;

    // Labels CA
    @FXML
    private Label turnoverLabel;
    @FXML
    private Label oldTurnoverLabel;
    @FXML
    private Label totalOrdersLabel;
    @FXML
    private Label pmValueLabel;
    @FXML
    private Label pmPercentLabel;

    // Categories
    @FXML
    private TableView tableViewCategories;
    @FXML
    private TableColumn ctg_ctvCategoryName;
    @FXML
    private TableColumn ctg_ctvQuantity;
    @FXML
    private TableColumn ctg_ctvTurnover;
    @FXML
    private TableColumn ctg_ctvPercentAtSpot;
    @FXML
    private TableColumn ctg_ctvPercentTakeAway;
    @FXML
    private TableColumn ctg_ctvPercentDelivery;

    //Products
    @FXML
    private TableView tableViewProduits;
    @FXML
    private TableColumn pdt_ctvProduitName;
    @FXML
    private TableColumn pdt_ctvCategoryName;
    @FXML
    private TableColumn pdt_ctvQuantity;
    @FXML
    private TableColumn pdt_ctvTurnover;
    @FXML
    private TableColumn pdt_ctvPercentAtSpot;
    @FXML
    private TableColumn pdt_ctvPercentTakeAway;
    @FXML
    private TableColumn pdt_ctvPercentDelivery;

    //Categories Options
    @FXML
    private TableView tableViewCategoriesOption;
    @FXML
    private TableColumn ctgOpt_ctvCategoryName;
    @FXML
    private TableColumn ctgOpt_ctvQuantity;
    @FXML
    private TableColumn ctgOpt_ctvTurnover;
    @FXML
    private TableColumn ctgOpt_ctvPercentAtSpot;
    @FXML
    private TableColumn ctgOpt_ctvPercentTakeAway;
    @FXML
    private TableColumn ctgOpt_ctvPercentDelivery;

    //Item Option
    @FXML
    private TableView tableViewItemOption;
    @FXML
    private TableColumn opt_ctvOptionName;
    @FXML
    private TableColumn opt_ctvCategoryName;
    @FXML
    private TableColumn opt_ctvQuantity;
    @FXML
    private TableColumn opt_ctvTurnover;
    @FXML
    private TableColumn opt_ctvPercentAtSpot;
    @FXML
    private TableColumn opt_ctvPercentTakeAway;
    @FXML
    private TableColumn opt_ctvPercentDelivery;

    //Users
    @FXML
    private TableView tableViewUsers;
    @FXML
    private TableColumn us_tvName;
    @FXML
    private TableColumn us_tvTurnover;
    @FXML
    private TableColumn us_tvPercentAtSpot;
    @FXML
    private TableColumn us_tvPercentTakeAway;
    @FXML
    private TableColumn us_tvPercentDelivery;

    //Type Order
    @FXML
    private TableView tableViewTypeOrder;
    @FXML
    private TableColumn to_ctvTypeOrderName;
    @FXML
    private TableColumn to_ctvTypeOrderCount;
    @FXML
    private TableColumn to_ctvTypeOrderCa;
    @FXML
    private TableColumn to_ctvTypeOrderTotal;

    @FXML
    private StackPane apPartsUsers;
    @FXML
    private StackPane apTopCategorieOptions;
    @FXML
    private StackPane apTopCategoriesContent;

    @FXML
    private ComboBox comboBoxOptions;
    @FXML
    private ComboBox comboBoxItems;
    private final String COMBOBOX_PLACEHOLDER = "Filtrer par catégorie";

    /**
     * Bound to the scroll pane's vertical position in initialize, so the pane's scroll value
     * follows this property; it starts at 0, the top.
     */
    final IntegerProperty vValueProperty = new SimpleIntegerProperty(0);
    final int steps = 5;

    /**
     * One of "day", "week", "month" or "year"; anything else falls into the "day" branches of the
     * switches below.
     */
    private String default_view = "day";
    private Date date_start = Calendar.getInstance().getTime();
    private Date date_end = Calendar.getInstance().getTime();
    /**
     * Shared, mutable helper used by both defineDates and initTabCA; each use starts with setTime,
     * so no earlier state is relied on.
     */
    private Calendar calendar_helper = Calendar.getInstance();

    /**
     * Display label to the payment identifier passed to getTurnoverByDatePaymentType; insertion
     * order is the order the queries run in.
     */
    private Map<String, String> paymentTypes = new LinkedHashMap<>();
    /**
     * Line-chart x-axis labels mapped to an epoch-millisecond anchor for each slot, rebuilt by
     * defineDates; its insertion order becomes the order of points on the chart.
     */
    private Map<String, Long> m_keysLineChart = new LinkedHashMap<>();

    private Stage m_loader;
    /**
     * Every tab loader needs this true as well as its own flag false before it queries.
     */
    private boolean is_needToUpdateView = true;

    /**
     * Per-tab "already loaded for the current dates" flags; defineDates resets all four to false
     * so the next visit to each tab reloads it.
     */
    private boolean is_tabCA_loaded = false;
    private boolean is_tabProducts_loaded = false;
    private boolean is_tabOptions_loaded = false;
    private boolean is_tabCaissier_loaded = false;

    /**
     * These must equal the tab titles exactly, because loadTabActive matches on Tab.getText() and
     * ignores any other title.
     */
    private String TEXT_TAB_CA = "CA";
    private String TEXT_TAB_PRODUCT = "Produit";
    private String TEXT_TAB_OPTION = "Option";
    private String TEXT_TAB_CAISSIER = "Caissier";

    /**
     * Needs the controls injected first; it fetches the data beans, wires table columns and
     * listeners, then computes the initial date range and loads the selected tab.
     */
    @Override
    public void initialize(AppView app, Scene scene) throws BasicException {
        this.m_App = app;
        this.m_scene = scene;

        this.dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        this.dlStats = (DataLogicStats) m_App.getBean("com.telvozo.dao.DataLogicStats");

        // A null licence leaves the retail flag false, so the full restaurant-style layout is
        // used.
        if (AppLocal.licence != null) {
            if (AppLocal.licence.equals("venteDetail")) {
                this.isVersion_RetailSale = true;
            }

        }

        // With auto-hide off the filter menu stays open after a click elsewhere; the filter
        // button's handler toggles it instead.
        this.actionMenuFilterDate.setAutoHide(false);

        this.datePickerFilter.setShowWeekNumbers(false);
        this.datePickerFilter.setValue(LocalDate.now());

        this.setButtonFilterText("Jour");

        paneRoot.vvalueProperty().bind(this.vValueProperty);

        // Order matters only for the query order, since initTabCA copies the results into a
        // HashMap before charting.
        paymentTypes.put("Espèce", "cash");
        paymentTypes.put("CB", "CB");
        paymentTypes.put("Chèque", "cheque");

        if (!isVersion_RetailSale) {
            paymentTypes.put("TR", "Ticket Resto");
        }

        paymentTypes.put("Avoir", "Avoir");
        paymentTypes.put("Cashdro", "Cashdro");
        paymentTypes.put("Debit", "Debit");

        this.paneRoot.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);

        this.turnoverLabel.setMaxWidth(Double.MAX_VALUE);
        this.turnoverLabel.setTextAlignment(TextAlignment.CENTER);

        this.pmValueLabel.setMaxWidth(Double.MAX_VALUE);
        this.pmValueLabel.setTextAlignment(TextAlignment.CENTER);

        this.pmPercentLabel.setMaxWidth(Double.MAX_VALUE);
        this.pmPercentLabel.setTextAlignment(TextAlignment.CENTER);

        // PropertyValueFactory looks up a getter or property with the given name on each row
        // object, so these strings must match the RankCategory, RankProduct, RankUser and
        // RankTypeOrder members.
        ctg_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<>("name"));
        ctg_ctvQuantity.setCellValueFactory(new PropertyValueFactory<>("quantity"));
        ctg_ctvTurnover.setCellValueFactory(new PropertyValueFactory<>("turnover"));

        // In the retail version these columns get no value factory and so show empty cells.
        if (!isVersion_RetailSale) {
            ctg_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<>("s_percentAtSpot"));
            ctg_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<>("s_percentTakeAway"));
            ctg_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<>("s_percentDelivery"));
        }

        this.tableViewCategories.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        //Products
        pdt_ctvProduitName.setCellValueFactory(new PropertyValueFactory<>("name"));
        pdt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<>("category"));
        pdt_ctvQuantity.setCellValueFactory(new PropertyValueFactory<>("quantity"));
        pdt_ctvTurnover.setCellValueFactory(new PropertyValueFactory<>("turnover"));

        if (!isVersion_RetailSale) {
            pdt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<>("s_percentAtSpot"));
            pdt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<>("s_percentTakeAway"));
            pdt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<>("s_percentDelivery"));
        }

        this.tableViewProduits.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        if (!isVersion_RetailSale) {
            ctgOpt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<>("name"));
            ctgOpt_ctvQuantity.setCellValueFactory(new PropertyValueFactory<>("quantity"));
            ctgOpt_ctvTurnover.setCellValueFactory(new PropertyValueFactory<>("turnover"));
            ctgOpt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<>("s_percentAtSpot"));
            ctgOpt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<>("s_percentTakeAway"));
            ctgOpt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<>("s_percentDelivery"));

            this.tableViewCategoriesOption.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }

        if (!isVersion_RetailSale) {
            // Items Options
            opt_ctvOptionName.setCellValueFactory(new PropertyValueFactory<>("name"));
            opt_ctvCategoryName.setCellValueFactory(new PropertyValueFactory<>("category"));
            opt_ctvQuantity.setCellValueFactory(new PropertyValueFactory<>("quantity"));
            opt_ctvTurnover.setCellValueFactory(new PropertyValueFactory<>("turnover"));
            opt_ctvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<>("s_percentAtSpot"));
            opt_ctvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<>("s_percentTakeAway"));
            opt_ctvPercentDelivery.setCellValueFactory(new PropertyValueFactory<>("s_percentDelivery"));

            this.tableViewItemOption.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }

        //Users
        us_tvName.setCellValueFactory(new PropertyValueFactory<>("name"));
        // The users table reads a preformatted string property for turnover, unlike the category
        // and product tables.
        us_tvTurnover.setCellValueFactory(new PropertyValueFactory<>("s_turnover"));

        if (!isVersion_RetailSale) {
            us_tvPercentAtSpot.setCellValueFactory(new PropertyValueFactory<>("s_percentAtSpot"));
            us_tvPercentTakeAway.setCellValueFactory(new PropertyValueFactory<>("s_percentTakeAway"));
            us_tvPercentDelivery.setCellValueFactory(new PropertyValueFactory<>("s_percentDelivery"));
        }

        this.tableViewUsers.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        //Type Order
        if (!isVersion_RetailSale) {
            to_ctvTypeOrderName.setCellValueFactory(new PropertyValueFactory<>("name"));
            // The count and turnover columns show string percentage properties, while the total
            // column shows the raw count.
            to_ctvTypeOrderCount.setCellValueFactory(new PropertyValueFactory<>("scount_percent"));
            to_ctvTypeOrderCa.setCellValueFactory(new PropertyValueFactory<>("sca_percent"));
            to_ctvTypeOrderTotal.setCellValueFactory(new PropertyValueFactory<>("count"));

            this.tableViewTypeOrder.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        }

        // The options combo re-queries option rankings for the chosen category; it exists only
        // outside the retail version.
        if (!isVersion_RetailSale) {
            this.comboBoxOptions.setPromptText(COMBOBOX_PLACEHOLDER);
            this.comboBoxOptions.valueProperty().addListener(new ChangeListener() {
                @Override
                public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                    try {
                        String cName = null;
                        if (newValue != null) {
                            cName = (String) newValue;
                        }

                        // Choosing the placeholder entry that initRankCategoriesOption puts first
                        // maps back to a null category, which asks for all options.
                        if (cName != null && cName.equals(COMBOBOX_PLACEHOLDER)) {
                            cName = null;
                        }

                        // Runs synchronously in the listener using the dates of the current view;
                        // a failure is logged and the table keeps its old rows.
                        final List<RankProduct> m_resultOptions = (List<RankProduct>) StatsController.this.dlStats.getRankOptions(date_start, date_end, cName);
                        StatsController.this.initRankOptions(m_resultOptions);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
        }

        // Same pattern for products: choosing a category name filters getRankItems, the
        // placeholder or a cleared value passes null.
        this.comboBoxItems.setPromptText(COMBOBOX_PLACEHOLDER);
        this.comboBoxItems.valueProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                try {
                    String cName = null;
                    if (newValue != null) {
                        cName = (String) newValue;
                    }

                    if (cName != null && cName.equals(COMBOBOX_PLACEHOLDER)) {
                        cName = null;
                    }

                    final List<RankProduct> m_resultProducts = (List<RankProduct>) StatsController.this.dlStats.getRankItems(date_start, date_end, cName);
                    StatsController.this.initRankProducts(m_resultProducts);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        });

        // Listen selected tab content
        this.tabber.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
            @Override
            public void changed(ObservableValue<? extends Tab> ov, Tab oldTab, Tab newTab) {
                // Switching tabs loads that tab only if it has not yet been loaded for the current
                // dates.
                loadTabActive(newTab.getText());
            }
        });

        // Dates must be defined before loading, because every loader reads date_start, date_end
        // and the loaded flags that defineDates resets.
        this.defineDates();
        this.initializeData();
    }

    /**
     * Wires the two controls that change the date filter; the button toggles the period menu and
     * the picker reloads for the picked day.
     */
    @Override
    public void initalizeAction() {
        this.btnFilterDate.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Button me = (Button) event.getSource();

                Bounds boundsInScene = StatsController.this.btnFilterDate.localToScene(StatsController.this.btnFilterDate.getBoundsInLocal());

                double x = boundsInScene.getMaxX();
                double y = boundsInScene.getMinY();

                // Opens the menu under the button, shifted 50 px left and 5 px down, or closes it
                // if it is already showing.
                if (!StatsController.this.actionMenuFilterDate.isShowing()) {
                    StatsController.this.actionMenuFilterDate.show(me, Side.BOTTOM, -50, 5);
                } else {
                    StatsController.this.actionMenuFilterDate.hide();
                }
            }
        });

        this.datePickerFilter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // A new day keeps the current view, so a week, month or year view is recomputed
                // around the picked day.
                StatsController.this.defineDates();
                StatsController.this.initializeData();

                if (!StatsController.this.datePickerFilter.isShowing()) {
                    StatsController.this.datePickerFilter.show();
                } else {
                    StatsController.this.datePickerFilter.hide();
                }
            }
        });
    }

    /**
     * Turns the picked day into the [date_start, date_end] range of the current view and prepares
     * the line-chart slots for it. Example for "week" where the first day of the week is Monday: a
     * Wednesday gives DAY_OF_WEEK 4 minus 2 = 2, so the start moves back two days to Monday, and
     * the end is six days later at end of day.
     */
    private void defineDates() {
        LocalDate datePickerValue = (LocalDate) datePickerFilter.getValue();
        Date dateCurrent = DateUtils.asDate(datePickerValue);

        // Old axis keys are dropped so a switch from, say, 24 hourly slots to 7 daily ones leaves
        // no stale points.
        m_keysLineChart.clear();
        is_needToUpdateView = true;

        // Reset so every tab reloads against the new range on its next visit.
        is_tabCA_loaded = false;
        is_tabProducts_loaded = false;
        is_tabOptions_loaded = false;
        is_tabCaissier_loaded = false;

        switch (this.default_view) {
            case "week":
                // to start at first day of week
                calendar_helper.setTime(dateCurrent);
                // The difference between today's weekday and the locale's first weekday is how
                // many days to step back.
                int dayOfWeek = calendar_helper.get(Calendar.DAY_OF_WEEK) - calendar_helper.getFirstDayOfWeek();
                calendar_helper.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
                this.date_start = calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(this.date_start);

                // Start plus six days gives a seven-day range ending on the last weekday.
                calendar_helper.add(Calendar.DAY_OF_MONTH, 6);
                DateUtils.setTimeToEndofDay(calendar_helper);

                // getTime returns a new Date, so date_end is distinct from date_start even though
                // both came from the same calendar.
                this.date_end = calendar_helper.getTime();
                DateUtils.fillDaysOfWeek(m_keysLineChart, this.date_start, this.date_end);

                break;
            case "month":
                // to start at first day of month
                calendar_helper.setTime(dateCurrent);
                // getActualMinimum and getActualMaximum follow the real length of the month, e.g.
                // 28, 29, 30 or 31 days.
                calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMinimum(Calendar.DAY_OF_MONTH));
                this.date_start = calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(this.date_start);

                // to end at last day of month
                calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMaximum(Calendar.DAY_OF_MONTH));
                DateUtils.setTimeToEndofDay(calendar_helper);
                this.date_end = calendar_helper.getTime();
                DateUtils.fillDaysOfMonth(m_keysLineChart, this.date_start, this.date_end);

                break;
            case "year":
                // to start at first day of year
                calendar_helper.setTime(dateCurrent);
                // Day 1 of the year is the range start; the axis is then filled with one key per
                // month.
                calendar_helper.set(Calendar.DAY_OF_YEAR, 1);
                this.date_start = calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(this.date_start);

                // to end at last day of year
                calendar_helper.set(Calendar.DAY_OF_MONTH, calendar_helper.getActualMaximum(Calendar.DAY_OF_YEAR));
                DateUtils.setTimeToEndofDay(calendar_helper);
                this.date_end = calendar_helper.getTime();
                DateUtils.fillMonthsOfYear(m_keysLineChart, this.date_start, this.date_end);

                break;
            case "day":
            default:
                // Cloned so start and end are two separate Date objects before each is moved to
                // the beginning or end of the day.
                this.date_start = (Date) dateCurrent.clone();
                DateUtils.setTimeToBeginningOfDay(this.date_start);

                this.date_end = (Date) dateCurrent.clone();
                DateUtils.setTimeToEndofDay(this.date_end);

                // Day view uses one key per hour, anchored on the start of the day.
                DateUtils.fillHours(m_keysLineChart, this.date_start);

                break;

        }

    }

    /**
     * Shows a modal loading window sized to the main scene; the window is built once and reused on
     * later calls.
     */
    private void openLoader() {
        if (this.m_loader == null) {
            this.m_loader = new Stage();
            // Modality and owner can only be set before a stage is first shown, which is why they
            // are set only when the stage is created.
            this.m_loader.initModality(Modality.APPLICATION_MODAL);

            this.m_loader.setWidth(this.m_scene.getWidth());
            this.m_loader.setHeight(this.m_scene.getHeight());

            this.m_loader.initOwner(this.m_scene.getWindow());

            try {
                // If the FXML or stylesheets fail to load, the error is logged and the stage is
                // left without a scene.
                Parent root_loader = FXMLLoader.load(getClass().getResource("/fx/templates/loader/popup_loader.fxml"));
                Scene scene_loader = new Scene(root_loader);
                scene_loader.getStylesheets().add("/styles/styles.css");
                scene_loader.getStylesheets().add("/styles/helpers.css");
                scene_loader.getStylesheets().add("/styles/app.css");
                // Transparent fill lets the loader layout draw its own shape over the owner
                // window.
                scene_loader.setFill(Color.TRANSPARENT);

                this.m_loader.setScene(scene_loader);
                this.m_loader.setTitle("Chargement ...");
                this.m_loader.setAlwaysOnTop(true);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }

        // Skips showing when the stage has no scene from a failed load; because m_loader is
        // already non-null, later calls do not try the load again.
        if (this.m_loader != null && this.m_loader.getScene() != null) {
            this.m_loader.show();
        }
    }

    private void closeLoader() {
        if (this.m_loader != null) {
            this.m_loader.hide();
        }
    }

    /**
     * Dispatches on the tab's title text; a title that matches none of the four constants does
     * nothing.
     */
    private void loadTabActive(String tab_name) {
        if (tab_name.equals(TEXT_TAB_CA)) {
            initTabCA();

        } else if (tab_name.equals(TEXT_TAB_PRODUCT)) {
            initTabProduct();

        } else if (tab_name.equals(TEXT_TAB_OPTION)) {
            initTabOption();

        } else if (tab_name.equals(TEXT_TAB_CAISSIER)) {
            initTabCaissier();

        }
    }

    /**
     * Fills the turnover summary, margin, payment doughnut, line chart and order counts. Any
     * exception is logged and leaves is_tabCA_loaded false, so the next visit retries.
     */
    private void initTabCA() {
        if (is_needToUpdateView && !is_tabCA_loaded) {
            try {
                BigDecimal turnover = dlStats.getTotalPaymentBetween(date_start, date_end);
                calendar_helper.setTime(date_start);
                // Moves the helper back one period with the Calendar field in periode, e.g.
                // add(DAY_OF_MONTH, -7) in week view, giving a window that ends where the current
                // one starts.
                calendar_helper.add(this.periode, -this.incrementPeriode); // Set previous period for computing the percentage

                // Previous window runs from one period before date_start up to date_start itself.
                BigDecimal oldTurnover = dlStats.getTotalPaymentBetween(calendar_helper.getTime(), date_start);

                turnoverLabel.setText(Formats.CURRENCY.formatValue(turnover));

                // This reads the retail check from AppLocal rather than the isVersion_RetailSale
                // field.
                if (!AppLocal.isVersionRetailSale()) {

                    // old turnOver
                    oldTurnoverLabel.setText(oldTurnover.compareTo(BigDecimal.ZERO) > 0
                            ? (NumericUtils.round((turnover.subtract(oldTurnover).divide(oldTurnover, 3, java.math.RoundingMode.FLOOR).doubleValue()) * 100)) + "%"
                            : (turnover.compareTo(BigDecimal.ZERO) > 0 ? "100%" : "0%"));

                    // Example: previous 100 and current 150 give (150 - 100) / 100 = 0.500 with
                    // FLOOR at 3 decimals, times 100 = 50 before NumericUtils.round and the "%"
                    // suffix; since the current turnover is higher it gets a "+" and green text.
                    // With a previous total of zero the text is "100%" (then "+100%") when there
                    // were sales, or "0%" in red when there were none.
                    if (oldTurnover.compareTo(turnover) < 0) {
                        oldTurnoverLabel.setText("+" + oldTurnoverLabel.getText());
                        oldTurnoverLabel.setStyle("-fx-text-fill: green;");
                    } else {
                        oldTurnoverLabel.setStyle("-fx-text-fill: red;");
                    }

                    // Tooltip text names the comparison period from default_view, with a generic
                    // fallback for any other view value.
                    ClickTooltip ev = new ClickTooltip(oldTurnoverLabel, "", 0, "Taux de variation par rapport "
                            + ((default_view.equals("day")) ? "à hier"
                            : (default_view.equals("week") ? "à la semaine précidente"
                            : (default_view.equals("month") ? "au mois précident"
                            : (default_view.equals("year") ? "à l'année précidente"
                            : "à la période précidente"
                            )))));

                    // The same handler is attached to enter, click and exit so it can react to
                    // each of those mouse events.
                    oldTurnoverLabel.setOnMouseEntered(ev);
                    oldTurnoverLabel.setOnMouseClicked(ev);
                    oldTurnoverLabel.setOnMouseExited(ev);
                }

                // Profit Margin
                ProfitMargin m_pm = dlStats.geProfitMarginByDate(this.date_start, this.date_end);

                // Margin amount comes straight from the ProfitMargin returned for the current
                // range.
                pmValueLabel.setText(Formats.CURRENCY.formatValue(m_pm.getValueMargin()));

                Double m_percent = NumericUtils.getPercent(Double.valueOf(turnover.doubleValue()), Double.valueOf(m_pm.getValueMargin()));
                // intValue truncates toward zero, so a percentage of 42.9 is shown as 42.
                Integer v_percent = m_percent.intValue();
                pmPercentLabel.setText(NumericUtils.formatToStringPercent(v_percent));

                // Donu Chart
                Map<String, BigDecimal> m_valuesPaymentType = new HashMap<>();
                // One query per payment type; the HashMap that receives the results does not keep
                // paymentTypes' order, so slice order follows hash order.
                for (Map.Entry<String, String> pType : paymentTypes.entrySet()) {
                    String key = pType.getKey();
                    String value = pType.getValue();

                    BigDecimal turnoverTypePayment = dlStats.getTurnoverByDatePaymentType(this.date_start, this.date_end, value);

                    m_valuesPaymentType.put(key, turnoverTypePayment);
                }

                initDonuChart(m_valuesPaymentType);

                // The list's element type depends on the view: DayDateInfo for week,
                // IntegerDateInfo for month and year, HourInfo for day, matching the casts in
                // sanitizeDataLineChart.
                List salesByView = new ArrayList();

                // LINE CHART: Statistic View : all tickets
                switch (this.default_view) {
                    case "week":
                        salesByView = dlStats.loadSatisticByWeek(this.date_start, this.date_end);
                        break;
                    case "month":
                        salesByView = dlStats.loadSatisticByMonth(this.date_start, this.date_end);
                        break;
                    case "year":
                        salesByView = dlStats.loadSatisticByYear(date_start, this.date_end);
                        break;
                    case "day":
                    default:
                        salesByView = dlStats.loadSatisticByHour(date_start, this.date_end);
                        break;
                }

                // Raw rows are first mapped onto the prefilled axis keys so slots with no sales
                // still appear.
                initLineChart(sanitizeDataLineChart(salesByView));

                // Default text stays when no rows or a zero count come back.
                totalOrdersLabel.setText("0 Commandes");
                if (!isVersion_RetailSale) {
                    // The total order count is read from the first order-type row only.
                    List<RankTypeOrder> dataTypeOrders = this.dlStats.loadSatisticOrderByType(date_start, date_end);
                    if (dataTypeOrders.size() > 0) {
                        totalOrdersLabel.setText(dataTypeOrders.get(0).getTotal() + " Commandes");
                    }

                    initRankTypeOrder(dataTypeOrders);
                } else {
                    // Retail version asks for a plain count; the label changes only when it is
                    // above zero.
                    Integer r = this.dlStats.getCountOrderByDate(this.date_start, this.date_end);
                    if (r > 0) {
                        totalOrdersLabel.setText(String.valueOf(r) + " Commandes");
                    }
                }

                // Set last, so a failure anywhere above leaves the tab marked as not loaded.
                is_tabCA_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Loads category rankings with their doughnut and the unfiltered product ranking; a failure is
     * logged and the tab retries next time.
     */
    private void initTabProduct() {
        if (is_needToUpdateView && !is_tabProducts_loaded) {
            try {
                // RankCategories
                List<RankCategory> m_resultCategories = (List<RankCategory>) dlStats.getRankCategories(this.date_start, this.date_end);

                // initRankCategories also refills the product category combo, so the category list
                // always matches the current range.
                initRankCategories(m_resultCategories);
                initPieChartCategories(m_resultCategories);

                // A null category asks for products of all categories.
                List<RankProduct> m_resultProducts = (List<RankProduct>) dlStats.getRankItems(this.date_start, this.date_end, null);
                initRankProducts(m_resultProducts);

                is_tabProducts_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Loads option rankings by category and by option; in the retail version nothing is queried
     * but the tab is still marked loaded.
     */
    private void initTabOption() {
        if (is_needToUpdateView && !is_tabOptions_loaded) {
            try {
                if (!isVersion_RetailSale) {
                    // Ranks categories
                    final List<RankCategory> m_resultCategoriesOption = (List<RankCategory>) this.dlStats.getRankCategoriesOption(this.date_start, this.date_end);

                    initRankCategoriesOption(m_resultCategoriesOption);
                    initPieChartCategoriesOption(m_resultCategoriesOption);

                    final List<RankProduct> m_resultOptions = (List<RankProduct>) this.dlStats.getRankOptions(this.date_start, this.date_end, null);
                    initRankOptions(m_resultOptions);
                }

                is_tabOptions_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Loads cashier rankings into the table and doughnut; a failure, including an unparsable
     * turnover string in initPieChartUsers, leaves the tab to retry.
     */
    private void initTabCaissier() {
        if (is_needToUpdateView && !is_tabCaissier_loaded) {
            try {
                final List<RankUser> m_resultUsers = (List<RankUser>) this.dlStats.getRankUsers(this.date_start, this.date_end);
                initRankUsers(m_resultUsers);
                initPieChartUsers(m_resultUsers);

                is_tabCaissier_loaded = true;
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Reloads whichever tab is selected; assumes a tab is selected, since getSelectedItem is cast
     * and dereferenced.
     */
    private void doSetDateOnView() {
        loadTabActive(((Tab)this.tabber.getSelectionModel().getSelectedItem()).getText());
    }

    /**
     * Starts a background thread whose only work is to post doSetDateOnView back to the JavaFX
     * thread, so the queries themselves run on the JavaFX thread after the current event finishes.
     */
    private void initializeData() {
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                // Control returns to the JavaFX thread because the loaders touch controls, which
                // must be changed only on that thread.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        doSetDateOnView();
                    }
                });
                return null;
            }
        };

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                new Thread(task).start();
            }
        });

    }

    /**
     * Builds one LineChartModel per axis key, in key order, and puts each data row's values under
     * the key its date formats to. A row whose label matches no key is dropped because replace
     * never adds an entry, and keys with no row keep the default model.
     */
    private Map<String, LineChartModel> sanitizeDataLineChart(List m_data) {
        Map<String, LineChartModel> m_series_sales = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        Calendar m_calendar = Calendar.getInstance();

        for (Map.Entry<String, Long> entry : m_keysLineChart.entrySet()) {
            String key = entry.getKey();
            Long time = entry.getValue();
            calendar.setTimeInMillis(time);

            // Each key is added before the data pass below, so that pass can replace it; the data
            // loop is repeated for every key, costing keys times rows.
            m_series_sales.put(key, new LineChartModel());

            switch (this.default_view) {
                case "week":
                    // Week rows carry a date that is formatted as a full day name ("EEEE") to
                    // match the week keys.
                    for (Iterator iterator = m_data.iterator(); iterator.hasNext();) {
                        DayDateInfo next = (DayDateInfo) iterator.next();

                        m_calendar.clear();
                        m_calendar.setTime(next.getHour());
                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "EEEE"), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }
                    break;
                case "month":

                    for (Iterator iterator = m_data.iterator(); iterator.hasNext();) {
                        IntegerDateInfo next = (IntegerDateInfo) iterator.next();

                        m_calendar.clear();
                        // Anchoring on the key's time keeps month and year from the slot, then the
                        // day-of-month comes from the row.
                        m_calendar.setTimeInMillis(time);
                        m_calendar.set(Calendar.DAY_OF_MONTH, next.getValue());

                        // Formatted with "dd", so day 5 becomes "05" to match the month keys.
                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "dd"), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }

                    break;
                case "year":
                    for (Iterator iterator = m_data.iterator(); iterator.hasNext();) {
                        IntegerDateInfo next = (IntegerDateInfo) iterator.next();

                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // Calendar months are zero-based, so a row value of 3 becomes index 2, the
                        // third month.
                        m_calendar.set(Calendar.MONTH, next.getValue() - 1);

                        m_series_sales.replace(DateUtils.formatMonth(m_calendar.getTime()), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }

                    break;
                case "day":
                default:
                    for (Iterator iterator = m_data.iterator(); iterator.hasNext();) {
                        HourInfo next = (HourInfo) iterator.next();

                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // The hour from the row is put on the slot's day, then formatted like the
                        // hourly keys.
                        m_calendar.set(Calendar.HOUR_OF_DAY, next.getHour());

                        m_series_sales.replace(DateUtils.formatHour(m_calendar.getTime()), new LineChartModel(next.getTurnover(), next.getOrders()));
                    }

                    break;
            }
        }

        return m_series_sales;
    }

    /**
     * Rebuilds the line chart from scratch with two series, turnover and order count, sharing one
     * category axis and one number axis.
     */
    private void initLineChart(Map<String, LineChartModel> m_series_sales) {

        paneLineChart.getChildren().clear();

        final CategoryAxis xAxis = new CategoryAxis();
        final NumberAxis yAxis = new NumberAxis();

        // Axis title shows the current range, built by getLabelByView.
        xAxis.setLabel(getLabelByView());

        // Raw generic construction; the axes give the String and Number types.
        LineChart<String, Number> lineChart = new LineChart(xAxis, yAxis);

        XYChart.Series<String, Number> series_turnover = new XYChart.Series();
        XYChart.Series<String, Number> series_orders = new XYChart.Series();

        // Both series get one point per key in map order, so their x positions line up.
        for (Map.Entry<String, LineChartModel> entry : m_series_sales.entrySet()) {
            String key = entry.getKey();
            LineChartModel m = entry.getValue();

            series_turnover.getData().add(new XYChart.Data(key, m.getTurnover()));
            series_orders.getData().add(new XYChart.Data(key, m.getTotal()));

        }

        // Legend is off; the turnover series is told apart by its colour set below.
        lineChart.setLegendVisible(false);

        lineChart.setPrefWidth(this.paneLineChart.getPrefWidth());
        // Series and data nodes are created when series are added to the chart, so the getNode and
        // lookup calls below must come after these adds.
        lineChart.getData().add(series_turnover);
        lineChart.getData().add(series_orders);

        // setAll replaces any chart still in the pane.
        this.paneLineChart.getChildren().setAll(lineChart);

        // Turnover line and its point symbols use one fixed colour; the orders series keeps the
        // chart's default style.
        String rgbColor = String.format("%d, %d, %d", 118, 221, 251);
        String styleLine = "-fx-stroke: " + "rgba(" + rgbColor + ", 1.0);";
        String symbolStyle = "-fx-background-color: " + "rgba(" + rgbColor + ", 1.0), whitesmoke;";
        // A LineChart series node is its path, which lookup matches through the chart-series-line
        // style class.
        series_turnover.getNode().lookup(".chart-series-line").setStyle(styleLine);

        for (XYChart.Data<String, Number> data : series_turnover.getData()) {
            Node node = data.getNode().lookup(".chart-line-symbol");
            node.setStyle(symbolStyle);

            // Turnover points show their value as currency in the hover and click popup.
            EventMouseChartLine m_event = new EventMouseChartLine(node, data.getXValue(), data.getYValue(), Formats.CURRENCY.formatValue(data.getYValue()));

            node.setOnMouseEntered(m_event);
            node.setOnMouseClicked(m_event);
            node.setOnMouseExited(m_event);
        }

        // Order points show the raw count; the cast needs the Y values produced by getTotal to be
        // Integer objects at runtime.
        for (XYChart.Data<String, Number> data : series_orders.getData()) {
            Node node = data.getNode().lookup(".chart-line-symbol");

            String m_title = String.valueOf((Integer) data.getYValue());
            EventMouseChartLine m_event = new EventMouseChartLine(node, data.getXValue(), data.getYValue(), m_title);

            node.setOnMouseEntered(m_event);
            node.setOnMouseClicked(m_event);
            node.setOnMouseExited(m_event);
        }

    }

    /**
     * Converts label-to-amount pairs into pie data in the map's iteration order; each BigDecimal
     * is narrowed to double.
     */
    private ObservableList<PieChart.Data> createDataDonuChart(Map<String, BigDecimal> data) {

        List<PieChart.Data> arrays = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> entry : data.entrySet()) {
            String key = entry.getKey();
            BigDecimal value = entry.getValue();

            arrays.add(new PieChart.Data(key, value.doubleValue()));
        }

        // Returned as a new observable list the charts can own.
        return FXCollections.observableArrayList(arrays);
    }

    /**
     * Replaces the payment-type doughnut; the second constructor argument is passed only here,
     * unlike the other doughnuts.
     */
    private void initDonuChart(Map<String, BigDecimal> data) {
        final ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);

        DoughnutChart chart = new DoughnutChart(pieChartData, true);

        // Clear first so repeated loads do not stack charts in the pane.
        paneDonuChart.getChildren().clear();
        paneDonuChart.getChildren().add(chart);

        StackPane.setAlignment(chart, Pos.CENTER);

    }

    // Categories
    private void initRankCategories(List<RankCategory> rows) {
        // Fills the categories table and builds the product filter list: the placeholder first,
        // then category names in row order. With no rows the combo is emptied entirely and shows
        // only its prompt text.
        ObservableList<RankCategory> data = FXCollections.observableArrayList(rows);

        tableViewCategories.getItems().clear();
        tableViewCategories.setItems(data);

        List<String> categories_names = new ArrayList<>();

        if (rows.size() > 0) {
            categories_names.add(COMBOBOX_PLACEHOLDER);
        }

        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            RankCategory next = (RankCategory) iterator.next();
            categories_names.add(next.getName());

        }

        comboBoxItems.getItems().clear();
        comboBoxItems.getItems().addAll(categories_names);

    }

    // Products
    private void initRankProducts(List<RankProduct> rows) {
        // Replaces the product table rows; used both for the tab load and the category filter.
        ObservableList<RankProduct> data = FXCollections.observableArrayList(rows);

        tableViewProduits.getItems().clear();
        tableViewProduits.setItems(data);
    }

    /**
     * Same as initRankCategories, but for option categories and the options combo.
     */
    private void initRankCategoriesOption(List<RankCategory> rows) {
        ObservableList<RankCategory> data = FXCollections.observableArrayList(rows);

        tableViewCategoriesOption.getItems().clear();
        tableViewCategoriesOption.setItems(data);

        List<String> categories_names = new ArrayList<>();

        if (rows.size() > 0) {
            categories_names.add(COMBOBOX_PLACEHOLDER);
        }

        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            RankCategory next = (RankCategory) iterator.next();

            categories_names.add(next.getName());

        }

        comboBoxOptions.getItems().clear();
        comboBoxOptions.getItems().addAll(categories_names);
    }

    /**
     * Replaces the option table rows; used both for the tab load and the category filter.
     */
    private void initRankOptions(List<RankProduct> rows) {
        ObservableList<RankProduct> data = FXCollections.observableArrayList(rows);

        tableViewItemOption.getItems().clear();
        tableViewItemOption.setItems(data);

    }

    /**
     * Replaces the cashier table rows.
     */
    private void initRankUsers(List<RankUser> rows) {
        ObservableList<RankUser> data = FXCollections.observableArrayList(rows);

        tableViewUsers.getItems().clear();
        tableViewUsers.setItems(data);
    }

    /**
     * Replaces the order-type rows and then hides both table scroll bars.
     */
    private void initRankTypeOrder(List<RankTypeOrder> rows) {
        ObservableList<RankTypeOrder> data = FXCollections.observableArrayList(rows);

        tableViewTypeOrder.getItems().clear();
        tableViewTypeOrder.setItems(data);

        // Both bars are looked up through CSS selectors; a lookup that finds nothing is skipped.
        hideHbarTableView((TableView) tableViewTypeOrder);
        hideVbarTableView((TableView) tableViewTypeOrder);
    }

    /**
     * Draws a doughnut of turnover per cashier, or leaves the pane empty when there are no rows.
     */
    private void initPieChartUsers(List<RankUser> rows) {
        apPartsUsers.getChildren().clear();

        // CSS and layout are applied before the chart is sized from the pane's preferred width and
        // height.
        apPartsUsers.applyCss();
        apPartsUsers.layout();

        // LinkedHashMap keeps the ranking order; two cashiers with the same name collapse into one
        // slice, the later turnover winning.
        Map<String, BigDecimal> data = new LinkedHashMap<>();
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            RankUser next = (RankUser) iterator.next();

            // Turnover arrives as text with a comma decimal separator, which BigDecimal does not
            // accept, so "12,50" becomes "12.50"; any other non-numeric text throws
            // NumberFormatException.
            String turnover = next.getTurnover().replace(",", ".");
            data.put(next.getName(), new BigDecimal(turnover));
        }

        // No chart is added for an empty ranking.
        if (data.size() > 0) {
            final ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);

            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setPrefSize(apPartsUsers.getPrefWidth(), apPartsUsers.getPrefHeight());

            apPartsUsers.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }
    }

    /**
     * Draws a doughnut of sold quantity per option category, with legend, sized from the pane;
     * duplicate names keep the last quantity.
     */
    private void initPieChartCategoriesOption(List<RankCategory> rows) {
        apTopCategorieOptions.getChildren().clear();

        Map<String, BigDecimal> data = new LinkedHashMap<>();
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            RankCategory next = (RankCategory) iterator.next();

            data.put(next.getName(), new BigDecimal(next.getQuantity()));

        }
        if (data.size() > 0) {

            final ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);

            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setLegendVisible(true);
            chart.setPrefSize(apTopCategorieOptions.getPrefWidth(), apTopCategorieOptions.getPrefHeight());

            apTopCategorieOptions.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }
    }

    /**
     * Same as initPieChartCategoriesOption for product categories, but without explicit sizing.
     */
    private void initPieChartCategories(List<RankCategory> rows) {
        apTopCategoriesContent.getChildren().clear();

        Map<String, BigDecimal> data = new LinkedHashMap<>();
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            RankCategory next = (RankCategory) iterator.next();

            data.put(next.getName(), new BigDecimal(next.getQuantity()));

        }
        if (data.size() > 0) {

            final ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);

            DoughnutChart chart = new DoughnutChart(pieChartData);
            chart.setLegendVisible(true);
            apTopCategoriesContent.getChildren().add(chart);
            StackPane.setAlignment(chart, Pos.CENTER);
        }
    }

    private void setButtonFilterText(String text) {
        this.btnFilterDate.setText(text);
    }

    /**
     * Maps the menu text to a view and the Calendar field and amount used to reach the previous
     * period: week is 7 days back, month 1 month, year 1 year, anything else 1 day.
     */
    private void updateFilterView(String newValue) {
        switch (newValue) {
            case "Semaine":
                default_view = "week";
                this.periode = 5;
                this.incrementPeriode = 7;
                break;
            case "Mois":
                default_view = "month";
                this.periode = 2;
                this.incrementPeriode = 1;
                break;
            case "Année":
                default_view = "year";
                this.periode = 1;
                this.incrementPeriode = 1;
                break;
            case "Jour":
            default:
                default_view = "day";
                this.periode = 5;
                this.incrementPeriode = 1;
                break;

        }
    }

    /**
     * Builds the x-axis title: a start-to-end range for week, month and year for month, the year
     * alone for year, and the single date for day.
     */
    private String getLabelByView() {
        String label;

        switch (this.default_view) {
            case "week":
                label = "Période : " + DateUtils.formatDay(this.date_start, "dd") + " " + DateUtils.formatMonth(this.date_start) + " " + DateUtils.formatYear(this.date_start)
                        + " - "
                        + DateUtils.formatDay(this.date_end, "dd") + " " + DateUtils.formatMonth(this.date_end) + " " + DateUtils.formatYear(this.date_end);
                break;
            case "month":
                label = "Mois : " + DateUtils.formatMonth(this.date_start) + " " + DateUtils.formatYear(this.date_start);
                break;
            case "year":
                label = "Année : " + DateUtils.formatYear(this.date_start);
                break;
            case "day":
            default:
                label = DateUtils.formatDay(this.date_end, "dd") + " " + DateUtils.formatMonth(this.date_end) + " " + DateUtils.formatYear(this.date_end);
                break;
        }

        return label;
    }

    /**
     * Applies a period chosen from the filter menu; the order matters, since defineDates reads the
     * view set by updateFilterView and initializeData reads the dates defineDates sets.
     */
    public void handleFilterType(ActionEvent event) {
        RadioMenuItem m_radio = (RadioMenuItem) event.getSource();

        // The button label takes the radio item's text, which is also the key updateFilterView
        // switches on.
        if (m_radio != null) {
            setButtonFilterText(m_radio.getText());

            updateFilterView(m_radio.getText());

            defineDates();
            initializeData();
        }
    }

    private void hideHbarTableView(TableView tableView) {
        try {
            ScrollBar scrollBarH = (ScrollBar) tableView.lookup(".scroll-bar:hotizontal");
            if (scrollBarH != null) {
                scrollBarH.setVisible(false);
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void hideVbarTableView(TableView tableView) {
        try {
            ScrollBar scrollBarV = (ScrollBar) tableView.lookup(".scroll-bar:vertical");
            if (scrollBarV != null) {
                scrollBarV.setVisible(false);
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Reloads the current view and picked day from scratch, resetting every tab's loaded flag.
     */
    @Override
    public void initializer() {
        this.defineDates();
        this.initializeData();
    }

    /**
     * Shows a tooltip at the control's top-left corner in screen coordinates and also installs it
     * as the control's tooltip.
     */
    public static void showTooltip(Stage owner, Control control, String tooltipText,
            ImageView tooltipGraphic) {
        // Scene-local point is turned into screen coordinates by adding the scene's offset in its
        // window and the window's position on screen.
        Point2D p = control.localToScene(0.0, 0.0);

        Tooltip customTooltip = new Tooltip();
        customTooltip.setText(tooltipText);
        control.setTooltip(customTooltip);
        // Auto-hide closes the tooltip when focus moves elsewhere.
        customTooltip.setAutoHide(true);

        customTooltip.show(owner,
                p.getX() + control.getScene().getX() + control.getScene().getWindow().getX(),
                p.getY() + control.getScene().getY() + control.getScene().getWindow().getY());
    }

}
