package com.xm.hall.image;

/**
 * The uploader ImageUtils.uploadFile uses.
 */
public class RemoteFileOperFactory {

    public static FtpOper getOper() {
        return FtpOper.getInstance();
    }
}
