package RenveVel.worldgen;

import net.minecraft.class_3532;

/**
 * Deterministic island shape generator.
 * - Works on XZ only.
 * - Uses a blobby "meta-ball" field + domain warping for irregular coastlines.
 * - Coastline becomes genuinely irregular (not a clean donut).
 * - Support for distributed offshore mini-islands.
 */
final class IslandShape {
    private final long seed;
    private final int radius;

    // Warp + field controls
    private final int lobes;
    private final double warpFreq;    // lower = bigger warped features
    private final double warpAmp;     // bigger = more irregular coastline

    private IslandShape(long seed, int baseRadius, int radiusVariation) {
        this.seed = seed;

        int base = Math.max(16, baseRadius);
        int var = Math.max(0, radiusVariation);
        // The +1 makes the variation inclusive: base 64 with variation 16 gives a radius of
        // 64..80.
        this.radius = base + (int) Math.floor(rand01(seed ^ 0xA1B2C3D4E5F60718L) * (var + 1));

        // More lobes = more "bay" opportunities
        this.lobes = 8 + (int) Math.floor(rand01(seed ^ 0x1122334455667788L) * 7.0); // 8..14

        // Warp frequency per block (lower = bigger coastline features)
        this.warpFreq = 0.003 + rand01(seed ^ 0x9988776655443322L) * 0.0048; // 0.003..0.0078

        // Warp amplitude in blocks
        this.warpAmp = 22.0 + rand01(seed ^ 0xCAFEBABEDEADBEEFL) * 60.0; // 22..82 blocks
    }

    static IslandShape forSeed(long seed, int baseRadius, int radiusVariation) {
        return new IslandShape(seed, baseRadius, radiusVariation);
    }

    int radius() { return radius; }

    /**
     * Main field + optional offshore mini-islands.
     * 1 = land, 0 = sea, with smooth edges.
     */
    double mask(double dx, double dz) {
        // 1) Domain warp coordinates (creates irregular coastline)
        double wx = dx + warpAmp * (fbmSigned(seed + 11, dx * warpFreq, dz * warpFreq, 4, 2.0, 0.5));
        // A different seed from the x warp keeps the two offsets independent; one shared seed
        // would push every point along the diagonal.
        double wz = dz + warpAmp * (fbmSigned(seed + 29, dx * warpFreq, dz * warpFreq, 4, 2.0, 0.5));

        // 2) Metaball-style field: max of lobes = blobby island with bays
        double mainField = -1e9;

        // Main lobes
        for (int i = 0; i < lobes; i++) {
            // Main lobes, bites and islets each step their seeds by a different constant so their
            // sequences stay apart; long overflow simply wraps.
            long s = seed + (i + 1) * (-7046029254386353131L);
            double a = rand01(s) * Math.PI * 2.0;
            double dist = 0.08 + rand01(s ^ 0xBADC0FFEE0DDF00DL) * 0.70;

            double cx = Math.cos(a) * radius * dist;
            double cz = Math.sin(a) * radius * dist;

            // lobe radius
            double r = radius * (0.50 + rand01(s ^ 0x1234ABCD9876EF01L) * 0.70);

            double d = Math.hypot(wx - cx, wz - cz);
            mainField = Math.max(mainField, r - d);
        }

        // Bite lobes: subtract from field for bays/inlets
        // A few of them to guarantee visible indentations.
        int bites = 2 + (int) Math.floor(rand01(seed ^ 0xF0E0D0C0B0A0908L) * 4.0); // 2..5
        for (int i = 0; i < bites; i++) {
            long s = seed + (i + 1) * (-3335678366873096957L);
            double a = rand01(s) * Math.PI * 2.0;
            double dist = 0.55 + rand01(s ^ 0x55AA55AA55AA55AAL) * 0.65;

            double cx = Math.cos(a) * radius * dist;
            double cz = Math.sin(a) * radius * dist;

            double r = radius * (0.30 + rand01(s ^ 0xDEAD10CCBEEFCAFEL) * 0.55);

            double d = Math.hypot(wx - cx, wz - cz);
            // Only points inside a bite lose field, by 0.9 of their depth into it.
            mainField -= Math.max(0.0, r - d) * 0.9;
        }

        // Coastline noise (adds protrusions/indentations)
        double boundary = fbmSigned(seed + 999, wx * 0.012, wz * 0.012, 5, 2.0, 0.5);
        mainField += boundary * (radius * 0.22);

        // Convert field to a robust mask
        double edge = 16.0; // smaller = harder edge
        double mainMask = fieldToMask(mainField, edge);

        // 3) Offshore mini-islands (small circular blobs, distributed)
        double isletField = -1e9;
        int isletCount = (int) Math.floor(rand01(seed ^ 0x13579BDF2468ACE0L) * 4.0); // 0..3

        for (int i = 0; i < isletCount; i++) {
            long s = seed + (i + 1) * (7640891576956012809L);

            double a = rand01(s) * Math.PI * 2.0;
            // Place them outside main island
            double dist = radius * (1.25 + rand01(s ^ 0xBB67AE8584CAA73BL) * 2.2); // 1.25R..3.45R

            double cx = Math.cos(a) * dist;
            double cz = Math.sin(a) * dist;

            // Mini-island radius 6..18
            double r = 6.0 + rand01(s ^ 0x3C6EF372FE94F82AL) * 12.0;

            double d = Math.hypot(wx - cx, wz - cz);
            isletField = Math.max(isletField, r - d);
        }

        // Islets peak at 0.48, so they never reach the main island's full value of 1.
        double isletMask = fieldToMask(isletField, 10.0) * 0.48; // keep them weaker than main

        // Combine: either main island OR offshore mini-island
        return Math.max(mainMask, isletMask);
    }

