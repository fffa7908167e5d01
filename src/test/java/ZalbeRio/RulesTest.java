/*
 * Pins down the rules behind the jobs: the transform's shape, samples keeping max-V cells and
 * limits, the floor the upper crosstalk limit puts on G and Max V, unparseable Q text, clicks
 * outside the plot, controls with no cells, and expected accuracy at its extremes. Each test
 * builds its own DemoFixture and checks mac values or stats field text.
 */
package ZalbeRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest {

    @Test
    public void transformIsHalfwayAtTheInflectionPointAndItsHeightFollowsGAndGamma() {
        DemoFixture d = new DemoFixture();
        // At the inflection point the exponent is 0, so mu = 1 + eta / 2; with multiplier 300 and
        // G = 1, index 30 (V 0.30) gives 151.
        d.slider("Inflection").setValue(30);
        d.slider("range multiplier").setValue(300);
        assertEquals(1 + 300 / 2f, d.mac.getWhole_sigmoid_mu()[30], 1e-3);
        d.slider("Global Famil").setValue(50);
        // 0.5 to the power 3 is 0.125, so eta is 37.5 and mu 19.75; gamma 0 makes G^gamma 1 and
        // restores 151.
        d.slider("Rate vs. G").setValue(3);
        assertEquals(1 + 300 * 0.125f / 2, d.mac.getWhole_sigmoid_mu()[30], 1e-3);
        d.slider("Rate vs. G").setValue(0);
        assertEquals(1 + 300 / 2f, d.mac.getWhole_sigmoid_mu()[30], 1e-3);
    }

    @Test
    public void samplesKeepOtherVsWithinTheLimitsAndGenerateKeepsEachMaxVCell() {
        DemoFixture d = new DemoFixture();
        d.slider("Min Crosstalk Val").setValue(20);
        for (double V : new double[] { 0.1, 0.3, 0.6, 0.9 })
            d.clickPlot(V);
        // The first Generate fixes each CM's max-V cell; later samples must keep it while the
        // other V's stay within 0.2 and 0.5.
        d.click("Generate New Sample");
        int[] maxCells = new int[d.mac.getQ()];
        for (int cm = 0; cm < maxCells.length; cm++)
            maxCells[cm] = d.mac.getMax_V_Index(cm);
        for (int draw = 0; draw < 5; draw++) {
            d.click("Generate New Sample");
            for (int cm = 0; cm < maxCells.length; cm++)
                assertEquals(maxCells[cm], d.mac.getMax_V_Index(cm));
            d.assertOtherVsWithin(0.2f, 0.5f);
        }
        // Late must keep the max-V cells at V 1.0 while the other V's may now reach up to 1.0.
        d.click("Late");
        for (int cm = 0; cm < maxCells.length; cm++)
            assertEquals(1.0f, d.mac.get_specific_V_val(cm, d.mac.getMax_V_Index(cm)), 0);
        d.assertOtherVsWithin(0.2f, 1.0f);
    }

    @Test
    public void neitherGNorMaxVGoesBelowTheUpperCrosstalkLimit() {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.4);
        d.clickPlot(0.9);
        // Max V 30 lies below the upper limit of 50%, so both Max V and G are held at 50; the same
        // floor applies when G is lowered to 20.
        d.slider("Max V in each CM").setValue(30);
        assertEquals(50, d.slider("Max V in each CM").getValue());
        assertEquals(50, d.slider("Global Famil").getValue());
        assertEquals(0.5f, d.mac.GetWinner_V_Val(), 0);
        assertEquals(0.5f, d.mac.G, 0);
        d.slider("Global Famil").setValue(70);
        d.slider("Global Famil").setValue(20);
        assertEquals(50, d.slider("Global Famil").getValue());
        assertEquals(50, d.slider("Max V in each CM").getValue());
        assertEquals(0.5f, d.mac.get_specific_V_val(0, d.mac.getMax_V_Index(0)), 0);
        // After Old, G asked for 80 comes back as 100 for both sliders and mac.G.
        d.click("Old");
        d.slider("Global Famil").setValue(80);
        assertEquals(100, d.slider("Global Famil").getValue());
        assertEquals(100, d.slider("Max V in each CM").getValue());
        assertEquals(1.0f, d.mac.G, 0);
    }

    @Test
    public void qTextThatDoesNotParseIsReportedAndTheValidQIsUsed() throws Exception {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.7);
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            // Q is committed as 5, then the text "many" cannot parse when the spinner moves to 10;
            // the error message must reach the captured stderr and Q must still become 10. With a
            // single cell, CM 9's max-V index can only be 0.
            d.typeQ("5");
            ((javax.swing.JSpinner.DefaultEditor) d.spinnerQ().getEditor()).getTextField().setText("many");
            d.spinnerQ().setValue(10);
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("Error with the Q spinner"));
        assertEquals(10, d.mac.getQ());
        assertEquals(0, d.mac.getMax_V_Index(9));
    }

    @Test
    public void clicksOutsideThePlotBoxAreIgnoredAndTwentyCellsAtMost() {
        DemoFixture d = new DemoFixture();
        int yInside = d.plot.getHeight() / 2;
        // Clicks left of the axis, in the label space, at the top edge and in the right margin
        // must add no cell.
        d.mouse(MouseEvent.MOUSE_CLICKED, d.plot.plotOrigin_X_Inset - 5, yInside);
        d.mouse(MouseEvent.MOUSE_CLICKED, d.plotX(0.5), d.plot.getHeight() - 10);
        d.mouse(MouseEvent.MOUSE_CLICKED, d.plotX(0.5), 5);
        d.mouse(MouseEvent.MOUSE_CLICKED, d.plot.getWidth() - 5, yInside);
        assertEquals(0, d.mac.K);
        // 25 clicks from V 0 to 0.72 must stop at 20 cells.
        for (int i = 0; i < 25; i++)
            d.clickPlot(0.03 * i);
        assertEquals(20, d.mac.K);
        d.click("Clear Cells");
        // With one cell the winner starts at K - 1 = 0 and the draw loop is skipped, so the max-V
        // cell always wins and accuracy is 1.00.
        d.clickPlot(0.6);
        assertEquals(1, d.mac.K);
        assertEquals(0, d.mac.getMax_V_Index(0));
        assertEquals(0, d.mac.getWinningIndex(0));
        assertEquals("1.00", d.field("Actual Accuracy"));
    }

    @Test
    public void withNoCellsTheControlsRefreshWithoutError() throws Exception {
        DemoFixture d = new DemoFixture();
        d.click("Generate New Sample");
        d.click("Old");
        d.typeQ("3");
        d.click("Clear Cells");
        d.slider("range multiplier").setValue(50);
        // With K = 0 the winner index is K - 1 = -1 and accuracy is 0 / Q, shown as 0.00; after
        // Old the Min field reads 60, and curve index 50 sits at the inflection, 1 + 50 / 2.
        assertEquals(3, d.mac.getQ());
        assertEquals(-1, d.mac.getWinningIndex(2));
        assertEquals("0.00", d.field("Actual Accuracy"));
        assertEquals("60", d.field("Min Crosstalk"));
        assertEquals(1 + 50 * 0.5f, d.mac.getWhole_sigmoid_mu()[50], 1e-3);
    }

    @Test
    public void expectedAccuracyIsTheMaxVCellsRhoFromEvenOddsToNearCertainty() {
        DemoFixture d = new DemoFixture();
        for (double V : new double[] { 0.2, 0.4, 0.6, 0.8 })
            d.clickPlot(V);
        // Multiplier 0 makes every mu 1, so each of four cells gets rho 0.25; sqrt(0.25 x 0.75) =
        // 0.433 shows as 0.43.
        d.slider("range multiplier").setValue(0);
        assertEquals("0.25", d.field("Expected Accuracy"));
        assertEquals("0.43", d.field("Std. Dev. Accuracy"));
        d.click("Clear Cells");
        d.clickPlot(0.2);
        d.clickPlot(0.9);
        // A tall, steep transform with Early's low crosstalk puts the max-V cell's rho near 1, so
        // the mean shows 1.00 and the Bernoulli spread rounds to 0.05.
        d.slider("range multiplier").setValue(400);
        d.slider("Eccentricity").setValue(80);
        d.click("Early");
        assertEquals("1.00", d.field("Expected Accuracy"));
        assertEquals("0.05", d.field("Std. Dev. Accuracy"));
    }
}
