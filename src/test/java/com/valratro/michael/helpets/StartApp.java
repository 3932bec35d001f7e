/*
 * Runs as one JUnit test so that Robolectric provides the Android runtime. Properties set before
 * the run shape the start: granted permissions, optional GPS fix, activity class and data Uri.
 * After building the activity, it pumps the main looper and prints the visible texts of the window
 * and of every dialog still showing. It then lays out the decor view at a fixed size and renders
 * it to a PNG.
 */
package com.valratro.michael.helpets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not one of the tests; see the README): opens a screen in Robolectric with the
 * stand-ins, as a user who grants the permissions, lets the main looper run, prints the texts on
 * screen and writes a PNG of it under target/. System properties: start.activity (a class name,
 * PrincipalLoadActivity by default), start.data (a data URI), start.location ("lat,lon" of the
 * device) and firebase.data (the stand-ins' starting data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // GET_PERMISSIONS fills requestedPermissions from the manifest, so granting it on the
        // application makes every runtime check in the app pass.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        // The "lat,lon" value is split on its comma; "20.59,-100.39" gives latitude 20.59 and
        // longitude -100.39, and a value without a comma throws ArrayIndexOutOfBoundsException.
        String lugar = System.getProperty("start.location");
        if (lugar != null) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(Double.parseDouble(lugar.split(",")[0]));
            l.setLongitude(Double.parseDouble(lugar.split(",")[1]));
            // The fix gets the current time so it does not look stale, and GPS is enabled so a
            // last-known-location lookup can return it.
            l.setTime(System.currentTimeMillis());
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        }

        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> clase = Class.forName(System.getProperty("start.activity",
                PrincipalLoadActivity.class.getName())).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), clase);
        if (System.getProperty("start.data") != null)
            intent.setData(Uri.parse(System.getProperty("start.data")));
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        // Thirty rounds of idling plus 50 ms sleeps, about 1.5 s, let work on other threads post
        // its results to the main looper before output is taken.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("== " + clase.getSimpleName() + (intent.getData() != null ? " " + intent.getData() : ""));
        imprime(activity.getWindow().getDecorView());
        // getShownDialogs also keeps dismissed dialogs, hence the isShowing check.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) {
                System.out.println("-- dialog");
                imprime(d.getWindow().getDecorView());
            }

        View raiz = activity.getWindow().getDecorView();
        int ancho = 720, alto = 1280;
        // Measuring exactly and laying out the decor view at 720 by 1280 gives it that size before
        // drawing, whatever size setup gave it.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(alto, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, ancho, alto);
        Bitmap imagen = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        Canvas lienzo = new Canvas(imagen);
        // White fill keeps transparent areas from coming out black in the PNG.
        lienzo.drawColor(Color.WHITE);
        raiz.draw(lienzo);
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File png = new File("target/start-" + clase.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with all its
     * children; buttons and edit fields are TextViews, so their non-empty text is printed too.
     */
    private static void imprime(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                imprime(((ViewGroup) v).getChildAt(i));
    }
}
