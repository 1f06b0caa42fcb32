/*
 * A stateless bean whose metadata method ignores its argument and always returns an empty string.
 */
package EJB.LG;

import jakarta.ejb.Stateless;

import restutils.c_buid_Respuesta_Json;


@Stateless        
public class c_Rutas_EJB {
    c_buid_Respuesta_Json miC_build_Resp_Json=new c_buid_Respuesta_Json();    

    public String m_metadata(String arg_json) {
        return "";
    }
    
}
