/*
 * Uploads local files to Google Drive through GoogleDriveBasic, creating any missing folders on
 * the way and then sharing each upload for public reading. The static helpers build Drive preview
 * and download URLs, resolve local paths and record finished uploads through ArchivoBLL. Building
 * a manager signs in right away, and a failed sign-in is thrown from the constructor.
 * subirArchivoGoogleDrive runs the whole chain: it resolves the path, builds a manager, uploads
 * under the shop's folder, then adds or modifies the Archivo record.
 */
package com.dalnebex.miagendamovil.drivemanager;

import android.app.Activity;
import android.os.Build;

import entidad.Archivo;
import entidad.Persona;
import entidad.Sucursal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import negocio.ArchivoBLL;

public class GoogleDriveManager {

    public static final String urlDescargaGoogleDrive = "https://drive.google.com/uc?export=download&confirm=no_antivirus&id=";
    public static String obtenerURLVisualizacionGoogleDrive(String idGoogleDrive){
        String resultado = null;
        if (idGoogleDrive != null && !idGoogleDrive.isEmpty()){
            resultado = "https://drive.google.com/file/d/" + idGoogleDrive +  "/preview";
        }
        return resultado;
    }

    /**
     * Follows the same null rule as the preview helper and appends the id to the fixed download
     * base.
     */
    public static String obtenerURLDescargaGoogleDrive(String idGoogleDrive){
        String resultado = null;
        if (idGoogleDrive != null && !idGoogleDrive.isEmpty()){
            resultado = urlDescargaGoogleDrive +  idGoogleDrive;
        }
        return resultado;
    }
    /**
     * Set by iniciarConexion, and every instance upload goes through it, so it must already be
     * signed in.
     */
    private GoogleDriveBasic googleDrive;

    public GoogleDriveManager(Activity actividad) throws Exception {
        iniciarConexion(actividad);
    }

    private void iniciarConexion(Activity actividad) throws Exception {
        try {
            googleDrive = new GoogleDriveBasic();
            googleDrive.iniciarSesion(actividad);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so that the constructor fails instead of returning a manager that cannot
            // reach Drive.
            throw e;
        }
    }

