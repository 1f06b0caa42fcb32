/*
 * Authenticates users against their company's (tenant's) own database and maintains user records
 * there. Every entry point reads the company id from the injected tenant context. The login-style
 * entries first call m_prepararTenant, which resolves the connection data (on-premise H2, an id of
 * the form "redlocal-…", or the central client list), registers it in the in-memory tenant list
 * and provisions PostgreSQL tenants. Only then is a DAO_TI_Users built on miTenantProvider to
 * check credentials. A successful m_Login issues a JWT, a second token for the XML download app,
 * the company config JSON and, optionally, an offline ticket. The user CRUD and list methods use
 * the DAO directly and never call m_prepararTenant themselves.
 */
package EJB.TI_Login;

import EJB.TI.EJB_buscaINI_MainesOnPremise;

import REST.TI.TokenAuth.c_Auth_20_JWToken_generarToken;
import REST.TI.TokenAuth.c_Auth_40_BoletoOffline;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

import norreZa.Interfaces.I_TenantConnectionProvider;
import norreZa.Postgres.c_PGTenantProvider;
import norreZa.c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;
import com.valvotor.util.security.c_Encriptar_Maines;
import com.valvotor.util.util.c_String;

import meldeLia.c_JSon_config_Empresa;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lanreLix.ti.BN_TI_Users;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ti.DAO_TI_Users;

import restutils.c_buid_Respuesta_Json;
import restutils.c_resp_BN;

@Stateless
public class EJB_LoginUser {

    /**
     * Passed to every DAO_TI_Users this class creates; it resolves connections for the tenant that
     * m_prepararTenant registered.
     */
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    @Inject c_JSon_config_Empresa miC_jsonConfigPorEmpresa;
    @Inject c_ListadoDeTenantsEnMem_crud miC_listaTenantsEnMem_crud;
    @Inject c_TenantContext_idEmpresa miC_tenantContext;
    @Inject CDI_conexionBackendListaCentralClentes miC_backendListaCentralClentes;
    @Inject EJB_buscaINI_MainesOnPremise miConfigOnPremise;
    /**
     * Registry from which m_aprovisionar_si_es_Postgres obtains the tenant's connection provider.
     */
    @Inject c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2 miRegistryProviders;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * m_RecuperarPassword returns this same reply on every outcome, so the caller cannot tell
     * whether the company, user or email existed.
     */
    public static final String K_MSG_RECUPERAR =
            "Si la empresa y el usuario existen y tienen un correo registrado, enviaremos la contraseña a ese correo. "
                    + "Revisa también la carpeta de spam.";

