/*
 * STAND-IN: this is not part of the application. It stands in for an ESC/POS network receipt printer
 * (the "Réseau" printers of Procaisse, raw TCP on port 9100), which can't be had here.
 *
 * It listens on a local port and keeps each ticket it receives (one connection = one file) under a
 * folder, as the text the printer would print: the ESC/POS commands are decoded into bracketed marks
 * ([COUPE], [TIROIR], [IMAGE 256x120], [LOGO 1], [CODE-BARRES 123]) or stripped (styles, sizes,
 * alignment), the text is decoded with the code page chosen by ESC t (CP858 by default, the one
 * Ticket2 uses) and written in UTF-8. Data sent to the customer display (after ESC = 2) is kept on
 * lines starting with [AFFICHEUR].
 *
 *   java -cp <classes> printer.StubPrinter [port=9100] [folder=./printed]
 *
 * In a test: StubPrinter stub = StubPrinter.start(0, dir); ... stub.getPort() ...
 *            List<File> files = stub.waitForTickets(1, 5000); stub.close();
 */
package printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StubPrinter implements Closeable {

    private final ServerSocket server;
    private final File folder;
    private final List<File> tickets = new ArrayList<>();
    private final AtomicInteger counter = new AtomicInteger();
    private volatile boolean running = true;

    private StubPrinter(ServerSocket server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        File folder = new File(args.length > 1 ? args[1] : "printed");
        StubPrinter stub = start(port, folder);
        System.out.println("Imprimante ESC/POS de substitution sur le port " + stub.getPort()
                + ", tickets dans " + folder.getAbsolutePath());
    }

    /**
     * Starts the stand-in printer in-process on the loopback interface.
     *
     * @param port the TCP port, 0 for a free port (see {@link #getPort()})
     * @param folder where the tickets are written (created if missing)
     */
    public static StubPrinter start(int port, File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        StubPrinter stub = new StubPrinter(server, folder);
        Thread acceptor = new Thread(stub::acceptLoop, "stub-printer-" + server.getLocalPort());
        acceptor.start();
        return stub;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public File getFolder() {
        return folder;
    }

    /** The ticket files written so far, in the order they were completed. */
    public synchronized List<File> getTickets() {
        return new ArrayList<>(tickets);
    }

    /** Waits until at least {@code count} tickets were written or the timeout passed; returns the tickets. */
    public synchronized List<File> waitForTickets(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (tickets.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(left);
        }
        return new ArrayList<>(tickets);
    }

    @Override
    public void close() throws IOException {
        running = false;
        server.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> handle(socket), "stub-printer-connection");
                t.start();
            } catch (SocketException closed) {
                return;
            } catch (IOException ex) {
                System.err.println("StubPrinter: " + ex.getMessage());
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                raw.write(buf, 0, n);
            }
            if (raw.size() == 0) {
                return;
            }
            String text = decode(raw.toByteArray());
            String name = String.format("ticket-%s-%03d.txt",
                    new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()), counter.incrementAndGet());
            File tmp = new File(folder, name + ".part");
            File file = new File(folder, name);
            Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
            synchronized (this) {
                tickets.add(file);
                notifyAll();
            }
        } catch (IOException ex) {
            System.err.println("StubPrinter: " + ex.getMessage());
        }
    }

    /** Decodes an ESC/POS byte stream into the text the printer would print. */
    public static String decode(byte[] data) {
        StringBuilder out = new StringBuilder();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Charset charset = codePage(19);
        boolean display = false;
        StringBuilder displayText = new StringBuilder();
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            if (b == 0x1B || b == 0x1D || b == 0x1C) {
                flush(text, charset, display ? displayText : out);
                int cmd = i + 1 < data.length ? data[i + 1] & 0xFF : -1;
                int arg = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
                if (b == 0x1B) {
                    switch (cmd) {
                        case '@': i += 2; break;
                        case 't': charset = codePage(arg); i += 3; break;
                        case '=':
                            boolean toDisplay = arg == 2;
                            if (display && !toDisplay) {
                                out.append("[AFFICHEUR] ").append(displayText.toString().replace('\n', '|').trim()).append('\n');
                                displayText.setLength(0);
                            }
                            display = toDisplay;
                            i += 3;
                            break;
                        case 'p': if (!display) { mark(out, "[TIROIR]"); } i += 5; break;
                        case 'd': for (int k = 0; k < arg; k++) { (display ? displayText : out).append('\n'); } i += 3; break;
                        case 'E': case 'G': case '-': case 'a': case 'J': case '!': case 'M': case 'R': case 'r': case '2': case '3':
                            i += cmd == '2' ? 2 : 3;
                            break;
                        default: i += 2; break;
                    }
                } else if (b == 0x1D) {
                    switch (cmd) {
                        case 'V':
                            mark(out, "[COUPE]");
                            i += (arg == 65 || arg == 66) ? 4 : 3;
                            break;
                        case 'v': {
                            // GS v 0 m xL xH yL yH d1...dk
                            int xBytes = at(data, i + 4) | (at(data, i + 5) << 8);
                            int h = at(data, i + 6) | (at(data, i + 7) << 8);
                            mark(out, "[IMAGE " + (xBytes * 8) + "x" + h + "]");
                            i += 8 + xBytes * h;
                            break;
                        }
                        case 'k': {
                            int m = arg;
                            int start;
                            int end;
                            if (m <= 6) {
                                start = i + 3;
                                end = start;
                                while (end < data.length && data[end] != 0) {
                                    end++;
                                }
                                i = end + 1;
                            } else {
                                int len = at(data, i + 3);
                                start = i + 4;
                                end = Math.min(data.length, start + len);
                                i = end;
                            }
                            String code = new String(data, start, Math.max(0, end - start), StandardCharsets.ISO_8859_1);
                            if (m == 73 && code.startsWith("{")) {
                                code = code.substring(2);   // code set selection {A {B {C
                            }
                            mark(out, "[CODE-BARRES " + code + "]");
                            break;
                        }
                        default: i += 3; break;   // GS ! n, GS B n, GS h n, GS w n, GS H n...
                    }
                } else {
                    if (cmd == 'p') {
                        mark(out, "[LOGO " + arg + "]");
                        i += 4;
                    } else {
                        i += 2;
                    }
                }
            } else if (b == 0x0A) {
                flush(text, charset, display ? displayText : out);
                (display ? displayText : out).append('\n');
                i++;
            } else if (b < 0x20) {
                i++;      // CR, form feed (display clear) and other controls
            } else {
                text.write(b);
                i++;
            }
        }
        flush(text, charset, display ? displayText : out);
        if (display && displayText.length() > 0) {
            out.append("[AFFICHEUR] ").append(displayText.toString().replace('\n', '|').trim()).append('\n');
        }
        return out.toString();
    }

    private static int at(byte[] data, int index) {
        return index < data.length ? data[index] & 0xFF : 0;
    }

    private static void flush(ByteArrayOutputStream text, Charset charset, StringBuilder out) {
        if (text.size() > 0) {
            out.append(new String(text.toByteArray(), charset));
            text.reset();
        }
    }

    /** A mark on its own line. */
    private static void mark(StringBuilder out, String mark) {
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
            out.append('\n');
        }
        out.append(mark).append('\n');
    }

    private static Charset codePage(int n) {
        String name;
        switch (n) {
            case 0: name = "IBM437"; break;
            case 2: name = "IBM850"; break;
            case 16: name = "windows-1252"; break;
            case 19: name = "IBM00858"; break;
            case 40: name = "ISO-8859-15"; break;
            default: name = "IBM00858"; break;
        }
        return Charset.isSupported(name) ? Charset.forName(name) : StandardCharsets.ISO_8859_1;
    }
}
