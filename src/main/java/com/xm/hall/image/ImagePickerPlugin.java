/*
 * Runs image tasks for Lua: picking from the gallery or camera, downloading, rounding corners,
 * scaling head images and saving to the public Pictures folder. Gallery and camera start an
 * activity on the UI thread and answer from onActivityResult, which the activity must forward.
 * Downloads run on a new thread. Both kinds post their answer to the GL thread, while the other
 * tasks run and answer on the calling thread. Each result is sent through answer, which calls the
 * function and then releases it.
 */
package com.xm.hall.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image helpers for Lua. Each answers {"path":<resulting file>} once and releases the function;
 * "" means nothing was picked or the work failed. Images written here are PNG.
 */
public class ImagePickerPlugin {

    private static final String TAG = "ImagePickerPlugin";

    /**
     * Request codes that onActivityResult uses to pick out its own results among those the
     * activity forwards.
     */
    private static final int REQUEST_CODE_PHOTO = 1001;
    private static final int REQUEST_CODE_CAMERA = 1002;

    // The Lua function waiting for the gallery or the camera.
    private int mLuaFunc;
    /**
     * Where openCamera asked the camera app to write; onActivityResult answers it only if the file
     * exists.
     */
    private File mCameraFile;

    public void openPhoto(int luaFunc) {
        // Only one pick waits at a time: a new openPhoto or openCamera replaces the function that
        // onActivityResult answers.
        mLuaFunc = luaFunc;
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(intent, REQUEST_CODE_PHOTO);
    }

    public void openCamera(int luaFunc) {
        mLuaFunc = luaFunc;
        // The camera app writes the photo itself, so it goes to app storage it can reach.
        File dir = AppActivity.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The time in the name keeps each shot from overwriting an earlier one.
        mCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void startForResult(final Intent intent, final int requestCode) {
        // Lua calls in from the GL thread, so the activity is started on the UI thread.
        AppActivity.mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.mAppActivity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * The picked photo is copied into the app's files; the camera photo is answered where the
     * camera wrote it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left alone, so the activity can pass every result
        // here.
        if (requestCode != REQUEST_CODE_PHOTO && requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        // Stays empty on cancel, on a gallery result without a URI, on a failed copy and when the
        // camera wrote no file.
        String path = "";
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO && data != null && data.getData() != null) {
                // The content is copied to a private timestamped file so Lua gets a plain file
                // path.
                File file = new File(AppActivity.getContext().getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                try {
                    copy(AppActivity.getContext().getContentResolver().openInputStream(data.getData()), file);
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_CAMERA && mCameraFile.exists()) {
                path = mCameraFile.getAbsolutePath();
            }
        }
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + path);
        answerOnGLThread(mLuaFunc, path);
    }

    /**
     * Where a file from the FTP server is kept locally.
     */
    public String getFileFullPath(String remoteFileName) {
        return new File(AppActivity.getContext().getFilesDir(), remoteFileName).getAbsolutePath();
    }

    public void downloadImg(final String szUrl, final String szFilePath, final int luaFunc) {
        // Runs off the calling thread because opening the URL does network work; a failed download
        // deletes the partly written file before answering empty.
        new Thread() {
            @Override
            public void run() {
                String path = "";
                File file = new File(szFilePath);
                try {
                    copy(new URL(szUrl).openStream(), file);
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
                answerOnGLThread(luaFunc, path);
            }
        }.start();
    }

    /**
     * Saves the rounded copy next to src as <name>_round.png; src is left as it was.
     */
    public void makeRoundCorner(String src, int radius, int luaFunc) {
        String path = "";
        // decodeFile gives null for a missing or undecodable file, which answers an empty path.
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap != null) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader fills the rounded rectangle with the source pixels; the corners outside
            // it stay transparent because the new ARGB_8888 bitmap starts clear.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
            // A dot counts as an extension only after the last slash: /a/head.jpg gives
            // /a/head_round.png, while /a.b/head gives /a.b/head_round.png.
            int dot = src.lastIndexOf('.');
            String dst = (dot > src.lastIndexOf('/') ? src.substring(0, dot) : src) + "_round.png";
            if (save(output, dst)) {
                path = dst;
            }
        } else {
            Log.e(TAG, "makeRoundCorner cannot decode " + src);
        }
        answer(luaFunc, path);
    }

    /**
     * Head image from a URL, scaled to size x size and saved at strFilePath.
     */
    public void initHead(final String url, final String strFilePath, final int size, final int luaFunc) {
        new Thread() {
            @Override
            public void run() {
                String path = "";
                // A failed connection or a stream that is not an image leaves bitmap null, and the
                // answer is empty.
                Bitmap bitmap = null;
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    close(in);
                }
                if (bitmap != null && saveScaled(bitmap, size, strFilePath)) {
                    path = strFilePath;
                }
                answerOnGLThread(luaFunc, path);
            }
        }.start();
    }

    /**
     * Head image from a local file (a picked photo), scaled to size x size and saved at strFilePath.
     */
    public void customHeadVn(String srcFileName, String strFilePath, int size, int luaFunc) {
        String path = "";
        // Decoded and answered on the calling thread, unlike initHead, since the source is local.
        Bitmap bitmap = BitmapFactory.decodeFile(srcFileName);
        if (bitmap != null && saveScaled(bitmap, size, strFilePath)) {
            path = strFilePath;
        }
        answer(luaFunc, path);
    }

    /**
     * Copies the file into the shared Pictures folder and has the media scanner add it.
     */
    public void saveImageToGallery(String filename, int luaFunc) {
        String path = "";
        File src = new File(filename);
        // The copy keeps the source's file name, so a file of the same name in Pictures is
        // overwritten.
        File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), src.getName());
        try {
            copy(new FileInputStream(src), dst);
            path = dst.getAbsolutePath();
            // The scan is started, not awaited; Lua gets the path straight away.
            MediaScannerConnection.scanFile(AppActivity.getContext(), new String[]{path}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        answer(luaFunc, path);
    }

    private boolean saveScaled(Bitmap bitmap, int size, String filePath) {
        // Stretches to a square without keeping the aspect ratio; true turns on filtering.
        return save(Bitmap.createScaledBitmap(bitmap, size, size, true), filePath);
    }

    private boolean save(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        // Missing folders are created first, so a new head path can be written.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect; the result is compress's own
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Takes ownership of in: both streams are closed here, even when reading or writing fails.
     */
    private static void copy(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For the answers that come later, from the UI thread or a worker: Lua runs on the engine's GL
     * thread alone.
     */
    public static void answerOnGLThread(final int luaFunc, final String path) {
        AppActivity.mAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                answer(luaFunc, path);
            }
        });
    }

    private static void answer(int luaFunc, String path) {
        // The answer is always a one-key object, with an empty path when nothing was produced.
        JSONObject result = new JSONObject();
        try {
            result.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, result.toString());
        // Released right after the call, so the function must not be answered a second time.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
    }
}
