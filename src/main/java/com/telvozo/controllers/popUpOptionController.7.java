package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class popUpOptionController {

    @FXML
    Button button_close;
    @FXML   
    Button btn_light;
        @FXML   
    Button btn_heavy;
    
    // option
    private boolean groupe_option;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private DataLogicSales dlSales;
    private List<SupplementProduct> options;
    private boolean force_free;
    private int optionFree;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> plats;
    private double priceSell;
    private int[] maxLigne;

    private int column;
    private int row;
    private int index;
    private int numberPage;
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean firstPart;

    private boolean popUpSpecial;
    private String name_sizeProduct;
    private FilerUtils m_FilerUtils = null;
    private String weight;

    private HashMap<Integer,Button> buttonOptions;
    private String bg_cell;
    private String text_cell;

    private void loadOptionProduct() throws BasicException {


        /*
         * add ingredient
         */
        if(ingredients.size()>0){
            // Titre mandatory on ajoute une ligne
            Label labelTitle = new Label("Ingredients");
            labelTitle.setAlignment(Pos.CENTER);
            labelTitle.getStyleClass().add("ingredient_cell");
            if(row==numberRows[index]-1 && column==numberColumns[index]-1) {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                index++;
                column=0;
                row=0;
                firstPart=true;
            }
            else {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                nextStep_GridOption();
            }
             // Option button
            for (SupplementItemInfo ingredient : ingredients) {
                    
                 Button btnIngredient = new Button("Sans "+ingredient.getName());

                if(row==numberRows[index]-1 && column== numberColumns[index]-1) {
                    btnIngredient.setPrefHeight(heightBtns[index]);
                    btnIngredient.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnIngredient,column,row);
                    index++;
                    column=0;
                    row=0;
                    firstPart=true;
                }
                else {
                    btnIngredient.setPrefHeight(heightBtns[index]);
                    btnIngredient.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnIngredient,column,row);
                    nextStep_GridOption();
                }
                int found=-1;
                for(int i=0;i<listChoiceIngredient.size();i++){
                if(listChoiceIngredient.get(i).getIdCarte()==-1 && listChoiceIngredient.get(i).getIdProduct()==-1 && listChoiceIngredient.get(i).getSupplement()==ingredient.getiD()) {
                found=i;
                }
                }
                // déjà selectionné
                if(found!=-1){
                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                }
                else{
                    btnIngredient.getStyleClass().add("ingredient_cell");
                }                

                btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        changeIngredient(btnIngredient,ingredient);
                    }
                });
            }

        }


        /*
        * add option
        */
        if(options.size()>0){
        
        for (SupplementProduct option : options) {

                List<SupplementItemInfo> optionsItem=new ArrayList<>();
                if(option.isOrder_name()){
            
                 optionsItem= dlSales.getSuppelementsItemOrderAlpha(option.getiD());
                }
                else{
                 optionsItem= dlSales.getSuppelementsItem(option.getiD());
                }
        
            // Titre mandatory on ajoute une ligne
            Label labelTitle = new Label(option.getName());
            labelTitle.getStyleClass().add("label_title_option");
             labelTitle.getStyleClass().add("text-size-14");
            // ajouter l'image
            if(option.getPath()!=null){   
                File image = m_FilerUtils.getFileFullPath("images/options/"+option.getPath());
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString(), 50.0,  50.0, false, false);
                    ImageView imageView = new ImageView(imageFX);
        
                    labelTitle.setGraphic(imageView);
                } 
            }
        
            if(option.getColor()!=null){
                String color_hex=getColor(option.getColor());
                labelTitle.setStyle("-fx-background-color: "+color_hex+";");
                labelTitle.getStyleClass().add(text_cell);
            }
            else{
                labelTitle.getStyleClass().add("title_supplements");
            }
            
        
            labelTitle.setAlignment(Pos.CENTER);


            if(row==numberRows[index]-1 && column== numberColumns[index]-1) {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                index++;
                column=0;
                row=0;
                firstPart=true;
            }
            else {
                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);
                panes[index].add(labelTitle,column,row);
                nextStep_GridOption();
            }

            // Option button
            for (SupplementItemInfo optionItem : optionsItem) {

                 // edit price sell
                 if(name_sizeProduct!=null && optionItem.isMany_size() ){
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

                    }
                }

                Button btnSupplement = new Button();
                btnSupplement.setWrapText(true);


                // chercher dans la liste des option si on a cliquer dessus
                int found=-1;
                int number=0;
                for(int i=0;i<listChoiceSupplement.size();i++){
                    if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement()==optionItem.getiD()) {
                        found=i;
                        number=listChoiceSupplement.get(i).getNumberOption();
                    }
                }

                String name="";
                if(found==-1){
                    // non seectionné
                    // add color
                    if(option.getColor()!=null){
                        String color_hex=getColor(option.getColor());
                        btnSupplement.setStyle("-fx-background-color: "+color_hex+";");
                        btnSupplement.getStyleClass().add("option_cell_base");
                    }
                    else{
                      btnSupplement.getStyleClass().add("option_cell");
                      btnSupplement.getStyleClass().add(bg_cell);
                      btnSupplement.getStyleClass().add(text_cell);
                    }  

                    if(popUpSpecial)
                        name+=optionItem.getName();
                    else
                        name+=optionItem.getName()+"\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
                    btnSupplement.setText(name);                    
                    
                }
                else {
                    // déjà selectionné
                    btnSupplement.getStyleClass().add("option_cell_selectionned");
                    btnSupplement.getStyleClass().add(text_cell);
                    // ajouter le button à la hashMap                
                    buttonOptions.put(optionItem.getiD(), btnSupplement);
                    if(number>1)
                        name+=number+" ";
                    if(popUpSpecial)
                        name+=optionItem.getName()+"\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice()*number);
                    else
                        name+=optionItem.getName();
                    btnSupplement.setText(name);
                }
               
                

                btnSupplement.setOnMouseClicked(new javafx.event.EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        try {
                        if(force_free){
                            if(option.isFree_able() && optionItem.getPrice()>0 && optionFree>0 )
                                simpleClickOption(btnSupplement,optionItem,option);
                            else 
                                chooseFreeOption(btnSupplement,optionItem,option);
                        }
                        else simpleClickOption(btnSupplement,optionItem,option);
                        
                        } catch (Exception ex) {
                            LogToFile.log("sever",ex.getMessage(),ex);                           
                        }
                        printName();
                    }
                });


                if(row==numberRows[index]-1 && column== numberColumns[index]-1) {
                    btnSupplement.setPrefHeight(heightBtns[index]);
                    btnSupplement.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnSupplement,column,row);
                    index++;
                    column=0;
                    row=0;
                    firstPart=true;
                }
                else {
                    btnSupplement.setPrefHeight(heightBtns[index]);
                    btnSupplement.setPrefWidth(widthBtns[index]);
                    panes[index].add(btnSupplement,column,row);
                    nextStep_GridOption();
                }
            }
        }
        }

        /**
         * compléter la grille
         */
        if(index<numberPage-plats.size() ){
            if(firstPart){
                while(row<maxLigne[index] && column<numberColumns[index] ) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn,column,row);

                    if(row<maxLigne[index]-1){
                        row++;
                    }
                    else if(column<numberColumns[index]-1){
                        row=0;
                        column++;
                    }
                    else{
                        row++;
                        firstPart=false;
                    }
                } 
                while(numberRows[index]>=row+1 && column>=0){
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn,column,row);

                    if(row<numberRows[index]-1){
                        row++;
                    }
                    else if(column>0){
                        row=maxLigne[index];
                        column--;
                    }
                    else break;
                }
            }
            else{
                while(row<numberRows[index] && column<numberColumns[index] ) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);
                    panes[index].add(btn,column,row);

                    if(row<numberRows[index]-1){
                        row++;
                    }
                    else if(column<numberColumns[index]-1){
                        row=maxLigne[index];
                        column++;
                    }
                    else break;
                }
            }

        }
        else{
            index--;
        }

    }


    public void changeIngredient(Button btnIngredient, SupplementItemInfo ingredient){

        int found=-1;

        for(int i=0;i<listChoiceIngredient.size();i++){
            if(listChoiceIngredient.get(i).getIdCarte()==-1 && listChoiceIngredient.get(i).getIdProduct()==-1 && listChoiceIngredient.get(i).getSupplement()==ingredient.getiD()) {
                found=i;
            }
        }

        if(found==-1){
            //add ingredient
            listChoiceIngredient.add(new ItemOrderInfo(-1,-1,ingredient.getiD(),ingredient.getName(),null,null,-1));
            btnIngredient.getStyleClass().remove("ingredient_cell");
            btnIngredient.getStyleClass().add("option_cell_selectionned");
        }
        else{

            //delete ingredient
            btnIngredient.getStyleClass().remove("option_cell_selectionned");
            btnIngredient.getStyleClass().add("ingredient_cell");
            listChoiceIngredient.remove(found);
        }
        printName();
    }




    public void chooseFreeOption(Button btnSupplement,SupplementItemInfo optionItem,SupplementProduct option)  throws BasicException {
        
        // chercher dans la liste des option si on a cliquer dessus
        int found=-1;
        int number=0;
        for(int i=0;i<listChoiceSupplement.size();i++){
            if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement()==optionItem.getiD()) {
                found=i;
                number=listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if(found==-1){

            if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option))
                deleteLastOption(option);
            listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(),null,null,1, option.getIsBold(),0.0,-1,1,option.isSeparate(),weight,option.isMultiple_category(),option.isDisplay_free(),option.getiD(),true,option.getPrinter()));
            weight=null;
            deselectBtnWeight(btn_heavy);
            deselectBtnWeight(btn_light);
            button_close.setText("Ajouter \n  "+ printPriceSell());

            if(btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if(btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");
            btnSupplement.setStyle("-fx-background-color: #f56123;");
            
            btnSupplement.getStyleClass().add("option_cell_selectionned");
            // on passe à l'option suivante si on est sur le dernier option d'un groupe
            if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);
                }
            }

        }
        else{

            // on cherche la dernier option option

            if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                deleteLastOption(option);
            }

            

            if(number==1){
                if(listChoiceSupplement.get(found).getPrice()!=0){
                    priceSell-=optionItem.getPrice();
                }
            }
            else{
                priceSell-=( (number-listChoiceSupplement.get(found).getNumber_free())*optionItem.getPrice());
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   "+ printPriceSell());
            // update qty
            listChoiceSupplement.get(found).setNumberOption(1);
         

            // on passe à l'option suivante si on est sur le dernier option d'un groupe
            if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);                
                }
            }
        }

        String name= " 1 "+optionItem.getName()+"\n Offert";
        btnSupplement.setText(name); 
        force_free=false;
    }

    public void simpleClickOption(Button btnSupplement,SupplementItemInfo optionItem,SupplementProduct option)  throws BasicException {
        
        // chercher dans la liste des option si on a cliquer dessus
        int found=-1;
        int number=0;
        for(int i=0;i<listChoiceSupplement.size();i++){
            if(listChoiceSupplement.get(i).getIdCarte()==-1 && listChoiceSupplement.get(i).getIdProduct()==-1 && listChoiceSupplement.get(i).getSupplement()==optionItem.getiD()) {
                found=i;
                number=listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if(found==-1){
            boolean free=false;
             // on cherche la dernier option option
             if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                deleteLastOption(option);
             }

            if(option.isFree_able() && optionItem.getPrice()>0 && optionFree>0 ){
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(),null,null,1, option.getIsBold(),0.0,-1,1,option.isSeparate(),weight,option.isMultiple_category(),option.isDisplay_free(),option.getiD(),false,option.getPrinter()));
                weight=null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                optionFree--;
                free=true;
            }
            else{
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(),null,null,1, option.getIsBold(),optionItem.getPrice(),-1,0,option.isSeparate(),weight,option.isMultiple_category(),option.isDisplay_free(),option.getiD(),false,option.getPrinter()));
                weight=null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
            }
            String name= " 1 "+optionItem.getName();

            if(!popUpSpecial){
                if(free) {
                    name+="\n Offert";
                }
                else
                    name+="\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
            }
           
            btnSupplement.setText(name);
            if(!free){
                priceSell+=optionItem.getPrice();
            } 

            
            buttonOptions.put(optionItem.getiD(), btnSupplement);
            button_close.setText("Ajouter \n   "+ printPriceSell());

            if(btnSupplement.getStyleClass().contains("option_cell"))
                btnSupplement.getStyleClass().remove("option_cell");
            if(btnSupplement.getStyleClass().contains("option_cell_base"))
                btnSupplement.getStyleClass().remove("option_cell_base");
            if(btnSupplement.getStyleClass().contains(bg_cell))
                btnSupplement.getStyleClass().remove(bg_cell);

            btnSupplement.setStyle("-fx-background-color: #f56123;");
            btnSupplement.getStyleClass().add("option_cell_selectionned");
            // on passe à l'option suivante si on est sur le dernier option d'un groupe
            if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("sever",ex.getMessage(),ex);                
                }
            }
        }
        else{
            if(number<option.getNumber_click()){
                 // on cherche la dernier option option
                 OptionItemOrder lastOption=lastOption(option.getiD());
                 boolean same_option=false;
                 boolean delete_last_option=false;
                
                if(lastOption.getSupplement()==listChoiceSupplement.get(found).getSupplement()
                 && lastOption.getIdProduct()==listChoiceSupplement.get(found).getIdProduct()
                 && lastOption.getIdCarte()==listChoiceSupplement.get(found).getIdCarte()){
                    same_option=true;
                }
                if(listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                    delete_last_option=true;
                }

                if(!same_option && delete_last_option)
                    deleteLastOption(option);
                
                if(!same_option || !delete_last_option){
                    boolean free=false;
                    // gestion des offre
                    int numberFree=listChoiceSupplement.get(found).getNumber_free();
                    if(option.isFree_able() && optionItem.getPrice()>0 && optionFree>0){
                       
                        // liste option ajouter une offre
                        numberFree++;
                        listChoiceSupplement.get(found).setNumber_free(numberFree);

                        optionFree--;
                        free=true;
                    }

                    number++;
                    // update qty
                    listChoiceSupplement.get(found).setNumberOption(number);
                    // update name button
                    String name= number+" "+optionItem.getName();
                    if(!popUpSpecial){
                        if(free)
                            name+="\n Offert";
                        else
                            name+="\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice()*(number-numberFree) );
                    }
                    
                    btnSupplement.setText(name);
            
                    if(!free){
                        if(number==2 &&  listChoiceSupplement.get(found).getPrice()==0 ){
                            priceSell+=( (number-numberFree)*optionItem.getPrice());
                        }
                        else{
                            priceSell+=optionItem.getPrice();
                        }
                        button_close.setText("Ajouter \n   "+ printPriceSell());
                    }                   
                    // update price supplement
                    listChoiceSupplement.get(found).setPrice(optionItem.getPrice()*(number-numberFree) );
                    // on passe à l'option suivante si on est sur le dernier option d'un groupe
                    if(groupe_option && listChoiceSupplement.size()>0 && option.getMax_options()==sizeOptions(option)){
                        try {
                            nextOption();
                        } catch (BasicException ex) {
                         LogToFile.log("sever",ex.getMessage(),ex);                
                        }
                    }
                }
            }
            else{
                btnSupplement.getStyleClass().remove("option_cell_selectionned");
                if(option.getColor()!=null){
                    String color_hex=getColor(option.getColor());
                    btnSupplement.setStyle("-fx-background-color: "+color_hex+";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                    
                   
                }
                else {
                    // désélectionner l'option
                    if(AppLocal.bg_options.equals("black"))
                    btnSupplement.setStyle("-fx-background-color: #000000;");
                    else  btnSupplement.setStyle("-fx-background-color: #ffffff;");
                    btnSupplement.getStyleClass().add("option_cell");
                   
                }
                priceSell-=listChoiceSupplement.get(found).getPrice();

                // delete and add option free
                if( listChoiceSupplement.get(found).getNumber_free()>0 ){
                    optionFree+=listChoiceSupplement.get(found).getNumber_free();
                    if(listChoiceSupplement.get(found).isForce_free())
                        optionFree--;
                    listChoiceSupplement.remove(found);
                    calculFreeAfterDelete();
                }
                else{
                    listChoiceSupplement.remove(found);
                }
                // update price button
                button_close.setText("Ajouter \n   "+ printPriceSell());
                
                String name=optionItem.getName();
                if(!popUpSpecial)
                    name+="\n"+ Formats.CURRENCY.formatValue(optionItem.getPrice());
                btnSupplement.setText(name);


            }
        }
    }

  
}
