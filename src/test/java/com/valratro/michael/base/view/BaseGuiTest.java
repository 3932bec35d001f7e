/*
 * Drives BaseGui screens under Robolectric and checks what they show: the frame's header, title
 * and body, the navigation drawer built from the Contenedor singleton, the gated alert dialogs,
 * the progress indicators, and moving between screens. The drawer test fills Contenedor before
 * building the activity, because its assertions expect that data in the drawer right after setup.
 * The @After method then resets the shared instance. Dialog checks read the most recent dialog
 * from Robolectric's shadows. They idle the main looper after each button click so that work
 * posted by the click has run before the next assertion.
 */
package com.valratro.michael.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valratro.michael.base.adapters.models.ModelListCustom;
import com.valratro.michael.base.ejemplo.EjemploBaseGui;
import com.valratro.michael.base.navigation.Contenedor;
import com.valratro.michael.base.navigation.HeaderMolel;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** BaseGui as the library's example screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class BaseGuiTest {

    @After
    public void limpia() {
        // A null header and an empty option list undo what the drawer test put into the shared
        // Contenedor instance, so later tests do not start with its data.
        Contenedor.getInstance().setModelHeader(null);
        Contenedor.getInstance().setListOptionsDrawer(new ArrayList<ModelListCustom>());
    }

    /**
     * setup() runs create, start, postCreate, resume and visible in order and returns the live
     * activity.
     */
    private static EjemploBaseGui pantalla() {
        return Robolectric.buildActivity(EjemploBaseGui.class).setup().get();
    }

    @Test
    public void frameShowsHeaderTitleBodyAndALockedDrawerFromContenedor() {
        ArrayList<ModelListCustom> opciones = new ArrayList<>();
        // Two options go into the drawer. Once the header row is added as a list header, the
        // adapter count becomes 1 + 2 = 3, as asserted below.
        opciones.add(new ModelListCustom("Inicio", "Pantalla principal", Color.BLACK, R.drawable.ic_warning_white_36dp, 48, 0, true, true));
        opciones.add(new ModelListCustom("Salir", "", Color.BLACK, R.drawable.ic_error_white_36dp, 48, 0, true, true));
        Contenedor.getInstance().setListOptionsDrawer(opciones);
        Contenedor.getInstance().setModelHeader(new HeaderMolel(R.drawable.an_ic_check_off, 0.5f, Color.WHITE,
                "Help pets", 18, R.drawable.ic_warning_white_36dp, R.drawable.border_rowtable));

        EjemploBaseGui gui = pantalla();
        assertEquals(View.VISIBLE, gui.findViewById(R.id.header_layout).getVisibility());
        assertEquals(View.VISIBLE, gui.findViewById(R.id.title_layout).getVisibility());
        assertEquals("Información", ((TextView) gui.findViewById(R.id.title_text)).getText().toString());
        View cuerpo = gui.findViewById(R.id.ejemplo_cuerpo);
        // The example's body view must sit directly inside body_layout, which is where the frame
        // places a subclass's content.
        assertSame(gui.findViewById(R.id.body_layout), cuerpo.getParent());

        DrawerLayout drawer = gui.findViewById(R.id.drawer_layoutParen);
        // Right after setup, the drawer is locked closed on the start edge.
        // ocultaMuestraNavigationDrawer(true) at the end of the test unlocks it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        android.widget.ListView lista = gui.findViewById(R.id.listDrawer);
        assertEquals(1, lista.getHeaderViewsCount());
        // The count includes the header view, so position 0 is the header built from the
        // HeaderMolel and position 2 is the second option, Salir.
        assertEquals(3, lista.getAdapter().getCount());
        View cabecera = lista.getAdapter().getView(0, null, lista);
        assertEquals("Help pets", ((TextView) cabecera.findViewById(R.id.titledrawerheader)).getText().toString());
        ImageView fondo = cabecera.findViewById(R.id.bgdrawerheader);
        // The header image is applied as the view's background, not as its drawable. So
        // getDrawable() is null, while the background records the model's first resource.
        assertNull(fondo.getDrawable());
        assertEquals(R.drawable.an_ic_check_off, shadowOf(fondo.getBackground()).getCreatedFromResId());
        assertEquals("Salir", ((TextView) lista.getAdapter().getView(2, null, lista).findViewById(R.id.tv_item)).getText().toString());

        gui.ocultaMuestraNavigationDrawer(true);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    /** A screen that asks for neither header nor title. */
    public static class SinCabecera extends BaseGui {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // This screen requests no header, so both header_layout and title_layout are expected
            // to be GONE. table_row_base still supplies the body checked below.
            super.onCreate(savedInstanceState, 0, R.layout.table_row_base);
            setTitle("Titulo", 0, R.color.azul_fondo);
        }
    }

    @Test
    public void withoutShowHeaderTheHeaderAndTitleAreHidden() {
        SinCabecera gui = Robolectric.buildActivity(SinCabecera.class).setup().get();
        assertEquals(View.GONE, gui.findViewById(R.id.header_layout).getVisibility());
        assertEquals(View.GONE, gui.findViewById(R.id.title_layout).getVisibility());
        // The body's row view is inflated even though the frame's header and title are hidden.
        assertNotNull(gui.findViewById(R.id.row));
    }

    @Test
    public void gatedAlertsShowOneAtATime() {
        EjemploBaseGui gui = pantalla();
        gui.showInformationAlert("Primero");
        AlertDialog primero = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Primero", shadowOf(primero).getMessage().toString());
        assertEquals("Información", shadowOf(primero).getTitle().toString());

        // While the first alert is open, another gated alert is not shown: the latest dialog is
        // still the same instance.
        gui.showYesNoAlert("Segundo", null, true);
        assertSame(primero, ShadowAlertDialog.getLatestAlertDialog());

        primero.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's dismissal and listener run. After that, isHabilitado() is
        // expected to be true again, so new alerts can open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gui.isHabilitado());

        // A one-element array lets the anonymous listener record the click, because locals it
        // captures must be effectively final.
        final boolean[] si = {false};
        gui.showYesNoAlert("¿Seguro?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                si[0] = true;
            }
        }, true);
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(si[0]);

        // The code alert puts its code and description into the codigoError and descripcionError
        // views instead of the plain message. A null listener is accepted here.
        gui.showInformationAlertEspecial("Aviso", "E-42", "Sin conexion", null);
        AlertDialog codigo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("E-42", ((TextView) codigo.findViewById(R.id.codigoError)).getText().toString());
        assertEquals("Sin conexion", ((TextView) codigo.findViewById(R.id.descripcionError)).getText().toString());
        // The code alert also closes the gate: a plain alert requested while it is open leaves it
        // as the latest dialog.
        gui.showInformationAlert("Otro");
        assertSame(codigo, ShadowAlertDialog.getLatestAlertDialog());

        // Unlike the gated alerts, showErrorMessage is expected to open a new alert titled Error
        // even though the code alert is still showing.
        gui.showErrorMessage("Fallo");
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void emptyMessagesKeepTheGateOpenAndTheCodeAlertRunsItsListener() {
        EjemploBaseGui gui = pantalla();
        // Each of these four calls passes an empty message. The code alert that appears afterwards
        // proves that none of them left the gate closed.
        gui.showInformationAlert("");
        gui.showInformationAlertEspecial("Aviso", "E-1", "", null);
        gui.showYesNoAlert("", null, true);
        gui.showYesNoAlertEspecialTitulo("E-2", "", null);
        final boolean[] ok = {false};
        gui.showInformationAlertEspecial("Aviso", "E-3", "Sin red", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ok[0] = true;
            }
        });
        AlertDialog codigo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("E-3", ((TextView) codigo.findViewById(R.id.codigoError)).getText().toString());
        // Pressing the positive button and idling must run the listener passed to the code alert.
        codigo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok[0]);
    }

    @Test
    public void progressIndicatorsShowAndHide() {
        EjemploBaseGui gui = pantalla();
        // The simple indicator is a ProgressDialog, and ocultaIndicadorActividad() must dismiss
        // that same dialog.
        gui.muestraIndicadorActividad("Cargando");
        ProgressDialog simple = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(simple.isShowing());
        gui.ocultaIndicadorActividad();
        assertFalse(simple.isShowing());

        gui.muestraIndicadorActividadAnimado("Espere", "Subiendo foto");
        Dialog animado = ShadowDialog.getLatestDialog();
        assertEquals("Espere", ((TextView) animado.findViewById(R.id.indicadortitle)).getText().toString());
        assertEquals("Subiendo foto", ((TextView) animado.findViewById(R.id.indicadorsubtitle)).getText().toString());
        // The animated indicator holds a gifView. Its drawable must change after a second of
        // looper time, so its frames are advanced by tasks delayed on the main looper.
        gifView gif = (gifView) animado.findViewById(R.id.gifview);
        assertNotNull(gif.getDrawable());
        android.graphics.drawable.Drawable primero = gif.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertFalse(primero == gif.getDrawable());
    }

    @Test
    public void showViewControllerStartsTheClassWithExtrasAndBackFinishes() {
        EjemploBaseGui gui = pantalla();
        // Keys and values are paired by index. String and int values arrive as typed extras, while
        // the plain Object value is expected to produce no extra at all.
        gui.showViewController(EjemploBaseGui.class, 0, false, new String[]{"nombre", "edad", "otro"},
                new Object[]{"Boby", 3, new Object()});
        Intent abierto = shadowOf(gui).getNextStartedActivity();
        assertEquals(EjemploBaseGui.class.getName(), abierto.getComponent().getClassName());
        assertEquals("Boby", abierto.getStringExtra("nombre"));
        assertEquals(3, abierto.getIntExtra("edad", 0));
        assertFalse(abierto.hasExtra("otro"));
        // Opening a screen is expected to set screen_enter as the pending enter animation.
        assertEquals(R.anim.screen_enter, shadowOf(gui).getPendingTransitionEnterAnimationResourceId());

        // Back finishes the screen with screen_enter_back as its enter animation and starts no
        // other activity.
        gui.onBackPressed();
        assertTrue(gui.isFinishing());
        assertEquals(R.anim.screen_enter_back, shadowOf(gui).getPendingTransitionEnterAnimationResourceId());
        assertNull(shadowOf(gui).getNextStartedActivity());
    }
}
