package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProLogger;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    int z = 0;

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
}
