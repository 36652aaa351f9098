package zennenix.cube;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Scanner;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A MET following XG classical structure
 */

public  final class XgmeTable extends MatchEquityTable {
     private static Logger log = LoggerFactory.getLogger("XGMETable");
    
    /**
     * Number of rows in each table; it may be lowered while parsing if the post-Crawford data is
     * short.
     */
    private int size; 
    private double[] probabilities;   
    /**
     * Flat size×size array holding, at (away-1)+(home-1)*size, the pre-Crawford value for those
     * two away scores.
     */
    private double[] matrix;
    private StringBuilder copyright = new StringBuilder();
    String name;
        
       
   /**
    * Lombok's SneakyThrows lets the checked IOException below escape without a throws clause.
    */
   @SneakyThrows
   public XgmeTable(File xgmeFile) {
        super();
        if(!xgmeFile.exists()) 
            throw new IOException("File '" + xgmeFile +"' does not exist");
        if(!xgmeFile.canRead())
            throw new IOException("can't read File '" + xgmeFile +"'");
        int rowsAdjusted =0;
        ParseState state = ParseState.START;

        Scanner sc = new Scanner(xgmeFile, "ISO-8859-1");
        // Brackets, whitespace and '=' all count as delimiters, so "[PostCrawford]" and "Size=25"
        // both yield bare tokens.
        sc = sc.useDelimiter("[\\]\\[\\s=]+");
        // English locale makes nextDouble accept '.' as the decimal separator.
        sc.useLocale(Locale.ENGLISH);
        try {
                      
            while(sc.hasNext() && state != ParseState.READY){
                
                switch(state){
                    case START:
                        String gotToken = sc.next();
                        // Empty tokens are skipped; the first real token must be "current", or
                        // parsing stops with an exception.
                        if(gotToken == null || !gotToken.isEmpty()){ // empty= ;versionno
                            if(gotToken != null && gotToken.equalsIgnoreCase("current")){
                                state = ParseState.HEADER;
                                break;
                            }
                            throw new IllegalStateException("Token("+gotToken+") not expected in state" + state);                            
                        }
                    break;

                    
                    
                    
                    case HEADER:
                    {gotToken = sc.next();
                    gotToken = gotToken.toLowerCase();
                    // next() leaves the character after the key unread, and substring(1) drops
                    // that one character from the rest of the line.
                    if(gotToken.equals("name"))
                       name =  sc.nextLine().substring(1);// first is space
                                    
                    else {if(gotToken.equals("version"))
                       {sc.nextLine();
                           
                       }else {if(gotToken.equals("description"))
                             {sc.nextLine();
                             }else {if(gotToken.equals("copyright")){
                                 this.copyright.append(sc.nextLine().substring(1));// first is space
                                 String remainder= sc.nextLine();
                                 while(!remainder.toLowerCase().contains("postcrawford") && !remainder.toLowerCase().contains("precrawford")){
                                     copyright.append('\n').append(remainder);
                                     remainder= sc.nextLine();
                                 }
                                 if(remainder.toLowerCase().contains("postcrawford")){
                                     state = ParseState.POST_CRAWFORD;
                                 }else{
                                     if(remainder.toLowerCase().contains("precrawford")){
                                         state = ParseState.PRE_CRAWFORD;
                                     }else{
                                      throw new IllegalStateException("internal error: tok neither pre or post crawford("+remainder+") in state" + state);                                         
                                     }
                                 }
                             }
                             else {
                                 log.warn("unrecognized token("+gotToken+")"); 
                             }
                             } 
                       }
                                       
                    
                    }
                    break;
                    }
                    case POST_CRAWFORD:
                    {
                       gotToken = sc.next();
                       if(!"size".equalsIgnoreCase(gotToken))
                         throw new IllegalStateException("expected Size, gotToken("+gotToken+") in state" + state);
                       this.size = sc.nextInt();
                       this.probabilities = new double[size];
                       this.matrix = new double[(size*size)];
                       
                       gotToken = sc.next();
                       if(!"data".equalsIgnoreCase(gotToken))
                           throw new IllegalStateException("expected Data, gotToken("+gotToken+") in state" + state);
                       // Example: with Size 25 and only 20 values, size becomes 20 and
                       // rowsAdjusted is set; with 24 values size stays 25. The token that stopped
                       // reading must then be PreCrawford.
                       for(int i=0; i < size; i++){
                           if(sc.hasNextDouble()){
                              double nextDouble = sc.nextDouble();
                              probabilities[i]=nextDouble;
                           }else{
                               log.warn("less data than expected. Just :"+i+" instead of "+size+" rows!");
                               if(i < size-1){
                                    rowsAdjusted=1;
                                   this.size = i;
                               }
                               break;
                           }

                       }
                       gotToken = sc.next();
                       if(gotToken.equalsIgnoreCase("precrawford")){
                           state=ParseState.PRE_CRAWFORD;
                       }else{
                           throw new IllegalStateException("expected [PreCrawford], gotToken("+gotToken+") in state" + state);                           
                       }
                       break;
                    }
                    case PRE_CRAWFORD:
                        gotToken = sc.next();
                       if(!"size".equalsIgnoreCase(gotToken))
                         throw new IllegalStateException("expected Size, gotToken("+gotToken+") in state" + state);
                       int size2 = sc.nextInt();
                        // A size mismatch is allowed only when the post-Crawford data was cut
                        // short.
                        if(rowsAdjusted == 0 && size2 != size){
                            throw new IllegalStateException("expected Sizes, to be the same s1("+size+") s2("+size2+")  state" + state);                                
                        }
                       for(int i=0; i < size2; i++){
                           int row = sc.nextInt();
                           if(row != i+1){
                             throw new IllegalStateException("assume rows are ascending. expected " + (i+1) + " got " +row+"  state" + state);                                
                           }
                           // The file lists rows by the first index i, and each value is stored at
                           // i + ii*size, so getValue(away, home) reads row away, column home.
                           // Example: size 25, row 3, column 5 goes to 2 + 4*25 = 102. Values
                           // beyond a reduced size are read and dropped so the scanner stays
                           // aligned.
                           for(int ii=0; ii < size2; ii++) {
                            double nextdouble = sc.nextDouble();
                            if(i < size && ii < size)
                                matrix[size*ii+i]= nextdouble;
                           }
                        }
                      state=ParseState.READY; 
                      break;
                   default:
                     throw new IllegalStateException("unhandled state:" + state);    
                }
            }
        }finally {
            // Scanner hides read errors, so the stored exception is checked and logged here.
            if (sc.ioException() != null) {
                log.warn("reading met",sc.ioException());
            }
        }
        if(state != ParseState.READY){
            throw new IllegalStateException("possible problem. parser finished but reached not state Ready. state" + state);               
        }
      
    }
   
