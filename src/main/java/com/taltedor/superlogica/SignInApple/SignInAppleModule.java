/*
 * Registers a React Native module named "SignInApple" that exposes five authorization error names
 * to JS as constants and declares no methods callable from JS. Each constant's key is its own
 * name, and all five map to the same value.
 */
package com.taltedor.superlogica.SignInApple;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class SignInAppleModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;

    SignInAppleModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    /**
     * These strings become the keys of the constants map, so JS reads them as, for example,
     * SignInApple.ASAuthorizationErrorCanceled.
     */
    private static final String ASAuthorizationErrorCanceled = "ASAuthorizationErrorCanceled";
    private static final String ASAuthorizationErrorFailed = "ASAuthorizationErrorFailed";
    private static final String ASAuthorizationErrorInvalidResponse = "ASAuthorizationErrorInvalidResponse";
    private static final String ASAuthorizationErrorNotHandled = "ASAuthorizationErrorNotHandled";
    private static final String ASAuthorizationErrorUnknown = "ASAuthorizationErrorUnknown";

    @Override
    public String getName() {
        return "SignInApple";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // All five share one value, so JS code can only tell them apart by key name, not by
        // comparing values.
        constants.put(ASAuthorizationErrorCanceled, "");
        constants.put(ASAuthorizationErrorFailed, "");
        constants.put(ASAuthorizationErrorInvalidResponse, "");
        constants.put(ASAuthorizationErrorNotHandled, "");
        constants.put(ASAuthorizationErrorUnknown, "");

        return constants;
    }
}
