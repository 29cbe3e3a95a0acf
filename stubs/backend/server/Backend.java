/*
 * Stand-in for the app's backend REST server, which can't be had here (see README): a small
 * HTTP server on loopback (the JDK's HttpServer and Gson) that answers the paths and parameters
 * of UsuarioApi, ApplicationApi, TareaApi, DashboardApi and FiltroApi from the records of a data
 * file (stubs/backend/data.json by default), read again for each request. Every answer is the envelope
 * {"resultado": ..., "mensaje": ...}; a failure has an HTTP error status and its mensaje.
 *
 * Record dates are "dia", days from today (0 today, -1 yesterday), and times "HH:mm", so the data
 * stays current. The dashboard figures are computed over the company's tasks and trips in the
 * period, of the supervisor (0 or absent: all) and narrowed by each filter id list sent; a trip
 * passes the filters when one of its tasks does:
 * - indicadores-tarea: a row {"estadoTarea": {"estado"}} per task;
 * - indicadores-viaje: a row {"estadoViaje": {"estado"}, "numeroIncidentes"} per trip;
 * - indicadores-radio-dentro-fuera: codigo 1 counts the tasks closed inside their control
 *   radius, codigo 2 those closed outside it;
 * - estados-viaje-control: efectividadAvance is the % of tasks in a final state (7 to 10),
 *   efectividadTotal the % of tasks finished in full (7);
 * - case-fill-rate: % of the programmed cases that were delivered;
 * - in-full: % of the delivered tasks (7, 8) delivered in full (7);
 * - on-time: % of the ended tasks that ended by their horaLimite;
 * - lead-time: % of the ended tasks done within the company's leadTimeMinutos;
 * - efectividad-cobranza: % of the amount to collect that was collected;
 * - uso-flota: efectividadPeso / efectividadCapacidad, % of the trips' weight / volume capacity
 *   that was loaded.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class Backend {
    private static final String BASE = "/backs/smart-tracing/";
    /** Query parameter of each filter, and the task field it narrows. */
    private static final String[][] FILTERS = {{"canales", "canalId"}, {"subcanales", "subCanalId"},
            {"zonasTransporte", "zonaTransporteId"}, {"clientesTransporte", "clienteTransporteId"},
            {"categorias", "categoriaId"}, {"tiposTarea", "tipoTarea"}};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Path dataFile;
    /** The data file as the current request read it. */
    private final ThreadLocal<JsonObject> data = new ThreadLocal<>();
    private final HttpServer server;

    private Backend(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on loopback; port 0 takes a free one. */
    public static Backend start(Path dataFile, int port) throws IOException {
        return new Backend(dataFile, port);
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Thrown to answer with an HTTP error status and a mensaje. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String mensaje) {
            super(mensaje);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject envelope = new JsonObject();
        try {
            data.set(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(BASE)) throw new Failure(404, "Recurso no encontrado");
            envelope.add("resultado", route(exchange.getRequestMethod(),
                    path.substring(BASE.length()).split("/"), query(exchange), exchange));
            envelope.addProperty("mensaje", "OK");
        } catch (Failure f) {
            status = f.status;
            envelope.add("resultado", null);
            envelope.addProperty("mensaje", f.getMessage());
        } catch (Exception e) {
            status = 500;
            envelope.add("resultado", null);
            envelope.addProperty("mensaje", "Error del servidor: " + e);
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private JsonElement route(String method, String[] p, Map<String, String> q, HttpExchange exchange) {
        String route = method + " " + String.join("/", Arrays.copyOfRange(p, p[0].matches("\\d+") ? 1 : 0, p.length));
        long id = p[0].matches("\\d+") ? Long.parseLong(p[0]) : 0;
        switch (route) {
            case "POST usuarios/autenticar":
                return autenticar(JsonParser.parseReader(new InputStreamReader(
                        exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject());
            case "GET etiquetas/tags":
                JsonObject compania = first("companias", r -> r.get("companiaId").getAsLong() == id);
                if (compania == null || !compania.has("etiquetas")) {
                    throw new Failure(404, "La compañía " + id + " no tiene etiquetas");
                }
                return compania.get("etiquetas");
            case "GET canales":
            case "GET categorias":
            case "GET supervisores":
                return ofCompania(p[1], id);
            case "GET clientes-transporte":
                return ofCompania("clientesTransporte", id);
            case "GET zonas-transporte":
                return ofCompania("zonasTransporte", id);
            case "GET subcanales":
                JsonObject canal = first("canales", r -> r.get("canalId").getAsLong() == id);
                if (canal == null) throw new Failure(404, "Canal " + id + " no encontrado");
                return canal.get("subcanales");
            case "GET puntos-visita/progreso":
                return progreso(Long.parseLong(q.get("companiaId")));
            case "GET puntos-visita/listar-estado":
                return listarEstado(q);
            case "GET dashboard/indicadores-tarea":
            case "GET dashboard/indicadores-viaje":
            case "GET dashboard/indicadores-radio-dentro-fuera":
            case "POST viajes/estados-viaje-control":
                return indicador(p[p.length - 1], id, q, periodo(q.get("tipoPeriodo"), q.get("periodo")));
            default:
                if (route.startsWith("GET dashboard/mensual/")) {
                    return mensual(p[p.length - 1], id, q, periodo("2", q.get("fecha")));
                }
                if (route.startsWith("GET application/") && p.length == 2) {
                    JsonObject app = first("aplicaciones", r -> r.get("applicationId").getAsString().equals(p[1]));
                    if (app == null) throw new Failure(404, "Aplicación " + p[1] + " no encontrada");
                    return app;
                }
                throw new Failure(404, "Recurso no encontrado");
        }
    }

    private JsonObject autenticar(JsonObject credenciales) {
        String usuario = credenciales.get("usuario").getAsString();
        String contrasenha = credenciales.get("contrasenha").getAsString();
        JsonObject user = first("usuarios", r -> r.get("usuario").getAsString().equalsIgnoreCase(usuario)
                && r.get("contrasenha").getAsString().equalsIgnoreCase(contrasenha));
        if (user == null) throw new Failure(401, "Usuario o contraseña incorrectos");
        JsonObject result = new JsonObject();
        result.add("usuarioId", user.get("usuarioId"));
        result.add("nombre", user.get("nombre"));
        JsonObject compania = new JsonObject();
        compania.add("companiaId", user.get("companiaId"));
        result.add("compania", compania);
        JsonArray perfiles = new JsonArray();
        for (JsonElement perfilId : user.getAsJsonArray("perfiles")) {
            JsonObject perfil = new JsonObject();
            perfil.add("perfilId", perfilId);
            perfiles.add(perfil);
        }
        result.add("listPerfil", perfiles);
        return result;
    }

    private List<JsonObject> records(String name) {
        List<JsonObject> list = new ArrayList<>();
        if (data.get().has(name)) data.get().getAsJsonArray(name).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject first(String name, Predicate<JsonObject> test) {
        return records(name).stream().filter(test).findFirst().orElse(null);
    }

    private JsonArray ofCompania(String name, long companiaId) {
        JsonArray result = new JsonArray();
        records(name).stream().filter(r -> r.get("companiaId").getAsLong() == companiaId).forEach(result::add);
        return result;
    }

    private JsonArray progreso(long companiaId) {
        Map<Integer, Integer> cantidades = new TreeMap<>();
        records("tareas").stream().filter(t -> t.get("companiaId").getAsLong() == companiaId)
                .forEach(t -> cantidades.merge(t.get("estado").getAsInt(), 1, Integer::sum));
        JsonArray result = new JsonArray();
        cantidades.forEach((estado, cantidad) -> result.add(row("estado", estado, "cantidad", cantidad)));
        return result;
    }

    private JsonArray listarEstado(Map<String, String> q) {
        long companiaId = Long.parseLong(q.get("companiaId"));
        int estado = Integer.parseInt(q.get("estado"));
        JsonArray result = new JsonArray();
        records("tareas").stream()
                .filter(t -> t.get("companiaId").getAsLong() == companiaId && t.get("estado").getAsInt() == estado
                        && ofSupervisor(t, q))
                .forEach(t -> {
                    JsonObject tarea = new JsonObject();
                    for (String key : new String[]{"tareaId", "estado", "cliente", "compania", "placa"}) {
                        tarea.add(key, t.get(key));
                    }
                    tarea.addProperty("fechaInicio", epoch(t, "horaInicio"));
                    tarea.addProperty("fechaFin", epoch(t, "horaFin"));
                    result.add(tarea);
                });
        return result;
    }

    private static boolean ofSupervisor(JsonObject record, Map<String, String> q) {
        String supervisorId = q.get("supervisorId");
        return supervisorId == null || supervisorId.isEmpty() || Long.parseLong(supervisorId) == 0
                || record.get("supervisorId").getAsLong() == Long.parseLong(supervisorId);
    }

    /** The first and last day of the period: "yyyy-MM-dd|yyyy-MM-dd" for 1, the month starting at it for 2. */
    private static LocalDate[] periodo(String tipoPeriodo, String periodo) {
        if ("1".equals(tipoPeriodo)) {
            String[] range = periodo.split("\\|");
            return new LocalDate[]{LocalDate.parse(range[0]), LocalDate.parse(range[1])};
        }
        LocalDate start = LocalDate.parse(periodo).withDayOfMonth(1);
        return new LocalDate[]{start, start.plusMonths(1).minusDays(1)};
    }

    private LocalDate dia(JsonObject record) {
        return LocalDate.now().plusDays(record.get("dia").getAsLong());
    }

    /** The record's day at the given time field, in epoch milliseconds; null without that time. */
    private Long epoch(JsonObject record, String field) {
        if (!record.has(field) || record.get(field).isJsonNull()) return null;
        return dia(record).atTime(LocalTime.parse(record.get(field).getAsString()))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static boolean passesFilters(JsonObject tarea, Map<String, String> q) {
        for (String[] filter : FILTERS) {
            String ids = q.get(filter[0]);
            if (ids != null && !ids.isEmpty()
                    && !Arrays.asList(ids.split(",")).contains(tarea.get(filter[1]).getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static boolean filtered(Map<String, String> q) {
        return Arrays.stream(FILTERS).anyMatch(f -> q.get(f[0]) != null && !q.get(f[0]).isEmpty());
    }

    private boolean inScope(JsonObject record, long companiaId, Map<String, String> q, LocalDate[] periodo) {
        LocalDate dia = dia(record);
        return record.get("companiaId").getAsLong() == companiaId && ofSupervisor(record, q)
                && !dia.isBefore(periodo[0]) && !dia.isAfter(periodo[1]);
    }

    private List<JsonObject> tareas(long companiaId, Map<String, String> q, LocalDate[] periodo) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject t : records("tareas")) {
            if (inScope(t, companiaId, q, periodo) && passesFilters(t, q)) result.add(t);
        }
        return result;
    }

    private List<JsonObject> viajes(long companiaId, Map<String, String> q, LocalDate[] periodo) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject v : records("viajes")) {
            if (inScope(v, companiaId, q, periodo) && (!filtered(q) || records("tareas").stream().anyMatch(t ->
                    t.has("viajeId") && t.get("viajeId").equals(v.get("viajeId")) && passesFilters(t, q)))) {
                result.add(v);
            }
        }
        return result;
    }

    private static JsonObject row(String k1, Number v1, String k2, Number v2) {
        JsonObject row = new JsonObject();
        row.addProperty(k1, v1);
        if (k2 != null) row.addProperty(k2, v2);
        return row;
    }

    private static double porcentaje(double parte, double total) {
        return total == 0 ? 0 : 100.0 * parte / total;
    }

    private static long count(List<JsonObject> list, Predicate<JsonObject> test) {
        return list.stream().filter(test).count();
    }

    private static double sum(List<JsonObject> list, String field) {
        return list.stream().mapToDouble(r -> r.has(field) ? r.get(field).getAsDouble() : 0).sum();
    }

    private static int estado(JsonObject record) {
        return record.get("estado").getAsInt();
    }

    private JsonElement indicador(String name, long companiaId, Map<String, String> q, LocalDate[] periodo) {
        List<JsonObject> tareas = tareas(companiaId, q, periodo);
        JsonArray rows = new JsonArray();
        switch (name) {
            case "indicadores-tarea":
                tareas.forEach(t -> {
                    JsonObject r = new JsonObject();
                    r.add("estadoTarea", row("estado", estado(t), null, null));
                    rows.add(r);
                });
                return rows;
            case "indicadores-viaje":
                viajes(companiaId, q, periodo).forEach(v -> {
                    JsonObject r = row("numeroIncidentes", v.get("numeroIncidentes").getAsInt(), null, null);
                    r.add("estadoViaje", row("estado", estado(v), null, null));
                    rows.add(r);
                });
                return rows;
            case "indicadores-radio-dentro-fuera":
                rows.add(row("codigo", 1, "cantidad", count(tareas, t -> t.has("dentroRadio") && t.get("dentroRadio").getAsBoolean())));
                rows.add(row("codigo", 2, "cantidad", count(tareas, t -> t.has("dentroRadio") && !t.get("dentroRadio").getAsBoolean())));
                return rows;
            default:
                return row("efectividadAvance", porcentaje(count(tareas, t -> estado(t) >= 7), tareas.size()),
                        "efectividadTotal", porcentaje(count(tareas, t -> estado(t) == 7), tareas.size()));
        }
    }

    private JsonObject mensual(String name, long companiaId, Map<String, String> q, LocalDate[] periodo) {
        List<JsonObject> tareas = tareas(companiaId, q, periodo);
        List<JsonObject> terminadas = new ArrayList<>();
        tareas.stream().filter(t -> epoch(t, "horaFin") != null).forEach(terminadas::add);
        JsonObject resumen;
        switch (name) {
            case "case-fill-rate":
                resumen = row("porcentajeEfectividad", porcentaje(sum(tareas, "cajasEntregadas"), sum(tareas, "cajasProgramadas")), null, null);
                break;
            case "in-full":
                resumen = row("porcentajeEfectividad", porcentaje(count(tareas, t -> estado(t) == 7),
                        count(tareas, t -> estado(t) == 7 || estado(t) == 8)), null, null);
                break;
            case "on-time":
                resumen = row("porcentajeEfectividad", porcentaje(count(terminadas,
                        t -> epoch(t, "horaFin") <= epoch(t, "horaLimite")), terminadas.size()), null, null);
                break;
            case "lead-time":
                JsonObject compania = first("companias", r -> r.get("companiaId").getAsLong() == companiaId);
                long objetivo = compania.get("leadTimeMinutos").getAsLong() * 60_000L;
                resumen = row("porcentajeEfectividad", porcentaje(count(terminadas,
                        t -> epoch(t, "horaFin") - epoch(t, "horaInicio") <= objetivo), terminadas.size()), null, null);
                break;
            case "efectividad-cobranza":
                resumen = row("porcentaje", porcentaje(sum(tareas, "montoCobrado"), sum(tareas, "montoCobrar")), null, null);
                break;
            case "uso-flota":
                List<JsonObject> viajes = viajes(companiaId, q, periodo);
                resumen = row("efectividadPeso", porcentaje(sum(viajes, "pesoCargado"), sum(viajes, "pesoCapacidad")),
                        "efectividadCapacidad", porcentaje(sum(viajes, "volumenCargado"), sum(viajes, "volumenCapacidad")));
                break;
            default:
                throw new Failure(404, "Indicador " + name + " no encontrado");
        }
        JsonObject result = new JsonObject();
        result.add("resumen", resumen);
        return result;
    }
}
