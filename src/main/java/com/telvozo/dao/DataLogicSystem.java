package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.util.LogToFile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The resources of the application (ticket templates, images), Openbravo-like: a resource is the CONTENT of the row
 * of RESOURCES with its NAME; when the database has none, the one shipped in the jar is used
 * (templates under /com/telvozo/templates/NAME.xml, images under /com/telvozo/images/NAME).
 */
public class DataLogicSystem extends BeanFactoryDataSingle {

    private static final String TEMPLATES_PATH = "/com/telvozo/templates/";
    private static final String IMAGES_PATH = "/com/telvozo/images/";

    protected Session s;

    public DataLogicSystem() {
    }

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * @param name the name of the resource
     * @return its content kept in RESOURCES, or null when the database has none
     */
    private byte[] getResourceFromDatabase(String name) {
        try {
            Object[] record = (Object[]) new PreparedSentence(s, "SELECT CONTENT FROM RESOURCES WHERE NAME = ?",
                    SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.BYTES})).find(name);
            return record == null ? null : (byte[]) record[0];
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    private byte[] getResourceFromClasspath(String path) {
        try (InputStream in = DataLogicSystem.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * @param name the name of a template, e.g. "Printer.Ticket"
     * @return the template as text, or null when it exists neither in the database nor in the jar
     */
    public final String getResourceAsXML(String name) {
        byte[] resource = getResourceFromDatabase(name);
        if (resource == null) {
            resource = getResourceFromClasspath(TEMPLATES_PATH + name + ".xml");
        }
        return resource == null ? null : new String(resource, StandardCharsets.UTF_8);
    }

    /**
     * @param name the name of an image, e.g. "logo.png"
     * @return the image, or null when it exists neither in the database nor in the jar or is not an image
     */
    public final BufferedImage getResourceAsImage(String name) {
        byte[] resource = getResourceFromDatabase(name);
        if (resource == null) {
            resource = getResourceFromClasspath(IMAGES_PATH + name);
        }
        return ImageUtils.readImage(resource);
    }
}
