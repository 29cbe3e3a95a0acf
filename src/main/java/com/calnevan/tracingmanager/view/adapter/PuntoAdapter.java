/*
 * Shows a list of Tarea records in a RecyclerView, one item_list_punto row each, with client,
 * company, plate, start date and task state. The list arrives through swapData, which keeps the
 * caller's list and redraws every row; until then getItemCount reports 0. For each row,
 * onBindViewHolder fills the texts, then prepararBotonEstados picks either the plain state label
 * or the row of three state buttons and colours those buttons through resetButton to mark steps
 * done, current or pending. The buttons only display progress, since resetButton strips their
 * click handling.
 */
package com.calnevan.tracingmanager.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.bean.Tarea;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
import com.calnevan.tracingmanager.util.EtiquetaUtil;

import java.util.List;

public class PuntoAdapter extends RecyclerView.Adapter<PuntoAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, and set only by swapData.
     */
    private List<Tarea> data;

    public PuntoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        View vista = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_punto, parent, false);
        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Null text fields become empty strings so a recycled row never keeps the previous task's
        // text.
        Tarea tarea = data.get(position);
        String cliente = (tarea.cliente != null) ? tarea.cliente : "",
                compania = (tarea.compania != null) ? tarea.compania : "",
                placa = (tarea.placa != null) ? tarea.placa : "",
                fecha = tarea.getFechaInicioToString(),
                estado = tarea.getEstadoTareaToStringFromPreferences(context);
        int idIconoDrawable = tarea.getEstadoTareaToDrawableResource();

        holder.tvCliente.setText(cliente);
        holder.tvCompania.setText(compania);
        holder.tvPlaca.setText(placa);
        holder.tvEstado.setText(estado);
        holder.tvEstado.setCompoundDrawablesWithIntrinsicBounds(idIconoDrawable, 0, 0, 0);
        // VISIBLE is set again because the holder may come from a row whose date was hidden;
        // INVISIBLE rather than GONE keeps the space the date takes.
        if (!fecha.isEmpty()) {
            holder.tvFecha.setVisibility(View.VISIBLE);
            holder.tvFecha.setText(fecha);
        } else {
            holder.tvFecha.setVisibility(View.INVISIBLE);
        }
        prepararBotonEstados(tarea, holder);
        // Button captions come from the configurable labels on each bind, not from the layout.
        EtiquetaUtil etiquetaUtil = AppUtil.obtenerEtiquetas(context);
        holder.btnCliente.setText(etiquetaUtil.getEstado_tarea_en_cliente());
        holder.btnRealizando.setText(etiquetaUtil.getEstado_tarea_inicio_descarga());
    }

    public void swapData(List<Tarea> data) {
        this.data = data;
        // Rebinds every row, since no per-item change is worked out.
        notifyDataSetChanged();
    }


    /*P R I V A T E----------------------------------------------------------------------------------------------------------------------------*/

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCliente, tvCompania, tvPlaca, tvFecha, tvEstado;
        private LinearLayout layoutEstados;
        private Button btnCliente, btnRealizando, btnFinalizar;

        private ViewHolder(@NonNull View vista) {
            super(vista);
            tvCliente = vista.findViewById(R.id.tv_cliente);
            tvCompania = vista.findViewById(R.id.tv_compania);
            tvPlaca = vista.findViewById(R.id.tv_placa);
            tvFecha = vista.findViewById(R.id.tv_fecha);
            layoutEstados = vista.findViewById(R.id.layout_estados);
            tvEstado = vista.findViewById(R.id.tv_estado);
            btnCliente = vista.findViewById(R.id.btn_cliente);
            btnRealizando = vista.findViewById(R.id.btn_realizando);
            btnFinalizar = vista.findViewById(R.id.btn_finalizar);
        }
    }

    private void prepararBotonEstados(Tarea tarea, ViewHolder holder) {
        // Only states strictly between ESTADO_TAREA_APT and ESTADO_TAREA_TERMINADO_TOTAL show the
        // button row; at either bound or outside it, the text label shows and the button row turns
        // INVISIBLE while still taking its space.
        if (tarea.estado > C.ESTADO_TAREA_APT && tarea.estado < C.ESTADO_TAREA_TERMINADO_TOTAL) {
            holder.tvEstado.setVisibility(View.GONE);
            holder.layoutEstados.setVisibility(View.VISIBLE);
        } else {
            holder.tvEstado.setVisibility(View.VISIBLE);
            holder.layoutEstados.setVisibility(View.INVISIBLE);
        }
        //hint
        resetButton(holder.btnCliente, R.color.text_hint);
        resetButton(holder.btnRealizando, R.color.text_hint);
        resetButton(holder.btnFinalizar, R.color.text_hint);

        //depende del estado de la tarea
        switch (tarea.estado) {
            case C.ESTADO_TAREA_EN_RUTA:
            case C.ESTADO_TAREA_EN_ESPERA:
                resetButton(holder.btnCliente, R.color.estado_viaje);
                break;
            case C.ESTADO_TAREA_EN_CLIENTE:
                resetButton(holder.btnCliente, R.color.secondary);
                resetButton(holder.btnRealizando, R.color.estado_viaje);
                break;
            case C.ESTADO_TAREA_REALIZANDO_TAREA:
                resetButton(holder.btnCliente, R.color.secondary);
                resetButton(holder.btnRealizando, R.color.secondary);
                resetButton(holder.btnFinalizar, R.color.estado_viaje);
                break;
        }
    }


    private void resetButton(Button button, int color) {
        // The parameter arrives as a colour resource id and is replaced by the resolved colour
        // value.
        color = ContextCompat.getColor(context, color);
        // Tints the top compound drawable, so each button's layout must supply one; mutate keeps
        // the tint from reaching other views that share the same drawable.
        button.getCompoundDrawables()[1].mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        button.setTextColor(color);
        button.setOnClickListener(null);
        button.setClickable(false);
    }
}
