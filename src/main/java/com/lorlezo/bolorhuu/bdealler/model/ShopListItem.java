/*
 * Holds one shop record as eleven strings set by the constructor. mobile is the only field with a
 * setter, so it is the only value that can change later. Every getter returns its field as stored
 * except getFile_picture, which builds a full address from the app's photoURL string resource on
 * each call.
 */
package com.lorlezo.bolorhuu.bdealler.model;

import com.lorlezo.bolorhuu.bdealler.Application;
import com.lorlezo.bolorhuu.bdealler.R;

public class ShopListItem {
    private String id;
    private String shopName;
    private String created_at;
    private String duty;
    private String file_picture;
    private String latitude;
    private String longtitude;
    private String mobile;
    private String ebarimt;
    private String code;
    private String register;

    /**
     * The constructor takes longtitude before latitude, the reverse of the field order. Both are
     * Strings, so a call with the two swapped compiles and stores the coordinates crossed.
     */
    public ShopListItem(String id, String shopName, String created_at, String file_picture, String longtitude, String latitude, String duty, String mobile, String ebarimt, String code, String register){
        this.id = id;
        this.shopName = shopName;
        this.created_at = created_at;
        this.file_picture = file_picture;
        this.longtitude = longtitude;
        this.latitude = latitude;
        this.duty = duty;
        this.mobile = mobile;
        this.ebarimt = ebarimt;
        this.code = code;
        this.register = register;
    }

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDuty() {
        return duty;
    }

    /**
     * The stored value is appended to the photoURL setting with no separator added, so it must carry
     * any slash it needs. A null field gives a path ending in "null".
     */
    public String getFile_picture() {
        // Reads the resource on every call through Application.getInstance(), so this getter works
        // only once that instance is available.
        return Application.getInstance().getString(R.string.photoURL)+file_picture;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEbarimt() {
        return ebarimt;
    }

    public String getRegister() {
        return register;
    }
}
