package com.valratro.michael.helpets;

import android.os.Bundle;

import com.valratro.michael.helpets.base.BaseActivity;

/**
 * Informacion sobre los modelos de placas para las mascotas.
 */
public class ModeloPlacas extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modelo_placas);
    }
}
