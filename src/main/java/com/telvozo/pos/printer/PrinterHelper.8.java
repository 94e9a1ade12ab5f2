package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;

import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper {

	private int nombreLignesInCammande = 0;
	public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
	public static final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat(
			"dd/MM/yyyy à HH'h'mm'm'ss's'");

	public static String barTicketHeader;
	public static String avoirTicketFooter;
	public static boolean printLogo;

	public static int TICKET_WIDTH;
	public static int AVAILABLE_WIDTH;

	PrinterInfo printerCaisse;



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
				+ StringUtils.formatLicence4jID(AppLocal.licenseText.getLicenseID() + ""));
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

}
