package com.brivevio.mailer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.activation.DataSource;
import javax.mail.Message;

/**
 * An e-mail to send with Mailer: sender, recipients, subject, HTML text and attachments.
 */
public class Email {

    /** A recipient: name, address and kind (TO, CC, BCC). */
    public static class Recipient {

        private final String name;
        private final String address;
        private final Message.RecipientType type;

        Recipient(String name, String address, Message.RecipientType type) {
            this.name = name;
            this.address = address;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public Message.RecipientType getType() {
            return type;
        }
    }

    /** An attachment: its file name in the mail and its content. */
    public static class Attachment {

        private final String name;
        private final DataSource dataSource;

        Attachment(String name, DataSource dataSource) {
            this.name = name;
            this.dataSource = dataSource;
        }

        public String getName() {
            return name;
        }

        public DataSource getDataSource() {
            return dataSource;
        }
    }

    private String fromName;
    private String fromAddress;
    private String subject;
    private String textHTML;
    private final List<Recipient> recipients = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();

    public void setFromAddress(String name, String address) {
        this.fromName = name;
        this.fromAddress = address;
    }

    public void addRecipient(String name, String address, Message.RecipientType type) {
        recipients.add(new Recipient(name, address, type));
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTextHTML(String textHTML) {
        this.textHTML = textHTML;
    }

    public void addAttachment(String name, DataSource dataSource) {
        attachments.add(new Attachment(name, dataSource));
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getSubject() {
        return subject;
    }

    public String getTextHTML() {
        return textHTML;
    }

    public List<Recipient> getRecipients() {
        return Collections.unmodifiableList(recipients);
    }

    public List<Attachment> getAttachments() {
        return Collections.unmodifiableList(attachments);
    }
}
