package zennenix.play;

import fbut.util.FileLocator;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Serializable description of an agent
 *  <p>
 *  @see AgentConstants
 */
public final class AgentDescriptor implements Serializable, Cloneable {
    static final long serialVersionUID = 1205982835585602731L;
    private static Logger logger = LoggerFactory.getLogger("AgentDescriptor");
    public PlayerType type;
    public /*@nonnull*/String name;
    public /*@nonnull*/String description;
    /** Where the player's data is found, as stored under GameInfo.<side>.path; may be null. */
    public String path;
    boolean allowManualDice;
    public int searchDepth;
    public int searchWidth;
    public int cubePolicy;
    public SkillLevel level;
    boolean isBot;
    boolean hidden;

    public AgentDescriptor(PlayerType type, boolean allowManualDice, boolean isBot, boolean hidden) {
        this.type = type;
        this.allowManualDice = allowManualDice;
        this.hidden = hidden;
        description = "";
        name = "";
        this.isBot = isBot;
        // The defaults are a search depth of 1, a search width of 2, the middle cube policy (1)
        // and expert level.
        searchDepth = 1;
        searchWidth = 2;
        cubePolicy = 1;
        level = SkillLevel.EXPERT;
    }

    /**
     * Copy agent values form other descriptor
     * @param other
     */
    public final void copyFrom(AgentDescriptor other) {
        type = other.type;
        allowManualDice = other.allowManualDice;
        searchDepth = other.searchDepth;
        searchWidth = other.searchWidth;
        cubePolicy = other.cubePolicy;
        level = other.level;
        isBot = other.isBot;
    }

    /**
     * @return new playeragent descriptor with copy of field values
     */
    /*@pure*/
    public final AgentDescriptor copy() {
        try {
            return (AgentDescriptor) super.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("AgentDescriptor", e);
            return null;
        }
    }

    /*@pure*/
    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder(200);
        b.append("AgentDescriptor type:").append(type).append(FileLocator.lineSeparator());
        b.append("_allowManualDice:").append(allowManualDice).append(FileLocator.lineSeparator());
        b.append("name:").append(name).append(FileLocator.lineSeparator());
        b.append("searchDepth:").append(searchDepth).append(FileLocator.lineSeparator());
        b.append("searchWidth:").append(searchWidth).append(FileLocator.lineSeparator());
        // cubePolicy is used directly as an array index, so it must lie between 0 and 2; call
        // normalize first if it may not.
        b.append("cubePolicy:").append(AgentConstants.cubePolicyNames[cubePolicy]).append(FileLocator.lineSeparator());
        b.append("level:").append(level).append(FileLocator.lineSeparator());
        b.append("isBot:").append(isBot).append(FileLocator.lineSeparator());
        return b.toString();
    }

    /** Make sure the important fields are not null and in range
     * 
     */
    public final void normalize() {
        if (name == null) {
            name = "";
        }
        // cube policy is an index from 0 to 2
        if (cubePolicy < 0 || cubePolicy > 2) {
            cubePolicy = 1;
        }
        if (level == null) {
            level = SkillLevel.EXPERT;
        }
        if (description == null) {
            description = "";
        }
    }

    /*@pure*/
    @Override
    public final /*@nonnull*/Object clone() {
        return copy();
    }

}
