/*
 * libfilters: one JNI entry point per `private native` method of com.mobsandgeeks.ape.fx.*Filter.
 * Each takes the ARGB int[] plus its size and returns a new int[] (see filters.h for the rules).
 */
#include "filters.h"

#define JFN(cls, name) JNIEXPORT jintArray JNICALL Java_com_mobsandgeeks_ape_fx_##cls##_##name
#define ARGS JNIEnv *env, jobject self, jintArray px, jint w, jint h

/* Applies a 256-entry per-channel table. */
static void apply_lut(Img *m, unsigned char lut[3][256])
{
    for (int i = 0; i < m->n; i++)
        m->d[i] = rgb(lut[0][CR(m->s[i])], lut[1][CG(m->s[i])], lut[2][CB(m->s[i])]);
}

/* Stretched luminance cut into four bands, painted with a loud Warhol-like palette. */
JFN(ArmstrongFilter, armstrong)(ARGS)
{
    static const px_t pal[4] = {0xFF1B1464u, 0xFFE6007Eu, 0xFFFF7F00u, 0xFFFFF200u};
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        int lo = 255, hi = 0;
        for (int i = 0; i < m.n; i++) { int l = lum(m.s[i]); lo = l < lo ? l : lo; hi = l > hi ? l : hi; }
        for (int i = 0; i < m.n; i++) m.d[i] = pal[(lum(m.s[i]) - lo) * 4 / (hi - lo + 1)];
    }
    return img_close(&m, 1);
}

JFN(AverageFilter, average)(ARGS)
{
    static const float k[9] = {1/9.f, 1/9.f, 1/9.f, 1/9.f, 1/9.f, 1/9.f, 1/9.f, 1/9.f, 1/9.f};
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) conv3(&m, k);
    return img_close(&m, 1);
}

/* Gaussian, sigma 2 (kernel radius 6). */
JFN(BlurFilter, blur)(ARGS)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) gauss(&m, m.s, m.d, 2.0f);
    return img_close(&m, 1);
}

/* Fractional radii allowed; iterations clamped to 0..100, radii to 0..max(w,h). */
JFN(BoxBlurFilter, boxBlur)(ARGS, jfloat hRadius, jfloat vRadius, jint iterations)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        float lim = (float)(w > h ? w : h), hr = sane(hRadius, 0, 0, lim), vr = sane(vRadius, 0, 0, lim);
        px_t *tmp = xalloc(&m, (size_t)m.n, sizeof *tmp);
        for (int it = clampi(iterations, 0, 100); tmp && it > 0; it--) {
            box_pass(m.d, tmp, w, h, hr, 1);
            box_pass(tmp, m.d, w, h, vr, 0);
        }
        free(tmp);
    }
    return img_close(&m, 1);
}

JFN(BumpFilter, bump)(ARGS)
{
    static const float k[9] = {-1, -1, 0, -1, 1, 1, 0, 1, 1};
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) conv3(&m, k);
    return img_close(&m, 1);
}

/* Sobel edges of the luminance drawn in grainy chalk on a dark slate board. */
JFN(ChalkFilter, chalk)(ARGS)
{
    Img m;
    int *p;
    if (img_open(env, px, w, h, w, h, &m) && (p = plane(&m, -1))) {
        uint32_t st = 0xC4A1Cu;
        for (int y = 0, gx, gy; y < h; y++)
            for (int x = 0; x < w; x++) {
                sobel(p, w, h, x, y, &gx, &gy);
                float t = sqrtf((float)(gx * gx + gy * gy)) / 255.0f;
                t = (t > 1 ? 1 : t) * (0.7f + 0.3f * rnd(&st));
                m.d[y * w + x] = mix(0xFF26332Eu, 0xFFF2F2EAu, t);
            }
        free(p);
    }
    return img_close(&m, 1);
}

/* v' = ((v/255 * brightness - 0.5) * contrast + 0.5) * 255; (1, 1) is the identity. */
JFN(ContrastBrightnessFilter, contrastBrightness)(ARGS, jfloat contrast, jfloat brightness)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        float c = sane(contrast, 1, -100, 100), b = sane(brightness, 1, 0, 100);
        unsigned char lut[3][256];
        for (int v = 0; v < 256; v++)
            lut[0][v] = lut[1][v] = lut[2][v] = (unsigned char)to8(((v / 255.0f * b - 0.5f) * c + 0.5f) * 255.0f);
        apply_lut(&m, lut);
    }
    return img_close(&m, 1);
}

