// Small replacement for the GlidePalette library, written for this app.
package com.github.florent37.glidepalette;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette implements RequestListener<Drawable> {

    public static final int VIBRANT = 0;
    public static final int VIBRANT_DARK = 1;
    public static final int VIBRANT_LIGHT = 2;
    public static final int MUTED = 3;
    public static final int MUTED_DARK = 4;
    public static final int MUTED_LIGHT = 5;

    private int mProfile = VIBRANT;
    private View mBackgroundView;

    /**
     * The url is ignored in this stub, so no palette is cached or reused between loads, unlike the
     * library, which keeps computed palettes by url.
     */
    public static GlidePalette with(String url) {
        return new GlidePalette();
    }

    public GlidePalette use(int profile) {
        mProfile = profile;
        return this;
    }

    public GlidePalette intoBackground(View view) {
        mBackgroundView = view;
        return this;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        if (mBackgroundView != null && resource instanceof BitmapDrawable) {
            Palette palette = Palette.from(((BitmapDrawable) resource).getBitmap()).generate();
            Palette.Swatch[] swatches = {palette.getVibrantSwatch(), palette.getDarkVibrantSwatch(),
                    palette.getLightVibrantSwatch(), palette.getMutedSwatch(), palette.getDarkMutedSwatch(),
                    palette.getLightMutedSwatch()};
            Palette.Swatch swatch = swatches[mProfile];
            if (swatch == null) {
                swatch = palette.getDominantSwatch();
            }
            if (swatch != null) {
                mBackgroundView.setBackgroundColor(swatch.getRgb());
            }
        }
        return false;
    }
}
