/*
 * Tests printing on the on-premise server. The test lists the printers, builds a two-page PDF in
 * memory with PDFBox, and sends it Base64-encoded to /impresion/pdf. It then polls ~/PDF until the
 * printed file appears and checks the page count. These requests go to the on-premise base with a
 * session opened for K_TENANT_INI_IMPRESION, while the cloud test uses the default server and
 * expects no printing.
 */
package REST.TI;

import static A_Inicio.c_ServidorPrueba.K_TENANT_INI_IMPRESION;
import static A_Inicio.c_ServidorPrueba.m_baseOnPremise;
import static A_Inicio.c_ServidorPrueba.m_entrarA;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirA;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Impresion directa en el servidor On-Premise. La impresora es la cola "PDF" de CUPS (cups-pdf, ver README);
 * cups-pdf deja el PDF impreso en ~/PDF del usuario que imprime, el mismo de las pruebas.
 */
class REST_TI_ImpresionServidorTest {

    /**
     * The body is parsed as JSON directly, so a non-JSON answer fails here with a parse exception.
     */
    private static JSONObject m_imprimir(String[] a_auth, String a_cuerpo) throws Exception {
        return new JSONObject(m_pedirA(m_baseOnPremise(), "/impresion/pdf", a_cuerpo, a_auth).body());
    }

    @Test
    void pdf_se_imprime_en_la_impresora_pdf_de_cups() throws Exception {
        String[] auth = m_entrarA(m_baseOnPremise(), K_TENANT_INI_IMPRESION);
        JSONObject lista = new JSONObject(m_pedirA(m_baseOnPremise(), "/impresion/impresoras", null, auth).body());
        assertTrue(lista.getBoolean("ok"), lista.toString());
        // The list must contain the exact queue name PDF.
        assertTrue(lista.getJSONArray("impresoras").toList().contains("PDF"), lista.toString());

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument docto = new PDDocument()) {
            docto.addPage(new PDPage());
            docto.addPage(new PDPage());
            docto.save(pdf);
        }
        // The millisecond suffix makes the job name unique, so the poll can't match a file left by
        // an earlier run.
        String nombre = "TI2_" + System.currentTimeMillis();
        // The printer is sent as lower-case pdf while the list holds PDF. The server therefore
        // accepts it regardless of case and echoes the name as it was sent.
        JSONObject r = m_imprimir(auth, new JSONObject().put("impresora", "pdf").put("nombreDocto", nombre)
                .put("pdf_base64", Base64.getEncoder().encodeToString(pdf.toByteArray())).toString());
        assertTrue(r.getBoolean("ok"), r.toString());
        assertEquals("Enviado a pdf", r.getString("msg"));
        Path impreso = m_esperarImpreso(nombre);
        try (PDDocument docto = PDDocument.load(impreso.toFile())) {
            assertEquals(2, docto.getNumberOfPages());
        }
        // Deleting the printed file keeps ~/PDF from filling up across runs.
        Files.delete(impreso);

        // Each call trips one guard, in order: printer missing, PDF missing, printer not
        // installed, and a tiny payload that passes the earlier checks but fails in the print step
        // itself.
        assertEquals("No se indico la impresora", m_imprimir(auth, "{\"pdf_base64\":\"JVBERg==\"}").getString("msg"));
        assertEquals("No llego el PDF a imprimir", m_imprimir(auth, "{\"impresora\":\"PDF\"}").getString("msg"));
        assertEquals("La impresora 'NoHay' no esta instalada en el servidor", m_imprimir(auth, "{\"impresora\":\"NoHay\",\"pdf_base64\":\"JVBERg==\"}").getString("msg"));
        assertTrue(m_imprimir(auth, "{\"impresora\":\"PDF\",\"pdf_base64\":\"JVBERg==\"}").getString("msg").startsWith("Error al imprimir en 'PDF'"));
    }

    @Test
    void en_la_nube_no_hay_impresion_en_el_servidor() throws Exception {
        // The default test server is not on-premise, so it answers ok false, onPremise false and
        // an empty printer list.
        JSONObject r = m_pedirJSON("/impresion/impresoras", null, m_headersAuth("6032"));
        assertFalse(r.getBoolean("ok"));
        assertFalse(r.getBoolean("onPremise"));
        assertEquals(0, r.getJSONArray("impresoras").length());
    }

    /** Espera (hasta 90 s) el PDF que cups-pdf escribe con el nombre del trabajo. */
    private static Path m_esperarImpreso(String a_nombre) throws Exception {
        // Polls 180 times at 500 ms intervals. A file matches when its name contains the job name,
        // it ends in .pdf, and its size is non-zero.
        Path dir = Path.of(System.getProperty("user.home"), "PDF");
        for (int i = 0; i < 180; i++) {
            // A missing directory just counts as not printed yet, and the loop keeps waiting.
            if (Files.isDirectory(dir)) {
                try (Stream<Path> s = Files.list(dir)) {
                    Optional<Path> p = s.filter(f -> f.getFileName().toString().contains(a_nombre) && f.toString().endsWith(".pdf")).findFirst();
                    if (p.isPresent() && Files.size(p.get()) > 0) {
                        Thread.sleep(1000);   // cups-pdf termina de escribir
                        return p.get();
                    }
                }
            }
            Thread.sleep(500);
        }
        // Once every attempt is used up, the test fails with the job name and the directory it
        // searched.
        throw new AssertionError("cups-pdf no dejo el PDF " + a_nombre + " en " + dir);
    }
}
