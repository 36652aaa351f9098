/*
 * Loads a board theme from an XML file and its images, and serves them through the BoardTheme
 * getters. loadTheme is the entry point: it maps a display name to a directory and runs the
 * private constructor. The constructor finds <dir>/<dir>.xml under the working directory's themes
 * folder or the data directory's themes folder and hands the root element to parseTheme.
 * parseTheme fills the image arrays and offsets element by element, then adds shadows to checkers
 * and optionally dice, and mirrors the cube area. setFlipped swaps the paired front/back,
 * top/bottom, left/right and red/green images in place, so every getter called after it reads the
 * swapped side. Static state shared by all instances holds the current theme, one timer and a
 * lazily built thumbnail map.
 */
package zennenix.gboard;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;

import javax.swing.ImageIcon;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.ConfigStore;
import zennenix.audio.SoundManager;
import zennenix.xml.StringPair;
import zennenix.xml.XmlUtil;
import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.text.NumberFormatter;
import fbut.util.ImageUtil;

/**
 * board theme, read from the xml file in the theme's directory
 */
public final class Theme extends ThemeHolder implements BoardTheme
{

	/**
	 * Named logger shared by the static thumbnail code and every instance.
	 */
	private static Logger LOGGER=LoggerFactory.getLogger("Theme");
	
	/** holds the current theme */
	private static BoardTheme currentTheme = null;

	/** holds the background picture */
	Image background;

	/** holds the red dice (for one and two images) */
	private Image diceFrontImages[]=new Image[6];

	/**
	 * Second die's images, filled from the green entry of the dice element; setFlipped swaps this
	 * array with diceFrontImages. With a oneImage dice type only index 0 is loaded.
	 */
	private Image diceBackImages[]=new Image[6];

	/** holds the cube images */
	Image[] cubeImages=new Image[1];

	/** holds the checkers (red and green) */
	Image[] checkerTop;

	/**
	 * Filled from the green checker entry, with the same length numCheckers as checkerTop, and
	 * swapped with it by setFlipped.
	 */
	Image[] checkerBottom;

	/**
	 * Only loaded when the checker element sets topLow; otherwise every entry stays null, which
	 * hasCheckerImages and the checker getters test for.
	 */
	Image[] checkerLeft;

	/**
	 * Counterpart of checkerLeft from the green entry, loaded under the same topLow condition.
	 */
	Image[] checkerRight;

	/** holds offsets and sizes */
	private Rectangle additionalCubeArea;

	/**
	 * Horizontal mirror of additionalCubeArea across the background width, computed at the end of
	 * parseTheme; stays null when no area is given.
	 */
	private Rectangle mirroredCubeArea;

	/**
	 * True when the dice element's type is oneImage; then only index 0 of each dice array is
	 * loaded.
	 */
	boolean diceOneImage;

	/**
	 * Dice mask images laid out by maskType; null when the dice element has no masktype.
	 */
	private Image[] maskImages;
	
	/**
	 * 0 (no masks), 2, 4, 6 or 12, chosen by the masktype attribute; getDiceMask and setFlipped
	 * switch on it. The array holds maskType images for 2 and 4 but twice as many for 6 and 12.
	 */
	private int maskType;
	
	/**
	 * Copied from the General/graphDebug config value by loadTheme after construction.
	 */
	boolean graphDebug;

	/** offset of the numbers */
	int numbersXOffset;

	int numbersYOffset;

	/**
	 * Second vertical number offset, read from numbersYoff2 on the background element.
	 */
	int numbersYOffset2;

	/**
	 * Number images per placement key LRU, LRD, RLU or RLD; each array has one entry for
	 * numbersType oneImage and two for twoImage, and stays null when that key never appears.
	 */
	Image[] lruImages, lrdImages, rluImages, rldImages;

	/** offsets, sizes and positions */
	int diceLeftX, diceRightX, diceLeftX2, diceRightX2, cubeLeftX,
			cubeRightX, cubeOffsetY, cubeCenteredXOffset, cubeCenteredYOffset;

	/**
	 * For multi-image cubes the initialType sets these: two sets both true, one sets only
	 * cubeInitialAtEnd; oneImage cubes read both from the XML.
	 */
	boolean cubeFirstIsLeft, cubeInitialAtEnd;

	/**
	 * Highest cube value; the multi-image loader doubles from 2 up to it, e.g. 64 gives images for
	 * 2, 4, 8, 16, 32 and 64.
	 */
	int cubeMax;

	/**
	 * True when cubeLeftX equals cubeRightX.
	 */
	boolean cubeSymmetric;

	/**
	 * Cube type as written; oneImage selects the single-image path and any other value the
	 * multi-image path.
	 */
	private String cubeType;

	String cubeInitialType;

	/**
	 * Checker width and height come from the first top image before any shadow is added; the
	 * offsets are read from the checker element.
	 */
	int checkerHeight, checkerWidth, checkerOffsetX, checkerOffsetY,
			offsetLeftHome, offsetRightHome;
	
	/**
	 * Images per checker side; starts at 1, is replaced by a nonzero numImages, and ends up 1
	 * whenever topLow is set. The checker getters use it as the modulus.
	 */
	private int numCheckers=1;
	
	/**
	 * Current flip state; setFlipped swaps images only when the requested value differs from it.
	 */
	private boolean flipped;

	/**
	 * Coordinates parsed from the checker element's text; null when that text is 30 characters or
	 * shorter, which makes hasPins false.
	 */
	private int pinCoords[];

	/**
	 * Starts true, so shadows are added even without a shadow element unless the OmitShadow config
	 * value is set; a shadow element sets it from its enabled attribute.
	 */
	boolean shadowEnabled = true;

	/**
	 * -1 means no size was given; parseTheme then derives one from the background width.
	 */
	private int shadowSize = -1;

	/**
	 * Shadow offsets, read only when the shadow element enables shadows.
	 */
	private int shadowOffsetX = 0;

	private int shadowOffsetY = 0;

	/** red and green indicators for double cube */
	private Image redLeftIndicator, greenLeftIndicator, redRightIndicator,
			greenRightIndicator, redLeftInactive, greenLeftInactive,
			redRightInactive, greenRightInactive;

	/** offsets for the indicators */
	int indicatorOffsetX, indicatorOffsetY, indicatorShiftY;

	/** background size */
	Dimension size;

	/**
	 * Read from the root element as a required attribute through getStringChecked.
	 */
	String displayName;
	
