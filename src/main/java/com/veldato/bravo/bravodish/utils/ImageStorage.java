/*
 * Stores a bitmap as a PNG in the app's internal files directory and reads it back. Every path is
 * built as files directory, separator, name, then EXTENSION, so a name saved by one method is
 * found by the others.
 */
package com.veldato.bravo.bravodish.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageStorage {
 
 
    private static String TAG = "ImageStorage";
    /**
     * Returns "success" once compress, flush and close finish, or null if any step throws; for
     * example, the name "logo" writes <files>/logo.png and replaces any older file of that name.
     */
    public static String saveToInternalStorage(Context mContext,Bitmap bitmap, String filename){
 
    	String stored = null;
 
 
        File folder=new File(mContext.getFilesDir() + File.separator);
        if(!folder.exists()){
            folder.mkdir();//If there is no folder it will be created.
        }
        File file=new File (mContext.getFilesDir() + File.separator + filename+EXTENSION);
 
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            stored = "success";
        } catch (Exception e) {
        	Logger.e(TAG, "Exception: ");
            e.printStackTrace();
        }
        return stored;
    }
     
    public static Bitmap getImage(Context context,String imagename){ 
        Bitmap bmp = null;
 
        try {
            String path=context.getFilesDir()+ File.separator + imagename+ EXTENSION;
            if(new File(path).isFile()){
                FileInputStream fis = null;
                if(path != null)
                	 fis = new FileInputStream(path);
                if(fis != null) {
                	bmp = BitmapFactory.decodeStream(fis);
                	fis.close();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return bmp;
 
    }
     
     
    /**
     * Decodes the full image to decide, so a file that exists but fails to decode counts as
     * absent.
     */
    public static boolean checkifImageExists(Context context,String imagename)
    {
        Bitmap b = getImage(context,imagename);
        if (b!=null && !b.equals(""))
        	return true;
        return false;
    }
    /**
     * It is a compile-time constant, so it can be used above its declaration.
     */
    private static final String EXTENSION = ".png";
}
