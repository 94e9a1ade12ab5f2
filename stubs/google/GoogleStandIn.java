/*
 * STAND-IN for Google's map servers (maps.googleapis.com), which the cash desk can't reach here.
 * It answers the calls that se.walkercrou.places.GoogleServices and AddressFinderHelper make:
 *   GET /maps/api/place/autocomplete/json?input=...   predictions of addresses (google-places library)
 *   GET /maps/api/place/details/json?placeid=...      the place of a prediction
 *   GET /maps/api/geocode/json?address=...            geocoding (google-maps-services client)
 * from a list of addresses given in a file, one a line:  number;street;zip code;city;latitude;longitude
 * (lines starting with # are skipped). Directions and distance matrix are not served (the screens show no time).
 *
 * Start:  java -cp <classpath> google.GoogleStandIn <port> <addresses file>
 * then set in procaisse.properties:  google.api.url=http://localhost:<port>
 */
package google;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleStandIn {

    /** An address of the list. */
    static class Address {
        final String number;
        final String street;
        final String zipCode;
        final String city;
        final double lat;
        final double lng;

        Address(String number, String street, String zipCode, String city, double lat, double lng) {
            this.number = number;
            this.street = street;
            this.zipCode = zipCode;
            this.city = city;
            this.lat = lat;
            this.lng = lng;
        }

        String formatted() {
            return (number.isEmpty() ? "" : number + " ") + street + ", " + zipCode + " " + city + ", France";
        }
    }

    private final List<Address> addresses;
    private HttpServer server;

    public GoogleStandIn(List<Address> addresses) {
        this.addresses = addresses;
    }

    /**
     * @param lines the lines of the address file
     * @return the addresses they hold
     */
    public static List<Address> parse(List<String> lines) {
        List<Address> list = new ArrayList<>();
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] parts = trimmed.split(";", -1);
            if (parts.length < 6) {
                throw new IllegalArgumentException("Ligne d'adresse invalide : " + line);
            }
            list.add(new Address(parts[0].trim(), parts[1].trim(), parts[2].trim(), parts[3].trim(),
                    Double.parseDouble(parts[4].trim()), Double.parseDouble(parts[5].trim())));
        }
        return list;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: GoogleStandIn <port> <addresses file>");
            System.exit(2);
        }
        GoogleStandIn standIn = new GoogleStandIn(parse(Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)));
        standIn.start(Integer.parseInt(args[0]));
        System.out.println("Google stand-in on http://localhost:" + standIn.getPort() + " (" + standIn.addresses.size() + " adresses)");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/maps/api/place/autocomplete/json", exchange -> reply(exchange, autocomplete(query(exchange))));
        server.createContext("/maps/api/place/details/json", exchange -> reply(exchange, details(query(exchange))));
        server.createContext("/maps/api/geocode/json", exchange -> reply(exchange, geocode(query(exchange))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Lower case, without accents and punctuation, split into words. */
    static List<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.FRENCH).replaceAll("[^a-z0-9]+", " ").trim();
        List<String> list = new ArrayList<>();
        for (String word : plain.split(" ")) {
            if (!word.isEmpty() && !"france".equals(word)) {
                list.add(word);
            }
        }
        return list;
    }

    /** @return true when every word typed starts a word of the address */
    private static boolean matches(Address address, List<String> typed) {
        List<String> known = words(address.formatted());
        for (String word : typed) {
            boolean found = false;
            for (String candidate : known) {
                if (candidate.startsWith(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject status(String status) {
        return new JSONObject().put("status", status);
    }

    JSONObject autocomplete(Map<String, String> params) {
        String input = params.get("input");
        if (input == null) {
            return status("INVALID_REQUEST");
        }
        List<String> typed = words(input);
        JSONArray predictions = new JSONArray();
        for (int i = 0; i < addresses.size() && !typed.isEmpty(); i++) {
            Address address = addresses.get(i);
            if (!matches(address, typed)) {
                continue;
            }
            String description = address.formatted();
            JSONArray terms = new JSONArray();
            int offset = 0;
            for (String term : description.split(", ")) {
                terms.put(new JSONObject().put("value", term).put("offset", offset));
                offset += term.length() + 2;
            }
            predictions.put(new JSONObject()
                    .put("place_id", "standin-" + i)
                    .put("description", description)
                    .put("terms", terms)
                    .put("types", new JSONArray().put("street_address").put("geocode"))
                    .put("matched_substrings", new JSONArray().put(new JSONObject().put("offset", 0).put("length", Math.min(input.length(), description.length())))));
        }
        return status(predictions.length() == 0 ? "ZERO_RESULTS" : "OK").put("predictions", predictions);
    }

    private Address byPlaceId(String placeId) {
        if (placeId == null || !placeId.startsWith("standin-")) {
            return null;
        }
        try {
            int index = Integer.parseInt(placeId.substring("standin-".length()));
            return index >= 0 && index < addresses.size() ? addresses.get(index) : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private JSONObject result(Address address, int index) {
        JSONArray components = new JSONArray();
        if (!address.number.isEmpty()) {
            components.put(component(address.number, "street_number"));
        }
        components.put(component(address.street, "route"));
        components.put(component(address.city, "locality", "political"));
        components.put(component(address.zipCode, "postal_code"));
        components.put(new JSONObject().put("long_name", "France").put("short_name", "FR")
                .put("types", new JSONArray().put("country").put("political")));
        JSONObject location = new JSONObject().put("lat", address.lat).put("lng", address.lng);
        return new JSONObject()
                .put("place_id", "standin-" + index)
                .put("name", (address.number.isEmpty() ? "" : address.number + " ") + address.street)
                .put("formatted_address", address.formatted())
                .put("vicinity", address.city)
                .put("address_components", components)
                .put("types", new JSONArray().put("street_address"))
                .put("geometry", new JSONObject().put("location", location)
                        .put("location_type", "ROOFTOP")
                        .put("viewport", new JSONObject().put("northeast", location).put("southwest", location)));
    }

    private static JSONObject component(String name, String... types) {
        JSONArray array = new JSONArray();
        for (String type : types) {
            array.put(type);
        }
        return new JSONObject().put("long_name", name).put("short_name", name).put("types", array);
    }

    JSONObject details(Map<String, String> params) {
        String placeId = params.containsKey("placeid") ? params.get("placeid") : params.get("place_id");
        Address address = byPlaceId(placeId);
        if (address == null) {
            return status(placeId == null ? "INVALID_REQUEST" : "NOT_FOUND");
        }
        return status("OK").put("result", result(address, addresses.indexOf(address)));
    }

    JSONObject geocode(Map<String, String> params) {
        String text = params.get("address");
        if (text == null) {
            return status("INVALID_REQUEST").put("results", new JSONArray());
        }
        List<String> typed = words(text);
        JSONArray results = new JSONArray();
        for (int i = 0; i < addresses.size() && !typed.isEmpty(); i++) {
            if (matches(addresses.get(i), typed)) {
                results.put(result(addresses.get(i), i));
            }
        }
        return status(results.length() == 0 ? "ZERO_RESULTS" : "OK").put("results", results);
    }
}
