/*
 * Stand-in for Google's OAuth token endpoint (oauth2.googleapis.com/token) and for Google Drive API v2
 * (www.googleapis.com), which GoogleDriveBasic reaches through the settings googleDriveUrlToken and
 * googleDriveUrlRaiz. HTTP on 127.0.0.1. The token endpoint is a plain stand-in: it accepts the service
 * account's signed assertion (JWT-bearer grant) and answers a bearer token. Drive keeps its files in memory:
 * files.list with the q that findFolder builds, files.insert of a folder, the resumable upload of a file
 * (bytes kept), files.delete and permissions.insert (kept on the file).
 */
package drive;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Serves every request on one HttpServer context through the synchronized atender, which routes by
 * path and method to the token, list, insert, resumable upload, delete and permission handlers
 * over one in-memory map of files. A resumable upload takes two steps. The POST keeps the metadata
 * under a new upload_id and answers with its Location. PUTs to that Location then add bytes until
 * the total in Content-Range is reached, and only then is the file stored.
 */
public class ServidorDrive {

    public static final String MIME_CARPETA = "application/vnd.google-apps.folder";

    /** Un archivo o carpeta guardado en el Drive de prueba. */
    public static class ArchivoDrive {
        public String id;
        public String titulo;
        public String mimeType;
        public List<String> padres = new ArrayList<>();
        public byte[] contenido;
        /** Permisos tal como llegaron (type, role) mas su id. */
        public List<Map<String, Object>> permisos = new ArrayList<>();
    }

    // Una condicion del q: campo = 'valor' | campo = valor | 'id' in parents, unidas por "and"
    private static final Pattern CONDICION = Pattern.compile(
            "\\s*(?:and\\s+)?(?:(\\w+)\\s*=\\s*(?:'((?:[^'\\\\]|\\\\.)*)'|(\\w+))|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents)\\s*");

    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer servidor;
    private final String urlBase;
    /** Archivos por id, en el orden en que se crearon. */
    private final Map<String, ArchivoDrive> archivos = new LinkedHashMap<>();
    /** Subidas reanudables en curso: metadatos y bytes recibidos, por upload_id. */
    private final Map<String, ArchivoDrive> subidas = new LinkedHashMap<>();
    private final Map<String, ByteArrayOutputStream> bytesSubidas = new LinkedHashMap<>();
    private int ultimoId = 0;
    private int ultimaSubida = 0;
    private int tokensEmitidos = 0;

    private ServidorDrive(HttpServer servidor) {
        this.servidor = servidor;
        this.urlBase = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    public static ServidorDrive iniciar(int puerto) throws IOException {
        ServidorDrive drive = new ServidorDrive(HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0));
        drive.servidor.createContext("/", drive::atender);
        drive.servidor.start();
        return drive;
    }

    public void detener() {
        servidor.stop(0);
    }

    public Map<String, ArchivoDrive> getArchivos() {
        return archivos;
    }

    public int getTokensEmitidos() {
        return tokensEmitidos;
    }