	/**
	 * Static and created by the first theme parsed, so a single daemon timer runs a
	 * VersionCheckTask every 500 ms for the rest of the process, bound to that first theme.
	 */
	private static Timer refreshTimer;
	
	/** stores all thumbnails */
	private static Hashtable thumbNails;
	/**
	 * Built from sounds.xml on the first getSoundFile call; stays null when that file is missing
	 * or fails to load.
	 */
	private SoundManager soundLibrary;
	/**
	 * Set before the load attempt, so a missing or broken sounds.xml is tried only once.
	 */
	private boolean soundsLoaded;
	
	/**
	 * Directory of this theme, ending with a separator; image names from the XML are resolved
	 * against it.
	 */
	private String themeDir;

	/**
	 * loads the theme stored in the directory with the given name
	 */
	private Theme(String theme)
	{
		// Tries the themes folder below the working directory first, then the one in the
		// application data directory; the first that holds <theme>/<theme>.xml wins, e.g. theme
		// wood reads themes/wood/wood.xml.
		try
		{
			File[] dirs = 
			{ new File("themes"), getThemesDir() };

			for (int this_i = 0; this_i < dirs.length; this_i++)
			{
				themeDir = dirs[this_i] + File.separator + theme + File.separator;
				String fileName = themeDir + theme + ".xml";
				File f;
				if ((f = new File(fileName)).exists())
				{
					SAXBuilder builder = new SAXBuilder();
					// External entities are disabled, so the parser does not fetch files or URLs
					// referenced from the theme XML.
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document doc = builder.build(f);
					Element rootElem = doc.getRootElement();
					if (!rootElem.getName().equals("theme"))
						throw new Exception("file is not a valid theme");
					parseTheme(rootElem);
					return;
				}
			}
			// Reached only when neither directory holds the XML file.
			throw new IOException(theme + " not found");
		}
		catch (Throwable t)
		{
			// Any failure, checked or not, is rethrown unchanged through sneakyThrow, so the
			// constructor declares no exception and loadTheme callers see the original type.
			throw sneakyThrow(t);
		}
	}

	/**
	 * rethrows the given exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so the original Throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t), and the
		// method never returns.
		throw (T) thrown;
	}

	@Override
	public final void setFlipped(boolean value)
	{

		// Swapping happens only on a change, so repeated calls with the same value leave the
		// images in place.
		if (value != this.flipped)
		{
			// swap dice images
			Image temp[] = diceFrontImages;
			diceFrontImages = diceBackImages;
			diceBackImages = temp;

			// swap checker images
			temp = checkerTop;
			checkerTop = checkerBottom;
			checkerBottom = temp;

			temp = checkerLeft;
			checkerLeft = checkerRight;
			checkerRight = temp;

			// indicators
			Image tmp2 = redLeftIndicator;
			redLeftIndicator = greenLeftIndicator;
			greenLeftIndicator = tmp2;

			tmp2 = redRightIndicator;
			redRightIndicator = greenRightIndicator;
			greenRightIndicator = tmp2;

			tmp2 = redLeftInactive;
			redLeftInactive = greenLeftInactive;
			greenLeftInactive = tmp2;

			tmp2 = redRightInactive;
			redRightInactive = greenRightInactive;
			greenRightInactive = tmp2;
			
			//switch mask images
			
			if (maskType ==12)
			{
				// Twelve-mask themes keep the l images in the first 12 entries and the r images in
				// the last 12, so swapping entry i with i+12 exchanges the two halves; the other
				// mask types are not swapped.
				for (int i=0;i < maskImages.length / 2;i++)
				{
					Image tmp =maskImages[i];
					maskImages[i]=maskImages[i+12];
					maskImages[i+12]=tmp;
				}
				
			}
		}
		this.flipped = value;
	}

	public static void preload()
	{
	}

	/**
	 * Inserts _i before the last dot, e.g. red.png becomes red_i.png, and a name without a dot
	 * such as red becomes red_i.
	 */
	private static String withInactiveSuffix(String xmlName)
	{
		final int pos;

		if ((pos = xmlName.lastIndexOf('.')) == -1)
		{
			return (xmlName + "_i");
		}
		else
		{
			return (xmlName.substring(0, pos) + "_i" + xmlName.substring(pos));
		}
	}

	/**
	 * flushes all images in main memory
	 */
	@Override
	public final void flushImages()
	{
		// Null entries, such as inactive indicators that were never loaded, are skipped by the
		// static flushImages.
		flushImages(new Image[]
		{ background,
				redLeftIndicator, greenLeftIndicator, redRightIndicator,
				greenRightIndicator, greenLeftInactive, greenRightInactive,
				redLeftInactive, redRightInactive, });

		flushImages(checkerTop);
		flushImages(checkerBottom);
		flushImages(checkerLeft);
		flushImages(checkerRight);
		flushImages(lruImages);
		flushImages(lrdImages);
		flushImages(rluImages);
		flushImages(rldImages);
		// 24 is the largest mask array size, so one loop covers the cube, both dice arrays and the
		// masks, guarding each by its own length.
		for (int i = 0; i < 24; i++)
		{
			if (i < cubeImages.length)
				if (cubeImages[i] != null)
					cubeImages[i].flush();
			if (i < diceFrontImages.length)
				if (diceFrontImages[i] != null)
					diceFrontImages[i].flush();
			if (i < diceBackImages.length)
				if (diceBackImages[i] != null)
					diceBackImages[i].flush();
			if (this.maskImages != null)
			{
				if (i < this.maskImages.length)
					if (this.maskImages[i] != null)
						this.maskImages[i].flush();
					
			}			
		}
	}