   /**
    * Covers only post-Crawford scores, where one side is 1-away. Each entry is the chance for a
    * 1-away leader against a trailer that many points away, so home==1 returns the complement.
    * When both are 1, the home==1 branch gives 1 - probabilities[0].
    */
   @Override
    public final double probability(int away, int home){
        if(away <= 0 && home <= 0)
            throw new IllegalArgumentException("getPC x,y both <= 0");
        if(away <= 0)
            return 1;
        if(home <= 0)
            return 0;
        if(home == 1 || away == 1){
            if(home == 1)
                return 1- probabilities[away-1];
            else
                return probabilities[home-1];
        }

        throw new IllegalArgumentException("getPC x,y both != 1");
        
        
    }


    /**
     * Uses the larger away score for the size check before the flat matrix lookup.
     */
    @Override
    public final double getValue(int away, int home){
        if(away <= 0 && home <= 0)
            throw new IllegalArgumentException("get x,y both <= 0");        
        if(away <= 0)
            return 1;
        if(home <= 0)
            return 0;

              int max=Math.max(away, home);
              checkSize(max);
         return matrix[away-1+(home-1)*size];
    }
    
    @Override
    public final double getAverage() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    
     @Override
     public final int getSize() {
         return size;
     } 
    
    /**
     * The model is looked up from the Name header value.
     */
    @Override
     public final EquityModel getType(){
         return EquityModel.fromLabel(this.name);
     }
    
    @Override
    public final boolean isValid() {
        return true;
    }
    
    
    @Override
    public final String toString(){
        StringBuilder sb=new StringBuilder();
        sb.append(this.getClass().getSimpleName())
            .append("  type:").append(String.valueOf(EquityModel.fromLabel(name)));
                    
        return sb.toString();
        
    }
   
}
