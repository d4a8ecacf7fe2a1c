/*
 * Builds a full-width popup from popup_photo. It hands the gallery and camera rows to the caller's
 * listeners and dismisses itself on cancel.
 */
package com.telvitra.wucomic.ui.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telvitra.wucomic.R;

/**
 * Bottom sheet offering gallery, camera or cancel.
 */
public class PhotoPopupWindow extends PopupWindow {
    public PhotoPopupWindow(Activity context, View.OnClickListener galleryListener, View.OnClickListener cameraListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_photo, null);
        // The caller's listeners are not wrapped, so the popup stays open after a gallery or
        // camera tap unless the listener dismisses it.
        view.findViewById(R.id.tv_gallery).setOnClickListener(galleryListener);
        view.findViewById(R.id.tv_camera).setOnClickListener(cameraListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the popup or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }
}