	/**
	 * parses the theme file and loads the images
	 */
	private void parseTheme(Element rootElem)
	{
		// Compared without case here, while the constructor has already required the exact name
		// theme.
		if (!"theme".equalsIgnoreCase(rootElem.getName()))
		{
			throw new IllegalArgumentException("elem must be theme");
		}

		displayName = XmlUtil.getStringChecked(rootElem, "displayName",
				"theme must contain a displayName");

		// Set by the dice element; dice shadows are added only after all elements are read.
		boolean calcDiceShadow=false;
		// Only the first parse starts the timer, since refreshTimer is static.
		if (refreshTimer==null)
		{
			refreshTimer=new Timer(true);
			refreshTimer.schedule(new VersionCheckTask(this), 500, 500);
		}

		// Children are handled in document order; an element that appears twice overwrites what
		// the earlier one set.
		List l = rootElem.getChildren();

		// parse the xml file
		for (int i = 0; i < l.size(); i++)
		{
			Element e = (Element) l.get(i);

			if ("background".equalsIgnoreCase(e.getName()))
			{
				String file = XmlUtil.getStringChecked(e, "name",
						"background must contain a name");
				// size is taken from the background and later used for the default shadow size and
				// the mirrored cube area.
				background = ScreenUtils.loadImage(themeDir
						+ file);
				size = new Dimension(background.getWidth(null), background
						.getHeight(null));
				additionalCubeArea = XmlUtil.getRectangle(e,
						"additionalCubeArea");

				// numbers

				numbersXOffset = XmlUtil.getInt(e, "numbersXoff");
				numbersYOffset = XmlUtil.getInt(e, "numbersYoff");
				numbersYOffset2 = XmlUtil.getInt(e, "numbersYoff2");
				
				// Number images are loaded only for oneImage or twoImage; any other or missing
				// type leaves the four number arrays untouched.
				String type = XmlUtil.getString(e, "numbersType");

				if ("oneImage".equalsIgnoreCase(type)
						|| "twoImage".equalsIgnoreCase(type))
				{
					for (Iterator j = e.getChildren().iterator(); j.hasNext();)
					{
						Element numbers;

						// Every child of the background element is expected to be a numbers
						// element; others are logged and skipped.
						if (!(numbers = ((Element) j.next())).getName().equals(
								"numbers"))
						{
							LOGGER
									.error("element doesn't contain numbers but a "
											+ numbers.getName());
							continue;
						}

						String stype = XmlUtil.getStringChecked(numbers,
								"type", "numbers must contain type");
						String selector = XmlUtil.getStringChecked(numbers,
								"name", "numbers must contain name");

						Image[] selectImages = null;

						if ("oneImage".equalsIgnoreCase(type))
						{
							Image dummy = ScreenUtils.loadImage(themeDir + selector);
							selectImages = new Image[]
							{ dummy };
						}
						else if ("twoImage".equalsIgnoreCase(type))
						{
							selectImages = new Image[2];
							// With twoImage the ? in the name is replaced by 1 and 2, e.g.
							// num?.png gives num1.png and num2.png.
							selectImages[0] = ScreenUtils.loadImage(findCaseVariant(
									selector, "1"));
							selectImages[1] = ScreenUtils.loadImage(findCaseVariant(
									selector, "2"));
						}

						if ("LRU".equals(stype))
						{
							lruImages = selectImages;
						}
						else if ("LRD".equals(stype))
						{
							lrdImages = selectImages;
						}
						else if ("RLU".equals(stype))
						{
							rluImages = selectImages;
						}
						else if ("RLD".equals(stype))
						{
							rldImages = selectImages;
						}
						else
						{
							LOGGER.error("type " + stype
									+ " not yet implemented!");
						}

					} // while
				} // if
			} // background
			else if ("dice".equalsIgnoreCase(e.getName()))
			{

				String type = XmlUtil.getStringChecked(e, "type",
						"dice must contain a type");
				// Any other type selects the six-image path below.
				diceOneImage = type.equalsIgnoreCase("oneImage");

				diceLeftX = XmlUtil.getInt(e, "leftX");
				diceRightX = XmlUtil.getInt(e, "rightX");
				diceLeftX2 = XmlUtil.getInt(e, "leftX2");
				diceRightX2 = XmlUtil.getInt(e, "rightX2");

				calcDiceShadow=  XmlUtil.getBooleanOrFalse(e, "calculateShadow");
				String maskTypeS=XmlUtil.getString(e, "masktype");
				// Each masktype loads fixed file names from the theme directory; an unknown value
				// leaves maskType and maskImages unchanged.
				if (maskTypeS == null)
				{
					maskType=0;
				}
				else if (maskTypeS.equals("twoImage"))
				{
					maskType=2;
					maskImages=new Image[2];
					maskImages[0]=ScreenUtils.loadImage(themeDir+"dice_mask_f.png");
					maskImages[1]=ScreenUtils.loadImage(themeDir+"dice_mask_h.png");
				}
				else if (maskTypeS.equals("fourImage"))
				{
					maskType=4;
					maskImages=new Image[4];
					maskImages[0]=ScreenUtils.loadImage(themeDir + "dice_maskl_f.png");
					maskImages[1]=ScreenUtils.loadImage(themeDir + "dice_maskl_h.png");
					maskImages[2]=ScreenUtils.loadImage(themeDir + "dice_maskr_f.png");
					maskImages[3]=ScreenUtils.loadImage(themeDir + "dice_maskr_h.png");
				}
				else if (maskTypeS.equals("sixImage"))
				{
					maskType=6;
					// Six-mask themes hold 12 images: indices 0 to 5 are the _f images for values
					// 1 to 6 and 6 to 11 the _h images, matching die * 6 + value - 1 in
					// getDiceMask.
					maskImages=new Image[12];
					maskImages[0]=ScreenUtils.loadImage(themeDir + "dice_mask1_f.png");
					maskImages[1]=ScreenUtils.loadImage(themeDir + "dice_mask2_f.png");
					maskImages[2]=ScreenUtils.loadImage(themeDir + "dice_mask3_f.png");
					maskImages[3]=ScreenUtils.loadImage(themeDir + "dice_mask4_f.png");
					maskImages[4]=ScreenUtils.loadImage(themeDir + "dice_mask5_f.png");
					maskImages[5]=ScreenUtils.loadImage(themeDir + "dice_mask6_f.png");
					maskImages[6]=ScreenUtils.loadImage(themeDir + "dice_mask1_h.png");
					maskImages[7]=ScreenUtils.loadImage(themeDir + "dice_mask2_h.png");
					maskImages[8]=ScreenUtils.loadImage(themeDir + "dice_mask3_h.png");
					maskImages[9]=ScreenUtils.loadImage(themeDir + "dice_mask4_h.png");
					maskImages[10]=ScreenUtils.loadImage(themeDir + "dice_mask5_h.png");
					maskImages[11]=ScreenUtils.loadImage(themeDir + "dice_mask6_h.png");
				}
				else if (maskTypeS.equals("twelveImage"))
				{
					maskType=12;
					// Twelve-mask themes hold 24 images, the l half then the r half, each laid out
					// like the six-mask case; this matches the offset of 12 used by getDiceMask
					// and setFlipped.
					maskImages=new Image[24];
					maskImages[0]=ScreenUtils.loadImage(themeDir + "dice_mask1l_f.png");
					maskImages[1]=ScreenUtils.loadImage(themeDir + "dice_mask2l_f.png");
					maskImages[2]=ScreenUtils.loadImage(themeDir + "dice_mask3l_f.png");
					maskImages[3]=ScreenUtils.loadImage(themeDir + "dice_mask4l_f.png");
					maskImages[4]=ScreenUtils.loadImage(themeDir + "dice_mask5l_f.png");
					maskImages[5]=ScreenUtils.loadImage(themeDir + "dice_mask6l_f.png");
					maskImages[6]=ScreenUtils.loadImage(themeDir + "dice_mask1l_h.png");
					maskImages[7]=ScreenUtils.loadImage(themeDir + "dice_mask2l_h.png");
					maskImages[8]=ScreenUtils.loadImage(themeDir + "dice_mask3l_h.png");
					maskImages[9]=ScreenUtils.loadImage(themeDir + "dice_mask4l_h.png");
					maskImages[10]=ScreenUtils.loadImage(themeDir+ "dice_mask5l_h.png");
					maskImages[11]=ScreenUtils.loadImage(themeDir+ "dice_mask6l_h.png");
					maskImages[12]=ScreenUtils.loadImage(themeDir+ "dice_mask1r_f.png");
					maskImages[13]=ScreenUtils.loadImage(themeDir+ "dice_mask2r_f.png");
					maskImages[14]=ScreenUtils.loadImage(themeDir+ "dice_mask3r_f.png");
					maskImages[15]=ScreenUtils.loadImage(themeDir+ "dice_mask4r_f.png");
					maskImages[16]=ScreenUtils.loadImage(themeDir+ "dice_mask5r_f.png");
					maskImages[17]=ScreenUtils.loadImage(themeDir+ "dice_mask6r_f.png");
					maskImages[18]=ScreenUtils.loadImage(themeDir+ "dice_mask1r_h.png");
					maskImages[19]=ScreenUtils.loadImage(themeDir+ "dice_mask2r_h.png");
					maskImages[20]=ScreenUtils.loadImage(themeDir+ "dice_mask3r_h.png");
					maskImages[21]=ScreenUtils.loadImage(themeDir+ "dice_mask4r_h.png");
					maskImages[22]=ScreenUtils.loadImage(themeDir+ "dice_mask5r_h.png");
					maskImages[23]=ScreenUtils.loadImage(themeDir+ "dice_mask6r_h.png");
				}
				
				// Red and green file names of the dice element; red fills diceFrontImages and
				// green diceBackImages.
				StringPair dice=XmlUtil.getStringPair(e);

				// drawing for two images and one image is different
				// one image: we split it up in six images
				if (diceOneImage)
				{
					diceFrontImages[0] = ScreenUtils.loadImage(themeDir
							+ dice.red);
					diceBackImages[0] = ScreenUtils.loadImage(themeDir
							+ dice.green);
				}
				else
				{
					// two images: get them the lazy way...
					for (int i1 = 1; i1 <= 6; i1++)
					{
						// The ? in each name is replaced by the face value 1 to 6, trying the case
						// variants findCaseVariant builds.
						diceFrontImages[i1 - 1] = ScreenUtils
								.loadImage(resolveNumberedFile(dice.red, i1));
						diceBackImages[i1 - 1] = ScreenUtils
								.loadImage(resolveNumberedFile(dice.green, i1));
					}
				}

			} // dice
			else if ("cube".equalsIgnoreCase(e.getName()))
			{
				String file = XmlUtil.getStringChecked(e, "name",
						"cube must contain name");
				cubeType = XmlUtil.getStringChecked(e, "type",
						"cube must contain a type");
				cubeMax = XmlUtil.getRequiredInt(e, "max",
						"cube must contain a max");
				cubeInitialType = XmlUtil.getStringChecked(e, "initialType",
						"cube must contain a initialType");

				cubeLeftX = XmlUtil.getInt(e, "leftX");
				cubeRightX = XmlUtil.getInt(e, "rightX");
				cubeOffsetY = XmlUtil.getInt(e, "offsetY");
				cubeCenteredXOffset=XmlUtil.getInt(e, "centeredCubeXOffset");
				cubeCenteredYOffset=XmlUtil.getInt(e, "centeredCubeYOffset");

				cubeSymmetric = cubeLeftX == cubeRightX;

				if (cubeType.equals("oneImage"))
				{
					cubeImages[0] = ScreenUtils.loadImage(themeDir
							+ file);
					cubeInitialAtEnd = XmlUtil.getBoolean(e,
							"initialAtEnd", "cube must contain a initialAtEnd");
					cubeFirstIsLeft = XmlUtil.getBoolean(e, "firstIsLeft",
							"cube must contain a firstIsLeft");
				}
				else
				// multi images
				{
					int num = 0;
					// Counts the leading entries of BitmapCube.powersOfTwo that do not exceed
					// cubeMax, then adds one slot per initial image.
					while (BitmapCube.powersOfTwo[num] <= cubeMax)
						num++;

					if (cubeInitialType.equalsIgnoreCase("two"))
						num += 2;
					else if (cubeInitialType.equalsIgnoreCase("one"))
						num++;

					cubeImages = new Image[num];
					num = 0;
					// Loads one image per doubling value from 2 up to cubeMax, e.g. cubeMax 16
					// loads the ? variants 2, 4, 8 and 16 into slots 0 to 3.
					for (int i1 = 2; i1 <= cubeMax; i1 *= 2)
					{
						cubeImages[num++] = ScreenUtils
								.loadImage(resolveNumberedFile(file, i1));
					}

					if (cubeInitialType.equalsIgnoreCase("two"))
					{
						// The initial images follow the doubling images: for two, 64_L then 64_R;
						// for one, only 64_L.
						cubeImages[num++] = ScreenUtils
								.loadImage(findCaseVariant(file, "64_L"));
						cubeImages[num] = ScreenUtils
								.loadImage(findCaseVariant(file, "64_R"));
						cubeFirstIsLeft = true;
						cubeInitialAtEnd = true;
					}
					else if (cubeInitialType.equalsIgnoreCase("one"))
					{
						cubeImages[num] = ScreenUtils
								.loadImage(findCaseVariant(file, "64_L"));
						cubeInitialAtEnd = true;
					}
				}

			} // cube
			else if ("checker".equalsIgnoreCase(e.getName()))
			{
				StringPair checkers=XmlUtil.getStringPair(e);

				// topLow loads one top and one side image per colour through the t and l suffixes,
				// and allows only one image per side.
				boolean topLow = XmlUtil.getBooleanOrFalse(e, "topLow");
				int tmpNum=XmlUtil.getInt(e, "numImages");
				if (tmpNum != 0)
				{
					numCheckers=tmpNum;
				}				
				
				if (topLow && numCheckers > 1)
				{
					LOGGER.error("different checkers for top down AND several checker snot supported");
					numCheckers=1;
				}

				checkerTop = new Image[numCheckers];
				checkerBottom = new Image[numCheckers];
				checkerLeft = new Image[numCheckers];
				checkerRight = new Image[numCheckers];
				
				for (int i1=0;i1 < numCheckers;i1++)
				{
					if (topLow)
					{
						checkerTop[i1] = ScreenUtils
						.loadImage(findCaseVariant(checkers.red, "t"));
						checkerBottom[i1] = ScreenUtils
						.loadImage(findCaseVariant(checkers.green, "t"));
				
						checkerLeft[i1] = ScreenUtils
						.loadImage(findCaseVariant(checkers.red, "l"));
						checkerRight[i1] = ScreenUtils
						.loadImage(findCaseVariant(checkers.green, "l"));
					}
					else
					{
						// Without topLow, image i1 uses number i1 + 1 in the ? slot; a name
						// without ? is loaded as the same plain file for every slot.
						checkerTop[i1] = ScreenUtils
						.loadImage(resolveFile(checkers.red, i1 + 1));
						checkerBottom[i1] = ScreenUtils
						.loadImage(resolveFile(checkers.green, i1 + 1));
					}
				}
				// Measured before shadows are added at the end of parseTheme, so these are the
				// unshadowed sizes.
				checkerHeight = checkerTop[0].getHeight(null);
				checkerWidth = checkerTop[0].getWidth(null);
				checkerOffsetX = XmlUtil.getInt(e, "offsetX");
				checkerOffsetY = XmlUtil.getInt(e, "offsetY");
				offsetLeftHome = XmlUtil.getInt(e, "offsetLeftHome");
				offsetRightHome = XmlUtil.getInt(e, "offsetRightHome");

				// pins

				final String tmp;
				// Text of 30 characters or fewer is treated as no pin list.
				if ((tmp = e.getText()) != null && tmp.length() > 30)
				{
					// Tokens are separated by commas or semicolons and parsed in order; after the
					// first one, a value of zero or less is logged but kept.
					StringTokenizer st = new StringTokenizer(tmp, ",;");

					pinCoords = new int[15];
					int count = 0;
					while (st.hasMoreTokens())
					{
						String t = st.nextToken();
						pinCoords[count] = NumberFormatter.parseInt(t);
						if (count > 0 && pinCoords[count] <= 0)
						{
							LOGGER.error(count
									+ "th coordinate seems invalid"
									+ pinCoords[count]);
						}
						count++;
					}

					// A count other than 15 is only logged; the partly filled array is kept.
					if (count != 15)
					{
						LOGGER.error(count
								+ " != HORIZ_PINS. Number of coordinates wrong");
					}
				}
			} // checker
			else if ("indicator".equalsIgnoreCase(e.getName()))
			{
				// With hasInactive, each indicator also loads a second image whose name gets the
				// _i suffix.
				boolean hasInactive = XmlUtil.getBooleanOrFalse(e,
						"hasInactive");

				String file = XmlUtil.getStringChecked(e, "redLeft",
						"indicator must contain a redLeft");
				redLeftIndicator = ScreenUtils.loadImage(themeDir + file);
				if (hasInactive)
					redLeftInactive = ScreenUtils
							.loadImage(themeDir+withInactiveSuffix(file));

				file = XmlUtil.getStringChecked(e, "greenLeft",
						"indicator must contain a greenLeft");
				greenLeftIndicator = ScreenUtils.loadImage(themeDir
						+ file);
				if (hasInactive)
					greenLeftInactive = ScreenUtils.loadImage(themeDir+withInactiveSuffix(file));

				file = XmlUtil.getStringChecked(e, "redRight",
						"indicator must contain a redRight");
				redRightIndicator = ScreenUtils.loadImage(themeDir + file);
				if (hasInactive)
					redRightInactive =ScreenUtils.loadImage(themeDir
							+ withInactiveSuffix(file));

				file = XmlUtil.getStringChecked(e, "greenRight",
						"indicator must contain a greenRight");
				greenRightIndicator =
				  ScreenUtils.loadImage(themeDir+file);
				if (hasInactive)
					greenRightInactive = ScreenUtils.loadImage((themeDir + withInactiveSuffix(file)));

				indicatorOffsetX = XmlUtil.getInt(e, "offsetX");
				indicatorOffsetY = XmlUtil.getInt(e, "offsetY");
				indicatorShiftY = XmlUtil.getInt(e, "shiftY");
			} // indicator
			else if ("shadow".equalsIgnoreCase(e.getName()))
			{
				shadowEnabled = XmlUtil.getBooleanOrFalse(e, "enabled");
				if (shadowEnabled)
				{
					// Size and offsets are read only when enabled; a disabled shadow keeps the
					// defaults, and getShadowSize then reports 0.
					shadowSize = XmlUtil.getInt(e, "size");
					shadowOffsetX = XmlUtil.getInt(e, "offsetX");
					shadowOffsetY = XmlUtil.getInt(e, "offsetY");
				}
			} // shadow
			else
			{
				LOGGER.warn("unexpected element " + e.getName());
			}
		}

		// The OmitShadow config value overrides the theme and skips all shadow processing.
		boolean processShadow = !ConfigStore.getBoolean("Theme",
				"OmitShadow");
		if (shadowEnabled && processShadow)
		{
			try
			{
				// Default by background width: below 400 gives 4, below 600 gives 6, below 800
				// gives 8, otherwise 9, e.g. width 500 gives 6.
				if (shadowSize < 0)
				{
					if (size.width < 400)
					{
						shadowSize = 4;
					}
					else if (size.width < 600)
					{
						shadowSize = 6;
					}
					else if (size.width < 800)
					{
						shadowSize = 8;
					}
					else
					{
						shadowSize = 9;
					}
				}
				
				// Shadowed images replace the loaded ones in place; side images are handled only
				// when the left one was loaded, with the left and right images treated as a pair.
				for (int i=0;i < numCheckers;i++)
				{
					checkerTop[i] = addShadow(checkerTop[i]);
					checkerBottom[i] = addShadow(checkerBottom[i]);
					if (checkerLeft[i] != null)
					{
						checkerLeft[i] = addShadow(checkerLeft[i]);
						checkerRight[i] = addShadow(checkerRight[i]);
					}
				}
				if (calcDiceShadow)
				{
					// With oneImage dice, indices 1 to 5 are null, and addShadow passes them
					// through as null.
					for (int i = 0;i < diceBackImages.length;i++)
					{
						diceFrontImages[i]=addShadow(diceFrontImages[i]);
						diceBackImages[i]=addShadow(diceBackImages[i]);
					}
				}
			}
			catch (Exception e1)
			{
				// Any failure here is logged, and the images keep whatever state they reached.
				LOGGER.warn("can't add a Shadow", e1);
			}
		}

		// mirror the cube area horizontally
		if (additionalCubeArea != null)
		{
			// Mirrors across the vertical centre line: width 800 and an area at x 50 with width
			// 100 give x 650, with y and size unchanged.
			Rectangle tmp = additionalCubeArea;
			int width = background.getWidth(null);
			mirroredCubeArea = new Rectangle(width - tmp.x - tmp.width, tmp.y,
					tmp.width, tmp.height);
		}

	}
	
