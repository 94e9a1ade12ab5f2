package com.telvozo.events;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

/**
 * Shows an explanation under a label while the mouse is on it, or when it is touched (statistics screen).
 * Set as the handler of MOUSE_ENTERED, MOUSE_CLICKED and MOUSE_EXITED of the label.
 */
public class ClickTooltip implements EventHandler<MouseEvent> {

    private final Label label;
    private final int offsetY;
    private final Tooltip tooltip = new Tooltip();

    /**
     * @param label the label explained
     * @param title the first line of the tooltip (none when empty)
     * @param offsetY the gap in pixels between the label and the tooltip
     * @param text the explanation
     */
    public ClickTooltip(Label label, String title, int offsetY, String text) {
        this.label = label;
        this.offsetY = offsetY;
        this.tooltip.setText(title == null || title.isEmpty() ? text : title + "\n" + text);
        this.tooltip.setAutoHide(true);
    }

    @Override
    public void handle(MouseEvent event) {
        if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
            tooltip.hide();
        } else if (event.getEventType() == MouseEvent.MOUSE_ENTERED || event.getEventType() == MouseEvent.MOUSE_CLICKED) {
            if (!tooltip.isShowing() && label.getScene() != null && label.getScene().getWindow() != null) {
                Bounds bounds = label.localToScreen(label.getBoundsInLocal());
                if (bounds != null) {
                    tooltip.show(label, bounds.getMinX(), bounds.getMaxY() + offsetY);
                }
            }
        }
    }
}
