package com.telvozo.components;

import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.File;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Élément de la liste des catégories de la borne (version verticale) : un bouton au nom de la catégorie,
 * avec son image (images/catagories/) quand elle existe.
 */
public class CatalogCatagory extends GridPane {

    public static final String KEY_INDEX = "KEY_INDEX";

    private final CategoryInfo category;
    private final Button button;

    /**
     * @param category la catégorie
     * @param index la place de la catégorie dans la liste
     */
    public CatalogCatagory(CategoryInfo category, int index) {
        this.category = category;
        double width = AppVarUtils.getScreenDimension().getWidth() * 0.25 - 20;
        double height = AppVarUtils.getScreenDimension().getHeight() * 0.09;

        button = new Button(category.getName() == null ? "" : category.getName().toUpperCase());
        button.setWrapText(true);
        button.setPrefWidth(width);
        button.setMaxWidth(Double.MAX_VALUE);
        button.setPrefHeight(height);
        button.setAlignment(Pos.CENTER_LEFT);
        button.setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000;");
        button.getProperties().put(KEY_INDEX, index);

        ImageView imageCategory = imageOf(category, height * 0.8);
        if (imageCategory != null) {
            button.setGraphic(imageCategory);
            button.setContentDisplay(ContentDisplay.LEFT);
            button.setGraphicTextGap(10);
        }

        GridPane.setHgrow(button, Priority.ALWAYS);
        setAlignment(Pos.CENTER_LEFT);
        add(button, 0, 0);
    }

    private static ImageView imageOf(CategoryInfo category, double height) {
        if (category.getPath() == null || category.getPath().isEmpty()) {
            return null;
        }
        try {
            File file = FilerUtils.getInstance().getFileFullPath("images/catagories/" + category.getPath());
            if (file == null || !file.exists()) {
                return null;
            }
            ImageView view = new ImageView(new Image(file.toURI().toString()));
            view.setFitHeight(height);
            view.setPreserveRatio(true);
            view.setSmooth(true);
            return view;
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    public Button getButton() {
        return button;
    }

    public CategoryInfo getCategory() {
        return category;
    }
}
