/*
 * Prints an exception's stack trace, then appends a record for it at a level chosen by name to an
 * XML log file under the user's home folder. A new file handler is opened and closed on every
 * call.
 */
package com.telvozo.pos.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogToFile {
     protected final static Logger logger = Logger.getLogger("PROCAISSE_LOG : 5.0.01");
    public  static String logFile = System.getProperty("user.home")+ File.separator + "procaisse-properties" + File.separator + "procaisse_log.xml";

    /**
     * @Options level Level: ["sever", "warning", "info", "config", "fine", "finer", "finest"]
     */
    public static void log(String level,String message,Exception exception){
        // This runs first, so exception must not be null, and the trace reaches standard error
        // even if opening the file fails.
        exception.printStackTrace();
        FileHandler fh = null;
        try {

            // Append mode keeps earlier records instead of truncating the file on each call.
            fh = new FileHandler(logFile,true);
            logger.addHandler(fh);


            switch (level) {
                case "sever":
                    // Severe records carry no message text, only the exception, whose message is
                    // also passed to ProLogger.
                    logger.log(Level.SEVERE, null, exception);
                    ProLogger.log(exception.getMessage());
                    break;
                case "warning":
                    logger.log(Level.WARNING, message,exception);
                    // With an empty message, control falls into the info case and logs the
                    // exception again at INFO. message must not be null here, because equals is
                    // called on it.
                    if(!message.equals("")){
                        break;
                    }
                case "info":
                    logger.log(Level.INFO, message,exception);
                    break;
                case "config":
                    logger.log(Level.CONFIG, message,exception);
                    break;
                case "fine":
                    logger.log(Level.FINE, message,exception);
                    break;
                case "finer":
                    logger.log(Level.FINER, message,exception);
                    break;
                case "finest":
                    logger.log(Level.FINEST, message,exception);
                    break;
                // Unknown or differently cased names, such as SEVER, are logged at CONFIG.
                default:
                    logger.log(Level.CONFIG, message,exception);


            }
        } catch (SecurityException ex) {
            // If the handler could not be created, it was never attached, so this record reaches
            // only the logger's other handlers.
            logger.log(Level.SEVERE, null, ex);
        } catch (IOException e) {
            logger.log(Level.SEVERE, message, e);

        }finally {
            if(fh!=null){
                // detach the per-call handler so closed handlers don't pile up on the logger
                logger.removeHandler(fh);
                fh.close();
            }
        }
    }
}
