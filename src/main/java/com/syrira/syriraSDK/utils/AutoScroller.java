package com.syrira.syriraSDK.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * Re-emits a live value every second while its {@link #scrollRunnable} is posted on its
 * {@link #handler}, so that its observers (e.g. the offer tiles' countdowns) move on.
 */
public class AutoScroller {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable scrollRunnable;

    public <T> AutoScroller(MutableLiveData<T> data) {
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (data.getValue() != null) {
                    data.setValue(data.getValue());
                }
                handler.postDelayed(this, 1000L);
            }
        };
    }
}
