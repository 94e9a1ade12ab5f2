package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the application on a temporary folder (settings and database written on this first start)
 * and logs in with a wrong code, then with the seeded manager's code.
 * Needs a display (xvfb-run) for the JFXPanel.
 */
public class JRootAppLoginTest {

    @TempDir
    Path home;

    private String oldHome;

    @AfterEach
    public void restoreHome() {
        if (oldHome == null) {
            System.clearProperty(AppConfig.HOME_PROPERTY);
        } else {
            System.setProperty(AppConfig.HOME_PROPERTY, oldHome);
        }
    }

    @Test
    public void loginRefusesAWrongCodeAndAcceptsTheManager() throws Exception {
        oldHome = System.getProperty(AppConfig.HOME_PROPERTY);
        System.setProperty(AppConfig.HOME_PROPERTY, home.toString());

        AppConfig config = new AppConfig(new String[0]);
        config.load();
        config.setProperty("licence.type", "livraison");
        assertTrue(new File(home.toFile(), "procaisse.properties").exists(), "first start writes the settings");

        AtomicReference<JRootApp> ref = new AtomicReference<>();
        AtomicReference<Boolean> started = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            JRootApp app = new JRootApp();
            ref.set(app);
            started.set(app.initApp(config));
        });
        JRootApp app = ref.get();
        assertTrue(started.get(), "the database opens and the schema is created");
        assertTrue(new File(home.toFile(), "database").isDirectory());
        assertEquals("restauration", AppLocal.licence, "no setting unlocks a paid edition");

        assertNull(app.login("9999", false), "a wrong code is refused");
        assertNull(app.login("", false), "an empty code is refused");

        AppUser manager = app.login("1234", false);
        assertNotNull(manager, "the seeded manager's code is accepted");
        assertEquals("1", manager.getRole());

        app.openAppView(manager, 1, true);
        SwingUtilities.invokeAndWait(() -> { });
        assertNotNull(app.getAppUserView());
        assertSame(manager, app.getAppUserView().getUser());
        assertSame(manager, AppLocal.user);

        SwingUtilities.invokeAndWait(() -> assertTrue(app.closeAppView()));
        assertNull(app.getAppUserView());
    }
}
