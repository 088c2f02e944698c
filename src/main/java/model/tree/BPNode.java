package model.tree;

import model.Site;

/**
 * Inner node for a breakpoint; isLeft selects which of the two parabola intersections it follows
 * on refresh.
 */
public class BPNode extends Node {

    private boolean isLeft;

    public BPNode(final Site site) {
        super(site);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // Both children must be non-null, otherwise toString throws.
        builder.append("BPNode left: [").append(left().toString()).append("]  right: [").append(right().toString()).append("]");
        return builder.toString();
    }

    public void setIsLeft(final boolean isLeft) {
        this.isLeft = isLeft;

    }

    public boolean isLeft() {
        return isLeft;
    }

}
