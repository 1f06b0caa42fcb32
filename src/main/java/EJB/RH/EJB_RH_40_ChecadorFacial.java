/*
 * Receives a batch of facial-recognition punches as JSON, checks its shape, and hands the entries
 * to SER_RH_40_checadorFacial with the tenant's company, the user name and the tablet's clock.
 * m_json parses the body, and m_enviar validates it and maps each element into an Entrada. The
 * service's Resultado list is then turned back into ordered maps. Both success and error replies
 * carry http, resp, msg1 and the server time in milliseconds, and m_err builds the error form.
 */
package EJB.RH;

import velraVan.c_TenantContext_idEmpresa;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.rh.SER_RH_40_checadorFacial;

/**
 * Fachada del checador facial: valida el envío y delega al servicio.
 */
@Stateless
public class EJB_RH_40_ChecadorFacial
{
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    @Inject c_TenantContext_idEmpresa miTenantContext;

    public static final String K_HTTP               = "http";


    private static final ObjectMapper JSON = new ObjectMapper();


    /** Recibe de 1 a 100 checadas {empresa, fecha_hora, no_empleado} y la hora de la tablet. */
    public Map<String, Object> m_enviar(String a_body)
    {
        JsonNode j  = m_json(a_body);
        JsonNode ch = (j == null) ? null : j.path("checadas");
        // Answers 400 when the body didn't parse, when "checadas" is absent or not an array, or
        // when it holds 0 or more than 100 items, e.g. 101 entries.
        if (ch == null || !ch.isArray() || ch.isEmpty() || ch.size() > 100)
            return m_err(400, "DATOS", "El envío debe traer de 1 a 100 checadas");

        List<SER_RH_40_checadorFacial.Entrada> in = new ArrayList<>();
        for (JsonNode n : ch)
        {
            SER_RH_40_checadorFacial.Entrada e = new SER_RH_40_checadorFacial.Entrada();
            e.empresa     = n.path("empresa").asText("");
            e.fecha_hora  = n.path("fecha_hora").asText("");
            // Only a JSON integer is kept, so "12" sent as text or 12.5 becomes 0.
            e.no_empleado = n.path("no_empleado").isIntegralNumber() ? n.path("no_empleado").asLong() : 0L;
            in.add(e);
        }

        // A null tenant id becomes an empty string; otherwise surrounding spaces are trimmed.
        String empresa = (miTenantContext.get() == null ? "" : miTenantContext.get().trim());
        // A new service is built for each request from the injected provider rather than kept in a
        // field.
        SER_RH_40_checadorFacial ser = new SER_RH_40_checadorFacial(miTenantProvider);
        List<SER_RH_40_checadorFacial.Resultado> r = ser.m_recibir(empresa,
            miTenantContext.getUsername(), j.path("hora_tablet").asText(""), in);

        List<Map<String, Object>> resultados = new ArrayList<>();
        // Results keep the service's order, and LinkedHashMap keeps each item's keys as resultado,
        // folio, msg.
        for (SER_RH_40_checadorFacial.Resultado x : r)
        {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("resultado", x.resultado);
            m.put("folio",     x.folio);
            m.put("msg",       x.msg);
            resultados.add(m);
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("http",  200);
        resp.put("resp",  true);
        resp.put("msg1",  "");
        resp.put("hora_servidor_ms", System.currentTimeMillis());
        resp.put("resultados", resultados);
        return resp;
    }


    // Cuerpo nulo, mayor a 200000 caracteres o JSON inválido: null
    private static JsonNode m_json(String a_body)
    {
        // Any parse exception becomes null, so m_enviar answers with its 400 message instead of
        // failing.
        try { return (a_body == null || a_body.length() > 200_000) ? null : JSON.readTree(a_body); }
        catch (Exception e) { return null; }
    }

    private static Map<String, Object> m_err(int a_http, String a_codigo, String a_msg)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("http",  a_http);
        m.put("resp",  false);
        m.put("codigo", a_codigo);
        m.put("msg1",  a_msg);
        m.put("hora_servidor_ms", System.currentTimeMillis());
        return m;
    }
}
