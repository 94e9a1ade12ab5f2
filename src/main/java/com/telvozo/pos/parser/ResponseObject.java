/*
 * Builds one nested JSON snapshot of the point-of-sale catalogue from lists the caller has already
 * loaded: printers, categories, products, option groups with their choices, cartes, and optionally
 * the business identity. getRootJson is a static method with no state that walks each list once.
 * It turns every element into a JSON object of its fields and files it in a per-section map keyed
 * by that element's own id. Sections refer to each other only through such ids: a product's idCat
 * names a category and its options name option groups, so readers resolve links by key lookup.
 * Each call builds entirely new objects.
 */
package com.telvozo.pos.parser;

import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import java.util.List;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * The class holds no state and its only member is static, so callers need no instance and separate
 * calls never affect each other.
 */
public class ResponseObject {
    /**
     * json-simple's JSONObject is a raw HashMap, so every put below is an unchecked call; this
     * keeps those warnings quiet for the whole builder.
     */
    @SuppressWarnings("unchecked")
    public static JSONObject getRootJson(
            List<PrinterInfo> printers,
            List<CategoryInfo> categories, List<ProductInfoExt> items, List<SupplementInfo> options,
            List<CarteInfo> cartes, List<CarteMenu> cartesMenu, MarqueNFC marque)
 {

        // root json
        JSONObject jsonRoot = new JSONObject();

        //Printer section Start
        JSONObject jsonAllPrinter = new JSONObject();
        // Declared once outside the loop but given a new object on every pass; reusing one object
        // would leave every printer key pointing at the same map, holding only the last printer's
        // values.
        JSONObject jsonPrinter;
        // The list is iterated directly, so a null list throws NullPointerException, while an
        // empty list leaves the printers section as an empty object.
        for( PrinterInfo printer: printers )
        {
            jsonPrinter = new JSONObject();
            jsonPrinter.put("idPrinter", printer.getId()); // [0] id
            jsonPrinter.put("name", printer.getName()); // [1] name
            jsonPrinter.put("type", printer.getType()); // [2] type
            jsonPrinter.put("ip_address", printer.getIp()); // [3] ip address
            jsonPrinter.put("width_ticket", printer.getWith()); // [4] width ticket
            jsonPrinter.put("number_ticket", printer.getNumber()); // [5] ticket number
            jsonPrinter.put("type_printer", printer.getTypePrinter()); // [6] printer type
            // The entry is keyed by whatever getId returns. Because the section is a HashMap, two
            // printers with the same id leave only the later one, and key order in the output does
            // not follow list order.
            jsonAllPrinter.put(printer.getId(),jsonPrinter);
        }
        //Printer section End

        //Category section Start
        JSONObject jsonAllCategories = new JSONObject();
        JSONObject jsonCategory;
        // Categories lose their list order once stored in the map, so consumers must sort by the
        // position field to recover display order.
        for( CategoryInfo categoryInfo: categories ) {
            jsonCategory = new JSONObject();
            jsonCategory.put("idCat", categoryInfo.getID()); // [0] categoryID
            jsonCategory.put("name", categoryInfo.getName()); // [1] categoryName
            jsonCategory.put("position", categoryInfo.getOrdercategory()); // [2] categoryPosition
            jsonCategory.put("removed", categoryInfo.isRemoved()); // [3] categoryRemoved
            jsonCategory.put("hidden", categoryInfo.isHidden()); // [4] CategoryHidden
            jsonCategory.put("color", categoryInfo.getColor()); // [5] CategoryColor
            jsonCategory.put("apply_discount", categoryInfo.isApply_discount()); // [6] apply Discount
            jsonCategory.put("path", categoryInfo.getPath()); // [7] Path
            // Products point back here through their idCat value, written from getCategoryid, so
            // lookups only work where that value equals this key.
            jsonAllCategories.put(categoryInfo.getID(), jsonCategory);
        }
        //Category section End

        //Item section Start
        JSONObject jsonAllItems = new JSONObject();
        JSONObject jsonItem = null;
        // Each product becomes one entry: flat fields first, then four nested collections built
        // below for ingredient ids, size variants, linked option groups and carte memberships.
        for( ProductInfoExt item: items ) {
            jsonItem = new JSONObject();
            jsonItem.put("idItem", item.getID()); // [0] id
            jsonItem.put("bar_code", item.getCode()); // [1] code
            jsonItem.put("idCat", item.getCategoryid()); // [2] category id
            jsonItem.put("position", item.getOrder_item()); // [3] position
            jsonItem.put("name", item.getName()); // [4] nom
            jsonItem.put("price", item.getPriceSell()); // [5] price
            jsonItem.put("purchase_price", item.getPriceBuy()); // [6] price buy
            jsonItem.put("tax", item.getRate_tax()); // [7] tax
            jsonItem.put("cook", item.isPrepared()); // [8] is cooked
            jsonItem.put("available_takeaway", item.getEmp()); // [9] emporte
            jsonItem.put("available_on_the_spot", item.getSp()); // [10] sur place
            jsonItem.put("available_delivery", item.getLv()); // [11] livraison
            jsonItem.put("available_bar", item.getBar()); // [12] bar
            jsonItem.put("available_terasse", item.getTerasse()); // [13] terasse
            jsonItem.put("available_happy_hour", item.getHappy_hour()); // [14] happy hour
            jsonItem.put("is_menu", item.isMenu()); // [15] is_menu
            // Every per-channel price and every per-size price grid is written as its own flat
            // field whatever price_type holds, so choosing which price applies is left to the
            // consumer.
            jsonItem.put("price_type", item.getPrice_type()); // [16] price type
            jsonItem.put("price_sp", item.getPrice_sp()); // [17] price sur place
            jsonItem.put("price_emp", item.getPrice_emp()); // [18] price emporte
            jsonItem.put("price_lv", item.getPrice_lv()); // [19] price livraison
            jsonItem.put("price_bar", item.getPrice_bar()); // [20] price bar
            jsonItem.put("price_terasse", item.getPrice_terasse()); // [21] price terasse
            jsonItem.put("price_happy", item.getPrice_happy_hour()); // [22] price happy hour
            jsonItem.put("price_junior", item.getPrice_junior()); // [23] price jr
            jsonItem.put("price_senior", item.getPrice_senior()); // [24] price sr
            jsonItem.put("price_mega", item.getPrice_mega()); // [25] price mg
            jsonItem.put("price_sp_junior", item.getPrice_sp_junior()); // [26] sp junior
            jsonItem.put("price_sp_senior", item.getPrice_sp_senior()); // [27] sp senior
            jsonItem.put("price_sp_mega", item.getPrice_sp_mega()); // [28] sp mega
            jsonItem.put("price_emp_junior", item.getPrice_emp_junior()); // [29] emp junior
            jsonItem.put("price_emp_senior", item.getPrice_emp_senior()); // [30] emp senior
            jsonItem.put("price_emp_mega", item.getPrice_emp_mega()); // [31] emp mega
            jsonItem.put("price_lv_junior", item.getPrice_lv_junior()); // [32] lv junior
            jsonItem.put("price_lv_senior", item.getPrice_lv_senior()); // [33] lv senior
            jsonItem.put("price_lv_mega", item.getPrice_lv_mega()); // [34] lv mega
            jsonItem.put("price_bar_junior", item.getPrice_bar_junior()); // [35] bar junior
            jsonItem.put("price_bar_senior", item.getPrice_bar_senior()); // [36] bar senior
            jsonItem.put("price_bar_mega", item.getPrice_bar_mega()); // [37] bar mega
            jsonItem.put("price_terasse_junior", item.getPrice_terasse_junior()); // [38] terasse junior
            jsonItem.put("price_terasse_senior", item.getPrice_terasse_senior()); // [39] terasse senior
            jsonItem.put("price_terasse_mega", item.getPrice_terasse_mega()); // [40] terasse mega
            jsonItem.put("price_happy_junior", item.getPrice_happy_junior()); // [41] happy junior
            jsonItem.put("price_happy_senior", item.getPrice_happy_senior()); // [42] happy senior
            jsonItem.put("price_happy_mega", item.getPrice_happy_mega()); // [43] happy mega
            jsonItem.put("removed", item.isRemoved()); // [44] product removed
            jsonItem.put("hidden", item.isHidden()); // [45] product is hidden
            jsonItem.put("printer", item.getPrinterID()); // [46] printer ID
            jsonItem.put("many_size", item.isMany_size()); // [47] many size
            jsonItem.put("different_price", item.isDifferent_price()); // [48] different price
            jsonItem.put("color", item.getColor()); // [49] color
            jsonItem.put("tax_emp", item.getRate_tax_emp()); // [50] tax emp
            jsonItem.put("tax_lv", item.getRate_tax_lv()); // [51] tax lv
            jsonItem.put("label", item.isHasLabel()); // [52] has label
            jsonItem.put("printerLabel", item.getPrinterLabel()); // [53] printer label
            jsonItem.put("option_free", item.getOption_free()); // [54] option free
            jsonItem.put("special_option", item.isSpecial_option()); // [55] has special option
            jsonItem.put("number_line", item.getNumber_line()); // [56] number of lines
            jsonItem.put("number_column", item.getNumber_column()); // [57] number of column
            jsonItem.put("max_line", item.getMax_line()); // [58] max line menu
            jsonItem.put("additional_sale", item.isAdditional_sale()); // [59] additional sale
            jsonItem.put("moment_product", item.isMoment_product()); // [60] moment product
            jsonItem.put("quantity", item.getQuantity()); // [61] quantity
            jsonItem.put("unit", item.getUnit()); // [62] product unit
            jsonItem.put("weight", item.getWeight()); // [63] weight product
            jsonItem.put("extra_unit", item.getExtra_unit()); // [64] extra unit product
            jsonItem.put("apply_discount", item.isApply_discount()); // [65] apply discount
            jsonItem.put("display_kitchen", item.getDisplayKitchen()); // [66] display kitchen
            jsonItem.put("path", item.getPath()); // [67] path
            jsonItem.put("hidden_borne", item.isHidden_borne()); // [68] hidden on borne
            jsonItem.put("sold_out", item.isSold_out()); // [69] sold out
            // Ingredients are reduced to ids only; their names and prices sit in the options
            // section, inside each group's items map, which is keyed by the same
            // SupplementItemInfo.getiD values.
            JSONArray jsonAllIngredientsProduct = new JSONArray();
            for( SupplementItemInfo ingredient: item.getIngredients() )
            {
                // This JSONArray is org.json's, whose put appends, so ingredient ids keep list
                // order and repeated ids are kept rather than merged.
                jsonAllIngredientsProduct.put(ingredient.getiD());
            }

            JSONArray jsonAllSizeProduct = new JSONArray();
            JSONObject jsonSizeProduct;
            // Sizes form an array, unlike the id-keyed sections, so they keep the order of
            // getListSizes; a product without sizes gets an empty array.
            for( ProductSizeInfo sizeProduct: item.getListSizes() )
            {
                jsonSizeProduct = new JSONObject();
                jsonSizeProduct.put("id_size", sizeProduct.getID()); // [0] id size
                jsonSizeProduct.put("name_size", sizeProduct.getName()); // [1] name size
                jsonSizeProduct.put("label_size", sizeProduct.getLabel_size()); // [2] label size
                jsonSizeProduct.put("price", sizeProduct.getPrice()); // [3] price
                jsonSizeProduct.put("price_sp", sizeProduct.getPrice_sp()); // [4] price sp
                jsonSizeProduct.put("price_emp", sizeProduct.getPrice_emp()); // [5] price emp
                jsonSizeProduct.put("price_lv", sizeProduct.getPrice_lv()); // [6] price lv
                jsonSizeProduct.put("price_bar", sizeProduct.getPrice_bar()); // [7] price bar
                jsonSizeProduct.put("price_terasse", sizeProduct.getPrice_terasse()); // [8] price terasse
                jsonSizeProduct.put("price_happy_hour", sizeProduct.getPrice_happy_hour()); // [9] price happy hour
                jsonAllSizeProduct.put(jsonSizeProduct);
            }

            JSONArray jsonAllSupplementsProduct = new JSONArray();
            JSONObject jsonSupplementItem;
            // Only the link to an option group and two per-product flags are written here; the
            // group's full definition, with its choices and limits, is read from the options
            // section.
            for( SupplementProduct supplement: item.getSupplements() )
            {
                jsonSupplementItem = new JSONObject();
                jsonSupplementItem.put("idSupplement", supplement.getiD()); // [0] supplement id
                jsonSupplementItem.put("free_able", supplement.isFree_able()); // [1] is free able
                jsonSupplementItem.put("multiple_category", supplement.isMultiple_category()); // [2] multiple category
                jsonAllSupplementsProduct.put(jsonSupplementItem);
            }

            JSONArray jsonAllCarteProduct = new JSONArray();
            JSONObject jsonCarteProduct;
            // Carte membership is listed here per product and again per carte in the carte
            // section, under items keyed by product id, so the same link can be followed from
            // either side.
            for( CarteOrderInfo carteProduct: item.getCartes() )
            {
                jsonCarteProduct = new JSONObject();
                jsonCarteProduct.put("id_carte", carteProduct.getId()); // [0] carte id
                jsonCarteProduct.put("name", carteProduct.getName()); // [1] carte name
                jsonCarteProduct.put("number_carte", carteProduct.getNumber_carte()); // [2] carte number
                jsonAllCarteProduct.put(jsonCarteProduct);
            }
            // The four nested collections are attached only after all of them are built; none of
            // the flat keys above uses these four names, so nothing is overwritten.
            jsonItem.put("ingredients",jsonAllIngredientsProduct);
            jsonItem.put("options",jsonAllSupplementsProduct);
            jsonItem.put("carte",jsonAllCarteProduct);
            jsonItem.put("sizes",jsonAllSizeProduct);

            // As in the other sections, a repeated product id replaces the earlier product entry,
            // together with its nested collections.
            jsonAllItems.put(item.getID(),jsonItem);
        }
        //Item section End

        //Option section Start
        JSONObject jsonAllSupplements = new JSONObject();
        JSONObject jsonOption = null;
        // Each option group keeps its choices in a nested object keyed by choice id rather than in
        // an array, so choice order is carried only by order_item.
        for( SupplementInfo option: options ) {
            jsonOption = new JSONObject();
            jsonOption.put("id", option.getiD()); // [0] supplement id
            jsonOption.put("name", option.getName()); // [1] supplement name
            jsonOption.put("has_options", option.getHas_options()); // [2] has options
            // The JSON keys min_items and max_items differ from the getter names getMin_options
            // and getMax_options, so consumers must read these keys.
            jsonOption.put("min_items", option.getMin_options()); // [3] min item
            jsonOption.put("max_items", option.getMax_options()); // [4] max item
            jsonOption.put("is_ingredient", option.getIs_ingredient()); // [5] is Ingredient
            jsonOption.put("position", option.getOrderSupplement()); // [6] supplement position
            jsonOption.put("removed", option.isRemoved()); // [7] is removed
            jsonOption.put("color", option.getColor()); // [8] supplement color
            jsonOption.put("number_click", option.getNumber_click()); // [9] number of click
            jsonOption.put("multiple_category", option.isMultiple_category()); // [10] is multiple category
            jsonOption.put("path", option.getPath()); // [11] path
            jsonOption.put("prepared", option.isPrepared()); // [12] is prepared
            jsonOption.put("printer", option.getPrinter()); // [13] printer

            JSONObject jsonOptionItems = new JSONObject();
            JSONObject jsonOptionItem = null;
            for( SupplementItemInfo item: option.getItems() ) {
                jsonOptionItem = new JSONObject();
                jsonOptionItem.put("name", item.getName()); // [0] item name
                jsonOptionItem.put("price", item.getPrice()); // [1] price
                jsonOptionItem.put("price_junior", item.getPrice_junior()); // [2] price jr
                jsonOptionItem.put("price_senior", item.getPrice_senior()); // [3] price sr
                jsonOptionItem.put("price_mega", item.getPrice_mega()); // [4] price mg
                // The three size prices are written beside the junior, senior and mega prices with
                // no link between the two sets; the consumer decides which set applies.
                jsonOptionItem.put("price_size1", item.getPrice_size1()); // [5] size1
                jsonOptionItem.put("price_size2", item.getPrice_size2()); // [6] size2
                jsonOptionItem.put("price_size3", item.getPrice_size3()); // [7] size3
                jsonOptionItem.put("removed", item.isRemoved()); // [8] is removed
                jsonOptionItem.put("order_item", item.getOrderItem()); // [9] order_item
                jsonOptionItem.put("many_size", item.isMany_size()); // [10] many_size
                jsonOptionItem.put("path", item.getPath()); // [11] path
                jsonOptionItem.put("hidden_borne", item.isHidden_borne()); // [12] hidden on borne
                jsonOptionItems.put(item.getiD(), jsonOptionItem);
            }
            jsonOption.put("items", jsonOptionItems);
            jsonAllSupplements.put(option.getiD(), jsonOption);
        }
        //Option section End

        //Carte section Start
        JSONObject jsonAllCartes = new JSONObject();
        JSONObject jsonCarte = null;
        // Each carte carries its price list as an object keyed by product id, and the carte id is
        // repeated inside every entry of that list.
        for( CarteInfo carte: cartes ) {
            jsonCarte = new JSONObject();
            jsonCarte.put("id", carte.getId()); // [0] carte id
            jsonCarte.put("name", carte.getName()); // [1] carte name
            jsonCarte.put("size_carte", carte.getSizeCarte()); // [2] size_card
            jsonCarte.put("removed", carte.isRemoved()); // [3] carte removed

            JSONObject jsonCarteItems = new JSONObject();
            JSONObject jsonCarteItem = null;
            for( CarteItemInfo item: carte.getCarteItems() ) {
                jsonCarteItem = new JSONObject();
                jsonCarteItem.put("id_carte", item.getId_carte()); // [0] carte id
                jsonCarteItem.put("id_item", item.getId_item()); // [1] id item of product
                jsonCarteItem.put("price", item.getPrice()); // [2] price of item
                // Because entries are keyed by product id, a product can appear only once per
                // carte; a second line for the same product replaces the first one and its price.
                jsonCarteItems.put(item.getId_item(), jsonCarteItem);
            }
            jsonCarte.put("items", jsonCarteItems);
            jsonAllCartes.put(carte.getId(), jsonCarte);
        }
        //Carte section End

        //marque section Start
        JSONObject jsonMarque = new JSONObject();
        // With no business identity supplied, the root gets no marque key at all rather than an
        // empty object, so readers must check that the key is present.
        if( marque != null ) {
            jsonMarque.put("siret", marque.getSiret()); // [0] siret
            jsonMarque.put("tva_intra", marque.getIntraTVA()); // [1] IntraTVA
            jsonMarque.put("code_naf", marque.getCodeNAF()); // [2] CodeNAF
            jsonMarque.put("company", marque.getCompany()); // [3] Company
            jsonMarque.put("address", marque.getAdresse1()); // [4] Address
            jsonMarque.put("zip_code", marque.getZipCode()); // [5] ZipCode
            jsonMarque.put("city", marque.getCity()); // [6] City
            jsonMarque.put("country", marque.getCountry()); // [7] Country
            jsonRoot.put("marque", jsonMarque);
        }
        //marque section end

        jsonRoot.put("categories", jsonAllCategories);
        jsonRoot.put("items", jsonAllItems);
        jsonRoot.put("options", jsonAllSupplements);
        jsonRoot.put("cartes", jsonAllCartes);
        jsonRoot.put("printers", jsonAllPrinter);

        // The returned map is mutable and shared with no one else, so callers may add further keys
        // before serializing it.
        return jsonRoot;
    }
}
