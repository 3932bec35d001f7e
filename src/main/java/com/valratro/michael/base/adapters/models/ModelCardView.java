package com.valratro.michael.base.adapters.models;

/**
 * Modelo de una tarjeta de AdapterCardView: titulo, descripcion y el estado de su switch.
 */
public class ModelCardView {

    private String titulo;
    private String descripcion;
    private boolean checked;

    public ModelCardView(String titulo, String descripcion, boolean checked) {
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.checked = checked;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * ViewHolderCardView calls this when the switch changes. The model keeps that state, so a
     * recycled card redraws it correctly.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
