/*
 * Stand-in for the PanamaHitek Arduino library, which no registry serves: only the members that
 * Zenvelia calls. It opens the port through nrjavaserial (RXTX's gnu.io), cuts the bytes that
 * arrive into messages at line ends and calls the caller's listener once for each whole message.
 */
package panamahitek.Arduino;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public class PanamaHitek_Arduino {

    private final Deque<String> messages = new ArrayDeque<>();
    private final StringBuilder line = new StringBuilder();

    public void ArduinoRX(String port, int timeout, int baud, SerialPortEventListener listener) throws Exception {
        SerialPort serial = (SerialPort) CommPortIdentifier.getPortIdentifier(port).open(getClass().getName(), timeout);
        serial.setSerialPortParams(baud, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        InputStream in = serial.getInputStream();
        serial.addEventListener(event -> {
            if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
                for (int whole = read(in); whole > 0; whole--) {
                    listener.serialEvent(event);
                }
            }
        });
        serial.notifyOnDataAvailable(true);
    }

    /** Reads what has arrived and returns how many messages it completed. */
    private int read(InputStream in) {
        int whole = 0;
        try {
            while (in.available() > 0) {
                char c = (char) in.read();
                if (c == '\n') {
                    messages.add(line.toString());
                    line.setLength(0);
                    whole++;
                } else if (c != '\r') {
                    line.append(c);
                }
            }
        } catch (IOException ex) {
            // The port closed or failed: the messages already whole are still handed on.
        }
        return whole;
    }

    public boolean MessageAvailable() {
        return !messages.isEmpty();
    }

    public String printMessage() {
        return messages.poll();
    }
}
