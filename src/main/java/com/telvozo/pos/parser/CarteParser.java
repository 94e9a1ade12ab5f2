package com.telvozo.pos.parser;

import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class CarteParser for managing a JSON menu structure. This class is
 * responsible for parsing and extracting the necessary information from a JSON
 * object and returns an array containing the extracted information for further
 * processing.
 */
public class CarteParser {

    /**
     * Parses a full menu export into five collections, returned by position. Slot 0 holds
     * categories with no menu product and slot 1 holds categories with at least one menu product,
     * both keyed by idCat. Slots 2, 3 and 4 hold option groups, cartes and printers. Every field
     * read with a typed getter is required, so a missing key or an unconvertible value throws
     * JSONException and nothing is returned.
     */
    public static Object[] parseCategories(JSONObject obj) {

        Object[] result = new Object[5]; // Create an array to hold the parsed information

        // All five top-level sections must exist as objects. An empty object simply yields an
        // empty collection.
        JSONObject dataCategories = obj.getJSONObject("categories"); // Extracting "categories" from JSON
        JSONObject dataProducts = obj.getJSONObject("items"); // Extracting "items" from JSON
        JSONObject dataOptions = obj.getJSONObject("options"); // Extracting "options" from JSON
        JSONObject dataCartes = obj.getJSONObject("cartes"); // Extracting "cartes" from JSON
        JSONObject dataPrinters = obj.getJSONObject("printers"); // Extracting "printers" from JSON

        List<CarteInfo> cartes = new ArrayList(); // List to hold CarteInfo objects
        List<PrinterInfo> printers = new ArrayList(); // List to hold PrinterInfo objects
        HashMap<Integer, CategoryInfo> categories = new HashMap(); // HashMap to store all parsed categories
        HashMap<Integer, CategoryInfo> categoriesNoMenu = new HashMap(); // HashMap to store parsed categories without menu
        HashMap<Integer, CategoryInfo> categoriesMenu = new HashMap(); // HashMap to store parsed categories with menu
        List<SupplementInfo> options = new ArrayList(); // List to hold SupplementInfo objects

        // Iterate through category keys
        Iterator iterator = dataCategories.keys();
        // Categories are read first and completely, because the product loop looks up each
        // product's category in this map. A repeated idCat replaces the earlier entry, so all its
        // products land in the one read last.
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            JSONObject objCategory = dataCategories.getJSONObject(key);

            // getInt and getDouble also accept numeric strings. getInt truncates a fractional
            // number, so 2.7 becomes 2.
            int idCat = objCategory.getInt("idCat"); // Extract category ID
            String nameCategory = objCategory.getString("name"); // Extract category name
            int positionCategory = objCategory.getInt("position"); // Extract category position
            // getBoolean also accepts the strings "true" and "false" in any letter case.
            boolean removedCategory = objCategory.getBoolean("removed"); // Extract removed status
            boolean hiddenCategory = objCategory.getBoolean("hidden"); // Extract hidden status
            boolean apply_discount_category = objCategory.getBoolean("apply_discount"); // Extract apply discount

            String colorCategory = null;
            String pathCategory = null;
            Object objColorCat = objCategory.get("color"); // Extract category color
            // org.json stores JSON null as JSONObject.NULL, whose text is "null", and this test
            // turns it into a Java null. The key itself must still exist, because get throws on a
            // missing key. A string value of "null" is also treated as absent.
            if (objColorCat != null && !objColorCat.toString().equals("null")) {
                colorCategory = objColorCat.toString(); // Assign color if not null
            }

            Object objPathCat = objCategory.get("path"); // Extract category image path
            if (objPathCat != null && !objPathCat.toString().equals("null")) {
                pathCategory = objPathCat.toString(); // Assign path if not null
            }

            CategoryInfo category = new CategoryInfo(idCat, nameCategory, positionCategory, colorCategory,
                    removedCategory, hiddenCategory, apply_discount_category, pathCategory);
            categories.put(idCat, category); // Put category into HashMap
        }

