/*
 * Binds a list of bank guarantee records to RecyclerView rows, one row per list element.
 * onCreateViewHolder inflates the custom_bank_guarantee_list layout, and MyViewHolder looks up its
 * eight text views once, so onBindViewHolder only has to set text when a row is shown or reused.
 * Both the row count and the row contents come from the list passed to the constructor.
 */
package com.lanretec.salesanddistribution.vertical.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.vertical.PojoClasses.BankGauranteePOJO;

import java.util.ArrayList;

public class BankGuaranteeAdapter extends RecyclerView.Adapter<BankGuaranteeAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<BankGauranteePOJO> dataSet;

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list appear
     * only after the owner calls one of the adapter's notify methods.
     */
    public BankGuaranteeAdapter(Context mContext,
                                ArrayList<BankGauranteePOJO> bankGauranteePOJOArrayList) {
        this.context = mContext;
        dataSet = bankGauranteePOJOArrayList;
    }

    /**
     * Caches the row's text views when the row is created, so binding does no view lookups; every
     * id must exist in the inflated layout or the later setText calls will throw.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView accountTV,bgPurposeTV,bgNumberTV,bgDateTV,bankNameTV,
                bgAmountTV,dueDaysTV,expyDateTV;

        public MyViewHolder(View itemView) {
            super(itemView);

            accountTV = (TextView) itemView.findViewById(R.id.bankGauranteeAccount);
            bgPurposeTV = (TextView) itemView.findViewById(R.id.bgPurpose);
            bgNumberTV = (TextView) itemView.findViewById(R.id.bgNumber);
            bgDateTV = (TextView) itemView.findViewById(R.id.bgDate);
            bgAmountTV = (TextView) itemView.findViewById(R.id.bgAmount);
            expyDateTV = (TextView) itemView.findViewById(R.id.bgEndDate);
            bankNameTV = (TextView) itemView.findViewById(R.id.bankName);
            dueDaysTV = (TextView) itemView.findViewById(R.id.dueDays);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself, while the
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.custom_bank_guarantee_list,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {

        // Each value is concatenated after ": ", so a null getter result shows as ": null" instead
        // of throwing; i runs from 0 to getItemCount() minus one.
        holder.accountTV.setText(": " + dataSet.get(i).getAccount());
        holder.bgPurposeTV.setText(": " + dataSet.get(i).getBgPurpose());
        holder.bgNumberTV.setText(": " + dataSet.get(i).getBgNumber());
        holder.bgDateTV.setText(": " + dataSet.get(i).getBgDate());
        holder.bgAmountTV.setText(": " + dataSet.get(i).getBgAmount());
        holder.expyDateTV.setText(": " + dataSet.get(i).getExpyDate());
        holder.bankNameTV.setText(": " + dataSet.get(i).getBankName());
        holder.dueDaysTV.setText(": " + dataSet.get(i).getDueDays());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
