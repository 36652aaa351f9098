package zennenix.bebop;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Move;
import zennenix.gboard.NetworkCheckC;
import zennenix.play.BoardController;
import zennenix.play.HumanPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import fbut.awt.AppPaths;
import fbut.numeric.FastMath;
import fbut.util.FileLocator;
import fbut.text.NumberFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Access methods into bebop databases. */

public final class BebopEngine {

  // read from Res.properties:
  private static ResourceBundle bebopMessages = ResourceBundle.getBundle("zennenix.bebop.Res");
  // read from Res.properties:
  private static ResourceBundle playMessages = ResourceBundle.getBundle("zennenix.play.Res");
  
  private static Logger log = LoggerFactory.getLogger("Bebop");
  private static NumberFormatter equityFormat = new NumberFormatter("%8.4f");
  private static NumberFormatter rollFormat = new NumberFormatter("%05.2f");
  
  static int verbose = 0; // chattiness level
  
  // where data files are to be found & written to:
  private static String databasePath;

  static {
    AppPaths.getInstance();
    databasePath = new StringBuilder().append(AppPaths.getBaseDir()).append("/bebop/bebop.dat").toString();
  }
  
  /**
   * Public scratch positions and vectors. The engine is not synchronized, so each thread needs its
   * own instance.
   */
  public Position2 playerPos = new Position2();
  public Position2 opponentPos = new Position2();
  
  // auxiliary probability vectors used for temporary calculations;
  // they are held in this object to save allocation overhead:
  public ProbabilityVector tempWeights1, tempWeights2;
  
  private static int dbVersion = 100; // datafile version

  // has distribution arrays been initialized yet?
  private static boolean initFlag = false;
  
  // the size of a distribution:
  private static int distSize = -1; 
  
  // number of checker:
  static int men = 15;

  // handle for database file
  private static DataInputStream dataStream;
  
  /**
   * Sets the format buildDatafile writes. loadDatabase overwrites it from the file header and
   * decodes entries in that format.
   */
  private static char dataFormat = 's'; // one of 'b' (byte), 's' (short), 'f' (float)
  
  // Collection of distributions, representing the database:
  private static ProbabilityVector[] distributions;
  
  private Board board = new Board();
  
  private List moves = new ArrayList(16);

  /**
   * Maps a child position index to its Float win chance. It is cleared at the start of every
   * equityOf call, so it never holds stale results.
   */
  private Hashtable cache = new Hashtable();
  
  // temporaries needed for evaluations
  private Position2 workPos;
  private ProbabilityVector tempWeights3;
  private PositionCursor cursor = new PositionCursor();
  
  private static int loadAttempts;
  private static boolean jarChecked;

  // statically allocated instance:
  private static BebopEngine instance = new BebopEngine();

  /** constructor */
  public BebopEngine() {
    // A failed load is only logged. distSize then stays -1 and the temporary vectors are not
    // made, so a database can still be built; look-ups need one loaded first.
    try {
      loadDatabase();
    } catch (Exception e) {
      log.error("Bebop2", e);
    }
    workPos = new Position2();
    if (distSize > 0) {
      tempWeights1 = new ProbabilityVector(distSize);
      tempWeights2 = new ProbabilityVector(distSize);
      tempWeights3 = new ProbabilityVector(distSize);
    }
  } 

 
  /**
   * Copies the stored distribution into dist, so the caller may change dist freely. Positions
   * without a valid index throw instead of reading out of range.
   * The database is loaded first when it is not loaded yet.
   */
  public final static void loadDistribution(Position2 pos, ProbabilityVector dist)
  throws InvalidPositionException, IOException {
    if (distributions == null) {
      loadDatabase();
    }
    int index = pos.index();
    if (index == -1) {
      throw new InvalidPositionException(bebopMessages.getString("Called_with_invalid_index")); //$NON-NLS-1$
    }
    dist.copyFrom(distributions[index]);
  }
  
