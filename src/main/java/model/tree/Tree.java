/*
 * Keeps the arc structure as a binary tree whose leaves are ArcNode arcs and whose inner nodes are
 * BPNode breakpoints and BPOwner nodes grouping the two breakpoints from one split. addArcNode
 * splits the arc above a new site, and refreshTree moves every breakpoint onto its current
 * parabola intersection. checkForCircleEvent merges neighbouring breakpoints that have come within
 * a pixel of each other and prunes the vanished arc. Each split and each merge reports an Edge to
 * the panel, and paint draws each arc between its bounding breakpoints.
 */
package model.tree;

import java.awt.Graphics;

import model.Edge;
import model.Paintable;
import model.Site;

import view.VoronoiPanel;

public class Tree implements Paintable {

    /**
     * Null until setRoot places the first arc; addArcNode dereferences it without a check.
     */
    Node root = null;
    VoronoiPanel panel;

    public Tree(final VoronoiPanel panel) {
        this.panel = panel;
    }

    /**
     * Replaces the leaf arc under the new site with a BPOwner holding bp1(old arc, new arc) and
     * bp2(copy of new arc, copy of old arc), so the leaves read old, new, new, old from left to
     * right.
     */
    public void addArcNode(final ArcNode arcNode) {
        Node leaf = getCrossingArc(arcNode.getSite().getX());
        final BPOwner bpOwner = new BPOwner();
        // Puts the BPOwner in the leaf's old slot, or makes it the root when the leaf was the
        // whole tree.
        if (leaf.getParent() != null) {
            if (leaf.getParent().right() == leaf) {
                leaf.getParent().setRight(bpOwner);
            } else {
                leaf.getParent().setLeft(bpOwner);
            }

        } else {
            root = bpOwner;
        }

        // Both breakpoints start at the same point. Example: site x 300 under a focus at (300, 40)
        // with sweep y 50 gives (0 + 1600 - 2500) / -20 = 45, so both start at (300, 45).
        final double bpX = arcNode.getSite().getX();
        final double bpY = ((ArcNode) leaf).getArc().getYOfParabola(bpX);
        final BPNode bp1 = new BPNode(new Site(bpX, bpY));
        final BPNode bp2 = new BPNode(new Site(bpX, bpY));

        bpOwner.setLeft(bp1);
        bpOwner.setRight(bp2);

        bp1.setLeft(leaf);
        bp1.setRight(arcNode);
        // bp1 follows the smaller-x intersection of the old and new arcs, and bp2 follows the
        // larger one.
        bp1.setIsLeft(true);

        // Fresh ArcNode copies are used because one node object cannot sit under two parents; the
        // copies share the same Arc objects.
        final ArcNode n1 = new ArcNode(arcNode.getArc());
        final ArcNode n2 = new ArcNode(((ArcNode) leaf).getArc());
        bp2.setLeft(n1);
        bp2.setRight(n2);
        bp2.setIsLeft(false);

        // The edge is given the breakpoints' own Site objects, which refreshTree later updates in
        // place.
        panel.addEdge(new Edge(bp1.getSite(), bp2.getSite()));

    }

    /**
     * Descends to the leaf arc above x. At a breakpoint, an x equal to its x goes left. At a
     * BPOwner, x is compared with the first breakpoint under its right child, and ties go right.
     */
    private Node getCrossingArc(final double x) {
        Node node = root;
        while (!(node instanceof ArcNode)) {
            if (node instanceof BPNode) {
                if (x > node.getSite().getX()) {
                    node = node.right();
                } else {
                    node = node.left();
                }
            } else {
                if (x < getNextRightX(node)) {
                    node = node.left();
                } else {
                    node = node.right();
                }
            }
        }
        return node;
    }

    /**
     * Uses the right child's x if that child is a breakpoint, otherwise the x of the first
     * breakpoint reached by following left children; for a BPOwner built by addArcNode this is
     * bp2.
     */
    private double getNextRightX(final Node node) {
        Node nextNode = node.right();
        if (nextNode instanceof BPNode) {
            return nextNode.getSite().getX();
        }
        while (!(nextNode instanceof BPNode)) {
            nextNode = nextNode.left();
        }
        return nextNode.getSite().getX();
    }

    public void refreshTree() {
        refreshTree(root);
    }

