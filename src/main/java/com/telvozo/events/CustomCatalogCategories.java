package com.telvozo.events;

import com.telvozo.components.CatalogCatagory;
import com.telvozo.pos.forms.AppLocal;

import javafx.collections.ObservableList;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;

/**
 * Cellule de la liste des catégories de la borne : affiche l'élément (bouton de la catégorie) et suit
 * le glissement du doigt sur la liste (AppLocal.step_drag) pour qu'un défilement ne soit pas pris pour
 * le choix d'une catégorie. Un trait sépare chaque catégorie de la suivante.
 */
public class CustomCatalogCategories extends ListCell<CatalogCatagory> {

    private final ObservableList items;

    public CustomCatalogCategories(ObservableList items) {
        this.items = items;
        setStyle("-fx-padding: 0; -fx-background-color: transparent;");
        addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            AppLocal.step_drag.clear();
            AppLocal.event_drag = false;
        });
        addEventFilter(MouseEvent.MOUSE_DRAGGED, event -> {
            AppLocal.step_drag.add(event.getSceneY());
            AppLocal.event_drag = true;
        });
    }

    @Override
    protected void updateItem(CatalogCatagory item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        if (empty || item == null) {
            setGraphic(null);
            return;
        }
        boolean last = items != null && items.indexOf(item) == items.size() - 1;
        item.setStyle(last ? "" : "-fx-border-color: transparent transparent #dddddd transparent; -fx-border-width: 0 0 1 0;");
        setGraphic(item);
    }
}
