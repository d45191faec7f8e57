/*
 * Holds the login reply's fields, all set once in the constructor. message has no getter and shows
 * only through toString; id is an int while the rest are text.
 */
package com.lorlezo.bolorhuu.bdealler.model;

/**
 * The login answer: success and message, and on success the staff member's details.
 */
public class UserModel {
    private String success;
    private String message;
    private int id;
    private String name;
    private String email;
    private String phonenumber;
    private String branchID;

    public UserModel(String success, String message, int id, String name, String email, String phonenumber, String branchID) {
        this.success = success;
        this.message = message;
        this.id = id;
        this.name = name;
        this.email = email;
        this.phonenumber = phonenumber;
        this.branchID = branchID;
    }

    public String getSuccess() {
        return success;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getBranchID() {
        return branchID;
    }

    @Override
    public String toString() {
        // Leaves out name, email, phone number and branch, so logging the model prints only the
        // reply status, message and id.
        return "UserModel{success='" + success + "', message='" + message + "', id=" + id + '}';
    }
}
