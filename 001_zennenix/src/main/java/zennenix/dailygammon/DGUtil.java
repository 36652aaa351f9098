/*
 * Loads a Position from a URL through DailyGammon, using a user name and password read from
 * ConfigStore into static fields on every call. When either is missing it opens a configuration
 * dialog once and gives up with null if they are still empty; it also returns null when the shared
 * protector instance disallows access. While loading, frames implementing GameEventListener get
 * prepare() and complete() calls around the request.
 */
package zennenix.dailygammon;

import zennenix.ConfigStore;
import zennenix.Position;
import zennenix.MiscConfigDialog;
import zennenix.GameEventListener;
import zennenix.hecke.AbstractProtectedResource;
import zennenix.hecke.VisualMessage;

import fbut.awt.MessageDialog;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DGUtil extends AbstractProtectedResource
{
	public static String KEY = "DGUtil";
	private static Logger log = LoggerFactory.getLogger( "DGUtil" );
	private static DGUtil protector = new DGUtil();
	private static String user;
	private static String password;
	
	public static Position getPosition(JFrame mainFrame, String url)
	{
		Position p = null;
		getCredentialFromConfig();
		if (hasInvalidCredential()){
			MiscConfigDialog CDialog = new MiscConfigDialog(mainFrame, 4 );
			CDialog.setVisible( true );
			getCredentialFromConfig();
			if (hasInvalidCredential())
				return p;
		}
		if (protector.isAllowed()==false){
			return p;
		}	
		
		DailyGammon dg=DailyGammon.get(user,password);
		try
		{
			busyCursor(mainFrame);
			p = dg.getPosition( url );
		}
		catch ( Throwable ex )
		{
			// Any Throwable, Errors included, is logged with the URL and reported in a dialog, and
			// the method returns null instead of throwing.
			defaultCursor(mainFrame);
			log.warn( "String("+url+") not loaded!", ex );
			new MessageDialog(
					mainFrame, 3, "can't read " + url
					+
					" Send the log.txt to support@mail.example |" +
					"if the problem persists and the URL is valid"
					, 0 );
			return null;
		}
		finally
		{
			defaultCursor(mainFrame);
		}
		return p;
	}
	
	/**
	 * Only frames that implement GameEventListener react; any other frame is left unchanged.
	 */
	public static void busyCursor(JFrame frame) {
		if (frame instanceof GameEventListener) {
			GameEventListener listener = (GameEventListener)frame;
			listener.prepare();
		}
	}
	
	public static void defaultCursor(JFrame frame) {
		if (frame instanceof GameEventListener) {
			GameEventListener listener = (GameEventListener)frame;
			listener.complete();
		}
	}
	
	@Override
	public String getID(){
		return KEY;
	}
	
	public static void setVisualMessage2(VisualMessage visualMessage){
		protector.setVisualMessage(visualMessage);
	}

	private static void getCredentialFromConfig() {
		user = ConfigStore.getString( "dailygammon", "user" );
		password = ConfigStore.getString( "dailygammon", "password" );
	}
	
	/**
	 * True when either value is null or empty, so a user name alone is not enough.
	 */
	private static boolean hasInvalidCredential() {
		if (user==null || user.length() == 0 || password==null || password.length() == 0)
			return true;
		return false;
	}
}
