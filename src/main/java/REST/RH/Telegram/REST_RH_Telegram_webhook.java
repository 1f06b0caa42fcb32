/*
 * Receives Telegram webhook updates so employees can record attendance events by chat. m_webhook
 * checks the secret header; m_procesar then parses the update, keeps only private-chat messages,
 * and serialises the work per Telegram user on an Estado held in map_estados. m_atender sends
 * unlinked users through m_vincular, which collects company number, user and password, logs in and
 * stores a link. Linked users pick a map_tipos label, answer the location question, and m_checar
 * records the event through SER_RH_22_checadas. tenantContext must be set before each login or
 * registration call.
 */
package REST.RH.Telegram;

import EJB.TI_Login.EJB_LoginUser;

import velraVan.c_TenantContext_idEmpresa;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ejb.EJB;
import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lanreLix.rh.BN_RH_22_checadas;
import lanreLix.ti.BN_TI_Users;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.rh.SER_RH_22_checadas;

/**
 * Chatbot de Telegram para que los empleados registren su asistencia
 * (entradas, comidas y salidas) desde el celular, con o sin ubicacion.
 *
 * Flujo:
 *  1. /start -> se pide numero de empresa, usuario y password del sistema; se
 *     validan con el login y se vincula la cuenta de Telegram con el empleado
 *     (c_Telegram_Vinculos).
 *  2. Ya vinculado -> el bot muestra el menu de 8 botones; al elegir uno
 *     pregunta si se quiere compartir ubicacion y registra la checada.
 *
 * Webhook de Telegram. NO va protegido con el token JWT sino con el
 * "secret token" que llega en la cabecera X-Telegram-Bot-Api-Secret-Token;
 * ver c_Telegram_Config.m_secreto().
 */
@Path("rh/telegram")
public class REST_RH_Telegram_webhook {

    @EJB
    EJB_LoginUser ejb_login;

    /**
     * Set to the user's company number just before each ejb_login call. Nothing else here sets it,
     * so that call order must be kept.
     */
    @Inject
    c_TenantContext_idEmpresa tenantContext;

    /**
     * Handed to each new SER_RH_22_checadas created in m_checar.
     */
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /** Descripciones; el orden es el de los dos botones por fila del teclado. */
    private static final Map<String, String> map_tipos = new LinkedHashMap<>();
    static {
        // Keys are the codes stored as tipo_checada, and values are the button labels that
        // m_codigoDeTipo matches case-insensitively, so editing a label changes what users must
        // send. m_menu splits these in insertion order, two per row, so ENTRADA and SALIDA share
        // the first row.
        map_tipos.put("ENTRADA",        "Entrada");
        map_tipos.put("SALIDA",         "Salida");
        map_tipos.put("SALE_A_COMIDA",  "Salida a comer");
        map_tipos.put("ENTRA_DE_COMIDA","Regreso de comida");
        map_tipos.put("PERMISO_SALE",   "Salida por permiso");
        map_tipos.put("PERMISO_ENTRA",  "Regreso de permiso");
        map_tipos.put("COMISION_SALE",  "Salida por comisión");
        map_tipos.put("COMISION_ENTRA", "Regreso de comisión");
    }

    /**
     * The location button is never compared as text: pressing it makes Telegram send a location
     * message, which m_atender detects. The other two labels are matched with equals, so they must
     * stay identical to the buttons sent.
     */
    private static final String K_BTN_CON_UBICACION = "\uD83D\uDCCD Compartir mi ubicación";
    private static final String K_BTN_SIN_UBICACION = "Continuar sin ubicación";
    private static final String K_BTN_CANCELAR      = "Cancelar";

    /**
     * Values taken by Estado.paso while linking; an empty paso means no linking step is open.
     */
    private static final String K_PASO_EMPRESA  = "EMPRESA";
    private static final String K_PASO_USUARIO  = "USUARIO";
    private static final String K_PASO_PASSWORD = "PASSWORD";

    private static final DateTimeFormatter FMT_VINCULO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared mapper used only to read incoming updates.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Keyed by Telegram user id. An entry lives only while a linking step or a pending event type
     * is open; otherwise m_procesar removes it after each message. Because the map is static and
     * held in memory, it is shared by all requests in the JVM and lost on restart.
     */
    private static final ConcurrentHashMap<Long, Estado> map_estados = new ConcurrentHashMap<>();

