/*
 * Launcher that asks for any image with ACTION_GET_CONTENT as soon as it is created and shows
 * nothing itself. A picked image is decoded into Const.finalImage, Const.isSplashView is set to 1,
 * and the splash editor is started. The launcher then finishes.
 */
package com.galsarel.Cakeframes;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsarel.Cakeframes.newactivities.NewSplashActivityFrames;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data skips straight to finish, so nothing else is
        // started.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Const.finalImage = BitmapFactory.decodeStream(in);
                Const.isSplashView = 1;
                startActivity(new Intent(this, NewSplashActivityFrames.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on every result, picked or not, so this screen never stays under the editor.
        finish();
    }
}
