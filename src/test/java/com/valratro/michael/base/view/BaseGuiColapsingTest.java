/*
 * Checks BaseGuiColapsing through Pantalla, a small subclass written as an app screen would be.
 * Pantalla passes a body layout, adds two permissions to the inherited permisos list, and records
 * permission grants and app bar states. The tests cover the collapsing frame and title, the alert
 * helpers, the two floating buttons, permission requests, and the mapping from app bar offsets to
 * states. Each test builds a new screen through the full Robolectric activity lifecycle.
 */
package com.valratro.michael.base.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valratro.michael.mylibrary.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** BaseGuiColapsing as an app's screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class BaseGuiColapsingTest {

    public static class Pantalla extends BaseGuiColapsing {
        /**
         * Every state passed to onStateChanged, in order, so a test can see whether repeats were
         * dropped.
         */
        final List<State> estados = new ArrayList<>();
        /**
         * Counts permisionGranted calls.
         */
        int concedidos;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The base class's own three-argument setup runs after the framework onCreate, with
            // SHOW_TITLE and table_row_base as the body.
            onCreate(savedInstanceState, SHOW_TITLE, R.layout.table_row_base);
            // Added here so that getpermission sees both permissions when a test calls it.
            permisos.add(Manifest.permission.CAMERA);
            permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        @Override
        public void permisionGranted() {
            concedidos++;
        }

        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            estados.add(state);
        }
    }

    private static Pantalla pantalla() {
        return Robolectric.buildActivity(Pantalla.class).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collapsingFrameHoldsTheBodyTitleAndLockedDrawer() {
        Pantalla p = pantalla();
        // The body layout is inflated as a child of body_layout.
        assertSame(p.findViewById(R.id.body_layout), p.findViewById(R.id.row).getParent());
        p.setTitle("Mis mascotas", R.drawable.an_ic_check_off, R.color.azul_fondo);
        TextView titulo = p.findViewById(R.id.profile_title);
        assertEquals("Mis mascotas", titulo.getText().toString());
        assertNotNull(titulo.getCompoundDrawables()[0]);
        Toolbar barra = p.findViewById(R.id.toolbar);
        // The title shows only in profile_title; the collapsing layout and toolbar titles stay
        // empty.
        assertNull(((CollapsingToolbarLayout) barra.getParent()).getTitle());
        assertTrue(TextUtils.isEmpty(barra.getTitle()));
        ImageView fondo = p.findViewById(R.id.backimageColapse);
        assertNull(fondo.getDrawable());
        int pixel = ((BitmapDrawable) fondo.getBackground()).getBitmap().getPixel(0, 0);
        // 4.5 is the WCAG AA contrast ratio for normal text, checked against the background's
        // top-left pixel.
        assertTrue(ColorUtils.calculateContrast(titulo.getCurrentTextColor(), pixel) > 4.5);
        DrawerLayout drawer = p.findViewById(R.id.drawer_layoutParen);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        // Both floating buttons stay hidden until a listener is set.
        assertEquals(View.GONE, p.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.fabNativo).getVisibility());

        p.showInformationAlert("Hola");
        AlertDialog primero = ShadowAlertDialog.getLatestAlertDialog();
        p.showInformationAlert("Adios");
        // While the first alert is open, a second call shows no new dialog.
        assertSame(primero, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyMessagesKeepTheGateOpenAndTheCodeAlertRunsItsListener() {
        Pantalla p = pantalla();
        // None of these empty-message calls leaves a dialog in the way, so the E-3 alert below is
        // the latest one shown.
        p.showInformationAlert("");
        p.showInformationAlertEspecial("Aviso", "E-1", "", null);
        p.showYesNoAlert("", null, true);
        p.showYesNoAlertEspecialTitulo("E-2", "", null);
        final boolean[] ok = {false};
        p.showInformationAlertEspecial("Aviso", "E-3", "Sin red", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ok[0] = true;
            }
        });
        AlertDialog codigo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("E-3", ((TextView) codigo.findViewById(R.id.codigoError)).getText().toString());
        codigo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's queued handling reach the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok[0]);
    }

    @Test
    public void floatingButtonsGetTheirEntries() {
        Pantalla p = pantalla();
        final int[] tocado = {0};
        View.OnClickListener oyente = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tocado[0] = v.getId();
            }
        };
        // Two icons and two labels give two entries, one per pair in the order given.
        p.setOnClickListenerFloating(oyente, new int[]{R.drawable.ic_warning_white_36dp, R.drawable.ic_error_white_36dp},
                R.color.azul_fondo, "Aviso", "Error");
        assertEquals(View.VISIBLE, p.findViewById(R.id.fab).getVisibility());
        LinearLayout barra = p.findViewById(R.id.fabtoolbar_toolbar);
        assertEquals(2, barra.getChildCount());
        // Each entry is a LinearLayout whose second child is its label.
        assertEquals("Error", ((TextView) ((LinearLayout) barra.getChildAt(1)).getChildAt(1)).getText().toString());
        barra.getChildAt(1).performClick();
        // The clicked entry's view id is its icon's resource id.
        assertEquals(R.drawable.ic_error_white_36dp, tocado[0]);

        p.setOnClickListenerFloatingNativo(oyente);
        assertEquals(View.VISIBLE, p.findViewById(R.id.fabNativo).getVisibility());
        ShadowLooper hilo = shadowOf(Looper.getMainLooper());
        // Runs scheduled tasks one at a time, up to 400, while any is pending. The fabNativo
        // animation must settle at scale 1 and leave nothing scheduled.
        for (int i = 0; i < 400 && hilo.getNextScheduledTaskTime().toMillis() > 0; i++) hilo.runOneTask();
        assertEquals(1f, p.findViewById(R.id.fabNativo).getScaleX(), 0f);
        assertEquals(Duration.ZERO, hilo.getNextScheduledTaskTime());
    }

    @Test
    public void onlyMissingPermissionsAreAskedAndADenialOffersARetry() {
        // Camera is granted beforehand, so only fine location should be requested.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Pantalla p = pantalla();
        assertFalse(p.getpermission());
        ShadowActivity.PermissionsRequest pedido = shadowOf(p).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, pedido.requestedPermissions);

        // Results are fed back with request code 1234. A denial gives no permisionGranted call and
        // a retry dialog whose message names the permission.
        p.onRequestPermissionsResult(1234, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, p.concedidos);
        AlertDialog reintento = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(reintento).getMessage().toString().contains(Manifest.permission.ACCESS_FINE_LOCATION));

        p.onRequestPermissionsResult(1234, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, p.concedidos);

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once every listed permission is held, getpermission returns true and calls
        // permisionGranted itself, raising the count to 2.
        assertTrue(p.getpermission());
        assertEquals(2, p.concedidos);
    }

    @Test
    public void appBarOffsetsGiveEachStateOncePerChange() {
        Pantalla p = pantalla();
        AppBarLayout barra = p.findViewById(R.id.app_var_layout);
        // Setup may already have reported a state, so the list is cleared first.
        p.estados.clear();
        int rango = barra.getTotalScrollRange();
        // The range must be above 1 so that -1 and -2 both fall strictly between expanded and
        // collapsed.
        assertTrue(rango > 1);
        p.onOffsetChanged(barra, -rango);
        p.onOffsetChanged(barra, -rango);
        p.onOffsetChanged(barra, -1);
        p.onOffsetChanged(barra, -2);
        p.onOffsetChanged(barra, 0);
        p.onOffsetChanged(barra, 0);
        // Traced: -rango twice gives one COLLAPSED, -1 then -2 give one IDLE, and 0 twice gives
        // one EXPANDED, so repeated states are dropped.
        assertEquals("[COLLAPSED, IDLE, EXPANDED]", p.estados.toString());
    }
}