	private File resolveFile(String filename, int number)
	{
		// A name without ? is taken as is, relative to the theme directory, whatever the number.
		if (filename.indexOf('?') < 0)
		{
			return new File(this.themeDir, filename);
		}
		
		File result=resolveNumberedFile(filename, number);
		// For the first image, a name with ? may also resolve with the ? removed, e.g. chk?.png
		// falls back to chk.png.
		if (result == null && number == 1)
		{
			result=findCaseVariant(filename, "");
		}
		return result;
	}
	
	private File resolveNumberedFile(String filename, int number)
	{
		return findCaseVariant(filename, String.valueOf(number));
	}

	private File findCaseVariant(final String pattern, final String subst)
	{
		File result;

		// Tries the substitution as given, then its lower-case and upper-case forms, each only
		// when it differs, e.g. 64_L gives 64_L then 64_l.
		ArrayList variations = new ArrayList();
		variations.add(subst);
		if (!subst.equals(subst.toLowerCase()))
			variations.add(subst.toLowerCase());
		if (!subst.equals(subst.toUpperCase()))
			variations.add(subst.toUpperCase());

		int pos;
		// Patterns must hold a ? placeholder; only the first ? is replaced.
		if ((pos = pattern.indexOf('?')) < 0)
		{

			throw new IllegalArgumentException(
					"path must contain a ? as a placeholder for the number but it was:"
							+ themeDir);
		}

		// try the substitution as given, then in lower and upper case
		for (Iterator iter = variations.iterator(); iter.hasNext();)
		{
			String actual = (String) iter.next();
			StringBuilder builder;
			(builder = new StringBuilder(30)).append(themeDir);
			builder.append(pattern.substring(0, pos));
			builder.append(actual);
			builder.append(pattern.substring(pos + 1));
			// The first variant that exists under themeDir is returned; when none exists, the miss
			// is logged and null is returned.
			if ((result = new File(builder.toString())).exists())
			{
				return result;
			}
		}
		LOGGER.error("can't find an image for:" + pattern + " | " + subst);
		return null;

	}

