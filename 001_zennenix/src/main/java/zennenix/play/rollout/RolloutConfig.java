/*
 * Holds the settings of one rollout: game count, ply, horizon, random seed and four switches. It
 * is built either from a configuration section, with defaults and a cap from the property manager,
 * or from a rolloutConfig XML element. The two setters keep variance reduction and cube use from
 * being on together. applyLicenseLimit can afterwards cut the game count depending on the license
 * type. equals compares all eight settings field by field.
 */
package zennenix.play.rollout;

import zennenix.ConfigStore;
import zennenix.hecke.DataProbe;
import zennenix.xml.XmlUtil;

import fbut.awt.MessageDialog;
import fbut.messages.MessageException;
import fbut.messages.Message;
import fbut.messages.PropertyManager;

import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
* Class RolloutConfig
* defines how many games and plies are used in rollout calculation.
*/

public final class RolloutConfig
{
	private static Logger log = LoggerFactory.getLogger("RolloutConfig");
	private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.play.Res");
	private static Message licenseKey = new Message(null,"Z_3",null);

	public int noOfGames;
	public int ply;
	public int horizon;
	public int seed;
	public boolean truncated;
	public boolean ignoreMatchScore;
	boolean useVarianceReduction;
	boolean useCube;

	/**
	 * Creates RolloutConfig with predefined values
	 */
	public RolloutConfig()
	{
		this("rolloutParm");
	}

	/**
	 * Creates rolloutConfig
	 *
	 * @param pSection
	 */
	private RolloutConfig(String pSection)
	{
		super();
		// The default is 6*6*3 = 108 games when the section has no no_of_games entry.
		this.noOfGames = ConfigStore.getIntegerOrDefault(pSection,"no_of_games",new Integer(6 * 6 * 3));
		try
		{
			// When the property manager returns 1 for licenseKey, the count is forced to 36
			// whatever was configured; on a MessageException the error is logged and the
			// configured count stays.
			int maxRollouts = ((Integer)PropertyManager.getInstance().processMessage(licenseKey)).intValue();
			if(maxRollouts == 1)
				this.noOfGames = 6*6;
		}
		catch(MessageException e)
		{
			log.error("Limiting no of Eval",e);
		}
		// The defaults are ply 1, horizon 7 and seed 0; the four switches are read with getBoolean
		// and no default is passed here.
		this.ply = ConfigStore.getIntegerOrDefault(pSection,"ply",new Integer(1));
		this.horizon = ConfigStore.getIntegerOrDefault(pSection,"horizon",new Integer(7));
		this.seed = ConfigStore.getIntegerOrDefault(pSection,"seed",new Integer(0));
		this.truncated = ConfigStore.getBoolean(pSection,"truncated");
		this.useVarianceReduction = ConfigStore.getBoolean(pSection,"use_variance_reduction");
		this.useCube = ConfigStore.getBoolean(pSection,"usecube");
		this.ignoreMatchScore = ConfigStore.getBoolean(pSection,"ignore_match_score");
	}

	/**
	 * Creates a rolloutConfig from the given jdom-element
	 *
	 * @param elem with Data
	 */
	public RolloutConfig(Element elem)
	{
		super();
		// The element name must be rolloutConfig, ignoring case, or an IllegalArgumentException is
		// thrown before any field is set.
		if(!"rolloutConfig".equalsIgnoreCase(elem.getName()))
			throw new IllegalArgumentException("elem must be rolloutConfig");
		// Only attr children are read; each names one setting and carries its value. Unknown names
		// are skipped, and a repeated name keeps its last value. Settings absent from the element
		// keep the Java defaults of 0 and false, not the section constructor's defaults.
		for (Iterator it = elem.getChildren().iterator(); it.hasNext(); )
		{
			Element element = (Element) it.next();
			if (!"attr".equalsIgnoreCase(element.getName()))
				continue;
			String attr = XmlUtil.getStringChecked(element,"name","attr must contain a value");
			if (attr.equalsIgnoreCase("noOfGames"))
			{
				this.noOfGames = XmlUtil.getRequiredInt(element,"value","Element must contain a value!");
			}
			else if (attr.equalsIgnoreCase("ply"))
			{
				this.ply = XmlUtil.getRequiredInt(element,"value","Element must contain a value!");
			}
			else if (attr.equalsIgnoreCase("truncated"))
			{
				this.truncated = XmlUtil.getBoolean(element,"value","Element must contain a value!");
			}
			else if (attr.equalsIgnoreCase("horizon"))
			{
				this.horizon = XmlUtil.getRequiredInt(element,"value","Element must contain a value!");
			}
			else if (attr.equalsIgnoreCase("seed"))
			{
				this.seed = XmlUtil.getRequiredInt(element,"value","Element must contain a value!");
			}
			else if (attr.equalsIgnoreCase("useVarianceReduction"))
			{
				this.useVarianceReduction = XmlUtil.getBoolean(element,"value","Element must contain a value!");
			}
			else if (attr.equalsIgnoreCase("ignoreMatchScore"))
			{
				this.ignoreMatchScore = XmlUtil.getBoolean(element,"value","Element must contain a value!");
			}
			else if (attr.equalsIgnoreCase("usecube"))
			{
				this.useCube = XmlUtil.getBoolean(element,"value","Element must contain a value!");
			}
		}
	}

	/**
	 * Setter for VarianceReduction
	 *
	 * @param b
	 */
	public final void setVarianceReduction(boolean b)
	{
		// Turning variance reduction on while cube use is set throws a RuntimeException, while
		// turning it off always succeeds.
		if(b && this.useCube)
			throw new RuntimeException("NYI");
		this.useVarianceReduction = b;
	}

	/**
	 * Setter for useCube
	 *
	 * @param b
	 */
	public final void setUseCube(boolean b)
	{
		// Mirrors the check in setVarianceReduction from the cube side.
		if(this.useVarianceReduction && b)
			throw new RuntimeException("NYI");
		this.useCube = b;
	}

	public final boolean equals(Object obj)
	{
		// The instanceof test also returns false for null before any field is read.
		if (!(obj instanceof RolloutConfig))
			return(false);
		// fast ;)
		if (obj == this)
			return(true);
		RolloutConfig rp1 = (RolloutConfig) obj;
		if (this.noOfGames != rp1.noOfGames)
			return(false);
		if (this.ply != rp1.ply)
			return(false);
		if(this.truncated != rp1.truncated)
			return(false);
		if(this.horizon != rp1.horizon)
			return(false);
		if(this.seed != rp1.seed)
			return(false);
		if(this.useVarianceReduction != rp1.useVarianceReduction)
			return(false);
		if(this.useCube != rp1.useCube)
			return(false);
		if(this.ignoreMatchScore != rp1.ignoreMatchScore)
			return(false);
		return(true);
	}

	/**
	 * Ensures, that player does not enter more rollouts than allowed for type of license
	 * 
	 * @param parms
	 */
	public static void applyLicenseLimit(RolloutConfig parms, JFrame frame)
	{
		try
		{
			byte level = DataProbe.getInstance().getLicenseType();
      // License types below 3 or equal to 17 set 36 games and show a message. Any exception while
      // reading the license also sets 36, but only logs it, without a dialog.
      if (level < 3 || level == 17)
			{
				parms.noOfGames = 6 * 6;
				new MessageDialog(frame,1,messages.getString("restrictedRolloutCount"),0);
			}
		}
		catch (Exception e)
		{
			log.error("Testing lic",e);
			parms.noOfGames = 6 * 6;
		}
	}

}
