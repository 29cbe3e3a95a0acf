/*
 * Draws a pie chart of how many of the session user's tasks are in each state, one slice per state
 * that has tasks. The counts come from the mapEstadoTarea field on AppUtil's singleton when it is
 * set, or else from the task API through cargarDatos. Tapping a slice opens DetalleActivity for
 * that state; when that activity returns RESULT_OK, or the refresh menu item is chosen, the cached
 * counts are cleared and fetched again. Progress bar and chart swap visibility while a request
 * runs.
 */
package com.calnevan.tracingmanager.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ExecuteApi;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
import com.calnevan.tracingmanager.util.EtiquetaUtil;
import com.calnevan.tracingmanager.view.activity.DetalleActivity;
import com.calnevan.tracingmanager.view.dialog.MessageDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the chart listener so that slice taps come to onValueSelected.
 */
public class TableroFragment extends Fragment implements OnChartValueSelectedListener {
    private static final String TAG = "TableroFragment";
    /**
     * Request code that marks results coming from DetalleActivity in onActivityResult.
     */
    private static final int REQUEST_ACTIVITY_DETALLE = 1;
    private PieChart pieChart;
    private ProgressBar progressBar;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the refresh item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tablero, container, false);
        pieChart = view.findViewById(R.id.pieChart);
        progressBar = view.findViewById(R.id.progressBar);
        pieChart.setNoDataText(getString(R.string.message_sin_data));
        pieChart.setNoDataText(getString(R.string.message_sin_data_desc));
        pieChart.setOnChartValueSelectedListener(this);
        // The counts are shared through AppUtil's singleton; a null map means none are held yet.
        SparseIntArray sparseIntArray = AppUtil.getInstance().mapEstadoTarea;
        if(sparseIntArray == null) cargarDatos();
        else mostrarGrafico(sparseIntArray);
        return view;
    }

    // Each slice carries its task state (1..6) as entry data, used when a slice is tapped
    private void mostrarGrafico(SparseIntArray mapEstado) {
        List<PieEntry> pieEntryList = new ArrayList<>();
        List<String> labelList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        EtiquetaUtil etiquetas = AppUtil.obtenerEtiquetas(getContext());
        // Counts the slices added; zero means no state had any tasks.
        int index = 0;
        // SparseIntArray.get returns 0 for a missing state, so absent and zero states both get no
        // slice; for example 3 pending and 0 in route give a single slice.
        if(mapEstado.get(C.ESTADO_TAREA_PENDIENTE) > 0) {
            pieEntryList.add(new PieEntry(mapEstado.get(C.ESTADO_TAREA_PENDIENTE), etiquetas.getEstado_tarea_pendiente(), C.ESTADO_TAREA_PENDIENTE));
            labelList.add(etiquetas.getEstado_tarea_pendiente());
            colorList.add(ContextCompat.getColor(getContext(), R.color.estado_tarea_pendiente));
            index++;
        }
        if(mapEstado.get(C.ESTADO_TAREA_APT) > 0) {
            pieEntryList.add(new PieEntry(mapEstado.get(C.ESTADO_TAREA_APT), etiquetas.getEstado_tarea_en_apt(), C.ESTADO_TAREA_APT));
            labelList.add(etiquetas.getEstado_tarea_en_apt());
            colorList.add(ContextCompat.getColor(getContext(), R.color.estado_tarea_apt));
            index++;
        }
        if(mapEstado.get(C.ESTADO_TAREA_EN_RUTA) > 0) {
            pieEntryList.add(new PieEntry(mapEstado.get(C.ESTADO_TAREA_EN_RUTA), etiquetas.getEstado_tarea_en_ruta(), C.ESTADO_TAREA_EN_RUTA));
            labelList.add(etiquetas.getEstado_tarea_en_ruta());
            colorList.add(ContextCompat.getColor(getContext(), R.color.estado_tarea_ruta));
            index++;
        }
        if(mapEstado.get(C.ESTADO_TAREA_EN_ESPERA) > 0) {
            pieEntryList.add(new PieEntry(mapEstado.get(C.ESTADO_TAREA_EN_ESPERA), etiquetas.getEstado_tarea_en_espera(), C.ESTADO_TAREA_EN_ESPERA));
            labelList.add(etiquetas.getEstado_tarea_en_espera());
            colorList.add(ContextCompat.getColor(getContext(), R.color.estado_tarea_espera));
            index++;
        }
        if(mapEstado.get(C.ESTADO_TAREA_EN_CLIENTE) > 0) {
            pieEntryList.add(new PieEntry(mapEstado.get(C.ESTADO_TAREA_EN_CLIENTE), etiquetas.getEstado_tarea_en_cliente(), C.ESTADO_TAREA_EN_CLIENTE));
            labelList.add(etiquetas.getEstado_tarea_en_cliente());
            colorList.add(ContextCompat.getColor(getContext(), R.color.estado_tarea_cliente));
            index++;
        }
        if(mapEstado.get(C.ESTADO_TAREA_REALIZANDO_TAREA) > 0) {
            pieEntryList.add(new PieEntry(mapEstado.get(C.ESTADO_TAREA_REALIZANDO_TAREA), etiquetas.getEstado_tarea_inicio_descarga(), C.ESTADO_TAREA_REALIZANDO_TAREA));
            labelList.add(etiquetas.getEstado_tarea_inicio_descarga());
            colorList.add(ContextCompat.getColor(getContext(), R.color.estado_tarea_realizando));
            index++;
        }
        // With no slices the chart is left without data and shows its no-data text.
        if(index > 0) {
            pieChart.setHoleRadius(35f);
            pieChart.setRotationEnabled(true);
            Description description = new Description();
            description.setText("");
            pieChart.setDescription(description);
            // Slice values become percentages of the total, so counts 3 and 1 are shown as 75% and
            // 25%.
            pieChart.setUsePercentValues(true);
            Legend legend = pieChart.getLegend();
            legend.setEnabled(true);
            PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");
            pieDataSet.setSliceSpace(8f);
            pieDataSet.setColors(colorList);
            PieData pieData = new PieData(pieDataSet);
            pieData.setValueTextSize(14f);
            pieData.setValueTypeface(Typeface.DEFAULT_BOLD);
            pieData.setValueTextColor(Color.BLACK);
            pieData.setValueFormatter(new MyValueFormatter());
            pieChart.setData(pieData);
            // Clears any highlighted slice left over from earlier data.
            pieChart.highlightValues(null);
            pieChart.invalidate();
        }
    }

    /**
     * Drops the chart data and the shared counts before reloading, so the old counts are not drawn
     * again.
     */
    private void refrescarDatos() {
        progressBar.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.GONE);
        pieChart.setData(null);
        AppUtil.getInstance().mapEstadoTarea = null;
        cargarDatos();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tablero, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_refresh) {
            refrescarDatos();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK from DetalleActivity triggers a reload; the returned intent is not read.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_ACTIVITY_DETALLE)
            refrescarDatos();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Every entry is built in mostrarGrafico with an Integer state as its data, so this cast
        // unboxes that state.
        int estado = (int) e.getData();
        Intent intent = new Intent(getContext(), DetalleActivity.class);
        intent.putExtra("ESTADO", estado);
        startActivityForResult(intent, REQUEST_ACTIVITY_DETALLE);
    }

    @Override
    public void onNothingSelected() {

    }

    private void cargarDatos() {
        progressBar.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.GONE);
        // Throws if no session is stored, since the user and company ids are needed for the
        // request.
        Usuario usuario = Objects.requireNonNull(AppUtil.obtenerSession(getContext()));
        ExecuteApi.callRequest(App.getInstance().getTareaApi().progresoEstado(usuario.usuarioId, usuario.companiaId), objects -> {
            progressBar.setVisibility(View.GONE);
            pieChart.setVisibility(View.VISIBLE);
            // The user may have left the screen before the answer came.
            if (getActivity() == null) return;
            SparseIntArray mapEstado = new SparseIntArray();
            // Each map item gives a state and its count; a missing field counts as 0, and a
            // repeated state overwrites the earlier count. Gson reads the numbers as Double.
            for (Map map : objects) {
                // For example a value of 2.0 becomes "2.0" and then 2, while null becomes "0" and
                // so 0.
                int estado = (int) Double.parseDouble(Objects.toString(map.get("estado"), "0"));
                int cantidad = (int) Double.parseDouble(Objects.toString(map.get("cantidad"), "0"));
                mapEstado.put(estado, cantidad);
            }
            mostrarGrafico(mapEstado);
        }, throwable -> {
            progressBar.setVisibility(View.GONE);
            pieChart.setVisibility(View.VISIBLE);
            // Same guard as on success: with no activity the error dialog is not shown.
            if (getActivity() == null) return;
            Bundle bundle = new Bundle();
            bundle.putString(C.ARG_DIALOG_TITLE, getString(R.string.title_dialog_error));
            bundle.putString(C.ARG_DIALOG_MESSAGE, getString(R.string.error_general));
            DialogFragment fragment = new MessageDialog();
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), "MessageDialog");
        });
    }

    /**
     * Shows each percentage rounded to a whole number followed by a percent sign, for example
     * 66.67 as "67%"; values of zero or less show nothing, and Locale.US keeps the digits ASCII.
     */
    private static class MyValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return value > 0 ? String.format(Locale.US, "%.0f%s", value, "%") : "";
        }
    }
}
