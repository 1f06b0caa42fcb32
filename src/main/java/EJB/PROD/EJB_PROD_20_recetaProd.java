package EJB.PROD;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.prod.BN_PROD_20_recetaProduc_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.prod.DAO_PROD_20_recetaProduc;

import restutils.c_buid_Respuesta_Json;

/**
 * EJB_PROD_20_recetaProd
 * 
 * Clase EJB que expone las operaciones de las recetas de producción
 */
@Stateless
public class EJB_PROD_20_recetaProd
{
//para obtener los datos del tenant
@Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
//*****************************************************************************
DAO_PROD_20_recetaProduc           dao_recetaProd;

c_buid_Respuesta_Json              miC_build_Resp_Json = new c_buid_Respuesta_Json();
   @PostConstruct public void init()
   {
     dao_recetaProd = new DAO_PROD_20_recetaProduc(miTenantProvider);
   }
   /**
    * m_recetaProduc_MASTER_EJB
    * @param arg_jSon_body... Contiene tags de operacion, datos ...del 
    *                         documento : receta de producción
    * @return map< String,Object> con la respuesta
    */
   public Map< String,Object> m_recetaProduc_MASTER_EJB(String arg_jSon_body)
   {
       //funciones Get para detectar la operación y los datos...
       int    operReq = c_JSon_GET.m_getInt       ("oper", arg_jSon_body) ;
       String cad_json_docto =  c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto");
       //folio de tipo object.. si no viene el tag se usa -1
       Object obj_folio = c_JSon_GET.m_getNestedValue(arg_jSon_body,new String[]{"docto","folio"}); 
       int folio =   (obj_folio==null||obj_folio.toString().isBlank()?-1:Integer.parseInt(obj_folio.toString()));
       
       //traer el objeto-----------------------------------------------------
       BN_PROD_20_recetaProduc_CAB        bn_recetaProd_cab;
       //-----------
       switch (operReq)
       {
           //1 y 2: grabar (nuevo o editar), 4: abrir, 8: borrar
           case 1  :{  bn_recetaProd_cab= (BN_PROD_20_recetaProduc_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_PROD_20_recetaProduc_CAB.class); 
                                               return m_GRABAR(operReq, bn_recetaProd_cab) ;}
           case 2 :{  bn_recetaProd_cab= (BN_PROD_20_recetaProduc_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_PROD_20_recetaProduc_CAB.class); 
                                               return m_GRABAR(operReq, bn_recetaProd_cab) ;}
           case 8 :       return m_Borrar("" + folio);
           case 4  :       return m_Abrir ("" + folio);                                     
           default:
                   return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida "+operReq, "" ,"", "");
       }//switch
   }
   
