/*
 * Middle level of a three-level named tree: it holds a name and its list of LowModel children,
 * with getters, setters and a toString that embeds the list's own toString.
 */
package com.wellebex.ticket.anhui.handler.model;

import java.util.List;

public class MiddleModel {

    private String name;
    /**
     * Stored by reference exactly as given; stays null after the no-arg constructor until set.
     */
    private List<LowModel> lowList;

    public MiddleModel() {
    }

    public MiddleModel(String name, List<LowModel> lowList) {
        this.name = name;
        this.lowList = lowList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LowModel> getLowList() {
        return lowList;
    }

    public void setLowList(List<LowModel> lowList) {
        this.lowList = lowList;
    }

    @Override
    public String toString() {
        return "MiddleModel [name=" + name + ", lowList=" + lowList + "]";
    }
}
