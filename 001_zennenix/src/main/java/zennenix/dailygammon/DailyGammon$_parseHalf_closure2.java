/*
 * Applies one parsed property to a Position through a Groovy closure. For index prpNumber it reads
 * the text of alt[prpNumber] and src[prpNumber], then acts on what the src text contains: it sets
 * the cube, adds to slot 0 or overwrites slot 25 of pos.board for color2use, or passes a point
 * entry to handlePoint. Every call goes by name through a lazily built call-site array, and the
 * body appears twice with the same logic, once for the fast path and once for the dynamic path.
 * The six captured values sit in shared Reference holders, so when a point entry advances
 * pnt2Start by incr, the enclosing code and the next call both see the new value; calls must
 * therefore come in point order.
 */
package zennenix.dailygammon;

import zennenix.Position;

import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.BytecodeInterface8;
import org.codehaus.groovy.runtime.GStringImpl;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;

/**
 * Closure whose callCurrent lookups, such as getIntValueFromAlt, setHomeBoardIsLeft and
 * handlePoint, resolve through the owner and this-object passed to the Closure constructor.
 */
class DailyGammon$_parseHalf_closure2 extends Closure implements GeneratedClosure {
  static {
    // Drops any cached call-site array when the class loads, so the first call builds a fresh one.
    __$swapInit();
  }
  
  /**
   * Stores the caller's Reference holders themselves, not their values; the localReference copies
   * are never read. Because pnt2Start is the same holder the caller passed, each set in doCall
   * changes the caller's counter too.
   */
  public DailyGammon$_parseHalf_closure2(Object _outerInstance, Object _thisObject, Reference color2use, Reference pnt2Start, Reference alt, Reference incr, Reference src, Reference pos) {
    super(_outerInstance, _thisObject);
    
    CallSite[] arrayOfCallSite = $getCallSiteArray();
    Reference localReference1 = color2use;
    this.color2use = color2use;
    Reference localReference2 = pnt2Start;
    this.pnt2Start = pnt2Start;
    Reference localReference3 = alt;
    this.alt = alt;
    Reference localReference4 = incr;
    this.incr = incr;
    Reference localReference5 = src;
    this.src = src;
    Reference localReference6 = pos;
    this.pos = pos;
  }
  