    /**
     * Goes through input checks, then the throttle, then the central config, tenant registration
     * and Postgres provisioning. It then reads the user, recovers the stored password and asks the
     * central backend to mail it. Every path returns resp_generica; failures are only printed to
     * the console.
     */
    public c_resp_BN m_RecuperarPassword(String a_usuario) {
        c_resp_BN resp_generica = new c_resp_BN(true, K_MSG_RECUPERAR, "", "");
        String cad_clienteEmpresa = miC_tenantContext.get();
        // The company id must be 1 to 9 digits. For example, "123" passes, while "12a",
        // "1234567890" and any "redlocal-…" id stop here silently.
        if (a_usuario == null || a_usuario.isBlank()
                || cad_clienteEmpresa == null
                || !cad_clienteEmpresa.trim().matches("\\d{1,9}")) {
            return resp_generica;
        }
        // On-premise installations never send recovery mail.
        if (miConfigOnPremise.isOnPremise()) {
            return resp_generica;
        }
        a_usuario = a_usuario.trim();
        // For company "123" and user " Juan " the key is "123:juan". Lowercasing makes "JUAN" and
        // "juan" share one throttle slot.
        String llave = cad_clienteEmpresa + ":" + a_usuario.toLowerCase();
        long ahora = System.currentTimeMillis();
        Long ultima = map_ultimaRecuperacion.get(llave);
        // If the last attempt was at time t, a request at t+299999 ms returns at once, while one
        // at t+300000 proceeds.
        if (ultima != null && (ahora - ultima) < K_RECUPERAR_ESPERA_MS) {
            return resp_generica;
        }
        // The timestamp is stored before any lookup, so an attempt that later fails still uses up
        // the five-minute window.
        map_ultimaRecuperacion.put(llave, ahora);
        try {
            BN_clienteDatos_idEsOpen_MySQLPort config = miC_backendListaCentralClentes.getClientConfig(cad_clienteEmpresa);
            if (config == null) {
                return resp_generica;
            }
            // The config is fetched directly rather than through m_prepararTenant, so the redlocal
            // and on-premise branches never apply here. The ERP/GOB flag is fixed to true.
            miC_listaTenantsEnMem_crud.m_agregarTenant(cad_clienteEmpresa, config.isMainesOpen(),
                    config.getMysqlIp(), config.getMysqlPort(), true, config.getMotorDb());
            // A non-null result means Postgres provisioning failed; the user still sees only the
            // generic message.
            if (m_aprovisionar_si_es_Postgres(cad_clienteEmpresa) != null) {
                return resp_generica;
            }
            DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
            if (! dao_users.m_Abrir(a_usuario, true) || dao_users.v_listaBNs.isEmpty()) {
                return resp_generica;
            }
            BN_TI_Users bn_user = (BN_TI_Users) dao_users.v_listaBNs.get(0);
            // A null password becomes "" before m_estaCifrada sees it; an empty result stops the
            // flow before any mail is sent.
            String passGuardado = bn_user.getPassword() == null ? "" : bn_user.getPassword();
            // A value recognised as encrypted is decrypted with the master routine; any other
            // value is used as stored.
            String password = c_Encriptar_Maines.m_estaCifrada(passGuardado)
                    ? new c_Encriptar_Maines().m_DES_ENCRIPTAR_Master(passGuardado)
                    : passGuardado;
            if (password == null || password.isEmpty()) {
                System.out.println("Recuperar password: sin password para " + llave);
                return resp_generica;
            }
            String email = bn_user.getEmail() == null ? "" : bn_user.getEmail().trim();
            String error = miC_backendListaCentralClentes.m_enviarCorreoRecuperacion(
                    cad_clienteEmpresa, bn_user.getUsuario(), password, email);
            // The backend returns "" on success; any other text describes the error and is only
            // logged.
            if (!error.isEmpty()) {
                System.out.println("Recuperar password: no se envio correo a " + llave + " " + error);
            }
        } catch (Exception e) {
            // The exception message is logged, but the caller still receives the generic reply.
            System.err.println("Recuperar password " + llave + ": " + e.getMessage());
        }
        return resp_generica;
    }