	public static String[] getThemeNames()
	{
		// Theme names come from ThemeInfo; resetCache reloads that list.
		return ThemeInfo.getDisplayNames();
	}

	public static void resetCache()
	{
		ThemeInfo.loadThemes();
	}

	/**
	 * returns the background image
	 */
	@Override
	public final Image getBackground()
	{
		return background;
	}

	/**
	 * returns the current lrd image
	 */
	@Override
	public final Image[] getLrdImages()
	{
		return lrdImages;
	}

	/**
	 * returns the current lru image
	 */
	@Override
	public final Image[] getLruImages()
	{
		return lruImages;
	}

	/**
	 * returns the current rld image
	 */
	@Override
	public final Image[] getRldImages()
	{
		return rldImages;
	}

	/**
	 * returns the current rluimage
	 */
	@Override
	public final Image[] getRluImages()
	{
		return rluImages;
	}

	/**
	 * returns the offset of the numbers
	 */
	@Override
	public final int getNumbersXOffset()
	{
		return numbersXOffset;
	}

	/**
	 * returns the offset of the numbers
	 */
	@Override
	public final int getNumbersYOffset()
	{
		return numbersYOffset;
	}

	@Override
	public final int getNumbersYOffset2()
	{
		return numbersYOffset2;
	}

	/**
	 * get the dieFace
	 */
	@Override
	public final Image getDiceFace(int dice)
	{
		// With one argument, die 1 gets the first front image and any other value the first back
		// image.
		if (dice == 1)
			return diceFrontImages[0];
		else
			return diceBackImages[0];
	}

