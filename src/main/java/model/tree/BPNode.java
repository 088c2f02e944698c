/*
 * Inner tree node for the breakpoint between two arcs: its site holds the breakpoint position, and
 * isLeft chooses which of two parabola intersections it follows.
 */
package model.tree;

import model.Site;

public class BPNode extends Node {

    private boolean isLeft;

    public BPNode(final Site site) {
        super(site);
    }

    @Override
    public String toString() {
        return "BPNode left: [" + left().toString() + "]  right: [" + right().toString() + "]";
    }

    public void setIsLeft(final boolean isLeft) {
        this.isLeft = isLeft;

    }

    public boolean isLeft() {
        return isLeft;
    }

}
