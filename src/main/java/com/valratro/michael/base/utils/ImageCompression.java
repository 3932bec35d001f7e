/*
 * Makes a smaller JPEG copy of an image file in the app cache, with its longer side at most
 * MAX_LADO pixels. It first reads only the bounds. It then picks a power-of-two sample size so
 * decoding is cheap and lands near the target. Finally it scales the rest of the way exactly.
 */
package com.valratro.michael.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reduce una imagen antes de subirla: copia JPEG en la cache de la app, escalada para que su lado
 * mayor no pase de MAX_LADO pixeles.
 */
public class ImageCompression {

    private static final int MAX_LADO = 1024;
    private static final int CALIDAD = 80;

    public static File compressFile(File imagen, Context context) throws IOException {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagen.getPath(), opciones);
        if (opciones.outWidth <= 0 || opciones.outHeight <= 0)
            throw new IOException("No es una imagen: " + imagen);

        int lado = Math.max(opciones.outWidth, opciones.outHeight);
        opciones.inJustDecodeBounds = false;
        opciones.inSampleSize = 1;
        // The sample size doubles while halving again would still leave at least MAX_LADO. For a
        // 4000-pixel side: 4000/2 = 2000 passes, 4000/4 = 1000 stops, so the sample size is 2. The
        // decoded side is about 2000, and it is then scaled by 1024/2000.
        while (lado / (opciones.inSampleSize * 2) >= MAX_LADO)
            opciones.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imagen.getPath(), opciones);

        lado = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (lado > MAX_LADO) {
            float escala = (float) MAX_LADO / lado;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * escala),
                    Math.round(bitmap.getHeight() * escala), true);
        }

        // The last extension is dropped and .jpg is added, so photo.png becomes
        // comprimida_photo.jpg.
        File comprimida = new File(context.getCacheDir(), "comprimida_" + imagen.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream salida = new FileOutputStream(comprimida)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, CALIDAD, salida);
        }
        return comprimida;
    }
}
