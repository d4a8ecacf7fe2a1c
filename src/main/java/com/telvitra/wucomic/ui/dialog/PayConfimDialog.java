/*
 * A payment confirmation dialog whose three constructors all run initView. That method inflates
 * dialog_payconfim, registers the dialog as its own show, dismiss and click listener, and keeps
 * the name and price text views. Clicks on the two buttons are sent by view id to the matching
 * method of an optional onPayConfimListener, and do nothing if no listener is set. The setters
 * return the dialog so calls can be chained before show(), and show and dismiss are only logged.
 */
package com.telvitra.wucomic.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvitra.wucomic.R;

public class PayConfimDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private static final String TAG = "PayConfimDialog";

    private TextView mTipGoodName;
    private TextView mTipPrice;
    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    private onPayConfimListener onPayConfimListener;

    public PayConfimDialog(@NonNull Context context) {
        super(context);

        initView();
    }

    public PayConfimDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        initView();
    }

    protected PayConfimDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener
            cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }


    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_payconfim, null);
        setContentView(view);
        // Dialog holds a single dismiss listener and a single show listener, so a caller setting
        // its own would replace these logging ones.
        setOnDismissListener(this);
        setOnShowListener(this);

        mTipGoodName = view.findViewById(R.id.id_dialog_goodname);
        mTipPrice = view.findViewById(R.id.id_dialog_goodprice);

        // Both buttons share this dialog as their click listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.id_dialog_kaitong).setOnClickListener(this);
        view.findViewById(R.id.id_dialog_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view reach the empty default branch and are ignored.
        switch (view.getId()) {
            case R.id.id_dialog_kaitong:
                if (onPayConfimListener != null) {
                    onPayConfimListener.onKaiTongVipClick();
                }
                break;
            case R.id.id_dialog_buy:
                if (onPayConfimListener != null) {
                    onPayConfimListener.onBuyGoodClick();
                }
                break;
            default:
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "onDismiss() called with: dialog = [" + dialog + "]");
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Log.d(TAG, "onShow() called with: dialog = [" + dialog + "]");
    }


    /**
     * Replaces any earlier listener; passing null stops both buttons from calling back.
     */
    public PayConfimDialog setOnPayConfimListener(onPayConfimListener PayConfimListener) {
        this.onPayConfimListener = PayConfimListener;
        return this;
    }

    public PayConfimDialog setTipText(String text) {
        return this;
    }

    /**
     * initView runs in every constructor, so the view is already found and the name can be set
     * before show().
     */
    public PayConfimDialog setTipGoodName(String goodName) {
        if (mTipGoodName != null) {
            mTipGoodName.setText(goodName);
        }
        return this;
    }

    /**
     * The price is shown as the bare integer via String.valueOf, so 30 becomes "30" with no
     * currency sign or decimal places.
     */
    public PayConfimDialog setTipGoodPrice(int price) {
        if (mTipPrice != null) {
            mTipPrice.setText(String.valueOf(price));
        }
        return this;
    }


    /**
     * Callback for the two dialog buttons; each method is called once for each click on its own
     * button.
     */
    public interface onPayConfimListener {
        void onKaiTongVipClick();

        void onBuyGoodClick();
    }
}
