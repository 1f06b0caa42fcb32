/*
 * Covers nomina receipts across several tenants: single save and open, and bulk creation with
 * per-row results. It also covers list and metadata SQL, the preview calculation of a pay period,
 * and stamping and cancelling with the PAC. Accounting into policies is checked too. Each test
 * uses its own tenant, so folios start at 1 in every test, and m_recibo builds every receipt.
 */
package REST.RH.Nomina;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_partidas;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static A_Inicio.c_ServidorPrueba.m_selloCFDIPrueba;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Recibos de nomina (grabar, abrir, alta masiva, lista con filtros) y la vista previa del calculo. */
class REST_RH_25_reciboNominaTest {

    /**
     * Every receipt has 4500 of taxed pay and 333.14 of ISR. An a_folio of 0 asks for the next
     * folio in serie N, while a folio already in use collides.
     */
    private static String m_recibo(int a_folio, int a_empleado) {
        return "{\"folio\":" + a_folio + ",\"serie\":\"N\",\"id_empleado\":" + a_empleado + ",\"empleado\":\"E" + a_empleado
                + "\",\"fecha_pago\":\"2026-01-15\",\"detalle\":[{\"id_concepto\":\"P001\",\"concepto\":\"Sueldo\",\"percep_grav\":4500},"
                + "{\"id_concepto\":\"D002\",\"concepto\":\"ISR\",\"deduccion\":333.14}]}";
    }

    @Test
    void recibos_se_graban_abren_crean_en_lote_y_listan() throws Exception {
        String[] auth = m_headersAuth("14005");
        JSONObject r = m_pedirJSON("/rh/nomina/recnom", "{\"oper\":1,\"docto\":" + m_recibo(0, 1) + "}", auth);
        assertTrue(r.getString("msg1").contains("Recibo 1N grabado"), r.toString());   // grabado; sin CSD del tenant queda sin timbrar
        // Receipts are opened by folio and serie together.
        JSONObject abierto = m_pedirJSON("/rh/nomina/recnom", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie\":\"N\"}}", auth).getJSONObject("docto_json");
        assertEquals(2, abierto.getJSONArray("detalle").length());

        JSONObject lote = m_pedirJSON("/rh/nomina/recnom/crearmasivo", "{\"indicaciones\":{\"timbrar\":false,\"contabilizar\":false},\"recibos_nomina_crear\":["
                + m_recibo(0, 2) + "," + m_recibo(0, 3) + "," + m_recibo(1, 4) + "]}", auth);
        JSONArray res = lote.getJSONArray("arr_datos");
        assertEquals("true true false", res.getJSONArray(0).getString(0) + " " + res.getJSONArray(1).getString(0) + " " + res.getJSONArray(2).getString(0));   // el folio 1N ya existe
        // Each result row holds the success flag in column 0 and the saved document as JSON text
        // in column 2. The first row took folio 2, so the second gets 3.
        assertEquals(3, new JSONObject(res.getJSONArray(1).getString(2)).getInt("folio"));

        // Employees 2 and 3 fall in the numeric range; employee 4 failed and was never saved.
        JSONArray lista = m_pedirJSON("/rh/nomina/recnom/lista", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT folio, id_empleado FROM dbrh_nomina.t_nomina_cab var-maines-where ORDER BY folio\","
                + "\"filtros\":[{\"campo\":\"id_empleado\",\"tipo\":\"numero\",\"valorIni\":\"2\",\"valorFin\":\"3\"}]}", auth).getJSONArray("cuerpo_datos");
        assertEquals(2, lista.length());
        assertEquals(2, lista.getJSONObject(0).getInt("FOLIO"));
        // One single save plus two bulk successes gives 3 headers.
        assertEquals(3, m_pedirJSON("/rh/nomina/recnom/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbrh_nomina.t_nomina_cab\"}", auth).getJSONArray("cuerpo_datos").length());
    }

