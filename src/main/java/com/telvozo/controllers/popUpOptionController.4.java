package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.util.FilerUtils;
import java.io.File;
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

public class popUpOptionController {
    
    private int column,row,index;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private List<CarteOrderInfo> plats;
    private double widthOptions, heightOption;
    private GridPane[] panes;
    private int[] indexProducts;
    private int[] pagesItems;
    private int indexJ;
    private Image imageNext,imagebPrevious;
    private FilerUtils m_FilerUtils = null;
    private String bg_cell;
    private String text_cell;
    private void loadPlat() throws BasicException {

        pagesItems = new int[plats.size()];        
        indexProducts = new int[plats.size()];        
        for(int i=0;i<plats.size();i++){
            indexProducts[i]=0;
        }
        indexJ=0;
        for (CarteOrderInfo plat : plats) {
            final int indexC=indexJ;     
       
            FlowPane paneTile = new FlowPane();            
            Label titlePlat = new Label(plat.getName());
            panes[index].setPrefWidth(widthOptions);
            panes[index].setPrefHeight(heightOption);
            paneTile.setPrefHeight(heightOption*0.15);
            paneTile.setPrefWidth(widthOptions);
            
            titlePlat.setPrefWidth(widthOptions);
            titlePlat.setPrefHeight(heightOption*0.10);
            titlePlat.getStyleClass().add("info_Payment");
            titlePlat.getStyleClass().add("text-size-20");
            titlePlat.setAlignment(Pos.CENTER);
            panes[index].add(titlePlat, 0, 0);
            row=0;
            column=0;
            int columnItem=6,indexItem=0;
            int maxItems = columnItem*2;
            double widthItem = widthOptions,heightItem=heightOption*0.25;
            List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat.getId());

            // each page keeps one cell for the previous/next buttons
            int sizeItem = itemsPlat.size(),numberPageTmp;
            if(sizeItem>12){
                                        numberPageTmp = (int) Math.ceil(sizeItem/((double) maxItems));
                                        sizeItem = sizeItem + numberPageTmp;     
                                        pagesItems[indexJ] = (int) Math.ceil(sizeItem/((double) (maxItems)));
                                    }            
            else {     
                            numberPageTmp = (int) Math.ceil(sizeItem/((double) maxItems));
                            sizeItem = sizeItem + numberPageTmp;              
                            pagesItems[indexJ] = (int) Math.ceil(sizeItem/((double) (maxItems-1)));     
            }
            GridPane paneAllItem = new GridPane();
           paneAllItem.setPrefHeight(heightOption*0.25);
           paneAllItem.setPrefWidth(widthOptions); 
           GridPane paneParentOption_Product = new GridPane(); 
           paneParentOption_Product.setPrefHeight(heightOption*0.6);
           paneParentOption_Product.setPrefWidth(widthOptions);   
          
            GridPane panesItem[] = new GridPane[pagesItems[indexJ]];

            for(int i=0;i<pagesItems[indexJ];i++){
                panesItem[i]=new GridPane();   
                panesItem[i].setPrefHeight(heightOption*0.25);  

                panesItem[i].setPrefWidth(widthOptions);
                panesItem[i].getStyleClass().add("pane_item");
                
                panesItem[i].setVgap(2);
                panesItem[i].setHgap(2);
            }
            
            for(final ProductInfoExt itemPlat: itemsPlat){                              
                final Button btnItem=new Button();
                btnItem.setWrapText(true);
                if(row==1 && column==columnItem-1){
                    if(sizeItem>12){ 
                        final GridPane paneBtn = new GridPane();
                        paneBtn.setPrefHeight(heightItem/2-4);
                        paneBtn.setPrefWidth(widthItem/6);
                        final Button btnNext =new Button();
                        final Button btnPrevious =new Button();
                        btnNext.getStyleClass().add("option_cell");
                        btnPrevious.getStyleClass().add("option_cell");
                        btnNext.getStyleClass().add(bg_cell);
                        btnPrevious.getStyleClass().add(bg_cell);

                        btnNext.setGraphic(new ImageView(imageNext));
                        btnNext.setOnAction(new EventHandler<ActionEvent>(){
                            @Override
                            public void handle(ActionEvent event) {
                                if(indexProducts[indexC]<pagesItems[indexC]-1){
                                    indexProducts[indexC]++;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                         });
                        btnPrevious.setOnAction(new EventHandler<ActionEvent>(){
                            @Override
                            public void handle(ActionEvent event) {
                                if(indexProducts[indexC]>0){
                                    indexProducts[indexC]--;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);

                                }
                            }
                         });
                        btnPrevious.setGraphic(new ImageView(imagebPrevious));

                        btnNext.setPrefWidth(paneBtn.getPrefWidth()/2);
                        btnPrevious.setPrefWidth(paneBtn.getPrefWidth()/2);
                        btnNext.setPrefHeight(paneBtn.getPrefHeight());
                        btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                        paneBtn.add(btnPrevious, 0, 0);
                        paneBtn.add(btnNext, 1, 0);
                        panesItem[indexItem].add(paneBtn, column, row);
                        indexItem++;
                        column=0;
                        row=0;
                        btnItem.setPrefHeight(heightItem/2-4);
                        btnItem.setPrefWidth(widthItem/6);
                        panesItem[indexItem].add(btnItem, column, row);
                        if(column<columnItem-1) column++;
                        else {
                            if(row<1){row++;column=0;}
                        }
                    }
                    else{
                        btnItem.setPrefHeight(heightItem/2-4);
                        btnItem.setPrefWidth(widthItem/6);
                        panesItem[indexItem].add(btnItem, column, row);
                        indexItem++;
                        column=0;
                        row=0;
                    }
                }
                else{
                    btnItem.setPrefHeight(heightItem/2-4);
                    btnItem.setPrefWidth(widthItem/6);
                    panesItem[indexItem].add(btnItem, column, row);
                    if(column<columnItem-1 ) column++;
                    else {
                        if(row<1){row++;column=0;}
                    }
                }
                int number=0;
                String name ="";
                int foundProduct=-1;
                for(int i=0;i<listProducts.size();i++){
                    if(listProducts.get(i).getIdProduct()==itemPlat.getID() && listProducts.get(i).getIdCarte()==plat.getId() && listProducts.get(i).getIndex_carte()==plat.getIndex_carte()){                  
                    foundProduct=i;
                    number=listProducts.get(i).getNumberProduct();
                    }
                }
                btnItem.getStyleClass().add(text_cell);
                if(foundProduct==-1){
                    btnItem.getStyleClass().add("item_cell");
                    btnItem.getStyleClass().add(bg_cell);                    
                    if(itemPlat.getPriceSell()>0){
                        name = name+itemPlat.getName()+"\n"+Formats.CURRENCY.formatValue(itemPlat.getPriceSell()); 
                    } else {name = name+itemPlat.getName();}
                    btnItem.setText(name);

                }else{
                    btnItem.getStyleClass().add("option_cell_selectionned");
                    if(number>1){name = name+number+" ";}  
                  
                    if(itemPlat.getPriceSell()>0){
                        name = name+itemPlat.getName()+"\n"+Formats.CURRENCY.formatValue(itemPlat.getPriceSell()*number); 
                    } else {name = name+itemPlat.getName();}
                    btnItem.setText(name);
                }
                
                if(itemPlat.getPath()!=null){
                            File image= m_FilerUtils.getFileFullPath("images/products/"+itemPlat.getPath());
                            if(image.exists()){                     
                                Image imageFX = new Image(image.toURI().toString(),30,30,false,false) ;
                                btnItem.setGraphic(new ImageView(imageFX));
                            }                                
                    }
                btnItem.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                if (e.getClickCount() == 1){
                   simpleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                }
                if (e.getClickCount() == 2){
                    doubleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                }
            }
                });
            
            }
            if(indexItem<pagesItems[indexJ]){                
                while(2>=row+1 && columnItem-1>=column){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightItem/2-4);
                    btn.setPrefWidth(widthItem/6);
                    panesItem[indexItem].add(btn, column, row);  
                    if(column<columnItem-1) column++;
                    else {
                        if(row<1){row++;column=0;}
                        else break;
                    }            
                }            
                if(sizeItem>12){ 
                    final GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight(heightItem/2-4);
                    paneBtn.setPrefWidth(widthItem/6);
                    Button btnNext =new Button();
                    Button btnPrevious =new Button();
                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");
                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>(){
                        @Override
                        public void handle(ActionEvent event) {
                            if(indexProducts[indexC]<pagesItems[indexC]-1){
                                indexProducts[indexC]++;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                     });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>(){
                        @Override
                        public void handle(ActionEvent event) {
                            if(indexProducts[indexC]>0){
                                indexProducts[indexC]--;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                     });
                    btnPrevious.setGraphic(new ImageView(imagebPrevious));

                    btnNext.setPrefWidth(paneBtn.getPrefWidth()/2);
                    btnPrevious.setPrefWidth(paneBtn.getPrefWidth()/2);
                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);
                    panesItem[indexItem].add(paneBtn, column, row);
                }
            }
            paneAllItem.add(panesItem[0], 0, 0);
            panes[index].add(paneAllItem, 0, 1);
            
            panes[index].add(paneParentOption_Product, 0, 2);
            index++;
            indexJ++;
        }
       
    }
    
}
