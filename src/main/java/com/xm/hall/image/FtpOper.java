/*
 * Downloads and uploads files by FTP with a fresh connection per transfer. connect opens the
 * connection, checks the greeting, logs in with ImageUtils' account and sets passive binary mode;
 * disconnect closes it. Host and port come from system properties, defaulting to ImageUtils'
 * values. A refusal or failed login throws IOException.
 */
package com.xm.hall.image;

import android.util.Log;

import com.xm.hall.ImageUtils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FTP transfers with the server ImageUtils names. Each transfer opens its own connection, so
 * transfers from several threads do not share a client.
 */
public class FtpOper {

    private static final String TAG = "FtpOper";

    private static FtpOper mInstance = null;

    public static synchronized FtpOper getInstance() {
        if (mInstance == null) {
            mInstance = new FtpOper();
        }
        return mInstance;
    }

    private FTPClient connect() throws IOException {
        // The system properties point runs and tests at another server; the defaults are ImageUtils'.
        String host = System.getProperty("com.xm.hall.ftp.host", ImageUtils.ftpUrl);
        // A port property that is not a number throws NumberFormatException here.
        int port = Integer.parseInt(System.getProperty("com.xm.hall.ftp.port", ImageUtils.ftpPort));
        FTPClient client = new FTPClient();
        client.connect(host, port);
        // The socket can be open while the server still refuses with a non-2xx greeting, so it is
        // closed before throwing.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            throw new IOException("ftp server refused connection: " + client.getReplyCode());
        }
        if (!client.login(ImageUtils.ftpUsername, ImageUtils.ftpPassword)) {
            client.disconnect();
            throw new IOException("ftp login failed: " + client.getReplyCode());
        }
        // Passive mode has the client open the data connection, and binary type keeps image bytes
        // from the line-ending conversion of the default ASCII type.
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        return client;
    }

    private void disconnect(FTPClient client) {
        try {
            // Logout or disconnect errors are only printed, so a finished transfer still returns
            // its result.
            client.logout();
            client.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed download leaves no file behind, since ImageUtils never downloads an existing file
     * again.
     */
    public boolean downloadFile(String localPath, String remoteFileName) throws Exception {
        File file = new File(localPath);
        file.getParentFile().mkdirs();
        // Connecting before opening the file means a refused connection leaves no empty file
        // behind.
        FTPClient client = connect();
        boolean success = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            success = client.retrieveFile(remoteFileName, out);
        } finally {
            if (out != null) {
                out.close();
            }
            // Also runs when opening the file or retrieveFile throws, so a partial file is
            // deleted.
            if (!success) {
                file.delete();
            }
            disconnect(client);
        }
        Log.d(TAG, "download " + remoteFileName + " -> " + localPath + " " + success);
        return success;
    }

    /**
     * The argument order is remote then local, the reverse of downloadFile. The input stream is
     * closed even when connecting fails.
     */
    public boolean uploadFile(String remoteFileName, String localPath) throws Exception {
        boolean success;
        InputStream in = new FileInputStream(localPath);
        try {
            FTPClient client = connect();
            try {
                success = client.storeFile(remoteFileName, in);
            } finally {
                disconnect(client);
            }
        } finally {
            in.close();
        }
        Log.d(TAG, "upload " + localPath + " -> " + remoteFileName + " " + success);
        return success;
    }
}
