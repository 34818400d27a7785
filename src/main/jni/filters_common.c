/* JNI glue and shared pixel helpers for libfilters. See filters.h. */
#include <limits.h>
#include "filters.h"

static void throw_java(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

void *xalloc(Img *m, size_t count, size_t size)
{
    void *p = calloc(count ? count : 1, size);
    if (!p && m->ok) {
        m->ok = 0;
        throw_java(m->env, "java/lang/OutOfMemoryError", "libfilters: out of native memory");
    }
    return p;
}

/* Copies w*h input pixels; d starts as a copy of s when the sizes match. Returns 1 when there is
 * work to do, 0 for an empty image or an error (then an exception is pending and m->ok == 0). */
int img_open(JNIEnv *env, jintArray px, jint w, jint h, jint ow, jint oh, Img *m)
{
    memset(m, 0, sizeof *m);
    m->env = env;
    m->ok = 1;
    if (!px) {
        m->ok = 0;
        throw_java(env, "java/lang/NullPointerException", "libfilters: pixel array is null");
        return 0;
    }
    if (w < 0 || h < 0 || ow < 0 || oh < 0 || (h && w > INT_MAX / h) || (oh && ow > INT_MAX / oh)
        || (*env)->GetArrayLength(env, px) < w * h || (ow * oh > 0 && w * h == 0)) {
        m->ok = 0;
        throw_java(env, "java/lang/IllegalArgumentException",
                   "libfilters: bad size or pixel array shorter than width*height");
        return 0;
    }
    m->w = w; m->h = h; m->n = w * h;
    m->ow = ow; m->oh = oh; m->on = ow * oh;
    m->s = xalloc(m, (size_t)m->n, sizeof(px_t));
    m->d = xalloc(m, (size_t)m->on, sizeof(px_t));
    if (!m->ok) return 0;
    (*env)->GetIntArrayRegion(env, px, 0, m->n, (jint *)m->s);
    if (m->n == m->on) memcpy(m->d, m->s, (size_t)m->n * sizeof(px_t));
    return m->on > 0;
}

/* Frees the buffers and returns d as a new int[] (NULL if an exception is pending). */
jintArray img_close(Img *m, int keep_alpha)
{
    jintArray out = NULL;
    if (m->ok) {
        if (keep_alpha)
            for (int i = 0; i < m->on; i++) m->d[i] = (m->d[i] & ~ALPHA) | (m->s[i] & ALPHA);
        out = (*m->env)->NewIntArray(m->env, m->on);
        if (out) (*m->env)->SetIntArrayRegion(m->env, out, 0, m->on, (const jint *)m->d);
    }
    free(m->s);
    free(m->d);
    return out;
}

void conv3(Img *m, const float k[9])
{
    for (int y = 0; y < m->h; y++)
        for (int x = 0; x < m->w; x++) {
            float r = 0, g = 0, b = 0;
            for (int j = 0; j < 9; j++) {
                px_t p = at(m, x + j % 3 - 1, y + j / 3 - 1);
                r += k[j] * CR(p); g += k[j] * CG(p); b += k[j] * CB(p);
            }
            m->d[y * m->w + x] = rgb(to8(r), to8(g), to8(b));
        }
}

int *plane(Img *m, int shift)
{
    int *p = xalloc(m, (size_t)m->n, sizeof *p);
    if (p)
        for (int i = 0; i < m->n; i++) p[i] = shift < 0 ? lum(m->s[i]) : (int)(m->s[i] >> shift & 255u);
    return p;
}

static inline int pv(const int *p, int w, int h, int x, int y)
{
    return p[clampi(y, 0, h - 1) * w + clampi(x, 0, w - 1)];
}

void sobel(const int *p, int w, int h, int x, int y, int *gx, int *gy)
{
    int a = pv(p, w, h, x - 1, y - 1), b = pv(p, w, h, x, y - 1), c = pv(p, w, h, x + 1, y - 1);
    int d = pv(p, w, h, x - 1, y), f = pv(p, w, h, x + 1, y);
    int g = pv(p, w, h, x - 1, y + 1), k = pv(p, w, h, x, y + 1), i = pv(p, w, h, x + 1, y + 1);
    *gx = (c + 2 * f + i) - (a + 2 * d + g);
    *gy = (g + 2 * k + i) - (a + 2 * b + c);
}

/* One 1-D pass along rows (horiz) or columns with kernel k[0..2r]. */
static void sep_pass(const px_t *in, px_t *out, int w, int h, const float *k, int r, int horiz)
{
    int len = horiz ? w : h, lines = horiz ? h : w, step = horiz ? 1 : w, lstep = horiz ? w : 1;
    for (int l = 0; l < lines; l++)
        for (int i = 0; i < len; i++) {
            float s[3] = {0, 0, 0};
            for (int t = -r; t <= r; t++) {
                px_t p = in[l * lstep + clampi(i + t, 0, len - 1) * step];
                s[0] += k[t + r] * CR(p); s[1] += k[t + r] * CG(p); s[2] += k[t + r] * CB(p);
            }
            out[l * lstep + i * step] = rgb(to8(s[0]), to8(s[1]), to8(s[2]));
        }
}

int gauss(Img *m, const px_t *in, px_t *out, float sigma)
{
    float k[64], sum = 0;
    int r = clampi((int)ceilf(3 * sigma), 1, 31);
    for (int i = -r; i <= r; i++) sum += k[i + r] = expf(-(float)(i * i) / (2 * sigma * sigma));
    for (int i = 0; i <= 2 * r; i++) k[i] /= sum;
    px_t *tmp = xalloc(m, (size_t)m->n, sizeof *tmp);
    if (!tmp) return 0;
    sep_pass(in, tmp, m->w, m->h, k, r, 1);
    sep_pass(tmp, out, m->w, m->h, k, r, 0);
    free(tmp);
    return 1;
}

/* Box blur pass with running sums: window of radius floor(radius) plus the two next pixels
 * weighted by the fractional part. radius must be >= 0 and not absurdly large. */
void box_pass(const px_t *in, px_t *out, int w, int h, float radius, int horiz)
{
    int len = horiz ? w : h, lines = horiz ? h : w, step = horiz ? 1 : w, lstep = horiz ? w : 1;
    int ri = (int)radius;
    float f = radius - ri, norm = 1.0f / (2 * ri + 1 + 2 * f);
    for (int l = 0; l < lines; l++) {
        const px_t *p = in + l * lstep;
        px_t *q = out + l * lstep;
        int s[3] = {0, 0, 0};
        for (int i = -ri; i <= ri; i++) {
            px_t v = p[clampi(i, 0, len - 1) * step];
            s[0] += CR(v); s[1] += CG(v); s[2] += CB(v);
        }
        for (int x = 0; x < len; x++) {
            px_t lo = p[clampi(x - ri - 1, 0, len - 1) * step], hi = p[clampi(x + ri + 1, 0, len - 1) * step];
            px_t out1 = p[clampi(x - ri, 0, len - 1) * step];
            q[x * step] = rgb(to8((s[0] + f * (CR(lo) + CR(hi))) * norm),
                              to8((s[1] + f * (CG(lo) + CG(hi))) * norm),
                              to8((s[2] + f * (CB(lo) + CB(hi))) * norm));
            s[0] += CR(hi) - CR(out1); s[1] += CG(hi) - CG(out1); s[2] += CB(hi) - CB(out1);
        }
    }
}

static int mid(int *v, int n)
{
    for (int i = 1; i < n; i++)
        for (int j = i; j > 0 && v[j - 1] > v[j]; j--) { int t = v[j]; v[j] = v[j - 1]; v[j - 1] = t; }
    return v[n / 2];
}

void median(Img *m, int plus_only)
{
    for (int y = 0; y < m->h; y++)
        for (int x = 0; x < m->w; x++) {
            int r[9], g[9], b[9], n = 0;
            for (int j = -1; j <= 1; j++)
                for (int i = -1; i <= 1; i++) {
                    if (plus_only && i && j) continue;
                    px_t p = at(m, x + i, y + j);
                    r[n] = CR(p); g[n] = CG(p); b[n++] = CB(p);
                }
            m->d[y * m->w + x] = rgb(mid(r, n), mid(g, n), mid(b, n));
        }
}

px_t bilerp(const Img *m, float x, float y)
{
    int x0 = (int)floorf(x), y0 = (int)floorf(y);
    float ax = x - x0, ay = y - y0;
    return mix(mix(at(m, x0, y0), at(m, x0 + 1, y0), ax), mix(at(m, x0, y0 + 1), at(m, x0 + 1, y0 + 1), ax), ay);
}

/* Feature points of cell (ci, cj) in cell units; returns how many (1..3). The jitter comes from
 * an LCG seeded with the cell coordinates, so every pixel sees the same points. */
static int cell_points(int ci, int cj, int type, float jitter, CellPt *p)
{
    uint32_t st = (uint32_t)ci * 0x9E3779B1u ^ (uint32_t)cj * 0x85EBCA77u ^ 0x2545F491u;
    int n = 1, odd = cj % 2 != 0;
    lcg(&st); lcg(&st);
    p[0].wt = p[1].wt = p[2].wt = 1.0f;
    switch (type) {
    case GRID_RANDOM:
        n = 1 + (int)(rnd(&st) * 3.0f);
        for (int k = 0; k < n; k++) { p[k].x = rnd(&st); p[k].y = rnd(&st); }
        break;
    case GRID_SQUARE: p[0].x = 0.5f; p[0].y = 0.5f; break;
    case GRID_OCT: /* centres plus lighter-weighted corners: octagons and small squares */
        n = 2; p[0].x = p[0].y = 0.5f; p[1].x = p[1].y = 0.0f; p[1].wt = 1.6f; break;
    case GRID_TRI:
        n = 2;
        p[0].x = odd ? 0.75f : 0.25f; p[0].y = 0.35f;
        p[1].x = odd ? 0.25f : 0.75f; p[1].y = 0.65f;
        break;
    default: /* GRID_HEX: rows offset by half a cell */
        p[0].x = odd ? 0.75f : 0.25f; p[0].y = 0.5f; break;
    }
    for (int k = 0; k < n; k++) {
        if (type != GRID_RANDOM) { p[k].x += jitter * (rnd(&st) - 0.5f); p[k].y += jitter * (rnd(&st) - 0.5f); }
        p[k].x += ci; p[k].y += cj;
    }
    return n;
}

/* Nearest (d1, its point in best) and second nearest (d2) weighted distance from (x, y). */
void cell_nearest(float x, float y, int type, float jitter, float *d1, float *d2, CellPt *best)
{
    int r = (type == GRID_RANDOM || jitter > 0) ? 2 : 1, ci = (int)floorf(x), cj = (int)floorf(y);
    CellPt p[3];
    *d1 = *d2 = 1e30f;
    best->x = x; best->y = y; best->wt = 1;
    for (int j = cj - r; j <= cj + r; j++)
        for (int i = ci - r; i <= ci + r; i++) {
            int n = cell_points(i, j, type, jitter, p);
            for (int k = 0; k < n; k++) {
                float dx = p[k].x - x, dy = p[k].y - y, d = p[k].wt * sqrtf(dx * dx + dy * dy);
                if (d < *d1) { *d2 = *d1; *d1 = d; *best = p[k]; }
                else if (d < *d2) *d2 = d;
            }
        }
}
