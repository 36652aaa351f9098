package zennenix;

import zennenix.play.random.DiceSourceFactory;

import fbut.random.DiceSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills a Roll with two dice from a shared DiceSource.
 */
public class DiceRoller
{
    public void rollDice (Roll roll, int diceAlg)
    {
        roll.green = generator.nextDie();
        roll.red = generator.nextDie();
        // Algorithm 2 rolls both dice again until they differ; any other value allows doubles.
        if (diceAlg==2)   // reroll until no doublet
        {
            while (roll.red == roll.green)
            {
                roll.red = generator.nextDie();
                roll.green = generator.nextDie();
            }
        }
    }

    public final void roll (Roll roll)
    {
        rollDice (roll, 0);
    }

    public final void rollNoDoubles (Roll roll)
    {
        rollDice (roll, 2);
    }

    public DiceRoller()
    {
        this ( (int) System.currentTimeMillis());
    }

    public DiceRoller (int param)
    {
        // Seeds the factory singleton, so creating a DiceRoller also affects sources it creates
        // later.
        DiceSourceFactory.getInstance().setSeed (param);
        generator = (DiceSourceFactory.getInstance().createSource());
    }
    public DiceSource generator;
    private static Logger log = LoggerFactory.getLogger ("DiceManBr");
}
