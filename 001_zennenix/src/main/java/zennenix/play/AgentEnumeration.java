/*
 * Yields the PlayerType of each descriptor in an array, skipping those marked hidden unless the
 * license value read at construction equals 63. hasMoreElements moves the shared index past hidden
 * entries, so nextElement picks up where that scan stopped.
 */
package zennenix.play;

import zennenix.hecke.DataProbe;

import java.security.SignatureException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convenience class to exclude Agents from presentation.
 */
public final class AgentEnumeration implements Enumeration {
    private static Logger logger = LoggerFactory.getLogger("AgentEnumeration");
    private AgentDescriptor[] agents;
    private int levelMask = 1;
    private int index = 0;

    AgentEnumeration(AgentDescriptor[] agents) {
        this.agents = agents;
        try {
            // If the lookup throws, levelMask keeps its initial 1, so hidden entries stay
            // filtered.
            levelMask = DataProbe.getInstance().getLicenseType();
        } catch (SignatureException e) {
            logger.error("AgentEnumeration", e);
        }
    }

    @Override
    public final boolean hasMoreElements() {
        if (levelMask == 63) {
            if (index < agents.length) {
                return true;
            }
            return false;
        }
        for (; index < agents.length; index++) {
            AgentDescriptor p = agents[index];
            if (!p.hidden) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final /*@pure*/Object nextElement() {
        for (; levelMask != 63; index++) {
            AgentDescriptor p = agents[index];
            if (!p.hidden) {
                break;
            }
        }
        // The returned element is the descriptor's type, not the descriptor.
        AgentDescriptor p = agents[index++];
        return p.type;
    }

}
