/*
 * Turns org.json objects into the app's model objects, with one method for each model type. Each
 * method creates a fresh model and copies each known key through getString only when isNull says
 * the key holds a value. isNull is true both for a missing key and for an explicit JSON null, so
 * either case leaves that model field as the model's constructor left it. Every field arrives as a
 * String, and numeric fields such as amounts and prices are not parsed here. Neither constructor's
 * state is read by any converter, so both forms convert the same way.
 */
package com.lorlezo.bolorhuu.bdealler.Parser;

import android.content.Context;

import com.lorlezo.bolorhuu.bdealler.model.Aimag;
import com.lorlezo.bolorhuu.bdealler.model.DebtHistoryListModel;
import com.lorlezo.bolorhuu.bdealler.model.DebtListModel;
import com.lorlezo.bolorhuu.bdealler.model.EbarimtName;
import com.lorlezo.bolorhuu.bdealler.model.Khoroo;
import com.lorlezo.bolorhuu.bdealler.model.Market;
import com.lorlezo.bolorhuu.bdealler.model.NewContractor;
import com.lorlezo.bolorhuu.bdealler.model.Sum;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {
    private Context context;
    public JSONParse() {
    }
    public JSONParse(Context context) {
        this.context = context;
    }

    /**
     * For {"id":"3","name":"Arkhangai"} both fields are set. For {"id":null} neither is set,
     * because the null id is skipped and the name key is missing.
     */
    public Aimag convertJsonToAimag(JSONObject json) throws JSONException {
        Aimag model = new Aimag();
        if (!json.isNull("id"))
            model.setId(json.getString("id"));
        if (!json.isNull("name"))
            model.setName(json.getString("name"));
        return model;
    }

    /**
     * Same rule as convertJsonToAimag: only the id and name keys are read, and every other key is
     * ignored.
     */
    public Sum convertJsonToSum(JSONObject json) throws JSONException {
        Sum model = new Sum();
        if (!json.isNull("id"))
            model.setId(json.getString("id"));
        if (!json.isNull("name"))
            model.setName(json.getString("name"));
        return model;
    }

    /**
     * Reads the same two keys as the other id/name converters.
     */
    public Khoroo convertJsonToKhoroo(JSONObject json) throws JSONException {
        Khoroo model = new Khoroo();
        if (!json.isNull("id"))
            model.setId(json.getString("id"));
        if (!json.isNull("name"))
            model.setName(json.getString("name"));
        return model;
    }

    /**
     * Reads the same two keys as the other id/name converters.
     */
    public Market convertJsonToMarket(JSONObject json) throws JSONException {
        Market model = new Market();
        if (!json.isNull("id"))
            model.setId(json.getString("id"));
        if (!json.isNull("name"))
            model.setName(json.getString("name"));
        return model;
    }

    /**
     * Reads a status-style object with success, message and code keys into a NewContractor. Any
     * subset of the three may be present, and success is kept as text rather than a boolean.
     */
    public NewContractor convertJsonToSuccess(JSONObject json) throws JSONException {
        NewContractor model = new NewContractor();
        if (!json.isNull("success"))
            model.setSuccess(json.getString("success"));
        if (!json.isNull("message"))
            model.setMessage(json.getString("message"));
        if (!json.isNull("code"))
            model.setCode(json.getString("code"));

        return model;
    }

    /**
     * Reads only the name key. Any other key, including an id, is dropped.
     */
    public EbarimtName convertJsonToEbarimtName(JSONObject json) throws JSONException {
        EbarimtName model = new EbarimtName();

        if (!json.isNull("name"))
            model.setName(json.getString("name"));

        return model;
    }

    /**
     * Maps snake_case keys to setters, such as created_at to createdDate and updated_at to
     * updatedDate. DebListAdapter reads the first character of amount to choose a column, so
     * negative amounts need their leading minus kept in this string.
     */
    public DebtListModel convertJsonToDebtList(JSONObject json) throws JSONException {
        DebtListModel model = new DebtListModel();

        if (!json.isNull("id"))
            model.setId(json.getString("id"));
        if (!json.isNull("partner_type"))
            model.setPartnerType(json.getString("partner_type"));
        if (!json.isNull("partner_id"))
            model.setPartnerId(json.getString("partner_id"));
        if (!json.isNull("mobile"))
            model.setMobile(json.getString("mobile"));
        if (!json.isNull("amount"))
            model.setAmount(json.getString("amount"));
        if (!json.isNull("created_at"))
            model.setCreatedDate(json.getString("created_at"));
        if (!json.isNull("dealer_name"))
            model.setDealerName(json.getString("dealer_name"));
        if (!json.isNull("dealer_mobile"))
            model.setDealerMobile(json.getString("dealer_mobile"));
        if (!json.isNull("updated_at"))
            model.setUpdatedDate(json.getString("updated_at"));

        return model;
    }

    /**
     * type is kept as text. DebHistoryListAdapter compares it with "1" and "2" to decide which
     * column shows total_price.
     */
    public DebtHistoryListModel convertJsonToDebtHistoryList(JSONObject json) throws JSONException {
        DebtHistoryListModel model = new DebtHistoryListModel();

        if (!json.isNull("code"))
            model.setCode(json.getString("code"));
        if (!json.isNull("partner_id"))
            model.setPartnerId(json.getString("partner_id"));
        if (!json.isNull("partner_type"))
            model.setPartnerType(json.getString("partner_type"));
        if (!json.isNull("category_name"))
            model.setCategoryName(json.getString("category_name"));
        if (!json.isNull("product_name"))
            model.setProductName(json.getString("product_name"));
        if (!json.isNull("unit_price"))
            model.setUnitPrice(json.getString("unit_price"));
        if (!json.isNull("unit_price_discount"))
            model.setUnitPriceDiscount(json.getString("unit_price_discount"));
        if (!json.isNull("quantity"))
            model.setQuantity(json.getString("quantity"));
        if (!json.isNull("total_price"))
            model.setTotalPrice(json.getString("total_price"));
        if (!json.isNull("amount"))
            model.setAmount(json.getString("amount"));
        if (!json.isNull("payment_amount"))
            model.setPaymentAmount(json.getString("payment_amount"));
        if (!json.isNull("type"))
            model.setType(json.getString("type"));
        if (!json.isNull("created_at"))
            model.setCreatedDate(json.getString("created_at"));
        if (!json.isNull("staff_name"))
            model.setStaffName(json.getString("staff_name"));
        if (!json.isNull("branch_name"))
            model.setBranchName(json.getString("branch_name"));

        return model;
    }
}
