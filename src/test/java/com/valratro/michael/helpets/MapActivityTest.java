/*
 * Tests the map screen under Robolectric in three modes. The nearby map shows markers for lost
 * pets and active businesses. The place picker returns a marked point. The pet-link mode signs in
 * and shows one lost pet. Every test starts with all requested permissions granted and the device
 * at 20.59, -100.39, set in @Before. The tests treat each Button in the map fragment's view as a
 * marker and find one by its text: a pet's serial number, or an empty string for a business.
 */
package com.valratro.michael.helpets;

import static com.valratro.michael.helpets.Datos.app;
import static com.valratro.michael.helpets.Datos.cuenta;
import static com.valratro.michael.helpets.Datos.espera;
import static com.valratro.michael.helpets.Datos.mascota;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.valratro.michael.base.session.session;
import com.valratro.michael.helpets.models.InfoPet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void dispositivo() throws Exception {
        Datos.permisos();
        Datos.ubicacion(20.59, -100.39);
    }

    private static MapActivity abre(Intent intent) throws InterruptedException {
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, intent).setup();
        espera();
        return c.get();
    }

    private static Intent enlace(String id) {
        return new Intent(app(), MapActivity.class).setData(Uri.parse("helppets://pet=" + id));
    }

    private static View mapa(MapActivity m) {
        // The fragment with id map supplies the root view that is searched for markers.
        return m.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    private static List<Button> marcadores(View v, List<Button> lista) {
        // A depth-first walk adds each Button to the list and recurses into ViewGroups; other
        // views are skipped.
        if (v instanceof Button)
            lista.add((Button) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                marcadores(((ViewGroup) v).getChildAt(i), lista);
        return lista;
    }

    private static Button marcador(MapActivity m, String titulo) {
        for (Button b : marcadores(mapa(m), new ArrayList<Button>()))
            if (b.getText().toString().equals(titulo))
                return b;
        // Null means no marker has that title, which tests use to assert that a pet was left off
        // the map.
        return null;
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyLostPetsAndActiveBusinessesGetMarkers() throws Exception {
        mascota("101", "Firulais", "a@correo.example", true, 20.60, -100.40);
        // After the record is rewritten with a breed of Veterinaria canina, pet 102 is expected to
        // get the store icon instead of the pet icon.
        InfoPet vete = mascota("102", "Centro", "a@correo.example", true, 20.58, -100.38);
        vete.setRazaMascota("Veterinaria canina");
        FirebaseDatabase.getInstance().getReference().child("pets/102").setValue(vete);
        // Pet 103 is far from the device and pet 104 is not lost, so neither one should get a
        // marker.
        mascota("103", "Lejano", "a@correo.example", true, 19.43, -99.13);
        mascota("104", "EnCasa", "a@correo.example", false, 20.59, -100.39);
        Map<String, Object> negocio = new HashMap<>();
        negocio.put("nombre", "Clínica Sur");
        negocio.put("descripcion", "Vacunas");
        negocio.put("lat", 20.57);
        // Businesses use the keys lat and longt. n2 is the same map with activo false, so only n1
        // counts. That gives 3 markers: pets 101 and 102, and business n1.
        negocio.put("longt", -100.37);
        negocio.put("activo", true);
        FirebaseDatabase.getInstance().getReference().child("negocios/n1").setValue(negocio);
        negocio.put("activo", false);
        FirebaseDatabase.getInstance().getReference().child("negocios/n2").setValue(negocio);

        MapActivity m = abre(new Intent(app(), MapActivity.class));
        List<Button> todos = marcadores(mapa(m), new ArrayList<Button>());
        assertEquals(3, todos.size());
        assertEquals(R.drawable.icono, shadowOf(marcador(m, "101").getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(R.drawable.ic_store_black_24dp, shadowOf(marcador(m, "102").getCompoundDrawables()[0]).getCreatedFromResId());
        // A business marker has an empty title and the h icon.
        assertEquals(R.drawable.h, shadowOf(marcador(m, "").getCompoundDrawables()[0]).getCreatedFromResId());
        assertNull(marcador(m, "103"));

        marcador(m, "101").performClick();
        // The info window's root is two parents above its name field.
        View ventana = (View) mapa(m).findViewById(R.id.tv_nombre).getParent().getParent();
        assertEquals("Firulais", texto(ventana, R.id.tv_nombre));
        assertEquals("Pug", texto(ventana, R.id.tv_raza));
        assertEquals("Se perdió en el parque", texto(ventana, R.id.tv_mensaje));
        // Clicking a pet's info window opens PerfilView and leaves the pet in the session under
        // the key pet.
        ventana.performClick();
        assertEquals(PerfilView.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Firulais", ((InfoPet) session.getInstance().getInsession("pet")).getNombreMascota());

        marcador(m, "").performClick();
        View negocioVentana = (View) mapa(m).findViewById(R.id.tv_nombre).getParent().getParent();
        // A business window relabels the name field as Lugar: and shows the business name.
        assertEquals("Lugar: ", texto(negocioVentana, R.id.tv_nombrelabel));
        assertEquals("Clínica Sur", texto(negocioVentana, R.id.tv_nombre));
    }

    @Test
    public void noLostPetNearSaysSo() throws Exception {
        mascota("103", "Lejano", "a@correo.example", true, 19.43, -99.13);
        abre(new Intent(app(), MapActivity.class));
        // With no lost pet near the device, the screen shows the error_mascota3 toast.
        assertEquals(app().getString(R.string.error_mascota3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationOffStillOpensTheNearbyMap() throws Exception {
        // With every provider disabled, the screen still opens and gives the same error_mascota3
        // toast, even though pet 101 is close to the stored location.
        Datos.sinUbicacion();
        mascota("101", "Firulais", "a@correo.example", true, 20.60, -100.40);
        abre(new Intent(app(), MapActivity.class));
        assertEquals(app().getString(R.string.error_mascota3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedReadClosesTheLoadingDialogAndSaysSo() throws Exception {
        Datos.reglas("{\"pets\": false}");
        try {
            cuenta("default.account@example.com", "PASSWORD_PLACEHOLDER");
            abre(enlace("101"));
            Datos.avisaSinDatos();
        } finally {
            System.clearProperty("firebase.data");
        }
    }

    @Test
    public void pickingAPlaceReturnsTheMarkedPoint() throws Exception {
        // The option extra getLocaton selects place picking. An instruction dialog shows, and the
        // save button stays hidden until a point is marked.
        MapActivity m = abre(new Intent(app(), MapActivity.class).putExtra("option", "getLocaton"));
        Dialog instruccion = ShadowDialog.getLatestDialog();
        assertTrue(instruccion.isShowing());
        assertEquals(app().getString(R.string.instruccion), ((TextView) instruccion.findViewById(android.R.id.message)).getText().toString());
        View guardar = m.findViewById(R.id.btnSave);
        assertEquals(View.GONE, guardar.getVisibility());

        // Saving before any point is marked gives the txt_empty_point toast.
        m.findViewById(R.id.btnSave).performClick();
        assertEquals(app().getString(R.string.txt_empty_point), ShadowToast.getTextOfLatestToast());

        // A long click marks a point, here the device location 20.59, -100.39. Saving returns
        // RESULT_OK with that point under the keys lat and longitud.
        mapa(m).performLongClick();
        assertEquals(View.VISIBLE, guardar.getVisibility());
        assertTrue(marcador(m, app().getString(R.string.mensaje_perdio)) != null);
        guardar.performClick();
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals(20.59, shadowOf(m).getResultIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-100.39, shadowOf(m).getResultIntent().getDoubleExtra("longitud", 0), 1e-9);
    }

    @Test
    public void petLinkShowsALostPetAfterSigningIn() throws Exception {
        cuenta("default.account@example.com", "PASSWORD_PLACEHOLDER");
        mascota("101", "Firulais", "a@correo.example", true, 20.60, -100.40);
        mascota("104", "EnCasa", "a@correo.example", false, 20.59, -100.39);
        MapActivity m = abre(enlace("101"));
        assertEquals("default.account@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(marcador(m, "101") != null);

        // A pet that is not lost (104) and an unknown id (999) both give the error_mascota6 toast.
        // Resetting the toasts first means each check sees only its own toast.
        for (String id : new String[]{"104", "999"}) {
            ShadowToast.reset();
            abre(enlace(id));
            assertEquals(app().getString(R.string.error_mascota6), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void petLinkWithAnOwnerSignedInKeepsTheOwner() throws Exception {
        cuenta("ana@correo.example", "mascotas1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@correo.example", "mascotas1");
        mascota("101", "Firulais", "a@correo.example", true, 20.60, -100.40);
        MapActivity m = abre(enlace("101"));
        assertEquals("ana@correo.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(marcador(m, "101") != null);
    }

    @Test
    public void failedSignInShowsMsgNoData() throws Exception {
        // No account was created here, so the sign-in fails and the msgNoData alert appears.
        abre(enlace("101"));
        assertEquals(app().getString(R.string.msgNoData),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void homeArrowClosesTheMap() throws Exception {
        MapActivity m = abre(new Intent(app(), MapActivity.class));
        // The home arrow in the action bar finishes the map screen.
        shadowOf(m).clickMenuItem(android.R.id.home);
        assertTrue(m.isFinishing());
    }
}
