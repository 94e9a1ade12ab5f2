package com.telvozo.pos.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Lance une action (la déconnexion) quand ni le clavier ni la souris n'ont servi pendant le délai donné.
 */
public class InactivityListener implements ActionListener, AWTEventListener {

    private static final long USER_EVENTS = AWTEvent.KEY_EVENT_MASK + AWTEvent.MOUSE_EVENT_MASK
            + AWTEvent.MOUSE_MOTION_EVENT_MASK;

    private final Action action;
    private final Timer timer;

    /**
     * @param interval délai d'inactivité en millisecondes
     */
    public InactivityListener(Action action, int interval) {
        this.action = action;
        this.timer = new Timer(interval, this);
        this.timer.setInitialDelay(interval);
        this.timer.setRepeats(false);
    }

    public void start() {
        timer.start();
        Toolkit.getDefaultToolkit().addAWTEventListener(this, USER_EVENTS);
    }

    private void stop() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        timer.stop();
    }

    /** Le délai est écoulé sans activité. */
    @Override
    public void actionPerformed(ActionEvent e) {
        stop();
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "inactivity"));
    }

    /** Une activité de l'utilisateur relance le délai. */
    @Override
    public void eventDispatched(AWTEvent event) {
        if (timer.isRunning()) {
            timer.restart();
        }
    }
}
