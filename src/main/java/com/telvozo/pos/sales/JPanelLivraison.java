/*
 * Lets an operator find or create the customer and delivery address for a delivery order, then
 * hands the chosen ids to the ticket task. init fetches the customer and system data objects and
 * starts a single-thread scheduler, and activate reloads every customer into the list and shows
 * the existing-customer view. The on-screen keypad builds a phone number in jphone, and each key
 * refilters the in-memory list by prefix, as the name search does. Selecting a customer builds one
 * button per address; choosing one, saving a new address or creating a customer stores ids in
 * AppLocal and shows the ticket task. Both geolocation fields share one delayed place lookup, and
 * a picked place fills both address forms. init must run before activate and before any lookup,
 * since dlCustomers and scheduler are only set there.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.gui.TextPrompt;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

/**
 * Implements JPanelView so the host can show it through getComponent, activate and deactivate, and
 * BeanFactoryApp so init receives the AppView. It also implements ListSelectionListener so init
 * can register it on the customer list, where its valueChanged only scrolls the selected row into
 * view.
 */
public class JPanelLivraison extends JPanel implements JPanelView, BeanFactoryApp,ListSelectionListener{

    private TicketParser m_TTP;
    /**
     * Set in init; the address buttons and both save handlers use it to switch to the ticket task.
     */
    protected AppView m_App;
    
    protected DataLogicSystem dlSystem;
    /**
     * Set in init; loads every customer and saves new customers and new addresses.
     */
    protected DataLogicCustomers dlCustomers;
     private Action logout;
    private InactivityListener listener;
    private Integer delay=0;
    /**
     * Every customer from the last load. Both searches filter this list in memory rather than
     * querying again, so it changes only when load runs, which activate does.
     */
    private List<CustomerInfoExt> listCustomers;
    /**
     * Customer selected in the list, or null after the selection is cleared.
     * jsaveAddressActionPerformed reads its id, so a customer must be selected before the
     * add-address form is saved.
     */
    private CustomerInfoExt currentCustomer;
    /**
     * Places client; getPlacePredictions is called from the scheduler thread, never from the event
     * thread.
     */
    GoogleServices client;
    /**
     * Last place picked in either autocomplete popup. Both forms share it, so a place chosen in
     * one form also supplies the latitude and longitude when the other form is saved. activate
     * sets it to null, and addresses saved after that carry no coordinates until a place is
     * picked.
     */
    private Place placeCurrent;
    
    /**
     * Hint prompts for the form that adds an address to an existing customer; each pairs a French
     * label with one field.
     */
    TextPrompt autocompletePrompt;
    TextPrompt addressPrompt;
    TextPrompt zipCoePrompt;
    TextPrompt cityPrompt;
    TextPrompt codeEntreePrompt;
    TextPrompt textTestPrompt;
    TextPrompt interphonePrompt;
    TextPrompt batimentPrompt;
    TextPrompt escalierPrompt;
    TextPrompt etagePrompt;
    TextPrompt appartementPrompt;
    TextPrompt societePrompt;
    TextPrompt appartementTest;
    TextPrompt m_jNamePrompt;
    TextPrompt txtPhonePrompt;
    
    /**
     * The same prompts for the new-customer form, whose fields carry the Cust suffix.
     */
    TextPrompt autocompletePromptCust;
    TextPrompt addressPromptCust;
    TextPrompt zipCoePromptCust;
    TextPrompt cityPromptCust;
    TextPrompt codeEntreePromptCust;
    TextPrompt textTestPromptCust;
    TextPrompt interphonePromptCust;
    TextPrompt batimentPromptCust;
    TextPrompt escalierPromptCust;
    TextPrompt etagePromptCust;
    TextPrompt appartementPromptCust;
    TextPrompt societePromptCust;
    TextPrompt appartementTestCust;
    private String currentTextAutoComplete="";
    /**
     * The one pending lookup, shared by both autocomplete fields, so an edit in either field
     * cancels whatever lookup the other one scheduled.
     */
    private ScheduledFuture scheduledFuture;
    /**
     * Single-thread scheduler created in init, so at most one lookup task runs at a time and
     * queued tasks run in order.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Fields without the Cust suffix belong to jPanelAddAdresse, the form that adds an address to
     * the selected customer. Their Cust twins belong to jPanelNew, the form that creates a
     * customer with a first address.
     */
    private JTextField address;
    private JTextField addressCust;
    private JTextField appartement;
    private JTextField appartementCust;
    private JTextField autoCompletion;
    private JTextField autoCompletionCust;
    private JTextField batiment;
    private JTextField batimentCust;
    private JTextField city;
    private JTextField cityCust;
    private JTextField codeEntree;
    private JTextField codeEntreeCust;
    private JTextField escalier;
    private JTextField escalierCust;
    private JTextField etage;
    private JTextField etageCust;
    private JTextField interphone;
    private JTextField interphoneCust;
    private JButton jButtonSearch;
    private JLabel jLabel1;
    private JLabel jLabel14;
    private JLabel jLabel4;
    private JLabel jLabelAddress;
    private JLabel jLabelClient;
    private JLabel jLabelGeo;
    private JLabel jLabelNewGeo;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanelAddAdresse;
    private JPanel jPanelAddresses;
    private JPanel jPanelBody;
    private JPanel jPanelClient;
    private JPanel jPanelDetailCustomer;
    private JPanel jPanelExist;
    private JPanel jPanelInfoCust;
    private JPanel jPanelNew;
    private JPanel jPanelNewAddress;
    private JPanel jPanelNewCIB;
    private JPanel jPanelNewCompany;
    private JPanel jPanelNewComplet;
    private JPanel jPanelNewEEA;
    private JPanel jPanelNewInfoCust;
    private JPanel jPanelNewLabelAdd;
    private JPanel jPanelNewValid;
    private JPanel jPanelNewZC;
    private JPanel jPanelTitle;
    private JButton jaddClient;
    private JButton jbtn0;
    private JButton jbtn1;
    private JButton jbtn2;
    private JButton jbtn3;
    private JButton jbtn4;
    private JButton jbtn5;
    private JButton jbtn6;
    private JButton jbtn7;
    private JButton jbtn8;
    private JButton jbtn9;
    private JButton jbtnAddClient;
    private JButton jbtnback;
    /**
     * Name text used by the search button as a prefix filter.
     */
    private JTextField jname;
    /**
     * Holds the digits typed on the keypad. The digit handlers keep it at ten characters or fewer,
     * and because it is a label the user can change it only through the keypad buttons.
     */
    private JLabel jphone;
    private JButton jsaveAddress;
    /**
     * Has two selection listeners: m_jListCustomerValueChanged, wired in the generated code, and
     * this panel's valueChanged, added in init.
     */
    private JList m_jListCustomer;
    private JTextField m_jName;
    private JScrollPane m_jscrollcat;
    private JTextField socCust;
    private JTextField societe;
    private JTextField zipCode;
    private JTextField zipCodeCust;

