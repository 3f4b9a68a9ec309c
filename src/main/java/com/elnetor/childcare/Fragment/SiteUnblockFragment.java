/*
 * Shows the list of blocked sites for the customer ID stored in SharedPrefs. Each time its view is
 * created, it shows a non-cancelable loading dialog and calls RetrofitCall.getWebAPI. That call
 * receives the RecyclerView and four lists, which are still empty at this point.
 */
package com.elnetor.childcare.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetor.childcare.R;
import com.elnetor.childcare.Utils.SharedPrefs;
import com.elnetor.childcare.api.RetrofitCall;

import java.util.ArrayList;

public class SiteUnblockFragment extends Fragment {

    View view;

    private RecyclerView recyclerUnblock;

    private ProgressDialog pDialog;
    private RetrofitCall retrofitCall = null;
    private String customerID;


    /**
     * Four parallel lists (id, URL, status, creation date) owned by this fragment and given to
     * getWebAPI along with the RecyclerView.
     */
    private ArrayList<String> arraySiteappid = new ArrayList<>();
    private ArrayList<String> arraySiteurl = new ArrayList<>();
    private ArrayList<String> arraySiteStatus = new ArrayList<>();
    private ArrayList<String> arraySiteCreatedDate = new ArrayList<>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_site_unblock, container, false);
        customerID = SharedPrefs.getStringValue("CustomerID", getContext());

        retrofitCall = new RetrofitCall();

        recyclerUnblock = view.findViewById(R.id.recyclerUnblock);


        try {

            pDialog = new ProgressDialog(getContext());
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading Blocked Sites...");
            pDialog.show();

            retrofitCall.getWebAPI(SiteUnblockFragment.this,getContext(), pDialog,customerID,recyclerUnblock, arraySiteappid, arraySiteurl, arraySiteStatus, arraySiteCreatedDate);

        } catch (Exception ex) {
            // Closes the loading dialog if the call setup throws, so the screen is not blocked.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }




        return view;
    }
}
