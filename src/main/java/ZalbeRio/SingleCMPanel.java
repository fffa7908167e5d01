package ZalbeRio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This panel displays the V and the rho of each cell of the first CM as two bar charts, V over rho.
 * 
 * It is a panel object within the overall Graphical User Interface (GUI) for the program.
 */
public class SingleCMPanel extends JPanel {

	/** Stores the network (MAC) data */
	private Mac theMac = null;

	MainCSA_demoPanel m_Controller = null;

	/** The V-to-mu plot, whose colour for incorrectly lost codes the rho charts share */
	V_to_mu_plot the_V_to_mu_plot = null;

	public void SetController(MainCSA_demoPanel controller) {
		m_Controller = controller;
	}

	public void setTheMac(Mac theMac) {
		this.theMac = theMac;
	}

	public Mac getTheMac() {
		return theMac;
	}

	public void set_plot_class(V_to_mu_plot plot) {
		the_V_to_mu_plot = plot;
	}

	/** The number of CMs drawn side by side: here only the first. */
	int getNumCMsShown() {
		return 1;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets in = getInsets();
		int n = getNumCMsShown();
		int cmWidth = (getWidth() - in.left - in.right) / n;
		for (int cm = 0; cm < n; cm++)
			paintCM(g, cm, in.left + cm * cmWidth, in.top, cmWidth, getHeight() - in.top - in.bottom);
	}

	/**
	 * Draws the V chart of one CM over its rho chart, both with value axes 0..1, in the given box.
	 * In the V chart the max-V cell is black; in the rho chart the winner is black and a max-V cell
	 * that lost is rose. The first CM stands on the controller's first_CM_background.
	 */
	void paintCM(Graphics g, int cm, int x, int y, int width, int height) {
		g.setColor(cm == 0 ? m_Controller.first_CM_background : Color.white);
		g.fillRect(x, y, width, height);
		g.setColor(Color.black);
		g.drawRect(x, y, width - 1, height - 1);
		int winnerIndex = theMac.getWinningIndex(cm);
		int max_V_Index = theMac.getMax_V_Index(cm);
		int left = x + 14;
		int slotWidth = theMac.K == 0 ? 0 : (width - 18) / theMac.K;
		for (int chart = 0; chart < 2; chart++) {
			int top = y + chart * height / 2 + 6;
			int bottom = y + (chart + 1) * height / 2 - 6;
			g.setColor(Color.black);
			g.drawString(chart == 0 ? "V" : "\u03c1", x + 3, (top + bottom) / 2);
			g.drawLine(left, top, left, bottom);
			g.drawLine(left, bottom, x + width - 4, bottom);
			for (int c = 0; c < theMac.K; c++) {
				float val;
				if (chart == 0) {
					val = theMac.get_specific_V_val(cm, c);
					g.setColor(c == max_V_Index ? Color.black : Color.lightGray);
				} else {
					val = theMac.get_specific_rho_val(cm, c);
					if (c == winnerIndex)
						g.setColor(Color.black);
					else if (c == max_V_Index)
						g.setColor(the_V_to_mu_plot.incorrectLossColor);
					else
						g.setColor(Color.lightGray);
				}
				int barHeight = (int) (val * (bottom - top));
				g.fillRect(left + 1 + c * slotWidth, bottom - barHeight, Math.max(slotWidth - 2, 1), barHeight);
			}
		}
	}
}