    /**
     * Preorder walk that moves each breakpoint onto the intersection of the nearest arcs on its
     * left and right. Both parabolas depend on the sweep y, so positions are stale after a sweep
     * step until this runs.
     */
    private void refreshTree(final Node node) {
        if (node == null) {
            return;
        }
        if (node instanceof BPNode) {
            final BPNode bp = (BPNode) node;
            final ArcNode leftArcNode = getLeftArc(bp);
            final ArcNode rightArcNode = getRightArc(bp);
            Site p;
            if (bp.isLeft()) {
                p = leftArcNode.getArc().getIntersection(rightArcNode.getArc(), true);
            } else {
                p = leftArcNode.getArc().getIntersection(rightArcNode.getArc(), false);
            }
            // The existing Site object is changed rather than replaced, so every holder of that
            // object sees the new position.
            bp.getSite().setX(p.getX());
            bp.getSite().setY(p.getY());
        }
        refreshTree(node.left());
        refreshTree(node.right());

    }

    /**
     * Rightmost leaf of the left subtree, which is the arc just left of the breakpoint in leaf
     * order.
     */
    private ArcNode getLeftArc(final Node bp) {
        Node n = bp.left();
        if (n instanceof ArcNode) {
            return (ArcNode) n;
        }
        while (!(n instanceof ArcNode)) {
            n = n.right();
        }
        return (ArcNode) n;

    }

    /**
     * Leftmost leaf of the right subtree, which is the arc just right of the breakpoint.
     */
    private ArcNode getRightArc(final Node bp) {
        Node n = bp.right();
        if (n instanceof ArcNode) {
            return (ArcNode) n;
        }
        while (!(n instanceof ArcNode)) {
            n = n.left();
        }
        return (ArcNode) n;
    }

    public Node getRoot() {
        return root;
    }

    public void setRoot(final Node root) {
        this.root = root;
    }

    /**
     * Draws arcs within x 0 to 900. A lone root arc spans the whole range. The leftmost leaf runs
     * from 0 to its parent's site, the rightmost from its parent's site to 900, and paintTree
     * draws the inner arcs.
     */
    @Override
    public void paint(final Graphics g) {
        checkTree(root);
        if (root == null) {
            return;
        }
        if (root instanceof ArcNode) {
            ((ArcNode) root).getArc().paintArc(g, new Site(0, 0), new Site(900, 0));
            return;
        }
        Node leftArc = root;
        while (leftArc.left() != null) {
            leftArc = leftArc.left();
        }
        if (leftArc instanceof ArcNode) {
            ((ArcNode) leftArc).getArc().paintArc(g, new Site(0, 0), leftArc.getParent().getSite());
        }

        Node rightArc = root;
        while (rightArc.right() != null) {
            rightArc = rightArc.right();
        }
        if (rightArc instanceof ArcNode) {
            ((ArcNode) rightArc).getArc().paintArc(g, rightArc.getParent().getSite(), new Site(900, 0));
        }

        paintTree(g, root);
    }

    /**
     * Only reports: it prints a marker line for each breakpoint that has a breakpoint child and
     * changes nothing.
     */
    private void checkTree(final Node node) {
        if (node == null) {
            return;
        }
        if (node instanceof BPNode) {
            if (node.left() instanceof BPNode || node.right() instanceof BPNode) {
                System.out.println("AHTUNG");
            }
        }
        checkTree(node.left());
        checkTree(node.right());
    }

    /**
     * For each breakpoint, paints its site and the arc to its right, bounded by the next
     * breakpoint; the last breakpoint has no neighbour, and that arc is drawn by paint instead.
     */
    private void paintTree(final Graphics g, final Node node) {
        if (node == null) {
            return;
        }
        if (node instanceof BPNode) {
            node.getSite().paint(g);
            final Node rightNeighbor = getRightNeighborBPFor(node);
            if (rightNeighbor != null) {
                final ArcNode arc = getRightArc(node);
                arc.getArc().paintArc(g, node.getSite(), rightNeighbor.getSite());
            }
        }
        paintTree(g, node.left());
        paintTree(g, node.right());
    }

    /**
     * Returns false for null and for the root, which has no parent.
     */
    private boolean isLeftChild(final Node node) {
        if (node != null && node.getParent() != null) {
            if (node.getParent().left() == node) {
                return true;
            }
        }
        return false;
    }

    public void checkForCircleEvent() {
        checkForCircleEvents(root);

    }

    /**
     * Stops at any node that lacks a child, so leaves and everything below a one-child node are
     * skipped.
     */
    private void checkForCircleEvents(final Node node) {
        if (node == null || node.left() == null || node.right() == null) {
            return;
        }
        if (node instanceof BPNode) {
            final Node rightNeighborBP = getRightNeighborBPFor(node);
            // A match means the arc between these two neighbouring breakpoints has shrunk to under
            // a pixel wide.
            if (matches(node, rightNeighborBP)) {
                merge(node, rightNeighborBP);
            }
        }
        checkForCircleEvents(node.left());
        checkForCircleEvents(node.right());

    }

