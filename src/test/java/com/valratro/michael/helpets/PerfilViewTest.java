/*
 * Robolectric tests of PerfilView's two modes, chosen by the session key that holds the InfoPet:
 * under "pet" the profile is read-only, and under "petDueno" it offers saving, lost reports, a
 * photo and a history list. Every test opens the screen through abre, which stores the pet, runs
 * the whole activity lifecycle, waits with espera and requires the activity to have removed that
 * session entry. Saved changes are checked through the values valor returns for paths under
 * pets/<uid>. Launched screens are checked through the shadow's queue of started intents, and
 * their replies are fed back with receiveResult.
 */
package com.valratro.michael.helpets;

import static com.valratro.michael.helpets.Datos.app;
import static com.valratro.michael.helpets.Datos.espera;
import static com.valratro.michael.helpets.Datos.mascota;
import static com.valratro.michael.helpets.Datos.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.valratro.michael.base.session.session;
import com.valratro.michael.helpets.constants.Constants;
import com.valratro.michael.helpets.models.Historal;
import com.valratro.michael.helpets.models.InfoPet;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap creation, PNG compression and drawables real, which the photo
 * test depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfilViewTest {

    /**
     * The assertNull fails the test if PerfilView left the pet in the session after start, so a
     * later screen could not pick up stale data.
     */
    private static PerfilView abre(String llave, InfoPet pet) throws InterruptedException {
        session.getInstance().saveInsession(llave, pet);
        PerfilView perfil = Robolectric.buildActivity(PerfilView.class).setup().get();
        espera();
        assertNull(session.getInstance().getInsession(llave));
        return perfil;
    }

    /**
     * Throws ClassCastException if the id belongs to a widget that is not an EditText.
     */
    private static String texto(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void finderSeesThePetReadOnly() throws Exception {
        // The lost message asserted below is never set in this test, so it comes from mascota,
        // called here with its lost flag true.
        InfoPet pet = mascota("101", "Firulais", "ana@correo.example", true, 20.5, -100.3);
        pet.setNombreVeterinario("Dr. Pérez");
        PerfilView perfil = abre("pet", pet);
        assertEquals("Firulais", texto(perfil, R.id.edt_nombre_mascota));
        assertEquals("Dr. Pérez", texto(perfil, R.id.edt_veterinario));
        assertEquals("ana@correo.example", texto(perfil, R.id.edt_correo));
        assertEquals("Se perdió en el parque", texto(perfil, R.id.edt_msgextraviado));
        // Disabled fields must still show black text, so a finder can read the profile.
        assertFalse(perfil.findViewById(R.id.edt_nombre_mascota).isEnabled());
        assertEquals(Color.BLACK, ((EditText) perfil.findViewById(R.id.edt_nombre_mascota)).getCurrentTextColor());
        assertEquals(View.GONE, perfil.findViewById(R.id.btn_guardar).getVisibility());
        assertEquals(View.GONE, perfil.findViewById(R.id.btn_extraviado).getVisibility());
        ImageView foto = perfil.findViewById(R.id.img_foto);
        // With no photo, the view keeps the perrosombra drawable; getCreatedFromResId tells which
        // resource it was built from.
        assertEquals(R.drawable.perrosombra, shadowOf(foto.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownerEditsAndReportsTheLostPetWithAPickedPlace() throws Exception {
        // A pet that is not lost, at 0,0, so both the save and lost buttons are shown to the
        // owner.
        InfoPet pet = mascota("101", "Firulais", "ana@correo.example", false, 0, 0);
        PerfilView perfil = abre("petDueno", pet);
        ((EditText) perfil.findViewById(R.id.edt_raza_mascota)).setText("Beagle");
        // Saving writes the edited field, so the value at pets/101/razaMascota must now equal the
        // new text.
        perfil.findViewById(R.id.btn_guardar).performClick();
        espera();
        assertEquals("Beagle", valor("pets/101/razaMascota"));

        ((EditText) perfil.findViewById(R.id.edt_msgextraviado)).setText("Collar rojo");
        // Reporting a pet that is not lost saves nothing yet; it first asks MapActivity for a
        // place, with the option extra "getLocaton" spelled as in the code.
        perfil.findViewById(R.id.btn_extraviado).performClick();
        ShadowActivity.IntentForResult mapa = shadowOf(perfil).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), mapa.intent.getComponent().getClassName());
        assertEquals("getLocaton", mapa.intent.getStringExtra("option"));
        // The map's RESULT_OK reply carries LAT and LONGITUD, and only after it do the flag,
        // message and position reach pets/101.
        shadowOf(perfil).receiveResult(mapa.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constants.LAT, 20.61).putExtra(Constants.LONGITUD, -100.41));
        espera();
        Map<?, ?> guardada = (Map<?, ?>) valor("pets/101");
        assertEquals(true, guardada.get("extraviado"));
        assertEquals("Collar rojo", guardada.get("msgextraviado"));
        // Read through Number because the stored value may come back as any numeric type; 20.61 is
        // compared within 1e-9.
        assertEquals(20.61, ((Number) guardada.get("latitud")).doubleValue(), 1e-9);

        // A second click on an already lost pet sets the flag back to false.
        perfil.findViewById(R.id.btn_extraviado).performClick();
        espera();
        assertEquals(false, valor("pets/101/extraviado"));
    }

    @Test
    public void pickedPhotoIsUploadedAndShown() throws Exception {
        InfoPet pet = mascota("101", "Firulais", "ana@correo.example", false, 0, 0);
        PerfilView perfil = abre("petDueno", pet);
        perfil.findViewById(R.id.btn_foto).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(perfil).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.intent.getAction());

        // A real 300 by 200 PNG is written so the returned file Uri points to an image that can be
        // decoded.
        File imagen = new File(app().getFilesDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(imagen)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(perfil).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagen)));
        ImageView foto = perfil.findViewById(R.id.img_foto);
        // The upload is asynchronous, so espera is repeated up to 100 times until extImagen reads
        // "jpg"; if it never does, the next assert fails. The picked PNG is still stored as
        // 101.jpg.
        for (int i = 0; i < 100 && "jpg".equals(valor("pets/101/extImagen")) == false; i++) espera();
        assertEquals("jpg", valor("pets/101/extImagen"));
        // A second poll waits for Glide to place the downloaded image in the view.
        for (int i = 0; i < 100 && !(foto.getDrawable() instanceof GlideDrawable); i++) espera();
        assertTrue(new File(app().getFilesDir(), "firebase-storage/pets/101.jpg").isFile());
        assertTrue(foto.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void pickedFileThatIsNoImageEndsTheUploadWithAnError() throws Exception {
        PerfilView perfil = abre("petDueno", mascota("101", "Firulais", "ana@correo.example", false, 0, 0));
        perfil.findViewById(R.id.btn_foto).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(perfil).getNextStartedActivityForResult();
        File texto = new File(app().getFilesDir(), "nota.txt");
        Files.write(texto.toPath(), "no es una imagen".getBytes());
        shadowOf(perfil).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(texto)));
        espera();
        // Whatever dialog opened during the failed attempt must be dismissed, and a txt_error
        // toast shown instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app().getString(R.string.txt_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyCardsListTheEvents() throws Exception {
        InfoPet pet = mascota("101", "Firulais", "ana@correo.example", false, 0, 0);
        for (String nombre : new String[]{"Vacuna", "Baño"}) {
            Historal h = new Historal();
            h.setNombre(nombre);
            h.setComentario("Comentario de " + nombre);
            pet.getEventos().add(h);
        }
        PerfilView perfil = abre("petDueno", pet);
        RecyclerView historial = perfil.findViewById(R.id.rv_historial);
        assertEquals(2, historial.getAdapter().getItemCount());
        // Position 1 checks that the second card binds its own event; findViewByPosition works
        // because setup already laid out the list.
        View segunda = historial.getLayoutManager().findViewByPosition(1);
        segunda.findViewById(R.id.btn_more).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Comentario de Baño"));
    }
}