	/**
	 * get the dice images
	 */
	@Override
	public final Image getDiceFace(int dice, int faceValue)
	{
		// Face values outside 1 to 6 return null; die 1 reads the front array and every other die
		// the back array, both of which setFlipped may have swapped.
		if (faceValue <= 0 || faceValue > 6)
			return null;

		if (dice == 1)
			return diceFrontImages[faceValue - 1];

		return diceBackImages[faceValue - 1];
	}

	/**
	 * get the first cube image
	 */
	@Override
	public final Image getCubeImage()
	{
		return cubeImages[0];
	}

	/**
	 * get the cube image for a special redness
	 */
	@Override
	public final Image getCubeImage(int redness)
	{
		// There is no bounds check: with multiple images, index k holds the image for 2 to the
		// power k+1, followed by the initial images; a oneImage cube has only index 0.
		return cubeImages[redness];
	}

	@Override
	public final boolean isCubeFirstLeft()
	{
		return cubeFirstIsLeft;
	}

	@Override
	public final boolean isCubeInitialAtEnd()
	{
		return cubeInitialAtEnd;
	}

	@Override
	public final int getCubeMax()
	{
		return cubeMax;
	}

	@Override
	public final boolean isCubeOneImage()
	{
		return cubeType.equalsIgnoreCase("oneImage");
	}

	@Override
	public final boolean isDiceOneImage()
	{
		return diceOneImage;
	}

	@Override
	public final String getCubeInitialType()
	{
		return cubeInitialType;
	}

	@Override
	public final boolean hasCheckerImages()
	{
		// True only when the topLow side images were loaded.
		return this.checkerLeft[0] != null && this.checkerRight[0] != null;
	}

