package fbut.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * A panel showing a label above a component, with an etched frame overlay
 * drawn below the label.
 */
public final class LabeledPanel extends Panel {

    /**
     * The overlay is given this panel when the field is initialized, before the constructor runs.
     */
    private EtchedFrame overlay = new EtchedFrame(LabeledPanel.this);

    private Label label;

    private int alignment;

    // the last argument is not used; the label alignment is always 0
    public LabeledPanel(Component labeledComp, Label label, int ufm) {
        this.label = label;
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gbl);

        // Fixed at 0, so the label is always anchored northwest.
        this.alignment = 0;

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        switch (alignment) {
            case 0:
                gbc.anchor = GridBagConstraints.NORTHWEST;
                break;
            case 2:
                gbc.anchor = GridBagConstraints.NORTHEAST;
                break;
            default:
                gbc.anchor = GridBagConstraints.NORTH;
                break;
        }
        gbl.setConstraints(this.label, gbc);
        add(this.label);

        // Only the component gets 10-pixel margins; the label row keeps the earlier zero insets.
        gbc.insets = new Insets(0,10,10,10);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(labeledComp, gbc);
        add(labeledComp);
    }

    @Override
    public final void paint(java.awt.Graphics g) {
        // The super paint is not called; only the overlay is refreshed.
        overlay.refresh();
    }

    /**
     * Resize the panel, keeping its location.
     * 
     * @param width
     *            target outer dimension
     * @param height
     *            target outer dimension
     */
    @Override
    public final void setSize(int width, int height) {
        // Routed through setBounds so the overlay is repositioned on resize too.
        setBounds(getLocation().x, getLocation().y, width, height);
    }

    /**
     * Reposition the overlay to start below the label's ascent whenever the
     * bounds change.
     */
    @Override
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        FontMetrics fm = label.getFontMetrics(label.getFont());
        // The overlay starts at the label's text ascent, so the frame line runs through the
        // label's text height.
        int labelbottomheight = getInsets().top + fm.getAscent();

        Dimension mysZ = getSize(); // includes insets
        // One pixel less in width and height keeps the right and bottom frame lines inside the
        // panel.
        overlay
                .setBounds(0, labelbottomheight, ((mysZ.width) - 1), (mysZ.height - labelbottomheight - 1));
    }
}
