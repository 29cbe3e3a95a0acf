/*
 * Daily dashboard screen that shows trip-state bars, task-state bars, two effectiveness
 * percentages and an inside/outside-radius pie chart, filtered by a date range and an optional
 * supervisor. onCreateView binds the views and labels, sets today as the range, fetches the
 * supervisor list, starts the first load and starts a one-second clock thread that onDestroyView
 * interrupts. loadDashboard is the one refresh path used by the menu, the date picker and the
 * supervisor picker: on a worker thread it joins three request futures and shows one error toast
 * if any of them resolved false. Each request reads the shared rangoFecha and supervisorId when it
 * is built, tallies the response into a DTO and posts the view update to the activity's UI thread.
 * The task request chains the radio-control request and passes the task total on to the pie chart.
 */
package com.calnevan.tracingmanager.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.annimon.stream.Stream;
import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.bean.dto.EstadoTareaDTO;
import com.calnevan.tracingmanager.bean.dto.EstadoViajeDTO;
import com.calnevan.tracingmanager.bean.filtro.Supervisor;
import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ExecuteApi;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
import com.calnevan.tracingmanager.util.EtiquetaUtil;
import com.calnevan.tracingmanager.util.RangeDateValidator;
import com.calnevan.tracingmanager.view.activity.DetalleActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.internal.LinkedTreeMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import java8.util.concurrent.CompletableFuture;

/**
 * onCreate enables the options menu, onCreateView wires everything and starts loading, and
 * onDestroyView stops the clock thread. All other state lives in the fields below and is changed
 * from click handlers and request callbacks.
 */
public class DashboardDiarioFragment extends Fragment {

    private TextView tvTime, tvDate;
    private ProgressBar progressBar;
    /**
     * Selected range as a pair of UTC epoch milliseconds, first being the start and second the
     * end. It is set to now/now at start and replaced by the date picker's selection. Both the
     * label and the request filter are formatted from it in UTC.
     */
    private Pair<Long, Long> rangoFecha;
    private TextView tvFecha;

    private TextView tvFilterSupervisor;
    private CardView cardSupervisor;

    private LinearLayout llBarProgramado, llBarEnApt, llBarInicioCarga, llBarFinCarga,
            llBarEnRuta, llBarFinalizado;
    private TextView tvProgramadoIn, tvProgramadoOut, tvEnAptIn, tvEnAptOut,
            tvInicioCargaIn, tvInicioCargaOut, tvFinCargaIn, tvFinCargaOut,
            tvEnRutaIn, tvEnRutaOut, tvFinalizadoIn, tvFinalizadoOut;

    private LinearLayout llBarTareaPendiente, llBarTareaEnApt, llBarTareaEnRuta, llBarTareaEnEspera,
            llBarTareaEnCliente, llBarTareaInicioDescarga, llBarTareaTerminadoTotal,
            llBarTareaTerminadoParcial, llBarTareaRechazado, llBarTareaNoRealizado;
    private TextView tvTareaPendienteIn, tvTareaPendienteOut, tvTareaEnAptIn, tvTareaEnAptOut,
            tvTareaEnRutaIn, tvTareaEnRutaOut, tvTareaEnEsperaIn, tvTareaEnEsperaOut,
            tvTareaEnClienteIn, tvTareaEnClienteOut, tvTareaInicioDescargaIn, tvTareaInicioDescargaOut,
            tvTareaTerminadoTotalIn, tvTareaTerminadoTotalOut, tvTareaTerminadoParcialIn,
            tvTareaTerminadoParcialOut, tvTareaRechazadoIn, tvTareaRechazadoOut,
            tvTareaNoRealizadoIn, tvTareaNoRealizadoOut;

    private PieChart pieChartTareaRadioControl;
    /**
     * Clock thread started in onCreateView and interrupted in onDestroyView, so each new view
     * creates its own thread.
     */
    private Thread ticker;

    TextView tvEfectividadAvanceValue, tvEfectividadTotalValue;

    /**
     * Index into listSupervisores of the row checked in the picker. Index 0 is the "none" entry
     * that cargarSupervisores puts first.
     */
    private int selectedSupervisorPos = 0;
    /**
     * Supervisor filter sent with every dashboard request and with the detail intent. It is 0
     * until a supervisor is picked, and 0 again after the "none" row is picked, because that row
     * is created with id 0.
     */
    private Long supervisorId = 0L;

    /**
     * Counts for the pie chart, inside first and outside second, so they line up with the two
     * colours set in showPieChart. The list is replaced on every radio-control response.
     */
    List<Integer> lstCardDataRadioControl = new ArrayList<>();
    /**
     * Filled only by the response in cargarSupervisores, and read by index in
     * showSupervisorPicker.
     */
    private final List<Supervisor> listSupervisores = new ArrayList<>();

