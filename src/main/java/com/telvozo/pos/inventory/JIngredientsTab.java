package com.telvozo.pos.inventory;

import com.telvozo.beans.JFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A page of buttons (the cartes of the "plats" tab of the catalogue), one button per element, in a scrolling flow.
 */
public class JIngredientsTab extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JFlowPanel flowpanel;

    public JIngredientsTab() {
        setLayout(new BorderLayout());
        flowpanel = new JFlowPanel();
        JScrollPane scroll = new JScrollPane(flowpanel);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(25, 35));
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Adds a button.
     *
     * @param text the text of the button
     * @param al what a click does
     * @return the button added
     */
    public JButton addButton(String text, ActionListener al) {
        JButton btn = new JButton(text);
        btn.setFocusPainted(false);
        btn.setFocusable(false);
        btn.setRequestFocusEnabled(false);
        btn.setFont(new Font("Arial", Font.BOLD, 14));
        btn.setBackground(Color.WHITE);
        btn.setPreferredSize(new Dimension(150, 60));
        btn.addActionListener(al);
        flowpanel.add(btn);
        return btn;
    }
}
