/*
 * Exposes POST endpoints under rh/puestos that forward the raw JSON body to the injected
 * EJB_RH_15_Puestos bean and wrap its result with c_restUtils_HN.m_Response_Ok. The root path
 * returns a map, while /lista and /metadata return strings. Every endpoint carries
 * c_Auth_25_miSecuredAnotation, and none of them parses or validates the body itself.
 */
package REST.RH.RegMae;

import EJB.RH.EJB_RH_15_Puestos;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path("rh/puestos")
public class REST_Puestos {

    @Context
    private UriInfo context;

    @EJB // inyectar el EJB
    EJB_RH_15_Puestos ejb_puestos;

    @POST
    @Path("") // para volver al CRUD de este mismo URL
    @Consumes(MediaType.APPLICATION_JSON) // EL BODY QUE LLEGA
    @Produces(MediaType.APPLICATION_JSON) // LO QUE SALE , SI NO HAY ERROR
    @c_Auth_25_miSecuredAnotation
    public Response m_deptos_MASTER_REST(String arg_jSon_body) {

        // ejb tipo CRUD
        Map<String, Object> resp_map = ejb_puestos.m_departamento_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();

    }

    @POST
    @Path("/lista") // para /tipo nivel URL
    @Consumes(MediaType.APPLICATION_JSON) // EL BODY QUE LLEGA
    @Produces(MediaType.APPLICATION_JSON) // LO QUE SALE , SI NO HAY ERROR
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2(String arg_jSon_body) {

        // un solo ejb - meotod en duro
        String resp = ejb_puestos.m_Lista(arg_jSon_body);
        // m_Lista returns a string, which is wrapped the same way as the root endpoint's map.
        return c_restUtils_HN.m_Response_Ok(resp).build();

    }

    @POST
    @Path("/metadata") // para /tipo nivel URL
    @Consumes(MediaType.APPLICATION_JSON) // EL BODY QUE LLEGA
    @Produces(MediaType.APPLICATION_JSON) // LO QUE SALE , SI NO HAY ERROR
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata(String arg_jSon_body) {

        String resp = ejb_puestos.m_metadata(arg_jSon_body);
        // The metadata string is returned as produced by the bean, with no handling of its
        // failures here.
        return c_restUtils_HN.m_Response_Ok(resp).build();

    }


}
