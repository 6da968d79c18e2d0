/*
 * Stand-in for the menu's native library libMyLibName.so (System.loadLibrary("MyLibName") in Main).
 * The real library works on the game's memory and is not rebuilt. This one exports the same JNI natives
 * and reads what the game would supply (feature list, settings, title, icon, account uid, complaint events,
 * item cooldowns) from the plain UTF-8 file named by the environment variable MYLIBNAME_INPUT, one record a
 * line, first word = kind:
 *   feature <entry>   setting <entry>   title <text>   heading <text>   icon <url>   iconwebview <text>
 *   account <uid>     complaint <name>|<reason>        cooldown <index> <seconds>
 * The file is read again on each call. Values that the menu sends through Preferences.Changes are kept and
 * read back by standin.NativeProbe.value(featNum).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *s; size_t n, cap; } Buf;
typedef struct Change { int featNum, value; jlong lValue; jboolean flag; char *str; struct Change *next; } Change;

static const char *status = "not_ready";
static int authorized;
static char **history;          /* reported complaint events, "name|reason", oldest first */
static size_t historyCount;
static Change *changes;

static void put(Buf *b, const char *s, size_t n) {
    if (b->n + n + 1 > b->cap) {
        b->cap = (b->n + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->n, s, n);
    b->n += n;
    b->s[b->n] = 0;
}

static void puts_(Buf *b, const char *s) { put(b, s, strlen(s)); }

/* JSON string: quotes, backslashes and control characters escaped; UTF-8 kept as is. */
static void putq(Buf *b, const char *s, size_t n) {
    char esc[8];
    put(b, "\"", 1);
    for (size_t i = 0; i < n; i++) {
        unsigned char c = (unsigned char) s[i];
        if (c == '"' || c == '\\') { esc[0] = '\\'; esc[1] = (char) c; put(b, esc, 2); }
        else if (c < 0x20) { snprintf(esc, sizeof esc, "\\u%04x", c); put(b, esc, 6); }
        else put(b, (const char *) &s[i], 1);
    }
    put(b, "\"", 1);
}

typedef struct { char *data; char **line; size_t count; } Input;

/* Reads the input file into lines; 0 when it cannot be read. */
static int readInput(Input *in) {
    const char *path = getenv("MYLIBNAME_INPUT");
    FILE *f = path ? fopen(path, "rb") : NULL;
    memset(in, 0, sizeof *in);
    if (!f) return 0;
    Buf b = {0};
    char chunk[4096];
    size_t n;
    put(&b, "", 0);
    while ((n = fread(chunk, 1, sizeof chunk, f)) > 0) put(&b, chunk, n);
    fclose(f);
    in->data = b.s;
    for (char *line = b.s; *line;) {
        char *end = line + strcspn(line, "\n"), *next = *end ? end + 1 : end;
        *end = 0;
        if (end > line && end[-1] == '\r') end[-1] = 0;
        in->line = realloc(in->line, (in->count + 1) * sizeof *in->line);
        in->line[in->count++] = line;
        line = next;
    }
    return 1;
}

static void freeInput(Input *in) { free(in->data); free(in->line); }

/* The text after the first word when the line is of `kind`, else NULL. */
static const char *field(const char *line, const char *kind) {
    size_t k = strlen(kind);
    return strncmp(line, kind, k) == 0 && line[k] == ' ' ? line + k + 1 : NULL;
}

static const char *first(Input *in, const char *kind) {
    const char *text = NULL;
    for (size_t i = 0; i < in->count && !text; i++) text = field(in->line[i], kind);
    return text;
}

/* UTF-8 (or JNI's modified UTF-8) to a Java string. */
static jstring jstr(JNIEnv *env, const char *s) {
    size_t n = strlen(s), count = 0;
    jchar *out = malloc((n + 1) * sizeof(jchar));
    for (size_t i = 0; i < n;) {
        unsigned char c = (unsigned char) s[i];
        unsigned int cp = 0xFFFD;
        int len = c < 0x80 ? 1 : (c & 0xE0) == 0xC0 ? 2 : (c & 0xF0) == 0xE0 ? 3 : (c & 0xF8) == 0xF0 ? 4 : 1;
        if (i + len > n) len = 1;
        if (len == 1) cp = c < 0x80 ? c : 0xFFFD;
        else {
            cp = c & (0xFF >> (len + 1));
            for (int j = 1; j < len; j++) cp = (cp << 6) | ((unsigned char) s[i + j] & 0x3F);
        }
        i += len;
        if (cp >= 0x10000) {
            out[count++] = (jchar) (0xD800 + ((cp - 0x10000) >> 10));
            out[count++] = (jchar) (0xDC00 + ((cp - 0x10000) & 0x3FF));
        } else out[count++] = (jchar) cp;
    }
    jstring result = (*env)->NewString(env, out, (jsize) count);
    free(out);
    return result;
}

/* Text of the first line of `kind`, or "" when there is none. */
static jstring firstRecord(JNIEnv *env, const char *kind) {
    Input in;
    readInput(&in);
    const char *text = first(&in, kind);
    jstring result = jstr(env, text ? text : "");
    freeInput(&in);
    return result;
}

/* The texts of every line of `kind` in order; an empty array when `answer` is 0. */
static jobjectArray records(JNIEnv *env, const char *kind, int answer) {
    Input in;
    if (answer) readInput(&in); else memset(&in, 0, sizeof in);
    jsize count = 0, i = 0;
    for (size_t l = 0; l < in.count; l++) count += field(in.line[l], kind) != NULL;
    jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (size_t l = 0; l < in.count; l++) {
        const char *text = field(in.line[l], kind);
        if (!text) continue;
        jstring item = jstr(env, text);
        (*env)->SetObjectArrayElement(env, result, i++, item);
        (*env)->DeleteLocalRef(env, item);
    }
    freeInput(&in);
    return result;
}

/* ---- com.android.support.Main ---- */

JNIEXPORT void JNICALL Java_com_android_support_Main_PrepareRuntimeNative(JNIEnv *env, jclass cls) {
    status = "applied";
}

JNIEXPORT jstring JNICALL Java_com_android_support_Main_GetRuntimeStatusNative(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, status);
}

