/*
 * Stand-in for the scope hardware (four channels A-D behind the USB node /dev/scope0) and its
 * vendor driver library libScopeControlNative.so: it implements the native methods of
 * com.Ixteto.maxi.USB.ScopeControlNative and answers through that class's static callbacks
 * (SendData, SetSamplingParam, SetParamUI, callBackReferenceData, sendUpdateProgress/Status).
 *
 * Input signal: read at every start of acquisition (and at auto set) from the Java system
 * property "scope.signal", else the environment variable SCOPE_SIGNAL, one entry per channel:
 *     A=sine,1000,2;B=square,500,5,0.5;C=uart,9600,Hi;D=dc,1.5
 * sine: Hz, amplitude V[, offset V]; square: Hz, high V[, duty 0..1, default 0.5] (low is 0 V);
 * dc: V; uart: baud, text -- 8N1, LSB first, at RS-232 line polarity (a 1, the idle line and the
 * stop bit at 0 V, a 0 and the start bit at 5 V), the text repeating after 10 idle bits. A
 * channel not named reads 0 V. The firmware it reports holding is read the same way:
 * scope.fpga.version / SCOPE_FPGA_VERSION ("version#date", default 01#20240101) and
 * scope.usb.version / SCOPE_USB_VERSION (default V1.01), the versions bundled in assets/Bin.
 *
 * What the app sees is computed from that signal and its settings: a frame of NPTS samples
 * spread over the time window (10 divisions of the time base, or the zoom window of
 * setTimeStartEnd), each value = input V (less its mean when AC coupled, through the optional
 * first-order low-pass) x probe scaling + probe offset; the trigger puts the chosen edge of the
 * trigger channel at the trigger position; the trigger mode (TriggerConfig.ETRIGMODE) decides what
 * happens when the level is never crossed: none and Auto run free, Repeat sends only frames in
 * which the level was crossed, Single sends one such frame and then none until the next start of
 * acquisition; FFT view sends the magnitude spectrum in dBV;
 * math channels are computed from A-D. The last 32 frames are kept as history pages 1..32, the
 * newest the highest; once 32 are held each new frame drops the oldest.
 */
#include <jni.h>
#include <ctype.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>

#define NPTS 1000          /* samples per channel and frame in time view */
#define MAXPTS 16384       /* largest frame: FFT bins are capped here */
#define PAGES 32
#define NTB 31             /* R.array.mainTimebaseValue: 1000 ns .. 1e13 ns per division */
#define NMATH 14
#define EXECUTE_START 1
#define EXECUTE_PAUSE 2
#define EXECUTE_AUTO_SET 3
#define EXECUTE_STOP 4
enum { PARAM_TRIGGER = 1, PARAM_TIME_BASE, PARAM_CHANNEL, PARAM_PROBE, PARAM_SCOPE_MODE,
       PARAM_VIEW_MODE, PARAM_FFT, PARAM_FILTER, PARAM_MEASURE, PARAM_MATH, PARAM_DECODE,
       PARAM_PAGE, PARAM_PAGE_SAVE, PARAM_CACHE_LEVEL };
enum { SIG_ZERO, SIG_SINE, SIG_SQUARE, SIG_DC, SIG_UART };
enum { WIN_RECT, WIN_HANN, WIN_HAMMING, WIN_BLACKMAN, WIN_FLATTOP };

typedef struct {
    int kind;
    double freq, amp, offset, duty;   /* dc: amp is the level */
    int baud, len;
    char text[256];
} Signal;

/* Everything a frame depends on; copied whole into each history page. */
typedef struct {
    Signal s[4];
    int open[4], ac[4];
    double scale[4], poff[4], filter_hz[4];
    double tb_ns, start_ns, end_ns;
    int trig_on, trig_ch, trig_edge;      /* edge: 0 falling, 1 rising, 2 either */
    int trig_mode;                        /* 0 none, 1 auto, 2 repeat, 3 single */
    double trig_level, trig_pct;
    int fft, bins, win, fft_range;        /* fft_range: index into R.array.FFT_Hz_Hz */
    int math[NMATH];
    int sleep_ms, gen;
} Config;

typedef struct {
    double t0;                  /* signal time of the window's origin */
    Config c;
    int n[4];
    float d[4][MAXPTS];         /* what was sent: samples, or the spectrum in FFT view */
} Frame;

static JavaVM *jvm;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static Config cfg = { .open = {1, 0, 0, 0}, .ac = {0, 0, 0, 0}, .scale = {1, 1, 1, 1},
                      .tb_ns = 100000, .end_ns = 1000000, .trig_pct = 0.5, .trig_mode = 1, .bins = 1024,
                      .win = WIN_HANN, .sleep_ms = 30 };
static int running, thread_active, last_page;     /* last_page: pages held, the newest */
static int starts;                                /* starts of acquisition so far */
static long frames;                               /* frames captured; hist is a ring of them */
static Frame hist[PAGES];
#define PAGE(p) hist[(frames - last_page + (p) - 1) % PAGES]
static double epoch = -1;

static jclass cNative, cList, cData, cMath, cSystem;
static jmethodID mListInit, mListAdd, mDataInit, mMathInit, mSendData, mSampling, mParamUI,
        mRefData, mProgress, mStatus, mGetProperty;
static jfieldID fData, fDataX, fMax, fMin, fPtNum, fTotal, fCurPage, fChannel,
        fmId, fmData, fmDataX, fmMax, fmMin, fmTotal;

