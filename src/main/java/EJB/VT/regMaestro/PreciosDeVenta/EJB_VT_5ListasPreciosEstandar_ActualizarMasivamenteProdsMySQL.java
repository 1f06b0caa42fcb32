/*
 * Turns the product keys in a request into a list of quoted keys and passes it to
 * SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL.m_Master_actualiz_5_ListasEstandar. The
 * service's boolean result and its two messages become an OK or error response map. The service is
 * built once in init from the injected tenant provider and reused for every call on this bean
 * instance.
 */
package EJB.VT.regMaestro.PreciosDeVenta;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.vtas.PreciosVenta.SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_VT_5ListasPreciosEstandar_ActualizarMasivamenteProdsMySQL {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs   miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    String v_msg1 = "";
    String v_msg2 = "";


    SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL ser_PreciosEstadar_ActualizMasivamente;


    @PostConstruct
    public void init() {
        // Built in @PostConstruct because miTenantProvider is injected after construction and
        // would still be null in a field initialiser.
        ser_PreciosEstadar_ActualizMasivamente = new SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL(miTenantProvider);
    }


    public Map<String, Object>m_Master_actualizarPreciosVenta_ListasEstandar( String arg_jSon_body){
        int    oper             =    c_JSon_GET.m_getInt    ("oper",            arg_jSon_body );
        String cad_json_prod    =    c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,   "/docto"      );
        String cad_claveProd    =    c_JSon_GET.m_getNestedValue_String( arg_jSon_body, new String[]{"docto","clave_producto"});
        List<String> listaClavesProds = null;
        // A null or empty clave_producto leaves the list null, and null is what the service
        // receives.
        if(cad_claveProd!=null && cad_claveProd.length()>0){
            if(cad_claveProd.contains(",")) {
                // Keys are split on commas and trimmed, e.g. "A1, B2 " becomes [A1, B2]. A value
                // without a comma becomes a one-item list.
                listaClavesProds = Arrays.stream(cad_claveProd.split(","))
                        .map(String::trim)
                        .collect(Collectors.toList());
            }else{
                listaClavesProds=new ArrayList<String>();
                listaClavesProds.add(cad_claveProd.trim());
            }


            // Recorrer y agregar comillas a cada einemnto de lista
            boolean traeComillas=(listaClavesProds.get(0).startsWith( "\"") || listaClavesProds.get(0).startsWith( "'"));
            // Only the first key is checked for a leading double or single quote. If it has none,
            // every key is wrapped in single quotes, so [A1, B2] becomes ['A1', 'B2'].
            if(!traeComillas)
                for(int x=0; x< listaClavesProds.size(); x++ )  listaClavesProds.set(x,"'" + listaClavesProds.get(x) + "'");



        }




        boolean  res = ser_PreciosEstadar_ActualizMasivamente.m_Master_actualiz_5_ListasEstandar(listaClavesProds);
        if(res)
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple( "",  ser_PreciosEstadar_ActualizMasivamente.v_msg1 , ser_PreciosEstadar_ActualizMasivamente.v_msg2);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( ser_PreciosEstadar_ActualizMasivamente.v_msg1 , ser_PreciosEstadar_ActualizMasivamente.v_msg2  ,"","");


    }






}
