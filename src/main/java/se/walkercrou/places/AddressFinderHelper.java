package se.walkercrou.places;

import com.google.maps.model.LatLng;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds the position of the restaurant from its address (Google geocoding, on the address that
 * GoogleServices is configured with).
 */
public class AddressFinderHelper {

    private AddressFinderHelper() {
    }

    /**
     * Geocodes the address of the restaurant; when found, its position becomes AppLocal.lat / AppLocal.lon.
     *
     * @param address the address of the restaurant
     * @return its position, null when the address is empty, unknown, or the service can't be reached
     */
    public static LatLng localizationAddressResto(String address) {
        if (address == null || address.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject json = GoogleServices.call("/maps/api/geocode/json", "address", address.trim(), "language", "fr");
            JSONArray results = json.optJSONArray("results");
            if (!"OK".equals(json.optString("status")) || results == null || results.length() == 0) {
                return null;
            }
            JSONObject geometry = results.getJSONObject(0).optJSONObject("geometry");
            if (geometry == null || geometry.optJSONObject("location") == null) {
                return null;
            }
            JSONObject location = geometry.getJSONObject("location");
            LatLng latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
            AppLocal.lat = String.valueOf(latLng.lat);
            AppLocal.lon = String.valueOf(latLng.lng);
            return latLng;
        } catch (IOException | RuntimeException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
