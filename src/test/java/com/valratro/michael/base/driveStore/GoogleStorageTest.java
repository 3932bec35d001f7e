/*
 * Robolectric tests of GoogleStorage over the Drive API of Google Play services. Each test
 * connects in conecta, then creates folders and files, lists, searches, trashes and deletes them
 * through callbacks. Results come back from worker threads, so the helpers poll an AtomicReference
 * while idling the main looper, and every result callback checks that it runs on the main looper.
 * Created files are expected under the app's files directory at a path that mirrors their Drive
 * folders. The last test swaps in a client that never connected and expects every call to be
 * refused with a toast.
 */
package com.valratro.michael.base.driveStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleStorageTest {

    private AppCompatActivity act;
    private GoogleStorage storage;
    /**
     * Set by onOk in conecta, so the first test can check that the connection reported ready.
     */
    private final boolean[] listo = {false};

    /** Runs the main looper until the worker threads' results have come back. */
    private static <T> T espera(AtomicReference<T> valor) throws InterruptedException {
        // Runs up to 200 rounds of idle plus a 10 ms sleep, about two seconds in all. A null
        // return means no result arrived in that time.
        for (int i = 0; i < 200 && valor.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return valor.get();
    }

    private <R extends Result> ResultCallback<R> enUi(final AtomicReference<R> valor) {
        return new ResultCallback<R>() {
            @Override
            public void onResult(R r) {
                // Fails the test if a result is delivered on any thread but the main one.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                valor.set(r);
            }
        };
    }

    private DriveFolder.DriveFolderResult carpeta(String nombre, String padre) throws InterruptedException {
        AtomicReference<DriveFolder.DriveFolderResult> r = new AtomicReference<>();
        // A null parent means the root, as the root listing in the first test shows.
        storage.createFolder(nombre, padre, enUi(r), true);
        return espera(r);
    }

    private DriveFolder.DriveFileResult archivo(String nombre, String contenido, String padre) throws Exception {
        // Every call rewrites the same cache file. espera returns only once the result is back, so
        // one upload has finished before the next write.
        File local = new File(act.getCacheDir(), "local.txt");
        Files.write(local.toPath(), contenido.getBytes(StandardCharsets.UTF_8));
        AtomicReference<DriveFolder.DriveFileResult> r = new AtomicReference<>();
        storage.createFile(nombre, local, padre, enUi(r), true);
        return espera(r);
    }

    private List<GoogleStorage.FicheroResult> lista(DriveId id) throws InterruptedException {
        final AtomicReference<List<GoogleStorage.FicheroResult>> r = new AtomicReference<>();
        // listFolder reports failure with a null list. espera needs a non-null value to stop
        // waiting, so the flag records the null and lista returns it after the wait.
        final boolean[] nulo = {false};
        storage.listFolder(id, new GoogleStorage.CallBackFichero() {
            @Override
            public void onResult(List<GoogleStorage.FicheroResult> l) {
                if (l == null) nulo[0] = true;
                r.set(l == null ? new ArrayList<GoogleStorage.FicheroResult>() : l);
            }
        });
        espera(r);
        return nulo[0] ? null : r.get();
    }

    private static Map<String, Boolean> titulos(List<GoogleStorage.FicheroResult> l) {
        Map<String, Boolean> m = new HashMap<>();
        for (GoogleStorage.FicheroResult f : l) m.put(f.getTitle(), f.getFolder());
        return m;
    }

    @Before
    public void conecta() {
        act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        storage = new GoogleStorage(act, new GoogleStorage.CallBackReady() {
            @Override
            public void onOk() {
                listo[0] = true;
            }

            @Override
            public void onError(ConnectionResult result) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsAndCreatesFoldersAndFilesThenListsThem() throws Exception {
        assertTrue(listo[0]);
        assertTrue(storage.isConnected());

        DriveFolder.DriveFolderResult mascotas = carpeta("Mascotas", null);
        assertTrue(mascotas.getStatus().isSuccess());
        // encodeToString gives the folder's DriveId in the string form that createFolder and
        // createFile take as a parent.
        String idMascotas = mascotas.getDriveFolder().getDriveId().encodeToString();
        assertTrue(carpeta("Fotos", idMascotas).getStatus().isSuccess());
        assertTrue(archivo("raiz.txt", "en la raiz", null).getStatus().isSuccess());
        assertTrue(archivo("lista.txt", "Boby, Rex", idMascotas).getStatus().isSuccess());
        // The uploaded bytes are read back from the local store, under drive/files/Mascotas,
        // matching the Drive folder.
        assertArrayEquals("Boby, Rex".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(act.getFilesDir(), "drive/files/Mascotas/lista.txt").toPath()));

        // The root holds only Mascotas and raiz.txt, since Fotos and lista.txt were created inside
        // Mascotas. getFolder is true for folders and false for files.
        Map<String, Boolean> raiz = titulos(lista(null));
        assertEquals(2, raiz.size());
        assertTrue(raiz.get("Mascotas"));
        assertFalse(raiz.get("raiz.txt"));

        List<GoogleStorage.FicheroResult> dentro = lista(mascotas.getDriveFolder().getDriveId());
        assertEquals(2, titulos(dentro).size());
        assertTrue(titulos(dentro).get("Fotos"));
        // Each entry's getIdFile must be the same string as its encoded DriveId.
        for (GoogleStorage.FicheroResult f : dentro)
            assertEquals(f.getIdFile(), f.getDriveId().encodeToString());
    }

    @Test
    public void searchReturnsFilesOfTheTypeWhoseTitleHoldsTheText() throws Exception {
        String carpeta = carpeta("Docs", null).getDriveFolder().getDriveId().encodeToString();
        archivo("prueba-uno.txt", "1", null);
        archivo("otra prueba.txt", "2", carpeta);
        archivo("nada.txt", "3", null);

        final AtomicReference<List<GoogleStorage.FicheroResult>> r = new AtomicReference<>();
        GoogleStorage.CallBackFichero guarda = new GoogleStorage.CallBackFichero() {
            @Override
            public void onResult(List<GoogleStorage.FicheroResult> lista) {
                r.set(lista);
            }
        };
        // Search looks across folders. prueba-uno.txt in the root and otra prueba.txt in Docs both
        // have the type and contain prueba, while nada.txt does not, so the result has 2 entries.
        storage.searchDrive("text/plain", "prueba", guarda);
        Map<String, Boolean> hallados = titulos(espera(r));
        assertEquals(2, hallados.size());
        assertTrue(hallados.containsKey("prueba-uno.txt") && hallados.containsKey("otra prueba.txt"));

        r.set(null);
        // No file has the text/css type, so the callback gets an empty list, not null.
        storage.searchDrive("text/css", "prueba", guarda);
        assertTrue(espera(r).isEmpty());
    }

    @Test
    public void aFileThatCannotBeReadCreatesNothing() throws Exception {
        AtomicReference<DriveFolder.DriveFileResult> r = new AtomicReference<>();
        storage.createFile("falta.txt", new File(act.getCacheDir(), "no_existe.txt"), null, enUi(r), true);
        // With a source file that cannot be read, no result arrives at all, so espera gives up
        // with null and no file is written.
        assertNull(espera(r));
        assertFalse(new File(act.getFilesDir(), "drive/files/falta.txt").exists());
    }

    @Test
    public void trashAndDeleteReportSuccessAndAFailedListingGivesNull() throws Exception {
        DriveId papelera = carpeta("Papelera", null).getDriveFolder().getDriveId();
        DriveId borrar = carpeta("Borrar", null).getDriveFolder().getDriveId();
        DriveId a = archivo("a.txt", "a", null).getDriveFile().getDriveId();
        DriveId b = archivo("b.txt", "b", null).getDriveFile().getDriveId();

        AtomicReference<Status> r = new AtomicReference<>();
        // The last argument is false for the files a and b and true for the folders Papelera and
        // Borrar.
        storage.trashFile(a.encodeToString(), enUi(r), false);
        assertTrue(espera(r).isSuccess());
        r.set(null);
        storage.trashFile(papelera.encodeToString(), enUi(r), true);
        assertTrue(espera(r).isSuccess());
        r.set(null);
        storage.deleteFile(b.encodeToString(), enUi(r), false);
        assertTrue(espera(r).isSuccess());
        r.set(null);
        storage.deleteFile(borrar.encodeToString(), enUi(r), true);
        assertTrue(espera(r).isSuccess());

        // After the trash and delete calls the root lists nothing. Listing the deleted Borrar
        // folder fails, which lista returns as null.
        assertTrue(lista(null).isEmpty());
        assertNull(lista(borrar));
    }

    @Test
    public void nothingHappensBeforeTheClientIsConnected() throws Exception {
        // apiClient is replaced with a client that was built but never connected.
        storage.apiClient = new GoogleApiClient.Builder(act).build();
        assertFalse(storage.isConnected());
        final boolean[] llamado = {false};
        ResultCallback<Result> nunca = new ResultCallback<Result>() {
            @Override
            public void onResult(Result o) {
                llamado[0] = true;
            }
        };
        GoogleStorage.CallBackFichero nuncaLista = new GoogleStorage.CallBackFichero() {
            @Override
            public void onResult(List<GoogleStorage.FicheroResult> lista) {
                llamado[0] = true;
            }
        };
        // The raw casts let one ResultCallback<Result> stand in for the typed callbacks that
        // createFolder and createFile expect.
        storage.createFolder("x", null, (ResultCallback) nunca, true);
        storage.createFile("x", new File("x"), null, (ResultCallback) nunca, true);
        storage.listFolder(null, nuncaLista);
        storage.searchDrive("text/plain", "x", nuncaLista);
        // The sleep and idle give any worker thread time to answer. No callback may run, and the
        // latest toast must carry the not-connected message.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(llamado[0]);
        assertEquals("No conectado aun", ShadowToast.getTextOfLatestToast());
    }
}
