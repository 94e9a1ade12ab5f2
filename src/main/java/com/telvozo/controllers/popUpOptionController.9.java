package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.LogToFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;

public class popUpOptionController {

    @FXML
    GridPane
            pane_weight,
            pane_next_prev,
            pane_right,
            pane_qtt,
            pane_discout_comment,
            pane_tard;
    @FXML
    Button
            button_close,
            btn_discount,
            btn_comment,
            close_popUp,
            btn_light,
            btn_heavy,
            btn_later,
            btn_type_line;

    private double
            widthPane_right;
    private List<OptionItemOrder>
            listChoiceSupplement;
    private List<ItemOrderInfo>
            listChoiceIngredient;
    private List<ProductTicket>
            listProducts;
    private DataLogicSales
            dlSales;
    private ProductInfoExt
            product;
    private int
            optionFree,
            pagesGOptions,
            indexG;
    private double
            priceSell;
    private boolean
            popUpSpecial;
    private GridPane
            paneAllGOption;

    private GridPane[]
            panesGOptions;

    private String
            name_sizeProduct;

    private boolean
            has_discount_permission;
    private String
            weight,
            type_line,
            time_served,
            type_order;

    private HashMap<Integer, Button>
            listButtonGOptions;

    private HashMap<Integer, SupplementProduct>
            listGroupeOptions;

    private int
            indexGroupeOption;
    private HashMap<Integer, Integer>
            listPageByGroupeOption,
            listGroupeOptionByPage;
    private HashMap<Integer, Button>
            buttonOptions;

    private String
            bg_cell;

    private void loadRightPane(){
        pane_right.getChildren().clear();
        if(AppLocal.licence.equals("venteDetail")){
            pane_right.add(close_popUp, 0, 0);
            pane_right.add(pane_discout_comment, 0, 3);
            pane_right.add(pane_qtt, 0, 4);
            pane_right.add(button_close, 0, 6);
        }else{
            btn_light.setWrapText(true);
            btn_heavy.setWrapText(true);
            btn_later.setWrapText(true);
            btn_type_line.setWrapText(true);
            btn_light.setText("== \nLeger\n ==");
            btn_heavy.setText("== \nBeaucoup\n  ==");
            btn_later.setText("plus tard");
            if(type_order.equals("Sur Place")){ //Sur Place
                btn_type_line.setText("EMPORTER");
            }else{
                btn_type_line.setText("Sur Place");
            }

            pane_discout_comment.getChildren().clear();
            if(has_discount_permission){
                pane_discout_comment.add(btn_discount, 0, 0);
                btn_comment.setPrefWidth(widthPane_right * 0.50);
                pane_discout_comment.add(btn_comment, 1, 0);
            }else{
                btn_comment.setPrefWidth(widthPane_right);
                pane_discout_comment.add(btn_comment, 0, 0);
            }

            pane_right.add(close_popUp, 0, 0);
            pane_right.add(pane_next_prev, 0, 1);
            pane_right.add(pane_weight, 0, 2);
            pane_right.add(pane_discout_comment, 0, 3);
            pane_right.add(pane_qtt, 0, 4);
            if(type_order.equals("En Livraison")){
                pane_right.add(button_close, 0, 5);
            }else{
                pane_right.add(pane_tard, 0, 5);
                pane_right.add(button_close, 0, 6);
            }
        }
    }

    public void makeLightWeight(){
        weight = "light";
        selectBtnWeight(btn_light);
        deselectBtnWeight(btn_heavy);
    }

    public void makeHeavyWeight(){
        weight = "heavy";
        selectBtnWeight(btn_heavy);
        deselectBtnWeight(btn_light);
    }

