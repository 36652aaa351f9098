/*
 * Holds a three-layer feed-forward net whose input and hidden layers each carry a bias unit.
 * Weights are read from a file, or randomized when the file does not exist. The file starts with a
 * header line of counts, a binary flag and up to six params, followed by the weights as raw
 * doubles or as text numbers. Callers fill the array from getInputValues and then call
 * feedForward, which updates hidden sums incrementally from input changes and recomputes the
 * outputs in full. Subclasses can replace weight allocation, weight reading and post-load work.
 */
package fbut.neuralnet;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.text.NumberFormatter;
import fbut.profiling.DisabledProfiler;
import fbut.numeric.LcgRandom;

public abstract class NeuralNetBase {
  private static boolean verbose = false;
  private static Logger log = LoggerFactory.getLogger("NeuralNet");


  private DisabledProfiler math;
  
  private ActivationFunction activation;

  // Properties of the net
  protected int hiddenCount, inputCount, outputCount;
  /**
   * Six slots, each holding -9.99976543 from initParams until a file header or a subclass setter
   * overwrites it.
   */
  protected double params[];

  // Layers
  protected double[] inputs;
  private double[] hiddenSums;
  protected double[] outputs;

  // Connections
  protected double[] hiddenWeights;
  /**
   * Both arrays are row-major by source unit, with one extra row for the bias. With inputCount 2
   * and hiddenCount 3, the weight from input 1 to hidden 2 is at index 5, and the bias row is
   * indices 6 to 8.
   */
  protected double[] outputWeights;

  /**
   * lastInputs holds the previous pass's inputs and trades places with inputs on every pass.
   * activeIndices has room for all inputCount+1 changed inputs plus the -1 end mark.
   */
  private double[] lastInputs;
  private double[] deltas;
  private double[] hiddenActivations;
  private int[] activeIndices;
  private int updateCount;
  protected transient File file;
  private transient boolean binary;
  
  /**
   * Sizes every array from the three counts, so both construction paths must set the counts before
   * calling it.
   */
  private void allocate() {
    // Allocations
    math = DisabledProfiler.getInstance();
    activation = ActivationHolder.getActivation();
    inputs = new double[inputCount+1];
    hiddenSums = new double[hiddenCount+1];
    outputs = new double[outputCount];

    // Now allocate the weights
    allocateWeights();
    
    // Allocate the dyno stuff
    lastInputs = new double[inputCount+1];
    deltas = new double[inputCount+1];
    hiddenActivations= new double[hiddenCount+1];
    activeIndices = new int[inputCount+2];
  }


  /**
   * If readsOwnWeights returns true, load skips reading the base weights; onLoaded runs after the
   * stream closes. Both are called from the base constructor, before any subclass field
   * initializers run.
   */
  protected boolean readsOwnWeights() { return false; }

  protected void onLoaded() {}
  
  protected void allocateWeights() {
    hiddenWeights = new double[(inputCount + 1) * hiddenCount];
    outputWeights = new double[(hiddenCount + 1) * outputCount];
  }


  private void initParams() {
    this.params = new double[6];
    for(int i=0; i<params.length; i++) {
      params[i] = -9.99976543;
    }
  }

  

  
  private void randomizeWeights() {
    // Set the random numbers
    int seed = (int) System.currentTimeMillis();
    String dev = System.getProperty("NEURAL_NET.SEED");
    if (dev != null) {
      try {
        // The NEURAL_NET.SEED property plus inputCount replaces the clock seed so that runs
        // repeat; a value that does not parse leaves the clock seed in place.
        seed = Integer.parseInt(dev) + inputCount;
      }
      catch (Exception ex) {
        // bad data so ignore it
      }
    }
    LcgRandom rand = new LcgRandom(seed);
    // Set the random input weights for this node
    int i,j;
    for (i = 0; i <= inputCount; i++) {
      for (j = 0; j < hiddenCount; j++) {
        // Scaling by 1.5 and subtracting 0.75 maps a draw in [0,1) onto [-0.75,0.75).
        hiddenWeights[i * hiddenCount + j] = rand.nextDouble() * 1.5 - 0.75;
      }
    }
    for (i = 0; i <= hiddenCount; i++) {
      for (j = 0; j < outputCount; j++) {
        outputWeights[i * outputCount + j] = rand.nextDouble() * 1.5 - 0.75;
      }
    }
  }



