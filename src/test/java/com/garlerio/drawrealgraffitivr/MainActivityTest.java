/*
 * Exercises MainActivity's screens under Robolectric. Tests move from the start screen to the
 * drawing screen and the end screen, and look up each screen's fragment by its tag. The result
 * file at CameraFragment.BASE_PATH and the UnityAds ready flag are shared between tests, so each
 * test starts with the file deleted and no video ready. Outcomes are read from fragment fields,
 * toasts and the intents the activity starts.
 */
package com.garlerio.drawrealgraffitivr;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * The result file the end screen shows, saves and shares. A test writes it itself when it
     * needs one.
     */
    private File result = new File(CameraFragment.BASE_PATH);

    @Before
    public void start() {
        // The ready flag is static, so a video made ready by an earlier test would otherwise
        // unlock items here.
        UnityAds.setReady(false);
        result.delete();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void openEndScreen() {
        click(R.id.textViewStart);
        // After the drawing screen, onGameFragment(9) is the way these tests reach the end screen.
        // The idle commits the transaction.
        activity.onGameFragment(9);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startScreenOpensDrawingScreenAndMakersPage() {
        click(R.id.textViewMore);
        // The maker's page opens as an ACTION_VIEW intent whose data is the garlerio string
        // resource.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(activity.getString(R.string.garlerio), page.getDataString());

        click(R.id.textViewStart);
        CameraFragment camera = (CameraFragment) fragment("camera_Fragment");
        assertTrue(camera.isVisible());
        // A fresh drawing screen starts with these items locked.
        assertTrue(camera.mLock1 && camera.mLock2 && camera.mLock8);
    }

    @Test
    public void videoUnlocksItemAndItStaysUnlocked() {
        click(R.id.textViewStart);
        click(R.id.imageViewColor6);
        assertNotNull(fragment("dialog_fragment"));
        // Answering NO closes the dialog without unlocking.
        click(R.id.textViewNO);
        assertNull(fragment("dialog_fragment"));

        // back with the dialog open closes only the dialog
        click(R.id.imageViewColor6);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment("dialog_fragment"));
        assertTrue(fragment("camera_Fragment").isVisible());

        click(R.id.imageViewColor6);
        click(R.id.textViewYES);
        // With no video ready, YES only shows the wait toast and the dialog stays open, so mLock2
        // stays true.
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertTrue(((CameraFragment) fragment("camera_Fragment")).mLock2);

        UnityAds.setReady(true);
        // With a video ready, YES closes the dialog and marks slot 6 as picked. Showing the video
        // clears the ready flag.
        click(R.id.textViewYES);
        assertNull(fragment("dialog_fragment"));
        CameraFragment camera = (CameraFragment) fragment("camera_Fragment");
        assertNotNull(camera.imageViewColor6.getBackground());
        assertFalse(UnityAds.isReady());

        // Going back and opening the drawing screen again creates a new fragment. mLock2 false
        // there shows the unlock outlived the old fragment, while other items stay locked. Slot 6
        // now shows its real colour.
        click(R.id.imageViewBack);
        click(R.id.textViewStart);
        camera = (CameraFragment) fragment("camera_Fragment");
        assertFalse(camera.mLock2);
        assertTrue(camera.mLock1 && camera.mLock3);
        assertEquals(activity.getResources().getColor(R.color.color6), ((ColorDrawable) camera.imageViewColor6.getDrawable()).getColor());
    }

    @Test
    public void endScreenShowsSavesAndSharesTheResult() throws Exception {
        // Writes a 20 by 10 PNG as the result, so the end screen has something to show.
        result.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(result);
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        openEndScreen();

        ImageView shown = (ImageView) activity.findViewById(R.id.imageViewResult);
        assertEquals(20, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        click(R.id.imageViewSave);
        assertEquals(activity.getString(R.string.save), ShadowToast.getTextOfLatestToast());
        // Saving copies the result byte for byte into new_path, a file under SAVE_PATH.
        assertArrayEquals(Files.readAllBytes(result.toPath()), Files.readAllBytes(new File(activity.new_path).toPath()));
        assertTrue(activity.new_path.startsWith(MainActivity.SAVE_PATH));

        click(R.id.imageViewShare);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends the result file as a file URI in EXTRA_STREAM.
        assertEquals(Uri.fromFile(result), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Installs the package that the imageViewVK button targets, so the button finds it and
        // starts a send intent addressed to that package.
        PackageInfo vk = new PackageInfo();
        vk.packageName = "com.vkontakte.android";
        shadowOf(activity.getPackageManager()).installPackage(vk);
        click(R.id.imageViewVK);
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.vkontakte.android", share.getPackage());
    }

    // native graphics can leave an empty file behind when the missing result is decoded
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void endScreenWithoutResultOrApp() {
        openEndScreen();
        click(R.id.imageViewSave);
        // With no result file, saving must not report success.
        assertNotEquals(activity.getString(R.string.save), ShadowToast.getTextOfLatestToast());

        click(R.id.imageViewInstagram);
        // When the app for the imageViewInstagram button is not installed, a pack toast appears
        // and nothing is started.
        assertEquals(activity.getString(R.string.pack), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backReturnsToTheScreenBefore() {
        openEndScreen();
        // Each back press goes one screen back, end to drawing to start, without finishing the
        // activity.
        click(R.id.imageViewBack);
        assertTrue(fragment("camera_Fragment").isVisible());
        click(R.id.imageViewBack);
        assertTrue(fragment("start_fragment").isVisible());
        assertFalse(activity.isFinishing());
    }
}
