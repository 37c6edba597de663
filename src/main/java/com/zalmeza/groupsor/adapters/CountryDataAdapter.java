/*
 * Lists SingleDataModel entries as tappable single-text cards in a RecyclerView. A tap reports the
 * entry's id and text to the SingleClickItemHandler, together with the type string given to the
 * constructor. The list passed in is used directly, so its size is the row count.
 */
package com.zalmeza.groupsor.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmeza.groupsor.R;
import com.zalmeza.groupsor.interfaces.SingleClickItemHandler;
import com.zalmeza.groupsor.pojo.SingleDataModel;

import java.util.List;

/**
 * Adapter for Country list
 */
public class CountryDataAdapter extends RecyclerView.Adapter<CountryDataAdapter.CountryViewHolder> {
    List<SingleDataModel> data;
    SingleClickItemHandler singleClickItemHandler;
    /**
     * Constant for this adapter; it is sent with each click so the handler receives it next to the
     * id and text.
     */
    String type;

    public CountryDataAdapter(List<SingleDataModel> data, SingleClickItemHandler onSingleItemClick, String type) {
        this.data = data;
        this.singleClickItemHandler = onSingleItemClick;
        this.type = type;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, final int position) {
        holder.lblTitle.setText(data.get(position).getDataString());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the entry at the position captured when the row was bound, looking it up
                // in data at click time.
                singleClickItemHandler.onSingleItemClick(data.get(position).getDataId(), type, data.get(position).getDataString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the label and card lookups once per inflated view so binding does not search the view
     * tree again.
     */
    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView lblTitle;
        CardView card;

        public CountryViewHolder(View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblSingleItem);
            card = itemView.findViewById(R.id.card_view_single);
        }
    }


}
