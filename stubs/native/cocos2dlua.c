/* Stand-in for the engine's native library: implements JniCallback's global callbacks by handing
   the flag and value to the Java Lua-bridge stand-in (Cocos2dxLuaJavaBridge). */
#include <jni.h>
#include <stdio.h>

static void callGlobal(JNIEnv *env, jstring flag, jstring value) {
    jclass bridge = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxLuaJavaBridge");
    if (bridge == NULL) {
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, bridge, "callLuaGlobalFunctionWithString",
            "(Ljava/lang/String;Ljava/lang/String;)I");
    if (method != NULL) {
        (*env)->CallStaticIntMethod(env, bridge, method, flag, value);
    }
    (*env)->DeleteLocalRef(env, bridge);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_JniCallback_luaGlobalCallback(JNIEnv *env, jclass cls, jstring flag) {
    callGlobal(env, flag, (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_JniCallback_luaGlobalCallbackString(JNIEnv *env, jclass cls, jstring flag, jstring param) {
    callGlobal(env, flag, param);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lua_JniCallback_luaGlobalCallbackInt(JNIEnv *env, jclass cls, jstring flag, jint param) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int) param);
    callGlobal(env, flag, (*env)->NewStringUTF(env, text));
}
