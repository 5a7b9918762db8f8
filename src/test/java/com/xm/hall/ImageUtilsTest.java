/*
 * Robolectric tests check the ImageUtils calls that Lua uses for images: downloading, scaling
 * heads, rounding corners, saving to the gallery, and picking a photo or taking one with the
 * camera. Each call takes a Lua function id, and the answered helper waits until the bridge has
 * released that id and then returns the "path" from its single JSON answer. An empty path is the
 * failure answer. A small bitmap is served from GameServer, and blue PNGs of chosen sizes are
 * written into the activity's files directory to act as sources. The photo and camera flows run
 * through the activity's result handling, so the tests hand back results through the shadow
 * activity.
 */
package com.xm.hall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import testing.GameServer;

/**
 * Runs under Robolectric, so bitmap encoding, content resolvers and activity results come from its
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    // A 2x2 24-bit BMP whose bytes are all ASCII, so the text-only GameServer can serve it.
    private static final String BMP = new String(new byte[]{'B', 'M', 70, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0,
            40, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            16, 32, 64, 16, 32, 64, 0, 0, 16, 32, 64, 16, 32, 64, 0, 0}, StandardCharsets.ISO_8859_1);

    private AppActivity activity;
    private File dir;

    @BeforeClass
    public static void servers() {
        GameServer.url();
        // Served under this path for every test; any other path gets 404.
        GameServer.answer("/head.bmp", BMP);
    }

    @Before
    public void start() {
        // Starting the game activity sets up the state that ImageUtils uses, and its files
        // directory roots all test files.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        dir = activity.getFilesDir();
    }

    @Test
    public void downloadImgWritesTheFileOrLeavesNoneAndAnswersItsPath() throws Exception {
        // The img folder is not created here, so the download must create the missing parent
        // itself.
        File file = new File(dir, "img/a.bmp");
        ImageUtils.downloadImg(GameServer.url() + "head.bmp", file.getPath(), 31);
        assertEquals(file.getAbsolutePath(), answered(31));
        // Compared as ISO-8859-1 so every byte maps to one char and the comparison is exact.
        assertEquals(BMP, new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));

        File missing = new File(dir, "img/b.bmp");
        // This path has no answer, so the server returns 404.
        ImageUtils.downloadImg(GameServer.url() + "none.bmp", missing.getPath(), 32);
        assertEquals("", answered(32));
        // A failed download must leave no partial file behind.
        assertFalse(missing.exists());
    }

    @Test
    public void headsAreScaledToSizeFromAUrlOrALocalFile() throws Exception {
        File head = new File(dir, "h/url.png");
        // The 2x2 bitmap is expected to be scaled up to an 8x8 square, and the answer is the
        // destination path.
        ImageUtils.initHead(GameServer.url() + "head.bmp", head.getPath(), 8, 41);
        assertEquals(head.getPath(), answered(41));
        assertSize(8, 8, head);

        File custom = new File(dir, "h/custom.png");
        // A 4x6 source is expected to become a 5x5 square, so the aspect ratio is not kept.
        ImageUtils.customHead(png("src.png", 4, 6).getPath(), custom.getPath(), 5, 42);
        assertEquals(custom.getPath(), answered(42));
        assertSize(5, 5, custom);
    }

    /**
     * Real native graphics are needed here because the test reads back individual pixel colours of
     * the drawn image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void makeRoundCornerSavesARoundCopyNextToTheSource() throws Exception {
        File src = png("r/face.png", 12, 8);
        byte[] before = Files.readAllBytes(src.toPath());
        // With a radius of 4 on a 12x8 image, the corner pixel (0, 0) is expected to be cut away
        // and the centre (6, 4) to stay blue.
        ImageUtils.makeRoundCorner(src.getPath(), 4, 51);
        File round = new File(dir, "r/face_round.png");
        assertEquals(round.getPath(), answered(51));
        // The copy is named by inserting "_round" before the extension and keeps the source's
        // size.
        assertSize(12, 8, round);
        Bitmap drawn = BitmapFactory.decodeFile(round.getPath());
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 0));
        assertEquals(Color.BLUE, drawn.getPixel(6, 4));
        // The source file must stay byte for byte unchanged.
        assertArrayEquals(before, Files.readAllBytes(src.toPath()));
    }

    @Test
    public void saveImageToGalleryCopiesIntoPicturesAndScansIt() throws Exception {
        File src = png("g/shot.png", 3, 3);
        ImageUtils.saveImageToGallery(src.getPath(), 61);
        // The copy is expected in the public Pictures folder under the source's file name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
        assertEquals(saved.getAbsolutePath(), answered(61));
        assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(saved.toPath()));
        // The copy must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        // A missing source is expected to be answered with "".
        ImageUtils.saveImageToGallery(new File(dir, "none.png").getPath(), 62);
        assertEquals("", answered(62));
    }

    @Test
    public void photoAndCameraResultsReachLuaThroughTheActivity() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves these bytes for the picked Uri, standing in for the
        // gallery's image.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(BMP.getBytes(StandardCharsets.ISO_8859_1)));
        ImageUtils.openPhoto(71);
        IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, photo.intent.getAction());
        // Hands the pick result back to the activity, which is expected to forward it to
        // ImageUtils.
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().setData(picked));
        File copy = new File(answered(71));
        // The picked image is expected to be copied into the files directory, not read in place.
        assertEquals(dir, copy.getParentFile());
        assertEquals(BMP, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.ISO_8859_1));

        // Must be registered before openCamera runs, because building the camera intent calls into
        // the media provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ImageUtils.openCamera(72);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's output file is taken from EXTRA_OUTPUT, and the test writes the photo there
        // as a camera would.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(shot.toPath(), BMP.getBytes(StandardCharsets.ISO_8859_1));
        // The camera returns no data Intent; the result is expected to be found from the output
        // file alone.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(shot.getAbsolutePath(), answered(72));

        ImageUtils.openPhoto(73);
        // A cancelled pick is expected to be answered with "".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("", answered(73));
    }

    /** The device's media provider as far as the camera intent needs it: a scanned file keeps its file Uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Answers every call with a file Uri built from arg, so the intent's output Uri points at
         * a real local file.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The remaining members are the minimum that ContentProvider requires and are not used by
         * these tests.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The one path Lua got; the function must be released with it. */
    private static String answered(final int func) throws Exception {
        // Answers arrive asynchronously, so the helper polls the main looper until the function is
        // released.
        GameServer.await(() -> Cocos2dxLuaJavaBridge.isReleased(func));
        List<String> received = Cocos2dxLuaJavaBridge.getReceived(func);
        // Exactly one answer is expected before the release.
        assertEquals(1, received.size());
        return new JSONObject(received.get(0)).getString("path");
    }

    private File png(String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        // Creates any missing parent folders so that nested names like "r/face.png" work.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A uniform blue fill lets the rounding test tell kept pixels from transparent ones.
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertSize(int width, int height, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // Comparing a "WxH" string shows both dimensions in a single failure message.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
