/*
 * Stand-in for the game engine's native library libhegame (cocos2d-x + Lua), built by the Maven
 * build into target/native. It implements only the project's own `native` methods.
 */
#include <jni.h>

/* BaseActivity.onGLThreadSchedule: the engine runs the Runnable on its GL thread, which is the
 * calling thread here (Cocos2dxActivity.runOnGLThread already hands it to the GL thread). */
JNIEXPORT void JNICALL
Java_com_misarel_android_BaseActivity_onGLThreadSchedule(JNIEnv *env, jclass cls, jobject r) {
    jclass runnable = (*env)->GetObjectClass(env, r);
    jmethodID run = (*env)->GetMethodID(env, runnable, "run", "()V");
    (*env)->CallVoidMethod(env, r, run);
}

/* ApplicationHelper.registerAssetsManager: the engine keeps the asset manager for its file
 * reads; the stand-in keeps a global reference to it. */
static jobject assetManager;

JNIEXPORT void JNICALL
Java_com_misarel_android_ApplicationHelper_registerAssetsManager(JNIEnv *env, jclass cls,
                                                                 jobject am, jstring pkg) {
    if (assetManager != NULL) (*env)->DeleteGlobalRef(env, assetManager);
    assetManager = (*env)->NewGlobalRef(env, am);
}

/* HttpUtils.nativeSetProxy (GSP and promotion SDKs): the engine's HTTP client takes the proxy;
 * the stand-in has no HTTP client of its own. */
JNIEXPORT void JNICALL
Java_com_misarel_gsp_android_utils_HttpUtils_nativeSetProxy(JNIEnv *env, jclass cls,
                                                            jstring host, jint port) {
}

JNIEXPORT void JNICALL
Java_com_misarel_promotion_utils_HttpUtils_nativeSetProxy(JNIEnv *env, jclass cls,
                                                          jstring host, jint port) {
}
