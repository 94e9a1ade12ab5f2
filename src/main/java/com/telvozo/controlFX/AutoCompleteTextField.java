package com.telvozo.controlFX;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/**
 * A text field that proposes, in a list under it, the entries that start with what is typed
 * (e.g. the names of the customers in the payment pop-up); choosing one fills the field.
 */
public class AutoCompleteTextField extends TextField {

    /** Most entries proposed at once. */
    private static final int MAX_ENTRIES = 10;

    private final SortedSet<String> entries;
    private final ContextMenu entriesPopup;

    public AutoCompleteTextField() {
        super();
        entries = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        entriesPopup = new ContextMenu();
        textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null || newValue.isEmpty() || !isFocused()) {
                entriesPopup.hide();
                return;
            }
            List<String> found = search(newValue);
            if (found.isEmpty() || (found.size() == 1 && found.get(0).equals(newValue))) {
                entriesPopup.hide();
            } else {
                populatePopup(found);
                if (!entriesPopup.isShowing() && getScene() != null) {
                    entriesPopup.show(AutoCompleteTextField.this, Side.BOTTOM, 0, 0);
                }
            }
        });
        focusedProperty().addListener((observable, oldValue, newValue) -> entriesPopup.hide());
    }

    /** @return the entries that can be proposed */
    public SortedSet<String> getEntries() {
        return entries;
    }

    /** @return the list of the entries proposed */
    public ContextMenu getEntriesPopup() {
        return entriesPopup;
    }

    private List<String> search(String text) {
        String typed = text.toLowerCase();
        List<String> found = new ArrayList<>();
        for (String entry : entries) {
            if (entry.toLowerCase().startsWith(typed)) {
                found.add(entry);
                if (found.size() == MAX_ENTRIES) {
                    break;
                }
            }
        }
        return found;
    }

    private void populatePopup(List<String> found) {
        List<CustomMenuItem> items = new ArrayList<>();
        for (String entry : found) {
            Label label = new Label(entry);
            CustomMenuItem item = new CustomMenuItem(label, true);
            item.setOnAction(event -> {
                setText(entry);
                positionCaret(entry.length());
                entriesPopup.hide();
            });
            items.add(item);
        }
        entriesPopup.getItems().setAll(items);
    }
}
