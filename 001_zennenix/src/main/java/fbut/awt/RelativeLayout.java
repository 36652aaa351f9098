/*
 * Lays out a container's children from per-component constraint lists kept in two maps: size and
 * placeholder constraints in one, position constraints in the other. resolveConstraints starts
 * every child at its preferred size with x and y set to -1, meaning unplaced. It then repeats
 * passes over the size constraints until a pass changes nothing or 500 passes have run, and does
 * the same for the position constraints. A child is placed only from references that are already
 * placed. preferredLayoutSize and layoutContainer both resolve first, and layoutContainer then
 * scales the result to the container according to flags. The layout is bound to the container
 * given to the constructor, and every entry point checks this.
 */
package fbut.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A LayoutManager in which every Component is placed relative to other
 * Components by position constraints, or at absolute pixel coordinates,
 * and sized by size constraints. The constraints are resolved iteratively.
 */
public final class RelativeLayout implements LayoutManager2
{
    /** for the loggin stuff **/
    private static Logger log = LoggerFactory.getLogger( "RLayout" );
    /** computed bounds of every child */
    private Rectangle[] bounds;
    /** insets + margin */
    private int left, top, right, bottom;
    /** preferred size including insets and margin **/
    private int prefWidth, prefHeight;
    /** the Owner Container **/
    private Container target;
    /** the children of the target **/
    private Component[] childs;
    /** saved to rember what changed */
    private Dimension[] childDims;
    /** everithing has to be recomputed ? */
    private boolean dirty;
    /** set when a bound changed during the current iteration */
    private boolean moved;
    /** flags for resizing: 1 scale x, 2 scale y, 4 keep width, 8 keep height */
    private int flags;
    /** specified margin */
    private Insets margin;

    /** Map: component -> list of constraints **/
    private Hashtable positionConstraints;
    /** Map: component -> list of size and placeholder constraints **/
    private Hashtable sizeConstraints;

    /**
     * Constructs a new layout with no Constraints at all
     * @param target the absolute Parent Component **/
    public RelativeLayout( Container target )
    {
        // Hashtable rejects null keys, so addConstraint and removeLayoutComponent throw
        // NullPointerException for a null component; one component may have lists in both maps.
        this.positionConstraints=new Hashtable();
        this.sizeConstraints=new Hashtable();

        this.target = target;
        // Only x scaling is on by default: layoutContainer stretches x positions and widths by
        // container width over preferred width, while the y scale stays 1.0.
        flags = 1;
    }

    /** Set a standard, generic margin of 8 pixels */
    public final void setDefaultMargin()
    {
        // readInsets adds this margin to the container's insets; until this is called margin is
        // null and only the insets count.
        margin = new Insets(8,8,8,8);
    }

    /**
     * Add a new Constraint onto this layouter.
     * @param comp the component to add. If it is the first Constraint added
     *             onto this Comp, it is also added to the Container.
     * @param lc the LayoutConstraint. Can be any kind.
     */
    public final void addConstraint(Component comp, LayoutConstraint lc)
    {
        Hashtable tar, opp;
        // Placeholders count as size constraints, so they are applied in the first phase, before
        // any position constraint reads the coordinates they set.
        if (lc.isPlaceholder() || lc.isSizeConstraint())
        {
            tar = sizeConstraints;
            opp = positionConstraints;
        }
        else
        {
            tar = positionConstraints;
            opp = sizeConstraints;
        }

        Vector l = (Vector) tar.get(comp);
        Vector l2 = (Vector) opp.get(comp);
        if (l == null)
        {
            l = new Vector();
            // The component is added to the target only when it has no list in either map, so a
            // second constraint of either kind does not add it again.
            if (l2 == null)
                target.add(comp);
            tar.put(comp, l);
        }
        l.addElement(lc);
        // dirty makes the next resolve recompute even when no child's preferred size has changed.
        dirty = true;
    }

