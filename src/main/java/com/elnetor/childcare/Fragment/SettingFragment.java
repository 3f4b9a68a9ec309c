/*
 * Lets a signed-in user change a numeric PIN or log out. Each of the three PIN fields has its own
 * touch listener and flag that switch it between masked and visible digits when its right-hand
 * icon is tapped. The update button checks the entries against the PIN saved in SharedPrefs before
 * it shows a progress dialog and hands the new PIN and stored customer ID to
 * RetrofitCall.updatePIN. Logout asks for confirmation, clears the "FamilyCarePrefs" preferences,
 * opens SelectLoginTypeActivity and finishes the host activity.
 */
package com.elnetor.childcare.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnetor.childcare.Activity.SelectLoginTypeActivity;
import com.elnetor.childcare.R;
import com.elnetor.childcare.Utils.SharedPrefs;
import com.elnetor.childcare.api.RetrofitCall;

public class SettingFragment extends Fragment {

    View view;

    /**
     * Entry fields for the current PIN, the new PIN and the repeated new PIN, all found in
     * onCreateView.
     */
    private TextView oldPIN,newPin,confirmPIN;
    private AppCompatButton btnPinUpdate;
    private ImageView logoutImg;
    /**
     * Read once from SharedPrefs when the view is created and sent with the PIN update; it starts
     * as an empty string until then.
     */
    private String customerID = "";


    /**
     * One flag per PIN field: false means the digits are masked and the open-eye icon shows, true
     * means they are visible. The flags are independent, so revealing one field leaves the other
     * two masked.
     */
    private boolean changeiconOld = false;
    private boolean changeiconNew = false;
    private boolean changeiconConfrm = false;

    /**
     * Rebuilt on every valid update tap, so it only ever refers to the most recent dialog.
     */
    private ProgressDialog pDialog;
    private RetrofitCall retrofitCall = null;

    private Toolbar toolbar;

    Drawable myIcon;

