package com.valratro.michael.helpets.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valratro.michael.helpets.R;
import com.valratro.michael.helpets.models.Historal;

/**
 * ViewHolder para las tarjetas en el material CardView
 */
public class ViewHolderHistorial extends RecyclerView.ViewHolder {
    CardView cv;
    TextView tvtitulo;
    TextView tvlugar;
    TextView tvfecha;
    TextView tvcomentario;
    ImageButton btnMore;
    private Activity activity;

    public ViewHolderHistorial(View itemView) {
        super(itemView);
        cv = (CardView) itemView.findViewById(R.id.cv);
        tvtitulo = (TextView) itemView.findViewById(R.id.tvtitulo);
        tvlugar = (TextView) itemView.findViewById(R.id.tvlugar);
        tvfecha = (TextView) itemView.findViewById(R.id.tvfecha);
        tvcomentario = (TextView) itemView.findViewById(R.id.tvcomentario);
        btnMore = (ImageButton) itemView.findViewById(R.id.btn_more);

    }

    /**
     * Renderizar el componente y agregar listeners
     * @param model Modelo de datos para alimentar la tarjeta
     * @param listener Listener para eventos en la tarjeta
     * @param listenerCheck Listener para los cambios de estado en el switch de la tarjeta
     */
    public void render(final Historal model,
                       final AdapterHistory.OnItemClickListener listener,
                       AdapterHistory.OnCheckedChangeListener listenerCheck,
                       Activity activity) {
        // The holder keeps the activity from its latest bind only.
        this.activity = activity;
        tvtitulo.setText(model.getNombre());
        tvfecha.setText(model.getFecha());
        tvlugar.setText(model.getLugar());
        tvcomentario.setText(model.getComentario());
        // A new click listener replaces the old one on each bind, so a recycled card always
        // reports its current model, not the one it showed before.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is captured from the adapter; a null OnItemClickListener throws
                // only when the button is tapped, not at bind time.
                listener.onItemClick(model,v);
            }
        });
    }
}
