/*
 * Reads and writes the POS catalogue: products, categories, supplements, cartes and COURSES rows,
 * on top of DataLogicSales. The constructor builds reusable SELECT prefixes. Each lookup appends
 * its own WHERE clause and binds its parameters through PreparedSentence, using a serializer for
 * one integer, one string or several values. Product import goes through
 * addOrUpdateProductIfExist, which searches by name or code and then either inserts using
 * generated keys or updates the matched row. Course rows move through insert, update, validation
 * and soft-delete steps, and the course reads skip removed rows.
 */
package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

public class DataLogicProduct extends DataLogicSales {

    /**
     * Each of these four strings holds a SELECT prefix that ends with a table alias and a space.
     * The constructor builds them once, and the query methods extend them with a WHERE clause.
     */
    protected String requestProducts;
    protected String requestSuppItem;
    protected String requestCategory;
    protected String requestCourse;

    /**
     * Only assembles SQL text; no query runs here. AppLocal.SQLFunction is read at construction
     * time, so later changes to it do not reach these prefixes.
     */
    public DataLogicProduct() throws SQLException {
        // Category prefix; getCategoryInfoByName appends " WHERE ..." to it. order_category is
        // passed through AppLocal.SQLFunction with 0 as the fallback argument.
        requestCategory = "SELECT DISTINCT C.ID, "
                + "C.NAME, "
                + "C.path, "
                + "C.TEXTTIP, C.CATSHOWNAME, C.color, " + AppLocal.SQLFunction + "(C.order_category, 0) as order_category, C.REF_WEB, C.removed, C.hidden, C.TAXEMP, C.TAXLV, C.TAXSP, C.APPLY_DISCOUNT FROM CATEGORIES C ";
        
        // Course prefix, read by Course.getSerializerRead in getCourseByDate and getCourses. Both
        // add REMOVED = 0, so rows soft-deleted by deleteCource do not show up.
        requestCourse = "SELECT C.ID, C.PRODUCT, C.UNITS, C.PRICE, C.VALID, C.CREATED, C.DATE_VALIDATION, C.USER_OPERATOR FROM COURSES C ";

        // Supplement item prefix, used by getSuppelementById with no removed or hidden filter, so
        // a removed item can still be loaded by id.
        requestSuppItem = "SELECT S.id, "
                + "S.name, "
                + "S.price, "
                + "S.price2, "
                + "S.price3, "
                + "S.price_junior, "
                + "S.price_senior, "
                + "S.price_mega, "
                + "S.id_supplement, "
                + "S.many_size, "
                + "S.path, "
                + "S.price_size1, "
                + "S.price_size2, "
                + "S.price_size3, "
                + "S.REF_WEB, "
                + "S.removed, "
                + "S.order_item, "
                + "S.HIDDEN_BORNE "
                + "FROM SUPPLEMENT_ITEM S ";

        // Product prefix. The nullable printer, TAXEMP, TAXLV, printerLabel and display_kitchen
        // columns go through AppLocal.SQLFunction with a fallback argument: -1 for the printer and
        // display columns, '001' for the tax columns. getProductPlatById repeats this column list
        // one for one except for the fifth column, which lets both share
        // ProductInfoExt.getSerializerRead.
        requestProducts = "SELECT P.ID, "
                + "P.CODE, "
                + "P.NAME, "
                + "P.PRICEBUY, "
                + "P.PRICESELL, "
                + "P.CATEGORY, "
                + "P.TAXCAT, "
                + "P.path, "
                + "P.order_item, "
                + "P.price_type, "
                + "P.sp, "
                + "P.emp, "
                + "P.lv, "
                + "P.price_sp,"
                + "P.price_emp,"
                + "P.price_lv,"
                + "P.price_junior,"
                + "P.price_senior,"
                + "P.price_mega,"
                + "P.price_sp_junior,"
                + "P.price_sp_senior,"
                + "P.price_sp_mega,"
                + "P.price_emp_junior,"
                + "P.price_emp_senior,"
                + "P.price_emp_mega,"
                + "P.price_lv_junior,"
                + "P.price_lv_senior,"
                + "P.price_lv_mega,"
                + "P.menu, "
                + "P.ATTRIBUTES, "
                + "P.prepared, "
                + AppLocal.SQLFunction + "(P.printer, -1) as printer, "
                + "P.many_size, "
                + "P.different_price, "
                + "P.color, "
                + AppLocal.SQLFunction + "(P.TAXEMP, '001') as TAXEMP, "
                + AppLocal.SQLFunction + "(P.TAXLV, '001') as TAXLV, "
                + "P.label, "
                + AppLocal.SQLFunction + "(P.printerLabel, -1) as printerLabel, "
                + "P.bar, "
                + "P.terasse, "
                + "P.happy_hour, "
                + "P.price_bar, "
                + "P.price_terasse, "
                + "P.price_happy, "
                + "P.price_bar_junior, "
                + "P.price_bar_senior, "
                + "P.price_bar_mega, "
                + "P.price_terasse_junior, "
                + "P.price_terasse_senior, "
                + "P.price_terasse_mega, "
                + "P.price_happy_junior, "
                + "P.price_happy_senior, "
                + "P.price_happy_mega, "
                + "P.option_free, "
                + "P.special_option, "
                + "P.number_line, "
                + "P.number_column, "
                + "P.max_line, "
                + "P.additional_sale, "
                + "P.moment_product, "
                + "P.quantity, "
                + "P.REF_WEB, "
                + "P.removed, "
                + "P.hidden, "
                + "P.unit, "
                + "P.weight, "
                + "P.extra_unit ,"
                + AppLocal.SQLFunction + "(P.display_kitchen, -1) as display_kitchen, "
                + "P.APPLY_DISCOUNT, "
                + "P.PRINTER_KITCHEN, "
                + "P.HIDDEN_BORNE, "
                + "P.SOLD_OUT "
                + "FROM PRODUCTS P ";

    }

