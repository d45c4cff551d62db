/*
 * Stand-in for the native USB driver library OUSB (libOUSB), which can't be had here. It holds the
 * JNI functions that RalreVan.MacUSBDriver declares native and the run-loop natives of
 * RalreVan.OnsetSystem. Each one hands its call, with the calling object first, to the static
 * method of the same name in the Java class ousb.OUSB (stubs/src/main/java), which presents the
 * simulated USB devices: the loggers and the data shuttle that ousb.OUSB names.
 */
#include <jni.h>

#define DEVICES "ousb/OUSB"
#define O "Ljava/lang/Object;"

static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, DEVICES);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

/* CALL(type, Type, name, signature, arguments...): returns the Java method's answer, 0 when it fails. */
#define CALL(T, K, N, S, ...) { jclass c; jmethodID m = method(env, &c, N, S); \
    return m ? (*env)->CallStatic##K##Method(env, c, m, self, ##__VA_ARGS__) : (T) 0; }
#define CALLV(N, S, ...) { jclass c; jmethodID m = method(env, &c, N, S); \
    if (m) (*env)->CallStaticVoidMethod(env, c, m, self, ##__VA_ARGS__); }
#define FN(T, N) JNIEXPORT T JNICALL Java_RalreVan_MacUSBDriver_##N

FN(jshort, init)(JNIEnv *env, jobject self, jint level, jbyteArray path) CALL(jshort, Short, "init", "(" O "I[B)S", level, path)
FN(jstring, displayDevice)(JNIEnv *env, jobject self, jshort i) CALL(jstring, Object, "displayDevice", "(" O "S)Ljava/lang/String;", i)
FN(jshort, open)(JNIEnv *env, jobject self, jint loc) CALL(jshort, Short, "open", "(" O "I)S", loc)
FN(jshort, close)(JNIEnv *env, jobject self, jint loc) CALL(jshort, Short, "close", "(" O "I)S", loc)
FN(jshort, isOpen)(JNIEnv *env, jobject self, jint loc) CALL(jshort, Short, "isOpen", "(" O "I)S", loc)
FN(jint, executeCommand)(JNIEnv *env, jobject self, jint loc, jbyteArray send, jbyteArray recv, jshort time)
    CALL(jint, Int, "executeCommand", "(" O "I[B[BI)I", loc, send, recv, (jint) time)
FN(jint, executeCommand2)(JNIEnv *env, jobject self, jint loc, jbyteArray send, jbyteArray recv, jshort time)
    CALL(jint, Int, "executeCommand", "(" O "I[B[BI)I", loc, send, recv, (jint) time)
FN(jint, executeCommand3)(JNIEnv *env, jobject self, jint loc, jbyteArray send, jbyteArray recv, jint len)
    CALL(jint, Int, "executeCommand", "(" O "I[B[BI)I", loc, send, recv, len)
FN(jint, executeCommand4)(JNIEnv *env, jobject self, jint loc, jbyteArray send, jint len)
    CALL(jint, Int, "executeCommand", "(" O "I[B[BI)I", loc, send, NULL, len)
FN(jint, executeCommand5)(JNIEnv *env, jobject self, jint loc, jbyteArray send, jbyteArray recv, jshort time)
    CALL(jint, Int, "executeCommand", "(" O "I[B[BI)I", loc, send, recv, (jint) time)
FN(jint, receiveMessage)(JNIEnv *env, jobject self, jint loc, jbyteArray recv, jint time)
    CALL(jint, Int, "receiveMessage", "(" O "I[BI)I", loc, recv, time)
FN(void, terminateRead)(JNIEnv *env, jobject self, jint loc) CALLV("terminateRead", "(" O "I)V", loc)
FN(jstring, getDescription)(JNIEnv *env, jobject self, jshort i) CALL(jstring, Object, "getDescription", "(" O "S)Ljava/lang/String;", i)
FN(jstring, getVendorNumber)(JNIEnv *env, jobject self, jshort i) CALL(jstring, Object, "getVendorNumber", "(" O "S)Ljava/lang/String;", i)
FN(jstring, getVendorName)(JNIEnv *env, jobject self, jshort i) CALL(jstring, Object, "getVendorName", "(" O "S)Ljava/lang/String;", i)
FN(jstring, getSerialNumber)(JNIEnv *env, jobject self, jshort i) CALL(jstring, Object, "getSerialNumber", "(" O "S)Ljava/lang/String;", i)
FN(jstring, getVendorID)(JNIEnv *env, jobject self, jshort i) CALL(jstring, Object, "getVendorID", "(" O "S)Ljava/lang/String;", i)
FN(jstring, getModelNumber)(JNIEnv *env, jobject self, jshort i) CALL(jstring, Object, "getModelNumber", "(" O "S)Ljava/lang/String;", i)
FN(jint, getPID)(JNIEnv *env, jobject self, jshort i) CALL(jint, Int, "getPID", "(" O "S)I", i)
FN(jint, getLocationID)(JNIEnv *env, jobject self, jshort i) CALL(jint, Int, "getLocationID", "(" O "S)I", i)
FN(jint, getVersionNumber)(JNIEnv *env, jobject self, jshort i) CALL(jint, Int, "getVersionNumber", "(" O "S)I", i)
FN(jint, getDeviceCount)(JNIEnv *env, jobject self) CALL(jint, Int, "getDeviceCount", "(" O ")I")
FN(jshort, findDeviceWithLocationID)(JNIEnv *env, jobject self, jint loc) CALL(jshort, Short, "findDeviceWithLocationID", "(" O "I)S", loc)
FN(void, beginTransaction)(JNIEnv *env, jobject self) CALLV("beginTransaction", "(" O ")V")
FN(void, endTransaction)(JNIEnv *env, jobject self) CALLV("endTransaction", "(" O ")V")
FN(void, resetLogLevel)(JNIEnv *env, jobject self, jint level) CALLV("resetLogLevel", "(" O "I)V", level)
FN(void, printCollection)(JNIEnv *env, jobject self) CALLV("printCollection", "(" O ")V")
FN(jint, getRawBytes)(JNIEnv *env, jobject self, jbyteArray recv) CALL(jint, Int, "getRawBytes", "(" O "[B)I", recv)

JNIEXPORT jshort JNICALL Java_RalreVan_OnsetSystem_runLoop(JNIEnv *env, jobject self) CALL(jshort, Short, "runLoop", "(" O ")S")
JNIEXPORT jshort JNICALL Java_RalreVan_OnsetSystem_killRunLoop(JNIEnv *env, jobject self) CALL(jshort, Short, "killRunLoop", "(" O ")S")
JNIEXPORT jshort JNICALL Java_RalreVan_OnsetSystem_release(JNIEnv *env, jobject self) CALL(jshort, Short, "release", "(" O ")S")
