package com.syrira.stubs;

/**
 * STAND-IN for the native host (see native_host.c): loads the stand-in library and reads back the
 * calls that reached NativeProxyHelper.NativeCallback, one "interface pointer method argc" line each.
 */
public final class NativeHost {

    private NativeHost() {
    }

    /** Loads the library built from native_host.c (target/native/libnativehost.so). */
    public static void load() {
        System.load(new java.io.File("target/native/libnativehost.so").getAbsolutePath());
    }

    public static native String recordedCalls();
}
