/*
 * Keeps an in-memory company configuration snapshot per tenant and rebuilds it from that tenant's
 * database once it is more than an hour old. get serves the cached value without locking while it
 * is still valid. Otherwise it locks that tenant's Entry and calls m_MASTER_LOAD_FROM_DB, which
 * can first run the schema-version check. The loader then reads the tenant connection record, the
 * CFDI seals, the configSys3 rows, the warehouses and the branches, and joins them into one
 * c_BN_ConfigEmpresa. A container timer drops expired entries every ten minutes, and m_invalidate
 * drops one entry on demand; if a reload fails, a snapshot that was already held is returned.
 */
package meldeLia;

import EJB.TI.EJB_ConfigSys3;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;

import norreZa.c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_ListasProfundas;
import com.valvotor.util.util.c_List;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import jakarta.ejb.Schedule;
import jakarta.ejb.Singleton;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.config.c_subObj_xTenant_CO;
import lanreLix.config.c_subObj_xTenant_Catalogos;
import lanreLix.config.c_subObj_xTenant_Correo;
import lanreLix.config.c_subObj_xTenant_Empresa;
import lanreLix.config.c_subObj_xTenant_MM;
import lanreLix.config.c_subObj_xTenant_SM;
import lanreLix.config.c_subObj_xTenant_VT;
import lanreLix.mm.BN_MM_10_Almacenes;
import lanreLix.ti.BN_TI_configSys3;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_10_Almacenes;
import renlaRio.ti.DAO_IT_configSys3;
import renlaRio.vt.DAO_SD_42_repositorio;

@Singleton
public class c_Singleton_loadFromDB_CacheEmpresasTodasTenant {
    /**
     * Each successful load sets expiresAt to the load end time plus 3,600,000 ms.
     */
    private static final long TTL_MILLIS = TimeUnit.HOURS.toMillis(1); //Tiempo que se mantendrá los datos actualizados sin que se solicite que cargue las confiuguraciones
    /**
     * Holds one Entry per tenant id. get creates it empty on first use and never replaces it, and
     * the Entry object is also the lock for that tenant's reload.
     */
    private final ConcurrentMap<String, Entry> cache = new ConcurrentHashMap<>();
    
    @Inject private c_ListadoDeTenantsEnMem_crud daoInyectado_listaEmpresas;
    @Inject private EJB_ConfigSys3 ejbInyect_configSys;
    @Inject c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2  registry;
    
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    @Inject private c_VersionMaines_Actualizar miC_verificadorVersion;
    
    /**
     * Both fields are volatile so the unlocked fast path in get sees values written inside another
     * thread's synchronized block; cfg is null until the first load succeeds, and expiresAt stays
     * 0 until then.
     */
    private static final class Entry {
        volatile c_BN_ConfigEmpresa cfg;   // snapshot
        volatile long expiresAt;            // epoch millis
    }
    
