package com.telvozo.pos.util;

import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.ticket.PrinterInfo;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

/**
 * Étiquettes de cuisine (une par article) : l'étiquette est mise en page dans un PDF d'une page, gardé dans
 * procaisse-properties/labels/last_label.pdf, puis imprimée sur l'imprimante d'étiquettes : par son nom
 * système (le PDF s'il est accepté, sinon la même mise en page dessinée par Java2D), ou à défaut envoyée
 * en brut au port 9100 de son adresse IP. Une imprimante introuvable ou en erreur lève IOException.
 * La coupe entre étiquettes est celle réglée dans le pilote de l'imprimante.
 */
public class GenPDF {

    private static final Charset PDF_CHARSET = Charset.forName("windows-1252");
    private static final int RAW_PORT = 9100;
    private static final int SOCKET_TIMEOUT = 5000;

    /** Largeur d'une étiquette de 60 mm en points PDF. */
    private static final float LABEL_WIDTH = 170f;
    private static final float MIN_LABEL_HEIGHT = 113f;
    private static final float MARGIN = 6f;
    private static final float SMALL = 8f;
    private static final float BIG = 11f;

    /** Une ligne de l'étiquette. */
    private static final class Line {
        final String text;
        final boolean bold;
        final float size;

        Line(String text, boolean bold, float size) {
            this.text = text;
            this.bold = bold;
            this.size = size;
        }
    }

    /**
     * @param placeServed           sur place / à emporter...
     * @param numOrder              "N°12"
     * @param product               nom de l'article
     * @param num                   rang de l'article dans la commande ("2/5")
     * @param options               options, ingrédients exclus, produits du menu et commentaire
     * @param dateAndBipperOrPlusTard date de la commande, ou "Emporter plus tard"
     * @param status                "PAYEE" ou "EN ATTENTE"
     * @param bipper                "BIP 7" ou ""
     */
    public void generateLabelPdf(PrinterInfo printer, String ip, String namePrinter, String placeServed, String numOrder,
            String product, String num, String options, String dateAndBipperOrPlusTard, String status, boolean doCut,
            String bipper, Decreaser decreaser) throws IOException {
        List<Line> lines = layout(placeServed, numOrder, product, num, options, dateAndBipperOrPlusTard, status, bipper);
        byte[] pdf = buildPdf(lines);

        File file = FilerUtils.getInstance().getFileFullPath("labels/last_label.pdf");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Impossible de créer le dossier " + parent);
        }
        Files.write(file.toPath(), pdf);

