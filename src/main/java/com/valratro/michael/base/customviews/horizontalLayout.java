package com.valratro.michael.base.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratro.michael.base.view.GuiTools;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;

/**
 * Muestra una lista de botones seleccionables horizontalmente
 *
 * Al presionar debe cambiar el color al boton seleccionado y retornar el tag
 * asociado al boton que se elige
 *
 */
public class horizontalLayout extends LinearLayout implements OnClickListener,OnTouchListener {

    private HorizontalScrollView componenteHorizontal;
    private LinearLayout contenidoComponenteHorizontal;
    private int[] itemSeleccionado;
    private TextView tvtitle;
    private LayoutInflater inflater;
    ArrayList<int[]> listaComponentes = new ArrayList<int[]>(); //En el arreglo de int de un componente 0 va el icono deseleccionado, en 1 va el valor seleccionado
    Context context;
    ArrayList<ImageButton> arreglobotones;
    public static final String OTHER_ELEMENT_IMAGE_NAME = "otro.png";
    public horizontalLayout(Context context, ArrayList<int[]> listaComponentes, String titulo) {
        super(context);
        this.context=context;
        inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.horizontal_layout,this, true);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layout.setLayoutParams(params);
        //Se coloca titulo
        tvtitle =(TextView) findViewById(R.id.titlehorizontal);
        tvtitle.setText(titulo);
        //Se coloca scroll horizontal
        componenteHorizontal=(HorizontalScrollView) findViewById(R.id.scroll_seleccion_horizontal);
        //Se obtiene el contenedor de los botones
        contenidoComponenteHorizontal=(LinearLayout) findViewById(R.id.contenido_seleccion_horizontal);
        //Se coloca la lista de componentes
        this.listaComponentes = listaComponentes;

        reloadItems();

    }


    @Override
    public void onClick(View v) {
        for (ImageButton ibselected : arreglobotones) {
            // Tags are compared by reference; each tag is the very int[] taken from
            // listaComponentes, so only the clicked button matches. A list holding the same array
            // object twice would highlight both buttons.
            if (ibselected.getTag() != v.getTag()) {
                ibselected.setBackgroundResource(((int[])ibselected.getTag())[0]);
            } else {
                // itemSeleccionado stays null until the first click, so selectedValue returns null
                // before any selection.
                itemSeleccionado= (int[]) v.getTag();
                ibselected.setBackgroundResource(itemSeleccionado[1]);
            }
        }
    }

    public void reloadItems() {
        GuiTools guiTools = GuiTools.getCurrent();
        // 68 and 8 are converted to pixels for the current screen, so button size and spacing stay
        // uniform across densities.
        int mImageRes = guiTools.getEquivalenceInPixels(68);
        int mImageResMargin = guiTools.getEquivalenceInPixels(8);
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT).setMargins(getResources().getDimensionPixelOffset(R.dimen.h_top_margin_no_selected),getResources().getDimensionPixelOffset(R.dimen.h_side_margin_no_selected),getResources().getDimensionPixelOffset(R.dimen.h_top_margin_no_selected),getResources().getDimensionPixelOffset(R.dimen.h_side_margin_no_selected));
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT).setMargins(getResources().getDimensionPixelOffset(R.dimen.h_top_margin_selected),getResources().getDimensionPixelOffset(R.dimen.h_side_margin_selected),getResources().getDimensionPixelOffset(R.dimen.h_top_margin_selected),getResources().getDimensionPixelOffset(R.dimen.h_side_margin_selected));
        // One LayoutParams instance is shared by every button, so all buttons get the same size
        // and side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageRes, mImageRes);
        params.setMargins(mImageResMargin, 0, mImageResMargin, 0);
        arreglobotones = new ArrayList<>();
        // Buttons are appended to the container without removing existing ones, while
        // arreglobotones is rebuilt. A second call leaves earlier buttons on screen that onClick
        // no longer highlights.
        for (int i = 0; i < listaComponentes.size(); i++) {
            ImageButton componentec=new ImageButton(context);
            //Se establece imagen con el recurso asignado en posicion cero de arreglo listaComponentes
            componentec.setBackgroundResource((listaComponentes.get(i)[0]));
            //Se establece layout tamano uniforme establecidos en mImageRes
            componentec.setLayoutParams(params);
            componentec.setTag(listaComponentes.get(i));
            //Se establece id con el valor del indice actual del ciclo FOR
            componentec.setId(i);
            componentec.setOnClickListener(this);
            arreglobotones.add(componentec);
            contenidoComponenteHorizontal.addView(componentec);
        }


    }

    public int[] selectedValue(){
        return itemSeleccionado;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so the normal click and scroll handling
        // still receives it.
        return false;
    }
}
