/* Stand-in for the JaCarta token and its native library APDUStubJ6CF. The token is a folder named
 * by its serial; .pin holds the PIN, each subfolder is a container, each file is named by its id. */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define F(name) JNICALL Java_ru_valvaria_jacarta_cryptopro_jcp_j6cf_APDUStubJ6CF_##name

typedef struct { char *root, *dir; int logged; } Token;
static Token *tokens;
static jlong count;

static void fail(JNIEnv *env, const char *msg)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
}

static Token *token(JNIEnv *env, jlong id)
{
	if (id < 1 || id > count || !tokens[id - 1].root) {
		fail(env, "Unknown token");
		return NULL;
	}
	return &tokens[id - 1];
}

/* Writes the open folder's path to buf; NULL with an error when there is none. */
static Token *folder(JNIEnv *env, jlong id, int login, char *buf)
{
	Token *t = token(env, id);
	if (t && login && !t->logged) {
		fail(env, "Not logged in");
		return NULL;
	}
	if (t && !t->dir) {
		fail(env, "No folder open");
		return NULL;
	}
	if (t)
		snprintf(buf, PATH_MAX, "%s/%s", t->root, t->dir);
	return t;
}

static int file(JNIEnv *env, jlong id, jint fid, int login, char *buf)
{
	if (!folder(env, id, login, buf))
		return 0;
	size_t n = strlen(buf);
	snprintf(buf + n, PATH_MAX - n, "/%d", fid);
	return 1;
}

static int pinIs(JNIEnv *env, Token *t, jcharArray pin)
{
	char path[PATH_MAX], want[256] = "";
	snprintf(path, sizeof path, "%s/.pin", t->root);
	FILE *f = fopen(path, "r");
	if (!f)
		return 0;
	if (!fgets(want, sizeof want, f))
		want[0] = 0;
	fclose(f);
	want[strcspn(want, "\r\n")] = 0;
	jsize n = (*env)->GetArrayLength(env, pin);
	if (n != (jsize)strlen(want))
		return 0;
	jchar *c = (*env)->GetCharArrayElements(env, pin, NULL);
	int ok = 1;
	for (jsize i = 0; i < n; i++)
		ok &= c[i] == (unsigned char)want[i];
	(*env)->ReleaseCharArrayElements(env, pin, c, JNI_ABORT);
	return ok;
}

JNIEXPORT jlong F(createToken)(JNIEnv *env, jobject self, jobject card)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, card), "folder", "()Ljava/lang/String;");
	if (!m)
		return 0;
	jstring s = (*env)->CallObjectMethod(env, card, m);
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	struct stat st;
	if (stat(c, &st) || !S_ISDIR(st.st_mode)) {
		(*env)->ReleaseStringUTFChars(env, s, c);
		fail(env, "No token");
		return 0;
	}
	tokens = realloc(tokens, ++count * sizeof *tokens);
	tokens[count - 1] = (Token){ strdup(c), NULL, 0 };
	(*env)->ReleaseStringUTFChars(env, s, c);
	return count;
}

JNIEXPORT void F(destroyToken)(JNIEnv *env, jobject self, jobject card, jlong id)
{
	Token *t = token(env, id);
	if (t) {
		free(t->root);
		free(t->dir);
		*t = (Token){ NULL, NULL, 0 };
	}
}

JNIEXPORT void F(Login)(JNIEnv *env, jobject self, jobject card, jlong id, jcharArray pin)
{
	Token *t = token(env, id);
	if (t && !(t->logged = pinIs(env, t, pin)))
		fail(env, "Wrong PIN");
}

JNIEXPORT void F(Logout)(JNIEnv *env, jobject self, jobject card, jlong id)
{
	Token *t = token(env, id);
	if (t)
		t->logged = 0;
}

JNIEXPORT jstring F(getTokenSerial)(JNIEnv *env, jobject self, jobject card, jlong id)
{
	Token *t = token(env, id);
	return t ? (*env)->NewStringUTF(env, strrchr(t->root, '/') + 1) : NULL;
}

