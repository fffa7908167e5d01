package ZalbeRio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The program as CSAdemo.main joins it (a CSAdemo and a MainCSA_demoPanel built on it), laid out at
 * its preferred size with no window, and its controls found by their text or titles.
 */
class DemoFixture {
    final CSAdemo app = new CSAdemo();
    final MainCSA_demoPanel panel = new MainCSA_demoPanel(app);
    final Mac mac = app.theMac;
    final V_to_mu_plot plot = panel.get_V_to_mu_Panel();

    DemoFixture() {
        panel.setSize(panel.getPreferredSize());
        layOut(panel);
    }

    private static void layOut(Component c) {
        if (c instanceof Container) {
            ((Container) c).doLayout();
            for (Component child : ((Container) c).getComponents())
                layOut(child);
        }
    }

    <T extends Component> T find(Class<T> type, Predicate<T> test) {
        T found = find(panel, type, test);
        assertNotNull("no such " + type.getSimpleName(), found);
        return found;
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    JSlider slider(String title) {
        return find(JSlider.class, s -> s.getBorder() instanceof TitledBorder
                && ((TitledBorder) s.getBorder()).getTitle().contains(title));
    }

    void click(String buttonText) {
        find(AbstractButton.class, b -> buttonText.equals(b.getText())).doClick();
    }

    JLabel label(String text) {
        return find(JLabel.class, l -> l.getText() != null && l.getText().contains(text));
    }

    /** The control that stands right after the label with that text, as in the stats panel. */
    private Component besideLabel(String labelText) {
        JLabel label = label(labelText);
        Container parent = label.getParent();
        for (int i = 0; i < parent.getComponentCount(); i++)
            if (parent.getComponent(i) == label)
                return parent.getComponent(i + 1);
        return null;
    }

    String field(String labelText) {
        return ((JTextField) besideLabel(labelText)).getText().trim();
    }

    JSpinner spinnerQ() {
        return (JSpinner) besideLabel("Q (# of CMs)");
    }

    /** Types text into the Q spinner's field and commits it, as Enter does. */
    void typeQ(String text) throws Exception {
        JFormattedTextField tf = ((JSpinner.DefaultEditor) spinnerQ().getEditor()).getTextField();
        tf.setText(text);
        tf.commitEdit();
    }

    int plotX(double V) {
        return plot.plotOrigin_X_Inset + (int) Math.round(V * (plot.getWidth() - plot.plotOrigin_X_Inset - plot.x_AxisRightBufferPixels));
    }

    void mouse(int id, int x, int y) {
        plot.dispatchEvent(new MouseEvent(plot, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** A click in the middle height of the plot, at that V. */
    void clickPlot(double V) {
        mouse(MouseEvent.MOUSE_CLICKED, plotX(V), plot.getHeight() / 2);
    }

    /** In every CM, each cell but the max-V cell has a V within low..high. */
    void assertOtherVsWithin(float low, float high) {
        for (int cm = 0; cm < mac.getQ(); cm++)
            for (int c = 0; c < mac.K; c++) {
                float V = mac.get_specific_V_val(cm, c);
                if (c != mac.getMax_V_Index(cm))
                    assertTrue(V + " in CM " + cm, V >= low && V <= high);
            }
    }

    /** What the component's paintComponent draws. */
    static BufferedImage paint(JComponent c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setClip(0, 0, c.getWidth(), c.getHeight());
        if (c instanceof V_to_mu_plot)
            ((V_to_mu_plot) c).paintComponent(g);
        else
            ((SingleCMPanel) c).paintComponent(g);
        g.dispose();
        return img;
    }
}