    /** Conversacion en curso con un usuario de Telegram. */
    private static class Estado {
        /**
         * When both this and tipoPendiente are empty, m_procesar drops the whole Estado from the
         * map.
         */
        String paso = "";           // EMPRESA / USUARIO / PASSWORD mientras se vincula
        String empresa = "";
        String usuario = "";
        String tipoPendiente = "";  // tipo de checada esperando al boton de ubicacion
    }

    @POST
    @Path("/webhook")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response m_webhook(@HeaderParam("X-Telegram-Bot-Api-Secret-Token") String a_secreto,
                              String a_body) {
        // An unset secret reads as an empty string, which rejects every call, so the webhook stays
        // closed until a secret is configured.
        String esperado = c_Telegram_Config.m_secreto();
        if (esperado.isEmpty() || !esperado.equals(a_secreto)) {
            // Se rechaza ANTES de atender a nadie.
            return Response.status(Response.Status.FORBIDDEN).build();
        }
        try {
            m_procesar(a_body);
        } catch (Exception e) {
            // Se responde 200 aunque falle el proceso del mensaje.
            System.err.println("Telegram webhook: " + e.getMessage());
            e.printStackTrace();
        }
        // Reached for handled and failed messages alike. The body is empty because every reply to
        // the user is sent separately through c_Telegram_Api.
        return Response.ok().build();
    }

    // =========================================================================

    private void m_procesar(String a_body) throws Exception {
        // Malformed JSON throws here and ends up in the catch block of m_webhook.
        JsonNode update = JSON.readTree(a_body);
        // path never returns null, so the chained path calls below cannot throw on absent fields;
        // missing values read as empty text or 0.
        JsonNode msg = update.path("message");
        if (msg.isMissingNode()) {
            return; // otros eventos (ediciones, callbacks...) se ignoran
        }

        // Solo chat privado; en grupos el bot no debe ponerse a preguntar
        // contraseñas y UBICACIONES ante toda la conversacion.
        if (!"private".equals(msg.path("chat").path("type").asText())) {
            return;
        }

        // asLong yields 0 for an absent id, which the next check treats as unusable.
        long userId = msg.path("from").path("id").asLong();
        long chatId = msg.path("chat").path("id").asLong();
        if (userId == 0 || chatId == 0) {
            return;
        }

        // Los mensajes de un mismo usuario se atienden de uno en uno,
        // sincronizados sobre su conversacion.
        while (true) {
            // computeIfAbsent creates the conversation atomically, so two concurrent messages from
            // one user get the same Estado and wait on its monitor.
            Estado st = map_estados.computeIfAbsent(userId, k -> new Estado());
            synchronized (st) {
                // Otro mensaje pudo quitar el estado del mapa entre traernos la
                // referencia y entrar al synchronized; se vuelve a intentar.
                if (map_estados.get(userId) != st) {
                    continue;
                }

                try {
                    // All of m_atender, including the login and outgoing HTTP calls, runs under
                    // this lock. A slow call therefore delays that user's next message but never
                    // other users' messages.
                    m_atender(st, userId, chatId, msg);
                } finally {
                    // Solo se quita del mapa la conversacion que se esta usando,
                    // y solo si ya no queda nada pendiente.
                    if (st.paso.isEmpty() && st.tipoPendiente.isEmpty()) {
                        // The two-argument remove deletes only if the map still holds st, so a
                        // newer Estado is not lost. A removed st is what the identity check above
                        // detects in a waiting thread.
                        map_estados.remove(userId, st);
                    }
                }
                return;
            }
        }
    }

