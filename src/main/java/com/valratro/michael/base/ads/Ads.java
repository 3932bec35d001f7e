package com.valratro.michael.base.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * 
 * Clase que se utiliza para mostrar los anuncios en menu, depende de la versión que se mostrará
 * los anuncios son de prueba o reales
 * 
 *
 */
public class Ads {
	
	
	/**
	 * Metodo estatico que devuelve un adRequest con dispositivos de prueba por si la version
	 * es Pruebas
	 */
	public static AdRequest build(Boolean isPrueba){
		// isPrueba is unboxed here, so a null argument throws NullPointerException; true adds the
		// listed test devices to the request.
		if(isPrueba){
			return new AdRequest.Builder()
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.addTestDevice("9C1154124DB1266344F259649F2288CF")
			.addTestDevice("7AA436AD3952F7C292FEB188592C2019")
			.addTestDevice("637A229E66657B835F02400C43107070")
			.build();
		}
		// Without test devices, the request is built with default settings.
		return new AdRequest.Builder().build();
	}
}