JNIEXPORT void JNICALL Java_com_android_support_Main_SetAuthorized(JNIEnv *env, jclass cls, jboolean value) {
    authorized = value == JNI_TRUE;
}

/* Settings.canDrawOverlays(ctx) ? ctx.startService(new Intent(ctx, Launcher.class))
 *     : ctx.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package:<pkg>") | NEW_TASK) */
JNIEXPORT void JNICALL Java_com_android_support_Main_CheckOverlayPermission(JNIEnv *env, jclass cls, jobject ctx) {
    jclass settings = (*env)->FindClass(env, "android/provider/Settings");
    jclass intentClass = (*env)->FindClass(env, "android/content/Intent");
    jclass context = (*env)->FindClass(env, "android/content/Context");
    jmethodID canDraw = (*env)->GetStaticMethodID(env, settings, "canDrawOverlays", "(Landroid/content/Context;)Z");
    jboolean allowed = (*env)->CallStaticBooleanMethod(env, settings, canDraw, ctx);
    if ((*env)->ExceptionCheck(env)) return;
    if (allowed) {
        jclass launcher = (*env)->FindClass(env, "com/android/support/Launcher");
        if (!launcher) return;
        jobject intent = (*env)->NewObject(env, intentClass, (*env)->GetMethodID(env, intentClass, "<init>",
                "(Landroid/content/Context;Ljava/lang/Class;)V"), ctx, launcher);
        (*env)->CallObjectMethod(env, ctx, (*env)->GetMethodID(env, context, "startService",
                "(Landroid/content/Intent;)Landroid/content/ComponentName;"), intent);
        return;
    }
    jstring pkg = (*env)->CallObjectMethod(env, ctx,
            (*env)->GetMethodID(env, context, "getPackageName", "()Ljava/lang/String;"));
    if ((*env)->ExceptionCheck(env)) return;
    const char *name = (*env)->GetStringUTFChars(env, pkg, NULL);
    Buf data = {0};
    puts_(&data, "package:");
    puts_(&data, name);
    (*env)->ReleaseStringUTFChars(env, pkg, name);
    jclass uriClass = (*env)->FindClass(env, "android/net/Uri");
    jobject uri = (*env)->CallStaticObjectMethod(env, uriClass, (*env)->GetStaticMethodID(env, uriClass, "parse",
            "(Ljava/lang/String;)Landroid/net/Uri;"), (*env)->NewStringUTF(env, data.s));
    free(data.s);
    jobject action = (*env)->GetStaticObjectField(env, settings, (*env)->GetStaticFieldID(env, settings,
            "ACTION_MANAGE_OVERLAY_PERMISSION", "Ljava/lang/String;"));
    jobject intent = (*env)->NewObject(env, intentClass, (*env)->GetMethodID(env, intentClass, "<init>",
            "(Ljava/lang/String;Landroid/net/Uri;)V"), action, uri);
    jint newTask = (*env)->GetStaticIntField(env, intentClass,
            (*env)->GetStaticFieldID(env, intentClass, "FLAG_ACTIVITY_NEW_TASK", "I"));
    (*env)->CallObjectMethod(env, intent, (*env)->GetMethodID(env, intentClass, "addFlags",
            "(I)Landroid/content/Intent;"), newTask);
    (*env)->CallVoidMethod(env, ctx, (*env)->GetMethodID(env, context, "startActivity",
            "(Landroid/content/Intent;)V"), intent);
}

