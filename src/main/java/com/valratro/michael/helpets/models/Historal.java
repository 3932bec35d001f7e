package com.valratro.michael.helpets.models;

import java.io.Serializable;

/**
 * Evento del historial de una mascota. Como InfoPet, necesita el constructor vacio y los getters y
 * setters publicos para leerse de la base de datos, y es Serializable porque viaja dentro de
 * InfoPet.
 */
public class Historal implements Serializable {

    /**
     * Defaults are "" so that a key absent from the stored event leaves an empty string rather
     * than null.
     */
    private String nombre = "";
    private String fecha = "";
    private String lugar = "";
    private String comentario = "";
    /**
     * Numeric companion to the text fecha; both are stored separately under the keys "fecha" and
     * "fechal".
     */
    private long fechal = 0;

    public Historal() {
        // Default constructor required for calls to DataSnapshot.getValue(Historal.class)
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getLugar() {
        return lugar;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    /**
     * The database maps this pair by name, so renaming it changes the key that is read.
     */
    public long getFechal() {
        return fechal;
    }

    public void setFechal(long fechal) {
        this.fechal = fechal;
    }
}
