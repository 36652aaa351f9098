package fbut.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.awt.AppPaths;
import fbut.io.ExtensionFilter;

/**
 * Representation to choose for either a file or a directory, either with
 * an AWT FileDialog or a Swing JFileChooser.
 * In order to get a directory from a selection, turn the
 * directory mode on (Swing only).
 * The {@link SaveFileDialog} lets you create something new.
 * <ul><B>Swing Mode</B>
 * <li>1. Extension filter implemented by an extension filter.
 * <li>2. Initialization by <code>setFileName(filename)</code>
 * <li>3. Return the absolute path in the field <code>path </code>.
 * <li>4. The initial directory (<code>defaultPath</code>) is set by the constructor. 
 * </ul> 
 * <B>AWT Mode</B>
 * <ul><li>1. Extension filter uses the AWT Filter.
 * <li>2. The initial directory (<code>defaultPath</code>) is set by the constructor.
 * <li>3. Return the directory and file name in the field <code>path</code>.
 *  </ul>
 */

public class ExtFileDialog {
	
	 private static Logger log = LoggerFactory.getLogger("ExtFileDialog");
	
	/** True whether the application uses awt. */
	public boolean useAwt = false;
	
	/** The AWT Dialog. */
	public FileDialog awtDialog;
	
	/** The swing dialog. */
	public JFileChooser swingChooser;
	
	/** Defines the type of the dialog. Valid are JFileChooser.OPEN_DIALOG or JFileChooser.SAVE_DIALOG. */
	private int dialogType;
	
	/** The temporary filter. */
	private ExtensionFilter filter;
	
	/** The selected name. */
	private String selectedName;
	
	/** The selected path - may be relative or absolute. */
	public String path;
	
	/** The parent frame or component. */
	private Frame owner;

	/**
	 * Instantiates a new file dialog for choosing files.
	 *
	 * @param parent The parent frame or component
	 * @param title The dialog title
	 * @param filters The extension filter, e.g. "*.txt", or "*.*" for all files
	 * @param defaultPath Default path
	 * @param type FileDialog.LOAD or FileDialog.SAVE
	 */
	protected ExtFileDialog(Frame parent, String title, String filters, 
			String defaultPath, int type) {
	  		owner = parent;
			useAwt = AppPaths.getInstance().isUseFileDialog(); // awt mode
			
			String current = defaultPath;
			if (current == null)  current = System.getProperty("user.dir");
			if (useAwt) {
				awtDialog = new FileDialog(parent, title, type);
				awtDialog.setDirectory(current);
			} else   {
				this.swingChooser = new JFileChooser(new File(current)); 
				this.swingChooser.setDialogTitle(title);
				// Any type other than LOAD becomes a save dialog.
				dialogType =  (type == FileDialog.LOAD) ? JFileChooser.OPEN_DIALOG : JFileChooser.SAVE_DIALOG; 
			    this.swingChooser.setDialogType(dialogType);		
			}
			
			// apply filter based on the extension or bypass it for all files
		
			if (!filters.equalsIgnoreCase("*.*")) {
				String extension = null;
				int pp = filters.indexOf("*");
				if (pp >= 0) {				
					// "*.txt" gives the extension ".txt"; text before the star is dropped.
					extension = filters.substring(pp+1);
				} else {
					extension = filters;
				}
				
				filter = new ExtensionFilter(extension);	
				
				if (useAwt) {
					awtDialog.setFilenameFilter(filter); 
				} else {
					swingChooser.setFileFilter(filter); 
				}
			}
			
			// preset the AWT file name with the filter
			if ( !AppPaths.getInstance().skipWildcardFileNames() && awtDialog != null) {
				awtDialog.setFile(filters);
			}				
	} //ExtFileDialog
	
	/**
	 * Turns the directory mode on (Swing only).
	 *
	 * @param dirMode not used
	 * @return true, if successful
	 */
	public final boolean setDirectoryMode(boolean dirMode) {
		if (useAwt) {
			log.warn("Not supported with AWT");
			return false;
		} else  {
			// dirMode is ignored, so this can only switch directory mode on.
			swingChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			return true;
		}
	}
	
