package com.telvozo.components;

import javafx.scene.control.Button;

/**
 * Bouton d'une catégorie avec sa couleur d'origine : la couleur est remise sur le bouton
 * quand une autre catégorie est choisie.
 */
public class ButtonCategory {

    private final Button bouton;
    private final String color;

    public ButtonCategory(Button bouton, String color) {
        this.bouton = bouton;
        this.color = color;
    }

    public Button getBouton() {
        return bouton;
    }

    /**
     * @return la couleur (code hexadécimal) du bouton quand la catégorie n'est pas choisie
     */
    public String getColor() {
        return color;
    }
}
