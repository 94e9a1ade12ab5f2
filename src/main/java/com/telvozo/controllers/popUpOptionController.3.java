package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class popUpOptionController {

    @FXML
    TextField quantity_label;
    @FXML
    GridPane grid_main;
    @FXML
    GridPane grid_discount;
    @FXML
    GridPane grid_comment;
    @FXML
    Button discount5;
    @FXML
    Button discount10;
    @FXML
    Button discount15;
    @FXML
    Button discount20;
    @FXML
    Button discount50;
    @FXML
    Button offert;
    @FXML
    Button offert_youfid;
    @FXML
    Button offert_employe;
    @FXML
    Button button_close;
    @FXML
    Button btn_previous;
    @FXML
    Button next_btn;
    @FXML
    Label label_option;

    private Object[] result;

    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;

    private DataLogicSales dlSales;
    private double multiply;
    private List<SupplementProduct> options;
    private ProductInfoExt product;
    private String unit;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> plats;
    private double priceSell;
    private double discountValue;
    private String labelDiscount;
    private String noteValue;
    private boolean valid;
    private String lastView;
    private boolean callOptions;
    private int[] maxLigne;
    private double widthOptions;
    private double heightOption;

    private int index;
    private int NumberTotalOption;// nombre d'option
    private int numberPage;
    private String[] namePrevious;
    private String[] nameNext;
    private int page;
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean popUpSpecial;
    private int valLine;
    private int valColumn;
    private int maxLigneSprecial;
    private String type_line;
    private String time_served;

    public void loadDiscount15() {
        if (discountValue == 15) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(discount15);
        } else {
            discountValue = 15.0;
            labelDiscount = "Promotion 15%";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            selectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }

    }

    public void loadDiscount20() {
        if (discountValue == 20) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(discount20);
        } else {
            discountValue = 20.0;
            labelDiscount = "Promotion 20%";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            selectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    public void loadDiscount50() {
        if (discountValue == 50) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(discount50);
        } else {
            discountValue = 50.0;
            labelDiscount = "Promotion 50%";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            selectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    public void loadOffert() {
        if (discountValue == 100) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(offert);
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            selectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    public void loadOffertYoufid() {
        if (discountValue == 100) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(offert_youfid);
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert Youfid";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            selectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    public void loadOffertEmploye() {
        if (discountValue == 100) {
            discountValue = 0.0;
            labelDiscount = null;
            deselectDiscount(offert_employe);
        } else {
            discountValue = 100.0;
            labelDiscount = "Offert Employe";
            deselectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            selectDiscount(offert_employe);
        }
    }

    public void loadPromo() {
        if ("promo".equals(lastView) && callOptions) {
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            lastView = "options";
        } else {
            grid_main.getChildren().clear();
            grid_main.add(grid_discount, 0, 0);
            lastView = "promo";
        }
    }

    public void loadComment() {
        if ("comments".equals(lastView) && callOptions) {
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            lastView = "options";
        } else {
            grid_main.getChildren().clear();
            grid_main.add(grid_comment, 0, 0);
            lastView = "comments";
        }
    }

    public void loadOptions() {
        grid_main.getChildren().clear();
        grid_main.add(panes[index], 0, 0);
        lastView = "options";
    }

    public void printMultiply() {
        if (multiply == Math.round(multiply)) {
            quantity_label.setText(Formats.INT.formatValue(multiply));
        } else {
            quantity_label.setText(Formats.DOUBLE.formatValue(multiply));
        }
    }

    public void increaseQuantity() {
        multiply = multiply + 1;
        printMultiply();
        button_close.setText("Ajouter \n   " + printPriceSell());
        displayScreen();
    }

    public void decreaseQuantity() {
        if (multiply > 1.0) {
            multiply = multiply - 1;
            printMultiply();
            button_close.setText("Ajouter\n   " + printPriceSell());
            displayScreen();
        }
    }

    public String printPriceSell() {
        double quantity = (unit != null && unit.equals("poids") ? multiply / 1000 : multiply);
        return Formats.CURRENCY.formatValue(priceSell * quantity);
    }

    public Object[] getResult() {

        result[0] = listChoiceIngredient;
        result[1] = listChoiceSupplement;
        result[2] = (unit.equals("poids") ? multiply / 1000 : multiply);
        result[3] = priceSell;
        result[4] = listProducts;
        result[5] = discountValue;
        result[6] = noteValue;
        result[7] = valid;
        result[8] = labelDiscount;
        result[9] = type_line;
        result[10] = time_served;
        return result;
    }

    public void next() {
        if ("options".equals(lastView) && page < numberPage - 1) {
            page++;
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            next_btn.setText(nameNext[page]);
            btn_previous.setText(namePrevious[page]);
            lastView = "options";
            btn_previous.setDisable(false);
            if (page == (numberPage - 1)) {
                next_btn.setDisable(true);
            }
        }
    }

    public void previous() {
        if ("options".equals(lastView) && page > 0) {
            page--;
            grid_main.getChildren().clear();
            grid_main.add(panes[page], 0, 0);
            lastView = "options";
            next_btn.setText(nameNext[page]);
            btn_previous.setText(namePrevious[page]);
            next_btn.setDisable(false);
            if (page == 0) {
                btn_previous.setDisable(true);
            }
        }
    }

    public void printName() {
        String infoProduct = "";
        for (ItemOrderInfo ingredient : listChoiceIngredient) {// ingredient produit principal
            if (ingredient.getIdProduct() == -1) {
                infoProduct = infoProduct + "Sans " + ingredient.getNameSupplement() + " ";
            }
        }

        for (OptionItemOrder option : listChoiceSupplement) {// supplement produit principal
            if (option.getIdProduct() == -1) {
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    if (option.getPrice() != 0) {
                        if (i < option.getNumber_free()) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        }
                    } else {
                        nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                    }
                    if (option.getWeight() != null) {
                        nameOption = nameOption + "=" + getWeight(option.getWeight()) + "= ";
                    }
                    infoProduct = infoProduct + nameOption;
                }
            }
        }

        for (ProductTicket product : listProducts) {// produit choisie pour la carte
            infoProduct = infoProduct + "-" + product.getNameProduct() + " ";
            for (ItemOrderInfo ingredient : listChoiceIngredient) {// choice ingredient
                if (ingredient.getIdCarte() == product.getIdCarte()
                        && ingredient.getIdProduct() == product.getIdProduct()
                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }

            for (OptionItemOrder option : listChoiceSupplement) {// choice supplement
                if (option.getIdCarte() == product.getIdCarte()
                        && option.getIdProduct() == product.getIdProduct()
                        && option.getIndex_carte() == product.getIndex_carte()) {
                    for (int i = 0; i < option.getNumberOption(); i++) {
                        String nameOption = "";
                        if (option.getPrice() > 0) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        }
                        if (option.getWeight() != null) {
                            nameOption = nameOption + "=" + getWeight(option.getWeight()) + "= ";
                        }
                        infoProduct = infoProduct + nameOption;
                    }
                }
            }

        }

        label_option.setText(infoProduct);
        displayScreen();
    }

    private String getWeight(String weight) {
        String result = "";
        switch (weight) {

            case "light":
                result = "Leger";
                break;
            case "heavy":
                result = "Beaucoup";
                break;
            default:
                break;
        }

        return result;
    }

    private void initGridOption() throws BasicException {
        NumberTotalOption = ingredients.size() + options.size();
        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }
        for(SupplementProduct option : options) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            NumberTotalOption += optionsItem.size();
        }
        if (product.isSpecial_option()) {
            popUpSpecial = true;
        } else {
            popUpSpecial = false;

        }
        valLine = (product.getNumber_line() == 0 ? 12 : product.getNumber_line());
        valColumn = (product.getNumber_column() == 0 ? 9 : product.getNumber_column());
        maxLigneSprecial = (product.getMax_line() == 0 ? 7 : product.getMax_line());
        if (valLine < 6) {
            valLine = 6;
        };// valeur minimun
        if (valColumn < 6) {
            valColumn = 6;
        }
        if (maxLigneSprecial < 5) {
            maxLigneSprecial = 5;
        };// max ligne au moins 5, et toujours inferieur au nombre de lignes
        if (valLine <= maxLigneSprecial) {
            maxLigneSprecial = valLine - 1;
        }
        if (popUpSpecial) {// if option special
            numberPage = (int) Math.ceil(NumberTotalOption / (double) (valLine * valColumn));
         } else {
            numberPage = (int) Math.ceil((double) NumberTotalOption / 64);
         }
        numberPage += plats.size();// add number page of cart pass by user
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];

        int indexNameBtn = 0;
        for (int i = 0; i < (numberPage - plats.size()); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        //init page cart

        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }

        if (plats.size() > 0) {

            if (indexNameBtn > 0) {
                nameNext[indexNameBtn - 1] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;

            for (; indexNameBtn < (numberPage - 1); indexNameBtn++) {// remplir nameNext et namePrevious 
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if ((plats.size() >= 2)) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get((plats.size() - 2)).getName();
            }
        }
        // End init page card

        panes = new GridPane[numberPage];
        widthBtns = new double[numberPage];
        heightBtns = new double[numberPage];
        numberColumns = new int[numberPage];
        maxLigne = new int[numberPage];
        numberRows = new int[numberPage];
        int tmp = NumberTotalOption;
        if (popUpSpecial) {

            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);

                maxLigne[i] = maxLigneSprecial;
                numberColumns[i] = valColumn;
                numberRows[i] = valLine;
                tmp -= valLine * valColumn;
                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];

            }
        } else {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);

                if (tmp <= 64) {// return max 64 btn 8x8

                    if (tmp < 36) {// set size of button min 6x6
                        numberColumns[i] = 6;
                        numberRows[i] = 6;
                    } else {
                        numberColumns[i] = (int) Math.ceil(Math.sqrt(tmp));// square grid holding tmp btns
                        numberRows[i] = (int) Math.ceil(Math.sqrt(tmp));
                    }
                } else {
                    numberColumns[i] = 8;//if tmp > 64 set 8x8 grid btn
                    numberRows[i] = 8;
                    tmp -= 64;
                }

                maxLigne[i] = numberRows[i];
                widthBtns[i] = widthOptions / numberColumns[i];
                heightBtns[i] = heightOption / numberRows[i];
            }

        }

    }

    private void initPageOption() throws BasicException {

        NumberTotalOption = options.size();

        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }
        if (NumberTotalOption > 0) {
            numberPage = 1;
        } else {
            numberPage = 0;
        }
        numberPage += plats.size();// add number page of cart pass by user
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];

        int indexNameBtn = 0;
        for (int i = 0; i < (numberPage - plats.size()); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        //init page cart

        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }

        if (plats.size() > 0) {

            if (indexNameBtn > 0) {
                nameNext[indexNameBtn - 1] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;

            for (; indexNameBtn < (numberPage - 1); indexNameBtn++) {// remplir nameNext et namePrevious 
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if ((plats.size() >= 2)) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get((plats.size() - 2)).getName();
            }
        }
        // End init page card

        panes = new GridPane[numberPage];
        for (int i = 0; i < numberPage; i++) {
            panes[i] = new GridPane();
            panes[i].setHgap(5);
            panes[i].setVgap(5);

        }

    }

}
