package com.telvozo.pos.inventory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A column of a table shown as buttons (the "supprimer" of the options, dishes and ingredients of a product):
 * a click on the button of a row runs the action, with the row (index in the model) as action command.
 */
public class ButtonOptions extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener, MouseListener {

    private static final long serialVersionUID = 1L;

    private final JTable table;
    private final Action action;
    private int mnemonic;
    private final Border originalBorder;
    private final Border focusBorder;

    private final JButton renderButton;
    private final JButton editButton;
    private Object editorValue;
    private boolean isButtonColumnEditor;

    /**
     * Installs the buttons in the column of the table.
     *
     * @param table the table
     * @param action the action run by a click; its action command is the row of the model
     * @param column the column, in the model of the table
     */
    public ButtonOptions(JTable table, Action action, int column) {
        this.table = table;
        this.action = action;

        renderButton = new JButton();
        editButton = new JButton();
        editButton.setFocusPainted(false);
        editButton.addActionListener(this);
        originalBorder = editButton.getBorder();
        focusBorder = new LineBorder(Color.BLUE);

        TableColumnModel columnModel = table.getColumnModel();
        int viewColumn = table.convertColumnIndexToView(column);
        columnModel.getColumn(viewColumn).setCellRenderer(this);
        columnModel.getColumn(viewColumn).setCellEditor(this);
        table.addMouseListener(this);
    }

    /**
     * @param mnemonic the key of the buttons
     */
    public void setMnemonic(int mnemonic) {
        this.mnemonic = mnemonic;
        renderButton.setMnemonic(mnemonic);
        editButton.setMnemonic(mnemonic);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setContent(editButton, value);
        this.editorValue = value;
        return editButton;
    }

    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            renderButton.setForeground(table.getSelectionForeground());
            renderButton.setBackground(table.getSelectionBackground());
        } else {
            renderButton.setForeground(table.getForeground());
            renderButton.setBackground(UIManager.getColor("Button.background"));
        }
        renderButton.setBorder(hasFocus ? focusBorder : originalBorder);
        setContent(renderButton, value);
        return renderButton;
    }

    private static void setContent(JButton button, Object value) {
        if (value == null) {
            button.setText("");
            button.setIcon(null);
        } else if (value instanceof Icon) {
            button.setText("");
            button.setIcon((Icon) value);
        } else {
            button.setText(value.toString());
            button.setIcon(null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = table.convertRowIndexToModel(table.getEditingRow());
        fireEditingStopped();
        ActionEvent event = new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "" + row);
        action.actionPerformed(event);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (table.isEditing() && table.getCellEditor() == this) {
            isButtonColumnEditor = true;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (isButtonColumnEditor && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        isButtonColumnEditor = false;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
