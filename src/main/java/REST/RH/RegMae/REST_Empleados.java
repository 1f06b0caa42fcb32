/*
 * Routes POST requests under rh/emple to the injected EJB_Empleados bean, passing the raw JSON
 * body as a string and wrapping the bean's result with c_restUtils_HN.m_Response_Ok. The root path
 * returns the map from m_empleado_MASTER_EJB. The /listacon7, /metadata and /calc_params_emple
 * paths each return a string from one fixed bean method. Every endpoint carries
 * c_Auth_25_miSecuredAnotation, and the body is the only request data handed to the bean.
 */
package REST.RH.RegMae;

import EJB.RH.EJB_Empleados;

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

@Path("rh/emple")
public class REST_Empleados {

    @Context
    private UriInfo context;

    @EJB // inyectar el EJB
    EJB_Empleados ejb_emple;

    @POST
    @Path("") // para volver al CRUD de este mismo URL
    @Consumes(MediaType.APPLICATION_JSON) // EL BODY QUE LLEGA
    @Produces(MediaType.APPLICATION_JSON) // LO QUE SALE , SI NO HAY ERROR
    @c_Auth_25_miSecuredAnotation
    public Response m_ciente_MASTER_REST(String arg_jSon_body) {

        // ejb tipo CRUD
        Map<String, Object> resp_map = ejb_emple.m_empleado_MASTER_EJB(arg_jSon_body);
        // Unlike the other endpoints, this one passes a Map rather than a string to m_Response_Ok.
        return c_restUtils_HN.m_Response_Ok(resp_map).build();

    }

    @POST
    @Path("/listacon7") // para /tipo nivel URL
    @Consumes(MediaType.APPLICATION_JSON) // EL BODY QUE LLEGA
    @Produces(MediaType.APPLICATION_JSON) // LO QUE SALE , SI NO HAY ERROR
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2(String arg_jSon_body) {

        // un solo ejb - meotod en duro
        String resp = ejb_emple.m_Empleados_Lista_tambien_LOGIN_Congreseo_DeclaracaionesPatrimonialesRodrigo(arg_jSon_body);
        // The list endpoint lives at /listacon7, not /lista as in the sibling resources, so
        // clients must use this exact path.
        return c_restUtils_HN.m_Response_Ok(resp).build();

    }

    @POST
    @Path("/metadata") // para /tipo nivel URL
    @Consumes(MediaType.APPLICATION_JSON) // EL BODY QUE LLEGA
    @Produces(MediaType.APPLICATION_JSON) // LO QUE SALE , SI NO HAY ERROR
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata(String arg_jSon_body) {

        // Same pass-through pattern: any check of the body's shape happens in the bean, not here.
        String resp = ejb_emple.m_metadata(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();

    }


    // Calcular los DINAMICOS del EMPLEADO
    @POST
    @Path("/calc_params_emple") // para /tipo nivel URL
    @Consumes(MediaType.APPLICATION_JSON) // EL BODY QUE LLEGA
    @Produces(MediaType.APPLICATION_JSON) // LO QUE SALE , SI NO HAY ERROR
    @c_Auth_25_miSecuredAnotation
    public Response m_Calcular_ParamsEmpleado(String arg_jSon_body) {

        // un solo ejb - meotod en duro
        String resp = ejb_emple.m_Calc_ParamsDeEmpleado_VacasAntiguedadSDI_etc(arg_jSon_body);
        // Whatever the bean computes comes back as one string and is wrapped unchanged; this
        // method adds no fields and catches no exceptions.
        return c_restUtils_HN.m_Response_Ok(resp).build();

    }






}
