/*
 * Exercises the InvoicePayment module through Bridge on a fake device: its TYPE_PDF constant,
 * listing installed apps and PDF viewers, and opening an invoice through the system chooser or in
 * a named package. JUnit creates a new instance per test, so each test gets its own Bridge and
 * module from the field initializers. Outcomes are the values handed to the promise, and
 * rejections are read as maps carrying a code and a message.
 */
package com.taltedor.superlogica;

import static org.junit.Assert.assertEquals;
import android.content.Intent;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.taltedor.superlogica.InvoicePayment.InvoicePaymentPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InvoicePaymentModuleTest {
    private final Bridge bridge = new Bridge();
    private final BaseJavaModule module = bridge.module(new InvoicePaymentPackage(), "InvoicePayment");

    @Test
    public void exposesTypePdf() {
        assertEquals("application/pdf", module.getConstants().get("TYPE_PDF"));
    }

    @Test
    public void listsInstalledAppsAndPdfViewers() throws Exception {
        bridge.install("com.example.pdf", "PDF Viewer", "2.1", "com.example.pdf.View");
        bridge.install("com.example.notes", "Notes", "1.0", null);
        // A package with a null versionName is expected to be left out, so only two of the three
        // apps are listed.
        bridge.install("com.example.system", "System", null, null);

        ReadableArray apps = (ReadableArray) Bridge.call(module, "getAllPackages");
        assertEquals(2, apps.size());
        // The test relies on Notes landing at index 1, and expects versionCode as the double 7.0
        // rather than the int 7.
        assertEquals(Map.of("name", "Notes", "package", "com.example.notes", "versionCode", 7.0, "versionName", "1.0"),
                apps.getMap(1).toHashMap());

        ReadableArray viewers = (ReadableArray) Bridge.call(module, "getAllPdfPackages");
        assertEquals(1, viewers.size());
        // Only the app whose activity filters application/pdf counts as a viewer, and its entry
        // carries just package and name.
        assertEquals(Map.of("package", "com.example.pdf", "name", "PDF Viewer"), viewers.getMap(0).toHashMap());
    }

    // One method, as FileProvider caches its roots across the per-test data folders.
    @Test
    public void opensInvoiceThroughFileProvider() throws Exception {
        bridge.install("com.example.pdf", "PDF Viewer", "2.1", "com.example.pdf.View");
        bridge.install("com.example.notes", "Notes", "1.0", null);
        String invoice = bridge.writeInvoice();

        // With no chooser registered yet, openDialog must reject with the package error.
        assertRejected(Bridge.call(module, "openDialog", invoice, "application/pdf", "Open with"));

        bridge.addChooser();
        // Once the chooser resolves, the promise resolves true and the started intent is
        // ACTION_CHOOSER, titled by the third argument, with the VIEW intent under EXTRA_INTENT.
        assertEquals(true, Bridge.call(module, "openDialog", invoice, "application/pdf", "Open with"));
        Intent started = bridge.started();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("Open with", started.getStringExtra(Intent.EXTRA_TITLE));
        assertView(started.getParcelableExtra(Intent.EXTRA_INTENT));

        // openWithPackage starts the VIEW intent itself, restricted to the named package, not
        // wrapped in a chooser.
        assertEquals(true, Bridge.call(module, "openWithPackage", invoice, "application/pdf", "com.example.pdf"));
        started = bridge.started();
        assertView(started);
        assertEquals("com.example.pdf", started.getPackage());

        // Notes is installed but has no PDF activity, so opening with it is rejected.
        assertRejected(Bridge.call(module, "openWithPackage", invoice, "application/pdf", "com.example.notes"));
        for (String method : new String[] {"openDialog", "openWithPackage"}) {
            // In both methods, a path outside the app's files folder and a null path each reject
            // with E_PACKAGE_ERROR.
            for (String path : new String[] {"/tmp/invoice.pdf", null}) {
                assertEquals("E_PACKAGE_ERROR", ((ReadableMap) Bridge.call(module, method, path, "", "")).getString("code"));
            }
        }
    }

    private static void assertView(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.taltedor.superlogica.fileprovider/files/invoice.pdf", intent.getDataString());
        assertEquals("application/pdf", intent.getType());
        // Masking checks only that the read grant is set, so other flags may appear alongside it.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static void assertRejected(Object rejection) {
        // Both code and exact message are compared, so changing the message text fails these
        // tests.
        assertEquals("E_PACKAGE_ERROR", ((ReadableMap) rejection).getString("code"));
        assertEquals("Package not supported", ((ReadableMap) rejection).getString("message"));
    }
}
