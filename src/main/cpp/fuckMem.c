/* fuckMem.c - JNI memory search/write for FuckMem, over this process's rw-p regions via /proc/self/mem. */
#define _FILE_OFFSET_BITS 64
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <math.h>
#include <fcntl.h>
#include <unistd.h>
#include <pthread.h>

#define CHUNK (1 << 20)   /* read buffer size */
#define MINCAP 4096       /* smallest result array, in entries */

typedef struct { uint64_t addr, val; } Ent;            /* address + kept value */
typedef struct H { struct H *next; jlong id; int type; size_t n, cap; Ent *e; } H;
typedef struct { uint64_t s, e; } Reg;                  /* one rw-p region */
typedef struct { int fuzzy, sz, t; uint64_t want; double lo, hi; } Q;

static const int SZ[5] = {1, 2, 4, 4, 8};              /* size per ValueType ordinal */
static H *live;                                          /* registry of live handles */
static jlong last_id;                                    /* handles are ids, never reused */
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

static uint64_t pgsz(void) { long p = sysconf(_SC_PAGESIZE); return p > 0 ? (uint64_t)p : 4096; }

static int memfd(void)
{
    int fd = open("/proc/self/mem", O_RDWR);
    return fd >= 0 ? fd : open("/proc/self/mem", O_RDONLY);
}

/* loads sz bytes in native byte order */
static uint64_t ld(const uint8_t *p, int sz)
{
    uint16_t b; uint32_t c; uint64_t d;
    if (sz == 1) return *p;
    if (sz == 2) { memcpy(&b, p, 2); return b; }
    if (sz == 4) { memcpy(&c, p, 4); return c; }
    memcpy(&d, p, 8); return d;
}

/* raw bits of type t as a number (signed for integer types) */
static double num(int t, uint64_t v)
{
    float f; double d; uint32_t u = (uint32_t)v;
    if (t == 0) return (int8_t)v;
    if (t == 1) return (int16_t)v;
    if (t == 2) return (int32_t)v;
    if (t == 3) { memcpy(&f, &u, 4); return f; }
    memcpy(&d, &v, 8); return d;
}

static int tail_ok(const char *p) { while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++; return *p == 0; }

/* parses c for type t; a '.' means float (unless dbl and t is D). Returns the effective type or -1. */
static int parse(const char *c, int t, int dbl, uint64_t *bits)
{
    char *end;
    if (t < 0 || t > 4) return -1;
    if (strchr(c, '.') && !(dbl && t == 4)) t = 3;
    if (t >= 3) {
        double d = strtod(c, &end);
        if (end == c || !tail_ok(end)) return -1;
        if (t == 3) { float f = (float)d; uint32_t u; memcpy(&u, &f, 4); *bits = u; }
        else memcpy(bits, &d, 8);
    } else {
        long long v = strtoll(c, &end, 10);
        if (end == c || !tail_ok(end)) return -1;
        *bits = (uint64_t)v & ((1ULL << (8 * SZ[t])) - 1);   /* keep the low bytes */
    }
    return t;
}

/* copies a Java string into buf; 0 if null or too long */
static int jtext(JNIEnv *env, jstring s, char *buf, size_t n)
{
    if (!s) return 0;
    jsize ul = (*env)->GetStringUTFLength(env, s);
    if ((size_t)ul >= n) return 0;
    (*env)->GetStringUTFRegion(env, s, 0, (*env)->GetStringLength(env, s), buf);
    buf[ul] = 0;
    return 1;
}

static H *find(jlong hd)
{
    for (H *p = live; p && hd; p = p->next)
        if (p->id == hd) return p;
    return NULL;
}

static int push(H *h, uint64_t a, uint64_t v)
{
    if (h->n == h->cap) {
        size_t c = h->cap ? h->cap * 2 : MINCAP;
        Ent *e = realloc(h->e, c * sizeof(Ent));
        if (!e) return 0;
        h->e = e; h->cap = c;
    }
    h->e[h->n].addr = a; h->e[h->n++].val = v;
    return 1;
}

