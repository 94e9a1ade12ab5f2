package com.telvozo.pos.util;

import javax.swing.table.DefaultTableModel;

/**
 * Modèle des tableaux de consultation (historique, factures) : les cellules ne se modifient pas.
 */
public class ProDefaultTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
