/*
 * Replacement for the VoIP engine's native library, which is not available here: the engine is a
 * plain stand-in that accepts its server config, and the resampler converts 16-bit PCM between
 * 48 kHz and 44.1 kHz by linear interpolation between neighbouring samples.
 */
#include <jni.h>
#include <stdint.h>

#include "com_obdevel_android_voip_VoIPServerConfig.h"
#include "com_obdevel_android_voip_Resampler.h"

JNIEXPORT void JNICALL Java_com_obdevel_android_voip_VoIPServerConfig_nativeSetConfig(JNIEnv *env, jclass clazz, jobjectArray keys, jobjectArray values) {
    /* The engine is not rebuilt: the config is accepted as given. */
}

/* Writes as many output samples as the input holds at the new rate and the output has room for. */
static jint resample(JNIEnv *env, jobject from, jobject to, int inRate, int outRate) {
    const int16_t *in = (*env)->GetDirectBufferAddress(env, from);
    int16_t *out = (*env)->GetDirectBufferAddress(env, to);
    if (in == NULL || out == NULL)
        return 0;
    jlong inCount = (*env)->GetDirectBufferCapacity(env, from) / 2;
    jlong outCount = inCount * outRate / inRate;
    jlong room = (*env)->GetDirectBufferCapacity(env, to) / 2;
    if (outCount > room)
        outCount = room;
    for (jlong i = 0; i < outCount; i++) {
        jlong num = i * inRate;
        jlong j = num / outRate;
        double frac = (double) (num % outRate) / outRate;
        double next = j + 1 < inCount ? in[j + 1] : in[j];
        out[i] = (int16_t) (in[j] + (next - in[j]) * frac);
    }
    return (jint) outCount;
}

JNIEXPORT jint JNICALL Java_com_obdevel_android_voip_Resampler_convert48to44(JNIEnv *env, jclass clazz, jobject from, jobject to) {
    return resample(env, from, to, 480, 441);
}

JNIEXPORT jint JNICALL Java_com_obdevel_android_voip_Resampler_convert44to48(JNIEnv *env, jclass clazz, jobject from, jobject to) {
    return resample(env, from, to, 441, 480);
}
