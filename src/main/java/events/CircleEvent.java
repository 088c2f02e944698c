/*
 * A second kind of Event, usable wherever the Event interface is expected.
 */
package events;

import model.Site;
import model.tree.Tree;

public class CircleEvent implements Event {
    @Override
    public void process(Tree tree) {

    }

    @Override
    public Site getSite() {
        return null;
    }
}
