/*
 * Holds the shared state of a query over the current database: up to 16 move filters, an enabled
 * flag, a growable result list and the database to search. A subclass registers filters with
 * addFilter(), fetches the database with loadDatabase() and overrides execute(), whose default
 * only logs an error.
 */
package zennenix;

import fbut.awt.StringSource;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basisfunktionen für eine einfache Database Query
 *
 */
abstract class BaseQuery implements StringSource {
    private static Logger logger = LoggerFactory.getLogger("BGQuery"); //$NON-NLS-1$

    /**
     * Fixed capacity of 16; filterCount says how many leading slots are used.
     */
    protected MoveFilter[] filters;

    protected int filterCount;

    protected boolean enabled;

    /**
     * Starts with room for 128 results and grows by 128 at a time.
     */
    protected Vector results = new Vector(128, 128);

    protected Database database;

    protected BaseQuery() {
        filters = new MoveFilter[16];
        filterCount = 0;
        enabled = false;
    }

    protected final void loadDatabase() {
        // Takes a snapshot of the manager's current database; a later DatabaseManager.open() is
        // seen only after this is called again.
        database = DatabaseManager.getCurrent();
    }

    public final boolean setEnabled(final boolean b) {
        enabled = b;
        // Returns its argument, so a call can be used directly in a condition.
        return b;
    }

    protected final void addFilter(final MoveFilter filter) {
        // A 17th filter is logged and dropped, leaving the first 16 in place.
        if (filterCount == 16) {
            logger.error("To much Query Filters; can't add another one!"); //$NON-NLS-1$
            return;
        }

        filters[filterCount++] = filter;
    }

    public void execute() {
        logger.error("Should be implemented by subclass!"); //$NON-NLS-1$
    }
}