static double tb_value(int i) { static const double m[3] = {1, 2, 5}; return m[i % 3] * pow(10, i / 3) * 1000; }

/* The FFT span of R.array.FFT_Hz_Hz[i] in Hz (20 MHz, 10 MHz, 5 MHz ... 1 Hz), and the time window whose
 * spectrum of `bins` points spans it. */
static double fft_span(int i) { static const double m[3] = {2, 1, 0.5}; return fmax(1, round(m[i % 3] * pow(10, 7 - i / 3))); }
static double fft_win(const Config *c) { return c->bins / fft_span(c->fft_range); }

static double now_s(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec * 1e-9;
}

/* ------------------------------------------------------------------ Java side */

/* Global refs of the classes the acquisition thread needs, taken on a Java thread (FindClass on
 * a native thread would use the system class loader). */
static void refs(JNIEnv *e)
{
    jclass c, n;
    if (cNative) return;
    pthread_mutex_lock(&mu);
    if (!cNative) {
#define GLOBAL(var, name) c = (*e)->FindClass(e, name); var = (*e)->NewGlobalRef(e, c); (*e)->DeleteLocalRef(e, c)
        GLOBAL(cList, "java/util/ArrayList");
        GLOBAL(cData, "com/Ixteto/maxi/USB/UsbScopeData");
        GLOBAL(cMath, "com/Ixteto/maxi/scope/data/usbData/UsbScopeMathData");
        GLOBAL(cSystem, "java/lang/System");
        mListInit = (*e)->GetMethodID(e, cList, "<init>", "()V");
        mListAdd = (*e)->GetMethodID(e, cList, "add", "(Ljava/lang/Object;)Z");
        mDataInit = (*e)->GetMethodID(e, cData, "<init>", "()V");
        mMathInit = (*e)->GetMethodID(e, cMath, "<init>", "()V");
        mGetProperty = (*e)->GetStaticMethodID(e, cSystem, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
        fData = (*e)->GetFieldID(e, cData, "data", "[F");
        fDataX = (*e)->GetFieldID(e, cData, "dataX", "[F");
        fMax = (*e)->GetFieldID(e, cData, "max", "F");
        fMin = (*e)->GetFieldID(e, cData, "min", "F");
        fPtNum = (*e)->GetFieldID(e, cData, "ptNum", "I");
        fTotal = (*e)->GetFieldID(e, cData, "total", "I");
        fCurPage = (*e)->GetFieldID(e, cData, "curPage", "I");
        fChannel = (*e)->GetFieldID(e, cData, "channelID", "I");
        fmId = (*e)->GetFieldID(e, cMath, "mathID", "I");
        fmData = (*e)->GetFieldID(e, cMath, "data", "[F");
        fmDataX = (*e)->GetFieldID(e, cMath, "dataX", "[F");
        fmMax = (*e)->GetFieldID(e, cMath, "max", "F");
        fmMin = (*e)->GetFieldID(e, cMath, "min", "F");
        fmTotal = (*e)->GetFieldID(e, cMath, "total", "I");
        GLOBAL(n, "com/Ixteto/maxi/USB/ScopeControlNative");
        mSendData = (*e)->GetStaticMethodID(e, n, "SendData", "(Ljava/util/ArrayList;Ljava/util/ArrayList;Ljava/util/ArrayList;Ljava/util/ArrayList;)V");
        mSampling = (*e)->GetStaticMethodID(e, n, "SetSamplingParam", "(II)V");
        mParamUI = (*e)->GetStaticMethodID(e, n, "SetParamUI", "(ZI[F)V");
        mRefData = (*e)->GetStaticMethodID(e, n, "callBackReferenceData", "(Lcom/Ixteto/maxi/USB/UsbScopeData;)V");
        mProgress = (*e)->GetStaticMethodID(e, n, "sendUpdateProgress", "(I)V");
        mStatus = (*e)->GetStaticMethodID(e, n, "sendUpdateStatus", "(I)V");
        cNative = n;     /* last: it marks the refs as taken */
#undef GLOBAL
    }
    pthread_mutex_unlock(&mu);
}

/* A Java exception thrown by a callback is printed and cleared, so the device goes on. */
static void check(JNIEnv *e)
{
    if ((*e)->ExceptionCheck(e)) {
        (*e)->ExceptionDescribe(e);
        (*e)->ExceptionClear(e);
    }
}

/* The method `name` (JNI signature sig) of o's class; GET calls it. */
static jmethodID getter(JNIEnv *e, jobject o, const char *name, const char *sig)
{
    jclass c = (*e)->GetObjectClass(e, o);
    jmethodID m = (*e)->GetMethodID(e, c, name, sig);
    (*e)->DeleteLocalRef(e, c);
    return m;
}
#define GET(type, o, name, sig) (*e)->Call##type##Method(e, o, getter(e, o, name, sig))

static jfloatArray floats(JNIEnv *e, const float *v, int n)
{
    jfloatArray a = (*e)->NewFloatArray(e, n);
    (*e)->SetFloatArrayRegion(e, a, 0, n, v);
    return a;
}

static void min_max(const float *v, int n, float *mn, float *mx)
{
    *mn = *mx = 0;
    for (int i = 0; i < n; i++) {
        if (i == 0 || v[i] < *mn) *mn = v[i];
        if (i == 0 || v[i] > *mx) *mx = v[i];
    }
}

static jobject new_data(JNIEnv *e, const float *v, int n, const float *x, int ch, int page)
{
    float mn, mx;
    jobject o = (*e)->NewObject(e, cData, mDataInit);
    min_max(v, n, &mn, &mx);
    (*e)->SetObjectField(e, o, fData, floats(e, v, n));
    if (x) (*e)->SetObjectField(e, o, fDataX, floats(e, x, n));
    (*e)->SetFloatField(e, o, fMax, mx);
    (*e)->SetFloatField(e, o, fMin, mn);
    (*e)->SetIntField(e, o, fPtNum, n);
    (*e)->SetIntField(e, o, fTotal, n);
    (*e)->SetIntField(e, o, fCurPage, page);
    (*e)->SetIntField(e, o, fChannel, ch);
    return o;
}

/* float32 little-endian bytes of v, as saved pages and references are stored. */
static jbyteArray le_bytes(JNIEnv *e, const float *v, int n)
{
    unsigned char *b = malloc(n * 4 + 1);
    for (int i = 0; i < n; i++) {
        unsigned int u;
        memcpy(&u, &v[i], 4);
        for (int k = 0; k < 4; k++) b[i * 4 + k] = (unsigned char) (u >> (8 * k));
    }
    jbyteArray a = (*e)->NewByteArray(e, n * 4);
    (*e)->SetByteArrayRegion(e, a, 0, n * 4, (jbyte *) b);
    free(b);
    return a;
}

static int from_le_bytes(JNIEnv *e, jbyteArray a, float *v, int max)
{
    int n = (*e)->GetArrayLength(e, a) / 4;
    jbyte *b = (*e)->GetByteArrayElements(e, a, NULL);
    if (n > max) n = max;
    for (int i = 0; i < n; i++) {
        unsigned int u = 0;
        for (int k = 0; k < 4; k++) u |= (unsigned int) (unsigned char) b[i * 4 + k] << (8 * k);
        memcpy(&v[i], &u, 4);
    }
    (*e)->ReleaseByteArrayElements(e, a, b, JNI_ABORT);
    return n;
}

/* ------------------------------------------------------------------ the input signal */

static void parse_signal(const char *spec, Signal s[4])
{
    char buf[2048], *save, *tok;
    memset(s, 0, 4 * sizeof(Signal));
    snprintf(buf, sizeof buf, "%s", spec ? spec : "");
    for (tok = strtok_r(buf, ";", &save); tok; tok = strtok_r(NULL, ";", &save)) {
        while (isspace((unsigned char) *tok)) tok++;
        int ch = toupper((unsigned char) tok[0]) - 'A';
        if (ch < 0 || ch > 3 || tok[1] != '=') continue;
        char *kind = tok + 2, *args = strchr(kind, ',');
        Signal *g = &s[ch];
        args = args ? args + 1 : "";
        g->duty = 0.5;
        if (!strncasecmp(kind, "sine", 4)) {
            g->kind = SIG_SINE;
            sscanf(args, "%lf,%lf,%lf", &g->freq, &g->amp, &g->offset);
        } else if (!strncasecmp(kind, "square", 6)) {
            g->kind = SIG_SQUARE;
            sscanf(args, "%lf,%lf,%lf", &g->freq, &g->amp, &g->duty);
        } else if (!strncasecmp(kind, "dc", 2)) {
            g->kind = SIG_DC;
            sscanf(args, "%lf", &g->amp);
        } else if (!strncasecmp(kind, "uart", 4)) {
            char *text = strchr(args, ',');
            g->kind = SIG_UART;
            g->baud = atoi(args);
            snprintf(g->text, sizeof g->text, "%s", text ? text + 1 : "");
            g->len = strlen(g->text);
            if (g->baud <= 0) g->kind = SIG_ZERO;
        }
    }
}

/* The Java system property `prop`, else the environment variable `env`, else `def`. */
static jstring setting(JNIEnv *e, const char *prop, const char *env, const char *def)
{
    jstring key = (*e)->NewStringUTF(e, prop);
    jstring v = (*e)->CallStaticObjectMethod(e, cSystem, mGetProperty, key);
    check(e);
    if (v) return v;
    const char *s = getenv(env);
    return (*e)->NewStringUTF(e, s ? s : def);
}

/* The property scope.signal, else the environment variable SCOPE_SIGNAL. */
static void read_signal(JNIEnv *e, Signal s[4])
{
    jstring v = setting(e, "scope.signal", "SCOPE_SIGNAL", "");
    const char *c = (*e)->GetStringUTFChars(e, v, NULL);
    parse_signal(c, s);
    (*e)->ReleaseStringUTFChars(e, v, c);
}

static int uart_bits(const Signal *g) { return g->len * 10 + 10; }

/* Seconds after which the signal repeats; 0 when it does not. */
static double period(const Signal *g)
{
    if ((g->kind == SIG_SINE || g->kind == SIG_SQUARE) && g->freq > 0) return 1 / g->freq;
    if (g->kind == SIG_UART) return (double) uart_bits(g) / g->baud;
    return 0;
}

/* Input volts at signal time t (seconds). */
static double volts(const Signal *g, double t)
{
    double p;
    long bit;
    switch (g->kind) {
    case SIG_SINE:
        return g->offset + g->amp * sin(2 * M_PI * g->freq * t);
    case SIG_SQUARE:
        p = g->freq * t;
        return p - floor(p) < g->duty ? g->amp : 0;
    case SIG_DC:
        return g->amp;
    case SIG_UART:
        p = floor(t * g->baud);
        bit = (long) (p - floor(p / uart_bits(g)) * uart_bits(g));
        if (bit >= g->len * 10 || bit % 10 == 9) return 0;        /* idle, stop bit */
        if (bit % 10 == 0) return 5;                               /* start bit */
        return ((unsigned char) g->text[bit / 10] >> (bit % 10 - 1)) & 1 ? 0 : 5;
    }
    return 0;
}

/* The long-term mean, which AC coupling removes. */
static double mean(const Signal *g)
{
    int ones = 10;
    switch (g->kind) {
    case SIG_SINE: return g->offset;
    case SIG_SQUARE: return g->amp * g->duty;
    case SIG_DC: return g->amp;
    case SIG_UART:
        for (int i = 0; i < g->len; i++)
            for (int b = 0; b < 8; b++) ones += ((unsigned char) g->text[i] >> b) & 1;
        return 5.0 - 5.0 * (ones + g->len) / uart_bits(g);
    }
    return 0;
}

static double coupled(const Config *c, int ch, double t)
{
    return volts(&c->s[ch], t) - (c->ac[ch] ? mean(&c->s[ch]) : 0);
}

/* The value the app shows: input x probe scaling + probe offset. */
static double app_value(const Config *c, int ch, double t)
{
    return coupled(c, ch, t) * c->scale[ch] + c->poff[ch];
}

/* n samples of channel ch from t (signal time) at interval dt, through the low-pass when set;
 * the filter runs over n samples before t first so it has settled. */
static void sample(const Config *c, int ch, double t, double dt, int n, float *out)
{
    double y = 0, alpha = 0;
    if (c->filter_hz[ch] > 0) {
        alpha = dt / (1 / (2 * M_PI * c->filter_hz[ch]) + dt);
        y = coupled(c, ch, t - n * dt);
        for (int k = n - 1; k > 0; k--) y += alpha * (coupled(c, ch, t - k * dt) - y);
    }
    for (int i = 0; i < n; i++) {
        double x = coupled(c, ch, t + i * dt);
        if (alpha > 0) x = y += alpha * (x - y);
        out[i] = (float) (x * c->scale[ch] + c->poff[ch]);
    }
}

/* ------------------------------------------------------------------ trigger, FFT, math */

/* Origin of the next capture: free-running at now, or, with the trigger on, placed so that the
 * first chosen edge of the trigger channel through the level after now sits at the trigger
 * position (a fraction of the 10 divisions); *hit tells whether the level was crossed. */
static double trigger_t0(const Config *c, double now, int *hit)
{
    *hit = 1;
    int ch = c->trig_ch, edge = c->trig_edge;
    if (!c->trig_on || ch < 0 || ch > 3) return now;
    double full = c->tb_ns * 1e-8, h = full / NPTS, L = c->trig_level;
    double pos = fmin(fmax(c->trig_pct, 0), 1) * full, t = now + pos, per = period(&c->s[ch]);
    long steps = 4 * NPTS;
    if (per > 0 && 2 * per / h > steps) steps = (long) fmin(2 * per / h, 400000);
    double a = app_value(c, ch, t);
    for (long k = 0; k < steps; k++, t += h) {
        double b = app_value(c, ch, t + h);
        int up = a < L && b >= L, down = a > L && b <= L;
        if ((edge == 0 && down) || (edge == 2 && (up || down)) || (edge != 0 && edge != 2 && up)) {
            double lo = t, hi = t + h;
            for (int i = 0; i < 60; i++) {
                double mid = (lo + hi) / 2, v = app_value(c, ch, mid);
                if (up ? v < L : v > L) lo = mid; else hi = mid;
            }
            return hi - pos;
        }
        a = b;
    }
    *hit = 0;
    return now;     /* level never crossed: runs free, like auto trigger mode */
}

static void fft(double *re, double *im, int n)
{
    for (int i = 1, j = 0; i < n; i++) {
        int bit = n >> 1;
        for (; j & bit; bit >>= 1) j ^= bit;
        j ^= bit;
        if (i < j) {
            double t = re[i]; re[i] = re[j]; re[j] = t;
            t = im[i]; im[i] = im[j]; im[j] = t;
        }
    }
    for (int len = 2; len <= n; len <<= 1) {
        double a = -2 * M_PI / len;
        for (int i = 0; i < n; i += len)
            for (int k = 0; k < len / 2; k++) {
                double wr = cos(a * k), wi = sin(a * k);
                double *ur = &re[i + k], *ui = &im[i + k], *vr = &re[i + k + len / 2], *vi = &im[i + k + len / 2];
                double xr = *vr * wr - *vi * wi, xi = *vr * wi + *vi * wr;
                *vr = *ur - xr; *vi = *ui - xi;
                *ur += xr; *ui += xi;
            }
    }
}

static double window_fn(int kind, int i, int n)
{
    double x = 2 * M_PI * i / (n - 1);
    switch (kind) {
    case WIN_HANN: return 0.5 - 0.5 * cos(x);
    case WIN_HAMMING: return 0.54 - 0.46 * cos(x);
    case WIN_BLACKMAN: return 0.42 - 0.5 * cos(x) + 0.08 * cos(2 * x);
    case WIN_FLATTOP: return 0.21557895 - 0.41663158 * cos(x) + 0.277263158 * cos(2 * x)
                             - 0.083578947 * cos(3 * x) + 0.006947368 * cos(4 * x);
    }
    return 1;
}

/* Amplitude spectrum of channel ch over the window in dBV: bins points, bin k at k / window Hz. */
static void spectrum(const Config *c, int ch, double t, double win, float *out)
{
    int n = 2;
    while (n < 2 * c->bins) n <<= 1;
    double *re = calloc(2 * n, sizeof(double)), *im = re + n, sum = 0;
    float *v = malloc(n * sizeof(float));
    sample(c, ch, t, win / n, n, v);
    for (int i = 0; i < n; i++) {
        double w = window_fn(c->win, i, n);
        re[i] = v[i] * w;
        sum += w;
    }
    fft(re, im, n);
    for (int k = 0; k < c->bins; k++) {
        double amp = hypot(re[k], im[k]) / sum * (k ? 2 : 1);
        out[k] = (float) (20 * log10(fmax(amp, 1e-9)));
    }
    free(v);
    free(re);
}

static float math_value(int id, double a, double b, double c, double d)
{
    double r;
    switch (id) {
    case 0: r = -a; break;
    case 1: r = -b; break;
    case 2: r = -c; break;
    case 3: r = -d; break;
    case 4: r = a + b; break;
    case 5: r = a - b; break;
    case 6: r = a * b; break;
    case 7: r = a / b; break;
    case 8: r = pow(a, b); break;
    case 9: r = sqrt(a); break;
    case 10: r = fabs(a); break;
    case 11: r = sin(a); break;
    case 12: r = cos(a); break;
    default: r = tan(a); break;
    }
    return isfinite(r) ? (float) r : 0;     /* no value (x/0, sqrt of a negative) reads 0 */
}

/* ------------------------------------------------------------------ frames */

static double win_start(const Config *c) { return c->start_ns * 1e-9; }
static double win_len(const Config *c) { return (c->end_ns - c->start_ns) * 1e-9; }

/* Fills f->n and f->d from f->c and f->t0. */
static void capture(Frame *f)
{
    const Config *c = &f->c;
    for (int ch = 0; ch < 4; ch++) {
        f->n[ch] = !c->open[ch] ? 0 : c->fft ? c->bins : NPTS;
        if (!c->open[ch]) continue;
        if (c->fft) spectrum(c, ch, f->t0 + win_start(c), fft_win(c), f->d[ch]);
        else sample(c, ch, f->t0 + win_start(c), win_len(c) / NPTS, NPTS, f->d[ch]);
    }
}

/* Sends frame f as history page `page` through ScopeControlNative.SendData: four channel
 * entries A-D, plus the open math channels in time view. */
static void send_frame(JNIEnv *e, Frame *f, int page)
{
    const Config *c = &f->c;
    float *x = NULL, in[4][NPTS], out[NPTS], mn, mx;
    int any = 0;
    (*e)->PushLocalFrame(e, 128);
    jobject list = (*e)->NewObject(e, cList, mListInit), maths = NULL;
    if (c->fft) {
        x = malloc(c->bins * sizeof(float));
        for (int k = 0; k < c->bins; k++) x[k] = (float) (k / fft_win(c));
    }
    for (int ch = 0; ch < 4; ch++)
        (*e)->CallBooleanMethod(e, list, mListAdd, new_data(e, f->d[ch], f->n[ch], f->n[ch] ? x : NULL, ch, page));
    for (int id = 0; id < NMATH; id++) any |= c->math[id] && !c->fft;
    if (any) {
        maths = (*e)->NewObject(e, cList, mListInit);
        for (int ch = 0; ch < 4; ch++) {     /* a closed channel's input still counts */
            if (f->n[ch] == NPTS) memcpy(in[ch], f->d[ch], sizeof in[ch]);
            else sample(c, ch, f->t0 + win_start(c), win_len(c) / NPTS, NPTS, in[ch]);
        }
    }
    for (int id = 0; any && id < NMATH; id++) {
        if (!c->math[id]) continue;
        for (int i = 0; i < NPTS; i++) out[i] = math_value(id, in[0][i], in[1][i], in[2][i], in[3][i]);
        min_max(out, NPTS, &mn, &mx);
        jobject m = (*e)->NewObject(e, cMath, mMathInit);
        (*e)->SetIntField(e, m, fmId, id);
        (*e)->SetObjectField(e, m, fmData, floats(e, out, NPTS));
        (*e)->SetObjectField(e, m, fmDataX, NULL);
        (*e)->SetFloatField(e, m, fmMax, mx);
        (*e)->SetFloatField(e, m, fmMin, mn);
        (*e)->SetIntField(e, m, fmTotal, NPTS);
        (*e)->CallBooleanMethod(e, maths, mListAdd, m);
    }
    free(x);
    (*e)->CallStaticVoidMethod(e, cNative, mSendData, list, maths, NULL, NULL);
    check(e);
    (*e)->PopLocalFrame(e, NULL);
}

/* The acquisition loop: one frame per turn while running, paced by setSleepTime. */
static void *acquire(void *arg)
{
    JNIEnv *e;
    static Frame f;
    int gen_sent = -1;
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &e, NULL);   /* never holds the JVM open */
    for (;;) {
        pthread_mutex_lock(&mu);
        if (!running) {
            thread_active = 0;
            pthread_mutex_unlock(&mu);
            break;
        }
        f.c = cfg;
        int armed = starts;
        pthread_mutex_unlock(&mu);
        if (f.c.gen != gen_sent) {
            gen_sent = f.c.gen;
            (*e)->CallStaticVoidMethod(e, cNative, mSampling, (jint) fmax(1, lround(NPTS / win_len(&f.c))), NPTS);
            check(e);
        }
        int hit, wait = f.c.trig_on && f.c.trig_mode >= 2;   /* Repeat and Single wait for a trigger */
        int pace_us = (f.c.sleep_ms > 5 ? f.c.sleep_ms : 5) * 1000;
        f.t0 = trigger_t0(&f.c, now_s() - epoch, &hit);
        if (wait && !hit) {
            usleep(pace_us);
            continue;
        }
        capture(&f);
        pthread_mutex_lock(&mu);
        hist[frames++ % PAGES] = f;
        last_page = frames < PAGES ? frames : PAGES;
        int page = last_page;
        pthread_mutex_unlock(&mu);
        send_frame(e, &f, page);
        if (wait && f.c.trig_mode == 3) {
            pthread_mutex_lock(&mu);
            if (armed == starts) running = 0;   /* Single: armed again by the next start */
            pthread_mutex_unlock(&mu);
        }
        usleep(pace_us);
    }
    (*jvm)->DetachCurrentThread(jvm);
    return arg;
}

