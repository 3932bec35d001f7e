package com.valratro.michael.base.adapters.models;

/**
 * Modelo de un renglon de ListAdapter: texto, subtexto y su color, icono con su tamaño (en pixeles)
 * y su tinte (id de un recurso de color, 0 sin tinte), si esta habilitado y si se muestra.
 */
public class ModelListCustom {

    private String nombreItem;
    private String nombreSubItem;
    private int colorTittle;
    private int iconResource;
    private int iconSize;
    private int colorTintIcon;
    private boolean enabled;
    private boolean visible;

    /**
     * All values are fixed here and there are no setters. To change a row, build a new model.
     */
    public ModelListCustom(String nombreItem, String nombreSubItem, int colorTittle, int iconResource,
                           int iconSize, int colorTintIcon, boolean enabled, boolean visible) {
        this.nombreItem = nombreItem;
        this.nombreSubItem = nombreSubItem;
        this.colorTittle = colorTittle;
        this.iconResource = iconResource;
        this.iconSize = iconSize;
        this.colorTintIcon = colorTintIcon;
        this.enabled = enabled;
        this.visible = visible;
    }

    public String getNombreItem() {
        return nombreItem;
    }

    public String getNombreSubItem() {
        return nombreSubItem;
    }

    public int getColorTittle() {
        return colorTittle;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getColorTintIcon() {
        return colorTintIcon;
    }

    /**
     * The two flags are read through get methods, not is methods.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public boolean getVisible() {
        return visible;
    }
}
