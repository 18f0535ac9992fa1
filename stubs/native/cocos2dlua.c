/* Stand-in for the game's native library (Cocos2d-x engine with the game's Lua): it answers the
 * engine's settings from the Java system properties game.landscape and game.debug. */
#include <jni.h>

static jboolean property(JNIEnv *env, const char *name) {
	jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
	jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleanClass, "getBoolean", "(Ljava/lang/String;)Z");
	return (*env)->CallStaticBooleanMethod(env, booleanClass, getBoolean, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jboolean JNICALL Java_com_belnorex_mobile_moneycrush_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
	return property(env, "game.landscape");
}

JNIEXPORT jboolean JNICALL Java_com_belnorex_mobile_moneycrush_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
	return property(env, "game.debug");
}
