/*
 * Uploads a generated image with subirFoto.guardarArchivo to a Firebase Storage reference and
 * waits for its callback. The test then decodes what was stored and loads it into an ImageView
 * through Glide with FirebaseImageLoader. The outcome travels through a shared one-slot array: the
 * callback writes it and sube clears it before each upload. The main looper is idled so the
 * callback can run. Native graphics mode lets Bitmap compress and decode produce real pixels and
 * sizes.
 */
package com.valratro.michael.base.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Photo upload with subirFoto and loading it back with Glide through FirebaseImageLoader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * A one-element array lets the anonymous callback record the outcome; null means no callback
     * has run since the last upload began.
     */
    private final String[] resultado = {null};
    private final subirFoto.CallbackSubirFoto callback = new subirFoto.CallbackSubirFoto() {
        @Override
        public void onSuccess() {
            resultado[0] = "ok";
        }

        @Override
        public void onFail() {
            resultado[0] = "fallo";
        }
    };

    /**
     * Writes a solid red PNG of the given size into the app's files dir; each call overwrites the
     * same foto.png.
     */
    private static File foto(int ancho, int alto) throws Exception {
        Bitmap b = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private void sube(File foto, StorageReference ref) {
        // Cleared first so that a result left over from an earlier upload can't make an assertion
        // pass.
        resultado[0] = null;
        subirFoto.guardarArchivo(foto.getPath(), ref, RuntimeEnvironment.getApplication(), callback);
        // Idling the main looper runs the queued callback before the caller reads resultado.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoIsCompressedAndStoredThenLoadsIntoAnImageView() throws Exception {
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("/pets").child("/abc.jpg");
        sube(foto(2048, 1536), ref);
        assertEquals("ok", resultado[0]);

        // Long.MAX_VALUE lifts the size cap on the download so the whole stored file comes back.
        byte[] guardada = ref.getBytes(Long.MAX_VALUE).getResult();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, giving the MIME type and size without
        // allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(guardada, 0, guardada.length, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // A 2048x1536 PNG is expected to come back as a JPEG whose longer side is 1024, so about
        // 1024x768.
        assertEquals(1024, Math.max(bounds.outWidth, bounds.outHeight));

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(act);
        act.setContentView(image, new ViewGroup.LayoutParams(200, 200));
        Glide.with(act).using(new FirebaseImageLoader()).load(ref).into(image);
        // Glide loads off the main thread, so this polls up to 100 times at 50 ms (about five
        // seconds), idling the looper each time to deliver the result.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void failedUploadCallsOnFail() throws Exception {
        StorageReference root = FirebaseStorage.getInstance().getReference();
        sube(foto(10, 10), root.child("pets/a.jpg"));
        // a.jpg is a file, so nothing can be stored beneath it
        sube(foto(10, 10), root.child("pets/a.jpg/b.jpg"));
        assertEquals("fallo", resultado[0]);
        // The first upload succeeded, so its download URL still resolves after the nested upload
        // beneath it fails.
        assertTrue(root.child("pets/a.jpg").getDownloadUrl().getResult().getPath().endsWith("pets/a.jpg"));
    }
}
