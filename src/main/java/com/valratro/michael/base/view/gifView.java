/*
 * Image view that cycles through the drawables of an array resource by posting a runnable to
 * itself. setArray loads every frame, shows the first and schedules the next. Each run advances
 * one frame and posts itself again, and it stops after the last frame unless looping is on.
 * setTime and setInBlucle take effect on later steps, not on a delay already posted.
 */
package com.valratro.michael.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

/**
 * Muestra por turnos, como un gif, los drawables de un arreglo de recursos: cada uno durante
 * setTime milisegundos; con setInBlucle vuelve a empezar al terminar.
 */
public class gifView extends AppCompatImageView {

    private final ArrayList<Drawable> cuadros = new ArrayList<>();
    private int tiempo = 100;
    private boolean enBucle = false;
    private int actual = 0;

    private final Runnable siguiente = new Runnable() {
        @Override
        public void run() {
            // Without looping it stops on the last frame. With looping the modulo wraps around, so
            // 3 frames go 0, 1, 2, 0.
            if (actual + 1 < cuadros.size() || enBucle) {
                actual = (actual + 1) % cuadros.size();
                setImageDrawable(cuadros.get(actual));
                postDelayed(this, tiempo);
            }
        }
    };

    public gifView(Context context) {
        super(context);
    }

    public gifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArray(int arrayId) {
        // Removes any pending step first, so the old cycle does not run against the new frame
        // list.
        removeCallbacks(siguiente);
        cuadros.clear();
        TypedArray arreglo = getResources().obtainTypedArray(arrayId);
        for (int i = 0; i < arreglo.length(); i++)
            cuadros.add(arreglo.getDrawable(i));
        arreglo.recycle();
        actual = 0;
        if (!cuadros.isEmpty()) {
            setImageDrawable(cuadros.get(0));
            postDelayed(siguiente, tiempo);
        }
    }

    public void setTime(int milisegundos) {
        tiempo = milisegundos;
    }

    public void setInBlucle(boolean enBucle) {
        this.enBucle = enBucle;
    }
}
