/*
 * Stand-in for the token library's native part (libuotpe), which cannot be had.
 *
 * OtpToken.password() calls genOTP and then getOTP. This makes a time-based OTP the way RFC 6238
 * does, with the app's 60-second step and 7 digits:
 *   genOTP: T = (now in seconds + the token's timeGap) / 60, and HMAC-SHA1 over T as 8 big-endian
 *           bytes, keyed with OtpToken.getPureKey(); the HMAC is the project's own HMAC_SHA1 class.
 *   getOTP: RFC 4226 dynamic truncation of those 20 bytes, modulo 10^7.
 * userPin and ctx are passed through unread: this stand-in makes no licence decision.
 */
#include <jni.h>
#include <time.h>

#define OTP_TIME_STEP 60
#define OTP_MODULO 10000000

static int failed(JNIEnv *env, const void *ref)
{
    return ref == NULL || (*env)->ExceptionCheck(env);
}

JNIEXPORT jbyteArray JNICALL
Java_com_veltavio_otp_uotp_enterprise_OtpToken_genOTP(JNIEnv *env, jobject token, jstring userPin, jobject ctx)
{
    jclass tokenClass = (*env)->GetObjectClass(env, token);
    jfieldID gapField = (*env)->GetFieldID(env, tokenClass, "timeGap", "I");
    if (failed(env, gapField)) return NULL;
    jmethodID pureKey = (*env)->GetMethodID(env, tokenClass, "getPureKey", "()[B");
    if (failed(env, pureKey)) return NULL;
    jbyteArray key = (jbyteArray) (*env)->CallObjectMethod(env, token, pureKey);
    if (failed(env, key)) return NULL;

    long long step = ((long long) time(NULL) + (*env)->GetIntField(env, token, gapField)) / OTP_TIME_STEP;
    jbyte counter[8];
    for (int i = 7; i >= 0; i--) {
        counter[i] = (jbyte) (step & 0xff);
        step >>= 8;
    }
    jbyteArray message = (*env)->NewByteArray(env, 8);
    if (failed(env, message)) return NULL;
    (*env)->SetByteArrayRegion(env, message, 0, 8, counter);

    jclass hmacClass = (*env)->FindClass(env, "com/veltavio/otp/uotp/enterprise/cipher/HMAC_SHA1");
    if (failed(env, hmacClass)) return NULL;
    jmethodID create = (*env)->GetMethodID(env, hmacClass, "<init>", "()V");
    jmethodID init = (*env)->GetMethodID(env, hmacClass, "init", "([B)V");
    jmethodID update = (*env)->GetMethodID(env, hmacClass, "update", "([B)V");
    jmethodID doFinal = (*env)->GetMethodID(env, hmacClass, "doFinal", "()[B");
    if (failed(env, create) || failed(env, init) || failed(env, update) || failed(env, doFinal)) return NULL;

    jobject hmac = (*env)->NewObject(env, hmacClass, create);
    if (failed(env, hmac)) return NULL;
    (*env)->CallVoidMethod(env, hmac, init, key);
    if ((*env)->ExceptionCheck(env)) return NULL;
    (*env)->CallVoidMethod(env, hmac, update, message);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray digest = (jbyteArray) (*env)->CallObjectMethod(env, hmac, doFinal);
    if (failed(env, digest)) return NULL;
    return digest;
}

JNIEXPORT jint JNICALL
Java_com_veltavio_otp_uotp_enterprise_OtpToken_getOTP(JNIEnv *env, jobject token, jbyteArray bytes, jstring userPin, jobject ctx)
{
    if (bytes == NULL || (*env)->GetArrayLength(env, bytes) < 20) return -1;
    jbyte h[20];
    (*env)->GetByteArrayRegion(env, bytes, 0, 20, h);
    int offset = h[19] & 0x0f;
    long binary = ((long) (h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16)
            | ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
    return (jint) (binary % OTP_MODULO);
}
