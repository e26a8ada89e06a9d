/*
 * Lets the user apply a splash or blur style to the shared image in Const.finalImage, then saves
 * the result and moves on to lastpage1. onCreate loads the image into a background view and a
 * SplashView, sets up undo/redo and a shape/draw mode switch, and starts loading an interstitial
 * ad. When Const.isSplashView is 1, a black-and-white copy is made on a background task and a
 * default mask/frame sticker is added. Stickers picked in the SplashAdapter reach the view through
 * onSelected. Saving writes a PNG to the gallery, shows the ad if one has loaded, and opens
 * lastpage1 once the ad closes or fails.
 */
package com.galsarel.Cakeframes.newactivities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galsarel.Cakeframes.Const;
import com.galsarel.Cakeframes.R;
import com.galsarel.Cakeframes.features.splash.SplashAdapter;
import com.galsarel.Cakeframes.features.splash.SplashView;
import com.galsarel.Cakeframes.filters.FilterUtils;
import com.galsarel.Cakeframes.lastpage1;
import com.galsarel.Cakeframes.sticker.SplashSticker;
import com.galsarel.Cakeframes.utils.AssetUtils;
import com.galsarel.Cakeframes.utils.SharePreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class NewSplashActivityFrames extends AppCompatActivity implements SplashAdapter.SplashChangeListener {
    private static final String TAG = "SplashDialog";
    /**
     * Default sticker built from the mask1/frame1 assets; only created in splash mode.
     */
    private SplashSticker splashSticker;
    /**
     * Source image, taken from Const.finalImage in onCreate and passed to splashView.getBitmap
     * when saving.
     */
    public Bitmap bitmap;
    private Bitmap blackAndWhiteBitmap;
    public SplashView splashView;
    private ImageView undo, redo;
    private ElegantNumberButton blurNumber;
    public ImageView ImgGone;

    public LinearLayout drawLayout;
    private FrameLayout frameLayout;

    private ViewGroup viewGroup;

    public RecyclerView rvSplashView;
    public ImageView shape, draw;

    public SplashDialogListener splashDialogListener;
    private RelativeLayout loadingView;

    /**
     * Callback type for handing back a saved bitmap; nothing in this activity calls it.
     */
    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageView saveImg;

    private Dialog dialogad;
    /* ADS MOB  */
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    private String TAG1 = "mInterstitsial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Clears the save guard on each launch so the save button works again after an earlier
        // save set it to true.
        Const.save_select = false;

        bitmap = Const.finalImage;
        ImageView backgroundView = findViewById(R.id.backgroundView);
        splashView = findViewById(R.id.splashView);
        drawLayout = findViewById(R.id.drawLayout);
        drawLayout.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.frameLayout);
        undo = findViewById(R.id.undo);
        blurNumber = findViewById(R.id.blurNumber);
        blurNumber.setVisibility(View.GONE);
        ImgGone = findViewById(R.id.imgSave);
        adRequest = new AdRequest.Builder().build();
        // Starts loading early so an ad is more likely to be ready by the time the user saves.
        loadInterstitialAd();
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                splashView.undo();
            }
        });

        redo = findViewById(R.id.redo);
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                splashView.redo();
            }
        });

        // loadingView must be found before showLoading runs, because showLoading makes it visible.
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        // Blocks touches and shows the loading view; the delayed task below undoes both after 1000
        // ms, whether or not the image work has finished.
        showLoading();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NewSplashActivityFrames.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadingView.setVisibility(View.GONE);
            }
        }, 1000);

        backgroundView.setImageBitmap(bitmap);
        shape = findViewById(R.id.shape);
        draw = findViewById(R.id.draw);

        // Splash mode: the task below makes a black-and-white copy of the source off the main
        // thread and puts it in splashView when done. The shape and draw buttons are moved to 0.3
        // and 0.7 of the row width.
        if (Const.isSplashView == 1) {
            new LoadBlurBitmap(1).execute();

            splashView.setImageBitmap(blackAndWhiteBitmap);

            ConstraintLayout.LayoutParams shapeParams = (ConstraintLayout.LayoutParams) shape.getLayoutParams();
            shapeParams.horizontalBias = 0.3f;
            shape.setLayoutParams(shapeParams);

            ConstraintLayout.LayoutParams drawParams = (ConstraintLayout.LayoutParams) draw.getLayoutParams();
            drawParams.horizontalBias = 0.7f;
            draw.setLayoutParams(drawParams);
        }

        rvSplashView = findViewById(R.id.rvSplashView);
        rvSplashView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        rvSplashView.setHasFixedSize(true);

        // The adapter gets this activity both as context and as the SplashChangeListener, plus the
        // splash-mode flag.
        rvSplashView.setAdapter(new SplashAdapter(this, this, Const.isSplashView == 1));

        if (Const.isSplashView == 1) {
            splashSticker = new SplashSticker(AssetUtils.loadBitmapFromAssets(this, "splash/icons/mask1.webp"), AssetUtils.loadBitmapFromAssets(this, "splash/icons/frame1.webp"));
            splashView.addSticker(splashSticker);
        }

        splashView.refreshDrawableState();
        // Shape mode starts with a hardware layer; the draw button later switches the view to a
        // software layer, and the shape button never switches it back.
        splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Shape mode (splash mode 0): underlines the shape icon, hides the drawing controls and
        // shows the sticker list. The first time in each style, it shows the pinch tutorial.
        shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                draw.setBackgroundResource(0);
                draw.setImageDrawable(getResources().getDrawable(R.drawable.icdrawname));
                shape.setBackgroundResource(R.drawable.border_bottom);
                shape.setImageDrawable(getResources().getDrawable(R.drawable.icshapenamen));
                splashView.setCurrentSplashMode(0);
                drawLayout.setVisibility(View.GONE);
                rvSplashView.setVisibility(View.VISIBLE);
                splashView.refreshDrawableState();
                splashView.invalidate();

                // First-use flags are kept apart for splash and blur, so each style shows its own
                // tutorial once.
                if (Const.isSplashView == 1) {
                    if (SharePreferenceUtil.isFirstShapeSplash(NewSplashActivityFrames.this)) {
                        showShapeTutorial();
                    }
                } else {
                    if (SharePreferenceUtil.isFirstShapeBlur(NewSplashActivityFrames.this)) {
                        showShapeTutorial();
                    }
                }
            }
        });
        // Draw mode (splash mode 1): swaps the highlight to the draw icon, shows the drawing
        // controls and hides the sticker list. The first time in each style, it shows the draw
        // tutorial.
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.refreshDrawableState();
                splashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                shape.setBackgroundResource(0);
                shape.setImageDrawable(getResources().getDrawable(R.drawable.icshapename));
                draw.setBackgroundResource(R.drawable.border_bottom);
                draw.setImageDrawable(getResources().getDrawable(R.drawable.icdrawnamen));
                splashView.setCurrentSplashMode(1);
                drawLayout.setVisibility(View.VISIBLE);
                rvSplashView.setVisibility(View.GONE);
                splashView.invalidate();
                if (Const.isSplashView == 1) {
                    if (SharePreferenceUtil.isFirstDrawSplash(NewSplashActivityFrames.this)) {
                        showDrawTutorial();
                    }
                } else {
                    if (SharePreferenceUtil.isFirstDrawBlur(NewSplashActivityFrames.this)) {
                        showDrawTutorial();
                    }
                }
            }
        });

        // Closing drops the edit: it clears splash_select and finishes without saving, just like
        // the back button.
        findViewById(R.id.imgClose).setOnClickListener(view -> {
            Const.splash_select = false;
            finish();
        });
        findViewById(R.id.imgSave).setOnClickListener(view -> {
            // save_select stops a second tap from saving the image twice or starting lastpage1
            // twice.
            if (!Const.save_select) {
                Const.save_select = true;
                Const.splash_select = false;

                // The finished image is stored in Const.mBitmap_SaveDevice so other screens can
                // use it after this activity finishes. It is also written to the gallery.
                Const.mBitmap_SaveDevice = splashView.getBitmap(NewSplashActivityFrames.this.bitmap);
                saveBitmap(Const.mBitmap_SaveDevice);
                Const.stickerbmp = null;

                // Every branch ends by opening lastpage1 and finishing, either right away or after
                // the ad closes or fails to show.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(NewSplashActivityFrames.this);
                    // The callback is set right after show() but still handles the dismissal,
                    // which comes later.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG1, "The ad was dismissed.");
                            // On dismissal, a new ad is requested before leaving this screen.
                            loadInterstitialAd();
                            Intent intent = new Intent(NewSplashActivityFrames.this, lastpage1.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(TAG1, "The ad failed to show.");
                            startActivity(new Intent(NewSplashActivityFrames.this, lastpage1.class));
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Drops the shown ad so the same object is not shown again.
                            mInterstitialAd = null;
                            Log.d(TAG1, "The ad was shown.");
                        }
                    });
                } else {
                    Log.d("TAG1", "The interstitial ad wasn't ready yet.");
                    Intent intent = new Intent(NewSplashActivityFrames.this, lastpage1.class);
                    startActivity(intent);
                    finish();
                }
            }

        });
    }

    /**
     * Builds a fresh request and loads an ad using the unit id in R.string.interstial. If loading
     * fails, mInterstitialAd stays null and saving goes straight to lastpage1.
     */
    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i(TAG1, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG1, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Shows the draw tutorial as a dialog that cannot be cancelled, so it only closes through
     * Done. Done also clears the first-use flag for the current style, so the tutorial is not
     * shown again.
     */
    public void showDrawTutorial() {
        View customLayout = LayoutInflater.from(this).inflate(R.layout.draw_splash, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(customLayout);

        AlertDialog dialog = builder.create();

        customLayout.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstDrawSplash(NewSplashActivityFrames.this, false);
                } else {
                    SharePreferenceUtil.setFirstDrawBlur(NewSplashActivityFrames.this, false);
                }
                dialog.dismiss();
            }
        });

        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same pattern as showDrawTutorial, but with the pinch-to-zoom layout and the shape first-use
     * flags.
     */
    public void showShapeTutorial() {
        View customLayout = LayoutInflater.from(this).inflate(R.layout.pinch_to_zoom_splash, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(customLayout);

        AlertDialog dialog = builder.create();

        customLayout.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Const.isSplashView == 1) {
                    SharePreferenceUtil.setFirstShapeSplash(NewSplashActivityFrames.this, false);
                } else {
                    SharePreferenceUtil.setFirstShapeBlur(NewSplashActivityFrames.this, false);
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Called by SplashAdapter when the user picks a sticker; the sticker is placed on the splash
     * view.
     */
    @Override
    public void onSelected(SplashSticker sticker) {
        splashView.addSticker(sticker);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Makes a black-and-white copy of the activity's source bitmap in doInBackground, off the main
     * thread. onPostExecute runs on the main thread and puts the result in splashView. The
     * intensity given to the constructor is stored but not used in the conversion.
     */
    public class LoadBlurBitmap extends AsyncTask<Void, Bitmap, Bitmap> {
        private float intensity;

        public LoadBlurBitmap(float intensity) {
            this.intensity = intensity;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            return FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            splashView.setImageBitmap(bitmap);
        }
    }

    //show loading animation
    public void showLoading() {
        // FLAG_NOT_TOUCHABLE stops the window from taking touch input until the flag is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    //    save bit map to gallery
    private void saveBitmap(Bitmap bitmap) {
        // API 29 and up write through MediaStore, using a relative path in Pictures and the
        // IS_PENDING flag. Older versions write a file directly to external storage and then
        // register its path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = contentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + "Example Editor");
            // While IS_PENDING is true the gallery entry is hidden; it is set back to false only
            // after the PNG has been written.
            values.put(MediaStore.Images.Media.IS_PENDING, true);
            // RELATIVE_PATH and IS_PENDING are introduced in API 29.
            Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // If insert returns null, nothing is written and no message is shown.
            if (uri != null) {
                try {
                    saveImageToStream(bitmap, this.getContentResolver().openOutputStream(uri));
                    values.put(MediaStore.Images.Media.IS_PENDING, false);
                    this.getContentResolver().update(uri, values, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Older path: creates the "Example Editor" folder under the external storage root if
            // it is missing.
            File directory = new File(Environment.getExternalStorageDirectory().toString() + '/' + "Example Editor");
            // getExternalStorageDirectory is deprecated in API 29
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The file name is the current time in milliseconds plus ".png", so two saves a
            // millisecond or more apart get different names.
            String fileName = System.currentTimeMillis() + ".png";
            File file = new File(directory, fileName);
            try {
                saveImageToStream(bitmap, new FileOutputStream(file));
                ContentValues values = new ContentValues();
                // Registers the absolute path in the DATA column so the gallery can list the new
                // file.
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Only this older path tells the user when saving fails; the API 29 path just logs
                // the error.
                Toast.makeText(this, "The image could not be saved", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Basic gallery metadata: PNG MIME type, DATE_ADDED in seconds (1,700,500 ms becomes 1700 s
     * after integer division), and on API 29 and up DATE_TAKEN in milliseconds.
     */
    private ContentValues contentValues() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        return values;
    }

    //    save image to output stream
    private void saveImageToStream(Bitmap bitmap, OutputStream outputStream) {
        // A null stream is skipped. The stream is closed only if compress does not throw, and any
        // exception is logged rather than passed up.
        if (outputStream != null) {
            try {
                // PNG is lossless, so the 100 quality value does not reduce image quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works like close: it clears splash_select and finishes without saving.
        Const.splash_select = false;
        finish();
    }
}