    public SettingFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.setting_fragment, container, false);

        myIcon = ContextCompat.getDrawable(getContext(),R.drawable.arrow_white);

        retrofitCall = new RetrofitCall();


        // Read once here, so a customer ID saved after this view is built is not seen until the
        // view is created again.
        customerID = SharedPrefs.getStringValue("CustomerID", getContext());

        logoutImg = view.findViewById(R.id.logoutImg);

        oldPIN = view.findViewById(R.id.oldPIN);
        newPin = view.findViewById(R.id.newPIN);
        confirmPIN = view.findViewById(R.id.confirmPIN);
        btnPinUpdate = view.findViewById(R.id.btnPinUpdate);

        // Starts masked as a number password, which matches changeiconOld being false.
        oldPIN.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        oldPIN.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, so only a
                    // release within its width of the right edge counts. For example, with
                    // getRight() at 600 and a 48-wide icon, a release at raw X 552 or more
                    // toggles, while 551 falls through. If no right drawable is set, the array
                    // entry is null.
                    if(event.getRawX() >= (oldPIN.getRight() - oldPIN.getCompoundDrawables()[2].getBounds().width())) {

                        if (changeiconOld == false) {
                            changeiconOld = true;
                            // The phone class shows digits in clear text while keeping a numeric
                            // keypad. The right icon changes to the closed eye as the cue to mask
                            // again.
                            oldPIN.setInputType(InputType.TYPE_CLASS_PHONE);
                            oldPIN.setTypeface(Typeface.SANS_SERIF);
                            oldPIN.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pin_orange, 0, R.drawable.eyeclose_orange, 0);
                        }
                        else {
                            changeiconOld = false;
                            oldPIN.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            oldPIN.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pin_orange, 0, R.drawable.eyeopen_orange, 0);
                        }

                        // Consuming the release stops it from also being handled as an ordinary
                        // tap in the text.
                        return true;
                    }
                }
                // Every other event, and any release away from the icon, goes to the field's
                // default handling.
                return false;
            }
        });


        // Same mask and reveal toggle as the old-PIN field, driven by changeiconNew.
        newPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        newPin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (newPin.getRight() - newPin.getCompoundDrawables()[2].getBounds().width())) {

                        if (changeiconNew == false) {
                            changeiconNew = true;
                            newPin.setInputType(InputType.TYPE_CLASS_PHONE);
                            newPin.setTypeface(Typeface.SANS_SERIF);
                            newPin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pin_orange, 0, R.drawable.eyeclose_orange, 0);
                        }
                        else {
                            changeiconNew = false;
                            newPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            newPin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pin_orange, 0, R.drawable.eyeopen_orange, 0);
                        }

                        return true;
                    }
                }
                return false;
            }
        });




        // Same mask and reveal toggle again, driven by changeiconConfrm.
        confirmPIN.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmPIN.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (confirmPIN.getRight() - confirmPIN.getCompoundDrawables()[2].getBounds().width())) {

                        if (changeiconConfrm == false) {
                            changeiconConfrm = true;
                            confirmPIN.setInputType(InputType.TYPE_CLASS_PHONE);
                            confirmPIN.setTypeface(Typeface.SANS_SERIF);
                            confirmPIN.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pin_orange, 0, R.drawable.eyeclose_orange, 0);
                        }
                        else {
                            changeiconConfrm = false;
                            confirmPIN.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                            confirmPIN.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pin_orange, 0, R.drawable.eyeopen_orange, 0);
                        }

                        return true;
                    }
                }
                return false;
            }
        });



        btnPinUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String old = oldPIN.getText().toString();
                String newp = newPin.getText().toString();
                String confirmpin = confirmPIN.getText().toString();

                // The PIN saved locally at login is the only reference the old-PIN entry is
                // checked against. No server check happens before the update call.
                String pin = SharedPrefs.getStringValue("PIN",getContext());


                // The checks run in a fixed order, and only the first failing one shows its toast:
                // empty fields, wrong old PIN, new PIN equal to the stored one, then mismatched
                // confirmation. For example, with stored PIN "1234", entries "1234", "5678",
                // "5679" reach the last check and show the mismatch toast. Changing the
                // confirmation to "5678" lets the update go ahead.
                if(!old.isEmpty() && !newp.isEmpty() && !confirmpin.isEmpty()){

                    // The comparison ignores case, which makes no difference for digit-only PINs.
                    if(old.equalsIgnoreCase(pin)){

                        // Compares the new PIN with the stored PIN, not with the typed old PIN.
                        // After the previous check passed, these two are equal anyway.
                        if(!pin.equalsIgnoreCase(newp)){

                            if(newp.equalsIgnoreCase(confirmpin)){

                                try {

                                    // The dialog cannot be dismissed by the user, so it stays up
                                    // until code calls dismiss on it. It is passed into updatePIN
                                    // along with the fragment.
                                    pDialog = new ProgressDialog(getContext());
                                    pDialog.setIndeterminate(false);
                                    pDialog.setCancelable(false);
                                    pDialog.setMessage("Please Wait.. ");
                                    pDialog.show();

                                    retrofitCall.updatePIN(SettingFragment.this, pDialog,customerID, newp);

                                } catch (Exception ex) {
                                    // Closes the dialog if anything in the block throws, so the
                                    // screen is not left waiting.
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                }
                            }
                            else {
                                Toast.makeText(getContext(),"New PIN and Confirm PIN does not match" ,Toast.LENGTH_SHORT).show();

                            }
                        }
                        else {
                            Toast.makeText(getContext(),"Old PIN and new PIN cannot be same." ,Toast.LENGTH_SHORT).show();

                        }
                    }
                    else {
                        Toast.makeText(getContext(),"Old PIN is incorrect." ,Toast.LENGTH_SHORT).show();

                    }

                }
                else {
                    Toast.makeText(getContext(),"Please Enter All Fields." ,Toast.LENGTH_SHORT).show();

                }


            }
        });



        logoutImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Nothing is cleared unless the user picks "Yes". "No" just closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle("Are you sure you want to logout ?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Toast.makeText(getContext(), "Logged Out Succesfully. Please Logout and then Login from Child's phone too.",
                                        Toast.LENGTH_LONG).show();

                                SharedPreferences sharedPrefs = getContext().getSharedPreferences("FamilyCarePrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
                                // commit writes synchronously, so the preferences are already
                                // empty when the next activity starts.
                                prefsEditor.clear().commit();

                                Intent i = new Intent(getContext(), SelectLoginTypeActivity.class);
                                startActivity(i);
                                // Finishing the host activity removes it from the back stack, so
                                // Back cannot return to this logged-in screen.
                                getActivity().finish();

                            }
                        })

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton("No", null)
                        .show();


            }
        });

        return view;
    }
}