/* Re-sends history page `page`, captured again over the current window (zoom) and settings. */
static void resend(JNIEnv *e, int page)
{
    Frame *f = malloc(sizeof *f);
    pthread_mutex_lock(&mu);
    int ok = page >= 1 && page <= last_page;
    if (ok) {
        Signal s[4];
        *f = PAGE(page);
        memcpy(s, f->c.s, sizeof s);
        f->c = cfg;
        memcpy(f->c.s, s, sizeof s);
    }
    pthread_mutex_unlock(&mu);
    if (ok) capture(f);
    if (ok) send_frame(e, f, page);
    free(f);
}

/* ------------------------------------------------------------------ native methods */

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_Ixteto_maxi_USB_ScopeControlNative_##name

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    jvm = vm;
    return JNI_VERSION_1_6;
}

/* Auto set: per channel the peak |value| over two periods (or the window), or -infinity for a
 * closed channel (no sample seen, so the app keeps its range), and the time base that shows about
 * three periods of the first open periodic channel. */
static void auto_set(JNIEnv *e)
{
    Config c;
    float peak[4];
    pthread_mutex_lock(&mu);
    c = cfg;
    pthread_mutex_unlock(&mu);
    read_signal(e, c.s);
    int idx = 0, best = -1;
    for (int i = 0; i < NTB; i++)
        if (fabs(log(tb_value(i) / c.tb_ns)) < fabs(log(tb_value(idx) / c.tb_ns))) idx = i;
    for (int ch = 0; ch < 4; ch++) {
        double per = period(&c.s[ch]), span = per > 0 ? 2 * per : c.tb_ns * 1e-8;
        peak[ch] = 0;
        for (int i = 0; i < 4000; i++) peak[ch] = fmaxf(peak[ch], fabs(app_value(&c, ch, span * i / 4000)));
        if (!c.open[ch]) peak[ch] = -INFINITY;
        if (per > 0 && c.open[ch] && best < 0) best = ch;
    }
    if (best >= 0) {
        double per = period(&c.s[best]);
        for (int i = 0; i < NTB; i++)
            if (fabs(log(tb_value(i) * 1e-8 / per / 3)) < fabs(log(tb_value(idx) * 1e-8 / per / 3))) idx = i;
    }
    jfloatArray a = floats(e, peak, 4);
    (*e)->CallStaticVoidMethod(e, cNative, mParamUI, JNI_TRUE, idx, a);
    check(e);
    (*e)->DeleteLocalRef(e, a);
}

