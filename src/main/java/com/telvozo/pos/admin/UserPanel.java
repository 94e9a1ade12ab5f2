/*
 * Shows the users visible to the signed-in account as a column of buttons and edits the one
 * picked: name, email, role, fingerprint, password and seven permission check boxes, saved through
 * DataLogicAdmin. init must run first: it fetches the data beans and sets up the lists and flags
 * the other methods use. activate fills the role combo box and calls loadCatalog, which rebuilds
 * the buttons and calls loadUser to copy a user into the form. The add button clears the form and
 * sets newElement, so that the save handler creates a new user instead of updating userCurrent;
 * each save or delete that succeeds calls loadCatalog again.
 */
package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * init must run before activate, loadCatalog or any button handler, because it sets m_dlUser,
 * btnsUser, listPermission and the other collections that those methods use without null checks.
 */
public class UserPanel extends JPanel implements JPanelView, BeanFactoryApp {

    protected AppView m_App;
    protected EventListenerList listeners = new EventListenerList();
    private DataLogicAdmin m_dlUser;
    protected DataLogicSystem dlSystem;
    protected User userCurrent;
    /**
     * newElement picks the branch in jSaveActionPerformed: true after the add button is pressed,
     * false again once loadUser shows a stored user.
     */
    protected Boolean existElement,
            newElement;
    /**
     * Role choices loaded by activate; loadUser searches this list, not the combo box, to find the
     * role to select.
     */
    protected List<RoleInfo> listRoles;
    private DirtyManager m_Dirty;
    /**
     * Password value that the next save writes to the user, loaded by loadUser and then replaced
     * or set to null by the two password buttons; it is not stored until save is pressed.
     */
    private String m_sPassword;
    private List<Permission> listPermission;
    private List<User> users;
    private final JFlowPanel flowpanel;
    /**
     * Filled in the same loop as users, so index i in btnsUser is always the button for
     * users.get(i); loadCatalog relies on this pairing when it selects by index.
     */
    List<JButton> btnsUser;
    /**
     * indexUser is the position reselected after a reload; numManager counts users with role id
     * "1" in the last loaded list and is the check that jDeleteActionPerformed applies.
     */
    private int indexUser, numManager;
    /**
     * True only when the finger.print property equals "yes"; when false, init rebuilds the form
     * without the fingerprint row.
     */
    private boolean finger_print;

    public UserPanel() {

        // initComponents has to run first, because the lines below act on jPanelTitle and
        // jCheckBoxTransfert, which it creates.
        initComponents();
        flowpanel = new JFlowPanel();
        // Replaces the layout the generated code gave the title bar, so the heading sits at the
        // left.
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Under the "venteDetail" licence the transfer permission box is hidden; activate drops
        // role id "3" under that licence too.
        if ("venteDetail".equals(AppLocal.licence)) {
            this.jCheckBoxTransfert.setVisible(false);
        }

    }

