/*
 * STAND-IN: this is not the driver of the real card terminal (TPE), linked to the caisse on a serial port,
 * which can't be had here. The callers (popUpPaymentController, PlanTableController, SuiviController) give it
 * the port of the setting payment.cb.tpe.port and the amount of a card payment; they read no answer and
 * record the card payment as the cashier validated it.
 *
 * This stand-in writes to that port (a device file: /dev/ttyS0, /dev/ttyUSB0, COM1...) one message in the
 * layout of the Concert protocol that French terminals read: STX, caisse number "01", the amount in cents on
 * 8 digits, answer wanted "1", mode card "1", debit "0", currency "978" (euro), 10 blank private characters,
 * ETX, then the LRC (xor of the bytes after STX up to ETX). It reads nothing back.
 */
package com.telvozo.pos.payment;

import com.telvozo.pos.util.LogToFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TPEAndBipper {

    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;

    private final String port;

    /**
     * @param port the serial port of the terminal (setting payment.cb.tpe.port)
     */
    public TPEAndBipper(String port) {
        this.port = port;
    }

    /**
     * Sends the amount to the terminal.
     *
     * @param amount the amount of the card payment
     * @return true when the message was written to the port
     */
    public boolean initAndSend(double amount) {
        if (port == null || port.trim().isEmpty()) {
            return false;
        }
        byte[] message = message(amount);
        try (OutputStream out = new FileOutputStream(port.trim())) {
            out.write(message);
            out.flush();
            return true;
        } catch (IOException ex) {
            LogToFile.log("sever", "TPE : port " + port + " indisponible", ex);
            return false;
        }
    }

    /**
     * @return the framed message for the amount (in cents, 8 digits)
     */
    static byte[] message(double amount) {
        long cents = Math.round(Math.abs(amount) * 100);
        String body = "01" + String.format("%08d", cents) + "1" + "1" + "0" + "978" + "          ";
        byte[] text = body.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[text.length + 3];
        frame[0] = STX;
        System.arraycopy(text, 0, frame, 1, text.length);
        frame[text.length + 1] = ETX;
        byte lrc = 0;
        for (int i = 1; i <= text.length + 1; i++) {
            lrc ^= frame[i];
        }
        frame[text.length + 2] = lrc;
        return frame;
    }
}