        // Iterate through product keys
        Iterator iterator1 = dataProducts.keys();
        while (iterator1.hasNext()) {
            String key = (String) iterator1.next();
            JSONObject objProduct = dataProducts.getJSONObject(key);

            int idCat = objProduct.getInt("idCat"); // Extract product category ID
            // The integer item id is kept as text and later becomes the product's web reference. A
            // non-integer idItem throws here.
            String idproduct = String.valueOf(objProduct.getInt("idItem")); // Extract product item ID

            ProductInfoExt product = new ProductInfoExt(); // Create ProductInfoExt object
            Object objBarCode = objProduct.get("bar_code"); // Extract product barcode
            if (objBarCode != null && !objBarCode.toString().equals("null")) {
                product.setCode(objBarCode.toString()); // Assign barcode if not null
            }
            product.setName(objProduct.getString("name")); // Extract product name
            product.setPriceSell(objProduct.getDouble("price")); // Extract product selling price
            product.setPriceBuy(objProduct.getDouble("purchase_price")); // Extract product purchase price
            product.setCategoryid(objProduct.getInt("idCat")); // Extract product category ID
            product.setRate_tax(objProduct.getDouble("tax")); // Extract product tax rate
            product.setRate_tax_emp(objProduct.getDouble("tax_emp")); // Extract tax rate for takeaway
            product.setRate_tax_lv(objProduct.getDouble("tax_lv")); // Extract tax rate for delivery

            Object objColor = objProduct.get("color"); // Extract product color
            if (objColor != null && !objColor.toString().equals("null")) {
                product.setColor(objColor.toString()); // Assign color if not null
            }

            product.setMenu(objProduct.getBoolean("is_menu")); // Extract if product is a menu item
            product.setPrepared(objProduct.getBoolean("cook")); // Extract if product is prepared
            product.setPrinterID(objProduct.getInt("printer")); // Extract product printer ID
            product.setPrinterLabel(objProduct.getInt("printerLabel")); // Extract product printer label ID
            product.setHasLabel(objProduct.getBoolean("label")); // Extract if product has label

            product.setLv(objProduct.getBoolean("available_delivery")); // Extract product availability for delivery
            product.setEmp(objProduct.getBoolean("available_takeaway")); // Extract product availability for takeaway
            product.setSp(objProduct.getBoolean("available_on_the_spot")); // Extract product availability on the spot
            product.setBar(objProduct.getBoolean("available_bar")); // Extract product availability in the bar
            product.setTerasse(objProduct.getBoolean("available_terasse")); // Extract product availability on the terrace
            product.setHappy_hour(objProduct.getBoolean("available_happy_hour")); // Extract product availability during happy hour
            product.setMany_size(objProduct.getBoolean("many_size")); // Extract if product has many sizes
            product.setDifferent_price(objProduct.getBoolean("different_price")); // Extract if product has different prices
            product.setOption_free(objProduct.getInt("option_free")); // Extract free options for the product
            product.setSpecial_option(objProduct.getBoolean("special_option")); // Extract if product has special options
            product.setAdditional_sale(objProduct.getBoolean("additional_sale")); // Extract additional sale flag
            product.setMoment_product(objProduct.getBoolean("moment_product")); // Extract moment product flag
            product.setRemoved(objProduct.getBoolean("removed")); // Extract if product is removed
            product.setHidden(objProduct.getBoolean("hidden")); // Extract if product is hidden
            product.setNumber_line(objProduct.getInt("number_line")); // Extract number of lines for product
            product.setNumber_column(objProduct.getInt("number_column")); // Extract number of columns for product
            product.setMax_line(objProduct.getInt("max_line")); // Extract maximum line for product
            product.setQuantity(objProduct.getDouble("quantity")); // Extract quantity for the product
            product.setPrice_sp(objProduct.getDouble("price_sp")); // Extract product selling price on the spot
            product.setPrice_emp(objProduct.getDouble("price_emp")); // Extract product selling price for takeaway
            product.setPrice_lv(objProduct.getDouble("price_lv")); // Extract product selling price for delivery
            product.setPrice_bar(objProduct.getDouble("price_bar")); // Extract product selling price for the bar
            product.setPrice_terasse(objProduct.getDouble("price_terasse")); // Extract product selling price for the terrace
            product.setPrice_happy_hour(objProduct.getDouble("price_happy")); // Extract product happy hour price
            product.setPrice_junior(objProduct.getDouble("price_junior")); // Extract product price for junior size
            product.setPrice_senior(objProduct.getDouble("price_senior")); // Extract product price for senior size
            product.setPrice_mega(objProduct.getDouble("price_mega")); // Extract product price for mega size
            product.setPrice_sp_junior(objProduct.getDouble("price_sp_junior"));
            product.setPrice_sp_senior(objProduct.getDouble("price_sp_senior"));
            product.setPrice_sp_mega(objProduct.getDouble("price_sp_mega"));
            product.setPrice_emp_junior(objProduct.getDouble("price_emp_junior"));
            product.setPrice_emp_senior(objProduct.getDouble("price_emp_senior"));
            product.setPrice_emp_mega(objProduct.getDouble("price_emp_mega"));
            product.setPrice_lv_junior(objProduct.getDouble("price_lv_junior"));
            product.setPrice_lv_senior(objProduct.getDouble("price_lv_senior"));
            product.setPrice_lv_mega(objProduct.getDouble("price_lv_mega"));
            product.setPrice_bar_junior(objProduct.getDouble("price_bar_junior"));
            product.setPrice_bar_senior(objProduct.getDouble("price_bar_senior"));
            product.setPrice_bar_mega(objProduct.getDouble("price_bar_mega"));
            product.setPrice_terasse_junior(objProduct.getDouble("price_terasse_junior"));
            product.setPrice_terasse_senior(objProduct.getDouble("price_terasse_senior"));
            product.setPrice_terasse_mega(objProduct.getDouble("price_terasse_mega"));
            product.setPrice_happy_junior(objProduct.getDouble("price_happy_junior"));
            product.setPrice_happy_senior(objProduct.getDouble("price_happy_senior"));
            product.setPrice_happy_mega(objProduct.getDouble("price_happy_mega"));
            product.setDisplayKitchen(objProduct.getInt("display_kitchen"));
            product.setApply_discount(objProduct.getBoolean("apply_discount"));

            Object objUnit = objProduct.get("unit"); // Extract product unit of measurement
            if (objUnit != null && !objUnit.toString().equals("null")) {
                product.setUnit(objUnit.toString()); // Assign unit if not null
            } else {
                // A product sent without a unit is counted by the piece.
                product.setUnit("piece"); // Default to piece if unit is null
            }

            product.setWeight(objProduct.getDouble("weight")); // Extract product weight

            Object objExtra_unit = objProduct.get("extra_unit"); // Extract product extra unit of measurement
            if (objExtra_unit != null && !objExtra_unit.toString().equals("null")) {
                product.setExtra_unit(objExtra_unit.toString()); // Assign extra unit if not null
            }

            product.setRef_web(idproduct); // Set reference ID for web product

            Object objPathProduct = objProduct.get("path"); // Extract product image path
            if (objPathProduct != null && !objPathProduct.toString().equals("null")) {
                product.setPath(objPathProduct.toString()); // Assign image path if not null
            }

            product.setOrder_item(objProduct.getInt("position")); // Extract product order item position
            product.setHidden_borne(objProduct.getBoolean("hidden_borne")); // Extract if product is hidden on the kiosk
            product.setSold_out(objProduct.getBoolean("sold_out")); // Extract if product is sold out

            // All four arrays are required even when empty, and a missing key throws.
            JSONArray productOptions = objProduct.getJSONArray("options");
            JSONArray productIngredients = objProduct.getJSONArray("ingredients");
            JSONArray productCartes = objProduct.getJSONArray("carte");
            JSONArray productSizes = objProduct.getJSONArray("sizes");

            // Ingredients arrive as bare integer ids, so only the id is set on each
            // SupplementItemInfo.
            for (int i = 0; i < productIngredients.length(); i++) { // Loop through each ingredient in the JSON array
                int idIngredient = productIngredients.getInt(i); // Get the ID of the ingredient at the current index

                product.getIngredients().add(new SupplementItemInfo(idIngredient)); // Create a new SupplementItemInfo with the ID and add to the ingredients list
            }
            for (int i = 0; i < productOptions.length(); i++) { // Loop through each option in the JSON array
                JSONObject objproductOption = productOptions.getJSONObject(i); // Get the supplement object at the current index

                int idSupplement = objproductOption.getInt("idSupplement"); // Get the supplement ID
                boolean free_able = objproductOption.getBoolean("free_able"); // Check if the option can be free
                boolean multiple_category = objproductOption.getBoolean("multiple_category"); // Get the multiple category flag

                product.getSupplements().add(new SupplementProduct(idSupplement, free_able, multiple_category)); // Create a new SupplementProduct with the ID, free status, and category status
            }
            // Carte memberships keep id, name and number_carte exactly as sent.
            for (int i = 0; i < productCartes.length(); i++) {
                JSONObject objproductCarte = productCartes.getJSONObject(i);
                int id_carte = objproductCarte.getInt("id_carte");
                String name_carte = objproductCarte.getString("name");
                int number_carte = objproductCarte.getInt("number_carte");

                product.getCartes().add(new CarteOrderInfo(id_carte, name_carte, number_carte));
            }

            // Sizes are appended in array order, and every listed price field is required on each
            // size.
            for (int i = 0; i < productSizes.length(); i++) {
                JSONObject objproductSize = productSizes.getJSONObject(i);
                ProductSizeInfo productSize = new ProductSizeInfo();
                productSize.setID(objproductSize.getInt("id_size")); // Extract product size ID
                productSize.setName(objproductSize.getString("name_size")); // Extract product size name
                productSize.setLabel_size(objproductSize.getString("label_size")); // Extract product size label
                productSize.setPrice(objproductSize.getDouble("price")); // Extract product size price
                productSize.setPrice_sp(objproductSize.getDouble("price_sp")); // Extract product size price on the spot
                productSize.setPrice_emp(objproductSize.getDouble("price_emp")); // Extract product size price for takeaway
                productSize.setPrice_lv(objproductSize.getDouble("price_lv")); // Extract product size price for delivery
                productSize.setPrice_bar(objproductSize.getDouble("price_bar")); // Extract product size price for the bar
                productSize.setPrice_terasse(objproductSize.getDouble("price_terasse")); // Extract product size price for the terrace
                productSize.setPrice_happy_hour(objproductSize.getDouble("price_happy_hour")); // Extract product size price for happy hour
                product.getListSizes().add(productSize); // Add product size to product size list
            }

            // Every product's idCat must name a category from the "categories" section. Otherwise
            // get returns null and this line throws NullPointerException.
            categories.get(idCat).getProducts().add(product); // Add product to category
        }

