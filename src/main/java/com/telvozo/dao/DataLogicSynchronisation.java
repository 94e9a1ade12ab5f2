package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemIngredientInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Gets its session through init from BeanFactoryDataSingle. Inserts that need a generated key go
 * through raw JDBC via the shared pstmt field; other statements use PreparedSentence or
 * StaticSentence.
 */
public class DataLogicSynchronisation extends BeanFactoryDataSingle {

    /**
     * Session supplied by init. Every query runs on it, including the raw JDBC inserts through
     * getConnection, so it must be set before any other method is called.
     */
    protected Session s;
    /**
     * Holds the statement of the most recent generated-key insert. Each add method that uses it
     * replaces it, so its generated keys must be read before the next such insert.
     */
    protected PreparedStatement pstmt;
    /**
     * Fallback tax rate used by assignTax when a product's own rate matches no tax row; a product
     * rate with no match makes assignTax look up 0.055 instead.
     */
    private double rate_tax = 0.055;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Helper for product, option, carte and category operations shared with the sales layer. It is
     * created by the no-argument constructor and given the session in init.
     */
    private DataLogicSales m_dlSales = null;

    /**
     * Creates the sales helper so that init can hand it the same session.
     */
    public DataLogicSynchronisation() throws SQLException {
        initializer();
        m_dlSales = new DataLogicSales();
    }

    public DataLogicSynchronisation(String db_url, String db_user, String db_password) throws SQLException {
        initConnection(db_url, db_user, db_password);
    }

