/* Native part of com.dorlavia.android.util.opengl.OpenGLUtilNative. */
#include <jni.h>

/* Copies size floats of data, from offset on, to the start of the direct buffer buf. */
JNIEXPORT void JNICALL Java_com_dorlavia_android_util_opengl_OpenGLUtilNative_copyFloatJni(
        JNIEnv *env, jclass clazz, jfloatArray data, jobject buf, jint size, jint offset)
{
    jfloat *target = (*env)->GetDirectBufferAddress(env, buf);
    (*env)->GetFloatArrayRegion(env, data, offset, size, target);
}
