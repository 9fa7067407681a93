/*
 * Lets React Native code, under the module name "InvoicePayment", open a local file in another
 * Android app and list the apps installed on the device. openDialog and openWithPackage turn a
 * file path into a content URI through the app's FileProvider, build an ACTION_VIEW intent, and
 * pass it to open, which starts it only if PackageManager finds a matching activity. They resolve
 * their promise with true, or reject it with E_PACKAGE_ERROR and the exception message.
 * getAllPackages and getAllPdfPackages resolve arrays of plain maps. Every method reaches the
 * system through the static reactContext that the constructor sets.
 */
package com.taltedor.superlogica.InvoicePayment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoicePaymentModule extends ReactContextBaseJavaModule {
    /**
     * Holds the data that getInstalledApps collects for each package; getAllPackages sends all of
     * it to JS except icon.
     */
    class PInfo {
        private String appname = "";
        private String pname = "";
        private String versionName = "";
        private int versionCode = 0;
        private Drawable icon;
    }
    /**
     * Static, so every instance shares it, and each new instance overwrites it with its own
     * context.
     */
    private static ReactApplicationContext reactContext;
    private static final String E_PACKAGE_ERROR = "E_PACKAGE_ERROR";
    private static final String TYPE_PDF_KEY = "TYPE_PDF";

    InvoicePaymentModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    @Override
    public String getName() {
        return "InvoicePayment";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Exposed to JS as a constant so callers can pass it as the type argument of openDialog or
        // openWithPackage.
        constants.put(TYPE_PDF_KEY, "application/pdf");

        return constants;
    }

    @ReactMethod
    public void openDialog(String filepath, String type, String title, Promise promise) {
        try {
            File file = new File(filepath);
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and the RuntimeException catch turns that into a rejection.
            Uri uri = FileProvider.getUriForFile(reactContext.getBaseContext(), "com.taltedor.superlogica.fileprovider", file);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            
            // The read grant lets the receiving app open the content URI. NEW_TASK is required
            // because the activity is started from an application context rather than an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent chooserIntent = Intent.createChooser(intent, title);
            // The chooser is also started from the application context, so it needs the flag too.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The chooser itself always resolves, so first check that an app views the file.
            if (getSupportedApps(intent).size() == 0) {
                throw new Error("Package not supported");
            }
            open(chooserIntent);

            promise.resolve(true);
        } catch (Error | RuntimeException e) {
            promise.reject(E_PACKAGE_ERROR, e.getMessage());
        }
    }

    @ReactMethod
    public void openWithPackage(String filepath, String type, String pckg, Promise promise) {
        try {
            File file = new File(filepath);
            Uri uri = FileProvider.getUriForFile(reactContext.getBaseContext(), "com.taltedor.superlogica.fileprovider", file);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits resolution to the given package, so open throws when that package has no
            // activity matching the URI and type.
            intent.setPackage(pckg);

            open(intent);

            promise.resolve(true);
        } catch (Error | RuntimeException e) {
            promise.reject(E_PACKAGE_ERROR, e.getMessage());
        }
    }

    @ReactMethod
    private void getAllPackages(Promise promise) {
        ArrayList<PInfo> apps = getInstalledApps(false);
        WritableArray packages = new WritableNativeArray();

        for (PInfo info : apps) {
            WritableMap infoObj = new WritableNativeMap();

            infoObj.putString("name", info.appname);
            infoObj.putString("package", info.pname);
            infoObj.putInt("versionCode", info.versionCode);
            infoObj.putString("versionName", info.versionName);

            packages.pushMap(infoObj);
        }

        promise.resolve(packages);
    }

    @ReactMethod
    private void getAllPdfPackages(Promise promise) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Sets only a MIME type and no data, so the query matches on type alone.
        intent.setType("application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        
        List<ResolveInfo> apps = getSupportedApps(intent);
        WritableArray packages = new WritableNativeArray();

        PackageManager pm = reactContext.getPackageManager();

        for (ResolveInfo info : apps) {
            WritableMap infoObj = new WritableNativeMap();

            infoObj.putString("package", info.activityInfo.packageName);
            // queryIntentActivities returns one entry per matching activity, so an app with two
            // PDF viewers appears twice.
            infoObj.putString("name", info.loadLabel(pm).toString());

            packages.pushMap(infoObj);
        }

        promise.resolve(packages);
    }

    private void open(Intent intent) {
        // An empty query result means nothing can handle the intent. The Error thrown here is
        // caught by the calling bridge method.
        if (getSupportedApps(intent).size() > 0) {
            reactContext.startActivity(intent);
        } else {
            throw new Error("Package not supported");
        }
    }

    private List<ResolveInfo> getSupportedApps(Intent intent) {
        PackageManager pm = reactContext.getPackageManager();

        return pm.queryIntentActivities(intent, 0);
    }

    private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<PInfo> res = new ArrayList<PInfo>();
        PackageManager pm = reactContext.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // When getSysPackages is true every package is kept; otherwise any package without a
            // versionName is skipped.
            if ((!getSysPackages) && (p.versionName == null)) {
                continue;
            }
            PInfo newInfo = new PInfo();
            newInfo.appname = p.applicationInfo.loadLabel(pm).toString();
            newInfo.pname = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            newInfo.icon = p.applicationInfo.loadIcon(pm);
            res.add(newInfo);
        }
        return res;
    }
}
