package org.comtel2000.swing.control;

import javax.swing.JWindow;

/**
 * Stand-in for the Swing on-screen keyboard window of org.comtel2000's fx-onscreen-keyboard-swing
 * module, which Maven Central does not serve. The program only keeps a reference to it
 * (AppLocal.window); this plain window shows no keyboard.
 */
public class KeyBoardWindow extends JWindow {
}
