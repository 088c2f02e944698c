/*
 * Common contract for sweep events: each reports a site and applies itself to the arc tree.
 */
package events;

import model.Site;
import model.tree.Tree;

public interface Event {

    void process(Tree tree);

    Site getSite();

}
