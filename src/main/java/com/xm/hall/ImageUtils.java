/*
 * Static entry points that hand image work to the ImagePickerPlugin looked up from PluginsManager:
 * picking, camera, downloading, corner rounding, avatars and gallery saving. Every method takes a
 * Lua callback handle. The forwarding wrappers pass the handle on to the plugin. The two transfer
 * methods run on their own thread and answer through ImagePickerPlugin.answerOnGLThread with a
 * path, or "" on failure. Each lookup depends on an ImagePickerPlugin having been added to
 * PluginsManager, as ThirdSDKUtils.init does.
 */
package com.xm.hall;

import android.util.Log;

import com.xm.hall.image.FtpOper;
import com.xm.hall.image.ImagePickerPlugin;
import com.xm.hall.image.RemoteFileOperFactory;
import com.xm.hall.plugins.PluginsManager;

import java.io.File;

public class ImageUtils {

    public static final String ftpUrl = "ftp.example" ; // ftp服务器地址
    public static final String ftpUsername = "ftpuser" ; // ftp用户名
    public static final String ftpPassword = "FTP_PASSWORD" ;  // ftp密码
    public static final String ftpPort = "21" ; // ftp端口

    /**
     * Looks up the plugin and passes the Lua callback handle on. The same lookup-and-forward shape
     * is used by every wrapper here except uploadFile and getFileFullPath.
     */
    public static void openPhoto(final int luaCallbackFunction)
    {
        // The cast relies on PluginsManager returning the instance registered under
        // ImagePickerPlugin.class.
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.openPhoto(luaCallbackFunction);
    }
    public static void openCamera(final int luaCallbackFunction){
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.openCamera(luaCallbackFunction);
    }

    /**
     * The upload runs on its own thread; Lua is told the path once the file is on the server, or ""
     * when the upload failed.
     */
    public static void uploadFile(final String fileName,final String path,final int luaCallbackFunction)
    {
        // Each call starts a new thread, so the network transfer does not block the caller.
        new Thread() {
            @Override
            public void run(){
                // Starts as "" so that a false return and an exception both reach Lua as failure;
                // only a true result replaces it with the path.
                String uploaded = "";
                try {
                    if (RemoteFileOperFactory.getOper().uploadFile(fileName,path)) {
                        uploaded = path;
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // Placed after the try/catch, so Lua gets one answer per upload whether it
                // succeeded or not.
                ImagePickerPlugin.answerOnGLThread(luaCallbackFunction, uploaded);
            }
        }.start();
    }

    /**
     * Downloads over FTP in the background only when the file is missing, then gives Lua the local
     * path, or "" when the download failed.
     */
    public static void getFileFullPath(final String remoteFileName,final int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        // The plugin maps the remote name to a local path, which is both the download target and
        // the value sent back to Lua.
        final String path = imagePickerPlugin.getFileFullPath(remoteFileName);
        final File file = new File(path);
        // This check only logs; the worker thread checks existence again and decides from that
        // whether to download.
        if(file.exists())
        {
            Log.d("ImageUtils","getFileFullPath "+path+" exist");
        }
        else {
            Log.d("ImageUtils","getFileFullPath "+path+" not exist");
        }


        new Thread() {
            @Override
            public void run(){
                // Example: if the file already exists, the download is skipped and Lua gets path
                // at once; if it is missing and the download fails, answer becomes "".
                String answer = path;
                if(!file.exists()) {
                    try {
                        Log.d("ImageUtils","start download:"+path+" "+remoteFileName);
                        // The local path goes first and the remote name second; a false return and
                        // a thrown exception both end in the catch below.
                        if(!FtpOper.getInstance().downloadFile(path,remoteFileName))
                        {
                            // A false result is turned into an exception so it shares the
                            // error path.
                            throw new Exception("ftp download file failed");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        answer = "";
                    }
                }
                ImagePickerPlugin.answerOnGLThread(luaCallbackFunction, answer);
            }
        }.start() ;
    }
    public static void downloadImg(String szUrl, String szFilePath, int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.downloadImg(szUrl,szFilePath,luaCallbackFunction);
    }
    public static void makeRoundCorner(String src,int radius,int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.makeRoundCorner(src,radius,luaCallbackFunction);
    }
    public static void initHead(String url,String strFilePath,int size,int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.initHead(url,strFilePath,size,luaCallbackFunction);
    }
    // 自定义头像的方法
    public static void customHead(String srcFileName, String strFilePath, int size, int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        // Forwards to the plugin's customHeadVn, whose name differs from this wrapper's.
        imagePickerPlugin.customHeadVn(srcFileName,strFilePath,size,luaCallbackFunction);
    }

    public static void saveImageToGallery(String filename,int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.saveImageToGallery(filename,luaCallbackFunction);
    }
}