/* ---- com.android.support.Menu ---- */

JNIEXPORT jstring JNICALL Java_com_android_support_Menu_Icon(JNIEnv *env, jobject self) {
    return firstRecord(env, "icon");
}

JNIEXPORT jstring JNICALL Java_com_android_support_Menu_IconWebViewData(JNIEnv *env, jobject self) {
    return firstRecord(env, "iconwebview");
}

JNIEXPORT jboolean JNICALL Java_com_android_support_Menu_IsGameLibLoaded(JNIEnv *env, jobject self) {
    Input in;
    jboolean loaded = readInput(&in) ? JNI_TRUE : JNI_FALSE;
    freeInput(&in);
    return loaded;
}

JNIEXPORT jobjectArray JNICALL Java_com_android_support_Menu_GetFeatureList(JNIEnv *env, jobject self) {
    return records(env, "feature", authorized);
}

JNIEXPORT jobjectArray JNICALL Java_com_android_support_Menu_SettingsList(JNIEnv *env, jobject self) {
    return records(env, "setting", 1);
}

JNIEXPORT void JNICALL Java_com_android_support_Menu_Init(JNIEnv *env, jobject self, jobject context,
        jobject title, jobject heading) {
    jobject views[2] = { title, heading };
    const char *kinds[2] = { "title", "heading" };
    jclass textView = (*env)->FindClass(env, "android/widget/TextView");
    jmethodID setText = (*env)->GetMethodID(env, textView, "setText", "(Ljava/lang/CharSequence;)V");
    Input in;
    readInput(&in);
    for (int i = 0; i < 2 && !(*env)->ExceptionCheck(env); i++) {
        const char *text = first(&in, kinds[i]);
        if (text && views[i]) (*env)->CallVoidMethod(env, views[i], setText, jstr(env, text));
    }
    freeInput(&in);
}

/* ---- com.android.support.Preferences ---- */

JNIEXPORT void JNICALL Java_com_android_support_Preferences_Changes(JNIEnv *env, jclass cls, jobject con,
        jint featNum, jstring featName, jint value, jlong lValue, jboolean flag, jstring str) {
    Change *c = changes;
    while (c && c->featNum != featNum) c = c->next;
    if (!c) {
        c = calloc(1, sizeof *c);
        c->featNum = featNum;
        c->next = changes;
        changes = c;
    }
    free(c->str);
    c->str = NULL;
    if (str) {
        const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
        c->str = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, str, chars);
    }
    c->value = value;
    c->lValue = lValue;
    c->flag = flag;
}

/* ---- standin.NativeProbe: read-back of what Changes kept ---- */

