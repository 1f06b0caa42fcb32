/*
 * Stateless EJB that serves purchase-order requests given as JSON text, routing each body by its
 * integer "oper" field to save, open or delete, and offering listing, metadata and
 * partial-delivery lookups. The DAO and both services are built in init from the injected tenant
 * provider, so every method depends on init having run first. After each DAO or service call the
 * code reads that object's public fields (v_arrData, v_titsCampos, v_msg1, v_msg2, header beans),
 * so the call must always come before the reads. Failures come back as error maps or JSON strings
 * from the shared response builder, never as exceptions thrown from here.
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

import lanreLix.sm.BN_SM_34_PedidoCompra_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.pedidoCompra.DAO_SM_34_PedidoCompra;
import renlaRio.sm.pedidoCompra.SER_pedidoCompra_36_entregasPaciales;

import cyroTo.sm.SER_SM_34_PedidoCompra;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_pedidoCompra {

	/**
	 * Tenant-aware connection provider; it is null until injection finishes, which is why the DAO
	 * and services are created in init rather than in field initializers.
	 */
	@Inject
	c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	
	/**
	 * One builder per bean instance; the listing methods read its v_msg right after building, to
	 * explain an empty result.
	 */
	c_buid_Respuesta_Json miC_build_Resp_Json=new c_buid_Respuesta_Json() ;
	
	/**
	 * Holds the save service; null until init assigns it.
	 */
	SER_SM_34_PedidoCompra ser_pedidoCompra;

	/**
	 * Shared by open, delete and all listing methods; each query overwrites its v_arrData and
	 * message fields.
	 */
	DAO_SM_34_PedidoCompra dao_pedido;
	
	/*Instanciar Clase Business Entity Cab */
	BN_SM_34_PedidoCompra_CAB bn_cab=new BN_SM_34_PedidoCompra_CAB();

	/**
	 * A different type from ser_pedidoCompra despite the similar name; only
	 * m_recepcionesParciales_de_pedidoCompra uses it.
	 */
	SER_pedidoCompra_36_entregasPaciales SER_pedidoCompra;

	
	/**
     * Método para despues de injectar el 
     * tenant provider, se inicie aqui la conexion y
     * siempre se inicie directamente con el tenant. 
     * */
	@PostConstruct
    public void init() {
    	
    	// Runs after injection, so miTenantProvider is set when handed to each constructor.
    	ser_pedidoCompra = new SER_SM_34_PedidoCompra(miTenantProvider);

    	dao_pedido = new DAO_SM_34_PedidoCompra(miTenantProvider);
    	SER_pedidoCompra = new SER_pedidoCompra_36_entregasPaciales(miTenantProvider);
    	
    	

    }
	
	
	/**
	 * Example: {"oper":4,"docto":{"pedido":17}} leads to m_Abrir("17"); {"oper":3} reaches the
	 * default branch and returns an error map.
	 */
	public  	Map<String,Object>  m_pedidoCompra_MASTER_EJB(String arg_jSon_body) {

		int operReq=(int) c_JSon_GET.m_getInt("oper",arg_jSon_body); 
		
		// The docto subtree is extracted once here and deserialized only by the branches that need
		// a full header.
		String cad_json_docto=c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
		
		// When docto.pedido is absent the folio falls back to 0, so oper 4 without a folio tries
		// to open "0".
		int folioPedido=(int) java.util.Objects.requireNonNullElse(c_JSon_GET.m_getNestedValue(arg_jSon_body,new String[] {"docto","pedido"} ), 0);
		
		switch (operReq) {
			// Falls through to case 2; both pass operReq on so m_GRABAR_MACRO can tell the two
			// apart.
			case  1:  
			case  2:  
						BN_SM_34_PedidoCompra_CAB bn_solCompra=(BN_SM_34_PedidoCompra_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_34_PedidoCompra_CAB.class );
				
						return  m_GRABAR( operReq, bn_solCompra);
					
						
					  
			case  4 : return  m_Abrir("" + folioPedido);
					
					  
			// Delete deserializes the whole docto, though m_Borrar uses only getPedido from it.
			case  8 : BN_SM_34_PedidoCompra_CAB bn_solC=(BN_SM_34_PedidoCompra_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_34_PedidoCompra_CAB.class );
						return  m_Borrar(bn_solC);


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

		String cadSQL="SELECT "+cad_Campos +" FROM " + dao_pedido.v_tableDB_cab + " " +  cad_Where;
		
		// The query is executed first; only afterwards do v_arrData and v_titsCampos hold this
		// query's rows and column titles.
		boolean res=dao_pedido.m_Metadata_(1,cadSQL,false);

		// A query that succeeds but returns zero rows is reported as "No hay datos" with the DAO's
		// messages.
		if ( res && dao_pedido.v_arrData!=null && dao_pedido.v_arrData.length!=0  ) {

				String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_pedido.v_titsCampos, dao_pedido.v_arrData  );
			
				// An empty string from the builder counts as a build failure and is answered with
				// the builder's v_msg.
				if (cad_JSON.length()>0 ) {

					return  cad_JSON;
			  }
			  else
			  {
			    return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg,"" );

			  }
		     	
			
		}
		
		else
		{ return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+ dao_pedido.v_msg1,dao_pedido.v_msg2 ); 	}
		

	}
	/* **************************************************************/
	/* **************************************************************/


	/* **************************************************************/
	/* **************************************************************/
	public  String   m_metadata(String arg_jSon_body) {

		/*--------obtener where------------------------------------*/
		String cad_Where=c_JSon_to_Cad_Where.m_JSon_To_Where( arg_jSon_body );
		/*---------------------------------------------------------*/

		String cadSQL="SELECT * FROM " + dao_pedido.v_tableDB_cab + cad_Where;
		
		// Selects every column, unlike m_Lista, which builds the column list from the body.
		boolean res=dao_pedido.m_Metadata_(1,cadSQL,false);

		if ( res && dao_pedido.v_arrData!=null && dao_pedido.v_arrData.length!=0  ) {

				String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_pedido.v_titsCampos, dao_pedido.v_arrData  );
			
				if (cad_JSON.length()>0 ) {

					return  cad_JSON;
			  }
			  else
			  {
			    return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg,"" ); 	

			  }
		     	
			
		}
		
		else
		{ return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. ", dao_pedido.v_msg1 ); 	}
		

	}
	/* **************************************************************/
	/* **************************************************************/



	/* **************************************************************/
	/* **************************************************************/
	public  String   m_metadata_sql_Inyectado(String arg_jSon_body) {


		// Both the SQL text and its type come from the request body itself.
		String cad_SQL=c_JSon_GET.m_getString("sql_cad",arg_jSon_body ); 

		int tipo_SQL=(int) c_JSon_GET.m_getInt("sql_tipo",arg_jSon_body ); 

			/*sustituir la señal var-maines-where*/
		cad_SQL=cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
			
		// Runs the caller's text after every var-maines-where marker has been replaced by the
		// where clause built from the same body; text without the marker runs unchanged, and
		// tipo_SQL is passed instead of the fixed 1.
		boolean res=dao_pedido.m_Metadata_(tipo_SQL,cad_SQL,false);

		if ( res && dao_pedido.v_arrData!=null && dao_pedido.v_arrData.length!=0  ) {

				String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_pedido.v_titsCampos, dao_pedido.v_arrData  );
			
				if (cad_JSON.length()>0 ) {

					return  cad_JSON;
			  }
			  else
			  {
			    return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg,"" );

			  }
		     	
			
		}
		
		else
		{ return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+ dao_pedido.v_msg1,dao_pedido.v_msg2); 	}
		

	}
	/* **************************************************************/
	/* **************************************************************/


	
	/******************************************************************/
	/******************************************************************/
	private   	Map<String,Object>  m_GRABAR(int a_operReq, BN_SM_34_PedidoCompra_CAB a_BN) {

		// A null bean means deserialization failed; the reason is read back from
		// c_JSon_to_X.v_msg.
		if (a_BN==null) { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:"+c_JSon_to_X.v_msg.get(),"","","");  }
		
		// On success the response echoes the folio from the bean and the header the service leaves
		// in v_BN_CAB.
		if (ser_pedidoCompra.m_GRABAR_MACRO (a_operReq, a_BN)) {

				return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getPedido(),"",ser_pedidoCompra.v_msg1,ser_pedidoCompra.v_msg2,"","",ser_pedidoCompra.v_BN_CAB);
			 	
				 

		} else {  return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_pedidoCompra.v_msg1 ,ser_pedidoCompra.v_msg2,"","");  }	

		
	}
	/******************************************************************/
	/******************************************************************/


	/******************************************************************/
	/******************************************************************/
	private Map<String,Object> m_Abrir (String a_folio ) {
		
		if (  a_folio.equals("")  ) { miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Pedido","" ); }

		// The folio string is checked by c_verif_SQL_Inyeccion before it reaches the DAO, and
		// rejected with that checker's message.
		if ( !c_verif_SQL_Inyeccion.m_verifSQL(a_folio, false) ) { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: "+c_verif_SQL_Inyeccion.v_msg.get(),"","","");  }

		// On success the DAO leaves the loaded header in v_BN_cab, which is returned with the
		// folio.
		if ( dao_pedido.m_Abrir(a_folio, true) ) {

			 return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio,"","","","","",dao_pedido.v_BN_cab );
			 			
			 
		}
		else
		{ return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_pedido.v_msg1 + a_folio ,	dao_pedido.v_msg2,"","");  }


	}
	/******************************************************************/
	/******************************************************************/



	/******************************************************************/
	/******************************************************************/
	private Map<String,Object> m_Borrar (BN_SM_34_PedidoCompra_CAB a_BN) {
		
		if (  a_BN.getPedido()==0  ){ miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Pedido Compra a Eliminar","" ); }

		// The DAO's v_msg1 is used in both outcomes, as the success text or as the error prefix
		// before the folio.
		if ( dao_pedido.m_Borrasolcompra(a_BN) ) {

			 return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+a_BN.getPedido(),dao_pedido.v_msg1, null );
			 			
			 
		}
		else
		{ return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_pedido.v_msg1+" "+a_BN.getPedido() ,	dao_pedido.v_msg2,"","");  }


	}
	/******************************************************************/
	/******************************************************************/

	
	
	  /*****************************************************************************/
	  /*****************************************************************************/
	  public  	Map<String,Object>  m_recepcionesParciales_de_pedidoCompra(String arg_jSon_body)  {

			// Reads a top-level "pedido", unlike oper 4, which reads docto.pedido.
			int folioPedido=c_JSon_GET.m_getInt("pedido",arg_jSon_body );
		
			// Zero, negative or missing folios are rejected before the service is called.
			if ( folioPedido<=0 ) { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: No se recibio folio PEDIDO COMPRAS  "+folioPedido , "","",""); }

			boolean res=	SER_pedidoCompra.m_Master_PedidoCompra_EntregasPacciales (""+folioPedido, 1);

			if (res) {
				// The returned header is the service's bn_cab_pedido_final, filled by the call
				// above.
				return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + folioPedido,"","",""     ,     "","", SER_pedidoCompra.bn_cab_pedido_final);			
					
				
			} else
			{ return miC_build_Resp_Json.m_resp_MAP_ERR_simple( SER_pedidoCompra.v_msg1+""+folioPedido, SER_pedidoCompra.v_msg2, "","" );   }

			
	    }	
	  /*****************************************************************************/
	  /*****************************************************************************/
}
