package com.valratro.michael.base.adapters.holders;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valratro.michael.base.adapters.AdapterCardView;
import com.valratro.michael.base.adapters.models.ModelCardView;
import com.valratro.michael.mylibrary.R;

/**
 * ViewHolder para las tarjetas de AdapterCardView
 */
public class ViewHolderCardView extends RecyclerView.ViewHolder {
    CardView cv;
    TextView tvtitulo;
    TextView tvdescripcion;
    SwitchCompat switchCard;
    private Activity activity;

    public ViewHolderCardView(View itemView) {
        super(itemView);
        cv = (CardView) itemView.findViewById(R.id.cv);
        tvtitulo = (TextView) itemView.findViewById(R.id.tvtitulo);
        tvdescripcion = (TextView) itemView.findViewById(R.id.tvdescripcion);
        switchCard = (SwitchCompat) itemView.findViewById(R.id.switch_card);
    }

    /**
     * Renderizar la tarjeta y agregar listeners: un toque llega a listener, un cambio del switch a
     * listenerCheck, cada uno con el modelo de esta tarjeta.
     */
    public void render(final ModelCardView model,
                       final AdapterCardView.OnItemClickListener listener,
                       final AdapterCardView.OnCheckedChangeListener listenerCheck,
                       Activity activity) {
        this.activity = activity;
        tvtitulo.setText(model.getTitulo());
        tvdescripcion.setText(model.getDescripcion());
        // The old listener is removed first, so setting the recycled switch's state does not
        // report a change for this model.
        switchCard.setOnCheckedChangeListener(null);
        switchCard.setChecked(model.isChecked());
        // The click listener is replaced on every render, so a recycled card always reports the
        // model it shows now.
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(model, v);
            }
        });
        switchCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is updated before the callback, so rendering it again later puts the
                // switch back where the user left it.
                model.setChecked(isChecked);
                listenerCheck.onCheckedChangeListener(model, buttonView, isChecked);
            }
        });
    }
}
