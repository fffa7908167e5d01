package ZalbeRio;

/**
 * This panel displays all Q CMs of the mac side by side, each as a V chart over a rho chart.
 * 
 * It is a panel object within the overall Graphical User Interface (GUI) for the program.
 */
public class MacPlanPanel extends SingleCMPanel {

	/**
	 * @param Q the number of CMs the panel is first sized for; it always draws the mac's current Q
	 */
	public MacPlanPanel(int Q) {
		setPreferredSize(new java.awt.Dimension(60 * Q, 300));
	}

	int getNumCMsShown() {
		return getTheMac().getQ();
	}
}
