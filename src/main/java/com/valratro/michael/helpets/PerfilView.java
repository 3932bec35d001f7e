/*
 * Shows a pet's profile stored in Firebase and lets the owner edit it. In owner mode the fields
 * are editable and the save, lost-report and photo buttons work. In visitor mode every field is
 * read-only and those buttons are hidden. Each change is copied into pet and then written by
 * guarda. The lost report and the photo pick come back through onActivityResult. A picked photo is
 * copied to the cache and uploaded; only then is its extension saved and the image reloaded.
 */
package com.valratro.michael.helpets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.valratro.michael.base.firebase.FirebaseImageLoader;
import com.valratro.michael.base.firebase.subirFoto;
import com.valratro.michael.base.session.session;
import com.valratro.michael.helpets.adapters.AdapterHistory;
import com.valratro.michael.helpets.base.BaseActivity;
import com.valratro.michael.helpets.constants.Constants;
import com.valratro.michael.helpets.models.Historal;
import com.valratro.michael.helpets.models.InfoPet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Perfil de una mascota. La mascota del dueño llega en la sesion como "petDueno" (con su
 * historial) y se puede editar; una encontrada por su placa o en el mapa llega como "pet" y solo se
 * muestra. La entrada se saca de la sesion al abrir.
 */
public class PerfilView extends BaseActivity {

    /**
     * Request codes that tell the two onActivityResult cases apart.
     */
    private static final int PIDE_LUGAR = 1;
    private static final int PIDE_FOTO = 2;

