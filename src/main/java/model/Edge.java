package model;

import java.awt.Graphics;

/**
 * A Voronoi edge between two sites; it holds the sites themselves, so it follows them while they
 * move.
 */
public class Edge implements Paintable {

    private Site start;
    private Site end;

    public Edge(final Site start, final Site end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void paint(final Graphics g) {
        // The int casts truncate toward zero, so an end at x 10.9 is drawn at x 10.
        g.drawLine((int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY());
    }

}