    /**
     * Uses true, so any reload started through this overload runs the version check first.
     */
    public c_BN_ConfigEmpresa get(String tenantId) {        
        return get(tenantId, true);
    }
     
    
    public c_BN_ConfigEmpresa get(String tenantId, boolean AplicarActualizacionBaseDatos) {
        // computeIfAbsent is atomic, so concurrent first callers for the same tenant receive the
        // same Entry and therefore share one lock.
        Entry e = cache.computeIfAbsent(tenantId, k -> new Entry());
        long now = System.currentTimeMillis();
        
        // Camino caliente: valor vigente
        c_BN_ConfigEmpresa current = e.cfg; // volatile read
        // An expiry equal to now counts as expired, so the value is reloaded; for example,
        // expiresAt 1000 with now 1000 falls through to the locked path.
        if (current != null && e.expiresAt > now) {
            return current; 
        }

        // Carga/refresh con lock por tenant (evita avalancha)
        synchronized (e) {
            // double-check por si otro hilo ya lo cargó
            if (e.cfg != null && e.expiresAt > System.currentTimeMillis()) {
                // This is the re-check after taking the lock: a thread that waited while another
                // thread reloaded returns the fresh snapshot instead of querying the database
                // again.
                return e.cfg;
            }
            try {

                // The version check and all database reads run while this tenant's lock is held,
                // so other callers for the same tenant wait here. Callers for other tenants are
                // not blocked by this lock, although the version check is synchronized on its own
                // bean.
                c_BN_ConfigEmpresa loaded = m_MASTER_LOAD_FROM_DB(tenantId, AplicarActualizacionBaseDatos);
                // cfg is written before expiresAt, and the TTL counts from when the load finished,
                // not from when the request arrived.
                e.cfg = loaded;
                e.expiresAt = System.currentTimeMillis() + TTL_MILLIS;                 
                return loaded;
            } catch (Exception ex) {
                // Si ya había valor previo (stale) lo devolvemos; si no, propaga
                if (current != null) return current;
                // current is the value read before locking. With no earlier snapshot the failure
                // is wrapped and thrown; expiresAt is left unchanged, so the next call tries
                // again.
                throw new RuntimeException("No se pudo cargar config para tenant " + tenantId, ex);
            }
        }
    }

    /**
     * The next get creates a new empty Entry and loads it. A thread already inside the removed
     * Entry's lock still finishes, but it writes into an Entry that later get calls no longer
     * find.
     */
    public void m_invalidate(String tenantId) {
        cache.remove(tenantId);
    }

    /**
     * Goes through the version-checking overload; a failed first load throws the same
     * RuntimeException that get throws.
     */
    public void m_warmUp(String tenantId) {
        get(tenantId); // simplemente fuerza la carga
    }
    
