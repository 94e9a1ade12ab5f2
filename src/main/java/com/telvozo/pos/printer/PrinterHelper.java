package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterHelper {
    
    private int nombreLignesInCammande=0;
    
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 256;

    public static final SimpleDateFormat dateFormatterYearLess = new SimpleDateFormat("dd/MM");

    public static final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
    public static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
    public static final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public static final SimpleDateFormat dateMonthFormatter = new SimpleDateFormat("MMMM yyyy");
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    public static Map ticketStatus = new HashMap();

    // printer settings
    public static String barIP;
    public static int numKitchenTickets;
    public static int numBarTickets;
    public static String barTicketHeader;
    public static String barTicketFooter;
    public static String avoirTicketFooter;
    public static boolean printLogo;
    public static String barConnexion;
    public static String defaultKitchenConnexion;
    public static String barUsbDevice;
    public static String defaultKitchenUsbDevice;

    public static int CUSTOMER_TICKET_WIDTH;
    public static int KITCHEN_TICKET_WIDTH;

    public static int AVAILABLE_CUSTOMER_WIDTH;

    public static int MIN_TICKET_LINES;

    public static String LINE_OF_DASHES;
    public static String LINE_OF_STARS;

    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;

    public static boolean BOLDER_KITCHEN_TICKET;
    
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    
    private static boolean printDeliveryTicketAlsoInKitchen;
    public static boolean CASH_DRAWER_ON_OXHOO;
    public static boolean ADD_DESCRIPTION_ON_KICTHEN_TICKETS;
    public static boolean ADD_TOTAL_ON_KICTHEN_TICKETS;
    public static boolean SINGLE_ORDER_TYPE;
    private static boolean DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS;
    private static boolean PRINT_TABLE_ON_CUSTOMER_TICKET;
    private static boolean ADD_CANCELED_ORDERS_ON_Z_TICKET;
    private static boolean PRINT_PAYMENTS;
    private static boolean PRINT_ALL_INGREDIENTS;
    private static boolean PRINT_ALLO_RESTO_ALSO_IN_KITCHEN;
    private static boolean PRINT_CUSTOMER_NAME_ON_KITCHEN;

    public static int BAR_PRINTER_BAUDRATE;
    public static int KITCHEN_PRINTER_BAUDRATE;
    
    private double min_total = 25.0;

    public static boolean DELIVERY_SERVICES;

    PrinterInfo printerCaisse;
    PrinterInfo ecranSuivi;

    int z = 0;
    private String prefix_option ;
    private int shift_option;
    private int id_groupe_option ;
    private int index_option;

    public PrinterHelper() {
        init();
    }

    public void init() {
        printerCaisse = AppLocal.printerCaisse;
        ecranSuivi=AppLocal.printerEcranSuivi;
        
        MIN_TICKET_LINES = 1;
        SINGLE_ORDER_TYPE = false;
        CUSTOMER_TICKET_WIDTH = printerCaisse.getWith();
        KITCHEN_TICKET_WIDTH = 40;

        AVAILABLE_CUSTOMER_WIDTH = CUSTOMER_TICKET_WIDTH - 17;

        LINE_OF_DASHES = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "-");
        LINE_OF_STARS = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "#");

        barIP = "192.168.1.120";
        numKitchenTickets = 1;
        numBarTickets = 1;
        barTicketHeader = "Bienvenue\n\n";
        barTicketFooter  ="Merci et à bientôt";
        avoirTicketFooter  ="Merci et à bientôt";
        printLogo = false;

        Ticket2.init(barTicketHeader, barTicketFooter);

        BOLDER_KITCHEN_TICKET = false;
        HAS_CASH_DRAWER = true;
        PRINT_GIVE_BACK = false;
        barConnexion = "reseau";
        defaultKitchenConnexion = "reseau";
        barUsbDevice = "";
        defaultKitchenUsbDevice = "";
        if (barConnexion.equals("USB")) {
            barIP = barUsbDevice;
        }
        if (defaultKitchenConnexion.equals("USB")) {
            printDeliveryTicketAlsoInKitchen = false;
        }
        CASH_DRAWER_ON_OXHOO = true;
        ADD_DESCRIPTION_ON_KICTHEN_TICKETS = false;
        ADD_TOTAL_ON_KICTHEN_TICKETS = false;
        DONT_PRINT_NUM_ORDER_ON_KICTHEN_TICKETS = false;
        PRINT_TABLE_ON_CUSTOMER_TICKET = false;
        ADD_CANCELED_ORDERS_ON_Z_TICKET = false;
        PRINT_PAYMENTS = true;
        PRINT_ALL_INGREDIENTS = true;
        PRINT_ALLO_RESTO_ALSO_IN_KITCHEN = false;
        PRINT_CUSTOMER_NAME_ON_KITCHEN = false;
        BAR_PRINTER_BAUDRATE = 1;
        KITCHEN_PRINTER_BAUDRATE = 1;
        DELIVERY_SERVICES = false;
        
        if(AppLocal.disting_option)
            prefix_option = "    ";
        else{prefix_option = "";}

           if(AppLocal.shift_option)
            shift_option = 5;
        else{ shift_option = 0;}
   }

    
    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products, List<TicketLineInfo> productsSpLater, List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater, boolean displayQuantity, boolean fondNoir, boolean isSeparate, boolean displayNumOrder, boolean displayServeur, String status_borne,Decreaser decreaser) {
    int numPrinters = printers.size();

    int j = 1;

    boolean isBlocPrinted = false;

    for (PrinterInfo printer : printers) {
        isBlocPrinted = false;

        TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();

        Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
        
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));
        
        if(displayNumOrder) {
            if(order.getNum_order_borne() != null)
                ticket.addNewLine(1,"Commande " + order.getNum_order_borne());
            else
                ticket.addNewLine(1,"Commande " + order.getNumero_order());
        }

        if(displayServeur)
            ticket.addNewLine(1,"Serveur " + order.getUser().getName());

        if(order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1,str);
        }
        if(order.getSource_order() != null)
            ticket.addNewLine(1,"Source " + order.getSource_order());
        ticket.blankLine(1);
        
        int index =0;
        
        if(!isBlocPrinted) {
                isBlocPrinted = true;
                addBloc(ticket, order);
        }
        
        for (TicketLineInfo product : products) {
            if(!product.isNext()) {
                index_option = 0; id_groupe_option = -1;
                boolean printProduct = false;
                ticket.setTextSize(1, 2);
                
                // a line is printed here if it, or one of its menu items, goes to this printer
                if(product.getPrinterID() == printer.getId())
                    printProduct = true;
                else {
                    for(ProductTicket item: product.getListProducts()){
                        if(item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            break;
                        }
                    }
                }
                
                if(printProduct) {
                    if(index > 1 && products.get(index - 1).isNext() && products.get(index - 1).getNextRetourn().contains("Faire")) {
                        if(products.get(index - 1).getPrinterID() != printer.getId()) {
                            ticket.blankLine(1);
                            ticket.addNewLine(1,products.get(index - 1).getNextRetourn());
                            ticket.blankLine(1);
                        }
                    }
                    if(fondNoir)
                    ticket.setReversedText(true);

                    addNameProduit(ticket,product);
                    
                    ticket.setReversedText(false);
                    ticket.blankLine(1);

                    if(product.getPrinterID() == printer.getId()) {
                        for(ItemOrderInfo ingredient: product.getListIngredients()) {
                            if(ingredient.getIdProduct() == -1) {
                                String str = formatMax("  --- SANS " + ingredient.getNameSupplement() + " ---");
                                ticket.addNewLine(1,str);
                            }
                        }

                        for(OptionItemOrder supplement: product.getListSupplements()) {
                            if(supplement.getIdProduct() == -1)
                                appendSupplemntKitchen(supplement, displayQuantity, isSeparate,ticket);
                        }
                    }

                    for(ProductTicket productMenu: product.getListProducts()) {
                        index_option = 0; id_groupe_option = -1;
                        if(productMenu.getPrinterID() == printer.getId()) {
                            String str = formatMax("  " + productMenu.getNameProduct());
                            ticket.align(0, str);
                            
                            if(str.length()<TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for(int i =0; i<numSpace;i++)
                                    ticket.append(" ");
                            }
                            ticket.blankLine(1);

                            for(ItemOrderInfo ingredient: product.getListIngredients()) {
                                if(ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                    str = formatMax("    --- SANS " + ingredient.getNameSupplement() + " ---");
                                    ticket.addNewLine(1,str);
                                }
                            }

                            for(OptionItemOrder supplement: product.getListSupplements()) {
                                if(supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte())
                                    appendSupplemntKitchen(supplement, displayQuantity, isSeparate,ticket);
                            }
                        }
                    }

                    if(product.getPrinterID() == printer.getId())
                        if(product.getNote() != null) {
                                // wrap the note word by word to the ticket width
                                String[] tabNote = product.getNote().split(" ");
                                String stringNote = "";

                                int checkBloc = 0;
                                for(int i=0; i<tabNote.length;i++) {
                                        String check = stringNote + " " + tabNote[i];
                                        if(check.length() <= TICKET_WIDTH) {
                                                stringNote = stringNote + " " + tabNote[i];
                                                checkBloc = 0;
                                        }
                                        else {
                                                String str = formatMax(stringNote);
                                                ticket.align(0, str);
                                                if(str.length()<TICKET_WIDTH) {
                                                    int numSpace = TICKET_WIDTH - str.length();
                                                    for(int h =0; h<numSpace;h++) {
                                                        ticket.append(" ");
                                                    }
                                                }
                                                ticket.blankLine(1);

                                                stringNote = tabNote[i];
                                                checkBloc = 1;
                                        }
                                }
                                if(checkBloc == 0) {
                                    String str = formatMax(stringNote);
                                    ticket.align(0, str);
                                    if(str.length()<TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for(int h =0; h<numSpace;h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                }
                        }

                    if(index < products.size() - 1 && products.get(index + 1).isNext() && products.get(index + 1).getNextRetourn().contains("Faire")) {
                        ticket.blankLine(1);
                        ticket.addNewLine(1,products.get(index + 1).getNextRetourn());
                        ticket.blankLine(1);
                        products.get(index + 1).setPrinterID(printer.getId());
                    }
                }
            }
            else {
                if(!products.get(index).getNextRetourn().contains("Faire") && !isBlocPrinted) {
                    isBlocPrinted = true;
                    addBloc(ticket, order);
                    ticket.blankLine(1);
                    ticket.addNewLine(1,products.get(index + 1).getNextRetourn());
                    ticket.blankLine(1);
                }
            }
            index++;
        }
        
        if(productsSpLater != null && productsSpLater.size() > 0 && existLines(printer, productsSpLater)) {
            ticket.addNewLine(1," **** Plus tard **** ");

            for(TicketLineInfo ticketLineInfo: productsSpLater) {
                printLineLater(ticket, ticketLineInfo, printer, index, fondNoir, displayQuantity, isSeparate);
            }
        }

        if((productsEmp != null && productsEmp.size() > 0) || (productsEmpLater != null && productsEmpLater.size() > 0)) {
            if(existLines(printer, productsEmp) || existLines(printer, productsEmpLater)) {
                addBlocLater(ticket);

                if(productsEmp != null) {
                for(TicketLineInfo ticketLineInfo: productsEmp) {
                        printLineLater(ticket, ticketLineInfo, printer, index, fondNoir, displayQuantity, isSeparate);
                }
                }

                if(productsEmpLater != null && productsEmpLater.size() > 0 && existLines(printer, productsEmpLater)) {
                    ticket.addNewLine(1," **** Plus tard **** ");
                    
                for(TicketLineInfo ticketLineInfo: productsEmpLater) {
                        printLineLater(ticket, ticketLineInfo, printer, index, fondNoir, displayQuantity, isSeparate);
                    }
                }
            }
        }

        if(status_borne != null) {
            addTextBloc(ticket, status_borne.toUpperCase());
        }

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
        ticket.blankLine(5);
        ticket.cut();

        // repeat the ticket content once per extra copy
        List<Integer> mesBytesInteger = new ArrayList<Integer>();
        mesBytesInteger.addAll(ticket.bytes);

        for(int h =1; h< printerCaisse.getNumber(); h++) {
            ticket.bytes.addAll(mesBytesInteger);
        }

        printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket,"Commande n°"+ String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer,decreaser);

        j++;
    }
    }

    public void printKitchenTicketsAllProduct( PrinterInfo printerSummaryKitchen,TicketInfo order, boolean displayQuantity, boolean fondNoir, boolean isSeparate,Decreaser decreaser) {

        TICKET_WIDTH = printerSummaryKitchen.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        
        ticket.setTextSize(2, 2);
        
        ticket.addNewLine(1,"RECAPITULATIF COMMANDE N°"+ order.getNumero_order());

        if(order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1,str);
	}
        if(order.getCouverts() != 0)
            ticket.addNewLine(1,"Couverts " + order.getCouverts());
        if(order.getSource_order() != null)
            ticket.addNewLine(1,"Source " + order.getSource_order());
       
        ticket.blankLine(2);

        int index =0;
        for (TicketLineInfo product : order.getLines()) {
            boolean print_able = true;
            
            if(!product.isNext()) {
                index_option = 0; id_groupe_option = -1;
                if(print_able)
                {
                    ticket.setTextSize(1, 2);

                    if(fondNoir)
                    ticket.setReversedText(true);

                    addNameProduit(ticket,product);
                    ticket.setReversedText(false);
                    ticket.blankLine(1);

                    for(ItemOrderInfo ingredient: product.getListIngredients()) {
                        if(ingredient.getIdProduct() == -1) {
                            String str = formatMax("  --- SANS " + ingredient.getNameSupplement() + " ---");
                            ticket.addNewLine(1,str);
                        }
                    }

                    for(OptionItemOrder supplement: product.getListSupplements()) {
                        if(supplement.getIdProduct() == -1)
                            appendSupplemntKitchen(supplement, displayQuantity, isSeparate,ticket,true);
                    }

                    for(ProductTicket productMenu: product.getListProducts()) {
                        index_option = 0; id_groupe_option = -1;
                        String str = formatMax("  " + productMenu.getNameProduct());
                        ticket.align(0, str);

                        if(str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for(int i =0; i<numSpace; i++)
                                    ticket.append(" ");
                        }
                        ticket.blankLine(1);

                        for(ItemOrderInfo ingredient: product.getListIngredients()) {
                            if(ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                str = formatMax("    --- SANS " + ingredient.getNameSupplement() + " ---");
                                ticket.addNewLine(1,str);
                            }
                        }

                        for(OptionItemOrder supplement: product.getListSupplements()) {
                            if(supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                                appendSupplemntKitchen(supplement, displayQuantity, isSeparate,ticket,true);
                            }
                        }
                    }

                    if(product.getNote() != null) {
                        // wrap the note word by word to the ticket width
                        String[] tabNote = product.getNote().split(" ");
                        String stringNote = "";

                        int checkBloc = 0;
                        for(int i=0; i<tabNote.length;i++) {
                                String check = stringNote + " " + tabNote[i];
                                if(check.length() <= TICKET_WIDTH) {
                                        stringNote = stringNote + " " + tabNote[i];
                                        checkBloc = 0;
                                }
                                else {
                                    String str = formatMax(stringNote);
                                    ticket.align(0, str);
                                    if(str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for(int h =0; h<numSpace;h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);

                                    stringNote = tabNote[i];
                                    checkBloc = 1;
                                }
                        }
                        if(checkBloc == 0) {
                                String str = formatMax(stringNote);
                                ticket.align(0, str);
                                if(str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for(int h =0; h<numSpace;h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                        }
                    }

                }
            }
            else {
                 if( (index > 0 && order.getLine(index-1).getPrinterID()!=1) || (index < order.getLinesCount() -1 && order.getLine(index+1).getPrinterID()!=1)){
                    ticket.blankLine(2);
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1,product.getNextRetourn());
                    ticket.blankLine(2);
                 }
            }
            index++;
        }

        addBloc(ticket, order, false, true);

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerSummaryKitchen.getIp(), printerSummaryKitchen.getNamePrinter(), printerSummaryKitchen.getType(), ticket,"Commande n°"+ String.valueOf(order.getNumero_order()), "L'impression du ticket caisse a échoué.", printerSummaryKitchen.getPort(),printerSummaryKitchen.getBand_rate(),printerSummaryKitchen,decreaser);
    }

}
