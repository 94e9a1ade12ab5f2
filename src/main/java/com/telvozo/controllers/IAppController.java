package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;

import javafx.scene.Scene;

/**
 * A JavaFX screen of the back-office hosted in a Swing task (JPanelView): its view is loaded with FXMLLoader,
 * then the task calls {@link #initialize(AppView, Scene)} and {@link #initalizeAction()} once,
 * and {@link #initializer()} each time the screen is shown again.
 */
public interface IAppController {

    /**
     * Binds the screen to the application and loads its data a first time.
     *
     * @param app the application: settings and data logic beans
     * @param scene the scene of the view, owner of the popups of the screen
     */
    public void initialize(AppView app, Scene scene) throws BasicException;

    /**
     * Wires the actions of the buttons and fields of the screen.
     */
    public void initalizeAction();

    /**
     * Reloads the data of the screen.
     */
    public void initializer();
}