    /**
     * Both formatters are used only inside tick's runOnUiThread block, so only the main thread
     * touches them.
     */
    SimpleDateFormat formatTime = new SimpleDateFormat(C.timeFooterFormat, Locale.getDefault());
    SimpleDateFormat formatDate = new SimpleDateFormat(C.dateFooterFormat, Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the refresh
        // action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_diario, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        tvTime = view.findViewById(R.id.tvTime);
        tvDate = view.findViewById(R.id.tvDate);

        tvFecha = view.findViewById(R.id.tv_fecha);
        // Opens the range picker. Confirming a range there also reloads the dashboard.
        tvFecha.setOnClickListener(v -> showFiltroFecha());

        cardSupervisor = view.findViewById(R.id.cardSupervisor);
        tvFilterSupervisor = view.findViewById(R.id.tvFilterSupervisor);
        tvFilterSupervisor.setText(R.string.filtro_supervisor);
        // The picker lists whatever listSupervisores holds, and that list stays empty until the
        // response in cargarSupervisores arrives.
        tvFilterSupervisor.setOnClickListener(v -> showSupervisorPicker());

        TextView tvDashboardViajesTitle = view.findViewById(R.id.tvDashboardViajesTitle);
        TextView tvProgramadoTitle = view.findViewById(R.id.tvProgramadoTitle);
        llBarProgramado = view.findViewById(R.id.llBarProgramado);
        tvProgramadoIn = view.findViewById(R.id.tvProgramadoIn);
        tvProgramadoOut = view.findViewById(R.id.tvProgramadoOut);
        TextView tvEnAptTitle = view.findViewById(R.id.tvEnAptTitle);
        llBarEnApt = view.findViewById(R.id.llBarEnApt);
        tvEnAptIn = view.findViewById(R.id.tvEnAptIn);
        tvEnAptOut = view.findViewById(R.id.tvEnAptOut);

        TextView tvInicioCargaTitle = view.findViewById(R.id.tvInicioCargaTitle);
        llBarInicioCarga = view.findViewById(R.id.llBarInicioCarga);
        tvInicioCargaIn = view.findViewById(R.id.tvInicioCargaIn);
        tvInicioCargaOut = view.findViewById(R.id.tvInicioCargaOut);
        TextView tvFinCargaTittle = view.findViewById(R.id.tvFinCargaTittle);
        llBarFinCarga = view.findViewById(R.id.llBarFinCarga);
        tvFinCargaIn = view.findViewById(R.id.tvFinCargaIn);
        tvFinCargaOut = view.findViewById(R.id.tvFinCargaOut);

        TextView tvEnRutaTitle = view.findViewById(R.id.tvEnRutaTitle);
        llBarEnRuta = view.findViewById(R.id.llBarEnRuta);
        tvEnRutaIn = view.findViewById(R.id.tvEnRutaIn);
        tvEnRutaOut = view.findViewById(R.id.tvEnRutaOut);

        TextView tvFinalizadoTitle = view.findViewById(R.id.tvFinalizadoTitle);
        llBarFinalizado = view.findViewById(R.id.llBarFinalizado);
        tvFinalizadoIn = view.findViewById(R.id.tvFinalizadoIn);
        tvFinalizadoOut = view.findViewById(R.id.tvFinalizadoOut);

        TextView tvDashboardTareasTitle = view.findViewById(R.id.tvDashboardTareasTitle);
        LinearLayout llBtnTareaPendiente = view.findViewById(R.id.llBtnTareaPendiente);
        // Each task-state row opens DetalleActivity with its own state code. The trip-state bars
        // above get no click handler.
        llBtnTareaPendiente.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_PENDIENTE));
        TextView tvTareaPendienteTitle = view.findViewById(R.id.tvTareaPendienteTitle);
        llBarTareaPendiente = view.findViewById(R.id.llBarTareaPendiente);
        tvTareaPendienteIn = view.findViewById(R.id.tvTareaPendienteIn);
        tvTareaPendienteOut = view.findViewById(R.id.tvTareaPendienteOut);

        LinearLayout llBtnTareaEnApt = view.findViewById(R.id.llBtnTareaEnApt);
        llBtnTareaEnApt.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_APT));
        TextView tvTareaEnAptTitle = view.findViewById(R.id.tvTareaEnAptTitle);
        llBarTareaEnApt = view.findViewById(R.id.llBarTareaEnApt);
        tvTareaEnAptIn = view.findViewById(R.id.tvTareaEnAptIn);
        tvTareaEnAptOut = view.findViewById(R.id.tvTareaEnAptOut);

        LinearLayout llBtnTareaEnRuta = view.findViewById(R.id.llBtnTareaEnRuta);
        llBtnTareaEnRuta.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_EN_RUTA));
        TextView tvTareaEnRutaTitle = view.findViewById(R.id.tvTareaEnRutaTitle);
        llBarTareaEnRuta = view.findViewById(R.id.llBarTareaEnRuta);
        tvTareaEnRutaIn = view.findViewById(R.id.tvTareaEnRutaIn);
        tvTareaEnRutaOut = view.findViewById(R.id.tvTareaEnRutaOut);

        LinearLayout llBtnTareaEnEspera = view.findViewById(R.id.llBtnTareaEnEspera);
        llBtnTareaEnEspera.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_EN_ESPERA));
        TextView tvTareaEnEsperaTitle = view.findViewById(R.id.tvTareaEnEsperaTitle);
        llBarTareaEnEspera = view.findViewById(R.id.llBarTareaEnEspera);
        tvTareaEnEsperaIn = view.findViewById(R.id.tvTareaEnEsperaIn);
        tvTareaEnEsperaOut = view.findViewById(R.id.tvTareaEnEsperaOut);

        LinearLayout llBtnTareaEnCliente = view.findViewById(R.id.llBtnTareaEnCliente);
        llBtnTareaEnCliente.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_EN_CLIENTE));
        TextView tvTareaEnClienteTitle = view.findViewById(R.id.tvTareaEnClienteTitle);
        llBarTareaEnCliente = view.findViewById(R.id.llBarTareaEnCliente);
        tvTareaEnClienteIn = view.findViewById(R.id.tvTareaEnClienteIn);
        tvTareaEnClienteOut = view.findViewById(R.id.tvTareaEnClienteOut);

        LinearLayout llBtnTareaInicioDescarga = view.findViewById(R.id.llBtnTareaInicioDescarga);
        // The start-of-unload row sends the ESTADO_TAREA_REALIZANDO_TAREA code, which matches the
        // getRealizandoTarea count drawn in its bar.
        llBtnTareaInicioDescarga.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_REALIZANDO_TAREA));
        TextView tvTareaInicioDescargaTitle = view.findViewById(R.id.tvTareaInicioDescargaTitle);
        llBarTareaInicioDescarga = view.findViewById(R.id.llBarTareaInicioDescarga);
        tvTareaInicioDescargaIn = view.findViewById(R.id.tvTareaInicioDescargaIn);
        tvTareaInicioDescargaOut = view.findViewById(R.id.tvTareaInicioDescargaOut);

        LinearLayout llBtnTareaTerminadoTotal = view.findViewById(R.id.llBtnTareaTerminadoTotal);
        llBtnTareaTerminadoTotal.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_TERMINADO_TOTAL));
        TextView tvTareaTerminadoTotalTitle = view.findViewById(R.id.tvTareaTerminadoTotalTitle);
        llBarTareaTerminadoTotal = view.findViewById(R.id.llBarTareaTerminadoTotal);
        tvTareaTerminadoTotalIn = view.findViewById(R.id.tvTareaTerminadoTotalIn);
        tvTareaTerminadoTotalOut = view.findViewById(R.id.tvTareaTerminadoTotalOut);

        LinearLayout llBtnTareaTerminadoParcial = view.findViewById(R.id.llBtnTareaTerminadoParcial);
        llBtnTareaTerminadoParcial.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_TERMINADO_PARCIAL));
        TextView tvTareaTerminadoParcialTitle = view.findViewById(R.id.tvTareaTerminadoParcialTitle);
        llBarTareaTerminadoParcial = view.findViewById(R.id.llBarTareaTerminadoParcial);
        tvTareaTerminadoParcialIn = view.findViewById(R.id.tvTareaTerminadoParcialIn);
        tvTareaTerminadoParcialOut = view.findViewById(R.id.tvTareaTerminadoParcialOut);

        LinearLayout llBtnTareaRechazado = view.findViewById(R.id.llBtnTareaRechazado);
        llBtnTareaRechazado.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_RECHAZADO));
        TextView tvTareaRechazadoTitle = view.findViewById(R.id.tvTareaRechazadoTitle);
        llBarTareaRechazado = view.findViewById(R.id.llBarTareaRechazado);
        tvTareaRechazadoIn = view.findViewById(R.id.tvTareaRechazadoIn);
        tvTareaRechazadoOut = view.findViewById(R.id.tvTareaRechazadoOut);

        LinearLayout llBtnTareaNoRealizado = view.findViewById(R.id.llBtnTareaNoRealizado);
        llBtnTareaNoRealizado.setOnClickListener(v -> showDetail(C.ESTADO_TAREA_NO_REALIZADO));
        TextView tvTareaNoRealizadoTitle = view.findViewById(R.id.tvTareaNoRealizadoTitle);
        llBarTareaNoRealizado = view.findViewById(R.id.llBarTareaNoRealizado);
        tvTareaNoRealizadoIn = view.findViewById(R.id.tvTareaNoRealizadoIn);
        tvTareaNoRealizadoOut = view.findViewById(R.id.tvTareaNoRealizadoOut);

        tvEfectividadAvanceValue = view.findViewById(R.id.tvEfectividadAvanceValue);
        tvEfectividadTotalValue = view.findViewById(R.id.tvEfectividadTotalValue);

        // Etiquetas
        EtiquetaUtil etiquetaUtil = AppUtil.obtenerEtiquetas(getContext());
        tvDashboardViajesTitle.setText(etiquetaUtil.getEstados_de_viajes());
        tvProgramadoTitle.setText(etiquetaUtil.getEstado_viaje_programado());
        tvEnAptTitle.setText(etiquetaUtil.getEstado_viaje_en_apt());
        tvInicioCargaTitle.setText(etiquetaUtil.getEstado_viaje_inicio_carga());
        tvFinCargaTittle.setText(etiquetaUtil.getEstado_viaje_fin_carga());
        tvEnRutaTitle.setText(etiquetaUtil.getEstado_viaje_en_ruta());
        tvFinalizadoTitle.setText(etiquetaUtil.getEstado_viaje_finalizado());
        tvDashboardTareasTitle.setText(etiquetaUtil.getEstados_de_tareas());
        tvTareaPendienteTitle.setText(etiquetaUtil.getEstado_tarea_pendiente());
        tvTareaEnAptTitle.setText(etiquetaUtil.getEstado_tarea_en_apt());
        tvTareaEnRutaTitle.setText(etiquetaUtil.getEstado_tarea_en_ruta());
        tvTareaEnEsperaTitle.setText(etiquetaUtil.getEstado_tarea_en_espera());
        tvTareaEnClienteTitle.setText(etiquetaUtil.getEstado_tarea_en_cliente());
        tvTareaInicioDescargaTitle.setText(etiquetaUtil.getEstado_tarea_inicio_descarga());
        tvTareaTerminadoTotalTitle.setText(etiquetaUtil.getEstado_tarea_terminado_total());
        tvTareaTerminadoParcialTitle.setText(etiquetaUtil.getEstado_tarea_terminado_parcial());
        tvTareaRechazadoTitle.setText(etiquetaUtil.getEstado_tarea_rechazado());
        tvTareaNoRealizadoTitle.setText(etiquetaUtil.getEstado_tarea_no_realizado());

        pieChartTareaRadioControl = view.findViewById(R.id.pc_tarea_radio_control);

        // The range must exist before loadDashboard runs, because every request formats rangoFecha
        // and a null pair would throw. cargarSupervisores and loadDashboard then run their
        // requests independently of each other.
        inicializarPeriodo();
        cargarSupervisores();
        loadDashboard();

        // Shows or hides the supervisor card according to the session's profile ids.
        mostrarFiltroSupervisor();

        //make the thread start ticking
        RunnableTicker runnable = new RunnableTicker();
        ticker = new Thread(runnable);
        ticker.start();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interrupting ends the RunnableTicker loop, either at the loop check or through the
        // interrupted sleep.
        ticker.interrupt();
    }

    /**
     * Shows the spinner, then does all the waiting on a worker thread so the main thread is not
     * blocked. The spinner is hidden, and the toast shown, back on the UI thread only if the
     * fragment still has an activity.
     */
    private void loadDashboard() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            // The three requests are created and joined in order: trips, trip indicators, tasks.
            // Each future completes true on a response and false on an error callback, so count is
            // the number of failed loads. For example, one network error gives a count of 1 and
            // one toast. The task future completes only after its chained radio-control request.
            long count = Stream.of(cargarEstadoViaje(), cargarIndicadoresViaje(), cargarEstadoTarea())
                    .map(CompletableFuture::join)
                    .filter(x -> !x)
                    .count();
            // Read once, as this is not the main thread; null when the user has left the screen.
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                progressBar.setVisibility(View.INVISIBLE);
                if (count > 0) {
                    Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Opens the detail screen with the extras ESTADO (the clicked task state) and SUPERVISOR_ID
     * (the current filter, 0 for none).
     */
    private void showDetail(int estado) {
        startActivity(new Intent(getContext(), DetalleActivity.class)
                .putExtra("ESTADO", estado)
                .putExtra("SUPERVISOR_ID", supervisorId));
    }

    /**
     * Start and end are both the current instant, so the first load asks for a one-day range.
     */
    private void inicializarPeriodo() {
        long current = System.currentTimeMillis();
        rangoFecha = new Pair<>(current, current);
        mostrarFiltroFecha();
    }

    /**
     * Formats in UTC because MaterialDatePicker returns range values as UTC-midnight milliseconds.
     * Formatting them in a zone west of UTC would show the previous day.
     */
    private void mostrarFiltroFecha() {
        SimpleDateFormat fmt = new SimpleDateFormat(C.dateFormat, Locale.getDefault());
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        String txt = String.format("%s - %s",
                fmt.format(new Date(rangoFecha.first)),
                fmt.format(new Date(rangoFecha.second)));
        tvFecha.setText(txt);
    }

    /**
     * Builds the date filter sent to every dashboard endpoint: start and end joined by "|", both
     * formatted in C.filterDateValueFormat and UTC. rangoFecha is read at call time, so each load
     * uses the range current when it starts.
     */
    private String obtenerFiltroFecha() {
        SimpleDateFormat fmt2 = new SimpleDateFormat(C.filterDateValueFormat, Locale.getDefault());
        fmt2.setTimeZone(TimeZone.getTimeZone("UTC"));
        return String.format("%s|%s",
                fmt2.format(new Date(rangoFecha.first)),
                fmt2.format(new Date(rangoFecha.second)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu that holds action_refresh.
        inflater.inflate(R.menu.menu_tablero, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            loadDashboard();
            return true;
        }
        listSupervisores.clear();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws one horizontal bar. The bar view gets layout weight valorPorcentaje and the outside
     * label gets weight 100 - valorPorcentaje, and both widths are 0 so the parent LinearLayout
     * splits space by weight alone. Both labels receive the same text, and only one of them is
     * visible. For example, 40 gives a 40:60 split with the label inside the bar, while 10 gives
     * 10:90 with the label outside.
     */
    void setParams(LinearLayout barra, String barraTexto,
                   TextView tvIn, TextView tvOut, float valorPorcentaje) {
        tvIn.setText(barraTexto);
        tvOut.setText(barraTexto);
        // Values under 25, such as 24.9, show the outside label. Exactly 25 already shows the
        // inside one.
        if (valorPorcentaje < 25) {
            tvIn.setVisibility(View.GONE);
            tvOut.setVisibility(View.VISIBLE);
        } else {
            tvIn.setVisibility(View.VISIBLE);
            tvOut.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams parametroIn = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, valorPorcentaje);
        // A width of 0 lets the weight alone size the view. With WRAP_CONTENT, the content width
        // would be added to the weighted share.
        parametroIn.width = 0;
        barra.setLayoutParams(parametroIn);

        LinearLayout.LayoutParams parametroOut = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 100 - valorPorcentaje);
        parametroOut.width = 0;
        tvOut.setLayoutParams(parametroOut);
    }

    /**
     * Fetches the supervisors of the session's company. The response rebuilds the list with a
     * "none" entry of id 0 at index 0, so picker position 0 clears the filter, and a null response
     * leaves only that entry. The response is dropped when the fragment has no activity, since
     * getString needs the fragment attached.
     */
    void cargarSupervisores() {
        Usuario session = Objects.requireNonNull(AppUtil.obtenerSession(getContext()));
        ExecuteApi.callRequest(
                App.getInstance().getFiltroApi().obtenerSupervisores(session.companiaId),
                rpta -> {
                    if (getActivity() == null) return;
                    listSupervisores.clear();
                    listSupervisores.add(new Supervisor(0L, getString(R.string.filtro_supervisor_ninguno)));
                    if (rpta != null) listSupervisores.addAll(rpta);
                }, null);
    }

    /**
     * Called once a second from the clock thread. The text update is posted to the main thread,
     * because Android views may only be changed there. Exceptions inside the update are swallowed,
     * so one failed tick does not propagate.
     */
    public void tick() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    Calendar calendar = Calendar.getInstance();
                    tvTime.setText(formatTime.format(calendar.getTime()).toLowerCase());
                    tvDate.setText(formatDate.format(calendar.getTime()));
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * Runs until the thread is interrupted. Thread.sleep clears the interrupt flag when it throws,
     * so the catch sets the flag again. Without that, the while check would read false and the
     * clock would keep running after onDestroyView.
     */
    class RunnableTicker implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    tick();
                    Thread.sleep(1_000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Draws the two radio-control slices. Each slice's value is its count, and its label is the
     * share of total written as "(xx.xx%)". For example, 3 of a total of 12 gives "(25.00%)", and
     * a total of 0 gives "(0.00%)" instead of dividing by zero. Shares use the task total passed
     * in, so they need not add up to 100. An empty list sets null data, and the chart then shows
     * its no-data text.
     */
    private void showPieChart(List<Integer> lstData, PieChart pc, int total) {
        pc.setNoDataText("SIN DATOS");
        pc.setHoleColor(getResources().getColor(R.color.activity_background));
        final PieData data;
        if (!lstData.isEmpty()) {
            List<PieEntry> pieEntries = new ArrayList<>();
            for (Integer cantidad : lstData) {
                // Float math keeps the fraction: 5 * 100f / 8 = 62.5, where integer division would
                // give 62.
                double percentage = total == 0 ? 0 : (cantidad * 100f) / total;
                pieEntries.add(new PieEntry(cantidad,
                        String.format(Locale.US, "(%.2f%%)", percentage)));
            }
            PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
            // Colours are applied by entry order, so the first count (inside) takes the inside
            // colour and the second count takes the outside colour.
            pieDataSet.setColors(getResources().getColor(R.color.dentro_radio_control),
                    getResources().getColor(R.color.fuera_radio_control));
            data = new PieData(pieDataSet);
            data.setDataSet(pieDataSet);
            data.setValueTextSize(14f);
            data.setValueTypeface(Typeface.DEFAULT_BOLD);
            data.setValueTextColor(Color.WHITE);
            // Shown values go through the formatter below, which leaves zero slices without a
            // number.
            data.setValueFormatter(formatter);
        } else {
            data = null;
        }
        Description description = new Description();
        description.setText("");
        pc.setData(data);
        pc.getLegend().setEnabled(false);
        pc.setDescription(description);
        pc.setTouchEnabled(false);
        // Touch is turned off, so the chart only displays data.
        pc.animateXY(500, 500);
    }

    /**
     * Writes a slice's count as a whole number, so 7.0 becomes "7". It returns an empty string for
     * 0, so an empty slice shows no value.
     */
    private final ValueFormatter formatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return value > 0 ? String.format(Locale.US, "%.0f", value) : "";
        }
    };

    /**
     * Builds a single-choice dialog from the supervisor names in list order, with the previous
     * choice checked. Choosing a row stores its index and shows its name, or the generic filter
     * text for row 0. It then sets supervisorId from the same row, closes the dialog and reloads
     * the dashboard with the new filter.
     */
    void showSupervisorPicker() {
        List<String> listNombreSupervisores = new ArrayList<>();
        for (Supervisor item : listSupervisores) {
            listNombreSupervisores.add(item.getUsuario().nombre);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(listNombreSupervisores.toArray(new String[0]),
                        selectedSupervisorPos, (dialogInterface, i) -> {
                            selectedSupervisorPos = i;
                            if (i == 0) {
                                tvFilterSupervisor.setText(R.string.filtro_supervisor);
                            } else {
                                tvFilterSupervisor.setText(listSupervisores.get(i).getUsuario().nombre);
                            }
                            supervisorId = listSupervisores.get(selectedSupervisorPos).getSupervisorId();
                            dialogInterface.dismiss();
                            loadDashboard();
                        });
        alertDialog.create().show();
    }

    /**
     * Opens a range picker seeded with the current range. RangeDateValidator is built with 7 and
     * is handed the picker afterwards, because the picker can only be built after the constraints
     * holding the validator. Confirming stores the new range, refreshes the label and reloads;
     * cancelling changes nothing.
     */
    private void showFiltroFecha() {
        MaterialDatePicker.Builder<Pair<Long, Long>> materialDateBuilder = MaterialDatePicker.Builder.dateRangePicker();
        materialDateBuilder.setTitleText("Ingresar máximo 7 días");
        materialDateBuilder.setSelection(rangoFecha);
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        RangeDateValidator rangeDateValidator = new RangeDateValidator(7);
        constraintsBuilder.setValidator(rangeDateValidator);
        materialDateBuilder.setCalendarConstraints(constraintsBuilder.build());

        MaterialDatePicker<Pair<Long, Long>> materialDatePicker = materialDateBuilder.build();
        rangeDateValidator.setDatePicker(materialDatePicker);

        materialDatePicker.show(getChildFragmentManager(), "MATERIAL_DATE_PICKER");
        materialDatePicker.addOnPositiveButtonClickListener(rango -> {
            rangoFecha = rango;
            mostrarFiltroFecha();
            loadDashboard();
        });
    }

    /**
     * Walks the session's profile ids. The first id in the allowed set makes the card visible and
     * ends the method, and each id before it hides the card. If no id matches, the card ends up
     * hidden. A null or empty list leaves the card's visibility as the layout set it.
     */
    void mostrarFiltroSupervisor() {
        Usuario session = Objects.requireNonNull(AppUtil.obtenerSession(getContext()));
        List<Long> listPerfil = session.listPerfil;
        if (listPerfil != null) {
            for (long perfilId : listPerfil) {
                // Only these profiles can filter by supervisor
                if (perfilId == 1L
                        || perfilId == 11L
                        || perfilId == 99L) {
                    cardSupervisor.setVisibility(View.VISIBLE);
                    return;
                } else {
                    cardSupervisor.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requests trip states for the company, user, range and supervisor, tallies each row's state
     * code into an EstadoViajeDTO, and draws the six trip bars. The future completes true on any
     * response, including null, in which case the bars are drawn from a DTO with nothing counted.
     * It completes false on an error.
     */
    private CompletableFuture<Boolean> cargarEstadoViaje() {
        final CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
        Usuario session = Objects.requireNonNull(AppUtil.obtenerSession(getContext()));
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerEstadoViaje(
                        session.companiaId, session.usuarioId, 1, obtenerFiltroFecha(),
                        supervisorId, null, null, null, null,
                        null, null),
                rpta -> {
                    EstadoViajeDTO estadoViajeDTO = new EstadoViajeDTO();
                    if (rpta != null) {
                        for (Map<String, Object> map : rpta) {
                            //noinspection rawtypes
                            LinkedTreeMap estadoViaje = (LinkedTreeMap) map.get("estadoViaje");
                            // Gson reads JSON numbers into Object maps as Double, so the text is
                            // parsed and then truncated: 3.0 becomes "3.0" and then 3. A missing
                            // state becomes "0".
                            int estado = (int) Double.parseDouble(Objects.toString(estadoViaje.get("estado"), "0"));
                            estadoViajeDTO.contar(estado);
                        }
                    }
                    completableFuture.complete(true);
                    // Each bar's text is the count, "-", the DTO's percentage and "%". The same
                    // percentage drives the bar weight in setParams.
                    if (getActivity() != null) getActivity().runOnUiThread(()-> {
                        setParams(llBarProgramado, estadoViajeDTO.getProgramado() + "-" + estadoViajeDTO.getProgramadoPercentage() + "%",
                                tvProgramadoIn, tvProgramadoOut, estadoViajeDTO.getProgramadoPercentage());
                        setParams(llBarEnApt, estadoViajeDTO.getApt() + "-" + estadoViajeDTO.getAptPercentage() + "%",
                                tvEnAptIn, tvEnAptOut, estadoViajeDTO.getAptPercentage());
                        setParams(llBarInicioCarga, estadoViajeDTO.getInicioCarga() + "-" + estadoViajeDTO.getInicioCargaPercentage() + "%",
                                tvInicioCargaIn, tvInicioCargaOut, estadoViajeDTO.getInicioCargaPercentage());
                        setParams(llBarFinCarga, estadoViajeDTO.getFinCarga() + "-" + estadoViajeDTO.getFinCargaPercentage() + "%",
                                tvFinCargaIn, tvFinCargaOut, estadoViajeDTO.getFinCargaPercentage());
                        setParams(llBarEnRuta, estadoViajeDTO.getEnRuta() + "-" + estadoViajeDTO.getEnRutaPercentage() + "%",
                                tvEnRutaIn, tvEnRutaOut, estadoViajeDTO.getEnRutaPercentage());
                        setParams(llBarFinalizado, estadoViajeDTO.getFinalizado() + "-" + estadoViajeDTO.getFinalizadoPercentage() + "%",
                                tvFinalizadoIn, tvFinalizadoOut, estadoViajeDTO.getFinalizadoPercentage());
                    });
                },
                ex -> completableFuture.complete(false)
        );
        return completableFuture;
    }

    /**
     * Uses the same request and tally as the trip method, but for task states, and labels the ten
     * task bars through the DTO's formattedValue and asPercentage. Its future does not complete on
     * the response itself: it waits for cargarInidicadoresTareas, which is fed the DTO's task
     * total. A failed radio-control request therefore also counts as a failure in loadDashboard.
     */
    private CompletableFuture<Boolean> cargarEstadoTarea() {
        final CompletableFuture<Boolean> result = new CompletableFuture<>();
        Usuario session = Objects.requireNonNull(AppUtil.obtenerSession(getContext()));
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerEstadoTarea(
                        session.companiaId, session.usuarioId, 1, obtenerFiltroFecha(),
                        supervisorId, null, null, null, null,
                        null, null),
                rpta -> {
                    EstadoTareaDTO estadoTareaDTO = new EstadoTareaDTO();
                    if (rpta != null) {
                        for (Map<String, Object> map : rpta) {
                            //noinspection rawtypes
                            LinkedTreeMap estadoTarea = (LinkedTreeMap) map.get("estadoTarea");
                            int estado = (int) Double.parseDouble(Objects.toString(estadoTarea.get("estado"), "0"));
                            estadoTareaDTO.contar(estado);
                        }
                    }
                    if (getActivity() != null) getActivity().runOnUiThread(()->{
                        setParams(llBarTareaPendiente, estadoTareaDTO.formattedValue(estadoTareaDTO.getPendiente()),
                                tvTareaPendienteIn, tvTareaPendienteOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getPendiente()));
                        setParams(llBarTareaEnApt, estadoTareaDTO.formattedValue(estadoTareaDTO.getApt()),
                                tvTareaEnAptIn, tvTareaEnAptOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getApt()));
                        setParams(llBarTareaEnRuta, estadoTareaDTO.formattedValue(estadoTareaDTO.getRuta()),
                                tvTareaEnRutaIn, tvTareaEnRutaOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getRuta()));
                        setParams(llBarTareaEnEspera, estadoTareaDTO.formattedValue(estadoTareaDTO.getEspera()),
                                tvTareaEnEsperaIn, tvTareaEnEsperaOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getEspera()));
                        setParams(llBarTareaEnCliente, estadoTareaDTO.formattedValue(estadoTareaDTO.getCliente()),
                                tvTareaEnClienteIn, tvTareaEnClienteOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getCliente()));
                        setParams(llBarTareaInicioDescarga, estadoTareaDTO.formattedValue(estadoTareaDTO.getRealizandoTarea()),
                                tvTareaInicioDescargaIn, tvTareaInicioDescargaOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getRealizandoTarea()));
                        setParams(llBarTareaTerminadoTotal, estadoTareaDTO.formattedValue(estadoTareaDTO.getTerminadoTotal()),
                                tvTareaTerminadoTotalIn, tvTareaTerminadoTotalOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getTerminadoTotal()));
                        setParams(llBarTareaTerminadoParcial, estadoTareaDTO.formattedValue(estadoTareaDTO.getTerminadoParcial()),
                                tvTareaTerminadoParcialIn, tvTareaTerminadoParcialOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getTerminadoParcial()));
                        setParams(llBarTareaRechazado, estadoTareaDTO.formattedValue(estadoTareaDTO.getRechazado()),
                                tvTareaRechazadoIn, tvTareaRechazadoOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getRechazado()));
                        setParams(llBarTareaNoRealizado, estadoTareaDTO.formattedValue(estadoTareaDTO.getNoRealizado()),
                                tvTareaNoRealizadoIn, tvTareaNoRealizadoOut, estadoTareaDTO.asPercentage(estadoTareaDTO.getNoRealizado()));
                    });

                    // The join runs on its own thread, so the response callback returns without
                    // waiting for the second request.
                    new Thread(()-> {
                        Boolean success = cargarInidicadoresTareas(estadoTareaDTO.getTotalTareas()).join();
                        result.complete(success);
                    }).start();
                },
                ex -> result.complete(false)
        );
        return result;
    }

    /**
     * Fetches the two effectiveness figures and writes them as whole percentages. For example,
     * 87.6 from the server shows "87 %" because the cast truncates. A null response shows "0 %"
     * for both. The future completes on the main thread after the text is set, or immediately when
     * there is no activity.
     */
    private CompletableFuture<Boolean> cargarIndicadoresViaje() {
        final CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
        Usuario session = Objects.requireNonNull(AppUtil.obtenerSession(getContext()));
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().cargarControlViaje(
                        session.companiaId, session.usuarioId, 1, obtenerFiltroFecha(),
                        supervisorId,
                        null, null, null, null,
                        null, null, null, null),
                // With the screen left, nothing is shown but loadDashboard still waits on this.
                rpta -> {
                    if (getActivity() == null) completableFuture.complete(true);
                    else getActivity().runOnUiThread(() -> {
                        int efectividadAvance = 0;
                        int efectividadTotal = 0;
                        if (rpta != null) {
                            efectividadAvance = (int) Double.parseDouble(Objects.toString(rpta.get("efectividadAvance"), "0"));
                            efectividadTotal = (int) Double.parseDouble(Objects.toString(rpta.get("efectividadTotal"), "0"));
                        }
                        // Locale.US fixes the digit format, and "%%" prints a literal percent
                        // sign.
                        tvEfectividadAvanceValue.setText(String.format(Locale.US, "%d %%", efectividadAvance));
                        tvEfectividadTotalValue.setText(String.format(Locale.US, "%d %%", efectividadTotal));
                        completableFuture.complete(true);
                    });
                },
                ex -> completableFuture.complete(false)
        );
        return completableFuture;
    }

    /**
     * Requests the inside/outside-radius counts and feeds them to showPieChart. Rows are matched
     * on their codigo against C.TAREA_DENTRO_RADIO_CONTROL and C.TAREA_FUERA_RADIO_CONTROL; other
     * codes and rows without a codigo are skipped, and a repeated code keeps the last cantidad. A
     * null response leaves the list empty, so the chart shows no data. A response lacking one of
     * the codes shows that slice as 0.
     */
    private CompletableFuture<Boolean> cargarInidicadoresTareas(int totalTareas) {
        final CompletableFuture<Boolean> completableFuture = new CompletableFuture<>();
        Usuario session = Objects.requireNonNull(AppUtil.obtenerSession(getContext()));
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerTareaDentroFueraRadio(
                        session.companiaId, session.usuarioId, 1, obtenerFiltroFecha(),
                        supervisorId,
                        null, null, null, null,
                        null, null),
                rpta -> {
                    // A fresh list is made for each response, so counts from an earlier load never
                    // carry over.
                    lstCardDataRadioControl = new ArrayList<>();
                    if (rpta != null) {
                        int cantidadDentro = 0;
                        int cantidadFuera = 0;
                        for (Map<String, Object> item : rpta) {
                            if (item.get("codigo") != null) {
                                int codigo = (int) Double.parseDouble(Objects.toString(item.get("codigo"), "0"));
                                switch (codigo) {
                                    case C.TAREA_DENTRO_RADIO_CONTROL:
                                        cantidadDentro = (int) Double.parseDouble(Objects.toString(item.get("cantidad"), "0"));
                                        break;
                                    case C.TAREA_FUERA_RADIO_CONTROL:
                                        cantidadFuera = (int) Double.parseDouble(Objects.toString(item.get("cantidad"), "0"));
                                        break;
                                }
                            }
                        }
                        // Inside is added before outside so the counts match the slice colours.
                        lstCardDataRadioControl.add(cantidadDentro);
                        lstCardDataRadioControl.add(cantidadFuera);
                    }
                    completableFuture.complete(true);
                    if (getActivity() != null) getActivity().runOnUiThread(() ->
                            showPieChart(lstCardDataRadioControl, pieChartTareaRadioControl, totalTareas));
                },
                ex -> completableFuture.complete(false)
        );
        return completableFuture;
    }
}
