/*
 * Stand-in for the native report engine libSolroNorEngine, which is not part of this project.
 * It exports only Er_ExportPluginImage, the one function the plug-ins call, and does not render:
 * it checks that the HTML page exists and writes a blank white PNG of the asked size.
 * A path holding neither '/' nor '\' is taken as percent-encoded (URLEncoder output) and decoded
 * first. Returns 0 on success, non-zero when the page is missing or the PNG cannot be written.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

static int hex(int c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Returns a new string: the path as is, or percent-decoded when it holds no separator. */
static char *plain_path(const char *path) {
    char *out = malloc(strlen(path) + 1), *o = out;
    if (!out) return NULL;
    if (strchr(path, '/') || strchr(path, '\\')) {
        strcpy(out, path);
        return out;
    }
    for (const char *p = path; *p; p++) {
        if (*p == '+') {
            *o++ = ' ';
        } else if (*p == '%' && hex(p[1]) >= 0 && hex(p[2]) >= 0) {
            *o++ = (char) (hex(p[1]) * 16 + hex(p[2]));
            p += 2;
        } else {
            *o++ = *p;
        }
    }
    *o = '\0';
    return out;
}

static void put32(unsigned char *b, unsigned long v) {
    b[0] = (unsigned char) (v >> 24); b[1] = (unsigned char) (v >> 16);
    b[2] = (unsigned char) (v >> 8); b[3] = (unsigned char) v;
}

static int chunk(FILE *f, const char *type, const unsigned char *data, unsigned long len) {
    unsigned char b[4];
    unsigned long crc = crc32(0L, (const Bytef *) type, 4);
    if (len) crc = crc32(crc, data, (uInt) len);
    put32(b, len);
    if (fwrite(b, 1, 4, f) != 4 || fwrite(type, 1, 4, f) != 4) return -1;
    if (len && fwrite(data, 1, len, f) != len) return -1;
    put32(b, crc);
    return fwrite(b, 1, 4, f) == 4 ? 0 : -1;
}

static int write_png(const char *path, int width, int height) {
    static const unsigned char sig[8] = {137, 80, 78, 71, 13, 10, 26, 10};
    unsigned long row = 1 + 3UL * width, raw_len = row * height;
    unsigned char ihdr[13];
    unsigned char *raw = malloc(raw_len);
    uLongf z_len = compressBound(raw_len);
    unsigned char *z = malloc(z_len);
    FILE *f;
    int rc = -1;
    if (!raw || !z) goto done;
    memset(raw, 0xFF, raw_len);
    for (int y = 0; y < height; y++) raw[y * row] = 0; /* filter type None */
    if (compress2(z, &z_len, raw, raw_len, Z_BEST_COMPRESSION) != Z_OK) goto done;
    put32(ihdr, width);
    put32(ihdr + 4, height);
    ihdr[8] = 8; ihdr[9] = 2; ihdr[10] = 0; ihdr[11] = 0; ihdr[12] = 0; /* 8-bit RGB */
    f = fopen(path, "wb");
    if (!f) goto done;
    rc = (fwrite(sig, 1, 8, f) == 8 && chunk(f, "IHDR", ihdr, 13) == 0
          && chunk(f, "IDAT", z, z_len) == 0 && chunk(f, "IEND", NULL, 0) == 0) ? 0 : -1;
    if (fclose(f) != 0) rc = -1;
done:
    free(raw);
    free(z);
    return rc;
}

int Er_ExportPluginImage(const char *htmlPath, int x, int y, int width, int height, const char *pngPath) {
    char *html, *png;
    FILE *f;
    int rc = 2;
    (void) x; (void) y;
    if (!htmlPath || !pngPath) return 1;
    html = plain_path(htmlPath);
    png = plain_path(pngPath);
    if (!html || !png) goto done;
    f = fopen(html, "rb");
    if (!f) { rc = 1; goto done; }
    fclose(f);
    rc = write_png(png, width < 1 ? 1 : width, height < 1 ? 1 : height) == 0 ? 0 : 2;
done:
    free(html);
    free(png);
    return rc;
}
