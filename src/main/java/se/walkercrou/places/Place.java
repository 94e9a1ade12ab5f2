package se.walkercrou.places;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import se.walkercrou.places.exception.GooglePlacesException;

/**
 * A place of the Google Places service, in the form this project uses it.
 * <p>
 * This project keeps its own Place in the package of the google-places library (it takes the place of the
 * library's class on the classpath): the delivery screens create an empty place ({@code new Place()}) and read
 * the parts of an address (street number, route, zip code) that the library's class does not give. The members
 * that the library itself calls (parseDetails and the setters used by GooglePlaces and Prediction) keep their
 * signatures.
 */
public class Place {

    private final List<String> types = new ArrayList<>();
    private final List<AddressComponent> addressComponents = new ArrayList<>();
    private GooglePlaces client;
    private String placeId;
    private double lat = -1;
    private double lng = -1;
    private JSONObject json;
    private String iconUrl;
    private String name;
    private String addr;
    private String vicinity;
    private double rating = -1;
    private Status status = Status.NONE;
    private Price price = Price.NONE;

    public Place() {
    }

    /**
     * Reads the answer of the "details" call of the Places service.
     *
     * @param client the client that made the call
     * @param rawJson the answer
     * @return the place
     */
    public static Place parseDetails(GooglePlaces client, String rawJson) {
        JSONObject json = new JSONObject(rawJson);
        String statusCode = json.optString("status", "OK");
        if (!"OK".equals(statusCode)) {
            throw GooglePlacesException.parse(statusCode, json.optString("error_message", null));
        }
        JSONObject result = json.getJSONObject("result");

        Place place = new Place();
        place.setClient(client);
        place.setJson(result);
        place.setPlaceId(result.optString("place_id", null));
        place.setName(result.optString("name", null));
        place.setAddress(result.optString("formatted_address", null));
        place.setVicinity(result.optString("vicinity", null));
        place.setIconUrl(result.optString("icon", null));
        place.setRating(result.optDouble("rating", -1));
        JSONObject geometry = result.optJSONObject("geometry");
        if (geometry != null && geometry.optJSONObject("location") != null) {
            JSONObject location = geometry.getJSONObject("location");
            place.setLatitude(location.getDouble("lat"));
            place.setLongitude(location.getDouble("lng"));
        }
        JSONArray jsonTypes = result.optJSONArray("types");
        if (jsonTypes != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonTypes.length(); i++) {
                list.add(jsonTypes.getString(i));
            }
            place.addTypes(list);
        }
        JSONArray components = result.optJSONArray("address_components");
        if (components != null) {
            List<AddressComponent> list = new ArrayList<>();
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                AddressComponent addressComponent = new AddressComponent()
                        .setLongName(component.optString("long_name", ""))
                        .setShortName(component.optString("short_name", ""));
                JSONArray componentTypes = component.optJSONArray("types");
                if (componentTypes != null) {
                    for (int j = 0; j < componentTypes.length(); j++) {
                        addressComponent.addType(componentTypes.getString(j));
                    }
                }
                list.add(addressComponent);
            }
            place.addAddressComponents(list);
        }
        return place;
    }

    /**
     * @param type a type of address component (street_number, route, postal_code, locality...)
     * @return the long name of the first component of that type, "" when the place has none
     */
    private String component(String type) {
        for (AddressComponent component : addressComponents) {
            if (component.getTypes().contains(type)) {
                return component.getLongName() == null ? "" : component.getLongName();
            }
        }
        return "";
    }

    /** @return the zip code of the address, "" when unknown */
    public String getZipCode() {
        return component("postal_code");
    }

    /** @return the street number of the address, "" when unknown */
    public String getStreet() {
        return component("street_number");
    }

    /** @return the street (route) of the address, "" when unknown */
    public String getRoute() {
        return component("route");
    }

    public GooglePlaces getClient() {
        return client;
    }

    protected Place setClient(GooglePlaces client) {
        this.client = client;
        return this;
    }

    public String getPlaceId() {
        return placeId;
    }

    protected Place setPlaceId(String placeId) {
        this.placeId = placeId;
        return this;
    }

    public double getLatitude() {
        return lat;
    }

    protected Place setLatitude(double lat) {
        this.lat = lat;
        return this;
    }

    public double getLongitude() {
        return lng;
    }

    protected Place setLongitude(double lng) {
        this.lng = lng;
        return this;
    }

    public String getVicinity() {
        return vicinity;
    }

    protected Place setVicinity(String vicinity) {
        this.vicinity = vicinity;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    protected Place setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getName() {
        return name;
    }

    protected Place setName(String name) {
        this.name = name;
        return this;
    }

    public String getAddress() {
        return addr;
    }

    protected Place setAddress(String addr) {
        this.addr = addr;
        return this;
    }

    protected Place addAddressComponents(Collection<AddressComponent> components) {
        addressComponents.addAll(components);
        return this;
    }

    public List<AddressComponent> getAddressComponents() {
        return Collections.unmodifiableList(addressComponents);
    }

    protected Place addTypes(Collection<String> types) {
        this.types.addAll(types);
        return this;
    }

    public List<String> getTypes() {
        return Collections.unmodifiableList(types);
    }

    public double getRating() {
        return rating;
    }

    protected Place setRating(double rating) {
        this.rating = rating;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    protected Place setStatus(Status status) {
        this.status = status;
        return this;
    }

    public Price getPrice() {
        return price;
    }

    protected Place setPrice(Price price) {
        this.price = price;
        return this;
    }

    public JSONObject getJson() {
        return json;
    }

    protected Place setJson(JSONObject json) {
        this.json = json;
        return this;
    }

    @Override
    public String toString() {
        return addr != null ? addr : (name != null ? name : "");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Place && placeId != null && placeId.equals(((Place) obj).placeId);
    }

    @Override
    public int hashCode() {
        return placeId == null ? 0 : placeId.hashCode();
    }
}
