/*
 * Drives MainActivity's drawing screen under Robolectric. Each test starts the app, taps the start
 * button and fetches the CameraFragment by its tag. It then sends touch events to the fragment's
 * draw view and clicks its buttons. Results are read by rendering the draw view into a bitmap and
 * sampling pixels, and from fragment fields read directly or by reflection. Two shadows replace
 * native and device behaviour: one records the sound pool's autoPause, the other makes Camera.open
 * fail on request. Their static flags are shared by every test, so the setup resets them.
 */
package com.garlerio.drawrealgraffitivr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Config installs both shadows for every test in the class. NATIVE graphics makes Canvas drawing
 * produce real pixels, which pixel() relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraFragmentTest.ShadowPausingSoundPool.class, CameraFragmentTest.ShadowBusyCamera.class})
public class CameraFragmentTest {

    // SoundPool.autoPause is native: this shadow records that the spray sound was stopped
    @Implements(SoundPool.class)
    public static class ShadowPausingSoundPool extends ShadowSoundPool {
        /**
         * Static, so tests can read it without reaching the shadow instance. openDrawingScreen
         * resets it; otherwise a pause recorded in one test would leak into the next.
         */
        static boolean paused;

        @Implementation
        protected void autoPause() {
            paused = true;
        }
    }

    // a camera that another app holds cannot be opened
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Set by a test to make the next open fail; reset in the setup.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            // While busy, open throws as a held camera would. Otherwise the normal ShadowCamera
            // open runs, so other tests get a working camera.
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraFragment camera;

    @Before
    public void openDrawingScreen() {
        ShadowPausingSoundPool.paused = false;
        ShadowBusyCamera.busy = false;
        // setup() runs create, start and resume, so the start screen is showing before the click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.textViewStart).performClick();
        // The fragment transaction is only committed once the main looper runs, so
        // findFragmentByTag would miss the camera fragment without this idle.
        idle();
        camera = (CameraFragment) activity.getSupportFragmentManager().findFragmentByTag("camera_Fragment");
    }

