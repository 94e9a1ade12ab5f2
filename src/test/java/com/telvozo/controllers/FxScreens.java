package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import printer.StubPrinter;

/**
 * Helpers of the GUI tests that start JRootApp in a frame on a temporary procaisse.home and drive its JavaFX
 * screens on the JavaFX thread (they need a display: xvfb-run).
 */
public final class FxScreens {

    private FxScreens() {
    }

    /** Points procaisse.home at the directory; returns the value it had, for {@link #close}. */
    public static String useHome(Path home) {
        String oldHome = System.getProperty(AppConfig.HOME_PROPERTY);
        System.setProperty(AppConfig.HOME_PROPERTY, home.toString());
        return oldHome;
    }

    /** The stand-in printer, writing what it prints under home/printed. */
    public static StubPrinter startPrinter(Path home) throws Exception {
        return StubPrinter.start(0, home.resolve("printed").toFile());
    }

    /** The configuration of procaisse.home, loaded, with the given key, value, key, value... set. */
    public static AppConfig config(String... keysAndValues) {
        AppConfig config = new AppConfig(new String[0]);
        config.load();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return config;
    }

    /**
     * The JavaFX toolkit and its node classes first, on one thread: JRootApp's first view (FX thread) and the
     * frame shown (JFXPanel.addNotify on the EDT) could otherwise initialise Node and NodeHelper crosswise.
     */
    public static void startFx() throws Exception {
        SwingUtilities.invokeAndWait(JFXPanel::new);
        fx(() -> {
            new javafx.scene.Group();
            return null;
        });
    }

    /** JRootApp initialised on the config, shown in a 1280x1000 frame with the title; asserts the database opens. */
    public static JRootApp showApp(AppConfig config, String title) throws Exception {
        AtomicReference<JRootApp> app = new AtomicReference<>();
        AtomicReference<JFrame> frame = new AtomicReference<>();
        AtomicReference<Boolean> started = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            app.set(new JRootApp());
            started.set(app.get().initApp(config));
            frame.set(new JFrame(title));
            frame.get().add(app.get());
            frame.get().setSize(1280, 1000);
            frame.get().setVisible(true);
        });
        if (!started.get()) {
            dispose(frame.get());
        }
        assertTrue(started.get(), "the database opens");
        return app.get();
    }

    /** Points printer 1 at the stand-in and makes it the cash desk's printer. */
    public static void usePrinter(JRootApp app, StubPrinter printer) throws Exception {
        execute("UPDATE PRINTER SET IP = '127.0.0.1', PORT = '" + printer.getPort() + "' WHERE ID = 1");
        AppLocal.printerCaisse = app.getM_dlSales().getPrinterByID(1);
    }

    /** After a test: closes the printer and the frame of the app (each if started), restores procaisse.home. */
    public static void close(StubPrinter printer, JRootApp app, String oldHome) throws Exception {
        if (printer != null) {
            printer.close();
        }
        if (app != null) {
            dispose((JFrame) SwingUtilities.getWindowAncestor(app));
        }
        if (oldHome == null) {
            System.clearProperty(AppConfig.HOME_PROPERTY);
        } else {
            System.setProperty(AppConfig.HOME_PROPERTY, oldHome);
        }
    }

    private static void dispose(JFrame frame) throws Exception {
        Platform.setImplicitExit(false);
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** The view the app shows, its controls skinned as on screen (buttons in skins, a button's label in its skin). */
    public static Parent root(JRootApp app) {
        Parent root = app.getFxPanel().getScene().getRoot();
        root.applyCss();
        return root;
    }

    /** The visible button of the root (css applied first) whose text is the text. */
    public static Button button(Parent root, String text) {
        root.applyCss();
        for (Node n : root.lookupAll(".button")) {
            if (n instanceof Button && text.equals(((Button) n).getText()) && n.isVisible()) {
                return (Button) n;
            }
        }
        fail("no button " + text.replace('\n', ' '));
        return null;
    }

    /** A tap on a node whose handler is a mouse click. */
    public static void click(Node node) {
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    /** Runs on the JavaFX thread and waits for it; a failure there fails the test. */
    public static void fx(Callable<Void> c) throws Exception {
        CompletableFuture<Void> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                c.call();
                f.complete(null);
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        try {
            f.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }

    /** Checks the condition every 100 ms, at most tries times, until it holds; asserts it holds then. */
    public static void waitFor(Callable<Boolean> condition, int tries, String message) throws Exception {
        for (int i = 0; i < tries && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call(), message);
    }

    /** Runs the statements in turn on a connection to the app's database. */
    public static void execute(String... sql) throws Exception {
        try (Connection c = DriverManager.getConnection(AppLocal.db_url); Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }

    /** The first column of the first row of the query, as a string. */
    public static String queryString(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(AppLocal.db_url); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getString(1);
        }
    }

    /** The first column of the first row of the query, as a number. */
    public static double queryDouble(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(AppLocal.db_url); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            assertTrue(rs.next(), sql);
            return rs.getDouble(1);
        }
    }
}