/* snapshot of the rw-p regions of /proc/self/maps, less the scanning thread's own stack, which
   holds the searched value itself */
static Reg *read_maps(size_t *nr)
{
    FILE *f = fopen("/proc/self/maps", "r");
    char *line = NULL, perm[8], path[64];
    size_t cap = 0, n = 0, lc = 0;
    Reg *r = NULL;
    unsigned long long s, e;
    *nr = 0;
    if (!f) return NULL;
    while (getline(&line, &lc, f) > 0) {
        path[0] = 0;
        if (sscanf(line, "%llx-%llx %7s %*s %*s %*s %63s", &s, &e, perm, path) < 3) continue;
        if (strcmp(perm, "rw-p") || !strcmp(path, "[vvar]") || !strcmp(path, "[vsyscall]") || !strcmp(path, "[vdso]")) continue;
        if (s <= (uintptr_t)&n && (uintptr_t)&n < e) continue;
        if (n == cap) {
            Reg *t = realloc(r, (cap = cap ? cap * 2 : 256) * sizeof(Reg));
            if (!t) break;
            r = t;
        }
        r[n].s = s; r[n++].e = e;
    }
    free(line);
    fclose(f);
    *nr = r ? n : 0;
    return r;
}

/* checks aligned values in buf[from, to) (buf holds memory at base) */
static int scan_part(H *h, const Q *q, const uint8_t *buf, uint64_t base, size_t from, size_t to)
{
    for (size_t o = from; o + q->sz <= to; o += q->sz) {
        uint64_t v = ld(buf + o, q->sz);
        if (q->fuzzy) {
            double d = num(q->t, v);
            if (!(d >= q->lo && d <= q->hi)) continue;
        } else if (v != q->want) continue;
        if (!push(h, base + o, v)) return 0;
    }
    return 1;
}

/* first scan: every region of the snapshot, chunk by chunk; skips the result array itself */
static void scan_all(H *h, const Q *q)
{
    size_t nr, i;
    Reg *r = read_maps(&nr);
    uint8_t *buf = malloc(CHUNK);
    uint64_t pg = pgsz();
    int fd = memfd(), ok = 1;
    for (i = 0; ok && r && buf && fd >= 0 && i < nr; i++) {
        for (uint64_t a = r[i].s; ok && a < r[i].e; ) {
            size_t want = r[i].e - a < CHUNK ? r[i].e - a : CHUNK;
            ssize_t k = pread(fd, buf, want, (off_t)a);
            if (k <= 0) { a = (a + pg) & ~(pg - 1); continue; }   /* unreadable page: skip it */
            uint64_t rs = (uintptr_t)h->e, re = rs + h->cap * sizeof(Ent), end = a + k;
            if (re <= a || rs >= end) ok = scan_part(h, q, buf, a, 0, k);
            else ok = scan_part(h, q, buf, a, 0, rs > a ? rs - a : 0) &&
                      scan_part(h, q, buf, a, re < end ? re - a : (uint64_t)k, k);
            a = end;
        }
    }
    if (fd >= 0) close(fd);
    free(buf);
    free(r);
}

