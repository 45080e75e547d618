/*
 * STAND-IN for the native host (a game engine's plug-in that hands the SDK its listeners through
 * NativeProxyHelper.BuildProxy). Not the real host: it implements NativeProxyHelper.NativeCallback
 * and records each call (interface, pointer, method, argument count), one line each, so that
 * com.syrira.stubs.NativeHost.recordedCalls() can read them back.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char calls[8192];

JNIEXPORT void JNICALL Java_com_syrira_syriraSDK_utils_NativeProxyHelper_NativeCallback(
        JNIEnv *env, jclass cls, jstring className, jlong pointer, jstring methodName, jobjectArray args) {
    const char *name = (*env)->GetStringUTFChars(env, className, NULL);
    const char *method = (*env)->GetStringUTFChars(env, methodName, NULL);
    int argc = args == NULL ? 0 : (int) (*env)->GetArrayLength(env, args);
    size_t used = strlen(calls);
    snprintf(calls + used, sizeof(calls) - used, "%s %lld %s %d\n", name, (long long) pointer, method, argc);
    (*env)->ReleaseStringUTFChars(env, className, name);
    (*env)->ReleaseStringUTFChars(env, methodName, method);
}

JNIEXPORT jstring JNICALL Java_com_syrira_stubs_NativeHost_recordedCalls(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, calls);
}