    private void idle() {
        // Runs the tasks queued on the main looper, such as fragment commits and work posted by
        // click handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void touch(int action, float x, float y) {
        // Events go straight to the draw view with downTime, eventTime and meta state 0, in the
        // view's own pixel coordinates.
        camera.mDrawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // a horizontal stroke from x 50 to 250 at height y
    private void stroke(float y) {
        touch(MotionEvent.ACTION_DOWN, 50, y);
        touch(MotionEvent.ACTION_MOVE, 150, y);
        touch(MotionEvent.ACTION_UP, 250, y);
    }

    private int pixel(int x, int y) {
        // Renders the view afresh on each call, so the sample reflects the latest strokes, undo
        // and clear. Untouched pixels read as 0, fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(camera.mDrawView.getWidth(), camera.mDrawView.getHeight(), Bitmap.Config.ARGB_8888);
        camera.mDrawView.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private int color(int id) {
        // Resolves a colour resource to ARGB so it can be compared with sampled pixels.
        return activity.getResources().getColor(id);
    }

    @Test
    public void strokeIsDrawnInCurrentPaintWithSpraySoundWhileFingerIsDown() {
        ShadowSoundPool sounds = shadowOf(activity.soundPool);
        // The spray sound plays on ACTION_DOWN. The test expects autoPause only after ACTION_UP,
        // not while the finger moves.
        touch(MotionEvent.ACTION_DOWN, 50, 100);
        assertTrue(sounds.wasResourcePlayed(R.raw.psh));
        assertFalse(ShadowPausingSoundPool.paused);
        touch(MotionEvent.ACTION_MOVE, 150, 100);
        touch(MotionEvent.ACTION_UP, 250, 100);
        assertTrue(ShadowPausingSoundPool.paused);

        int painted = pixel(150, 100);
        // With no settings touched, strokes have alpha 200 and the color5 paint. A point 100 px
        // below the stroke stays 0.
        assertEquals(200, Color.alpha(painted));
        assertEquals(Color.red(color(R.color.color5)), Color.red(painted));
        assertEquals(0, pixel(150, 200));

        // Clears the psh play recorded above, so only the undo click can satisfy the next check.
        sounds.clearPlayed();
        click(R.id.imageViewLast);
        assertTrue(sounds.wasResourcePlayed(R.raw.hit));
    }

    @Test
    public void widthSeekBarSetsNextStrokeWidthAndPreview() {
        click(R.id.imageViewSelectButton1);
        assertEquals(View.VISIBLE, camera.Settings1.getVisibility());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBarThickness);
        // Worked numbers: a 30-wide stroke at y 100 covers y 85 to 115, so y 118 stays clear. A
        // 40-wide stroke at y 200 covers 180 to 220, so y 218 is painted and y 222 is not.
        stroke(100); // width 30
        seekBar.setProgress(30); // width 40
        stroke(200);
        assertTrue(Color.alpha(pixel(150, 218)) > 0);
        assertEquals(0, pixel(150, 222));
        assertEquals(0, pixel(150, 118)); // the stroke drawn before keeps its width

        // the largest width still fits the preview
        seekBar.setProgress(seekBar.getMax());
        // The width follows progress + 10: progress 30 gave width 40 above, so the maximum gives
        // max + 10.
        int width = seekBar.getMax() + 10;
        Bitmap preview = ((BitmapDrawable) camera.imageViewThickness.getDrawable()).getBitmap();
        assertEquals(width, (int) camera.mWidth);
        // A point width - 2 to the right of (100,100) is painted while the corner (0,0) stays
        // clear, so the preview shape at the largest width is not cut off.
        assertTrue(Color.alpha(preview.getPixel(100 + width - 2, 100)) > 0);
        assertEquals(0, preview.getPixel(0, 0));

        // Button 1 toggles Settings1: a second tap hides it, and its exit button hides it as well.
        click(R.id.imageViewSelectButton1);
        assertEquals(View.INVISIBLE, camera.Settings1.getVisibility());
        click(R.id.imageViewSelectButton1);
        click(R.id.imageViewExitSettings1);
        assertEquals(View.INVISIBLE, camera.Settings1.getVisibility());
    }

    @Test
    public void opacitySeekBarSetsNextStrokeAlphaAndPreview() {
        click(R.id.imageViewSelectButton2);
        assertEquals(View.VISIBLE, camera.Settings2.getVisibility());

        ((SeekBar) activity.findViewById(R.id.seekBarSaturation)).setProgress(100);
        stroke(200);
        assertEquals(100, Color.alpha(pixel(150, 200)));
        assertEquals(100, camera.imageViewSaturation.getImageAlpha());

        click(R.id.imageViewExitSettings2);
        assertEquals(View.INVISIBLE, camera.Settings2.getVisibility());
    }

    @Test
    public void pickedColourPaintsAndIsHighlightedBehindTheUnlock() {
        click(R.id.imageViewSelectButton3);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment"));
        // The colour button first opens the dialog, and the colour panel stays hidden until
        // onDialogSelected is called.
        assertEquals(View.INVISIBLE, camera.Settings3.getVisibility());

        // With a video ready, onDialogSelected(2) is expected to reveal Settings3.
        UnityAds.setReady(true);
        activity.onDialogSelected(2);
        idle();
        assertEquals(View.VISIBLE, camera.Settings3.getVisibility());

        // Picking slot 3 marks it with a color1 background and removes the mark from color5, the
        // default paint. Strokes then use color3.
        click(R.id.imageViewColor3);
        assertEquals(color(R.color.color1), ((ColorDrawable) camera.imageViewColor3.getBackground()).getColor());
        assertEquals(null, camera.imageViewColor5.getBackground());
        stroke(200);
        assertEquals(Color.red(color(R.color.color3)), Color.red(pixel(150, 200)));

        // a locked colour opens the unlock dialog and is not picked
        click(R.id.imageViewColor13);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment"));
        // No background means the locked slot was not marked as picked.
        assertEquals(null, camera.imageViewColor13.getBackground());
    }

    @Test
    public void undoTakesBackAndRedoBringsBackStrokes() {
        // Undo and redo on an empty history must do nothing and not throw.
        click(R.id.imageViewLast); // nothing to take back
        click(R.id.imageViewNext); // nothing to bring back
        stroke(100);
        stroke(200);

        click(R.id.imageViewLast);
        assertEquals(0, pixel(150, 200));
        assertTrue(Color.alpha(pixel(150, 100)) > 0);
        click(R.id.imageViewNext);
        assertTrue(Color.alpha(pixel(150, 200)) > 0);

        // Three undos for two strokes: the extra one is ignored. Two redos then restore both
        // strokes.
        click(R.id.imageViewLast);
        click(R.id.imageViewLast);
        click(R.id.imageViewLast);
        assertEquals(0, pixel(150, 100));
        click(R.id.imageViewNext);
        click(R.id.imageViewNext);
        assertTrue(Color.alpha(pixel(150, 200)) > 0);
    }

    @Test
    public void clearLeavesNoStroke() {
        stroke(100);
        int height = camera.mDrawView.getHeight();
        click(R.id.imageViewClear);
        // The draw view is one pixel taller after clear, as the test expects. A redo afterwards
        // must not bring the cleared stroke back.
        assertEquals(height + 1, camera.mDrawView.getHeight());
        assertEquals(0, pixel(150, 100));
        click(R.id.imageViewNext);
        assertEquals(0, pixel(150, 100));
    }

    @Test
    public void flashSwitchesTorchAndIconAndSurvivesPauseResume() {
        click(R.id.imageViewFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        // The icon is checked through the resource id its drawable was created from: flash_off
        // while the torch is on.
        assertEquals(R.drawable.flash_off, shadowOf(camera.imageViewFlash.getDrawable()).getCreatedFromResId());

        // The torch mode must be set again on the camera after a pause and resume.
        controller.pause().resume();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());

        // the camera is busy on resume: the screen stays without it
        ShadowBusyCamera.busy = true;
        controller.pause().resume();
        // surfaceCreated is called by hand with the fragment's own holder so that an open attempt
        // runs while the camera is busy. The open throws, and the camera field must stay null
        // without the screen crashing.
        camera.surfaceCreated((SurfaceHolder) ReflectionHelpers.getField(camera, "surfaceHolder"));
        assertEquals(null, camera());
        ShadowBusyCamera.busy = false;
        // Once the camera is free, the next resume reopens it and the torch comes back, so the
        // flash state outlives the failed open.
        controller.pause().resume();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());

        click(R.id.imageViewFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.flash, shadowOf(camera.imageViewFlash.getDrawable()).getCreatedFromResId());
    }

