/* Stand-in for the engine's native library (libil2cpp): no engine is rebuilt. It only implements
   nativeSetJavaVM for HapticsManagerHelper, keeping the JavaVM that it is handed. */
#include <jni.h>
#include <stdio.h>

static JavaVM *javaVM;

JNIEXPORT void JNICALL Java_zone_selsarix_haptics_HapticsManagerHelper_nativeSetJavaVM(JNIEnv *env, jclass cls) {
    (*env)->GetJavaVM(env, &javaVM);
    fprintf(stderr, "il2cpp: nativeSetJavaVM kept the JavaVM %p\n", (void *) javaVM);
}
