/*
 * Shows upload-list records in RecyclerView rows numbered from one, with account, branch, status,
 * upload date and sequence number, and hides the account manager section on every bind. The layout
 * is the same custom_uploadlist_adapter that OverallUploadListAdapter uses. Taps on a row or its
 * menu button are forwarded through MyViewHolder to one static MyClickListener set by
 * setOnItemClickListener. Some texts are set once and then overwritten by the checks that follow,
 * so the final text depends on the order of steps in onBindViewHolder.
 */
package com.lanretec.salesanddistribution.vertical.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.vertical.PojoClasses.POListPOJO;

import java.util.ArrayList;

public class UploadListAdapter extends RecyclerView.Adapter<UploadListAdapter.MyViewHolder> {

    /**
     * Static, so it is shared by every UploadListAdapter instance, separately from
     * OverallUploadListAdapter's listener; a click before one is set reaches a null reference.
     */
    private static MyClickListener myClickListener;
    private Context context;
    private ArrayList<POListPOJO> dataset;


    /**
     * Holds the caller's list by reference; rows reflect later edits only after a notify call.
     */
    public UploadListAdapter(Context mContext, ArrayList<POListPOJO> uploadPolist) {
        context = mContext;
        dataset = uploadPolist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.custom_uploadlist_adapter,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Hidden on every bind so recycled holders stay consistent; the manager text below is
        // still filled in even though it is not visible.
        holder.accountManagerLayout_LYT.setVisibility(View.GONE);
        // One-based serial number: position 0 shows "1".
        holder.serialNumberTV.setText(""+(position+1));
        holder.accountTV.setText(": " + dataset.get(position).account);
        holder.accountBranchTV.setText(": " + dataset.get(position).accountBranch);
        // This is the only status text a non-"Open" row gets, since the else branch below changes
        // only the colour.
        holder.statusTV.setText(": " + dataset.get(position).Status);
        holder.uploadDateTV.setText(": "+dataset.get(position).uploadDate);
        // Set here first, then overwritten below with N/A when the value is the text "null".
        holder.sequenceNoTV.setText(": "+dataset.get(position).sequenceNo);

        // accountManager must not be a null reference, because equals is called on it.
        if (dataset.get(position).accountManager.equals("null")){
            holder.accountManagerTv.setText(": N/A");
        }else {
            holder.accountManagerTv.setText(": " + dataset.get(position).accountManager);
        }

        // The colour is set in both branches because recycled holders keep their previous colour;
        // the match is exact and case-sensitive.
        if(dataset.get(position).Status.equals("Open")){
            holder.statusTV.setTextColor(Color.GREEN);
            holder.statusTV.setText(": " + dataset.get(position).Status);
        }else {
            holder.statusTV.setTextColor(Color.BLACK);
        }

        // Overwrites the sequence number set earlier in this method, so the N/A case wins;
        // sequenceNo must be non-null.
        if (dataset.get(position).sequenceNo.equals("null")){
            holder.sequenceNoTV.setText(": N/A");
        }else {
            holder.sequenceNoTV.setText(": "+dataset.get(position).sequenceNo);
        }

    }

    /**
     * Caches views and sets itself as the click handler; the menu button must exist in the layout,
     * because its listener is set unconditionally.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView accountTV,accountBranchTV,accountManagerTv,statusTV,
                uploadDateTV,sequenceNoTV,serialNumberTV;

        private LinearLayout accountManagerLayout_LYT;
        private ImageButton menuImageBtn;

        public MyViewHolder(View itemView) {
            super(itemView);

            accountTV = (TextView) itemView.findViewById(R.id.uploadlist_account);
            accountBranchTV = (TextView) itemView.findViewById(R.id.uploadlist_accountBranch);
            accountManagerTv = (TextView) itemView.findViewById(R.id.uploadlist_accountManager) ;
            statusTV = (TextView) itemView.findViewById(R.id.uploadlist_status);
            uploadDateTV = (TextView) itemView.findViewById(R.id.uploadDate);
            sequenceNoTV = (TextView) itemView.findViewById(R.id.sequenceNo);
            serialNumberTV = (TextView) itemView.findViewById(R.id.serialNumber);
            menuImageBtn = (ImageButton) itemView.findViewById(R.id.menuImageButton);
            accountManagerLayout_LYT = (LinearLayout) itemView.findViewById(R.id.accountManagerLayout_POList);

            itemView.setOnClickListener(this);
            menuImageBtn.setOnClickListener(this);
        }

        /**
         * The position comes from getAdapterPosition at click time and can be
         * RecyclerView.NO_POSITION (-1) during adapter updates.
         */
        @Override
        public void onClick(View view) {
            // row and menu button clicks go to the registered listener with the row position
            myClickListener.onItemClick(getAdapterPosition(),view);
        }
    }

    /**
     * Takes only the list; inflation uses the parent's context, so rows bind the same as with the
     * two-argument constructor.
     */
    public UploadListAdapter(ArrayList<POListPOJO> myDataset) {
        dataset = myDataset;
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Replaces the listener for all instances at once, because the field is static; it should be
     * called before rows can be clicked.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        UploadListAdapter.myClickListener = myClickListener;
    }

    /**
     * Gets the adapter position and the tapped view, so the caller can separate row taps from menu
     * button taps.
     */
    public interface MyClickListener {
        public void onItemClick( int position ,View view);
    }
}