NATIVE(jboolean, Execute)(JNIEnv *e, jobject thiz, jint type)
{
    refs(e);
    if (type == EXECUTE_START) {
        Signal s[4];
        pthread_t t;
        read_signal(e, s);
        pthread_mutex_lock(&mu);
        memcpy(cfg.s, s, sizeof s);
        cfg.gen++;
        if (epoch < 0) epoch = now_s();
        running = 1;
        starts++;
        if (!thread_active && pthread_create(&t, NULL, acquire, NULL) == 0) {
            thread_active = 1;
            pthread_detach(t);
        }
        pthread_mutex_unlock(&mu);
    } else if (type == EXECUTE_PAUSE || type == EXECUTE_STOP) {
        pthread_mutex_lock(&mu);
        running = 0;
        pthread_mutex_unlock(&mu);
    } else if (type == EXECUTE_AUTO_SET) {
        auto_set(e);
    }
    return JNI_TRUE;
}

static int list_size(JNIEnv *e, jobject l) { return GET(Int, l, "size", "()I"); }
static jobject list_get(JNIEnv *e, jobject l, int i)
{
    return (*e)->CallObjectMethod(e, l, getter(e, l, "get", "(I)Ljava/lang/Object;"), i);
}

static int window_kind(const char *name)
{
    static const char *names[] = {"hann", "hamm", "black", "flat"};
    char low[64];
    int i;
    for (i = 0; name[i] && i < 63; i++) low[i] = tolower((unsigned char) name[i]);
    low[i] = 0;
    for (i = 0; i < 4; i++) if (strstr(low, names[i])) return WIN_HANN + i;
    return WIN_RECT;
}

