/*
 * Serves as the app's main screen. At start it signs in to Firebase with a fixed account and
 * stores the device's location and messaging token under devices/<imei>, and it routes the six
 * menu buttons to other screens, a QR scanner, sharing or an owner login dialog. Owner login runs
 * login, then onAuthSuccess and finalizaConsulta, which create users/<uid> if it is missing and
 * call getPetInfo with the owner's e-mail. The pets found go to showPerfilDueno, or to addMascota
 * when there are none. A scanned numeric code goes through onActivityResult to getPetInfo by
 * serial number. Chosen pets reach PerfilView through the session singleton.
 */
package com.valratro.michael.helpets;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.valratro.michael.base.gps.GPSTracker;
import com.valratro.michael.base.preferences.PreferencesManager;
import com.valratro.michael.base.qr.Scanner;
import com.valratro.michael.base.session.session;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.helpets.base.BaseActivity;
import com.valratro.michael.helpets.models.Historal;
import com.valratro.michael.helpets.models.InfoPet;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tappx.sdk.android.Tappx;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener for every menu button and its own LocationListener, so
 * onLocationChanged can store a fix in locActual; the other three LocationListener callbacks do
 * nothing.
 */
public class PrincipalLoadActivity extends BaseActivity  implements View.OnClickListener, LocationListener {

    private Button escane;
    private Button propietario;
    private Button search;
    private Button shared;
    private Button catalogo;
    private Button contacto;
    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context and start
     * activities from it.
     */
    private Context c;

    /**
     * Firebase messaging token. It stays null until the instance ID exists, so onResume retries
     * the read and setpositon is only reached with a non-empty value.
     */
    private String token;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Shared by getPetInfo and getHistorial: each call replaces it with its own query before
     * attaching a one-shot listener.
     */
    private Query message;

    /**
     * Last known position. It stays null when no provider or permission gives a fix, and then
     * setpositon writes nothing.
     */
    private Location locActual;
    /**
     * Account that permisionGranted signs in to before any owner logs in.
     */
    private final String CORREO_DEFAULT = "app.account@mail.example";
    private final String PASSWORD_DEFAULT = "YOUR_DEFAULT_PASSWORD";
    private DatabaseReference mDatabase;

