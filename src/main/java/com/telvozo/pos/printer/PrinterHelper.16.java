package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import org.apache.commons.lang.StringUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrinterHelper  {
    
    private int nombreLignesInCammande=0;
    public final static SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");  
    public final static SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;    
    PrinterInfo printerCaisse;
    private String prefix_option;
    private int shift_option;
    private int id_groupe_option;
    private int index_option;
    
    private void appendHeader_Marque(Ticket2 ticket, MarqueNFC marqueNF) {

        // write the header lines
        if(AppLocal.licenseText!=null){
            if(AppLocal.licenseText.getLicenseValidityPeriod()==30){
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            }else if(marqueNF!=null){  
                if(marqueNF.getCompany()!=null){
                   ticket.setTextSize(1, 2);
                   ticket.addNewLine(1, marqueNF.getCompany());
                   ticket.setTextSize(1, 1);
                }
                if(marqueNF.getAdresse1()!=null){
                   ticket.addNewLine(1, marqueNF.getAdresse1());
                }


               if(marqueNF.getZipCode()!=null && marqueNF.getCity()!=null){
                   ticket.addNewLine(1, marqueNF.getZipCode()+" "+marqueNF.getCity());
               }

               if(marqueNF.getSiret()!=null){
                  ticket.addNewLine(1,"Siret : "+marqueNF.getSiret());
               }  
               if(marqueNF.getIntraTVA()!=null){
                  ticket.addNewLine(1,"TVA intra : "+marqueNF.getIntraTVA());
               }
            }
        }
        if(AppLocal.phoneRestaurant!=null){
                     ticket.addNewLine(1,"TEL : "+AppLocal.phoneRestaurant);
                }
       if(AppLocal.header!=null){
             ticket.addNewLine(1,AppLocal.header);
       }
         
    }  
    private void appendHeader(Ticket2 ticket,EnteteInfo entete) {

        // write the header lines
        if(AppLocal.licenseText!=null){
            if(AppLocal.licenseText.getLicenseValidityPeriod()==30){
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            }else if(entete!=null){
                if(entete.getCompany()!=null && !entete.getCompany().isEmpty()){
                   ticket.setTextSize(1, 2);
                   ticket.addNewLine(1, entete.getCompany());
                   ticket.setTextSize(1, 1);
                }
                
                if(entete.getAddress()!=null && !entete.getAddress().isEmpty()){
                   ticket.addNewLine(1, entete.getAddress());
                }   
               if(entete.getZipCode()!=null && !entete.getZipCode().isEmpty() && entete.getCity()!=null && !entete.getCity().isEmpty()){
                   ticket.addNewLine(1, entete.getZipCode()+" "+entete.getCity());
               }   
               if(entete.getCountry()!=null && !entete.getCountry().isEmpty()){
                    ticket.addNewLine(1, "Pays : " +entete.getCountry());
                }  
               if(entete.getCodeNAF()!=null && !entete.getCodeNAF().isEmpty()){
                    ticket.addNewLine(1, "Code NAF : " +entete.getCodeNAF());
                }  
               if(entete.getSiret()!=null && !entete.getSiret().isEmpty()){
                  ticket.addNewLine(1,"Siret : "+entete.getSiret());
               }  
               if(entete.getTvaIntra()!=null && !entete.getTvaIntra().isEmpty()){
                  ticket.addNewLine(1,"TVA intra : "+entete.getTvaIntra());
               }
               
            }
        }
        if(AppLocal.phoneRestaurant!=null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")){
            ticket.addNewLine(1,"TEL: "+AppLocal.phoneRestaurant);
        }
        if(entete!=null && entete.getHeader()!=null){
            ticket.blankLine(1);
            ticket.setTextSize(1,1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1,1);
            ticket.blankLine(1);
        }
    }
    private List<String> getLines_separate(String name_product, int sizeDesignation,int prefix){
        String[] tab_chaines = name_product.split(" ");
        List<String> chaines = new ArrayList<>();
        String chaine_tmp = "";                                             
        for(String chaine  : tab_chaines){
            if((chaine.length()+chaine_tmp.length()+1+prefix)<=sizeDesignation){
                chaine_tmp = chaine_tmp + chaine+" " ;
            }else{
                // a first word longer than the line has nothing pending to flush
                if(!chaine_tmp.isEmpty()){
                    String string_to_add = chaine_tmp;
                    string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
                    chaines.add(string_to_add);
                }
                chaine_tmp = chaine + " ";
            }
        }
        //ajouter l'hors boucle de récupération
        String string_to_add = chaine_tmp;
        string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
        chaines.add(string_to_add);
        return chaines;
    }
    private String getName_Supplement(String name_option,Ticket2 ticket, int sizeDesignation,int prefix,String numberOptions){
        String itemName;
        if(name_option.length() > sizeDesignation){
                List<String> chaines = getLines_separate(name_option,sizeDesignation,prefix);
                for (int i = 0; i < chaines.size()-1; i++) {
                        String ligne = chaines.get(i);
                        String itemName_k;
                        if (i == 0) {
                                itemName_k = ticket.formatMax(StringUtils.rightPad(numberOptions, 4+prefix) + ligne);
                        } else {
                                itemName_k = StringUtils.rightPad("", 4+prefix) + ligne;
                        }
                        nombreLignesInCammande++;
                        ticket.addNewLine(0, itemName_k);
                }
                String ligne = chaines.get(chaines.size() - 1);
                itemName = StringUtils.rightPad("", 4+prefix) + ligne;
        }else{
            itemName = ticket.formatMax(StringUtils.rightPad(numberOptions, 4+prefix) + name_option);
        }
        return itemName;
    }
    private String getName_Item(String name_item,Ticket2 ticket, String numberItems, int sizeDesignation){
        String itemName;
        if(name_item.length() > sizeDesignation){
                List<String> chaines = getLines_separate(name_item,sizeDesignation,2);
                for (int i = 0; i < chaines.size()-1; i++) {
                        String ligne = chaines.get(i);
                        String itemName_k;
                        if (i == 0) {
                            itemName_k = ticket.formatMax(StringUtils.rightPad(numberItems, 4)  + "--" + ligne);
                        } else {
                                itemName_k = ticket.formatMax(StringUtils.rightPad("", 6) + ligne);
                        }
                        nombreLignesInCammande++;
                        ticket.addNewLine(0, itemName_k);
                }
                String ligne = chaines.get(chaines.size() - 1);
                itemName = StringUtils.rightPad("", 6) + ligne;
        }else{
            itemName = ticket.formatMax(StringUtils.rightPad(numberItems, 4) + "--" + name_item);
        }
        return itemName;
    }
    public void printTBPayed(String num_order) {
        Ticket2 ticket =  new Ticket2(printerCaisse.getWith(),printerCaisse.getWith());

        ticket.setTextSize(1, 2);
        ticket.addNewLine(1,"Commande N° " + num_order);
        ticket.blankLine(2);
        ticket.addNewLine(1,"Commande payée");
        ticket.blankLine(4);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(2,dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        PrinterHelper.printTicket(ticket,"Commande n°"+num_order,"L'impression du ticket cuisine a échoué.",printerCaisse,null);
    }  
    public String printPrice(double price) {
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);
        } else {
            return "";
        }
    }
    public String printMultiply(double multiply) {
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }
    private void addColumnCourse(String str,double width,Ticket2 ticket){
        ticket.align(0, str);
        if(str.length() < TICKET_WIDTH*width){
            int numSpace = (int)(TICKET_WIDTH*width) - str.length();
            for(int h= 0; h < numSpace;h++){
                ticket.append(" ");
            }
        }
    }
    private void appendCourse(Course course,Ticket2 ticket){
        String itemName;
        int sizeDesignation = (int)(TICKET_WIDTH*0.3);
        if (course.getProduct().length() > (sizeDesignation)) {
            List<String> chaines = getLines_separate(course.getProduct(),sizeDesignation,0);
            for (int j = 0; j < chaines.size()-1;j++) {
                String ligne = chaines.get(j);
                addColumnCourse(ligne,0.3,ticket);
                addColumnCourse(ligne, 0.7, ticket);ticket.blankLine(1);

            }
            String ligne = chaines.get(chaines.size() - 1);
            itemName = ligne;

        } else {
            itemName = course.getProduct();
        }
        addColumnCourse(itemName, 0.3, ticket);
        addColumnCourse(printPrice(course.getPrice()),0.2, ticket);
        addColumnCourse(timeFormatter.format(course.getCreated()), 0.2, ticket);
        if(course.getUser()!=null){
            addColumnCourse(course.getUser().getName(),0.3, ticket);
        }else{
            addColumnCourse("", 0.2, ticket);
        }
        
        
        ticket.blankLine(1);
    }
    private boolean existLines(PrinterInfo printer,List<TicketLineInfo> products) {
        boolean printProduct = false;
        for (TicketLineInfo product : products) {
       
            
            if (product.getPrinterID() == printer.getId()) {
                    printProduct = true;
            } else {
                if (product.getListProducts() != null) {
                    for (ProductTicket item : product.getListProducts()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;

                        }

                    }

                }
                if (product.getListNew() != null) {
                    for (ProductTicket item : product.getListNew()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }

                    }
                }
                if (product.getListUpdate() != null) {
                    for (ProductTicket item : product.getListUpdate()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }
                if (product.getListDelete() != null) {
                    for (ProductTicket item : product.getListDelete()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }
            }
            
           
        }
       
        return printProduct;
    }
    public void printKitchenTicketCanceld(TicketInfo order,List<PrinterInfo> printers,List<TicketLineInfo> products, boolean  displayNumOrder,boolean displayServeur,Decreaser decreaser) {

        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                Ticket2 ticket=  new Ticket2(printer.getWith(),printer.getWith());
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1,String.format("Ticket %d/%d", j, numPrinters));
                if(displayNumOrder){
                    if (order.getNum_order_borne() != null) {
                           ticket.addNewLine(1, "Annulation de la Commande " + order.getNum_order_borne());
                    }else{
                           ticket.addNewLine(1, "Annulation de la Commande " + order.getNumero_order());
                    } 
                }
                if(displayServeur){
                   ticket.addNewLine(1, "Serveur "+order.getUser().getName()); 
                }
                if (order.getTable() != null) {
                       String  str = "Table N° " + order.getTable().getNumber();
                       ticket.addNewLine(1, str);

                }

                if(order.getSource_order()!=null){
                    ticket.addNewLine(1,"Source "+order.getSource_order());
                }
                ticket.blankLine(1);
                addBloc(ticket, order);
                for (TicketLineInfo product : products) {
                    if(!product.isNext()){
                        if (product.isMenu()) {
                            int countDeleteMenu = 0;
                            for (ProductTicket productMenu : product.getListProducts()) {
                                
                               if (productMenu.getPrinterID() == printer.getId()) {
                                    countDeleteMenu++;
                                }
                            }
                            if (countDeleteMenu > 0  || product.getPrinterID() == printer.getId()) {
                                String str = (formatMax("( ANNULER ) " + product.printName()));
                                ticket.align(1, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = (TICKET_WIDTH - str.length());

                                    for (int i = 0; i < (numSpace); i++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                                
                            }  
                        }else{
                            if(product.getPrinterID() == printer.getId()){
                                ticket.setTextSize(1, 2);
                                if(!product.isNext()){
                                    String str = (formatMax("( ANNULER ) " + product.printName()));
                                    ticket.align(1, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = (TICKET_WIDTH - str.length());
                                        for (int i = 0; i < (numSpace); i++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                }

                            }
                        }    
                    }
                    
                }
                
                ticket.blankLine(1);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
                ticket.blankLine(5);
                ticket.cut();
                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(ticket.bytes);
                
                for(int h=1;h<printerCaisse.getNumber();h++){
                    ticket.bytes.addAll(mesBytesInteger);
                }
                PrinterHelper.printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
                j++;
            
        }

    }
    public void printOptions(TicketInfo order,List<PrinterInfo> printers, List<OptionItemOrder> options,boolean fondNoir,Decreaser decreaser) {

        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            
            PrinterHelper.TICKET_WIDTH = printer.getWith();
                PrinterHelper.AVAILABLE_WIDTH = printer.getWith();
                Ticket2 ticket=  new Ticket2(printer.getWith(),printer.getWith());
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));
                if (order.getNum_order_borne() != null) {
                    ticket.addNewLine(1, "Commande " + order.getNum_order_borne());
                }else{
                    ticket.addNewLine(1, "Commande " + order.getNumero_order());
                } 
               ticket.blankLine(1);
               for (OptionItemOrder option : options) {
                   if (option.getPrinter() == printer.getId()) {
                       if(fondNoir){
                          ticket.setReversedText(true); 
                       }                     
                       addNameOption(ticket, option);
                       ticket.setReversedText(false);
                       ticket.blankLine(2);
                   }
               }
               ticket.blankLine(2);
               ticket.setTextSize(1, 2);
               ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
               ticket.blankLine(5);
              ticket.cut();
              List<Integer> mesBytesInteger = new ArrayList<>();
              mesBytesInteger.addAll(ticket.bytes);
              for(int h=1;h<printerCaisse.getNumber();h++){
                  ticket.bytes.addAll(mesBytesInteger);
              }
              PrinterHelper.printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
              j++;
           
        }

    }
     
    private void addNameOption(Ticket2 ticket,OptionItemOrder option){
        String str = option.getNumberOption() + " X " + option.getNameSupplement();
        String[] tab_chaines = str.split(" ");
        List<String> chaines = new ArrayList<>();
        String chaine_tmp = "";
        int width_chaine = AppLocal.size_product;
            for (String chaine : tab_chaines) {
                  if (((chaine_tmp.length() + chaine.length() + 1)*(width_chaine)) <= PrinterHelper.TICKET_WIDTH) {
                        chaine_tmp = chaine_tmp + chaine + " ";
                  } else {
                        String string_to_add = chaine_tmp;
                        string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
                        chaines.add(string_to_add);
                        chaine_tmp = chaine + " ";
                  }
            }
        //ajouter l'hors boucle de récupération
        String string_to_add = chaine_tmp;
        string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
        chaines.add(string_to_add);
       
        for(String chaine : chaines){
                int size_chaine = (chaine.length() * width_chaine);
                int numSpace = (PrinterHelper.TICKET_WIDTH - size_chaine);
                float space =  (float)numSpace / (2*width_chaine); 
                int space1 = Math.round(space);
                float spaceb =  (float)numSpace / (width_chaine); 
                int space2 = Math.round(spaceb) - space1;
                for(int i = 0; i < space1;i++){
                   ticket.append(" ");  
                }
                ticket.append(chaine);
                for(int i = 0; i < space2;i++){
                   ticket.append(" ");  
                }
        }
      
    }
    private void appendSupplemntKitchen(OptionItemOrder supplement,boolean displayQuantity,boolean isSeparate,Ticket2 ticket){
        appendSupplemntKitchen( supplement, displayQuantity, isSeparate, ticket,false);
    }
    private void appendSupplemntKitchen(OptionItemOrder supplement,boolean displayQuantity,boolean isSeparate,Ticket2 ticket,boolean recap){  
        String prefix = "+ ";
        if(shift_option!=0){
            if(id_groupe_option != supplement.getId_groupe_option()){
                if(id_groupe_option != -1){
                    index_option++;
                }
                id_groupe_option = supplement.getId_groupe_option();
            }
                
            String space = "";
            for(int i=0;i<(shift_option*index_option);i++){
                space += " ";
            }
            prefix = prefix + space;
        }else{
            if (supplement.getPrice().doubleValue() != 0.0) {
                prefix = prefix + prefix_option;
            }
        }
        
        String name_option;
        int number_iteration = 1;
       
        if (displayQuantity && !isSeparate && supplement.getNumberOption() > 1) {
            name_option = supplement.getNumberOption() + " " + supplement.getNameSupplement();
        } else {
           number_iteration = supplement.getNumberOption();
           name_option = supplement.getNameSupplement();
        }
        
        for (int i = 0; i < number_iteration; i++) {
            String str = formatMax(name_option);
            str += loadWeightOption(supplement);
            if(supplement.getIsBold()){
               ticket.align(0,prefix);
               ticket.setBoldText(true);
               if(recap){
                 ticket.setReversedText(true);
               }
               ticket.align(0, str.toUpperCase());
               if(recap){
                 ticket.setReversedText(false);
               }
               ticket.setBoldText(false);
               if((str.length() + prefix.length()) < TICKET_WIDTH) {
                    int numSpace = (TICKET_WIDTH - str.length() - prefix.length());
                    for (int h = 0; h < (numSpace); h++) {
                     ticket.append(" ");
                    }
                }    
            }else{
                ticket.addNewLine(prefix + str);
            }
         }
    }

   
}
