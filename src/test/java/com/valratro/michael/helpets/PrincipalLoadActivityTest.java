/*
 * Robolectric tests of PrincipalLoadActivity, the start screen: permission requests, the app
 * account's sign-in and device record, QR lookups, the owner login dialogs, sharing and the tag
 * models screen. Data is seeded with mascota and cuenta before abre, because the activity reads it
 * while starting. abre grants permissions, creates the app account, builds the activity and waits.
 * entra drives the owner login dialog, and abiertaComoDueno checks that PerfilView opened and
 * returns the pet stored under "petDueno". Dialog results are read from the latest shown dialog or
 * alert, so each check must follow the action it verifies.
 */
package com.valratro.michael.helpets;

import static com.valratro.michael.helpets.Datos.app;
import static com.valratro.michael.helpets.Datos.cuenta;
import static com.valratro.michael.helpets.Datos.espera;
import static com.valratro.michael.helpets.Datos.mascota;
import static com.valratro.michael.helpets.Datos.valor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valratro.michael.base.preferences.PreferencesManager;
import com.valratro.michael.base.qr.Scanner;
import com.valratro.michael.base.session.session;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.helpets.models.InfoPet;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrincipalLoadActivityTest {

    /**
     * Permissions and the app account must be set up before setup(), since the activity signs in
     * while starting; failedSignInShowsMsgNoData shows the outcome without the account.
     */
    private PrincipalLoadActivity abre() throws Exception {
        Datos.permisos();
        cuenta(Datos.CORREO_APP, Datos.CORREO_APP_PASS);
        PrincipalLoadActivity p = Robolectric.buildActivity(PrincipalLoadActivity.class).setup().get();
        espera();
        return p;
    }

    /**
     * Reads the latest alert dialog's message; throws NullPointerException if no alert has been
     * shown.
     */
    private static String mensaje() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The login dialog is the one opened by the principal_dueno click, so it must be fetched right
     * after that click.
     */
    private static Dialog entra(PrincipalLoadActivity p, String correo, String password) throws InterruptedException {
        p.findViewById(R.id.principal_dueno).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edt_login_correo)).setText(correo);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.btn_entrar).performClick();
        espera();
        return login;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so a second call sees the next
     * launch.
     */
    private static InfoPet abiertaComoDueno(PrincipalLoadActivity p) {
        assertEquals(PerfilView.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        return (InfoPet) session.getInstance().getInsession("petDueno");
    }

    @Test
    public void startSignsInRecordsTheDeviceAndSubscribes() throws Exception {
        // The location is set before abre, so the device record stores these coordinates.
        Datos.ubicacion(20.59, -100.39);
        abre();
        Map<?, ?> equipo = (Map<?, ?>) valor("devices/" + Utils.getImei(app()));
        assertEquals(20.59, ((Number) equipo.get("latitud")).doubleValue(), 1e-9);
        assertEquals(-100.39, ((Number) equipo.get("longitud")).doubleValue(), 1e-9);
        assertEquals(PreferencesManager.getString(app(), "token", null), equipo.get("token"));
        assertEquals("android", equipo.get("os"));
        // No owner has logged in yet, so the record's email is empty.
        assertEquals("", equipo.get("email"));
        assertNotNull(equipo.get("date"));
        // The first FirebaseMessaging log line must end in "all", the topic subscribed at start.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.endsWith("all"));
        assertTrue(ShadowLog.getLogsForTag("PrincipalLoadActivity").toString().contains("onAuthStateChanged:signed_in"));
    }

    @Test
    public void failedSignInShowsMsgNoData() throws Exception {
        // Permissions are granted but no app account is created, so sign-in fails and msgNoData is
        // shown.
        Datos.permisos();
        Robolectric.buildActivity(PrincipalLoadActivity.class).setup();
        espera();
        assertEquals(app().getString(R.string.msgNoData), mensaje());
    }

    @Test
    public void deniedPermissionAsksAgainForWhatIsMissing() throws Exception {
        PrincipalLoadActivity p = Robolectric.buildActivity(PrincipalLoadActivity.class).setup().get();
        ShadowActivity.PermissionsRequest pedido = shadowOf(p).getLastRequestedPermission();
        int[] respuestas = new int[pedido.requestedPermissions.length];
        // -1 is PackageManager.PERMISSION_DENIED; the other entries stay 0, which is
        // PERMISSION_GRANTED.
        respuestas[0] = -1;
        p.onRequestPermissionsResult(1234, pedido.requestedPermissions, respuestas);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.txt_acept), shadowOf(aviso).getMessage().toString());

        shadowOf(p).grantPermissions(pedido.requestedPermissions);
        // Granting everything and then denying CAMERA leaves only CAMERA missing, so accepting the
        // notice must request just that one.
        shadowOf(p).denyPermissions(Manifest.permission.CAMERA);
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(p).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void scannedTagOpensTheKnownPetOrSaysQrError() throws Exception {
        mascota("101", "Firulais", "ana@correo.example", false, 0, 0);
        PrincipalLoadActivity p = abre();
        p.findViewById(R.id.principal_escanea).performClick();
        ShadowActivity.IntentForResult escaner = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Scanner.class.getName(), escaner.intent.getComponent().getClassName());
        // Clearing the queue ensures the later getNextStartedActivity sees only the launch caused
        // by the scan result.
        shadowOf(p).clearNextStartedActivities();

        // A code matching a stored pet opens PerfilView with the pet under "pet", the finder's
        // read-only key.
        shadowOf(p).receiveResult(escaner.intent, Activity.RESULT_OK, new Intent().putExtra("DATA", "101"));
        espera();
        assertEquals(PerfilView.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Firulais", ((InfoPet) session.getInstance().getInsession("pet")).getNombreMascota());

        // An unknown number and a non-numeric code must both give the qr_error toast; the toast is
        // reset each round so the assert sees that round's toast.
        for (String codigo : new String[]{"999", "abc"}) {
            ShadowToast.reset();
            shadowOf(p).receiveResult(escaner.intent, Activity.RESULT_OK, new Intent().putExtra("DATA", codigo));
            espera();
            assertEquals(app().getString(R.string.qr_error), ShadowToast.getTextOfLatestToast());
        }
        // Neither failed code may start a screen.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void ownerWithOnePetGetsItsHistoryAndAnEmptyFieldIsRefused() throws Exception {
        cuenta("ana@correo.example", "mascotas1");
        mascota("101", "Firulais", "ana@correo.example", false, 0, 0);
        // History is written straight under historial/101, and login must load it into the pet's
        // eventos.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("historial/101/h1/nombre").setValue("Vacuna");
        PrincipalLoadActivity p = abre();

        // An empty password is refused with txt_empty before any sign-in.
        entra(p, "ana@correo.example", "");
        assertEquals(app().getString(R.string.txt_empty), mensaje());

        // Spaces and capitals around the email must still match the stored lowercase address.
        entra(p, " Ana@Correo.example ", "mascotas1");
        InfoPet pet = abiertaComoDueno(p);
        assertEquals("Firulais", pet.getNombreMascota());
        assertEquals("Vacuna", pet.getEventos().get(0).getNombre());
        // where MyFirebaseInstanceIDService reads it
        assertEquals("ana@correo.example", PreferencesManager.getString(app(), "email", ""));
    }

    @Test
    public void ownerWithSeveralPetsPicksOneFromTheList() throws Exception {
        cuenta("ana@correo.example", "mascotas1");
        mascota("101", "Firulais", "ana@correo.example", false, 0, 0);
        mascota("102", "Luna", "ana@correo.example", false, 0, 0);
        PrincipalLoadActivity p = abre();
        entra(p, "ana@correo.example", "mascotas1");
        // With two pets under the same email, a list dialog lets the owner choose; item 1 opens
        // Luna.
        ListView lista = ShadowDialog.getLatestDialog().findViewById(R.id.listpets);
        assertEquals(2, lista.getAdapter().getCount());
        shadowOf(lista).performItemClick(1);
        espera();
        assertEquals("Luna", abiertaComoDueno(p).getNombreMascota());
    }

    @Test
    public void unknownEmailCreatesTheAccountThenRegistersItsFirstPet() throws Exception {
        PrincipalLoadActivity p = abre();
        entra(p, "nuevo@correo.example", "secreta1");
        Dialog nueva = ShadowDialog.getLatestDialog();
        // For an unknown email the dialog hides the new password button and offers account
        // creation.
        assertEquals(View.GONE, nueva.findViewById(R.id.btn_new_pass).getVisibility());
        nueva.findViewById(R.id.btn_create_account).performClick();
        espera();

        Dialog alta = ShadowDialog.getLatestDialog();
        ((EditText) alta.findViewById(R.id.edt_nombre_mascota)).setText("Toby");
        alta.findViewById(R.id.btn_crear_mascota).performClick();
        espera();
        InfoPet pet = abiertaComoDueno(p);
        assertEquals("Toby", pet.getNombreMascota());
        // A newly registered pet uses its uid as its serial number, and its node stores the name
        // and the owner's email.
        assertEquals(pet.getUid(), pet.getNumeroSerie());
        Map<?, ?> guardada = (Map<?, ?>) valor("pets/" + pet.getUid());
        assertEquals("Toby", guardada.get("nombreMascota"));
        assertEquals("nuevo@correo.example", guardada.get("correo"));
    }

    @Test
    public void wrongPasswordOffersANewOneAndTheInitialPasswordOffersAReset() throws Exception {
        // The account is created with the initial password this test name refers to.
        cuenta("ana@correo.example", "12345678");
        PrincipalLoadActivity p = abre();
        entra(p, "ana@correo.example", "otra");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.errorlogin), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        Dialog nueva = ShadowDialog.getLatestDialog();
        // After a wrong password, the dialog hides account creation and offers a reset email.
        assertEquals(View.GONE, nueva.findViewById(R.id.btn_create_account).getVisibility());
        nueva.findViewById(R.id.btn_new_pass).performClick();
        espera();
        assertEquals(app().getString(R.string.change_pass), mensaje());
        assertEquals("password reset e-mail sent to ana@correo.example", ShadowLog.getLogsForTag("FirebaseAuth").get(0).msg);

        entra(p, "ana@correo.example", "12345678");
        // Logging in with the initial password itself shows the defaultpass notice.
        assertEquals(app().getString(R.string.defaultpass), mensaje());
    }

    @Test
    public void shareAndTagModels() throws Exception {
        PrincipalLoadActivity p = abre();
        p.findViewById(R.id.principal_shared).performClick();
        Intent compartir = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals(app().getString(R.string.invitacion), compartir.getStringExtra(Intent.EXTRA_TEXT));

        p.findViewById(R.id.principal_promo).performClick();
        Intent placas = shadowOf(p).getNextStartedActivity();
        assertEquals(ModeloPlacas.class.getName(), placas.getComponent().getClassName());
        // The promo intent is reused to build ModeloPlacas, to check that the screen sets up with
        // it.
        ModeloPlacas modelos = Robolectric.buildActivity(ModeloPlacas.class, placas).setup().get();
        assertNotNull(modelos.findViewById(android.R.id.content));
    }
}
