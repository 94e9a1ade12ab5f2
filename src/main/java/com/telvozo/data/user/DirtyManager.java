package com.telvozo.data.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Témoin de modification d'un formulaire : branché sur les champs (DocumentListener) et les listes ou cases
 * (ActionListener), il passe à "modifié" dès qu'une saisie change ; le formulaire le remet à zéro
 * après chargement ou enregistrement.
 */
public class DirtyManager implements DocumentListener, ActionListener {

    private boolean m_bDirty = false;

    public boolean isDirty() {
        return m_bDirty;
    }

    public void setDirty(boolean dirty) {
        m_bDirty = dirty;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        setDirty(true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        setDirty(true);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        setDirty(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setDirty(true);
    }
}
