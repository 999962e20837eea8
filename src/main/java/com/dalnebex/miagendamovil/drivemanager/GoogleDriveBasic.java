package com.dalnebex.miagendamovil.drivemanager;

import android.app.Activity;

import com.dalnebex.miagendamovil.R;
import bussines.Propiedades;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.IOUtils;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.google.api.services.drive.model.Permission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class GoogleDriveBasic {
    //Variables de configuracion nube (GoogleDrive)
    public static final String APPLICATION_NAME = "DalnebexDrive";
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    private static final List<String> SCOPES = Collections.singletonList("https://www.googleapis.com/auth/drive");
    private static final String CREDENTIALS_FILE_NAME = "llave_acceso_google_drive.p12";
    private static final String SERVICE_ACCOUNT_EMAIL = "drive-service@service-account.example";
    private static Drive service;
    public GoogleDriveBasic() {
    }

    public void iniciarSesion(Activity actividad) throws IOException, GeneralSecurityException, URISyntaxException {
        final NetHttpTransport HTTP_TRANSPORT = new NetHttpTransport();
        //Obtenemos el .p12 como File
        File keyFile = obtenerPK12File(actividad);
        GoogleCredential credential = new GoogleCredential.Builder()
                .setTransport(HTTP_TRANSPORT)
                .setJsonFactory(JSON_FACTORY)
                .setServiceAccountId(SERVICE_ACCOUNT_EMAIL)
                .setServiceAccountScopes(SCOPES)
//////////////Comenzamos usando nuestro PK12 file//////////////////////////
                .setServiceAccountPrivateKeyFromP12File(keyFile)
//////////////Terminamos agregando nuestro PK12 file///////////////////////
                .setTokenServerEncodedUrl(Propiedades.getPropiedad("googleDriveUrlToken"))
                .build();

        service = new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, null)
                .setApplicationName(APPLICATION_NAME)
                .setRootUrl(Propiedades.getPropiedad("googleDriveUrlRaiz"))
                .setHttpRequestInitializer(credential)
                .build();

        if (keyFile != null){
            keyFile.delete();
        }
    }

    private File obtenerPK12File(Activity actividad) throws IOException {
        InputStream p12Stream = actividad.getResources().openRawResource(R.raw.llave_acceso_google_drive);
        return copyInputStreamToFile(actividad, p12Stream);
    }

    private static File copyInputStreamToFile(Activity actividad, InputStream in) throws IOException {
        File file = new File(actividad.getFilesDir(), CREDENTIALS_FILE_NAME);
        try {
            try (FileOutputStream salida = new FileOutputStream(file)) { IOUtils.copy(in, salida); }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Crea un archivo
     * Si se indica el id de un archivo existente, lo elimina antes de subir el nuevo.
     * @param filePath: File a subir.
     * @param title: titulo del archivo (ejemplo: scanDosis468.png).
     * @param idCarpetaPadre: id de la carpeta donde se va a ingresar el archivo.
     * @param idFileToDelete: id del archivo a eliminar antes de subir (puede ser null).
     *
     * @return Un ID de un nuevo File.
     * @throws IOException Algun error ocurrido con el acceso a archivos.
     */
    public String uploadFile(java.io.File filePath, String title, String idCarpetaPadre, String idFileToDelete) throws IOException {
        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
        fileMetadata.setTitle(title);

        if (idCarpetaPadre != null && !idCarpetaPadre.equalsIgnoreCase("")){
            ParentReference parentReference = new ParentReference();
            parentReference.setId(idCarpetaPadre);
            fileMetadata.setParents(Collections.singletonList(parentReference));
        }

        String mimeType = URLConnection.guessContentTypeFromName(filePath.getName());
        fileMetadata.setMimeType(mimeType);

        if (idFileToDelete != null && !idFileToDelete.isEmpty()){
            service.files().delete(idFileToDelete).execute();
        }

        FileContent mediaContent = new FileContent(mimeType, filePath);
        Drive.Files.Insert insertRequest = service.files().insert(fileMetadata, mediaContent);
        com.google.api.services.drive.model.File file = insertRequest.execute();
        return file.getId();
    }

    /**
     * Descarga un archivo de texto (si puede)
     * El mismo tiene que ser subido a Drive con todos los permisos necesarios a la API
     * @param googleDriveFile The Drive file instance.
     * @return String con el texto plano del archivo.
     */
    public String downloadTextFile(com.google.api.services.drive.model.File googleDriveFile) throws IOException {
        GenericUrl url = new GenericUrl(googleDriveFile.getDownloadUrl());
        HttpRequestFactory requestFactory = service.getRequestFactory();
        HttpRequest request = requestFactory.buildGetRequest(url);
        HttpResponse response = request.execute();
        Scanner s;
        try {
            s = new Scanner(response.getContent()).useDelimiter("\\A");
            return s.next();
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    /**
     * Descarga un archivo de texto (si puede)
     * El mismo tiene que ser subido a Drive con todos los permisos necesarios a la API
     * @param idFileToDownLoad The Drive file ID.
     * @return String con el texto plano del archivo.
     */
    public String downloadTextFile(String idFileToDownLoad) throws IOException {
        com.google.api.services.drive.model.File file = service.files().get(idFileToDownLoad).execute();
        return downloadTextFile(file);
    }

    /**
     * Retrieve a list of File resources.
     * Obtiene todos los files del proyecto
     * @return List of File resources.
     * @throws IOException System Exception.
     */
    public List<com.google.api.services.drive.model.File> retrieveAllFiles()
            throws IOException {
        List<com.google.api.services.drive.model.File> result = new ArrayList<com.google.api.services.drive.model.File>();
        com.google.api.services.drive.Drive.Files.List request = service.files().list();

        do {
            try {
                com.google.api.services.drive.model.FileList files = request.execute();

                result.addAll(files.getItems());
                request.setPageToken(files.getNextPageToken());
            } catch (IOException e) {
                request.setPageToken(null);
            }
        } while (request.getPageToken() != null &&
                request.getPageToken().length() > 0);

        return result;
    }



    //Crea una carpeta, dentro de la carpeta padre si se indica su id
    public String crearCarpeta(String nombreCarpeta, String idFolderParent) throws IOException {
        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
        fileMetadata.setTitle(nombreCarpeta);
        fileMetadata.setMimeType("application/vnd.google-apps.folder");

        if (idFolderParent != null && !idFolderParent.equalsIgnoreCase("")){
            ParentReference parentReference = new ParentReference();
            parentReference.setId(idFolderParent);
            fileMetadata.setParents(Collections.singletonList(parentReference));
        }

        com.google.api.services.drive.model.File file = service.files().insert(fileMetadata)
                .setFields("id")
                .execute();
        System.out.println("Folder ID: " + file.getId());
        return file.getId();
    }


    public String findFolder(String typeArchive, String folderName, String idFolderParent) throws IOException {
        String pageToken = null;
        String idFolder = null;
        do {
            String query ="mimeType='";
            if (typeArchive != null && !typeArchive.equalsIgnoreCase("")){
                query +=  typeArchive + "' ";
            }else{
                query +=  "application/vnd.google-apps.folder" + "' ";
            }

            if (folderName != null && !folderName.equalsIgnoreCase("")){
                // Se escapan las comillas para no romper la consulta
                query +=  "and title='" + folderName.replace("\\", "\\\\").replace("'", "\\'") + "' ";
            }

            if (idFolderParent != null && !idFolderParent.equalsIgnoreCase("")){
                query +=  "and '" + idFolderParent + "' in parents";
            }

            FileList result = service.files().list().setQ(query)
                    .setSpaces("drive")
                    .setPageToken(pageToken)
                    .execute();

            for (com.google.api.services.drive.model.File file : result.getItems()) {
                System.out.printf("Found file: %s (%s)\n", file.getTitle(), file.getId());
            }

            List<com.google.api.services.drive.model.File> listFiles = result.getItems();
            if (listFiles !=null && listFiles.size() > 0){
                idFolder = listFiles.get(0).getId();
            }

            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        return idFolder;
    }

    //Actualiza los permisos de un archivo (Debo pasarle el id del archivo)
    public boolean updatePermission(String idFile) {
        boolean isSucess =false;
        try{
            Permission permission = new Permission();
            //type: user, group, domain, anyone
            permission.setType("anyone");
            //role:organizer,  owner, writer, commenter, reader
            permission.setRole("reader");

            if (service.permissions().insert(idFile, permission).execute() != null){
                isSucess = true;
            }

        }catch (IOException e){
            System.out.println("An error occurred: " + e);
        }
        return isSucess;
    }


    private boolean actualizarPermisosOld(String idFile) throws IOException {
        JsonBatchCallback<Permission> callback = new JsonBatchCallback<Permission>() {
            @Override
            public void onFailure(GoogleJsonError e,
                                  HttpHeaders responseHeaders)
                    throws IOException {
                // Handle error
                System.err.println(e.getMessage());
            }

            @Override
            public void onSuccess(Permission permission,
                                  HttpHeaders responseHeaders)
                    throws IOException {
                System.out.println("Permission ID: " + permission.getId());
            }
        };

        BatchRequest batch = service.batch();
        Permission permission = new Permission()
                .setType("anyone")
                .setRole("reader");
        service.permissions().insert(idFile, permission)
                .setFields("id")
                .queue(batch, callback);

        batch.execute();
        return true;
    }
}
