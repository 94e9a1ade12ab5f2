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
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.util.Collections;
import java.util.Comparator;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ProductOrder;
import java.util.Date;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.Facture;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import javax.swing.JFrame;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import java.awt.image.BufferedImage;
import com.telvozo.beans.OrderOnLine;
import org.json.JSONArray;
import org.json.JSONObject;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProLogger;
import java.io.FileNotFoundException;
import java.io.IOException;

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
    /**
     * The width of kitchen tickets in number of characters
     */
    public static int KITCHEN_TICKET_WIDTH;

    public static int AVAILABLE_CUSTOMER_WIDTH;

    public static int MIN_TICKET_LINES;

    public static String LINE_OF_DASHES;
    public static String LINE_OF_STARS;

    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;

    public static boolean BOLDER_KITCHEN_TICKET;
    
    /**
     * The width of the ticket being printed in number of characters
     */
    public static int TICKET_WIDTH;
    /**
     * The width available for the content of a ticket line
     */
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

    /**
     * Imprime les tickets de cuisine à l'état actuel
     * @param order
     * @param type
     * @param printers
     * @param productToprint
     * @param productSpLater
     * @param productEmp
     * @param productEmpLater
     * @param deleteList
     * @param fondNoir
     * @param isSeparate
     */
    public void printKitchenTicketsMAJ1(TicketInfo order, String type,
                                        List<PrinterInfo> printers,
                                        List<TicketLineInfo> productToprint, List<TicketLineInfo> productSpLater,
                                        List<TicketLineInfo> productEmp, List<TicketLineInfo> productEmpLater,
                                        List<TicketLineInfo> deleteList,
                                        boolean fondNoir,
                                        boolean isSeparate, boolean displayNumOrder, boolean displayServeur, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            boolean isBlocPrinted = false;

            //On verifier s'il ya des annulation definitive
            int countDelete = 0;
            for (TicketLineInfo product : deleteList
            ) {
                if (product.getPrinterID() == printer.getId()) {
                    countDelete += 1;
                }
                if (product.isMenu()) {
                    for (ProductTicket productMenu : product.getListProducts()
                    ) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countDelete += 1;
                        }
                    }
                }
            }

            // ON VERIFIE S'IL'Y A DES AJOUT/MODIF NON PRIS EN COMPTE
            int countUpdate = 0;
            List<TicketLineInfo> allLines = new ArrayList<>();
            allLines.addAll(productToprint);
            if (productSpLater != null) allLines.addAll(productSpLater);
            if (productEmp != null) allLines.addAll(productEmp);
            if (productEmpLater != null) allLines.addAll(productEmpLater);
            for (TicketLineInfo product : allLines
            ) {
                if ("add".equals(product.getTypeUpdate())) {
                    if (product.getPrinterID() == printer.getId()) {
                        countUpdate += 1;
                    }
                    if (product.isMenu()) {
                        for (ProductTicket productMenu : product.getListProducts()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                    }
                } else {
                    if (product.getPrinterID() == printer.getId()) {
                        countUpdate += 1;
                    }
                    if (product.isMenu()) {
                        for (ProductTicket productMenu : product.getListDelete()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                        for (ProductTicket productMenu : product.getListNew()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                        for (ProductTicket productMenu : product.getListUpdate()
                        ) {
                            if (productMenu.getPrinterID() == printer.getId()) {
                                countUpdate += 1;
                            }
                        }
                    }
                }
            }
            if (countDelete != 0 || countUpdate != 0) {
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
                ticket.blankLine(1);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), type);
                ticket.setBoldText(true);
                if (displayNumOrder) ticket.addNewLine(1, "Modification de la Commande " + order.getNumero_order(), new Object[0]);
                else ticket.addNewLine(1, "Modification ", new Object[0]);
                if (displayServeur) ticket.addNewLine(1, "Serveur " + order.getUser().getName(), new Object[0]);
                if (order.getTable() != null) {
                    String str = "Table N° " + order.getTable().getNumber();
                    ticket.addNewLine(1, str);
                }
                ticket.setBoldText(false);
                if (countDelete != 0) {
                    ticket.setTextSize(1, 2);
                    for (TicketLineInfo product : deleteList
                    ) {
                        if (product.isMenu()) {
                            int countDeleteMenu = 0;
                            for (ProductTicket productMenu : product.getListProducts()
                            ) {
                                if (productMenu.getPrinterID() == printer.getId()) {
                                    countDeleteMenu += 1;
                                }
                            }
                            if (countDeleteMenu > 0 || product.getPrinterID() == printer.getId()) {
                                String str = formatMax("( ANNULER ) " + product.printName());
                                ticket.align(1, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++)
                                        ticket.append(" ");
                                }
                                ticket.blankLine(1);
                            }
                        } else {
                            if (product.getPrinterID() == printer.getId()) {
                                ticket.setTextSize(1, 2);
                                if (!product.isNext()) {
                                    String str = formatMax("( ANNULER ) " + product.printName());
                                    ticket.align(1, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int i = 0; i < numSpace; i++)
                                            ticket.append(" ");
                                    }
                                    ticket.blankLine(1);
                                }
                            }
                        }

                    }

                }
                if (countUpdate != 0) {
                    appendLineUpdated(ticket, order, productToprint, printer, fondNoir, isSeparate, false);
                    if (productSpLater != null && productSpLater.size() > 0 && existLines(printer, productSpLater)) {
                        ticket.addNewLine(1, " **** Plus tard **** ", new Object[0]);
                        appendLineUpdated(ticket, order, productSpLater, printer, fondNoir, isSeparate, true);
                    }
                    if ((productEmp != null && productEmp.size() > 0) || (productEmpLater != null && productEmpLater.size() > 0)) {
                        if (existLines(printer, productEmp) || (existLines(printer, productEmpLater))) {
                            addBlocLater(ticket);
                            appendLineUpdated(ticket, order, productEmp, printer, fondNoir, isSeparate, true);
                            if (productEmpLater != null && productEmpLater.size() > 0 && existLines(printer, productEmpLater)) {
                                ticket.addNewLine(1, " **** Plus tard **** ", new Object[0]);
                                appendLineUpdated(ticket, order, productEmpLater, printer, fondNoir, isSeparate, true);
                            }
                        }
                    }
                }
                ticket.blankLine(3);
                ticket.setTextSize(1, 2);
                ticket.addNewLine(2, dateFormatterFull.format(order.getDate()), new Object[0]);

                ticket.blankLine(4);
                ticket.cut();


                //--------Impression en plusieurs exemplaire-----
                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(ticket.bytes);
                for (int h = 1; h < printerCaisse.getNumber(); h++) {
                    ticket.bytes.addAll(mesBytesInteger);
                }
                //--------------------------------

                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.",printer.getPort(),printer.getBand_rate(),printer,decreaser);


            }
            j++;
        }
    }



    /**
     * Pour imprimer les tickets caisse
     * @param orderId
     * @param order
     */
    public void printCaisseTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, Decreaser decreaser) {
        if(order.getTotal() >= min_total || printerCaisse.getNumber()>0) {


            TICKET_WIDTH = printerCaisse.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;
            nombreLignesInCammande = 0;
            Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
            ticket.blankLine(1);
            if (TicketUtils.getPicTicket() != null) {
                ticket.blankLine(1);
                ticket.setAlign(1);
                ticket.addImageTicket(TicketUtils.getPicTicket());
                ticket.blankLine(1);
            }
            ticket.setBoldText(true);
            appendHeader(ticket, entete);



            if (entete.getNbPrint() > 0)
                ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderId + " Caisse " + 1 + " ", new Object[0]);
            else ticket.addNewLine(1, "Ticket N°" + orderId + " Caisse " + 1 + " ", new Object[0]);
            if (AppLocal.isVersionRetailSale()) ticket.addNewLine(1, dateFormatterFull.format(order.getDate()), new Object[0]);
            else ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase(), new Object[0]);

            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.align(0, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int i = 0; i < numSpace; i++)
                        ticket.append(" ");
                }
                // Saute de ligne
                ticket.blankLine(1);

            }
            String sId = "";
            if (order.getUser().getCounter() > 0) {
                sId = "(" + order.getUser().getCounter() + ")";
            }

            ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);
            if (order.getCustomer() != null)
                ticket.addNewLine(1, "Client : " + order.getCustomer().getName(), new Object[0]);
            if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
                String str = "Bipper° " + order.getBipper();
                ticket.align(0, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int i = 0; i < numSpace; i++)
                        ticket.append(" ");
                }

                // Saute de ligne
                ticket.blankLine(1);
            }
            ticket.setBoldText(false);

            // Debut des Lignes
            ticket.addLineOfDashes();
            // Pour une caisse on affiche le prix unitaire
            ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX  TOTAL TVA"});
            ticket.addLineOfDashes();
            // Imprimer les lignes produits
            for (TicketLineInfo line : order.getLines()) {
                if(!line.isNext()) appendProduct(line, ticket);
            }

            // Saute de ligne
            ticket.blankLine(1);

            ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);

            // Ajouter tva
            ticket.addNewLine(3, "TVA        Mt.TVA", new Object[]{"Base HT   Base TTC"});

            double mtTva = 0;
            double baseHT = 0;
            double baseTTC = 0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name = name + " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(taxe.printSumHT());


                for (int i = 0; i < nmbSpce; i++)
                    stringBuilder.append(" ");
                ticket.addNewLine(3, taxe.getId() + " à " + name + "   " + taxe.printAmount(), new Object[]{stringBuilder.toString() + taxe.printSumTTC()});
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }


            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++)
                stringTotal.append(" ");
            ticket.addNewLine(3, "Total      " + (TaxLineInfo.printThisDoubleAsAmount(mtTva)), new Object[]{stringTotal + (TaxLineInfo.printThisDoubleAsAmount(baseTTC))});

            ticket.addLineOfDashes();
            // Ajouter le Total
            ticket.setBoldText(true);
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "Total T.T.C. ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(baseTTC)});
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            // Ajouter une reduction
            ticket.addLineOfDashes();
            if (order.getDiscount() > 0) {
                if (order.getTypeDiscount().contains("ourcen")) {
                    ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getRealTotal()) / 100))});
                } else {
                    ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});
                }
            }

            // On classe le paiements dans l'ordre alphabetiques


            Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
                @Override
                public int compare(PaymentInfo s1, PaymentInfo s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });

            boolean isFirst = true;
            // Ajouter les payments
            for (PaymentInfo payment : order.getPayments()) {
                if (isFirst) {
                    ticket.addNewLine(1, "Mode de paiement", new Object[0]);
                    isFirst = false;
                }
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTotal()});
            }


            // Ajouter le rendu monnaie
            if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                // Ajouter le montant à rendre s'il est supérieur à 0
                ticket.addNewLine(1, "Rendu monnaie: " + order.printRetourMonnaie(), new Object[0]);
                for (PaymentInfo payment : order.getPayments()) {
                    if (order.getRetourMonnaie() > 0 && (payment.getPaid() - payment.getTotal()) > 0) {
                        ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getPaid() - payment.getTotal())});

                    }

                }
            }

            ticket.blankLine(1);

            ticket.setBoldText(true);
			System.out.println(" entete.getSignature() "+entete.getSignature());
			ticket.addNewLine(1, "Signature : " + "BNNNN"+entete.getSignature().charAt(2)+entete.getSignature().charAt(6)+entete.getSignature().charAt(12)+entete.getSignature().charAt(18), new Object[0]);
            ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""), new Object[0]);
            ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
            ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation(), new Object[0]);
            if (entete.getNbPrint() != 0) {
                ticket.addNewLine(1, "Réimpression n°" + entete.getNbPrint() + " - " +order.getNbrArticles() + " ligne(s)", new Object[0]);
            } else {
                ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)", new Object[0]);
            }

            if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
                ticket.addNewLine(1, "C" + entete.getNumDoc(), new Object[0]);
            } else {
                ticket.addNewLine(1, "T" + entete.getNumDoc(), new Object[0]);
            }

            ticket.setBoldText(false);
            if (entete.getFootr() != null) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.align(1, entete.getFootr());

                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }

            if (order.getBipper() != 0 && AppLocal.bloc_bipper) {
                String str = "Bipper° " + order.getBipper();
                addTextBloc(ticket, str);
            }

            ticket.blankLine(5);
            ticket.cut();

            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            printConsole(ticket.bytes);
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,"Commande n°" + String.valueOf(orderId) , "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser) {
        printRappelTickets(orderId, order, entete, impressionNumber, decreaser, false);
    }

    public void printRappelTickets(int reference, final TicketInfo ticket, EnteteInfo entete, final long impressionNumber,
                                   Decreaser decreaser, boolean isPayment) {
        TICKET_WIDTH=printerCaisse.getWith();
        AVAILABLE_WIDTH=TICKET_WIDTH;
        nombreLignesInCammande=0;
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.blankLine(1);
        // On ajoute le logo dans le ticket
        if (TicketUtils.getPicTicket() != null) {
            ticket2.blankLine(1);
            ticket2.setAlign(1);
            ticket2.addImageTicket(TicketUtils.getPicTicket());
            ticket2.blankLine(1);
        }
        ticket2.setBoldText(true);
        appendHeader(ticket2, entete);

        if (entete!=null && entete.getHeader() != null) {
            ticket2.blankLine(1);
            ticket2.setTextSize(1, 1);
            ticket2.align(1, entete.getHeader());
            ticket2.setTextSize(1, 1);
            ticket2.blankLine(1);
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant
                .equals("")) {
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        if(impressionNumber>0 && ticket.isPaid() && ticket.getTotal()>0.0){
            ticket2.addNewLine(1,"DUPLICATA Ticket N°"+reference+" Caisse 1 ");
        }else if(ticket.isPaid() && ticket.getTotal()>0.0){
            ticket2.addNewLine(1,"Ticket N°"+ticket.getNumero_order()+" Caisse 1 ");
        }
        else if(ticket.getTotal()>0.0){
            ticket2.addNewLine(1,"Commande N°"+ticket.getNumero_order()+" Caisse 1 ");
        } else if(ticket.getTotal()<0.0){
            if(impressionNumber>0){
                ticket2.addNewLine(1,"DUPLICATA Ticket N°"+reference+" Caisse 1 ");
            }else {
                ticket2.addNewLine(1,"Ticket N°"+reference+" Caisse 1 ");
            }
            ticket2.addNewLine(1,"Avoir du Ticket N°"+ticket.getOrigineCanceledTicket()+" Caisse 1 ");
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket2.addNewLine(1, dateFormatterFull.format(ticket.getDate()));
        } else {
            ticket2.addNewLine(1, dateFormatterFull.format(ticket.getDate()) + " - " + ticket.getType().toUpperCase());
        }
        if (ticket.getTable() != null) {
            String str = "Table N° " + ticket.getTable().getNumber();
            ticket2.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket2.append(" ");
                }
            }
            ticket2.blankLine(1);
        }
        String sId = "";
        if (ticket.getUser().getCounter() > 0) {
            sId = "(" + ticket.getUser().getCounter() + ")";
        }
        ticket2.addNewLine(1, "Vendeur : " + ticket.getUser().getName() + sId);
        if (ticket.getCustomer() != null) {
            ticket2.addNewLine(1, "Client : " + ticket.getCustomer().getName());
            ticket2.addNewLine(1, " Tél: " + ticket.getCustomer().getPhone());
        }
        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getBatiment() != null && !ticket
                .getAddressInfo().getBatiment().isEmpty() && ticket.getAddressInfo().getInterphone() != null && !ticket
                .getAddressInfo().getInterphone().isEmpty()) {
            ticket2.addNewLine(1, " Batiment:" + ticket.getAddressInfo().getBatiment() + ", Interphone:" + ticket
                    .getAddressInfo().getInterphone());
        } else {
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getBatiment() != null && !ticket
                    .getAddressInfo().getBatiment().isEmpty()) {
                ticket2.addNewLine(1, " Batiment:" + ticket.getAddressInfo().getBatiment());
            }
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getInterphone() != null && !ticket
                    .getAddressInfo().getInterphone().isEmpty()) {
                ticket2.addNewLine(1, " Interphone:" + ticket.getAddressInfo().getInterphone());
            }
        }

        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEntryCode() != null && !ticket
                .getAddressInfo().getEntryCode().isEmpty() && ticket.getAddressInfo().getEscalier() != null && !ticket
                .getAddressInfo().getEscalier().isEmpty()) {
            ticket2.addNewLine(1, " Code d'entree: " + ticket.getAddressInfo().getEntryCode() + ", Escaliers:" + ticket
                    .getAddressInfo().getEscalier());
        } else {
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEscalier() != null && !ticket
                    .getAddressInfo().getEscalier().isEmpty()) {
                ticket2.addNewLine(1, " Escaliers: " + ticket.getAddressInfo().getEscalier());
            }
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEntryCode() != null && !ticket
                    .getAddressInfo().getEntryCode().isEmpty()) {
                ticket2.addNewLine(1, " Code d'entree: " + ticket.getAddressInfo().getEntryCode());
            }
        }

        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEtage() != null && !ticket.getAddressInfo()
                .getEtage().isEmpty() && ticket.getAddressInfo().getAppartement() != null && !ticket.getAddressInfo()
                .getAppartement().isEmpty()) {
            ticket2.addNewLine(1, " Etage:" + ticket.getAddressInfo().getEtage() + ", Appartement:" + ticket
                    .getAddressInfo().getAppartement());
        } else {
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getEtage() != null && !ticket
                    .getAddressInfo().getEtage().isEmpty()) {
                ticket2.addNewLine(1, " Etage:" + ticket.getAddressInfo().getEtage());
            }
            if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getAppartement() != null && !ticket
                    .getAddressInfo().getAppartement().isEmpty()) {
                ticket2.addNewLine(1, " Appartement:" + ticket.getAddressInfo().getAppartement());
            }
        }
        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getAddress() != null && !ticket
                .getAddressInfo().getAddress().isEmpty()) {
            ticket2.addNewLine(1, ticket.getAddressInfo().getAddress());
        }
        if (ticket.getAddressInfo() != null && ticket.getAddressInfo().getCity() != null && !ticket.getAddressInfo()
                .getCity().isEmpty() && ticket.getAddressInfo().getZipCode() != null && !ticket.getAddressInfo()
                .getZipCode().isEmpty()) {
            ticket2.addNewLine(1, ticket.getAddressInfo().getZipCode() + " " + ticket.getAddressInfo().getCity());
        }
        if (ticket.getBipper() != 0 && !AppLocal.bloc_bipper) {
            String str = "Bipper° " + ticket.getBipper();
            ticket2.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket2.append(" ");
                }
            }
            ticket2.blankLine(1);
        }
        ticket2.setBoldText(false);
        if (ticket.getStatus().equalsIgnoreCase("cancel")) {
            ticket2.addNewLine(1, "----ANNULÉE----");
            ticket2.blankLine(1);
        }
        ticket2.addLineOfDashes();
        ticket2.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL TVA");
        ticket2.addLineOfDashes();
        for (TicketLineInfo line : ticket.getLines()) {
            if (line.isNext()) {
                // Si le produit est choisi suivant, je ne fait rien
                continue;
            } else {

                appendProduct(line, ticket2);

            }
        }

        ticket2.blankLine(1);
        ticket2.addNewLine(0, "Nb. Article : " + ticket.getNbrArticles());
        if (!entete.getTypeOperation().equalsIgnoreCase("commande")) {
            ticket2.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
            double mtTva = 0.0;
            double baseHT = 0.0;
            double baseTTC = 0.0;
            for (TaxLineInfo taxe : ticket.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name += " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(ticket.getTotal() > 0.0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }

                ticket2.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (ticket.getTotal() > 0.0 ? taxe
                        .printAmount() : "-" + taxe.printAmount()), stringBuilder.toString() + (ticket.getTotal() > 0.0
                        ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }

            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(ticket.getTotal() > 0.0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo
                    .printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }

            ticket2.addNewLine(3, "Total" + (ticket.getTotal() > 0.0 ? "      " : "     -") + TaxLineInfo
                            .printThisDoubleAsAmount(mtTva), stringTotal + (ticket.getTotal() > 0.0 ? TaxLineInfo
                    .printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));

        }
        ticket2.addLineOfDashes();
        ticket2.setBoldText(true);
        ticket2.setTextSize(2, 2);
        if (entete.getTypeOperation().equalsIgnoreCase("commande")) {
            ticket2.addNewLine(3,"Net à payer :", ticket.printTotalOrder());
        } else {
            if (ticket.getTotal()>=0.0) {
                ticket2.addNewLine(3,"Total T.T.C. ", ticket.printTotalOrder());
            }else{
                ticket2.addNewLine(3,"Total T.T.C. " , ticket.printTotalOrder());
            }
        }
        ticket2.setTextSize(1, 1);
        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();
        if (ticket.getDiscount() > 0) {
            if (ticket.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
                ticket2.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(ticket
                        .getDiscount() * ticket.getRealTotal() / 100)));
            } else {
                ticket2.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(ticket.getDiscount())));
            }

        }

        Collections.sort(ticket.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0;
        if (ticket.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            if (ticket.getTotalOrder() < 0.0) {
                ticket2.addNewLine(1,"----Remboursement----");
                isNegative = true;
            } else if (ticket.getTotalOrder()>= 0.0) {
                ticket2.addNewLine(1,"Mode de paiement");
            }

            for (PaymentInfo payment : ticket.getPayments()) {
                if (!isNegative) {
                    ticket2.addNewLine(3,getOfficialPayement(payment.getName()), payment.printTotal());
                }
                renduMonnaie += payment.getTendered() - payment.getTotal();
            }
            if (isNegative) {
                ticket2.addNewLine(3,"Espèce", ticket.printTotalOrder());
            }
            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0.0 && ticket.getTotalOrder() > 0.0) {

                ticket2.blankLine(1);
                ticket2.setTextSize(1, 1);
                ticket2.addNewLine(1,"Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));

                for (PaymentInfo payment : ticket.getPayments()) {
                    if (renduMonnaie > 0.0 && (payment.getTendered() - payment.getTotal()) > 0.0) {
                        ticket2.addNewLine(3,"Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY
                                .formatValue((payment.getTendered() - payment.getTotal())));
                    }
                }
            }
        }
        ticket2.blankLine(1);

        ticket2.setBoldText(true);
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
            ticket2.addNewLine(1,"DOCUMENT PROVISOIRE");
            ticket2.addNewLine(1,"NON VALABLE POUR ENCAISSEMENT");
        }
        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            ticket2.addNewLine(1,"Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature()
                    .charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }
        ticket2.addNewLine(1,"N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""));


        ticket2.addNewLine(1,"Version logiciel : "+entete.getVersionSoft());
        ticket2.addNewLine(1,"Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir"
                .toUpperCase() : entete.getTypeOperation().toUpperCase()));

        if (entete.getNbPrint() != 0) {
            ticket2.addNewLine(1,"Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket2.addNewLine(1,nombreLignesInCammande + " ligne(s)");
        }
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
            ticket2.addNewLine(1,"C" + entete.getNumDoc());
        } else {
            ticket2.addNewLine(1,"T" + entete.getNumDoc());
        }
        ticket2.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket2.align(1, entete.getFootr());
        }
        ticket2.blankLine(1);
        if (ticket.getBipper() != 0 && AppLocal.bloc_bipper) {
            String str = "Bipper° " + ticket.getBipper();
            addTextBloc(ticket2, str);
        }

        ticket2.blankLine(6);

        ticket2.cut();
        printConsole(ticket2.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
                "Ticket n°" + String.valueOf(reference), "L'impression du ticket caisse a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }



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

    /**
     * print livraison ticket format
     */
    public void printLivraisonTickets(int orderId, TicketInfo order, LivreurInfo livreur, String deviceName, EnteteInfo entete, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);

        //entete
        // Check LisenceText too is Loaded.
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                // version d'essai
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    //add societe
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany());
                        ticket.setTextSize(1, 1);
                    }

                    if (entete.getAddress() != null) {
                        ticket.addNewLine(1, entete.getAddress());
                    }
                    if (entete.getZipCode() != null && entete.getCity() != null) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret());
                    }
                    if (entete.getTvaIntra() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                    }
                }
            }
        }


        // add en tete Header
        if (entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        //add Phone
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL: " + AppLocal.phoneRestaurant);
        }

        //line
        ticket.addLineOfDashes();

        //add customer info, and addresse   
        ticket.addNewLine(0, " Nom: " + order.getCustomer().getName());

        //add societe
        if (order.getAddressInfo().getSociete() != null && !order.getAddressInfo().getSociete().isEmpty()) {
            ticket.addNewLine(0, " Société: " + order.getAddressInfo().getSociete());
        }

        ticket.addNewLine(0, " Tél: " + order.getCustomer().getPhone());

        ticket.addNewLine(0, " Rue:" + order.getAddressInfo().getAddress());

        //add ligne Batiment, Interphone
        if (order.getAddressInfo().getBatiment() != null && !order.getAddressInfo().getBatiment().isEmpty() && order.getAddressInfo().getInterphone() != null && !order.getAddressInfo().getInterphone().isEmpty()) {
            ticket.addNewLine(0, " Batiment:" + order.getAddressInfo().getBatiment() + ", Interphone:" + order.getAddressInfo().getInterphone());
        } else {
            if (order.getAddressInfo().getBatiment() != null && !order.getAddressInfo().getBatiment().isEmpty()) {
                ticket.addNewLine(0, " Batiment:" + order.getAddressInfo().getBatiment());
            }

            if (order.getAddressInfo().getInterphone() != null && !order.getAddressInfo().getInterphone().isEmpty()) {
                ticket.addNewLine(0, " Interphone:" + order.getAddressInfo().getInterphone());
            }
        }

        //add ligne Code d'entree, Escaliers
        if (order.getAddressInfo().getEntryCode() != null && !order.getAddressInfo().getEntryCode().isEmpty() && order.getAddressInfo().getEscalier() != null && !order.getAddressInfo().getEscalier().isEmpty()) {
            ticket.addNewLine(0, " Code d'entree: " + order.getAddressInfo().getEntryCode() + ", Escaliers:" + order.getAddressInfo().getEscalier());
        } else {
            if (order.getAddressInfo().getEscalier() != null && !order.getAddressInfo().getEscalier().isEmpty()) {
                ticket.addNewLine(0, " Escaliers: " + order.getAddressInfo().getEscalier());
            }

            if (order.getAddressInfo().getEntryCode() != null && !order.getAddressInfo().getEntryCode().isEmpty()) {
                ticket.addNewLine(0, " Code d'entree: " + order.getAddressInfo().getEntryCode());
            }
        }

        //add ligne Etage, Appartement
        if (order.getAddressInfo().getEtage() != null && !order.getAddressInfo().getEtage().isEmpty() && order.getAddressInfo().getAppartement() != null && !order.getAddressInfo().getAppartement().isEmpty()) {
            ticket.addNewLine(0, " Etage:" + order.getAddressInfo().getEtage() + ", Appartement:" + order.getAddressInfo().getAppartement());
        } else {
            if (order.getAddressInfo().getEtage() != null && !order.getAddressInfo().getEtage().isEmpty()) {
                ticket.addNewLine(0, " Etage:" + order.getAddressInfo().getEtage());
            }

            if (order.getAddressInfo().getAppartement() != null && !order.getAddressInfo().getAppartement().isEmpty()) {
                ticket.addNewLine(0, " Appartement:" + order.getAddressInfo().getAppartement());
            }
        }

        ticket.addNewLine(0, " Ville: " + order.getAddressInfo().getCity());

        if (order.getAddressInfo().getZipCode() != null && !order.getAddressInfo().getZipCode().isEmpty()) {
            ticket.addNewLine(0, " Code Postale: " + order.getAddressInfo().getZipCode());
        }

        //line
        ticket.addLineOfDashes();

        //add mode de paiement
        ticket.addNewLine(0, " Mode de paiement: " + order.getModePayment());

        if (livreur != null) {
            ticket.addNewLine(0, " Nom du livreur: " + livreur.getName());
        }

        //line
        ticket.addLineOfDashes();

        //print order lines
        ticket.addNewLine(3, "COMMANDE " + orderId, dateFormatterFull.format(order.getDate()));
        ticket.addNewLine(order.getType().toUpperCase());

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL TVA");

        ticket.addLineOfDashes();
        for (final TicketLineInfo line : order.getLines()) {
            if (line.isNext() == false) {
                appendProduct(line, ticket);
            }
        }
        ticket.blankLine(1);

        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());

        //line
        ticket.addLineOfDashes();

        // total de ticket
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "NET A PAYER: ", order.printTotal());
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);

        ticket.addLineOfDashes();
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT");

        //add signiture
        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            String TLV_S = "Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18);
            ticket.addNewLine(1, TLV_S);
        }

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""));
        ticket.addNewLine(1, "Version logiciel : 5.0.01");
        ticket.addNewLine(1, "Type d'opération : " + "COMMANDE");
        ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");
        ticket.addNewLine(1, "C" + entete.getNumDoc());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(6);

        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId),
                "L'impression du ticket livraison a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    /**
     * print ZDay ticket format
     */
    public void printZDay(PaymentsModel payment, String deviceName, Boolean detail, Boolean all, UserInfo userOrder, Decreaser decreaser) {

        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;

        int printer = 1;
        StringBuilder sb = new StringBuilder(4096);
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);
        ticket.align(1, "Rapport du jour");
        ticket.blankLine(1);
        ticket.align(1, "Le " + dateFormatter.format(new Date()));
        ticket.blankLine(1);

        if (detail == true) {
            ticket.align(1, "Produits");
            ticket.blankLine(1);

            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX   TOTAL");

            ticket.blankLine(1);
            ticket.addLineOfDashes();

            String itemName, prices, itemBasePrice;
            for (PaymentsModel.ProductSalesLine product : payment.getProductSalesLines()) {

                itemName = ticket.formatMax(product.printProductUnits() + ((product.getProductUnits() < 10) ? " " : "") + " " + product.printProductName());
                itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal());
                prices = Formats.DOUBLE.formatValue(product.getProductPrice());

                switch (itemBasePrice.length()) {
                    case 4:
                        prices = prices + "  " + itemBasePrice;
                        break;
                    case 5:
                        prices = prices + " " + itemBasePrice;
                        break;
                    default:
                        prices = prices + itemBasePrice;
                        break;
                }

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();

            // category
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "TOTAL");
            ticket.addLineOfDashes();

            for (PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {

                itemName = ticket.formatMax(category.printCategoryUnits() + ((category.getCategoryUnits() < 10) ? " " : "") + " " + category.printCategoryName());
                prices = Formats.DOUBLE.formatValue(category.getCategorySum());

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();

            ticket.addNewLine(3, "Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);

        }

        // tvas
        ticket.align(1, "TVA");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Nom", "TOTAL");

        ticket.addLineOfDashes();

        for (TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3, saleLine.getName(), Formats.DOUBLE.formatValue(saleLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printTaxTotal());

        // payments model
        ticket.align(1, "Paiements");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Type", "TOTAL");

        ticket.addLineOfDashes();

        for (PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, StringUtils.encodeXML(paymentLine.printType()), paymentLine.printValue());
        }

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());

        ticket.addLineOfDashes();
        ticket.blankLine(2);

        // CA par employé
        if (all == true) {
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);

            ticket.addNewLine(3, "Utilisateur", "TOTAL");

            ticket.addLineOfDashes();

            for (UserCaisseInfo user : payment.getM_users()) {
                ticket.addNewLine(3, user.getName(), user.printTotal());
            }

            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());

        ticket.addLineOfDashes();

        ticket.blankLine(2);
        ticket.align(1, StringUtils.encodeXML("Résumé"));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        if (all == false) {
            ticket.addNewLine(3, "Employé", userOrder.getName());
        }
        ticket.addNewLine(3, "Commandes", payment.printSales());

        ticket.addNewLine(3, "Payments", payment.printPayments());

        ticket.addNewLine(3, "Total HT", payment.printSalesBase());

        ticket.addNewLine(3, "TVA", payment.printTaxTotal());

        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());
        ticket.blankLine(4);

        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°",
                "L'impression du ticket Z Jours a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    /**
     * print ZMonth ticket format
     */
    public void printZMonth(PaymentsModel payment, String date, String deviceName, Boolean detail, Boolean all, Decreaser decreaser) {

        TICKET_WIDTH = KITCHEN_TICKET_WIDTH;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;

        int printer = 1;
        StringBuilder sb = new StringBuilder(4096);
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

        String printerIP = "192.168.1.120";

        ticket.align(1, "Rapport du MOIS");
        ticket.blankLine(1);
        ticket.align(1, "Mois du " + date);
        ticket.blankLine(1);

        if (detail == true) {
            ticket.align(1, "Produits");
            ticket.blankLine(1);

            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX   TOTAL");

            ticket.blankLine(1);
            ticket.addLineOfDashes();

            String itemName, prices, itemBasePrice;
            for (PaymentsModel.ProductSalesLine product : payment.getProductSalesLines()) {

                itemName = ticket.formatMax(product.printProductUnits() + ((product.getProductUnits() < 10) ? " " : "") + " " + product.printProductName());
                itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal());
                prices = Formats.DOUBLE.formatValue(product.getProductPrice());

                switch (itemBasePrice.length()) {
                    case 4:
                        prices = prices + "  " + itemBasePrice;
                        break;
                    case 5:
                        prices = prices + " " + itemBasePrice;
                        break;
                    default:
                        prices = prices + itemBasePrice;
                        break;
                }

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3, "Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();

            // category
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "TOTAL");
            ticket.addLineOfDashes();

            for (PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {

                itemName = ticket.formatMax(category.printCategoryUnits() + ((category.getCategoryUnits() < 10) ? " " : "") + " " + category.printCategoryName());
                prices = Formats.DOUBLE.formatValue(category.getCategorySum());

                ticket.addNewLine(3, itemName, prices);

            }
            ticket.addLineOfDashes();

            ticket.addNewLine(3, "Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);

        }

        // tvas
        ticket.align(1, "TVA");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Nom", "TOTAL");

        ticket.addLineOfDashes();

        for (TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3, saleLine.getName(), Formats.DOUBLE.formatValue(saleLine.getAmount()));
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printTaxTotal());

        // payments model
        ticket.align(1, "Paiements");
        ticket.blankLine(1);

        ticket.addNewLine(3, "Type", "TOTAL");

        ticket.addLineOfDashes();

        for (PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, paymentLine.printType(), paymentLine.printValue());
        }

        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());

        ticket.addLineOfDashes();
        ticket.blankLine(2);

        // CA par employé
        if (all == true) {
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);

            ticket.addNewLine(3, "Utilisateur", "TOTAL");

            ticket.addLineOfDashes();

            for (UserCaisseInfo user : payment.getM_users()) {
                ticket.addNewLine(3, user.getName(), user.printTotal());
            }

            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }

        ticket.align(1, "Résumé");
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Commandes", payment.printSales());

        ticket.addNewLine(3, "Payments", payment.printPayments());

        ticket.addNewLine(3, "Total HT", payment.printSalesBase());

        ticket.addNewLine(3, "TVA", payment.printTaxTotal());

        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());
        ticket.blankLine(4);

        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°",
                "L'impression du ticket Z mois a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    public void printSummary(PaymentsModel payment, CaisseInfo caisse, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        StringBuilder sb = new StringBuilder(4096); // 4Ko

        appendLine(sb, "%s", "Fermeture de la caisse");
        appendLine(sb, "%s", "Numéro de ticket: "+payment.printSales());
        // Closing infos
        appendLine(sb, "\n%s\n", LINE_OF_DASHES);

        appendLine(sb, "%s", "Ouverte par " + caisse.getUser_open().getName());
        appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
        appendLine(sb, "%s", "Fermée par " +  caisse.getUser_close().getName());
        appendLine(sb, "%s\n","le " +dateFormatterFull.format(caisse.getDateClose()));

        // Payment summary
        appendLine(sb, "%s\n","CA total: "+payment.printPaymentsTotal());
        appendLine(sb,"%s", "TVA à reverser: " +payment.printTaxTotal());
        for (TaxLineInfo sLine : payment.getSaleLines()) {
            appendLine(sb, "TVA %s", sLine.getName()+ " : "+sLine.printAmount());
        }
        appendLine(sb, "\n%s\n", "CA par mode de paiement");
        for (PaymentsModel.PaymentsLine pLine : payment.getPaymentLines()) {
            appendLine(sb, "%s", pLine.printType() + " : "+pLine.printValue());
        }

        appendLine(sb, "\n%s\n", "CA par emoloyé");
        for(UserCaisseInfo ui : payment.getM_users()) {
            appendLine(sb, "%s", ui.getName() + " : "+ ui.printTotal());
        }

        // Fond de caisse
        sb.append('\n');
        appendLine(sb, "\n%s\n", "Fond de caisse:"+ Formats.DOUBLE.formatValue(caisse.getFond_caisse()));
        final Ticket ticketforprint;

            PrinterCommand commandSummary = new PrinterCommand.Builder(sb.toString())
                    .align(1)
                    .cut()
                    .build();
            ticketforprint = new Ticket.Builder()
                    .add(commandSummary)
                    .build();


        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticketforprint,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }

    public void printCaisse( int  nbOrder,
                             double caNet,
                             double caCanceld,
                             double tvas,
                             List<PaymentLine> payments,
                             List<TaxeLine> taxes,
                             List<UserCaisseInfo> users,
                             CaisseInfo caisse, MarqueNFC marqueNF,  String typeX,  Decreaser decreaser){

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket2.setTextSize(1, 2);
                ticket2.addNewLine(1, "version d'essai", new Object[0]);
                ticket2.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket2.setTextSize(1, 2);
                    ticket2.addNewLine(1, marqueNF.getCompany(), new Object[0]);
                    ticket2.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null)
                    ticket2.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
                if ((marqueNF.getZipCode() != null) && (marqueNF.getCity() != null))
                    ticket2.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(), new Object[0]);
                if (marqueNF.getSiret() != null)
                    ticket2.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
                if ((marqueNF.getIntraTVA() != null) && (marqueNF.getCodeNAF() != null))
                    ticket2.addNewLine(1, "TVA INTRA : " + marqueNF.getIntraTVA(), new Object[0]);
            }
        }
        if (AppLocal.header != null) ticket2.addNewLine(1,AppLocal.header , new Object[0]);
        if (AppLocal.phoneRestaurant != null)
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket2.blankLine(1);

        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();
        if ("caisse".equals(typeX))
            ticket2.addNewLine(0,"Rapport Financier",  new Object[0] );
        ticket2.addNewLine(0,"Numéro de ticket: "+nbOrder,  new Object[0] );
        ticket2.addLineOfDashes();

        if ("caisse".equals(typeX)) {
            ticket2.addNewLine(0, "Ouverte par " + caisse.getUser_open().getName(), new Object[0]);
            ticket2.addNewLine(1, "le " + dateFormatterFull.format(caisse.getDateOpen()), new Object[0]);
        }

        ticket2.blankLine(1);

        ticket2.addNewLine(1,"CA total: "+ Formats.CURRENCY.formatValue(caNet), new Object[0]);
        if (caCanceld !=0.0 )
            ticket2.addNewLine(1,"CA Annulé: "+ Formats.CURRENCY.formatValue(caCanceld), new Object[0]);

        ticket2.blankLine(1);

        ticket2.addNewLine(0,"TVA à reverser: "+ Formats.CURRENCY.formatValue(tvas), new Object[0]);
        for (TaxeLine sLine : taxes) {
            ticket2.addNewLine(0,"TVA "+ sLine.getName()+" : "+Formats.CURRENCY.formatValue(sLine.getTax()), new Object[0]);
        }

        ticket2.blankLine(1);
        ticket2.addNewLine(1,"CA par mode de paiement", new Object[0] );

        for(PaymentLine pi : payments)
        {
            ticket2.addNewLine(0,pi.getM_PaymentType()+ " : "+ Formats.CURRENCY.formatValue(pi.getM_PaymentValue()), new Object[0]);
        }


        ticket2.blankLine(1);
        ticket2.addNewLine(1,"CA par emoloyé", new Object[0]);
        for(UserCaisseInfo ui : users)
        {
            ticket2.addNewLine(0,ui.getName() + " : "+ ui.printTotal(), new Object[0]);
        }

        ticket2.blankLine(1);

        if ("caisse".equals(typeX))
            ticket2.addNewLine(1,"Fond de caisse:"+ Formats.DOUBLE.formatValue(caisse.getFond_caisse()), new Object[0]);
        ticket2.blankLine(6);
        ticket2.cut();

        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket2,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }


    public void printCaisse(int nbOrder, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, CaisseZ caisseZ, MarqueNFC marqueNF,Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket2.setTextSize(1, 2);
                ticket2.addNewLine(1, "version d'essai", new Object[0]);
                ticket2.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket2.setTextSize(1, 2);
                    ticket2.addNewLine(1, marqueNF.getCompany(), new Object[0]);
                    ticket2.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null)
                    ticket2.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
                if ((marqueNF.getZipCode() != null) && (marqueNF.getCity() != null))
                    ticket2.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(), new Object[0]);
                if (marqueNF.getSiret() != null)
                    ticket2.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
                if (marqueNF.getIntraTVA() != null)
                    ticket2.addNewLine(1, "TVA Intra : " + marqueNF.getIntraTVA(), new Object[0]);
            }
        }
        if (AppLocal.header != null) ticket2.addNewLine(1,AppLocal.header , new Object[0]);
        if (AppLocal.phoneRestaurant != null)
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket2.blankLine(1);

        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();
        StringBuilder sb = new StringBuilder(4096);
        ticket2.addNewLine(0,"Rapport Financier",  new Object[0] );
        ticket2.addNewLine(0,"Numéro de ticket: "+nbOrder,  new Object[0] );
        ticket2.blankLine(1);
        ticket2.addLineOfDashes();
        ticket2.addNewLine(0,"Ouverte par " + caisseZ.getUser_open().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " + dateFormatterFull.format(caisseZ.getDateOpen()),  new Object[0] );
        ticket2.addNewLine(0,"Fermée par " +  caisseZ.getUser_close().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " +dateFormatterFull.format(caisseZ.getDateClose()),  new Object[0] );
        ticket2.addNewLine(1,"CA total: "+ Formats.CURRENCY.formatValue(caNet), new Object[0]);
        if (caCanceld !=0.0 )
        ticket2.addNewLine(1,"CA Annulé: "+ Formats.CURRENCY.formatValue(caCanceld), new Object[0]);
        ticket2.addNewLine(0,"TVA à reverser: "+ Formats.CURRENCY.formatValue(tvas), new Object[0]);
        for (TaxeLine sLine : taxes) {
            ticket2.addNewLine(0,"TVA "+ sLine.getName()+" : "+Formats.CURRENCY.formatValue(sLine.getTax()), new Object[0]);
        }
        ticket2.addNewLine(1,"CA par mode de paiement", new Object[0] );
        for(PaymentLine pi : payments)
        {
            ticket2.addNewLine(0,pi.getM_PaymentType()+ " : "+ Formats.CURRENCY.formatValue(pi.getM_PaymentValue()), new Object[0]);
        }

        ticket2.addNewLine(1,"CA par emoloyé", new Object[0]);
        for(UserCaisseInfo ui : users)
        {
            ticket2.addNewLine(0,ui.getName() + " : "+ ui.printTotal(), new Object[0]);
        }
        ticket2.addNewLine(0,"Cumule totale : " + Formats.DOUBLE.formatValue(caisseZ.getCumul()), new Object[0]);
        ticket2.blankLine(4);
        ticket2.cut();

        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket2,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }

    public void printCloseCaisse( int  nbOrder,
                             double caNet,
                             double caCanceld,
                             double tvas,
                             List<PaymentLine> payments,
                             List<TaxeLine> taxes,
                             List<UserCaisseInfo> users,
                             CaisseInfo caisse, MarqueNFC marqueNF,  Decreaser decreaser){

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket2.setTextSize(1, 2);
                ticket2.addNewLine(1, "version d'essai", new Object[0]);
                ticket2.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket2.setTextSize(1, 2);
                    ticket2.addNewLine(1, marqueNF.getCompany(), new Object[0]);
                    ticket2.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null)
                    ticket2.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
                if ((marqueNF.getZipCode() != null) && (marqueNF.getCity() != null))
                    ticket2.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(), new Object[0]);
                if (marqueNF.getSiret() != null)
                    ticket2.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
            }
        }
        if (AppLocal.header != null) ticket2.addNewLine(1,AppLocal.header , new Object[0]);
        if (AppLocal.phoneRestaurant != null)
            ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket2.blankLine(1);

        ticket2.setBoldText(false);
        ticket2.addLineOfDashes();

        ticket2.addNewLine(0,"Fermeture de la caisse",  new Object[0] );
        ticket2.addLineOfDashes();

        ticket2.addNewLine(0,"Ouverte par " + caisse.getUser_open().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " + dateFormatterFull.format(caisse.getDateOpen()),  new Object[0] );
        ticket2.addNewLine(0,"Fermée par " +  caisse.getUser_close().getName(),  new Object[0] );
        ticket2.addNewLine(1,"le " +dateFormatterFull.format(caisse.getDateClose()),  new Object[0] );

        ticket2.addNewLine(1,"CA par mode de paiement", new Object[0] );

        for(PaymentLine pi : payments)
        {
            ticket2.addNewLine(0,pi.getM_PaymentType()+ " : "+ Formats.CURRENCY.formatValue(pi.getM_PaymentValue()), new Object[0]);
        }

        ticket2.blankLine(1);

        ticket2.addNewLine(1,"CA total: "+ Formats.CURRENCY.formatValue(caNet), new Object[0]);

        ticket2.addNewLine(0,"Fond de caisse à la  fermeture :"+ Formats.DOUBLE.formatValue(caisse.getFond_close()), new Object[0]);

        ticket2.blankLine(6);
        ticket2.cut();

        printConsole(ticket2.bytes);
        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket2,
                "Fermeture de caisse",
                "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse,decreaser);
    }

    public void printSynthesCaisse(String chiffePerUnit, List<TurnoverInfo> salesByUnit, List<RankCategory> categories, List<RankProductDiver> itemsDivers, double caNet, double caCanceld, double tvas, List<PaymentLine> payments,
                                   List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Double discountOrders, Double discountOnLines, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, marqueNF.getCompany());
                    ticket.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null) {
                    ticket.addNewLine(1, marqueNF.getAdresse1());
                }

                if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                    ticket.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity());
                }

                if (marqueNF.getSiret() != null) {
                    ticket.addNewLine(1, "Siret : " + marqueNF.getSiret());
                }
                if (marqueNF.getIntraTVA() != null) {
                    ticket.addNewLine(1, "TVA Intra : " + marqueNF.getIntraTVA());
                }

            }
        }
        if (AppLocal.header != null) {
            ticket.addNewLine(1, AppLocal.header);
        }
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Journal de synthèse");
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addNewLine(1, " Periode de " + dateFormatterFull.format(dateStart));
        ticket.addNewLine(1, " à " + dateFormatterFull.format(dateEnd));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par mode de paiement");
        ticket.setReversedText(false);
        for (PaymentLine payment : payments) {
            if (!payment.getM_PaymentType().equals("Avoir")) {
                ticket.addNewLine(0, payment.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
            } else {
                if (payment.getM_PaymentValue() > 0) {
                    ticket.addNewLine(0, "Avoir Encaissé" + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                } else {
                    ticket.addNewLine(0, "Avoir Décaissé" + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
                }
            }
        }
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par Catégorie");
        ticket.setReversedText(false);
        for (RankCategory categorie : categories) {
            ticket.setBoldText(true);
            ticket.addNewLine(1, categorie.getName() + " : " + categorie.getTurnover());
            ticket.setBoldText(false);
            for (RankProduct rankProduct : categorie.getRankProducts()) {
                ticket.addNewLine(3, rankProduct.getQuantity() + " * " + rankProduct.getName(), rankProduct.getTurnover());
            }
        }
        if (itemsDivers.size() != 0) {
            double divers_turnover = 0;
            for (RankProductDiver rankProductDiver : itemsDivers) {
                divers_turnover += rankProductDiver.getTurnover();
            }
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Produits Divers : " + printPrice(divers_turnover));
            ticket.setBoldText(false);
            for (RankProductDiver rankProductDiver : itemsDivers) {
                ticket.addNewLine(3, printMultiply(rankProductDiver.getQuantity()) + " * " + rankProductDiver.getName(), printPrice(rankProductDiver.getTurnover()));
            }
        }


        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par employé  ");
        ticket.setReversedText(false);
        for (UserCaisseInfo user : users) {
            ticket.addNewLine(0, user.getName() + " : " + user.printTotal());
        }

        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Chiffre d'affaire par " + (chiffePerUnit.equals("h") ? "heure" : (chiffePerUnit.equals("j") ? "jour" : "mois")) + "  ");
        ticket.setReversedText(false);
        for (TurnoverInfo unit : salesByUnit) {
            Integer number = unit.getIndex();
            Double turnover = unit.getturnover();
            String numberUnit = chiffePerUnit.equals("h") ? number + "h" : (chiffePerUnit.equals("j") ? "Le " + number + " " + DateUtils.getNameOfMonth(dateStart.getMonth() + 1) : DateUtils.getNameOfMonth(number));

            ticket.addNewLine(0, numberUnit + " : " + Formats.CURRENCY.formatValue(turnover));
        }
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " TVA ");
        ticket.setReversedText(false);
        ticket.addNewLine(0, "TVA à reverser: " + Formats.CURRENCY.formatValue(tvas));
        for (TaxeLine taxe : taxes) {
            ticket.addNewLine(0, "TVA " + taxe.getName() + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
        }
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Réduction et promotions ");
        ticket.setReversedText(false);
        ticket.addNewLine(0, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(discountOrders));
        ticket.addNewLine(0, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(discountOnLines));
        ticket.blankLine(1);
        ticket.setReversedText(true);
        ticket.addNewLine(1, " Résumé ");
        ticket.setReversedText(false);
        ticket.addNewLine(0, "Chiffre d'affaire total : " + Formats.CURRENCY.formatValue(caNet));
        ticket.addNewLine(0, "Chiffre d'affaire Annulé: " + Formats.CURRENCY.formatValue(caCanceld));
        if (caisse != null && caisse.getFond_caisse() > 0) {
            ticket.addNewLine(0, "Fond de caisse à l'ouverture: " + Formats.CURRENCY.formatValue(caisse.getFond_caisse()));
        }
        if (caisse != null && caisse.getFond_close() > 0 && caisse.getDateOpen().before(caisse.getDateClose())) {
            ticket.addNewLine(0, "Fond de caisse à la fermeture :" + Formats.CURRENCY.formatValue(caisse.getFond_close()));
            ticket.blankLine(1);
        }

        ticket.blankLine(6);

        ticket.cut();
        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    public void printOperationsCaisse(List<TicketInfo> tickets, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else if (marqueNF != null) {
                if (marqueNF.getCompany() != null) {
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, marqueNF.getCompany());
                    ticket.setTextSize(1, 1);
                }
                if (marqueNF.getAdresse1() != null) {
                    ticket.addNewLine(1, marqueNF.getAdresse1());
                }

                if (marqueNF.getZipCode() != null && marqueNF.getCity() != null) {
                    ticket.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity());
                }

                if (marqueNF.getSiret() != null) {
                    ticket.addNewLine(1, "Siret : " + marqueNF.getSiret());
                }
                if (marqueNF.getIntraTVA() != null) {
                    ticket.addNewLine(1, "TVA Intra : " + marqueNF.getIntraTVA());
                }

            }
        }
        if (AppLocal.header != null) {
            ticket.addNewLine(1, AppLocal.header);
        }
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.addNewLine(1, "Journal des opérations");
        ticket.addNewLine(1, " periode de " + dateFormatterFull.format(dateStart));
        ticket.addNewLine(1, "à " + dateFormatterFull.format(dateEnd));
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "la liste des opérations");
        ticket.setBoldText(false);
        ticket.addNewLine(3, "Horodatage ", "Total T.T.C.      Opération");

        for (TicketInfo order : tickets) {
            ticket.addNewLine(3, dateFormatterFull.format(order.getDate()), order.printTotalOrder() + "  " + (order.getTotalOrder() < 0 ? "Remboursement" : (order.getStatus().equals("paid") ? "        Vente" : (order.getStatus().equalsIgnoreCase("cancel") ? "   Annulation" : order.getStatus()))));
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Chiffre d'affaire");
        ticket.setBoldText(false);

        ticket.addNewLine(0, "Chiffre d'affaire brut : " + Formats.CURRENCY.formatValue(cANet));
        if (cACanceled != 0) {
            ticket.addNewLine(0, "Chiffre d'affaire annulé : " + Formats.CURRENCY.formatValue(cACanceled));
            ticket.addNewLine(0, "Chiffre d'affaire remboursé : " + Formats.CURRENCY.formatValue(-cACanceled));
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Résumé");
        ticket.setBoldText(false);
        ticket.addNewLine(0, nbcmd + " opérations de vente");
        ticket.addNewLine(0, nbCancel + " opérations d'annulation");
        ticket.addNewLine(0, nbrefund + " opérations de remboursement");
        ticket.blankLine(6);

        ticket.cut();
        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    public void printPlat(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande " + order.getNumero_order());

            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if (order.getBipper() != 0) {
                String str = "Bipper° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame plat");

            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();
            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
            j++;
        }

    }

    public void printDessert(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande " + order.getNumero_order());
            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if (order.getBipper() != 0) {
                String str = "Bipper° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame dessert");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }

    }

    public void printOrder(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser) {
        int numPrinters = printers.size();
        int j = 1;
        for (PrinterInfo printer : printers) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1, 2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2, 2);
            ticket.addNewLine("Commande " + order.getNumero_order());
            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if (order.getBipper() != 0) {
                String str = "Bipper° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame Commande");
            ticket.blankLine(4);
            ticket.setTextSize(1, 2);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();
            for (int h = 0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }

    }



	public void printFacture(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber,Decreaser decreaser) {
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		ticket2.setBoldText(true);
		appendHeader(ticket2, entete);

		if (entete != null && entete.getHeader() != null) {
			ticket2.blankLine(1);
			ticket2.setTextSize(1, 1);
			ticket2.align(1, entete.getHeader());
			ticket2.setTextSize(1, 1);
			ticket2.blankLine(1);
		}

		if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty()
				&& !AppLocal.phoneRestaurant.equals("")) {
			ticket2.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
		}

		ticket2.blankLine(1);

		if (impressionNumber != 0) {
			ticket2.addNewLine(1, "DUPLICATA Facture N°" + String.valueOf(facture.getId()) + " " + "Caisse 1 ");
			ticket2.addNewLine(1, "du Ticket N°" + String.valueOf(order.getNumero_order()) + " " + "Caisse 1 ");
		} else {
			ticket2.addNewLine(1, "Facture N°" + String.valueOf(facture.getId()) + " " + "Caisse 1 ");
			ticket2.addNewLine(1, "du Ticket N°" + String.valueOf(order.getNumero_order()) + " " + "Caisse 1 ");
		}

		if (AppLocal.isVersionRetailSale()) {
			ticket2.addNewLine(1, dateFormatterFullFacture.format(new Date()));
		} else {
			ticket2.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - " + order.getType().toUpperCase());
		}

		if (facture.isPhysical_person()) {
			ticket2.addNewLine(1, "Client : " + facture.getName_contact());
		} else {
			ticket2.addNewLine(1, "Client : " + facture.getCompany());
		}

		ticket2.setTextSize(1, 1);

		if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {

			String address = facture.getAddress();
			String[] tabString = address.split(" ");
			int longueur = tabString.length;
			int half = longueur / 2;
			String line1 = "";
			for (int i = 0; i < half; i++) {
				line1 = line1 + tabString[i] + " ";
			}
			String line2 = "";
			for (int i = half; i < longueur; i++) {
				line2 = line2 + tabString[i] + " ";
			}
			ticket2.addNewLine(1, line1);
			if (line2.length() > 0) {
				ticket2.addNewLine(1, line2);
			}
		}
		if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty())
				|| (facture.getCity() != null && !facture.getCity().isEmpty())) {
			ticket2.addNewLine(1,
					facture.getZip_code() + " " + facture.getCity());
		}
		if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
			ticket2.addNewLine(1, facture.getCountry());
		}
		if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
			ticket2.addNewLine(1, "Siret : " + facture.getSiret());
		}

		if(order.getStatus().equalsIgnoreCase("cancel")){
			ticket2.addNewLine(1, "----ANNULÉE----");
			ticket2.blankLine(1);
		}

		ticket2.addLineOfDashes();
		int width_price = (TICKET_WIDTH - 17) / 3;
		int width_designation = TICKET_WIDTH - (width_price * 3);
		ticket2.addNewLine(3, org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation),
				org.apache.commons.lang.StringUtils.center("HT", width_price)
						+ org.apache.commons.lang.StringUtils.center("Total", width_price)
						+ org.apache.commons.lang.StringUtils.center("TVA", width_price));
		ticket2.addLineOfDashes();

		for (TicketLineInfo line : order.getLines()) {
			if (!line.isNext()) {
				// is not the row for suffix line of ingredients
				appendProductToFacture(line, ticket2);
			}
		}

		ticket2.blankLine(1);
		ticket2.addNewLine(0, "Nb. Article : " + order.getNbrArticles());
		ticket2.addNewLine(3, "TVA      Mt.TVA", "Base HT   Base TTC");
		String name;
		double mtTva = 0;
		double baseHT = 0;
		double baseTTC = 0;
		for (TaxLineInfo taxe : order.getTaxes()) {
			name = taxe.getName();
			if (name.length() == 3) {
				name = name + " ";
			}

			int nmbSpce = 11 - taxe.printSumTTC().length();
			StringBuilder stringBuilder = new StringBuilder("");
			stringBuilder.append(taxe.printSumHT());
			for (int i = 0; i < nmbSpce; i++) {
				stringBuilder.append(" ");
			}
			ticket2.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + " " + taxe.printAmount(), stringBuilder.toString() + taxe.printSumTTC());
			mtTva = mtTva + taxe.getAmount();
			baseHT = baseHT + taxe.getSumHT();
			baseTTC = baseTTC + taxe.getSumTTC();
		}
		int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
		StringBuilder stringTotal = new StringBuilder("");
		stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
		for (int i = 0; i < nmbSpce; i++) {
			stringTotal.append(" ");
		}
		ticket2.addNewLine(3, "Total taxes " + TaxLineInfo.printThisDoubleAsAmount(mtTva),
				stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));

		ticket2.addLineOfDashes();
		ticket2.setBoldText(true);
		ticket2.setTextSize(2, 2);
		ticket2.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
		ticket2.setTextSize(1, 1);
		ticket2.setBoldText(false);
		ticket2.addLineOfDashes();

		if (order.getDiscount() > 0) {

			if (order.getTypeDiscount().contains("pourcentage")) {
				ticket2.addNewLine(3, "Réduction ",
						TaxLineInfo.printThisDoubleAsAmount(-Math
								.abs((order.getDiscount() * order.getTotal()) / (100 - order.getDiscount()))));
			} else {
				ticket2.addNewLine(3, "Réduction ",
						TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
			}
		}

		Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {

			@Override
			public int compare(final PaymentInfo s1, final PaymentInfo s2) {
				return s1.getName().compareToIgnoreCase(s2.getName());
			}
		});

		double renduMonnaie = 0;
		boolean isFirst = true;
		boolean isNegative = false;
		if (order.getTotalOrder() < 0) {
			ticket2.addNewLine(1, "----Remboursement----");
			isNegative = true;
		} else {
			ticket2.addNewLine(1, "Mode de paiement");
		}
		for (PaymentInfo payment : order.getPayments()) {
			if (!isNegative) {
				ticket2.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
			}
			renduMonnaie = renduMonnaie + (payment.getTendered() - payment.getTotal());
		}
		if (isNegative) {
			ticket2.addNewLine(3, "Espèce", order.printTotalOrder());
		}

		if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0) {
			ticket2.blankLine(1);
			ticket2.setTextSize(1, 1);
			ticket2.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
			for (PaymentInfo payment : order.getPayments()) {
				if (renduMonnaie > 0 && (payment.getTendered() - payment.getTotal()) > 0) {
					ticket2.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()),
							Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
				}
			}

		}

		ticket2.setBoldText(true);
		ticket2.blankLine(1);

		if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
			ticket2.addNewLine(1, "Signature : " + "BNNNN" + facture.getSignature().charAt(2)
					+ facture.getSignature().charAt(6) + facture.getSignature().charAt(12)
					+ facture.getSignature().charAt(18));

		}

		ticket2.addNewLine(1, "N° de série: "
				+ StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""));
		ticket2.addNewLine(1, "Version logiciel: " + entete.getVersionSoft());
		ticket2.addNewLine(1, "Type d'opération: " + entete.getTypeOperation().toUpperCase());
		if (impressionNumber != 0) {
			ticket2.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
		} else {
			ticket2.addNewLine(1, nombreLignesInCammande + " ligne(s)");
		}
		ticket2.addNewLine(1, "F" + facture.getNumDoc());

		ticket2.setBoldText(false);
		if (entete.getFootr() != null) {
			ticket2.align(1, entete.getFootr());
		}
		ticket2.blankLine(5);
		ticket2.cut();

		this.printConsole(ticket2.bytes);
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
				"Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse,decreaser);

	}

	public void printNote(final int orderId, final TicketInfo order, EnteteInfo entete,Decreaser decreaser) {
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		ticket2.addNewLine(1, "DOCUMENT PROVISOIRE");

		if (AppLocal.licenseText != null) {
			if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
				ticket2.setTextSize(1, 2);
				ticket2.addNewLine(1, "version d'essai");
				ticket2.setTextSize(1, 1);
			} else {

				if (entete.getHeader() != null) {
					ticket2.setTextSize(1, 1);
					ticket2.align(1, entete.getHeader());
					ticket2.blankLine(1);
				}

				if (entete != null) {

					if (entete.getCompany() != null) {
						ticket2.setTextSize(1, 2);
						ticket2.addNewLine(1, entete.getCompany());
						ticket2.setTextSize(1, 1);
					}

					if (entete.getAddress() != null) {
						String address = entete.getAddress();
						String[] tabString = address.split(" ");
						int longueur = tabString.length;
						int half = longueur / 2;
						String line1 = "";
						for (int i = 0; i < half; i++) {
							line1 = line1 + tabString[i] + " ";
						}
						String line2 = "";
						for (int i = half; i < longueur; i++) {
							line2 = line2 + tabString[i] + " ";
						}
						ticket2.addNewLine(1, line1);
						if (line2.length() > 0) {
							ticket2.addNewLine(1, line2);
						}
					}
					if (entete.getZipCode() != null && entete.getCity() != null) {
						ticket2.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
					}
					if (entete.getCountry() != null) {
						ticket2.addNewLine(1, entete.getCountry());
					}
					if (entete.getSiret() != null) {
						ticket2.addNewLine(1, "Siret : " + entete.getSiret());
					}
					if (entete.getTvaIntra() != null) {
						ticket2.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
					}
					ticket2.addNewLine(1, "Impression N : " + entete.getNbPrint());

					ticket2.addNewLine(0, "Opérateur : " + order.getUser().getName());
				}
			}
		}
		ticket2.addLineOfDashes();
		ticket2.addNewLine(3, "COMMANDE " + String.valueOf(orderId), dateFormatterFull.format(new Date()));
		ticket2.addLineOfDashes();
		ticket2.addNewLine(3, "QTÉ DÉSIGNATION", " PRIX  TOTAL");

		for (TicketLineInfo line : order.getLines()) {
			if (!line.isNext()) {
				String itemName;
				if (line.getSizeProduct() != null) {
					itemName = ticket2.formatMax(line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " "
							+ line.printName() + " - " + line.getSizeProduct());
				} else {
					itemName = ticket2.formatMax(
							line.printMultiply() + ((line.getMultiply() < 10) ? " " : "") + " " + line.printName());
				}

				String prices = Formats.DOUBLE.formatValue(line.getPrice());

				String itemBasePrice = Formats.DOUBLE.formatValue(line.getValue());

				switch (itemBasePrice.length()) {
				case 4:
					prices += "  " + itemBasePrice;
					break;
				case 5:
					prices += " " + itemBasePrice;
					break;
				default:
					prices += itemBasePrice;
					break;
				}

				ticket2.addNewLine(3, itemName, prices);
				if (line.isMenu()) {
					for (ProductTicket item : line.getListProducts()) {
						String str = formatMax("   " + item.getNameProduct());
						ticket2.addNewLine(0, str);
					}
				}
			}
		}

		ticket2.blankLine(2);
		ticket2.setTextSize(2, 2);
		ticket2.addNewLine(2, "NET A PAYER: " + order.printTotal());
		ticket2.setTextSize(1, 1);
		if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0) {
			ticket2.blankLine(1);
			ticket2.addNewLine(2, "Rendu monnaie: " + order.printRetourMonnaie());
		}
		ticket2.blankLine(1);

		if (entete.getFootr() != null) {
			ticket2.align(1, entete.getFootr());
		} else {
			ticket2.align(1, "Merci et à bientôt");
		}

		ticket2.blankLine(1);
		ticket2.align(1, "BNNNNXXXX");
		ticket2.blankLine(2);
		ticket2.setTextSize(1, 1);
		ticket2.addNewLine(2, dateFormatterFull.format(new Date()));
		ticket2.blankLine(4);
		ticket2.cut();

		for (int i = 0; i < printerCaisse.getNumber(); i++) {
			printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket2,
					"Commande n°" + String.valueOf(orderId), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
		}

	}



	public static void appendLine(StringBuilder ticket, String format,  Object... args) {
		String a = String.format(format, args);
		ticket.append(a);
		if (a.length() < TICKET_WIDTH) {
			int numSpace = TICKET_WIDTH - a.length();
			for (int i = 0; i < numSpace; i++) {
				ticket.append(' ');
			}
		}
		ticket.append('\n');
	}

	public static void appendLine2(StringBuilder ticket, String format, Object... args) {
		String a = String.format(format, args);
		ticket.append(a);
		if (a.length() < TICKET_WIDTH) {
			int numSpace = TICKET_WIDTH - a.length();
			for (int i = 0; i < numSpace; i++) {
				ticket.append(' ');
			}
		}
		ticket.append('\n');
	}

	private static String formatAlignRight(String message) {
		int numSpace = TICKET_WIDTH - message.length();
		return String.format("%" + numSpace + "s%s", "", message);
	}

	private static String formatAlignLeftRight(String message1, String message2) {
		int numSpace = TICKET_WIDTH - message1.length() - message2.length();
		if (numSpace == 0) {
			return String.format("%s%s", message1, message2);
		} else {
			return String.format("%s%" + numSpace + "s%s", message1, "", message2);
		}
	}

	public static String formatMax(String message) {
		return (message.length() > AVAILABLE_WIDTH) ? message.substring(0, AVAILABLE_WIDTH) : message;
	}

	private static String formatCenterWithDashes(String message) {
		int numDashes = (TICKET_WIDTH - message.length() - 2) / 2;
		String halfDashes = new String(new char[numDashes]).replace("\0", "-");
		return String.format("%s %s %s", halfDashes, message, halfDashes);
	}

	private static String formatAlignCenter(String message) {
		int halfSpace = (TICKET_WIDTH - message.length()) / 2;
		if (halfSpace == 0) {
			return message;
		} else {
			return String.format("%" + halfSpace + "s%s%" + halfSpace + "s", "", message, "");
		}
	}

	public void openCashDrawer(Decreaser decreaser) {
		PrinterCommand printerCommand = new PrinterCommand.Builder().openDrawer(true).build();

		Ticket ticket = new Ticket.Builder()
				.add(printerCommand)
				.build();

		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

	}

	public void printAvoir1(final Double avoir,Decreaser decreaser) {
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = printerCaisse.getWith();

		StringBuilder ticket = new StringBuilder();

		String avoirAmount = Formats.CURRENCY.formatValue(avoir);
		appendLine(ticket, "\n%s%s\n", "AVOIR: ", avoirAmount);

			PrinterCommand header = new PrinterCommand.Builder(barTicketHeader
					+ "\n\nLe " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
					.align(1)
					.image(printLogo ? -1 : 0)
					.size(1, 2)
					.build();

			PrinterCommand content = new PrinterCommand.Builder(ticket.toString())
					.align(0)
					.size(2, 2).build();
			PrinterCommand footer = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n\n")
					.align(1)
					.cut()
					.build();

			Ticket ticketFini = new Ticket.Builder()
					.add(header)
					.add(content)
					.add(footer)
					.build();
			printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticketFini, "AVOIR",
					"L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

	}

    public void printAvoir(Double avoir, EnteteInfo entete, TicketAvoir ticketAvoir, Decreaser decreaser) {
        // Impression

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH ;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);


        //printing company information
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1,  "version d'essai");
                ticket.setTextSize(1, 1);
            } else if (entete != null) {
                if (entete.getCompany() != null) {
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, entete.getCompany());
                    ticket.setTextSize(1, 1);
                }
                if (entete.getAddress() != null) {
                    ticket.addNewLine(1, entete.getAddress());
                }
                if (entete.getZipCode() != null && entete.getCity() != null) {
                    ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                }
                if (entete.getSiret() != null) {
                    ticket.addNewLine(1, "Siret : " + entete.getSiret(), " NAF : " + entete.getCodeNAF());
                }
                if (entete.getTvaIntra() != null) {
                    ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                }
            }
        }
        //print header
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if(AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals(""))
            ticket.addNewLine(1, "TEL : "+AppLocal.phoneRestaurant);

        ticket.addLineOfDashes();
        String avoirAmount =Formats.CURRENCY.formatValue(avoir) ;
        ticket.appendCodeBar(ticketAvoir.getBarCode());
        ticket.addNewLine(1, ticketAvoir.getBarCode());
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "AVOIR: "+avoirAmount);
        ticket.blankLine(2);
        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "AVOIR", "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public static void printTicket(String printerIP, String printerName, String PrinterType, Ticket2 ticket2, String errTitle, String errMsg, String portName, String brand_rate, PrinterInfo printerData, Decreaser decreaser) {
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static void printTicket(Ticket2 ticket2, String errTitle, String errMsg, PrinterInfo printerData, Decreaser decreaser) {
        if (printerData.getType() != null) {
            switch (printerData.getType()) {
                case "USB":
                    new ActionPrint(printerData.getIp(), printerData.getNamePrinter(), true, false, false, ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(), printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerData.getIp(), printerData.getNamePrinter(), false, false, true, ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(), printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerData.getIp(), printerData.getNamePrinter(), false, true, false, ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(), printerData, decreaser).execute();
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static synchronized void printTicket(String printerIP, String printerName, String PrinterType, Ticket ticket, String errTitle, String errMsg, String port, String brand_rate, PrinterInfo printerData, Decreaser decreaser) {
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP, printerName, true, false, false, ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP, printerName, false, false, true, ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP, printerName, false, true, false, ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static Bitmap getResizedBitmap(int targetW, int targetH, String imagePath) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        // Decode the image file into a Bitmap sized to fill the target

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        Bitmap reducedResolutionBitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        if (reducedResolutionBitmap != null)
            return Bitmap.createScaledBitmap(reducedResolutionBitmap, targetW, targetH, true);
        return null;
    }

    private void appendProduct(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH / 2;
        String unit = line.printMultiply();
        String name_product = line.getSizeProduct() != null ? line.printName() + " - " + line.getSizeProduct() : line.printName();
        String itemName = getName_product(name_product, unit, ticket, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3,
                itemName.toUpperCase(),
                Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                        org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7) +
                        org.apache.commons.lang.StringUtils.leftPad(Integer.valueOf(line.getTaxInfo().getId()) + "", 4));


        ticket.setBoldText(false);
        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {
            if (supplement.getIdProduct() == -1 && (supplement.getPrice().doubleValue() != 0.0 || supplement.isDisplay_free()))
                appendSupplement(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
        }

        for (ProductTicket product : line.getListProducts()) {
            appendItem(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte() && (supplement.getPrice().doubleValue() != 0.0 ||
                                supplement.isDisplay_free()))
                    appendSupplement(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = "";
            if (line.getLabelDiscount() != null)
                labelDiscount = line.getLabelDiscount();
            else if (line.getValueDiscount() == 100.0)
                labelDiscount = "Offert";
            else labelDiscount = "promotion " + (int) line.getValueDiscount() + "%";
            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }


    private void appendProductPlusTard(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 8;
        String itemName = "";
        if (line.printName().length() > sizeDesignation) {
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, sizeDesignation * (i + 1));
                if (i == 0) {
                    if (line.getSizeProduct() != null)
                        itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne + " - " + line.getSizeProduct());
                    else itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + ligne);
                } else
                    itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0,
                        itemName.toUpperCase());

                ticket.setBoldText(false);


            }
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);

        } else {
            if (line.getSizeProduct() != null)
                itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName() + " - " + line.getSizeProduct());
            else itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(), 4) + line.printName());
        }

        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3,
                itemName.toUpperCase(),
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7));


        ticket.setBoldText(false);


        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {

            if (supplement.getIdProduct() == -1 && supplement.getPrice().doubleValue() != 0.0)
                appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);

        }

        for (ProductTicket product : line.getListProducts()) {
            appendItemPlusTard(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte() && supplement.getPrice().doubleValue() != 0.0)
                    appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            ticket.addNewLine(0, " " + line.getLabelDiscount() + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }

    }

    private void appendProductLivraison(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 17;
        String itemName = "";
        if (line.printName().length() > sizeDesignation) {
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, sizeDesignation * (i + 1));
                if (i == 0) {
                    if (line.getSizeProduct() != null)
                        itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne + " - " + line.getSizeProduct());
                    else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne);
                } else
                    itemName = "    " + ligne;
                ticket.addNewLine(0,
                        itemName);

            }
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);

        } else {
            if (line.getSizeProduct() != null)
                itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName() + " - " + line.getSizeProduct());
            else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName());
        }

        ticket.addNewLine(3,
                itemName,
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct()), 6) +
                        org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 6));


        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {

            if (supplement.getIdProduct() == -1)
                appendSupplementLivraison(supplement, ticket, line.getMultiply() >= 0.0, line);

        }

        for (ProductTicket product : line.getListProducts()) {
            appendItem(product, ticket, Integer.valueOf(line.getTaxInfo().getId()), line.getMultiply() >= 0.0, line);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte())
                    appendSupplementLivraison(supplement, ticket, line.getMultiply() >= 0.0, line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = "";
            if (line.getLabelDiscount() != null)
                labelDiscount = line.getLabelDiscount();
            else if (line.getValueDiscount() == 100.0)
                labelDiscount = "Offert";
            else labelDiscount = "promotion " + (int) line.getValueDiscount() + "%";
            ticket.addNewLine(3, labelDiscount, "-" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));

        }
    }

    private void appendProductToFacture(TicketLineInfo line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 17;
        int width_price=(TICKET_WIDTH - 17)/3 ;
        String itemName = "";
        if (line.printName().length() > sizeDesignation) {
            int nbrLignofProduct = line.printName().length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.printName().substring(i * sizeDesignation, sizeDesignation * (i + 1));
                if (i == 0) {
                    if (line.getSizeProduct() != null)
                        itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne + " - " + line.getSizeProduct());
                    else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + ligne);
                } else
                    itemName = "    " + ligne;
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName);

            }
            itemName = "    " + line.printName().substring(sizeDesignation * nbrLignofProduct);

        } else {
            if (line.getSizeProduct() != null)
                itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName() + " - " + line.getSizeProduct());
            else itemName = ticket.formatMax(line.printMultiply() + ((line.getMultiply() + "").length() < 2 ? " " : "") + "  " + line.printName());
        }

        nombreLignesInCammande++;
        nombreLignesInCammande++;
        ticket.addNewLine(0, itemName);
        String price_ht= Formats.CURRENCY.formatValue(line.getPriceProduct()/(1.0 + line.getTaxInfo().getRate()));
        String total_ht=Formats.CURRENCY.formatValue(line.getPriceProduct()/(1.0 + line.getTaxInfo().getRate()) * line.getMultiply());
        String tva=" TVA("+line.getTaxInfo().getName()+")";
        ticket.addNewLine(2,
                org.apache.commons.lang.StringUtils.center(price_ht,width_price)+
                        org.apache.commons.lang.StringUtils.center(total_ht,width_price)+
                        org.apache.commons.lang.StringUtils.center(tva,width_price));



        // supplements

        for (OptionItemOrder supplement : line.getListSupplements()) {

            if (supplement.getIdProduct() == -1 && supplement.getPrice().doubleValue() != 0.0)
                appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line);

        }

        for (ProductTicket product : line.getListProducts()) {
            appendItemTofacture(product, ticket, line.getTaxInfo(), line);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() &&
                        supplement.getIndex_carte() == product.getIndex_carte() && supplement.getPrice().doubleValue() != 0.0)
                    appendSupplementToFacture(supplement, ticket, line.getTaxInfo(), line);
            }
        }

        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = "";
            if (line.getLabelDiscount() != null)
                labelDiscount = line.getLabelDiscount();
            else if (line.getValueDiscount() == 100.0)
                labelDiscount = "Offert";
            else labelDiscount = "promotion " + (int) line.getValueDiscount() + "%";
            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));

        }
    }

    private void appendSupplement(OptionItemOrder option, Ticket2 ticket, int rate, boolean isPositive, TicketLineInfo line) {
        final int supplement_max_width = TICKET_WIDTH - 23;
        int number = option.getNumberOption() - option.getNumber_free();
        String quantity = (int) (number * line.getMultiply()) + "";
        String label;
        //this suplement contain many lines
        if (option.getNameSupplement().length() > supplement_max_width) {
            int nbrLignofProduct = option.getNameSupplement().length() / supplement_max_width;
            for (int l = 0; l < nbrLignofProduct; l++) {
                String ligne = option.getNameSupplement().substring(supplement_max_width * l, supplement_max_width * (l + 1));
                String labelPart = "";
                if (l == 0)
                    labelPart = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + "   " + ligne);
                else
                    labelPart = " " + ligne;
                nombreLignesInCammande++;
                ticket.addNewLine(0, labelPart);

            }

            label = "  " + option.getNameSupplement().substring(supplement_max_width * (nbrLignofProduct));
        } else {
            label = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + "   " + option.getNameSupplement());
        }
        nombreLignesInCammande++;
        if (option.getPrice() != 0) {
            ticket.addNewLine(3, label,
                    (isPositive ? Formats.CURRENCY.formatValue(option.getPrice() / (double) number)
                            : Formats.CURRENCY.formatValue(option.getPrice() / (double) number))
                            + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply()), 7)
                            + org.apache.commons.lang.StringUtils.leftPad(rate + "", 4));
        } else {
            ticket.addNewLine(0, label);
        }
    }


    private void appendSupplementPlusTard(OptionItemOrder option, Ticket2 ticket, int rate, boolean isPositive, TicketLineInfo line) {
        final int supplement_max_width = TICKET_WIDTH - 23;
        int number = option.getNumberOption() - option.getNumber_free();
        String quantity = (int) (number * line.getMultiply()) + "";
        String label;
        //this suplement contain many lines
        if (option.getNameSupplement().length() > supplement_max_width) {
            int nbrLignofProduct = option.getNameSupplement().length() / supplement_max_width;
            for (int l = 0; l < nbrLignofProduct; l++) {
                String ligne = option.getNameSupplement().substring(supplement_max_width * l, supplement_max_width * (l + 1));
                String labelPart = "";
                if (l == 0)
                    labelPart = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + "     " + ligne);
                else
                    labelPart = "   " + ligne;
                nombreLignesInCammande++;
                ticket.addNewLine(0, labelPart);

            }

            label = "    " + option.getNameSupplement().substring(supplement_max_width * (nbrLignofProduct));
        } else {
            label = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + "      " + option.getNameSupplement());
        }
        nombreLignesInCammande++;

        ticket.addNewLine(3, label,
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply()), 7));

    }

    private void appendSupplementLivraison(OptionItemOrder option, Ticket2 ticket, boolean isPositive, TicketLineInfo line) {
        final int supplement_max_width = TICKET_WIDTH - 17;
        int number = option.getNumberOption() - option.getNumber_free();
        String quantity = (int) (number * line.getMultiply()) + "";
        String label;
        //this suplement contain many lines
        if (option.getNameSupplement().length() > supplement_max_width) {
            int nbrLignofProduct = option.getNameSupplement().length() / supplement_max_width;
            for (int l = 0; l < nbrLignofProduct; l++) {
                String ligne = option.getNameSupplement().substring(supplement_max_width * l, supplement_max_width * (l + 1));
                String labelPart = "";
                if (l == 0)
                    labelPart = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + " ---" + ligne);
                else
                    labelPart = "   " + ligne;
                ticket.addNewLine(0, labelPart);

            }

            label = "    " + option.getNameSupplement().substring(supplement_max_width * (nbrLignofProduct));
        } else {
            label = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + "  ---" + option.getNameSupplement());
        }
        if (option.getPrice() != 0) {
            ticket.addNewLine(3, label,
                    (isPositive ? Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply())
                            : "-" + Formats.CURRENCY.formatValue(option.getPrice() * line.getMultiply())));
        } else {
            ticket.addNewLine(0, label);
        }
    }

    private void appendItem(ProductTicket product, Ticket2 ticket, int taxRate, boolean isPositive, TicketLineInfo line) {
        /// Product name and quantity

        int maxNumberOfCharsPerLine = (TICKET_WIDTH / 2) - 2;

        String quantity = String.valueOf((int) (product.getNumberProduct() * line.getMultiply()) );
        String label = getName_Item(product.getNameProduct(), ticket, quantity, maxNumberOfCharsPerLine);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (product.getPriceProduct() != 0) {
            ticket.addNewLine(3,
                    label.toUpperCase(),
                    product.printPrice() + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(product.getPriceProduct() * product.getNumberProduct() * line.getMultiply()), 7)
                            + org.apache.commons.lang.StringUtils.leftPad(taxRate + "", 4));
        } else {
            ticket.addNewLine(0, label.toUpperCase());
        }
        ticket.setBoldText(false);
    }

    private void appendItemPlusTard(ProductTicket product, Ticket2 ticket, int taxRate, boolean isPositive) {
        /// Product name and quantity
        int maxNumberOfCharsPerLine = TICKET_WIDTH - 8 - 2;

        String quantity = String.valueOf(product.getNumberProduct());
        final String label = getName_Item(product.getNameProduct(), ticket, quantity, maxNumberOfCharsPerLine);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if (product.getPriceProduct() != 0) {
            ticket.addNewLine(3,
                    label.toUpperCase(),
                    org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(product.getPriceProduct() * product.getNumberProduct()), 7));
        } else {
            ticket.addNewLine(0, label.toUpperCase());
        }
        ticket.setBoldText(false);

    }

    public int getNombreLignesInCammande() {
        return nombreLignesInCammande;
    }

    public void setNombreLignesInCammande(int nombreLignesInCammande) {
        this.nombreLignesInCammande = nombreLignesInCammande;
    }

    private void appendSupplementToFacture(OptionItemOrder option, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline) {
        int width_price = (TICKET_WIDTH - 17) / 3;//divisée par nb de colone

        int SUPLEMENT_MAX_WIDTH = TICKET_WIDTH - 17;
        int number = option.getNumberOption() - option.getNumber_free();
        int quantity = (int) (number * ticketline.getMultiply());
        String label;
        //this suplement contain many lines
        if (option.getNameSupplement().length() > SUPLEMENT_MAX_WIDTH) {
            int nbrLignofProduct = option.getNameSupplement().length() / SUPLEMENT_MAX_WIDTH;
            for (int l = 0; l < nbrLignofProduct; l++) {
                String ligne = option.getNameSupplement().substring(SUPLEMENT_MAX_WIDTH * l, SUPLEMENT_MAX_WIDTH * (l + 1));
                String labelPart = "";
                if (l == 0)
                    labelPart = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + " ---" + ligne);
                else
                    labelPart = "   " + ligne;
                nombreLignesInCammande++;
                ticket.addNewLine(0, labelPart);

            }

            label = "    " + option.getNameSupplement().substring(SUPLEMENT_MAX_WIDTH * (nbrLignofProduct));
        } else {
            label = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + "  ---" + option.getNameSupplement());
        }
        nombreLignesInCammande += 2;
        ticket.addNewLine(0, label);
        final String price_ht = Formats.CURRENCY.formatValue((option.getPrice() / (double) number) / (1 + taxe.getRate()));
        final String total_ht = Formats.CURRENCY.formatValue(option.getPrice() / (1 + taxe.getRate()) * ticketline.getMultiply());
        final String tva = " TVA(" + taxe.getName() + ")";
        ticket.addNewLine(2,
                org.apache.commons.lang.StringUtils.center(price_ht, width_price) + org.apache.commons.lang.StringUtils.center(total_ht,
                        width_price) + org.apache.commons.lang.StringUtils.center(tva, width_price));

    }

    private void addBloc(Ticket2 ticket, TicketInfo ticketinfo) {
        addBloc(ticket, ticketinfo, true, false);
    }

    private void addBloc(Ticket2 ticket, TicketInfo ticketinfo, boolean print_couvert, boolean bg_black) {
        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        int sizeMargin = (int) (TICKET_WIDTH * 0.2);
        int sizeBloc = TICKET_WIDTH - (sizeMargin * 2);
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        //ligne de trait
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }

        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }

        if (ticketinfo.getBipper() != 0) {
            for (int h = 0; h < (sizeMargin); h++) {
                ticket.append(" ");
            }
            ticket.setTextSize(1, 3);
            ticket.append("|");
            ticket.setTextSize(1, 2);
            if (bg_black)
                ticket.setReversedText(true);
            final String string = " BIPPER " + ticketinfo.getBipper() + " ";
            int halfSpace = (sizeBloc - string.length() - 2) / 2;
            for (int h = 0; h < halfSpace; h++) {
                ticket.append(" ");
            }
            ticket.append(string);
            if (2 * halfSpace + string.length() + 2 < sizeBloc)
                halfSpace++;
            for (int h = 0; h < halfSpace; h++) {
                ticket.append(" ");
            }

            ticket.setTextSize(1, 3);
            if (bg_black)
                ticket.setReversedText(false);
            ticket.append("|");
            ticket.setTextSize(1, 2);
            for (int h = 0; h < (sizeMargin); h++) {
                ticket.append(" ");
            }
        }
        if (print_couvert && ticketinfo.getCouverts() != 0) {
            for (int h = 0; h < (sizeMargin); h++) {
                ticket.append(" ");
            }
            ticket.setTextSize(1, 3);
            ticket.append("|");
            ticket.setTextSize(1, 2);
            final String string = " Couverts " + ticketinfo.getCouverts() + " ";
            int halfSpace = (sizeBloc - string.length() - 2) / 2;
            for (int h = 0; h < halfSpace; h++) {
                ticket.append(" ");
            }
            ticket.append(string);
            if (2 * halfSpace + string.length() + 2 < sizeBloc)
                halfSpace++;
            for (int h = 0; h < halfSpace; h++) {
                ticket.append(" ");
            }
            ticket.setTextSize(1, 3);
            ticket.append("|");
            ticket.setTextSize(1, 2);
            for (int h = 0; h < (sizeMargin); h++) {
                ticket.append(" ");
            }
        }
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        //Ligne de separation
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 2);
        final String string = " " + ticketinfo.getType() + " ";
        int halfSpace = (sizeBloc - string.length() - 2) / 2;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.append(string.toUpperCase());
        if (2 * halfSpace + string.length() + 2 < sizeBloc)
            halfSpace++;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 1);
        // bloc suite de ligne de traits
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }

        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
    }

    private void addTextBloc(Ticket2 ticket, String ticketinfo) {
        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        int sizeMargin = (int) (TICKET_WIDTH * 0.2);
        int sizeBloc = TICKET_WIDTH - (sizeMargin * 2);
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        //ligne de trait
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }


        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        //Ligne de separation
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 2);
        final String string = " " + ticketinfo + " ";
        int halfSpace = (sizeBloc - string.length() - 2) / 2;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.append(string.toUpperCase());
        if (2 * halfSpace + string.length() + 2 < sizeBloc)
            halfSpace++;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 1);
        // bloc suite de ligne de traits
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }

        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
    }

    private void addBlocLater(Ticket2 ticket) {
        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        int sizeMargin = (int) (TICKET_WIDTH * 0.2);
        int sizeBloc = TICKET_WIDTH - (sizeMargin * 2);
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        //ligne de trait
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }

        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        //Ligne de separation
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 2);
        final String string = " Emporter ";
        int halfSpace = (sizeBloc - string.length() - 2) / 2;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.append(string.toUpperCase());
        if (2 * halfSpace + string.length() + 2 < sizeBloc)
            halfSpace++;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 1);
        // bloc suite de ligne de traits
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }

        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
    }

    private void addBloc(Ticket2 ticket, String label, int bipper, double percentage) {
        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        int sizeMargin = (int) (TICKET_WIDTH * 0.2);
        int sizeBloc = (int) (TICKET_WIDTH * percentage);

        for (int h = 0; h < (sizeMargin + 1); h++) {
            ticket.append(" ");
        }
        //ligne de trait
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }

        for (int h = 0; h < (sizeMargin + 1); h++) {
            ticket.append(" ");
        }

        if (bipper != 0) {
            for (int h = 0; h < (sizeMargin + 1); h++) {
                ticket.append(" ");
            }
            ticket.setTextSize(1, 3);
            ticket.append("|");
            ticket.setTextSize(1, 2);
            final String string = " Bipper N° " + bipper + " ";
            int space = (sizeBloc - string.length());
            for (int h = 0; h < space / 2; h++) {
                ticket.append(" ");
            }
            ticket.append(string);
            for (int h = 0; h < space / 2; h++) {
                ticket.append(" ");
            }

            ticket.setTextSize(1, 3);
            ticket.append("|");
            ticket.setTextSize(1, 2);
            for (int h = 0; h < (sizeMargin + 1); h++) {
                ticket.append(" ");
            }
        }
        for (int h = 0; h < (sizeMargin); h++) {
            ticket.append(" ");
        }
        //Ligne de separation
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 2);
        final String string = " " + label + " ";
        int space = (sizeBloc - string.length());
        int halfSpace = space / 2;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.append(string);
        if (2 * halfSpace + string.length() == sizeBloc)
            halfSpace--;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }

        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 1);
        // bloc suite de ligne de traits
        for (int h = 0; h < (sizeMargin + 1); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < (sizeMargin + 1); h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }
        for (int h = 0; h < (sizeMargin + 1); h++) {
            ticket.append(" ");
        }

    }

    private void addNameProduit(Ticket2 ticket, TicketLineInfo ticketline, boolean text, String text_cuisine) {

        String name = text_cuisine;
        String name2 = "";
        String label = "";
        if (ticketline.getSizeProduct() != null)
            label = formatMax(ticketline.printName() + " - " + ticketline.getSizeProduct());
        else
            label = formatMax(ticketline.printName());

        // Difference
        if (ticketline.getDifference_quantity() != 0) {
            name2 = ticketline.printDifference_quantity() + " X ";
        } else {
            if (ticketline.getMultiply() == 1.0)
                name2 = (1) + " X ";
            else
                name2 = ticketline.printMultiply() + " X ";
        }
        if (text) {
            label = (name + name2 + label);
        } else {
            label = (name2 + label);
        }
        label = label.toUpperCase();

        String Milk_label = label;

        String parts[] = Milk_label.split(" ");
        List<String> labels = new ArrayList<>();
        String subchaine = "";
        int size_ch = AppLocal.size_product;
        for (String part : parts) {
            if (((subchaine.length() + part.length() + 1) * size_ch) <= TICKET_WIDTH) {
                subchaine += part + " ";
            } else {

                String st = subchaine;
                st = st.substring(0, st.length() - 1);

                labels.add(st);

                subchaine = part + " ";
            }
        }
        String st = subchaine;
        st = st.substring(0, st.length() - 1);
        labels.add(st);

        for (String lab : labels) {

            int size = lab.length() * size_ch;
            int reste = (TICKET_WIDTH - size);
            float spc = (float) ((float) reste) / (float) (2 * size_ch);

            int esp1 = Math.round(spc);
            float spcb = (float) ((float) reste) / (float) (size_ch);
            int esp2 = Math.round(spcb) - esp1;

            for (int i = 0; i < esp1; i++)
                ticket.append(" ");
            ticket.append(lab);
            for (int i = 0; i < esp2; i++)
                ticket.append(" ");
        }

    }

    private void addNameProduit(Ticket2 ticket, TicketLineInfo ticketline) {
        addNameProduit(ticket, ticketline, false, null);
    }

    public void printCommande(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // En-tete license
        ticket.setBoldText(true);
        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai", new Object[0]);
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany(), new Object[0]);
                        ticket.setTextSize(1, 1);
                    }
                    if (entete.getAddress() != null) {
                        ticket.addNewLine(1, entete.getAddress(), new Object[0]);
                    }
                    if (entete.getZipCode() != null && entete.getCity() != null) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity(), new Object[0]);
                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret(), new Object[0]);
                    }
                    if (entete.getTvaIntra() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra(), new Object[0]);
                    }
                }
            }
        }

        // En-tete facture
        if (entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);

            ticket.blankLine(1);
        }

        // info restaurant
        if (AppLocal.phoneRestaurant != null) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        }

        // type de ticket
        ticket.blankLine(1);

        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderId + " Caisse 1 ", new Object[0]);

        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA ", new Object[0]);
            }
            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse 1 ", new Object[0]);
        }

        ticket.addNewLine(1, "" + dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase(), new Object[0]);

        // table or bipper
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(0, str);

            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }

        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);

        if (order.getBipper() != 0) {

            String str = "Bipper° " + order.getBipper();
            ticket.align(0, str);

            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }

        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        ticket.addNewLine(3, "QTÉ DÉSIGNATION", new Object[]{"PRIX  TOTAL TVA"});

        ticket.addLineOfDashes();

        // PRODUITS
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);

        // TVAS
        ticket.addNewLine(3, "TVA        Mt.TVA", new Object[]{"Base HT   Base TTC"});

        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;

        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            if (name.length() == 3) {
                name = name + " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();

            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append((order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT()));

            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }

            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), new Object[]{stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC())});
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }

        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();

        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), new Object[]{stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC))});

        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        // total
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Net à payer : ", new Object[]{order.printTotalOrder()});
        ticket.setTextSize(1, 1);

        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (order.getDiscount() > 0) {
            if (order.getTypeDiscount().contains("ourcen")) {
                ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * order.getTotal() / (100 - order.getDiscount())))});
            } else {
                ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});
            }
        }

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0;
        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            for (PaymentInfo payment : order.getPayments()) {
                if (isFirst) {
                    if (payment.getTendered() > 0 && order.getTotalOrder() > 0) {
                        ticket.addNewLine(1, "Mode de paiement", new Object[0]);
                    } else {
                        ticket.addNewLine(1, "----Remboursement----", new Object[0]);
                        isNegative = true;
                    }

                    isFirst = false;
                }

                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTendered()});
                }
                renduMonnaie += payment.getTendered() - payment.getPaid();
            }
            if (isNegative) {
                ticket.addNewLine(3, "Espece", new Object[]{order.printTotalOrder()});
            }

            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0 && order.getTotalOrder() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
            }

            for (PaymentInfo payment : order.getPayments()) {

                if (renduMonnaie > 0 && payment.getTendered() - payment.getPaid() > 0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered() - payment.getPaid())});
                }
            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);

        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            ticket.addNewLine(1, "Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18), new Object[0]);
        }
        ticket.blankLine(1);

        // Numero de serie
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""), new Object[0]);
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase(), new Object[0]);

        // nb print
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
        } else {
            ticket.addNewLine(1, " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
        }

        // num doc
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
            ticket.addNewLine(1, "C" + entete.getNumDoc(), new Object[0]);
        } else {
            ticket.addNewLine(1, "T" + entete.getNumDoc(), new Object[0]);
        }

        ticket.setBoldText(false);

        //footer
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }

        ticket.blankLine(5);

        // Cut the paper.
        ticket.cut();

        // print the order
        printConsole(ticket.bytes);

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + orderId, "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void printCloseCaisseCenter(int nbOrder, double caNet, List<Course> courses, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF,
            Date dateStart,
            Date dateEnd,
            String title,
            int nbTResto,
            double discountOrders,
            double discountLines,
            CaisseZ zcaisse,
            List<TicketInfo> orders,
            List<LogPanier> logs,
            List<RankTypeOrder> dataTypeOrders,
            Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        // En-tete marque
        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "Rapport Financier".toUpperCase(), new Object[0]);
        ticket.addNewLine(1, title.toUpperCase(), new Object[0]);
        ticket.setTextSize(1, 1);

        //begin date - end date
        ticket.addNewLine(1, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateStart) : dateFormatter.format(dateStart)) + "    " + HorraireFormatter.format(dateStart), new Object[0]);
        ticket.addNewLine(1, (dateStart.getYear() == dateEnd.getYear() ? dateFormatter.format(dateEnd) : dateFormatter.format(dateEnd)) + "    " + HorraireFormatter.format(dateEnd), new Object[0]);
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        //Chiffre d'affaires
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Chiffres d'affaires", new Object[0]);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, Formats.CURRENCY.formatValue(caNet), new Object[0]);

        ticket.addNewLine(1, nbOrder + " commandes", new Object[0]);

        //liste of type of orders
        for (RankTypeOrder type : dataTypeOrders) {
            ticket.addNewLine(1, type.getName() + " : " + Formats.CURRENCY.formatValue(type.getCa()), new Object[0]);
        }

        if (nbTResto > 0) {
            ticket.addNewLine(1, nbTResto + " Tickets Resto", new Object[0]);
        }
        ticket.setTextSize(1, 1);
        // payments
        for (PaymentLine paymentLine : payments) {
            if (!paymentLine.getM_PaymentType().equals("Avoir")) {
                ticket.addNewLine(1, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()), new Object[0]);
            } else if (paymentLine.getM_PaymentValue() > 0) {
                ticket.addNewLine(1, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()), new Object[0]);

            } else {
                ticket.addNewLine(1, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()), new Object[0]);

            }
        }
        ticket.addNewLine(1, "Chiffre d'affaires Annulé: " + Formats.CURRENCY.formatValue(caCanceld), new Object[0]);

        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Réductions et promotions", new Object[0]);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(discountOrders), new Object[0]);
        ticket.addNewLine(1, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(discountLines), new Object[0]);
        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Caissier", new Object[0]);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        for (UserCaisseInfo user : users) {
            ticket.addNewLine(1, user.getName() + " : " + user.printTotal(), new Object[0]);
        }
        ticket.blankLine(1);

        // Sorties de caisse
        double val_course = 0;
        if (courses != null && courses.size() > 0) {
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Sortie Caisse", new Object[0]);
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);
            addColumnCourse("ARTICLE", 0.3, ticket);
            addColumnCourse("PRIX", 0.2, ticket);
            addColumnCourse("HEURE", 0.2, ticket);
            addColumnCourse("CAISSIER", 0.3, ticket);
            ticket.blankLine(1);
            for (Course course : courses) {
                val_course += course.getPrice();

                appendCourse(course, ticket);
            }
        }
        // les produits Annulé
        if (logs != null && logs.size() > 0) {

            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Les produits annulés", new Object[0]);
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX  H.Supp"});

            for (LogPanier log : logs) {
                appendLog(log, ticket);
            }
        }

        // les commandes Annulées
        if (orders != null && orders.size() > 0) {

            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Les commandes annulés", new Object[0]);
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            ticket.addNewLine(3, "Num date", new Object[]{"Total"});
            for (TicketInfo order : orders) {
                appendOrder(order, ticket);
            }
        }

        if (title.equalsIgnoreCase(" Z caisse ") || title.equalsIgnoreCase(" X caisse ")) {

            ticket.addLineOfDashes();
            ticket.blankLine(1);

            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Fond de caisse", new Object[0]);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            if (title.equalsIgnoreCase(" Z caisse ")) {
                if (zcaisse != null) {
                    ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(zcaisse.getFund_open()), new Object[0]);
                    if (zcaisse.getFund_close() > 0) {
                        ticket.addNewLine(1, " à la fermeture :" + Formats.CURRENCY.formatValue(zcaisse.getFund_close()), new Object[0]);
                    }
                } else if (caisse != null) {
                    ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(caisse.getFond_caisse()), new Object[0]);
                    ticket.addNewLine(1, " à la fermeture :" + Formats.CURRENCY.formatValue(caisse.getFond_close()), new Object[0]);
                }

            }
            if (title.equalsIgnoreCase(" X caisse ")) {
                ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(caisse.getFond_caisse()), new Object[0]);
            }
        }
        ticket.blankLine(6);
        // Cut the paper.
        ticket.cut();

        // print the order
        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void testPrinter(PrinterInfo printer, Decreaser decreaser) {
        TICKET_WIDTH = printer.getWith();
        Ticket2 ticket2 = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket2.addLineOfEquals();
        ticket2.addNewLine(1, "Test d'impression : " + printer.getName(), new Object[0]);
        ticket2.append(" ");
        ticket2.addLineOfEquals();

        ticket2.blankLine(6);
        // Cut the paper.
        ticket2.cut();

        // print the test page
        printConsole(ticket2.bytes);
        printTicket(ticket2, "Erreur d'impression", "erreur d'impression sur cette imprimante", printer, decreaser);
    }
 
    private Ticket2 generatorTicketBorneCustomerQrCode(TicketInfo order, EnteteInfo EnteteInfo, BufferedImage qrCodeImage) {
        
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.setBoldText(true);

        /*Mutualisation en-tete*/
        appendHeader(ticket, EnteteInfo);
        
        ticket.setTextSize(2, 4);
        ticket.addNewLine(1, order.getType().toUpperCase(), new Object[0]);
        
        ticket.setBoldText(false);
        
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, "Commande  " + order.getNum_order_borne(), new Object[0]);

        ticket.setTextSize(1, 1);
        ticket.setAlign(1);

        if(qrCodeImage != null) {
            ticket.addImage(qrCodeImage);
        }

        ticket.setBoldText(true);

        ticket.setTextSize(2, 4);
        ticket.addNewLine(1,  order.printTotal(), new Object[0]);

        ticket.setTextSize(1, 1);

        ticket.setBoldText(false);

        ticket.addNewLine(1, "Espèces", new Object[0]);

        ticket.addNewLine(1, dateFormatterFull.format(order.getDate()), new Object[0]);

        ticket.blankLine(5);

        ticket.cut();

        return ticket;
    }
    
    private Ticket2 generatorTicketBorneCustomer(TicketInfo order, EnteteInfo EnteteInfo, long impressionNumber) {
        
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.setBoldText(true);

        appendHeader(ticket, EnteteInfo);

        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
            } else {
                ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
            }
            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse 1 ", new Object[0]);
        }


        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()), new Object[0]);
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()) + " - " + order.getType().toUpperCase(), new Object[0]);
        }

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.setBoldText(false);

        
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX  TOTAL TVA"});
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket);
            }
        }
        ticket.blankLine(1);

        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);
        ticket.addNewLine(3, "TVA        Mt.TVA", new Object[]{"Base HT   Base TTC"});
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        
        for (TaxLineInfo taxe : order.getTaxes()) {
            
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
            for (int i=0;i<nmbSpce;i++){
                stringBuilder.append(" ");
            }        
            
            ticket.addNewLine(3, 
            Integer.valueOf(taxe.getId()) + " a " + name + "   "
            + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), 
            new Object[]{
            stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC())
            
            });
            
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i=0;i<nmbSpce;i++){
            stringTotal.append(" ");
        }
        
        ticket.addNewLine(3, 
                "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), 
                new Object[]{stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC))});
        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", new Object[]{order.printTotal()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        double renduMonnaie = 0.0;
        boolean isFirst = true;
        boolean isNegative = false;

        if (order.isPaid()) {
            if (order.getPayments() != null && order.getPayments().size() == 1) {
                if (order.getPayments().get(0).getTendered() < 0.0) {
                    ticket.addNewLine(1, "----Remboursement----", new Object[0]);
                    isNegative = true;
                } else {
                    ticket.addNewLine(1, "Mode de paiement", new Object[0]);
                }
            } else {
                ticket.addNewLine(1, "Mode de paiement", new Object[0]);
            }

            for (PaymentInfo payment : order.getPayments()) {

                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTendered()});
                }

                double items = payment.getTendered() - payment.getTotal();
                renduMonnaie += items;
            }

            if (isNegative == true) {
                ticket.addNewLine(3, "Espece", new Object[]{order.printTotal()});
            }

            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0.0 && order.getTotal() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
                for (PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0.0) {
                        double rendu = payment.getTendered() - payment.getTotal();
                        if (rendu > 0.0) {
                            ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal())});
                        }
                    }
                }

            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""), new Object[0]);
        ticket.addNewLine(1, "Version logiciel : " + "5.0.01", new Object[0]);
        ticket.addNewLine(1, "Type d'opération : " + (EnteteInfo.getTypeOperation().equals("Annulation") ? "Avoir" : EnteteInfo.getTypeOperation()), new Object[0]);

        if (EnteteInfo.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)", new Object[0]);
        }

        ticket.setBoldText(false); 
        if (EnteteInfo.getFootr() != null) {
            ticket.align(1, EnteteInfo.getFootr());
        }

        ticket.cut();

        return ticket;
    }
    
    public void printTicketBorneCustomer(TicketInfo order, EnteteInfo entete, long impressionNumber, BufferedImage qrCodeImage, Decreaser decreaser) {

        Ticket2 ticket = null;

        if(qrCodeImage != null) {
            ticket = generatorTicketBorneCustomerQrCode(order, entete, qrCodeImage);
        } else {
            ticket = generatorTicketBorneCustomer(order, entete, impressionNumber);
        }

        printConsole(ticket.bytes);
        
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    
    }
    
   public void printFactureSansDetails(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser) {
         
       TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        /*Header*/
        ticket.setBoldText(true);
         if (AppLocal.licenseText != null) {
         if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
         ticket.setTextSize(1, 2);
         ticket.addNewLine(1, "version d'essai", new Object[0]);
         ticket.setTextSize(1, 1);
         } else {
             if (entete != null) {
                 if (entete.getCompany() != null) {
                     ticket.setTextSize(1, 2);
                     ticket.addNewLine(1, entete.getCompany(), new Object[0]);
                     ticket.setTextSize(1, 1);
                 }
                 if (entete.getAddress() != null) {
                     ticket.addNewLine(1, entete.getAddress(), new Object[0]);
                 }
                 if (entete.getZipCode() != null && entete.getCity() != null) {
                     ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity(), new Object[0]);
                 }
                 if (entete.getSiret() != null) {
                     ticket.addNewLine(1, "Siret : " + entete.getSiret(), new Object[0]);
                 }
                 if (entete.getTvaIntra() != null) {
                     ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra(), new Object[0]);
                 }
             }
         }
         }
         if (entete.getHeader() != null) {
         ticket.blankLine(1);
         ticket.setTextSize(1, 1);
         ticket.align(1, entete.getHeader());
         ticket.setTextSize(1, 1);
         ticket.blankLine(1);
         }
         if (com.telvozo.pos.forms.AppLocal.phoneRestaurant != null && (!com.telvozo.pos.forms.AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals(""))) {
         ticket.addNewLine(1, "TEL : " + com.telvozo.pos.forms.AppLocal.phoneRestaurant, new Object[0]);
         }
         ticket.blankLine(1); 
         if (impressionNumber > 0) {
             ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 ", new Object[0]);
             ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
         } else {
             ticket.addNewLine(1, "Facture N°" + facture.getId() + " Caisse 1 ", new Object[0]);
             ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
         }
         if (AppLocal.isVersionRetailSale()) {
         ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()), new Object[0]);
         } else {
         ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - " + order.getType().toUpperCase(), new Object[0]);
         }
         
         
         
         if (facture.isPhysical_person()) {
             ticket.addNewLine(1, "Client : " + facture.getName_contact(), new Object[0]);
         } else {
             ticket.addNewLine(1, "Client : " + facture.getCompany(), new Object[0]);
         }
         
         ticket.setTextSize(1, 1);
        
             if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
                 // Address is split over two lines at the middle word
                 String[] tabString = (facture.getAddress()).split(" ");
                 int longueur = tabString.length;
                 int half = longueur / 2;
                 String line1 = "";
                 for (int i = 0; i < half; i++) {
                     line1 = line1 + tabString[i] + " ";
                 }

                 String line2 = "";
                 for (int i = half; i < longueur; i++) {
                     line2 = line2 + tabString[i] + " ";
                 }

                 ticket.addNewLine(1, line1, new Object[0]);
                 if (line2.length() > 0) {
                     ticket.addNewLine(1, line2, new Object[0]);
                 }
             }
             if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty())) {
                 ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity(), new Object[0]);
             }
             if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
                 ticket.addNewLine(1, facture.getCountry(), new Object[0]);
             }
             if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
                 ticket.addNewLine(1, "Siret : " + facture.getSiret(), new Object[0]);
             }
             if (order.getStatus().equalsIgnoreCase("cancel")) {
                 ticket.addNewLine(1, "----ANNULÉE----", new Object[0]);
                 ticket.blankLine(1);
             }
         
         
         ticket.addLineOfDashes();
        
        ticket.addNewLine(3, "DÉSIGNATION  HT", new Object[]{"TVA"});
        
        ticket.addLineOfDashes();
        
        for (TaxLineInfo taxe : order.getTaxes()) {
        
        appendProductToFactureSensDetails("Offre Formule"+ (order.getCouverts() != 0 ? " x "+order.getCouverts(): ""), taxe.getSumHT(), taxe.getName(), ticket);
        }
        ticket.blankLine(1);

        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);
        ticket.addNewLine(3, "TVA      Mt.TVA", new Object[]{"Base HT   Base TTC"});
        
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i=0;i<nmbSpce;i++){
                stringBuilder.append(" ");
            }        
            
            ticket.addNewLine(3, 
            Integer.valueOf(taxe.getId()) + " a " + name + " "
            + taxe.printAmount(), 
            new Object[]{
            stringBuilder.toString() + taxe.printSumTTC()  
            });
            
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }
        
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i=0;i<nmbSpce;i++){
            stringTotal.append(" ");
        }
        
        ticket.addNewLine(3, 
                "Total TVA " + TaxLineInfo.printThisDoubleAsAmount(mtTva), 
                new Object[]{stringTotal.toString() + TaxLineInfo.printThisDoubleAsAmount(baseTTC)});
        
         ticket.addLineOfDashes();

         ticket.setBoldText(true);
         ticket.setTextSize(2, 2);
         ticket.addNewLine(3, "Total T.T.C. ", new Object[]{order.printTotalOrder()});
         ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
         ticket.addLineOfDashes();
         
        if (order.getDiscount() > 0) {
         if (order.getTypeDiscount().contains("pourcentage")) {
         ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs((((order.getDiscount()) * (order.getTotal())) / (100.0 - Math.abs(order.getDiscount())))))});
         } else {
            ticket.addNewLine(3, "Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});
            }       
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
         @Override
         public int compare(PaymentInfo s1, PaymentInfo s2) {
         return s1.getName().compareToIgnoreCase(s2.getName());
     }
         });
        double renduMonnaie = 0.0;
        boolean isFirst = true;
        boolean isNegative = false;
         if (order.getTotalOrder() < 0) {
         ticket.addNewLine(1, "----Remboursement----", new Object[0]);
         isNegative = true;
         } else {
         ticket.addNewLine(1, "Mode de paiement", new Object[0]);
     }
         for (PaymentInfo payment : order.getPayments()) {
         if (!isNegative) {
         ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTotal()});
     }
         double items = payment.getTendered() - payment.getTotal();
         renduMonnaie += items;
     }
         if (isNegative==true) { 
         ticket.addNewLine(3, "Espece", new Object[]{order.printTotalOrder()});
     }
         if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0.0) {
             ticket.blankLine(1);
             ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
             for (PaymentInfo payment : order.getPayments()) {
                 if (renduMonnaie > 0.0) {
                     double rendu = payment.getTendered() - payment.getTotal();
                     if (rendu > 0.0) {
                         ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal())});
                     }
                 }
             }
     }
         ticket.blankLine(1);
         ticket.addNewLine(1, "Signature : BNNNN" + (facture.getSignature().charAt(2))+(facture.getSignature().charAt(6))+(facture.getSignature().charAt(12))+(facture.getSignature().charAt(18)), new Object[0]);
         ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""), new Object[0]);
         ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
         ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase(), new Object[0]);
         if (impressionNumber != 0) {
             ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)", new Object[0]);
         } else {
             ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)", new Object[0]);
     }
         ticket.setBoldText(false);
         if (entete.getFootr() != null) {
         ticket.align(1, entete.getFootr());
         ticket.blankLine(5);
         } else {
         ticket.blankLine(5);
     }
         ticket.cut();
         
         
         
            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
         
     }

    private void appendProductToFactureSensDetails(String printName, Double totalHT, String taxeName, Ticket2 ticket) {
        nombreLignesInCammande = nombreLignesInCammande + 2;

        ticket.addNewLine(0, printName);
        ticket.addNewLine(2, "H.T.   " + Formats.CURRENCY.formatValue(totalHT) + "     TAUX TVA(" + taxeName + ")");
    }

    private String loadWeightOption(OptionItemOrder supplement) {
        String textWeight = "";
        if (supplement.getWeight() != null) {
            switch (supplement.getWeight()) {
                case "light":
                    textWeight = textWeight + "  == Leger ==";
                    break;
                case "heavy":
                    textWeight = textWeight + "  == Beaucoup  ==";
                    break;
            }
        }

        return textWeight;
    }

    public void printPlusTardTickets2(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);

        if (AppLocal.licenseText != null) {
            if (AppLocal.licenseText.getLicenseValidityPeriod() == 30) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, "version d'essai");
                ticket.setTextSize(1, 1);
            } else {
                if (entete != null) {
                    if (entete.getCompany() != null) {
                        ticket.setTextSize(1, 2);
                        ticket.addNewLine(1, entete.getCompany());
                        ticket.setTextSize(1, 1);
                    }
                    if (entete.getAddress() != null) {
                        ticket.addNewLine(1, entete.getAddress());
                    }
                    if (entete.getZipCode() != null && entete.getCity() != null) {
                        ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
                    }
                    if (entete.getSiret() != null) {
                        ticket.addNewLine(1, "Siret : " + entete.getSiret());
                    }
                    if (entete.getTvaIntra() != null) {
                        ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
                    }

                }
            }

        }
        if (entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty()
                && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));

        } else {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());

        }
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(1, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        PrinterHelper.this.addBloc(ticket, "Bon de Commande", 0, 0.60);
        ticket.blankLine(1);

        ticket.addNewLine(1, "Ticket N°" + orderId + " Caisse 1 ");
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(1, "Client : " + order.getCustomer().getName());
        }

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }

        for (TicketLineInfo product : products) {
            boolean print_able = true;
            if (!product.isNext()) {
                if (print_able) {
                    ticket.setTextSize(1, 2);
                    if (fondNoir) {
                        ticket.setReversedText(true);
                    }
                    addNameProduit(ticket, product);
                    ticket.setReversedText(false);
                    ticket.blankLine(1);

                    // add ingredients
                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                        if (ingredient.getIdProduct() == -1) {
                            String str = PrinterHelper.formatMax("  --- SANS " + ingredient.getNameSupplement() + " ---");
                            ticket.addNewLine(1, str);
                        }
                    }
                    // append supplements of the product itself
                    for (OptionItemOrder supplement : product.getListSupplements()) {
                        if (supplement.getIdProduct() == -1) {
                            String str;
                            if (supplement.getNumberOption() > 1) {
                                str = PrinterHelper.formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            } else {
                                str = PrinterHelper.formatMax("  + " + supplement.getNameSupplement());
                            }

                            str += loadWeightOption(supplement);
                            if (supplement.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                            } else {
                                ticket.addNewLine(str);
                            }

                        }
                    }
                    for (ProductTicket productMenu : product.getListProducts()) {

                        String str = PrinterHelper.formatMax("  " + productMenu.getNameProduct());
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int i = 0; i < numSpace; i++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                        for (ItemOrderInfo ingredient : product.getListIngredients()) {
                            if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte()
                                    && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                str = PrinterHelper.formatMax("    --- SANS " + ingredient.getNameSupplement() + " ---");
                                ticket.addNewLine(1, str);
                            }
                        }
                        // append supplements of this menu item
                        for (OptionItemOrder supplement : product.getListSupplements()) {
                            if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte()
                                    && supplement.getIndex_carte() == productMenu.getIndex_carte()) {

                                if (supplement.getNumberOption() > 1) {
                                    str = PrinterHelper.formatMax("     +" + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                                } else {
                                    str = PrinterHelper.formatMax("     +" + supplement.getNameSupplement());
                                }
                                str += loadWeightOption(supplement);
                                if (supplement.getIsBold()) {
                                    ticket.setBoldText(true);
                                    ticket.addNewLine(str.toUpperCase());
                                    ticket.setBoldText(false);
                                    ticket.blankLine(1);
                                } else {
                                    ticket.addNewLine(str);
                                }
                            }
                        }
                    }

                    // wrap the note into lines of at most TICKET_WIDTH characters
                    if (product.getNote() != null) {
                        String[] tabNote = product.getNote().split(" ");
                        String stringNote = "";
                        int checkBloc = 0;
                        for (int i = 0; i < tabNote.length; i++) {
                            String check = stringNote + " " + tabNote[i];

                            if (check.length() <= TICKET_WIDTH) {
                                stringNote += " " + tabNote[i];
                                checkBloc = 0;
                            } else {
                                String str = PrinterHelper.formatMax(stringNote);
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                                stringNote = tabNote[i];
                                checkBloc = 1;
                            }
                        }
                        if (checkBloc == 0) {
                            String str = PrinterHelper.formatMax(stringNote);
                            ticket.align(0, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int h = 0; h < numSpace; h++) {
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
        ticket.setTextSize(1, 1);
        ticket.setBoldText(true);
        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            ticket.addNewLine(1, "Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6)
                    + entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID()) + ""));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(5);
        ticket.cut();
        printConsole(ticket.bytes);

        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();

            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                    printerCaisse.getType(), ticket1, "TIROIR CAISSE",
                    "L'ouverture du tiroir caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

        }
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                    printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId),
                    "L'impression du ticket caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

        }

    }

    public void printPlusTardTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        this.nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.blankLine(1);
        ticket.addNewLine(0, "Produit différé");

        ticket.addNewLine(0, "Date: " + dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());
        ticket.addNewLine(0, "N° de commande: " + orderId);

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        appendPlafond("  Bon de Commande  ", ticket);

        ticket.blankLine(1);
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(0, "Client : " + order.getCustomer().getName());
        }
        Collections.sort(products, new Comparator<TicketLineInfo>() {
            @Override
            public int compare(TicketLineInfo s1, TicketLineInfo s2) {
                return s1.getPlace_served().compareToIgnoreCase(s2.getPlace_served());
            }
        });
        TicketLineInfo product0 = null;
        for (TicketLineInfo product : products) {
            ticket.setBoldText(true);
            // print a heading each time the serving place changes
            if (product0 == null) {
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
            } else {
                if (!product.getPlace_served().equals(product0.getPlace_served())) {
                    ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
                }
            }
            ticket.setBoldText(false);
            product0 = product;

            boolean print_able = true;
            if (!product.isNext()) {
                if (print_able) {
                    ticket.setTextSize(1, 1);
                    appendProductPlusTard(product, ticket);
                }
            }
        }
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);
        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(5);
        ticket.cut();
        printConsole(ticket.bytes);

        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();

            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                    printerCaisse.getType(), ticket1, "TIROIR CAISSE",
                    "L'ouverture du tiroir caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

        }

        PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),
                printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId),
                "L'impression du ticket caisse a échoué." + "", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    private void printLineLater(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, int index,
            boolean fondNoir, boolean displayQuantity, boolean isSeparate) {
        boolean printProduct = false;
        ticket.setTextSize(1, 2);
        // the line is printed if it, or one of its menu items, belongs to this printer
        if (product.getPrinterID() == printer.getId()) {
            printProduct = true;
        } else {
            for (ProductTicket item : product.getListProducts()) {
                if (item.getPrinterID() == printer.getId()) {
                    printProduct = true;
                    product.setPrinterID(item.getPrinterID());
                    break;
                }
            }
        }
        if (printProduct) {
            index_option = 0;
            id_groupe_option = -1;
            if (fondNoir) {
                ticket.setReversedText(true);
            }
            addNameProduit(ticket, product);

            ticket.setReversedText(false);
            ticket.blankLine(1);
            if (product.getPrinterID() == printer.getId()) {
                // add ingredients
                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    if (ingredient.getIdProduct() == -1) {
                        String str = PrinterHelper.formatMax("  --- SANS " + ingredient.getNameSupplement() + " ---");
                        ticket.addNewLine(1, str);
                    }
                }
                // append supplements of the product itself
                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if (supplement.getIdProduct() == -1) {
                        appendSupplemntKitchen(supplement, displayQuantity, isSeparate, ticket);
                    }
                }
            }

            for (ProductTicket productMenu : product.getListProducts()) {
                index_option = 0;
                id_groupe_option = -1;
                if (productMenu.getPrinterID() == printer.getId()) {
                    String str = PrinterHelper.formatMax("  " + productMenu.getNameProduct());
                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                        if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte()
                                && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                            str = PrinterHelper.formatMax("    --- SANS " + ingredient.getNameSupplement() + " ---");
                            ticket.addNewLine(1, str);
                        }
                    }
                    // append supplements of this menu item
                    for (OptionItemOrder supplement : product.getListSupplements()) {
                        if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte()
                                && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                            appendSupplemntKitchen(supplement, displayQuantity, isSeparate, ticket);
                        }
                    }
                }
            }

            // wrap the note into lines of at most TICKET_WIDTH characters
            if (product.getNote() != null) {
                String[] tabNote = product.getNote().split(" ");
                String stringNote = "";
                int checkBloc = 0;
                for (int i = 0; i < tabNote.length; i++) {
                    String check = stringNote + " " + tabNote[i];

                    if (check.length() <= TICKET_WIDTH) {
                        stringNote += " " + tabNote[i];
                        checkBloc = 0;
                    } else {
                        String str = PrinterHelper.formatMax(stringNote);
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                        stringNote = tabNote[i];
                        checkBloc = 1;
                    }
                }
                if (checkBloc == 0) {
                    String str = PrinterHelper.formatMax(stringNote);
                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int h = 0; h < numSpace; h++) {
                            ticket.append(" ");
                        }
                    }
                    ticket.blankLine(1);
                }

            }

        }
        index++;

    }

    private void appendBloc(Ticket2 ticket, TicketInfo order, boolean printBloc, boolean later) {
        if (!printBloc) {
            if (later) {
                addBlocLater(ticket);
            } else {
                addBloc(ticket, order);
            }

        }

        ticket.setTextSize(1, 2);
    }

    private void appendPlusTard(Ticket2 ticket, boolean printLater) {
        if (!printLater) {
            ticket.addNewLine(1, " **** plus tard **** ");
        }
    }

    private void appendLineUpdated(Ticket2 ticket, TicketInfo order, List<TicketLineInfo> productToprint, PrinterInfo printer, boolean fondNoir, boolean isSeparate, boolean later) {
        ticket.blankLine(1);
        int index = 0;
        boolean printBloc = false;
        boolean printLater = false;

        for (final TicketLineInfo product : productToprint) {
            if (!product.isNext()) {
                index_option = 0;
                id_groupe_option = -1;
                if ("update".equals(product.getTypeUpdate())) {
                    ticket.setTextSize(1, 2);
                    int countProduct = 0;
                    for (final ProductTicket productMenu : product.getListDelete()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }

                    for (final ProductTicket productMenu : product.getListUpdate()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }

                    for (final ProductTicket productMenu : product.getListNew()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }

                    if (countProduct > 0 || (product.getPrinterID() == printer.getId())) {

                        if (!later && index > 1 && productToprint.get(index - 1).isNext() && productToprint.get(index - 1).getPrinterID() != printer.getId()) {
                            ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);

                        }

                        if (fondNoir) {
                            ticket.setReversedText(true);
                        }

                        ticket.setTextSize(AppLocal.size_product, 2);

                        addNameProduit(ticket, product, true, "(modifier)");
                        ticket.setReversedText(false);

                        ticket.setTextSize(AppLocal.size_supplement, 2);
                        if (product.getPrinterID() == printer.getId()) {

                            for (final ItemOrderInfo ingredient : product.getListIngredients()) {

                                if (ingredient.getIdProduct() == -1) {

                                    String str = formatMax("  ---SANS " + ingredient.getNameSupplement() + " ---");
                                    ticket.addNewLine(1, str);
                                }
                            }

                            for (final OptionItemOrder supplement : product.getListSupplements()) {

                                if (supplement.getIdProduct() == -1) {

                                    appendSupplemntKitchen(supplement, isSeparate, isSeparate, ticket);
                                }
                            }

                        }

                        for (final ProductTicket productMenu : product.getListDelete()) {

                            ticket.setTextSize(1, 2);
                            if (productMenu.getPrinterID() == printer.getId()) {
                                String str = formatMax("( ANNULER ) " + productMenu.getNameProduct());
                                ticket.align(1, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                            }

                        }

                        for (final ProductTicket productMenu : product.getListUpdate()) {

                            index_option = 0;
                            id_groupe_option = -1;
                            ticket.setTextSize(1, 2);

                            if (productMenu.getPrinterID() == printer.getId()) {
                                ticket.setTextSize(AppLocal.size_supplement, 2);
                                printLater = true;
                                printBloc = true;
                                String str = formatMax("  *" + productMenu.getNameProduct() + "(modifie) ");
                                ticket.align(0, str);

                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);

                                for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                                    if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {

                                        str = formatMax("     ---SANS " + ingredient.getNameSupplement() + " ---");
                                        ticket.addNewLine(1, str);
                                    }
                                }

                                for (final OptionItemOrder supplement : product.getListSupplements()) {
                                    if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {

                                        appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                    }
                                }

                            }
                        }

                        for (final ProductTicket productMenu : product.getListNew()) {

                            index_option = 0;
                            id_groupe_option = -1;
                            if (productMenu.getPrinterID() == printer.getId()) {

                                ticket.setTextSize(1, 2);
                                ticket.setTextSize(AppLocal.size_supplement, 2);
                                printLater = true;
                                printBloc = true;
                                String str = formatMax(" " + productMenu.getNameProduct());
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                                for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                                    if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                        str = formatMax("     ---SANS " + ingredient.getNameSupplement() + " ---");
                                        ticket.addNewLine(1, str);
                                    }
                                }

                                for (final OptionItemOrder supplement : product.getListSupplements()) {
                                    if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                                        appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                    }
                                }

                            }

                        }
                        ticket.blankLine(1);
                        ticket.setTextSize(1, 2);

                        //Note
                        if (product.getNote() != null) {

                            final String[] tabNote = product.getNote().split(" ");
                            String stringNote = "";
                            int checkBloc = 0;
                            for (int i = 0; i < tabNote.length; i++) {

                                final String check = stringNote + " " + tabNote[i];
                                if (check.length() <= TICKET_WIDTH) {
                                    stringNote = stringNote + " " + tabNote[i];
                                    checkBloc = 0;
                                } else {
                                    String str = formatMax(stringNote);
                                    ticket.align(0, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                    stringNote = tabNote[i];
                                    checkBloc = 1;
                                }
                            }
                            if (checkBloc == 0) {
                                String str = formatMax(stringNote);
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);

                            }
                        }

                        ticket.setTextSize(1, 2);

                        if (!later && index < productToprint.size() - 1 && productToprint.get(index + 1).isNext()) {
                            ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                            ticket.blankLine(2);
                            productToprint.get(index + 1).setPrinterID(printer.getId());

                        }
                    }
                } else {
                    ticket.setTextSize(1, 2);
                    int countProduct = 0;
                    for (final ProductTicket productMenu : product.getListProducts()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    if (countProduct > 0 || (product.getPrinterID() == printer.getId())) {
                        printLater = true;
                        printBloc = true;
                        if (!later && index > 1 && productToprint.get(index - 1).isNext() && productToprint.get(index - 1).getPrinterID() != printer.getId()) {
                            ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                            ticket.blankLine(2);

                        }

                        if (fondNoir) {
                            ticket.setReversedText(true);
                        }
                        ticket.setTextSize(AppLocal.size_product, 2);

                        addNameProduit(ticket, product, true, "(AJOUTER) ");
                        ticket.blankLine(1);
                        ticket.setReversedText(false);

                        ticket.setTextSize(AppLocal.size_supplement, 2);

                        if (product.getPrinterID() == printer.getId()) {

                            for (final ItemOrderInfo ingredient : product.getListIngredients()) {

                                if (ingredient.getIdProduct() == -1) {

                                    String str = formatMax("   ---SANS " + ingredient.getNameSupplement() + " ---");
                                    ticket.addNewLine(1, str);
                                }
                            }

                            for (final OptionItemOrder supplement : product.getListSupplements()) {

                                if (supplement.getIdProduct() == -1) {

                                    appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                }
                            }

                        }
                    }

                    for (final ProductTicket productMenu : product.getListProducts()) {

                        index_option = 0;
                        id_groupe_option = -1;
                        if (productMenu.getPrinterID() == printer.getId()) {

                            ticket.setTextSize(AppLocal.size_supplement, 2);
                            printLater = true;
                            printBloc = true;
                            String str = formatMax("  " + productMenu.getNameProduct());
                            ticket.align(0, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int i = 0; i < numSpace; i++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);

                            for (final ItemOrderInfo ingredient : product.getListIngredients()) {
                                if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                                    str = formatMax("     ---SANS " + ingredient.getNameSupplement() + " ---");
                                    ticket.addNewLine(1, str);

                                }
                            }
                            for (final OptionItemOrder supplement : product.getListSupplements()) {
                                if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                                    appendSupplemntKitchen(supplement, true, isSeparate, ticket);
                                }
                            }
                        }

                    }
                    if (countProduct > 0 || (product.getPrinterID() == printer.getId())) {

                        ticket.setTextSize(1, 2);

                        //Note
                        if (product.getNote() != null) {

                            final String[] tabNote = product.getNote().split(" ");
                            String stringNote = "";
                            int checkBloc = 0;
                            for (int i = 0; i < tabNote.length; i++) {

                                final String check = stringNote + " " + tabNote[i];
                                if (check.length() <= TICKET_WIDTH) {
                                    stringNote = stringNote + " " + tabNote[i];
                                    checkBloc = 0;
                                } else {
                                    String str = formatMax(stringNote);
                                    ticket.align(0, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                    stringNote = tabNote[i];
                                    checkBloc = 1;
                                }
                            }
                            if (checkBloc == 0) {
                                String str = formatMax(stringNote);
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);

                            }
                        }

                        ticket.setTextSize(1, 2);

                        if (!later && index < productToprint.size() - 1 && productToprint.get(index + 1).isNext()) {
                            ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                            ticket.blankLine(2);
                            productToprint.get(index + 1).setPrinterID(printer.getId());

                        }
                    }
                }
            }

            index++;
        }
    }

    private void appendLog(LogPanier line, Ticket2 ticket) {
        final int sizeDesignation = TICKET_WIDTH / 2;
        final String unit = line.printMultiply();
        String name_product = line.getNameProduct();

        final String itemName = getName_product(name_product, unit, ticket, sizeDesignation);
        nombreLignesInCammande++;

        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(), new Object[]{
            Formats.CURRENCY.formatValue(line.getPrice()) + " "
            + org.apache.commons.lang.StringUtils.leftPad(timeFormatter.format(line.getDateSuppression()), 4)
        });
        ticket.setBoldText(false);
    }

    private void appendOrder(TicketInfo order, Ticket2 ticket) {
        ticket.addNewLine(3, order.getNumero_order() + " " + dateFormatter.format(order.getDate()), new Object[]{
            order.printTotalOrder()
        });
    }

    public void printOnLineOrder(OrderOnLine order, EnteteInfo entete, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        final Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.blankLine(1);

        if (TicketUtils.getPicTicket() != null) {
            //logo
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }

        ticket.setBoldText(true);
        appendHeader(ticket, entete);

        ticket.addLineOfDashes();
        if (order.getId() > 0) {
            ticket.addNewLine(0, "N° " + order.getId());
        }

        if (order.getType() != null) {
            ticket.addNewLine(0, "Type de commande : " + order.getType());
        }

        if (order.getDateCmd() != null) {
            ticket.addNewLine(0, "Commandé le : " + dateFormatterFull.format(order.getDateCmd()));

        }

        if (order.getDateDelevery() != null) {
            ticket.addNewLine(0, "Date de livraison : " + dateFormatterFull.format(order.getDateDelevery()));

        }

        if (order.getTypePayment() != null) {
            ticket.addNewLine(0, "Payement : " + order.getTypePayment());

        }

        if (order.getTypePayment() == null || !order.getTypePayment().contains("enligne")) {
//        payment cash
            if (!order.getJsonOrder().isNull("payment_cash")) {
                if (order.getJsonOrder().getBoolean("payment_cash")) {
                    ticket.addNewLine(0, "Payement en Espèce");

                }
            }

            //        payment cb
            if (!order.getJsonOrder().isNull("payment_cb")) {
                if (order.getJsonOrder().getBoolean("payment_cb")) {
                    ticket.addNewLine(0, "Payement en CB");

                }
            }

            //        payment ticket
            if (!order.getJsonOrder().isNull("payment_ticket")) {
                if (order.getJsonOrder().getBoolean("payment_ticket")) {
                    ticket.addNewLine(0, "Payement avec Ticket Resto");

                }
            }

        }

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Informations client");
        ticket.setBoldText(false);

        if (!order.getClient().isNull("civility")) {
            ticket.addNewLine(0, order.getClient().getString("civility") + " " + order.getClientName());

        }

        if (!order.getClient().isNull("company")) {
            ticket.addNewLine(0, "Société : " + order.getClient().getString("company"));

        }

        if (!order.getClient().isNull("phone")) {
            ticket.addNewLine(0, "Tél : " + order.getClient().getString("phone"));

        }

        if (!order.getClient().isNull("email")) {
            ticket.addNewLine(0, "Email : " + order.getClient().getString("email"));

        }

        if (!order.getClient().isNull("city")) {
            ticket.addNewLine(0, order.getClient().getString("city"));

        }

        if (!order.getClient().isNull("address")) {
            ticket.addNewLine(0, order.getClient().getString("address"));

        }

        if (!order.getClient().isNull("street_number")) {
            ticket.addNewLine(0, "N° de voie : " + order.getClient().getString("street_number"));

        }

        //building / intercom
        if (!order.getClient().isNull("building") && !order.getClient().isNull("intercom")) {
            ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building") + ", Interphone:" + order.getClient().getString("intercom"));

        } else {
            if (!order.getClient().isNull("building")) {
                ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building"));

            }

            if (!order.getClient().isNull("intercom")) {
                ticket.addNewLine(0, "Interphone : " + order.getClient().getString("intercom"));

            }
        }

        //entry code / stairs
        if (!order.getClient().isNull("entryCode") && !order.getClient().isNull("stairs")) {
            ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode") + ", Escaliers : " + order.getClient().getString("stairs"));

        } else {
            if (!order.getClient().isNull("stairs")) {
                ticket.addNewLine(0, "Escaliers : " + order.getClient().getString("stairs"));

            }

            if (!order.getClient().isNull("entryCode")) {
                ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode"));

            }
        }

        //floor / flat
        if (!order.getClient().isNull("floor") && !order.getClient().isNull("flatNumber")) {
            ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor") + ", Appartement : " + order.getClient().getString("flatNumber"));

        } else {
            if (!order.getClient().isNull("floor")) {
                ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor"));

            }

            if (!order.getClient().isNull("flatNumber")) {
                ticket.addNewLine(0, "Appartement : " + order.getClient().getString("flatNumber"));

            }
        }

        //add comment
        if (!order.getJsonOrder().isNull("comment")) {
            ticket.addNewLine(0, order.getJsonOrder().isNull("comment") ? "" : order.getJsonOrder().get("comment").toString());

        }

        if (!order.getClient().isNull("extra")) {
            ticket.addNewLine(0, "Autre : " + order.getClient().getString("extra"));

        }

        final JSONArray lines = order.getJsonOrder().getJSONArray("items");
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX   TOTAL"});
        ticket.addLineOfDashes();
        for (int i = 0; i < lines.length(); i++) {
            final JSONObject line = lines.getJSONObject(i);
            appendLineOrderOnLine(line, ticket);

            if (!line.isNull("note")) {
                if (!line.getString("note").isEmpty()) {
                    ticket.addNewLine(0, "NB. : " + line.getString("note"));

                }
            }
        }

        ticket.addLineOfDashes();

        if (order.getTypePayment() == null || !order.getTypePayment().contains("enligne")) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(2, "NET A PAYER: "
                    + Formats.CURRENCY.formatValue(order.getTotal()));
            ticket.setTextSize(1, 1);
        } else {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "TOTAL TTC ", new Object[]{
                Formats.CURRENCY.formatValue(order.getTotal())
            });
            ticket.setTextSize(1, 1);

            ticket.addLineOfDashes();
        }

        ticket.blankLine(1);

        ticket.setBoldText(false);

        ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT");

        ticket.setBoldText(true);

        ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()));
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.addNewLine(1, entete.getFootr());
        }
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + String.valueOf(order.getId()), "L'impression de la commande en ligne a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    private void appendLineOrderOnLine(JSONObject line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 23;
        String quantity = !line.isNull("quantity") ? line.getInt("quantity") + "" : "1";
        double quantityValue = !line.isNull("quantity") ? line.getDouble("quantity") : 1;
        String itemName;
        if (line.getString("title").length() > sizeDesignation) {
            // long titles are split over several lines of sizeDesignation characters
            int nbrLignofProduct = line.getString("title").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getString("title").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                String itemName1;
                if (i == 0) {
                    if (!line.isNull("size")) {
                        itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + ligne
                                + " - " + line.getString("size"));
                    } else {
                        itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + ligne);
                    }
                } else {
                    itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                }
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase(), new Object[0]);
                ticket.setBoldText(false);
            }
            itemName = "    " + line.getString("title").substring(sizeDesignation * nbrLignofProduct);
        } else if (!line.isNull("size")) {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4)
                    + line.getString("title") + " - " + line.getString("size"));
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4)
                    + line.getString("title"));
        }
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{Formats.CURRENCY.formatValue(line.getDouble("price"))
                + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("price")
                * quantityValue), 8)});
        ticket.setBoldText(false);
        if (!line.isNull("supplements")) {
            JSONArray supplements = line.getJSONArray("supplements");
            for (int i = 0; i < supplements.length(); i++) {
                JSONObject supplement = supplements.getJSONObject(i);
                if (supplement.getDouble("amount") != 0.0) {
                    appendSupplementOnline(supplement, ticket, true, line);
                }
            }
        }
        if (!line.isNull("items")) {
            JSONArray products = line.getJSONArray("items");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                appendItemOnLine(product, ticket);
            }
        }
    }

    private void appendSupplementOnline(JSONObject line, Ticket2 ticket, boolean isPositive, JSONObject ticketLine) {
        int sizeDesignation = TICKET_WIDTH - 23;
        String numberOptions = "1";
        String itemName;
        if (line.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = line.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4)
                            + "     " + ligne);
                } else {
                    itemName1 = "   " + ligne;
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0, itemName1, new Object[0]);
            }
            itemName = "    " + line.getString("name").substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "      "
                    + line.getString("name"));
        }
        nombreLignesInCammande++;
        if (line.getDouble("amount") != 0.0) {
            ticket.addNewLine(3, itemName,
                    new Object[]{(isPositive ? Formats.CURRENCY.formatValue(line.getDouble("amount"))
                    : "-" + Formats.CURRENCY.formatValue(line.getDouble("amount")))
                    + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("amount")),
                    7)});
        } else {
            ticket.addNewLine(0, itemName, new Object[0]);
        }
    }

    private void appendItemOnLine(JSONObject productInMenu, Ticket2 ticket) {
        JSONObject item = productInMenu.getJSONObject("item");
        int sizeDesignation = TICKET_WIDTH - 23;
        String numberOptions = String.valueOf(1);
        String itemName;
        if (item.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = item.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = item.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1));
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--"
                            + ligne);
                } else {
                    itemName1 = "    " + ligne;
                }
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase(), new Object[0]);
                ticket.setBoldText(false);
            }
            itemName = "    " + item.getString("name").substring(sizeDesignation * nbrLignofProduct);
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--"
                    + item.getString("name"));
        }
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{(!productInMenu.isNull("price")
                ? Formats.CURRENCY.formatValue(productInMenu.getDouble("price")) : "")
                + (!productInMenu.isNull("amount")
                ? org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(productInMenu.getDouble("amount")),
                7) : "")});
        ticket.setBoldText(false);
    }

    // prints the phrase framed: an underscore line above, then "|phrase|" underlined
    private void appendPlafond(String phrase, Ticket2 ticket) {
        ticket.setBoldText(true);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, org.apache.commons.lang.StringUtils.rightPad("", phrase.length() + 1, "_"), new Object[0]);
        ticket.setTextSize(1, 2);
        ticket.setUnderline(true);
        ticket.addNewLine(1, "|" + phrase + "|", new Object[0]);
        ticket.setUnderline(false);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
    }

    public void printConsole(List<Integer> bytes) {
        byte[] mesBytes = new byte[bytes.size()];
        int j = 0;
        for (Integer b : bytes) {
            mesBytes[j++] = b.byteValue();
        }
        ProLogger.log("" + new String(mesBytes));
    }

    public String getOfficialPayement(String payment){
        switch (payment.toUpperCase()){
            case "CB":
                return "CARTE BLEUE";
            case "TICKET RESTO":
                return "TICKET RESTAURANT";
            case "ESPECE":
                return "ESPÈCE";
            case "AVOIR":
                return "AVOIR";
            case "CHEQUE":
                return " CHÈQUE";
            default:
                return payment;
        }


    }




    public void printLabelKitchen(LineKitchen line, PrinterInfo printer, Decreaser decreaser) throws IOException, FileNotFoundException {
        String status = "";
        if (line.isPaid()) {
            status = "PAYEE";
        } else {
            status = "EN ATTENTE";
        }
        int numProducts = line.getOrder_size();
        int j = line.getNumero_line();
        GenPDF genPDF = new GenPDF();
        if (printer != null) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;
            for (int z = 0; z < line.getUnits(); z++) {
                String num = (j + "/" + numProducts);
                String exclus_text = "";
                String inclus_text = "";

                if (AppLocal.printIngredientAtLabel && line.getIngredientsInclus() != null && !line.getIngredientsInclus().isEmpty()) {
                    inclus_text = "" + line.getIngredientsInclus();
                }

                if (AppLocal.printIngredientExclus && line.getListIngredient().size() > 0) {
                    for (String ingredient : line.getListIngredient()) {
                        exclus_text += formatMax(" _SANS " + ingredient.toUpperCase());
                    }
                }

                String supplements = "";
                if (line.getListSupplement().size() > 0) {
                    for (String s : line.getListSupplement()) {
                        supplements += formatMax(" + " + s);
                    }
                }
                String date = dateFormatterFull.format(new Date());
                String products = "";
                for (ItemLine item : line.getItems()) {
                    products += formatMax(" + " + item.getProduct());
                }
                String commentaire = "";
                if (line.getNote() != null && !line.getNote().isEmpty()) {
                    commentaire = "\n(NB: " + line.getNote() + ")";
                }
                String options = inclus_text + exclus_text + supplements + products + commentaire;

                for (int i = 0; i < printer.getNumber(); i++) {
                    String bipper = "";

                    if (line.getBipper() != 0) {
                        bipper = "BIP " + line.getBipper();
                    }
                    try {
                        boolean doCut = false;
                        if (z == line.getUnits() - 1) {
                            doCut = true;
                        }
                        String dateAndBipperOrPlusTard = date;

                        if (line.getAfterSeparator().contains("Emporter plus tard")) {
                            dateAndBipperOrPlusTard = "Emporter plus tard";
                        }
                        genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(), line.getPlace_served(), "N°" + line.getNum_order(), line.getProduct(), num, options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                    } catch (Exception ex) {
                        try {
                            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "L'impression de l'etiquette", new Date().getTime(), ""));
                        } catch (IOException ext) {
                            LogToFile.log("sever", null, ext);
                        }
                        LogToFile.log("sever", null, ex);
                    }

                }
                j++;
            }
        }

    }




    public synchronized void printLabel(TicketInfo order, String status, List<PrinterInfo> printers, Decreaser decreaser) throws IOException, FileNotFoundException {


        int numProducts = 0;
        int plusTardIndex = 0;
        List<TicketLineInfo> linesHasLabel = new ArrayList<TicketLineInfo>();
        List<ProductTicket> productItemsHasLabel = new ArrayList<ProductTicket>();

        for (TicketLineInfo line : order.getLines()) {

            if (line.isNext()) {
                plusTardIndex = numProducts + 1;
            } else if (line.getPrinterLabel() > 0) {
                linesHasLabel.add(line);
                numProducts += (int) line.getMultiply();
            } else if (line.isMenu()) {
                for (ProductTicket pro : line.getListProducts()) {
                    if (pro.getPrinterLabel() > -1) {
                        pro.setTicketLineInfo(line);
                        numProducts += (int) line.getMultiply();
                        productItemsHasLabel.add(pro);
                    }
                }

            }
        }
        Collections.sort(linesHasLabel, new Comparator<TicketLineInfo>() {
            @Override
            public int compare(TicketLineInfo l1, TicketLineInfo l2) {
                if (l1.isNext() || l2.isNext()) {
                    return -1;
                }
                return l2.getPrinterLabel() - l1.getPrinterLabel();
            }
        });

        Collections.sort(printers, new Comparator<PrinterInfo>() {
            @Override
            public int compare(PrinterInfo l1, PrinterInfo l2) {

                return l2.getId() - l1.getId();
            }
        });

        int j = 1;
        GenPDF genPDF = new GenPDF();
        int indexLabel = 0;
        for (PrinterInfo printer : printers) {
            for (int k = 0; k < linesHasLabel.size(); k++) {
                TicketLineInfo product = linesHasLabel.get(k);
                if (printer != null && product.getPrinterLabel() == printer.getId()) {

                    for (int z = 1; z <= (int) product.getMultiply(); z++) {
                        indexLabel++;
                        String num = (indexLabel + "/" + numProducts);
                        StringBuilder exclus_text = new StringBuilder("");

                        if (AppLocal.printIngredientAtLabel && product.getListIngredientsIN().size() > 0) {
                            boolean exist = false;

                            // included ingredients, except those removed from the line
                            for (SupplementItemInfo in : product.getListIngredientsIN()) {

                                for (ItemOrderInfo ex : product.getListIngredients()) {
                                    if (in.getName().equals(ex.getNameSupplement())) {
                                        exist = true;
                                        break;
                                    }
                                }
                                if (exist) {
                                } else {
                                    exclus_text.append(formatMax(" + " + in.getName()));
                                }
                                exist = false;
                            }
                        }
                        if (AppLocal.printIngredientExclus && product.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                                exclus_text.append(formatMax(" _SANS " + ingredient.getNameSupplement()));
                            }
                        }
                        StringBuilder supplements = new StringBuilder("");
                        if (product.getListSupplements().size() > 0) {
                            for (OptionItemOrder s : product.getListSupplements()) {
                                supplements.append(formatMax(" + " + s.getNameSupplement()));
                            }
                        }
                        String date = dateFormatterFull.format(new Date());


                        StringBuilder products = new StringBuilder("");


                        if (product.isMenu()) {
                            for (ProductTicket item : product.getListProducts()) {


                                products.append(formatMax(" + " + item.getNameProduct()));
                            }
                        }
                        String commentaire = "";
                        if (AppLocal.printNote && product.getNote() != null && !product.getNote().isEmpty()) {
                            commentaire = "\n(NB: " + product.getNote() + ")";
                        }
                        String options = exclus_text.toString() + supplements.toString() + products.toString() + commentaire;
                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                boolean doCut = false;
                                if (k == linesHasLabel.size() - 1) {
                                    doCut = true;
                                } else if (linesHasLabel.size() > k + 1 && linesHasLabel.get(k + 1).getPrinterLabel() != printer.getId()) {
                                    doCut = true;
                                }

                                String dateAndBipperOrPlusTard = date;
                                if (product.getTime_served() != null && product.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = "Emporter plus tard";
                                }
                                genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(), product.getPlace_served(), "N°" + order.getNumero_order(), product.printName(), num, options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                            } catch (IOException ex) {
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("sever", null, ext);
                                }
                                LogToFile.log("sever", null, ex);
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }

                        }

                    }
                    j++;
                }
            }

            for (int k = 0; k < productItemsHasLabel.size(); k++) {
                ProductTicket product = productItemsHasLabel.get(k);
                TicketLineInfo line = product.getTicketLineInfo();
                if (printer != null && product.getPrinterLabel() == printer.getId()) {

                    for (int z = 1; z <= (int) line.getMultiply(); z++) {

                        String num = (indexLabel + 1 + "/" + numProducts);
                        StringBuilder exclus_text = new StringBuilder("");

                        if (AppLocal.printIngredientAtLabel && line.getListIngredientsIN().size() > 0) {
                        }
                        if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                if (ingredient.getIdProduct() == product.getIdProduct() && ingredient.getIdCarte() == product.getIdCarte() && ingredient.getIndex_carte() == product.getIndex_carte()) {
                                    exclus_text.append(formatMax(" _SANS " + ingredient.getNameSupplement()));
                                }
                            }
                        }
                        StringBuilder supplements = new StringBuilder("");
                        for (OptionItemOrder s : line.getListSupplements()) {
                            if (s.getIdProduct() == product.getIdProduct() && s.getIdCarte() == product.getIdCarte() && s.getIndex_carte() == product.getIndex_carte()) {
                                supplements.append(formatMax(" + " + s.getNameSupplement()));
                            }
                        }
                        String date = dateFormatterFull.format(new Date());
                        String commentaire = "";
                        if (AppLocal.printNote && line.getNote() != null && !line.getNote().isEmpty()) {
                            commentaire = "\n(NB: " + line.getNote() + ")";
                        }
                        String options = exclus_text.toString() + supplements.toString() + commentaire;
                        for (int i = 0; i < printer.getNumber(); i++) {
                            String bipper = "";
                            if (order.getBipper() != 0) {
                                bipper = "BIP " + order.getBipper();
                            }
                            try {
                                boolean doCut = true;

                                String dateAndBipperOrPlusTard = date;
                                if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
                                    dateAndBipperOrPlusTard = "Emporter plus tard";
                                }
                                genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(), line.getPlace_served(), "N°" + order.getNumero_order(), product.getNameProduct(), num, options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                            } catch (Exception ex) {
                                try {
                                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "L'impression de l'etiquette", new Date().getTime(), ""));
                                } catch (IOException ext) {
                                    LogToFile.log("sever", null, ext);
                                }
                                LogToFile.log("sever", null, ex);
                            }

                        }

                    }
                    j++;
                }

                indexLabel++;
            }
        }

    }


    private String getName_product(String name_product, String unit, Ticket2 ticket, int sizeDesignation) {
        String itemName = "";
        if (name_product.length() > sizeDesignation) {
            List<String> chaines = getLines_separate(name_product, sizeDesignation, 0);
            for (int j = 0; j < chaines.size() - 1; j++) {
                String ligne = chaines.get(j);
                String itemName1 = "";
                if (j == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + ligne);
                } else {
                    itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
                }
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase(), new Object[0]);
                ticket.setBoldText(false);
            }

            String ligne = chaines.get(chaines.size() - 1);
            itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + name_product);
        }

        return itemName;
    }
    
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
                                itemName_k = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4+prefix) + ligne);
                        } else {
                                itemName_k = org.apache.commons.lang.StringUtils.rightPad("", 4+prefix) + ligne;
                        }
                        nombreLignesInCammande++;
                        ticket.addNewLine(0, itemName_k);
                }
                String ligne = chaines.get(chaines.size() - 1);
                itemName = org.apache.commons.lang.StringUtils.rightPad("", 4+prefix) + ligne;
        }else{
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4+prefix) + name_option);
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
                            itemName_k = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4)  + "--" + ligne);
                        } else {
                                itemName_k = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad("", 6) + ligne);
                        }
                        nombreLignesInCammande++;
                        ticket.addNewLine(0, itemName_k);
                }
                String ligne = chaines.get(chaines.size() - 1);
                itemName = org.apache.commons.lang.StringUtils.rightPad("", 6) + ligne;
        }else{
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + name_item);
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

	public void printTikcetSansDetail(TicketInfo order, EnteteInfo entete, Decreaser decreaser, int couverts) {
		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		nombreLignesInCammande = 0;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.blankLine(1);
		if (TicketUtils.getPicTicket() != null) {
			ticket.blankLine(1);
			ticket.setAlign(1);
			ticket.addImageTicket(TicketUtils.getPicTicket());
			ticket.blankLine(1);
		}
		ticket.setBoldText(true);
		appendHeader(ticket, entete);
		if ((entete != null) && (entete.getHeader() != null)) {
			ticket.blankLine(1);
			ticket.setTextSize(1, 1);
			ticket.align(1, entete.getHeader());
			ticket.setTextSize(1, 1);
			ticket.blankLine(1);
		}
		if ((AppLocal.phoneRestaurant != null) &&
				(!AppLocal.phoneRestaurant.isEmpty()) &&
						(!AppLocal.phoneRestaurant.equals(""))) {
			ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
		}
		ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);
		if (AppLocal.isVersionRetailSale()) {
			ticket.addNewLine(1, dateFormatterFull.format(order.getDate()), new Object[0]);
		} else {
			ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase(), new Object[0]);
		}
		if (order.getTable() != null) {
			String str = "Table N° " + order.getTable().getNumber();
			ticket.align(0, str);
			if (str.length() < TICKET_WIDTH) {
				int numSpace = TICKET_WIDTH - str.length();
				for (int i = 0; i < numSpace; i++) {
					ticket.append(" ");
				}
			}
			ticket.blankLine(1);
		}
		String sId = order.getUser().getCounter() > 0 ? "("+order.getUser().getCounter()+")": "";
		ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);
		appendInfoCustomer(order, ticket);
		if ((order.getBipper().intValue() != 0) && (!AppLocal.bloc_bipper)) {
			String str = "Bipper° " + order.getBipper();
			ticket.align(0, str);
			if (str.length() < TICKET_WIDTH) {
				int numSpace = TICKET_WIDTH - str.length();
				for (int i = 0; i < numSpace; i++) {
					ticket.append(" ");
				}
			}
			ticket.blankLine(1);
		}
		ticket.setBoldText(false);
		if (order.getStatus().equalsIgnoreCase("cancel")) {
			ticket.addNewLine(1, "----ANNULÉE----", new Object[0]);
			ticket.blankLine(1);
		}
		ticket.addLineOfDashes();
		ticket.addNewLine(3, "DÉSIGNATION", new Object[] { org.apache.commons.lang.StringUtils.center("TOTAL", 8) + org.apache.commons.lang.StringUtils.center("TVA", 4) });
		ticket.addLineOfDashes();
		for (TaxLineInfo taxe : order.getTaxes()) {
			appendProductToTicketSensDetails("Offre Formule"+(couverts!=0?" x "+couverts : ""), taxe.getSumTTC(), Integer.valueOf(taxe.getId()) + "",ticket);
		}
		ticket.blankLine(1);
		ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);
		ticket.addNewLine(3, "TVA        Mt.TVA", new Object[] { "Base HT   Base TTC" });
		double mtTva = 0.0D;
		double baseHT = 0.0D;
		double baseTTC = 0.0D;
		for (TaxLineInfo taxe : order.getTaxes()) {
			String name = taxe.getName();
			if (name.length() == 3) {
				name = name + " ";
			}
			int nmbSpce = 11 - taxe.printSumTTC().length();
			StringBuilder stringBuilder = new StringBuilder("");
			stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
			for (int i = 0; i < nmbSpce; i++) {
				stringBuilder.append(" ");
			}
			ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), new Object[] { stringBuilder.toString()
					+ (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC()) });
			mtTva += taxe.getAmount();
			baseHT += taxe.getSumHT();
			baseTTC += taxe.getSumTTC();
		}
		int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
		StringBuilder stringTotal = new StringBuilder("");
		stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
		for (int i = 0; i < nmbSpce; i++) {
			stringTotal.append(" ");
		}
		ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -")
				+ TaxLineInfo.printThisDoubleAsAmount(mtTva), new Object[] {
						stringTotal+(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)) });
		ticket.addLineOfDashes();
		ticket.setBoldText(true);
		ticket.setTextSize(2, 2);
		ticket.addNewLine(3, "Total T.T.C. ", new Object[] { order.printTotalOrder() });
		ticket.setTextSize(1, 1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();
		if (order.getDiscount() > 0) {
			if (order.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
				ticket.addNewLine(3, "Réduction ", new Object[] { TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * order.getRealTotal() / 100)) });
			} else {
				ticket.addNewLine(3, "Réduction ", new Object[] { TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())) });
			}
		}
		Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
			@Override
			public int compare(PaymentInfo s1, PaymentInfo s2) {
				return s1.getName().compareToIgnoreCase(s2.getName());
			}
		});
		double renduMonnaie = 0D;
		if (order.isPaid()) {
			boolean isFirst = true;
			boolean isNegative = false;
			if (order.getTotalOrder() < 0) {
				ticket.addNewLine(1, "----Remboursement----", new Object[0]);
				isNegative = true;
			} else if (order.getTotalOrder() >= 0) {
				ticket.addNewLine(1, "Mode de paiement", new Object[0]);
			}
			for (PaymentInfo payment : order.getPayments()) {
				if (!isNegative) {
					ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[] { payment.printTotal() });
				}
				renduMonnaie += payment.getTendered() - payment.getTotal();
			}
			if (isNegative) {
				ticket.addNewLine(3, "Espèce", new Object[] { order.printTotalOrder() });
			}
			if ((AppLocal.ISRENDMONNAIE) && (renduMonnaie > 0) && (order.getTotalOrder() > 0)) {
				ticket.blankLine(1);
				ticket.setTextSize(1, 1);
				ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(Double.valueOf(renduMonnaie)), new Object[0]);
				for (PaymentInfo payment : order.getPayments()) {
					if ((renduMonnaie > 0) && (payment.getTendered() - payment.getTotal()) > 0) {
						ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), new Object[]
								{ Formats.CURRENCY.formatValue(Double.valueOf(payment.getTendered() - payment.getTotal())) });
					}
				}
			}
		}
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Signature : BNNNN" + entete.getSignature().charAt(2) + entete.getSignature().charAt(7) + entete
				.getSignature().charAt(13) + entete.getSignature().charAt(19), new Object[0]);
		ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID())+""), new Object[0]);
		ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
		ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir".toUpperCase()
				: entete.getTypeOperation().toUpperCase()), new Object[0]);
		ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)", new Object[0]);
		ticket.setBoldText(false);
		if (entete.getFootr() != null) {
			ticket.align(1, entete.getFootr());
		}
		ticket.blankLine(1);
		if ((order.getBipper().intValue() != 0) && (AppLocal.bloc_bipper)) {
			String str = "Bipper° " + order.getBipper();
			addTextBloc(ticket, str);
		}
		ticket.blankLine(6);
		ticket.cut();
		printConsole(ticket.bytes);
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + String
				.valueOf(order.getNumero_order()),
				"L'impression du justificatif de paiement  a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
	}

	private void appendProductToTicketSensDetails(String name, double totalTTC, String taxeName, Ticket2 ticket) {
		nombreLignesInCammande++;
		ticket.addNewLine(3, name, new Object[] { org.apache.commons.lang.StringUtils.center(Formats.CURRENCY
				.formatValue(Double.valueOf(totalTTC)), 8)
				+ org.apache.commons.lang.StringUtils.center(taxeName, 4) });
	}

	private void appendInfoCustomer(TicketInfo order, Ticket2 ticket) {
		if (order.getCustomer() != null) {
			ticket.addNewLine(1, "Client : " + order.getCustomer().getName(), new Object[0]);
			ticket.addNewLine(1, " Tél: " + order.getCustomer().getPhone(), new Object[0]);
		}
		if ((order.getAddressInfo() != null) && (order.getAddressInfo().getBatiment() != null)
				&& (!order.getAddressInfo().getBatiment().isEmpty()) && (order.getAddressInfo().getInterphone() != null)
				&& (!order.getAddressInfo().getInterphone().isEmpty())) {
			ticket.addNewLine(1, " Batiment:" + order.getAddressInfo().getBatiment() + ", Interphone:"
					+ order.getAddressInfo().getInterphone(), new Object[0]);
		} else {
			if ((order.getAddressInfo() != null) && (order.getAddressInfo().getBatiment() != null)
					&& (!order.getAddressInfo().getBatiment().isEmpty())) {
				ticket.addNewLine(1, " Batiment:" + order.getAddressInfo().getBatiment(), new Object[0]);
			}
			if ((order.getAddressInfo() != null) && (order.getAddressInfo().getInterphone() != null)
					&& (!order.getAddressInfo().getInterphone().isEmpty())) {
				ticket.addNewLine(1, " Interphone:" + order.getAddressInfo().getInterphone(), new Object[0]);
			}
		}
		if ((order.getAddressInfo() != null) && (order.getAddressInfo().getEntryCode() != null) && (!order.getAddressInfo().getEntryCode().isEmpty())
				&& (order.getAddressInfo().getEscalier() != null) && (!order.getAddressInfo().getEscalier().isEmpty())) {
			ticket.addNewLine(1, " Code d'entree: " + order.getAddressInfo().getEntryCode() + ", Escaliers:" + order.getAddressInfo().getEscalier(), new Object[0]);
		} else {
			if ((order.getAddressInfo() != null) && (order.getAddressInfo().getEscalier() != null)
					&& (!order.getAddressInfo().getEscalier().isEmpty())) {
				ticket.addNewLine(1, " Escaliers: " + order.getAddressInfo().getEscalier(), new Object[0]);
			}
			if ((order.getAddressInfo() != null) && (order.getAddressInfo().getEntryCode() != null)
					&& (!order.getAddressInfo().getEntryCode().isEmpty())) {
				ticket.addNewLine(1, " Code d'entree: " + order.getAddressInfo().getEntryCode(), new Object[0]);
			}
		}
		if ((order.getAddressInfo() != null) && (order.getAddressInfo().getEtage() != null) && (!order.getAddressInfo().getEtage().isEmpty())
				&& (order.getAddressInfo().getAppartement() != null) && (!order.getAddressInfo().getAppartement().isEmpty())) {
			ticket.addNewLine(1, " Etage:" + order.getAddressInfo().getEtage() + ", Appartement:"
					+ order.getAddressInfo().getAppartement(), new Object[0]);
		} else {
			if ((order.getAddressInfo() != null) && (order.getAddressInfo().getEtage() != null)
					&& (!order.getAddressInfo().getEtage().isEmpty())) {
				ticket.addNewLine(1, " Etage:" + order.getAddressInfo().getEtage(), new Object[0]);
			}
			if ((order.getAddressInfo() != null) && (order.getAddressInfo().getAppartement() != null)
					&& (!order.getAddressInfo().getAppartement().isEmpty())) {
				ticket.addNewLine(1, " Appartement:" + order.getAddressInfo().getAppartement(), new Object[0]);
			}
		}
		if ((order.getAddressInfo() != null) && (order.getAddressInfo().getAddress() != null)
				&& (!order.getAddressInfo().getAddress().isEmpty())) {
			ticket.addNewLine(1, order.getAddressInfo().getAddress(), new Object[0]);
		}
		if ((order.getAddressInfo() != null) && (order.getAddressInfo().getCity() != null)
				&& (!order.getAddressInfo().getCity().isEmpty()) && (order.getAddressInfo().getZipCode() != null)
				&& (!order.getAddressInfo().getZipCode().isEmpty())) {
			ticket.addNewLine(1, order.getAddressInfo().getZipCode() + " " + order.getAddressInfo().getCity(), new Object[0]);
		}
	}

	private void appendItemTofacture(ProductTicket product, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline) {
		String itemName;

		int width_price = ((TICKET_WIDTH - 17) / 3);
		int sizeDesignation = TICKET_WIDTH - 17;

		int numberItem = product.getNumberProduct();
		int quantity = (int) (numberItem * ticketline.getMultiply());
		if (product.getNameProduct().length() > sizeDesignation) {

			// long product names are split over several lines
			int nbrLignofProduct = product.getNameProduct().length() / sizeDesignation;
			for (int i = 0; i < nbrLignofProduct; i++) {
				String ligne = product.getNameProduct().substring(sizeDesignation * i, sizeDesignation * (i + 1));
				String itemName1 = "";
				if (i == 0) {
					itemName1 = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + " --" + ligne);
				} else {
					itemName1 = "   " + ligne;
				}
				nombreLignesInCammande++;
				ticket.addNewLine(0, itemName1, new Object[0]);
			}
			itemName = "    " + product.getNameProduct().substring(sizeDesignation * nbrLignofProduct);
		} else {
			itemName = ticket.formatMax(quantity + ((quantity + "").length() < 2 ? " " : "") + 
					"  --" + product.getNameProduct());
		}
		nombreLignesInCammande++;
		ticket.addNewLine(0, itemName, new Object[0]);
		if (product.getPriceProduct() != 0.0D) {
			nombreLignesInCammande++;
			String price_ht = Formats.CURRENCY.formatValue((product.getPriceProduct() / (1 + taxe.getRate())));
			String total_ht = Formats.CURRENCY.formatValue((product.getPriceProduct() / (1 + taxe.getRate()) * ticketline.getMultiply()));
			String tva = " TVA(" + taxe.getName() + ")";

			ticket.addNewLine(2,
					org.apache.commons.lang.StringUtils.center(price_ht, width_price) +
					org.apache.commons.lang.StringUtils.center(total_ht, width_price) +
					org.apache.commons.lang.StringUtils.center(tva, width_price), new Object[0]);
		}
	}



    public void printFactureCanceled(final Facture facture,final  TicketInfo order, final EnteteInfo entete, final int impressionNumber, Decreaser decreaser)
    {

        TICKET_WIDTH=printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH ;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if(entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader()); ticket.setTextSize(1, 1); ticket.blankLine(1);
        }
        if(AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals(""))
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
        ticket.blankLine(1);
        if (impressionNumber != 0) {
            ticket.addNewLine(1, "DUPLICATA Facture N°"+facture.getId()+" Caisse 1 ", new Object[0]);
            ticket.addNewLine(1, "du Ticket N°"+order.getNumero_order()+ " Caisse 1 ", new Object[0]);
        }else {
            ticket.addNewLine(1, "Facture N°"+facture.getId()+" Caisse 1 ", new Object[0]);
            ticket.addNewLine(1, "du Ticket N°"+order.getNumero_order()+ " Caisse 1 ", new Object[0]);
        }

        if (AppLocal.isVersionRetailSale())
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()), new Object[0]);
        else
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - "+order.getType().toUpperCase(), new Object[0]);


          if(facture.isPhysical_person())
              ticket.addNewLine(1, "Client : "+facture.getName_contact(), new Object[0]);
          else
              ticket.addNewLine(1, "Client : "+facture.getCompany(), new Object[0]);

        ticket.setTextSize(1, 1);


        // the address is printed over two lines, split at its middle word
        if(facture.getAddress() != null && !facture.getAddress().isEmpty()){
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur/2;
            String line1 = "";
            for(int i = 0; i < half; i++)
                line1 = line1+tabString[i]+" ";
            String line2 ="";
            for(int i = half; i < longueur; i++)
                line2 = line2+tabString[i]+" ";

            ticket.addNewLine(1, line1, new Object[0]);
            if (line2.length() > 0)
                ticket.addNewLine(1, line2, new Object[0]);
        }

        if((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty()))
            ticket.addNewLine(1, facture.getZip_code()+" "+facture.getCity(), new Object[0]);

        if(facture.getCountry() != null && !facture.getCountry().isEmpty())
            ticket.addNewLine(1, facture.getCountry(), new Object[0]);
        if(facture.getSiret() !=null && !facture.getSiret().isEmpty())
            ticket.addNewLine(1, "Siret : "+ facture.getSiret(), new Object[0]);

        if(order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1, "----ANNULÉE----", new Object[0]);
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        int width_price = (TICKET_WIDTH - 17)/3;
        int width_designation = TICKET_WIDTH - width_price * 3;
        ticket.addNewLine(3, org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation), new Object[]{org.apache.commons.lang.StringUtils.center("HT",width_price)+org.apache.commons.lang.StringUtils.center("Total",width_price)+org.apache.commons.lang.StringUtils.center("TVA", width_price)});
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProductToFacture(line, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : "+order.getNbrArticles(), new Object[0]);

        ticket.addNewLine(3, "TVA      Mt.TVA", new Object[]{"Base HT   Base TTC"});

        double mtTva=0.0;
        double baseHT=0.0;
        double baseTTC=0.0;

        for (final TaxLineInfo taxe : order.getTaxes()){

            String name = taxe.getName();

            if(name.length() == 3)
                name = name + " ";

            int nmbSpce = 11 - (("-"+taxe.printSumTTC()).length());


            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append("-"+taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }
            ticket.addNewLine(3, Integer.valueOf(taxe.getId())+" a "+name+" -"+taxe.printAmount(), new Object[]{stringBuilder.toString()+"-"+taxe.printSumTTC()});
            mtTva += taxe.getAmount();
            baseHT+= taxe.getSumHT();
            baseTTC+= taxe.getSumTTC();
        }

        mtTva= -mtTva;
        baseHT= -baseHT;
        baseTTC= -baseTTC;


        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();


        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3,"Total taxes "+TaxLineInfo.printThisDoubleAsAmount(mtTva), new Object[]{stringTotal+TaxLineInfo.printThisDoubleAsAmount(baseTTC)});

        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3,"Total T.T.C. ", new Object[]{order.printTotalOrder()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();

        if (order.getDiscount()>0){
            if(order.getTypeDiscount().contains("pourcentage"))
                ticket.addNewLine(3,"Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount()* order.getTotal()) / (100 - order.getDiscount())))});
            else
                ticket.addNewLine(3,"Réduction ", new Object[]{TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>(){
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0.0;
        boolean isFirst = true;
        boolean isNegative = false;
        if (order.getTotalOrder()<0){
            ticket.addNewLine(1, "----Remboursement----", new Object[0]);
            isNegative = true;
        }else
        {
            ticket.addNewLine(1, "Mode de paiement", new Object[0]);
        }

        for(final PaymentInfo payment : order.getPayments()) {

            if (!isNegative)
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), new Object[]{payment.printTotal()});
            renduMonnaie+= (payment.getTendered()-payment.getTotal());
        }

        if(isNegative)
            ticket.addNewLine(3, "Espèce", new Object[]{order.printTotalOrder()});



        if(AppLocal.ISRENDMONNAIE && renduMonnaie>0.0)
        {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.addNewLine(1, "Rendu monnaie: "+ Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
            for(final PaymentInfo payment : order.getPayments()) {
                if(renduMonnaie>0.0 && (payment.getTendered()-payment.getTotal())>0.0)
                    ticket.addNewLine(3, "Rendu "+getOfficialPayement(payment.getName()), new Object[]{Formats.CURRENCY.formatValue(payment.getTendered()-payment.getTotal())});
            }

        }


        ticket.setBoldText(true);
        ticket.blankLine(1);



        if(facture.getSignature()!= null && !facture.getSignature().isEmpty()){
            ticket.addNewLine(1, "Signature : BNNNN"+facture.getSignature().charAt(2)+facture.getSignature().charAt(6)+facture.getSignature().charAt(12)+facture.getSignature().charAt(18), new Object[0]);
        }
        ticket.addNewLine(1, "N° de série: "+ StringUtils.formatLicence4jID((AppLocal.licenseText == null ? "" : AppLocal.licenseText.getLicenseID())+""), new Object[0]);
        ticket.addNewLine(1, "Version logiciel: "+entete.getVersionSoft(), new Object[0]);
        ticket.addNewLine(1, "Type d'opération: "+entete.getTypeOperation().toUpperCase(), new Object[0]);
        if(impressionNumber != 0)
            ticket.addNewLine(1, "Réimpression N°"+impressionNumber+" - "+ nombreLignesInCammande+" ligne(s)", new Object[0]);
        else
            ticket.addNewLine(1, nombreLignesInCammande+" ligne(s)", new Object[0]);

        ticket.addNewLine(1, "F"+facture.getNumDoc(), new Object[0]);

        ticket.setBoldText(false);
        if (entete.getFootr()!=null)
            ticket.align(1, entete.getFootr());

        ticket.blankLine(5);
        ticket.cut();


        printConsole(ticket.bytes);
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°"+String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }
}
