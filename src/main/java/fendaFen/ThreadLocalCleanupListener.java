package fendaFen;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listener para limpiar ThreadLocals de AWS SDK y uso general
 * 
 * Este listener se ejecuta cuando el contexto de la aplicación se destruye y limpia:
 * 1. ThreadLocals MacThreadLocal de AWS SDK (software.amazon.awssdk.auth.signer.internal.SigningAlgorithm)
 * 2. ThreadLocals de JJWT (io.jsonwebtoken.lang.DateFormats)
 * 3. Todos los ThreadLocals del thread actual
 */
@WebListener
public class ThreadLocalCleanupListener implements ServletContextListener {
    
    private static final Logger logger = Logger.getLogger(ThreadLocalCleanupListener.class.getName());
    
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        logger.info("ThreadLocalCleanupListener inicializado - Monitoreando memory leaks");
    }
    
    /**
     * Runs on the thread that stops the context. ThreadLocal.remove() and the map clear only
     * affect that thread's values, and pool worker threads keep theirs.
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        logger.info("Aplicación desactivandose - Limpiando ThreadLocals");
        
        // Sugerir recolección de basura antes de limpiar
        System.gc();
        
        // Limpiar ThreadLocals de AWS SDK
        cleanupAWSSDKThreadLocals();
        
        // Limpiar ThreadLocals de JJWT
        cleanupJJWTThreadLocals();
        
        // Limpiar todos los ThreadLocals del thread actual como último recurso
        cleanupAllThreadLocals();
        
        // Forzar recolección de basura para liberar ThreadLocals
        System.gc();
        
        logger.info("Limpieza de ThreadLocals completada");
    }
    
    /**
     * Limpia ThreadLocals específicos de AWS SDK
     * Target: campos de SigningAlgorithm cuyo tipo contiene MacThreadLocal
     */
    private void cleanupAWSSDKThreadLocals() {
        try {
            // If the library is not on the classpath this throws ClassNotFoundException, and only
            // a warning is logged.
            Class<?> signingAlgorithmClass = Class.forName("software.amazon.awssdk.auth.signer.internal.SigningAlgorithm");
            
            // Buscar campos ThreadLocal
            Field[] fields = signingAlgorithmClass.getDeclaredFields();
            for (Field field : fields) {
                // Matches by type name, so a field declared as plain ThreadLocal is skipped here.
                if (field.getType().getName().contains("MacThreadLocal")) {
                    field.setAccessible(true);
                    // Works only for static fields. An instance field throws NullPointerException,
                    // which ends the loop for the remaining fields.
                    Object threadLocal = field.get(null); // static field
                    
                    // Also skips a null field value.
                    if (threadLocal instanceof ThreadLocal) {
                        ((ThreadLocal<?>) threadLocal).remove();
                        logger.info("Limpiado AWS SDK MacThreadLocal: " + field.getName());
                    }
                }
            }
            
        } catch (Exception e) {
            logger.log(Level.WARNING, "No se pudo limpiar AWS SDK ThreadLocals: " + e.getMessage());
        }
    }
    
    /**
     * Limpia ThreadLocals específicos de JJWT
     * Target: campos ThreadLocal de io.jsonwebtoken.lang.DateFormats
     */
    private void cleanupJJWTThreadLocals() {
        try {
            Class<?> dateFormatsClass = Class.forName("io.jsonwebtoken.lang.DateFormats");
            
            // Buscar campos ThreadLocal  
            Field[] fields = dateFormatsClass.getDeclaredFields();
            for (Field field : fields) {
                // Also matches subclasses of ThreadLocal.
                if (ThreadLocal.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object threadLocal = field.get(null); // static field
                    
                    if (threadLocal instanceof ThreadLocal) {
                        ((ThreadLocal<?>) threadLocal).remove();
                        logger.info("Limpiado JJWT ThreadLocal: " + field.getName());
                    }
                }
            }
            
        } catch (Exception e) {
            logger.log(Level.WARNING, "No se pudo limpiar JJWT ThreadLocals: " + e.getMessage());
        }
    }
    
    /**
     * Limpia todos los ThreadLocals del thread actual
     * Como último recurso para evitar memory leaks en threads reutilizados
     */
    private void cleanupAllThreadLocals() {
        try {
            Thread currentThread = Thread.currentThread();
            
            // Obtener threadLocals del thread actual
            Field threadLocalsField = Thread.class.getDeclaredField("threadLocals");
            threadLocalsField.setAccessible(true);
            Object threadLocalMap = threadLocalsField.get(currentThread);
            
            // Null when this thread never set a ThreadLocal.
            if (threadLocalMap != null) {
                // Llamar al método clear() del ThreadLocalMap
                Method clearMethod = threadLocalMap.getClass().getDeclaredMethod("clear");
                clearMethod.setAccessible(true);
                // Clears every entry on this thread, including those set by the container or other
                // code, not only this application's.
                clearMethod.invoke(threadLocalMap);
                
                logger.info("Limpiados todos los ThreadLocals del thread principal");
            }
            
            // También el inheritableThreadLocals
            Field inheritableThreadLocalsField = Thread.class.getDeclaredField("inheritableThreadLocals");
            inheritableThreadLocalsField.setAccessible(true);
            Object inheritableThreadLocalMap = inheritableThreadLocalsField.get(currentThread);
            
            if (inheritableThreadLocalMap != null) {
                Method clearMethod = inheritableThreadLocalMap.getClass().getDeclaredMethod("clear");
                clearMethod.setAccessible(true);
                clearMethod.invoke(inheritableThreadLocalMap);
                
                logger.info("Limpiados todos los InheritableThreadLocals del thread principal");
            }
            
        } catch (Exception e) {
            logger.log(Level.WARNING, "No se pudo realizar limpieza completa de ThreadLocals: " + e.getMessage());
        }
    }
}
