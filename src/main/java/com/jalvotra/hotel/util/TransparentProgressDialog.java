/*
 * Builds its whole view in code. A vertical, centred LinearLayout holds an image from the given
 * drawable id above a white text label. That layout becomes the content of a title-less dialog
 * whose window background is transparent, so only the image and text appear.
 */
package com.jalvotra.hotel.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog on a transparent background that shows an image above a line of text.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context, String text, int resourceIdOfImage) {
        super(context);
        // This must come before setContentView below, because requesting a window feature after
        // content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the dialog's default framed background, leaving only the two child views
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);
        image.setImageResource(resourceIdOfImage);
        layout.addView(image);

        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        layout.addView(label);

        setContentView(layout);
    }
}