    /**
     * Runs every ten minutes as a non-persistent EJB timer, so no timer state is kept across
     * server restarts. Iterating a ConcurrentHashMap while get runs does not throw
     * ConcurrentModificationException.
     */
    @Schedule(minute = "*/10", hour = "*", persistent = false)
    public void m_evictExpired() {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Entry> me : cache.entrySet()) {
            Entry e = me.getValue();
            // An Entry that never loaded has expiresAt 0 and is evicted too. The two-argument
            // remove deletes only if the key still maps to this same Entry object, so an Entry
            // recreated after the scan stays.
            if (e != null && e.expiresAt <= now) {
                // remueve solo si sigue el mismo Entry
                cache.remove(me.getKey(), e);
            }
        }
    }
    
    // ======= DIAGNÓSTICO (opcional) =======
    public static final class CacheStat {
        /**
         * One read-only diagnostic row per cached tenant, built by m_snapshot.
         */
        public final String tenantId;
        public final boolean hasValue;
        public final long expireInSec;
        public CacheStat(String tenantId, boolean hasValue, long expireInSec) {
            this.tenantId = tenantId;
            this.hasValue = hasValue;
            this.expireInSec = expireInSec;
        }
    }

    /**
     * Reads each Entry's fields without locking, so a row can mix an old cfg with a new expiry
     * while a reload is running.
     */
    public List<CacheStat> m_snapshot() {
        long now = System.currentTimeMillis();
        List<CacheStat> list = new ArrayList<>();
        for (Map.Entry<String, Entry> e : cache.entrySet()) {
            Entry v = e.getValue();
            // Whole seconds, truncated toward zero: 90,500 ms left gives 90, and -1,500 ms gives
            // -1. A never-loaded Entry with expiresAt 0 gives a large negative value and hasValue
            // false.
            long remain = (v.expiresAt - now) / 1000L;
            list.add(new CacheStat(e.getKey(), v.cfg != null, remain));
        }
        return list;
    }
    
        
    /**
     * Builds the whole snapshot in this order: optional version check, tenant record, seals,
     * configSys3 rows, warehouses and branches, and finally the sub-objects. Any exception escapes
     * to get, which handles the stale-or-throw choice.
     */
    private c_BN_ConfigEmpresa m_MASTER_LOAD_FROM_DB(String a_tenantId, boolean AplicarActualizacionBaseDatos) {

    // Runs first so that the reads below see any schema updates it applied for this tenant.
    if (AplicarActualizacionBaseDatos) miC_verificadorVersion.m_verificarVersionMaines(a_tenantId);

        
        // The connection record supplies both the H2 flag and the ERP-or-GOB flag passed to the
        // company sub-object.
        c_BN_empresa_tenant miConfigTenant = daoInyectado_listaEmpresas.m_datosDeConexion(a_tenantId);

        boolean temp_esMainesOpen = miConfigTenant.m_is_DB_H2();

        //Salida
        String tmp_ModulosMainesPermitidos = "";

        //lee config Empresa
        boolean v_K_MM_PROD_ClaveProductoAsignadaPorSistema = false;
        boolean v_K_MM_ContabilizarMovsInventario = false;

        // The issuer bean starts empty. m_lee_SELLOS_CFDI fills in the certificate data, and the
        // K_EMPRESA_RAZONSOCIAL row, if present, later adds the identity and address fields.
        reg_SD_SAT_Timbrar_EmisorYsellos_BN bn_emisorSellos = new reg_SD_SAT_Timbrar_EmisorYsellos_BN();

        //Datos fiscales de la Empresa: CERTIFICADOS
        bn_emisorSellos = m_lee_SELLOS_CFDI(bn_emisorSellos);

        // These defaults stay when no K_CorreoMail row exists: port "0", and both secure and
        // autosend true. The values are held as strings and parsed when the mail sub-object is
        // built.
        String[] arr_emailConfig = {"", "", "", "0", "true", "true"}; //Servidor, username, password, puerto, es_segura, autoenvio
        DAO_IT_configSys3 daoConfig = new DAO_IT_configSys3(miTenantProvider);
        // The returned flag is not checked; if the load yields no rows, the loop does nothing and
        // every default below is kept.
        daoConfig.m_Metadata_(3, "", true);
        
        // Default used when no K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso row is present.
        String tmp_K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso = "REMISION";
        String tmp_K_CO_Ejercicios_Abiertos = "";
        String tmp_K_CO_Periodos_Abiertos = "";        
        
        // Each row is dispatched by its variable name. Unknown names are ignored, and if a name
        // appears twice the later row wins.
        for (int ren=0; ren<daoConfig.v_listBNs.size(); ren++) {
            BN_TI_configSys3 bn_config = (BN_TI_configSys3) daoConfig.v_listBNs.get(ren);

            switch (bn_config.getVariable()) {
                // Slot order follows the comment on arr_emailConfig: string_1 is the server,
                // string_2 the user, string_3 the password, int_1 the port, boolean_1 secure, and
                // boolean_2 autosend.
                case "K_CorreoMail":
                    arr_emailConfig[0] = bn_config.getValor_string_1();
                    arr_emailConfig[4] = String.valueOf(bn_config.isValor_boolean_1());
                    arr_emailConfig[3] = String.valueOf(bn_config.getValor_int_1());
                    arr_emailConfig[5] = String.valueOf(bn_config.isValor_boolean_2());
                    arr_emailConfig[1] = bn_config.getValor_string_2();
                    arr_emailConfig[2] = bn_config.getValor_string_3();
                    break;
                case "K_EMPRESA_RAZONSOCIAL":
                    // valor_string_2 of this row is a JSON document with the company data and a
                    // sucursales array.
                    m_carga_DatosDireccionSucursales(bn_config.getValor_string_2(), bn_emisorSellos);
                    break;
                case "K_SYS_Maines_Licencia":
                        tmp_ModulosMainesPermitidos = bn_config.getValor_string_2();
                        // Backslashes are escaped before quotes so the backslashes added for
                        // quotes are not doubled again. For example, a"b becomes a\"b; in the
                        // opposite order it would end up as a\\"b.
                        tmp_ModulosMainesPermitidos = tmp_ModulosMainesPermitidos
                                .replace("\\", "\\\\")   // backslash primero
                                .replace("'", "\\'")     // comilla simple
                                .replace("\"", "\\\"");  // comilla doble
                break;
                case "K_MM_PROD_ClaveProductoAsignadaPorSistema":
                        v_K_MM_PROD_ClaveProductoAsignadaPorSistema = bn_config.isValor_boolean_1();
                        break;
                case "K_MM_ContabilizarMovsInventario":
                        v_K_MM_ContabilizarMovsInventario = bn_config.isValor_boolean_1();
                        break;
                case "K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso":
                        tmp_K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso = bn_config.getValor_string_1();
                        break;
                case "K_CO_Ejercicios_Abiertos":
                        tmp_K_CO_Ejercicios_Abiertos = bn_config.getValor_string_1();
                        break;
                case "K_CO_Periodos_Abiertos":
                        tmp_K_CO_Periodos_Abiertos = bn_config.getValor_string_1();
                        break;
                
                default:
                    break;
            }
        }

        String cad_jsonAlmacenes = m_get_Almacenes_cad_Json();
        String cad_jsonSucursales = m_get_Sucursales_cad_Json();
        
        // The company name passed here is the fixed text "miEmpresa", not a value read from the
        // database.
        c_subObj_xTenant_Empresa configEmpresa = new c_subObj_xTenant_Empresa("miEmpresa", temp_esMainesOpen, miConfigTenant.isERP_o_GOB(), tmp_ModulosMainesPermitidos);
        c_subObj_xTenant_Catalogos configCatalogos = new c_subObj_xTenant_Catalogos(cad_jsonAlmacenes, cad_jsonSucursales);
        // The port string is either the default "0" or String.valueOf of an int, so parseInt
        // receives a numeric string.
        c_subObj_xTenant_Correo configCorreo = new c_subObj_xTenant_Correo(arr_emailConfig[0], Integer.parseInt(arr_emailConfig[3]), arr_emailConfig[1], arr_emailConfig[2], Boolean.parseBoolean(arr_emailConfig[4]), Boolean.parseBoolean(arr_emailConfig[5]));
        c_subObj_xTenant_MM configMM = new c_subObj_xTenant_MM(v_K_MM_PROD_ClaveProductoAsignadaPorSistema, v_K_MM_ContabilizarMovsInventario);
        c_subObj_xTenant_VT configVT = new c_subObj_xTenant_VT(tmp_K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso);
        // The SM sub-object is built from the same document-type value as the VT sub-object.
        c_subObj_xTenant_SM configSM = new c_subObj_xTenant_SM(tmp_K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso);
        c_subObj_xTenant_CO configCO = new c_subObj_xTenant_CO(tmp_K_CO_Ejercicios_Abiertos, tmp_K_CO_Periodos_Abiertos);
        
        c_BN_ConfigEmpresa bn_config_empresa = new c_BN_ConfigEmpresa(a_tenantId, configEmpresa, configCatalogos, bn_emisorSellos, configCorreo, configMM, configVT, configSM, configCO);
        
        return bn_config_empresa;
    }

    /**
     * Fills in and returns the same instance it was passed. The seal fields are set only when the
     * lookup's success value is exactly "true"; otherwise the bean comes back unchanged.
     */
    private reg_SD_SAT_Timbrar_EmisorYsellos_BN m_lee_SELLOS_CFDI(reg_SD_SAT_Timbrar_EmisorYsellos_BN a_bn_emisorSellos) {
        DAO_SD_42_repositorio dao_repoVEntas = new DAO_SD_42_repositorio(miTenantProvider);
        Map<String, String> map_resp = dao_repoVEntas.m_SELLO_CFDI_Buscar();
        if ("true".equals(map_resp.get("success"))){

            String cad_base64_CER = map_resp.get("cer_base64");
            String cad_base64_KEY = map_resp.get("key_base64");
            String cad_pass = map_resp.get("password");

            a_bn_emisorSellos.setFE_CertificadoSHA1emisor(cad_base64_CER);
            a_bn_emisorSellos.setFE_KEYcer_formato_2_Base64(cad_base64_KEY);
            a_bn_emisorSellos.setFE_KEYcer_password(cad_pass);

            //JSON
            String cad_json = map_resp.get("jsonDatosEmpresa");
            // The remaining fields come from the jsonDatosEmpresa string stored alongside the
            // certificate and key.
            a_bn_emisorSellos.setMotor_cadenaoriginal(c_JSon_GET.m_getString("motor_cadena_original", cad_json));
            a_bn_emisorSellos.setFE_noCertificadoEmisor(c_JSon_GET.m_getString("no_certificado", cad_json));

            a_bn_emisorSellos.setPAC_nombre(c_JSon_GET.m_getString("pac_nombre", cad_json));
            a_bn_emisorSellos.setPAC_user(c_JSon_GET.m_getString("pac_user", cad_json));
            a_bn_emisorSellos.setPAC_pass(c_JSon_GET.m_getString("pac_pass", cad_json));

        }        
    
        return a_bn_emisorSellos;            
    }    

    /**
     * Fills in the issuer identity fields from top-level keys of the company JSON, then takes the
     * address from the sucursales rows.
     */
    private void m_carga_DatosDireccionSucursales(String a_JsonDatosEmpresa, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_bn_emisorSellos) {

        a_bn_emisorSellos.setEmisor_Nombre(c_JSon_GET.m_getString("razon_social", a_JsonDatosEmpresa));
        a_bn_emisorSellos.setEmisor_nombreComercial(c_JSon_GET.m_getString("nombre_comercial", a_JsonDatosEmpresa));
        a_bn_emisorSellos.setEmisor_rfc(c_JSon_GET.m_getString("rfc", a_JsonDatosEmpresa));
        a_bn_emisorSellos.setEmisor_regimenFiscal(c_JSon_GET.m_getString("regimen_fiscal", a_JsonDatosEmpresa));
        a_bn_emisorSellos.setEmisor_registroPatronal(c_JSon_GET.m_getString("registro_patronal", a_JsonDatosEmpresa));
        a_bn_emisorSellos.setEmisor_curp(c_JSon_GET.m_getString("curp", a_JsonDatosEmpresa));

        // Direccion del emisor: se toma de la sucursal matriz (no_sucursal = 1)
        List<String> vecCols = c_JSon_ListasProfundas.m_get_nombre_ColsKeys("/sucursales", a_JsonDatosEmpresa);
        // Rows are returned as lists of strings, aligned with the column names in vecCols.
        List<List<String>> arrData_sucurssales = c_JSon_ListasProfundas.m_getArrData("/sucursales", a_JsonDatosEmpresa);
        
        // Each index gives a column's position in vecCols; only col_numero is checked for a
        // negative value before it is used.
        int col_numero      = c_List.m_index("no_sucursal", vecCols);
        int col_descrip     = c_List.m_index("nombre_sucursal", vecCols);
        int col_CP          = c_List.m_index("codigo_postal", vecCols);
        int col_calle       = c_List.m_index("calle", vecCols);
        int col_no_ext      = c_List.m_index("no_ext", vecCols);
        int col_no_int      = c_List.m_index("no_int",vecCols);
        int col_colonia     = c_List.m_index("colonia", vecCols);
        int col_ciudad      = c_List.m_index("ciudad", vecCols);
        int col_municipio   = c_List.m_index("municipio_delegacion", vecCols);
        int col_estado      = c_List.m_index("estado", vecCols);
        int col_pais        = c_List.m_index("pais", vecCols);

        for (int ren = 0; ren < arrData_sucurssales.size(); ren++) {
            // Without a no_sucursal column, every row counts as the matrix and the last row's
            // address wins. The comparison is exact text, so "01" does not match, and if several
            // rows hold "1" the last one wins.
            boolean fg_esLaMatriz = (col_numero >= 0 ? arrData_sucurssales.get(ren).get(col_numero).equals("1") : true);
            if (fg_esLaMatriz) {
                a_bn_emisorSellos.setEmisor_codigoPostal(arrData_sucurssales.get(ren).get(col_CP));

                a_bn_emisorSellos.setEmisor_calle(arrData_sucurssales.get(ren).get(col_calle));
                a_bn_emisorSellos.setEmisor_noExterior(arrData_sucurssales.get(ren).get(col_no_ext));
                a_bn_emisorSellos.setEmisor_colonia(arrData_sucurssales.get(ren).get(col_colonia));
                a_bn_emisorSellos.setEmisor_localidad(arrData_sucurssales.get(ren).get(col_ciudad));
                a_bn_emisorSellos.setEmisor_municipio(arrData_sucurssales.get(ren).get(col_municipio));
                a_bn_emisorSellos.setEmisor_estado(arrData_sucurssales.get(ren).get(col_estado));
                a_bn_emisorSellos.setEmisor_pais(arrData_sucurssales.get(ren).get(col_pais));
            }
        }

    }
   
    /**
     * Returns "[]" when the DAO reports failure. Otherwise it builds, for example,
     * [{"clave_almacen": "A1","descrip_almacen": "Central","sucursal": "1","Almacen_Activo":
     * "true"}], with the active flag written as a quoted string.
     */
    private String m_get_Almacenes_cad_Json() {
        DAO_MM_10_Almacenes dao_almacenes = new DAO_MM_10_Almacenes(miTenantProvider);
        boolean res = dao_almacenes.m_get_ListaAlmacenes_BNs(0/*orden por nombre*/);
        
        if (!res) return "[]";

        StringBuilder cad_jsonListaalmacenes = new StringBuilder("");
        cad_jsonListaalmacenes.append("[");
            for (int ren=0; ren<dao_almacenes.v_listaBNs.size(); ren++) {
                if (ren>0) cad_jsonListaalmacenes.append(",");

                cad_jsonListaalmacenes.append("{");
                    cad_jsonListaalmacenes.append("\"clave_almacen\": \"" + m_escJson(((BN_MM_10_Almacenes) dao_almacenes.v_listaBNs.get(ren)).getClave_Almacen()) + "\"").append(",");
                    cad_jsonListaalmacenes.append("\"descrip_almacen\": \"" + m_escJson(((BN_MM_10_Almacenes) dao_almacenes.v_listaBNs.get(ren)).getDescrip_Almacen()) + "\"").append(",");
                    cad_jsonListaalmacenes.append("\"sucursal\": \"" + m_escJson(((BN_MM_10_Almacenes) dao_almacenes.v_listaBNs.get(ren)).getSucursal()) + "\"").append(",");
                    cad_jsonListaalmacenes.append("\"Almacen_Activo\": \"" + ((BN_MM_10_Almacenes) dao_almacenes.v_listaBNs.get(ren)).isAlmacen_Activo() + "\"");
                cad_jsonListaalmacenes.append("}");
            }
        cad_jsonListaalmacenes.append("]");
        return cad_jsonListaalmacenes.toString();
    }
    
    /**
     * quoteAsString escapes quotes, backslashes and control characters but adds no surrounding
     * quotes; String.valueOf turns a null value into the text null.
     */
    private static String m_escJson(Object a_valor) {
        return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(a_valor)));
    }

    /**
     * An empty company document gives "[]"; otherwise the result is the /sucursales child node of
     * the document returned by the config EJB.
     */
    private String m_get_Sucursales_cad_Json() {
        String cad_json_razonSocYscuursale = ejbInyect_configSys.m_get_RazonSocialYSucursales();
        if (cad_json_razonSocYscuursale.isEmpty()) return "[]";
        
        String cad_json_sucursales = c_JSon_GET.m_get_JSON_hijo(cad_json_razonSocYscuursale, "/sucursales");                
        return cad_json_sucursales;        
    }
    
    
}
