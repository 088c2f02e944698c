package model.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import events.SiteEvent;
import model.Arc;
import model.Site;
import model.SweepLine;
import view.VoronoiPanel;

/**
 * The beach-line tree: a new site splits the arc above it, and converging breakpoints merge where
 * the circle through three sites has its lowest point.
 */
public class TreeTest {

    private final VoronoiPanel panel = new VoronoiPanel(null);
    private final SweepLine line = panel.getLine();
    private final Tree tree = new Tree(panel);

    /** Moves the line down the way Starter does: breakpoints follow it and converged ones merge. */
    private void sweepTo(final int y) {
        while (line.getY() < y) {
            // Refresh, check for circle events, then step: the same order as Starter.
            tree.refreshTree();
            tree.checkForCircleEvent();
            line.step();
        }
    }

    /** Processes a site event the way Starter does once the line has reached the site. */
    private Arc addSite(final int x, final int y) {
        // Sites must be added from top to bottom, since the line only moves down to reach each
        // one.
        sweepTo(y);
        final Site site = new Site(x, y);
        final Arc arc = new Arc(site, line);
        final SiteEvent event = new SiteEvent(site);
        event.setArc(arc);
        event.process(tree);
        return arc;
    }

    private static void collectBreakpoints(final Node node, final List<Site> sites) {
        if (node == null) {
            return;
        }
        if (node instanceof BPNode) {
            sites.add(node.getSite());
        }
        collectBreakpoints(node.left(), sites);
        collectBreakpoints(node.right(), sites);
    }

    private List<Site> breakpoints() {
        final List<Site> sites = new ArrayList<Site>();
        collectBreakpoints(tree.getRoot(), sites);
        return sites;
    }

    private static Arc arcOf(final Node node) {
        return ((ArcNode) node).getArc();
    }

    @Test
    public void newSiteSplitsTheArcAboveItIntoTwoBreakpointsThatMoveApart() {
        final Arc upper = addSite(100, 20);
        final Arc lower = addSite(140, 50);

        final Node owner = tree.getRoot();
        assertTrue(owner instanceof BPOwner);
        final BPNode leftBP = (BPNode) owner.left();
        final BPNode rightBP = (BPNode) owner.right();
        assertSame(upper, arcOf(leftBP.left()));
        assertSame(lower, arcOf(leftBP.right()));
        assertSame(lower, arcOf(rightBP.left()));
        assertSame(upper, arcOf(rightBP.right()));
        assertTrue(leftBP.isLeft() && !rightBP.isLeft());
        // The new site lies straight under the split point, so both breakpoints start at x 140 on
        // the upper parabola, at the same point.
        assertEquals(140, leftBP.getSite().getX(), 0);
        assertEquals(upper.getYOfParabola(140), rightBP.getSite().getY(), 0);

        sweepTo(70);
        // Once the line is past the lower site, the breakpoints have moved to either side of x
        // 140.
        assertTrue(leftBP.getSite().getX() < 140 && 140 < rightBP.getSite().getX());

        // A site right of both breakpoints falls on the right piece of the upper arc.
        final Arc third = addSite(400, 80);
        // x 400 is right of both breakpoints, so the leaf right of rightBP is replaced by a new
        // owner.
        final Node split = rightBP.right();
        assertTrue(split instanceof BPOwner);
        assertSame(upper, arcOf(split.left().left()));
        assertSame(third, arcOf(split.left().right()));
    }

    @Test
    public void convergingBreakpointsMergeAtTheBottomOfTheCircleThroughThreeSites() {
        addSite(200, 100);
        addSite(400, 160);
        addSite(150, 260);
        // The circle through the three sites has its centre at (275.6; 211.4) and its lowest point
        // at y 346.1.
        final int before = breakpoints().size();
        // One pixel at a time until a breakpoint vanishes; the 1000 bound ends the loop if no
        // merge comes.
        while (breakpoints().size() == before && line.getY() < 1000) {
            sweepTo(line.getY() + 1);
        }
        assertEquals(before - 1, breakpoints().size());
        // Lowest point 211.4 plus a radius of about 134.6 gives 346.1; the merge comes at the
        // first step past it.
        assertEquals(347, line.getY(), 1);
        double nearest = Double.MAX_VALUE;
        for (final Site bp : breakpoints()) {
            // The merged breakpoint is the Voronoi vertex, at the circumcentre.
            nearest = Math.min(nearest, Math.hypot(bp.getX() - 275.6, bp.getY() - 211.4));
        }
        assertTrue("merged breakpoint " + nearest + " from the centre", nearest < 1);
    }

}
