/*
 * Tachiai position evaluator whose searcher is a Delphi instance.
 */
package zennenix.play;

import zennenix.bot.tachiai.Delphi;
import zennenix.bot.tachiai.Evaluator;

public class DelphiPosEvaluator extends TachiAIPosEvaluator
{
  @Override
  protected final Evaluator createSearcher()
  {
    return new Delphi();
  }
}
