package com.telvozo.events;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

/**
 * The value of a point of a line chart (statistics screen): the point grows and a tooltip gives its period
 * and value while the mouse is on it, or when it is touched.
 * Set as the handler of MOUSE_ENTERED, MOUSE_CLICKED and MOUSE_EXITED of the point's node.
 */
public class EventMouseChartLine implements EventHandler<MouseEvent> {

    private final Node node;
    private final Tooltip tooltip = new Tooltip();

    /**
     * @param node the symbol of the point
     * @param xValue the period of the point (hour, day, month)
     * @param yValue the value of the point
     * @param title the value as shown (formatted amount, number of orders); the raw value when null
     */
    public EventMouseChartLine(Node node, String xValue, Number yValue, String title) {
        this.node = node;
        String value = title != null ? title : String.valueOf(yValue);
        this.tooltip.setText(xValue == null || xValue.isEmpty() ? value : xValue + " : " + value);
        this.tooltip.setAutoHide(true);
    }

    @Override
    public void handle(MouseEvent event) {
        if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
            node.setScaleX(1);
            node.setScaleY(1);
            node.setCursor(Cursor.DEFAULT);
            tooltip.hide();
        } else if (event.getEventType() == MouseEvent.MOUSE_ENTERED || event.getEventType() == MouseEvent.MOUSE_CLICKED) {
            node.setScaleX(1.5);
            node.setScaleY(1.5);
            node.setCursor(Cursor.HAND);
            if (!tooltip.isShowing() && node.getScene() != null && node.getScene().getWindow() != null) {
                Bounds bounds = node.localToScreen(node.getBoundsInLocal());
                if (bounds != null) {
                    tooltip.show(node, bounds.getMaxX() + 5, bounds.getMinY() - 25);
                }
            }
        }
    }
}
