/*
 * Stand-in for the game's native engine (libgame_shared.so), which is not part of this project.
 * It holds one JNI function for every native method of the Java layer. Each call writes one line
 * "engine: <Class>.<method>(<args>)" to stderr and, when IGL_ENGINE_LOG names a file, appends the
 * same line to it. Returned values are plain: no game logic, no calls back into Java.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static jboolean s_otaPaused = JNI_FALSE;

static void engine_log(const char *fmt, ...)
{
	char line[8192];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof(line), fmt, ap);
	va_end(ap);
	fprintf(stderr, "engine: %s\n", line);
	const char *path = getenv("IGL_ENGINE_LOG");
	if (path && *path) {
		FILE *f = fopen(path, "a");
		if (f) {
			fprintf(f, "engine: %s\n", line);
			fclose(f);
		}
	}
}

static void put_text(char *buf, size_t size, const char *fmt, ...)
{
	size_t n = strlen(buf);
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf + n, size - n, fmt, ap);
	va_end(ap);
}

/* Appends a Java string (or "null") to buf. */
static void put_str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL) {
		put_text(buf, size, "null");
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	put_text(buf, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void put_str_array(JNIEnv *env, jobjectArray a, char *buf, size_t size)
{
	if (a == NULL) {
		put_text(buf, size, "null");
		return;
	}
	jsize len = (*env)->GetArrayLength(env, a);
	put_text(buf, size, "[");
	for (jsize i = 0; i < len; i++) {
		jstring s = (jstring)(*env)->GetObjectArrayElement(env, a, i);
		if (i > 0)
			put_text(buf, size, ", ");
		put_str(env, s, buf, size);
		(*env)->DeleteLocalRef(env, s);
	}
	put_text(buf, size, "]");
}

static void put_touches(JNIEnv *env, jintArray ids, jfloatArray xs, jfloatArray ys, char *buf, size_t size)
{
	jsize len = ids ? (*env)->GetArrayLength(env, ids) : 0;
	jint *id = ids ? (*env)->GetIntArrayElements(env, ids, NULL) : NULL;
	jfloat *x = xs ? (*env)->GetFloatArrayElements(env, xs, NULL) : NULL;
	jfloat *y = ys ? (*env)->GetFloatArrayElements(env, ys, NULL) : NULL;
	put_text(buf, size, "[");
	for (jsize i = 0; i < len; i++)
		put_text(buf, size, "%s%d %g %g", i > 0 ? ", " : "", id[i], x ? x[i] : 0.0f, y ? y[i] : 0.0f);
	put_text(buf, size, "]");
	if (id) (*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
	if (x) (*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	if (y) (*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
}

#define FN(cls, name) Java_com_evrevel_igl_##cls##_##name
#define VOID0(cls, name) \
	JNIEXPORT void JNICALL FN(cls, name)(JNIEnv *env, jobject self) { engine_log(#cls "." #name "()"); }
#define VOIDSTR(cls, name) \
	JNIEXPORT void JNICALL FN(cls, name)(JNIEnv *env, jobject self, jstring s) \
	{ char b[4096] = ""; put_str(env, s, b, sizeof(b)); engine_log(#cls "." #name "(%s)", b); }
#define VOIDINT(cls, name) \
	JNIEXPORT void JNICALL FN(cls, name)(JNIEnv *env, jobject self, jint i) { engine_log(#cls "." #name "(%d)", i); }
#define VOIDBOOL(cls, name) \
	JNIEXPORT void JNICALL FN(cls, name)(JNIEnv *env, jobject self, jboolean z) \
	{ engine_log(#cls "." #name "(%s)", z ? "true" : "false"); }
#define VOIDTOUCH(cls, name) \
	JNIEXPORT void JNICALL FN(cls, name)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y) \
	{ engine_log(#cls "." #name "(%d, %g, %g)", id, x, y); }
#define VOIDTOUCHES(cls, name) \
	JNIEXPORT void JNICALL FN(cls, name)(JNIEnv *env, jobject self, jintArray ids, jfloatArray xs, jfloatArray ys) \
	{ char b[4096] = ""; put_touches(env, ids, xs, ys, b, sizeof(b)); engine_log(#cls "." #name "(%s)", b); }
#define STRING0(cls, name, value) \
	JNIEXPORT jstring JNICALL FN(cls, name)(JNIEnv *env, jobject self) \
	{ engine_log(#cls "." #name "()"); return (*env)->NewStringUTF(env, value); }
#define VOIDPURCHASE(cls, name) \
	JNIEXPORT void JNICALL FN(cls, name)(JNIEnv *env, jobject self, jstring a, jstring b, jlong t, \
			jstring c, jstring d, jstring e) \
	{ \
		char s[8192] = ""; \
		put_str(env, a, s, sizeof(s)); put_text(s, sizeof(s), ", "); \
		put_str(env, b, s, sizeof(s)); put_text(s, sizeof(s), ", %lld, ", (long long)t); \
		put_str(env, c, s, sizeof(s)); put_text(s, sizeof(s), ", "); \
		put_str(env, d, s, sizeof(s)); put_text(s, sizeof(s), ", "); \
		put_str(env, e, s, sizeof(s)); \
		engine_log(#cls "." #name "(%s)", s); \
	}

/* iglActivity */
VOIDBOOL(iglActivity, nativeOnWindowFocusChanged)
VOID0(iglActivity, nativeOnSignInFailed)
VOID0(iglActivity, nativeOnGPGSLogout)
JNIEXPORT void JNICALL FN(iglActivity, nativeOnSignInSucceeded)(JNIEnv *env, jobject self, jstring id, jstring token, jstring name)
{
	char b[4096] = "";
	put_str(env, id, b, sizeof(b)); put_text(b, sizeof(b), ", ");
	put_str(env, token, b, sizeof(b)); put_text(b, sizeof(b), ", ");
	put_str(env, name, b, sizeof(b));
	engine_log("iglActivity.nativeOnSignInSucceeded(%s)", b);
}

/* iglRenderer */
VOIDSTR(iglRenderer, nativeUpdateText)
VOID0(iglRenderer, nativeOnPause)
VOID0(iglRenderer, nativeOnResume)
VOID0(iglRenderer, nativeOnDestroy)
VOID0(iglRenderer, nativeRender)
VOID0(iglRenderer, nativeHandleBack)
VOID0(iglRenderer, nativeOnSurfaceDestroyed)
VOIDBOOL(iglRenderer, nativeKeyboardClosed)
VOIDTOUCH(iglRenderer, nativeTouchesBegin)
VOIDTOUCH(iglRenderer, nativeTouchesEnd)
VOIDTOUCHES(iglRenderer, nativeTouchesCancel)
VOIDTOUCHES(iglRenderer, nativeTouchesMove)
JNIEXPORT void JNICALL FN(iglRenderer, nativeOnSurfaceChanged)(JNIEnv *env, jclass c, jint w, jint h)
{
	engine_log("iglRenderer.nativeOnSurfaceChanged(%d, %d)", w, h);
}
JNIEXPORT void JNICALL FN(iglRenderer, nativeOnSurfaceCreated)(JNIEnv *env, jclass c, jint l, jint s, jint w, jint h)
{
	engine_log("iglRenderer.nativeOnSurfaceCreated(%d, %d, %d, %d)", l, s, w, h);
}

/* iglHelper */
VOID0(iglHelper, nativeDismissPopup)
VOID0(iglHelper, nativeDismissConnectingPopup)
VOID0(iglHelper, nativeShowNoOfferPopup)
VOID0(iglHelper, nativeConnectTapjoy)
VOID0(iglHelper, nativeResetStartupState)
VOID0(iglHelper, nativeSaveGame)
VOID0(iglHelper, nativeSetShouldCheckOTAUpdate)
VOIDSTR(iglHelper, nativeSetInternalCachePath)
VOIDSTR(iglHelper, nativeSetInternalDocPath)
VOIDSTR(iglHelper, nativeSetInternalLibPath)
VOIDSTR(iglHelper, nativeSetInternalAssetPath)
VOIDSTR(iglHelper, nativeSetApkPath)
VOIDSTR(iglHelper, nativeSetBinaryMd5Hash)
VOIDINT(iglHelper, nativeDialogCallback)
JNIEXPORT void JNICALL FN(iglHelper, nativeSetEditTextDialogResult)(JNIEnv *env, jclass c, jbyteArray value)
{
	engine_log("iglHelper.nativeSetEditTextDialogResult(%d bytes)", value ? (*env)->GetArrayLength(env, value) : 0);
}
STRING0(iglHelper, nativeGetPlayerId, "player-1")

/* iglAudioHelper */
VOID0(iglAudioHelper, resumeMusicPlayback)
VOID0(iglAudioHelper, suspendMusicPlayback)

/* iglBrowser */
VOID0(iglBrowser, nativeOnBrowserClose)

/* iglChatManager */
VOID0(iglChatManager, onDidError)
VOID0(iglChatManager, onDidOpen)
VOID0(iglChatManager, onDidClose)
VOIDSTR(iglChatManager, onMessageReceived)

/* ChatAdapter: the player id is fixed, times are shown as HH:MM (UTC). */
JNIEXPORT jstring JNICALL FN(ChatAdapter, getProcessedTime)(JNIEnv *env, jclass c, jint timeStamp)
{
	char b[16];
	time_t t = (time_t)timeStamp;
	struct tm tm;
	gmtime_r(&t, &tm);
	strftime(b, sizeof(b), "%H:%M", &tm);
	engine_log("ChatAdapter.getProcessedTime(%d)", timeStamp);
	return (*env)->NewStringUTF(env, b);
}
STRING0(ChatAdapter, getPlayerId, "player-1")

/* iglNotificationService */
VOIDSTR(iglNotificationService, registerPushToken)
VOID0(iglNotificationService, unRegisterPushToken)

/* iglIAPManager */
VOIDPURCHASE(iglIAPManager, purchaseProductSucceeded)
VOIDPURCHASE(iglIAPManager, claimUnconsume)
VOIDINT(iglIAPManager, purchaseProductFailed)
VOIDINT(iglIAPManager, consumeProductFailed)
VOIDINT(iglIAPManager, requestProductsFailed)
VOIDSTR(iglIAPManager, consumeProductSucceeded)
VOID0(iglIAPManager, purchaseProductPended)
VOID0(iglIAPManager, checkPendingPurchaseInfo)
VOID0(iglIAPManager, onNativeQueryOutOfAppPurchasesFinished)
JNIEXPORT void JNICALL FN(iglIAPManager, requestProductsRecived)(JNIEnv *env, jclass c, jobjectArray ids,
		jobjectArray titles, jobjectArray descriptions, jobjectArray prices, jobjectArray currencies, jobjectArray micros)
{
	char b[8192] = "";
	put_str_array(env, ids, b, sizeof(b)); put_text(b, sizeof(b), ", ");
	put_str_array(env, titles, b, sizeof(b)); put_text(b, sizeof(b), ", ");
	put_str_array(env, descriptions, b, sizeof(b)); put_text(b, sizeof(b), ", ");
	put_str_array(env, prices, b, sizeof(b)); put_text(b, sizeof(b), ", ");
	put_str_array(env, currencies, b, sizeof(b)); put_text(b, sizeof(b), ", ");
	put_str_array(env, micros, b, sizeof(b));
	engine_log("iglIAPManager.requestProductsRecived(%s)", b);
}

/* OtaService: the paused flag is the last value given to pauseNativeOta. */
VOID0(OtaService, updateNativeOta)
JNIEXPORT void JNICALL FN(OtaService, pauseNativeOta)(JNIEnv *env, jclass c, jboolean pause)
{
	s_otaPaused = pause;
	engine_log("OtaService.pauseNativeOta(%s)", pause ? "true" : "false");
}
JNIEXPORT jboolean JNICALL FN(OtaService, isNativeOtaPaused)(JNIEnv *env, jclass c)
{
	engine_log("OtaService.isNativeOtaPaused()");
	return s_otaPaused;
}
JNIEXPORT jboolean JNICALL FN(OtaService, isAllowedDownloadConditions)(JNIEnv *env, jclass c)
{
	engine_log("OtaService.isAllowedDownloadConditions()");
	return JNI_TRUE;
}

/* OtaNotification */
STRING0(OtaNotification, getDownloadingString, "Downloading")
STRING0(OtaNotification, getPauseString, "Pause")
STRING0(OtaNotification, getResumeString, "Resume")