    // initial node is left neighbour of needed BP!!!
    private Node getRightNeighborBPFor(final Node initialNode) {
        // If the right child is a BPOwner, the search starts there. Otherwise it climbs while the
        // node is a right child and returns null at the root, since nothing lies to the right. It
        // returns the first ancestor reached from its left side if that ancestor is a breakpoint,
        // and otherwise moves to that BPOwner's right child.
        Node t = initialNode;

        if (t.right() instanceof BPOwner) {
            t = t.right();
        } else {
            while (t.getParent() != null && t.getParent().right() == t) {
                t = t.getParent();
            }

            if (t.getParent() == null) {
                return null;
            }

            if (t.getParent() instanceof BPNode) {
                return t.getParent();
            }
            t = t.getParent().right();
        }


        // Follows left children to the leftmost leaf and returns its parent, the breakpoint on
        // that arc's left; a null left child yields null. Example: from bp1 under a fresh BPOwner
        // this reaches n1 and returns bp2.
        while (!(t instanceof ArcNode)) {
            try {
                t = t.left();
            } catch (final NullPointerException ex) {
                return null;
            }

        }
        return t.getParent();

    }

    /**
     * Both breakpoints first move to their midpoint; for example, (100, 50) and (100.6, 52) become
     * (100.3, 51). One of them then leaves the tree, and the other stays as the single breakpoint
     * between the outer arcs.
     */
    private void merge(final Node leftBP, final Node rightBP) {

        if (!(leftBP instanceof BPNode) || !(rightBP instanceof BPNode)) {
            return;
        }
        if (leftBP.left() == null || leftBP.right() == null || rightBP.left() == null || rightBP.right() == null) {
            return;
        }

        final double x = (rightBP.getSite().getX() + leftBP.getSite().getX()) / 2;
        final double y = (rightBP.getSite().getY() + leftBP.getSite().getY()) / 2;

        rightBP.getSite().setX(x);
        rightBP.getSite().setY(y);

        leftBP.getSite().setX(x);
        leftBP.getSite().setY(y);

        // The survivor gets a new Site object, so later refreshTree moves leave both its old Site
        // and the removed node's Site at the midpoint.
        final Site newSite = new Site(rightBP.getSite().getX(), rightBP.getSite().getY());
        final Node nodeToRemove = selectNodeToRemove(leftBP, rightBP);
        if (rightBP == nodeToRemove) {
            leftBP.setSite(newSite);
            // leftBP first takes rightBP's right child, the arc beyond the vanished one, because
            // remove drops a removed node's arc children.
            if (leftBP.right() instanceof ArcNode) {
                leftBP.setRight(rightBP.right());
                rightBP.setRight(null);
            }
            remove(rightBP);
            // Chooses which intersection the survivor follows from where it now sits.
            refreshIsLeftFlag((BPNode) leftBP);
        } else if (leftBP == nodeToRemove) {
            rightBP.setSite(newSite);
            if (rightBP.left() instanceof ArcNode) {
                rightBP.setLeft(leftBP.left());
                leftBP.setLeft(null);
            }
            remove(leftBP);
            refreshIsLeftFlag((BPNode) rightBP);
        } else {

            System.err.println("Can't delete any of 2 merging breakpoints\nleftBP:  " + leftBP + "\nrightBP:  " + rightBP);
        }


        // One end is the removed node's Site, which stays at the midpoint; the other is the
        // survivor's new Site, which keeps moving.
        panel.addEdge(new Edge(leftBP.getSite(), rightBP.getSite()));

    }

    /**
     * Sets isLeft when the breakpoint is nearer the smaller-x intersection of its neighbouring
     * arcs. When both roots share an x, as with foci at equal heights, the result follows whether
     * the node is a left child.
     */
    private void refreshIsLeftFlag(final BPNode bp) {
        final ArcNode leftArcNode = getLeftArc(bp);
        final ArcNode rightArcNode = getRightArc(bp);
        final Site leftIntersectPoint = leftArcNode.getArc().getIntersection(rightArcNode.getArc(), true);
        final Site rightIntersectPoint = leftArcNode.getArc().getIntersection(rightArcNode.getArc(), false);

        if (getDistance(bp.getSite(), leftIntersectPoint) < getDistance(bp.getSite(), rightIntersectPoint)) {
            bp.setIsLeft(true);
        } else if (leftIntersectPoint.getX() == rightIntersectPoint.getX()) {
            if (isLeftChild(bp)) {
                bp.setIsLeft(true);
            } else {
                bp.setIsLeft(false);
            }
        } else {
            bp.setIsLeft(false);
        }
    }

    /**
     * Removes node2 when node1 hangs directly under the root, and node1 when node2 does, provided
     * that choice passes canBeRemoved. Otherwise it removes node1 if removable, else node2
     * regardless.
     */
    private Node selectNodeToRemove(final Node node1, final Node node2) {
        if (node1.getParent() == root) {
            if (canBeRemoved(node2)) {
                return node2;
            }
        }
        if (node2.getParent() == root) {
            if (canBeRemoved(node1)) {
                return node1;
            }
        }

        if (canBeRemoved(node1)) {
            return node1;
        } else {
            return node2;
        }
    }