	/**
	 * Shows the file dialog window and stores the chosen path
	 * in the field <code>path</code>.
	 *
	 * @param blocking not used
	 */
    final public void show(boolean blocking) {
    	if (useAwt) {
			awtDialog.setVisible(true);  //blocks if a modal dialog
			// A null file means the user cancelled; path keeps its earlier value.
			if (awtDialog.getFile() == null) {
				return;
			}
			
			// strip a trailing wildcard from the chosen name
			selectedName = awtDialog.getFile();
			// The longer ".*.*" is tested first so "a.*.*" becomes "a" and not "a.".
			int midx = selectedName.lastIndexOf(".*.*");
			if (midx >= 0) {
				selectedName = selectedName.substring(0, midx);
			} else {
				midx = selectedName.lastIndexOf("*.*");
				if (midx >= 0) {
					selectedName = selectedName.substring(0, midx);
				}	
			}
			
			if ( (awtDialog.getDirectory() != null) && (selectedName != null) ) {
				path = awtDialog.getDirectory() + selectedName;
			} else { 
				path = selectedName;	
			}
    	} else  {
    		
    		int returnval;
    		if (dialogType == JFileChooser.OPEN_DIALOG) {
        		returnval = swingChooser.showOpenDialog(owner);
        	} else  {
        		returnval = swingChooser.showSaveDialog(owner);
        	}
	        
			// Other return values leave path unchanged.
			switch (returnval) {
			case JFileChooser.APPROVE_OPTION: {
				File file = swingChooser.getSelectedFile();
				path = file != null ? file.getAbsolutePath() : null;
				break;
			}
			case JFileChooser.CANCEL_OPTION:
			case JFileChooser.ERROR_OPTION: {
				path = null;
				break;	
			}	
			}
    	}

    }	

	/**
	 * Presets the file name of the dialog.
	 * <br><br>SWING: A relative name is resolved against the current directory. 
	 *
	 * @param name The name of the file
	 */
	
	public final void setFileName(String name) {
    	// name must not be null. Wildcard names are ignored when the app asks to skip them.
    	if (AppPaths.getInstance().skipWildcardFileNames()
    			&& name.contains("*")) {
    		return;
    	}
    	
    	if (useAwt) {
    		awtDialog.setFile(name);;
    		
    	} else  {
    		File sel;
    		File f = new File(name);
    		if (f.isAbsolute()) {
    			File current = swingChooser.getCurrentDirectory();
    			// getParentFile of a root is null, which makes the chooser pick its default
    			// directory.
    			if (!current.equals(f.getParentFile())) {
    				swingChooser.setCurrentDirectory(f.getParentFile());
    			}
    			sel = f;
    		} else  {
    			sel = new File(swingChooser.getCurrentDirectory(), name);
    		}
    		swingChooser.setSelectedFile(sel);
    	}
    } 
    
    /**
     * Sets the directory the dialog opens in; a file name already preset keeps
     * its name in the new directory.
     *
     * @param dir the directory
     */
    public final void setDirectory(String dir) {
    	if (useAwt) {
    		awtDialog.setDirectory(dir);
    	} else {
    		File selected = swingChooser.getSelectedFile();
    		swingChooser.setCurrentDirectory(new File(dir));
    		if (selected != null) {
    			swingChooser.setSelectedFile(new File(dir, selected.getName()));
    		}
    	}
    }

    /**
     * Returns the current Directory. 
     *
     * @return String Directory
     */
    public final String getDirectory() {
    	if (useAwt) {
    		return awtDialog.getDirectory();
    	} else { 
    		return swingChooser.getCurrentDirectory().getAbsolutePath();
    	}
    }
    
    /**
     * The AWT dialog must be disposed. 
     */
    public final void dispose() {
    	if (useAwt) {
    		// Swing choosers need no disposal here.
    		awtDialog.dispose();
    	}
    }
}//ExtFileDialog
