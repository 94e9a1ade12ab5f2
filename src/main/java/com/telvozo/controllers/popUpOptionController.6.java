package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.LogToFile;

import java.awt.Color;
import java.util.ArrayList;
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
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class popUpOptionController{
    
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<Button> btnsOptions;
    private DataLogicSales dlSales;
    private boolean force_free;
    private int optionFree;
    private List<SupplementItemInfo> ingredients;
    private double widthOptions;
    private int column;
    private int row;
    private int indexItemOption;
    private int numberPageItemOption;
    private double numberColumnItemOption;
    private double numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;
    private boolean firstPart;

    private int pagesOptions;
    private Image imageNext;
    private Image imagebPrevious;
    private Label titleGridOption;

    private GridPane paneParentOption;
    private String name_sizeProduct;
    private int indexGroupeOption;
    private HashMap<Integer, Button> buttonOptions;
    private String bg_cell;
    private String text_cell;
    private String bg_color;
    
    
    
    public void loadGridOption(GridPane paneParent, SupplementProduct Goption ) throws BasicException{
        paneParent.getChildren().clear();
        GridPane paneParentOptions= new GridPane();
        FlowPane paneSouth= new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight()*0.9);
        
        List<SupplementItemInfo> optionsItem=new ArrayList<>();
        if(Goption.isOrder_name()){
            optionsItem= dlSales.getSuppelementsItemOrderAlpha(Goption.getiD());
        }else{
            optionsItem= dlSales.getSuppelementsItem(Goption.getiD()); 
        }
        Goption.setItems(optionsItem);
        int sizeTotal=optionsItem.size();
        if(sizeTotal>0){
            // pages of 6 columns x 5 rows
            numberPageItemOption=(int)Math.ceil(sizeTotal/30.0);
            GridPane[] paneOptionItems = new GridPane[numberPageItemOption];
            
            numberColumnItemOption=6;
            numberRowItemOption=5;
            
            widthButtonItemOption=(widthOptions/(numberColumnItemOption));
            heightButtonItemOption=(paneParentOptions.getPrefHeight()/numberRowItemOption);    
            
            for(int i=0;i<numberPageItemOption;i++){
                paneOptionItems[i]=new GridPane();
                paneOptionItems[i].setHgap(5);
                paneOptionItems[i].setVgap(5);
            }
            
            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            
            if(optionsItem.size()>0){
                for (SupplementItemInfo optionItem : optionsItem) {
                    if(name_sizeProduct!=null && optionItem.isMany_size()){
                        switch (name_sizeProduct) {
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
                    
                    Button btnSupplement = new Button();
                    btnSupplement.setWrapText(true);

                    int found = -1;
                    int number = 0;
                    double price = 0.0;
                    for(int i = 0; i <listChoiceSupplement.size();i++){
                        if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()){
                            found = i;
                            number = listChoiceSupplement.get(i).getNumberOption();
                            price = listChoiceSupplement.get(i).getPrice();
                        }
                    }
                    
                    String name="";
                    if(found==-1){
                        if(Goption.getColor()!=null){
                            String[] tabColor=Goption.getColor().split(",");
                            Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
                            String hex = Integer.toHexString(color.getRGB() & 0xffffff);
                            if (hex.length() < 6) {
                                int length=6-hex.length();

                                for(int h=0;h<length;h++){
                                    hex = "0" + hex;
                                }
                            }
                            hex = "#" + hex;
                            btnSupplement.setStyle("-fx-background-color: "+hex+";");
                            btnSupplement.getStyleClass().add("option_cell_base");
                        }else{
                                btnSupplement.getStyleClass().add("option_cell");
                                btnSupplement.getStyleClass().add(bg_cell);
                                btnSupplement.getStyleClass().add(text_cell);
                        }
                        name=name+optionItem.getName()+"\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
                        btnSupplement.setText(name);
                    }else{
                        btnSupplement.getStyleClass().add("option_cell_selectionned");
                        btnSupplement.getStyleClass().add(text_cell);
                        buttonOptions.put(optionItem.getiD(), btnSupplement);
                        if(number>1){
                            name=name+number+" ";
                        }
                        if(optionItem.getPrice()>0){
                            if(price>0){
                                name=name+optionItem.getName()+"\n"+Formats.CURRENCY.formatValue(price);
                            }else{
                                name=name+optionItem.getName()+"\n Offert";
                            }
                        }else{
                            name=name+optionItem.getName()+"\n"+Formats.CURRENCY.formatValue(price);
                        }
                        btnSupplement.setText(name);
                    }

                    btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override  
                        public void handle(MouseEvent event) {
                            try{
                                if(force_free==true){ 
                                    if(Goption.isFree_able() && optionItem.getPrice()>0 && optionFree>0  ){
                                        simpleClickOption(btnSupplement,optionItem,Goption);
                                        force_free=false;

                                    }else{
                                        chooseFreeOption(btnSupplement,optionItem,Goption);
                                    }

                                }else{
                                    simpleClickOption(btnSupplement,optionItem,Goption);   
                                }
                            }catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);

                            }
                             printName();
                        }
                    });

                    if(row==numberRowItemOption-1 && column==numberColumnItemOption-1){
                        btnSupplement.setPrefHeight(heightButtonItemOption);
                        btnSupplement.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnSupplement, column, row);
                       indexItemOption = indexItemOption+1;
                       column = 0;
                       row=0;
                       firstPart= true;
                    }else{
                        btnSupplement.setPrefHeight(heightButtonItemOption);
                        btnSupplement.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnSupplement, column,row );
                         if(row < numberRowItemOption-1){
                            row++;
                         }else{
                            if (column < numberColumnItemOption - 1){
                                row = 0;
                                column++;
                            }
                         }
                    }                   
                }
            }
            // fill the rest of the last page with empty cells
            if(indexItemOption < numberPageItemOption ){
                while(numberRowItemOption >= (row + 1) && numberColumnItemOption >= (column + 1)){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightButtonItemOption);
                    btn.setPrefWidth(widthButtonItemOption);
                    paneOptionItems[indexItemOption].add(btn, column, row);
                    if(row < numberRowItemOption-1){
                       row++;
                    } else {
                       if(column < numberColumnItemOption-1){
                           row = 0;
                           column++;
                       }else break;
                    }
                }
            }
            
            pagesOptions = 0;
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            paneSouth.setPrefWidth(paneParent.getPrefWidth());
            paneSouth.setPrefHeight(paneParent.getPrefHeight()*0.1);
            if(sizeTotal > 30){
                Button nextFamille= new Button();
                Button previuosFamille= new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                previuosFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);

                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions < (numberPageItemOption-1)){
                                        pagesOptions = pagesOptions + 1;
                                        paneParentOptions.getChildren().clear();
                                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                            }  
                        });
                    previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions > 0){
                                    pagesOptions = pagesOptions - 1;
                                    paneParentOptions.getChildren().clear();
                                    paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                                
                            }  
                        });
                paneSouth.setVgap(2);
                paneSouth.setHgap(2);
                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        paneParent.add(paneParentOptions, 0,0);
        paneParent.add(paneSouth, 0,1);
    }
    
    private void selectGroupeIngredient(Button btnIngredients) throws BasicException {
        indexGroupeOption=(int) btnIngredients.getProperties().get("indexGroupeOption");
        titleGridOption.setText("Ingredients");

        for(Button btnsOption :btnsOptions){
            btnsOption.setStyle("-fx-background-color: "+bg_color+";");
        } 
        btnIngredients.setStyle("-fx-background-color: #6597d1;");

        loadGridIngredients();
    }
    
    public void loadGridIngredients() throws BasicException{
        paneParentOption.getChildren().clear();
        GridPane paneParentOptions= new GridPane();
        FlowPane paneSouth= new FlowPane();
        paneSouth.setAlignment(Pos.CENTER_RIGHT);
        paneParentOptions.setPrefWidth(paneParentOption.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParentOption.getPrefHeight()*0.9);
        
        int sizeTotal=ingredients.size();
        if(sizeTotal>0){
            // pages of 6 columns x 5 rows
            numberPageItemOption=(int)Math.ceil(sizeTotal/30.0);
            GridPane[] paneOptionItems = new GridPane[numberPageItemOption];
            
            numberColumnItemOption=6;
            numberRowItemOption=5;
            
            widthButtonItemOption=(widthOptions/(numberColumnItemOption));
            heightButtonItemOption=(paneParentOptions.getPrefHeight()/numberRowItemOption);    
            
            for(int i=0;i<numberPageItemOption;i++){
                paneOptionItems[i]=new GridPane();
                paneOptionItems[i].setHgap(5);
                paneOptionItems[i].setVgap(5);
            }
            
            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            
            if(ingredients.size()>0){
                for (SupplementItemInfo ingredient : ingredients) {
                    Button btnIngredient = new Button("Sans "+ingredient.getName());
                    int found=-1;
                    for(int i = 0; i <listChoiceIngredient.size();i++){
                        if(listChoiceIngredient.get(i).getIdCarte()==-1 && listChoiceIngredient.get(i).getIdProduct()==-1 && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()){
                            found = i;
                        }
                    }
                    if(found!=-1){
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    }else{
                        btnIngredient.getStyleClass().add("ingredient_cell");
                    }
                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {                   
                        @Override
                        public void handle(ActionEvent event) {
                            changeIngredient(btnIngredient,ingredient);
                        }
                    });
                    if(row==numberRowItemOption-1 && column==numberColumnItemOption-1){
                        btnIngredient.setPrefHeight(heightButtonItemOption);
                        btnIngredient.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);
                       indexItemOption = indexItemOption+1;
                       column = 0;
                       row=0;
                       firstPart= true;
                    }else{
                        btnIngredient.setPrefHeight(heightButtonItemOption);
                        btnIngredient.setPrefWidth(widthButtonItemOption);
                        paneOptionItems[indexItemOption].add(btnIngredient, column,row );
                         if(row < numberRowItemOption-1){
                            row++;
                         }else{
                            if (column < numberColumnItemOption - 1){
                                row = 0;
                                column++;
                            }
                         }
                    }                   
                }
            }
            // fill the rest of the last page with empty cells
            if(indexItemOption < numberPageItemOption ){
                while(numberRowItemOption >= (row + 1) && numberColumnItemOption >= (column + 1)){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightButtonItemOption);
                    btn.setPrefWidth(widthButtonItemOption);
                    paneOptionItems[indexItemOption].add(btn, column, row);
                    if(row < numberRowItemOption-1){
                       row++;
                    } else {
                       if(column < numberColumnItemOption-1){
                           row = 0;
                           column++;
                       }else break;
                    }
                }
            }
            
            pagesOptions = 0;
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            paneSouth.setPrefWidth(paneParentOption.getPrefWidth());
            paneSouth.setPrefHeight(paneParentOption.getPrefHeight()*0.1);
            if(sizeTotal > 30){
                Button nextFamille= new Button();
                Button previuosFamille= new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefHeight(paneSouth.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                previuosFamille.setPrefWidth((widthButtonItemOption/2)- 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);

                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions < (numberPageItemOption-1)){
                                        pagesOptions = pagesOptions + 1;
                                        paneParentOptions.getChildren().clear();
                                        paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                            }  
                        });
                    previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if(pagesOptions > 0){
                                    pagesOptions = pagesOptions - 1;
                                    paneParentOptions.getChildren().clear();
                                    paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                                }
                                
                            }  
                        });
                paneSouth.setVgap(2);
                paneSouth.setHgap(2);
                paneSouth.getChildren().add(previuosFamille);
                paneSouth.getChildren().add(nextFamille);
            }
        }
        paneParentOption.add(paneParentOptions, 0,0);
        paneParentOption.add(paneSouth, 0,1);
    }


}
