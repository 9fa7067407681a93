/*
 * Registers the invoice payment native module with React Native; the package adds no view managers
 * and adds one module built on the given context.
 */
package com.taltedor.superlogica.InvoicePayment;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class InvoicePaymentPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh module bound to the given context, and nothing is cached here.
        return Collections.singletonList(new InvoicePaymentModule(reactContext));
    }
}
