/*
 * Lists the splash shapes stored in one asset folder as square icons and reports a tap as a new
 * SplashSticker. The constructor counts the folder's files whose names start with "mask", and that
 * count is the item count. Item n shows mask(n+1).webp, and a tap pairs that mask with
 * frame(n+1).webp from the same folder.
 */
package com.galsarel.Cakeframes.features.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsarel.Cakeframes.sticker.SplashSticker;
import com.galsarel.Cakeframes.utils.AssetUtils;

import java.io.IOException;

public class SplashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final SplashChangeListener splashChangeListener;
    private final String folder;
    private int count;

    public interface SplashChangeListener {
        void onSelected(SplashSticker sticker);
    }

    public SplashAdapter(Context context, SplashChangeListener splashChangeListener, boolean isSplash) {
        this.context = context;
        this.splashChangeListener = splashChangeListener;
        // isSplash picks between the splash and blur icon sets. Both sets use the same mask and
        // frame file names.
        folder = isSplash ? "splash/icons" : "blur/icons";
        try {
            // The count assumes the masks are numbered 1 to count with no gaps. For example, three
            // mask files give items 0 to 2, which load mask1 to mask3.
            for (String name : context.getAssets().list(folder)) {
                if (name.startsWith("mask")) {
                    count++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(load("mask", position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not when the row is bound, so a row
            // that has moved since binding still reports its current item.
            int index = holder.getAdapterPosition();
            // Each tap builds a new sticker with its own matrix, so a new shape starts without any
            // earlier pinch or drag.
            splashChangeListener.onSelected(new SplashSticker(load("mask", index), load("frame", index)));
        });
    }

    private Bitmap load(String kind, int position) {
        return AssetUtils.loadBitmapFromAssets(context, folder + "/" + kind + (position + 1) + ".webp");
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
