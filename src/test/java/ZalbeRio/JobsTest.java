/*
 * Drives each job of the demo through a fresh DemoFixture by moving sliders, clicking buttons and
 * clicking the plot. Each test then checks the Mac's values, the stats field texts, or pixels of a
 * panel painted into an image. The helpers count pixels of one colour in a box, find the plot's
 * upper dashed line and pick the single-CM panel. Random outcomes are handled by asserting ranges
 * or, in the chart test, by sampling until both outcomes appear.
 */
package ZalbeRio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** One test for each job of the program, driven through its controls as a user would. */
public class JobsTest {

    /**
     * The colour the rho chart is expected to give a max-V cell that lost its CM; the chart test
     * looks for it in the lower half of the single-CM panel.
     */
    static final Color ROSE = new Color(255, 153, 153);

    /**
     * Counts pixels exactly equal to color in the half-open box x0..x1 by y0..y1, clipped to the
     * image, so a box reaching past an edge counts only the part inside it.
     */
    static int count(BufferedImage img, Color color, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = Math.max(x0, 0); x < Math.min(x1, img.getWidth()); x++)
            for (int y = Math.max(y0, 0); y < Math.min(y1, img.getHeight()); y++)
                if (img.getRGB(x, y) == color.getRGB())
                    n++;
        return n;
    }

    /** The rightmost light grey pixel just above the x axis: the upper dashed crosstalk line. */
    static int upperDashedLineX(DemoFixture d) {
        BufferedImage img = DemoFixture.paint(d.plot);
        // Five pixels above the x-axis label space, scanned from the right so the first light grey
        // hit is the rightmost; -1 means no such pixel was found.
        int y = d.plot.getHeight() - d.plot.x_axis_label_space_height - 5;
        for (int x = img.getWidth() - 1; x >= 0; x--)
            if (img.getRGB(x, y) == Color.lightGray.getRGB())
                return x;
        return -1;
    }

    static SingleCMPanel singleCMPanel(DemoFixture d) {
        // MacPlanPanel extends SingleCMPanel, so it has to be excluded to get the panel that shows
        // only the first CM.
        return d.find(SingleCMPanel.class, p -> !(p instanceof MacPlanPanel));
    }

    @Test
    public void job1_startsWithPlotChartsAndControlsInTheFirstState() {
        DemoFixture d = new DemoFixture();
        // With no clicks the mac holds Q = 8 CMs and no cells, and the crosstalk fields read 0 and
        // 50.
        assertTrue(d.find(JRadioButton.class, b -> b.getText().equals("Middle")).isSelected());
        assertEquals("0", d.field("Min Crosstalk"));
        assertEquals("50", d.field("Max Crosstalk"));
        assertEquals(8, d.spinnerQ().getValue());
        assertEquals(8, d.mac.getQ());
        assertEquals(0, d.mac.K);
        for (JComponent c : new JComponent[] { d.plot, singleCMPanel(d), d.panel.get_Mac_Panel() })
            assertTrue(SwingUtilities.isDescendingFrom(c, d.panel) && c.getWidth() > 0 && c.getHeight() > 0);
        BufferedImage img = DemoFixture.paint(d.plot);
        // The sigmoid must be red at V 0.9, and the upper dashed line must sit within a pixel of V
        // 0.5, the mac's default upper crosstalk factor.
        assertTrue("red sigmoid", count(img, Color.red, d.plotX(0.9) - 1, 0, d.plotX(0.9) + 1, img.getHeight()) > 0);
        assertEquals(d.plotX(0.5), upperDashedLineX(d), 1);
    }

    @Test
    public void job2_clickAddsACellOnTheCurveAndUpdatesTheStats() {
        DemoFixture d = new DemoFixture();
        // Two clicks add cells 0 and 1; the click at V 0.8 must give cell 1 that V in every CM.
        d.clickPlot(0.3);
        d.clickPlot(0.8);
        assertEquals(2, d.mac.K);
        for (int cm = 0; cm < d.mac.getQ(); cm++)
            assertEquals(0.8, d.mac.get_specific_V_val(cm, 1), 0.01);
        float mu0 = d.mac.get_specific_mu_val(0, 0), mu1 = d.mac.get_specific_mu_val(0, 1);
        // Index 80 of the 101 curve points is V 0.80; the tolerance of 1 absorbs the pixel
        // rounding of the click.
        assertEquals(d.mac.getWhole_sigmoid_mu()[80], mu1, 1.0);
        // rho is mu over the CM's mu sum, here mu1 / (mu0 + mu1), and the higher V makes cell 1
        // the max-V cell.
        assertEquals(mu1 / (mu0 + mu1), d.mac.get_specific_rho_val(0, 1), 1e-6);
        assertEquals(1, d.mac.getMax_V_Index(0));
        assertEquals(String.format("%3.2f", mu1 / (mu0 + mu1)).trim(), d.field("Expected Accuracy"));
    }

    @Test
    public void job3_hoverValuesAlwaysOrOnlyWithThePointerOnTheMarker() {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.8);
        DemoFixture.paint(d.plot);
        // Pixel position of cell 0's marker, from its V and mu; the box from 25 left to 50 right
        // and 65 to 12 above it is where the hover text is looked for.
        int x = d.plot.plotOrigin_X_Inset + (int) (d.mac.get_specific_V_val(0, 0) * d.plot.plotWidthPixels);
        int y = d.plot.getHeight() - d.plot.x_axis_label_space_height - (int) (d.mac.get_specific_mu_val(0, 0) * d.plot.m_y_scaler);
        assertTrue(count(DemoFixture.paint(d.plot), Color.black, x - 25, y - 65, x + 50, y - 12) > 0);
        // With always-show off, moving the pointer away must hide the values and moving onto the
        // marker must show them again.
        d.panel.setShowHoveringVals(false);
        d.mouse(MouseEvent.MOUSE_MOVED, 5, 5);
        assertEquals(0, count(DemoFixture.paint(d.plot), Color.black, x - 25, y - 65, x + 50, y - 12));
        d.mouse(MouseEvent.MOUSE_MOVED, x + 1, y - 1);
        assertTrue(count(DemoFixture.paint(d.plot), Color.black, x - 25, y - 65, x + 50, y - 12) > 0);
    }

    @Test
    public void job4_shapeSlidersRedrawTheCurveAndRecomputeTheCells() {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.45);
        d.clickPlot(0.7);
        // Each target differs from the mac's default, so every move must change the whole curve,
        // cell 1's mu and cell 0's rho, and leave the Expected Accuracy field matching the mac's
        // value.
        Object[][] moves = { { "range multiplier", 100 }, { "Eccentricity", 40 }, { "Inflection", 60 },
                { "Global Famil", 80 }, { "Rate vs. G", 5 } };
        for (Object[] move : moves) {
            float[] curve = d.mac.getWhole_sigmoid_mu().clone();
            float mu = d.mac.get_specific_mu_val(0, 1), rho = d.mac.get_specific_rho_val(0, 0);
            d.slider((String) move[0]).setValue((Integer) move[1]);
            assertFalse(move[0] + " curve", Arrays.equals(curve, d.mac.getWhole_sigmoid_mu()));
            assertNotEquals(move[0] + " mu", mu, d.mac.get_specific_mu_val(0, 1), 1e-4);
            assertNotEquals(move[0] + " rho", rho, d.mac.get_specific_rho_val(0, 0), 1e-6);
            assertEquals(String.format("%3.2f", d.mac.getExpectedAccuracy()).trim(), d.field("Expected Accuracy"));
        }
    }

    @Test
    public void job5_maxVSetsTheMaxVCellsAndMovesWithG() {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.3);
        d.clickPlot(0.9);
        // Max V 70 must carry the G slider and mac.G with it and set every max-V cell to 0.7;
        // moving G must carry Max V back the same way.
        d.slider("Max V in each CM").setValue(70);
        assertEquals(70, d.slider("Global Famil").getValue());
        assertEquals(0.7f, d.mac.G, 1e-6);
        for (int cm = 0; cm < d.mac.getQ(); cm++)
            assertEquals(0.7f, d.mac.get_specific_V_val(cm, d.mac.getMax_V_Index(cm)), 1e-6);
        d.slider("Global Famil").setValue(90);
        assertEquals(90, d.slider("Max V in each CM").getValue());
        assertEquals(0.9f, d.mac.get_specific_V_val(0, d.mac.getMax_V_Index(0)), 1e-6);
    }

    @Test
    public void job6_crosstalkSlidersAndPhaseButtonsSetTheRange() {
        DemoFixture d = new DemoFixture();
        // Limits 20 and 60 must show in the fields and move the upper dashed line to V 0.6; Early
        // must then reset them to 0 and 10 and redraw every other V within 0..0.1.
        d.slider("Min Crosstalk Val").setValue(20);
        d.slider("Max Crosstalk Val").setValue(60);
        assertEquals("20", d.field("Min Crosstalk"));
        assertEquals("60", d.field("Max Crosstalk"));
        assertEquals(d.plotX(0.6), upperDashedLineX(d), 1);
        d.clickPlot(0.8);
        d.clickPlot(0.9);
        d.clickPlot(0.95);
        d.click("Early");
        assertEquals("0", d.field("Min Crosstalk"));
        assertEquals("10", d.field("Max Crosstalk"));
        d.assertOtherVsWithin(0, 0.1f);
    }

    @Test
    public void job7_relativeModeSwitchesLabelsAndMovesTheDashedLines() {
        DemoFixture d = new DemoFixture();
        // With Max V 0.8 and the upper factor 0.5, relative mode puts the upper line at 0.5 x 0.8
        // = 0.4, left of the absolute 0.5; switching back restores both position and labels.
        d.slider("Max V in each CM").setValue(80);
        int absolute = upperDashedLineX(d);
        d.click("% of Current Max V");
        assertEquals("Max Crosstalk (% current max V)", d.label("Max Crosstalk").getText());
        int relative = upperDashedLineX(d);
        assertTrue(relative < absolute);
        assertEquals(d.plotX(0.4), relative, 1);
        d.click("% of Total V Range");
        assertEquals("Min Crosstalk (% total V range)", d.label("Min Crosstalk").getText());
        assertEquals(absolute, upperDashedLineX(d));
    }

    @Test
    public void job8_generateNewSampleDrawsVsWithinTheRangeAndNewWinners() {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.6);
        d.clickPlot(0.7);
        d.clickPlot(0.8);
        // A new sample keeps other V's within the default 0..0.5, gives each max-V cell the winner
        // V 1.0 and picks a winner among the three cells.
        d.click("Generate New Sample");
        d.assertOtherVsWithin(0, 0.5f);
        for (int cm = 0; cm < d.mac.getQ(); cm++) {
            assertEquals(1.0f, d.mac.get_specific_V_val(cm, d.mac.getMax_V_Index(cm)), 0);
            assertTrue(d.mac.getWinningIndex(cm) >= 0 && d.mac.getWinningIndex(cm) < 3);
        }
        assertEquals(String.format("%3.2f", d.mac.getAccuracy()).trim(), d.field("Actual Accuracy"));
    }

    @Test
    public void job9_spinnerSetsQAndTheMacPanelDrawsQCMs() throws Exception {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.5);
        d.clickPlot(0.6);
        d.typeQ("12");
        assertEquals(12, d.mac.getQ());
        for (int cm = 0; cm < 12; cm++)
            assertEquals(1.0f, d.mac.get_specific_V_val(cm, d.mac.getMax_V_Index(cm)), 0);
        // every CM is framed: above the charts a row crosses Q + 1 black runs of frame edges
        BufferedImage img = DemoFixture.paint(d.panel.get_Mac_Panel());
        // Two pixels below the top inset lies under the frames' top edges but above the charts;
        // each frame's right edge touches the next one's left edge and they form one run.
        int runs = 0, y = d.panel.get_Mac_Panel().getInsets().top + 2;
        for (int x = 0; x < img.getWidth(); x++)
            if (img.getRGB(x, y) == Color.black.getRGB() && (x == 0 || img.getRGB(x - 1, y) != Color.black.getRGB()))
                runs++;
        assertEquals(12 + 1, runs);
    }

    @Test
    public void job10_clearCellsEmptiesTheChartsAndTheAccuracyFields() {
        DemoFixture d = new DemoFixture();
        // The panel as painted before any cell exists, which the cleared panel must match pixel
        // for pixel.
        BufferedImage empty = DemoFixture.paint(singleCMPanel(d));
        d.clickPlot(0.3);
        d.clickPlot(0.8);
        d.click("Clear Cells");
        assertEquals(0, d.mac.K);
        assertEquals("", d.field("Actual Accuracy"));
        assertEquals("", d.field("Expected Accuracy"));
        assertEquals("", d.field("Std. Dev. Accuracy"));
        BufferedImage cleared = DemoFixture.paint(singleCMPanel(d));
        assertArrayEquals(empty.getRGB(0, 0, empty.getWidth(), empty.getHeight(), null, 0, empty.getWidth()),
                cleared.getRGB(0, 0, cleared.getWidth(), cleared.getHeight(), null, 0, cleared.getWidth()));
    }

    @Test
    public void job11_statsFieldsShowActualAndExpectedAccuracyAndItsStdDev() {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.2);
        d.clickPlot(0.5);
        d.clickPlot(0.9);
        d.click("Generate New Sample");
        // Recomputes the statistics in doubles as chooseCodeAndComputeAccuracies does: share of
        // CMs won by the max-V cell, mean max-V rho, and root of the mean rho(1 - rho).
        int Q = d.mac.getQ(), correct = 0;
        double rhoSum = 0, varianceSum = 0;
        for (int cm = 0; cm < Q; cm++) {
            int max = d.mac.getMax_V_Index(cm);
            double rho = d.mac.get_specific_rho_val(cm, max);
            if (d.mac.getWinningIndex(cm) == max)
                correct++;
            rhoSum += rho;
            varianceSum += rho * (1 - rho);
        }
        assertEquals(String.format("%3.2f", (double) correct / Q).trim(), d.field("Actual Accuracy"));
        assertEquals(String.format("%3.2f", rhoSum / Q).trim(), d.field("Expected Accuracy"));
        assertEquals(String.format("%3.2f", Math.sqrt(varianceSum / Q)).trim(), d.field("Std. Dev. Accuracy"));
    }

    @Test
    public void chartPanelsColourTheMaxVCellWinnerAndLoser() {
        DemoFixture d = new DemoFixture();
        d.clickPlot(0.3);
        d.clickPlot(0.9);
        SingleCMPanel single = singleCMPanel(d);
        BufferedImage img = DemoFixture.paint(single);
        int w = img.getWidth(), h = img.getHeight();
        // The single-CM panel shows only CM 0, so its background must reach the right edge; the
        // black max-V bar must cover more than w*h/20 pixels of the top half.
        assertTrue(count(img, d.panel.first_CM_background, w - 30, 0, w, h) > 0);
        assertTrue("max-V bar", count(img, Color.black, 0, 0, w, h / 2) > w * h / 20);
        assertTrue("other V bar", count(img, Color.lightGray, 0, 0, w, h / 2) > 0);
        // with even odds the max-V cell both wins and loses within a few samples
        d.slider("range multiplier").setValue(0);
        // Multiplier 0 makes every mu 1, so each of the two cells has rho 0.5; the rose bar must
        // appear exactly when the winner is not the max-V cell, and 200 samples bound the loop.
        boolean seenWin = false, seenLoss = false;
        for (int draw = 0; draw < 200 && !(seenWin && seenLoss); draw++) {
            d.click("Generate New Sample");
            boolean lost = d.mac.getWinningIndex(0) != d.mac.getMax_V_Index(0);
            assertEquals(lost, count(DemoFixture.paint(single), ROSE, 0, h / 2, w, h) > 0);
            seenWin |= !lost;
            seenLoss |= lost;
        }
        assertTrue(seenWin && seenLoss);
        // Only the leftmost CM of the mac panel gets the first-CM background, so the right 30
        // pixels, inside the last CM, must contain none.
        BufferedImage macImg = DemoFixture.paint(d.panel.get_Mac_Panel());
        assertTrue(count(macImg, d.panel.first_CM_background, 0, 0, 30, macImg.getHeight()) > 0);
        assertEquals(0, count(macImg, d.panel.first_CM_background, macImg.getWidth() - 30, 0, macImg.getWidth(), macImg.getHeight()));
    }
}
