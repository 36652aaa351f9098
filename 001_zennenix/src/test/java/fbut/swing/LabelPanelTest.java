package fbut.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** A row of labels and components, as the position editor builds its name captions. */
class LabelPanelTest {

    @Test
    void everyEntryIsShownInOrder() {
        assertEquals(2, new LabelPanel("Name", ":").getComponentCount());
        LabelPanel four = new LabelPanel("a", "b", new JLabel("c"), "d");
        assertEquals(4, four.getComponentCount());
        assertEquals("d", ((JLabel) four.getComponent(3)).getText());
    }
}
