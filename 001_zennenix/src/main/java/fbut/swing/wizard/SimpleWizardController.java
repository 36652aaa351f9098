/*
 * Moves through an ordered page list one step at a time and returns the title of the page that
 * becomes current. setPages must be called first; every other public method throws
 * IllegalStateException while pages is null. No page is current before the first next(): that call
 * selects index 0, and previous() before it only logs and returns null.
 */
package fbut.swing.wizard;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final public class SimpleWizardController implements WizardController
{
	private static Logger logger = LoggerFactory.getLogger( "SimpleController" );
	
	/**
	 * Null until the first next(), then the page last moved to by next() or previous().
	 */
	private WizardPage currentPage = null;
	private List pages = null;
	
	// implement WizardController
	
	/**
	 * @see fbut.swing.wizard.WizardController#next()
	 */
	public final String next()
	{
		checkInitialized();
		
		if( currentPage == null )
		{
			// used as first call
			currentPage = (WizardPage)pages.get(0);			
			return currentPage.title;
		}
			
		int idx = indexOfCurrentPage();		
		
		// With 3 pages, idx 2 is the last page: the call logs a warning, returns null and leaves
		// currentPage where it was.
		if( idx + 1 == pages.size() )
		{
			logger.warn( "next on last page called!" );
			return null;
		}
		
		currentPage = (WizardPage)pages.get( idx + 1 );
		
		return currentPage.title;
	}	
	
	/**
	 * @see fbut.swing.wizard.WizardController#setPages(java.util.List)
	 */
	public final void setPages(List pages) 
	{
		this.pages = pages;
	}
	
	/**
	 * @see fbut.swing.wizard.WizardController#previous()
	 */
	public final String previous()
	{
		checkInitialized();
		
		if( currentPage == null )
		{
			logger.warn( "called when currentPage == null!" );
			return null;
		}
			
		
		int idx = indexOfCurrentPage();		
		
		if( idx == 0 )
		{
			logger.warn( "previous on first page called!" );
			return null;
		}
		
		currentPage = (WizardPage)pages.get( idx - 1 );
		
		return currentPage.title;
	}
	
	public final boolean isLastPage()
	{
		checkInitialized();
		
		int idx = indexOfCurrentPage();		
		if( idx == pages.size() - 1 )
		{
			return true;
		}
		return false;		
	}

	public final boolean isFirstPage()
	{		
		checkInitialized();
		
		int idx = indexOfCurrentPage();		
		if( idx == 0 )
		{
			return true;
		}
		return false;		
	}
	
	private void checkInitialized() 
	{
		if( pages == null )  
		{
			throw new IllegalStateException( "Controller not initialized" );
		}
	}
	
	private int indexOfCurrentPage()
	{
		for( int i = 0; i < pages.size(); i++ ) 
		{
			// Compares references, so a page is found only if that same object is in the list; an
			// equal but distinct page never matches.
			if( currentPage == pages.get(i) )
			{
				return i;
			}
		}
		
		throw new IllegalStateException( "currentPage:"  + currentPage.title + " not in pages" );	 		
	}
}