    private InfoPet pet;
    private EditText[] campos;
    private EditText msgExtraviado;
    private ImageView foto;
    private Button btnExtraviado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfil_view);
        pet = (InfoPet) session.getInstance().getInsession("petDueno");
        // Owner mode is chosen by which session key holds the pet; petDueno wins if both keys are
        // set.
        boolean dueno = pet != null;
        if (!dueno)
            pet = (InfoPet) session.getInstance().getInsession("pet");
        // Only the key that was used is removed, so if both keys were set, "pet" stays in the
        // session.
        session.getInstance().removeInsession(dueno ? "petDueno" : "pet");
        // With no pet under either key, the screen closes at once.
        if (pet == null) {
            finish();
            return;
        }

        foto = (ImageView) findViewById(R.id.img_foto);
        msgExtraviado = (EditText) findViewById(R.id.edt_msgextraviado);
        btnExtraviado = (Button) findViewById(R.id.btn_extraviado);
        // This order must match valores and leeCampos index by index; for example, index 3 is the
        // vet's phone in all three.
        campos = new EditText[]{(EditText) findViewById(R.id.edt_nombre_mascota), (EditText) findViewById(R.id.edt_raza_mascota),
                (EditText) findViewById(R.id.edt_veterinario), (EditText) findViewById(R.id.edt_tel_veterinario),
                (EditText) findViewById(R.id.edt_enfermedad), (EditText) findViewById(R.id.edt_medicamento),
                (EditText) findViewById(R.id.edt_propietario), (EditText) findViewById(R.id.edt_tel_propietario),
                (EditText) findViewById(R.id.edt_direccion), (EditText) findViewById(R.id.edt_correo)};
        String[] valores = {pet.getNombreMascota(), pet.getRazaMascota(), pet.getNombreVeterinario(), pet.getTelefonoVeterinario(),
                pet.getEnfermedad(), pet.getMedicamento(), pet.getNombrePropietario(), pet.getTelefonoPropietario(),
                pet.getDireccion(), pet.getCorreo()};
        for (int i = 0; i < campos.length; i++) {
            campos[i].setText(valores[i]);
            campos[i].setEnabled(dueno);
        }
        msgExtraviado.setText(pet.getMsgextraviado());
        msgExtraviado.setEnabled(dueno);
        // Visitors see the lost message only when the pet is marked lost. The owner always sees
        // it, so a message can be written before reporting.
        msgExtraviado.setVisibility(dueno || pet.getExtraviado() ? View.VISIBLE : View.GONE);
        muestraFoto();

        if (dueno) {
            // sFields, inherited from BaseActivity, is given the editable fields only in owner
            // mode.
            sFields = campos;
            muestraExtraviado();
            findViewById(R.id.btn_guardar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field text is copied into pet first, so guarda saves what is on screen.
                    leeCampos();
                    guarda();
                }
            });
            btnExtraviado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing a report saves at once. Reporting first asks MapActivity for the
                    // place and saves only when a result comes back in onActivityResult.
                    if (pet.getExtraviado()) {
                        pet.setExtraviado(false);
                        pet.setMsgextraviado("");
                        msgExtraviado.setText("");
                        guarda();
                        muestraExtraviado();
                    } else {
                        Intent lugar = new Intent(PerfilView.this, MapActivity.class);
                        lugar.putExtra("option", "getLocaton");
                        startActivityForResult(lugar, PIDE_LUGAR);
                    }
                }
            });
            findViewById(R.id.btn_foto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whatever the picker returns under the image type is taken; subeFoto copies
                    // it before uploading.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PIDE_FOTO);
                }
            });
        } else {
            btnExtraviado.setVisibility(View.GONE);
            findViewById(R.id.btn_guardar).setVisibility(View.GONE);
            findViewById(R.id.btn_foto).setVisibility(View.GONE);
        }

        RecyclerView historial = (RecyclerView) findViewById(R.id.rv_historial);
        historial.setLayoutManager(new LinearLayoutManager(this));
        historial.setAdapter(new AdapterHistory(pet.getEventos(), new AdapterHistory.OnItemClickListener() {
            @Override
            public void onItemClick(Historal model, View view) {
                showDialogOK(model.getNombre() + "\n" + model.getFecha() + "\n" + model.getLugar() + "\n\n" + model.getComentario(), null);
            }
        }, null, this));
    }

    private void muestraExtraviado() {
        btnExtraviado.setText(pet.getExtraviado() ? "Ya la encontré" : "Reportar extraviada");
    }

    private void leeCampos() {
        pet.setNombreMascota(campos[0].getText().toString().trim());
        pet.setRazaMascota(campos[1].getText().toString().trim());
        pet.setNombreVeterinario(campos[2].getText().toString().trim());
        pet.setTelefonoVeterinario(campos[3].getText().toString().trim());
        pet.setEnfermedad(campos[4].getText().toString().trim());
        pet.setMedicamento(campos[5].getText().toString().trim());
        pet.setNombrePropietario(campos[6].getText().toString().trim());
        pet.setTelefonoPropietario(campos[7].getText().toString().trim());
        pet.setDireccion(campos[8].getText().toString().trim());
        pet.setCorreo(campos[9].getText().toString().trim());
    }

    private void guarda() {
        Map<String, Object> childUpdates = new HashMap<>();
        // The whole pet is written as one child update at its uid path, replacing that node with
        // the result of toMap.
        childUpdates.put("/pets/" + pet.getUid(), pet.toMap());
        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates);
        // The toast is shown without waiting for the write to finish.
        Toast.makeText(this, "Guardado", Toast.LENGTH_SHORT).show();
    }

    private StorageReference refFoto(String extension) {
        // The photo path is pets/<uid>.<extension>; for example, uid abc with jpg gives
        // pets/abc.jpg.
        return FirebaseStorage.getInstance().getReference().child("/pets").child("/" + pet.getUid() + "." + extension);
    }

    private void muestraFoto() {
        // The download URL is used only to check that the photo exists; Glide then reads the bytes
        // through FirebaseImageLoader.
        final StorageReference ref = refFoto(pet.getExtImagen());
        ref.getDownloadUrl().addOnCompleteListener(this, new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                // The time-based signature makes every load miss Glide's cache, so a photo newly
                // uploaded to the same path replaces the old one. A failed lookup shows the
                // placeholder instead.
                if (task.isSuccessful())
                    Glide.with(PerfilView.this).using(new FirebaseImageLoader()).load(ref)
                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                            .dontAnimate().into(foto);
                else
                    foto.setImageResource(R.drawable.perrosombra);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick or an empty result leaves the pet unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == PIDE_LUGAR) {
            // Missing coordinates become 0. The message typed before reporting is saved together
            // with the place.
            pet.setLatitud(data.getDoubleExtra(Constants.LAT, 0));
            pet.setLongitud(data.getDoubleExtra(Constants.LONGITUD, 0));
            pet.setExtraviado(true);
            pet.setMsgextraviado(msgExtraviado.getText().toString().trim());
            guarda();
            muestraExtraviado();
        } else if (requestCode == PIDE_FOTO) {
            subeFoto(data.getData());
        }
    }

    private void subeFoto(Uri imagen) {
        // The copy is named by uid, so each new pick overwrites the previous copy for this pet.
        File copia = new File(getCacheDir(), "foto_" + pet.getUid());
        // openInputStream can return null. The catch turns that, or any I/O error, into an error
        // toast, and no upload happens.
        try (InputStream in = getContentResolver().openInputStream(imagen); OutputStream out = new FileOutputStream(copia)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read reports no more data.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.txt_error), Toast.LENGTH_LONG).show();
            return;
        }
        muestraIndicadorActividad("", "Subiendo foto");
        // The upload always goes to the jpg path. Only on success is the extension saved, the pet
        // written and the photo reloaded.
        subirFoto.guardarArchivo(copia.getPath(), refFoto("jpg"), this, new subirFoto.CallbackSubirFoto() {
            @Override
            public void onSuccess() {
                ocultaIndicadorActividad();
                pet.setExtImagen("jpg");
                guarda();
                muestraFoto();
            }

            @Override
            public void onFail() {
                // The activity indicator is hidden on both outcomes.
                ocultaIndicadorActividad();
                Toast.makeText(PerfilView.this, getString(R.string.txt_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
