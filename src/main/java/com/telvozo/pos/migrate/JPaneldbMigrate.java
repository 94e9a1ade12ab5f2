package com.telvozo.pos.migrate;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * The migration of the data of another Procaisse database (the Derby folder of a former installation, or any JDBC url)
 * into the database of the settings (db.URL): every table of the current schema that the source also has is copied,
 * column by column for the columns they share; a table that already has rows is left as it is unless "remplacer" is checked.
 * Opened by JFrmMigrate, a program of its own.
 */
public class JPaneldbMigrate extends JPanel implements JPanelView {

    private static final long serialVersionUID = 1L;

    private AppProperties m_props;

    private JTextField jSourceUrl;
    private JTextField jSourceUser;
    private JPasswordField jSourcePassword;
    private JCheckBox jReplace;
    private JButton jMigrate;
    private JTextArea jLog;
    private boolean running = false;

    /**
     * @param props the settings: db.URL, db.user, db.password name the database migrated into
     */
    public JPaneldbMigrate(AppProperties props) {
        initComponents();
        m_props = props;
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = GridBagConstraints.HORIZONTAL;

        jSourceUrl = new JTextField();
        jSourceUrl.setPreferredSize(new Dimension(400, 30));
        JButton browse = new JButton("Parcourir...");
        browse.setFocusPainted(false);
        browse.addActionListener(e -> chooseFolder());
        addRow(form, c, 0, "Base à migrer (dossier ou URL JDBC)", jSourceUrl, browse);

        jSourceUser = new JTextField("APP");
        addRow(form, c, 1, "Utilisateur", jSourceUser, null);
        jSourcePassword = new JPasswordField();
        addRow(form, c, 2, "Mot de passe", jSourcePassword, null);

        jReplace = new JCheckBox("Remplacer les données existantes");
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 2;
        form.add(jReplace, c);
        add(form, BorderLayout.PAGE_START);

        jLog = new JTextArea();
        jLog.setEditable(false);
        jLog.setFont(new Font("Monospaced", Font.PLAIN, 12));
        add(new JScrollPane(jLog), BorderLayout.CENTER);

        jMigrate = new JButton("Migrer");
        jMigrate.setBackground(new Color(3, 201, 169));
        jMigrate.setForeground(Color.WHITE);
        jMigrate.setFont(new Font("Arial", Font.BOLD, 14));
        jMigrate.setPreferredSize(new Dimension(200, 40));
        jMigrate.setFocusPainted(false);
        jMigrate.addActionListener(e -> migrate());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jMigrate);
        add(buttons, BorderLayout.PAGE_END);
    }

    private static void addRow(JPanel form, GridBagConstraints c, int row, String label, JComponent field, JComponent extra) {
        c.gridwidth = 1;
        c.gridy = row;
        c.gridx = 0;
        c.weightx = 0;
        form.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        form.add(field, c);
        if (extra != null) {
            c.gridx = 2;
            c.weightx = 0;
            form.add(extra, c);
        }
    }

    private void chooseFolder() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Dossier de la base à migrer");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            jSourceUrl.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * @return the JDBC url of the source: a folder becomes the url of the Derby database in it
     */
    static String sourceUrl(String text) {
        String value = text.trim();
        if (value.startsWith("jdbc:")) {
            return value;
        }
        return "jdbc:derby:" + new File(value).getAbsolutePath();
    }

    private String targetProperty(String key, String defaultValue) {
        String value = m_props == null ? null : m_props.getProperty(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    private void migrate() {
        if (running) {
            return;
        }
        if (jSourceUrl.getText().trim().isEmpty()) {
            jLog.setText("Merci de choisir la base à migrer.\n");
            return;
        }
        final String source = sourceUrl(jSourceUrl.getText());
        final String target = targetProperty("db.URL", AppConfig.getDefaultDbUrl());
        if (source.equals(target) || (source + ";create=true").equals(target)) {
            jLog.setText("La base à migrer est la base de l'application.\n");
            return;
        }
        final String sourceUser = jSourceUser.getText().trim();
        final String sourcePassword = new String(jSourcePassword.getPassword());
        final String targetUser = targetProperty("db.user", "APP");
        final String targetPassword = targetProperty("db.password", "");
        final boolean replace = jReplace.isSelected();

        running = true;
        jMigrate.setEnabled(false);
        jLog.setText("Migration de " + source + "\n");
        new SwingWorker<Void, String>() {
            @Override
            protected Void doInBackground() {
                try (Connection src = DriverManager.getConnection(source, sourceUser, sourcePassword);
                        Connection dst = DriverManager.getConnection(target, targetUser, targetPassword)) {
                    if (tables(dst).isEmpty()) { // a folder never started: its schema first, as the start makes it
                        JRootApp.createSchema(new Session(target, targetUser, targetPassword));
                    }
                    copyTables(src, dst, replace, this::publish);
                    publish("Migration terminée.");
                } catch (SQLException | IOException ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                    publish("Erreur : " + ex.getMessage());
                }
                return null;
            }

            @Override
            protected void process(List<String> chunks) {
                for (String line : chunks) {
                    jLog.append(line + "\n");
                }
            }

            @Override
            protected void done() {
                running = false;
                jMigrate.setEnabled(true);
            }
        }.execute();
    }

    /** Where the migration reports what it does. */
    interface Log {

        void publish(String... lines);
    }

    /**
     * Copies the tables of the target schema found in the source (columns they share), then moves the identity columns
     * of the target past the values copied.
     *
     * @return the number of rows copied
     */
    static int copyTables(Connection src, Connection dst, boolean replace, Log log) throws SQLException {
        Map<String, String> sourceTables = tables(src);
        int total = 0;
        boolean autoCommit = dst.getAutoCommit();
        dst.setAutoCommit(false);
        try {
            for (Map.Entry<String, String> table : tables(dst).entrySet()) {
                String name = table.getKey();
                if (!sourceTables.containsKey(name)) {
                    continue;
                }
                List<String> columns = columns(dst, table.getValue(), name);
                columns.retainAll(columns(src, sourceTables.get(name), name));
                if (columns.isEmpty()) {
                    continue;
                }
                String dstTable = quote(table.getValue()) + "." + quote(name);
                if (count(dst, dstTable) > 0) {
                    if (!replace) {
                        log.publish(name + " : déjà des données, laissée telle quelle");
                        continue;
                    }
                    try (Statement st = dst.createStatement()) {
                        st.executeUpdate("DELETE FROM " + dstTable);
                    }
                }
                int copied = copyRows(src, quote(sourceTables.get(name)) + "." + quote(name), dst, dstTable, columns);
                restartIdentities(dst, table.getValue(), name);
                dst.commit();
                total += copied;
                log.publish(name + " : " + copied + " ligne(s)");
            }
        } catch (SQLException ex) {
            dst.rollback();
            throw ex;
        } finally {
            dst.setAutoCommit(autoCommit);
        }
        return total;
    }

    /** The user tables (upper-case name → schema). */
    private static Map<String, String> tables(Connection c) throws SQLException {
        Map<String, String> tables = new LinkedHashMap<>();
        DatabaseMetaData md = c.getMetaData();
        try (ResultSet rs = md.getTables(null, null, "%", new String[]{"TABLE"})) {
            while (rs.next()) {
                String schema = rs.getString("TABLE_SCHEM");
                if (schema != null && schema.toUpperCase(Locale.ROOT).startsWith("SYS")) {
                    continue;
                }
                tables.putIfAbsent(rs.getString("TABLE_NAME").toUpperCase(Locale.ROOT), schema);
            }
        }
        return tables;
    }

    private static List<String> columns(Connection c, String schema, String table) throws SQLException {
        List<String> columns = new ArrayList<>();
        try (ResultSet rs = c.getMetaData().getColumns(null, schema, table, "%")) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
        }
        return columns;
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static int count(Connection c, String table) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static int copyRows(Connection src, String srcTable, Connection dst, String dstTable, List<String> columns) throws SQLException {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : columns) {
            if (cols.length() > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            cols.append(quote(column));
            marks.append("?");
        }
        int copied = 0;
        try (Statement st = src.createStatement();
                ResultSet rs = st.executeQuery("SELECT " + cols + " FROM " + srcTable);
                PreparedStatement insert = dst.prepareStatement("INSERT INTO " + dstTable + " (" + cols + ") VALUES (" + marks + ")")) {
            while (rs.next()) {
                for (int i = 1; i <= columns.size(); i++) {
                    insert.setObject(i, rs.getObject(i));
                }
                insert.addBatch();
                copied++;
                if (copied % 500 == 0) {
                    insert.executeBatch();
                }
            }
            insert.executeBatch();
        }
        return copied;
    }

    /** Derby: the identity columns of the table start again after the greatest value copied. */
    private static void restartIdentities(Connection dst, String schema, String table) throws SQLException {
        List<String> identities = new ArrayList<>();
        try (PreparedStatement ps = dst.prepareStatement("SELECT C.COLUMNNAME FROM SYS.SYSCOLUMNS C JOIN SYS.SYSTABLES T ON C.REFERENCEID = T.TABLEID "
                + "JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID WHERE S.SCHEMANAME = ? AND T.TABLENAME = ? AND C.AUTOINCREMENTINC IS NOT NULL")) {
            ps.setString(1, schema);
            ps.setString(2, table);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    identities.add(rs.getString(1));
                }
            }
        } catch (SQLException ex) {
            // not Derby: the identity columns stay as they are
            return;
        }
        String qualified = quote(schema) + "." + quote(table);
        for (String column : identities) {
            long next = 1;
            try (Statement st = dst.createStatement(); ResultSet rs = st.executeQuery("SELECT MAX(" + quote(column) + ") FROM " + qualified)) {
                if (rs.next()) {
                    next = rs.getLong(1) + 1;
                }
            }
            try (Statement st = dst.createStatement()) {
                st.executeUpdate("ALTER TABLE " + qualified + " ALTER COLUMN " + quote(column) + " RESTART WITH " + next);
            }
        }
    }

    @Override
    public String getTitle() {
        return "Migration de la base";
    }

    @Override
    public void activate() throws BasicException {
        jLog.setText("Base de l'application : " + targetProperty("db.URL", AppConfig.getDefaultDbUrl()) + "\n");
    }

    @Override
    public boolean deactivate() {
        // the window is not left while the data are copied
        return !running;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
