/*
 * Models one beach-line tree node as a site with left, right and parent links. The parent link has
 * no setter: it is written only when setLeft or setRight attaches this node to another, so the
 * child side stays consistent automatically.
 */
package model.tree;

import model.Site;

/**
 * Node of the beach-line tree; setting a child makes this node its parent.
 */
public class Node {

    private Site site;
    private Node left;
    private Node right;
    private Node parent;

    public Node(final Site site) {
        this.site = site;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(final Site site) {
        this.site = site;
    }

    public Node left() {
        return left;
    }

    public Node right() {
        return right;
    }

    public void setLeft(final Node left) {
        this.left = left;
        // A null child clears the link without touching any parent, so detaching needs no extra
        // step.
        if (left != null) {
            left.parent = this;
        }
    }

    public void setRight(final Node right) {
        this.right = right;
        if (right != null) {
            right.parent = this;
        }
    }

    public Node getParent() {
        return parent;
    }

}
