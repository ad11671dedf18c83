/*
 * Hosts the app's screens in one container: start, camera and end fragments are swapped in, and a
 * yes/no dialog fragment is laid over the camera screen. Every screen reports button presses back
 * through the OnSelectedButtonListener callbacks. Interstitial ads from two providers are paced by
 * shared counters. A rewarded video from UnityAds unlocks one of eight locked modes. The eight
 * mVideoAD flags all start true in onCreate, are passed to each new CameraFragment, and are
 * cleared when a video is shown; gameMode records which button opened the dialog so the yes
 * handler knows which flag to clear.
 */
package com.garlerio.drawrealgraffitivr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {

    /**
     * Evaluated when the class loads; it ends with a slash so a file name can be appended
     * directly.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES + "/RealGraffiti/";
    /**
     * Keys into soundMap, not sample ids returned by SoundPool.load.
     */
    public static final int HIT_SOUND_ID = 1;
    public static final int PSH_SOUND_ID = 2;
    /**
     * Set only when saving, to SAVE_PATH plus the current time in milliseconds plus ".png".
     */
    public String new_path; // путь для сохранения граффити
    public SoundPool soundPool;    // звуковой пул
    public Map<Integer, Integer> soundMap;    // map для пула звуков
    /**
     * Read once in initializeSoundEffects and passed as both left and right volume to every play
     * call.
     */
    public int volume;    // переменная для громкости
    private static final String APP_VK = "com.vkontakte.android";
    private static final String APP_Insta = "com.instagram.android";

    /**
     * Its parity picks the provider in showADS: even shows the interstitial, odd shows the
     * AdsDialog. Starting at 1 makes the first ad an AdsDialog.
     */
    int ads = 1;
    /**
     * Counts user actions between ads. An ad may show only when it is above 1. After a show it is
     * reset to 0 and then incremented, so from 1 the next ad call is skipped and the one after can
     * show.
     */
    int countADS = 1;

    /**
     * Holds the last button passed to onGameFragment, including buttons that open no dialog.
     */
    int gameMode;

    private InterstitialAd mInterstitialAd;
    AdsDialog appacheADS;

    //Лок на видео
    private boolean mVideoAD1;
    /**
     * True means locked. onDialogSelected maps modes 1, 6, 7, 8, 13, 14, 15 and 16, in that order,
     * onto flags 1 to 8, so this flag belongs to mode 6.
     */
    private boolean mVideoAD2;
    private boolean mVideoAD3;
    private boolean mVideoAD4;
    private boolean mVideoAD5;
    private boolean mVideoAD6;
    private boolean mVideoAD7;
    private boolean mVideoAD8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the theme is in place before the content view is created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_banner_bottom));

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a fresh ad after each close, so a later show has one ready.
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        appacheADS = new AdsDialog();
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdClosed() { requestNewAppacheADS(); }

            @Override
            public void onFailed() {}
        });

        requestNewAppacheADS();

        //Инициализируем Unity Video
        UnityAds.initialize(this, getString(R.string.Unity_ID),null);

        //Лочим видео
        mVideoAD1 = true;
        mVideoAD2 = true;
        mVideoAD3 = true;
        mVideoAD4 = true;
        mVideoAD5 = true;
        mVideoAD6 = true;
        mVideoAD7 = true;
        mVideoAD8 = true;

        initializeSoundEffects(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StartFragment startFragment = new StartFragment();
        // Added rather than replaced and kept off the back stack, so the start screen is the base,
        // and back from it leaves the activity.
        fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
        fragmentTransaction.commit();
    }

    private void requestNewAppacheADS(){
        appacheADS.LoadAd("YOUR_APPACHE_AD_ID",getApplicationContext());
    }

    public void showADS(){
        // Trace with countADS 2 and ads 1: odd, so the AdsDialog shows if loaded; countADS becomes
        // 0 then 1, and ads becomes 2. The counter resets even when no ad was loaded.
        if(countADS>1){
            if (ads % 2 == 0) {
                if (mInterstitialAd.isLoaded()) { mInterstitialAd.show(); }
            }
            else{
                if(appacheADS.isLoaded() ) { appacheADS.show(getSupportFragmentManager(), "tag");}
            }
            countADS=0;
            ads++;
        }
        countADS++;
    }

    public void showGoogleADS(){
        // Uses only the interstitial, and resets the counter only when an ad actually shows.
        if (mInterstitialAd.isLoaded() && countADS>1) {
            mInterstitialAd.show();
            countADS=0;
        }
        countADS++;
    }


    private void requestNewInterstitial() {

        // The emulator and the device id from resources receive test ads.
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();

        mInterstitialAd.loadAd(adRequestI);
    }

    @SuppressWarnings("deprecation")
    private void initializeSoundEffects(Context context) {

        // Allows a single stream. With equal priorities, starting any sound stops the one already
        // playing, including the looping sound from button 10.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        soundMap = new HashMap<Integer, Integer>();
        // Each load returns a sample id, stored under the app's own key.
        soundMap.put(HIT_SOUND_ID, soundPool.load(context, R.raw.hit, 1));
        soundMap.put(PSH_SOUND_ID,soundPool.load(context, R.raw.psh, 1));

    }

    private void playSound() {

            if (soundPool != null) {
                soundPool.play(HIT_SOUND_ID, volume, volume, 1, 0, 1f);
            }
    }

    // первая кнопка на стартовом экране - запусить игру
    @Override
    public void onStartFragmentSelected(int buttonIndex) {
        playSound();
        // Button 1 opens the camera screen. Button 2 opens a link from resources, and only counts
        // toward the next ad.
        switch (buttonIndex) {
            case 1:
                showGoogleADS();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                CameraFragment cameraFragment = new CameraFragment();
                // The current locks are handed over before commit, so the new camera screen starts
                // with all earlier unlocks.
                cameraFragment.setLock(mVideoAD1,mVideoAD2,mVideoAD3,mVideoAD4,mVideoAD5,mVideoAD6,mVideoAD7,mVideoAD8);
                fragmentTransaction.replace(R.id.layout, cameraFragment, "camera_Fragment");
                // On the back stack, so back returns to the start screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 2:
                countADS++;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.garlerio)));
                startActivity(intent);
                break;
        }
    }

    // игра и кнопки на первом виджете
    @Override
    public void onGameFragment(int button) {
        countADS++;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DialogFragment dialogFragment = new DialogFragment();

        gameMode = button;

        // назад
        switch (button){
            // Button 0 goes back, 9 opens the end screen, 11 pauses all streams and 10 loops the
            // spray sound. Every other button, including the dialog-opening ones, plays the hit
            // sound.
            case 0:
                onBackPressed();
                break;
            case 9:
                showGoogleADS();
                EndFragment endFragment = new EndFragment();
                fragmentTransaction.replace(R.id.layout, endFragment, "end_fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case 11:
                soundPool.autoPause();
                break;
            case 10:
                // Loop -1 repeats the sound until it is paused or stopped.
                if (soundPool != null) { soundPool.play(PSH_SOUND_ID, volume, volume, 1, -1, 1f);}
                break;
            default:
                // звук по умолчанию
                playSound();
                break;
        }

        // These eight buttons are exactly the modes that have lock flags. Only here is the dialog
        // transaction committed.
        if(button == 1 || button == 13 || button == 14 || button == 15 || button == 16 ||
                button == 6 || button == 7 || button == 8) {
            // включаем фрагмент диалога
            fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
            fragmentTransaction.commit();
        }
    }

    // кнопки диалога - нет или да
    @Override
    public void onDialogSelected(int buttonIndex) {
        playSound();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Index -1, from a tap on the dialog background, matches no case, so only the sound plays.
        switch (buttonIndex) {
            case 1:
                // если нет, то закрываем фрагмент
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;
            case 2:
                // If the video is not ready, a toast is shown and the dialog stays open.
                if (UnityAds.isInitialized() & UnityAds.isReady()) {
                    UnityAds.show(this);

                    // For example, gameMode 13 clears mVideoAD5. The flag is cleared as soon as
                    // show is called, without waiting for the video to end.
                    if(gameMode == 1) mVideoAD1 = false;
                    if(gameMode == 6) mVideoAD2 = false;
                    if(gameMode == 7) mVideoAD3 = false;
                    if(gameMode == 8) mVideoAD4 = false;
                    if(gameMode == 13) mVideoAD5 = false;
                    if(gameMode == 14) mVideoAD6 = false;
                    if(gameMode == 15) mVideoAD7 = false;
                    if(gameMode == 16) mVideoAD8 = false;

                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                    // Found by the tag given in onStartFragmentSelected. It receives the full flag
                    // set and then the mode to unlock.
                    CameraFragment gameFragment = (CameraFragment) fragmentManager.findFragmentByTag("camera_Fragment");
                    gameFragment.setLock(mVideoAD1,mVideoAD2,mVideoAD3,mVideoAD4,mVideoAD5,mVideoAD6,mVideoAD7,mVideoAD8);
                    gameFragment.unLock(gameMode);
                }

                else { Toast.makeText(this, getString(R.string.wait),Toast.LENGTH_SHORT).show(); }

                break;
        }
    }

    // кнопки на последнем виджете
    @Override
    public void onEndClickButton(int buttonIndex) {
        playSound();
        countADS++;
        // Button 0 goes back, 1 and 2 share to a specific app, 3 saves a copy and 4 shares through
        // any app.
        switch (buttonIndex) {
            case 0:
                // назад
                onBackPressed();
                break;
            case 1:
                // проверка приложения и шаринг с публикацией в инстаграме
                    shareResult(APP_Insta);
                break;
            case 2:
                // провекра приложения и шаринг с публикацией в контакте
                shareResult(APP_VK);
                break;
            case 3:
                // сохранение
                new_path = SAVE_PATH + Long.toString(System.currentTimeMillis()) + ".png";
                copyFile(CameraFragment.BASE_PATH, new_path);
                break;
            case 4:
                // обний шаринг
                shareResult();
                break;
        }
    }

    // обычный шаринг граффити
    private void shareResult() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // The shared file is always CameraFragment.BASE_PATH, sent as a file URI.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(CameraFragment.BASE_PATH)));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
        startActivity(share);
    }

    // проверка приложения и публикация в инсте или вк
    private void shareResult(String pack) {
        // Shares only when the package is installed. Otherwise isAppInstall has already shown a
        // toast and nothing is sent.
        if (isAppInstall(pack)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/gif");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(CameraFragment.BASE_PATH)));
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
            // Limits the intent to that one app, so no chooser appears.
            share.setPackage(pack);
            startActivity(share);
        }
    }

    // метод для проверки приложения
    private boolean isAppInstall(String pack){
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        boolean status;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, and both failure
            // branches show the same toast.
            pi = pm.getPackageInfo(pack, 0);
            if (pi != null) {
                status = true;
            } else {
                status = false;
                Toast.makeText(getApplicationContext(), getString(R.string.pack), Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            status = false;
            Toast.makeText(getApplicationContext(), getString(R.string.pack), Toast.LENGTH_SHORT).show();
        }
        return status;
    }

    // копирование граффити в папку сохранения
    private void copyFile(String inputPath, String outputPath) {
        try {
            File outputFile = new File(outputPath);

            // Creates any missing folders, for example on the first save.
            if (!outputFile.getParentFile().exists()) { outputFile.getParentFile().mkdirs(); }

            outputFile.createNewFile();

            FileInputStream in = new FileInputStream(inputPath);
            FileOutputStream out = new FileOutputStream(outputPath);
            byte[] buf = new byte[1024];
            int byteReadCount;

            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((byteReadCount = in.read(buf)) != -1) { out.write(buf, 0, byteReadCount); }
            in.close();
            out.flush();
            out.close();
            // The toast appears only after a full copy; on any exception the message is logged
            // under "tag" and no toast is shown.
            Toast.makeText(getApplicationContext(),  getString(R.string.save), Toast.LENGTH_SHORT).show();

        } catch (FileNotFoundException e) { Log.e("tag", e.getMessage()); }
        catch (Exception e) { Log.e("tag", e.getMessage()); }
    }


    // когда нажата кнопка назад
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");

        // если диалог открыт, то закрываем его при нажатии кнопки назад
        if (dialogFragment != null) {
            if (dialogFragment.isVisible()) {
                fragmentTransaction.remove(dialogFragment);
                fragmentTransaction.commit();
            }
        } else {
            // если в бекстэке что-то есть, то возвращаемся назад, иначе закрываем приложение
            if(fragmentManager.getBackStackEntryCount()!=0){ showADS();}
            super.onBackPressed();
        }
    }
}
