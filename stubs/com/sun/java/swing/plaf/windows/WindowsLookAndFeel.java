package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stand-in for the Windows look and feel, which only a Windows JDK carries: it is Swing's Metal
 * look and feel under the name that VoronoiFrame.main loads, so the program starts elsewhere too.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {

    /**
     * getName gives Metal here; the real class gives Windows.
     */
    private static final long serialVersionUID = 1L;

}
