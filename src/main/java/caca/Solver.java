/*
 * Builds a random test case for an integer FIR filter and computes its expected output up front.
 * The constructor fills the input and 14 coefficients with random values from -128 to 126, then
 * turns each output sample into a centred weighted sum of 5 or 7 neighbouring inputs. Neighbours
 * past either end count as zero. Each sum is scaled by adding right shifts, then clamped to the
 * signed byte range. The accessors only format this fixed state as text.
 */
package caca;

import java.util.Arrays;
import java.util.stream.IntStream;

public class Solver {
    // length of input
    private int number;
    // initial input array
    private int[] inputcase;
    // input array after fir filtering
    private int[] outputcase;
    // fir coefficients
    private int[] coeffs;
    // true selects the 7-tap fir on coeffs[7..13], false the 5-tap fir on coeffs[1..5]
    private boolean flag;

    public Solver(int n){
        /**
         * In compiling a parallel fir
         * we are meant to provide a:
         * length of input
         * 14 fir coefficients and the
         * initial input
        */
        this.number=n;
        // The cast truncates values in [0, 255) to 0..254, so samples range from -128 to 126.
        this.inputcase = IntStream.range(0, n).map(x -> (int)(Math.random() * 255) - 128).toArray();
        
        this.coeffs = IntStream.range(0, 14).map(x -> (int)(Math.random() * 255) - 128).toArray();
        // Indices 0 and 6 fall outside both tap ranges, 1..5 and 7..13, so zeroing them changes
        // only the printed coefficient list.
        this.coeffs[0]=0;
        this.coeffs[6]=0;
        this.flag=(int)(Math.random()*100)%2==0;
        outputcase = new int[n];
        int res = 0;
        for(int k = 0; k < n; k ++){
            res = 0;
            int bias = flag ? 7 : 0;
            int bound = flag ? -3 : -2;
            // A bound of -3 gives the offsets -3..3 (seven taps), and a bound of -2 gives -2..2
            // (five taps).
            int[] vec = IntStream.range(bound, bound *(-1) + 1).toArray();
            for(int i = 0; i < vec.length; i ++){
                int sample = vec[i] + k;
                if(sample >= 0 && sample < n){
                    // The offset maps to a coefficient index: with flag set, offset -3 gives
                    // 7+3-3=7 and offset 3 gives 13; without it, offset -2 gives 1.
                    int tap = bias + 3 + vec[i];
                    res += inputcase[sample] * coeffs[tap];
                }
            }
            // The scale approximates res*(1/64+1/1024) for seven taps, or
            // res*(1/16+1/64+1/256+1/1024) for five. The shifts floor negative values, so one is
            // added back per shift term. For example, res=-100 on five taps gives -7-2-1-1+4=-7.
            int sh4 = res >> 4;
            int sh6 = res >> 6;
            int sh8 = res >> 8;
            int sh10 = res >> 10;
            if(res < 0){
                outputcase[k] = flag ? sh6 + sh10 + 2 : sh4 + sh6 + sh8 + sh10 + 4;
            }else{
                outputcase[k] = flag ? sh6 + sh10       : sh4 + sh6 + sh8 + sh10;
            }
            // Clamping keeps each output within the signed 8-bit range.
            if(outputcase[k] < -128) outputcase[k] = -128;
            if(outputcase[k] > 127)  outputcase[k] = 127;
        }
    }

    /**
     * Same computation as the other constructor, except the caller chooses the filter instead of a
     * coin flip.
     */
    public Solver(int n, boolean f){
        /**
         * In compiling a parallel fir
         * we are meant to provide a:
         * length of input
         * 14 fir coefficients and the
         * initial input
        */
        this.number=n;
        this.inputcase = IntStream.range(0, n).map(x -> (int)(Math.random() * 255) - 128).toArray();
        
        this.coeffs = IntStream.range(0, 14).map(x -> (int)(Math.random() * 255) - 128).toArray();
        this.coeffs[0]=0;
        this.coeffs[6]=0;
        this.flag=f;
        outputcase = new int[n];
        int res = 0;
        for(int k = 0; k < n; k ++){
            res = 0;
            int bias = flag ? 7 : 0;
            int bound = flag ? -3 : -2;
            int[] vec = IntStream.range(bound, bound *(-1) + 1).toArray();
            for(int i = 0; i < vec.length; i ++){
                int sample = vec[i] + k;
                if(sample >= 0 && sample < n){
                    int tap = bias + 3 + vec[i];
                    res += inputcase[sample] * coeffs[tap];
                }
            }
            int sh4 = res >> 4;
            int sh6 = res >> 6;
            int sh8 = res >> 8;
            int sh10 = res >> 10;
            if(res < 0){
                outputcase[k] = flag ? sh6 + sh10 + 2 : sh4 + sh6 + sh8 + sh10 + 4;
            }else{
                outputcase[k] = flag ? sh6 + sh10       : sh4 + sh6 + sh8 + sh10;
            }
            if(outputcase[k] < -128) outputcase[k] = -128;
            if(outputcase[k] > 127)  outputcase[k] = 127;
        }
    }

    /**
     * This needs at least one sample: when n is 0 it reads index -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public String inPut(){
        String out = "";
        for(int i = 0; i < inputcase.length - 1; i ++) out += inputcase[i] + ", ";
        return out + inputcase[inputcase.length - 1] + "";
    }

    public String outPut(){
        String out = "";
        for(int i = 0; i < outputcase.length - 1; i ++) out += outputcase[i] + ", ";
        return out + outputcase[outputcase.length - 1] + "";
    }

    public String coeffs(){
        String out = "";
        for(int i = 0; i < coeffs.length - 1; i ++) out += coeffs[i] + ", ";
        return out + coeffs[coeffs.length - 1] + "";
    }

    public String length(){
        return (number)+"";
    }

    /**
     * Returns "1" for the seven-tap filter and "0" for the five-tap one.
     */
    public String flag(){
        return (flag?1:0)+"";
    }

    @Override
    public String toString(){
        // Unlike the other accessors, this uses Arrays.toString, so the lists appear in brackets.
        return this.flag + "\n" + this.number + " \n " + Arrays.toString(this.inputcase) + "\n" + Arrays.toString(this.coeffs) + "\n" + Arrays.toString(this.outputcase);
    }

    public static void main(String[] args){
        Solver s = new Solver(7, true);
        System.out.println(s);
    }
}
