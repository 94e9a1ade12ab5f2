package com.telvozo.pos.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Page HTML d'un rapport envoyé par email (rapport de synthèse de la clôture) : un titre, puis un tableau
 * libellé / valeur. Une entrée de valeur vide est un intertitre de section.
 */
public class HTMLBuilder {

    private final String title;
    private final LinkedHashMap<String, String> data;
    private final String footer;

    /**
     * @param footer texte en bas de page, ou null
     */
    public HTMLBuilder(String title, LinkedHashMap<String, String> data, String footer) {
        this.title = title;
        this.data = data == null ? new LinkedHashMap<String, String>() : data;
        this.footer = footer;
    }

    @Override
    public String toString() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>")
                .append(escape(title)).append("</title>\n</head>\n")
                .append("<body style=\"font-family: Arial, sans-serif; font-size: 13px;\">\n")
                .append("<h2 style=\"color: #1e90ff;\">").append(escape(title)).append("</h2>\n")
                .append("<table style=\"border-collapse: collapse; min-width: 400px;\">\n");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue();
            if (value == null || value.isEmpty()) {
                html.append("<tr><td colspan=\"2\" style=\"padding: 8px 4px 4px 4px; font-weight: bold; border-bottom: 1px solid #999;\">")
                        .append(escape(entry.getKey().trim())).append("</td></tr>\n");
            } else {
                html.append("<tr><td style=\"padding: 2px 4px;\">").append(escape(entry.getKey().trim()))
                        .append("</td><td style=\"padding: 2px 4px; text-align: right;\">").append(escape(value))
                        .append("</td></tr>\n");
            }
        }
        html.append("</table>\n");
        if (footer != null && !footer.isEmpty()) {
            html.append("<p style=\"color: #666;\">").append(escape(footer)).append("</p>\n");
        }
        html.append("</body>\n</html>\n");
        return html.toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
