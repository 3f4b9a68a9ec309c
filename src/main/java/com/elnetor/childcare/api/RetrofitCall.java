/*
 * Every public method builds an ApiInterface call and hands it to enqueue with a lambda holding
 * its success work. enqueue always dismisses the given progress dialog first, runs the lambda only
 * when the JSON body says success is true, and then toasts the server's message or a generic
 * error. Results land on the main thread, so the lambdas touch views, dialogs, adapters and prefs
 * directly.
 */
package com.elnetor.childcare.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetor.childcare.Fragment.SettingFragment;
import com.elnetor.childcare.Fragment.SiteBlockFragment;
import com.elnetor.childcare.Fragment.SiteUnblockAdapter;
import com.elnetor.childcare.Fragment.SiteUnblockFragment;
import com.elnetor.childcare.R;
import com.elnetor.childcare.Utils.Constants;
import com.elnetor.childcare.Utils.SharedPrefs;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's server calls. Each one dismisses its progress dialog when the reply or a failure
 * arrives, toasts the outcome, and on success does its own work on the main thread.
 */
public class RetrofitCall {

    /**
     * The success step; it receives the parsed reply body, which is never null at that point.
     */
    private interface OnSuccess {
        void run(JsonObject body);
    }

    /**
     * A fresh Retrofit is built for every call. The main-thread callback executor is what lets the
     * callbacks show toasts and change views. BASE_URL must end in a slash, or Retrofit's builder
     * throws.
     */
    private ApiInterface api(Context context) {
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
                .create(ApiInterface.class);
    }

    private void enqueue(Call<JsonObject> call, final Context context, final ProgressDialog pDialog, final OnSuccess onSuccess) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismiss(pDialog);
                JsonObject body = response.body();
                // A missing body (as on an HTTP error), a missing success key or a false value all
                // skip the success step but still reach the toast below.
                if (body != null && body.has("success") && body.get("success").getAsBoolean()) {
                    onSuccess.run(body);
                }
                // The server's message is shown for success and refusal alike; only a reply
                // without a body or a message falls back to ServerError.
                String message = body != null && body.has("message") ? body.get("message").getAsString()
                        : context.getString(R.string.ServerError);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss(pDialog);
                Toast.makeText(context, context.getString(R.string.ServerError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Accepts null because unblockURL passes no dialog.
     */
    private static void dismiss(ProgressDialog pDialog) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * On success the credentials are stored before the home activity starts, so it can read
     * CustomerID and PIN from prefs; finish removes sign-in from the back stack.
     */
    public void login(final Activity activity, ProgressDialog pDialog, final String customerID, final String pin, final Class<?> home) {
        enqueue(api(activity).login(customerID, pin), activity, pDialog, body -> {
            SharedPrefs.setStringValue("CustomerID", customerID, activity);
            SharedPrefs.setStringValue("PIN", pin, activity);
            activity.startActivity(new Intent(activity, home));
            activity.finish();
        });
    }

    /**
     * The stored PIN changes only after the server accepts the new one.
     */
    public void updatePIN(SettingFragment fragment, ProgressDialog pDialog, String customerID, final String newPin) {
        final Context context = fragment.getContext();
        enqueue(api(context).updatePIN(customerID, newPin), context, pDialog,
                body -> SharedPrefs.setStringValue("PIN", newPin, context));
    }

    public void setLockURL(SiteBlockFragment fragment, Context context, ProgressDialog pDialog, String customerID,
                           String url, final Dialog popupDialog) {
        // The popup stays open on failure so the URL can be retried.
        enqueue(api(context).setLockURL(customerID, url), context, pDialog, body -> popupDialog.dismiss());
    }

    public void getWebAPI(SiteUnblockFragment fragment, final Context context, ProgressDialog pDialog, final String customerID,
                          final RecyclerView recyclerView, final ArrayList<String> ids, final ArrayList<String> urls,
                          final ArrayList<String> statuses, final ArrayList<String> createdDates) {
        // Refills the caller's lists in place and binds a new adapter over those same lists, so
        // the adapter's later removals change the caller's lists too.
        enqueue(api(context).getWebAPI(customerID), context, pDialog, body -> {
            ids.clear();
            urls.clear();
            statuses.clear();
            createdDates.clear();
            // Each element of data must be an object with id, url, status and createdDate; entry i
            // lands at index i in all four lists.
            for (JsonElement element : body.getAsJsonArray("data")) {
                JsonObject site = element.getAsJsonObject();
                ids.add(site.get("id").getAsString());
                urls.add(site.get("url").getAsString());
                statuses.add(site.get("status").getAsString());
                createdDates.add(site.get("createdDate").getAsString());
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new SiteUnblockAdapter(context, customerID, ids, urls, statuses, createdDates));
        });
    }

    public void unblockURL(final SiteUnblockAdapter adapter, Context context, String customerID, final String id) {
        // The row disappears only after the server confirms the unblock.
        enqueue(api(context).unblockURL(customerID, id), context, null, body -> adapter.removeSite(id));
    }
}
