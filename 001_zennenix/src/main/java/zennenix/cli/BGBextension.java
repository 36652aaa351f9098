/*
 * Serves as the base class for scripts typed at the command line. It gives each script eval,
 * rollout and rolloutBatch methods that pass their string arguments through Groovy dynamic call
 * sites to one shared static proxy object. The first instance constructed creates that proxy by
 * loading zennenix.cli.CLIProxy by name and instantiating it, unless setPr has already stored one.
 * Each call site is reached by a fixed index into a name table, which is built on demand and held
 * through a SoftReference. The super$ and this$dist$ methods pass calls straight to Script, Object
 * or the Groovy runtime.
 */
package zennenix.cli;

import groovy.lang.Binding;
import groovy.lang.MetaClass;
import groovy.lang.Script;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

public abstract
class BGBextension
            extends Script
{

/**
 * Target of every forwarding method. It is static, so all script instances share it, and it stays
 * null until the first construction or a setPr call.
 */
private static java.lang.Object proxy;
/**
 * Held softly so the call-site table can be reclaimed under memory pressure; $getCallSiteArray
 * rebuilds it when the reference or its referent is null.
 */
private static SoftReference $callSiteArray;
/**
 * Class objects resolved on first use by the matching $get$ method through class$, then cached
 * here.
 */
private static Class $class$zennenix$cli$BGBextension;
private static Class $class$java$util$List;
private static Class $class$java$lang$String;
private static Class $class$java$io$File;
private static Class $class$java$lang$Class;

/**
 * Builds a fresh table of 23 call sites for this class. The array length must stay one more than
 * the highest index filled by $createCallSiteArray_1.
 */
private static CallSiteArray $createCallSiteArray() {
        String[] $createCallSiteArray_1 =
                new String [23];
         $createCallSiteArray_1(
                $createCallSiteArray_1 );
        return (new CallSiteArray (
                (Class) $get$$class$zennenix$cli$BGBextension(),
                $createCallSiteArray_1 ) );
        
         }
/**
 * Maps each index to the method or property name its call site dispatches. Callers use these
 * indexes as hard-coded numbers, so inserting or reordering entries would send calls to the wrong
 * name. For example, rolloutBatch uses index 6 to construct a File, 5 to read its lines, and 20
 * for the three-argument rollout.
 */
private static void $createCallSiteArray_1(String[] x) {
        x[0] = "newInstance";
        x[1] = "forName";
        x[2] = "eval";
        x[3] = "eval";
        x[4] = "rollout";
        x[5] = "readLines";
        x[6] = "<$constructor$>";
        x[7] = "size";
        x[8] = "getAt";
        x[9] = "next";
        x[10] = "split";
        x[11] = "it";
        x[12] = "size";
        x[13] = "tok";
        x[14] = "getAt";
        x[15] = "tok";
        x[16] = "getAt";
        x[17] = "tok";
        x[18] = "getAt";
        x[19] = "tok";
        x[20] = "rollout";
        x[21] = "rollout";
        x[22] = "rollout";
         }
/**
 * Returns the cached table, or recreates it when the soft reference was never set, was cleared by
 * __$swapInit, or its referent was collected.
 */
private static CallSite[] $getCallSiteArray() {
        CallSiteArray array;
        if ($callSiteArray == null
                || (array = (CallSiteArray) $callSiteArray.get()) == null) {
            array = $createCallSiteArray();
            $callSiteArray = new SoftReference(array);
         }
        return array.array;
         }
/**
 * Resolves the Class for this type by name on the first call and caches it. The local copy avoids
 * reading the static field twice. The $get$ methods for List, String, File and Class below follow
 * the same pattern.
 */
private static Class $get$$class$zennenix$cli$BGBextension() {
        Class $class$zennenix$cli$BGBextension;
        if (($class$zennenix$cli$BGBextension =
                BGBextension.$class$zennenix$cli$BGBextension)
                        == null) {
             
        $class$zennenix$cli$BGBextension =
                (BGBextension.$class$zennenix$cli$BGBextension =
                        class$(
                        "zennenix.cli.BGBextension"));
         }
        return $class$zennenix$cli$BGBextension;
         }
private static Class $get$$class$java$util$List() {
        Class $class$java$util$List;
        if (($class$java$util$List =
                BGBextension.$class$java$util$List)
                        == null) {
             
        $class$java$util$List =
                (BGBextension.$class$java$util$List =
                        class$(
                        "java.util.List"));
         }
        return $class$java$util$List;
         }
private static Class $get$$class$java$lang$String() {
        Class $class$java$lang$String;
        if (($class$java$lang$String =
                BGBextension.$class$java$lang$String)
                        == null) {
             
        $class$java$lang$String =
                (BGBextension.$class$java$lang$String =
                        class$(
                        "java.lang.String"));
         }
        return $class$java$lang$String;
         }
private static Class $get$$class$java$io$File() {
        Class $class$java$io$File;
        if (($class$java$io$File =
                BGBextension.$class$java$io$File)
                        == null) {
             
        $class$java$io$File =
                (BGBextension.$class$java$io$File =
                        class$(
                        "java.io.File"));
         }
        return $class$java$io$File;
         }
private static Class $get$$class$java$lang$Class() {
        Class $class$java$lang$Class;
        if (($class$java$lang$Class =
                BGBextension.$class$java$lang$Class)
                        == null) {
             
        $class$java$lang$Class =
                (BGBextension.$class$java$lang$Class =
                        class$(
                        "java.lang.Class"));
         }
        return $class$java$lang$Class;
         }


 
public static transient boolean __$stMC;
/**
 * Filled by $getStaticMetaClass only when the runtime class is exactly this one.
 */
private static
ClassInfo $staticClassInfo;
public static
long __timeStamp;
public static
long __timeStamp__239_neverHappen1452715915413 = 0L;

static {
        // Builds the call-site table and then drops it, so the first real call rebuilds it.
        __$swapInit( );
        __timeStamp =
                ( 1452715915413L );
         }

/**
 * Touches the table and then clears $callSiteArray, so any later $getCallSiteArray call creates a
 * new one.
 */
public static
void __$swapInit() {
        $getCallSiteArray(
               );
        $callSiteArray =
                null;
         }

/**
 * Index 1 calls Class.forName on the proxy class name and index 0 calls newInstance on the result.
 * Any failure, such as the class being absent, propagates out of the constructor as a Throwable.
 */
public
BGBextension() throws Throwable {
        final
        CallSite[] __refArray;
        __refArray =
               $getCallSiteArray( );
        // the proxy is created once and shared by all scripts
        if (( !DefaultTypeTransformation.booleanUnbox( (zennenix.cli.BGBextension.proxy ) ) ? 1 : 0 ) !=
                ( 0 ) ) {
            // Runs only while proxy is Groovy-false, which covers null. A proxy stored earlier
            // through setPr is kept.
            BGBextension.proxy =
                     __refArray[0].call( __refArray[1].call( $get$$class$java$lang$Class( ) , "zennenix.cli.CLIProxy" ) );
             }
         }

/**
 * Returns whatever the proxy's eval returns for one argument. The target is chosen at run time
 * from the proxy's class, so a missing overload surfaces as a MissingMethodException.
 */
public
Object eval(final
String first) throws Throwable {
        final
        CallSite[] __refArray;
        return ((__refArray =
               $getCallSiteArray( ))[2].call( (zennenix.cli.BGBextension.proxy ) ,
                        first));
         }

/**
 * Two-argument eval through call site 3; the help text lists a match ID and a position ID as one
 * such pair.
 */
public
Object eval(final
String first,
        final
        String second) throws Throwable {
        final
        CallSite[] __refArray;
        return ((__refArray =
               $getCallSiteArray( ))[3].call( (zennenix.cli.BGBextension.proxy ) ,
                        first,
                        second));
         }

/**
 * One-argument rollout through call site 4, returning the proxy's result.
 */
public
Object rollout(final
String first) throws Throwable {
        final
        CallSite[] __refArray;
        return ((__refArray =
               $getCallSiteArray( ))[4].call( (zennenix.cli.BGBextension.proxy ) ,
                        first));
         }

/**
 * Reads the named file as lines and makes one three-argument rollout call per line. Each line is
 * split on runs of commas, semicolons, tabs or spaces, and the tokens fill bmid, pos and mid in
 * that order. For example, "A B" gives count 2, so the proxy receives rollout("A", "B", null). A
 * line that yields zero tokens or more than three leaves all three values null, but a rollout call
 * is still made for it. The method always returns null.
 */
public
Object rolloutBatch(final
String first) throws Throwable {
        final
        CallSite[] __refArray;
        int i;
        String bmid;
        String mid;
        String pos;
        
        // readLines loads the whole file at once. A missing file throws before any rollout is
        // made.
        final
        List lines = ( java.util.List ) ScriptBytecodeAdapter.castToType( (__refArray = $getCallSiteArray( ))[5].call( __refArray[6].callConstructor( $get$$class$java$io$File( ) , first ) ) , $get$$class$java$util$List( ) );
        i = 0;
        while(ScriptBytecodeAdapter.compareLessThan( (Integer)                     DefaultTypeTransformation.box(
                i ) , __refArray[7].call( lines ) )) {
            CallSite getAt =
                    __refArray[8];
            // index keeps the current position before next() advances i by one, so getAt reads the
            // line at the old position.
            int index =
                                i;
            i =
                    DefaultTypeTransformation.intUnbox( __refArray[9].call( (Integer) DefaultTypeTransformation.box( i ) ) );
            // "it" and "tok" are kept as script properties, not as locals
            ScriptBytecodeAdapter.setGroovyObjectProperty( getAt.call( lines , (Integer) DefaultTypeTransformation.box( index ) ) , $get$$class$zennenix$cli$BGBextension( ) , this , "it" );
       
        
            // All three values are reset for each line, so tokens from an earlier line never carry
            // over.
            bmid =
                     (String) ScriptBytecodeAdapter.castToType( null , $get$$class$java$lang$String( ) );
            pos =
                     (String) ScriptBytecodeAdapter.castToType( null , $get$$class$java$lang$String( ) );
            mid =
                     (String) ScriptBytecodeAdapter.castToType( null , $get$$class$java$lang$String( ) );
            // The result of splitting the it property on the separator regex is stored as the tok
            // property. A leading separator yields an empty first token, so " A" gives bmid "" and
            // pos "A".
            ScriptBytecodeAdapter.setGroovyObjectProperty( __refArray[10].call( __refArray[11].callGroovyObjectGetProperty( this ) , "[,;\t ]+" ) , $get$$class$zennenix$cli$BGBextension( ) , this , "tok" );
            Object count =
                    __refArray[12].call( __refArray[13].callGroovyObjectGetProperty( this ) );
            // isCase with an Integer tests equality, so the branch is picked by exact token count.
            // Index 2 goes to mid, 1 to pos and 0 to bmid.
            if ( ScriptBytecodeAdapter.isCase( count , (Integer) DefaultTypeTransformation.box( 3 ) ) ) {
                mid =
                         (String) ScriptBytecodeAdapter.castToType( __refArray[14].call( __refArray[15].callGroovyObjectGetProperty( this ) , (Integer) DefaultTypeTransformation.box( 2 ) ) , $get$$class$java$lang$String( ) );
                pos =
                         (String) ScriptBytecodeAdapter.castToType( __refArray[16].call( __refArray[17].callGroovyObjectGetProperty( this ) , (Integer) DefaultTypeTransformation.box( 1 ) ) , $get$$class$java$lang$String( ) );
                bmid =
                         (String) ScriptBytecodeAdapter.castToType( __refArray[18].call( __refArray[19].callGroovyObjectGetProperty( this ) , (Integer) DefaultTypeTransformation.box( 0 ) ) , $get$$class$java$lang$String( ) );
                } else 
            if ( ScriptBytecodeAdapter.isCase( count , (Integer) DefaultTypeTransformation.box( 2 ) ) ) {
                pos =
                         (String) ScriptBytecodeAdapter.castToType( __refArray[16].call( __refArray[17].callGroovyObjectGetProperty( this ) , (Integer) DefaultTypeTransformation.box( 1 ) ) , $get$$class$java$lang$String( ) );
                bmid =
                         (String) ScriptBytecodeAdapter.castToType( __refArray[18].call( __refArray[19].callGroovyObjectGetProperty( this ) , (Integer) DefaultTypeTransformation.box( 0 ) ) , $get$$class$java$lang$String( ) );
                } else 
            if ( ScriptBytecodeAdapter.isCase( count , (Integer) DefaultTypeTransformation.box( 1 ) ) )
                bmid =
                         (String) ScriptBytecodeAdapter.castToType( __refArray[18].call( __refArray[19].callGroovyObjectGetProperty( this ) , (Integer) DefaultTypeTransformation.box( 0 ) ) , $get$$class$java$lang$String( ) );
            // Call site 20 passes the three values to the proxy's rollout, even when some of them
            // are null.
            __refArray[20].call( (zennenix.cli.BGBextension.proxy ) , bmid,
                         pos,
                         mid );
            }
        return null;
         }

/**
 * Two-argument rollout through call site 21.
 */
public
Object rollout(final
String first,
        final
        String second) throws Throwable {
        final
        CallSite[] __refArray;
        return ((__refArray =
               $getCallSiteArray( ))[21].call( (zennenix.cli.BGBextension.proxy ) ,
                        first,
                        second));
         }

/**
 * Three-argument rollout through call site 22, with the third string passed as the title.
 */
public
Object rollout(final
String first,
        final
        String second,
        final
        String title) throws Throwable {
        final
        CallSite[] __refArray;
        return ((__refArray =
               $getCallSiteArray( ))[22].call( (zennenix.cli.BGBextension.proxy ) ,
                        first,
                        second,
                        title));
         }

/**
 * Invokes a method on this object by a name given at run time. The name is converted to a String
 * through a GString, and args is spread into the argument list.
 */
public
Object this$dist$invoke$3(String name,
        Object args) throws Throwable {
        $getCallSiteArray( );
        return  ScriptBytecodeAdapter.invokeMethodOnCurrentN( $get$$class$zennenix$cli$BGBextension( ) , this ,
                 (String) ScriptBytecodeAdapter.castToType( new GStringImpl( new Object[]{ name } , new String[]{ "" , "" } ) , $get$$class$java$lang$String( ) ) ,
                 ScriptBytecodeAdapter.despreadList( new Object[0] , new Object[]{ args } , new int[]{ 0 } ) );
         }

/**
 * Sets a field on this object by a name given at run time, using the same name conversion as
 * this$dist$invoke$3.
 */
public
void this$dist$set$3(String name,
        Object value) throws Throwable {
        $getCallSiteArray( );
        ScriptBytecodeAdapter.setGroovyObjectField( value , $get$$class$zennenix$cli$BGBextension( ) , this ,
                 (String) ScriptBytecodeAdapter.castToType( new GStringImpl( new Object[]{ name } , new String[]{ "" , "" } ) , $get$$class$java$lang$String( ) ) );
         }

/**
 * Reads a field of this object by a name given at run time.
 */
public
Object this$dist$get$3(String name) throws Throwable {
        $getCallSiteArray( );
        return  ScriptBytecodeAdapter.getGroovyObjectField( $get$$class$zennenix$cli$BGBextension( ) , this ,
                 (String) ScriptBytecodeAdapter.castToType( new GStringImpl( new Object[]{ name } , new String[]{ "" , "" } ) , $get$$class$java$lang$String( ) ) );
         }
/**
 * Subclasses, such as each parsed script, get a metaclass from the runtime. Only for this exact
 * class is the ClassInfo looked up once and cached.
 */
protected
MetaClass $getStaticMetaClass() {
        if (  (this).getClass( ) !=  $get$$class$zennenix$cli$BGBextension( )) 
            return  ScriptBytecodeAdapter.initMetaClass( this );
        ClassInfo localClassInfo =
                 $staticClassInfo;
        if ( localClassInfo ==  null) 
            localClassInfo =
                     $staticClassInfo =  ClassInfo.getClassInfo( (this).getClass( ) );
        return  localClassInfo.getMetaClass( );
         }
/**
 * Exposes the shared proxy used by every instance.
 */
public static
Object getPr() {
        return  proxy;
         }
/**
 * Replaces the proxy for all instances. A non-null value set before the first construction stops
 * the constructor from creating one.
 */
public static
void setPr(final
Object strict) {
        proxy =
                ( strict );
         }

/**
 * Each super$ method only delegates to the Script or Object implementation, so the runtime can
 * reach it even when a script overrides it.
 */
public
Object super$3$getProperty(String property) {
        return  super.getProperty( property );
         }
public
String super$1$toString() {
        return  super.toString( );
         }
public
void super$3$setProperty(String property,
        Object value) {
        super.setProperty( property , value );
         }
public
void super$1$notify() {
        super.notify( );
         }
public
void super$3$println() {
        super.println( );
         }
public
void super$1$notifyAll() {
        super.notifyAll( );
         }
public
void super$3$print(Object value) {
        super.print( value );
         }
public
void super$3$printf(String format,
        Object[] values) {
        super.printf( format , values );
         }
public
Object super$1$clone() throws CloneNotSupportedException {
        return  super.clone( );
         }
public
Object super$3$evaluate(String expression) {
        return  super.evaluate( expression );
         }
public
void super$1$wait() throws InterruptedException {
        super.wait( );
         }
public
MetaClass super$2$getMetaClass() {
        return  super.getMetaClass( );
         }
public
void super$1$wait(long timeout,
        int nanos) throws InterruptedException {
        super.wait( timeout , nanos );
         }
public
void super$2$setMetaClass(MetaClass metaClass) {
        super.setMetaClass( metaClass );
         }
public
Binding super$3$getBinding() {
        return  super.getBinding( );
         }
public
Class super$1$getClass() {
        return  super.getClass( );
         }
public
void super$1$finalize() throws Throwable {
        super.finalize( );
         }
public
void super$3$printf(String format,
        Object value) {
        super.printf( format , value );
         }
public
void super$3$setBinding(Binding binding) {
        super.setBinding( binding );
         }
public
void super$1$wait(long timeout) throws InterruptedException {
        super.wait( timeout );
         }
public
void super$3$run(File file,
        String[] args) throws IOException {
        super.run( file , args );
         }
public
Object super$3$evaluate(File file) throws IOException {
        return  super.evaluate( file );
         }
public
void super$3$println(Object value) {
        super.println( value );
         }
public
boolean super$1$equals(Object other) {
        return  super.equals( other );
         }
public
Object super$3$invokeMethod(String name,
        Object args) {
        return  super.invokeMethod( name , args );
         }
public
int super$1$hashCode() {
        return  super.hashCode( );
         }

/**
 * Turns a ClassNotFoundException into a NoClassDefFoundError with the same message, so the $get$
 * callers need no checked-exception handling.
 */
static
Class class$(String className) {
        Class klass;
        try {
            klass =
                     Class.forName(className);
            }
         catch (                                                                ClassNotFoundException e) {
            throw  new NoClassDefFoundError( e.getMessage( ) );
            }
        return klass;
         }

}