	@Override
	public final Image getCheckerBottom(boolean invert)
	{
		// Uses index 0 of the configured images.
		return getCheckerBottom(invert, 0);
	}

	@Override
	public final Image getCheckerTop(boolean invert)
	{
		return getCheckerTop(invert, 0);
	}

	@Override
	public final Image getCheckerBottom(boolean invert, int number)
	{
		Image result;
		
		// The number wraps by numCheckers, e.g. 3 images and number 7 use index 1.
		int nr=number % numCheckers;
	
		// invert selects the bottom image, otherwise the right side image; a null entry falls back
		// to index 0 of the same array.
		if ((result = (invert ? checkerBottom[nr] : checkerRight[nr])) != null)
			return result;

		return invert ? checkerBottom[0] : checkerRight[0];
	}

	@Override
	public final Image getCheckerTop(boolean invert, int number)
	{
		Image result;
		int nr=number % numCheckers;
		
		// Same scheme as getCheckerBottom, with the top and left arrays.
		if ((result = (invert ? checkerTop[nr] : checkerLeft[nr])) != null)
			return result;

		return invert ? checkerTop[0] : checkerLeft[0];
	}

	@Override
	public final int getCheckerHeight()
	{
		return checkerHeight;
	}

	@Override
	public final int getCheckerWidth()
	{
		return checkerWidth;
	}

	@Override
	public final int getCheckerOffsetX()
	{
		return checkerOffsetX;
	}

	@Override
	public final int getCheckerOffsetY()
	{
		return checkerOffsetY;
	}

	@Override
	public final int getOffsetLeftHome()
	{
		return offsetLeftHome;
	}

	@Override
	public final int getOffsetRightHome()
	{
		return offsetRightHome;
	}

	@Override
	public final Image getGreenIndicator(boolean left)
	{
		if (left)
		{
			return greenLeftIndicator;
		}
		else
		{
			return greenRightIndicator;
		}
	}

	@Override
	public final Image getRedIndicator(boolean left)
	{
		if (left)
		{
			return redLeftIndicator;
		}
		else
		{
			return redRightIndicator;
		}
	}

	@Override
	public final Image getInactiveGreenIndicator(boolean left)
	{

		if (left)
		{
			return greenLeftInactive;
		}
		else
		{
			return greenRightInactive;
		}
	}

	@Override
	public final Image getInactiveRedIndicator(boolean left)
	{
		if (left)
		{
			return redLeftInactive;
		}
		else
		{
			return redRightInactive;
		}
	}

	@Override
	public final int getIndicatorOffsetX()
	{
		return indicatorOffsetX;
	}

	@Override
	public final int getIndicatorOffsetY()
	{
		return indicatorOffsetY;
	}

	@Override
	public final int getIndicatorShiftY()
	{
		return indicatorShiftY;
	}

	@Override
	public final Image getDiceMask(int die, int value, int direction)
	{       
		// Index examples: type 4 with direction -1 uses 0 plus die, and any other direction adds
		// 2, so die 1 gives 3. Type 6 uses die * 6 + value - 1, so die 1, value 3 gives 8. Type 12
		// adds 12 when direction is not -1, so die 0, value 6 gives 17. Type 0 returns null.
		switch (maskType)
		{
		case 2: 
			return maskImages[die];
		case 4: 
			int index=(direction == -1 ? 0 : 2) + die;
			return maskImages[index];
		case 6: 
			index=die * 6 + value - 1;
			return maskImages[index];
		case 12: 		
			index=(direction == -1 ? 0 : 12) + die * 6 + value - 1;
			return maskImages[index];
		default:
			return null;
		}		
	}
	
	@Override
	public final Dimension getBackgroundSize()
	{
		return size;
	}

	@Override
	public final String getDisplayName()
	{
		return displayName;
	}

	@Override
	public final boolean hasPins()
	{
		return pinCoords != null;
	}

	@Override
	public final int[] getPinCoords()
	{
		return pinCoords;
	}

	@Override
	public final int getDiceLeftX()
	{
		return diceLeftX;
	}

	@Override
	public final int getDiceRightX()
	{
		return diceRightX;
	}

	@Override
	public final int getDiceLeftX2()
	{
		return diceLeftX2;
	}

	@Override
	public final int getDiceRightX2()
	{
		return diceRightX2;
	}

	@Override
	public final int getCubeLeftX()
	{
		return cubeLeftX;
	}

	@Override
	public final int getCubeRightX()
	{
		return cubeRightX;
	}

	@Override
	public final int getCubeOffsetY()
	{
		return cubeOffsetY;
	}

	@Override
	public final int getCubeCenteredXOffset()
	{
		return cubeCenteredXOffset;
	}

	@Override
	public final int getCubeCenteredYOffset() 
	{
		return cubeCenteredYOffset;
	}

	
	@Override
	public final Rectangle getCubeArea(boolean normal)
	{
		// true returns the area as read from the XML and false the mirrored copy; both are null
		// when the background sets no area.
		return normal ? additionalCubeArea : mirroredCubeArea;
	}
	
	@Override
	public final boolean isGraphDebug()
	{
		return graphDebug;
	}

	@Override
	public final File getSoundFile(String name)
	{
		if (!soundsLoaded)
		{
			soundsLoaded=true;
			String dataName=themeDir + "sounds.xml";
			try
			{
				File soundFile;
				
				if ((soundFile=new File(dataName)).exists())
				{
					soundLibrary=new SoundManager(soundFile);
				}
			}
			catch (Exception e)
			{
				LOGGER.warn("problem loading:"+dataName,e);
			}
		}
		
		// Returns null when no sound library was loaded.
		return soundLibrary != null ? soundLibrary.getSoundFile(name) : null;
	}
	
	public static Image getThumbnail(String theme)
	{
		// The map is built once, on the first call, and never rebuilt.
		if (thumbNails == null)
		{
			try
			{
				File themesDir;
				// Makes sure themes/thumbNails exists in the data directory; errors here are only
				// logged.
				if (!(themesDir=getThemesDir()).exists())
				{
					themesDir.mkdirs();
				}
				File themeThumbnails;
				
				if (!(themeThumbnails=new File(themesDir, "thumbNails")).exists())
				{
					themeThumbnails.mkdirs();
				}
			}
			catch (Exception e)
			{
				LOGGER.error("weird stuff", e);
			}

			thumbNails=new Hashtable();
			
			String oldStyleThumbs="themes"+File.separator+"thumbNails" + File.separator;
			
			// The working directory's map is read first, then the data directory's; a theme that
			// is already mapped keeps its first thumbnail.
			loadThumbMap(oldStyleThumbs);
			
			AppPaths.getInstance();
			loadThumbMap(AppPaths.getDataDir() + File.separator
					+ oldStyleThumbs);
		}
		return (Image) thumbNails.get(theme);
	}

