package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The view of the logged user: a bar with the user and the logout button, the menu of the back-office
 * tasks (for a manager) and the task shown.
 */
public class JPrincipalApp extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The back-office tasks, with their labels: the menu lists those that are on the classpath. */
    private static final String[][] MENU_TASKS = {
        {"com.telvozo.pos.inventory.ProductPanel", "Produits"},
        {"com.telvozo.pos.admin.UserPanel", "Utilisateurs"},
        {"com.telvozo.pos.sales.JPanelHistoriqueCaisse", "Historique de caisse"},
        {"com.telvozo.pos.sales.JListFacture", "Factures"},
        {"com.telvozo.pos.sales.JPanelLivraison", "Livraison"},
        {"com.telvozo.pos.forms.JPanelFermeture", "Fermeture de caisse"},
        {"com.telvozo.pos.sales.JPanelStats", "Statistiques"},
        {"com.telvozo.pos.config.JPanelConfiguration", "Paramètres"}
    };

    private final JRootApp m_appview;
    private final AppUser m_appuser;

    private final Map<String, JPanelView> m_tasks = new HashMap<>();
    private JPanelView m_currentTask;

    private final JPanel m_jMenu;
    private final JPanel m_jTaskPanel;
    private final JLabel m_jTitle;

    /**
     * @param appview the application
     * @param appuser the logged user
     * @param withMenu true to show the menu of the back-office tasks
     */
    public JPrincipalApp(JRootApp appview, AppUser appuser, boolean withMenu) {
        m_appview = appview;
        m_appuser = appuser;

        setLayout(new BorderLayout());

        JPanel top = new JPanel(new BorderLayout());
        top.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        m_jTitle = new JLabel();
        m_jTitle.setFont(m_jTitle.getFont().deriveFont(Font.BOLD, 18f));
        top.add(m_jTitle, BorderLayout.CENTER);
        JPanel user = new JPanel();
        if (!withMenu) {
            // the cashier's tasks (follow-up, table plan, delivery) lead back to the cash desk
            JButton caisse = new JButton("Caisse");
            caisse.addActionListener(e -> showTask(JRootApp.TASK_CAISSE));
            user.add(caisse);
        }
        user.add(new JLabel(appuser.getName()));
        JButton logout = new JButton("Déconnexion");
        logout.addActionListener(e -> m_appview.closeAppView());
        user.add(logout);
        top.add(user, BorderLayout.LINE_END);
        add(top, BorderLayout.PAGE_START);

        m_jMenu = new JPanel(new GridLayout(0, 1, 0, 5));
        m_jMenu.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (withMenu) {
            for (String[] task : MENU_TASKS) {
                if (existsTask(task[0])) {
                    JButton button = new JButton(task[1]);
                    button.setPreferredSize(new Dimension(220, 50));
                    button.addActionListener(e -> showTask(task[0]));
                    // la fermeture n'est offerte que sur une caisse ouverte
                    button.setEnabled(!"com.telvozo.pos.forms.JPanelFermeture".equals(task[0]) || isCaisseOuverte());
                    m_jMenu.add(button);
                }
            }
            JPanel menuHolder = new JPanel(new BorderLayout());
            menuHolder.add(m_jMenu, BorderLayout.PAGE_START);
            add(menuHolder, BorderLayout.LINE_START);
        }

        m_jTaskPanel = new JPanel(new BorderLayout());
        add(m_jTaskPanel, BorderLayout.CENTER);
        m_jTitle.setText(withMenu ? "Menu" : "");
    }

    private boolean isCaisseOuverte() {
        try {
            return m_appview.getCaisse().isOuverte();
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        }
    }

    private static boolean existsTask(String className) {
        try {
            Class.forName(className, false, JPrincipalApp.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * @return the logged user
     */
    public AppUser getUser() {
        return m_appuser;
    }

    /**
     * Shows a task by its class name: created on its first use (init with the application when it is a
     * BeanFactoryApp), activated each time it is shown. A plain message when the task is not available.
     *
     * @param sTaskClass the class name of a JPanelView
     */
    public void showTask(String sTaskClass) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> showTask(sTaskClass));
            return;
        }

        if (m_currentTask != null && !m_currentTask.deactivate()) {
            return;
        }
        m_currentTask = null;

        JComponent component;
        String title;
        try {
            JPanelView task = m_tasks.get(sTaskClass);
            if (task == null) {
                Object bean = Class.forName(sTaskClass).getDeclaredConstructor().newInstance();
                if (bean instanceof BeanFactoryApp) {
                    ((BeanFactoryApp) bean).init(m_appview);
                }
                task = (JPanelView) bean;
                m_tasks.put(sTaskClass, task);
            }
            task.activate();
            m_currentTask = task;
            component = task.getComponent();
            title = task.getTitle();
        } catch (ClassNotFoundException ex) {
            component = message("Cet écran n'est pas encore disponible : " + sTaskClass);
            title = "";
        } catch (Exception | LinkageError ex) {
            LogToFile.log("sever", ex.getMessage(), ex instanceof Exception ? (Exception) ex : new Exception(ex));
            component = message("Impossible d'ouvrir l'écran " + sTaskClass + " : " + ex.getMessage());
            title = "";
        }

        m_jTitle.setText(title == null ? "" : title);
        m_jTaskPanel.removeAll();
        m_jTaskPanel.add(component, BorderLayout.CENTER);
        m_jTaskPanel.revalidate();
        m_jTaskPanel.repaint();
    }

    private static JComponent message(String text) {
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(16f));
        return label;
    }

    /**
     * Leaves the task shown.
     *
     * @return false when the task refuses to be left
     */
    public boolean deactivate() {
        if (m_currentTask != null) {
            if (!m_currentTask.deactivate()) {
                return false;
            }
            m_currentTask = null;
        }
        return true;
    }
}
