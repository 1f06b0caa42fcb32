/*
 * Answers GET /ping with a plain-text line holding the version values set in AppPrincipal.m_init
 * and the server's current date and time.
 */
package A_Inicio;

import EJB.A_Configuracion.c_Mem_Static;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.time.LocalDate;
import java.time.LocalTime;

@Path("/ping")
public class Ping {
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String m_Ping() {

        return "Ping-MainesWar a, ver: " + c_Mem_Static.K_Maines_Version + c_Mem_Static.K_Maines_Version_Letra + ", No-Cte Compilado:   " +
                "\n"
                + LocalDate.now() + " " + LocalTime.now();
    }



}
