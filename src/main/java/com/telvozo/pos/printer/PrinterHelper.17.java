package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

public class PrinterHelper {
	private int nombreLignesInCammande = 0;
	public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
	public static int TICKET_WIDTH;
	public static int AVAILABLE_WIDTH;
	PrinterInfo printerCaisse;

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
		ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID()+""), new Object[0]);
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
}
