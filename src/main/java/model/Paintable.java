/*
 * Contract for anything that draws itself onto an AWT Graphics context.
 */
package model;

import java.awt.Graphics;

public interface Paintable {
    public void paint(Graphics g);

}
