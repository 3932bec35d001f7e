/*
 * Shows a Google map of lost pets, partner businesses or a single reported pet, or lets the user
 * pick a location to return to the caller. onCreate wires the save button and requests the map.
 * onResume chooses the mode from the intent data or extras and starts Firebase queries, signing in
 * with a fallback account when needed. onMapReady sets the location, long-press and info-window
 * listeners. Query callbacks draw markers whose "***"-joined snippets the info-window adapter
 * splits back into fields. The guardar, onCreate and locActual fields are shared state, and their
 * order of setting decides what each callback does.
 */
package com.valratro.michael.helpets;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valratro.michael.base.session.session;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.helpets.models.Device;
import com.valratro.michael.helpets.models.InfoPet;
import com.valratro.michael.helpets.models.Veterinaria;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class MapActivity extends AppCompatActivity implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Last marker drawn by any draw method; the save button reads its position and the loaders
     * remove only this one before redrawing.
     */
    private Marker marker;
    private Context c;
    private ImageButton imagesave;
    private FirebaseAuth mAuth;
    private static final String TAG = "MapActivity";
    private FirebaseAuth.AuthStateListener mAuthListener;
    private DatabaseReference mDatabase;
    /**
     * Most recent Firebase query; each loader reassigns it before attaching a one-time listener.
     */
    Query message;
    /**
     * Pets drawn by the latest getPetInfo result; the info-window click handler searches it by
     * serial number, so it must stay in step with the markers on screen.
     */
    ArrayList<InfoPet> listapets = new ArrayList<>();
    /**
     * Device location used to centre the camera and to keep lost pets within 15 km; it stays null
     * until onMapReady runs with location permission.
     */
    private Location locActual;
    /**
     * True only in pick-location mode; it enables long-press placement and suppresses the
     * info-window adapter and click handler.
     */
    private Boolean guardar = false;
    /**
     * Account used to sign in when a deep link opens the map without a signed-in user that has an
     * email.
     */
    private final String CORREO_DEFAULT = "default.account@example.com";
    private final String PASSWORD_DEFAULT = "PASSWORD_PLACEHOLDER";
    /**
     * Deep-link URI from the launching or newest intent; a "pet=" part selects a single pet.
     */
    private Uri data;
    /**
     * One-shot flag set by onCreate and onNewIntent so the pet query runs once per launch or link,
     * not on every resume, such as after returning from PerfilView.
     */
    private Boolean onCreate = false;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers must be initialised here because onResume logs a custom event on every resume.
        Fabric.with(this, new Answers());
        setContentView(R.layout.content_map);
        c = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        onCreate = true;
        mAuth = FirebaseAuth.getInstance();

        mDatabase = FirebaseDatabase.getInstance().getReference();
        data = getIntent().getData();

        imagesave = (ImageButton) findViewById(R.id.btnSave);
        // The save button stays hidden and disabled until a long-press in pick mode places a
        // marker.
        imagesave.setVisibility(View.GONE);
        imagesave.setEnabled(false);
        imagesave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns the marker position as "lat" and "longitud" doubles with RESULT_OK; if
                // no point was placed, a toast is shown and the activity stays open.
                if (marker != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("lat", marker.getPosition().latitude);
                    returnIntent.putExtra("longitud", marker.getPosition().longitude);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {
                    Toast.makeText(c, R.string.txt_empty_point, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The map arrives asynchronously in onMapReady, so nothing here can touch mMap yet.
        if (mMap == null) {

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the field and the flag are updated, not getIntent(), so the next onResume reads
        // this link and processes it once.
        data = intent.getData();
        onCreate = true;
    }

    @Override
    protected void onResume() {
        String EVENT = "";
        // Reset on every resume, so pick mode holds only while the current intent still carries
        // the option extra.
        guardar = false;

        if (data != null) {
            try {

                // Clears the link and the "key" extra from the intent; the field keeps the URI,
                // but the onCreate flag stops it from being used again.
                getIntent().setData(null);
                getIntent().removeExtra("key");
                if (data.toString().contains("pet") == true) {
                    if (onCreate == true) {
                        EVENT = "buscaPerdido";
                        onCreate = false;

                        String[] splt;
                        // A link ending in "pet=123" splits into two pieces, and the last piece
                        // "123" becomes the serial number; with several "pet=" parts, only the
                        // text after the last one is used.
                        splt = data.toString().split("pet=");
                        String petid;
                        if (splt.length > 1) {
                            // This dialog covers the sign-in and the query; getPetInfo replaces it
                            // with its own and hides it when results arrive.
                            muestraIndicadorActividad("", "Cargando Mapa");
                            petid = splt[splt.length - 1];
                            // An existing user with a non-empty email queries directly; otherwise
                            // the fallback account signs in first, and the query runs only if that
                            // succeeds.
                            if (mAuth != null && mAuth.getCurrentUser() != null && mAuth.getCurrentUser().getEmail() != null && (mAuth.getCurrentUser().getEmail().equalsIgnoreCase("") == false)) {
                                getPetInfo(petid, false);
                            } else {
                                if (mAuth != null) {
                                    mAuth.signInWithEmailAndPassword(CORREO_DEFAULT, PASSWORD_DEFAULT).addOnCompleteListener(MapActivity.this, new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful() == true) {
                                                getPetInfo(petid, false);
                                            } else {
                                                Utils.showInformationAlert(c, c.getString(R.string.txt_error_title), c.getString(R.string.msgNoData), "OK", null);
                                                ocultaIndicadorActividad();
                                            }
                                        }
                                    });
                                } else {
                                    Utils.showInformationAlert(c, c.getString(R.string.txt_error_title), c.getString(R.string.msgNoData), "OK", null);
                                    ocultaIndicadorActividad();
                                }
                            }
                        } else {
                            // The URI mentions "pet" but has no "pet=" part, so the map lists all
                            // lost pets near the user instead.
                            getPetInfo(null, true);
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure while parsing the link or starting the queries is only logged, and
                // the map stays empty.
                Utils.writeLog("", "", 0, MapActivity.this);
            }
        } else {
            // The caller asks for a location: this enters pick mode and shows non-cancellable
            // instructions before the user long-presses the map.
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("option") != null && getIntent().getExtras().getString("option").equals("getLocaton")) {
                guardar = true;
                AlertDialog.Builder alerta = new AlertDialog.Builder(MapActivity.this);
                alerta.setTitle(R.string.txt_select_place);
                alerta.setMessage(R.string.instruccion);
                alerta.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog mensaje = alerta.create();
                mensaje.show();
                // The button exists only after show(), so its colour can only be set after the
                // dialog is displayed.
                mensaje.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue3));

            } else {
                // A plain launch with no link or option loads nearby lost pets once per create.
                if (onCreate == true) {
                    onCreate = false;
                    getPetInfo(null, true);
                }
            }
            // Both branches without a link are logged under the same event name; with a link, the
            // name stays empty unless a pet query started.
            EVENT = "reportarExtrabiado";
        }

        Answers.getInstance().logCustom(new CustomEvent("MapActivity").putCustomAttribute("onResume", EVENT));
        super.onResume();

    }

    /**
     * The radius is given in kilometres and converted to metres, so radio 15 draws a 15000 m
     * circle around locActual, which must be non-null.
     */
    private void drawCicle(int radio) {
        mMap.addCircle(new CircleOptions()
                .center(new LatLng(locActual.getLatitude(), locActual.getLongitude()))
                .radius(radio * 1000)
                .strokeColor(Color.RED)
                .fillColor(Color.parseColor("#200000ff")));
    }

    /**
     * The serial number is the marker title that activeClickMarkers matches later; name, breed and
     * message are joined with "***" for the info-window adapter to split.
     */
    private void drawMarket(LatLng latLng, InfoPet petActual) {

        LatLng pos = new LatLng(latLng.latitude, latLng.longitude);
        // A breed containing "veterinaria" in any case gets the store icon, and every other pet
        // gets the app icon.
        int icon = petActual.getRazaMascota().toUpperCase().contains("VETERINARIA") ? R.drawable.ic_store_black_24dp : R.drawable.icono;

        marker = mMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(petActual.getNumeroSerie())
                .snippet(petActual.getNombreMascota() + "***" + petActual.getRazaMascota() + "***" + petActual.getMsgextraviado())
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        // The camera jumps to zoom 15 on each pet drawn, so with several results it ends on the
        // last one.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    private void drawUsert(LatLng latLng, Device usertActual) {

        LatLng pos = new LatLng(latLng.latitude, latLng.longitude);
        // Any OS value other than exactly "android" shows the iOS icon.
        int icon = usertActual.getOs().equals("android") ? R.drawable.android_icon : R.drawable.ios_icon;
        SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // The stored date holds epoch milliseconds as a double; a value of 0 makes the snippet end
        // in "Ultimo login: Sin fecha" instead of a formatted time.
        Date fechaDate = new Date(new Double(usertActual.getDate()).longValue());
        marker = mMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(usertActual.getToken())
                .snippet(usertActual.getEmail() + "***" + usertActual.getOs() + "***Ultimo login:" + (usertActual.getDate() == 0 ? " Sin fecha" : formateador.format(fechaDate)))
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    private void drawVeterinaria(LatLng latLng, Veterinaria veterinaria) {

        LatLng pos = new LatLng(latLng.latitude, latLng.longitude);

        // An empty title tells the info-window adapter to relabel the fields as place and type;
        // the camera is not moved, so pets stay in view.
        marker = mMap.addMarker(new MarkerOptions()
                .position(pos)
                .title("")
                .snippet(veterinaria.getNombre() + "***promoción***" + veterinaria.getDescripcion())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.h)));

    }

    /**
     * Removing the previous marker first keeps a single pick point, which is the one the save
     * button reports.
     */
    private void drawDraggableMarker(LatLng latLng) {

        if (marker != null) {
            marker.remove();
        }

        LatLng pos = new LatLng(latLng.latitude, latLng.longitude);
        marker = mMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(getString(R.string.mensaje_perdio))
                .snippet(getString(R.string.txt_last_time))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icono)));
        // Dragging needs no handler, because the save button reads marker.getPosition(), which
        // follows the drag.
        marker.setDraggable(true);
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }
        });
    }

    /**
     * Skipped in pick mode, so tapping an info window there does nothing.
     */
    private void activeClickMarkers() {
        if (guardar == true) {
            return;
        }
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                Intent intent = new Intent(getBaseContext(), PerfilView.class);
                InfoPet petActual = null;
                // Resolves a marker to its pet by title against serial numbers; business and
                // device markers find no match, and the tap is ignored.
                for (InfoPet pet : listapets) {
                    if (marker.getTitle().equals(pet.getNumeroSerie())) {
                        petActual = pet;
                        break;
                    }
                }

                if (petActual != null) {
                    // PerfilView reads the chosen pet from the shared session under "pet", so it
                    // must be stored before the activity starts.
                    session.getInstance().saveInsession("pet", petActual);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without fine location permission, none of the listeners are set and locActual stays
        // null, so the nearby-pet filter admits nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Only enabled providers are considered; if none gives a last fix, the network
            // provider's last fix is tried.
            String provider = locationManager.getBestProvider(criteria, true);

            locActual = provider == null ? null : locationManager.getLastKnownLocation(provider);
            if (locActual == null) {
                locActual = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // The camera is centred only when a best provider exists; with a null provider,
            // locActual may still come from the network fix without moving the map.
            if (provider != null) {
                onLocationChanged(locActual);
            }
            // These read guardar at the moment the map becomes ready, so the mode chosen in
            // onResume decides which handlers are active.
            mMap.setOnMapLongClickListener(onLongClickMapSettiins());
            activeClickMarkers();
            enableCustomVie();
        }

    }

    private GoogleMap.OnMapLongClickListener onLongClickMapSettiins() {

        return new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Long-press does nothing unless in pick mode; the first long-press also reveals
                // and enables the save button.
                if (guardar == false) {
                    return;
                }
                imagesave.setEnabled(true);
                imagesave.setVisibility(View.VISIBLE);
                drawDraggableMarker(latLng);
            }

        };
    }

    @Override
    public void onLocationChanged(Location location) {

        // A null location, such as when no last fix exists, is ignored and the previous camera and
        // locActual are kept.
        if (location != null) {
            locActual = location;
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng).zoom(15)
                    .build();

            mMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }

    }

    @Override
    public void onConnected(Bundle bundle) {


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A lost Play services connection only shows a toast, and the map stays as it is.
        Toast.makeText(getApplicationContext(), "Se ha perdido la conexion", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Skipped in pick mode, so the draggable marker keeps the default info window with its title
     * and snippet.
     */
    private void enableCustomVie() {
        if (guardar == true) {
            return;
        }
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {

                // Getting view from the layout file windowlayout
                View v = getLayoutInflater().inflate(R.layout.windowlayout, null);
                LatLng ll = marker.getPosition();

                TextView nombrelabel = (TextView) v.findViewById(R.id.tv_nombrelabel);
                TextView razalabel = (TextView) v.findViewById(R.id.tv_razalabel);

                TextView tvNombre = (TextView) v.findViewById(R.id.tv_nombre);
                TextView tvMsg = (TextView) v.findViewById(R.id.tv_mensaje);
                TextView tvRaza = (TextView) v.findViewById(R.id.tv_raza);
                TextView detalle = (TextView) v.findViewById(R.id.tv_detalle);

                // Pattern.quote is needed because "*" is a regex metacharacter; a pet snippet
                // "Rex***Beagle***Perdido" gives three parts for name, breed and message.
                String[] partesMsg = marker.getSnippet().split(Pattern.quote("***"));
                // Business markers have an empty title, so their labels change to place and type
                // and the detail link text is cleared.
                if (marker.getTitle().equals("")) {
                    detalle.setText("");
                    nombrelabel.setText("Lugar: ");
                    razalabel.setText("Tipo: ");
                }

                detalle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When the first snippet part is anything other than "android", tapping
                        // the detail text opens PerfilView with whatever pet the session holds.
                        if (!partesMsg[0].equals("android") && !partesMsg[0].equals("android")) {
                            Intent intent = new Intent(getBaseContext(), PerfilView.class);
                            startActivity(intent);
                        } else {
                            String token = marker.getTitle();

                        }
                    }
                });

                // Length checks let snippets with fewer than three parts fill only the fields they
                // have.
                if (partesMsg.length > 0) tvNombre.setText(Utils.htmlFormat(partesMsg[0]));
                if (partesMsg.length > 1) tvRaza.setText(Utils.htmlFormat(partesMsg[1]));
                if (partesMsg.length > 2) tvMsg.setText(Utils.htmlFormat(partesMsg[2]));

                // Returning the view containing InfoWindow contents
                return v;

            }
        });


    }

    /**
     * Any open dialog is dismissed first, so repeated calls from chained queries show only one
     * dialog at a time.
     */
    public void muestraIndicadorActividad(String titulo, String mensaje) {
        if (mProgressDialog != null) {
            ocultaIndicadorActividad();
        }
        mProgressDialog = ProgressDialog.show(MapActivity.this, titulo, mensaje, true);
        mProgressDialog.setCancelable(false);
    }

    public void ocultaIndicadorActividad() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * With nubes true, the query fetches all lost pets and keeps those under 15 km from locActual;
     * otherwise it fetches pets with the given serial and shows them only if marked lost.
     */
    private void getPetInfo(String serialNumber, Boolean nubes) {
        if (nubes == true) {
            message = mDatabase.child("pets").orderByChild("extraviado").equalTo(true);
        } else {
            message = mDatabase.child("pets").orderByChild("numeroSerie").equalTo(serialNumber);
        }

        message.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The list is rebuilt on each result so info-window lookups match only the pets
                // from this query.
                listapets = new ArrayList<>();
                if (marker != null) {
                    marker.remove();
                }
                muestraIndicadorActividad("", "Ubicando Animál");
                if (dataSnapshot.getValue() != null && dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot dt : dataSnapshot.getChildren()) {
                        InfoPet pet = dt.getValue(InfoPet.class);
                        if (nubes) {
                            // For example, a pet at 12.4 km is drawn and one at 15.0 km is not; if
                            // locActual is still null when results arrive, no pet is drawn.
                            if (locActual != null && distance(locActual.getLatitude(), locActual.getLongitude(), pet.getLatitud(), pet.getLongitud(), "K") < 15) {
                                listapets.add(pet);
                                drawMarket(new LatLng(pet.getLatitud(), pet.getLongitud()), pet);
                            }
                        } else {
                            if (pet.getExtraviado()) {
                                listapets.add(pet);
                                drawMarket(new LatLng(pet.getLatitud(), pet.getLongitud()), pet);
                            }
                        }
                    }

                }
                // No pets drawn gives different messages for the nearby view and for a
                // single-serial lookup.
                if (listapets.size() < 1) {
                    String msgNotFind = getString(R.string.error_mascota3);
                    if (nubes == false) {
                        msgNotFind = getString(R.string.error_mascota6);
                    }
                    Toast.makeText(c, msgNotFind, Toast.LENGTH_LONG).show();
                }

                ocultaIndicadorActividad();
                // Businesses load only after lost pets, so their markers are added on top of the
                // pet view.
                if (nubes == true) {
                    getVeterinarias();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Utils.showInformationAlert(c, c.getString(R.string.txt_error_title), c.getString(R.string.msgNoData), "OK", null);
                ocultaIndicadorActividad();
            }
        });
    }

    private void getVeterinarias() {
        // Only businesses marked active are drawn, and every match is added without any distance
        // filter.
        message = mDatabase.child("negocios").orderByChild("activo").equalTo(true);

        message.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                muestraIndicadorActividad("", "Ubicando negocioas");
                if (dataSnapshot.getValue() != null && dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot dt : dataSnapshot.getChildren()) {
                        Veterinaria veterinaria = dt.getValue(Veterinaria.class);
                        drawVeterinaria(new LatLng(veterinaria.getLat(), veterinaria.getLongt()), veterinaria);
                    }

                }
                ocultaIndicadorActividad();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                ocultaIndicadorActividad();
            }
        });
    }

    /**
     * Reads every device record and draws one marker per device, with a toast when none exist.
     */
    private void getDevices() {
        message = mDatabase.child("devices");
        message.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The pet list is emptied because device markers cannot be resolved to pets on
                // click.
                listapets = new ArrayList<>();
                if (marker != null) {
                    marker.remove();
                }
                muestraIndicadorActividad("", "Ubicando usuarios");
                if (dataSnapshot.getValue() != null && dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot dt : dataSnapshot.getChildren()) {
                        Device device = dt.getValue(Device.class);
                        drawUsert(new LatLng(device.getLatitud(), device.getLongitud()), device);
                    }

                } else {
                    Toast.makeText(c, getString(R.string.error_mascota4), Toast.LENGTH_LONG).show();
                }

                ocultaIndicadorActividad();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                ocultaIndicadorActividad();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The close icon finishes without setting a result, so a caller in pick mode gets
            // RESULT_CANCELED.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Spherical law of cosines: the central angle in degrees times 60 times 1.1515 gives statute
     * miles, "K" converts to kilometres and "N" to nautical miles, and any other unit returns
     * miles. Two points one degree of latitude apart on the same longitude give 69.09 miles, or
     * about 111.19 km.
     */
    public double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    public double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    public double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }


}
