/*
 * Runs both modules end to end on a fake device and prints instead of asserting: first the
 * constants of each, then each promise outcome from Bridge.call and each started intent. It sets
 * up the same three apps, chooser and invoice file as the tests, so the output shows both the
 * resolve and reject paths.
 */
package com.taltedor.superlogica;

import android.content.Intent;

import com.facebook.react.bridge.BaseJavaModule;
import com.taltedor.superlogica.InvoicePayment.InvoicePaymentPackage;
import com.taltedor.superlogica.SignInApple.SignInApplePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts both modules as the app's React Native host would, on Robolectric's application. */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {
    @Test
    public void run() throws Exception {
        Bridge bridge = new Bridge();
        BaseJavaModule invoicePayment = bridge.module(new InvoicePaymentPackage(), "InvoicePayment");
        BaseJavaModule signInApple = bridge.module(new SignInApplePackage(), "SignInApple");
        System.out.println("InvoicePayment constants " + invoicePayment.getConstants());
        System.out.println("SignInApple constants " + signInApple.getConstants());

        bridge.install("com.example.pdfviewer", "PDF Viewer", "2.1", "com.example.pdfviewer.ViewActivity");
        bridge.install("com.example.notes", "Notes", "1.0", null);
        bridge.install("com.example.system", "System", null, null);
        bridge.addChooser();
        String invoice = bridge.writeInvoice();

        // Return values are ignored here; the lists appear only through the promise's printed
        // output.
        Bridge.call(invoicePayment, "getAllPackages");
        Bridge.call(invoicePayment, "getAllPdfPackages");
        // The chooser was added above, so this resolves, and the next bridge.started pops the
        // chooser intent.
        Bridge.call(invoicePayment, "openDialog", invoice, "application/pdf", "Open invoice");
        System.out.println("started " + bridge.started());
        Bridge.call(invoicePayment, "openWithPackage", invoice, "application/pdf", "com.example.pdfviewer");
        System.out.println("started " + bridge.started());
        // Notes has no PDF viewer activity, so this last call prints a rejection.
        Bridge.call(invoicePayment, "openWithPackage", invoice, "application/pdf", "com.example.notes");
    }
}