/* re-reads kept addresses, grouped by chunk. mode: -1 == want, 1 same, 2 lower, 3 higher, else keep all */
static void refilter(H *h, int mode, uint64_t want)
{
    int sz = SZ[h->type], fd = memfd();
    uint8_t *buf = malloc(CHUNK);
    uint64_t pg = pgsz();
    size_t i = 0, w = 0;
    while (fd >= 0 && buf && i < h->n) {
        uint64_t base = h->e[i].addr & ~(pg - 1);
        size_t j = i, i0 = i;
        while (j < h->n && h->e[j].addr + sz <= base + CHUNK) j++;
        if (j == i) j = i + 1;
        ssize_t k = pread(fd, buf, h->e[j - 1].addr + sz - base, (off_t)base);
        if (k <= 0) {                                     /* unreadable page: drop its entries */
            while (i < h->n && h->e[i].addr < base + pg) i++;
            if (i == i0) i++;
            continue;
        }
        for (; i < j && h->e[i].addr >= base && h->e[i].addr + sz <= base + k; i++) {
            uint64_t old = h->e[i].val, cur = ld(buf + (h->e[i].addr - base), sz);
            int keep = mode == -1 ? cur == want : mode == 1 ? cur == old :
                       mode == 2 ? num(h->type, cur) < num(h->type, old) :
                       mode == 3 ? num(h->type, cur) > num(h->type, old) : 1;
            if (keep) { h->e[w].addr = h->e[i].addr; h->e[w++].val = cur; }
        }
        if (i == i0) i++;                                 /* no progress: drop it */
    }
    h->n = fd >= 0 && buf ? w : 0;
    if (h->cap > MINCAP && h->n < h->cap / 4) {           /* give memory back */
        size_t c = h->n > MINCAP ? h->n : MINCAP;
        Ent *e = realloc(h->e, c * sizeof(Ent));
        if (e) { h->e = e; h->cap = c; }
    }
    if (fd >= 0) close(fd);
    free(buf);
}

static H *new_handle(int t)
{
    H *h = calloc(1, sizeof(H));
    if (h) h->type = t >= 0 && t <= 4 ? t : 2;
    return h;
}

/* registers a new handle and returns it */
static jlong add_handle(H *h)
{
    pthread_mutex_lock(&mu);
    h->id = ++last_id; h->next = live; live = h;
    jlong id = h->id;
    pthread_mutex_unlock(&mu);
    return id;
}

/* integer types as signed decimal, float/double as plain decimal with trailing zeros trimmed */
static void fmt(int t, uint64_t v, char *o, size_t n)
{
    double d = num(t, v);
    char *p;
    if (t < 3) { snprintf(o, n, "%lld", (long long)d); return; }
    if (d != d || isinf(d) || (d != 0 && (fabs(d) >= 1e15 || fabs(d) < 1e-5))) {   /* extremes: %g */
        snprintf(o, n, t == 3 ? "%.7g" : "%.15g", d);
        return;
    }
    snprintf(o, n, "%.*f", t == 3 ? 6 : 10, d);
    p = o + strlen(o) - 1;
    while (*p == '0') *p-- = 0;
    if (*p == '.') *p = 0;
}

#define FN(name) Java_com_market_easymod_floating_helper_memory_FuckMem_##name

JNIEXPORT jlong JNICALL FN(f)(JNIEnv *env, jclass c, jint t, jstring text, jobjectArray ids)
{
    H *h = new_handle(t);
    char b[128];
    Q q = {0};
    if (!h) return 0;
    if (jtext(env, text, b, sizeof b) && (q.t = parse(b, h->type, 0, &q.want)) >= 0) {
        h->type = q.t;                                    /* "1.5" searches a float */
        q.sz = SZ[q.t];
        scan_all(h, &q);
    }
    return add_handle(h);
}

JNIEXPORT jlong JNICALL FN(ff)(JNIEnv *env, jclass c, jint t, jstring text, jobjectArray ids)
{
    H *h = new_handle(t);
    char b[128], *e1, *e2, *p;
    Q q = {1, 0, 0, 0, 0, 0};
    if (!h) return 0;
    q.t = h->type; q.sz = SZ[h->type];
    if (jtext(env, text, b, sizeof b)) {                  /* "lo~hi", or one number */
        if ((p = strchr(b, '~'))) *p++ = 0; else p = b;
        q.lo = strtod(b, &e1);
        q.hi = strtod(p, &e2);
        if (e1 != b && e2 != p && tail_ok(e1) && tail_ok(e2)) {
            if (q.lo > q.hi) { double x = q.lo; q.lo = q.hi; q.hi = x; }
            scan_all(h, &q);
        }
    }
    return add_handle(h);
}

