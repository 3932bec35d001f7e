package com.valratro.michael.helpets.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valratro.michael.helpets.R;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    protected ProgressDialog mProgressDialog;
    protected List<String> permisos= new ArrayList<>();
    private static final String TAG = "BaseActivity";

    /**
     * Método que retorna el UID del usuario actual
     *  @return UID
     */
    public String getUid() {
        // getCurrentUser() returns null when nobody is signed in, so this throws in that case;
        // call it only after sign-in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Retorna el correo del usuario actual
     */
    public String getEmailUser(){
        // Same precondition as getUid: it needs a signed-in user.
        return FirebaseAuth.getInstance().getCurrentUser().getEmail();
    }

    /**
     * Cerrar la sesion de firebase
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed on stop and on pause so it cannot outlive the visible activity
        // and leak its window.
        ocultaIndicadorActividad();
    }

    /**
     * Mostrar dialogo de progreso
     * @param title Titulo de la notificacion
     * @param message Mensaje de la notifiacion
     */
    public void muestraIndicadorActividad(String title, String message) {
        // Any previous dialog is dismissed first, so only one progress dialog is ever on screen.
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        mProgressDialog = ProgressDialog.show(this, title, message, true);
        // It cannot be cancelled by the user, so every caller must call ocultaIndicadorActividad
        // itself.
        mProgressDialog.setCancelable(false);
    }

    /**
     * Ocultar el dialogo de progreso
     */
    public void ocultaIndicadorActividad() {
        if (mProgressDialog != null) {
            // The reference is kept after dismiss, so calling this more than once only dismisses
            // again.
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ocultaIndicadorActividad();
    }

    /**
     * Obtener las peticiones de permisos
     * @return Boolean si esta verdadero se resolvieron los permisos
     */
    protected Boolean getpermission(){
        // Only permissions not granted yet are requested; an empty permisos list returns true at
        // once.
        List<String> permisoNoAceptado= new ArrayList<>();
        for(String permiso:permisos){
            if (ContextCompat.checkSelfPermission(this, permiso)!=PackageManager.PERMISSION_GRANTED){
                permisoNoAceptado.add(permiso);
            }
        }
        if (!permisoNoAceptado.isEmpty()){
            ActivityCompat.requestPermissions(this,
                    permisoNoAceptado.toArray(new String[permisoNoAceptado.size()]),
                    1234);
        }else{
            return true;
        }
        // False means a request is in progress; the result arrives later through
        // onRequestPermissionsResult.
        return false;
    }

    /**
     * Callback de las peticiones de permisos
     * @param requestCode Codigo de la solicitud
     * @param permissions permisos solicitados
     * @param grantResults Resultado de la solicitud
     */

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        Boolean permisoTot=true;
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case 1234: {
                // An empty result, as when the request is interrupted, is ignored silently.
                if (grantResults.length > 0) {

                    // Confirm that every requested permission was granted
                    for (int i = 0; i < permissions.length; i++){
                        if(grantResults[i] !=PackageManager.PERMISSION_GRANTED){

                            permisoTot = false;
                        }
                    }
                    if(permisoTot) {

                        // permisionGranted runs only when every requested permission was granted.
                        permisionGranted();
                        Log.d(TAG, Arrays.toString(permisos.toArray()) + " permission granted");
                    }else
                        showDialogOK(getResources().getString(R.string.txt_acept),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Accepting the dialog asks again, only for the
                                                // permissions still missing.
                                                getpermission();
                                                break;
                                        }
                                    }
                                });


                }
                return;
            }
        }
    }

    /**
     * Al obtener los permisos, aqui se realizan las acciones que solicitan los permisos
     */

    public void permisionGranted(){

    }

    public void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.txt_ok), okListener)
                .create()
                .show();
    }
    public void showDialogOK(String message, DialogInterface.OnClickListener YesListener, DialogInterface.OnClickListener noListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("SI", YesListener)
                .setNegativeButton("NO", noListener)
                .create()
                .show();
    }



    /**
     * Si se van a ocultar varios EditText(S) se deben
     * de proporcionar en
     * {@link com.valratro.michael.helpets.base.BaseActivity#sFields}
     * @return Grupo de EditText a ocultar en un evento onTouch
     */
    protected EditText[] getFields() {
        return sFields;
    }
    /**
     * Grupo de EditText a ocultar en un evento onTouch
     */
    protected EditText[] sFields;

    private long touchDownTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent pMotionEvent) {

        switch (pMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_UP:
                // Check how long was the interaction
                long touchTime = SystemClock.elapsedRealtime() - touchDownTime;
                // Only a press of 150 ms or less counts as a tap; longer presses and drags leave
                // the keyboard as it is.
                if (touchTime <= 150) {
                    // The action is done fast, so it might be a click
                    boolean hasFocus = true;
                    EditText[] fields = getFields();
                    // With no fields configured, any quick tap hides the keyboard.
                    if (fields != null && fields.length > 0) {
                        for (EditText imm : fields) {
                            // if a click is performed on an EditText, no need to hide the keyboard
                            if (isPointInsideView(pMotionEvent.getRawX(), pMotionEvent.getRawY(), imm)) {
                                hasFocus = false;
                                break;
                            }
                        }
                        if (hasFocus) {
                            hideSoftKeyboard();
                        }
                    } else {
                        hideSoftKeyboard();
                    }
                }
                break;
        }
        // The event always goes on to super, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(pMotionEvent);
    }

    /**
     * Raw screen coordinates are compared with the view's position on screen; the edges are
     * excluded.
     */
    private boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        // point is inside view bounds
        return (x > viewX && x < (viewX + view.getWidth())) &&
                (y > viewY && y < (viewY + view.getHeight()));
    }

    /**
     * Ocultar el teclado
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private String getEmail() {
        // Returns an empty string when nothing is stored under "email".
        return getPreferences(MODE_PRIVATE).getString("email", "");
    }

}
