package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** A parameterised SQL statement: its parameters written by a SerializerWrite, its rows read by a SerializerRead. */
public class PreparedSentence implements SentenceExec {

    protected final Session m_s;
    protected final String m_sentence;
    protected final SerializerWrite m_SerWrite;
    protected final SerializerRead m_SerRead;

    public PreparedSentence(Session s, String sentence, SerializerWrite serwrite, SerializerRead serread) {
        m_s = s;
        m_sentence = sentence;
        m_SerWrite = serwrite;
        m_SerRead = serread;
    }

    public PreparedSentence(Session s, String sentence, SerializerWrite serwrite) {
        this(s, sentence, serwrite, null);
    }

    public PreparedSentence(Session s, String sentence) {
        this(s, sentence, null, null);
    }

    private PreparedStatement prepare(Object params) throws SQLException, BasicException {
        PreparedStatement stmt = m_s.getConnection().prepareStatement(m_sentence);
        if (m_SerWrite != null && params != null) {
            m_SerWrite.writeValues(new PreparedWrite(stmt), params);
        }
        return stmt;
    }

    @Override
    public int exec() throws BasicException {
        return exec(null);
    }

    @Override
    public int exec(Object params) throws BasicException {
        try (PreparedStatement stmt = prepare(params)) {
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e.getMessage() + " [" + m_sentence + "]", e);
        }
    }

    public List list() throws BasicException {
        return list(null);
    }

    public List list(Object params) throws BasicException {
        try (PreparedStatement stmt = prepare(params); ResultSet rs = stmt.executeQuery()) {
            List<Object> result = new ArrayList<>();
            DataRead dr = new ResultRead(rs);
            while (rs.next()) {
                result.add(m_SerRead.readValues(dr));
            }
            return result;
        } catch (SQLException e) {
            throw new BasicException(e.getMessage() + " [" + m_sentence + "]", e);
        }
    }

    public Object find() throws BasicException {
        return find(null);
    }

    public Object find(Object params) throws BasicException {
        try (PreparedStatement stmt = prepare(params); ResultSet rs = stmt.executeQuery()) {
            return rs.next() ? m_SerRead.readValues(new ResultRead(rs)) : null;
        } catch (SQLException e) {
            throw new BasicException(e.getMessage() + " [" + m_sentence + "]", e);
        }
    }

    /** Writes the parameters into a JDBC statement. */
    static final class PreparedWrite implements DataWrite {

        private final PreparedStatement m_ps;

        PreparedWrite(PreparedStatement ps) {
            m_ps = ps;
        }

        @Override
        public void setInt(int i, Integer v) throws BasicException {
            try {
                if (v == null) m_ps.setNull(i, Types.INTEGER); else m_ps.setInt(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setString(int i, String v) throws BasicException {
            try {
                if (v == null) m_ps.setNull(i, Types.VARCHAR); else m_ps.setString(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setDouble(int i, Double v) throws BasicException {
            try {
                if (v == null) m_ps.setNull(i, Types.DOUBLE); else m_ps.setDouble(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setBoolean(int i, Boolean v) throws BasicException {
            try {
                if (v == null) m_ps.setNull(i, Types.SMALLINT); else m_ps.setInt(i, v ? 1 : 0);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setTimestamp(int i, java.util.Date v) throws BasicException {
            try {
                if (v == null) m_ps.setNull(i, Types.TIMESTAMP); else m_ps.setTimestamp(i, new Timestamp(v.getTime()));
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setBytes(int i, byte[] v) throws BasicException {
            try {
                if (v == null) m_ps.setNull(i, Types.BLOB); else m_ps.setBytes(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setObject(int i, Object v) throws BasicException {
            try {
                m_ps.setObject(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }

    /** Reads the current row of a JDBC result. */
    static final class ResultRead implements DataRead {

        private final ResultSet m_rs;

        ResultRead(ResultSet rs) {
            m_rs = rs;
        }

        @Override
        public Integer getInt(int i) throws BasicException {
            try {
                int v = m_rs.getInt(i);
                return m_rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public String getString(int i) throws BasicException {
            try {
                return m_rs.getString(i);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Double getDouble(int i) throws BasicException {
            try {
                double v = m_rs.getDouble(i);
                return m_rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Boolean getBoolean(int i) throws BasicException {
            try {
                boolean v = m_rs.getBoolean(i);
                return m_rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public java.util.Date getTimestamp(int i) throws BasicException {
            try {
                Timestamp ts = m_rs.getTimestamp(i);
                return ts == null ? null : new java.util.Date(ts.getTime());
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public byte[] getBytes(int i) throws BasicException {
            try {
                return m_rs.getBytes(i);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Object getObject(int i) throws BasicException {
            try {
                return m_rs.getObject(i);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }
}