JNIEXPORT void JNICALL FN(n)(JNIEnv *env, jclass c, jlong hd, jstring text)
{
    char b[128];
    uint64_t v;
    pthread_mutex_lock(&mu);
    H *h = find(hd);
    if (h) {
        int t = jtext(env, text, b, sizeof b) ? parse(b, h->type, 0, &v) : -1;
        if (t < 0 || SZ[t] != SZ[h->type]) h->n = 0;      /* nothing can match */
        else refilter(h, -1, v);
    }
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(fn)(JNIEnv *env, jclass c, jlong hd, jint mode)
{
    pthread_mutex_lock(&mu);
    H *h = find(hd);
    if (h) refilter(h, mode >= 1 && mode <= 3 ? mode : 0, 0);
    pthread_mutex_unlock(&mu);
}

/* result count (what 0) or value type (what 1); 0 for an unknown handle */
static jint info(jlong hd, int what)
{
    pthread_mutex_lock(&mu);
    H *h = find(hd);
    jint r = !h ? 0 : what ? h->type : h->n > 0x7fffffff ? 0x7fffffff : (jint)h->n;
    pthread_mutex_unlock(&mu);
    return r;
}

JNIEXPORT jint JNICALL FN(size)(JNIEnv *env, jclass c, jlong hd) { return info(hd, 0); }
JNIEXPORT jint JNICALL FN(type)(JNIEnv *env, jclass c, jlong hd) { return info(hd, 1); }

JNIEXPORT void JNICALL FN(getResult)(JNIEnv *env, jclass c, jlong hd, jobject list)
{
    Ent *e = NULL;
    size_t n = 0, i;
    int t = 0, fd, sz;
    char s[64];
    uint8_t tmp[8];
    /* copy addresses + current values under the lock, call into Java after */
    pthread_mutex_lock(&mu);
    H *h = find(hd);
    if (h && list && h->n && (e = malloc(h->n * sizeof(Ent)))) {
        t = h->type; n = h->n; sz = SZ[t]; fd = memfd();
        for (i = 0; i < n; i++) {
            e[i] = h->e[i];
            if (fd >= 0 && pread(fd, tmp, sz, (off_t)e[i].addr) == sz) e[i].val = ld(tmp, sz);
        }
        if (fd >= 0) close(fd);
    }
    pthread_mutex_unlock(&mu);
    if (!e) return;
    jclass ic = (*env)->FindClass(env, "com/market/easymod/floating/fw/widget/memory/FloatingMemoryItem");
    jclass lc = ic ? (*env)->FindClass(env, "java/util/List") : NULL;
    jmethodID ctor = lc ? (*env)->GetMethodID(env, ic, "<init>", "(JILjava/lang/String;)V") : NULL;
    jmethodID add = ctor ? (*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z") : NULL;
    for (i = 0; add && i < n; i++) {
        fmt(t, e[i].val, s, sizeof s);
        jstring js = (*env)->NewStringUTF(env, s);
        jobject it = js ? (*env)->NewObject(env, ic, ctor, (jlong)e[i].addr, (jint)t, js) : NULL;
        if (it) { (*env)->CallBooleanMethod(env, list, add, it); (*env)->DeleteLocalRef(env, it); }
        if (js) (*env)->DeleteLocalRef(env, js);
        if ((*env)->ExceptionCheck(env)) break;
    }
    if (ic) (*env)->DeleteLocalRef(env, ic);
    if (lc) (*env)->DeleteLocalRef(env, lc);
    free(e);
}

JNIEXPORT jboolean JNICALL FN(m)(JNIEnv *env, jclass c, jint t, jlong addr, jstring text)
{
    char b[128];
    uint64_t v;
    int et = jtext(env, text, b, sizeof b) ? parse(b, t, 1, &v) : -1, fd;
    if (et < 0 || (fd = open("/proc/self/mem", O_RDWR)) < 0) return JNI_FALSE;
    ssize_t k = pwrite(fd, &v, SZ[et], (off_t)addr);     /* little-endian: low bytes first */
    close(fd);
    return k == SZ[et] ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(d)(JNIEnv *env, jclass c, jlong hd)
{
    pthread_mutex_lock(&mu);
    for (H **p = &live; *p; p = &(*p)->next)
        if ((*p)->id == hd) { H *h = *p; *p = h->next; free(h->e); free(h); break; }
    pthread_mutex_unlock(&mu);
}