        // Iterate through option group keys
        Iterator iteratorOptions = dataOptions.keys();
        // Groups are appended in keys() order, which org.json does not promise to match the order
        // in the text. The "position" field carries the intended order.
        while (iteratorOptions.hasNext()) {
            String keyOptions = (String) iteratorOptions.next();
            JSONObject objGOption = dataOptions.getJSONObject(keyOptions);

            int idGOption = objGOption.getInt("id"); // Extract group option ID
            String nameGOption = objGOption.getString("name"); // Extract group option name
            boolean is_ingredient = objGOption.getBoolean("is_ingredient"); // Extract if group option is an ingredient
            boolean has_options = objGOption.getBoolean("has_options"); // Extract if group option has options
            int min_items = objGOption.getInt("min_items"); // Extract minimum number of items allowed
            int max_items = objGOption.getInt("max_items"); // Extract maximum number of items allowed
            int order_supplement = objGOption.getInt("position"); // Extract position of the supplement
            boolean removedSupp = objGOption.getBoolean("removed"); // Extract if the supplement is removed
            int number_click = objGOption.getInt("number_click"); // Extract number of clicks
            boolean multiple_category = objGOption.getBoolean("multiple_category"); // Extract multiple category flag

            String colorOption = null;
            Object objColorOption = objGOption.get("color"); // Extract option color
            if (objColorOption != null && !objColorOption.toString().equals("null")) {
                colorOption = objColorOption.toString(); // Assign color if not null
            }

            // Option items form an object keyed by item id rather than an array.
            JSONObject dataOptionItems = objGOption.getJSONObject("items");

            List<SupplementItemInfo> optionItems = new ArrayList();
            Iterator iteratorOptionItem = dataOptionItems.keys();
            while (iteratorOptionItem.hasNext()) {
                String keyOptionItem = (String) iteratorOptionItem.next();
                JSONObject objOptionItem = dataOptionItems.getJSONObject(keyOptionItem);

                String nameOptionItem = objOptionItem.getString("name");
                double priceOptionItem = objOptionItem.getDouble("price");
                double price_junior = objOptionItem.getDouble("price_junior");
                double price_senior = objOptionItem.getDouble("price_senior");
                double price_mega = objOptionItem.getDouble("price_mega");
                double price_size1 = objOptionItem.getDouble("price_size1");
                double price_size2 = objOptionItem.getDouble("price_size2");
                double price_size3 = objOptionItem.getDouble("price_size3");
                boolean removedSuppItem = objOptionItem.getBoolean("removed");
                int positionItem = objOptionItem.getInt("order_item");
                boolean many_size = objOptionItem.getBoolean("many_size");
                // The item id comes from the map key, not from a field. Every key must therefore
                // be a decimal integer, or Integer.parseInt throws NumberFormatException.
                int idOptionItem = Integer.parseInt(keyOptionItem);

                SupplementItemInfo optionItem = new SupplementItemInfo(idOptionItem, nameOptionItem, priceOptionItem, price_junior,
                        price_senior, price_mega, price_size1, price_size2, price_size3, positionItem, many_size, removedSuppItem);

                Object objPathOption = objOptionItem.get("path"); // Extract option item image path
                if (objPathOption != null && !objPathOption.toString().equals("null")) {
                    optionItem.setPath(objPathOption.toString()); // Assign path if not null
                }
                optionItem.setHidden_borne(objOptionItem.getBoolean("hidden_borne"));
                optionItems.add(optionItem);

            }

            SupplementInfo gOption = new SupplementInfo(idGOption, nameGOption, has_options, min_items, max_items, is_ingredient,
                    order_supplement, colorOption, number_click, multiple_category, optionItems, removedSupp);
            // "prepared" and "printer" are required on every group, even though the constructor
            // does not take them.
            gOption.setPrepared(objGOption.getBoolean("prepared")); // Set if the group option is prepared
            gOption.setPrinter(objGOption.getInt("printer")); // Set the printer ID for the group option

            Object objPathGOption = objGOption.get("path"); // Extract group option image path
            if (objPathGOption != null && !objPathGOption.toString().equals("null")) {
                gOption.setPath(objPathGOption.toString()); // Assign path if not null
            }

            options.add(gOption); // Add the group option to the options list
        }

