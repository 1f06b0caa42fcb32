/*
 * Lists the printers attached to the server machine and prints PDFs on them. Both endpoints first
 * ask EJB_buscaINI_MainesOnPremise whether the installation is on-premise, and if not they answer
 * at once with ok=false and onPremise=false. Every outcome, failures included, is sent as HTTP 200
 * through m_ok, so callers must read the ok and msg fields rather than the status. Printers are
 * found through javax.print, and each job is a java.awt PrinterJob fed by PDFBox's PDFPageable.
 */
package REST.TI;

import EJB.TI.EJB_buscaINI_MainesOnPremise;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.awt.print.PrinterJob;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.Orientation;
import org.apache.pdfbox.printing.PDFPageable;
import org.json.JSONArray;
import org.json.JSONObject;

/** <b>REST_TI_ImpresionServidor</b> - Impresion DIRECTA en el servidor, en la
 *  impresora que el cliente indica por nombre, sin el dialogo del navegador.
 *
 *  Solo disponible en instalaciones On-Premise; en otro caso responde
 *  {@code ok=false, onPremise=false}.
 *
 *  <b>Seguridad:</b> los endpoints llevan {@link c_Auth_25_miSecuredAnotation}.
 */
@Path("impresion")
public class REST_TI_ImpresionServidor
{

    /**
     * Printing and lookup failures are logged here with the full exception, while the client sees
     * only its message.
     */
    private static final Logger LOGGER = Logger.getLogger( REST_TI_ImpresionServidor.class.getName() );

    @EJB
    EJB_buscaINI_MainesOnPremise ejb_onPremise;

    /**
     * Shared msg text that both endpoints return when the installation is not on-premise.
     */
    private static final String K_MSG_NUBE =
            "La impresion directa en el servidor solo esta disponible en instalaciones On-Premise";


    // ============================================================================
    // GET /impresion/impresoras  (impresoras instaladas en el servidor)
    // ============================================================================

    @GET
    @Path("/impresoras")
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_listarImpresoras()
    {
        JSONObject resp = new JSONObject();

        if ( !ejb_onPremise.isOnPremise() )
        {
            // impresoras is still sent, as an empty array, so the reply has the same fields as the
            // success path.
            resp.put( "ok", false )
                .put( "onPremise", false )
                .put( "msg", K_MSG_NUBE )
                .put( "impresoras", new JSONArray() );
            return m_ok( resp );
        }

        try
        {
            JSONArray lista = new JSONArray();
            // A null flavor and null attributes ask for every print service the JVM can see, and
            // only their names are returned.
            for ( PrintService ps : PrintServiceLookup.lookupPrintServices( null, null ) )
                lista.put( ps.getName() );
            // A server with no default printer gives "" rather than null for predeterminada.
            PrintService def = PrintServiceLookup.lookupDefaultPrintService();
            resp.put( "ok", true )
                .put( "onPremise", true )
                .put( "predeterminada", def == null ? "" : def.getName() )
                .put( "impresoras", lista );
        }
        catch ( Exception e )
        {
            LOGGER.log( Level.WARNING, "No se pudieron listar las impresoras del servidor", e );
            // onPremise stays true here, which separates a failed lookup from an installation that
            // does not offer printing.
            resp.put( "ok", false )
                .put( "onPremise", true )
                .put( "msg", "No se pudieron listar las impresoras: " + e.getMessage() )
                .put( "impresoras", new JSONArray() );
        }
        return m_ok( resp );
    }


    // ============================================================================
    // POST /impresion/pdf   body = JSon:
    //   { "pdf_base64": "...", "impresora": "NombreImpresora", "copias": 1,
    //     "nombreDocto": "ReporteEstadoCuentas" }
    // La impresora es obligatoria y debe estar instalada en el servidor. Las
    // copias se limitan a 1..20. El PDF se decodifica de Base64 y se envia a la
    // impresora sin escribirlo a archivo. Responde { ok, msg }.
    // ============================================================================

    @POST
    @Path("/pdf")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_imprimirPDF( String a_body )
    {
        JSONObject resp = new JSONObject();

        if ( !ejb_onPremise.isOnPremise() )
        {
            resp.put( "ok", false )
                .put( "onPremise", false )
                .put( "msg", K_MSG_NUBE );
            return m_ok( resp );
        }

        // Declared outside the try so the catch can name the printer in both the log and the
        // message.
        String cad_impresora = "";
        try
        {
            JSONObject body = new JSONObject( a_body );
            cad_impresora = body.optString( "impresora", "" ).trim();
            // Clamps copies to 1..20, so 0 or -3 becomes 1 and 50 becomes 20, and a missing or
            // non-numeric value falls back to 1.
            int copias = Math.max( 1, Math.min( body.optInt( "copias", 1 ), 20 ) );
            String nombreDocto = body.optString( "nombreDocto", "MainesERP" );
            String pdf_base64 = body.optString( "pdf_base64", "" );

            if ( cad_impresora.isEmpty() )
                return m_ok( resp.put( "ok", false ).put( "msg", "No se indico la impresora" ) );
            if ( pdf_base64.isEmpty() )
                return m_ok( resp.put( "ok", false ).put( "msg", "No llego el PDF a imprimir" ) );

            // The name is matched without regard to case, so "hp laser" finds "HP Laser".
            PrintService servicio = m_buscarImpresora( cad_impresora );
            if ( servicio == null )
                return m_ok( resp.put( "ok", false )
                                 .put( "msg", "La impresora '" + cad_impresora + "' no esta instalada en el servidor" ) );

            // Invalid Base64 or bytes that are not a PDF throw here or in load, and end in the
            // catch as ok=false.
            byte[] bytes = Base64.getDecoder().decode( pdf_base64 );
            // try-with-resources closes the document once print returns or throws.
            try ( PDDocument docto = PDDocument.load( bytes ) )
            {
                PrinterJob job = PrinterJob.getPrinterJob();
                job.setPrintService( servicio );
                job.setJobName( nombreDocto );
                job.setPageable( new PDFPageable( docto, Orientation.AUTO ) );
                job.setCopies( copias );
                job.print();
            }
            // ok=true is set only after job.print() returned without throwing.
            resp.put( "ok", true ).put( "msg", "Enviado a " + cad_impresora );
        }
        catch ( Exception e )
        {
            LOGGER.log( Level.WARNING, "Error al imprimir en '" + cad_impresora + "'", e );
            resp.put( "ok", false ).put( "msg", "Error al imprimir en '" + cad_impresora + "': " + e.getMessage() );
        }
        return m_ok( resp );
    }

    /** Respuesta JSON 200; el resultado se reporta en los campos ok/msg. */
    private Response m_ok( JSONObject a_json )
    {
        // Sends the JSON as a string with status 200, the only status this class uses.
        return Response.ok( a_json.toString(), MediaType.APPLICATION_JSON ).build();
    }

    /** Busca la impresora del servidor por nombre, sin distinguir mayusculas. */
    private PrintService m_buscarImpresora( String a_nombre )
    {
        // The services are queried again on every call, so printers added after startup are found,
        // and if two names differ only in case the first one listed wins.
        for ( PrintService ps : PrintServiceLookup.lookupPrintServices( null, null ) )
            if ( ps.getName().equalsIgnoreCase( a_nombre ) )
                return ps;
        return null;
    }

}
