/*
 * Writes the helper's pages to an .xlsx workbook, with one sheet per page, a styled header row and
 * one text row per ModelRowItem. A single shared instance keeps pathOutput between calls. export
 * asks for a folder until one is picked or the user confirms cancelling, then builds the workbook
 * with Apache POI and writes it through writeOnDisk. On success it clears pathOutput, so the next
 * export asks again unless setTemporaryDirectoryOutput has set a folder first.
 */
package com.dravetix.export;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.NumericUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportTurnoverExcel extends BaseExport {

    private static ExportTurnoverExcel m_instance = null;
    private Workbook mWorkbook = null;
    private Sheet selectedSheet = null;
    /**
     * The header order must match the cell indexes written in export. columnsWidth gives each
     * column's width in POI units of 1/256 of a character, so 5000 is about 19 characters.
     */
    private final String[] headerTitles = {"Date / CA", "Total", "Espèce", "Chèque", "CB", "Ticket Resto", "Avoir", "TVA 20%", "TVA 10%", "TVA 5,5%"};
    private final Integer[] columnsWidth = {5000, 4000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000};

    private ExportTurnoverExcel() {

    }

    /**
     * Created on the first call and reused afterwards, so every caller shares its output folder
     * and workbook fields.
     */
    public static ExportTurnoverExcel getInstance() {
        if (m_instance == null) {
            m_instance = new ExportTurnoverExcel();
        }

        return m_instance;
    }

    private void generateHeader() {
        Row header = addRow(0);

        // The cast below requires mWorkbook to be an XSSFWorkbook, which export creates before any
        // sheet is built.
        CellStyle headerStyle = mWorkbook.createCellStyle();
        headerStyle.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());

        XSSFFont font = ((XSSFWorkbook) mWorkbook).createFont();
        font.setFontName("Arial");
        font.setFontHeightInPoints((short) 9);
        font.setBold(true);

        headerStyle.setFont(font);

        for (int i = 0; i < headerTitles.length; i++) {
            String headerTitle = headerTitles[i];

            Cell headerCell = header.createCell(i);

            // Add text
            headerCell.setCellValue(headerTitle);
            // Add style
            headerCell.setCellStyle(headerStyle);
        }

        // Set columns width
        if (selectedSheet != null) {
            for (int i = 0; i < columnsWidth.length; i++) {
                selectedSheet.setColumnWidth(i, columnsWidth[i]);
            }
        }
    }

    /**
     * Returns null until export has created a workbook.
     */
    public Sheet createSheet(String sheetName) {
        return mWorkbook != null ? mWorkbook.createSheet(sheetName) : null;
    }

    /**
     * Negative indexes become 0. With no selected sheet this returns null, and addCell then writes
     * nothing for that row.
     */
    private Row addRow(int index) {
        Row row = null;

        if (index < 0) {
            index = 0;
        }

        if (selectedSheet != null) {
            row = selectedSheet.createRow(index);
        }

        return row;
    }

    private Cell addCell(Row row, int index, String value, CellType cellType) {
        if (row != null) {
            Cell cell = row.createCell(index);
            cell.setCellValue(value);
            cell.setCellType(cellType);

            return cell;
        }

        return null;
    }

    @Override
    public String export() {
        return null;
    }

    /**
     * The target folder is pathOutput, or else the working directory, so /app/. is trimmed to
     * /app/. The file name defaults to temp.xlsx, and an existing file of that name is
     * overwritten. The workbook is closed right after writing, so each export must build a new
     * one.
     */
    private String writeOnDisk() throws FileNotFoundException, IOException {
        String fileLocation = "";
        File currDir = null;
        File f = null;

        if (pathOutput != null) {
            fileLocation = pathOutput;
        } else {
            currDir = new File(".");

            String path = currDir.getAbsolutePath();

            // Drop the trailing "." of the current directory path
            fileLocation = path.substring(0, path.length() - 1);
        }

        if (getFileName() == null) {
            f = new File(fileLocation, "temp.xlsx");
        } else {
            f = new File(fileLocation, getFileName());
        }

        try (FileOutputStream outputStream = new FileOutputStream(f)) {
            mWorkbook.write(outputStream);
            mWorkbook.close();
        }

        return f.getAbsolutePath();
    }

    @Override
    public String export(ExportGeneratorHelper mEGH) {
        String returnPath = null;
        boolean isCanceled = false;

        // Loops until a folder is chosen. Dismissing the chooser brings up a confirmation: yes
        // cancels, and any other answer reopens the chooser. A folder preset by
        // setTemporaryDirectoryOutput skips the loop entirely.
        while (pathOutput == null) {
            super.selectPathOutPut();

            if (pathOutput != null) {
                continue;
            }

            int dialogResult = JOptionPane.showConfirmDialog(null, "Voulez vous vraiment annuler l'opération d'export CA en Excel ?", "Warning", JOptionPane.YES_NO_OPTION);

            if (dialogResult == JOptionPane.YES_OPTION) {
                isCanceled = true;

                break;
            }
        }

        if (isCanceled) {
            // Callers get the string canceled here, while null comes back only when writing fails.
            return "canceled";
        }

        mWorkbook = new XSSFWorkbook();

        int line = 0;

        for (Map.Entry<String, List<ModelRowItem>> en : mEGH.getPages().entrySet()) {
            String sheetName = en.getKey();

            List<ModelRowItem> rowsData = en.getValue();

            // Create new sheet for each page
            selectedSheet = createSheet(sheetName);

            // Build header for each sheet
            generateHeader();

            line++;

            CellStyle style = mWorkbook.createCellStyle();
            style.setWrapText(true);

            // Every value is stored as formatted text rather than as a number, so all ten columns
            // hold strings.
            for (ModelRowItem rowItem : rowsData) {
                Row row = addRow(line);

                addCell(row, 0, rowItem.getKey(), CellType.STRING);
                addCell(row, 1, NumericUtils.formatToString(rowItem.getTotal().doubleValue()), CellType.STRING);
                addCell(row, 2, NumericUtils.formatToString(rowItem.getAmount_espece()), CellType.STRING);
                addCell(row, 3, NumericUtils.formatToString(rowItem.getAmount_cheque()), CellType.STRING);
                addCell(row, 4, NumericUtils.formatToString(rowItem.getAmount_cb()), CellType.STRING);
                addCell(row, 5, NumericUtils.formatToString(rowItem.getAmount_ticket_resto()), CellType.STRING);
                addCell(row, 6, NumericUtils.formatToString(rowItem.getAmount_avoir()), CellType.STRING);
                addCell(row, 7, NumericUtils.formatToString(rowItem.getAmount_tax20()), CellType.STRING);
                addCell(row, 8, NumericUtils.formatToString(rowItem.getAmount_tax10()), CellType.STRING);
                addCell(row, 9, NumericUtils.formatToString(rowItem.getAmount_tax5_5()), CellType.STRING);

                line++;
            }
        }

        try {
            returnPath = writeOnDisk();

            // Cleared only on success; after a write failure the chosen folder stays set and is
            // reused without asking.
            pathOutput = null;
        } catch (IOException ex) {
            ex.printStackTrace();

            Logger.getLogger(ExportTurnoverExcel.class.getName()).log(Level.SEVERE, null, ex);

            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "Une erreur est survenu lors de la création de fichier sur votre disque !", 1500, NPosition.BOTTOM_RIGHT);
        }

        return returnPath;
    }

    /**
     * Uses the JVM temp directory, or the user's home when that property is empty, so the next
     * export writes there without opening the chooser.
     */
    public void setTemporaryDirectoryOutput() {
        String directory = System.getProperty("java.io.tmpdir");

        if (directory == null || directory.isEmpty()) {
            directory = System.getProperty("user.home");
        }

        pathOutput = directory;
    }

}
