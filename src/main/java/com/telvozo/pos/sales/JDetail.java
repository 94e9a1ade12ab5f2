/*
 * Shows one sales order in a modal dialog. The order's number and date come first, then one row
 * per ticket line, with an extra row for any line-level discount. After these come a row for any
 * order-level discount, the tax-inclusive total, and the order's payments. The static showMessage
 * finds the enclosing window and builds the dialog there. It then calls init, which builds the
 * scroll area, fetches the sales data bean and loads the ticket's payments. Only after that does
 * init call load, which reads both currentOrder and payments, and finally show the dialog. Because
 * the dialog is modal, setVisible blocks the caller until the user closes it.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.CaisseInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class JDetail extends JDialog {

	private AppView app;
	protected DataLogicSales dlSales;
	protected DefaultTableModel modelOrder;
	
	/**
	 * The day/month/year date and hour:minute time are joined by a literal word, and the result
	 * goes into the order title in load.
	 */
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy à HH:mm");
	private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
	
	private TicketInfo currentOrder;
	
	private JFlowPanel panelDetail;
	JScrollPane scroll;
	
	private JSeparator separator1;
	private JSeparator separator2;
	private JSeparator separator3;

	private JLabel labelTitle;
	private JLabel titleQtt;
	private JLabel titleProduct;
	private JLabel titlePrice;
	private JPanel titleLine;
	
	private JPanel panelTotal;
	private JLabel titleTotal;
	private JLabel labelTotal;
	
	
    private CaisseInfo caisse;
    private List<PaymentLine> payments;
    private List<TaxeLine> taxes;
    private List<TaxeLine> taxesDivers;
    private List<TaxeLine> allTaxes;
    private Integer m_iSales;
	private Integer nbproduct;
    private Integer nbProductDiver;
    private Integer allProduct;
    private PaymentsModel m_PaymentsCaisse;
    
		private double caBrut;
		private  List<UserCaisseInfo> users;

	
    private double tvas;
    private double caNet;
    private double caCanceled;
	
	/**
	 * The constructors are private, so an instance can only be built through showMessage, which
	 * picks the constructor matching the owner window's type.
	 */
	private JDetail(Frame parent, boolean modal) {
		super(parent, modal);
	}

	private JDetail(Dialog parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * The steps run in this order because load needs panelDetail, currentOrder and payments set
	 * first. setVisible comes last because, for this modal dialog, it blocks until the dialog is
	 * closed.
	 */
	private void init(AppView app, TicketInfo order) throws BasicException {
		initComponents();
		
		// Creamos un panel qui traite tous les lignes du ticket
		panelDetail = new JFlowPanel();
		scroll = new JScrollPane(panelDetail);
		scroll = new JScrollPane(panelDetail);
	  // Rows are a fixed 800 pixels wide, so horizontal scrolling is turned off and only the
	  // vertical bar appears when the rows overflow.
	  scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	  scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	  scroll.getVerticalScrollBar().setPreferredSize(new Dimension(25, 35));
	  panelDetail.setAlignmentY(0.5f);
	  add(scroll, BorderLayout.CENTER);
	  
		this.app = app;
		
		// Chargement des données
		this.dlSales =  (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
		this.currentOrder = order;
		// Payments are queried by ticket id in their own call; they are not read from the order
		// object, unlike the lines and the total.
		this.payments = dlSales.loadPaymentByTicket(currentOrder.getId());
		load();
		setTitle("Detail commande");
		setVisible(true);
	}
	
	/**
	 * Walks up the parent chain until it reaches a Frame or Dialog. If it runs out of parents
	 * (null), it returns a new JFrame to act as the owner. Since JFrame is a Frame, the caller's
	 * cast to Frame or Dialog always holds.
	 */
	private static Window getWindow(Component parent) {
		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof Frame || parent instanceof Dialog) {
			return (Window) parent;
		} else {
			return getWindow(parent.getParent());
		}
	}
	
	
	public static void showMessage(Component parent, AppView app, TicketInfo order) throws BasicException, IOException {
		Window window = getWindow(parent);
		JDetail myMsg;
		if (window instanceof Frame) { 
			myMsg = new JDetail((Frame) window, true);
		} else {
			myMsg = new JDetail((Dialog) window, true);
		}
		// This preferred size is set before init. initComponents then sets the actual size to 826
		// by 438.
		myMsg.setPreferredSize(new Dimension(1000,500));
		
		// Icon
		myMsg.setIconImage(ImageIO.read(JDetail.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
		
		// init also shows the dialog, so this call does not return until the user closes it.
		myMsg.init(app, order);
	}

	/**
	 * Rebuilds the whole content panel from currentOrder and payments. Clearing it first means a
	 * second call replaces the rows instead of appending duplicates. For each row, the column
	 * widths 100, 300 and 100 fit inside the 800-pixel row width.
	 */
	public void load() throws BasicException {
		int with = 800;
		// Je clean le panel
		panelDetail.removeAll();
		
		// HEADER
		JPanel panelHeader = new JPanel();
		panelHeader.setPreferredSize(new Dimension(with, 20));
		panelDetail.add(panelHeader);
		
		// Adding Ticket Title
		labelTitle = new JLabel();
		labelTitle.setHorizontalAlignment(SwingConstants.LEFT);
		labelTitle.setFont(new Font("Arial", Font.BOLD, 14));
		// The order number and the formatted date are combined into a single bold heading.
		labelTitle.setText("Commande N° "+currentOrder.getNumero_order() + " "+dateFormatter.format(currentOrder.getDate()));
		labelTitle.setPreferredSize(new Dimension(with, 20));
		panelDetail.add(labelTitle);
		
		// DETAIL TICKET
		// Subtitle -> Qtt - Produit - Total
		titleLine = new JPanel();
		titleLine.setLayout(new FlowLayout(FlowLayout.LEFT));
		titleLine.setPreferredSize(new Dimension(with, 30));
		
		titleQtt = new JLabel();
		titleQtt.setFont(new Font("Arial", Font.BOLD, 14));
		titleQtt.setText("Qtt");
		titleQtt.setPreferredSize(new Dimension(100, 30));
		titleProduct = new JLabel();
		titleProduct.setFont(new Font("Arial", Font.BOLD, 14));
		titleProduct.setText("produit");
		titleProduct.setPreferredSize(new Dimension(300, 30));
		titlePrice = new JLabel();
		titlePrice.setFont(new Font("Arial", Font.BOLD, 14));
		titlePrice.setText("Total");
		titlePrice.setPreferredSize(new Dimension(100, 30));
		
		titleLine.add(titleQtt);
		titleLine.add(titleProduct);
		titleLine.add(titlePrice);
				
		panelDetail.add(titleLine);

		// Separator
		separator1 = new JSeparator();
		separator1.setPreferredSize(new Dimension(600, 5));
		panelDetail.add(separator1);
		
		// ##################################################
		// COMMANDE
		// ##################################################
		for (TicketLineInfo line : currentOrder.getLines()) {
		
			JPanel panelLine = new JPanel();
			panelLine.setLayout(new FlowLayout(FlowLayout.LEFT));
			panelLine.setPreferredSize(new Dimension(with, 30));
			
			JLabel labelqtt = new JLabel();
			labelqtt.setFont(new Font("Arial", Font.BOLD, 14));
			labelqtt.setText(line.printMultiply());
			labelqtt.setPreferredSize(new Dimension(100, 30));
			JLabel labelProduct = new JLabel();
			labelProduct.setFont(new Font("Arial", Font.BOLD, 14));
			labelProduct.setText(line.printName());
			labelProduct.setPreferredSize(new Dimension(300, 30));
			JLabel labelPrice = new JLabel();
			labelPrice.setFont(new Font("Arial", Font.BOLD, 14));
			labelPrice.setText(line.printValue());
			labelPrice.setPreferredSize(new Dimension(100, 30));
			
			panelLine.add(labelqtt);
			panelLine.add(labelProduct);
			panelLine.add(labelPrice);
			
			if (line.getValueDiscount() > 0.0 ) {
				String labelDiscount = "";
				// STring de la promo
				if (line.getLabelDiscount() != null) {
					labelDiscount = line.getLabelDiscount();
				} else {
					if (line.getValueDiscount() == 100) {
						labelDiscount = "Offert";			
					} else {
						labelDiscount = "promotion "+(int)line.getValueDiscount()+"%";		
					}

				}
				
				JPanel panelDiscount = new JPanel();
				panelDiscount.setLayout(new FlowLayout(FlowLayout.LEFT));
				panelDiscount.setPreferredSize(new Dimension(with, 30));
				
				JLabel labelVide2 = new JLabel();
				labelVide2.setFont(new Font("Arial", Font.BOLD, 14));
				labelVide2.setText("");
				labelVide2.setPreferredSize(new Dimension(100, 30));
				JLabel labelVide = new JLabel();
				labelVide.setFont(new Font("Arial", Font.BOLD, 14));
				labelVide.setText(labelDiscount);
				labelVide.setPreferredSize(new Dimension(300, 30));
				JLabel labelPromo = new JLabel();
				labelPromo.setFont(new Font("Arial", Font.BOLD, 14));
				// Math.abs plus a literal minus means the amount shows exactly one minus sign,
				// whatever sign getDiscount returns.
				labelPromo.setText("-"+Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
				labelPromo.setPreferredSize(new Dimension(100, 30));
				
				panelDiscount.add(labelVide2);
				panelDiscount.add(labelVide);
				panelDiscount.add(labelPromo);
				
				panelDetail.add(panelLine);
				panelDetail.add(panelDiscount);
			} else {
				panelDetail.add(panelLine);	

			}
			
		}
		
		// Separator
		separator2 = new JSeparator();
		separator2.setPreferredSize(new Dimension(600, 5));
		panelDetail.add(separator2);
		
		// ##################################################
		// DISCOUNT
		// ##################################################
		// On met les conditions pour le disount
		if (currentOrder.getDiscount() > 0.0) {
			  String value;
			  
			  if (currentOrder.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
			  double discountPrice;
					 // Computes the percentage discount from the discounted total as d times total
					 // over (100 minus d). For example, with d = 20 and total = 80, this gives 20
					 // × 80 / 80 = 20, shown as -20: twenty percent of the pre-discount 100.
					 discountPrice = -Math.abs((currentOrder.getDiscount() * currentOrder.getTotal()) / (100-currentOrder.getDiscount()));
					value = TaxLineInfo.printThisDoubleAsAmount(discountPrice);
				}else{
					 value =  TaxLineInfo.printThisDoubleAsAmount(-Math.abs(currentOrder.getDiscount()));
				}
				JLabel titleDiscount = new JLabel();
				JPanel panelDiscount = new JPanel();
				JLabel labelDiscount = new JLabel();
				panelDiscount.setLayout(new FlowLayout(FlowLayout.LEFT));
				panelDiscount.setPreferredSize(new Dimension(with, 30));
				
				titleDiscount.setFont(new Font("Arial", Font.BOLD, 14));
				titleDiscount.setText("Réduction :");
				titleDiscount.setPreferredSize(new Dimension(300, 30));
				labelDiscount.setFont(new Font("Arial", Font.BOLD, 14));
				labelDiscount.setText(value);
				labelDiscount.setPreferredSize(new Dimension(100, 30));
				
				panelDiscount.add(titleDiscount);
				panelDiscount.add(labelDiscount);
				
				panelDetail.add(panelDiscount);
		}
		
		// ##################################################
		// TOTAL
		// ##################################################
		titleTotal = new JLabel();
		panelTotal = new JPanel();
		labelTotal = new JLabel();
		panelTotal.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelTotal.setPreferredSize(new Dimension(with, 30));
		
		titleTotal.setFont(new Font("Arial", Font.BOLD, 14));
		titleTotal.setText("Total TTC :");
		titleTotal.setPreferredSize(new Dimension(300, 30));
		labelTotal.setFont(new Font("Arial", Font.BOLD, 14));
		// The total text comes straight from the order's own printTotal, not from the line values
		// summed here.
		labelTotal.setText(currentOrder.printTotal());
		labelTotal.setPreferredSize(new Dimension(100, 30));
		
		panelTotal.add(titleTotal);
		panelTotal.add(labelTotal);
		
		panelDetail.add(panelTotal);
	
		
		// ##################################################
		// Payment method
		// ##################################################
		
		JLabel paymentTile = new JLabel();
		paymentTile.setHorizontalAlignment(SwingConstants.LEFT);
		paymentTile.setFont(new Font("Arial", Font.BOLD, 14));
		paymentTile.setText("Modes de paiement");
		paymentTile.setPreferredSize(new Dimension(with, 20));
		panelDetail.add(paymentTile);
				
		// Separator
		separator3 = new JSeparator();
		separator3.setPreferredSize(new Dimension(600, 5));
		panelDetail.add(separator3);
				
		// Each payment becomes one row with its type and currency-formatted amount. With no
		// payments, only the heading and separator appear.
		for (PaymentLine payment : payments) {
			JPanel panelPayment = new JPanel();
			panelPayment.setLayout(new FlowLayout(FlowLayout.LEFT));
			panelPayment.setPreferredSize(new Dimension(with, 20));
			
			JLabel typePayment = new JLabel();
			typePayment.setFont(new Font("Arial", Font.BOLD, 14));
			typePayment.setText(payment.getM_PaymentType() + " : "+ Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
			typePayment.setPreferredSize(new Dimension(300, 20));
			panelPayment.add(typePayment);
			panelPayment.add(typePayment);
			panelDetail.add(panelPayment);
		}
				
		
		// Components are added after the panel may already be laid out, so revalidate and repaint
		// are needed for the new rows to appear.
		panelDetail.revalidate();
		panelDetail.repaint();	
	}
	

	private void initComponents() {

		// Closing the dialog disposes it and releases its window resources, since a new dialog is
		// built on each showMessage call.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Impression");
		setSize(new java.awt.Dimension(826, 438));
		// With a null argument the dialog is centred on the screen. This runs after setSize, so
		// the centring uses the 826 by 438 size.
		setLocationRelativeTo(null);
	}

}
