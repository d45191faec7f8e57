/*
 * Wraps a dealer backend's HTTP API for an Android app, turning each call into a URL, a blocking
 * request and a parsed model list or status object. Every public method builds its URL on
 * BASE_URL, sends it through parseJson, which returns the whole body as one string, then hands
 * that string to a matching private parser. The parsers read fixed JSON keys with the org.json
 * classes and build UserModel, ShopListItem, ListItem, SerialItem, HistoryItem, BasketItem,
 * PromoList or StatusItem values. No state is kept between calls. Each method returns one of three
 * results: an empty list or default StatusItem when the body is empty, null when parsing fails, or
 * the parsed data.
 */
package com.lorlezo.bolorhuu.bdealler.model.utils;

import android.util.Log;

import com.lorlezo.bolorhuu.bdealler.Application;
import com.lorlezo.bolorhuu.bdealler.R;

import com.lorlezo.bolorhuu.bdealler.model.BasketItem;
import com.lorlezo.bolorhuu.bdealler.model.HistoryItem;
import com.lorlezo.bolorhuu.bdealler.model.ListItem;
import com.lorlezo.bolorhuu.bdealler.model.ListItemTur;
import com.lorlezo.bolorhuu.bdealler.model.PromoList;
import com.lorlezo.bolorhuu.bdealler.model.SerialItem;
import com.lorlezo.bolorhuu.bdealler.model.ShopListItem;
import com.lorlezo.bolorhuu.bdealler.model.StatusItem;
import com.lorlezo.bolorhuu.bdealler.model.UserModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDealerMobHttpClient {

    private HttpURLConnection con = null;
    private InputStream is = null;
    private static String SpinnerBASE = "https://portal.example/sps/dictionary/list";
    private static String BASE = "http://backend.example/api/dealer/create";
    /**
     * Resolved when the class is first initialised, so Application.getInstance() must already
     * return the running application before any method here is called.
     */
    private static String BASE_URL = Application.getInstance().getString(R.string.baseURL);

    private static String BASE_URL_L = "hub.example/api";

    /**
     * Opens a connection for the full URI, including its query string, sends the given HTTP method
     * and reads the body line by line. Line breaks are dropped, so a two-line body comes back
     * joined into one line. Any IOException is printed and swallowed. That covers connection
     * failures and, with HttpURLConnection, error status codes that make getInputStream throw. In
     * those cases the buffer comes back empty, and each caller's empty-string check then skips
     * parsing.
     */
    private static StringBuffer parseJson(String uri, String method) {
        // the password query parameter is masked so it never reaches the log
        Log.v("BDEALER", "BDEALER: NEW_______UUUUURRRLLLLLL : " + uri.replaceAll("password=[^&]*", "password=***"));
        StringBuffer sbNew = new StringBuffer("");
        {
            try {
                URL url = new URL(uri);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Sends an empty User-Agent header so the platform's default agent string is not
                // used.
                con.setRequestProperty("User-Agent","");
                con.setRequestMethod(method);
                con.setDoInput(true);
                // Must come after setRequestMethod and the header, because both are fixed once the
                // connection is established.
                con.connect();
                InputStream is = con.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = rd.readLine()) != null) {
                    sbNew.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sbNew;
    }

    /**
     * Returns a one-element list on a normal reply, an empty list when the request failed, or null
     * when the reply is not valid JSON for parseLogins. Username and password are percent-encoded;
     * the URL is sent as a POST with no body.
     */
    public static ArrayList<UserModel> loginToOon(String username, String password) {
        // the single login response object is wrapped in an array for parseLogins
        String result = "[" + parseJson(BASE_URL + "/login?username=" + encodeQueryValue(username) + "&password=" + encodeQueryValue(password), "POST").toString() + "]";
        Log.v("BDEALER", "BDEALER: getMessageFromServer: " + result);
        ArrayList<UserModel> objs = new ArrayList<>();
        // Never false here, because the brackets make result at least two characters long.
        if (result != null && !result.equals(""))
            objs = parseLogins(result, objs);

        return objs;
    }

    /**
     * Percent-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". A null input returns
     * null, which string concatenation then writes into the URL as the text null.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds one UserModel per array element. Every element must have "success" and "message".
     * When success is exactly "1", it must also have id, username, email, mobile and branch_id.
     * Otherwise those fields are filled with -1 and empty strings, so the caller can still read
     * the message. If any required key is missing, the whole result becomes null, even if earlier
     * elements were parsed.
     */
    private static ArrayList<UserModel> parseLogins(String result, ArrayList<UserModel> objs) {
        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                int id;
                String username, email, mobile, branchId, success, message;

                success = json_data.getString("success");
                message = json_data.getString("message");
                // A plain string comparison, so only the text "1" counts as success. A reply with
                // success "0" or "true" takes the placeholder branch.
                if (success .equals("1"))
                {
                    id = json_data.getInt("id");
                    username = json_data.getString("username");
                    email = json_data.getString("email");
                    mobile = json_data.getString("mobile");
                    branchId = json_data.getString("branch_id");
                } else
                {
                    id =-1;
                    username ="";
                    email ="";
                    mobile ="";
                    branchId ="";
                }
                objs.add(new UserModel(success,message, id,username,email,mobile,branchId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }


    /**
     * Requests one page of the dealer list. page and limit go into the URL unchanged, and the
     * reply is expected to be an object whose "results" key holds the array.
     */
    public static ArrayList<ShopListItem> getCompanyListView(int page, int limit) {
            String result = parseJson(BASE_URL + "/dealer/list?page="+page+"&limit="+limit, "GET").toString();
        System.out.println("listShop" + BASE_URL + "/dealer/list?page="+page+"&limit="+limit);
            ArrayList<ShopListItem> objs = new ArrayList<ShopListItem>();
                    if (result != null && !result.equals(""))
                        objs = parseCompanylist(result, objs);
        return objs;
    }

    /**
     * Unlike parseGetCompanyItem, this reads the array from the "results" key of a top-level
     * object. A reply that is a bare array throws JSONException, and the method returns null.
     */
    private static ArrayList<ShopListItem> parseCompanylist(String result, ArrayList<ShopListItem> objs) {
        try {
            String id, name, duty, mobile, ebarimt, code, register, createdTime;
            String  file_pic, location_lng, location_lat;
            JSONObject dataJsonObj = new JSONObject(result);
            JSONArray jArray = dataJsonObj.getJSONArray("results");
            // All eleven keys are required in every record. One missing key makes the method
            // return null, so the caller loses the whole page, not just that record.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                id = json_data.getString("id");
                name = json_data.getString("name");
                file_pic = json_data.getString("file_picture");
                location_lng = json_data.getString("location_lng");
                location_lat = json_data.getString("location_lat");
                createdTime = json_data.getString("created_at");
                duty = json_data.getString("duty");
                mobile = json_data.getString("mobile");
                ebarimt = json_data.getString("ebarimt");
                code = json_data.getString("code");
                register = json_data.getString("register");

                // ShopListItem takes its arguments in an order that differs from the order the
                // keys are read. For example, createdTime comes third, so both this call and the
                // one in parseGetCompanyItem must follow the constructor's order.
                objs.add(new ShopListItem(id,name, createdTime,file_pic, location_lng,location_lat,duty,mobile,ebarimt,code,register));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }

    /**
     * Searches dealers by keyword. The keyword is percent-encoded, and the same /dealer/list path
     * as getCompanyListView is used without page or limit.
     */
    public static ArrayList<ShopListItem> getCompanyItem(String value) {
        System.out.println("CODE ===" + value);
        String result = parseJson(BASE_URL + "/dealer/list?keyword=" + encodeQueryValue(value) , "GET").toString();
        Log.v("com.oon.com.oon.babo", "com.oon.com.oon.babo: getMessageFromServer: " + result);
        ArrayList<ShopListItem> objs = new ArrayList<ShopListItem>();
        if (result != null && !result.equals(""))
            objs = parseGetCompanyItem(result, objs);
        return objs;
    }

    /**
     * Expects the search reply to be a top-level JSON array with the same eleven keys per record
     * as parseCompanylist. An object-shaped reply makes the method return null.
     */
    private static ArrayList<ShopListItem> parseGetCompanyItem(String result, ArrayList<ShopListItem> objs) {
        try {
            String id,name,duty,mobile, ebarimt, code, register, createdTime;
                    String file_pic, location_lng,location_lat;
            JSONArray jArray = new JSONArray(result);
            System.out.println("jArray.length  ===" + jArray.length());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                id = json_data.getString("id");
                name = json_data.getString("name");
                file_pic = json_data.getString("file_picture");
                location_lng = json_data.getString("location_lng");
                location_lat = json_data.getString("location_lat");
                createdTime = json_data.getString("created_at");
                duty = json_data.getString("duty");
                mobile = json_data.getString("mobile");
                ebarimt = json_data.getString("ebarimt");
                code = json_data.getString("code");
                register = json_data.getString("register");

                objs.add(new ShopListItem(id,name, createdTime,file_pic, location_lng,location_lat,duty,mobile,ebarimt,code,register));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }



    /**
     * Fetches the remaining product stock for a user. An empty reply gives an empty list, and a
     * malformed one gives null.
     */
    public static ArrayList<ListItem> getCards(int userId) {
        String result = parseJson(BASE_URL + "/remain/list?userId=" + userId, "GET").toString();
        Log.v("CARD :", "getCards =  " + result);
        ArrayList<ListItem> objs = new ArrayList<ListItem>();
        if (result != null && !result.equals(""))
            objs = parseCardlist(result, objs);
        return objs;
    }

    /**
     * product_id is read with getInt. Every record must contain product_id, product_name,
     * product_price and remain_count, or the whole list becomes null.
     */
    private static ArrayList<ListItem> parseCardlist(String result, ArrayList<ListItem> objs) {
        try {
            int product_id;
            String product_name,product_price ,remain_count;
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                product_id = json_data.getInt("product_id");
                product_name = json_data.getString("product_name");
                product_price = json_data.getString("product_price");
                remain_count = json_data.getString("remain_count");

                objs.add(new ListItem(product_id,product_name,product_price,remain_count));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }

    /**
     * Same flow as getCards but against the temp remain list, whose records also carry a
     * branch_id.
     */
    public static ArrayList<ListItemTur> getCardsTur(int userId) {
        String result = parseJson(BASE_URL + "/remain/temp/list?userId=" + userId, "GET").toString();
        Log.v("CARD :", "getCards =  " + result);
        ArrayList<ListItemTur> objs = new ArrayList<ListItemTur>();
        if (result != null && !result.equals(""))
            objs = parseCardlistTur(result, objs);
        return objs;
    }

    /**
     * Needs product_id and branch_id as integers, plus product_name, product_price and quantity,
     * for every record. A missing key discards the list.
     */
    private static ArrayList<ListItemTur> parseCardlistTur(String result, ArrayList<ListItemTur> objs) {
        try {
            int product_id,branch_id;
            String product_name,product_price ,quantity;
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                product_id = json_data.getInt("product_id");
                product_name = json_data.getString("product_name");
                product_price = json_data.getString("product_price");
                quantity = json_data.getString("quantity");
                branch_id = json_data.getInt("branch_id");

                objs.add(new ListItemTur(product_id,product_name,product_price,quantity,branch_id));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }

    /**
     * Lists serial ranges for one product held by a user. It shares parseSeriallist with
     * getSerialsTur.
     */
    public static ArrayList<SerialItem> getSerials(int userId, int productId) {
        String result = parseJson(BASE_URL + "/remain/serial/list?userId=" + userId+"&productId="+productId, "GET").toString();
        Log.v("CARD :", "getCards =  " + result);
        ArrayList<SerialItem> objs = new ArrayList<SerialItem>();
        if (result != null && !result.equals(""))
            objs = parseSeriallist(result, objs);
        return objs;
    }

    /**
     * Differs from getSerials only in the path and in keying the query by branchId instead of
     * userId.
     */
    public static ArrayList<SerialItem> getSerialsTur(int branchId, int productId) {
        String result = parseJson(BASE_URL + "/remain/serial/temp/list?branchId=" + branchId+"&productId="+productId, "GET").toString();
        Log.v("CARD :", "getCards =  " + result);
        ArrayList<SerialItem> objs = new ArrayList<SerialItem>();
        if (result != null && !result.equals(""))
            objs = parseSeriallist(result, objs);
        return objs;
    }

    /**
     * Each record gives a serial range as serial_beg and serial_end plus a quantity, all kept as
     * strings. The method does not check that the quantity matches the range.
     */
    private static ArrayList<SerialItem> parseSeriallist(String result, ArrayList<SerialItem> objs) {
        try {
            String serial_beg,serial_end,quantity;
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                serial_beg = json_data.getString("serial_beg");
                serial_end = json_data.getString("serial_end");
                quantity = json_data.getString("quantity");

                objs.add(new SerialItem(serial_beg,serial_end,quantity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }

    /**
     * Posts a new outcome line with all values in the query string. Only the int parameters are
     * formatted by Java; the String ones are appended as given, so callers must pass values that
     * need no URL escaping. discountProductId is the only parameter that addBasketUrlTur does not
     * send.
     */
    public static StatusItem addBasketUrl(int userId, String outcomeUserId, int productId,String quantity, String serialBeg, String serialEnd, String outcomeTo, String outcomeDate,String discountProductId) {
        String result = parseJson(BASE_URL + "/outcome/add?userId=" + userId+"&outcomeUserId="+ outcomeUserId +"&productId="+productId+"&quantity="+quantity+"&serialBeg="+serialBeg+"&serialEnd="+serialEnd+"&outcomeTo="+outcomeTo+"&outcomeDate="+outcomeDate+"&discountProductId="+discountProductId, "POST").toString();
        Log.v("detail :", "order =  " + result);
        Log.v("detail :", "url_promo =  " + BASE_URL + "/outcome/add?userId=" + userId+"&outcomeUserId="+ outcomeUserId +"&productId="+productId+"&quantity="+quantity+"&serialBeg="+serialBeg+"&serialEnd="+serialEnd+"&outcomeTo="+outcomeTo+"&outcomeDate="+outcomeDate+"&discountProductId="+discountProductId);
        // A no-argument StatusItem is returned when the reply is empty. This is different from the
        // null that parseBasketUrl returns on malformed JSON.
        StatusItem objs = new StatusItem();
        if (result != null && !result.equals(""))
            objs = parseBasketUrl(result);
        return objs;
    }

    /**
     * Dealer-side counterpart of addBasketUrl, posting to /outcome/dealer/add without a discount
     * product.
     */
    public static StatusItem addBasketUrlTur(int userId, String outcomeUserId, int productId, String quantity, String serialBeg, String serialEnd, String outcomeTo, String outcomeDate) {
        String result = parseJson(BASE_URL + "/outcome/dealer/add?userId=" + userId+"&outcomeUserId="+ outcomeUserId +"&productId="+productId+"&quantity="+quantity+"&serialBeg="+serialBeg+"&serialEnd="+serialEnd+"&outcomeTo="+outcomeTo+"&outcomeDate="+outcomeDate, "POST").toString();
        Log.v("detail :", "order =  " + result);
        StatusItem objs = new StatusItem();
        if (result != null && !result.equals(""))
            objs = parseBasketUrl(result);
        return objs;
    }

    /**
     * Needs "code" and "success" in every reply. If success is "1", or the code is "403", only
     * message is read and custCode is left empty. In any other case the reply must also carry
     * "custCode", or a JSONException makes the result null. For example,
     * {"code":"500","success":"0","message":"m"} with no custCode returns null.
     */
    private static StatusItem parseBasketUrl(String result) {
        StatusItem item;
        try {
            String  code,success,message,custCode;
            JSONObject json_data = new JSONObject(result);
            Log.v("detail :", "count_ =  " + json_data);
            code = json_data.getString("code");
            success = json_data.getString("success");
            // The success check comes first, so a reply with success "1" and code "403" takes this
            // branch.
            if (success.equals("1"))
            {
                message = json_data.getString("message");
                code = json_data.getString("code");
                custCode = "";
            }else if(code.equals("403"))
            {
                message = json_data.getString("message");
                code = json_data.getString("code");
                custCode = "";
            }else {
                message = json_data.getString("message");
                custCode = json_data.getString("custCode");
                code = json_data.getString("code");
            }

            // The five-argument StatusItem takes success before message and custCode, then code,
            // with an empty string for the last argument.
            item = new StatusItem(success,message,custCode,code,"");
        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Fetches the user's outcome list with type=2. Only the type value separates this request from
     * getBasketUrl, which uses type=1. The date range is omitted only when both dates are null.
     */
    public static ArrayList<HistoryItem> getHistoryUrl(String outcomeUserId, int userId, String dateFrom, String dateTo, int paymentMethod) {
        String result;
        // If just one date is null, the else branch still runs and sends the text null for that
        // date.
        if (dateFrom == null && dateTo == null) {
            result = parseJson(BASE_URL + "/outcome/list?outcomeUserId=" + outcomeUserId + "&outcomeTo=6&type=2&userId=" + userId+"&paymentMethod="+paymentMethod, "GET").toString();
        }else
        {
            result = parseJson(BASE_URL + "/outcome/list?outcomeUserId=" + outcomeUserId + "&outcomeTo=6&type=2&userId=" + userId+"&dateFrom="+dateFrom+"&dateTo="+dateTo+"&paymentMethod="+paymentMethod, "GET").toString();

        }
        Log.v("CARD :", "getCards =  " + result);
        // Logs the with-dates form of the URL even when the dates were left out of the request.
        Log.v("CARD :", "getCardsUrl =  " + BASE_URL + "/outcome/list?outcomeUserId=" + outcomeUserId + "&outcomeTo=6&type=2&userId=" + userId+"&dateFrom="+dateFrom+"&dateTo="+dateTo+"&paymentMethod="+paymentMethod);
        ArrayList<HistoryItem> objs = new ArrayList<HistoryItem>();
        if (result != null && !result.equals(""))
            objs = parseHistoryList(result, objs);
        return objs;
    }

    /**
     * Same as getHistoryUrl but against /outcome/dealer/list, parsed by the same parseHistoryList.
     */
    public static ArrayList<HistoryItem> getHistoryUrlTur(String outcomeUserId, int userId, String dateFrom, String dateTo, int paymentMethod) {
        String result;
        if (dateFrom == null && dateTo == null) {
            result = parseJson(BASE_URL + "/outcome/dealer/list?outcomeUserId=" + outcomeUserId + "&outcomeTo=6&type=2&userId=" + userId+"&paymentMethod="+paymentMethod, "GET").toString();
        }else
        {
            result = parseJson(BASE_URL + "/outcome/dealer/list?outcomeUserId=" + outcomeUserId + "&outcomeTo=6&type=2&userId=" + userId+"&dateFrom="+dateFrom+"&dateTo="+dateTo+"&paymentMethod="+paymentMethod, "GET").toString();

        }
        Log.v("CARD :", "getCards =  " + result);
        Log.v("CARD :", "getCardsUrl =  " + BASE_URL + "/outcome/dealer/list?outcomeUserId=" + outcomeUserId + "&outcomeTo=6&type=2&userId=" + userId+"&dateFrom="+dateFrom+"&dateTo="+dateTo+"&paymentMethod="+paymentMethod);
        ArrayList<HistoryItem> objs = new ArrayList<HistoryItem>();
        if (result != null && !result.equals(""))
            objs = parseHistoryList(result, objs);
        return objs;
    }

    /**
     * Reads fourteen required string fields per record. One missing key in any record turns the
     * whole result into null.
     */
    private static ArrayList<HistoryItem> parseHistoryList(String result, ArrayList<HistoryItem> objs) {
        try {
            String  id, product_name, total_price, created_at,quantity,serial_beg,serial_end,cust_mobile,amount_cash,amount_account,amount_debit,unit_price,cust_name,outcome_id;
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                id = json_data.getString("id");
                outcome_id = json_data.getString("outcome_id");
                product_name = json_data.getString("product_name");
                total_price = json_data.getString("total_price");
                created_at = json_data.getString("created_at");
                quantity = json_data.getString("quantity");
                serial_beg = json_data.getString("serial_beg");
                serial_end = json_data.getString("serial_end");
                cust_mobile = json_data.getString("cust_mobile");
                amount_cash = json_data.getString("amount_cash");
                amount_account = json_data.getString("amount_account");
                amount_debit = json_data.getString("amount_debit");
                unit_price = json_data.getString("unit_price");
                cust_name = json_data.getString("cust_name");

                // HistoryItem's argument order differs from the order the keys are read, with
                // outcome_id last. Arguments must be matched to the constructor, not to the JSON
                // order.
                objs.add(new HistoryItem(id, product_name,total_price,created_at,quantity,serial_beg,serial_end,cust_mobile,amount_cash,amount_account,amount_debit,unit_price,cust_name,outcome_id));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }

    /**
     * Fetches the user's open outcome lines, using the same list endpoint as getHistoryUrl but
     * with type=1 and no date or payment filter.
     */
    public static ArrayList<BasketItem> getBasketUrl(String outcomeUserId, int userId) {
        String result = parseJson(BASE_URL + "/outcome/list?outcomeUserId=" + outcomeUserId +"&outcomeTo=6&type=1&userId=" + userId, "GET").toString();
        Log.v("CARD :", "getCards =  " + result);
        ArrayList<BasketItem> objs = new ArrayList<BasketItem>();
        if (result != null && !result.equals(""))
            objs = parseBasketList(result, objs);
        return objs;
    }
    /**
     * Dealer-side basket list, parsed by the same parseBasketList.
     */
    public static ArrayList<BasketItem> getBasketUrlTur(String outcomeUserId, int userId) {
        String result = parseJson(BASE_URL + "/outcome/dealer/list?outcomeUserId=" + outcomeUserId +"&outcomeTo=6&type=1&userId=" + userId, "GET").toString();
        Log.v("CARD :", "getCardsTur =  " + result);
        ArrayList<BasketItem> objs = new ArrayList<BasketItem>();
        if (result != null && !result.equals(""))
            objs = parseBasketList(result, objs);
        return objs;
    }

    /**
     * Needs nine string keys per record. BasketItem takes serial_beg and serial_end right after
     * total_price and cust_mobile last, so this call follows the constructor's order, not the key
     * order.
     */
    private static ArrayList<BasketItem> parseBasketList(String result, ArrayList<BasketItem> objs) {
        try {
            String  id, product_name, total_price, quantity,serial_beg,serial_end,cust_mobile,outcome_id,unit_price;
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                id = json_data.getString("id");
                outcome_id = json_data.getString("outcome_id");
                product_name = json_data.getString("product_name");
                serial_beg = json_data.getString("serial_beg");
                serial_end = json_data.getString("serial_end");
                unit_price = json_data.getString("unit_price");
                total_price = json_data.getString("total_price");
                quantity = json_data.getString("quantity");
                cust_mobile = json_data.getString("cust_mobile");

                objs.add(new BasketItem(id, product_name,total_price,serial_beg,serial_end,quantity,unit_price,outcome_id,cust_mobile));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }

    /**
     * Posts a removal of one outcome line by id for the given user. Replies go through
     * parseRemoveBasketList.
     */
    public static StatusItem getRemoveFromBasketUrl(String outcomeId , int userId) {
        String result = parseJson(BASE_URL + "/outcome/remove?id=" + outcomeId +"&userId=" + userId, "POST").toString();
        Log.v("CARD :", "getRemoveFromBasketUrl =  " + result);
        StatusItem objs = new StatusItem();
        if (result != null && !result.equals(""))
            objs = parseRemoveBasketList(result);
        return objs;
    }
    /**
     * Dealer-side counterpart using /outcome/dealer/remove with the same reply format.
     */
    public static StatusItem getRemoveFromBasketUrlTur(String outcomeId , int userId) {
        String result = parseJson(BASE_URL + "/outcome/dealer/remove?id=" + outcomeId +"&userId=" + userId, "POST").toString();
        Log.v("CARD :", "getRemoveFromBasketUrl =  " + result);
        StatusItem objs = new StatusItem();
        if (result != null && !result.equals(""))
            objs = parseRemoveBasketList(result);
        return objs;
    }

    /**
     * The reply's "success" value, not a "code" key, becomes the first argument of the
     * two-argument StatusItem. A reply lacking success or message returns null.
     */
    private static StatusItem parseRemoveBasketList(String result) {
        StatusItem item;
        try {
            String code,message;
            JSONObject json_data = new JSONObject(result);
            code = json_data.getString("success");
            message = json_data.getString("message");
            item = new StatusItem(code,message);

        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Places the order for an outcome. Only paymentValues is percent-encoded; the other strings
     * are appended as given. langtitude is sent as locationLng and latitude as locationLat, so
     * swapping the two arguments at a call site swaps the coordinates.
     */
    public static StatusItem orderBasketUrl(String outcomeNo, int userId, String ebarimtType, String ebarimtReg,String paymentcashValues,String latitude,String langtitude) {
        String result = parseJson(BASE_URL + "/outcome/order?id=" + outcomeNo + "&userId=" + userId+"&ebarimtType="+ebarimtType+"&ebarimtReg="+ebarimtReg+"&paymentValues="+encodeQueryValue(paymentcashValues)+"&locationLng="+langtitude +"&locationLat="+latitude, "POST").toString();
        Log.v("CARD :", "orderBasketUrl =  " + result);
        // The logged URL shows paymentValues before encoding, so it can differ from the URL
        // actually sent.
        Log.v("CARD :", "API order =  " + BASE_URL + "/outcome/order?id=" + outcomeNo + "&userId=" + userId+"&ebarimtType="+ebarimtType+"&ebarimtReg="+ebarimtReg+"&paymentValues="+paymentcashValues+"&locationLng="+langtitude +"&locationLat="+latitude);
        StatusItem objs = new StatusItem();
        if (result != null && !result.equals(""))
            objs = parseOrderBasketList(result, objs);
        return objs;
    }

    /**
     * Dealer-side order, taking latitude before longitude and sending no ebarimt or payment
     * parameters. Its reply has the same format as orderBasketUrl.
     */
    public static StatusItem orderBasketUrlTur(String outcomeNo, int userId, String locationLat, String locationLng) {
        String result = parseJson(BASE_URL + "/outcome/dealer/order?id=" + outcomeNo + "&userId=" + userId+"&locationLng="+locationLng +"&locationLat="+locationLat, "POST").toString();
        Log.v("CARD :", "orderBasketUrlTur =  " + result);
        Log.v("CARD :", "API orderTur =  " + BASE_URL + "/outcome/dealer/order?id=" + outcomeNo + "&userId=" + userId+"&locationLng="+locationLng +"&locationLat="+locationLat);
        StatusItem objs = new StatusItem();
        if (result != null && !result.equals(""))
            objs = parseOrderBasketList(result, objs);
        return objs;
    }

    /**
     * Every reply must have "code", "message" and "success". Codes "104" and "401" skip the
     * ebarimt data. For any other code, "ebarimt" must be present; its lorlezo and skymedia
     * members are read when it contains them. The statusItem argument is not read. The
     * six-argument StatusItem takes code, message, success, lorlezo, skymedia and an empty last
     * value.
     */
    private static StatusItem parseOrderBasketList(String result,StatusItem statusItem) {
        StatusItem item;
        try {
            String code,message, lorlezo, skymedia,success;
            JSONObject json_data = new JSONObject(result);
            code = json_data.getString("code");
            if (code.equals("104"))
            {
                message = json_data.getString("message");
                lorlezo = "";
                skymedia = "";
                success = json_data.getString("success");
            }else if (code.equals("401"))
            {
                message = json_data.getString("message");
                lorlezo = "";
                skymedia = "";
                success = json_data.getString("success");
            }else
            {
                message = json_data.getString("message");
                // getString returns the text form of the value, so an object value becomes its
                // JSON text. The contains check is a plain substring test on that text, not a key
                // lookup.
                String innerData = json_data.getString("ebarimt");
                if (innerData.contains("lorlezo")) {
                    // Reached whenever the text contains "lorlezo". If ebarimt is a plain string
                    // rather than an object, getJSONObject throws and the result is null. For
                    // {"ebarimt":{"lorlezo":"A"}}, lorlezo becomes "A" and skymedia stays empty.
                    JSONObject json_ebarimturn = json_data.getJSONObject("ebarimt");
                    if (json_ebarimturn.has("lorlezo"))
                         lorlezo = json_ebarimturn.getString("lorlezo");
                    else lorlezo = "";
                    if (json_ebarimturn.has("skymedia"))
                         skymedia = json_ebarimturn.getString("skymedia");
                    else skymedia = "";
                } else {
                    lorlezo = "";
                    skymedia = "";
                }
                success = json_data.getString("success");
            }
            item = new StatusItem(code,message,success,lorlezo,skymedia,"");

        } catch (JSONException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    /**
     * Posts a feedback entry. Only description is percent-encoded; line and type are appended as
     * given. The reply must be a JSON array.
     */
    public static ArrayList<StatusItem> setFeedBackUrl(String createdUserId, String userId, String description, String line, String type) {
        String result = parseJson(BASE_URL + "/feedback/insert?createdUserId=" + createdUserId + "&userId=" +userId + "&description=" + encodeQueryValue(description) + "&line=" + line + "&type=" + type, "POST").toString();
        Log.v("CARD :", "setFeedBackUrl =  " + result);
        ArrayList<StatusItem> objs = new ArrayList<StatusItem>();
        if (result != null && !result.equals(""))
            objs = parseHFeedBack(result, objs);
        return objs;
    }

    /**
     * Each element needs "code" and "message" and becomes a two-argument StatusItem. A single
     * object reply rather than an array makes the result null.
     */
    private static ArrayList<StatusItem> parseHFeedBack(String result, ArrayList<StatusItem> objs) {
        try {
            String code,message;
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                code = json_data.getString("code");
                message = json_data.getString("message");

                objs.add(new StatusItem(code,message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }

    /**
     * Fetches the discount options for a product and branch with a POST. The returned PromoList
     * ids are strings, as discountProductId in addBasketUrl expects.
     */
    public static ArrayList<PromoList> setPromoList(int productId, String branchId) {
        String result = parseJson(BASE_URL + "/discount/list?productId=" + productId +"&branchId=" + branchId, "POST").toString();
        Log.v("CARD :", "promomessage =  " + result);
        Log.v("CARD :", "promourl =  " + BASE_URL + "/discount/list?productId=" + productId +"&branchId=" + branchId);
        ArrayList<PromoList> objs = new ArrayList<PromoList>();
        if (result != null && !result.equals(""))
            objs = parsePromoList(result, objs);
        return objs;
    }

    /**
     * Every record must have id, name and sub_name. One missing key returns null for the whole
     * list instead of skipping that record.
     */
    private static ArrayList<PromoList> parsePromoList(String result, ArrayList<PromoList> objs) {
        try {
            String id,name,subName;
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                id = json_data.getString("id");
                name = json_data.getString("name");
                subName = json_data.getString("sub_name");

                objs.add(new PromoList(id,name,subName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            objs = null;
        }
        return objs;
    }
}