    private void m_atender(Estado st, long a_userId, long a_chatId, JsonNode a_msg) throws Exception {
        // asText("") gives an empty string for non-text messages such as a location, so those
        // never match a command or a label.
        String texto = a_msg.path("text").asText("").trim();

        // /reiniciar siempre aplica: a medio registro de usuario/password,
        // despues de una checada, o para desvincular la cuenta actual.
        if (texto.equalsIgnoreCase("/reiniciar")) {
            // The stored link is deleted first, so after /reiniciar the user is unlinked even if
            // the reply that follows fails to send.
            c_Telegram_Vinculos.m_borrar(a_userId);
            st.paso = "";
            st.tipoPendiente = "";
            m_pedirEmpresa(st, a_chatId, "Listo, olvidé tu identificación anterior.");
            return;
        }

        // The link is read on every message, so a link saved by m_vincular takes effect on the
        // next message.
        c_Telegram_Vinculos.Vinculo vinculo = c_Telegram_Vinculos.m_get(a_userId);
        // Sin vinculo todo entra al flujo de identificacion, incluido un
        // mensaje de ubicacion: no hay a que tenant aplicarlo todavia.
        if (vinculo == null) {
            m_vincular(st, a_chatId, a_msg, texto);
            return;
        }

        // Esperando el boton/ubicacion/texto de una checada.
        if (!st.tipoPendiente.isEmpty()) {
            JsonNode loc = a_msg.path("location");

            if (!loc.isMissingNode()) {
                // Una ubicacion reenviada no es la del usuario: se registra
                // la checada sin ubicacion.
                boolean reenviada = a_msg.has("forward_origin") || a_msg.has("forward_date");
                if (reenviada) {
                    m_checar(st, vinculo, a_chatId, 0, 0, 0);
                } else {
                    // A missing horizontal_accuracy reads as 0 because of the explicit default.
                    m_checar(st, vinculo, a_chatId,
                            loc.path("latitude").asDouble(),
                            loc.path("longitude").asDouble(),
                            loc.path("horizontal_accuracy").asDouble(0));
                }
                return;
            }
            // Reached only for non-location messages. Every branch below either clears or replaces
            // tipoPendiente, so the conversation never stays stuck waiting.
            if (texto.equals(K_BTN_SIN_UBICACION)) {
                m_checar(st, vinculo, a_chatId, 0, 0, 0);
                return;
            }
            if (texto.equals(K_BTN_CANCELAR)) {
                st.tipoPendiente = "";
                m_menu(a_chatId, "No se registró nada.");
                return;
            }
            // Tambien sirve teclearlo: si el usuario escribe la descripcion
            // del tipo, se le pregunta de nuevo por la ubicacion.
            String codigo = m_codigoDeTipo(texto);
            if (!codigo.isEmpty()) {
                // Replaces the pending type: typing "Salida" while ENTRADA is pending switches the
                // choice to SALIDA and asks about location again.
                st.tipoPendiente = codigo;
                // Three rows with one button each: location request, continue without location,
                // cancel.
                List<List<Map<String, Object>>> teclado = new ArrayList<>();
                teclado.add(List.of(c_Telegram_Api.m_botonUbicacion(K_BTN_CON_UBICACION)));
                teclado.add(List.of(c_Telegram_Api.m_boton(K_BTN_SIN_UBICACION)));
                teclado.add(List.of(c_Telegram_Api.m_boton(K_BTN_CANCELAR)));
                c_Telegram_Api.m_enviar(a_chatId, map_tipos.get(codigo)
                        + ": ¿quieres compartir tu ubicación?", teclado);
                return;
            }
            // Escribio otra cosa: se descarta el tipo pendiente.
            st.tipoPendiente = "";
            // Any other text drops the pending type and shows the main menu again.
            m_menu(a_chatId, "Hola, " + vinculo.empleado + ". ¿Qué deseas registrar?");
            return;
        }

        // Ya vinculado: elegir el tipo de checada.
        String codigo = m_codigoDeTipo(texto);
        // Only text equal to one of the map_tipos labels starts an event; anything else, including
        // /start from a linked user, just shows the menu.
        if (!codigo.isEmpty()) {
            st.tipoPendiente = codigo;
            List<List<Map<String, Object>>> teclado = new ArrayList<>();
            teclado.add(List.of(c_Telegram_Api.m_botonUbicacion(K_BTN_CON_UBICACION)));
            teclado.add(List.of(c_Telegram_Api.m_boton(K_BTN_SIN_UBICACION)));
            teclado.add(List.of(c_Telegram_Api.m_boton(K_BTN_CANCELAR)));
            c_Telegram_Api.m_enviar(a_chatId, map_tipos.get(codigo)
                    + ": ¿quieres compartir tu ubicación?", teclado);
            return;
        }

        m_menu(a_chatId, "Hola, " + vinculo.empleado + ". ¿Qué deseas registrar?");
    }

    // =========================================================================
    // Vinculacion: empresa, usuario y password contra el tenant real
    // =========================================================================

