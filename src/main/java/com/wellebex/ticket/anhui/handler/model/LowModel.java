package com.wellebex.ticket.anhui.handler.model;

/**
 * Lowest level of the three-level tree: a name and its value (a district and its code).
 */
public class LowModel {

    private String name;
    private String value;

    public LowModel() {
    }

    public LowModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
