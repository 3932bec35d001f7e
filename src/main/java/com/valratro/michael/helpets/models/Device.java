package com.valratro.michael.helpets.models;

/**
 * Dispositivo registrado en devices/<id>: su posicion, token de notificaciones, correo del dueño,
 * sistema y la fecha de su ultimo registro (milisegundos). Como InfoPet, se lee de la base de
 * datos con el constructor vacio y los setters.
 */
public class Device {

    /**
     * Every field starts at zero or "" so that a key missing from devices/<id> reads as empty,
     * never as null.
     */
    private double latitud = 0.0;
    private double longitud = 0.0;
    private String token = "";
    private String email = "";
    private String os = "";
    /**
     * Kept as a double of milliseconds; the getter and setter names give the key "date" that the
     * record is read and written under.
     */
    private double date = 0;

    public Device() {
        // Default constructor required for calls to DataSnapshot.getValue(Device.class)
    }

    /**
     * The database maps each getter/setter pair by its name, so renaming one changes the stored
     * key.
     */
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public double getDate() {
        return date;
    }

    public void setDate(double date) {
        this.date = date;
    }
}