    /**
     * Add two Constraints at once.
     * @param comp the component to add. If it is the first Constraint added
     *             onto this Comp, it is also added to the Container.
     * @param dc the first Constraint to Add.
     * @param dc2 the second Constraint to Add.
     */
    public final void addConstraints(Component comp, LayoutConstraint dc, LayoutConstraint dc2)
    {
        // dc is appended first, so within each pass it is applied before dc2; when both set the
        // same coordinate, dc2's value is what that pass leaves.
        addConstraint(comp, dc);
        addConstraint(comp, dc2);
    }

    /** Not used, constraints are added by addConstraint **/
    public final void addLayoutComponent(String str,Component comp)
    {}
    /** Not used, constraints are added by addConstraint **/
    public final void addLayoutComponent(Component p1,Object p2)
    {}

    /**
     * Removes a Component (i.e. all LayoutConstraints related to it) from this
     * Layout.
     */
    public final void removeLayoutComponent(Component comp)
    {
        // Drops the component's own lists; the loop below also drops constraints of other
        // components whose getComponent is this one.
        positionConstraints.remove(comp);
        sizeConstraints.remove(comp);

        // Visits sizeConstraints first, then positionConstraints, and leaves after the second map;
        // lists emptied this way stay in the maps as empty vectors.
        Hashtable tar = sizeConstraints;
        do
        {
            for ( Enumeration e = tar.elements() ; e.hasMoreElements() ; )
            {
                Vector l = (Vector) e.nextElement();

                for (int i = 0; i < l.size(); i++)
                {
                    LayoutConstraint lc;
                    if ( (lc = (LayoutConstraint)l.elementAt(i)) .getComponent() == comp )
                    {
                        // The decrement makes the element that shifted into slot i be tested next;
                        // with matches at indices 2 and 3, removing 2 moves the other to 2 and it
                        // is removed on the retry.
                        l.removeElementAt(i--);
                    }
                }
            }
            if (tar == sizeConstraints)
                tar = positionConstraints;
            else
                break;
        } while ( true );

        dirty=true;
    }

    /**
     * Returns the maximum size of this component.
     * @see java.awt.Component#getMinimumSize()
     * @see java.awt.Component#getPreferredSize()
     * @see java.awt.LayoutManager
     * @see java.awt.LayoutManager2
     */
    public final Dimension maximumLayoutSize(Container target)
    {
        // A fixed 1000 by 1000, whatever the children need.
        return new Dimension(1000, 1000);
    }


    /** Fullfill LayoutManager Interface for minimimSize is same as preffered **/
    public final Dimension minimumLayoutSize(Container target)
    {
        // Minimum equals preferred, so this also runs a full constraint resolve.
        return preferredLayoutSize(target);
    }

    /** read Back the insets parameters **/
    private void readInsets(Container parent)
    {
        // left, top, right and bottom are shared with computeExtent and layoutContainer, so this
        // must run before either reads them.
        Insets in = parent.getInsets();
        left = in.left;
        top = in.top;
        right = in.right;
        bottom = in.bottom;
        if (margin != null)
        {
            left   += margin.left;
            top    += margin.top;
            right  += margin.right;
            bottom += margin.bottom;
        }
    }

    /**
     * computingExtend for Pref/Min/Max LayoutSize
     */
    private void computeExtent()
    {
        // The extent is the farthest right and bottom edge of any child. A child at x 10 with
        // width 50 gives 60; with an 8 pixel margin and zero insets prefWidth becomes 76. An
        // unplaced child counts from x or y -1.
        int x = 0, y = 0;
        for (int i = 0; i < childs.length; i++)
        {
            Rectangle b = bounds[i];
            if ( b.x + b.width > x) x = b.x + b.width;
            if ( b.y + b.height > y) y = b.y + b.height;
        }
        prefWidth= x+ left + right;
        prefHeight= y+ top + bottom;
    }