    /**
     * Returns false only when the node has just arc or null children while its grandparent and
     * sibling are both breakpoints. The node must have a parent.
     */
    private boolean canBeRemoved(final Node node) {
        Node neighbor;
        if (isLeftChild(node)) {
            neighbor = node.getParent().right();
        } else {
            neighbor = node.getParent().left();
        }
        if ((node.left() instanceof ArcNode && node.right() instanceof ArcNode) || node.left() == null || node.right() == null) {
            if (node.getParent().getParent() instanceof BPNode && neighbor instanceof BPNode) {
                return false;
            }
        }

        return true;

    }

    /**
     * A node with a subtree child is replaced by that child, checking the left first and dropping
     * the other side. A node with only arc or null children is handled by the branches below.
     */
    private void remove(final Node node) {

        if (node.left() instanceof ArcNode || node.left() == null) {
            if (node.right() instanceof ArcNode || node.right() == null) {
                if (!canBeRemoved(node)) {
                    Node neighbor;
                    if (isLeftChild(node)) {
                        neighbor = node.getParent().right();
                    } else {
                        neighbor = node.getParent().left();
                    }
                    // The sibling's inner subtree takes the node's slot, and the sibling keeps a
                    // fresh copy of that subtree's arc nearest to it, so that arc now appears
                    // twice in a row.
                    if (isLeftChild(node)) {
                        final ArcNode arc = getLeftArc(neighbor);
                        final Node n = neighbor.left();

                        neighbor.setLeft(new ArcNode(arc.getArc()));
                        node.getParent().setLeft(n);// TODO not sure
                    } else {
                        final ArcNode arc = getRightArc(neighbor);
                        final Node n = neighbor.right();

                        neighbor.setRight(new ArcNode(arc.getArc()));
                        node.getParent().setRight(n);// TODO not sure
                    }

                } else {

                    Node neighbor;
                    if (isLeftChild(node)) {
                        neighbor = node.getParent().right();
                    } else {
                        neighbor = node.getParent().left();
                    }
                    // In the removable case the parent and node drop out, and the sibling takes
                    // the parent's slot under the grandparent.
                    if (isLeftChild(node.getParent())) {
                        node.getParent().getParent().setLeft(neighbor);
                    } else {
                        // The root itself is kept. Example: removing its left child moves
                        // root.right's left subtree to root.left and gives root.right a copy of
                        // that subtree's rightmost arc; the mirror case works the same way.
                        if (node.getParent() == root) {
                            if (isLeftChild(node)) {

                                final ArcNode rightArcNode = getLeftArc(root.right());

                                final ArcNode newArc = new ArcNode(rightArcNode.getArc());
                                root.setLeft(root.right().left());
                                root.right().setLeft(newArc);
                            } else {
                                final ArcNode leftArcNode = getRightArc(root.left());
                                final ArcNode newArc = new ArcNode(leftArcNode.getArc());
                                root.setRight(root.left().right());
                                root.left().setRight(newArc);
                            }
                        } else {
                            node.getParent().getParent().setRight(neighbor);
                        }
                    }

                }
            } else if (isLeftChild(node)) {
                node.getParent().setLeft(node.right());
            } else {
                node.getParent().setRight(node.right());
            }
        } else if (isLeftChild(node)) {
            node.getParent().setLeft(node.left());
        } else {
            node.getParent().setRight(node.left());
        }

    }


    /**
     * True only for two distinct breakpoints with different parents whose gap, right x minus left
     * x, is below 1; a negative gap also counts. Example: x 100.4 and 101.2 give 0.8 and match.
     * Without the parent check, a fresh split's pair, which starts at one point under a single
     * BPOwner, would match at once.
     */
    private boolean matches(final Node left, final Node right) {
        if (left == null || right == null) {
            return false;
        }
        if (!(left instanceof BPNode) || !(right instanceof BPNode)) {
            return false;
        }
        if (left == right) {
            return false;
        }
        if (left.getParent() != right.getParent() && right.getSite().getX() - left.getSite().getX() < 1) {
            return true;
        }
        return false;
    }

    /**
     * Infinite coordinate gaps give positive infinity, so a breakpoint at infinity never counts as
     * nearer in refreshIsLeftFlag.
     */
    private double getDistance(final Site site1, final Site site2) {
        final double dx = site1.getX() - site2.getX();
        final double dy = site1.getY() - site2.getY();
        if (Double.isInfinite(dx) || Double.isInfinite(dy)) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.sqrt(dx * dx + dy * dy);
    }

}