    private void m_vincular(Estado st, long a_chatId, JsonNode a_msg, String texto) throws Exception {
        // Un /start siempre (re)inicia la identificacion, terminando el paso
        // que el usuario haya dejado abierto.
        if (st.paso.isEmpty() || texto.startsWith("/start")) {
            // An empty paso means a fresh conversation, so a first message of any kind, such as
            // "hola", only triggers the company prompt.
            m_pedirEmpresa(st, a_chatId, "¡Bienvenido a Nortia Asistencia!");
            return;
        }

        switch (st.paso) {
            case K_PASO_EMPRESA:
                // Accepts 1 to 9 digits: "12" passes, while "12a" or a ten-digit value is asked
                // for again.
                if (!texto.matches("\\d{1,9}")) {
                    c_Telegram_Api.m_enviarSinTeclado(a_chatId,
                            "El número de empresa lleva solo dígitos. Escríbelo de nuevo:");
                    return;
                }
                st.empresa = texto;
                st.paso = K_PASO_USUARIO;
                c_Telegram_Api.m_enviarSinTeclado(a_chatId, "Escribe tu usuario de Nortia:");
                return;

            case K_PASO_USUARIO:
                // Messages without text read as empty here and repeat the prompt without
                // advancing.
                if (texto.isEmpty()) {
                    c_Telegram_Api.m_enviarSinTeclado(a_chatId, "Escribe tu usuario de Nortia:");
                    return;
                }
                st.usuario = texto;
                st.paso = K_PASO_PASSWORD;
                c_Telegram_Api.m_enviarSinTeclado(a_chatId,
                        "Escribe tu contraseña. Borraré tu mensaje en cuanto lo lea.");
                return;

            case K_PASO_PASSWORD:
                break; // ver abajo

            // paso only ever holds the three step values or empty, and empty returns earlier, so
            // this branch is not reached from this class.
            default:
                return;
        }

        // --- PASSWORD ---
        // Primero se borra el mensaje que trae la contraseña, para que no
        // quede en el chat.
        c_Telegram_Api.m_borrarMensaje(a_chatId, a_msg.path("message_id").asLong());
        // The delete is attempted even when the text is empty. Failures are only logged by
        // c_Telegram_Api, so the flow continues either way.
        if (texto.isEmpty()) {
            c_Telegram_Api.m_enviarSinTeclado(a_chatId, "Escribe tu contraseña:");
            return;
        }

        tenantContext.set(st.empresa); // el login valida contra la BD de esta empresa

        // motivo is passed in empty; whatever the login writes into it begins the reply when no
        // user comes back.
        StringBuilder motivo = new StringBuilder();
        BN_TI_Users user = ejb_login.m_Validar_ParaTelegram(st.usuario, texto, motivo);
        if (user == null) {
            // A failed login discards company and user and restarts at the company prompt, because
            // m_pedirEmpresa clears both.
            m_pedirEmpresa(st, a_chatId, motivo + " Empecemos de nuevo.");
            return;
        }
        // An employee number of 0 or less leaves no employee to record events for, so no link is
        // stored.
        if (user.getNo_Empleado() <= 0) {
            m_pedirEmpresa(st, a_chatId,
                    "Tu usuario no está vinculado a un empleado de Recursos Humanos. "
                    + "Pide que lo vinculen en Nortia Web e intenta de nuevo.");
            return;
        }

        c_Telegram_Vinculos.Vinculo nuevo = new c_Telegram_Vinculos.Vinculo();
        nuevo.empresa = st.empresa;
        nuevo.usuario = user.getUsuario();
        nuevo.id_empleado = user.getNo_Empleado();
        nuevo.empleado = m_nombre(user);
        // Formatted with FMT_VINCULO from the server's local date and time.
        nuevo.fecha_vinculo = LocalDateTime.now().format(FMT_VINCULO);

        // This is the sender's id, the same value that m_procesar used as userId, so m_get finds
        // the link on the next message.
        long telegramUserId = a_msg.path("from").path("id").asLong();
        try {
            c_Telegram_Vinculos.m_guardar(telegramUserId, nuevo);
        } catch (Exception e) {
            // Si no se puede guardar no se avisa "listo": se vuelve a pedir la
            // identificacion.
            System.err.println("Telegram: no se pudo guardar la vinculacion: " + e.getMessage());
            m_pedirEmpresa(st, a_chatId,
                    "Tus datos son correctos, pero no pude guardar tu identificación. "
                    + "Avisa a soporte de Nortia.");
            return;
        }

        // Clearing paso lets m_procesar drop this Estado after the method returns, provided no
        // event type is pending.
        st.paso = "";
        st.empresa = "";
        st.usuario = "";
        m_menu(a_chatId, "Identificación correcta. Bienvenido, " + nuevo.empleado
                + ".\n¿Qué deseas registrar?");
    }

