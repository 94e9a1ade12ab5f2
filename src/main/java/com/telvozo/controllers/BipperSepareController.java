/*
 * Drives a pop-up that collects a bipper number from an on-screen digit keypad, an order type and
 * a choice of whether to split the order, then closes its stage. The caller must call init first,
 * because it picks the layout from the bipper and separe flags and resets the result array that
 * every closing action writes into. The digit handlers build up the num_bipper label text, which
 * the confirm actions parse into an int. Once the stage has closed, the caller reads getResult to
 * learn the number, the type, the split flag and whether the user confirmed.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class BipperSepareController {
    
    private Stage stage ; 
    @FXML
    Label num_bipper;
    @FXML
    Button btn_sp;
    @FXML
    Button btn_emp;
    @FXML
    GridPane main_bipper;
    @FXML
    GridPane top_pane;
    @FXML
    GridPane valid_pane;
    @FXML
    GridPane pane_separe;
    @FXML
    Button btn_valid;
    @FXML
    GridPane title_pane;
    @FXML
    GridPane btn_type_pane;
    @FXML
    GridPane num_pane;
    @FXML
    GridPane keyborad_pane;
    
    private String type;
    /**
     * Shared outcome read by the caller: index 0 is the bipper number as an Integer, index 1 the
     * order type string, index 2 the split flag and index 3 whether the pop-up was confirmed
     * rather than dismissed.
     */
    private Object[] result ; 
    private boolean bipper ; 
    /**
     * When true, the type buttons are left out of the layout and the confirm actions take the type
     * from typeOrder instead of a button press.
     */
    private boolean hideTypeOrder;
    private String typeOrder;
     
  
    /**
     * Splits heightPopUp between the keypad area and the bottom pane; for example, 600 gives
     * 420/180 with separe and 510/90 without it.
     */
    public void init(Stage stage, Scene scene, boolean bipper, boolean separe,double heightPopUp, boolean hideTypeOrder, String typeOrder ) {
        this.stage = stage;
        
        this.bipper= bipper;
        // Starts as number 0, no type, not split and not confirmed, so a pop-up closed without
        // confirming leaves index 3 false.
        result = new Object[4];
        result[0]= 0 ;
        result[1]=  null;
        result[2]=  false;
        result[3]=  false;
        this.typeOrder= typeOrder;
        this.hideTypeOrder= hideTypeOrder;
        // Bipper plus separe puts the split/no-split pane under the keypad, so separe and noSepare
        // do the confirming instead of Valider.
        if(bipper && separe){
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp*0.7);
            valid_pane.setPrefHeight(heightPopUp*0.3);
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe, 0, 0);
        }else if(bipper){
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp*0.85);
             valid_pane.setPrefHeight(heightPopUp*0.15);
            valid_pane.getChildren().clear();
            valid_pane.add(btn_valid, 0, 0);
        }else{
            // Without a bipper, the keypad is removed and the split choice fills the whole pop-up,
            // so the result carries only the two flags.
            main_bipper.getChildren().clear();
            valid_pane.setPrefHeight(heightPopUp);
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe, 0, 0);
            main_bipper.add(valid_pane, 0, 0);
        }
        
      
    }
    
    
    
    /**
     * Confirms without splitting. It only closes the stage once a type and a non-empty number are
     * present; otherwise a notification is shown and the pop-up stays open.
     */
    public void Valider() {
        // The preset type overrides anything chosen on the buttons, and it also satisfies the null
        // check below when the type row is hidden.
        if(hideTypeOrder){
            type= typeOrder;
        }
        if(type == null || num_bipper.getText().isEmpty()){
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
        }else{
            // num bipper.
            result[0]= Integer.parseInt(num_bipper.getText());
            // type.
            result[1] =  type;
            // séparer .
            result[2]=  false;
            // ok.
            result[3]=  true;
            stage.close();
        }
    }

    /**
     * Leaves index 3 as it was, so after init it stays false and the caller sees a cancellation;
     * closePopUp does the same.
     */
    public void close() {
        result[2]=  false;
        stage.close();
    }

    public void closePopUp() {
        result[2]=  false; 
        stage.close();
    }

    public void select0() {
        num_bipper.setText(num_bipper.getText()+"0");
    }

    public void select1() {
        num_bipper.setText(num_bipper.getText()+"1");
    }
    public void select2() {
        num_bipper.setText(num_bipper.getText()+"2");
    }

    public void select3() {
        num_bipper.setText(num_bipper.getText()+"3");
    }

    public void select4() {
        num_bipper.setText(num_bipper.getText()+"4");
    }

    public void select5() {
        num_bipper.setText(num_bipper.getText()+"5");
    }

    public void select6() {
        num_bipper.setText(num_bipper.getText()+"6");
    }
    public  void select7() {
        num_bipper.setText(num_bipper.getText()+"7");
    }
    public void select8() {
        num_bipper.setText(num_bipper.getText()+"8");
    }
    public void select9() {
        num_bipper.setText(num_bipper.getText()+"9");
    }

    /**
     * The length guard keeps substring from being called with an end index of -1 on an empty
     * label.
     */
    public void selectBack() {
        if(num_bipper.getText().length() >= 1) {
            num_bipper.setText(num_bipper.getText().substring(0, num_bipper.getText().length() - 1));
        }
    }

    /**
     * Records the eat-in type and swaps style classes so that only btn_sp looks selected; the
     * contains checks keep a class from being added twice when the button is pressed again.
     * selectEMP mirrors this for btn_emp.
     */
    public void selectSP() {
        type = "Sur Place";
        if(btn_sp.getStyleClass().contains("btn_typeOrder")) btn_sp.getStyleClass().remove("btn_typeOrder");
        if(!btn_sp.getStyleClass().contains("btn_typeOrder_selected")) btn_sp.getStyleClass().add("btn_typeOrder_selected");
        if(btn_emp.getStyleClass().contains("btn_typeOrder_selected")) btn_emp.getStyleClass().remove("btn_typeOrder_selected");
        if(!btn_emp.getStyleClass().contains("btn_typeOrder")) btn_emp.getStyleClass().add("btn_typeOrder");
    }

    public void selectEMP() {
        type = "A Emporter";
        if(btn_sp.getStyleClass().contains("btn_typeOrder_selected")) btn_sp.getStyleClass().remove("btn_typeOrder_selected");
        if(!btn_sp.getStyleClass().contains("btn_typeOrder")) btn_sp.getStyleClass().add("btn_typeOrder");
        if(btn_emp.getStyleClass().contains("btn_typeOrder")) btn_emp.getStyleClass().remove("btn_typeOrder");
        if(!btn_emp.getStyleClass().contains("btn_typeOrder_selected")) btn_emp.getStyleClass().add("btn_typeOrder_selected");
    }

    /**
     * Returns the same array that the handlers fill in, so it should be read after the stage has
     * closed.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * With a bipper, it checks and stores the number and type as Valider does but sets the split
     * flag to true; without one, it confirms with only the split flag, and index 0 and index 1
     * keep their init values.
     */
    public void separe() {
        if(bipper){
            if(hideTypeOrder){
                type=typeOrder;
            }
            if(type == null || num_bipper.getText().isEmpty()){
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
            }else{
                // num bipper.
                result[0]= Integer.parseInt(num_bipper.getText());
                // type.
                result[1]=  type;
                // séparer .
                result[2]=  true;
                // ok.
                result[3]=  true;
                stage.close();
            }
        }else{
            // séparer .
            result[2]=  true;
            // ok.
            result[3]= true;
            stage.close();
        }
    }
    /**
     * Same as separe except the split flag is false, so the caller tells the two buttons apart
     * only through index 2.
     */
    public void noSepare() {
         if(bipper){
            if(hideTypeOrder){
                type=typeOrder;
            }
            if(type == null || num_bipper.getText().isEmpty()){
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
            }else{
                // num bipper.
                result[0]= Integer.parseInt(num_bipper.getText());
                // type.
                result[1]= type;
                // séparer .
                result[2]=  false;
                // ok.
                result[3]=  true;
                stage.close();
            }
         }else{
            // séparer .
            result[2]= false;
            // ok.
            result[3]= true;
            stage.close();
         }
    }
    /**
     * Rebuilds the keypad column from the FXML panes: three rows (title, number, keypad) when the
     * type is preset, or four rows with the type buttons in row 1.
     */
    private void loadPaneBipper(boolean hideTypeOrder) {
        top_pane.getChildren().clear();
        if(hideTypeOrder){
            top_pane.add(title_pane, 0 ,0);
            top_pane.add(num_pane, 0 ,1);
            top_pane.add(keyborad_pane, 0 ,2); 
        }else{
            top_pane.add(title_pane, 0 ,0);
            top_pane.add(btn_type_pane, 0 ,1);
            top_pane.add(num_pane, 0 ,2);
            top_pane.add(keyborad_pane, 0 ,3);
        }
    }

    
}
