/*
 * Holds the look of the drawer header: a background image id with its alpha, the title text with
 * its color and size, and the image and style ids of a button. The values are set only in the
 * constructor and are then read through getters. Nothing here checks ranges or checks that the ids
 * point to real resources.
 */
package com.valratro.michael.base.navigation;

/**
 * Modelo de la cabecera del menu lateral (Drawer): imagen de fondo y su transparencia, titulo con
 * su color y tamaño, y el boton con su imagen y estilo.
 */
public class HeaderMolel {

    private int resourceImageBack;
    /**
     * The alpha is stored as given with no clamping, so any range rule belongs to the code that
     * applies it.
     */
    private float resourceAlpaImageBack;
    private int resourceColorText;
    private String resourceStringText;
    private float resourceSizeText;
    private int resourceBtnSrc;
    private int resourceBtnStyle;

    public HeaderMolel(int resourceImageBack, float resourceAlpaImageBack, int resourceColorText,
                       String resourceStringText, float resourceSizeText, int resourceBtnSrc,
                       int resourceBtnStyle) {
        this.resourceImageBack = resourceImageBack;
        this.resourceAlpaImageBack = resourceAlpaImageBack;
        this.resourceColorText = resourceColorText;
        this.resourceStringText = resourceStringText;
        this.resourceSizeText = resourceSizeText;
        this.resourceBtnSrc = resourceBtnSrc;
        this.resourceBtnStyle = resourceBtnStyle;
    }

    public int getResourceImageBack() {
        return resourceImageBack;
    }

    public float getResourceAlpaImageBack() {
        return resourceAlpaImageBack;
    }

    public int getResourceColorText() {
        return resourceColorText;
    }

    public String getResourceStringText() {
        return resourceStringText;
    }

    public float getResourceSizeText() {
        return resourceSizeText;
    }

    public int getResourceBtnSrc() {
        return resourceBtnSrc;
    }

    public int getResourceBtnStyle() {
        return resourceBtnStyle;
    }
}
