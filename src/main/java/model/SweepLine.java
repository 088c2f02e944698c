/*
 * Horizontal sweep line whose y starts at 0 and moves down one unit per step. It is drawn in red
 * across the panel's current width and counts as finished once y reaches 5000.
 */
package model;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class SweepLine implements Paintable{

    private int y = 0;
    private JPanel panel;

    public SweepLine(JPanel panel) {
        this.panel = panel;
    }

    @Override
    public void paint(Graphics g) {
        Color prevColor = g.getColor();
        g.setColor(Color.RED);

        g.drawLine(0, y, panel.getWidth(), y);
        // Restores the caller's colour so that later painting is not turned red.
        g.setColor(prevColor);
    }

    public void step() {
        y++;
    }

    public boolean isFinished() {
        return y >= 5000;
    }

    public void reset() {
        y = 0;
    }

    public int getY() {
        return y;
    }

}
