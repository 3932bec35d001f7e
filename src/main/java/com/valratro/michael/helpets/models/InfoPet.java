/*
 * Holds one pet's record in a form the Firebase Realtime Database can read and write: owner and
 * veterinarian contacts, illness and medication, a lost flag with a message, coordinates, image
 * data and a list of history events. Reads go through the empty constructor and the setters.
 * Writes can use toMap, which copies every field except pathimage and eventos under keys equal to
 * the property names.
 */
package com.valratro.michael.helpets.models;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoPet implements Serializable{
    /**
     * Every String field starts as an empty string rather than null, so a record whose database
     * entry lacks a key keeps "" for that field.
     */
    private String nombreMascota = "";
    private String razaMascota = "";
    private String nombreVeterinario = "";
    private String telefonoVeterinario = "";
    private String enfermedad = "";
    private String medicamento = "";
    private String nombrePropietario = "";
    private String telefonoPropietario = "";
    private String direccion = "";
    private String correo = "";
    private String numeroSerie = "";
    private String uid = "";
    /**
     * This is a boxed Boolean, so setExtraviado(null) or the constructor can store null, and a
     * caller that unboxes getExtraviado would then throw a NullPointerException.
     */
    private Boolean extraviado = false;
    private String msgextraviado = "";
    private String token = "";
    private String pathimage = "";
    private String extImagen = "";
    /**
     * Both coordinates default to 0.0 when never set, so an unset position reads the same as a
     * real position at latitude 0.0, longitude 0.0.
     */
    private double latitud = 0.0;
    private double longitud = 0.0;

    /**
     * Starts as an empty list, but setEventos can replace it with any list, including null.
     */
    private List<Historal> eventos = new ArrayList<>();

    public InfoPet() {
        // Default constructor required for calls to DataSnapshot.getValue(InfoPet.class)
    }


    /**
     * Fills every field except pathimage and eventos, which keep "" and an empty list. The String
     * parameters are positional: numeroSerie comes before uid, and extImagen before token.
     * Swapping two adjacent arguments still compiles but stores each value in the other field.
     */
    public InfoPet(String nombreMascota, String razaMascota, String nombreVeterinario,
                   String telefonoVeterinario, String enfermedad, String medicamento,
                   String nombrePropietario, String telefonoPropietario, String direccion,
                   String correo, String numeroSerie, String uid, String extImagen,
                   String token, Boolean extraviado, String msgextraviado,
                   double latitud, double longitud) {
        this.nombreMascota = nombreMascota;
        this.razaMascota = razaMascota;
        this.nombreVeterinario = nombreVeterinario;
        this.telefonoVeterinario = telefonoVeterinario;
        this.enfermedad = enfermedad;
        this.medicamento = medicamento;
        this.nombrePropietario = nombrePropietario;
        this.telefonoPropietario = telefonoPropietario;
        this.direccion = direccion;
        this.correo = correo;
        this.uid = uid;
        this.numeroSerie = numeroSerie;
        this.extImagen = extImagen;
        this.token = token;
        this.extraviado = extraviado;
        this.msgextraviado = msgextraviado;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getMsgextraviado() {
        return msgextraviado;
    }

    public void setMsgextraviado(String msgextraviado) {
        this.msgextraviado = msgextraviado;
    }

    public Boolean getExtraviado() {
        return extraviado;
    }

    public void setExtraviado(Boolean extraviado) {
        this.extraviado = extraviado;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNombreMascota() {
        return nombreMascota;
    }

    public void setNombreMascota(String nombreMascota) {
        this.nombreMascota = nombreMascota;
    }

    public String getRazaMascota() {
        return razaMascota;
    }

    public void setRazaMascota(String razaMascota) {
        this.razaMascota = razaMascota;
    }

    public String getNombreVeterinario() {
        return nombreVeterinario;
    }

    public void setNombreVeterinario(String nombreVeterinario) {
        this.nombreVeterinario = nombreVeterinario;
    }

    public String getTelefonoVeterinario() {
        return telefonoVeterinario;
    }

    public void setTelefonoVeterinario(String telefonoVeterinario) {
        this.telefonoVeterinario = telefonoVeterinario;
    }

    public String getEnfermedad() {
        return enfermedad;
    }

    public void setEnfermedad(String enfermedad) {
        this.enfermedad = enfermedad;
    }

    public String getMedicamento() {
        return medicamento;
    }

    public void setMedicamento(String medicamento) {
        this.medicamento = medicamento;
    }

    public String getNombrePropietario() {
        return nombrePropietario;
    }

    public void setNombrePropietario(String nombrePropietario) {
        this.nombrePropietario = nombrePropietario;
    }

    public String getTelefonoPropietario() {
        return telefonoPropietario;
    }

    public void setTelefonoPropietario(String telefonoPropietario) {
        this.telefonoPropietario = telefonoPropietario;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getExtImagen() {
        return extImagen;
    }

    public void setExtImagen(String extImagen) {
        this.extImagen = extImagen;
    }

    public String getPathimage() {
        return pathimage;
    }

    public void setPathimage(String pathimage) {
        this.pathimage = pathimage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the live list, so adding to it changes this record's events without any setter call.
     */
    public List<Historal> getEventos() {
        return eventos;
    }

    public void setEventos(List<Historal> eventos) {
        this.eventos = eventos;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Builds a plain key/value map whose keys match the getter property names, for example
        // getNombreMascota maps to "nombreMascota". Because pathimage and eventos are left out,
        // writing this map never carries those two values.
        HashMap<String, Object> result = new HashMap<>();
        result.put("nombreMascota", nombreMascota);
        result.put("razaMascota", razaMascota);
        result.put("nombreVeterinario", nombreVeterinario);
        result.put("telefonoVeterinario", telefonoVeterinario);
        result.put("enfermedad", enfermedad);
        result.put("medicamento", medicamento);
        result.put("nombrePropietario", nombrePropietario);
        result.put("telefonoPropietario", telefonoPropietario);
        result.put("direccion", direccion);
        result.put("correo", correo);
        result.put("numeroSerie", numeroSerie);
        result.put("uid", uid);
        result.put("extImagen", extImagen);
        result.put("token", token);
        // Stored as the boxed Boolean, so the entry's value is null if null was set.
        result.put("extraviado", extraviado);
        result.put("msgextraviado", msgextraviado);
        // Both coordinates are autoboxed to Double in the map, so 0.0 is written as a number and
        // not left out.
        result.put("latitud", latitud);
        result.put("longitud", longitud);

        // A new HashMap is made on each call, so changing the returned map never changes this
        // record.
        return result;
    }
}
