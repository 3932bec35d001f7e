package com.valratro.michael.helpets;

import static com.valratro.michael.helpets.Datos.app;
import static com.valratro.michael.helpets.Datos.cuenta;
import static com.valratro.michael.helpets.Datos.espera;
import static com.valratro.michael.helpets.Datos.mascota;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.valratro.michael.helpets.models.InfoPet;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertaActivityTest {

    private static Intent enlace(String id) {
        return new Intent(app(), AlertaActivity.class).setData(Uri.parse("helppets://pet=" + id));
    }

    private static AlertaActivity abre(String id) throws InterruptedException {
        // cuenta creates the account and signs out again, so the screen starts with no current
        // user.
        cuenta("cuenta@correo.example", "PASSWORD_PLACEHOLDER");
        AlertaActivity a = Robolectric.buildActivity(AlertaActivity.class, enlace(id)).setup().get();
        espera();
        return a;
    }

    @Test
    public void alertShowsThePetAndOpensItsMap() throws Exception {
        InfoPet pet = mascota("p101", "Firulais", "a@correo.example", true, 20.6, -100.4);
        // The record's key is p101 but its serial number is 101, and the link carries 101. So the
        // screen must find the pet by serial number, not by key.
        pet.setNumeroSerie("101");
        FirebaseDatabase.getInstance().getReference().child("pets/p101").setValue(pet);
        AlertaActivity a = abre("101");
        EditText nombre = a.findViewById(R.id.edt_nombre_mascota);
        assertEquals("Firulais", nombre.getText().toString());
        assertEquals(Color.BLACK, nombre.getCurrentTextColor());
        assertEquals("Pug", ((EditText) a.findViewById(R.id.edt_raza_mascota)).getText().toString());
        ImageView foto = a.findViewById(R.id.img_foto);
        // No photo extension is set, so the image view is expected to keep the perrosombra
        // placeholder.
        assertEquals(R.drawable.perrosombra, shadowOf(foto.getDrawable()).getCreatedFromResId());

        // The map link forwards the same pet URI to MapActivity and finishes this screen.
        a.findViewById(R.id.link_map).performClick();
        Intent mapa = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), mapa.getComponent().getClassName());
        assertEquals("helppets://pet=101", mapa.getData().toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void signedInOwnerStaysAndASecondAlertLoadsItsPet() throws Exception {
        mascota("101", "Firulais", "a@correo.example", true, 20.6, -100.4);
        mascota("102", "Luna", "a@correo.example", true, 20.6, -100.4);
        cuenta("cuenta@correo.example", "PASSWORD_PLACEHOLDER");
        // A user signed in before the screen opens is expected to remain the current user after
        // the screen's own sign-in step.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@correo.example", "mascotas1");
        ActivityController<AlertaActivity> c = Robolectric.buildActivity(AlertaActivity.class, enlace("101")).setup();
        espera();
        assertEquals("ana@correo.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // The second link reaches the existing instance through onNewIntent with CLEAR_TOP and
        // SINGLE_TOP, and the form must then reload for pet 102.
        c.pause().newIntent(enlace("102").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).resume();
        espera();
        assertEquals("Luna", ((EditText) c.get().findViewById(R.id.edt_nombre_mascota)).getText().toString());
    }

    /** Shows the screen without idling and runs the looper until the sign-in has started. */
    private static ActivityController<AlertaActivity> iniciando(String id) {
        ActivityController<AlertaActivity> c = Robolectric.buildActivity(AlertaActivity.class, enlace(id))
                .create().start().postCreate(null).resume();
        // Runs queued main-looper tasks one at a time and stops at the first attached fragment.
        // The cap of 50 keeps a screen that never adds a fragment from looping forever.
        for (int i = 0; i < 50 && c.get().getSupportFragmentManager().getFragments().isEmpty(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        return c;
    }

    @Test
    public void signInEndingWhileStoppedStillLoadsThePet() throws Exception {
        mascota("101", "Firulais", "a@correo.example", true, 20.6, -100.4);
        cuenta("cuenta@correo.example", "PASSWORD_PLACEHOLDER");
        // The screen is stopped while the sign-in is still in progress, and espera() lets it
        // finish in the background. After a restart, the pet's name must still appear.
        ActivityController<AlertaActivity> c = iniciando("101").pause().stop();
        espera();
        c.restart().start().resume();
        espera();
        assertEquals("Firulais", ((EditText) c.get().findViewById(R.id.edt_nombre_mascota)).getText().toString());
    }

    @Test
    public void deniedReadClosesTheLoadingDialogAndSaysSo() throws Exception {
        // These rules deny reads under pets, so the lookup fails. The property is cleared in
        // finally so the rules cannot reach later tests.
        Datos.reglas("{\"pets\": false}");
        try {
            abre("101");
            Datos.avisaSinDatos();
        } finally {
            System.clearProperty("firebase.data");
        }
    }

    /** Pet 102, Luna, with a stored PNG photo. */
    private static void lunaConFoto() throws Exception {
        InfoPet pet = mascota("102", "Luna", "a@correo.example", true, 20.6, -100.4);
        // The png extension makes the record point at a photo, and the upload below stores it
        // under the matching name pets/102.png.
        pet.setExtImagen("png");
        FirebaseDatabase.getInstance().getReference().child("pets/102").setValue(pet);
        File imagen = new File(app().getCacheDir(), "luna.png");
        try (FileOutputStream out = new FileOutputStream(imagen)) {
            // A blank 64x64 bitmap is written as PNG to the cache directory; this is the file
            // uploaded below.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirebaseStorage.getInstance().getReference().child("pets/102.png").putFile(Uri.fromFile(imagen));
    }

    @Test
    public void screenClosedWhileThePhotoIsLookedUpDoesNotLoadIt() throws Exception {
        lunaConFoto();
        cuenta("cuenta@correo.example", "PASSWORD_PLACEHOLDER");
        ActivityController<AlertaActivity> c = iniciando("102");
        EditText nombre = c.get().findViewById(R.id.edt_nombre_mascota);
        // Steps the looper until the name appears, then destroys the screen while the photo is
        // being looked up. The test has no assertion, so it fails only if a later callback throws.
        for (int i = 0; i < 50 && nombre.getText().length() == 0; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        c.pause().stop().destroy();
        espera();
    }

    @Test
    public void storedPhotoIsShown() throws Exception {
        lunaConFoto();
        AlertaActivity a = abre("102");
        ImageView foto = a.findViewById(R.id.img_foto);
        // Glide loads asynchronously, so espera() repeats up to 100 times until a GlideDrawable
        // replaces the placeholder.
        for (int i = 0; i < 100 && !(foto.getDrawable() instanceof GlideDrawable); i++) espera();
        assertTrue(foto.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void unknownPetNoticeClosesTheScreen() throws Exception {
        // No pet has serial 999, so a txt_extravio notice appears. The screen stays open until the
        // notice's positive button is pressed.
        AlertaActivity a = abre("999");
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.txt_extravio), shadowOf(aviso).getMessage().toString());
        assertFalse(a.isFinishing());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        assertTrue(a.isFinishing());
    }

    @Test
    public void closeLinkClosesTheScreen() throws Exception {
        mascota("101", "Firulais", "a@correo.example", true, 20.6, -100.4);
        AlertaActivity a = abre("101");
        a.findViewById(R.id.link_close).performClick();
        assertTrue(a.isFinishing());
    }
}