   //****************************************************************************
   /**
    * m_GRABAR
    * @param a_operReq puede ser Nuevo u editar
    * @param a_BN 
    * @return Map[] Map de Respuesta
    */
   private Map< String,Object> m_GRABAR(int a_operReq, BN_PROD_20_recetaProduc_CAB a_BN)
   {
      //quiere decir que hubo error en la serializacion del JSON
      if (a_BN==null) 
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "" ,"", "");;
   //Grabar---------------------------------------
       if (dao_recetaProd.m_Graba_folio(a_operReq,a_BN,null ))
           return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getFolio(), "",dao_recetaProd.v_msg1,dao_recetaProd.v_msg2,
                                                                "", "", dao_recetaProd.v_BN);
       else
           return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_recetaProd.v_msg1,dao_recetaProd.v_msg2, "", "");
   }//fin grabar
   //****************************************************************************
   /**
    * m_Abrir Se abre con base en el folio
    * @param a_folio folio a Abrir
    * @return Map[] Mapa con los datos 
    */
   private Map< String,Object> m_Abrir(String a_folio)
   {
       if (a_folio.equals("")) miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio","");
       
       //verifica que no haya instrucciones SQL
       if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio,false))
           return miC_build_Resp_Json.m_resp_MAP_ERR_simple ("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(), "" ,"", "");
       //Abrir con hijo.
       if (dao_recetaProd.m_Abrir(a_folio,true))
           return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio,"", "", "" ,
                                                             "","", dao_recetaProd.v_BN);
       //no hay datos
       return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_recetaProd.v_msg1+a_folio,dao_recetaProd.v_msg2, "", "");
   }
   //****************************************************************************
   private Map< String,Object> m_Borrar(String a_folio)
   {
       if (a_folio.equals("")) miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio  a Eliminar","");
       
       //verifica que no haya instrucciones SQL
       if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio,false))
           return miC_build_Resp_Json.m_resp_MAP_ERR_simple ("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(), "" ,"", "");
       //Borrar el folio.
       if (dao_recetaProd.m_Borrafolio (a_folio))
           return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio,dao_recetaProd.v_msg1,null);
       //no hay datos
       return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_recetaProd.v_msg1+a_folio,dao_recetaProd.v_msg2, "", "");
   }
   //****************************************************************************
   //lee un JSON que se manda desde el controller con la sintaxis sql
    public String m_lista(String arg_jSon_body)
    {
        String cad_campos   = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where    = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_GroupBy  = c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql (arg_jSon_body) ;
        String cad_orderBy  = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);
        //extraer el Where para saber si hay producto Id
        //es para saber si es necesario el JOIN si es con Campos o con Where
        boolean incluirCuerpo =
                c_JSon_to_Cad_Where.m_JSon_incluirCuerpoDetalle(arg_jSon_body)  ||
                cad_Where.toLowerCase().contains("id_producto")                 ||
                cad_campos.toLowerCase().contains("id_producto");
       String  cadSQL ="SELECT "+cad_campos+" FROM "+dao_recetaProd.v_tableDB_cab+
                                        " "+cad_Where+" "+cad_GroupBy+" "+cad_orderBy ;
       //se altera si es con cuerpo
       if (incluirCuerpo)
       {
           //se altera es con JOIN
           cadSQL = "SELECT "+cad_campos+" FROM "+dao_recetaProd.v_tableDB_cab+
                   " left join "+dao_recetaProd.v_tableDB_det+" on "+
                    "t_recetaproduc_cab.folio = t_recetaproduc_det.id_folio_cab"+
                   cad_Where+" "+cad_GroupBy+" "+cad_orderBy ; 
       }
        //LLAMAR Al DAO-----------------------------------------------------------
        boolean res = dao_recetaProd.m_Metadata_(1, cadSQL, false);
        //entregando msvc
        if (!res  || dao_recetaProd.v_arrData == null || dao_recetaProd.v_arrData.length == 0 )
            return miC_build_Resp_Json.m_resp_JSON_ERROR(dao_recetaProd.v_msg1,dao_recetaProd.v_msg2);
        
        //entrega la respuesta en formato de listado
        String cad_JSON = 
              miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_recetaProd.v_titsCampos, 
                                                      dao_recetaProd.v_arrData);
      if (cad_JSON.length()>0) 
          return cad_JSON;
      else 
          return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg,"");
    }
    
   //****************************************************************************

    public String m_metadata_sql_Inyectado(String arg_jSon_body)
    {
        //extrae las instrucciones del Json...
        String cad_SQL      = c_JSon_GET.m_getString("sql_cad",arg_jSon_body);
        //tipo de sql
        int    tipo_SQL     = c_JSon_GET.m_getInt("sql_tipo",arg_jSon_body);;
        //reemplaza la marca del WHERE...
        cad_SQL = cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
        //LLAMAR Al DAO-----------------------------------------------------------
        boolean res = dao_recetaProd.m_Metadata_(tipo_SQL, cad_SQL, false);
        if (!res || dao_recetaProd.v_arrData == null || dao_recetaProd.v_arrData.length == 0 )
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_recetaProd.v_msg1,dao_recetaProd.v_msg2);
        
        //entrega la respuesta en formato de listado
        String cad_JSON = 
              miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_recetaProd.v_titsCampos, 
                                                          dao_recetaProd.v_arrData);
      if (cad_JSON.length()>0) 
          return cad_JSON;
      else 
          return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg,"");
    }
       
}