    /**
     * Reads two optional flags from the body, prepares the tenant, then validates either by
     * comandero key alone or by user plus password. On failure, a comandero login gets the DAO's
     * own message, while a normal login gets a fixed text that does not reveal which field was
     * wrong.
     */
    public c_resp_BN m_Login(String arg_user, String arg_Pass, String arg_jSon_body) {
        String cad_clienteEmpresa = miC_tenantContext.get();

        // The body is parsed only to test whether a key is present; the values are then read again
        // from the raw JSON string.
        HashMap<String, Object> bodyMap = c_JSon_to_X.m_JSon_to_HashMap(arg_jSon_body);

        // === Leemos el flag "v_ERP_o_GOB" ===
        boolean v_ERP_o_GOB = true; // Por defecto (si no viene) es true
        // When the flag is absent the default true is kept, and it is handed to m_prepararTenant
        // for tenant registration.
        if (bodyMap.containsKey("v_ERP_o_GOB")) {
            v_ERP_o_GOB = c_JSon_GET.m_getBoolean("v_ERP_o_GOB", arg_jSon_body);
        }


        // In comandero mode only the key is checked; the user name comes from the matching record.
        boolean es_comandero = false;
        if (bodyMap.containsKey("comandero")) {
            es_comandero = c_JSon_GET.m_getBoolean("comandero", arg_jSon_body);
        }

        // === Preparacion del tenant (config + aprovisionamiento) ===
        c_resp_BN resp_tenant = m_prepararTenant(cad_clienteEmpresa, v_ERP_o_GOB);
        if (resp_tenant != null) {
            return resp_tenant;
        }

        // === Validar credenciales en la BD del tenant ===
        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        // Both validators leave the user record in dao_users.v_listaBNs on success; the steps
        // below read element 0 from it.
        c_resp_BN resp_accesoPermitido = es_comandero
                ? m_validar_USER_COMANDERO(arg_Pass, dao_users)
                : m_validar_USER_LOGIN_NORMAL(arg_user, arg_Pass, dao_users);
        if (! resp_accesoPermitido.isResp()) {
            if (es_comandero) {
                return new c_resp_BN(false, resp_accesoPermitido.getMsg_1(), "", "");
            } else {
                return new c_resp_BN(false, "e2: Usuario/Password y/o NoEmpresa son erroneos.", "", "");
            }
        }

        if (es_comandero) {
            // A comandero request carries no user name, so the found record's name replaces
            // arg_user before the tokens and welcome text are built.
            arg_user = ((BN_TI_Users) dao_users.v_listaBNs.get(0)).getUsuario();
        }
        Response miResponse = new c_Auth_20_JWToken_generarToken().m_generarToken(arg_user, cad_clienteEmpresa);
        // Le aplicamos un .toString() para convertirlo a la cadena que es el JSON como tal y extraemos el token.
        String cad_response_json = miResponse.getEntity().toString();
        // The token is taken from the "token" field of the entity's JSON text.
        String cad_token = c_JSon.m_getString(cad_response_json, "token");

        // Token para la APP de descargas de XMLs; se agrega a la configuracion del usuario
        // como campo "tokenInterWars".
        Response miResponseInterWars = new c_Auth_20_JWToken_generarToken()
                .m_generarTokenPara_APP_descargasXMLs(arg_user);
        String cad_response_json_interWars = miResponseInterWars.getEntity().toString();
        String cad_tokenInterWars = c_JSon.m_getString(cad_response_json_interWars, "token");


        // The config JSON is built from the same user record; the download-app token is then added
        // as an extra field.
        String json_configDeUser = miC_jsonConfigPorEmpresa.m_get_mainesConfig_en_Json(
                (BN_TI_Users) dao_users.v_listaBNs.get(0));
        json_configDeUser = c_JSon.m_agregarCampo(json_configDeUser, "tokenInterWars", cad_tokenInterWars);

        // === Boleto offline ligado a la llave del dispositivo (dispositivo_jkt) ===
        String boleto_offline = m_boletoOffline_paraLogin(cad_clienteEmpresa, arg_user, arg_jSon_body, json_configDeUser);

        // msg2 carries the JWT and the body carries the config JSON. The ticket may be null when
        // none was issued.
        return new c_resp_Login_BN(true, "Bienvenido " + arg_user + ":" + cad_clienteEmpresa,
                cad_token, json_configDeUser, boleto_offline);
    }

