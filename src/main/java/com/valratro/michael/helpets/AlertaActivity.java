/*
 * Opens a lost-pet alert from an incoming link whose data carries "pet=" followed by a serial
 * number. onCreate and onNewIntent store the link and set a flag so it is handled once. onResume
 * reads the serial, makes sure a Firebase user is signed in, and then calls getPetInfo, which
 * looks the serial up under "pets" by numeroSerie. showInfo fills the name and breed fields, wires
 * the map link and starts setImageLogo, or shows a notice and closes when no usable record comes
 * back. One ProgressDialog field is shared by every step, and each new indicator dismisses the
 * previous one first.
 */
package com.valratro.michael.helpets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valratro.michael.base.firebase.FirebaseImageLoader;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.helpets.models.InfoPet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.Iterator;

/**
 * Pantalla del sistema Android que mostrará una alerta por el extravio de mascota
 */
@SuppressWarnings("all")
public class AlertaActivity extends AppCompatActivity {

    private static final String TAG="AlertaActivity";
    /**
     * Query from the latest lookup; each getPetInfo call builds it again.
     */
    Query message;
    private DatabaseReference mDatabase;
    private FirebaseAuth mAuth;
    protected ProgressDialog mProgressDialog;
    /**
     * Activity context set in onCreate; the Firebase callbacks use it for alerts, strings and
     * Glide.
     */
    private Context c;
    EditText nombre, raza;
    ImageView image;
    TextView link, btncloose;
    /**
     * True while a stored link has not yet been processed by onResume.
     */
    private boolean onCreate=true;
    /**
     * URI of the latest intent; when it is null, onResume does nothing.
     */
    private Uri data;

