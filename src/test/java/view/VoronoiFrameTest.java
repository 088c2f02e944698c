/*
 * Drives the whole program through its Swing surface. Each test runs main, finds the visible frame
 * and its panel, sends mouse presses and button clicks on the event dispatch thread, then reads
 * results from the panel's event queue, its sweep line, the live Starter threads and an off-screen
 * rendering of the panel. Drawing checks only ask whether pixels near a point are dark, so the red
 * sweep line and the white background never count. After each test, closeProgram presses Refresh
 * and disposes the frame.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import events.Event;

/**
 * The window as a user meets it: the frame that main opens, clicks on its panel and
 * presses of its buttons, checked on the panel's own picture.
 */
public class VoronoiFrameTest {

    /** Three sites whose circumcircle has its centre at (275.6; 211.4). */
    private static final double[][] SITES = {{200, 100}, {400, 160}, {150, 260}};
    /**
     * Circumcentre of SITES, where the diagram's single vertex must appear.
     */
    private static final double CENTRE_X = 275.6;
    private static final double CENTRE_Y = 211.4;

    private VoronoiFrame frame;
    private VoronoiPanel panel;

    /**
     * MouseEvent's class is loaded before any window opens: loaded later off the toolkit's own
     * thread, it can deadlock with that thread over the toolkit's lock.
     */
    @BeforeClass
    public static void loadMouseEvent() throws Exception {
        Class.forName(MouseEvent.class.getName());
    }