    /** Fullfill the LayorManager Interface for resolving extend **/
    public final Dimension preferredLayoutSize(Container target)
    {
        // Order matters: resolving fills bounds, readInsets fills the edge fields, and
        // computeExtent reads both.
        resolveConstraints(target);
        readInsets( target );
        computeExtent();

        return new Dimension(prefWidth,prefHeight);
    }


    /**
     * Returns the index of the component in the array, or -1.
     * @param array
     * @param component
     */
    private static int indexOf(Component[] array, Component component)
    {
        // Matches by reference, not by equals; callers treat -1 as not a child of the target.
        int index=-1;

        for (int i = 0; i < array.length; i++)
            if (array[i] == component)
            {
                index=i;
                break;
            }

        return index;
    }


    /**
     * Negative positions are clamped to 0.
     */
    private void setX(int index, int to)
    {
        // Clamping means a computed x of -12 becomes 0, and these setters can never write the -1
        // unplaced marker, so a child once placed stays placed for the rest of the resolve; moved
        // tells the pass loop that something changed.
        if (to < 0) to = 0;

        if (bounds[index].x != to)
            moved=true;
        bounds[index].x = to;
    }

    /**
     * Same clamping and change tracking as setX, for the vertical axis.
     */
    private void setY(int index, int to)
    {
        if (to < 0) to = 0;

        if (bounds[index].y != to)
            moved=true;
        bounds[index].y = to;
    }

    /**
     * Widths are not clamped, unlike positions; any change still sets moved so another pass runs.
     */
    private void setWidth(int index, int to)
    {
        if (bounds[index].width != to)
            moved=true;
        bounds[index].width = to;
    }

    private void setHeight(int index, int to)
    {
        if (bounds[index].height != to)
            moved=true;
        bounds[index].height = to;
    }


    public final void invalidateLayout(Container target)
    {
        // The same target check as in resolveConstraints; only marks the cache stale, the work
        // happens on the next resolve.
        if (this.target != target)
            throw new IllegalArgumentException("RLayout: target different from Constuctor");
        dirty = true;
    }


    /**
     * Both alignments are fixed at the centre, 0.5.
     */
    public final float getLayoutAlignmentX(Container p1)
    {
        return 0.5f;
    }
    public final float getLayoutAlignmentY(Container p1)
    {
        return 0.5f;
    }


