/*
 * Test harness that builds native modules from their packages on Robolectric's application and
 * invokes their @ReactMethod entry points through reflection, using a promise that captures the
 * outcome. It also fakes the device state the modules query: installed packages, PDF viewer
 * activities, a chooser and an invoice file. The context and shadow package manager belong to the
 * instance, so each Bridge is one fake device, and setup and calls must go through the same
 * Bridge.
 */
package com.taltedor.superlogica;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

/** Joins the modules as React Native does, and stands in for the device's apps. */
public class Bridge {
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * Shadow of the context's package manager; install and addChooser register apps here, so this
     * is what the modules see when they query packages or resolve intents.
     */
    public final ShadowPackageManager packages = shadowOf(context.getPackageManager());

    /**
     * Asks the package for its modules and returns the first whose getName matches; orElseThrow
     * fails with NoSuchElementException when none does, and the cast gives callers getConstants.
     */
    public BaseJavaModule module(ReactPackage reactPackage, String name) {
        return (BaseJavaModule) reactPackage.createNativeModules(context).stream()
                .filter(module -> module.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Pops the next activity intent recorded on the shadow context, so each call consumes one; it
     * gives null when nothing else was started.
     */
    public Intent started() {
        return shadowOf(context).getNextStartedActivity();
    }

    /** The system's chooser, which answers ACTION_CHOOSER on a device. */
    public void addChooser() {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        // Once a resolve info answers ACTION_CHOOSER, chooser intents resolve; before that, the
        // tests expect openDialog to reject.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    /** Calls a @ReactMethod by name; returns what resolved, or the rejection. */
    public static Object call(NativeModule module, String name, Object... args) throws Exception {
        // getDeclaredMethods sees only the module's own class, not inherited methods, and the
        // first annotated method with the name wins, so overloads are not told apart.
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                // Single-slot array, because the lambdas can only capture effectively final
                // variables but must hand back the first promise value.
                Object[] result = new Object[1];
                // The promise is appended after the caller's arguments as the method's last
                // parameter.
                Object[] callArgs = Arrays.copyOf(args, args.length + 1);
                callArgs[args.length] = new PromiseImpl(
                        values -> System.out.println(name + " resolved " + (result[0] = values[0])),
                        values -> System.out.println(name + " rejected " + (result[0] = values[0])));
                method.setAccessible(true);
                // The result is read straight after invoke, so only promises settled during the
                // call are seen and anything later returns null; exceptions thrown by the method
                // arrive wrapped in InvocationTargetException.
                method.invoke(module, callArgs);
                return result[0];
            }
        }
        throw new AssertionError("No @ReactMethod " + name);
    }

    public String writeInvoice() throws Exception {
        File invoice = new File(context.getFilesDir(), "invoice.pdf");
        Files.write(invoice.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        return invoice.getPath();
    }

    /** Installs an app; with a viewer class, that activity views application/pdf. */
    public void install(String packageName, String label, String versionName, String viewer) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        // Fixed versionCode; the tests read it back from the module's map as the double 7.0.
        info.versionCode = 7;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        // Without a viewer the package gets no activity, so it can appear among installed apps but
        // never among PDF viewers.
        if (viewer != null) {
            ComponentName component = new ComponentName(packageName, viewer);
            packages.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataType("application/pdf");
            packages.addIntentFilterForActivity(component, filter);
        }
    }
}