    private void selectBtnWeight(Button btn){
        if(btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if(!btn.getStyleClass().contains("bg-f56123")){
            btn.getStyleClass().add("bg-f56123");
        }
    }

    private void deselectBtnWeight(Button btn){
        if(btn.getStyleClass().contains("bg-f56123")){
            btn.getStyleClass().remove("bg-f56123");
        }
        if(!btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    private int getOptionFree(CarteOrderInfo famille, ProductInfoExt product){
        int numberOptionFree = product.getOption_free();
        for(OptionItemOrder optionItemOrder : listChoiceSupplement){
            if(optionItemOrder.getIdProduct() == product.getID() && optionItemOrder.getIdCarte() == famille.getId() && optionItemOrder.getIndex_carte() == famille.getIndex_carte()){
                numberOptionFree -= optionItemOrder.getNumber_free();
                if(optionItemOrder.isForce_free()){
                    numberOptionFree++;
                }
            }
        }
        return numberOptionFree;
    }

    public void changeTime(){
        if(time_served == null || (time_served != null && time_served.equals("now"))){
            time_served = "later";
            selectBtnTard(btn_later);
        }else{
            time_served = "now";
            deselectBtnTard(btn_later);
        }
    }

    public void changeType(){
        if(type_line == null || (type_line != null && type_line.equals(type_order))){
            if(type_order.equals("Sur Place")){ //Sur Place
                type_line = "A Emporter";
            }else{
                type_line = "Sur Place";
            }
            selectBtnTard(btn_type_line);
        }else{
            type_line = type_order;
            deselectBtnTard(btn_type_line);
        }
        changePrice();
        button_close.setText("Ajouter \n   " + printPriceSell());
    }

    private void selectBtnTard(Button btn){
        if(btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if(!btn.getStyleClass().contains("bg-f5ab35")){
            btn.getStyleClass().add("bg-f5ab35");
        }
    }

    private void deselectBtnTard(Button btn){
        if(btn.getStyleClass().contains("bg-f5ab35")){
            btn.getStyleClass().remove("bg-f5ab35");
        }
        if(!btn.getStyleClass().contains("bg-4a90e2")){
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    private void changePrice(){
        if(product.isMany_size() || product.isDifferent_price()){
            priceSell = priceSell - getOldPrice() + getPriceProduct();
        }
    }

    private double getPriceProduct(){
        double priceProduct = 0.0;
        if(product.isMany_size()){
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            listSizes.add(new ProductSizeInfo("junior", "junior",
                    product.getPrice_junior(),product.getPrice_sp_junior(),
                    product.getPrice_emp_junior(),product.getPrice_lv_junior(),
                    product.getPrice_bar_junior(),product.getPrice_terasse_junior(),
                    product.getPrice_happy_junior(),
                    product.getID()));
            listSizes.add(new ProductSizeInfo("senior", "senior",
                    product.getPrice_senior(),product.getPrice_sp_senior(),
                    product.getPrice_emp_senior(),product.getPrice_lv_senior(),
                    product.getPrice_bar_senior(),product.getPrice_terasse_senior(),
                    product.getPrice_happy_senior(),
                    product.getID()));
            listSizes.add(new ProductSizeInfo("mega", "mega",
                    product.getPrice_mega(),product.getPrice_sp_mega(),
                    product.getPrice_emp_mega(),product.getPrice_lv_mega(),
                    product.getPrice_bar_mega(),product.getPrice_terasse_mega(),
                    product.getPrice_happy_mega(),
                    product.getID()));
            listSizes.addAll(product.getListSizes());
            ProductSizeInfo sizeTmp = null;
            for(ProductSizeInfo size : listSizes){
                if(name_sizeProduct.equals(size.getName())){
                    sizeTmp = size;
                }
            }
            if(product.isDifferent_price()){
                if(sizeTmp != null){
                    switch (type_line) {
                        case "Sur Place":
                            priceProduct = sizeTmp.getPrice_sp();
                            break;
                        case "A Emporter":
                            priceProduct = sizeTmp.getPrice_emp();
                            break;
                        default:
                            break;
                    }
                }
            }else{
                if(sizeTmp != null){
                    priceProduct = sizeTmp.getPrice();
                }
            }            
        }else{
            if(product.isDifferent_price()){
                switch (type_line) {
                    case "Sur Place":
                        priceProduct = product.getPrice_sp();
                        break;
                    case "A Emporter":
                        priceProduct = product.getPrice_emp();
                        break;
                    default:
                        break;
                }
            }
        }
        return priceProduct;
    }

    // Price of the base product: the total without the chosen options and products
    private double getOldPrice(){
        double priceProduct = 0.0;
        for(OptionItemOrder supplement : listChoiceSupplement){
            priceProduct += supplement.getPrice();
        }
        for (ProductTicket item : listProducts) {
            priceProduct += item.getNumberProduct() * item.getPriceProduct();
        }
        return priceSell - priceProduct;
    }

    private void deselectDiscount(Button button){
        if(button.getStyleClass().contains("btn_discount_selected")){
            button.getStyleClass().remove("btn_discount_selected");
        }
        if(!button.getStyleClass().contains("btn_order")){
            button.getStyleClass().add("btn_order");
        }
    }

    private void selectDiscount(Button button){
        if(button.getStyleClass().contains("btn_order")){
            button.getStyleClass().remove("btn_order");
        }
        if(!button.getStyleClass().contains("btn_discount_selected")){
            button.getStyleClass().add("btn_discount_selected");
        }
    }

    private void loadFirstGroupeOption(int indexGroupeOption){
        try {
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
            String type = (String)btnGroupeOption.getProperties().get("type");
            if(type != null){
                switch (type) {
                    case "ingredients":
                        selectGroupeIngredient(btnGroupeOption);
                        break;
                    case "options":
                        selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                        break;
                    default:
                        break;
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void nextPageGroupeOption(){
        if(indexG < pagesGOptions - 1){
            indexG++;
            if(listGroupeOptionByPage.containsKey(indexG)){
                int indexResult = (int)listGroupeOptionByPage.get(indexG);
                loadFirstGroupeOption(indexResult);
            }
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }

    private void previousPageGroupeOption(){
        if(indexG > 0){
            indexG--;
            int indexResult = (int)listGroupeOptionByPage.get(indexG);
            loadFirstGroupeOption(indexResult);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }
            
    private int sizeOptions(SupplementProduct option){
        int size = 0;
        try {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                for (SupplementItemInfo supplement : optionsItem) {
                    if (optionItem.getSupplement() == supplement.getiD()) {
                        size += optionItem.getNumberOption();
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return size;
    }

    private void nextOption() throws BasicException{
        indexGroupeOption++;
        if(listPageByGroupeOption.containsKey(indexGroupeOption)){
            indexG = (int)listPageByGroupeOption.get(indexGroupeOption);
            loadFirstGroupeOption(indexGroupeOption);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }else{
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
            if(btnGroupeOption != null){
                String type = (String)btnGroupeOption.getProperties().get("type");
                if(type != null){
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);
                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private OptionItemOrder lastOption(int group_option){
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if(optionItemOrder.getId_groupe_option() == group_option){
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

    private void deleteLastOption(SupplementProduct option) throws BasicException {
        OptionItemOrder itemToDelete = lastOption(option.getiD());
        SupplementItemInfo optionItem = getSupplementById(itemToDelete.getSupplement(), option);
        if(itemToDelete.getNumberOption() > 1){
            if(itemToDelete.getNumber_free() == itemToDelete.getNumberOption()){
                optionFree = optionFree + 1;
                if(itemToDelete.isForce_free()){
                    optionFree--;
                }
                calculFreeAfterDelete();

                itemToDelete.setNumber_free(itemToDelete.getNumber_free() - 1);
                itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
            }else{
                itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                if(optionItem != null){
                    String name = optionItem.getName();
                    if(!popUpSpecial){
                        name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                    }
                    buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                    priceSell -= optionItem.getPrice();
                    itemToDelete.setPrice(optionItem.getPrice() * (itemToDelete.getNumberOption() - itemToDelete.getNumber_free()));
                }
            }
        }else{
            buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("option_cell_selectionned");
            if(option.getColor() != null){
                String color_hex = getColor(option.getColor());
                buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
            }else{
                if(AppLocal.bg_options.equals("black")){
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #000000;");
                }else{
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #ffffff;");
                }
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell");
            }
            if(optionItem != null){
                String name = optionItem.getName();
                if(!popUpSpecial){
                    name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                }
                buttonOptions.get(itemToDelete.getSupplement()).setText(name);
            }
            buttonOptions.remove(itemToDelete.getSupplement());
            priceSell -= itemToDelete.getPrice();
            if(itemToDelete.getNumber_free() > 0){
                optionFree += itemToDelete.getNumber_free();
                if(itemToDelete.isForce_free()){
                    optionFree--;
                }
                listChoiceSupplement.remove(itemToDelete);
                calculFreeAfterDelete();
            }else{
                listChoiceSupplement.remove(itemToDelete);
            }
        }
    }

    private SupplementItemInfo getSupplementById(int idSupplement, SupplementProduct option){
        for (SupplementItemInfo item : option.getItems()) {
            if(item.getiD() == idSupplement){
                return item;
            }
        }
        return null;
    }
            
    private void simpleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo plat){
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if(listProducts.get(i).getIdProduct() == itemPlat.getID() && listProducts.get(i).getIdCarte() == plat.getId() && listProducts.get(i).getIndex_carte() == plat.getIndex_carte()){
                foundProduct = i;
            }
        }
        if(foundProduct == -1){
            btnItem.getStyleClass().remove("item_cell");
            btnItem.getStyleClass().remove(bg_cell);
            btnItem.getStyleClass().add("option_cell_selectionned");
            listProducts.add(new ProductTicket(plat.getId(), plat.getName(), itemPlat.getID(), itemPlat.getName(), 1, itemPlat.getPriceSell(), itemPlat.getPrinterID(), plat.getIndex_carte(), itemPlat.getPrinterLabel()));
            String name = "";
            if(itemPlat.getPriceSell() > 0){
                name += " " + 1 + " " + itemPlat.getName() + "\n" +
                        Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            }else{
                name += " " + 1 + " " + itemPlat.getName();
            }
            btnItem.setText(name);
            priceSell = priceSell + itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            printName();
        }

        try {
            loadOption(paneParentOption_Product, itemPlat, plat);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    private void doubleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo plat){
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if(listProducts.get(i).getIdProduct() == itemPlat.getID() && listProducts.get(i).getIdCarte() == plat.getId() && listProducts.get(i).getIndex_carte() == plat.getIndex_carte()){
                foundProduct = i;
            }
        }
        if(foundProduct != -1){
            listProducts.remove(foundProduct);
            btnItem.getStyleClass().remove("option_cell_selectionned");
            btnItem.getStyleClass().add("item_cell");
            btnItem.getStyleClass().add(bg_cell);
            priceSell = priceSell - itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            String name = "";
            if(itemPlat.getPriceSell() > 0){
                name += itemPlat.getName() + "\n" +
                        Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            }else{
                name += itemPlat.getName();
            }
            btnItem.setText(name);

            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            boolean delete = false;
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if(ingredient.getIdCarte() == plat.getId() && ingredient.getIdProduct() == itemPlat.getID() && ingredient.getIndex_carte() == plat.getIndex_carte()){
                    listIngredient.remove(ingredient);
                    delete = true;
                }
            }
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if(supplement.getIdCarte() == plat.getId() && supplement.getIdProduct() == itemPlat.getID() && supplement.getIndex_carte() == plat.getIndex_carte()){
                    priceSell = priceSell - (supplement.getPrice() * supplement.getNumberOption());
                    listSupplement.remove(supplement);
                    delete = true;
                }
            }
            if(delete){
                button_close.setText("Ajouter \n   " + printPriceSell());
                listChoiceSupplement.clear();
                listChoiceSupplement.addAll(listSupplement);
                listChoiceIngredient.clear();
                listChoiceIngredient.addAll(listIngredient);
                try {
                    loadOption(paneParentOption_Product, itemPlat, plat);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
            printName();
        }
    }

}
