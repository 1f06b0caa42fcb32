/*
 * Handles time-clock punch (checada) requests: saving, opening, deleting and listing punches. It
 * also registers a punch in three ways: for the session user, from a phone, or by employee id and
 * password. Every path turns the JSON body into a BN_RH_22_checadas or plain values, then calls
 * one SER_RH_22_checadas owned by the bean instance. The reply is built from the service's v_msg1,
 * v_msg2, v_ultFolio or listing fields. The service is created in init after the tenant provider
 * is injected, and its result fields must be read right after the call they describe.
 */
package EJB.RH;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.rh.BN_RH_22_checadas;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.rh.SER_RH_22_checadas;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_RH_22_Checadas
{
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    SER_RH_22_checadas ser_checadas;

    @PostConstruct
    public void init()
    {
        ser_checadas = new SER_RH_22_checadas(miTenantProvider);
    }


    public Map<String, Object> m_checadas_MASTER_EJB( String arg_jSon_body )
    {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);

        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto");

        // Read as a Number so any numeric type the parser yields is accepted; e.g. 57 becomes
        // "57", 57.9 becomes "57" through longValue, and a missing folio becomes "0".
        Number obj_folio = (Number) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto","folio"});
        String folio = (obj_folio == null) ? "0" : String.valueOf(obj_folio.longValue());  //lo muevo a texto..

        // Only codes 1 and 2 parse the docto into a BN; open and delete need just the folio
        // string.
        switch (operReq)
        {
            case 1: case 2: return m_Grabar( operReq, (BN_RH_22_checadas) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_22_checadas.class));
            case 4:         return m_Abrir(  folio);
            case 8:         return m_Borrar( folio);

            default: return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }


    private Map<String, Object> m_Abrir( String a_folio)
    {
        BN_RH_22_checadas bn = ser_checadas.m_abrir(a_folio);
        if (bn == null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_checadas.v_msg1, ser_checadas.v_msg2, "", "");

        return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio, "", "", "", "", "", c_Map.m_BN_to_Map_2(bn));
    }


   private Map<String, Object> m_Grabar(int a_operReq, BN_RH_22_checadas a_bn)
    {
        // Checked here because the switch passes the conversion result in directly, so a docto
        // that can't be converted arrives as null.
        if (a_bn == null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: BN-Checada es null", "", "","");

        if (ser_checadas.m_Grabar(a_operReq, a_bn))
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_checadas.v_ultFolio, ser_checadas.v_msg1, ser_checadas.v_msg2);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_checadas.v_msg1, ser_checadas.v_msg2, "", "");
    }


    private Map<String, Object> m_Borrar(String a_folio)
    {
        // Success echoes the requested folio rather than the service's v_ultFolio.
        if (ser_checadas.m_Borra_Folio(a_folio))
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio, ser_checadas.v_msg1, ser_checadas.v_msg2);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_checadas.v_msg1, ser_checadas.v_msg2, "", "");
    }


    /** CHECADA del usuario en sesión.
     */
    public Map<String, Object> m_Checar_UsuarioSesion( String arg_jSon_body)
    {
        // The whole body, not a docto child, is converted into the BN here and in
        // m_Checar_Celular, and the conversion result is passed to the service as returned.
        if (ser_checadas.m_Checar_UsuarioSesion((BN_RH_22_checadas) c_JSon_to_X.m_Json_to_BN(arg_jSon_body, BN_RH_22_checadas.class)))
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_checadas.v_ultFolio, ser_checadas.v_msg1, ser_checadas.v_msg2);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_checadas.v_msg1, ser_checadas.v_msg2, "", "");
    }


    /** Checada desde celular. */
    public Map<String, Object> m_Checar_Celular(String arg_jSon_body)
    {
        if (ser_checadas.m_Checar_Celular((BN_RH_22_checadas) c_JSon_to_X.m_Json_to_BN(arg_jSon_body, BN_RH_22_checadas.class)))
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_checadas.v_ultFolio, ser_checadas.v_msg1, ser_checadas.v_msg2);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_checadas.v_msg1, ser_checadas.v_msg2, "", "");
    }


    /** Checada mediante id de empleado y password
     */
    public Map<String, Object> m_Checar_ConPassword(String arg_jSon_body)
    {
        // All four values are top-level keys of the body; after a true result the reply takes
        // v_ultFolio from the service.
        int idEmpleado      = c_JSon_GET.m_getInt   ("id_empleado",    arg_jSon_body);
        String  password   = c_JSon_GET.m_getString("password",        arg_jSon_body);
        String  tipo       = c_JSon_GET.m_getString("tipo_checada",    arg_jSon_body);
        String  autor		= c_JSon_GET.m_getString("autor",           arg_jSon_body);

        if (ser_checadas.m_Checar_ConPassword(idEmpleado, password, tipo, autor))
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_checadas.v_ultFolio,  ser_checadas.v_msg1, ser_checadas.v_msg2);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_checadas.v_msg1, ser_checadas.v_msg2, "", "");
    }


    public String m_Lista(String arg_jSon_body )
    {
        String  campos      = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String  cad_Where   = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        // Group-by and order-by clauses are built in MySQL form next to the field list and where
        // clause, and all four strings go to the service.
        String  cad_groupBy = c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body);
        String  cad_orderBy = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);

        boolean res = ser_checadas.m_Lista_Filtrada(campos, cad_Where, cad_groupBy, cad_orderBy );

        // A query that succeeds but yields no rows is also answered as an error beginning "No hay
        // datos.".
        if ( !res || ser_checadas.v_arrData == null || ser_checadas.v_arrData.length == 0)
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + ser_checadas.v_msg1, ser_checadas.v_msg2);

        // Si hay registros, se regresan
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(ser_checadas.v_tits, ser_checadas.v_arrData);
    }
}