    @Test
    void calculo_de_nomina_con_faltas_y_movimientos_adicionales() throws Exception {
        String[] auth = m_headersAuth("14006");
        // Employee 2 exists only in the master table, and the request below sends just his key, so
        // his name and salary come from that table.
        m_ejecutar("14006", "INSERT INTO dbrh_regmaestro.t_maestroempleados (ClaveEmpleado, nombreEmpleado, salarioDiario) VALUES (2, 'Beto', 300)",
                "INSERT INTO dbrh_nomina.t_incidencias_web (id_empleado, id_incidencia, fecha_inicial, cantidad) VALUES "
                + "(1, 'FALTA', '2026-01-05', 2), (1, 'VAC', '2026-01-07', 3), (1, 'FALTA', '2026-02-01', 1)",
                "INSERT INTO dbrh_nomina.t_incidencias_web (id_empleado, id_incidencia, fecha_inicial, fecha_final, cantidad) VALUES "
                + "(1, 'INCAP', '2025-12-15', '2025-12-19', 5), (1, 'FALTA', '2025-11-29', '2025-12-02', 4)",
                "INSERT INTO dbrh_nomina.t_movsadicnomina (id_empleado, id_concepto, fecha, importe, estatus) VALUES "
                + "(1, 'P010', '2026-01-10', 200, 'ACTIVO'), (1, 'D012', '2026-01-10', 100, ''), (1, 'P010', '2026-01-11', 999, 'CANCELADO')");
        String cuerpo = "{\"oper\":1,\"datos_nomina\":{\"fecha_IniPeriodo\":\"2026-01-01\",\"fecha_FinPeriodo\":\"%s\"},"
                + "\"empleados\":[{\"ClaveEmpleado\":1,\"nombreEmpleado\":\"Ana\",\"salarioDiario\":500},{\"ClaveEmpleado\":2}]}";
        // Employee 1 works 15 days at 500 with 2 absence days inside the period; the VAC row and
        // the later FALTA do not count, so pay is 13 x 500 = 6500. The ACTIVO P010 of 200 and the
        // D012 of 100 with empty estatus count, while the CANCELADO row does not. That gives
        // percepciones of 6700, deducciones of 640.50 + 100 = 740.50 and a net of 5959.50.
        JSONObject r = m_pedirJSON("/rh/nomina/recnom/calc", String.format(cuerpo, "2026-01-15"), auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        JSONArray tits = r.getJSONArray("vector_tits");
        // The last title is Neto, and every value in the rows is a string with two decimals.
        assertEquals("Neto", tits.getString(tits.length() - 1));
        // clave, nombre, salario, dias periodo, faltas, pagados, sueldo, otras percep., total percep., ISR, otras deduc., total deduc., otros pagos, neto
        assertEquals("[\"1\",\"Ana\",\"500.00\",\"15.00\",\"2.00\",\"13.00\",\"6500.00\",\"200.00\",\"6700.00\",\"640.50\",\"100.00\",\"740.50\",\"0.00\",\"5959.50\"]",
                r.getJSONArray("arr_datos").getJSONArray(0).toString());
        // Employee 2: 15 x 300 = 4500, ISR 333.14, net 4500 - 333.14 = 4166.86.
        assertEquals("[\"2\",\"Beto\",\"300.00\",\"15.00\",\"0.00\",\"15.00\",\"4500.00\",\"0.00\",\"4500.00\",\"333.14\",\"0.00\",\"333.14\",\"0.00\",\"4166.86\"]",
                r.getJSONArray("arr_datos").getJSONArray(1).toString());
        assertFalse(m_pedirJSON("/rh/nomina/recnom/calc", String.format(cuerpo, "2025-12-31"), auth).getBoolean("resp"));   // fin antes del inicio
        // solo los dias de cada incidencia dentro del periodo (Ana, 500 diarios): 16-30 nov 2 de falta; 1-15 dic 2 de falta y 1 de incapacidad; 16-31 dic 4 de incapacidad
        for (String[] p : new String[][]{{"2025-11-16", "2025-11-30", "2.00 6500.00"}, {"2025-12-01", "2025-12-15", "3.00 6000.00"}, {"2025-12-16", "2025-12-31", "4.00 6000.00"}}) {
            JSONArray ana = m_pedirJSON("/rh/nomina/recnom/calc", String.format(cuerpo.replace("2026-01-01", p[0]), p[1]), auth).getJSONArray("arr_datos").getJSONArray(0);
            assertEquals(p[2], ana.getString(4) + " " + ana.getString(6));
        }
    }

    @Test
    void calculo_de_nomina_sin_empleados_se_rechaza() throws Exception {
        JSONObject r = m_pedirJSON("/rh/nomina/recnom/calc", "{\"oper\":1,\"datos_nomina\":{\"fecha_IniPeriodo\":\"2026-01-01\",\"fecha_FinPeriodo\":\"2026-01-15\"}}", m_headersAuth("14022"));
        // With no empleados array the call fails with this exact text in msg1.
        assertEquals("Err-Ejb: No hay empleados a calcular", r.getString("msg1"));
    }

    @Test
    void recibos_se_timbran_contabilizan_y_cancelan_con_el_pac() throws Exception {
        String[] auth = m_headersAuth("14007");
        // Installs a test seal for the tenant under the given RFC so that stamping can succeed.
        m_selloCFDIPrueba("14007", auth, "EKU9003173C9");
        JSONObject r = m_pedirJSON("/rh/nomina/recnom", "{\"oper\":1,\"docto\":" + m_recibo(0, 7) + "}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertTrue(r.getString("msg1").contains("Recibo 1N grabado y timbrado"), r.toString());
        JSONObject abierto = m_pedirJSON("/rh/nomina/recnom", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie\":\"N\"}}", auth).getJSONObject("docto_json");
        String uuid = abierto.getString("UUID");
        assertEquals("TIMBRADO", abierto.getString("estatus"));
        // FE_xml_short holds the stamped XML, which must carry the nomina voucher type and the
        // UUID just issued.
        assertTrue(abierto.getString("FE_xml_short").contains("TipoDeComprobante=\"N\"") && abierto.getString("FE_xml_short").contains(uuid));
        // grabado, se contabiliza: percepciones contra deducciones y neto, subcuenta el empleado
        int poliza = abierto.getInt("poliza");
        assertTrue(r.getString("msg1").endsWith("poliza " + poliza), r.toString());
        // Employee 7 is the subaccount: 4500 is debited to 601.01, the ISR of 333.14 is credited
        // to 216.01, and the net of 4166.86 is credited to 210.01, so debits equal credits.
        assertEquals("601.01 7 4500.00 0.00|216.01 7 0.00 333.14|210.01 7 0.00 4166.86", m_partidas(auth, poliza));
        assertFalse(m_pedirJSON("/rh/nomina/recnom/timbrar", "{\"docto\":{\"folio\":1,\"serie\":\"N\"}}", auth).getBoolean("resp"));   // ya timbrado

        JSONArray lote = m_pedirJSON("/rh/nomina/recnom/crearmasivo", "{\"indicaciones\":{\"timbrar\":false,\"contabilizar\":false},\"recibos_nomina_crear\":["
                + m_recibo(0, 2) + "]}", auth).getJSONArray("arr_datos");
        assertEquals("true", lote.getJSONArray(0).getString(0));
        // The bulk receipt was saved without stamping as folio 2, so it can be stamped on its own,
        // and its UUID then serves as the substitute.
        JSONObject solo = m_pedirJSON("/rh/nomina/recnom/timbrar", "{\"docto\":{\"folio\":2,\"serie\":\"N\"}}", auth);
        assertTrue(solo.getBoolean("resp"), solo.toString());
        String uuid2 = m_pedirJSON("/rh/nomina/recnom", "{\"oper\":4,\"docto\":{\"folio\":2,\"serie\":\"N\"}}", auth).getJSONObject("docto_json").getString("UUID");

        // el motivo y el UUID sustituto llegan al PAC: el 01 sin sustituto se rechaza
        JSONObject sinSust = m_pedirJSON("/rh/nomina/recnom", "{\"oper\":16,\"motivo_cancelacion\":\"01\",\"docto\":{\"folio\":1,\"serie\":\"N\"}}", auth);
        assertFalse(sinSust.getBoolean("resp"));
        // The rejection message quotes the motive code.
        assertTrue(sinSust.getString("msg1").contains("01"), sinSust.toString());
        JSONObject cancel = m_pedirJSON("/rh/nomina/recnom", "{\"oper\":16,\"motivo_cancelacion\":\"01\",\"uuid_sustituyente\":\"" + uuid2
                + "\",\"docto\":{\"folio\":1,\"serie\":\"N\"}}", auth);
        assertTrue(cancel.getBoolean("resp"), cancel.toString());
        // Once cancelled, the receipt's estatus reads CANCELADO.
        assertEquals("CANCELADO", m_pedirJSON("/rh/nomina/recnom", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie\":\"N\"}}", auth).getJSONObject("docto_json").getString("estatus"));
    }

    @Test
    void alta_masiva_contabiliza_los_recibos_grabados_en_una_poliza() throws Exception {
        String[] auth = m_headersAuth("18002");
        // The first receipt takes folio 1, the second collides with it, and the third, with pay
        // raised to 6000, takes folio 2.
        JSONObject lote = m_pedirJSON("/rh/nomina/recnom/crearmasivo", "{\"indicaciones\":{\"timbrar\":false,\"contabilizar\":true},\"recibos_nomina_crear\":["
                + m_recibo(0, 2) + "," + m_recibo(1, 3) + "," + m_recibo(0, 4).replace("4500", "6000") + "]}", auth);
        // msg3 carries the policy number alone, and msg2 carries the sentence built around it.
        String poliza = lote.getString("msg3");
        assertEquals("Se contabilizo, Poliza: " + poliza, lote.getString("msg2"), lote.toString());
        // el folio 1N repetido no se graba ni se contabiliza
        assertEquals("601.01 2 4500.00 0.00|216.01 2 0.00 333.14|210.01 2 0.00 4166.86|601.01 4 6000.00 0.00|216.01 4 0.00 333.14|210.01 4 0.00 5666.86",
                m_partidas(auth, poliza));
        // Folio 2, the third receipt, points back to that shared policy.
        assertEquals(poliza, "" + m_pedirJSON("/rh/nomina/recnom", "{\"oper\":4,\"docto\":{\"folio\":2,\"serie\":\"N\"}}", auth).getJSONObject("docto_json").getInt("poliza"));
    }
}
