/*
 * Stateless EJB that serves purchase-remission requests given as JSON text, routing by the integer
 * "oper" field to save, open, delete, apply to or reverse from inventory, and two XML import
 * flows, plus listing and metadata queries. The DAO is built once in init, while the remission
 * service is rebuilt at the start of every dispatcher call with the tenant configuration read from
 * the cache. The private save and inventory helpers use that service, so they depend on the
 * dispatcher having assigned it first. The XML import path creates its own service per call and
 * assembles its response map by hand instead of through the builder.
 */
package EJB.SM;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import lanreLix.sm.BN_SM_38_RemisionCompra_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.DAO_SM_38_RemisionCompra;

import cyroTo.sm.SER_SM_38_RemisionCompra;
import cyroTo.sm.SER_SM_45_CompraDesdeXML;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_remisionCompra {

	@Inject
	c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	
	/**
	 * Tenant cache whose m_getConfig result is passed to every service this bean constructs.
	 */
	@Inject
	c_Tenant_Cache_Consultar miC_cacheVarsX_tenant;
	
	/**
	 * Per-instance builder; the listing methods read its v_msg after building a response.
	 */
	c_buid_Respuesta_Json miC_build_Resp_Json=new c_buid_Respuesta_Json() ;
	
	/**
	 * Holds the remission service despite its name; assigned only inside
	 * m_remisionCompra_MASTER_EJB, never in init.
	 */
	SER_SM_38_RemisionCompra ser_pedidoCompra;

	/**
	 * Shared by open, delete and the listing methods; each call overwrites its result and message
	 * fields.
	 */
	DAO_SM_38_RemisionCompra dao_remision;
	
	/*Instanciar Clase Business Entity Cab */
	BN_SM_38_RemisionCompra_CAB bn_cab=new BN_SM_38_RemisionCompra_CAB();


	
	/**
     * Método para despues de injectar el 
     * tenant provider, se inicie aqui la conexion y
     * siempre se inicie directamente con el tenant. 
     * */
	@PostConstruct
    public void init() {
    	
    	// Only the DAO is built here, because the services also need per-call tenant
    	// configuration.
    	dao_remision = new DAO_SM_38_RemisionCompra(miTenantProvider);
    	
    	

    }
	
	
	/**
	 * Example: {"oper":16384,"docto":{"remision":55}} leads to m_CompraDesdeXML(false, null, 55);
	 * {"oper":8,"docto":{"remision":55}} deletes "55".
	 */
	public  	Map<String,Object>  m_remisionCompra_MASTER_EJB(String arg_jSon_body) {

		int operReq=(int) c_JSon_GET.m_getInt("oper",arg_jSon_body); 
		// La configuracion es la del tenant de esta llamada (el bean del pool sirve a todos)
		ser_pedidoCompra = new SER_SM_38_RemisionCompra(miTenantProvider,miC_cacheVarsX_tenant.m_getConfig() );
		
		String cad_json_docto=c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
		
		// A missing docto.remision becomes 0, so open or delete without a folio works on "0".
		int folioRemision=(int) java.util.Objects.requireNonNullElse(c_JSon_GET.m_getNestedValue(arg_jSon_body,new String[] {"docto","remision"} ), 0);
		
		switch (operReq) {
			// Falls through to case 2; the save service receives operReq to separate the two.
			case  1:  
			case  2:  BN_SM_38_RemisionCompra_CAB bn_remCompra=(BN_SM_38_RemisionCompra_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_38_RemisionCompra_CAB.class );
				
						return  m_GRABAR( operReq, bn_remCompra);
					
						
					  
			case  4 : return  m_Abrir(""+folioRemision  );
					
					  

			// Delete passes only the folio string, not a deserialized header.
			case  8 : return  m_Borrar(""+folioRemision );
					

			// Applies the remission's stock to inventory through the freshly built service.
			case  128 : BN_SM_38_RemisionCompra_CAB bn_remCompraAI=(BN_SM_38_RemisionCompra_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_38_RemisionCompra_CAB.class );
		
						return m_Aplicar_Inventarios( bn_remCompraAI);

			
			// Reverses a previous inventory application.
			case  256 : BN_SM_38_RemisionCompra_CAB bn_desAplicarrem=(BN_SM_38_RemisionCompra_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_38_RemisionCompra_CAB.class );
			
				return m_Des_Aplicar_Inventarios( bn_desAplicarrem);

				

			// Full import: the whole docto is deserialized and the folio argument is 0.
			case 8192:
				BN_SM_38_RemisionCompra_CAB bn_CompraDesdeXML=(BN_SM_38_RemisionCompra_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_38_RemisionCompra_CAB.class );
			
				return m_CompraDesdeXML(true,bn_CompraDesdeXML,0); 

			// Completion path: no header is read, only the remission folio from docto.
			case 16384:
					
				return m_CompraDesdeXML(false,null,folioRemision);

			default : return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida "+operReq, "","","");
					
					  
		}

	}

	
	/* **************************************************************/
	/* **************************************************************/
	public  String  m_Lista(String arg_jSon_body) {

		/*-------preparar cadenas de CAMPOS solicitados----------------*/
		String cad_Campos=c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
		/*------------------------------------------------------------*/

		/*--------obtener where------------------------------------*/
		String cad_Where=c_JSon_to_Cad_Where.m_JSon_To_Where( arg_jSon_body );
		/*---------------------------------------------------------*/

		String cadSQL="SELECT "+cad_Campos +" FROM " + dao_remision.v_tableDB_cab + " " +  cad_Where;
		
		// The query runs first; only then do v_arrData and v_titsCampos belong to this request.
		boolean res=dao_remision.m_Metadata_(1,cadSQL,false);

		// A query that succeeds but returns zero rows is answered as "No hay datos" with the DAO's
		// messages.
		if ( res && dao_remision.v_arrData!=null && dao_remision.v_arrData.length!=0  ) {

				String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_remision.v_titsCampos, dao_remision.v_arrData  );
			
				// An empty builder result is treated as an error carrying the builder's v_msg.
				if (cad_JSON.length()>0 ) {

					return  cad_JSON;
			  }
			  else
			  {
			    return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg,"" );

			  }
		     	
			
		}
		
		else
		{ return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+ dao_remision.v_msg1,dao_remision.v_msg2 ); 	}
		

	}
	/* **************************************************************/
	/* **************************************************************/



	/* **************************************************************/
	/* **************************************************************/
	public  String   m_Metadata_(String arg_jSon_body) {

		/*--------obtener where------------------------------------*/
		String cad_Where=c_JSon_to_Cad_Where.m_JSon_To_Where( arg_jSon_body );
		/*---------------------------------------------------------*/

		String cadSQL="SELECT * FROM " + dao_remision.v_tableDB_cab + cad_Where;
		
		// Selects every column; the where clause is built from the same body as in m_Lista.
		boolean res=dao_remision.m_Metadata_(1,cadSQL,false);

		if ( res && dao_remision.v_arrData!=null && dao_remision.v_arrData.length!=0  ) {

				String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_remision.v_titsCampos, dao_remision.v_arrData  );
			
				if (cad_JSON.length()>0 ) {

					return  cad_JSON;
			  }
			  else
			  {
			    return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg,"" ); 	

			  }
		     	
			
		}
		
		else
		{ return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. ", dao_remision.v_msg1 ); 	}
		

	}
	/* **************************************************************/
	/* **************************************************************/



	/* **************************************************************/
	/* **************************************************************/
	public  String   m_Metadata__sql_Inyectado(String arg_jSon_body) {


		// The SQL text and its execution type both come from the request body.
		String cad_SQL=c_JSon_GET.m_getString("sql_cad",arg_jSon_body ); 

		int tipo_SQL=(int) c_JSon_GET.m_getInt("sql_tipo",arg_jSon_body ); 

			/*sustituir la señal var-maines-where*/
		cad_SQL=cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
			
		// Runs the text after every var-maines-where marker was replaced by the where clause;
		// without the marker the text runs as sent.
		boolean res=dao_remision.m_Metadata_(tipo_SQL,cad_SQL,false);

		if ( res && dao_remision.v_arrData!=null && dao_remision.v_arrData.length!=0  ) {

				String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_remision.v_titsCampos, dao_remision.v_arrData  );
			
				if (cad_JSON.length()>0 ) {

					return  cad_JSON;
			  }
			  else
			  {
			    return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg,"" );

			  }
		     	
			
		}
		
		else
		{ return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+ dao_remision.v_msg1,dao_remision.v_msg2); 	}
		

	}
	/* **************************************************************/
	/* **************************************************************/


	
	/******************************************************************/
	/******************************************************************/
	private   	Map<String,Object>  m_GRABAR(int a_operReq, BN_SM_38_RemisionCompra_CAB a_BN) {

		// Null here means deserialization failed, and c_JSon_to_X.v_msg holds the reason.
		if (a_BN==null) { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:"+c_JSon_to_X.v_msg.get(),"","","");  }
		
		// Uses the service assigned by the current dispatcher call, carrying that tenant's
		// configuration.
		if (ser_pedidoCompra.m_GRABAR_MACRO_REM(a_operReq,a_BN)) {

				// The response carries the folio from the bean and the header the service stored
				// in v_BN_CAB.
				return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getRemision(),"",ser_pedidoCompra.v_msg1,ser_pedidoCompra.v_msg2,"","",ser_pedidoCompra.v_BN_CAB);
			 	
				 

		} else {  return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_pedidoCompra.v_msg1 ,ser_pedidoCompra.v_msg2,"","");  }	

		
	}
	/******************************************************************/
	/******************************************************************/


	/******************************************************************/
	/******************************************************************/
	private Map<String,Object> m_Abrir (String a_folio ) {
		
		if (  a_folio.equals("")  ) { miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar Remision","" ); }

		// Rejects the folio with the checker's message when c_verif_SQL_Inyeccion does not accept
		// it.
		if ( !c_verif_SQL_Inyeccion.m_verifSQL(a_folio, false) ) { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(),"","","");  }

		// On success the DAO's v_BN_cab holds the loaded header returned to the caller.
		if ( dao_remision.m_Abrir(a_folio, true) ) {

			 return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio,"","","","","", dao_remision.v_BN_cab);
			 			
			 
		}
		else
		{ return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_remision.v_msg1 + a_folio ,	dao_remision.v_msg2,"","");  }


	}
	/******************************************************************/
	/******************************************************************/



	/******************************************************************/
	/******************************************************************/
	private Map<String,Object> m_Borrar (String a_remision) {
		
		if (  a_remision.length()==0  ){ miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Remision Compra a Eliminar","" ); }

		// The DAO's v_msg1 becomes the success text or prefixes the folio in the error.
		if ( dao_remision.m_Borrar(a_remision) ) {

			 return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+a_remision,dao_remision.v_msg1, null );
			 			
			 
		}
		else
		{ return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_remision.v_msg1+" "+a_remision ,	dao_remision.v_msg2,"","");  }


	}
	/******************************************************************/
	/******************************************************************/	


	/********************************************************************/
	/********************************************************************/
	private   	Map<String,Object>  m_Aplicar_Inventarios(BN_SM_38_RemisionCompra_CAB a_BN ) 
	{
		// Same null check as m_GRABAR, since the bean comes straight from deserialization.
		if (a_BN==null) { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:"+c_JSon_to_X.v_msg.get(),"","","");  }
		
		// On success the header the service leaves in v_BN_CAB is returned with the remission
		// folio.
		if (ser_pedidoCompra.m_Aplicar_A_Invedntarios( a_BN) ) {

				return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getRemision(),"",ser_pedidoCompra.v_msg1,ser_pedidoCompra.v_msg2,"","",ser_pedidoCompra.v_BN_CAB);
			 	
				 

		} else {  return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_pedidoCompra.v_msg1 ,ser_pedidoCompra.v_msg2,"","");  }	

		
	}
	/********************************************************************/
	/********************************************************************/		



	/********************************************************************/
	/********************************************************************/	
	/* Importar Factura a través de extracción de datos del XML         */
	/********************************************************************/
	/********************************************************************/	
	private Map<String,Object>  m_CompraDesdeXML(boolean a_remYFactura, BN_SM_38_RemisionCompra_CAB a_BN, int a_remision ) {

		// A new import service per call, built with the current tenant's configuration.
		SER_SM_45_CompraDesdeXML ser=new SER_SM_45_CompraDesdeXML(miTenantProvider,miC_cacheVarsX_tenant.m_getConfig());
		
		// Stays false only if neither branch runs; one of the two always assigns it.
		boolean ok=false;
		if ( a_remYFactura ) {

			// Creates the remission and invoice from the header deserialized out of docto.
			ok=ser.m_RemisionYFactura(a_BN);

		}
		else
		{
			// Completes the invoice for an existing remission identified only by its folio.
			ok=ser.m_CompletarFactura(a_remision);
		
		}
		// Built by hand rather than through the builder, so "resp" holds the raw boolean whatever
		// the outcome.
		Map<String, Object> resp=new HashMap<>();
		
		resp.put("resp", ok);
		// Folio text only when the service produced a positive remission: v_remision 120 gives
		// "120", 0 gives "".
		resp.put("folio", (ser.v_remision>0)?(""+ser.v_remision):"" );
		// folio_sec follows the same rule with the invoice number in v_factura.
		resp.put("folio_sec", (ser.v_factura>0)?(""+ser.v_factura):"" );
		resp.put("msg1", ser.v_msg1); 
		resp.put("msg2", "");
		resp.put("msg3", "");
		resp.put("msgTec", "");
			
		// Returns whatever detail the service stored in v_resultado under "importacion", on
		// success or failure.
		resp.put("importacion", ser.v_resultado );

		return resp;
		
    }
	/********************************************************************/
	/********************************************************************/

	
	/********************************************************************/
	/********************************************************************/
	private   	Map<String,Object>  m_Des_Aplicar_Inventarios(BN_SM_38_RemisionCompra_CAB a_BN ) 
	{
		// A null header, meaning deserialization failed, is reported before the service is used.
		if (a_BN==null) { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:"+c_JSon_to_X.v_msg.get(),"","","");  }
		
		// Reverses the inventory application and, on success, returns the service's updated
		// header.
		if (ser_pedidoCompra.m_DesAplicar_de_Inventarios( a_BN) ) {

				return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getRemision(),"",ser_pedidoCompra.v_msg1,ser_pedidoCompra.v_msg2,"","",ser_pedidoCompra.v_BN_CAB);
			 	
				 

		} else {  return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_pedidoCompra.v_msg1 ,ser_pedidoCompra.v_msg2,"","");  }	

		
	}
	/********************************************************************/
	/********************************************************************/


}