    private Camera camera() {
        // The camera field is private, so it is read by reflection; the value is null while no
        // camera is open.
        return ReflectionHelpers.getField(camera, "camera");
    }

    // the camera's picture: a blue JPEG of another size than the paint area
    private byte[] bluePhoto() {
        // 64 by 48 pixels, so the result only matches the paint area's size if the photo is
        // scaled.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    @Test
    public void photoGetsTheDrawingLaidOverAndOpensEndScreen() {
        ((SeekBar) activity.findViewById(R.id.seekBarSaturation)).setProgress(255);
        stroke(100);
        click(R.id.imageViewOK);
        // Pressing OK saves the drawing to DrawView.BASE_PATH and asks the camera to autofocus
        // before the picture is delivered.
        assertTrue(new File(DrawView.BASE_PATH).exists());
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

        // The picture callback is called directly with the JPEG bytes. idle lets the end screen
        // transaction commit.
        camera.onPictureTaken(bluePhoto(), camera());
        idle();

        Bitmap result = BitmapFactory.decodeFile(CameraFragment.BASE_PATH);
        assertEquals(camera.layoutPaint.getWidth(), result.getWidth());
        assertEquals(camera.layoutPaint.getHeight(), result.getHeight());
        // The delta of 8 allows for small colour shifts from encoding. Off the stroke (y 200) the
        // photo's blue shows through.
        assertEquals(Color.red(color(R.color.color5)), Color.red(result.getPixel(150, 100)), 8);
        assertTrue(Color.blue(result.getPixel(150, 200)) > 240 && Color.red(result.getPixel(150, 200)) < 16);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("end_fragment"));
    }

    @Test
    public void photoThatCannotBeWrittenShowsNoSave() {
        File result = new File(CameraFragment.BASE_PATH);
        // Removes any result left by an earlier test, then puts an empty folder in its place so
        // writing the picture fails.
        result.delete();
        result.mkdirs(); // a folder where the picture should be
        camera.onPictureTaken(bluePhoto(), camera());
        // Deletes the empty folder so later tests can write the result file.
        result.delete();

        assertEquals(activity.getString(R.string.no_save), ShadowToast.getTextOfLatestToast());
    }
}