NATIVE(void, SetParamControl)(JNIEnv *e, jobject thiz, jobject o, jint type)
{
    int page = 0;
    refs(e);
    if (!o) return;
    pthread_mutex_lock(&mu);
    switch (type) {
    case PARAM_TIME_BASE:
        cfg.tb_ns = (double) GET(Long, o, "longValue", "()J");
        cfg.start_ns = 0;
        cfg.end_ns = 10 * cfg.tb_ns;
        break;
    case PARAM_CHANNEL:
    case PARAM_PROBE: {
        int ch = GET(Int, o, "getChannelIndex", "()I");
        if (ch < 0 || ch > 3) break;
        cfg.open[ch] = GET(Boolean, o, "isOpen", "()Z");
        cfg.ac[ch] = GET(Int, o, "getModel", "()I") == 0;
        jobject probe = GET(Object, o, "getProbeInfo", "()Lcom/Ixteto/maxi/scope/data/graphEntity/ProbeInfo;");
        if (probe) {
            cfg.scale[ch] = GET(Float, probe, "getProbeValue", "()F");
            cfg.poff[ch] = GET(Float, probe, "getProbeOffset", "()F");
            if (cfg.scale[ch] == 0) cfg.scale[ch] = 1;
        }
        break;
    }
    case PARAM_TRIGGER:
        cfg.trig_on = GET(Byte, o, "getTriggerEnale", "()B") != 0;
        cfg.trig_ch = GET(Int, o, "geteChannelID", "()I");
        cfg.trig_edge = GET(Int, o, "geteTriLevel", "()I");
        cfg.trig_mode = GET(Int, o, "geteTriggerMode", "()I");
        cfg.trig_level = GET(Float, o, "getfThresholdValue", "()F");
        cfg.trig_pct = GET(Float, o, "getTriggerPercent", "()F");
        break;
    case PARAM_VIEW_MODE:
        cfg.fft = GET(Int, o, "intValue", "()I") == 2;
        break;
    case PARAM_FFT: {
        jstring bins = GET(Object, o, "getBinsName", "()Ljava/lang/String;");
        jstring win = GET(Object, o, "getWinFunName", "()Ljava/lang/String;");
        cfg.fft_range = GET(Int, o, "getRange", "()I");
        if (bins) {
            const char *s = (*e)->GetStringUTFChars(e, bins, NULL);
            int n = 0;
            for (const char *p = s; *p; p++) if (isdigit((unsigned char) *p)) n = n * 10 + (*p - '0');
            (*e)->ReleaseStringUTFChars(e, bins, s);
            if (n > 0) cfg.bins = n < MAXPTS ? n : MAXPTS;
        }
        if (win) {
            const char *s = (*e)->GetStringUTFChars(e, win, NULL);
            cfg.win = window_kind(s);
            (*e)->ReleaseStringUTFChars(e, win, s);
        }
        break;
    }
    case PARAM_MATH:
        memset(cfg.math, 0, sizeof cfg.math);
        for (int i = 0, n = list_size(e, o); i < n; i++) {
            jobject d = list_get(e, o, i);
            int id = GET(Int, d, "geteDigitalID", "()I");
            if (id >= 0 && id < NMATH) cfg.math[id] = GET(Boolean, d, "isbOpen", "()Z");
            (*e)->DeleteLocalRef(e, d);
        }
        break;
    case PARAM_FILTER:
        memset(cfg.filter_hz, 0, sizeof cfg.filter_hz);
        for (int i = 0, n = list_size(e, o); i < n; i++) {
            jobject b = list_get(e, o, i);
            int ch = GET(Int, b, "getChannelIndex", "()I");
            if (ch >= 0 && ch < 4 && GET(Boolean, b, "isOpen", "()Z"))
                cfg.filter_hz[ch] = GET(Double, b, "getFrequency", "()D") * 1000;   /* kHz */
            (*e)->DeleteLocalRef(e, b);
        }
        break;
    case PARAM_PAGE:
        page = GET(Int, o, "intValue", "()I");
        break;
    default:    /* scope mode, measure, decode, cache level, page save: nothing here uses them */
        break;
    }
    cfg.gen++;
    pthread_mutex_unlock(&mu);
    check(e);
    if (page) resend(e, page);
}