JNIEXPORT jstring JNICALL Java_standin_NativeProbe_value(JNIEnv *env, jclass cls, jint featNum) {
    Change *c = changes;
    while (c && c->featNum != featNum) c = c->next;
    if (!c) return NULL;
    Buf b = {0};
    char number[64];
    snprintf(number, sizeof number, "%d|%lld|%s|", c->value, (long long) c->lValue, c->flag ? "true" : "false");
    puts_(&b, number);
    puts_(&b, c->str ? c->str : "");
    jstring result = (*env)->NewStringUTF(env, b.s);
    free(b.s);
    return result;
}

/* ---- com.android.support.ComplaintUi ---- */

static void putEvent(Buf *b, const char *event) {
    const char *bar = strchr(event, '|');
    puts_(b, "{\"name\":");
    putq(b, event, bar ? (size_t) (bar - event) : strlen(event));
    if (bar) {
        puts_(b, ",\"reason\":");
        putq(b, bar + 1, strlen(bar + 1));
    }
    puts_(b, "}");
}

JNIEXPORT jstring JNICALL Java_com_android_support_ComplaintUi_nativeSnapshot(JNIEnv *env, jclass cls,
        jboolean includeHistory) {
    Input in;
    int readable = readInput(&in);
    const char *account = first(&in, "account"), *text;
    const char *state = !readable ? "Chưa đọc được lịch sử tố cáo của game"
            : authorized ? "Đang theo dõi tố cáo" : "Tự động check tố cáo đang tắt";
    Buf b = {0};
    puts_(&b, "{\"status\":");
    putq(&b, state, strlen(state));
    puts_(&b, authorized ? ",\"enabled\":true,\"accountUid\":" : ",\"enabled\":false,\"accountUid\":");
    putq(&b, account ? account : "0", strlen(account ? account : "0"));
    puts_(&b, ",\"events\":[");
    for (size_t l = 0, reported = 0; authorized && !includeHistory && l < in.count; l++) {
        if (!(text = field(in.line[l], "complaint"))) continue;
        /* the k-th line with this text is a new event when fewer than k such events were reported */
        size_t inFile = 0, inHistory = 0;
        for (size_t i = 0; i <= l; i++) inFile += strcmp(in.line[i], in.line[l]) == 0;
        for (size_t i = 0; i < historyCount; i++) inHistory += strcmp(history[i], text) == 0;
        if (inFile <= inHistory) continue;
        history = realloc(history, (historyCount + 1) * sizeof *history);
        history[historyCount++] = strdup(text);
        if (reported++) puts_(&b, ",");
        putEvent(&b, text);
    }
    puts_(&b, "]");
    if (includeHistory) {
        puts_(&b, ",\"entries\":[");
        for (size_t i = 0; i < historyCount; i++) {
            if (i) puts_(&b, ",");
            putEvent(&b, history[i]);
        }
        puts_(&b, "]");
    }
    puts_(&b, "}");
    freeInput(&in);
    jstring result = jstr(env, b.s);
    free(b.s);
    return result;
}

/* ---- com.android.support.ThemesData.CYGNUS.EquipmentPanel ---- */

JNIEXPORT jstring JNICALL Java_com_android_support_ThemesData_CYGNUS_EquipmentPanel_nativeSnapshot(JNIEnv *env,
        jclass cls) {
    int cooldowns[11] = {0}, index, seconds;
    char number[16];
    const char *text;
    Input in;
    readInput(&in);
    for (size_t l = 0; l < in.count; l++)
        if ((text = field(in.line[l], "cooldown")) && sscanf(text, "%d %d", &index, &seconds) == 2
                && index >= 0 && index < 11) cooldowns[index] = seconds;
    freeInput(&in);
    Buf b = {0};
    puts_(&b, "{\"cooldowns\":[");
    for (int i = 0; i < 11; i++) {
        snprintf(number, sizeof number, i ? ",%d" : "%d", cooldowns[i]);
        puts_(&b, number);
    }
    puts_(&b, "]}");
    jstring result = (*env)->NewStringUTF(env, b.s);
    free(b.s);
    return result;
}
