package ZalbeRio;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start class of the demo: it holds the mac and opens the main panel in a window.
 */
public class CSAdemo {

    /** The model, read by the main panel; 8 CMs, as the Q spinner's default says. */
    public Mac theMac = new Mac(8);

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CSAdemo app = new CSAdemo();
                MainCSA_demoPanel panel = new MainCSA_demoPanel(app);
                JFrame frame = new JFrame("CSA demo");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(panel);
                frame.pack();
                frame.setVisible(true);
                panel.Get_Things_Going();
            }
        });
    }
}
