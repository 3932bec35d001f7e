/*
 * Feeds a RecyclerView with history cards. It keeps its own list of Historal entries and inflates
 * one card layout per row through ViewHolderHistorial. On each bind it hands the row's entry, both
 * listener interfaces and the activity to the holder's render method, which wires the callbacks.
 */
package com.valratro.michael.helpets.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valratro.michael.helpets.R;
import com.valratro.michael.helpets.models.Historal;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador para material CardView
 */

public class AdapterHistory extends RecyclerView.Adapter<ViewHolderHistorial>{

    private Activity activity;
    /**
     * Modelos con la info
     */
    private ArrayList<Historal> modelos = new ArrayList<>();
    /**
     * Listener para eventos onClick
     */
    private final OnItemClickListener listener;

    /**
     * Listener para estados checked de los switch
     */
    private final OnCheckedChangeListener listenerCheck;

    public AdapterHistory(List objects, OnItemClickListener loadMoreContactListener,
                          OnCheckedChangeListener listenerCheck,
                          Activity activity) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen here. A null argument makes addAll throw a NullPointerException.
        this.modelos.addAll(objects);
        this.listener = loadMoreContactListener;
        this.listenerCheck = listenerCheck;
        this.activity = activity;
    }

    @Override
    public ViewHolderHistorial onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row to its parent
        // itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_eventos, viewGroup, false);
        ViewHolderHistorial pvh=new ViewHolderHistorial(v);
        return  pvh;
    }

    @Override
    public void onBindViewHolder(ViewHolderHistorial viewHolder, int i) {
        viewHolder.render(modelos.get(i),listener,listenerCheck, activity);
    }

    public ArrayList<Historal> getModelos() {
        return modelos;
    }

    public void setModelos(ArrayList<Historal> modelos) {
        // Replaces the list that getItemCount and onBindViewHolder read from. RecyclerView redraws
        // only after the adapter is notified of the change.
        this.modelos = modelos;
    }

    @Override
    public int getItemCount() {
        return modelos.size();
    }


    public interface OnItemClickListener {
        void onItemClick(Historal model, View view);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChangeListener(Historal model, CompoundButton compoundButton, boolean checked);
    }



}