/* Voronoi cells on a hexagonal lattice of pitch `scale` px, each filled with the colour under its
 * centre; edgeThickness (0..1) is a fraction of a cell (0 = no edges). */
JFN(CrystallizeFilter, crystallize)(ARGS, jint edgeColor, jfloat scale, jfloat edgeThickness, jfloat randomness)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        float s = sane(scale, 4, 1, 1e5f), th = sane(edgeThickness, 0.4f, 0, 1), jit = sane(randomness, 0, 0, 1);
        float d1, d2;
        CellPt c;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                cell_nearest((x + 0.5f) / s, (y + 0.5f) / s, GRID_HEX, jit, &d1, &d2, &c);
                px_t v = at(&m, (int)floorf(c.x * s), (int)floorf(c.y * s));
                if (th > 0) v = mix(v, (px_t)edgeColor, 1 - smoothstep(th * 0.25f, th * 0.5f, d2 - d1));
                m.d[y * w + x] = v;
            }
    }
    return img_close(&m, 1);
}

/* EVEN: odd rows copy the row above. ODD: even rows copy the row below (last row: above).
 * AVERAGE: odd rows become the mean of their neighbours. Any other mode: unchanged copy. */
JFN(DeinterlaceFilter, deinterlace)(ARGS, jint mode)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m))
        for (int y = 0; y < h; y++) {
            int a = -1, b = -1;
            if (mode == 0 && (y & 1)) a = b = y - 1;
            else if (mode == 1 && !(y & 1)) a = b = y + 1 < h ? y + 1 : y - 1;
            else if (mode == 2 && (y & 1)) { a = y - 1; b = y + 1 < h ? y + 1 : y - 1; }
            if (a < 0) continue;
            for (int x = 0; x < w; x++) m.d[y * w + x] = mix(m.s[a * w + x], m.s[b * w + x], 0.5f);
        }
    return img_close(&m, 1);
}

/* Per-channel median of the pixel and its 4 neighbours (removes specks, keeps thin lines). */
JFN(DespeckleFilter, despeckle)(ARGS)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) median(&m, 1);
    return img_close(&m, 1);
}

/* Each pixel taken from a random point within `scale` px (LCG, fixed seed: repeatable). */
JFN(DiffuseFilter, diffuse)(ARGS, jfloat scale)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        float s = sane(scale, 10, 0, 1e4f);
        uint32_t st = 0xD1FFu;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                float a = rnd(&st) * 2 * PI_F, d = rnd(&st) * s;
                m.d[y * w + x] = at(&m, (int)floorf(x + cosf(a) * d + 0.5f), (int)floorf(y + sinf(a) * d + 0.5f));
            }
    }
    return img_close(&m, 1);
}

/* Floyd-Steinberg dither to 2 levels per channel (8 colours). */
JFN(DiffusionFilter, diffusion)(ARGS)
{
    Img m;
    int *e;
    if (img_open(env, px, w, h, w, h, &m) && (e = xalloc(&m, (size_t)m.n * 3, sizeof *e))) {
        for (int i = 0; i < m.n; i++) { e[3 * i] = CR(m.s[i]); e[3 * i + 1] = CG(m.s[i]); e[3 * i + 2] = CB(m.s[i]); }
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * w + x, q[3];
                for (int c = 0; c < 3; c++) {
                    int old = e[3 * i + c], err = old - (q[c] = old < 128 ? 0 : 255);
                    if (x + 1 < w) e[3 * (i + 1) + c] += err * 7 / 16;
                    if (y + 1 < h) {
                        if (x > 0) e[3 * (i + w - 1) + c] += err * 3 / 16;
                        e[3 * (i + w) + c] += err * 5 / 16;
                        if (x + 1 < w) e[3 * (i + w + 1) + c] += err / 16;
                    }
                }
                m.d[i] = rgb(q[0], q[1], q[2]);
            }
        free(e);
    }
    return img_close(&m, 1);
}

