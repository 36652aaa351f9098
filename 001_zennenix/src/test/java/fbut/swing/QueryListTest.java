/*
 * Drives QueryList through a StringSource that reads a mutable list on every call, so removing a
 * row and calling refresh shows how the list rereads the source and pulls an out-of-range
 * selection back to the last row, while a recording listener captures the SelectionEvents.
 */
package fbut.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import fbut.awt.SelectionEvent;
import fbut.awt.StringSource;

/** The match list of the database dialogs: rows from a query, selection events, refresh. */
class QueryListTest {

    @Test
    void refreshRereadsTheRowsAndKeepsTheSelectionInRange() {
        // Copied into an ArrayList because List.of is immutable and rows.remove(2) below needs to
        // shrink it.
        List<String> rows = new ArrayList<>(List.of("1 A - B", "2 C - D", "3 E - F"));
        StringSource source = new StringSource() {
            @Override
            public String get(int index) {
                return rows.get(index);
            }

            @Override
            public int count() {
                return rows.size();
            }
        };
        QueryList list = new QueryList(10, source);
        List<SelectionEvent> events = new ArrayList<>();
        // Every SelectionEvent is recorded in order; the checks read only the last one.
        list.addListener(events::add);

        // With three rows showLast selects index 2, and the last event is expected to carry type 1
        // and argument 2.
        list.showLast();
        assertEquals(2, list.getSelectedIndex());
        assertEquals(1, events.get(events.size() - 1).eventType);
        assertEquals(2, events.get(events.size() - 1).arg);

        rows.remove(2);
        // After "3 E - F" is removed there are two rows, so the old selection 2 is out of range
        // and is expected to become 1, the new last row.
        list.refresh();
        assertEquals(2, list.getModel().getSize());
        assertEquals(1, list.getSelectedIndex());
        assertEquals("2 C - D", list.getSelectedValue());

        // Index 5 is past both rows; the selection is expected to stay at 1.
        list.setSelectedIndex(5);
        assertEquals(1, list.getSelectedIndex());
    }
}