    /**
     * The Authorization header is never read, so any token or none is accepted, whereas Drive
     * answers 401 to a request without a valid bearer token.
     */
    private synchronized void atender(HttpExchange ex) throws IOException {
        try {
            String metodo = ex.getRequestMethod();
            String ruta = ex.getRequestURI().getPath();
            Map<String, String> parametros = leerParametros(ex.getRequestURI().getRawQuery());
            byte[] cuerpo = leerCuerpo(ex);

            if (ruta.equals("/token") && metodo.equals("POST")) {
                token(ex, leerParametros(new String(cuerpo, StandardCharsets.UTF_8)));
            } else if (ruta.equals("/drive/v2/files") && metodo.equals("GET")) {
                listar(ex, parametros.get("q"));
            } else if (ruta.equals("/drive/v2/files") && metodo.equals("POST")) {
                ArchivoDrive archivo = desdeJson(cuerpo);
                guardar(archivo);
                responderJson(ex, HttpURLConnection.HTTP_OK, aJson(archivo));
            } else if (ruta.equals("/upload/drive/v2/files") && metodo.equals("POST")
                    && "resumable".equals(parametros.get("uploadType"))) {
                String uploadId = String.valueOf(++ultimaSubida);
                subidas.put(uploadId, desdeJson(cuerpo));
                bytesSubidas.put(uploadId, new ByteArrayOutputStream());
                ex.getResponseHeaders().add("Location", urlBase + "upload/drive/v2/files?uploadType=resumable&upload_id=" + uploadId);
                responder(ex, HttpURLConnection.HTTP_OK, new byte[0], null);
            } else if (ruta.equals("/upload/drive/v2/files") && metodo.equals("PUT") && subidas.containsKey(parametros.get("upload_id"))) {
                subirParte(ex, parametros.get("upload_id"), cuerpo);
            } else if (ruta.matches("/drive/v2/files/[^/]+") && metodo.equals("DELETE")) {
                String id = ruta.substring("/drive/v2/files/".length());
                if (archivos.remove(id) == null) {
                    error(ex, HttpURLConnection.HTTP_NOT_FOUND, "File not found: " + id);
                } else {
                    responder(ex, HttpURLConnection.HTTP_NO_CONTENT, null, null);
                }
            } else if (ruta.matches("/drive/v2/files/[^/]+/permissions") && metodo.equals("POST")) {
                String id = ruta.split("/")[4];
                ArchivoDrive archivo = archivos.get(id);
                if (archivo == null) {
                    error(ex, HttpURLConnection.HTTP_NOT_FOUND, "File not found: " + id);
                } else {
                    Map<String, Object> permiso = mapper.readValue(cuerpo, Map.class);
                    permiso.put("kind", "drive#permission");
                    permiso.put("id", "anyone".equals(permiso.get("type")) ? "anyoneWithLink" : "permiso" + (archivo.permisos.size() + 1));
                    archivo.permisos.add(permiso);
                    responderJson(ex, HttpURLConnection.HTTP_OK, permiso);
                }
            } else {
                error(ex, HttpURLConnection.HTTP_NOT_FOUND, "Not Found: " + metodo + " " + ruta);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e));
        }
    }

    private void token(HttpExchange ex, Map<String, String> formulario) throws IOException {
        // Only grant_type and the presence of an assertion are checked; the JWT's signature and
        // claims are not, unlike Google's endpoint, which verifies them.
        if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(formulario.get("grant_type")) || formulario.get("assertion") == null) {
            Map<String, Object> respuesta = new LinkedHashMap<>();
            respuesta.put("error", "invalid_grant");
            responderJson(ex, HttpURLConnection.HTTP_BAD_REQUEST, respuesta);
            return;
        }
        tokensEmitidos++;
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("access_token", "token-prueba-" + tokensEmitidos);
        respuesta.put("token_type", "Bearer");
        respuesta.put("expires_in", 3600);
        responderJson(ex, HttpURLConnection.HTTP_OK, respuesta);
    }

    /**
     * Every match goes back in one page with no nextPageToken, and maxResults is ignored, unlike
     * Drive, which pages its results.
     */
    private void listar(HttpExchange ex, String q) throws IOException {
        List<Map<String, Object>> items = new ArrayList<>();
        for (ArchivoDrive archivo : archivos.values()) {
            if (q == null || cumple(archivo, q)) {
                items.add(aJson(archivo));
            }
        }
        Map<String, Object> lista = new LinkedHashMap<>();
        lista.put("kind", "drive#fileList");
        lista.put("items", items);
        responderJson(ex, HttpURLConnection.HTTP_OK, lista);
    }

    /** Evalua el q de findFolder: mimeType, title, trashed y 'id' in parents unidos por "and". */
    private boolean cumple(ArchivoDrive archivo, String q) {
        Matcher m = CONDICION.matcher(q);
        int pos = 0;
        while (pos < q.length()) {
            m.region(pos, q.length());
            if (!m.lookingAt()) {
                // Only this subset of the query language is understood; other fields, other
                // operators or "or" throw here, and atender turns that into a 500, where Drive
                // answers 400 for an invalid query.
                throw new IllegalArgumentException("Invalid query: " + q);
            }
            pos = m.end();
            if (m.group(4) != null) {
                if (!archivo.padres.contains(desescapar(m.group(4)))) {
                    return false;
                }
                continue;
            }
            String valor = m.group(2) != null ? desescapar(m.group(2)) : m.group(3);
            switch (m.group(1)) {
                case "mimeType":
                    if (!valor.equals(archivo.mimeType)) {
                        return false;
                    }
                    break;
                case "title":
                    if (!valor.equals(archivo.titulo)) {
                        return false;
                    }
                    break;
                case "trashed":
                    // No file is ever trashed here, so a query with trashed = true matches
                    // nothing.
                    if (!valor.equals("false")) {
                        return false;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Invalid query: " + q);
            }
        }
        return true;
    }

    private static String desescapar(String valor) {
        return valor.replaceAll("\\\\(.)", "$1");
    }

    /** Recibe los bytes de una subida reanudable; al completarse guarda el archivo y lo devuelve. */
    private void subirParte(HttpExchange ex, String uploadId, byte[] cuerpo) throws IOException {
        ByteArrayOutputStream recibido = bytesSubidas.get(uploadId);
        recibido.write(cuerpo);
        // Content-Range: bytes inicio-fin/total, o bytes */total
        String rango = ex.getRequestHeaders().getFirst("Content-Range");
        if (rango != null) {
            String total = rango.substring(rango.indexOf('/') + 1);
            if (!total.equals("*") && recibido.size() < Long.parseLong(total)) {
                ex.getResponseHeaders().add("Range", "bytes=0-" + (recibido.size() - 1));
                responder(ex, 308, new byte[0], null);
                return;
            }
        }
        ArchivoDrive archivo = subidas.remove(uploadId);
        archivo.contenido = bytesSubidas.remove(uploadId).toByteArray();
        guardar(archivo);
        responderJson(ex, HttpURLConnection.HTTP_OK, aJson(archivo));
    }

    private void guardar(ArchivoDrive archivo) {
        archivo.id = "idDrive" + (++ultimoId);
        archivos.put(archivo.id, archivo);
    }

    private ArchivoDrive desdeJson(byte[] cuerpo) throws IOException {
        ArchivoDrive archivo = new ArchivoDrive();
        Map<String, Object> datos = cuerpo.length > 0 ? mapper.readValue(cuerpo, Map.class) : new LinkedHashMap<>();
        archivo.titulo = (String) datos.get("title");
        archivo.mimeType = (String) datos.get("mimeType");
        if (datos.get("parents") != null) {
            for (Map<String, Object> padre : (List<Map<String, Object>>) datos.get("parents")) {
                archivo.padres.add((String) padre.get("id"));
            }
        }
        return archivo;
    }

    private Map<String, Object> aJson(ArchivoDrive archivo) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("kind", "drive#file");
        json.put("id", archivo.id);
        json.put("title", archivo.titulo);
        json.put("mimeType", archivo.mimeType);
        List<Map<String, Object>> padres = new ArrayList<>();
        for (String padre : archivo.padres) {
            Map<String, Object> referencia = new LinkedHashMap<>();
            referencia.put("kind", "drive#parentReference");
            referencia.put("id", padre);
            referencia.put("isRoot", false);
            padres.add(referencia);
        }
        json.put("parents", padres);
        Map<String, Object> etiquetas = new LinkedHashMap<>();
        etiquetas.put("trashed", false);
        json.put("labels", etiquetas);
        if (archivo.contenido != null) {
            json.put("fileSize", String.valueOf(archivo.contenido.length));
        }
        return json;
    }

    private static Map<String, String> leerParametros(String texto) {
        Map<String, String> parametros = new LinkedHashMap<>();
        if (texto != null && !texto.isEmpty()) {
            for (String par : texto.split("&")) {
                int igual = par.indexOf('=');
                String clave = igual < 0 ? par : par.substring(0, igual);
                String valor = igual < 0 ? "" : par.substring(igual + 1);
                parametros.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
            }
        }
        return parametros;
    }

    private static byte[] leerCuerpo(HttpExchange ex) throws IOException {
        InputStream entrada = ex.getRequestBody();
        String codificacion = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (codificacion != null && codificacion.contains("gzip")) {
            entrada = new GZIPInputStream(entrada);
        }
        return entrada.readAllBytes();
    }

    private void error(HttpExchange ex, int codigo, String mensaje) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", codigo);
        error.put("message", mensaje);
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("error", error);
        responderJson(ex, codigo, respuesta);
    }

    private void responderJson(HttpExchange ex, int codigo, Object json) throws IOException {
        responder(ex, codigo, mapper.writeValueAsBytes(json), "application/json; charset=UTF-8");
    }

    private static void responder(HttpExchange ex, int codigo, byte[] cuerpo, String tipo) throws IOException {
        if (tipo != null) {
            ex.getResponseHeaders().add("Content-Type", tipo);
        }
        ex.sendResponseHeaders(codigo, cuerpo == null ? -1 : (cuerpo.length == 0 ? -1 : cuerpo.length));
        if (cuerpo != null && cuerpo.length > 0) {
            ex.getResponseBody().write(cuerpo);
        }
        ex.close();
    }
}