  public NeuralNetBase(File netFile, int inputCount, int hiddenCount, int outputCount) {
      // On the load path the file header decides the counts, so the count arguments are used only
      // for a new net.
      if (netFile.exists()) {
        load(netFile);
      }
      else {
        log.warn("fspec new File:!"+netFile+"!"+hiddenCount);
        this.file = netFile;
        this.hiddenCount = hiddenCount;
        this.inputCount = inputCount;
        this.outputCount = outputCount;
        initParams();
        allocate();
        randomizeWeights();
      }
  }

  
  /**
   * Weights are read from the same stream right after the header's line end. Header tokens, in
   * order: one skipped token, the input, hidden and output counts, the binary flag ("true" in any
   * case), one ignored number, and up to six params. A missing token or any other failure escapes
   * unchecked through sneakyThrow.
   */
  private void load(File netFile) {
    try {
      initParams();
      this.file = netFile;
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
      String paramLine = in.readLine();
      log.warn("net:"+netFile.getAbsolutePath()+"  param:"+paramLine);
      try {
        StringTokenizer tok = new StringTokenizer(paramLine);
        tok.nextToken(); // skip the leading token
        inputCount = Integer.parseInt(tok.nextToken());
        hiddenCount = Integer.parseInt(tok.nextToken());
        outputCount = Integer.parseInt(tok.nextToken());
        binary = tok.nextToken().equalsIgnoreCase("true");

        // parsed but not used
        NumberFormatter.parseDouble(tok.nextToken());

        for(int i=0; i<6 && tok.hasMoreTokens(); i++) {
          params[i] = NumberFormatter.parseDouble(tok.nextToken());
        }
        allocate();
        if (!readsOwnWeights()) {
          if (binary) {
            readBinaryWeights(in);
          }
          else {
            readTextWeights(in);
          }
        }
        in.close();
        onLoaded();
      }
      catch (NumberFormatException ex) {
        // The IOException is caught by the outer handler and rethrown unchecked.
        throw new IOException(ex.toString());
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

 
  public final double[] getInputValues() {
    return inputs;
  }

  

  /**
   * Compute the network
   */
  public double[] feedForward() {
    DisabledProfiler.getDisabledStopwatch();
    
    double[] inp = inputs;
    double[] sum = hiddenSums;
    double[] wih = hiddenWeights;
    int hc = hiddenCount;

    // Every 500 iterations, we recompute from scratch
    if (updateCount++ > 500) {
      // Once the counter passes 500, lastInputs and hiddenSums are zeroed, so every input counts
      // as changed and this pass rebuilds the sums from scratch, dropping the rounding error built
      // up by repeated adds.
      for (int i = 0; i <= inputCount; i++) {
        lastInputs[i] = 0.0;
      }
      for (int i = 0; i < hiddenCount; i++) {
        hiddenSums[i] = 0.0;
      }
      updateCount = 0;
    }
    
    // Bias term (constant input)
    inputs[inputCount] = 1.0;

    int i;
    // Compute deltas of inputs, keeping only active indices
    double[] inputDeltas = deltas;
    // The bias delta is 1.0 on the first pass and after a reset, and 0 otherwise.
    for(i=0; i<=inputCount; i++) {
      inputDeltas[i] = inputs[i] - lastInputs[i];
    }
    

    int[] activeInputs = activeIndices;
    int activeCount = 0;
    
    // Only changed inputs reach the weight loops. Each hidden sum therefore stays equal to the
    // current inputs dotted with that unit's weight column, without re-adding unchanged terms.
    for(i=0; i<=inputCount; i++) {
      if (deltas[i] != 0) {
        activeInputs[activeCount++] = i;
      }
    }
    activeInputs[activeCount] = -1;
    
    int cres = 0;
    // Rounds down to even: with 5 active inputs, l is 4, so the pair loop covers entries 0 to 3
    // and the leftover loop takes entry 4.
    int l = activeCount & ~1;
    // We compute the input items in pairs
    for(cres = 0; cres < l; cres += 2) {
      int i0 = activeInputs[cres];
      int i1 = activeInputs[cres + 1];
      double dv0 = inputDeltas[i0];
      double dv1 = inputDeltas[i1];
      
      int wi0 = i0 * hc;
      int wi1 = i1 * hc;
      
      for(i=0; i<hc; i++) {
        double row0 = dv0 * wih[wi0 + i];
        double row1 = dv1 * wih[wi1 + i];
        sum[i] += row0 + row1;
      }
    }

    // Leftover
    for( ;cres < activeCount; cres++) {
      int i0 = activeInputs[cres];
      double dv0 = inputDeltas[i0];
      
      int wi0 = i0 * hc;
      
      for(i=0; i<hc; i++) {
        sum[i] += dv0 * wih[wi0 + i];
      }

    }
      
    
    // Now compute the hidden layer activation into hiddenActivations
    double[] activations = hiddenActivations;
    // The values pass through the activation, and index hc is then fixed at 1.0, so the last row
    // of outputWeights acts as the output bias.
    for (i = 0; i < hc; i++) {
      activations[i] = activation.interpolate(sum[i]);
    }
    
    // Bias term
    activations[hc] = 1.0;
    
    // Compute the output layer
    inp = this.hiddenActivations;
    // Current inputs become the reference for the next incremental pass
    double[] tmp = inputs;
    // After the swap, getInputValues returns a different array that holds the previous pass's
    // values. Callers must fetch it again and overwrite every input before the next pass.
    this.inputs = this.lastInputs;
    this.lastInputs = tmp;

    sum = outputs;
    wih = outputWeights;
    hc = outputCount;
    
    
    // First, zero out
    for (i = 0; i < hc; i++) {
      sum[i] = 0.0;
    }

    int ws, t;
    // This loop runs to hiddenCount inclusive so the bias row is included. The returned array is
    // the internal buffer and is overwritten by the next pass.
    for (i = 0; i <= hiddenCount; i++) {
      t = i;
      ws = i * hc;
      double ll = inp[t];
      for (int j = 0; j < hc; j++) {
        sum[j] += ll * wih[ws + j];
      }
    }
    for (i = 0; i < hc; i++) {
      sum[i] = activation.interpolate(sum[i]);
    }
    return outputs;
  }

  /**
   * Reads (inputCount+1)*hiddenCount doubles and then (hiddenCount+1)*outputCount, in array order;
   * a short file throws EOFException.
   */
  private void readBinaryWeights(DataInputStream din) throws IOException {
    int j,k;

    for (j = 0; j <= inputCount; j++) {
      for (k = 0; k < hiddenCount; k++) {
        hiddenWeights[j * hiddenCount + k] = din.readDouble();
      }
    }
    for (j = 0; j <= hiddenCount; j++) {
      for (k = 0; k < outputCount; k++) {
        outputWeights[j * outputCount + k] = din.readDouble();
      }
    }
    
  }
  
  private void readTextWeights(DataInputStream din) {
    try {
      int j, k;

      final int WORD = StreamTokenizer.TT_WORD;
      StreamTokenizer tok = new StreamTokenizer(din);
      tok.resetSyntax();
      // Only digits, signs, the point and e/E form words, so -1.5e-3 is one token; any other
      // character or end of file gives a non-word token, and the load fails.
      tok.wordChars('0', '9');
      tok.wordChars('+', '+');
      tok.wordChars('-', '-');
      tok.wordChars('.', '.');
      tok.wordChars('e', 'e');
      tok.wordChars('E', 'E');
      tok.whitespaceChars(0, 32);


      long startTime = System.currentTimeMillis();

      for (j = 0; j <= inputCount; j++) {
        for (k = 0; k < hiddenCount; k++) {
          if (tok.nextToken() != WORD) {
            log.error("Non recognized data in weight file (wih) ??" + tok.ttype + '/' + tok.sval);
            throw new IOException("network corrupt?");
          }
          hiddenWeights[j * hiddenCount + k] = NumberFormatter.parseDouble(tok.sval);
        }
      }
      for (j = 0; j <= hiddenCount; j++) {
        for (k = 0; k < outputCount; k++) {
          if (tok.nextToken() != WORD) {
            log.error("Non numeric data in weight file (who)??" + tok.ttype);
            throw new IOException("network corrupt?");
          }
          outputWeights[j * outputCount + k] = NumberFormatter.parseDouble(tok.sval);
        }
      }
      long elapsedTime = System.currentTimeMillis() - startTime;
      log.info("time:" + elapsedTime);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
  
  public final int getHiddenCount() {
    return hiddenCount;
  }
  
  public final int getInputCount() {
    return inputCount;
  }


  public final int getOutputCount() {
    return outputCount;
  }

  public final double getOutputWeight(int h, int o) {
    // h equal to hiddenCount reads an output bias weight.
    return outputWeights[h * outputCount + o];
  }

  public final double getHiddenWeight(int inp, int h) {
    return hiddenWeights[inp * hiddenCount + h];
  }

  // Rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
