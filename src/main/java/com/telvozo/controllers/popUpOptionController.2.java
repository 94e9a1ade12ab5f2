package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class popUpOptionController {

    @FXML
    TextArea note;

    @FXML
    Button discount5, discount10, discount15, discount20, discount50;
    @FXML
    Button offert, offert_youfid, offert_employe;

    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;

    private DataLogicSales dlSales;
    private Stage stage;
    private List<SupplementProduct> options;
    private boolean force_free;
    private List<CarteOrderInfo> plats;

    private double discountValue;
    private String labelDiscount;

    private String noteValue;
    private boolean valid;
    private boolean validMax;
    private boolean validMin;
    private boolean validMaxPlat;
    private double widthOptions;
    private int column;
    private int row;
    private int indexFamille;
    private int numberPageFamille;
    private double numberColumnFamille;
    private double numberRowFamille;
    private double widthButtonFamille;
    private double heightButtonFamille;
    private int pageFamille;
    private boolean firstPart;
    private Image imageNext;
    private Image imagebPrevious;

    private FilerUtils m_FilerUtils = null;

    private String bg_cell, text_cell;

    public void loadOption(GridPane paneParent, ProductInfoExt product, CarteOrderInfo famille) throws BasicException {
        
        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        FlowPane paneSouth = new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);

        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);
        
        //GET OPTIONS
        List<SupplementProduct> optionsProduct = dlSales.getSupplementsByProduct(product.getID());
        List<SupplementItemInfo> ingredientsItem = dlSales.getIngredientsByProducts(product.getID());
        int sizeTotal = optionsProduct.size() + ingredientsItem.size();
        
        if (ingredientsItem.size() > 0) {
            sizeTotal += 1;
        }
        
        for (SupplementProduct supplement : optionsProduct) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(supplement.getiD());
            sizeTotal += optionsItem.size();
        }
        

        if (sizeTotal > 0) {
            numberPageFamille = (int) Math.ceil((double) sizeTotal / (double) 30);

            GridPane[] paneOptionFamille = new GridPane[numberPageFamille];
            numberColumnFamille = 6;
            numberRowFamille = 5;
            widthButtonFamille = (double) widthOptions / (double) numberColumnFamille;
            heightButtonFamille = (double) paneParentOptions.getPrefHeight() / (double) numberRowFamille;
            
            for (int i = 0; i < numberPageFamille; i++) {
                paneOptionFamille[i] = new GridPane();
                paneOptionFamille[i].setHgap(5);
                paneOptionFamille[i].setVgap(5);
            }

            column = 0;
            row = 0;
            indexFamille = 0;

            firstPart = true;
            
            //DRAW INGREDIENTS
            
            if (ingredientsItem.size() > 0) {
                Label labelTitle = new Label("Ingredients");
                labelTitle.setAlignment(Pos.CENTER);
                labelTitle.getStyleClass().add("ingredient_cell");
                if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);
                    indexFamille++;
                    column = 0;
                    row = 0;
                    
                } else {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);

                    if (row < (numberRowFamille - 1)) {
                        row++;
                    } else if (column < (numberColumnFamille - 1)) {
                        row = 0;
                        column++;
                    }
                }

                for (final SupplementItemInfo ingredient : ingredientsItem) {
                    Button btnIngredient = new Button("Sans " + ingredient.getName());
                    
                    if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);

                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                        
                    } else {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);

                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);

                        if (row < (numberRowFamille - 1)) {
                            row++;
                        } else if (column < (numberColumnFamille - 1)) {
                            row = 0;
                            column++;
                        }
                    }
                    int found = -1;
                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        if (listChoiceIngredient.get(i).getIdCarte() == famille.getId() && listChoiceIngredient.get(i).getIdProduct() == product.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD() && listChoiceIngredient.get(i).getIndex_carte() == famille.getIndex_carte()) {
                            found = i;
                        }
                    }
                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    } else {
                        btnIngredient.getStyleClass().add("option_cell");
                        btnIngredient.getStyleClass().add(bg_cell);
                        btnIngredient.getStyleClass().add(text_cell);
                    }

                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent event) {
                            int found = -1;
                            for (int i = 0; i < listChoiceIngredient.size(); i++) {
                                if (listChoiceIngredient.get(i).getIdCarte() == famille.getId() && listChoiceIngredient.get(i).getIdProduct() == product.getID() && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD() && listChoiceIngredient.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                    found = i;
                                }
                            }
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == famille.getId() && listProducts.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                    foundProduct = i;
                                }
                            }
                            if (found == -1) {
                                if (foundProduct != -1) {
                                    listChoiceIngredient.add(new ItemOrderInfo(famille.getId(), product.getID(), ingredient.getiD(), ingredient.getName(), product.getName(), famille.getName(), famille.getIndex_carte()));

                                    btnIngredient.getStyleClass().remove("option_cell");
                                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                                }
                            } else {
                                btnIngredient.getStyleClass().remove("option_cell_selectionned");
                                btnIngredient.getStyleClass().add("option_cell");
                                listChoiceIngredient.remove(found);
                            }
                            printName();
                            
                        }
                    });
                }
            }
            if (optionsProduct.size() > 0) {
                for (SupplementProduct option : optionsProduct) {
                    List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD());
                    Label labelTitleOption = new Label(option.getName());
                    labelTitleOption.getStyleClass().add("label_title_option");
                    labelTitleOption.getStyleClass().add("text-size-14");

                    if (option.getPath() != null) {
                        File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());

                        if (image.exists()) {
                            Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);

                            labelTitleOption.setGraphic(new ImageView(imageFX));
                        }
                    }

                    if (option.getColor() != null) {

                        String color_hex = getColor(option.getColor());

                        labelTitleOption.setStyle("-fx-background-color: " + color_hex + ";");
                        labelTitleOption.getStyleClass().add(text_cell);

                    } else {
                        labelTitleOption.getStyleClass().add("title_supplements");
                    }

                    labelTitleOption.setAlignment(Pos.CENTER);
                    if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);

                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                        
                    } else {

                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);

                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);

                        if (row < (numberRowFamille - 1)) {
                            row++;
                        } else if (column < (numberColumnFamille - 1)) {
                            row = 0;
                            column++;
                        }
                    }

                    for (final SupplementItemInfo optionItem : optionsItem) {

                        if (famille.getSizeCarte() != null && !famille.getSizeCarte().isEmpty()) {
                            switch (famille.getSizeCarte()) {
                                case "junior":
                                    optionItem.setPrice(optionItem.getPrice_junior());
                                    break;
                                case "senior":
                                    optionItem.setPrice(optionItem.getPrice_senior());
                                    break;
                                case "mega":
                                    optionItem.setPrice(optionItem.getPrice_mega());
                                    break;
                                case "size1":
                                    optionItem.setPrice(optionItem.getPrice_size1());
                                    break;
                                case "size2":
                                    optionItem.setPrice(optionItem.getPrice_size2());
                                    break;
                                case "size3":
                                    optionItem.setPrice(optionItem.getPrice_size3());
                                    break;
                                default:
                                    break;
                            }
                        }

                        final Button btnSupplement = new Button();
                        btnSupplement.setWrapText(true);
                        
                        int found = -1;
                        int number = 0;
                        for (int i = 0; i < listChoiceSupplement.size(); i++) {
                            if (listChoiceSupplement.get(i).getIdCarte() == famille.getId() && listChoiceSupplement.get(i).getIdProduct() == product.getID() && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD() && listChoiceSupplement.get(i).getIndex_carte() == famille.getIndex_carte()) {
                                found = i;
                                number = listChoiceSupplement.get(i).getNumberOption();
                            }
                        }

                        String name = "";
                        
                        if (found == -1) {

                            if (option.getColor() != null) {

                                String color_hex = getColor(option.getColor());

                                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                                btnSupplement.getStyleClass().add("option_cell_base");
                            } else {
                                btnSupplement.getStyleClass().add("option_cell");
                                btnSupplement.getStyleClass().add(bg_cell);
                                btnSupplement.getStyleClass().add(text_cell);
                            }
                            
                            name = name + optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice());
                            btnSupplement.setText(name);
                            
                        } else {
                            double price = listChoiceSupplement.get(found).getPrice();

                            btnSupplement.getStyleClass().add(text_cell);
                            btnSupplement.getStyleClass().add("option_cell_selectionned");
                            
                            if (number > 1) {
                                name = name + number + " ";
                            }
                            
                            name = name + optionItem.getName();
                            
                            if (price > 0) {
                                name = name + "\n" + Formats.CURRENCY.formatValue(price);
                            } else {
                                name = name + "\n Offert";
                            }
                            
                            btnSupplement.setText(name);
                        }
                        

                        btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(final MouseEvent event) {
                                try {
                                    if (force_free) {
                                        if (option.isFree_able() && optionItem.getPrice() > 0 && getOptionFree(famille, product) > 0) {
                                            SimpleClickProduct_Option(btnSupplement, optionItem, option, product, famille);
                                            force_free = false;
                                        } else {
                                            chooseFreeProduct_Option(btnSupplement, optionItem, option, product, famille);
                                        }
                                    } else {
                                        SimpleClickProduct_Option(btnSupplement, optionItem, option, product, famille);
                                    }
                                } catch (Exception ex) {
                                    LogToFile.log("sever", ex.getMessage(), ex);
                                }
                                printName();
                            }
                        });

                        if (row == (numberRowFamille - 1) && column == (numberColumnFamille - 1)) {
                            btnSupplement.setPrefHeight(heightButtonFamille);
                            btnSupplement.setPrefWidth(widthButtonFamille);

                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);
                            indexFamille++;
                            column = 0;
                            row = 0;
                            firstPart = true;
                        } else {
                            btnSupplement.setPrefHeight(heightButtonFamille);
                            btnSupplement.setPrefWidth(widthButtonFamille);

                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);

                            if (row < (numberRowFamille - 1)) {
                                row++;
                            } else if (column < (numberColumnFamille - 1)) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                }
            }
            
            // fill the rest of the last page with empty cells
            if (indexFamille < numberPageFamille) {
                for (;;) {
                    if (numberRowFamille >= (row + 1) && numberColumnFamille >= (column + 1)) {
                        Button btn = new Button();
                        btn.getStyleClass().add("option_cell");
                        btn.getStyleClass().add(bg_cell);
                        btn.setPrefHeight(heightButtonFamille);
                        btn.setPrefWidth(widthButtonFamille);

                        paneOptionFamille[indexFamille].add(btn, column, row);

                        if (row < (numberRowFamille - 1)) {
                            row++;
                        } else if (column < (numberColumnFamille - 1)) {
                            row = 0;
                            column++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

            pageFamille = 0;
            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);

            paneSouth.setPrefWidth(paneParent.getPrefWidth());
            paneSouth.setPrefHeight(paneParent.getPrefHeight() * 0.1);

            if (sizeTotal > 30) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();

                Image imageNext = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));

                nextFamille.setGraphic(new javafx.scene.image.ImageView(imageNext));

                Image imagebPrevious = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));

                previuosFamille.setGraphic(new javafx.scene.image.ImageView(imagebPrevious));

                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonFamille / 2) - 4);
                previuosFamille.setPrefWidth((widthButtonFamille / 2) - 4);

                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");

                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);

                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(final ActionEvent event) {

                        if (pageFamille < numberPageFamille - 1) {
                            pageFamille++;

                            paneParentOptions.getChildren().clear();
                            
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(final ActionEvent event) {

                        if (pageFamille > 0) {
                            pageFamille--;

                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });

                paneSouth.setVgap(2);
                paneSouth.setHgap(2);

                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(paneSouth, 0, 1);
    }

    public void Terminer() {

        try {
            noteValue = note.getText();
            valid = true;
            validMax = true;
            validMin = true;
            validMaxPlat = true;
            for (SupplementProduct option : options) {
                if (option.getHas_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        if (supplement.getId_groupe_option() == option.getiD()) {
                            number += supplement.getNumberOption();
                        }
                    }
                    if (number < option.getMin_options()) {
                        valid = false;
                        validMin = false;
                    }
                    if (number > option.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }

                }
            }
            
            for (CarteOrderInfo plat : plats) {
                int number = 0;
                for (ProductTicket item : listProducts) {
                    if (item.getIdCarte() == plat.getId()) {
                        number++;
                    }
                }
                if (number > plat.getNumber_carte()) {
                    validMaxPlat = false;
                    valid = false;
                }
            }
            if (valid) {
                stage.close();
                
            } else if (!validMin && !validMax) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de prendre en cons\u00e9diration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                

            } else if (!validMin && validMax) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);
                

            } else if (validMin && !validMax) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);
                
            }

            if (!validMaxPlat) {
                NotifyWindow notification = new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum des produits.", 1500, NPosition.TOP_RIGHT);
            }
            
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    public void close() {

        valid = false;
        stage.close();
    }

    public void loadDiscount5() {

        if (discountValue == 5.0) {
            discountValue = 0;
            labelDiscount = null;
            deselectDiscount(discount5);

        } else {
            discountValue = 5.0;
            labelDiscount = "Promotion 5%";

            selectDiscount(discount5);
            deselectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }

    public void loadDiscount10() {
        if (discountValue == 10.0) {
            discountValue = 0;
            labelDiscount = null;
            deselectDiscount(discount10);
        } else {
            discountValue = 10.0;
            labelDiscount = "Promotion 10%";
            deselectDiscount(discount5);
            selectDiscount(discount10);
            deselectDiscount(discount15);
            deselectDiscount(discount20);
            deselectDiscount(discount50);
            deselectDiscount(offert);
            deselectDiscount(offert_youfid);
            deselectDiscount(offert_employe);
        }
    }
    

}
