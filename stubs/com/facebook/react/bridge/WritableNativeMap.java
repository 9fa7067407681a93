// Stand-in for React Native's WritableNativeMap, whose data lives in a JNI library that the JVM
// can't load: it hands on to React Native's pure-Java JavaOnlyMap. Test class path only.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
