/*
 * Sets up the JAX-RS application and lists what it serves. When the container creates it, it sets
 * static version values, a deployment flag and the JVM default time zone, then warms up the HTTP
 * client and JWT signing classes so they are already loaded. The runtime then calls getClasses to
 * learn what to serve. That returns one set holding three general API classes, the token class,
 * the tenant class and every endpoint class added by m_addRestResourceClasses. Startup failures
 * are only printed, so deployment goes on even if setup or warm-up throws.
 */
package A_Inicio;

import DBUtils.c_Cors_Filter2;
import DBUtils.c_GlobalExceptionMapper;
import DBUtils.c_NotFoundURL_RestRequerida;

import EJB.A_Configuracion.c_Mem_Static;

import REST.CAT.REST_CAT_10_ctesProvee;
import REST.CAT.REST_CAT_15_Direcciones;
import REST.CO.AlmacenXMLs.REST_CO_IP_almacenMetadata_XMLs;
import REST.CO.ContabAutomatica.REST_CO_IP_contabilizaAutomaticamente;
import REST.CO.REST_CO_15_catalogosContab;
import REST.CO.REST_CO_IP_polizas;
import REST.CO.REST_CO_Reportes;
import REST.CO.REST_co_ceco;
import REST.CO.REST_co_cog_cri_personalizados;
import REST.CO.Rest_co_fi_proyectoFI;
import REST.COgob.REST_CO_Gob_polizas;
import REST.COgob.REST_COgob_15_catalogosContab;
import REST.Direccion.REST_infomesParaLaDireccion;
import REST.FI.REST_FI_50_Bancos;
import REST.FI.REST_FI_70_caja;
import REST.FI.REST_FI_74_movsDeCaja;
import REST.FI.REST_ReciboDePago_Cte;
import REST.FI.REST_layoutPagoNomina;
import REST.FI.REST_ordenDePago_Prov;
import REST.GEN.REST_SQLsentencias;
import REST.GEN.c_General_Rest;
import REST.GEN.c_Genericos_Rest;
import REST.LG.c_LG_Traslados_Rest;
import REST.MM.MovsInventario.REST_MM_Lotes;
import REST.MM.MovsInventario.REST_MM_NosDeSerie;
import REST.MM.Productos.REST_MM_Prods;
import REST.MM.Productos.Rest_MM_UM_Secundarias;
import REST.MM.Productos.c_MM_gpoImpuestos_Rest;
import REST.MM.REST_MM_reportes;
import REST.MM.REST_familiasProds;
import REST.MM.REST_movsInven;
import REST.MM.c_AFijo_Rest;
import REST.MRP.REST_MRP_reportes;
import REST.PROD.REST_PROD_20_Planeacion;
import REST.RH.Nomina.REST_RH_15_catalogosNomina;
import REST.RH.Nomina.REST_RH_20_nominaPlantilla;
import REST.RH.Nomina.REST_RH_25_reciboNomina;
import REST.RH.Nomina.REST_RH_30_incidencias;
import REST.RH.Nomina.REST_RH_35_movsAdicNomina;
import REST.RH.REST_RH_16_turnosTrabajo;
import REST.RH.REST_RH_22_checadas;
import REST.RH.REST_RH_40_checadorFacial;
import REST.RH.RegMae.REST_Departamentos;
import REST.RH.RegMae.REST_Empleados;
import REST.RH.RegMae.REST_Puestos;
import REST.RH.Telegram.REST_RH_Telegram_webhook;
import REST.RH.c_Declaraciones_Rest;
import REST.SM.REST_Compras;
import REST.SM.REST_Proveedores;
import REST.TI.REST_BaseDatos;
import REST.TI.REST_ConfigSys3;
import REST.TI.REST_Login;
import REST.TI.REST_Repositorio;
import REST.TI.REST_TI_ImpresionServidor;
import REST.TI.REST_TI_adminTI;
import REST.TI.REST_Users;
import REST.TI.TokenAuth.c_Auth_30_JWToken_filtroValida_TokenEntrante;
import REST.TI.c_MailSend_Rest;
import REST.VT.CRM.REST_crm_Oportunidades;
import REST.VT.Membresias.REST_Membresias;
import REST.VT.REST_EventosCRM;
import REST.VT.REST_POS_Restaurant;
import REST.VT.REST_VT_FacturaSellosYCFDI;
import REST.VT.REST_Ventas;
import REST.VT.RegMa.Rest_VT_ListasPrecios;
import REST.VT.RegMa.Rest_VT_variosVentas;
import REST.VT.c_Clientes_Rest;
import REST.Varios.c_Oswaldo_Rest;

