package com.telvozo.data.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Texte d'aide grisé affiché dans un champ tant qu'il est vide ("Adresse", "Code postal"...).
 */
public class TextPrompt extends JLabel implements FocusListener, DocumentListener {

    private static final long serialVersionUID = 1L;

    private final JTextComponent component;

    public TextPrompt(String text, JTextComponent component) {
        this.component = component;
        setText(text);
        setFont(component.getFont().deriveFont(Font.ITALIC));
        setForeground(new Color(150, 150, 150));
        setBorder(new EmptyBorder(component.getInsets()));
        setHorizontalAlignment(JLabel.LEADING);

        component.addFocusListener(this);
        component.getDocument().addDocumentListener(this);
        component.setLayout(new BorderLayout());
        component.add(this);
        checkForPrompt();
    }

    private void checkForPrompt() {
        setVisible(component.getDocument().getLength() == 0);
    }

    @Override
    public void focusGained(FocusEvent e) {
        checkForPrompt();
    }

    @Override
    public void focusLost(FocusEvent e) {
        checkForPrompt();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        checkForPrompt();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        checkForPrompt();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
