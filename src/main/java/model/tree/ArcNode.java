/*
 * Leaf of the arc tree that carries one Arc; its node site is the arc's focus, passed to the Node
 * constructor once at construction.
 */
package model.tree;

import model.Arc;

public class ArcNode extends Node {

    private Arc arc;

    public ArcNode(final Arc arc) {
        super(arc.getCenter());
        setArc(arc);
    }

    public void setArc(final Arc arc) {
        this.arc = arc;
    }

    public Arc getArc() {
        return arc;
    }

    @Override
    public String toString() {
        return "ArcNode_" + arc.getId() + getSite().toString();
    }

}