    // Subir File
    /**
     *
     * @param fileSubir: archivo a subir.
     * @param nombreFile: titulo del archivo (ejemplo: DosisImagen256x123).
     * @param pathFolder: nombre del subfolder donde se va a guardar el File.
     * @param idFileToSobreescribir: id del archivo en Drive que se elimina antes de subir (puede ser null).
     * @return id del archivo subido, o null si no se pudo subir o compartir.
     */
    public String subirArchivo(File fileSubir, String nombreFile, String pathFolder, String idFileToSobreescribir){
        String idFile = null;
        if (fileSubir != null && fileSubir.exists()){
            try{
                //Modificar path
                pathFolder = "DalnebexDrive" + "/" + pathFolder;

                //Se obtiene el ultimo folder
                String idUltimoFolder = buscarCarpeta(pathFolder);
                // uploadFile deletes the file whose id is idFileToSobreescribir before it inserts
                // the new file.
                idFile = googleDrive.uploadFile(fileSubir, nombreFile, idUltimoFolder, idFileToSobreescribir);
                if (idFile != null && !idFile.equalsIgnoreCase("")) {

                    // A failed share is turned into an exception, so the catch below resets idFile
                    // and callers get an id only when the file is both uploaded and shared.
                    if (!googleDrive.updatePermission(idFile)){
                        throw new Exception("No se pudieron actualizar los permisos del Archivo");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                idFile = null;
            }
        }
        return idFile;
    }

    // Busca las carpetas que correspondan a la ruta y crea las que no existan
    private String buscarCarpeta(String pathFolder) {
        String idUltimoFolder = null;

        if (pathFolder!=null){
            // Walks the path one level at a time; "DalnebexDrive/ArgenSalud/x" gives three names,
            // each looked up inside the id found for the one before.
            String[] splitFolders = pathFolder.split("/");
            System.out.println("Carpetas: " + splitFolders.length);
            if (splitFolders != null){
                for (int cont = 0; cont < splitFolders.length; cont++){
                    try{
                        System.out.println("----");
                        System.out.println("Folderr: " + splitFolders[cont]);

                        // On the first pass idUltimoFolder is null, so the search is not limited
                        // to any parent folder.
                        String idFolderEncontrado = googleDrive.findFolder(null, splitFolders[cont], idUltimoFolder);
                        if (idFolderEncontrado != null && !idFolderEncontrado.equalsIgnoreCase("")){
                            idUltimoFolder = idFolderEncontrado;
                            System.out.println("ENCONTRADOO");
                        }else{
                            // Creating the folder only when the lookup finds nothing lets repeated
                            // uploads reuse the same folders.
                            idUltimoFolder = googleDrive.crearCarpeta(splitFolders[cont], idUltimoFolder);
                            System.out.println("NOO Encontradoo");
                        }
                        System.out.println("****");
                    }catch (Exception e){
                        e.printStackTrace();
                        // Sin esta carpeta no se sigue: las siguientes y el archivo irian a otra.
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return idUltimoFolder;
    }

    // Obtener File para descarga
    public static File obtenerArchivoDescarga(String nombreFile, String direccion){
        File result = null;
        try {
            // mkdirs creates the whole directory chain named by direccion, and the file is then
            // made inside that directory.
            result = new File(direccion);
            result.mkdirs();
            if (result.exists() == true){
                result.createNewFile();
            }
            // The result is the named file inside direccion; it is created empty if it is missing
            // and left as it is if it exists, and any exception gives null.
            result = new File(result, nombreFile);
            if(result.exists() == false){
                result.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static String subirArchivo(Activity actividad, File archivo, String nombreFile, String pathFolder){
        String resultado = null;
        if (archivo != null && archivo.exists()){
            try{
                // Every call builds a fresh manager and so signs in again; passing null means no
                // Drive file is deleted first.
                GoogleDriveManager googleDrive = new GoogleDriveManager(actividad);
                resultado = googleDrive.subirArchivo(archivo, nombreFile, pathFolder, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return resultado;
    }

    public static Archivo subirArchivoGoogleDrive(Activity actividad, Persona actual, Sucursal sucursalActual, String direccionFile, String folder, Archivo archivo){
        Archivo resultado = null;
        //Transforma en un obj tipo File
        File file = obtenerFile(direccionFile);
        if (file != null && file.exists()){
            try {
                // -1 marks a new record; a positive code later chooses modificar over agregar.
                int codigoArchivo = -1;
                String idToModificar = null;
                if (archivo != null){
                    codigoArchivo = archivo.getCodigo();
                    // Only a non-empty Drive id is handed on to be deleted before the new upload.
                    if (archivo.getGoogleDriveId() != null && !archivo.getGoogleDriveId().isEmpty()){
                        idToModificar = archivo.getGoogleDriveId();
                    }
                }

                GoogleDriveManager googleDriveManager = new GoogleDriveManager(actividad);
                // After subirArchivo adds its prefix, the target path becomes
                // "DalnebexDrive/ArgenSalud/<folder>/<branch name without spaces>".
                String idSubido = googleDriveManager.subirArchivo(file, file.getName(), /*nombre folder*/"ArgenSalud" + "/" + folder + "/" + sucursalActual.obtenerNombreSinEspacios(), idToModificar);//Paso como cuarto parametro el id del archivo que se debe sobreescribir
                if (idSubido != null && !idSubido.isEmpty()){
                    // The record keeps the local file name and the new Drive id, and it is dated
                    // now.
                    Archivo archivoAux = new Archivo(codigoArchivo, file.getName(), idSubido, obtenerMimeTypeFromFile(file), file.getName(), sucursalActual.getCodigo(), new Date());
                    if (codigoArchivo > 0){//es para modificar
                        resultado = ArchivoBLL.modificar(actual, archivoAux);
                    }else{
                        resultado = ArchivoBLL.agregar(actual, archivoAux);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return resultado;
    }


    // Obtener File
    public static File obtenerFile(String direccion){
        // Gives null for a null or blank path, for a file that does not exist and when an
        // exception is thrown.
        File file = null;
        try {
            if (direccion != null && !direccion.trim().equalsIgnoreCase("")){
                file = new File(direccion);
                if (file!= null && file.exists() == false){
                    file = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private static String obtenerMimeTypeFromFile(File file){
        String mime = null;
        try {
            if (file != null){
                // probeContentType is used only from Android O onward, so older devices leave mime
                // null and the record stores no type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mime = Files.probeContentType(file.toPath());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mime;
    }
}
