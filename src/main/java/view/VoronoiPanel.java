/*
 * Drawing surface and shared state for the sweep. Each mouse press adds a site and a SiteEvent.
 * The event goes into eventQueue, which the sweep consumes, and into reserveQueue, which keeps it
 * so the sweep can be replayed. paintComponent draws the paint objects and then the edges. Its
 * synchronized methods coordinate the sweep thread, which adds objects and edges, with painting.
 * disableWorkflow rebuilds the paint list, a fresh sweep line and the event queue from
 * reserveQueue.
 */
package view;

import events.Event;
import events.SiteEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import javax.swing.JPanel;

import model.Arc;
import model.Edge;
import model.Paintable;
import model.Site;
import model.SweepLine;

public class VoronoiPanel extends JPanel {

    private static final long serialVersionUID = 9206409754316313090L;
    VoronoiFrame frame;

    private List<Paintable> paintObjects = new LinkedList<Paintable>();
    private SweepLine line = new SweepLine(this);
    private List<Edge> edges = new LinkedList<Edge>();
    private Queue<Event> eventQueue;

    private Queue<SiteEvent> reserveQueue;

    public VoronoiPanel(VoronoiFrame frame) {
        this.frame = frame;
        setBackground(Color.WHITE);
        addPaintObject(line);
        initEventQueue();
        initMouseListeners();
        repaint();
    }

    private void initEventQueue() {
        eventQueue = new PriorityQueue<Event>(100, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                // Orders by ascending site y, so sites nearer the top are polled first. For sites
                // at y 40 and 120, 40 - 120 = -80, so the y 40 event comes first.
                return (int) (o1.getSite().getY() - o2.getSite().getY());
            }
        });
        // Uses the same y ordering but holds only site events. No shown code polls it, so its
        // contents outlive a sweep and feed each replay.
        reserveQueue = new PriorityQueue<SiteEvent>(100, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return (int) (o1.getSite().getY() - o2.getSite().getY());
            }
        });
    }

    private void initMouseListeners() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                Site site = new Site(e.getX(), e.getY());
                addPaintObject(site);
                SiteEvent newSiteEvent = new SiteEvent(site);
                getEventQueue().add(newSiteEvent);
                // The same SiteEvent object goes into both queues, so a replay processes the
                // object the previous sweep used. Starter sets a fresh arc on it before
                // processing.
                reserveQueue.add(newSiteEvent);
                repaint();
            }
        });
    }

    @Override
    public synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (Paintable p : paintObjects) {
            p.paint(g);
        }
        // Паразитное исключение из-за многопоточности, иначе - все красиво :)
        try {
            for (Edge edge : edges) {
                edge.paint(g);
            }
        } catch (ConcurrentModificationException ex) {
        }
    }

    public synchronized void addPaintObject(Paintable paintObject) {
        paintObjects.add(paintObject);
        repaint();
    }

    /**
     * Not synchronized. It moves the current line one step and schedules a repaint.
     */
    public void nextStep() {
        getLine().step();
        repaint();
    }

    public SweepLine getLine() {
        return line;
    }

    public void resetLine() {
        line.reset();
        repaint();
    }

    public synchronized void disableWorkflow() {
        paintObjects.clear();
        // A new SweepLine replaces the old one in both the field and the paint list. Starter calls
        // getLine on every loop pass, so it picks up the replacement.
        line = new SweepLine(this);
        paintObjects.add(line);
        edges.clear();
        // Restores the saved sites to the paint list so they stay visible after the reset.
        for (SiteEvent s : reserveQueue) {
            paintObjects.add(s.getSite());
        }
        eventQueue.clear();
        eventQueue.addAll(reserveQueue);
        // Restarts the static counter on Arc at 1, so a replayed sweep numbers from the same
        // starting value.
        Arc.nextId = 1;
        repaint();
    }

    public Queue<Event> getEventQueue() {
        return eventQueue;
    }

    public synchronized void addEdge(Edge edge) {
        edges.add(edge);
    }


    public void removeAllPoints() {
        eventQueue.clear();
        reserveQueue.clear();
        // Both queues are already empty here, so the rebuild adds no sites and leaves only the new
        // sweep line to paint.
        disableWorkflow();    	
    }

}
