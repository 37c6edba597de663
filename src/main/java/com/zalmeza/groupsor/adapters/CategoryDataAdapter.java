/*
 * Shows a list of SingleDataModel entries as single-line cards in a RecyclerView and forwards a
 * tap on a card to the SingleClickItemHandler, along with the type string fixed at construction.
 * The caller's list is kept, not copied, so its size and order decide what is shown.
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
 * Adapter for Category list
 */
public class CategoryDataAdapter extends RecyclerView.Adapter<CategoryDataAdapter.CategoryViewHolder> {
    List<SingleDataModel> data;
    SingleClickItemHandler singleClickItemHandler;
    /**
     * Passed back unchanged with every click, next to the row's id and text.
     */
    private String type;

    public CategoryDataAdapter(List<SingleDataModel> data, SingleClickItemHandler onSingleItemClick, String type) {
        this.data = data;
        this.singleClickItemHandler = onSingleItemClick;
        this.type = type;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        holder.lblTitle.setText(data.get(position).getDataString());
        // A fresh listener replaces the one from the row's previous binding, so a recycled card
        // reports its new row.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleClickItemHandler.onSingleItemClick(data.get(position).getDataId(), type, data.get(position).getDataString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView lblTitle;
        CardView card;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblSingleItem);
            card = itemView.findViewById(R.id.card_view_single);
        }
    }


}
