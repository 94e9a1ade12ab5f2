/*
 * Swing settings panel that copies general terminal options between an AppConfig and its form
 * controls, and manages two image galleries: the pub images and the home-borne images. Each
 * gallery is kept as files on disk plus records reached through DataLogicSales. The constructor
 * builds the widgets, fills the screen-mode and hour combos, shows the Keen user id and builds
 * both galleries. loadProperties then pushes config values into the controls, and saveProperties
 * writes them back with booleans as "yes"/"no"; both clear the shared DirtyManager that hasChanged
 * reports. Every gallery add or delete goes to DataLogicSales first, re-fetches that gallery's
 * list and rebuilds its whole tile panel.
 */
package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.keen.OKeenProject;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CleanerService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.SubstanceSkin;

import se.walkercrou.places.GoogleServices;

public class JPanelConfigGeneral extends JPanel implements PanelConfig {

    /**
     * Change tracker behind hasChanged. Only the hostname document and the LAF and screen-mode
     * combos are registered with it in the constructor, so editing the hours, checkboxes or
     * discount fields alone leaves it clean. loadProperties and saveProperties both reset it to
     * false.
     */
    private final DirtyManager dirty = new DirtyManager();
    protected DataLogicSales dlSales;
    /**
     * Filled by loadProperties from dlSales.getMarqueNF(); when that lookup throws, the field
     * keeps whatever value it held before.
     */
    MarqueNFC entete = null;
    GoogleServices client = new GoogleServices();
    /**
     * Singleton fetched once at construction; initUserKeenInfo skips the id display entirely when
     * it is null.
     */
    private OKeenProject m_keenProject = OKeenProject.getInstance();
    /**
     * Flow panel holding one tile per pub image plus a trailing add tile. loadPhotoPub clears and
     * refills it, then installs it in jScrollPhotoPub's viewport.
     */
    private JFlowPanel jPanelPub;
    /**
     * Current pub image records, replaced from dlSales after each add or delete. It must be
     * non-null before loadPhotoPub runs, because the for-each loop dereferences it.
     */
    private List<PhotoDispaly> photosPub;
    /**
     * Counterpart of jPanelPub for the home-borne images, rebuilt by loadPhotoHomeBorne and shown
     * in jScrollPhotosBorne.
     */
    private JFlowPanel jPanelHomeBorne;
    /**
     * Current home-borne image records, re-fetched after each add or delete and iterated by
     * loadPhotoHomeBorne.
     */
    private List<PhotoDispaly> photosHomeBorne;
    private DataLogicSystem dlSystem;
    /**
     * Start folder passed to both gallery file choosers; while it is null, JFileChooser opens at
     * the user's default directory. Being static, it is shared by every instance of the panel.
     */
    private static File m_fCurrentDirectory = null;
    /**
     * Resolves the relative "images/..." paths to files for both galleries; assigned in the
     * constructor before any gallery is built.
     */
    private FilerUtils m_FilerUtils = null;
    private javax.swing.JCheckBox checkBar;
    private javax.swing.JCheckBox checkEmp;
    private javax.swing.JCheckBox checkHappy;
    private javax.swing.JCheckBox checkSP;
    private javax.swing.JCheckBox checkTerasse;
    private javax.swing.JPanel discountBar;
    private javax.swing.JPanel discountEmp;
    private javax.swing.JPanel discountHappyHour;
    private javax.swing.JPanel discountLv;
    private javax.swing.JPanel discountSp;
    private javax.swing.JPanel discountTerasse;
    private javax.swing.JButton jButton1;
    private javax.swing.JComboBox<String> jHourEnd;
    private javax.swing.JComboBox<String> jHourStrat;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelHoraire;
    private javax.swing.JLabel jLabelInitOrders;
    private javax.swing.JTextField jLabelUserKeenId;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelLAF;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPhotoPub;
    private javax.swing.JScrollPane jScrollPhotosBorne;
    private javax.swing.JComboBox jcboLAF;
    private javax.swing.JComboBox jcboMachineScreenmode;
    private javax.swing.JTextField jtxtMachineHostname;
    private javax.swing.JLabel labelPSP;
    private javax.swing.JLabel labelPSP1;
    private javax.swing.JLabel labelPSP2;
    private javax.swing.JLabel labelPSP3;
    private javax.swing.JLabel labelPSP4;
    private javax.swing.JLabel labelPSP5;
    private javax.swing.JCheckBox orderTable;
    private javax.swing.JButton reset;
    private javax.swing.JCheckBox statsOnline;
    private javax.swing.JTextField textDiscountBar;
    private javax.swing.JTextField textDiscountEmp;
    private javax.swing.JTextField textDiscountHH;
    private javax.swing.JTextField textDiscountLv;
    private javax.swing.JTextField textDiscountSp;
    private javax.swing.JTextField textDiscountTerasse;

