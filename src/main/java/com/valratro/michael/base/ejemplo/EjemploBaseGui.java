/*
 * Builds a sample screen on BaseGui. It passes the header and title flags and the layout to the
 * base onCreate, then adds two views to the body container: a carousel built from name and age
 * pairs, and a horizontal picker built from pairs of drawable ids. It also makes one view show an
 * information alert when tapped.
 */
package com.valratro.michael.base.ejemplo;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valratro.michael.base.customviews.CarrucelLayout;
import com.valratro.michael.base.customviews.horizontalLayout;
import com.valratro.michael.base.view.BaseGui;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;

/**
 * Ejemplo de la libreria: una pantalla sobre BaseGui con un carrusel, una seleccion horizontal y
 * un aviso.
 */
public class EjemploBaseGui extends BaseGui {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two flags are joined with bitwise OR, so both go in one int argument.
        super.onCreate(savedInstanceState, SHOW_HEADER | SHOW_TITLE, R.layout.ejemplo_base_gui);
        setTitle(R.string.label_information, 0);

        ArrayList<String[]> mascotas = new ArrayList<>();
        mascotas.add(new String[]{"Perro", "3 años"});
        mascotas.add(new String[]{"Gato", "2 años"});
        CarrucelLayout carrusel = new CarrucelLayout(this, "Mascota", true, true, mascotas, 1);
        carrusel.init();

        ArrayList<int[]> tamanos = new ArrayList<>();
        tamanos.add(new int[]{R.drawable.fondo_carrusel_sin_flechas, R.drawable.fondo_carrusel_con_flechas});
        tamanos.add(new int[]{R.drawable.border_rowtable, R.drawable.border_rowtablepar});

        // The container is looked up only after the base onCreate has set the layout, because
        // findViewById could not find it before then.
        LinearLayout cuerpo = (LinearLayout) findViewById(R.id.ejemplo_cuerpo);
        cuerpo.addView(carrusel);
        cuerpo.addView(new horizontalLayout(this, tamanos, "Tamaño"));
        findViewById(R.id.ejemplo_aviso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInformationAlert("Hola desde la libreria");
            }
        });
    }
}
