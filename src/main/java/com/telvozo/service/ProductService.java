package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Imports the products of a spreadsheet (the XLSX model of the products screen).
 *
 * The first sheet holds one product a row after a row of titles, in the columns:
 * Nom | Code | Catégorie | Prix d'achat | Prix de vente | TVA (taux : 10 ou 0,10) | Quantité.
 * A product of the same name or code is updated, otherwise added; a category not known is created.
 * Rows without a name are skipped.
 */
public class ProductService {

    private static final int NAME = 0;
    private static final int CODE = 1;
    private static final int CATEGORY = 2;
    private static final int PRICE_BUY = 3;
    private static final int PRICE_SELL = 4;
    private static final int TAX = 5;
    private static final int QUANTITY = 6;

    private final DataLogicProduct dlProduct;
    private final DataFormatter formatter = new DataFormatter();

    public ProductService(DataLogicProduct dlProduct) {
        this.dlProduct = dlProduct;
    }

    /**
     * @return the number of products added or updated
     */
    public int importProducts(File file) throws IOException, BasicException, SQLException {
        int count = 0;
        try (InputStream in = new FileInputStream(file); Workbook workbook = WorkbookFactory.create(in)) {
            Sheet sheet = workbook.getSheetAt(0);
            for (Row row : sheet) {
                if (row.getRowNum() == 0) {
                    continue;
                }
                String name = text(row, NAME);
                if (name.isEmpty()) {
                    continue;
                }
                String code = text(row, CODE);
                int category = category(text(row, CATEGORY));
                TaxInfo tax = tax(number(row, TAX));
                ProductInfoExt product = new ProductInfoExt(null, name, number(row, PRICE_BUY), number(row, PRICE_SELL), category,
                        tax == null ? null : tax.getId(), 0, true, true, true, false, false);
                product.setCode(code.isEmpty() ? name : code);
                product.setQuantity(number(row, QUANTITY));
                dlProduct.addOrUpdateProductIfExist(product);
                count++;
            }
        }
        return count;
    }

    private int category(String name) throws BasicException, SQLException {
        if (name.isEmpty()) {
            return -1;
        }
        CategoryInfo category = dlProduct.getCategoryInfoByName(name);
        if (category == null) {
            category = new CategoryInfo();
            category.setName(name);
            category = dlProduct.addCategory(category);
        }
        return category.getID();
    }

    /**
     * @param rate the rate as written: 10 or 0.10 for 10 %
     */
    private TaxInfo tax(double rate) throws BasicException {
        if (rate <= 0) {
            return null;
        }
        return dlProduct.getTaxByRate(rate > 1 ? rate / 100 : rate);
    }

    private String text(Row row, int column) {
        Cell cell = row.getCell(column);
        return cell == null ? "" : formatter.formatCellValue(cell).trim();
    }

    private double number(Row row, int column) {
        Cell cell = row.getCell(column);
        if (cell == null) {
            return 0.0;
        }
        if (cell.getCellType() == CellType.NUMERIC
                || (cell.getCellType() == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC)) {
            return cell.getNumericCellValue();
        }
        String value = formatter.formatCellValue(cell).trim().replace(',', '.').replace("%", "").replace("€", "").trim();
        if (value.isEmpty()) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            return 0.0;
        }
    }
}
