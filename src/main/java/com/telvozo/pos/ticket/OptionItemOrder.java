/*
 * Holds one option chosen for an order item: ids and names of the carte, product and supplement, a
 * price, and flags for display, grouping and printing, each exposed through a getter and setter.
 * Rows from the data layer become instances through getSerializerRead, which reads 19 positional
 * columns into a no-arg instance. The four constructors fill overlapping subsets of fields and
 * leave the rest at 0, false or null. printPrice formats the price for display and hides a zero
 * price.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

import java.io.Serializable;

public class OptionItemOrder implements Serializable {

	/**
	 * No constructor sets this; only setId and the row reader assign it, so constructed instances
	 * keep 0.
	 */
	private int id;
	
	private int idCarte;

	private int idProduct;

	private int supplement;

	private String nameSupplement;
	
	private String nameProduct;

	private String nameCarte;

	private int numberOption;
	
	/**
	 * Boxed, so it stays null after the first constructor or the no-arg constructor.
	 */
	private Boolean isBold;
	
	/**
	 * Boxed; null after the no-arg constructor until setPrice or the reader fills it.
	 */
	private Double price;
	
	private int index_carte;
	
	private int number_free;
	
	private boolean separate;
	
	private boolean multiple;

	private String ref_web;
	
	private String weight;
	
	private boolean display_free;
	
	private int id_groupe_option;

	private String path;
	
	private boolean force_free;
	
	/**
	 * Only setOrder_option assigns this; neither the constructors nor the row reader set it.
	 */
	private int order_option;
	
	private int printer;

	/**
	 * Minimal form: ids, names, option number and price; isBold stays null and every boolean flag
	 * false.
	 */
	public OptionItemOrder(
			int idCarte,
			int idProduct,
			int supplement,
			String nameSupplement,
			String nameProduct,
			String nameCarte,
			int numberOption,
			double price) {
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.numberOption = numberOption;
		this.price = price;
	}
	/**
	 * Same fields as the minimal form plus isBold, autoboxed from the primitive argument.
	 */
	public OptionItemOrder(
			int idCarte,
			int idProduct,
			int supplement,
			String nameSupplement,
			String nameProduct,
			String nameCarte,
			int numberOption,
			boolean isBold,
			double price) {
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.numberOption = numberOption;
		this.isBold = isBold;
		this.price = price;
	}
	
	/**
	 * Widest form: adds carte index, free count, separate, weight, multiple, display_free, group
	 * id, force_free and printer, while ref_web and path stay null.
	 */
	public OptionItemOrder(
			int idCarte,
			int idProduct,
			int supplement,
			String nameSupplement,
			String nameProduct,
			String nameCarte,
			int numberOption,
			Boolean isBold,
			Double price,
			int index_carte,
			int number_free,
			boolean separate,
			String weight,
			boolean multiple,
			boolean display_free,
			int id_groupe_option,
			boolean force_free,
			int printer) {
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.numberOption = numberOption;
		this.isBold = isBold;
		this.price = price;
		this.index_carte = index_carte;
		this.number_free = number_free;
		this.separate = separate;
		this.weight = weight;
		this.multiple = multiple;
		this.display_free = display_free;
		this.id_groupe_option = id_groupe_option;
		this.force_free = force_free;
		this.printer = printer;
	}
	
	/**
	 * Carries ref_web and path in place of weight, display_free and force_free, which stay null or
	 * false.
	 */
	public OptionItemOrder(
			int idCarte,
			int idProduct,
			int supplement,
			String nameSupplement,
			String nameProduct,
			String nameCarte,
			int numberOption,
			Boolean isBold,
			Double price,
			int index_carte,
			int number_free,
			boolean separate,
			boolean multiple,
			String ref_web,
			int id_groupe_option,
			String path,
			int printer) {
		this.idCarte = idCarte;
		this.idProduct = idProduct;
		this.supplement = supplement;
		this.nameSupplement = nameSupplement;
		this.nameProduct = nameProduct;
		this.nameCarte = nameCarte;
		this.numberOption = numberOption;
		this.isBold = isBold;
		this.price = price;
		this.index_carte = index_carte;
		this.number_free = number_free;
		this.separate = separate;
		this.multiple = multiple;
		this.ref_web = ref_web;
		this.id_groupe_option = id_groupe_option;
		this.path = path;
		this.printer = printer;
	}
	
	public int getNumber_free() {
		return number_free;
	}
	public void setNumber_free(int number_free) {
		this.number_free = number_free;
	}

	public int getIndex_carte() {
		return index_carte;
	}
	public void setIndex_carte(int index_carte) {
		this.index_carte = index_carte;
	}

	/**
	 * Used by the row reader, which then assigns the fields directly.
	 */
	public OptionItemOrder() {
	}

	public int getIdCarte() {
		return idCarte;
	}



	public void setIdCarte(
			int idCarte) {
		this.idCarte = idCarte;
	}



	public int getIdProduct() {
		return idProduct;
	}



	public void setIdProduct(
			int idProduct) {
		this.idProduct = idProduct;
	}



	public int getSupplement() {
		return supplement;
	}



	public void setSupplement(
			int supplement) {
		this.supplement = supplement;
	}



	public String getNameSupplement() {
		return nameSupplement;
	}



	public void setNameSupplement(
			String nameSupplement) {
		this.nameSupplement = nameSupplement;
	}



	public String getNameProduct() {
		return nameProduct;
	}



	public void setNameProduct(
			String nameProduct) {
		this.nameProduct = nameProduct;
	}



	public String getNameCarte() {
		return nameCarte;
	}



	public void setNameCarte(
			String nameCarte) {
		this.nameCarte = nameCarte;
	}



	public int getNumberOption() {
		return numberOption;
	}



	public void setNumberOption(
			int numberOption) {
		this.numberOption = numberOption;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	 public boolean isSeparate() {
		 return separate;
	 }

	 public void setSeparate( boolean separate) {
		 this.separate = separate;
	 }

	 public boolean isMultiple() {
		 return multiple;
	 }

	 public void setMultiple( boolean multiple) {
		 this.multiple = multiple;
	 }

	 public String getWeight() {
		 return weight;
	 }

	 public void setWeight( String weight) {
		 this.weight = weight;
	 }

	 public boolean isForce_free() {
		 return force_free;
	 }

	 public void setForce_free( boolean force_free) {
		 this.force_free = force_free;
	 }

	 /**
	  * Each call returns a new reader that maps column positions 1 to 19 onto fields; the order
	  * differs from the constructors' parameter order (carte name comes at 3, before the product
	  * id), so a query must select columns in exactly this sequence. ref_web, path and
	  * order_option are not read and keep their defaults.
	  */
	 public static SerializerRead getSerializerRead() {
		 return new SerializerRead() {
			 @Override
			 public Object readValues(DataRead dr) throws BasicException {
				 OptionItemOrder orderItem = new OptionItemOrder();
				 orderItem.id = dr.getInt(1);
				 orderItem.idCarte = dr.getInt(2);
				 orderItem.nameCarte = dr.getString(3);
				 orderItem.idProduct = dr.getInt(4);
				 orderItem.nameProduct = dr.getString(5);
				 orderItem.supplement = dr.getInt(6);
				 orderItem.nameSupplement = dr.getString(7);
				 orderItem.numberOption = dr.getInt(8);
				 orderItem.isBold = dr.getBoolean(9);
				 orderItem.price  = dr.getDouble(10);
				 orderItem.index_carte = dr.getInt(11);
				 orderItem.number_free = dr.getInt(12);
				 orderItem.separate  = dr.getBoolean(13);
				 orderItem.multiple = dr.getBoolean(14);
				 orderItem.weight = dr.getString(15);
				 orderItem.display_free = dr.getBoolean(16);
				 orderItem.id_groupe_option = dr.getInt(17);
				 orderItem.force_free = dr.getBoolean(18);
				 orderItem.printer = dr.getInt(19);
				 return orderItem;
			 }
		 };
	 }

	 public boolean isDisplay_free() {
		 return display_free;
	 }

	 public void setDisplay_free( boolean display_free) {
		 this.display_free = display_free;
	 }

	 public Boolean getIsBold() {
		 return isBold;
	 }

	 public void setIsBold( Boolean isBold) {
		 this.isBold = isBold;
	 }

	 /**
	  * Returns an empty string for a zero price so an option with no extra cost prints no amount;
	  * price must be non-null here because the comparison unboxes it.
	  */
	 public String printPrice() {
		 if (price != 0) {
			 return Formats.CURRENCY.formatValue(price);
		 } else {
			 return "";
		 }
	 }

	 public Double getPrice() {
		 return price;
	 }

	 public void setPrice( Double price) {
		 this.price = price;
	 }

	 public String getRef_web() {
		 return ref_web;
	 }

	 public void setRef_web( String ref_web) {
		 this.ref_web = ref_web;
	 }

	 public int getId_groupe_option() {
		 return id_groupe_option;
	 }

	 public void setId_groupe_option( int id_groupe_option) {
		 this.id_groupe_option = id_groupe_option;
	 }

	 public String getPath() {
		 return path;
	 }

	 public void setPath( String path) {
		 this.path = path;
	 }

	 public int getOrder_option() {
		 return order_option;
	 }

	 public void setOrder_option( int order_option) {
		 this.order_option = order_option;
	 }

	 public int getPrinter() {
		 return printer;
	 }

	 public void setPrinter(int printer) {
		 this.printer = printer;
	 }
}
