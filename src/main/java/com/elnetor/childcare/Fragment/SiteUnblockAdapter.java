/*
 * Binds four parallel lists, where index i of each describes one blocked site, to rows with an
 * Unblock button. A tap asks RetrofitCall.unblockURL to send the row's id. Only when the server
 * reports success does RetrofitCall call back removeSite, which drops that index from all four
 * lists together. The lists are the ones the caller passed in, so the caller sees the removals
 * too.
 */
package com.elnetor.childcare.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetor.childcare.R;
import com.elnetor.childcare.api.RetrofitCall;

import java.util.ArrayList;

/**
 * Rows of the blocked-sites list: URL, status, created date and an Unblock button that sends the
 * row's id to the server; the row leaves the list once the server accepts.
 */
public class SiteUnblockAdapter extends RecyclerView.Adapter<SiteUnblockAdapter.ViewHolder> {

    private final Context context;
    private final String customerID;
    /**
     * All four lists must keep the same length and order; getItemCount reads only the id list.
     */
    private final ArrayList<String> arraySiteappid, arraySiteurl, arraySiteStatus, arraySiteCreatedDate;
    private final RetrofitCall retrofitCall = new RetrofitCall();

    public SiteUnblockAdapter(Context context, String customerID, ArrayList<String> arraySiteappid, ArrayList<String> arraySiteurl,
                              ArrayList<String> arraySiteStatus, ArrayList<String> arraySiteCreatedDate) {
        this.context = context;
        this.customerID = customerID;
        this.arraySiteappid = arraySiteappid;
        this.arraySiteurl = arraySiteurl;
        this.arraySiteStatus = arraySiteStatus;
        this.arraySiteCreatedDate = arraySiteCreatedDate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_site_unblock, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click captures the id, not the position, because earlier removals shift positions
        // while a bound row's id stays right.
        final String id = arraySiteappid.get(position);
        holder.tvUrl.setText(arraySiteurl.get(position));
        holder.tvStatus.setText(arraySiteStatus.get(position));
        holder.tvDate.setText(arraySiteCreatedDate.get(position));
        holder.btnUnblock.setOnClickListener(v -> retrofitCall.unblockURL(this, context, customerID, id));
    }

    @Override
    public int getItemCount() {
        return arraySiteappid.size();
    }

    /**
     * Expects the id to be present: indexOf gives -1 for an absent id, and remove(-1) throws.
     * Removing the same index from every list keeps them aligned; for example, removing the id at
     * index 2 of 5 leaves 4 entries in each list.
     */
    public void removeSite(String id) {
        int position = arraySiteappid.indexOf(id);
        arraySiteappid.remove(position);
        arraySiteurl.remove(position);
        arraySiteStatus.remove(position);
        arraySiteCreatedDate.remove(position);
        notifyItemRemoved(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvUrl, tvStatus, tvDate;
        final AppCompatButton btnUnblock;

        ViewHolder(View itemView) {
            super(itemView);
            tvUrl = itemView.findViewById(R.id.tvUrl);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            btnUnblock = itemView.findViewById(R.id.btnUnblock);
        }
    }
}
