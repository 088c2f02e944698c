/*
 * Models one parabolic arc: the points equally distant from a focus site and the shared horizontal
 * SweepLine, so its shape changes as the line moves. It evaluates its y at an x, finds where it
 * meets another arc, and draws itself as a polyline between two breakpoints.
 */
package model;

import java.awt.Graphics;

public class Arc {

    private Site center;
    private SweepLine sweepLine;
//TODO убрать статику!
    public static int nextId = 1;
    /**
     * Taken from the static nextId counter at construction, so arcs built one after another get 1,
     * 2, 3 and so on.
     */
    private int id;

    public Arc(final Site center, final SweepLine sweepLine) {
        this.center = center;
        this.sweepLine = sweepLine;
        id = nextId++;
    }

    public void paintArc(final Graphics g, final Site bp1, final Site bp2) {
        int x1 = (int) bp1.getX();
        int x2 = (int) bp2.getX();
        // Ends are clamped to the range -1 to 900; a span whose x1 is greater than its x2 draws
        // nothing.
        if (x1 < 0) x1 = -1;
        if (x2 < 0) x2 = -1;
        if (x1 > 900) x1 = 900;
        if (x2 > 900) x2 = 900;

        double prevY = getYOfParabola(x1);


        // A zero-width span becomes a vertical segment from the parabola to bp1's y.
        if (x1 == x2) g.drawLine(x1, (int) prevY, x2, (int) bp1.getY());

        for (int x = x1 + 1; x <= x2; x++) {
            final double y = getYOfParabola(x);
            g.drawLine(x, (int) y, x - 1, (int) prevY);
            prevY = y;
        }

    }

    // returns y-coord of point (x; f(x)), lies on this arc (parabola)
    public double getYOfParabola(final double x) {
        // Parabola with focus (xc, yc) and directrix y = l: y = ((x - xc)^2 + yc^2 - l^2) / (2(yc
        // - l)). For example, focus (0, 10), l = 0 and x = 0 give 100 / 20 = 5. The focus and
        // sweep y are truncated to int first.
        final int xCenter = (int) center.getX();
        final int yCenter = (int) center.getY();
        final int l = sweepLine.getY();
        double result;
        try {
            result = ((x - xCenter) * (x - xCenter) + yCenter * yCenter - l * l) / (2 * (yCenter - l));
        } catch (final ArithmeticException ex) {
            result = -1;
        }
        // With the focus on the sweep line the numerator is a positive square away from the focus
        // x, so the result becomes Double.MAX_VALUE.
        if (yCenter == l) {
            result = ((x - xCenter) * (x - xCenter) + yCenter * yCenter - l * l) / Math.abs((x - xCenter) * (x - xCenter) + yCenter * yCenter - l * l) * Double.MAX_VALUE;
        }
        return result;
    }

    public Site getCenter() {
        return center;

    }

    public Site getIntersection(final Arc arc, final boolean isLeft) {
        // Setting both parabolas equal after clearing their denominators gives the quadratic
        // below. Example: foci (0, 10) and (10, 20) with sweep y 0 give 20x^2 + 400x - 6000 = 0,
        // with roots -30 and 10. isLeft picks (-30, 50), otherwise (10, 10) is returned.
        final double xf1 = center.getX();
        final double xf2 = arc.getCenter().getX();
        final double yf1 = center.getY();
        final double yf2 = arc.getCenter().getY();
        final double l = sweepLine.getY();
        final double k1 = 2 * (yf1 - l);
        final double k2 = 2 * (yf2 - l);
        final double z1 = yf1 * yf1 - l * l;
        final double z2 = yf2 * yf2 - l * l;

        // a*x^2+b*x+c=0
        final double a = k2 - k1;
        final double b = (-2) * k2 * xf1 + 2 * k1 * xf2;
        final double c = k2 * xf1 * xf1 + z1 * k2 - k1 * xf2 * xf2 - k1 * z2;
        double x1 = (-b - Math.sqrt(b * b - 4 * a * c)) / (2 * a);
        double x2 = (-b + Math.sqrt(b * b - 4 * a * c)) / (2 * a);

        // Equal focus heights make the equation linear; both roots are then its single root, the
        // midpoint of the foci.
        if (a == 0) {
            x1 = -c / b;
            x2 = -c / b;
        }


        // x1 - always less, than x2!
        if (x1 > x2) {
            final double t = x1;
            x1 = x2;
            x2 = t;
        }
        if (!isLeft) {
            x1 = x2;
        }

        return new Site(x1, getYOfParabola(x1));

    }

    public int getId() {
        return id;
    }

}
