package com.valratro.michael.helpets.constants;

public class Constants {
    /**
     * These keys identify extras and values passed between screens; the sender and the reader must
     * use the same constant.
     */
    public static final String KEY = "key";

    /**
     *Constante para el envio de String
     */
    public static final String STRING = "123456";

    /**
     *Constante para el envio la LATITUD
     */
    public static final String LAT = "lat";

    /**
     *Constante para el envio la LONGITUD
     */
    public static final String LONGITUD = "longitud";

    public static final String GENERIC = "generic";

    /**
     * Correo de administracion
     */
    public static final String HELP_PETS_QRO_GMAIL_COM = "soporte@refugio.example";

    public static final String ADMIN = "admin";
}
