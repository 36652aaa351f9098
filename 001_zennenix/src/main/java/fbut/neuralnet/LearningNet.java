/*
 * Adds a learning rate and momentum to the base net, stored in params slots 0 and 1. Each value
 * comes from the loaded file, or defaults to 0.1 while its slot still holds the unset marker.
 */
package fbut.neuralnet;

import java.io.File;

public class LearningNet extends NeuralNetBase {
  private double rate, momentum;

  public LearningNet(String file, int inputCount, int hiddenCount, int outputCount) {
    this(new File(file), inputCount, hiddenCount, outputCount);
  }

  private LearningNet(File netFile, int inputCount, int hiddenCount, int outputCount) {
    super(netFile,inputCount, hiddenCount, outputCount);
    
    // initParams writes -9.99976543 into every slot, so a match means the file header supplied no
    // value here.
    if(params[0] != -9.99976543) {
      rate = params[0];
    } else {
      setRate(0.1);
    }
    if(params[1] != -9.99976543) {
      momentum = params[1];
    } else {
      setMomentum(0.1);
    }
  }

  public final void setRate(double r) {
    this.rate = r; params[0] = rate;
  }

  public final void setMomentum(double m) {
    this.momentum = m; params[1] = momentum;
  }

  public final double getRate() {
    return rate;
  }

  public final double getMomentum() {
    return momentum;
  }

}
