/*
 * Robolectric tests for three list adapters: ListAdapter rows, TableAdapter fed by its static
 * header and row builders, and AdapterCardView inside a RecyclerView. Each test builds models,
 * asks the adapter for views and checks their texts, visibility, sizes and backgrounds. The tests
 * also check that recycled views are rebound correctly and that clicks reach the listeners passed
 * in.
 */
package com.valratro.michael.base.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valratro.michael.base.adapters.models.ModelCardView;
import com.valratro.michael.base.adapters.models.ModelListCustom;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * A set-up Activity supplies the context and theme the adapters inflate their layouts with;
     * JUnit makes a fresh instance, and so a fresh Activity, for each test.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listRowsShowTheirModelOrStayHidden() {
        ArrayList<ModelListCustom> modelos = new ArrayList<>();
        // The first model has an icon width of 48, a color resource and both booleans true. The
        // second has zero width, zero color and both booleans false, and the test expects its text
        // and icon to be GONE and its icon to stay 200 wide.
        modelos.add(new ModelListCustom("Perfil", "Tus datos", Color.RED, R.drawable.ic_warning_white_36dp, 48, R.color.azul_fondo, true, true));
        modelos.add(new ModelListCustom("Oculto", "", Color.RED, R.drawable.ic_error_white_36dp, 0, 0, false, false));
        ListAdapter adapter = new ListAdapter(act, R.layout.list_row_base_ham, modelos);

        View fila = adapter.getView(0, null, new ListView(act));
        TextView item = fila.findViewById(R.id.tv_item);
        ImageView icono = fila.findViewById(R.id.iconlist);
        assertEquals("Perfil", item.getText().toString());
        assertEquals(Color.RED, item.getCurrentTextColor());
        assertEquals("Tus datos", ((TextView) fila.findViewById(R.id.tv_subItem)).getText().toString());
        assertEquals(View.VISIBLE, item.getVisibility());
        assertEquals(48, icono.getLayoutParams().width);
        assertEquals(R.drawable.ic_warning_white_36dp, shadowOf(icono.getDrawable()).getCreatedFromResId());
        // Only the first model carries a non-zero color, and only its icon is expected to get a
        // color filter.
        assertNotNull(icono.getColorFilter());

        View oculta = adapter.getView(1, null, new ListView(act));
        assertEquals(View.GONE, oculta.findViewById(R.id.tv_item).getVisibility());
        assertEquals(View.GONE, oculta.findViewById(R.id.iconlist).getVisibility());
        assertEquals(200, oculta.findViewById(R.id.iconlist).getLayoutParams().width);
        // Passing the first row as convertView for position 1 checks that the tint set for row 0
        // is cleared on the recycled view.
        assertNull(((ImageView) adapter.getView(1, fila, new ListView(act)).findViewById(R.id.iconlist)).getColorFilter());
    }

    @Test
    public void tableShowsHeaderThenStripedRowsAndForwardsClicks() {
        HashMap<String, ArrayList<ArrayList<TextView>>> tabla = new HashMap<>();
        // setHeaders and createRow fill the shared map that the adapter reads. The header takes
        // position 0, so two data rows give a count of 3.
        TableAdapter.setHeaders(new ArrayList<>(Arrays.asList("Nombre", "Raza")), tabla, act);
        // This one-element array lets the anonymous listener report the text of the tapped cell.
        final String[] tocado = {null};
        View.OnClickListener oyente = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tocado[0] = ((TextView) v).getText().toString();
            }
        };
        TableAdapter.createRow(new ArrayList<>(Arrays.asList("Boby", "Pug")), tabla, act, oyente);
        TableAdapter.createRow(new ArrayList<>(Arrays.asList("Rex", "Pastor")), tabla, act, oyente);
        TableAdapter adapter = new TableAdapter(act, tabla);
        assertEquals(3, adapter.getCount());

        ListView padre = new ListView(act);
        LinearLayout encabezado = adapter.getView(0, null, padre).findViewById(R.id.row);
        assertEquals("Nombre", ((TextView) encabezado.getChildAt(0)).getText().toString());
        LinearLayout primera = adapter.getView(1, null, padre).findViewById(R.id.row);
        LinearLayout segunda = adapter.getView(2, null, padre).findViewById(R.id.row);
        assertEquals("Pug", ((TextView) primera.getChildAt(1)).getText().toString());
        assertEquals("Rex", ((TextView) segunda.getChildAt(0)).getText().toString());
        // Data rows alternate backgrounds. Position 1 uses border_rowtable and position 2 uses
        // border_rowtablepar.
        assertEquals(R.drawable.border_rowtable, shadowOf(primera.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.border_rowtablepar, shadowOf(segunda.getBackground()).getCreatedFromResId());

        // Clicking a single cell of the second row must reach the listener given to createRow,
        // with that cell as the view.
        segunda.getChildAt(1).performClick();
        assertEquals("Pastor", tocado[0]);

        // Feeding the header view back as convertView for position 1 checks that the recycled view
        // gets the row's texts and its odd-row background.
        LinearLayout reciclada = adapter.getView(1, adapter.getView(0, null, padre), padre).findViewById(R.id.row);
        assertEquals("Boby", ((TextView) reciclada.getChildAt(0)).getText().toString());
        assertEquals(R.drawable.border_rowtable, shadowOf(reciclada.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cardsReachTheirListenersWithTheirModel() {
        ModelCardView vacuna = new ModelCardView("Vacuna", "Rabia", false);
        ModelCardView bano = new ModelCardView("Baño", "Mensual", true);
        final Object[] tocada = {null};
        // Slot 0 receives the model reported by the switch listener and slot 1 receives the new
        // checked state.
        final Object[] cambio = {null, null};
        AdapterCardView adapter = new AdapterCardView(Arrays.asList(vacuna, bano), new AdapterCardView.OnItemClickListener() {
            @Override
            public void onItemClick(ModelCardView item, View view) {
                tocada[0] = item;
            }
        }, new AdapterCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChangeListener(ModelCardView item, CompoundButton buttonView, boolean isChecked) {
                cambio[0] = item;
                cambio[1] = isChecked;
            }
        }, act);
        RecyclerView lista = new RecyclerView(act);
        lista.setLayoutManager(new LinearLayoutManager(act));
        lista.setAdapter(adapter);
        // The RecyclerView only creates and binds holders after it is measured and laid out, here
        // at 1080 by 1920. Without this step it has no children.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        assertEquals(2, lista.getChildCount());

        View segunda = lista.getChildAt(1);
        assertEquals("Baño", ((TextView) segunda.findViewById(R.id.tvtitulo)).getText().toString());
        CompoundButton interruptor = segunda.findViewById(R.id.switch_card);
        assertTrue(interruptor.isChecked());
        // Clicking the whole card, not its switch, must hand the item listener the very same model
        // instance.
        segunda.performClick();
        assertSame(bano, tocada[0]);

        ((CompoundButton) lista.getChildAt(0).findViewById(R.id.switch_card)).setChecked(true);
        // Checking the first card's switch reports its model and true to the listener, and also
        // stores the new state in the model.
        assertSame(vacuna, cambio[0]);
        assertEquals(true, cambio[1]);
        assertTrue(vacuna.isChecked());
    }
}
