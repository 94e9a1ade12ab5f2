package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ticket fait d'une suite de {@link PrinterCommand} :
 * <pre>
 * Ticket ticket = new Ticket.Builder().add(header).add(content).add(footer).build();
 * </pre>
 * ActionPrint l'envoie à l'imprimante comme un {@link Ticket2}.
 */
public class Ticket {

    private final List<PrinterCommand> commands;

    private Ticket(List<PrinterCommand> commands) {
        this.commands = Collections.unmodifiableList(new ArrayList<>(commands));
    }

    /** ESC @, page de code CP858, puis les octets des commandes dans l'ordre. */
    byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x40);
        out.write(0x1B);
        out.write(0x74);
        out.write(Ticket2.CODE_PAGE_CP858);
        for (PrinterCommand command : commands) {
            byte[] b = command.getBytes();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    public static class Builder {

        private final List<PrinterCommand> commands = new ArrayList<>();

        public Builder add(PrinterCommand command) {
            if (command != null) {
                commands.add(command);
            }
            return this;
        }

        public Ticket build() {
            return new Ticket(commands);
        }
    }
}
