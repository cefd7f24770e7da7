/*
 * Lists summary records in RecyclerView rows showing date, value and number, and turns a tap on a
 * row's card into the start of the SummaryDetails activity. The constructor takes the list
 * activity itself, which acts as the context for starting that activity, along with the records
 * and a title. On each bind, the card gets a listener that packs the title and ten fields of that
 * row's record into the intent as string-keyed extras.
 */
package com.lanretec.salesanddistribution.vertical.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.vertical.PojoClasses.POSummaryDetailsPOJO;
import com.lanretec.salesanddistribution.vertical.summary.POSummaryListActivity;
import com.lanretec.salesanddistribution.vertical.summary.SummaryDetails;

import java.util.ArrayList;

public class PosummaryDetailsAdapter extends RecyclerView.Adapter<PosummaryDetailsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<POSummaryDetailsPOJO> dataset;
    /**
     * Caller-supplied title, passed unchanged as the "tittle" extra on every card click.
     */
    private String tittle;

    /**
     * Because it takes the activity itself, startActivity runs from an Activity context, so no
     * new-task flag is needed.
     */
    public PosummaryDetailsAdapter(POSummaryListActivity Activity,
                                   ArrayList<POSummaryDetailsPOJO> list,String tittle) {

        context = Activity;
        dataset = list;
        this.tittle = tittle;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView summarypodate,summarypovalue,summaryponumber;
        private CardView layout_right_arrow;

        public MyViewHolder(View itemView) {
            super(itemView);

            summarypodate = (TextView) itemView.findViewById(R.id.podate);
            summarypovalue = (TextView) itemView.findViewById(R.id.povalue);
            summaryponumber = (TextView) itemView.findViewById(R.id.ponumber);

            // Only this card is made clickable; taps elsewhere on the row do nothing.
            layout_right_arrow = (CardView) itemView.findViewById(R.id.layout_list_arrow);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_posummarylist_adapter,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Each field follows ": " by concatenation, so a null field shows as ": null".
        holder.summarypodate.setText(": " + dataset.get(position).podate);
        holder.summarypovalue.setText(": " + dataset.get(position).povalue);
        holder.summaryponumber.setText(": " + dataset.get(position).ponumber);


        /*Click action CARDVIEW*/

        holder.layout_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new listener is attached on every bind and replaces the one on a recycled
                // card, so each card opens the record it currently shows, indexed by the position
                // captured when it was bound; the extra keys are plain strings that the receiving
                // activity must read with the same spelling, including "tittle".
                context.startActivity(new Intent(context,SummaryDetails.class)
                        .putExtra("tittle",tittle)

                        .putExtra("ponumber",dataset.get(position).ponumber)
                        .putExtra("podate",dataset.get(position).podate)
                        .putExtra("povalue",dataset.get(position).povalue)
                        .putExtra("planneddeliverydate",dataset.get(position).planneddeliverydate)
                        .putExtra("actualdeliverydate",dataset.get(position).actualdeliverydate)
                        .putExtra("reviseddeliverydate",dataset.get(position).reviseddeliverydate)
                        .putExtra("underprocurement",dataset.get(position).underprocurement)
                        .putExtra("available",dataset.get(position).available)
                        .putExtra("reserved",dataset.get(position).reserved));
            }
        });
    }

    /**
     * The row count follows the list given to the constructor, which the adapter holds by
     * reference.
     */
    @Override
    public int getItemCount() {
        return dataset.size();
    }
}
