package com.telvozo.data.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Choix de l'image d'un produit, d'une catégorie ou d'une option : aperçu de l'image, bouton pour en
 * choisir une sur le disque et bouton pour l'enlever. Après un choix, getPath() donne le fichier choisi
 * (que l'écran copie dans le dossier des images) et getExt() son extension.
 */
public class JImageEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private BufferedImage image;
    private String path;
    private String ext;

    private final ImagePreview preview = new ImagePreview();

    public JImageEditor() {
        super(new BorderLayout(0, 4));
        preview.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        add(preview, BorderLayout.CENTER);

        JButton open = new JButton("Choisir une image");
        open.addActionListener(e -> chooseImage());
        JButton remove = new JButton("Supprimer");
        remove.addActionListener(e -> {
            setImage(null);
            setPath(null);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
        buttons.add(open);
        buttons.add(remove);
        add(buttons, BorderLayout.SOUTH);
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        preview.repaint();
    }

    /** Chemin du fichier choisi, ou null si aucun fichier n'a été choisi depuis le dernier chargement. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this.ext = path == null ? null : extensionOf(path);
    }

    /** Extension du fichier choisi ("png", "jpg"...), ou null. */
    public String getExt() {
        return ext;
    }

    private void chooseImage() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "gif", "bmp"));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            BufferedImage read = ImageIO.read(file);
            if (read == null) {
                JOptionPane.showMessageDialog(this, "Ce fichier n'est pas une image lisible.", "Image", JOptionPane.WARNING_MESSAGE);
                return;
            }
            setImage(read);
            setPath(file.getAbsolutePath());
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Lecture de l'image impossible : " + ex.getMessage(), "Image", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String extensionOf(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** Aperçu réduit et centré de l'image. */
    private class ImagePreview extends JPanel {

        private static final long serialVersionUID = 1L;

        ImagePreview() {
            setPreferredSize(new Dimension(200, 120));
            setBackground(Color.WHITE);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (image == null) {
                return;
            }
            double scale = Math.min(1.0, Math.min((double) (getWidth() - 4) / image.getWidth(),
                    (double) (getHeight() - 4) / image.getHeight()));
            int w = (int) Math.round(image.getWidth() * scale);
            int h = (int) Math.round(image.getHeight() * scale);
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
        }
    }
}
