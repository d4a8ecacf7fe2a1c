// Small replacement for the com.youth.banner library's click listener, written for this app.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
