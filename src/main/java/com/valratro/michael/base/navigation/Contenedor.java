/*
 * Process-wide singleton holding navigation data, namely the header model and the drawer option
 * list, along with GCM push registration. cargarPushSender loads the sender id from resources,
 * checks the device and manifest, and stores the current registration id under "tokenPush" through
 * PreferencesManager, starting a registration when none exists. desHavilitarPushSender asks GCM to
 * unregister.
 */
package com.valratro.michael.base.navigation;

import android.content.Context;
import android.util.Log;

import com.valratro.michael.base.adapters.models.ModelListCustom;
import com.valratro.michael.base.preferences.PreferencesManager;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.mylibrary.R;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

public class Contenedor    {
    private  static  final  String TAG = "Contenedor";

    /**
     * Created once when the class loads and shared by every getInstance call.
     */
    private static  Contenedor ourInstance = new Contenedor();
    HeaderMolel modelHeader;

    ArrayList<ModelListCustom> listOptionsDrawer=new ArrayList<>();

    public  String idPushSender ="se debera llamar primero al metodo cargarIdPushSender de contenedot";


    public static Contenedor getInstance() {
        return ourInstance;
    }

    public ArrayList<ModelListCustom> getListOptionsDrawer() {
        return listOptionsDrawer;
    }

    public void setListOptionsDrawer(ArrayList<ModelListCustom> listOptionsDrawer) {
        this.listOptionsDrawer = listOptionsDrawer;
    }

    private Contenedor() {
    }

    public HeaderMolel getModelHeader() {
        return modelHeader;
    }

    public void setModelHeader(HeaderMolel modelHeader) {
        this.modelHeader = modelHeader;
    }


    /**
     * Returns true only when a registration id already exists, and stores it. If there is none it
     * saves "" as tokenPush, requests registration and returns false. It also returns false when
     * the device or manifest check throws.
     */
    public Boolean cargarPushSender(Context con){
        idPushSender=con.getString(R.string.id_sender_push);
        try {
                GCMRegistrar.checkDevice(con);
                GCMRegistrar.checkManifest(con);
                final String regId = GCMRegistrar.getRegistrationId(con);
                // An empty id means this device has no GCM registration yet; the new id arrives
                // later, outside this method.
                if (regId.equals("")) {
                    // Registration is not present, register now with GCM
                    PreferencesManager.setString(con, "tokenPush", "");
                    GCMRegistrar.register(con, idPushSender);
                    return false;
                } else {
                    PreferencesManager.setString(con, "tokenPush", regId);
                    Utils.writeLog("cargarPushSender "+regId,TAG,Log.INFO,con);
                    return true;
                }

        }catch (UnsupportedOperationException e){
            Utils.writeLog("error"+e.getMessage(),"SecurityCar: ",Log.ERROR,con);
            return false;
        } catch (IllegalStateException e){
            Utils.writeLog("error"+e.getMessage(),"SecurityCar: ",Log.ERROR,con);
            return false;
        }
    }


    public void  desHavilitarPushSender(Context con){
        GCMRegistrar.unregister(con);
    }


}