    private static double fieldToMask(double field, double edge) {
        // With zero islets the field stays at the -1e9 start value, so the mask is exactly 0.
        if (field < -1e8) return 0.0;
        // map [-edge, +edge] -> [0..1], then clamp, then smoothstep
        double t = (field + edge) / (2.0 * edge);
        t = class_3532.method_15350(t, 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /** Surface relief in [0..1]. */
    double relief01(double x, double z) {
        double base = fbmSigned(seed + 201, x * 0.0038, z * 0.0038, 5, 2.0, 0.5);
        double ridge = ridged01(seed + 202, x * 0.0085, z * 0.0085, 4, 2.0, 0.5);
        double detail = fbmSigned(seed + 203, x * 0.0200, z * 0.0200, 3, 2.0, 0.5);

        // The terms span about -0.11..1.21, so the clamp can cut off both ends.
        double v = 0.55 + base * 0.28 + (ridge - 0.5) * 0.60 + detail * 0.08;
        return class_3532.method_15350(v, 0.0, 1.0);
    }

    // ---- Noise helpers (2D) ----

    static double fbmSigned(long seed, double x, double z, int octaves, double lacunarity, double gain) {
        double sum = 0.0;
        double amp = 1.0;
        double freq = 1.0;
        double norm = 0.0;
        for (int i = 0; i < octaves; i++) {
            sum += noise2(seed + i * 1013L, x * freq, z * freq) * amp;
            norm += amp;
            amp *= gain;
            freq *= lacunarity;
        }
        // Dividing by the summed amplitudes (1.875 for four octaves at gain 0.5) keeps the result
        // within one octave's [-1, 1].
        return sum / norm; // approx [-1..1]
    }

    static double ridged01(long seed, double x, double z, int octaves, double lacunarity, double gain) {
        double sum = 0.0;
        double amp = 1.0;
        double freq = 1.0;
        double norm = 0.0;
        for (int i = 0; i < octaves; i++) {
            double n = noise2(seed + i * 9176L, x * freq, z * freq);
            // 1 - |n| peaks where the noise crosses zero, and squaring narrows those peaks into
            // ridges.
            n = 1.0 - Math.abs(n);
            n = n * n;
            sum += n * amp;
            norm += amp;
            amp *= gain;
            freq *= lacunarity;
        }
        return class_3532.method_15350(sum / norm, 0.0, 1.0);
    }

    private static double noise2(long seed, double x, double z) {
        int x0 = class_3532.method_15357(x);
        int z0 = class_3532.method_15357(z);
        int x1 = x0 + 1;
        int z1 = z0 + 1;

        double tx = x - x0;
        double tz = z - z0;

        double v00 = value2(seed, x0, z0);
        double v10 = value2(seed, x1, z0);
        double v01 = value2(seed, x0, z1);
        double v11 = value2(seed, x1, z1);

        double sx = smooth(tx);
        double sz = smooth(tz);

        double a = lerp(v00, v10, sx);
        double b = lerp(v01, v11, sx);
        double v = lerp(a, b, sz);
        return v * 2.0 - 1.0;
    }

    private static double value2(long seed, int x, int z) {
        // x and z use different multipliers, so swapped coordinates hash differently.
        long h = mix64(seed ^ (x * 7146057691288625177L) ^ (z * 0x9E3779B97F4A7C15L));
        return ((h >>> 11) * (1.0 / (1L << 53)));
    }

    /**
     * Bijective mixer: each xor-shift and odd multiply can be undone, so distinct inputs give
     * distinct outputs and nearby seeds give unrelated bits.
     */
    static long mix64(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /**
     * Keeps the top 53 bits, so the result is in [0, 1) and never reaches 1; floor(rand01 * 7)
     * therefore yields 0..6.
     */
    private static double rand01(long s) {
        long x = mix64(s);
        return ((x >>> 11) * (1.0 / (1L << 53)));
    }

    private static double smooth(double t) { return t * t * (3.0 - 2.0 * t); }
    private static double lerp(double a, double b, double t) { return a + (b - a) * t; }
}
