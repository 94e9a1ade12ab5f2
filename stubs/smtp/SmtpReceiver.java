/*
 * STAND-IN: this is not part of the application. It stands in for the SMTP server that sends the synthesis
 * e-mail of the closing (ClotureService through com.brivevio.mailer.Mailer), which can't be had here.
 *
 * A tiny SMTP server (HELO/EHLO, MAIL FROM, RCPT TO, DATA, RSET, NOOP, QUIT; no authentication, no relay)
 * that keeps each mail it receives as a .eml file (the message as sent, dot-unstuffed) in a folder.
 * The settings mail.smtp.host / mail.smtp.port of procaisse.properties point at it (default 127.0.0.1:2525).
 *
 *   java -cp <classes> smtp.SmtpReceiver [port=2525] [folder=./mails]
 *
 * In a test: SmtpReceiver smtp = SmtpReceiver.start(0, dir); ... smtp.getPort() ...
 *            List<File> mails = smtp.waitForMails(1, 5000); smtp.close();
 */
package smtp;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SmtpReceiver implements Closeable {

    private final ServerSocket server;
    private final File folder;
    private final AtomicInteger count = new AtomicInteger();
    private volatile boolean running = true;

    private SmtpReceiver(ServerSocket server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /**
     * Starts the receiver on 127.0.0.1.
     *
     * @param port the port, 0 for any free port
     * @param folder where the mails are kept
     */
    public static SmtpReceiver start(int port, File folder) throws IOException {
        folder.mkdirs();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        SmtpReceiver receiver = new SmtpReceiver(server, folder);
        Thread accept = new Thread(receiver::acceptLoop, "smtp-receiver");
        accept.setDaemon(true);
        accept.start();
        return receiver;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public File getFolder() {
        return folder;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> session(socket), "smtp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    System.err.println("smtp: " + e.getMessage());
                }
            }
        }
    }

    private void session(Socket socket) {
        try (Socket s = socket;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                OutputStream out = s.getOutputStream()) {
            s.setSoTimeout(30000);
            reply(out, "220 localhost SMTP stand-in ready");
            String from = null;
            List<String> to = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String upper = line.toUpperCase();
                if (upper.startsWith("EHLO")) {
                    reply(out, "250-localhost\r\n250-8BITMIME\r\n250 OK");
                } else if (upper.startsWith("HELO")) {
                    reply(out, "250 localhost");
                } else if (upper.startsWith("MAIL FROM:")) {
                    from = line.substring(10).trim();
                    to.clear();
                    reply(out, "250 OK");
                } else if (upper.startsWith("RCPT TO:")) {
                    if (from == null) {
                        reply(out, "503 MAIL first");
                    } else {
                        to.add(line.substring(8).trim());
                        reply(out, "250 OK");
                    }
                } else if (upper.equals("DATA")) {
                    if (to.isEmpty()) {
                        reply(out, "503 RCPT first");
                        continue;
                    }
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder data = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        // dot-unstuffing
                        data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                    }
                    File mail = save(from, to, data.toString());
                    reply(out, "250 OK kept as " + mail.getName());
                    from = null;
                    to.clear();
                } else if (upper.equals("RSET")) {
                    from = null;
                    to.clear();
                    reply(out, "250 OK");
                } else if (upper.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (upper.equals("QUIT")) {
                    reply(out, "221 Bye");
                    break;
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException e) {
            if (running) {
                System.err.println("smtp: " + e.getMessage());
            }
        }
    }

    private synchronized File save(String from, List<String> to, String data) throws IOException {
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-" + count.incrementAndGet() + ".eml";
        File file = new File(folder, name);
        // the envelope as headers a mail reader ignores, then the message as sent
        String envelope = "X-Envelope-From: " + from + "\r\nX-Envelope-To: " + String.join(", ", to) + "\r\n";
        Files.write(file.toPath(), (envelope + data).getBytes(StandardCharsets.ISO_8859_1));
        System.out.println("smtp: mail kept in " + file.getAbsolutePath());
        return file;
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /**
     * @return the mails kept, once there are at least n of them or the time is over
     */
    public List<File> waitForMails(int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<File> mails = mails();
        while (mails.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            mails = mails();
        }
        return mails;
    }

    private List<File> mails() {
        File[] files = folder.listFiles((d, name) -> name.endsWith(".eml"));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }

    @Override
    public void close() throws IOException {
        running = false;
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
        File folder = new File(args.length > 1 ? args[1] : "mails");
        SmtpReceiver receiver = start(port, folder);
        System.out.println("SMTP stand-in on 127.0.0.1:" + receiver.getPort() + ", mails kept in " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }
}
