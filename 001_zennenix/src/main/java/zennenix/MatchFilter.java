package zennenix;

/**
 * Base class for match filters; accepts every match unless a subclass
 * overrides accepts.
 */
class MatchFilter
    extends MoveFilter
{
    /**
     * A plain MatchFilter never narrows a query.
     */
    @Override
    boolean accepts(Match m)
        {
            return true;
        }
}
