package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JDateVidange;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The settings screen of the manager: the pages JPanelConfigGeneral and JPanelConfigParams in tabs,
 * loaded from procaisse.properties each time the screen is shown, and written back to it by "Enregistrer".
 * The new values are taken into account at the next start of the application.
 */
public class JPanelConfiguration extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    private AppView m_App;
    private AppConfig config;
    private DataLogicSales dlSales;

    private final List<PanelConfig> m_panelconfig = new ArrayList<>();

    private final JTabbedPane jTabbedConfig;
    private final JButton jbtnSave;
    private final JButton jbtnPurge;

    public JPanelConfiguration() {
        setLayout(new BorderLayout());

        jTabbedConfig = new JTabbedPane();
        jTabbedConfig.setFont(new Font("Arial", Font.BOLD, 14));
        add(jTabbedConfig, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        jbtnPurge = new JButton("Purge de la caisse");
        jbtnPurge.setFont(new Font("Arial", Font.BOLD, 14));
        jbtnPurge.setPreferredSize(new Dimension(220, 40));
        jbtnPurge.setFocusPainted(false);
        jbtnPurge.addActionListener(e -> purge());
        buttons.add(jbtnPurge);

        jbtnSave = new JButton("Enregistrer");
        jbtnSave.setBackground(new Color(3, 201, 169));
        jbtnSave.setForeground(Color.WHITE);
        jbtnSave.setFont(new Font("Arial", Font.BOLD, 14));
        jbtnSave.setPreferredSize(new Dimension(220, 40));
        jbtnSave.setFocusPainted(false);
        jbtnSave.addActionListener(e -> {
            if (saveProperties()) {
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION,
                        "Les paramètres ont été enregistrés, ils seront appliqués au prochain démarrage.", 3000, NPosition.CENTER);
            }
        });
        buttons.add(jbtnSave);

        add(buttons, BorderLayout.PAGE_END);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");

        // the services that get the application from the storage (CleanerService) find it there
        if (BasicStorage.getObject(BasicStorage.APP_ROOT_INSTANCE) == null) {
            BasicStorage.putObject(BasicStorage.APP_ROOT_INSTANCE, app);
        }

        AppProperties props = app.getProperties();
        if (props instanceof AppConfig) {
            config = (AppConfig) props;
        } else {
            config = new AppConfig(null);
            config.load();
        }

        try {
            addPanel("Général", new JPanelConfigGeneral(dlSales));
        } catch (IOException ex) {
            throw new BeanFactoryException("Impossible de créer les paramètres généraux", ex);
        }
        addPanel("Paramètres", new JPanelConfigParams(dlSales));
    }

    private void addPanel(String title, PanelConfig panel) {
        m_panelconfig.add(panel);
        JScrollPane scroll = new JScrollPane(panel.getConfigComponent());
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(25, 35));
        jTabbedConfig.addTab(title, scroll);
    }

    /**
     * Puts the values of every page in the settings and writes procaisse.properties.
     *
     * @return false when the file could not be written
     */
    public boolean saveProperties() {
        for (PanelConfig c : m_panelconfig) {
            c.saveProperties(config);
        }
        try {
            config.save();
            return true;
        } catch (IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION,
                    "Impossible d'enregistrer les paramètres : " + ex.getMessage(), 3000, NPosition.CENTER);
            return false;
        }
    }

    private void loadProperties() {
        for (PanelConfig c : m_panelconfig) {
            c.loadProperties(config);
        }
    }

    private void purge() {
        try {
            JDateVidange.showMessage(this, dlSales);
        } catch (BasicException | IOException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    @Override
    public String getTitle() {
        return "Paramètres";
    }

    @Override
    public void activate() throws BasicException {
        loadProperties();
    }

    @Override
    public boolean deactivate() {
        boolean changed = false;
        for (PanelConfig c : m_panelconfig) {
            changed |= c.hasChanged();
        }
        if (changed) {
            int res = JOptionPane.showConfirmDialog(this, "Voulez-vous enregistrer les modifications ?",
                    "Paramètres", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (res == JOptionPane.YES_OPTION) {
                return saveProperties();
            }
            return res == JOptionPane.NO_OPTION;
        }
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getBean() {
        return this;
    }
}
