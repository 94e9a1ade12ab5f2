package com.telvozo.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvozo.dao.DataLogicDK;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.parser.ResponseObject;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Le service de la caisse maître (model.caisse = Maitre), sur le port 9095 :
 * <ul>
 * <li>GET /items/orders : les commandes cuisine à préparer (TICKETS_KITCHEN), lues par l'écran cuisine esclave
 * avec OrdersParser ;</li>
 * <li>GET /items/ordershistorik : les commandes cuisine terminées ou annulées ;</li>
 * <li>POST /items/change {"line": id, "status": finish | print_warning | cancel} : change une ligne (ou annule sa
 * commande), répond {"error": "OK", "data": les commandes à préparer} ;</li>
 * <li>GET /items/list : la carte (ResponseObject.getRootJson), que CarteParser.parseCategories lit sur une caisse
 * esclave avant DataLogicSynchronisation.persistGlobal ;</li>
 * <li>POST /items/remoteSync?caisse=nom : une commande d'une caisse esclave, en lignes de texte (N, T, L, I, O, P)
 * lues par TicketInfoBuilder, envoyée à la cuisine de la caisse maître.</li>
 * </ul>
 */
public class ItemsService {

    /** Le port que les caisses esclaves et l'écran cuisine appellent. */
    public static final int PORT = 9095;

    private static final String MODEL_MASTER = "Maitre";

    private final AppView app;
    private final DataLogicDK dlDK;
    private final DataLogicSales dlSales;
    private final DataLogicItems dlItems;
    private final HttpServer server;

    /**
     * @param app l'application (ses beans DataLogicDK, DataLogicSales et DataLogicItems)
     * @param port le port d'écoute, 0 pour un port libre
     * @throws IOException si le port ne peut être ouvert
     */
    public ItemsService(AppView app, int port) throws IOException {
        this.app = app;
        dlDK = (DataLogicDK) app.getBean("com.telvozo.dao.DataLogicDK");
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/items", this::handle);
    }

