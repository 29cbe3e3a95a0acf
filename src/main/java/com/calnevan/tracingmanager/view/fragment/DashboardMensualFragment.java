/*
 * Shows a monthly dashboard of trip, task and percentage indicators for the session's company and
 * user, narrowed by a chosen month, an optional supervisor and several multi-select filter lists.
 * onCreateView binds the views, builds the month and task-type lists, starts the filter loads and
 * the first dashboard load, and starts a one-second clock thread that onDestroyView interrupts.
 * Each picker changes selection state kept in fields or on list items, then updateFiltros relabels
 * the filter views and cargarDashboard reloads. cargarDashboard turns checked items into
 * comma-joined strings, joins nine request-backed futures on a worker thread, then hides the
 * progress bar and shows a toast if any future reported failure. View updates from request
 * callbacks are posted with runOnUiThread, and only while getActivity() is not null.
 */
package com.calnevan.tracingmanager.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.bean.SimpleItem;
import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.bean.dto.ViajeDTO;
import com.calnevan.tracingmanager.bean.filtro.Canal;
import com.calnevan.tracingmanager.bean.filtro.Categoria;
import com.calnevan.tracingmanager.bean.filtro.ClienteTransporte;
import com.calnevan.tracingmanager.bean.filtro.SubCanal;
import com.calnevan.tracingmanager.bean.filtro.Supervisor;
import com.calnevan.tracingmanager.bean.filtro.ZonaTransporte;
import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ExecuteApi;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
import com.calnevan.tracingmanager.util.EtiquetaUtil;
import com.calnevan.tracingmanager.util.IdiomaUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.concurrent.CompletableFuture;

/**
 * Filter state lives in fields that cargarDashboard's worker thread reads when it builds each
 * request, so the pickers only change these fields or item flags and then start a new load.
 */
