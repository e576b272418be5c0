package caca;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SolverTest {
    // a "1, -2, 3" list as Solver writes it
    private static int[] numbers(String list) {
        return Arrays.stream(list.replaceAll("[\\[\\]]", "").trim().split(", ")).mapToInt(Integer::parseInt).toArray();
    }

    // the unscaled sum of sample k: taps over coeffs first..first+taps-1, centred on k, in-range inputs only
    private static int sum(int[] in, int[] c, boolean seven, int k) {
        int taps = seven ? 7 : 5, first = seven ? 7 : 1, res = 0;
        for (int j = 0; j < taps; j++) {
            int at = k + j - taps / 2;
            if (at >= 0 && at < in.length) res += in[at] * c[first + j];
        }
        return res;
    }

    private static int scaled(int res, boolean seven) {
        int v = seven ? (res >> 6) + (res >> 10) + (res < 0 ? 2 : 0)
                      : (res >> 4) + (res >> 6) + (res >> 8) + (res >> 10) + (res < 0 ? 4 : 0);
        return Math.max(-128, Math.min(127, v));
    }

    private static int[] expected(int[] in, int[] c, boolean seven) {
        int[] out = new int[in.length];
        for (int k = 0; k < in.length; k++) out[k] = scaled(sum(in, c, seven, k), seven);
        return out;
    }

    private static void assertFollows(Solver s) {
        int[] c = numbers(s.coeffs());
        assertEquals(14, c.length);
        assertEquals(0, c[0]);
        assertEquals(0, c[6]);
        assertArrayEquals(expected(numbers(s.inPut()), c, s.flag().equals("1")), numbers(s.outPut()));
    }

    @Test
    void mainPrintsOneSevenTapCaseOfLengthSeven() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Solver.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String[] lines = buf.toString().split("\n");
        assertEquals(5, lines.length);
        assertEquals("true", lines[0]);
        assertEquals("7", lines[1].trim());
        int[] in = numbers(lines[2]), c = numbers(lines[3]), out = numbers(lines[4]);
        assertEquals(7, in.length);
        assertEquals(14, c.length);
        assertArrayEquals(expected(in, c, true), out);
    }

    @Test
    void chosenFilterUsesItsTapsAtEveryLength() {
        for (boolean f : new boolean[] {false, true}) {
            for (int n : new int[] {1, 2, 40}) {
                Solver s = new Solver(n, f);
                assertEquals(f ? "1" : "0", s.flag());
                assertEquals(n, numbers(s.outPut()).length);
                assertFollows(s);
            }
        }
    }

    @Test
    void randomFilterTakesBothFlags() {
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 200 && !(seen[0] && seen[1]); i++) {
            Solver s = new Solver(9);
            seen[Integer.parseInt(s.flag())] = true;
            assertFollows(s);
        }
        assertTrue(seen[0] && seen[1]);
    }

    @Test
    void caseReadsOutAsText() {
        Solver s = new Solver(5, false);
        assertTrue(s.inPut().matches("-?\\d+(, -?\\d+){4}"));
        assertTrue(s.coeffs().matches("0(, -?\\d+){5}, 0(, -?\\d+){7}"));
        assertTrue(s.outPut().matches("-?\\d+(, -?\\d+){4}"));
        assertEquals("5", s.length());
        assertEquals("0", s.flag());
        assertEquals("false\n5 \n [" + s.inPut() + "]\n[" + s.coeffs() + "]\n[" + s.outPut() + "]", s.toString());
    }

    @Test
    void negativeSumsAreRoundedUpAndOutputsSaturateAtBothBounds() {
        for (boolean f : new boolean[] {false, true}) {
            boolean negative = false, low = false, high = false;
            for (int i = 0; i < 200 && !(negative && low && high); i++) {
                Solver s = new Solver(32, f);
                int[] in = numbers(s.inPut()), c = numbers(s.coeffs()), out = numbers(s.outPut());
                for (int k = 0; k < in.length; k++) {
                    int res = sum(in, c, f, k);
                    assertEquals(scaled(res, f), out[k]);
                    negative |= res < 0 && out[k] > -128;
                    low |= out[k] == -128;
                    high |= out[k] == 127;
                }
            }
            assertTrue(negative && low && high, "filter " + f);
        }
    }
}
