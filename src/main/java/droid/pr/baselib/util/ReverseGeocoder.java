/*
 * reverseGeocode asks the platform Geocoder for one address. The web lookup runs only when
 * Emulators.isEmulator() is true and the Geocoder either returned nothing or threw IOException.
 * reverseGeocodeWeb fetches JSON over HTTP, joins it into one string and maps a placemark onto an
 * Address. I/O and JSON failures are logged: the platform path then yields null, and the web path
 * an empty list.
 */
package droid.pr.baselib.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves the given location to street address, falling back to the Google Maps
 * web service under emulation.
 */
public final class ReverseGeocoder {

    public static List<Address> reverseGeocode(Context context,
            final double latitude, final double longitude) {
        Geocoder coder = new Geocoder(context, Locale.getDefault());
        // Stays null when the Geocoder throws on a non-emulated device, so callers must handle
        // null as well as an empty list.
        List<Address> retMe = null;
        try {
            retMe = coder.getFromLocation(latitude, longitude, 1);
            // Off the emulator, a null or empty Geocoder result is returned as it is.
            if ((retMe == null || retMe.size() == 0) && Emulators.isEmulator()) {
                retMe = reverseGeocodeWeb(latitude, longitude);
            }
        } catch (IOException e) {
            Log.i(TAG, "build:" + Build.PRODUCT);
            if (Emulators.isEmulator()) {
                Log.i(TAG, "Geocoder doesn't work under emulation.");
                retMe = reverseGeocodeWeb(latitude, longitude);
            } else {
                e.printStackTrace();
            }
        }
        return retMe;
    }

    private static List<Address> reverseGeocodeWeb(final double latitude, final double longitude) {
        // Coordinates use Double's default string form; latitude 53.55 and longitude 9.99 give
        // q=53.55,9.99.
        String url = "http://maps.google.com/maps/geo?q=" + latitude + "," + longitude
                     + "&output=json&sensor=false";
        Log.d(TAG, url);
        HttpGet get = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        HttpResponse httpResponse;
        // Starts empty, so a failed request leaves an empty string; the JSON parse below rejects
        // it and an empty list is returned.
        String response = "";
        try {
            httpResponse = client.execute(get);
            HttpEntity entity = httpResponse.getEntity();
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the response stream and frees the connection, also after a failed read.
            client.getConnectionManager().shutdown();
        }
        JSONObject json;
        JSONArray placemarks;
        List<Address> result = new ArrayList<Address>();
        // if the JSON object cannot be retrieved (malformed etc.), return an empty result
        try {
            json = new JSONObject(response);
            // get the placemarks (name components)
            placemarks = json.getJSONArray("Placemark");
        } catch (JSONException e) {
            return result;
        }
        Log.d(TAG, placemarks.length() + " result(s)");
        // RESULT_LIMIT is 0 and the test is <=, so only index 0 is read. With 3 placemarks, i=0
        // runs and i=1 ends the loop.
        for (int i = 0; i < placemarks.length() && i <= RESULT_LIMIT; i++) {
            // A fresh Address is made for each placemark and is added only if every lookup in that
            // placemark succeeds.
            Address address = new Address(Locale.getDefault());
            try {
                JSONObject placemark = placemarks.getJSONObject(i);
                // parse the formatted address name (e.g "Hamburg, Germany")
                String addressName = placemark.getString("address");
                // Keeps only the text before the first comma, so "Street 1, City" becomes "Street
                // 1".
                if (addressName.contains(",")) {
                    final String[] names = addressName.split(",");
                    addressName = names[0];
                }
                // pass on the addressline
                address.setAddressLine(0, addressName);

                // walk down the address details; each level is looked up in the deepest one found so far
                JSONObject node = placemark;
                if (node.has("AddressDetails")) {
                    // AddressDetails must hold a Country object. If it does not, getJSONObject
                    // throws and this placemark is skipped.
                    JSONObject country = node.getJSONObject("AddressDetails").getJSONObject("Country");
                    node = country;
                    address.setCountryName(country.getString("CountryName"));
                    address.setCountryCode(country.getString("CountryNameCode"));
                }

                // Looked up in Country when AddressDetails was present, otherwise in the placemark
                // itself.
                if (node.has("AdministrativeArea")) {
                    JSONObject adminArea = node.getJSONObject("AdministrativeArea");
                    node = adminArea;
                    address.setAdminArea(adminArea.getString("AdministrativeAreaName"));
                }

                // Looked up in the deepest level found so far. A missing level is skipped and the
                // next level is searched one step higher.
                if (node.has("SubAdministrativeArea")) {
                    JSONObject subAdminArea =
                        node.getJSONObject("SubAdministrativeArea");
                    node = subAdminArea;
                    address.setSubAdminArea(
                        subAdminArea.getString("SubAdministrativeAreaName"));
                }

                if (node.has("Locality")) {
                    JSONObject locality = node.getJSONObject("Locality");
                    node = locality;
                    address.setLocality(locality.getString("LocalityName"));
                }

                // PostalCode and Thoroughfare do not move node, so both are read from the same
                // deepest level reached above.
                if (node.has("PostalCode")) {
                    JSONObject postalCode = node.getJSONObject("PostalCode");
                    address.setPostalCode(postalCode.getString("PostalCodeNumber"));
                }

                if (node.has("Thoroughfare")) {
                    JSONObject thoroughfare = node.getJSONObject("Thoroughfare");
                    address.setThoroughfare(thoroughfare.getString("ThoroughfareName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing required name drops only this placemark, and the loop goes on to the
                // next index.
                continue;
            }
            result.add(address);
        }
        return result;
    }

    /**
     * Together with the <= test in the loop, this allows exactly one placemark, the one at index
     * 0.
     */
    private static final int RESULT_LIMIT = 0;

    private static final String TAG = "ReverseGeocodingHelper";
}