    /** Emite el boleto offline del login si el cliente mando la llave de su dispositivo. */
    private String m_boletoOffline_paraLogin(String a_tenant, String a_usuario, String a_body, String a_cfg) {
        // Any exception, including one from m_emitir, yields null, so a failed ticket never fails
        // the login.
        try {
            String jkt = c_JSon_GET.m_getString("dispositivo_jkt", a_body);
            // The device key must be exactly 43 characters of letters, digits, '_' or '-';
            // otherwise no ticket is issued.
            if (jkt == null || !jkt.matches("[A-Za-z0-9_-]{43}")) {
                return null;
            }
            // No ticket is issued while the ticket issuer is not configured.
            if (! c_Auth_40_BoletoOffline.m_configurado()) {
                return null;
            }
            // LinkedHashMap keeps the fields in the order they are put.
            java.util.Map<String, Object> dat = new java.util.LinkedHashMap<>();
            // Each field is read by path from the user's config JSON; a missing one goes in as ""
            // through m_nn.
            dat.put("usuario",             m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"usuario", "usuario"})));
            dat.put("perfil",              m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"usuario", "perfiluser"})));
            dat.put("no_empleado",         m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"usuario", "no_empleado"})));
            dat.put("nombre",              m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"usuario", "nombre_empleado"})));
            dat.put("apellidos",           m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"usuario", "apellidos_empleado"})));
            dat.put("razon_social",        m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"empresa", "datos_facturacion", "razon_social"})));
            dat.put("nombre_comercial",    m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"empresa", "datos_facturacion", "nombre_comercial"})));
            // modulos is itself JSON text. For example, {"ven":1} gives lic_ventas true, while
            // {"ven":0}, "" or unparsable text gives false.
            String modulos = m_nn(c_JSon_GET.m_getNestedValue_String(a_cfg, new String[]{"maines_licencia", "modulos"}));
            boolean licVentas = false;
            try {
                licVentas = !modulos.isEmpty() && c_JSon_GET.m_getInt("ven", modulos) == 1;
            } catch (Exception e) {
                licVentas = false;
            }
            dat.put("lic_ventas", licVentas);
            return c_Auth_40_BoletoOffline.m_emitir(a_tenant, a_usuario, jkt, dat);
        } catch (Exception e) {
            System.err.println("Boleto offline " + a_tenant + ":" + a_usuario + ": " + e.getMessage());
            return null;
        }
    }

    private static String m_nn(String texto) {
        return texto == null ? "" : texto;
    }

    // Validacion de credenciales para el bot de Telegram. A diferencia de m_Login no emite JWT
    // ni regresa la config completa: solo usuario + clave contra la BD del tenant (empresa).
    // Devuelve el usuario (BN_TI_Users) si las credenciales son validas; si no, null y el motivo
    // en a_motivo.
    public BN_TI_Users m_Validar_ParaTelegram(String a_user, String a_pass, StringBuilder a_motivo) {
        // Every failure, including exceptions, appends a reason to a_motivo and returns null. The
        // reason is appended, so the caller should pass an empty, non-null builder.
        try {
            c_resp_BN resp_tenant = m_prepararTenant(miC_tenantContext.get(), true);
            if (resp_tenant != null) {
                a_motivo.append(resp_tenant.getMsg_1());
                return null;
            }
            DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
            // The record list is checked as well, so the cast below always has an element 0.
            if (! m_validar_USER_LOGIN_NORMAL(a_user, a_pass, dao_users).isResp()
                    || dao_users.v_listaBNs.isEmpty()) {
                a_motivo.append("Empresa, usuario o contraseña incorrectos.");
                return null;
            }
            return (BN_TI_Users) dao_users.v_listaBNs.get(0);
        } catch (Exception e) {
            a_motivo.append("Empresa, usuario o contraseña incorrectos.");
            return null;
        }
    }

    // Asegura la config del tenant en memoria (sin validar clave); si ya existe no hace nada.
    // Regresa "" si esta listo, o el mensaje de error.
    public String m_AsegurarTenant_ParaTelegram() {
        String no_cliente_empresa = miC_tenantContext.get();
        // Companies already in the in-memory list return "" without contacting the central list
        // again.
        if (miC_listaTenantsEnMem_crud.existe(no_cliente_empresa)) {
            return "";
        }
        c_resp_BN resp_tenant = m_prepararTenant(no_cliente_empresa, true);
        return (resp_tenant == null) ? "" : resp_tenant.getMsg_1();
    }

    // =========================================================================================
    // === Resolucion de conexion del tenant.
    // === Construye la config del tenant (MySQL remoto / H2 / OnPremise) y la registra en memoria.
    // === Regresa null si quedo preparado, o una c_resp_BN con el error.
    private c_resp_BN m_prepararTenant(String no_cliente_empresa, boolean v_ERP_o_GOB) {
        String cad_clienteEmpresa_recortado = c_String.m_split(no_cliente_empresa, "-", 0);
        // Preparacion de la conexion MySQL y Tenant_ID.
        BN_clienteDatos_idEsOpen_MySQLPort clienteEmpresaConfig = null;

        // === On-Premise: la empresa se resuelve con la configuracion local; solo se soporta H2.
        if (miConfigOnPremise.isOnPremise() && miConfigOnPremise.isConfigValida()
                && miConfigOnPremise.existeEmpresa(no_cliente_empresa)) {
            String cad_tenantID = no_cliente_empresa;
            String tipoBd = miConfigOnPremise.getTipoBd();
            // Only H2 is accepted; any other type returns an error before the tenant is
            // registered.
            if ("H2".equalsIgnoreCase(tipoBd)) {
                String cad_h2Path = miConfigOnPremise.getRutaBdParaEmpresa(cad_tenantID);
                // The H2 file path goes in the IP slot and the port is "0"; isMainesOpen is true
                // here.
                clienteEmpresaConfig = new BN_clienteDatos_idEsOpen_MySQLPort(
                        cad_tenantID, "h2local-" + cad_tenantID, true, cad_h2Path, "0");
            } else {
                return new c_resp_BN(false, "Tipo de BD On-Premise no soportado: " + tipoBd, "", "");
            }
        }
        else {
        switch (cad_clienteEmpresa_recortado) {
            case "redlocal":
                String cad_tenantID_rl = c_String.m_split(no_cliente_empresa, "-", 1);
                // No se implementa el traer el Puerto del MySQL desde la central.
                String cad_mysqlPort_rl = c_String.m_split(no_cliente_empresa, "-", 2);
                // No se implementa el traer la IP Address desde la central.
                String cad_mysqlIp_rl = c_String.m_split(no_cliente_empresa, "-", 3);
                clienteEmpresaConfig = new BN_clienteDatos_idEsOpen_MySQLPort(cad_tenantID_rl, "redlocal-" + cad_tenantID_rl, false, cad_mysqlIp_rl, cad_mysqlPort_rl);
                break;

            default:
                // Config del tenant desde el backend de la lista central de clientes.
                clienteEmpresaConfig = miC_backendListaCentralClentes.getClientConfig(no_cliente_empresa);
                if (clienteEmpresaConfig == null) {
                    return new c_resp_BN(false, "Empresa/NoCliente no autorizado o inactivo: " + no_cliente_empresa, "", "");
                }
        }
        }

        // Agregar empresa y datos de conexion del cliente si no existe, del contrario,
        // regresa datos guardados:
        miC_listaTenantsEnMem_crud.m_agregarTenant(no_cliente_empresa, clienteEmpresaConfig.isMainesOpen(),
                clienteEmpresaConfig.getMysqlIp(), clienteEmpresaConfig.getMysqlPort(),
                v_ERP_o_GOB, clienteEmpresaConfig.getMotorDb());

        // === Aprovisionamiento del tenant si su motor es PostgreSQL.
        c_resp_BN resp_aprovisionar = m_aprovisionar_si_es_Postgres(no_cliente_empresa);
        // Provisioning must run after registration, because m_aprovisionar_si_es_Postgres reads
        // the registered connection data.
        if (resp_aprovisionar != null) {
            return resp_aprovisionar; // falla de aprovisionamiento -> mensaje amigable
        }

        return null; // preparado sin error
    }

    // =========================================================================================
    // === Aprovisiona el tenant en PostgreSQL si su motor es Postgres.
    // === Devuelve null si esta OK (o no aplica a Postgres); una c_resp_BN con mensaje si fallo.
    private c_resp_BN m_aprovisionar_si_es_Postgres(String a_no_cliente_empresa) {
        // An unregistered tenant (null) or a non-Postgres engine returns null, which means there
        // is nothing to do.
        c_BN_empresa_tenant config = miC_listaTenantsEnMem_crud.m_datosDeConexion(a_no_cliente_empresa);
        if (config == null || !config.m_is_DB_Postgres()) {
            return null; // Solo aplica a PostgreSQL
        }
        try {
            // Any exception from lookup, cast or provisioning is logged with its stack trace and
            // becomes a friendly retry message.
            I_TenantConnectionProvider provider = miRegistryProviders.forTenant(a_no_cliente_empresa);
            ((c_PGTenantProvider) provider).m_asegurarAprovisionado();
            return null;
        } catch (Exception e) {
            System.err.println("Error aprovisionando tenant PostgreSQL " + a_no_cliente_empresa + ": " + e.getMessage());
            e.printStackTrace();
            return new c_resp_BN(false,
                    "No se pudo preparar tu cuenta. Intenta de nuevo en unos minutos.", "", "");
        }
    }

    // =========================================================================================
    // === Valida usuario de comandero por su clave en BD del tenant.
    private c_resp_BN m_validar_USER_COMANDERO(String a_passBuscar, DAO_TI_Users a_dao_users) {
        // The user is searched by key only; the DAO messages are passed through so m_Login can
        // show them.
        boolean hallado = a_dao_users.m_buscarUser_PorPass_Comandero(a_passBuscar, true);
        return new c_resp_BN(hallado, a_dao_users.v_msg1, a_dao_users.v_msg2, "");
    }

    // =========================================================================================
    // === Valida usuario y clave en BD del tenant, usando el dao_users recibido.
    private c_resp_BN m_validar_USER_LOGIN_NORMAL(String a_userBuscar, String a_passBuscar, DAO_TI_Users a_dao_users) {
        // On success the user's record is at v_listaBNs index 0.
        boolean hallado = a_dao_users.m_Abrir(a_userBuscar, true);
        if (! hallado) {
            return new c_resp_BN(false, a_dao_users.v_msg1, a_dao_users.v_msg2, "");
        }

        // The requested name is compared case-insensitively with the stored one.
        boolean flag_User_OK = a_userBuscar.equalsIgnoreCase(((BN_TI_Users) a_dao_users.v_listaBNs.get(0)).getUsuario());
        // Compara contra la clave guardada desencriptada, o tal cual esta guardada.
        boolean flag_Password_Descritado_OK = a_passBuscar.equalsIgnoreCase(
                new c_Encriptar_Maines().m_DES_ENCRIPTAR_Master(((BN_TI_Users) a_dao_users.v_listaBNs.get(0)).getPassword()));
        String passGuardado = ((BN_TI_Users) a_dao_users.v_listaBNs.get(0)).getPassword();
        // The as-stored comparison counts only when the stored value is not recognised as
        // encrypted, so typing an encrypted string verbatim does not match.
        boolean flag_Temporal_Pass_Borrar_Despues = !c_Encriptar_Maines.m_estaCifrada(passGuardado) && a_passBuscar.equalsIgnoreCase(passGuardado);

        // Access needs the name to match and at least one of the two password checks to pass.
        boolean accesoPermitido = flag_User_OK && (flag_Password_Descritado_OK || flag_Temporal_Pass_Borrar_Despues);

        return new c_resp_BN(accesoPermitido, a_dao_users.v_msg1, a_dao_users.v_msg2, "");
    }

    /**
     * Issues only the XML download app token, without the main JWT or the config. Null credentials
     * are rejected before tenant work, since the validator calls equalsIgnoreCase on them.
     */
    public c_resp_BN m_getToken_para_AppDescargas_XMLs(String arg_user, String arg_Pass, String arg_jSon_body) {

        String cad_empresa = miC_tenantContext.get();

        if (arg_user == null || arg_Pass == null) {
            return new c_resp_BN(false, "e2: Usuario/Password y/o NoEmpresa son erroneos.", "", "");
        }

        // === Preparacion del tenant y validacion de credenciales en su BD ===
        c_resp_BN resp_tenant = m_prepararTenant(cad_empresa, true);
        if (resp_tenant != null) {
            return resp_tenant;
        }
        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        if (! m_validar_USER_LOGIN_NORMAL(arg_user, arg_Pass, dao_users).isResp()) {
            return new c_resp_BN(false, "e2: Usuario/Password y/o NoEmpresa son erroneos.", "", "");
        }

        Response miResponse = new c_Auth_20_JWToken_generarToken().m_generarTokenPara_APP_descargasXMLs(arg_user);
        // Le aplicamos un .toString() para convertirlo a la cadena que es el JSON como tal y extraemos el token.
        String cad_response_json = miResponse.getEntity().toString();
        String cad_token = c_JSon.m_getString(cad_response_json, "token");

        // The token travels in the msg1 slot of the reply.
        return new c_resp_BN(true, cad_token, "", "");
    }


    // Sistema MASTER de Usuarios. Atiende los JSONs de usuarios segun "oper".
    public Map<String, Object> m_User_MASTER_EJB(String arg_jSon_body) {

        // oper 1 (new) or 2 (edit) maps "docto" to a BN_TI_Users; 4 opens and 8 deletes by
        // docto.usuario; any other value returns an error.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        String obj_String_usuario = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "usuario"});
        // A missing docto.usuario becomes "", which is then passed to open or delete.
        String cad_usuario = (obj_String_usuario == null) ? "" : obj_String_usuario;

        switch (operReq) {
            case 1:
            case 2: {
                BN_TI_Users bn_user = (BN_TI_Users) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_TI_Users.class);
                return m_User_Grabar(operReq, bn_user);
            }

            case 4:
                return m_Abrir("" + cad_usuario);

            case 8:
                return m_User_Borrar("" + cad_usuario);

            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }

    }

    // ======  Grabar Usuario. Opers = 1 nuevo - 2 editar. Las opers 4 Abrir y 8 Borrar se atrapan desde el metodo m_User_MASTER_EJB([dif_json])
    public java.util.Map<String, Object> m_User_Grabar(int a_operReq, BN_TI_Users a_bn_user) {

        // A null bean returns an error before any DAO work.
        if (a_bn_user == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Usuario BN es null", "", "", "");
        }
        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        boolean res = dao_users.m_Graba(a_operReq, a_bn_user);

        if (res) {
            // On success the user name is sent in two slots, together with the DAO message.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple((String.valueOf(a_bn_user.getUsuario())), String.valueOf(a_bn_user.getUsuario()), dao_users.v_msg1);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_users.v_msg1, dao_users.v_msg2, "", "");
        }
    }

    //====	Abrir Usuario
    private java.util.Map<String, Object> m_Abrir(String a_usuario) {
        // The DAO uses whatever tenant the provider currently resolves; no tenant preparation
        // happens here.
        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        boolean res = dao_users.m_Abrir(a_usuario, true);
        if (res) {
            // The first record is converted to a map and returned as the document.
            java.util.Map<String, Object> docto_user = c_Map.m_BN_to_Map_2(dao_users.v_listaBNs.get(0));

            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_usuario, "", "", "", "", "", docto_user);
        } else {
            // The DAO message is sent with the user name appended.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_users.v_msg1 + a_usuario, "", "", "");
        }
    }

    //====	Borrar Usuario
    private java.util.Map<String, Object> m_User_Borrar(String a_usuario) {
        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        boolean res = dao_users.m_Borra_User(a_usuario);

        if (res) {
            // A delete succeeds with no document.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_usuario, "", "", "", "", "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_users.v_msg1, dao_users.v_msg2, "", "");
        }
    }

    // ======  Catalogo / Listas de Usuarios - Regresa String JSON
    public String m_Usuarios_ListaLista(String arg_jSon_body) {

        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        boolean res = dao_users.m_Usuarios_Lista_Todos(false);
        // Success requires at least one data row; an empty list is reported as an error JSON.
        if (res && dao_users.v_arrData != null && dao_users.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_users.v_titsCampos, dao_users.v_arrData);
            return cad_JSON;
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + dao_users.v_msg1, dao_users.v_msg1);
        }
    }

    // === Throttle de recuperar password: no se envia mas de un correo por usuario cada 5 minutos.
    private static final ConcurrentHashMap<String, Long> map_ultimaRecuperacion = new ConcurrentHashMap<>();
    /**
     * 5 × 60 × 1000 = 300000 ms. The map is static, so the throttle is shared by every pooled bean
     * instance in the JVM.
     */
    private static final long K_RECUPERAR_ESPERA_MS = 5 * 60 * 1000L;

}
