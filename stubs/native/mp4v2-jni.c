/*
 * Stand-in (stubs/, not the real MP4 muxer): the native methods of com.tutk.Codecs.AoNiMediaRecord.
 * It writes the named file as a raw H.264 (Annex B) stream: the SPS and PPS given to mp4init,
 * then each video frame; audio is not kept.
 */
#include <jni.h>
#include <stdio.h>

static FILE *file = NULL;
static const unsigned char start_code[4] = { 0, 0, 0, 1 };

static void write_nal(JNIEnv *env, jbyteArray data, jint len, int prefix) {
	jbyte *bytes;
	if (data == NULL || len <= 0) return;
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (prefix) fwrite(start_code, 1, 4, file);
	fwrite(bytes, 1, len, file);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

JNIEXPORT jboolean JNICALL Java_com_tutk_Codecs_AoNiMediaRecord_mp4init(JNIEnv *env, jobject self,
		jstring name, jint vw, jint vh, jbyteArray sps, jint spslen, jbyteArray pps, jint ppslen,
		jint framerate) {
	const char *path = (*env)->GetStringUTFChars(env, name, NULL);
	if (file != NULL) fclose(file);
	file = fopen(path, "wb");
	(*env)->ReleaseStringUTFChars(env, name, path);
	if (file == NULL) return JNI_FALSE;
	write_nal(env, sps, spslen, 1);
	write_nal(env, pps, ppslen, 1);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_tutk_Codecs_AoNiMediaRecord_mp4packVideo(JNIEnv *env, jobject self,
		jbyteArray input, jint length, jint timestamp, jint duration) {
	jbyte head[4] = { 1, 1, 1, 1 };
	if (file == NULL || length < 4) return;
	(*env)->GetByteArrayRegion(env, input, 0, 4, head);
	/* frames that already carry a start code are written as they are */
	write_nal(env, input, length, !(head[0] == 0 && head[1] == 0 && (head[2] == 1 || (head[2] == 0 && head[3] == 1))));
}

JNIEXPORT void JNICALL Java_com_tutk_Codecs_AoNiMediaRecord_mp4packAudio(JNIEnv *env, jobject self,
		jbyteArray input, jint length, jint offset) {
}

JNIEXPORT void JNICALL Java_com_tutk_Codecs_AoNiMediaRecord_mp4close(JNIEnv *env, jobject self) {
	if (file != NULL) fclose(file);
	file = NULL;
}
