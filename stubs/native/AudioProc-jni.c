/*
 * Stand-in (stubs/, not the real audio processor): the native methods of
 * com.tutk.Codecs.AoNiAudioProc. It does no echo cancelling or noise reduction: Run copies its
 * input to its output.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_tutk_Codecs_AoNiAudioProc_Init(JNIEnv *env, jobject self,
		jint samplerate, jint taillength, jint noisestrength) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tutk_Codecs_AoNiAudioProc_Run(JNIEnv *env, jobject self,
		jbyteArray in, jbyteArray out) {
	jsize n = (*env)->GetArrayLength(env, in);
	jsize m = (*env)->GetArrayLength(env, out);
	jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, out, 0, n < m ? n : m, src);
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_tutk_Codecs_AoNiAudioProc_UnInit(JNIEnv *env, jobject self) {
	return 0;
}
