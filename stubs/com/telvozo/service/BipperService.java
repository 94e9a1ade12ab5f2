/*
 * STAND-IN: this is not the driver of the real bipper (the pager given to the customer, set up by the
 * caisse on a serial port), which can't be had here. Its caller (JPanelConfigParams) tries each port of its
 * list and takes a failure as "this port is not the one linked".
 *
 * This stand-in opens the port as a device file (/dev/ttyS0, COM1...) and writes the bipper number on it,
 * as digits followed by a carriage return; it throws when the port can't be opened. It reads nothing back.
 */
package com.telvozo.service;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BipperService {

    private final String port;

    /**
     * @param port the serial port of the bipper (setting bipper.auto.port)
     */
    public BipperService(String port) {
        this.port = port;
    }

    /**
     * Gives the bipper on the port its number.
     *
     * @param numero the number of the bipper
     * @throws IOException when the port can't be opened or written
     */
    public void initAndSetNumeroBipper(Integer numero) throws IOException {
        if (port == null || port.trim().isEmpty()) {
            throw new IOException("Aucun port de bipper");
        }
        if (numero == null) {
            throw new IllegalArgumentException("Numéro de bipper manquant");
        }
        try (OutputStream out = new FileOutputStream(port.trim())) {
            out.write((numero + "\r").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }
}