JNIEXPORT jstring F(getDirList)(JNIEnv *env, jobject self, jobject card, jlong id)
{
	Token *t = token(env, id);
	struct dirent **e;
	if (!t)
		return NULL;
	int n = scandir(t->root, &e, NULL, alphasort);
	if (n < 0) {
		fail(env, "Cannot read token");
		return NULL;
	}
	char out[65536] = "", path[PATH_MAX];
	struct stat st;
	for (int i = 0; i < n; i++) {
		snprintf(path, sizeof path, "%s/%s", t->root, e[i]->d_name);
		if (e[i]->d_name[0] != '.' && !stat(path, &st) && S_ISDIR(st.st_mode)
				&& strlen(out) + strlen(e[i]->d_name) + 2 < sizeof out) {
			if (*out)
				strcat(out, "\\");
			strcat(out, e[i]->d_name);
		}
		free(e[i]);
	}
	free(e);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT void F(openDir)(JNIEnv *env, jobject self, jobject card, jlong id, jstring name, jboolean create)
{
	Token *t = token(env, id);
	if (!t)
		return;
	const char *c = (*env)->GetStringUTFChars(env, name, NULL);
	char path[PATH_MAX];
	struct stat st;
	snprintf(path, sizeof path, "%s/%s", t->root, c);
	if (create)
		mkdir(path, 0700);
	if (stat(path, &st) || !S_ISDIR(st.st_mode))
		fail(env, "No such folder");
	else {
		free(t->dir);
		t->dir = strdup(c);
	}
	(*env)->ReleaseStringUTFChars(env, name, c);
}

JNIEXPORT void F(closeDir)(JNIEnv *env, jobject self, jobject card, jlong id, jboolean del)
{
	char path[PATH_MAX], f[PATH_MAX];
	Token *t = del ? folder(env, id, 1, path) : token(env, id);
	if (!t)
		return;
	if (del) {
		DIR *d = opendir(path);
		struct dirent *e;
		while (d && (e = readdir(d)))
			if (e->d_name[0] != '.') {
				snprintf(f, sizeof f, "%s/%s", path, e->d_name);
				unlink(f);
			}
		if (d)
			closedir(d);
		if (rmdir(path)) {
			fail(env, "Cannot delete folder");
			return;
		}
	}
	free(t->dir);
	t->dir = NULL;
}

JNIEXPORT void F(deleteFile)(JNIEnv *env, jobject self, jobject card, jlong id, jint fid)
{
	char path[PATH_MAX];
	if (file(env, id, fid, 1, path) && unlink(path))
		fail(env, "No such file");
}

JNIEXPORT void F(storeFile)(JNIEnv *env, jobject self, jobject card, jlong id, jint fid, jbyteArray data, jboolean create)
{
	char path[PATH_MAX];
	if (!file(env, id, fid, 1, path))
		return;
	if (!create && !access(path, F_OK)) {
		fail(env, "File exists");
		return;
	}
	FILE *f = fopen(path, "wb");
	jsize n = (*env)->GetArrayLength(env, data);
	jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
	if (!f || fwrite(b, 1, n, f) != (size_t)n)
		fail(env, "Cannot write file");
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	if (f)
		fclose(f);
}

JNIEXPORT jint F(getFileSize)(JNIEnv *env, jobject self, jobject card, jlong id, jint fid)
{
	char path[PATH_MAX];
	struct stat st;
	if (!file(env, id, fid, 0, path))
		return 0;
	if (stat(path, &st)) {
		fail(env, "No such file");
		return 0;
	}
	return (jint)st.st_size;
}

JNIEXPORT void F(readFile)(JNIEnv *env, jobject self, jobject card, jlong id, jint fid, jint ofs, jbyteArray data)
{
	char path[PATH_MAX];
	struct stat st;
	if (!file(env, id, fid, 0, path))
		return;
	FILE *f = fopen(path, "rb");
	jsize n = (*env)->GetArrayLength(env, data);
	if (!f || fstat(fileno(f), &st))
		fail(env, "No such file");
	else if (ofs < 0 || ofs + n > st.st_size)
		fail(env, "Read past end");
	else {
		jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
		fseek(f, ofs, SEEK_SET);
		size_t got = fread(b, 1, n, f);
		(*env)->ReleaseByteArrayElements(env, data, b, 0);
		if (got != (size_t)n)
			fail(env, "Cannot read file");
	}
	if (f)
		fclose(f);
}

JNIEXPORT void F(changePin)(JNIEnv *env, jobject self, jobject card, jlong id, jcharArray oldPin, jcharArray newPin)
{
	Token *t = token(env, id);
	char path[PATH_MAX];
	if (!t)
		return;
	if (!pinIs(env, t, oldPin)) {
		fail(env, "Wrong PIN");
		return;
	}
	snprintf(path, sizeof path, "%s/.pin", t->root);
	FILE *f = fopen(path, "w");
	jsize n = (*env)->GetArrayLength(env, newPin);
	jchar *c = (*env)->GetCharArrayElements(env, newPin, NULL);
	for (jsize i = 0; f && i < n; i++)
		fputc(c[i], f);
	(*env)->ReleaseCharArrayElements(env, newPin, c, JNI_ABORT);
	if (!f || fclose(f))
		fail(env, "Cannot write PIN");
}
