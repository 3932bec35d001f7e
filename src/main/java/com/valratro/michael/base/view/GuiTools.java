package com.valratro.michael.base.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Medidas para la pantalla actual: convierte dp a pixeles y escala vistas diseñadas para una
 * pantalla de ANCHO_BASE_DP de ancho. Sin init usa las medidas del sistema.
 */
public class GuiTools {

    private static final float ANCHO_BASE_DP = 360f;
    private static final GuiTools current = new GuiTools();

    /**
     * Until init is called, these are the system metrics, not the window's.
     */
    private DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static GuiTools getCurrent() {
        return current;
    }

    private GuiTools() {
    }

    public void init(WindowManager windowManager) {
        DisplayMetrics medidas = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(medidas);
        // Later conversions and scaling use the window metrics.
        metrics = medidas;
    }

    public int getEquivalenceInPixels(int dp) {
        // Example: 16 dp at density 2.75 gives 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public void scale(View view) {
        scale(view, false);
    }

    /**
     * Escala tamaño fijo y margenes internos de la vista, y con escalaTexto tambien su letra.
     */
    public void scale(View view, boolean escalaTexto) {
        if (view == null)
            return;
        // Example: 1440 px wide at density 3 gives 1440 / 1080 ≈ 1.33. A 1080 px wide screen at
        // density 3 gives 1.0.
        float factor = metrics.widthPixels / (ANCHO_BASE_DP * metrics.density);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only fixed sizes are scaled. MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they
            // are.
            if (params.width > 0)
                params.width = Math.round(params.width * factor);
            if (params.height > 0)
                params.height = Math.round(params.height * factor);
            view.setLayoutParams(params);
        }
        // Each call multiplies the current values again, so scaling the same view twice compounds
        // the factor.
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
        // getTextSize is in pixels, so the scaled size is set in PX.
        if (escalaTexto && view instanceof TextView)
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize() * factor);
    }
}