    @Override
    public SupplementItemInfo getSuppelementById(int id_supplement) throws BasicException {
        // Single-row lookup. SerializerWriteInteger binds the one placeholder to id_supplement.
        return (SupplementItemInfo) new PreparedSentence(s, requestSuppItem
                + "WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).find(id_supplement);

    }

    /**
     * Only visible products qualify: a row whose removed or hidden value is not 0 is not returned,
     * even when its ID matches.
     */
    public ProductInfoExt getProductInfo(int id_product) throws BasicException {
        ProductInfoExt product = (ProductInfoExt) new PreparedSentence(s, requestProducts
                + "WHERE P.removed = 0 AND P.hidden = 0 AND P.ID = ? ", SerializerWriteInteger.INSTANCE, ProductInfoExt.getSerializerRead()).find(id_product);
        return product;
    }

    public final SupplementProduct getSupplementByID(int idSupplement) throws BasicException {
        // The inner join with ITEM_SUPPLEMENTS means a supplement with no link row yields nothing.
        // free_able and separate come from the link row, not from SUPPLEMENT.
        return (SupplementProduct) new PreparedSentence(s, "SELECT S.id, "
                + "S.name, "
                + "S.has_options, "
                + "S.min_options, "
                + "S.max_options, "
                + "S.is_ingredient, "
                + "S.is_bold, "
                + "S.color, "
                + "S.number_click, "
                + "S.path, "
                + "S.order_name, I.free_able, "
                + "I.separate, "
                + "S.multiple_category, "
                + "S.display_free, "
                + AppLocal.SQLFunction + "(S.printer, -1) as printer "
                + "FROM SUPPLEMENT S "
                + "JOIN ITEM_SUPPLEMENTS I ON S.id = I.id_supplement "
                + "WHERE S.id = ? ", SerializerWriteInteger.INSTANCE, SupplementProduct.getSerializerRead()).find(idSupplement);
    }

    public CarteInfo getCarteById(int id_carte) throws BasicException {
        // The removed column is returned rather than filtered, so a removed carte is still found
        // by id.
        return (CarteInfo) new PreparedSentence(s, "SELECT id, name, sizeCarte, removed FROM CARTE "
                + " WHERE "
                + " id = ? ", SerializerWriteInteger.INSTANCE, CarteInfo.getSerializerRead()).find(id_carte);

    }

    // The sell price is taken from the carte item instead of the product
    public ProductInfoExt getProductPlatById(final int id_carte, final int id_item) throws BasicException {
        // The fifth selected column is C.price, where requestProducts has P.PRICESELL. Since the
        // columns otherwise line up and the same reader is used, the carte price arrives where the
        // sell price normally sits. The JOIN keeps only products listed in the given carte.
        return (ProductInfoExt) new PreparedSentence(s, "SELECT P.ID, "
                + "P.CODE, "
                + "P.NAME, "
                + "P.PRICEBUY, "
                + "C.price, "
                + "P.CATEGORY, "
                + "P.TAXCAT, "
                + "P.path, "
                + "P.order_item, "
                + "P.price_type, "
                + "P.sp, "
                + "P.emp, "
                + "P.lv, "
                + "P.price_sp,"
                + "P.price_emp,"
                + "P.price_lv,"
                + "P.price_junior,"
                + "P.price_senior,"
                + "P.price_mega,"
                + "P.price_sp_junior,"
                + "P.price_sp_senior,"
                + "P.price_sp_mega,"
                + "P.price_emp_junior,"
                + "P.price_emp_senior,"
                + "P.price_emp_mega,"
                + "P.price_lv_junior,"
                + "P.price_lv_senior,"
                + "P.price_lv_mega,"
                + "P.menu, "
                + "P.ATTRIBUTES, "
                + "P.prepared, "
                + AppLocal.SQLFunction + "(P.printer, -1) as printer, "
                + "P.many_size, "
                + "P.different_price, "
                + "P.color, "
                + AppLocal.SQLFunction + "(P.TAXEMP, '001') as TAXEMP, "
                + AppLocal.SQLFunction + "(P.TAXLV, '001') as TAXLV, "
                + "P.label, "
                + AppLocal.SQLFunction + "(P.printerLabel, -1) as printerLabel, "
                + "P.bar, "
                + "P.terasse, "
                + "P.happy_hour, "
                + "P.price_bar, "
                + "P.price_terasse, "
                + "P.price_happy, "
                + "P.price_bar_junior, "
                + "P.price_bar_senior, "
                + "P.price_bar_mega, "
                + "P.price_terasse_junior, "
                + "P.price_terasse_senior, "
                + "P.price_terasse_mega, "
                + "P.price_happy_junior, "
                + "P.price_happy_senior, "
                + "P.price_happy_mega, "
                + "P.option_free, "
                + "P.special_option, "
                + "P.number_line, "
                + "P.number_column, "
                + "P.max_line, "
                + "P.additional_sale, "
                + "P.moment_product, "
                + "P.quantity, "
                + "P.REF_WEB, "
                + "P.removed, "
                + "P.hidden, "
                + "P.unit, "
                + "P.weight, "
                + "P.extra_unit ,"
                + AppLocal.SQLFunction + "(P.display_kitchen, -1) as display_kitchen, "
                + "P.APPLY_DISCOUNT, "
                + "P.PRINTER_KITCHEN, "
                + "P.HIDDEN_BORNE, "
                + "P.SOLD_OUT "
                + "FROM PRODUCTS P "
                + "JOIN CARTE_ITEM C ON  P.ID = C.id_item "
                + "WHERE P.ID = ? AND C.id_carte = ?  ", SerializerWriteParams.INSTANCE,
                ProductInfoExt.getSerializerRead()).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        // Binding follows the placeholder order, not the argument order: P.ID = ?
                        // comes first and takes id_item, and C.id_carte = ? comes second and takes
                        // id_carte.
                        setInt(1, id_item);
                        setInt(2, id_carte);
                    }
                });
    }

    public final CategoryInfo getCategoryInfoByName(String name) throws BasicException {
        // Matching is case-insensitive: the argument is upper-cased in Java and the column with
        // UPPER in SQL. Because LIKE is used, % or _ inside name act as wildcards. Only categories
        // with REMOVED = 0 qualify, and a null name throws NullPointerException before any query.
        return (CategoryInfo) new PreparedSentence(s, requestCategory
                + " WHERE UPPER(C.NAME) LIKE ? and C.REMOVED=0 ", SerializerWriteString.INSTANCE, CategoryInfo.getSerializerRead()).find(
                        name.toUpperCase());

    }

    @Override
    public CategoryInfo addCategory(CategoryInfo category) throws BasicException, SQLException {
        // Only NAME is written, so every other category column takes its database default.
        String SQL = "INSERT INTO CATEGORIES (NAME) VALUES (?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, category.getName());

        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();
        // -1 remains the ID set on the category when the driver returns no generated key.
        int idCategory = -1;
        if (rs.next()) {
            idCategory = rs.getInt(1);
        }
        category.setID(idCategory);
        return category;
    }

    public final ProductInfoExt addProductLessParams(ProductInfoExt product) throws BasicException, SQLException {
        String SQL = "INSERT INTO PRODUCTS (CODE, NAME, PRICEBUY, PRICESELL, CATEGORY, TAXCAT, quantity,lv,sp,emp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        // Code and name are trimmed before storage, so a null code or name throws
        // NullPointerException here.
        pstmt.setString(1, product.getCode().trim());
        pstmt.setString(2, product.getName().trim());
        pstmt.setDouble(3, product.getPriceBuy());
        pstmt.setDouble(4, product.getPriceSell());
        pstmt.setInt(5, product.getCategoryid());
        pstmt.setString(6, product.getTaxcategoryid());
        pstmt.setDouble(7, product.getQuantity());
        // The lv, sp and emp flags are always true for products created this way, and
        // updateProductLessPrams never changes them later.
        pstmt.setBoolean(8, true);
        pstmt.setBoolean(9, true);
        pstmt.setBoolean(10, true);
        pstmt.executeUpdate();
        // The generated key goes into the inherited id_Product field first and is then copied onto
        // the product object.
        ResultSet rs = pstmt.getGeneratedKeys();
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            id_Product = last_inserted_id;
        }
        // Result set and statement are opened directly on the connection rather than through
        // PreparedSentence, so they are closed here explicitly.
        rs.close();
        pstmt.close();
        product.setID(id_Product);
        return product;
    }

    public final ProductInfoExt getProductInfoByName(String name) throws BasicException {
        // Uses plain equality on NAME with no trimming or upper-casing, unlike
        // getProductInfoByNameOrCode; removed and hidden rows are excluded.
        return (ProductInfoExt) new PreparedSentence(s, requestProducts
                + "WHERE P.removed = 0 AND P.hidden = 0 AND P.NAME = ? ", SerializerWriteString.INSTANCE, ProductInfoExt.getSerializerRead()).find(name);
    }

    public ProductInfoExt getProductInfoByNameOrCode(final String name, final String code) throws BasicException {
        // Finds a visible product whose name matches through LIKE with UPPER on both sides, or
        // whose code is equal. Both inputs are trimmed, so null for either throws
        // NullPointerException. There is no ORDER BY, so when several rows match, the database
        // decides which comes first.
        List<ProductInfoExt> list = (List<ProductInfoExt>) new PreparedSentence(s, requestProducts
                + "WHERE P.removed = 0 AND P.hidden = 0 AND ( UPPER(P.NAME) like UPPER(?) OR P.CODE = ? )", SerializerWriteParams.INSTANCE, ProductInfoExt.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, name.trim());
                        setString(2, code.trim());

                    }
                });
        // A null or empty list gives null, which addOrUpdateProductIfExist takes as the signal to
        // insert.
        if (list != null && !list.isEmpty()) {
            return (ProductInfoExt) list.get(0);
        }
        return null;
    }

    /**
     * A match on either field wins. For example, an incoming product whose code already exists
     * under another name updates that row and renames it to the incoming name.
     */
    public ProductInfoExt addOrUpdateProductIfExist(ProductInfoExt product) throws BasicException, SQLException {
        ProductInfoExt productDb = getProductInfoByNameOrCode(product.getName(), product.getCode());
        if (null == productDb) {
            return addProductLessParams(product);
        } else {
            // The stored ID has to be copied onto the incoming object because
            // updateProductLessPrams selects the row by product.getID().
            product.setID(productDb.getID());
            return updateProductLessPrams(product);
        }

    }

    public ProductInfoExt updateProductLessPrams(final ProductInfoExt product) throws BasicException {
        // Overwrites name, code, both prices, category, tax category and quantity on the row whose
        // ID matches. Other columns, such as lv, sp, emp and the price variants, stay unchanged.
        // The same object passed in is returned.
        new PreparedSentence(s, "UPDATE PRODUCTS SET name = ? "
                + ", code = ? "
                + ", PRICEBUY =?"
                + ", PRICESELL  =?"
                + ", CATEGORY  =?"
                + ", TAXCAT =?"
                + ", quantity =? "
                + " WHERE ID = ? ", SerializerWriteParams.INSTANCE
        ).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, product.getName().trim());
                setString(2, product.getCode().trim());
                setDouble(3, product.getPriceBuy());
                setDouble(4, product.getPriceSell());
                setInt(5, product.getCategoryid());
                setString(6, product.getTaxCategoryID());
                setDouble(7, product.getQuantity());
                setInt(8, product.getID());
            }

        });
        return product;
    }
    
    public void addCource(final Course course) throws BasicException{
        // The price decides validity at creation. A non-zero price inserts the row as valid, with
        // the current time as DATE_VALIDATION. A zero price leaves out VALID and DATE_VALIDATION,
        // so they take database defaults until updateCource or validCource sets them. getCourses
        // returns only rows with VALID = 1.
        if(course.getPrice() != 0){
            new PreparedSentence(s, "INSERT INTO COURSES (PRODUCT, UNITS, PRICE, VALID, DATE_VALIDATION, USER_OPERATOR) VALUES (?, ?, ?, ?, ?, ?)", 
                    SerializerWriteParams.INSTANCE).exec(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, course.getProduct());
                        setDouble(2, course.getUnit());
                        setDouble(3, course.getPrice());
                        setBoolean(4, Boolean.TRUE);
                        setTimestamp(5, new Date());
                        // course.getUser() must not be null here, or a NullPointerException is
                        // thrown while binding.
                        setString(6, course.getUser().getId());
                    }
                });
        }else{
            new PreparedSentence(s, "INSERT INTO COURSES (PRODUCT, UNITS, PRICE, USER_OPERATOR) VALUES (?, ?, ?, ?)", 
                    SerializerWriteParams.INSTANCE).exec(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, course.getProduct());
                        setDouble(2, course.getUnit());
                        setDouble(3, course.getPrice());
                        setString(4, course.getUser().getId());
                    }
                });
        }
    }
    
    public void updateCource(final Course course) throws BasicException{
        // The row is rewritten first, so validation below always follows the values just stored.
        new PreparedSentence(s, "UPDATE COURSES SET PRODUCT = ?, UNITS = ?, PRICE = ? WHERE ID = ?", 
                    SerializerWriteParams.INSTANCE).exec(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, course.getProduct());
                        setDouble(2, course.getUnit());
                        setDouble(3, course.getPrice());
                        setInt(4, course.getId());
                    }
                });
        // Validation runs only when the new price is non-zero. Setting the price back to 0 does
        // not reset VALID.
        if(course.getPrice() != 0){
            validCource(course);
        }
    }
    
    public void validCource(final Course course) throws BasicException{
        // Unlike addCource, the timestamp comes from course.getDate_validation(), so the caller
        // must set it before calling. VALID is forced to 1 whatever it held before.
        new PreparedSentence(s, "UPDATE COURSES SET VALID = 1, DATE_VALIDATION = ? WHERE ID = ?", 
                    SerializerWriteParams.INSTANCE).exec(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setTimestamp(1, course.getDate_validation());
                        setInt(2, course.getId());
                    }
                });
    }
    
    public void deleteCource(final Course course) throws BasicException{
        // Soft delete: the row stays in COURSES, and REMOVED = 1 makes getCourseByDate and
        // getCourses skip it.
        new PreparedSentence(s, "UPDATE COURSES SET REMOVED = 1 WHERE ID = ?", 
                    SerializerWriteParams.INSTANCE).exec(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, course.getId());
                    }
                });
    }
    
    public List<Course> getCourseByDate(Date date_course) throws BasicException{
        // The deprecated java.util.Date getters work in the default time zone. getDate is the day
        // of the month, getMonth is zero-based so 2 becomes 3 for March, and getYear counts from
        // 1900, so 1900 is added back.
        final int day = date_course.getDate();
        final int month = date_course.getMonth() + 1;
        final int year = date_course.getYear() + 1900;
        // Matches the calendar day of CREATED through the YEAR, MONTH and DAY SQL functions. It
        // returns every non-removed row that day, whether VALID or not.
        return (List<Course>) new PreparedSentence(s, requestCourse + " WHERE C.REMOVED = 0 AND YEAR(C.CREATED) = ? AND MONTH(C.CREATED) = ? AND DAY(C.CREATED) = ?", 
                        SerializerWriteParams.INSTANCE, Course.getSerializerRead()).list(
                new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setInt(1, year);
                        setInt(2, month);
                        setInt(3, day);
                    }
                });
    }
    
    public List<Course> getCourses() throws BasicException{
        // Only open, validated, non-removed courses are listed. The write serializer is null
        // because the query binds no parameters.
        List<Course> courses = new PreparedSentence(s, requestCourse + "WHERE C.VALID = 1 AND C.CLOSED = 0 AND C.REMOVED = 0 ", 
                null, Course.getSerializerRead()).list();
        for(Course course : courses){
            // Each course with a user id costs one extra getUserInfo query. A course whose id_user
            // is null is left without a user.
            if(course.getId_user() != null){
                course.setUser(getUserInfo(course.getId_user()));
            }
        }
        return courses;
    }

}
