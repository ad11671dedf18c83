/*
 * Runs a screen for painting over a live camera image: the camera preview sits behind a DrawView,
 * and the brush width, opacity and color controls push the current color, alpha and width into
 * that view through setPaint. Three settings panels open and close through shared flags. Some
 * controls stay locked until setLock or unLock changes them, and taps on locked controls go to the
 * hosting activity as number codes through onGameFragment. The camera is opened in onCreateView or
 * onResume and released in onPause, and surfaceCreated starts its preview. Pressing OK saves the
 * drawing, focuses, takes a picture, lays the saved drawing over the scaled photo, writes the
 * result as a PNG and reports code 9.
 */
package com.garlerio.drawrealgraffitivr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Registers itself as the listener for the surface, for every clickable image, and for the focus,
 * shutter and picture steps of a capture, so all of these events arrive in the methods below. The
 * hosting activity must implement OnSelectedButtonListener, because onClick and makeResultPic cast
 * getActivity() to it.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback, Camera.PreviewCallback, Camera.AutoFocusCallback, Camera.ShutterCallback {

    /**
     * Set only between open and release. It is null after onPause until onResume or onCreateView
     * opens camera 0 again, and the null checks below rely on that.
     */
    private Camera camera;
    private SurfaceView preview;
    private SurfaceHolder surfaceHolder;

    /**
     * Built once, when the class loads, from the external storage root, the standard pictures
     * folder name and a RealGraffiti subfolder. The combined result is written here, while the
     * drawing alone is read from DrawView.BASE_PATH.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().
            getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES + "/RealGraffiti/result.png";

    /**
     * Alternates between +1 and -1, so successive Clear presses nudge the draw view's height up
     * one pixel and then back down.
     */
    int clearFlag;

    ImageView imageViewColor1, imageViewColor2, imageViewColor3,
            imageViewColor4, imageViewColor5, imageViewColor6,
            imageViewColor7, imageViewColor8, imageViewColor9,
            imageViewColor10, imageViewColor11, imageViewColor12,
            imageViewColor13, imageViewColor14, imageViewColor15,
            imageViewColor16,
            imageViewSelectButton1, imageViewSelectButton2, imageViewSelectButton3,
            imageViewExitSettings1, imageViewExitSettings2, imageViewExitSettings3,
            imageViewFlash;

    RelativeLayout Settings1, Settings2, Settings3;
    FrameLayout layoutPaint;

    ImageView imageViewSaturation, imageViewThickness;
    SeekBar seekBarThickness, seekBarSaturation;

    /**
     * After any button handler, at most one of the three panel flags is true; clearSettings reads
     * them to know which panel and button to reset.
     */
    boolean isSelectSettings1 = false,
            isSelectSettings2 = false,
            isSelectSettings3 = false,
            isFlash = false;

    /**
     * Holds the current brush. Every change to color, alpha or width is sent to mDrawView in one
     * setPaint call carrying all three values, so these fields must match what was last sent.
     */
    DrawView mDrawView;
    int mColor;
    float mWidth;
    int mAlpha;

    /**
     * A true flag keeps a control locked. mLock1 guards the third settings button, and mLock2 to
     * mLock8 guard colors 6, 7, 8, 13, 14, 15 and 16, in that order.
     */
    boolean mLock1, mLock2, mLock3, mLock4, mLock5, mLock6, mLock7, mLock8;

    /**
     * Only stores the flags. onClick reads them on every tap, but the swatch and button images
     * change only in onResume, so flags set after a resume show in the images only after the next
     * resume.
     */
    public void setLock(boolean lock1, boolean lock2, boolean lock3, boolean lock4, boolean lock5, boolean lock6, boolean lock7, boolean lock8) {
        mLock1 = lock1;
        mLock2 = lock2;
        mLock3 = lock3;
        mLock4 = lock4;
        mLock5 = lock5;
        mLock6 = lock6;
        mLock7 = lock7;
        mLock8 = lock8;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates without attaching, because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        // ADMOB
        final AdView mAdView = (AdView) view.findViewById(R.id.adView);
        // The emulator and the device named in the ID_DEVICE string resource get test ads instead
        // of live ones.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);

        // Starts the Clear toggle with a one-pixel growth.
        clearFlag = +1;

        ImageView
                imageViewBack = (ImageView) view.findViewById(R.id.imageViewBack),
                imageViewOK = (ImageView) view.findViewById(R.id.imageViewOK),
                imageViewLast = (ImageView) view.findViewById(R.id.imageViewLast),
                imageViewNext = (ImageView) view.findViewById(R.id.imageViewNext),
                imageViewClear = (ImageView) view.findViewById(R.id.imageViewClear);
        // Kept in a field, unlike the other toolbar images, because onClick swaps its icon when
        // the torch is toggled.
        imageViewFlash = (ImageView) view.findViewById(R.id.imageViewFlash);

        imageViewBack.setOnClickListener(this);
        imageViewOK.setOnClickListener(this);
        imageViewLast.setOnClickListener(this);
        imageViewNext.setOnClickListener(this);
        imageViewClear.setOnClickListener(this);
        imageViewFlash.setOnClickListener(this);

        imageViewSelectButton1 = (ImageView) view.findViewById(R.id.imageViewSelectButton1);
        imageViewSelectButton2 = (ImageView) view.findViewById(R.id.imageViewSelectButton2);
        imageViewSelectButton3 = (ImageView) view.findViewById(R.id.imageViewSelectButton3);

        imageViewSelectButton1.setOnClickListener(this);
        imageViewSelectButton2.setOnClickListener(this);
        imageViewSelectButton3.setOnClickListener(this);

        // Settings
        Settings1 = (RelativeLayout) view.findViewById(R.id.Settings1);
        // The three panels are shown and hidden by the select buttons and by clearSettings; none
        // of them is opened here.
        Settings2 = (RelativeLayout) view.findViewById(R.id.Settings2);
        Settings3 = (RelativeLayout) view.findViewById(R.id.Settings3);

        imageViewExitSettings1 = (ImageView) view.findViewById(R.id.imageViewExitSettings1);
        imageViewExitSettings2 = (ImageView) view.findViewById(R.id.imageViewExitSettings2);
        imageViewExitSettings3 = (ImageView) view.findViewById(R.id.imageViewExitSettings3);

        imageViewExitSettings1.setOnClickListener(this);
        imageViewExitSettings2.setOnClickListener(this);
        imageViewExitSettings3.setOnClickListener(this);

        imageViewSaturation = (ImageView) view.findViewById(R.id.imageViewSaturation);

        // Settings1
        imageViewThickness = (ImageView) view.findViewById(R.id.imageViewThickness);
        seekBarThickness = (SeekBar) view.findViewById(R.id.seekBarThickness);
        // The maximum comes from an integer resource. Because the width is progress plus 10, brush
        // widths run from 10 to that maximum plus 10.
        seekBarThickness.setMax(getResources().getInteger(R.integer.width_brash));
        seekBarThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 20 gives width 30. This draws a circle of radius 30 in color1
                // with a circle of radius 25 in the brush color on top, so the preview shows the
                // brush color inside a 5-pixel ring.
                int width = progress + 10;
                // Each progress change makes a new square bitmap, sized by the size_image_brash
                // resource, and it replaces the preview image; no earlier preview is kept.
                Bitmap bm = Bitmap.createBitmap(getResources().getInteger(R.integer.size_image_brash), getResources().getInteger(R.integer.size_image_brash), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bm);

                Paint mPaint = new Paint();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);

                mPaint.setColor(getResources().getColor(R.color.color1));
                canvas.drawCircle(getResources().getInteger(R.integer.size_image_brash) / 2, getResources().getInteger(R.integer.size_image_brash) / 2, width, mPaint);
                mPaint.setColor(mColor);
                canvas.drawCircle(getResources().getInteger(R.integer.size_image_brash) / 2, getResources().getInteger(R.integer.size_image_brash) / 2, width - 5, mPaint);

                imageViewThickness.setImageBitmap(bm);

                // The width is stored and sent to the drawing view on every change, including
                // changes made from code such as the setProgress in onClick, not only when the
                // user drags.
                mWidth = width;
                mDrawView.setPaint(mColor, mAlpha, mWidth);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Settings2
        seekBarSaturation = (SeekBar) view.findViewById(R.id.seekBarSaturation);
        seekBarSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is used directly as the alpha, so the alpha range is the bar's
                // range. ImageView.setAlpha(int) treats 0 as transparent and 255 as opaque.
                mAlpha = progress;
                imageViewSaturation.setAlpha(mAlpha);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Settings3
        imageViewColor1 = (ImageView) view.findViewById(R.id.imageViewColor1);
        imageViewColor2 = (ImageView) view.findViewById(R.id.imageViewColor2);
        imageViewColor3 = (ImageView) view.findViewById(R.id.imageViewColor3);
        imageViewColor4 = (ImageView) view.findViewById(R.id.imageViewColor4);
        imageViewColor5 = (ImageView) view.findViewById(R.id.imageViewColor5);
        imageViewColor6 = (ImageView) view.findViewById(R.id.imageViewColor6);
        imageViewColor7 = (ImageView) view.findViewById(R.id.imageViewColor7);
        imageViewColor8 = (ImageView) view.findViewById(R.id.imageViewColor8);
        imageViewColor9 = (ImageView) view.findViewById(R.id.imageViewColor9);
        imageViewColor10 = (ImageView) view.findViewById(R.id.imageViewColor10);
        imageViewColor11 = (ImageView) view.findViewById(R.id.imageViewColor11);
        imageViewColor12 = (ImageView) view.findViewById(R.id.imageViewColor12);
        imageViewColor13 = (ImageView) view.findViewById(R.id.imageViewColor13);
        imageViewColor14 = (ImageView) view.findViewById(R.id.imageViewColor14);
        imageViewColor15 = (ImageView) view.findViewById(R.id.imageViewColor15);
        imageViewColor16 = (ImageView) view.findViewById(R.id.imageViewColor16);

        imageViewColor1.setOnClickListener(this);
        imageViewColor2.setOnClickListener(this);
        imageViewColor3.setOnClickListener(this);
        imageViewColor4.setOnClickListener(this);
        imageViewColor5.setOnClickListener(this);
        imageViewColor6.setOnClickListener(this);
        imageViewColor7.setOnClickListener(this);
        imageViewColor8.setOnClickListener(this);
        imageViewColor9.setOnClickListener(this);
        imageViewColor10.setOnClickListener(this);
        imageViewColor11.setOnClickListener(this);
        imageViewColor12.setOnClickListener(this);
        imageViewColor13.setOnClickListener(this);
        imageViewColor14.setOnClickListener(this);
        imageViewColor15.setOnClickListener(this);
        imageViewColor16.setOnClickListener(this);

        // Paint
        layoutPaint = (FrameLayout) view.findViewById(R.id.layoutPaint);
        // Created before initialization() because initialization and both seek bar listeners call
        // setPaint on it.
        mDrawView = new DrawView(getContext(), getActivity());

        // Runs after the seek bars have their listeners. If setting the saturation progress
        // changes the bar's value, the saturation listener fires and sends the same brush values
        // again.
        initialization();

        layoutPaint.addView(mDrawView);

        // camera
        preview = (SurfaceView) view.findViewById(R.id.surfaceView);
        surfaceHolder = preview.getHolder();
        // The preview starts in surfaceCreated once this surface exists, not here, because the
        // camera needs a ready surface to display on.
        surfaceHolder.addCallback(this);

        // On first creation the camera is opened here, so the onResume that follows finds it
        // non-null and leaves the preview to surfaceCreated.
        if (camera == null) {
            camera = Camera.open(0);
        }

        return view;
    }

    /**
     * Sets the starting brush to alpha 200, width 30 and color5. It marks swatch 5 as selected
     * with a color1 background and moves the saturation bar and its preview to the same alpha.
     */
    public void initialization() {

        mAlpha = 200;
        mWidth = 30f;
        mColor = getResources().getColor(R.color.color5);
        mDrawView.setPaint(mColor, mAlpha, mWidth);

        // A color1 background is the selection highlight; every swatch handler sets the same
        // background on the swatch it selects.
        imageViewColor5.setBackgroundResource(R.color.color1);

        seekBarSaturation.setProgress(mAlpha);
        // Also set here directly, because the seek bar listener runs only when setProgress
        // actually changes the value.
        imageViewSaturation.setAlpha(mAlpha);
    }

    /**
     * Stops preview delivery and releases the camera while the fragment is paused. Setting the
     * field to null tells onResume and surfaceCreated that they must reopen it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a pause, the camera is reopened and attached to the existing holder here. If
        // opening or attaching throws, the error is printed and the camera may stay null, and the
        // torch check below tests for that.
        if (camera == null) {
            try {
                camera = Camera.open(0);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Torch mode does not survive a release, so it is set again when the flag says it was
            // on before the pause.
            if (isFlash && camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
            }
        }

        // Each false flag swaps the control's image for its real color or button artwork; a true
        // flag leaves the image the layout gave it.
        if (!mLock1) imageViewSelectButton3.setImageResource(R.drawable.button3);
        if (!mLock2) imageViewColor6.setImageResource(R.color.color6);
        if (!mLock3) imageViewColor7.setImageResource(R.color.color7);
        if (!mLock4) imageViewColor8.setImageResource(R.color.color8);
        if (!mLock5) imageViewColor13.setImageResource(R.color.color13);
        if (!mLock6) imageViewColor14.setImageResource(R.color.color14);
        if (!mLock7) imageViewColor15.setImageResource(R.color.color15);
        if (!mLock8) imageViewColor16.setImageResource(R.color.color16);
    }

    /**
     * Attaches the open camera to the new surface, registers this fragment for preview frames and
     * starts the preview. Does nothing when the camera is closed, as it is after onPause.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onClick(View v) {
        // Every tap first reports -1 to the activity. A tap may then report a second code: 0 for
        // Back, 1 or 6 to 16 for a locked control, or 9 later from makeResultPic.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onGameFragment(-1);

        switch (v.getId()) {
            case R.id.imageViewBack:
                listener.onGameFragment(0);
                break;
            case R.id.imageViewClear:
                // Example: with height 800 and clearFlag +1, the view becomes 801 and the flag
                // turns to -1, so the next press returns it to 800. Each press forces a new layout
                // of the drawing view.
                mDrawView.getLayoutParams().height = mDrawView.getHeight() + clearFlag;
                clearFlag *= -1;
                mDrawView.requestLayout();
                break;
            case R.id.imageViewLast:
                mDrawView.onClickUndo();
                break;
            case R.id.imageViewNext:
                mDrawView.onClickRedo();
                break;
            case R.id.imageViewFlash:
                // The icon shows what the next tap will do: flash_off while the torch is on, flash
                // while it is off.
                if (isFlash) {
                    isFlash = false;
                    imageViewFlash.setImageResource(R.drawable.flash);

                    // Camera parameters are read, changed and written back as a whole; changing
                    // the copy without setParameters has no effect.
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                } else {
                    isFlash = true;
                    imageViewFlash.setImageResource(R.drawable.flash_off);

                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                }
                break;
            case R.id.imageViewOK:
                // The drawing is saved before focusing starts. The chain then runs onAutoFocus,
                // takePicture and onPictureTaken, and makeResultPic reads the drawing file back to
                // lay it over the photo.
                mDrawView.SaveBitmap();
                camera.autoFocus(this);
                break;
            case R.id.imageViewSelectButton1:
                // clearSettings hides whichever panel is open. Example: with panel 1 open, a
                // second tap hides it and the else branch clears its flag; with panel 2 open, this
                // tap hides panel 2 and opens panel 1.
                clearSettings();
                if (!isSelectSettings1) {
                    isSelectSettings1 = true;
                    isSelectSettings2 = false;
                    isSelectSettings3 = false;
                    imageViewSelectButton1.setBackgroundResource(R.drawable.btn_game_on);
                    // the seek bar progress is the brush width minus 10
                    seekBarThickness.setProgress((int) mWidth - 10);
                    // After the bar is set, a fixed 200 by 200 preview replaces the preview image:
                    // a filled circle of radius mWidth in the current color, centred at 100,100.
                    Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bm);

                    Paint mPaint = new Paint();
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setAntiAlias(true);

                    mPaint.setColor(mColor);
                    canvas.drawCircle(100, 100, mWidth, mPaint);

                    imageViewThickness.setImageBitmap(bm);
                    Settings1.setVisibility(View.VISIBLE);
                } else {
                    isSelectSettings1 = false;
                }
                break;
            case R.id.imageViewSelectButton2:
                clearSettings();
                if (!isSelectSettings2) {
                    isSelectSettings1 = false;
                    isSelectSettings2 = true;
                    isSelectSettings3 = false;
                    imageViewSelectButton2.setBackgroundResource(R.drawable.btn_game_on);
                    Settings2.setVisibility(View.VISIBLE);
                } else {
                    isSelectSettings2 = false;
                }
                break;
            case R.id.imageViewSelectButton3:
                // While locked, the panel does not open. The activity gets code 1, the same number
                // unLock handles to open this panel.
                if (mLock1) {
                    listener.onGameFragment(1);
                } else {
                    clearSettings();
                    if (!isSelectSettings3) {
                        isSelectSettings1 = false;
                        isSelectSettings2 = false;
                        isSelectSettings3 = true;
                        imageViewSelectButton3.setBackgroundResource(R.drawable.btn_game_on);
                        Settings3.setVisibility(View.VISIBLE);
                    } else {
                        isSelectSettings3 = false;
                    }
                }
                break;
            // Exit buttons only close their panel. The flag is cleared after clearSettings so that
            // clearSettings still sees the panel as open and hides it.
            case R.id.imageViewExitSettings1:
                clearSettings();
                isSelectSettings1 = false;
                break;
            case R.id.imageViewExitSettings2:
                clearSettings();
                isSelectSettings2 = false;
                break;
            case R.id.imageViewColor1:
                // Each swatch tap clears every highlight, marks the tapped swatch with a color1
                // background, and sends the new color with the unchanged alpha and width.
                clearColor();
                imageViewColor1.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color1);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor2:
                clearColor();
                imageViewColor2.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color2);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor3:
                clearColor();
                imageViewColor3.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color3);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor4:
                clearColor();
                imageViewColor4.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color4);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor5:
                clearColor();
                imageViewColor5.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color5);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor6:
                // A locked swatch reports its own number to the activity and keeps the current
                // color; these codes match the cases in unLock.
                if (mLock2) {
                    listener.onGameFragment(6);
                } else {
                    clearColor();
                    imageViewColor6.setBackgroundResource(R.color.color1);
                    mColor = getResources().getColor(R.color.color6);
                    mDrawView.setPaint(mColor, mAlpha, mWidth);
                }
                break;
            case R.id.imageViewColor7:
                if (mLock3) {
                    listener.onGameFragment(7);
                } else {
                    clearColor();
                    imageViewColor7.setBackgroundResource(R.color.color1);
                    mColor = getResources().getColor(R.color.color7);
                    mDrawView.setPaint(mColor, mAlpha, mWidth);
                }
                break;
            case R.id.imageViewColor8:
                if (mLock4) {
                    listener.onGameFragment(8);
                } else {
                    clearColor();
                    imageViewColor8.setBackgroundResource(R.color.color1);
                    mColor = getResources().getColor(R.color.color8);
                    mDrawView.setPaint(mColor, mAlpha, mWidth);
                }
                break;
            case R.id.imageViewColor9:
                clearColor();
                imageViewColor9.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color9);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor10:
                clearColor();
                imageViewColor10.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color10);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor11:
                clearColor();
                imageViewColor11.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color11);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor12:
                clearColor();
                imageViewColor12.setBackgroundResource(R.color.color1);
                mColor = getResources().getColor(R.color.color12);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case R.id.imageViewColor13:
                if (mLock5) {
                    listener.onGameFragment(13);
                } else {
                    clearColor();
                    imageViewColor13.setBackgroundResource(R.color.color1);
                    mColor = getResources().getColor(R.color.color13);
                    mDrawView.setPaint(mColor, mAlpha, mWidth);
                }
                break;
            case R.id.imageViewColor14:
                if (mLock6) {
                    listener.onGameFragment(14);
                } else {
                    clearColor();
                    imageViewColor14.setBackgroundResource(R.color.color1);
                    mColor = getResources().getColor(R.color.color14);
                    mDrawView.setPaint(mColor, mAlpha, mWidth);
                }
                break;
            case R.id.imageViewColor15:
                if (mLock7) {
                    listener.onGameFragment(15);
                } else {
                    clearColor();
                    imageViewColor15.setBackgroundResource(R.color.color1);
                    mColor = getResources().getColor(R.color.color15);
                    mDrawView.setPaint(mColor, mAlpha, mWidth);
                }
                break;
            case R.id.imageViewColor16:
                if (mLock8) {
                    listener.onGameFragment(16);
                } else {
                    clearColor();
                    imageViewColor16.setBackgroundResource(R.color.color1);
                    mColor = getResources().getColor(R.color.color16);
                    mDrawView.setPaint(mColor, mAlpha, mWidth);
                }
                break;
            case R.id.imageViewExitSettings3:
                clearSettings();
                isSelectSettings3 = false;
                break;
        }
    }

    /**
     * Handles the same numbers that locked controls send: 1 opens the third settings panel, and 6,
     * 7, 8 and 13 to 16 select that color. Each case also swaps in the real image, as onResume
     * does for unlocked flags. Any other number does nothing, and the lock flags stay as setLock
     * left them.
     */
    public void unLock(int numberButton) {
        switch (numberButton) {
            case 1:
                clearSettings();
                isSelectSettings1 = false;
                isSelectSettings2 = false;
                isSelectSettings3 = true;
                imageViewSelectButton3.setBackgroundResource(R.drawable.btn_game_on);
                imageViewSelectButton3.setImageResource(R.drawable.button3);
                Settings3.setVisibility(View.VISIBLE);
                break;
            case 6:
                clearColor();
                imageViewColor6.setBackgroundResource(R.color.color1);
                imageViewColor6.setImageResource(R.color.color6);
                mColor = getResources().getColor(R.color.color6);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case 7:
                clearColor();
                imageViewColor7.setBackgroundResource(R.color.color1);
                imageViewColor7.setImageResource(R.color.color7);
                mColor = getResources().getColor(R.color.color7);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case 8:
                clearColor();
                imageViewColor8.setBackgroundResource(R.color.color1);
                imageViewColor8.setImageResource(R.color.color8);
                mColor = getResources().getColor(R.color.color8);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case 13:
                clearColor();
                imageViewColor13.setBackgroundResource(R.color.color1);
                imageViewColor13.setImageResource(R.color.color13);
                mColor = getResources().getColor(R.color.color13);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case 14:
                clearColor();
                imageViewColor14.setBackgroundResource(R.color.color1);
                imageViewColor14.setImageResource(R.color.color14);
                mColor = getResources().getColor(R.color.color14);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case 15:
                clearColor();
                imageViewColor15.setBackgroundResource(R.color.color1);
                imageViewColor15.setImageResource(R.color.color15);
                mColor = getResources().getColor(R.color.color15);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
            case 16:
                clearColor();
                imageViewColor16.setBackgroundResource(R.color.color1);
                imageViewColor16.setImageResource(R.color.color16);
                mColor = getResources().getColor(R.color.color16);
                mDrawView.setPaint(mColor, mAlpha, mWidth);
                break;
        }
    }

    /**
     * Removes the selection background from all sixteen swatches; each caller then sets it on one
     * swatch.
     */
    public void clearColor() {
        imageViewColor1.setBackgroundDrawable(null);
        imageViewColor2.setBackgroundDrawable(null);
        imageViewColor3.setBackgroundDrawable(null);
        imageViewColor4.setBackgroundDrawable(null);
        imageViewColor5.setBackgroundDrawable(null);
        imageViewColor6.setBackgroundDrawable(null);
        imageViewColor7.setBackgroundDrawable(null);
        imageViewColor8.setBackgroundDrawable(null);
        imageViewColor9.setBackgroundDrawable(null);
        imageViewColor10.setBackgroundDrawable(null);
        imageViewColor11.setBackgroundDrawable(null);
        imageViewColor12.setBackgroundDrawable(null);
        imageViewColor13.setBackgroundDrawable(null);
        imageViewColor14.setBackgroundDrawable(null);
        imageViewColor15.setBackgroundDrawable(null);
        imageViewColor16.setBackgroundDrawable(null);
    }

    /**
     * Hides each panel whose flag is set and turns its button off, but leaves the flags unchanged;
     * each caller sets them afterwards.
     */
    private void clearSettings() {
        if (isSelectSettings1) {
            imageViewSelectButton1.setBackgroundResource(R.drawable.btn_game_off);
            Settings1.setVisibility(View.INVISIBLE);
        }
        if (isSelectSettings2) {
            imageViewSelectButton2.setBackgroundResource(R.drawable.btn_game_off);
            Settings2.setVisibility(View.INVISIBLE);
        }
        if (isSelectSettings3) {
            imageViewSelectButton3.setBackgroundResource(R.drawable.btn_game_off);
            Settings3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called for each preview frame because surfaceCreated registers this fragment, but the frames
     * are ignored.
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // A picture is taken whether focusing succeeded or not. This fragment receives the shutter
        // and JPEG callbacks, and no raw callback is given.
        if (success) {
            camera.takePicture(this, null, this);
        } else {
            camera.takePicture(this, null, this);
        }

    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // The bytes are the JPEG data, because this fragment was passed as the last callback to
        // takePicture.
        makeResultPic(bytes);
    }

    private void makeResultPic(byte[] data) {
        // The photo is stretched to the paint area's size without keeping its aspect ratio. The
        // drawing is then drawn at 0,0 at its own pixel size, without being scaled.
        int width = layoutPaint.getWidth();
        int height = layoutPaint.getHeight();

        Bitmap bitmapFoto = BitmapFactory.decodeByteArray(data, 0, data.length);
        bitmapFoto = Bitmap.createScaledBitmap(bitmapFoto, width, height, false);

        // If the drawing file is missing, the exception is ignored and the photo is saved without
        // the drawing.
        try {
            File file = new File(DrawView.BASE_PATH);
            FileInputStream fis = new FileInputStream(file);

            Bitmap bitmapDraw = BitmapFactory.decodeStream(fis);

            Canvas canvas = new Canvas(bitmapFoto);
            canvas.drawBitmap(bitmapDraw, 0, 0, null);
        } catch (FileNotFoundException e) {
        }

        // Saved to this class's BASE_PATH, not DrawView's, so the drawing file stays as it was;
        // code 9 is then reported to the activity.
        SaveBitmap(bitmapFoto);

        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onGameFragment(9);
    }

    private void SaveBitmap(Bitmap bitmap) {
        File file = new File(BASE_PATH);

        try {
            // Creates the RealGraffiti folder on the first save. createNewFile does nothing when
            // the file already exists, and the output stream replaces the earlier contents.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            file.createNewFile();

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. A false return means the
            // bitmap was not written, and the no_save toast is shown.
            boolean res = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (!res) {
                Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.no_save), Toast.LENGTH_SHORT);
                toast.show();
            }

            out.close();
        } catch (Exception e) {
            // Any exception during the save, such as a missing folder or no storage access, shows
            // the same toast as a failed compress.
            Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.no_save), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Passed to takePicture as the shutter callback, but does nothing itself.
     */
    @Override
    public void onShutter() {
    }
}
