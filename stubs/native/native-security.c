/*
 * Stand-in for the native library native-security, which cannot be had: the methods that Java
 * calls. A password is sent as the Base64 of its UTF-8 bytes, each XOR the key "native-security"
 * (cycled); the replacement community server undoes it. No native code issues callback handles
 * here, so the callbacks have nothing to run.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "native-security";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static jbyteArray utf8(JNIEnv *env, jstring s) {
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring fromUtf8(JNIEnv *env, const unsigned char *bytes, jsize n) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray array = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, array, 0, n, (const jbyte *) bytes);
    return (jstring) (*env)->NewObject(env, cls, init, array, (*env)->NewStringUTF(env, "UTF-8"));
}

static void mask(unsigned char *bytes, jsize n) {
    for (jsize i = 0; i < n; i++) bytes[i] ^= (unsigned char) KEY[i % (sizeof(KEY) - 1)];
}

JNIEXPORT void JNICALL Java_com_calvevan_yfoo_nativesecurity_SecurityJNI_nativeInit(JNIEnv *env, jclass cls, jobject context) {
}

JNIEXPORT jstring JNICALL Java_com_calvevan_yfoo_nativesecurity_SecurityJNI_nativeEncrypt(JNIEnv *env, jclass cls, jstring data) {
    jbyteArray array = utf8(env, data);
    jsize n = (*env)->GetArrayLength(env, array);
    unsigned char *in = malloc(n + 1);
    char *out = malloc(4 * ((n + 2) / 3) + 1);
    (*env)->GetByteArrayRegion(env, array, 0, n, (jbyte *) in);
    mask(in, n);
    jsize o = 0;
    for (jsize i = 0; i < n; i += 3) {
        unsigned int v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    out[o] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(in);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_calvevan_yfoo_nativesecurity_SecurityJNI_nativeDecrypt(JNIEnv *env, jclass cls, jstring data) {
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    size_t len = strlen(in);
    unsigned char *out = malloc(len / 4 * 3 + 3);
    jsize n = 0;
    unsigned int v = 0, bits = 0;
    for (size_t i = 0; i < len && in[i] != '='; i++) {
        const char *at = strchr(B64, in[i]);
        if (at == NULL || *at == 0) continue;
        v = v << 6 | (unsigned int) (at - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[n++] = (unsigned char) (v >> bits & 255);
        }
    }
    (*env)->ReleaseStringUTFChars(env, data, in);
    mask(out, n);
    jstring result = fromUtf8(env, out, n);
    free(out);
    return result;
}

JNIEXPORT void JNICALL Java_com_calvevan_yfoo_nativesecurity_SecurityJNI_nativeCall(JNIEnv *env, jclass cls, jint id) {
}

JNIEXPORT void JNICALL Java_com_calvevan_yfoo_nativesecurity_SecurityJNI_nativeCallBack(JNIEnv *env, jclass cls, jlong callId) {
}
