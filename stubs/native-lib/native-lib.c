/*
 * Stand-in for the app's native library "native-lib" (loaded by org.valvilia.go.APP), whose
 * values are strings the app hides. Each native method of APP answers with the Java system
 * property "native-lib.<method name>" (empty when unset): settings that point the app at the
 * local server stand-in, never the hidden values.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring empty = (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key, empty);
}

#define SETTING(method) \
    JNIEXPORT jstring JNICALL Java_org_valvilia_go_APP_##method(JNIEnv *env, jobject self, jobject app) { \
        return property(env, "native-lib." #method); \
    }

SETTING(a)
SETTING(appleAixlu)
SETTING(mangoAixlu)
SETTING(waterMelonAixlu)
SETTING(waterMelonTestAixlu)
SETTING(cvaalkadAixlu)
SETTING(egrs)
SETTING(tomatoAixlu)
SETTING(orangeAixlu)
SETTING(sdfaldfff)
SETTING(onionAixlu)
SETTING(onion2Aixlu)
SETTING(yuey)
SETTING(xxxaew)
SETTING(ituyeook)
SETTING(etrfgde2)
SETTING(getStorageKey)
