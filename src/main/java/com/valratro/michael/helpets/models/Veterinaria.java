package com.valratro.michael.helpets.models;

/**
 * Negocio (veterinaria) de negocios/<id> que el mapa muestra: nombre, descripcion y su lugar.
 * Como InfoPet, se lee de la base de datos con el constructor vacio y los setters.
 */
public class Veterinaria {

    /**
     * Text fields default to "" so that a business missing a key still shows without a null check.
     */
    private String nombre = "";
    private String descripcion = "";
    private double lat = 0.0;
    /**
     * The stored keys are "lat" and "longt", taken from the getter and setter names, so renaming
     * them breaks reading.
     */
    private double longt = 0.0;

    public Veterinaria() {
        // Default constructor required for calls to DataSnapshot.getValue(Veterinaria.class)
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLongt() {
        return longt;
    }

    public void setLongt(double longt) {
        this.longt = longt;
    }
}
