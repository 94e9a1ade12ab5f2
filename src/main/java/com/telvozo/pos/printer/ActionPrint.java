package com.telvozo.pos.printer;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JFrame;
import javax.swing.SwingWorker;

/**
 * Envoie un ticket (Ticket2 ou Ticket) à une imprimante, hors du fil de l'interface :
 * <ul>
 * <li>"Réseau" : par une socket vers l'adresse IP et le port de l'imprimante (9100 par défaut) ;</li>
 * <li>"USB" : par l'imprimante du système (javax.print) qui porte le nom de l'imprimante ;</li>
 * <li>"Serial" : en écrivant dans le port série nommé (/dev/ttyS0, /dev/ttyUSB0, COM1...) ;
 *     la vitesse est celle réglée sur le port par le système.</li>
 * </ul>
 * Quand l'imprimante a reçu le ticket, le Decreaser retire l'impression des impressions en attente ;
 * sur un échec, errTitle et errMsg sont montrés dans une NotifyWindow et l'échec est écrit au journal.
 */
public class ActionPrint extends SwingWorker<Void, Void> {

    public static final int DEFAULT_NETWORK_PORT = 9100;
    private static final int CONNECT_TIMEOUT = 5000;

    private final String printerIP;
    private final String printerName;
    private final boolean usb;
    private final boolean serial;
    private final boolean network;
    private final byte[] data;
    private final String errTitle;
    private final String errMsg;
    private final String port;
    private final String baudRate;
    private final PrinterInfo printer;
    private final Decreaser decreaser;

    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network, Ticket2 ticket,
            String errTitle, String errMsg, String port, String baudRate, PrinterInfo printer, Decreaser decreaser) {
        this(printerIP, printerName, usb, serial, network, ticket.toByteArray(), errTitle, errMsg, port, baudRate, printer, decreaser);
    }

    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network, Ticket ticket,
            String errTitle, String errMsg, String port, String baudRate, PrinterInfo printer, Decreaser decreaser) {
        this(printerIP, printerName, usb, serial, network, ticket.toByteArray(), errTitle, errMsg, port, baudRate, printer, decreaser);
    }

    private ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network, byte[] data,
            String errTitle, String errMsg, String port, String baudRate, PrinterInfo printer, Decreaser decreaser) {
        this.printerIP = printerIP;
        this.printerName = printerName;
        this.usb = usb;
        this.serial = serial;
        this.network = network;
        this.data = data;
        this.errTitle = errTitle;
        this.errMsg = errMsg;
        this.port = port;
        this.baudRate = baudRate;
        this.printer = printer;
        this.decreaser = decreaser;
        if (decreaser != null) {
            decreaser.register();
        }
    }

    @Override
    protected Void doInBackground() throws Exception {
        if (network) {
            sendNetwork(printerIP, port, data);
        } else if (usb) {
            sendUsb(printerName != null && !printerName.trim().isEmpty() ? printerName : printerIP, data);
        } else if (serial) {
            sendSerial(port, baudRate, data);
        } else {
            throw new IOException("Type d'imprimante inconnu");
        }
        return null;
    }

    @Override
    protected void done() {
        try {
            get();
            if (decreaser != null) {
                decreaser.decrease();
            }
        } catch (InterruptedException | ExecutionException ex) {
            Throwable cause = ex instanceof ExecutionException && ex.getCause() != null ? ex.getCause() : ex;
            if (!GraphicsEnvironment.isHeadless()) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, errTitle + " : " + errMsg, 4000, NPosition.BOTTOM_RIGHT);
            }
            try {
                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", errTitle, new Date().getTime(), ""));
            } catch (Exception jetEx) {
                LogToFile.log("sever", null, jetEx);
            }
            String where = printer != null && printer.getName() != null ? " (" + printer.getName() + ")" : "";
            LogToFile.log("sever", errTitle + " : " + errMsg + where + " - " + cause.getMessage(),
                    cause instanceof Exception ? (Exception) cause : ex);
        }
    }

    /** Envoie les octets à une imprimante réseau (ip:port, port 9100 par défaut). */
    static void sendNetwork(String printerIP, String port, byte[] data) throws IOException {
        if (printerIP == null || printerIP.trim().isEmpty()) {
            throw new IOException("Adresse IP de l'imprimante absente");
        }
        int tcpPort = DEFAULT_NETWORK_PORT;
        if (port != null && !port.trim().isEmpty()) {
            try {
                tcpPort = Integer.parseInt(port.trim());
            } catch (NumberFormatException ex) {
                tcpPort = DEFAULT_NETWORK_PORT;
            }
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(printerIP.trim(), tcpPort), CONNECT_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            socket.shutdownOutput();
        }
    }

    /** Envoie les octets à l'imprimante du système qui porte ce nom. */
    static void sendUsb(String name, byte[] data) throws IOException, PrintException {
        if (name == null || name.trim().isEmpty()) {
            throw new IOException("Nom de l'imprimante absent");
        }
        PrintService service = null;
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (ps.getName().equalsIgnoreCase(name.trim())) {
                service = ps;
                break;
            }
        }
        if (service == null) {
            throw new IOException("Imprimante introuvable : " + name);
        }
        DocPrintJob job = service.createPrintJob();
        job.print(new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), new HashPrintRequestAttributeSet());
    }

    /** Écrit les octets dans le port série nommé. */
    static void sendSerial(String port, String baudRate, byte[] data) throws IOException {
        if (port == null || port.trim().isEmpty()) {
            throw new IOException("Port série absent");
        }
        String device = port.trim();
        if (File.separatorChar == '\\' && !device.startsWith("\\\\")) {
            device = "\\\\.\\" + device;   // COM1 -> \\.\COM1
        }
        try (OutputStream out = new FileOutputStream(device)) {
            out.write(data);
            out.flush();
        } catch (IOException ex) {
            throw new IOException("Port série " + port + " (" + baudRate + " bauds) : " + ex.getMessage(), ex);
        }
    }
}
