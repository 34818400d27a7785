/*
 * Shared helpers for libfilters (native side of com.mobsandgeeks.ape.fx.*Filter).
 *
 * Pixels are Android ARGB_8888 ints (0xAARRGGBB). Every routine copies the Java array into a
 * malloc'd buffer, writes a second buffer and returns it as a new int[]; the output alpha of each
 * pixel is the input alpha at the same position (PopArt: of the half-size pixel it shows).
 * Neighbour reads outside the image are clamped to the nearest edge pixel.
 * Pure C99 + <jni.h>: builds with the NDK and with host gcc.
 */
#ifndef APE_FILTERS_H
#define APE_FILTERS_H

#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef uint32_t px_t;

#define CR(p) ((int)((p) >> 16 & 255u))
#define CG(p) ((int)((p) >> 8 & 255u))
#define CB(p) ((int)((p) & 255u))
#define ALPHA 0xFF000000u
#define PI_F 3.14159265f

/* One call's working state: input copy s (w*h), output d (ow*oh). ok == 0: Java exception pending. */
typedef struct {
    JNIEnv *env;
    int w, h, n, ow, oh, on, ok;
    px_t *s, *d;
} Img;

static inline int clampi(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }
/* Round and clamp to 0..255 (NaN -> 0). */
static inline int to8(float v) { return !(v > 0.0f) ? 0 : v >= 255.0f ? 255 : (int)(v + 0.5f); }
static inline px_t rgb(int r, int g, int b) { return ALPHA | (px_t)r << 16 | (px_t)g << 8 | (px_t)b; }
static inline px_t grey(int v) { return rgb(v, v, v); }
static inline int lum(px_t p) { return (77 * CR(p) + 150 * CG(p) + 29 * CB(p) + 128) >> 8; }
static inline px_t at(const Img *m, int x, int y)
{
    return m->s[clampi(y, 0, m->h - 1) * m->w + clampi(x, 0, m->w - 1)];
}
/* Unchecked float from Java: NaN -> def, otherwise clamped to lo..hi. */
static inline float sane(float v, float def, float lo, float hi)
{
    return v != v ? def : v < lo ? lo : v > hi ? hi : v;
}
static inline float smoothstep(float a, float b, float x)
{
    if (x <= a) return 0.0f;
    if (x >= b) return 1.0f;
    x = (x - a) / (b - a);
    return x * x * (3.0f - 2.0f * x);
}
/* Linear blend of the RGB of a towards b by t (0..1). */
static inline px_t mix(px_t a, px_t b, float t)
{
    return rgb(to8(CR(a) + (CR(b) - CR(a)) * t), to8(CG(a) + (CG(b) - CG(a)) * t),
               to8(CB(a) + (CB(b) - CB(a)) * t));
}
/* Local LCG (Numerical Recipes constants); rnd() gives [0,1) from the high 24 bits. */
static inline uint32_t lcg(uint32_t *st) { return *st = *st * 1664525u + 1013904223u; }
static inline float rnd(uint32_t *st) { return (float)(lcg(st) >> 8) * (1.0f / 16777216.0f); }

/* Shared building blocks (filters_common.c), kept out of the .so's exported symbols. */
#if defined(__GNUC__)
#pragma GCC visibility push(hidden)
#endif
int img_open(JNIEnv *env, jintArray px, jint w, jint h, jint ow, jint oh, Img *m);
jintArray img_close(Img *m, int keep_alpha);
void *xalloc(Img *m, size_t count, size_t size); /* calloc; throws OutOfMemoryError on failure */
void conv3(Img *m, const float k[9]);                      /* s -> d, RGB 3x3 kernel */
int *plane(Img *m, int shift);                             /* lum (shift < 0) or channel */
void sobel(const int *p, int w, int h, int x, int y, int *gx, int *gy);
int gauss(Img *m, const px_t *in, px_t *out, float sigma); /* separable; 0 on OOM */
void box_pass(const px_t *in, px_t *out, int w, int h, float radius, int horiz);
void median(Img *m, int plus_only);                        /* per-channel 3x3 or + median */
px_t bilerp(const Img *m, float x, float y);

/* Cell (Voronoi) helper shared by crystallize and pointillize; coordinates in cell units. */
enum { GRID_RANDOM, GRID_SQUARE, GRID_HEX, GRID_OCT, GRID_TRI };
typedef struct { float x, y, wt; } CellPt;
void cell_nearest(float x, float y, int type, float jitter, float *d1, float *d2, CellPt *best);
#if defined(__GNUC__)
#pragma GCC visibility pop
#endif

#endif
