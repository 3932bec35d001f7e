/*
 * Compresses the image at the given path, uploads the compressed file to the given storage
 * reference and reports the outcome through a caller-supplied callback. The upload runs
 * asynchronously, so guardarArchivo returns before either callback method fires, and callers must
 * act on the result inside onSuccess or onFail.
 */
package com.valratro.michael.base.firebase;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valratro.michael.base.utils.ImageCompression;
import com.valratro.michael.base.utils.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

public class subirFoto {
    private static final String TAG = "subirFoto";

    public static void guardarArchivo(final String pathImg , StorageReference mStorageRef,
                          final Context context, final CallbackSubirFoto callback){
        try {
            // The compressed copy, not the original file at pathImg, is what gets uploaded.
            File ifile = ImageCompression.compressFile(new File(pathImg), context);

            UploadTask uploadTask = mStorageRef.putFile(Uri.fromFile(ifile));
           // Task listeners fire later on completion; a failure is logged through Utils.writeLog,
           // using the captured context, before onFail is called.
           uploadTask.addOnFailureListener(new OnFailureListener() {
               @Override
               public void onFailure(@NonNull Exception exception) {
                   // Handle unsuccessful uploads
                   Utils.writeLog("fallo la carga del archivo" + exception.getMessage(), TAG, Log.ERROR, context);
                   Log.e(TAG, "pets ERROR");
                    callback.onFail();
               }
           }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
               public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // taskSnapshot.getMetadata() contains file metadata such as size, content-type, and download URL.
                   callback.onSuccess();
                }
            });
        } catch (Exception e) {
            // If compression or starting the upload throws, the caller is told the upload failed.
            Log.e(TAG, "ERROR AL CARGAR");
            callback.onFail();
        }
       return;
    }

    /**
     * Neither method receives data, so a caller learning of success gets no metadata or download
     * URL.
     */
    public interface CallbackSubirFoto {
        void onSuccess();

        void onFail();
    }
}
