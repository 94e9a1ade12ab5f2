package se.walkercrou.places;

import com.google.maps.model.EncodedPolyline;
import com.google.maps.model.LatLng;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.ticket.Point;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

import se.walkercrou.places.exception.NoResultsFoundException;

/**
 * The Google services of the delivery screens: predictions of addresses while typing (Places autocomplete, then
 * the details of the chosen place), the driving time and the route from the restaurant to a customer.
 * <p>
 * The address of Google's servers is a setting ({@value #URL_SETTING}, Google's address by default) so that
 * a replacement can answer in their place; the key is the setting {@value #KEY_SETTING}.
 */
public class GoogleServices {

    /** Setting: base address of Google's map services. */
    public static final String URL_SETTING = "google.api.url";
    /** Setting: key of the Google account. */
    public static final String KEY_SETTING = "google.api.key";
    /** Today's address of Google's map services. */
    public static final String DEFAULT_URL = "https://maps.googleapis.com";

    /** The address that the google-places library calls. */
    private static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/";
    private static final Duration TIMEOUT = Duration.ofSeconds(10);
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    private static String baseUrl = DEFAULT_URL;
    private static String apiKey = "";

    private final GooglePlaces places;

    public GoogleServices() {
        places = new GooglePlaces(getApiKey(), new BaseUrlRequestHandler(getBaseUrl()));
    }

    /**
     * Reads the address and the key of Google's services from the settings of the application.
     *
     * @param props the settings
     */
    public static synchronized void configure(AppProperties props) {
        if (props == null) {
            return;
        }
        String url = props.getProperty(URL_SETTING);
        baseUrl = url == null || url.trim().isEmpty() ? DEFAULT_URL : url.trim();
        String key = props.getProperty(KEY_SETTING);
        apiKey = key == null ? "" : key.trim();
    }

    /** @return the base address of Google's services, without a trailing slash */
    public static synchronized String getBaseUrl() {
        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /** @return the key of the Google account ("" when none is set) */
    public static synchronized String getApiKey() {
        return apiKey;
    }

    /**
     * Calls a web service of Google's maps (on the configured address) and reads its JSON answer.
     *
     * @param path the path of the service, e.g. /maps/api/geocode/json
     * @param params the parameters of the call, in pairs name, value
     * @return the answer
     */
    static JSONObject call(String path, String... params) throws IOException, InterruptedException {
        StringBuilder url = new StringBuilder(getBaseUrl()).append(path).append('?');
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.append(URLEncoder.encode(params[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        url.append("key=").append(URLEncoder.encode(getApiKey(), StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create(url.toString())).timeout(TIMEOUT).GET().build();
        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (response.statusCode() != 200) {
            throw new IOException("HTTP " + response.statusCode() + " : " + getBaseUrl() + path);
        }
        return new JSONObject(response.body());
    }

    private static String latLng(double lat, double lng) {
        return lat + "," + lng;
    }

    /**
     * @param input what was typed of the address
     * @return the addresses that Google predicts for it, empty when there is none or the service can't be reached
     */
    public List<Prediction> getPlacePredictions(String input) {
        if (input == null || input.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return places.getPlacePredictions(input.trim(), Param.name("language").value("fr"));
        } catch (RuntimeException ex) {
            // no address found is an answer, not an error
            if (!(ex instanceof NoResultsFoundException) && !(ex.getCause() instanceof NoResultsFoundException)) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            return new ArrayList<>();
        }
    }

    /**
     * @return the driving time between two points as Google writes it (e.g. "12 min"), "" when unknown
     */
    public String duration(double latOrigin, double lonOrigin, double latDestination, double lonDestination) {
        try {
            JSONObject json = call("/maps/api/distancematrix/json",
                    "origins", latLng(latOrigin, lonOrigin),
                    "destinations", latLng(latDestination, lonDestination),
                    "language", "fr");
            JSONArray rows = json.optJSONArray("rows");
            if ("OK".equals(json.optString("status")) && rows != null && rows.length() > 0) {
                JSONArray elements = rows.getJSONObject(0).optJSONArray("elements");
                if (elements != null && elements.length() > 0) {
                    JSONObject element = elements.getJSONObject(0);
                    if ("OK".equals(element.optString("status")) && element.optJSONObject("duration") != null) {
                        return element.getJSONObject("duration").optString("text", "");
                    }
                }
            }
        } catch (IOException | RuntimeException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return "";
    }

    /**
     * @return the points of the driving route from the origin to the destination, null when unknown
     */
    public List<Point> getDirectionLatLon(double latOrigin, double lonOrigin, double latDestination, double lonDestination) {
        try {
            JSONObject json = call("/maps/api/directions/json",
                    "origin", latLng(latOrigin, lonOrigin),
                    "destination", latLng(latDestination, lonDestination));
            JSONArray routes = json.optJSONArray("routes");
            if (!"OK".equals(json.optString("status")) || routes == null || routes.length() == 0
                    || routes.getJSONObject(0).optJSONObject("overview_polyline") == null) {
                return null;
            }
            String encoded = routes.getJSONObject(0).getJSONObject("overview_polyline").optString("points", "");
            List<Point> points = new ArrayList<>();
            for (LatLng latLng : new EncodedPolyline(encoded).decodePath()) {
                points.add(new Point(latLng.lat, latLng.lng));
            }
            return points.isEmpty() ? null : points;
        } catch (IOException | RuntimeException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Sends the calls of the google-places library to the configured address instead of Google's.
     */
    static class BaseUrlRequestHandler implements RequestHandler {

        private final DefaultRequestHandler handler = new DefaultRequestHandler();
        private final String placesUrl;

        BaseUrlRequestHandler(String baseUrl) {
            this.placesUrl = baseUrl + "/maps/api/place/";
        }

        String rewrite(String uri) {
            return uri.startsWith(PLACES_URL) ? placesUrl + uri.substring(PLACES_URL.length()) : uri;
        }

        @Override
        public String getCharacterEncoding() {
            return handler.getCharacterEncoding();
        }

        @Override
        public void setCharacterEncoding(String encoding) {
            handler.setCharacterEncoding(encoding);
        }

        @Override
        public InputStream getInputStream(String uri) throws IOException {
            return handler.getInputStream(rewrite(uri));
        }

        @Override
        public String get(String uri) throws IOException {
            return handler.get(rewrite(uri));
        }

        @Override
        public String post(HttpPost data) throws IOException {
            data.setURI(java.net.URI.create(rewrite(data.getURI().toString())));
            return handler.post(data);
        }
    }
}
