/*
 * Six skill levels whose declaration order gives indices 0 to 5. fromIndex maps an index back to
 * its level and throws IllegalArgumentException for any other value.
 */
package zennenix.play;

public enum SkillLevel
{
	BEGINNER, CASUAL, INTERMEDIATE, ADVANCED, EXPERIENCED, EXPERT;

	 public static SkillLevel fromIndex(int idx)
	    {
	    // A linear scan over the six constants, so 0 gives BEGINNER and 5 gives EXPERT; reordering
	    // the constants changes this mapping.
	    for(SkillLevel s : SkillLevel.values())
	      {
	      if(idx==s.ordinal())
	        {
	        return(s);
	      }
	    }

	    throw new IllegalArgumentException("value " + idx
	      + " doesn't maps to an level");
	  }

}
