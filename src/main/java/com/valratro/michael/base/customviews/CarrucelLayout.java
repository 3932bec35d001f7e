/*
 * Shows one entry at a time from a list of string pairs, with arrows that step through the list in
 * a circle and flip the text with a FlipAnimation. The constructor inflates the layout and wires
 * the clicks, but nothing is displayed until init is called. init hides or shows the arrows
 * depending on the list size and writes the current entry. Each arrow press moves the index first
 * and then starts the flip, whose halfway callback reads the already-updated index to replace the
 * text while the view is edge-on. getValue returns the pair at the current index.
 */
package com.valratro.michael.base.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valratro.michael.base.animation.CallbackMyAnim;
import com.valratro.michael.base.animation.FlipAnimation;
import com.valratro.michael.mylibrary.R;

import java.util.ArrayList;

public class CarrucelLayout extends LinearLayout implements OnClickListener {

	private TextView tvtitle;
	private TextView tvitem;

	private ImageButton imgDerecha;
	private ImageButton imgIzquierda;
	private LinearLayout componenteCtaOrigen;
	/**
	 * Zero-based index into lista. The constructor sets it from a one-based position, so posicion
	 * 1 selects the first entry.
	 */
	private int indiceCuentaSeleccionada=0;
	/**
	 * Becomes true on any arrow press or tap on the item text; no method here sets it back to
	 * false.
	 */
	private boolean seleccionado;
	private ArrayList<String[]> lista;
	/**
	 * When true, the item shows element 0 and element 1 of the pair on two lines; otherwise it
	 * shows only element 0.
	 */
	private Boolean muestraValor;

	public CarrucelLayout(Context context, String label,Boolean muestraValor, Boolean muestraLabel,ArrayList<String[]> lista,int posicion) {
		super(context);
		this.lista=lista;
		indiceCuentaSeleccionada=posicion-1;
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.carrusel_layout,this, true);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		this.muestraValor=muestraValor;
		
		//Se obtienen titulo
		tvtitle =(TextView) findViewById(R.id.componente_carrusel_title);
		//Si el layout debe tener titulo lo muestra
		if(muestraLabel)
			tvtitle.setText(label);
		else
			tvtitle.setVisibility(View.GONE);

		//Se obtiene componente de lista de cuentas de carrusel
		tvitem=(TextView) findViewById(R.id.textoItemCarrusel);
		tvitem.setOnClickListener(this);

		//Se obtiene flecha de lado derecho de carrusel
		imgDerecha=(ImageButton) findViewById(R.id.img_derecha_carrusel);
		imgDerecha.setOnClickListener(this);

		//Se obtiene flecha de lado izquierdo de carrusel
		imgIzquierda=(ImageButton) findViewById(R.id.img_izquierda_carrusel);
		imgIzquierda.setOnClickListener(this);

		//Se obtiene layout del carrusel
		componenteCtaOrigen=(LinearLayout) findViewById(R.id.componente_carrusel);
		componenteCtaOrigen.setOnClickListener(this);
	}
	public void onClick(View v) {
		if(v==imgIzquierda){
			muestraCuentaPrevia();
		}else if(v==imgDerecha){
			muestraCuentaSiguiente();
		}else if(v==tvitem){
			muestraListaCuentasView();	
		}
	}
	//Marca el componente como seleccionado
	public void muestraListaCuentasView() {
		seleccionado=true;
	}
	/**
	 * Must run after construction for the text to appear. A list of zero or one entry hides both
	 * arrows and disables the text, since stepping would land on the same entry.
	 */
	public void init(){
		if(lista.size()<2)
			desactivarCuentaSiguientePrevia();
		else if(lista.size()>1)
			activarCuentaSiguientePrevia();
		actualizaComponente();
	}
	private void desactivarCuentaSiguientePrevia() {
		componenteCtaOrigen.setBackgroundResource(R.drawable.fondo_carrusel_sin_flechas);
		imgDerecha.setVisibility(View.INVISIBLE);
		imgIzquierda.setVisibility(View.INVISIBLE);
		tvitem.setEnabled(false);
	}
	private void activarCuentaSiguientePrevia() {
		componenteCtaOrigen.setBackgroundResource(R.drawable.fondo_carrusel_con_flechas);
		imgDerecha.setVisibility(View.VISIBLE);
		imgIzquierda.setVisibility(View.VISIBLE);
		tvitem.setEnabled(true);
	}
	public String[] getValue(){
		return lista.get(indiceCuentaSeleccionada);
	}
	public void muestraCuentaPrevia(){
		imgDerecha.setEnabled(true);
		imgIzquierda.setEnabled(true);
		tvitem.setEnabled(true);
		seleccionado=true;

		// Wraps around: from index 0 with 4 entries, the index becomes 3.
		if(indiceCuentaSeleccionada==0)
			indiceCuentaSeleccionada=lista.size()-1;
		else
			indiceCuentaSeleccionada=indiceCuentaSeleccionada-1;
		// The same view is passed as both sides because the callback path only changes its text.
		// The text is set from the halfway frame on, when the view is edge-on.
		FlipAnimation rotation= new FlipAnimation(tvitem, tvitem, new CallbackMyAnim() {
			@Override
			public void executeMyCustomCodewhenStart() {
				
			}
			@Override
			public void executeMyCustomCodewhenEnd() {
				if (muestraValor) {
					tvitem.setText(lista.get(indiceCuentaSeleccionada)[0] + "\n" + lista.get(indiceCuentaSeleccionada)[1]);
				} else {
					tvitem.setText(lista.get(indiceCuentaSeleccionada)[0]);
				}
				
			}
		});
		// With forward false the angle stays positive, so stepping to the previous entry turns the
		// opposite way to stepping to the next.
		rotation.reverse(); //Alteramos el sentido de la rotación
		actualizaComponenteAnimation(rotation);
	}
	public void muestraCuentaSiguiente(){
		imgDerecha.setEnabled(true);
		imgIzquierda.setEnabled(true);
		tvitem.setEnabled(true);
		seleccionado=true;

		// Wraps around: at the last index of 4 entries (3), the next index is 0.
		if(indiceCuentaSeleccionada==lista.size()-1)
			indiceCuentaSeleccionada=0;
		else
			indiceCuentaSeleccionada=indiceCuentaSeleccionada+1;

		FlipAnimation rotation= new FlipAnimation(tvitem, tvitem, new CallbackMyAnim() {
			@Override
			public void executeMyCustomCodewhenStart() {
				
			}
			
			@Override
			public void executeMyCustomCodewhenEnd() {
				if (muestraValor) {
					tvitem.setText(lista.get(indiceCuentaSeleccionada)[0] + "\n" + lista.get(indiceCuentaSeleccionada)[1]);
				} else {
					tvitem.setText(lista.get(indiceCuentaSeleccionada)[0]);
				}
				
			}
		});
		
		actualizaComponenteAnimation(rotation);
	}
	
	public void actualizaComponente() {
		if (muestraValor) {
			tvitem.setText(lista.get(indiceCuentaSeleccionada)[0] + "\n" + lista.get(indiceCuentaSeleccionada)[1]);
		} else {
			tvitem.setText(lista.get(indiceCuentaSeleccionada)[0]);
		}
	}
	
	public void actualizaComponenteAnimation(final Animation animation) {
		tvitem.startAnimation(animation);
	}
}