    private static final String TAG = "PrincipalLoadActivity";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Answers());
        setContentView(R.layout.activity_principal_load);
        Tappx.getPrivacyManager(this).setAutoPrivacyDisclaimerEnabled(true);

        // May return null on first launch, before the instance ID has been created. That case is
        // handled again in onResume.
        token =  FirebaseInstanceId.getInstance().getToken();

        // An empty or null token is never saved, so the stored "token" keeps its last good value.
        if (token != null  && !"".equals(token) ) {
            PreferencesManager.setString(this, "token", token);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The title is set and then hidden by the next line, so the toolbar shows no title text.
        getSupportActionBar().setTitle("New Tool bar");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        c = this;

        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        catalogo = (Button)findViewById(R.id.principal_promo);
        catalogo.setOnClickListener(this);

        escane = (Button)findViewById(R.id.principal_escanea);
        escane.setOnClickListener(this);

        propietario = (Button)findViewById(R.id.principal_dueno);
        propietario.setOnClickListener(this);

        shared = (Button)findViewById(R.id.principal_shared);
        shared.setOnClickListener(this);

        contacto = (Button)findViewById(R.id.principal_mapa);
        contacto.setOnClickListener(this);

        search = (Button)findViewById(R.id.principal_search);
        search.setOnClickListener(this);

        // These permissions go into the base class list that getpermission checks. When it reports
        // them granted, permisionGranted runs at once.
        permisos.add(Manifest.permission.CAMERA);
        permisos.add(Manifest.permission.VIBRATE);
        permisos.add(Manifest.permission.INTERNET);
        permisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permisos.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permisos.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permisos.add(Manifest.permission.WAKE_LOCK);
        permisos.add(Manifest.permission.ACCESS_WIFI_STATE);
        permisos.add(Manifest.permission.INTERNET);
        permisos.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permisos.add(Manifest.permission.GET_ACCOUNTS);
        permisos.add(Manifest.permission.READ_PHONE_STATE);
        permisos.add("com.google.android.c2dm.permission.RECEIVE");
        permisos.add("com.valratro.michael.helpets.permission.C2D_MESSAGE");

        if(getpermission())
            permisionGranted();

        // Fabric was set up with Answers at the top of onCreate, which this call needs before it
        // can log the event.
        Answers.getInstance().logCustom(new CustomEvent("oncreate")
                .putCustomAttribute("version", "llegue"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a token that was null there is retried
        // immediately. The device record is only written on this path once a token arrives.
        if(token == null) {
            Utils.writeLog("El token estaba nulo segundo intento", TAG, Log.DEBUG, this);
            token = FirebaseInstanceId.getInstance().getToken();
            if (token != null && !"".equals(token) ) {
                PreferencesManager.setString(this, "token", token);
                setpositon();
            }
        }
    }

    @Override
    public void permisionGranted() {
        LocationManager statusCheck = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly set to true this returns null when no provider is enabled, which is why
        // the next lines guard against null before asking for the last known location.
        String bestProvider = statusCheck.getBestProvider(new Criteria(), true);
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GPSTracker tracker = new GPSTracker(this);
            // The provider's cached fix is used first; the GPSTracker fix below replaces it when
            // the tracker can get a location.
            locActual = bestProvider == null ? null : statusCheck.getLastKnownLocation(bestProvider);
            if(tracker.hasPermission(this) && tracker.canGetLocation()){
                locActual = tracker.getLocation();
                // Called directly so the tracker's fix is stored through the same path as a
                // listener update.
                onLocationChanged(locActual);
            }
        }

        muestraIndicadorActividad("", "Conectando");

        // Sign-in happens whether or not location permission was granted. A failure only shows an
        // alert; the flow goes on to hide the indicator and write the device record.
        mAuth.signInWithEmailAndPassword(CORREO_DEFAULT, PASSWORD_DEFAULT)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInAnonymously:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInAnonymously", task.getException());
                            Utils.showInformationAlert(c,"Error", c.getString(R.string.msgNoData), "OK", null);
                        }
                        ocultaIndicadorActividad();
                        // setpositon runs only after the sign-in attempt completes, so the
                        // database writes follow the sign-in, and only when a non-empty token
                        // exists.
                        if(token != null && !token.equals(""))
                            setpositon();
                    }
                });
    }

    /**
     * Writes latitude, longitude, token, stored owner e-mail, OS and a millisecond timestamp as
     * six separate child writes under devices/<imei>, then subscribes to the "all" topic. Nothing
     * happens while locActual is null.
     */
    private void setpositon(){
        if(locActual != null) {
            String imeiias = Utils.getImei(this);
            mDatabase.child("devices").child(imeiias).child("latitud").setValue(locActual.getLatitude());
            mDatabase.child("devices").child(imeiias).child("longitud").setValue(locActual.getLongitude());
            mDatabase.child("devices").child(imeiias).child("token").setValue(token);
            mDatabase.child("devices").child(imeiias).child("email").setValue(getEmail());
            mDatabase.child("devices").child(imeiias).child("os").setValue("android");
            // The value is milliseconds since the epoch, for example 1,700,000,000,000 for a
            // moment in late 2023.
            mDatabase.child("devices").child(imeiias).child("date").setValue(System.currentTimeMillis());
            FirebaseMessaging.getInstance().subscribeToTopic("all");
        }
    }

    @Override
    public void onClick(View v) {

        // Stays empty for ids that match no case, so the Answers event below still gets logged
        // with a blank option.
        String event = "";
        switch (v.getId()) {

            case R.id.principal_promo:
                event = "info_placa";
                Intent placaf = new Intent(c, ModeloPlacas.class);
                startActivity(placaf);
                break;
            case R.id.principal_escanea:
                event = "principal_escanea";
                Intent escan = new Intent(this, Scanner.class);
                // 12345 is the request code that onActivityResult checks to find the scanner's
                // reply.
                startActivityForResult(escan, 12345);
                break;
            case R.id.principal_search:
                // Only the analytics event is recorded for this button; no screen is opened.
                event = "info_search";
                break;
            case R.id.principal_dueno:
                event = "principal_dueno";
                // The e-mail field is filled in from the last stored owner e-mail. Views come back
                // in a map keyed by String.valueOf of their resource id.
                Utils.muestraCustomDialog(c, R.layout.login_dialog, new int[]{ R.id.btn_entrar}, new int[]{R.id.edt_login_correo, R.id.edt_login_password}, new int[]{R.id.edt_login_correo}, new String[]{getEmail()}, true, new Utils.dialogResponse() {
                    @Override
                    public void onClick(View v, HashMap<String, EditText> datos, Dialog d) {
                        EditText correo = datos.get(String.valueOf(R.id.edt_login_correo));
                        EditText password = datos.get(String.valueOf(R.id.edt_login_password));
                        login(correo.getText().toString().toLowerCase().trim(), password.getText().toString().trim());
                    }

                    @Override
                    public void onClick(View v, HashMap<String, EditText> datos) {

                    }
                });
                break;
            case R.id.principal_shared:
                event = "principal_shared";
                compartirPorWapp(this, getString(R.string.invitacion));
                break;
            case R.id.principal_mapa:
                event = "principal_mapa";
                Intent mapa = new Intent(c, MapActivity.class);
                startActivity(mapa);
                break;
            default:
                break;

        }
        Answers.getInstance().logCustom(new CustomEvent("onClick")
                .putCustomAttribute("opcion", event));
    }

    /**
     * Sends a plain-text ACTION_SEND intent, so the user picks any app that can share text.
     */
    private void compartirPorWapp(Activity act, String mensaje) {
        Intent smsIntent = new Intent(android.content.Intent.ACTION_SEND);
        smsIntent.setType("text/plain");
        smsIntent.putExtra(android.content.Intent.EXTRA_TEXT, mensaje);
        act.startActivity(smsIntent);
    }

    private String getEmail(){
        // Returns "" when no owner has logged in yet; setpositon then stores an empty e-mail.
        return PreferencesManager.getString(this, "email", "");
    }

    private void setEmail(String valor){
        // MyFirebaseInstanceIDService reads the owner's e-mail from PreferencesManager's file
        PreferencesManager.setString(this, "email", valor);
    }

    /**
     * Offers a password reset e-mail after a login with the default password. Both dialog buttons
     * go on to onAuthSuccess, so the login finishes whatever the answer.
     */
    private void passResetViaEmail(final FirebaseUser user){

        if (mAuth != null) {
            showDialogOK(getString(R.string.defaultpass),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.w(" if Email authenticated", "Recovery Email has been  sent to " + user.getEmail());
                            mAuth.sendPasswordResetEmail(user.getEmail());
                            onAuthSuccess(user);
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onAuthSuccess(user);
                        }
                    });
        }
    }

    private void login(final String email, final String password){
        // Any current user, including the fixed startup account, is signed out before the owner's
        // credentials are tried.
        signOut();
        Log.d(TAG, "signIn:" + email);

        muestraIndicadorActividad("", "Conectando");

        // The indicator opened just above has to be closed on this early return, or it would stay
        // on screen.
        if (email == null || "".equalsIgnoreCase(email) ||  password == null || "".equalsIgnoreCase(password)) {
            ocultaIndicadorActividad();
            showDialogOK(getString(R.string.txt_empty), null);
            return;
        }

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        Log.d(TAG, "signInWithEmail:onComplete:" + task.isSuccessful());

                        if (task.isSuccessful()) {
                            // The e-mail is stored before the profile lookup, because addMascota
                            // later stamps new pets with getEmail().
                            setEmail(email);
                            // A login with this fixed password goes through passResetViaEmail,
                            // which asks before continuing; any other password goes straight to
                            // onAuthSuccess.
                            if(password.equals("12345678")){
                                ocultaIndicadorActividad();
                                passResetViaEmail(task.getResult().getUser());
                            } else {
                                onAuthSuccess(task.getResult().getUser());
                            }
                        }
                        if (!task.isSuccessful()) {
                            ocultaIndicadorActividad();
                            Log.w(TAG, "signInWithEmail:failed", task.getException());
                            // Unknown accounts are told apart only by this error message text.
                            // They get the create-account dialog, and every other failure gets the
                            // plain error alert first.
                            if(task.getException().getMessage().contains("There is no user record corresponding to this identifier. The user may have been deleted.")) {
                                errorLogin(email, password, true);
                            }else
                                errorLogin(email);
                        }
                    }
                });
    }

    /**
     * Opens one dialog for both failure cases. The last listener hides the button that does not
     * fit the case: reset for an unknown account, create for a known one. With desconocido false
     * the password passed in is "", and it is never used because create is hidden.
     */
    private void errorLogin(final String email, final String password, boolean desconocido){
        ocultaIndicadorActividad();
        String tt = getString(R.string.txt_title_new_password);
        String ms = getString(R.string.txt_new_pass_cuestion);
        if(desconocido) {
            ms = getString(R.string.txt_new_account_cuestion);
            tt = getString(R.string.txt_title_new_acccount);
        }
        Utils.muestraCustomDialog(this, R.layout.login_new_account, new int[]{R.id.btn_salir, R.id.btn_create_account, R.id.btn_new_pass}, new int[]{}, new int[]{R.id.txt_login_title, R.id.tv_title_cuestion}, new String[]{tt, ms}, false, new Utils.dialogResponse() {
            @Override
            public void onClick(View v, HashMap<String, EditText> datos, Dialog d) {
                if(v.getId() == R.id.btn_create_account) {
                    createAccount(email, password);
                }
                else if(v.getId() == R.id.btn_new_pass) {
                    // The reset is sent to the e-mail typed at login, without waiting for the
                    // result, and the confirmation dialog is shown right away.
                    mAuth.sendPasswordResetEmail(email);
                    showDialogOK(getString(R.string.change_pass), null);
                }
            }
            @Override
            public void onClick(View v, HashMap<String, EditText> datos) {}
        }, true, new Utils.dialogResponse() {
            @Override
            public void onClick(View v, HashMap<String, EditText> datos, Dialog d) {
                if(desconocido)
                    d.findViewById(R.id.btn_new_pass).setVisibility(View.GONE);
                else
                    d.findViewById(R.id.btn_create_account).setVisibility(View.GONE);
            }

            @Override
            public void onClick(View v, HashMap<String, EditText> datos) {

            }
        });
    }

    /**
     * On success it calls login again with the same credentials, which signs out, signs in to the
     * new account and continues through onAuthSuccess.
     */
    private void createAccount(final String email, final String password) {
        Log.d(TAG, "createAccount:" + email);

        muestraIndicadorActividad("", "Creando cuenta");

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            ocultaIndicadorActividad();
                            showDialogOK(getString(R.string.error_dates), null);
                        } else {
                            login(email, password);
                        }
                    }
                });
    }

    private void writeNewUser(String userId, String name, String email) {
        mDatabase.child("users").child(userId).child("email").setValue(email);
        mDatabase.child("users").child(userId).child("username").setValue(name);
    }

    /**
     * Reads users/<uid> once. Any stored value counts as an existing profile, and a cancelled read
     * closes the indicator and shows the no-data message.
     */
    private void onAuthSuccess(final FirebaseUser user) {
        final String username = usernameFromEmail(user.getEmail());
        mDatabase.child("users").child(user.getUid()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Boolean exist = dataSnapshot.getValue() != null;
                        finalizaConsulta(exist, user, username);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        ocultaIndicadorActividad();
                        showDialogOK(getString(R.string.msgNoData), null);
                    }
                });
    }

    /**
     * A missing profile is written first. The owner's pets are then looked up by e-mail in both
     * cases, without waiting for that write.
     */
    private void finalizaConsulta(Boolean exist, FirebaseUser user, String username ){
        if (!exist) {
            muestraIndicadorActividad("", "Creando Cuenta");
            writeNewUser(user.getUid(), username, user.getEmail());
        }
        getPetInfo(user.getEmail(), true);
    }

    private String usernameFromEmail(String email) {
        // Only the part before the first "@" is kept, so "a@b@c" gives "a"; a string without "@"
        // is returned unchanged.
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Shows a general error alert; its OK button opens the shared failure dialog set up for a
     * known account, which offers a password reset.
     */
    private void errorLogin(final String email){
        Utils.showInformationAlert(this,"Error", getString(R.string.errorlogin), getString(R.string.ok),
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        errorLogin(email, "", false);
                    }
                });
    }

    /**
     * Recibe los datos del lector de QR
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Replies with other request codes are ignored.
        if(requestCode==12345){
            if (resultCode == RESULT_OK){
                String barcode = data.getExtras().getString("DATA");
                Log.e("Suite :: barcodeScanner", "Barcode decode: " + barcode);
                try {
                    // The code must parse as an int. "1042" goes on to the lookup, while "ABC" or
                    // a value past the int range throws and shows the QR error toast instead.
                    Integer.parseInt(barcode);
                    getPetInfo(barcode, false);
                }
                catch (Exception ex){
                    Toast.makeText(this, getString(R.string.qr_error), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.qr_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With dueno true it matches pets by "correo" (owner e-mail) and collects every match.
     * Otherwise it matches "numeroSerie", opens the first match at once and ignores the rest.
     */
    private void getPetInfo(final String data,final Boolean dueno){
        if(dueno)
            message = mDatabase.child("pets").orderByChild("correo").equalTo(data);
        else
            message = mDatabase.child("pets").orderByChild("numeroSerie").equalTo(data);

        message.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<InfoPet> listapets = new ArrayList<InfoPet>();
                if(dataSnapshot.getValue() != null && dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        if(dueno)
                            listapets.add(data.getValue(InfoPet.class));
                        else {
                            InfoPet petf = data.getValue(InfoPet.class);
                            // The scanned pet is passed to PerfilView under "pet", while owner
                            // flows use "petDueno".
                            session.getInstance().saveInsession("pet", petf);
                            startActivity(new Intent(c, PerfilView.class));
                            break;
                        }
                    }
                    if(dueno)
                        showPerfilDueno(listapets);
                } else{
                    // Empty results differ: a scan shows the QR error toast, while an owner with
                    // no pets is sent to addMascota with an empty list.
                    ocultaIndicadorActividad();
                    if(!dueno){
                        Toast.makeText(c, getString(R.string.qr_error), Toast.LENGTH_LONG).show();
                    } else {
                        addMascota(listapets);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                ocultaIndicadorActividad();
                Toast.makeText(c, getString(R.string.msgNoData), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The pet is added to the caller's list before it is saved. An owner with no pets therefore
     * ends with a one-item list and goes straight to that pet's history.
     */
    private void addMascota(final ArrayList<InfoPet> listapets ){

        Utils.muestraCustomDialog(c, R.layout.create_pet_dialog, new int[]{R.id.btn_crear_mascota}, new int[]{R.id.edt_nombre_mascota}, new int[]{R.id.edt_nombre_mascota}, new String[]{""}, true, new Utils.dialogResponse() {
            @Override
            public void onClick(View v, HashMap<String, EditText> datos, Dialog d) {
                EditText nombremascota = datos.get(String.valueOf(R.id.edt_nombre_mascota));
                InfoPet nueva = new InfoPet();
                // A blank name does nothing, and the dialog's button simply has no effect.
                if (nombremascota.getText().length() > 0 ) {
                    nueva.setNombreMascota(nombremascota.getText().toString().trim());
                    nueva.setCorreo(getEmail());

                    listapets.add(nueva);

                    muestraIndicadorActividad("", getString(R.string.txt_register_new_pet));
                    registrarMascota(nueva, listapets);
                }
            }
            @Override
            public void onClick(View v, HashMap<String, EditText> datos) {
            }
        });
    }

    private void registrarMascota(InfoPet nueva, ArrayList<InfoPet> listapets){
        muestraIndicadorActividad("", "Registrando tu Mascota");
        // push().getKey() makes a unique key on the device, so the key is known before any write.
        // It serves as both serial number and uid.
        String datos = mDatabase.child("pets").push().getKey();
        nueva.setNumeroSerie(datos);
        nueva.setUid(datos);
        // New pets start at 0.0/0.0 until a real position is stored.
        nueva.setLatitud(0.0);
        nueva.setLongitud(0.0);
        Map<String, Object> petValues = nueva.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/pets/" + datos, petValues);
        // The write is started but not awaited, so the profile is shown from the local list
        // straight away.
        mDatabase.updateChildren(childUpdates);
        ocultaIndicadorActividad();
        showPerfilDueno(listapets);
    }

    /**
     * A single pet opens its history directly; for two or more, the names are gathered in list
     * order for the picker. For example, a list with "Max", "Luna" and "Max" becomes those three
     * names in that order.
     */
    private void showPerfilDueno(final ArrayList<InfoPet> listapets){
        if(listapets.size()==1) {
            getHistorial(listapets.get(0));
        } else {
            String[] mascotas = new String[listapets.size()];
            int i = 0;
            for(InfoPet pet: listapets){
                mascotas[i] = pet.getNombreMascota();
                i++;
            }
            getMascotalista(mascotas, listapets);
        }
    }

    private void getMascotalista(String[] mascotas, ArrayList<InfoPet> listapets){
        ocultaIndicadorActividad();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.buscar_pet_dialog, null);
        builder.setView(dialogView);
        final ListView lv = (ListView) dialogView.findViewById(R.id.listpets);
        final EditText edtFilter = (EditText)dialogView.findViewById(R.id.edt_nombre_mascotafilter);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, mascotas);
        lv.setAdapter(adapter);

        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        // The touch handler returns true, so touches on the dialog body are used up only to hide
        // the keyboard.
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                return true;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The item is read from the list view, so after filtering it is the visible name,
                // not the original index. The pet is found by name, and when two pets share a name
                // the first one in the list wins.
                final String item = lv.getItemAtPosition(position).toString();
                for(InfoPet ip :  listapets){
                    if(ip.getNombreMascota().equals(item)) {
                        dialog.dismiss();
                        getHistorial(ip);
                        break;
                    }
                }
            }
        });

        edtFilter.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The typed text is lower-cased with the device locale before it goes to
                // ArrayAdapter's filter.
                String text = edtFilter.getText().toString().toLowerCase(Locale.getDefault());
                adapter.getFilter().filter(text);
                adapter.notifyDataSetChanged();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        dialog.show();
    }

    private void getHistorial(final InfoPet ip){
        // Reads the pet's history ordered by "fechal" and appends each entry to the pet's own
        // event list, then passes the pet to PerfilView under "petDueno". An empty history still
        // opens the profile.
        message = mDatabase.child("historial").child(ip.getNumeroSerie()).orderByChild("fechal");
        message.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<InfoPet> listapets = new ArrayList<InfoPet>();
                if(dataSnapshot.getValue() != null && dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Historal historal = data.getValue(Historal.class);
                        ip.getEventos().add(historal);
                    }
                }
                session.getInstance().saveInsession("petDueno", ip);
                startActivity(new Intent(c, PerfilView.class));
                Log.e("Get Data", "1234");
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                ocultaIndicadorActividad();
            }
        });
    }

    private String nuevoPet(InfoPet pet) {
        String datos = mDatabase.child("pets").push().getKey();
        pet.setUid(datos);
        Map<String, Object> petValues = pet.toMap();
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/pets/" + datos, petValues);
        mDatabase.updateChildren(childUpdates);
        return datos;
    }

    @Override
    public void onLocationChanged(Location location) {
        locActual = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthListener);
        // Closing the indicator here covers paths that leave the screen without closing it, such
        // as getHistorial starting PerfilView.
        ocultaIndicadorActividad();
    }
}
