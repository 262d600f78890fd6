/*
 * Checks FatApp's static file and device helpers after a normal start. It covers cache files
 * written, read and removed by name; the HTTP proxy read from the system properties; the gallery
 * permission reported as 0 or 1; and screenshots saved as PNG files in a FatApp folder under the
 * public Pictures directory. App.close after each test closes the activity, so the next start is
 * fresh.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @After
    public void close() {
        App.close();
    }

    @Test
    public void cacheFilesAreWrittenReadAndRemoved() throws Exception {
        App.start();
        // A name that was never written reads back as null, with no exception thrown.
        assertNull("a missing file reads as null", FatApp.ReadCacheFile("scores.bin"));
        FatApp.WriteCacheFile("scores.bin", new byte[] {1, 2, 3});
        assertTrue(FatApp.HaveCacheFile("scores.bin"));
        assertArrayEquals(new byte[] {1, 2, 3}, FatApp.ReadCacheFile("scores.bin"));
        FatApp.RemoveCacheFile("scores.bin");
        assertFalse(FatApp.HaveCacheFile("scores.bin"));
    }

    @Test
    public void theProxyComesFromTheSystemSettings() throws Exception {
        App.start();
        // System properties are shared by the whole process, so the test clears both at its end.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "3128");
        // getHTTPProxy is private and static and returns the host and port as an Object array. A
        // port that is not a number gives null in its place.
        assertArrayEquals(new Object[] {"127.0.0.1", 3128}, (Object[]) ReflectionHelpers.callStaticMethod(FatApp.class, "getHTTPProxy"));
        System.setProperty("http.proxyPort", "none");
        assertArrayEquals(new Object[] {"127.0.0.1", null}, (Object[]) ReflectionHelpers.callStaticMethod(FatApp.class, "getHTTPProxy"));
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void theGalleryPermissionIsReported() throws Exception {
        App.start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A denied permission reads 0 and a granted one reads 1.
        assertEquals(0, FatApp.checkGalleryPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(1, FatApp.checkGalleryPermission());
    }

    @Test
    public void screenshotsGoToTheGalleryFolderNumberedWhenTheNameIsTaken() throws Exception {
        App.start();
        // The image is 4 by 2: eight opaque red ARGB pixels.
        int[] red = new int[4 * 2];
        java.util.Arrays.fill(red, 0xffff0000);
        FatApp.saveScreenshot(red, 4, 2, "shot");
        // The second save under the same name goes to shot02.png and does not overwrite shot.png.
        FatApp.saveScreenshot(red, 4, 2, "shot");
        // Idling lets any work the saves queued on the main looper run before the files and the
        // media scan are checked.
        App.idle();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FatApp");
        Bitmap first = BitmapFactory.decodeFile(new File(folder, "shot.png").getPath());
        assertEquals(4, first.getWidth());
        assertTrue(new File(folder, "shot02.png").isFile());
        // The numbered file is also handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder, "shot02.png").toString()));
    }
}
