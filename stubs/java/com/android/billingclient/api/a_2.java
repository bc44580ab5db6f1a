// Stand-in for Play Billing's BillingClient implementation, with the fields and methods that
// BillingManager's copied-in library code reads under their short names. The store's billing
// service is found through the PackageManager by BillingManager itself; this machine has none, so
// the client stays disconnected (p == 0, every feature flag false) and answers as the library does
// without a store: no purchase is ever found or made. Not served here.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class a_2 {

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int p;
    /** The library version sent to the store. */
    public final String q = "stand-in";
    public final Handler r = new Handler(Looper.getMainLooper());
    public final Receiver s = new Receiver();
    public final Context t;
    public final BillingLog u = new BillingLog();
    public android.content.ServiceConnection w;
    /** What the connected store supports; nothing while disconnected. */
    public boolean x, z, A, B, C, D, E, H;

    public final e3.f_2 purchasesUpdatedListener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public a_2(Context context, e3.f_2 purchasesUpdatedListener) {
        this.t = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** isReady(). */
    public boolean D() {
        return p == 2 && w != null;
    }

    public boolean isReady() {
        return D();
    }

    /** The handler that callbacks are posted to. */
    public Handler E() {
        return r;
    }

    /** Hands a launch result to the purchases listener, on the main thread. */
    public void F(final c_2 result) {
        r.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.d(result, null);
            }
        });
    }

    /** The result of a call that could not be started. */
    public c_2 G() {
        return p == 0 || p == 3 ? f_2.j : f_2.h;
    }

    /** Runs a store call in the background; onTimeout runs on handler if it is not done in time. */
    public <T> Future<T> I(Callable<T> call, long timeoutMillis, final Runnable onTimeout, Handler handler) {
        final Future<T> future;
        try {
            future = executor.submit(call);
        } catch (RuntimeException e) {
            Log.w("BillingClient", "Async task throws exception!", e);
            return null;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    /** The receiver of purchase broadcasts; d() registers it (no store sends any here). */
    public static final class Receiver {
        public boolean registered;

        public void d() {
            // Only records the call in this stub; Play Billing's client registers a broadcast
            // receiver with the Context for purchase updates.
            registered = true;
        }
    }

    /** The library's usage log: d logs a failed call, g a successful one. */
    public static final class BillingLog {
        public void d(Object entry) {
            Log.d("BillingClient", "failure: " + entry);
        }

        public void g(Object entry) {
            Log.d("BillingClient", "success: " + entry);
        }
    }

    /** A store answer that says the store cannot be reached. */
    public static Bundle unavailable() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", f_2.c.a);
        bundle.putString("DEBUG_MESSAGE", f_2.c.b);
        return bundle;
    }
}
