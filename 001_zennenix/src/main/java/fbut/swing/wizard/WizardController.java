package fbut.swing.wizard;

import java.util.List;

/**
 * Steps through an ordered page list; titles returned by next and previous identify the page to
 * show.
 */
public interface WizardController
{
	/** Go on to the next step.
	 * 
	 * @return start title of the next Wizard page
	 * @pre current Wizard page is not last page
	 */	
	public abstract String next();
	
	/** Go back to the previous step.
	 * 
	 * @return start title of the previous Wizard page
	 * @pre current Wizard page is not first page
	 */
	public abstract String previous();
	
	/** Finished?
	 * 
	 * @return true if last step is reached
	 * indicates that 'finish' is possible
	 */
	public abstract boolean isLastPage();

	/** First page shown?
	 * 
	 * @return true if no previous page is available
	 */
	public abstract boolean isFirstPage();
	
	/** Set pages 
	 * 
	 * @param pages sorted list of all pages for the Wizard that will be returned by next/previous
	 * @pre Set for the new Wizard
	 */	
	public abstract void setPages(List pages);
}
