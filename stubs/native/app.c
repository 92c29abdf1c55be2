/*
 * Stand-in for the native library app, which cannot be had: App.init, which does nothing that Java
 * can see.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_evlanor_yichujifa_pro_App_init(JNIEnv *env, jclass cls, jobject context) {
}
