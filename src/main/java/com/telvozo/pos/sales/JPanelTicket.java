package com.telvozo.pos.sales;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.forms.JRootApp;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The order entry under its former name, as the delivery panel (JPanelLivraison) calls it once a customer and
 * an address are chosen (AppLocal.Client_ID, Address_ID, demandeLivraison): orders are taken in the cash desk
 * task (JRootApp.TASK_CAISSE), so showing this task shows the cash desk, which takes the delivery order.
 */
public class JPanelTicket extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    private AppView m_App;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Caisse";
    }

    /**
     * Goes on to the cash desk, once the user view has finished showing this task.
     */
    @Override
    public void activate() {
        SwingUtilities.invokeLater(() -> {
            JPrincipalApp view = m_App.getAppUserView();
            if (view != null) {
                view.showTask(JRootApp.TASK_CAISSE);
                AppLocal.view_current = JRootApp.TASK_CAISSE;
            }
        });
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
