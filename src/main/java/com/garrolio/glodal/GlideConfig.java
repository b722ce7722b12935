package com.garrolio.glodal;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;
import com.garrolio.chagedui.R;

/**
 * Glide options shared by the avatars: round, with the default avatar while loading or on error.
 */
public class GlideConfig {

    private static RequestOptions options;

    public static void init(Context context) {
        options = new RequestOptions()
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .circleCrop();
    }

    public static RequestOptions getOptions() {
        return options;
    }
}
