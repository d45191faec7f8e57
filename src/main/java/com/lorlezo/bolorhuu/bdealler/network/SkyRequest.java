/*
 * Wraps the app's HTTP calls on top of Volley and reports each outcome through the callback
 * interface SkyRequestEvent. Each public endpoint method follows the same steps. It builds a URL
 * from string resources, registers a success listener that casts the result to a JSONArray or
 * JSONObject and maps it into models with JSONParse, and registers an error listener. It then
 * configures a NetworkRequest and enqueues it on the MySingleton queue. Static state (queue, base
 * URLs, context) is set once by init; endpoint methods fill baseURL themselves if init has not
 * run. The private helpers read the static queue and static context, so init must come first for
 * them.
 */
package com.lorlezo.bolorhuu.bdealler.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorlezo.bolorhuu.bdealler.Parser.JSONParsable;
import com.lorlezo.bolorhuu.bdealler.Parser.JSONParse;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.cache.MySingleton;
import com.lorlezo.bolorhuu.bdealler.model.Aimag;
import com.lorlezo.bolorhuu.bdealler.model.DebtHistoryListModel;
import com.lorlezo.bolorhuu.bdealler.model.DebtListModel;
import com.lorlezo.bolorhuu.bdealler.model.EbarimtName;
import com.lorlezo.bolorhuu.bdealler.model.Khoroo;
import com.lorlezo.bolorhuu.bdealler.model.Market;
import com.lorlezo.bolorhuu.bdealler.model.NewContractor;
import com.lorlezo.bolorhuu.bdealler.model.Sum;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so there is one shared queue, context and URL pair per process; nothing
 * here is per-caller or per-request state.
 */
public class SkyRequest {

    /**
     * Created only by init and non-null from then on; only sendRequest adds to it, while the
     * public endpoint methods enqueue on MySingleton's queue instead.
     */
    private static RequestQueue requestQueue;
    /**
     * Prefix for every endpoint path except the ebarimt call; set by init, or filled in by the
     * first endpoint method that finds it null.
     */
    private static String baseURL;
    /**
     * Read by sendRequest for the connectivity check and cache lookup, and by getAppVersion for
     * the package manager; it stays null until init or setContext runs.
     */
    private static Context context;
    /**
     * Used verbatim as the full request URL by getEbarimtName, with no baseURL prefix.
     */
    private static String ebarimturl;

    /**
     * Returns whatever init or setContext stored last, or null if neither has run.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Replaces only the stored context; the queue and both URLs keep the values init gave them.
     */
    public static void setContext(Context context) {
        SkyRequest.context = context;
    }

    /**
     * Runs once: after the queue exists, later calls return at once, so a second call does not
     * replace the context or reload the URLs.
     */
    public static void init(Context ctx) {
        if (requestQueue == null) {

            // Both URLs come from string resources, so they can differ per build variant or locale
            // resource set without code changes.
            baseURL =  ctx.getResources().getString(R.string.baseURL);
            ebarimturl =  ctx.getResources().getString(R.string.ebarimturl);
            context = ctx;

            // Volley.newRequestQueue already starts the queue, and RequestQueue.start stops and
            // relaunches its dispatchers, so the queue is still running after the next line.
            requestQueue = Volley.newRequestQueue(ctx);

            requestQueue.start();

        }
    }

    /**
     * Stops the dispatchers but leaves requestQueue non-null, so a later init call skips setup and
     * does not build a new queue.
     */
    public static void dispose() {
        if (requestQueue != null)
            requestQueue.stop();
    }


    // api endpoint methods