    /**
     * Creates new form JPanelConfigGeneral
     */
    public JPanelConfigGeneral(DataLogicSales dlSales) throws IOException {

        // initComponents must run first: it creates every widget field that the following lines
        // configure, so any call before it would hit null fields.
        initComponents();
        // The reopen button is hidden right after creation and again at the end of the
        // constructor, so its handler is only reachable if code elsewhere makes it visible.
        jButton1.setVisible(false);
        m_FilerUtils = FilerUtils.getInstance();

        this.dlSales = dlSales;
        // Fresh flow panels for the two galleries; the viewports are emptied until loadPhotoPub
        // and loadPhotoHomeBorne install the filled panels.
        jPanelHomeBorne = new JFlowPanel();
        jScrollPhotosBorne.getViewport().setView(null);
        jPanelPub = new JFlowPanel();
        jScrollPhotoPub.getViewport().setView(null);
        // Text edits to the hostname, including the setText in loadProperties, mark the panel
        // dirty through this document listener.
        jtxtMachineHostname.getDocument().addDocumentListener(dirty);

        jcboLAF.addActionListener(dirty);
        jcboMachineScreenmode.addActionListener(dirty);

        // The look-and-feel row is hidden and its combo gets no items here, so saveProperties
        // never finds a selected LAFInfo.
        jPanelLAF.setVisible(false);

        // The reset button and its label are hidden, so resetActionPerformed cannot be triggered
        // from this panel as built.
        reset.setVisible(false);
        jLabelInitOrders.setVisible(false);

        // Exactly two screen modes; loadProperties selects by string, so a stored
        // machine.screenmode must equal "window" or "fullscreen" to be shown. Any other value
        // leaves the current selection, because an uneditable JComboBox ignores items it does not
        // contain.
        jcboMachineScreenmode.addItem("window");
        jcboMachineScreenmode.addItem("fullscreen");

        // Fills the start hour with 24 two-digit strings, "00" to "23"; for example i = 7 gives
        // "07" and i = 15 gives "15". Stored horaire.debut values must use this zero-padded form
        // to be selectable, and jHourEndActionPerformed parses them back with Integer.parseInt.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                jHourStrat.addItem("0" + i);
            } else {
                jHourStrat.addItem(i + "");
            }

        }
        // Same 24 zero-padded hours for the end combo. It is filled after jHourStrat, so when its
        // listener first runs the start combo already has a selection.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                jHourEnd.addItem("0" + i);
            } else {
                jHourEnd.addItem(i + "");
            }

        }

        // Makes the read-only text field look like a label: a null background makes it use its
        // parent's background, and the border is removed.
        jLabelUserKeenId.setBackground(null);
        jLabelUserKeenId.setBorder(null);
        jLabelUserKeenId.getDocument().putProperty("vkType", 4);

        // Shows the Keen user id before the galleries are loaded; any failure there is logged
        // inside initUserKeenInfo and does not stop construction.
        initUserKeenInfo();
        // Both galleries share one try block, so an exception while fetching or building the pub
        // gallery skips the home-borne gallery, leaving its viewport empty. The exception is only
        // logged, so the panel is still constructed.
        try {
            photosPub = dlSales.getPubPhoto();
            loadPhotoPub();
            photosHomeBorne = dlSales.getHomeBornePhoto();
            loadPhotoHomeBorne();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }

        jButton1.setVisible(false);

    }

    /**
     * Package-private no-arg constructor that always throws, so the panel can only be created with
     * a DataLogicSales.
     */
    JPanelConfigGeneral() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Shows the id from readUserInfo in the read-only field. For example, an id of "42" is
     * displayed as "(ID KEEN : 42 )", a null id clears the field, and an exception is logged while
     * leaving the previous text in place.
     */
    private void initUserKeenInfo() {
        if (m_keenProject != null) {
            try {

                String user_keen_id = m_keenProject.readUserInfo();

                if (user_keen_id != null) {
                    jLabelUserKeenId.setText("(ID KEEN : " + user_keen_id + " )");
                } else {
                    jLabelUserKeenId.setText("");
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
    }

    /**
     * True only when a tracked control changed after the last loadProperties or saveProperties
     * call.
     */
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    public Component getConfigComponent() {
        return this;
    }

    /**
     * Copies config values into the controls, then marks the panel clean. Missing boolean keys
     * fall back to per-option defaults, and only the exact string "yes" counts as enabled.
     */
    public void loadProperties(AppConfig config) {

        // setText fires the hostname document listener and the combo selections fire dirty's
        // action listener, which is why the dirty flag is reset further down after these updates.
        jtxtMachineHostname.setText(config.getProperty("machine.hostname"));
        jcboMachineScreenmode.setSelectedItem(config.getProperty("machine.screenmode"));
        // Hours must be stored as two-digit strings such as "08". An unmatched value leaves the
        // current selection, which is "00" on a fresh panel because the first added item is
        // selected. The end hour is set second, so its listener can read the already loaded start
        // hour when it refreshes jLabelHoraire.
        jHourStrat.setSelectedItem(config.getProperty("horaire.debut"));
        jHourEnd.setSelectedItem(config.getProperty("horaire.fin"));

        try {

            // Any exception is logged and swallowed, leaving entete unchanged rather than failing
            // the whole load.
            entete = dlSales.getMarqueNF();

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

        if (entete != null) {
        }

        // A missing key defaults to checked. Any other value, such as "no" or "YES" (equals is
        // case-sensitive), unchecks the box.
        if (config.getProperty("order.table") != null) {
            if ("yes".equals(config.getProperty("order.table"))) {
                orderTable.setSelected(true);
            } else {
                orderTable.setSelected(false);
            }

        } else {
            orderTable.setSelected(true);

        }
        // setSelected fires checkSPItemStateChanged when the state changes, and that listener
        // shows the discount row. The explicit setVisible after it decides the final state, so a
        // missing key ends with the box checked but the discount row hidden.
        if (config.getProperty("order.sp") != null) {
            if ("yes".equals(config.getProperty("order.sp"))) {
                checkSP.setSelected(true);
                discountSp.setVisible(true);

            } else {
                checkSP.setSelected(false);
                discountSp.setVisible(false);
            }

        } else {
            checkSP.setSelected(true);
            discountSp.setVisible(false);
        }
        // Same pattern as order.sp: "yes" checks the box and shows the row, any other value clears
        // both, and a missing key checks the box but keeps the row hidden.
        if (config.getProperty("order.emp") != null) {
            if ("yes".equals(config.getProperty("order.emp"))) {
                checkEmp.setSelected(true);
                discountEmp.setVisible(true);
            } else {
                checkEmp.setSelected(false);
                discountEmp.setVisible(false);
            }

        } else {
            checkEmp.setSelected(true);
            discountEmp.setVisible(false);

        }
        // Unlike sur-place and emporter, a missing order.bar key leaves the box unchecked and the
        // row hidden.
        if (config.getProperty("order.bar") != null) {
            if ("yes".equals(config.getProperty("order.bar"))) {
                checkBar.setSelected(true);
                discountBar.setVisible(true);
            } else {
                checkBar.setSelected(false);
                discountBar.setVisible(false);
            }

        } else {
            checkBar.setSelected(false);
            discountBar.setVisible(false);
        }
        // Missing or non-"yes" order.terasse leaves the checkbox off and its discount row hidden.
        if (config.getProperty("order.terasse") != null) {
            if ("yes".equals(config.getProperty("order.terasse"))) {
                checkTerasse.setSelected(true);
                discountTerasse.setVisible(true);
            } else {
                checkTerasse.setSelected(false);
                discountTerasse.setVisible(false);
            }

        } else {
            checkTerasse.setSelected(false);
            discountTerasse.setVisible(false);
        }

        // Missing or non-"yes" order.happyHour leaves the checkbox off and its discount row
        // hidden.
        if (config.getProperty("order.happyHour") != null) {
            if ("yes".equals(config.getProperty("order.happyHour"))) {
                checkHappy.setSelected(true);
                discountHappyHour.setVisible(true);
            } else {
                checkHappy.setSelected(false);
                discountHappyHour.setVisible(false);
            }

        } else {
            checkHappy.setSelected(false);
            discountHappyHour.setVisible(false);
        }

        // The controls set after this line (stats checkbox, discount fields) are not registered
        // with dirty, so setting them here does not re-mark the panel as changed.
        dirty.setDirty(false); // <-- Para que se considere cargado

        // Only the exact value "yes" turns online stats on; a missing key or any other string
        // leaves the box unchecked.
        if (config.getProperty("stats.online") != null) {
            if (config.getProperty("stats.online").equals("yes")) {
                statsOnline.setSelected(true);
            } else {
                statsOnline.setSelected(false);
            }
        } else {
            statsOnline.setSelected(false);
        }
        // Discount fields take the raw stored strings. A missing key passes null to setText, which
        // clears the field.
        textDiscountSp.setText(config.getProperty("discount.sp"));
        textDiscountEmp.setText(config.getProperty("discount.emp"));
        textDiscountLv.setText(config.getProperty("discount.lv"));
        textDiscountBar.setText(config.getProperty("discount.bar"));
        textDiscountTerasse.setText(config.getProperty("discount.terasse"));
        textDiscountHH.setText(config.getProperty("discount.HappyHour"));
        // The LV discount row has no checkbox; it is shown only when AppLocal.licence equals
        // "livraison", yet saveProperties writes discount.lv in every case.
        if (AppLocal.licence != null && AppLocal.licence.equals("livraison")) {
            discountLv.setVisible(true);
        } else {
            discountLv.setVisible(false);

        }

    }

    /**
     * Writes every control back into config as strings, using the same keys and "yes"/"no" form
     * that loadProperties reads, then marks the panel clean.
     */
    public void saveProperties(AppConfig config) {

        config.setProperty("machine.hostname", jtxtMachineHostname.getText());
        // laf is declared null and not reassigned, so the ternary always takes its first branch.
        // swing.defaultlaf is written from the JVM system property of that name, or the Metal
        // look-and-feel class name when that property is unset.
        LAFInfo laf = null;
        config.setProperty("swing.defaultlaf", laf == null ? System.getProperty("swing.defaultlaf", "javax.swing.plaf.metal.MetalLookAndFeel") : laf.getClassName());

        // comboValue turns an empty selection into "" so the key is written with an empty string
        // instead of null.
        config.setProperty("machine.screenmode", comboValue(jcboMachineScreenmode.getSelectedItem()));
        // The hour combos always hold 24 items and select the first one on creation, so these
        // casts read a zero-padded string such as "09".
        config.setProperty("horaire.debut", (String) jHourStrat.getSelectedItem());
        config.setProperty("horaire.fin", (String) jHourEnd.getSelectedItem());

        // Each checkbox is stored as "yes" or "no", so a saved config never relies on the
        // missing-key defaults used by loadProperties.
        if (orderTable.isSelected()) {
            config.setProperty("order.table", "yes");
        } else {
            config.setProperty("order.table", "no");

        }

        if (checkSP.isSelected()) {
            config.setProperty("order.sp", "yes");
        } else {
            config.setProperty("order.sp", "no");
        }
        if (checkEmp.isSelected()) {
            config.setProperty("order.emp", "yes");
        } else {
            config.setProperty("order.emp", "no");
        }
        if (checkBar.isSelected()) {
            config.setProperty("order.bar", "yes");
        } else {
            config.setProperty("order.bar", "no");
        }
        if (checkTerasse.isSelected()) {
            config.setProperty("order.terasse", "yes");
        } else {
            config.setProperty("order.terasse", "no");
        }
        if (checkHappy.isSelected()) {
            config.setProperty("order.happyHour", "yes");
        } else {
            config.setProperty("order.happyHour", "no");
        }
        // Discount texts are stored exactly as typed, for example "10" or an empty string, with no
        // parsing here.
        config.setProperty("discount.sp", textDiscountSp.getText());
        config.setProperty("discount.emp", textDiscountEmp.getText());
        config.setProperty("discount.lv", textDiscountLv.getText());
        config.setProperty("discount.bar", textDiscountBar.getText());
        config.setProperty("discount.terasse", textDiscountTerasse.getText());
        config.setProperty("discount.HappyHour", textDiscountHH.getText());
        if (statsOnline.isSelected()) {
            config.setProperty("stats.online", "yes");
        } else {
            config.setProperty("stats.online", "no");
        }

        // Saving resets the tracker so hasChanged reports false until a tracked control is edited
        // again.
        dirty.setDirty(false); // <-- Para que se considere guardado

    }

    /**
     * Null-safe string form of a combo selection: null gives "" and anything else gives its
     * toString().
     */
    private String comboValue(Object value) {
        return value == null
                ? ""
                : value.toString();
    }

    /**
     * Applies the look-and-feel chosen in jcboLAF. It does nothing when nothing is selected or
     * when the selection's class name equals the class of the look-and-feel already installed.
     */
    private void changeLAF() {

        final LAFInfo laf = (LAFInfo) jcboLAF.getSelectedItem();

        if (laf != null && !laf.getClassName().equals(UIManager.getLookAndFeel().getClass().getName())) {

            // The switch is queued on the Swing event thread with invokeLater, so it runs after
            // the current event completes.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        String lafname = laf.getClassName();
                        // This inner laf shadows the captured LAFInfo: it is the freshly created
                        // instance, built by reflection from the class name, and needs a public
                        // no-arg constructor.
                        Object laf = Class.forName(lafname).newInstance();
                        // A LookAndFeel class is installed through UIManager, while a
                        // SubstanceSkin class is applied as a skin. Any other type installs
                        // nothing, but the component tree is still refreshed.
                        if (laf instanceof LookAndFeel) {
                            UIManager.setLookAndFeel((LookAndFeel) laf);
                        } else if (laf instanceof SubstanceSkin) {
                            SubstanceLookAndFeel.setSkin((SubstanceSkin) laf);
                        }
                        // Refreshes the UI delegates of the whole window containing this panel, so
                        // already built components pick up the new look; failures are only logged.
                        SwingUtilities.updateComponentTreeUI(getTopLevelAncestor());

                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
        }
    }

    /**
     * Pairs a display name with a look-and-feel or skin class name; toString returns the name, so
     * a combo box shows the readable name.
     */
    private static class LAFInfo {

        private final String name;
        private final String classname;

        public LAFInfo(String name, String classname) {
            this.name = name;
            this.classname = classname;
        }

        public String getName() {
            return name;
        }

        public String getClassName() {
            return classname;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Rebuilds the pub gallery from photosPub. Each record whose file exists gets a 100x86 tile
     * holding a 100x60 thumbnail and a delete button, and a "Choisir Image" tile is always
     * appended last. Calling it again after removeAll keeps tiles from piling up.
     */
    public void loadPhotoPub() throws IOException {

        jPanelPub.removeAll();

        for (PhotoDispaly photo : photosPub) {
            JPanel panelPhoto = new JPanel();

            panelPhoto.setLayout(new FlowLayout());
            panelPhoto.setPreferredSize(new Dimension(100, 86));
            JPanel panelFoooter = new JPanel();
            panelFoooter.setLayout(new BorderLayout());
            panelFoooter.setPreferredSize(new Dimension(100, 22));
            JButton btnDelete = new JButton();
            btnDelete.setIcon(new ImageIcon(this.getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setToolTipText("Supprimer");
            btnDelete.setPreferredSize(new Dimension(31, 31));

            // The listener captures this tile's photo. After a YES answer it deletes the record by
            // id, re-fetches photosPub and rebuilds the whole gallery, which also removes the tile
            // whose button was clicked. Database errors are logged.
            btnDelete.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    if (dialogResult == JOptionPane.YES_OPTION) {

                        try {

                            dlSales.deletePubPhoto(photo.getId());
                            photosPub = dlSales.getPubPhoto();
                            loadPhotoPub();
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);

                    }
                }
            });

            panelFoooter.add(btnDelete, BorderLayout.CENTER);

            try {
                JLabel labelImage = new JLabel();

                // Records store only a file name such as "image3.png", so the folder prefix is
                // added here and must match the folder the add handler copies into.
                File image = m_FilerUtils.getFileFullPath("images/photosPub/" + photo.getPath());
                // A record whose file is missing from disk gets no tile at all, delete button
                // included.
                if (image.exists()) {
                    labelImage.setHorizontalAlignment(SwingConstants.CENTER);
                    labelImage.setPreferredSize(new Dimension(100, 60));
                    // ImageIO.read returns null when no installed reader can decode the file; the
                    // tile is then still added with an empty label and a working delete button.
                    Image img = ImageIO.read(image);
                    if (img != null) {
                        // Scaling to a fixed 100x60 ignores aspect ratio: for example, an 800x600
                        // image (4:3) is stretched to 5:3.
                        Image newImg = img.getScaledInstance(100, 60, Image.SCALE_SMOOTH);
                        ImageIcon newImc = new ImageIcon(newImg);
                        labelImage.setIcon(newImc);
                    }

                    panelPhoto.add(labelImage);
                    panelPhoto.add(panelFoooter);

                    jPanelPub.add(panelPhoto);

                }

            } catch (Exception ex) {
                // A read failure for one photo only skips that tile; the loop goes on with the
                // next record.
                LogToFile.log("sever", ex.getMessage(), ex);

            }

        }
        JPanel panelAddPhoto = new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));

        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));

        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A new record is created for each click, and only its path is set before
                // addPubPhoto stores it.
                PhotoDispaly newPhoto = new PhotoDispaly();
                JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
                // The filter lets directories through for navigation and matches image extensions
                // case-insensitively, so "LOGO.PNG" is lowered to "logo.png" and accepted.
                fc.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        } else {
                            String name = f.getName().toLowerCase();
                            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".jpeg");
                        }
                    }

                    @Override
                    public String getDescription() {
                        return "Images";
                    }
                });
                // The accept-all filter stays selectable, so the extension filter only narrows the
                // listing and any file can still be picked.
                fc.setAcceptAllFileFilterUsed(true);
                if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
                    try {
                        String path = fc.getSelectedFile().getAbsolutePath().toString();
                        String name = fc.getSelectedFile().getName();
                        // The extension is the text after the last dot: "photo.jpeg" gives "jpeg".
                        // A name with no dot makes lastIndexOf return -1, so substring(0) yields
                        // the whole name, for example "scan".
                        String ext = name.substring(name.lastIndexOf(".") + 1);

                        if (path != null) {
                            File directory = m_FilerUtils.getFileFullPath("images/photosPub");
                            // forceMkdir creates images/photosPub and any missing parents, and
                            // does nothing if it already exists.
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();
                            // The target name starts at the current photo count and steps up until
                            // it is free. For example, with 3 photos and image3.png and image4.png
                            // already on disk, the copy becomes image5.png. Only names with the
                            // same extension are checked.
                            int index = photosPub.size();
                            while (new File(url + "/image" + index + "." + ext).exists()) {
                                index++;
                            }
                            File dest = new File(url + "/image" + index + "." + ext);
                            if (!dest.exists()) {
                                dest.createNewFile();

                            }

                            // FileUtils.copyFile writes the chosen file over the just created
                            // empty destination.
                            FileUtils.copyFile(new File(path), dest);
                            // Only the bare file name is stored; loadPhotoPub adds the
                            // "images/photosPub/" prefix when reading it back.
                            newPhoto.setPath("image" + index + "." + ext);
                            dlSales.addPubPhoto(newPhoto);
                            // Re-fetching the list lets the new tile come from stored records, so
                            // its delete button has the record's id.
                            photosPub = dlSales.getPubPhoto();
                            loadPhotoPub();
                        }

                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);

                    }

                }

            }

        });

        panelAddPhoto.add(btn, BorderLayout.CENTER);
        jPanelPub.add(panelAddPhoto);
        // Children were replaced after the panel may already be on screen, so it is laid out and
        // painted again before being set as the viewport view.
        jPanelPub.revalidate();

        jPanelPub.repaint();
        jScrollPhotoPub.getViewport().setView(jPanelPub);
    }

    /**
     * Same rebuild as loadPhotoPub for photosHomeBorne, using images/photosBorne and a size cap of
     * 1,048,576 bytes (1024 x 1024). Image reading is not wrapped in a try here, so an IOException
     * from ImageIO.read leaves the method early, and later tiles and the add tile are not built on
     * that call.
     */
    public void loadPhotoHomeBorne() throws IOException {

        jPanelHomeBorne.removeAll();

        for (PhotoDispaly photo : photosHomeBorne) {
            JPanel panelPhoto = new JPanel();

            panelPhoto.setLayout(new FlowLayout());
            panelPhoto.setPreferredSize(new Dimension(100, 86));

            JPanel panelFoooter = new JPanel();
            panelFoooter.setLayout(new BorderLayout());
            panelFoooter.setPreferredSize(new Dimension(100, 22));

            JButton btnDelete = new JButton();
            btnDelete.setIcon(new ImageIcon(this.getClass().getResource("/com/telvozo/images/deletePhoto.png")));
            btnDelete.setToolTipText("Supprimer");
            btnDelete.setPreferredSize(new Dimension(31, 31));
            // On a YES answer it deletes the home-borne record by id, re-fetches photosHomeBorne
            // and rebuilds the gallery; database errors are logged.
            btnDelete.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    int dialogButton = JOptionPane.YES_NO_OPTION;
                    int dialogResult = JOptionPane.showConfirmDialog(new JFrame(), "vous voulez vraiment supprimer cet image ?", "Warning", dialogButton);
                    if (dialogResult == JOptionPane.YES_OPTION) {

                        try {

                            dlSales.deleteHomeBornePhoto(photo.getId());
                            photosHomeBorne = dlSales.getHomeBornePhoto();
                            loadPhotoHomeBorne();
                        } catch (Exception ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "image supprimé.", 1500, NPosition.CENTER);

                    }
                }
            });

            panelFoooter.add(btnDelete, BorderLayout.CENTER);

            JLabel labelImage = new JLabel();
            File image = m_FilerUtils.getFileFullPath("images/photosBorne/" + photo.getPath());

            // Files larger than 1,048,576 bytes get no tile. For example, a 1,200,000-byte file is
            // skipped, while a file of exactly 1,048,576 bytes is shown.
            if (image.exists() && image.length() <= 1048576) {
                labelImage.setHorizontalAlignment(SwingConstants.CENTER);
                labelImage.setPreferredSize(new Dimension(100, 60));

                Image img = ImageIO.read(image);
                if (img != null) {
                    Image newImg = img.getScaledInstance(100, 60, Image.SCALE_SMOOTH);
                    ImageIcon newImc = new ImageIcon(newImg);

                    labelImage.setIcon(newImc);
                }

                panelPhoto.add(labelImage);
                panelPhoto.add(panelFoooter);
                jPanelHomeBorne.add(panelPhoto);

            }

        }
        JPanel panelAddPhoto = new JPanel();
        panelAddPhoto.setLayout(new FlowLayout());
        panelAddPhoto.setPreferredSize(new Dimension(150, 86));

        JButton btn = new JButton();
        btn.setText("Choisir Image");
        btn.setHorizontalAlignment(SwingConstants.CENTER);
        btn.setPreferredSize(new Dimension(140, 50));

        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Add handler for the home-borne gallery; it mirrors the pub handler but copies
                // into images/photosBorne and calls addHomeBornePhoto.
                PhotoDispaly newPhoto = new PhotoDispaly();
                JFileChooser fc = new JFileChooser(m_fCurrentDirectory);
                fc.addChoosableFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        } else {
                            String name = f.getName().toLowerCase();
                            return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".jpeg");
                        }
                    }

                    @Override
                    public String getDescription() {
                        return "Images";
                    }
                });
                fc.setAcceptAllFileFilterUsed(true);
                if (fc.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
                    try {
                        String path = fc.getSelectedFile().getAbsolutePath().toString();
                        String name = fc.getSelectedFile().getName();
                        String ext = name.substring(name.lastIndexOf(".") + 1);

                        // A picked file over 1,048,576 bytes is ignored without any message, so
                        // nothing is copied or stored.
                        if (path != null && new File(path).length() <= 1048576) {
                            File directory = m_FilerUtils.getFileFullPath("images/photosBorne");
                            FileUtils.forceMkdir(directory);
                            String url = directory.getPath();
                            // Free-name search as in the pub gallery: it starts at the list size
                            // and increments while image<index>.<ext> exists in
                            // images/photosBorne.
                            int index = photosHomeBorne.size();
                            while (new File(url + "/image" + index + "." + ext).exists()) {
                                index++;
                            }
                            File dest = new File(url + "/image" + index + "." + ext);
                            if (!dest.exists()) {
                                dest.createNewFile();

                            }

                            FileUtils.copyFile(new File(path), dest);
                            newPhoto.setPath("image" + index + "." + ext);
                            // Stores the bare name, then re-fetches and rebuilds so the new tile
                            // reflects the stored record.
                            dlSales.addHomeBornePhoto(newPhoto);
                            photosHomeBorne = dlSales.getHomeBornePhoto();
                            loadPhotoHomeBorne();
                        }

                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }

                }

            }

        });

        panelAddPhoto.add(btn, BorderLayout.CENTER);
        jPanelHomeBorne.add(panelAddPhoto);

        jPanelHomeBorne.revalidate();

        jPanelHomeBorne.repaint();
        jScrollPhotosBorne.getViewport().setView(jPanelHomeBorne);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Form layout: each setting is a 900-wide row with a left-aligned FlowLayout, and the rows
        // stack inside jPanel11 because FlowLayout wraps when a component does not fit the width.
        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel11 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jtxtMachineHostname = new javax.swing.JTextField();
        jPanelLAF = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jcboLAF = new javax.swing.JComboBox<>();
        jPanel4 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jcboMachineScreenmode = new javax.swing.JComboBox<>();
        jPanel5 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jHourStrat = new javax.swing.JComboBox<>();
        jLabel7 = new javax.swing.JLabel();
        jHourEnd = new javax.swing.JComboBox<>();
        jLabelHoraire = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        orderTable = new javax.swing.JCheckBox();
        jPanel7 = new javax.swing.JPanel();
        statsOnline = new javax.swing.JCheckBox();
        jLabelUserKeenId = new javax.swing.JTextField();
        jPanel8 = new javax.swing.JPanel();
        jLabelInitOrders = new javax.swing.JLabel();
        reset = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        checkSP = new javax.swing.JCheckBox();
        checkEmp = new javax.swing.JCheckBox();
        checkBar = new javax.swing.JCheckBox();
        checkHappy = new javax.swing.JCheckBox();
        checkTerasse = new javax.swing.JCheckBox();
        discountSp = new javax.swing.JPanel();
        labelPSP = new javax.swing.JLabel();
        textDiscountSp = new javax.swing.JTextField();
        discountEmp = new javax.swing.JPanel();
        labelPSP3 = new javax.swing.JLabel();
        textDiscountEmp = new javax.swing.JTextField();
        discountLv = new javax.swing.JPanel();
        labelPSP4 = new javax.swing.JLabel();
        textDiscountLv = new javax.swing.JTextField();
        discountBar = new javax.swing.JPanel();
        labelPSP2 = new javax.swing.JLabel();
        textDiscountBar = new javax.swing.JTextField();
        discountTerasse = new javax.swing.JPanel();
        labelPSP1 = new javax.swing.JLabel();
        textDiscountTerasse = new javax.swing.JTextField();
        discountHappyHour = new javax.swing.JPanel();
        labelPSP5 = new javax.swing.JLabel();
        textDiscountHH = new javax.swing.JTextField();
        jPanel12 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jScrollPhotoPub = new javax.swing.JScrollPane();
        jPanel13 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jScrollPhotosBorne = new javax.swing.JScrollPane();

        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(650, 450));
        setLayout(new java.awt.BorderLayout());

        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // jPanel11 has a fixed preferred size, and the scroll pane scrolls only as far as that
        // preferred size, so added rows may need a larger height here to stay reachable.
        jPanel11.setPreferredSize(new java.awt.Dimension(900, 840));
        jPanel11.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jPanel2.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel2.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel1.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jLabel1.setText("Nom");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel2.add(jLabel1);

        jtxtMachineHostname.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jtxtMachineHostname.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jtxtMachineHostname.setMinimumSize(new java.awt.Dimension(130, 25));
        jtxtMachineHostname.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel2.add(jtxtMachineHostname);

        jPanel11.add(jPanel2);

        jPanelLAF.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelLAF.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel2.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jLabel2.setText("Apparence");
        jLabel2.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelLAF.add(jLabel2);

        jcboLAF.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jcboLAF.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jcboLAF.setPreferredSize(new java.awt.Dimension(200, 30));
        jcboLAF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcboLAFActionPerformed(evt);
            }
        });
        jPanelLAF.add(jcboLAF);

        jPanel11.add(jPanelLAF);

        jPanel4.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel4.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel3.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jLabel3.setText("Ecran");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel4.add(jLabel3);

        jcboMachineScreenmode.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jcboMachineScreenmode.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jcboMachineScreenmode.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel4.add(jcboMachineScreenmode);

        jPanel11.add(jPanel4);

        jPanel5.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel5.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel5.setText("Horaire");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel5.add(jLabel5);

        jLabel6.setText("Début");
        jPanel5.add(jLabel6);

        // jHourStrat's handler is empty; only jHourEnd's handler updates the hours label.
        jHourStrat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHourStratActionPerformed(evt);
            }
        });
        jPanel5.add(jHourStrat);

        jLabel7.setText("fin");
        jPanel5.add(jLabel7);

        jHourEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHourEndActionPerformed(evt);
            }
        });
        jPanel5.add(jHourEnd);

        jLabelHoraire.setPreferredSize(new java.awt.Dimension(100, 30));
        jPanel5.add(jLabelHoraire);

        jPanel11.add(jPanel5);

        jPanel6.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel6.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        orderTable.setText("voulez-vous afficher la colonne Numero table");
        orderTable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                orderTableItemStateChanged(evt);
            }
        });
        jPanel6.add(orderTable);

        jPanel11.add(jPanel6);

        jPanel7.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel7.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        statsOnline.setText("Statistiques en ligne");
        statsOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statsOnlineActionPerformed(evt);
            }
        });
        jPanel7.add(statsOnline);

        jLabelUserKeenId.setEditable(false);
        jLabelUserKeenId.setBorder(null);
        jLabelUserKeenId.setPreferredSize(new java.awt.Dimension(400, 30));
        jLabelUserKeenId.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jLabelUserKeenIdActionPerformed(evt);
            }
        });
        jPanel7.add(jLabelUserKeenId);

        jPanel11.add(jPanel7);

        jPanel8.setPreferredSize(new java.awt.Dimension(900, 60));
        jPanel8.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabelInitOrders.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        // getBundle and getString throw MissingResourceException if pos_messages or the
        // label.startuplogo key is absent, which would abort construction of the panel.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        jLabelInitOrders.setText(bundle.getString("label.startuplogo"));
        jLabelInitOrders.setMaximumSize(new java.awt.Dimension(0, 25));
        jLabelInitOrders.setMinimumSize(new java.awt.Dimension(0, 0));
        jLabelInitOrders.setPreferredSize(new java.awt.Dimension(700, 25));
        jPanel8.add(jLabelInitOrders);

        reset.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        reset.setForeground(new java.awt.Color(255, 0, 0));
        reset.setText("Supprimer toutes mes commandes");
        reset.setPreferredSize(new java.awt.Dimension(300, 25));
        reset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetActionPerformed(evt);
            }
        });
        jPanel8.add(reset);

        jButton1.setText("Réouvrir ma caisse");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton1);

        jPanel11.add(jPanel8);

        jPanel9.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanel9.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setText("Les types commande possible");
        jPanel9.add(jLabel4);

        jPanel11.add(jPanel9);

        jPanel1.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        checkSP.setText("Sur Place");
        checkSP.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkSPItemStateChanged(evt);
            }
        });
        checkSP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkSPActionPerformed(evt);
            }
        });
        jPanel1.add(checkSP);

        checkEmp.setText("Emporter");
        checkEmp.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkEmpItemStateChanged(evt);
            }
        });
        jPanel1.add(checkEmp);

        checkBar.setText("BAR");
        checkBar.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkBarItemStateChanged(evt);
            }
        });
        jPanel1.add(checkBar);

        checkHappy.setText("Happy Hour");
        checkHappy.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkHappyItemStateChanged(evt);
            }
        });
        checkHappy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkHappyActionPerformed(evt);
            }
        });
        jPanel1.add(checkHappy);

        checkTerasse.setText("Terasse");
        checkTerasse.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkTerasseItemStateChanged(evt);
            }
        });
        jPanel1.add(checkTerasse);

        jPanel11.add(jPanel1);

        discountSp.setPreferredSize(new java.awt.Dimension(900, 40));
        discountSp.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        labelPSP.setText("Promotion SP en %");
        labelPSP.setPreferredSize(new java.awt.Dimension(200, 30));
        discountSp.add(labelPSP);

        textDiscountSp.setPreferredSize(new java.awt.Dimension(40, 30));
        discountSp.add(textDiscountSp);

        jPanel11.add(discountSp);

        discountEmp.setPreferredSize(new java.awt.Dimension(900, 40));
        discountEmp.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        labelPSP3.setText("Promotion EMP en %");
        labelPSP3.setPreferredSize(new java.awt.Dimension(200, 30));
        discountEmp.add(labelPSP3);

        textDiscountEmp.setPreferredSize(new java.awt.Dimension(40, 30));
        discountEmp.add(textDiscountEmp);

        jPanel11.add(discountEmp);

        discountLv.setPreferredSize(new java.awt.Dimension(900, 40));
        discountLv.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        labelPSP4.setText("Promotion LV en %");
        labelPSP4.setPreferredSize(new java.awt.Dimension(200, 30));
        discountLv.add(labelPSP4);

        textDiscountLv.setPreferredSize(new java.awt.Dimension(40, 30));
        discountLv.add(textDiscountLv);

        jPanel11.add(discountLv);

        discountBar.setPreferredSize(new java.awt.Dimension(900, 40));
        discountBar.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        labelPSP2.setText("Promotion BAR en %");
        labelPSP2.setPreferredSize(new java.awt.Dimension(200, 30));
        discountBar.add(labelPSP2);

        textDiscountBar.setPreferredSize(new java.awt.Dimension(40, 30));
        discountBar.add(textDiscountBar);

        jPanel11.add(discountBar);

        discountTerasse.setPreferredSize(new java.awt.Dimension(900, 40));
        discountTerasse.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        labelPSP1.setText("Promotion Terasse en %");
        labelPSP1.setPreferredSize(new java.awt.Dimension(200, 30));
        discountTerasse.add(labelPSP1);

        textDiscountTerasse.setPreferredSize(new java.awt.Dimension(40, 30));
        discountTerasse.add(textDiscountTerasse);

        jPanel11.add(discountTerasse);

        discountHappyHour.setPreferredSize(new java.awt.Dimension(900, 40));
        discountHappyHour.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        labelPSP5.setText("Promotion Happy Hour en %");
        labelPSP5.setPreferredSize(new java.awt.Dimension(200, 30));
        discountHappyHour.add(labelPSP5);

        textDiscountHH.setPreferredSize(new java.awt.Dimension(40, 30));
        discountHappyHour.add(textDiscountHH);

        jPanel11.add(discountHappyHour);

        jPanel12.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanel12.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel8.setText("image de publicité");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel12.add(jLabel8);

        // Both gallery scroll panes are 590x95, tall enough for one row of 86-pixel tiles inside
        // their 100-high rows.
        jScrollPhotoPub.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanel12.add(jScrollPhotoPub);

        jPanel11.add(jPanel12);

        jPanel13.setPreferredSize(new java.awt.Dimension(900, 100));
        jPanel13.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel9.setText("home borne");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel13.add(jLabel9);

        jScrollPhotosBorne.setPreferredSize(new java.awt.Dimension(590, 95));
        jPanel13.add(jScrollPhotosBorne);

        jPanel11.add(jPanel13);

        jScrollPane2.setViewportView(jPanel11);

        add(jScrollPane2, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Asks for confirmation, then calls dlSales.resetCaisse. The outcome is shown as a 1500 ms
     * success or error notification, and the exception is logged.
     */
    private void resetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetActionPerformed

        int dialogButton = JOptionPane.YES_NO_OPTION;
        int dialogResult = JOptionPane.showConfirmDialog(this, "vous voulez vraiment réinitialiser votre caisse?", "Warning", dialogButton);
        if (dialogResult == JOptionPane.YES_OPTION) {

            try {
                dlSales.resetCaisse();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "la caisse a été réinitialiser.", 1500, NPosition.CENTER);

             } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
            }
        }

    }//GEN-LAST:event_resetActionPerformed

    private void orderTableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_orderTableItemStateChanged

    }//GEN-LAST:event_orderTableItemStateChanged

    /**
     * Describes the selected opening hours in jLabelHoraire.
     */
    private void jHourEndActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jHourEndActionPerformed
        // No hour selected yet (e.g. missing setting): nothing to describe
        if (jHourStrat.getSelectedItem() == null || jHourEnd.getSelectedItem() == null) {
            jLabelHoraire.setText("");
            return;
        }
        // Both values come from the "00" to "23" lists, so parseInt gives 0 to 23.
        int start = (Integer.parseInt((String) jHourStrat.getSelectedItem()));
        int end = Integer.parseInt((String) jHourEnd.getSelectedItem());
        // An end hour not after the start wraps to the next day: start "22" and end "06" give "de
        // 22 à 06 du lendemain", and equal hours such as "08" and "08" are treated the same way.
        // Start "08" and end "18" give "de 08 à 18".
        if (start >= end) {
            jLabelHoraire.setText("de " + jHourStrat.getSelectedItem() + " à " + jHourEnd.getSelectedItem() + " du lendemain");
        } else {
            jLabelHoraire.setText("de " + jHourStrat.getSelectedItem() + " à " + jHourEnd.getSelectedItem());
        }
    }//GEN-LAST:event_jHourEndActionPerformed

    private void jHourStratActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jHourStratActionPerformed
    }//GEN-LAST:event_jHourStratActionPerformed

    private void jcboLAFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcboLAFActionPerformed

    }//GEN-LAST:event_jcboLAFActionPerformed

    private void statsOnlineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_statsOnlineActionPerformed
    }//GEN-LAST:event_statsOnlineActionPerformed

    private void checkHappyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkHappyActionPerformed
    }//GEN-LAST:event_checkHappyActionPerformed

    private void jLabelUserKeenIdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jLabelUserKeenIdActionPerformed
    }//GEN-LAST:event_jLabelUserKeenIdActionPerformed

    private void checkSPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkSPActionPerformed
    }//GEN-LAST:event_checkSPActionPerformed

    /**
     * Shows the sur-place discount row while the box is checked; loadProperties sets the row's
     * visibility again after changing the selection.
     */
    private void checkSPItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkSPItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            //Item is selected
            discountSp.setVisible(true);
        } else {
            //Item is de-selected
            discountSp.setVisible(false);

        }

    }//GEN-LAST:event_checkSPItemStateChanged

    /**
     * Shows the emporter discount row while its box is checked and hides it otherwise.
     */
    private void checkEmpItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkEmpItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            //Item is selected
            discountEmp.setVisible(true);
        } else {
            //Item is de-selected
            discountEmp.setVisible(false);

        }
    }//GEN-LAST:event_checkEmpItemStateChanged

    /**
     * Toggles the BAR discount row with the checkbox state.
     */
    private void checkBarItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBarItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            //Item is selected
            discountBar.setVisible(true);
        } else {
            //Item is de-selected
            discountBar.setVisible(false);

        }
    }//GEN-LAST:event_checkBarItemStateChanged

    /**
     * Toggles the terrace discount row with the checkbox state.
     */
    private void checkTerasseItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkTerasseItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            //Item is selected
            discountTerasse.setVisible(true);
        } else {
            //Item is de-selected
            discountTerasse.setVisible(false);

        }
    }//GEN-LAST:event_checkTerasseItemStateChanged

    /**
     * Toggles the Happy Hour discount row with the checkbox state.
     */
    private void checkHappyItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkHappyItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            //Item is selected
            discountHappyHour.setVisible(true);
        } else {
            //Item is de-selected
            discountHappyHour.setVisible(false);

        }
    }//GEN-LAST:event_checkHappyItemStateChanged

    /**
     * After confirmation, runs CleanerService.build().cleanClotureAfterToday(). A BasicException
     * is logged at SEVERE through java.util.logging rather than LogToFile, and no notification is
     * shown either way.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        int dialogButton = JOptionPane.YES_NO_OPTION;
        int dialogResult = JOptionPane.showConfirmDialog(this, "Veuillez confirmer la réouverture de votre caisse ?", "Warning", dialogButton);
        if (dialogResult == JOptionPane.YES_OPTION) {
            try {
                CleanerService.build().cleanClotureAfterToday();
            } catch (BasicException ex) {
                Logger.getLogger(JPanelConfigGeneral.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_jButton1ActionPerformed

}
