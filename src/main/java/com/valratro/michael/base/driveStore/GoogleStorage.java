/*
 * Wraps a Google Drive API client bound to one activity and exposes folder, file, trash, delete,
 * listing and search operations on it. The constructor builds the client and sends connection
 * success or failure to a CallBackReady. Every operation needs a connected client and most of them
 * return at once, with no callback, while it is not connected. Drive items are passed around as
 * the string from DriveId.encodeToString and turned back into folder or file handles with
 * DriveId.decodeFromString. Most operations start a worker thread and hand their result back on
 * the activity's UI thread through runOnUiThread on the stored activity.
 */
package com.valratro.michael.base.driveStore;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GoogleStorage {

    /**
     * Receives the connection outcome: onOk when the client connects, onError with the
     * ConnectionResult when connecting fails.
     */
    public interface CallBackReady {
        public void onOk();

        public void onError(ConnectionResult result);
    }

    /**
     * Receives the items found by listFolder or searchDrive, or null when the Drive request did
     * not succeed.
     */
    public interface CallBackFichero {
        public void onResult(List<FicheroResult> lista);
    }

    /**
     * One listed or found Drive item, copied out of the metadata buffer so it stays usable after
     * the buffer is released. Being a non-static inner class, each instance holds a reference to
     * the GoogleStorage that created it.
     */
    public class FicheroResult {

        public String title;
        public String idFile;
        public Boolean isFolder;
        /**
         * idFile holds the encoded string of this same DriveId, in the form that createFolder,
         * createFile, trashFile and deleteFile accept as an id.
         */
        public DriveId driveId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIdFile() {
            return idFile;
        }

        public void setIdFile(String idFile) {
            this.idFile = idFile;
        }

        /**
         * Returns the Boolean taken from Metadata.isFolder, which tells a caller whether driveId
         * can be passed to listFolder.
         */
        public Boolean getFolder() {
            return isFolder;
        }

        public void setFolder(Boolean folder) {
            isFolder = folder;
        }

        /**
         * Takes all four values at once, so results built by listFolder and searchDrive have every
         * field set.
         */
        public FicheroResult(String title, String idFile, Boolean isFolder, DriveId driveId) {
            this.title = title;
            this.idFile = idFile;
            this.isFolder = isFolder;
            this.driveId = driveId;
        }

        public DriveId getDriveId() {
            return driveId;
        }

        public void setDriveId(DriveId driveId) {
            this.driveId = driveId;
        }
    }

    private static final String TAG = "GoogleStorage";
    /**
     * Used both to build the client and to post every UI-thread callback, so it must stay the same
     * activity for the life of this object.
     */
    private AppCompatActivity from;

    /**
     * Public so callers can reach the client directly, and every method here checks its
     * isConnected before working.
     */
    public GoogleApiClient apiClient;

    /**
     * callbackReady may be null, in which case connection events are dropped without any notice.
     */
    public GoogleStorage(final AppCompatActivity from, final CallBackReady callbackReady) {

        this.from = from;

        // enableAutoManage ties the client to the activity's lifecycle, and the client only
        // requests the Drive API with the file scope.
        apiClient = new GoogleApiClient.Builder(from)

                .enableAutoManage(from, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        if (callbackReady != null)
                            callbackReady.onError(result);
                    }
                })
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {

                        if (callbackReady != null)
                            callbackReady.onOk();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .build();

        // A second failure listener also forwards to onError, so failures are reported through the
        // same callback as those from the auto-manage listener.
        apiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                if (callbackReady != null)
                    callbackReady.onError(connectionResult);

            }
        });
    }

    /**
     * @return Devuelve si esta conectado o no al API del servicio de google
     */
    public boolean isConnected() {
        return apiClient.isConnected();
    }

    public void connect() {

        // Starts an asynchronous connection, and the outcome arrives later through the callbacks
        // set up in the constructor.
        apiClient.connect();

    }

    /**
     * Se crea un directorio. Si folderParentID es null se crea el directorio principal en la raiz. si no lo creará dentro de la carpeta pasada
     * por el parametro. La respuesta se entrega en el hilo de la UI.
     *
     * @param foldername
     * @param folderParentId
     * @param callback
     * @param invokeOnUi
     */
    public void createFolder(final String foldername, final String folderParentId, final ResultCallback<DriveFolder.DriveFolderResult> callback, boolean invokeOnUi) {


        // When the client is not connected the method returns and callback is never called, so
        // callers cannot tell a skipped request from one still in progress.
        if (!apiClient.isConnected()) {
            return;
        }

        // The Drive request is started from a new thread, and only its result is moved back to the
        // UI thread.
        new Thread() {
            @Override
            public void run() {

                createFolder(foldername, folderParentId, new ResultCallback<DriveFolder.DriveFolderResult>() {
                    @Override
                    public void onResult(@NonNull final DriveFolder.DriveFolderResult driveFolderResult) {

                        // Delivers the folder result on the UI thread, so the callback may touch
                        // views directly.
                        from.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                callback.onResult(driveFolderResult);
                            }

                        });

                    }
                });
            }
        }.start();
    }


    /**
     * Creamos el directorio
     *
     * @param foldername
     * @param callback
     */
    private void createFolder(final String foldername, final String folderParentId, final ResultCallback<DriveFolder.DriveFolderResult> callback) {

        // The metadata sets only the title, so the new folder gets the Drive defaults for
        // everything else.
        MetadataChangeSet mc = new MetadataChangeSet.Builder()
                .setTitle(foldername)
                .build();

        DriveFolder parentFolder = null;

        // A null parent puts the folder in the root of the user's Drive, otherwise the parent is
        // decoded from its encoded id string.
        if (folderParentId == null) {
            parentFolder = Drive.DriveApi.getRootFolder(apiClient);
        } else {
            parentFolder = DriveId.decodeFromString(folderParentId).asDriveFolder();
        }

        // The result goes to the callback passed in, which the public overload wraps so it is
        // reposted on the UI thread.
        parentFolder.createFolder(apiClient, mc)
                .setResultCallback(callback);
    }

    /**
     * Creación de un archivo en google Drive. La respuesta se entrega en el hilo de la UI.
     *
     * @param filename
     * @param file
     * @param folderParentId
     * @param callback
     * @param invokeOnUi
     */
    public void createFile(final String filename, final File file, final String folderParentId, final ResultCallback<DriveFolder.DriveFileResult> callback, boolean invokeOnUi) {

        // Unlike createFolder, the connection check happens here inside the worker thread, in the
        // private overload, and again no callback is made when it fails.
        new Thread() {
            @Override
            public void run() {

                createFile(filename, file, folderParentId, new ResultCallback<DriveFolder.DriveFileResult>() {
                    @Override
                    public void onResult(@NonNull final DriveFolder.DriveFileResult driveFileResult) {

                        from.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                callback.onResult(driveFileResult);
                            }

                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Creamos el fichero
     *
     * @param filename
     * @param file
     * @param folderParentId
     * @param callback
     */
    private void createFile(final String filename, final File file, final String folderParentId, final ResultCallback<DriveFolder.DriveFileResult> callback) {

        if (!apiClient.isConnected()) {
            return;
        }

        // Works in two asynchronous steps: first an empty contents buffer is requested, then it is
        // filled and used to create the file, so callback only fires after both succeed.
        Drive.DriveApi.newDriveContents(apiClient).setResultCallback(

                new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult result) {

                        // When the contents buffer cannot be created only an error is logged and
                        // callback is never invoked.
                        if (result.getStatus().isSuccess()) {

                            //Ahora escribimos en el fichero vacio DriveContents
                            try {
                                InputStream is = new FileInputStream(file);
                                OutputStream os = result.getDriveContents().getOutputStream();

                                // Copies the local file in chunks of up to 1024 bytes, so a
                                // 2500-byte file is written as 1024, 1024 and 452 bytes.
                                byte[] buf = new byte[1024];
                                int c;

                                // read returns -1 at end of file, which ends the loop.
                                while ((c = is.read(buf)) > 0) {
                                    os.write(buf, 0, c);
                                }

                                is.close();
                                os.close();
                            } catch (IOException io) {
                                // After an I/O error no Drive file is created, and only a log
                                // entry is written, as when contents cannot be created.
                                Log.e(TAG, "Error al escribir en el fichero: " + io.getMessage());
                                return;
                            }

                            //Ya podemos crear el fichero en drive
                            MetadataChangeSet mc = new MetadataChangeSet.Builder()
                                    .setTitle(filename)
                                    .setMimeType("text/plain").build();

                            // The MIME type is always text/plain whatever the local file holds.
                            DriveFolder parentFolder = null;

                            // Same parent rule as createFolder: null means the Drive root,
                            // otherwise the encoded id is decoded as a folder.
                            if (folderParentId == null) {
                                parentFolder = Drive.DriveApi.getRootFolder(apiClient);

                            } else {
                                parentFolder = DriveId.decodeFromString(folderParentId).asDriveFolder();
                            }

                            // The callback given here is the wrapper from the public createFile,
                            // which moves the result onto the UI thread.
                            parentFolder.createFile(apiClient, mc, result.getDriveContents())
                                    .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                        @Override
                                        public void onResult(DriveFolder.DriveFileResult driveFileResult) {
                                            callback.onResult(driveFileResult);
                                        }
                                    });
                        } else {
                            Log.e(TAG, "Error al crear DriveContents");
                        }

                    }
                }

        );


    }

    /**
     * Envía el fichero o directorio a la papelera
     *
     * @param file
     * @param isfolder
     */
    public void trashFile(final String file, final ResultCallback<Status> callback, boolean isfolder) {

        // A disconnected client makes the call return without invoking callback.
        if (!apiClient.isConnected()) {
            return;
        }

        final DriveFolder folderRef;
        final DriveFile fileRef;

        // The id is decoded and turned into a folder or file handle on the caller's thread, and
        // exactly one of the two handles is non-null depending on isfolder.
        DriveId idDriveId = DriveId.decodeFromString(file);
        if (isfolder) {
            folderRef = idDriveId.asDriveFolder();
            fileRef = null;
        } else {
            fileRef = idDriveId.asDriveFile();
            folderRef = null;
        }

        // Only the trash request runs on the worker thread, and in both branches the Status is
        // reposted on the UI thread.
        new Thread() {
            public void run() {

                if (isfolder) {
                    folderRef.trash(apiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                            from.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    callback.onResult(status);
                                }
                            });
                        }
                    });

                } else {
                    fileRef.trash(apiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                            from.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    callback.onResult(status);
                                }
                            });
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Borra definitvamente 
     *
     * @param file
     * @param callback
     * @param isfolder
     */
    public void deleteFile(String file, final ResultCallback<Status> callback, boolean isfolder) {

        // As in trashFile, nothing happens and no callback fires when the client is not connected.
        if (!apiClient.isConnected()) {
            return;
        }

        final DriveFolder folderRef;
        final DriveFile fileRef;

        DriveId idDriveId = DriveId.decodeFromString(file);
        if (isfolder) {
            folderRef = idDriveId.asDriveFolder();
            fileRef = null;
        } else {
            fileRef = idDriveId.asDriveFile();
            folderRef = null;
        }

        // Unlike trashFile, the Status is passed to callback directly, not through runOnUiThread,
        // so the callback runs wherever the Drive result is delivered rather than on the UI thread
        // by design here.
        new Thread() {
            public void run() {

                if (isfolder) {
                    folderRef.delete(apiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                            // Deletion here removes the item for good instead of moving it to the
                            // trash as trashFile does.
                            callback.onResult(status);
                        }
                    });

                } else {
                    fileRef.delete(apiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                            callback.onResult(status);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Listado de contenido o un directorio por si id o si es nulo el contenido de folderroot.
     *
     * @param id
     * @param callBackFichero
     */
    public void listFolder(DriveId id, final CallBackFichero callBackFichero) {

        // When not connected the method returns without calling callBackFichero.
        if (!apiClient.isConnected()) {
            return;
        }

        final DriveFolder folder;

        // A null id lists the Drive root, otherwise the given id must refer to a folder.
        if (id != null) {

            folder = id.asDriveFolder();

        } else {

            folder = Drive.DriveApi.getRootFolder(apiClient);
        }

        new Thread() {
            public void run() {

                folder.listChildren(apiClient).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                    @Override
                    public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {

                        // On success the callback gets a list, which is empty for an empty folder,
                        // and on failure it gets null, so callers must handle both cases.
                        if (metadataBufferResult.getStatus().isSuccess()) {

                            List<FicheroResult> ficheros = new ArrayList<>();

                            // Each child's title, encoded id, folder flag and DriveId are copied
                            // into a FicheroResult before the buffer is freed.
                            for (Metadata m : metadataBufferResult.getMetadataBuffer()) {

                                Log.i(TAG, "Fichero: " + m.getTitle() + " [" + m.getDriveId().encodeToString() + "]");

                                ficheros.add(new FicheroResult(m.getTitle(), m.getDriveId().encodeToString(), m.isFolder(), m.getDriveId()));
                            }
                            // The metadata buffer is released right after copying, so only the
                            // copied FicheroResult values may be used afterwards.
                            metadataBufferResult.getMetadataBuffer().release();

                            // The list is handed over on the UI thread, after the buffer has been
                            // released.
                            from.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBackFichero.onResult(ficheros);
                                }
                            });


                        } else {

                            // Failure still reaches the callback, with null, on the UI thread, and
                            // the error is logged after it is posted.
                            from.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    callBackFichero.onResult(null);
                                }
                            });

                            Log.e(TAG, "Error al listar carpeta");
                        }
                    }
                });
            }
        }.start();

    }

    public void searchDrive(String subject, String text, final CallBackFichero callBackFichero) {

        // Unlike the other operations, a missing connection is shown to the user with a short
        // Toast before returning without a callback.
        if (!apiClient.isConnected()) {

            Toast.makeText(from, "No conectado aun", Toast.LENGTH_SHORT).show();
            return;
        }

        // Files whose MIME type is subject and whose title contains text.

        Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, subject), Filters.contains(SearchableField.TITLE, text))).build();
        // The query is sent from the calling thread with no worker thread, and only the callback
        // is moved to the UI thread.
        Drive.DriveApi.query(apiClient, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {

                // As in listFolder, success yields a list that may be empty and failure yields
                // null.
                if (metadataBufferResult.getStatus().isSuccess()) {

                    List<FicheroResult> ficheros = new ArrayList<>();

                    // Each match is returned and written to the log, one line each with the
                    // encoded id.
                    if (metadataBufferResult.getMetadataBuffer().getCount() > 0)
                        Log.i(TAG, "Ficheros encontrados!");
                    else
                        Log.i(TAG, "No se han encontrado ficheros!");

                    // Each match is copied into a FicheroResult the same way as in listFolder.
                    for (Metadata m : metadataBufferResult.getMetadataBuffer()) {

                        Log.i(TAG, "Fichero: " + m.getTitle() + " [" + m.getDriveId().encodeToString() + "]");
                        ficheros.add(new FicheroResult(m.getTitle(), m.getDriveId().encodeToString(), m.isFolder(), m.getDriveId()));
                    }
                    // Released after the copy, so the FicheroResult objects do not depend on the
                    // buffer.
                    metadataBufferResult.getMetadataBuffer().release();


                    from.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            callBackFichero.onResult(ficheros);
                        }
                    });

                } else {
                    // On failure the callback gets null on the UI thread, and the error is then
                    // logged.
                    from.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            callBackFichero.onResult(null);
                        }
                    });

                    Log.e(TAG, "Error al buscar en carpeta");
                }

            }
        });
    }


}
