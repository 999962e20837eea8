// Stand-in for the clinic's ASP.NET .asmx SOAP web services: a loopback HTTP server that answers the
// SOAP 1.1 requests of bussines.Funciones.llamarWS from the seeds in stubs/servidores/ws/, keeping changes in memory.
// Plain sockets, not com.sun.net.httpserver: that one reads "//WSX.asmx" as a host name and answers 404.
package ws;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorWS {

    private static final String PREFIJO_FAULT = "Server was unable to process request. ---> ";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    // Como el serializador del servidor: tambien los getters privados (Persona.getPacientes, Informe.getTipoInforme)
    private static final ObjectMapper JSON = new ObjectMapper().setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.ANY);

    public final Datos datos;
    public final DatosAgenda agenda;
    private final Map<String, Servicio> servicios = new HashMap<>();
    private final ServerSocket servidor;

    private ServidorWS(int puerto) throws IOException {
        Path carpeta = Paths.get("stubs", "servidores", "ws");
        datos = Datos.cargar(carpeta.resolve("semilla.json"));
        agenda = DatosAgenda.cargar(carpeta.resolve("semilla-agenda.json"), datos);

        servicios.put("WSUsuario.asmx", new WSUsuario(datos));
        servicios.put("WSSistema.asmx", new WSSistema(datos));
        servicios.put("WSEmailBuzonDeSalida.asmx", new WSEmailBuzonDeSalida(datos));
        servicios.put("WSMensajeBuzonDeSalida.asmx", new WSMensajeBuzonDeSalida(datos));
        servicios.put("WSSucursal.asmx", new WSSucursal(datos));
        servicios.put("WSMutual.asmx", new WSMutual(datos));
        servicios.put("WSPaciente.asmx", new WSPaciente(datos));
        servicios.put("WSPrestador.asmx", new WSPrestador(datos));
        servicios.put("WSFechaTurno.asmx", new WSFechaTurno(datos, agenda));
        servicios.put("WSTurno.asmx", new WSTurno(datos, agenda));
        servicios.put("WSNotificacion.asmx", new WSNotificacion(datos, agenda));
        servicios.put("WSInforme.asmx", new WSInforme(datos, agenda));
        servicios.put("WSAnexoInforme.asmx", new WSAnexoInforme(datos, agenda));
        servicios.put("WSEvolucionHistoriaClinica.asmx", new WSEvolucionHistoriaClinica(datos, agenda));
        servicios.put("WSArchivo.asmx", new WSArchivo(datos, agenda));
        servicios.put("WSDiagnostico.asmx", new WSDiagnostico(datos, agenda));
        servicios.put("EspecialidadServicios.asmx", new EspecialidadServicios(datos, agenda));
        servicios.put("WSGrupoEstudio.asmx", new WSGrupoEstudio(datos, agenda));
        servicios.put("WSEstudio.asmx", new WSEstudio(datos, agenda));

        servidor = new ServerSocket();
        servidor.setReuseAddress(true);
        servidor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto));
        Thread hilo = new Thread(this::escuchar, "ServidorWS");
        hilo.setDaemon(true);
        hilo.start();
    }

    /** Carga las semillas de nuevo y atiende en 127.0.0.1:puerto. */
    public static ServidorWS iniciar(int puerto) throws IOException {
        return new ServidorWS(puerto);
    }

    public void detener() {
        try {
            servidor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** El objeto en JSON, como lo lee la app (fechas Date en milisegundos). */
    public static String json(Object o) {
        try {
            return JSON.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Una solicitud por conexion, de a una por vez. */
    private void escuchar() {
        while (!servidor.isClosed()) {
            // Connections are accepted and served one at a time on this single daemon thread, and
            // each is closed after its reply. An ASP.NET host instead serves requests concurrently
            // and can keep connections alive.
            try (Socket s = servidor.accept()) {
                s.setSoTimeout(10000);
                atender(s);
            } catch (IOException e) {
                if (!servidor.isClosed())
                    e.printStackTrace();
            }
        }
    }

    private void atender(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String[] inicio = linea(in).split(" ");
        String ruta = inicio.length > 1 ? inicio[1] : "";
        int largo = 0;
        for (String l = linea(in); !l.isEmpty(); l = linea(in))
            if (l.toLowerCase().startsWith("content-length:"))
                largo = Integer.parseInt(l.substring(15).trim());
        // Only a Content-Length body is read. A chunked request body, which an ASP.NET host
        // accepts, comes out empty here, fails XML parsing and is answered as a fault.
        byte[] pedido = new byte[largo];
        new DataInputStream(in).readFully(pedido);

        int estado = HttpURLConnection.HTTP_OK;
        String cuerpo;
        try {
            // "//WSX.asmx" vale como "/WSX.asmx": el servicio es el ultimo tramo
            String[] tramos = ruta.split("\\?")[0].split("/");
            String nombreServicio = tramos.length > 0 ? tramos[tramos.length - 1] : "";

            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Element sobre = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(pedido)).getDocumentElement();
            Element body = primerElemento(sobre, "Body");
            Element operacion = body == null ? null : primerElemento(body, null);
            if (operacion == null)
                throw new Exception("La solicitud no trae la operacion en soap:Body");
            // The operation is taken from the first element inside soap:Body, and any SOAPAction
            // header is ignored. ASP.NET .asmx services route on the SOAPAction header by default.
            String nombreOperacion = nombre(operacion);

            Map<String, String> parametros = new LinkedHashMap<>();
            for (Node n = operacion.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    parametros.put(nombre(e), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
                }
            }

            Servicio servicio = servicios.get(nombreServicio);
            if (servicio == null)
                throw new Exception("No existe el servicio " + nombreServicio);
            String resultado = servicio.atender(nombreOperacion, parametros);

            String ns = operacion.getNamespaceURI() != null ? operacion.getNamespaceURI() : "http://tempuri.org/";
            cuerpo = "<" + nombreOperacion + "Response xmlns=\"" + ns + "\">"
                    + (resultado == null ? "" : "<" + nombreOperacion + "Result>" + escapar(resultado) + "</" + nombreOperacion + "Result>")
                    + "</" + nombreOperacion + "Response>";
        } catch (Exception e) {
            String mensaje = e.getMessage() != null ? e.getMessage() : e.toString();
            System.out.println("ServidorWS fault " + ruta + ": " + mensaje);
            estado = HttpURLConnection.HTTP_INTERNAL_ERROR;
            cuerpo = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escapar(PREFIJO_FAULT + mensaje)
                    + "</faultstring><detail /></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI
                + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + cuerpo + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        OutputStream os = s.getOutputStream();
        os.write(("HTTP/1.1 " + (estado == HttpURLConnection.HTTP_OK ? "200 OK" : "500 Internal Server Error")
                + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(bytes);
        os.flush();
    }

    /** Una linea de la cabecera HTTP, sin el fin de linea. */
    private static String linea(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
            if (c != '\r')
                b.write(c);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Primer hijo elemento con ese nombre local (cualquiera si es null). */
    private static Element primerElemento(Element padre, String nombreLocal) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (nombreLocal == null || nombreLocal.equals(nombre(n))))
                return (Element) n;
        return null;
    }

    private static String nombre(Node n) {
        String s = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        return s.substring(s.indexOf(':') + 1);
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
