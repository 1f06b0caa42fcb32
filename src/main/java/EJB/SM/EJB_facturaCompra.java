/*
 * Stateless bean that serves purchase-invoice requests sent as JSON bodies.
 * m_FacturaCompra_MASTER_EJB reads the "oper" code and routes it: codes 1 and 2 save through the
 * service object, 4 opens and 8 deletes through the DAO, and each returns a response Map. The
 * listing and metadata methods build SQL text from a WHERE clause derived from the JSON and run it
 * through the DAO's m_Metadata_. They then read the DAO's public fields v_arrData, v_titsCampos,
 * v_msg1 and v_msg2, so those fields are only meaningful after that call.
 */
package EJB.SM;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.sm.BN_SM_40_FacturaCompra_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.DAO_SM_40_FacturaCompra;

import cyroTo.sm.SER_SM_40_FacturaCompra;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_facturaCompra 
{
    
    /**
     * Injected by the container after construction, so it is still null while the field
     * initializers below run.
     */
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json=new c_buid_Respuesta_Json();
    SER_SM_40_FacturaCompra ser_factCompra;
    DAO_SM_40_FacturaCompra dao_factCompra;
    BN_SM_40_FacturaCompra_CAB bn_cab=new BN_SM_40_FacturaCompra_CAB();
    
       
    /**
     * The service and DAO are built here rather than in field initializers, because they need
     * miTenantProvider, which exists only after injection.
     */
    @PostConstruct
    public void init()
    {
        ser_factCompra=new SER_SM_40_FacturaCompra(miTenantProvider);
        dao_factCompra=new DAO_SM_40_FacturaCompra(miTenantProvider);
    }
    
    public Map<String,Object> m_FacturaCompra_MASTER_EJB(String arg_jSon_body)
    {
        // Selects the action: for example {"oper":4,"docto":{"factura":15}} opens invoice 15.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        Integer obj_int_factura = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "factura"});
        // A missing docto.factura gives null, which is mapped to 0, so open and delete then
        // receive the folio "0".
        int folioFactura = obj_int_factura==null ? 0 : obj_int_factura;
        
        
        
        switch (operReq)
        {
            // Both codes convert the docto sub-object into a header bean. operReq is forwarded so
            // the service can tell the two codes apart.
            case 1:
            case 2:
                {
                    BN_SM_40_FacturaCompra_CAB bn_factCompra = (BN_SM_40_FacturaCompra_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_40_FacturaCompra_CAB.class);
                    return m_GRABAR(operReq,  bn_factCompra);
                }

            case 4:
                return m_Abrir(""+folioFactura);

            case 8:
                return m_Borrar(""+folioFactura);
                        
            // Any other code, such as 3, returns an error map naming the received value.
            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", ""); 
        }
    }
            
    public String m_Lista(String arg_jSon_body)
    {    
        // No WHERE keyword is added around this string, so it must carry its own keyword or be
        // empty.
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String IdFormatoDeReporte = c_JSon_to_Cad_Where.m_JSon_idFormatoDeReporte(arg_jSon_body, true);
        String cad_camposCab =
                "t_facturacompra_cab.factura, " +
                "t_facturacompra_cab.fecha, " +
                "t_facturacompra_cab.estatus, " +
                "t_facturacompra_cab.id_proveedor, " +
                "t_facturacompra_cab.proveedor, " +
                "t_facturacompra_cab.forma_pago, " +
                "t_facturacompra_cab.medioPago1, " +
                "t_facturacompra_cab.almacen, " +
                "t_facturacompra_cab.sucursal, " +
                "t_facturacompra_cab.doctoexterno_folio, " +
                "t_facturacompra_cab.doctoexterno_uuid, " +
                "t_facturacompra_cab.docto_origen, " +
                "t_facturacompra_cab.docto_Origen_No";
        
        // The table names come from the DAO, but the ON clause hardcodes t_facturacompra_cab and
        // t_facturacompra_det, so the DAO fields must name those same tables.
        String cad_join=" FROM "+ dao_factCompra.v_tableDB_cab +
                " LEFT JOIN "+ dao_factCompra.v_tableDB_det+
                " ON t_facturacompra_cab.factura = t_facturacompra_det.id_factura_cab ";
        String cadSQL;
        // Format "14" returns one row per detail line. "10", and any other value, returns one
        // summed row per invoice.
        switch(IdFormatoDeReporte)
        {
            case "14": //completo 
                cadSQL = "SELECT " + cad_camposCab + ", t_facturacompra_det.* "+cad_join+ cad_Where+" ORDER BY t_facturacompra_cab.factura";
                break;
            case "10":  //resumen
            default:
                // The GROUP BY repeats cad_camposCab plus autor, so every non-summed column stays
                // grouped; a column added to cad_camposCab is grouped automatically.
                cadSQL = "SELECT " + cad_camposCab +
                        ", t_facturacompra_cab.autor, " +
                        "sum(t_facturacompra_det.cantidad) as cantidad, "+
                        "sum(t_facturacompra_det.subtotal_1) as subtotal, " +
                        "sum(t_facturacompra_det.iva) as iva, " +
                        "sum(t_facturacompra_det.total) as total"+
                        cad_join+ cad_Where+" GROUP BY "+ cad_camposCab+", t_facturacompra_cab.autor ORDER BY t_facturacompra_cab.factura";
            break;

        }
        
        // The result is not returned. The rows, titles and messages are left in the DAO's fields
        // and read right after.
        boolean res = dao_factCompra.m_Metadata_(1, cadSQL, false);
        // A successful query with zero rows is reported as an error, the same as a failed one.
        if(!res || dao_factCompra.v_arrData == null || dao_factCompra.v_arrData.length == 0)
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_factCompra.v_msg1,dao_factCompra.v_msg2 );
    
        
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_factCompra.v_titsCampos, dao_factCompra.v_arrData);
        // An empty string from the builder signals failure, with the reason left in its v_msg.
        if(cad_JSON.length()>0)
            return cad_JSON;
        else
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
    }
    
    public String m_Metadata_(String arg_jSon_body)
    {    
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        // Reads the header table alone, with no join to the detail table.
        String cadSQL = "SELECT * FROM " + dao_factCompra.v_tableDB_cab + cad_Where;
        boolean res = dao_factCompra.m_Metadata_(1, cadSQL, false);
        if(!res || dao_factCompra.v_arrData == null || dao_factCompra.v_arrData.length == 0)
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " ,dao_factCompra.v_msg1 );
    
        
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_factCompra.v_titsCampos, dao_factCompra.v_arrData);
        if(cad_JSON.length()>0)
            return cad_JSON;
        else
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
    }
    
    public String m_Metadata__sql_Inyectado(String arg_jSon_body)
    {
        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);
        // The caller's SQL may contain the marker "var-maines-where", which is replaced by the
        // WHERE clause built from the same body. The sql_tipo value is passed where the other
        // methods pass a fixed 1.
        cad_SQL=cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
        boolean res = dao_factCompra.m_Metadata_(tipo_SQL, cad_SQL, false);
        if(!res || dao_factCompra.v_arrData == null || dao_factCompra.v_arrData.length == 0)
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_factCompra.v_msg1, dao_factCompra.v_msg2);
        
        
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_factCompra.v_titsCampos, dao_factCompra.v_arrData);
        if(cad_JSON.length()>0)
            return cad_JSON;
        else
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
    }
    
    private Map<String, Object> m_GRABAR(int a_operReq, BN_SM_40_FacturaCompra_CAB a_BN)
    {
        // A null bean means the JSON conversion failed, and the reason is taken from
        // c_JSon_to_X.v_msg.
        if(a_BN==null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        
        
        // The invoice number and the service's v_BN_CAB are read only after the save call, so the
        // response reflects what the service left on them.
        if(ser_factCompra.m_GRABAR_MACRO(a_operReq, a_BN))
        {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(""+ a_BN.getFactura(), "", 
					ser_factCompra.v_msg1,
					ser_factCompra.v_msg2, "","", ser_factCompra.v_BN_CAB);
        }
        
        else
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_factCompra.v_msg1, ser_factCompra.v_msg2, "", "");
    }
    
    
    private Map<String, Object> m_Abrir(String a_folio)
    {
    	if(a_folio.equals(""))
    		miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar Factura a Abrir", "");
    	
        // The folio goes through c_verif_SQL_Inyeccion before it reaches the DAO, and a rejection
        // returns that check's message.
        if(!c_verif_SQL_Inyeccion.m_verifSQL(a_folio,false))
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");

        
        // The true flag is passed through to the DAO's open. On success the loaded header in
        // dao_factCompra.v_BN_cab is returned with the folio.
        if(dao_factCompra.m_Abrir(a_folio, true))
        {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio, "", "", "", "","", dao_factCompra.v_BN_cab);
        }

        else
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_factCompra.v_msg1 + a_folio, dao_factCompra.v_msg2, "", "");
    }

    private  Map<String, Object> m_Borrar(String a_remision) {
        
        
        if(a_remision.length()==0)
            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Factura Compra a Eliminar", "");
        
        
        // On success the DAO's message is returned with the folio. On failure the folio is
        // appended to v_msg1 and v_msg2 is passed as well.
        if(dao_factCompra.m_Borrar(a_remision))
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+a_remision, dao_factCompra.v_msg1, null);
        
        else
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_factCompra.v_msg1 + " " + a_remision, dao_factCompra.v_msg2, "", "");
    }

    

}
