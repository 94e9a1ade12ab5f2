package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Une photo affichée (publicité ou accueil de la borne) : le nom de son fichier
 * dans le dossier d'images.
 */
public class PhotoDispaly {

    private int id;
    private String path;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // expected SELECT: ID, PATH (from the table of the pub photos or of the borne home photos)
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PhotoDispaly photo = new PhotoDispaly();
                photo.id = dr.getInt(1);
                photo.path = dr.getString(2);
                return photo;
            }
        };
    }
}
