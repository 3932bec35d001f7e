/*
 * Feeds a list of ModelCardView items to a RecyclerView, one card row per item. Each row is
 * inflated from model_card_view_row, and binding hands the item, both listeners and the activity
 * to ViewHolderCardView.render, which decides how the row looks and reacts.
 */
package com.valratro.michael.base.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valratro.michael.base.adapters.holders.ViewHolderCardView;
import com.valratro.michael.base.adapters.models.ModelCardView;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterCardView extends RecyclerView.Adapter<ViewHolderCardView> {

    private ArrayList<ModelCardView> modelos = new ArrayList<>();
    private final OnItemClickListener listener;
    private final OnCheckedChangeListener listenerCheck;
    public interface OnItemClickListener {
        void onItemClick(ModelCardView item,View view);
    }
    private Activity activity;
    public interface OnCheckedChangeListener{
        void onCheckedChangeListener(ModelCardView item,CompoundButton buttonView,boolean isChecked);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; the raw List must hold only ModelCardView items, or binding fails with
     * ClassCastException.
     */
    public AdapterCardView(List models,
                           OnItemClickListener listener,
                           OnCheckedChangeListener listenerCheck,
    Activity context){
        this.modelos.addAll(models);
        this.listener=listener;
        this.listenerCheck=listenerCheck;
        this.activity = context;
    }
    @Override
    public ViewHolderCardView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View vista = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.model_card_view_row, viewGroup, false);
        return new ViewHolderCardView(vista);
    }

    @Override
    public void onBindViewHolder(ViewHolderCardView viewHolderCardView, int i) {
        viewHolderCardView.render(modelos.get(i),listener,listenerCheck,activity);
    }

    public ArrayList<ModelCardView> getModelos() {
        return modelos;
    }

    /**
     * Stores the given list itself, not a copy; count and binding read it from then on, and
     * RecyclerView shows the change only after a notify call.
     */
    public void setModelos(ArrayList<ModelCardView> modelos) {
        this.modelos = modelos;
    }

    @Override
    public int getItemCount() {
        return modelos.size();
    }
}