    private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
    }

    private void initializer() throws SQLException {
        String db_url = AppLocal.db_url;
        initConnection(db_url, "APP", "DB_PASSWORD_PLACEHOLDER");
    }

    /**
     * Stores the session and passes it to the sales helper when one exists, so both issue their
     * statements through the same session.
     */
    @Override
    public void init(Session s) {
        this.s = s;

        if (m_dlSales != null)
            m_dlSales.init(s);
    }

    /**
     * Maps a remote category id, as text, to the local ID by matching REF_WEB. find yields the
     * row's first column, or null when no row matches, which becomes -1. For example,
     * getCategory("42") returns 7 when the category inserted with REF_WEB 42 got ID 7. The other
     * get* lookups below follow the same pattern on their own tables.
     */
    public final int getCategory(String ref_web) throws BasicException {


        Object[] iD = (Object[]) (new StaticSentence(s, "SELECT ID FROM CATEGORIES WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))).find(ref_web);

        return (iD != null)
                ? ((Integer) iD[0]).intValue()
                : -1;
    }

    /**
     * Same REF_WEB lookup on PRODUCTS_SIZE; changeSizeOfProduct uses a -1 result to choose an
     * insert.
     */
    public final int getProductSize(String ref_web) throws BasicException {


        Object[] iD = (Object[]) (new StaticSentence(s, "SELECT ID FROM PRODUCTS_SIZE WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))).find(ref_web);

        return (iD != null)
                ? ((Integer) iD[0]).intValue()
                : -1;
    }

    /**
     * Resolves a remote printer id to the local printer ID. Products and option groups store this
     * local ID, so printers must be persisted before them.
     */
    public final int getPrinter(String ref_web) throws BasicException {


        Object[] iD = (Object[]) (new StaticSentence(s, "SELECT ID FROM PRINTER WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))).find(ref_web);

        return (iD != null)
                ? ((Integer) iD[0]).intValue()
                : -1;
    }

    /**
     * Resolves a product through REF_WEB. Carte items use it to find the local product, and a -1
     * result makes addCarteItem and updateCarteItem skip the item.
     */
    public final int getProduct(String ref_web) throws BasicException {


        Object[] iD = (Object[]) (new StaticSentence(s, "SELECT ID FROM PRODUCTS WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))).find(ref_web);

        return (iD != null)
                ? ((Integer) iD[0]).intValue()
                : -1;
    }

    /**
     * Resolves an option group through supplement.REF_WEB. The product reconcile code compares its
     * result with local ids read back from ITEM_SUPPLEMENTS.
     */
    public final int getGOption(String ref_web) throws BasicException {


        Object[] iD = (Object[]) (new StaticSentence(s, "SELECT id FROM supplement WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))).find(ref_web);
        return (iD != null)
                ? ((Integer) iD[0]).intValue()
                : -1;
    }

    /**
     * Resolves a single option through supplement_item.REF_WEB; used both for option upserts and
     * for ingredient links.
     */
    public final int getOption(String ref_web) throws BasicException {


        Object[] iD = (Object[]) (new StaticSentence(s, "SELECT id FROM supplement_item WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))).find(ref_web);

        return (iD != null)
                ? ((Integer) iD[0]).intValue()
                : -1;
    }

    /**
     * Resolves a carte through carte.REF_WEB. Carte links on products depend on it, which is why
     * cartes are persisted before menu categories.
     */
    public final int getCarte(String ref_web) throws BasicException {


        Object[] iD = (Object[]) (new StaticSentence(s, "SELECT id FROM carte WHERE REF_WEB = ? ",
                SerializerWriteString.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.INT}))).find(ref_web);

        return (iD != null)
                ? ((Integer) iD[0]).intValue()
                : -1;
    }

    /**
     * Reverse lookup from a local supplement id to its REF_WEB text. Returns null rather than -1
     * when no row matches.
     */
    public final String getRefGOption(int idGOption) throws BasicException {


        Object[] ref = (Object[]) (new StaticSentence(s, "SELECT REF_WEB  FROM supplement WHERE id = ? ",
                SerializerWriteInteger.INSTANCE,
                new SerializerReadBasic(new Datas[]{Datas.STRING}))).find(Integer.valueOf(idGOption));

        return (ref == null) ? null : (String) ref[0];
    }

    /**
     * Inserts a new option group with its remote id as REF_WEB, then inserts each of its items
     * under the generated local id.
     */
    public void addGroupeOption(SupplementInfo groupeOption) throws BasicException, SQLException {

        // A printer of -1 is written as it is. Any other value is a remote id resolved to the
        // local printer, which also yields -1 when that printer is unknown locally; for example,
        // remote printer 5 stored locally as 2 is written as 2.
        int idPrinter = groupeOption.getPrinter();
        if (idPrinter != -1) {
            idPrinter = getPrinter(String.valueOf(groupeOption.getPrinter()));
        }

        String SQL = "INSERT INTO SUPPLEMENT" + "(name, has_options, min_options, max_options, is_ingredient, order_supplement, color, number_click, path, multiple_category, removed, REF_WEB, prepared, printer) VALUES " + "(?,?,?,?,?,?,?,?,?,?,?,?, ?, ?)";

        // RETURN_GENERATED_KEYS is requested so the new group's ID can be read back for its items.
        pstmt = s.getConnection().prepareStatement(SQL, PreparedStatement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, groupeOption.getName());
        pstmt.setBoolean(2, groupeOption.getHas_options());
        pstmt.setInt(3, groupeOption.getMin_options());
        pstmt.setInt(4, groupeOption.getMax_options());
        pstmt.setBoolean(5, groupeOption.getIs_ingredient());
        pstmt.setInt(6, groupeOption.getOrderSupplement());
        pstmt.setString(7, groupeOption.getColor());
        pstmt.setInt(8, groupeOption.getNumber_click());
        pstmt.setString(9, groupeOption.getPath());
        pstmt.setBoolean(10, groupeOption.isMultiple_category());
        pstmt.setBoolean(11, groupeOption.isRemoved());
        // REF_WEB keeps the remote id so later runs find this row through getGOption and update it
        // instead of inserting again.
        pstmt.setString(12, String.valueOf(groupeOption.getiD()));
        pstmt.setBoolean(13, groupeOption.isPrepared());
        pstmt.setInt(14, idPrinter);
        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();


        // Stays -1 if the driver returns no key, in which case the items are inserted with
        // id_supplement -1.
        int idGIngredient = -1;
        if (rs.next()) {
            idGIngredient = (rs.getInt(1)); // last_inserted_id
        }

        // Each item is tagged with the local group id, and with its own remote id as REF_WEB,
        // before insertion, so persistOption can later find it through getOption.
        for (SupplementItemInfo item : groupeOption.getItems()) {
            item.setId_supplement(idGIngredient);
            item.setRef_web(String.valueOf(item.getiD()));
            this.m_dlSales.addOption(item);

        }
    }

    /**
     * Inserts a category with its remote id as REF_WEB, then inserts each product it holds under
     * the generated category ID.
     */
    public void addCategory(CategoryInfo category) throws BasicException, SQLException {

        String SQL = "INSERT INTO CATEGORIES " + "(NAME, path, color, order_category, removed, hidden, REF_WEB, APPLY_DISCOUNT) VALUES " + "(?, ?, ?, ?, ?, ?, ?, ?)";

        pstmt = s.getConnection().prepareStatement(SQL, PreparedStatement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, category.getName());
        pstmt.setString(2, category.getPath());
        pstmt.setString(3, category.getColor());
        pstmt.setInt(4, category.getOrdercategory());
        pstmt.setBoolean(5, category.isRemoved());
        pstmt.setBoolean(6, category.isHidden());
        pstmt.setString(7, String.valueOf(category.getID()));
        pstmt.setBoolean(8, category.isApply_discount());

        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();


        int idCategory = -1;
        if (rs.next()) {
            idCategory = (rs.getInt(1)); // last_inserted_id

        }

        // Products always take the insert path here, because the category itself is new.
        for (ProductInfoExt product : category.getProducts()) {
            product.setCategoryid(idCategory);
            this.addProduct(product);
        }
    }

    /**
     * Overwrites the prices and labels of an existing size row. productSize.getID() must already
     * be the local id, which changeSizeOfProduct sets before calling.
     */
    public void updateProduct_Size(final ProductSizeInfo productSize) throws BasicException {

        (new PreparedSentence(s, "UPDATE PRODUCTS_SIZE SET name_size = ?, label_size = ?, price = ?, price_sp = ?, price_emp = ?, price_lv = ?, price_bar = ?, price_terasse = ?, price_happy_hour = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, productSize.getName());
                setString(2, productSize.getLabel_size());
                setDouble(3, productSize.getPrice());
                setDouble(4, productSize.getPrice_sp());
                setDouble(5, productSize.getPrice_emp());
                setDouble(6, productSize.getPrice_lv());
                setDouble(7, productSize.getPrice_bar());
                setDouble(8, productSize.getPrice_terasse());
                setDouble(9, productSize.getPrice_happy_hour());
                setInt(10, productSize.getID());

            }
        });
    }

    /**
     * Inserts a size row linked to the local product id set by the caller, with the remote size id
     * in REF_WEB.
     */
    public void addProduct_Size(final ProductSizeInfo productSize) throws BasicException {

        (new PreparedSentence(s, "INSERT INTO PRODUCTS_SIZE (name_size, label_size, price, price_sp, price_emp, price_lv, price_bar, price_terasse, price_happy_hour, product, REF_WEB) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, productSize.getName());
                setString(2, productSize.getLabel_size());
                setDouble(3, productSize.getPrice());
                setDouble(4, productSize.getPrice_sp());
                setDouble(5, productSize.getPrice_emp());
                setDouble(6, productSize.getPrice_lv());
                setDouble(7, productSize.getPrice_bar());
                setDouble(8, productSize.getPrice_terasse());
                setDouble(9, productSize.getPrice_happy_hour());
                setInt(10, productSize.getIdProduct());
                setString(11, String.valueOf(productSize.getID()));
            }
        });
    }

    /**
     * Inserts a product through the sales helper, then adds the sync columns, printer columns and
     * every child link under the new local id.
     */
    public final void addProduct(ProductInfoExt product) throws BasicException, SQLException {


        int id_Product = this.m_dlSales.addItemProduct(product);

        // From here on the product carries its local ID; the sync update, printer updates and
        // child links below all use it.
        product.setID(id_Product);

        // Writes the color, hidden, removed, REF_WEB and discount columns onto the row just
        // created, keyed by the local ID set above.
        this.addProcudtSync(product);

        // A value of -1 means no printer. Other values are remote ids, and an unknown one leaves
        // the column untouched because addPrinterProduct skips a -1 lookup result.
        if (product.getPrinterID() != -1) {
            addPrinterProduct(product);
        }
        if (product.getPrinterLabel() != -1) {
            addPrinterLabel(product);
        }
        if (product.getDisplayKitchen() != -1) {
            addDisplayKitchen(product);
        }


        // Null and empty lists are skipped in the same way for sizes, ingredients, supplements and
        // cartes.
        if (product.getListSizes() != null && product.getListSizes().size() > 0) {
            for (ProductSizeInfo productSize : product.getListSizes()) {
                productSize.setIdProduct(id_Product);
                this.addProduct_Size(productSize);
            }
        }

        //Add ingredient of product

        if (product.getIngredients() != null && product.getIngredients().size() > 0) {
            for (SupplementItemInfo ingredient : product.getIngredients()) {
                // Ingredients and supplements must already exist locally, which persistGlobal
                // ensures by persisting option groups before categories; unknown ones are skipped
                // without error.
                addIngredientProduct(ingredient, id_Product);
            }
        }

        //Add supplements of product
        if (product.getSupplements() != null && product.getSupplements().size() > 0) {
            for (SupplementProduct supplement : product.getSupplements()) {
                addSupplementProduct(supplement, id_Product);
            }
        }
        if (product.getCartes() != null && product.getCartes().size() > 0) {
            for (CarteOrderInfo carte : product.getCartes()) {
                // Cartes are looked up by REF_WEB, so a carte not yet persisted is skipped here;
                // this is why menu categories are persisted after cartes.
                addCarteMenu(carte, id_Product);
            }
        }

    }

    /**
     * Refreshes the free_able flag on an existing product-to-group link. Nothing happens when the
     * group is unknown locally.
     */
    private void updateSupplementProduct(final SupplementProduct option, final int idProduct) throws BasicException {
        final int idGOption = getGOption(String.valueOf(option.getiD()));

        if (idGOption != -1) {
            (new PreparedSentence(s, "UPDATE ITEM_SUPPLEMENTS SET free_able = ? WHERE id_supplement = ? AND  id_item = ? ",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setBoolean(1, option.isFree_able());
                    setInt(2, idGOption);
                    setInt(3, idProduct);
                }
            });
        }
    }

    /**
     * Links a product to an option group by local ids. A group whose remote id has no local row
     * yields -1, and no insert is made.
     */
    private void addSupplementProduct(final SupplementProduct option, final int idProduct) throws BasicException {
        final int idGOption = getGOption(String.valueOf(option.getiD()));

        if (idGOption != -1) {
            (new PreparedSentence(s, "INSERT INTO ITEM_SUPPLEMENTS (id_supplement, id_item, free_able) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, idGOption);
                    setInt(2, idProduct);
                    setBoolean(3, option.isFree_able());
                }
            });
        }
    }

    /**
     * Links an ingredient, a supplement_item row resolved by REF_WEB, to the product.
     */
    private void addIngredientProduct(final SupplementItemInfo ingredient, final int idProduct) throws BasicException {
        final int idOption = getOption(String.valueOf(ingredient.getiD()));

        if (idOption != -1) {
            (new PreparedSentence(s, "INSERT INTO ITEM_INGREDIENTS (id_supplement_item, id_item) VALUES (?, ?)",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, idOption);
                    setInt(2, idProduct);
                }
            });
        }
    }

    /**
     * Links the product to a carte together with its number_carte value; the carte must already
     * exist locally.
     */
    private void addCarteMenu(final CarteOrderInfo carte, final int idProduct) throws BasicException {
        final int idCarte = getCarte(String.valueOf(carte.getId()));

        if (idCarte != -1) {
            (new PreparedSentence(s, "INSERT INTO CARTE_MENU (id_carte, id_item, number_carte) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, idCarte);
                    setInt(2, idProduct);
                    setInt(3, carte.getNumber_carte());
                }
            });
        }
    }

    /**
     * Updates only number_carte on an existing carte link, matched by local carte id and local
     * product id.
     */
    private void updateCarteMenu(final CarteOrderInfo carte, final int idProduct) throws BasicException {
        final int idCarte = getCarte(String.valueOf(carte.getId()));

        if (idCarte != -1) {
            (new PreparedSentence(s, "UPDATE CARTE_MENU SET number_carte = ? WHERE id_carte = ? AND id_item = ? ",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, carte.getNumber_carte());
                    setInt(2, idCarte);
                    setInt(3, idProduct);

                }
            });
        }
    }

    /**
     * Inserts a carte with its remote id as REF_WEB, then its items under the generated carte ID,
     * in the same way as addCategory.
     */
    public final void addCarte(CarteInfo carte) throws BasicException, SQLException {

        String SQL = "INSERT INTO CARTE " + "(name, sizeCarte, removed, REF_WEB) VALUES " + "(?,?,?,?)";

        pstmt = s.getConnection().prepareStatement(SQL, PreparedStatement.RETURN_GENERATED_KEYS);

        pstmt.setString(1, carte.getName());
        pstmt.setString(2, carte.getSizeCarte());
        pstmt.setBoolean(3, carte.isRemoved());
        pstmt.setString(4, String.valueOf(carte.getId()));

        pstmt.executeUpdate();

        ResultSet rs = pstmt.getGeneratedKeys();


        // Stays -1 when no key is returned; the items then carry id_carte -1.
        int idCarte = -1;
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            idCarte = last_inserted_id;
        }

        for (CarteItemInfo carteItem : carte.getCarteItems()) {
            carteItem.setId_carte(idCarte);
            this.addCarteItem(carteItem);
        }
    }

    /**
     * Inserts one carte item. item.getId_carte() must already be the local carte id, while
     * getId_item() is the remote product id resolved here, so products must be persisted before
     * cartes.
     */
    private void addCarteItem(final CarteItemInfo item) throws BasicException {

        final int idItem = getProduct(String.valueOf(item.getId_item()));

        if (idItem != -1) {
            (new PreparedSentence(s, "INSERT INTO CARTE_ITEM (id_carte, id_item, price) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, item.getId_carte());
                    setInt(2, idItem);
                    setDouble(3, item.getPrice());

                }
            });
        }
    }

    /**
     * Overwrites an option row by its local id, which persistOption assigns before calling. The
     * group link and REF_WEB columns are not touched.
     */
    private void updateOption(final SupplementItemInfo option) throws BasicException {

        (new PreparedSentence(s, "UPDATE  SUPPLEMENT_ITEM SET name = ?, price = ?, price_junior = ?, price_senior = ?, price_mega = ?, many_size = ?, path = ?, price_size1 = ?, price_size2 = ?, price_size3 = ?, removed = ?, order_item = ?, HIDDEN_BORNE = ?  WHERE id = ?",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, option.getName());
                setDouble(2, option.getPrice());
                setDouble(3, option.getPrice_junior());
                setDouble(4, option.getPrice_senior());
                setDouble(5, option.getPrice_mega());
                setBoolean(6, option.isMany_size());
                setString(7, option.getPath());
                setDouble(8, option.getPrice_size1());
                setDouble(9, option.getPrice_size2());
                setDouble(10, option.getPrice_size3());
                setBoolean(11, option.isRemoved());
                setInt(12, option.getOrderItem());
                setBoolean(13, option.isHidden_borne());
                setInt(14, option.getiD());

            }
        });
    }

    /**
     * Updates a group already matched by persistGOption, whose getiD() is then the local id, and
     * then upserts each of its items.
     */
    public final void updateGroupeOption(final SupplementInfo groupeOption) throws BasicException {

        // Printers are resolved by the same rule as in addGroupeOption: -1 is kept, and other
        // values become the local printer id or -1.
        final int idPrinter = groupeOption.getPrinter() != -1
                ? getPrinter(String.valueOf(groupeOption.getPrinter()))
                : groupeOption.getPrinter();

        (new PreparedSentence(s, "UPDATE  SUPPLEMENT SET name = ?, has_options = ?, min_options = ?, max_options = ?, order_supplement = ?, color = ?, number_click = ?, path = ?, multiple_category = ?, removed = ? , prepared = ?, printer = ? WHERE id = ?",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, groupeOption.getName());
                setBoolean(2, groupeOption.getHas_options());
                setInt(3, groupeOption.getMin_options());
                setInt(4, groupeOption.getMax_options());
                setInt(5, groupeOption.getOrderSupplement());
                setString(6, groupeOption.getColor());
                setInt(7, groupeOption.getNumber_click());
                setString(8, groupeOption.getPath());
                setBoolean(9, groupeOption.isMultiple_category());
                setBoolean(10, groupeOption.isRemoved());
                setBoolean(11, groupeOption.isPrepared());
                setInt(12, idPrinter);

                // The WHERE clause uses the local id. is_ingredient and REF_WEB keep their
                // inserted values.
                setInt(13, groupeOption.getiD());

            }
        });

        // Items are attached to the local group id before being upserted, so newly inserted items
        // point at the right group.
        for (SupplementItemInfo item : groupeOption.getItems()) {
            item.setId_supplement(groupeOption.getiD());
            this.persistOption(item);
        }
    }

    /**
     * Upserts one option. A REF_WEB match switches the item to the local id and updates it;
     * otherwise the remote id is kept as REF_WEB and a new row is inserted.
     */
    private void persistOption(SupplementItemInfo item) throws BasicException {
        int idItem = getOption(String.valueOf(item.getiD()));

        if (idItem != -1) {
            item.setiD(idItem);
            this.updateOption(item);
        } else {
            // Here getiD() still holds the remote id, since no local id was found to replace it.
            item.setRef_web(String.valueOf(item.getiD()));
            m_dlSales.addOption(item);
        }
    }

    /**
     * Upserts a product by its getRef_web() text rather than by its id, unlike the other persist
     * methods. On a match, the local id replaces the product's ID before the update.
     */
    private void persistProduct(ProductInfoExt product) throws BasicException, SQLException {
        int idProduct = getProduct(product.getRef_web());

        if (idProduct != -1) {
            product.setID(idProduct);
            this.updateProduct(product);
        } else {
            this.addProduct(product);
        }
    }

    /**
     * Updates a product whose ID is already local. It then reconciles printers, sizes,
     * ingredients, supplements and carte links against what the database holds.
     */
    public final void updateProduct(ProductInfoExt product) throws BasicException {

        m_dlSales.updateItemProduct(product);
        // Unlike addProcudtSync, this writes order_item and leaves REF_WEB unchanged.
        this.updateProcudtSync(product);

        // Printer columns are only ever set here, never cleared: a -1 leaves the stored printer as
        // it was.
        if (product.getPrinterID() != -1) {
            addPrinterProduct(product);
        }

        if (product.getPrinterLabel() != -1) {
            addPrinterLabel(product);
        }

        if (product.getDisplayKitchen() != -1) {
            addDisplayKitchen(product);
        }

        // Sizes are only added or updated, so a size dropped remotely keeps its local row. The
        // following calls also delete ingredient, supplement and carte links that are no longer
        // present.
        changeSizeOfProduct(product);
        changeIngredientOfProduct(product);

        changeOptionsOfProduct(product);
        changeItemOfProduct(product);
    }

    /**
     * Called right after the sales helper inserts the product; it fills columns on the row keyed
     * by the new local ID.
     */
    private void addProcudtSync(final ProductInfoExt product) throws BasicException {

        (new PreparedSentence(s, "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, REF_WEB = ?, APPLY_DISCOUNT = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, product.getColor());
                setBoolean(2, product.isHidden());
                setBoolean(3, product.isRemoved());
                setString(4, product.getRef_web());
                setBoolean(5, product.isApply_discount());
                setInt(6, product.getID());
            }
        });
    }

    /**
     * Sync columns for an existing product; compared with the insert path, order_item takes the
     * place of REF_WEB.
     */
    private void updateProcudtSync(final ProductInfoExt product) throws BasicException {
        (new PreparedSentence(s, "UPDATE PRODUCTS SET color = ?, hidden = ?, removed = ?, order_item = ?, APPLY_DISCOUNT = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, product.getColor());
                setBoolean(2, product.isHidden());
                setBoolean(3, product.isRemoved());
                setInt(4, product.getOrder_item());
                setBoolean(5, product.isApply_discount());
                setInt(6, product.getID());
            }
        });
    }

    /**
     * Reconciles ITEM_SUPPLEMENTS for one product in two passes. First, stored links whose group
     * matches no incoming supplement are deleted. Then each incoming supplement is inserted when
     * no stored link matches, or has free_able updated when one does.
     */
    private void changeOptionsOfProduct(ProductInfoExt product) throws BasicException {
        List<SupplementProduct> itemsOptions = this.m_dlSales.getSupplementsByProduct(product.getID());

        for (SupplementProduct itemOption : itemsOptions) {
            int found = -1;
            for (SupplementProduct option : product.getSupplements()) {
                // Incoming supplements carry remote ids while stored links carry local ids, so
                // each comparison resolves through getGOption; this issues one lookup per pair of
                // list entries.
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {
                    found = 1;
                }
            }

            // For example, with stored links to local groups 3 and 8 and incoming groups resolving
            // to 3 and 9, link 8 is deleted, 3 is updated and 9 is inserted.
            if (found == -1) {
                this.deleteOptionOfProduct(itemOption.getiD(), product.getID());
            }
        }

        for (SupplementProduct option : product.getSupplements()) {
            int found = -1;
            for (SupplementProduct itemOption : itemsOptions) {
                if (getGOption(String.valueOf(option.getiD())) == itemOption.getiD()) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.addSupplementProduct(option, product.getID());
            } else {
                this.updateSupplementProduct(option, product.getID());
            }
        }
    }

    /**
     * Removes one product-to-group link by local ids.
     */
    private void deleteOptionOfProduct(final int idGOption, final int idProduct) throws BasicException {

        (new PreparedSentence(s, "DELETE FROM  ITEM_SUPPLEMENTS WHERE id_supplement = ? AND id_item = ? ",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setInt(1, idGOption);
                setInt(2, idProduct);
            }
        });
    }

    /**
     * Reconciles CARTE_MENU rows for the product with the same delete, then insert-or-update
     * passes as changeOptionsOfProduct. It compares the local carte ids from getCartesByItem with
     * the incoming cartes resolved through getCarte.
     */
    private void changeItemOfProduct(ProductInfoExt product) throws BasicException {
        List<CarteOrderInfo> itemCartes = this.m_dlSales.getCartesByItem(product.getID());

        for (CarteOrderInfo itemCarte : itemCartes) {
            int found = -1;
            for (CarteOrderInfo carte : product.getCartes()) {
                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.deleteCarteMenu(itemCarte.getId(), product.getID());
            }
        }

        for (CarteOrderInfo carte : product.getCartes()) {
            int found = -1;
            for (CarteOrderInfo itemCarte : itemCartes) {
                int idCarte = getCarte(String.valueOf(carte.getId()));
                if (idCarte == itemCarte.getId()) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.addCarteMenu(carte, product.getID());
            } else {
                // An existing link only has number_carte refreshed.
                this.updateCarteMenu(carte, product.getID());
            }
        }
    }

    /**
     * Removes one carte link by local carte and product ids.
     */
    private void deleteCarteMenu(final int idCarte, final int idProduct) throws BasicException {
        (new PreparedSentence(s, "DELETE FROM  CARTE_MENU WHERE id_carte = ? AND id_item = ? ", SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setInt(1, idCarte);
                setInt(2, idProduct);
            }
        });
    }

    /**
     * Updates a category matched by persistCategory, then upserts each of its products under its
     * local category id.
     */
    public void updateCategory(final CategoryInfo category) throws BasicException, SQLException {

        (new PreparedSentence(s, "UPDATE  CATEGORIES SET NAME = ?, path = ?, color = ?, order_category = ?, removed = ?, hidden = ?, APPLY_DISCOUNT = ? WHERE ID = ? ",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {


                setString(1, category.getName());
                setString(2, category.getPath());
                setString(3, category.getColor());
                setInt(4, category.getOrdercategory());
                setBoolean(5, category.isRemoved());
                setBoolean(6, category.isHidden());
                setBoolean(7, category.isApply_discount());
                setInt(8, category.getID());

            }
        });


        for (ProductInfoExt product : category.getProducts()) {
            product.setCategoryid(category.getID());
            // Products are matched by REF_WEB: those already present are updated and new ones
            // inserted. Products absent from the incoming list are not removed here.
            this.persistProduct(product);
        }
    }

    /**
     * Updates the price of an existing carte item after resolving the remote product id to the
     * local one; unknown products are skipped.
     */
    private void updateCarteItem(final CarteItemInfo item) throws BasicException {
        final int idItem = getProduct(String.valueOf(item.getId_item()));

        if (idItem != -1) {
            (new PreparedSentence(s, "UPDATE CARTE_ITEM SET price = ? WHERE id_carte = ? AND id_item = ?",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, item.getId_carte());
                    setInt(2, idItem);
                    setDouble(3, item.getPrice());
                    // The values bound to the statement are the rounded price for SET, and the
                    // local carte and product ids for the WHERE clause.
                    setDouble(1, NumericUtils.round(item.getPrice()));
                    setInt(2, item.getId_carte());
                    setInt(3, idItem);

                }
            });
        }
    }

    /**
     * Removes one carte item by local carte and product ids.
     */
    private void deleteCarteItem(final int idCarte, final int idItem) throws BasicException {

        (new PreparedSentence(s, "DELETE FROM CARTE_ITEM WHERE id_carte = ? AND id_item = ? ",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setInt(1, idCarte);
                setInt(2, idItem);

            }
        });
    }

    /**
     * Updates a carte matched by persistCarte, then reconciles its items against CARTE_ITEM.
     * Stored items missing from the incoming list are deleted; the rest are either inserted or
     * have their price updated.
     */
    public final void updateCarte(final CarteInfo carte) throws BasicException {

        (new PreparedSentence(s, "UPDATE  CARTE SET  name = ?, sizeCarte = ?, removed = ? WHERE id = ?",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {


                setString(1, carte.getName());
                setString(2, carte.getSizeCarte());
                setBoolean(3, carte.isRemoved());
                setInt(4, carte.getId());

            }
        });

        // Incoming items get the local carte id first, since addCarteItem and updateCarteItem bind
        // it directly.
        for (CarteItemInfo carteItem : carte.getCarteItems()) {
            carteItem.setId_carte(carte.getId());
        }

        List<CarteItemInfo> carteItems = this.m_dlSales.getCarteItems(carte.getId());

        for (CarteItemInfo carteItem : carteItems) {
            int found = -1;
            for (CarteItemInfo item : carte.getCarteItems()) {
                // Stored items hold local product ids, so each incoming remote product id is
                // resolved before comparison.
                int idItem = getProduct(String.valueOf(item.getId_item()));
                if (idItem == carteItem.getId_item()) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.deleteCarteItem(carteItem.getId_carte(), carteItem.getId_item());
            }

        }

        for (CarteItemInfo item : carte.getCarteItems()) {

            int idItem = getProduct(String.valueOf(item.getId_item()));
            int found = -1;
            for (CarteItemInfo carteItem : carteItems) {
                if (idItem == carteItem.getId_item()) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.addCarteItem(item);
            } else {
                this.updateCarteItem(item);
            }
        }

    }

    /**
     * Upserts an option group. A REF_WEB match switches it to the local id and updates it with its
     * items; otherwise the group and its items are inserted.
     */
    private void persistGOption(SupplementInfo option) throws BasicException, SQLException {
        int idGOption = getGOption(String.valueOf(option.getiD()));

        if (idGOption != -1) {
            option.setiD(idGOption);
            this.updateGroupeOption(option);
        } else {
            this.addGroupeOption(option);
        }
    }

    /**
     * Upserts a carte the same way; the local id is set before updateCarte so its WHERE clause and
     * item ids match.
     */
    private void persistCarte(CarteInfo carte) throws BasicException, SQLException {
        int idCarte = getCarte(String.valueOf(carte.getId()));

        if (idCarte != -1) {
            carte.setId(idCarte);
            this.updateCarte(carte);
        } else {
            this.addCarte(carte);
        }
    }

    /**
     * Upserts a category. After this call a found category carries its local ID instead of the
     * remote one, which is why refreshCategories runs first.
     */
    private void persistCategory(CategoryInfo category) throws BasicException, SQLException {
        int idCategory = getCategory(String.valueOf(category.getID()));

        if (idCategory != -1) {
            category.setID(idCategory);
            this.updateCategory(category);
        } else {
            this.addCategory(category);
        }
    }


    /**
     * Lists local categories that are not removed and that have a REF_WEB. The appended filter
     * needs requestCategory to alias the categories table as C and to end where a WHERE clause can
     * follow.
     */
    private List<CategoryInfo> getOldCategories()
            throws BasicException {
        return new PreparedSentence(s, ((DataLogicSales) m_dlSales).requestCategory + "WHERE C.removed = 0 AND REF_WEB IS NOT NULL ", null, CategoryInfo.getSerializerRead()).list();
    }

    /**
     * Runs a full synchronisation from an array whose slots hold, in order: the categories map,
     * the menu categories map, the option groups, the cartes and the printers. A slot holding
     * another type fails with ClassCastException.
     */
    public void persistGlobal(Object[] infos) throws BasicException, SQLException {
        HashMap<Integer, CategoryInfo> categories = (HashMap<Integer, CategoryInfo>) infos[0];
        HashMap<Integer, CategoryInfo> categoriesMenu = (HashMap<Integer, CategoryInfo>) infos[1];
        List<SupplementInfo> options = (List<SupplementInfo>) infos[2];
        List<CarteInfo> cartes = (List<CarteInfo>) infos[3];
        List<PrinterInfo> printers = (List<PrinterInfo>) infos[4];
        // Must run before any persistCategory. It compares remote ids with REF_WEB, and
        // persistCategory overwrites matched categories' ids with local ones.
        this.refreshCategories(categories, categoriesMenu);
        // Sets the local tax ids on every product before any product is inserted or updated.
        this.assignTaxToProduct(categories, categoriesMenu);

        // The order matters. Printers come first for printer lookups, and option groups precede
        // categories for ingredient and supplement links. Categories precede cartes for carte item
        // product lookups, and cartes precede menu categories for carte links.
        for (PrinterInfo printer : printers) {
            this.persistPrinter(printer);
        }

        for (SupplementInfo option : options) {
            this.persistGOption(option);
        }

        for (CategoryInfo category : categories.values()) {
            this.persistCategory(category);
        }

        for (CarteInfo carte : cartes) {
            this.persistCarte(carte);
        }

        for (CategoryInfo categoryMenu : categoriesMenu.values()) {
            this.persistCategory(categoryMenu);
        }

    }

    /**
     * Deletes each synced local category whose REF_WEB matches the id of no category in either
     * incoming map. For example, a local category with REF_WEB 12 is deleted when neither map
     * holds a category with id 12.
     */
    private void refreshCategories(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
        for (CategoryInfo oldCategory : getOldCategories()) {
            int found = -1;
            for (CategoryInfo category : categories.values()) {
                if (String.valueOf(category.getID()).equals(oldCategory.getRef_web())) {
                    found = 1;
                }
            }

            for (CategoryInfo category : categoriesMenu.values()) {
                if (String.valueOf(category.getID()).equals(oldCategory.getRef_web())) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.m_dlSales.deleteCategory(oldCategory.getID());
            }
        }

    }


    /**
     * Reconciles ITEM_INGREDIENTS. Stored links whose supplement item matches no incoming
     * ingredient are deleted, and incoming ingredients with no stored link are inserted. Existing
     * links need no update, since they hold only the two ids.
     */
    private void changeIngredientOfProduct(ProductInfoExt product) throws BasicException {
        List<ItemIngredientInfo> itemsIngredients = this.m_dlSales.getItemsIngredients(product.getID());

        for (ItemIngredientInfo itemIngredient : itemsIngredients) {
            int found = -1;
            for (SupplementItemInfo ingredient : product.getIngredients()) {
                if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.deleteIngredientOfProduct(itemIngredient.getId_supplement_item(), product.getID());
            }
        }

        for (SupplementItemInfo ingredient : product.getIngredients()) {
            int found = -1;
            for (ItemIngredientInfo itemIngredient : itemsIngredients) {
                if (getOption(String.valueOf(ingredient.getiD())) == itemIngredient.getId_supplement_item()) {
                    found = 1;
                }
            }

            if (found == -1) {
                this.addIngredientProduct(ingredient, product.getID());
            }
        }
    }

    /**
     * Removes one ingredient link by local ids.
     */
    private void deleteIngredientOfProduct(final int id_supplement_item, final int idProduct) throws BasicException {

        (new PreparedSentence(s, "DELETE FROM ITEM_INGREDIENTS WHERE id_supplement_item = ? AND id_item = ?  ",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setInt(1, id_supplement_item);
                setInt(2, idProduct);
            }
        });
    }

    /**
     * Upserts a printer by REF_WEB, except that an incoming id of 1 is updated directly as that
     * local ID, with no lookup or insert.
     */
    private void persistPrinter(PrinterInfo printer) throws BasicException {

        if (printer.getId() != 1) {
            int idPrinter = getPrinter(String.valueOf(printer.getId()));
            if (idPrinter != -1) {
                printer.setId(idPrinter);
                this.updatePrinter(printer);
            } else {
                this.addPrinter(printer);
            }
        } else {
            this.updatePrinter(printer);
        }
    }

    /**
     * Overwrites a printer row by its local id; REF_WEB is left as it was.
     */
    private void updatePrinter(final PrinterInfo printer) throws BasicException {

        (new PreparedSentence(s, "UPDATE PRINTER SET NAME = ?, TYPE = ?, IP = ?, WITH_TICKET = ?, NUMBER_TICKET = ?, typePrinter = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, printer.getName());
                setString(2, printer.getType());
                setString(3, printer.getIp());
                setInt(4, printer.getWith());
                setInt(5, printer.getNumber());
                setString(6, printer.getTypePrinter());
                setInt(7, printer.getId());
            }
        });
    }

    /**
     * Inserts a printer with its remote id as REF_WEB, so later product and option lookups through
     * getPrinter find it.
     */
    private void addPrinter(final PrinterInfo printer) throws BasicException {

        (new PreparedSentence(s, "INSERT INTO PRINTER(NAME, TYPE, IP, WITH_TICKET, NUMBER_TICKET, typePrinter, REF_WEB) VALUES(?,?,?,?,?,?,?)",
                SerializerWriteParams.INSTANCE)).exec(new DataParams() {

            @Override
            public void writeValues() throws BasicException {

                setString(1, printer.getName());
                setString(2, printer.getType());
                setString(3, printer.getIp());
                setInt(4, printer.getWith());
                setInt(5, printer.getNumber());
                setString(6, printer.getTypePrinter());
                setString(7, String.valueOf(printer.getId()));
            }
        });
    }

    /**
     * Updates sizes found by REF_WEB and inserts the rest under the product's local id; a null or
     * empty list changes nothing.
     */
    private void changeSizeOfProduct(ProductInfoExt product) throws BasicException {
        if (product.getListSizes() != null && product.getListSizes().size() > 0) {
            for (ProductSizeInfo productSize : product.getListSizes()) {

                int idProductSize = getProductSize(String.valueOf(productSize.getID()));
                if (idProductSize != -1) {
                    productSize.setID(idProductSize);
                    this.updateProduct_Size(productSize);
                } else {
                    productSize.setIdProduct(product.getID());
                    this.addProduct_Size(productSize);
                }
            }
        }

    }

    /**
     * Sets the product's printer column to the local printer resolved from its remote id; an
     * unknown printer leaves the column unchanged.
     */
    private void addPrinterProduct(final ProductInfoExt product) throws BasicException {
        final int idPrinter = getPrinter(String.valueOf(product.getPrinterID()));

        if (idPrinter != -1) {
            (new PreparedSentence(s, "UPDATE PRODUCTS SET printer = ? WHERE ID = ? ",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, idPrinter);
                    setInt(2, product.getID());
                }
            });
        }
    }


    /**
     * Same as addPrinterProduct, but for the printerLabel column.
     */
    private void addPrinterLabel(final ProductInfoExt product) throws BasicException {
        final int idPrinter = getPrinter(String.valueOf(product.getPrinterLabel()));

        if (idPrinter != -1) {
            (new PreparedSentence(s, "UPDATE PRODUCTS SET printerLabel = ? WHERE ID = ? ",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, idPrinter);
                    setInt(2, product.getID());
                }
            });
        }
    }

    /**
     * Same pattern for display_kitchen, which is also resolved through the PRINTER table.
     */
    private void addDisplayKitchen(final ProductInfoExt product) throws BasicException {
        final int idPrinter = getPrinter(String.valueOf(product.getDisplayKitchen()));

        if (idPrinter != -1) {
            (new PreparedSentence(s, "UPDATE PRODUCTS SET display_kitchen = ? WHERE ID = ? ",
                    SerializerWriteParams.INSTANCE)).exec(new DataParams() {

                @Override
                public void writeValues() throws BasicException {

                    setInt(1, idPrinter);
                    setInt(2, product.getID());
                }
            });
        }
    }
 
    /**
     * Applies assignTax to both maps, so both regular and menu products get tax ids.
     */
    private void assignTaxToProduct(HashMap<Integer, CategoryInfo> categories, HashMap<Integer, CategoryInfo> categoriesMenu) throws BasicException {
        assignTax(categories);
        assignTax(categoriesMenu);
    }

    /**
     * For each product, resolves three tax ids from the product's rates: the main one, emp and lv.
     * Each falls back to the rate_tax default, and is left unset when neither rate matches a tax
     * row.
     */
    private void assignTax(HashMap<Integer, CategoryInfo> categories) throws BasicException {
        for (CategoryInfo category : categories.values()) {
            for (ProductInfoExt product : category.getProducts()) {
                // For example, a product rate with a matching tax row uses that row's id; with no
                // match, the row for 0.055 is used if it exists.
                TaxInfo tax = m_dlSales.getTaxByRate(product.getRate_tax());
                if (tax == null) {
                    tax = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax != null) {
                    product.setTaxCategoryID(tax.getId());
                }
                
                TaxInfo tax_emp = m_dlSales.getTaxByRate(product.getRate_tax_emp());
                if (tax_emp == null) {
                    tax_emp = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax_emp != null) {
                    product.setTaxemp(tax_emp.getId());
                }
                
                
                 TaxInfo tax_lv = m_dlSales.getTaxByRate(product.getRate_tax_lv());
                if (tax_lv == null) {
                    tax_lv = m_dlSales.getTaxByRate(rate_tax);
                }
                if (tax_lv != null) {
                    product.setTaxlv(tax_lv.getId());
                }
            }
        }
    }
 

    private void test() {
    }
}