public class DashboardMensualFragment extends Fragment {
    /**
     * Used only inside tick's runOnUiThread block, so this SimpleDateFormat is touched on the main
     * thread alone, as is formatDate below.
     */
    SimpleDateFormat formatTime = new SimpleDateFormat(C.timeFooterFormat, Locale.getDefault());
    SimpleDateFormat formatDate = new SimpleDateFormat(C.dateFooterFormat, Locale.getDefault());
    TextView tvTime, tvDate,tvNumeroDeIncidentesTitle,tvNumeroDeViajesTitle,tvNumeroDeTareasTitle;
    TextView tvNumeroDeIncidentesValue, tvNumeroDeViajesValue, tvNumeroDeTareasValue;
    TextView tvFilterDate;
    /**
     * Twelve months, newest first: index 0 is the current month. Each item's title is shown in
     * tvFilterDate and its value becomes periodo.
     */
    ArrayList<SimpleItem> listDates = new ArrayList<>();
    /**
     * Index into listDates; 0 is the current month, and clearing filters returns to it.
     */
    int selectedDatePos = 0;
    /**
     * The selected month's value string, passed to every dashboard request; it is empty only until
     * initDates sets it.
     */
    String periodo = "";
    TextView tvClienteTransporte, tvCanal, tvSubCanal, tvZonaTransporte, tvCategoria, tvTipoTarea;
    TextView tvFillRateValue, tvInFullValue, tvOnTimeValue, tvLeadTimeValue, tvEfectividadCobroValue, tvUsoFlotaCapacidadValue, tvUsoFlotaPesoValue, tvEfectividadAvanceValue, tvEfectividadTotalValue;
    private TextView tvFilterSupervisor;
    private ProgressBar progressBar;
    /**
     * Index into listSupervisores, whose entry 0 is the "none" item that cargarSupervisores puts
     * first.
     */
    int selectedSupervisorPos = 0;
    /**
     * Supervisor id sent with every dashboard request; 0L matches the "none" entry and is also the
     * value before supervisors are loaded.
     */
    Long supervisorId = 0L;
    /**
     * This and the other filter lists are replaced as a whole by their load callbacks, so each
     * list's checked flags live on the items of the list currently held.
     */
    private List<ClienteTransporte> listClienteTransporte = new ArrayList<>();
    private List<Canal> listCanal = new ArrayList<>();
    // Filled on a worker thread while others read it, so copies are iterated.
    private final List<SubCanal> listSubCanal = new CopyOnWriteArrayList<>();
    private List<ZonaTransporte> listZonaTransporte = new ArrayList<>();
    private List<Categoria> listCategoria = new ArrayList<>();
    /**
     * Fixed to the two items built by initTipoTarea; for these, checked item values, not ids, are
     * sent as the task-type filter.
     */
    private final List<SimpleItem> listTipoTarea = new ArrayList<>();
    private CardView cardSupervisor;
    /**
     * Replaced on each task-indicator load with the inside count then the outside count, or left
     * empty when the response is null.
     */
    List<Integer> lstCardDataRadioControl = new ArrayList<>();
    private PieChart pieChartTareaRadioControl;
    /**
     * Clock thread running RunnableTicker; one is started per view creation.
     */
    private Thread ticker;
    /**
     * Filled by cargarSupervisores with the "none" entry first, so a picker position is also an
     * index here.
     */
    private final List<Supervisor> listSupervisores = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_dashboard_mensual, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        tvTime = rootView.findViewById(R.id.tvTime);
        tvDate = rootView.findViewById(R.id.tvDate);
        tvNumeroDeIncidentesTitle = rootView.findViewById(R.id.tvNumeroDeIncidentesTitle);
        tvNumeroDeViajesTitle = rootView.findViewById(R.id.tvNumeroDeViajesTitle);
        tvNumeroDeTareasTitle = rootView.findViewById(R.id.tvNumeroDeTareasTitle);
        // Title texts come from the labels that AppUtil.obtenerEtiquetas returns for this context,
        // not from string resources.
        EtiquetaUtil etiquetaUtil = AppUtil.obtenerEtiquetas(getContext());
        tvNumeroDeIncidentesTitle.setText(etiquetaUtil.getNumero_de_incidentes());
        tvNumeroDeViajesTitle.setText(etiquetaUtil.getNumero_de_viajes());
        tvNumeroDeTareasTitle.setText(etiquetaUtil.getNumero_de_tareas());
        tvFilterDate = rootView.findViewById(R.id.tvFilterDate);
        tvClienteTransporte = rootView.findViewById(R.id.tvClienteTransporte);
        tvCanal = rootView.findViewById(R.id.tvCanal);
        tvSubCanal = rootView.findViewById(R.id.tvSubCanal);
        tvZonaTransporte = rootView.findViewById(R.id.tvZonaTransporte);
        tvCategoria = rootView.findViewById(R.id.tvCategoria);
        tvTipoTarea = rootView.findViewById(R.id.tvTipoTarea);
        tvNumeroDeIncidentesValue = rootView.findViewById(R.id.tvNumeroDeIncidentesValue);
        tvNumeroDeViajesValue = rootView.findViewById(R.id.tvNumeroDeViajesValue);
        tvNumeroDeTareasValue = rootView.findViewById(R.id.tvNumeroDeTareasValue);
        tvFillRateValue = rootView.findViewById(R.id.tvFillRateValue);
        tvInFullValue = rootView.findViewById(R.id.tvInFullValue);
        tvOnTimeValue = rootView.findViewById(R.id.tvOnTimeValue);
        tvLeadTimeValue = rootView.findViewById(R.id.tvLeadTimeValue);
        tvEfectividadCobroValue = rootView.findViewById(R.id.tvEfectividadCobroValue);
        tvUsoFlotaCapacidadValue = rootView.findViewById(R.id.tvUsoFlotaCapacidadValue);
        tvUsoFlotaPesoValue = rootView.findViewById(R.id.tvUsoFlotaPesoValue);
        tvEfectividadAvanceValue = rootView.findViewById(R.id.tvEfectividadAvanceValue);
        tvEfectividadTotalValue = rootView.findViewById(R.id.tvEfectividadTotalValue);
        tvFilterSupervisor = rootView.findViewById(R.id.tvFilterSupervisor);
        // The picker is built from whatever listSupervisores holds at click time;
        // cargarSupervisores fills it when its request returns.
        tvFilterSupervisor.setOnClickListener(view -> showSupervisorPicker(listSupervisores));
        cardSupervisor = rootView.findViewById(R.id.cardSupervisor);
        // Order matters: initDates needs tvFilterDate bound and sets periodo, and initTipoTarea
        // fills listTipoTarea, both before cargarDashboard reads them. The filter loads and the
        // first dashboard load run at the same time, so the first load sees no checked items and
        // sends no filter parameters.
        initDates();
        initTipoTarea();
        cargarFiltros();
        cargarDashboard();
        // Reads the session user's profiles to decide whether the supervisor card is shown, so
        // cardSupervisor has to be bound first.
        mostrarFiltroSupervisor();
        tvFilterDate.setOnClickListener(v -> showDatePicker(listDates));
        tvClienteTransporte.setOnClickListener(v -> showClienteTransportePicker());
        tvCanal.setOnClickListener(v -> showCanalPicker());
        tvSubCanal.setOnClickListener(v -> showSubCanalPicker());
        tvZonaTransporte.setOnClickListener(v -> showZonaTransportePicker());
        tvCategoria.setOnClickListener(v -> showCategoriaPicker());
        tvTipoTarea.setOnClickListener(v -> showTipoTareaPicker());
        pieChartTareaRadioControl = rootView.findViewById(R.id.pc_tarea_radio_control_mensual);
        // A new ticker is started for each view; onDestroyView interrupts it so the loop in
        // RunnableTicker ends with the view.
        ticker = new Thread(new RunnableTicker());
        ticker.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The interrupt ends RunnableTicker's loop, either at the loop check or by waking its
        // sleep.
        ticker.interrupt();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies action_refresh and action_clear_filters, handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_dashboard_mensual, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads with the current filters unchanged.
        if (item.getItemId() == R.id.action_refresh) {
            cargarDashboard();
            return true;
        } else if (item.getItemId() == R.id.action_clear_filters) {
            // Clearing sets the month back to the current one and the supervisor to the "none"
            // position with id 0L, then unchecks every item in the fixed-content lists.
            selectedDatePos = 0;
            selectedSupervisorPos = 0;
            supervisorId = 0L;
            tvFilterDate.setText(listDates.get(selectedDatePos).getTitle());
            periodo = listDates.get(selectedDatePos).getValue();
            Stream.of(listClienteTransporte).forEach(it -> it.setChecked(false));
            Stream.of(listCanal).forEach(it -> it.setChecked(false));
            Stream.of(listZonaTransporte).forEach(it -> it.setChecked(false));
            Stream.of(listCategoria).forEach(it -> it.setChecked(false));
            Stream.of(listTipoTarea).forEach(it -> it.setChecked(false));
            // Sub-channels are emptied rather than unchecked: the list holds sub-channels of the
            // checked channels, and none stay checked.
            listSubCanal.clear();
            // Labels are reset before the reload so the view shows the default filter texts at
            // once.
            updateFiltros();
            cargarDashboard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each pass takes the current time, moves to day 1, then goes back i months, giving the first
     * day of each of the last twelve months. If today is in March, i = 0 gives March, i = 1
     * February, and i = 11 April of the year before.
     */
    void initDates() {
        SimpleDateFormat formatItem = new SimpleDateFormat(C.filterDateTitleFormat, Locale.getDefault());
        // This local shadows the formatDate field; it formats the value sent as periodo, while
        // formatItem formats the shown title.
        SimpleDateFormat formatDate = new SimpleDateFormat(C.filterDateValueFormat, Locale.getDefault());
        listDates.clear();
        for (int i = 0; i < 12; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, -i);
            listDates.add(new SimpleItem(formatItem.format(calendar.getTime()), formatDate.format(calendar.getTime())));
        }
        // Shows the title and sets periodo for selectedDatePos, which is 0 when the view is
        // created.
        tvFilterDate.setText(listDates.get(selectedDatePos).getTitle());
        periodo = listDates.get(selectedDatePos).getValue();
    }

