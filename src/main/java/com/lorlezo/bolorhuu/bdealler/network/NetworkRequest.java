/*
 * A Volley Request that collects parameters through addParameter and places them by method. For
 * GET they go into the URL's query string; for other methods getParams returns them, and Volley
 * form-encodes them into the body. Headers come from the constructor. When a reply arrives, its
 * bytes are decoded as UTF-8 and wrapped in a NetworkResponse, which deliverResponse hands to the
 * listener.
 */
package com.lorlezo.bolorhuu.bdealler.network;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Volley request whose parameters go into the query string for GET and into the form body
 * otherwise. The body is delivered as a NetworkResponse: parsed JSON when it is JSON, else text.
 */
public class NetworkRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;
    private final Map<String, String> headers;
    /**
     * A LinkedHashMap keeps the order in which parameters were added, so the query string and the
     * body list them in that order. Adding an existing key replaces its value but keeps its first
     * position.
     */
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public NetworkRequest(int method, String url, Map<String, String> headers,
                          Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    /**
     * A null value is left out of the request.
     */
    public void addParameter(String key, String value) {
        if (value != null) {
            parameters.put(key, value);
        }
    }

    @Override
    public String getUrl() {
        // Non-GET requests, and GET requests without parameters, use the URL unchanged.
        if (getMethod() != Method.GET || parameters.isEmpty()) {
            return super.getUrl();
        }
        // The builder keeps any query the URL already has and encodes each key and value. For
        // example, parameters a=1 and b="x y" add ?a=1&b=x%20y.
        Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Map<String, String> getParams() {
        // Returning null for GET keeps Volley from building a body, because those parameters
        // already went into the URL.
        return getMethod() == Method.GET ? null : parameters;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley copies these headers onto the connection, so a request built without headers gets
        // an empty map instead of null.
        return headers != null ? headers : new HashMap<String, String>();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // Trimming removes leading whitespace, so JSON preceded by spaces or newlines is still
        // recognised by its first character.
        String body = new String(response.data, StandardCharsets.UTF_8).trim();
        NetworkResponse networkResponse = new NetworkResponse();
        // Only the first character picks the parser. A body that starts like JSON but fails to
        // parse falls back to the trimmed text, so listeners have to check the result's type
        // rather than expect an error.
        try {
            if (body.startsWith("{")) {
                networkResponse.setResult(new JSONObject(body));
            } else if (body.startsWith("[")) {
                networkResponse.setResult(new JSONArray(body));
            } else {
                networkResponse.setResult(body);
            }
        } catch (JSONException e) {
            networkResponse.setResult(body);
        }
        // Always reported as a success, so a parse problem only shows up as a String result; the
        // cache entry comes from the reply's headers.
        return Response.success(networkResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
