/*
 * Binds SingleDataModel entries to single-text cards in a RecyclerView. On a tap it calls the
 * SingleClickItemHandler with the entry's id, the type string set at construction and the entry's
 * text. Row count equals the size of the list passed in.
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
 * Adapter for Language list
 */
public class LanguageDataAdapter extends RecyclerView.Adapter<LanguageDataAdapter.LanguageViewHolder> {
    List<SingleDataModel> data;
    SingleClickItemHandler singleClickItemHandler;
    String type;

    public LanguageDataAdapter(List<SingleDataModel> data, SingleClickItemHandler onSingleItemClick,String type) {
        this.data = data;
        this.singleClickItemHandler = onSingleItemClick;
        this.type=type;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same card layout as the other single-item lists; attachToRoot is false because
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, final int position) {
        // Sets the text on every bind, so a recycled card always shows its current row.
        holder.lblTitle.setText(data.get(position).getDataString());
        // Replacing the listener on each bind keeps the click tied to the row now shown.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleClickItemHandler.onSingleItemClick(data.get(position).getDataId(),type,data.get(position).getDataString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView lblTitle;
        CardView card;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblSingleItem);
            card = itemView.findViewById(R.id.card_view_single);
        }
    }


}
