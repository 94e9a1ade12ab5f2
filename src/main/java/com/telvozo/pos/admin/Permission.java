package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * A permission of PERMISSIONS: "0" ouverture du tiroir, "1" déverrouillage, "2" promotion, "3" annulation,
 * "4" transfert, "5" statistiques par email, "6" produit divers.
 */
public class Permission {

    private final String id;
    private final String name;

    public Permission(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads ID, NAME.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new Permission(dr.getString(1), dr.getString(2));
            }
        };
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
