/*
 * Checks Arc geometry against the parabola's definition: with the sweep line at y 150, every
 * computed point must be as far from its focus as from the line. The first test samples points on
 * one arc. The second takes both crossings of two arcs and checks that each lies on both parabolas
 * and that isLeft selects the crossing with the smaller x.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The parabola of an arc and the intersection of two arcs, against their definition: points as far
 * from the foci as from the sweep line.
 */
public class ArcTest {

    /**
     * Uses a real SweepLine stepped down from its start, since the arcs read the line's height.
     * The assertions take 150 as that height, so stepping must stop exactly there.
     */
    private static SweepLine lineAt(final int y) {
        final SweepLine line = new SweepLine(new JPanel());
        while (line.getY() < y) {
            line.step();
        }
        return line;
    }

    private static double distance(final Site site, final double x, final double y) {
        return Math.hypot(site.getX() - x, site.getY() - y);
    }

    @Test
    public void parabolaPointsAreAsFarFromTheFocusAsFromTheLine() {
        final SweepLine line = lineAt(150);
        final Site focus = new Site(100, 50);
        final Arc arc = new Arc(focus, line);
        for (final double x : new double[] {0, 100, 237.5}) {
            final double y = arc.getYOfParabola(x);
            // Screen y grows downward and the line lies below the focus, so the distance to the
            // line is 150 minus y. At x 100, directly under the focus at y 50, the point lies
            // midway at y 100.
            assertEquals(150 - y, distance(focus, x, y), 1e-9);
        }
    }

    @Test
    public void intersectionsLieOnBothParabolasAndIsLeftPicksTheSmallerX() {
        final SweepLine line = lineAt(150);
        final Site upper = new Site(100, 50);
        final Site lower = new Site(200, 80);
        final Arc upperArc = new Arc(upper, line);
        final Arc lowerArc = new Arc(lower, line);
        // Foci at different heights give two crossings. The boolean selects which one is returned.
        final Site left = upperArc.getIntersection(lowerArc, true);
        final Site right = upperArc.getIntersection(lowerArc, false);
        assertTrue(left.getX() < right.getX());
        for (final Site p : new Site[] {left, right}) {
            assertEquals(150 - p.getY(), distance(upper, p.getX(), p.getY()), 1e-6);
            assertEquals(150 - p.getY(), distance(lower, p.getX(), p.getY()), 1e-6);
        }
    }

}
