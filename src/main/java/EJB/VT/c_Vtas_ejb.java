/*
 * Lists rows of dbsd_ventas.t_eventos as a JSON listing, with the WHERE clause built from a JSON
 * filter string. The DAO is created on the first call and then reused by the same bean instance.
 */
package EJB.VT;

import DBUtils.c_JSon_to_Cad_Where;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_09_EventosComerciales;

import restutils.c_buid_Respuesta_Json;

@Stateless // Anotación que determina que la clase es Stateless  EJB
public class c_Vtas_ejb {
	
	@Inject
	c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

	//Clases Java
	c_buid_Respuesta_Json  miC_build_Resp_Json  = new c_buid_Respuesta_Json();

	
	@PostConstruct
	public void init() {
	}
	
	DAO_SD_09_EventosComerciales dao_crmEventos;
    //========================================================
	public String m_CRM_Eventos_Lista(String arg_tipoLista, String arg_json_wherefilstros) {
		boolean res = false;

		if(this.dao_crmEventos == null) {
			this.dao_crmEventos = new DAO_SD_09_EventosComerciales(miTenantProvider);
		}
		
		
		//arg son los filtros
		
		StringBuilder cadSQL = new StringBuilder("");
		
		// Every tipoLista value, known or not, falls through to the same query, so the argument
		// does not change the result.
		switch(arg_tipoLista) {
			case "med":
			case "gra":
			case "tod":
		    default:
			
				cadSQL.append("select *");
				cadSQL.append(" FROM dbsd_ventas.t_eventos");
			
				// The generated clause is appended directly after the table name.
				cadSQL.append(c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_wherefilstros)); 
							
				res = this.dao_crmEventos.m_Metadata_(1, cadSQL.toString(), false);
				
				// Success requires both a true result and non-null data; otherwise the DAO's
				// message is returned as an error.
				if(res && this.dao_crmEventos.v_arrData != null ) {
					return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_crmEventos.v_titsCampos, this.dao_crmEventos.v_arrData);
				}else {	
					return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_crmEventos.v_msg1, "");
				}
		}

	}
	
}
