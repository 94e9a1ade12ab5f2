package com.telvozo.controllers;

import com.telvozo.pos.util.LogToFile;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

/**
 * Pop-up of the search of an address (geolocalisation.fxml): the addresses that Google predicts for what is
 * typed, then the place chosen, with its zip code, street and position.
 * Result: { Place place chosen, Boolean place chosen }.
 */
public class geoController {

    /** Fewer characters than this give no search. */
    private static final int MIN_INPUT = 3;

    @FXML
    TextField address_search;
    @FXML
    ListView<Prediction> list_predictions;
    @FXML
    Label label_error;

    private Stage stage;
    private GoogleServices client;
    private Place place;
    private boolean chosen;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "geolocalisation");
        thread.setDaemon(true);
        return thread;
    });

    public void init(Stage stage) {
        this.stage = stage;
        this.client = new GoogleServices();
        this.place = null;
        this.chosen = false;
        label_error.setText("");
        address_search.getProperties().put("vkSize", 2);
        address_search.setOnKeyReleased(event -> search());
        list_predictions.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                valid();
            }
        });
        stage.setOnHidden(event -> executor.shutdownNow());
    }

    public void search() {
        final String input = address_search.getText() == null ? "" : address_search.getText().trim();
        if (input.length() < MIN_INPUT) {
            list_predictions.getItems().clear();
            return;
        }
        executor.execute(() -> {
            List<Prediction> predictions = client.getPlacePredictions("France, " + input);
            Platform.runLater(() -> {
                // an answer to an older input is dropped
                if (input.equals(address_search.getText() == null ? "" : address_search.getText().trim())) {
                    list_predictions.setItems(FXCollections.observableArrayList(predictions));
                    label_error.setText(predictions.isEmpty() ? "Aucune adresse trouvée." : "");
                }
            });
        });
    }

    public void valid() {
        final Prediction prediction = list_predictions.getSelectionModel().getSelectedItem();
        if (prediction == null) {
            label_error.setText("Merci de choisir une adresse.");
            return;
        }
        executor.execute(() -> {
            Place found = null;
            try {
                found = prediction.getPlace();
            } catch (RuntimeException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            final Place result = found;
            Platform.runLater(() -> {
                if (result == null) {
                    label_error.setText("Cette adresse ne peut pas être géolocalisée.");
                } else {
                    place = result;
                    chosen = true;
                    stage.close();
                }
            });
        });
    }

    public void closePopUp() {
        place = null;
        chosen = false;
        stage.close();
    }

    public Object[] getResult() {
        return new Object[]{place, chosen};
    }
}
