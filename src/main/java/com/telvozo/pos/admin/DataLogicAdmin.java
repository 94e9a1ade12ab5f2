package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * The users (PEOPLE), their roles (ROLES) and their permissions (PEOPLE_PERMISSIONS).
 * The role "0" is the support account: only a user of role "0" sees it (getAllUsers, getAllRoles).
 * A deleted user stays in PEOPLE, hidden (VISIBLE = 0), so that its name remains on the old tickets.
 */
public class DataLogicAdmin extends BeanFactoryDataSingle {

    private static final String SUPPORT_ROLE = "0";

    protected Session s;

    private String requestUser;

    public DataLogicAdmin() {
    }

    @Override
    public void init(Session s) {
        this.s = s;
        requestUser = "SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, P.EMAIL, P.FINGERPRINT FROM PEOPLE P ";
    }

    // ------------------------------------------------------------------ users

    /**
     * @return the visible users, the support account included
     */
    public final List<User> getAllUsers() throws BasicException {
        return new PreparedSentence(s, requestUser + "WHERE P.VISIBLE = " + s.DB.TRUE() + " ORDER BY P.NAME",
                null, User.getSerializerRead()).list();
    }

    /**
     * @return the visible users but the support account
     */
    public final List<User> getUsers() throws BasicException {
        return new PreparedSentence(s, requestUser + "WHERE P.VISIBLE = " + s.DB.TRUE() + " AND P.ROLE <> ? ORDER BY P.NAME",
                SerializerWriteString.INSTANCE, User.getSerializerRead()).list(SUPPORT_ROLE);
    }

