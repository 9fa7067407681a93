// Test-only stand-in for React Native's WritableNativeArray, whose JNI library the JVM can't load.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
