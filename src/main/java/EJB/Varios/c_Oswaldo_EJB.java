/*
 * Stateless bean whose only state is a per-instance JSON response builder.
 */
package EJB.Varios;

import jakarta.ejb.Stateless;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class c_Oswaldo_EJB {

    c_buid_Respuesta_Json  miC_build_Resp_Json = new c_buid_Respuesta_Json();

}
