/*
 * Takes a batch of face-recognition clock-ins sent by a tablet, records each one as a checada and
 * returns one result per entry. m_recibir first measures how far the tablet clock is from the
 * server clock. It then checks each entry's company, employee number and timestamp, shifts the
 * time by that offset and looks up the employee name once per number. Entries already stored are
 * reported and skipped, and the rest are saved through SER_RH_22_checadas. A bad entry never stops
 * the batch; it only yields an ERROR result.
 */
package cyroTo.rh;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanreLix.rh.BN_RH_10_Empleados;
import lanreLix.rh.BN_RH_22_checadas;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_10_Empleados;

/**
 * Checador facial: la tablet reconoce la cara y envia las checadas (empresa, fecha_hora, no_empleado).
 * Aqui se validan, se corrige la hora con el reloj del servidor y se graban en t_checadas_web.
 */
public class SER_RH_40_checadorFacial {

    public static class Entrada {
        public String empresa = "";
        public String fecha_hora = "";
        public long no_empleado = 0;

        public Entrada() {
        }
    }

    /**
     * For OK and DUPLICADA, folio is the stored checada's folio; for ERROR it is 0.
     */
    public static class Resultado {
        public String resultado;   // OK, DUPLICADA o ERROR
        public long folio;
        public String msg;

        Resultado(String a_resultado, long a_folio, String a_msg) {
            resultado = a_resultado;
            folio = a_folio;
            msg = a_msg;
        }
    }

    private final SER_RH_22_checadas ser_checadas;
    private final DAO_RH_10_Empleados dao_emple;

    public SER_RH_40_checadorFacial(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        ser_checadas = new SER_RH_22_checadas(a_provider);
        dao_emple = new DAO_RH_10_Empleados(a_provider);
    }

    /** Un resultado por entrada, en el mismo orden. */
    public List<Resultado> m_recibir(String a_empresaTenant, String a_usuario, String a_horaTablet, List<Entrada> a_entradas) {
        // desfase del reloj de la tablet contra el servidor (se corrige si pasa de un minuto)
        LocalDateTime horaTablet = m_fechaHora(a_horaTablet);
        // The offset is positive when the tablet runs behind the server: a tablet five minutes
        // slow gives +5 minutes, which is later added to every entry. An a_horaTablet that can't
        // be parsed means no correction.
        Duration desfase = horaTablet == null ? Duration.ZERO : Duration.between(horaTablet, LocalDateTime.now());
        // An offset under a minute in either direction is ignored, so small clock differences
        // don't move the stored times.
        if (desfase.abs().getSeconds() < 60) {
            desfase = Duration.ZERO;
        }
        // Caches the name for each employee number during this call, including null for numbers
        // not found, so several entries for one employee query the DAO only once.
        Map<Long, String> nombres = new HashMap<>();
        List<Resultado> res = new ArrayList<>();
        for (Entrada e : a_entradas) {
            LocalDateTime cuando = m_fechaHora(e.fecha_hora);
            // The entry's company is trimmed and compared to the session tenant ignoring case;
            // a_empresaTenant itself is not trimmed.
            if (e.empresa == null || !e.empresa.trim().equalsIgnoreCase(a_empresaTenant)) {
                res.add(new Resultado("ERROR", 0, "La empresa " + e.empresa + " no es la de la sesion"));
                continue;
            }
            // The upper bound protects the later (int) casts used for the checada bean and the
            // duplicate lookup.
            if (e.no_empleado <= 0 || e.no_empleado > Integer.MAX_VALUE) {
                res.add(new Resultado("ERROR", 0, "No. de empleado invalido: " + e.no_empleado));
                continue;
            }
            if (cuando == null) {
                res.add(new Resultado("ERROR", 0, "fecha_hora invalida: " + e.fecha_hora));
                continue;
            }
            // Nanoseconds are dropped so the duplicate check and the stored value both work in
            // whole seconds.
            cuando = cuando.plus(desfase).withNano(0);
            if (!nombres.containsKey(e.no_empleado)) {
                nombres.put(e.no_empleado, dao_emple.m_Abrir("" + e.no_empleado, true) ? m_nombre(dao_emple.v_BN) : null);
            }
            String nombre = nombres.get(e.no_empleado);
            if (nombre == null) {
                res.add(new Resultado("ERROR", 0, "Empleado no encontrado: " + e.no_empleado + " " + dao_emple.v_msg2));
                continue;
            }
            // la tablet puede reenviar un lote: la misma checada no se graba dos veces
            long folio = ser_checadas.m_folioIgual((int) e.no_empleado, cuando);
            if (folio > 0) {
                res.add(new Resultado("DUPLICADA", folio, "Ya estaba registrada"));
                continue;
            }
            BN_RH_22_checadas bn = new BN_RH_22_checadas();
            bn.setId_empleado((int) e.no_empleado);
            bn.setEmpleado(nombre);
            bn.setTipo_checada("CHECADA");
            bn.setDispositivo("TABLET");
            bn.setAutor(a_usuario == null ? "" : a_usuario);
            if (ser_checadas.m_checar(bn, "FACIAL", cuando)) {
                // The folio is read from the bean after m_checar returns true.
                res.add(new Resultado("OK", bn.getFolio(), ser_checadas.v_msg1));
            } else {
                res.add(new Resultado("ERROR", 0, ser_checadas.v_msg1 + " " + ser_checadas.v_msg2));
            }
        }
        return res;
    }

    /** "yyyy-MM-dd HH:mm:ss", ISO local o ISO con zona; null si no se entiende. */
    private static LocalDateTime m_fechaHora(String a_cad) {
        // Replacing the space with T turns "yyyy-MM-dd HH:mm:ss" into ISO local form. A null input
        // becomes an empty string, which fails both parses and gives null.
        String s = a_cad == null ? "" : a_cad.trim().replace(' ', 'T');
        try {
            return LocalDateTime.parse(s);
        } catch (Exception e) {
            try {
                // Text with an offset is converted to the server's default zone before the offset
                // is dropped.
                return OffsetDateTime.parse(s).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
            } catch (Exception e2) {
                return null;
            }
        }
    }

    private static String m_nombre(BN_RH_10_Empleados a_bn) {
        // Only the two ends are trimmed, so an empty last name leaves no trailing blank, but an
        // empty middle part leaves a double space.
        return (a_bn.getNombreEmpleado() + " " + a_bn.getApellidoPaterno() + " " + a_bn.getApellidoMaterno()).trim();
    }
}
