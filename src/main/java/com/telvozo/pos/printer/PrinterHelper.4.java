package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper{

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    /**
     * The width of kitchen tickets in number of characters
     */
    public static int KITCHEN_TICKET_WIDTH;
    /**
     * The width of the ticket being printed in number of characters
     */
    public static int TICKET_WIDTH;
    /**
     * The width available for the content of a ticket line
     */
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;



    /**
     * print the ordered products of this order on the Ecran Suivi printer
     * @param products list of product to print
     * @param decreaser 
     */
    public void printEcranSuiviTickets(TicketInfo order, String type, List<TicketLineInfo> products, Decreaser decreaser) {
        int j=1;
        
        
       
            
            PrinterInfo printer = AppLocal.printerEcranSuivi;
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            //format ticket header
            ticket.addNewLine(3,String.format("Ticket %d/%d", j, 1),new Object[]{type});
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande "+order.getNumero_order());
            if (order.getTable() != null) {
                String str = "Table N° " +order.getTable().getNumber();

                ticket.addNewLine(1, str);
            }
            //add bipper in ticket
            if(order.getBipper()!=0){
                String str = "Bipper° " + order.getBipper();

                ticket.addNewLine(1, str);
            }
            ticket.blankLine(4);//add blank lines

            int index=0;
            
            
            for (TicketLineInfo product : products) {
                if(product.isNext()) {
                    index++;
                    continue;
                }
                
                if(product.isMenu()){
                    ticket.setTextSize(1, 2);
                    if(index>1 && products.get(index-1).isNext())
                        //a take-away separator closes the current ticket and starts a new one
                        if(products.get(index-1).getNextRetourn().contains("Emporter")){
                            if(order.getBipper()!=0) {
                                String strBip = " Bipper N° " + order.getBipper() + " ";

                                ticket.setReversedText(true);

                                ticket.append(strBip);

                                ticket.setReversedText(false);

                                type = " " + type + " ";
                                if (strBip.length() + type.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - (strBip.length() + type.length()) - 1;
                                    for (int h = 0; h < numSpace; h++)
                                        ticket.append(" ");
                                }

                                ticket.setReversedText(true);

                                ticket.append(type);

                                ticket.setReversedText(false);

                            }

                            ticket.blankLine(1);
                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
                            ticket.blankLine(5);
                            ticket.cut();
                            ticket.setTextSize(2, 2);
                            ticket.addNewLine(1, "Commande " + order.getNumero_order());

                            ticket.blankLine(2);
                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(1, products.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);
                        }else{
                            ticket.addNewLine(products.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);
                        }


                    ticket.setReversedText(true);

                    String str;
                    if(product.getMultiply()==1.0){
                        if(product.getSizeProduct()!=null)
                            str = formatMax(" " + product.printName()+" - "+product.getSizeProduct());
                        else
                            str = formatMax(" " + product.printName());
                    }else{
                        if(product.getSizeProduct()!=null)
                            str = formatMax(" " + product.printMultiply() + "* " + product.printName()+" - "+product.getSizeProduct());
                        else
                            str = formatMax(" " + product.printMultiply() + "* " + product.printName());
                    }
                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++)
                            ticket.append(" ");
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);
                    for(ItemOrderInfo ingredient : product.getListIngredients()){
                        if(ingredient.getIdProduct()==-1){
                            str = formatMax("  --- SANS "+ingredient.getNameSupplement()+" ---");
                            ticket.addNewLine(1, str);
                        }
                    }
                    for(OptionItemOrder option : product.getListSupplements()){
                        if(option.getIdProduct()==-1){
                            if(option.getNumberOption()>1)
                                str = formatMax("  + "+option.getNumberOption()+" "+option.getNameSupplement());
                            else
                                str = formatMax("  + "+option.getNameSupplement());
                            if(option.getIsBold()){
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            }else{
                                ticket.addNewLine(str);
                            }
                        }
                    }

                    for(ProductTicket productMenu : product.getListProducts()){
                        str = formatMax("  "+productMenu.getNameProduct());
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int i = 0; i < numSpace; i++)
                                ticket.append(" ");
                        }
                        ticket.blankLine(1);
                        for(ItemOrderInfo ingredient : product.getListIngredients()){
                            if(ingredient.getIdProduct()==productMenu.getIdProduct()){
                                str = formatMax("    --- SANS "+ingredient.getNameSupplement()+" ---");
                                ticket.addNewLine(1, str);
                            }
                        }
                        for(OptionItemOrder ingredient : product.getListSupplements()){
                            if(ingredient.getIdProduct()==productMenu.getIdProduct()){
                                if(ingredient.getNumberOption()>1)
                                    str = formatMax("     +"+ingredient.getNumberOption()+" "+ingredient.getNameSupplement());
                                else
                                    str = formatMax("     +"+ingredient.getNameSupplement());
                                if(ingredient.getIsBold()){
                                    ticket.setBoldText(true);
                                    ticket.addNewLine(str.toUpperCase());
                                    ticket.setBoldText(false);
                                    ticket.blankLine(1);
                                }else{
                                    ticket.addNewLine(str);
                                }
                            }
                        }
                    }

                    //print the following separator unless it starts a take-away ticket
                    if(index<products.size()-1 && products.get(index+1).isNext()){
                        if(!products.get(index+1).getNextRetourn().contains("Emporter")){
                            ticket.addNewLine(products.get(index+1).getNextRetourn());
                            ticket.blankLine(2);
                        }
                    }

                }else{
                    if(index>1 && products.get(index-1).isNext())
                        //a take-away separator closes the current ticket and starts a new one
                        if(products.get(index-1).getNextRetourn().contains("Emporter")){
                            if(order.getBipper()!=0) {
                                String strBip = " Bipper N° " + order.getBipper() + " ";

                                ticket.setReversedText(true);

                                ticket.append(strBip);

                                ticket.setReversedText(false);

                                type = " " + type + " ";
                                if (strBip.length() + type.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - (strBip.length() + type.length()) - 1;
                                    for (int h = 0; h < numSpace; h++)
                                        ticket.append(" ");
                                }

                                ticket.setReversedText(true);

                                ticket.append(type);

                                ticket.setReversedText(false);

                            }

                            ticket.blankLine(1);
                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
                            ticket.blankLine(5);
                            ticket.cut();
                            ticket.setTextSize(2, 2);
                            ticket.addNewLine(1, "Commande " + order.getNumero_order());

                            ticket.blankLine(2);
                            ticket.setTextSize(1, 2);
                            ticket.addNewLine(1, products.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);
                        }else{
                            ticket.addNewLine(products.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);
                    }

                    ticket.setTextSize(1, 2);

                    ticket.setReversedText(true);
                    String str;
                    if(product.getMultiply()==1.0){
                    	if(product.getSizeProduct()!=null)
                            str = formatMax(" " + product.printName()+" - "+product.getSizeProduct());
                    	else
                            str = formatMax(" " + product.printName());
                    }
                    else{
                    	if(product.getSizeProduct()!=null)
                            str = formatMax(" " + product.printMultiply() + "* " + product.printName()+" - "+product.getSizeProduct());
                        else
                            str = formatMax(" " + product.printMultiply() + "* " + product.printName());
                    }
                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++)
                            ticket.append(" ");
                    }
                    ticket.blankLine(1);
                    ticket.setReversedText(false);
                    for(ItemOrderInfo ingredient : product.getListIngredients()){
                        str = formatMax("  ---SANS "+ingredient.getNameSupplement()+" ---");
                        ticket.addNewLine(1, str);
                    }
                    for(OptionItemOrder option : product.getListSupplements()){
                        if(option.getNumberOption()>1)
                            str = formatMax("  + "+option.getNumberOption()+" "+option.getNameSupplement());
                        else
                            str = formatMax("  + "+option.getNameSupplement());
                        if(option.getIsBold()){
                            ticket.setBoldText(true);
                            ticket.addNewLine(str.toUpperCase());
                            ticket.setBoldText(false);
                            ticket.blankLine(1);
                        }else{
                            ticket.addNewLine(str);
                        }
                    }
                    if(product.getNote()!=null) {
                        String[] tabNote = product.getNote().split(" ");
                        String stringNote = "";
                        int checkBloc = 0;
                        for (int i = 0; i < tabNote.length; i++) {
                            String check = stringNote + " " + tabNote[i];
                            if (check.length() <= TICKET_WIDTH) {
                                stringNote = stringNote + " " + tabNote[i];
                                checkBloc = 0;
                            } else {
                                str = formatMax(stringNote);
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int h = 0; h < numSpace; h++)
                                        ticket.append(" ");
                                }

                                ticket.blankLine(1);
                                checkBloc = 1;
                                stringNote = tabNote[i];
                            }
                        }

                        if (checkBloc == 0) {
                            str = formatMax(stringNote);
                            ticket.align(0, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int h = 0; h < numSpace; h++)
                                    ticket.append(" ");
                            }

                            ticket.blankLine(1);
                        }
                    }
                    //print the following separator unless it starts a take-away ticket
                    if(index<products.size()-1 && products.get(index+1).isNext()){
                        if(!products.get(index+1).getNextRetourn().contains("Emporter")){
                            ticket.addNewLine(products.get(index+1).getNextRetourn());
                            ticket.blankLine(2);
                        }
                    }
                    }
                index++;
            }

            ticket.blankLine(2);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(2);
            ticket.cut();
            
            for(int h = 0; h < (printer.getNumber()); h++) {
            	String title = "Commande n°" + String.valueOf(order.getNumero_order());
            	String msg = "L'impression du ticket dans l'Ecran Suivi a échoué.";
            	printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, title, msg, printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
        j++;
    }

    public void printOrderTickets(int orderId,TicketInfo order,String deviceName,Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        ticket.addLineOfDashes();
        //format ticket header
        ticket.addNewLine(3,"COMMANDE "+orderId,new Object[]{dateFormatterFull.format(order.getDate())});
        //add table number in the ticket if defined
        if (order.getTable() != null) {
            String str = "Table N° " +order.getTable().getNumber();

            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++)
                    ticket.append(" ");
            }

            ticket.blankLine(1);
        }
        ticket.addNewLine(order.getType().toUpperCase());
        ticket.addNewLine(0,"Serveur : "+order.getUser().getName());
        //add bipper in ticket
        if(order.getBipper()!=0){
            String str = "Bipper° " + order.getBipper();

            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++)
                    ticket.append(" ");
            }

            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3,"QTÉ DÉSIGNATION"," PRIX  TOTAL");
        //loop inside ordered products
        for (TicketLineInfo line : order.getLines()) {
            String productName = ticket.formatMax(line.printMultiply()+((line.getMultiply()<10)?" ":"")+" "+line.printName());
            String t1=Formats.DOUBLE.formatValue(line.getPrice());
            String t2=Formats.DOUBLE.formatValue(line.getValue());
            switch(t2.length()){
                case 4:t1+="  "+t2;
                    break;
                case 5:t1+=" "+t2;
                    break;
                default:t1+=t2;
            }
            ticket.addNewLine(3,productName,new Object[]{t1});
            if(line.isMenu()){
                for(CarteOrder carte : line.getSupplementsMenu()){
                    String str = formatMax("  "+carte.getName());
                    ticket.addNewLine(0, str);
                    for(ProductOrder product : carte.getListProducts()){
                        str = formatMax("   "+product.getName());
                        ticket.addNewLine(0, str);
                        for(String ing : product.getListIngredient()){
                            str = formatMax("   *Sans "+ing);
                            ticket.addNewLine(0, str);
                        }
                        for(String option : product.getListOptions()){
                            str = formatMax("   *Avec "+option);
                            ticket.addNewLine(0, str);
                        }
                    }
                }
            }else{
                for(ItemOrderInfo ingredient : line.getListIngredients()){
                    String str = formatMax("  *Sans "+ingredient.getNameSupplement());
                    ticket.addNewLine(0, str);
                }
                for(OptionItemOrder option : line.getListSupplements()){
                    String str = formatMax("  *Avec "+option.getNameSupplement());
                    if(option.getIsBold()){
                        ticket.setBoldText(true);
                        ticket.addNewLine(0, str.toUpperCase());
                        ticket.setBoldText(false);
                    }else{
                        ticket.addNewLine(0, str);
                    }
                }
            }
        }
        ticket.addLineOfDashes();
        ticket.addNewLine("Total HT: %s\n", new Object[]{order.printSubTotal()});
        for(TaxLineInfo taxe : order.getTaxes()){
        	ticket.addNewLine("%s: %s\n", new Object[]{"TVA  "+taxe.getName(), taxe.printAmount()});
        }
        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(2,"NET A PAYER: "+order.printTotal());
        ticket.setTextSize(1, 1);
        if(AppLocal.ISRENDMONNAIE && order.getRetourMonnaie()>0){
            ticket.blankLine(1);
            ticket.addNewLine(2,"Rendu monnaie: "+order.printRetourMonnaie());
        }
        ticket.blankLine(1);
        ticket.align(1,"Merci et à bientôt");
        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,"Commande n°"+String.valueOf(orderId),"L'impression du ticket caisse a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);
    }
}
