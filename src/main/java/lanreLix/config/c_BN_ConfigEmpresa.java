/*
 * Snapshot of one tenant's settings: the constructor stores the sub-records once in final fields,
 * and each getter reads one value from them. String getters pass through m_nn so that callers get
 * "" instead of null, while int and boolean getters return the record value as is. Only
 * bn_emisorYSellos is exposed directly as a public field. Because every getter dereferences its
 * sub-record, building this with a null sub-record makes the matching getters throw
 * NullPointerException.
 */
package lanreLix.config;

import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

/**
 * Foto inmutable de la configuracion de un tenant (la guarda el cache por tenant).
 */
public class c_BN_ConfigEmpresa {

    private final String tenantId;
    private final c_subObj_xTenant_Empresa v_empresa;
    private final c_subObj_xTenant_Catalogos v_catalogos;
    private final c_subObj_xTenant_Correo v_correo;
    private final c_subObj_xTenant_MM v_mm;
    private final c_subObj_xTenant_VT v_vt;
    private final c_subObj_xTenant_CO v_co;
    /** Emisor (datos fiscales y direccion) y sellos CFDI / PAC. */
    public final reg_SD_SAT_Timbrar_EmisorYsellos_BN bn_emisorYSellos;

    /**
     * Arguments are stored as given, with no copying or null checks.
     */
    public c_BN_ConfigEmpresa(String a_tenantId, c_subObj_xTenant_Empresa a_empresa, c_subObj_xTenant_Catalogos a_catalogos,
                              reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisorYSellos, c_subObj_xTenant_Correo a_correo,
                              c_subObj_xTenant_MM a_mm, c_subObj_xTenant_VT a_vt, c_subObj_xTenant_SM a_sm, c_subObj_xTenant_CO a_co) {
        tenantId = a_tenantId;
        v_empresa = a_empresa;
        v_catalogos = a_catalogos;
        bn_emisorYSellos = a_emisorYSellos;
        v_correo = a_correo;
        v_mm = a_mm;
        v_vt = a_vt;
        v_co = a_co;
    }

    /**
     * Maps null to "" and returns any other string unchanged; for example, a null host gives ""
     * from getK_CorreoMail_Host.
     */
    private static String m_nn(String a) { return a == null ? "" : a; }

    public String getTenantId() { return tenantId; }

    public boolean isEs_mainesOpenGratis_H2() { return v_empresa.esH2(); }

    public boolean isERP_o_GOB() { return v_empresa.erpOGob(); }

    public String getJson_modulosPermitidos() { return m_nn(v_empresa.modulosJson()); }

    public String getV_JSon_Sucursales() { return m_nn(v_catalogos.jsonSucursales()); }

    public String getV_JSon_almacenes() { return m_nn(v_catalogos.jsonAlmacenes()); }

    public String getK_CorreoMail_Host() { return m_nn(v_correo.host()); }

    /**
     * No null mapping is needed because the record component is a primitive int.
     */
    public int getK_CorreoMail_Puerto() { return v_correo.puerto(); }

    public String getK_CorreoMail_User() { return m_nn(v_correo.user()); }

    public String getK_CorreoMail_Pass() { return m_nn(v_correo.pass()); }

    public boolean isK_CorreoMail_tlsENabled() { return v_correo.tls(); }

    public boolean isK_CorreoMail_Auth() { return v_correo.auth(); }

    public boolean isK_MM_PROD_ClaveProductoAsignadaPorSistema() { return v_mm.claveProdPorSistema(); }

    public boolean isK_MM_ContabilizarMovsInventario() { return v_mm.contabilizarMovsInv(); }

    public String getK_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso() { return m_nn(v_vt.doctoPolizaFinanciera()); }

    /**
     * Ejercicios and periodos come back as the raw strings of the CO record, and any parsing is
     * left to the caller.
     */
    public String getK_CO_Ejercicios_Abiertos() { return m_nn(v_co.ejercicios()); }

    public String getK_CO_Periodos_Abiertos() { return m_nn(v_co.periodos()); }
}
