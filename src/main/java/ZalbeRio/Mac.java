package ZalbeRio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The mac: Q winner-take-all competitive modules (CMs) of K cells each. Every cell has a local
 * familiarity V; the V-to-mu transform turns it into a mu, and in each CM rho = mu / (sum of mu) is
 * the probability with which that cell is drawn as the winner.
 */
public class Mac {

    /** The number of cells per CM; V_to_mu_plot.addCell increments it. */
    public int K = 0;

    /** Global familiarity, 0..1, written by the G slider. */
    public float G = 1.0f;

    /** The sum of the mu values of each CM. */
    public List<Float> muSum;

    private int Q;
    private float[][] V, mu, rho;
    /** Per CM, the index of the cell with the highest V and of the winner; -1 where there is none. */
    private int[] max_V_Index, winningIndex;

    private float winner_V_Val = 1.0f;
    private float crossTalkLowLimFactor = 0.0f;
    private float crossTalkHighLimFactor = 0.5f;
    private int eccentricity = 15;
    /** The percent of the V range where the transform is at half its height. */
    private int horizInflectionLocation = 50;
    private int gamma = 2;
    private int V_to_mu_Multiplier = 200;
    /** The height of the V-to-mu transform. */
    private float eta;

    private float accuracy, expectedAccuracy, stdDevExpectedAccuracy;

    private int num_whole_sigmoid_points = 101;
    private float[] whole_sigmoid_V = new float[num_whole_sigmoid_points];
    private float[] whole_sigmoid_mu = new float[num_whole_sigmoid_points];

    private Random random = new Random();

    public Mac(int Q) {
        setQ(Q);
        calculate_eta();
        compute_whole_sigmoid();
    }

    /**
     * The per-CM arrays are made anew for Q CMs, with room for the K cells; the callers draw a new
     * sample afterwards.
     */
    public void setQ(int Q) {
        this.Q = Q;
        V = new float[Q][K];
        mu = new float[Q][K];
        rho = new float[Q][K];
        max_V_Index = new int[Q];
        winningIndex = new int[Q];
        reset_V_maxes();
        muSum = new ArrayList<Float>(Collections.nCopies(Q, 0.0f));
    }

    public int getQ() {
        return Q;
    }

    /** Every CM gets room for k cells; the values already there are kept. */
    public void ensureArraySizes(int k) {
        for (int cm = 0; cm < Q; cm++) {
            if (V[cm].length < k) {
                V[cm] = Arrays.copyOf(V[cm], k);
                mu[cm] = Arrays.copyOf(mu[cm], k);
                rho[cm] = Arrays.copyOf(rho[cm], k);
            }
        }
    }

    /** The cell gets the same V in every CM. */
    public void specifyNewCell_Vs(int cell, float V_val) {
        for (int cm = 0; cm < Q; cm++)
            V[cm][cell] = V_val;
    }

    public void ClearCells() {
        K = 0;
    }

    public void reset_V_maxes() {
        Arrays.fill(max_V_Index, -1);
        Arrays.fill(winningIndex, -1);
    }

    /** eta = multiplier x G^gamma */
    public void calculate_eta() {
        eta = V_to_mu_Multiplier * (float) Math.pow(G, gamma);
    }

    /** The sigmoid V-to-mu transform; its floor of 1 keeps rho defined when eta is 0. */
    private float V_to_mu(float V_val) {
        return 1 + eta / (1 + (float) Math.exp(-eccentricity * (V_val - horizInflectionLocation / 100f)));
    }

    /** The transform at evenly spaced V's from 0 to 1, for the plot. */
    public void compute_whole_sigmoid() {
        for (int i = 0; i < num_whole_sigmoid_points; i++) {
            whole_sigmoid_V[i] = (float) i / (num_whole_sigmoid_points - 1);
            whole_sigmoid_mu[i] = V_to_mu(whole_sigmoid_V[i]);
        }
    }

    /**
     * A new sample of the K V's in all Q CMs: the max-V cell gets the winner V, the others a V
     * drawn uniformly between the low and high crosstalk limits.
     * @param isNew each CM's max-V cell is chosen anew; otherwise a CM keeps its own
     * @param verbose the sample is printed to standard output
     */
    public void create_V_Distributions(boolean isNew, boolean verbose) {
        if (K == 0)
            return;
        for (int cm = 0; cm < Q; cm++) {
            if (isNew || max_V_Index[cm] < 0)
                max_V_Index[cm] = random.nextInt(K);
            for (int c = 0; c < K; c++) {
                if (c == max_V_Index[cm])
                    V[cm][c] = winner_V_Val;
                else
                    V[cm][c] = crossTalkLowLimFactor + random.nextFloat() * (crossTalkHighLimFactor - crossTalkLowLimFactor);
            }
            if (verbose)
                System.out.println("CM " + cm + " V's: " + Arrays.toString(Arrays.copyOf(V[cm], K)));
        }
    }

