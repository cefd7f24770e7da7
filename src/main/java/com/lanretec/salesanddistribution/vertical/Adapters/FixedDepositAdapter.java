/*
 * Binds a list of fixed deposit records to RecyclerView rows, one row per list element. Rows use
 * the custom_fixed_deposit_list layout, MyViewHolder caches the eight text views, and
 * onBindViewHolder fills them from the record at the bound position. The size of the constructor's
 * list decides how many rows exist.
 */
package com.lanretec.salesanddistribution.vertical.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.vertical.PojoClasses.FixedDepositPOJO;

import java.util.ArrayList;

public class FixedDepositAdapter extends RecyclerView.Adapter<FixedDepositAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<FixedDepositPOJO> dataSet;

    /**
     * Holds the caller's list by reference, so the adapter sees later edits to it, but the screen
     * refreshes only after a notify call.
     */
    public FixedDepositAdapter(Context mContext, ArrayList<FixedDepositPOJO> fixedDepositPOJOArrayList) {
        this.context = mContext;
        dataSet = fixedDepositPOJOArrayList;
    }

    /**
     * Looks up each text view once per created row, so recycled rows reuse these references
     * instead of searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView fdNumberTV,fdDateTV,bankNameTV,bankAmountTV,
                maturityDateTV,dueDaysTV,maturityAmountTV,commentsTV;

        public MyViewHolder(View itemView) {
            super(itemView);

            fdNumberTV = (TextView) itemView.findViewById(R.id.fd_number);
            fdDateTV = (TextView) itemView.findViewById(R.id.fd_date);
            bankNameTV = (TextView) itemView.findViewById(R.id.fd_bank);
            bankAmountTV = (TextView) itemView.findViewById(R.id.fd_amount);
            maturityDateTV = (TextView) itemView.findViewById(R.id.fd_maturity_date);
            maturityAmountTV = (TextView) itemView.findViewById(R.id.fd_maturity_amount);
            commentsTV = (TextView) itemView.findViewById(R.id.comments);
            dueDaysTV = (TextView) itemView.findViewById(R.id.dueDays);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, and attachToRoot is false because
        // RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_fixed_deposit_list,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {

        // Values are prefixed with ": " by string concatenation, so a null field shows as ":
        // null".
        holder.fdNumberTV.setText(": " + dataSet.get(i).getFdNumber());
        holder.fdDateTV.setText(": " + dataSet.get(i).getFdDate());
        holder.bankNameTV.setText(": " + dataSet.get(i).getBankName());
        holder.bankAmountTV.setText(": " + dataSet.get(i).getFdAmount());
        // The maturity date view takes getExpyDate, and the amount view above takes getFdAmount,
        // so the view names differ from the getters they show.
        holder.maturityDateTV.setText(": " +dataSet.get(i).getExpyDate());
        holder.maturityAmountTV.setText(": " +dataSet.get(i).getMaturityAmount());
        holder.commentsTV.setText(": " +dataSet.get(i).getComments());
        holder.dueDaysTV.setText(": " +dataSet.get(i).getDueDays());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
