package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class popUpOptionController {

    private List<SupplementProduct> options;
    private List<SupplementItemInfo> ingredients;
    private Label titleGridOption;
    private GridPane paneAllGOption;
    private int pagesGOptions;
    private GridPane[] panesGOptions;
    private HashMap< Integer, Button> listButtonGOptions;
    private HashMap< Integer, Integer> listGroupeOptionByPage;
    private HashMap< Integer, Integer> listPageByGroupeOption;

    private GridPane paneParentOption;

    private Image imageNext;
    private Image imagebPrevious;

    private int indexGroupeOption;
    private HashMap< Integer, SupplementProduct> listGroupeOptions;

    private String bg_cell;
    private String text_cell;
    private String bg_color;
    private List<Button> btnsOptions;
    private double widthOptions;
    private double heightOption;
    private int row;
    private int column;
    private int index;
    private GridPane[] panes;
    private int indexG;
    private FilerUtils m_FilerUtils = null;

    private void loadPageOption() throws BasicException {

        row = 0;
        column = 0;

        int columnGOption = 4;
        int indexGO = 0;

        int maxGOption = columnGOption * 2;

        double widthItem = widthOptions;
        double heightItem = heightOption * 0.25;

        int sizeOptions = options.size();

        if (ingredients.size() > 0) {
            sizeOptions++;
        }

        // with paging, the last cell of each page holds the next/previous buttons
        if (sizeOptions > maxGOption) {
            this.pagesGOptions = (int) Math.ceil((double) sizeOptions / (double) (maxGOption - 1));
        } else {
            this.pagesGOptions = (int) Math.ceil((double) sizeOptions / (double) (maxGOption - 1));
        }

        paneAllGOption = new GridPane();

        paneAllGOption.setPrefHeight(heightOption * 0.25);
        paneAllGOption.setPrefWidth(widthOptions);
        paneAllGOption.setAlignment(Pos.CENTER);

        titleGridOption = new Label();
        titleGridOption.setPrefHeight(heightOption * 0.1);
        titleGridOption.setPrefWidth(widthOptions);
        titleGridOption.setAlignment(Pos.CENTER);
        titleGridOption.getStyleClass().add("text-white");
        titleGridOption.getStyleClass().add("text-size-14");

        paneParentOption = new GridPane();
        paneParentOption.setPrefHeight(heightOption * 0.65);
        paneParentOption.setPrefWidth(widthOptions);

        panesGOptions = new GridPane[pagesGOptions];
        for (int i = 0; i < pagesGOptions; i++) {
            panesGOptions[i] = new GridPane();
            panesGOptions[i].setPrefHeight(heightOption * 0.25);
            panesGOptions[i].setPrefWidth(widthOptions * 0.6666666666666666);
            panesGOptions[i].getStyleClass().add("pane_item");
            panesGOptions[i].setVgap(2);
            panesGOptions[i].setHgap(2);

        }
        btnsOptions.clear();
        indexGroupeOption = 0;
        if (ingredients.size() > 0) {
            Button btnGIngredient = new Button("Ingredients");
            btnGIngredient.getProperties().put("indexGroupeOption", indexGroupeOption);
            btnGIngredient.getProperties().put("type", "ingredients");
            btnsOptions.add(btnGIngredient);
            btnGIngredient.setWrapText(true);
            btnGIngredient.getStyleClass().add("label_title_option");
            btnGIngredient.getStyleClass().add(text_cell);
            listButtonGOptions.put(indexGroupeOption, btnGIngredient);

            if (row == 1 && column == columnGOption - 1) {
                if (sizeOptions > maxGOption) {
                    GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2) - 4);
                    paneBtn.setPrefWidth(widthItem / 6);
                    Button btnNext = new Button();
                    Button btnPrevious = new Button();

                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            nextPageGroupeOption();
                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            previousPageGroupeOption();
                        }
                    });

                    btnPrevious.setGraphic(new ImageView(imagebPrevious));
                    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);

                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);

                    panesGOptions[indexGO].add(paneBtn, column, row);
                    indexGO++;
                    column = 0;
                    row = 0;

                } else {

                    btnGIngredient.setPrefHeight((heightItem / 2) - 4);
                    btnGIngredient.setPrefWidth(widthItem / 6);

                    if (column == 0 && row == 0) {
                        listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                        listPageByGroupeOption.put(indexGroupeOption, indexGO);
                    }

                    panesGOptions[indexGO].add(btnGIngredient, column, row);

                    indexGO++;
                    column = 0;
                    row = 0;

                }

            } else {
                btnGIngredient.setPrefHeight((heightItem / 2) - 4);
                btnGIngredient.setPrefWidth(widthItem / 6);
                if (column == 0 && row == 0) {
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);
                }

                panesGOptions[indexGO].add(btnGIngredient, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else if (row < 1) {
                    row++;
                    column = 0;
                }
            }

            btnGIngredient.setOnMouseClicked(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {
                    try {
                        selectGroupeIngredient(btnGIngredient);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
            });
            indexGroupeOption++;
        }

        for (SupplementProduct option : options) {
            Button btnGOptions = new Button(option.getName());
            btnGOptions.getProperties().put("indexGroupeOption", indexGroupeOption);
            btnGOptions.getProperties().put("type", "options");
            listButtonGOptions.put(indexGroupeOption, btnGOptions);
            listGroupeOptions.put(indexGroupeOption, option);
            btnsOptions.add(btnGOptions);
            btnGOptions.setWrapText(true);
            btnGOptions.getStyleClass().add("label_title_option");
            btnGOptions.getStyleClass().add(bg_cell);
            btnGOptions.getStyleClass().add(text_cell);
            if (option.getPath() != null) {
                File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);
                    btnGOptions.setGraphic(new ImageView(imageFX));
                }

            }

            btnGOptions.setAlignment(Pos.CENTER);

            if (row == 1 && column == columnGOption - 1) {
                if (sizeOptions > maxGOption) {
                    GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2) - 4);
                    paneBtn.setPrefWidth(widthItem / 6);
                    Button btnNext = new Button();
                    Button btnPrevious = new Button();

                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            nextPageGroupeOption();
                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            previousPageGroupeOption();
                        }
                    });

                    btnPrevious.setGraphic(new ImageView(imagebPrevious));

                    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                    btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);

                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);

                    panesGOptions[indexGO].add(paneBtn, column, row);
                    indexGO++;
                    column = 0;
                    row = 0;
                    btnGOptions.setPrefHeight((heightItem / 2) - 4);
                    btnGOptions.setPrefWidth(widthItem / 6);

                    if (column == 0 && row == 0) {
                        listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                        listPageByGroupeOption.put(indexGroupeOption, indexGO);
                    }

                    panesGOptions[indexGO].add(btnGOptions, column, row);

                    if (column < columnGOption - 1) {
                        column++;
                    } else if (row < 1) {
                        row++;
                        column = 0;
                    }

                } else {

                    btnGOptions.setPrefHeight((heightItem / 2) - 4);
                    btnGOptions.setPrefWidth(widthItem / 6);

                    if (column == 0 && row == 0) {
                        listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                        listPageByGroupeOption.put(indexGroupeOption, indexGO);

                    }

                    panesGOptions[indexGO].add(btnGOptions, column, row);

                    indexGO++;
                    column = 0;
                    row = 0;
                }
            } else {

                btnGOptions.setPrefHeight((heightItem / 2) - 4);
                btnGOptions.setPrefWidth(widthItem / 6);

                if (column == 0 && row == 0) {
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);

                }

                panesGOptions[indexGO].add(btnGOptions, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else if (row < 1) {
                    row++;
                    column = 0;
                }
            }

            btnGOptions.setOnMouseClicked(new EventHandler<MouseEvent>() {

                @Override
                public void handle(MouseEvent event) {

                    try {
                        selectGroupeOption(option, btnGOptions);
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }
            });
            indexGroupeOption++;
        }

        if (indexGO < pagesGOptions) {
            while (true) {

                if (2 < row + 1 || columnGOption - 1 < column) {
                    break;
                } else {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight((heightItem / 2) - 4);
                    btn.setPrefWidth(widthItem / 6);
                    panesGOptions[indexGO].add(btn, column, row);
                    if (column < columnGOption - 1) {
                        column++;
                    } else if (row < 1) {
                        row++;
                        column = 0;
                    } else {
                        break;
                    }
                }

            }

            if (sizeOptions > maxGOption) {
                GridPane paneBtn = new GridPane();
                paneBtn.setPrefHeight((heightItem / 2) - 4);
                paneBtn.setPrefWidth(widthItem / 6);
                Button btnNext = new Button();
                Button btnPrevious = new Button();

                btnNext.getStyleClass().add("option_cell");
                btnPrevious.getStyleClass().add("option_cell");
                btnNext.getStyleClass().add(bg_cell);
                btnPrevious.getStyleClass().add(bg_cell);

                btnNext.setGraphic(new ImageView(imageNext));
                btnNext.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        nextPageGroupeOption();
                    }
                });
                btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        previousPageGroupeOption();
                    }
                });

                btnPrevious.setGraphic(new ImageView(imagebPrevious));
                btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);

                btnNext.setPrefHeight(paneBtn.getPrefHeight());
                btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

                paneBtn.add(btnPrevious, 0, 0);
                paneBtn.add(btnNext, 1, 0);

                panesGOptions[indexGO].add(paneBtn, column, row);

            }
        }

        indexG = 0;
        paneAllGOption.add(panesGOptions[0], 0, 0);
        panes[index].add(paneAllGOption, 0, 0);
        panes[index].add(titleGridOption, 0, 1);
        panes[index].add(paneParentOption, 0, 2);

        if (ingredients.size() > 0 || options.size() > 0) {
            loadFirstGroupeOption(0);
        }
    }

    private void selectGroupeOption(SupplementProduct Goption, Button btnGroupeOption) throws BasicException {

        indexGroupeOption = (int) btnGroupeOption.getProperties().get("indexGroupeOption");
        titleGridOption.setText(Goption.getName());
        for (Button btnsOption : btnsOptions) {

            btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
        }
        if (Goption.getColor() != null) {
            String color_hex = getColor(Goption.getColor());
            btnGroupeOption.setStyle("-fx-background-color: " + color_hex + ";");
        } else {
            btnGroupeOption.setStyle("-fx-background-color: " + "#f56123" + ";");
        }

        loadGridOption(paneParentOption, Goption);
    }

}