    public static void getAimag(
            final SkyRequestEvent<List<Aimag>> event,
            Context context,
            String type,
            String parentId
    ) {

        // Lazy fill so this method works even when init was never called; it uses the context
        // argument, not the static one.
        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        // getAimag, getSum, getKhoroo and getMarket all hit this same dictionary path and differ
        // only in the type and parentId parameters and in the model used per element.
        String url = baseURL + context.getResources().getString(R.string.dictionyList);
        // Raw listener type. A non-array result makes the cast below throw ClassCastException,
        // which the catch turns into a parse error.
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONArray resultObject = (JSONArray) response.getResult();

                    JSONParse jsonParse = new JSONParse();
                    List<Aimag> aimaglist = new ArrayList<Aimag>();

                    // Elements are converted in server order. One element that is not an object,
                    // or that the converter rejects, aborts the whole list and no partial list is
                    // delivered.
                    for(int i= 0; i<resultObject.length();i++){
                        JSONObject object = resultObject.getJSONObject(i);
                        Aimag model = jsonParse.convertJsonToAimag(object);
                        aimaglist.add(model);
                    }


                    // An empty array still counts as success and delivers an empty list, not an
                    // error.
                    event.onSuccess(aimaglist);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Logs to standard output only; the caller receives the generic parse error,
                    // not this message.
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        // Every Volley failure (timeout, HTTP error status, no connection) becomes the same parse
        // error; the VolleyError detail is only printed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the callback's onError itself throws, the catch calls onError a second time
                // with another parse error.
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        // GET on the shared dictionary URL; the query values are attached further down via
        // addParameter.
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, errorListener);
        // 75 * 1000 = 75000 ms timeout with 0 retries, so Volley makes exactly one attempt and the
        // backoff multiplier never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are not written to Volley's cache, so the offline fallback in sendRequest
        // finds nothing stored by this call.
        request.setShouldCache(false);
        request.addParameter("type", type);
        request.addParameter("parentId", parentId);

