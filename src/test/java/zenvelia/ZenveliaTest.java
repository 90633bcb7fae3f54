/*
 * Drives the Zenvelia window through its public fields and buttons to check the startup layout,
 * the series filled from serial readings, the chart window and the exit path. The serial test
 * links two pseudo-terminals with socat so the program reads what the test writes.
 */
package zenvelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.junit.jupiter.api.Test;

class ZenveliaTest {

    @Test
    void mainShowsTheWindowEvenWhenThePortIsMissing() throws Exception {
        Zenvelia.main(new String[0]); // zenvelia.port unset: COM6, which this machine lacks
        // An empty task waited for runs after every event already queued, so the window shown from
        // main is visible by the next line.
        EventQueue.invokeAndWait(() -> {});
        Zenvelia z = null;
        // The last visible Zenvelia wins, since earlier tests leave their windows open.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Zenvelia && f.isVisible()) {
                z = (Zenvelia) f;
            }
        }
        assertNotNull(z);
        assertTrue(z.isUndecorated());
        assertNotNull(button(z, "POTENCIÓMETRO"));
        assertNotNull(button(z, "SALIR"));
        assertTrue(((JLabel) z.getContentPane().getComponent(2)).getIcon().getIconWidth() > 0);
        // Only the seeded point exists, as no port gave readings.
        assertEquals(1, z.Serie.getItemCount());
    }

    @Test
    void readingsFromTheSerialPortBecomePointsAfterTheSeededOne() throws Exception {
        // RXTX lists only the ports named in this property, so socat links that same path.
        String port = System.getProperty("gnu.io.rxtx.SerialPorts");
        File board = new File(port + "-board");
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + board).inheritIO().start();
        try {
            // Waits at most 50 × 100 ms, five seconds, for both ends to appear.
            for (int t = 0; t < 50 && !(board.exists() && new File(port).exists()); t++) {
                Thread.sleep(100);
            }
            System.setProperty("zenvelia.port", port);
            Zenvelia z = new Zenvelia();
            try (FileOutputStream out = new FileOutputStream(board)) {
                out.write("5x\r\n512\r\n3\r\n1023\r\n".getBytes()); // a noisy first line is skipped
            }
            // The first 0 is the seeded point; the readings follow at x = 1, 2, 3.
            int[] values = {0, 512, 3, 1023};
            for (int t = 0; t < 50 && z.Serie.getItemCount() < values.length; t++) {
                Thread.sleep(100);
            }
            EventQueue.invokeAndWait(() -> {}); // the points are added on the event thread
            assertEquals(values.length, z.Serie.getItemCount());
            for (int k = 0; k < values.length; k++) {
                assertEquals(k, z.Serie.getX(k).intValue());
                assertEquals(values[k], z.Serie.getY(k).intValue());
            }
        } finally {
            System.clearProperty("zenvelia.port");
            socat.destroy();
        }
    }

    @Test
    void potenciometroOpensAChartOverTheSameCollection() throws Exception {
        Zenvelia z = new Zenvelia();
        // The click runs on the event thread, and invokeAndWait returns only once the chart window
        // is built.
        EventQueue.invokeAndWait(() -> button(z, "POTENCIÓMETRO").doClick());
        JFrame ventana = null;
        for (Frame f : Frame.getFrames()) {
            if ("Gráfica".equals(f.getTitle())) {
                ventana = (JFrame) f;
            }
        }
        // The chart panel is expected as the first child; assertSame checks that the window shows
        // the very chart and dataset the fields hold.
        JFreeChart chart = ((ChartPanel) ventana.getContentPane().getComponent(0)).getChart();
        assertSame(z.Grafica, chart);
        assertSame(z.Coleccion, chart.getXYPlot().getDataset());
        assertEquals("Potenciómetro vs Tiempo", chart.getTitle().getText());
    }

    @Test
    @SuppressWarnings("removal")
    void salirEndsTheProgram() throws Exception {
        Zenvelia z = new Zenvelia();
        int[] status = {-1};
        // Stops System.exit so that the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // Permits every other check, including the later setSecurityManager(null).
            public void checkPermission(Permission p) {
            }

            public void checkExit(int s) {
                // The code is recorded before throwing, so it is kept though the exit never
                // happens.
                status[0] = s;
                throw new SecurityException();
            }
        });
        try {
            // The SecurityException leaves the click and invokeAndWait wraps it in an
            // InvocationTargetException.
            assertThrows(InvocationTargetException.class, () -> EventQueue.invokeAndWait(() -> button(z, "SALIR").doClick()));
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }

    /**
     * Scans only direct children of the content pane and returns null when no button has that
     * exact text.
     */
    private static JButton button(Zenvelia z, String text) {
        for (Component c : z.getContentPane().getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
        }
        return null;
    }
}
