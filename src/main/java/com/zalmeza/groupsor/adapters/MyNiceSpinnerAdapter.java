/*
 * Supplies SingleDataModel entries to a spinner as text rows built from item_spinner. getItem
 * returns the entry's id string rather than the model, and getItemId returns the position itself.
 */
package com.zalmeza.groupsor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalmeza.groupsor.R;
import com.zalmeza.groupsor.pojo.SingleDataModel;

import java.util.List;

/**
 * Adapter for custom Nice spinner
 */
public class MyNiceSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    Context context;
    List<SingleDataModel> data;
    /**
     * Obtained once from the context's system service and reused for every row.
     */
    LayoutInflater inflater;

    public MyNiceSpinnerAdapter(Context context, List<SingleDataModel> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int i) {
        return data.get(i).getDataId();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    private class ViewHolder {
        TextView lblTitle;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyNiceSpinnerAdapter.ViewHolder holder = null;

        // A new view is inflated only when none is offered for reuse; its label is stored in the
        // view's tag so later calls skip the lookup.
        if (view == null) {

            holder = new MyNiceSpinnerAdapter.ViewHolder();
            // Inflated with no parent, so layout params from the spinner are not applied.
            view = inflater.inflate(R.layout.item_spinner, null);

            holder.lblTitle = view.findViewById(R.id.lblSpinnerItem);
            view.setTag(holder);
        } else {
            holder = (MyNiceSpinnerAdapter.ViewHolder) view.getTag();
        }

        holder.lblTitle.setText(data.get(i).getDataString());
        return view;
    }

}
