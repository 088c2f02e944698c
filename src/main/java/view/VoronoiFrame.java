/*
 * Builds a fixed-size window with absolute layout: a column of Start, Refresh and Clear buttons, a
 * scroll pane around the VoronoiPanel, and a help menu. The button listeners share the
 * sweepStarted flag and the sweepThread field. Start launches a new Starter only when no sweep is
 * flagged. Refresh interrupts the sweep and rebuilds the panel from its saved sites. Clear also
 * discards the sites. main installs a look and feel before it shows the frame.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class VoronoiFrame extends JFrame {

    private static final long serialVersionUID = 6823316424849150728L;

    private VoronoiPanel drawPanel = new VoronoiPanel(this);
    /**
     * Only Refresh and Clear reset this flag. The Starter never touches it, so after a sweep
     * finishes on its own, Start does nothing until one of those buttons is pressed.
     */
    private boolean sweepStarted = false;

    /**
     * Set only by Start. Refresh and Clear read it only while sweepStarted is true, so it is
     * non-null whenever they use it.
     */
    private Thread sweepThread;

    public VoronoiFrame() {
        setTitle("voronoi");
        setSize(800, 600);
        setResizable(false);
        setLocationRelativeTo(null);
        // With a null layout every component needs explicit bounds. The frame is also not
        // resizable, so these pixel values fix the whole arrangement.
        getContentPane().setLayout(null);

        JPanel menuPanel = new JPanel();
        menuPanel.setBounds(10, 32, 70, 528);
        getContentPane().add(menuPanel);
        menuPanel.setLayout(null);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(90, 32, 694, 530);
        scrollPane.setViewportView(drawPanel);
        getContentPane().add(scrollPane);

        JButton startButton = new JButton("Start");
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (sweepStarted) return;
                sweepStarted = true;
                sweepThread = new Starter(drawPanel);
                sweepThread.start();
            }
        });
        startButton.setBounds(0, 0, 70, 23);
        menuPanel.add(startButton);

        JButton refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!sweepStarted) return;
                // The interrupt makes the Starter leave its loop, either by seeing the flag or
                // through InterruptedException from sleep. The Starter then calls disableWorkflow
                // itself.
                sweepThread.interrupt();
                // Resetting here as well puts the panel back right away, even if the thread had
                // already finished its loop and will never see the interrupt.
                drawPanel.disableWorkflow();
                sweepStarted = false;
            }
        });
        refreshButton.setBounds(0, 33, 70, 23);
        menuPanel.add(refreshButton);

        JButton clearButton = new JButton("Clear");
        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Clear interrupts a running sweep thread like Refresh, then empties the points and
            	// resets the flag.
            	if (sweepStarted) sweepThread.interrupt();
            	drawPanel.removeAllPoints();
            	sweepStarted = false;
            }
        });
        clearButton.setBounds(0, 63, 70, 73);
        menuPanel.add(clearButton);
      

        JMenuBar menuBar = new JMenuBar();
        menuBar.setBounds(0, 0, 792, 21);
        getContentPane().add(menuBar);
        
        JMenu mnHelp = new JMenu("Помощь");
        
        JMenuItem aboutMenuItem = new JMenuItem("О Программе");  
        aboutMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
        		JOptionPane.showMessageDialog(null,
        				"",
        				"About", JOptionPane.INFORMATION_MESSAGE);
    		}
        });
        mnHelp.add(aboutMenuItem);    
        menuBar.add(mnHelp);
        
     }

    public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        // setLookAndFeel throws ClassNotFoundException when this look and feel class is
        // unavailable. main declares that exception, so startup then fails before any frame is
        // built.
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");


        JFrame frame = new VoronoiFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