NATIVE(void, setTimeStartEnd)(JNIEnv *e, jobject thiz, jdouble start, jdouble end, jint n)
{
    refs(e);
    if (end <= start) return;
    pthread_mutex_lock(&mu);
    cfg.start_ns = start;
    cfg.end_ns = end;
    cfg.gen++;
    int paused = !running, page = last_page;
    pthread_mutex_unlock(&mu);
    if (paused) resend(e, page);
}

NATIVE(void, Initialize)(JNIEnv *e, jobject thiz) { refs(e); }
NATIVE(void, UnInitialize)(JNIEnv *e, jobject thiz) { running = 0; }
NATIVE(jboolean, IsExist)(JNIEnv *e, jobject thiz) { return JNI_TRUE; }
NATIVE(void, sendCloseUsbMsg)(JNIEnv *e, jobject thiz, jint v) { }
NATIVE(void, setSleepTime)(JNIEnv *e, jobject thiz, jint ms) { cfg.sleep_ms = ms; }

NATIVE(jint, openUsbDevice)(JNIEnv *e, jobject thiz, jstring path)
{
    refs(e);
    if (!path) return 0;
    const char *p = (*e)->GetStringUTFChars(e, path, NULL);
    int ok = access(p, F_OK) == 0;
    (*e)->ReleaseStringUTFChars(e, path, p);
    return ok;
}

