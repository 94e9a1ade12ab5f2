package com.brivevio.mailer;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends an Email through the SMTP server named by the settings of procaisse.properties:
 * mail.smtp.host, mail.smtp.port, mail.smtp.user and mail.smtp.password (no authentication when the user is empty),
 * mail.smtp.starttls (yes/no). Without settings the mail goes to the local receiver of stubs/smtp (127.0.0.1:2525).
 */
public class Mailer {

    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final String DEFAULT_PORT = "2525";

    private Mailer() {
    }

    /**
     * Sends the mail with the SMTP settings of the application.
     *
     * @param email the mail; nothing is sent when it has no recipient
     */
    public static void sendMailParametred(Email email) throws MessagingException, UnsupportedEncodingException {
        send(email, readSettings());
    }

    /**
     * The settings of the running application (its AppView in BasicStorage), or else the file procaisse.properties.
     */
    private static Properties readSettings() {
        Properties settings = new Properties();
        Object app = BasicStorage.getObject(BasicStorage.APP_ROOT_INSTANCE);
        if (app instanceof AppView) {
            AppProperties props = ((AppView) app).getProperties();
            for (String key : new String[]{"mail.smtp.host", "mail.smtp.port", "mail.smtp.user", "mail.smtp.password", "mail.smtp.starttls"}) {
                String value = props.getProperty(key);
                if (value != null) {
                    settings.setProperty(key, value);
                }
            }
        } else {
            File file = new File(AppConfig.getHome(), "procaisse.properties");
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    settings.load(in);
                } catch (IOException ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
        }
        return settings;
    }

    private static String get(Properties settings, String key, String defaultValue) {
        String value = settings.getProperty(key);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    static void send(Email email, Properties settings) throws MessagingException, UnsupportedEncodingException {
        if (email.getRecipients().isEmpty()) {
            Logger.getLogger(Mailer.class.getName()).log(Level.INFO, "Mail \"{0}\" sans destinataire : non envoyé", email.getSubject());
            return;
        }

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", get(settings, "mail.smtp.host", DEFAULT_HOST));
        props.setProperty("mail.smtp.port", get(settings, "mail.smtp.port", DEFAULT_PORT));
        props.setProperty("mail.smtp.connectiontimeout", "10000");
        props.setProperty("mail.smtp.timeout", "10000");
        if ("yes".equals(get(settings, "mail.smtp.starttls", "no"))) {
            props.setProperty("mail.smtp.starttls.enable", "true");
        }

        final String user = get(settings, "mail.smtp.user", "");
        final String password = get(settings, "mail.smtp.password", "");
        Session session;
        if (user.isEmpty()) {
            session = Session.getInstance(props);
        } else {
            props.setProperty("mail.smtp.auth", "true");
            session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            });
        }

        MimeMessage message = new MimeMessage(session);
        if (email.getFromAddress() != null) {
            message.setFrom(new InternetAddress(email.getFromAddress(), email.getFromName(), "UTF-8"));
        }
        for (Email.Recipient recipient : email.getRecipients()) {
            message.addRecipient(recipient.getType(), new InternetAddress(recipient.getAddress(), recipient.getName(), "UTF-8"));
        }
        message.setSubject(email.getSubject(), "UTF-8");
        message.setSentDate(new Date());

        Multipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setContent(email.getTextHTML() == null ? "" : email.getTextHTML(), "text/html; charset=UTF-8");
        multipart.addBodyPart(text);
        for (Email.Attachment attachment : email.getAttachments()) {
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(attachment.getDataSource()));
            part.setFileName(attachment.getName());
            multipart.addBodyPart(part);
        }
        message.setContent(multipart);

        Transport.send(message);
    }
}
