/*
 * Applied to each ";"-separated part. It checks whether the part contains "PASSWORD" or "USERID"
 * and assigns the whole part to the matching property. No such field exists in this class, so the
 * assignment resolves through the closure's owner and delegate chain. The two checks are
 * independent, so a part holding both names sets both properties. The closure returns the part
 * only when "USERID" matched, and null otherwise.
 */
package zennenix.dailygammon;

import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;

class DailyGammon$_doLogin_closure1_closure4 extends Closure implements GeneratedClosure
{
	private static ClassInfo $staticClassInfo;
	public static transient boolean __$stMC;
	private static SoftReference $callSiteArray;

	static
	{
		__$swapInit();
	}

	public DailyGammon$_doLogin_closure1_closure4(Object _outerInstance, Object _thisObject)
	{
		super(_outerInstance, _thisObject);
		DailyGammon$_doLogin_closure1_closure4.$getCallSiteArray();
	}

	/**
	 * indexOf gives -1 when the text is absent, so ">= 0" means present anywhere. For example,
	 * "USERID=abc" gives 0, so useridEnc becomes "USERID=abc" and that string is returned.
	 */
	public Object doCall(Object line) throws Throwable
	{
		CallSite[] arrcallSite = DailyGammon$_doLogin_closure1_closure4.$getCallSiteArray();
		// a part containing PASSWORD or USERID is kept as the corresponding encoded credential
		if ( ScriptBytecodeAdapter.compareGreaterThanEqual(arrcallSite[ 0 ].call(line, "PASSWORD"), 0) )
		{
			ScriptBytecodeAdapter.setGroovyObjectProperty(line, DailyGammon$_doLogin_closure1_closure4.class, this, "passwdEnc");
		}
		if ( ScriptBytecodeAdapter.compareGreaterThanEqual(arrcallSite[ 1 ].call(line, "USERID"), 0) )
		{
			ScriptBytecodeAdapter.setGroovyObjectProperty(line, DailyGammon$_doLogin_closure1_closure4.class, this, "useridEnc");
			// The PASSWORD branch falls through without returning, so a part with only "PASSWORD"
			// ends at the null below.
			return line;
		}
		return null;
	}

	public Object doCall() throws Throwable
	{
		CallSite[] arrcallSite = DailyGammon$_doLogin_closure1_closure4.$getCallSiteArray();
		// Null is wrapped as Object so the call reaches doCall(Object); that then calls indexOf on
		// null.
		return arrcallSite[ 4 ].callCurrent(this, ScriptBytecodeAdapter.createPojoWrapper(null, Object.class));
	}

	protected MetaClass $getStaticMetaClass()
	{
		if ( this.getClass() != DailyGammon$_doLogin_closure1_closure4.class )
			return ScriptBytecodeAdapter.initMetaClass(this);
		ClassInfo info = $staticClassInfo;
		if ( info == null )
		{
			$staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
		}
		return info.getMetaClass();
	}

	public static void __$swapInit()
	{
		$getCallSiteArray();
		$callSiteArray = null;
	}

	private static void $createCallSiteArray_1(String[] arrstring)
	{
		// Each slot's index must match the arrcallSite index used in doCall. Only slots 0, 1 and 4
		// are read by the shown methods.
		arrstring[ 0 ] = "indexOf";
		arrstring[ 1 ] = "indexOf";
		arrstring[ 2 ] = "indexOf";
		arrstring[ 3 ] = "indexOf";
		arrstring[ 4 ] = "doCall";
	}

	private static CallSiteArray $createCallSiteArray()
	{
		String[] arrstring;
		$createCallSiteArray_1(arrstring = new String[ 5 ]);
		return new CallSiteArray(DailyGammon$_doLogin_closure1_closure4.class, arrstring);
	}

	private static CallSite[] $getCallSiteArray()
	{
		CallSiteArray array;
		if ( $callSiteArray == null || (array = (CallSiteArray) $callSiteArray.get()) == null )
		{
			// Rebuilt when the soft reference is empty or has been cleared.
			array = $createCallSiteArray();
			$callSiteArray = new SoftReference(array);
		}
		return array.array;
	}

}
