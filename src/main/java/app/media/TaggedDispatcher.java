/*
 * Wraps one target object and implements many unrelated interfaces, and each method casts target
 * to the type it needs, so only the methods that match the runtime type of target can run. The
 * kind field is read only by g_4, which uses it to choose the casts. One group of methods treats
 * target as an array of bg2 loaders and combines their results: b forwards to each, c and d take
 * minimums, h advances them in rounds and o checks whether any is true. The other methods hand
 * work to a single wrapped view, factory, future, header or owner.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.internal.ads.a0_2;
import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.ay;
import com.google.android.gms.internal.ads.bg2;
import com.google.android.gms.internal.ads.cb1;
import com.google.android.gms.internal.ads.df2;
import com.google.android.gms.internal.ads.eg;
import com.google.android.gms.internal.ads.gf;
import com.google.android.gms.internal.ads.h20;
import com.google.android.gms.internal.ads.hb1;
import com.google.android.gms.internal.ads.hh;
import com.google.android.gms.internal.ads.hp1;
import com.google.android.gms.internal.ads.ih;
import com.google.android.gms.internal.ads.j20;
import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.ads.lg;
import com.google.android.gms.internal.ads.m12;
import com.google.android.gms.internal.ads.mh0;
import com.google.android.gms.internal.ads.nh2;
import com.google.android.gms.internal.ads.pf0;
import com.google.android.gms.internal.ads.qi1;
import com.google.android.gms.internal.ads.rz1;
import com.google.android.gms.internal.ads.s91;
import com.google.android.gms.internal.ads.sk1;
import com.google.android.gms.internal.ads.sz1;
import com.google.android.gms.internal.ads.uz1;
import com.google.android.gms.internal.ads.vp1;
import com.google.android.gms.internal.ads.wx;
import com.google.android.gms.internal.ads.yb1;
import com.google.android.gms.internal.ads.zg;
import com.google.android.gms.internal.ads.zzbmx;
import com.google.android.gms.internal.ads.zzdfx;

import g8.e5_2;
import g8.i2_2;
import g8.j1_2;
import g8.j2_2;
import g8.s2_2;
import g8.y4_2;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.NoSuchPaddingException;

import u6.l2_2;

// Multi-purpose adapter: the meaning of target depends on kind.
public class TaggedDispatcher implements i2.e_2, com.google.android.gms.internal.ads.h_2, j20, mh0, eg, hp1, s91, k8.c_2, rz1, sk1, bg2, s2_2, e5_2 {
    public static Class reflectedClass;
    public static boolean reflectedClassLoaded;
    public static Method reflectedMethod;
    public static boolean reflectedMethodLoaded;
    public static Method secondaryMethod;
    public static boolean secondaryMethodLoaded;
    /**
     * Set once per constructor, to 17 or 13 by the typed constructors and to any value otherwise;
     * only g_4 reads it.
     */
    public final int kind;
    /**
     * The single wrapped object; each method casts it without checking, so its runtime type must
     * match whichever method is called.
     */
    public final Object target;

    /**
     * Kind 17 wraps an owner whose y field dispatchPending reads later; the owner is passed to
     * o7.l_2.h before it is stored.
     */
    public TaggedDispatcher(j2_2 owner) {
        this.kind = 17;
        o7.l_2.h(owner);
        this.target = owner;
    }

    /**
     * Kind 13 wraps the factory that m asks for an instance for each algorithm name.
     */
    public TaggedDispatcher(uz1 factory) {
        this.kind = 13;
        this.target = factory;
    }

    /**
     * Kind 2 holds a set and every other kind a map. containsEntry and addEntry cast to Set, so they work
     * only for kind 2.
     */
    public TaggedDispatcher(int kind) {
        this.kind = kind;
        if (kind != 2) {
            this.target = new HashMap();
        } else {
            this.target = new HashSet();
        }
    }

    /**
     * Stores kind and target as given, with no check that they agree, so the caller must pair
     * them.
     */
    public TaggedDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public static void prefetch(String uri) {
        // When prefetching is disabled in the pipeline, no producer is built and
        // PREFETCH_EXCEPTION is reported instead.
        // The request's own lowest permitted level is kept only when its value exceeds 1;
        // otherwise FULL_FETCH is used.
        // The id comes from the pipeline's counter, so each prefetch gets a distinct one.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
    }

    /**
     * Synchronized on this, as addEntry is, so a lookup and an insert on the shared set never
     * interleave.
     */
    public final synchronized boolean containsEntry(String value) {
        return ((Set) this.target).contains(value);
    }

    public final synchronized void addEntry(String value) {
        ((Set) this.target).add(value);
    }

    /**
     * Requires target to be a j2_2, as the kind-17 constructor builds; its y field is passed to
     * j2_2.h before D is called.
     */
    public void dispatchPending() {
        i2_2 scheduler = ((j2_2) this.target).y;
        j2_2.h(scheduler);
        scheduler.D();
    }

    @Override
    public final Object a_6() {
        return (nh2) this.target;
    }

    @Override
    public final Object a0() {
        throw null;
    }

    /**
     * Target must be an h20; the failure reaches it as a zzbmx carrying a fixed message.
     */
    @Override
    public void a() {
        ((h20) this.target).c(new zzbmx("Cannot get Javascript Engine"));
    }

    /**
     * Forwards positionUs to every loader in array order; an empty array does nothing.
     */
    @Override
    public final void b(long positionUs) {
        for (bg2 loader : (bg2[]) this.target) {
            loader.b(positionUs);
        }
    }

    /**
     * Long.MIN_VALUE means a loader has no value, so it is skipped; if every loader is skipped or
     * the array is empty, the result is Long.MIN_VALUE. Example: 500, MIN_VALUE and 300 give 300.
     */
    @Override
    public long c() {
        long min = Long.MAX_VALUE;
        for (bg2 loader : (bg2[]) this.target) {
            long next = loader.c();
            if (next != Long.MIN_VALUE) {
                min = Math.min(min, next);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final x9.a_2 a_7() {
        return vp1.L(null);
    }

    /**
     * Applies the same minimum rule as c to each loader's d; h uses this value to find the
     * earliest pending loader.
     */
    @Override
    public final long d() {
        long min = Long.MAX_VALUE;
        for (bg2 loader : (bg2[]) this.target) {
            long next = loader.d();
            if (next != Long.MIN_VALUE) {
                min = Math.min(min, next);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final Context f() {
        throw null;
    }

    /**
     * Kind 7 passes 12 and the message of a zzdfx target to yb1.d for a pf0 listener, kind 10
     * hands the p field of the target to a gf listener, and every other kind passes the target as
     * wx to an ay listener.
     */
    @Override
    public final void g_4(Object listener) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 7:
                Throwable error = (zzdfx) target;
                ((pf0) listener).e(yb1.d(12, error.getMessage(), null));
                break;
            case 10:
                ((gf) listener).E(((l2_2) target).p);
                break;
            default:
                ((ay) listener).v2((wx) target);
                break;
        }
    }

    @Override
    public final boolean h(long positionUs) {
        boolean progressed = false;
        // Each round reads d() again, because the loaders advanced in the previous round may now
        // report different values.
        while (true) {
            long next = d();
            if (next == Long.MIN_VALUE) {
                return progressed;
            }
            bg2[] loaders = (bg2[]) this.target;
            int length = loaders.length;
            boolean madeProgress = false;
            for (int index = 0; index < length; index++) {
                bg2 loader = loaders[index];
                long loaderNext = loader.d();
                // A loader is advanced if it holds the overall earliest value, or has a value at
                // or before positionUs. Example: with positionUs 1000 and loaders at 800 and 1500,
                // only the first advances.
                if (loaderNext == next || (loaderNext != Long.MIN_VALUE && loaderNext <= positionUs)) {
                    madeProgress |= loader.h(positionUs);
                }
            }
            progressed |= madeProgress;
            // Stops once a round advances no loader, even if d() is still set; the result says
            // whether any round made progress.
            if (!madeProgress) {
                return progressed;
            }
        }
    }

    @Override
    public final void j(String name, Bundle bundle) {
        // TextUtils.isEmpty treats null as empty, so both null and "" take the error path below.
        if (!TextUtils.isEmpty(name)) {
            ((y4_2) this.target).r().L(new df2(this, name, bundle));
            return;
        }
        // With no name the event is not posted; the error is logged only when the owner A is
        // present, and otherwise nothing happens.
        j2_2 owner = ((y4_2) this.target).A;
        if (owner != null) {
            j1_2 logger = owner.x;
            j2_2.h(logger);
            logger.B.b("_err", "AppId not known when logging event");
        }
    }

    @Override
    public final j1_2 n() {
        throw null;
    }

    // Tries the preferred security providers first, then falls back to the default one.
    @Override
    public final Object m(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        sz1 instance = sz1.b;
        String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
        ArrayList providers = new ArrayList();
        // The first name is tried before the second, and a name with no installed provider is left
        // out of the list.
        for (int index = 0; index < 2; index++) {
            Provider provider = Security.getProvider(providerNames[index]);
            if (provider != null) {
                providers.add(provider);
            }
        }
        Iterator iterator = providers.iterator();
        while (iterator.hasNext()) {
            Provider candidate = (Provider) iterator.next();
            // An exception from a provider is swallowed so that the next one is tried; the final
            // call with a null provider lets its exceptions reach the caller, and it also runs
            // when neither provider is installed.
            try {
                return ((uz1) this.target).d(algorithm, candidate);
            } catch (Exception ignored) {
            }
        }
        return ((uz1) this.target).d(algorithm, null);
    }

    @Override
    public final boolean o() {
        // Returns true as soon as any loader's o is true; an empty array gives false.
        for (bg2 loader : (bg2[]) this.target) {
            if (loader.o()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final s7.a_2 q() {
        throw null;
    }

    @Override
    public final i2_2 r() {
        throw null;
    }

    @Override
    public final void setVisibility(int visibility) {
        ((View) this.target).setVisibility(visibility);
    }

    // Maps a time in microseconds to an index, clamped to [0, j - 1].
    @Override
    public final long u(long timeUs) {
        a0_2 header = (a0_2) this.target;
        // Example: with header.e 1000, timeUs 2500000 gives 2500, which clamps to 1999 when
        // header.j is 2000; a negative time gives 0. Multiplying before dividing keeps the
        // fraction until the end.
        return Math.max(0L, Math.min((timeUs * header.e) / 1000000, header.j + (-1)));
    }

    @Override
    public final void x(ViewGroup viewGroup, View view) {
    }

    @Override
    public final void y(hh outer) {
        // Fills the innermost builder with the string from source first, then sets each built
        // result on the next level out: inner into middle, then middle into outer.
        hb1 source = (hb1) this.target;
        m12 middle = (kg) ((ih) outer.q).w().e();
        m12 inner = (zg) ((ih) outer.q).w().y().e();
        // The value comes from the cb1 held in source.b.r; any other type there makes the cast
        // fail.
        String value = ((cb1) source.b.r).b;
        inner.e();
        ah.y((ah) inner.q, value);
        middle.e();
        lg.A((lg) middle.q, (ah) inner.c());
        outer.e();
        ih.F((ih) outer.q, (lg) middle.c());
    }

    @Override
    public final void z(k8.g_2 task) {
        // The checks run in a fixed order: l() cancels the future with false, n() completes it
        // with j(), and otherwise a non-null i() fails it; a task that matches none of these
        // throws IllegalStateException.
        qi1 future = (qi1) this.target;
        if (task.l()) {
            future.cancel(false);
            return;
        }
        if (task.n()) {
            future.f(task.j());
            return;
        }
        Exception error = task.i();
        if (error != null) {
            future.g(error);
        } else {
            throw new IllegalStateException();
        }
    }
}
