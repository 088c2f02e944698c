/*
 * Runs one sweep on a background thread. It takes events from the panel's queue in y order and
 * processes each when the sweep line reaches that event's site. Otherwise it refreshes the tree,
 * checks for circle events, advances the line and sleeps 7 ms while the line is still above the
 * panel height. An interrupt resets the panel through disableWorkflow.
 */
package view;

import events.Event;
import events.SiteEvent;

import model.Arc;
import model.tree.Tree;

public class Starter extends Thread {
    VoronoiPanel panel;

    public Starter(VoronoiPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel == null) return;
        panel.resetLine();
        Event nextEvent = panel.getEventQueue().poll();
        Tree tree = new Tree(panel);
        panel.addPaintObject(tree);
        while (!panel.getLine().isFinished()) {
            if (Thread.currentThread().isInterrupted()) {
                disable();
                break;
            }
            // The line's y must exactly equal the site's y for the event to run. The continue lets
            // several sites at the same y be handled before the line moves.
            if (nextEvent != null && (panel.getLine().getY() == nextEvent.getSite().getY())) {
                Arc newArc = new Arc(nextEvent.getSite(), panel.getLine());
                if (nextEvent instanceof SiteEvent)
                    ((SiteEvent) nextEvent).setArc(newArc);
                nextEvent.process(tree);
                nextEvent = panel.getEventQueue().poll();
                continue;
            }
            tree.refreshTree();
            tree.checkForCircleEvent();
            panel.nextStep();
            if (panel.getLine().getY() < panel.getHeight()) {
                try {
                    sleep(7);
                } catch (InterruptedException e) {
                    disable();
                    break;
                }
            }
        }
    }

    private void disable() {
        panel.disableWorkflow();
    }
}