    /**
     * Démarre le service quand les réglages font de cette caisse la caisse maître (model.caisse = Maitre).
     *
     * @param app l'application
     * @return le service démarré, ou null
     */
    public static ItemsService startIfMaster(AppView app) {
        if (!MODEL_MASTER.equals(app.getProperties().getProperty("model.caisse"))) {
            return null;
        }
        try {
            ItemsService service = new ItemsService(app, PORT);
            service.start();
            return service;
        } catch (IOException | RuntimeException ex) {
            LogToFile.log("sever", "Service de la caisse maître (port " + PORT + ") : " + ex.getMessage(), ex);
            return null;
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** @return le port d'écoute */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (path.equals("/items/orders") && "GET".equals(method)) {
                send(exchange, 200, ordersJson(dlDK.loadTicketsKitchen()).toString());
            } else if (path.equals("/items/ordershistorik") && "GET".equals(method)) {
                send(exchange, 200, ordersJson(dlDK.loadTicketsKitchenHistorik()).toString());
            } else if (path.equals("/items/change") && "POST".equals(method)) {
                send(exchange, 200, change(new JSONObject(readBody(exchange))).toString());
            } else if (path.equals("/items/list") && "GET".equals(method)) {
                send(exchange, 200, carte());
            } else if (path.equals("/items/remoteSync") && "POST".equals(method)) {
                send(exchange, 200, remoteOrder(readBody(exchange), queryParam(exchange, "caisse")).toString());
            } else {
                send(exchange, 404, new JSONObject().put("error", "Introuvable : " + method + " " + path).toString());
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            send(exchange, 500, new JSONObject().put("error", String.valueOf(ex.getMessage())).toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * Change le statut d'une ligne cuisine, comme l'écran cuisine le fait sur sa propre base.
     */
    private JSONObject change(JSONObject params) throws Exception {
        int idLine = Integer.parseInt(params.get("line").toString().trim());
        String status = params.getString("status");
        switch (status) {
            case "finish":
                dlDK.finishLine(idLine);
                dlDK.preparefinishOrder(idLine);
                break;
            case "print_warning":
                dlDK.setPrintWarning(idLine);
                break;
            case "cancel":
                int ticket = findTicketOfLine(idLine);
                if (ticket == -1) {
                    return new JSONObject().put("error", "Ligne introuvable : " + idLine);
                }
                dlDK.cancelOrder(ticket);
                break;
            default:
                return new JSONObject().put("error", "Statut inconnu : " + status);
        }
        return new JSONObject().put("error", "OK").put("data", ordersJson(dlDK.loadTicketsKitchen()));
    }

    private int findTicketOfLine(int idLine) throws Exception {
        for (TicketKitchen order : dlDK.loadTicketsKitchen()) {
            for (LineKitchen line : order.getLines()) {
                if (line.getId() == idLine) {
                    return order.getId();
                }
            }
        }
        return -1;
    }

    /**
     * La carte de cette caisse, telle que CarteParser.parseCategories la lit.
     */
    private String carte() throws Exception {
        List<PrinterInfo> printers = new ArrayList<>();
        PrinterInfo principal = dlSales.getPrinterByID(1);
        if (principal != null) {
            printers.add(principal);
        }
        printers.addAll(dlSales.getPrintersWithoutPrincipal());

        List<SupplementInfo> options = dlItems.getAllIngredientsAndSupplements();
        for (SupplementInfo option : options) {
            option.setItems(dlItems.getSuppelementByParent(option.getiD()));
        }

        return ResponseObject.getRootJson(printers, dlItems.getAllCategories(), dlItems.getAllItems(), options,
                dlSales.getCartesWithoutConstraints(), dlSales.getCarteMenus(), dlSales.getMarqueNF()).toJSONString();
    }

    /**
     * Construit la commande d'une caisse esclave avec TicketInfoBuilder et l'envoie à la cuisine de cette caisse.
     */
    private JSONObject remoteOrder(String body, String caisse) throws Exception {
        List<String> inputs = new ArrayList<>();
        for (String line : body.split("\\r?\\n")) {
            if (!line.trim().isEmpty()) {
                inputs.add(line.trim());
            }
        }
        TicketInfo ticket = TicketInfoBuilder.create(app, dlSales).build(inputs).toTicketInfo();
        if (ticket.getLines().isEmpty()) {
            return new JSONObject().put("error", "Commande sans produit");
        }
        ticket.setDate(new Date());
        ticket.setActiveCash(caisse);
        for (TicketLineInfo line : ticket.getLines()) {
            if (line.getPlace_served() == null) {
                line.setPlace_served(ticket.getType());
            }
            if (line.getTime_served() == null) {
                line.setTime_served("now");
            }
            line.setListIngredientsIN(dlSales.getIngredientsByProducts(line.getProductID()));
        }
        dlDK.addOrderKitchen(ticket);
        return new JSONObject().put("error", "OK").put("id", ticket.getId()).put("num_order", ticket.getNumero_order());
    }

    /**
     * Les commandes cuisine au format que lit OrdersParser.
     */
    static JSONObject ordersJson(List<TicketKitchen> orders) {
        JSONArray jsonOrders = new JSONArray();
        for (TicketKitchen order : orders) {
            JSONObject jsonOrder = new JSONObject();
            jsonOrder.put("id", order.getId());
            jsonOrder.put("type_order", nullable(order.getType_order()));
            jsonOrder.put("created", time(order.getDate_created()));
            jsonOrder.put("caisse", nullable(order.getCaisse()));
            jsonOrder.put("num_order", order.getNum_order());
            jsonOrder.put("num_table", order.getNum_table());
            jsonOrder.put("bipper", order.getBipper());
            jsonOrder.put("couverts", order.getCouverts());
            jsonOrder.put("date_order", time(order.getDate_order()));

            JSONArray jsonLines = new JSONArray();
            for (LineKitchen line : order.getLines()) {
                JSONObject jsonLine = new JSONObject();
                jsonLine.put("id", line.getId());
                jsonLine.put("ticket", line.getTicket());
                jsonLine.put("product", nullable(line.getProduct()));
                jsonLine.put("units", line.getUnits());
                jsonLine.put("note", nullable(line.getNote()));
                jsonLine.put("finished", line.isFinished());
                jsonLine.put("supplements", joined(line.getListSupplement()));
                jsonLine.put("ingredients", joined(line.getListIngredient()));
                jsonLine.put("id_line", line.getId_line_source());
                jsonLine.put("status", nullable(line.getStatus()));
                jsonLine.put("paid", line.isPaid());
                jsonLine.put("lines_size", line.getOrder_size());
                jsonLine.put("after_separator", nullable(line.getAfterSeparator()));
                jsonLine.put("place_served", nullable(line.getPlace_served()));
                jsonLine.put("numero_line", line.getNumero_line());
                jsonLine.put("ingredients_inclus", nullable(line.getIngredientsInclus()));
                jsonLine.put("finished_date", time(line.getFinishedDate()));
                jsonLine.put("print_warning", line.isPrint_warning());
                jsonLine.put("printer_kitchen", nullable(line.getPrinter_kitchen()));

                JSONArray jsonItems = new JSONArray();
                for (ItemLine item : line.getItems()) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("product", nullable(item.getProduct()));
                    jsonItem.put("units", item.getUnits());
                    jsonItem.put("supplements", nullable(item.getSupplements()));
                    jsonItem.put("ingredients", nullable(item.getIngredients()));
                    jsonItems.put(jsonItem);
                }
                jsonLine.put("items", jsonItems);
                jsonLines.put(jsonLine);
            }
            jsonOrder.put("lines", jsonLines);
            jsonOrders.put(jsonOrder);
        }
        return new JSONObject().put("orders", jsonOrders);
    }

    private static Object nullable(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static Object time(Date date) {
        return date == null ? JSONObject.NULL : date.getTime();
    }

    private static Object joined(List<String> parts) {
        return parts.isEmpty() ? JSONObject.NULL : String.join("+", parts);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String queryParam(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : Arrays.asList(query.split("&"))) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