        // Iterate through carte keys
        Iterator iteratorCartes = dataCartes.keys();
        while (iteratorCartes.hasNext()) {
            String keyCarte = (String) iteratorCartes.next();
            JSONObject objCarte = dataCartes.getJSONObject(keyCarte);

            int idCarte = objCarte.getInt("id");
            String nameCarte = objCarte.getString("name");
            // size_carte may be JSON null, which leaves the carte without a size.
            Object size = objCarte.get("size_carte");
            String sizecarte = null;
            if (size != null && !size.toString().equals("null")) {
                sizecarte = size.toString();
            }
            boolean removedCarte = objCarte.getBoolean("removed");

            CarteInfo carte = new CarteInfo(idCarte, nameCarte, sizecarte, removedCarte);

            // Carte items, like option items, are an object keyed by id. Only the fields inside
            // each entry are used.
            JSONObject dataCarteItems = objCarte.getJSONObject("items");

            Iterator iteratorCarteItem = dataCarteItems.keys();
            while (iteratorCarteItem.hasNext()) {
                String keyCarteItem = (String) iteratorCarteItem.next();
                JSONObject objCarteItem = dataCarteItems.getJSONObject(keyCarteItem);

                int id_carte = objCarteItem.getInt("id_carte");
                int id_item = objCarteItem.getInt("id_item");
                double price = objCarteItem.getDouble("price");

                // Each item's id_carte is taken as given rather than from the enclosing carte.
                carte.getCarteItems().add(new CarteItemInfo(id_carte, id_item, price));
            }
            cartes.add(carte);

        }

