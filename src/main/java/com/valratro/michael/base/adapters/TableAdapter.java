/*
 * Renders a table as a list: position 0 is a header row built from the "keys" entry, and each
 * later position is a data row from "valores". The static helpers setHeaders and createRow fill
 * the shared map with plain TextViews that act as cell models, and getView copies their text,
 * colors and clicks into fresh TextViews added to an inflated row. Both keys must be in the map
 * before the constructor runs, since it reads "valores" and getView reads "keys".
 */
package com.valratro.michael.base.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TableAdapter extends ArrayAdapter<ArrayList<TextView>> {

    public HashMap<String, ArrayList<ArrayList<TextView>>> modelArray;
    int layoutResourceId =R.layout.table_row_base;
    static class ViewHolder {
        public LinearLayout row;
        public ArrayList<ArrayList<TextView>> valores=new ArrayList<>();
        public ArrayList<ArrayList<TextView>> keys= new ArrayList<>();
        public ArrayList<TextView> fields=new ArrayList<>();
    }
    public Context context;
    protected Activity activity;

    public TableAdapter(Context context,
                       HashMap<String, ArrayList<ArrayList<TextView>>> modelArray){
        // The list under "valores" backs both ArrayAdapter and getCount, and the constructor
        // appends an empty row to it so the count covers the header. Example: three data rows
        // become four entries, positions 0 to 3 render the header then rows 0 to 2, and the empty
        // entry at index 3 is never drawn.
        super(context, R.layout.table_row_base, modelArray.get("valores"));
        this.context=context;
        this.activity= (Activity) context;
        modelArray.get("valores").add(new ArrayList<TextView>());
        this.modelArray=modelArray;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled convertView still holds another row's cells and stripe, so each position
        // builds its own view.
        convertView = null;
        if (convertView == null) {
            LayoutInflater inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, null, false);
            ViewHolder viewHolder =  new ViewHolder();
            viewHolder.row= convertView.findViewById(R.id.row);
            viewHolder.valores=modelArray.get("valores");
            viewHolder.keys=modelArray.get("keys");
            convertView.setTag(viewHolder);
            // Even positions, including the header at 0, get border_rowtablepar and odd positions
            // get border_rowtable, giving striped rows.
            int bkd =R.drawable.border_rowtable;
            if(position%2==0){
                bkd =R.drawable.border_rowtablepar;
            }
            // From Lollipop the two-argument getDrawable is used with no theme; every older level
            // takes the one-argument getDrawable and setBackgroundDrawable, whichever branch it
            // falls into.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    viewHolder.row.setBackground(context.getResources().getDrawable(bkd,null));
                else
                    viewHolder.row.setBackgroundDrawable(context.getResources().getDrawable(bkd));
            }
            else
                viewHolder.row.setBackgroundDrawable(context.getResources().getDrawable(bkd));
            // Only the first list under "keys" is read; each label is wrapped in bold underline
            // markup and placed in a new TextView.
            if(position==0){
                for(TextView item:viewHolder.keys.get(position)) {
                    TextView field = new TextView(context);
                    // Weight 1 on every cell gives the cells equal shares of the row.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
                    item.setMinHeight((int) Utils.convertDpToPixel(40F,context));
                    field.setLayoutParams(params);
                    field.setText(Html.fromHtml("<b><u>" + item.getText() + "</u></b>"));
                    field.setPadding(15,15,15,15);
                    field.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                    viewHolder.row.addView(field);
                }
            }else{
                viewHolder.fields=new ArrayList<>();
                // Position n shows valores entry n-1 because position 0 is taken by the header.
                for(final TextView item:viewHolder.valores.get(position-1)) {
                    TextView field = new TextView(context);
                    field.setText(item.getText());
                    field.setMinHeight((int) Utils.convertDpToPixel(40F,context));
                    field.setPadding(15,15,15,15);
                    field.setTextColor(item.getTextColors());
                    field.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
                    field.setLayoutParams(params);
                    // The copy on screen forwards clicks through performClick on the source cell,
                    // so the listener set in createRow receives the source TextView, not the
                    // displayed one.
                    if(item.hasOnClickListeners()){
                        field.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.performClick();
                            }
                        });
                    }
                    viewHolder.row.addView(field);
                    viewHolder.fields.add(item);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return modelArray.get("valores").size();
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    /**
     * Makes a bare TextView holding the text; createRow uses it for data cells too.
     */
    public static TextView generateHeader(String text,Context context){
        TextView field = new TextView(context);
        field.setText(text);
        return field;
    }


    /**
     * Replaces "keys" with a one-element list holding a single row of label views, which is all
     * getView reads for the header.
     */
    public static void setHeaders(ArrayList<String> keys,HashMap<String, ArrayList<ArrayList<TextView>>> all,Context c){
        ArrayList<ArrayList<TextView>> modelos= new ArrayList<>();
        ArrayList<TextView> row=new ArrayList<>();
        for (String clave: keys){
            row.add(generateHeader(clave,c));
        }
        modelos.add(row);
        all.put("keys",modelos);
    }

    /**
     * Each call appends one row of cells sharing the same listener, creating the "valores" entry
     * on first use. With a null listener hasOnClickListeners stays false, so those cells get no
     * click forwarding.
     */
    public static void createRow(ArrayList<String> values,HashMap<String, ArrayList<ArrayList<TextView>>> all, Context c,View.OnClickListener listener){
        ArrayList<ArrayList<TextView>> modelos= new ArrayList<>();
        ArrayList<TextView> row=new ArrayList<>();
        for (String clave: values){
            TextView celda = generateHeader(clave,c);
            celda.setOnClickListener(listener);
            row.add(celda);
        }
        // Adds a data row to "valores"; getView forwards clicks on its cells to the listener.
        if (!all.containsKey("valores"))
            all.put("valores",modelos);
        all.get("valores").add(row);
    }

}