    /**
     * Resolves first the size constraints and then the position constraints
     * of all children into bounds, unless nothing has changed.
     */
    private void resolveConstraints(Container target)
    {
        // Counts the passes of each phase; it is reset before the position phase.
        int iter_count = 0;

        if (this.target != target)
            throw new IllegalArgumentException("RLayout: target different from Constuctor");

        // Re-read on every call, so the child order and count follow the container, not the
        // constraint maps.
        childs=target.getComponents();
        int size = childs.length;

        // A new array is full of nulls, which forces a recompute below whenever the child count
        // changes.
        if (childDims == null || childDims.length != size)
            childDims = new Dimension[size];

        // When nothing was marked dirty, the cached bounds are kept unless some child's preferred
        // size differs from the one recorded at the last resolve, for example a label whose text
        // grew.
        if (!dirty)
        {
            boolean recompRequested = false;
            for (int i = 0; i < childDims.length && !recompRequested; i++)
            {
                Dimension dim = childDims[i];
                if (dim == null)
                    recompRequested = true;
                else
                {
                    Dimension newdim = childs[i].getPreferredSize();
                    if ( !newdim.equals(dim) )
                        recompRequested = true;
                }
            }

            if (!recompRequested)
            {
                return; /* no recompuatiom */
            }
        }

        // The array is reallocated only when it grows, so it may be longer than the child count;
        // the loops, including computeExtent, read only the first size entries.
        if (bounds == null ||bounds.length < size )
        {
            bounds = new Rectangle[size];
            for (int i = 0; i < size; i++)
                bounds[i] = new Rectangle();
        }

        for (int i = 0; i < size; i++)
        {
            Rectangle b = bounds[i];
            // -1 marks an axis as unplaced; position constraints wait for it to change, and every
            // resolve starts from scratch instead of from the last layout.
            bounds[i].y = -1;
            b.x = -1;
            Dimension d = childs[i].getPreferredSize();
            // Recorded for the cache check on the next call.
            childDims[i] = d;
            bounds[i].height = d.height;
            bounds[i].width = d.width;
        }

        // Forces at least one pass of each phase.
        moved = true;

        //Resolve Size Constraints
        Vector l;
        // Each pass applies every constraint of every child in child order, so a chain of
        // constraints listed against that order needs several passes; a set of constraints that
        // keeps changing stops after 500.
        while (moved && iter_count++ < 500)
        {
            moved = false;

            for (int i = 0; i < size; i++)
            {
                Component c = childs[i];

                if ( (l = (Vector)sizeConstraints.get(c)) != null)
                    for (int ii = 0; ii < l.size(); ii++)
                    {
                        LayoutConstraint lc;
                        if ( (lc = (LayoutConstraint) l.elementAt(ii)) .isPlaceholder())
                        {
                            // A placeholder gives absolute coordinates: getDirection is used as x
                            // and getValue as y, each only when it is 0 or more, so a negative
                            // value leaves that axis to the position constraints.
                            if (lc.getDirection() >= 0)
                                setX(i, lc.getDirection());
                            if (lc.getValue() >= 0)
                                setY(i, lc.getValue());
                        }
                        else if ( lc.isSizeConstraint() )
                        {
                            int dirType = lc.getSizeConstraintValue();

                            if (lc instanceof ComponentArrayConstraint)
                            {
                                //grow (4, 8) or shrink (16, 32) to the sizes of the Array's components
                                Component[] comps = ((ComponentArrayConstraint)lc).components;
                                // Array size constraints work against all listed components: 4
                                // grows the width to the widest, 8 grows the height to the
                                // tallest, 16 shrinks the width to the narrowest and 32 shrinks
                                // the height to the shortest. With width 40 and array widths 60
                                // and 80, type 4 ends at 80.
                                for (int iA = 0; iA < comps.length; iA++)
                                {
                                    if (comps[iA] == null)
                                        log.warn("RLayout: null component in Array constraint!");
                                    else
                                    {
                                        Dimension tmp = comps[iA].getPreferredSize();
                                        // A component that is not a child of the target is still
                                        // measured; it is only logged.
                                        if ( indexOf(childs, comps[iA]) == -1)
                                            log.warn("RLayout: external component " + comps[iA] + " for RCAR!1");

                                        switch (dirType)
                                        {
                                            case 4:
                                                if (tmp.width > bounds[i].width)
                                                    setWidth(i, tmp.width);
                                                break;
                                            case 8:
                                                if (tmp.height > bounds[i].height)
                                                    setHeight(i, tmp.height);
                                                break;
                                            case 16:
                                                if (tmp.width < bounds[i].width)
                                                    setWidth(i, tmp.width);
                                                break;
                                            case 32:
                                                if (tmp.height < bounds[i].height)
                                                    setHeight(i, tmp.height);
                                                break;
                                            default: 
                                                log.warn("RLayout: RCAR sizetype unknown!");
                                        }
                                    }
                                }
                            }
                            else //Its simple Size Constraint
                            {
                                if ( indexOf(childs, lc.getComponent()) == -1)
                                    log.warn("RLayout: external component " + lc.getComponent() + " for sizing used!");

                                // Uses the reference's preferred size, not its resolved bounds, so
                                // size constraints on the reference do not carry over; bit 1
                                // copies the width and bit 2 the height, so a value of 3 copies
                                // both.
                                Dimension tmp = lc.getComponent().getPreferredSize();

                                // bit 1: take the width, bit 2: take the height
                                if ((dirType & 1) != 0 )
                                    setWidth(i, tmp.width);
                                if ((dirType & 2) != 0 )
                                    setHeight(i, tmp.height);

                            }
                        }
                    }
            }
        } //end resolve size Constraints

        // The counter reaches 500 only when the pass cap was hit; the bounds found so far are
        // still used.
        if (iter_count >= 500)
        {
            log.error("RLayout-Absolut: more than MAX_ITER Iterations");
        }

        //resolve Position Constraints
        moved = true;
        // Position phase: sizes are now fixed, and each child's x and y are derived from the
        // bounds of its references.
        iter_count = 0;
        while (moved && iter_count++ < 500)
        {
            moved = false;
            for (int i = 0; i < size; i++)
            {
                Component c = childs[i];
                if ( (l = (Vector)positionConstraints.get(c)) != null)
                    for (int ii = 0; ii < l.size(); ii++)
                    {
                        int refComp, refComp2, type;
                        LayoutConstraint lc = (LayoutConstraint)l.elementAt(ii);
                        Component c2 = lc.getComponent();

                        if (lc instanceof ComponentArrayConstraint)
                        {
                            ComponentArrayConstraint lc_ca = (ComponentArrayConstraint)lc;
                            Component[] comps = ((ComponentArrayConstraint)lc).components;
                            // Each placed array member pushes this child's edge: 3 to at least the
                            // member's right edge plus offset, 4 to at least its bottom edge plus
                            // offset, 512 and 2048 to at least its x or y plus offset, 256 and
                            // 1024 to at most that. An unplaced child takes the first value. With
                            // case 3, offset 5 and members at x 0 width 50 and x 100 width 30, x
                            // becomes 55 and then 135.
                            if (lc_ca.isCenterConstraint() )
                            {
                                for (int iA = 0; iA < comps.length; iA++)
                                {
                                    if (comps[iA] == null)
                                        log.warn("RLayout: null component in Array constraint!");
                                    else
                                    {
                                        if ( (refComp = indexOf(childs, comps[iA])) == -1)
                                            log.warn("RLayout: external component " + comps[iA] + " for RCAR!2");
                                        else
                                        {
                                            int offset = lc_ca.getOffset();
                                            type = lc_ca.getPosition();

                                            switch (type)
                                            {
                                                case 3:
                                                    if (bounds[refComp].x >= 0 && (bounds[i].x == -1 || bounds[refComp].x + bounds[refComp].width + offset > bounds[i].x)) setX(i, bounds[refComp].x + bounds[refComp].width + offset);
                                                    break;
                                                case 4:
                                                    if (bounds[refComp].y >= 0 && (bounds[i].y == -1 || bounds[refComp].y + bounds[refComp].height + offset > bounds[i].y)) setY(i, bounds[refComp].y + bounds[refComp].height + offset);
                                                    break;
                                                case 256:
                                                    if (bounds[refComp].x >= 0 && (bounds[i].x == -1 || bounds[refComp].x + offset < bounds[i].x)) setX(i, bounds[refComp].x + offset);
                                                    break;
                                                case 512:
                                                    if (bounds[refComp].x >= 0 && (bounds[i].x == -1 || bounds[refComp].x + offset > bounds[i].x)) setX(i, bounds[refComp].x + offset);
                                                    break;
                                                case 1024:
                                                    if (bounds[refComp].y >= 0 && (bounds[i].y == -1 || bounds[refComp].y + offset < bounds[i].y)) setY(i, bounds[refComp].y + offset);
                                                    break;
                                                case 2048:
                                                    if (bounds[refComp].y >= 0 && (bounds[i].y == -1 || bounds[refComp].y + offset > bounds[i].y)) setY(i, bounds[refComp].y + offset);
                                                    break;
                                                default: 
                                                    log.warn("RLayout: RCAR sizetype unknown!");
                                            }
                                        }
                                    }
                                }
                            }
                            else //its an Array Constraint, that is no Center:
                            //center between the first two components of the Array
                            {
                                // Only the first two array components are used here; the child is
                                // centred in the span from the nearer edge of one to the far edge
                                // of the other.
                                refComp = indexOf(childs, comps[0]);
                                refComp2 = indexOf(childs, comps[1]);
                                if ( refComp == -1)
                                    log.error("RLayout: doesn't find in childs:" + refComp);
                                else if ( refComp2 == -1)
                                    log.error("RLayout: doesn't find in childs:" + refComp);
                                else
                                {
                                    // Adjustment 64 centres horizontally, any other value
                                    // vertically; nothing is set until both references are placed
                                    // on that axis.
                                    if (lc_ca.getAdjustmentValue() == 64)
                                    {
                                        if (bounds[refComp].x != -1 && bounds[refComp2].x != -1)
                                        {
                                            if (bounds[refComp].x > bounds[refComp2].x)
                                            { //swap
                                                int bkp = refComp; refComp = refComp2; refComp2 = bkp;
                                            }
                                            // After the swap refComp is the leftmost. With
                                            // references at x 10 width 20 and x 100 width 40, h is
                                            // 130, so a child 30 wide gets x 10 plus 50, that is
                                            // 60.
                                            int h = bounds[refComp2].x + bounds[refComp2].width - bounds[refComp].x;
                                            setX(i, bounds[refComp].x + (h - bounds[i].width) / 2);
                                        }
                                    }
                                    else
                                    {
                                        if (bounds[refComp].y != -1 && bounds[refComp2].y != -1)
                                        {
                                            if (bounds[refComp].y > bounds[refComp2].y)
                                            { //swap
                                                int bkp = refComp; refComp = refComp2; refComp2 = bkp;
                                            }
                                            int h = bounds[refComp2].y + bounds[refComp2].height - bounds[refComp].y;
                                            // Same centring on the vertical axis: h spans from the
                                            // top of the upper reference to the bottom of the
                                            // lower one.
                                            setY(i, bounds[refComp].y + (h - bounds[i].height) / 2);
                                        }
                                    }
                                }
                            }
                        }
                        else if ( (refComp = indexOf(childs, c2)) == -1)
                            log.error("RLayout: doesn't find in childs:" + c2);
                        else
                        {
                            switch (lc.getDirectionCode())
                            {
                                case 1: // above the reference
                                case 4: // below the reference
                                    // The whole case waits until the reference has an x.
                                    // Adjustment 6 aligns left edges, 7 right edges, 5 centres and
                                    // 11 leaves x alone. y is then set only if the constraint is
                                    // valid and the reference has a y, with getType as the gap:
                                    // below a reference at y 20 of height 30 with gap 5 gives 55.
                                    if (bounds[refComp].x != -1)
                                    {// x position

                                        if (lc.getAdjustmentValue() == 6) setX(i, bounds[refComp].x);
                                        else if (lc.getAdjustmentValue() == 7)
                                            setX(i, bounds[refComp].x + bounds[refComp].width  - bounds[i].width);
                                        else if (lc.getAdjustmentValue() == 5)
                                            setX(i, bounds[refComp].x + bounds[refComp].width / 2 - bounds[i].width / 2);
                                        else
                                        if (lc.getAdjustmentValue() != 11)
                                            log.error("North/South-constrain neither with LEFT/RIGHT/CENTER/NONE!" + lc.getAdjustmentValue());
                                        // y position
                                        if (!lc.isValid() || bounds[refComp].y == -1)
                                            break;
                                        else if (lc.getDirectionCode() == 1) setY(i, bounds[refComp].y - lc.getType() - bounds[i].height);
                                        else setY(i, bounds[refComp].y + lc.getType() + bounds[refComp].height);
                                    }
                                    break;
                                case 2: // left of the reference
                                case 3: // right of the reference
                                    // Mirror of the vertical case: it waits for the reference's y.
                                    // Adjustment 8 aligns tops, 9 bottoms, 5 centres and 11 leaves
                                    // y alone. Then x is set beside the reference with getType as
                                    // the gap: left of a reference at x 100 with gap 5 and own
                                    // width 20 gives 75.
                                    if (bounds[refComp].y != -1)
                                    { // y position
                                        if (lc.getAdjustmentValue() == 8) setY(i, bounds[refComp].y);
                                        else if (lc.getAdjustmentValue() == 9)
                                            setY(i, bounds[refComp].y + bounds[refComp].height  - bounds[i].height);
                                        else if (lc.getAdjustmentValue() == 5)
                                            setY(i, bounds[refComp].y + bounds[refComp].height / 2 - bounds[i].height / 2);
                                        else if (lc.getAdjustmentValue() != 11)
                                            log.error("West/East-constrain neither with TOP/BOTTOM/CENTER/NONE!" + lc.getAdjustmentValue());
                                        // x position
                                        if (!lc.isValid() || bounds[refComp].x == -1)
                                            break;
                                        else if (lc.getDirectionCode() == 2)
                                            setX(i, bounds[refComp].x - lc.getType() - bounds[i].width);
                                        else
                                            setX(i, bounds[refComp].x + lc.getType() + bounds[refComp].width);

                                    }
                                    break;
                                // Other direction codes leave the child as it is.
                                default:
                                    break;
                            } 
                        } 
                    } // iterating all Constraints of this component
            } // iterating all Components
        }

        if (iter_count >= 500)
            log.error("RLayout-Relativ: more than MAX_ITER Iterations");

        // Cleared only after both phases, so later calls reuse these bounds until a constraint or
        // a preferred size changes.
        dirty = false;

        //Illegal Components Debug
        for (int i = 0; i < childs.length; i++)
        {
            // Unplaced children keep -1 on that axis, which layoutContainer still turns into a
            // position next to the inset.
            if (bounds[i].x == -1 || bounds[i].y == -1)
            {
                log.warn("not enough constraints to position:" + 
                        childs[i] + " x:" + 
                        bounds[i].x + " y:" + 
                        bounds[i].y);
            }
        }
    }


