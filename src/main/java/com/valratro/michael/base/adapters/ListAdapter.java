/*
 * Shows ModelListCustom items in a list, each row holding a title, a subtitle and an icon. getView
 * inflates the row layout only when no view is handed in, caches the three child views in a
 * ViewHolder kept as the view's tag, then on every call resets the fields from the model at that
 * position. A row stays hidden unless its model reports it visible.
 */
package com.valratro.michael.base.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratro.michael.base.adapters.models.ModelListCustom;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ModelListCustom> {

    public ArrayList<ModelListCustom> modelArray;
    int layoutResourceId;
    protected Activity activity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the activity
     * supplies the inflater and the resources used for tint colors.
     */
    public ListAdapter(Context context, int layoutResourceId,
                       ArrayList<ModelListCustom> modelArray){
        super(context, layoutResourceId,modelArray);
        this.activity= (Activity) context;
        this.modelArray=modelArray;
        this.layoutResourceId=layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, null, false);
            ViewHolder viewHolder =  new ViewHolder();
            viewHolder.item= (TextView) convertView.findViewById(R.id.tv_item);
            viewHolder.subitem=(TextView)convertView.findViewById(R.id.tv_subItem);
            viewHolder.image=(ImageView)convertView.findViewById(R.id.iconlist);
            convertView.setTag(viewHolder);
        }
        // A reused view already carries its ViewHolder, so each view's text, enabled state and
        // visibility are set again to wipe the previous row's state.
        ViewHolder holder= (ViewHolder) convertView.getTag();
        holder.item.setText(modelArray.get(position).getNombreItem());
        holder.item.setEnabled(modelArray.get(position).getEnabled());
        holder.item.setTextColor(modelArray.get(position).getColorTittle());
        // All three views start hidden and only the visibility check further down shows them, so a
        // recycled row never keeps an earlier VISIBLE state.
        holder.item.setVisibility(View.GONE);
        holder.subitem.setText(modelArray.get(position).getNombreSubItem());
        holder.subitem.setEnabled(modelArray.get(position).getEnabled());
        holder.subitem.setVisibility(View.GONE);
        holder.image.setImageResource(modelArray.get(position).getIconResource());
        holder.image.setEnabled(modelArray.get(position).getEnabled());
        holder.image.setVisibility(View.GONE);
        // A positive icon size gives a square, for example 48 yields 48 by 48 pixels; zero or a
        // negative size falls back to 200 wide by 120 high.
        if(modelArray.get(position).getIconSize()>0){
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(modelArray.get(position).getIconSize(), modelArray.get(position).getIconSize()));
        }else{
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(200, 120));
        }
        // Zero means no tint. The value is read as a color resource id, not a color int. A row
        // without tint clears any filter left from a recycled row.
        if(modelArray.get(position).getColorTintIcon()!=0)
            holder.image.setColorFilter(activity.getResources().getColor(modelArray.get(position).getColorTintIcon()), PorterDuff.Mode.SRC_IN);
        else
            holder.image.clearColorFilter();
        if(modelArray.get(position).getVisible()){
            holder.item.setVisibility(View.VISIBLE);
            holder.subitem.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return modelArray.size();
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    /**
     * Caches a row's child views so findViewById runs only when that row view is first inflated.
     */
    static class ViewHolder {
        public TextView item;
        public TextView subitem;
        public ImageView image;
    }

}