/* Per-channel Sobel gradient magnitude. */
JFN(EdgeFilter, edge)(ARGS)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        for (int i = 0; i < m.n; i++) m.d[i] = ALPHA;
        for (int c = 0; c < 3; c++) {
            int *p = plane(&m, 16 - 8 * c);
            if (!p) break;
            for (int y = 0, gx, gy; y < h; y++)
                for (int x = 0; x < w; x++) {
                    sobel(p, w, h, x, y, &gx, &gy);
                    m.d[y * w + x] |= (px_t)to8(sqrtf((float)(gx * gx + gy * gy))) << (16 - 8 * c);
                }
            free(p);
        }
    }
    return img_close(&m, 1);
}

/* Grey relief lit from the upper left (azimuth 135, elevation 30 degrees), bumpHeight 0.01..100. */
JFN(EmbossFilter, emboss)(ARGS, jfloat bumpHeight)
{
    Img m;
    int *p;
    if (img_open(env, px, w, h, w, h, &m) && (p = plane(&m, -1))) {
        float az = 0.75f * PI_F, el = PI_F / 6, lx = cosf(az) * cosf(el) * 255, ly = sinf(az) * cosf(el) * 255;
        float lz = sinf(el) * 255, nz = 8 * 255 / (3 * sane(bumpHeight, 1, 0.01f, 100));
        for (int y = 0, gx, gy; y < h; y++)
            for (int x = 0; x < w; x++) {
                sobel(p, w, h, x, y, &gx, &gy);
                float nx = (float)-gx, ny = (float)gy, dot = nx * lx + ny * ly + nz * lz;
                float shade = (gx == 0 && gy == 0) ? lz : dot < 0 ? 0 : dot / sqrtf(nx * nx + ny * ny + nz * nz);
                m.d[y * w + x] = grey(to8(shade));
            }
        free(p);
    }
    return img_close(&m, 1);
}

/* Per-channel histogram equalisation. */
JFN(EqualizeFilter, equalize)(ARGS)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        unsigned char lut[3][256];
        for (int c = 0; c < 3; c++) {
            int hist[256] = {0}, cdf = 0, first = -1;
            for (int i = 0; i < m.n; i++) hist[m.s[i] >> (16 - 8 * c) & 255u]++;
            for (int v = 0; v < 256; v++) {
                cdf += hist[v];
                if (first < 0 && cdf) first = cdf;
                lut[c][v] = (unsigned char)(m.n == first ? v : clampi((int)((cdf - first) * 255.0 / (m.n - first) + 0.5), 0, 255));
            }
        }
        apply_lut(&m, lut);
    }
    return img_close(&m, 1);
}

/* Three vertical panels (w/3 each): the side panels show the image in place, the centre panel a
 * centred crop of centerCropPercent of the image height (aspect kept) zoomed to fill it. Each panel
 * is blended tintAmount (0..1) towards its tint; white strokes of strokePercent*w split them. */
JFN(Onein3Filter, onein3)(ARGS, jint leftTint, jint centerTint, jint rightTint,
                          jfloat tintAmount, jfloat strokePercent, jfloat centerCropPercent)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        const px_t tint[3] = {(px_t)leftTint, (px_t)centerTint, (px_t)rightTint};
        float amt = sane(tintAmount, 0.25f, 0, 1), cp = sane(centerCropPercent, 0.5f, 0.05f, 1);
        float sp = sane(strokePercent, 0.015f, 0, 0.2f);
        int b1 = w / 3, b2 = 2 * w / 3, sw = sp > 0 ? (int)(sp * w + 0.5f) : 0;
        float pcx = (b1 + b2) * 0.5f;
        if (sp > 0 && sw < 1) sw = 1;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int panel = x < b1 ? 0 : x < b2 ? 1 : 2;
                px_t v = panel != 1 ? m.s[y * w + x]
                       : bilerp(&m, w * 0.5f + (x + 0.5f - pcx) * cp - 0.5f, h * 0.5f + (y + 0.5f - h * 0.5f) * cp - 0.5f);
                int ds1 = x - (b1 - sw / 2), ds2 = x - (b2 - sw / 2);
                m.d[y * w + x] = ((ds1 >= 0 && ds1 < sw) || (ds2 >= 0 && ds2 < sw)) ? 0xFFFFFFFFu : mix(v, tint[panel], amt);
            }
    }
    return img_close(&m, 1);
}

