/*
 * Shows a fixed-size window holding a JPaneldbMigrate panel built from the loaded application
 * properties, and activates that panel once during construction. Closing goes through the inner
 * listener: the panel can refuse it, and once the frame is disposed a stop event is journaled and
 * the JVM exits. Errors from icon loading, activation and journaling are logged and otherwise
 * ignored.
 */
package com.telvozo.pos.migrate;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.JRootFrame;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.imageio.ImageIO;

public class JFrmMigrate extends javax.swing.JFrame {

   
    private JPaneldbMigrate config;
   
    /**
     * Creates new form JFrmMigrate
     */
    public JFrmMigrate(AppProperties props) {

        // Must run first: it sets DO_NOTHING_ON_CLOSE, so the frame closes only when the listener
        // calls dispose.
        initComponents();

        try {
            this.setIconImage(ImageIO.read(JRootFrame.class.getResourceAsStream("/com/telvozo/images/favicon.png")));
        } catch (Exception ex) {
           LogToFile.log("sever",ex.getMessage(),ex);
        }

        setTitle("Procaisse - 5.0.01 - " + AppLocal.getIntString("Menu.Configuration"));

        addWindowListener(new MyFrameListener());

        config = new JPaneldbMigrate(props);

        this.getContentPane().add(config, BorderLayout.CENTER);  

        try {  

            config.activate();

        } catch (Exception ex) {
           LogToFile.log("sever",ex.getMessage(),ex);

        }  

    } 
    
    private class MyFrameListener extends WindowAdapter {    
        @Override
        public void windowClosing(WindowEvent evt) {
   
            // A false return from deactivate vetoes the close, leaving the window open and the
            // application running.
            if (config.deactivate()) {
                JFrmMigrate.this.dispose();
            }
        }
        
        @Override
        public void windowClosed(WindowEvent evt){
            try {
                 Journal.writeToJET(new Event(40, "Arret de l'application", " ", " ", (new Date()).getTime()," "));
            } catch (Exception ex) {
              LogToFile.log("sever",ex.getMessage(),ex);

            }     
            // Sits after the catch, so the process exits even when the journal write fails.
            System.exit(0);
        }

    }
   

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division centres the window, e.g. a 1920x1080 screen gives an origin of (609,
        // 377).
        setBounds((screenSize.width-702)/2, (screenSize.height-325)/2, 702, 325);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                 AppConfig config = new AppConfig(args);
                 
                 // Loads the configuration before the frame is built, because the constructor
                 // hands it straight to the panel.
                 config.load();
                 
                 new JFrmMigrate(config).setVisible(true);

            }
        });
    }

}
