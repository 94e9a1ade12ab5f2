package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * A role of ROLES: "0" support, "1" manager, "2" serveur, "3" livreur. Shown by its name in the role list.
 */
public class RoleInfo {

    private final String id;
    private final String name;

    public RoleInfo(String id, String name) {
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
                return new RoleInfo(dr.getString(1), dr.getString(2));
            }
        };
    }

    public String getID() {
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
