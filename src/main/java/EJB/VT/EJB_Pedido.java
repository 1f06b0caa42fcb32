package EJB.VT;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import velraVan.c_TenantContext_idEmpresa;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.ti.BN_TI_Users;
import lanreLix.vt.BN_SD_15_Pedido_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ti.DAO_TI_Users;
import renlaRio.vt.DAO_SD_15_Pedidos;

import cyroTo.vtas.Pedidos.SER_sd_Pedido;
import cyroTo.vtas.Pedidos.SER_sd_Pedido_entregasPaciales;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Pedido {
   @Inject
   c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
   
   @Inject
   c_TenantContext_idEmpresa miC_tenantContext;
   
   c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
   SER_sd_Pedido ser_pedido;
   DAO_SD_15_Pedidos dao_pedido;
   BN_SD_15_Pedido_CAB bn_cab= new BN_SD_15_Pedido_CAB();
   
   @PostConstruct
   public void init() {
      ser_pedido= new SER_sd_Pedido(miTenantProvider);
      dao_pedido= new DAO_SD_15_Pedidos(miTenantProvider);
   }
   
    /**
     * MASTER DE PEDIDOS: Grabar, Abrir y Borrar
     *
     * Si en un pedido NUEVO el parametro "respetar_fecha_captura" (boolean, por default false) vale true,
     * se valida la fecha de captura del BN y se le indica al servicio que respete esa fecha al grabar.
     *
     * @param arg_jSon_body Ejemplo de Body:<br>
     * {
     * "oper": 1, ==>1=Nuevo 2=Modificar 4=Abrir 8=Borrar 
     * "respetar_fecha_captura": false,
     * "docto": { "pedido": 1000, "serie": "A", ... resto de los datos del BN del pedido ...,
     * "partidas": [ 
     *    { "no_Producto": "10004_", "detalle": "MATERIAL DE LIMPIEZA", "piezas": 1, "precio_unitario": 0, "kit_partidas": [] } 
     * ] } 
     * }
     *
     * <br> El Folio y La Serie vienen en la parte "docto" del JSON, que tambien se convierte al BN del pedido.
     */
    public Map<String, Object> m_Pedido_MASTER_EJB(String arg_jSon_body)  {
       
       int operReq= c_JSon_GET.m_getInt("oper", arg_jSon_body);
       String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
       int folioPedido= c_JSon_GET.m_getNestedValue_Int(arg_jSon_body, new String[]{"docto","pedido"});
       String cad_serie= (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","serie"});
       
       switch (operReq) {
          case 1:
          case 2:
              BN_SD_15_Pedido_CAB bn_pedido = (BN_SD_15_Pedido_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_15_Pedido_CAB.class);
              boolean respetarFecha = operReq == 1 && c_JSon_GET.m_getBoolean("respetar_fecha_captura", arg_jSon_body);
              if (respetarFecha) {
                  String err = DAO_SD_15_Pedidos.m_validarFechaCaptura(bn_pedido);
                  if (!err.isEmpty()) return miC_build_Resp_Json.m_resp_MAP_ERR_simple(err, "", "", "");
              }
              ser_pedido.m_respetarFechaCaptura(respetarFecha);
              try {
                  return m_GRABAR(operReq, bn_pedido);
              } finally { ser_pedido.m_respetarFechaCaptura(false); }
          case 4: 
             return m_cotizacion_Abrir(""+folioPedido, cad_serie);
          case 8:
             return m_cotizacion_Borrar(""+folioPedido, cad_serie);
             default: return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida "+operReq, "", "", "");
       }
              
    }
    
    /**
     * Lee la lista de pedidos con los campos y el where indicados en el body
     * @param arg_jSon_body
     * @return 
     */
    public String m_Lista(String arg_jSon_body)  { 
      String cad_Campos= c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
      String cad_Where= c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
      
      String cadSQL="SELECT "+cad_Campos + " FROM "+ dao_pedido.v_tableDB_cab + " " + cad_Where;
      boolean res= dao_pedido.m_Metadata_(1, cadSQL, false);
            
      if ( res && dao_pedido.v_arrData!=null && dao_pedido.v_arrData.length!=0) {
         String cad_JSON= miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_pedido.v_titsCampos, dao_pedido.v_arrData);
         if (cad_JSON.length()>0)  return cad_JSON; 
         return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg,""); 
      }
      else return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_pedido.v_msg1, dao_pedido.v_msg2);
    }
    
    /**
     * Obtiene los titulos y datos de la consulta hecha segun el Where del body
     * @param arg_jSon_body
     * @return 
     */
    public String m_metadata(String arg_jSon_body) {
      String cad_Where= c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
      
      String cadSQL="SELECT * FROM "+ dao_pedido.v_tableDB_cab + cad_Where;
      boolean res= dao_pedido.m_Metadata_(1, cadSQL, false);
            
      if ( res && dao_pedido.v_arrData!=null && dao_pedido.v_arrData.length!=0) {
         String cad_JSON= miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_pedido.v_titsCampos, dao_pedido.v_arrData);
         if (cad_JSON.length()>0)  return cad_JSON; 
         return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg,""); 
      }
      else return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. ",dao_pedido.v_msg1);
    }
    
   /**
    * Ejecuta el SQL que viene en el body
    *
    * @param arg_jSon_body Basicamente es un SQL (con select) y su tipo:
    * {
    * "sql_cad":"SELECT * FROM dbo.SD_15_Pedidos_cab where 1=1",
    * "sql_tipo":1,
    * }
    *
    * @return Los titulos y datos que regresa la consulta
    */
    public String m_metadata_sql_Inyectado(String arg_jSon_body) {
       String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
       int tipo_SQL= c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);
       cad_SQL= cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
       
       boolean res= dao_pedido.m_Metadata_(tipo_SQL, cad_SQL, false);
       if ( res && dao_pedido.v_arrData!=null && dao_pedido.v_arrData.length!=0) {
          String cad_JSON= miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_pedido.v_titsCampos, dao_pedido.v_arrData);
          if (cad_JSON.length()>0)  return cad_JSON; 
          return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg,""); 
       }
       else return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_pedido.v_msg1, dao_pedido.v_msg2);
    }
  
    /**
     * Devuelve el BN sea para Nuevo o Modificar.
     * @param a_operReq
     * @param a_BN
     */
    private Map<String, Object> m_GRABAR(int a_operReq, BN_SD_15_Pedido_CAB a_BN)  {
      if (a_BN==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:"+c_JSon_to_X.v_msg.get(), "", "", "");
      
      DAO_SD_15_Pedidos.c_Operador op = null;
      if (a_operReq == 2) {
         op = m_operadorSesion();
         if (op == null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("No se pudo identificar al usuario de la sesion para modificar el pedido", "", "", "");
      }
      if ( ser_pedido.m_GRABAR_MACRO(a_operReq, a_BN, op) ) {
          return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_BN.getPedido()+ a_BN.getSerie(), "", ser_pedido.v_msg1, ser_pedido.v_msg2, "", "", ser_pedido.v_BN_CAB);
       }
       else return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_pedido.v_msg1, ser_pedido.v_msg2, "", "");
    }
        
    /**
     * Regresa el BN del pedido
     * @param a_folio
     * @param a_serie
     */
    private Map<String, Object> m_cotizacion_Abrir(String a_folio, String a_serie)  {
       if ( a_folio.equals("")) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio de Cotizacion", "", "", "");
       if ( ! c_verif_SQL_Inyeccion.m_verifSQL(a_folio+a_serie, false)) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
       
       if ( dao_pedido.m_Abrir(a_folio, a_serie, true) ){
          return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio + a_serie, "", "", "", "", "", dao_pedido.v_BN_cab);
       }
       else return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_pedido.v_msg1+a_folio+a_serie, dao_pedido.v_msg2, "", "");
    }
    
     /**
     * Borra el pedido segun su folio y serie
     * @param a_folio
     * @param a_serie
     * @return 
     */
    private Map<String, Object> m_cotizacion_Borrar(String a_folio, String a_serie)  {
       if ( a_folio==null || a_folio.equals("") ||  a_folio.equals("0") ) {
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio del Pedido a Eliminar", "", "", "");
       }
       if ( ! c_verif_SQL_Inyeccion.m_verifSQL(a_folio+a_serie, false)) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");

       DAO_SD_15_Pedidos.c_Operador op = m_operadorSesion();
       if (op == null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("No se pudo identificar al usuario de la sesion para borrar el pedido", "", "", "");

       if ( ser_pedido.m_BORRAR(a_folio, a_serie==null?"":a_serie, op )) {
          return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio + a_serie, ser_pedido.v_msg1, null);
       }
       else {
           return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_pedido.v_msg1, ser_pedido.v_msg2, "", "");
       }
   }
    
    /**
     * Arma el operador desde el usuario del contexto de la sesion. Devuelve null si no se pudo.
     */
    private DAO_SD_15_Pedidos.c_Operador m_operadorSesion() {
       String usuario = (miC_tenantContext == null) ? null : miC_tenantContext.getUsername();
       if (usuario == null || usuario.isBlank()) return null;
       DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
       if (!dao_users.m_Abrir(usuario, true) || dao_users.v_listaBNs.isEmpty()) return null;
       BN_TI_Users u = (BN_TI_Users) dao_users.v_listaBNs.get(0);
       String perfil = (u.getPerfilUser() == null) ? "" : u.getPerfilUser().trim();
       return new DAO_SD_15_Pedidos.c_Operador(usuario, "admin".equalsIgnoreCase(perfil), u.getNo_Empleado());
    }
    
   /**
    * Obtiene al menos un BN para representar las Entregas Parciales del Pedidos Master
    * @param arg_jSon_body
    * @return 
    */
   public Map<String, Object> m_EntregasParciales_Abrir(String arg_jSon_body)  {
      
      c_JSon_GET.m_getInt("oper", arg_jSon_body);
      c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
      int folioPedido= c_JSon_GET.m_getNestedValue_Int(arg_jSon_body, new String[]{"docto","pedido"});
      String cad_serie= (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","serie"});
      boolean fg_agruparProductos = c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, new String[]{"agrupar_productos"});

      if ( folioPedido<=0 ) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio de Pedido", "", "", "");
      if ( ! c_verif_SQL_Inyeccion.m_verifSQL(folioPedido+cad_serie, false)) 
         return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
      
      SER_sd_Pedido_entregasPaciales ser_pedidoEntreParc = new SER_sd_Pedido_entregasPaciales(miTenantProvider);
      if ( ser_pedidoEntreParc.m_Master_entregasParciales_AbrirPedido(""+folioPedido, cad_serie, fg_agruparProductos)) {
         return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(folioPedido+cad_serie, "", "", "","","", ser_pedidoEntreParc.bn_pedido_cab);
      }
      else return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_pedidoEntreParc.v_msg1 +" "+folioPedido+cad_serie, ser_pedidoEntreParc.v_msg2, "", ""); 
   }
  
}