/* Grey pencil sketch: colour-dodge of the grey image with its inverted gaussian blur (sigma 3). */
JFN(PencilFilter, pencil)(ARGS)
{
    Img m;
    px_t *inv;
    if (img_open(env, px, w, h, w, h, &m) && (inv = xalloc(&m, (size_t)m.n, sizeof *inv))) {
        for (int i = 0; i < m.n; i++) inv[i] = grey(255 - lum(m.s[i]));
        if (gauss(&m, inv, m.d, 3.0f))
            for (int i = 0; i < m.n; i++) {
                int g = lum(m.s[i]), b = CR(m.d[i]);
                m.d[i] = grey(b >= 255 ? 255 : clampi(g * 255 / (255 - b), 0, 255));
            }
        free(inv);
    }
    return img_close(&m, 1);
}

/* pixelSize x pixelSize blocks from (0,0), each the mean RGB of its pixels (size < 1 -> 1). */
JFN(PixelateFilter, pixelate)(ARGS, jint pixelSize)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        int ps = clampi(pixelSize, 1, w > h ? w : h);
        for (int by = 0; by < h; by += ps)
            for (int bx = 0; bx < w; bx += ps) {
                int ex = bx + ps < w ? bx + ps : w, ey = by + ps < h ? by + ps : h, cnt = (ex - bx) * (ey - by);
                long r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++)
                    for (int x = bx; x < ex; x++) { px_t p = m.s[y * w + x]; r += CR(p); g += CG(p); b += CB(p); }
                px_t v = rgb((int)((r + cnt / 2) / cnt), (int)((g + cnt / 2) / cnt), (int)((b + cnt / 2) / cnt));
                for (int y = by; y < ey; y++)
                    for (int x = bx; x < ex; x++) m.d[y * w + x] = v;
            }
    }
    return img_close(&m, 1);
}

/* Dots of radius edgeThickness cells (clamped 0..1; 1 fills every cell, no edge colour) coloured by
 * the pixel under each cell point, edgeColor around them; fuzziness (0..1) softens the rim.
 * gridType outside 0..4 is treated as HEXAGONAL. */
JFN(PointillizeFilter, pointillize)(ARGS, jint gridType, jint edgeColor, jfloat fGridWidth,
                                    jfloat edgeThickness, jfloat randomness, jfloat fuzziness)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        float s = sane(fGridWidth, 3, 1, 1e5f), rad = sane(edgeThickness, 0.4f, 0, 1);
        float jit = sane(randomness, 0, 0, 1), fz = sane(fuzziness, 0.1f, 0, 1), d1, d2;
        int type = gridType >= GRID_RANDOM && gridType <= GRID_TRI ? gridType : GRID_HEX;
        CellPt c;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                cell_nearest((x + 0.5f) / s, (y + 0.5f) / s, type, jit, &d1, &d2, &c);
                px_t v = at(&m, (int)floorf(c.x * s), (int)floorf(c.y * s));
                if (rad < 1) v = mix(v, (px_t)edgeColor, smoothstep(rad - fz * 0.5f, rad + fz * 0.5f, d1));
                m.d[y * w + x] = v;
            }
    }
    return img_close(&m, 1);
}

/* Input: the newWidth x newHeight half-size image. Output iw x ih: that image four times, split at
 * (newWidth, newHeight), each copy = contrast-boosted luminance times its tint
 * (first = top-left, second = top-right, third = bottom-left, fourth = bottom-right). */
