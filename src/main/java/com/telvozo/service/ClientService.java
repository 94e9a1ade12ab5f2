/*
 * Sends the customer details held in a MarqueNFC record to a remote REST endpoint.
 * synchronizeClientInfos builds a Client from the license ids and the record's fields, copies
 * those fields into a map under the keys the server expects, and wraps the map with app name,
 * software version and a daily code. postToServer then posts that JSON with OkHttp.
 */
package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.Client;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientService {

    private static final String API_URL = "https://api-version.example";
    private static final String URL_CLIENT = API_URL+"/clients";

    /**
     * Sunchronise les details du client déjà enregistré dans marqueNFC avec le serveur on utilisant webservice REST
     * @param marque
     * @throws JSONException
     */
    public void synchronizeClientInfos(MarqueNFC marque) throws JSONException {
        JSONObject json = new JSONObject();
        // License and activation ids become strings by concatenation with an empty string, and the
        // address joins line one, city and country with single spaces.
        Client client = new Client(
                AppLocal.licenseText.getLicenseID()+"",
                AppLocal.licenseText.getActivationID()+"",
                marque.getCompany(),
                marque.getAdresse1()+" "+marque.getCity()+" "+marque.getCountry(),
                marque.getEmail(),
                marque.getTel(),
                marque.getSiret(),
                new Date(),
                marque.getIntraTVA(),
                marque.getZipCode()
        );
        // The creation date passed to Client is not copied into the map, so it is not part of the
        // posted JSON.
        Map<String, Object> clientMap = new HashMap<>();
        clientMap.put("licenceId", client.getLicenceId());
        clientMap.put("activationId", client.getActivationId());
        clientMap.put("company", client.getCompany());
        clientMap.put("adresse", client.getAdresse());
        clientMap.put("email", client.getEmail());
        clientMap.put("tel", client.getTel());
        clientMap.put("siret", client.getSiret());
        clientMap.put("tvaIntra", client.getTvaIntra());
        clientMap.put("zipCode", client.getZipCode());
        json.put("client", clientMap);
        json.put("appName", "Procaisse");
        json.put("soft", "5.0.01");
        json.put("code", AppVarUtils.generatorDailyCode());
        // The JSON is serialized with an indent of one space per level before it is posted.
        postToServer(json.toString(1));
    }

    /**
     * Envoyer les données JSON vers l'adresse URL_CLIENT
     * @param JSON_DATA
     * @throws JSONException
     */
    private JSONObject postToServer(String JSON_DATA) throws JSONException {
        // A new OkHttpClient is created on each call; nothing is shared between synchronizations.
        OkHttpClient client = new OkHttpClient();

        JSONObject jsn = null;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON_DATA);
        Request request = new Request.Builder()
                .url(URL_CLIENT)
                .post(requestBody)
                .build();
        // Try-with-resources closes the response body. Network failures are logged rather than
        // thrown, so the caller carries on without an error.
        try (Response response = client.newCall(request).execute()) {
            response.code();
        } catch (IOException ex) {
            LogToFile.log("sever", null, ex);
        }
        return jsn;
    }
}