    /**
     * Picks the English task-type constants when the configured language equals "en" in any letter
     * case, and the other set for any other value; both branches add two items in the same order.
     */
    void initTipoTarea() {
        listTipoTarea.clear();
        if (IdiomaUtil.consultarIdiomaConfiguracion(getContext()).equalsIgnoreCase("en")) {
            listTipoTarea.add(new SimpleItem(C.TipoTarea_En.entrega_en.title, C.TipoTarea_En.entrega_en.val));
            listTipoTarea.add(new SimpleItem(C.TipoTarea_En.recojo_en.title, C.TipoTarea_En.recojo_en.val));
        }else{
            listTipoTarea.add(new SimpleItem(C.TipoTarea.entrega.title, C.TipoTarea.entrega.val));
            listTipoTarea.add(new SimpleItem(C.TipoTarea.recojo.title, C.TipoTarea.recojo.val));
        }
    }

    /**
     * The single-choice dialog opens on selectedDatePos and applies a tap at once, closing the
     * dialog and reloading without an OK button.
     */
    void showDatePicker(ArrayList<SimpleItem> list) {
        List<String> listItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listItems.add(list.get(i).getTitle());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // which indexes the items built above; onCreateView passes listDates as list, so it also
        // indexes listDates.
        builder.setSingleChoiceItems(listItems.toArray(new String[0]), selectedDatePos, (dialog, which) -> {
            selectedDatePos = which;
            tvFilterDate.setText(listDates.get(selectedDatePos).getTitle());
            periodo = listDates.get(selectedDatePos).getValue();
            dialog.dismiss();
            cargarDashboard();
        });
        builder.create().show();
    }