JFN(PopArtFilter, popArt)(JNIEnv *env, jobject self, jintArray px, jint iw, jint ih, jint newWidth,
                          jint newHeight, jint firstTintColor, jint secondTintColor,
                          jint thirdTintColor, jint fourthTintColor)
{
    const px_t tint[4] = {(px_t)firstTintColor, (px_t)secondTintColor, (px_t)thirdTintColor, (px_t)fourthTintColor};
    Img m;
    if (img_open(env, px, newWidth, newHeight, iw, ih, &m))
        for (int y = 0; y < ih; y++)
            for (int x = 0; x < iw; x++) {
                int qx = x >= newWidth, qy = y >= newHeight;
                int sx = clampi(x - qx * newWidth, 0, newWidth - 1), sy = clampi(y - qy * newHeight, 0, newHeight - 1);
                px_t p = m.s[sy * newWidth + sx];
                px_t t = tint[qy * 2 + qx];
                float l = to8((lum(p) - 128) * 1.4f + 128) / 255.0f;
                /* The 0.5 scale covers the last half-size column (row) of an odd width (height) by half: undo it. */
                int k = (1 + (iw % 2 && sx == newWidth - 1)) * (1 + (ih % 2 && sy == newHeight - 1)), a = (int)(p >> 24);
                a = a ? clampi(a * k + k - 1, 0, 255) : 0;
                m.d[y * iw + x] = (px_t)a << 24 | (rgb(to8(l * CR(t)), to8(l * CG(t)), to8(l * CB(t))) & ~ALPHA);
            }
    return img_close(&m, 0);
}

/* numLevels evenly spaced values per channel (2..256; 1 or less -> everything 128). */
JFN(PosterizeFilter, posterize)(ARGS, jint numLevels)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        int n = clampi(numLevels, 1, 256);
        unsigned char lut[3][256];
        for (int v = 0; v < 256; v++)
            lut[0][v] = lut[1][v] = lut[2][v] = (unsigned char)(n == 1 ? 128 : (v * n / 256 * 255 + (n - 1) / 2) / (n - 1));
        apply_lut(&m, lut);
    }
    return img_close(&m, 1);
}

/* channel + incr * 255 per channel, clamped; increments clamped to -2..2. */
JFN(RGBAdjustFilter, rgbAdjust)(ARGS, jfloat rIncr, jfloat gIncr, jfloat bIncr)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        float inc[3] = {sane(rIncr, 0, -2, 2) * 255, sane(gIncr, 0, -2, 2) * 255, sane(bIncr, 0, -2, 2) * 255};
        unsigned char lut[3][256];
        for (int c = 0; c < 3; c++)
            for (int v = 0; v < 256; v++) lut[c][v] = (unsigned char)to8(v + inc[c]);
        apply_lut(&m, lut);
    }
    return img_close(&m, 1);
}

/* Per-channel 3x3 median. */
JFN(ReduceNoiseFilter, reduceNoise)(ARGS)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) median(&m, 0);
    return img_close(&m, 1);
}

/* channel * scale, clamped; scale clamped to 0..1e4. */
JFN(RescaleFilter, rescale)(ARGS, jfloat scale)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        float s = sane(scale, 1, 0, 1e4f);
        unsigned char lut[3][256];
        for (int v = 0; v < 256; v++) lut[0][v] = lut[1][v] = lut[2][v] = (unsigned char)to8(v * s);
        apply_lut(&m, lut);
    }
    return img_close(&m, 1);
}

/* Grey, then R + 2*amount, G + amount, B - amount (amount clamped to 0..127). */
JFN(SepiaFilter, sepia)(ARGS, jint amount)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        int a = clampi(amount, 0, 127);
        for (int i = 0; i < m.n; i++) {
            int g = lum(m.s[i]);
            m.d[i] = rgb(clampi(g + 2 * a, 0, 255), clampi(g + a, 0, 255), clampi(g - a, 0, 255));
        }
    }
    return img_close(&m, 1);
}

JFN(SharpenFilter, sharpen)(ARGS)
{
    static const float k[9] = {0, -1, 0, -1, 5, -1, 0, -1, 0};
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) conv3(&m, k);
    return img_close(&m, 1);
}

/* Vertical strips max(1, w/8) wide; even strips move down, odd strips up, by max(1, h/6) rows,
 * wrapping around. */
JFN(SlicedAndGluedFilter, slicedAndGlued)(ARGS)
{
    Img m;
    if (img_open(env, px, w, h, w, h, &m)) {
        int sw = w / 8 > 1 ? w / 8 : 1, sh = (h / 6 > 1 ? h / 6 : 1) % h;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                m.d[y * w + x] = m.s[(y + ((x / sw) & 1 ? sh : h - sh)) % h * w + x];
    }
    return img_close(&m, 1);
}