    @Before
    public void startProgram() throws Exception {
        // Frames disposed by earlier tests still appear in Frame.getFrames but are not visible, so
        // the isVisible filter picks the window this call opened.
        VoronoiFrame.main(new String[0]);
        for (final Frame f : Frame.getFrames()) {
            if (f instanceof VoronoiFrame && f.isVisible()) {
                frame = (VoronoiFrame) f;
            }
        }
        assertNotNull("main opens the window", frame);
        panel = find(frame, VoronoiPanel.class, null);
        // An empty task run with invokeAndWait returns only after the tasks already queued on the
        // dispatch thread have run, so the window is set up before the test touches it.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @After
    public void closeProgram() throws Exception {
        // Refresh stops any sweep thread still running, so that thread does not keep working on a
        // panel whose frame is disposed.
        press("Refresh");
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Searches depth-first through child components. The text is compared only after type has
     * matched, so it must be a button class; JMenu qualifies because it extends AbstractButton.
     */
    private static <T extends Component> T find(final Container container, final Class<T> type, final String text) {
        for (final Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                final T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void press(final String text) throws Exception {
        final AbstractButton button = find(frame, AbstractButton.class, text);
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }

    /**
     * Sends only a MOUSE_PRESSED event, with no release or click, so these tests rely on the panel
     * placing a site on the press alone.
     */
    private void click(final int x, final int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    private void clickSites() throws Exception {
        for (final double[] s : SITES) {
            click((int) s[0], (int) s[1]);
        }
    }

    /**
     * Paints the panel into an off-screen RGB image on the dispatch thread, so checks see the
     * panel's own drawing regardless of what covers the window on screen.
     */
    private BufferedImage picture() throws Exception {
        final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
        return image;
    }

    /**
     * Red (255, 0, 0) fails on its red channel and white fails on all three, so only black-like
     * marks such as dots and edges pass.
     */
    private static boolean isDark(final BufferedImage image, final int x, final int y) {
        final Color c = new Color(image.getRGB(x, y));
        return c.getRed() < 128 && c.getGreen() < 128 && c.getBlue() < 128;
    }

    /** True when a dark pixel lies within two pixels of (x, y). */
    private static boolean drawnNear(final BufferedImage image, final double x, final double y) {
        // Covers a 5 by 5 square around the truncated point. A one-pixel edge passing within two
        // pixels is found even after rounding.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (isDark(image, (int) x + dx, (int) y + dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int darkPixels(final BufferedImage image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                count += isDark(image, x, y) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Counts live Starter threads JVM-wide by reading each one's panel field, so threads left over
     * from earlier tests' panels are ignored.
     */
    private int sweeps() {
        int count = 0;
        for (final Thread t : Thread.getAllStackTraces().keySet()) {
            count += t instanceof Starter && ((Starter) t).panel == panel && t.isAlive() ? 1 : 0;
        }
        return count;
    }

    private void awaitSweep() throws Exception {
        final long end = System.currentTimeMillis() + 60000;
        // Polls every 50 ms for up to 60 s. If the line never finishes, the assertion below fails
        // instead of the test hanging.
        while (!panel.getLine().isFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("the sweep finishes", panel.getLine().isFinished());
        Thread.sleep(100);
    }

    @Test
    public void mainOpensTheWindowWithButtonsPanelAndLine() throws Exception {
        assertEquals("voronoi", frame.getTitle());
        assertEquals(800, frame.getWidth());
        assertEquals(600, frame.getHeight());
        for (final String text : new String[] {"Start", "Refresh", "Clear"}) {
            final AbstractButton button = find(frame, AbstractButton.class, text);
            assertTrue(text, button.isShowing()
                    && button.getLocationOnScreen().x < panel.getLocationOnScreen().x);
        }
        assertNotNull(find(frame, JMenuBar.class, null));
        final BufferedImage image = picture();
        // At x mid-width, y 0 is where the sweep line starts, and y 100 is plain background.
        assertEquals(Color.RED.getRGB(), image.getRGB(panel.getWidth() / 2, 0));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(panel.getWidth() / 2, 100));
    }

    @Test
    public void clickPlacesADotAndQueuesTheSite() throws Exception {
        click(120, 140);
        assertEquals(1, panel.getEventQueue().size());
        final Event event = panel.getEventQueue().peek();
        assertEquals(120, event.getSite().getX(), 0);
        assertEquals(140, event.getSite().getY(), 0);
        final BufferedImage image = picture();
        // A site dot is a 5-pixel disc centred on the click, so 10 pixels below it nothing is
        // drawn.
        assertTrue(isDark(image, 120, 140));
        assertFalse(isDark(image, 120, 150));
    }

    @Test
    public void startSweepsDownAndLeavesTheDiagramOfTheSites() throws Exception {
        clickSites();
        press("Start");
        Thread.sleep(300);
        final int y = panel.getLine().getY();
        // After 300 ms the line has left the top but has not passed 200, which shows a gradual
        // sweep rather than an instant jump to the end.
        assertTrue("the line moves down", y > 0 && y < 200);
        press("Start");
        assertEquals("a second Start does nothing", 1, sweeps());
        awaitSweep();
        press("Start");
        Thread.sleep(200);
        assertTrue("Start on a finished diagram does nothing", panel.getLine().isFinished());

        // The three edges meet at the circumcentre and run along the bisectors, away from the
        // third site.
        final double cx = CENTRE_X;
        final double cy = CENTRE_Y;
        final BufferedImage image = picture();
        assertTrue(drawnNear(image, cx, cy));
        for (int i = 0; i < 3; i++) {
            final double[] a = SITES[i];
            final double[] b = SITES[(i + 1) % 3];
            final double[] c = SITES[(i + 2) % 3];
            // (dx, dy) is the direction of a minus b rotated a quarter turn, so it lies along the
            // bisector of a and b. For a (200;100) and b (400;160) it is (-60; 200). The dot
            // product with c minus the centre is 17256, which is positive and points toward c, so
            // it flips to (60; -200).
            double dx = a[1] - b[1];
            double dy = b[0] - a[0];
            if (dx * (c[0] - cx) + dy * (c[1] - cy) > 0) {
                dx = -dx;
                dy = -dy;
            }
            final double length = Math.hypot(dx, dy);
            // Points 40 and 90 pixels from the vertex along each edge must be drawn. The first
            // edge gives about (287.1; 173.1) at 40.
            for (final double d : new double[] {40, 90}) {
                assertTrue("edge " + i + " at " + d, drawnNear(image, cx + dx / length * d, cy + dy / length * d));
            }
            // Halfway from the site to the circumcentre lies deep inside the site's cell.
            assertFalse("cell " + i, drawnNear(image, (a[0] + cx) / 2, (a[1] + cy) / 2));
        }
    }

    @Test
    public void sitesAtOneHeightAreSplitByAVerticalEdge() throws Exception {
        // Symmetric about x 300, the sites' circumcentre is at (300;225).
        click(200, 150);
        click(300, 100);
        click(400, 150);
        press("Start");
        awaitSweep();
        // Below the vertex at (300; 225) the two lower sites' cells meet on x = 300.
        final BufferedImage image = picture();
        assertTrue(drawnNear(image, 300, 300));
        assertTrue(drawnNear(image, 300, 400));
    }

    @Test
    public void helpMenuOpensTheAboutDialog() throws Exception {
        final JMenu help = find(frame, JMenu.class, "Помощь");
        assertNotNull("the bar holds the help menu", help);
        final JMenuItem about = (JMenuItem) help.getMenuComponent(0);
        assertEquals("О Программе", about.getText());
        // invokeLater leaves the test thread free if the item opens a modal dialog, which could
        // otherwise block invokeAndWait until it closed. The loop waits up to 100 polls of 50 ms.
        SwingUtilities.invokeLater(() -> about.doClick());
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (final Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "About".equals(((JDialog) w).getTitle())) {
                    dialog = (JDialog) w;
                }
            }
        }
        assertNotNull("the dialog titled About opens", dialog);
        final JDialog opened = dialog;
        SwingUtilities.invokeAndWait(() -> opened.dispose());
    }

    @Test
    public void refreshStopsTheSweepAndStartRunsItAgain() throws Exception {
        clickSites();
        press("Start");
        Thread.sleep(500);
        press("Refresh");
        Thread.sleep(300);
        // Refresh must end the sweep thread, put the line back at 0 and re-queue one event per
        // site.
        assertEquals(0, sweeps());
        assertEquals(0, panel.getLine().getY());
        assertEquals(SITES.length, panel.getEventQueue().size());
        final BufferedImage image = picture();
        int nearSites = 0;
        for (final double[] s : SITES) {
            // A dot spans two pixels each way, so a 7 by 7 window around each site holds all of
            // it. These sites are far apart, so no pixel is counted twice. Equal totals mean that
            // nothing but the dots is drawn.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    nearSites += isDark(image, (int) s[0] + dx, (int) s[1] + dy) ? 1 : 0;
                }
            }
        }
        assertEquals("the sites alone", darkPixels(image), nearSites);

        press("Start");
        awaitSweep();
        // A second Start after Refresh must run a complete sweep again and produce the same
        // vertex.
        assertTrue(drawnNear(picture(), CENTRE_X, CENTRE_Y));
    }

    @Test
    public void clearRemovesEverySite() throws Exception {
        click(120, 140);
        click(300, 200);
        press("Start");
        Thread.sleep(300);
        press("Clear");
        Thread.sleep(300);
        // After Clear, no thread remains, the queue is empty, the picture has no dark pixel, and
        // the line is still drawn in red at the top.
        assertEquals("Clear stops the sweep", 0, sweeps());
        assertTrue(panel.getEventQueue().isEmpty());
        final BufferedImage image = picture();
        assertEquals(0, darkPixels(image));
        assertEquals(Color.RED.getRGB(), image.getRGB(panel.getWidth() / 2, 0));
    }

}
