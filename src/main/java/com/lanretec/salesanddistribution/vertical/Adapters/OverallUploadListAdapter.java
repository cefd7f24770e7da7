/*
 * Shows upload-list records in RecyclerView rows numbered from one, with account, branch, upload
 * date, account manager, status and sequence number, and keeps the account manager section
 * visible. Clicks on a row or on its menu button go through MyViewHolder to one static
 * MyClickListener, which the caller sets with setOnItemClickListener and which receives the
 * adapter position and the clicked view. The row layout is the same custom_uploadlist_adapter that
 * UploadListAdapter uses; this adapter differs in showing the manager section and in setting the
 * status text inside both colour branches.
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

public class OverallUploadListAdapter extends RecyclerView.Adapter<OverallUploadListAdapter.MyViewHolder> {

    /**
     * Static, so one listener is shared by every instance of this adapter, and the most recent
     * setOnItemClickListener call on any instance replaces it; it must be set before the first
     * click because onClick calls it without a check.
     */
    private static MyClickListener myClickListener;
    private Context context;
    private ArrayList<POListPOJO> dataset;

    public OverallUploadListAdapter(Context mContext, ArrayList<POListPOJO> overalllist) {
        context = mContext;
        dataset = overalllist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.custom_uploadlist_adapter,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Visibility is set on every bind because holders are recycled; this adapter always shows
        // the account manager section.
        holder.accountManagerLayout_LYT.setVisibility(View.VISIBLE);
        // The serial number is one-based: position 0 shows "1" and position 4 shows "5".
        holder.serialNumberTV.setText(""+(position+1));
        holder.accountTV.setText(": " + dataset.get(position).account);
        holder.accountBranchTV.setText(": " + dataset.get(position).accountBranch);
        holder.uploadDateTV.setText(": "+dataset.get(position).uploadDate);
        // The literal text "null" is shown as ": N/A"; accountManager must still be a non-null
        // reference, since equals is called on it.
        if (dataset.get(position).accountManager.equals("null")){
            holder.accountManagerTv.setText(": N/A");
        }else {
            holder.accountManagerTv.setText(": " + dataset.get(position).accountManager);
        }

        // The colour is set in both branches because a recycled holder keeps its last colour, so
        // without the else a row reused from an "Open" row would stay green; the match is exact
        // and case-sensitive, so "open" shows in black.
        if(dataset.get(position).Status.equals("Open")){
            holder.statusTV.setTextColor(Color.GREEN);
            holder.statusTV.setText(": " + dataset.get(position).Status);
         }else {
            holder.statusTV.setTextColor(Color.BLACK);
            holder.statusTV.setText(": " + dataset.get(position).Status);
        }

        // Uses the same rule as the account manager: the text "null" becomes N/A, and the field
        // itself must not be a null reference.
        if (dataset.get(position).sequenceNo.equals("null")){
            holder.sequenceNoTV.setText(": N/A");
        }else {
            holder.sequenceNoTV.setText(": "+dataset.get(position).sequenceNo);
        }
    }

    /**
     * One handler serves both the whole row and the menu button, and the view argument passed on
     * lets the listener tell them apart.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView accountTV,accountBranchTV,accountManagerTv,statusTV,
                uploadDateTV,sequenceNoTV, serialNumberTV;

        private LinearLayout accountManagerLayout_LYT;
        private ImageButton menuImageBtn;

        public MyViewHolder(View itemView) {
            super(itemView);

            accountTV = (TextView) itemView.findViewById(R.id.uploadlist_account);
            accountBranchTV = (TextView) itemView.findViewById(R.id.uploadlist_accountBranch);
            accountManagerTv = (TextView) itemView.findViewById(R.id.uploadlist_accountManager) ;
            statusTV = (TextView) itemView.findViewById(R.id.uploadlist_status);
            serialNumberTV = (TextView) itemView.findViewById(R.id.serialNumber);
            uploadDateTV = (TextView) itemView.findViewById(R.id.uploadDate);
            sequenceNoTV = (TextView) itemView.findViewById(R.id.sequenceNo);
            menuImageBtn = (ImageButton) itemView.findViewById(R.id.menuImageButton);
            accountManagerLayout_LYT = (LinearLayout) itemView.findViewById(R.id.accountManagerLayout_POList);

            itemView.setOnClickListener(this);
            menuImageBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the position at click time, which can be
            // RecyclerView.NO_POSITION (-1) while the adapter is updating.
            myClickListener.onItemClick(getAdapterPosition(),view);

        }
    }

    /**
     * Takes only the list; binding uses only dataset and the parent's context, so rows render the
     * same as with the other constructor.
     */
    public OverallUploadListAdapter(ArrayList<POListPOJO> myDataset) {
        this.dataset = myDataset;
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        OverallUploadListAdapter.myClickListener = myClickListener;
    }

    /**
     * Receives the clicked row's adapter position and the view that was tapped, which is either
     * the row itself or its menu button.
     */
    public interface MyClickListener {
        public void onItemClick(int position ,View view);
    }
}
