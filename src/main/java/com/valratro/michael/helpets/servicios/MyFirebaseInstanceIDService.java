/*
 * Links this device's messaging token to the user's pet records when the instance token is
 * refreshed. onTokenRefresh reads the current token and hands it to sendRegistrationToServer,
 * which reads the saved email through getEmail. If that email looks usable, it runs a one-time
 * query for "pets" children whose "correo" matches it. For each match, the token is written both
 * under "devices/<imei>/token" and on the pet record itself. These writes happen later, in the
 * listener callback, after onTokenRefresh has already returned.
 */
package com.valratro.michael.helpets.servicios;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.helpets.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseInstanceIDSer";

    /**
     * Set to the service itself inside sendRegistrationToServer so the anonymous listener can pass
     * it to Utils.getImei and Utils.writeLog.
     */
    Context context;

    @Override
    public void onTokenRefresh() {
        String tk = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG,"Refreshed tk"+tk);
        sendRegistrationToServer(tk);
    }

    private void sendRegistrationToServer(final String token) {
        //asignar el token y el correo electronico del usuario a un dispositivo
        context = this;

        String correo = getEmail();

        // Both conditions must hold: a missing email ("" from getEmail) or a value without "@",
        // such as "user", skips the query entirely and writes nothing.
        if(!"".equals(correo) && correo.contains("@")) {

            final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

            // The single-value listener reads the filtered result once and is then removed, so
            // later changes to "pets" do not trigger new writes.
            mDatabase.child("pets").orderByChild("correo").equalTo(correo).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        if (dataSnapshot.getValue() != null) {
                            // When no pet has this email, both checks fail and nothing is written.
                            if (dataSnapshot.getChildrenCount() > 0) {
                                // Every matching pet receives the token, and the device entry is
                                // rewritten with the same value on each pass.
                                for (DataSnapshot regSnapshot :
                                        dataSnapshot.getChildren()
                                        ) {
                                    if (token != null) {

                                        if (!token.equals("")) {
                                            // The device node is keyed by the IMEI that Utils
                                            // returns for this context.
                                            String imei = Utils.getImei(context);
                                            mDatabase.child("devices").child(imei).child("token").setValue(token);
                                            regSnapshot.getRef().child("token").setValue(token);
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any exception thrown during the writes is logged through Utils with the
                        // error string resource; no retry is made.
                        Utils.writeLog(getString(R.string.txt_error),TAG,Log.ERROR,context);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Returns "" when "PREF_FILE" holds no "email" entry, which makes the caller skip
     * registration.
     */
    private String getEmail(){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("PREF_FILE",Context.MODE_PRIVATE);
        String email = sharedPref.getString("email","");
        return email;
    }
}