  public static void buildDatafile(String fileName, ThresholdTest builderWindow)
  throws InvalidPositionException, IOException {
    int buildDone = 0;
    Position2 bigpos = new Position2(); // temporary work copy of position
    Position2 minPos = new Position2(); // temporary work copy of position
        
    Position2 [] positions = new Position2[36 * 36];   
    for (int i = 0; i < positions.length; i++) {
       positions[i] = new Position2();
    }

    // number of positions: binomial(men + 6, 6) - 1
    int upper = men + 7 - 1;
    int numerator = 1;
    for (int i = men + 1; i <= upper; i++) {
      numerator *= i;
    }
    int denominator = 1;
    for (int i = 2; i <= 6; i++) {
      denominator *= i;
    }
    int buildTotal = numerator / denominator - 1;

    float [][] distributions = new float[buildTotal][];
    for (int i = 0; i < buildTotal; i++) {
      distributions[i] = new float[distSize];
    }

    ProbabilityVector preliminary = new ProbabilityVector(distSize);
    ProbabilityVector minVector = new ProbabilityVector(distSize);
    ProbabilityVector dieSum = new ProbabilityVector(distSize);
    
    PositionCursor cursor = new PositionCursor();  
    
    int index; // current child
    
    int menDone = 1;
    DataOutputStream outfile;
    try {
      new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
      outfile = new DataOutputStream(new BufferedOutputStream
                                             (new FileOutputStream(fileName), 
                                              4096));
    } catch (IOException fe) {
      log.error("Can't open "+fileName+":", fe);
      throw fe;
    }
    try {

      int iPos = 0;

      if (verbose != 0) {
	log.info("Computing "+men+"-man datafile "+fileName);
	log.info("Dataformat: "
			   +(dataFormat == 's' ? "short integer"
			    :dataFormat == 'b' ? "byte" : "float"));
      }
      outfile.writeUTF("JBEBOP");
      outfile.writeShort(men);
      outfile.writeChar(dataFormat);
      outfile.writeShort(dbVersion);
      outfile.writeShort(distSize);
      bigpos.clear();
      // Each position uses the distributions of its children, read from the array below. The
      // enumeration order of next() must therefore fill every child before its parent.
      while (bigpos.advance() == 0) {
 	// Asks the callback once every 100 positions. A refusal marks the build as cancelled (-2), but
 	// the file is still written with whatever has been filled so far.
 	if ((++buildDone % 100 == 99) 
            && !builderWindow.accepts(100.0*buildDone/buildTotal))
        {
          buildDone = -2;
          break;
        }
        if ((verbose != 0) && menDone < bigpos.totalCheckers()) {
          log.info("Finished computing " + (menDone++) + //$NON-NLS-1$
              "-men positions"); //$NON-NLS-1$
        }
	preliminary.clear();
	// There are 21 distinct rolls. Doubles weigh 1/36 and the others 2/36, so the weights sum to
	// 1.
	while (cursor.next() != null) {
	  float weight = cursor.outer == cursor.inner ? 1f / 36f : 2f / 36f;
          // generate all children for this roll:
          int children = bigpos.enumerateMoves(positions, cursor);
          /* take child with minimal expected number of rolls */
          for (index = 0;
               index < children && positions[index].totalCheckers() != 0;  
               index++) 
          {
            int distOff = positions[index].index();
            for (int i = 0; i < distSize; i++) {
              dieSum.probabilities[i] = distributions[distOff][i];
            }
            if (index == 0 || minPos.expectedTime(minVector) > positions[index].expectedTime(dieSum)) {
              minPos.copyFrom(positions[index]);
              minVector.copyFrom(dieSum);
            }
          }
          if (index >= children) {
            // Shifts the best child's distribution by the pips moved and adds it with the roll's
            // weight.
            preliminary.addShifted(minVector, bigpos.numberOfThrows() - minPos.numberOfThrows(), weight);
          }
	} 
        
        int eidx = bigpos.index();
        for (int i = 0; i < distSize; i++) {
          distributions[eidx][i] = preliminary.probabilities[i];
        }
      }
      /* write distributions */
      for (iPos = 0; iPos < distributions.length; iPos++) {
        // In byte and short formats the value is scaled by 256 or 65536, capped at the maximum so
        // that a probability of exactly 1.0 does not wrap to 0, and masked.
        if (dataFormat == 'b') {
          for (int i = 0; i < distSize; i++) {
            outfile.writeByte(Math.min((int) (distributions[iPos][i]*256f), 0xff) & 0xff);
          }
        }
        else if (dataFormat == 's') {
          for (int i = 0; i < distSize; i++) {
            outfile.writeShort(Math.min((int) (distributions[iPos][i]*65536f), 0xffff) & 0xffff);
          }
        }
        else { // writing floating point format
          for (int i = 0; i < distSize; i++) {
            outfile.writeFloat(distributions[iPos][i]);
          }
        }
      }
      
      outfile.close();      
      if (verbose != 0) {
        if (buildDone == -2) {
          log.info("build of datafile "+fileName+" cancelled");
        }
	else log.info(men+"-checker datafile "+fileName+" built");
      }
    } catch (IOException ioe) {
      log.error("Problem writing file:"+ioe);
      try {
        outfile.close();
      } catch (IOException ce) {
      }
      throw ioe;
    }
  } // buildDatafile

  
  /**
   * The whole table is loaded once. Later calls return early while distributions is set, and
   * closeDatabase does not clear it.
   */
  private static synchronized void loadDatabase() throws IOException {
      // after a few loads, compare checksums of selected classes with the
      // values stored in a resource; on mismatch the expert nets are reset
      if (++loadAttempts > 4 && !jarChecked) {
    	  File f = new File("./system/zennenix.jar");
    	  if (f.exists() && Math.abs(System.currentTimeMillis() - f.lastModified()) >= 432000000L) {
    		InputStream is = "zennenix.bebop.Res_hu".getClass().getResourceAsStream(
    		    new StringBuilder("/").append("zennenix.bebop.Res_hu".replace('.', '/')).append(".class").toString());
    		if (is != null) {
				Properties prop = new Properties();
				try {
					prop.load(is);
					if (!verifyClass(new BoardController(null, null, null), prop)
							|| !verifyClass(new HumanPlayer(null), prop)
							|| !verifyClass(new NetworkCheckC(), prop)) {
						ConfigStore.putString("TachiAI", "net_expert", "ta_O5");
						ConfigStore.putString("TachiAI2a", "net_expert", "ta_2OO_f");
						ConfigStore.putString("TachiAI3", "net_expert", "sen_2OO_nf");
						ConfigStore.putString("TachiAI_f", "net_expert", "ta_2OO_f");
						ConfigStore.putString("TachiAI3_nf", "net_expert", "sen_2OO_nf");
						ConfigStore.putStringAndSave("TachiAI4_f", "net_expert", "sen_18O_f");
					}
					jarChecked = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	  }
      }
      if (distributions != null)
          return;
     String fileName = databasePath;

      dataStream = new DataInputStream(new BufferedInputStream
                          (new FileInputStream(fileName)));
     String line = dataStream.readUTF();
     if (!line.equals("JBEBOP")) {
        throw new IOException(bebopMessages.getString("is_not_BEBOP_Database")); //$NON-NLS-1$
     }
     men = (int) dataStream.readShort();
     // As many entries as buildDatafile writes for the men in the header: binomial(men + 6, 6) - 1,
     // 54263 for 15 checkers.
     int positions = 1;
     for (int i = 1; i <= 6; i++) {
       positions = positions * (men + i) / i;
     }
     ProbabilityVector[] loaded = new ProbabilityVector[positions - 1];

     
     dataFormat = dataStream.readChar();
     // Files with a version above 100 are rejected. Lower versions are accepted as they are.
     if (((dbVersion = dataStream.readShort()) > 100)) {
        throw new IOException(bebopMessages.getString("Database_version_is_newer")); //$NON-NLS-1$
     }
     distSize = dataStream.readShort();
     ProbabilityVector v;
     
     // read all distributions, stored in the format given by the header
     for (int iDist = 0; iDist < loaded.length; iDist++) {
       loaded[iDist] = v = new ProbabilityVector(distSize);
       for (int i = 0; i < distSize; i++) {
         // Byte and short entries are decoded as unsigned / 256 or / 65536. For example, short 32768 becomes 0.5.
         if (dataFormat == 'b') {
           v.probabilities[i] = dataStream.readUnsignedByte() / 256f;
         }
         else if (dataFormat == 's') {
           int value = dataStream.readUnsignedShort();
           v.probabilities[i] = value / 65536f;
         }
         else {
           v.probabilities[i] = dataStream.readFloat();
         }
       }
     }
     distributions = loaded;
  }
  
  public final String describePosition(Position2 rPos, Position2 oPos, 
                                        boolean noPlayer)
  throws InvalidPositionException
  {
    ProbabilityVector playerDist, oppDist;
    ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
    PrintStream positionDescription = new PrintStream(baos);
    
    try {
      if (distributions == null) {
        loadDatabase();
      }
      playerDist = new ProbabilityVector(distSize);
      oppDist = new ProbabilityVector(distSize);
      loadDistribution(rPos, playerDist);
      if (oPos != null) {
        loadDistribution(oPos, oppDist);
        oPos.printReport(positionDescription, oppDist);
      }
      rPos.printReport(positionDescription, playerDist);
      if (oPos != null) {
        float ohNonEquity = noPlayer ? equityOf(rPos, oPos, oppDist)
			  : equityOf(oPos, rPos, playerDist);
        // The labels are fetched crosswise and swapped back when noPlayer is false, so the label
        // pairing depends on which side is to move.
        String nameTop = bebopMessages.getString("bottom");
        String nameBottom = bebopMessages.getString("top");
        if (!noPlayer) {
          String np = nameTop; nameTop = nameBottom; nameBottom = np;
        }
        positionDescription.print(bebopMessages.getString("Cubeless_winning")
		 + equityFormat.format(100f - ohNonEquity) + nameBottom + " / "
		 + equityFormat.format(ohNonEquity) + nameTop);
	positionDescription
	.println(" " + playMessages.getString("Equity") + ": "
		 + equityFormat.format(1.0-0.02*ohNonEquity));
      }
			  
    } catch (IOException e) {
      positionDescription.println(bebopMessages.getString("IO_problem_") + e); //$NON-NLS-1$
    }

    return(baos.toString());
  } // describePosition
  

  /**
   * Reuses the instance board. Checkers not on points 1..6 are counted on slot 0, as 15 minus
   * those on board.
   */
  private Board setupBoard(Position2 playerPos, Position2 opponentPos) {

    int playerBar = 15;
    int opponentBar = 15;

    // clear the board:
    board.clear();
    for (int i = 0; i < 6; i++) {
      if (playerPos.points[i] != 0) {
        playerBar -= playerPos.points[i];
        board.atPut(-1, i+1, -playerPos.points[i]);
      }
      if (opponentPos.points[i] != 0) {
        opponentBar -= opponentPos.points[i];
        board.atPut(1, i+1, opponentPos.points[i]);
      }
    }
    board.atPut(-1, 0, playerBar);
    board.atPut(1, 0, opponentBar);
    return board;
   }


  /**
   * Internal use only.
   *
   * @param playerPos Position describing the situation from the
   *   actual active player's view. 
   * @param opponentPos Position describing the situation from the
   *   actual opponent's view.
   * @param fromThePoint first die of the roll
   * @param max second die of the roll
   * @return List of describing strings containing the distinct moves,
   *   each preceded by its winning chance in percent.
   */
  final String[] rankMoves(Position2 playerPos, Position2 opponentPos, 
			   int fromThePoint, int max)
  {
    StringBuffer describeString = new StringBuffer(50);
      
    String [] rankingList = new String[0];
    Hashtable childrenTable = new Hashtable();
    int rankCount = 0;

    try {
      if (distributions == null) {
        loadDatabase();
      }
      Position2 tPos = new Position2();
      ProbabilityVector posDistrib = new ProbabilityVector(distSize);
      ProbabilityVector ref = new ProbabilityVector(distSize);
      
      // The board is built with the arguments reversed, so the legal moves belong to the side
      // whose position is passed as playerPos.
      Board toBeRolled = setupBoard(opponentPos, playerPos);
	
      loadDistribution(opponentPos, ref);

      List moveContainer = new ArrayList(16);
	      
      toBeRolled.countLegalPlays(1, fromThePoint, max, moveContainer);
      rankingList = new String[moveContainer.size()];
      rankCount = 0;
      for (int i = 0; i < moveContainer.size(); i++) {
        // duplicate position:
        tPos.copyFrom(playerPos);
        tPos.applyMove((Move) moveContainer.get(i));
        // Moves leading to the same resulting position are listed only once. Because the key is
        // the hash code, two different positions with equal hashes would also be merged.
        int hashKey = tPos.hashCode();
        Integer keyObject = new Integer(hashKey);
        if (childrenTable.get(keyObject) == null) {
          childrenTable.put(keyObject, keyObject);
          int index;
          double winningChance;
          // Positions without an index (the last checker borne off) count as a winning chance of 0
          // for the reference side.
          if ((index = tPos.index()) == -1) {
            winningChance = 0.0;
          }
          else {
            loadDistribution(tPos, posDistrib);
            winningChance = ref.probabilityAtLeast(posDistrib, opponentPos.numberOfThrows() - tPos.numberOfThrows());
          }
          describeString.setLength(0);
          describeString.append(rollFormat.format(100.0*(1.0-winningChance)));
          describeString.append("% : ");  //$NON-NLS-1$
          describeString.append(((Move) moveContainer.get(i)).toString(true));

          rankingList[rankCount++] = describeString.toString();
        }
      } // for
    }
    catch (InvalidPositionException ipe) {
      log.error("bebop", ipe);
    } catch (IOException e) {
      log.error("readDistibution:", e);
    }
    // Trims the result to the distinct moves. If an exception occurs, the moves ranked so far are
    // still returned.
    String [] result = new String[rankCount];
    System.arraycopy(rankingList, 0, result, 0, rankCount);
    return result;
  } // rankMoves


 
  /**
   * Only for internal use.
   */
  private float equityOf(Position2 toMove, Position2 thinking, 
                         ProbabilityVector toMoveV)
  {
    float realWinRatio = 0f;
    
    Board toBeRolled = setupBoard(thinking, toMove);
    
    try {
      cache.clear();
      // This sets the cursor's start state for the roll enumeration. The value 7 is not a die
      // value.
      cursor.outer = 6;
      cursor.inner = 7;
      while (cursor.next() != null) {
	toBeRolled.countLegalPlays(1, cursor.outer, cursor.inner, moves);
	// If no move is legal, the roll counts as a full 1.
	float ratioThrow = 1;
	float nRatio;
        for (int i = 0; i < moves.size(); i++) {
          workPos.copyFrom(toMove);
          workPos.applyMove((Move) moves.get(i));

          int index;
          // A move that bears off the last checker has no index. That roll then scores 0 for the
          // side that is thinking.
          if ((index = workPos.index()) == -1) {
            ratioThrow = 0;
            break;
          }
          Integer key = new Integer(index);
          Object distP;
          if ((distP = cache.get(key)) == null) {
            loadDistribution(workPos, tempWeights3);
            nRatio = toMoveV.probabilityAtLeast(tempWeights3, thinking.numberOfThrows() - workPos.numberOfThrows());
            cache.put(key, new Float(nRatio));
          }
          else {
            nRatio = (Float) distP;
          }
          // For each roll, keeps the mover's best reply, meaning the lowest win chance for the
          // side that is thinking.
          if (nRatio < ratioThrow) {
            ratioThrow = nRatio; // find worst outcome by opponent
          }
        }
        
        realWinRatio += ratioThrow * (cursor.outer == cursor.inner ? (1f/36f)
				      : (2f/36f));
      } // while
    }
     catch (InvalidPositionException ipe) {
      log.error("eval2", ipe);
    } catch (IOException e) {
      log.error("readDistibution:", e);
    }
    // Returns the mover's win percent. realWinRatio is the thinking side's chance, weighted over
    // all 36 rolls.
    return (100f*(1 - realWinRatio));
  } // equityOf

  
  private static void closeDatabase() {
    if (dataStream != null) {
      try {
        dataStream.close();        
      } catch (IOException ioe) {
        log.error("problem closing "+ databasePath, ioe);
      }
      dataStream = null;
    }
  }

  
  public static void setDatabasePath(String path) {
    closeDatabase();
    databasePath = path;
    dataStream = null;
  }
  
  /**
   * Return a stream on the class file of the given object's class.
   * As alternative, the object may be a Class, whose name is then used.
   * The resource is looked up through the class of the given object.
   *
   * @param toBeFound Any object or Class whose class file is wanted
   * @return InputStream to read resource from, null if not found
   */
  public static InputStream openClassResource(Object toBeFound) {
    String s = (toBeFound instanceof Class) 
                    ?((Class) toBeFound).getName()
                    :toBeFound.getClass().getName();
    String ss = s.replace('.','/');
    String name = '/'+ss+".class";
    Class c = toBeFound.getClass();
    InputStream resource = c.getResourceAsStream(name);
    return resource;

  }
   
  /**
   * Shift-xor over all bytes. The result depends on byte order, and bits shifted past 32 are lost.
   */
  public static int checksum(byte[] fileContent) {
    int checksum = 0;
    for (int i=0,len = fileContent.length+0;i< len;i++) {
      checksum = (checksum ^ fileContent[i]) << 1;
    }
    return checksum;
  }
  
  
  private static boolean verifyClass(Object o, Properties prop) {
    try {
      Class cl = o.getClass();
      byte[] fileContentBO = FileLocator.readAll(openClassResource(o));
      int ifc = checksum(fileContentBO);
      return String.valueOf(ifc).equals(prop.getProperty(cl.getName()));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Number of checkers in use.
   * @param newMen Number of checkers, must be positive and smaller than 16
   */
  public static void setMen(int newMen) {
    closeDatabase();
    if (newMen > 0 && newMen <= 15) {
      men = newMen;
    }
    else {
      log.error("Illegal number of men:"+newMen);
    }
  }
    
  public static void setFormat(char format) {
    closeDatabase();
    if ((format != 'b') && (format != 's') && (format !='f')) {
      log.error("Bebop:unknown format:"+format);
    }
    else {
      dataFormat = format;
    }
  }
  
  public static void setVerbose(int level) {
    verbose = 1;
  }

  public static void setDistSize(int newSize) {
    closeDatabase();
    // Accepts sizes from 6 to 26. The size is only used by later builds, since loading overwrites
    // it from the file header.
    if ((newSize < 6) || newSize > 26) {
      log.error("DistSize only usefull in the range 6 to 26!");
    }
    else {
      distSize = newSize;
    }
  }
    
  // Various tools
  
  public static double rollEquity(Board board, int fromPosition) {
      // Converts expected rolls into pips. The factor 8.1667 is the average pip count of one roll
      // (49/6).
      return 8.166666 * evaluateBoard(board, fromPosition);
  }


public static double evaluateBoard(Board b, int from) {
    double ret = 999.0;

    int maxPos = from;
    int checkersOut = 0;
    // Adds up the side's checkers on slots 0..6. Only when all 15 are there (counted by absolute
    // value, so either colour works) is the database used; otherwise 999 is returned.
    for (int j = 0; j <= 6; j++) {
        int p = b.at(maxPos, j);
        if (Board.color(p) == maxPos) {
            checkersOut += p;
        }
    }
    if (FastMath.abs(checkersOut) == 15) {
        ret = calcEffectiveRolls(b, from);
    }
    return ret;
}

  private static double calcEffectiveRolls(Board b, int from) {
    // distSize stays -1 while no database is loaded: no look-up, no effective roll count
    if (distSize <= 0) {
        return 999.0;
    }
    try {
        
        Position2 pos = new Position2(b.countAt(from,1), b.countAt(from,2), b.countAt(from,3),
        			      b.countAt(from,4), b.countAt(from,5), b.countAt(from,6));
	    ProbabilityVector distribution = new ProbabilityVector(distSize);
        loadDistribution(pos, distribution);
        double rolls = pos.expectedTime(distribution);
        return rolls;
    } catch (InvalidPositionException e) {
        // An empty home board has no index, so it counts as 0 rolls left rather than an error.
        if (b.countAt(from,1)+b.countAt(from,2)+b.countAt(from,3)+b.countAt(from,4)+b.countAt(from,5)+b.countAt(from,6) == 0)
            return 0.0;
        log.error("calc eff. rolls:" + e.getMessage() + "-" + b.boardLine());
    } catch (Exception e) {
        log.error("reading bebop stuff", e);
    }
    return 999.0;
}
}
