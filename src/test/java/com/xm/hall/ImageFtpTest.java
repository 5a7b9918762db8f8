/*
 * Robolectric tests check that ImageUtils moves files to and from an FTP server and answers a Lua
 * function with the resulting path. A FakeFtpServer with an in-memory Unix file system stands in
 * for the real server. It accepts the username and password that ImageUtils itself holds, and it
 * is reached through system properties that are set once its port is known. Each call passes a Lua
 * function id, and the test waits until the bridge has released that id before it reads the single
 * JSON answer. Downloads go into the activity's files directory, which each test obtains by
 * starting the game activity.
 */
package com.xm.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ImageFtpTest {

    private static FakeFtpServer ftp;
    /**
     * The server's file system is kept so that tests can seed files and inspect what was uploaded.
     */
    private static FileSystem files;
    private File dir;

    @BeforeClass
    public static void servers() throws Exception {
        GameServer.url();
        files = new UnixFakeFileSystem();
        // The root directory must exist before files are added to it; it is also the account's
        // home directory.
        files.add(new DirectoryEntry("/"));
        files.add(new FileEntry("/head.png", "server head"));
        ftp = new FakeFtpServer();
        // Port 0 lets the server pick a free port; the real port is read back once it is running.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount(ImageUtils.ftpUsername, ImageUtils.ftpPassword, "/"));
        ftp.setFileSystem(files);
        ftp.start();
        // start() returns before the server is listening, so the port is only read after
        // isStarted() turns true.
        while (!ftp.isStarted()) {
            Thread.sleep(10);
        }
        System.setProperty("com.xm.hall.ftp.host", "localhost");
        System.setProperty("com.xm.hall.ftp.port", String.valueOf(ftp.getServerControlPort()));
    }

    @AfterClass
    public static void stop() {
        ftp.stop();
    }

    @Before
    public void start() {
        // Starting the activity sets up the game, and its files directory is where getFileFullPath
        // stores a download.
        dir = Robolectric.buildActivity(AppActivity.class).setup().get().getFilesDir();
    }

    @Test
    public void getFileFullPathAnswersOnceDownloadedAndDownloadsOnlyMissingFiles() throws Exception {
        File head = new File(dir, "head.png");
        ImageUtils.getFileFullPath("head.png", 81);
        // The answer is the absolute local path once the file has been fetched.
        assertAnswered(81, head.getAbsolutePath());
        assertEquals("server head", read(head));

        // The local file is overwritten with different content, so a second download would be
        // detectable.
        Files.write(head.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        ImageUtils.getFileFullPath("head.png", 82);
        assertAnswered(82, head.getAbsolutePath());
        // The file already exists locally, so the server's content must not replace it.
        assertEquals("kept", read(head));

        // A file the server lacks answers "" and leaves nothing behind, so a later call tries again.
        File none = new File(dir, "none.png");
        ImageUtils.getFileFullPath("none.png", 83);
        assertAnswered(83, "");
        assertFalse(none.exists());
    }

    @Test
    public void uploadFilePutsTheFileOnTheServer() throws Exception {
        File local = new File(dir, "mine.png");
        Files.write(local.toPath(), "my head".getBytes(StandardCharsets.UTF_8));
        ImageUtils.uploadFile("up.png", local.getPath(), 91);
        assertAnswered(91, local.getPath());
        // Reads the uploaded bytes straight from the fake file system.
        try (InputStream in = ((FileEntry) files.getEntry("/up.png")).createInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            assertEquals("my head", out.toString("UTF-8"));
        }

        // The server has no such folder: Lua hears "" instead of the path.
        ImageUtils.uploadFile("none/up.png", local.getPath(), 92);
        // The folder "none" does not exist on the server, so the upload fails.
        assertAnswered(92, "");
    }

    /**
     * Waits for the function to be released, then requires exactly one answer whose JSON has its
     * slashes escaped, so that "/a/b" must arrive as {"path":"\/a\/b"}.
     */
    private static void assertAnswered(int func, String path) {
        GameServer.await(() -> Cocos2dxLuaJavaBridge.isReleased(func));
        assertEquals(Collections.singletonList("{\"path\":\"" + path.replace("/", "\\/") + "\"}"),
                Cocos2dxLuaJavaBridge.getReceived(func));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
