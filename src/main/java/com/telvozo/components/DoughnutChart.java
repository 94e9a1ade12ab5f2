package com.telvozo.components;

import com.telvozo.format.Formats;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

/**
 * A pie chart with a hole in its centre (statistics screen). Without legend unless
 * setLegendVisible(true); the hole can show the total of the values as an amount.
 * The slices of value 0 are not drawn (their labels would cover the others).
 */
public class DoughnutChart extends PieChart {

    private final Circle innerCircle = new Circle();
    private final Label totalLabel = new Label();
    private final boolean showTotal;

    /**
     * @param pieData the slices
     */
    public DoughnutChart(ObservableList<PieChart.Data> pieData) {
        this(pieData, false);
    }

    /**
     * @param pieData the slices
     * @param showTotal true to write the total of the values (an amount) in the hole
     */
    public DoughnutChart(ObservableList<PieChart.Data> pieData, boolean showTotal) {
        super(withoutEmptySlices(pieData));
        this.showTotal = showTotal;

        setLegendVisible(false);

        innerCircle.setFill(Color.WHITE);
        innerCircle.setStroke(Color.WHITE);
        innerCircle.setStrokeWidth(3);
        innerCircle.getStyleClass().add("doughnut-hole");
        innerCircle.setManaged(false);
        innerCircle.setMouseTransparent(true);

        totalLabel.getStyleClass().add("doughnut-total");
        totalLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 16px;");
        totalLabel.setManaged(false);
        totalLabel.setMouseTransparent(true);
        totalLabel.setVisible(showTotal);

        getChartChildren().addAll(innerCircle, totalLabel);
    }

    private static ObservableList<PieChart.Data> withoutEmptySlices(ObservableList<PieChart.Data> pieData) {
        ObservableList<PieChart.Data> slices = FXCollections.observableArrayList();
        for (PieChart.Data data : pieData) {
            if (data.getPieValue() != 0) {
                slices.add(data);
            }
        }
        return slices;
    }

    @Override
    protected void layoutChartChildren(double top, double left, double contentWidth, double contentHeight) {
        super.layoutChartChildren(top, left, contentWidth, contentHeight);

        double total = 0.0;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (PieChart.Data data : getData()) {
            total += Math.abs(data.getPieValue());
            Node node = data.getNode();
            if (node != null && data.getPieValue() != 0) {
                Bounds bounds = node.getBoundsInParent();
                minX = Math.min(minX, bounds.getMinX());
                minY = Math.min(minY, bounds.getMinY());
                maxX = Math.max(maxX, bounds.getMaxX());
                maxY = Math.max(maxY, bounds.getMaxY());
            }
        }

        double centerX;
        double centerY;
        if (total > 0 && maxX > minX && maxY > minY) {
            centerX = minX + (maxX - minX) / 2;
            centerY = minY + (maxY - minY) / 2;
            innerCircle.setCenterX(centerX);
            innerCircle.setCenterY(centerY);
            innerCircle.setRadius(Math.min(maxX - minX, maxY - minY) / 4);
            innerCircle.setVisible(true);
        } else {
            // nothing sold: no slice, only the total
            centerX = left + contentWidth / 2;
            centerY = top + contentHeight / 2;
            innerCircle.setVisible(false);
        }
        innerCircle.toFront();

        if (showTotal) {
            totalLabel.setText(Formats.CURRENCY.formatValue(total));
            totalLabel.autosize();
            totalLabel.relocate(centerX - totalLabel.getWidth() / 2, centerY - totalLabel.getHeight() / 2);
            totalLabel.toFront();
        }
    }
}