    /**
     * @param idUser the user to leave out
     * @return the other visible users (the support account left out), e.g. to transfer an order to
     */
    public final List<User> getUsersExcept(final String idUser) throws BasicException {
        return new PreparedSentence(s, requestUser + "WHERE P.VISIBLE = " + s.DB.TRUE() + " AND P.ROLE <> ? AND P.ID <> ? ORDER BY P.NAME",
                SerializerWriteParams.INSTANCE, User.getSerializerRead()).list(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, SUPPORT_ROLE);
                        setString(2, idUser);
                    }
                });
    }

    /**
     * @param idPermission the permission, e.g. "5" to receive the statistics by email
     * @return the visible users having it
     */
    public final List<User> getUsersHavingPermission(String idPermission) throws BasicException {
        return new PreparedSentence(s, requestUser + "JOIN PEOPLE_PERMISSIONS PP ON PP.ID_USER = P.ID "
                + "WHERE P.VISIBLE = " + s.DB.TRUE() + " AND PP.ID_PERMISSION = ? ORDER BY P.NAME",
                SerializerWriteString.INSTANCE, User.getSerializerRead()).list(idPermission);
    }

    /**
     * Adds a user with its permissions and its counter.
     *
     * @param user the new user, its id already set
     * @param permissions its permissions
     * @param idOperator the user who adds it
     */
    public void addUser(final User user, final List<Permission> permissions, final String idOperator) throws BasicException {
        inTransaction(() -> {
            new PreparedSentence(s, "INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE, VISIBLE, EMAIL, FINGERPRINT, LAST_OPERATOR, LAST_UPDATE) "
                    + "VALUES (?, ?, ?, ?, " + s.DB.TRUE() + ", ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, user.getId());
                            setString(2, user.getName());
                            setString(3, user.getPassword());
                            setString(4, user.getRole());
                            setString(5, user.getEmail() == null ? "" : user.getEmail());
                            setString(6, user.getFingerprint());
                            setString(7, idOperator);
                            setTimestamp(8, new Date());
                        }
                    });
            new PreparedSentence(s, "INSERT INTO COUNTER_USER (ID_USER) VALUES (?)", SerializerWriteString.INSTANCE).exec(user.getId());
            insertPermissions(user.getId(), permissions);
        });
    }

    /**
     * Saves the name, code, role, email and fingerprint of a user and replaces its permissions.
     *
     * @param user the user
     * @param permissions its permissions now
     * @param idOperator the user who changes it
     */
    public void updateUser(final User user, final List<Permission> permissions, final String idOperator) throws BasicException {
        inTransaction(() -> {
            new PreparedSentence(s, "UPDATE PEOPLE SET NAME = ?, APPPASSWORD = ?, ROLE = ?, EMAIL = ?, FINGERPRINT = ?, LAST_OPERATOR = ?, LAST_UPDATE = ? "
                    + "WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setString(1, user.getName());
                            setString(2, user.getPassword());
                            setString(3, user.getRole());
                            setString(4, user.getEmail() == null ? "" : user.getEmail());
                            setString(5, user.getFingerprint());
                            setString(6, idOperator);
                            setTimestamp(7, new Date());
                            setString(8, user.getId());
                        }
                    });
            new PreparedSentence(s, "DELETE FROM PEOPLE_PERMISSIONS WHERE ID_USER = ?", SerializerWriteString.INSTANCE).exec(user.getId());
            insertPermissions(user.getId(), permissions);
        });
    }

    /**
     * Hides a user and takes its permissions away; it can no longer log in.
     *
     * @param idUser the user
     */
    public void deleteUser(final String idUser) throws BasicException {
        inTransaction(() -> {
            new PreparedSentence(s, "UPDATE PEOPLE SET VISIBLE = " + s.DB.FALSE() + ", LAST_UPDATE = ? WHERE ID = ?",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setTimestamp(1, new Date());
                            setString(2, idUser);
                        }
                    });
            new PreparedSentence(s, "DELETE FROM PEOPLE_PERMISSIONS WHERE ID_USER = ?", SerializerWriteString.INSTANCE).exec(idUser);
        });
    }

    // ------------------------------------------------------------------ roles and permissions

    /**
     * @return the roles, the support role included
     */
    public final List<RoleInfo> getAllRoles() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM ROLES ORDER BY ID", null, RoleInfo.getSerializerRead()).list();
    }

    /**
     * @return the roles but the support role
     */
    public final List<RoleInfo> getRoles() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, NAME FROM ROLES WHERE ID <> ? ORDER BY ID",
                SerializerWriteString.INSTANCE, RoleInfo.getSerializerRead()).list(SUPPORT_ROLE);
    }

    /**
     * @param idUser the user
     * @return its permissions
     */
    public final List<Permission> getPermissionByUser(String idUser) throws BasicException {
        return new PreparedSentence(s, "SELECT P.ID, P.NAME FROM PERMISSIONS P JOIN PEOPLE_PERMISSIONS PP ON PP.ID_PERMISSION = P.ID "
                + "WHERE PP.ID_USER = ? ORDER BY P.ID", SerializerWriteString.INSTANCE, Permission.getSerializerRead()).list(idUser);
    }

    /**
     * @param idUser the user
     * @param idPermission the permission, e.g. "3" to cancel an order
     * @return true when the user has it
     */
    public final boolean hasPermission(final String idUser, final String idPermission) throws BasicException {
        Object[] count = (Object[]) new PreparedSentence(s, "SELECT COUNT(*) FROM PEOPLE_PERMISSIONS WHERE ID_USER = ? AND ID_PERMISSION = ?",
                SerializerWriteParams.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.INT})).find(new DataParams() {
                    @Override
                    public void writeValues() throws BasicException {
                        setString(1, idUser);
                        setString(2, idPermission);
                    }
                });
        return count != null && count[0] != null && (Integer) count[0] > 0;
    }

    private void insertPermissions(final String idUser, List<Permission> permissions) throws BasicException {
        if (permissions == null) {
            return;
        }
        PreparedSentence insert = new PreparedSentence(s, "INSERT INTO PEOPLE_PERMISSIONS (ID_USER, ID_PERMISSION) VALUES (?, ?)",
                SerializerWriteParams.INSTANCE);
        for (final Permission permission : permissions) {
            insert.exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, idUser);
                    setString(2, permission.getId());
                }
            });
        }
    }

    /** The statements of a change of user, run as one transaction. */
    private interface Work {

        void run() throws BasicException;
    }

    private void inTransaction(Work work) throws BasicException {
        Connection c;
        try {
            c = s.getConnection();
            c.setAutoCommit(false);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
        try {
            work.run();
            c.commit();
        } catch (BasicException | SQLException | RuntimeException e) {
            try {
                c.rollback();
            } catch (SQLException e1) {
                e.addSuppressed(e1);
            }
            throw e instanceof BasicException ? (BasicException) e : new BasicException(e);
        } finally {
            try {
                c.setAutoCommit(true);
            } catch (SQLException e) {
                // the connection is unusable: the next getConnection() opens another one
            }
        }
    }
}
