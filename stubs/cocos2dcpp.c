/*
 * Stand-in for the game's native library cocos2dcpp: the cocos2d-x game itself is not rebuilt.
 * It holds only the five flags that FindMiss reads in onCreate, set as the game's debug build.
 */
#include <jni.h>

#define FLAG(name, value) \
	JNIEXPORT jboolean JNICALL Java_jp_co_quasavo_findmiss_FindMiss_##name(JNIEnv *env, jclass cls) \
	{ return value; }

FLAG(enableDebug, JNI_TRUE)
FLAG(disableAd, JNI_FALSE)
FLAG(disableAnalytics, JNI_FALSE)
FLAG(disableNotifications, JNI_FALSE)
FLAG(disableRanking, JNI_FALSE)
