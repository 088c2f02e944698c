/*
 * Event for one site: processing wraps its arc in an ArcNode, making it the root of an empty tree
 * or splitting the arc above it.
 */
package events;

import model.Arc;
import model.Site;
import model.tree.ArcNode;
import model.tree.Tree;

public class SiteEvent implements Event {

    private Site site;
    private Arc arc;

    public SiteEvent(Site site) {
        this.site = site;
    }

    /**
     * setArc must be called first, because ArcNode's constructor calls getCenter on the arc.
     */
    public void process(Tree tree) {
        if (tree.getRoot() == null) {
            tree.setRoot(new ArcNode(arc));
        } else {
            tree.addArcNode(new ArcNode(arc));
        }
    }

    public Site getSite() {
        return site;
    }

    public void setArc(Arc arc) {
        this.arc = arc;
    }

    public Arc getArc() {
        return arc;
    }

}
