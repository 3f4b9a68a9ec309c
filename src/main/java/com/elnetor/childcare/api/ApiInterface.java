/*
 * Declares five POST calls whose paths resolve against Constants.BASE_URL; for example, Login
 * becomes BASE_URL + Login. FormUrlEncoded sends each @Field as a form parameter in the body, so
 * the server reads CustomerID, PIN, NewPIN, URL or ID by these exact names.
 */
package com.elnetor.childcare.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls; each reply is a JSON object with "success" and "message" (and "data" for the list).
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("Login")
    Call<JsonObject> login(@Field("CustomerID") String customerID, @Field("PIN") String pin);

    @FormUrlEncoded
    @POST("UpdatePIN")
    Call<JsonObject> updatePIN(@Field("CustomerID") String customerID, @Field("NewPIN") String newPin);

    @FormUrlEncoded
    @POST("SetLockURL")
    Call<JsonObject> setLockURL(@Field("CustomerID") String customerID, @Field("URL") String url);

    @FormUrlEncoded
    @POST("GetWebAPI")
    Call<JsonObject> getWebAPI(@Field("CustomerID") String customerID);

    @FormUrlEncoded
    @POST("UnblockURL")
    Call<JsonObject> unblockURL(@Field("CustomerID") String customerID, @Field("ID") String id);
}
