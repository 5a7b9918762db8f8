package com.xm.hall;

import android.util.Log;

import com.xm.hall.image.FtpOper;
import com.xm.hall.image.ImagePickerPlugin;
import com.xm.hall.image.RemoteFileOperFactory;
import com.xm.hall.plugins.PluginsManager;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {

    public static final String ftpUrl = "ftp.example" ; // ftp服务器地址
    public static final String ftpUsername = "ftpuser" ; // ttp用户名
    public static final String ftpPassword = "FTP_PASSWORD" ;  // ttp密码
    public static final String ftpPort = "21" ; // ftp端口

    public static void openPhoto(final int luaCallbackFunction)
    {
        // Relies on ImagePickerPlugin having been registered by ThirdSDKUtils.init.
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.openPhoto(luaCallbackFunction);
    }
    public static void openCamera(final int luaCallbackFunction){
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.openCamera(luaCallbackFunction);
    }

    /**
     * Lua is told the path right away, while the upload runs on its own thread. Upload errors are
     * only printed and never reach Lua.
     */
    public static void uploadFile(final String fileName,final String path,final int luaCallbackFunction)
    {
        JSONObject result = new JSONObject();
        try
        {
            // Separate thread so the caller is not blocked by the upload.
            new Thread() {
                @Override
                public void run(){
                    try {
                        RemoteFileOperFactory.getOper().uploadFile(fileName,path);
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }.start();

            result.put("path",path);
            // Runs before the upload has finished, so this callback does not mean the file is on
            // the server.
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,result.toString());
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }finally {
            // Releases the callback even if building or sending the result failed. The id must not
            // be used after this method returns.
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
        }
    }

    /**
     * Gives Lua the local path at once and downloads over FTP in the background only when the file
     * is missing. Lua may get a path whose file does not exist yet or never arrives.
     */
    public static void getFileFullPath(final String remoteFileName,final int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        final String path = imagePickerPlugin.getFileFullPath(remoteFileName);
        // These log lines record the state before the download thread starts.
        final File tmp = new File(path);
        if(tmp.exists())
        {
            Log.d("ImageUtils","getFileFullPath "+path+" exist");
        }
        else {
            Log.d("ImageUtils","getFileFullPath "+path+" not exist");
        }


        new Thread() {
            @Override
            public void run(){
                // Checked again inside the thread, so an existing file is never downloaded again.
                if(!tmp.exists()) {
                    try {
                        Log.d("ImageUtils","start download:"+path+" "+remoteFileName);
                        if(!FtpOper.getInstance().downloadFile(path,remoteFileName))
                        {
                            // A false result is turned into an exception so it shares the
                            // print-only error path.
                            throw new Exception("ftp download file failed");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.start() ;

        JSONObject result = new JSONObject();
        try {
            result.put("path",path);
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction,result.toString());
        }
        catch (JSONException ex){
            ex.printStackTrace();
        } finally {
            // Released after the single callback, whether or not the result was built.
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
        }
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
        imagePickerPlugin.custonHeadVn(srcFileName,strFilePath,size,luaCallbackFunction);
    }

    public static void saveImageToGallery(String filename,int luaCallbackFunction)
    {
        ImagePickerPlugin imagePickerPlugin = (ImagePickerPlugin)PluginsManager.getInstance().getPlugin(ImagePickerPlugin.class);
        imagePickerPlugin.saveImageToGallery(filename,luaCallbackFunction);
    }
}
