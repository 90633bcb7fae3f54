/*
 * Reads integer readings from an Arduino over a serial port and plots them against a running
 * sample count in a line chart. The constructor builds the window, opens the port with a listener,
 * then seeds the series with (0, 0) and builds the chart over it. Each serial message appends one
 * point to the same series the chart reads, so an open chart window keeps following new data. The
 * button only wraps the existing chart in a new window.
 */
package zenvelia;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import panamahitek.Arduino.PanamaHitek_Arduino;

public class Zenvelia extends javax.swing.JFrame {

    final XYSeries Serie = new XYSeries("Zenvelia");
    final XYSeriesCollection Coleccion = new XYSeriesCollection();
    JFreeChart Grafica;

    PanamaHitek_Arduino Arduino = new PanamaHitek_Arduino();
    int i = 0;
    /**
     * Runs on each serial event but acts only when a whole message is ready. It then bumps the
     * counter before adding, so readings get x = 1, 2, 3 and so on. A message that is not an
     * integer is skipped. The point is added on the event thread, which paints the chart.
     */
    SerialPortEventListener evento = new SerialPortEventListener() {
        public void serialEvent(SerialPortEvent spe) {
            if (Arduino.MessageAvailable()) {
                final int valor;
                try {
                    valor = Integer.parseInt(Arduino.printMessage());
                } catch (NumberFormatException ex) {
                    return;
                }
                final int x = ++i;
                // Example: a first message of "512" adds the point (1, 512) after the seeded (0,
                // 0).
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        Serie.add(x, valor);
                    }
                });
            }
        }
    };

    public Zenvelia() {//Aqui trabaja el arduino para que nos mande los datos.
        initComponents();
        setLocationRelativeTo(null);
        try {
            // The setting zenvelia.port names the port (COM6 if unset). A failure leaves the series
            // with only the seeded point, and is logged.
            Arduino.ArduinoRX(System.getProperty("zenvelia.port", "COM6"), 2000, 9600, evento);//Todo lo que trabaje con arduino hay que decirle cual puerto usar. 
        } catch (Exception ex) {
            Logger.getLogger(Zenvelia.class.getName()).log(Level.SEVERE, null, ex);
            // Si no se puede abrir el puerto, se sigue sin datos del arduino.
        }
        // This runs after the port is opened, so an early point can come first when this is not
        // built on the event thread. The default XYSeries keeps its points sorted by x, so the line
        // still starts at (0, 0).
        Serie.add(0, 0);
        Coleccion.addSeries(Serie);
        // Legend and tooltips are on and URLs are off.
        Grafica = ChartFactory.createXYLineChart("Potenciómetro vs Tiempo", "Tiempo", "Potenciómetro", Coleccion, PlotOrientation.VERTICAL, true, true, false);
        System.out.println(Coleccion);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jButtonZenvelia = new JButton();
        jButtonSalir = new JButton();
        jLabelFondo = new JLabel();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setUndecorated(true);
        getContentPane().setLayout(new AbsoluteLayout());

        jButtonZenvelia.setText("POTENCIÓMETRO");
        jButtonZenvelia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonZenveliaActionPerformed(evt);
            }
        });
        // A width and height of -1 keep the button at its preferred size.
        getContentPane().add(jButtonZenvelia, new AbsoluteConstraints(40, 110, -1, -1));

        jButtonSalir.setText("SALIR");
        jButtonSalir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSalirActionPerformed(evt);
            }
        });
        getContentPane().add(jButtonSalir, new AbsoluteConstraints(60, 150, -1, -1));

        jLabelFondo.setIcon(new ImageIcon(getClass().getResource("/zenvelia/JavaArduino.jpg"))); // NOI18N
        // The label is added last, so Swing paints it behind the buttons.
        getContentPane().add(jLabelFondo, new AbsoluteConstraints(0, 0, -1, -1));

        pack();
    }

    private void jButtonZenveliaActionPerformed(ActionEvent evt) {
        // Each click opens another window over the same chart. Closing any of these windows ends
        // the whole program.
        ChartPanel Panel = new ChartPanel(Grafica);
        JFrame Ventana = new JFrame("Gráfica");
        Ventana.getContentPane().add(Panel);
        Ventana.pack();
        Ventana.setVisible(true);
        Ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    private void jButtonSalirActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    public static void main(String args[]) {
        try {
            // Switches to Nimbus only if it is installed. Any failure is just logged and the
            // default look stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Zenvelia.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Zenvelia.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Zenvelia.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Zenvelia.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The frame is built and shown on the Swing event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Zenvelia().setVisible(true);
            }
        });
    }
    private JButton jButtonZenvelia;//Aqui se hicieron los botones y la imagen de fondo con JLabel.
    private JButton jButtonSalir;
    private JLabel jLabelFondo;
}