    /**
     * Rebuilds the user button list from the database, then shows either the user that was current
     * before or the first one.
     */
    public void loadCatalog() throws BasicException {

        // Reset on each call, so a userCurrent that is no longer in the list (for example one just
        // deleted) falls back to index 0.
        indexUser = 0;
        // An account whose own role id is "0" gets the result of getAllUsers; any other account
        // gets getUsers.
        if ("0".equals(m_App.getAppUserView().getUser().getRole())) {
            this.users = m_dlUser.getAllUsers();
        } else {
            this.users = m_dlUser.getUsers();
        }

        // Recounted on every reload so that the last-manager check in delete reflects the list now
        // shown; for example two role "1" users give 2, and deleting one then leaves 1.
        numManager = 0;
        for (User u : users) {
            if ("1".equals(u.getRole())) {
                numManager++;
            }
        }

        // Both the button list and the panel are emptied before rebuilding; otherwise old buttons
        // would stay and the index pairing with users would break.
        btnsUser.clear();
        flowpanel.removeAll();

        for (final User user : users) {
            final JButton btn = new JButton();
            btn.setText(user.getName());
            btn.setPreferredSize(new Dimension(180, 60));
            btn.setFocusPainted(false);
            btn.setFocusable(true);
            btn.setRequestFocusEnabled(true);
            btn.setHorizontalAlignment(SwingConstants.CENTER);
            btn.setHorizontalTextPosition(SwingConstants.RIGHT);
            btn.setVerticalTextPosition(SwingConstants.CENTER);
            btn.setContentAreaFilled(true);
            btn.setBorderPainted(false);
            btn.setOpaque(true);
            btn.setRolloverEnabled(true);
            btn.setForeground(Color.black);
            btn.setBackground(new Color(129, 207, 224));

            // Each button captures its own user and button, so clicking one loads that user and
            // highlights that button.
            btn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {

                    loadUser(user, btn);
                }
            });
            flowpanel.add(btn);
            btnsUser.add(btn);
        }
        flowpanel.revalidate();
        flowpanel.repaint();
        // Sets the rebuilt panel as the scroll view again, since activate cleared the view before
        // calling here.
        userScroll.getViewport().setView(flowpanel);
        // With an empty list nothing is loaded and the form keeps whatever it showed before.
        if (users.size() > 0) {
            // After a save, userCurrent holds the saved user, so matching on id selects it again;
            // a newly added user is found by the UUID that save gave it.
            if (userCurrent != null) {
                for (int i = 0; i < users.size(); i++) {
                    if (userCurrent.getId().equals(users.get(i).getId())) {
                        indexUser = i;
                        break;
                    }
                }
            }
            // loadUser also sets newElement back to false, which ends add mode after a new user
            // has been saved.
            loadUser(users.get(indexUser), btnsUser.get(indexUser));

        }
    }

    /**
     * Copies one user into the form, sets the save branch to update, and highlights its button; a
     * null user changes nothing.
     */
    public void loadUser(User user, JButton btnUser) {
        if (user != null) {

            // The action row is rebuilt so that the delete button appears only for users whose
            // role id is not "0".
            jPersist.removeAll();
            jPersist.add(jSave);
            if (!"0".equals(user.getRole())) {
                jPersist.add(jDelete);
            }
            jPersist.add(jAdd);
            jPersist.revalidate();
            jPersist.repaint();

            existElement = true;
            newElement = false;
            userCurrent = user;
            // Keeps the stored password as the pending value, so a save with no password change
            // writes the same value back; the delete-password button is shown only when there is
            // one.
            m_sPassword = user.getPassword();
            if (m_sPassword != null) {
                jBtnDeletePwd.setVisible(true);
            } else {
                jBtnDeletePwd.setVisible(false);
            }
            m_jName.setText(user.getName());
            jFingerPrint.setText(user.getFingerprint());
            emailText.setText(user.getEmail());
            // No break: every role whose ID matches is selected in turn, and when none matches the
            // combo keeps its earlier selection.
            for (RoleInfo r : listRoles) {
                if (userCurrent.getRole().equals(r.getID())) {
                    m_jRole.setSelectedItem(r);
                }
            }
            // All boxes are cleared before the fetch, so if getPermissionByUser fails the form
            // shows no permissions rather than those of the user shown before.
            listPermission.clear();
            jCheckBoxDrawer.setSelected(false);
            jCheckBoxLock.setSelected(false);
            jCheckBoxPromotion.setSelected(false);
            jCheckBoxCancel.setSelected(false);
            jCheckBoxTransfert.setSelected(false);
            jCheckBoxEmailSender.setSelected(false);
            jCheckBoxProductDiver.setSelected(false);
            try {
                listPermission = m_dlUser.getPermissionByUser(userCurrent.getId());
            } catch (BasicException ex) {
                LogToFile.log("sever", null, ex);

            }
            // Permission ids "0" to "6" map to the seven boxes, in the same pairs that save uses
            // to build the list; any other id is ignored.
            for (Permission permission : listPermission) {
                switch (permission.getId()) {
                    case "0":
                        jCheckBoxDrawer.setSelected(true);
                        break;
                    case "1":
                        jCheckBoxLock.setSelected(true);
                        break;
                    case "2":
                        jCheckBoxPromotion.setSelected(true);
                        break;
                    case "3":
                        jCheckBoxCancel.setSelected(true);
                        break;
                    case "4":
                        jCheckBoxTransfert.setSelected(true);
                        break;

                    case "5":
                        jCheckBoxEmailSender.setSelected(true);
                        break;
                    case "6":
                        jCheckBoxProductDiver.setSelected(true);
                        break;
                }
            }

            // Every button gets the default colour back, then only this user's button gets the
            // darker one.
            for (JButton b : btnsUser) {
                b.setBackground(new Color(129, 207, 224));
            }
            btnUser.setBackground(new Color(89, 171, 227));

        }
    }

    public void setComponentEnabled(boolean value) {
        this.setEnabled(value);
    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    private void selectCategoryPanel(int supplementID) {

    }

    private void selectIndicatorPanel(Icon icon, String label, String texttip) {
        CardLayout cl = (CardLayout) (jPanelUsers.getLayout());
        cl.show(jPanelUsers, "subcategories");

    }

    private void selectIndicatorCategories() {
        CardLayout cl = (CardLayout) (jPanelUsers.getLayout());
        cl.show(jPanelUsers, "rootcategories");

    }

    @Override
    public String getTitle() {
        return "Gestion clients";
    }

    @Override
    public void activate() throws BasicException {
        AppLocal.reload_permission = true;
        // As in loadCatalog, an account with role id "0" sees every role (getAllRoles); any other
        // account sees getRoles.
        if ("0".equals(m_App.getAppUserView().getUser().getRole())) {
            this.listRoles = m_dlUser.getAllRoles();
        } else {
            this.listRoles = m_dlUser.getRoles();
        }
        m_jRole.removeAllItems();
        for (RoleInfo r : listRoles) {
            // Role id "3" is kept in listRoles but left out of the combo under the "venteDetail"
            // licence, so it cannot be picked there.
            if ("venteDetail".equals(AppLocal.licence) && "3".equals(r.getID())) {
                continue;
            }
            m_jRole.addItem(r);
        }
        // Clears the selection, so no role shows until loadUser selects one.
        m_jRole.setSelectedItem(null);
        userScroll.getViewport().setView(null);
        this.loadCatalog();

    }

    @Override
    public boolean deactivate() {

        return true;

    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        m_dlUser = (DataLogicAdmin) m_App.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        existElement = false;
        this.btnsUser = new ArrayList<>();
        newElement = false;
        userCurrent = null;
        users = new ArrayList<>();
        listRoles = new ArrayList<>();
        m_Dirty = new DirtyManager();
        m_sPassword = null;
        listPermission = new ArrayList<>();
        // The null check comes first because the property may be absent; any value other than
        // "yes", in any case, leaves fingerprint support off.
        finger_print = app.getProperties().getProperty("finger.print") != null && app.getProperties().getProperty("finger.print").equals("yes");
        // panelBody is emptied and refilled in the order initComponents used, minus
        // panelFingerPrint, so the field and its button never appear.
        if (!finger_print) {
            panelBody.removeAll();
            panelBody.add(panelName);
            panelBody.add(panelEmail);
            panelBody.add(panelRole);
            panelBody.add(panelAddPWD);
            panelBody.add(panelDeletePWD);
            panelBody.add(jCheckBoxLock);
            panelBody.add(jCheckBoxPromotion);
            panelBody.add(jCheckBoxCancel);
            panelBody.add(jCheckBoxDrawer);
            panelBody.add(jCheckBoxTransfert);
            panelBody.add(jCheckBoxEmailSender);
            panelBody.add(jCheckBoxProductDiver);
        }

    }

    @Override
    public Object getBean() {

        return this;
    }

    @Override
    public JComponent getComponent() {

        return this;
    }

    // Clase interna privada
    private class CategoriesListModel extends AbstractListModel {

        /**
         * Holds the caller's list as given and never notifies listeners, so a change to that list
         * after construction is not reported to a JList.
         */
        private final List m_aCategories;

        public CategoriesListModel(List aCategories) {
            m_aCategories = aCategories;
        }

        @Override
        public int getSize() {
            return m_aCategories.size();
        }

        @Override
        public Object getElementAt(int i) {
            return m_aCategories.get(i);
        }
    }

    // Clase interna privada
    private class SmallCategoryRenderer extends DefaultListCellRenderer {

        public SmallCategoryRenderer() {

        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // The superclass is passed null so it only sets colours and borders, not text from
            // toString; the next lines set the text to the user's name.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);

            // The cast requires every element of the list to be a User; any other type throws
            // ClassCastException.
            User cat = (User) value;
            setText(cat.getName());

            return this;

        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel5 = new JPanel();
        jManage = new JPanel();
        jPersist = new JPanel();
        jSave = new JButton();
        jDelete = new JButton();
        jAdd = new JButton();
        jInfoUser = new JPanel();
        jPanel1 = new JPanel();
        jPanel9 = new JPanel();
        panelBody = new JPanel();
        panelName = new JPanel();
        jLabel3 = new JLabel();
        m_jName = new JTextField();
        panelEmail = new JPanel();
        emailLabel = new JLabel();
        emailText = new JTextField();
        panelRole = new JPanel();
        jLabel17 = new JLabel();
        m_jRole = new JComboBox<>();
        panelFingerPrint = new JPanel();
        jLabel5 = new JLabel();
        jFingerPrint = new JTextField();
        jButton1 = new JButton();
        panelAddPWD = new JPanel();
        jLabel2 = new JLabel();
        jBtnPwd = new JButton();
        panelDeletePWD = new JPanel();
        jLabel4 = new JLabel();
        jBtnDeletePwd = new JButton();
        jCheckBoxLock = new JCheckBox();
        jCheckBoxPromotion = new JCheckBox();
        jCheckBoxCancel = new JCheckBox();
        jCheckBoxDrawer = new JCheckBox();
        jCheckBoxTransfert = new JCheckBox();
        jCheckBoxEmailSender = new JCheckBox();
        jCheckBoxProductDiver = new JCheckBox();
        jPanelUsers = new JPanel();
        userPane = new JPanel();
        userScroll = new JScrollPane();
        jPanel7 = new JPanel();
        jPanelTitle = new JPanel();
        jLabel1 = new JLabel();

        setLayout(new BorderLayout());

        jPanel5.setLayout(new BorderLayout());

        jManage.setPreferredSize(new Dimension(200, 80));
        jManage.setLayout(new BorderLayout());

        jPersist.setPreferredSize(new Dimension(10, 50));
        // One row with as many columns as buttons, so the buttons share the width equally;
        // loadUser removes and re-adds them, which shifts the others when delete is left out.
        jPersist.setLayout(new GridLayout(1, 0));

        jSave.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png")));
        jSave.setToolTipText("Enregistrer");
        jSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jSaveActionPerformed(evt);
            }
        });
        jPersist.add(jSave);

        jDelete.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png")));
        jDelete.setToolTipText("Supprimer");
        jDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jDeleteActionPerformed(evt);
            }
        });
        jPersist.add(jDelete);

        jAdd.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png")));
        jAdd.setToolTipText("Nouvel utilisateur");
        jAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jAddActionPerformed(evt);
            }
        });
        jPersist.add(jAdd);

        jManage.add(jPersist, BorderLayout.NORTH);

        // jPanel5 places the user list at LINE_START, the form in CENTER and the action buttons at
        // LINE_END.
        jPanel5.add(jManage, BorderLayout.LINE_END);

        jInfoUser.setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        jPanel9.setPreferredSize(new Dimension(10, 50));

        jPanel1.add(jPanel9, BorderLayout.NORTH);

        panelBody.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // Each row below has a preferred width of 600, so this left-aligned flow layout puts each
        // field row and each check box on a line of its own when the panel is narrower than two
        // rows.
        panelBody.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));

        panelName.setPreferredSize(new Dimension(600, 35));
        panelName.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel3.setFont(new Font("Arial", 0, 12));
        jLabel3.setText("Nom *");
        jLabel3.setMaximumSize(new Dimension(140, 25));
        jLabel3.setMinimumSize(new Dimension(140, 25));
        jLabel3.setPreferredSize(new Dimension(140, 30));
        panelName.add(jLabel3);

        m_jName.setFont(new Font("Arial", 0, 12));
        m_jName.setPreferredSize(new Dimension(300, 30));
        panelName.add(m_jName);

        panelBody.add(panelName);

        panelEmail.setPreferredSize(new Dimension(600, 35));
        panelEmail.setLayout(new FlowLayout(FlowLayout.LEFT));

        emailLabel.setFont(new Font("Arial", 0, 12));
        emailLabel.setText("Email ");
        emailLabel.setMaximumSize(new Dimension(140, 25));
        emailLabel.setMinimumSize(new Dimension(140, 25));
        emailLabel.setPreferredSize(new Dimension(140, 30));
        panelEmail.add(emailLabel);

        emailText.setFont(new Font("Arial", 0, 12));
        emailText.setPreferredSize(new Dimension(300, 30));
        panelEmail.add(emailText);

        panelBody.add(panelEmail);

        panelRole.setPreferredSize(new Dimension(600, 35));
        panelRole.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel17.setFont(new Font("Arial", 0, 12));
        jLabel17.setText("Rôle *");
        jLabel17.setPreferredSize(new Dimension(140, 30));
        panelRole.add(jLabel17);

        m_jRole.setFont(new Font("Arial", 0, 14));
        m_jRole.setPreferredSize(new Dimension(300, 30));
        panelRole.add(m_jRole);

        panelBody.add(panelRole);

        // This row exists only when finger.print is "yes", because init rebuilds panelBody without
        // it otherwise.
        panelFingerPrint.setPreferredSize(new Dimension(600, 40));
        panelFingerPrint.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel5.setPreferredSize(new Dimension(140, 30));
        panelFingerPrint.add(jLabel5);

        jFingerPrint.setPreferredSize(new Dimension(240, 30));
        panelFingerPrint.add(jFingerPrint);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/fingerPrintS.png")));
        jButton1.setToolTipText("Empreinte digitale");
        jButton1.setPreferredSize(new Dimension(50, 36));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        panelFingerPrint.add(jButton1);

        panelBody.add(panelFingerPrint);

        panelAddPWD.setPreferredSize(new Dimension(600, 35));
        panelAddPWD.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel2.setPreferredSize(new Dimension(140, 30));
        panelAddPWD.add(jLabel2);

        jBtnPwd.setFont(new Font("Arial", 0, 12));
        jBtnPwd.setText("Définir un mot de passe");
        jBtnPwd.setPreferredSize(new Dimension(300, 30));
        jBtnPwd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnPwdActionPerformed(evt);
            }
        });
        panelAddPWD.add(jBtnPwd);

        panelBody.add(panelAddPWD);

        panelDeletePWD.setPreferredSize(new Dimension(600, 35));
        panelDeletePWD.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel4.setPreferredSize(new Dimension(140, 30));
        panelDeletePWD.add(jLabel4);

        jBtnDeletePwd.setFont(new Font("Arial", 0, 12));
        jBtnDeletePwd.setText("Supprimer Mot de passe");
        jBtnDeletePwd.setPreferredSize(new Dimension(300, 30));
        jBtnDeletePwd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtnDeletePwdActionPerformed(evt);
            }
        });
        panelDeletePWD.add(jBtnDeletePwd);

        panelBody.add(panelDeletePWD);

        jCheckBoxLock.setText("Déverrouillage caisse");
        jCheckBoxLock.setPreferredSize(new Dimension(600, 30));
        panelBody.add(jCheckBoxLock);

        jCheckBoxPromotion.setText("Ajouter promotion");
        jCheckBoxPromotion.setPreferredSize(new Dimension(600, 30));
        panelBody.add(jCheckBoxPromotion);

        jCheckBoxCancel.setText("Annulation commande");
        jCheckBoxCancel.setPreferredSize(new Dimension(600, 30));
        panelBody.add(jCheckBoxCancel);

        jCheckBoxDrawer.setText("Ouverture tiroir  caisse");
        jCheckBoxDrawer.setPreferredSize(new Dimension(600, 30));
        jCheckBoxDrawer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxDrawerActionPerformed(evt);
            }
        });
        panelBody.add(jCheckBoxDrawer);

        jCheckBoxTransfert.setText("Transferer Commande");
        jCheckBoxTransfert.setPreferredSize(new Dimension(600, 30));
        jCheckBoxTransfert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxTransfertActionPerformed(evt);
            }
        });
        panelBody.add(jCheckBoxTransfert);

        jCheckBoxEmailSender.setText("Recevoir les statistiques par email");
        jCheckBoxEmailSender.setPreferredSize(new Dimension(600, 30));
        panelBody.add(jCheckBoxEmailSender);

        jCheckBoxProductDiver.setText("Ajouter des produits divers");
        jCheckBoxProductDiver.setPreferredSize(new Dimension(600, 30));
        panelBody.add(jCheckBoxProductDiver);

        jPanel1.add(panelBody, BorderLayout.CENTER);

        jInfoUser.add(jPanel1, BorderLayout.CENTER);

        jPanel5.add(jInfoUser, BorderLayout.CENTER);

        jPanelUsers.setMaximumSize(new Dimension(275, 600));
        jPanelUsers.setPreferredSize(new Dimension(220,600));
        jPanelUsers.setLayout(new BorderLayout());

        userPane.setFont(new Font("Arial", 0, 11));
        userPane.setMinimumSize(new Dimension(200, 100));
        userPane.setPreferredSize(new Dimension(400, 130));

        // The scroll pane starts empty; loadCatalog puts flowpanel into its viewport.
        userPane.setLayout(new BorderLayout());
        userPane.add(userScroll, BorderLayout.CENTER);

        jPanelUsers.add(userPane, BorderLayout.CENTER);

        jPanel7.setPreferredSize(new Dimension(10, 50));
        jPanelUsers.add(jPanel7, BorderLayout.NORTH);

        jPanel5.add(jPanelUsers, BorderLayout.LINE_START);

        add(jPanel5, BorderLayout.CENTER);

        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new Dimension(1238, 50));

        jLabel1.setFont(new Font("Tahoma", 1, 14));
        jLabel1.setText("Gestion des Utilisateurs");
        jLabel1.setPreferredSize(new Dimension(200, 30));
        jPanelTitle.add(jLabel1);

        add(jPanelTitle, BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Save runs the create branch when newElement is true and the update branch otherwise; both
     * require a non-empty name and a selected role, and otherwise show an error and change
     * nothing.
     */
    private void jSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSaveActionPerformed
        if (this.newElement) {
            if (!(this.m_jName.getText().isEmpty()) && this.m_jRole.getSelectedItem() != null) {
                this.userCurrent = new User();
                // A new random UUID is the id, which loadCatalog then matches to select the new
                // user again.
                this.userCurrent.setId(UUID.randomUUID().toString());
                this.userCurrent.setName(this.m_jName.getText());
                this.userCurrent.setPassword(m_sPassword);
                this.userCurrent.setEmail(emailText.getText() == null ? "" : emailText.getText().trim());
                RoleInfo role = (RoleInfo) this.m_jRole.getSelectedItem();
                this.userCurrent.setRole(role.getID());
                this.userCurrent.setFingerprint(jFingerPrint.getText());
                listPermission.clear();
                // On create, role id "1" gets all seven permissions whatever is ticked, and role
                // id "2" always gets permission "1"; for example role "2" with only the promotion
                // box ticked saves permissions "1" and "2".
                if (this.jCheckBoxDrawer.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("0", "Ouverture terroir caisse"));
                }
                if (this.jCheckBoxLock.isSelected() || "1".equals(role.getID()) || "2".equals(role.getID())) {
                    listPermission.add(new Permission("1", "Deverrouillage caisse"));
                }
                if (this.jCheckBoxPromotion.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("2", "Ajouter promotion"));
                }
                if (this.jCheckBoxCancel.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("3", "Annulation commande"));
                }
                if (this.jCheckBoxTransfert.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("4", "Transferer commande"));
                }

                if (this.jCheckBoxEmailSender.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("5", "Recevoir les statistique par email"));
                }
                if (this.jCheckBoxProductDiver.isSelected() || "1".equals(role.getID())) {
                    listPermission.add(new Permission("6", "Ajouter Produit Divers"));
                }

                try {
                    // The signed-in user's id is passed with the new user and its permissions; on
                    // failure the list is not reloaded and add mode stays on, so pressing save
                    // again makes another UUID.
                    this.m_dlUser.addUser(userCurrent, listPermission, m_App.getAppUserView().getUser().getId());
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Utilisateur Ajouté.", 1500, NPosition.CENTER);
                    loadCatalog();
                } catch (BasicException ex) {
                    ex.printStackTrace();
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
            }

        } else {
            if (!(this.m_jName.getText().isEmpty()) && this.m_jRole.getSelectedItem() != null) {
                // Update keeps userCurrent's id and writes the pending m_sPassword, which may be
                // null if delete-password was pressed.
                this.userCurrent.setName(this.m_jName.getText());
                this.userCurrent.setPassword(m_sPassword);
                this.userCurrent.setEmail(emailText.getText() == null ? "" : emailText.getText().trim());
                // The role is changed only when the edited user is not the signed-in account, so
                // changing your own role in the combo has no effect.
                if (!this.userCurrent.getId().equals(this.m_App.getAppUserView().getUser().getId())) {
                    RoleInfo role = (RoleInfo) this.m_jRole.getSelectedItem();
                    this.userCurrent.setRole(role.getID());
                }
                // An empty fingerprint field keeps the stored fingerprint, so clearing the field
                // cannot remove it.
                if (!this.jFingerPrint.getText().isEmpty()) {
                    this.userCurrent.setFingerprint(jFingerPrint.getText());
                }
                // Unlike create, update grants no permissions by role: the saved list is exactly
                // the ticked boxes.
                listPermission.clear();
                if (this.jCheckBoxDrawer.isSelected()) {
                    listPermission.add(new Permission("0", "Ouverture terroir caisse"));
                }
                if (this.jCheckBoxLock.isSelected()) {
                    listPermission.add(new Permission("1", "Deverrouillage caisse"));
                }
                if (this.jCheckBoxPromotion.isSelected()) {
                    listPermission.add(new Permission("2", "Ajouter promotion"));
                }
                if (this.jCheckBoxCancel.isSelected()) {
                    listPermission.add(new Permission("3", "Annulation commande"));
                }
                if (this.jCheckBoxTransfert.isSelected()) {
                    listPermission.add(new Permission("4", "Transferer commande"));
                }
                if (this.jCheckBoxEmailSender.isSelected()) {
                    listPermission.add(new Permission("5", "Recevoir les statistique par email"));
                }
                if (this.jCheckBoxProductDiver.isSelected()) {
                    listPermission.add(new Permission("6", "Ajouter Produit Divers"));
                }
                try {
                    this.m_dlUser.updateUser(userCurrent, listPermission, m_App.getAppUserView().getUser().getId());
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Utilisateur modifié.", 1500, NPosition.CENTER);
                    loadCatalog();
                } catch (BasicException ex) {
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "merci de préciser tous les champs.", 1500, NPosition.CENTER);
            }

        }
    }//GEN-LAST:event_jSaveActionPerformed

    /**
     * Asks for confirmation, deletes userCurrent by id and reloads; with no current user it only
     * beeps.
     */
    private void jDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jDeleteActionPerformed
        if (userCurrent != null) {
            // Refuses when the user has role id "1" and numManager is 1, so at least one role "1"
            // user is left from the last loaded list.
            if ("1".equals(userCurrent.getRole()) && numManager == 1) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas supprimer le dernier manager.", 1500, NPosition.CENTER);
            } else {

                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(this.getComponent(), "Êtes-vous sûr de vouloir supprimer cet utilisateur?", "Suppression", dialogButton);
                // 0 is JOptionPane.YES_OPTION; "No" or closing the dialog leaves the user in
                // place.
                if (dialogResult == 0) {
                    try {
                        this.m_dlUser.deleteUser(userCurrent.getId());
                        // After the reload, userCurrent's id no longer matches any user, so
                        // loadCatalog selects the first user in the list.
                        loadCatalog();
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Utilisateur supprimé.", 1500, NPosition.CENTER);
                    } catch (BasicException ex) {
                        // A failed delete is only logged: no notification is shown and the list is
                        // not reloaded.
                        LogToFile.log("sever", null, ex);
                    }
                }
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }//GEN-LAST:event_jDeleteActionPerformed

    private void jAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jAddActionPerformed
        // Clears the form and sets newElement, so the next save creates a user; the buttons and
        // their highlight stay as they were.
        newElement = true;
        existElement = false;
        userCurrent = null;
        m_jName.setText("");
        emailText.setText("");
        jFingerPrint.setText("");
        m_jRole.setSelectedItem(null);
        m_sPassword = null;
        listPermission.clear();
        jCheckBoxDrawer.setSelected(false);
        jCheckBoxLock.setSelected(false);
        jCheckBoxPromotion.setSelected(false);
        jCheckBoxCancel.setSelected(false);
        jCheckBoxTransfert.setSelected(false);
        jCheckBoxEmailSender.setSelected(false);
        jCheckBoxProductDiver.setSelected(false);

    }//GEN-LAST:event_jAddActionPerformed

    private void jBtnPwdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnPwdActionPerformed
        // A null result from Hashcypher.changePassword leaves the pending password as it was; any
        // other result replaces it, and it is stored only when save is pressed.
        String sNewPassword = Hashcypher.changePassword(this);
        if (sNewPassword != null) {
            m_sPassword = sNewPassword;
            m_Dirty.setDirty(true);
        }
    }//GEN-LAST:event_jBtnPwdActionPerformed

    private void jBtnDeletePwdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBtnDeletePwdActionPerformed
        // Only clears the pending value; the stored password is removed when save writes null to
        // the user.
        this.m_sPassword = null;
    }//GEN-LAST:event_jBtnDeletePwdActionPerformed

    private void jCheckBoxDrawerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxDrawerActionPerformed
    }//GEN-LAST:event_jCheckBoxDrawerActionPerformed

    private void jCheckBoxTransfertActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxTransfertActionPerformed
    }//GEN-LAST:event_jCheckBoxTransfertActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Moves focus to the fingerprint text field, so input can go straight into it.
        jFingerPrint.requestFocus();
    }//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jAdd;
    private JButton jBtnDeletePwd;
    private JButton jBtnPwd;
    private JButton jButton1;
    private JCheckBox jCheckBoxCancel;
    private JCheckBox jCheckBoxDrawer;
    private JCheckBox jCheckBoxEmailSender;
    private JCheckBox jCheckBoxLock;
    private JCheckBox jCheckBoxProductDiver;
    private JCheckBox jCheckBoxPromotion;
    private JCheckBox jCheckBoxTransfert;
    private JButton jDelete;
    private JTextField jFingerPrint;
    private JPanel jInfoUser;
    private JLabel jLabel1;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jManage;
    private JPanel jPanel1;
    private JPanel jPanel5;
    private JPanel jPanel7;
    private JPanel jPanel9;
    private JPanel jPanelTitle;
    private JPanel jPanelUsers;
    private JPanel jPersist;
    private JButton jSave;
    private JTextField m_jName;
    private JComboBox m_jRole;
    private JPanel panelAddPWD;
    private JPanel panelBody;
    private JPanel panelDeletePWD;
    private JPanel panelEmail;
    private JPanel panelFingerPrint;
    private JPanel panelName;
    private JPanel panelRole;
    private JLabel emailLabel;
    private JTextField emailText;
    private JPanel userPane;
    private JScrollPane userScroll;
    // End of variables declaration//GEN-END:variables

}
