/*
 * Positions the plugin panels of a dashboard container in three vertical stacks, stretching each
 * plugin to the container's inner width at its preferred height. Plugins register through the
 * constraints overload of addLayoutComponent and are kept in a list. Each layoutContainer call
 * splits them by zone into top, centre and bottom lists, sorts each list by compareTo, and then
 * sets bounds under the AWT tree lock. Top plugins stack down from the top inset, centre plugins
 * continue directly below them, and bottom plugins stack up from the bottom inset.
 */
package zennenix.dashboard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.LoggerFactory;

final class DashBoardLayout implements LayoutManager2
{
    public DashBoardLayout()
    {
        plugins = new ArrayList();
        topPlugins = new ArrayList();
        centerPlugins = new ArrayList();
        bottomPlugins = new ArrayList();
    }

    public final void addLayoutComponent(Component comp, Object constraints)
    {
        // Container.add calls this overload for every LayoutManager2, even when no constraints are
        // given. As a result, adding any non-Plugin component to the container throws here.
        if(!(comp instanceof Plugin))
            throw new IllegalArgumentException("only Plugins allowed");
        // Duplicates are ignored, and the constraints argument is unused because placement comes
        // only from the plugin's zone.
        if(!plugins.contains((Plugin)comp))
            plugins.add((Plugin)comp);
    }

    public final Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(50000, 50000);
    }

    public final float getLayoutAlignmentX(Container target)
    {
        return 0.5F;
    }

    public final float getLayoutAlignmentY(Container target)
    {
        return 0.5F;
    }

    /**
     * Nothing is cached between layouts, because the zone lists are rebuilt on every
     * layoutContainer call.
     */
    public final void invalidateLayout(Container target)
    {
    }

    public final void addLayoutComponent(String name, Component comp)
    {
        // Container routes adds to the constraints overload for LayoutManager2 managers, so this
        // one is reached only by direct calls.
        throw new IllegalArgumentException("not supported");
    }

    public final void removeLayoutComponent(Component comp)
    {
        plugins.remove(comp);
    }

    public final Dimension preferredLayoutSize(Container target)
    {
        // Returns a fixed square of DashBoardPanel.cellSize, read at call time, whatever the
        // plugins' own sizes are.
        return new Dimension(DashBoardPanel.cellSize, DashBoardPanel.cellSize);
    }

    public final Dimension minimumLayoutSize(Container target)
    {
        return new Dimension(DashBoardPanel.cellSize, DashBoardPanel.cellSize);
    }

    public final void layoutContainer(Container target)
    {
        topPlugins.clear();
        bottomPlugins.clear();
        centerPlugins.clear();
        int pluginCount = plugins.size();
        for(int i = 0; i < pluginCount; i++)
        {
            Plugin plugin = (Plugin)plugins.get(i);
            // Zone 1 goes to the centre, 2 to the top and 3 to the bottom. Any other zone leaves
            // the plugin unplaced, with its previous bounds.
            switch(plugin.getZone() - 1)
            {
            default:
                break;

            case 1:
                topPlugins.add(plugin);
                break;

            case 0:
                centerPlugins.add(plugin);
                break;

            case 2:
                bottomPlugins.add(plugin);
                break;
            }
        }

        // Order within a zone comes from each plugin's compareTo. Before sorting, each list is in
        // registration order.
        Collections.sort(topPlugins);
        Collections.sort(centerPlugins);
        Collections.sort(bottomPlugins);
        synchronized(target.getTreeLock())
        {
            Insets insets = target.getInsets();
            // Every plugin gets this same width and starts at the left inset.
            int width = (target.getWidth() - insets.left) - insets.right;
            int height = target.getHeight();
            int topX = insets.top;
            int bottom = insets.bottom;
            int leftX = insets.left;
            // nextY carries the running bottom of the top stack into the centre loop. Example:
            // with a top inset of 4 and top plugins 30 and 20 high, they land at y = 4 and 34, and
            // the first centre plugin starts at 54.
            int nextY = insets.top;
            for(int i = 0; i < topPlugins.size(); i++)
            {
                Plugin plugin = (Plugin)topPlugins.get(i);
                Dimension pref = plugin.getPreferredSize();
                plugin.setBounds(leftX, nextY, width, pref.height);
                nextY += pref.height;
            }

            // bottom plugins are stacked upwards from the bottom edge
            int bottomY = target.getHeight() - insets.bottom;
            for(int i = 0; i < bottomPlugins.size(); i++)
            {
                Plugin plugin = (Plugin)bottomPlugins.get(i);
                Dimension pref = plugin.getPreferredSize();
                // The height is subtracted before placing, so the plugin's bottom edge sits on the
                // previous bottomY. In a 500-pixel container with a bottom inset of 4, a 40-pixel
                // plugin lands at y = 456, and the next one stacks above it.
                bottomY -= pref.height;
                plugin.setBounds(leftX, bottomY, width, pref.height);
            }

            for(int i = 0; i < centerPlugins.size(); i++)
            {
                Plugin plugin = (Plugin)centerPlugins.get(i);
                Dimension pref = plugin.getPreferredSize();
                // Centre plugins start where the top stack ended, and their positions do not
                // depend on the bottom stack.
                plugin.setBounds(leftX, nextY, width, pref.height);
                nextY += pref.height;
            }

        }
    }

    /**
     * Registered plugins in insertion order. The three lists below are scratch space refilled on
     * every layout.
     */
    private List plugins;
    private List topPlugins;
    private List centerPlugins;
    private List bottomPlugins;
    private static final org.slf4j.Logger LOG = LoggerFactory.getLogger("DashBoardLayout");

}
