package com.telvozo.data.loader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;
import javax.imageio.ImageIO;

/** Reads and writes the images and properties kept as bytes in the database. */
public class ImageUtils {

    private ImageUtils() {
    }

    public static BufferedImage readImage(byte[] b) {
        if (b == null) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(b));
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] writeImage(BufferedImage img) {
        if (img == null) {
            return null;
        }
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            return b.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static Properties readProperties(byte[] b) {
        Properties prop = new Properties();
        if (b != null) {
            try {
                prop.loadFromXML(new ByteArrayInputStream(b));
            } catch (IOException e) {
                // empty properties
            }
        }
        return prop;
    }
}