    /**
     * Resizes the fields from the screen width after the generated layout has set fixed sizes, so
     * the forms stretch across the display. On a 1920-pixel screen the new-customer rows get 1600,
     * their fields 1560, a third 514 and two thirds 1029 after the int casts. The
     * existing-customer fields get 1370, 452 and 904.
     */
    public JPanelLivraison() {
        initComponents();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        double with=dim.getWidth();
        
        double withPanelNew=with-320;
        jPanelInfoCust.setPreferredSize(new Dimension((int)withPanelNew, 30));
        jPanelNewInfoCust.setPreferredSize(new Dimension((int)withPanelNew, 40));
        jPanelNewLabelAdd.setPreferredSize(new Dimension((int)withPanelNew, 30));
        jPanelNewComplet.setPreferredSize(new Dimension((int)withPanelNew, 40));
        jPanelNewAddress.setPreferredSize(new Dimension((int)withPanelNew, 40));
        jPanelNewZC.setPreferredSize(new Dimension((int)withPanelNew, 40));
        jPanelNewCIB.setPreferredSize(new Dimension((int)withPanelNew, 40));
        jPanelNewEEA.setPreferredSize(new Dimension((int)withPanelNew, 40));
        jPanelNewCompany.setPreferredSize(new Dimension((int)withPanelNew, 40));
        jPanelNewValid.setPreferredSize(new Dimension((int)withPanelNew, 40));
        
        double withComponent=withPanelNew-40;
        double withThird= withComponent*0.33;
        double with2third= withComponent*0.66;
        jLabelClient.setPreferredSize(new Dimension((int)withComponent, 30));
        m_jName.setPreferredSize(new Dimension((int)withComponent, 35));
        jLabelAddress.setPreferredSize(new Dimension((int)withComponent, 30));
        // 102 pixels are held back for the 100-pixel geolocation label on the same row, so with
        // 1560 available the field gets 1458.
        autoCompletionCust.setPreferredSize(new Dimension((int)withComponent-102, 35));
        jLabelNewGeo.setPreferredSize(new Dimension(100, 35));
        addressCust.setPreferredSize(new Dimension((int)withComponent, 35));
        zipCodeCust.setPreferredSize(new Dimension((int)withThird, 35));
        cityCust.setPreferredSize(new Dimension((int)with2third, 35));
        codeEntreeCust.setPreferredSize(new Dimension((int)withThird, 35));
        interphoneCust.setPreferredSize(new Dimension((int)withThird, 35));
        batimentCust.setPreferredSize(new Dimension((int)withThird, 35));
        escalierCust.setPreferredSize(new Dimension((int)withThird, 35));
        etageCust.setPreferredSize(new Dimension((int)withThird, 35));
        appartementCust.setPreferredSize(new Dimension((int)withThird, 35));
        socCust.setPreferredSize(new Dimension((int)withComponent, 35));
        jbtnAddClient.setPreferredSize(new Dimension((int)withComponent, 35));
        
        double withComponentExist=with-550;
        double withExistThird= withComponentExist*0.33;
        double withExist2third= withComponentExist*0.66;
        // Same 102-pixel allowance for jLabelGeo; on a 1920-pixel screen the field gets 1370 minus
        // 102, that is 1268.
        autoCompletion.setPreferredSize(new Dimension((int)withComponentExist-102, 35));
        jLabelGeo.setPreferredSize(new Dimension(100, 35));
        address.setPreferredSize(new Dimension((int)withComponentExist, 35));
        zipCode.setPreferredSize(new Dimension((int)withExistThird, 35));
        city.setPreferredSize(new Dimension((int)withExist2third, 35));
        codeEntree.setPreferredSize(new Dimension((int)withExistThird, 35));
        interphone.setPreferredSize(new Dimension((int)withExistThird, 35));
        batiment.setPreferredSize(new Dimension((int)withExistThird, 35));
        escalier.setPreferredSize(new Dimension((int)withExistThird, 35));
        etage.setPreferredSize(new Dimension((int)withExistThird, 35));
        appartement.setPreferredSize(new Dimension((int)withExistThird, 35));
        societe.setPreferredSize(new Dimension((int)withComponentExist, 35));
        jsaveAddress.setPreferredSize(new Dimension((int)withComponentExist, 35));
        
        // Starts as an empty Place; activate replaces it with null before the panel is shown.
        placeCurrent=new Place();
        client =new GoogleServices();
        
        
        // A Font cannot be changed in place, so its attributes are copied into a map, the
        // underline attribute is added, and a new font is derived from the map.
        Font font = jLabelClient.getFont();
        Map attributes = font.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        jLabelClient.setFont(font.deriveFont(attributes));
        
        Font font1 = jLabelAddress.getFont();
        Map attributes1 = font1.getAttributes();
        attributes1.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        jLabelAddress.setFont(font.deriveFont(attributes));
        // Centres the keypad digits inside their bordered box.
        jphone.setHorizontalAlignment(SwingConstants.CENTER);
        // Replaces the generated layout so the title label sits at the left of the title bar.
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        
        
        // Created after initComponents because each prompt takes a field that only exists once the
        // generated code has run.
        addressPrompt = new TextPrompt("Adresse", address);
        autocompletePrompt = new TextPrompt("Autocomplete", autoCompletion);
        zipCoePrompt = new TextPrompt("Code postal", zipCode);
        cityPrompt = new TextPrompt("Ville", city);
        codeEntreePrompt = new TextPrompt("Code entree", codeEntree);
        interphonePrompt= new TextPrompt("Interphone", interphone);
        batimentPrompt= new TextPrompt("Batiment", batiment);
        escalierPrompt= new TextPrompt("Escalier", escalier);
        etagePrompt= new TextPrompt("Etage", etage);
        appartementPrompt= new TextPrompt("Appartement", appartement);
        societePrompt= new TextPrompt("Societe", societe);
        
        addressPromptCust = new TextPrompt("Adresse", addressCust);
        autocompletePromptCust = new TextPrompt("Autocomplete", autoCompletionCust);
        zipCoePromptCust= new TextPrompt("Code postal", zipCodeCust);
        cityPromptCust = new TextPrompt("Ville", cityCust);
        codeEntreePromptCust = new TextPrompt("Code entree", codeEntreeCust);
        interphonePromptCust= new TextPrompt("Interphone", interphoneCust);
        batimentPromptCust= new TextPrompt("Batiment", batimentCust);
        escalierPromptCust= new TextPrompt("Escalier", escalierCust);
        etagePromptCust= new TextPrompt("Etage", etageCust);
        appartementPromptCust= new TextPrompt("Appartement", appartementCust);
        societePromptCust= new TextPrompt("Societe", socCust);
        m_jNamePrompt=new TextPrompt("Nom", m_jName);
        
        // Each geolocation field gets its own hidden popup and model. Both share placeCurrent and
        // scheduledFuture, and a pick in either popup fills the address, zip code and city fields
        // of both forms.
        setupAutoComplete(autoCompletion);
        setupAutoComplete(autoCompletionCust);

        
    }
    /**
     * Reads the is_adjusting client property; an absent or non-Boolean value counts as false.
     * While it is true the combo's action listener ignores selection changes, which keeps changes
     * made by code or by arrow keys apart from a real pick.
     */
    private static boolean isAdjusting(JComboBox cbInput) {
        if (cbInput.getClientProperty("is_adjusting") instanceof Boolean) {
            return (Boolean) cbInput.getClientProperty("is_adjusting");
        }
        return false;
    }
    /**
     * Stores the flag on the combo itself, so each autocomplete field keeps its own flag.
     */
    private static void setAdjusting(JComboBox cbInput, boolean adjusting) {
        cbInput.putClientProperty("is_adjusting", adjusting);
    }
     /**
      * Turns a text field into an address search. A combo box of zero height is attached to the
      * bottom edge of the field, and only its popup is ever seen. Edits leaving three or more
      * characters schedule a place lookup one second later, and the results become the combo's
      * items. Picking one copies the place's city, zip code and street into both forms. Enter, Up
      * and Down typed in the field are forwarded to the combo, so the popup can be used without
      * moving focus.
      */
     public void setupAutoComplete(final JTextField txtInput) {
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        String inputString="";
        // The zero preferred height keeps the combo itself invisible. BorderLayout.SOUTH still
        // stretches it to the field's width, and its popup opens at that width.
        final JComboBox cbInput = new JComboBox(model) {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(super.getPreferredSize().width, 0);
            }
        };
        // The flag starts clear and the combo has no selection, so the first pick made by the user
        // is acted on.
        setAdjusting(cbInput, false);

