/*
 * Creates a worker by reflection from its class name. The class must extend ListenableWorker and
 * have a constructor taking (Context, WorkerParameters). A missing class or constructor, or an
 * exception while constructing, is logged and gives null. A worker that already reports isUsed is
 * rejected with IllegalStateException, since every call must return a new instance.
 */
package work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

public abstract class WorkerFactory {
    public static final String TAG = Logger.tagWithPrefix("WorkerFactory");

    public final ListenableWorker instantiateWorker(Context context, String className, WorkerParameters workerParams) {
        ListenableWorker worker = null;

        Class<? extends ListenableWorker> clazz = null;
        try {
            // asSubclass throws for a class that is not a ListenableWorker, and the catch logs
            // that the same way as a missing class.
            clazz = Class.forName(className).asSubclass(ListenableWorker.class);
        } catch (final Throwable throwable) {
            Logger.get().error(TAG, "Invalid class: " + className, throwable);
        }

        if (clazz != null) {
            try {
                Constructor<? extends ListenableWorker> constructor = clazz
                        .getDeclaredConstructor(Context.class, WorkerParameters.class);
                worker = constructor.newInstance(context, workerParams);
            } catch (final Throwable throwable) {
                Logger.get().error(TAG, "Could not instantiate " + className, throwable);
            }
        }

        // A null worker is passed through to the caller unchanged.
        if (worker == null || !worker.isUsed()) {
            return worker;
        }

        String message = String.format("WorkerFactory (%s) returned an instance of a ListenableWorker (%s) which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.", this.getClass().getName(), className);
        throw new IllegalStateException(message);
    }
}
