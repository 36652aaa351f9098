package fbut.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 *   This class draws the etched frame around a component.
 */
public final class EtchedFrame extends Rectangle {

    /**
     *   Component around which a border shall be drawn
     */
    private Component component;
    /**
     *   shadow color.
     */
    private Color darkColor;

    /**
     *   etching state: 0 cleared, 1 light, 2 dark.
     */
    int state;
    /**
     *   line thickness of the etching.
     */
    int thickness;

    /**
     *   Create a light etching of thickness 2 around the component.
     */
    public EtchedFrame(Component component) {
        this(component, 1, 2);
    }

    /**
     *   Create small helper that lets the etching change.
     */
    private EtchedFrame(Component component, int etchingState, int lineThickness) {
        super(0, 0, 0, 0);
        this.component = component;
        thickness = lineThickness;
        state = etchingState;
    }


    /**
     *   Redraw the etching for the current state.
     */
    public final void refresh() {
        // States 1 and 2 swap which color goes to the upper left, giving a raised or a sunken
        // look.
        switch (state) {
        case 0:
            clearEtching();
            return;
        case 1:
            {
                Graphics graphic = component.getGraphics();
                if (graphic != null) {
                    drawEtching(graphic, getDarkColor(), getLightColor());
                }
                state = 1;
            }
            return;
        case 2:
            {
                Graphics graphic = component.getGraphics();
                if (graphic != null) {
                    drawEtching(graphic, getLightColor(), getDarkColor());
                }
                state = 2;
            }
            return;
        default:
            System.err.println("illegal etching value");
            clearEtching();
            return;
        }
    }

    /**
     *   Erase the etching
     */
    private void clearEtching() {
        Graphics graphic = component.getGraphics();
        if (graphic != null) {
            // Drawn in the dark color on both sides, which paints over the etching instead of
            // truly erasing it.
            drawEtching(graphic, getDarkColor(), getDarkColor());
        }
        state = 0;
    }

    /**
     *   Draw the upper left part of the frame, then the lower right part shifted by half the thickness.
     */
    private void drawEtching(Graphics graphic, Color upperLeftColor, Color lowerRightColor) {
        int maxX = width - thickness;
        int maxY = height - thickness;
        graphic.setColor(upperLeftColor);
        // With thickness 2, each color draws one 1-pixel rectangle; an odd thickness loses one
        // pixel.
        int half = thickness >> 1; // >>1 is the same as /2
        for (int k = 0; k < half; k++) {
            graphic.drawRect(x + k, y + k, maxX, maxY);
        }
        graphic.setColor(lowerRightColor);
        for (int k = 0; k < half; k++) {
            // Second rectangle offset by half the thickness, giving the etched double line.
            graphic.drawRect(x + half + k, y + half + k, maxX, maxY);
        }
    }

    /**
     *   Find a good color for the light side of the etching.
     */
    private Color getLightColor() {
        Color brighterColor = getDarkColor().brighter().brighter().brighter().brighter();
        return brighterColor;
    }

    /**
     *   Cache the dark shadow color
     */
    private Color getDarkColor() {
        if (darkColor == null) {
            // Cached after the first call, so later background changes are not reflected.
            darkColor = component.getBackground().darker().darker().darker();
        }
        return darkColor;
    }

}
