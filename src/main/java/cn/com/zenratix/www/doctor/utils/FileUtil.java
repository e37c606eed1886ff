/*
 * Maps a photo position key to a fixed file in the app's internal files directory. The two ID-card
 * keys get their own files, and any other key, including null, shares one default file.
 */
package cn.com.zenratix.www.doctor.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    private static File file;

    public static File getSaveFile(Context context, String position) {

        if ("IDCardFront".equals(position)){
            file=new File(context.getFilesDir(),"front_idcardv540.jpg");
        }else if("IDCardBack".equals(position)){
            file=new File(context.getFilesDir(),"reverse_idcardv540.jpg");
        }else {
            file=new File(context.getFilesDir(),"picv540.jpg");
        }
        return file;
    }
}
