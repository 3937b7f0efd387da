/*
 * Runs startup initializers and caches what they create. discoverAndInitialize reads the meta-data
 * of the InitializationProvider component. It loads each key whose value equals the
 * androidx_startup string and passes every Initializer class it finds to doInitialize.
 * doInitialize builds a class through its no-arg constructor, first initializes any listed
 * dependencies that have no result yet, then stores the create() result in results, keyed by
 * class. All of this runs under LOCK, and an initializing set tracks the classes on the current
 * dependency path to detect cycles.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.StartupException;

import androidx.startup.Initializer;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppInitializer
{

    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed instance.
     */
    public static volatile AppInitializer instance;
    public static final Object LOCK = new Object();
    public final Context context;
    public final Set<Class<? extends Initializer<?>>> discovered;
    public final Map<Class<?>, Object> results;

    public AppInitializer(Context context)
    {
        // Keeps the application context, so the singleton does not hold on to a shorter-lived
        // context passed in by the first caller.
        this.context = context.getApplicationContext();
        discovered = new HashSet<>();
        results = new HashMap<>();
    }

    public static AppInitializer getInstance(Context context)
    {
        // Double-checked locking: the second null check under LOCK lets only one thread create the
        // instance. Later callers get that instance, and their context argument is ignored.
        if (instance == null)
            synchronized (LOCK)
            {
                if (instance == null)
                    instance = new AppInitializer(context);
            }
        return instance;
    }

    public void discoverAndInitialize()
    {
        try
        {
            Trace.beginSection("Startup");
            ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(new ComponentName(context.getPackageName(), InitializationProvider.class.getName()), PackageManager.GET_META_DATA);
            Bundle bundle = providerInfo.metaData;
            String startup = context.getString(StartupResourceIds.androidx_startup);
            if (bundle != null)
            {
                Set<Class<?>> initializing = new HashSet<>();
                Iterator<String> iterator = bundle.keySet().iterator();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    // Because the default is null, missing or non-string values never match, so
                    // only entries marked with the startup string are loaded as class names.
                    if (startup.equals(bundle.getString(key, null)))
                    {
                        Class dependencyClass = Class.forName(key);
                        // Marked classes that do not implement Initializer are loaded but skipped.
                        if (Initializer.class.isAssignableFrom(dependencyClass))
                        {
                            discovered.add(dependencyClass);
                            doInitialize(dependencyClass, initializing);
                        }
                    }
                }
            }
            return;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new StartupException(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new StartupException(e);
        }
        finally
        {
            Trace.endSection();
        }
    }

    public <T> T doInitialize(Class<? extends Initializer<?>> clazz, Set<Class<?>> initializing)
    {
        synchronized (LOCK)
        {
            boolean tracingEnabled = Trace.isEnabled();
            T result;
            try
            {
                if (tracingEnabled)
                    Trace.beginSection(clazz.getSimpleName());
                // Cycle check: if A lists B and B lists A, then A is still on the path when B's
                // dependency loop reaches it, and IllegalStateException is thrown. In a nested
                // call the caller's catch wraps it as StartupException.
                if (!initializing.contains(clazz))
                {
                    if (!results.containsKey(clazz))
                    {
                        initializing.add(clazz);
                        try
                        {
                            Initializer<?> initializer = clazz.getDeclaredConstructor().newInstance();
                            List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                            // Initialize the dependencies that have no result yet first
                            if (!dependencies.isEmpty())
                            {
                                for (Class<? extends Initializer<?>> dependency : dependencies)
                                {
                                    if (!results.containsKey(dependency))
                                        doInitialize(dependency, initializing);
                                }
                            }
                            result = (T) initializer.create(context);

                            initializing.remove(clazz);
                            // The result is cached only after create() returns. A throwing
                            // initializer leaves no entry, so a later call will try it again.
                            results.put(clazz, result);
                        }
                        catch (Throwable throwable)
                        {
                            throw new StartupException(throwable);
                        }

                        return result;
                    } else
                    {
                        return (T) results.get(clazz);
                    }
                } else
                {
                    throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", clazz.getName()));
                }
            }
            finally
            {
                Trace.endSection();
            }

        }
    }

    /**
     * Each call starts with an empty path set; classes that already have a cached result are
     * returned without running their initializer again.
     */
    public <T> T initialize(Class<? extends Initializer<T>> component)
    {
        return doInitialize(component, new HashSet<>());
    }

}
