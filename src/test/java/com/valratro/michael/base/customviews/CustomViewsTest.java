/*
 * Robolectric tests for two custom views. CarrucelLayout steps through named entries with arrow
 * buttons and wraps at both ends. horizontalLayout shows one image button per drawable pair and
 * highlights the one tapped. The carousel helpers build the view, attach it to the activity, call
 * init and drain the main looper, so that posted work and step animations finish before the
 * assertions run.
 */
package com.valratro.michael.base.customviews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratro.michael.mylibrary.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each entry is a name and a value. With posicion 2 the tests expect the second name, Gato,
     * and with posicion 1 the first, so positions count from 1.
     */
    private CarrucelLayout carrusel(boolean muestraValor, int posicion, String... nombres) {
        ArrayList<String[]> lista = new ArrayList<>();
        for (String n : nombres) lista.add(new String[]{n, "valor de " + n});
        CarrucelLayout c = new CarrucelLayout(act, "Mascota", muestraValor, true, lista, posicion);
        // The carousel is attached with a 600 by 200 size before init. The looper is then idled so
        // the work queued by init has run.
        act.setContentView(c, new ViewGroup.LayoutParams(600, 200));
        c.init();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static String texto(CarrucelLayout c) {
        return ((TextView) c.findViewById(R.id.textoItemCarrusel)).getText().toString();
    }

    private static void gira(CarrucelLayout c, int flecha) {
        c.findViewById(flecha).performClick();
        // One second of looper time lets the step animation finish, so the text shows the new
        // entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void carouselStepsAndWrapsAround() {
        CarrucelLayout c = carrusel(false, 2, "Perro", "Gato", "Ave");
        assertEquals("Gato", texto(c));
        assertEquals(View.VISIBLE, c.findViewById(R.id.img_derecha_carrusel).getVisibility());
        gira(c, R.id.img_derecha_carrusel);
        assertEquals("Ave", texto(c));
        gira(c, R.id.img_derecha_carrusel);
        // Stepping right from the last entry, Ave, wraps to the first, Perro, and getValue returns
        // that entry's pair. Stepping left from Perro wraps back to Ave.
        assertEquals("Perro", texto(c));
        assertArrayEquals(new String[]{"Perro", "valor de Perro"}, c.getValue());
        gira(c, R.id.img_izquierda_carrusel);
        assertEquals("Ave", texto(c));
    }

    @Test
    public void singleEntryHidesTheArrowsAndShowsNameAndValue() {
        CarrucelLayout c = carrusel(true, 1, "Perro");
        // With muestraValor true, the text is the name and the value joined by a newline. With a
        // single entry there is nothing to step to, so both arrows are INVISIBLE.
        assertEquals("Perro\nvalor de Perro", texto(c));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.img_derecha_carrusel).getVisibility());
        assertEquals(View.INVISIBLE, c.findViewById(R.id.img_izquierda_carrusel).getVisibility());
    }

    @Test
    public void horizontalSelectionHighlightsTheTappedButton() {
        ArrayList<int[]> componentes = new ArrayList<>();
        // In each pair, index 0 is the unselected background and index 1 is the selected one, as
        // the background checks below show.
        int[] chico = {R.drawable.border_rowtable, R.drawable.border_rowtablepar};
        int[] grande = {R.drawable.fondo_carrusel_sin_flechas, R.drawable.fondo_carrusel_con_flechas};
        componentes.add(chico);
        componentes.add(grande);
        horizontalLayout h = new horizontalLayout(act, componentes, "Tamaño");
        assertEquals("Tamaño", ((TextView) h.findViewById(R.id.titlehorizontal)).getText().toString());
        LinearLayout botones = h.findViewById(R.id.contenido_seleccion_horizontal);
        assertEquals(2, botones.getChildCount());
        // selectedValue stays null until a button is tapped.
        assertNull(h.selectedValue());

        ImageButton segundo = (ImageButton) botones.getChildAt(1);
        segundo.performClick();
        assertArrayEquals(grande, h.selectedValue());
        assertEquals(R.drawable.fondo_carrusel_con_flechas, shadowOf(segundo.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.border_rowtable, shadowOf(botones.getChildAt(0).getBackground()).getCreatedFromResId());

        // Selecting the first button puts the second back on its unselected drawable,
        // fondo_carrusel_sin_flechas.
        botones.getChildAt(0).performClick();
        assertArrayEquals(chico, h.selectedValue());
        assertEquals(R.drawable.fondo_carrusel_sin_flechas, shadowOf(segundo.getBackground()).getCreatedFromResId());
    }
}