    /**
     * Resolves the constraints and sets the bounds of all children,
     * scaled to the container size as the flags ask for.
     */
    public final void layoutContainer(Container target)
    {
        // Resolves first, because this may be called without preferredLayoutSize having run.
        resolveConstraints(target);

        readInsets(target);

        // Only the width and height of these bounds are used, as the space to scale into.
        Rectangle containerSize = target.getBounds();

        double xScale = 1.0;
        double yScale = 1.0;

        // The preferred size is recomputed from the current bounds, since preferredLayoutSize may
        // not have been called first.
        if (flags != 0)
            computeExtent();

        // Example: a preferred width of 200 in a container 300 wide gives a scale of 1.5, so a
        // child at x 10 with a left edge of 8 lands at 27, and a width of 40 becomes 60.
        if ( (flags & 1) != 0)
            xScale = ((float)containerSize.width / prefWidth);
        if ( (flags & 2) != 0)
            yScale = ((float)containerSize.height / prefHeight);

        //Now depict them
        for (int i = 0; i < childs.length; i++)
        {
            Rectangle r = bounds[i];

            // Flags 4 and 8 keep the resolved width or height while the position still scales.
            double w = r.width* ( ((flags & 4) != 0) ? 1 : xScale );
            double h = r.height * ( ((flags & 8) != 0) ? 1 : yScale );

            // The inset is scaled along with the position, and the int casts drop fractions, so
            // 26.9 becomes 26.
            childs[i].setBounds(
                (int)( (r.x + left) * xScale),
                (int)( (r.y + top) * yScale),
                (int)w, (int)h);
        }
    }


}
