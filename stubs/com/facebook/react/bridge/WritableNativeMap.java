// Test-only stand-in for React Native's WritableNativeMap, whose JNI library the JVM can't load.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
