/*
 * Exposes JSON POST endpoints under "sql" that pass the raw request body unchanged to an injected
 * EJB_SQL_Sentencias and send back its result as a JSON response. Every method carries
 * c_Auth_25_miSecuredAnotation. The class keeps no state of its own, so each call depends only on
 * the body and the EJB.
 */
package REST.GEN;

import EJB.B.GEN.EJB_SQL_Sentencias;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path("sql")
public class REST_SQLsentencias {
    // para hacer inyeccion de dependencia .. sino no se usa
    @EJB
    EJB_SQL_Sentencias ejb_sql_sentencias;

    @POST
    @Path("/selFormDoctos") 
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_select_formato_doctosMaines(String arg_jSon_body){  
        // The body is handed over as an unparsed string; any reading of it happens inside the EJB,
        // not here.
        String resp = ejb_sql_sentencias.m_SQLselect_resultado_entrega_formato_DoctosMaines(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }

    @POST @Path("/execup") 
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_executeUpdate(String arg_jSon_body){
        // The map result goes to m_Response_Ok as is, so turning it into JSON is left to that
        // helper.
        Map<String,Object>  resp_map = ejb_sql_sentencias.m_SQL_para_ExecuteUpdate(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }

    @POST @Path("/metadata_sel") 
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Deprecated @c_Auth_25_miSecuredAnotation
    public Response m_lista_array_maines(String arg_jSon_body){  
        String resp = ejb_sql_sentencias.m_SQL_Metadata_Select(arg_jSon_body); 
        // Unlike the other two methods, this one builds the response directly with Response.ok
        // instead of going through c_restUtils_HN.
        return Response.ok(resp, MediaType.APPLICATION_JSON).build();  
    }


}
