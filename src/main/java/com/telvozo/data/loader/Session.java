package com.telvozo.data.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** The JDBC connection to the embedded Derby database, with the dialect the SQL uses. */
public final class Session {

    private final String m_surl;
    private final String m_suser;
    private final String m_spassword;
    private Connection m_c;

    public final Dialect DB = new Dialect();

    public Session(String url, String user, String password) throws SQLException {
        m_surl = url;
        m_suser = user;
        m_spassword = password;
        connect();
    }

    private void connect() throws SQLException {
        m_c = DriverManager.getConnection(m_surl, m_suser, m_spassword);
        m_c.setAutoCommit(true);
    }

    public Connection getConnection() throws SQLException {
        if (m_c == null || m_c.isClosed()) {
            connect();
        }
        return m_c;
    }

    public String getURL() {
        return m_surl;
    }

    public void close() {
        if (m_c != null) {
            try {
                m_c.close();
            } catch (SQLException e) {
                // already closed
            }
            m_c = null;
        }
    }

    /** Derby keeps booleans as SMALLINT 0/1. */
    public static class Dialect {

        public String TRUE() {
            return "1";
        }

        public String FALSE() {
            return "0";
        }
    }
}
