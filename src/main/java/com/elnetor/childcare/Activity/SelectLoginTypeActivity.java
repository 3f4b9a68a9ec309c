/*
 * Collects a Customer ID and PIN and sends them to the server through RetrofitCall.login, together
 * with the home screen to open. The parent and child buttons only choose that destination class;
 * the same credentials check applies to both.
 */
package com.elnetor.childcare.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elnetor.childcare.R;
import com.elnetor.childcare.api.RetrofitCall;

/**
 * Sign-in: the server checks the Customer ID and PIN, then the parent's or the child's home opens.
 */
public class SelectLoginTypeActivity extends AppCompatActivity {

    private EditText etCustomerID, etPIN;
    private ProgressDialog pDialog;
    private RetrofitCall retrofitCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login_type);

        retrofitCall = new RetrofitCall();
        etCustomerID = findViewById(R.id.etCustomerID);
        etPIN = findViewById(R.id.etPIN);

        findViewById(R.id.btnParent).setOnClickListener(v -> login(DashboardActivity.class));
        findViewById(R.id.btnChild).setOnClickListener(v -> login(DashboardChildActivity.class));
    }

    /**
     * home is passed unchanged to RetrofitCall, which starts it and finishes this activity only
     * after a successful reply.
     */
    private void login(Class<?> home) {
        String customerID = etCustomerID.getText().toString().trim();
        String pin = etPIN.getText().toString().trim();
        if (customerID.isEmpty() || pin.isEmpty()) {
            Toast.makeText(this, getString(R.string.EnterAllFields), Toast.LENGTH_SHORT).show();
            return;
        }
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot resubmit while the call is pending; RetrofitCall
        // dismisses it on a reply or a failure.
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait.. ");
        pDialog.show();
        retrofitCall.login(this, pDialog, customerID, pin, home);
    }
}
