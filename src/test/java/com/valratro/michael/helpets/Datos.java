/*
 * Static helpers shared by the helpets screen tests, used to prepare state and to wait for it.
 * They cover Firebase accounts and pet records, granted permissions, a fake GPS location, database
 * rules, and reading a database value back. Tests call the setup helpers before building an
 * activity. They then call espera() so the main looper and background threads can act on what was
 * prepared.
 */
package com.valratro.michael.helpets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.valratro.michael.helpets.models.InfoPet;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test data for the app's screens: accounts, pets and the device, put where the app finds them. */
public final class Datos {

    static final String CORREO_APP = "app.account@mail.example";
    static final String CORREO_APP_PASS = "YOUR_DEFAULT_PASSWORD";

    private Datos() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void permisos() throws PackageManager.NameNotFoundException {
        // Grants every permission that the app's manifest requests, read from its package info, so
        // the screens' permission checks succeed.
        shadowOf(app()).grantPermissions(app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    static void cuenta(String correo, String password) {
        // Creating a Firebase user also signs it in, so signOut() follows. This leaves a known
        // account with no current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(correo, password);
        FirebaseAuth.getInstance().signOut();
    }

    static InfoPet mascota(String uid, String nombre, String correo, boolean extraviado, double lat, double lon) {
        InfoPet pet = new InfoPet();
        pet.setUid(uid);
        // The serial number equals the key, so a pet=<uid> link finds the record. Tests that need
        // the two to differ overwrite the field and write the pet again.
        pet.setNumeroSerie(uid);
        pet.setNombreMascota(nombre);
        pet.setRazaMascota("Pug");
        pet.setCorreo(correo);
        pet.setExtraviado(extraviado);
        // Only lost pets get a loss message; every other pet gets an empty string.
        pet.setMsgextraviado(extraviado ? "Se perdió en el parque" : "");
        pet.setLatitud(lat);
        pet.setLongitud(lon);
        // The pet is stored under pets/<uid>. Tests that change the returned object call setValue
        // again to update the record.
        FirebaseDatabase.getInstance().getReference().child("pets").child(uid).setValue(pet);
        return pet;
    }

    static void ubicacion(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix is stamped with the current time, so it counts as a recent last-known location.
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is enabled and given this last-known location, so the point is available through
        // LocationManager.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Location is off: no provider is enabled. */
    static void sinUbicacion() {
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String p : lm.getAllProviders())
            shadowOf(lm).setProviderEnabled(p, false);
    }

    /** The database denies the reads that these rules name, e.g. {"pets": false}, until the test ends. */
    static void reglas(String reglas) throws java.io.IOException {
        // The rules are wrapped as {"rules": ...} in a temporary JSON file, and its path goes into
        // the firebase.data property. Callers clear the property in finally, and deleteOnExit
        // removes the file when the JVM stops.
        java.io.File f = java.io.File.createTempFile("reglas", ".json");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), ("{\"rules\": " + reglas + "}").getBytes("UTF-8"));
        System.setProperty("firebase.data", f.getPath());
    }

    /** The latest alert says msgNoData, and no loading dialog is left showing. */
    static void avisaSinDatos() {
        assertEquals(app().getString(R.string.msgNoData),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A dismissed ProgressDialog can still be in the shown list, so only one that is still
        // showing fails the check.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    /** Lets the main looper and the loaders' threads run. */
    static void espera() throws InterruptedException {
        // Five rounds of idling, with 20 ms sleeps between them, give about 100 ms for callbacks
        // posted from other threads to reach the main looper and run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static Object valor(String ruta) {
        // A single-element array lets the listener store the snapshot's value.
        final Object[] v = {null};
        FirebaseDatabase.getInstance().getReference().child(ruta).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                        v[0] = s.getValue();
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        // One idle runs the listener only if its result has already been posted. Otherwise null
        // comes back, as it does for a missing path or a cancelled read.
        shadowOf(Looper.getMainLooper()).idle();
        return v[0];
    }
}