NATIVE(jint, closeUsbDevice)(JNIEnv *e, jobject thiz)
{
    pthread_mutex_lock(&mu);
    running = 0;
    pthread_mutex_unlock(&mu);
    return 0;
}

NATIVE(jstring, readLibVersion)(JNIEnv *e, jobject thiz) { return (*e)->NewStringUTF(e, "V0.00.01"); }
/* The firmware the device holds (FPGA "version#date", USB "Vx.yy"): settings read like the signal,
 * by default the firmware bundled in assets/Bin. */
NATIVE(jstring, readBinVersion)(JNIEnv *e, jobject thiz)
{
    refs(e);
    return setting(e, "scope.fpga.version", "SCOPE_FPGA_VERSION", "01#20240101");
}
NATIVE(jstring, readUSBBinVersion)(JNIEnv *e, jobject thiz)
{
    refs(e);
    return setting(e, "scope.usb.version", "SCOPE_USB_VERSION", "V1.01");
}

/* A copy of history page `page` (1..32; 0 = the last one), or NULL when it holds nothing. */
static Frame *page_copy(int page)
{
    Frame *f = NULL;
    pthread_mutex_lock(&mu);
    if (!page) page = last_page;
    if (page >= 1 && page <= last_page) {
        f = malloc(sizeof *f);
        *f = PAGE(page);
    }
    pthread_mutex_unlock(&mu);
    return f;
}

