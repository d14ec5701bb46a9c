/*
 * Top level of the named tree: a name plus its MiddleModel children, each holding LowModel
 * children, so toString prints the whole nested tree.
 */
package com.wellebex.ticket.anhui.handler.model;

import java.util.List;

public class TopModel {

    private String name;
    /**
     * Kept by reference as passed; null after the no-arg constructor until setMiddleList runs.
     */
    private List<MiddleModel> middleList;

    public TopModel() {
    }

    public TopModel(String name, List<MiddleModel> middleList) {
        this.name = name;
        this.middleList = middleList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MiddleModel> getMiddleList() {
        return middleList;
    }

    public void setMiddleList(List<MiddleModel> middleList) {
        this.middleList = middleList;
    }

    @Override
    public String toString() {
        return "TopModel [name=" + name + ", middleList=" + middleList + "]";
    }
}
