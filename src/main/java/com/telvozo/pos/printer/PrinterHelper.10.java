package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.util.ArrayList;
import java.util.List;

public class PrinterHelper {
    public static int TICKET_WIDTH;
    private int nombreLignesInCammande = 0;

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

}