    /**
     * Multi-choice pattern shared by the pickers below: names and current flags come from the list
     * in order, and each toggle sets the item's flag right away. Only OK relabels the filters and
     * reloads.
     */
    void showClienteTransportePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        List<String> listItems = new ArrayList<>();
        boolean[] lstSelect = new boolean[listClienteTransporte.size()];
        for (int i = 0; i < listClienteTransporte.size(); i++) {
            listItems.add(listClienteTransporte.get(i).getNombre());
            lstSelect[i] = listClienteTransporte.get(i).isChecked();
        }
        // which is the item's index, since listItems was built in list order.
        builder.setMultiChoiceItems(listItems.toArray(new String[0]), lstSelect, (dialog, which, isChecked) -> listClienteTransporte.get(which).setChecked(isChecked));
        builder.setPositiveButton("OK", (dialog, which) -> {
            updateFiltros();
            cargarDashboard();
        });
        builder.create().show();
    }

    /**
     * Same pattern as the client picker, but OK also reloads the sub-channels that belong to the
     * checked channels.
     */
    void showCanalPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        List<String> listItems = new ArrayList<>();
        boolean[] lstSelect = new boolean[listCanal.size()];
        for (int i = 0; i < listCanal.size(); i++) {
            listItems.add(listCanal.get(i).getNombre());
            lstSelect[i] = listCanal.get(i).isChecked();
        }
        builder.setMultiChoiceItems(listItems.toArray(new String[0]), lstSelect, (dialog, which, isChecked) -> listCanal.get(which).setChecked(isChecked));
        builder.setPositiveButton("OK", (dialog, which) -> {
            updateFiltros();
            // cargarSubCanal empties the sub-channel list before refetching, so sub-channel
            // selections made earlier are dropped each time channels are confirmed.
            cargarSubCanal();
            cargarDashboard();
        });
        builder.create().show();
    }

    void showSubCanalPicker() {
        // No dialog opens when the list is empty, for example before any channel is confirmed or
        // when the sub-channel fetch returned nothing.
        if(listSubCanal.size() > 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            List<String> listItems = new ArrayList<>();
            boolean[] lstSelect = new boolean[listSubCanal.size()];
            for (int i = 0; i < listSubCanal.size(); i++) {
                listItems.add(listSubCanal.get(i).getNombre());
                lstSelect[i] = listSubCanal.get(i).isChecked();
            }
            builder.setMultiChoiceItems(listItems.toArray(new String[0]), lstSelect, (dialog, which, isChecked) -> listSubCanal.get(which).setChecked(isChecked));
            builder.setPositiveButton("OK", (dialog, which) -> {
                updateFiltros();
                cargarDashboard();
            });
            builder.create().show();
        }
    }

    void showZonaTransportePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        List<String> listItems = new ArrayList<>();
        boolean[] lstSelect = new boolean[listZonaTransporte.size()];
        for (int i = 0; i < listZonaTransporte.size(); i++) {
            listItems.add(listZonaTransporte.get(i).getNombre());
            lstSelect[i] = listZonaTransporte.get(i).isChecked();
        }
        builder.setMultiChoiceItems(listItems.toArray(new String[0]), lstSelect, (dialog, which, isChecked) -> listZonaTransporte.get(which).setChecked(isChecked));
        builder.setPositiveButton("OK", (dialog, which) -> {
            updateFiltros();
            cargarDashboard();
        });
        builder.create().show();
    }

    void showCategoriaPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        List<String> listItems = new ArrayList<>();
        boolean[] lstSelect = new boolean[listCategoria.size()];
        for (int i = 0; i < listCategoria.size(); i++) {
            listItems.add(listCategoria.get(i).getNombre());
            lstSelect[i] = listCategoria.get(i).isChecked();
        }
        builder.setMultiChoiceItems(listItems.toArray(new String[0]), lstSelect, (dialog, which, isChecked) -> listCategoria.get(which).setChecked(isChecked));
        builder.setPositiveButton("OK", (dialog, which) -> {
            updateFiltros();
            cargarDashboard();
        });
        builder.create().show();
    }

    /**
     * Task types are SimpleItem, so their shown text comes from getTitle rather than getNombre.
     */
    void showTipoTareaPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        List<String> listItems = new ArrayList<>();
        boolean[] lstSelect = new boolean[listTipoTarea.size()];
        for (int i = 0; i < listTipoTarea.size(); i++) {
            listItems.add(listTipoTarea.get(i).getTitle());
            lstSelect[i] = listTipoTarea.get(i).isChecked();
        }
        builder.setMultiChoiceItems(listItems.toArray(new String[0]), lstSelect, (dialog, which, isChecked) -> listTipoTarea.get(which).setChecked(isChecked));
        builder.setPositiveButton("OK", (dialog, which) -> {
            updateFiltros();
            cargarDashboard();
        });
        builder.create().show();
    }

    /**
     * Entries are the supervisors' user names in listSupervisores order. Picking position 0
     * restores the default label, and supervisorId becomes that entry's 0L.
     */
    void showSupervisorPicker(List<Supervisor> list) {
        List<String> listItems = new ArrayList<>();
        for (Supervisor it : list) {
            listItems.add(it.getUsuario().nombre);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(listItems.toArray(new String[0]), selectedSupervisorPos, (dialog, which) -> {
            selectedSupervisorPos = which;
            if (selectedSupervisorPos == 0)
                tvFilterSupervisor.setText(R.string.filtro_supervisor);
            else
                tvFilterSupervisor.setText(listSupervisores.get(selectedSupervisorPos).getUsuario().nombre);
            // Read from the list, so position 0 yields the 0L id of the "none" entry that
            // cargarSupervisores creates.
            supervisorId = listSupervisores.get(selectedSupervisorPos).getSupervisorId();
            dialog.dismiss();
            cargarDashboard();
        });
        builder.create().show();
    }

    /**
     * Every label is first reset to its default text. Then each list with at least one checked
     * item gets a quantity string instead: three checked clients give the plural form for quantity
     * 3 with 3 as its argument, parsed as HTML. A list with none checked keeps its default.
     */
    void updateFiltros() {
        tvClienteTransporte.setText(R.string.filtro_cliente_transporte);
        tvCanal.setText(R.string.filtro_canal);
        tvSubCanal.setText(R.string.filtro_sub_canal);
        tvZonaTransporte.setText(R.string.filtro_zona_transporte);
        tvCategoria.setText(R.string.filtro_categoria);
        tvTipoTarea.setText(R.string.filtro_tipo_tarea);
        // The supervisor label repeats the rule used in showSupervisorPicker, so both ways of
        // refreshing agree.
        if (selectedSupervisorPos == 0)
            tvFilterSupervisor.setText(R.string.filtro_supervisor);
        else
            tvFilterSupervisor.setText(listSupervisores.get(selectedSupervisorPos).getUsuario().nombre);
        int clienteCount = 0;
        for (int i = 0; i < listClienteTransporte.size(); i++) {
            if (listClienteTransporte.get(i).isChecked()) clienteCount++;
        }
        if (clienteCount > 0) {
            Spanned html = Html.fromHtml(getResources().getQuantityString(R.plurals.filtro_item_count, clienteCount, clienteCount));
            tvClienteTransporte.setText(html);
        }
        int canalCount = 0;
        for (int i = 0; i < listCanal.size(); i++) {
            if (listCanal.get(i).isChecked()) canalCount++;
        }
        if (canalCount > 0) {
            Spanned html = Html.fromHtml(getResources().getQuantityString(R.plurals.filtro_item_count, canalCount, canalCount));
            tvCanal.setText(html);
        }
        int subCanalCount = 0;
        for (int i = 0; i < listSubCanal.size(); i++) {
            if (listSubCanal.get(i).isChecked()) subCanalCount++;
        }
        if (subCanalCount > 0) {
            Spanned html = Html.fromHtml(getResources().getQuantityString(R.plurals.filtro_item_count, subCanalCount, subCanalCount));
            tvSubCanal.setText(html);
        }
        int zonaCount = 0;
        for (int i = 0; i < listZonaTransporte.size(); i++) {
            if (listZonaTransporte.get(i).isChecked()) zonaCount++;
        }
        if (zonaCount > 0) {
            Spanned html = Html.fromHtml(getResources().getQuantityString(R.plurals.filtro_item_count, zonaCount, zonaCount));
            tvZonaTransporte.setText(html);
        }
        int categoriaCount = 0;
        for (int i = 0; i < listCategoria.size(); i++) {
            if (listCategoria.get(i).isChecked()) categoriaCount++;
        }
        if (categoriaCount > 0) {
            Spanned html = Html.fromHtml(getResources().getQuantityString(R.plurals.filtro_item_count, categoriaCount, categoriaCount));
            tvCategoria.setText(html);
        }
        int tipoTareaCount = 0;
        for (int i = 0; i < listTipoTarea.size(); i++) {
            if (listTipoTarea.get(i).isChecked()) tipoTareaCount++;
        }
        if (tipoTareaCount > 0) {
            Spanned html = Html.fromHtml(getResources().getQuantityString(R.plurals.filtro_item_count, tipoTareaCount, tipoTareaCount));
            tvTipoTarea.setText(html);
        }
    }

    /**
     * For each filter list, the checked items' ids are joined with commas; checked channels with
     * ids 4 and 9 give "4,9". A key is added only when its string is non-empty, so appends.get
     * returns null for a list with nothing checked and the requests pass null for that filter.
     */
    private Map<String, String> prepareFilterAppends() {
        Map<String, String> appends = new HashMap<>();
        String clientesTransportes = Stream.of(listClienteTransporte)
                .filter(ClienteTransporte::isChecked)
                .map(item -> String.valueOf(item.getClienteTransporteId()))
                .collect(Collectors.joining(","));
        if (!TextUtils.isEmpty(clientesTransportes))
            appends.put("clientesTransportes", clientesTransportes);
        String canales = Stream.of(listCanal)
                .filter(Canal::isChecked)
                .map(item -> String.valueOf(item.getCanalId()))
                .collect(Collectors.joining(","));
        if (!TextUtils.isEmpty(canales))
            appends.put("canales", canales);
        // Streaming the CopyOnWriteArrayList iterates a snapshot, so sub-channels added by
        // cargarSubCanal's worker during this pass are not seen.
        String subcanales = Stream.of(listSubCanal)
                .filter(SubCanal::isChecked)
                .map(item -> String.valueOf(item.getSubCanalId()))
                .collect(Collectors.joining(","));
        if (!TextUtils.isEmpty(subcanales))
            appends.put("subcanales", subcanales);
        String zonasTransportes = Stream.of(listZonaTransporte)
                .filter(ZonaTransporte::isChecked)
                .map(item -> String.valueOf(item.getZonaTransporteId()))
                .collect(Collectors.joining(","));
        if (!TextUtils.isEmpty(zonasTransportes))
            appends.put("zonasTransportes", zonasTransportes);
        String categorias = Stream.of(listCategoria)
                .filter(Categoria::isChecked)
                .map(item -> String.valueOf(item.getCategoriaId()))
                .collect(Collectors.joining(","));
        if (!TextUtils.isEmpty(categorias))
            appends.put("categorias", categorias);
        // Task types send each checked item's value, since these items carry no id.
        String tiposTareas = Stream.of(listTipoTarea)
                .filter(SimpleItem::isChecked)
                .map(SimpleItem::getValue)
                .collect(Collectors.joining(","));
        if (!TextUtils.isEmpty(tiposTareas))
            appends.put("tiposTareas", tiposTareas);
        return appends;
    }

    /**
     * Called from the ticker thread each second; the view update is posted to the main thread and
     * skipped when no activity is attached. The time text is lowercased, which changes any letters
     * the time format produces.
     */
    public void tick() {
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            try {
                final Calendar currentDate = Calendar.getInstance();
                tvTime.setText(formatTime.format(currentDate.getTime()).toLowerCase());
                tvDate.setText(formatDate.format(currentDate.getTime()));
            } catch (Exception ignore) {
            }
        });
    }

    /**
     * Slice values are rounded to whole numbers in US format, so 12.0 shows as "12"; zero or
     * negative values return an empty string, which leaves such slices without a number.
     */
    private final ValueFormatter formatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            String valor = "";
            if (value > 0) {
                valor = String.format(Locale.US, "%.0f", value);
            }
            return valor;
        }
    };

    /**
     * Each count becomes a slice labelled with its share of total to two decimals: 30 of 120 gives
     * "(25.00%)", and a total of 0 gives 0. The two colors apply in order, so the first entry is
     * drawn in the inside color and the second in the outside color. An empty list leaves data
     * null.
     */
    private void showPieChart(List<Integer> list, PieChart dataPieChart, int total) {
        dataPieChart.setNoDataText("SIN DATOS");
        dataPieChart.setHoleColor(getResources().getColor(R.color.activity_background));
        PieData data = null;
        if (!list.isEmpty()) {
            List<PieEntry> lstData = new ArrayList<>();
            for (Integer i : list) {
                // total is the task count passed by cargarEstadoTarea, not the sum of the entries,
                // so the shares need not add to 100.
                double porcentaje = total == 0 ? 0 : ((i * 100f) / total);
                PieEntry item = new PieEntry(i, String.format(Locale.US, "(%.2f%%)", porcentaje));
                lstData.add(item);
            }
            PieDataSet pieDataSet = new PieDataSet(lstData, "");
            int[] colors = new int[]{
                    getResources().getColor(R.color.dentro_radio_control),
                    getResources().getColor(R.color.fuera_radio_control),
            };
            pieDataSet.setColors(colors);
            data = new PieData(pieDataSet);
            data.setDataSet(pieDataSet);
            data.setValueTextSize(14);
            data.setValueTypeface(Typeface.DEFAULT_BOLD);
            data.setValueTextColor(Color.WHITE);
            data.setValueFormatter(formatter);
        }

        Description desc = new Description();
        desc.setText("");

        // Setting null data makes the chart show the "SIN DATOS" text set above.
        dataPieChart.setData(data);
        dataPieChart.getLegend().setEnabled(false);
        dataPieChart.setDescription(desc);
        dataPieChart.setTouchEnabled(false);
        dataPieChart.animateXY(500, 500);
    }

    /**
     * Shows the supervisor card when the session user has any profile equal to one of the three
     * values checked. Each non-matching profile seen before a match sets it to GONE, and a match
     * stops the loop; a null or empty profile list leaves the layout's visibility.
     */
    void mostrarFiltroSupervisor() {
        Usuario usuario = AppUtil.obtenerSession(getContext());
        // The session user is required to be non-null here, and likewise in every request method
        // below.
        List<Long> perfiles = Objects.requireNonNull(usuario).listPerfil;
        if (perfiles != null) {
            for (long perfil : perfiles) {
                if (perfil == 1 || perfil == 11 || perfil == 99) {
                    cardSupervisor.setVisibility(View.VISIBLE);
                    break;
                } else {
                    cardSupervisor.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The progress bar is shown on the calling thread before any request starts; the rest runs on
     * a new worker thread.
     */
    private void cargarDashboard() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            // Built on the worker, so it reflects the lists and checked flags as they are when
            // this thread runs.
            Map<String, String> appends = prepareFilterAppends();
            // Java evaluates all nine arguments before Stream.of runs, so all nine requests are
            // started before the first join. The joins then wait in order, and errors counts the
            // futures that completed false, which each method does from its error callback.
            // cargarEstadoTarea's future completes only after its chained task-indicator request.
            long errors = Stream.of(
                            cargarEstadoViaje(appends),
                            cargarIndicadoresViaje(appends),
                            cargarEstadoTarea(appends),
                            obtenerCaseFillRate(appends),
                            obtenerInFull(appends),
                            obtenerOnTime(appends),
                            obtenerLeadTime(appends),
                            obtenerEfectividadCobro(appends),
                            obtenerUsoFlota(appends))
                    .map(CompletableFuture::join)
                    .filter(ok -> !ok)
                    .count();
            // The activity is read once, as this is not the main thread; it is null when the user
            // has left the screen. The progress bar is hidden only after all nine futures have
            // completed.
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                progressBar.setVisibility(View.INVISIBLE);
                if (errors > 0)
                    Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    /**
     * The supervisor request is fired on its own and is not joined. The four other filter lists
     * are loaded by futures joined on a worker, after which updateFiltros relabels the filters on
     * the main thread and a toast reports any failures.
     */
    private void cargarFiltros() {
        // This request has no future and a null error callback, so its failure is not counted in
        // errors.
        cargarSupervisores();
        new Thread(() -> {
            long errors = Stream.of(
                            cargarClienteTransporte(),
                            cargarCanal(),
                            cargarZonaTransporte(),
                            cargarCategoria())
                    .map(CompletableFuture::join)
                    .filter(ok -> !ok)
                    .count();
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                updateFiltros();
                if (errors > 0)
                    Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    /**
     * Pattern shared by the four filter loaders: on success the list field is replaced and the
     * future completes true; on error it completes false and the previous list stays.
     */
    private CompletableFuture<Boolean> cargarClienteTransporte() {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getFiltroApi().obtenerClienteTransporte(Objects.requireNonNull(usuario).companiaId),
                result -> {
                    // Replacing the reference discards any checked flags on the old items.
                    listClienteTransporte = result;
                    future.complete(true);
                }, it -> future.complete(false));
        return future;
    }

    private CompletableFuture<Boolean> cargarCanal() {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getFiltroApi().obtenerCanal(Objects.requireNonNull(usuario).companiaId),
                result -> {
                    listCanal = result;
                    future.complete(true);
                }, it -> future.complete(false));
        return future;
    }

    private CompletableFuture<Boolean> cargarZonaTransporte() {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getFiltroApi().obtenerZonaTransporte(Objects.requireNonNull(usuario).companiaId),
                result -> {
                    listZonaTransporte = result;
                    future.complete(true);
                }, it -> future.complete(false));
        return future;
    }

    private CompletableFuture<Boolean> cargarCategoria() {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getFiltroApi().obtenerCategoria(Objects.requireNonNull(usuario).companiaId),
                result -> {
                    listCategoria = result;
                    future.complete(true);
                }, it -> future.complete(false));
        return future;
    }

    /**
     * The list is emptied on the calling thread; the worker then runs one blocking request per
     * checked channel, in turn, appending each result. Two checked channels give two requests,
     * with the first channel's sub-channels ahead of the second's. An exception from one request
     * is swallowed so the rest still run, then updateFiltros relabels on the main thread.
     */
    private void cargarSubCanal() {
        listSubCanal.clear();
        Thread thread = new Thread(() -> {
            Stream<Canal> canales = Stream.of(listCanal).filter(Canal::isChecked);
            canales.forEach(canal -> {
                try {
                    // executeRequest is given a null error handler; any exception thrown by this
                    // call is caught by the block around it.
                    ExecuteApi.executeRequest(App.getInstance().getFiltroApi().obtenerSubCanal(canal.getCanalId()), listSubCanal::addAll, null);
                } catch (Exception ignore) {
                }
            });
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(this::updateFiltros);
        });
        thread.start();
    }

    /**
     * Each returned row counts as one trip and adds its numeroIncidentes; a null result shows zero
     * for both. The future completes before the UI update is posted, so cargarDashboard may hide
     * the progress bar before these numbers appear.
     */
    private CompletableFuture<Boolean> cargarEstadoViaje(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerEstadoViaje(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        2,
                        periodo,
                        supervisorId,
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("zonasTransportes"),
                        appends.get("clientesTransportes"),
                        appends.get("categorias"),
                        appends.get("tiposTareas")
                ), result -> {
                    ViajeDTO viaje = new ViajeDTO();
                    if (result != null) {
                        for (Map<String, Object> it : result) {
                            // The value is parsed as a double and truncated, so "3.0" gives 3; a
                            // missing key becomes "0" and adds nothing.
                            int numeroIncidentes = (int) Double.parseDouble(Objects.toString(it.get("numeroIncidentes"), "0"));
                            viaje.contarViaje();
                            viaje.sumarIncidentes(numeroIncidentes);
                        }
                    }
                    future.complete(true);
                    if (getActivity() != null) getActivity().runOnUiThread(() -> {
                        tvNumeroDeIncidentesValue.setText(String.valueOf(viaje.getTotalIncidentes()));
                        tvNumeroDeViajesValue.setText(String.valueOf(viaje.getTotalViajes()));
                    });
                }, it -> future.complete(false));
        return future;
    }

    /**
     * Unlike cargarEstadoViaje, this request takes clientesTransportes before canales and adds two
     * trailing nulls. The future completes inside the posted runnable, so cargarDashboard's join
     * waits until both labels are set.
     */
    private CompletableFuture<Boolean> cargarIndicadoresViaje(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().cargarControlViaje(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        2,
                        periodo,
                        supervisorId,
                        appends.get("clientesTransportes"),
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("zonasTransportes"),
                        appends.get("categorias"),
                        appends.get("tiposTareas"),
                        null,
                        null
                ),
                response -> {
                    // With the screen left, nothing is shown but cargarDashboard still waits on this.
                    if (getActivity() == null) future.complete(true);
                    else getActivity().runOnUiThread(() -> {
                        int efectividadAvance = 0, efectividadTotal = 0;
                        if (response != null) {
                            // Values are truncated to int, so "87.6" shows as "87 %"; a null
                            // response or missing key shows 0.
                            efectividadAvance = (int) Double.parseDouble(Objects.toString(response.get("efectividadAvance"), "0"));
                            efectividadTotal = (int) Double.parseDouble(Objects.toString(response.get("efectividadTotal"), "0"));
                        }
                        tvEfectividadAvanceValue.setText(String.format(Locale.US, "%d %%", efectividadAvance));
                        tvEfectividadTotalValue.setText(String.format(Locale.US, "%d %%", efectividadTotal));
                        future.complete(true);
                    });
                }, it -> future.complete(false));
        return future;
    }

    /**
     * The task count is the number of rows returned, 0 for a null result. A new thread then runs
     * cargarInidicadoresTareas and completes this future with its result, so the callback does not
     * block while the second request runs and cargarDashboard's join covers both requests.
     */
    private CompletableFuture<Boolean> cargarEstadoTarea(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerEstadoTarea(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        2,
                        periodo,
                        supervisorId,
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("zonasTransportes"),
                        appends.get("clientesTransportes"),
                        appends.get("categorias"),
                        appends.get("tiposTareas")
                ), result -> {
                    int totalTareas = 0;
                    if (result != null) {
                        totalTareas = result.size();
                    }
                    // An effectively final copy is needed to use the count inside the lambdas
                    // below.
                    int finalTotalTareas = totalTareas;
                    if (getActivity() != null) getActivity().runOnUiThread(() -> tvNumeroDeTareasValue.setText(String.valueOf(finalTotalTareas)));
                    new Thread(() -> {
                        future.complete(cargarInidicadoresTareas(finalTotalTareas, appends).join());
                    }).start();
                }, it -> future.complete(false));
        return future;
    }

    /**
     * Only rows whose codigo matches one of the two radio-control constants are used; other codes
     * and rows without codigo are skipped, and a later row with the same code overwrites an
     * earlier one. Rows {inside, 40} and {outside, 10} with 60 tasks give [40, 10] and labels
     * "(66.67%)" and "(16.67%)".
     */
    private CompletableFuture<Boolean> cargarInidicadoresTareas(int totalTareas, Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerTareaDentroFueraRadio(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        2,
                        periodo,
                        supervisorId,
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("zonasTransportes"),
                        appends.get("clientesTransportes"),
                        appends.get("categorias"),
                        appends.get("tiposTareas")
                ), result -> {
                    // A new list is assigned rather than the old one cleared; the chart runnable
                    // below reads this field when it runs.
                    lstCardDataRadioControl = new ArrayList<>();
                    int dentroRadio = 0, fueraRadio = 0;
                    if (result != null) {
                        for (Map<String, Object> row : result) {
                            if (row.get("codigo") != null) {
                                int codigo = (int) Double.parseDouble(Objects.toString(row.get("codigo"), "0"));
                                switch (codigo) {
                                    case C.TAREA_DENTRO_RADIO_CONTROL: {
                                        dentroRadio = (int) Double.parseDouble(Objects.toString(row.get("cantidad"), "0"));
                                        break;
                                    }
                                    case C.TAREA_FUERA_RADIO_CONTROL: {
                                        fueraRadio = (int) Double.parseDouble(Objects.toString(row.get("cantidad"), "0"));
                                        break;
                                    }
                                }
                            }
                        }
                        // Both counts are added only for a non-null result, so a null result
                        // leaves the list empty and the chart shows no data.
                        lstCardDataRadioControl.add(dentroRadio);
                        lstCardDataRadioControl.add(fueraRadio);
                    }
                    future.complete(true);
                    if (getActivity() != null) getActivity().runOnUiThread(() -> showPieChart(lstCardDataRadioControl, pieChartTareaRadioControl, totalTareas));

                }, it -> future.complete(false));
        return future;
    }

    /**
     * periodo is passed as both of the first two period arguments. The resumen map's
     * porcentajeEfectividad is truncated and shown with "%", for example "92.4" as "92%"; a null
     * response shows "0%".
     */
    private CompletableFuture<Boolean> obtenerCaseFillRate(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerCaseFillRate(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        periodo,
                        periodo,
                        supervisorId,
                        appends.get("clientesTransportes"),
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("zonasTransportes"),
                        appends.get("categorias"),
                        appends.get("tiposTareas")
                ), response -> {
                    int porcentajeCaseFillRate = 0;
                    if (response != null) {
                        porcentajeCaseFillRate = (int) Double.parseDouble(Objects.toString(response.get("resumen").get("porcentajeEfectividad"), "0"));
                    }
                    future.complete(true);
                    String result = porcentajeCaseFillRate + "%";
                    if (getActivity() != null) getActivity().runOnUiThread(() -> tvFillRateValue.setText(result));
                }, it -> future.complete(false));
        return future;
    }

    /**
     * Shares its argument order with obtenerOnTime, obtenerLeadTime and obtenerEfectividadCobro,
     * including the three null filters in fixed positions, so a change to one call's order must
     * match the API it targets.
     */
    private CompletableFuture<Boolean> obtenerInFull(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerInFull(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        periodo,
                        supervisorId,
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("clientesTransportes"),
                        null,
                        appends.get("zonasTransportes"),
                        null,
                        appends.get("categorias"),
                        null,
                        appends.get("tiposTareas")
                ), response -> {
                    int porcentajeInFull = 0;
                    if (response != null) {
                        porcentajeInFull = (int) Double.parseDouble(Objects.toString(response.get("resumen").get("porcentajeEfectividad"), "0"));
                    }
                    future.complete(true);
                    String result = porcentajeInFull + "%";
                    if (getActivity() != null) getActivity().runOnUiThread(() -> tvInFullValue.setText(result));
                }, it -> future.complete(false));
        return future;
    }

    /**
     * Same parsing as obtenerInFull: resumen.porcentajeEfectividad truncated to int and shown with
     * "%".
     */
    private CompletableFuture<Boolean> obtenerOnTime(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerOnTime(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        periodo,
                        supervisorId,
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("clientesTransportes"),
                        null,
                        appends.get("zonasTransportes"),
                        null,
                        appends.get("categorias"),
                        null,
                        appends.get("tiposTareas")
                ), response -> {
                    int porcentajeOnTime = 0;
                    if (response != null) {
                        porcentajeOnTime = (int) Double.parseDouble(Objects.toString(response.get("resumen").get("porcentajeEfectividad"), "0"));
                    }
                    future.complete(true);
                    String result = porcentajeOnTime + "%";
                    if (getActivity() != null) getActivity().runOnUiThread(() -> tvOnTimeValue.setText(result));
                }, it -> future.complete(false));
        return future;
    }

    /**
     * Same request shape and parsing as obtenerOnTime, writing to the lead-time view.
     */
    private CompletableFuture<Boolean> obtenerLeadTime(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerLeadTime(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        periodo,
                        supervisorId,
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("clientesTransportes"),
                        null,
                        appends.get("zonasTransportes"),
                        null,
                        appends.get("categorias"),
                        null,
                        appends.get("tiposTareas")
                ), response -> {
                    int porcentajeLeadTime = 0;
                    if (response != null) {
                        porcentajeLeadTime = (int) Double.parseDouble(Objects.toString(response.get("resumen").get("porcentajeEfectividad"), "0"));
                    }
                    future.complete(true);
                    String result = porcentajeLeadTime + "%";
                    if (getActivity() != null) getActivity().runOnUiThread(() -> tvLeadTimeValue.setText(result));
                }, it -> future.complete(false));
        return future;
    }

    /**
     * Reads the resumen key "porcentaje" rather than "porcentajeEfectividad", unlike the three
     * methods above.
     */
    private CompletableFuture<Boolean> obtenerEfectividadCobro(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerEfectividadCobro(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        periodo,
                        supervisorId,
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("clientesTransportes"),
                        null,
                        appends.get("zonasTransportes"),
                        null,
                        appends.get("categorias"),
                        null,
                        appends.get("tiposTareas")
                ), response -> {
                    int porcentajeCobranza = 0;
                    if (response != null) {
                        porcentajeCobranza = (int) Double.parseDouble(Objects.toString(response.get("resumen").get("porcentaje"), "0"));
                    }
                    future.complete(true);
                    String result = porcentajeCobranza + "%";
                    if (getActivity() != null) getActivity().runOnUiThread(() -> tvEfectividadCobroValue.setText(result));
                }, it -> future.complete(false));
        return future;
    }

    /**
     * Passes no task-type filter and a null in the fifth position. Weight and capacity percentages
     * come from the same resumen map and are both truncated, so 71.9 shows as "71%".
     */
    private CompletableFuture<Boolean> obtenerUsoFlota(Map<String, String> appends) {
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getDashboardApi().obtenerUsoFlota(
                        Objects.requireNonNull(usuario).companiaId,
                        usuario.usuarioId,
                        periodo,
                        supervisorId,
                        null,
                        appends.get("clientesTransportes"),
                        appends.get("canales"),
                        appends.get("subcanales"),
                        appends.get("zonasTransportes"),
                        appends.get("categorias")
                ), response -> {
                    int pesoPorcentaje = 0;
                    int capacidadPorcentaje = 0;
                    if (response != null) {
                        Map<String, Object> resumen = response.get("resumen");
                        pesoPorcentaje = (int) Double.parseDouble(Objects.toString(resumen.get("efectividadPeso"), "0"));
                        capacidadPorcentaje = (int) Double.parseDouble(Objects.toString(resumen.get("efectividadCapacidad"), "0"));
                    }
                    future.complete(true);
                    String resultPeso = String.format(Locale.US, "%d%%", pesoPorcentaje);
                    String resultCapacidad = String.format(Locale.US, "%d%%", capacidadPorcentaje);
                    if (getActivity() != null) getActivity().runOnUiThread(() -> {
                        tvUsoFlotaPesoValue.setText(resultPeso);
                        tvUsoFlotaCapacidadValue.setText(resultCapacidad);
                    });
                }, it -> future.complete(false));
        return future;
    }

    /**
     * The callback returns early once no activity is attached, which also keeps getString from
     * running on a detached fragment. The list is rebuilt with the "none" entry at position 0
     * followed by the server's supervisors.
     */
    private void cargarSupervisores() {
        Usuario usuario = AppUtil.obtenerSession(getContext());
        ExecuteApi.callRequest(
                App.getInstance().getFiltroApi().obtenerSupervisores(Objects.requireNonNull(usuario).companiaId),
                result -> {
                    if (getActivity() == null) return;
                    listSupervisores.clear();
                    // The "none" entry uses id 0L, the same value supervisorId holds before any
                    // selection.
                    listSupervisores.add(new Supervisor(0L, getString(R.string.filtro_supervisor_ninguno)));
                    if (result != null) {
                        listSupervisores.addAll(result);
                    }
                    // Re-reads the id at the current position so supervisorId matches the rebuilt
                    // list; at position 0 this is 0L.
                    supervisorId = listSupervisores.get(selectedSupervisorPos).getSupervisorId();
                }, null);
    }

    /**
     * An inner class, so the runnable can call the fragment's tick.
     */
    class RunnableTicker implements Runnable {
        @Override
        public void run() {
            // This loops once a second until the thread is interrupted, which onDestroyView does.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    tick();
                    // tick runs before the first sleep, so the clock shows the time as soon as the
                    // thread starts.
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedException) {
                    // Catching InterruptedException clears the interrupt flag, so it is set again
                    // here to make the loop condition stop the thread.
                    Thread.currentThread().interrupt();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
