/*
 * Hands out JDBC connections for one URL, with a cap on how many are checked out at once; idle
 * ones are reused and those idle past the timeout are closed. m_getConnection reserves a slot
 * under the object's lock, then opens or validates the connection outside it, and wraps it in a
 * proxy whose close() calls m_devolver. m_devolver resets the connection, pushes it back onto the
 * idle deque and wakes waiters. v_activas counts reserved slots, including connections still being
 * opened, and every failing path gives its slot back through m_liberarCupo. After close() new
 * requests fail and returned connections are closed instead of kept.
 */
package renlaRio.ABPoolConexion_tenant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Pool sencillo de conexiones JDBC de un tenant. La conexion entregada es un Proxy:
 * su close() la regresa al pool. Las ociosas mas viejas que el idleTimeout se cierran.
 */
public class c_Pool_HN_tenant {

    /**
     * One m_getConnection call fixes its deadline once, so retries after wakeups or dead idle
     * connections don't restart the wait.
     */
    private static final long K_ESPERA_MAX_MS = 30_000;   // espera por una conexion libre

    private final String v_url, v_user, v_pass;
    private final int v_maxPool, v_min;
    private final long v_idleTimeoutMs;
    /**
     * Newest idle connection at the head (addFirst, pollFirst), oldest at the tail;
     * m_purgarOciosas depends on this order.
     */
    private final Deque<c_Ociosa> v_ociosas = new ArrayDeque<>();
    /**
     * Handed-out connections plus those being opened outside the lock; kept at or below v_maxPool.
     */
    private int v_activas = 0;
    private boolean v_cerrado = false;

    private record c_Ociosa(Connection cn, long desde) { }

    /** MySQL por host y puerto, sin base de datos (las tablas van con su schema). */
    public c_Pool_HN_tenant(String a_host, int a_port, String a_user, String a_pass, int a_maxPool, int a_min,
                            long a_idleTimeoutMs, String a_serverTimezone, boolean a_useSSL, boolean a_allowPublicKeyRetrieval) {
        this("jdbc:mysql://" + a_host + ":" + a_port + "/?useSSL=" + a_useSSL + "&allowPublicKeyRetrieval="
                + a_allowPublicKeyRetrieval + "&serverTimezone=" + a_serverTimezone, a_user, a_pass, a_maxPool, a_min, a_idleTimeoutMs);
    }

    public c_Pool_HN_tenant(String a_jdbcUrl, String a_user, String a_pass, int a_maxPool, int a_min, long a_idleTimeoutMs) {
        v_url = a_jdbcUrl;
        v_user = a_user;
        v_pass = a_pass;
        // A max of 0 or less becomes 1 and a negative min becomes 0; the idle timeout is kept as
        // given.
        v_maxPool = Math.max(1, a_maxPool);
        v_min = Math.max(0, a_min);
        v_idleTimeoutMs = a_idleTimeoutMs;
    }

    /** Entrega una conexion del pool (o nueva si hay cupo); espera si estan todas ocupadas. */
    public Connection m_getConnection() throws SQLException {
        long limite = System.currentTimeMillis() + K_ESPERA_MAX_MS;
        while (true) {
            Connection real = null;
            boolean crear = false;
            synchronized (this) {
                if (v_cerrado) {
                    throw new SQLException("Pool cerrado: " + v_url);
                }
                // Purging first keeps an expired idle connection from being handed out.
                m_purgarOciosas();
                if (!v_ociosas.isEmpty()) {
                    real = v_ociosas.pollFirst().cn();
                    v_activas++;
                } else if (v_activas < v_maxPool) {
                    // The slot is reserved before the driver connects, so concurrent callers can't
                    // pass the cap while this one is still opening.
                    v_activas++;
                    crear = true;
                } else {
                    long falta = limite - System.currentTimeMillis();
                    if (falta <= 0) {
                        throw new SQLException("Pool lleno (" + v_maxPool + " conexiones activas): " + v_url);
                    }
                    try {
                        // wait releases the lock until notifyAll from m_devolver, m_liberarCupo or
                        // close; the loop then rechecks v_cerrado and the remaining time.
                        wait(falta);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new SQLException("Interrumpido esperando conexion", e);
                    }
                    continue;
                }
            }
            try {
                if (crear) {
                    // Done outside the lock so a slow connect doesn't block callers returning
                    // connections.
                    real = DriverManager.getConnection(v_url, v_user, v_pass);
                } else if (!real.isValid(2)) {   // la ociosa murio: se descarta y se busca otra
                    // The slot reserved for the dead connection is freed before retrying, so the
                    // retry can take it again.
                    m_cerrarReal(real);
                    m_liberarCupo();
                    continue;
                }
            } catch (SQLException e) {
                // real is still null when the driver failed to connect; the slot is freed in both
                // cases.
                if (real != null) {
                    m_cerrarReal(real);
                }
                m_liberarCupo();
                throw e;
            }
            return m_envolver(real);
        }
    }

