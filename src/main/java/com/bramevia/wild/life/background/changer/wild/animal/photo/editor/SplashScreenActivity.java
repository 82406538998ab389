/*
 * Shows a full-screen splash with a filling progress bar while it preloads an interstitial and,
 * when online, four native ads, then hands off to FrontActivity. onCreate starts the loads and a
 * 45-second CountDownTimer and styles the title text. After 800 ms it launches a worker thread
 * that steps progress from 1 to 100, posting each step to the main-thread handler. The hand-off
 * goes to whichever comes first: the interstitial loading, which shows it and opens FrontActivity
 * when it is closed, or progress reaching 100. canStart limits this to one hand-off. The loaded
 * ads, the timer flag and a shown-ad counter live in static fields, so they outlive this activity
 * instance.
 */
package com.bramevia.wild.life.background.changer.wild.animal.photo.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import me.grantland.widget.AutofitTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Static request and interstitial; the close callback builds a new request and loads the same
     * interstitial object again after each showing.
     */
    public static AdRequest adRequest;
    public static InterstitialAd interstitialAd;


    /**
     * Counts interstitial closes seen by this screen's listener; being static, the count persists
     * across activity instances within the process.
     */
    public static int adShownCount;
    public static boolean timerFinished;
    public static CountDownTimer splashTimer;
    /**
     * Filled by loadNativeAds with four AdSlots in a fixed order; each slot receives its ad later,
     * when its own load completes, so a slot may still be empty when it is read.
     */
    public static ArrayList<AdSlot> nativeAdHolders;
    AutofitTextView titleText1;
    AutofitTextView titleText2;
    ImageView splashImage;
    DisplayMetrics displayMetrics;

    private ProgressBar progressBar;
    private TextView progressStatus;
    private ConsentManager consentManager;
    /**
     * Written by the worker thread and read by the posted UI runnables and the consent callbacks;
     * a runnable reads the value current when it runs, so a displayed step can be skipped if
     * several increments land first.
     */
    int progress = 0;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread, where the views may be touched.
     */
    private Handler handler = new Handler();
    AdSlot adHolder1;
    AdSlot adHolder2;
    AdSlot adHolder3;
    AdSlot adHolder4;

    /**
     * True until either the interstitial is shown or FrontActivity is started at 100%, whichever
     * happens first; after that neither path starts anything.
     */
    boolean canStart = true;
    /**
     * Creates the four slots and puts them in nativeAdHolders before any load starts, so each
     * callback writes into a slot that is already listed. The four loads run independently with
     * the same unit id and can finish in any order.
     */
    private void loadNativeAds() {
        nativeAdHolders = new ArrayList<>();
        adHolder1 = new AdSlot();
        adHolder2 = new AdSlot();
        adHolder3 = new AdSlot();
        adHolder4 = new AdSlot();
        nativeAdHolders.add(adHolder1);
        nativeAdHolders.add(adHolder2);
        nativeAdHolders.add(adHolder3);
        nativeAdHolders.add(adHolder4);
        loadFirstNativeAd();
        loadSecondNativeAd();
        loadThirdNativeAd();
        loadFourthNativeAd();
    }

    private void loadFirstNativeAd() {
        // Any exception while building or starting the request is printed and swallowed, leaving
        // this slot without an ad.
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    // Runs only when the load succeeds: stores the ad in this loader's own slot,
                    // then calls markRecorded on it.
                    adHolder1.setNativeAd(nativeAd);
                    adHolder1.markRecorded();


                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadFirstNativeAd, but fills adHolder2.
     */
    private void loadSecondNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    adHolder2.setNativeAd(nativeAd);
                    adHolder2.markRecorded();

                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadFirstNativeAd, but fills adHolder3.
     */
    private void loadThirdNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    adHolder3.setNativeAd(nativeAd);
                    adHolder3.markRecorded();

                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadFirstNativeAd, but fills adHolder4.
     */
    private void loadFourthNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    adHolder4.setNativeAd(nativeAd);
                    adHolder4.markRecorded();
                }
            });
            builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Back is ignored, so the splash cannot be left before the hand-off to FrontActivity.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // The interstitial load starts here, before any listener is set; the listener is attached
        // later, from the progress runnable.
        adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();
        interstitialAd = new InterstitialAd(SplashScreenActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        interstitialAd.loadAd(adRequest);
        // Counts down 45 s in 50 ms ticks; its only effect is the timerFinished flag, false on
        // each tick and true once the time runs out.
        splashTimer = new CountDownTimer(45000, 50) {

            public void onTick(long millisUntilFinished) {
                timerFinished = false;
            }

            @Override
            public void onFinish() {
                timerFinished = true;
            }
        };
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Native ads are requested only when a network is connected or connecting; offline,
        // nativeAdHolders keeps whatever value it had before.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            loadNativeAds();
        }
        splashTimer.start();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        titleText1 = findViewById(R.id.tv1);
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/f30.ttf");
        titleText1.setTypeface(titleFont);
        titleText2 = findViewById(R.id.tv2);
        Typeface subtitleFont = Typeface.createFromAsset(getAssets(), "fonts/f30.ttf");
        titleText2.setTypeface(subtitleFont);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.t21);
        // One mirrored bitmap shader is shared by both title paints, so the image is drawn inside
        // the glyphs instead of a flat colour; MIRROR reflects the bitmap wherever the text
        // extends past its edges.
        BitmapShader shader = new BitmapShader(b , Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        titleText1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        titleText1.getPaint().setShader(shader);
        titleText2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        titleText2.getPaint().setShader(shader);


        consentManager = new ConsentManager(SplashScreenActivity.this);
        splashImage = findViewById(R.id.iv1);
        ViewGroup.LayoutParams layoutParams = splashImage.getLayoutParams();
        // Edits the existing params object before the first layout pass, making the image 40% of
        // screen height, e.g. 800 px on a 2000 px tall display (the cast truncates).
        layoutParams.height=(int) (displayMetrics.heightPixels*0.4);

        progressBar = findViewById(R.id.progressbar);
        progressStatus = findViewById(R.id.progress_status);



        // After the 800 ms delay the worker adds 1 every 40 ms, so the bar reaches 100 after about
        // 4 s, roughly 4.8 s after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Start long running operation in a background thread
                new Thread(new Runnable() {
                    public void run() {
                        while (progress < 100) {
                            progress += 1;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progress);
                                    progressStatus.setText(progress + " %");

                                    // The listener is replaced on every step with an equivalent
                                    // one, so it is only in place once progress has started.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            // This is the hand-off path when the ad was shown
                                            // first; closing it opens FrontActivity and ends the
                                            // splash.
                                            Intent intent = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                            startActivity(intent);
                                            finish();
                                            adShownCount = adShownCount + 1;
                                            // After the showing is counted, a fresh request is
                                            // built and the interstitial is loaded again so it can
                                            // be shown again.
                                            adRequest = new AdRequest.Builder().addTestDevice("DA5E542493449D644B84CAB5409626D4").build();
                                            interstitialAd.loadAd(adRequest);
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            if (canStart) {
                                                interstitialAd.show();
                                                canStart = false;
                                            }
                                        }
                                    });

                                    // Opens FrontActivity here only if the ad has not been shown
                                    // by then; if it has, canStart is already false and the
                                    // hand-off waits for onAdClosed.
                                    if (progress == 100) {
                                        if (canStart) {
                                            canStart = false; // Guards against starting FrontActivity twice
                                            Intent intent = new Intent(SplashScreenActivity.this, FrontActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            });
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }, 800);






        // Home or recent-apps during loading ends the whole process with System.exit; once
        // progress is 100 these callbacks do nothing.
        consentManager.setCallback(new ConsentManager.ConsentListener() {
            @Override
            public void onHomeKey() {
                if (progress < 100){
                    System.exit(0);
                }

            }

            @Override
            public void onRecentApps() {
                if (progress < 100) {

                    System.exit(0);
                }

            }

        });
        // Paired with unregister in onDestroy.
        consentManager.register();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        consentManager.unregister();
    }
}
