/*
 * Shows a bitmap in a cancelable popup with no title. The constructor keeps the context and image.
 * Each showDialog call builds a new Dialog, inflates custom_image_dialog into it, styles its
 * window and puts the bitmap in billImageView before showing it.
 */
package com.lanretec.salesanddistribution.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanretec.salesanddistribution.R;

public class BillImageDialog {

    private Context mContext;
    private Bitmap mBitmap;

    public BillImageDialog(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    public void showDialog(){

        final Dialog dlg = new Dialog(mContext);
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View action_layout = inflater.inflate(R.layout.custom_image_dialog, null);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dlg.getWindow();
        // Clearing the dim flag and, below, setting a transparent background keep the screen
        // behind visible around the image layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // FILL_HORIZONTAL stretches the window across the full screen width.
        wlp.gravity= Gravity.FILL_HORIZONTAL;
        window.setAttributes(wlp);
        dlg.setCancelable(true);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.setContentView(action_layout);
        // The layout must contain an ImageView with id billImageView, or findViewById returns null
        // and setImageBitmap throws.
        ImageView billImageView = (ImageView)action_layout.findViewById(R.id.billImageView);
        billImageView.setImageBitmap(mBitmap);
        dlg.show();

    }
}
