package com.telvozo.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * A small window without decoration showing a title and a progress bar (0 to 100, with its text),
 * shown on creation: the caller moves the bar and disposes the window at the end of its work.
 */
public class ProgressBarCustomized {

    public static final int MAX = 100;

    private final JDialog dialogueProgressBar;
    private final JProgressBar pb;

    /**
     * @param title the text above the bar
     */
    public ProgressBarCustomized(String title) {
        dialogueProgressBar = new JDialog();
        dialogueProgressBar.setUndecorated(true);
        dialogueProgressBar.setAlwaysOnTop(true);

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(30, 144, 255), 2),
                BorderFactory.createEmptyBorder(15, 20, 15, 20)));
        content.setBackground(Color.WHITE);

        JLabel label = new JLabel(title, SwingConstants.CENTER);
        label.setFont(new Font("Arial", Font.BOLD, 16));
        content.add(label, BorderLayout.PAGE_START);

        pb = new JProgressBar(0, MAX);
        pb.setStringPainted(true);
        pb.setValue(0);
        pb.setPreferredSize(new Dimension(400, 30));
        content.add(pb, BorderLayout.CENTER);

        dialogueProgressBar.setContentPane(content);
        dialogueProgressBar.pack();
        dialogueProgressBar.setLocationRelativeTo(null);
        dialogueProgressBar.setVisible(true);
    }

    /**
     * @return the window of the bar
     */
    public JDialog getDialogueProgressBar() {
        return dialogueProgressBar;
    }

    /**
     * @return the bar
     */
    public JProgressBar getPb() {
        return pb;
    }
}
