package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.Permission;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.util.Hashcypher;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two starts of the application on the same fresh folder (JRootApp.initApp): the first creates the schema and the
 * first-start data, the second finds them and leaves them as they are, with what was recorded in between; the users
 * are found by their login code and have their permissions. Needs a display (xvfb-run) for the JFXPanel.
 */
public class JRootAppRestartTest {

    @TempDir
    Path home;

    private String oldHome;
    private String url;

    @AfterEach
    public void restore() {
        if (oldHome == null) {
            System.clearProperty(AppConfig.HOME_PROPERTY);
        } else {
            System.setProperty(AppConfig.HOME_PROPERTY, oldHome);
        }
        try {
            if (url != null) {
                DriverManager.getConnection(url + ";shutdown=true");
            }
        } catch (SQLException e) {
            // Derby always answers a shutdown with an exception
        }
    }

    private static JRootApp start() throws Exception {
        AppConfig config = new AppConfig(new String[0]);
        config.load();
        AtomicReference<JRootApp> ref = new AtomicReference<>();
        AtomicReference<Boolean> started = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JRootApp app = new JRootApp();
            ref.set(app);
            started.set(app.initApp(config));
        });
        assertTrue(started.get(), "the application starts on its database");
        return ref.get();
    }

    private int count(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(url, "APP", ""); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next());
            return rs.getInt(1);
        }
    }

    @Test
    public void aSecondStartKeepsTheSchemaAndTheData() throws Exception {
        oldHome = System.getProperty(AppConfig.HOME_PROPERTY);
        System.setProperty(AppConfig.HOME_PROPERTY, home.toString());

        JRootApp first = start();
        url = AppLocal.db_url.replace(";create=true", "");
        String token = AppLocal.token;
        assertNotNull(token);
        int people = count("SELECT COUNT(*) FROM PEOPLE");
        int taxes = count("SELECT COUNT(*) FROM TAXCATEGORIES");
        assertTrue(people >= 3, "the seeded users");
        assertEquals(3, taxes);
        assertEquals(1, count("SELECT COUNT(*) FROM caisse WHERE token = '" + token + "'"), "the caisse of this machine");

        AppUser cashier = first.login("0000", false);
        assertNotNull(cashier, "the seeded cashier's code");
        assertEquals("2", cashier.getRole());
        DataLogicAdmin admin = (DataLogicAdmin) first.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        assertTrue(admin.hasPermission(cashier.getId(), "1"));
        assertFalse(admin.hasPermission(cashier.getId(), "3"));

        User waiter = new User();
        waiter.setId("serveur-1");
        waiter.setName("Serveur");
        waiter.setRole("3");
        waiter.setPassword(Hashcypher.hashString("4321"));
        admin.addUser(waiter, Arrays.asList(new Permission("4", "Statistiques")), "1");

        // second start on the same folder
        JRootApp second = start();
        assertEquals(token, AppLocal.token, "the settings are kept");
        assertEquals(people + 1, count("SELECT COUNT(*) FROM PEOPLE"));
        assertEquals(taxes, count("SELECT COUNT(*) FROM TAXCATEGORIES"));
        assertEquals(1, count("SELECT COUNT(*) FROM caisse WHERE token = '" + token + "'"), "no second caisse for the machine");

        AppUser found = second.login("4321", false);
        assertNotNull(found, "a user added before the restart is found by its code");
        assertEquals("serveur-1", found.getId());
        assertEquals("3", found.getRole());
        DataLogicAdmin admin2 = (DataLogicAdmin) second.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        assertTrue(admin2.hasPermission(found.getId(), "4"));
        assertFalse(admin2.hasPermission(found.getId(), "1"));
        assertEquals("1", second.login("1234", false).getRole());
    }
}