    /** Per CM: each cell's mu, the CM's mu sum, each cell's rho and the max-V cell. */
    public void updateDependentDistributions() {
        for (int cm = 0; cm < Q; cm++) {
            float sum = 0;
            max_V_Index[cm] = -1;
            for (int c = 0; c < K; c++) {
                mu[cm][c] = V_to_mu(V[cm][c]);
                sum += mu[cm][c];
                if (max_V_Index[cm] < 0 || V[cm][c] > V[cm][max_V_Index[cm]])
                    max_V_Index[cm] = c;
            }
            for (int c = 0; c < K; c++)
                rho[cm][c] = mu[cm][c] / sum;
            muSum.set(cm, sum);
        }
    }

    /**
     * Draws a winner in each CM with the probabilities rho, then the actual accuracy (the fraction
     * of CMs won by the max-V cell), the expected accuracy (the mean rho of the max-V cells) and its
     * standard deviation (the root of the mean Bernoulli variance of the max-V cells).
     */
    public void chooseCodeAndComputeAccuracies() {
        int correct = 0;
        float rhoSum = 0, varianceSum = 0;
        for (int cm = 0; cm < Q; cm++) {
            // the last cell takes whatever rounding leaves of the total probability
            winningIndex[cm] = K - 1;
            float draw = random.nextFloat();
            for (int c = 0; c < K - 1; c++) {
                draw -= rho[cm][c];
                if (draw < 0) {
                    winningIndex[cm] = c;
                    break;
                }
            }
            if (K > 0) {
                float maxRho = rho[cm][max_V_Index[cm]];
                if (winningIndex[cm] == max_V_Index[cm])
                    correct++;
                rhoSum += maxRho;
                varianceSum += maxRho * (1 - maxRho);
            }
        }
        accuracy = (float) correct / Q;
        expectedAccuracy = rhoSum / Q;
        stdDevExpectedAccuracy = (float) Math.sqrt(varianceSum / Q);
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getExpectedAccuracy() {
        return expectedAccuracy;
    }

    public float getStdDevExpectedAccuracy() {
        return stdDevExpectedAccuracy;
    }

    public int getWinningIndex(int cm) {
        return winningIndex[cm];
    }

    public int getMax_V_Index(int cm) {
        return max_V_Index[cm];
    }

    public float get_specific_V_val(int cm, int cell) {
        return V[cm][cell];
    }

    public float get_specific_mu_val(int cm, int cell) {
        return mu[cm][cell];
    }

    public float get_specific_rho_val(int cm, int cell) {
        return rho[cm][cell];
    }

    public int getNum_whole_sigmoid_points() {
        return num_whole_sigmoid_points;
    }

    public float[] getWhole_sigmoid_V() {
        return whole_sigmoid_V;
    }

    public float[] getWhole_sigmoid_mu() {
        return whole_sigmoid_mu;
    }

    public int getV_to_mu_Multiplier() {
        return V_to_mu_Multiplier;
    }

    public void setV_to_mu_Multiplier(int V_to_mu_Multiplier) {
        this.V_to_mu_Multiplier = V_to_mu_Multiplier;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    public void setEccentricity(int eccentricity) {
        this.eccentricity = eccentricity;
    }

    public void setHorizInflectionLocation(int horizInflectionLocation) {
        this.horizInflectionLocation = horizInflectionLocation;
    }

    public float GetCrossTalkLowLimFactor() {
        return crossTalkLowLimFactor;
    }

    public void SetCrossTalkLowLimFactor(float crossTalkLowLimFactor) {
        this.crossTalkLowLimFactor = crossTalkLowLimFactor;
    }

    public float GetCrossTalkHighLimFactor() {
        return crossTalkHighLimFactor;
    }

    public void SetCrossTalkHighLimFactor(float crossTalkHighLimFactor) {
        this.crossTalkHighLimFactor = crossTalkHighLimFactor;
    }

    /** The upper crosstalk limit as a V: its factor of the total V range 0..1. */
    public float GetCrossTalkHighLim() {
        return crossTalkHighLimFactor;
    }

    public float GetWinner_V_Val() {
        return winner_V_Val;
    }

    /** The max V of every CM; it is also written into each CM's max-V cell where there is one. */
    public void SetWinner_V_Val(float winner_V_Val) {
        this.winner_V_Val = winner_V_Val;
        for (int cm = 0; cm < Q; cm++)
            if (max_V_Index[cm] >= 0)
                V[cm][max_V_Index[cm]] = winner_V_Val;
    }
}
