package model;

import java.awt.Graphics;

/**
 * A point of the plane: a clicked site or the moving position of a breakpoint; painted as a small
 * dot.
 */
public class Site implements Paintable {

    private double x;
    private double y;

    public Site(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void paint(final Graphics g) {
        // The 5 by 5 oval starts 2 pixels left of and above the truncated point, so it covers x-2
        // to x+2.
        g.fillOval((int) x - 2, (int) y - 2, 5, 5);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(final double x) {
        this.x = x;
    }

    public void setY(final double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + "; " + y + ")";
    }

}