        // Returns right away; the listeners above run later when Volley delivers the response or
        // error.
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Same flow as getAimag on the same dictionary URL; only the per-element conversion differs
     * (convertJsonToSum), with type and parentId selecting the rows.
     */
    public static void getSum(
            final SkyRequestEvent<List<Sum>> event,
            Context context,
            String type,
            String parentId
    ) {
        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        String url = baseURL + context.getResources().getString(R.string.dictionyList);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONArray resultObject = (JSONArray) response.getResult();

                    // Prints the whole array before parsing, so large lists produce long log lines
                    // on every call.
                    System.out.println("resultObject sum ?????" + resultObject);
                    JSONParse jsonParse = new JSONParse();
                    List<Sum> sumlist = new ArrayList<Sum>();

                    // Same rule as the other list parsers: one bad element fails the whole call
                    // with a parse error.
                    for(int i= 0; i<resultObject.length();i++){
                        JSONObject object = resultObject.getJSONObject(i);
                        Sum model = jsonParse.convertJsonToSum(object);
                        sumlist.add(model);
                    }


                    event.onSuccess(sumlist);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        request.addParameter("type", type);
        request.addParameter("parentId", parentId);

        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Same flow as getAimag on the dictionary URL; each element is converted with
     * convertJsonToKhoroo, and parentId narrows the rows the server returns.
     */
    public static void getKhoroo(
            final SkyRequestEvent<List<Khoroo>> event,
            Context context,
            String type,
            String parentId
    ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        String url = baseURL + context.getResources().getString(R.string.dictionyList);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONArray resultObject = (JSONArray) response.getResult();

                    JSONParse jsonParse = new JSONParse();
                    List<Khoroo> khoroolist = new ArrayList<Khoroo>();

                    for(int i= 0; i<resultObject.length();i++){
                        JSONObject object = resultObject.getJSONObject(i);
                        Khoroo model = jsonParse.convertJsonToKhoroo(object);
                        khoroolist.add(model);
                    }

                    // Delivers an empty list when the server returns an empty array.
                    event.onSuccess(khoroolist);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        request.addParameter("type", type);
        request.addParameter("parentId", parentId);

        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Takes no filter arguments; the type parameter is fixed below and parentId is not sent at
     * all.
     */
    public static void getMarket(
            final SkyRequestEvent<List<Market>> event,
            Context context
    ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        String url = baseURL + context.getResources().getString(R.string.dictionyList);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONArray resultObject = (JSONArray) response.getResult();

                    JSONParse jsonParse = new JSONParse();
                    List<Market> marketlist = new ArrayList<Market>();

                    for(int i= 0; i<resultObject.length();i++){
                        JSONObject object = resultObject.getJSONObject(i);
                        Market model = jsonParse.convertJsonToMarket(object);
                        marketlist.add(model);
                    }

                    event.onSuccess(marketlist);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        // Unlike the three calls above, only one query parameter is attached to this request.
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // This fixed literal is the only value that makes the shared dictionary endpoint return
        // markets here; callers cannot change it.
        request.addParameter("type", "5");

        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Sends a registration form as a POST to createURL and delivers the NewContractor model that
     * JSONParse builds from the reply.
     */
    public static void getSignUp(
            final SkyRequestEvent<NewContractor> event,
            Context context,
            String code,
            String userId,
            String photo,
            String name,
            String mobile,
            String register,
            int duty,
            String aimagId,
            String sumId,
            String khorooId,
            int isBarimt,
            String operations,
            String competitors,
            String description
    ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        // Uses the createURL resource path, not the dictionary path shared by the list lookups.
        String url = baseURL + context.getResources().getString(R.string.createURL);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("???? result" + response);
                try {
                    // A String result is treated as a failure. The early return keeps the
                    // JSONObject cast below from throwing on it.
                    if (response.getResult() instanceof String){
                        System.out.println("???? result" + response.getResult());
                        event.onError(
                                SkyRequestError.parseError()
                        );
                        return;
                    }
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("???? resultObject" + resultObject);

                    // isNull is true both for a missing key and for JSON null. In that case the
                    // else branch calls getInt("success"), which throws, so the call ends in the
                    // catch with a parse error.
                    if(!resultObject.isNull("success")) {

                        // getInt also accepts numeric strings, so both 1 and "1" succeed. Any
                        // other value, for example 0, becomes the error code with the server's
                        // message.
                        if(resultObject.getInt("success")==1) {
                            JSONParse jsonParse = new JSONParse();
                            // The whole reply object, not a nested field, is handed to the
                            // converter.
                            NewContractor model = jsonParse.convertJsonToSuccess(resultObject);
                            event.onSuccess(model);
                        } else {
                            // If "message" is missing, getString throws and the catch reports a
                            // parse error instead of this error.
                            event.onError(new SkyRequestError(resultObject.getInt("success"), resultObject.getString("message"), 3));
                        }
                    } else {
                        //mention error to user
                        event.onError(
                                new SkyRequestError(
                                        resultObject.getInt("success"),
                                        resultObject.getString("message"),
                                        3
                                )
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        // POST, with every form field attached below as a string parameter.
        NetworkRequest request = new NetworkRequest(Request.Method.POST, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // Parameters are passed through unchanged; nothing here checks for empty or null values
        // before sending.
        request.addParameter("code", code);
        request.addParameter("userId", userId);
        request.addParameter("name", name);
        request.addParameter("mobile", mobile);
        request.addParameter("register", register);
        // Integer fields are turned into text by concatenation, for example duty 2 becomes "2".
        request.addParameter("duty", duty+"");
        request.addParameter("photo", photo);
        request.addParameter("aimagId", aimagId);
        request.addParameter("sumId", sumId);
        request.addParameter("khorooId", khorooId);
        // Same conversion: isBarimt 1 is sent as "1".
        request.addParameter("isBarimt", isBarimt+"");
        request.addParameter("operations", operations);
        request.addParameter("competitors", competitors);
        request.addParameter("description", description);

        MySingleton.getInstance(context).addToRequestQueue(request);
        // Printed after enqueueing; it only logs the request's toString and does not affect
        // delivery.
        System.out.println("???? resultObject request" + request);
    }

    /**
     * Looks up a name for a registration number on the separate ebarimt service and delivers the
     * EbarimtName that JSONParse builds from the reply.
     */
    public static void getEbarimtName(
            final SkyRequestEvent<EbarimtName> event,
            Context context,
            String regno
    ) {

        // Lazy fill of the ebarimt URL from the context argument, in case init has not run.
        if(ebarimturl == null)
            ebarimturl = context.getResources().getString(R.string.ebarimturl);
        // The full service URL is used as is; regno is the only parameter.
        String url = ebarimturl;
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("???? result" + response);
                try {
                    // A String result is reported as a parse error and handled no further.
                    if (response.getResult() instanceof String){
                        System.out.println("???? result" + response.getResult());
                        event.onError(
                                SkyRequestError.parseError()
                        );
                        return;
                    }
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("???? resultObject" + resultObject);

                    // Success is decided only by a non-null "name" key, since this service's
                    // replies are not checked for a success flag.
                    if(!resultObject.isNull("name")) {

                            JSONParse jsonParse = new JSONParse();
                            EbarimtName model = jsonParse.convertJsonToEbarimtName(resultObject);
                            event.onSuccess(model);
                    } else {
                        // A reply without a name, or with name set to null, is reported as a parse
                        // error, the same as a malformed reply.
                        event.onError(SkyRequestError.parseError());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // The registration number is sent exactly as the caller passed it.
        request.addParameter("regno", regno);

        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Asks the server for the serials in the range from serialBeg to serialEnd and delivers them
     * as a list of strings.
     */
    public static void getSerials(
            final SkyRequestEvent<List<String>> event,
            Context context,
            String serialBeg,
            String serialEnd

    ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        // Uses the getSerialsUrl resource path under the base URL.
        String url = baseURL + context.getResources().getString(R.string.getSerialsUrl);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("???? result" + response);
                try {
                    if (response.getResult() instanceof String){
                        System.out.println("???? result" + response.getResult());
                        event.onError(
                                SkyRequestError.parseError()
                        );
                        return;
                    }
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("???? resultObject" + resultObject);
                    List<String> serials = new ArrayList<String>();

                    // A missing or null "serials" key goes to the else branch and produces a parse
                    // error.
                    if (!resultObject.isNull("serials")) {

                            // The array is looked up again on each pass. If "serials" is present
                            // but not an array, getJSONArray throws and the catch reports a parse
                            // error.
                            for(int i=0;i<resultObject.getJSONArray("serials").length();i++){
                                // getString turns each element into text, so a numeric serial 123
                                // arrives as "123".
                                serials.add(resultObject.getJSONArray("serials").getString(i));
                            }
                            // An empty "serials" array delivers an empty list as success.
                            event.onSuccess(serials);

                    } else {
                        //mention error to user
                        event.onError(
                                SkyRequestError.parseError()
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        request.addParameter("serialBeg", serialBeg);
        request.addParameter("serialEnd", serialEnd);

        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts a request to getReserveUrl and, on success, delivers the server's message string
     * instead of a model.
     */
    public static void getReverse(
        final SkyRequestEvent<String> event,
        Context context,
        String description,
        String id,
        String branchId,
        int userId

        ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
            // Built from the getReserveUrl resource path under the base URL.
            String url = baseURL + context.getResources().getString(R.string.getReserveUrl);
            Response.Listener listener = new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    System.out.println("???? result" + response);
                    try {
                        // A String result is reported as a parse error before any cast.
                        if (response.getResult() instanceof String){
                            System.out.println("???? resultReverse" + response.getResult());
                            event.onError(
                                    SkyRequestError.parseError()
                            );
                            return;
                        }
                        JSONObject resultObject = (JSONObject) response.getResult();
                        System.out.println("???? resultReverse" + resultObject);

                        // Unlike getSignUp, a missing success key goes straight to the generic
                        // parse error without reading it again.
                        if(!resultObject.isNull("success")) {

                            // success 1 delivers the "message" text. Any other value, for example
                            // 2, becomes a SkyRequestError carrying 2 and the message.
                            if(resultObject.getInt("success")==1) {
                                event.onSuccess(resultObject.getString("message"));
                            }else{
                                event.onError(
                                        new SkyRequestError(
                                                resultObject.getInt("success"),
                                                resultObject.getString("message"),
                                                3
                                        )
                                );
                            }
                        } else {
                            //mention error to user
                            event.onError(
                                    SkyRequestError.parseError()
                            );
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("checkLotteryCode: " + e.getMessage());
                        event.onError(
                                SkyRequestError.parseError()
                        );
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        error.printStackTrace();
                        event.onError(
                                SkyRequestError.parseError()
                        );
                    } catch (Exception e) {
                        event.onError(
                                SkyRequestError.parseError()
                        );
                    }
                }
            };
            // POST with four form parameters.
            NetworkRequest request = new NetworkRequest(Request.Method.POST, url, null, listener, errorListener);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    75 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            request.addParameter("id", id);
            // userId is an int, so it is sent as text, for example 42 becomes "42".
            request.addParameter("userId", userId+"");
            request.addParameter("branchId", branchId);
            request.addParameter("description", description);

        // Logs the request's toString just before it is enqueued.
        System.out.println("request outcome === "+ request);
            MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts the user id to debtListUrl and delivers one DebtListModel per element of the top-level
     * JSON array in the reply.
     */
    public static void getDebtList(
            final SkyRequestEvent<List<DebtListModel>> event,
            Context context,
            int userId
    ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        String url = baseURL + context.getResources().getString(R.string.debtListUrl);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("???? result" + response);
                try {
                    // A String result is reported as a parse error and handled no further.
                    if (response.getResult() instanceof String){
                        System.out.println("???? resultReverse" + response.getResult());
                        event.onError(
                                SkyRequestError.parseError()
                        );
                        return;
                    }
                    // Expects a bare JSON array. A JSON object reply makes this cast throw and
                    // ends in the catch.
                    JSONArray resultObject = (JSONArray) response.getResult();
                    JSONParse jsonParse = new JSONParse();
                    List<DebtListModel> listModelList = new ArrayList<DebtListModel>();
                    System.out.println("???? resultReverse" + resultObject);
                    // A null result passes the String check, since instanceof is false for null,
                    // and casts to null. It lands here and is reported as a parse error.
                    if (resultObject != null) {
                        // Elements are converted in order, and one bad element fails the whole
                        // call.
                        for (int i = 0; i < resultObject.length(); i++) {
                            JSONObject object = resultObject.getJSONObject(i);
                            DebtListModel debtListModel = jsonParse.convertJsonToDebtList(object);
                            listModelList.add(debtListModel);
                        }
                        event.onSuccess(listModelList);
                    } else {
                        //mention error to user
                        event.onError(
                                SkyRequestError.parseError()
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.POST, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // The only parameter is the user id as text, for example 7 becomes "7".
        request.addParameter("userId", userId+"");

        System.out.println("request outcome === "+ request);
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Fetches a page of debt history for one debt within a date range and delivers one
     * DebtHistoryListModel per element of the reply's "history" array.
     */
    public static void getDebtHistoryList(
            final SkyRequestEvent<List<DebtHistoryListModel>> event,
            Context context,
            int userId,
            String debtId,
            int page,
            String dateFrom,
            String dateTo

    ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        // Built from the debthistoryListUrl resource path under the base URL.
        String url = baseURL + context.getResources().getString(R.string.debthistoryListUrl);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("???? result" + response);
                try {
                    if (response.getResult() instanceof String){
                        System.out.println("???? resultReverse" + response.getResult());
                        event.onError(
                                SkyRequestError.parseError()
                        );
                        return;
                    }
                    // Expects an object that wraps the list under "history", not a bare array as
                    // in getDebtList.
                    JSONObject resultObject = (JSONObject) response.getResult();
                    JSONParse jsonParse = new JSONParse();
                    List<DebtHistoryListModel> debtHistoryListModelList = new ArrayList<DebtHistoryListModel>();
                    System.out.println("???? resultReverse" + resultObject);
                    // getJSONArray throws when "history" is missing or not an array, so those
                    // replies end in the catch with a parse error.
                    if (resultObject.getJSONArray("history") != null) {
                        // The array is looked up again on every pass; an empty "history" array
                        // delivers an empty list.
                        for (int i = 0; i < resultObject.getJSONArray("history").length(); i++) {
                            JSONObject object = resultObject.getJSONArray("history").getJSONObject(i);
                            DebtHistoryListModel model = jsonParse.convertJsonToDebtHistoryList(object);
                            debtHistoryListModelList.add(model);
                        }
                        event.onSuccess(debtHistoryListModelList);
                    } else {
                        //mention error to user
                        event.onError(
                                SkyRequestError.parseError()
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.POST, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // These four values are the form parameters sent with the request.
        request.addParameter("debtId", debtId);
        // The page number is sent as text, for example page 3 becomes "3"; the dates are sent as
        // the caller formatted them.
        request.addParameter("page", page+"");
        request.addParameter("dateFrom", dateFrom);
        request.addParameter("dateTo", dateTo);

        System.out.println("request outcome === "+ request);
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Posts a payment to close a debt and delivers the server's message string on success.
     */
    public static void getCloseDebt(
            final SkyRequestEvent<String> event,
            Context context,
            int userId,
            String debtId,
            String paymentValues

    ) {

        if(baseURL == null)
            baseURL = context.getResources().getString(R.string.baseURL);
        // Built from the debtCloseUrl resource path under the base URL.
        String url = baseURL + context.getResources().getString(R.string.debtCloseUrl);
        Response.Listener listener = new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                System.out.println("???? result" + response);
                try {
                    if (response.getResult() instanceof String){
                        System.out.println("???? resultReverse" + response.getResult());
                        event.onError(
                                SkyRequestError.parseError()
                        );
                        return;
                    }
                    JSONObject resultObject = (JSONObject) response.getResult();
                    System.out.println("???? resultReverse" + resultObject);

                    // A missing or null "code" key produces the generic parse error.
                    if(!resultObject.isNull("code")) {

                        // Compared as text, and getString turns a numeric code into its decimal
                        // text, so both 1000 and "1000" count as success.
                        if(resultObject.getString("code").equals("1000")) {
                            event.onSuccess(resultObject.getString("message"));
                        }else{
                            // Other codes, for example "2001", are read back with getInt as 2001.
                            // A code that is not a number, such as "E1", makes getInt throw, which
                            // ends in the catch with a parse error.
                            event.onError(
                                    new SkyRequestError(
                                            resultObject.getInt("code"),
                                            resultObject.getString("message"),
                                            3
                                    )
                            );
                        }
                    } else {
                        //mention error to user
                        event.onError(
                                SkyRequestError.parseError()
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("checkLotteryCode: " + e.getMessage());
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    error.printStackTrace();
                    event.onError(
                            SkyRequestError.parseError()
                    );
                } catch (Exception e) {
                    event.onError(
                            SkyRequestError.parseError()
                    );
                }
            }
        };
        NetworkRequest request = new NetworkRequest(Request.Method.POST, url, null, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                75 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        request.addParameter("debtId", debtId);
        request.addParameter("userId", userId+"");
        // paymentValues is forwarded as one opaque string; any inner structure is up to the caller
        // and the server.
        request.addParameter("paymentValues", paymentValues);

        System.out.println("request outcome === "+ request);
        MySingleton.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Replays a cached body through a normal success listener. The text must parse as a
     * JSONObject, which is wrapped in a NetworkResponse and handed to the listener synchronously
     * on the calling thread.
     */
    private static void parseCachedData(String cachedResp, Response.Listener<NetworkResponse> listener, final SkyRequestEvent event) {
        try {
            // Throws JSONException for text that is not a JSON object, including a cached array,
            // and the catch turns that into a parse error.
            JSONObject cachedJsonObject = new JSONObject(cachedResp);

            NetworkResponse cachedResponse = new NetworkResponse();
            cachedResponse.setResult(cachedJsonObject);

            // The catch below also covers exceptions thrown by this listener, so those end in
            // event.onError with a parse error.
            listener.onResponse(cachedResponse);
        } catch (Exception e) {
            event.onError(
                    SkyRequestError.parseError()
            );
        }
    }

    private static void parseRequestError(SkyRequestError e) {
        int errorCode = e.getErrorCode();

        if (
                errorCode == NetworkErrorCodes.AUTHENTICATION_ERROR.getValue()
                ) {
        }
    }

    /**
     * Returns true only when there is an active network that reports both available and connected;
     * no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first, so the two following calls never run against a missing
        // NetworkInfo.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Wraps responseHandler in a Volley listener, capturing the event, the parser and the array
     * flag for later delivery.
     */
    private static Response.Listener makeListener(final SkyRequestEvent event, final JSONParsable jsonHandler, final boolean isResultArray) {
        return new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                responseHandler(event, response, jsonHandler, isResultArray);
            }
        };
    }

    /**
     * Wraps errorHandler in a Volley error listener for the given event.
     */
    private static Response.ErrorListener makeErrorListener(final SkyRequestEvent event) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorHandler(event, error);
            }
        };
    }

    /**
     * Unpacks an envelope reply. A non-null "result" means success and is parsed by jsonHandler;
     * otherwise "error_code" and "message" describe the failure.
     */
    private static void responseHandler(SkyRequestEvent event, NetworkResponse response, JSONParsable jsonHandler, boolean isResultArray) {
        try {
            // A result that is not a JSONObject makes this cast throw, which is reported as code
            // 903 by the outer catch.
            JSONObject resultObject = (JSONObject) response.getResult();

            // A missing key and JSON null both take the error branch.
            if (!resultObject.isNull("result")) {


                // Without a parser, the raw result is delivered as text by the else branch, so a
                // result of 5 arrives as "5".
                if (jsonHandler != null) {

                    // With the array flag set, the parser overload is chosen by the runtime type
                    // of "result": object, array, or any other scalar delivered as text.
                    if (isResultArray) {
                        try {
                            Object instanceResultJSON = resultObject.get("result");

                            if (instanceResultJSON instanceof JSONObject) {
                                System.out.println("Instance was JSONObject");

                                event.onSuccess(jsonHandler.parse(resultObject.getJSONObject("result")));
                            } else if (instanceResultJSON instanceof JSONArray) {
                                event.onSuccess(jsonHandler.parse(resultObject.getJSONArray("result")));
                                System.out.println("Instance was JSONArray");
                            } else {
                                // For a scalar such as true or 12, jsonHandler is bypassed and the
                                // caller receives the string "true" or "12".
                                event.onSuccess(resultObject.getString("result"));
                                System.out.println("Instance was String");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSONException from the parser is reported as success with a null
                            // result, not as an error, so callers must handle a null value.
                            event.onSuccess(null);
                        }
                    } else {


                        if (resultObject.has("lte_data_usage")) {
                            System.out.println("lte_data_usage is here");

                            Object instanceResultJSON = resultObject.get("lte_data_usage");

                            if (instanceResultJSON instanceof JSONObject) {
                                System.out.println("lte_data_usage was JSONObject");
                                new JSONParse();
                            } else {
                                event.onSuccess(jsonHandler.parse(resultObject.getJSONObject("result")));
                            }
                        } else {
                            // Without the array flag, "result" must be an object. An array here
                            // makes getJSONObject throw, and the outer catch reports it as 903.
                            event.onSuccess(jsonHandler.parse(resultObject.getJSONObject("result")));
                        }
                    }
                } else {
                    event.onSuccess(resultObject.getString("result"));
                }
            } else {
                // has error

                if (resultObject.getInt("error_code") == NetworkErrorCodes.AUTHENTICATION_ERROR.getValue()) {

                    // When error_code equals the authentication value, that code is passed through
                    // unchanged with the server's message.
                    event.onError(
                            new SkyRequestError(
                                    resultObject.getInt("error_code"),
                                    resultObject.getString("message"),
                                    3
                            )
                    );

                } else {
                    // Every other server error code is replaced by 901 while the message is kept.
                    // A reply with no error_code makes getInt throw and is reported as 903.
                    event.onError(
                            new SkyRequestError(
                                    901,
                                    resultObject.getString("message"),
                                    3
                            )
                    );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in unpacking, including a missing "message", becomes 903 with the
            // exception message, which may be null.
            event.onError(
                    new SkyRequestError(
                            903,
                            e.getMessage(),
                            3

                    )
            );
        }
    }

    /**
     * Turns a VolleyError into SkyRequestError 904, using the error's own message when there is
     * one.
     */
    private static void errorHandler(SkyRequestEvent event,VolleyError error) {
        try {
            error.printStackTrace();
            // Both a null and an empty message fall back to the fixed text in the else branch; the
            // comparison ignores case but only matches the empty string.
            if (error.getMessage() != null && !error.getMessage().equalsIgnoreCase(""))
                event.onError(
                        new SkyRequestError(
                                904,
                                error.getMessage(),
                                3
                        )
                );
            else
                event.onError(
                        new SkyRequestError(
                                904,
                                "Дахин оролдоно уу",
                                3
                        )
                );
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only if something above throws, for example the callback's onError. The
            // callback then gets a second onError with code 905.
            event.onError(
                    new SkyRequestError(
                            905,
                            e.getMessage(),
                            3
                    )
            );
        }
    }

    /**
     * Sends a request with a map of form parameters, or, when offline, replays a cached reply for
     * the same URL through the same listener. It relies on init having set the static context and
     * queue.
     */
    private static void sendRequest(final SkyRequestEvent event, String baseURL, HashMap<String,String> parameters, int requestMethod, Response.Listener listener, Response.ErrorListener errorListener) {

        // The baseURL argument shadows the static field and is used whole as the URL, so callers
        // pass a complete endpoint URL.
        String url = baseURL;

        // Uses the static context, so calling this before init or setContext fails with a
        // NullPointerException inside isNetworkAvailable.
        boolean networkAvailable = isNetworkAvailable(context);

        if (networkAvailable) {
            // The listeners are supplied by the caller, typically from makeListener and
            // makeErrorListener.
            NetworkRequest stringRequest = new NetworkRequest(requestMethod, url, null, listener, errorListener);
            stringRequest.setShouldCache(false);

            // Copies every entry; HashMap gives no ordering, and a null map throws here before
            // anything is sent.
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                stringRequest.addParameter(entry.getKey(), entry.getValue());
            }

            // 250 * 1000 = 250000 ms timeout with 0 retries, so one long attempt, unlike the 75 s
            // used by the public methods.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    250 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Goes on the static queue created by init, not on the MySingleton queue that the
            // public methods use.
            requestQueue.add(stringRequest);
        }
        else {
            // offline: fall back to a cached response for this url
            MySingleton singleton = MySingleton.getInstance(context);
            // The lookup uses MySingleton's cache, keyed by the same URL string that was
            // requested.
            Cache cache = singleton.getRequestQueue().getCache();
            Cache.Entry entry = cache.get(url);
            // Any stored entry is used; its expiry and soft TTL are not checked here, so stale
            // data can be replayed.
            if (entry != null) {

                try {
                    // The cached bytes are decoded as UTF-8 before being parsed as JSON.
                    String cachedResp = new String(entry.data, "UTF-8");
                    parseCachedData(cachedResp, listener,event);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Code 906 is reported only if the UTF-8 charset lookup fails.
                    event.onError(
                            new SkyRequestError(
                                    906,
                                    e.getMessage(),
                                    3
                            )
                    );
                }
            } else {
                // Offline with nothing cached for this URL ends in SkyRequestError.noInternet().
                event.onError(
                        SkyRequestError.noInternet()
                );
            }
        }
    }

    /**
     * Returns the app's versionCode as decimal text, for example 12 becomes "12", read through the
     * static context.
     */
    private static String getAppVersion() {
        String version = "";
        try {

            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            version = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            // On failure the exception message is returned in place of a version, and it may be
            // null.
            return nameNotFound.getMessage();
        } catch (Exception e) {
            return e.getMessage();
        }

        return version;
    }


    //region interfaces

    public interface SkyRequestEvent<T> {

        /**
         * In the endpoint methods, an exception thrown from onSuccess is caught by the listener,
         * so onError can follow an onSuccess for the same request.
         */
        public void onSuccess(T result);

        /**
         * Receives a SkyRequestError built from the server reply, from Volley, or by a factory
         * such as parseError or noInternet.
         */
        public void onError(SkyRequestError error);
    }

    public interface SkyRequestExtEvent<T,V> {

        /**
         * Variant that delivers two results at once; its types are set by the implementer.
         */
        public void onSuccess(T result,V result2);

        /**
         * Same error contract as SkyRequestEvent.onError.
         */
        public void onError(SkyRequestError error);
    }

    //endregion

}
