/*
 * Rolls two dice into a Roll's green and red fields from one SequenceSource created at
 * construction; rollNoDoubles keeps drawing until the two values differ.
 */
package zennenix;

import zennenix.play.random.DiceSourceFactory;

import fbut.numeric.SequenceSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiceRoller
{
    public void rollDice (Roll roll, int diceAlg)
    {
        roll.green = generator.next();
        roll.red = generator.next();
        // Only mode 2 rerolls; any other mode keeps the first pair, doublets included. Inside the
        // loop red is drawn before green, the reverse of the first draw.
        if (diceAlg==2)   // reroll until no doublet
        {
            while (roll.red == roll.green)
            {
                roll.red = generator.next();
                roll.green = generator.next();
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
        DiceSourceFactory.getInstance().setSeed (param);
        generator = (DiceSourceFactory.getInstance().createSource());
    }
    public SequenceSource generator;
    private static Logger log = LoggerFactory.getLogger ("DiceManBr");
}