/* Saved page: float32 LE samples of each channel that page holds; the bytes are the values, so
 * offset 0 and increment 1. */
NATIVE(void, readSaveDataParam)(JNIEnv *e, jobject thiz, jint page, jobjectArray data, jfloatArray offset, jfloatArray incr)
{
    float zero = 0, one = 1;
    Frame *f = page >= 1 ? page_copy(page) : NULL;
    for (int ch = 0; f && ch < 4; ch++) {
        if (!f->n[ch]) continue;
        jbyteArray b = le_bytes(e, f->d[ch], f->n[ch]);
        (*e)->SetObjectArrayElement(e, data, ch, b);
        (*e)->DeleteLocalRef(e, b);
        (*e)->SetFloatArrayRegion(e, offset, ch, 1, &zero);
        (*e)->SetFloatArrayRegion(e, incr, ch, 1, &one);
    }
    free(f);
}

/* A saved page read back from its files (a null entry is a closed channel): decoded and pushed
 * as one frame after the moment a device takes to load it. The app counts on that moment: its UI
 * drops frames until it has applied the saved settings, and the app's SystemClock waits before
 * this call pass no real time under the host. */
NATIVE(void, openSaveDataParam)(JNIEnv *e, jobject thiz, jint seg, jobjectArray data, jfloatArray offset, jfloatArray incr)
{
    Frame *f = calloc(1, sizeof *f);
    usleep(100000);
    refs(e);
    pthread_mutex_lock(&mu);
    f->c = cfg;
    pthread_mutex_unlock(&mu);
    memset(f->c.math, 0, sizeof f->c.math);
    f->c.bins = 1;
    for (int ch = 0; ch < 4; ch++) {
        jbyteArray b = (*e)->GetObjectArrayElement(e, data, ch);
        f->n[ch] = b ? from_le_bytes(e, b, f->d[ch], MAXPTS) : 0;
        f->c.open[ch] = f->n[ch] > 0;
        if (f->n[ch] > f->c.bins) f->c.bins = f->n[ch];
        if (b) (*e)->DeleteLocalRef(e, b);
    }
    send_frame(e, f, seg);
    free(f);
}

/* Reference: the last frame of channel ch as float32 LE (empty before any frame). */
NATIVE(void, readReferenceDataParam)(JNIEnv *e, jobject thiz, jobjectArray bytes, jobject start, jobject end, jint ch)
{
    Frame *f = page_copy(0);
    int ok = f && ch >= 0 && ch < 4;
    jbyteArray b = le_bytes(e, ok ? f->d[ch] : NULL, ok ? f->n[ch] : 0);
    (*e)->SetObjectArrayElement(e, bytes, 0, b);
    free(f);
}

NATIVE(void, openReferenceDataParam)(JNIEnv *e, jobject thiz, jbyteArray data, jfloat offset, jfloat incr,
                                     jint channelId, jint probeIndex, jint multiplexing, jint timeBaseIndex, jobject probe)
{
    float *v = malloc(MAXPTS * sizeof(float));
    refs(e);
    int n = data ? from_le_bytes(e, data, v, MAXPTS) : 0;
    jobject o = new_data(e, v, n, NULL, channelId, 0);
    (*e)->CallStaticVoidMethod(e, cNative, mRefData, o);
    check(e);
    (*e)->DeleteLocalRef(e, o);
    free(v);
}

/* The reference is kept by the app; the device holds nothing to clear. */
NATIVE(void, closeReferenceData)(JNIEnv *e, jobject thiz) { }

/* Firmware install: progress 1, 3, ... 99 and status 0 when the file is there, else status 1. */
NATIVE(void, updateBin)(JNIEnv *e, jobject thiz, jstring path, jint type)
{
    refs(e);
    const char *p = path ? (*e)->GetStringUTFChars(e, path, NULL) : NULL;
    int ok = p && access(p, R_OK) == 0;
    if (p) (*e)->ReleaseStringUTFChars(e, path, p);
    for (int i = 1; ok && i <= 99; i += 2) {
        (*e)->CallStaticVoidMethod(e, cNative, mProgress, i);
        check(e);
    }
    (*e)->CallStaticVoidMethod(e, cNative, mStatus, ok ? 0 : 1);
    check(e);
}
