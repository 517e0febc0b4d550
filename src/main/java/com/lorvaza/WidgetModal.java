/*
 * Immutable holder for one list row's text and its start and end date strings. The values are
 * fixed at construction and read back through the getters, with no parsing or checks, so null
 * values pass through unchanged.
 */
package com.lorvaza;

/**
 * One row of the widget list, as read from the "things" array.
 */
public class WidgetModal {
    private final String text;
    private final String startDate;
    private final String endDate;

    // The rows do not show the colour yet, so it is not kept.
    public WidgetModal(String text, String startDate, String endDate, String color) {
        this.text = text;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getText() {
        return text;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
