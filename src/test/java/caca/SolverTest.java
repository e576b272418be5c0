/*
 * Tests Solver by recomputing each case's output from its printed input and coefficients with a
 * reference filter and comparing the arrays. The follows helper parses a Solver's strings, checks
 * that coefficient slots 0 and 6 are zero, picks the 7-tap or 5-tap path from the flag, and
 * asserts that the outputs match. The tests run it over fixed lengths, random flags, the output of
 * main, and the saturation bounds.
 */
package caca;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SolverTest {
    static int[] nums(String list) {
        // Strips brackets and spaces, then splits on commas, so "[1, -2]" gives {1, -2}.
        return Arrays.stream(list.replaceAll("[\\[\\] ]", "").split(",")).mapToInt(Integer::parseInt).toArray();
    }

    // each sample: the taps centred on it over the inputs that exist, scaled, then saturated
    static int[] golden(int[] in, int[] c, boolean seven) {
        // The 7-tap filter reads c[7..13] and the 5-tap filter reads c[1..5].
        int taps = seven ? 7 : 5, first = seven ? 7 : 1;
        int[] out = new int[in.length];
        for (int k = 0; k < in.length; k++) {
            int res = 0;
            for (int j = 0; j < taps; j++) {
                // The taps/2 offset centres the window; with 5 taps at k=0, at runs from -2 to 2,
                // and the out-of-range taps are skipped.
                int at = k + j - taps / 2;
                if (at >= 0 && at < in.length) res += in[at] * c[first + j];
            }
            // Scales by summed shifts and adds an offset for negative sums; for example, seven
            // with res=1024 gives 16+1=17.
            int v = seven ? (res >> 6) + (res >> 10) + (res < 0 ? 2 : 0)
                          : (res >> 4) + (res >> 6) + (res >> 8) + (res >> 10) + (res < 0 ? 4 : 0);
            out[k] = Math.max(-128, Math.min(127, v));
        }
        return out;
    }

    static int[] follows(Solver s) {
        int[] c = nums(s.coeffs()), out = nums(s.outPut());
        assertEquals(0, c[0]);
        assertEquals(0, c[6]);
        assertArrayEquals(golden(nums(s.inPut()), c, s.flag().equals("1")), out);
        return out;
    }

    @Test
    void mainPrintsOneSevenTapCase() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try { Solver.main(new String[0]); } finally { System.setOut(old); }
        // Expects five lines: the flag, the length, the input, the coefficients and the output.
        String[] l = buf.toString().split("\n");
        assertEquals(5, l.length);
        assertEquals("true", l[0]);
        assertEquals("7", l[1].trim());
        assertEquals(14, nums(l[3]).length);
        assertArrayEquals(golden(nums(l[2]), nums(l[3]), true), nums(l[4]));
        assertEquals(7, nums(l[4]).length);
    }

    @Test
    void chosenFilterUsesItsTapsAtEveryLength() {
        for (boolean f : new boolean[] {false, true})
            for (int n : new int[] {1, 2, 40}) {
                Solver s = new Solver(n, f);
                assertEquals(f ? "1" : "0", s.flag());
                assertEquals(n, follows(s).length);
            }
    }

    @Test
    void randomFilterTakesBothFlags() {
        boolean[] seen = new boolean[2];
        // Uses 200 random cases to observe both flag values.
        for (int i = 0; i < 200; i++) {
            Solver s = new Solver(9);
            follows(s);
            seen[Integer.parseInt(s.flag())] = true;
        }
        assertTrue(seen[0] && seen[1]);
    }

    @Test
    void caseReadsOutAsText() {
        Solver s = new Solver(5, false);
        assertEquals("5", s.length());
        // Shows the exact layout of toString, including the space after the length and before the
        // input bracket.
        assertEquals("false\n5 \n [" + s.inPut() + "]\n[" + s.coeffs() + "]\n[" + s.outPut() + "]", s.toString());
    }

    @Test
    void negativeSumsRoundUpAndOutputsSaturateAtBothBounds() {
        for (boolean f : new boolean[] {false, true}) {
            boolean negative = false, low = false, high = false;
            for (int i = 0; i < 100; i++)
                for (int v : follows(new Solver(32, f))) {
                    negative |= v < 0 && v > -128; // only a negative sum gives these
                    low |= v == -128;
                    high |= v == 127;
                }
            assertTrue(negative && low && high, "filter " + f);
        }
    }
}