import velraVan.c_Tenant_filtraYLee_headerIdEmpresa;

import norreZa.c_DBConfig;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Every resource path is relative to this base, so Ping's "/ping" is served at "/rec/ping" under
 * the web application's context root.
 */
@ApplicationPath("/rec")  // aca esta la URL base de los rest
public class AppPrincipal extends Application {

    public static void main(String[] args) {
    }

    /**
     * Runs once after the container creates this instance; any exception is printed and swallowed
     * here, so the application still deploys.
     */
    @PostConstruct
    public void m_init() {
        // All steps share one try, so a throw in one skips the rest: for example, if the time-zone
        // call failed, warm-up would never run.
        try
        {
            // These static values are what the /ping endpoint prints; together they read
            // "2025.9961k".
            c_Mem_Static.K_Maines_Version = (double) 2025.9961;
            // Ping appends the double and this letter with no separator; the double prints in
            // Java's shortest decimal form, so no trailing zeros appear.
            c_Mem_Static.K_Maines_Version_Letra = "k";


            // A static field, so the value holds JVM-wide for any code that reads c_DBConfig after
            // startup.
            c_DBConfig.K_Payara_en_AWS_o_LaptopIntellij= true;
            // Sets the default zone for the whole JVM, so LocalDate.now(), LocalTime.now() and
            // ZonedDateTime.now() in the ping endpoints report Mexico City time, not the host's
            // zone; other code in the same JVM sees the change too.
            TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
            // ✅ WARM-UP: Fuerza el carga de componentes pesados
            m_warmup_componentesGlobales();
        }
        catch (Exception e)
        {
            System.err.println("Error crítico durante la inicialización: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Método para warm-up de componentes pesados
    private void m_warmup_componentesGlobales() {
        // Start time for the duration printed on success; nothing is timed or printed with a
        // duration if a step throws.
        long inicio = System.currentTimeMillis();
        // Every object built in this block is thrown away; only the class loading and
        // initialization that building it triggers matters.
        try {
            // 1. Inicializar HttpClient
            java.net.http.HttpClient.newBuilder()
                    .connectTimeout(java.time.Duration.ofSeconds(5))
                    .build();

            // 2. Forzar carga de clases criptográficas de JJWT
            javax.crypto.spec.SecretKeySpec keyDummy = new javax.crypto.spec.SecretKeySpec(
                    "warmup-key-12345678901234567890".getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    "HmacSHA256"
            );
            // Signing a throwaway token with HS256 makes the JJWT builder, the HMAC classes and
            // the compact encoding load now; the resulting string is discarded.
            Jwts.builder()
                    .setSubject("warmup")
                    .setIssuedAt(new Date())
                    .signWith(SignatureAlgorithm.HS256, keyDummy)
                    .compact();

            long duracion = System.currentTimeMillis() - inicio;
            System.out.println("Warm-up completado en " + duracion + " ms (HttpClient SSL + JWT crypto)");
        } catch (Exception e) {
            // Warm-up errors are printed but not rethrown, so m_init carries on; the classes then
            // simply load on first real use.
            System.err.println("Warm-up falló (no crítico): " + e.getMessage());
        }
    }

    /**
     * Only prints a message; nothing is released here.
     */
    @PreDestroy
    public void m_cleanup() {
        System.out.println("Limpiando recursos de la aplicación...");
    }

    /**
     * The runtime calls this to find providers and resources. Because the target is a HashSet,
     * insertion order carries no meaning and adding a class twice has no effect, so the order in
     * which filters run cannot be controlled by the order of these lines.
     */
    public Set<Class<?>> getClasses() {
        Set<Class<?>> resources = new HashSet<>();
        // ------------------
        // ---filtros API
        resources.add(c_Cors_Filter2.class);
        resources.add(c_GlobalExceptionMapper.class);
        resources.add(c_NotFoundURL_RestRequerida.class);

        // ---seguridad de token de usuario, all-in-1
        resources.add(c_Auth_30_JWToken_filtroValida_TokenEntrante .class);
        // ----------Tenant filter multi-empresa, all-in-1----------
        resources.add(c_Tenant_filtraYLee_headerIdEmpresa.class);

        // ---resto de APIs ----------
        m_addRestResourceClasses(resources);

        // A class left out of this set is not served, so a new endpoint needs its own
        // resources.add line in m_addRestResourceClasses.
        return resources;
    }

    /**
     * Adds endpoint classes grouped by business area. The grouping and comments are for
     * readability only, since the set ignores order; the local Ping class is included alongside
     * the imported ones.
     */
    private void m_addRestResourceClasses(Set<Class<?>> resources) {



        // --api ping
        resources.add(Ping.class);
        // --[ SQL y Generadorico ]--------------
        resources.add(c_Genericos_Rest.class);
        resources.add(c_General_Rest.class);
        resources.add(REST_SQLsentencias.class);

        // --[ Catalogos ]~~~~~~~~~~~~~~~~~~~~~~~~~~~
        resources.add(REST_CAT_10_ctesProvee.class);
        resources.add(REST_CAT_15_Direcciones.class);

        // --[ Materiales ]--------------
        resources.add(REST_MM_Prods.class);
        resources.add(REST_familiasProds.class);
        resources.add(Rest_MM_UM_Secundarias.class);
        resources.add(c_MM_gpoImpuestos_Rest.class);
        resources.add(REST_movsInven.class);
        resources.add(REST_MM_NosDeSerie.class);
        resources.add(REST_MM_Lotes.class);
        resources.add(c_AFijo_Rest.class);
        resources.add(REST_MM_reportes.class);

        // --[ Produccion ]--------------

        resources.add(REST_MRP_reportes.class);
        resources.add(REST_PROD_20_Planeacion.class);

        // --[ RH ]~~~~~~~~~~~~~~~~~~~~~~~~~~~
        resources.add(REST_Empleados.class);
        resources.add(REST_Departamentos.class);
        resources.add(REST_Puestos.class);
        resources.add(c_Declaraciones_Rest.class);
        resources.add(REST_RH_22_checadas.class);
        resources.add(REST_RH_40_checadorFacial.class);
        resources.add(REST_RH_16_turnosTrabajo.class);
        resources.add(REST_RH_Telegram_webhook.class);

        //--------- nomina
        resources.add(REST_RH_15_catalogosNomina.class);
        resources.add(REST_RH_30_incidencias.class);
        resources.add(REST_RH_35_movsAdicNomina.class);
        resources.add(REST_RH_25_reciboNomina.class);
        resources.add(REST_RH_20_nominaPlantilla.class);


        // --[ adminTI ]~~~~~~~~~~~~~~~~~~~~~~~~~~~
        resources.add(REST_Login.class);
        resources.add(REST_Users.class);
        resources.add(c_MailSend_Rest.class);
        resources.add(REST_Repositorio.class);
        resources.add(REST_TI_adminTI.class);
        resources.add(REST_ConfigSys3.class);
        resources.add(REST_TI_ImpresionServidor.class);
        resources.add(REST_BaseDatos.class);

        // --[ Logistica y mas ]~~~~~~~~~~~~~~~~~~~~~~~~
        resources.add(c_LG_Traslados_Rest.class);
        resources.add(c_Oswaldo_Rest.class);

        resources.add(REST_Proveedores.class);
        resources.add(REST_Compras.class);

        resources.add(c_Clientes_Rest.class);
        resources.add(Rest_VT_ListasPrecios.class);
        resources.add(REST_VT_FacturaSellosYCFDI.class);
        resources.add(Rest_VT_variosVentas.class);
        resources.add(REST_Ventas.class);
        resources.add(REST_Membresias.class);
        resources.add(REST_POS_Restaurant.class);
        resources.add(REST_EventosCRM.class);
        resources.add(REST_crm_Oportunidades.class);

        resources.add(REST_ReciboDePago_Cte.class);
        resources.add(REST_ordenDePago_Prov.class);
        resources.add(REST_layoutPagoNomina.class);

        resources.add(REST_FI_50_Bancos.class);
        resources.add(REST_FI_70_caja.class);
        resources.add(REST_FI_74_movsDeCaja.class);

        // --[ Contab ]--------------
        resources.add(REST_CO_15_catalogosContab.class);
        resources.add(REST_co_cog_cri_personalizados.class);
        resources.add(Rest_co_fi_proyectoFI.class);
        resources.add(REST_co_ceco.class);

        // --[ Contab inteligente ]--------------
        resources.add(REST_CO_IP_polizas.class);
        resources.add(REST_CO_Reportes.class);
        resources.add(REST_CO_IP_almacenMetadata_XMLs.class);
        resources.add(REST_CO_IP_contabilizaAutomaticamente.class);

        // --[ Contab Automatica de GOB ]--------------
        resources.add(REST_CO_Gob_polizas.class);
        resources.add(REST_COgob_15_catalogosContab.class);

        resources.add(REST_infomesParaLaDireccion.class);

    } // end m_addRestResourceClasses
}  // end AppPrincipal
