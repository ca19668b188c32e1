package com.module.palmeralabs.plutil.MUImage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Clase Disenya para todo lo relacionado al manejo de imagenes como es la descarga por
 * url, la obtencion de la resolucion minima, el escalado de una imagen, etc.
 */
public class MUImage {

    /**
     * Request method codes for this class; callers use MURest.POST for requests, not these.
     */
    public static int POST = 0;
    public static int GET = 1;

    /**
     *
     *
     * Descarga la imagen desde una url
     *
     * @param res Resources
     * @param url url
     * @return Drawable
     */
    public static Drawable descargarImagen(String url,Resources res,int[] error){

        Bitmap aux = null;
        //Creamos el objeto cliente
        DefaultHttpClient cliente = new DefaultHttpClient();
        //Creamos el objeto HttpGet pasandole la url de la imagen
        HttpGet peticionget = new HttpGet(url);

        try
        {
            //Respuesta a la url puesta
            HttpResponse respuestaGet   = cliente.execute(peticionget);
            //Estado de la peticion Http
            StatusLine estado  = respuestaGet.getStatusLine();
            // Only SC_OK is decoded; any other code takes the failure path below.
            int codigoEstado   = estado.getStatusCode();


            //Si la respuesta es la esperada, continuamos
            if (codigoEstado == HttpStatus.SC_OK) {
                //Obtenemos la respuesta
                HttpEntity entity = respuestaGet.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        // The stream is closed and the entity consumed in finally, so the
                        // connection is released even if decoding throws.
                        inputStream = entity.getContent();
                        // decode to bitmap
                        aux = BitmapFactory.decodeStream(inputStream);
                    }finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // Runs after the stream is closed. Any IOException from here falls into
                        // the outer catch and is reported as a failure.
                        entity.consumeContent();
                    }
                }

            } else {
                Log.w("ImageDownloader", "Error " + codigoEstado + " while retrieving bitmap from " + url);
                // Failure is reported only through error[0], so callers must pass an array of
                // length at least 1. It is never set to 0 here, so the caller sets the starting
                // value.
                error[0]=1;
                return null;
            }
        }catch (Exception e) {
            // Aborting the request drops the connection on any failure, including errors from
            // closing the stream.
            peticionget.abort();
            Log.e("ImageDownloader", "Something went wrong while" +
                    " retrieving bitmap from " + url + " "+e.toString());
            error[0]=1;
            return null;
        } finally {
            // Each call makes its own client, so its connections are released here.
            cliente.getConnectionManager().shutdown();
        }

        // aux stays null when the entity is null or the data is not a decodable image; that is
        // reported as a failure too.
        if (aux == null) {
            error[0]=1;
            return null;
        }
        return new BitmapDrawable(res,aux);
    }




    /**
     *
     * Escala la imagen a un bitmap del tamaño solicitado
     *
     * @param reqWidth Ancho solicitado
     * @param reqHeight Alto solicitado
     */
    public static Bitmap decodeSampled(View vi,String imgPath,int reqWidth, int reqHeight){

        InputStream is=null;
        try {
            is = vi.getResources().getAssets().open(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Se Obtiene las medidas de la imagen y no la imagen, para referenciar despues con el tamaño solicitado.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight, which
        // calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // La lectura de las medidas consume el stream, se vuelve a abrir
        if (is != null) {
            try {
                // The bounds pass has already read the stream, so it is closed and the asset
                // opened again for the real decode.
                is.close();
                is = vi.getResources().getAssets().open(imgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Ya se decodifica la imagen completamente
        options.inJustDecodeBounds = false;
        // If the asset could not be opened, is is still null here.
        Bitmap sampled = BitmapFactory.decodeStream(is,null, options);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sampled;
    }

    /**
     *
     * Escala la imagen a un bitmap del tamaño solicitado
     *
     * @param reqWidth Ancho solicitado
     * @param reqHeight Alto solicitado
     * @param imageNumber id de la imagen
     */
    public static Bitmap decodeSampled(View vi,int imageNumber,int reqWidth ,int reqHeight){
        //Se Obtiene las medidas de la imagen y no la imagen, para referenciar despues con el tamaño solicitado.
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(vi.getResources(), imageNumber, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Ya se decodifica la imagen completamente
        options.inJustDecodeBounds = false;


        return scaleImage(BitmapFactory.decodeResource(vi.getResources(), imageNumber, options),reqWidth,reqHeight);
    }

    /**
     *
     * Crea el scale de acuerdo al tamaño
     *
     * @return java.lang.Float float
     */
    public static float CalcularScale(Drawable bm,int reqWidth,int reqHeight,Resources res){
        int width  = bm.getIntrinsicWidth();
        int height = bm.getIntrinsicHeight();

        float scale_n;

        // Aspect ratios decide which side limits the fit. Example: a 800x600 image and a 400x400
        // request give ratio_img 1.33 >= 1, so width limits: ancho=400 and scale 0.5.
        float ratio_pantalla = (float)reqWidth/(float)reqHeight;
        float ratio_img  = (float)width/(float)height;
        int ancho,alto;
        int scaledWidth,scaledHeight;


        if(ratio_img >= ratio_pantalla ){
            // Math.min keeps the scale at or below 1, so images are only shrunk, never enlarged.
            ancho=Math.min(width, reqWidth);

            // Integer division truncates: 400*600/800 = 300 exactly, but odd sizes round down.
            scaledHeight = ancho * height / width;
            scaledWidth  = ancho;

            scale_n=(float) scaledWidth /width;
        }else {
            alto=Math.min(height, reqHeight);

            scaledWidth  = alto * width / height;
            scaledHeight = alto;

            scale_n=(float) scaledHeight / height;
        }

        return scale_n;
    }


    /**
     *
     * Obtiene el scale de acuerdo al tamaño
     *
     * @return Bitmap File
     */
    public static Bitmap scaleImage(Bitmap bm,int reqWidth, int reqHeight){
        int width  = bm.getWidth();
        int height = bm.getHeight();

        Matrix scale=new Matrix();
        float scale_n;

        float ratio_pantalla = (float)reqWidth/(float)reqHeight;
        float ratio_img  = (float)width/(float)height;
        int ancho,alto;
        int scaledWidth,scaledHeight;


        // Same fit as CalcularScale. Example: a 600x1200 image and a 300x300 request give
        // ratio_img 0.5 < 1, so alto=300 and scale 0.25, giving 150x300.
        if(ratio_img >= ratio_pantalla ){
            ancho=Math.min(width, reqWidth);

            scaledHeight = ancho * height / width;
            scaledWidth  = ancho;

            scale_n=(float) scaledWidth /width;
        }else {
            alto=Math.min(height, reqHeight);

            scaledWidth  = alto * width / height;
            scaledHeight = alto;

            scale_n=(float) scaledHeight / height;
        }

        // The same factor is applied to both axes, so the aspect ratio is kept.
        scale.postScale(scale_n, scale_n);
        // Filtering is off (false), so the scaled pixels are picked without smoothing.
        bm= Bitmap.createBitmap(bm, 0, 0, width, height, scale, false);
        System.gc();
        return bm;
    }

    /**
     *
     * Obtiene el scale de acuerdo al tamaño
     *
     * @return int
     */
    public static int calculateInSampleSize2(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: 2000x1000 with a 500x500 request gives width > height, so round(1000/500) = 2.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if (width > height)
                inSampleSize = Math.round((float) height / reqHeight);
            else
                inSampleSize = Math.round((float) width / reqWidth);
        }
        return inSampleSize;
    }

    /**
     *
     * Obtiene el scale de acuerdo al tamaño
     *
     * @param reqWidth int
     * @param reqHeight int
     * @return int
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width  = options.outWidth;
        int inSampleSize = 1;

        // Example: 4000x3000 with a 500x500 request. Halves are 2000x1500, and the first loop
        // stops at 4 because 1500/4 < 500. Then totalPixels = 12,000,000/16 = 750,000 against a
        // cap of 500,000, and the second loop ends at 8, giving 500x375.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            //Se Calcula el numero mas grande de inSampleSize, este siempre es una potencia de dos
            //para mantener una proporcionalidad de la imagen
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // Doubling keeps inSampleSize a power of two, the form BitmapFactory applies
                // directly.
                inSampleSize *= 2;
            }

            // width*height is multiplied as int before it is stored in the long.
            long totalPixels = width * height / (inSampleSize * inSampleSize);

            //Hacemos esto para garantizar que el tamaño de la imagen solicitado es
            //exactamente lo requerido
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Each doubling of inSampleSize halves both sides, so totalPixels is quartered, until it
            // is no more than twice the requested pixel count.
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 4;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     *
     * Guarda la imagen en JPEG y la notifica al escaner de medios
     *
     * @param context Contexto
     * @param myBitmap Bitmap
     * @param pathFile Fichero
     * @param nameFile Nombre del Fichero
     * @return ruta del fichero guardado, o null si falla
     */
    public static String saveImage(Context context, Bitmap myBitmap,String pathFile,String nameFile) {
        File file;
        // External storage is used only when mounted. Otherwise the path is built under the data
        // directory.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            file = Environment.getExternalStorageDirectory();
        else
            file = Environment.getDataDirectory();





        String appDirectoryName = pathFile;

        File imageRoot = new File(file.getAbsolutePath()+"/"+appDirectoryName);
        // The mkdirs result is not checked. If the directory already exists, nothing changes.
        imageRoot.mkdirs();
        File ims = new File(imageRoot,nameFile);

        if(ims.exists()){
            // An existing file with the same name is removed, so the save replaces it.
            ims.delete();
        }

        try (FileOutputStream fout = new FileOutputStream(ims)) {
            // JPEG at quality 90. The extension in nameFile is not checked against this format.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any write failure returns null, and no scan broadcast is sent.
            return null;
        }

        //apunta a la ruta de nuestra imagen
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast lets the media store index the new file so galleries can see it.
        Uri contentUri = Uri.fromFile(ims);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        // The returned path is the absolute location actually written.
        return ims.getPath();

    }


    /**
     *
     * Realiza un escalado de la imagen dado un factor de escala
     *
     * @param bm Bitmap
     * @param mScaleFactor float
     * @return Bitmap
     */
    public static Bitmap scaleImage(Bitmap bm,float mScaleFactor){
        // Uniform scaling, with the same factor for x and y.
        return scaleImage(bm,mScaleFactor,mScaleFactor);
    }

    /**
     *
     * Realiza un escalado de la imagen dado
     *
     * @param bm Bitmap
     * @param mScaleFactorX float
     * @param mScaleFactorY float
     * @return Bitmap
     */
    public static Bitmap scaleImage(Bitmap bm,float mScaleFactorX,float mScaleFactorY){
        int width  = bm.getWidth();
        int height = bm.getHeight();

        Matrix scale=new Matrix();

        scale.postScale(mScaleFactorX, mScaleFactorY);
        // Factors above 1 enlarge here, unlike the fit-based scaleImage, which never upscales.
        bm= Bitmap.createBitmap(bm, 0, 0, width, height, scale, false);
        System.gc();
        return bm;
    }
}
