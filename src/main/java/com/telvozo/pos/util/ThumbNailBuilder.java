package com.telvozo.pos.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Vignettes des boutons du catalogue : l'image réduite (proportions gardées) et centrée dans une case
 * de la taille donnée, ou l'image par défaut quand il n'y en a pas.
 */
public class ThumbNailBuilder {

    private final int width;
    private final int height;
    private final BufferedImage defaultImage;

    /**
     * @param defaultImagePath ressource du classpath utilisée quand l'image est absente ("com/telvozo/images/category.png")
     */
    public ThumbNailBuilder(int width, int height, String defaultImagePath) {
        this.width = width;
        this.height = height;
        this.defaultImage = loadResource(defaultImagePath);
    }

    public Image getThumbNail(BufferedImage image) {
        BufferedImage source = image != null ? image : defaultImage;
        if (source == null) {
            return null;
        }
        double scale = Math.min((double) width / source.getWidth(), (double) height / source.getHeight());
        int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(source.getHeight() * scale));

        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
        } finally {
            g.dispose();
        }
        return thumb;
    }

    private static BufferedImage loadResource(String path) {
        if (path == null) {
            return null;
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = ThumbNailBuilder.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException ex) {
            LogToFile.log("warning", "Image par défaut illisible : " + path, ex);
            return null;
        }
    }
}