    /**
     * Account that onResume signs in with when no user with an e-mail is signed in.
     */
    private final String CORREO_DEFAULT="cuenta@correo.example";
    private final String PASSWORD_DEFAULT="PASSWORD_PLACEHOLDER";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerta);
        onCreate=true;
        mAuth=FirebaseAuth.getInstance();
        mDatabase= FirebaseDatabase.getInstance().getReference();
        data=getIntent().getData();
        c=this;
        initView();
    }

    private void initView() {
        nombre=(EditText)findViewById(R.id.edt_nombre_mascota);
        raza=(EditText)findViewById(R.id.edt_raza_mascota);
        image=(ImageView)findViewById(R.id.img_foto);
        link=(TextView)findViewById(R.id.link_map);
        btncloose=(TextView)findViewById(R.id.link_close);
        btncloose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // Only the stored URI and the flag change here, and onResume does the work. setIntent is
        // not called, so getIntent() still returns the first intent.
        data=intent.getData();
        onCreate=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (data != null) {
            try{
                // Clears the data and the "key" extra on the intent from getIntent(); the link is
                // read from the data field instead.
                getIntent().setData(null);
                getIntent().removeExtra("key");

                // The onCreate flag lets each link be handled once; onNewIntent sets it again for
                // the new link.
                if(data.toString().contains("pet")&&onCreate) {
                    onCreate=false;
                    String[] dat = data.toString().split("pet=");
                    if (dat.length > 1) {
                        // Stays up until a later step dismisses it; the sign-in failure and
                        // no-auth branches dismiss it themselves.
                        muestraIndicadorActividad("", "Cargando Informacion");
                        final String petid=dat[dat.length-1];
                        // A signed-in user with an e-mail is kept; otherwise the built-in account
                        // signs in before the query.
                        if (mAuth != null&&mAuth.getCurrentUser()!=null&&mAuth.getCurrentUser().getEmail()!=null&&(mAuth.getCurrentUser().getEmail().equalsIgnoreCase("") == false))
                            getPetInfo(petid);
                        else if(mAuth!=null){
                            // The listener is not bound to this activity, so a sign-in that ends
                            // while the screen is stopped still loads the pet.
                            mAuth.signInWithEmailAndPassword(CORREO_DEFAULT, PASSWORD_DEFAULT)
                                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (!task.isSuccessful()) {
                                                Utils.showInformationAlert(c, c.getString(R.string.txt_error_title), c.getString(R.string.msgNoData), "OK", null);
                                                ocultaIndicadorActividad();
                                            } else {
                                                getPetInfo(petid);
                                            }
                                        }
                                    });
                        }else{
                            Utils.showInformationAlert(c, c.getString(R.string.txt_error_title), c.getString(R.string.msgNoData), "OK", null);
                            ocultaIndicadorActividad();
                        }
                    }
                }
            }catch (Exception e){}
        }
    }

    private void getPetInfo(String petid){
        // Matches records whose numeroSerie child equals the serial exactly. The single-value
        // listener reads the result once and does not keep listening.
        message = mDatabase.child("pets").orderByChild("numeroSerie").equalTo(petid);
        message.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot collections) {
                // Replaces the loading indicator opened in onResume.
                muestraIndicadorActividad("","Abriendo Alerta");
                InfoPet info=null;
                if(collections.getValue()!=null&&collections.getChildrenCount()>0) {
                    // Only the first matching child is used, so further records with the same
                    // serial are ignored.
                    for (DataSnapshot ds : collections.getChildren()) {
                        info = ds.getValue(InfoPet.class);
                        break;
                    }
                }
                // A null here makes showInfo show the lost-pet notice.
                showInfo(info);

                // Runs after showInfo returns, so it dismisses whatever indicator is current then,
                // including one just opened by setImageLogo.
                ocultaIndicadorActividad();
            }

            // A cancelled query closes the loading dialog from onResume and says so.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.showInformationAlert(c, c.getString(R.string.txt_error_title), c.getString(R.string.msgNoData), "OK", null);
                ocultaIndicadorActividad();
            }
        });
    }

    private void showInfo(final InfoPet infopet) {
        // A record without a uid counts as missing, because the uid names the image file.
        if(infopet!=null&&infopet.getUid()!=null&&!"".equals(infopet.getUid())) {
            nombre.setText(infopet.getNombreMascota());
            raza.setText(infopet.getRazaMascota());
            // The listener keeps this record, so the map opens for the serial on screen; the alert
            // closes once the map starts.
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(AlertaActivity.this,MapActivity.class);
                    // The map screen gets the serial number in the same "pet=" form used by incoming links.
                    i.setData(Uri.parse("helppets://"+ "pet="+infopet.getNumeroSerie()));
                    startActivity(i);
                    finish();
                }
            });
            setImageLogo(infopet);
        }else{
            // The button closes the activity, so the notice ends the alert.
            Utils.showInformationAlert(this, "Aviso",getString(R.string.txt_extravio), "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }



    /**
     * Muestra un indicador de Actividad
     * @param titulo del indicador
     * @param mensaje el texto que se mostrara
     */
    @SuppressWarnings("deprecation")
    public void muestraIndicadorActividad( String titulo, String mensaje) {
        // Dismissing first keeps a single dialog on screen before the field is overwritten.
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        // Indeterminate and not cancellable, so the back key cannot close it; only
        // ocultaIndicadorActividad does.
        mProgressDialog = ProgressDialog.show(this, titulo, mensaje, true);
        mProgressDialog.setCancelable(false);
    }



    /**
     * Oculta el indicador Actividad
     */
    public void ocultaIndicadorActividad() {
        // The field still points to the dismissed dialog afterwards, so the next
        // muestraIndicadorActividad call dismisses it again before showing a new one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    //Descarga la imagen de la mascota y la muestra
    private void setImageLogo(final InfoPet infopet){
        muestraIndicadorActividad("Procesando","Procesando Imagen");
        if(infopet!=null) {
            // The object path is pets/<uid>.<extImagen>; for example, uid "abc" and extension
            // "jpg" give pets/abc.jpg.
            final StorageReference ref = FirebaseStorage.getInstance().getReference().child("/pets").child("/" + infopet.getUid() +"."+ infopet.getExtImagen());
            ref.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (isDestroyed()) // closed while the URL was looked up
                        return;
                    if (task.isSuccessful()) {
                        // The URL lookup only confirms that the file can be reached; Glide then
                        // loads through the StorageReference with FirebaseImageLoader. A signature
                        // from the current time gives each load a new cache key, so a replaced
                        // photo is fetched again.
                        Glide.with(c).using(new FirebaseImageLoader()).load(ref)
                                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                                .dontAnimate().into(new GlideDrawableImageViewTarget(image) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation animation) {
                                super.onResourceReady(resource, animation);
                                // The indicator closes only when the image is ready to show.
                                ocultaIndicadorActividad();
                            }
                        });
                    } else {
                        // When the URL lookup fails, the placeholder drawable is shown instead.
                        image.setImageResource(R.drawable.perrosombra);
                        ocultaIndicadorActividad();
                    }
                }
            });
        }
    }



}
