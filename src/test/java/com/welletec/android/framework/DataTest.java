/*
 * Exercises the framework's storage helpers after App.start(). These are a save container that
 * buffers writes until commit, a keychain whose values outlast its preferences file, asset reads
 * by handle, and a doc store on external storage. App.close() after each test ends the app, so
 * every test starts fresh.
 */
package com.welletec.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.welletec.android.library.App;
import com.welletec.android.library.FatApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    @After
    public void close() {
        App.close();
    }

    @Test
    public void saveDataIsStoredOnlyWhenCommitted() throws Exception {
        App.start();
        FatAppLocalSaveContainer.setInteger("level", 7);
        FatAppLocalSaveContainer.setString("name", "Ann");
        // Nothing is stored until commit, so the key is absent even though it was just set.
        assertFalse(FatAppLocalSaveContainer.contains("level"));
        FatAppLocalSaveContainer.commit();
        assertEquals(7, FatAppLocalSaveContainer.getInteger("level"));
        assertEquals("Ann", FatAppLocalSaveContainer.getString("name"));
        // A removal also takes effect only at commit.
        FatAppLocalSaveContainer.remove("name");
        FatAppLocalSaveContainer.commit();
        assertFalse(FatAppLocalSaveContainer.contains("name"));
    }

    @Test
    public void keychainValuesSurviveTheLossOfThePreferences() throws Exception {
        App.start();
        // External storage is mounted after start and before the first keychain write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FatAppKeychain.SetKCS("token", "s3cret");
        assertEquals("s3cret", FatAppKeychain.GetKCS("token"));

        android.content.SharedPreferences prefs = com.welletec.android.trunk.AppGlobals.context
                .getSharedPreferences("com.welletec.android.framework.KeychainSimulation", Context.MODE_PRIVATE);
        // Wiping the keychain's preferences file does not lose the value, so GetKCS still finds
        // it.
        prefs.edit().clear().commit();
        assertEquals("s3cret", FatAppKeychain.GetKCS("token"));

        FatAppKeychain.RemoveKCS("token");
        // After RemoveKCS the value is gone everywhere, so clearing the preferences leaves nothing
        // to read back.
        prefs.edit().clear().commit();
        assertNull(FatAppKeychain.GetKCS("token"));
    }

    @Test
    public void anAssetIsReadThroughItsCompatibleName() throws Exception {
        App.start();
        ResourceAccess access = FatApp.resourceAccess;
        // A missing asset opened with true gives null instead of a handle.
        assertNull(access.openForRead("missing.bin", true));

        Object handle = access.openForRead("level.zip", false);
        assertEquals(19, access.length(handle));
        byte[] stars = new byte[7];
        // Reads 7 bytes from offset 11 of the 19-byte asset, ending at byte 18, which is inside
        // its length.
        assertEquals(7, access.read(handle, 11, stars));
        assertEquals("3 stars", new String(stars, StandardCharsets.US_ASCII));
        access.close(handle);
    }

    @Test
    public void theDocStoreIsMadeOnExternalStorage() throws Exception {
        App.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResourceAccess access = FatApp.resourceAccess;
        assertTrue(access.haveDocStore());
        assertTrue(access.getDocStorePath().endsWith("/docstore"));
        assertTrue(access.getFreeSpace() > 0);
    }
}
