/*
 * Checks that the SignInApple module's constants hold exactly five authorization error keys; only
 * the key set is compared, so the values can change without failing the test.
 */
package com.taltedor.superlogica;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.BaseJavaModule;
import com.taltedor.superlogica.SignInApple.SignInApplePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SignInAppleModuleTest {
    @Test
    public void exposesTheErrorCodeKeys() {
        BaseJavaModule module = new Bridge().module(new SignInApplePackage(), "SignInApple");

        // Set equality fails on any extra key as well as any missing one.
        assertEquals(Set.of("ASAuthorizationErrorCanceled", "ASAuthorizationErrorFailed",
                "ASAuthorizationErrorInvalidResponse", "ASAuthorizationErrorNotHandled",
                "ASAuthorizationErrorUnknown"), module.getConstants().keySet());
    }
}