    // =========================================================================
    // Registro de la checada
    // =========================================================================

    private void m_checar(Estado st, c_Telegram_Vinculos.Vinculo a_vinculo, long a_chatId,
                          double a_lat, double a_lon, double a_precision) {
        // The pending type is taken and cleared first, so every early return below leaves the user
        // at the menu with nothing pending.
        String tipo = st.tipoPendiente;
        st.tipoPendiente = "";

        // El tenant se toma del vinculo y se asegura antes de registrar.
        tenantContext.set(a_vinculo.empresa);
        // A non-empty result is an error text shown to the user; an empty one means registration
        // can go ahead.
        String errTenant = ejb_login.m_AsegurarTenant_ParaTelegram();
        if (!errTenant.isEmpty()) {
            m_menu(a_chatId, "No se pudo registrar la checada: " + errTenant);
            return;
        }

        BN_RH_22_checadas bn = new BN_RH_22_checadas();
        bn.setId_empleado((int) a_vinculo.id_empleado);
        bn.setEmpleado(a_vinculo.empleado);
        bn.setAutor(a_vinculo.usuario);
        bn.setTipo_checada(tipo);
        // The pair 0,0 is the no-location value that every caller without a usable location
        // passes.
        bn.setLatitud(a_lat);
        bn.setLongitud(a_lon);
        bn.setPrecision_gps(a_precision);

        SER_RH_22_checadas ser = new SER_RH_22_checadas(miTenantProvider);
        // On failure v_msg1 carries the error, shown without its leading "Err: ". On success it
        // carries the text shown with each "-" replaced by "/".
        if (!ser.m_Checar_Telegram(bn)) {
            m_menu(a_chatId, "No se pudo registrar la checada: " + ser.v_msg1.replaceFirst("Err: ", ""));
            return;
        }

        // The event counts as located when either coordinate is non-zero, matching the 0,0 passed
        // when there is no location.
        boolean conUbicacion = bn.getLatitud() != 0 || bn.getLongitud() != 0;
        m_menu(a_chatId, "✅ " + map_tipos.get(tipo)
                + " registrada\n" + ser.v_msg1.replace("-", "/")
                + "\nFolio " + ser.v_ultFolio
                + "\n" + (conUbicacion ? "📍 Con ubicación" : "Sin ubicación"));
    }

    // =========================================================================
    // Teclados
    // =========================================================================

    private void m_pedirEmpresa(Estado st, long a_chatId, String a_aviso) {
        // Resets only the linking fields; tipoPendiente is left as it was.
        st.paso = K_PASO_EMPRESA;
        st.empresa = "";
        st.usuario = "";
        // Aviso y pregunta van en un solo mensaje.
        c_Telegram_Api.m_enviarSinTeclado(a_chatId,
                a_aviso.trim() + "\n\nPara identificarte, escribe tu número de empresa:");
    }

    private void m_menu(long a_chatId, String a_texto) {
        // One button per map_tipos value, in order; eight types split two per row give four rows.
        List<Map<String, Object>> botones = new ArrayList<>();
        for (String desc : map_tipos.values()) {
            botones.add(c_Telegram_Api.m_boton(desc));
        }
        c_Telegram_Api.m_enviar(a_chatId, a_texto, c_Telegram_Api.m_filas(botones, 2));
    }

    // =========================================================================

    /** Tipo de checada (ENTRADA, SALIDA...) a partir del texto del boton; "" si no es uno. */
    private static String m_codigoDeTipo(String a_texto) {
        // Returns the first label that matches ignoring case, so labels must stay unique under
        // that comparison.
        for (Map.Entry<String, String> tipo : map_tipos.entrySet()) {
            if (tipo.getValue().equalsIgnoreCase(a_texto)) {
                return tipo.getKey();
            }
        }
        return "";
    }

    private static String m_nombre(BN_TI_Users a_user) {
        // Null name parts become empty strings, so a first name with a null surname yields just
        // the first name. If both are empty, the login user name is used instead.
        String nombre = (m_txt(a_user.getNombre_Empleado()) + " " + m_txt(a_user.getApellidos_Empleado())).trim();
        return nombre.isEmpty() ? a_user.getUsuario() : nombre;
    }

    private static String m_txt(String a_texto) {
        return a_texto == null ? "" : a_texto.trim();
    }

}