  /**
   * Returns the new pnt2Start for point and empty entries, the setHomeBoardIsLeft result for cube
   * and off entries, and the atPut result for bar entries; any other entry throws. Any throwable,
   * checked or not, leaves unchanged through rethrow.
   */
  public Object doCall(Object prpNumber)
  {
    try {
    CallSite[] arrayOfCallSite = $getCallSiteArray();
    // Call sites 0-3 read alt[prpNumber].text and src[prpNumber].text; both paths branch on these
    // two values.
    Object val = arrayOfCallSite[0].call(arrayOfCallSite[1].call(this.alt.get(), prpNumber));Object srcProp = arrayOfCallSite[2].call(arrayOfCallSite[3].call(this.src.get(), prpNumber));
    // Fast path, taken while int and boolean operations keep their standard meta classes
    if (BytecodeInterface8.isOrigInt() && BytecodeInterface8.isOrigZ() && !__$stMC && !BytecodeInterface8.disabledStandardMetaClass()) {
      // A Groovy Matcher is true when find succeeds, so src text containing cube anywhere counts.
      // The cube owner becomes color2use, the cube value comes from val, and the home board is
      // left only when prpNumber exceeds 6, so a prpNumber of 6 gives false.
      if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.findRegex(srcProp, "cube"))) {
        arrayOfCallSite[27].call(this.pos.get(), this.color2use.get());arrayOfCallSite[28].call(this.pos.get(), arrayOfCallSite[29].callCurrent(this, val));
        return arrayOfCallSite[30].callCurrent(this, ScriptBytecodeAdapter.compareGreaterThan(prpNumber, (Integer)DefaultTypeTransformation.box(6)));
      }
      // Off entry: slot 0 is read before atPut overwrites it, then set to the value times
      // color2use plus the old count. Say slot 0 holds 2, the value is 3 and color2use is 1: the
      // slot becomes 3*1+2=5. The home board is left for prpNumber below 6, the opposite test to
      // the cube branch.
      if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.findRegex(srcProp, "/off_"))) {
        int i = DefaultTypeTransformation.intUnbox(arrayOfCallSite[31].call(arrayOfCallSite[32].callGetProperty(this.pos.get()), this.color2use.get(), (Integer)DefaultTypeTransformation.box(0)));
        arrayOfCallSite[33].call(arrayOfCallSite[34].callGetProperty(this.pos.get()), this.color2use.get(), (Integer)DefaultTypeTransformation.box(0), arrayOfCallSite[35].call(arrayOfCallSite[36].call(arrayOfCallSite[37].callCurrent(this, val), this.color2use.get()), Integer.valueOf(i)));
        return arrayOfCallSite[38].callCurrent(this, ScriptBytecodeAdapter.compareLessThan(prpNumber, (Integer)DefaultTypeTransformation.box(6)));
      }
      // Bar entry: slot 25 is overwritten, not added to, with the value times color2use, and the
      // home-board side is not touched.
      if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.findRegex(srcProp, "/bar_")))
        return arrayOfCallSite[39].call(arrayOfCallSite[40].callGetProperty(this.pos.get()), this.color2use.get(), (Integer)DefaultTypeTransformation.box(25), arrayOfCallSite[41].call(arrayOfCallSite[42].callCurrent(this, val), this.color2use.get()));
      // indexOf on "yb" gives 0 or 1 when val starts with y or b, and -1 otherwise. handlePoint
      // gets pnt2Start before the counter moves, so with pnt2Start 13 and incr 1, point 13 is
      // handled and 14 is stored and returned.
      if (ScriptBytecodeAdapter.compareGreaterThanEqual(arrayOfCallSite[43].call("yb", arrayOfCallSite[44].call(val, (Integer)DefaultTypeTransformation.box(0))), (Integer)DefaultTypeTransformation.box(0))) {
        arrayOfCallSite[45].callCurrent(this, val, this.pos.get(), this.pnt2Start.get());
        int next = DefaultTypeTransformation.intUnbox(this.pnt2Start.get()) + DefaultTypeTransformation.intUnbox(this.incr.get());
        this.pnt2Start.set(Integer.valueOf(next));
        return Integer.valueOf(next);
      }
      // An entry starting with _ handles nothing but still advances pnt2Start, which keeps later
      // entries on the right point.
      if (ScriptBytecodeAdapter.compareEqual(arrayOfCallSite[46].call(val, (Integer)DefaultTypeTransformation.box(0)), "_")) {
        int next = DefaultTypeTransformation.intUnbox(this.pnt2Start.get()) + DefaultTypeTransformation.intUnbox(this.incr.get());
        this.pnt2Start.set(Integer.valueOf(next));
        return Integer.valueOf(next);
      }
      // The message carries both val and srcProp so the unmatched entry can be found.
      throw ((Throwable)arrayOfCallSite[47].callConstructor($get$$class$java$lang$RuntimeException(), new GStringImpl(new Object[] { val, srcProp }, new String[] { " don't know hat to do with  val:", "  src=", "" })));
    }
    // Dynamic path: the same checks in the same order, using call sites 4-26.
    if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.findRegex(srcProp, "cube"))) {
      arrayOfCallSite[4].call(this.pos.get(), this.color2use.get());arrayOfCallSite[5].call(this.pos.get(), arrayOfCallSite[6].callCurrent(this, val));
      return arrayOfCallSite[7].callCurrent(this, ScriptBytecodeAdapter.compareGreaterThan(prpNumber, (Integer)DefaultTypeTransformation.box(6)));
    }
    if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.findRegex(srcProp, "/off_"))) {
      int i = DefaultTypeTransformation.intUnbox(arrayOfCallSite[8].call(arrayOfCallSite[9].callGetProperty(this.pos.get()), this.color2use.get(), (Integer)DefaultTypeTransformation.box(0)));
      arrayOfCallSite[10].call(arrayOfCallSite[11].callGetProperty(this.pos.get()), this.color2use.get(), (Integer)DefaultTypeTransformation.box(0), arrayOfCallSite[12].call(arrayOfCallSite[13].call(arrayOfCallSite[14].callCurrent(this, val), this.color2use.get()), Integer.valueOf(i)));
      return arrayOfCallSite[15].callCurrent(this, ScriptBytecodeAdapter.compareLessThan(prpNumber, (Integer)DefaultTypeTransformation.box(6)));
    }
    if (DefaultTypeTransformation.booleanUnbox(ScriptBytecodeAdapter.findRegex(srcProp, "/bar_")))
      return arrayOfCallSite[16].call(arrayOfCallSite[17].callGetProperty(this.pos.get()), this.color2use.get(), (Integer)DefaultTypeTransformation.box(25), arrayOfCallSite[18].call(arrayOfCallSite[19].callCurrent(this, val), this.color2use.get()));
    Object localObject;
    Integer localInteger;
    if (ScriptBytecodeAdapter.compareGreaterThanEqual(arrayOfCallSite[20].call("yb", arrayOfCallSite[21].call(val, (Integer)DefaultTypeTransformation.box(0))), (Integer)DefaultTypeTransformation.box(0))) {
      arrayOfCallSite[22].callCurrent(this, val, this.pos.get(), this.pnt2Start.get());
      // The sum comes from a dynamic plus and is cast to Integer for storage, while the uncast sum
      // is what is returned.
      this.pnt2Start.set(localInteger = (Integer)ScriptBytecodeAdapter.castToType((localObject = arrayOfCallSite[23].call(this.pnt2Start.get(), this.incr.get())), $get$$class$java$lang$Integer()));
      return localObject;
    }
    if (ScriptBytecodeAdapter.compareEqual(arrayOfCallSite[24].call(val, (Integer)DefaultTypeTransformation.box(0)), "_")) {
      this.pnt2Start.set(localInteger = (Integer)ScriptBytecodeAdapter.castToType((localObject = arrayOfCallSite[25].call(this.pnt2Start.get(), this.incr.get())), $get$$class$java$lang$Integer()));
      return localObject;
    }
    throw ((Throwable)arrayOfCallSite[26].callConstructor($get$$class$java$lang$RuntimeException(), new GStringImpl(new Object[] { val, srcProp }, new String[] { " don't know hat to do with  val:", "  src=", "" })));
    } catch (Throwable undeclared) {
      // The caught throwable is thrown again as is, not wrapped.
      throw rethrow(undeclared);
    }
  }
  
  /**
   * The getters read the shared holders at call time, so they reflect any change doCall made; the
   * int getters unbox the held value.
   */
  public int getColor2use()
  {
    CallSite[] arrayOfCallSite = $getCallSiteArray();return 
      DefaultTypeTransformation.intUnbox(this.color2use.get());
  }
  
  public int getPnt2Start() {
    CallSite[] arrayOfCallSite = $getCallSiteArray();return 
      DefaultTypeTransformation.intUnbox(this.pnt2Start.get());
  }
  
  public Object getAlt() {
    CallSite[] arrayOfCallSite = $getCallSiteArray();return 
      this.alt.get();
  }
  
  public int getIncr() {
    CallSite[] arrayOfCallSite = $getCallSiteArray();return 
      DefaultTypeTransformation.intUnbox(this.incr.get());
  }
  
  public Object getSrc() {
    CallSite[] arrayOfCallSite = $getCallSiteArray();return 
      this.src.get();
  }
  
  /**
   * castToType turns the held value into a Position for the typed return.
   */
  public Position getPos() {
    try {
    CallSite[] arrayOfCallSite = $getCallSiteArray();return (Position)ScriptBytecodeAdapter.castToType(this.pos
      .get(), $get$$class$zennenix$Position());
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * The no-argument form forwards to doCall with a null prpNumber wrapped as a plain Object,
   * through call site 48.
   */
  public Object doCall() {
    try {
    CallSite[] arrayOfCallSite = $getCallSiteArray();return 
      arrayOfCallSite[48].callCurrent(this, ScriptBytecodeAdapter.createPojoWrapper(null, $get$$class$java$lang$Object()));
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }
  
  /**
   * Subclasses get their own meta class from initMetaClass; this exact class caches its ClassInfo
   * in $staticClassInfo on first use.
   */
  protected MetaClass $getStaticMetaClass() {
    if (getClass() != $get$$class$zennenix$dailygammon$DailyGammon$_parseHalf_closure2()) {
      return ScriptBytecodeAdapter.initMetaClass(this);
    }
    ClassInfo localClassInfo;
    return (localClassInfo = $staticClassInfo) != null ? localClassInfo.getMetaClass() : 
      ($staticClassInfo = ClassInfo.getClassInfo(getClass())).getMetaClass();
  }
  
  /**
   * Builds the call-site array and then clears the cached reference, so the next $getCallSiteArray
   * call creates a new one.
   */
  public static void __$swapInit()
  {
    $getCallSiteArray();callSiteArray = null;
  }
  
  /**
   * Maps each call-site index to a method name: 0-3 serve both paths, 4-26 the dynamic path, 27-47
   * the fast path and 48 the no-argument doCall. The indices in doCall depend on this order, so
   * inserting a name shifts every later slot.
   */
  private static void $createCallSiteArray_1(String[] paramArrayOfString)
  {
    paramArrayOfString[0] = "text";paramArrayOfString[1] = "getAt";paramArrayOfString[2] = "text";paramArrayOfString[3] = "getAt";paramArrayOfString[4] = "setCubeOwner";paramArrayOfString[5] = "setCube";paramArrayOfString[6] = "getIntValueFromAlt";paramArrayOfString[7] = "setHomeBoardIsLeft";paramArrayOfString[8] = "at";paramArrayOfString[9] = "board";paramArrayOfString[10] = "atPut";paramArrayOfString[11] = "board";paramArrayOfString[12] = "plus";paramArrayOfString[13] = "multiply";paramArrayOfString[14] = "getIntValueFromAlt";paramArrayOfString[15] = "setHomeBoardIsLeft";paramArrayOfString[16] = "atPut";paramArrayOfString[17] = "board";paramArrayOfString[18] = "multiply";paramArrayOfString[19] = "getIntValueFromAlt";
    paramArrayOfString[20] = "indexOf";paramArrayOfString[21] = "getAt";paramArrayOfString[22] = "handlePoint";paramArrayOfString[23] = "plus";paramArrayOfString[24] = "getAt";paramArrayOfString[25] = "plus";paramArrayOfString[26] = "<$constructor$>";paramArrayOfString[27] = "setCubeOwner";paramArrayOfString[28] = "setCube";paramArrayOfString[29] = "getIntValueFromAlt";paramArrayOfString[30] = "setHomeBoardIsLeft";paramArrayOfString[31] = "at";paramArrayOfString[32] = "board";paramArrayOfString[33] = "atPut";paramArrayOfString[34] = "board";paramArrayOfString[35] = "plus";paramArrayOfString[36] = "multiply";paramArrayOfString[37] = "getIntValueFromAlt";
    paramArrayOfString[38] = "setHomeBoardIsLeft";paramArrayOfString[39] = "atPut";paramArrayOfString[40] = "board";paramArrayOfString[41] = "multiply";paramArrayOfString[42] = "getIntValueFromAlt";paramArrayOfString[43] = "indexOf";paramArrayOfString[44] = "getAt";paramArrayOfString[45] = "handlePoint";paramArrayOfString[46] = "getAt";paramArrayOfString[47] = "<$constructor$>";paramArrayOfString[48] = "doCall";
  }
  
  private static CallSiteArray $createCallSiteArray()
  {
    String[] arrayOfString;
    // The size 49 must cover indices 0-48.
    $createCallSiteArray_1(arrayOfString = new String[49]);return new CallSiteArray($get$$class$zennenix$dailygammon$DailyGammon$_parseHalf_closure2(), arrayOfString);
  }
  
  private static CallSite[] $getCallSiteArray() {
    CallSiteArray arrayOfCallSiteArray;
    // The SoftReference may be cleared under memory pressure; a null get then rebuilds the array.
    if ((callSiteArray == null) || ((arrayOfCallSiteArray = (CallSiteArray)callSiteArray.get()) == null)) {
      arrayOfCallSiteArray = $createCallSiteArray();
      callSiteArray = new SoftReference(arrayOfCallSiteArray);
    }
    return arrayOfCallSiteArray.array;
  }
  
  /**
   * Each class lookup loads once through $class$ and is cached in its static field; a null field
   * means the class is not loaded yet.
   */
  private static Class $get$$class$java$lang$Integer()
  {
    Class localClass = integerClass;
    if (localClass == null) {
      integerClass = (localClass = $class$("java.lang.Integer"));
    }
    return localClass;
  }
  
  private static Class $get$$class$java$lang$Object()
  {
    Class localClass = objectClass;
    if (localClass == null) {
      objectClass = (localClass = $class$("java.lang.Object"));
    }
    return localClass;
  }
  
  private static Class $get$$class$java$lang$RuntimeException()
  {
    Class localClass = runtimeExceptionClass;
    if (localClass == null) {
      runtimeExceptionClass = (localClass = $class$("java.lang.RuntimeException"));
    }
    return localClass;
  }
  
  private static Class $get$$class$zennenix$Position()
  {
    Class localClass = positionClass;
    if (localClass == null) {
      positionClass = (localClass = $class$("zennenix.Position"));
    }
    return localClass;
  }
  
  private static Class $get$$class$zennenix$dailygammon$DailyGammon$_parseHalf_closure2()
  {
    Class localClass = parseHalfClosure2Class;
    if (localClass == null) {
      parseHalfClosure2Class = (localClass = $class$("zennenix.dailygammon.DailyGammon$_parseHalf_closure2"));
    }
    return localClass;
  }
  
  static Class $class$(String paramString) {
    try {
      // A missing class surfaces as NoClassDefFoundError carrying the original message.
      return Class.forName(paramString); } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
  
  // Rethrows any throwable without having to declare it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Type erasure makes the cast to T unchecked, so checked throwables pass without a throws
    // clause. The RuntimeException return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
  
  /**
   * Shared holders from the constructor; pnt2Start is the only one that doCall writes back.
   */
  private Reference color2use;
  private Reference pnt2Start;
  
  private Reference alt;
  private Reference incr;
  private Reference src;
  private Reference pos;
  private static ClassInfo $staticClassInfo;
  /**
   * When true, doCall takes the dynamic path instead of the fast path.
   */
  public static transient boolean __$stMC;
  /**
   * Soft cache of the call sites built by $createCallSiteArray.
   */
  private static SoftReference callSiteArray;
  private static Class integerClass;
  private static Class objectClass;
  private static Class runtimeExceptionClass;
  private static Class positionClass;
  private static Class parseHalfClosure2Class;
}