        PrintService service = findService(namePrinter);
        if (service != null) {
            printOnService(service, pdf, lines);
        } else if (ip != null && !ip.trim().isEmpty()) {
            sendRaw(ip.trim(), printer == null ? null : printer.getPort(), pdf);
        } else {
            throw new IOException("Imprimante d'étiquettes introuvable : "
                    + (namePrinter != null ? namePrinter : printer != null ? printer.getName() : "?"));
        }
    }

    private static List<Line> layout(String placeServed, String numOrder, String product, String num, String options,
            String dateAndBipperOrPlusTard, String status, String bipper) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(join(numOrder, placeServed), true, BIG));
        lines.add(new Line(nonNull(product), true, BIG));
        if (options != null) {
            // les parties arrivent collées : " _SANS x", " + y", "\n(NB: ...)"
            for (String part : options.split("(?=\\s_SANS\\s)|(?=\\s\\+\\s)|\\n")) {
                if (!part.trim().isEmpty()) {
                    lines.add(new Line(part.trim(), false, SMALL));
                }
            }
        }
        lines.add(new Line(join(num, status), false, SMALL));
        lines.add(new Line(join(dateAndBipperOrPlusTard, bipper), false, SMALL));
        return lines;
    }

    private static String join(String a, String b) {
        String left = nonNull(a).trim();
        String right = nonNull(b).trim();
        return left.isEmpty() ? right : right.isEmpty() ? left : left + "   " + right;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static float height(List<Line> lines) {
        float h = 2 * MARGIN;
        for (Line line : lines) {
            h += line.size + 3f;
        }
        return Math.max(MIN_LABEL_HEIGHT, h);
    }

    /** PDF 1.4 d'une page, texte en Helvetica (WinAnsi). */
    static byte[] buildPdf(List<Line> lines) throws IOException {
        float height = height(lines);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        float y = height - MARGIN;
        StringBuilder text = new StringBuilder("BT\n");
        for (Line line : lines) {
            y -= line.size + 3f;
            text.append(line.bold ? "/F2 " : "/F1 ").append(fmt(line.size)).append(" Tf\n")
                    .append("1 0 0 1 ").append(fmt(MARGIN)).append(' ').append(fmt(y)).append(" Tm\n(");
            content.write(text.toString().getBytes(PDF_CHARSET));
            text.setLength(0);
            content.write(escapePdf(line.text));
            text.append(") Tj\n");
        }
        text.append("ET\n");
        content.write(text.toString().getBytes(PDF_CHARSET));
        byte[] stream = content.toByteArray();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + fmt(LABEL_WIDTH) + " " + fmt(height) + "]"
            + " /Resources << /Font << /F1 5 0 R /F2 6 0 R >> >> /Contents 4 0 R >>",
            null,
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>"
        };
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n");
            if (objects[i] == null) {
                write(out, "<< /Length " + stream.length + " >>\nstream\n");
                out.write(stream);
                write(out, "\nendstream");
            } else {
                write(out, objects[i]);
            }
            write(out, "\nendobj\n");
        }
        int xref = out.size();
        write(out, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(out, String.format("%010d 00000 n \n", offset));
        }
        write(out, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(PDF_CHARSET));
    }

    private static String fmt(float f) {
        return String.format(java.util.Locale.ROOT, "%.2f", f);
    }

    private static byte[] escapePdf(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                b.append('\\');
            }
            b.append(PDF_CHARSET.newEncoder().canEncode(c) ? c : '?');
        }
        return b.toString().getBytes(PDF_CHARSET);
    }

    private static PrintService findService(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (service.getName().equalsIgnoreCase(name.trim())) {
                return service;
            }
        }
        return null;
    }

    private static void printOnService(PrintService service, byte[] pdf, final List<Line> lines) throws IOException {
        try {
            if (service.isDocFlavorSupported(DocFlavor.INPUT_STREAM.PDF)) {
                DocPrintJob job = service.createPrintJob();
                Doc doc = new SimpleDoc(new ByteArrayInputStream(pdf), DocFlavor.INPUT_STREAM.PDF, null);
                job.print(doc, null);
                return;
            }
            final float height = height(lines);
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(service);
            PageFormat format = job.defaultPage();
            Paper paper = new Paper();
            paper.setSize(LABEL_WIDTH, height);
            paper.setImageableArea(0, 0, LABEL_WIDTH, height);
            format.setPaper(paper);
            job.setPrintable(new Printable() {
                @Override
                public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
                    if (pageIndex > 0) {
                        return NO_SUCH_PAGE;
                    }
                    Graphics2D g = (Graphics2D) graphics;
                    g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                    float y = MARGIN;
                    for (Line line : lines) {
                        y += line.size + 3f;
                        g.setFont(new Font("SansSerif", line.bold ? Font.BOLD : Font.PLAIN, Math.round(line.size)));
                        g.drawString(line.text, MARGIN, y);
                    }
                    return PAGE_EXISTS;
                }
            }, format);
            job.print();
        } catch (PrintException | PrinterException ex) {
            throw new IOException("Impression de l'étiquette impossible sur " + service.getName(), ex);
        }
    }

    private static void sendRaw(String ip, String port, byte[] pdf) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port == null || port.trim().isEmpty() ? RAW_PORT : Integer.parseInt(port.trim())), SOCKET_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(pdf);
            out.flush();
        }
    }
}
