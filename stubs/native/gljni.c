/*
 * Stand-in (stubs/, not the real renderer): the native methods of com.tutk.IOTC.AoNiOpengl. There
 * is no screen here: it keeps the frame size and draws nothing.
 */
#include <jni.h>

static int frame_width, frame_height;

JNIEXPORT void JNICALL Java_com_tutk_IOTC_AoNiOpengl_init(JNIEnv *env, jclass cls, jint width, jint height) {
	frame_width = width;
	frame_height = height;
}

JNIEXPORT void JNICALL Java_com_tutk_IOTC_AoNiOpengl_step(JNIEnv *env, jclass cls, jbyteArray input,
		jint framesize, jint width, jint height) {
	frame_width = width;
	frame_height = height;
}

JNIEXPORT void JNICALL Java_com_tutk_IOTC_AoNiOpengl_create(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_tutk_IOTC_AoNiOpengl_deinit(JNIEnv *env, jclass cls) {
}
