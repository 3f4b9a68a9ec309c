/*
 * Lets a user submit website URLs to block, and switch to a panel that lists blocked sites. The
 * add button fills one reused Dialog with a URL field that suggests entries from a fixed list,
 * then sends a non-empty entry through RetrofitCall.setLockURL. The history button flips
 * historyBtnClicked and swaps between the intro view and llMainSite, placing a new fragment in
 * llMainSite each time. A TapTargetView highlight on the add button appears only when SharedPrefs
 * records this screen as the current fragment.
 */
package com.elnetor.childcare.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnetor.childcare.R;
import com.elnetor.childcare.Utils.Constants;
import com.elnetor.childcare.Utils.SharedPrefs;
import com.elnetor.childcare.api.RetrofitCall;

public class SiteBlockFragment extends Fragment {

    View view;

    /**
     * addBtn opens the block-URL popup. historyBtn toggles between the intro and the list panel,
     * and its icon shows which way the next tap goes.
     */
    private FloatingActionButton addBtn,historyBtn;

    /**
     * A single Dialog made in onCreateView and refilled with a freshly inflated popup layout on
     * every add tap.
     */
    Dialog popupDialog;
    View viewPopUp;
    private AutoCompleteTextView  urlET;
    private AppCompatButton btnBlockSite,btnClose;

    private LinearLayout llMainSite;
    /**
     * This instance's intro views, which its history button hides and shows.
     */
    public LinearLayout llIntro;
    public ImageView image;

    private ProgressDialog pDialog;
    private RetrofitCall retrofitCall = null;
    private String customerID = "";

    String finalUrl;

    /**
     * true while the intro and add button are visible, so the next history tap opens the list.
     * false while the list is visible, so the next tap returns to the intro.
     */
    private boolean historyBtnClicked = true;


    /**
     * Suggestions offered by the URL field. The strings are exactly what ends up in the field when
     * one is picked.
     */
    String[] suggestedSites = { "m.facebook.com", "facebook.com", "instagram.com","instagram.com/?hl=en",  "myntra.com","amazon.in" };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.site_block_fragment, container, false);
        addBtn = view.findViewById(R.id.addBtn);
        historyBtn = view.findViewById(R.id.historyBtn);
        popupDialog = new Dialog(getContext());

        retrofitCall = new RetrofitCall();
        customerID = SharedPrefs.getStringValue("CustomerID", getContext());

        llMainSite = view.findViewById(R.id.llMainSite);
        llIntro = view.findViewById(R.id.llIntro);
        image = view.findViewById(R.id.image);
        // The list panel starts hidden, matching historyBtnClicked starting as true.
        llMainSite.setVisibility(View.GONE);
        Log.e("C",SharedPrefs.getStringValue(Constants.CurrentFragment,getContext()));

        // The highlight runs only when the stored current-fragment name equals
        // "SiteBlockFragment", ignoring case. Any other stored value skips it.
        if(SharedPrefs.getStringValue(Constants.CurrentFragment,getContext()).equalsIgnoreCase("SiteBlockFragment")){

            Log.e("C","y");


            TapTargetView.showFor(getActivity(),
                    TapTarget.forView( addBtn, "This is a target", "We have the best targets, believe me")
                            // All options below are optional
                            .outerCircleColor(R.color.blueIconColor)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(20)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .descriptionTextSize(10)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.blueIconColor)            // Specify a color for both the title and description text
                            .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                            .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                            .targetRadius(60),                  // Specify the target radius (in dp)
                    new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                        @Override public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);      // This call is optional
                            Log.e("C","Clicked");
                        }
                    });
        }








        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inflating a new layout on every tap means urlET, btnBlockSite and btnClose
                // always refer to the popup that is showing.
                viewPopUp = getLayoutInflater().inflate(R.layout.siteblock_popup,null);

                urlET = viewPopUp.findViewById(R.id.urlET);

                btnBlockSite = viewPopUp.findViewById(R.id.btnBlockSite);
                btnClose = viewPopUp.findViewById(R.id.btnClose);

                popupDialog.setContentView(viewPopUp);
                popupDialog.getCurrentFocus();
                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.create();
                popupDialog.show();

                ArrayAdapter adapter = new ArrayAdapter<String>
                        (getContext(), android.R.layout.simple_list_item_1, suggestedSites);

                urlET.setAdapter(adapter);
                // A threshold of 1 starts suggestions after a single typed character. The
                // adapter's filter matches by prefix, so typing "insta" offers both instagram.com
                // entries.
                urlET.setThreshold(1);

                btnBlockSite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("CLICKED","c");

                         // Only emptiness is checked; the raw text, spaces and all, goes to
                         // setLockURL.
                         if(!urlET.getText().toString().isEmpty()){

                             try {

                                 // A new non-cancelable dialog is made per submission and passed
                                 // to setLockURL together with popupDialog.
                                 pDialog = new ProgressDialog(getContext());
                                 pDialog.setIndeterminate(false);
                                 pDialog.setCancelable(false);
                                 pDialog.setMessage("Please Wait.. ");
                                 pDialog.show();

                                 retrofitCall.setLockURL(SiteBlockFragment.this,getContext(), pDialog,customerID,
                                         urlET.getText().toString(),popupDialog );


                             } catch (Exception ex) {
                                 // If setup or the call throws, the progress dialog is closed,
                                 // while the URL popup stays open.
                                 if (pDialog.isShowing()) {
                                     pDialog.dismiss();
                                 }
                             }
                         }
                         else {
                             Toast.makeText(getContext(),"Please Enter Wesbite URL.",Toast.LENGTH_SHORT).show();
                         }
                    }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                    }
                });

            }
        });


        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The two branches mirror each other. The first hides the intro and add button,
                // shows llMainSite, sets the back-arrow icon and loads SiteUnblockFragment. The
                // second restores the intro, add button and padlock icon and hides llMainSite.
                if(historyBtnClicked == true){
                    historyBtnClicked = false;
                    llIntro.setVisibility(View.GONE);
                    llMainSite.setVisibility(View.VISIBLE);
                    addBtn.setVisibility(View.GONE);
                    historyBtn.setImageResource(R.drawable.back_arrow_icon);


                    SiteUnblockFragment siteUnblock = new SiteUnblockFragment();
                    // The transaction uses the activity's support fragment manager, so
                    // R.id.llMainSite is the container inside this fragment's inflated view.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.llMainSite, siteUnblock);
                    fragmentTransaction.commit();

                }
                else {
                    historyBtnClicked = true;
                    llIntro.setVisibility(View.VISIBLE);
                    // Resets the intro picture each time the intro is shown again.
                    image.setImageResource(R.drawable.blockwebsiteimg);
                    llMainSite.setVisibility(View.GONE);
                    addBtn.setVisibility(View.VISIBLE);
                    historyBtn.setImageResource(R.drawable.unlock_padlock);

                    // Replacing the list with a new SiteBlockFragment removes SiteUnblockFragment
                    // from llMainSite.
                    SiteBlockFragment siteBlockFragment = new SiteBlockFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.llMainSite, siteBlockFragment);
                    fragmentTransaction.commit();

                }
            }
        });


        return view;
    }

}
