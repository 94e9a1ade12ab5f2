package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.DisplayCustomer;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Color;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;

public class popUpOptionController {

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
    Button btn_light;
    @FXML
    Button btn_heavy;



    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private double multiply;
    private List<SupplementProduct> options;
    private boolean force_free;
    private int optionFree;
    private double priceSell;
    private double discountValue;
    private String labelDiscount;
    private String noteValue;
    private int[] maxLigne;
    private int column;
    private int row;
    private int index;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean firstPart;
    private boolean popUpSpecial;
    private List<TicketLineInfo> listLinesTmp;
    private TicketLineInfo lineTmp;
    private int indexLine;
    private double discountOrder;
    private String typeDiscountOrder;

    private DisplayCustomer displayCustomer;
    private String typeDisplay;

    private String weight;
    private String bg_cell;




    public void chooseFreeProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo famille) {

        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId()
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        if (found == -1) {


            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getIdProduct() == product.getID() &&
                        listProducts.get(i).getIdCarte() == famille.getId() &&
                        listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                    foundProduct = i;
                }
            }

            if (foundProduct != -1) {
                listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), famille.getName(), 1, option.getIsBold(), 0.0, famille.getIndex_carte(), 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), true, option.getPrinter()));

                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);

                button_close.setText("Ajouter \n  " + printPriceSell());
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }
                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");

            }
        } else {
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0) {
                    priceSell -= optionItem.getPrice();
                }
            } else {
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice();
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   " + printPriceSell());

            listChoiceSupplement.get(found).setNumberOption(1);
        }

        String name = " 1 " + optionItem.getName() + "\n Offert";
        btnSupplement.setText(name);

        force_free = false;
    }


    public void SimpleClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo famille) throws BasicException {

        int found = -1;
        int number = 0;

        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId()
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }


        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == product.getID() &&
                    listProducts.get(i).getIdCarte() == famille.getId() &&
                    listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                foundProduct = i;
            }
        }


        if (found == -1) {

            if (foundProduct != -1) {

                boolean free = false;

                if (option.isFree_able() && optionItem.getPrice() > 0) {

                    if (getOptionFree(famille, product) > 0) {

                        listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), famille.getName(), product.getName(), 1, option.getIsBold(), 0.0, famille.getIndex_carte(), 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                        free = true;

                    } else {

                        listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), famille.getName(), product.getName(), 1, option.getIsBold(), optionItem.getPrice(), famille.getIndex_carte(), 0, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                    }


                } else {
                    listChoiceSupplement.add(new OptionItemOrder(famille.getId(), product.getID(), optionItem.getiD(), optionItem.getName(), famille.getName(), product.getName(), 1, option.getIsBold(), optionItem.getPrice(), famille.getIndex_carte(), 0, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter()));
                }


                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);

                String name = " 1 " + optionItem.getName();
                if (!free) {
                    name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());

                    priceSell += optionItem.getPrice();

                } else {
                    name = name + "\n Offert";
                }
                btnSupplement.setText(name);

                button_close.setText("Ajouter \n   " + printPriceSell());

                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }
                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");

            }

        } else if (number < option.getNumber_click()) {

            if (foundProduct != -1) {

                boolean free = false;
                int numberFree = listChoiceSupplement.get(found).getNumber_free();

                if (option.isFree_able() && optionItem.getPrice() > 0) {

                    if (getOptionFree(famille, product) > 0) {

                        numberFree++;
                        listChoiceSupplement.get(found).setNumber_free(numberFree);
                        free = true;

                    }
                }


                number++;
                listChoiceSupplement.get(found).setNumberOption(number);


                String name = number + " " + optionItem.getName();

                if (!free) {
                    name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                } else {
                    name = name + "\n Offert";
                }
                btnSupplement.setText(name);

                if (!free) {

                    if (number == 2) {
                        if (listChoiceSupplement.get(found).getPrice() == 0.0) {
                            priceSell += (2 * optionItem.getPrice());
                        } else {
                            priceSell += optionItem.getPrice();
                        }
                    } else {
                        priceSell += optionItem.getPrice();
                    }

                }

                button_close.setText("Ajouter \n   " + printPriceSell());

                listChoiceSupplement.get(found).setPrice(optionItem.getPrice() * (number - numberFree));
            }


        } else {

            btnSupplement.getStyleClass().remove("option_cell_selectionned");

            if (option.getColor() != null) {
                String[] tabColor = option.getColor().split(",");
                Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                if (hex.length() < 6) {
                    int length = 6 - hex.length();
                    for (int h = 0; h < length; h++) {
                        hex = "0" + hex;
                    }
                }
                hex = "#" + hex;
                btnSupplement.setStyle("-fx-background-color: " + hex + ";");
                btnSupplement.getStyleClass().add("option_cell_base");

            } else {
                if (AppLocal.bg_options.equals("black")) {
                    btnSupplement.setStyle("-fx-background-color: #000000;");
                } else {
                    btnSupplement.setStyle("-fx-background-color: #ffffff;");
                }
                btnSupplement.getStyleClass().add("option_cell");
            }

            priceSell -= listChoiceSupplement.get(found).getPrice();
            if (listChoiceSupplement.get(found).getNumber_free() > 0) {

                listChoiceSupplement.remove(found);
                calculFreeAfterDeleteOptionPlat(product, famille);

            } else {
                listChoiceSupplement.remove(found);
            }


            button_close.setText("Ajouter \n   " + printPriceSell());

            String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
            btnSupplement.setText(name);

        }

    }


    private void calculFreeAfterDelete() throws BasicException {
        for (OptionItemOrder supplement : listChoiceSupplement) {
            if (optionFree > 0) {
                if (supplement.getIdCarte() == -1 && supplement.getIdProduct() == -1 &&
                        isFree(supplement) &&
                        supplement.getNumber_free() < supplement.getNumberOption() &&
                        supplement.getPrice() > 0) {

                    for (int i = 0; i < supplement.getNumberOption(); i++) {

                        if (optionFree > 0) {
                            double oldPrice = supplement.getPrice();
                            double newPrice = supplement.getPrice() - (supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free()));
                            priceSell -= oldPrice;
                            supplement.setPrice(newPrice);
                            supplement.setNumber_free(supplement.getNumber_free() + 1);
                            priceSell += newPrice;
                            button_close.setText("Ajouter \n   " + printPriceSell());
                            optionFree--;

                        }
                    }
                }
            } else {
                break;
            }
        }
    }


    private void calculFreeAfterDeleteOptionPlat(ProductInfoExt item, CarteOrderInfo famille) throws BasicException {

        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (getOptionFree(famille, item) > 0) {
                if (optionItemOrder.getIdProduct() == item.getID() &&
                        optionItemOrder.getIdCarte() == famille.getId() &&
                        optionItemOrder.getIndex_carte() == famille.getIndex_carte() &&
                        isFreeOtionPlat(optionItemOrder, item) &&
                        optionItemOrder.getNumber_free() < optionItemOrder.getNumberOption() &&
                        optionItemOrder.getPrice() > 0) {

                    for (int i = 0; i < optionItemOrder.getNumberOption(); i++) {

                        if (getOptionFree(famille, item) > 0) {
                            double oldPrice = optionItemOrder.getPrice();
                            double newPrice = optionItemOrder.getPrice() - (optionItemOrder.getPrice() / (optionItemOrder.getNumberOption() - optionItemOrder.getNumber_free()));
                            priceSell -= oldPrice;
                            optionItemOrder.setPrice(newPrice);
                            optionItemOrder.setNumber_free(optionItemOrder.getNumber_free() + 1);
                            priceSell += newPrice;
                            button_close.setText("Ajouter \n   " + printPriceSell());
                        }
                    }
                }
            } else {
                break;
            }
        }

    }

    private boolean isFree(OptionItemOrder supplement) throws BasicException {
        for (SupplementProduct option : options) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            for (SupplementItemInfo supplementTmp : optionsItem) {
                if (supplement.getSupplement() == supplementTmp.getiD()) {

                    return option.isFree_able();
                }
            }
        }
        return false;
    }


    private boolean isFreeOtionPlat(OptionItemOrder supplement, ProductInfoExt item) throws BasicException {

        List<SupplementProduct> optionsProduct = dlSales.getSupplementsByProduct(item.getID());
        for (SupplementProduct option : optionsProduct) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            for (SupplementItemInfo supplementTmp : optionsItem) {
                if (supplement.getSupplement() == supplementTmp.getiD()) {
                    return option.isFree_able();
                }
            }
        }
        return false;
    }


    public void forceFree() {
        force_free = true;
    }


    public String getColor(String color_option) {
        String[] tabColor = color_option.split(",");
        Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);
        if (hex.length() < 6) {
            int length = 6 - hex.length();
            for (int h = 0; h < length; h++) {
                hex = "0" + hex;
            }
        }
        hex = "#" + hex;

        return hex;
    }


    private void initPromo() {

        if (discountValue == 0) {
            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 5) {

            discount5.getStyleClass().add("btn_discount_selected");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }

        if (discountValue == 10) {

            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_discount_selected");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 15) {

            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_discount_selected");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 20) {

            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_discount_selected");
            discount50.getStyleClass().add("btn_order");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 50) {

            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_discount_selected");
            offert.getStyleClass().add("btn_order");
            offert_youfid.getStyleClass().add("btn_order");
            offert_employe.getStyleClass().add("btn_order");
        }
        if (discountValue == 100) {

            discount5.getStyleClass().add("btn_order");
            discount10.getStyleClass().add("btn_order");
            discount15.getStyleClass().add("btn_order");
            discount20.getStyleClass().add("btn_order");
            discount50.getStyleClass().add("btn_order");
            if (labelDiscount == null) {
                offert.getStyleClass().add("btn_discount_selected");
                offert_youfid.getStyleClass().add("btn_order");
                offert_employe.getStyleClass().add("btn_order");

            } else {
                switch (labelDiscount) {
                    case "Offert":
                        offert.getStyleClass().add("btn_discount_selected");
                        offert_youfid.getStyleClass().add("btn_order");
                        offert_employe.getStyleClass().add("btn_order");
                        break;
                    case "Offert Youfid":
                        offert.getStyleClass().add("btn_order");
                        offert_youfid.getStyleClass().add("btn_discount_selected");
                        offert_employe.getStyleClass().add("btn_order");
                        break;
                    case "Offert Employe":
                        offert.getStyleClass().add("btn_order");
                        offert_youfid.getStyleClass().add("btn_order");
                        offert_employe.getStyleClass().add("btn_discount_selected");
                        break;
                }
            }


        }
    }

    private void nextStep_GridOption() {

        if (firstPart) {
            if (row < maxLigne[index] - 1) {
                row++;
            } else {
                if (column < numberColumns[index] - 1) {
                    row = 0;
                    column++;
                } else {
                    if (popUpSpecial) {
                        row++;
                        column = 0;
                        firstPart = false;
                    }

                }
            }

        } else {

            if (popUpSpecial) {
                if (row < numberRows[index] - 1) {
                    row++;
                } else {
                    if (column < numberColumns[index] - 1) {
                        row = maxLigne[index];
                        column++;
                    }
                }
            }
        }
    }


    public void prepareLines() {

        lineTmp.setListSupplements(listChoiceSupplement);
        lineTmp.setListIngredients(listChoiceIngredient);
        lineTmp.setMultiply(multiply);
        lineTmp.setPrice(priceSell);
        lineTmp.setListProducts(listProducts);
        lineTmp.setDiscount(discountValue);
        lineTmp.setNote(noteValue);
        lineTmp.setLabelDiscount(labelDiscount);
        listLinesTmp.set(indexLine, lineTmp);

    }


    public double getTotal() {

        double sum = 0.0;
        for (TicketLineInfo line : listLinesTmp) {
            sum += (line.getPrice() * line.getMultiply()) - line.getDiscount();
        }

        if ("pourcentage".equals(typeDiscountOrder)) {
            sum -= ((discountOrder * sum) / 100);
        } else {
            sum -= discountOrder;
        }
        return sum;
    }


    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }


    private void displayScreen() {

        if ("window".equals(typeDisplay)) {
            prepareLines();
            displayCustomer.display(printTotal(), "Merci", null, listLinesTmp);
        }
    }
}