    /** Proxy: close() devuelve la conexion; despues de cerrada no admite mas uso. */
    private Connection m_envolver(Connection a_real) {
        // One flag per handout, so a second close() on the same proxy doesn't return the
        // connection twice.
        boolean[] devuelta = {false};
        return (Connection) Proxy.newProxyInstance(c_Pool_HN_tenant.class.getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, metodo, args) -> {
                    switch (metodo.getName()) {
                        case "close":
                            if (!devuelta[0]) {
                                devuelta[0] = true;
                                m_devolver(a_real);
                            }
                            return null;
                        case "isClosed":
                            return devuelta[0] || a_real.isClosed();
                        case "equals":
                            // Compared by proxy identity, so two handouts of the same physical
                            // connection are not equal.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "c_Pool_HN_tenant[" + a_real + "]";
                        default:
                            if (devuelta[0]) {
                                throw new SQLException("La conexion ya fue devuelta al pool");
                            }
                    }
                    try {
                        return metodo.invoke(a_real, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows what the driver threw instead of the reflection wrapper.
                        throw e.getCause();
                    }
                });
    }

    private void m_devolver(Connection a_real) {
        boolean reusar;
        try {
            reusar = !a_real.isClosed();
            // Undoes uncommitted work and restores the defaults, e.g. after a read-only
            // transaction opened by the DAO's m_consultar.
            if (reusar && !a_real.getAutoCommit()) {   // deja la conexion limpia para el siguiente
                a_real.rollback();
                a_real.setReadOnly(false);
                a_real.setAutoCommit(true);
            }
        } catch (SQLException e) {
            // Any failure while checking or resetting discards the connection.
            reusar = false;
        }
        synchronized (this) {
            v_activas--;
            if (reusar && !v_cerrado) {
                // Stamped with the return time, so idle age counts from here.
                v_ociosas.addFirst(new c_Ociosa(a_real, System.currentTimeMillis()));
                a_real = null;
            }
            notifyAll();
        }
        if (a_real != null) {
            // Closing happens outside the lock.
            m_cerrarReal(a_real);
        }
    }

    private synchronized void m_liberarCupo() {
        v_activas--;
        notifyAll();
    }

    /** Cierra las ociosas que pasaron el idleTimeout, dejando al menos v_min. Se llama con el candado. */
    private void m_purgarOciosas() {
        long ahora = System.currentTimeMillis();
        Iterator<c_Ociosa> it = v_ociosas.descendingIterator();   // de la mas vieja a la mas nueva
        while (it.hasNext() && v_ociosas.size() > v_min) {
            c_Ociosa o = it.next();
            // Everything nearer the head is newer, so the scan stops here; with timeout 60000, min
            // 1 and idle ages 90 s, 70 s, 10 s, the first two are closed.
            if (ahora - o.desde() <= v_idleTimeoutMs) {
                break;
            }
            it.remove();
            m_cerrarReal(o.cn());
        }
    }

    private static void m_cerrarReal(Connection a_cn) {
        try {
            a_cn.close();
        } catch (SQLException e) {
            // Errors are only logged, so purging and returning go on.
            System.err.println("Error cerrando conexion del pool: " + e.getMessage());
        }
    }

    /** Cierra las ociosas; las activas se cierran al devolverse. */
    public synchronized void close() {
        // Waiting callers woken here throw "Pool cerrado"; active connections get closed when
        // returned.
        v_cerrado = true;
        for (c_Ociosa o : v_ociosas) {
            m_cerrarReal(o.cn());
        }
        v_ociosas.clear();
        notifyAll();
    }

    public synchronized int getActiveCount() {
        return v_activas;
    }

    public synchronized int getIdleCount() {
        // Expired idle connections are closed here, not just left out of the count.
        m_purgarOciosas();
        return v_ociosas.size();
    }
}
