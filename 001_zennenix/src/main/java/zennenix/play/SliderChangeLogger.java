package zennenix.play;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Prints the slider value of a DifficultyPanel whenever it changes.
 */
final class SliderChangeLogger implements ChangeListener{
	private DifficultyPanel panel;
	SliderChangeLogger(DifficultyPanel panel){
		super();
		this.panel = panel;
	}

	public final void stateChanged(ChangeEvent e){
		// Prints every change, including intermediate values while the slider is still being
		// dragged.
		System.out.println("val:" + panel.slider.getModel().getValue() + "  isChanging:" + panel.slider.getModel().getValueIsAdjusting());
	}
}