        cbInput.setSelectedItem(null);
        currentTextAutoComplete="";
        
        // Fires on every selection change, including those caused when code edits the model, so it
        // acts only while the adjusting flag is clear, which in this code means an item picked in
        // the popup with the mouse. The address is the street and the route joined by a space:
        // street "12" and route "Rue Exemple" give "12 Rue Exemple", and an empty street gives
        // just the route.
        cbInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!isAdjusting(cbInput)) {
                    if (cbInput.getSelectedItem() != null) {
                        // The lookup task fills the model with Place objects only, so this cast
                        // holds.
                        placeCurrent=(Place) cbInput.getSelectedItem();
                        if(placeCurrent!=null){
                            if(placeCurrent.getVicinity()!=null){
                                city.setText(placeCurrent.getVicinity());
                                cityCust.setText(placeCurrent.getVicinity());
                            }
                            // Only non-empty values overwrite the forms; an empty zip code leaves
                            // whatever the fields already held.
                            if(!"".equals(placeCurrent.getZipCode())){
                                zipCode.setText(placeCurrent.getZipCode());
                                zipCodeCust.setText(placeCurrent.getZipCode());
                            }
                            String addressString="";
                            if(!"".equals(placeCurrent.getStreet())){
                                addressString=addressString+placeCurrent.getStreet()+" ";
                            }
                            if(!"".equals(placeCurrent.getRoute())){
                                addressString=addressString+placeCurrent.getRoute();
                            }
                            address.setText(addressString);
                            addressCust.setText(addressString);
                            
                            
                            // Clearing the search text fires the document listener with fewer than
                            // three characters, which empties the model and cancels any pending
                            // lookup.
                            txtInput.setText("");
                            cbInput.setPopupVisible(false);
                        }
                       
                    }
                }
            }
        });
        // Runs on key press, before the typed character reaches the document. Enter, Up and Down
        // are sent to the combo so they move or confirm its popup selection while focus stays in
        // the field. The flag stays set for the whole handler, so the action listener ignores
        // these moves and Enter only copies the item's text into the field. If that text has three
        // or more characters, it schedules another lookup.
        txtInput.addKeyListener(new KeyAdapter() {
            public void keyPressed(final KeyEvent e) {
                setAdjusting(cbInput, true);
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    e.setSource(cbInput);
                    cbInput.dispatchEvent(e);
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        if (cbInput.getSelectedItem() != null) {
                            txtInput.setText(cbInput.getSelectedItem().toString());
                            cbInput.setPopupVisible(false);
                        }
                    }
                }
                // Escape only hides the popup; the items and any pending lookup are kept, and a
                // pending lookup can open the popup again.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cbInput.setPopupVisible(false);
                }
                setAdjusting(cbInput, false);
            }
        });

        txtInput.getDocument().addDocumentListener(new DocumentListener() {
            boolean isTimerStarted=false;
            long lastInit=new Date().getTime();
            public void insertUpdate(DocumentEvent e) {
                callUpdate();
            }

            public void removeUpdate(DocumentEvent e) {
                callUpdate();
            }

            public void changedUpdate(DocumentEvent e) {
                callUpdate();
            }

            // All three document events come here, and scheduler must already have been created by
            // init. Below three characters the model is cleared, the popup hidden and the pending
            // lookup cancelled. From three characters on, the pending lookup is cancelled and a
            // new one is scheduled, so only the text present one second after the last edit is
            // looked up. Typing "Par" and then "i" within that second cancels the "Par" lookup,
            // and only "Pari" is sent.
            private void callUpdate() {
                if(txtInput.getText().length()>=3){
                    if(scheduledFuture!=null){
                    scheduledFuture.cancel(true);
                    }
                    // The text is captured now, so the delayed task looks up what was typed when
                    // it was scheduled, not later text.
                    final String inputText =txtInput.getText();
                    if (inputText.isEmpty()) {
                        setAdjusting(cbInput, true);
                        model.removeAllElements();
                    } else {
                        // Fetch predictions only once typing has paused for a second
                        scheduledFuture= scheduler.schedule(new Runnable() {
                                  // The task runs on the scheduler thread. It first passes the
                                  // event thread a step that sets the flag, clears the model and
                                  // hides the popup. It then blocks on the network lookup, then
                                  // passes a second step that refills the model, so the Swing
                                  // model is only touched on the event thread. cancel(true) from a
                                  // later edit stops the task if it has not started and interrupts
                                  // it if it has.
                                  public void run() {SwingUtilities.invokeLater(new Runnable() {
                                      public void run() {setAdjusting(cbInput, true);
                        model.removeAllElements();
                        cbInput.setPopupVisible(false);
                                      }
                                  });
                        // The typed text is sent with "France, " in front, so "12 rue" is looked
                        // up as "France, 12 rue".
                        final List<Prediction> predictions = client.getPlacePredictions("France, "+inputText);
                        SwingUtilities.invokeLater(new Runnable() {

                                
                                public void run() {
                                    // Cleared again because the first step and this one are
                                    // separate runs on the event thread; this keeps the model to
                                    // exactly this lookup's places.
                                    model.removeAllElements();
                                    // When the lookup returns null, the model stays empty and the
                                    // adjusting flag stays set until the next key press clears it.
                                    if (predictions != null) {
                                        for(Prediction prediction : predictions) {
                                            model.addElement(prediction.getPlace());
                                        }
                                        // The popup opens only when at least one place came back.
                                        cbInput.setPopupVisible(model.getSize() > 0);
                                        setAdjusting(cbInput, false);
                                        
                                    }
                                }
                            });
                                  }
                                }, 1, TimeUnit.SECONDS);
                        
                       
                        
                        
                    }
                }else{
                    // The flag is set before removeAllElements so the action listener ignores the
                    // selection change that the removal causes.
                    setAdjusting(cbInput, true);
                    model.removeAllElements();
                    cbInput.setPopupVisible(false);
                    if(scheduledFuture!=null){
                    scheduledFuture.cancel(true);
                    }
                }  
            }
         });
        // A BorderLayout inside the text field pins the hidden combo to the field's lower edge,
        // which is where its popup opens.
        txtInput.setLayout(new BorderLayout());
        txtInput.add(cbInput, BorderLayout.SOUTH);
    }
    /**
     * Empties every field of both address forms and the new customer's name. Clearing the two
     * autocomplete fields also fires their document listeners, which hide the popups and cancel a
     * pending lookup. jphone, jname and placeCurrent are not touched.
     */
    public void initialise(){
        m_jName.setText("");
        autoCompletionCust.setText("");
        addressCust.setText("");
        zipCodeCust.setText("");
        cityCust.setText("");
        codeEntreeCust.setText("");
        interphoneCust.setText("");
        batimentCust.setText("");
        escalierCust.setText("");
        etageCust.setText("");
        appartementCust.setText("");
        socCust.setText("");
        
        autoCompletion.setText("");
        address.setText("");
        zipCode.setText("");
        city.setText("");
        codeEntree.setText("");
        interphone.setText("");
        batiment.setText("");
        escalier.setText("");
        etage.setText("");
        appartement.setText("");
        societe.setText("");
        
    }
     /**
      * Must run before activate, because it sets dlCustomers, which load uses, and scheduler,
      * which every lookup uses. The data objects are fetched from the AppView by class name. It
      * registers this panel as a second list listener so the selected row is scrolled into view.
      */
     @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSystem=(DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlCustomers=(DataLogicCustomers) m_App.getBean("com.telvozo.dao.DataLogicCustomers");
        m_TTP = new TicketParser(m_App.getDeviceTicket(), dlSystem);
        listCustomers= new ArrayList<>();
        m_jListCustomer.addListSelectionListener(this);
        currentCustomer=null;
        
        scheduler= Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Resets the panel each time it is shown: placeCurrent is cleared, jPanelClient shows only the
     * existing-customer view, and both address panels are hidden. The customer list is reloaded
     * before the forms are emptied. removeAll before add keeps jPanelClient to a single child in
     * its centre.
     */
    @Override
    public void activate() throws BasicException {
        placeCurrent=null;
        jPanelClient.removeAll();
        jPanelClient.add(jPanelExist,BorderLayout.CENTER);
        jPanelClient.validate();
        jPanelExist.setVisible(true);
        jPanelNew.setVisible(false);
        jPanelAddAdresse.setVisible(false);
        m_jListCustomer.setCellRenderer(new SmallCategoryRenderer());
        listCustomers.clear();
        jname.setText("");
        jPanelAddAdresse.setVisible(false);
        jPanelAddresses.setVisible(false);
        load();
        initialise();
        
    }

    /**
     * Always true, so this panel never blocks the user from leaving it.
     */
    @Override
    public boolean deactivate() {
        return true;
    }
    
    /**
     * Replaces listCustomers with the list returned by getAllCustomers and shows it. If the call
     * fails, the old list has already been cleared, so the error is logged, a notification appears
     * and the view shows an empty list. The model wraps the list itself, not a copy.
     */
    public void load(){
        try {
            listCustomers.clear();
            listCustomers = dlCustomers.getAllCustomers();
            

        } catch (Exception ex) {
            LogToFile.log("sever",ex.getMessage(),ex);
            new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION,"une erreur est servenu.",1500,NPosition.CENTER);
        }
        m_jListCustomer.setCellRenderer(new SmallCategoryRenderer());
        m_jListCustomer.setModel(new CustomersListModel(listCustomers));
    }
    /**
     * True when str starts with expr. Pattern.quote makes the characters of expr literal, so
     * like("01.2", ".") is false and like(".12", ".") is true. The match is case-sensitive, and an
     * empty expr matches every string. str must not be null, since matches is called on it.
     */
    public static boolean like(final String str, final String expr) {
    boolean res = str.matches(Pattern.quote(expr)+".*");
   
    return res;
}
    /**
     * Keeps the customers whose phone starts with the keypad digits, so an empty jphone lists
     * every customer and "014" keeps only numbers beginning with 014. Whatever the result, the
     * list and the new-customer panel are shown and the customer detail is hidden. This removes
     * from view the address buttons of an earlier selection.
     */
    public void searchByPhone(){
        List<CustomerInfoExt> listCustomersFilter= new ArrayList<>();
        for(CustomerInfoExt listCustomer: listCustomers){
            if(like(listCustomer.getPhone(),jphone.getText())){
                listCustomersFilter.add(listCustomer);
            }
        }
        m_jListCustomer.setCellRenderer(new SmallCategoryRenderer());
        m_jListCustomer.setModel(new CustomersListModel(listCustomersFilter));
        if(m_jListCustomer.getModel().getSize()==0){
            m_jscrollcat.setVisible(true);
            jPanelNew.setVisible(true);
        }else{
            m_jscrollcat.setVisible(true);
            jPanelNew.setVisible(true);
        }
        jPanelDetailCustomer.setVisible(false);
    }

    @Override
    public String getTitle() {
        return "Commandes en attente";
    }

    /**
     * Skips the intermediate events of a drag. getSelectedIndex is -1 when nothing is selected, so
     * only a real selection is scrolled into view.
     */
    public void valueChanged(ListSelectionEvent e) {
        if(!e.getValueIsAdjusting()){            
            int i=m_jListCustomer.getSelectedIndex();
            if(i>=0){
                Rectangle oRect= m_jListCustomer.getCellBounds(i, i);
                m_jListCustomer.scrollRectToVisible(oRect);
            }
        }
    }

    /**
     * Passes null to the superclass so it sets only colours, border and empty text, then writes
     * the customer's name and phone separated by two spaces. A null value keeps the empty text.
     */
    private class SmallCategoryRenderer extends DefaultListCellRenderer{
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            CustomerInfoExt customer = (CustomerInfoExt)value;
            if (customer != null) {
                setText(customer.getName()+"  "+customer.getPhone());
            } 

            return this;

        }
    }
    /**
     * Read-only model over a list it keeps by reference. It never fires change events, so every
     * refresh builds a new model instead of editing the list behind this one.
     */
    private class CustomersListModel extends AbstractListModel{
       private final java.util.List m_aCategories;
       public CustomersListModel(java.util.List aCategories){
           m_aCategories=aCategories;
       }
       public int getSize() {
            return m_aCategories.size();
        }

        public Object getElementAt(int i) {
            return m_aCategories.get(i);
        }

   }
    /**
     * Builds the component tree. The left column holds the name search at the top, the keypad in
     * the centre and the new-client button at the bottom. jPanelClient, in the centre, holds
     * either jPanelNew or jPanelExist; jPanelExist has the customer list on its left and the
     * customer detail beside it.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelBody = new JPanel();
        jPanel5 = new JPanel();
        jaddClient = new JButton();
        jPanel6 = new JPanel();
        jLabel14 = new JLabel();
        jbtn9 = new JButton();
        jbtn8 = new JButton();
        jbtn6 = new JButton();
        jbtn5 = new JButton();
        jbtn4 = new JButton();
        jbtn3 = new JButton();
        jbtn2 = new JButton();
        jbtn1 = new JButton();
        jbtnback = new JButton();
        jbtn0 = new JButton();
        jbtn7 = new JButton();
        jphone = new JLabel();
        jPanel1 = new JPanel();
        jname = new JTextField();
        jButtonSearch = new JButton();
        jLabel4 = new JLabel();
        jPanelClient = new JPanel();
        jPanelNew = new JPanel();
        jPanelInfoCust = new JPanel();
        jLabelClient = new JLabel();
        jPanelNewInfoCust = new JPanel();
        m_jName = new JTextField();
        jPanelNewLabelAdd = new JPanel();
        jLabelAddress = new JLabel();
        jPanelNewComplet = new JPanel();
        jLabelNewGeo = new JLabel();
        autoCompletionCust = new JTextField();
        jPanelNewAddress = new JPanel();
        addressCust = new JTextField();
        jPanelNewZC = new JPanel();
        zipCodeCust = new JTextField();
        cityCust = new JTextField();
        jPanelNewCIB = new JPanel();
        codeEntreeCust = new JTextField();
        interphoneCust = new JTextField();
        batimentCust = new JTextField();
        jPanelNewEEA = new JPanel();
        escalierCust = new JTextField();
        etageCust = new JTextField();
        appartementCust = new JTextField();
        jPanelNewCompany = new JPanel();
        socCust = new JTextField();
        jPanelNewValid = new JPanel();
        jbtnAddClient = new JButton();
        jPanelExist = new JPanel();
        jPanel3 = new JPanel();
        m_jscrollcat = new JScrollPane();
        m_jListCustomer = new JList();
        jPanel4 = new JPanel();
        jPanelDetailCustomer = new JPanel();
        jPanelAddresses = new JPanel();
        jPanelAddAdresse = new JPanel();
        jLabelGeo = new JLabel();
        autoCompletion = new JTextField();
        address = new JTextField();
        zipCode = new JTextField();
        city = new JTextField();
        codeEntree = new JTextField();
        interphone = new JTextField();
        batiment = new JTextField();
        escalier = new JTextField();
        etage = new JTextField();
        appartement = new JTextField();
        societe = new JTextField();
        jsaveAddress = new JButton();
        jPanelTitle = new JPanel();
        jLabel1 = new JLabel();

        setLayout(new BorderLayout());

        jPanelBody.setLayout(new BorderLayout());

        // Fixed 300-pixel width for the left column that holds the search and the keypad.
        jPanel5.setPreferredSize(new Dimension(300, 415));
        jPanel5.setLayout(new BorderLayout());

        jaddClient.setText("Nouveau Client");
        jaddClient.setPreferredSize(new Dimension(105, 40));
        jaddClient.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jaddClientActionPerformed(evt);
            }
        });
        jPanel5.add(jaddClient, BorderLayout.SOUTH);

        // Absolute positions form a three-column keypad at x 60, 120 and 180, with rows at y 90,
        // 140, 190 and 240. 7 8 9 are on top, 4 5 6 next, 1 2 3 third, and 0 with the back key on
        // the last row.
        jPanel6.setLayout(new AbsoluteLayout());

        jLabel14.setText("Saisir n\u00b0 de telephone");
        jPanel6.add(jLabel14, new AbsoluteConstraints(90, 20, 140, -1));

        jbtn9.setBackground(new Color(0, 153, 204));
        jbtn9.setText("9");
        jbtn9.setBorderPainted(false);
        jbtn9.setFocusPainted(false);
        // A mouse click on a key does not request focus, so focus stays where it was while digits
        // are entered.
        jbtn9.setRequestFocusEnabled(false);
        jbtn9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn9ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn9, new AbsoluteConstraints(180, 90, 50, 40));

        jbtn8.setBackground(new Color(0, 153, 204));
        jbtn8.setText("8");
        jbtn8.setBorderPainted(false);
        jbtn8.setFocusPainted(false);
        jbtn8.setRequestFocusEnabled(false);
        jbtn8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn8ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn8, new AbsoluteConstraints(120, 90, 50, 40));

        jbtn6.setBackground(new Color(0, 153, 204));
        jbtn6.setText("6");
        jbtn6.setBorderPainted(false);
        jbtn6.setFocusPainted(false);
        jbtn6.setRequestFocusEnabled(false);
        jbtn6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn6ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn6, new AbsoluteConstraints(180, 140, 50, 40));

        jbtn5.setBackground(new Color(0, 153, 204));
        jbtn5.setText("5");
        jbtn5.setBorderPainted(false);
        jbtn5.setFocusPainted(false);
        jbtn5.setRequestFocusEnabled(false);
        jbtn5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn5ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn5, new AbsoluteConstraints(120, 140, 50, 40));

        jbtn4.setBackground(new Color(0, 153, 204));
        jbtn4.setText("4");
        jbtn4.setBorderPainted(false);
        jbtn4.setFocusPainted(false);
        jbtn4.setRequestFocusEnabled(false);
        jbtn4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn4ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn4, new AbsoluteConstraints(60, 140, 50, 40));

        jbtn3.setBackground(new Color(0, 153, 204));
        jbtn3.setText("3");
        jbtn3.setBorderPainted(false);
        jbtn3.setFocusPainted(false);
        jbtn3.setRequestFocusEnabled(false);
        jbtn3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn3ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn3, new AbsoluteConstraints(180, 190, 50, 40));

        jbtn2.setBackground(new Color(0, 153, 204));
        jbtn2.setText("2");
        jbtn2.setBorderPainted(false);
        jbtn2.setFocusPainted(false);
        jbtn2.setRequestFocusEnabled(false);
        jbtn2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn2ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn2, new AbsoluteConstraints(120, 190, 50, 40));

        jbtn1.setBackground(new Color(0, 153, 204));
        jbtn1.setText("1");
        jbtn1.setBorderPainted(false);
        jbtn1.setFocusPainted(false);
        jbtn1.setRequestFocusEnabled(false);
        jbtn1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn1ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn1, new AbsoluteConstraints(60, 190, 50, 40));

        jbtnback.setBackground(new Color(0, 153, 204));
        jbtnback.setText("<");
        jbtnback.setBorderPainted(false);
        jbtnback.setFocusPainted(false);
        jbtnback.setRequestFocusEnabled(false);
        jbtnback.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnbackActionPerformed(evt);
            }
        });
        jPanel6.add(jbtnback, new AbsoluteConstraints(180, 240, 50, 40));

        jbtn0.setBackground(new Color(0, 153, 204));
        jbtn0.setText("0");
        jbtn0.setBorderPainted(false);
        jbtn0.setFocusPainted(false);
        jbtn0.setRequestFocusEnabled(false);
        jbtn0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn0ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn0, new AbsoluteConstraints(120, 240, 50, 40));

        jbtn7.setBackground(new Color(0, 153, 204));
        jbtn7.setText("7");
        jbtn7.setBorderPainted(false);
        jbtn7.setFocusPainted(false);
        jbtn7.setRequestFocusEnabled(false);
        jbtn7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtn7ActionPerformed(evt);
            }
        });
        jPanel6.add(jbtn7, new AbsoluteConstraints(60, 90, 50, 40));

        // Opaque so the white background behind the digits is painted; a JLabel is transparent by
        // default.
        jphone.setBackground(new Color(255, 255, 255));
        jphone.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jphone.setOpaque(true);
        jPanel6.add(jphone, new AbsoluteConstraints(40, 40, 210, 30));

        jPanel5.add(jPanel6, BorderLayout.CENTER);

        jButtonSearch.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/search24.png"))); // NOI18N
        jButtonSearch.setToolTipText("Rechercher");
        jButtonSearch.setBorderPainted(false);
        jButtonSearch.setFocusPainted(false);
        jButtonSearch.setRequestFocusEnabled(false);
        jButtonSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSearchActionPerformed(evt);
            }
        });

        jLabel4.setText("Saisir le Nom");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(28, 28, 28)
                        .addComponent(jname, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonSearch, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(106, 106, 106)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(37, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel4)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jname, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSearch, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addGap(31, 31, 31))
        );

        jPanel5.add(jPanel1, BorderLayout.PAGE_START);

        jPanelBody.add(jPanel5, BorderLayout.LINE_START);

        jPanelClient.setLayout(new BorderLayout());

        jPanelInfoCust.setPreferredSize(new Dimension(700, 30));

        jLabelClient.setText("Infos Client");
        jLabelClient.setPreferredSize(new Dimension(600, 30));
        jPanelInfoCust.add(jLabelClient);

        jPanelNew.add(jPanelInfoCust);

        jPanelNewInfoCust.setPreferredSize(new Dimension(700, 40));

        m_jName.setFont(new Font("Arial", 0, 12)); // NOI18N
        m_jName.setPreferredSize(new Dimension(300, 35));
        jPanelNewInfoCust.add(m_jName);

        jPanelNew.add(jPanelNewInfoCust);

        jPanelNewLabelAdd.setPreferredSize(new Dimension(700, 30));

        jLabelAddress.setText("Infos Adresse");
        jLabelAddress.setPreferredSize(new Dimension(600, 30));
        jPanelNewLabelAdd.add(jLabelAddress);

        jPanelNew.add(jPanelNewLabelAdd);

        jPanelNewComplet.setPreferredSize(new Dimension(700, 40));

        jLabelNewGeo.setText("Geolocalisation");
        jPanelNewComplet.add(jLabelNewGeo);

        autoCompletionCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        autoCompletionCust.setPreferredSize(new Dimension(600, 35));
        autoCompletionCust.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autoCompletionCustActionPerformed(evt);
            }
        });
        jPanelNewComplet.add(autoCompletionCust);

        jPanelNew.add(jPanelNewComplet);

        jPanelNewAddress.setPreferredSize(new Dimension(700, 40));

        addressCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        addressCust.setPreferredSize(new Dimension(600, 35));
        jPanelNewAddress.add(addressCust);

        jPanelNew.add(jPanelNewAddress);

        jPanelNewZC.setPreferredSize(new Dimension(700, 40));

        zipCodeCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        zipCodeCust.setPreferredSize(new Dimension(200, 35));
        jPanelNewZC.add(zipCodeCust);

        cityCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        cityCust.setPreferredSize(new Dimension(400, 35));
        jPanelNewZC.add(cityCust);

        jPanelNew.add(jPanelNewZC);

        jPanelNewCIB.setPreferredSize(new Dimension(700, 40));

        codeEntreeCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        codeEntreeCust.setPreferredSize(new Dimension(198, 35));
        jPanelNewCIB.add(codeEntreeCust);

        interphoneCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        interphoneCust.setPreferredSize(new Dimension(198, 35));
        jPanelNewCIB.add(interphoneCust);

        batimentCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        batimentCust.setPreferredSize(new Dimension(198, 35));
        jPanelNewCIB.add(batimentCust);

        jPanelNew.add(jPanelNewCIB);

        jPanelNewEEA.setPreferredSize(new Dimension(700, 40));

        escalierCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        escalierCust.setPreferredSize(new Dimension(198, 35));
        jPanelNewEEA.add(escalierCust);

        etageCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        etageCust.setPreferredSize(new Dimension(198, 35));
        jPanelNewEEA.add(etageCust);

        appartementCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        appartementCust.setPreferredSize(new Dimension(198, 35));
        jPanelNewEEA.add(appartementCust);

        jPanelNew.add(jPanelNewEEA);

        jPanelNewCompany.setPreferredSize(new Dimension(700, 40));

        socCust.setFont(new Font("Arial", 0, 12)); // NOI18N
        socCust.setPreferredSize(new Dimension(600, 35));
        jPanelNewCompany.add(socCust);

        jPanelNew.add(jPanelNewCompany);

        jPanelNewValid.setPreferredSize(new Dimension(700, 40));

        jbtnAddClient.setText("valider");
        jbtnAddClient.setPreferredSize(new Dimension(600, 35));
        jbtnAddClient.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnAddClientActionPerformed(evt);
            }
        });
        jPanelNewValid.add(jbtnAddClient);

        jPanelNew.add(jPanelNewValid);

        // jPanelNew goes into the centre here and jPanelExist into the same centre further down. A
        // BorderLayout keeps only the last one added, so the panel starts on the existing-customer
        // view; jaddClient and activate swap them later.
        jPanelClient.add(jPanelNew, BorderLayout.CENTER);

        jPanelExist.setLayout(new BorderLayout());

        jPanel3.setPreferredSize(new Dimension(200, 10));
        jPanel3.setLayout(new BorderLayout());

        // The vertical bar always shows and a horizontal bar never does, so long entries are
        // clipped rather than scrolled sideways.
        m_jscrollcat.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollcat.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_jscrollcat.setFont(new Font("Arial", 0, 11)); // NOI18N

        m_jListCustomer.setFont(new Font("Arial", 0, 12)); // NOI18N
        // Single selection, so getSelectedValue names the one customer whose addresses are shown.
        m_jListCustomer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Not focusable, so clicking a customer does not take focus away from a text field.
        m_jListCustomer.setFocusable(false);
        m_jListCustomer.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                m_jListCustomerValueChanged(evt);
            }
        });
        m_jscrollcat.setViewportView(m_jListCustomer);

        jPanel3.add(m_jscrollcat, BorderLayout.CENTER);

        // BEFORE_LINE_BEGINS is the older name for the line-start edge, so the list sits left of
        // the detail panel at the 200-pixel width set on jPanel3.
        jPanelExist.add(jPanel3, BorderLayout.BEFORE_LINE_BEGINS);

        jPanel4.setLayout(new BorderLayout());

        jPanelDetailCustomer.setLayout(new BorderLayout());
        // The address buttons go in the centre here, and the add-address form replaces them in the
        // same slot further down. The list handler and the add-address button swap the two with
        // removeAll and add.
        jPanelDetailCustomer.add(jPanelAddresses, BorderLayout.CENTER);

        // Its default FlowLayout wraps the fields into rows as wide as the panel allows.
        jPanelAddAdresse.setPreferredSize(new Dimension(10, 250));

        jLabelGeo.setText("Geolocalisation");
        jLabelGeo.setPreferredSize(new Dimension(71, 30));
        jPanelAddAdresse.add(jLabelGeo);

        autoCompletion.setFont(new Font("Arial", 0, 12)); // NOI18N
        autoCompletion.setPreferredSize(new Dimension(550, 30));
        autoCompletion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autoCompletionActionPerformed(evt);
            }
        });
        autoCompletion.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                autoCompletionKeyTyped(evt);
            }
            public void keyReleased(KeyEvent evt) {
                autoCompletionKeyReleased(evt);
            }
        });
        jPanelAddAdresse.add(autoCompletion);

        address.setFont(new Font("Arial", 0, 12)); // NOI18N
        address.setPreferredSize(new Dimension(550, 30));
        jPanelAddAdresse.add(address);

        zipCode.setFont(new Font("Arial", 0, 12)); // NOI18N
        zipCode.setPreferredSize(new Dimension(144, 30));
        jPanelAddAdresse.add(zipCode);

        city.setFont(new Font("Arial", 0, 12)); // NOI18N
        city.setPreferredSize(new Dimension(400, 30));
        jPanelAddAdresse.add(city);

        codeEntree.setFont(new Font("Arial", 0, 12)); // NOI18N
        codeEntree.setMinimumSize(new Dimension(150, 30));
        codeEntree.setPreferredSize(new Dimension(180, 30));
        codeEntree.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                codeEntreeActionPerformed(evt);
            }
        });
        jPanelAddAdresse.add(codeEntree);

        interphone.setFont(new Font("Arial", 0, 12)); // NOI18N
        interphone.setPreferredSize(new Dimension(180, 30));
        jPanelAddAdresse.add(interphone);

        batiment.setFont(new Font("Arial", 0, 12)); // NOI18N
        batiment.setPreferredSize(new Dimension(180, 30));
        jPanelAddAdresse.add(batiment);

        escalier.setFont(new Font("Arial", 0, 12)); // NOI18N
        escalier.setPreferredSize(new Dimension(180, 30));
        jPanelAddAdresse.add(escalier);

        etage.setFont(new Font("Arial", 0, 12)); // NOI18N
        etage.setPreferredSize(new Dimension(180, 30));
        jPanelAddAdresse.add(etage);

        appartement.setFont(new Font("Arial", 0, 12)); // NOI18N
        appartement.setPreferredSize(new Dimension(180, 30));
        jPanelAddAdresse.add(appartement);

        societe.setFont(new Font("Arial", 0, 12)); // NOI18N
        societe.setPreferredSize(new Dimension(550, 30));
        jPanelAddAdresse.add(societe);

        jsaveAddress.setText("Ajouter Adresse");
        jsaveAddress.setPreferredSize(new Dimension(550, 40));
        jsaveAddress.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jsaveAddressActionPerformed(evt);
            }
        });
        jPanelAddAdresse.add(jsaveAddress);

        jPanelDetailCustomer.add(jPanelAddAdresse, BorderLayout.CENTER);

        jPanel4.add(jPanelDetailCustomer, BorderLayout.CENTER);

        jPanelExist.add(jPanel4, BorderLayout.CENTER);

        jPanelClient.add(jPanelExist, BorderLayout.CENTER);

        jPanelBody.add(jPanelClient, BorderLayout.CENTER);

        add(jPanelBody, BorderLayout.CENTER);

        // Draws only a one-pixel black line under the title bar.
        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new Dimension(1290, 50));

        jLabel1.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Commandes en livraison");
        jLabel1.setPreferredSize(new Dimension(200, 30));
        jPanelTitle.add(jLabel1);

        add(jPanelTitle, BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on each settled selection. For a customer it rebuilds jPanelAddresses with one button
     * per address, labelled "address, city", plus an add-address button, then shows the address
     * list instead of the add form. Each address button captures its own address and customer, so
     * a click sends exactly that pair to the ticket task.
     */
    private void m_jListCustomerValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_m_jListCustomerValueChanged
        if(evt.getValueIsAdjusting()==false){
            CustomerInfoExt customer= (CustomerInfoExt) m_jListCustomer.getSelectedValue();
            if(customer!=null){
                currentCustomer= customer;
                jPanelAddresses.removeAll();
                for(AddressInfo addresse: customer.getAddresses()){
                    JButton btn=new JButton();
                    btn.applyComponentOrientation(this.getComponentOrientation());
                    btn.setFocusPainted(false);
                    btn.setFocusable(true);
                    btn.setRequestFocusEnabled(true);
                    btn.setMargin(new Insets(2, 2, 2, 2));
                    btn.setHorizontalAlignment(SwingConstants.CENTER);
                    // Equal minimum, preferred and maximum sizes fix every address button at 500
                    // by 50 pixels.
                    btn.setMaximumSize(new Dimension(500, 50));
                    btn.setPreferredSize(new Dimension(500, 50));
                    btn.setMinimumSize(new Dimension(500, 50));
                    btn.setHorizontalTextPosition(SwingConstants.CENTER);
                    btn.setVerticalTextPosition(SwingConstants.BOTTOM);
                    btn.setContentAreaFilled(true);
                    btn.setBorderPainted(false);
                    btn.setOpaque(true);
                    btn.setRolloverEnabled(true);
                    btn.setText(addresse.getAddress()+", "+addresse.getCity());
                    btn.setForeground(Color.WHITE);
                    btn.setBackground(AppLocal.color);
                    btn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            // The chosen address id, the customer id and the delivery flag are
                            // stored in AppLocal before the ticket task is shown.
                            AppLocal.Address_ID=addresse.getId();
                            AppLocal.Client_ID=customer.getId();
                            AppLocal.demandeLivraison=true;
                            // showTask runs before the view names are updated, so view_back
                            // receives the value view_current had and view_current becomes the
                            // ticket task.
                            m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTicket");
                            AppLocal.view_back=AppLocal.view_current;
                            AppLocal.view_current="com.telvozo.pos.sales.JPanelTicket"; 
                        }
                    });
                    jPanelAddresses.add(btn);
                }
                 // Always added after the address buttons, so a customer with no addresses still
                 // gets a way to add one.
                 JButton btnAddAddress=new JButton();
                    btnAddAddress.applyComponentOrientation(this.getComponentOrientation());
                    btnAddAddress.setFocusPainted(false);
                    btnAddAddress.setFocusable(true);
                    btnAddAddress.setRequestFocusEnabled(true);
                    btnAddAddress.setMargin(new Insets(2, 2, 2, 2));
                    btnAddAddress.setHorizontalAlignment(SwingConstants.CENTER);
                    btnAddAddress.setMaximumSize(new Dimension(500, 50));
                    btnAddAddress.setPreferredSize(new Dimension(500, 50));
                    btnAddAddress.setMinimumSize(new Dimension(500, 50));
                    btnAddAddress.setHorizontalTextPosition(SwingConstants.CENTER);
                    btnAddAddress.setVerticalTextPosition(SwingConstants.BOTTOM);
                    btnAddAddress.setContentAreaFilled(true);
                    btnAddAddress.setBorderPainted(false);
                    btnAddAddress.setOpaque(true);
                    btnAddAddress.setRolloverEnabled(true);
                    btnAddAddress.setText("Ajouter Adresse");
                    btnAddAddress.setForeground(Color.WHITE);
                    btnAddAddress.setBackground(AppLocal.color);
                    btnAddAddress.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            // Swaps the address list for the add-address form, which saves against
                            // currentCustomer.
                            jPanelDetailCustomer.removeAll();
                            jPanelDetailCustomer.add(jPanelAddAdresse,BorderLayout.CENTER);
                            jPanelDetailCustomer.validate();
                            jPanelAddAdresse.setVisible(true);
                            jPanelAddresses.setVisible(false);
                        }
                    });
                   
                    jPanelAddresses.add(btnAddAddress);
                    jPanelAddresses.validate();
            }else{
                // A cleared selection leaves no current customer; the detail panel below is still
                // shown.
                currentCustomer= null;
            }
           
            // Both branches end on the address list, which hides the add-address form the add
            // button may have opened.
            jPanelDetailCustomer.removeAll();
            jPanelDetailCustomer.add(jPanelAddresses,BorderLayout.CENTER);
            jPanelDetailCustomer.validate();
            jPanelAddAdresse.setVisible(false);
            jPanelAddresses.setVisible(true);
            jPanelDetailCustomer.setVisible(true);
        }
    }//GEN-LAST:event_m_jListCustomerValueChanged

    /**
     * Shows the new-customer form in place of the existing-customer view. Digits already typed
     * stay in jphone and become the new customer's phone.
     */
    private void jaddClientActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jaddClientActionPerformed
       jPanelClient.removeAll();
       jPanelClient.add(jPanelNew,BorderLayout.CENTER);
       jPanelClient.validate();
       jPanelExist.setVisible(false);
       jPanelNew.setVisible(true);
    }//GEN-LAST:event_jaddClientActionPerformed

    /**
     * The same filter as searchByPhone, but on names with a case-sensitive prefix: "Ab" keeps
     * "Abc" but not "abc", and an empty field lists everyone.
     */
    private void jButtonSearchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSearchActionPerformed
        List<CustomerInfoExt> listCustomersFilter= new ArrayList<>();
        for(CustomerInfoExt listCustomer: listCustomers){
            if(like(listCustomer.getName(),jname.getText())){
                listCustomersFilter.add(listCustomer);
            }
        }
        m_jListCustomer.setCellRenderer(new SmallCategoryRenderer());
        m_jListCustomer.setModel(new CustomersListModel(listCustomersFilter));
        if(m_jListCustomer.getModel().getSize()==0){
            m_jscrollcat.setVisible(true);
            jPanelNew.setVisible(true);
        }else{
            m_jscrollcat.setVisible(true);
            jPanelNew.setVisible(true);
        }
        jPanelDetailCustomer.setVisible(false);
    }//GEN-LAST:event_jButtonSearchActionPerformed

    /**
     * Saves a new address for currentCustomer and goes straight to the ticket task with it.
     * Address, zip code and city must be non-empty; the other fields may be empty. Latitude and
     * longitude come from placeCurrent when a place has been picked in either form since activate;
     * otherwise they are left unset.
     */
    private void jsaveAddressActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jsaveAddressActionPerformed
       if(!address.getText().isEmpty()&&!zipCode.getText().isEmpty()&&!city.getText().isEmpty()){
           AddressInfo addresse = new AddressInfo();
           addresse.setAddress(address.getText());
           addresse.setAppartement(appartement.getText());
           addresse.setBatiment(batiment.getText());
           addresse.setCity(city.getText());
           addresse.setEntryCode(codeEntree.getText());
           addresse.setEscalier(escalier.getText());
           addresse.setEtage(etage.getText());
           addresse.setInterphone(interphone.getText());
           addresse.setSociete(societe.getText());
           addresse.setZipCode(zipCode.getText());
           addresse.setIdCustomer(currentCustomer.getId());
           if(placeCurrent!=null){
                addresse.setLat(placeCurrent.getLatitude());
                addresse.setLon(placeCurrent.getLongitude());
           }
       
           try {
              // The id of the returned object is the new address id handed to the ticket task.
              int addressID= dlCustomers.AddAddressCustomer(addresse).getId();
              // The forms are cleared only after the save succeeds; on failure they keep the typed
              // values for another try.
              initialise();
            AppLocal.Address_ID=addressID;
            AppLocal.Client_ID=currentCustomer.getId();
            AppLocal.demandeLivraison=true;
            m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTicket");
            AppLocal.view_back=AppLocal.view_current;
            AppLocal.view_current="com.telvozo.pos.sales.JPanelTicket"; 
           } catch (Exception ex) {
                // On any failure the error is logged, an error notification appears and the panel
                // stays where it is.
                LogToFile.log("sever",ex.getMessage(),ex);
                new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION,"Une erreur est servenu.",1500,NPosition.CENTER);
           }
       }else{
           // Address, zip code or city is missing, so nothing is saved.
           new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION,"Merci  de remplir les champs necessaires.",1500,NPosition.CENTER);
       }
    }//GEN-LAST:event_jsaveAddressActionPerformed

    private void codeEntreeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_codeEntreeActionPerformed
    }//GEN-LAST:event_codeEntreeActionPerformed

    private void jbtnAddClientActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtnAddClientActionPerformed
        // Creates a customer with a first address in one call, then opens the ticket task for it.
        // Name, address, city and zip code must be non-empty, and the phone must have exactly ten
        // characters. Since the keypad stops at ten, a nine-digit entry such as "012345678" is
        // rejected with the ten-digit message.
        if(!m_jName.getText().isEmpty()&&!addressCust.getText().isEmpty()&&!cityCust.getText().isEmpty()&&!zipCodeCust.getText().isEmpty()){
            if(jphone.getText().length()==10){
              CustomerInfoExt customer = new CustomerInfoExt();
              customer.setName(m_jName.getText());
              customer.setPhone(jphone.getText());
              AddressInfo addresse = new AddressInfo();
              addresse.setAddress(addressCust.getText());
              addresse.setAppartement(appartementCust.getText());
              addresse.setBatiment(batimentCust.getText());
              addresse.setCity(cityCust.getText());
              addresse.setEntryCode(codeEntreeCust.getText());
              addresse.setEscalier(escalierCust.getText());
              addresse.setEtage(etageCust.getText());
              addresse.setInterphone(interphoneCust.getText());
              addresse.setSociete(socCust.getText());
              addresse.setZipCode(zipCodeCust.getText());
              if(placeCurrent!=null){
                addresse.setLat(placeCurrent.getLatitude());
                addresse.setLon(placeCurrent.getLongitude());
              }
              try {
                    // The call returns the customer id at index 0 and the address id at index 1,
                    // as the assignments below read them.
                    int[] IDs= dlCustomers.AddCustomer(customer, addresse);
                    initialise();
                    AppLocal.Address_ID=IDs[1];
                    AppLocal.Client_ID=IDs[0];
                    AppLocal.demandeLivraison=true;
                    m_App.getAppUserView().showTask("com.telvozo.pos.sales.JPanelTicket");
                    AppLocal.view_back=AppLocal.view_current;
                    AppLocal.view_current="com.telvozo.pos.sales.JPanelTicket"; 
              } catch (Exception ex) {
                // Same handling as a failed address save: the error is logged, a notification
                // appears, and the typed fields are kept.
                LogToFile.log("sever",ex.getMessage(),ex);
                new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION,"Une erreur est servenu.",1500,NPosition.CENTER);
              }
          

            }else{
                new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION,"Le num\u00e9ro t\u00e9l\u00e9phone do\u00eet contenir 10 chiffres.",1500,NPosition.CENTER);
            }
        }else{
            new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION,"Merci de remplir les champs necessaires.",1500,NPosition.CENTER);
        }
    }//GEN-LAST:event_jbtnAddClientActionPerformed

    /**
     * Each digit key appends its digit while jphone has fewer than ten characters, then refilters
     * the list. "01234" becomes "012347", and only customers whose phone starts with that stay
     * listed; at ten characters the key does nothing.
     */
    private void jbtn7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn7ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"7");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn7ActionPerformed

    private void jbtn8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn8ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"8");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn8ActionPerformed

    private void jbtn9ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn9ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"9");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn9ActionPerformed

    private void jbtn4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn4ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"4");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn4ActionPerformed

    private void jbtn5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn5ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"5");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn5ActionPerformed

    private void jbtn6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn6ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"6");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn6ActionPerformed

    private void jbtn1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn1ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"1");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn1ActionPerformed

    private void jbtn2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn2ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"2");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn2ActionPerformed

    private void jbtn3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn3ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"3");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn3ActionPerformed

    private void jbtn0ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtn0ActionPerformed
        if(jphone.getText().length()<10){
            jphone.setText(jphone.getText()+"0");
            searchByPhone();
        }
    }//GEN-LAST:event_jbtn0ActionPerformed

    /**
     * Drops the last digit and refilters, so "0123" becomes "012" and the list widens; on an empty
     * jphone the key does nothing.
     */
    private void jbtnbackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jbtnbackActionPerformed
        if(jphone.getText().length()>=1){
            jphone.setText(jphone.getText().substring(0,jphone.getText().length()-1));
            searchByPhone();
        }
    }//GEN-LAST:event_jbtnbackActionPerformed

    private void autoCompletionKeyReleased(KeyEvent evt) {//GEN-FIRST:event_autoCompletionKeyReleased
    }//GEN-LAST:event_autoCompletionKeyReleased

    private void autoCompletionKeyTyped(KeyEvent evt) {//GEN-FIRST:event_autoCompletionKeyTyped
    }//GEN-LAST:event_autoCompletionKeyTyped

    private void autoCompletionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoCompletionActionPerformed
    }//GEN-LAST:event_autoCompletionActionPerformed

    private void autoCompletionCustActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoCompletionCustActionPerformed
    }//GEN-LAST:event_autoCompletionCustActionPerformed

}