	/**
	 * @param dirName directory containing the themeMapping.xml file
	 */
	private static void loadThumbMap(String dirName)
	{
		try
		{
			// dirName ends with a separator, so the file is looked up directly inside it.
			File f=new File(dirName + "themeMapping.xml");
			
			if (!f.exists())
			{
				LOGGER.warn("loadThumbMapFile  "+f.getAbsolutePath()+ " does not exist");
				return;
			}
			
			Document doc;
			SAXBuilder saxBuilder=new SAXBuilder();
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			doc=saxBuilder.build(f);
			Element theme;
			if (!(theme=doc.getRootElement()).getName().equals("themeMappingList"))
			{
				throw new IOException("file is not a valid theme info file");
			}
			List l=theme.getChildren();

			for (Iterator iter=l.iterator();iter.hasNext();)
			{
				theme=(Element)iter.next();
				if ("themeMapping".equalsIgnoreCase(theme.getName()))
				{	
					String name=XmlUtil.getStringChecked(theme, "themeName", "themeMapping must contain a themeName");
					String thumbNailName=XmlUtil.getStringChecked(theme,"thumbNail", "themeMapping must contain a thumbNail");
					// Skips names already mapped by an earlier file or entry.
					if (thumbNails.get(name)==null)
					{
						thumbNailName = dirName + thumbNailName;
						if (!(new File(thumbNailName)).exists())
						{
							LOGGER.warn("image "+thumbNailName+" doesn't exist");
							continue;
						}
						
						Image tmp;
						// Thumbnails get a fixed shadow of size 10 with no offset, independent of
						// any theme's shadow settings.
						tmp=addShadow(ScreenUtils.loadImage(thumbNailName),
								   10,0,0);
						
						thumbNails.put(name,tmp);
					}
				}
				else
				{
					LOGGER.warn("unexpected element " + theme.getName());
				}
			}
		}
		catch (Exception e)
		{
			// Any failure ends this file's loading; entries already added stay in the map.
			LOGGER.warn("Exception reading thmubnails", e);
		}
	}

	@Override
	public final boolean isScalable()
	{
		// This class draws at the background's own size; loadTheme wraps every instance in a
		// ScalableTheme before returning it.
		return false;
	}

	@Override
	public final double getScaleX()
	{
		return 1.0;
	}

	@Override
	public final double getScaleY()
	{
		return 1.0;
	}

	@Override
	public final double getWidth2()
	{
		return size.width;
	}

	@Override
	public final double getHeight2()
	{
		return size.height;
	}

	@Override
	public final void setScaleX(double value)
	{
		// The scale factors are fixed at 1.0, so any attempt to set one is rejected.
		throw new RuntimeException("Unsupported Operation!");
	}

	@Override
	public final void setScaleY(double value)
	{
		throw new RuntimeException("Unsupported Operation!");
	}

	private Image addShadow(final Image src)
	{
		// Uses getShadowSize, which is 0 when shadows are disabled.
		Image result = addShadow(src, getShadowSize(), shadowOffsetX,
				shadowOffsetY);
		return result;
	}

	private static Image addShadow(Image src, int size, int offX,
			int offY)
	{

		// Only BufferedImage sources get a shadow, and the source is flushed once
		// ImageUtil.addShadow returns; other images, including null, are returned unchanged.
		if (src instanceof BufferedImage)
		{
			Image result = ImageUtil
					.addShadow((BufferedImage) src, size, offX);
			src.flush();
			return result;
		}
		return src;
	}

	@Override
	public final boolean isShadowEnabled()
	{
		return shadowEnabled;
	}

	@Override
	public final int getShadowSize()
	{
		return shadowEnabled ? shadowSize : 0;
	}

	public final ImageIcon createBottomIcon(int size)
	{
		// invert true selects the bottom-side image, which is scaled to a square of the given size
		// with bicubic interpolation.
		BufferedImage tmp = ImageUtil.scale(getCheckerBottom(true),
					size, size,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC, true);

		return new ImageIcon(tmp);
	}

	public final ImageIcon createTopIcon(int size)
	{
		BufferedImage tmp = ImageUtil.scale(getCheckerTop(true),size, size,
				 					RenderingHints.VALUE_INTERPOLATION_BICUBIC, true);
		return new ImageIcon(tmp);
	}

	@Override
	public final ImageIcon getBottomIcon()
	{
		// Builds a fixed 20-pixel icon anew on every call.
		return createBottomIcon(20);
	}

	@Override
	public final ImageIcon getTopIcon()
	{
		return createTopIcon(20);
	}

	@Override
	public final boolean isCubeSymmetric()
	{
		return cubeSymmetric;
	}

	private static void flushImages(final Image toFlush[])
	{
		if (toFlush == null)
			return;
		for (int i = 0; i < toFlush.length; i++)
			if (toFlush[i] != null)
				toFlush[i].flush();
	}

	private static File getThemesDir()
	{
		// Theme folder inside the application data directory; the constructor checks it after the
		// working directory's themes folder.
		AppPaths.getInstance();
		return new File(AppPaths.getDataDir(),
				"themes");
	}

	public static BoardTheme loadTheme(final String themeName)
	{
		
		String dirName;
				
		// A known display name maps to its directory; any other value is used as the directory
		// name itself.
		if ((dirName=ThemeInfo.getThemeName(themeName)) == null)
		{
			dirName=themeName;
		}
		
		BoardTheme oldTheme=currentTheme;
			
		// The new theme is built before anything else changes, so a failing load propagates from
		// here and leaves currentTheme at the old theme.
		Theme theme=new Theme(dirName);
		currentTheme=theme;
		
		boolean graphDebug=ConfigStore.getBoolean("General", "graphDebug");
		
		theme.graphDebug=graphDebug;
		
		if (oldTheme!=null)
		{
			// Old images are flushed only after the new theme has loaded.
			oldTheme.flushImages();
		}
			
		// currentTheme ends up holding the wrapper, not the raw Theme.
		currentTheme=new ScalableTheme(theme);
					
		return currentTheme;
	}	
}
