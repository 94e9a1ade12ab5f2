package com.telvozo.pos.forms;

import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The window of the application. Its main reads the settings and starts the application.
 */
public class JRootFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private JRootApp m_rootapp;

    public JRootFrame() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new MyFrameListener());
        getContentPane().setLayout(new BorderLayout());
    }

    /**
     * Starts the application with the settings and shows the window.
     *
     * @param props the settings
     */
    public void initFrame(AppProperties props) {

        m_rootapp = new JRootApp();

        // the window is shown before the application loads its JavaFX screens, so the JFXPanel is ready for them
        getContentPane().add(m_rootapp, BorderLayout.CENTER);

        if ("fullscreen".equals(props.getProperty("machine.screenmode"))) {
            setUndecorated(true);
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            setSize(Math.min(1280, screen.width), Math.min(800, screen.height));
            setLocationRelativeTo(null);
        }
        setVisible(true);

        if (!m_rootapp.initApp(props)) {
            JOptionPane.showMessageDialog(null, "Impossible d'ouvrir la base de données.\nVoir le journal "
                    + LogToFile.logFile, AppLocal.APP_NAME, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            return;
        }

        setTitle(AppLocal.APP_NAME + " - " + AppLocal.SOFT_VERSION);
        try (InputStream icon = JRootFrame.class.getResourceAsStream("/com/telvozo/images/favicon.png")) {
            if (icon != null) {
                setIconImage(ImageIO.read(icon));
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    private class MyFrameListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent evt) {
            if (m_rootapp == null || m_rootapp.getAppUserView() == null || m_rootapp.closeAppView()) {
                dispose();
            }
        }

        @Override
        public void windowClosed(WindowEvent evt) {
            try {
                Journal.writeToJET(new Event(40, "Arret de l'application", AppLocal.user != null ? AppLocal.user.getId() : "", "",
                        new Date().getTime(), ""));
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            System.exit(0);
        }
    }

    /**
     * @param args the command line: its first argument, when given, names the settings file
     */
    public static void main(final String[] args) {
        java.awt.EventQueue.invokeLater(() -> {
            AppConfig config = new AppConfig(args);
            config.load();

            String laf = config.getProperty("swing.defaultlaf");
            if (laf != null && !laf.isEmpty()) {
                try {
                    UIManager.setLookAndFeel(laf);
                } catch (Exception ex) {
                    LogToFile.log("warning", "Look and feel " + laf, ex);
                }
            }

            new JRootFrame().initFrame(config);
        });
    }
}
