/*
 * Result screen that shows Const.mBitmap_SaveDevice in a plain ImageView filling the window. That
 * field must be set before this activity starts.
 */
package com.galsarel.Cakeframes;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class lastpage1 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(Const.mBitmap_SaveDevice);
        setContentView(imageView);
    }
}