        // Iterate through printer keys
        Iterator iteratorPrinters = dataPrinters.keys();
        while (iteratorPrinters.hasNext()) {
            String keyCarte = (String) iteratorPrinters.next();
            JSONObject objPrinter = dataPrinters.getJSONObject(keyCarte);

            int idPrinter = objPrinter.getInt("idPrinter");
            String name = objPrinter.getString("name");
            String type = objPrinter.getString("type");
            String ip_address = null;
            // ip_address and type_printer may be null, while every other printer field is
            // required.
            Object objIp = objPrinter.get("ip_address");
            if (objIp != null && !objIp.toString().equals("null")) {
                ip_address = objIp.toString();
            }
            int width_ticket = objPrinter.getInt("width_ticket");
            int number_ticket = objPrinter.getInt("number_ticket");

            String type_printer = null;
            Object obj_ype_printer = objPrinter.get("type_printer");
            if (obj_ype_printer != null && !obj_ype_printer.toString().equals("null")) {
                type_printer = obj_ype_printer.toString();
            }

            PrinterInfo printer = new PrinterInfo(idPrinter, name, type, ip_address, width_ticket, number_ticket, type_printer);

            printers.add(printer);

        }

        // Every category lands in exactly one of the two maps. A single menu product moves it to
        // the menu map, and a category with no products counts as non-menu. For example, a
        // category with three products, one flagged is_menu, goes to categoriesMenu.
        for (CategoryInfo category : categories.values()) { // Loop through the values in the categories map.
            boolean isMenu = false; // Initialize a flag to check if any product in the category is a menu.
            for (ProductInfoExt product : category.getProducts()) { // Loop through the products in the current category.
                if (product.isMenu()) { // Check if the current product is a menu.
                    isMenu = true; // Set the flag to true if a menu product is found.
                    break; // Exit the loop as soon as a menu product is found.
                }
            }
            if (isMenu) { // Check if the flag indicates that there is at least one menu product.
                categoriesMenu.put(category.getID(), category); // Add the category to the categoriesMenu map.
            } else { // If no menu products are found in the category...
                categoriesNoMenu.put(category.getID(), category); // Add the category to the categoriesNoMenu map.
            }
        }

        // Callers read the result by index, so the slot order must stay as written.
        result[0] = categoriesNoMenu; // Add the first element to the result array: categories without menu.
        result[1] = categoriesMenu; // Add the second element to the result array: categories with menu.
        result[2] = options; // Add the third element to the result array: option groups.
        result[3] = cartes; // Add the fourth element to the result array: cartes.
        result[4] = printers; // Add the fifth element to the result array: printers information.

        return result; // Return the result array containing parsed data.
    }

}
