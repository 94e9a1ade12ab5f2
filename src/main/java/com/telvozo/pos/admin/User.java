package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * A user of the caisse: a row of PEOPLE. The password is the login code as stored
 * ("pbkdf2:" with a salt, or "sha1:" for the codes stored before, see Hashcypher), the role the id of a row of ROLES.
 */
public class User {

    private String id;
    private String name;
    private String password;
    private String role;
    private String email;
    private String fingerprint;

    public User() {
    }

    /**
     * Reads ID, NAME, APPPASSWORD, ROLE, EMAIL, FINGERPRINT.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                User user = new User();
                user.id = dr.getString(1);
                user.name = dr.getString(2);
                user.password = dr.getString(3);
                user.role = dr.getString(4);
                String mail = dr.getString(5);
                user.email = mail == null ? "" : mail;
                user.fingerprint = dr.getString(6);
                return user;
            }
        };
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    @Override
    public String toString() {
        return name;
    }
}
